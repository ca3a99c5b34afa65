// Server stand-in (the app's real server cannot be had): reply helpers for handlers.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    final Map<String, Object> mrresp;

    private Reply(Map<String, Object> mrresp) {
        this.mrresp = mrresp;
    }

    /** A reply with MRRESP-level keys (e.g. STMSG plus BDETAILS); STCODE 0 is put first when absent. */
    public static Reply mrresp(Map<String, ?> keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (!keys.containsKey("STCODE")) m.put("STCODE", 0);
        m.putAll(keys);
        return new Reply(m);
    }

    /** The STMSG for a list: one row as an object, several as an array, none as Fail("No Record Found"). */
    public static Object rows(List<?> rows) {
        if (rows.isEmpty()) throw new Fail("No Record Found");
        return rows.size() == 1 ? rows.get(0) : rows;
    }

    /** An ordered map from key, value, key, value, ... */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
