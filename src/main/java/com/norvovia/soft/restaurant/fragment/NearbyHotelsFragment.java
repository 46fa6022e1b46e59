package com.norvovia.soft.restaurant.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.n;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.a.a.a.h;
import com.a.a.s;
import com.a.a.t;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.e;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.f;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.adapter.NearbyHotelAdapter;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.model.FoodItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyHotelsFragment extends n implements d.b_2, d.c_2, f {

    private static int UPDATE_INTERVAL = 10000;
    private static int FASTEST_INTERVAL = 5000;
    private static int SMALLEST_DISPLACEMENT = 10;
    ListView listView;
    private d googleApiClient;
    private Location lastLocation;
    private LocationRequest locationRequest;
    private Button getLocationButton;
    private String tag = NearbyHotelsFragment.class.getSimpleName();
    ArrayList<FoodItem> nearbyHotels = new ArrayList<FoodItem>();
    Boolean loaded = false;
    Double latitude = 0.00;
    Double longitude = 0.00;
    Geocoder geocoder;
    String message;
    private String successFlag;
    NearbyHotelAdapter nearbyAdapter;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Tracks the status of the location updates request.
     */
    private boolean requestingUpdates = false;

    public NearbyHotelsFragment() {

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearbylist_view, container, false);
        listView = (ListView) view.findViewById(R.id.nearby_listview);
        getLocationButton = (Button) view.findViewById(R.id.btn_getLocation);
        getLocationButton.setVisibility(View.GONE);
        geocoder = new Geocoder(m(), Locale.getDefault());
        preferences = PreferenceManager.getDefaultSharedPreferences(m());
        preferencesEditor = preferences.edit();
        if (checkPlayServices()) {
            buildGoogleApiClient();
            refreshLocation();
        }
        getLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLocation();
            }
        });
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNearbyHotels();
            }
        }, 10000);
        return view;
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new d.a_2(m()).a((d.b_2) this)
                .a((d.c_2) this).a(com.google.android.gms.location.h.a)
                .b();
    }

    @Override
    public void a(int cause) {
        googleApiClient.e();
    }

    /**
     * If connected get lat and long
     */
    @Override
    public void a(Bundle bundle) {
        readLastLocation();
        if (requestingUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void d() {
        super.d();
        // Connect the API client when the fragment starts
        if (googleApiClient != null) {
            googleApiClient.e();
        }
    }

    @Override
    public void e() {
        super.e();
        // Disconnect the API client when the fragment stops
        if (googleApiClient.i()) {
            googleApiClient.g();
        }
    }

    @Override
    public void a(ConnectionResult connectionResult) {
        Log.i(tag, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.c());

    }

    @Override
    public void a(Location location) {
        lastLocation = location;
        readLastLocation();
    }

    /**
     * Reads the last known location into latitude and longitude
     */
    @SuppressWarnings({"MissingPermission"})
    private void readLastLocation() {

        if ((android.support.v4.app.a_2
                .a((Context) m(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (android.support.v4.app.a_2
                .a((Context) m(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lastLocation = com.google.android.gms.location.h.b
                    .a(googleApiClient);
            if (lastLocation != null) {
                Double latitudeNumber = lastLocation.getLatitude();
                Double longitudeNumber = lastLocation.getLongitude();
                latitude = latitudeNumber;
                longitude = longitudeNumber;
                Log.e("latitude", latitude + "");
                Log.e("longitude", longitude + "");
            }
        }
    }

    private void refreshLocation() {
        if ((android.support.v4.app.a_2
                .a((Context) m(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (android.support.v4.app.a_2
                .a((Context) m(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lastLocation = com.google.android.gms.location.h.b
                    .a(googleApiClient);
            if (lastLocation != null) {
                Double latitudeNumber = lastLocation.getLatitude();
                Double longitudeNumber = lastLocation.getLongitude();
                latitude = latitudeNumber;
                longitude = longitudeNumber;
                Log.e("latitude hello", latitude + "");
                Log.e("longitude hello", longitude + "");
                loadNearbyHotels();
            }
        }
    }

    private void loadNearbyHotels() {
        Log.e("longitude", longitude + "");
        Log.e("Latitude", latitude + "");
        h jsonObjRequest = new h(1,
                ApiConstants.NEARBY_HOTEL_LIST_URL + "?Longitude=" + longitude + "&&Latitude=" + latitude, null,
                new com.a.a.n.b_2<JSONObject>() {

                    @Override
                    public void a(JSONObject response) {
                        Log.d(tag, response.toString());
                        JSONArray hotelArray = null;
                        try {
                            successFlag = response.getString("success");
                            Log.e("sucess report", successFlag);
                            if (successFlag.equals("1")) {
                                nearbyHotels.clear();
                                hotelArray = response.getJSONArray("HotelList");
                                for (int i = 0; i < hotelArray.length(); i++) {
                                    JSONObject jsonObject = hotelArray.getJSONObject(i);
                                    FoodItem nearbyHotel = new FoodItem();
                                    nearbyHotel.setHotelId(jsonObject.getString("HotelId"));
                                    nearbyHotel.setHotelName(jsonObject.getString("HotelName"));
                                    nearbyHotel.setHotelLogo(jsonObject.getString("HotelLogo"));
                                    String distance = jsonObject.getString("Distance");
                                    nearbyHotel.setHotelLatitude(jsonObject.getString("HotelLatitude"));
                                    nearbyHotel.setHotelLongitude(jsonObject.getString("HotelLongitude"));
                                    nearbyHotel.setUserLatitude(String.valueOf(latitude));
                                    nearbyHotel.setUserLongitude(String.valueOf(longitude));
                                    nearbyHotel.setHotelAddress(jsonObject.getString("HotelAddress"));
                                    if (distance.length() == 1 || distance.length() == 2 || distance.length() == 3) {
                                        distance = distance;
                                    } else {
                                        String firstThreeDigits = distance.substring(0, 3);
                                        distance = firstThreeDigits;
                                    }
                                    nearbyHotel.setDistance(distance);
                                    nearbyHotels.add(nearbyHotel);
                                }
                            } else {
                                message = response.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (successFlag.equals("1")) {
                            Log.e("sucess report in adpter", successFlag);
                            nearbyAdapter = new NearbyHotelAdapter(m(), nearbyHotels);
                            listView.setAdapter(nearbyAdapter);
                            getLocationButton.setVisibility(View.GONE);
                        } else {
                            getLocationButton.setVisibility(View.VISIBLE);
                        }
                    }

                }, new com.a.a.n.a_2() {

            @Override
            public void a(s error) {
                t.b(tag, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(jsonObjRequest, "json_obj_req");
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        int resultCode =
                e.a(m());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (e.b(resultCode)) {
                e.a(resultCode, m(),
                        1000).show();
            } else {
                Toast.makeText(m(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                m().finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {
        if ((android.support.v4.app.a_2
                .a((Context) m(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (android.support.v4.app.a_2
                .a((Context) m(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            com.google.android.gms.location.h.b.a(
                    googleApiClient, locationRequest, NearbyHotelsFragment.this);

        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        com.google.android.gms.location.h.b.a(
                googleApiClient, this);
    }

    @Override
    public void B() {
        super.B();

        checkPlayServices();

        // Resuming the periodic location updates
        if (googleApiClient.i() && requestingUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void C() {
        super.C();
        stopLocationUpdates();
    }

    @Override
    public void a_(Bundle savedInstanceState) {
        super.a_(savedInstanceState);
    }
}
