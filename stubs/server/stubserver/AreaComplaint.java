// Server stand-in (the app's real server cannot be had): complaints and their status, password and SMS pin changes,
// the add-money UPI QR code and the discount redemption.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * Record kinds: complaint  CTYPE, COMPLAINTTYPE (name from [complainttypes]), DESCRIPTION, STATUS, REPLY
 *               redeem     AMOUNT (discount moved into the balance)
 */
final class AreaComplaint {
    private static final DateTimeFormatter APP_DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private AreaComplaint() {
    }

    static void register(StubServer s) {
        State st = s.state();

        s.on("CMP", req -> {
            Member m = req.member();
            String type = null;
            for (Map<String, String> t : st.table("complainttypes")) if (t.get("ID").equals(req.get("CTYPE"))) type = t.get("NAME");
            if (type == null) throw new Fail("Please select complaint type");
            if (req.get("CDTL").isEmpty()) throw new Fail("Please enter complaint details");
            Map<String, Object> r = st.add("complaint", m, Reply.row("CTYPE", req.get("CTYPE"), "COMPLAINTTYPE", type,
                    "DESCRIPTION", req.get("CDTL"), "STATUS", "Pending", "REPLY", ""));
            return "Complaint registered. Complaint ID: " + r.get("NO");
        });

        s.on("CMS", req -> {
            Member m = req.member();
            String cid = req.get("CID"), cdate = req.get("CDATE");
            String day = "";
            if (!cdate.isEmpty()) {
                try {
                    day = State.DAY.format(LocalDate.parse(cdate, APP_DAY));
                } catch (DateTimeParseException e) {
                    throw new Fail("Invalid complaint date " + cdate);
                }
            }
            List<Map<String, Object>> recs = st.records("complaint", m);
            Collections.reverse(recs);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : recs) {
                if (!cid.isEmpty() && !cid.equals(String.valueOf(r.get("NO")))) continue;
                if (!day.isEmpty() && !day.equals(r.get("DATE"))) continue;
                rows.add(Reply.row("COMPLAINTID", String.valueOf(r.get("NO")), "COMPLAINTDATE", r.get("TIME"),
                        "COMPLAINTTYPE", r.get("COMPLAINTTYPE"), "DESCRIPTION", r.get("DESCRIPTION"),
                        "STATUS", r.get("STATUS"), "REPLY", r.get("REPLY")));
            }
            return Reply.rows(rows);
        });

        s.on("CHPAS", req -> {
            Member m = req.member();
            String next = req.get("NEWPWD");
            if (!m.password.equals(req.get("OLDPWD"))) throw new Fail("Old password is wrong");
            if (next.isEmpty()) throw new Fail("Please enter the new password");
            if (next.equals(m.password)) throw new Fail("New password must differ from the old one");
            m.password = next;
            return "Password changed successfully, please login again";
        });

        s.on("CHPIN", req -> {
            Member m = req.member();
            String next = req.get("NEWPWD");
            if (!next.matches("\\d{4}")) throw new Fail("SMS pin must be 4 digits");
            if (next.equals(m.pin)) throw new Fail("New SMS pin must differ from the old one");
            m.pin = next;
            return "SMS pin changed successfully";
        });

        s.on("GQC", req -> {
            Member m = req.member();
            Map<String, String> upi = st.table("upi").get(0);
            // "&" would break the SOAP XML the JSON travels in, so the link separates its parameters with "$$"
            String link = "upi://pay?pa=" + upi.get("VPAPREFIX") + m.code.toLowerCase() + "@" + upi.get("HANDLE")
                    + "$$pn=" + upi.get("NAME").replace(' ', '+') + "$$tn=Add+money+" + m.mobile + "$$cu=INR";
            return Reply.row("UPI", link, "QRC", Base64.getEncoder().encodeToString(StubServer.png(link, 200)));
        });

        s.on("RED", req -> {
            Member m = req.member();
            double amt = req.dbl("AMT");
            if (amt <= 0) throw new Fail("Please enter a valid amount");
            if (amt > m.discount + 0.004) throw new Fail("Amount is more than the available discount " + State.money(m.discount));
            m.discount -= amt;
            m.balance += amt;
            st.add("redeem", m, Reply.row("AMOUNT", State.money(amt)));
            return Reply.mrresp(Reply.row("STMSG", "Rs " + State.money(amt) + " discount redeemed to your balance",
                    "BALANCE", m.balanceText(), "DISCOUNT", State.money(m.discount), "OS", State.money(m.outstanding)));
        });
    }
}
