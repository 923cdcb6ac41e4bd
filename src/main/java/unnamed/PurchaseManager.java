package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ids of purchased products in SharedPreferences. Each id is stored under its own name
 * with the id encrypted by CryptoHelper as the value.
 */
public class PurchaseManager
{
    private static final String PREFS_NAME = "purchases";

    Context context;
    SharedPreferences prefs;

    public PurchaseManager(Context context)
    {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void savePurchase(String productId)
    {
        try
        {
            prefs.edit().putString(productId, CryptoHelper.getInstance(context).encrypt(productId)).apply();
        }
        catch (Exception e)
        {
            Logger.error("PurchaseManager", "purchase not saved: " + e);
        }
    }
}
