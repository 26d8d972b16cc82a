/*
 * Lists ten circle quantities, from radius to apothem, as enum constants.
 */
package NaN.triangle;

public enum CircleProperty2
{
    Radius,
    Diameter,
    Area,
    Perimeter,
    Alpha,
    Arc,
    Sector,
    Segment,
    Chord,       // cięciwa
    Apothem      // apotema
}
