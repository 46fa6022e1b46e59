/*
 * Shows the items of one category, fetched from the server, as a list of cards, and keeps a
 * cart-count badge in step with a counter in shared preferences. onCreate wires the views, checks
 * connectivity, reads the category id from the launching intent and calls loadItems. The Volley
 * callback in loadItems fills the items list, attaches an ItemAdapter and sizes the list to all
 * its rows with ListViewHelper. Each card's getView sends its own request for that item's
 * sub-items, which fill the activity-wide subItems list, while SubItemAdapter rows toggle
 * selection and keep a running total plus the parallel selected lists. A Handler reposts a
 * one-second badge poll until onDestroy removes it.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.config.NetworkChecker;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.Item;
import com.norvovia.soft.restaurant.model.SubItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class card_main extends BaseActivity {


    /**
     * Tag for the Log and VolleyLog output of this activity and its request listeners.
     */
    private String logTag = card_main.class.getSimpleName();
    /**
     * Set from the "CategoryID" intent extra in onCreate, only on the online branch, just before
     * loadItems reads it.
     */
    String categoryId;
    /**
     * Holds the "success" field of the last item response; optString yields "" when the field is
     * absent, so only a literal "1" counts as success.
     */
    String success ;
    JSONArray itemList = null;
    JSONObject currentItem;
    /**
     * Filled by loadItems and shared by reference with ItemAdapter; loadItems only appends, so a
     * second successful load adds to the items already here.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    private NetworkChecker networkChecker;
    private Handler handler;
    Boolean isOnline = false;
    ListView itemListView;
    private TextView cartCountText,totalText ;
    ImageView orderIcon;
    TextView priceCartText;
    ItemAdapter itemAdapter;
    /**
     * Shared by every card row: each sub-item response clears and refills it, so it holds
     * whichever row's response arrived last.
     */
    private ArrayList<SubItem> subItems = new ArrayList<SubItem>();
    /**
     * Starts as "" so that neither the "1" nor the "0" branch runs before a sub-item response has
     * been parsed.
     */
    private String subSuccess="";

    /**
     * The four selected lists below are kept in step by SubItemAdapter clicks: a selection appends
     * one value to each, and a deselection removes one equal value from each.
     */
    ArrayList<String> cartItemNames = new ArrayList<String>();
    ArrayList<String> selectedNames = new ArrayList<String>();
    /**
     * selectedCategoryIds receives each selected sub-item's id, while selectedItemIds receives its
     * logo.
     */
    ArrayList<String> selectedCategoryIds = new ArrayList<String>();
    ArrayList<String> selectedItemIds = new ArrayList<String>();
    ArrayList<String> selectedPrices= new ArrayList<String>();
    private String pendingMessage= "";


    //alert dialog
    @SuppressWarnings("deprecation")
    private void showAlert(Context context,String title,String messege, Boolean status) {
        // Builds a one-button dialog on this activity; the OK listener is empty, so tapping it
        // just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(card_main.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(messege);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    //initialize components
    private void initViews() {
        // findViewById searches the layout set by setContentView, so onCreate must call this only
        // after that.
        orderIcon = (ImageView) findViewById(R.id.orderval);
        priceCartText = (TextView) findViewById(R.id.price_cart);
        cartCountText = (TextView) findViewById(R.id.txt_addtocartcount);


        // Tapping the order icon starts Cart_Main_Activity on top of this screen.
        orderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cart_Main_Activity.class);
                startActivity(intent);
            }
        });

    }

    //loading items from server
    private void loadItems() {
        // Not cancelable, so the user waits until the success or the error listener dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The category id travels in the URL query string; the override below names it too.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.ITEM_LIST_URL+"?CategoryId="+categoryId,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(logTag, response.toString());

                try {
                    // Parsing json object response
                    // response will be a json object
                    success = response.optString("success");
                    // ItemList is read only on "1"; each object must hold all seven keys, because
                    // getString throws for a missing key and the catch below ends the loop,
                    // keeping the items already added.
                    if(success.equals("1"))
                    {
                        itemList = response.getJSONArray("ItemList");
                        for (int i = 0; i < itemList.length(); i++) {
                            currentItem = itemList.getJSONObject(i);
                            Item item=new Item();
                            item.setItemId("" + currentItem.getString("ItemId"));
                            item.setHotelId("" + currentItem.getString("HotelId"));
                            item.setItemName("" + currentItem.getString("ItemName"));
                            item.setItemPrice("" + currentItem.getString("ItemPrice"));
                            item.setItemDescription("" + currentItem.getString("ItemDescription"));
                            item.setItemImage("" + currentItem.getString("ItemImage"));
                            item.setHotelName("" + currentItem.getString("HotelName"));
                            items.add(item);

                        }
                    }

                } catch (Exception e) {
                    // Any exception from parsing ends up here; the items added before it stay in
                    // the list.
                    System.out.print("ERROR: " + e.getMessage().toString());
                }
                pDialog.dismiss();
                // The dialog is already dismissed here; the list is attached only on "1",
                // otherwise a short "Record not found" toast appears.
                if(success.equals("1"))
                {
                    itemListView=(ListView)findViewById(R.id.itemlistview);
                    itemAdapter=new ItemAdapter(card_main.this, items);
                    itemListView.setAdapter(itemAdapter);
                    // Measuring every row calls ItemAdapter.getView once per item, so this step
                    // alone sends one sub-item request per item before the list is drawn.
                    ListViewHelper.setListViewHeight(itemListView);

                }
                else
                {
                    Toast.makeText(card_main.this,"Record not found...",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed and the error is only logged; the list
                // stays empty.
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CategoryId", categoryId);
                return params;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueueWithTag(req, "json_obj_req");
    }

    // sizes the list view to the full height of all its rows
    public static class ListViewHelper {
        /**
         * Sums the measured heights of all rows plus the dividers between them; for example, rows
         * of 120, 120 and 80 px with a 2 px divider give 320 + 2 × 2 = 324 px.
         */
        public static void setListViewHeight(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int count = listAdapter.getCount();
                int totalHeight = 0;

                // An UNSPECIFIED width spec lets each row report its natural height instead of a
                // height constrained by the list's width.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

                for (int index = 0; index < count; ++index) {
                    // A null convertView makes the adapter build a fresh row for each measurement.
                    View listItem = listAdapter.getView(index, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
            }
        }
    }

    //set menu response in list
    public class ItemAdapter extends BaseAdapter {

        /**
         * items is the same list the activity fills, so getCount reflects it directly.
         */
        private Context context;
        ArrayList<Item> items;
        LayoutInflater inflater;
        RestaurantDatabaseHelper databaseHelper = new RestaurantDatabaseHelper(context);
        RestaurantDatabaseHelper databaseHelper1 = new RestaurantDatabaseHelper(context);
        /**
         * Set on each add-button tap to the item at the tapped row's position.
         */
        Item selectedItem;




        public ItemAdapter(Context context, ArrayList<Item> items) {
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
            // Each call inflates cards_layout afresh, ignoring convertView, so each call also
            // sends a fresh sub-item request below.
            inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.cards_layout, parent, false);
            final Item item = items.get(position);
            final TextView itemName = (TextView) view.findViewById(R.id.itemname);
            final Button btnAdd = (Button)view.findViewById(R.id.price);
            final TextView description = (TextView) view.findViewById(R.id.description);
            final TextView itemPrice = (TextView) view.findViewById(R.id.txt_price);

            itemName.setText(""+item.getItemName());
            // The price text comes from getCartPrice, prefixed with the euro sign.
            itemPrice.setText("\u20AC" + "" + item.getCartPrice());
            description.setText("" + item.getItemDescription());


                // One POST per row; the item id travels in the URL query string, and the response
                // replaces the shared subItems list.
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                        ApiConstants.SUB_ITEM_LIST_URL+"?Itemid="+item.getItemId(),
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("sub item list*****", response.toString());

                        try {
                            // Parsing json object response
                            // response will be a json object
                            subSuccess = response.optString("success");
                            if (subSuccess.equals("1")) {
                                // Cleared before the refill, so an earlier row's sub-items are
                                // replaced rather than merged.
                                subItems.clear();

                                JSONArray SubitemList = response.getJSONArray("SubItemList");
                                for (int i = 0; i < SubitemList.length(); i++) {
                                    JSONObject menuList = SubitemList.getJSONObject(i);
                                    SubItem subitem=new SubItem();

                                    subitem.setSubItemId("" + menuList.getString("SubItemId"));
                                    subitem.setSubItemLogo("" + menuList.getString("SubItemLogo"));
                                    subitem.setSubItemName("" + menuList.getString("SubItemName"));
                                    subitem.setSubItemPrice("" + menuList.getString("SubItemPrice"));
                                    // Every sub-item starts unselected as "0"; SubItemAdapter
                                    // flips it between "0" and "1".
                                    subitem.setSelectionState("0");
                                    subItems.add(subitem);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed sub-item response shows its message in a long toast;
                            // subSuccess keeps the value read before the error.
                            Toast.makeText(card_main.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        if (subSuccess.equals("1")) {
                            // parseInt accepts only integer text, so a cart price such as "4.50"
                            // throws NumberFormatException here.
                            final Integer strPrice = Integer.parseInt(item.getCartPrice());
                            Log.e("display data", "111");
                            SubItemAdapter subItemAdapter = new SubItemAdapter(card_main.this, subItems);

                            Log.e("display data", "222");

                            Log.e("display data", "333");
                            Log.e("display data", "444");
                        }

                        else if(subSuccess.equals("0"))
                        {
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(logTag, "Error: " + error.getMessage());
                        // Any Volley error, whatever its kind, shows the no-connection toast.
                        Toast.makeText(card_main.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        return params;
                    }
                };

                // Adding request to request queue
                MyApp.getInstance().addToRequestQueueWithTag(req, "json_obj_req");





            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // The item is read again from the adapter's list at tap time, by the row
                    // position captured when the view was built.
                    selectedItem=items.get(position);
                    String itemId=selectedItem.getItemId();
                    String itemName=selectedItem.getItemName();
                    String itemDescription=selectedItem.getItemDescription();
                    String itemPrice=selectedItem.getItemPrice();
                    String cartPrice=selectedItem.getCartPrice();
                    String likes=selectedItem.getLikes();
                    String dislikes=selectedItem.getDislikes();
                    String paginginfo=selectedItem.getPagingInfo();
                    String name=selectedItem.getName();
                   EmptyMarker emptyMarker=new EmptyMarker();


                    // All four selected lists are cleared together, so they stay parallel, with
                    // all of them empty.
                    selectedNames.clear();
                    selectedCategoryIds.clear();
                    selectedItemIds.clear();
                    selectedPrices.clear();

                    Toast.makeText(card_main.this, "click", Toast.LENGTH_SHORT).show();


                }
            });
            return view;


        }
    }
    /**
     * Renders the sub-items with a selectable indicator; each instance keeps its own running total
     * of the selected prices.
     */
    public class SubItemAdapter extends BaseAdapter {

        private Context context;
        ArrayList<SubItem> subItems;
        SubItem sub;
        SQLiteDatabase database;
        LayoutInflater inflater;
        /**
         * Starts at 0 and changes only on row clicks; selecting prices 3 and 5 gives 8, and
         * deselecting the 3 brings it back to 5.
         */
        int total;



        public SubItemAdapter(Context context, ArrayList<SubItem> subItems) {
            this.context = context;
            this.subItems = subItems;

        }

        @Override
        public int getCount() {
            return subItems.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.raw_subitemlist, parent, false);
            // sub is overwritten on every row render, which is why the click handler reads the row
            // again by position.
            sub = subItems.get(position);
            final ImageView subItemLogo = (ImageView) view.findViewById(R.id.dialog_image);
            final TextView subItemName = (TextView) view.findViewById(R.id.Subitem_Name);
            final TextView subitemPrice = (TextView) view.findViewById(R.id.Subitem_price);
            final ImageView selectedImage = (ImageView) view.findViewById(R.id.unselected_cart);
            // Opens a writable database on every row render.
            database=new RestaurantDatabaseHelper(context).getWritableDatabase();
            Log.e("wellcome adapter", "111");

            subItemName.setText("" + sub.getSubItemName());
            subitemPrice.setText("\u20AC" + "" + sub.getSubItemPrice());
            // Glide loads the logo URL asynchronously into the row's image.
            Glide.with(context).load(sub.getSubItemLogo()).into(subItemLogo);
            // The state string decides the indicator; a value other than "0" or "1" leaves the
            // background as inflated.
            if (sub.getSelectionState().equals("0")) {
                selectedImage.setBackgroundResource(R.drawable.unround);
            } else if (sub.getSelectionState().equals("1")) {
                selectedImage.setBackgroundResource(R.drawable.roundfill);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Read again at click time because by then sub may point at whichever row
                        // was rendered last.
                        sub = subItems.get(position);
                        if (sub.getSelectionState().equals("0")) {
                            final String Strprice = sub.getSubItemPrice();

                            // The price must be integer text for parseInt; the total is shown in
                            // whole euros.
                            total += Integer.parseInt(Strprice);

                            // totalText is written on every toggle with the new running total.
                            totalText.setText("Total: " + "\u20AC" + total);

                            selectedImage.setBackgroundResource(R.drawable.roundfill);
                            selectedNames.add(sub.getSubItemName());
                            selectedItemIds.add(sub.getSubItemLogo());
                            selectedCategoryIds.add(sub.getSubItemId());
                            selectedPrices.add(sub.getSubItemPrice());
                            // Marking the sub-item "1" makes the next click on this row take the
                            // deselect branch.
                            sub.setSelectionState("1");

                        } else if (sub.getSelectionState().equals("1")) {
                            final String Strprice = sub.getSubItemPrice();
                            total -= Integer.parseInt(Strprice);
                            totalText.setText("Total: " + "\u20AC" + total);
                            selectedImage.setBackgroundResource(R.drawable.unround);
                            // ArrayList.remove(Object) drops the first equal entry, so with two
                            // sub-items of the same name one entry goes, not necessarily the one
                            // this row added.
                            selectedNames.remove(sub.getSubItemName());
                            selectedItemIds.remove(sub.getSubItemLogo());
                            selectedCategoryIds.remove(sub.getSubItemId());
                            selectedPrices.remove(sub.getSubItemPrice());
                            sub.setSelectionState("0");

                        }

                }
            });
            return view;

        }

    }
    public class EmptyMarker{
    }

    // The badge check reposts itself every second; it stops with the screen.
    @Override
    protected void onDestroy() {
        // A null token matches every pending callback and message, so the reposting badge poll is
        // removed along with anything else queued on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, whose findViewById calls search this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_card);
        initViews();
        RestaurantDatabaseHelper databaseHelper=new RestaurantDatabaseHelper(card_main.this);
        databaseHelper.getCartItems();
        networkChecker = new NetworkChecker(getApplicationContext());
        // When offline, only the alert is shown: the badge is not set up, categoryId stays unset
        // and loadItems is not called, though the poll below still starts.
        isOnline = networkChecker.isConnected();
        if (!isOnline) {
            showAlert(card_main.this, "Delion","You Don't have internet connection", false);
        } else {
            // "AddToCartValue" defaults to 0 when absent, and a count of 0 hides the badge.
            int cartCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("AddToCartValue", 0);
            if (cartCount == 0) {
                cartCountText.setVisibility(View.GONE);
            } else {
                cartCountText.setText(String.valueOf(cartCount));
            }
            categoryId=getIntent().getStringExtra("CategoryID");
            loadItems();
        }

        // The Handler is created on the main thread, so the runnable runs there, where views may
        // be changed.
        handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // For example, a stored count of 3 with badge text "2" sets the text to "3", while
                // a stored count of 0 hides the badge.
                int cartCount = PreferenceManager.getDefaultSharedPreferences(card_main.this).getInt("AddToCartValue", 0);
                if (cartCount == 0) {
                    cartCountText.setVisibility(View.GONE);
                } else {
                    // The badge text must hold digits here, since it is parsed for the comparison.
                    // The badge is made visible before the comparison, so a badge hidden at 0
                    // shows again when the count returns to the value still in its text.
                    cartCountText.setVisibility(View.VISIBLE);
                    if(cartCount != Integer.parseInt(cartCountText.getText().toString())) {
                        cartCountText.setText(String.valueOf(cartCount));
                    }
                }
                // Reposting from inside run() keeps the poll going until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        };

        // The first check runs one second after onCreate, and each run schedules the next one.
        handler.postDelayed(runnable, 1000);

    }
}
