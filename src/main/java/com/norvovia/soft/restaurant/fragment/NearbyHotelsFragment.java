/*
 * Finds the device location through Google Play services' fused location API and lists the hotels
 * the server returns for those coordinates, with a retry button when the server reports no
 * success. onCreateView checks Play services, builds the GoogleApiClient and tries a first read.
 * onStart and onStop connect and disconnect the client, and onConnected and onLocationChanged copy
 * the latest fix into the shared latitude and longitude fields. loadNearbyHotels sends those
 * fields and fills the list through NearbyHotelAdapter, and a delayed load ten seconds after the
 * view is created runs regardless, using whatever coordinates are stored by then.
 */
package com.norvovia.soft.restaurant.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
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

public class NearbyHotelsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static int UPDATE_INTERVAL = 10000;
    private static int FASTEST_INTERVAL = 5000;
    private static int SMALLEST_DISPLACEMENT = 10;
    ListView listView;
    private GoogleApiClient googleApiClient;
    /**
     * Both readLastLocation and refreshLocation overwrite this with the fused provider's last
     * location, which may be null.
     */
    private Location lastLocation;
    private LocationRequest locationRequest;
    private Button getLocationButton;
    private String tag = NearbyHotelsFragment.class.getSimpleName();
    /**
     * Each entry carries the hotel's coordinates and the user's coordinates at the moment the
     * response was parsed.
     */
    ArrayList<FoodItem> nearbyHotels = new ArrayList<FoodItem>();
    Boolean loaded = false;
    /**
     * These start at zero and keep their last good values, so a load before any fix sends 0.0 for
     * both.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearbylist_view, container, false);
        listView = (ListView) view.findViewById(R.id.nearby_listview);
        getLocationButton = (Button) view.findViewById(R.id.btn_getLocation);
        getLocationButton.setVisibility(View.GONE);
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        // The client is built and an immediate read tried only when Play services are usable;
        // otherwise googleApiClient stays null, which onStart, onStop, onResume and onPause check
        // before touching it. The read here runs before onStart connects the client.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            refreshLocation();
        }
        // The button is shown only after a load that did not report success, and a click reloads
        // only if a fix is available.
        getLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLocation();
            }
        });
        // A Handler made here posts to the main thread, so the load runs ten seconds after view
        // creation whatever the location state, even if refreshLocation has already loaded.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNearbyHotels();
            }
        }, 10000);
        return view;
    }

    /**
     * Registers this fragment for connection callbacks and failures on the location API; the
     * connection itself is made later, in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Asks for a new connection at once, after which onConnected rereads the location.
        googleApiClient.connect();
    }

    /**
     * If connected get lat and long
     */
    @Override
    public void onConnected(Bundle bundle) {
        readLastLocation();
        // Continuous updates start only when requestingUpdates is set; otherwise the connection
        // yields a single read.
        if (requestingUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect the API client when the fragment starts
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnect the API client when the fragment stops
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure is only logged: no resolution is started, and latitude and longitude keep
        // their previous values.
        Log.i(tag, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

    }

    @Override
    public void onLocationChanged(Location location) {
        // The delivered location is stored, but readLastLocation then replaces lastLocation with
        // the fused provider's last known location.
        lastLocation = location;
        readLastLocation();
    }

    /**
     * Reads the last known location into latitude and longitude
     */
    @SuppressWarnings({"MissingPermission"})
    private void readLastLocation() {

        // Either fine or coarse permission is enough; with neither, nothing is read and the
        // coordinates stay as they were.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                Log.e("latitude", latitude + "");
                Log.e("longitude", longitude + "");
            }
        }
    }

    /**
     * Does the same read as readLastLocation, but a non-null fix also triggers loadNearbyHotels;
     * with no fix, no request is sent and the list is unchanged.
     */
    private void refreshLocation() {
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                Log.e("latitude hello", latitude + "");
                Log.e("longitude hello", longitude + "");
                loadNearbyHotels();
            }
        }
    }

    /**
     * Coordinates enter the query as Double.toString values joined by a double ampersand, so
     * longitude 77.5 and latitude 12.9 give NEARBY_HOTEL_LIST_URL +
     * "?Longitude=77.5&&Latitude=12.9". The request is a POST with no body.
     */
    private void loadNearbyHotels() {
        Log.e("longitude", longitude + "");
        Log.e("Latitude", latitude + "");
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.NEARBY_HOTEL_LIST_URL + "?Longitude=" + longitude + "&&Latitude=" + latitude, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag, response.toString());
                        JSONArray hotelArray = null;
                        try {
                            // optString gives an empty string for a missing key, which the check
                            // below treats as failure.
                            successFlag = response.optString("success");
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
                                    // These values are taken from the fields when the response
                                    // arrives, so a location change between request and response
                                    // shows up here instead of the coordinates that were sent.
                                    nearbyHotel.setUserLatitude(String.valueOf(latitude));
                                    nearbyHotel.setUserLongitude(String.valueOf(longitude));
                                    nearbyHotel.setHotelAddress(jsonObject.getString("HotelAddress"));
                                    // Distances of one to three characters pass unchanged, and
                                    // longer ones keep only their first three characters, so
                                    // "2.4567" becomes "2.4", "12.345" becomes "12." and "1234"
                                    // becomes "123".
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
                                // On failure the server message is stored, and a missing message
                                // key lands in the catch.
                                message = response.getString("message");
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed, and entries added before the error
                            // stay in the list.
                            e.printStackTrace();
                        }

                        // A success flag of 1 shows the parsed list even if parsing stopped early;
                        // any other value shows the location button so the user can retry.
                        if (successFlag.equals("1")) {
                            Log.e("sucess report in adpter", successFlag);
                            nearbyAdapter = new NearbyHotelAdapter(getActivity(), nearbyHotels);
                            listView.setAdapter(nearbyAdapter);
                            getLocationButton.setVisibility(View.GONE);
                        } else {
                            getLocationButton.setVisibility(View.VISIBLE);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the list and the button keep their current
                // state.
                VolleyLog.d(tag, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // The request uses the same tag string as FavouriteHotelsFragment.
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjRequest, "json_obj_req");
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // A recoverable problem shows Play services' own dialog with request code 1000, while an
        // unrecoverable one shows a toast and finishes the hosting activity. Both cases return
        // false.
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        1000).show();
            } else {
                Toast.makeText(getActivity(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Registers this fragment as the listener, so each delivered fix arrives in
            // onLocationChanged; without either location permission, nothing is requested.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    googleApiClient, locationRequest, NearbyHotelsFragment.this);

        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // onPause calls this whenever the client is connected, whether or not updates were
        // started.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                googleApiClient, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The result is ignored here, but the check still shows its dialog or finishes the
        // activity, so after onCreateView the user may see the dialog a second time.
        checkPlayServices();

        // Resuming the periodic location updates; without Play services there is no client
        if (googleApiClient != null && googleApiClient.isConnected() && requestingUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates run only on a connected client, as in onResume.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
