// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

/** An answer with an ErrorCode other than 10000 and the message the app shows. */
public class ApiError extends Exception {

    public static final int TOKEN_EXPIRED = 11001;
    public static final int NEED_CAR = 11002;
    public static final int FAILED = 10002;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiError(String msg) {
        this(FAILED, msg);
    }
}
