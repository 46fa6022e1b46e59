/*
 * Lists the dishes of one menu category, lets the user pick quantities, and adds the picks to a
 * cart. onCreate reads the category id from the intent, and loadMenuItems posts it to the
 * item-list endpoint and turns the rows into Item objects that CategoryItemAdapter shows. The
 * adapter's plus and minus buttons change each Item's quantity in place, keep productIds in step
 * and update the running total. The done button fills four lists parallel to productIds, and
 * addToCart either sends them to the server cart or writes them to the local SQLite cart,
 * depending on the "islogin" preference. Both cart paths store the entry count in the
 * "AddToCartValue" preference, a handler copies it to the cart badge every second, and each add
 * ends with a reload that resets the selection.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvovia.soft.restaurant.network.ApiRequester;
import com.norvovia.soft.restaurant.network.ResultCallback;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem;
import com.norvovia.soft.restaurant.model.Item;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.config.NetworkChecker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the request callbacks, the adapter's click handlers and
 * addToCart, all of which run on the main thread.
 */
public class Category_MenuActivity extends AppCompatActivity {
    ListView itemListView;
    /**
     * The "ItemList" array of the last response whose success flag was "1"; it is replaced on each
     * such load.
     */
    JSONArray itemList;
    CategoryItemAdapter adapter;
    /**
     * The same list object is handed to each new adapter, so clearing it in loadMenuItems also
     * empties what the current adapter reads until the new adapter is set.
     */
    ArrayList<Item> products = new ArrayList<Item>();
    String categoryId;
    /**
     * Holds the "success" field of the last item response; only the value "1" fills and shows the
     * list.
     */
    String successFlag;

    /**
     * Holds the JSON row being parsed; it is only meaningful inside the parsing loop.
     */
    JSONObject currentItem;

    private NetworkChecker networkChecker;
    /**
     * Result of the latest connectivity check, taken in onCreate and again just before a server
     * cart send.
     */
    Boolean isConnected = false;

    private String logTag = card_main.class.getSimpleName();
    /**
     * Hotel ids read from the local hotel table on the logged-out path; addToCart appends to it on
     * each call.
     */
    ArrayList<String> cartItemIds = new ArrayList<>();

    /**
     * Ids of rows whose quantity has reached one, in the order they first did; the done click
     * fills the four lists below in this same order, so index j in every list refers to the same
     * product, e.g. tapping plus on B and then on A gives [B, A].
     */
    ArrayList<String> productIds = new ArrayList<>();
    ArrayList<String> quantities = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> prices = new ArrayList<>();
    ArrayList<String> productNames = new ArrayList<>();

    private String customerId;
    /**
     * hotelId and hotelName are overwritten for every parsed row, so they hold the values of the
     * last row, and every cart entry written from this screen is tagged with that hotel.
     */
    private String hotelId;
    private String hotelName;
    /**
     * Set to "ON" when hotelId is found among cartItemIds and to "OFF" otherwise; it starts empty.
     */
    private String hotelInCart = "";

    /**
     * Built during field initialisation with this activity as its context; the logged-out path
     * uses it for every insert.
     */
    final RestaurantDatabaseHelper cartDatabase = new RestaurantDatabaseHelper(this);
    /**
     * Writable handle opened on the logged-out path for the ItemId lookups and closed at the end
     * of that path.
     */
    SQLiteDatabase database;

    // views
    private ImageView cartIcon;
    /**
     * Cart badge; when the count is nonzero, the refresh runnable parses its text as an int.
     */
    private TextView cartCountView;
    /**
     * Bar with the running total and the done button; it stays hidden until a plus tap.
     */
    private RelativeLayout totalLayout;
    private TextView totalPriceView;
    private TextView doneView;
    /**
     * Created in onCreate whether or not there is a connection, so onDestroy always has a handler
     * to clear.
     */
    private Handler handler;

    /**
     * Builds the dialog on this activity and gives it a single OK button.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(Category_MenuActivity.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // AlertDialog dismisses itself on a button press, so the empty listener just closes
            // the dialog.
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    // The badge check reposts itself every second; it stops with the screen.
    @Override
    protected void onDestroy() {
        // Passing null removes every pending post, including refreshRunnable, which would
        // otherwise keep rescheduling itself and touching views of the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_card);

        // Must run before the badge setup below, which uses cartCountView.
        initViews();
        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();

        // When offline, only the alert is shown, categoryId stays null and no request is made, but
        // the badge refresher below still starts.
        if (!isConnected) {
            showAlertDialog(Category_MenuActivity.this, "Tablefare", "You " +
                    "Don't have internet connection", false);
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The count written by addToCart and sendCartDetails; it is 0 for an empty cart or
            // when the key was never written.
            int itemCount = preferences.getInt("AddToCartValue", 0);
            if (itemCount == 0) {
                cartCountView.setVisibility(View.GONE);
            } else {
                cartCountView.setText(String.valueOf(itemCount));
            }
            Intent intent = getIntent();
            // Read before loadMenuItems because both the URL and the params use it.
            categoryId = intent.getStringExtra("CategoryID");
            loadMenuItems();
        }

        //set up cart items value
        handler = new Handler();

        final Runnable refreshRunnable = new Runnable() {

            @Override
            public void run() {
                // Reads the preference on every tick, so a count written elsewhere, including by
                // addToCart here, reaches the badge within a second.
                int itemCount = PreferenceManager.getDefaultSharedPreferences(Category_MenuActivity.this)
                        .getInt("AddToCartValue", 0);
                if (itemCount == 0) {
                    cartCountView.setVisibility(View.GONE);
                } else {
                    // shown again when the count returns to the value still in its text
                    cartCountView.setVisibility(View.VISIBLE);
                    // Example: the text is "2" and the preference holds 3, so the text becomes
                    // "3"; when both are equal, setText is skipped.
                    if (itemCount != Integer.parseInt(cartCountView.getText().toString())) {
                        cartCountView.setText(String.valueOf(itemCount));
                    }
                }
                // Reposting from inside run keeps the loop going until onDestroy clears the
                // handler.
                handler.postDelayed(this, 1000);
            }
        };

        // The first tick comes after one second; onCreate has already set the badge once if it was
        // online.
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Binds the views and wires the cart icon and the done button.
     */
    private void initViews() {
        cartIcon = (ImageView) findViewById(R.id.orderval);
        cartCountView = (TextView) findViewById(R.id.txt_addtocartcount);

        totalLayout = (RelativeLayout) findViewById(R.id.txtset);
        totalPriceView = (TextView) findViewById(R.id.txt_price_final);
        doneView = (TextView) findViewById(R.id.txt_done_final);

        // Hidden at start; the first plus tap in the adapter shows it.
        totalLayout.setVisibility(View.GONE);
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart icon opens Cart_Main_Activity.
                Intent cartintent = new Intent(getApplicationContext(), Cart_Main_Activity.class);
                startActivity(cartintent);
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty productIds means no row has a nonzero quantity.
                if (productIds.size() == 0) {
                    Toast.makeText(Category_MenuActivity.this, "Plaese select any categroy",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // For each selected id, the product with that item id supplies its quantity,
                    // price, description and name, appended in productIds order; e.g. productIds
                    // [12, 7] yields quantities [q12, q7].
                    for (int j = 0; j < productIds.size(); j++) {
                        String id = productIds.get(j);
                        for (int k = 0; k < products.size(); k++) {
                            if (id.equals(products.get(k).getItemId())) {
                                quantities.add(products.get(k).getQuantity());
                                Log.e("qentity list", "" + products.get(k).getQuantity());
                                prices.add(products.get(k).getPrice());
                                Log.e("price list", "" + products.get(k).getPrice());
                                descriptions.add(products.get(k).getDescription());
                                Log.e("getDescription list", "" + products.get(k).getDescription());
                                productNames.add(products.get(k).getName());
                                Log.e("ProductName_List list", "" + products.get(k).getName());
                            }
                        }
                    }
                    // addToCart reads the lists by the same index; loadMenuItems, which it calls
                    // at its end, clears them when its response arrives.
                    addToCart();
                }
            }
        });
    }

    /**
     * Sends the selection to the server cart when "islogin" is "ON", or writes it to the local
     * SQLite cart when it is "OFF", which the app stores for a user who has not logged in.
     */
    private void addToCart() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag decides the path: "ON" goes to the server, "OFF" goes to SQLite, and any other
        // value skips both.
        String logincheck = sharedPreferences.getString("islogin", "");

        if (logincheck.equals("ON")) {
            customerId = sharedPreferences.getString("Customer_RegisteredId", "");

            // Every entry gets the same empty SubProductList, since this screen picks no
            // sub-items.
            JSONArray subProductList = new JSONArray();
            if (productIds.size() != 0) {
                try {
                    JSONObject finalCartObj = new JSONObject();
                    JSONArray productList_Array = new JSONArray();

                    // Example: productIds [12, 7] with quantities ["2","1"] gives ProductList
                    // [{ProductId:12, HotelId, Quntity:"2", SubProductList:[]}, {ProductId:7, …,
                    // Quntity:"1", …}].
                    for (int j = 0; j < productIds.size(); j++) {
                        JSONObject obj = new JSONObject();
                        obj.put("ProductId", productIds.get(j));
                        obj.put("HotelId", hotelId);
                        obj.put("Quntity", quantities.get(j));
                        obj.put("SubProductList", subProductList);
                        productList_Array.put(obj);
                    }

                    // The payload is {UserID, ProductList}; the key spellings are sent exactly as
                    // written.
                    finalCartObj.put("UserID", customerId);
                    finalCartObj.put("ProductList", productList_Array);
                    Log.e("Final Arry", "" + finalCartObj);
                    // Connectivity is checked again here, since it may have changed after
                    // onCreate.
                    networkChecker = new NetworkChecker(getApplicationContext());
                    isConnected = networkChecker.isConnected();
                    if (!isConnected) {
                        showAlertDialog(Category_MenuActivity.this, "Tablefare", "You " +
                                "Don't have internet connection", false);
                    } else {
                        // The whole payload goes as one string in the "CartDetail" form field.
                        sendCartDetails(finalCartObj.toString());
                    }
                } catch (JSONException e) {
                    // On a JSON error, the trace is printed and nothing is sent, but the reload
                    // below still runs.
                    e.printStackTrace();
                }
            }

        } else if (logincheck.equals("OFF")) {
            // A separate helper instance is used for the reads and the raw queries on this path.
            RestaurantDatabaseHelper cartDb = new RestaurantDatabaseHelper(this);
            database = cartDb.getWritableDatabase();


            // Only the hotel id of each stored hotel row is kept.
            List<CartItem> cartTable = cartDb.getHotels();
            for (CartItem cn : cartTable) {
                String cartItemHotelId = cn.getHotelId();
                cartItemIds.add(cartItemHotelId);
            }

            // A non-empty list means the local cart already holds at least one hotel.
            if (cartItemIds.size() != 0) {
                // Each non-match sets "OFF" and a match sets "ON" and stops, so the final value is
                // "ON" only if hotelId occurs; e.g. stored [5, 9] with hotelId 9 gives "OFF", then
                // "ON".
                for (int j = 0; j < cartItemIds.size(); j++) {
                    if (hotelId.equals(cartItemIds.get(j).toString())) {
                        hotelInCart = "ON";
                        break;
                    } else {
                        hotelInCart = "OFF";
                    }
                }

                // When the hotel is already stored, only the products are inserted, and each one
                // is first looked up by ItemId.
                if (hotelInCart.equals("ON")) {
                    // hotel is there and not added first time so no need to add Hotel
                    if (productIds.size() != 0) {
                        for (int k = 0; k < productIds.size(); k++) {
                            String SELECT_PRODUCT = "SELECT  * FROM addtocart WHERE ItemId = ?";
                            // The id is bound as an argument, not pasted into the SQL text.
                            Cursor cursor = database.rawQuery(SELECT_PRODUCT, new String[]{productIds.get(k)});
                            String itemId = "";
                            Log.d("Setect query........", SELECT_PRODUCT);

                            // After the loop, itemId holds the ItemId of the last matching row, or
                            // stays "" when no row matched.
                            if (cursor != null && !cursor.isClosed()) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        itemId = cursor.getString(cursor.getColumnIndex("ItemId"));
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                            }

                            // A match means the product is already in the local cart; the stored
                            // row is left unchanged and only a toast is shown.
                            if (productIds.get(k).equals(itemId)) {
                                Toast.makeText(Category_MenuActivity.this, "      Already Added      ",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // product first time so need to add it
                                Log.e("hotel is there but", "not product is there");
                                Log.e("ProductId_List.get(i1)", productIds.get(k));
                                Log.e("ProductName_List(i1)", productNames.get(k));
                                Log.e("Description_List(i1)", descriptions.get(k));
                                Log.e("ProductId_List.get(i1)", productIds.get(k));
                                Log.e("Qentity_List.get(i1)", quantities.get(k));
                                Log.e("Price_List.get(i1)", prices.get(k));

                                // Each argument is taken from index k of the parallel lists, so
                                // the lists must stay aligned with productIds.
                                cartDatabase.insertCartItem(productIds.get(k), productNames.get(k),
                                        prices.get(k), descriptions.get(k), "", quantities.get(k),
                                        prices.get(k), hotelId);
                                Toast.makeText(Category_MenuActivity.this, "      Successfully Added      ",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The badge value is recounted from all cart rows rather than incremented,
                        // so products skipped as already added do not raise it.
                        RestaurantDatabaseHelper carts = new RestaurantDatabaseHelper(this);
                        List<CartItem> cartItem = carts.getCartItems();

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putInt("AddToCartValue", cartItem.size());
                        editor.commit();

                    }
                } else {
                    // hotel first time so need to add Hotel
                    cartDatabase.insertHotel(new CartItem(hotelId, hotelName));
                    Log.e("data inserted in hotel", "size is not 0");

                    //not product is there
                    if (productIds.size() != 0) {
                        // No ItemId lookup is made on this branch; every selected product is
                        // inserted under the hotel that was just added.
                        for (int k1 = 0; k1 < productIds.size(); k1++) {
                            Log.e("hotel is there but", "not product is there");
                            Log.e("ProductId_List.get(j)", productIds.get(k1));
                            Log.e("ProductName_List(j)", productNames.get(k1));
                            Log.e("Description_List(j)", descriptions.get(k1));
                            Log.e("ProductId_List.get(j)", productIds.get(k1));
                            Log.e("Qentity_List.get(j)", quantities.get(k1));
                            Log.e("Price_List.get(j)", prices.get(k1));

                            cartDatabase.insertCartItem(productIds.get(k1), productNames.get(k1),
                                    prices.get(k1), descriptions.get(k1), "", quantities.get(k1),
                                    prices.get(k1), hotelId);
                            Log.e("data inserted product", "size is not 0");
                        }
                    }
                    Toast.makeText(Category_MenuActivity.this, "      Successfully Added      ",
                            Toast.LENGTH_SHORT).show();

                    // Recounts all local cart rows for the badge, as on the other branches.
                    RestaurantDatabaseHelper carts = new RestaurantDatabaseHelper(this);
                    List<CartItem> cartItem = carts.getCartItems();

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putInt("AddToCartValue", cartItem.size());
                    editor.commit();
                }
            } else {
                // no hotel is there and product also no so need to add Hotel
                cartDatabase.insertHotel(new CartItem(hotelId, hotelName));
                Log.e("data inserted in hotel", "while hotel size 0");

                //not product is there
                if (productIds.size() != 0) {
                    // With an empty hotel table, every selected product is inserted without a
                    // lookup.
                    for (int k2 = 0; k2 < productIds.size(); k2++) {
                        cartDatabase.insertCartItem(productIds.get(k2), productNames.get(k2),
                                prices.get(k2), descriptions.get(k2), "", quantities.get(k2),
                                prices.get(k2), hotelId);
                        Log.e("data inserted product", "while hotel size 0");
                        Log.e("hotel is there but", "not product is there");
                        Log.e("ProductId_List.get(i)", productIds.get(k2));
                        Log.e("ProductName_List.get(i)", productNames.get(k2));
                        Log.e("Description_List.get(i)", descriptions.get(k2));
                        Log.e("ProductId_List.get(i)", productIds.get(k2));
                        Log.e("Qentity_List.get(i)", quantities.get(k2));
                        Log.e("Price_List.get(i)", prices.get(k2));
                    }
                }
                Toast.makeText(Category_MenuActivity.this, "      Successfully Added      ",
                        Toast.LENGTH_SHORT).show();

                // Recounts all local cart rows for the badge, as on the other branches.
                RestaurantDatabaseHelper carts = new RestaurantDatabaseHelper(this);
                List<CartItem> cartItem = carts.getCartItems();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putInt("AddToCartValue", cartItem.size());
                editor.commit();

            }
            // Closes the handle opened at the start of the logged-out path.
            database.close();
        }
        // Runs on every path: the reload resets each Item's quantity to "0", clears the selection
        // lists and builds a new adapter. On the server path, sendCartDetails also reloads after a
        // success.
        loadMenuItems();
    }

    /**
     * Requests the items of categoryId. The id is in the query string, and getParams names it
     * too.
     */
    private void loadMenuItems() {
        // Not cancelable; both the success listener and the error listener dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Creating request obj
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.ITEM_LIST_URL + "?CategoryId=" + categoryId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, response.toString());

                        try {
                            // optString returns "" for a missing key, so the comparisons below see
                            // a non-null value and fall to "Record not found".
                            successFlag = response.optString("success");

                            // Clearing every selection list before parsing makes each load start
                            // with nothing picked, and hiding the total bar matches that.
                            products.clear();
                            productIds.clear();
                            productNames.clear();
                            descriptions.clear();
                            quantities.clear();
                            prices.clear();

                            totalLayout.setVisibility(View.GONE);
                            if (successFlag.equals("1")) {
                                itemList = response.getJSONArray("ItemList");
                                // Each row becomes an Item with quantity "0" and sub-item flag
                                // "0", so every row renders plain quantity controls; its total
                                // starts as the unit price.
                                for (int i = 0; i < itemList.length(); i++) {
                                    currentItem = itemList.getJSONObject(i);
                                    Item item = new Item();
                                    item.setItemId(currentItem.getString("ItemId"));
                                    item.setHotelId(currentItem.getString("HotelId"));
                                    // Overwritten for each row, so the last row's hotel wins.
                                    hotelId = currentItem.getString("HotelId");
                                    item.setItemName(currentItem.getString("ItemName"));
                                    item.setItemPrice(currentItem.getString("ItemPrice"));
                                    item.setDescription(currentItem.getString("ItemDescription"));
                                    item.setImage(currentItem.getString("ItemImage"));
                                    item.setHotelName(currentItem.getString("HotelName"));
                                    hotelName = currentItem.getString("HotelName");
                                    item.setSubitemAvail(currentItem.getString("SubitemAvail"));
                                    item.setSubitemFlag("0");
                                    item.setQuantity("0");
                                    item.setTotal(currentItem.getString("ItemPrice"));
                                    item.setHeadingForSubitem(currentItem.getString("HeadingForSubitem"));
                                    products.add(item);
                                }
                            }

                        } catch (Exception e) {
                            // Any exception, such as a missing key, stops parsing; rows already
                            // added stay in products, and with a success flag of "1" that partial
                            // list is still shown.
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        // Dismissed after parsing, whatever the outcome.
                        pDialog.dismiss();

                        if (successFlag.equals("1")) {
                            itemListView = (ListView) findViewById(R.id.itemlistview);
                            // A new adapter is made on each load, so its running subtotal restarts
                            // at 0.
                            adapter = new CategoryItemAdapter(Category_MenuActivity.this, products);
                            itemListView.setAdapter(adapter);
                            card_main.ListViewHelper.setListViewHeight(itemListView);
                        } else {
                            Toast.makeText(Category_MenuActivity.this, "Record not found...",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the error is only logged and the dialog closed; the list on
                // screen is left as it was.
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("CategoryId", categoryId);

                return params;
            }

        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, "json_obj_req");
    }

    /**
     * Shows one row per Item and handles its quantity buttons, changing the Item in place and
     * updating the activity's productIds, total bar and total text.
     */
    public class CategoryItemAdapter extends BaseAdapter {
        private Context appContext;
        ArrayList<Item> items;
        private Context context;
        LayoutInflater inflater;
        /**
         * Running sum of one unit price per plus tap, less one per minus tap; e.g. prices 2.50 and
         * 4.00 with A tapped twice and B once give 9.0.
         */
        double subtotal = 0;
        RestaurantDatabaseHelper cartStore = new RestaurantDatabaseHelper(appContext);
        RestaurantDatabaseHelper cartStoreAlt = new RestaurantDatabaseHelper(appContext);

        public CategoryItemAdapter(Context context, ArrayList<Item> items) {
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
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call and the recycled view is ignored, so each row
            // gets new listeners bound to its current Item.
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cards_layout, parent, false);

            final Item item = items.get(position);

            final TextView name = (TextView) view.findViewById(R.id.itemname);
            Button priceView = (Button) view.findViewById(R.id.price);
            final TextView fillView = (TextView) view.findViewById(R.id.txt_fill);
            TextView description = (TextView) view.findViewById(R.id.description);
            TextView priceTouse = (TextView) view.findViewById(R.id.txt_price);

            LinearLayout subItem = (LinearLayout) view.findViewById(R.id.lin_extraitem);
            LinearLayout itemVisibilty = (LinearLayout) view.findViewById(R.id.lin_noextraitem);

            Button buttonMinus = (Button) view.findViewById(R.id.btn_minus_quentity);
            final LinearLayout linearLayoutMinus = (LinearLayout) view.findViewById(R.id.lin_minus_quentity);
            final Button buttonPlus = (Button) view.findViewById(R.id.lin_plus_quentity);
            final TextView textViewQuantity = (TextView) view.findViewById(R.id.txt_display_quentity);

            // Flag "1" shows the sub-item layout and "0" the plain one; loadMenuItems always sets
            // "0".
            if (item.getSubitemFlag().equals("1")) {
                itemVisibilty.setVisibility(View.GONE);
                subItem.setVisibility(View.VISIBLE);
                fillView.setVisibility(View.GONE);

            } else if (item.getSubitemFlag().equals("0")) {
                itemVisibilty.setVisibility(View.VISIBLE);
                subItem.setVisibility(View.GONE);
                fillView.setVisibility(View.GONE);
            }

            // The minus control and the count are hidden at quantity "0", while plus is always
            // visible.
            if (item.getQuantity().equals("0")) {
                linearLayoutMinus.setVisibility(View.GONE);
                textViewQuantity.setVisibility(View.GONE);
                buttonPlus.setVisibility(View.VISIBLE);
            } else {
                linearLayoutMinus.setVisibility(View.VISIBLE);
                textViewQuantity.setVisibility(View.VISIBLE);
                buttonPlus.setVisibility(View.VISIBLE);
            }

            name.setText(item.getName());
            priceTouse.setText("From \u20ac" + item.getPrice());
            description.setText(item.getDescription());

            // Opens Sub_CategoryMenu_Activity with this item's fields; the extra keys,
            // misspellings included, must match what that screen reads.
            priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Sub_CategoryMenu_Activity.class);
                    intent.putExtra("CategroyId", item.getItemId());
                    intent.putExtra("CategroyName", item.getName());
                    intent.putExtra("CatgegoryDescription", item.getDescription());
                    intent.putExtra("price", item.getPrice());
                    intent.putExtra("HotelId", item.getHotelId());
                    intent.putExtra("HotelName", item.getHotelName());
                    intent.putExtra("getHeadingForSubitem", item.getHeadingForSubitem());
                    context.startActivity(intent);
                }
            });

            buttonPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearLayoutMinus.setVisibility(View.VISIBLE);
                    textViewQuantity.setVisibility(View.VISIBLE);

                    // The quantity is stored as a string, so it is parsed, increased and written
                    // back.
                    int count = Integer.parseInt(item.getQuantity());
                    count++;
                    item.setQuantity(String.valueOf(count));

                    textViewQuantity.setText(item.getQuantity());
                    totalLayout.setVisibility(View.VISIBLE);

                    // The row total is price times quantity rounded up to a whole number, e.g.
                    // 2.50 × 3 = 7.5 becomes 8.
                    double subTotal = Double.valueOf(item.getPrice()) * Double.valueOf(item.getQuantity());
                    int finalHeightSubtotal = (int) Math.ceil(subTotal);
                    item.setTotal(String.valueOf(finalHeightSubtotal));

                    double a1 = 0;
                    fillView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < items.size(); i++) {
                        a1 = a1 * (Double.valueOf(items.get(i).getTotal()));
                    }

                    // Adds one unit price per tap instead of recomputing from every row.
                    subtotal = subtotal + (Double.valueOf(item.getPrice()));
                    // new BigDecimal(double) carries the binary value exactly; scaling to 2 places
                    // with half-even rounding makes 9.0 show as "9.00".
                    BigDecimal rounded = new BigDecimal(subtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    totalPriceView.setText("Total : \u20ac" + rounded);


                    // The id is added only on the step from 0 to 1, so later taps do not repeat
                    // it.
                    if (item.getQuantity().equals("1")) {
                        productIds.add(item.getItemId());
                    }
                }
            });

            buttonMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The minus control is shown only while the quantity is at least 1, so a tap
                    // from the UI never takes it below 0.
                    int count = Integer.parseInt(item.getQuantity());
                    count--;
                    item.setQuantity(String.valueOf(count));

                    if (item.getQuantity().equals("0")) {
                        fillView.setVisibility(View.GONE);
                        linearLayoutMinus.setVisibility(View.GONE);
                        textViewQuantity.setVisibility(View.GONE);
                        // With a String argument, ArrayList.remove picks remove(Object) and
                        // deletes the first equal id, not an index.
                        productIds.remove(item.getItemId());
                        textViewQuantity.setText(item.getQuantity());
                        subtotal = subtotal - (Double.valueOf(item.getPrice()));
                        BigDecimal rounded = new BigDecimal(subtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                        totalPriceView.setText("Total : \u20ac" + rounded);
                        // compare the rounded total, the double sum may keep a tiny residue
                        if (rounded.signum() == 0) {
                            totalLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A nonzero quantity keeps the controls visible, and the total drops by
                        // one unit price.
                        linearLayoutMinus.setVisibility(View.VISIBLE);
                        textViewQuantity.setVisibility(View.VISIBLE);
                        fillView.setVisibility(View.VISIBLE);
                        textViewQuantity.setText(item.getQuantity());
                        subtotal = subtotal - (Double.valueOf(item.getPrice()));
                        BigDecimal rounded = new BigDecimal(subtotal).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                        totalPriceView.setText("Total : \u20ac" + rounded);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Posts the cart JSON to the server; on a success flag of "1", stores the server's product
     * count for the badge and reloads the list.
     */
    private void sendCartDetails(String finalCartObj) {

        // Neither the back key nor an outside touch closes it; each callback path dismisses it.
        final ProgressDialog pDialog = ProgressDialog
                .show(Category_MenuActivity.this, "", "Loading.....", false,
                        false);

        ApiRequester apiRequester = new ApiRequester();
        Map<String, String> params = new HashMap<String, String>();
        params.put("CartDetail", finalCartObj);

        apiRequester.sendRequest(Request.Method.POST, ApiConstants.MY_CART_URL,
                params, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("response", result);
                        JSONObject jsonObject = null;
                        final String SUCCESS = "success";

                        try {
                            // A non-JSON reply throws, and the catch closes the dialog.
                            jsonObject = new JSONObject(result);

                            if (jsonObject != null) {
                                String success_flag = jsonObject.getString(SUCCESS);
                                // getString throws when "message" is missing, which skips the
                                // badge update and goes to the catch.
                                jsonObject.getString("message");
                                if (success_flag.equals("1")) {
                                    // The server's count replaces the local value, and the badge
                                    // runnable shows it on its next tick.
                                    int productCount = jsonObject.getInt("product_count");
                                    SharedPreferences.Editor editor = PreferenceManager.
                                            getDefaultSharedPreferences(Category_MenuActivity.this).edit();
                                    editor.putInt("AddToCartValue", productCount);

                                    editor.commit();
                                    // Reloading clears the selection after a successful server
                                    // add.
                                    loadMenuItems();
                                }
                            }

                            pDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        // On error, the dialog is closed and the server's text is shown in a long
                        // toast.
                        pDialog.dismiss();
                        Toast.makeText(Category_MenuActivity.this, "something wrong" + result,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

}
