/*
 * Receives a login's outcome: a failure message, the completed OAuth response, or cancellation.
 */
package vng.com.gtsdk.listener;

import com.zing.zalo.zalosdk.oauth.OauthResponse;

public interface ZaloLoginListener {
	void onFailed(String msg);
	void onComplete(OauthResponse response);
	void onCancel();
}
