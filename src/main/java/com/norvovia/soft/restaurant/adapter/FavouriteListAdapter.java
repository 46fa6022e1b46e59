/*
 * Shows the customer's favourite hotels as list rows and lets each one be removed. getView builds
 * a new row on every call, fills in name, distance and a 70x70 Glide thumbnail, and opens
 * category_activity when the row is tapped. A star tap removes the hotel from the backing list at
 * once, and removeFavourite then posts the removal to the server. A network error puts the hotel
 * back at its old index, and any parsed reply sends an "UpdateList" broadcast. The customer id is
 * re-read from default shared preferences on every getView and kept in a field that the star taps
 * use.
 */
package com.norvovia.soft.restaurant.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.activity.category_activity;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.model.FavouriteHotel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FavouriteListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load images, show dialogs and toasts, and send broadcasts, so it has
     * to be able to host a ProgressDialog window.
     */
    Context context;
    /**
     * This is the caller's list, not a copy: star taps remove from it and failed requests insert
     * back into it, so its owner sees both changes.
     */
    ArrayList<FavouriteHotel> favourites;
    LayoutInflater inflater;
    /**
     * Overwritten from preferences by each getView; it is an empty string when
     * "Customer_RegisteredId" is not stored, and that empty value goes into the request URL as it
     * is.
     */
    private String customerId;

    public FavouriteListAdapter(Context context, ArrayList<FavouriteHotel> favourites) {
        this.context = context;
        this.favourites = favourites;
    }

    @Override
    public int getCount() {
        // The count follows the live list, so a removal shows up as soon as notifyDataSetChanged
        // runs.
        return favourites.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a fresh row is inflated every time, so no listener or text
        // from a recycled row carries over.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View hotelview = inflater.inflate(R.layout.raw_favourite_list, parent, false);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        customerId = sharedPreferences.getString("Customer_RegisteredId", "");

        // Declared final so the two click listeners below capture this row's model along with its
        // position.
        final FavouriteHotel favourite = favourites.get(position);

        TextView hoteldist = (TextView) hotelview.findViewById(R.id.hoteldist);
        TextView hotelname = (TextView) hotelview.findViewById(R.id.hotelname);
        ImageView hotelpic = (ImageView) hotelview.findViewById(R.id.hotelpic);
        ImageButton img_fav = (ImageButton) hotelview.findViewById(R.id.img_fav);

        hoteldist.setText(favourite.getHotelDist());
        hotelname.setText(favourite.getHotelName());

        hotelview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intetsubcategorey = new Intent(context, category_activity.class);
                // category_activity reads the hotel id from the "rank" extra.
                intetsubcategorey.putExtra("rank", favourite.getHotelId());
                context.startActivity(intetsubcategorey);
            }
        });


        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String hotelID = favourite.getHotelId();

                // The model and its index are passed along so that the error path can put this
                // exact hotel back where it was.
                removeFavourite(customerId, hotelID, position, favourite);
                // The row goes away before the server answers. For example, tapping row 2 of 5
                // leaves 4 rows at once, and if the request fails the hotel is reinserted at index
                // 2.
                favourites.remove(position);
                notifyDataSetChanged();

            }
        });

        String url = favourite.getImageUrl();
        Log.e("get  url from json", "" + url);
        // DiskCacheStrategy.ALL keeps both the downloaded image and the 70x70 resized copy in
        // Glide's disk cache, so redrawn rows load from disk.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(70, 70)
                .into(hotelpic);

        return hotelview;
    }

    /**
     * Shows a non-cancelable progress dialog, then posts to the remove endpoint with both ids in
     * the query string and no JSON body. The dialog is dismissed on both the reply and the error
     * path.
     */
    private void removeFavourite(String customerId, String hotelID, final int position, final FavouriteHotel favourite) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REQUEST_TAG = "json_obj_req";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.REMOVE_FROM_FAV_URL + "?CustomerId=" + customerId + "&&HotelId=" + hotelID,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("fav response", response.toString());
                        try {
                            // getString throws when "success" or "message" is missing, which skips
                            // the toast and the broadcast, though the dialog is still dismissed
                            // below.
                            String success = response.getString("success");
                            String message = response.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("UpdateList");
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Sent for every reply that parses, whatever its "success" value; any
                            // receiver registered for "UpdateList" can refresh from it.
                            context.sendBroadcast(intent);

                        } catch (Exception e) {
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        // Placed after the try/catch so the dialog also closes when the reply
                        // cannot be parsed.
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ",
                        error.getMessage());
                progressDialog.dismiss();
                // The server still has the favourite, so its row comes back.
                favourites.add(position, favourite);
                notifyDataSetChanged();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                return postParam;
            }

        };

        // Goes on the app-wide Volley queue under the "json_obj_req" tag, which all the adapters
        // share, so cancelling by that tag would stop every one of these requests together.
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, REQUEST_TAG);
    }
}
