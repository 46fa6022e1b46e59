/*
 * Loads the customer's server cart, lists it by hotel and adds every product line and its nested
 * extras into a running BigDecimal total, so prices add up without binary rounding. onCreate wires
 * the payment button and then starts loadCart. The network callback fills the list and the total
 * label. The button later reads that same total field, so pressing payment before the answer
 * arrives stores a zero total.
 */
package com.norvovia.soft.restaurant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.HotelProductAdapter;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.model.Hotel2;
import com.norvovia.soft.restaurant.network.ApiRequester;
import com.norvovia.soft.restaurant.network.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout review: the customer's server cart by hotel, with its total, before payment.
 */
public class check extends AppCompatActivity {

    private TextView totalText;
    private ListView hotelList;
    /**
     * Grows in onSuccess by each hotel's lineTotal. Starting at zero gives 0.00 when the cart is
     * empty or the answer isn't success.
     */
    private BigDecimal total = BigDecimal.ZERO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_screen);
        totalText = (TextView) findViewById(R.id.txt_checktotal);
        hotelList = (ListView) findViewById(R.id.list_checkhotels);
        Button paymentButton = (Button) findViewById(R.id.btn_checkpayment);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on as the cart's payment button does.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(check.this);
                String loginState = preferences.getString("islogin", "");
                // The total is stored before the login check, so it is saved even when the state
                // is neither ON nor OFF and no screen opens. It is stored unrounded, in
                // BigDecimal's toString form.
                preferences.edit().putString("finalpriceaddtocart", total.toString()).commit();
                if (loginState.equals("ON")) {
                    startActivity(new Intent(getApplicationContext(), delivery_address_activity.class));
                } else if (loginState.equals("OFF")) {
                    startActivity(new Intent(getApplicationContext(), ShoppingafterMainActivity.class));
                }
            }
        });
        loadCart();
    }

    private void loadCart() {
        Map<String, String> params = new HashMap<>();
        // The server cart is looked up by the registered customer id saved in the default
        // preferences.
        params.put("User_id", PreferenceManager.getDefaultSharedPreferences(this).getString("Customer_RegisteredId", ""));
        new ApiRequester().sendRequest(Request.Method.POST, ApiConstants.DISPLAY_ADD_CART_DETAILS_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<Hotel2> hotels = new ArrayList<>();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("success").equals("1")) {
                        JSONArray hotelArray = response.getJSONArray("hotelarray");
                        for (int k = 0; k < hotelArray.length(); k++) {
                            JSONObject hotelObject = hotelArray.getJSONObject(k);
                            Hotel2 hotel = new Hotel2();
                            hotel.setHotelId(hotelObject.getString("HotelID"));
                            hotel.setHotelName(hotelObject.getString("HotelName"));
                            // getString on the ProductList array hands the adapter the array's
                            // JSON text. The same array is read again just below to price it.
                            hotel.setProductList(hotelObject.getString("ProductList"));
                            hotels.add(hotel);
                            // If lineTotal throws partway, this hotel stays in the list but adds
                            // nothing to the total, and later hotels are skipped.
                            total = total.add(lineTotal(hotelObject.getJSONArray("ProductList")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the hotels read so far are shown.
                hotelList.setAdapter(new HotelProductAdapter(check.this, hotels));
                // Rounds only for display: under half-even rounding 9.005 shows as 9.00 and 9.015
                // as 9.02.
                totalText.setText("Total: \u20AC" + total.setScale(2, BigDecimal.ROUND_HALF_EVEN));
            }

            @Override
            public void onError(String result) {
                Toast.makeText(check.this, "something wrong" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Price times quantity of every line, its extras included.
    private static BigDecimal lineTotal(JSONArray lines) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            // For price 2.50 and quantity 3 this adds 7.50. An extra of 0.50 with quantity 3 then
            // adds 1.50 through the recursion below, giving 9.00.
            sum = sum.add(new BigDecimal(line.getString("ProductPrice")).multiply(new BigDecimal(line.getString("ProductQuantity"))));
            // Extras nest to any depth, and each level is priced the same way.
            if (line.has("SubProductList")) {
                sum = sum.add(lineTotal(line.getJSONArray("SubProductList")));
            }
        }
        return sum;
    }
}
