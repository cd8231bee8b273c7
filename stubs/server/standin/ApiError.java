package standin;

/**
 * An answer with a server error code: the envelope carries errorCode and errorMsg, and no data.
 */
class ApiError extends RuntimeException {

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
