/*
 * Lets the account framework reach one Authenticator, built in onCreate, through the binder that
 * onBind returns. Adding an account and confirming credentials return null; the other operations
 * throw UnsupportedOperationException.
 */
package app.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator of Sync.ACCOUNT_TYPE, which lets Sync.createSyncAccount add its account
 * explicitly. The account has no credentials, so every operation is unsupported.
 */
public class AuthenticatorService extends Service {
    /**
     * Set in onCreate, which the system runs before onBind, so onBind does not read it unset.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse r, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse r, String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options) {
            // Returns no bundle and calls nothing on the response, so this path adds no account
            // and opens no login screen.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account account, Bundle options) {
            // Also returns null without using the response, since the account holds no credentials
            // to check.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse r, Account account, String authTokenType, Bundle options) {
            // Token requests throw instead of answering, as there is no token to issue; the label,
            // credential update and feature checks below do the same.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse r, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse r, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
