package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host stand-in for Google's sign-in service in Play services, which is not here: signIn answers
 * the request that Google's sign-in screen hands to Play services with the account the user
 * picked, and signing out (the app does it right after a sign-in) succeeds at once. The shadowed
 * class is Auth.GoogleSignInApi's implementation in play-services-auth 16.0.1. Set for every run
 * in robolectric.properties.
 */
@Implements(className = "com.google.android.gms.auth.api.signin.internal.zzf")
public class ShadowGoogleSignInApi {

    @Implementation
    protected PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    /**
     * Play services answers the sign-in request of Google's sign-in screen, open as hub: the user
     * picked the Google account of this email, which has no photo. False when no such screen is open.
     */
    public static boolean signIn(Activity hub, String email, String name) {
        if (!hub.getClass().getName().equals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity")) {
            return false;
        }
        // one account id for each email, as Google keeps one for each account
        String id = String.valueOf(email.hashCode() & Integer.MAX_VALUE);
        try {
            // GoogleSignInAccount's own JSON form, the one Play services stores a signed-in account in
            GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("email", email).put("displayName", name)
                    .put("expirationTime", Long.MAX_VALUE / 2).put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
            SignInAccount answer = ReflectionHelpers.callConstructor(SignInAccount.class, ClassParameter.from(String.class, email),
                    ClassParameter.from(GoogleSignInAccount.class, account), ClassParameter.from(String.class, id));
            shadowOf(hub).receiveResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms"),
                    Activity.RESULT_OK, new Intent().putExtra("signInAccount", answer));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
