// Server stand-in (the app's real server cannot be had): DTH activation (recharge/DTHActivation_connection) and member
// registration (register/RegistrationActivity). Box types, connection types, languages and offers of each DTH
// operator come from the data.txt sections [dthboxes], [dthconnections], [dthlanguages], [dthoffers]; groups and
// schemes from [groups] and [schemes]. A booking debits the offer amount times the connections and is recorded as a
// "recharge" record; a registration adds the member under the one whose MEMBERID is REGBY.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AreaDthReg {
    private AreaDthReg() {
    }

    static void register(StubServer s) {
        State st = s.state();

        s.on("DAGBCL", req -> {
            req.member();
            String sid = dth(st, req.get("SID")).get("SERVICEID");
            return Reply.row("BTL", Reply.rows(rows(st, "dthboxes", sid, "BTID", "BTNM")),
                    "CTL", Reply.rows(rows(st, "dthconnections", sid, "CTID", "CTNM")),
                    "LGL", Reply.rows(rows(st, "dthlanguages", sid, "LID", "LNM")));
        });

        s.on("DAGOL", req -> {
            req.member();
            String sid = dth(st, req.get("SID")).get("SERVICEID");
            List<Object> out = new ArrayList<>();
            for (Map<String, String> o : st.table("dthoffers"))
                if (o.get("SID").equals(sid) && o.get("BTID").equals(req.get("BTID")) && o.get("CTID").equals(req.get("CTID")))
                    out.add(Reply.row("OID", o.get("OID"), "ONM", o.get("ONM"), "AMT", o.get("AMT"), "RTD", o.get("RTD")));
            if (out.isEmpty()) throw new Fail("No offer for this box and connection type");
            return Reply.rows(out);
        });

        s.on("DATR", req -> {
            Member m = req.member();
            String sid = dth(st, req.get("SID")).get("SERVICEID");
            Map<String, String> offer = null;
            for (Map<String, String> o : st.table("dthoffers"))
                if (o.get("SID").equals(sid) && o.get("OID").equals(req.get("OID"))) offer = o;
            if (offer == null || !offer.get("BTID").equals(req.get("BTID")) || !offer.get("CTID").equals(req.get("CTID")))
                throw new Fail("Select a valid offer");
            if (!has(st, "dthlanguages", sid, "LID", req.get("LID"))) throw new Fail("Select a valid language");
            if (!req.get("TC").matches("[1-5]")) throw new Fail("Select the number of connections");
            for (String tag : new String[]{"FN", "LN", "ADR", "CITY"})
                if (req.get(tag).isEmpty()) throw new Fail("Enter the customer's details");
            if (!req.get("CM").matches("[6-9][0-9]{9}")) throw new Fail("Invalid mobile number " + req.get("CM"));
            if (!req.get("PC").matches("[1-9][0-9]{5}")) throw new Fail("Invalid pincode");
            if (!has(st, "states", null, "STID", req.get("STID"))) throw new Fail("Select the state");
            double amount = Double.parseDouble(offer.get("AMT")) * Integer.parseInt(req.get("TC"));
            synchronized (m) {
                if (m.balance < amount) throw new Fail("Insufficient balance");
                m.balance -= amount;
            }
            Map<String, Object> r = st.recordRecharge(m, Reply.row("SERVICEID", sid, "CUSTNO", req.get("CM"),
                    "AMOUNT", amount, "RTDP", offer.get("RTD"), "OPRID", "DA" + st.next(), "BTID", req.get("BTID"),
                    "CTID", req.get("CTID"), "LID", req.get("LID"), "OID", offer.get("OID"), "TC", req.get("TC"),
                    "CNAME", req.get("FN") + " " + req.get("LN"), "ADDRESS", req.get("ADR"), "CITY", req.get("CITY"),
                    "PC", req.get("PC"), "STID", req.get("STID"), "EMAIL", req.get("CE")));
            return "DTH connection booked for " + r.get("CNAME") + ": " + offer.get("ONM") + " x " + req.get("TC")
                    + ", Rs " + r.get("AMOUNT") + " debited. Txn No " + r.get("NO");
        });

        s.on("GGL", req -> {
            req.member();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> g : st.table("groups"))
                out.add(Reply.row("GROUPID", Integer.parseInt(g.get("GROUPID")), "GROUPNAME", g.get("GROUPNAME")));
            return Reply.rows(out);
        });

        s.on("GMSL", req -> {
            req.member();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : st.table("schemes"))
                if (req.get("SCMFOR").isEmpty() || c.get("SCMFOR").equals(req.get("SCMFOR")))
                    out.add(Reply.row("SCMID", Integer.parseInt(c.get("SCMID")), "SCMNAME", c.get("SCMNAME")));
            return Reply.rows(out);
        });

        s.on("MREG", req -> {
            Member by = req.get("REGBY").matches("[0-9]+") ? st.byId(Integer.parseInt(req.get("REGBY"))) : null;
            if (by == null) throw new Fail("Invalid credentials");
            for (String tag : new String[]{"FIRM", "FNAME", "LNAME"})
                if (req.get(tag).isEmpty()) throw new Fail("Enter " + tag.toLowerCase());
            if (!req.get("MOBILE").matches("[6-9][0-9]{9}")) throw new Fail("Invalid mobile number " + req.get("MOBILE"));
            if (!req.get("EMAIL").isEmpty() && !req.get("EMAIL").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new Fail("Invalid email id");
            if (!req.get("PC").matches("[1-9][0-9]{5}")) throw new Fail("Invalid pincode");
            if (!has(st, "groups", null, "GROUPID", req.get("GROUPID"))) throw new Fail("Select a valid group");
            if (!has(st, "patterns", null, "PATTERNID", req.get("PATTERNID"))) throw new Fail("Select a valid pattern");
            if (!has(st, "states", null, "STID", req.get("STID"))) throw new Fail("Select a valid state");
            String scheme = req.get("SCMID");
            if (!scheme.isEmpty() && !scheme.equals("null") && !has(st, "schemes", null, "SCMID", scheme))
                throw new Fail("Select a valid scheme");
            int rtLevel = Integer.parseInt(AreaBase.company(st).get("RTLEVEL"));
            Member m = new Member();
            m.mobile = req.get("MOBILE");
            m.firm = req.get("FIRM");
            m.firstName = req.get("FNAME");
            m.lastName = req.get("LNAME");
            m.type = Math.min(by.type + 1, rtLevel);
            m.parentId = by.id;
            m.password = "pw" + st.next();
            m.pin = String.valueOf(1000 + st.next() % 9000);
            m.props.put("EMAIL", req.get("EMAIL"));
            m.props.put("PINCODE", req.get("PC"));
            m.props.put("STATEID", req.get("STID"));
            m.props.put("GROUPID", req.get("GROUPID"));
            m.props.put("PATTERNID", req.get("PATTERNID"));
            m.props.put("SCMID", scheme.equals("null") ? "" : scheme);
            m.props.put("PAN", req.get("PANNO"));
            m.props.put("AADHAR", req.get("AADHARNO"));
            st.addMember(m);
            return "Member " + m.name() + " registered with code " + m.code + ". Login details are sent to " + m.mobile;
        });
    }

    /** The [services] row of a DTH operator (SERVICETYPE 2), else Fail. */
    private static Map<String, String> dth(State st, String sid) {
        Map<String, String> svc = st.service(sid);
        if (svc == null || !"2".equals(svc.get("SERVICETYPE"))) throw new Fail("Select a DTH operator");
        return svc;
    }

    /** The rows of section for operator sid as {idKey, nameKey}. */
    private static List<Object> rows(State st, String section, String sid, String idKey, String nameKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : st.table(section))
            if (r.get("SID").equals(sid)) out.add(Reply.row(idKey, r.get(idKey), nameKey, r.get(nameKey)));
        return out;
    }

    /** Whether section has a row with key = value (and SID = sid when sid is not null). */
    private static boolean has(State st, String section, String sid, String key, String value) {
        for (Map<String, String> r : st.table(section))
            if ((sid == null || sid.equals(r.get("SID"))) && r.get(key).equals(value)) return true;
        return false;
    }
}
