/*
 * Shows the hotel list for the saved customer, or for everyone when logged out, and reloads it
 * whenever an "UpdateList" broadcast arrives. onCreateView reads the "islogin" and
 * "Customer_RegisteredId" preferences once and calls loadHotels. That method sends a GET through
 * MyApp's request queue behind a progress dialog, and the response either refills the shared
 * hotels list and a new HotelListAdapter or reveals the no-record text. The receiver is registered
 * on the activity in onCreateView and removed in onDestroyView, so those two calls must stay
 * paired.
 */
package com.norvovia.soft.restaurant.fragment;

import android.app.ProgressDialog;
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
import com.norvovia.soft.restaurant.adapter.HotelListAdapter;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.config.NetworkChecker;
import com.norvovia.soft.restaurant.model.Hotel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllHotelsFragment extends Fragment {

    ListView hotelListView;
    private String tag = AllHotelsFragment.class.getSimpleName();
    /**
     * This list is reused by every load: it is cleared only when a response reports success, then
     * refilled and handed to a new adapter.
     */
    ArrayList<Hotel> hotels = new ArrayList<Hotel>();
    Boolean loaded = false;
    HotelListAdapter hotelAdapter;
    private NetworkChecker connectionManager;
    /**
     * Each response writes this flag and it is read right after parsing; optString keeps it
     * non-null, so a missing key reads as failure.
     */
    private String successFlag;
    private TextView noRecordText;
    /**
     * The login status is read once in onCreateView, and the receiver below reuses this stored
     * value, so a login change is picked up only when the view is created again.
     */
    private String loginStatus;
    private String customerId;
    private BroadcastReceiver updateReceiver;

    public AllHotelsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alllist_view, container, false);
        hotelListView = (ListView) view.findViewById(R.id.alllist);
        noRecordText = (TextView) view.findViewById(R.id.txt_norecordfound);
        noRecordText.setVisibility(View.GONE);
        connectionManager = new NetworkChecker(getActivity());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        customerId = prefs.getString("Customer_RegisteredId", "");
        loginStatus = prefs.getString("islogin", "");
        // A value other than ON or OFF, such as the empty default before any login, loads nothing
        // and leaves the no-record text hidden.
        if (loginStatus.equals("ON")) {
            loadHotels(customerId);
        } else if (loginStatus.equals("OFF")) {
            loadHotels("all");
        }
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (loginStatus.equals("ON"))
                    loadHotels(customerId);
                else if (loginStatus.equals("OFF"))
                    loadHotels("all");
            }
        };
        // The receiver is registered on the hosting activity, not the fragment, so it outlives the
        // view unless onDestroyView unregisters it.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UpdateList"));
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
     * The value goes into the query string unchanged: customer id 42 gives HOTEL_LIST_URL +
     * "?CustomerId=42", and a logged-out user gives "?CustomerId=all".
     */
    private void loadHotels(final String value) {
        // Each call makes a new dialog, which whichever listener runs dismisses, so overlapping
        // loads each show and close their own dialog.
        final ProgressDialog loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.HOTEL_LIST_URL + "?CustomerId=" + value, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag, response.toString());
                        JSONArray hotelArray = null;
                        try {
                            successFlag = response.optString("success");
                            if (successFlag.equals("1")) {
                                hotels.clear();
                                // If the array or a field is missing, the catch runs after the
                                // list was cleared, and the entries parsed before the bad element
                                // are still shown: a fault in the third hotel leaves two hotels on
                                // screen along with a toast.
                                hotelArray = response.getJSONArray("HotelList");

                                for (int i = 0; i < hotelArray.length(); i++) {

                                    JSONObject object = hotelArray.getJSONObject(i);
                                    Hotel hotel = new Hotel();
                                    hotel.setHotelId(object.getString("HotelId"));
                                    hotel.setHotelName(object.getString("HotelName"));
                                    hotel.setHotelLogo(object.getString("HotelLogo"));
                                    hotel.setHotelAddress(object.getString("HotelAddress"));
                                    hotel.setMyFav(object.getString("MyFav"));
                                    hotels.add(hotel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // This check sits after the try, so a parse error still updates the view;
                        // a new adapter replaces the old one rather than notifying it.
                        if (successFlag.equals("1")) {
                            hotelAdapter = new HotelListAdapter(getActivity(), hotels);
                            hotelListView.setAdapter(hotelAdapter);
                            noRecordText.setVisibility(View.GONE);
                        } else {
                            noRecordText.setVisibility(View.VISIBLE);
                        }
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag, "Error: " + error.getMessage());
                // Every Volley error, including an error response from the server, shows the same
                // connection message, and the list keeps what it had.
                Toast.makeText(getActivity(), "You Don't have internet connection", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
