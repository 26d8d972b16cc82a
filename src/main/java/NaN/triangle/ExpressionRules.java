package NaN.triangle;

/**
 * Ordinals serve as cell and symbol keys, so reordering constants changes every key.
 */
public enum ExpressionRules
{
    RadiusSmall,    // promień podstawy
    RadiusLarge,    // promień w najszerszym punkcie
    DiameterSmall,  // średnice
    DiameterLarge,
    Height,         // wysokość
    VolumeFromEllipse,
    VolumeFromParabola
}
