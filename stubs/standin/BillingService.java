// Stand-in for the Play store's billing service (not rebuilt). It supports in-app items, but it
// cannot take a payment: a buy request is answered "billing unavailable" and the user owns
// nothing, unless a test reports a purchase through reportPurchase.
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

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
            answer.putInt("RESPONSE_CODE", 3);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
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
