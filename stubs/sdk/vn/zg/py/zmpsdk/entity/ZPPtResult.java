// Stand-in for the ZaloPay SDK (billing that cannot be had here): a completed payment.
package vn.zg.py.zmpsdk.entity;

public class ZPPtResult {
    public Purchase purchase;
    public int channelID;

    public ZPPtResult(Purchase purchase, int channelID) {
        this.purchase = purchase;
        this.channelID = channelID;
    }

    public static class Purchase {
        private final String developerPayload;

        public Purchase(String developerPayload) {
            this.developerPayload = developerPayload;
        }

        public String getDeveloperPayload() {
            return developerPayload;
        }
    }
}
