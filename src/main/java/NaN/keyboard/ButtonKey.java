/*
 * A Button-type key that carries a string value beside the text held by KeyBase; both are fixed at
 * construction.
 */
package NaN.keyboard;

public final class ButtonKey extends KeyBase implements TextKey{
    private String value;

    @Override
    public String getValue(){
        return value;
    }

    public ButtonKey(KeyCategory category, Boolean visible, String value, String text){
        super(KeyType.Button, category, visible, text);
        this.value = value;
    }
}
