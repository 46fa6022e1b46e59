/*
 * Landing screen with two buttons: one opens the login screen and the other opens the registration
 * screen. Each starts a new activity on top of this one, so pressing back returns here.
 */
package com.norvovia.soft.restaurant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.norvovia.soft.restaurant.R;

public class ShoppingafterMainActivity extends AppCompatActivity
{
    private Button loginButton;
    private Button signupButton;

    /**
     * Looks up both buttons in the after_main_page layout, so it must run after setContentView in
     * onCreate; before that, findViewById returns null.
     */
    private void initButtons()
    {
        loginButton = (Button)findViewById(R.id.login_aftermainpage);
        signupButton = (Button)findViewById(R.id.signup_aftermainpage);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ints = new Intent(ShoppingafterMainActivity.this,ShoppingLoginActivity.class);
                startActivity(ints);
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ints = new Intent(ShoppingafterMainActivity.this,ShoppingRegisterActivity.class);
                startActivity(ints);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_main_page);
        initButtons();
    }
}
