/*
 * Supplies a shared navigation drawer for activities that extend it. A subclass calls
 * setContentView with its own layout, which is placed inside a drawer shell, and the drawer menu
 * is then wired to this class. The stored login flag, read at that moment, decides which menu
 * items are shown and whether account-only items open their screens or show a "Please Login First"
 * toast. onNavigationItemSelected relies on the drawerLayout and loginState fields that
 * setContentView assigns, so setContentView must run before any menu item is handled.
 */
package com.norvovia.soft.restaurant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.font.SessionManager;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    SessionManager sessionManager;
    private String loginState;
    /**
     * Static, so one value is shared by every activity in the process; within this class it is
     * only ever reset to 0, in the default branch.
     */
    public static int navSelection = 0;
    /**
     * The inflated drawer shell, assigned in setContentView; the menu handler uses it to close the
     * drawer after acting.
     */
    DrawerLayout drawerLayout;

    String logoutUrl = " http://restaurant.example/webservice/json_logout.php";

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch closes the drawer, except that a login-gated item whose loginState is
        // neither "ON" nor "OFF" does nothing and leaves the drawer open.
        switch (item.getItemId()) {
            case R.id.nav_cart:
                startActivity(new Intent(this, cart_view.class));
                drawerLayout.closeDrawers();
                break;

            case R.id.nav_address:
                // loginState is set only in setContentView, to "ON" or, before a login, "OFF".
                if (loginState.equals("ON")) {
                    startActivity(new Intent(this, delivery_address_activity.class));
                    drawerLayout.closeDrawers();
                }
                else if (loginState.equals("OFF")) {
                    Toast.makeText(BaseActivity.this, "Please Login First", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawers();
                }
                break;

                case R.id.nav_place:

                    startActivity(new Intent(this, check.class));
                    drawerLayout.closeDrawers();
                break;
            case R.id.nav_placed:

                startActivity(new Intent(this, RecentPlaceOrderActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.nav_forgot:
                if (loginState.equals("ON")) {
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                    drawerLayout.closeDrawers();
                }else if (loginState.equals("OFF")) {
                    Toast.makeText(BaseActivity.this, "Please Login First", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawers();
                }
                break;
            case R.id.termcondition:

                startActivity(new Intent(this,TeamandConditionActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.nav_logout:
                if (loginState.equals("ON")) {
                    // setContentView reads this "islogin" value, so screens built after logout
                    // hide the account-only items; commit() writes synchronously, before the login
                    // screen starts.
                    SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("islogin","OFF");
                    editor.commit();
                    Intent intent = new Intent(this, login1.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // the login screen cannot return to a signed-in screen; finish() also ends
                    // this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                    drawerLayout.closeDrawers();
                }
                else if (loginState.equals("OFF")) {
                    Toast.makeText(BaseActivity.this, "Please Login First", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawers();
                }
                break;


            case R.id.nav_support:
                startActivity(new Intent(this, customer_support.class));
                drawerLayout.closeDrawers();
                break;
            default:
                // Any menu item without its own case lands here and only closes the drawer.
                navSelection = 0;
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layoutleft);
                drawer.closeDrawer(GravityCompat.START);
                break;
        }

        // Returning true tells NavigationView to show the item as selected.
        return true;
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layoutleft);
        // Back first closes an open drawer; only when the drawer is already closed does the
        // default handling run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout becomes the root view, and the subclass layout is inflated into its
        // activity_content frame with attachToRoot true, so it is added inside the shell rather
        // than replacing it.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout actContent = (FrameLayout) drawerLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, actContent, true);
        super.setContentView(drawerLayout);

        // findViewById searches the installed content view, so this lookup and the NavigationView
        // lookup below only work after super.setContentView has set the drawer.
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbarmain);

        sessionManager =SessionManager.getInstance(getApplicationContext());
        // The toggle turns the toolbar's navigation icon into the drawer button, and syncState
        // makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar2,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        SharedPreferences registerData = PreferenceManager.getDefaultSharedPreferences(this);
        // MyApp stores "OFF" for a user who has never logged in.
        loginState = registerData.getString("islogin", "");
        String customername= registerData.getString("Customername","");
        // This toast appears each time a screen sets its content view, and is empty when no
        // customer name is stored.
        Toast.makeText(getApplicationContext(),customername,Toast.LENGTH_SHORT).show();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_viewall);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_Menu = navigationView.getMenu();

        // Cart, place, support and terms stay visible in both states; address, nav_forgot, logout
        // and placed orders show only when loginState is exactly "ON", so any other stored value
        // hides them.
        if (loginState.equals("ON")) {
            nav_Menu.findItem(R.id.nav_cart).setVisible(true);
            nav_Menu.findItem(R.id.nav_address).setVisible(true);
            nav_Menu.findItem(R.id.nav_forgot).setVisible(true);
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
            nav_Menu.findItem(R.id.nav_place).setVisible(true);
            nav_Menu.findItem(R.id.nav_placed).setVisible(true);
            nav_Menu.findItem(R.id.nav_support).setVisible(true);
            nav_Menu.findItem(R.id.termcondition).setVisible(true);
        } else {

            nav_Menu.findItem(R.id.nav_cart).setVisible(true);
            nav_Menu.findItem(R.id.nav_address).setVisible(false);
            nav_Menu.findItem(R.id.nav_forgot).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
            nav_Menu.findItem(R.id.nav_place).setVisible(true);
            nav_Menu.findItem(R.id.nav_placed).setVisible(false);
            nav_Menu.findItem(R.id.nav_support).setVisible(true);
            nav_Menu.findItem(R.id.termcondition).setVisible(true);
        }

    }


}
