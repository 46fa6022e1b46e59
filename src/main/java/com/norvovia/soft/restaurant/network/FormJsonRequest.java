/*
 * Sends a Volley JSON request whose fields go as an application/x-www-form-urlencoded body. The
 * constructor passes no JSON body to the parent, and getBody builds the bytes from getParams
 * instead. A subclass supplies its fields by overriding getParams, and the JSON reply still
 * reaches the listener.
 */
package com.norvovia.soft.restaurant.network;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JsonObjectRequest whose getParams() travel in a form-encoded body instead of the URL, so
 * that passwords and personal data stay out of the addresses that servers and proxies log.
 */
public class FormJsonRequest extends JsonObjectRequest {

    public FormJsonRequest(int method, String url, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        // A null JSON body here means the parent never serialises one. getBody below provides all
        // the bytes.
        super(method, url, null, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        // Names the same encoding that getBody uses for its bytes, so the server decodes the form
        // in the charset it was written in.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The form's fields; a request gives its own. */
    @Override
    protected Map<String, String> getParams() {
        // With no fields, the builder below holds no query, so getEncodedQuery is null and the
        // request goes out without a body.
        return Collections.emptyMap();
    }

    @Override
    public byte[] getBody() {
        Uri.Builder form = new Uri.Builder();
        // appendQueryParameter percent-encodes each key and value. For example, Password "a b"
        // becomes "Password=a%20b", and several fields are joined with '&'.
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            form.appendQueryParameter(param.getKey(), param.getValue());
        }
        String body = form.build().getEncodedQuery();
        // No fields means no query string and a null body rather than an empty array.
        return body == null ? null : body.getBytes(Charset.forName(getParamsEncoding()));
    }
}
