package net;

/**
 * The answer of a {@link CityRequest}, on the main thread: the body on success, or the
 * HTTP code (0 when no answer came) and the reason.
 */
public interface CityRequestCallback {
    void onSuccess(String response);

    void onFailure(int code, String error);
}
