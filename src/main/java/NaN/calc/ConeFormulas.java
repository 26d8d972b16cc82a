package NaN.calc;

/**
 * Keys for CircleProperty2.getTextSize. A constant added without a case there gets size 0.
 */
public enum ConeFormulas {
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
