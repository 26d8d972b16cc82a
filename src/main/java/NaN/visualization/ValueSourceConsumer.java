package NaN.visualization;

/**
 * Accepts a ValueSource that it can read int values from.
 */
public interface ValueSourceConsumer{

    void setValueSource(ValueSource forwarding);

}
