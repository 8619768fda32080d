/*
 * Holds one sale passed to GTSDK.pay: the constructor sets all eight fields, and appTransID is the
 * only one with a setter, so the rest are fixed from then on.
 */
package vng.com.gtsdk.core.model;

/**
 * An item that the game sells, filled in by the game.
 */
public class PaymentInfo {
    private String userID;
    private String appTransID;
    private String itemID;
    private String serverID;
    /**
     * A boxed Long, so it may be null when the caller passes null.
     */
    private Long amount;
    private String addInfo;
    private String description;
    private String itemDisplayName;

    public PaymentInfo(String userID, String appTransID, String itemID, String serverID, Long amount, String addInfo,
                       String description, String itemDisplayName) {
        this.userID = userID;
        this.appTransID = appTransID;
        this.itemID = itemID;
        this.serverID = serverID;
        this.amount = amount;
        this.addInfo = addInfo;
        this.description = description;
        this.itemDisplayName = itemDisplayName;
    }

    public String getUserID() {
        return userID;
    }

    public String getAppTransID() {
        return appTransID;
    }

    public void setAppTransID(String appTransID) {
        this.appTransID = appTransID;
    }

    public String getItemID() {
        return itemID;
    }

    public String getServerID() {
        return serverID;
    }

    public Long getAmount() {
        return amount;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getItemDisplayName() {
        return itemDisplayName;
    }
}
