/*
 * Lists the logged-in customer's favourite hotels and tells logged-out users to log in; an
 * "UpdateFavouriteList" broadcast repeats the same choice. onCreateView reads the login state and
 * customer id from the default shared preferences. loadFavourites then posts to the favourites
 * endpoint with the id in the query string and builds a FavouriteListAdapter from the parsed
 * HotelList. The receiver is registered on the activity when the view is created and unregistered
 * in onDestroyView.
 */
package com.norvovia.soft.restaurant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.FavouriteListAdapter;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.model.FavouriteHotel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteHotelsFragment extends Fragment  {

    private ListView hotelListView;
    private String tag = FavouriteHotelsFragment.class.getSimpleName();
    String successValue = "1";
    private String successFlag;
    private String customerId;
    private TextView noRecordText;
    private BroadcastReceiver updateReceiver;
    private  String loginStatus ="";
    /**
     * This list is reused across loads and cleared only on a successful response.
     */
    private ArrayList<FavouriteHotel> favouriteHotels=new ArrayList<FavouriteHotel>();

    public FavouriteHotelsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favouritelist_view, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        customerId = prefs.getString("Customer_RegisteredId","");
        // The login status is read once per view; when the receiver fires, it checks this stored
        // value, not the preference.
        loginStatus = prefs.getString("islogin","");
        Log.e("IsLogin",loginStatus);
        hotelListView = (ListView) view.findViewById(R.id.favourite_list);
        noRecordText = (TextView)view.findViewById(R.id.txt_norecordfound);
        noRecordText.setVisibility(View.GONE);
        // ON loads the favourites, OFF shows the login prompt in the no-record text, and any other
        // value, such as the empty default, shows nothing.
        if(loginStatus.equals("ON")) {
            loadFavourites();
        }
        else if (loginStatus.equals("OFF")){
            noRecordText.setText("Please Login First....");
            noRecordText.setVisibility(View.VISIBLE);
        }
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(loginStatus.equals("ON"))
                    loadFavourites();
                else if (loginStatus.equals("OFF")){
                    noRecordText.setText("Please Login First....");
                    noRecordText.setVisibility(View.VISIBLE);
                }
            }
        };
        // The receiver is registered on the activity, and onDestroyView must unregister it, or a
        // later broadcast would still reach this receiver and its views after they are gone.
        getActivity().registerReceiver(updateReceiver,new IntentFilter("UpdateFavouriteList"));
        return view;
    }

    // The receiver registered with this view goes with it.
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The request is a POST with the customer id only in the query string, so id 42 gives
     * FAV_HOTEL_LIST_URL + "?CustomerId=42". Unlike the all-hotels load, it shows no progress
     * dialog.
     */
    private void loadFavourites() {

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.FAV_HOTEL_LIST_URL+"?CustomerId="+customerId, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag, response.toString());
                        JSONArray hotelArray = null;
                        try {
                            // optString returns an empty string when the key is missing, so the
                            // comparison below never meets null and treats that case as failure.
                            successFlag = response.optString("success");
                            if (successFlag.equals("1")) {
                                favouriteHotels.clear();
                                // Parsing stops at the first missing array or field, but hotels
                                // added before it remain and are still shown, because successFlag
                                // is already 1.
                                hotelArray = response.getJSONArray("HotelList");
                                for (int i = 0; i < hotelArray.length(); i++) {
                                    JSONObject jsonObject = hotelArray.getJSONObject(i);
                                    FavouriteHotel favouriteHotel = new FavouriteHotel();
                                    favouriteHotel.setHotelId(jsonObject.getString("HotelId"));
                                    favouriteHotel.setHotelName(jsonObject.getString("HotelName"));
                                    favouriteHotel.setHotelLogo(jsonObject.getString("HotelLogo"));
                                    favouriteHotel.setHotelAddress(jsonObject.getString("HotelAddress"));
                                    favouriteHotels.add(favouriteHotel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is reported with the connection message.
                            Toast.makeText(getActivity(),"You Don't have internet connection",Toast.LENGTH_LONG).show();
                        }

                        if (successFlag.equals("1")) {
                            FavouriteListAdapter favouriteAdapter = new FavouriteListAdapter(getActivity(), favouriteHotels);
                            hotelListView.setAdapter(favouriteAdapter);
                            noRecordText.setVisibility(View.GONE);
                        }else {
                            // Any success value other than 1, including a missing one, shows the
                            // no-record text and leaves the previous adapter in place.
                            noRecordText.setVisibility(View.VISIBLE);
                        }
                    }

                },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the user sees no message and the list is left
                // as it was.
                VolleyLog.d(tag, "Error: " + error.getMessage());
            }
        } ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();

                return params;
            }
        };
        // NearbyHotelsFragment queues its request under the same tag string.
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjRequest, "json_obj_req");
    }
}
