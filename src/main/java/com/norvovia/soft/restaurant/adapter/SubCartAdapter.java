/*
 * Binds SubItem2 sub products to simple rows showing name, euro-prefixed price and quantity;
 * CartAdapter creates one of these for each cart row that has sub products.
 */
package com.norvovia.soft.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.model.SubItem2;

import java.util.ArrayList;

public class SubCartAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    private ArrayList<SubItem2> items = new ArrayList<>();
    /**
     * Replaced with the item being bound on each getView call.
     */
    SubItem2 currentItem;
    Context context;

    public SubCartAdapter(Context context, ArrayList<SubItem2> results){

        this.context = context;
        this.items = results;
    }

    public SubItem2 getSubItem(int position) {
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
        return 0;
    }

    /**
     * A new row is inflated on every call, including the measuring calls from
     * CartAdapter.setListViewHeight, which pass a null convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.raw_viewsubproductlist, parent, false);

        currentItem = items.get(position);

        TextView cname = (TextView)rowView.findViewById(R.id.Cart_Name_sub);
        TextView cprice = (TextView)rowView.findViewById(R.id.Cart_Price_sub);
        TextView quentity = (TextView)rowView.findViewById(R.id.quantity_sub);

        cname.setText(currentItem.getProductName());
        cprice.setText("\u20AC" + currentItem.getProductPrice());
        // Quantity is shown as the raw stored string with no label, unlike the euro-prefixed
        // price.
        quentity.setText(currentItem.getProductQuantity());

        return rowView;
    }

}
