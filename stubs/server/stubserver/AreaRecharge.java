// Server stand-in (the app's real server cannot be had): recharges and bill payments (RechargeActivity, UtilitySerActivity, OperatorList).
package stubserver;

final class AreaRecharge {
    private AreaRecharge() {
    }

    static void register(StubServer s) {
    }
}
