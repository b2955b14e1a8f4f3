package jp.ixbenex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store's getSkuDetails gives them: its SKU and its formatted price.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
