/*
 * Lists menu categories by name, and tapping a row opens Category_MenuActivity with that
 * category's id in the "CategoryID" extra. Each getView inflates a new row using the Activity
 * passed to the constructor, which also starts the next screen.
 */
package com.norvovia.soft.restaurant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.activity.Category_MenuActivity;
import com.norvovia.soft.restaurant.model.Category;

import java.util.ArrayList;

public class MenuCategoryAdapter extends BaseAdapter{


    LayoutInflater inflater;
    ArrayList<Category> categories;
    /**
     * Serves both as the context for inflating rows and as the component that starts
     * Category_MenuActivity.
     */
    private Activity activity ;

    public MenuCategoryAdapter(Activity activity, ArrayList<Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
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
        // convertView is ignored, so every call inflates a new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_row_recycler, parent, false);
        // Declared final so each row's click listener keeps its own Category and opens that
        // category's id.
        final Category category = categories.get(position);



        TextView catename=(TextView)view.findViewById(R.id.catename);

        catename.setText(category.getCategoryName());

        final String getcateID=category.getCategoryInfo();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, Category_MenuActivity.class);
                intent.putExtra("CategoryID",category.getCategoryId());
                activity.startActivity(intent);

            }
        });
        return view;
    }
}
