/*
 * Binds sub-product HashMaps, as built by RecentOrderAdapter2, to rows showing name, euro-prefixed
 * price and a labelled quantity.
 */
package com.norvovia.soft.restaurant.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SubOrderAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself. Each map is read by the keys SubProductName, SubProductPrice
     * and SUbProductquentity, which must match the producer's spelling and casing exactly.
     */
    private ArrayList<HashMap<String,String>> items = new ArrayList<>();
    /**
     * Replaced with the map being bound on each getView call.
     */
    HashMap<String,String> currentItem;
    Context context;
    SQLiteDatabase database ;

    public SubOrderAdapter(Context context, ArrayList<HashMap<String,String>> results){

        this.context = context;
        this.items = results;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated afresh on each call; convertView is ignored.
        View rowView = inflater.inflate(R.layout.sub_order_item, parent, false);

        currentItem = items.get(position);
        RestaurantDatabaseHelper helper = new RestaurantDatabaseHelper(context);
        database = helper.getWritableDatabase();

        TextView cname = (TextView)rowView.findViewById(R.id.Order_Name_sub);
        TextView cprice = (TextView)rowView.findViewById(R.id.Order_Price_sub);
        TextView quantity = (TextView)rowView.findViewById(R.id.Order_quantity_sub);

        cname.setText(currentItem.get("SubProductName"));
        cprice.setText("\u20AC" + currentItem.get("SubProductPrice"));
        // A missing key makes the lookup return null, so the quantity label would read "Quentity
        // null" and the price label would show the euro sign followed by null.
        quantity.setText("Quentity " + currentItem.get("SUbProductquentity"));
        // The row reads nothing from the database; its connection is not kept open.
        helper.close();


        return rowView;
    }

}
