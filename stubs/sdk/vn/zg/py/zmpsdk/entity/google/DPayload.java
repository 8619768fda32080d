// Stand-in for the ZaloPay SDK (billing that cannot be had here): a purchase's developer payload.
package vn.zg.py.zmpsdk.entity.google;

import org.json.JSONException;
import org.json.JSONObject;

public class DPayload {
    public String currency;
    public String amount;
    public String amountMicro;

    public DPayload fromJsonString(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        DPayload payload = new DPayload();
        payload.currency = object.optString("currency");
        payload.amount = object.getString("amount");
        payload.amountMicro = object.getString("amountMicro");
        return payload;
    }
}
