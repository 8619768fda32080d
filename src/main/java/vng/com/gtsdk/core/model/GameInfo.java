package vng.com.gtsdk.core.model;

/**
 * The game's settings, filled in by the game before it calls the SDK.
 */
public class GameInfo {
    public String gameID;
    public String secrectKey;
    public String gameVersion;
    public String paymentPrivateKey;
    public String paymentAppID;
}
