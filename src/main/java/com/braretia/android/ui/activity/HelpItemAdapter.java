/*
 * Adapter for an expandable help list in which each row shows a title, and shows its body and
 * image only when the item's selected flag is set. toggleExpanded flips that flag, clears the
 * cached view for the row and calls notifyDataSetChanged so the list redraws. getView first checks
 * viewCache and falls back to createView, which inflates or reuses a row and fills it.
 */
package com.braretia.android.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;

import java.util.HashMap;

public class HelpItemAdapter extends BaseAdapter {
    private HelpItem[] items;

    private int textColor;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Maps a position to a prepared row view; invalidateView stores null for a position so that
     * getView rebuilds it.
     */
    private HashMap viewCache = new HashMap();

    public HelpItemAdapter(Context context, HelpItem[] items, int textColor) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.textColor = textColor;
    }

    /**
     * A reused convertView must carry a HelpViewHolder tag, which every view inflated here
     * receives.
     */
    public View createView(int position, View convertView, ViewGroup parent) {
        HelpViewHolder holder;
        View c;
        if (convertView == null) {
            c = inflater.inflate(R.layout.help_item, null);
            holder = new HelpViewHolder();
            holder.image = (ImageView) c.findViewById(R.id.helpImage);
            holder.title = (TextView) c.findViewById(R.id.title);
            holder.body = (TextView) c.findViewById(R.id.body);
            c.setTag(holder);
        } else {
            c = convertView;
            holder = (HelpViewHolder) convertView.getTag();

        }
        HelpItem s = items[position];
        holder.title.setText(s.title);
        holder.title.setTextColor(Color.BLACK);
        holder.body.setText(s.body);
        holder.body.setTextColor(Color.BLACK);
        holder.body.setVisibility(s.selected ? View.VISIBLE : View.GONE);

        // An item with image id 0 never shows an image, even when expanded.
        if (s.imageResId != 0) {
            holder.image.setImageResource(s.imageResId);
            holder.image.setVisibility(s.selected ? View.VISIBLE : View.GONE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        return c;
    }

    /**
     * The flag flips on each call, from collapsed to expanded and back; the method returns true to
     * mark the click as handled.
     */
    public boolean toggleExpanded(int position) {
        if (!items[position].selected) {
            items[position].selected = true;
        } else {
            items[position].selected = false;
        }
        invalidateView(position);
        notifyDataSetChanged();
        return true;
    }

    public void invalidateView(int position) {
        viewCache.put(position, null);
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = (View) viewCache.get(position);
        if (v == null) {
            return createView(position, convertView, parent);
        }

        return v;
    }

}
