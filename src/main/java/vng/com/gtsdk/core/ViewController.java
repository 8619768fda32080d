package vng.com.gtsdk.core;

import android.view.LayoutInflater;
import android.view.View;

import vng.com.gtsdk.core.helper.Utils;

/**
 * A screen of the SDK, shown by MainActivity.
 */
public class ViewController {

    public View view;
    /** Whether the back key dismisses this screen. */
    public boolean allowBackButton = false;

    public ViewController(int layout) {
        view = LayoutInflater.from(Utils.getActivity()).inflate(layout, null);
        setupLocalizable();
    }

    /**
     * Sets the screen's texts; runs as soon as the layout is inflated.
     */
    protected void setupLocalizable() {
    }
}
