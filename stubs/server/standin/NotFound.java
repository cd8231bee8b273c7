package standin;

/**
 * A path the server does not answer: HTTP 404.
 */
class NotFound extends RuntimeException {

    NotFound(String path) {
        super(path);
    }
}
