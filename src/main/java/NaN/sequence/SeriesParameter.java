package NaN.sequence;

/**
 * series formula local variables
 */
public enum SeriesParameter {
    /**
     * Ordinals serve as cell ids everywhere. Reordering changes every map key and every
     * values()[id] lookup.
     */
    InitialValue, Ratio, Sum
}
