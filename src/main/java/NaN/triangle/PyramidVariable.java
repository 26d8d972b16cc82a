package NaN.triangle;

/**
 * Formulas2 keys cells, labels and operand maps by ordinal(), so the declaration order fixes those
 * keys.
 */
public enum PyramidVariable {
    SideLength, // a
    Height, // H
    LateralEdge, // b
    LateralHeight, // h₁
    Area, // P
    FaceArea, // P₂
    BaseArea, // P₁
    Volume, // V
    BaseDiagonal, // d
    BaseSpan, // S
    AreaCrossSection, // P₃
    AngleCrossSection, // β
    AngleApex, // α
    AngleLateralEdgeAndBase, // ε - angle between lateral edge and base
    AngleLateralEdges, // δ - angle between lateral edges
    AreaCrossSectionByEdges, // P₄
    AngleOppositeLateralEdges, // ζ - angle between opposite lateral edges
    AngleBaseAndLateralEdges, // γ - angle between lateral edge and base edge
}
