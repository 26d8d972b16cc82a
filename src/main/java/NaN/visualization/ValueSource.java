package NaN.visualization;

/**
 * Supplies a single int value on request.
 */
public interface ValueSource{

    int getValue();

}
