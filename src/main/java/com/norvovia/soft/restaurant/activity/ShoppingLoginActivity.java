/*
 * Signs a customer in on the login screen in one of three ways: an email and password posted to
 * the login endpoint, or a Facebook or Google account whose id and email are posted to the
 * registration endpoint along with a freshly generated random password. Every successful path
 * stores the customer id and an "islogin" flag in the default shared preferences and then passes
 * that id to uploadCart. uploadCart reads the local cart tables, builds one JSON document and
 * hands it to submitCart. Only when the server accepts the cart does submitCart clear the local
 * tables and open the delivery address screen. The social flows share the loginId, email,
 * loginType and loginPassword fields, which must be set before registerCustomer runs because its
 * getParams reads them.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem;
import com.norvovia.soft.restaurant.font.ConnectionDetector;
import com.norvovia.soft.restaurant.font.SessionUtils;
import com.norvovia.soft.restaurant.network.ApiRequester;
import com.norvovia.soft.restaurant.network.FormJsonRequest;
import com.norvovia.soft.restaurant.network.ResultCallback;
import com.norvovia.soft.restaurant.service.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own connection-failure listener: onCreate passes it to enableAutoManage, so
 * Google client connection errors arrive in onConnectionFailed.
 */
public class ShoppingLoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private static final String logTag = ShoppingLoginActivity.class.getSimpleName();

    /**
     * These fields carry state between the click handlers and the request callbacks. username and
     * password are read from the text fields on the login tap and read again by loginWithServer's
     * getParams. Each server reply overwrites successCode, while customerId and customerName are
     * set only when it is "1".
     */
    String username, password,deviceType,deviceToken,successCode,customerId,customerName;
    private ProgressDialog progressDialog;
    Button signupButton;
    TextView forgotPasswordText;
    ImageButton loginButton;
    EditText usernameField;
    EditText passwordField;
    ConnectionDetector connectionChecker;
    /**
     * The login tap refreshes this value each time, so the value set in onCreate only reflects
     * connectivity at start.
     */
    Boolean hasInternet = false;
    /**
     * Both helpers are built in field initializers, before onCreate, with this activity as
     * context. cartHelper reads the cart for upload, and dbHelper opens the writable database that
     * submitCart clears.
     */
    RestaurantDatabaseHelper dbHelper=new RestaurantDatabaseHelper(this);
    SQLiteDatabase database;

    /**
     * This stays null until the first login tap creates a receiver, which is why onResume checks
     * it before registering.
     */
    private BroadcastReceiver registrationReceiver;

    /*Facebook*/
    private Button facebookButton;
    /**
     * The Facebook button shows this dialog, and every branch of facebookCallback dismisses it.
     */
    Dialog loadingDialog;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    /**
     * Either social flow fills these just before calling registerCustomer.
     */
    private String loginId, email, userName, loginType, loginPassword;

    /*Google Signin*/
    GoogleApiClient googleApiClient;
    private Button googleButton;

/*data to register user*/
    private String mobile = "", pincode = "", address = "",registeredId="";

   /*upload Cart*/
    RestaurantDatabaseHelper cartHelper=new RestaurantDatabaseHelper(this);

    /* Facebook Callback Operation */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        // Cancel and error only close the loading dialog: no request is sent and the login fields
        // keep their previous values.
        @Override
        public void onCancel() {
            DialogHelper.dismissDialog(loadingDialog);
        }

        @Override
        public void onError(FacebookException error) {
            DialogHelper.dismissDialog(loadingDialog);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // The loading dialog closes before the profile fetch starts, so nothing is shown until
            // registerCustomer opens its own progress dialog.
            DialogHelper.dismissDialog(loadingDialog);
            // newMeRequest uses the returned access token to fetch the user's own profile, and
            // onCompleted runs later, once the Graph response arrives.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Log.e("response: ", response + "");
                    // getString throws when a key is absent, and a null object throws as well;
                    // both land in the catch, which only prints the stack trace and skips the
                    // welcome toast.
                    try {
                        String reg_id = object.getString("id").toString();
                        String reg_email = object.getString("email").toString();
                        String reg_username = object.getString("name").toString();

                        String reg_photoPath;

                            loginId = "";
                            loginId = reg_id;
                            email = "";
                            email = reg_email;
                            userName = "";
                            userName = reg_username;
                            loginType = "";
                            // This value is posted as Login_Type in the registration form, next to
                            // the Facebook id as Login_Id.
                            loginType = "FacebookLogin";
                            loginPassword = "";
                            loginPassword = UUID.randomUUID().toString();
                            // only a profile with its id and email is registered
                            registerCustomer();
                            // Gender is read only after registration has started, so a profile
                            // without gender is still registered but skips the welcome toast.
                            String reg_gender = object.getString("gender").toString();

                        Toast.makeText(ShoppingLoginActivity.this, "welcome "+reg_username, Toast.LENGTH_LONG).show();

                        System.out.println(reg_id + "==" + reg_username);
                        reg_photoPath = "https://graph.facebook.com/" + reg_id + "/picture?type=large";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The SDK session is logged out after every response, whether parsing
                    // succeeded or not.
                    LoginManager.getInstance().logOut();

                }

            });
            Bundle parameters = new Bundle();
            // This limits the Graph response to the listed fields; the callback reads id, name,
            // email and gender from them.
            parameters.putString("fields", "id,name,email,gender, birthday");
            request.setParameters(parameters);
            // executeAsync returns at once, so onSuccess ends before onCompleted runs.
            request.executeAsync();

        }
    };

    /**
     * Builds a one-button alert on this activity; the OK listener is empty, so tapping it only
     * closes the dialog.
     */
    private void showAlertDialog(Context context, String title, String message,
                                 Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(ShoppingLoginActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
         }

     /*Google SignIn Handle Operation */

    private void handleSignInResult(GoogleSignInResult result) {
        System.out.println(logTag+"handleSignInResult:" + result.isSuccess());
        Log.d(logTag, "handleSignInResult:" + result.isSuccess());
        // A failed result, including a sign-in the user cancelled, leaves the screen unchanged,
        // with no message shown.
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(logTag, "display name: " + acct.getDisplayName());

            String name = acct.getDisplayName();
            String mId = acct.getId();
            // accounts without a profile photo have no photo URL
            String getthumbnail = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null;
            // An email is present because onCreate built the sign-in options with requestEmail.
            String mEmail = acct.getEmail();

            loginId = "";
            loginId = mId;
            email = "";
            email = mEmail;
            userName = "";
            userName = name;
            loginType = "";
            loginType = "GmailLogin";
            loginPassword = "";
            // a password of its own for each new account, which nobody can guess
            loginPassword = UUID.randomUUID().toString();

            // registerCustomer posts the fields set just above, so they must be assigned before
            // this call.
            registerCustomer();

            // Sign-out starts right after the registration request is queued, and the empty
            // callback ignores its status.
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new com.google.android.gms.common.api.ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });

        }
    }

   /* upload cart */

    private void uploadCart(String customerID)
    {
        // For each row that getCartItems returns, every row of that row's hotel from
        // getCartItemsByHotel is appended to the product list, each with its sub-products nested
        // inside.
        try {
            JSONObject objProductList = new JSONObject();
            List<CartItem> cartItemsList = cartHelper.getCartItems();
            JSONObject finalObjList = new JSONObject();
            JSONArray arrProuctList = new JSONArray();
            for (CartItem cartItem : cartItemsList)
            {
                String Hotel_id = cartItem.getHotelId();
                List<CartItem> cartItemsHotel = cartHelper.getCartItemsByHotel(Hotel_id);
                for (CartItem cartItemHoetl : cartItemsHotel)
                {
                    String productId=cartItemHoetl.getProductId();
                    String hotel_id =cartItemHoetl.getHotelId();
                    String quantity=cartItemHoetl.getQuantity();

                    JSONObject objJsonProductSelectedList = new JSONObject();
               /* For OBJ Product List sub Product  */
                    List<CartItem> cartItemsListSubProduct =  cartHelper.getSubProducts(Integer.parseInt(productId));
                    JSONArray arrSubProductList = new JSONArray();
                    for (CartItem cartItemSubProduct : cartItemsListSubProduct)
                    {
                        String subproduct_quantity=cartItemSubProduct.getSubQuantity();
                        String subproduct_id=cartItemSubProduct.getSubProductSubId();

                        JSONObject varientFlag = new JSONObject();

                        // The keys, including "SubQuntity" and "Quntity", are posted exactly as
                        // written.
                        varientFlag.put("SubProductId", subproduct_id);
                        varientFlag.put("SubQuntity", subproduct_quantity);

                        arrSubProductList.put(varientFlag);
                        Log.e("Sub Product Array",""+arrSubProductList);
                    }
                    objJsonProductSelectedList.put("ProductId",productId);
                    objJsonProductSelectedList.put("HotelId", hotel_id);
                    objJsonProductSelectedList.put("Quntity",quantity );
                    objJsonProductSelectedList.put("SubProductList", arrSubProductList);

                    arrProuctList.put(objJsonProductSelectedList);

                    Log.e("Product Details Array",""+arrProuctList);
                }
            }

            // For example, customer 42 with two of product 7 from hotel 3 plus one sub-product 11
            // gives
            // {"UserID":"42","ProductList":[{"ProductId":"7","HotelId":"3","Quntity":"2","SubProductList":[{"SubProductId":"11","SubQuntity":"1"}]}]}.
            objProductList.put("UserID", customerID);
            objProductList.put("ProductList", arrProuctList);

            Log.e("Final Array",""+objProductList);

            String cart = objProductList.toString();
            // The whole document travels as a single form field, CartDetail.
            submitCart(cart);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void submitCart(String cart)
    {
        ApiRequester apiRequester = new ApiRequester();
        Map<String, String> params = new HashMap<>();
        params.put("CartDetail", cart);

        // The request posts to the cart endpoint, and its callback decides whether the local cart
        // is kept or cleared.
        apiRequester.sendRequest(Request.Method.POST, ApiConstants.MY_CART_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {

                Log.d("response", result);

                try {

                    // A reply that is not JSON, or one missing success, message or product_count,
                    // throws into the catch, which only dismisses the dialog.
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject != null) {

                        String success = jsonObject.getString("success");
                        String message = jsonObject.getString("message");

                        // Only "1" clears the cart and moves on; any other value leaves the local
                        // tables and this screen as they are.
                        if (success.equals("1")) {

                            int productCount = jsonObject.getInt("product_count");
                            SharedPreferences   pref = PreferenceManager.getDefaultSharedPreferences(ShoppingLoginActivity.this);
                            SharedPreferences.Editor editor = pref.edit();
                            // The server's product_count is stored under AddToCartValue in the
                            // default preferences.
                            editor.putInt("AddToCartValue", productCount);
                            editor.commit(); // commit changes

                            // The three tables are emptied only after the server accepted the
                            // upload, so a failed upload keeps the local cart intact.
                            database = dbHelper.getWritableDatabase();
                            database.execSQL("delete from addtocart");
                            database.execSQL("delete from SubAddProduct");
                            database.execSQL("delete from HotelIDStore");
                            database.close();

                            Intent intent = new Intent(getApplicationContext(), delivery_address_activity.class);
                            // NEW_TASK with CLEAR_TASK starts a fresh task, so Back from the
                            // address screen does not return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            finish();
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Login successfully ", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Any reply that parsed closes the dialog, whether or not success was "1".
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String result) {
                progressDialog.dismiss();
                Toast.makeText(ShoppingLoginActivity.this, "something wrong" + result, Toast.LENGTH_LONG).show();
            }
        });

    }


    private void bindViews() {
        usernameField = (EditText) findViewById(R.id.login_username);
        passwordField = (EditText) findViewById(R.id.login_password);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        // Every request reads deviceType, so bindViews must run in onCreate before any login path.
        deviceType = "Android";
        loginButton = (ImageButton) findViewById(R.id.loginbtn);
        signupButton = (Button) findViewById(R.id.signupbtn);
        forgotPasswordText = (TextView) findViewById(R.id.txt_forgotpassword);

       /*Social Login*/
        facebookButton   = (Button) findViewById(R.id.btn_loginwithfacebook);
        googleButton     = (Button) findViewById(R.id.btn_google);
        // This is the SDK's own login button; the custom facebookButton clicks it in code.
        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);

    }
    private void loadFirebaseToken()
    {

        // The result is null when "regId" has never been written to the private "ah_firebase"
        // file.
        deviceToken= getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
        Log.e(logTag, "Firebase reg id: " + deviceToken);
        // A null or empty token only shows a toast, and the caller still sends the request with
        // that value.
        if (TextUtils.isEmpty(deviceToken)) {
            Toast.makeText(getApplicationContext(), "YET TOKEN NOT GENERATE : " + deviceToken, Toast.LENGTH_LONG).show();
        }

    }

    private void loginWithServer() {
        String tag_json_obj = "json_obj_req";


        // This dialog is local to the method and is the one dismissed on reply; the progressDialog
        // field is a separate dialog.
        final ProgressDialog progressDialog = new ProgressDialog(ShoppingLoginActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        // getParams below supplies the posted form fields, which are read at send time from the
        // current username, password and token.
        final JsonObjectRequest loginRequest = new FormJsonRequest(Request.Method.POST, ApiConstants.LOGIN_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, response.toString());

                        try
                        {
                            // optString returns an empty string when the key is absent, so such a
                            // reply takes the wrong-password branch.
                            successCode  = response.optString("success");

                            if(successCode.equals("1"))
                            {
                                // If either key is missing, getString throws into the catch while
                                // successCode stays "1", so the success branch still runs.
                                customerId   = response.getString("Customer_id");
                                customerName = response.getString("Customername");
                            }

                        } catch (Exception e) {
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }

                        progressDialog.dismiss();
                        if (successCode.equals("1")) {

                            /*SharedPreferences*/
                              SharedPreferences   pref = PreferenceManager.getDefaultSharedPreferences(ShoppingLoginActivity.this);
                              SharedPreferences.Editor editor = pref.edit();
                              // These keys and the islogin flag are the same ones the registration
                              // path writes.
                              editor.putString("Customer_RegisteredId", customerId); // Storing string
                              editor.putString("Customername", customerName);        // Storing string
                              editor.putString("islogin", "ON"); // Storing string
                              editor.commit(); // commit changes

                           /* upload cart*/

                            uploadCart(customerId);
                            // This toast appears as soon as the cart upload is queued, before the
                            // cart server replies.
                            Toast.makeText(getApplicationContext(), "Login successfully ", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Username or Password is Wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            // A network or HTTP error only closes the dialog, with no message to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                 progressDialog.dismiss();
            }
        }) {

                 @Override
                 protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("CustomerEmail", username);
            params.put("Password", password);
            params.put("Device_token", deviceToken);
            params.put("Device_type", deviceType);
            return params;
                 }

                };
        MyApp.getInstance().addToRequestQueueWithTag(loginRequest, tag_json_obj);
    }


    private void registerCustomer() {
        String tag_json_obj = "json_obj_req";

        // This replaces the progressDialog field, which submitCart dismisses once the cart reply
        // comes back.
        progressDialog = new ProgressDialog(ShoppingLoginActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // the device token that the request sends
        loadFirebaseToken();
        final String url = ApiConstants.REGISTRATION_URL;

        final JsonObjectRequest loginRequest = new FormJsonRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, response.toString());
                        Log.d("url", url+"");

                        try {
                           // As in the login reply, a missing success key becomes an empty string
                           // and falls through to the failure branch.
                           successCode  = response.optString("success");

                            // Both "1" and "2" return a Customer_RegisteredId, and both paths
                            // store it and upload the cart; only "1" shows the toast.
                            if(successCode.equals("1")) {
                                registeredId = response.getString("Customer_RegisteredId");
                            }
                            else  if(successCode.equals("2")) {
                                registeredId = response.getString("Customer_RegisteredId");
                            }

                        } catch (Exception e) {
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }

                        if (successCode.equals("1")) {

     /*SharedPreferences*/
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ShoppingLoginActivity.this);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("Customer_RegisteredId", registeredId); // Storing string
                            editor.putString("islogin", "ON"); // Storing string
                            editor.commit(); // commit changes

                           /* upload Cart in case of registration*/

                            uploadCart(registeredId);

                            Toast.makeText(getApplicationContext(), "Register successfully ", Toast.LENGTH_SHORT).show();

                        }
                        else if(successCode.equals("2"))
                        {
                            /*SharedPreferences*/
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ShoppingLoginActivity.this);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("Customer_RegisteredId", registeredId); // Storing string
                            editor.putString("islogin", "ON"); // Storing string

                            editor.commit(); // commit changes
                          /* upload Cart in case of registration*/
                            uploadCart(registeredId);

                        }else {
                            // Any other code closes the dialog, shows the message and finishes
                            // this activity.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Registration failed", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                progressDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // CustomerName is always posted empty, and mobile, pincode and address keep their
                // empty initial values in the code shown here.
                params.put("CustomerName", "");
                params.put("Mobile", mobile);
                params.put("Email", email);
                params.put("Password", loginPassword);
                params.put("Pincode", pincode);
                params.put("Device_Type", deviceType);
                params.put("Device_Token", deviceToken);
                params.put("Login_Type", loginType);
                params.put("Login_Id", loginId);
                params.put("Address", address);
                return params;
            }

        };
        MyApp.getInstance().addToRequestQueueWithTag(loginRequest, tag_json_obj);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println(logTag+"onConnectionFailed:" + connectionResult);
        Log.d(logTag, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result also goes to callbackManager, including the Google one; the Facebook
        // callback fires only for its own request code.
        super.onActivityResult(requestCode, resultCode, data);

        // Gmail Login
        if (requestCode==7)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

        // Facebook Login
        callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       /* Facebook init*/
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.login_layout);

        // This dialog exists from the start, so submitCart can dismiss the field after a login
        // that never went through registerCustomer.
        progressDialog = new ProgressDialog(this);
        connectionChecker = new ConnectionDetector(getApplicationContext());
        hasInternet = connectionChecker.isConnected();
        bindViews();

        /*google Signin*/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

       /*Facebook*/
        callbackManager = CallbackManager.Factory.create();
        // The "email" permission is what lets the Graph request return the email field that
        // registration needs.
        facebookLoginButton.setReadPermissions("public_profile","email", "user_friends");
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog opens before the SDK button is clicked; facebookCallback
                // closes it on every outcome.
                loadingDialog = DialogHelper.showLoadingDialog(ShoppingLoginActivity.this);
                facebookLoginButton.performClick();
                facebookLoginButton.setPressed(true);
                facebookLoginButton.invalidate();
                // The callback is registered again on every tap, after performClick; the result
                // arrives later through onActivityResult, so it is registered in time.
                facebookLoginButton.registerCallback(callbackManager, facebookCallback);
                facebookLoginButton.setPressed(false);
                facebookLoginButton.invalidate();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each tap rather than relying on the value from
                // onCreate.
                hasInternet = connectionChecker.isConnected();
                if (!hasInternet) {
                    showAlertDialog(ShoppingLoginActivity.this, "Delion", "You Don't have internet connection", false);
                } else {

                    username = usernameField.getText().toString();
                    password = passwordField.getText().toString();
                    // the device token that the login request sends
                    loadFirebaseToken();
                    // An empty field sets an inline error and sends nothing; the token was already
                    // read above, so a missing-token toast can still appear.
                    if (username.isEmpty()) {
                        usernameField.setError("fill blank");
                    } else if (password.isEmpty()) {
                        passwordField.setError("fill blank");
                    } else {
                        loginWithServer();
                    }


                  /*   broadcast receiver push notification*/

                    // the receiver that onResume registered goes before a new one takes its place
                    LocalBroadcastManager.getInstance(ShoppingLoginActivity.this).unregisterReceiver(registrationReceiver);
                    // A new receiver is built on every online tap, even when validation fails, and
                    // it is only registered at the next onResume.
                    registrationReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {

                            if (intent.getAction().equals("registrationComplete")) {
                                // now subscribe to `global` topic to receive app wide notifications
                               FirebaseMessaging.getInstance().subscribeToTopic("global");
                               // After registration completes, the stored token is reloaded into
                               // deviceToken for later requests.
                               loadFirebaseToken();

                            } else if (intent.getAction().equals("pushNotification")) {
                                // new push notification is received
                                String message = intent.getStringExtra("message");
                                Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                            }
                            }
                    };

                }

                }
            });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(), ShoppingRegisterActivity.class);
                startActivity(i);
            }
        });
        // The login layout's "Forgot password?" opens the screen that sends the password by email.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
            }
        });


       /* code for gmail login*/

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The sign-in screen's result comes back to onActivityResult under this code.
                startActivityForResult(signInIntent, 7);
            }
        });

    }


    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so no broadcasts reach a
        // paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the receiver exists once the login button was tapped
        if (registrationReceiver != null) {
            // The same receiver is registered twice, once per action filter, so it receives both
            // actions that onReceive handles.
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("pushNotification"));
        }
        // SessionUtils.refreshSession is called on every resume, including the first one after
        // onCreate.
        SessionUtils.refreshSession(getApplicationContext());
        }

}
