/*
 * Tests the in-app purchase flow of MainActivity against the BillingService of the test package.
 * Each test builds a 1024-bit RSA key pair. buy() places its public key into the static
 * MatPulsaApps.publicKey, has the store report PREMIUM signed by the given key, presses the buy
 * button and hands the store's result to the activity. restoreKey puts the original key back after
 * each test, because the field is static and shared by every test in the JVM.
 */
package com.rensafen.matpulsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.rensafen.matpulsa.MatPulsaApps;
import com.rensafen.matpulsa.Phone;
import com.rensafen.matpulsa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import standin.BillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String PREMIUM = "{\"orderId\":\"1\",\"productId\":\"hematpulsa_premium_upg\",\"purchaseState\":0}";
    /**
     * Read when the test instance is built, before any test changes the static field.
     */
    private final String placeholderKey = MatPulsaApps.publicKey;
    private Phone phone;
    private KeyPair keys;

    @Before
    public void install() throws Exception {
        phone = new Phone().install();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    @After
    public void restoreKey() {
        MatPulsaApps.publicKey = placeholderKey;
    }

    /**
     * Signs the bytes of PREMIUM with SHA1withRSA and Base64-encodes the result without line
     * breaks, as the app is given it.
     */
    private String sign(KeyPair by) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(by.getPrivate());
        signer.update(PREMIUM.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * The app always trusts keys, so a purchase verifies only when signedBy is that same pair.
     */
    private MainActivity buy(KeyPair signedBy) throws Exception {
        MatPulsaApps.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        phone.billing();
        MainActivity main = phone.main();
        assertNotNull(main.findViewById(R.id.adView));
        BillingService.reportPurchase(PREMIUM, sign(signedBy));
        main.findViewById(R.id.btnIAP).performClick();
        // Delivers the store's purchase result by calling onActivityResult directly, with the
        // request code the test uses.
        main.onActivityResult(1000001, Activity.RESULT_OK, BillingService.purchaseResult(MatPulsaApps.premiumProductId));
        phone.settle();
        return main;
    }

    @Test
    public void unpaidStoreShowsTheBannerAndTheBuyButtonEndsInAnError() {
        // Billing is present but no purchase is reported, so the buy press ends in an error dialog
        // and the banner stays.
        phone.billing();
        MainActivity main = phone.main();
        assertNotNull(main.findViewById(R.id.adView));
        main.findViewById(R.id.btnIAP).performClick();
        phone.settle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertTrue(String.valueOf(shadowMessage(error)), shadowMessage(error).startsWith("Error: Error purchasing"));
        assertNotNull(main.findViewById(R.id.adView));
    }

    private static String shadowMessage(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    @Test
    public void signedPurchaseThanksAndRemovesBannerAndButton() throws Exception {
        MainActivity main = buy(keys);
        assertEquals(main.getString(R.string.pro_version_thankyou), shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(main.findViewById(R.id.adView));
        assertEquals(View.GONE, main.findViewById(R.id.btnIAP).getVisibility());
    }

    @Test
    public void badSignatureStaysUnpaid() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // A second, unrelated pair signs the purchase, so verification fails and the ads and buy
        // button stay.
        MainActivity main = buy(generator.generateKeyPair());
        assertTrue(shadowMessage(ShadowAlertDialog.getLatestAlertDialog()).contains("is not signed with the app's key"));
        assertNotNull(main.findViewById(R.id.adView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnIAP).getVisibility());
    }

    @Test
    public void ownedPremiumStartsWithoutAds() throws Exception {
        MatPulsaApps.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        BillingService.reportPurchase(PREMIUM, sign(keys));
        phone.billing();
        MainActivity main = phone.main();
        assertNull(main.findViewById(R.id.adView));
        assertEquals(View.GONE, main.findViewById(R.id.btnIAP).getVisibility());
    }

    @Test
    public void withoutABillingServiceTheAppStillRuns() {
        // phone.billing() is never called here, so there is no store; the screen still opens on
        // Home, with no ad banner.
        MainActivity withoutStore = phone.main();
        assertNull(withoutStore.findViewById(R.id.adView));
        assertEquals("Home", withoutStore.getActionBar().getSelectedTab().getText().toString());
    }
}
