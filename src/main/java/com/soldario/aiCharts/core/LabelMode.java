package com.soldario.aiCharts.core;

/**
 * This enumeration describes series labels filtering and display mode.
 */
public enum LabelMode {
    /**
     * The declaration order fixes each constant's ordinal and compareTo order.
     */
    RangeLabels,

    SeriesLabels,

    HybridLabels,

    /**
     * This mode never show any values.
     */
    NoLabels;
}
