/*
 * Sends one string request through Volley and reports the outcome to a ResultCallback. A non-empty
 * body goes to onSuccess, while an empty body or any Volley error becomes an onError call carrying
 * a constant or "Timeout". Each request gets the supplied form parameters, a header map that is
 * never null, and a 30 second timeout before it joins the shared application queue.
 */
package com.norvovia.soft.restaurant.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Common method for server request and response
 */
public class ApiRequester {

    /**
     * Common method for server request (StringRequest)
     *
     * @param requestType  Type of request [e.g GET,POST]
     * @param url   Request URL
     * @param params    Request parameters
     * @param callback  Result callback
     */
    public final void sendRequest(int requestType, final String url,
                                  final Map<String, String> params, final ResultCallback callback) {

        StringRequest sr = new StringRequest(requestType, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty but successful body is reported as a data error, so onSuccess
                        // never receives an empty string.
                        if (!s.isEmpty()) {
                            callback.onSuccess(s);
                        } else {
                            callback.onError(ApiConstants.SERVER_GET_DATA_ERROR);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are sorted by type and cause. Timeouts report the literal "Timeout", a
                // missing host or connection reports a connection error, and anything else reports
                // a load failure.
                if (error instanceof TimeoutError || error.getCause() instanceof TimeoutException || error.getCause() instanceof SocketTimeoutException) {
                    callback.onError("Timeout");
                } else if (error.getCause() instanceof UnknownHostException || error instanceof NoConnectionError ||
                        error.getCause() instanceof NoConnectionError) {
                    callback.onError(ApiConstants.SERVER_CONNECTION_ERROR);
                } else {
                    callback.onError(ApiConstants.SERVER_DATA_LOAD_FAILED_ERROR);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map shadows the method's params argument. A null or empty map from
                // the base class is replaced with a new HashMap, so callers get a map they can add
                // to.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<String, String>();
                }
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these as the form body for POST and PUT; a null map falls back to
                // the base class parameters.
                return params != null ? params : super.getParams();
            }
        };
        int socketTimeout = 30000; //30 seconds
        // Each attempt waits 30 seconds; the retry count and backoff multiplier are Volley's
        // defaults.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        // Queued on the application-wide queue from MyApp; the callback fires later, not during
        // this call.
        MyApp.getInstance().addToRequestQueue(sr);
    }
}
