/*
 * Drives the cart screens (Cart_Main_Activity, cart_view and check) through Robolectric with the
 * AppTesting helpers. It covers two kinds of cart: a guest's, kept in the phone's
 * RestaurantDatabaseHelper, and a logged-in customer's, kept on the test server. Each test opens a
 * screen, taps buttons inside list rows or the extras dialog, and then checks three things: the
 * shown totals, the stored quantities on whichever side owns the cart, and the badge count kept in
 * preferences under AddToCartValue. fillLocalCart runs before every test, so every test starts
 * with a local cart. Customer tests also put their own server lines in place through
 * serverCartWithTwoHotels.
 */
package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovia.soft.restaurant.activity.Cart_Main_Activity;
import com.norvovia.soft.restaurant.activity.ShoppingafterMainActivity;
import com.norvovia.soft.restaurant.activity.cart_view;
import com.norvovia.soft.restaurant.activity.check;
import com.norvovia.soft.restaurant.activity.delivery_address_activity;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Phone;

public class CartTest extends AppTesting {

    /**
     * Built on the Robolectric application, so it works on the same local database the activities
     * under test use, and tests can read its rows right after a tap.
     */
    private final RestaurantDatabaseHelper localCart = new RestaurantDatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void fillLocalCart() {
        // A guest's Margherita, two of them, with olives, as the menu screens store them.
        localCart.insertHotel(new CartItem("1", "Green Garden"));
        // Price 8 and quantity 2 are what the guest totals below build on: 8 × 2 plus the olive's
        // 1 gives 17.
        localCart.insertCartItem("101", "Margherita", "8", "Tomato and mozzarella", "", "2", "8", "1");
        // The first argument ties the extra to product 101, which is how getSubProducts(101) finds
        // it later.
        localCart.insertSubProduct(new CartItem("101", "1001", "Olives", "", "1", "1", "1", ""));
    }

    /**
     * Logs in and puts two server lines from different hotels in place: product 101 with quantity
     * 2 and extra 1001, and product 201 with quantity 1. It returns the customer id that the
     * direct server queries in the tests need.
     */
    private String serverCartWithTwoHotels() throws Exception {
        String customer = logIn();
        addToServerCart(customer, "101", 2, "1001");
        addToServerCart(customer, "201", 1);
        return customer;
    }

    @Test
    public void theServerCartIsShownByHotelAndItsLinesChangeOnTheServer() throws Exception {
        String customer = serverCartWithTwoHotels();
        Cart_Main_Activity cart = open(Cart_Main_Activity.class);
        // The list has one row per hotel, so the two lines from different hotels give two rows.
        assertEquals(2, ((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getCount());
        // 26.00 is the Margherita line's 17 (8 × 2 + 1 for the olive) plus 9 for the Cheeseburger
        // line.
        assertEquals("Total: \u20ac26.00", text(cart, "txt_showprice"));
        // The badge counts cart lines, not summed quantities, so it reads 2 here.
        assertEquals(2, prefs.getInt("AddToCartValue", 0));

        // One plus adds one item's price, 26 + 8 = 34, and writes the new quantity to the server
        // line.
        tapInRow(cart, "Margherita", "plus_cart");
        assertEquals("Total: \u20ac34.00", text(cart, "txt_showprice"));
        assertEquals("3", serverCart(customer).getJSONObject(0).getString("ProductQuantity"));
        tapInRow(cart, "Margherita", "minus_cart");
        assertEquals("2", serverCart(customer).getJSONObject(0).getString("ProductQuantity"));

        tapInRow(cart, "Cheeseburger", "remove_cart");
        // After the removal, the server groups the remaining line under a single hotel in
        // hotelarray.
        assertEquals(1, call("json_displayaddcartdetails.php", "User_id", customer).getJSONArray("hotelarray").length());
        // the screen reloads the cart once the server has removed the line
        assertFalse(shows(cart, "Cheeseburger"));
        // The badge follows the reload down to one line.
        assertEquals(1, prefs.getInt("AddToCartValue", 0));
    }

    @Test
    public void theExtrasDialogChangesAndRemovesAServerCartExtra() throws Exception {
        String customer = serverCartWithTwoHotels();
        Cart_Main_Activity cart = open(Cart_Main_Activity.class);
        tapInRow(cart, "Margherita", "txt_ViewExtraItem");
        assertTrue(shows(cart, "Olives"));
        // The dialog's total covers only the tapped item's extras: one olive at 1.
        assertEquals("Total: \u20ac1.00", text(cart, "txt_showprice_sub"));

        tap(cart, "plus_cart_sub");
        assertEquals("Total: \u20ac2.00", text(cart, "txt_showprice_sub"));
        JSONObject olives = serverCart(customer).getJSONObject(0).getJSONArray("SubProductList").getJSONObject(0);
        assertEquals("2", olives.getString("ProductQuantity"));

        tap(cart, "remove_cart_sub");
        // Removing the extra empties that line's SubProductList on the server.
        assertEquals(0, serverCart(customer).getJSONObject(0).getJSONArray("SubProductList").length());
    }

    @Test
    public void aGuestsCartIsTheLocalCartInTheSameForm() {
        // With islogin set to OFF, the screen reads the local database instead of asking the
        // server.
        prefs.edit().putString("islogin", "OFF").commit();
        Cart_Main_Activity cart = open(Cart_Main_Activity.class);
        // Guest rows show the hotel stored by insertHotel, in the same layout as server rows.
        assertEquals("Hotel Name: Green Garden", text(cart, "txt_hotelName"));
        assertEquals("Total: \u20ac17.00", text(cart, "txt_showprice"));

        tapInRow(cart, "Margherita", "plus_cart");
        assertEquals("3", localCart.getCartItems().get(0).getQuantity());
        // 17 + 8 = 25, the same arithmetic as on the server path.
        assertEquals("Total: \u20ac25.00", text(cart, "txt_showprice"));

        tapInRow(cart, "Margherita", "txt_ViewExtraItem");
        tap(cart, "plus_cart_sub");
        // Extras are looked up by their parent product id, 101.
        assertEquals("2", localCart.getSubProducts(101).get(0).getSubProductQuantity());
        tap(cart, "remove_cart_sub");
        assertEquals(0, localCart.getSubProducts(101).size());
        // Closing the dialog returns to the main list, so the item row can be tapped again.
        tap(cart, "btn_cancel");

        tapInRow(cart, "Margherita", "remove_cart");
        assertEquals(0, localCart.getCartItems().size());
        // With the only item gone, no line is left and the total falls to zero.
        assertEquals("Total: \u20ac0.00", text(cart, "txt_showprice"));
    }

    @Test
    public void aGuestsChangesActOnTheTappedRowAndCountOnce() {
        // Pepperoni is bound after Margherita, and Extra cheese after Olives
        localCart.insertCartItem("102", "Pepperoni", "10", "Spicy salami", "", "1", "10", "1");
        localCart.insertSubProduct(new CartItem("101", "1002", "Extra cheese", "", "1", "2", "2", ""));
        prefs.edit().putString("islogin", "OFF").commit();
        Cart_Main_Activity cart = open(Cart_Main_Activity.class);
        // 29 = 8 × 2 + 1 for the olive + 10 for the Pepperoni + 2 for the extra cheese.
        assertEquals("Total: \u20ac29.00", text(cart, "txt_showprice"));

        tapInRow(cart, "Margherita", "minus_cart");
        // Margherita drops from 2 to 1 while Pepperoni keeps its 1, which shows that the minus
        // acted only on the tapped row.
        assertEquals("1", localCart.getCartItems().get(0).getQuantity());
        assertEquals("1", localCart.getCartItems().get(1).getQuantity());
        // 29 − 8 = 21.
        assertEquals("Total: \u20ac21.00", text(cart, "txt_showprice"));

        tapInRow(cart, "Margherita", "txt_ViewExtraItem");
        // The main total is held so the test can see extras changes made in the dialog reach the
        // screen behind it.
        TextView total = cart.findViewById(R.id.txt_showprice);
        tapInRow(cart, "Olives", "plus_cart_sub");
        // 21 + 1 for one more olive.
        assertEquals("Total: \u20ac22.00", total.getText().toString());
        tapInRow(cart, "Olives", "minus_cart_sub");
        assertEquals("Total: \u20ac21.00", total.getText().toString());
        // Both extras read 1 again, so plus and minus touched only the olive row and not the extra
        // cheese bound after it.
        assertEquals("1", localCart.getSubProducts(101).get(0).getSubProductQuantity());
        assertEquals("1", localCart.getSubProducts(101).get(1).getSubProductQuantity());
        // Plus, plus, minus leaves the olive at quantity 2 before it is removed.
        tapInRow(cart, "Olives", "plus_cart_sub");
        tapInRow(cart, "Olives", "plus_cart_sub");
        tapInRow(cart, "Olives", "minus_cart_sub");
        tapInRow(cart, "Olives", "remove_cart_sub");
        // Only the extra cheese remains in the dialog, so its total is 2.
        assertEquals("the extra's last quantity is taken away", "Total: \u20ac2.00", text(cart, "txt_showprice_sub"));
        tap(cart, "btn_cancel");
        // 20 = one Margherita at 8 + one Pepperoni at 10 + the remaining extra at 2.
        assertEquals("Total: \u20ac20.00", text(cart, "txt_showprice"));
        // Two items in the cart; the extras and the quantities do not add to the badge.
        assertEquals("the badge counts the cart's items", 2, prefs.getInt("AddToCartValue", 0));
    }

    @Test
    public void aCustomersExtraChangesKeepTheServerCartOnScreen() throws Exception {
        serverCartWithTwoHotels();
        Cart_Main_Activity cart = open(Cart_Main_Activity.class);
        ListView hotels = cart.findViewById(R.id.cart_list);
        tapInRow(cart, "Margherita", "txt_ViewExtraItem");
        tap(cart, "plus_cart_sub");
        // what the screen shows until the server's reload answers
        Phone.tap(Phone.find(screen(cart), "minus_cart_sub"));
        TextView total = cart.findViewById(R.id.txt_showprice);
        // Both hotel rows are still listed while the reload after the minus is outstanding.
        assertEquals(2, hotels.getAdapter().getCount());
        assertEquals("Total: \u20ac26.00", total.getText().toString());
        Phone.settle();
        Phone.tap(Phone.find(screen(cart), "remove_cart_sub"));
        assertEquals(2, hotels.getAdapter().getCount());
        // 25 is the earlier 26 less the olive's 1, shown before the reload after the removal has
        // settled.
        assertEquals("Total: \u20ac25.00", total.getText().toString());
        Phone.settle();
    }

    @Test
    public void paymentGoesToTheAddressWhenLoggedInAndToLoginOrSignUpOtherwise() throws Exception {
        // No login has happened yet, so the guest is sent to the screen that offers login or
        // sign-up.
        Cart_Main_Activity guestCart = open(Cart_Main_Activity.class);
        tap(guestCart, "paymentnext");
        assertEquals(ShoppingafterMainActivity.class, started(guestCart));

        serverCartWithTwoHotels();
        Cart_Main_Activity cart = open(Cart_Main_Activity.class);
        tap(cart, "paymentnext");
        assertEquals(delivery_address_activity.class, started(cart));
        // The cart total is stored with two decimals for the later payment steps.
        assertEquals("26.00", prefs.getString("finalpriceaddtocart", null));
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        logIn();
        // Logging in first makes the screen take the server path, so its failed request is what
        // raises the toast.
        goOffline();
        open(Cart_Main_Activity.class);
        assertTrue(toast().startsWith("something wrong"));
    }

    @Test
    public void theLocalCartViewShowsChangesAndRemovesTheGuestsItems() {
        // A second extra lets the totals show that each extra counts with its own price.
        localCart.insertSubProduct(new CartItem("101", "1002", "Extra cheese", "", "1", "2", "2", ""));
        cart_view cart = open(cart_view.class);
        assertEquals("Margherita", text(cart, "Cart_Name"));
        assertEquals("2", text(cart, "quantity"));
        // 19 = 8 × 2 + 1 for the olive + 2 for the extra cheese; this screen prints one decimal,
        // unlike Cart_Main_Activity.
        assertEquals("each item's price counts as often as its quantity", "Total: \u20ac19.0", text(cart, "txt_showprice"));

        tap(cart, "plus_cart");
        assertEquals("3", localCart.getCartItems().get(0).getQuantity());
        assertEquals("3", text(cart, "quantity"));
        // 8 × 3 + 1 + 2 = 27.
        assertEquals("Total: \u20ac27.0", text(cart, "txt_showprice"));

        // This button is found by its text, not by an id.
        tap(cart, "View ExtraItem");
        // The dialog sums both extras: 1 + 2.
        assertEquals("Total: \u20ac3.0", text(cart, "txt_showprice_sub"));
        tapInRow(cart, "Olives", "plus_cart_sub");
        assertEquals("2", localCart.getSubProducts(101).get(0).getSubProductQuantity());
        assertEquals("Total: \u20ac4.0", text(cart, "txt_showprice_sub"));
        tapInRow(cart, "Olives", "remove_cart_sub");
        // Only the extra cheese is left under product 101.
        assertEquals(1, localCart.getSubProducts(101).size());
        tap(cart, "btn_cancel");
        // 24 for three Margheritas + 2 for the extra cheese = 26.
        assertEquals("Total: \u20ac26.0", text(cart, "txt_showprice"));

        tap(cart, "remove_cart");
        assertEquals(0, localCart.getCartItems().size());
        assertEquals("the item's extras go with it", 0, localCart.getSubProducts(101).size());
        // Removing the hotel's only item also deletes its hotel row.
        assertEquals(0, localCart.getCartHotels().size());
        assertEquals("Total: \u20ac0.0", text(cart, "txt_showprice"));

        tap(cart, "paymentnext");
        // Payment is still reachable from an empty guest cart and leads to the login-or-sign-up
        // screen.
        assertEquals(ShoppingafterMainActivity.class, started(cart));
    }

    @Test
    public void aLoweredQuantityStaysWhenTheLocalCartViewRedraws() {
        cart_view cart = open(cart_view.class);
        ListView items = cart.findViewById(R.id.cart_list);
        // Lowers the quantity from 2 to 1, then forces the rows to rebind so any stale bound value
        // would show.
        tap(cart, "minus_cart");
        ((BaseAdapter) items.getAdapter()).notifyDataSetChanged();
        Phone.settle();
        // After the rebind the row must still read the lowered 1, not the 2 it was first bound
        // with.
        assertEquals("1", text(cart, "quantity"));
        tap(cart, "plus_cart");
        // The next plus builds on 1, giving 2.
        assertEquals("2", localCart.getCartItems().get(0).getQuantity());

        tap(cart, "View ExtraItem");
        tap(cart, "plus_cart_sub");
        tap(cart, "minus_cart_sub");
        // The extras list lives in the dialog's own window, so it is looked up from screen(cart)
        // and not from the activity's layout.
        ListView extras = (ListView) Phone.find(screen(cart), "list_SubItemDisplay");
        ((BaseAdapter) extras.getAdapter()).notifyDataSetChanged();
        Phone.settle();
        // The same rebind check applies to the extra's quantity.
        assertEquals("1", text(cart, "quantity_sub"));
        tap(cart, "plus_cart_sub");
        assertEquals("2", localCart.getSubProducts(101).get(0).getSubProductQuantity());
    }

    @Test
    public void checkoutReviewShowsTheServerCartWithItsTotal() throws Exception {
        serverCartWithTwoHotels();
        check review = open(check.class);
        // The review screen shows the same 26.00 as the cart screen.
        assertEquals("Total: \u20ac26.00", text(review, "txt_checktotal"));
        assertEquals(2, ((ListView) review.findViewById(R.id.list_checkhotels)).getAdapter().getCount());
        assertTrue(shows(review, "Olives"));
        // Each hotel gets its own row with its name, including the second hotel.
        assertTrue(shows(review, "Hotel Name: Blue Lagoon"));
        tap(review, "btn_checkpayment");
        assertEquals(delivery_address_activity.class, started(review));
    }
}
