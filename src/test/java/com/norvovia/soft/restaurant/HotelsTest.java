/*
 * Tests the hotel list screen (hotel_activity) with its All, Favorites and nearby lists, its
 * favourite stars, the hand-off to the maps app, and the category screens. The helpers row and
 * rowOf return the whole list row around a found view, so taps and lookups act on one hotel's row.
 * The favourite tests check that three things stay in step: the star on screen, the server's
 * favourite list, and the lists reloaded on the UpdateList and UpdateFavouriteList broadcasts.
 * They also check that a change the server never confirms is taken back.
 */
package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovia.soft.restaurant.activity.Cart_Main_Activity;
import com.norvovia.soft.restaurant.activity.Category_MenuActivity;
import com.norvovia.soft.restaurant.activity.NearByHotelList_ByMap_Activity;
import com.norvovia.soft.restaurant.activity.category_activity;
import com.norvovia.soft.restaurant.activity.hotel_activity;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Phone;
import host.ShadowGooglePlayServicesUtilLight;

public class HotelsTest extends AppTesting {

    /**
     * Finds a view in the list by its text and returns the row that contains it.
     */
    private static View row(ListView list, String text) {
        return rowOf(Phone.find(list, text));
    }

    /**
     * Climbs parents until it reaches the view whose parent is the ListView, which is the row. The
     * start view must sit inside a ListView for the climb to stop.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theAllTabListsTheServersHotelsAndOpensTheTappedOnesMenu() {
        hotel_activity launcher = open(hotel_activity.class);
        ListView all = launcher.findViewById(R.id.alllist);
        // The server's seed holds three hotels.
        assertEquals(3, all.getAdapter().getCount());
        // The star is hidden for guests; it shows only after logIn.
        assertEquals("a guest has no favourite star", View.GONE, row(all, "Blue Lagoon").findViewById(R.id.img_fav).getVisibility());

        tap(launcher, "Blue Lagoon");
        Intent menu = shadowOf(launcher).getNextStartedActivity();
        assertEquals(category_activity.class.getName(), menu.getComponent().getClassName());
        // The rank extra tells the menu screen which hotel to open.
        assertEquals("2", menu.getStringExtra("rank"));
    }

    @Test
    public void theAllTabSaysNoRecordWhenTheServerHasNoHotels() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        // An empty hotels array is written to a temporary file, and the server is reset from it.
        Files.write(seed.toPath(), "{\"hotels\":[]}".getBytes());
        server.reset(seed);
        hotel_activity launcher = open(hotel_activity.class);
        assertTrue(shows(launcher, "No record found"));
    }

    @Test
    public void aStarInAllAddsAFavouriteAndTheStarInFavoritesRemovesIt() throws Exception {
        String customer = logIn();
        hotel_activity launcher = open(hotel_activity.class);
        ListView all = launcher.findViewById(R.id.alllist);
        ImageButton star = row(all, "Green Garden").findViewById(R.id.img_fav);
        assertEquals(View.VISIBLE, star.getVisibility());
        // A logged-in customer sees an unfilled star on a hotel that is not yet a favourite.
        assertEquals(R.drawable.ic_vector_star, shadowOf(star.getBackground()).getCreatedFromResId());

        Phone.tap(star);
        Phone.settle();
        assertEquals("Added to favourites", toast());
        // The star turns filled only after the server has answered, which is why the settle comes
        // first.
        assertEquals(R.drawable.ic_vector_star_color, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals("Green Garden", call("json_fav_hotellist.php", "CustomerId", customer)
                .getJSONArray("HotelList").getJSONObject(0).getString("HotelName"));

        TabLayout tabs = launcher.findViewById(R.id.tabs);
        // Tab index 2 is the Favorites list.
        tabs.getTabAt(2).select();
        Phone.settle();
        ListView favourites = launcher.findViewById(R.id.favourite_list);
        assertEquals("FAVORITES reloaded on UpdateFavouriteList", 1, favourites.getAdapter().getCount());

        Phone.tap(rowOf(Phone.find(favourites, "Green Garden")));
        Intent menu = shadowOf(launcher).getNextStartedActivity();
        assertEquals("a favourite opens its own hotel's menu", "1", menu.getStringExtra("rank"));

        // The star in the Favorites row removes the favourite again.
        Phone.tap(Phone.find(favourites, "img_fav"));
        Phone.settle();
        assertEquals("Removed from favourites", toast());
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals("0", call("json_fav_hotellist.php", "CustomerId", customer).getString("success"));
        // The All list is looked up afresh because its reload can replace the old rows.
        ImageButton reloaded = row((ListView) launcher.findViewById(R.id.alllist), "Green Garden").findViewById(R.id.img_fav);
        assertEquals("ALL reloaded on UpdateList", R.drawable.ic_vector_star, shadowOf(reloaded.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFavouriteChangeThatCannotReachTheServerIsTakenBack() throws Exception {
        String customer = logIn();
        // The favourite is set directly on the server, so the Favorites tab starts with one row.
        call("addtofav.php", "CustomerId", customer, "HotelId", "1");
        hotel_activity launcher = open(hotel_activity.class);
        ((TabLayout) launcher.findViewById(R.id.tabs)).getTabAt(2).select();
        Phone.settle();
        // Going offline after both lists have loaded makes the next star taps fail on the server.
        goOffline();
        ListView all = launcher.findViewById(R.id.alllist);
        Phone.tap(row(all, "Blue Lagoon").findViewById(R.id.img_fav));
        Phone.settle();
        ImageButton star = row(all, "Blue Lagoon").findViewById(R.id.img_fav);
        // The star is back to unfilled because the add was never confirmed.
        assertEquals(R.drawable.ic_vector_star, shadowOf(star.getBackground()).getCreatedFromResId());

        ListView favourites = launcher.findViewById(R.id.favourite_list);
        Phone.tap(Phone.find(favourites, "img_fav"));
        Phone.settle();
        // The favourite row stays, since the failed removal is taken back.
        assertEquals(1, favourites.getAdapter().getCount());
    }

    @Test
    public void theListsStopListeningForUpdatesWithTheirScreen() {
        // Runs the screen through its whole lifecycle to destroy, so any receiver still registered
        // afterwards has outlived it.
        Robolectric.buildActivity(hotel_activity.class).setup().pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("UpdateList") || receiver.getIntentFilter().hasAction("UpdateFavouriteList"));
        }
    }

    @Test
    public void aPhoneWithoutPlayServicesIsAskedToInstallThemAndTheHotelsStillShow() {
        // The status is a static shared by all tests, so it is restored in finally even if an
        // assertion fails.
        ShadowGooglePlayServicesUtilLight.status = ConnectionResult.SERVICE_MISSING;
        try {
            ActivityController<hotel_activity> launcher = Robolectric.buildActivity(hotel_activity.class).setup();
            Phone.settle();
            assertTrue("Play services' own dialog", Phone.dialog() != null);
            assertEquals(3, ((ListView) launcher.get().findViewById(R.id.alllist)).getAdapter().getCount());
            launcher.pause().stop();
        } finally {
            ShadowGooglePlayServicesUtilLight.status = ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void nearbyListsHotelsByDistanceFromThePhoneAndHandsTheRouteToTheMapsApp() {
        hotel_activity launcher = open(hotel_activity.class);
        // Moves the main looper ten seconds of simulated time forward, so delayed work on the
        // screen runs before the nearby list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Phone.settle();
        ListView nearby = launcher.findViewById(R.id.nearby_listview);
        assertEquals(3, nearby.getAdapter().getCount());
        View first = nearby.getChildAt(0);
        // The nearest hotel is listed first, and its distance is shown in kilometres.
        assertEquals("Green Garden", ((TextView) Phone.find(first, "hotelname")).getText().toString());
        assertTrue(((TextView) Phone.find(first, "txt_distance")).getText().toString().endsWith("KM"));

        Phone.tap(Phone.find(first, "lin_clickitem"));
        assertEquals("1", shadowOf(launcher).getNextStartedActivity().getStringExtra("rank"));

        Phone.tap(Phone.find(first, "lin_googlemap"));
        Intent map = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NearByHotelList_ByMap_Activity.class.getName(), map.getComponent().getClassName());
        // The map screen is opened with the extras copied from the captured intent, since open
        // builds a new intent.
        NearByHotelList_ByMap_Activity mapScreen = open(NearByHotelList_ByMap_Activity.class, "latitude", map.getStringExtra("latitude"),
                "longitude", map.getStringExtra("longitude"), "Title", map.getStringExtra("Title"),
                "Currentlati", map.getStringExtra("Currentlati"), "Currentlong", map.getStringExtra("Currentlong"));
        Intent route = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Encoded spaces are turned back into spaces so the hotel name in the route compares as
        // plain text.
        assertEquals("http://maps.google.com/maps?saddr=0.0,0.0&daddr=48.8566,2.3522(Green Garden)", route.getData().toString()
                .replace("%20", " "));
        // The map screen finishes once it has handed the route to the maps app.
        assertTrue(mapScreen.isFinishing());
    }

    @Test
    public void aHotelsCategoriesOpenTheirItemsAndTheCartIconTheCart() {
        // The badge is preset to 3 to check that the category screen shows the stored count.
        prefs.edit().putInt("AddToCartValue", 3).commit();
        category_activity categories = open(category_activity.class, "rank", "1");
        assertEquals(2, ((ListView) categories.findViewById(R.id.menulistview)).getAdapter().getCount());
        assertEquals("3", text(categories, "txt_addtocartcount"));

        tap(categories, "Drinks");
        Intent items = shadowOf(categories).getNextStartedActivity();
        assertEquals(Category_MenuActivity.class.getName(), items.getComponent().getClassName());
        // Tapping a category passes its id on to the items screen.
        assertEquals("12", items.getStringExtra("CategoryID"));
        tap(categories, "cartmenu");
        assertEquals(Cart_Main_Activity.class, started(categories));
    }

    @Test
    public void aHotelWithoutCategoriesSaysRecordNotFound() {
        // The hotel with rank 3 has no categories, so only the toast appears.
        open(category_activity.class, "rank", "3");
        assertEquals("Record not found...", toast());
    }
}
