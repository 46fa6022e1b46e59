/*
 * Sends a password-reset email to an address the user types in. onCreate inflates the layout,
 * finds the views, creates the network checker and attaches the button listener. The listener
 * checks connectivity again, then checks that the email is non-empty and well-formed before
 * calling sendPasswordEmail. That method posts the address as the URL-encoded Email query
 * parameter through the app-wide request queue. It reports the server's success flag with a toast
 * and clears the field only on success.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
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
import com.norvovia.soft.restaurant.config.NetworkChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText emailField;
    private Button forgotButton;
    /**
     * Reset at the start of each reply so an earlier result never leaks into a later one.
     */
    private String success;


    private NetworkChecker networkChecker;
    private String TAG = ForgotPasswordActivity.class.getSimpleName();
     Boolean connected = false;

    /**
     * Builds and shows a dialog with the given title and message and a single OK button, which
     * closes it.
     */
    private void showAlert(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();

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

    private boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence inputStr = email;
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Must follow setContentView, or both lookups return null.
     */
    private void initViews() {
        emailField = (EditText) findViewById(R.id.forgot_email);
        forgotButton = (Button) findViewById(R.id.forgotfirst);
    }

    /**
     * The progress dialog is not made non-cancelable, so the back key can hide it while the
     * request keeps running.
     */
    private void sendPasswordEmail() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // Tag used to cancel the request
        String tag_string_req = "json_obj_req";

          String EmailVerify_URl = ApiConstants.FORGOT_PASSWORD_URL + "?Email=" + Uri.encode(emailField.getText().toString());
        JsonObjectRequest verifyRequest = new JsonObjectRequest(Request.Method.POST, EmailVerify_URl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // a reply without "success" counts as a failure
                success = "";
                try {
                    // getString throws when the key is missing. With a reply of {}, the catch
                    // shows the no-connection toast, success stays "", and the failure toast below
                    // is shown as well.
                    success = response.getString("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgotPasswordActivity.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();
                }

                pDialog.dismiss();
                if (success.equals("1")) {
                    Toast.makeText(ForgotPasswordActivity.this, "Email Sent Successfully Please Check Your Email..", Toast.LENGTH_LONG).show();
                    // Clearing the field on success keeps the user from sending the same request
                    // twice by accident.
                    emailField.setText("");
                } else {

                    Toast.makeText(ForgotPasswordActivity.this, "Email Not Sent Successfully...", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs and hides the spinner; no message is shown to the
                // user.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            //getParams
            protected Map<String, String> getParams() {
                // No form parameters are needed because the email is already in the URL and the
                // body is null.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueueWithTag(verifyRequest, tag_string_req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword_screen);
        initViews();
        networkChecker = new NetworkChecker(getApplicationContext());
        connected = networkChecker.isConnected();
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at click time so that losing the connection after launch shows the
                // alert instead of sending the request.
                connected = networkChecker.isConnected();
                if(!connected){
                    showAlert(ForgotPasswordActivity.this,"Tasty Corner","You Don't have internet connection",false);
                }else{

                    // The empty check comes first so the user sees the more specific message
                    // before the format check runs.
                    if (emailField.getText().toString().equals("")) {
                        emailField.requestFocus();
                        // set the error message with red color in email EditText
                        emailField.setError(Html.fromHtml("<font color='red'>Email field can not be empty.</font>"));
                    } else if (!isValidEmail(emailField.getText().toString())) {
                        emailField.requestFocus();
                        emailField.setError(Html.fromHtml("<font color='red'>Email Field is not valid.</font>"));
                    } else {
                        sendPasswordEmail();
                    }
                }
            }
        });
    }
}
