// Server stand-in (the app's real server cannot be had): reports and transaction status.
package stubserver;

final class AreaReports {
    private AreaReports() {
    }

    static void register(StubServer s) {
    }
}
