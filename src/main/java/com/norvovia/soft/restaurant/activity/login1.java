/*
 * Signs a customer in with email and password, Facebook or Google, and on success writes the
 * session to the default shared preferences and replaces the task with hotel_activity. Email login
 * runs from the login button through loadRegistrationId to loginRequest. The social paths fill
 * socialId, email, userName, loginType and socialPassword and then call registerRequest. Both
 * requests send the Firebase token loaded by loadRegistrationId and the deviceType set in
 * bindViews. Google results arrive through onActivityResult, and Facebook ones through
 * callbackManager to facebookCallback. A receiver for token and push broadcasts is made on login
 * taps and attached in onResume.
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
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.font.ConnectionDetector;
import com.norvovia.soft.restaurant.font.SessionUtils;
import com.norvovia.soft.restaurant.network.FormJsonRequest;
import com.norvovia.soft.restaurant.service.DialogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class login1 extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = login1.class.getSimpleName();

	/**
	 * Created in onCreate. onActivityResult forwards every result to it, so the Facebook SDK can
	 * reach facebookCallback.
	 */
	private CallbackManager callbackManager;
	/**
	 * Auto-managed by this activity through enableAutoManage, so its connection follows the
	 * activity lifecycle. It builds the sign-in intent and signs out after a result.
	 */
	GoogleApiClient googleApiClient;
	/**
	 * Null until the first online login tap; onResume registers it only when set, and onPause
	 * unregisters it.
	 */
	private BroadcastReceiver registrationReceiver;
	Button signUpButton;
	TextView forgotPasswordText;
	EditText usernameField, passwordField;
	ImageButton loginButton;
	ConnectionDetector connectionChecker;
	Boolean internetAvailable = false;
	/**
	 * Shared by both requests. username and password feed loginRequest, deviceToken is reloaded
	 * before each request, and successCode, customerId and customerName hold the last response.
	 */
	String username, password, deviceToken, deviceType, successCode, customerId, customerName;
	private LoginButton facebookLoginButton;
	private Button googleButton, facebookButton;

	private int attemptCount=0;
	/**
	 * Profile of the last social sign-in, overwritten by each Google or Facebook result; mobile,
	 * pincode and address keep their empty defaults and are sent as they are.
	 */
	private String loginType,socialId,email,userName,socialPassword,mobile="",pincode="",address="";

	/**
	 * Keeps the previous value when a registration response carries no id.
	 */
	private String customerRegisteredId="",pendingText="";
	/**
	 * Shown by the Facebook button and dismissed by every facebookCallback outcome.
	 */
	Dialog progressDialog;



	private void showAlert(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Only a successful result does anything; a failed or cancelled sign-in changes no field and
	 * shows nothing. On success the Google account id becomes socialId, the email serves as both
	 * email and userName, and registerRequest takes over.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		System.out.println(TAG + "handleSignInResult:" + result.isSuccess());
		Log.d(TAG, "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			// Signed in successfully
			GoogleSignInAccount acct = result.getSignInAccount();
			Log.e(TAG, "display name: " + acct.getDisplayName());

			String personName = acct.getDisplayName();
			// accounts without a profile photo have no photo URL
			String personPhotoUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null;
			String email = acct.getEmail();

			String personId = acct.getId();

			socialId="";
			socialId=personId;

			this.email="";
			this.email=email;

			this.userName="";
			userName=email;


			loginType="";
			loginType="GmailLogin";

			socialPassword="";
			// a password of its own for each new account, which nobody can guess
			socialPassword=UUID.randomUUID().toString();

			// The sign-out below ends the Google session right after the profile is copied; the
			// request works from the copied fields, and the sign-out result is ignored.
			registerRequest();

			Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
					new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {

						}
					});

		}
	}

	/**
	 * Must follow setContentView. It also fixes deviceType, which both requests send.
	 */
	private void bindViews() {
		usernameField = (EditText) findViewById(R.id.login_username);
		passwordField = (EditText) findViewById(R.id.login_password);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		deviceType = "Android";
		loginButton = (ImageButton) findViewById(R.id.loginbtn);
		signUpButton = (Button) findViewById(R.id.signupbtn);
		forgotPasswordText = (TextView) findViewById(R.id.txt_forgotpassword);
		facebookButton = (Button) findViewById(R.id.btn_loginwithfacebook);
		googleButton = (Button) findViewById(R.id.btn_google);
		facebookLoginButton = (LoginButton) findViewById(R.id.login_button);

	}

	/**
	 * Reads the token stored under "regId" in the private "ah_firebase" file. A missing token
	 * leaves deviceToken null and only shows a toast, so the calling request still goes out.
	 */
	private void loadRegistrationId() {
		// Fetching firebase regId
		SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
		deviceToken = pref.getString("regId", null);

		Log.e(TAG, "Firebase reg id: " + deviceToken);

		if (TextUtils.isEmpty(deviceToken))
			Toast.makeText(getApplicationContext(), "YET TOKEN NOT GENERATE : " + deviceToken, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts the credentials behind a progress dialog that cannot be cancelled. The dialog closes
	 * on both response and error, but an error is only logged, so the user sees no message.
	 */
	private void loginRequest() {
		final ProgressDialog pd = new ProgressDialog(login1.this);
		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.show();

		String url = ApiConstants.LOGIN_URL;

		JsonObjectRequest jsonObjReq = new FormJsonRequest(Request.Method.POST, url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());

						try {
							// When "success" is missing or is not "1", the code falls to the
							// failure toast. With "1", both values are read; if one is missing,
							// the exception is printed and the earlier field values stay.
							successCode = response.optString("success");

							if (successCode.equals("1"))

							{
								customerId = response.getString("Customer_id");
								customerName = response.getString("Customername");
							}


						} catch (Exception e) {
							System.out.print("ERROR: " + e.getMessage().toString());
						}
						pd.dismiss();
						// Success stores the customer id under "Customer_RegisteredId", the name,
						// and "islogin" = "ON", which hotel_activity reads in onCreate. commit
						// writes them before the new task starts, and the flags drop this screen
						// and any older ones.
						if (successCode.equals("1")) {

							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login1.this).edit();
							editor.putString("Customer_RegisteredId", customerId);
							editor.putString("Customername", customerName);
							editor.putString("islogin", "ON");
							editor.commit();
							Intent i = new Intent(getApplicationContext(), hotel_activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							Toast.makeText(getApplicationContext(), "Login successfully ", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "Username or Password is Wrong", Toast.LENGTH_SHORT).show();
						}


					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				pd.dismiss();
			}
		}) {

			// Form fields of the login post, taken from the fields the login tap filled.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("CustomerEmail", username);
				params.put("Password", password);
				params.put("Device_token", deviceToken);
				params.put("Device_type", deviceType);
				return params;
			}

		};

		// Adding request to volley request queue
		MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, "json_obj_req");


	}
	/**
	 * Registers or logs in a social account, and the server's "success" code picks the outcome.
	 * Codes "1" and "2" both store the returned id and "islogin" = "ON", finish this screen and
	 * start hotel_activity in a new task; they differ only in the toast. Any other code shows
	 * "Registration failed" and also finishes. No customer name is stored, so hotel_activity reads
	 * it as empty.
	 */
	private void registerRequest() {
		final ProgressDialog pd = new ProgressDialog(login1.this);

		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.show();

		// the device token that the request sends
		loadRegistrationId();
		String url = ApiConstants.REGISTRATION_URL;


		JsonObjectRequest jsonObjReq = new FormJsonRequest(Request.Method.POST, url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						Log.d("url", "" + url);
						// Parsing json object response
						// response will be a json object
						try {
							// For codes "1" and "2" the id is read; if it is absent, the previous
							// customerRegisteredId is stored instead.
							successCode = response.optString("success");

							if (successCode.equals("1")) {
								customerRegisteredId = response.getString("Customer_RegisteredId");

							} else if (successCode.equals("2")) {
								customerRegisteredId = response.getString("Customer_RegisteredId");

							}

						} catch (Exception e) {
							System.out.print("ERROR: " + e.getMessage().toString());

						}
						pd.dismiss();
						if (successCode.equals("1")) {
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login1.this).edit();
							editor.putString("Customer_RegisteredId", customerRegisteredId);
							editor.putString("islogin", "ON");
							editor.commit();
							Intent i = new Intent(getApplicationContext(), hotel_activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							finish();

							startActivity(i);
							Toast.makeText(getApplicationContext(), "Register successfully ", Toast.LENGTH_SHORT).show();

						} else if (successCode.equals("2")) {
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login1.this).edit();
							editor.putString("Customer_RegisteredId", customerRegisteredId);
							editor.putString("islogin", "ON");
							editor.commit();
							Intent i = new Intent(getApplicationContext(), hotel_activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							finish();

							startActivity(i);
							Toast.makeText(getApplicationContext(), "Login successfully ", Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(getApplicationContext(), "Registration failed", Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				}, new Response.ErrorListener() {

			// A network or server error closes the dialog and logs it; the screen stays open for
			// another try.
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				pd.dismiss();
			}
		}) {

			// The name goes as an empty string. Login_Type and Login_Id tell the server which
			// provider the sign-in came from and the id that provider gave.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("CustomerName", "");
				params.put("Mobile", mobile);
				params.put("Email", email);
				params.put("Password", socialPassword);
				params.put("Pincode", pincode);
				params.put("Device_Type", deviceType);
				params.put("Device_Token", deviceToken);
				params.put("Login_Type", loginType);
				params.put("Login_Id", socialId);
				params.put("Address", address);
				return params;
			}

		};

		// Adding request to volley request queue
		MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, "json_obj_req");


	}


	/**
	 * Order matters: the Facebook SDK is initialised before setContentView inflates its
	 * LoginButton, and bindViews runs before any listener is attached, since each listener uses
	 * the bound views.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//initialize the Facebook SDK
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.login_layout);
		connectionChecker = new ConnectionDetector(getApplicationContext());
		// This first result blocks nothing; the login tap checks again.
		internetAvailable = connectionChecker.isConnected();
		bindViews();

		// Requesting the email gives handleSignInResult the address it uses as both email and user
		// name.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail().build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		googleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();

		callbackManager = CallbackManager.Factory.create();
		// The read permissions include email, which the Graph request in facebookCallback asks
		// for.
		facebookLoginButton.setReadPermissions("public_profile", "email", "user_friends");

		// The visible Facebook button only drives the SDK's LoginButton. It opens the loading
		// dialog, clicks the SDK button, registers facebookCallback on the shared callbackManager,
		// and toggles the button's pressed state with a redraw.
		facebookButton.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View arg0) {
						progressDialog = DialogHelper.showLoadingDialog(login1.this);
						facebookLoginButton.performClick();

						facebookLoginButton.setPressed(true);

						facebookLoginButton.invalidate();

						facebookLoginButton.registerCallback(callbackManager, facebookCallback);

						facebookLoginButton.setPressed(false);

						facebookLoginButton.invalidate();

					}
				}
		);


		loginButton.setOnClickListener(new View.OnClickListener() {


					// Connectivity is rechecked on every tap, and when offline only the alert
					// appears. Otherwise an empty field gets an inline error, and loginRequest is
					// sent only when both fields are filled. In every online case the receiver is
					// rebuilt.
					public void onClick(View v) {

						internetAvailable = connectionChecker.isConnected();
						if (!internetAvailable) {
							// Internet Connection is not present
							showAlert(login1.this, "Deliapp", "You Don't have internet connection", false);
						} else {


							username = usernameField.getText().toString();
							password = passwordField.getText().toString();
							// the device token that the login request sends
							loadRegistrationId();
							if (username.isEmpty()) {
								usernameField.setError("fill blank");
							} else if (password.isEmpty()) {
								passwordField.setError("fill blank");
							} else {


								loginRequest();

							}
							// the receiver that onResume registered goes before a new one takes its place
							LocalBroadcastManager.getInstance(login1.this).unregisterReceiver(registrationReceiver);
							// The new receiver is not attached here; onResume registers it the
							// next time this screen resumes.
							registrationReceiver = new BroadcastReceiver() {

								@Override
								public void onReceive(Context context, Intent intent) {

									// checking for type intent filter
									if (intent.getAction().equals("registrationComplete")) {
										// now subscribe to `global` topic to receive app wide notifications
										FirebaseMessaging.getInstance().subscribeToTopic("global");

										// On "registrationComplete" the token is reread, so the
										// next request sends the new one.
										loadRegistrationId();

									} else if (intent.getAction().equals("pushNotification")) {
										// new push notification is received

										String message = intent.getStringExtra("message");

										Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();


									}
								}
							};
						}
					}
				}

		);
		// This is the register button. If you press this button, the Registration page will be open.
		signUpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShoppingRegisterActivity.class);
				startActivity(intent);
			}
		});
		// "Forgot password?" opens the screen that sends the password by email.
		forgotPasswordText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
			}
		});


		// Starts Google's sign-in screen with request code 7, the code onActivityResult checks
		// before passing the result to handleSignInResult.
		googleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

				startActivityForResult(signInIntent, 7);

			}
		});


	}

	/**
	 * Every outcome closes the loading dialog; only success goes on to ask the Graph API for the
	 * profile.
	 */
	private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onCancel() {

			DialogHelper.dismissDialog(progressDialog);
		}

		@Override
		public void onError(FacebookException error) {

			DialogHelper.dismissDialog(progressDialog);
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			DialogHelper.dismissDialog(progressDialog);
			GraphRequest request = GraphRequest.newMeRequest(
					loginResult.getAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(
								JSONObject object,
								GraphResponse response) {
							/* handle the result */

							Log.e("response: ", "" + response);

							try {

								String id = object.getString("id").toString();

								String email = object.getString("email").toString();

								String name = object.getString("name").toString();

								socialId="";
								socialId=id;

								login1.this.email="";
								login1.this.email=email;

								login1.this.userName="";
								login1.this.userName=name;


								loginType="";
								loginType="FacebookLogin";

								 socialPassword="";
								socialPassword=UUID.randomUUID().toString();

								// only a profile with its id and email is registered
								registerRequest();

								// gender is read after registerRequest. A profile without it is
								// still registered but throws here and gets no welcome toast.
								String gender = object.getString("gender").toString();
								Toast.makeText(login1.this, "welcome " + name, Toast.LENGTH_LONG).show();
								System.out.println(id + "==" + name);
								String img_value = "https://graph.facebook.com/" + id + "/picture?type=large";

							} catch (Exception e) {
								e.printStackTrace();
							}



							// The Facebook session is ended whether or not the profile could be
							// read; the copied fields carry the sign-in.
							LoginManager.getInstance().logOut();
						}
					});


			// Asks Graph for the id, name, email and gender that onCompleted reads, among other
			// fields.
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,email,gender, birthday");
			request.setParameters(parameters);

			// Returns at once; onCompleted runs when the response arrives.
			request.executeAsync();


		}
	};
	/**
	 * Only logs the failure; the screen stays as it is.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		System.out.println(TAG + "onConnectionFailed:" + connectionResult);
		Log.d(TAG, "onConnectionFailed:" + connectionResult);
	}
	/**
	 * Every result also goes to callbackManager, so Facebook results are handled whatever their
	 * request code; code 7 is additionally decoded as a Google result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 7) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}

		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The same receiver is registered for both actions, so one instance handles them.
	 * SessionUtils.refreshSession runs on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// the receiver exists once the login button was tapped
		if (registrationReceiver != null) {
			LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
					new IntentFilter("registrationComplete"));

			LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
					new IntentFilter("pushNotification"));
		}

		SessionUtils.refreshSession(getApplicationContext());
	}

	/**
	 * Undoes the registration made in onResume, so broadcasts reach the receiver only while the
	 * screen is in front.
	 */
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
		super.onPause();
	}


}
