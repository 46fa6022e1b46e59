package host;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for Google's sign-in service, which is not here: signing out (the app does it
 * right after a sign-in) succeeds at once instead of going to Play services. The class is
 * Auth.GoogleSignInApi's implementation in play-services-auth 16.0.1. Set for every run in
 * robolectric.properties.
 */
@Implements(className = "com.google.android.gms.auth.api.signin.internal.zzf")
public class ShadowGoogleSignInApi {

    @Implementation
    protected PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
