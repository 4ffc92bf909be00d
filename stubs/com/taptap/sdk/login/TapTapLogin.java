// Stand-in for the TapTap SDK, which is not served here.
// A login creates a new account with random ids; there is no authorization UI.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {

    private static TapTapAccount currentAccount;

    /** null until a login has succeeded */
    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.getOptions() == null) {
            callback.onFail(new TapTapException("TapTapSdk not initialized"));
            return;
        }
        // The TapTap SDK has the user authorize first, but this stub skips that and succeeds at
        // once.
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        TapTapAccount account = new TapTapAccount(token, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), "TapTap user", null);
        currentAccount = account;
        callback.onSuccess(account);
    }
}
