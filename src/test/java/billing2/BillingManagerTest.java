package billing2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * BillingManager on the real Play billing client: with no store on the device the client answers
 * BILLING_UNAVAILABLE, so the user stays unpaid; a purchase comes in only through the listener the
 * manager hands to the client.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Before
    public void freshManager() throws Exception {
        // the manager is a singleton with a static premium flag: each test starts from a new one
        setStatic("instance", null);
        // Both fields are reset by name, so renaming them in BillingManager breaks these tests.
        setStatic("premium", false);
    }

    @Test
    public void initWithoutStoreStaysUnpaidAndNotReady() throws Exception {
        AtomicBoolean ready = new AtomicBoolean();
        BillingManager.getInstance().init(RuntimeEnvironment.getApplication(), () -> ready.set(true));

        // wait until the client has answered the connection
        for (int i = 0; i < 250 && !setupFinished(); i++) {
            // This waits at most 250 rounds of 20 ms, about 5 s. Each round sleeps, then runs
            // whatever was posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer is detected only from the manager's log line; see setupFinished.
        assertTrue("the billing client never answered", setupFinished());

        assertFalse(BillingManager.isPremium());
        // the ready callback runs only after a setup answered OK
        assertFalse(ready.get());
    }

    @Test
    public void purchasedPremiumProductMakesPremium() throws Exception {
        PurchasesUpdatedListener listener = initAndGetListener();

        // In the purchase JSON, purchaseState 0 reads as PURCHASED.
        listener.onPurchasesUpdated(ok(), Collections.singletonList(
                purchase("premium_upgrade", 0)));

        assertTrue(BillingManager.isPremium());
    }

    @Test
    public void pendingOtherOrFailedPurchasesStayUnpaid() throws Exception {
        PurchasesUpdatedListener listener = initAndGetListener();

        // purchaseState 4 is PENDING
        listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase("premium_upgrade", 4)));
        // Another product does not make the user premium, even when it is purchased.
        listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase("other_product", 0)));
        // USER_CANCELED (1): the purchases of a result that is not OK are ignored
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(),
                Collections.singletonList(purchase("premium_upgrade", 0)));
        // An OK result with a null list must neither throw nor change the flag.
        listener.onPurchasesUpdated(ok(), null);

        assertFalse(BillingManager.isPremium());
    }

    private static boolean setupFinished() {
        // The wait depends on the tag "devtag" and this exact message; changing either makes the
        // setup wait run out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("devtag")) {
            if (item.msg.equals("billing setup finished")) return true;
        }
        return false;
    }

    private static BillingResult ok() {
        // Response code 0 is BillingResponseCode.OK.
        return BillingResult.newBuilder().setResponseCode(0).build();
    }

    private static Purchase purchase(String productId, int purchaseState) throws Exception {
        // Only productId and purchaseState vary between calls; the token is derived from the
        // product.
        String json = "{\"orderId\":\"GPA.0000-0000-0000-00000\","
                + "\"packageName\":\"com.zalnotor.tv_tcl_remotes\","
                + "\"productId\":\"" + productId + "\","
                + "\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":" + purchaseState + ","
                + "\"purchaseToken\":\"token-" + productId + "\","
                + "\"acknowledged\":true}";
        return new Purchase(json, "signature");
    }

    /**
     * Inits the manager and finds the PurchasesUpdatedListener it gave the billing client (held
     * by the client's purchase broadcast manager).
     */
    private static PurchasesUpdatedListener initAndGetListener() throws Exception {
        // init returns the manager itself, which the chained call depends on.
        BillingManager manager = BillingManager.getInstance().init(RuntimeEnvironment.getApplication(), () -> { });
        Object client = read(manager, BillingManager.class.getDeclaredField("billingClient"));
        // Depth 2 searches the client's own fields and one level of billing-library objects below
        // them.
        PurchasesUpdatedListener listener = findListener(client, 2);
        assertNotNull("no purchases listener in the billing client", listener);
        return listener;
    }

    private static PurchasesUpdatedListener findListener(Object owner, int depth) throws Exception {
        // Superclasses are walked too, because the listener may be declared above the client's
        // runtime class.
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Primitives cannot hold a listener, and static fields are not per client.
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                Object value = read(owner, field);
                if (value instanceof PurchasesUpdatedListener) return (PurchasesUpdatedListener) value;
                // The search descends only into billing-library objects, so it does not wander
                // through the Context or app objects.
                if (value != null && depth > 1 && value.getClass().getName().startsWith("com.android.billingclient")) {
                    PurchasesUpdatedListener found = findListener(value, depth - 1);
                    if (found != null) return found;
                }
            }
        }
        // Returns null when nothing is found within the depth; the caller asserts on this.
        return null;
    }

    private static Object read(Object owner, Field field) throws Exception {
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = BillingManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
