/*
 * Kinds of search item; search in SearchIndex skips Header items and scores only the rest.
 */
package NaN.calc.search;

public enum ItemType
{
    Header,
    Executive
}
