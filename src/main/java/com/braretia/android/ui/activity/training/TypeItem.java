/*
 * Row data for CategoryAdapter: a label, an icon loaded from a drawable id (or null when the id is
 * -1), and a value, which CategoryAdapter always sets to 0.
 */
package com.braretia.android.ui.activity.training;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class TypeItem {
	final CategoryAdapter owner;
	public final CharSequence label;
	public final Drawable icon;
	public final int value;

	public TypeItem(CategoryAdapter owner, Resources res, String label, int id, int value) {
		super();
		this.owner = owner;
		this.label = label;
		if (id != -1) {
			icon = res.getDrawable(id);
		} else {
			icon = null;
		}
		this.value = value;

	}
}
