package com.soldario.aiCharts.core;

/**
 * Chart elements that carry a title text.
 */
interface TitleHolder {
    /**
     * Sets the title of the element.
     */
    void setTitle(final String title);

    /**
     * Returns the title of the element.
     */
    String getTitle();
}
