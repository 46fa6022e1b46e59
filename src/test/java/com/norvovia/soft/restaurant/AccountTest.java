/*
 * Drives the app's account screens as a user would on a Robolectric phone: tests open screens,
 * type, tap, then check the preferences the app wrote, the toasts and field errors, the screen it
 * started and the server's state read through direct calls. Google and Facebook sign-ins run
 * through signIn, which plays the service's screen and returns its result to the calling screen.
 * Request bodies can be checked only when sentRequests was called before the screen that sends
 * them.
 */
package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.volley.Request;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.norvovia.soft.restaurant.activity.ChangePasswordActivity;
import com.norvovia.soft.restaurant.activity.ForgotPasswordActivity;
import com.norvovia.soft.restaurant.activity.RecentPlaceOrderActivity;
import com.norvovia.soft.restaurant.activity.RecentProductListActivity;
import com.norvovia.soft.restaurant.activity.ShoppingLoginActivity;
import com.norvovia.soft.restaurant.activity.TeamandConditionActivity;
import com.norvovia.soft.restaurant.activity.cart_view;
import com.norvovia.soft.restaurant.activity.check;
import com.norvovia.soft.restaurant.activity.customer_support;
import com.norvovia.soft.restaurant.activity.delivery_address_activity;
import com.norvovia.soft.restaurant.activity.hotel_activity;
import com.norvovia.soft.restaurant.activity.login1;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import host.Phone;
import host.ShadowFacebook;
import host.ShadowGoogleSignInApi;

public class AccountTest extends AppTesting {

    /**
     * Taps the button of a sign-in service on this screen, lets the user act on the service's
     * screen that it opens and hands that screen's result back, as the phone would.
     */
    private static <T extends Activity> void signIn(Activity screen, String button, Class<T> service, Predicate<T> user) throws InterruptedException {
        tap(screen, button);
        // Takes the intent the tap started for a result, so the result below is returned under the
        // same request the screen made.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<T> opened = Robolectric.buildActivity(service, request.intent);
        // The service screen needs a calling activity, or it has no one to return its result to.
        shadowOf(opened.get()).setCallingActivity(screen.getComponentName());
        assertTrue(user.test(opened.setup().get()));
        // Waits for the service screen to finish, so its result code and data are final before
        // they are handed back.
        assertTrue(Phone.awaitFinish(opened.get()));
        shadowOf(screen).receiveResult(request.intent, shadowOf(opened.get()).getResultCode(), shadowOf(opened.get()).getResultIntent());
        // Lets the network calls triggered by the result complete before the caller asserts.
        Phone.settle();
    }

    private static void signInWithGoogle(Activity screen, String email) throws InterruptedException {
        // Every Google account here has the same display name; only the email varies between
        // tests.
        signIn(screen, "btn_google", SignInHubActivity.class, hub -> ShadowGoogleSignInApi.signIn(hub, email, "Gail"));
    }

    private static void logInWithFacebook(Activity screen, String email) throws InterruptedException {
        signIn(screen, "btn_loginwithfacebook", FacebookActivity.class, login -> ShadowFacebook.logIn(email, "Fay"));
    }

    @Test
    public void logInStoresTheCustomerAndOpensTheHotels() throws Exception {
        // The customer exists on the server before the screen opens, so the login can succeed.
        String customer = register("ann@example.com", "secret");
        // The token is stored before the login tap so that the login request can carry it.
        havePushToken();
        // Recording starts before the screen opens; requests queued earlier would be missed.
        List<Request<?>> sent = sentRequests();
        login1 login = open(login1.class);
        type(login, "login_username", "ann@example.com");
        type(login, "login_password", "secret");
        tap(login, "loginbtn");

        assertEquals(hotel_activity.class, started(login));
        assertEquals("ON", prefs.getString("islogin", null));
        assertEquals(customer, prefs.getString("Customer_RegisteredId", null));
        assertEquals("Ann", prefs.getString("Customername", null));
        // sentBody also fails the test if this request went over plain HTTP or had anything after
        // the endpoint in its address. The password is therefore checked to be in the body only.
        String body = sentBody(sent, "json_login.php");
        assertTrue(body, body.contains("Password=secret"));
        assertTrue("the phone's push token goes with the first login", body.contains("Device_token=token-7"));
    }

    @Test
    public void logInRefusesBlankFieldsAWrongPasswordAndNoNetwork() throws Exception {
        register("ann@example.com", "secret");
        login1 login = open(login1.class);
        // Both fields are empty, but only the username gets an error: it is checked first.
        tap(login, "loginbtn");
        assertEquals("fill blank", error(login, "login_username"));
        type(login, "login_username", "ann@example.com");
        tap(login, "loginbtn");
        assertEquals("fill blank", error(login, "login_password"));
        type(login, "login_password", "wrong");
        tap(login, "loginbtn");
        assertEquals("Username or Password is Wrong", toast());
        assertEquals("OFF", prefs.getString("islogin", null));

        // The fields stay empty, yet the no-connection message shows. The network check comes
        // before the blank-field check on this screen.
        goOffline();
        login1 offline = open(login1.class);
        tap(offline, "loginbtn");
        assertTrue(shows(offline, "You Don't have internet connection"));
    }

    @Test
    public void aGoogleAccountIsRegisteredAtItsFirstSignInAndLoggedInAtTheNext() throws Exception {
        havePushToken();
        List<Request<?>> sent = sentRequests();
        login1 login = open(login1.class);
        signInWithGoogle(login, "gail@example.com");
        // No account exists yet for this email, so the first sign-in registers it rather than
        // logging in.
        assertEquals("Register successfully", toast());
        assertTrue(sentBody(sent, "json_registration.php").contains("Device_Token=token-7"));
        // A login with the fixed word given here must fail, which shows the account did not get
        // that word as its password.
        assertEquals("the account's password is its own", "0", call("json_login.php", "CustomerEmail", "gail@example.com",
                "Password", "GmailPassword").getString("success"));
        assertEquals(hotel_activity.class, started(login));
        assertEquals("ON", prefs.getString("islogin", null));
        String id = prefs.getString("Customer_RegisteredId", "");

        // Only the login flag is cleared. The stored customer id stays, so the check at the end
        // can compare it.
        prefs.edit().putString("islogin", "OFF").commit();
        signInWithGoogle(open(login1.class), "gail@example.com");
        assertEquals("Login successfully", toast());
        // The same id after the second sign-in shows the existing account was reused, not
        // registered again.
        assertEquals(id, prefs.getString("Customer_RegisteredId", ""));
    }

    @Test
    public void aGoogleAccountAtCheckoutAlsoUploadsTheLocalCart() throws Exception {
        // One line is put in the phone's local cart before any account exists. The first value is
        // the product id checked at the end.
        new RestaurantDatabaseHelper(RuntimeEnvironment.getApplication())
                .insertCartItem("103", "Lemonade", "3", "Fresh lemons", "", "1", "3", "1");
        havePushToken();
        List<Request<?>> sent = sentRequests();
        ShoppingLoginActivity login = open(ShoppingLoginActivity.class);
        signInWithGoogle(login, "gail@example.com");
        assertEquals(delivery_address_activity.class, started(login));
        assertTrue(sentBody(sent, "json_registration.php").contains("Device_Token=token-7"));
        assertEquals("0", call("json_login.php", "CustomerEmail", "gail@example.com", "Password", "GmailPassword").getString("success"));
        // Product 103 in the customer's server cart shows the local line was uploaded after
        // registration.
        assertEquals("103", serverCart(prefs.getString("Customer_RegisteredId", "")).getJSONObject(0).getString("ProductId"));
    }

    @Test
    public void aFacebookAccountIsWelcomedRegisteredAndThenLoggedInAtCheckout() throws Exception {
        login1 login = open(login1.class);
        logInWithFacebook(login, "fay@example.com");
        // toast() only reads the latest toast, so the earlier welcome toast is checked through
        // showedToast.
        assertTrue(ShadowToast.showedToast("welcome Fay"));
        assertEquals("Register successfully", toast());
        assertEquals("0", call("json_login.php", "CustomerEmail", "fay@example.com", "Password", "FacebookPassword").getString("success"));
        assertEquals(hotel_activity.class, started(login));
        String id = prefs.getString("Customer_RegisteredId", "");

        prefs.edit().putString("islogin", "OFF").commit();
        ShoppingLoginActivity checkout = open(ShoppingLoginActivity.class);
        logInWithFacebook(checkout, "fay@example.com");
        assertEquals("Login successfully", toast());
        assertEquals(delivery_address_activity.class, started(checkout));
        assertEquals(id, prefs.getString("Customer_RegisteredId", ""));
    }

    @Test
    public void aFacebookProfileWithoutEmailIsNotRegistered() throws Exception {
        // An empty email stands for a profile that shares none. Both login screens must leave the
        // customer logged out.
        logInWithFacebook(open(login1.class), "");
        assertEquals("OFF", prefs.getString("islogin", null));
        logInWithFacebook(open(ShoppingLoginActivity.class), "");
        assertEquals("OFF", prefs.getString("islogin", null));
    }

    @Test
    public void aPushTokenAnnouncedBeforeAnyLoginTapIsLeftAlone() {
        // Runs the same check on both login screens, which each register for these broadcasts.
        for (Class<? extends Activity> screen : List.of(login1.class, ShoppingLoginActivity.class)) {
            open(screen);
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("registrationComplete"));
            // delivered to no receiver: one registered as null would throw here
            Phone.settle();
        }
    }

    @Test
    public void aSecondLoginTapLeavesOneReceiverForPushMessages() {
        for (Class<? extends Activity> screen : List.of(login1.class, ShoppingLoginActivity.class)) {
            // The controller is kept so the test can pause and resume the same screen, as leaving
            // and returning to it would.
            ActivityController<? extends Activity> login = Robolectric.buildActivity(screen).setup();
            tap(login.get(), "loginbtn");
            // Each tap followed by pause and resume repeats the register and unregister steps.
            // Receivers left over from a tap would then pile up.
            login.pause().resume();
            tap(login.get(), "loginbtn");
            login.pause().resume();
            int shown = ShadowToast.shownToastCount();
            LocalBroadcastManager.getInstance(login.get()).sendBroadcast(new Intent("pushNotification").putExtra("message", "hi"));
            Phone.settle();
            // Exactly one more toast means one receiver handled the message; two receivers would
            // show two.
            assertEquals(screen.getSimpleName(), shown + 1, ShadowToast.shownToastCount());
            // Pausing unregisters before the next screen in the loop, so its count is not
            // disturbed.
            login.pause();
        }
    }

    @Test
    public void forgotPasswordIsOpenedFromTheLogin() {
        login1 login = open(login1.class);
        tap(login, "Forgot password?");
        assertEquals(ForgotPasswordActivity.class, started(login));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAsksTheServer() throws Exception {
        register("ann@example.com", "secret");
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        // Checks the three stages in order: empty field, malformed address, and an address the
        // server does not know, before the real one.
        tap(forgot, "forgotfirst");
        assertEquals("Email field can not be empty.", error(forgot, "forgot_email"));
        type(forgot, "forgot_email", "ann@");
        tap(forgot, "forgotfirst");
        assertEquals("Email Field is not valid.", error(forgot, "forgot_email"));
        type(forgot, "forgot_email", "bob@example.com");
        tap(forgot, "forgotfirst");
        assertEquals("Email Not Sent Successfully...", toast());
        type(forgot, "forgot_email", "ann@example.com");
        tap(forgot, "forgotfirst");
        assertEquals("Email Sent Successfully Please Check Your Email..", toast());
        // A successful request empties the field.
        assertEquals("", text(forgot, "forgot_email"));
    }

    @Test
    public void changePasswordChecksTheFormAndTheOldPassword() throws Exception {
        // logIn registers the account with password "secret", which is the old password typed
        // below.
        logIn();
        List<Request<?>> sent = sentRequests();
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        tap(change, "btn_submit");
        assertEquals("OldPassword field can not be empty.", error(change, "edt_oldpassword"));
        type(change, "edt_oldpassword", "wrong");
        type(change, "edt_newpassword", "better");
        type(change, "edt_confirmpassword", "other");
        tap(change, "btn_submit");
        assertEquals("New Password and Confirm Password both field are same.", error(change, "edt_confirmpassword"));
        type(change, "edt_confirmpassword", "better");
        tap(change, "btn_submit");
        // The form is now valid, so the wrong old password is refused by the server, not by the
        // form.
        assertEquals("Invalid Password", toast());

        type(change, "edt_oldpassword", "secret");
        tap(change, "btn_submit");
        assertEquals("Password changed successfully", toast());
        assertTrue(change.isFinishing());
        // The new password now logs in on the server, so the change really happened.
        assertEquals("1", call("json_login.php", "CustomerEmail", "ann@example.com", "Password", "better").getString("success"));
        assertTrue(sentBody(sent, "json_changepassword.php").contains("NewPassword=better"));
    }

    @Test
    public void theDrawerShowsAGuestFewerItemsAndAsksForALogin() {
        hotel_activity launcher = open(hotel_activity.class);
        Menu drawer = ((NavigationView) launcher.findViewById(R.id.nav_viewall)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_address).isVisible());
        assertFalse(drawer.findItem(R.id.nav_logout).isVisible());
        assertTrue(drawer.findItem(R.id.nav_support).isVisible());
        // The item is hidden, but calling the handler directly still reaches it; a guest gets a
        // login prompt instead of the address screen.
        launcher.onNavigationItemSelected(drawer.findItem(R.id.nav_address));
        assertEquals("Please Login First", toast());
        // Cart and order placing stay open to a guest.
        launcher.onNavigationItemSelected(drawer.findItem(R.id.nav_cart));
        assertEquals(cart_view.class, started(launcher));
        launcher.onNavigationItemSelected(drawer.findItem(R.id.nav_place));
        assertEquals(check.class, started(launcher));
    }

    @Test
    public void theDrawerOpensTheCustomersScreensAndLogsOut() throws Exception {
        logIn();
        hotel_activity launcher = open(hotel_activity.class);
        Menu drawer = ((NavigationView) launcher.findViewById(R.id.nav_viewall)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_address).isVisible());
        // Pairs each menu id with the screen it must open.
        Object[][] items = {{R.id.nav_address, delivery_address_activity.class}, {R.id.nav_forgot, ChangePasswordActivity.class},
                {R.id.nav_placed, RecentPlaceOrderActivity.class}, {R.id.termcondition, TeamandConditionActivity.class},
                {R.id.nav_support, customer_support.class}};
        for (Object[] item : items) {
            launcher.onNavigationItemSelected(drawer.findItem((Integer) item[0]));
            // started() consumes the next started intent, so each pass sees only the screen opened
            // by its own item.
            assertEquals(item[1], started(launcher));
        }
        launcher.onNavigationItemSelected(drawer.findItem(R.id.nav_logout));
        assertEquals("OFF", prefs.getString("islogin", null));
        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(login1.class.getName(), login.getComponent().getClassName());
        // Only these two flags are masked out, so any extra flags on the intent do not affect the
        // check.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals("the logged-in screens behind are cleared", newTask, login.getFlags() & newTask);
    }

    @Test
    public void placedOrdersAreListedOpenedAndCancelled() throws Exception {
        String customer = logIn();
        // One line for this customer: item 101, quantity 1, extra 1001. The listed order reads
        // back its names below.
        addToServerCart(customer, "101", 1, "1001");
        // The order is placed directly through the service, using the cart line just added, so
        // only the listing screen is under test here.
        String orderId = call("json_placeorder.php", "Cart", "{\"UserID\":\"" + customer + "\",\"PaymentID\":\"PAY-1\",\"PaymentType\":\"Paypal\"}")
                .getString("OrderId");
        RecentPlaceOrderActivity orders = open(RecentPlaceOrderActivity.class);
        assertEquals("Order ID: " + orderId, text(orders, "txtorderid"));
        assertEquals("Tottal Amount: 9", text(orders, "txttottalamount"));

        tap(orders, "txtorderid");
        Intent products = shadowOf(orders).getNextStartedActivity();
        assertEquals(orderId, products.getStringExtra("SendOrderid"));
        // Robolectric does not launch started intents, so the product list is opened separately
        // with the same extra.
        RecentProductListActivity list = open(RecentProductListActivity.class, "SendOrderid", orderId);
        assertEquals("Margherita", text(list, "recent_order_Name"));
        assertEquals("Olives", text(list, "Order_Name_sub"));

        tap(orders, "Cancel order");
        assertTrue(shows(orders, "Are you Sure Cancel this Order."));
        tap(orders, "Yes");
        assertEquals("Order canceled successfully", toast());
        // The cancelled order leaves the list.
        assertEquals(0, ((ListView) orders.findViewById(R.id.list_orderplaced)).getAdapter().getCount());
        // The server agrees: it reports no orders left.
        assertEquals("0", call("json_orderlist.php", "UserId", customer).getString("success"));
    }

    @Test
    public void aCustomerWithoutOrdersIsToldSo() throws Exception {
        logIn();
        open(RecentPlaceOrderActivity.class);
        assertEquals("No Order History found", toast());
    }

    @Test
    public void theTermsPageIsLoaded() {
        // Only the address loaded into the web view is checked, not any page content.
        WebView page = open(TeamandConditionActivity.class).findViewById(R.id.webview);
        assertEquals("https://app.example/term-and-conditions.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void supportSendsTheCustomersMessageAndShowsTheAnswer() throws Exception {
        String customer = logIn();
        customer_support support = open(customer_support.class);
        tap(support, "btn_send");
        assertEquals("Message field can not be empty.", error(support, "edt_message"));
        type(support, "edt_message", "Where is my pizza?");
        tap(support, "btn_send");
        // The answer field shows the reply after a message is sent.
        assertEquals("Thank you, our support team will answer you soon", text(support, "txt_answer"));
        // The server recorded the message under the logged-in customer's id, which logIn stored.
        assertEquals("Where is my pizza?", server.messages().get(0).getString("Message"));
        assertEquals(customer, server.messages().get(0).getString("CustomerId"));
    }
}
