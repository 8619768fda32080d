/*
 * Callback for a social task: failure with a code and message, a JSON result, or cancellation.
 */
package vng.com.gtsdk.listener;

import org.json.JSONObject;

public interface SocialTaskCompleted {
	void onFailure(String errorCode,String errorMessage);
	void onComplete(JSONObject result);
	void onCancel();
}
