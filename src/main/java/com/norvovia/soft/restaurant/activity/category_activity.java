/*
 * Lists the menu categories of one hotel, fetched from the server, and keeps the same cart-count
 * badge as the item screen. onCreate inflates the layout, wires the cart icon, sets the initial
 * badge when online and starts a one-second badge poll. It then reads the hotel id from the "rank"
 * extra and calls loadCategories, whose callback fills categories and hands them to
 * MenuCategoryAdapter. onDestroy removes the poll.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MenuCategoryAdapter;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.config.NetworkChecker;
import com.norvovia.soft.restaurant.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class category_activity extends BaseActivity {


    private String logTag = category_activity.class.getSimpleName();
    /**
     * Set from the "rank" intent extra in onCreate just before loadCategories, which sends it in
     * the URL query and in getParams.
     */
    String hotelId;
    String success ;
    JSONArray categoryList = null;
    /**
     * Filled by loadCategories; a successful response only appends to it.
     */
    ArrayList<Category> categories = new ArrayList<Category>();
    private NetworkChecker networkChecker;
    private Handler handler;
    Boolean isOnline = false;
    ListView listView;
    private TextView cartCountText ;
    ImageView hotelIcon,cartIcon;
    /**
     * Holds the count read at start-up; the poll reads its own local copy each second.
     */
    int cartCount;
    MenuCategoryAdapter categoryAdapter;

    //alert dialog
    @SuppressWarnings("deprecation")
    private void showAlert(Context context,String title,String messege, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(category_activity.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(messege);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.show();
    }

    //initialize components
    private void initViews() {
       // These lookups need the layout set in onCreate, so initViews runs after setContentView.
       cartCountText = (TextView) findViewById(R.id.txt_addtocartcount);
        hotelIcon = (ImageView) findViewById(R.id.sethotel);
        cartIcon = (ImageView) findViewById(R.id.cartmenu);

        // Tapping the cart icon starts Cart_Main_Activity on top of this screen.
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cart_Main_Activity.class);
                startActivity(intent);

            }
        });
    }

    //loading menus from server
    private void loadCategories() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.CATEGORY_LIST_URL+"?HotelId="+hotelId,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(logTag, response.toString());

                try {
                    // Parsing json object response
                    // response will be a json object
                    success = response.optString("success");
                    // CategoryList is read only on "1"; each object must hold all four keys, or
                    // getString throws and the catch ends the loop with the earlier categories
                    // kept.
                    if(success.equals("1"))
                    {
                        categoryList = response.getJSONArray("CategoryList");
                        for (int i = 0; i < categoryList.length(); i++) {
                            JSONObject category = categoryList.getJSONObject(i);
                            Category categoryNew=new Category();
                            categoryNew.setHotelId("" + category.getString("HotelId"));
                            categoryNew.setCategoryId("" + category.getString("CategoryId"));
                            categoryNew.setCategoryName("" + category.getString("CategoryName"));
                            categoryNew.setCategoryLogo("" + category.getString("CategoryLogo"));
                            categories.add(categoryNew);
                        }
                    }

                } catch (Exception e) {
                    System.out.print("ERROR: " + e.getMessage().toString());
                }
                // On success the adapter is attached before the dialog is dismissed; any other
                // flag shows a short "Record not found" toast.
                if(success.equals("1"))
                {
                    listView=(ListView)findViewById(R.id.menulistview);
                    categoryAdapter=new MenuCategoryAdapter(category_activity.this, categories);
                    listView.setAdapter(categoryAdapter);

                }
                else
                {
                    Toast.makeText(category_activity.this,"Record not found...",Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                // A network error shows the no-connection toast and closes the dialog, so the user
                // is not left behind the non-cancelable progress dialog.
                Toast.makeText(category_activity.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("HotelId", hotelId);
                return params;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueueWithTag(req, "json_obj_req");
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
        setContentView(R.layout.menu_layout);
        initViews();
        networkChecker = new NetworkChecker(getApplicationContext());
        isOnline = networkChecker.isConnected();
        // The offline branch only shows the alert; loadCategories below is still called, and its
        // error listener then reports the failure.
        if (!isOnline) {
            showAlert(category_activity.this, "Delion","You Don't have internet connection", false);
        } else {
            cartCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("AddToCartValue", 0);
            if (cartCount == 0) {
                cartCountText.setVisibility(View.GONE);
            } else {
                cartCountText.setText(String.valueOf(cartCount));
            }
        }

        handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // Same badge poll as on the item screen: a stored count of 0 hides the badge, and
                // any other count is shown and written when it differs from the parsed badge text.
                int cartCount = PreferenceManager.getDefaultSharedPreferences(category_activity.this).getInt("AddToCartValue", 0);
                if (cartCount == 0) {
                    cartCountText.setVisibility(View.GONE);
                } else {
                    cartCountText.setVisibility(View.VISIBLE);
                    if(cartCount != Integer.parseInt(cartCountText.getText().toString())) {
                        cartCountText.setText(String.valueOf(cartCount));
                    }
                }
                // Reposting from inside run() keeps the poll going until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        };

        handler.postDelayed(runnable, 1000);
        Intent i = getIntent();
        // The hotel id is read after the poll is scheduled and before the request, whether or not
        // the device was found online.
        hotelId=i.getStringExtra("rank");
        loadCategories();
    }
}
