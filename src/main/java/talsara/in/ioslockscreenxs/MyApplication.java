/*
 * Application subclass created once per process that builds the shared DPreference store and a
 * BillingProcessor, and exposes itself through a static instance. isProVersion asks the billing
 * processor whether the pro product is purchased, so it depends on onCreate having assigned both
 * sInstance and billingProcessor. Billing callbacks are empty, so purchase events trigger nothing
 * here.
 */
package talsara.in.ioslockscreenxs;

import android.app.Application;
import android.content.res.Configuration;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import talsara.in.ioslockscreenxs.dpreference.DPreference;

public class MyApplication extends Application {
    public static final String PRO_VERSION_PRODUCT_ID = "ioslockscreenxs_paid";

    public static final String GOOGLE_PLAY_LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Static so code without a Context can reach the preference store once onCreate has run.
     */
    public static DPreference pref;
    private static MyApplication sInstance;
    private BillingProcessor billingProcessor;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = new DPreference(getApplicationContext(), " talsara.in.ioslockscreenxs.pref");
        sInstance = this;
        billingProcessor = new BillingProcessor(
                this,
                GOOGLE_PLAY_LICENSE_KEY,
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {

                    }

                    @Override
                    public void onPurchaseHistoryRestored() {

                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {

                    }

                    @Override
                    public void onBillingInitialized() {

                    }
                }
        );
    }

    /**
     * Returns the purchase state of PRO_VERSION_PRODUCT_ID from the processor built in onCreate;
     * called before onCreate, getInstance would return null.
     */
    public static boolean isProVersion() {
        final MyApplication inst;
        inst = getInstance();

        return inst.billingProcessor.isPurchased(PRO_VERSION_PRODUCT_ID);
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on real devices this
        // release may never run.
        billingProcessor.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
