// Stand-in for Google Sign-In's client (play-services-auth, not served): see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Google Play services' sign-in screen; only a device with Play services resolves it.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    /**
     * No account is ever signed in, so signing out always succeeds.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
