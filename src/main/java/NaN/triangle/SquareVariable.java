package NaN.triangle;

/**
 * Ordinals serve as cell keys in SquareFormulas, so declaration order fixes every key.
 */
public enum SquareVariable
{
    SideA, // bok a
    SideB, // bok b
    Diagonal, // przekątna d
    Area, // Pole P
    Perimeter, // Obwód Ob
    Alpha, // kąt alfa
    Beta; // kąt beta
}
