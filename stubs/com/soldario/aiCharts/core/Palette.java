// Stand-in for the chart library's Palette, which can't be had here: the series palette.
package com.soldario.aiCharts.core;

/** Palette number index: the series colours start at colour index of the list. */
public class Palette {
    private static final int[] COLORS = {
        0xFF3366CC, 0xFFFF7F0E, 0xFF2CA02C, 0xFFD62728, 0xFF9467BD, 0xFF17BECF, 0xFF8C564B, 0xFFE377C2
    };

    private final int index;

    public Palette(final int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    /** The colour of the series at position i. */
    int color(final int i) {
        return COLORS[Math.abs(this.index + i) % COLORS.length];
    }
}
