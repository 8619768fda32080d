package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

/**
 * A login channel: create logs a user in, updateSession renews a stored user's session. Both
 * answer on the listener.
 */
public abstract class LoginAdapter {

    protected LoginListener listener;

    public void create(LoginListener listener) {
        this.listener = listener;
    }

    public void updateSession(UserInfo info, LoginListener listener) {
        this.listener = listener;
    }
}
