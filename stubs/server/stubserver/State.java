// Server stand-in (the app's real server cannot be had): the server's state (members, recorded requests) and the
// fixed lists of stubs/server/data.txt.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Record kinds (state.add(kind, member, fields); member = the one who did it; NO, DATE, TIME, MEMBERID, MOBILENO
 * are added to every record):
 *   recharge     recharges and bill payments, written through recordRecharge(member, fields): SERVICEID, SERVICENAME,
 *                SERVICETYPE, OPERATORID, CUSTNO, AMOUNT, STATUS (Success/Pending/Failed/Refunded), OPRID (operator
 *                reference), RTDP (discount %), RTDR (discount Rs). Read by LASTRECH (TRNNO = NO, TRNDATE = TIME).
 *   transfer     balance the member gave a down-line member: TOID (receiver's id), AMOUNT   (GML REFILL)
 *   debit        balance the member took back from a down-line member: FROMID, AMOUNT      (GML DEBIT)
 *   voucher      payment the member received from a down-line member: FROMID, AMOUNT       (GML RECEIVED)
 *   notification TEXT (GNOTL; seeded from [notifications])
 *   callback     one call-back request (GCTCC/CTCR)
 *   login        LOGINLOGID, TOKEN;  loginlog  LID, LAT, LONG, IMEI (UL)
 */
public final class State {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    private final Map<String, List<Map<String, String>>> tables;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private int seq = 1000;

    State() {
        tables = read(dataFile());
        for (Map<String, String> row : table("members")) {
            Member m = new Member(row);
            members.put(m.mobile, m);
        }
    }

    // ---- members

    public synchronized Member member(String mobile) {
        return members.get(mobile);
    }

    public synchronized Member byId(int id) {
        for (Member m : members.values()) if (m.id == id) return m;
        return null;
    }

    public synchronized Member byCode(String code) {
        for (Member m : members.values()) if (m.code.equalsIgnoreCase(code)) return m;
        return null;
    }

    public Member parent(Member m) {
        return byId(m.parentId);
    }

    public synchronized List<Member> children(Member parent) {
        List<Member> out = new ArrayList<>();
        for (Member m : members.values()) if (m.parentId == parent.id && m != parent) out.add(m);
        return out;
    }

    /** Adds a member; gives it the next id and a code "M<id>" when it has none. Fail when the mobile is taken. */
    public synchronized Member addMember(Member m) {
        if (members.containsKey(m.mobile)) throw new Fail("Mobile number already registered");
        if (m.id == 0) for (Member o : members.values()) m.id = Math.max(m.id, o.id + 1);
        if (m.code.isEmpty()) m.code = "M" + (1000 + m.id);
        members.put(m.mobile, m);
        return m;
    }

    // ---- records

    /** A new running number (record numbers, login ids, references). */
    public synchronized int next() {
        return ++seq;
    }

    /** Stores a record of kind for member (may be null): NO, DATE, TIME, MEMBERID, MOBILENO, then fields. */
    public synchronized Map<String, Object> add(String kind, Member member, Map<String, ?> fields) {
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("NO", next());
        r.put("DATE", DAY.format(now));
        r.put("TIME", STAMP.format(now));
        r.put("MEMBERID", member == null ? 0 : member.id);
        r.put("MOBILENO", member == null ? "" : member.mobile);
        r.putAll(fields);
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
        return r;
    }

    /** All records of kind, oldest first. */
    public synchronized List<Map<String, Object>> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, List.of()));
    }

    /** The member's records of kind, oldest first. */
    public synchronized List<Map<String, Object>> records(String kind, Member member) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : records.getOrDefault(kind, List.of()))
            if (String.valueOf(member.id).equals(String.valueOf(r.get("MEMBERID")))) out.add(r);
        return out;
    }

    /** Sum of AMOUNT over owner's records of kind whose key holds other's id. */
    public synchronized double sum(String kind, Member owner, String key, Member other) {
        double total = 0;
        for (Map<String, Object> r : records(kind, owner))
            if (String.valueOf(other.id).equals(String.valueOf(r.get(key))))
                total += Double.parseDouble(String.valueOf(r.get("AMOUNT")));
        return total;
    }

    /**
     * Records a recharge or bill payment of member (kind "recharge"). fields: SERVICEID, CUSTNO, AMOUNT, and
     * optionally STATUS (default Success), OPRID (default ""), RTDP (default the service's DISC), RTDR (default
     * AMOUNT * RTDP / 100) and any extra keys. SERVICENAME, SERVICETYPE and OPERATORID come from [services].
     * Balances are the caller's business.
     */
    public Map<String, Object> recordRecharge(Member member, Map<String, ?> fields) {
        String sid = String.valueOf(fields.get("SERVICEID"));
        Map<String, String> svc = service(sid);
        if (svc == null) throw new Fail("Invalid service " + sid);
        double amount = Double.parseDouble(String.valueOf(fields.get("AMOUNT")));
        double p = Double.parseDouble(fields.containsKey("RTDP") ? String.valueOf(fields.get("RTDP")) : svc.getOrDefault("DISC", "0"));
        Map<String, Object> r = Reply.row("SERVICEID", sid, "SERVICENAME", svc.get("SERVICENAME"),
                "SERVICETYPE", svc.get("SERVICETYPE"), "OPERATORID", svc.get("OPERATORID"), "CUSTNO", "", "STATUS", "Success",
                "OPRID", "", "RTDR", money(amount * p / 100));
        r.putAll(fields);
        r.put("AMOUNT", money(amount));
        r.put("RTDP", money(p));
        return add("recharge", member, r);
    }

    // ---- data.txt

    /** The rows of data.txt section [name]; IllegalStateException when there is no such section. */
    public List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) throw new IllegalStateException("data.txt has no section [" + name + "]");
        return Collections.unmodifiableList(t);
    }

    /** The [services] row of a SERVICEID, or null. */
    public Map<String, String> service(String sid) {
        for (Map<String, String> r : table("services")) if (r.get("SERVICEID").equals(sid)) return r;
        return null;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static Path dataFile() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return Path.of(p);
        List<Path> starts = new ArrayList<>(List.of(Path.of("").toAbsolutePath()));
        try {
            starts.add(Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (Path s : starts)
            for (Path d = s; d != null; d = d.getParent())
                if (Files.isRegularFile(d.resolve("stubs/server/data.txt"))) return d.resolve("stubs/server/data.txt");
        throw new IllegalStateException("stubs/server/data.txt not found (set -Dstubserver.data=...)");
    }

    /** Sections "[name]", each a header line of |-separated column names and rows; # lines are comments. */
    static Map<String, List<Map<String, String>>> read(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, List<Map<String, String>>> out = new LinkedHashMap<>();
        List<Map<String, String>> cur = null;
        String[] cols = null;
        for (String line : lines) {
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                cur = out.computeIfAbsent(t.substring(1, t.length() - 1).strip(), k -> new ArrayList<>());
                cols = null;
            } else if (cur != null) {
                String[] v = t.split("\\|", -1);
                if (cols == null) {
                    cols = v;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) row.put(cols[i].strip(), i < v.length ? v[i].strip() : "");
                cur.add(row);
            }
        }
        return out;
    }
}
