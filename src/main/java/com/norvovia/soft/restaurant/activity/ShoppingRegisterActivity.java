/*
 * Collects a new customer's name, email, phone, pincode, city and password and validates them when
 * the sign button is tapped. If every check passes, it posts them as a registration request
 * through the app's shared request queue. The click handler first rechecks connectivity, then
 * copies the inputs into fields. It then runs an ordered chain of checks, and registerCustomer
 * runs only if all of them pass. The fields it filled are what getParams later sends. On success,
 * the response listener stores the returned customer id in default shared preferences and then
 * opens the login screen.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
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
import com.norvovia.soft.restaurant.config.NetworkChecker;
import com.norvovia.soft.restaurant.network.FormJsonRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShoppingRegisterActivity extends Activity {

    private static final String TAG = ShoppingRegisterActivity.class.getSimpleName();
    Button signButton;
    String name;
    EditText nameEditText;
    EditText pincodeEditText;
    EditText cityEditText;
    EditText passwordEditText;
    EditText emailEditText;
    EditText mobileEditText;
    String password;
    String mobile;
    String email;
    String success;
    String customerRegisteredId;
    private ProgressDialog progressDialog;
    String address = "";
    String pincode;
    // flag for Internet connection status
    Boolean isConnected = false;
    private NetworkChecker connectionDetector;
    private EditText phoneEditText;

    /**
     * Shows a modal dialog built on this activity with one OK button. The button's listener does
     * nothing, so tapping it only closes the dialog.
     */
    private void showAlert(Context context, String title, String message, Boolean status){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    private boolean isValidEmail(String email)
    {
        final String EMAIL_PATTERN =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        final Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Shows a non-cancelable progress dialog, then queues a POST to the registration URL. Both
     * listeners dismiss that dialog, so it stays up until the server answers or the request fails.
     */
    private void registerCustomer() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        progress.show();
        String URL = ApiConstants.REGISTRATION_URL;
        JsonObjectRequest jsonObjReq = new FormJsonRequest(
                Request.Method.POST, URL,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {

                            // optString gives an empty string when the key is absent, so a reply
                            // without success ends in the failure toast below.
                            success = response.optString("success");
                            if (success.equals("1")) {

                                // getString throws if the id is missing, and that exception is
                                // caught below. In that case the id is not saved, but success is
                                // already 1, so the login screen still opens.
                                customerRegisteredId = response.getString("Customer_RegisteredId");
                                // get object of SharedPreferences editor
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ShoppingRegisterActivity.this);
                                SharedPreferences.Editor editor = pref.edit();

                                editor.putString("Customer_RegisteredId", customerRegisteredId);
                                // commit writes synchronously, so the id is stored before the
                                // login screen is started.
                                editor.commit();

                            }

                        } catch (Exception e) {
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        progress.dismiss();

                        // Outcome codes: 1 means registered, 2 means the email or phone is already
                        // in use, and anything else, including an empty string, is treated as a
                        // failure.
                        if ((success.equals("1"))) {

                            Intent ints = new Intent(getApplicationContext(), ShoppingLoginActivity.class);
                            // NEW_TASK combined with CLEAR_TASK removes this and every earlier
                            // activity from the task, so pressing back on the login screen does
                            // not return here.
                            ints.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ShoppingRegisterActivity.this.finish();
                            startActivity(ints);
                            Toast.makeText(getApplicationContext(), "Registration successfully ", Toast.LENGTH_SHORT).show();

                        } else if ((success.equals("2"))) {
                            Toast.makeText(getApplicationContext(), "Already Register Email or phoneNumber", Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(getApplicationContext(), "Registration failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged and the dialog closed; no message is
                // shown to the user.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progress.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomerName", name);
                params.put("Mobile", mobile);
                params.put("Email", email);
                params.put("Password", password);
                params.put("Pincode", pincode);
                params.put("Device_Type", "Android");
                params.put("Device_Token", "");
                params.put("Login_Type", "");
                params.put("Login_Id", "");
                params.put("Address", address);
                return params;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq,
                "json_obj_req");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);

        nameEditText = (EditText) findViewById(R.id.reg_name);
        cityEditText = (EditText) findViewById(R.id.reg_city);
        passwordEditText = (EditText) findViewById(R.id.reg_password);
        // Masks the password characters as they are typed.
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        emailEditText = (EditText) findViewById(R.id.reg_email);
        phoneEditText = (EditText) findViewById(R.id.edt_phonenumber);
        // mobileEditText and phoneEditText are the same view, so the Mobile and Phone Number
        // checks below read identical text.
        mobileEditText = phoneEditText;
        pincodeEditText = (EditText) findViewById(R.id.reg_pincode);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        connectionDetector = new NetworkChecker(getApplicationContext());

        // check for Internet status
        isConnected = connectionDetector.isConnected();


        signButton = (Button) findViewById(R.id.signbtn);

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is rechecked on every tap rather than relying on the value read in
                // onCreate, because the network may have changed since then.
                isConnected = connectionDetector.isConnected();
                if (!isConnected) {

                    showAlert(ShoppingRegisterActivity.this, "FoodCorner", "You Don't have internet connection", false);

                } else {
                    // Inputs are copied before validation. If a check fails, the copied values
                    // stay in the fields but nothing is sent.
                    name = nameEditText.getText().toString();
                    mobile = phoneEditText.getText().toString();
                    email = emailEditText.getText().toString();
                    password = passwordEditText.getText().toString();

                    address = cityEditText.getText().toString();
                    pincode = pincodeEditText.getText().toString();


                // Checks run in this order: name, email empty, email format, mobile, pincode,
                // password, phone empty, phone length. The first failure focuses its field and
                // shows a red error, and no later check runs.
                if (nameEditText.getText().toString().equals("")) {
                    nameEditText.requestFocus();
                    nameEditText.setError(Html.fromHtml("<font color='red'>Name field can not be empty.</font>"));
                }

                else if(emailEditText.getText().toString().equals("")){
                    emailEditText.requestFocus();
                    emailEditText.setError(Html.fromHtml("<font color='red'>Email field can not be empty.</font>"));
                }
                else if(!isValidEmail(emailEditText.getText().toString())){
                    emailEditText.requestFocus();
                    emailEditText.setError(Html.fromHtml("<font color='red'>Email Field is not valid.</font>"));
                }

                else if (mobileEditText.getText().toString().equals("")) {
                    mobileEditText.requestFocus();
                    mobileEditText.setError(Html.fromHtml("<font color='red'>Mobile field can not be empty.</font>"));
                }
                else if (pincodeEditText.getText().toString().equals("")) {
                    pincodeEditText.requestFocus();
                    pincodeEditText.setError(Html.fromHtml("<font color='red'>Pincode field can not be empty.</font>"));
                }

                else if (passwordEditText.getText().toString().equals("")) {
                    passwordEditText.requestFocus();
                    passwordEditText.setError(Html.fromHtml("<font color='red'>Password field can not be empty.</font>"));
                }
                else if(phoneEditText.getText().toString().equals(""))
                {
                    phoneEditText.requestFocus();
                    phoneEditText.setError(Html.fromHtml("<font color='red'>Phone Number field can not be empty.</font>"));
                }
                else if(phoneEditText.getText().length() != 10)
                {
                    phoneEditText.requestFocus();
                    phoneEditText.setError(Html.fromHtml("<font color='red'>Phone Number field only 10 digit allow.</font>"));
                }

                else {

                    registerCustomer();
                }
                }

            }

        });
    }
}
