package com.soldario.aiCharts.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import java.text.MessageFormat;

/**
 * This class implement trial or none/expired license watermark.
 */
/* internal */final class LicenseWatermark {
    /**
     * Each line is drawn twice: a dark shadow first, then a light fill shifted one pixel right and
     * down.
     */
    private final TextPaint fillPaint;
    private final TextPaint shadowPaint;
    private final String[] lines;
    private final float maxWidth;

    /**
     * Initializes a new instance of the {@link LicenseWatermark} class.
     * 
     * @param str
     *            The watermark text, lines separated by '\n'.
     */
    private LicenseWatermark(final String str) {
        // String.split drops trailing empty lines; a text without '\n' gives one line.
        this.lines = str.split("\n");

        this.fillPaint = new TextPaint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setTextAlign(Paint.Align.CENTER);
        this.fillPaint.setColor(Color.argb(160, 0xFF, 0xFF, 0xFF));
        this.fillPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // The shadow copies the fill's alignment, typeface and antialiasing, so both measure alike
        // and differ only in colour and shadow.
        this.shadowPaint = new TextPaint(this.fillPaint);
        this.shadowPaint.setColor(Color.argb(160, 0x0, 0x0, 0x0));
        this.shadowPaint.setShadowLayer(2.0f, 0f, 0f, Color.BLACK);

        // Widest line measured at the paint's default text size; draw() scales from this width.
        float max = 0;
        for (int index = 0; index < this.lines.length; ++index) {
            max = Math.max(max, this.shadowPaint.measureText(this.lines[index]));
        }

        this.maxWidth = max;
    }

    /**
     * @param license
     *            The aiCharts license to check.
     * @return An instance of LicenseWatermark for a missing, expired or trial license, otherwise null.
     */
    public static final LicenseWatermark fromLicense(final com.soldario.licensing.License license) {
        // Returns null for a valid, non-trial license, so callers must check for null.
        LicenseWatermark result = null;

        if (license == null) {
            Log.w(
                    "aiCharts",
                    "License file is invalid or missing. \nPlease place proper license.lic to /assets folder.");

            result = new LicenseWatermark(
                    "License file is invalid or missing. \nPlease place proper license.lic to /assets folder.");
        } else {
            if (!license.isValid()) {
                // The expire date is formatted with the default locale.
                final String str = new MessageFormat(
                        "License trial period has expired {0, date, MMM dd, yyyy}. Please update license.").format(new Object[] { license.getExpireDate() });

                Log.w("aiCharts", str);
                result = new LicenseWatermark(str);
            } else if ("Trial".equals(license.getType())) {
                final String str = new MessageFormat(
                        "aiCharts is running with trial license.\nContact sales@vendor.example for purchase.\nExpire date {0, date, MMM dd, yyyy}").format(new Object[] { license.getExpireDate() });
                Log.i("aiCharts", str);
                result = new LicenseWatermark(str);
            }
        }

        return result;
    }

    /**
     * Draws the watermark centered in the bounds and scaled to fit their width.
     * 
     * @param canvas
     *            The canvas to draw on.
     * @param bounds
     *            The rectangle to draw into.
     */
    public void draw(final Canvas canvas, final Rect bounds) {
        final float x = bounds.centerX();
        final float y = bounds.centerY();
        final float textSize = this.shadowPaint.getTextSize();
        // Example: bounds 400 wide and maxWidth 200 give a scale of 1.8, so the widest line spans
        // 90% of the width.
        final float scale = 0.9f * bounds.width() / this.maxWidth;

        // Saved so restore() undoes the scale; pivoting at the centre keeps the text centred.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale, x, y);

        // Baselines start half the block height above the centre. Example: 3 lines, size 12, y 100
        // give 82, 94 and 106.
        float pos = y - (this.lines.length * textSize) / 2;
        for (int index = 0; index < this.lines.length; ++index) {
            canvas.drawText(this.lines[index], x, pos, this.shadowPaint);
            canvas.drawText(this.lines[index], x + 1, pos + 1, this.fillPaint);

            pos += textSize;
        }

        canvas.restore();
    }
}
