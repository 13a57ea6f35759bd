package netrequest;

/**
 * The outcome of a check request: the response text, or an error code and message.
 */
public interface NetworkCallback {
    void onError(int code, String message);

    void onSuccess(String data);
}
