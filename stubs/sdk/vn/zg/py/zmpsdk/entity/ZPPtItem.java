// Stand-in for the ZaloPay SDK (billing that cannot be had here): an item of a payment.
package vn.zg.py.zmpsdk.entity;

public class ZPPtItem {
    public String itemID;
    public String itemName;
    public long itemPrice;
    public int itemQuantity;
}
