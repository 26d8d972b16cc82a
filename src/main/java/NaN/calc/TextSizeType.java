package NaN.calc;

/**
 * Keys for PaintFactory.getTextSize. A constant added without a case there gets size 0.
 */
public enum TextSizeType {
    TEXTSIZE,
    POWTEXTSIZE,
    TEXTSMALLSIZE,
    POWTEXTSMALLSIZE,
    TEXTSMALLESTSIZE,
    POWTEXTSMALLESSIZE,
    TEXTBIGSIZE,
    POWTEXTBIGSIZE,
    SHAPETEXTSIZE
}
