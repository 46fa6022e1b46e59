/*
 * Lists hotels with a star button for adding a favourite. getView builds a new row per call, reads
 * the customer id and login flag from default shared preferences, and fills in text and a Glide
 * thumbnail. A row tap opens category_activity with the hotel id under "rank". The star shows
 * favourite status "0" as plain and "1" as coloured. Tapping a plain star sets the model to "1"
 * and colours it at once while addFavourite posts the change, and tapping a coloured star only
 * shows a toast. A network error resets the matching hotel to "0" and redraws.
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
import com.norvovia.soft.restaurant.model.Hotel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotelListAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list, changed in place by the star tap and by the error path in addFavourite.
     */
    ArrayList<Hotel> hotels;
    LayoutInflater inflater;
    private String customerId;
    /**
     * The raw "islogin" value. When it is unset it is empty, so neither visibility branch below
     * runs and the star keeps the visibility set in the layout.
     */
    private String loginStatus;

    public HotelListAdapter(Context context, ArrayList<Hotel> hotels) {
        this.context = context;
        this.hotels = hotels;
    }

    @Override
    public int getCount() {
        return hotels.size();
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

        // Re-read on every getView, so a login or logout takes effect the next time a row is
        // drawn.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        customerId = sharedPreferences.getString("Customer_RegisteredId", "");
        Log.e("Customer_RegisteredId", customerId);
        loginStatus = sharedPreferences.getString("islogin", "");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored, so each call starts from a freshly inflated row with the
        // layout's default star.
        View hotelview = inflater.inflate(R.layout.hotel_list_layout, parent, false);
        final Hotel hotel = hotels.get(position);

        final TextView hoteldist = (TextView) hotelview.findViewById(R.id.hoteldist);
        TextView hotelname = (TextView) hotelview.findViewById(R.id.hotelname);
        ImageView hotelpic = (ImageView) hotelview.findViewById(R.id.hotelpic);
        final ImageButton img_fav = (ImageButton) hotelview.findViewById(R.id.img_fav);


        hoteldist.setText(hotel.getHotelDist());
        hotelname.setText(hotel.getHotelName());

        hotelview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intetsubcategorey = new Intent(context, category_activity.class);
                intetsubcategorey.putExtra("rank", hotel.getHotelId());
                context.startActivity(intetsubcategorey);

            }
        });

        String url = hotel.getImageUrl();
        Log.e("get  url from json", "" + url);
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(70, 70)
                .into(hotelpic);

        // "ON" shows the star and "OFF", stored for a user who has not logged in, hides it.
        if (loginStatus.equals("ON")) {
            img_fav.setVisibility(View.VISIBLE);
        } else if (loginStatus.equals("OFF")) {
            img_fav.setVisibility(View.GONE);
        }
        // Any status other than exactly "0" or "1" leaves the star background from the layout.
        if (hotel.getFavouriteStatus().equals("0")) {
            img_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_vector_star));
        } else if (hotel.getFavouriteStatus().equals("1")) {
            img_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_vector_star_color));
        }
        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Looked up again by index when tapped, so the tap acts on whatever hotel sits at
                // that position at that moment.
                final Hotel hotel = hotels.get(position);
                if (hotel.getFavouriteStatus().equals("0")) {
                    addFavourite(customerId, hotel.getHotelId());
                    // Set before the server answers, so a second tap falls into the toast branch
                    // instead of sending a duplicate request.
                    hotel.setFavouriteStatus("1");
                    // The star on this row is changed directly, so no notifyDataSetChanged is
                    // needed for the success case.
                    img_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_vector_star_color));
                } else {
                    Toast.makeText(context, "you have already favorited this hotel", Toast.LENGTH_LONG).show();
                }
            }
        });


        return hotelview;
    }

    /**
     * Follows the same steps as the removal call: a non-cancelable dialog, then a POST with the
     * ids in the query string and a null body, with the dialog closed on both the reply and the
     * error path.
     */
    private void addFavourite(String customerId, String hotelID) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REQUEST_TAG = "json_obj_req";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.ADD_TO_FAV_URL + "?CustomerId=" + customerId + "&&HotelId=" + hotelID,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("fav response", response.toString());
                        try {
                            // A missing "success" or "message" key throws here and skips both
                            // broadcasts, though the dialog is still dismissed.
                            String success = response.getString("success");
                            String message = response.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                            // Sent for every parsed reply, whether the server accepted the
                            // favourite or not.
                            Intent intent = new Intent("UpdateFavouriteList");
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.sendBroadcast(intent);
                            // A refused change reloads the list on "UpdateList", so its stars show
                            // the server's favourites again.
                            if (!success.equals("1")) {
                                context.sendBroadcast(new Intent("UpdateList"));
                            }

                        } catch (Exception e) {
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ",
                        error.getMessage());
                progressDialog.dismiss();
                // The server has not marked the hotel, so the star set by the tap is taken back.
                for (Hotel hotel : hotels) {
                    if (hotel.getHotelId().equals(hotelID)) {
                        hotel.setFavouriteStatus("0");
                    }
                }
                // The redraw lets getView paint the plain star from the restored "0" status.
                notifyDataSetChanged();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                return postParam;
            }

        };

        // Queued on the shared app-wide Volley queue under the common "json_obj_req" tag.
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, REQUEST_TAG);
    }
}
