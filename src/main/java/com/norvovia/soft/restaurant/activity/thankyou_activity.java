/*
 * Shows a fixed screen whose one button restarts the app at hotel_activity in a fresh task.
 */
package com.norvovia.soft.restaurant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.norvovia.soft.restaurant.R;

/**
 * Shown once an order is placed, with a way back to the hotel list.
 */
public class thankyou_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou_screen);
        Button homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thankyou_activity.this, hotel_activity.class);
                // NEW_TASK with CLEAR_TASK empties the task first, so Back from the hotel list
                // can't return to the ordering or thank-you screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // finish only marks this screen to close, so the start call after it still runs.
                finish();
                startActivity(intent);
            }
        });
    }
}
