// Stand-in for play-services-auth's GoogleSignIn (the sign-in service is not served).
// The sign-in intent (GoogleSignInClient.getSignInIntent) has the action
// "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN"; nothing answers it, so a run plays the
// sign-in screen: it returns a result intent carrying the account's ID token as the String extra
// "idToken". getSignedInAccountFromIntent reads it: an account (the real GoogleSignInAccount of
// play-services-base) when "idToken" is non-empty, else an ApiException with status CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.UUID;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null || idToken.isEmpty()) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        // play-services-base's account factory: id, idToken, email, displayName, givenName,
        // familyName, photoUrl, expiry (s), obfuscated identifier (must not be empty), scopes.
        String obfuscatedId = UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString();
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        return Tasks.forResult(GoogleSignInAccount.zaa(null, idToken, null, null, null, null, null,
                expiry, obfuscatedId, new HashSet<>()));
    }
}
