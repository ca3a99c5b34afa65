// Server stand-in (the app's real server cannot be had): KYC upload and AEPS.
package stubserver;

final class AreaKyc {
    private AreaKyc() {
    }

    static void register(StubServer s) {
    }
}
