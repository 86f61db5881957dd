package common;

/** The result of a connection attempt: SUCCESS, or a failure with its error code. */
public final class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(0);

    public final int errorCode;

    public ResultCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Zero means success; any other code, negative included, is failure.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }
}
