/*
 * Builds one list row per Track, showing its formatted start and end times and dates, its name,
 * and an upload status coloured by status code. All rows are inflated in the constructor and
 * cached. getView returns the cached row for a position and ignores the recycled view passed in,
 * so changes to a track show only after refreshViews.
 */
package com.braretia.android.ui.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.lite.R;

import java.util.ArrayList;

public class TrackListAdapter extends BaseAdapter {
    private Track[] tracks;
    private Context context;
    private ArrayList views;

    public TrackListAdapter(Context context, Track[] tracks) {
        super();
        this.views = new ArrayList();
        this.context = context;
        this.tracks =tracks;
        refreshViews();
    }

    private View createView(int index, Track track)
    {
        // Inflated without a parent; the layout must contain the six text views looked up below.
        View v = View.inflate(context, R.layout.track, null);

        TextView trackStartedTime = v.findViewById(R.id.trackStartedTime);
        trackStartedTime.setText(track.formatStartTime(context));
        trackStartedTime.setTextColor(Color.WHITE);

        TextView trackStartedDate = v.findViewById(R.id.trackStartedDate);
        trackStartedDate.setText(track.formatStartDate(context));
        trackStartedDate.setTextColor(Color.WHITE);

        TextView trackFinishedTime = v.findViewById(R.id.trackFinishedTime);
        trackFinishedTime.setText(track.formatEndTime(context));
        trackFinishedTime.setTextColor(Color.WHITE);

        TextView trackFinishedDate = v.findViewById(R.id.trackFinishedDate);
        trackFinishedDate.setText(track.formatEndDate(context));
        trackFinishedDate.setTextColor(Color.WHITE);

        TextView category = v.findViewById(R.id.trackCategory);
        category.setText(track.getName());
        category.setTextColor(Color.WHITE);

        TextView status = v.findViewById(R.id.trackStatus);
        status.setText(track.getUploadStatusText(context.getResources()));
        // Codes 0 and 2 show green and code 1 shows red; any other code keeps the layout's text
        // colour.
        if (track.getUploadStatusCode() == 0)
            status.setTextColor(Color.GREEN);
        else if (track.getUploadStatusCode() == 1)
            status.setTextColor(Color.RED);
        else if (track.getUploadStatusCode() == 2)
            status.setTextColor(Color.GREEN);
       
        return (v);
     }

    public void refreshViews() {
        views.clear();
        // Rebuilds every row from the same array, which is set only in the constructor.
        for(int i = 0; i < tracks.length;i++)
        {
            views.add(createView(i, tracks[i]));
        }
    }

    @Override
    public int getCount() {
        return tracks.length;
    }

    @Override
    public Object getItem(int position) {
        return (tracks[position]);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the track's hashCode, not from its position.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View child, ViewGroup parent) {
        return (View)views.get(position);
    }


}
