// Server stand-in (the app's real server cannot be had): balance requests, transfers, member debit, vouchers.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Requests (all checked against MOBILENO/SMSPWD; amounts are AMOUNT > 0; WT 1 = regular balance, 2 = DMR balance):
 *   DEB     / MemberDebit         MEMBERCODE AMOUNT REASON WT: the down-line member's wallet -> the sender's.
 *   TT      / TopupTransfer       MEMBERCODE AMOUNT REMARKS WT: the sender's wallet -> the down-line member's; the
 *                                 member's outstanding rises by the amount.
 *   TOPREQ  / TopupRequest        AMOUNT PAYMODE ([paymodes] NAME) BANK ACNO REFNO REMARKS: a balance request to the
 *                                 sender's parent (record "topupreq", STATUS Pending).
 *   TOPREQL / GetTopupRequestList the pending requests of the sender's down-line members, with the member's
 *                                 TOPUPDISC (DISCPER, DISCRS) added to the amount (TOPUPAMT).
 *   TOPREQA / TopupRequestAction  ORDERID ACTION (1 accept: TOPUPAMT from the parent's balance to the member's, record "transfer"
 *                                 with REQNO; 2 reject) REMARKS.
 *   VE      / VoucherEntry        MEMBERCODE AMOUNT REMARKS: a payment received from a down-line member, taken off
 *                                 its outstanding (record "voucher").
 *   VS      / VoucherSummary      FDT TDT (d/M/yyyy): the sender's vouchers of those days.
 * DEB, TT and TOPREQA answer MRRESP-level BALANCE, DOS (DMR balance) and OS of the sender besides STMSG.
 */
final class AreaTopup {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private AreaTopup() {
    }

    static void register(StubServer s) {
        State st = s.state();

        s.on("DEB", req -> {
            synchronized (st) {
                Member m = req.member();
                Member c = child(st, m, req.get("MEMBERCODE"));
                double amt = amount(req);
                int wt = wallet(req);
                move(c, m, amt, wt);
                c.outstanding = Math.max(0, c.outstanding - amt);
                st.add("debit", m, Reply.row("FROMID", c.id, "AMOUNT", State.money(amt), "WALLET", String.valueOf(wt),
                        "REASON", req.get("REASON")));
                return balances(m, "Rs. " + State.money(amt) + " debited from " + c.firm + " (" + c.code + ")");
            }
        });

        s.on("TT", req -> {
            synchronized (st) {
                Member m = req.member();
                Member c = child(st, m, req.get("MEMBERCODE"));
                double amt = amount(req);
                int wt = wallet(req);
                move(m, c, amt, wt);
                c.outstanding += amt;
                st.add("transfer", m, Reply.row("TOID", c.id, "AMOUNT", State.money(amt), "WALLET", String.valueOf(wt),
                        "REMARKS", req.get("REMARKS")));
                return balances(m, "Rs. " + State.money(amt) + " transferred to " + c.firm + " (" + c.code + ")");
            }
        });

        s.on("TOPREQ", req -> {
            Member m = req.member();
            double amt = amount(req);
            String mode = req.get("PAYMODE");
            if (st.table("paymodes").stream().noneMatch(r -> r.get("NAME").equalsIgnoreCase(mode)))
                throw new Fail("Select a valid payment mode");
            if (req.get("BANK").isEmpty()) throw new Fail("Select the bank");
            Map<String, Object> r = st.add("topupreq", m, Reply.row("AMOUNT", State.money(amt), "PAYMODE", mode,
                    "BANK", req.get("BANK"), "ACNO", req.get("ACNO"), "REFNO", req.get("REFNO"), "REMARKS", req.get("REMARKS"),
                    "STATUS", "Pending", "WALLET", "1", "PARENTID", m.parentId));
            return "Balance request of Rs. " + State.money(amt) + " sent. Request No. " + r.get("NO");
        });

        s.on("TOPREQL", req -> {
            Member m = req.member();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : st.records("topupreq")) {
                Member c = st.byId(Integer.parseInt(String.valueOf(r.get("MEMBERID"))));
                if (c == null || c.parentId != m.id || !"Pending".equals(r.get("STATUS"))) continue;
                double amt = Double.parseDouble(str(r, "AMOUNT")), disc = discount(c, amt);
                rows.add(Reply.row("ORDERID", str(r, "NO"), "FIRMNAME", c.firm, "ORDERAMT", str(r, "AMOUNT"),
                        "MEMBERCODE", c.code, "TOPUPAMT", State.money(amt + disc), "BANKNAME", str(r, "BANK"),
                        "PAYMENTMODE", str(r, "PAYMODE"), "DISCPER", State.money(discountPer(c)), "DISCRS", State.money(disc),
                        "ORDERDATE", str(r, "TIME"), "WTN", walletName(st, str(r, "WALLET")), "REFNO", str(r, "REFNO")));
            }
            return Reply.rows(rows);
        });

        s.on("TOPREQA", req -> {
            synchronized (st) {
                Member m = req.member();
                Map<String, Object> r = null;
                for (Map<String, Object> x : st.records("topupreq"))
                    if (str(x, "NO").equals(req.get("ORDERID"))) r = x;
                Member c = r == null ? null : st.byId(Integer.parseInt(str(r, "MEMBERID")));
                if (c == null || c.parentId != m.id) throw new Fail("Invalid request number");
                if (!"Pending".equals(r.get("STATUS"))) throw new Fail("Request already " + r.get("STATUS"));
                double amt = Double.parseDouble(str(r, "AMOUNT"));
                amt += discount(c, amt);
                String msg;
                if ("1".equals(req.get("ACTION"))) {
                    int wt = Integer.parseInt(str(r, "WALLET"));
                    move(m, c, amt, wt);
                    st.add("transfer", m, Reply.row("TOID", c.id, "AMOUNT", State.money(amt), "WALLET", String.valueOf(wt),
                            "REMARKS", req.get("REMARKS"), "REQNO", str(r, "NO")));
                    r.put("STATUS", "Approved");
                    msg = "Request No. " + r.get("NO") + " accepted: Rs. " + State.money(amt) + " transferred to " + c.firm;
                } else if ("2".equals(req.get("ACTION"))) {
                    r.put("STATUS", "Rejected");
                    msg = "Request No. " + r.get("NO") + " rejected";
                } else throw new Fail("Invalid action");
                r.put("ACTDATE", State.STAMP.format(LocalDateTime.now()));
                r.put("ACTREMARKS", req.get("REMARKS"));
                return balances(m, msg);
            }
        });

        s.on("VE", req -> {
            synchronized (st) {
                Member m = req.member();
                Member c = child(st, m, req.get("MEMBERCODE"));
                double amt = amount(req);
                if (amt > c.outstanding + 0.001)
                    throw new Fail("Amount exceeds the outstanding of Rs. " + State.money(c.outstanding));
                c.outstanding -= amt;
                Map<String, Object> r = st.add("voucher", m, Reply.row("FROMID", c.id, "AMOUNT", State.money(amt),
                        "REMARKS", req.get("REMARKS")));
                return "Voucher No. " + r.get("NO") + ": Rs. " + State.money(amt) + " received from " + c.firm
                        + ". Outstanding Rs. " + State.money(c.outstanding);
            }
        });

        s.on("VS", req -> {
            Member m = req.member();
            LocalDate from, to;
            try {
                from = LocalDate.parse(req.get("FDT"), DMY);
                to = LocalDate.parse(req.get("TDT"), DMY);
            } catch (DateTimeParseException e) {
                throw new Fail("Invalid date");
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : st.records("voucher", m)) {
                LocalDate day = LocalDate.parse(str(r, "DATE"), State.DAY);
                if (day.isBefore(from) || day.isAfter(to)) continue;
                Member c = st.byId(Integer.parseInt(str(r, "FROMID")));
                rows.add(Reply.row("VNO", str(r, "NO"), "VDATE", str(r, "TIME"), "FIRMNAME", c == null ? "" : c.firm,
                        "MEMBERCODE", c == null ? "" : c.code, "AMOUNT", str(r, "AMOUNT"), "REMARKS", str(r, "REMARKS")));
            }
            return Reply.rows(rows);
        });
    }

    /** The sender's down-line member of that code; Fail when there is none. */
    /** The member's TOPUPDISC (% added to its accepted balance requests); 0 when its row has none. */
    private static double discountPer(Member c) {
        return c.prop("TOPUPDISC").isEmpty() ? 0 : Double.parseDouble(c.prop("TOPUPDISC"));
    }

    private static double discount(Member c, double amt) {
        return Math.round(amt * discountPer(c)) / 100.0;
    }

    private static Member child(State st, Member parent, String code) {
        Member c = code.isEmpty() ? null : st.byCode(code);
        if (c == null || c.parentId != parent.id) throw new Fail("Invalid member");
        return c;
    }

    private static double amount(Req req) {
        double amt = req.dbl("AMOUNT");
        if (amt <= 0) throw new Fail("Invalid amount");
        return amt;
    }

    private static int wallet(Req req) {
        return "2".equals(req.get("WT")) ? 2 : 1;
    }

    /** Moves amt from one member's wallet wt to the other's; Fail when the giver has too little. */
    private static void move(Member from, Member to, double amt, int wt) {
        double have = wt == 2 ? from.dmrBalance : from.balance;
        if (have + 0.001 < amt) throw new Fail("Insufficient balance");
        if (wt == 2) {
            from.dmrBalance -= amt;
            to.dmrBalance += amt;
        } else {
            from.balance -= amt;
            to.balance += amt;
        }
    }

    private static Reply balances(Member m, String msg) {
        return Reply.mrresp(Reply.row("STMSG", msg, "BALANCE", m.balanceText(), "DOS", State.money(m.dmrBalance),
                "OS", State.money(m.outstanding)));
    }

    private static String walletName(State st, String wt) {
        for (Map<String, String> r : st.table("topupwallets")) if (r.get("WT").equals(wt)) return r.get("NAME");
        return wt;
    }

    private static String str(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
