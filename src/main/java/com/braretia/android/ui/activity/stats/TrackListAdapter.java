/*
 * Shows a list of tracks, one prebuilt row per ActivityMetric built from the track_full layout.
 * The constructor stores the tracks and text color, then runs refresh, which inflates every row at
 * once. getView returns the stored row for a position and ignores convertView, so the list never
 * reuses views. Positions match the tracks array throughout.
 */
package com.braretia.android.ui.activity.stats;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.xml.model.ActivityMetric;

import java.util.ArrayList;

public class TrackListAdapter extends BaseAdapter {
    private Context context;
    private ActivityMetric[] tracks;
    private ArrayList rows = new ArrayList();

    /**
     * Applied to the start time, category and username. Distance, duration, pace and speed values
     * are always white. Date and age keep the layout's color.
     */
    private int textColor;

    public TrackListAdapter(Context context, ActivityMetric[] tracks,
            int textColor) {
        this.context = context;
        this.tracks = tracks;
        this.textColor = textColor;

        refresh();
    }

    /**
     * Fills each field from the matching getter on the track, so each row is fixed at the track's
     * values at build time. Changes to a track only show after refresh runs.
     */
    private View buildRow(int index, ActivityMetric track) {
        View rowView = View.inflate(context, R.layout.track_full, null);

        TextView time = (TextView) rowView.findViewById(R.id.trackStartedTime);
        time.setText(track.getStartedTime());
        time.setTextColor(textColor);

        TextView date = (TextView) rowView.findViewById(R.id.trackStartedDate);
        date.setText(track.getStartedDate());

        TextView category = (TextView) rowView.findViewById(R.id.trackCategory);
        category.setText(track.getCategory());
        category.setTextColor(textColor);

        TextView username = (TextView) rowView.findViewById(R.id.trackUsername);
        username.setText(track.getUsername());
        username.setTextColor(textColor);

        TextView distance = (TextView) rowView.findViewById(R.id.trackDistance);
        // Appending an empty string turns the getter's result into a String for setText; a null
        // result would display as "null".
        distance.setText(track.getTotalDistanceText() + "");
        distance.setTextColor(Color.WHITE);

        TextView duration = (TextView) rowView.findViewById(R.id.trackDuration);
        duration.setText(track.getDuration());
        duration.setTextColor(Color.WHITE);
        
        TextView pace = (TextView) rowView.findViewById(R.id.trackPace);
        pace.setText(track.getAveragePaceText());
        pace.setTextColor(Color.WHITE);

        TextView aveSpeed = (TextView) rowView.findViewById(R.id.trackAveSpeed);
        aveSpeed.setText(track.getAverageSpeedText());
        aveSpeed.setTextColor(Color.WHITE);

        TextView maxSpeed = (TextView) rowView.findViewById(R.id.trackMaxAveSpeed);
        maxSpeed.setText(track.getMaxAveSpeed10sText());
        maxSpeed.setTextColor(Color.WHITE);

        TextView ascent = (TextView) rowView.findViewById(R.id.trackMaxAltitude);
        ascent.setText(track.getMaxAltitudeText());
        ascent.setTextColor(Color.WHITE);

        TextView when = (TextView) rowView.findViewById(R.id.trackWhen);
        // A suffix is added to the age text, so an age of "5 min" reads "5 min ago".
        when.setText(track.getStartedAgo()+" ago");

        return rowView;
    }

    /**
     * Rebuilds every row from the current tracks array. An empty array leaves the list empty.
     */
    public void refresh() {
        rows.clear();

        for (int ii = 0; ii < this.tracks.length; ii++)
            rows.add(buildRow(ii, this.tracks[ii]));
    }

    public int getCount() {
        return tracks.length;
    }

    public Object getItem(int position) {
        return tracks[position];
    }

    public long getItemId(int position) {
        // Ids come from the track's hashCode, so two tracks with the same hash share an id.
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // rows are built up front in refresh()
        return (View) rows.get(position);
    }
}
