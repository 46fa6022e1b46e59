/*
 * Fills seven address fields from the server when the screen opens. On save it checks that each
 * field is non-empty and the connection is up, then posts them all with the customer id. KEYS,
 * FIELD_IDS and fields are parallel arrays, so index i ties a key to its view. onCreate finds the
 * views before loadAddress or the save button can touch them. On a successful save the sent values
 * are copied into the default preferences under the same keys.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.config.NetworkChecker;
import com.norvovia.soft.restaurant.network.ApiRequester;
import com.norvovia.soft.restaurant.network.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's delivery address: loaded from the server, and saved both there and in the
 * preferences that ConfirmationActivity builds the order from.
 */
public class delivery_address_activity extends AppCompatActivity {

    // The preference keys are also the server's parameter and response keys.
    private static final String[] KEYS = {"Address", "Street", "Landmark", "City", "State", "Pincode", "Mobile"};
    /**
     * Must keep KEYS's order and length: adding a field means adding an entry to both arrays at
     * the same index.
     */
    private static final int[] FIELD_IDS = {R.id.edt_address, R.id.edt_street, R.id.edt_landmark, R.id.edt_city,
            R.id.edt_state, R.id.edt_pincode, R.id.edt_mobile};
    private final EditText[] fields = new EditText[KEYS.length];
    /**
     * Read once in onCreate and used for both the load and the save.
     */
    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_screen);
        for (int i = 0; i < KEYS.length; i++) {
            fields[i] = (EditText) findViewById(FIELD_IDS[i]);
        }
        customerId = PreferenceManager.getDefaultSharedPreferences(this).getString("Customer_RegisteredId", "");
        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < KEYS.length; i++) {
                    // Checks the fields in KEYS order and stops at the first empty one, so only
                    // that field gets focus and an error such as Pincode field can not be empty.
                    if (fields[i].getText().toString().trim().equals("")) {
                        fields[i].requestFocus();
                        fields[i].setError(Html.fromHtml("<font color='red'>" + KEYS[i] + " field can not be empty.</font>"));
                        return;
                    }
                }
                if (!new NetworkChecker(getApplicationContext()).isConnected()) {
                    new AlertDialog.Builder(delivery_address_activity.this).setMessage("You Don't have internet connection")
                            .setPositiveButton("OK", null).show();
                } else {
                    saveAddress();
                }
            }
        });
        // The load answer arrives asynchronously and replaces whatever is in the fields at that
        // moment.
        loadAddress();
    }

    private void loadAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        new ApiRequester().sendRequest(Request.Method.POST, ApiConstants.GET_ADDRESS_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // On any other success value the fields keep what they hold.
                    if (response.getString("success").equals("1")) {
                        for (int i = 0; i < KEYS.length; i++) {
                            // optString gives an empty string for a key the reply lacks, so that
                            // field is cleared.
                            fields[i].setText(response.optString(KEYS[i]));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Toast.makeText(delivery_address_activity.this, "something wrong" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void saveAddress() {
        // Final so the callback can store the values that were sent, even if the user edits the
        // fields while the request runs.
        final Map<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        for (int i = 0; i < KEYS.length; i++) {
            params.put(KEYS[i], fields[i].getText().toString());
        }
        new ApiRequester().sendRequest(Request.Method.POST, ApiConstants.CHANGE_ADDRESS_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("success").equals("1")) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(delivery_address_activity.this).edit();
                        for (String key : KEYS) {
                            // This screen writes the preferences only after the server accepts the
                            // values, so an address the server refused is not stored here.
                            editor.putString(key, params.get(key));
                        }
                        // commit writes synchronously, so a screen opened right after reads the
                        // new address.
                        editor.commit();
                    }
                    // The server's message is shown for success and refusal alike.
                    Toast.makeText(delivery_address_activity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Toast.makeText(delivery_address_activity.this, "something wrong" + result, Toast.LENGTH_LONG).show();
            }
        });
    }
}
