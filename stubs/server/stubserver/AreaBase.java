// Server stand-in (the app's real server cannot be had): login and the requests of BaseActivity and HomeActivity
// (balance, mini statement, click-to-call, logos, notifications, news, login log) and the three list services.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class AreaBase {
    private AreaBase() {
    }

    static void register(StubServer s) {
        State st = s.state();
        for (Map<String, String> n : st.table("notifications")) {
            Member m = st.member(n.get("MOBILE"));
            if (m != null) st.add("notification", m, Reply.row("TEXT", n.get("TEXT")));
        }

        s.on("LOGIN", req -> {
            Member m = st.member(req.get("MOBILENO"));
            if (m == null || !m.password.equals(req.get("PASSWORD")))
                throw new Fail("Invalid mobile number or password");
            m.loginLogId = st.next();
            m.props.put("TOKEN", req.get("TOKEN"));
            st.add("login", m, Reply.row("LOGINLOGID", m.loginLogId, "TOKEN", req.get("TOKEN")));
            Map<String, String> co = company(st);
            Member p = st.parent(m);
            Map<String, Object> profile = Reply.row("MOBNO", m.mobile, "SMSPWD", m.pin, "FIRM", m.firm,
                    "FIRSTNAME", m.firstName, "LASTNAME", m.lastName, "MEMBERID", String.valueOf(m.id),
                    "MEMBERCODE", m.code, "MEMBERTYPE", m.type, "RTLEVEL", Integer.parseInt(co.get("RTLEVEL")),
                    "LOCATION", num(m.prop("LOCATION")), "LOGINLOGID", String.valueOf(m.loginLogId),
                    "REQSMSPIN", "1".equals(m.prop("REQSMSPIN")), "VERSION", co.get("VERSION"),
                    "MVERSION", co.get("MVERSION"), "PATH", req.base() + co.get("PATH"),
                    "CUSTCARENO", co.get("CUSTCARENO"), "CUEMAIL", co.get("CUEMAIL"),
                    "PARENTFIRM", p == null ? co.get("NAME") : p.firm, "PARENTNAME", p == null ? "" : p.name(),
                    "PARENTMOBILE", p == null ? co.get("CUSTCARENO") : p.mobile,
                    "BALANCE", m.balanceText(), "DISCOUNT", State.money(m.discount),
                    "OS", State.money(m.outstanding), "DMROS", State.money(m.dmrBalance), "DMR", num(m.prop("DMR")),
                    "FIRMADDRESS", m.prop("ADDRESS"), "FIRMCITY", m.prop("CITY"), "FIRMEMAIL", m.prop("EMAIL"),
                    "PINCODE", m.prop("PINCODE"), "STATEID", num(m.prop("STATEID")));
            return Reply.mrresp(Reply.row("STMSG", profile, "BDETAILS", Reply.rows(new ArrayList<>(st.table("companybanks")))));
        });

        s.on("BAL", req -> {
            Member m = req.member();
            return Reply.row("BALANCE", m.balanceText(), "DISCOUNT", State.money(m.discount), "OS", State.money(m.outstanding));
        });

        s.on("LASTRECH", req -> {
            List<Map<String, Object>> recs = st.records("recharge", req.member());
            Collections.reverse(recs);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : recs.subList(0, Math.min(10, recs.size())))
                rows.add(Reply.row("TRNNO", str(r, "NO"), "TRNDATE", str(r, "TIME"), "SERNAME", str(r, "SERVICENAME"),
                        "CUSTNO", str(r, "CUSTNO"), "AMT", str(r, "AMOUNT"), "STATUS", str(r, "STATUS"),
                        "SERTYPE", str(r, "SERVICETYPE"), "OPRI", str(r, "OPERATORID"), "SERID", str(r, "SERVICEID"),
                        "RTDP", str(r, "RTDP"), "RTDR", str(r, "RTDR"), "OPRID", str(r, "OPRID")));
            return Reply.rows(rows);
        });

        s.on("GCTCC", req -> {
            int limit = callBackLimit(st), used = callBacksToday(st, req.member());
            return "You have used " + used + " of " + limit + " call back requests today. Proceed?";
        });

        s.on("CTCR", req -> {
            Member m = req.member();
            callBacksToday(st, m);
            return "Call back request registered. Ref no. " + st.add("callback", m, Map.of()).get("NO");
        });

        s.on("GSLOGO", req -> {
            req.member();
            String sid = req.get("SID");
            if (sid.isEmpty()) throw new Fail("Service id missing");
            return Reply.row("LOGO", Base64.getEncoder().encodeToString(StubServer.png("service " + sid, 64)));
        });

        s.on("GNOTL", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : st.records("notification", req.member()))
                rows.add(0, Reply.row("SMSID", str(r, "NO"), "TEXT", str(r, "TEXT")));
            return Reply.rows(rows);
        });

        s.on("GNL", req -> {
            req.member();
            return Reply.rows(new ArrayList<>(st.table("news")));
        });

        s.on("UL", req -> {
            Member m = req.member();
            if (m.loginLogId == 0 || !req.get("LID").equals(String.valueOf(m.loginLogId)))
                throw new Fail("Session expired, login again");
            st.add("loginlog", m, Reply.row("LID", req.get("LID"), "LAT", req.get("LAT"), "LONG", req.get("LONG"), "IMEI", req.get("IMEI")));
            return "Log updated";
        });

        s.on("GSL", req -> {
            req.member();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : st.table("services"))
                rows.add(Reply.row("SERVICEID", r.get("SERVICEID"), "SERVICENAME", r.get("SERVICENAME"),
                        "SMSCODE", r.get("SMSCODE"), "SERVICETYPE", num(r.get("SERVICETYPE")),
                        "SERVICEMODE", num(r.get("SERVICEMODE")), "OPERATORID", num(r.get("OPERATORID")),
                        "LINK", r.get("LINK"), "UB", num(r.get("UB"))));
            return Reply.rows(rows);
        });

        s.on("GML", req -> {
            Member m = req.member();
            List<Object> rows = new ArrayList<>();
            for (Member c : st.children(m)) rows.add(memberRow(st, m, c));
            return Reply.rows(rows);
        });

        s.on("GPML", req -> {
            req.member();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : st.table("paymodes")) rows.add(Reply.row("ID", num(r.get("ID")), "NAME", r.get("NAME")));
            return Reply.rows(rows);
        });
    }

    /** A down-line member c of parent as a MemberList row; the totals come from parent's records. */
    static Map<String, Object> memberRow(State st, Member parent, Member c) {
        return Reply.row("MEMBERID", c.id, "FIRMNAME", c.firm, "MEMBERNAME", c.name(), "MOBILENO", c.mobile,
                "MEMBERCODE", c.code, "DMRBAL", r2(c.dmrBalance), "BALANCE", r2(c.balance), "COMMISSION", r2(c.discount),
                "REFILL", r2(st.sum("transfer", parent, "TOID", c)), "RECEIVED", r2(st.sum("voucher", parent, "FROMID", c)),
                "DEBIT", r2(st.sum("debit", parent, "FROMID", c)), "OUTSTANDING", r2(c.outstanding));
    }

    static Map<String, String> company(State st) {
        return st.table("company").get(0);
    }

    private static int callBackLimit(State st) {
        return Integer.parseInt(company(st).get("CALLBACKLIMIT"));
    }

    /** The member's call-back requests today; Fail when the daily limit is used up. */
    private static int callBacksToday(State st, Member m) {
        String today = State.DAY.format(LocalDate.now());
        int used = 0, limit = callBackLimit(st);
        for (Map<String, Object> r : st.records("callback", m)) if (today.equals(r.get("DATE"))) used++;
        if (used >= limit) throw new Fail("You have used all " + limit + " call back requests today");
        return used;
    }

    private static String str(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(String v) {
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
