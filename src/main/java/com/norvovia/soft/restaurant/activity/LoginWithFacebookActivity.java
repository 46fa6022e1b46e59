/*
 * Shows the Facebook login button and a text view with the Base64 SHA digest of each signing
 * certificate of the package named in onCreate; each digest is also logged under the KeyHash tag.
 */
package com.norvovia.soft.restaurant.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.norvovia.soft.restaurant.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginWithFacebookActivity  extends AppCompatActivity{

    private TextView hashKeyText;
    private LoginButton facebookLoginButton;
    private void initViews() {
        hashKeyText=(TextView) findViewById(R.id.txt_showhashkay);
        facebookLoginButton=(LoginButton) findViewById(R.id.login_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginwithfacebook_screen);
        initViews();
        // This placeholder stays on screen if the package is not found or SHA is unavailable,
        // since both catch blocks do nothing.
        hashKeyText.setText("Show hashkey   ");

        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.example.smart.restaurant.activity", PackageManager.GET_SIGNATURES);
            // Every signature is logged, but each pass overwrites the text, so only the last
            // signature's hash stays visible.
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1, and Base64.DEFAULT output ends with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                byte[] hash = md.digest();
                Log.d("KeyHash", Base64.encodeToString(hash, Base64.DEFAULT));
                hashKeyText.setText("Show hashkey   "+Base64.encodeToString(hash, Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

    }
}
