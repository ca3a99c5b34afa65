// Server stand-in (the app's real server cannot be had): reports and transaction status, all computed from the
// recorded transactions (State record kinds) and the discount patterns of data.txt ([patterns], [discountmatrix]).
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * Requests: TRNREP (recharges in FDT..TDT, SERSMSCODE / STATUS comma lists), TRNST (one member's recharge by TRNNO or
 * customer number CNO), AER (kind "aeps"), LEDGER (wallet WT 1 regular / 2 DMR) and DLEDGER (discount) for the sender
 * or a down-line MEMBERCODE, GDM (discount matrix of PATID, 0 = the member's own pattern, and TYPE 0 recharge / 1
 * money transfer / 2 AePS), GPL (patterns), MO (down-line members' figures of wallet WT 1 regular / 2 DMR, or the one
 * of MCODE), TRL (top-ups received)
 * and TGL (top-ups given). Dates come as d/M/yyyy; a range whose end is before its start is refused.
 * Kinds read besides State's: aeps {AMOUNT, STYPE, ACNO, BANK, REF, STATUS, MSG, TAMT (credited)}, topupreq {AMOUNT, PAYMODE, STATUS},
 * redeem {AMOUNT}; transfer/debit/voucher may carry WALLET ("2" = DMR wallet) and a transfer REQNO (request answered).
 */
final class AreaReports {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private AreaReports() {
    }

    static void register(StubServer s) {
        State st = s.state();

        s.on("TRNREP", req -> {
            Member m = req.member();
            LocalDate[] range = range(req);
            List<String> codes = list(req.get("SERSMSCODE")), statuses = new ArrayList<>();
            for (String label : list(req.get("STATUS"))) statuses.add(group(label));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(st.records("recharge", m))) {
                Map<String, String> svc = st.service(str(r, "SERVICEID"));
                if (!in(r, range) || !codes.isEmpty() && (svc == null || !codes.contains(svc.get("SMSCODE").toUpperCase()))
                        || !statuses.isEmpty() && !statuses.contains(group(str(r, "STATUS"))))
                    continue;
                rows.add(recharge(r));
            }
            return rows;
        });

        s.on("TRNST", req -> {
            Member m = req.member();
            String no = req.get("TRNNO"), cno = req.get("CNO");
            if (no.isEmpty() && cno.isEmpty()) throw new Fail("Enter a transaction number or a customer mobile number");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(st.records("recharge", m)))
                if (no.isEmpty() ? cno.equals(str(r, "CUSTNO")) : no.equals(str(r, "NO"))) rows.add(recharge(r));
            if (rows.isEmpty()) throw new Fail("Transaction Not Found");
            return Reply.rows(rows);
        });

        s.on("AER", req -> {
            Member m = req.member();
            LocalDate[] range = range(req);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(st.records("aeps", m)))
                if (in(r, range) && (req.get("STATUS").isEmpty() || req.get("STATUS").equalsIgnoreCase(str(r, "STATUS")))
                        && (req.get("CN").isEmpty() || req.get("CN").equals(str(r, "ACNO"))))
                    rows.add(Reply.row("TRNNO", str(r, "NO"), "TRNDATE", str(r, "TIME"), "CID", str(r, "ACNO"),
                            "AMT", money(r, "AMOUNT"), "STATUSTEXT", str(r, "STATUS"), "STATUSMSG", str(r, "MSG"),
                            "ST", str(r, "STYPE"), "BREF", str(r, "REF"), "BC", str(r, "BANK")));
            return rows;
        });

        s.on("LEDGER", req -> {
            Member m = subject(st, req, "MEMBERCODE");
            int wt = "2".equals(req.get("WT")) ? 2 : 1;
            return ledger(walletLines(st, m, wt), wt == 1 ? m.balance : m.dmrBalance, range(req));
        });

        s.on("DLEDGER", req -> {
            Member m = subject(st, req, "MEMBERCODE");
            List<Line> lines = new ArrayList<>();
            for (Map<String, Object> r : st.records("recharge", m)) {
                double d = num(r, "RTDR");
                if (d <= 0) continue;
                String what = str(r, "SERVICENAME") + " " + str(r, "CUSTNO") + " (Trn " + str(r, "NO") + ")";
                lines.add(new Line(r, "Discount on " + what, d, 0));
            }
            for (Map<String, Object> r : st.records("redeem", m))
                lines.add(new Line(r, "Discount redeemed to balance", 0, num(r, "AMOUNT")));
            return ledger(lines, m.discount, range(req));
        });

        s.on("GPL", req -> {
            Member m = req.member();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> p : st.table("patterns"))
                if (Integer.parseInt(p.get("MEMBERTYPE")) >= m.type)
                    rows.add(Reply.row("PATTERNID", Integer.parseInt(p.get("PATTERNID")), "PATTERNNAME", p.get("PATTERNNAME")));
            return Reply.rows(rows);
        });

        s.on("GDM", req -> {
            Member m = req.member();
            String pat = req.get("PATID").isEmpty() || req.get("PATID").equals("0") ? pattern(st, m) : req.get("PATID");
            String type = req.get("TYPE").equals("1") || req.get("TYPE").equals("2") ? req.get("TYPE") : "0";
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> d : st.table("discountmatrix"))
                if (d.get("PATTERNID").equals(pat) && d.get("TYPE").equals(type))
                    rows.add(Reply.row("SN", d.get("SN"), "DP", d.get("DP"), "DT", d.get("DT")));
            return Reply.rows(rows);
        });

        s.on("MO", req -> {
            Member m = req.member();
            String wt = "2".equals(req.get("WT")) ? "2" : "1";
            List<Object> rows = new ArrayList<>();
            double total = 0;
            for (Member c : st.children(m)) {
                if (!req.get("MCODE").isEmpty() && !c.code.equalsIgnoreCase(req.get("MCODE"))) continue;
                double refill = sum(st, "transfer", m, "TOID", c, wt), received = sum(st, "voucher", m, "FROMID", c, wt),
                        debit = sum(st, "debit", m, "FROMID", c, wt);
                double os = wt.equals("1") ? c.outstanding : refill - received - debit;
                String bal = State.money(wt.equals("1") ? c.balance : c.dmrBalance);
                total += os;
                rows.add(Reply.row("MEMBERID", c.id, "FIRMNAME", c.firm, "MNAME", c.name(), "MOBILE", c.mobile,
                        "MEMBERCODE", c.code, "DMRBAL", State.money(c.dmrBalance), "BALANCE", bal, "BAL", bal,
                        "COMM", State.money(c.discount), "REFILL", State.money(refill), "RECEIVED", State.money(received),
                        "DEBIT", State.money(debit), "OUTSTANDING", State.money(os)));
            }
            if (rows.isEmpty() && !req.get("MCODE").isEmpty()) throw new Fail("Invalid member code " + req.get("MCODE"));
            // one member (MemberDebit asks for one by MCODE) as an object, several as an array, none as []
            return Reply.mrresp(Reply.row("STMSG", rows.size() == 1 ? rows.get(0) : rows, "TOTALOS", State.money(total)));
        });

        s.on("TRL", req -> {
            Member m = req.member();
            LocalDate[] range = range(req);
            List<Object> rows = new ArrayList<>();
            List<String> answered = new ArrayList<>();
            for (Map<String, Object> t : newestFirst(st.records("transfer")))
                if (str(t, "TOID").equals(String.valueOf(m.id))) {
                    answered.add(str(t, "REQNO"));
                    if (in(t, range)) rows.add(topup(st, t, request(st, t), st.byId(Integer.parseInt(str(t, "MEMBERID")))));
                }
            for (Map<String, Object> q : newestFirst(st.records("topupreq", m)))
                if (in(q, range) && !answered.contains(str(q, "NO")))
                    rows.add(Reply.row("ORDERDATE", str(q, "TIME"), "ORDERAMT", money(q, "AMOUNT"), "PAYMODE", str(q, "PAYMODE"),
                            "TOPUPDATE", "-", "TOPUPAMT", "0.00", "TOPUPBY", "-", "WALLET", "-", "STATUS", str(q, "STATUS")));
            return rows;
        });

        s.on("TGL", req -> {
            Member m = req.member();
            LocalDate[] range = range(req);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : newestFirst(st.records("transfer", m)))
                if (in(t, range)) rows.add(topup(st, t, request(st, t), st.byId(Integer.parseInt(str(t, "TOID")))));
            return rows;
        });
    }

    // ---- ledgers

    /** One ledger line of a record: credit and debit to the wallet. */
    private record Line(Map<String, Object> rec, String particulars, double cr, double dr) {
    }

    /** The lines in the range, oldest first, with the balance after each (worked back from the current balance). */
    private static Object ledger(List<Line> lines, double current, LocalDate[] range) {
        lines.sort((a, b) -> Integer.compare(Integer.parseInt(str(a.rec, "NO")), Integer.parseInt(str(b.rec, "NO"))));
        double bal = current;
        List<Object> rows = new ArrayList<>();
        for (int i = lines.size() - 1; i >= 0; i--) {
            Line l = lines.get(i);
            if (in(l.rec, range))
                rows.add(0, Reply.row("TRNDATE", str(l.rec, "TIME"), "PARTICULARS", l.particulars,
                        "CRAMT", State.money(l.cr), "DRAMT", State.money(l.dr), "BALANCE", State.money(bal)));
            bal -= l.cr - l.dr;
        }
        if (rows.isEmpty()) throw new Fail("Transaction Not Found");
        return Reply.rows(rows);
    }

    /** The wallet movements of m in wallet wt (1 regular, 2 DMR). */
    private static List<Line> walletLines(State st, Member m, int wt) {
        String id = String.valueOf(m.id), w = String.valueOf(wt);
        List<Line> lines = new ArrayList<>();
        if (wt == 1) {
            for (Map<String, Object> r : st.records("recharge", m)) {
                String what = str(r, "SERVICENAME") + " " + str(r, "CUSTNO") + " (Trn " + str(r, "NO") + ")";
                lines.add(new Line(r, "Recharge " + what, 0, num(r, "AMOUNT")));
            }
            for (Map<String, Object> r : st.records("redeem", m))
                lines.add(new Line(r, "Discount redeemed to balance", num(r, "AMOUNT"), 0));
        }
        for (Map<String, Object> r : st.records("aeps", m))
            if (wt == 1 && (str(r, "STYPE").toLowerCase().contains("wallet") || str(r, "STYPE").equals("1")))
                lines.add(new Line(r, "AePS settlement from AePS wallet", num(r, r.containsKey("TAMT") ? "TAMT" : "AMOUNT"), 0));
        for (String kind : new String[]{"transfer", "debit", "voucher"})
            for (Map<String, Object> r : st.records(kind)) {
                if (!w.equals(wallet(r))) continue;
                Member by = st.byId(Integer.parseInt(str(r, "MEMBERID")));
                String otherKey = kind.equals("transfer") ? "TOID" : "FROMID";
                boolean mine = id.equals(str(r, "MEMBERID")), theirs = id.equals(str(r, otherKey));
                if (!mine && !theirs) continue;
                Member other = mine ? st.byId(Integer.parseInt(str(r, otherKey))) : by;
                String firm = other == null ? "" : other.firm;
                double a = num(r, "AMOUNT");
                switch (kind) {
                    case "transfer" -> lines.add(mine ? new Line(r, "Topup to " + firm, 0, a) : new Line(r, "Topup from " + firm, a, 0));
                    case "debit" -> lines.add(mine ? new Line(r, "Debit from " + firm, a, 0) : new Line(r, "Debited by " + firm, 0, a));
                    default -> lines.add(new Line(r, (mine ? "Payment received from " : "Payment made to ") + firm
                            + " Rs " + State.money(a) + " (voucher)", 0, 0));
                }
            }
        return lines;
    }

    /** The sender, or its down-line member of the code in tag (when given). */
    private static Member subject(State st, Req req, String tag) {
        Member m = req.member();
        String code = req.get(tag);
        if (code.isEmpty() || code.equalsIgnoreCase(m.code)) return m;
        Member c = st.byCode(code);
        if (c == null || c.parentId != m.id) throw new Fail("Invalid member code " + code);
        return c;
    }

    // ---- helpers

    /** FDT..TDT as dates; Fail when missing, malformed or the end is before the start. */
    private static LocalDate[] range(Req req) {
        try {
            LocalDate from = LocalDate.parse(req.get("FDT"), DMY), to = LocalDate.parse(req.get("TDT"), DMY);
            if (to.isBefore(from)) throw new Fail("Invalid date range: the to date is before the from date");
            return new LocalDate[]{from, to};
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date");
        }
    }

    private static boolean in(Map<String, Object> r, LocalDate[] range) {
        LocalDate d = LocalDate.parse(str(r, "DATE"), State.DAY);
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    /** A recharge record as a report / status row. */
    private static Map<String, Object> recharge(Map<String, Object> r) {
        return Reply.row("TRNNO", str(r, "NO"), "TRNDATE", str(r, "TIME"), "SERVICENAME", str(r, "SERVICENAME"),
                "CUSTOMERMOBILE", str(r, "CUSTNO"), "AMOUNT", money(r, "AMOUNT"), "STATUSTEXT", str(r, "STATUS"),
                "SERVICETYPE", str(r, "SERVICETYPE"), "OPRI", str(r, "OPERATORID"), "SERVICEID", str(r, "SERVICEID"),
                "RTDP", str(r, "RTDP"), "RTDR", str(r, "RTDR"), "OPRID", str(r, "OPRID"));
    }

    /** The group of a recorded status or of a report status label (Success, Provider/System Failed, Hold, ...). */
    private static String group(String status) {
        return switch (status.toUpperCase()) {
            case "SUCCESS" -> "SUCCESS";
            case "FAILED", "PROVIDER FAILED", "SYSTEM FAILED" -> "FAILED";
            case "REFUND", "REFUNDED" -> "REFUND";
            default -> "PENDING";
        };
    }

    /** The non-empty items of a comma list, upper case. */
    private static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String v : s.split(",")) if (!v.isBlank()) out.add(v.trim().toUpperCase());
        return out;
    }

    /** The member's discount pattern: its PATTERNID, else the first pattern of its member type. */
    private static String pattern(State st, Member m) {
        if (!m.prop("PATTERNID").isEmpty()) return m.prop("PATTERNID");
        for (Map<String, String> p : st.table("patterns"))
            if (p.get("MEMBERTYPE").equals(String.valueOf(m.type))) return p.get("PATTERNID");
        throw new Fail("No discount pattern for this member");
    }

    /** The balance request a transfer answered, or null. */
    private static Map<String, Object> request(State st, Map<String, Object> t) {
        for (Map<String, Object> q : st.records("topupreq"))
            if (!str(t, "REQNO").isEmpty() && str(q, "NO").equals(str(t, "REQNO"))) return q;
        return null;
    }

    /** A top-up row: the request (if any), the transfer, and who is on the other side. */
    private static Map<String, Object> topup(State st, Map<String, Object> t, Map<String, Object> q, Member other) {
        return Reply.row("ORDERDATE", q == null ? "-" : str(q, "TIME"), "ORDERAMT", q == null ? "0.00" : money(q, "AMOUNT"),
                "PAYMODE", q == null ? "Direct" : str(q, "PAYMODE"), "TOPUPDATE", str(t, "TIME"),
                "TOPUPAMT", money(t, "AMOUNT"), "TOPUPBY", other == null ? "" : other.firm + " (" + other.code + ")",
                "WALLET", wallet(t).equals("2") ? "DMR Wallet" : "Regular Wallet", "STATUS", "Success");
    }

    /** Sum of AMOUNT over owner's records of kind in wallet wt whose key holds other's id. */
    private static double sum(State st, String kind, Member owner, String key, Member other, String wt) {
        double total = 0;
        for (Map<String, Object> r : st.records(kind, owner))
            if (str(r, key).equals(String.valueOf(other.id)) && wallet(r).equals(wt)) total += num(r, "AMOUNT");
        return total;
    }

    private static String wallet(Map<String, Object> r) {
        return "2".equals(str(r, "WALLET")) ? "2" : "1";
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> recs) {
        Collections.reverse(recs);
        return recs;
    }

    private static String str(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static double num(Map<String, Object> r, String key) {
        try {
            return Double.parseDouble(str(r, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(Map<String, Object> r, String key) {
        return State.money(num(r, key));
    }
}
