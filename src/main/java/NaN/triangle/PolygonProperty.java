package NaN.triangle;

/**
 * Each ordinal is used as the cell key and the label key, so reordering or inserting constants
 * changes every key.
 */
public enum PolygonProperty
{
    Side,      //a
    Area,      //P
    Perimeter, //Obw
    Diagonal,   //d
    Span,       //rozpiętość (S)
    Inradius,   //r
    Circumradius //R
}
