package NaN.keyboard;

/**
 * Supplies a keyboard layout, with a flag that selects the scientific variant.
 */
public interface LayoutProvider{

    KeyRowSource getLayout(boolean scientific);

}
