// Stand-in for the Play Store's in-app billing service (billing service, not rebuilt here): the
// host's part, a device with the Play Store. It answers unpaid: billing is supported, but there
// are no products and no purchases unless a test's own call adds them, and its purchase screen
// answers that the user cancelled. install() makes it the device's billing service under
// Robolectric.
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Each answer comes from two maps that only addProduct, addPurchase and consumePurchase change,
 * not from an account as on the Play Store.
 */
public class PlayStore extends IInAppBillingService.Stub {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final Application application;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    // purchase token -> purchase data JSON and its signature
    private final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();

    private PlayStore(Application application) {
        this.application = application;
    }

    /** Makes a new store the billing service that the device's package manager finds and binds. */
    public static PlayStore install() {
        Application application = RuntimeEnvironment.getApplication();
        PlayStore store = new PlayStore(application);
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(application.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"), service, store);
        return store;
    }

    public void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public void addPurchase(String sku, String orderId, String signature) throws JSONException {
        String token = "token-" + orderId;
        // Purchase data here holds three fields, while the Play Store's also carries the package
        // name, purchase time, purchase state and developer payload.
        String data = new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseToken", token).toString();
        purchases.put(token, new String[] {data, signature});
    }

    /** The purchase screen that the last purchase flow started answers: the user cancelled. */
    public void answerPurchaseScreen(Activity activity) {
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // The real service answers by API version and product type; this stub ignores all three
        // arguments and always reports support.
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + prices.get(sku) + "\"}");
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!prices.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : purchases.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = response(OK);
        // The Play Store also sends INAPP_PURCHASE_ITEM_LIST here; this stub does not.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
