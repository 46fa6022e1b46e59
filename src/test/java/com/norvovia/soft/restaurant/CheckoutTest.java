/*
 * Exercises the checkout flow: the delivery address, placing a paid order from
 * ConfirmationActivity, the checkout login that moves a guest's local cart to the server, sign-up
 * form checks, and the login-or-sign-up choice screen. Tests put state in place on the test server
 * through the AppTesting helpers (logIn, register, addToServerCart) and in the local database.
 * They then drive the screens and check both the server's answers to direct call() queries and
 * what the app stored in preferences. fillLocalCart is called only by the tests that need a guest
 * cart, so the other tests start with an empty local database.
 */
package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvovia.soft.restaurant.activity.ConfirmationActivity;
import com.norvovia.soft.restaurant.activity.ShoppingLoginActivity;
import com.norvovia.soft.restaurant.activity.ShoppingRegisterActivity;
import com.norvovia.soft.restaurant.activity.ShoppingafterMainActivity;
import com.norvovia.soft.restaurant.activity.delivery_address_activity;
import com.norvovia.soft.restaurant.activity.hotel_activity;
import com.norvovia.soft.restaurant.activity.thankyou_activity;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class CheckoutTest extends AppTesting {

    /**
     * Payment reply given to ConfirmationActivity as PaymentDetails; its id is expected back as
     * the order's PaymentID.
     */
    private static final String PAYMENT = "{\"response\":{\"id\":\"PAY-42\"}}";
    private final RestaurantDatabaseHelper localCart = new RestaurantDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Same guest cart as in CartTest: one item at price 8 with quantity 2 and one extra at 1, for
     * a total of 17.
     */
    private void fillLocalCart() {
        localCart.insertHotel(new CartItem("1", "Green Garden"));
        localCart.insertCartItem("101", "Margherita", "8", "Tomato and mozzarella", "", "2", "8", "1");
        localCart.insertSubProduct(new CartItem("101", "1001", "Olives", "", "1", "1", "1", ""));
    }

    @Test
    public void theAddressIsLoadedCheckedAndSavedOnTheServerAndThePhone() throws Exception {
        String customer = logIn();
        delivery_address_activity address = open(delivery_address_activity.class);
        // For a logged-in customer the address fields are filled from the address the server
        // already holds.
        assertEquals("1 Elm Street", text(address, "edt_address"));
        assertEquals("75001", text(address, "edt_pincode"));

        tap(address, "btn_save");
        // The save is refused while the street is empty, and the message is set as that field's
        // error rather than shown as a toast.
        assertEquals("Street field can not be empty.", error(address, "edt_street"));

        // Fills the fields still empty; address and pincode keep their loaded values.
        String[][] values = {{"edt_street", "Elm Street"}, {"edt_landmark", "Park"}, {"edt_city", "Paris"},
                {"edt_state", "IDF"}, {"edt_mobile", "5550001111"}};
        for (String[] value : values) {
            type(address, value[0], value[1]);
        }
        tap(address, "btn_save");
        assertEquals("Address saved successfully", toast());
        // A successful save stores the address both in preferences and on the server, as the next
        // assertions check.
        assertEquals("Paris", prefs.getString("City", null));
        assertEquals("5550001111", prefs.getString("Mobile", null));
        assertEquals("Park", call("json_getaddress.php", "CustomerId", customer).getString("Landmark"));
    }

    @Test
    public void aPaidOrderIsPlacedFromTheCartAndTheAddressAndThanksTheCustomer() throws Exception {
        String customer = logIn();
        // The server line matches the local cart, so either source gives the same 17.
        addToServerCart(customer, "101", 2, "1001");
        // The order's City comes from these preferences, as the later assertion on City shows.
        prefs.edit().putString("Address", "1 Elm Street").putString("City", "Paris").putString("Mobile", "555").commit();
        fillLocalCart();

        // Opening the screen with PaymentDetails places the order by itself, without any tap.
        ConfirmationActivity confirmation = open(ConfirmationActivity.class, "PaymentDetails", PAYMENT);
        assertEquals(thankyou_activity.class, started(confirmation));
        assertEquals("Place Order Successfully", toast());
        JSONObject order = call("json_orderlist.php", "UserId", customer).getJSONArray("OrderList").getJSONObject(0);
        // 17 = 8 × 2 + 1 for the olive.
        assertEquals("17", order.getString("TotalAmount"));
        assertEquals("PAY-42", order.getString("PaymentID"));
        assertEquals("Paris", order.getString("City"));
        // success "0" means the server cart is empty after the order; the next two checks show the
        // local cart and its hotels are cleared too.
        assertEquals("0", call("json_displayaddcartdetails.php", "User_id", customer).getString("success"));
        assertEquals(0, localCart.getCartItems().size());
        assertEquals(0, localCart.getCartHotels().size());

        thankyou_activity thanks = open(thankyou_activity.class);
        assertTrue(shows(thanks, "Thank you! Your order is placed."));
        // Button found by its text.
        tap(thanks, "Back to hotels");
        Intent home = shadowOf(thanks).getNextStartedActivity();
        assertEquals(hotel_activity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void anOrderOfAnEmptyCartIsNotPlaced() throws Exception {
        logIn();
        // With no cart lines the order is refused, and the screen finishes instead of moving on.
        ConfirmationActivity confirmation = open(ConfirmationActivity.class, "PaymentDetails", PAYMENT);
        assertEquals("Order not placed successfully", toast());
        assertTrue(confirmation.isFinishing());
    }

    @Test
    public void theCheckoutLoginUploadsTheLocalCartAndGoesToTheAddress() throws Exception {
        String customer = register("ann@example.com", "secret");
        fillLocalCart();
        havePushToken();
        // Collects the app's outgoing requests so the login body can be inspected afterwards.
        List<Request<?>> sent = sentRequests();
        ShoppingLoginActivity login = open(ShoppingLoginActivity.class);
        type(login, "login_username", "ann@example.com");
        type(login, "login_password", "secret");
        tap(login, "loginbtn");

        // A login from the checkout path continues to the address screen.
        assertEquals(delivery_address_activity.class, started(login));
        assertEquals("ON", prefs.getString("islogin", null));
        // The guest's local item and its extra now appear as a server line, and the next checks
        // show the local rows are deleted.
        JSONObject line = serverCart(customer).getJSONObject(0);
        assertEquals("101", line.getString("ProductId"));
        assertEquals("2", line.getString("ProductQuantity"));
        assertEquals("1001", line.getJSONArray("SubProductList").getJSONObject(0).getString("subcat_id"));
        assertEquals(0, localCart.getCartItems().size());
        assertEquals(0, localCart.getSubProducts(101).size());
        String body = sentBody(sent, "json_login.php");
        // The login request carries both the password and the device's push token.
        assertTrue(body, body.contains("Password=secret") && body.contains("Device_token=token-7"));
    }

    @Test
    public void theCheckoutLoginRefusesBlankOrWrongCredentialsAndNeedsTheNetwork() throws Exception {
        register("ann@example.com", "secret");
        ShoppingLoginActivity login = open(ShoppingLoginActivity.class);
        tap(login, "loginbtn");
        // A blank username is caught before any request, as an error on the field.
        assertEquals("fill blank", error(login, "login_username"));
        type(login, "login_username", "ann@example.com");
        type(login, "login_password", "wrong");
        tap(login, "loginbtn");
        assertEquals("Username or Password is Wrong", toast());
        // A wrong password leaves the login flag OFF.
        assertEquals("OFF", prefs.getString("islogin", null));

        goOffline();
        ShoppingLoginActivity offline = open(ShoppingLoginActivity.class);
        tap(offline, "loginbtn");
        // With no network, the login screen shows a message in its layout rather than sending a
        // request.
        assertTrue(shows(offline, "You Don't have internet connection"));
    }

    @Test
    public void signUpChecksTheFormInOrderAndOpensTheLogin() throws Exception {
        List<Request<?>> sent = sentRequests();
        ShoppingRegisterActivity signUp = open(ShoppingRegisterActivity.class);
        // Each tap reports only the first failing field, in form order, so the fields are filled
        // one at a time.
        tap(signUp, "signbtn");
        assertEquals("Name field can not be empty.", error(signUp, "reg_name"));
        type(signUp, "reg_name", "Bob");
        // An address with no dot after the at sign is rejected as invalid.
        type(signUp, "reg_email", "bob@example");
        tap(signUp, "signbtn");
        assertEquals("Email Field is not valid.", error(signUp, "reg_email"));
        type(signUp, "reg_email", "bob@example.com");
        tap(signUp, "signbtn");
        assertEquals("Mobile field can not be empty.", error(signUp, "edt_phonenumber"));
        // Five digits pass the empty-field check; the ten-digit rule is applied only once every
        // field is filled.
        type(signUp, "edt_phonenumber", "12345");
        tap(signUp, "signbtn");
        assertEquals("Pincode field can not be empty.", error(signUp, "reg_pincode"));
        type(signUp, "reg_pincode", "75002");
        tap(signUp, "signbtn");
        assertEquals("Password field can not be empty.", error(signUp, "reg_password"));
        type(signUp, "reg_password", "pw");
        tap(signUp, "signbtn");
        assertEquals("Phone Number field only 10 digit allow.", error(signUp, "edt_phonenumber"));
        type(signUp, "edt_phonenumber", "5559876543");
        // The reg_city field carries the street address, which comes back later as the server's
        // Address.
        type(signUp, "reg_city", "9 Oak Road");
        tap(signUp, "signbtn");

        assertEquals(ShoppingLoginActivity.class, started(signUp));
        assertEquals("Registration successfully", toast());
        // Logging in with the chosen password proves the account reached the server.
        JSONObject login = call("json_login.php", "CustomerEmail", "bob@example.com", "Password", "pw");
        assertEquals("Bob", login.getString("Customername"));
        assertEquals("9 Oak Road", call("json_getaddress.php", "CustomerId", login.getString("Customer_id")).getString("Address"));
        assertTrue(sentBody(sent, "json_registration.php").contains("Password=pw"));
    }

    @Test
    public void signingUpAgainSaysTheEmailOrPhoneIsRegistered() throws Exception {
        register("bob@example.com", "pw");
        ShoppingRegisterActivity signUp = open(ShoppingRegisterActivity.class);
        String[][] form = {{"reg_name", "Bob"}, {"reg_email", "bob@example.com"}, {"edt_phonenumber", "5559876543"},
                {"reg_pincode", "75002"}, {"reg_password", "pw"}};
        for (String[] field : form) {
            type(signUp, field[0], field[1]);
        }
        tap(signUp, "signbtn");
        // A repeated email is refused with a toast, and no login screen is started.
        assertEquals("Already Register Email or phoneNumber", toast());
        assertEquals(null, shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void afterTheCartAGuestCanLogInOrSignUp() {
        ShoppingafterMainActivity choice = open(ShoppingafterMainActivity.class);
        tap(choice, "login_aftermainpage");
        assertEquals(ShoppingLoginActivity.class, started(choice));
        tap(choice, "signup_aftermainpage");
        assertEquals(ShoppingRegisterActivity.class, started(choice));
    }
}
