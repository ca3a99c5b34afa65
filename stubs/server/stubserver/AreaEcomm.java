// Server stand-in (the app's real server cannot be had): the e-market.
package stubserver;

final class AreaEcomm {
    private AreaEcomm() {
    }

    static void register(StubServer s) {
    }
}
