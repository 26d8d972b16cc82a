package NaN.keyboard;

/**
 * A ButtonSpecial-type text key whose category the constructor always sets to Standard; it carries
 * a value beside its text.
 */
public final class SpecialTextKey extends KeyBase implements TextKey{

    private String value;

    @Override
    public String getValue(){
        return value;
    }

    public SpecialTextKey(Boolean visible, String value, String text){
        super(KeyType.ButtonSpecial, KeyCategory.Standard, visible, text);
        this.value = value;
    }

}
