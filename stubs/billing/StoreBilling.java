package billing;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app store's billing SDK, shaped by what MiIAPImplement needs: it takes no money
 * and answers every purchase unpaid, unless a test's own call to setPaid(true) says otherwise.
 * Before init and after release it answers unpaid too.
 */
public class StoreBilling {

    public interface PayListener {
        void onPayResult(String productId, boolean paid);
    }

    private static final StoreBilling INSTANCE = new StoreBilling();

    private Activity activity;
    private boolean paid;

    public static StoreBilling getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether the next purchases are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isInitialised() {
        return activity != null;
    }

    public void pay(Activity activity, String productId, PayListener listener) {
        boolean done = isInitialised() && paid;
        Log.i("StoreBilling", "pay " + productId + (done ? ": paid" : ": unpaid"));
        listener.onPayResult(productId, done);
    }

    public void release() {
        activity = null;
    }
}
