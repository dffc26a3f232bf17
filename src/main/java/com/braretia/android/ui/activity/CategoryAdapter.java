/*
 * List adapter that turns an array of category names into rows showing each name with its icon.
 * The constructor builds one CategoryOption per name up front, taking the icon from CategoryStore,
 * so getView only inflates or reuses a row view and copies the option's title and icon into it. A
 * row's position serves both as its index and as its item id.
 */
package com.braretia.android.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
// Data

    private final ArrayList items = new ArrayList();

    private final LayoutInflater inflater;

    public CategoryAdapter(Context context, CategoryStore categories, String[] allCategories) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();

        for (int i = 0; i < allCategories.length; i++) {
            // Rows are built once here. getView reads each row's title and icon from the
            // CategoryOption.
            this.items.add(new CategoryOption(this, res, allCategories[i], categories.getCategoryIcon(allCategories[i]), 0));
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list supplies one, so the inflated layout must contain both
     * trackCategory and trackCategoryImg.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryOption entry = (CategoryOption) getItem(position);

        final View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.category, parent, false);
        } else {
            view = convertView;
        }

        // The tag holds this row's CategoryOption.
        view.setTag(entry);

// Set text and icon in category row

        ((TextView) view.findViewById(R.id.trackCategory)).setText(entry.title);
        ((ImageView) view.findViewById(R.id.trackCategoryImg)).setImageDrawable(entry.icon);

        return view;
    }
}
