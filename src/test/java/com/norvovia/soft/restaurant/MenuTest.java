package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovia.soft.restaurant.activity.Category_MenuActivity;
import com.norvovia.soft.restaurant.activity.Sub_CategoryMenu_Activity;
import com.norvovia.soft.restaurant.activity.card_main;
import com.norvovia.soft.restaurant.activity.category_activity;
import com.norvovia.soft.restaurant.activity.hotel_activity;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import host.Phone;

public class MenuTest extends AppTesting {

    /**
     * Reads back the cart rows and hotels that the screens store for a logged-out user, using the
     * same helper class the app uses, built on the test's application.
     */
    private final RestaurantDatabaseHelper localCart = new RestaurantDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * The pizza category, whose rows include Margherita and Pepperoni.
     */
    private Category_MenuActivity pizzas() {
        return open(Category_MenuActivity.class, "CategoryID", "11");
    }

    /**
     * Extras of product 101 at base price 8. An intent extra is looked up by its exact key, so the
     * keys must stay spelled exactly as written here.
     */
    private Sub_CategoryMenu_Activity margheritaExtras() {
        return open(Sub_CategoryMenu_Activity.class, "CategroyId", "101", "CategroyName", "Margherita",
                "CatgegoryDescription", "Tomato and mozzarella", "price", "8", "HotelId", "1",
                "HotelName", "Green Garden", "getHeadingForSubitem", "Choose your toppings");
    }

    @Test
    public void chosenItemsKeepARunningTotalAndGoToTheServerCartWhenLoggedIn() throws Exception {
        String customer = logIn();
        Category_MenuActivity menu = pizzas();
        // Margherita twice and Pepperoni once give 26, and taking Pepperoni back to zero gives 16.
        // So Margherita is 8 (2 × 8 = 16) and Pepperoni is 10 (26 − 16).
        tapInRow(menu, "Margherita", "lin_plus_quentity");
        tapInRow(menu, "Margherita", "lin_plus_quentity");
        tapInRow(menu, "Pepperoni", "lin_plus_quentity");
        assertEquals("Total : \u20ac26.00", text(menu, "txt_price_final"));
        tapInRow(menu, "Pepperoni", "btn_minus_quentity");
        assertEquals("Total : \u20ac16.00", text(menu, "txt_price_final"));

        // Only the item still chosen reaches the server: Pepperoni, back at zero, sends no line.
        tap(menu, "Done");
        JSONArray lines = serverCart(customer);
        assertEquals(1, lines.length());
        assertEquals("101", lines.getJSONObject(0).getString("ProductId"));
        assertEquals("2", lines.getJSONObject(0).getString("ProductQuantity"));
        assertEquals("the badge takes the server's product_count", 1, prefs.getInt("AddToCartValue", 0));
    }

    @Test
    public void doneWithNothingChosenSaysSo() {
        // The toast text is compared exactly, spelling included.
        tap(pizzas(), "Done");
        assertEquals("Plaese select any categroy", toast());
    }

    @Test
    public void aLoggedOutUsersItemsGoToTheLocalCartOnce() {
        Category_MenuActivity menu = pizzas();
        tapInRow(menu, "Margherita", "lin_plus_quentity");
        tap(menu, "Done");
        assertEquals("Successfully Added", toast());
        List<CartItem> rows = localCart.getCartItems();
        assertEquals(1, rows.size());
        assertEquals("101", rows.get(0).getItemId());
        assertEquals("1", rows.get(0).getQuantity());
        assertEquals("1", localCart.getCartHotels().get(0).getHotelId());
        assertEquals(1, prefs.getInt("AddToCartValue", 0));

        // Choosing Margherita again and pressing Done adds neither a second row nor a second badge
        // count: the toast says it is already there and the row count stays 1.
        tapInRow(menu, "Margherita", "lin_plus_quentity");
        tap(menu, "Done");
        assertEquals("Already Added", toast());
        assertEquals(1, localCart.getCartItems().size());
    }

    @Test
    public void chosenExtrasAddUpAndGoWithTheirItemToTheServerCart() throws Exception {
        String customer = logIn();
        Sub_CategoryMenu_Activity extras = margheritaExtras();
        // Olives plus Extra cheese on the base of 8 give 11.0, and a second tap on Olives drops it
        // to 10.0, so Olives costs 1 and Extra cheese 2.
        tap(extras, "Olives");
        tap(extras, "Extra cheese");
        assertEquals("Total = \u20ac11.0", text(extras, "txt_price"));
        tap(extras, "Olives");
        assertEquals("Total = \u20ac10.0", text(extras, "txt_price"));

        tap(extras, "Done");
        // Only Extra cheese, still chosen at Done, goes with the item, as subcat 1002.
        JSONObject line = serverCart(customer).getJSONObject(0);
        assertEquals("101", line.getString("ProductId"));
        assertEquals(1, line.getJSONArray("SubProductList").length());
        assertEquals("1002", line.getJSONArray("SubProductList").getJSONObject(0).getString("subcat_id"));
        // After Done the total falls back to the base and is shown without a decimal as €8, while
        // totals after a tap carry one decimal.
        assertEquals("the reloaded extras start a new choice", "Total = \u20ac8", text(extras, "txt_price"));
        tap(extras, "Extra cheese");
        assertEquals("Total = \u20ac10.0", text(extras, "txt_price"));

        // A fresh extras screen for the same product 101 is refused once that product is in the
        // server cart.
        tap(margheritaExtras(), "Done");
        assertEquals("Already in Cart", toast());
    }

    @Test
    public void aLoggedOutUsersExtrasAreStoredUnderTheirItem() {
        Sub_CategoryMenu_Activity extras = margheritaExtras();
        tap(extras, "Olives");
        tap(extras, "Done");
        assertEquals("Successfully Added", toast());
        assertEquals("the overlay of the tap is gone", View.GONE, extras.findViewById(R.id.relative_hiden).getVisibility());
        assertEquals("101", localCart.getCartItems().get(0).getItemId());
        // Extras are looked up by the product id as a number, and Olives has sub id 1001.
        List<CartItem> stored = localCart.getSubProducts(101);
        assertEquals(1, stored.size());
        assertEquals("1001", stored.get(0).getSubProductSubId());
        assertEquals("Olives", stored.get(0).getSubProductName());

        // Opening the extras again and pressing Done is refused for the same product, and the cart
        // still holds one item row.
        tap(margheritaExtras(), "Done");
        assertEquals("Already in Cart", toast());
        assertEquals(1, localCart.getCartItems().size());
    }

    @Test
    public void theCartBadgeFollowsTheStoredCountUntilItsScreenCloses() {
        // Each screen gets the one extra it is opened with, plus price 8, and the badge has the
        // same id on all five.
        Object[][] screens = {{hotel_activity.class, "rank", "1"}, {category_activity.class, "rank", "1"},
                {Category_MenuActivity.class, "CategoryID", "11"}, {card_main.class, "CategoryID", "21"},
                {Sub_CategoryMenu_Activity.class, "CategroyId", "101"}};
        for (Object[] screen : screens) {
            // Built directly rather than through open, so the test can take the screen through
            // pause, stop and destroy itself.
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> opened = Robolectric.buildActivity((Class<? extends Activity>) screen[0],
                    new Intent().putExtra((String) screen[1], (String) screen[2]).putExtra("price", "8")).setup();
            Phone.settle();
            TextView badge = opened.get().findViewById(R.id.txt_addtocartcount);
            String name = opened.get().getLocalClassName();
            // The count goes 2, 0, 2, and each write is followed by 1.1 seconds of main-looper
            // time for the screen to pick it up. The badge must be shown exactly when the count is
            // above zero, so it has to both hide and reappear.
            for (int count : new int[]{2, 0, 2}) {
                prefs.edit().putInt("AddToCartValue", count).commit();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                assertEquals(name + " at " + count, count > 0, badge.isShown());
            }
            // The last value written, 2, is also the badge's text.
            assertEquals("2", badge.getText().toString());
            opened.pause().stop().destroy();
            // Once the screen is destroyed it must stop following the preference, so writing 5
            // leaves the badge at 2.
            prefs.edit().putInt("AddToCartValue", 5).commit();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(name + " closed", "2", badge.getText().toString());
        }
    }

    @Test
    public void cardMainListsTheItemsOfACategory() {
        card_main items = open(card_main.class, "CategoryID", "21");
        // Category 21 holds exactly one item, shown as Cheeseburger.
        assertEquals(1, ((ListView) items.findViewById(R.id.itemlistview)).getAdapter().getCount());
        assertEquals("Cheeseburger", text(items, "itemname"));
    }
}
