package com.soldario.aiCharts.core;

import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.layout.Anchor;

/**
 * The Class LayoutUtils with set of methods for aligning rectangles.
 */
class LayoutUtils {
    /**
     * Packs two values alignment where horizontal alignment saved in first four bits, second four bits are used to store
     * vertical alignment.
     *
     * @param horizontal
     *            horizontal alignment.
     * @param vertical
     *            vertical alignment.
     * @return packed together values
     */
    public static int packAnchors(final Anchor horizontal, Anchor vertical) {
        // Ordinals must stay below 16 to fit a nibble. Example: horizontal ordinal 2, vertical 1
        // gives 0x12 (18).
        return ((horizontal.ordinal()) | (vertical.ordinal() << 4));
    }

    /**
     * Aligns a rect of the given size inside target rectangle.
     *
     * @param target
     *            The target.
     * @param rectWidth
     *            The width of aligned rect.
     * @param rectHeight
     *            The height of aligned rect.
     * @param anchors
     *            The anchors as int.
     * @param out
     *            The out.
     */
    public static void alignToRect(final Rect target, float rectWidth, float rectHeight, final int anchors, final RectF out) {
        // The low nibble picks left, centre or right placement inside target. Any other value
        // leaves out.left and out.right unchanged.
        switch (anchors & 0x0F) {
            case 0:
                out.left = target.left;
                out.right = out.left + rectWidth;
                break;

            case 1:
                final float remainingWidth = rectWidth;
                out.left = target.centerX() - remainingWidth / 2;
                out.right = target.centerX() + remainingWidth / 2;
                break;

            case 2:
                out.right = target.right;
                out.left = out.right - rectWidth;
                break;
        }

        // Only the second nibble counts; higher bits are ignored. A value other than 0 to 2 leaves
        // out.top and out.bottom unchanged.
        switch ((anchors & 0xF0) >> 4) {
            case 0:
                out.top = target.top;
                out.bottom = out.top + rectHeight;
                break;

            case 1:
                final float remainingHeight = rectHeight;
                out.top = target.centerY() - remainingHeight / 2;
                out.bottom = target.centerY() + remainingHeight / 2;
                break;

            case 2:
                out.bottom = target.bottom;
                out.top = out.bottom - rectHeight;
                break;
        }
    }

    /**
     * Places a rect of the given size next to the target rectangle: before its left/top edge for Near, after its
     * right/bottom edge for Far, or centered on it for Center.
     *
     * @param target
     *            The target.
     * @param rectWidth
     *            The width of aligned rect.
     * @param rectHeight
     *            The height of aligned rect.
     * @param horizontal
     *            The horizontal alignment.
     * @param vertical
     *            The vertical alignment.
     * @param out
     *            The out.
     */
    public static void alignIntRect(final Rect target, final int rectWidth, final int rectHeight, final Anchor horizontal, final Anchor vertical,
            final Rect out) {
        // Unlike the other helpers, this places out outside target. Example: target.left 100 and
        // width 30 with Near give 70..100. A null anchor throws NullPointerException.
        switch (horizontal) {
            case Near:
                out.right = target.left;
                out.left = out.right - rectWidth;
                break;

            case Center:
                // Integer halves lose a pixel on odd sizes. Example: width 31 centred at 100 gives
                // 85..115, which is 30 wide.
                out.left = target.centerX() - rectWidth / 2;
                out.right = target.centerX() + rectWidth / 2;
                break;

            case Far:
                out.left = target.right;
                out.right = out.left + rectWidth;
                break;
        }

        switch (vertical) {
            case Near:
                out.bottom = target.top;
                out.top = out.bottom - rectHeight;
                break;

            case Center:
                out.top = target.centerY() - rectHeight / 2;
                out.bottom = target.centerY() + rectHeight / 2;
                break;

            case Far:
                out.top = target.bottom;
                out.bottom = out.top + rectHeight;
                break;
        }
    }

    /**
     * Aligns a rect of the given size inside target rectangle.
     *
     * @param target
     *            The target.
     * @param rectWidth
     *            The width of aligned rect.
     * @param rectHeight
     *            The height of aligned rect.
     * @param horizontal
     *            The horizontal alignment.
     * @param vertical
     *            The vertical alignment.
     * @param out
     *            The out.
     */
    public static void alignRectF(final RectF target, float rectWidth, float rectHeight, final Anchor horizontal, final Anchor vertical, final RectF out) {
        // Aligns inside target with no clamping: a larger rect overhangs the target's edges. A
        // null anchor throws NullPointerException.
        switch (horizontal) {
            case Near:
                out.left = target.left;
                out.right = out.left + rectWidth;
                break;

            case Center:
                final float remainingWidth = rectWidth;
                out.left = target.centerX() - remainingWidth / 2;
                out.right = target.centerX() + remainingWidth / 2;
                break;

            case Far:
                out.right = target.right;
                out.left = out.right - rectWidth;
                break;
        }

        switch (vertical) {
            case Near:
                out.top = target.top;
                out.bottom = out.top + rectHeight;
                break;

            case Center:
                final float remainingHeight = rectHeight;
                out.top = target.centerY() - remainingHeight / 2;
                out.bottom = target.centerY() + remainingHeight / 2;
                break;

            case Far:
                out.bottom = target.bottom;
                out.top = out.bottom - rectHeight;
                break;
        }
    }
}
