/*
 * One help entry: a title, body text, an optional image id (0 for none) and whether it is
 * expanded.
 */
package com.braretia.android.ui.activity;

public class HelpItem {

    String title;
    String body;
    int imageResId;

    boolean selected;

    public HelpItem(String title, String body, int imageResId) {
        this.title = title;
        this.body = body;
        this.imageResId = imageResId;
    }
}
