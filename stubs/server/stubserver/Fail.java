// Server stand-in (the app's real server cannot be had): an error reply, {"STCODE":code,"STMSG":message}.
package stubserver;

public final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    public Fail(String message) {
        this(1, message);
    }

    public Fail(int code, String message) {
        super(message, null, false, false);
        this.code = code;
    }
}
