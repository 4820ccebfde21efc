// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served): a device
// with no Google account signed in and no sign-in service. The sign-in intent names Google Play
// services' sign-in screen, which nothing on this host answers, and every sign-in result read
// here is a failure (a cancel when no result came back). It never gives an account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        int code = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED : GoogleSignInStatusCodes.SIGN_IN_FAILED;
        return Tasks.forException(new ApiException(new Status(code, "no Google account signed in")));
    }
}
