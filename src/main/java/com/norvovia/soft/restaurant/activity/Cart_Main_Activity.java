/*
 * Shows the user's cart grouped by hotel, with a euro total, and lets the user change quantities,
 * remove lines and view each line's extras. When the "islogin" preference is "ON", the cart comes
 * from a POST request keyed by the stored customer id, and every change is sent back to the
 * server. When it is "OFF", the cart is read from the local database and turned into the same JSON
 * shape, so both paths fill the shared hotels list that HotelAdapter draws. Each hotel row holds a
 * nested CartItemAdapter, whose extras link opens SubListDialog backed by SubItemAdapter. Totals
 * live in activity fields and are written, rounded, to default shared preferences after each load
 * or change.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartHistory;
import com.norvovia.soft.restaurant.model.CartItem;
import com.norvovia.soft.restaurant.model.CartItem2;
import com.norvovia.soft.restaurant.model.Hotel2;
import com.norvovia.soft.restaurant.model.SubItem2;
import com.norvovia.soft.restaurant.network.ApiRequester;
import com.norvovia.soft.restaurant.network.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the payment, add and close buttons. The adapters and the dialog are inner classes,
 * so their handlers read loginState, dbHelper and preferences directly and call this activity's
 * loadCart, loadLocalCart, updateQuantity, removeItem and updateTotal.
 */
public class Cart_Main_Activity extends Activity implements View.OnClickListener {
    /**
     * priceText shows the whole cart total. subPriceText is set only when SubListDialog opens, and
     * it then points at that dialog's total text, which the extras handlers update.
     */
    private TextView priceText,subPriceText;
    ImageView closeImage;
    Button paymentButton;
    SharedPreferences preferences;
    /**
     * Read once in onCreate with an empty-string default. Every branch tests only for "ON" or
     * "OFF", so any other value loads no cart and makes the payment button and row buttons do
     * nothing.
     */
    private String loginState;
    /**
     * Set only in the "ON" branch of onCreate. The update and remove callbacks pass it to loadCart
     * again.
     */
    private String customerId;
    private ListView subList;
    private TextView noItemText;
	
	ListView cartList;
	Button addCheckButton;
	
	ArrayList<CartItem2> cartItems = new ArrayList<>();
	RestaurantDatabaseHelper cartAdapter = new RestaurantDatabaseHelper(this);
    /**
     * Sum of unit price times quantity over all main cart lines. Both load methods zero it first
     * and then add to it line by line.
     */
    double productTotal =0;
    ArrayList<CartHistory> pendingItems = new ArrayList<CartHistory>();
    /**
     * Cart total shown in priceText. Each load sets it to subTotal + productTotal, and updateTotal
     * then moves it one step at a time until the next load replaces it.
     */
    double totalPrice = 0.0;
    double subTotal = 0.0;
    /**
     * Total of the extras in the open SubListDialog. It is zeroed when the dialog opens and then
     * changed by the extras handlers.
     */
    double dialogTotal = 0.0;
    /**
     * Number of main cart lines, not units. loadLocalCart zeroes it and stores it as
     * AddToCartValue. loadCart only increments it and stores the server's Product_Count instead.
     */
    int itemCount = 0;

    /**
     * Database helper used by the offline load and by the offline row actions to read and change
     * the stored cart.
     */
    RestaurantDatabaseHelper dbHelper = new RestaurantDatabaseHelper(this);
    /**
     * One Hotel2 per hotel, each keeping its product list as raw JSON text. HotelAdapter receives
     * this same list object, so clear() in a load also empties what the current adapter holds.
     */
    private ArrayList<Hotel2> hotels = new ArrayList<Hotel2>();

    /**
     * Must run after setContentView and before either load method, because the loads write to
     * cartList and priceText.
     */
    private void initViews() {

        cartList = (ListView) findViewById(R.id.cart_list);

        priceText = (TextView) findViewById(R.id.txt_showprice);
        closeImage = (ImageView) findViewById(R.id.closefirst);
        paymentButton = (Button) findViewById(R.id.paymentnext);
        addCheckButton = (Button) findViewById(R.id.addcheck);
        noItemText = (TextView) findViewById(R.id.txt_noitemadd);

        paymentButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        addCheckButton.setOnClickListener(this);
    }
    /**
     * Fetches the server cart and recomputes totals from it. Example: a line priced 4.50 with
     * quantity 2 and one extra priced 1.00 with quantity 3 gives productTotal 9.0 and subTotal
     * 3.0, so the total shows "Total: €12.00".
     */
    private void loadCart(String customer_id) {

        ApiRequester rq = new ApiRequester();
        Map<String, String> params = new HashMap<>();
        params.put("User_id", customer_id);
        // The running sums are zeroed before the asynchronous request, so they stay zero until
        // onSuccess adds the server's lines.
        productTotal =0.0;
        subTotal =0.0;

        rq.sendRequest(Request.Method.POST, ApiConstants.DISPLAY_ADD_CART_DETAILS_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("response", result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {

                        String success = jsonObject.getString("success");
                        // Cleared before success is checked, so a failed or empty response leaves
                        // no hotels.
                        hotels.clear();

                        if (success.equals("1")) {
                            // The server's own item count. It is stored below as AddToCartValue,
                            // in place of the local itemCount.
                            int product_count = jsonObject.getInt("Product_Count");

                            JSONArray hotelList = jsonObject.getJSONArray("hotelarray");

                            for (int k = 0; k < hotelList.length(); k++) {

                                JSONObject jobj = hotelList.getJSONObject(k);
                                Hotel2 hotel = new Hotel2();
                                hotel.setHotelId(jobj.getString("HotelID"));
                                hotel.setHotelName(jobj.getString("HotelName"));
                                // getString on an array field returns its JSON text. HotelAdapter
                                // parses that text again for each hotel row.
                                hotel.setProductList(jobj.getString("ProductList"));

                                // These nested loops only add up prices. The products and extras
                                // themselves stay in the JSON text kept on the hotel.
                                JSONArray jsonArray = jobj.getJSONArray("ProductList");
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    double price = jsonObject2.getDouble("ProductPrice");
                                    double quantity = jsonObject2.getDouble("ProductQuantity");
                                    JSONArray jsonArray2 = jsonObject2.getJSONArray("SubProductList");
                                    for (int j=0; j<jsonArray2.length(); j++){
                                        JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                                        double subPrice = jsonObject1.getDouble("ProductPrice");
                                        double subQuantity = jsonObject1.getDouble("ProductQuantity");
                                        double subFinalPrice = subPrice * subQuantity;

                                        Log.e("Befor Add Subprice",""+subTotal);
                                        subTotal = subTotal + subFinalPrice;
                                        Log.e("After Add Subprice",""+subTotal);

                                    }
                                    Log.e("Befor Add price",""+productTotal);
                                    productTotal = productTotal + price*quantity;
                                    Log.e("After Add price",""+productTotal);
                                    itemCount++;
                                }

                                hotels.add(hotel);
                            }

                            // A new adapter is built on each load, which rebuilds every hotel row
                            // and its nested product list.
                            HotelAdapter cartadapter = new HotelAdapter(Cart_Main_Activity.this,hotels);
                            cartList.setAdapter(cartadapter);

                            totalPrice = 0.0;
                            // Recomputed from scratch, which discards any step changes made by
                            // updateTotal since the last load.
                            totalPrice = subTotal + productTotal;
                            // Rounded half-even to two places for display and storage: 12.0
                            // becomes "12.00".
                            BigDecimal rounded = new BigDecimal(totalPrice).
                                    setScale(2, BigDecimal.ROUND_HALF_EVEN);
                            priceText.setText("Total: \u20AC" + rounded);
                            SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
                            addtocardvalue.putInt("AddToCartValue", product_count);
                            addtocardvalue.putString("finalpriceaddtocart", String.valueOf(rounded));
                            // commit() writes synchronously, so a screen opened next reads the new
                            // total and count.
                            addtocardvalue.commit();

                        } else {
                            // Taken for any success value other than "1". The list is hidden, and
                            // zero is stored for both the count and the total ("0.00").
                            totalPrice = 0.0;
                            cartList.setVisibility(View.GONE);

                            BigDecimal rounded = new BigDecimal(totalPrice).
                                    setScale(2, BigDecimal.ROUND_HALF_EVEN);
                            priceText.setText("Total: \u20AC" + rounded);
                            SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
                            addtocardvalue.putInt("AddToCartValue", 0);
                            addtocardvalue.putString("finalpriceaddtocart", String.valueOf(rounded));
                            addtocardvalue.commit();


                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. The displayed total and stored preferences
                    // keep their previous values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // On a network error only a toast is shown. totalPrice keeps its old value,
                // although productTotal and subTotal were already zeroed.
                Toast.makeText(Cart_Main_Activity.this, "something wrong" + error, Toast.LENGTH_LONG).show();

            }
        });

    }
    /**
     * Moves totalPrice by one amount without reloading. price must be a numeric string, or
     * parseDouble throws. Example: a total of 12.00 with "plus" and "4.50" becomes 16.50 and is
     * stored as "16.50". Any action other than "plus" or "minus" changes nothing. The stored item
     * count is never touched.
     */
    private void updateTotal(String price,String action) {

        if(action.equals("plus")){

            totalPrice = totalPrice + Double.parseDouble(price);
            BigDecimal rounded = new BigDecimal(totalPrice).
                    setScale(2, BigDecimal.ROUND_HALF_EVEN);
            priceText.setText("Total: \u20AC" + rounded);
            SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
            addtocardvalue.putString("finalpriceaddtocart", String.valueOf(rounded));
            addtocardvalue.commit();

        }else if(action.equals("minus")){

            totalPrice = totalPrice - Double.parseDouble(price);
            BigDecimal rounded = new BigDecimal(totalPrice).
                    setScale(2, BigDecimal.ROUND_HALF_EVEN);
            priceText.setText("Total: \u20AC" + rounded);
            SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
            addtocardvalue.putString("finalpriceaddtocart", String.valueOf(rounded));
            addtocardvalue.commit();
        }
    }
    /**
     * Sends the new absolute quantity, not a change, for a main line ("main") or an extra ("sub").
     * Callers update the row and the total before the request goes out. Nothing here undoes those
     * changes when the server answers with a failure, which only shows the server's message.
     */
    private void updateQuantity(String update_id,String type,String quan) {

        // Not cancelable, so the user stays blocked until one of the callbacks below dismisses it.
        final ProgressDialog pgrDialog = ProgressDialog.show(Cart_Main_Activity.this, "", "Loading.....", false, false);
        ApiRequester rq = new ApiRequester();
        Map<String, String> params = new HashMap<>();
        params.put("Update_id", update_id);
        params.put("Type", type);
        params.put("Quantity", quan);
        Log.e("Quantity",""+quan);
        rq.sendRequest(Request.Method.POST, ApiConstants.UPDATE_QUANTITY_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {

                Log.d("response", result);
                // An extra's change is reloaded only once the server has it; a reload sent beside
                // the update could answer first, with the old quantity.
                if (type.equals("sub")) {
                    loadCart(customerId);
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");

                    // Dismissed on every path, including the JSON error path and onError, so the
                    // screen is never left blocked.
                    pgrDialog.dismiss();
                    // Nothing to do on success, because the row and total already show the new
                    // quantity.
                    if (success.equals("1")) {


                    } else {
                        Toast.makeText(Cart_Main_Activity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pgrDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                pgrDialog.dismiss();
                Toast.makeText(Cart_Main_Activity.this, "something wrong" + error, Toast.LENGTH_LONG).show();

            }
        });

    }
    // Resizes the list so that all rows are shown inside a scrolling parent.
    public static boolean setListViewHeight(ListView listView) {
        // Stays false only when the list has no adapter yet.
        boolean done = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            View view = null;
            // Each row is inflated fresh with a null convertView and measured with a width of at
            // most 500dp and no height limit. Example: three rows 80px high, a 2px divider and
            // 10px of padding give a height of 240 + 4 + 10 = 254px.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                view = listAdapter.getView(i, null, listView);

                view.measure(View.MeasureSpec.makeMeasureSpec((int)(500 * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += view.getMeasuredHeight();

            }
            // Dividers lie only between rows, so there are count − 1 of them. HotelAdapter calls
            // this only when the list has at least one item.
            int totalDividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + totalDividersHeight + totalPadding;

            listView.setLayoutParams(params);
            listView.requestLayout();
            done = true;
        }
        return done;
    }
    /**
     * Builds the offline cart from the database into the same hotelarray JSON the server returns,
     * so the same Hotel2 and HotelAdapter path draws it. Runs synchronously on the calling thread,
     * and the offline row handlers call it after each change to recompute the total.
     */
    private void loadLocalCart() {
        hotels.clear();
        productTotal = 0.0;
        subTotal = 0.0;
        // itemCount is counted afresh on every reload, as the badge count
        itemCount = 0;
        try {
            productTotal = 0.0;
            subTotal = 0.0;

            JSONObject jsonObject = new JSONObject();
            JSONArray hotelArray = new JSONArray();
            // Only the hotel id and name are read from each hotel entry. The products are then
            // queried per hotel.
            for (CartItem item : dbHelper.getCartHotels()) {
                JSONObject obj = new JSONObject();
                String hotelName,delete_id,product_id,product_image,product_name,product_price,product_quantity,hotel_id;
                hotel_id = item.getHotelId();
                List<CartItem> itemList = dbHelper.getCartItemsByHotel(hotel_id);
                JSONArray jsonArray = new JSONArray();
                for(CartItem i : itemList){

                    delete_id = i.getId(); product_id= i.getItemId(); product_image= i.getItemImage();
                    product_name= i.getName(); product_price= i.getPrice(); product_quantity = i.getQuantity();
                    JSONObject mobj = new JSONObject();
                    // The local row id must be numeric. A NumberFormatException here is not caught
                    // by the JSONException handler below.
                    List<CartItem> subItemList = dbHelper.getSubProducts(Integer.parseInt(delete_id));
                    JSONArray jsonArray1 = new JSONArray();
                    for (CartItem j : subItemList){

                        String sub_product_name,sub_product_price,sub_quantity,sub_deleteId;
                        sub_product_name = j.getSubProductName();
                        sub_product_price = j.getSubProductPrice();

                        sub_quantity = j.getSubProductQuantity();
                        sub_deleteId = j.getSubProductId();
                        // This overwrites the line above, so the sub-sub id is the value written
                        // to both Delete_id and subcat_id. SubItemAdapter's online and offline ids
                        // are therefore the same value in offline mode.
                        sub_deleteId = j.getSubProductSubId();
                        hotelName = j.getHotelName();
                        // Prices and quantities are stored as strings and parsed here. A
                        // non-numeric value throws NumberFormatException.
                        double subPrice = Double.parseDouble(sub_product_price);
                        double subQuantity = Double.parseDouble(sub_quantity);
                        double subFinalPrice = subPrice * subQuantity;

                        subTotal = subTotal + subFinalPrice;
                        JSONObject jobj = new JSONObject();
                        jobj.put("Delete_id", sub_deleteId);
                        jobj.put("subcat_id", sub_deleteId);
                        jobj.put("ProductImage", product_image);
                        jobj.put("ProductName", sub_product_name);
                        jobj.put("ProductPrice", sub_product_price);
                        jobj.put("ProductQuantity", sub_quantity);
                        jsonArray1.put(jobj);
                    }
                    double price = Double.parseDouble(product_price);
                    double quantity = Double.parseDouble(product_quantity);
                    productTotal = productTotal + price*quantity;


                    // Delete_id gets the item id and ProductId gets the local row id.
                    // CartItemAdapter's offline handlers use the ProductId value, which is the
                    // same id used above to look up the line's extras.
                    mobj.put("Delete_id", product_id);
                    mobj.put("ProductId", delete_id);
                    mobj.put("ProductImage", product_image);
                    mobj.put("ProductName", product_name);
                    mobj.put("ProductPrice", product_price);
                    mobj.put("ProductQuantity", product_quantity);
                    mobj.put("SubProductList", jsonArray1);
                    jsonArray.put(mobj);
                    // Counts lines, not units: two lines of quantity 3 give an itemCount of 2.
                    itemCount++;
                }

                obj.put("HotelID", item.getHotelId());
                obj.put("HotelName", item.getHotelName());
                obj.put("ProductList", jsonArray);
                hotelArray.put(obj);
            }
            jsonObject.put("hotelarray", hotelArray);

            Log.e("Final Array",""+jsonObject);

            // The built object is read back the same way as a server response, so each hotel
            // stores its ProductList as JSON text.
            JSONArray hotelList = jsonObject.getJSONArray("hotelarray");

            for (int k = 0; k < hotelList.length(); k++) {

                JSONObject jobj = hotelList.getJSONObject(k);
                Hotel2 hotel = new Hotel2();
                hotel.setHotelId(jobj.getString("HotelID"));
                hotel.setHotelName(jobj.getString("HotelName"));
                hotel.setProductList(jobj.getString("ProductList"));
                hotels.add(hotel);
            }
            HotelAdapter cartadapter = new HotelAdapter(Cart_Main_Activity.this,hotels);
            cartList.setAdapter(cartadapter);

            totalPrice = 0.0;
            totalPrice = subTotal + productTotal;
            BigDecimal rounded = new BigDecimal(totalPrice).
                    setScale(2, BigDecimal.ROUND_HALF_EVEN);
            priceText.setText("Total: \u20AC" + rounded);
            SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
            // Offline, the stored count is this local line count.
            addtocardvalue.putInt("AddToCartValue", itemCount);
            addtocardvalue.putString("finalpriceaddtocart", String.valueOf(rounded));
            addtocardvalue.commit();

        }catch (JSONException e){
            // Only JSON errors are caught here. Number-parsing errors from the database values
            // propagate to the caller.
            e.printStackTrace();
        }
    }
    /**
     * Removes a main line ("main") or an extra ("sub") on the server. The cart is reloaded in
     * onSuccess whatever the success flag says, and no local list is changed here.
     */
    private void removeItem(String delete_id, final String type, String userid) {
        final ProgressDialog pgrDialog = ProgressDialog.show(Cart_Main_Activity.this, "", "Loading.....", false, false);
        ApiRequester rq = new ApiRequester();
        Map<String, String> params = new HashMap<>();
        params.put("Delete_id", delete_id);
        params.put("Type", type);
        params.put("User_id", userid);

        rq.sendRequest(Request.Method.POST, ApiConstants.DELETE_CART_ITEM_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("response", result);
                // The cart is reloaded once the server has removed the line.
                loadCart(customerId);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");
                    pgrDialog.dismiss();
                    if (success.equals("1")) {

                        // Only main-line removals store the returned Product_Count. Removing an
                        // extra leaves the stored count to the reload.
                        if (type.equals("main")) {
                            int product_count = jsonObject.getInt("Product_Count");
                            SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
                            addtocardvalue.putInt("AddToCartValue", product_count);
                            addtocardvalue.commit();
                        }


                    } else {
                        // A failed removal shows the server's message. The reload already started
                        // above still refreshes the list.
                        Toast.makeText(Cart_Main_Activity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pgrDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                pgrDialog.dismiss();
                Toast.makeText(Cart_Main_Activity.this, "something wrong" + error, Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
	public void onClick(View v) {

        // The stored total is the current totalPrice, including any step changes made since the
        // last load. Only the next screen differs by login state.
        if (v == paymentButton) {
            // islogin is "OFF" until the user logs in.
            if (loginState.equals("ON")) {
                SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
                // The total is stored rounded to two places, as the load methods store it: 10.5
                // is stored as "10.50".
                addtocardvalue.putString("finalpriceaddtocart", String.valueOf(new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                addtocardvalue.commit();
                Intent intent = new Intent(getApplicationContext(), delivery_address_activity.class);
                startActivity(intent);

            } else if (loginState.equals("OFF")) {
                SharedPreferences.Editor addtocardvalue = PreferenceManager.getDefaultSharedPreferences(Cart_Main_Activity.this).edit();
                addtocardvalue.putString("finalpriceaddtocart", String.valueOf(new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                addtocardvalue.commit();
                Intent intent = new Intent(getApplicationContext(), ShoppingafterMainActivity.class);
                startActivity(intent);
            }

        } else if (v == addCheckButton) {
            // The add and close buttons both only finish this screen.
            finish();
        } else if (v == closeImage) {
            finish();
        }


	}
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cart_view_layout);

        // Get the Share Preference ............................
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // islogin is "OFF" until the user logs in (MyApp stores it), so one cart is loaded.
        loginState = preferences.getString("islogin", "");

        initViews();

        // With a value other than "ON" or "OFF", neither load runs: the list stays empty and
        // priceText keeps its layout text.
        if (loginState.equals("ON")) {
            // The stored customer id defaults to an empty string, which is sent as User_id
            // unchanged.
            customerId = preferences.getString("Customer_RegisteredId", "");
            loadCart(customerId);
        } else if (loginState.equals("OFF")) {
            loadLocalCart();
        }
    }
	
	/**
	 * One row per hotel. Each row holds a nested ListView of that hotel's products, resized to
	 * show all of them.
	 */
	public class HotelAdapter extends BaseAdapter {

        Hotel2 currentHotel;
        SQLiteDatabase db;
        Context context;
        /**
         * The empty list from the initializer is replaced by the caller's list in the constructor.
         */
        private ArrayList<Hotel2> hotels = new ArrayList<>();
		public HotelAdapter(Context cartActivity,ArrayList<Hotel2> hotels) 
		{
		    this.context = cartActivity;
		    this.hotels = hotels;
		}

		@Override
		public int getCount() {
			return hotels.size();
		}

        public Hotel2 getHotel(int position){
            return hotels.get(position);
        }

		@Override
		public Object getItem(int arg0) {
			return getHotel(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0. Rows are found by position only.
			return 0;
		}

		@Override
		public View getView( final int position, View arg1, ViewGroup arg2) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view is inflated on every call and arg1 is ignored, so each call rebuilds the
			// nested list from the JSON text.
			View item_view = inflater.inflate(R.layout.raw_ex, arg2, false);
            // Overwritten on each row build, so it refers to this row only while this call runs.
            currentHotel = hotels.get(position);
            db = (new RestaurantDatabaseHelper(context)).getWritableDatabase();

            TextView hotelName = (TextView)item_view.findViewById(R.id.txt_hotelName);
            ListView hotelItems = (ListView)item_view.findViewById(R.id.list_hotelitems);

            ArrayList<CartItem> localHotelItems = new ArrayList<>();


            // Wraps the stored array text so it can be read with getJSONArray. Example: "[{...}]"
            // becomes {"ProductList":[{...}]}.
            String itemsString = "{\"ProductList\":"+currentHotel.getProductList()+"}";

            try {
                //Create a JSONObject with your response result
                JSONObject jobj = new JSONObject(itemsString);
                Log.d("toooooopics", String.valueOf(jobj));

                //Now call getJSONArray with the variable jobj
                JSONArray jsonarray = jobj.getJSONArray("ProductList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject obj = jsonarray.getJSONObject(i);
                    CartItem ci = new CartItem();
                    // Each key must be present. A missing key throws, and the catch then skips the
                    // adapter setup, leaving the row with no items and no name.
                    ci.setDeleteId(obj.getString("Delete_id"));
                    ci.setProductId(obj.getString("ProductId"));
                    ci.setProductImage(obj.getString("ProductImage"));
                    ci.setProductName(obj.getString("ProductName"));
                    ci.setProductPrice(obj.getString("ProductPrice"));
                    ci.setProductQuantity(obj.getString("ProductQuantity"));
                    // The extras are kept as JSON text and parsed only when the extras dialog
                    // opens.
                    ci.setSubProductList(obj.getString("SubProductList"));

                    localHotelItems.add(ci);
                }

                // A hotel with an empty product list shows neither its name nor any items.
                if(localHotelItems.size() != 0){
                    hotelItems.setAdapter(new CartItemAdapter(Cart_Main_Activity.this,localHotelItems));
                    // Needed because this list sits inside a row of the outer list, where it would
                    // not otherwise grow to fit all its items.
                    setListViewHeight(hotelItems);

                    hotelName.setText("Hotel Name: "+currentHotel.getHotelName());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // nothing in the row uses it
            db.close();
            return item_view;
        }
    }
	
	/**
	 * Builds one row per cart item. Online actions use the id set from Delete_id, and offline
	 * actions use the id set from ProductId.
	 */
	public class CartItemAdapter extends BaseAdapter {


        Context context;
        /**
         * Reassigned when each row is built. The handlers re-read items.get(position) before using
         * it, because by click time it points at the last row built.
         */
        CartItem currentItem;
        private ArrayList<CartItem> items = new ArrayList<CartItem>();
        /**
         * One connection shared by all rows of this adapter. The offline remove handler uses the
         * connection opened by the most recent row build.
         */
        SQLiteDatabase db;
		public CartItemAdapter(Context cartActivity,ArrayList<CartItem> items) 
		{
		    this.context = cartActivity;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

        public CartItem getCartItem(int position){
            return items.get(position);
        }

		@Override
		public Object getItem(int arg0) {
			return getCartItem(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView( final int position, View arg1, ViewGroup arg2) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item_view = inflater.inflate(R.layout.cart_item, arg2, false);
            currentItem = items.get(position);
            // the rows' handlers use the newest connection, so the one before it is closed
            if (db != null) {
                db.close();
            }
            db = (new RestaurantDatabaseHelper(context)).getWritableDatabase();

            TextView productName = (TextView) item_view.findViewById(R.id.Cart_Name);
            TextView productPrice = (TextView) item_view.findViewById(R.id.Cart_Price);
            TextView extraItem = (TextView) item_view.findViewById(R.id.txt_ViewExtraItem);
            final TextView productQuantity = (TextView) item_view.findViewById(R.id.quantity);
            ImageView plus = (ImageView) item_view.findViewById(R.id.plus_cart);
            ImageView minus = (ImageView) item_view.findViewById(R.id.minus_cart);
            LinearLayout extraLayout = (LinearLayout) item_view.findViewById(R.id.lin_ViewExtraItem);
            ImageView remove = (ImageView) item_view.findViewById(R.id.remove_cart);

            productName.setText(currentItem.getProductName());

            productPrice.setText("\u20AC"+currentItem.getProductPrice());

            // Shows the quantity as stored text. The plus and minus handlers read the quantity
            // back from this view, not from the item.
            productQuantity.setText(currentItem.getQuantity());

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentItem = items.get(position);
                    String quantity = productQuantity.getText().toString();
                    // The quantity is parsed as a double and truncated before adding one: "2"
                    // gives 3. The minus handler uses Integer.parseInt instead, so there the text
                    // must be a plain integer.
                    double currentQuantity = Double.valueOf(quantity);
                    int plusQuantity = (int) currentQuantity;
                    plusQuantity++;
                    Log.e("plus Addtocart",""+plusQuantity);
                    if (loginState.equals("ON")) {

                        String update_id = currentItem.getDeleteId();
                        // Online, the server is sent the new absolute quantity, while the row text
                        // and the item are updated at once without waiting for the reply.
                        updateQuantity(update_id,"main",String.valueOf(plusQuantity));
                        productQuantity.setText(String.valueOf(plusQuantity));
                        currentItem.setProductQuantity(String.valueOf(plusQuantity));
                        // Rebuilds the rows of this nested list from items, which now hold the new
                        // quantity.
                        notifyDataSetChanged();
                    } else if (loginState.equals("OFF")) {

                        String delete_id = currentItem.getProductId();

                        // Offline, the quantity is written straight to the database, keyed by the
                        // local row id taken from ProductId.
                        dbHelper.updateCartQuantity(String.valueOf(plusQuantity), delete_id);
                        productQuantity.setText(String.valueOf(plusQuantity));
                        currentItem.setProductQuantity(String.valueOf(plusQuantity));
                        notifyDataSetChanged();
                    }

                    // In both modes the total rises by one unit price: a total of 12.00 with a
                    // 4.50 line becomes 16.50. Extras on the line do not scale with it.
                    String price = currentItem.getProductPrice();
                    updateTotal(price,"plus");

                }
            });

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String quantity = productQuantity.getText().toString();
                    // The quantity never goes below 1 here. A line is dropped only with the remove
                    // button.
                    if(quantity.equals("1")){
                        Toast.makeText(context,"Only 1 product left",Toast.LENGTH_SHORT).show();
                    }else{
                        int minusQuantity = Integer.parseInt(quantity) -1;
                        Log.e("minus Addtocart",""+minusQuantity);
                        if (loginState.equals("ON")) {
                            currentItem = items.get(position);
                            String update_id = currentItem.getDeleteId();
                            updateQuantity(update_id,"main",String.valueOf(minusQuantity));
                            productQuantity.setText(String.valueOf(minusQuantity));
                            currentItem.setProductQuantity(String.valueOf(minusQuantity));
                            notifyDataSetChanged();


                        } else if (loginState.equals("OFF")) {
                            currentItem = items.get(position);
                            String delete_id = currentItem.getProductId();
                            dbHelper.updateCartQuantity(String.valueOf(minusQuantity), delete_id);
                            productQuantity.setText(String.valueOf(minusQuantity));
                            currentItem.setProductQuantity(String.valueOf(minusQuantity));
                            notifyDataSetChanged();

                        }

                        // One unit price is subtracted: a total of 16.50 with a 4.50 line falls
                        // back to 12.00.
                        String price = currentItem.getProductPrice();
                        updateTotal(price,"minus");
                    }

                }
            });

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentItem = items.get(position);

                    // Online removal changes no local state. removeItem reloads the cart once the
                    // server answers.
                    if (loginState.equals("ON")) {
                        String deletId = currentItem.getDeleteId();
                        String userId = preferences.getString("Customer_RegisteredId", "");
                        removeItem(deletId, "main", userId);


                    } else if (loginState.equals("OFF")) {
                        String deleteId = currentItem.getProductId();
                        // Offline, the main row is deleted, then its extras are looked up by the
                        // same row id and deleted by sub id, and the whole cart is reloaded, which
                        // also recomputes the total.
                        dbHelper.removeCartItem(deleteId);
                        notifyDataSetChanged();
                        RestaurantDatabaseHelper dbHelper1 = new RestaurantDatabaseHelper(context);
                        List<CartItem> subItemList = dbHelper1.getSubProducts(Integer.parseInt(currentItem.getProductId()));
                        for (CartItem j : subItemList){

                            String sub_deleteId;
                            sub_deleteId = j.getSubProductSubId();
                            String whereClause = "SubProductSubID"+" = ?";
                            String whereArgs [] = {sub_deleteId};
                            // Deletes each extra from the SubAddProduct table through the
                            // connection opened by the latest row build.
                            db.delete("SubAddProduct",whereClause,whereArgs);
                        }

                        loadLocalCart();
                    }
                }
            });


            extraItem.setText("View ExtraItem");

            extraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentItem = items.get(position);
                    // Wraps the stored extras text the same way HotelAdapter wraps the product
                    // list, so getJSONArray can read it.
                    String dynamicData = "{\"SubProductList\":"+currentItem.getSubProducts()+"}";
                    ArrayList<SubItem2> itemlist = new ArrayList<SubItem2>();
                    try {

                        //Create a JSONObject with your response result
                        JSONObject jobj = new JSONObject(dynamicData);
                        Log.d("toooooopics", String.valueOf(jobj));

                        //Now call getJSONArray with the variable jobj
                        JSONArray jsonarray = jobj.getJSONArray("SubProductList");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            SubItem2 subItem = new SubItem2();
                            // Server and local data both supply these six keys. A missing key ends
                            // parsing, and only the extras read before it are kept.
                            subItem.setDeleteId(obj.getString("Delete_id"));
                            subItem.setSubcatId(obj.getString("subcat_id"));
                            subItem.setProductImage(obj.getString("ProductImage"));
                            subItem.setProductName(obj.getString("ProductName"));
                            subItem.setProductPrice(obj.getString("ProductPrice"));
                            subItem.setProductQuantity(obj.getString("ProductQuantity"));

                            itemlist.add(subItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty list, including one cut short by a parse error at its first entry,
                    // shows a toast instead of the dialog.
                    if(itemlist.size() == 0){
                        Toast.makeText(context,"No extra item added.....",Toast.LENGTH_SHORT).show();
                    }else{
                        // Offline, the id passed here is the local row id, because loadLocalCart
                        // put that id under ProductId.
                        new SubListDialog().show(Cart_Main_Activity.this,currentItem.getProductId(),itemlist);
                    }


                }
            });




            return item_view;
        }


	}

    /**
     * Opens a dialog listing one line's extras with their own total. Opening it points the
     * activity's subList and subPriceText fields at this dialog, which is how SubItemAdapter's
     * handlers reach its total.
     */
    public class SubListDialog {

        public void show(Activity activity, String sub_product_id,
                                 ArrayList<SubItem2> subItemList) {
            final Dialog dialog = new Dialog(Cart_Main_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps are ignored, so only the cancel button closes the
            // dialog.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_sublist);

            /* Initialization of all components */
            subList = (ListView) dialog.findViewById(R.id.list_SubItemDisplay);
            subPriceText = (TextView) dialog.findViewById(R.id.txt_showprice_sub);
            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);


            // Recomputed from the given list on each opening. Example: extras 1.00 × 3 and 0.50 ×
            // 2 give 4.00, shown as "Total: €4.00".
            dialogTotal=0.0;

            for (int i = 0; i < subItemList.size(); i++) {

                SubItem2 subItem = subItemList.get(i);
                String _price = subItem.getProductPrice();
                String _quantity = subItem.getProductQuantity();

                double subPrice = Double.parseDouble(_price);
                double subQuantity = Double.parseDouble(_quantity);
                double sub_total;
                sub_total = subPrice * subQuantity;
                dialogTotal = sub_total + dialogTotal;
            }

            BigDecimal rounded = new BigDecimal(dialogTotal).
                    setScale(2, BigDecimal.ROUND_HALF_EVEN);
            subPriceText.setText("Total: \u20AC" + rounded);

            // The list shown is the same object the adapter's remove handler changes.
            SubItemAdapter adapter = new SubItemAdapter(Cart_Main_Activity.this, subItemList,sub_product_id);
            subList.setAdapter(adapter);

            /* Click Events of all the button */

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        }

    }

    /**
     * Rows for the extras of one cart item. Online actions use the id from Delete_id, and offline
     * actions use the id from subcat_id.
     */
    public class SubItemAdapter extends BaseAdapter {


        Context context;
        SubItem2 currentSubItem;
        /**
         * The caller's list is shared, so a removal here also removes the extra from the list the
         * dialog was opened with.
         */
        private ArrayList<SubItem2> items = new ArrayList<SubItem2>();
        private String productId;

        public SubItemAdapter(Context cartActivity,ArrayList<SubItem2> items,String product) {
            this.context = cartActivity;
            this.items = items;
            this.productId = product;
        }

        public SubItem2 getSubItem(int position){
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getSubItem(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView( final int position, View arg1, ViewGroup arg2)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item_view = inflater.inflate(R.layout.dialog_addtocardsubtiemdisplay, arg2, false);
            // Overwritten on each row build. Each handler re-reads the item for its own position
            // before changing it.
            currentSubItem = items.get(position);

            TextView productName = (TextView) item_view.findViewById(R.id.Cart_Name_sub);
            TextView productPrice = (TextView) item_view.findViewById(R.id.Cart_Price_sub);
            final TextView productQuantity = (TextView) item_view.findViewById(R.id.quantity_sub);
            ImageView plus = (ImageView) item_view.findViewById(R.id.plus_cart_sub);
            ImageView minus = (ImageView) item_view.findViewById(R.id.minus_cart_sub);
            ImageView remove = (ImageView) item_view.findViewById(R.id.remove_cart_sub);

            productName.setText(currentSubItem.getProductName());
            productPrice.setText("\u20AC"+currentSubItem.getProductPrice());
            productQuantity.setText(currentSubItem.getProductQuantity());

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSubItem = items.get(position);
                    String quantity = productQuantity.getText().toString();
                    // Same truncate-then-add rule as the main rows: "3" gives 4.
                    double currentQuantity = Double.valueOf(quantity);
                    int plusQuantity = (int) currentQuantity;
                    plusQuantity++;
                    Log.e("plus Addtocart",""+plusQuantity);
                    if (loginState.equals("ON")) {

                        String update_id = currentSubItem.getDeleteId();
                        // Online, the "sub" type makes updateQuantity reload the whole cart after
                        // the server answers.
                        updateQuantity(update_id,"sub",String.valueOf(plusQuantity));
                        productQuantity.setText(String.valueOf(plusQuantity));
                        currentSubItem.setProductQuantity(String.valueOf(plusQuantity));
                        // The online reload follows the server's answer, and its response later
                        // overwrites totalPrice with the server-based sum.
                        notifyDataSetChanged();
                    } else if (loginState.equals("OFF")) {

                        // Offline, subcat_id holds the local sub-sub id that loadLocalCart wrote.
                        String delete_id = currentSubItem.getSubcatId();

                        dbHelper.updateSubProductQuantity(String.valueOf(plusQuantity), delete_id);
                        productQuantity.setText(String.valueOf(plusQuantity));
                        currentSubItem.setProductQuantity(String.valueOf(plusQuantity));
                        // Rebuilds the main list and its total from the database. This dialog's
                        // own list keeps its items, which are updated in place.
                        loadLocalCart();
                        notifyDataSetChanged();
                    }

                    String price = currentSubItem.getProductPrice();
                    // Offline, loadLocalCart has already counted the new quantity in the total.
                    if (loginState.equals("ON")) {
                        updateTotal(price,"plus");
                    }
                    // The dialog total rises by one unit price in both modes: 4.00 with a 1.00
                    // extra becomes 5.00.
                    dialogTotal = dialogTotal + Double.parseDouble(price);
                    BigDecimal rounded = new BigDecimal(dialogTotal).
                            setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    subPriceText.setText("Total: \u20AC" + rounded);

                }
            });

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String quantity = productQuantity.getText().toString();
                    // As with main lines, an extra never goes below 1 here. The remove button
                    // drops it.
                    if(quantity.equals("1")){
                        Toast.makeText(context,"Only 1 product left",Toast.LENGTH_SHORT).show();
                    }else{
                        int minusQuantity = Integer.parseInt(quantity) -1;
                        Log.e("minus Addtocart",""+minusQuantity);
                        if (loginState.equals("ON")) {
                            currentSubItem = items.get(position);
                            String update_id = currentSubItem.getDeleteId();
                            // Online, only the row text changes before the request. The item
                            // itself is updated after the branch.
                            updateQuantity(update_id,"sub",String.valueOf(minusQuantity));
                            productQuantity.setText(String.valueOf(minusQuantity));


                        } else if (loginState.equals("OFF")) {
                            currentSubItem = items.get(position);
                            String delete_id = currentSubItem.getSubcatId();
                            dbHelper.updateSubProductQuantity(String.valueOf(minusQuantity), delete_id);
                            productQuantity.setText(String.valueOf(minusQuantity));

                        }
                        // Set after either branch so that remove, which multiplies by this
                        // quantity, uses the lowered value.
                        currentSubItem.setProductQuantity(String.valueOf(minusQuantity));
                        // Offline, the local reload recomputes totalPrice from the database with
                        // the lower quantity; online, the server cart is reloaded once it answers.
                        if (loginState.equals("OFF")) {
                            loadLocalCart();
                        }

                        String price = currentSubItem.getProductPrice();
                        if (loginState.equals("ON")) {
                            updateTotal(price,"minus");
                        }
                        // The dialog total falls by one unit price: 5.00 with a 1.00 extra becomes
                        // 4.00.
                        dialogTotal = dialogTotal - Double.parseDouble(price);
                        BigDecimal rounded = new BigDecimal(dialogTotal).
                                setScale(2, BigDecimal.ROUND_HALF_EVEN);
                        subPriceText.setText("Total: \u20AC" + rounded);
                    }

                }
            });


            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSubItem = items.get(position);

                    if (loginState.equals("ON")) {
                        // Online, the server removal and the reload that follows run
                        // asynchronously, while the dialog and the total below change at once.
                        String deletId = currentSubItem.getDeleteId();
                        String userId = preferences.getString("Customer_RegisteredId", "");
                        removeItem(deletId, "sub", userId);


                    } else if (loginState.equals("OFF")) {
                        String deletId = currentSubItem.getDeleteId();
                        // Offline, the database row is removed by the id read from Delete_id,
                        // which loadLocalCart filled with the same id as subcat_id.
                        dbHelper.removeSubProduct(deletId);
                    }


                    String price = currentSubItem.getProductPrice();
                    String quantity = currentSubItem.getProductQuantity();

                    double dynamicPrice = Double.parseDouble(price);
                    double dynamicQuantity = Double.parseDouble(quantity);
                    // The whole line is removed, so price times quantity is taken off: 1.00 × 3
                    // takes 3.00 from both the dialog total and the cart total.
                    double pricetotal = dynamicPrice * dynamicQuantity;

                    dialogTotal = dialogTotal - pricetotal;
                    BigDecimal rounded = new BigDecimal(dialogTotal).
                            setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    subPriceText.setText("Total: \u20AC" + rounded);

                    // Applied in both modes. Offline, the loadLocalCart below recomputes the total
                    // from the database anyway. Online, the reload's response replaces it later.
                    updateTotal(String.valueOf(pricetotal), "minus");
                    // Later items move up one place. notifyDataSetChanged then rebuilds every row,
                    // so each handler gets the position that matches the shortened list.
                    items.remove(position);
                    if (loginState.equals("OFF")) {
                        loadLocalCart();
                    }
                    notifyDataSetChanged();
                }
            });




            return item_view;
        }


    }

}
