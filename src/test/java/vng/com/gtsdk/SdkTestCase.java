/*
 * Base of the Robolectric tests. Before each test it starts the local servers, clears
 * MainActivity's static controllers and current activity, fills GTSDK.shared.gameInfo, resets
 * static answers of LoginManager, AccessToken, GraphRequest, ZaloSDK, GTZaloSocial and ZmpService,
 * and builds a fresh game Activity. Subclasses drive the SDK through openLogin and loginWith, find
 * login buttons by title, and read or press the latest alert. user is the last UserInfo the login
 * listener received.
 */
package vng.com.gtsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Host;
import stub.StubServers;
import vn.zg.py.zmpsdk.ZmpService;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtzalokit.social.GTZaloSocial;

/** A game's activity with the SDK set up, the stand-ins emptied, and what a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected Activity game;
    protected UserInfo user;

    @Before
    public void setUpGame() throws Exception {
        StubServers.start();
        // MainActivity keeps static state, which would otherwise carry over from the previous
        // test.
        MainActivity.currentActivity = null;
        MainActivity.controllers.clear();
        GTSDK.shared.gameInfo.gameID = "demo";
        GTSDK.shared.gameInfo.secrectKey = "secret";
        GTSDK.shared.gameInfo.gameVersion = "1.0";
        GTSDK.shared.gameInfo.paymentPrivateKey = "payment-key";
        GTSDK.shared.gameInfo.paymentAppID = "42";
        LoginManager.nextAnswer = null;
        AccessToken.setCurrentAccessToken(null);
        // Restored here because ChannelLoginTest removes this field.
        GraphRequest.account.put("token_for_business", "tfb-100001");
        ZaloSDK.Instance.nextErrorCode = 0;
        ZaloSDK.Instance.unauthenticate();
        GTZaloSocial.token = null;
        // UNPAID is the default, so payments fail unless a test sets another answer.
        ZmpService.nextAnswer = ZmpService.Answer.UNPAID;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the login screen as a game does and waits for its buttons or the renewed user. */
    protected ViewGroup openLogin() throws Exception {
        // Cleared so the wait below sees only a user from this call.
        user = null;
        GTSDK.shared.login(game, new LoginListener() {
            @Override
            public void onSuccess(UserInfo info) {
                user = info;
            }

            @Override
            public void onFail(Error e) {
                // A failure throws instead of setting user, so failing paths are checked through
                // alerts.
                throw new AssertionError("the login screen hands the game only a user", e);
            }
        });
        // The buttons layout is taken from the first controller before the activity is launched.
        ViewGroup buttons = MainActivity.controllers.get(0).view.findViewById(R.id.layoutLoginButtons);
        Host.launch(game);
        // && binds tighter than ||, so this waits for a renewed user, or for buttons with the hub
        // view hidden.
        Host.await(() -> user != null || buttons.getChildCount() > 0 && !hubShown());
        return buttons;
    }

    /** Logs in from the login screen through the channel's button. */
    protected UserInfo loginWith(String title) throws Exception {
        button(openLogin(), title).performClick();
        Host.await(() -> user != null);
        return user;
    }

    protected static Button button(ViewGroup buttons, String title) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Every child of the layout is cast to Button, so another view type there throws
            // ClassCastException.
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                return button;
            }
        }
        throw new AssertionError("no button " + title);
    }

    protected static boolean hubShown() {
        // Reads child 1 of the first child of the SDK activity's content root; currentActivity
        // must be non-null.
        ViewGroup root = MainActivity.currentActivity.findViewById(android.R.id.content);
        return ((ViewGroup) root.getChildAt(0)).getChildAt(1).isShown();
    }

    /** The message of the alert on screen, once one shows. */
    protected static String alertMessage() throws Exception {
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the alert on screen. */
    protected static void pressAlert(int which) throws Exception {
        alertMessage();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Clearing the latest dialog makes the next alertMessage wait for a new alert. Idling the
        // main looper runs work that the button's action posted.
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
