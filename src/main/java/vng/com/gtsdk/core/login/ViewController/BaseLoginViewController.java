/*
 * Shows the login screen's channel buttons and acts as the listener of every login. getBootstrap
 * asks the user server which channel ids are on, adds a button for each enabled channel in
 * s_loginChannels and looks for stored users of those channels. If one is found, its channel's
 * adapter renews the session with the buttons hidden; otherwise the buttons stay for the user to
 * choose. A click creates that channel's adapter and calls create. Both kinds of login answer
 * through onSuccess, which closes the SDK's screens and hands the user to the game, or through
 * onFail, which shows the buttons and an alert.
 */
package vng.com.gtsdk.core.login.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.UserRequest;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * The login screen: a button for each channel that the user server turns on for the game. It is
 * the listener of every login and hands the user to the game.
 */
public class BaseLoginViewController extends ViewController implements LoginListener {

    /**
     * Must be filled before getBootstrap runs; its order sets the order of the buttons.
     */
    public static LoginInfo[] s_loginChannels = null;

    private final LinearLayout buttons;

    public BaseLoginViewController(int layout) {
        super(layout);
        buttons = view.findViewById(R.id.layoutLoginButtons);
    }

    /**
     * Asks the user server which channels are on, shows their buttons and renews the stored user
     * of an enabled channel, the latest one when there are several.
     */
    protected void getBootstrap() {
        // The hub stays up until onFail or hideHud runs, or until onSuccess closes the screens
        // after a renewal.
        GTSDK.shared.showHub();
        String gameID = GTSDK.shared.gameInfo.gameID;
        String timestamp = Utils.getTimeStamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("gameID", gameID);
        params.put("timestamp", timestamp);
        // sig is the md5 of gameID, then the timestamp, then the game's secret key, joined without
        // separators: for gameID "demo" and timestamp "100" it hashes "demo100" followed by the
        // key.
        params.put("sig", UserRequest.sign(new String[]{gameID, timestamp}));
        params.put("ver", UserRequest.version("1.2.3"));

        Request.get(Utils.getUserURL() + "/api/login/bootstrap", params, new RequestListener() {
            @Override
            public void success(JSONObject object) {
                // Any returnCode other than 1, including a missing one (read as 0), goes to onFail
                // with the server's message.
                if (object.optInt("returnCode") != 1) {
                    onFail(new Error(object.optString("message")));
                    return;
                }
                JSONArray enabled = object.optJSONObject("data").optJSONArray("channels");
                UserInfo stored = null;
                LoginInfo storedChannel = null;
                // Looping over the local channels first keeps their order; enabled ids with no
                // local channel are skipped, and an id listed twice adds two buttons.
                for (LoginInfo info : s_loginChannels) {
                    for (int i = 0; i < enabled.length(); i++) {
                        if (enabled.optInt(i) == info.id) {
                            addButton(info);
                            UserInfo user = UserInfo.loadUserWithType(info.id);
                            // Strictly greater keeps the earlier channel on a tie: stored times of
                            // 50 and 80 pick the one with 80.
                            if (user != null && (stored == null || user.lastupdateSession > stored.lastupdateSession)) {
                                stored = user;
                                storedChannel = info;
                            }
                        }
                    }
                }
                if (stored != null) {
                    buttons.setVisibility(View.GONE);
                    createAdapter(storedChannel).updateSession(stored, BaseLoginViewController.this);
                } else {
                    // With no stored user only the hub goes away; the buttons stay visible.
                    GTSDK.shared.hideHud();
                }
            }

            @Override
            public void fail(Error error) {
                onFail(error);
            }
        });
    }

    private void addButton(final LoginInfo info) {
        Button button = new Button(Utils.getActivity());
        button.setText(info.title);
        button.setTextColor(Utils.getActivity().getResources().getColor(info.textColor));
        button.setBackgroundResource(info.background);
        button.setCompoundDrawablesWithIntrinsicBounds(info.icon, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAdapter adapter = createAdapter(info);
                if (adapter != null) {
                    adapter.create(BaseLoginViewController.this);
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private LoginAdapter createAdapter(LoginInfo info) {
        try {
            // info.adapter is resolved as a class in vng.com.gtsdk.login.adapter and built through
            // its public no-argument constructor; any failure goes to throwException, which throws
            // a RuntimeException.
            return (LoginAdapter) Class.forName("vng.com.gtsdk.login.adapter." + info.adapter).newInstance();
        } catch (Exception e) {
            Utils.throwException(e);
            return null;
        }
    }

    @Override
    public void onSuccess(UserInfo user) {
        // The screens are closed before the game is told, so currentActivity is already null; a
        // login or pay made from the game's callback starts a fresh MainActivity.
        LoginListener game = GTSDK.shared.loginListener;
        GTSDK.shared.close();
        game.onSuccess(user);
    }

    @Override
    public void onFail(Error error) {
        // The login screen stays open with its buttons, so the user can pick a channel again.
        GTSDK.shared.hideHud();
        buttons.setVisibility(View.VISIBLE);
        Utils.showAlert(error.getMessage());
    }
}
