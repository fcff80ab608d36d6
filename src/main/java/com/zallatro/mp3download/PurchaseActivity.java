/*
 * Runs one purchase attempt per tap: connect, look up the product's details, launch the billing
 * flow, then acknowledge a matching purchase in onPurchasesUpdated. A non-OK answer at any step
 * goes through say into the status view and ends the attempt. The stored "active" value is read by
 * BrowseActivity when each screen is created, and it decides whether that screen's interstitial
 * shows.
 */
package com.zallatro.mp3download;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Removing the ads with Google Play Billing. Only a purchase of the product that is PURCHASED and
 * acknowledged stores "active" as "yes"; any other answer is shown and stores nothing.
 */
public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private TextView status;
    /**
     * The product id from resources; both the details query and the purchase match use it.
     */
    private String sku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        status = findViewById(R.id.status);
        sku = getString(R.string.remove_ads_sku);
        // Pending purchases are accepted here; such a purchase arrives in a state other than
        // PURCHASED and only reaches say.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // Each tap starts a new connection and runs the rest of the flow from its setup callback.
        findViewById(R.id.buy).setOnClickListener(v -> billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    say(result);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, (details, list) -> {
                    // If the store returns no details for sku, say(details) may carry an OK code
                    // and so shows the "Purchase not completed: " prefix.
                    if (details.getResponseCode() != BillingResponseCode.OK || list == null || list.isEmpty()) {
                        say(details);
                        return;
                    }
                    // The list can hold only the one product that was asked for.
                    billingClient.launchBillingFlow(PurchaseActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only shows this message; the next tap connects again.
                status.setText("Billing service disconnected");
            }
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A user cancel, an error, a null list, or purchases without sku all fall through to
        // say(result).
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(sku)) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    // Acknowledgement is asynchronous; the flag is stored and the status changed
                    // only in its callback, once it reports OK.
                    billingClient.acknowledgePurchase(params, ack -> {
                        if (ack.getResponseCode() == BillingResponseCode.OK) {
                            getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit().putString("active", "yes").apply();
                            status.setText("Ads removed");
                        } else {
                            say(ack);
                        }
                    });
                    // Returns after the first matching purchase, so say doesn't write over the
                    // status before the acknowledgement answers.
                    return;
                }
            }
        }
        say(result);
    }

    private void say(BillingResult result) {
        // BILLING_UNAVAILABLE gives "Billing is unavailable: " plus the debug message; every other
        // code, OK included, gives "Purchase not completed: ".
        status.setText((result.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE
                ? "Billing is unavailable: " : "Purchase not completed: ") + result.getDebugMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection that the last tap opened.
        billingClient.endConnection();
    }
}
