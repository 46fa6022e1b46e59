/*
 * Shows the hotel_screen layout and nothing else; it has no fields, listeners or network calls.
 */
package com.norvovia.soft.restaurant.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvovia.soft.restaurant.R;

public class ExtraClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_screen);
    }
}
