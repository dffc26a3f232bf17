/*
 * List adapter that shows one row per track in the given array. Each row holds the track name, an
 * Uploading or Queued label, a progress bar of points sent, and the start time and date. Recycled
 * row views are reused through an UploadItemViews holder kept in the view's tag. The adapter holds
 * the caller's array itself, so refresh shows changes to the tracks' fields.
 */
package com.braretia.android.ui.activity.review;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.lite.R;

import java.util.HashMap;

public class TrackListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private Track[] tracks;
	/**
	 * Raw map keyed by the boxed row position; clearViewCache replaces it with an empty map.
	 */
	private HashMap viewCache = new HashMap();
	
	public TrackListAdapter(Context context,Track[] tracks){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.tracks = tracks;
	}

	/**
	 * With no recycled view, it inflates upload_item and stores its four child views in the tag,
	 * so findViewById runs once per row view. A recycled view must already carry that tag.
	 */
	public View bindItemView(int position, View convertView, ViewGroup parent) {
		View view;
		UploadItemViews views;
		if (convertView == null) {
          view = inflater.inflate(R.layout.upload_item, null);
	      // Creates a holder and stores references to the child views
           views = new UploadItemViews();
	      views.categoryView = (TextView) view.findViewById(R.id.category);
	      views.progressLabel = (TextView) view.findViewById(R.id.progress);
	      views.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
	      views.whenView = (TextView) view.findViewById(R.id.when);
	      
	      view.setTag(views);
	       
        } else {
           view = convertView;
           views = (UploadItemViews) convertView.getTag();
        }

		Track track = tracks[position];

		views.categoryView.setText(track.getName());
		views.categoryView.setTextColor(Color.BLACK);

		// selected is set by UploadService.startUpload, so only the track being sent shows an
		// indeterminate bar.
		if (track.selected) {
			views.progressBar.setIndeterminate(true);
			views.progressLabel.setText("Uploading");
		} else {
			views.progressBar.setIndeterminate(false);
			views.progressLabel.setText("Queued");
		}
		views.progressLabel.setTextColor(Color.BLACK);
		// Progress is points sent out of pointCount, as written into pointsSent by UploadThread.
		views.progressBar.setMax(track.pointCount);
		views.progressBar.setProgress(track.pointsSent);
		views.whenView.setText(track.formatStartTime(this.context) + " " + track.formatStartDate(this.context));

		return view;
	}
	
	/**
	 * Cached views are dropped before notifying, so getView binds rows again from the current
	 * track fields.
	 */
	public void refresh() {
		this.clearViewCache();
		this.notifyDataSetChanged();
	}
	
	public void clearViewCache() {
		viewCache = new HashMap();
	}

	@Override
	public int getCount() {
		return tracks.length;
	}

	@Override
	public Object getItem(int position) {
		return tracks[position];
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the track object's hashCode, so they follow Track's hashCode rules.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A view stored under this position is returned as it is, and the row is not bound again.
		view = (View) viewCache.get(position);
		if (view == null) {
			view = bindItemView(position, convertView, parent);
		}

		return view;
	}

	
}
