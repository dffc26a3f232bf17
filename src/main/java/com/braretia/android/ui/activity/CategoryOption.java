/*
 * Holds one category row's display data: its title, an optional icon drawable resolved at
 * construction, its position index and a reference to a CategoryAdapter.
 */
package com.braretia.android.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class CategoryOption {
    public final CharSequence title;
    public final Drawable icon;
    public final int index;
    final CategoryAdapter adapter;
    
    public CategoryOption(CategoryAdapter adapter, Resources resources, String title, int iconResId, int index) {
    	this.adapter = adapter;
        this.title = title;
        // An iconResId of -1 means no icon, so icon stays null.
        if (iconResId != -1) {
        	// The drawable is fetched once here, so readers of icon need no further resource
        	// lookup.
        	this.icon = resources.getDrawable(iconResId);
        } else {
        	this.icon = null;
        }
        this.index = index;
    }
}
