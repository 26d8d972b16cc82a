package NaN.triangle;

/**
 * Indices of special cone parameters.
 * They represent numbers that identify the cells of the parameter table.
 */
public enum ConeParam {
    /**
     * Ordinals are the cell keys; reordering constants renumbers every cell.
     */
    Radius, Height, Diameter,
    LateralHeight, Area, AreaLateral,
    AreaBase, Volume,
    PerimeterBase, AreaCrossSection,
    AngleCrossSection, AngleApex;
}
