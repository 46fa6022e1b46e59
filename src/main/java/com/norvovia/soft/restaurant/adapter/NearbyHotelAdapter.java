/*
 * Lists nearby hotels from FoodItem models. Each getView inflates a new row showing the name, the
 * distance text, the distance figure with "KM" appended and a 70x70 Glide thumbnail. One click
 * area opens category_activity with the item's rank. The other opens
 * NearByHotelList_ByMap_Activity with the hotel's coordinates, id and title and the user's current
 * coordinates.
 */
package com.norvovia.soft.restaurant.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.activity.NearByHotelList_ByMap_Activity;
import com.norvovia.soft.restaurant.activity.category_activity;
import com.norvovia.soft.restaurant.model.FoodItem;

import java.util.ArrayList;

public class NearbyHotelAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list; this adapter only reads from it.
     */
    ArrayList<FoodItem> hotels;
    LayoutInflater inflater;

    public NearbyHotelAdapter(Context context, ArrayList<FoodItem> hotels) {
        this.context = context;
        this.hotels = hotels;
    }

    @Override
    public int getCount() {
        return hotels.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View hotelview = inflater.inflate(R.layout.raw_nearby, parent, false);
        // Declared final so both click listeners use this row's item.
        final FoodItem foodItem = hotels.get(position);


        TextView hoteldist = (TextView) hotelview.findViewById(R.id.hoteldist);
        TextView hotelname = (TextView) hotelview.findViewById(R.id.hotelname);
        ImageView hotelpic = (ImageView) hotelview.findViewById(R.id.hotelpic);
        final TextView tv_distance = (TextView) hotelview.findViewById(R.id.txt_distance);
        // There are two separate click areas and the row view itself has no listener, so a tap
        // outside both layouts does nothing.
        LinearLayout lin_click = (LinearLayout) hotelview.findViewById(R.id.lin_clickitem);
        LinearLayout lin_gogoglemap = (LinearLayout) hotelview.findViewById(R.id.lin_googlemap);


        hoteldist.setText(foodItem.getHotelDist());
        hotelname.setText(foodItem.getHotelName());

        lin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intetsubcategorey = new Intent(context, category_activity.class);
                // getRank() gives the hotel id that category_activity reads from "rank".
                intetsubcategorey.putExtra("rank", foodItem.getRank());
                context.startActivity(intetsubcategorey);

            }
        });

        String url = foodItem.getImageUrl();
        Log.e("get  url from json", "" + url);

        // The distance is joined to "KM" as plain text with no formatting, so "2.5" shows as
        // "2.5KM".
        tv_distance.setText(foodItem.getDistance() + "KM");

        lin_gogoglemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent googlemapview = new Intent(context, NearByHotelList_ByMap_Activity.class);
                // The map screen receives the hotel's position, id and title together with the
                // user's current latitude and longitude stored in the same item.
                googlemapview.putExtra("latitude", foodItem.getLatitude());
                googlemapview.putExtra("longitude", foodItem.getLongitude());
                googlemapview.putExtra("getHotelid", foodItem.getHotelId());
                googlemapview.putExtra("Title", foodItem.getTitle());
                googlemapview.putExtra("Currentlati", foodItem.getCurrentLatitude());
                googlemapview.putExtra("Currentlong", foodItem.getCurrentLongitude());
                context.startActivity(googlemapview);

            }
        });

        // Same Glide loading as the other hotel lists: a 70x70 image with both the original and
        // the resized copy kept in the disk cache.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(70, 70)
                .into(hotelpic);


        return hotelview;
    }
}
