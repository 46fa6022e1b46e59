/*
 * Gives every test a reset ordering server and the app's default preferences. It adds helpers that
 * set up or read server state directly, without the app. It also adds helpers that act on screens
 * by id or visible text through Phone and read back toasts, field errors and started screens. open
 * and tapInRow settle the phone after acting, so queued work finishes before a test asserts.
 */
package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.norvovia.soft.restaurant.adapter.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Phone;
import ordering.OrderingServer;

/**
 * Shared setup of the app's tests: the phone of the start command, with the stand-in ordering
 * server as its network, fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {

    /**
     * Set before each test. Tests read recorded data from it, such as support messages.
     */
    protected OrderingServer server;
    protected SharedPreferences prefs;

    @Before
    public void setUpPhone() throws Exception {
        server = Phone.start();
        // Clears what earlier tests stored, so customers, carts and orders never carry over.
        server.reset();
        // The same preferences the app reads, so a test can set or check the login state directly.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Calls the ordering service directly, e.g. call("json_login.php", "CustomerEmail", "a@b.c"). */
    protected static JSONObject call(String endpoint, String... params) throws Exception {
        // Builds a GET address with every parameter in the query; the trailing '&' is left in
        // place.
        StringBuilder url = new StringBuilder("http://ordering.example/webservice/" + endpoint + "?");
        // Parameters come as key, value pairs. Values are URI-encoded, keys are appended as given.
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(Uri.encode(params[i + 1])).append('&');
        }
        // The stream is closed even if the reply is not JSON, in which case the JSONObject
        // constructor throws.
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a customer with the server and returns the id. */
    protected static String register(String email, String password) throws Exception {
        // Every customer created this way gets the same name and address; only the email and
        // password vary.
        return call("json_registration.php", "CustomerName", "Ann", "Email", email, "Password", password,
                "Mobile", "", "Address", "1 Elm Street", "Pincode", "75001").getString("Customer_RegisteredId");
    }

    /** A registered customer who is logged in on the phone; returns the id. */
    protected String logIn() throws Exception {
        String id = register("ann@example.com", "secret");
        // Writes the three values the app's login leaves behind, without going through a screen.
        // commit makes them visible before the next line runs.
        prefs.edit().putString("islogin", "ON").putString("Customer_RegisteredId", id).putString("Customername", "Ann").commit();
        return id;
    }

    /** Puts one line in the customer's server cart: item, quantity and extras with quantity 1. */
    protected static JSONObject addToServerCart(String customerId, String itemId, int quantity, String... extraIds) throws Exception {
        // Builds the extras as JSON text. For example, "1001" and "1002" give two entries, each
        // with quantity "1", separated by a comma.
        StringBuilder subs = new StringBuilder();
        for (String extra : extraIds) {
            subs.append(subs.length() == 0 ? "" : ",").append("{\"SubProductId\":\"").append(extra).append("\",\"SubQuntity\":\"1\"}");
        }
        return call("json_mycart.php", "CartDetail", "{\"UserID\":\"" + customerId + "\",\"ProductList\":[{\"ProductId\":\""
                + itemId + "\",\"Quntity\":\"" + quantity + "\",\"SubProductList\":[" + subs + "]}]}");
    }

    /** The lines of the customer's server cart at its first hotel. */
    protected static JSONArray serverCart(String customer) throws Exception {
        JSONObject cart = call("json_displayaddcartdetails.php", "User_id", customer);
        // Reads only the first hotel. A customer with an empty server cart makes getJSONObject(0)
        // throw.
        return cart.getJSONArray("hotelarray").getJSONObject(0).getJSONArray("ProductList");
    }

    /** The phone has its push token "token-7", as Firebase's service stores it. */
    protected static void havePushToken() {
        // Mode 0 is a private preferences file.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-7").commit();
    }

    /** The requests the app queues from now on. */
    protected static List<Request<?>> sentRequests() {
        List<Request<?>> sent = new ArrayList<>();
        // The listener stays on the app's queue for the rest of the test and records each request
        // when it is queued, before any reply. A request that later fails still appears.
        MyApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        });
        return sent;
    }

    /**
     * The form body of the first of those requests to the endpoint, which went encrypted and with
     * nothing after the endpoint in its address.
     */
    protected static String sentBody(List<Request<?>> sent, String endpoint) throws Exception {
        for (Request<?> request : sent) {
            // Matching on the end of the address means a request with a query string never
            // matches, and the call then fails below.
            if (request.getUrl().endsWith("/" + endpoint)) {
                assertTrue(request.getUrl(), request.getUrl().startsWith("https://"));
                // The body is read back from the request, so it shows the bytes that request would
                // send.
                return new String(request.getBody(), StandardCharsets.UTF_8);
            }
        }
        // Fails the test when no matching request was queued after sentRequests began recording.
        throw new AssertionError("not sent: " + endpoint);
    }

    /** Opens a screen as another screen's intent would, with string extras as key, value pairs. */
    protected static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key, value pairs, the same way call takes its parameters.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs the create, start and resume steps, as a launch would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Phone.settle();
        return activity;
    }

    protected static View screen(Activity activity) {
        return Phone.screen(activity);
    }

    /** Taps what a user sees by id or text; the screen or its dialog must show it. */
    protected static void tap(Activity activity, String name) {
        // Phone.tap reports whether it found the name; not finding it fails the test with that
        // name.
        assertTrue("shown: " + name, Phone.tap(screen(activity), name));
    }

    /** Taps the view named id in the list row that shows text. */
    protected static void tapInRow(Activity activity, String text, String id) {
        View view = Phone.find(screen(activity), text);
        // Climbs from the shown text to the row, which is the view whose parent is the ListView.
        // The text must sit inside a ListView row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        assertTrue("shown: " + id, Phone.tap(Phone.find(view, id)));
        Phone.settle();
    }

    /** The phone loses its network: the server can not be reached. */
    protected static void goOffline() throws IOException {
        // Port 0 picks a free port. Once the socket closes, nothing listens there, so traffic
        // through the proxy on that port has nowhere to go.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // A null active network makes the app's own connection check report no internet.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static void type(Activity activity, String id, String text) {
        Phone.type(screen(activity), id, text);
    }

    protected static String text(Activity activity, String id) {
        View view = Phone.find(screen(activity), id);
        // Fails with the id when nothing on the screen matches, instead of throwing a cast error.
        assertNotNull("shown: " + id, view);
        return ((TextView) view).getText().toString();
    }

    protected static boolean shows(Activity activity, String name) {
        return Phone.find(screen(activity), name) != null;
    }

    /** The screen this one started last, by its class. */
    protected static Class<?> started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        // An intent with no component gives null rather than a class.
        return intent.getComponent() == null ? null : classFor(intent.getComponent().getClassName());
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A started screen whose class cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        // Null when no toast has been shown; otherwise the latest toast's text, trimmed.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString().trim();
    }

    protected static String error(Activity activity, String id) {
        CharSequence error = ((TextView) Phone.find(screen(activity), id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }
}
