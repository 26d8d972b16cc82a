/*
 * Value pairing an id with either a count or a text; the count constructor leaves text null and
 * the text constructor leaves count at 0.
 */
package nan.ApplicationBase;

public class ItemValue {
    private int id;
    private int count;
    private String text;
    public ItemValue(int id, int count) {
        this.id = id;
        this.count = count;
    }
    public ItemValue(final int id, final String text) {
        this.id = id;
        this.text = text;
    }
    public String getText() {
        return this.text;
    }
    public int getId() {
        return this.id;
    }
}
