package vng.com.gtsdk;

import android.app.Activity;
import android.content.Intent;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtloginkit.ViewController.LoginViewController;
import vng.com.gtsdk.gtpaymentkit.adapter.BasePaymentAdapter;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

/**
 * The SDK's entry point for a game. The game fills gameInfo, then calls login or pay with its
 * activity; the SDK shows its screens in MainActivity over that activity.
 */
public class GTSDK {

    public static final GTSDK shared = new GTSDK();

    public GameInfo gameInfo = new GameInfo();
    /** The game's activity, from which MainActivity is started. */
    public Activity gameActivity;
    /** The game's listener of the running login. */
    public LoginListener loginListener;
    /** Runs once MainActivity is up. */
    private Runnable pending;
    /** Whether the hub is asked for, also before MainActivity is up. */
    private boolean hub = false;

    /**
     * Shows the login screen; the user it ends with goes to the listener.
     */
    public void login(Activity activity, LoginListener listener) {
        gameActivity = activity;
        loginListener = listener;
        presentController(new LoginViewController());
    }

    /**
     * Runs the payment kit's flow for the item; its answer goes to the listener.
     */
    public void pay(Activity activity, final PaymentInfo info, final PaymentListener listener) {
        gameActivity = activity;
        open(new Runnable() {
            @Override
            public void run() {
                BasePaymentAdapter.create("vng.com.gtsdk.gtpaymentkit.adapter.PaymentAdapter").start(info, listener);
            }
        });
    }

    public void presentController(ViewController controller) {
        MainActivity.controllers.add(controller);
        open(new Runnable() {
            @Override
            public void run() {
                MainActivity.currentActivity.showTop();
            }
        });
    }

    public void dismissController() {
        if (!MainActivity.controllers.isEmpty()) {
            MainActivity.controllers.remove(MainActivity.controllers.size() - 1);
        }
        if (MainActivity.controllers.isEmpty()) {
            close();
        } else if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.showTop();
        }
    }

    public void showHub() {
        hub = true;
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.showHub();
        }
    }

    public void hideHud() {
        hub = false;
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.hideHud();
        }
    }

    /**
     * Takes the SDK's activity away and forgets its screens.
     */
    public void close() {
        MainActivity.controllers.clear();
        pending = null;
        hub = false;
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.finish();
            MainActivity.currentActivity = null;
        }
    }

    /**
     * Called by MainActivity once it is up.
     */
    public void started() {
        if (hub) {
            MainActivity.currentActivity.showHub();
        }
        Runnable task = pending;
        pending = null;
        if (task != null) {
            task.run();
        }
    }

    private void open(Runnable task) {
        if (MainActivity.currentActivity != null) {
            task.run();
        } else {
            pending = task;
            gameActivity.startActivity(new Intent(gameActivity, MainActivity.class));
        }
    }
}
