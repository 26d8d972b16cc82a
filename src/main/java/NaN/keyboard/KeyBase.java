package NaN.keyboard;

/**
 * Shared state for all key kinds, namely type, category, text and visibility, each set once by the
 * constructor. Subclasses add a string value or an image id on top of it.
 */
public class KeyBase implements Key{
    protected Boolean visible;
    protected KeyType type;
    protected KeyCategory category;
    protected String text;

    @Override
    public KeyType getType(){
        return type;
    }

    @Override
    public KeyCategory getCategory(){
        return category;
    }

    @Override
    public String getText(){
        return text;
    }

    public KeyBase(KeyType type, KeyCategory category, Boolean visible, String text){
        this.visible = true;
        this.type = type;
        this.category = category;
        this.visible = visible;
        this.text = text;
    }

}
