// Stand-in for Google Sign-In's account (play-services-auth, not served): see GoogleSignIn, which
// never creates one.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private String id;
    private String idToken;
    private String email;

    private GoogleSignInAccount() {
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
