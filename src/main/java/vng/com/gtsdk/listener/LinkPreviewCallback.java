package vng.com.gtsdk.listener;

import vng.com.gtsdk.linkpreview.SourceContent;

/**
 * Callbacks around a link preview parse: onPre before, onPos after.
 */
public interface LinkPreviewCallback {

    /**
     * Pre parse.
     */
    void onPre();
    /**
     * Post parse.
     *
     * @param source the source
     * @param isNull check null or not
     */
    void onPos(SourceContent source, boolean isNull);
}
