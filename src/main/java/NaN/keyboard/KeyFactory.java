/*
 * Package-private factory that builds each key kind and always passes true for visibility. Special
 * image keys are fixed to the Standard category here, while special text keys get that category
 * from their own constructor.
 */
package NaN.keyboard;

class KeyFactory{

    // znak klawisza
    public Key createTextKey(KeyCategory category, String value, String text){
        return new ButtonKey(category, true, value, text);
    }

    // id ikony
    public Key createImageKey(KeyCategory category, int imageId, String text){
        return new ImageButtonKey(category, true, imageId, text);
    }

    public Key createSpecialImageKey(int imageId, String text){
        return new SpecialImageKey(KeyCategory.Standard, true, imageId, text);
    }

    public Key createSpecialTextKey(String value, String text){
        return new SpecialTextKey(true, value, text);
    }

}
