/*
 * An Image-type key that carries an image resource id beside its text; the layout also uses it
 * with id -1 and empty text.
 */
package NaN.keyboard;

public final class ImageButtonKey extends KeyBase implements ImageKey{
    private int imageId;

    @Override
    public int getImageId(){
        return imageId;
    }

    public ImageButtonKey(KeyCategory category, Boolean visible, int imageId, String text){
        super(KeyType.Image, category, visible, text);
        this.imageId = imageId;
    }
}
