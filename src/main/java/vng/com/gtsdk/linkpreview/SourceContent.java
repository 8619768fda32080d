package vng.com.gtsdk.linkpreview;

/**
 * The content of a parsed link, handed to LinkPreviewCallback.
 */
public class SourceContent {
}
