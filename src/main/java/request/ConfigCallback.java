package request;

/**
 * Result of a ticket request.
 */
public interface ConfigCallback {
    void onStart();

    void onSuccess(String ticket);

    void onError(int error);
}
