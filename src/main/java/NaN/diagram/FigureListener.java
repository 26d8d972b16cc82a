package NaN.diagram;

/**
 * Empty. FigureView only stores the instance given to setStyle.
 */
public interface FigureListener {

}
