/*
 * Models the line through two points and returns the y on it for a given x, truncated to an int.
 */
package tw.net.garnera.util;

import java.awt.Point;

public class StraightLine {

  private Point point1;
  private Point point2;

  private float slope;

  public StraightLine(Point point1, Point point2) {

    this.point1 = point1;
    this.point2 = point2;

    this.slope = (float)(point2.y - point1.y) /(point2.x - point1.x);
  }

  public int getY(int x) {

    // For example, with points (0,0) and (4,2), getY(3) gives 1.
    return (int)(((x - point1.x) * this.slope) + point1.y);
  }
}
