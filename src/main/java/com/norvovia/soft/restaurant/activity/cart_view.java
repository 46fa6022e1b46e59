/*
 * Shows the shopping cart kept in the app's SQLite database and lets the user change it. onCreate
 * reads every cart row and its extra sub products through RestaurantDatabaseHelper, builds
 * CartItem2 rows for the ListView, and computes a grand total: each main item's price times its
 * quantity, plus the stored totals of all extras. CartAdapter draws each main item with delete,
 * plus and minus controls that write straight to the addtocart and SubAddProduct tables.
 * SubItemDialog and SubItemAdapter list one item's extras with the same controls. After each
 * change the handler re-reads the whole cart, recomputes the total, shows it in totalPriceView and
 * saves it to default SharedPreferences under finalpriceaddtocart. The inner classes overwrite the
 * activity's total fields and views, so the activity and its adapters share that state.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartHistory;
import com.norvovia.soft.restaurant.model.CartItem;
import com.norvovia.soft.restaurant.model.CartItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind the cart screen. Its fields are read and written both by onCreate and by the
 * click handlers of the inner adapter and dialog classes.
 */
public class cart_view extends Activity {
    ImageView closeButton;
    Button paymentButton, addCheckButton;
    ListView cartList;
    /**
     * The list handed to CartAdapter. The adapter keeps this same object, so a row it removes also
     * leaves this list.
     */
    ArrayList<CartItem2> cartItems = new ArrayList<>();
    /**
     * Built with the activity as context during field initialisation, which runs before onCreate.
     * The dialog uses it to re-read an item's extras.
     */
    RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(this);
    /**
     * Sum of price times quantity over the main cart rows. It is 0.0 from its initializer when
     * onCreate first adds to it, and each handler resets it to 0.0 before summing again.
     */
    double productTotal = 0.0;
    /**
     * Shared buffer for the extras of the item whose "View ExtraItem" was clicked. It is cleared
     * and refilled on each click, and SubItemAdapter holds the same object, so deleting an extra
     * in the dialog removes it here too.
     */
    ArrayList<CartHistory> subItems = new ArrayList<>();
    /**
     * totalPriceView is found by initViews. subTotalView is only assigned when SubItemDialog.show
     * runs, and the SubItemAdapter handlers then write the open dialog's total into it.
     */
    private TextView totalPriceView, subTotalView;
    private double grandTotal = 0.0;
    private TextView emptyView;
    /**
     * Set by SubItemDialog.show to the dialog's list. The local variables of the same name in
     * onCreate and the handlers shadow this field inside their methods.
     */
    private ListView subItemList;
    /**
     * Sum of the stored Total values of every extra of every cart row. It is the second half of
     * grandTotal.
     */
    double subItemTotal = 0.0;

    /*
    Sets up customised listview and gets total price of main products and extras
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_view_layout);
        closeButton = (ImageView) findViewById(R.id.closefirst);
        paymentButton = (Button) findViewById(R.id.paymentnext);
        addCheckButton = (Button) findViewById(R.id.addcheck);
        emptyView = (TextView) findViewById(R.id.txt_noitemadd);

        // Must run after setContentView and before the total is shown or the list is used;
        // cartList and totalPriceView are still null until then.
        initViews();

        // Each row's id is parsed with Integer.parseInt below to look up its extras, so an id that
        // is not a whole number throws NumberFormatException and the screen does not open.
        List<CartItem> itemList = database.getCartItems();
        subItemTotal = 0.0;
        for (CartItem item : itemList) {
            String itemId = item.getId();
            String itemName = item.getName();
            String itemDescription = item.getDescription();
            String itemTax = item.getTax();
            String itemMaxValue = item.getMaxValue();
            String itemPrice = item.getPrice();
            String serviceCharge = item.getServiceCharge();

            int cartItemId = Integer.parseInt(itemId);
            // The extras are fetched per cart row by that row's numeric id. Their getTotal strings
            // must parse as doubles, or Double.parseDouble throws.
            List<CartItem> subItemList = database.getSubProducts(cartItemId);
            for (CartItem subItem : subItemList) {
                String subItemTotalString = subItem.getTotal();
                double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                subItemTotal = subItemTotal + subItemTotalDouble;
            }
            // The main part of the total adds each cart row's price times its quantity. The sub
            // product part uses their stored Total values.
            productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
            // The quantity is not a constructor argument, so it is set on the object right after
            // it is built.
            CartItem2 cartItem2 = new CartItem2(itemId, itemName, itemDescription, itemTax, itemMaxValue, serviceCharge, itemPrice);
            cartItem2.setQuantity(item.getQuantity());
            cartItems.add(cartItem2);
        }
        grandTotal = 0.0;
        // Example: one row with price "4.50" and quantity "2", and extras whose totals are "1.00"
        // and "0.50". productTotal is 9.0, subItemTotal is 1.5, and the label reads "Total:
        // €10.5", because String.valueOf(double) does not pad to two decimals.
        grandTotal = subItemTotal + productTotal;
        totalPriceView.setText("Total: €" + String.valueOf(grandTotal));

        // Other screens can read these values. The total is saved as a string, and addtocartlength
        // is the number of cart rows, not the sum of their quantities: rows with quantities 3 and
        // 1 give "2". commit() writes synchronously before the code goes on.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("finalpriceaddtocart", grandTotal + "");
        editor.putString("addtocartlength", cartItems.size() + "");
        editor.commit();
        // With no rows, the empty message replaces the list and no adapter is set, so the list has
        // nothing to draw.
        if (cartItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            cartList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            CartAdapter cartAdapter = new CartAdapter(cart_view.this, cartItems);
            cartList.setAdapter(cartAdapter);
        }

        /*
        Continues to the delivery address screen when logged in, otherwise to ShoppingafterMainActivity
         */
        paymentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The default "" for a missing key matches neither branch below, so the click then
                // starts nothing.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                String isLogin = sharedPreferences.getString("islogin", "");
                // The app stores "OFF" for a user who has not logged in, so one of the two
                // branches is taken.
                if (isLogin.equals("ON")) {
                    Intent intent = new Intent(getApplicationContext(), delivery_address_activity.class);
                    startActivity(intent);
                } else if (isLogin.equals("OFF")) {
                    Intent intent = new Intent(getApplicationContext(), ShoppingafterMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Both this button and the close icon just finish the activity, which returns to the
        // screen that opened the cart.
        addCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Looks up the list and the grand total label. Each is used after this call, both in onCreate
     * and in every adapter handler that recomputes the total.
     */
    private void initViews() {
        cartList = (ListView) findViewById(R.id.cart_list);
        totalPriceView = (TextView) findViewById(R.id.txt_showprice);
    }




    /*
    Custom class to display main products added to basket
     */
    public class CartAdapter extends BaseAdapter {
        /**
         * Row adapter for the main cart items. selectedItem is one field shared by all rows:
         * getView sets it for binding, and each handler sets it again from its own captured
         * position before using it. db is one writable connection that every row's handlers share.
         */
        Context context;
        CartItem2 selectedItem;
        private ArrayList<CartItem2> items = new ArrayList<CartItem2>();
        SQLiteDatabase db;

        /**
         * items is stored by reference, so changes made here are seen by the activity's cartItems
         * and the other way round.
         */
        public CartAdapter(Context context, ArrayList<CartItem2> items) {
            this.context = context;
            this.items = items;
        }

        public CartItem2 getCartItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getCartItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row reports id 0, so the ListView gets no distinct ids from this adapter.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row view on each call. convertView is not used, so rows are rebuilt
            // from the layout each time.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.cart_item, parent, false);
            // This selectedItem is the one the name, price and quantity bindings below read once
            // the listeners are attached.
            selectedItem = items.get(position);
            RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
            // the rows' handlers use the newest connection, so the one before it is closed
            if (db != null) {
                db.close();
            }
            db = database.getWritableDatabase();

            TextView name = (TextView) itemView.findViewById(R.id.Cart_Name);
            TextView price = (TextView) itemView.findViewById(R.id.Cart_Price);
            final TextView viewExtraButton = (TextView) itemView.findViewById(R.id.txt_ViewExtraItem);
            final TextView quantity = (TextView) itemView.findViewById(R.id.quantity);
            ImageView quantityAdd = (ImageView) itemView.findViewById(R.id.plus_cart);
            ImageView quantityMinus = (ImageView) itemView.findViewById(R.id.minus_cart);
            ImageView delete = (ImageView) itemView.findViewById(R.id.remove_cart);

            delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The item is read before items.remove, so selectedItem still points to the
                    // deleted row when its id is parsed for the extras lookup.
                    selectedItem = items.get(position);
                    String itemId = selectedItem.getId();
                    // The whereClause argument is bound to "?", so the id string is passed as a
                    // value, not pasted into the SQL. Every addtocart row with that ItemId is
                    // deleted.
                    db.delete("addtocart", "ItemId = ?",
                            new String[]{itemId});
                    // An int argument picks the index overload of ArrayList.remove, so the row at
                    // this position is removed and later rows move up by one.
                    items.remove(position);
                    RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                    int dataId = Integer.parseInt(selectedItem.getId());

                    // The extras are looked up by the deleted item's id and removed one at a time
                    // by their SubProductSubID, so no orphaned extras stay in SubAddProduct.
                    List<CartItem> itemList = database.getSubProducts(dataId);
                    for (CartItem item : itemList) {
                        String subItemId = item.getSubProductSubId();
                        db.delete("SubAddProduct", "SubProductSubID = ?",
                                new String[]{subItemId});
                    }

                    List<CartItem> cartItemList = database.getCartItems();
                    if (cartItemList.size() == 0) {
                        // A null whereClause deletes every row of HotelIDStore. This only happens
                        // when the cart list read just above is empty.
                        db.delete("HotelIDStore", null, null);
                    }

                    // The totals are rebuilt from the database after the deletes, so the removed
                    // item and its extras drop out of both sums.
                    subItemTotal = 0.0;
                    productTotal = 0.0;
                    for (CartItem item : cartItemList) {
                        String itemId1 = item.getId();
                        String itemPrice = item.getPrice();

                        int cartItemId = Integer.parseInt(itemId1);
                        List<CartItem> subItemList = database.getSubProducts(cartItemId);
                        for (CartItem subItem : subItemList) {
                            String subItemTotalString = subItem.getTotal();
                            double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                            subItemTotal = subItemTotal + subItemTotalDouble;
                        }
                        productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
                    }
                    grandTotal = 0.0;
                    grandTotal = subItemTotal + productTotal;
                    totalPriceView.setText("Total: €" + String.valueOf(grandTotal));

                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    // AddToCartValue is saved as an int while the other two cart keys are strings,
                    // so readers must use getInt for it and getString for the others.
                    editor.putInt("AddToCartValue", cartItemList.size());
                    editor.commit();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                    SharedPreferences.Editor editor1 = sharedPreferences.edit();
                    editor1.putString("finalpriceaddtocart", grandTotal + "");
                    editor1.putString("addtocartlength", cartItemList.size() + "");
                    editor1.commit();
                    // Makes the ListView call getView again for the remaining rows, so each row
                    // binds again with its new position and the next selectedItem.
                    notifyDataSetChanged();

                }
            });

            name.setText(selectedItem.getName());

            price.setText("€" + selectedItem.getPrice());
            quantity.setText(selectedItem.getQuantity());
            viewExtraButton.setText("View ExtraItem");

            // Loads the extras of this row's item into the shared subItems list and opens the
            // dialog. With no extras it shows a toast instead.
            viewExtraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = items.get(position);
                    int dataId = Integer.parseInt(selectedItem.getId());
                    RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                    subItems.clear();
                    List<CartItem> subItemList = database.getSubProducts(dataId);
                    for (CartItem subItem : subItemList) {
                        String subItemName = subItem.getSubProductName();
                        String subItemPrice = subItem.getSubProductPrice();
                        String subItemDescription = subItem.getSubProductDescription();
                        String subItemTotal = subItem.getTotal();
                        String id = subItem.getSubProductSubId();
                        String subQuentity = subItem.getQuantity();
                        // CartHistory takes, in order: name, price, description, total, sub
                        // product id and quantity. SubItemAdapter later reads the id back with
                        // getSubProductId for its updates and deletes.
                        CartHistory subCartItem = new CartHistory(subItemName, subItemPrice, subItemDescription, subItemTotal, id, subQuentity);
                        subItems.add(subCartItem);
                        Log.e("SubProductName", subItemName);
                    }
                    if (subItems.size() == 0) {
                        Toast.makeText(context, "No extra item added.....", Toast.LENGTH_SHORT).show();
                    } else {
                        // The id is passed as a string. SubItemDialog.show parses it with
                        // Integer.parseInt to re-read the same extras for its subtotal.
                        new SubItemDialog().show(cart_view.this, selectedItem.getId(), subItems);
                    }
                }
            });
            quantityAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The shown quantity is parsed as a double and truncated, so text such as "2"
                    // or "2.0" both become 2 before the increment makes it 3.
                    double callAmount = Double.parseDouble(quantity.getText().toString());
                    int intcallAmount = (int) callAmount;
                    intcallAmount++;
                    selectedItem = items.get(position);
                    String itemId = selectedItem.getId();
                    ContentValues cv = new ContentValues();
                    // Quantity is stored as a string. The grand total below reads it back through
                    // getQuantity and parses it with Double.parseDouble.
                    cv.put("Quantity", String.valueOf(intcallAmount));
                    db.update("addtocart", cv, "ItemId = ?", new String[]{itemId});
                    Log.e("data UPDATEDE", "********");

                    quantity.setText(String.valueOf(intcallAmount));

                    // The row's Total is the unit price times the new quantity: price "4.5" at
                    // quantity 3 gives 13.5, stored as "13.5".
                    double price = Double.parseDouble(selectedItem.getPrice()) * intcallAmount;


                    ContentValues cv1 = new ContentValues();
                    cv1.put("Total", String.valueOf(price));
                    db.update("addtocart", cv1, "ItemId = ?", new String[]{String.valueOf(itemId)});

                    // Keeps the in-memory row in step with the database, so a later getView shows
                    // the new quantity instead of the old one.
                    selectedItem.setQuantity(String.valueOf(intcallAmount));

                    RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                    // The cart is read only after both updates, so the sums below already count
                    // the new quantity.
                    List<CartItem> itemList = database.getCartItems();
                    subItemTotal = 0.0;
                    productTotal = 0.0;
                    for (CartItem item : itemList) {
                        String itemId1 = item.getId();
                        String itemPrice = item.getPrice();

                        int cartItemId = Integer.parseInt(itemId1);
                        List<CartItem> subItemList = database.getSubProducts(cartItemId);
                        for (CartItem subItem : subItemList) {
                            String subItemTotalString = subItem.getTotal();
                            double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                            subItemTotal = subItemTotal + subItemTotalDouble;
                        }
                        productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
                    }
                    grandTotal = 0.0;
                    grandTotal = subItemTotal + productTotal;
                    totalPriceView.setText("Total: €" + String.valueOf(grandTotal));

                    // Only the total and the row count are saved here. A change in quantity does
                    // not change the number of rows, but the value is written again anyway.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("finalpriceaddtocart", grandTotal + "");
                    editor.putString("addtocartlength", itemList.size() + "");
                    editor.commit();
                }
            });
            quantityMinus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String callAmount = quantity.getText().toString();
                    // The check compares the text to "1", so a quantity of 1 never goes down to 0
                    // through this button. The user gets a toast and nothing is written.
                    if (callAmount.equals("1")) {
                        Toast.makeText(context, "Only 1 product left", Toast.LENGTH_SHORT).show();
                    } else {


                        // Integer.parseInt is used here, unlike the double parse on increment, so
                        // the quantity text must be a plain whole number for this path.
                        int intcallAmount = Integer.parseInt(callAmount);
                        intcallAmount--;
                        selectedItem = items.get(position);
                        String itemId = selectedItem.getId();
                        ContentValues cv = new ContentValues();
                        cv.put("Quantity", String.valueOf(intcallAmount));
                        db.update("addtocart", cv, "ItemId = ?", new String[]{String.valueOf(itemId)});
                        Log.e("data UPDATEDE", "********");

                        // Same rule as on increment: price "4.5" at the new quantity 2 stores
                        // Total "9.0".
                        double price = Double.parseDouble(selectedItem.getPrice()) * intcallAmount;

                        ContentValues cv1 = new ContentValues();
                        cv1.put("Total", String.valueOf(price));
                        db.update("addtocart", cv1, "ItemId = ?", new String[]{String.valueOf(itemId)});

                        quantity.setText(String.valueOf(intcallAmount));
                        // as on increment, a re-rendered row shows the new quantity
                        selectedItem.setQuantity(String.valueOf(intcallAmount));

                        RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                        // Re-reading after the updates lets the grand total reflect the lower
                        // quantity. productTotal drops by one unit price.
                        List<CartItem> itemList = database.getCartItems();
                        subItemTotal = 0.0;
                        productTotal = 0.0;
                        for (CartItem item : itemList) {
                            String itemId1 = item.getId();
                            String itemPrice = item.getPrice();

                            int cartItemId = Integer.parseInt(itemId1);
                            List<CartItem> subItemList = database.getSubProducts(cartItemId);
                            for (CartItem subItem : subItemList) {
                                String subItemTotalString = subItem.getTotal();
                                double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                                subItemTotal = subItemTotal + subItemTotalDouble;
                            }
                            productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
                        }
                        grandTotal = 0.0;
                        grandTotal = subItemTotal + productTotal;
                        totalPriceView.setText("Total: €" + String.valueOf(grandTotal));

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("finalpriceaddtocart", grandTotal + "");
                        editor.putString("addtocartlength", itemList.size() + "");
                        editor.commit();


                    }
                }
            });


            return itemView;
        }
    }

    /*
    Customised dialog and adapter to display extra items bought with main products
     */
    public class SubItemDialog {
        public void show(Activity activity, String cartItemId, ArrayList<CartHistory> subItems) {
            // The dialog is built on the activity itself. setCancelable(false) stops the back key
            // and outside touches from closing it, so only the cancel button dismisses it.
            final Dialog dialog = new Dialog(cart_view.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_sublist);
            // These fields are set on the activity, not on the dialog, so the SubItemAdapter
            // handlers can reach this dialog's list and total label.
            subItemList = (ListView) dialog.findViewById(R.id.list_SubItemDisplay);
            subTotalView = (TextView) dialog.findViewById(R.id.txt_showprice_sub);
            Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

            // The subtotal is summed again from the database for this item, not from the subItems
            // list passed in. Example: extras with totals "1.0" and "2.5" show "Total: €3.5".
            double finalSubTotal = 0.0;
            int dataId = Integer.parseInt(cartItemId);
            List<CartItem> subProductList = database.getSubProducts(dataId);
            for (CartItem subItem : subProductList) {
                String subItemTotal = subItem.getTotal();
                String subItemPrice = subItem.getSubProductPrice();
                double finalSubItemTotal = Double.parseDouble(subItemTotal);
                finalSubTotal = finalSubTotal + finalSubItemTotal;
                Log.e("FinalSubtottal", subItemTotal + "");
                Log.e("getprice", subItemPrice + "");
            }

            subTotalView.setText("Total: €" + String.valueOf(finalSubTotal));

            // The adapter gets the shared subItems list and the parent cart item's id, which its
            // handlers parse to recompute this item's subtotal.
            SubItemAdapter adapter = new SubItemAdapter(cart_view.this, subItems, cartItemId);
            subItemList.setAdapter(adapter);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Row adapter for the extras in the dialog. Like CartAdapter, it shares one writable db
     * connection and one selectedItem across all its rows.
     */
    public class SubItemAdapter extends BaseAdapter {
        Context context;
        SQLiteDatabase db;
        /**
         * The parent cart row's id as a string. Each handler parses it with Integer.parseInt to
         * re-read that item's extras.
         */
        private String cartItemId;
        CartHistory selectedItem;
        private ArrayList<CartHistory> items = new ArrayList<CartHistory>();

        public SubItemAdapter(Context context, ArrayList<CartHistory> items, String cartItemId) {
            this.context = context;
            this.items = items;
            this.cartItemId = cartItemId;
        }

        public CartHistory getSubItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getSubItem(position);
        }

        @Override
        public long getItemId(int position) {
            // As in CartAdapter, each row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.dialog_addtocardsubtiemdisplay, parent, false);
            // Read here so the bindings further down show this position's extra.
            selectedItem = items.get(position);
            RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
            // the rows' handlers use the newest connection, so the one before it is closed
            if (db != null) {
                db.close();
            }
            db = database.getWritableDatabase();

            TextView name = (TextView) itemView.findViewById(R.id.Cart_Name_sub);
            TextView price = (TextView) itemView.findViewById(R.id.Cart_Price_sub);
            final TextView quantity = (TextView) itemView.findViewById(R.id.quantity_sub);

            ImageView quantityAdd = (ImageView) itemView.findViewById(R.id.plus_cart_sub);
            ImageView quantityMinus = (ImageView) itemView.findViewById(R.id.minus_cart_sub);
            ImageView delete = (ImageView) itemView.findViewById(R.id.remove_cart_sub);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = items.get(position);
                    // Extras are deleted by their own SubProductSubID, so other extras of the same
                    // cart item stay in the table.
                    String subItemId = selectedItem.getSubProductId();
                    db.delete("SubAddProduct", "SubProductSubID = ?",
                            new String[]{subItemId});
                    items.remove(position);
                    // The list is refreshed straight after the in-memory removal. If the last
                    // extra is deleted, the dialog stays open with an empty list and a total of
                    // €0.0.
                    notifyDataSetChanged();
                    RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                    int dataId = Integer.parseInt(cartItemId);
                    double finalSubTotal = 0.0;
                    List<CartItem> subItemList = database.getSubProducts(dataId);
                    if (subItemList.size() == 0) {
                        finalSubTotal = 0;
                    } else {
                        for (CartItem subItem : subItemList) {
                            String subItemTotal = subItem.getTotal();
                            double finalSubItemTotal = Double.parseDouble(subItemTotal);
                            finalSubTotal = finalSubTotal + finalSubItemTotal;
                            Log.e("FinalSubtottal", finalSubTotal + "");
                        }
                    }
                    // Only the dialog's subtotal for this one item is shown here. The activity's
                    // grand total is recomputed below from every cart row.
                    subTotalView.setText("Total: €" + String.valueOf(finalSubTotal));
                    List<CartItem> itemList = database.getCartItems();
                    subItemTotal = 0.0;
                    productTotal = 0.0;
                    for (CartItem item : itemList) {
                        String itemId1 = item.getId();
                        String itemPrice = item.getPrice();
                        int cartItemId = Integer.parseInt(itemId1);
                        List<CartItem> subItemList1 = database.getSubProducts(cartItemId);
                        for (CartItem subItem : subItemList1) {
                            String subItemTotalString = subItem.getTotal();
                            double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                            subItemTotal = subItemTotal + subItemTotalDouble;
                        }
                        productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
                    }
                    grandTotal = 0.0;
                    grandTotal = subItemTotal + productTotal;
                    totalPriceView.setText("Total: €" + String.valueOf(grandTotal));
                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("finalpriceaddtocart", grandTotal + "");
                    // Deleting an extra does not change the number of cart rows, so only the price
                    // key is written again. addtocartlength is not written.
                    editor.commit();

                }
            });


            name.setText(selectedItem.getName());
            price.setText("€" + selectedItem.getPrice());
            quantity.setText(selectedItem.getQuantity());
            // Same flow as the main item's plus button, but on the SubAddProduct table. The
            // quantity and total column names are used exactly as spelled in that table.
            quantityAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    double callAmount = Double.parseDouble(quantity.getText().toString());
                    int intCallAmount = (int) callAmount;
                    intCallAmount++;
                    selectedItem = items.get(position);
                    String subItemId = selectedItem.getSubProductId();
                    ContentValues cv = new ContentValues();
                    cv.put("SubProductQuentity", String.valueOf(intCallAmount));
                    db.update("SubAddProduct", cv, "SubProductSubID = ?", new String[]{subItemId});
                    Log.e("data UPDATEDE", "********");

                    quantity.setText(String.valueOf(intCallAmount));

                    // Example: an extra priced "1.5" going from 2 to 3 stores SubProductTottal
                    // "4.5".
                    double price = Double.parseDouble(selectedItem.getPrice()) * intCallAmount;

                    ContentValues cv1 = new ContentValues();
                    cv1.put("SubProductTottal", String.valueOf(price));
                    db.update("SubAddProduct", cv1, "SubProductSubID = ?", new String[]{String.valueOf(subItemId)});
                    // Keeps the shared CartHistory object in step, so the row shows the new
                    // quantity when the list redraws.
                    selectedItem.setQuantity(String.valueOf(intCallAmount));

                    RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                    int dataId = Integer.parseInt(cartItemId);
                    double finalSubTotal = 0.0;


                    // Both the dialog subtotal and the activity's grand total are summed again
                    // from the database after the two updates, so the new quantity counts in both.
                    List<CartItem> subItemList = database.getSubProducts(dataId);
                    for (CartItem subItem : subItemList) {
                        String subItemTotal = subItem.getTotal();
                        double finalSubItemTotal = Double.parseDouble(subItemTotal);
                        finalSubTotal = finalSubTotal + finalSubItemTotal;
                        Log.e("FinalSubtottal", finalSubTotal + "");
                    }
                    subTotalView.setText("Total: €" + String.valueOf(finalSubTotal));
                    List<CartItem> itemList = database.getCartItems();
                    subItemTotal = 0.0;
                    productTotal = 0.0;
                    for (CartItem item : itemList) {
                        String itemId1 = item.getId();
                        String itemPrice = item.getPrice();
                        int cartItemId = Integer.parseInt(itemId1);
                        List<CartItem> subItemList1 = database.getSubProducts(cartItemId);
                        for (CartItem subItem : subItemList1) {
                            String subItemTotalString = subItem.getTotal();
                            double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                            subItemTotal = subItemTotal + subItemTotalDouble;
                        }
                        productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
                    }
                    grandTotal = 0.0;
                    grandTotal = subItemTotal + productTotal;
                    totalPriceView.setText("Total: €" + String.valueOf(grandTotal));
                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("finalpriceaddtocart", grandTotal + "");
                    editor.commit();
                }
            });
            quantityMinus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String callAmount = quantity.getText().toString();
                    // As for main items, a quantity shown as "1" stops here with a toast, so an
                    // extra cannot drop below one through this button.
                    if (callAmount.equals("1")) {
                        Toast.makeText(context, "Only 1 product left", Toast.LENGTH_SHORT).show();
                    } else {


                        // Integer.parseInt needs a plain whole number in the quantity text. The
                        // handlers here only write values from String.valueOf(int).
                        int intCallAmount = Integer.parseInt(callAmount);
                        intCallAmount--;
                        selectedItem = items.get(position);
                        String subItemId = selectedItem.getSubProductId();
                        ContentValues cv = new ContentValues();
                        cv.put("SubProductQuentity", String.valueOf(intCallAmount));
                        db.update("SubAddProduct", cv, "SubProductSubID = ?", new String[]{String.valueOf(subItemId)});
                        Log.e("data UPDATEDE", "********");

                        // Example: price "1.5" at the new quantity 1 stores SubProductTottal
                        // "1.5".
                        double price = Double.parseDouble(selectedItem.getPrice()) * intCallAmount;

                        ContentValues cv1 = new ContentValues();
                        cv1.put("SubProductTottal", String.valueOf(price));
                        db.update("SubAddProduct", cv1, "SubProductSubID = ?", new String[]{String.valueOf(subItemId)});

                        quantity.setText(String.valueOf(intCallAmount));
                        selectedItem.setQuantity(String.valueOf(intCallAmount));

                        RestaurantDatabaseHelper database = new RestaurantDatabaseHelper(context);
                        int dataId = Integer.parseInt(cartItemId);
                        double finalSubTotal = 0.0;


                        // Both totals are recomputed in the same order as on increment: first this
                        // item's extras for the dialog, then every cart row and its extras for the
                        // activity.
                        List<CartItem> subItemList = database.getSubProducts(dataId);
                        for (CartItem subItem : subItemList) {
                            String subItemTotal = subItem.getTotal();
                            double finalSubItemTotal = Double.parseDouble(subItemTotal);
                            finalSubTotal = finalSubTotal + finalSubItemTotal;
                            Log.e("FinalSubtottal", finalSubTotal + "");
                        }
                        subTotalView.setText("Total: €" + String.valueOf(finalSubTotal));
                        List<CartItem> itemList = database.getCartItems();
                        subItemTotal = 0.0;
                        productTotal = 0.0;
                        for (CartItem item : itemList) {
                            String itemId1 = item.getId();
                            String itemPrice = item.getPrice();
                            int cartItemId = Integer.parseInt(itemId1);
                            List<CartItem> subItemList1 = database.getSubProducts(cartItemId);
                            for (CartItem subItem1 : subItemList1) {
                                String subItemTotalString = subItem1.getTotal();
                                double subItemTotalDouble = Double.parseDouble(subItemTotalString);
                                subItemTotal = subItemTotal + subItemTotalDouble;
                            }
                            productTotal = productTotal + Double.parseDouble(itemPrice) * Double.parseDouble(item.getQuantity());
                        }
                        grandTotal = 0.0;
                        grandTotal = subItemTotal + productTotal;
                        totalPriceView.setText("Total: €" + String.valueOf(grandTotal));
                        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(cart_view.this);
                        SharedPreferences.Editor editor = sharedPreferences1.edit();
                        editor.putString("finalpriceaddtocart", grandTotal + "");
                        editor.commit();


                    }
                }
            });

            // The row is returned with its three listeners attached. Each listener captured
            // position as final, so it acts on that index when clicked.
            return itemView;
        }
    }
}
