package NaN.keyboard;

/**
 * A key that also exposes a string value besides its text.
 */
public interface TextKey extends Key{
    String getValue();
}
