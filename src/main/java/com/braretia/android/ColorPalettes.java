/*
 * Loads each named colour palette once from its integer-array resource into a lazily created
 * shared instance and returns palette arrays by name. paletteNames and paletteResIds are parallel
 * arrays, so index i pairs a name with its resource.
 */
package com.braretia.android;

import android.content.Context;

import com.braretia.android.ui.activity.lite.R;

import java.util.HashMap;

public class ColorPalettes {
	
	private static ColorPalettes instance = null;
	
	public static String orangeName = "Orange";
	public static String blueName = "Blue";
	
	public static String[] paletteNames = {
		orangeName,
		blueName,
	};

	public static int[] paletteResIds = {
		R.array.orange_palette,
		R.array.blue_palette,
	};

	protected HashMap paletteColors = new HashMap(); // map of color arrays by paletteName
	protected HashMap paletteIndex = new HashMap(); // map of palette indices by paletteName
	
	private ColorPalettes(Context context) {

		for (int i = 0; i < paletteNames.length; i++) {
			int[] colorIds = context.getResources().getIntArray(paletteResIds[i]);
			paletteColors.put(paletteNames[i], colorIds);
			paletteIndex.put(paletteNames[i], i);
		}
		
	}

	/**
	 * The first caller's context loads the resources; later contexts are ignored.
	 */
	public static ColorPalettes getInstance(Context context) {
		if (instance == null) {
			instance = new ColorPalettes(context);
		}
		return instance;
	}

	public int[] getPalette(String key) {
		int[] palette = (int[]) paletteColors.get(key);
		
		// Unknown or null names fall back to the orange palette.
		if (palette == null) {
			palette = (int[]) paletteColors.get(orangeName);
		}
		return palette;
	}

}
