// Stand-in for the ZaloPay SDK (billing that cannot be had here): a payment's details.
package vn.zg.py.zmpsdk.entity;

import java.util.List;

public class ZPPtInfo {
    public String accountID;
    public long appTime;
    public String appTransID;
    public long appID;
    public long amount;
    public String description;
    public String embedData;
    public String skuID;
    public String appUser;
    public String displayName;
    public String mac;
    public List<ZPPtItem> items;

    @Override
    public String toString() {
        return "ZPPtInfo{appID=" + appID + ", appTransID=" + appTransID + ", appUser=" + appUser + ", amount=" + amount
                + ", skuID=" + skuID + ", mac=" + mac + "}";
    }
}
