// Stand-in for the Play store's billing service (not rebuilt). It supports in-app items, but it
// cannot take a payment: a buy request is answered "billing unavailable" and the user owns
// nothing. Only a test's own call to reportPurchase makes it report a purchase: then the item is
// owned, a buy request for it gets a buy intent, and purchaseResult is what the store's purchase
// screen returns.
package standin;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class BillingService extends Service {
    private static final ArrayList<String> purchaseData = new ArrayList<String>();
    private static final ArrayList<String> signatures = new ArrayList<String>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            // type and developerPayload are ignored here.
            if (purchaseResult(sku) == null) {
                answer.putInt("RESPONSE_CODE", 3);
            } else {
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0,
                        new Intent(Intent.ACTION_VIEW).setPackage("com.android.vending").putExtra("sku", sku), 0));
            }
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            // Ignores type and continuationToken, and leaves out INAPP_PURCHASE_ITEM_LIST, which
            // the Play store's answer also carries.
            answer.putInt("RESPONSE_CODE", 0);
            synchronized (purchaseData) {
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
            }
            return answer;
        }
    };

    /** For tests only: the store reports this purchase from now on. */
    public static void reportPurchase(String data, String signature) {
        synchronized (purchaseData) {
            purchaseData.add(data);
            signatures.add(signature);
        }
    }

    /** The purchase screen's answer for the sku: a reported purchase, or null. */
    public static Intent purchaseResult(String sku) {
        synchronized (purchaseData) {
            for (int i = 0; i < purchaseData.size(); i++) {
                if (sku.equals(new Gson().fromJson(purchaseData.get(i), JsonObject.class).get("productId").getAsString()))
                    return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData.get(i))
                            .putExtra("INAPP_DATA_SIGNATURE", signatures.get(i));
            }
        }
        return null;
    }

    /** For tests only: the store forgets the reported purchases. */
    public static void forgetPurchases() {
        synchronized (purchaseData) {
            purchaseData.clear();
            signatures.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) { return binder; }
}
