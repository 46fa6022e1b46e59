/*
 * Checks what the app sets up before and at launch: the default login state, the font, the
 * launcher's tabs, drawer and account icons. It also checks that every screen in the manifest
 * opens with one shared set of extras, using the same base helpers as the menu tests to open
 * screens, tap views and read preferences.
 */
package com.norvovia.soft.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.norvovia.soft.restaurant.activity.LoginWithFacebookActivity;
import com.norvovia.soft.restaurant.activity.ShoppingRegisterActivity;
import com.norvovia.soft.restaurant.activity.hotel_activity;
import com.norvovia.soft.restaurant.activity.login1;
import com.norvovia.soft.restaurant.font.SessionUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

public class StartupTest extends AppTesting {

    @Test
    public void theAppStartsAtTheHotelListWithDrawerTabsAndAccountIcons() {
        // The preference already reads OFF before any screen opens, so something writes it at
        // application start; a missing value would give null here and fail.
        assertEquals("a new user is logged out", "OFF", prefs.getString("islogin", null));
        // The app replaces the serif face, and the shadow keeps the asset path it was loaded from,
        // which is what is compared.
        ShadowLegacyTypeface serif = Shadow.extract(Typeface.SERIF);
        assertEquals("the serif face is the app's font", "fonts/CaviarDreams.ttf", serif.getFontDescription().getFamilyName());

        hotel_activity launcher = open(hotel_activity.class);
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("ALL", tabs.getTabAt(0).getText());
        assertEquals("NEARBY", tabs.getTabAt(1).getText());
        assertEquals("FAVORITES", tabs.getTabAt(2).getText());
        NavigationView drawer = launcher.findViewById(R.id.nav_viewall);
        assertTrue(drawer.getMenu().findItem(R.id.nav_cart).isVisible());
        assertTrue(shows(launcher, "Green Garden"));

        // While logged out the login icon is visible, and each icon tap is checked against the
        // class of the screen it starts.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.loginimg).getVisibility());
        tap(launcher, "loginimg");
        assertEquals(login1.class, started(launcher));
        tap(launcher, "registrationimg");
        assertEquals(ShoppingRegisterActivity.class, started(launcher));
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        // first, before any screen initializes Facebook's SDK: the manifest's provider has done it at start
        assertEquals("Show hashkey   ", ((TextView) open(LoginWithFacebookActivity.class).findViewById(R.id.txt_showhashkay)).getText().toString());
        // The activities are listed through the package manager, so a screen added to the manifest
        // is opened here too.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : activities) {
            // Activities of other packages, if the manifest declares any, are skipped.
            if (info.name.startsWith("com.norvovia")) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                // the extras the screens that start them hand on
                assertNotNull(info.name, open(type, "price", "8", "CategroyId", "101", "rank", "1", "CategoryID", "11",
                        "PaymentDetails", "{\"response\":{\"id\":\"PAY-1\"}}"));
                opened++;
            }
        }
        // 24 is the number of the app's own activities in the manifest, so adding or removing one
        // means changing it.
        assertEquals(24, opened);
    }

    @Test
    public void aStoredLoginStateIsKept() {
        // refreshSession must leave a stored ON as it is rather than resetting it.
        prefs.edit().putString("islogin", "ON").commit();
        SessionUtils.refreshSession(RuntimeEnvironment.getApplication());
        assertEquals("ON", prefs.getString("islogin", null));
    }
}
