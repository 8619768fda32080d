package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

/**
 * The end of a login: the user, or the error.
 */
public interface LoginListener {
    void onSuccess(UserInfo user);

    void onFail(Error error);
}
