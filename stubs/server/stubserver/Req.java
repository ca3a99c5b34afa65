// Server stand-in (the app's real server cannot be had): one parsed request, i.e. the SOAP method and its <MRREQ>.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    private static final Pattern METHOD = Pattern.compile("<(?:[\\w.-]+:)?Body\\b[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)");
    private static final Pattern SREQUEST = Pattern.compile("<(?:[\\w.-]+:)?sRequest\\b[^>]*>(.*?)</(?:[\\w.-]+:)?sRequest>", Pattern.DOTALL);
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|quot|apos|amp);");

    private final String host, method, xml;
    private final State state;

    Req(String host, String body, State state) {
        this.host = host == null ? "127.0.0.1" : host;
        this.state = state;
        if (body.startsWith("sRequest=")) { // the login posts the envelope as a form field
            int amp = body.indexOf('&');
            body = URLDecoder.decode(body.substring(9, amp < 0 ? body.length() : amp), StandardCharsets.UTF_8);
        }
        Matcher m = METHOD.matcher(body);
        method = m.find() ? m.group(1) : "";
        Matcher s = SREQUEST.matcher(body);
        String x = (s.find() ? s.group(1) : body).trim();
        xml = x.startsWith("<![CDATA[") && x.endsWith("]]>") ? x.substring(9, x.length() - 3) : unescape(x);
    }

    public String method() {
        return method;
    }

    public String type() {
        return get("REQTYPE");
    }

    /** "http://host:port" as the app addressed this server. */
    public String base() {
        return "http://" + host;
    }

    /** The text of the first <tag> in the MRREQ, unescaped and trimmed; "" when absent or empty. */
    public String get(String tag) {
        String t = Pattern.quote(tag);
        Matcher m = Pattern.compile("<" + t + "\\s*>(.*?)</" + t + "\\s*>", Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1)).trim() : "";
    }

    /** The tag as a number; Fail("Invalid TAG") when it is not one. */
    public double dbl(String tag) {
        try {
            return Double.parseDouble(get(tag));
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + tag);
        }
    }

    /** The sender: MOBILENO (or UID) whose pin is SMSPWD (or PWD). */
    public Member member() {
        String mobile = get("MOBILENO").isEmpty() ? get("UID") : get("MOBILENO");
        String pin = get("SMSPWD").isEmpty() ? get("PWD") : get("SMSPWD");
        Member m = state.member(mobile);
        if (m == null || pin.isEmpty() || !pin.equals(m.pin)) throw new Fail("Invalid credentials");
        return m;
    }

    static String unescape(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String r = switch (e) {
                case "lt" -> "<";
                case "gt" -> ">";
                case "quot" -> "\"";
                case "apos" -> "'";
                case "amp" -> "&";
                default -> new String(Character.toChars(e.startsWith("#x")
                        ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            };
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }

    @Override
    public String toString() {
        return method + " " + xml;
    }
}
