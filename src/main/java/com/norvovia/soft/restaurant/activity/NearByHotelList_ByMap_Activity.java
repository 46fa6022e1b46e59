/*
 * Opens the route from the user's position to a hotel in whichever app handles map links. It takes
 * both positions and the hotel's name from the launching intent, then closes without a layout of
 * its own.
 */
package com.norvovia.soft.restaurant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the route from the user to a nearby hotel. The phone's maps app draws it: this screen
 * hands it the two positions with a view intent and closes.
 */
public class NearByHotelList_ByMap_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // saddr is the user's latitude,longitude and daddr the hotel's, with the title in
        // brackets. Only the title is encoded, so a name like Sea View becomes Sea%20View and its
        // spaces or ampersands can't split the query.
        Uri route = Uri.parse("http://maps.google.com/maps?saddr=" + intent.getStringExtra("Currentlati") + ","
                + intent.getStringExtra("Currentlong") + "&daddr=" + intent.getStringExtra("latitude") + ","
                + intent.getStringExtra("longitude") + "(" + Uri.encode(intent.getStringExtra("Title")) + ")");
        startActivity(new Intent(Intent.ACTION_VIEW, route));
        finish();
    }
}
