package billing2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.google.common.collect.ImmutableList;

import java.util.List;

import billing.PurchasesUpdateListener;

import app.remote7.AppStrings;

/**
 * wrapper around the Google Play in-app billing client
 */

public class BillingManager {
   private static BillingManager instance;
   private b_2 billingClient;
   private com.android.billingclient.api.g_2 inAppParams, subsParams;
   private List<f_2> inAppDetails;
   private List<f_2> subsDetails;
   private PurchaseListener purchaseListener;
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

   private f_2 findPremiumDetails() {
      if (inAppDetails == null) {
         return null;
      }
      for (f_2 details : inAppDetails) {
         if (details.b().equals("premium_upgrade")) {
            return details;
         }
      }
      return null;
   }

   /**
    * builds the product query parameters for the in-app product and the subscription
    */
   private void buildQueryParams() {
      this.inAppParams = g_2.a().b(ImmutableList.of(g_2.b_2.a()
       .b("premium_upgrade")
       .c("inapp")
       .a())).a();

      this.subsParams = g_2.a().b(ImmutableList.of(g_2.b_2.a()
       .b("premium_upgrade_sub")
       .c("subs")
       .a())).a();
   }

   private void notifyPurchaseResult(boolean success) {
      if (purchaseListener != null) {
         purchaseListener.onPurchaseResult(success);
         purchaseListener = null;
      }
   }

   private void handlePurchases(List<Purchase> purchases) {
      Log.d("devtag", "got purchases from server");
      for (Purchase purchase : purchases) {
         if (!purchase.b().contains("premium_upgrade_sub") && !purchase.b().contains("premium_upgrade")) {
            continue;
         }
         // only purchases in the purchased state (1)
         if (purchase.c() != 1) {
            continue;
         }
         if (!purchase.f()) {
            billing.ConsumeParams consumeParams =
             billing.ConsumeParams.newBuilder()
              .setPurchaseToken(purchase.d())
              .build();

            billingClient.a(consumeParams,
             new billing.BillingResultListener() {
                @Override
                public void onResult(e_2 result) {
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

   private void queryPurchases() {
      billingClient.e(billing.QueryParams.newBuilder()
       .setProductType("inapp")
       .build(),
       new billing.PurchasesQueryListener() {
          @Override
          public void onQueryPurchasesResponse(e_2 result, List list) {
             handlePurchases(list);
          }
       }
      );

      billingClient.e(billing.QueryParams.newBuilder()
       .setProductType("subs")
       .build(),
       new billing.PurchasesQueryListener() {
          @Override
          public void onQueryPurchasesResponse(e_2 result, List list) {
             handlePurchases(list);
          }
       }
      );
   }

   public void launchPurchaseFlow(Activity parentActivity, PurchaseListener purchaseListener) {
      this.purchaseListener = purchaseListener;

      f_2 selectedSkuDetails = findPremiumDetails();
      if (inAppDetails == null || selectedSkuDetails == null) {
         Toast.makeText(parentActivity, parentActivity.getString(AppStrings.billing_unavailable), Toast.LENGTH_LONG).show();
         return;
      }
      ImmutableList productDetailsParamsList =
       ImmutableList.of(
        d_2.b_2.a()
         .b(selectedSkuDetails)
         .a()
      );

      d_2 billingFlowParams = d_2.a()
       .b(productDetailsParamsList)
       .a();

      // Launch the billing flow
      billingClient.b(parentActivity, billingFlowParams);


   }

   public BillingManager init(Context context, BillingReadyListener listener) {
      Log.d("devtag", "billing init started");
      if (ready) return instance;

      buildQueryParams();

      this.listener = listener;

      billingClient = b_2.c(context)
       .c(new PurchasesUpdateListener() {
          @Override
          public void onPurchasesUpdated(e_2 billingResult, @Nullable List<Purchase> purchases) {
             // response code 0 means OK
             if (billingResult.b() == 0
              && purchases != null) {
                Log.d("devtag", "billing purchases result OK");
                handlePurchases(purchases);
             } else {
                // other results are ignored
                billingResult.b();
             }
          }
       })
       .b()
       .a();

      startConnection();

      return instance;
   }

   public static boolean isPremium() {
      return premium;
   }

   private void startConnection() {
      billingClient.f(new billing.BillingClientStateListener() {
                      @Override
                      public void onBillingSetupFinished(e_2 billingResult) {
                         Log.d("devtag", "billing setup finished");
                         if (billingResult.b() == 0) {
                            // The BillingClient is ready. You can query purchases here.
                            Log.d("devtag", "billing setup finished OK");
                            queryPurchases();
                            ready = true;
                            listener.onBillingReady();
                            // load the product details of the in-app product and the subscription
                            billingClient.d(inAppParams, new billing.SkuDetailsResponseListener() {
                               @Override
                               public void onSkuDetailsResponse(e_2 billingResult, List<f_2> list) {
                                  inAppDetails = list;
                               }
                            });
                            billingClient.d(subsParams, new billing.SkuDetailsResponseListener() {
                               @Override
                               public void onSkuDetailsResponse(e_2 billingResult, List<f_2> list) {
                                  subsDetails = list;
                               }
                            });

                         }
                      }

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

   public interface PurchaseListener {
      void onPurchaseResult(boolean newlyAcknowledged);
   }

   public interface BillingReadyListener {
      void onBillingReady();
   }

}
