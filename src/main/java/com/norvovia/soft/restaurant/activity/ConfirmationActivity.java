/*
 * Submits an order as soon as this screen opens after a payment, with no user input. onCreate
 * parses the PaymentDetails extra, reads the saved customer and address values from the default
 * shared preferences, packs them with the payment id into the cart object and calls placeOrder.
 * placeOrder sends that object URL-encoded in the Cart query parameter. On a success reply it
 * opens the thank-you screen as a fresh task and empties three local cart tables; otherwise it
 * shows a toast and closes.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity {

    private static final String TAG = ConfirmationActivity.class.getSimpleName();
    /**
     * paymentDetails is the parsed intent extra, and response is its nested "response" object,
     * whose "id" becomes the order's PaymentID.
     */
    JSONObject paymentDetails,response;
    RestaurantDatabaseHelper databaseHelper;
    SQLiteDatabase database;
    private String customerId, address="", street="", landmark="", city="", state="",pincode="",mobile="",orderStatus;
    /**
     * Filled once in onCreate and read by placeOrder when it builds the request URL.
     */
    JSONObject cart=new JSONObject();

    /**
     * The database helper is created along with the activity, but a database is only opened after
     * an order succeeds.
     */
    public ConfirmationActivity(){
        databaseHelper=new RestaurantDatabaseHelper(this);

    }

    private void placeOrder() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Tag used to cancel the request
        String tag_string_req = "json_obj_req";

        // The whole order travels in the query string and the request body is null. Uri.encode
        // escapes the JSON punctuation, so {"UserID":"7"} becomes %7B%22UserID%22%3A%227%22%7D.
        String placeOrderUrl = ApiConstants.PLACE_ORDER_URL + "?Cart=" + Uri.encode(cart.toString());
        JsonObjectRequest placeOrderRequest = new JsonObjectRequest(Request.Method.POST, placeOrderUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    orderStatus = response.optString("success");
                } catch (Exception ex) {
                    System.out.print("ERROR: " + ex.getMessage().toString());
                }
                progressDialog.dismiss();
                // Only the exact string "1" counts as a placed order.
                if (orderStatus.equals("1")) {
                    Intent intent=new Intent(ConfirmationActivity.this,thankyou_activity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so going back from
                    // the thank-you screen cannot return to the payment or cart screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // finish only marks the activity to close; the rest of this block still runs,
                    // including the table cleanup below.
                    ConfirmationActivity.this.finish();
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Place Order Successfully", Toast.LENGTH_SHORT).show();
                    // Deletes every row from the three cart tables so the next order starts empty,
                    // then closes the database.
                    database=databaseHelper.getWritableDatabase();
                    database.execSQL("delete from addtocart");
                    database.execSQL("delete from SubAddProduct");
                    database.execSQL("delete from HotelIDStore");
                    database.close();
                } else {
                    // A failed order closes the screen but leaves the local cart tables untouched,
                    // so the cart is still there.
                    Toast.makeText(getApplicationContext(), "Order not placed successfully", Toast.LENGTH_SHORT).show();
                    ConfirmationActivity.this.finish();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs and hides the spinner; the screen stays open with no
                // message shown.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressDialog.dismiss();
            }
        }){
            //getParams
            protected Map<String, String> getParams()  {
                // Empty on purpose in effect, because all order data is already in the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        MyApp.getInstance().addToRequestQueueWithTag(placeOrderRequest, tag_string_req);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        Intent intent = getIntent();
        try {
            // If parsing fails, the exception message is shown as a toast.
            paymentDetails = new JSONObject(intent.getStringExtra("PaymentDetails"));
            response=paymentDetails.getJSONObject("response");
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        customerId = prefs.getString("Customer_RegisteredId", "");
        address = prefs.getString("Address", "");
        street = prefs.getString("Street", "");
        landmark = prefs.getString("Landmark", "");
        city = prefs.getString("City", "");
        state = prefs.getString("State", "");
        pincode = prefs.getString("Pincode", "");
        mobile = prefs.getString("Mobile", "");
        try {
            // Key names are those the order endpoint reads; PaymentType is always the fixed string
            // "Paypal".
            cart.put("UserID",customerId);
            cart.put("Address",address);
            cart.put("Street",street);
            cart.put("City",city);
            cart.put("State",state);
            cart.put("Pincode",pincode);
            cart.put("Mobile",mobile);
            cart.put("PaymentType","Paypal");
            cart.put("PaymentID",response.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("JSON Object print", cart+"");
        // The order is sent as soon as the screen is created, without waiting for user input.
        placeOrder();
    }
}
