/*
 * Lets a signed-in customer change their password. onCreate inflates the layout, wires the submit
 * button through setupViews, then creates the connection detector and reads the stored customer
 * id. On submit, the click handler checks connectivity, validates the three fields in order and
 * stops at the first failure. Only when every check passes does it call changePassword, which
 * posts the customer id with the old and new passwords through the app-wide request queue and
 * either closes the screen or shows a toast. The listener is attached before connectionDetector
 * and customerId are assigned, but both are read only when the button is clicked, after onCreate
 * has finished.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.font.ConnectionDetector;
import com.norvovia.soft.restaurant.network.FormJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private EditText oldPasswordField, newPasswordField, confirmPasswordField;
    private Button submitButton;
    ConnectionDetector connectionDetector;
    /**
     * success holds the "success" value of the latest reply; customerId comes from preferences in
     * onCreate and is an empty string when nothing was stored under Customer_RegisteredId.
     */
    private String success, customerId;
     /**
      * Re-read from the detector on every click before it is tested, so the decision always
      * reflects the connection at click time.
      */
     Boolean connected = false;

    /**
     * Builds and shows a dialog with the given title and message and a single OK button.
     */
    private void showAlert(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // Nothing is needed here, because pressing an AlertDialog button closes the dialog by
            // itself.
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Must run after setContentView, since findViewById searches the inflated layout and would
     * return null before it.
     */
    private void setupViews() {
        newPasswordField = (EditText)findViewById(R.id.edt_newpassword);
        confirmPasswordField = (EditText)findViewById(R.id.edt_confirmpassword);
        oldPasswordField=(EditText)findViewById(R.id.edt_oldpassword);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connected = connectionDetector.isConnected();
                if(connected){
                    // Checks run in this order: old, new, confirm, then the match between new and
                    // confirm, and only the first failing field gets focus and an error. For
                    // example, with all fields filled, new "abc2" and confirm "abc1", only the
                    // confirm field shows an error and no request is sent. A field holding only
                    // spaces is not equal to "" and passes.
                    if (oldPasswordField.getText().toString().equals("")) {
                        oldPasswordField.requestFocus();
                        oldPasswordField.setError(Html.fromHtml("<font color='red'>OldPassword field can not be empty.</font>"));
                    } else if (newPasswordField.getText().toString().equals("")) {
                        newPasswordField.requestFocus();
                        newPasswordField.setError(Html.fromHtml("<font color='red'>NewPassword field can not be empty.</font>"));
                    } else if (confirmPasswordField.getText().toString().equals("")) {
                        confirmPasswordField.requestFocus();
                        confirmPasswordField.setError(Html.fromHtml("<font color='red'>Confirm Password field can not be empty.</font>"));
                    } else if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
                        confirmPasswordField.requestFocus();
                        //first parameter is the error message
                        confirmPasswordField.setError(Html.fromHtml("<font color='red'>New Password and Confirm Password both field are same.</font>"));
                    }
                    else {
                        changePassword();
                    }
                }else{
                    showAlert(ChangePasswordActivity.this, "Sparkle Store", "You Don't have internet connection", false);
                }




            }
        });
    }
    /**
     * Shows a progress dialog, builds a form POST request and queues it; both the success and
     * error listeners dismiss the dialog. The field values are read inside getParams when the
     * request asks for its parameters, not when the request object is built here.
     */
    private void changePassword() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Non-cancelable, so the user cannot dismiss the spinner and tap submit again while a
        // request is in flight.
        pDialog.setCancelable(false);
        pDialog.show();

        // Tag used to cancel the request
        String tag_string_req = "json_obj_req";
        String changePassword_URL=ApiConstants.CHANGE_PASSWORD_URL;
        JsonObjectRequest ChangePassword = new FormJsonRequest(Request.Method.POST, changePassword_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    // optString returns an empty string when the key is missing, so a reply
                    // without "success" falls through to the Invalid Password toast.
                    success=response.optString("success");
                    if(success.equals("1")){
                        String mas=response.optString("Message");
                        Toast.makeText(getApplicationContext(),mas,Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; on failure it stays open with the
                        // typed values so the user can try again.
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(),"Invalid Password",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    System.out.print("ERROR: " + ex.getMessage());
                }
                // Placed after the try block so the dialog is dismissed whether or not handling
                // the reply threw.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a server error reply, ends up in this branch and
                // shows the same no-connection toast.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                Toast.makeText(ChangePasswordActivity.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();
            }
        }){
            //getParams
            protected Map<String, String> getParams()  {
                // Only the old and new passwords are sent with the customer id; the confirmation
                // field is checked locally and never leaves the device.
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomerId", customerId);
                params.put("Password", oldPasswordField.getText().toString());
                params.put("NewPassword", newPasswordField.getText().toString());
                return params;
            }
        };

        // Tagged with json_obj_req, the same tag the other screens use, when added to the shared
        // queue.
        MyApp.getInstance().addToRequestQueueWithTag(ChangePassword, tag_string_req);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassowrd);
        // Views are wired here, before the detector and customer id below exist; this works
        // because they are only used once a click arrives.
        setupViews();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        connected = connectionDetector.isConnected();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        customerId = prefs.getString("Customer_RegisteredId","");

    }
}
