package com.norvovia.soft.restaurant.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.n;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.h;
import com.a.a.s;
import com.a.a.t;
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

public class AllHotelsFragment extends n {

    ListView hotelListView;
    private String tag = AllHotelsFragment.class.getSimpleName();
    ArrayList<Hotel> hotels = new ArrayList<Hotel>();
    Boolean loaded = false;
    HotelListAdapter hotelAdapter;
    private NetworkChecker connectionManager;
    private String successFlag;
    private TextView noRecordText;
    private String loginStatus;
    private String customerId;
    private BroadcastReceiver updateReceiver;

    public AllHotelsFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alllist_view, container, false);
        hotelListView = (ListView) view.findViewById(R.id.alllist);
        noRecordText = (TextView) view.findViewById(R.id.txt_norecordfound);
        noRecordText.setVisibility(View.GONE);
        connectionManager = new NetworkChecker(m());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m());
        customerId = prefs.getString("Customer_RegisteredId", "");
        loginStatus = prefs.getString("islogin", "");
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
        m().registerReceiver(updateReceiver, new IntentFilter("UpdateList"));
        return view;
    }

    @Override
    public void a_(Bundle savedInstanceState) {
        super.a_(savedInstanceState);
    }

    private void loadHotels(final String value) {
        final ProgressDialog loadingDialog = new ProgressDialog(m());
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();
        h jsonObjectRequest = new h(0, ApiConstants.HOTEL_LIST_URL + "?CustomerId=" + value, null,
                new com.a.a.n.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        Log.d(tag, response.toString());
                        JSONArray hotelArray = null;
                        try {
                            successFlag = response.getString("success");
                            if (successFlag.equals("1")) {
                                hotels.clear();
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
                            Toast.makeText(m(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        if (successFlag.equals("1")) {
                            hotelAdapter = new HotelListAdapter(m(), hotels);
                            hotelListView.setAdapter(hotelAdapter);
                        } else {
                            noRecordText.setVisibility(View.VISIBLE);
                        }
                        loadingDialog.dismiss();
                    }
                }, new com.a.a.n.a_2() {
            @Override
            public void a(s error) {
                t.b(tag, "Error: " + error.getMessage());
                Toast.makeText(m(), "You Don't have internet connection", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
