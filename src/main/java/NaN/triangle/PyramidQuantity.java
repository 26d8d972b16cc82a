/*
 * Lists the pyramid quantities; their ordinals are the cell and label keys in PyramidFormulas2, so
 * reordering them changes those keys.
 */
package NaN.triangle;

public enum PyramidQuantity {
    SideLength, Height, LateralEdge, LateralHeight, Area, FaceArea, BaseArea, Volume, BaseDiagonal, BasePerimeter, AreaCrossSection, AngleCrossSection, AngleApex, AngleLateralEdgeAndBase, AngleLateralEdges, AreaCrossSectionByEdges, AngleOppositeLateralEdges, AngleBaseAndLateralEdges
}
