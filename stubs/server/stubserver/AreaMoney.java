// Server stand-in (the app's real server cannot be had): money transfer.
package stubserver;

final class AreaMoney {
    private AreaMoney() {
    }

    static void register(StubServer s) {
    }
}
