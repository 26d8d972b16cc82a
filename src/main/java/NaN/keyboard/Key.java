package NaN.keyboard;

/**
 * Minimal view of a keyboard key: its type, category and text.
 */
public interface Key{

    KeyType getType();

    KeyCategory getCategory();

    String getText();
}
