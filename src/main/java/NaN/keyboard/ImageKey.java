package NaN.keyboard;

/**
 * A key that also exposes an image resource id.
 */
public interface ImageKey extends Key{
    int getImageId();
}
