/*
 * Binds cart entries to list rows: each row shows a product's name, euro-prefixed price and
 * quantity. It then parses the product's sub-product JSON into SubItem2 objects and, when any
 * exist, shows them in a nested ListView backed by SubCartAdapter. The static setListViewHeight
 * gives that nested list a fixed height equal to its measured content, so every sub row is laid
 * out inside the outer row. A new row is inflated on every getView call, and convertView is never
 * reused.
 */
package com.norvovia.soft.restaurant.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.CartItem3;
import com.norvovia.soft.restaurant.model.SubItem2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseAdapter{


    /**
     * Holds the entry bound by the most recent getView call; it is overwritten for each row.
     */
    CartItem3 currentItem;
    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    private ArrayList<CartItem3> items = new ArrayList<>();
    Context context;
    SQLiteDatabase database ;

    public CartAdapter(Context context, ArrayList<CartItem3> results){
        this.context = context;
        this.items = results;
    }

    /**
     * Measures every row the adapter builds, at most 500 dp wide with unbounded height, and sets
     * the list's height to the summed row heights plus dividers and vertical padding. It returns
     * false without touching the list when the list has no adapter. Example: three rows of 40 px,
     * 2 px dividers and 8 px top and bottom padding give 120 + 4 + 16 = 140 px.
     */
    public static boolean setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        int totalHeight = 0;
        if (listAdapter != null) {
            int noOfItems = listAdapter.getCount();
            for (int itemPos = 0; itemPos < noOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Converts 500 dp to pixels; at density 2.0 this is 1000 px.
                int pixel = (int) (500 * listView.getResources().getDisplayMetrics().density);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(pixel, View.MeasureSpec.AT_MOST);
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                item.measure(widthSpec, unspecified);

                totalHeight += item.getMeasuredHeight();
            }

            // Dividers sit only between rows, so n rows have n - 1 of them; with zero rows this
            // term is minus one divider height.
            int margin = (noOfItems - 1) * listView.getDividerHeight();

            int padding_top_bottom = listView.getPaddingTop() + listView.getPaddingBottom();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + margin + padding_top_bottom;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;
        } else {
            return false;
        }
    }

    public CartItem3 getCartItem(int position) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.raw_viewproductlist, parent, false);

        currentItem = items.get(position);
        RestaurantDatabaseHelper helper = new RestaurantDatabaseHelper(context);
        database = helper.getWritableDatabase();

        TextView cname = (TextView)rowView.findViewById(R.id.Cart_Name);
        TextView cprice = (TextView)rowView.findViewById(R.id.Cart_Price);
        TextView txt_ViewExtraItem = (TextView)rowView.findViewById(R.id.txt_ViewExtraItem);
        TextView quentity = (TextView)rowView.findViewById(R.id.quantity);

        LinearLayout lin_ViewExtraItem = (LinearLayout)rowView.findViewById(R.id.lin_ViewExtraItem);

        cname.setText(currentItem.getProductName());
        cprice.setText("\u20AC" + currentItem.getProductPrice());
        quentity.setText(currentItem.getQuantity());


        // for display SubProduct List
        ListView list_subhotelitems = (ListView)rowView.findViewById(R.id.list_subhotelitems);


        // The text from getSubProducts is expected to be a JSON array; wrapping it as the value of
        // SubProductList makes it parse as an object, e.g. [{...}] becomes
        // {"SubProductList":[{...}]}.
        String response = "{\"SubProductList\":"+currentItem.getSubProducts()+"}";


        ArrayList<SubItem2> subItems = new ArrayList<>();
        JSONObject obj;
        // Every field is read with getString, which throws when a key is missing. The catch then
        // keeps whatever sub items were added before the failing entry, so a failure on the first
        // entry leaves the list empty.
        try {
            obj = new JSONObject(response);
            Log.d("toooooopics",String.valueOf(obj));
            JSONArray subProductArray = obj.getJSONArray("SubProductList");
            for(int i=0;i<subProductArray.length();i++){
                JSONObject jsonObject = subProductArray.getJSONObject(i);
                SubItem2 subItem = new SubItem2();

                subItem.setDeleteId(jsonObject.getString("Delete_id"));
                subItem.setSubcatId(jsonObject.getString("subcat_id"));
                subItem.setProductImage(jsonObject.getString("ProductImage"));
                subItem.setProductName(jsonObject.getString("ProductName"));
                subItem.setProductPrice(jsonObject.getString("ProductPrice"));
                subItem.setProductQuantity(jsonObject.getString("ProductQuantity"));

                subItems.add(subItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty list hides both the nested list and its heading container. Otherwise the
        // adapter is set before the height is fixed, because the measurement builds its rows
        // through that adapter.
        if(subItems.size()==0){
            list_subhotelitems.setVisibility(View.GONE);
            lin_ViewExtraItem.setVisibility(View.GONE);
        }else{
            lin_ViewExtraItem.setVisibility(View.VISIBLE);
            list_subhotelitems.setVisibility(View.VISIBLE);
            SubCartAdapter adapter = new SubCartAdapter(context,subItems);
            list_subhotelitems.setAdapter(adapter);
            setListViewHeight(list_subhotelitems);
        }
        // The row reads nothing from the database; its connection is not kept open.
        helper.close();

        return rowView;
    }

}
