/*
 * Drives each sign-in channel from the login screen that SdkTestCase opens, and checks the
 * UserInfo handed to the game, the renewal of a stored user, and the alert on each failing path.
 * The channel SDKs and servers answer from static fields set before a tap:
 * LoginManager.nextAnswer, ZaloSDK.Instance.nextErrorCode and nextErrorMessage,
 * GraphRequest.account and UserServer's accounts. setUpGame resets several of these before each
 * test.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import org.junit.Test;

import stub.Host;
import stub.UserServer;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtloginkit.ViewController.LoginViewController;
import vng.com.gtsdk.gtzalokit.social.GTZaloSocial;
import vng.com.gtsdk.gtzingkit.ViewController.ZingLoginViewController;

public class ChannelLoginTest extends SdkTestCase {

    @Test
    public void facebookLogsInWithItsProfile() throws Exception {
        UserInfo fb = loginWith("Facebook");

        // A Facebook login yields type 1; the Zalo test below expects 2, the account form 4.
        assertEquals(1, fb.type);
        assertEquals("100001", fb.socialId);
        assertEquals("Stand-in Facebook User", fb.displayName);
        assertEquals("tfb-100001", fb.tokenForBusiness);
        assertEquals("fb.user@example.com", fb.email);
    }

    @Test
    public void zaloLogsInAndKeepsTheGraphToken() throws Exception {
        UserInfo zalo = loginWith("Zalo");

        assertEquals(2, zalo.type);
        assertEquals("200001", zalo.socialId);
        assertEquals("Stand-in Zalo User", zalo.displayName);
        // The Zalo OAuth code is kept statically in GTZaloSocial.token after login.
        assertEquals("zalo-code-200001", GTZaloSocial.token.getToken());
    }

    @Test
    public void zingLogsInThroughItsFormAndIsRemembered() throws Exception {
        // The account is registered with the md5 of its password, and the form is then filled with
        // the plain password.
        UserServer.addZingAccount("zinguser", Utils.md5("pass123"));
        ViewGroup buttons = openLogin();
        button(buttons, "Zing ID").performClick();
        submitZing("zinguser", "pass123");
        // openLogin returns once the buttons show, so this form login is awaited separately.
        Host.await(() -> user != null);

        assertEquals(4, user.type);
        assertEquals("zinguser", user.displayName);
        // A null currentActivity shows that the SDK screen closed after success.
        assertNull(MainActivity.currentActivity);

        user.logout();
        button(openLogin(), "Zing ID").performClick();
        // After logout and reopening, the form is the second controller, above the login screen,
        // and its account field is pre-filled with the last account used.
        View form = MainActivity.controllers.get(1).view;
        assertEquals("zinguser", ((EditText) form.findViewById(R.id.txtAccount)).getText().toString());
    }

    @Test
    public void storedZaloUserIsRenewed() throws Exception {
        UserInfo first = loginWith("Zalo");
        // With a stored Zalo user, opening the login screen renews it without a tap: same userId,
        // new sessionId.
        openLogin();

        assertEquals(first.userId, user.userId);
        assertEquals(2, user.type);
        assertNotEquals(first.sessionId, user.sessionId);
    }

    @Test
    public void facebookCancelAndMissingFieldFailTheLogin() throws Exception {
        LoginManager.nextAnswer = LoginManager.CANCEL;
        ViewGroup buttons = openLogin();
        button(buttons, "Facebook").performClick();
        // pressAlert clears the latest dialog, so the next alertMessage waits for a new alert.
        assertEquals("The Facebook login was cancelled.", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);

        LoginManager.nextAnswer = null;
        // Without token_for_business in the graph reply, the login fails with its own alert;
        // setUpGame puts the field back for the next test.
        GraphRequest.account.remove("token_for_business");
        button(buttons, "Facebook").performClick();
        assertEquals("Get facebook token for business fail", alertMessage());
        assertNull(user);
    }

    @Test
    public void zaloCancelCodesAgainstOtherCodes() throws Exception {
        ViewGroup buttons = openLogin();
        // Both codes must give the same cancel alert.
        for (int code : new int[]{-1111, -1114}) {
            ZaloSDK.Instance.nextErrorCode = code;
            button(buttons, "Zalo").performClick();
            assertEquals("The Zalo login was cancelled.", alertMessage());
            pressAlert(AlertDialog.BUTTON_POSITIVE);
        }
        // Any other code shows the SDK's own error message.
        ZaloSDK.Instance.nextErrorCode = -1001;
        ZaloSDK.Instance.nextErrorMessage = "Zalo is not installed.";
        button(buttons, "Zalo").performClick();
        assertEquals("Zalo is not installed.", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);

        ZaloSDK.Instance.nextErrorMessage = null;
        button(buttons, "Zalo").performClick();
        assertEquals("// TODO: ZALO message error", alertMessage());
        assertNull(user);
    }

    @Test
    public void zingFormChecksItsFieldsAndThePassword() throws Exception {
        UserServer.addZingAccount("zinguser", Utils.md5("pass123"));
        ViewGroup buttons = openLogin();
        button(buttons, "Zing ID").performClick();

        // Each row is account, password and the alert expected after submitting them.
        String[][] cases = {
                {"", "", "Please enter your Zing ID and password."},
                {"", "pass123", "Please enter your Zing ID."},
                {"zinguser", "", "Please enter your password."},
                {"zinguser", "wrong", "Wrong Zing ID or password."}};
        for (String[] form : cases) {
            submitZing(form[0], form[1]);
            assertEquals(form[2], alertMessage());
            pressAlert(AlertDialog.BUTTON_POSITIVE);
            // After each refused submit, the view that hubShown checks must not be showing.
            assertEquals(false, hubShown());
        }
        assertNull(user);

        // Back pops the form, leaving LoginViewController on top.
        MainActivity.currentActivity.findViewById(R.id.btnBack).performClick();
        assertSame(LoginViewController.class, MainActivity.controllers.get(MainActivity.controllers.size() - 1).getClass());
    }

    @Test
    public void refusedFacebookRenewalLogsOut() throws Exception {
        // A stored Facebook user with an id the user server answers as unknown, plus a current
        // access token with the same string, so opening the login screen attempts a renewal that
        // is refused.
        GTSDK.shared.gameActivity = game;
        UserInfo stranger = new UserInfo();
        stranger.userId = "9999";
        stranger.oauthen = "fb-token";
        stranger.type = 1;
        stranger.save();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));

        openLogin();
        assertEquals("Unknown user, please log in again.", alertMessage());
        // Refusal deletes the stored type-1 user and clears the Facebook access token.
        assertNull(UserInfo.loadUserWithType(1));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    private void submitZing(String account, String password) {
        // Fills and submits the topmost controller, so the form must already be open.
        ZingLoginViewController form = (ZingLoginViewController) MainActivity.controllers.get(MainActivity.controllers.size() - 1);
        ((EditText) form.view.findViewById(R.id.txtAccount)).setText(account);
        ((EditText) form.view.findViewById(R.id.txtPassword)).setText(password);
        form.view.findViewById(R.id.btnLogin).performClick();
    }
}
