package com.seldevia.bpd.editor;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class GeomUtil
{
  /**
   * Value getSlope returns for a vertical line.
   */
  public static final int  NaN=(-1);

  /**
   * Offset of the given length along the slope. atan yields an angle in (-pi/2, pi/2), so x is
   * never negative: slope 1, length 2 gives (1.414, 1.414).
   */
  static public Point2D getNextPoint(double slope, double length)
  {
    double angle=Math.atan(slope);

    return new Point2D.Double(Math.cos(angle)*length, Math.sin(angle)*length);
  }

  /**
   * Direction is lost: the offset always points towards increasing x, whichever point comes first.
   */
  static public Point2D getNextPoint(double x1, double y1, double x2, double y2, double length)
  {
	if( x2 == x1)
		return new Point2D.Double(0, length);
	return getNextPoint(getSlope(x1, y1, x2, y2), length);
  }

  static public double getDistance(double x1, double y1, double x2, double y2)
  {
    return (Point2D.distance(x1, y1, x2, y2));
  }

  // Here it doesn't matter, that ends is start, start is end or both.
  // A vertical line yields NaN (-1).
  static public double getSlope(double x1, double y1, double x2, double y2)
  {
	if( x2 == x1)
		return (-1);

	return (y2 - y1) / (x2 - x1);
  }
  
  /**
   * Returns null when the segments do not touch.
   */
  public static Point2D.Double getLineLineIntersection(Line2D.Double line1, Line2D.Double line2)
    {
        // let line1 be (x1, y1) - (x2, y2)
        // let line2 be (x3, y3) - (x4, y4)

        if (!line1.intersectsLine(line2)) return null;

        Point2D.Double res = new Point2D.Double();
        
        double x1 = line1.getX1(),
               y1 = line1.getY1(),
               x2 = line1.getX2(),
               y2 = line1.getY2(),
               x3 = line2.getX1(),
               y3 = line2.getY1(),
               x4 = line2.getX2(),
               y4 = line2.getY2();

        // x and y computed by Cramer's rule applied to the equations of the two lines.
        res.x = GeomUtil.det(
			 GeomUtil.det(x1,y1, x2,y2), x1 - x2,       
			 GeomUtil.det(x3,y3, x4,y4), x3 - x4   
			 ) /       
	    GeomUtil.det(x1 - x2, y1 - y2,             
			 x3 - x4, y3 - y4    
			 );
        
        // Example: (0,0)-(2,2) and (0,2)-(2,0) give numerators -8 and a denominator of -8, so the
        // result is (1, 1).
        res.y =  GeomUtil.det(
			 GeomUtil.det(x1,y1, x2,y2), y1 - y2,       
			 GeomUtil.det(x3,y3, x4,y4), y3 - y4   
			 ) /       
	    GeomUtil.det(x1 - x2, y1 - y2,             
			 x3 - x4, y3 - y4    
			 );
          
        return res;
    };
    
  /**
   * Determinant of the 2x2 matrix [a b; c d].
   */
  static double det(double a, double b, 
		    double c, double d)       
 {
   return ( a * d - b * c       );
 }
  
  /**
   * Writes each line as x = slope*y + intercept. Returns null when the segments do not touch.
   */
  public static Point2D.Double intersect(Line2D.Double l1, Line2D.Double l2)
  {
	    //see if the line segments intersect
	    if (l1.intersectsLine(l2)) {
	      if (l1.y1 == l1.y2 || l2.y1 == l2.y2)
	        return getLineLineIntersection(l1, l2);
	      //x is the inverse slope (dx/dy) of l1
	      double x = (l1.x2 - l1.x1) / (l1.y2 - l1.y1);
	      //b is where line one hits the x axis
	      double b = l1.x1 - x*l1.y1;
	      //q is the inverse slope (dx/dy) of l2
	      double q = (l2.x2 - l2.x1) / (l2.y2 - l2.y1);
	      // p is where l2 meets the x axis.
	      double p = l2.x1 - q*l2.y1;
	      // y is where both x formulas agree; x then follows from l1.
	      return new Point2D.Double( (x* (p - b) / (x - q) + b), (p - b) / (x - q));
	    } else
	      return null;
	 } 
  


}
