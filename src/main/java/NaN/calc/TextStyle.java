package NaN.calc;

/**
 * This lists different kinds of text styles
 */
public enum TextStyle {
	/**
	 * Reordering these constants changes ordinal() values and values() order.
	 */
	Normal, Small, Smallest, NormalItalic, NormalBold, NormalBoldItalic, Big
}
