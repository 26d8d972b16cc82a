package NaN.diagram;

/**
 * Empty. DiagramView only stores the instance given to addListener.
 */
public interface FigureListener {

}
