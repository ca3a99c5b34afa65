// Server stand-in (the app's real server cannot be had): complaints and their status.
package stubserver;

final class AreaComplaint {
    private AreaComplaint() {
    }

    static void register(StubServer s) {
    }
}
