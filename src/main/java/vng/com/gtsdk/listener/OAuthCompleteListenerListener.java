/*
 * Adapts the OAuth callbacks onto a ZaloLoginListener. Error codes -1114 and -1111 become
 * onCancel, and any other code becomes onFailed with the given message, or a fixed fallback text
 * when that message is null or empty. A completed response is passed through to onComplete
 * unchanged.
 */
package vng.com.gtsdk.listener;

import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.OauthResponse;

public class OAuthCompleteListenerListener extends OAuthCompleteListener {
	
	private ZaloLoginListener mZaloLoginListener;
	
	public OAuthCompleteListenerListener(ZaloLoginListener listener) {
		mZaloLoginListener = listener;
	}
	
	@Override
	public void onAuthenError(int errorCode, String message) {
		switch(errorCode) {
			case -1114:
			case -1111:
			{
				mZaloLoginListener.onCancel();
			}
			break;
			default:
			{
				// If don't have the message error -> show default message
	    		if (message == null || message.length() == 0)
	    			message = "// TODO: ZALO message error";
	    			                    		
	    		mZaloLoginListener.onFailed(message);
			}
			break;
		}
		
	}
	
	@Override
	public void onGetOAuthComplete(OauthResponse response) {
		mZaloLoginListener.onComplete(response);
	}

}
