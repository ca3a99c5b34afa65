// Server stand-in (the app's real server cannot be had): balance requests, transfers, member debit, vouchers.
package stubserver;

final class AreaTopup {
    private AreaTopup() {
    }

    static void register(StubServer s) {
    }
}
