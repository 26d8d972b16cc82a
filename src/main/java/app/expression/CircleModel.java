/*
 * Holds the numbers CircleGraphActivity hands to GraphView: the circle's centre and radius, fixed
 * at construction, plus an optional point and two lines that are filled in only when the intent
 * supplies them.
 */
package app.expression;

public class CircleModel {

	private double centerX;
	private double centerY;
	private double radius;
	private double pointX;
	private double pointY;
	private double line1A;
	private double line1B;
	private double line2A;
	private double line2B;
	
	public double getCenterX()
	{
		return centerX;
	}
	public double getCenterY()
	{
		return centerY;
	}
	public double getRadius()
	{
		return radius;
	}
	public double getPointX()
	{
		return pointX;
	}
	public void setPointX(double pointX)
	{
		this.pointX = pointX;
	}
	public double getPointY()
	{
		return pointY;
	}
	public void setPointY(double pointY)
	{
		this.pointY = pointY;
	}
		
	public double getLine1A() {
		return line1A;
	}
	public void setLine1A(double line1a) {
		line1A = line1a;
	}
	public double getLine1B() {
		return line1B;
	}
	public void setLine1B(double line1b) {
		line1B = line1b;
	}
	public double getLine2A() {
		return line2A;
	}
	public void setLine2A(double line2a) {
		line2A = line2a;
	}
	public double getLine2B() {
		return line2B;
	}
	public void setLine2B(double line2b) {
		line2B = line2b;
	}
	
	public CircleModel(double x, double y, double r) 
	{
		this.centerX = x;
		this.centerY = y;
		this.radius = r;
		// NaN marks an unset value. GraphView leaves out any value that MathUtils.isOverflow flags
		// and treats each line as y = A·x + B.
		line1A = Double.NaN;
		line1B = Double.NaN;
		line2A = Double.NaN;
		line2B = Double.NaN;
		pointX = Double.NaN;
		pointY = Double.NaN;
	}
}
