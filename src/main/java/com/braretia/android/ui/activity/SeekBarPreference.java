/*
 * Preference whose dialog shows a text label above a seek bar for the responsiveness setting.
 * onPrepareDialogBuilder builds both views from the saved AppPrefs value. Bar moves go to a
 * SeekBarChangeListener created with this preference. applyProgress pushes a value into the
 * running AppService's TrackManager.
 */
package com.braretia.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;

import com.braretia.android.AppPrefs;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.ServiceLauncher;

public class SeekBarPreference extends DialogPreference {
	
	private SeekBar seekBar;
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener(this);
	Context context;
	Resources resources;
	TextSwitcher textSwitcher;

    public SeekBarPreference(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
    }
    
    /**
     * Writes the value straight into the live TrackManager's responsiveness field. When no service
     * or no track manager exists, the call changes nothing.
     */
    protected void applyProgress(int value) {
    	AppService service = ServiceLauncher.getService();
    	if(service != null){
    		TrackManager trackManager = service.getTrackManager();
    		if(trackManager != null){
    			trackManager.responsiveness = value;
    		}
    	}
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	LinearLayout layout = new LinearLayout(context);
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layout.setLayoutParams(p);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	// setMinimumWidth and setPadding take raw pixels, so the width of 400 and the padding of
    	// 20 are not scaled for screen density.
    	layout.setMinimumWidth(400);
    	int padding = 20;
    	layout.setPadding(padding, padding, padding, padding);
    	textSwitcher = new TextSwitcher(context);
    	textSwitcher.setFactory(new SeekBarTextFactory(this));
    	int value = AppPrefs.getResponsivenessValue(context);
    	// The saved value is used as an index into responsivenessLabelIds, so it must lie between
    	// 0 and length minus 1.
    	textSwitcher.setText(resources.getString(AppPrefs.responsivenessLabelIds[value]));
    	layout.addView(textSwitcher);
    	     
    	seekBar = new SeekBar(context);
    	// The maximum is the label count minus one, so every bar position maps to a label: with
    	// five labels the bar runs from 0 to 4.
    	seekBar.setMax(AppPrefs.responsivenessLabelIds.length - 1);
    	seekBar.setProgress(AppPrefs.getResponsivenessValue(context));
    	seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    	seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	layout.addView(seekBar);
    	builder.setView(layout);
        // Clearing the negative button leaves the dialog with no Cancel button, so only the
        // positive button closes it with a choice.
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }
}
