package NaN.keyboard;

/**
 * An ImageSpecial-type key with an image id; the constructor accepts any category, but KeyFactory
 * always passes Standard.
 */
public final class SpecialImageKey extends KeyBase implements ImageKey{
    private int imageId;

    @Override
    public int getImageId(){
        return imageId;
    }

    public SpecialImageKey(KeyCategory category, Boolean visible, int imageId, String text){
        super(KeyType.ImageSpecial, category, visible, text);
        this.imageId = imageId;
    }
}
