// Server stand-in (the app's real server cannot be had): money transfer. Senders (customers) log in by mobile,
// enrol with an OTP, add, verify and delete recipients with OTPs, get a charge quote and send money (debits the
// member's balance, within the sender's monthly limit); transfers are inquired, listed by date and refunded when
// they failed. Also the state list (GSTL) the registration screens share.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/*
 * Record kinds (member = null for senders and recipients, who are the money-transfer provider's customers):
 *   mtsender     CM, CNM, DOB, ADDR, AREA, DIST, CITY, PC, STATE, CST ("0" verified, "1" OTP pending), LOGID
 *   mtrecipient  CM, RNM, RMNO, RBNM, RIFSC, RACNO, OVS ("1" verified), IIS (1 = IMPS available), DELETED ("1")
 *   mtotp        CM, RNO ("" for the sender's own OTP), PURPOSE (enrol / verify / delete), OTP, USED ("1")
 *                -- the OTPs "sent by SMS"; tests read the newest one from here
 *   mttransfer   CM, CNM, RNO, RNM, RMNO, RBNM, RACNO, AMOUNT, CHARGE, MODE (IMPS/NEFT), STATUS
 *                (Success/Failed/Refunded), REMARK, LAT, LONG (member = the retailer who sent it)
 */
final class AreaMoney {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final Random RANDOM = new Random();

    private AreaMoney() {
    }

    static void register(StubServer s) {
        State st = s.state();
        seed(st);

        s.on("GSTL", req -> {
            req.member();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : st.table("states"))
                rows.add(Reply.row("STID", Integer.parseInt(r.get("STID")), "STNM", r.get("STNM")));
            return Reply.rows(rows);
        });

        s.on("ECSL", req -> {
            req.member();
            Map<String, Object> c = sender(st, req.get("CM"));
            if (c == null) throw new Fail(2, "Sender " + req.get("CM") + " is not registered. Kindly enrol the sender.");
            c.put("LOGID", String.valueOf(st.next()));
            double limit = limit(st), used = used(st, req.get("CM"));
            Map<String, String> cfg = st.table("mtconfig").get(0);
            return Reply.row("LOGID", c.get("LOGID"), "CNO", str(c, "NO"), "CMNO", c.get("CM"), "CNM", c.get("CNM"),
                    "CST", c.get("CST"), "CSTD", "0".equals(c.get("CST")) ? "Verified" : "OTP Verification Pending",
                    "REMAINING", State.money(limit - used), "CURR", cfg.get("CURR"), "RVC", cfg.get("RVC"),
                    "USED", State.money(used), "LIMIT", State.money(limit), "RECP", recpField(st, req.get("CM")));
        });

        s.on("ECENR", req -> {
            req.member();
            String cm = req.get("CM");
            mobile(cm, "sender mobile no.");
            for (String tag : new String[]{"CNM", "ADDR", "AREA", "DIST", "CITY"})
                if (req.get(tag).isEmpty()) throw new Fail("Sender " + tag + " missing");
            if (!req.get("PC").matches("\\d{6}")) throw new Fail("Invalid pincode");
            LocalDate dob = date(req.get("DOB"), "date of birth");
            if (dob.plusYears(18).isAfter(LocalDate.now())) throw new Fail("The sender must be 18 years or older");
            if (st.table("states").stream().noneMatch(r -> r.get("STNM").equalsIgnoreCase(req.get("STATE"))))
                throw new Fail("Invalid state " + req.get("STATE"));
            Map<String, Object> c = sender(st, cm);
            if (c != null && "0".equals(c.get("CST"))) throw new Fail("Sender " + cm + " is already registered");
            if (c == null) c = st.add("mtsender", null, Reply.row("CM", cm, "CST", "1", "LOGID", ""));
            for (String tag : new String[]{"CNM", "DOB", "ADDR", "AREA", "DIST", "CITY", "PC", "STATE"}) c.put(tag, req.get(tag));
            otp(st, cm, "", "enrol");
            return "Sender enrolled. An OTP has been sent to " + cm + ". Verify the sender now?";
        });

        s.on("ECOTP", req -> {
            req.member();
            Map<String, Object> c = sender(st, req.get("CM"));
            if (c == null) throw new Fail("Sender " + req.get("CM") + " is not registered");
            check(st, req, "", "enrol");
            c.put("CST", "0");
            return "Sender " + c.get("CNM") + " verified successfully";
        });

        s.on("NRCOTP", req -> {
            req.member();
            Map<String, Object> c = sender(st, req.get("CM"));
            if (c == null) throw new Fail("Sender " + req.get("CM") + " is not registered");
            if ("0".equals(c.get("CST"))) throw new Fail("Sender is already verified");
            otp(st, req.get("CM"), "", "enrol");
            return "OTP sent to " + req.get("CM");
        });

        s.on("EADDR", req -> {
            req.member();
            String cm = verifiedSender(st, req).get("CM").toString();
            if (req.get("RNM").isEmpty()) throw new Fail("Recipient name missing");
            mobile(req.get("RMNO"), "recipient mobile no.");
            String ifsc = req.get("RIFSC").toUpperCase(Locale.ROOT);
            Map<String, String> bank = bank(st, ifsc);
            if (!req.get("RACNO").matches("\\d{9,18}")) throw new Fail("Invalid account no.");
            for (Map<String, Object> r : recipients(st, cm))
                if (ifsc.equals(r.get("RIFSC")) && req.get("RACNO").equals(r.get("RACNO")))
                    throw new Fail("This account is already a recipient of the sender");
            Map<String, Object> r = st.add("mtrecipient", null, Reply.row("CM", cm, "RNM", req.get("RNM"),
                    "RMNO", req.get("RMNO"), "RBNM", bank.get("BANKNAME"), "RIFSC", ifsc, "RACNO", req.get("RACNO"),
                    "OVS", "0", "IIS", Integer.parseInt(bank.get("IMPS")), "DELETED", "0"));
            otp(st, cm, str(r, "NO"), "verify");
            return recpReply(st, cm, r, 1, "Recipient added. An OTP has been sent to the sender " + cm + " to verify it.");
        });

        s.on("EAROTP", req -> {
            req.member();
            Map<String, Object> r = recipient(st, req);
            Map<String, Object> otp = check(st, req, str(r, "NO"), null);
            String msg;
            if ("delete".equals(otp.get("PURPOSE"))) {
                r.put("DELETED", "1");
                msg = "Recipient " + r.get("RNM") + " deleted successfully";
            } else {
                r.put("OVS", "1");
                msg = "Recipient " + r.get("RNM") + " verified successfully";
            }
            return recpReply(st, str(r, "CM"), r, 0, msg);
        });

        s.on("NRAROTP", req -> {
            req.member();
            Map<String, Object> r = recipient(st, req);
            Map<String, Object> pending = pending(st, str(r, "CM"), str(r, "NO"), null);
            String purpose = pending != null ? str(pending, "PURPOSE") : "1".equals(r.get("OVS")) ? null : "verify";
            if (purpose == null) throw new Fail("Recipient is already verified");
            otp(st, str(r, "CM"), str(r, "NO"), purpose);
            return recpReply(st, str(r, "CM"), r, 1, "OTP sent to the sender " + r.get("CM"));
        });

        s.on("EDELR", req -> {
            req.member();
            Map<String, Object> r = recipient(st, req);
            String cm = str(r, "CM");
            if (!"1".equals(r.get("OVS"))) {
                r.put("DELETED", "1");
                return recpReply(st, cm, r, 0, "Recipient " + r.get("RNM") + " deleted successfully");
            }
            if (pending(st, cm, str(r, "NO"), "delete") == null) otp(st, cm, str(r, "NO"), "delete");
            return recpReply(st, cm, r, 1, "An OTP has been sent to the sender " + cm + " to confirm the deletion");
        });

        s.on("EGTC", req -> {
            req.member();
            transferRecipient(st, req);
            return State.money(charge(st, req.dbl("AMT"), req.get("MODE")));
        });

        s.on("ETRN", req -> {
            Member m = req.member();
            Map<String, Object> r = transferRecipient(st, req);
            double amount = req.dbl("AMT"), charge = charge(st, amount, req.get("MODE"));
            if (m.balance < amount + charge)
                throw new Fail("Insufficient balance. Rs " + State.money(amount + charge) + " needed, balance Rs " + State.money(m.balance));
            Map<String, Object> c = sender(st, str(r, "CM"));
            m.balance -= amount + charge;
            Map<String, Object> t = st.add("mttransfer", m, Reply.row("CM", c.get("CM"), "CNM", c.get("CNM"),
                    "RNO", str(r, "NO"), "RNM", r.get("RNM"), "RMNO", r.get("RMNO"), "RBNM", r.get("RBNM"),
                    "RACNO", r.get("RACNO"), "AMOUNT", State.money(amount), "CHARGE", State.money(charge),
                    "MODE", "2".equals(req.get("MODE")) ? "IMPS" : "NEFT", "STATUS", "Success",
                    "REMARK", "Bank ref " + (100000000 + st.next()), "LAT", req.get("LAT"), "LONG", req.get("LONG")));
            double remaining = limit(st) - used(st, str(c, "CM"));
            return Reply.mrresp(Reply.row("STMSG", "Transaction successful. TRN ID " + t.get("NO") + ": Rs "
                            + t.get("AMOUNT") + " to " + r.get("RNM") + " by " + t.get("MODE") + ", charge Rs " + t.get("CHARGE")
                            + ". Sender's remaining limit Rs " + State.money(remaining),
                    "BALANCE", m.balanceText()));
        });

        s.on("ETINQ", req -> inquiry(st, req));
        s.on("NTINQ", req -> inquiry(st, req));

        s.on("ETREP", req -> {
            Member m = req.member();
            LocalDate from = date(req.get("FDT"), "from date"), to = date(req.get("TDT"), "to date");
            if (from.isAfter(to)) throw new Fail("The from date is after the to date");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : st.records("mttransfer", m)) {
                LocalDate day = LocalDate.parse(str(t, "DATE"), State.DAY);
                if (day.isBefore(from) || day.isAfter(to)) continue;
                rows.add(0, Reply.row("TID", str(t, "NO"), "TDATE", str(t, "TIME"), "CNM", str(t, "CNM"),
                        "CMNO", str(t, "CM"), "AMT", str(t, "AMOUNT"), "RNM", str(t, "RNM"), "RMNO", str(t, "RMNO"),
                        "RBNM", str(t, "RBNM"), "RACNO", str(t, "RACNO"), "CHANNEL", str(t, "MODE"),
                        "STATUS", str(t, "STATUS"), "FEE", str(t, "CHARGE"), "REMARK", str(t, "REMARK")));
            }
            return Reply.rows(rows);
        });

        s.on("ERFND", req -> {
            Member m = req.member();
            Map<String, Object> t = transfer(st, m, req.get("TID"));
            if ("Refunded".equals(t.get("STATUS"))) throw new Fail("TRN ID " + t.get("NO") + " is already refunded");
            if (!"Failed".equals(t.get("STATUS"))) throw new Fail("Only a failed transaction can be refunded; TRN ID "
                    + t.get("NO") + " is " + t.get("STATUS"));
            double back = Double.parseDouble(str(t, "AMOUNT")) + Double.parseDouble(str(t, "CHARGE"));
            m.balance += back;
            t.put("STATUS", "Refunded");
            t.put("REMARK", "Refunded on " + State.STAMP.format(LocalDateTime.now()));
            return Reply.mrresp(Reply.row("STMSG", "Rs " + State.money(back) + " of TRN ID " + t.get("NO") + " refunded to your balance",
                    "BALANCE", m.balanceText()));
        });
    }

    // ---- seed

    private static void seed(State st) {
        for (Map<String, String> row : st.table("mtsenders")) {
            Map<String, Object> c = new LinkedHashMap<>(row);
            c.put("LOGID", "");
            st.add("mtsender", null, c);
        }
        for (Map<String, String> row : st.table("mtrecipients")) {
            Map<String, String> bank = bank(st, row.get("RIFSC"));
            Map<String, Object> r = new LinkedHashMap<>(row);
            r.put("RBNM", bank.get("BANKNAME"));
            r.put("IIS", Integer.parseInt(bank.get("IMPS")));
            r.put("DELETED", "0");
            st.add("mtrecipient", null, r);
        }
        for (Map<String, String> row : st.table("mttransfers")) {
            Map<String, Object> c = sender(st, row.get("CM")), r = null;
            for (Map<String, Object> x : recipients(st, row.get("CM"))) if (x.get("RACNO").equals(row.get("RACNO"))) r = x;
            Map<String, Object> t = st.add("mttransfer", st.member(row.get("MOBILE")), Reply.row("CM", row.get("CM"),
                    "CNM", c.get("CNM"), "RNO", str(r, "NO"), "RNM", r.get("RNM"), "RMNO", r.get("RMNO"), "RBNM", r.get("RBNM"),
                    "RACNO", r.get("RACNO"), "AMOUNT", row.get("AMOUNT"), "CHARGE", row.get("CHARGE"), "MODE", row.get("MODE"),
                    "STATUS", row.get("STATUS"), "REMARK", "Failed".equals(row.get("STATUS")) ? "Beneficiary bank not responding" : "Bank ref " + (100000000 + st.next()),
                    "LAT", "", "LONG", ""));
            LocalDateTime when = LocalDateTime.now().minusDays(Long.parseLong(row.get("DAYSAGO")));
            t.put("DATE", State.DAY.format(when));
            t.put("TIME", State.STAMP.format(when));
        }
    }

    // ---- senders and recipients

    private static Map<String, Object> sender(State st, String cm) {
        for (Map<String, Object> c : st.records("mtsender")) if (cm.equals(c.get("CM"))) return c;
        return null;
    }

    private static Map<String, Object> verifiedSender(State st, Req req) {
        Map<String, Object> c = sender(st, req.get("CM"));
        if (c == null) throw new Fail("Sender " + req.get("CM") + " is not registered");
        if (!"0".equals(c.get("CST"))) throw new Fail("Sender " + req.get("CM") + " is not verified");
        return c;
    }

    /** The sender's recipients that are not deleted, oldest first. */
    private static List<Map<String, Object>> recipients(State st, String cm) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : st.records("mtrecipient"))
            if (cm.equals(r.get("CM")) && !"1".equals(r.get("DELETED"))) out.add(r);
        return out;
    }

    /** The request's recipient RNO of the sender CM. */
    private static Map<String, Object> recipient(State st, Req req) {
        verifiedSender(st, req);
        for (Map<String, Object> r : recipients(st, req.get("CM")))
            if (str(r, "NO").equals(req.get("RNO"))) return r;
        throw new Fail("Recipient " + req.get("RNO") + " not found for sender " + req.get("CM"));
    }

    /** The recipient of a charge quote or transfer: verified, the mode open to it and the amount within the limit. */
    private static Map<String, Object> transferRecipient(State st, Req req) {
        Map<String, Object> r = recipient(st, req);
        if (!"1".equals(r.get("OVS"))) throw new Fail("Recipient " + r.get("RNM") + " is not verified");
        String mode = req.get("MODE");
        if (!mode.equals("1") && !mode.equals("2")) throw new Fail("Invalid transfer mode");
        if (mode.equals("2") && Integer.valueOf(0).equals(r.get("IIS")))
            throw new Fail("IMPS is not available for " + r.get("RBNM") + ", use NEFT");
        double amount = req.dbl("AMT");
        if (amount <= 0) throw new Fail("Invalid amount");
        double remaining = limit(st) - used(st, req.get("CM"));
        if (amount > remaining) throw new Fail("Amount exceeds the sender's remaining limit of Rs " + State.money(remaining));
        return r;
    }

    private static Object recpField(State st, String cm) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : recipients(st, cm))
            rows.add(Reply.row("RNO", str(r, "NO"), "RID", "B" + r.get("NO"), "RNM", r.get("RNM"), "RMNO", r.get("RMNO"),
                    "RBNM", r.get("RBNM"), "RIFSC", r.get("RIFSC"), "RACNO", r.get("RACNO"),
                    "OVS", Integer.parseInt(str(r, "OVS")), "IIS", r.get("IIS")));
        return rows.size() == 1 ? rows.get(0) : rows;
    }

    /** A recipient call's reply: the message, the recipient it was about, whether an OTP is needed, the recipients. */
    private static Reply recpReply(State st, String cm, Map<String, Object> r, int otpRequired, String msg) {
        return Reply.mrresp(Reply.row("STMSG", msg, "RNO", str(r, "NO"), "ROTP", otpRequired, "RECP", recpField(st, cm)));
    }

    private static Map<String, String> bank(State st, String ifsc) {
        if (ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))
            for (Map<String, String> b : st.table("mtbanks")) if (b.get("CODE").equals(ifsc.substring(0, 4))) return b;
        throw new Fail("Invalid IFSC code " + ifsc);
    }

    // ---- OTPs

    /** Sends (records) a new OTP; earlier unused ones of the same sender/recipient lapse. */
    private static void otp(State st, String cm, String rno, String purpose) {
        for (Map<String, Object> o : st.records("mtotp"))
            if (cm.equals(o.get("CM")) && rno.equals(o.get("RNO"))) o.put("USED", "1");
        st.add("mtotp", null, Reply.row("CM", cm, "RNO", rno, "PURPOSE", purpose, "OTP", String.valueOf(100000 + RANDOM.nextInt(900000)), "USED", "0"));
    }

    private static Map<String, Object> pending(State st, String cm, String rno, String purpose) {
        Map<String, Object> found = null;
        for (Map<String, Object> o : st.records("mtotp"))
            if (cm.equals(o.get("CM")) && rno.equals(o.get("RNO")) && "0".equals(o.get("USED"))
                    && (purpose == null || purpose.equals(o.get("PURPOSE")))) found = o;
        return found;
    }

    /** The pending OTP of the request's OTP tag; Fail when none is pending or it differs. */
    private static Map<String, Object> check(State st, Req req, String rno, String purpose) {
        Map<String, Object> o = pending(st, req.get("CM"), rno, purpose);
        if (o == null) throw new Fail("No OTP is pending, ask for a new OTP");
        if (req.get("OTP").isEmpty() || !o.get("OTP").equals(req.get("OTP"))) throw new Fail("Invalid OTP");
        o.put("USED", "1");
        return o;
    }

    // ---- transfers

    private static double limit(State st) {
        return Double.parseDouble(st.table("mtconfig").get(0).get("LIMIT"));
    }

    /** What the sender sent this month (successful transfers). */
    private static double used(State st, String cm) {
        String month = State.DAY.format(LocalDate.now()).substring(0, 7);
        double used = 0;
        for (Map<String, Object> t : st.records("mttransfer"))
            if (cm.equals(t.get("CM")) && "Success".equals(t.get("STATUS")) && str(t, "DATE").startsWith(month))
                used += Double.parseDouble(str(t, "AMOUNT"));
        return used;
    }

    private static double charge(State st, double amount, String mode) {
        for (Map<String, String> c : st.table("mtcharges"))
            if (c.get("MODE").equals(mode))
                return Math.max(Double.parseDouble(c.get("MINIMUM")), Math.round(amount * Double.parseDouble(c.get("PERCENT"))) / 100.0);
        throw new Fail("Invalid transfer mode");
    }

    private static Map<String, Object> transfer(State st, Member m, String tid) {
        if (tid.isEmpty()) throw new Fail("TRN ID missing");
        for (Map<String, Object> t : st.records("mttransfer", m)) if (str(t, "NO").equals(tid)) return t;
        throw new Fail("No transaction found with TRN ID " + tid);
    }

    private static String inquiry(State st, Req req) {
        Map<String, Object> t = transfer(st, req.member(), req.get("TID"));
        return "TRN ID " + t.get("NO") + " of " + t.get("TIME") + ": Rs " + t.get("AMOUNT") + " to " + t.get("RNM") + " ("
                + t.get("RBNM") + " A/c " + t.get("RACNO") + ") by " + t.get("MODE") + " - " + t.get("STATUS");
    }

    // ---- values

    private static void mobile(String v, String what) {
        if (!v.matches("[6-9]\\d{9}")) throw new Fail("Invalid " + what);
    }

    private static LocalDate date(String v, String what) {
        try {
            return LocalDate.parse(v, DMY);
        } catch (Exception e) {
            throw new Fail("Invalid " + what);
        }
    }

    private static String str(Map<String, Object> r, String key) {
        Object v = r == null ? null : r.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
