/*
 * Adapts an array of BaseChart objects for an adapter-backed list or pager by building one chart
 * view per chart up front. Each view is inflated from one of two layouts, bound to its chart and
 * rendered at once. getView then returns the stored view for that position.
 */
package com.braretia.android.ui.charts;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.core.Palette;
import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class ChartPagerAdapter extends BaseAdapter {
    private BaseChart[] charts;
    private Context context;
    private ArrayList views;
    private boolean compactLayout;

    public ChartPagerAdapter(Context context, BaseChart[] charts, boolean compactLayout) {
        super();
        this.views = new ArrayList();
        this.context = context;
        this.charts =charts;
        this.compactLayout = compactLayout;
        refreshViews();
    }

    private View createView(int index, BaseChart chart) {
        View v;

        // compactLayout picks the alternative container; both layouts must contain a ChartView
        // with the id chartView.
        if (compactLayout)
            v = ChartView.inflate(context, R.layout.chartview_container2, null);
        else
            v = ChartView.inflate(context, R.layout.chartview_container, null);

        ChartView chartView = v.findViewById(R.id.chartView);
        Log.i("ChartViewAdapter", "got ChartView " + chartView);
        chart.setChartView(chartView);
        Log.i("ChartViewAdapter", "initialiseView");

        // render must follow setChartView because it reads the view. The style palette is set
        // after render so that render's palette reset does not undo it, and a style of 0 keeps the
        // reset palette.
        chart.render();
        if (chart.getChartStyle() != 0)
        chartView.getChart().setPalette(new Palette(chart.getChartStyle()));
        
        return (v);
    }

    public void refreshViews()
    {
        views.clear();
        for(int i = 0; i <charts.length;i++)
        {
            views.add(createView(i, charts[i]));
        }
    }

    @Override
    public int getCount() {
        return charts.length;
    }

    @Override
    public Object getItem(int position) {
        return (charts[position]);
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
