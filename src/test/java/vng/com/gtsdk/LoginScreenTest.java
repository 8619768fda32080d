/*
 * Covers the login screen's guest path and its edges. These are a guest login that closes the SDK,
 * silent renewal of a stored guest, a refused renewal, a connection failure, and a channel whose
 * adapter class cannot be loaded. A last test checks Request's error-status handling directly
 * against the local server.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;

import stub.Host;
import stub.UserServer;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

public class LoginScreenTest extends SdkTestCase {

    @Test
    public void guestLogsInFromTheLoginScreenAndTheSdkCloses() throws Exception {
        ViewGroup buttons = openLogin();
        // The default channel list shows four buttons.
        assertEquals(4, buttons.getChildCount());
        button(buttons, "Play now").performClick();
        Host.await(() -> user != null);

        // The guest button yields type 5 and a display name built from the user id.
        assertEquals(5, user.type);
        assertEquals("Guest " + user.userId, user.displayName);
        assertNull(MainActivity.currentActivity);
        // The session handed to the game is also the one saved for type 5.
        assertEquals(user.sessionId, UserInfo.loadUserWithType(5).sessionId);
    }

    @Test
    public void storedGuestIsRenewedWithoutAskingAgain() throws Exception {
        UserInfo first = loginWith("Play now");
        openLogin();

        assertNotNull(user);
        assertEquals(first.userId, user.userId);
        assertNotEquals(first.sessionId, user.sessionId);
        assertNull(MainActivity.currentActivity);
    }

    @Test
    public void refusedRenewalShowsTheMessageAndTheButtons() throws Exception {
        // An id the user server rejects, saved as a guest, so the opening renewal is refused.
        UserInfo stranger = new UserInfo();
        stranger.userId = "9999";
        stranger.type = 5;
        GTSDK.shared.gameActivity = game;
        stranger.save();

        ViewGroup buttons = openLogin();
        assertNull(user);
        assertEquals("Unknown user, please log in again.", alertMessage());
        // After the refusal, the login buttons stay visible for a new choice.
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void connectionFailureReachesTheUser() throws Exception {
        ViewGroup buttons = openLogin();
        // The URL is changed only after openLogin, so opening still works and only the tap meets
        // the refused connection.
        Utils.setUserURL("https://user.example:1");
        button(buttons, "Play now").performClick();

        assertTrue(alertMessage().contains("Connection refused"));
        assertNull(user);
        assertTrue(!hubShown());
    }

    @Test
    public void channelWithoutAdapterClassStopsTheTap() throws Exception {
        // Adding channel 3 adds a "Google" button whose adapter class cannot be loaded. The tap
        // then throws a RuntimeException caused by ClassNotFoundException.
        UserServer.channels.add(3);
        ViewGroup buttons = openLogin();

        RuntimeException thrown = assertThrows(RuntimeException.class, () -> button(buttons, "Google").performClick());
        assertTrue(thrown.getCause() instanceof ClassNotFoundException);
    }

    @Test
    public void requestFailsOnAnErrorStatus() throws Exception {
        // A one-element array lets the anonymous listener store the outcome from inside the
        // callback.
        Object[] answer = new Object[1];
        Request.get("https://user.example/api/none", new java.util.HashMap<>(), new RequestListener() {
            @Override
            public void success(JSONObject object) {
                answer[0] = object;
            }

            @Override
            public void fail(Error error) {
                answer[0] = error;
            }
        });
        Host.await(() -> answer[0] != null);
        // A 404 from the local server reaches fail as "HTTP 404", not success.
        assertEquals("HTTP 404", ((Error) answer[0]).getMessage());
    }
}
