/*
 * Shows the top of the static controllers stack, with a centred progress bar as the hub on top of
 * it. currentActivity points at the live instance so that GTSDK can drive it from outside.
 * onCreate builds a root frame holding a content frame and the hidden hub, shows the top
 * controller, then calls GTSDK.started, which shows the hub if it was asked for and runs the
 * pending task. currentActivity must be set before that call, because the pending task uses it.
 */
package vng.com.gtsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import vng.com.gtsdk.GTSDK;

/**
 * The SDK's one activity: it shows the top ViewController of the stack, with the hub (a progress
 * indicator) over it.
 */
public class MainActivity extends Activity {

    public static MainActivity currentActivity = null;
    public static final ArrayList<ViewController> controllers = new ArrayList<>();

    private FrameLayout content;
    private ProgressBar hub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        FrameLayout root = new FrameLayout(this);
        content = new FrameLayout(this);
        root.addView(content);
        hub = new ProgressBar(this);
        hub.setVisibility(View.GONE);
        root.addView(hub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        showTop();
        GTSDK.shared.started();
    }

    public void showTop() {
        content.removeAllViews();
        if (!controllers.isEmpty()) {
            View view = controllers.get(controllers.size() - 1).view;
            // A controller's view may still sit in an older content frame, and addView throws
            // IllegalStateException for a view that already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view);
        }
    }

    public void showHub() {
        hub.setVisibility(View.VISIBLE);
    }

    public void hideHud() {
        hub.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when the stack is empty or its top forbids it; otherwise the top is
        // popped, and popping the last one closes the activity.
        if (!controllers.isEmpty() && controllers.get(controllers.size() - 1).allowBackButton) {
            GTSDK.shared.dismissController();
        }
    }

    @Override
    protected void onDestroy() {
        // Only clears the pointer when it still refers to this instance, so a newer MainActivity
        // created before this one is destroyed is not forgotten.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
