/*
 * Shows a customer's past orders. onCreate binds the list view, reads the customer id from the
 * default shared preferences, then starts one Volley request. The response callback turns each
 * "OrderList" entry into a RecentOrder and appends it to orders. When the server's success flag is
 * "1" the list goes to a RecentOrderAdapter; otherwise, or on a network error, a toast is shown. A
 * progress dialog blocks the screen from the start of the request until one of the callbacks
 * dismisses it.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.adapter.RecentOrderAdapter;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.model.RecentOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentPlaceOrderActivity extends AppCompatActivity {

    private static final String logTag = RecentPlaceOrderActivity.class.getSimpleName();
    /**
     * Scratch values for one order. Each loop pass overwrites them before it builds a RecentOrder,
     * so after parsing they hold only the last order's data.
     */
    private String successStatus;
    private String orderId;
    private String address;
    private String mobile;
    private String street;
    private String landmark;
    private String city;
    private String state;
    private String pincode;
    private String paymentType;
    private String paymentId;
    private String totalAmount;
    private String orderTime;
    private String customerId;
    /**
     * Filled during parsing and never cleared; onCreate makes the only request, so the list holds
     * the orders of that one response.
     */
    private ArrayList<RecentOrder> orders = new ArrayList<>();
    private ListView orderListView;

    private void bindViews() {
        orderListView = (ListView) findViewById(R.id.list_orderplaced);
    }

    // Fetches the customer's placed orders and shows them in the list
    private void loadRecentOrders() {
        // Not cancelable, so the user waits until either the success or the error callback
        // dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        // making fresh volley request and getting json
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.ORDER_LIST_URL + "?" + "UserId" + "=" + customerId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, response.toString());

                        try {
                            // optString returns an empty string when "success" is missing, so a
                            // missing flag leads to the toast branch instead of throwing.
                            successStatus = response.optString("success");

                            if (successStatus.equals("1")) {
                                JSONArray jArray = response.getJSONArray("OrderList");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObjects = jArray.getJSONObject(i);
                                    orderId = jObjects.getString("OrderId");
                                    address = jObjects.getString("Address");
                                    mobile = jObjects.getString("Mobile");
                                    street = jObjects.getString("Street");
                                    landmark = jObjects.getString("Landmark");
                                    city = jObjects.getString("City");
                                    state = jObjects.getString("State");
                                    pincode = jObjects.getString("Pincode");
                                    paymentType = jObjects.getString("PaymentType");
                                    paymentId = jObjects.getString("PaymentID");
                                    totalAmount = jObjects.getString("TotalAmount");
                                    orderTime = jObjects.getString("OrderTime");

                                    // The constructor takes address first and orderId last, an
                                    // order that differs from the order in which the fields are
                                    // parsed.
                                    RecentOrder order = new RecentOrder(address, mobile, street, landmark, city, state, pincode, paymentType, paymentId, totalAmount, orderTime, orderId);
                                    orders.add(order);
                                }
                            }
                        } catch (Exception e) {
                            // A JSON error ends the loop. For example, if the third entry lacks
                            // "City", the first two orders stay in the list, and because the flag
                            // was "1" they are still shown.
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        pDialog.dismiss();
                        // The flag is checked again after the try, so the dialog is dismissed on
                        // every path before either the adapter or the toast appears.
                        if (successStatus.equals("1")) {
                            // recent order custom list adapter
                            RecentOrderAdapter adapter;
                            adapter = new RecentOrderAdapter(RecentPlaceOrderActivity.this, orders);
                            orderListView.setAdapter(adapter);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Order History found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());

                // The same connectivity message is shown for every Volley error, whatever its
                // cause.
                Toast.makeText(RecentPlaceOrderActivity.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();

                pDialog.dismiss();
            }
        }) {

            // passing parameters to the server
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map; the customer id is sent only in the URL's query string.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueueWithTag(jsonReq, "json_obj_req");

    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.recentorder_screen);

        bindViews();
        // SharedPreference to get the UserId
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to an empty string when no id was saved, which gives a URL ending in "UserId=".
        customerId = pref.getString("Customer_RegisteredId", "");
        // Runs after bindViews, so orderListView is already set when the asynchronous response
        // arrives.
        loadRecentOrders();
    }


}
