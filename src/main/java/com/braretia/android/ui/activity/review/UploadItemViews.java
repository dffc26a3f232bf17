package com.braretia.android.ui.activity.review;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holder for an upload row's child views, kept as the row view's tag for reuse.
 */
class UploadItemViews {
   TextView categoryView;
   TextView progressLabel;
   TextView whenView;
 
   ProgressBar progressBar;
   
}
