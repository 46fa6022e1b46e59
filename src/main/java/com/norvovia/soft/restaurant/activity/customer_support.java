/*
 * Checks the typed message and the connection, then posts the message with the customer id and
 * shows the server's reply text under the form. Empty or whitespace-only text stops at the field
 * with an error. A missing connection only shows a dialog, so nothing is sent in either case.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * Sends the customer's message to the restaurant's support and shows the answer.
 */
public class customer_support extends AppCompatActivity {

    private EditText messageField;
    private TextView answerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_support_screen);
        messageField = (EditText) findViewById(R.id.edt_message);
        answerText = (TextView) findViewById(R.id.txt_answer);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming is only for this check; the text is sent as typed, spaces included.
                if (messageField.getText().toString().trim().equals("")) {
                    messageField.requestFocus();
                    messageField.setError(Html.fromHtml("<font color='red'>Message field can not be empty.</font>"));
                } else if (!new NetworkChecker(getApplicationContext()).isConnected()) {
                    new AlertDialog.Builder(customer_support.this).setMessage("You Don't have internet connection")
                            .setPositiveButton("OK", null).show();
                } else {
                    sendMessage();
                }
            }
        });
    }

    private void sendMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("CustomerId", PreferenceManager.getDefaultSharedPreferences(this).getString("Customer_RegisteredId", ""));
        // Read when the request is built, so later edits don't change what is sent.
        params.put("Message", messageField.getText().toString());
        new ApiRequester().sendRequest(Request.Method.POST, ApiConstants.CUSTOMER_MESSAGE_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // The reply message is shown whether or not success is 1, so a refusal is
                    // shown the same way as an answer.
                    answerText.setText(response.getString("message"));
                    if (response.getString("success").equals("1")) {
                        // The field is cleared only on success, which leaves a refused message in
                        // place to send again.
                        messageField.setText("");
                    }
                } catch (JSONException e) {
                    // An unparsable reply or a missing message key leaves the previous answer
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                // A network error only shows a toast; the typed message stays.
                Toast.makeText(customer_support.this, "something wrong" + result, Toast.LENGTH_LONG).show();
            }
        });
    }
}
