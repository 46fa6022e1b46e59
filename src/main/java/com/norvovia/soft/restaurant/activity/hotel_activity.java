/*
 * Shows the hotel list screen: a pager with three tabs of hotel fragments, a cart badge, and login
 * and registration shortcuts whose visibility follows the login flag and cart count kept in the
 * default shared preferences. onCreate builds the views through initViews and sets the badge and
 * the auth controls once from the stored values. It then starts a Handler loop that rereads the
 * cart count every second, which onDestroy cancels. The login and registration icons open their
 * screens and the order icon opens the cart. Connectivity is checked once, at creation, and is
 * only reported with a dialog.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.config.NetworkChecker;
import com.norvovia.soft.restaurant.fragment.AllHotelsFragment;
import com.norvovia.soft.restaurant.fragment.FavouriteHotelsFragment;
import com.norvovia.soft.restaurant.fragment.NearbyHotelsFragment;
import com.norvovia.soft.restaurant.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class hotel_activity extends BaseActivity {
    private String tag = hotel_activity.class.getSimpleName();
    ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Set once in onCreate; nothing checks the connection again later.
     */
    Boolean internetAvailable = false;
    private NetworkChecker networkChecker;
    private ViewPager viewPager;
    private TabLayout tabLayout;
 
    private LinearLayout authLayout;
    private RelativeLayout cartLayout;
    private TextView cartCountText;
    private ImageView orderImage;
    private ImageView loginImage,registrationImage;

    /**
     * Created in onCreate and shared by the badge loop and onDestroy, which clears every pending
     * post on it.
     */
    private Handler handler;
    /**
     * Copy of the "islogin" preference read in onCreate; only the exact value "ON" counts as
     * logged in, so a missing key takes the logged-out branch.
     */
    private String loginStatus;
    /**
     * The OK button's listener is empty; the dialog closes by itself when a button is pressed.
     */
    private void showAlert(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * The order of addFragment calls fixes both page position and tab label: index 0 is ALL, 1 is
     * NEARBY, 2 is FAVORITES.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllHotelsFragment(), "ALL");
        adapter.addFragment(new NearbyHotelsFragment(), "NEARBY");
        adapter.addFragment(new FavouriteHotelsFragment(), "FAVORITES");
        viewPager.setAdapter(adapter);
    }
    /**
     * Must run after setContentView, since every lookup is by id in the inflated layout; the pager
     * gets its adapter before the tab strip is linked, so the strip is built from the adapter's
     * three titles.
     */
    private void initViews()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        cartLayout = (RelativeLayout)findViewById(R.id.txt_addtocartlayout);
        cartCountText = (TextView)findViewById(R.id.txt_addtocartcount);
        orderImage = (ImageView)findViewById(R.id.orderval);
        loginImage = (ImageView) findViewById(R.id.loginimg);
        registrationImage = (ImageView) findViewById(R.id.registrationimg);
        authLayout = (LinearLayout) findViewById(R.id.lin4);

        // A successful login in login1 clears the task and starts a new hotel_activity, which then
        // rereads the login flag in its onCreate.
        loginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hotel_activity.this,login1.class);
                startActivity(intent);
            }
        });

        registrationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hotel_activity.this, ShoppingRegisterActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    // The badge check reposts itself every second; it stops with the screen.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_view);
        initViews();
        // The flag is read only here; the loop below polls just the cart count, so a change of
        // login state shows only when the screen is created again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loginStatus=prefs.getString("islogin","");
        String customerName=prefs.getString("Customername","");

        // Logged in: a stored count of 3 shows "3" on the badge and 0 hides it, and the login and
        // registration controls are hidden. Logged out: the auth row shows and the badge stays
        // hidden until the loop finds a nonzero count.
        if (loginStatus.equals("ON")) {
            int cartValue=prefs.getInt("AddToCartValue",0);
            if(cartValue==0)
            {
                cartLayout.setVisibility(View.GONE);

            }
            else {
                cartLayout.setVisibility(View.VISIBLE);
                cartCountText.setText(cartValue+ "");
            }
            loginImage.setVisibility(View.GONE);
            registrationImage.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
        }
        else {
            authLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);

            loginImage.setVisibility(View.VISIBLE);
            registrationImage.setVisibility(View.VISIBLE);
        }

        // Polls the stored cart count and refreshes the badge once a second
        handler = new Handler();
        final int delay = 1000; // 1000 milliseconds == 1 second
        // Each tick rereads "AddToCartValue". Zero hides the badge; any other value shows it and
        // rewrites the text only when it differs. For example, stored 4 with text "3" parses to 3,
        // differs, and sets "4". The parse expects the badge text to hold a whole number. The loop
        // runs whatever the login flag is.
        final Runnable runnable = new Runnable() {
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hotel_activity.this);
                int cartValue=prefs.getInt("AddToCartValue",0);
                if(cartValue==0)
                {
                    cartLayout.setVisibility(View.GONE);

                }
                else {
                    cartLayout.setVisibility(View.VISIBLE);
                    int existingValue=Integer.parseInt(cartCountText.getText().toString());
                    if(cartValue!=existingValue)
                    {
                        cartLayout.setVisibility(View.VISIBLE);
                        cartCountText.setText(String.valueOf(cartValue));
                    }
                }
                // Reposting keeps the loop alive. The first run is itself delayed, so the badge is
                // first refreshed one second after creation.
                handler.postDelayed(this, delay);
            }
        };

        handler.postDelayed(runnable, delay);

        // A single check; losing the connection later brings no alert.
        networkChecker = new NetworkChecker(this);
        internetAvailable = networkChecker.isConnected();

        // Check if Internet present
        if (!internetAvailable) {
            // Internet Connection is not present
            showAlert(this, "Delion", "You Don't have internet connection", false);
        }
        // Opens the cart screen on top of this one, using the application context.
        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cartIntent = new Intent(getApplicationContext(), Cart_Main_Activity.class);
                startActivity(cartIntent);
            }
        });

    }

    /**
     * Two parallel lists keep index i as page i's fragment and its tab title; both grow only
     * through addFragment, so they always have the same length.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the instance added earlier; FragmentPagerAdapter asks for it only when the
         * fragment manager does not already hold that page.
         */
        @Override
        public Fragment getItem(int position) {
           
            return fragments.get(position);
        }

        
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    
}
