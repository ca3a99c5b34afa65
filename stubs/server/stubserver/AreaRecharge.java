// Server stand-in (the app's real server cannot be had): recharges and bill payments (RechargeActivity, UtilitySerActivity, OperatorList).
// Prepaid/DTH/postpaid payments and utility bills debit the member's balance and are recorded as "recharge" records
// (State.recordRecharge); the offers, DTH customers, postpaid bills, utility forms and utility bills come from the
// data.txt sections [roffers], [dthcustomers], [postpaidbills], [ubservices], [ubfields], [ubchoices], [ubbills].
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AreaRecharge {
    private AreaRecharge() {
    }

    static void register(StubServer s) {
        State st = s.state();

        s.on("MRCH", req -> pay(st, req, "1", mobile(req.get("CMOBNO")), "Recharge"));
        s.on("DRCH", req -> {
            if (req.get("CID").isEmpty()) throw new Fail("Enter customer id");
            return pay(st, req, "2", req.get("CID"), "DTH recharge");
        });
        s.on("PPB", req -> pay(st, req, "3", mobile(req.get("CMOBNO")), "Bill payment"));

        s.on("GPROD", req -> {
            req.member();
            Map<String, String> svc = service(st, req.get("SERID"), "1");
            mobile(req.get("MOBILE"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : st.table("roffers"))
                if (r.get("SERVICEID").equals(svc.get("SERVICEID"))) rows.add(Reply.row("RS", r.get("RS"), "DESC", r.get("DESC")));
            return Reply.rows(rows);
        });

        s.on("GDID", req -> {
            req.member();
            Map<String, String> svc = service(st, req.get("SERID"), "2");
            Map<String, String> c = find(st.table("dthcustomers"), svc.get("SERVICEID"), "CUSTID", req.get("MOBILE"));
            if (c == null) throw new Fail("Customer id " + req.get("MOBILE") + " not found");
            return Reply.row("AMT", c.get("AMT"), "F1", "Name : " + c.get("NAME"), "F2", "Plan : " + c.get("PLAN"),
                    "F3", "Monthly Amount : " + c.get("AMT"), "F4", "Balance : " + c.get("BALANCE"),
                    "F5", "Next Recharge : " + c.get("NEXTDATE"), "F6", "Status : " + c.get("STATUS"));
        });

        s.on("GPBI", req -> {
            Member m = req.member();
            Map<String, String> svc = service(st, req.get("SERID"), "3");
            String mob = mobile(req.get("MOBILE"));
            Map<String, String> b = find(st.table("postpaidbills"), svc.get("SERVICEID"), "MOBILE", mob);
            if (b == null) throw new Fail("No bill found for " + mob);
            return Reply.row("BILLNO", "Bill No : " + b.get("BILLNO"), "CNM", "Name : " + b.get("CNM"),
                    "BILLDATE", "Bill Date : " + b.get("BILLDATE"), "DUEDATE", "Due Date : " + b.get("DUEDATE"),
                    "AMT", State.money(due(st, m, b, "AMT", svc.get("SERVICEID"), mob)));
        });

        s.on("UBGFL", req -> {
            req.member();
            Map<String, String> svc = utility(st, req.get("SID"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> f : fields(st, svc.get("SERVICEID")))
                rows.add(Reply.row("FLDID", f.get("FLDID"), "FLDNAME", f.get("FLDNAME"), "FLDTYPE", f.get("FLDTYPE"),
                        "MAXLEN", Integer.parseInt(f.get("MAXLEN")), "ISPF", Integer.parseInt(f.get("ISPF")),
                        "ISAF", Integer.parseInt(f.get("ISAF")), "ISMND", Integer.parseInt(f.get("ISMND"))));
            if (rows.isEmpty()) throw new Fail("No fields defined for " + svc.get("SERVICENAME"));
            return Reply.mrresp(Reply.row("STMSG", Reply.rows(rows), "ISVBE", Integer.parseInt(ubService(st, svc).get("ISVBE"))));
        });

        s.on("UBGML", req -> {
            req.member();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> c : st.table("ubchoices"))
                if (c.get("FLDID").equals(req.get("FID"))) rows.add(Reply.row("DF", c.get("DF"), "VF", c.get("VF")));
            return Reply.rows(rows);
        });

        s.on("UBVB", req -> {
            Member m = req.member();
            Map<String, String> svc = utility(st, req.get("SID"));
            if (!"1".equals(ubService(st, svc).get("ISVBE"))) throw new Fail("Bill fetch is not available for " + svc.get("SERVICENAME"));
            Map<String, String> values = values(st, svc, req);
            String account = values.get(fieldId(st, svc, "ISPF"));
            Map<String, String> b = find(st.table("ubbills"), svc.get("SERVICEID"), "ACCOUNT", account);
            if (b == null) throw new Fail("No bill found for " + account);
            double due = due(st, m, b, "AMT", svc.get("SERVICEID"), account);
            Map<String, Object> bill = Reply.row("Customer-Name", b.get("CNAME"), "Bill-No", b.get("BILLNO"),
                    "Bill-Date", b.get("BILLDATE"), "Due-Date", b.get("DUEDATE"), "Bill-Amount", State.money(due));
            return Reply.mrresp(Reply.row("STMSG", bill, "BAMT", State.money(due)));
        });

        s.on("UBBP", req -> {
            Member m = req.member();
            Map<String, String> svc = utility(st, req.get("SID"));
            Map<String, String> values = values(st, svc, req);
            String account = values.get(fieldId(st, svc, "ISPF"));
            double amt;
            try {
                amt = Double.parseDouble(values.get(fieldId(st, svc, "ISAF")));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid amount");
            }
            Map<String, Object> r = debitAndRecord(st, m, svc, account, amt,
                    Reply.row("DATA", req.get("DATA"), "LO", req.get("LO"), "LA", req.get("LA"), "GA", req.get("GA")));
            return "Bill payment of Rs " + State.money(amt) + " for " + account + " successful. Txn No " + r.get("NO");
        });
    }

    /** MRCH / DRCH / PPB: the OPCODE's service of type, AMT debited and recorded; the reply carries BALANCE. */
    private static Reply pay(State st, Req req, String type, String custNo, String what) {
        Member m = req.member();
        Map<String, String> svc = null;
        for (Map<String, String> r : st.table("services"))
            if (r.get("SMSCODE").equalsIgnoreCase(req.get("OPCODE")) && r.get("SERVICETYPE").equals(type)) svc = r;
        if (svc == null) throw new Fail("Invalid operator " + req.get("OPCODE"));
        Map<String, Object> r = debitAndRecord(st, m, svc, custNo, req.dbl("AMT"), Reply.row("STV", req.get("STV")));
        return Reply.mrresp(Reply.row("STMSG", what + " of Rs " + r.get("AMOUNT") + " for " + custNo + " on "
                + svc.get("SERVICENAME") + " successful. Txn No " + r.get("NO"), "BALANCE", m.balanceText()));
    }

    private static Map<String, Object> debitAndRecord(State st, Member m, Map<String, String> svc, String custNo, double amt,
                                                      Map<String, Object> extra) {
        if (amt <= 0) throw new Fail("Invalid amount");
        synchronized (m) {
            if (m.balance < amt) throw new Fail("Insufficient balance");
            m.balance -= amt;
        }
        Map<String, Object> f = Reply.row("SERVICEID", svc.get("SERVICEID"), "CUSTNO", custNo, "AMOUNT", amt,
                "OPRID", "OP" + st.next());
        f.putAll(extra);
        return st.recordRecharge(m, f);
    }

    /** A 10-digit mobile number starting 6-9, else Fail. */
    private static String mobile(String s) {
        if (!s.matches("[6-9][0-9]{9}")) throw new Fail("Invalid mobile number " + s);
        return s;
    }

    private static Map<String, String> service(State st, String sid, String type) {
        Map<String, String> svc = st.service(sid);
        if (svc == null || !svc.get("SERVICETYPE").equals(type)) throw new Fail("Invalid service " + sid);
        return svc;
    }

    private static Map<String, String> utility(State st, String sid) {
        Map<String, String> svc = st.service(sid);
        if (svc == null || !"1".equals(svc.get("UB"))) throw new Fail("Invalid service " + sid);
        return svc;
    }

    private static Map<String, String> ubService(State st, Map<String, String> svc) {
        Map<String, String> u = find(st.table("ubservices"), svc.get("SERVICEID"), null, null);
        if (u == null) throw new Fail(svc.get("SERVICENAME") + " is not available");
        return u;
    }

    private static List<Map<String, String>> fields(State st, String sid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : st.table("ubfields")) if (f.get("SERVICEID").equals(sid)) out.add(f);
        return out;
    }

    /** The FLDID of the service's field flagged flag (ISPF / ISAF). */
    private static String fieldId(State st, Map<String, String> svc, String flag) {
        for (Map<String, String> f : fields(st, svc.get("SERVICEID"))) if ("1".equals(f.get(flag))) return f.get("FLDID");
        throw new Fail("Service field missing");
    }

    /** DATA "FLDID|value$FLDID|value..." checked against the service's fields (mandatory ones filled, choices valid). */
    private static Map<String, String> values(State st, Map<String, String> svc, Req req) {
        Map<String, String> sent = new LinkedHashMap<>();
        for (String pair : req.get("DATA").split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) sent.put(pair.substring(0, bar), pair.substring(bar + 1).trim());
        }
        for (Map<String, String> f : fields(st, svc.get("SERVICEID"))) {
            String v = sent.getOrDefault(f.get("FLDID"), "");
            if (v.isEmpty() && "1".equals(f.get("ISMND"))) throw new Fail("Enter " + f.get("FLDNAME"));
            if (f.get("FLDTYPE").equalsIgnoreCase("Numeric") && !v.matches("[0-9.]*")) throw new Fail("Invalid " + f.get("FLDNAME"));
            boolean choice = f.get("FLDTYPE").equalsIgnoreCase("master") || f.get("FLDTYPE").equalsIgnoreCase("choice");
            if (choice && !v.isEmpty() && find(st.table("ubchoices"), null, "FLDID", f.get("FLDID"), "VF", v) == null)
                throw new Fail("Invalid " + f.get("FLDNAME"));
            sent.put(f.get("FLDID"), v);
        }
        return sent;
    }

    /** The bill amount less what the member already paid on that service and customer number. */
    private static double due(State st, Member m, Map<String, String> bill, String amtKey, String sid, String custNo) {
        double due = Double.parseDouble(bill.get(amtKey));
        for (Map<String, Object> r : st.records("recharge", m))
            if (sid.equals(String.valueOf(r.get("SERVICEID"))) && custNo.equals(String.valueOf(r.get("CUSTNO"))))
                due -= Double.parseDouble(String.valueOf(r.get("AMOUNT")));
        return Math.max(0, due);
    }

    /** The first row whose SERVICEID is sid (when sid is not null) and whose key/value pairs match. */
    private static Map<String, String> find(List<Map<String, String>> rows, String sid, String... kv) {
        outer:
        for (Map<String, String> r : rows) {
            if (sid != null && !sid.equals(r.get("SERVICEID"))) continue;
            for (int i = 0; i + 1 < kv.length; i += 2)
                if (kv[i] != null && !kv[i + 1].equals(r.get(kv[i]))) continue outer;
            return r;
        }
        return null;
    }
}
