package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host stand-in for Facebook's login page and Graph service, which are not here. logIn is the
 * user logging in on the login page that Facebook's SDK opens in its dialog: the page sends the
 * SDK back to its redirect address with a new access token. The Graph service answers the SDK's
 * connections (GraphRequest's own, which this shadows) from the accounts of those tokens: "me"
 * is the token's account, anything else an OAuth error. Set for every run in
 * robolectric.properties.
 */
@Implements(GraphRequest.class)
public class ShadowFacebook {

    /** The logged-in accounts, by access token. */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();

    /** Logs in as the account of this email on the open login page; false when none is open. */
    public static boolean logIn(String email, String name) {
        Dialog dialog = Phone.dialog();
        WebView page = dialog == null ? null : webView(dialog.getWindow().getDecorView());
        String address = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (address == null || !address.startsWith("https://m.facebook.com/")) {
            return false;
        }
        Uri login = Uri.parse(address);
        // one id for each email, as Facebook keeps one for each user of an app
        String id = String.valueOf(email.hashCode() & Integer.MAX_VALUE);
        String token = UUID.randomUUID().toString();
        try {
            // the command gives no gender; an account without email (one made with a phone
            // number) has none in its profile
            accounts.put(token, new JSONObject().put("id", id).put("name", name).putOpt("email", email.isEmpty() ? null : email).put("gender", ""));
            String payload = new JSONObject().put("user_id", id).toString();
            String signedRequest = "unsigned." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String redirect = login.getQueryParameter("redirect_uri") + "#access_token=" + token + "&expires_in=5184000"
                    + "&granted_scopes=" + Uri.encode(login.getQueryParameter("scope")) + "&denied_scopes="
                    + "&signed_request=" + Uri.encode(signedRequest) + "&state=" + Uri.encode(login.getQueryParameter("state"));
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Implementation
    protected static HttpURLConnection createConnection(URL url) {
        return new HttpURLConnection(url) {
            private JSONObject answer;

            @Override
            public void connect() {
                if (answer == null) {
                    Uri request = Uri.parse(url.toString());
                    JSONObject account = accounts.get(String.valueOf(request.getQueryParameter("access_token")));
                    try {
                        responseCode = account != null && request.getPath().endsWith("/me") ? HTTP_OK : HTTP_BAD_REQUEST;
                        answer = responseCode == HTTP_OK ? account : new JSONObject().put("error", new JSONObject()
                                .put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    connected = true;
                }
            }

            @Override
            public int getResponseCode() {
                connect();
                return responseCode;
            }

            @Override
            public InputStream getInputStream() {
                connect();
                return new ByteArrayInputStream(answer.toString().getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public InputStream getErrorStream() {
                return getInputStream();
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }
}
