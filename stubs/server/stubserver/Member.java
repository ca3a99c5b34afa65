// Server stand-in (the app's real server cannot be had): one member (retailer, distributor, ...) with its wallets.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Member {
    public int id, type, parentId, loginLogId;
    public String code = "", mobile = "", password = "", pin = "", firm = "", firstName = "", lastName = "";
    public double balance, discount, outstanding, dmrBalance, aepsBalance;
    /** Set for the members of [aepsusers]. */
    public boolean aepsWallet;
    /** Every other [members] column (LOCATION, DMR, REQSMSPIN, ADDRESS, CITY, EMAIL, PINCODE, STATEID, ...) and
     *  whatever areas keep per member (e.g. TOKEN). */
    public final Map<String, String> props = new LinkedHashMap<>();

    public Member() {
    }

    /** A member from a [members] row. */
    Member(Map<String, String> row) {
        for (Map.Entry<String, String> e : row.entrySet()) {
            String v = e.getValue();
            switch (e.getKey()) {
                case "ID" -> id = Integer.parseInt(v);
                case "CODE" -> code = v;
                case "MOBILE" -> mobile = v;
                case "PASSWORD" -> password = v;
                case "PIN" -> pin = v;
                case "FIRM" -> firm = v;
                case "FIRSTNAME" -> firstName = v;
                case "LASTNAME" -> lastName = v;
                case "TYPE" -> type = Integer.parseInt(v);
                case "PARENTID" -> parentId = Integer.parseInt(v);
                case "BALANCE" -> balance = Double.parseDouble(v);
                case "DISCOUNT" -> discount = Double.parseDouble(v);
                case "OS" -> outstanding = Double.parseDouble(v);
                case "DMRBAL" -> dmrBalance = Double.parseDouble(v);
                case "AEPSBAL" -> aepsBalance = Double.parseDouble(v);
                default -> props.put(e.getKey(), v);
            }
        }
    }

    public String prop(String key) {
        return props.getOrDefault(key, "");
    }

    /** BALANCE as the app stores it: "main|AEPS wallet" for a member with an AEPS wallet, else the main balance. */
    public String balanceText() {
        return State.money(balance) + (aepsWallet ? "|" + State.money(aepsBalance) : "");
    }

    public String name() {
        return (firstName + " " + lastName).trim();
    }

    @Override
    public String toString() {
        return code + " " + mobile + " " + name();
    }
}
