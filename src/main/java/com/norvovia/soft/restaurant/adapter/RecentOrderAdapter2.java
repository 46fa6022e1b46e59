/*
 * Binds recent orders, each a HashMap of string fields, to list rows labelled Item 1, Item 2 and
 * so on. Each row also rebuilds the order's sub products from five parallel bracketed list strings
 * into HashMaps. Unless the ientify field is "0", it shows them through SubOrderAdapter in a
 * nested list whose height is set by card_main.ListViewHelper. The keys written into those maps
 * are the ones SubOrderAdapter reads back.
 */
package com.norvovia.soft.restaurant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.activity.card_main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RecentOrderAdapter2 extends BaseAdapter {
    private ArrayList<HashMap<String, String>> orders = new ArrayList<>();
    Context context;
    /**
     * Overwritten with the order being bound on each getView call.
     */
    HashMap<String, String> currentItem;

    public RecentOrderAdapter2(Context context, ArrayList<HashMap<String, String>> results) {

        this.context = context;
        this.orders = results;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.recent_order_list, parent, false);
        currentItem = orders.get(position);

        TextView hotel_name = (TextView) rowView.findViewById(R.id.recent_order_Name);
        TextView hotel_price = (TextView) rowView.findViewById(R.id.recent_order_Price);
        TextView txt_ViewExtraItem = (TextView) rowView.findViewById(R.id.txt_ViewExtraItem);
        TextView quentity = (TextView) rowView.findViewById(R.id.quantity);

        ListView listView = (ListView) rowView.findViewById(R.id.recent_orderlist_ViewSubItem);
        TextView txt_itemname = (TextView) rowView.findViewById(R.id.txt_itemname);
        // Positions are zero-based, so the first row reads "Item 1".
        txt_itemname.setText("Item " + (position + 1));

        // Keys are read with their exact casing, e.g. Productprice here but ProductName above; a
        // missing key yields null, which the price and quantity labels print as "null".
        hotel_name.setText(currentItem.get("ProductName"));
        hotel_price.setText("\u20AC" + currentItem.get("Productprice"));
        quentity.setText("quentity " + currentItem.get("Quantity"));

        // The sub product fields are stored as "[a,b,c]" strings
        String finalproductId_array = currentItem.get("SubproductId_array").replace("[", "");
        String finalproductId_array2 = finalproductId_array.replace("]", "");
        // Only the brackets are removed and the split is on bare commas. So "[12, 15]" yields "12"
        // and " 15" with its leading space kept, and "[]" yields one empty string rather than an
        // empty list. A value that itself contains a comma would be split as well.
        List<String> SubproductId_array_List = new ArrayList<String>(Arrays.asList(finalproductId_array2.split(",")));

        String finalproductName_array = currentItem.get("SubProductName_array").replace("[", "");
        String finalproductName_array2 = finalproductName_array.replace("]", "");
        List<String> SubproductName_array_List = new ArrayList<String>(Arrays.asList(finalproductName_array2.split(",")));

        String finalproductPrice_array = currentItem.get("SubProductprice_array").replace("[", "");
        String finalproductPrice_array2 = finalproductPrice_array.replace("]", "");
        List<String> SubproductPrice_array_List = new ArrayList<String>(Arrays.asList(finalproductPrice_array2.split(",")));

        String finalproductquantity_array = currentItem.get("SubQuantityd_array").replace("[", "");
        String finalproductquantity_array2 = finalproductquantity_array.replace("]", "");
        List<String> Subproductquantity_array_List = new ArrayList<String>(Arrays.asList(finalproductquantity_array2.split(",")));

        String finalproductImage_array = currentItem.get("SubProductImage_array").replace("[", "");
        String finalproductImage_array2 = finalproductImage_array.replace("]", "");
        List<String> SubproductImage_array_List = new ArrayList<String>(Arrays.asList(finalproductImage_array2.split(",")));

        // The id list sets the entry count; each of the other four lists must have at least as
        // many elements, since index i is read from all five.
        ArrayList<HashMap<String, String>> maplist = new ArrayList<>();
        for (int i = 0; i < SubproductId_array_List.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("SubProductName", SubproductName_array_List.get(i));
            map.put("SubProductPrice", SubproductPrice_array_List.get(i));
            map.put("SubProductId", SubproductId_array_List.get(i));
            map.put("SUbProductquentity", Subproductquantity_array_List.get(i));
            map.put("SubProductImage", SubproductImage_array_List.get(i));
            maplist.add(map);
        }


        // "0" in ientify hides the extra-item label and leaves the nested list without an adapter;
        // any other value binds the parsed sub products.
        if (currentItem.get("ientify").equals("0")) {
            txt_ViewExtraItem.setVisibility(View.GONE);
        } else {
            txt_ViewExtraItem.setVisibility(View.VISIBLE);
            SubOrderAdapter adapter = new SubOrderAdapter(context, maplist);
            listView.setAdapter(adapter);
            card_main.ListViewHelper.setListViewHeight(listView);
        }

        return rowView;
    }

}
