package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Class for managing Android SyncProvider API.
 */
public class Sync {
    // The authority for the sync adapter's content provider
    public static final String AUTHORITY = "belrinia.mommychi.provider";
    // An account type, in the form of a domain name
    public static final String ACCOUNT_TYPE = "belrinia.mommychi";
    // The account name
    public static final String ACCOUNT_NAME = "mommychi";

    /**
     * Perform sync synchronization
     */
    public static void perform(Context ctx) {
        // Get the sync account, adding it if needed
        Account mAccount = createSyncAccount(ctx);
        // Pass the settings flags by inserting them in a bundle
        Bundle settingsBundle = new Bundle();
        // MANUAL makes the request ignore the user's auto-sync setting and any backoff.
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // EXPEDITED asks for the sync to start at once rather than wait in the queue.
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        /*
         * Request the sync for the default account, authority, and
         * manual sync settings
         */
        ContentResolver.requestSync(mAccount, AUTHORITY, settingsBundle);
    }

    /**
     * Create dummy account to use with sync adapter.
     * The account object is returned even if adding it failed.
     */
    public static Account createSyncAccount(Context ctx) {
        // Create the account type and default account
        Account newAccount = new Account(
                ACCOUNT_NAME, ACCOUNT_TYPE);

        // addAccountExplicitly also returns false when the account already exists, which is the
        // usual case after the first call. The log line below is therefore not proof that sync
        // cannot run.
        AccountManager accountManager = AccountManager.get(ctx);

        /*
         * Add the account and account type, no password or user data.
         * Report an error if it could not be added.
         */
        if (!accountManager.addAccountExplicitly(newAccount, null, null)) {
            Log.i("SYNC", "error adding account explicitly");
        }
        // An Account is identified only by name and type, so this object matches the stored
        // account whether or not it was added just now.
        return newAccount;
    }
}
