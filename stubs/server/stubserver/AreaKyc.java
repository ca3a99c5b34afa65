// Server stand-in (the app's real server cannot be had): KYC upload and AEPS (settlement of the AEPS wallet, the
// parameters the AEPS SDK is started with).
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * MKU  MemberKYCUpload: MCODE (the sender or one of its down-line) + per document a number, a base64 image and its
 *      extension (tags: sRequestClass.getKYCUpload). PAN is required; a document given by number needs its image.
 *      Records kind "kyc" {MCODE, MEMBER (id of the member the documents are for), DOCS, <DOC>NO/<DOC>EXT/<DOC>BYTES,
 *      <DOC>IMG (base64)} and sets the member's prop KYC = "Pending".
 * GBL  GetBankList (TYPE 11): the sender's AEPS settlement banks [aepsbanks] -> {BANKID, BANKNAME, ACNO}.
 * ASR  AEPSSettlementRequest: STYPE 1 wallet / 2 bank, SAMOUNT, BID, ACNO -> {STYPE (name), DPER, DRS, TAMT}
 *      (charges [aepscharges]: DRS = max(SAMOUNT * DPER / 100, MINRS), TAMT = SAMOUNT - DRS).
 * ASCR AEPSSettlementConfirmRequest: same + REMARKS; takes SAMOUNT from the AEPS wallet, credits TAMT to the regular
 *      balance (wallet) or sends it to the bank; records kind "aeps" {AMOUNT, STYPE, ACNO, BANK, REF, STATUS, MSG,
 *      DPER, DRS, TAMT, BID, REMARKS}; reply STMSG (message) + BAL (the AEPS wallet left).
 * AEP  AEPSParameter: {SKT (the time), SK, DK, IID, ACBU, UC, ILU, SN, LNG} from [aepsconfig] and the member's
 *      [aepsusers] row.
 * The AEPS wallets (Member.aepsBalance) start from [aepsusers]; their members' BALANCE carries the wallet after "|".
 */
final class AreaKyc {
    private AreaKyc() {
    }

    /** Document prefix of the MKU tags, and its name in messages. */
    private static final String[][] DOCS = {{"PAN", "PAN Card"}, {"AADHAR", "Aadhaar Card"}, {"DL", "Driving Licence"},
            {"VOTER", "Election Card"}, {"GST", "GST"}};

    static void register(StubServer s) {
        State st = s.state();
        for (Map<String, String> u : st.table("aepsusers")) {
            Member m = st.member(u.get("MOBILE"));
            if (m == null) continue;
            m.aepsBalance = Double.parseDouble(u.get("AEPSBAL"));
            m.aepsWallet = true;
        }

        s.on("MKU", req -> {
            Member m = req.member();
            Member who = req.get("MCODE").isEmpty() ? null : st.byCode(req.get("MCODE"));
            if (who == null || who != m && !isDownline(st, m, who)) throw new Fail("Select a valid member");
            if (req.get("PANNO").isEmpty()) throw new Fail("Enter PAN Card number");
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("MCODE", who.code);
            rec.put("MEMBER", who.id);
            List<String> names = new ArrayList<>();
            for (String[] d : DOCS) {
                String no = req.get(d[0] + "NO");
                String img = req.get(d[0] + "IMG");
                if (no.isEmpty() && img.isEmpty()) continue;
                if (img.isEmpty()) throw new Fail("Upload the image of " + d[1]);
                rec.put(d[0] + "NO", no);
                rec.put(d[0] + "EXT", req.get(d[0] + "EXT"));
                rec.put(d[0] + "BYTES", image(img, d[1]).length);
                rec.put(d[0] + "IMG", img);
                names.add(d[1]);
            }
            if (!req.get("AADHARBIMG").isEmpty()) {
                rec.put("AADHARBEXT", req.get("AADHARBEXT"));
                rec.put("AADHARBBYTES", image(req.get("AADHARBIMG"), "Aadhaar Card back").length);
                rec.put("AADHARBIMG", req.get("AADHARBIMG"));
                names.add("Aadhaar Card back");
            }
            if (names.size() < 2) throw new Fail("Upload Aadhaar Card, Driving Licence, Election Card or GST besides PAN Card");
            rec.put("DOCS", String.join(", ", names));
            st.add("kyc", m, rec);
            who.props.put("KYC", "Pending");
            return "KYC documents of " + who.firm + " (" + who.code + ") uploaded: " + String.join(", ", names)
                    + ". Verification pending.";
        });

        s.on("GBL", req -> Reply.rows(new ArrayList<>(banks(st, req.member()))));

        s.on("ASR", req -> {
            Quote q = quote(st, req);
            return Reply.row("STYPE", q.name, "DPER", State.money(q.dper), "DRS", State.money(q.drs), "TAMT", State.money(q.tamt));
        });

        s.on("ASCR", req -> {
            Quote q = quote(st, req);
            Member m = q.member;
            m.aepsBalance -= q.amount;
            String ref = "AS" + st.next();
            String msg;
            if (q.bank == null) {
                m.balance += q.tamt;
                msg = "Rs. " + State.money(q.tamt) + " settled to your wallet. Ref " + ref;
            } else {
                msg = "Rs. " + State.money(q.tamt) + " sent to " + q.bank.get("BANKNAME") + " a/c " + q.bank.get("ACNO") + ". Ref " + ref;
            }
            st.add("aeps", m, Reply.row("AMOUNT", State.money(q.amount), "STYPE", q.name,
                    "ACNO", q.bank == null ? m.code : q.bank.get("ACNO"), "BANK", q.bank == null ? "Wallet" : q.bank.get("BANKNAME"),
                    "REF", ref, "STATUS", "Success", "MSG", msg, "DPER", State.money(q.dper), "DRS", State.money(q.drs),
                    "TAMT", State.money(q.tamt), "BID", q.bank == null ? "0" : q.bank.get("BANKID"), "REMARKS", req.get("REMARKS")));
            return Reply.mrresp(Reply.row("STMSG", msg, "BAL", State.money(m.aepsBalance)));
        });

        s.on("AEP", req -> {
            Member m = req.member();
            Map<String, String> user = null;
            for (Map<String, String> u : st.table("aepsusers")) if (u.get("MOBILE").equals(m.mobile)) user = u;
            if (user == null || user.get("UC").isEmpty()) throw new Fail("AEPS service is not activated for your account");
            Map<String, String> c = st.table("aepsconfig").get(0);
            return Reply.row("SKT", String.valueOf(System.currentTimeMillis()), "SK", c.get("SK"), "DK", c.get("DK"),
                    "IID", c.get("IID"), "ACBU", req.base() + c.get("CALLBACK"),
                    "UC", user.get("UC"), "ILU", req.base() + c.get("LOGO"), "SN", c.get("SN"), "LNG", c.get("LNG"));
        });
    }

    private static boolean isDownline(State st, Member top, Member m) {
        for (Member p = st.parent(m); p != null && p != m; p = st.parent(p)) if (p == top) return true;
        return false;
    }

    private static byte[] image(String b64, String name) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64);
            if (b.length > 0) return b;
        } catch (IllegalArgumentException ignored) {
        }
        throw new Fail("Invalid image of " + name);
    }

    private static List<Map<String, String>> banks(State st, Member m) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : st.table("aepsbanks"))
            if (b.get("MOBILE").equals(m.mobile))
                out.add(Map.of("BANKID", b.get("BANKID"), "BANKNAME", b.get("BANKNAME"), "ACNO", b.get("ACNO")));
        return out;
    }

    private static final class Quote {
        Member member;
        Map<String, String> bank;
        String name;
        double amount, dper, drs, tamt;
    }

    /** Checks an ASR/ASCR request against the member's AEPS wallet and banks, and works out the charges. */
    private static Quote quote(State st, Req req) {
        Quote q = new Quote();
        q.member = req.member();
        String stype = req.get("STYPE");
        if (!stype.equals("1") && !stype.equals("2")) throw new Fail("Invalid settlement type");
        q.amount = req.dbl("SAMOUNT");
        if (q.amount < 1) throw new Fail("Invalid settlement amount");
        if (q.amount > q.member.aepsBalance + 1e-9)
            throw new Fail("Insufficient AEPS balance (Rs. " + State.money(q.member.aepsBalance) + ")");
        if (stype.equals("2")) {
            for (Map<String, String> b : banks(st, q.member))
                if (b.get("BANKID").equals(req.get("BID")) && b.get("ACNO").equals(req.get("ACNO"))) q.bank = b;
            if (q.bank == null) throw new Fail("Select a registered settlement bank");
        }
        for (Map<String, String> c : st.table("aepscharges")) {
            if (!c.get("STYPE").equals(stype)) continue;
            q.name = c.get("NAME");
            q.dper = Double.parseDouble(c.get("DPER"));
            q.drs = Math.max(Math.round(q.amount * q.dper) / 100.0, Double.parseDouble(c.get("MINRS")));
        }
        q.tamt = q.amount - q.drs;
        if (q.tamt <= 0) throw new Fail("Amount too small to cover the charge of Rs. " + State.money(q.drs));
        return q;
    }
}
