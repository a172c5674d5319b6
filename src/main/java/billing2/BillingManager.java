/*
 * Keeps one process-wide billing client that connects to Google Play, checks existing purchases of
 * a premium product and a premium subscription, and launches the purchase flow for the one-time
 * premium product. init builds the client and starts the connection. Once setup reports OK,
 * existing purchases are queried, ready is set, the ready listener is called, and product details
 * load asynchronously. Purchases from the queries and from the update listener all pass through
 * handlePurchases, which sets the static premium flag and reports to a one-shot purchase listener.
 * launchPurchaseFlow can only proceed after the in-app product details have arrived.
 */
package billing2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

import com.android.billingclient.api.PurchasesUpdatedListener;

import app.remote7.AppStrings;

/**
 * wrapper around the Google Play in-app billing client
 */

public class BillingManager {
   /**
    * Created on the first getInstance call and reused afterwards.
    */
   private static BillingManager instance;
   private BillingClient billingClient;
   /**
    * Built in the constructor and rebuilt by each init call that runs past the ready check.
    */
   private com.android.billingclient.api.QueryProductDetailsParams inAppParams, subsParams;
   /**
    * Stays null until the matching product details response arrives after a successful setup.
    */
   private List<ProductDetails> inAppDetails;
   private List<ProductDetails> subsDetails;
   /**
    * Set by launchPurchaseFlow and cleared by notifyPurchaseResult, so each listener hears at most
    * one result.
    */
   private PurchaseListener purchaseListener;
   /**
    * Becomes true only after a setup result with response code 0, and makes later init calls
    * return without building a new client.
    */
   private boolean ready;
   private BillingReadyListener listener;
   // set once a premium purchase has been found
   private static boolean premium;

   private BillingManager() {
      buildQueryParams();
   }

   public static BillingManager getInstance() {
      if (instance == null) {
         instance = new BillingManager();
      }
      return instance;
   }

   /**
    * Returns the in-app details whose product id is premium_upgrade, or null when the details have
    * not arrived or the list does not contain that id.
    */
   private ProductDetails findPremiumDetails() {
      if (inAppDetails == null) {
         return null;
      }
      for (ProductDetails details : inAppDetails) {
         if (details.getProductId().equals("premium_upgrade")) {
            return details;
         }
      }
      return null;
   }

   /**
    * builds the product query parameters for the in-app product and the subscription
    */
   private void buildQueryParams() {
      this.inAppParams = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
       .setProductId("premium_upgrade")
       .setProductType("inapp")
       .build())).build();

      this.subsParams = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
       .setProductId("premium_upgrade_sub")
       .setProductType("subs")
       .build())).build();
   }

   /**
    * Clearing the listener after the call keeps later purchase results, such as those from the
    * second query in queryPurchases, from reporting to the same listener again.
    */
   private void notifyPurchaseResult(boolean success) {
      if (purchaseListener != null) {
         purchaseListener.onPurchaseResult(success);
         purchaseListener = null;
      }
   }

   /**
    * Ignores purchases that match neither premium id or whose state is not 1. An unacknowledged
    * match is acknowledged first, and premium is set when that response arrives, reporting true.
    * An already acknowledged match sets premium at once and reports false. For example, one
    * acknowledged premium_upgrade purchase in state 1 sets premium and calls the listener with
    * false. An empty list changes nothing.
    */
   private void handlePurchases(List<Purchase> purchases) {
      Log.d("devtag", "got purchases from server");
      for (Purchase purchase : purchases) {
         if (!purchase.getProducts().contains("premium_upgrade_sub") && !purchase.getProducts().contains("premium_upgrade")) {
            continue;
         }
         // only purchases in the purchased state (1)
         if (purchase.getPurchaseState() != 1) {
            continue;
         }
         if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams consumeParams =
             AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();

            billingClient.acknowledgePurchase(consumeParams,
             new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                   premium = true;
                   Log.d("devtag", "user is premium");
                   notifyPurchaseResult(true);
                }
             });
         } else {
            premium = true;
            Log.d("devtag", "user is premium");
            notifyPurchaseResult(false);
         }
      }
   }

   /**
    * Runs two independent asynchronous queries, one for in-app products and one for subscriptions.
    * Both feed handlePurchases, so a match from either sets premium, and whichever matches first
    * receives the pending purchase listener.
    */
   private void queryPurchases() {
      billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
       .setProductType("inapp")
       .build(),
       new PurchasesResponseListener() {
          @Override
          public void onQueryPurchasesResponse(BillingResult result, List list) {
             handlePurchases(list);
          }
       }
      );

      billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
       .setProductType("subs")
       .build(),
       new PurchasesResponseListener() {
          @Override
          public void onQueryPurchasesResponse(BillingResult result, List list) {
             handlePurchases(list);
          }
       }
      );
   }

   /**
    * The purchase outcome is not returned here; it arrives later through the update listener set
    * in init, which passes it to handlePurchases.
    */
   public void launchPurchaseFlow(Activity parentActivity, PurchaseListener purchaseListener) {
      this.purchaseListener = purchaseListener;

      ProductDetails selectedSkuDetails = findPremiumDetails();
      // Fails when the details query has not answered yet, for example before setup completes, or
      // when the answer lacked premium_upgrade.
      if (inAppDetails == null || selectedSkuDetails == null) {
         Toast.makeText(parentActivity, parentActivity.getString(AppStrings.billing_unavailable), Toast.LENGTH_LONG).show();
         return;
      }
      ImmutableList productDetailsParamsList =
       ImmutableList.of(
        BillingFlowParams.ProductDetailsParams.newBuilder()
         .setProductDetails(selectedSkuDetails)
         .build()
      );

      BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
       .setProductDetailsParamsList(productDetailsParamsList)
       .build();

      // Launch the billing flow
      billingClient.launchBillingFlow(parentActivity, billingFlowParams);


   }

   /**
    * Returns the static instance rather than this; these are the same object when the manager
    * comes from getInstance.
    */
   public BillingManager init(Context context, BillingReadyListener listener) {
      Log.d("devtag", "billing init started");
      // After a successful setup, repeated calls keep the existing client and ready listener.
      if (ready) return instance;

      buildQueryParams();

      this.listener = listener;

      billingClient = BillingClient.newBuilder(context)
       .setListener(new PurchasesUpdatedListener() {
          @Override
          public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
             // response code 0 means OK
             if (billingResult.getResponseCode() == 0
              && purchases != null) {
                Log.d("devtag", "billing purchases result OK");
                handlePurchases(purchases);
             } else {
                // other results are ignored
                billingResult.getResponseCode();
             }
          }
       })
       .enablePendingPurchases()
       .build();

      // The connection is asynchronous; its result is handled in the callbacks set up in
      // startConnection.
      startConnection();

      return instance;
   }

   /**
    * False until a matching purchase in state 1 is handled; nothing in this class sets it back to
    * false.
    */
   public static boolean isPremium() {
      return premium;
   }

   private void startConnection() {
      billingClient.startConnection(new BillingClientStateListener() {
                      @Override
                      public void onBillingSetupFinished(BillingResult billingResult) {
                         Log.d("devtag", "billing setup finished");
                         // Setup results other than 0 leave ready false and start no retry; only a
                         // disconnect schedules a new attempt.
                         if (billingResult.getResponseCode() == 0) {
                            // The BillingClient is ready. You can query purchases here.
                            Log.d("devtag", "billing setup finished OK");
                            queryPurchases();
                            ready = true;
                            // The ready listener runs before the product details are requested, so
                            // a purchase flow launched immediately can still find no details and
                            // show the unavailable message.
                            listener.onBillingReady();
                            // load the product details of the in-app product and the subscription
                            billingClient.queryProductDetailsAsync(inAppParams, new ProductDetailsResponseListener() {
                               @Override
                               public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                  inAppDetails = list;
                               }
                            });
                            billingClient.queryProductDetailsAsync(subsParams, new ProductDetailsResponseListener() {
                               @Override
                               public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                  subsDetails = list;
                               }
                            });

                         }
                      }

                      // Reconnects five seconds after each disconnect, and again after each later
                      // disconnect. new Handler() uses the looper of the thread running this
                      // callback.
                      @Override
                      public void onBillingServiceDisconnected() {
                         // retry the connection after five seconds
                         new Handler().postDelayed(
                          new Runnable() {
                             @Override public void run() {
                                startConnection();
                             }
                          },
                         5000);
                      }
                   }
      );
   }

   /**
    * Receives true when the purchase was acknowledged during this handling, and false when it had
    * already been acknowledged.
    */
   public interface PurchaseListener {
      void onPurchaseResult(boolean newlyAcknowledged);
   }

   /**
    * Called after each successful setup, including setups that follow a reconnect.
    */
   public interface BillingReadyListener {
      void onBillingReady();
   }

}
