package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: this phone has Google Play services, unless a test takes them away.
 * GooglePlayServicesUtil's availability check, which the app asks, lands here. Set for every run
 * in robolectric.properties.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServicesUtilLight {

    /** What the check answers: SUCCESS, or a ConnectionResult error for a phone without them. */
    public static int status = ConnectionResult.SUCCESS;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return status;
    }
}
