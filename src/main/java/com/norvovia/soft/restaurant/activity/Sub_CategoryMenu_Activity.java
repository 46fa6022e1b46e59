/*
 * Shows the sub-items of one restaurant category and lets the user tick any of them. On Done it
 * saves the category with the ticked sub-items to a cart. Category details arrive in the launching
 * intent, and the list comes from a Volley POST that fills subItems and binds a SubItemAdapter.
 * Row taps toggle each item's status, keep four parallel pick lists and adjust a running total.
 * Done sends a JSON cart to the server when "islogin" is "ON", or writes hotel, cart and
 * sub-product rows to SQLite when it is "OFF". Both paths store the cart count under
 * "AddToCartValue", which a one-second handler loop copies to the badge.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem;
import com.norvovia.soft.restaurant.model.SubItem;
import com.norvovia.soft.restaurant.network.ApiRequester;
import com.norvovia.soft.restaurant.network.ResultCallback;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.config.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub_CategoryMenu_Activity is used to display user selected category's subitems.
 * User can browse subitems, do multiple selection subitems and do addtcart.
 */
public class Sub_CategoryMenu_Activity extends AppCompatActivity {

    // view variables
    private ListView subItemListView;
    private TextView productNameView;
    private TextView descriptionView;
    private TextView doneButton;
    private TextView priceView;
    private TextView cartCountView;
    private ImageView cartIcon;
    /**
     * Overlay that a row tap makes visible; only the Done flows hide it again.
     */
    private RelativeLayout loadingLayout;

    // DB variable
    SQLiteDatabase database;

    // variable to hold category name, category Id
    // subitems description, price,, hotelId etc.
    private String categoryName;
    private String categoryId;
    private String categoryDescription;
    private String hotelId;
    private String hotelName;
    private String cartStatus;
    private String userId;
    /**
     * Category base price as received in the extras. It is parsed with Double.parseDouble to seed
     * total, so it must be a numeric string or the parse throws. It is also stored unchanged as
     * the item price in local cart rows.
     */
    private String price;

    // arraylist to hold subItems
    private ArrayList<SubItem> subItems = new ArrayList<>();

    /**
     * Kept as a field so the check after the try block still sees the flag if a later parse step
     * throws. A JSON error after "success" has read "1" still binds whatever items were added
     * before the error.
     */
    private String successFlag = "";
    private String tag = Sub_CategoryMenu_Activity.class.getSimpleName();
    private NetworkChecker networkChecker;

    // variable for holding subitems total price
    private double total = 0;

    // array lists to hold user selected subitem properties
    ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * Index i in selectedNames, selectedIds, selectedLogos and selectedPrices describes the same
     * pick, in tap order. Every add and remove touches all four lists at one index so they stay
     * aligned.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    ArrayList<String> selectedLogos = new ArrayList<>();
    ArrayList<String> selectedPrices = new ArrayList<>();

    // to store cart hotels id's
    ArrayList<String> cartHotelIds = new ArrayList<>();

    // DB variable to perform Database operations
    final RestaurantDatabaseHelper cartDb = new RestaurantDatabaseHelper(this);

    // whether the user has a network connection
    Boolean connected = false;

    // handler for updating add to cart count
    private Handler handler;

    /**
     * Text shown under the product name in place of the category description, taken from the
     * "getHeadingForSubitem" extra.
     */
    private String heading;




    // method to show Alert messages to user
    private void showAlert(Context context, String title, String message, Boolean status) {
        // The builder uses this activity, not the context argument. The OK listener is empty, so
        // the button only closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(Sub_CategoryMenu_Activity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    // method to load subItems of given category
    private void loadSubItems(String itemId) {
        // url to fetch subItems
        String urlJsonObj = ApiConstants.SUB_ITEM_LIST_URL+"?Itemid="+itemId;
        // The response callback rebuilds subItems from the server list, so every reload clears all
        // row ticks, the picks behind them and their prices in the total.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlJsonObj, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("sub item list*****", response.toString());

                        try {
                            // getString throws a JSONException when "success" is missing, which
                            // sends control to the catch and leaves the previous flag value in
                            // place.
                            successFlag = response.getString("success");
                            if (successFlag.equals("1")) {

                                subItems.clear();
                                selectedNames.clear();
                                selectedIds.clear();
                                selectedLogos.clear();
                                selectedPrices.clear();
                                // Resets total to the base price because every rebuilt item starts
                                // unticked. The label shows the raw price string, not a rounded
                                // value.
                                total = Double.parseDouble(price);
                                priceView.setText("Total = \u20ac" + price);

                                JSONArray array = response.getJSONArray("SubItemList");

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = array.getJSONObject(i);
                                    SubItem subItem = new SubItem();
                                    // A missing key here throws, so the list keeps only the items
                                    // parsed before that entry.
                                    subItem.setId(object.getString("SubItemId"));
                                    subItem.setLogo(object.getString("SubItemLogo"));
                                    subItem.setName(object.getString("SubItemName"));
                                    subItem.setPrice(object.getString("SubItemPrice"));
                                    // Status "0" means unticked; the adapter hides the tick views
                                    // for it and a tap switches it to "1".
                                    subItem.setStatus("0");
                                    subItems.add(subItem);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Sub_CategoryMenu_Activity.this,
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();

                        }

                        // if subItems are successfully parsed
                        // we are binding subItems to View
                        if (successFlag.equals("1")) {
                            // The adapter holds a reference to subItems, not a copy, so the status
                            // changes made by row taps are what later redraws read.
                            SubItemAdapter adapter = new SubItemAdapter(Sub_CategoryMenu_Activity.this, subItems);
                            subItemListView.setAdapter(adapter);

                        } else if (successFlag.equals("0")) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including server errors, is reported to the user as a
                // missing internet connection.
                VolleyLog.d(tag, "Error: " + error.getMessage());
                Toast.makeText(Sub_CategoryMenu_Activity.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Itemid travels in the URL query string, so no form parameters are added.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, "json_obj_req");
    }


    // method for category to add into cart
    private void addToCart(String cartList) {
        // The last two arguments make the dialog determinate and not cancelable. Each callback
        // path below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(Sub_CategoryMenu_Activity.this, "", "Loading.....", false, false);
        ApiRequester requester = new ApiRequester();
        Map<String, String> params = new HashMap<String, String>();
        // The whole cart JSON built by the Done handler goes as a single form field.
        params.put("CartDetail", cartList);

        requester.sendRequest(Request.Method.POST, ApiConstants.MY_CART_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("response", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object != null) {
                        String success = object.getString("success");
                        if (success.equals("1")) {
                            // The server's product count replaces the stored badge value; the
                            // one-second poll then shows it.
                            int count = object.getInt("product_count");

                            // updated cart count using sharedPreference
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Sub_CategoryMenu_Activity.this);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("AddToCartValue", count);

                            // commit writes synchronously, so the next poll tick reads the new
                            // count.
                            editor.commit();
                            loadingLayout.setVisibility(View.GONE);

                            // if add to cart is successful
                            // method is called to load new subItems
                            loadSubItems(categoryId);

                        } else {

                            // The toast text is fixed whatever message the server sends. If
                            // "message" is absent, getString throws, and the catch hides the
                            // overlay and dismisses the dialog without a toast, after the reload
                            // has already started.
                            loadSubItems(categoryId);
                            loadingLayout.setVisibility(View.GONE);
                            String message = object.getString("message");
                            Toast.makeText(Sub_CategoryMenu_Activity.this, "Already in Cart", Toast.LENGTH_SHORT).show();
                        }
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String result) {
                // On failure the list is not reloaded, so ticks, picks and total stay as they
                // were.
                progressDialog.dismiss();
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(Sub_CategoryMenu_Activity.this, "something wrong" + result, Toast.LENGTH_LONG).show();
            }
        });

    }


    // method to bind views from the layout
    private void bindViews() {
        // Every view field is null until this runs; onCreate calls it right after setContentView
        // and before any view is touched.
        productNameView = (TextView) findViewById(R.id.txt_productname);
        descriptionView = (TextView) findViewById(R.id.txt_description);
        subItemListView = (ListView) findViewById(R.id.List_SubItem);
        priceView = (TextView) findViewById(R.id.txt_price);
        doneButton = (TextView) findViewById(R.id.txt_done);
        cartCountView = (TextView) findViewById(R.id.txt_addtocartcount);
        cartIcon = (ImageView) findViewById(R.id.orderval);
        loadingLayout = (RelativeLayout) findViewById(R.id.relative_hiden);
    }


    // The badge check reposts itself every second; it stops with the screen.
    @Override
    protected void onDestroy() {
        // A null token removes every pending post on this handler, including the self-reposting
        // badge runnable, so it cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_categorymenu_activity);

        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked only once, at creation; later reloads and Done taps do not
        // recheck it.
        connected = networkChecker.isConnected();


        bindViews();

        // getting selected
        // category details from the intent extras
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // These keys must match the ones the launching screen puts, letter for letter; a
            // mismatch leaves the field null.
            categoryId = b.getString("CategroyId");
            categoryName = b.getString("CategroyName");
            categoryDescription = b.getString("CatgegoryDescription");
            price = b.getString("price");
            // Throws if the "price" extra is missing or not numeric, because total is seeded here
            // before any list loads.
            total = Double.parseDouble(price);
            hotelId = b.getString("HotelId");
            hotelName = b.getString("HotelName");
            heading = b.getString("getHeadingForSubitem");
        }

        // setting selected category details
        productNameView.setText(categoryName);
        descriptionView.setText(heading);
        priceView.setText("Total = \u20ac" + price);

        if (!connected) {
            // When offline, only the alert is shown and the list stays empty. Done still works and
            // saves the category with no sub-items.
            showAlert(Sub_CategoryMenu_Activity.this, "Menu Express", "You Don't have internet connection", false);
        } else {
            // loading subitems of given category

            loadSubItems(categoryId);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        // Zero means an empty cart, so the badge is hidden; any other value is shown as text.
        int value = prefs.getInt("AddToCartValue", 0);

        if (value == 0) {

            cartCountView.setVisibility(View.GONE);
        } else {
            cartCountView.setText(String.valueOf(value));
        }

        // creating handler to update cart count
        // based on cart count value
        handler = new Handler();
        Runnable runnable = new Runnable() {

            // checks the stored cart count every second and updates the badge
            @Override
            public void run() {

                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Sub_CategoryMenu_Activity.this);
                final int value = preferences.getInt("AddToCartValue", 0);

                if (value == 0) {
                    cartCountView.setVisibility(View.GONE);
                } else {

                    cartCountView.setVisibility(View.VISIBLE);
                    // The comparison parses the badge's current text, so that text must always
                    // hold a number.
                    int count = Integer.parseInt(cartCountView.getText().toString());
                    if (value != count) {
                        cartCountView.setText(String.valueOf(value));
                    }

                }

                // Reposting itself makes this run about once a second until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        };

        // The first check runs one second after creation; the badge set just above covers the time
        // before it.
        handler.postDelayed(runnable, 1000);


        // when user clicked done button
        // if user is logged out
        // then data will insert into sqlite db
        // else data will be send to server side

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Sub_CategoryMenu_Activity.this);
                String loginStatus = prefs.getString("islogin", "");
                // "ON" sends the cart to the server and "OFF" (a user who has not logged in)
                // writes it to local SQLite.
                if (loginStatus.equals("ON")) {

                    // An empty string is sent as UserID if no registered id is stored.
                    userId = prefs.getString("Customer_RegisteredId", "");

                    JSONArray arraySubProductList = new JSONArray();

                    // With no picks the product is sent with an empty SubProductList.
                    if(selectedIds.size() != 0){

                        for (int j = 0; j < selectedIds.size(); j++) {

                            JSONObject object = new JSONObject();
                            try {
                                object.put("SubProductId", selectedIds.get(j));
                                // Each ticked sub-item is sent with a quantity of "1", since a row
                                // can only be ticked once.
                                object.put("SubQuntity", "1");
                                arraySubProductList.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }


                    JSONObject obj = new JSONObject();
                    JSONArray jarry = new JSONArray();
                    try {
                        // Builds one product entry. With category "12", hotel "3" and one pick
                        // "7", the final body is
                        // {"UserID":"u","ProductList":[{"ProductId":"12","HotelId":"3","Quntity":"1","SubProductList":[{"SubProductId":"7","SubQuntity":"1"}]}]}.
                        obj.put("ProductId", categoryId);
                        obj.put("HotelId", hotelId);
                        obj.put("Quntity", "1");
                        obj.put("SubProductList", arraySubProductList);
                        jarry.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    final JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("UserID", userId);
                        jsonObject.put("ProductList", jarry);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    Log.e("Final Arry", "" + jsonObject);

                    // addToCart hides the overlay, updates the stored count and reloads the list
                    // once the server answers.
                    addToCart(jsonObject.toString());

                } else if (loginStatus.equals("OFF")) {

                    // Any other login value, including the empty default, takes neither branch, so
                    // nothing is saved and the overlay a row tap showed stays visible.
                    RestaurantDatabaseHelper helper = new RestaurantDatabaseHelper(Sub_CategoryMenu_Activity.this);

                    // This writable handle serves the raw query below and is closed at the end of
                    // this branch.
                    database = helper.getWritableDatabase();

                    // cartHotelIds is not cleared between taps, so it can collect repeated ids;
                    // the search below only needs one match.
                    List<CartItem> cartItems = helper.getHotels();
                    String h_id;
                    for (CartItem item : cartItems) {
                        h_id = item.getHotelId();
                        cartHotelIds.add(h_id);
                    }


                    // mechanism to take decision
                    // whether the cart already holds items of this hotel
                    if(cartHotelIds.size()!= 0){

                        // cartStatus is "OFF" after each miss and becomes "ON" and stops at the
                        // first match. For ids ["3","5"] and hotelId "5", index 0 gives "OFF" and
                        // index 1 gives "ON".
                        for (int i = 0; i < cartHotelIds.size(); i++) {

                            if (hotelId.equals(cartHotelIds.get(i).toString())) {

                                cartStatus = "ON";

                                break;
                            } else {
                                cartStatus = "OFF";
                            }

                        }

                        String s = cartHotelIds.get(0).toString();

                        // "ON" means this hotel already has a row, so only the category row is
                        // checked for duplicates before inserting.
                        if (cartStatus.equals("ON")) {
                            // Select All Query
                            String selectQuery = "SELECT  * FROM addtocart WHERE ItemId = ?";

                            // The category id is bound as a query argument rather than joined into
                            // the SQL text.
                            Cursor cursor = database.rawQuery(selectQuery, new String[]{categoryId});
                            String st = "";
                            Log.d("Setect query........", selectQuery);
                            // The query already filters on ItemId, so st equals categoryId
                            // whenever any row matches and stays "" when none does.
                            if (cursor != null && !cursor.isClosed()) {
                                if (cursor.moveToFirst()) {
                                    // read the ItemId of every matching row
                                    do {
                                        st = cursor.getString(cursor.getColumnIndex("ItemId"));
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                            }

                            // check whether this category is already in the cart
                            if (categoryId.equals(st)) {
                                Toast.makeText(Sub_CategoryMenu_Activity.this, "      Already in Cart      ", Toast.LENGTH_SHORT).show();

                            } else {

                                // Each pick becomes one sub-product row keyed by categoryId, with
                                // quantity "1" and its price in both price arguments.
                                if(selectedIds.size()!= 0) {
                                    for (int i = 0; i < selectedIds.size(); i++) {

                                        // subItems are inserting into sqlite db here
                                        cartDb.insertSubProduct(new CartItem(categoryId, selectedIds.get(i), selectedNames.get(i),
                                                selectedLogos.get(i), "1", selectedPrices.get(i), selectedPrices.get(i), ""));
                                    }
                                }

                                // category are inserting into sqlite
                                cartDb.insertCartItem(categoryId, categoryName,
                                        price, categoryDescription, "",
                                        "1", price, hotelId);


                                Toast.makeText(Sub_CategoryMenu_Activity.this, "      Successfully Added      ", Toast.LENGTH_SHORT).show();
                                Log.e("data inserted", "********");

                                // if user did add to cart from here
                                // we get Cart count
                                // that value will be updated
                                // in cart icon by using sharedPrefences
                                RestaurantDatabaseHelper helper1 = new RestaurantDatabaseHelper(Sub_CategoryMenu_Activity.this);

                                // The badge count becomes the number of rows getCartItems returns,
                                // not a sum of quantities.
                                final List<CartItem> cartItemList = helper1.getCartItems();


                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Sub_CategoryMenu_Activity.this);
                                SharedPreferences.Editor editor = pref.edit();

                                editor.putInt("AddToCartValue", cartItemList.size());

                                editor.commit();


                            }
                        } else {

                            // "OFF" means the cart holds other hotels only; this hotel's row is
                            // added alongside them and nothing existing is removed.
                            cartDb.insertHotel(new CartItem(hotelId, hotelName));
                            Log.e("data inserted in hotel", "********");
                            if(selectedIds.size()!= 0) {
                                for (int i = 0; i < selectedIds.size(); i++) {

                                    cartDb.insertSubProduct(new CartItem(categoryId, selectedIds.get(i), selectedNames.get(i),
                                            selectedLogos.get(i), "1", selectedPrices.get(i), selectedPrices.get(i), ""));
                                }
                            }
                            cartDb.insertCartItem(categoryId, categoryName,
                                    price, categoryDescription, "",
                                    "1", price, hotelId);

                            Toast.makeText(Sub_CategoryMenu_Activity.this, "      Successfully Added      ", Toast.LENGTH_SHORT).show();
                            Log.e("data inserted", "********");

                            RestaurantDatabaseHelper helper1 = new RestaurantDatabaseHelper(Sub_CategoryMenu_Activity.this);

                            final List<CartItem> cartItemList = helper1.getCartItems();


                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Sub_CategoryMenu_Activity.this);
                            SharedPreferences.Editor editor = pref.edit();

                            editor.putInt("AddToCartValue", cartItemList.size());

                            editor.commit();

                        }

                        // loading subitems of selected category
                        loadSubItems(categoryId);

                    }else{

                        // With an empty hotel table the list is not reloaded after saving, so
                        // ticks, picks and total stay on screen.
                        cartDb.insertHotel(new CartItem(hotelId, hotelName));
                        Log.e("data inserted in hotel", "********");

                        cartDb.insertCartItem(categoryId, categoryName,
                                price, categoryDescription, "",
                                "1", price, hotelId);


                        if(selectedIds.size()!= 0){
                            for (int i = 0; i < selectedIds.size(); i++) {

                                cartDb.insertSubProduct(new CartItem(categoryId, selectedIds.get(i), selectedNames.get(i),
                                        selectedLogos.get(i), "1", selectedPrices.get(i), selectedPrices.get(i), ""));
                            }

                        }


                        Toast.makeText(Sub_CategoryMenu_Activity.this, "      Successfully Added      ", Toast.LENGTH_SHORT).show();
                        Log.e("data inserted", "********");

                        RestaurantDatabaseHelper helper1 = new RestaurantDatabaseHelper(Sub_CategoryMenu_Activity.this);

                        final List<CartItem> cartItemList = helper1.getCartItems();


                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Sub_CategoryMenu_Activity.this);
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putInt("AddToCartValue", cartItemList.size());

                        editor.commit();

                    }
                    // every local path ends with the overlay a row tap showed hidden
                    loadingLayout.setVisibility(View.GONE);
                    // Closes the handle opened for the duplicate check; the cartDb and helper1
                    // helpers are not closed here.
                    database.close();

                }
            }
        });

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen starts with no extras and reads the cart on its own.
                Intent cartIntent = new Intent(getApplicationContext(), Cart_Main_Activity.class);
                startActivity(cartIntent);
            }
        });

    }


    // adapter class to bind subItems to view
    public class SubItemAdapter extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * Shared by all rows, so it is overwritten by every getView call and every tap; never rely
         * on it between calls.
         */
        SubItem selectedItem;
        private Context context;
        ArrayList<SubItem> items;


        public SubItemAdapter(Context context, ArrayList<SubItem> items) {
            this.context = context;
            this.items = items;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so each call inflates a fresh row with its own click
            // listener bound to its position.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.raw_subitemlists, parent, false);

            selectedItem = items.get(position);

            final TextView subItemNameTextView = (TextView) rowView.findViewById(R.id.Subitem_Name);
            TextView subItemPriceTextView = (TextView) rowView.findViewById(R.id.Subitem_price);
            final ImageView selectedImageView = (ImageView) rowView.findViewById(R.id.img_additem);
            final TextView selectedTextView = (TextView) rowView.findViewById(R.id.txt_fill);


            subItemNameTextView.setText(selectedItem.getName());
            subItemPriceTextView.setText("+ \u20ac" + selectedItem.getPrice());

            // status = 1 is visible state
            // status = 0 is invisible state
            // based on status value selected states are visible
            // initially by default visible state will not be showed
            // user clicks then only it will show

            if(selectedItem.getStatus().equals("0")){
                // The tick views follow the stored status, so rows that scroll back into view keep
                // showing their state.
                selectedImageView.setVisibility(View.GONE);
                selectedTextView.setVisibility(View.GONE);
            }else if(selectedItem.getStatus().equals("1")){
                selectedImageView.setVisibility(View.VISIBLE);
                selectedTextView.setVisibility(View.VISIBLE);
            }

            final int pos = position;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-read from the list because selectedItem may point at another row drawn
                    // after this one.
                    selectedItem = items.get(pos);

                    // The overlay shown on each tap is hidden again when addToCart is answered and
                    // after the local insert.
                    loadingLayout.setVisibility(View.VISIBLE);

                    // initially
                    // if state is 0
                    // those names are not added to array lists.
                    // after user clicks on that particular subitem
                    // that names will be added to array lists

                    if(selectedItem.getStatus().equals("0")){
                        // Ticking shows the tick views, appends the item to all four pick lists,
                        // and sets its status to "1".
                        selectedImageView.setVisibility(View.VISIBLE);
                        selectedTextView.setVisibility(View.VISIBLE);

                        selectedNames.add(selectedItem.getName());
                        selectedLogos.add(selectedItem.getLogo());
                        selectedIds.add(selectedItem.getId());
                        selectedPrices.add(selectedItem.getPrice());

                        selectedItem.setStatus("1");
                        // updating total price when each item is selected
                        total = total + Double.parseDouble(selectedItem.getPrice());

                        // updating price textview
                        priceView.setText("Total = \u20ac"+String.valueOf(Math.round(total * 100) / 100.0));

                    }else if(selectedItem.getStatus().equals("1")){
                        selectedImageView.setVisibility(View.GONE);
                        selectedTextView.setVisibility(View.GONE);

                        // removing the deselected subitem at the same index from all parallel lists
                        int index = selectedIds.indexOf(selectedItem.getId());
                        if (index >= 0) {
                            selectedNames.remove(index);
                            selectedLogos.remove(index);
                            selectedIds.remove(index);
                            selectedPrices.remove(index);
                        }


                        selectedItem.setStatus("0");

                        // Subtracts the same parsed price that ticking added. For example, 10.0
                        // minus "1.50" gives 8.5.
                        total = total - Double.parseDouble(selectedItem.getPrice());
                        priceView.setText("Total = \u20ac"+String.valueOf(Math.round(total * 100) / 100.0));
                    }

                }
            });

            // The row's state lives in the SubItem status, not in the view, since views are not
            // reused.
            return rowView;
        }


    }

}
