/*
 * Shows one row per Hotel2, and each row holds an inner ListView of that hotel's products. getView
 * wraps the hotel's product-list JSON text in an object and parses each entry into a CartItem3. It
 * hands the items to a CartAdapter and then calls setListViewHeightBasedOnChildren, so the inner
 * list is tall enough to show every item without scrolling. The static sizing helper works on any
 * ListView that already has an adapter.
 */
package com.norvovia.soft.restaurant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.model.CartItem3;
import com.norvovia.soft.restaurant.model.Hotel2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelProductAdapter extends BaseAdapter {

    Context context;
    /**
     * The empty initial list is replaced by the caller's list in the constructor.
     */
    private ArrayList<Hotel2> hotels = new ArrayList<>();
    /**
     * Overwritten by every getView, so it holds the hotel of the row built most recently.
     */
    Hotel2 currentHotel;

    public HotelProductAdapter(Context context, ArrayList<Hotel2> hotels) {
        this.context = context;
        this.hotels = hotels;
    }

    public Hotel2 getHotel(int position) {
        return hotels.get(position);
    }

    /**
     * Returns false and leaves the layout untouched when no adapter is set. Otherwise it measures
     * every row and fixes the list's height to the total.
     */
    public static boolean setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return false;
        } else {
            int numberOfItems = listAdapter.getCount();
            int totalHeight = 0;

            for (int i = 0; i < numberOfItems; i++) {
                // Each row is built through the adapter with no convertView, only so it can be
                // measured.
                View listItem = listAdapter.getView(i, null, listView);
                // at most 500dp wide, unrestricted height
                listItem.measure(
                        View.MeasureSpec.makeMeasureSpec((int) (500.0F
                                * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );

                totalHeight += listItem.getMeasuredHeight();
            }

            // There is one divider between each pair of rows. For example, 3 rows of 100px with a
            // 2px divider and 8px top and bottom padding give 300 + 4 + 16 = 320px.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // getLayoutParams must return non-null, so the ListView has to come from an inflated
            // layout or already sit in a parent.
            params.height = totalDividersHeight + totalHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();
            return true;
        }

    }



    @Override
    public int getCount() {
        return hotels.size();
    }

    @Override
    public Object getItem(int position) {
        return getHotel(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.raw_ex, parent, false);
        currentHotel = hotels.get(position);

        TextView hotelName = (TextView) view.findViewById(R.id.txt_hotelName);
        ListView itemlist = (ListView) view.findViewById(R.id.list_hotelitems);
        ArrayList<CartItem3> cartItem3s = new ArrayList<CartItem3>();

        // getProductList returns a JSON array as text, and wrapping it lets JSONObject parse it.
        // For example, "[{...}]" becomes {"ProductList":[{...}]}, and getJSONArray then pulls the
        // array back out.
        String input = "{\"ProductList\":" + currentHotel.getProductList() + "}";

        try {
            JSONObject obj = new JSONObject(input);
            Log.d("toooooopics", String.valueOf(obj));

            JSONArray jsonarray = obj.getJSONArray("ProductList");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                CartItem3 cartItem3 = new CartItem3();
                // Each getString throws if its key is missing. One bad entry jumps to the catch
                // block, so that row gets no adapter and no hotel name.
                cartItem3.setDeleteId(jsonobject.getString("Delete_id"));
                cartItem3.setProductId(jsonobject.getString("ProductId"));
                cartItem3.setProductImage(jsonobject.getString("ProductImage"));
                cartItem3.setProductName(jsonobject.getString("ProductName"));
                cartItem3.setProductPrice(jsonobject.getString("ProductPrice"));
                cartItem3.setProductQuantity(jsonobject.getString("ProductQuantity"));
                cartItem3.setSubProductList(jsonobject.getString("SubProductList"));

                cartItem3s.add(cartItem3);

            }
            // When there are no products, the inner list gets no adapter and the hotel name keeps
            // the text from the layout.
            if (cartItem3s.size() != 0) {
                CartAdapter cartAdapter = new CartAdapter(context, cartItem3s);
                itemlist.setAdapter(cartAdapter);
                // Called after setAdapter, because the helper measures the rows through the
                // adapter it finds on the list.
                HotelProductAdapter.setListViewHeightBasedOnChildren(itemlist);
                hotelName.setText("Hotel Name: "+currentHotel.getHotelName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
