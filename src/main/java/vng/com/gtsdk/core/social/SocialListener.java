package vng.com.gtsdk.core.social;

/**
 * The answer of a social call.
 */
public interface SocialListener<T> {
    void onSuccess(T result);

    void onFail(String message);

    void onCancel();
}
