// Server stand-in (the app's real server cannot be had): DTH activation and member registration.
package stubserver;

final class AreaDthReg {
    private AreaDthReg() {
    }

    static void register(StubServer s) {
    }
}
