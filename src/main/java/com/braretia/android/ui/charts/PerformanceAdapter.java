/*
 * Builds one row view per item of an AbstractCredentials array. Each row fills three text views
 * from the item's string getters, a large star from isActive, and a ten-slot row of small stars
 * from getCode. All rows are inflated in the constructor and kept in a list. getView returns the
 * stored row and ignores any recycled view, and refreshViews rebuilds the whole list.
 */
package com.braretia.android.ui.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretia.android.AbstractCredentials;
import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class PerformanceAdapter extends BaseAdapter {
    private AbstractCredentials[] metrics;
    private Context context;
    private ArrayList views;

    public PerformanceAdapter(Context appContext, AbstractCredentials[] metrics) {
        super();
        this.views = new ArrayList();
        this.context = appContext;
        this.metrics =metrics;
        refreshViews();
    }

    private View createView(int index, AbstractCredentials metric)
    {
        View v = View.inflate(context, R.layout.performance, null);

        ((TextView)v.findViewById(R.id.metricLabel)).setText(metric.getUsername());

        TextView metricValue = v.findViewById(R.id.metricValue);
        metricValue.setText(metric.getPassword());
        metricValue.setTextColor(Color.WHITE);

        TextView personalBest = v.findViewById(R.id.personalBest);
        personalBest.setText(metric.getToken());

        LinearLayout pbStar = v.findViewById(R.id.pbStar);
        // An active item turns the personalBest text green and shows the filled large star; an
        // inactive one shows the empty star and leaves that text at its layout colour.
        if (metric.isActive())
        {
            personalBest.setTextColor(Color.GREEN);
            ImageView starImageView = new ImageView(context);
            starImageView.setImageResource(R.drawable.btn_star_big_on);
            pbStar.addView(starImageView);
        }
        else
        {
            ImageView starImageView = new ImageView(context);
            starImageView.setImageResource(R.drawable.btn_star_big_off);
            pbStar.addView(starImageView);
        }
        
        LinearLayout starLayout = v.findViewById(R.id.stars);
        // getCode filled stars are followed by 10 minus getCode empty ones, so a code of 7 gives 7
        // on and 3 off. A code above 10 gives more than ten filled stars and no empty ones, and a
        // negative code gives none filled and more than ten empty.
        for (int i = 0; i < metric.getCode(); i++)
        {
            ImageView starImageView = new ImageView(context);
            starImageView.setImageResource(R.drawable.rate_star_small_on);
            starLayout.addView(starImageView);
        }
        for (int i = 0; i < 10 - metric.getCode(); i++)
        {
            ImageView starImageView = new ImageView(context);
            starImageView.setImageResource(R.drawable.rate_star_small_off);
            starLayout.addView(starImageView);
        }

        return (v);
     }

    public void refreshViews()
    {
        // Clearing before inflating again keeps positions aligned with the metrics array. Calling
        // this again rebuilds from the same array, which is set only in the constructor.
        views.clear();
        for(int i = 0; i< metrics.length;i++)
        {
            views.add(createView(i, metrics[i]));
        }
    }

    @Override
    public int getCount() {
        return metrics.length;
    }

    @Override
    public Object getItem(int position) {
        return (metrics[position]);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }


    @Override
    public View getView(int position, View child, ViewGroup parent) {
        return (View)views.get(position);
    }


}
