/*
 * Computes the corners of a triangle around a center point, turned toward a compass bearing.
 * createTriangle shifts the bearing so that 0 faces up on screen, then calls pointOnCircle to
 * place each corner at the given radius, 120 degrees apart.
 */
package com.braretia.android;

import android.graphics.Point;

public class TrianglePoints {
	
	public Point top;
	public Point center;
	public Point bottomRight;
	public Point bottomLeft;
	
	public TrianglePoints(Point top, Point center, Point bottomRight, Point bottomLeft) {
		super();
		this.top = top;
		this.center = center;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
	}

	protected final static double toRadians(double argDeg) {
        return 2 * Math.PI * argDeg / 360;
    }
	
	public static Point pointOnCircle(double pDegree, Point pCenter, double pRadius_px) {
        Point point = new Point();

        double radian = toRadians(pDegree); //Convert to radian
        // The int casts truncate toward zero.
        point.x = (int) (Math.cos(radian) * pRadius_px) + pCenter.x; 
        // Screen y grows downward, so larger angles run clockwise, and 270 degrees lands directly
        // above the center.
        point.y = (int) (Math.sin(radian) * pRadius_px) + pCenter.y;
        return point;
    }
	
	public static TrianglePoints createTriangle(int bearing, Point center, double magnitude) {
		// rotate so that a bearing of 0 points up, then place the corners 120 degrees apart
		bearing -= 90;
		// For example, bearing 0 becomes -90 and then 270, so top sits straight above the center.
		if (bearing<0) { bearing += 360; }
		
		Point top = pointOnCircle(bearing, center, magnitude);
		double l = bearing + 120;
		// Angles wrap back into 0..360, but exactly 360 is kept, which points the same way as 0.
		if (l>360) {
			l = l - 360;
		}
		Point bottomRight = pointOnCircle(l, center, magnitude);
		l = bearing - 120;
		if (l<0) {
			l = l + 360;
		}
		Point bottomLeft = pointOnCircle(l, center, magnitude);
		
		return new TrianglePoints(top, center, bottomRight, bottomLeft);
	}
}
