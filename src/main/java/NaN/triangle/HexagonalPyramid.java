/*
 * Solves a regular hexagonal pyramid. It tracks eighteen quantities: lengths, heights, areas,
 * volume and six angles, each addressed by a PyramidVariable ordinal, with total surface area kept
 * in the inherited secondaryInput. computeCell validates a proposed value through the inherited
 * updateCell and stores it through a setter, while evaluateCell turns already known quantities
 * into lower and upper Bounds from geometric inequalities and throwaway isosceles TriangleSolvers.
 * recalculate loops over the unknown quantities, and canDerive picks the first available source
 * set for each one and calls a derive helper. The helpers delegate to a RegularHexagon for base
 * measures or to one of three isosceles TriangleSolvers (apothem section, diagonal section,
 * lateral face), copy the result and its formula steps into this table's cell group, and store the
 * value raw through setOperand.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static NaN.calc.formula.Compound.product;
import static NaN.calc.formula.Compound.raise;
import static NaN.calc.formula.Compound.sum;
import static NaN.calc.formula.MathUtils.greaterOrEqual;
import static NaN.calc.formula.MathUtils.lessOrEqual;
import static NaN.calc.formula.MathUtils.power;
import static NaN.calc.formula.MathUtils.squareTerm;

/**
 * Extends TwoInputSolver, which supplies table, labels, secondaryInput, inputIds, pendingIds,
 * setValue, checkBounds and the cell-group calls used by every derive helper. Total surface area
 * has no field here, so every switch sends PyramidVariable.Area to secondaryInput, to the
 * inherited removeItem or to getFirstItem.
 */
public class HexagonalPyramid extends TwoInputSolver {

    /**
     * Area of the section through two opposite lateral edges. In diagonalTriangle it is the Area
     * cell, over base BaseDiagonal with height Height.
     */
    private Operand areaCrossSectionByEdges;
    /**
     * Base angle (Beta) of diagonalTriangle, between a lateral edge and the long diagonal.
     * canDerive derives it from angleOppositeLateralEdges alone, and the reverse also holds.
     */
    private Operand angleLateralEdgeAndBase;
    /**
     * Apex angle (Alpha) of diagonalTriangle, between two opposite lateral edges. Together with
     * angleLateralEdgeAndBase it fixes the shape of that section but not its size.
     */
    private Operand angleOppositeLateralEdges;
    /**
     * Hexagon solver used by deriveBaseQuantity and getSections. ensureValueTable creates it on
     * first use and afterwards only calls refreshAll on it. recalculate never nulls it, unlike the
     * three triangle fields.
     */
    private RegularHexagon valueTable;
    /**
     * Isosceles triangle of one lateral face: base SideLength, legs LateralEdge, height
     * LateralHeight, area FaceArea, apex angle AngleLateralEdges, base angle
     * AngleBaseAndLateralEdges. Each recalculate sets it to null so that it is rebuilt from
     * current cells.
     */
    private TriangleSolver lateralFaceTriangle;
    /**
     * Isosceles section triangle with base BaseSpan, legs LateralHeight, height Height, area
     * AreaCrossSection, apex AngleApex and base angle AngleCrossSection. It is filled by
     * deriveFromTwoForced and deriveBaseQuantityForced.
     */
    private TriangleSolver baseTriangle;
    /**
     * Isosceles section triangle with base BaseDiagonal, legs LateralEdge, height Height, area
     * AreaCrossSectionByEdges, apex AngleOppositeLateralEdges and base angle
     * AngleLateralEdgeAndBase. Only the Lateral-named helpers and deriveFaceQuantity use it.
     */
    private TriangleSolver diagonalTriangle;
    /**
     * Each quantity field is null until it is entered or derived. The evaluateCell checks treat
     * null as unknown and skip the bound that field would give, and setOperand writes these fields
     * without calling setValue.
     */
    private Operand sideLength;
    /**
     * Pyramid height. It is HeightA in both baseTriangle and diagonalTriangle, so a height derived
     * from one section lets the other section be solved in a later recalculate pass.
     */
    private Operand height;
    private Operand volume;
    private Operand faceArea;
    /**
     * Long diagonal of the base. It maps to HexagonProperty.DiagonalLong and is the base SideA of
     * diagonalTriangle.
     */
    private Operand baseDiagonal;
    /**
     * Height of a lateral face. It is HeightA of lateralFaceTriangle and the leg SideB of
     * baseTriangle, the link between the face and the apothem section.
     */
    private Operand lateralHeight;
    /**
     * Lateral edge. It is the leg of both lateralFaceTriangle and diagonalTriangle, so it connects
     * face quantities with diagonal-section quantities.
     */
    private Operand lateralEdge;
    /**
     * Short diagonal of the base. It maps to HexagonProperty.DiagonalShort and is the base SideA
     * of baseTriangle.
     */
    private Operand baseSpan;
    private Operand baseArea;
    private Operand areaCrossSection;
    private Operand angleCrossSection;
    private Operand angleApex;
    private Operand angleLateralEdges;
    private Operand angleBaseAndLateralEdges;
    /**
     * Formula text provider built on the same table and labels. Every derive helper takes its
     * formula and value tokens from it.
     */
    private Formulas2 formulas;

    /**
     * Chains to the CellMap constructor with the map returned by Formulas2.getFirstButton().
     */
    public HexagonalPyramid() {
        this(Formulas2.getFirstButton());
    }

    /**
     * Uses the map returned by Formulas2.getSecondButton() as the label set for the given cells.
     */
    public HexagonalPyramid(CellMap cells) {
        this(cells, Formulas2.getSecondButton());
    }

    /**
     * Only assigns the inherited table and labels and builds formulas from them. The hexagon and
     * triangle solvers are created later, on first use.
     */
    public HexagonalPyramid(CellMap cells, LinkedHashMap<Integer, String> labels) {
        table = cells;
        this.labels = labels;
        // Formulas2 is given the same table and labels this instance keeps, so formula tokens
        // refer to the same cells.
        formulas = new Formulas2(table, this.labels);
    }

    /**
     * Delegates to the static getLocalizedName so callers can get the display name without an
     * instance.
     */
    @Override
    public String getName() {
        return getLocalizedName();
    }

    /**
     * Returns the shape name passed through Translator, so the text depends on the active
     * translation.
     */
    public static String getLocalizedName() {
        return Translator.translate("Ostrosłup prawidłowy sześciokątny");
    }

    /**
     * Reports HexagonPyramid as this solver's shape. The inner solvers it creates report
     * IsoscelesTriangle instead.
     */
    @Override
    public ShapeType getFormula() {
        return ShapeType.HexagonPyramid;
    }

    public Operand getSideLength() {
        return sideLength;
    }

    /**
     * Public setters are what computeCell calls after a value passes validation, and each one
     * notifies through setValue. Derived values skip them and go through setOperand, so no
     * setValue call happens for those.
     */
    public void setSideLength(Operand value) {
        Operand old = sideLength;
        this.sideLength = value;
        // The old value is kept so that setValue receives both the new and the previous
        // operand. Every setter below follows the same pattern.
        setValue(PyramidVariable.SideLength.ordinal(), sideLength, old);
    }

    public Operand getHeight() {
        return height;
    }

    public void setHeight(Operand value) {
        Operand old = this.height;
        this.height = value;
        setValue(PyramidVariable.Height.ordinal(), this.height, old);
    }

    public Operand getVolume() {
        return volume;
    }

    public void setVolume(Operand value) {
        Operand old = volume;
        this.volume = value;
        setValue(PyramidVariable.Volume.ordinal(), volume, old);
    }

    public Operand getFaceArea() {
        return faceArea;
    }

    public void setFaceArea(Operand value) {
        Operand old = this.faceArea;
        this.faceArea = value;
        setValue(PyramidVariable.FaceArea.ordinal(), this.faceArea, old);
    }

    public Operand getBaseArea() {
        return baseArea;
    }

    public void setBaseArea(Operand value) {
        Operand old = this.baseArea;
        this.baseArea = value;
        setValue(PyramidVariable.BaseArea.ordinal(), this.baseArea, old);
    }

    public Operand getBaseDiagonal() {
        return baseDiagonal;
    }

    public void setBaseDiagonal(Operand value) {
        Operand old = baseDiagonal;
        this.baseDiagonal = value;
        setValue(PyramidVariable.BaseDiagonal.ordinal(), baseDiagonal, old);
    }

    public Operand getBaseSpan() {
        return baseSpan;
    }

    public void setBaseSpan(Operand value) {
        Operand old = baseSpan;
        this.baseSpan = value;
        setValue(PyramidVariable.BaseSpan.ordinal(), baseSpan, old);
    }

    public Operand getAreaCrossSection() {
        return areaCrossSection;
    }

    public void setAreaCrossSection(Operand value) {
        Operand old = this.areaCrossSection;
        this.areaCrossSection = value;
        setValue(PyramidVariable.AreaCrossSection.ordinal(), this.areaCrossSection, old);
    }

    public Operand getLateralHeight() {
        return lateralHeight;
    }

    public void setLateralHeight(Operand value) {
        Operand old = lateralHeight;
        this.lateralHeight = value;
        setValue(PyramidVariable.LateralHeight.ordinal(), lateralHeight, old);
    }

    public Operand getLateralEdge() {
        return lateralEdge;
    }

    public void setLateralEdge(Operand value) {
        Operand old = this.lateralEdge;
        this.lateralEdge = value;
        setValue(PyramidVariable.LateralEdge.ordinal(), this.lateralEdge, old);
    }

    public Operand getAngleCrossSection() {
        return angleCrossSection;
    }

    /**
     * Angle setters differ from the length and area setters only in marking a non-null operand
     * visible before setValue receives it. A null value skips that call, so clearing an angle
     * through its setter does not throw.
     */
    public void setAngleCrossSection(Operand value) {
        Operand old = this.angleCrossSection;
        this.angleCrossSection = value;
        if (this.angleCrossSection != null) {
            this.angleCrossSection.setVisible(true);
        }
        setValue(PyramidVariable.AngleCrossSection.ordinal(), this.angleCrossSection, old);
    }

    public Operand getAngleApex() {
        return angleApex;
    }

    public void setAngleApex(Operand value) {
        Operand old = this.angleApex;
        this.angleApex = value;
        if (this.angleApex != null) {
            this.angleApex.setVisible(true);
        }
        setValue(PyramidVariable.AngleApex.ordinal(), this.angleApex, old);
    }

    public Operand getAngleLateralEdgeAndBase() {
        return angleLateralEdgeAndBase;
    }

    public void setAngleLateralEdgeAndBase(Operand value) {
        Operand old = angleLateralEdgeAndBase;
        this.angleLateralEdgeAndBase = value;
        if (this.angleLateralEdgeAndBase != null) {
            this.angleLateralEdgeAndBase.setVisible(true);
        }
        setValue(PyramidVariable.AngleLateralEdgeAndBase.ordinal(), this.angleLateralEdgeAndBase, old);
    }

    public Operand getAngleLateralEdges() {
        return angleLateralEdges;
    }

    public void setAngleLateralEdges(Operand value) {
        Operand old = this.angleLateralEdges;
        this.angleLateralEdges = value;
        if (this.angleLateralEdges != null) {
            this.angleLateralEdges.setVisible(true);
        }
        setValue(PyramidVariable.AngleLateralEdges.ordinal(), this.angleLateralEdges, old);
    }

    public Operand getAngleBaseAndLateralEdges() {
        return angleBaseAndLateralEdges;
    }

    public void setAngleBaseAndLateralEdges(Operand value) {
        Operand old = this.angleBaseAndLateralEdges;
        this.angleBaseAndLateralEdges = value;
        if (this.angleBaseAndLateralEdges != null) {
            this.angleBaseAndLateralEdges.setVisible(true);
        }
        setValue(PyramidVariable.AngleBaseAndLateralEdges.ordinal(), this.angleBaseAndLateralEdges, old);
    }

    public Operand getAngleOppositeLateralEdges() {
        return angleOppositeLateralEdges;
    }

    public void setAngleOppositeLateralEdges(Operand value) {
        Operand old = angleOppositeLateralEdges;
        this.angleOppositeLateralEdges = value;
        if (this.angleOppositeLateralEdges != null) {
            this.angleOppositeLateralEdges.setVisible(true);
        }
        setValue(PyramidVariable.AngleOppositeLateralEdges.ordinal(), angleOppositeLateralEdges, old);
    }

    public Operand getAreaCrossSectionByEdges() {
        return areaCrossSectionByEdges;
    }

    /**
     * Like the other area setters, this one leaves visibility alone and only records the value and
     * notifies with the AreaCrossSectionByEdges index.
     */
    public void setAreaCrossSectionByEdges(Operand value) {
        Operand old = areaCrossSectionByEdges;
        this.areaCrossSectionByEdges = value;
        setValue(PyramidVariable.AreaCrossSectionByEdges.ordinal(), areaCrossSectionByEdges, old);
    }

    /**
     * Used for the Area quantity because total area lives in the inherited secondaryInput. The
     * value is captured before the inherited removeItem runs and read again after it, and both go
     * to setValue for the Area index, matching the old/new pattern of the setters.
     */
    @Override
    public void removeItem(Operand x) {
        Operand area = secondaryInput;
        super.removeItem(x);
        setValue(PyramidVariable.Area.ordinal(), secondaryInput, area);
    }

    /**
     * Nulls all seventeen quantity fields directly, without setValue, then delegates.
     * secondaryInput and the hexagon and triangle solvers are not touched here.
     */
    @Override
    public void refreshAll() {
        sideLength = null;
        height = null;
        volume = null;
        faceArea = null;
        baseDiagonal = null;
        baseArea = null;
        baseSpan = null;
        areaCrossSection = null;
        lateralHeight = null;
        lateralEdge = null;
        angleApex = null;
        angleCrossSection = null;
        angleLateralEdgeAndBase = null;
        angleBaseAndLateralEdges = null;
        angleLateralEdges = null;
        angleOppositeLateralEdges = null;
        areaCrossSectionByEdges = null;
        super.refreshAll();
    }

    /**
     * Assigns raw, without setValue. clearCells and the derivation helpers use it. Area is
     * stored in the inherited secondaryInput. An index outside PyramidVariable.values() throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setOperand(int index, Operand x) {
        PyramidVariable value = PyramidVariable.values()[index];
        switch (value) {
            case SideLength:
                sideLength = x;
                break;
            case Height:
                height = x;
                break;
            // Area is kept in the inherited field. getOperand reads it back through getFirstItem
            // rather than through this field.
            case Area:
                secondaryInput = x;
                break;
            case Volume:
                volume = x;
                break;
            case FaceArea:
                faceArea = x;
                break;
            case BaseArea:
                baseArea = x;
                break;
            case BaseDiagonal:
                baseDiagonal = x;
                break;
            case BaseSpan:
                baseSpan = x;
                break;
            case AreaCrossSection:
                areaCrossSection = x;
                break;
            case LateralHeight:
                lateralHeight = x;
                break;
            case AngleApex:
                angleApex = x;
                break;
            case AngleCrossSection:
                angleCrossSection = x;
                break;
            case LateralEdge:
                lateralEdge = x;
                break;
            case AngleLateralEdgeAndBase:
                angleLateralEdgeAndBase = x;
                break;
            case AngleBaseAndLateralEdges:
                angleBaseAndLateralEdges = x;
                break;
            case AngleLateralEdges:
                angleLateralEdges = x;
                break;
            case AngleOppositeLateralEdges:
                angleOppositeLateralEdges = x;
                break;
            case AreaCrossSectionByEdges:
                areaCrossSectionByEdges = x;
                break;
        }
    }

    /**
     * Marks index as a user input before checking. On an error it returns the outcome without
     * storing x. Otherwise it stores x through the matching setter, which fires setValue,
     * and returns null. Null therefore means the value was accepted.
     */
    @Override
    public ValidationResult computeCell(int index, Operand x) {
        PyramidVariable label = PyramidVariable.values()[index];
        // rebuildInput runs before validation, so the index is treated as an input even when
        // updateCell then reports an error and the value is not stored.
        rebuildInput(index);
        // updateCell produces the ValidationResult. Only hasError is inspected here; warnings
        // alone do not stop the value from being stored.
        ValidationResult outcome = updateCell(index, x);
        if (outcome.hasError()) {
            return outcome;
        }
        switch (label) {
            case SideLength:
                setSideLength(x);
                break;
            case Height:
                setHeight(x);
                break;
            case Area:
                // Area has no setter, so the inherited removeItem override stores it and notifies
                // with the old and new secondaryInput.
                removeItem(x);
                break;
            case Volume:
                setVolume(x);
                break;
            case FaceArea:
                setFaceArea(x);
                break;
            case BaseArea:
                setBaseArea(x);
                break;
            case BaseDiagonal:
                setBaseDiagonal(x);
                break;
            case BaseSpan:
                setBaseSpan(x);
                break;
            case AreaCrossSection:
                setAreaCrossSection(x);
                break;
            case LateralHeight:
                setLateralHeight(x);
                break;
            case AngleApex:
                setAngleApex(x);
                break;
            case AngleCrossSection:
                setAngleCrossSection(x);
                break;
            case LateralEdge:
                setLateralEdge(x);
                break;
            case AngleLateralEdgeAndBase:
                setAngleLateralEdgeAndBase(x);
                break;
            case AngleBaseAndLateralEdges:
                setAngleBaseAndLateralEdges(x);
                break;
            case AngleLateralEdges:
                setAngleLateralEdges(x);
                break;
            case AngleOppositeLateralEdges:
                setAngleOppositeLateralEdges(x);
                break;
            case AreaCrossSectionByEdges:
                setAreaCrossSectionByEdges(x);
                break;
        }
        return null;
    }

    /**
     * Builds the validation outcome for a proposed value x at index without storing anything. Each
     * case collects lower and upper limits from quantities already known, either from closed-form
     * inequalities of the regular hexagonal pyramid or from a temporary TriangleSolver loaded with
     * the relevant section's values, and checkBounds turns any crossed limit into a message.
     */
    @Override
    protected ValidationResult evaluateCell(int index, Operand x) {
        PyramidVariable label = PyramidVariable.values()[index];
        // The outcome is tied to the index and the cell's formula from table, so any message added
        // later belongs to that cell.
        ValidationResult outcome = new ValidationResult(index, table.getCellFormula(index));
        // A null x skips every check and returns the bare outcome, so clearing a cell is never
        // rejected.
        if (x != null) {
            // Bounds wraps the numeric value. The lower and upper limits gathered below are stored
            // on this object, together with flags saying whether each was set.
            Bounds bounds = new Bounds(x.toDouble());
            // NaN or infinity is rejected at once with an error message, and no geometric check
            // runs on such a value.
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                outcome.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return outcome;
            } else {
                // A value at or below zero gets a lower bound of 0 recorded, so checkBounds
                // receives the positivity limit.
                if (bounds.getValue() <= 0) {
                    bounds.setLower(0);
                    bounds.setLowerSet(true);
                }
            }
            // Holds whichever temporary triangle a case builds. Each one is a fresh solver that
            // never touches baseTriangle, diagonalTriangle or lateralFaceTriangle.
            TriangleSolver internalTriangle;
            switch (label) {
                // The side is the base of a lateral face, so the face triangle limits it. The
                // later checks give closed-form upper limits from the lateral edge, face height,
                // face area and total area.
                case SideLength:
                    // The face triangle is only built when at least one face quantity is known.
                    // Unknown fields are passed as null, and constrainSide receives x as the
                    // candidate SideA together with the shared bounds.
                    if (this.lateralEdge != null || this.faceArea != null || this.angleBaseAndLateralEdges != null || this.angleLateralEdges != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.faceArea);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleBaseAndLateralEdges);
                        internalTriangle.constrainSide(TriangleQuantity.SideA, x, bounds);
                    }
                    //Bocznej
                    if (this.lateralEdge != null) {
                        // A side must stay below the lateral edge. The candidate becomes the upper
                        // limit only when the entered value is at or above it and no lower upper
                        // limit is recorded yet. A valid value therefore leaves bounds untouched,
                        // and among several crossed limits the smallest one ends up recorded.
                        double candidate = this.lateralEdge.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Boczna
                    if (this.lateralHeight != null) {
                        // The rearranged form of a face height exceeding the base apothem a·√3/2,
                        // giving a < 2·h·√3/3. With a face height of 3 the limit is about 3.464,
                        // so a side of 4 records that upper limit and a side of 3 passes.
                        double candidate = 2 * this.lateralHeight.toDouble() * power(3, 0.5) / 3;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // From face area F = a·h/2 and h > a·√3/2, the side must stay below
                        // √(4·F·√3/3). A face area of √3 gives a limit of 2.
                        double candidate = power(4 * this.faceArea.toDouble() * power(3, 0.5) / 3, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole powierzchni
                    if (this.secondaryInput != null) {
                        // Total area S exceeds 3·√3·a², so a < √(S·√3/9). For S = 3·√3 the limit
                        // is 1.
                        double candidate = power(this.secondaryInput.toDouble() * power(3, 0.5) / 9, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                // Height is HeightA in both section triangles, so both are consulted, each only if
                // one of its quantities is known. Because both fill the same bounds, the second
                // triangle's limits are added to those of the first.
                case Height:
                    // This is the apothem section: legs LateralHeight, base BaseSpan, area
                    // AreaCrossSection and its two angles. constrainHeight checks x as HeightA.
                    if (this.baseSpan != null || this.areaCrossSection != null || this.angleApex != null || this.angleCrossSection != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseSpan);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSection);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleApex);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleCrossSection);
                        internalTriangle.constrainHeight(TriangleQuantity.HeightA, x, bounds);
                    }
                    // This is the diagonal section: legs LateralEdge, base BaseDiagonal, area
                    // AreaCrossSectionByEdges and its two angles.
                    if (this.baseDiagonal != null || this.areaCrossSectionByEdges != null || this.angleOppositeLateralEdges != null || this.angleLateralEdgeAndBase != null || this.lateralEdge != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseDiagonal);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSectionByEdges);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleOppositeLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleLateralEdgeAndBase);
                        internalTriangle.constrainHeight(TriangleQuantity.HeightA, x, bounds);
                    }
                    break;
                // Total area only receives lower limits from the partial areas, plus one upper
                // limit from the face area. These checks use the lessOrEqual pattern, which
                // records a lower limit only when the value sits at or below the candidate.
                case Area:
                    //Pole podstawy
                    if (this.baseArea != null) {
                        // Total area must exceed twice the base area, because the lateral faces
                        // together cover more than the base. With a base area of 10, a total of 18
                        // records a lower limit of 20.
                        double candidate = 2 * this.baseArea.toDouble();
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // The six faces alone give a lower limit of 6·F. With F = 4, a total below
                        // 24 records that limit.
                        double candidate = 6 * this.faceArea.toDouble();
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                        // The base is smaller than the six faces together, so the total stays
                        // under 12·F. With F = 4 the upper limit is 48.
                        candidate = 12 * this.faceArea.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole przekroju
                    if (this.areaCrossSection != null) {
                        // Three times the apothem-section area is a lower limit for the total.
                        double candidate = 3 * this.areaCrossSection.toDouble();
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole przekroju (krawędź boczna)
                    if (this.areaCrossSectionByEdges != null) {
                        // Twice the diagonal-section area is a lower limit for the total.
                        double candidate = 2 * this.areaCrossSectionByEdges.toDouble();
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;
                // Face area is bounded from total area, section areas and base area, then checked
                // against the face triangle.
                case FaceArea:
                    if (this.secondaryInput != null) {
                        // Inverts the limits 6·F < S < 12·F. With S = 48 the face area must lie
                        // between 4 and 8, and this line gives the 4.
                        double candidate = this.secondaryInput.toDouble() / 12;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                        // The upper half of the same pair: with S = 48, a face area of 8 or more
                        // records an upper limit of 8.
                        candidate = this.secondaryInput.toDouble() / 6;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (this.areaCrossSection != null) {
                        // A face is bounded below by half the apothem-section area.
                        double candidate = this.areaCrossSection.toDouble() * 0.5;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole przekroju (krawędź boczna)
                    if (this.areaCrossSectionByEdges != null) {
                        // A face is bounded below by a third of the diagonal-section area.
                        double candidate = this.areaCrossSectionByEdges.toDouble() / 3;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole podstawy
                    if (this.baseArea != null) {
                        // Six faces exceed the base, so one face exceeds a sixth of the base area.
                        double candidate = this.baseArea.toDouble() / 6;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    // The face triangle is loaded with every known face quantity, and
                    // evaluateValueWith then checks x as that triangle's Area.
                    if (this.lateralEdge != null || this.sideLength != null || this.angleBaseAndLateralEdges != null || this.angleLateralEdges != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleBaseAndLateralEdges);
                        internalTriangle.evaluateValueWith(TriangleQuantity.Area.ordinal(), x, bounds);
                    }
                    break;
                // Base area only receives upper limits: from the face area, total area, lateral
                // edge and face height.
                case BaseArea:
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // The base is smaller than the six faces together, so it stays under 6·F.
                        double candidate = 6 * this.faceArea.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole powierzchni
                    if (this.secondaryInput != null) {
                        // The lateral faces outweigh the base, so the base stays under half the
                        // total area.
                        double candidate = this.secondaryInput.toDouble() / 2;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Boczna
                    if (this.lateralEdge != null) {
                        // The hexagon side is shorter than the lateral edge, so B < 3·√3/2·l². A
                        // lateral edge of 2 limits the base area to about 10.39.
                        double candidate = 3 * power(this.lateralEdge.toDouble(), 2) * power(3, 0.5) / 2;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Boczna
                    if (this.lateralHeight != null) {
                        // From a < 2·h/√3 it follows that B < 2·√3·h². A face height of 1 gives
                        // about 3.46.
                        double candidate = 2 * power(this.lateralHeight.toDouble(), 2) * power(3, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                // The long diagonal is the base of the diagonal section, so that triangle limits
                // it first. The closed-form limits after it are double the side limits, because
                // the long diagonal equals two sides.
                case BaseDiagonal:
                    // The diagonal triangle is built when any of its quantities is known. Here
                    // Height is passed as HeightA, the height of that section.
                    if (this.height != null || this.areaCrossSectionByEdges != null || this.angleLateralEdgeAndBase != null || this.angleOppositeLateralEdges != null || this.lateralEdge != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSectionByEdges);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleOppositeLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleLateralEdgeAndBase);
                        internalTriangle.constrainSide(TriangleQuantity.SideA, x, bounds);
                    }
                    //krawędź boczna
                    if (this.lateralEdge != null) {
                        // Half the long diagonal is a side, which is shorter than the lateral
                        // edge. A lateral edge of 3 limits the diagonal to 6.
                        double candidate = 2 * this.lateralEdge.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Boczna
                    if (this.lateralHeight != null) {
                        // Twice the side limit 2·h·√3/3 derived from the face height.
                        double candidate = 4 * this.lateralHeight.toDouble() * power(3, 0.5) / 3;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // Twice the side limit √(4·F·√3/3), written as one square root: 2·√x
                        // equals √(4·x).
                        double candidate = power(16 * this.faceArea.toDouble() * power(3, 0.5) / 3, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole powierzchni
                    if (this.secondaryInput != null) {
                        // Twice the side limit √(S·√3/9), with the factor 4 moved inside the root.
                        double candidate = power(4 * this.secondaryInput.toDouble() * power(3, 0.5) / 9, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                // The short diagonal is the base of the apothem section. Its closed-form limits
                // are √3 times the side limits, since for a regular hexagon the short diagonal is
                // a·√3.
                case BaseSpan:
                    // The apothem-section triangle is built when any of its quantities is known,
                    // with Height as HeightA, and constrainSide checks x as its base.
                    if (this.height != null || this.areaCrossSection != null || this.angleApex != null || this.angleCrossSection != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSection);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleApex);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleCrossSection);
                        internalTriangle.constrainSide(TriangleQuantity.SideA, x, bounds);
                    }
                    //krawędź boczna
                    if (this.lateralEdge != null) {
                        // √3 times the side limit from the lateral edge. A lateral edge of 2 gives
                        // about 3.46.
                        double candidate = this.lateralEdge.toDouble() * power(3, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Boczna
                    if (this.lateralHeight != null) {
                        // The span equals two apothems, and each apothem is shorter than the face
                        // height, so the span stays below 2·h.
                        double candidate = 2 * this.lateralHeight.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // √3·√(4·F·√3/3) simplifies to √(4·F·√3).
                        double candidate = power(4 * this.faceArea.toDouble() * power(3, 0.5), 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole powierzchni
                    if (this.secondaryInput != null) {
                        // √3·√(S·√3/9) simplifies to √(S·√3/3).
                        double candidate = power(this.secondaryInput.toDouble() * power(3, 0.5) / 3, 0.5);
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                // The apothem-section area receives upper limits from the total area, face area
                // and diagonal-section area, then is checked in its own triangle.
                case AreaCrossSection:
                    //Pole powierzchni
                    if (this.secondaryInput != null) {
                        // Mirrors the Area case, where the total must exceed three times this
                        // section, so the section stays under S/3.
                        double candidate = this.secondaryInput.toDouble() / 3;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // Mirrors the FaceArea case, where a face is at least half this section,
                        // so the section stays under 2·F.
                        double candidate = 2 * this.faceArea.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole przekroju (krawędź boczna)
                    if (this.areaCrossSectionByEdges != null) {
                        // The diagonal section is at least as large as this one, so its area is an
                        // upper limit here.
                        double candidate = this.areaCrossSectionByEdges.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    // evaluateValueWith checks x as the Area of the apothem section, loaded with
                    // its known sides, height and angles.
                    if (this.height != null || this.baseSpan != null || this.angleApex != null || this.angleCrossSection != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseSpan);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleApex);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleCrossSection);
                        internalTriangle.evaluateValueWith(TriangleQuantity.Area.ordinal(), x, bounds);
                    }
                    break;
                // The face height belongs to two triangles: it is a leg of the apothem section and
                // the height of a lateral face. Both are checked, followed by lower limits from
                // the base measures.
                case LateralHeight:
                    // Only the base, height, area and angles are loaded, because the legs are what
                    // x proposes. constrainSide checks x as SideB.
                    if (this.height != null || this.areaCrossSection != null || this.angleApex != null || this.angleCrossSection != null || this.baseSpan != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseSpan);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSection);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleApex);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleCrossSection);
                        internalTriangle.constrainSide(TriangleQuantity.SideB, x, bounds);
                    }
                    // In the face triangle x is the height, so the side, legs, area and angles are
                    // loaded and constrainHeight checks HeightA.
                    if (this.sideLength != null || this.faceArea != null || this.angleBaseAndLateralEdges != null || this.angleLateralEdges != null || this.lateralEdge != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.faceArea);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleBaseAndLateralEdges);
                        internalTriangle.constrainHeight(TriangleQuantity.HeightA, x, bounds);
                    }
                    //Długość boku podstawy
                    if (this.sideLength != null) {
                        // A face height exceeds the base apothem a·√3/2. A side of 2 sets a lower
                        // limit of about 1.732.
                        double candidate = this.sideLength.toDouble() * 0.5 * power(3, 0.5);
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Długość przekątnej podstawy
                    if (this.baseDiagonal != null) {
                        // The same apothem written through the long diagonal, d·√3/4. A diagonal
                        // of 4 gives the same 1.732 as a side of 2.
                        double candidate = this.baseDiagonal.toDouble() * 0.25 * power(3, 0.5);
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Rozpiętość podstawy
                    if (this.baseSpan != null) {
                        // The apothem is half the short diagonal.
                        double candidate = this.baseSpan.toDouble() * 0.5;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole podstawy
                    if (this.baseArea != null) {
                        // The apothem from the base area, √(B·√3/6). For B = 6·√3, the base area
                        // of side 2, this is √3 again.
                        double candidate = power(this.baseArea.toDouble() * power(3, 0.5) / 6, 0.5);
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;
                // Built even when every field it reads is null, because the angle checks run
                // unconditionally. evaluateValueWith checks x as the apex angle Alpha of the
                // apothem section.
                case AngleApex:
                    internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralHeight);
                    internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralHeight);
                    internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                    internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSection);
                    internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseSpan);
                    internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleCrossSection);
                    internalTriangle.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), x, bounds);
                    break;
                // Like AngleApex but checking x as the base angle Beta. angleApex now fills Alpha
                // instead.
                case AngleCrossSection:
                    internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralHeight);
                    internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralHeight);
                    internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                    internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSection);
                    internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleApex);
                    internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseSpan);
                    internalTriangle.evaluateValueWith(TriangleQuantity.Beta.ordinal(), x, bounds);
                    break;
                // A lateral edge is a leg of both the face triangle and the diagonal section, so
                // each is consulted when it has a known quantity. Lower limits from the base
                // measures follow.
                case LateralEdge:
                    // In the face triangle the legs are what x proposes, so only the base, height,
                    // area and angles are loaded before constrainSide checks SideB.
                    if (this.sideLength != null || this.faceArea != null || this.angleBaseAndLateralEdges != null || this.angleLateralEdges != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.faceArea);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleBaseAndLateralEdges);
                        internalTriangle.constrainSide(TriangleQuantity.SideB, x, bounds);
                    }
                    // Same check in the diagonal section, with the long diagonal as base and
                    // Height as height.
                    if (this.baseDiagonal != null || this.areaCrossSectionByEdges != null || this.angleOppositeLateralEdges != null || this.angleLateralEdgeAndBase != null || this.height != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseDiagonal);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSectionByEdges);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleOppositeLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleLateralEdgeAndBase);
                        internalTriangle.constrainSide(TriangleQuantity.SideB, x, bounds);
                    }
                    //Długość boku podstawy
                    if (this.sideLength != null) {
                        // A lateral edge is longer than the distance from the base centre to a
                        // vertex, which equals the side.
                        double candidate = this.sideLength.toDouble();
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Długość przekątnej podstawy
                    if (this.baseDiagonal != null) {
                        // Half the long diagonal is that same distance. A diagonal of 4 gives a
                        // lower limit of 2.
                        double candidate = this.baseDiagonal.toDouble() * 0.5;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Rozpiętość podstawy
                    if (this.baseSpan != null) {
                        // span·√3/3 is the side again. A span of 2·√3 gives 2.
                        double candidate = this.baseSpan.toDouble() * power(3, 0.5) / 3;
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole podstawy
                    if (this.baseArea != null) {
                        // The side recovered from the base area, √(2·B·√3/9). B = 6·√3 gives 2,
                        // matching a side of 2.
                        double candidate = power(2 * this.baseArea.toDouble() * power(3, 0.5) / 9, 0.5);
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;
                // Built unconditionally. evaluateValueWith checks x as the base angle Beta of the
                // diagonal section.
                case AngleLateralEdgeAndBase:
                    internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseDiagonal);
                    internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                    internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                    internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                    internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSectionByEdges);
                    internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleOppositeLateralEdges);
                    internalTriangle.evaluateValueWith(TriangleQuantity.Beta.ordinal(), x, bounds);
                    break;
                // A face's base angle must exceed 60 degrees, because its legs are longer than its
                // base. A value of 55 records a lower limit of 60, and 70 leaves bounds untouched.
                case AngleBaseAndLateralEdges:
                    if (bounds.getValue() <= 60 && bounds.getLower() <= 60) {
                        bounds.setLower(60);
                        bounds.setLowerSet(true);
                    }
                    // After the fixed limit, the face triangle checks x as Beta against any known
                    // face quantities.
                    internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
                    internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                    internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                    internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.lateralHeight);
                    internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.faceArea);
                    internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleLateralEdges);
                    internalTriangle.evaluateValueWith(TriangleQuantity.Beta.ordinal(), x, bounds);
                    break;
                case AngleLateralEdges:
                    // Values at or above 60 get an upper bound of 60 for the face's apex angle.
                    if (bounds.getValue() >= 60 && bounds.getUpper() >= 60) {
                        bounds.setUpper(60);
                        bounds.setUpperSet(true);
                    }
                    // The face triangle is consulted only when a face quantity is known, checking
                    // x as Alpha.
                    if (this.lateralEdge != null || this.sideLength != null || this.faceArea != null || this.angleBaseAndLateralEdges != null || this.lateralHeight != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.lateralHeight);
                        internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.faceArea);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleBaseAndLateralEdges);
                        internalTriangle.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), x, bounds);
                    }
                    break;
                // Built unconditionally. x is checked as the apex angle Alpha of the diagonal
                // section.
                case AngleOppositeLateralEdges:
                    internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseDiagonal);
                    internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                    internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                    internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                    internalTriangle.setOperand(TriangleQuantity.Area.ordinal(), this.areaCrossSectionByEdges);
                    internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleLateralEdgeAndBase);
                    internalTriangle.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), x, bounds);
                    break;
                // The diagonal-section area is bounded below by the apothem section, bounded above
                // by three faces and half the total area, then checked in its own triangle.
                case AreaCrossSectionByEdges:
                    //Pole przekroju wysokością
                    if (this.areaCrossSection != null) {
                        // Mirror of the AreaCrossSection case: this section is at least as large
                        // as the apothem section.
                        double candidate = this.areaCrossSection.toDouble();
                        if (lessOrEqual(bounds.getValue(), candidate) && lessOrEqual(bounds.getLower(), candidate)) {
                            bounds.setLower(candidate);
                            bounds.setLowerSet(true);
                        }
                    }
                    //Pole ściany bocznej
                    if (this.faceArea != null) {
                        // Mirror of the FaceArea case, where a face is at least a third of this
                        // section.
                        double candidate = 3 * this.faceArea.toDouble();
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    //Pole powierzchni
                    if (this.secondaryInput != null) {
                        // Mirror of the Area case, where the total is at least twice this section.
                        double candidate = this.secondaryInput.toDouble() / 2;
                        if (greaterOrEqual(bounds.getValue(), candidate) && greaterOrEqual(bounds.getUpper(), candidate)) {
                            bounds.setUpper(candidate);
                            bounds.setUpperSet(true);
                        }
                    }
                    // evaluateValueWith checks x as the Area of the diagonal section.
                    if (this.baseDiagonal != null || this.lateralEdge != null || this.angleOppositeLateralEdges != null || this.angleLateralEdgeAndBase != null || this.height != null) {
                        internalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        internalTriangle.setOperand(TriangleQuantity.SideA.ordinal(), this.baseDiagonal);
                        internalTriangle.setOperand(TriangleQuantity.SideB.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.SideC.ordinal(), this.lateralEdge);
                        internalTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), this.height);
                        internalTriangle.setOperand(TriangleQuantity.Alpha.ordinal(), this.angleOppositeLateralEdges);
                        internalTriangle.setOperand(TriangleQuantity.Beta.ordinal(), this.angleLateralEdgeAndBase);
                        internalTriangle.evaluateValueWith(TriangleQuantity.Area.ordinal(), x, bounds);
                    }
                    break;
            }
            // Passes the final limits and their set flags to the inherited checkBounds together
            // with outcome. A limit is only set when a check above found the value crossing it.
            checkBounds(outcome, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }
        // Reached both for a null x and after all checks. Only the NaN or infinity branch returns
        // earlier.
        return outcome;
    }

    @Override
    public void clearCells() {
        // Only indices in pendingIds are cleared, so user-entered quantities keep their values.
        // Each field is nulled raw through setOperand, without setValue.
        for (Integer index : pendingIds) {
            setOperand(index, (Operand) null);
        }
        // The loop reads pendingIds before delegating to the inherited clearCells.
        super.clearCells();
    }

    @Override
    public Operand getOperand(int index) {
        // Same index contract as setOperand: an ordinal outside PyramidVariable.values() throws.
        PyramidVariable value = PyramidVariable.values()[index];
        switch (value) {
            case SideLength:
                return getSideLength();
            case Height:
                return getHeight();
            case Area:
                // Area is read through the inherited getFirstItem rather than through
                // secondaryInput.
                return getFirstItem();
            case Volume:
                return getVolume();
            case FaceArea:
                return getFaceArea();
            case BaseArea:
                return getBaseArea();
            case BaseDiagonal:
                return getBaseDiagonal();
            case BaseSpan:
                return getBaseSpan();
            case AreaCrossSection:
                return getAreaCrossSection();
            case LateralHeight:
                return getLateralHeight();
            case AngleApex:
                return getAngleApex();
            case AngleCrossSection:
                return getAngleCrossSection();
            case LateralEdge:
                return getLateralEdge();
            case AngleLateralEdgeAndBase:
                return getAngleLateralEdgeAndBase();
            case AngleBaseAndLateralEdges:
                return getAngleBaseAndLateralEdges();
            case AngleLateralEdges:
                return getAngleLateralEdges();
            case AngleOppositeLateralEdges:
                return getAngleOppositeLateralEdges();
            case AreaCrossSectionByEdges:
                return getAreaCrossSectionByEdges();
        }
        // Reached only for a PyramidVariable constant not listed in the switch.
        return null;
    }

    /**
     * Fills every quantity that can be derived from the inputs. The pool of known indices starts
     * as inputIds plus pendingIds. Each pass offers every quantity to canDerive, which computes
     * and stores a value when a source set is in the pool, and the loop repeats while any pass
     * derived something.
     */
    @Override
    protected void recalculate() {
        //Pobieramy dane pierwotne
        recomputeInputs();
        //Tworzymy listę danych do wyliczeń
        ArrayList<Integer> pool = (ArrayList<Integer>) inputIds.clone();
        //Dodajemy do niej wyliczane wartości
        pool.addAll((ArrayList<Integer>) pendingIds.clone());
        //Na koniec wyliczamy pozostałe wartości
        boolean recompute;
        // The section triangles are dropped so their first use in this run builds fresh solvers
        // from the cells. valueTable survives but is refreshed by ensureValueTable on each use.
        diagonalTriangle = null;
        baseTriangle = null;
        lateralFaceTriangle = null;
        // The pool is only extended after a full pass, so a quantity derived early in a pass is
        // not visible to later tests in the same pass. With BaseDiagonal and Height as inputs,
        // pass one yields SideLength, LateralEdge, BaseArea and others, and Volume only follows in
        // pass two.
        do {
            // The loop ends after a pass in which no canDerive returned true.
            recompute = false;
            //Krawędź podstawy
            if (canDerive(PyramidVariable.SideLength, pool)) {
                // canDerive has already computed and stored the value. addPending records the
                // index, and pendingIds is merged into the pool at the end of the pass, so the
                // same quantity is refused from then on.
                addPending(PyramidVariable.SideLength.ordinal());
                recompute = true;
            }
            //Krawędź boczna
            if (canDerive(PyramidVariable.LateralEdge, pool)) {
                addPending(PyramidVariable.LateralEdge.ordinal());
                recompute = true;
            }
            //Wysokość ściany bocznej
            if (canDerive(PyramidVariable.LateralHeight, pool)) {
                addPending(PyramidVariable.LateralHeight.ordinal());
                recompute = true;
            }
            //Wysokość
            if (canDerive(PyramidVariable.Height, pool)) {
                addPending(PyramidVariable.Height.ordinal());
                recompute = true;
            }
            //Pole
            if (canDerive(PyramidVariable.Area, pool)) {
                addPending(PyramidVariable.Area.ordinal());
                recompute = true;
            }
            //Objętość
            if (canDerive(PyramidVariable.Volume, pool)) {
                addPending(PyramidVariable.Volume.ordinal());
                recompute = true;
            }
            //Pole ściany bocznej
            if (canDerive(PyramidVariable.FaceArea, pool)) {
                addPending(PyramidVariable.FaceArea.ordinal());
                recompute = true;
            }
            //Pole podstawy
            if (canDerive(PyramidVariable.BaseArea, pool)) {
                addPending(PyramidVariable.BaseArea.ordinal());
                recompute = true;
            }
            //Przekątna podstawy
            if (canDerive(PyramidVariable.BaseDiagonal, pool)) {
                addPending(PyramidVariable.BaseDiagonal.ordinal());
                recompute = true;
            }
            //Rozpiętość podstawy
            if (canDerive(PyramidVariable.BaseSpan, pool)) {
                addPending(PyramidVariable.BaseSpan.ordinal());
                recompute = true;
            }
            //Pole przekroju
            if (canDerive(PyramidVariable.AreaCrossSection, pool)) {
                addPending(PyramidVariable.AreaCrossSection.ordinal());
                recompute = true;
            }
            //Kąt przy wierzchołku
            if (canDerive(PyramidVariable.AngleApex, pool)) {
                addPending(PyramidVariable.AngleApex.ordinal());
                recompute = true;
            }
            //Kąt ściany bocznej
            if (canDerive(PyramidVariable.AngleCrossSection, pool)) {
                addPending(PyramidVariable.AngleCrossSection.ordinal());
                recompute = true;
            }
            //Kąt krawędzi i podstawy
            if (canDerive(PyramidVariable.AngleLateralEdgeAndBase, pool)) {
                addPending(PyramidVariable.AngleLateralEdgeAndBase.ordinal());
                recompute = true;
            }
            //Pole przekroju (krawędź boczna)
            if (canDerive(PyramidVariable.AreaCrossSectionByEdges, pool)) {
                addPending(PyramidVariable.AreaCrossSectionByEdges.ordinal());
                recompute = true;
            }
            //Kąt krawędzi bocznej i podstawy
            if (canDerive(PyramidVariable.AngleBaseAndLateralEdges, pool)) {
                addPending(PyramidVariable.AngleBaseAndLateralEdges.ordinal());
                recompute = true;
            }
            //Kąt przy wierzchołek bocznym
            if (canDerive(PyramidVariable.AngleLateralEdges, pool)) {
                addPending(PyramidVariable.AngleLateralEdges.ordinal());
                recompute = true;
            }
            //Kąt przekroju (krawędź boczna)
            if (canDerive(PyramidVariable.AngleOppositeLateralEdges, pool)) {
                addPending(PyramidVariable.AngleOppositeLateralEdges.ordinal());
                recompute = true;
            }
            //Uaktualniamy dane do obliczeń
            pool.addAll((ArrayList<Integer>) pendingIds.clone());
        } while (recompute);
    }

    /**
     * Returns false at once for a quantity already in the pool, so entered values are never
     * overwritten. Otherwise it tries the destination's source combinations in order, calls the
     * first whose inputs are all in the pool, and returns true. True is returned whether or not
     * the helper managed to store a value, and that index is not offered again in this
     * recalculation.
     */
    private boolean canDerive(PyramidVariable destination, ArrayList<Integer> pool) {
        if (pool.contains(destination.ordinal())) {
            return false;
        }
        // Within each case the tests form a priority list: the first satisfied combination wins.
        // Reordering them changes which triangle or formula produces a value when several could.
        switch (destination) {
            case SideLength:
                //Przekątna podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal())) {
                    // The long diagonal, base area and short diagonal each fix the hexagon alone,
                    // so these single-source tests run before any two-quantity combination.
                    deriveBaseQuantity(destination, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Pole podstawy
                if (pool.contains(PyramidVariable.BaseArea.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseArea);
                    return true;
                }
                //Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseSpan);
                    return true;
                }
                //Pole ściany bocznej + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.FaceArea.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    // From here the side is solved as the base SideA of the lateral face triangle,
                    // from two face quantities.
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.FaceArea);
                    return true;
                }
                //Krawędź boczna + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.LateralHeight);
                    return true;
                }
                //Objętość + Wysokość
                if (pool.contains(PyramidVariable.Volume.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // Volume plus height reaches the side through deriveFromVolume. Its SideLength
                    // branch divides by the height field.
                    deriveFromVolume(destination, PyramidVariable.Height);
                    return true;
                }
                //Krawędź boczna + Pole ściany bocznej
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.FaceArea.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.FaceArea, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case BaseArea:
                //Długość boku podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal())) {
                    // Any one base measure gives the base area through the hexagon solver.
                    deriveBaseQuantity(destination, PyramidVariable.SideLength);
                    return true;
                }
                //Przekątna podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseSpan);
                    return true;
                }
                //Vol + Height
                if (pool.contains(PyramidVariable.Volume.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // Passing Height as source selects the deriveFromVolume branch that computes
                    // three times the volume divided by that source. A volume of 20 and a height
                    // of 5 give 12.
                    deriveFromVolume(destination, PyramidVariable.Height);
                    return true;
                }
                //Pole ściany bocznej + Pole powierzchni
                if (pool.contains(PyramidVariable.Area.ordinal()) && pool.contains(PyramidVariable.FaceArea.ordinal())) {
                    // Total and face area give the base as S − 6·F, through deriveBaseArea.
                    deriveBaseArea();
                    return true;
                }
                break;
            case BaseDiagonal:
                //Długość boku podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal())) {
                    // The long diagonal first comes from the hexagon, then from two-quantity
                    // combinations in the diagonal section.
                    deriveBaseQuantity(destination, PyramidVariable.SideLength);
                    return true;
                }
                //Pole podstawy
                if (pool.contains(PyramidVariable.BaseArea.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseArea);
                    return true;
                }
                //Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseSpan);
                    return true;
                }
                //Pole przekroju przez przekątne + Wysokość
                if (pool.contains(PyramidVariable.AreaCrossSectionByEdges.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // In diagonalTriangle the long diagonal is the base SideA, solved here from
                    // any two of that section's quantities.
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.AreaCrossSectionByEdges);
                    return true;
                }
                //Krawędź boczna + Wysokość
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Wysokość + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.Height);
                    return true;
                }
                //Krawędź boczna + Pole przekroju przez przeciwległe krawędzie
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AreaCrossSectionByEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case BaseSpan:
                //Krawędź podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal())) {
                    // The short diagonal first comes from the hexagon, then from the apothem
                    // section, where it is the base.
                    deriveBaseQuantity(destination, PyramidVariable.SideLength);
                    return true;
                }
                //Pole podstawy
                if (pool.contains(PyramidVariable.BaseArea.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseArea);
                    return true;
                }
                //Przekątna podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal())) {
                    deriveBaseQuantity(destination, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Wysokość + Pole przekroju przez wysokość
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AreaCrossSection.ordinal())) {
                    // Pairs of Height, LateralHeight, AreaCrossSection and the two section angles
                    // solve the span in baseTriangle.
                    deriveFromTwo(destination, PyramidVariable.AreaCrossSection, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.Height);
                    return true;
                }
                //Wysokość ściany + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany + Pole przekroju przez wysokość
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AreaCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AreaCrossSection, PyramidVariable.LateralHeight);
                    return true;
                }
                break;
            case Volume:
                //Pole podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseArea.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // Base area and height use the one-third rule, so BaseArea is passed to select
                    // that branch of deriveVolume.
                    deriveVolume(PyramidVariable.BaseArea);
                    return true;
                }
                //Bok podstawy + Wysokość
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // Side and height select the branch of deriveVolume that works directly from
                    // the side length.
                    deriveVolume(PyramidVariable.SideLength);
                    return true;
                }
                break;
            case Area:
                //Pole ściany bocznej + Pole podstawy
                if (pool.contains(PyramidVariable.FaceArea.ordinal()) && pool.contains(PyramidVariable.BaseArea.ordinal())) {
                    // Total area has only this combination, so it needs FaceArea and BaseArea
                    // first, which can take extra passes when they are themselves derived.
                    deriveArea();
                    return true;
                }
                break;
            case FaceArea:
                //Pole powierzchni + Pole podstawy
                if (pool.contains(PyramidVariable.Area.ordinal()) && pool.contains(PyramidVariable.BaseArea.ordinal())) {
                    // Total and base area give a face as (S − B)/6, through deriveFaceArea.
                    deriveFaceArea();
                    return true;
                }
                //Krawędź podstawy + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    // The remaining face-area combinations all solve the lateral face triangle,
                    // where FaceArea is the Area cell.
                    deriveFromTwoFace(destination, PyramidVariable.SideLength, PyramidVariable.LateralHeight);
                    return true;
                }
                //Krawędź podstawy + Krawędź boczna
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.SideLength, PyramidVariable.LateralEdge);
                    return true;
                }
                //Wysokość ściany bocznej + Krawędź boczna
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź podstawy + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź podstawy + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.SideLength);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.LateralHeight);
                    return true;
                }
                //Krawędź boczna + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case Height:
                //Objętość + Krawędź podstawy
                if (pool.contains(PyramidVariable.Volume.ordinal()) && pool.contains(PyramidVariable.SideLength.ordinal())) {
                    // Volume with the side gives the height through the side branch of
                    // deriveFromVolume.
                    deriveFromVolume(destination, PyramidVariable.SideLength);
                    return true;
                }
                //Objętość + Pole podstawy
                if (pool.contains(PyramidVariable.Volume.ordinal()) && pool.contains(PyramidVariable.BaseArea.ordinal())) {
                    // Volume with the base area gives the height as 3·V/B. Volume 20 with base
                    // area 12 gives 5.
                    deriveFromVolume(destination, PyramidVariable.BaseArea);
                    return true;
                }
                //Rozpiętość podstawy + Pole przekroju przez wysokość
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AreaCrossSection.ordinal())) {
                    // Height appears in both section triangles, so the tests alternate between
                    // deriveFromTwo (apothem section) and deriveFromTwoLateral (diagonal section)
                    // depending on the pair.
                    deriveFromTwo(destination, PyramidVariable.AreaCrossSection, PyramidVariable.BaseSpan);
                    return true;
                }
                //Przekątna podstawy + Pole przekroju przez przekątne
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AreaCrossSectionByEdges, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Rozpiętość podstawy + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.BaseSpan);
                    return true;
                }
                //Przekątna podstawy + Krawędź boczna
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.LateralEdge, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Rozpiętość podstawy + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.BaseSpan);
                    return true;
                }
                //Rozpiętość podstawy + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.LateralHeight);
                    return true;
                }
                //Przekątna podstawy + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Krawędź boczna + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Wysokość ściany bocznej + Pole przekroju przez wysokość
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AreaCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AreaCrossSection, PyramidVariable.LateralHeight);
                    return true;
                }
                //Krawędź boczna + Pole przekroju przez przeciwległe krawędzie
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AreaCrossSectionByEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case AreaCrossSection:
                //Rozpiętość podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // The apothem-section area is always solved in baseTriangle, from any two of
                    // its other quantities.
                    deriveFromTwo(destination, PyramidVariable.Height, PyramidVariable.BaseSpan);
                    return true;
                }
                //Rozpiętość podstawy + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.BaseSpan);
                    return true;
                }
                //Rozpiętość podstawy + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.BaseSpan);
                    return true;
                }
                //Rozpiętość podstawy + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.Height);
                    return true;
                }
                //Wysokość ściany + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.LateralHeight);
                    return true;
                }
                break;
            case LateralHeight:
                //Krawędź podstawy + Pole ściany bocznej
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.FaceArea.ordinal())) {
                    // The face height is HeightA in the face triangle and the leg SideB in the
                    // apothem section, so the combinations below switch between the two helpers.
                    deriveFromTwoFace(destination, PyramidVariable.FaceArea, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź podstawy + Krawędź boczna
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralEdge, PyramidVariable.SideLength);
                    return true;
                }
                //Rozpiętość podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // Span and pyramid height fix the apothem section, whose legs are the face
                    // heights.
                    deriveFromTwo(destination, PyramidVariable.Height, PyramidVariable.BaseSpan);
                    return true;
                }
                //Krawędź podstawy + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź podstawy + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź boczna + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Rozpiętość podstawy + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.BaseSpan);
                    return true;
                }
                //Rozpiętość podstawy + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość + Kąt ściany bocznej
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleCrossSection, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt przy wierzchołku
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AngleApex, PyramidVariable.Height);
                    return true;
                }
                //Krawędź boczna + Pole ściany bocznej
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.FaceArea.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.FaceArea, PyramidVariable.LateralEdge);
                    return true;
                }
                //Rozpiętość podstawy + Pole przekroju przez wysokość
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.AreaCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AreaCrossSection, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość + Pole przekroju przez wysokość
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AreaCrossSection.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.AreaCrossSection, PyramidVariable.Height);
                    return true;
                }
                break;
            case AngleApex:
                if (pool.contains(PyramidVariable.AngleCrossSection.ordinal())) {
                    // An isosceles triangle's apex angle fixes its base angles, so one section
                    // angle yields the other with no length: an apex of 40 degrees leaves 70 for
                    // each base angle. deriveLateralQuantity does this in baseTriangle.
                    deriveLateralQuantity(destination, PyramidVariable.AngleCrossSection);
                    return true;
                }
                //Wysokość + Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.Height, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość ściany + Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość ściany + Wysokość
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.Height);
                    return true;
                }
                break;
            case AngleCrossSection:
                if (pool.contains(PyramidVariable.AngleApex.ordinal())) {
                    // The reverse of the AngleApex case, solved in the same apothem-section
                    // triangle.
                    deriveLateralQuantity(destination, PyramidVariable.AngleApex);
                    return true;
                }
                //Wysokość + Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.Height, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość ściany + Rozpiętość podstawy
                if (pool.contains(PyramidVariable.BaseSpan.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.BaseSpan);
                    return true;
                }
                //Wysokość ściany + Wysokość
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwo(destination, PyramidVariable.LateralHeight, PyramidVariable.Height);
                    return true;
                }
                break;
            case LateralEdge:
                //Krawędź podstawy + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    // A lateral edge is solved either as the leg of the face triangle or as the
                    // leg of the diagonal section, whichever pair is available first.
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.SideLength);
                    return true;
                }
                //Przekątna podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Krawędź podstawy + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź podstawy + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.SideLength);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleBaseAndLateralEdges, PyramidVariable.LateralHeight);
                    return true;
                }
                //Wysokość ściany bocznej + Kąt przy wierzchołek bocznym
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.AngleLateralEdges, PyramidVariable.LateralHeight);
                    return true;
                }
                //Przekątna podstawy + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Wysokość + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.Height);
                    return true;
                }
                //Krawędź podstawy + Pole ściany bocznej
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.FaceArea.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.FaceArea, PyramidVariable.SideLength);
                    return true;
                }
                //Wysokość ściany bocznej + Pole ściany bocznej
                if (pool.contains(PyramidVariable.LateralHeight.ordinal()) && pool.contains(PyramidVariable.FaceArea.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.FaceArea, PyramidVariable.LateralHeight);
                    return true;
                }
                //Przekątna podstawy + Pole przekroju przez przeciwległe krawędzie
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AreaCrossSectionByEdges, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Wysokość + Pole przekroju przez przeciwległe krawędzie
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AreaCrossSectionByEdges, PyramidVariable.Height);
                    return true;
                }
                break;
            case AngleLateralEdgeAndBase:
                if (pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    // deriveFaceQuantity works on diagonalTriangle, turning one section angle into
                    // the other.
                    deriveFaceQuantity(destination, PyramidVariable.AngleOppositeLateralEdges);
                    return true;
                }
                //Przekątna podstawy + Krawędź boczna
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.LateralEdge, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Krawędź boczna + Wysokość
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case AngleBaseAndLateralEdges:
                if (pool.contains(PyramidVariable.AngleLateralEdges.ordinal())) {
                    // The two angles of the lateral face determine each other.
                    // deriveFaceQuantityForced computes one from the other in lateralFaceTriangle.
                    deriveFaceQuantityForced(destination, PyramidVariable.AngleLateralEdges);
                    return true;
                }
                //Krawędź boczna + Krawędź podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralEdge, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź podstawy + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź boczna + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case AngleLateralEdges:
                if (pool.contains(PyramidVariable.AngleBaseAndLateralEdges.ordinal())) {
                    // The reverse of the previous case, in the same face triangle.
                    deriveFaceQuantityForced(destination, PyramidVariable.AngleBaseAndLateralEdges);
                    return true;
                }
                //Krawędź boczna + Krawędź podstawy
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralEdge, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź podstawy + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.SideLength.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.SideLength);
                    return true;
                }
                //Krawędź boczna + Wysokość ściany bocznej
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.LateralHeight.ordinal())) {
                    deriveFromTwoFace(destination, PyramidVariable.LateralHeight, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case AngleOppositeLateralEdges:
                if (pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    // The apex angle of the diagonal section comes from its base angle alone,
                    // through deriveFaceQuantity.
                    deriveFaceQuantity(destination, PyramidVariable.AngleLateralEdgeAndBase);
                    return true;
                }
                //Krawędź boczna + Przekątna podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.LateralEdge, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Krawędź boczna + Wysokość
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.LateralEdge);
                    return true;
                }
                break;
            case AreaCrossSectionByEdges:
                //Przekątna podstawy + Wysokość
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    // The diagonal-section area is solved in diagonalTriangle from any two of its
                    // other quantities.
                    deriveFromTwoLateral(destination, PyramidVariable.Height, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Krawędź boczna
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.LateralEdge.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.LateralEdge, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Przekątna podstawy + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.BaseDiagonal.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.BaseDiagonal);
                    return true;
                }
                //Wysokość + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.Height);
                    return true;
                }
                //Wysokość + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.Height.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.Height);
                    return true;
                }
                //Krawędź boczna + Kąt przekroju przez przekątne
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleOppositeLateralEdges, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Kąt krawędzi bocznej i podstawy
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.AngleLateralEdgeAndBase, PyramidVariable.LateralEdge);
                    return true;
                }
                //Krawędź boczna + Wysokość
                if (pool.contains(PyramidVariable.LateralEdge.ordinal()) && pool.contains(PyramidVariable.Height.ordinal())) {
                    deriveFromTwoLateral(destination, PyramidVariable.LateralEdge, PyramidVariable.Height);
                    return true;
                }
                break;
        }
        // Reached after any case's break, meaning no source combination was complete.
        return false;
    }

    /**
     * Derives one base measure of the hexagon from another by feeding the source into valueTable
     * and copying the solved target. For a regular hexagon of side 2, the long diagonal is 4, the
     * short diagonal 2·√3 and the area 6·√3. Nothing is written when the source is null or the
     * hexagon yields no target.
     */
    public void deriveBaseQuantity(PyramidVariable destination, PyramidVariable attribute) {
        Operand value = getOperand(attribute.ordinal());
        if (value != null) {
            // Creates the hexagon solver on first use or refreshes it, so no value from a previous
            // derivation is used as input here.
            ensureValueTable();
            if (valueTable != null) {
                int index = destination.ordinal();
                int valueIndex;
                // BaseArea maps to Area, BaseDiagonal to DiagonalLong, BaseSpan to DiagonalShort,
                // and anything else to Side. Callers must pass only these four quantities, since
                // any other would be read as a side.
                if (attribute == PyramidVariable.BaseArea) {
                    valueIndex = HexagonProperty.Area.ordinal();
                } else {
                    if (attribute == PyramidVariable.BaseDiagonal) {
                        valueIndex = HexagonProperty.DiagonalLong.ordinal();
                    } else {
                        if (attribute == PyramidVariable.BaseSpan) {
                            valueIndex = HexagonProperty.DiagonalShort.ordinal();
                        } else {
                            valueIndex = HexagonProperty.Side.ordinal();
                        }
                    }
                }
                int targetIndex;
                // The destination uses the same four-way mapping, with Side as the fallback.
                if (destination == PyramidVariable.BaseArea) {
                    targetIndex = HexagonProperty.Area.ordinal();
                } else {
                    if (destination == PyramidVariable.BaseDiagonal) {
                        targetIndex = HexagonProperty.DiagonalLong.ordinal();
                    } else {
                        if (destination == PyramidVariable.BaseSpan) {
                            targetIndex = HexagonProperty.DiagonalShort.ordinal();
                        } else {
                            targetIndex = HexagonProperty.Side.ordinal();
                        }
                    }
                }
                // The ValidationResult from the hexagon is ignored. Success is judged only by
                // whether the target cell was filled.
                valueTable.computeCell(valueIndex, value);
                if (valueTable.getOperand(targetIndex) != null) {
                    // The copy sequence shared by every helper: open the cell, add the solved
                    // target's first result token, name the source cells, store the operand raw,
                    // append the helper's own steps from position 0, then close. beginCalculation
                    // and endCalculation must stay paired around it.
                    beginCalculation(index);
                    getCellGroup(index).appendToken(valueTable.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal()});
                    setOperand(index, valueTable.getOperand(targetIndex));
                    appendGroup(index, valueTable.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Always passes false, so an existing baseTriangle that already holds the target is reused
     * instead of rebuilt.
     */
    public void deriveFromTwo(PyramidVariable destination, PyramidVariable attribute, PyramidVariable orientation) {
        deriveFromTwoForced(destination, attribute, orientation, false);
    }

    /**
     * Solves destination from two known quantities in the apothem-section triangle. All three
     * quantities are mapped through toBaseTriangleLabel, so only Height, BaseSpan,
     * AreaCrossSection, LateralHeight, AngleApex and AngleCrossSection may be passed; any other
     * returns null there, and the ordinal() call throws NullPointerException.
     */
    public void deriveFromTwoForced(PyramidVariable destination, PyramidVariable attribute, PyramidVariable orientation, boolean forced) {
        Operand alpha = getOperand(attribute.ordinal());
        Operand beta = getOperand(orientation.ordinal());
        // Either source missing means nothing is derived, even though canDerive already reported
        // success.
        if (alpha != null && beta != null) {
            int index = destination.ordinal();
            int alphaIndex = toBaseTriangleLabel(attribute).ordinal();
            int betaIndex = toBaseTriangleLabel(orientation).ordinal();
            int targetIndex = toBaseTriangleLabel(destination).ordinal();
            // The triangle is created or refreshed only when forced, when it does not exist yet,
            // or when it lacks the target. If an earlier derivation in this recalculate already
            // filled the target, for example the Area cell left by deriving LateralHeight from
            // Height and BaseSpan, the stored state is kept and only copied.
            if (forced || baseTriangle == null || baseTriangle.getOperand(targetIndex) == null) {
                ensureBaseTriangle();
            }
            if (baseTriangle != null) {
                // Sources are fed only when the target is still missing. The two computeCell
                // results are not inspected.
                if (forced || baseTriangle.getOperand(targetIndex) == null) {
                    baseTriangle.computeCell(alphaIndex, alpha);
                    baseTriangle.computeCell(betaIndex, beta);
                }
                // A target the triangle could not solve leaves the destination field null and
                // writes no steps.
                if (baseTriangle.getOperand(targetIndex) != null) {
                    beginCalculation(index);
                    getCellGroup(index).appendToken(baseTriangle.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal(), orientation.ordinal()});
                    // Stored through setOperand, not a setter, so this derived value triggers no
                    // setValue.
                    setOperand(index, baseTriangle.getOperand(targetIndex));
                    appendGroup(index, baseTriangle.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Single-source variant on baseTriangle, reached through deriveLateralQuantity, which pairs
     * the two section angles. The same toBaseTriangleLabel restriction applies to both arguments.
     */
    public void deriveBaseQuantityForced(PyramidVariable destination, PyramidVariable attribute, boolean forced) {
        Operand value = getOperand(attribute.ordinal());
        if (value != null) {
            int index = destination.ordinal();
            int sourceIndex = toBaseTriangleLabel(attribute).ordinal();
            int targetIndex = toBaseTriangleLabel(destination).ordinal();
            if (forced || baseTriangle == null || baseTriangle.getOperand(targetIndex) == null) {
                ensureBaseTriangle();
            }
            if (baseTriangle != null) {
                if (forced || baseTriangle.getOperand(targetIndex) == null) {
                    // Only the one source is entered. The solver fills the target from it, such as
                    // a base angle from the apex angle.
                    baseTriangle.computeCell(sourceIndex, value);
                }
                if (baseTriangle.getOperand(targetIndex) != null) {
                    beginCalculation(index);
                    getCellGroup(index).appendToken(baseTriangle.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal()});
                    setOperand(index, baseTriangle.getOperand(targetIndex));
                    appendGroup(index, baseTriangle.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Always passes false, so a baseTriangle that already holds the target is reused.
     */
    public void deriveLateralQuantity(PyramidVariable destination, PyramidVariable attribute) {
        deriveBaseQuantityForced(destination, attribute, false);
    }

    /**
     * Always passes false, so diagonalTriangle is reused when it already holds the target.
     */
    public void deriveFromTwoLateral(PyramidVariable destination, PyramidVariable attribute, PyramidVariable orientation) {
        deriveFromTwoLateralForced(destination, attribute, orientation, false);
    }

    /**
     * Same flow as deriveFromTwoForced, but in the diagonal-section triangle. Only Height,
     * BaseDiagonal, LateralEdge, AngleLateralEdgeAndBase, AngleOppositeLateralEdges and
     * AreaCrossSectionByEdges map through toDiagonalTriangleLabel; any other argument makes
     * ordinal() throw.
     */
    public void deriveFromTwoLateralForced(PyramidVariable destination, PyramidVariable attribute, PyramidVariable orientation, boolean forced) {
        Operand alpha = getOperand(attribute.ordinal());
        Operand beta = getOperand(orientation.ordinal());
        if (alpha != null && beta != null) {
            int index = destination.ordinal();
            int alphaIndex = toDiagonalTriangleLabel(attribute).ordinal();
            int betaIndex = toDiagonalTriangleLabel(orientation).ordinal();
            int targetIndex = toDiagonalTriangleLabel(destination).ordinal();
            // Rebuilt or refreshed only when forced, missing, or lacking the target, so state from
            // an earlier derivation in the same recalculate can be reused.
            if (forced || diagonalTriangle == null || diagonalTriangle.getOperand(targetIndex) == null) {
                ensureDiagonalTriangle();
            }
            if (diagonalTriangle != null) {
                if (forced || diagonalTriangle.getOperand(targetIndex) == null) {
                    diagonalTriangle.computeCell(alphaIndex, alpha);
                    diagonalTriangle.computeCell(betaIndex, beta);
                }
                // No target means nothing is written and the destination field stays null.
                if (diagonalTriangle.getOperand(targetIndex) != null) {
                    beginCalculation(index);
                    getCellGroup(index).appendToken(diagonalTriangle.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal(), orientation.ordinal()});
                    setOperand(index, diagonalTriangle.getOperand(targetIndex));
                    appendGroup(index, diagonalTriangle.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Single-source variant on diagonalTriangle, reached through deriveFaceQuantity to turn one
     * section angle into the other.
     */
    public void deriveLateralQuantityForced(PyramidVariable destination, PyramidVariable attribute, boolean forced) {
        Operand value = getOperand(attribute.ordinal());
        if (value != null) {
            int index = destination.ordinal();
            int sourceIndex = toDiagonalTriangleLabel(attribute).ordinal();
            int targetIndex = toDiagonalTriangleLabel(destination).ordinal();
            if (forced || diagonalTriangle == null || diagonalTriangle.getOperand(targetIndex) == null) {
                ensureDiagonalTriangle();
            }
            if (diagonalTriangle != null) {
                if (forced || diagonalTriangle.getOperand(targetIndex) == null) {
                    // Only the single source is entered before the solver is asked for the target.
                    diagonalTriangle.computeCell(sourceIndex, value);
                }
                if (diagonalTriangle.getOperand(targetIndex) != null) {
                    beginCalculation(index);
                    getCellGroup(index).appendToken(diagonalTriangle.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal()});
                    setOperand(index, diagonalTriangle.getOperand(targetIndex));
                    appendGroup(index, diagonalTriangle.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Always non-forced and operating on diagonalTriangle.
     */
    public void deriveFaceQuantity(PyramidVariable destination, PyramidVariable attribute) {
        deriveLateralQuantityForced(destination, attribute, false);
    }

    /**
     * Solves destination from two known quantities in the lateral face triangle. There is no
     * forced flag, so the triangle is reset only when missing or lacking the target. Arguments
     * must map through toLateralFaceTriangleLabel, which accepts SideLength, FaceArea,
     * LateralHeight, LateralEdge and the two face angles; anything else makes ordinal() throw.
     */
    public void deriveFromTwoFace(PyramidVariable destination, PyramidVariable attribute, PyramidVariable orientation) {
        Operand alpha = getOperand(attribute.ordinal());
        Operand beta = getOperand(orientation.ordinal());
        if (alpha != null && beta != null) {
            int index = destination.ordinal();
            int alphaIndex = toLateralFaceTriangleLabel(attribute).ordinal();
            int betaIndex = toLateralFaceTriangleLabel(orientation).ordinal();
            int targetIndex = toLateralFaceTriangleLabel(destination).ordinal();
            if (lateralFaceTriangle == null || lateralFaceTriangle.getOperand(targetIndex) == null) {
                ensureLateralFaceTriangle();
            }
            if (lateralFaceTriangle != null) {
                // Sources are entered only when the target is still unknown, so a face triangle
                // already solved earlier in this recalculate is just copied.
                if (lateralFaceTriangle.getOperand(targetIndex) == null) {
                    lateralFaceTriangle.computeCell(alphaIndex, alpha);
                    lateralFaceTriangle.computeCell(betaIndex, beta);
                }
                // An unsolvable pair leaves the destination null, and canDerive still counts it as
                // derived.
                if (lateralFaceTriangle.getOperand(targetIndex) != null) {
                    beginCalculation(index);
                    getCellGroup(index).appendToken(lateralFaceTriangle.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal(), orientation.ordinal()});
                    setOperand(index, lateralFaceTriangle.getOperand(targetIndex));
                    appendGroup(index, lateralFaceTriangle.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Single-source derivation in lateralFaceTriangle, used for the two face angles, which
     * determine each other. Despite the name it takes no forced flag and follows the same
     * conditional reset as deriveFromTwoFace.
     */
    public void deriveFaceQuantityForced(PyramidVariable destination, PyramidVariable attribute) {
        Operand value = getOperand(attribute.ordinal());
        if (value != null) {
            int index = destination.ordinal();
            int sourceIndex = toLateralFaceTriangleLabel(attribute).ordinal();
            int targetIndex = toLateralFaceTriangleLabel(destination).ordinal();
            if (lateralFaceTriangle == null || lateralFaceTriangle.getOperand(targetIndex) == null) {
                ensureLateralFaceTriangle();
            }
            if (lateralFaceTriangle != null) {
                if (lateralFaceTriangle.getOperand(targetIndex) == null) {
                    // Only the one angle is entered, and the solver fills the other from it.
                    lateralFaceTriangle.computeCell(sourceIndex, value);
                }
                if (lateralFaceTriangle.getOperand(targetIndex) != null) {
                    beginCalculation(index);
                    getCellGroup(index).appendToken(lateralFaceTriangle.getResult(targetIndex, 0));
                    setupCellGroup(index, new int[]{attribute.ordinal()});
                    setOperand(index, lateralFaceTriangle.getOperand(targetIndex));
                    appendGroup(index, lateralFaceTriangle.getCellGroup(targetIndex), 0);
                    endCalculation(index);
                }
            }
        }
    }

    /**
     * Computes the volume from the side or the base area together with the height, writing the
     * matching formula, the substituted expression and the formatted value as tokens. Only an
     * attribute of SideLength selects the side; anything else reads baseArea.
     */
    public void deriveVolume(PyramidVariable attribute) {
        Operand base = (attribute == PyramidVariable.SideLength) ? sideLength : baseArea;
        // Without both the chosen base quantity and the height, nothing is written.
        if (base != null && height != null) {
            int index = PyramidVariable.Volume.ordinal();
            beginCalculation(index);
            if (attribute == PyramidVariable.SideLength) {
                getCellGroup(index).appendToken(new Token(formulas.getVolumeFormula()));
                setupCellGroup(index, new int[]{PyramidVariable.Height.ordinal(), attribute.ordinal()});
                getCellGroup(index).appendToken(new Token(formulas.buildVolumeFormula(base, height)));
                // Built as the product of the side squared, squareTerm(3, 1) and half the height,
                // which is the one-third base-times-height rule with the hexagon's area written
                // through its side.
                volume = product(raise(base, new Fraction(2)), squareTerm(3, 1), product(height, new Fraction2(1, 2)));
                getCellGroup(index).appendToken(new Token(formulas.formatValue(index, volume)));
            } else {
                getCellGroup(index).appendToken(new Token(formulas.getVolumeFromBaseAndHeightFormula()));
                setupCellGroup(index, new int[]{PyramidVariable.Height.ordinal(), attribute.ordinal()});
                getCellGroup(index).appendToken(new Token(formulas.buildVolumeFromBaseAndHeightFormula(base, height)));
                // One third of base area times height: a base area of 12 and a height of 5 give
                // 20.
                volume = product(base, height, new Fraction2(1, 3));
                getCellGroup(index).appendToken(new Token(formulas.formatValue(index, volume)));
            }
            endCalculation(index);
        }
    }

    /**
     * Inverts the volume formula: it takes volume plus one of SideLength, Height or BaseArea and
     * solves for the destination. canDerive calls it for SideLength from Height, BaseArea from
     * Height, and Height from SideLength or BaseArea.
     */
    public void deriveFromVolume(PyramidVariable destination, PyramidVariable attribute) {
        Operand base;
        if (attribute == PyramidVariable.SideLength) {
            base = sideLength;
        } else if (attribute == PyramidVariable.Height) {
            base = height;
        } else {
            base = baseArea;
        }
        // Both the volume and the chosen source must be known, otherwise nothing is written.
        if (base != null && volume != null) {
            int index = destination.ordinal();
            beginCalculation(index);
            Operand result;
            if (destination == PyramidVariable.SideLength) {
                getCellGroup(index).appendToken(new Token(formulas.getVolumeFormula()));
                getCellGroup(index).appendToken(new Token(formulas.getSideLengthFormula()));
                setupCellGroup(index, new int[]{PyramidVariable.Volume.ordinal(), attribute.ordinal()});
                getCellGroup(index).appendToken(new Token(formulas.buildSideLengthFormula(volume, base)));
                // Builds a Compound from twice the volume times squareTerm(3, 1), with Fraction(1,
                // 2) as an extra argument. The next line adds three times the height field as the
                // divisor term, so this branch reads height directly, not base.
                result = new Compound(product(volume, new Fraction2(2), squareTerm(3, 1)), Compound.Operator.Division, new Fraction(1, 2));
                ((Compound) result).addTerm(product(height, new Fraction2(3)));
                result.normalize();
            } else {
                // Height from the side: twice the volume times squareTerm(3, 1), divided by three
                // times the side squared, with the divisor added on the following line.
                if (attribute == PyramidVariable.SideLength && destination == PyramidVariable.Height) {
                    getCellGroup(index).appendToken(new Token(formulas.getVolumeFormula()));
                    getCellGroup(index).appendToken(new Token(formulas.getHeightFormula()));
                    setupCellGroup(index, new int[]{PyramidVariable.Volume.ordinal(), attribute.ordinal()});
                    getCellGroup(index).appendToken(new Token(formulas.buildHeightFormula(volume, base)));
                    result = new Compound(product(volume, new Fraction2(2), squareTerm(3, 1)), Compound.Operator.Division);
                    ((Compound) result).addTerm(product(raise(sideLength, new Fraction(2)), new Fraction2(3)));
                    result.normalize();
                } else {
                    // Covers both BaseArea from Height and Height from BaseArea. The result is
                    // three times the volume divided by the source, so V = 20 with H = 5 gives 12,
                    // and V = 20 with B = 12 gives 5. solveForBaseOrHeight picks the formula text
                    // by index.
                    getCellGroup(index).appendToken(new Token(formulas.getVolumeFromBaseAndHeightFormula()));
                    getCellGroup(index).appendToken(new Token(formulas.solveForBaseOrHeight(index)));
                    setupCellGroup(index, new int[]{PyramidVariable.Volume.ordinal(), attribute.ordinal()});
                    getCellGroup(index).appendToken(new Token(formulas.buildSolveForBaseOrHeight(index, volume, base)));
                    // The divisor, the simplified source, is added to the Compound on the
                    // following line, before normalize.
                    result = new Compound(product(volume, new Fraction2(3)), Compound.Operator.Division);
                    ((Compound) result).addTerm(base.simplify());
                    result.normalize();
                }
            }
            // Stored raw through setOperand, and its formatted value is appended as the last step
            // before the cell is closed.
            setOperand(index, result);
            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, result)));
            endCalculation(index);
        }
    }

    /**
     * Total area is the base plus six faces: a base of 10 and faces of 4 give 34. The result goes
     * straight into secondaryInput, bypassing setValue like the other derived values.
     */
    public void deriveArea() {
        if (baseArea != null && faceArea != null) {
            int index = PyramidVariable.Area.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.getThirdButton()));
            setupCellGroup(index, new int[]{PyramidVariable.BaseArea.ordinal(), PyramidVariable.FaceArea.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.buildAreaFormula(baseArea, faceArea)));
            secondaryInput = sum(baseArea, product(faceArea, new Fraction2(6)));
            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, secondaryInput)));
            endCalculation(index);
        }
    }

    /**
     * Inverse of deriveArea: B = S − 6·F, so a total of 34 with faces of 4 gives a base of 10. It
     * needs secondaryInput and faceArea, and assigns the field directly.
     */
    public void deriveBaseArea() {
        if (secondaryInput != null && faceArea != null) {
            int index = PyramidVariable.BaseArea.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.getThirdButton()));
            getCellGroup(index).appendToken(new Token(formulas.getBaseAreaFormula()));
            setupCellGroup(index, new int[]{PyramidVariable.Area.ordinal(), PyramidVariable.FaceArea.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.buildBaseAreaFormula(secondaryInput, faceArea)));
            baseArea = sum(secondaryInput, product(faceArea, new Fraction2(-6)));
            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, baseArea)));
            endCalculation(index);
        }
    }

    /**
     * Inverse of deriveArea for one face: F = (S − B)/6, so 34 and 10 give 4. The base is negated
     * first so that sum performs the subtraction.
     */
    public void deriveFaceArea() {
        if (secondaryInput != null && baseArea != null) {
            int index = PyramidVariable.FaceArea.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.getThirdButton()));
            getCellGroup(index).appendToken(new Token(formulas.getFaceAreaFormula()));
            setupCellGroup(index, new int[]{PyramidVariable.Area.ordinal(), PyramidVariable.BaseArea.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.buildFaceAreaFormula(secondaryInput, baseArea)));
            Operand base = product(baseArea, new Fraction2(-1));
            faceArea = product(sum(secondaryInput, base), new Fraction2(1, 6));
            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, faceArea)));
            endCalculation(index);
        }
    }

    /**
     * Builds the formula reference shown for this shape: groups for volume, total area, base area,
     * face area and supplementary formulas, each filled with formula tokens. ensureValueTable and
     * ensureLateralFaceTriangle run here, and both call refreshAll on a solver that already
     * exists.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        // Groups are added in display order, so their order in the list is the order returned.
        ArrayList<TokenGroup> result = new ArrayList<>();
        //Tworzymy grupę tokenów dla objętości
        TokenGroup volumeGroup = new TokenGroup();
        // Both volume forms appear: from base area and height, and from side and height.
        volumeGroup.setName(Translator.translate("Objętość"));
        volumeGroup.addToken(new Token(formulas.getVolumeFromBaseAndHeightFormula()));
        volumeGroup.addToken(new Token(formulas.getVolumeFormula()));
        result.add(volumeGroup);
        //Tworzymy grupę tokenów dla pola powierzchni
        TokenGroup areaGroup = new TokenGroup();
        areaGroup.setName(Translator.translate("Pole powierzchni"));
        // Total area has a single formula, the same token deriveArea writes first.
        areaGroup.addToken(new Token(formulas.getThirdButton()));
        result.add(areaGroup);
        //Tworzymy grupę tokenów dla pola podstawy
        TokenGroup baseGroup = new TokenGroup();
        baseGroup.setName(Translator.translate("Pole podstawy"));
        // Needed before valueTable is used. Without it, the first call before any base derivation
        // would find valueTable null.
        ensureValueTable();
        // The hexagon's area formula is resolved against the hexagon's screen, so it shows the
        // pyramid's cell labels inserted by ensureValueTable.
        baseGroup.addToken(new Token(resolveDependencies(valueTable.getFormulas().areaFormula(), valueTable.getScreen())));
        baseGroup.addToken(new Token(formulas.getBaseAreaFormula()));
        result.add(baseGroup);
        //Tworzymy grupę tokenów dla pola trójkąta
        TokenGroup faceGroup = new TokenGroup();
        faceGroup.setName(Translator.translate("Pole ściany bocznej"));
        // Ensures lateralFaceTriangle exists before it is used, the same way as for valueTable.
        ensureLateralFaceTriangle();
        // The face area formula is the triangle's area from side and height, with SideA as the
        // side, resolved against the face triangle's screen.
        faceGroup.addToken(new Token(resolveDependencies(lateralFaceTriangle.getSolver().areaFromSideAndHeight(TriangleQuantity.SideA.ordinal()), lateralFaceTriangle.getScreen())));
        faceGroup.addToken(new Token(formulas.getFaceAreaFormula()));
        result.add(faceGroup);
        //Tworzymy grupę tokenów dla wzorów dodatkowych
        TokenGroup otherGroup = new TokenGroup();
        otherGroup.setName(Translator.translate("Wzory uzupełniające"));
        // The supplementary group holds the side-from-volume and height-from-volume formulas used
        // by deriveFromVolume.
        otherGroup.addToken(new Token(formulas.getSideLengthFormula()));
        otherGroup.addToken(new Token(formulas.getHeightFormula()));
        result.add(otherGroup);
        return result;
    }

    /**
     * Creates the hexagon solver on first use, with this pyramid's side, long diagonal, short
     * diagonal and base area cells at the matching hexagon indices, so its steps refer to the
     * pyramid's cells. Later calls only call refreshAll on it.
     */
    private void ensureValueTable() {
        if (valueTable == null) {
            //Tworzymy tabelę labelek sześciokąta
            CellMap labelled = RegularHexagon2.getFirstButton();
            //Uaktualniamy wartości tabeli dla sześciokąta
            labelled.insertCell(HexagonProperty.Side.ordinal(), table.getCell(PyramidVariable.SideLength.ordinal()));
            // The long diagonal goes to DiagonalLong and the span to DiagonalShort, matching the
            // mapping in deriveBaseQuantity.
            labelled.insertCell(HexagonProperty.DiagonalLong.ordinal(), table.getCell(PyramidVariable.BaseDiagonal.ordinal()));
            labelled.insertCell(HexagonProperty.DiagonalShort.ordinal(), table.getCell(PyramidVariable.BaseSpan.ordinal()));
            labelled.insertCell(HexagonProperty.Area.ordinal(), table.getCell(PyramidVariable.BaseArea.ordinal()));
            //Przenosimy dane do tabeli sześciokąta
            valueTable = new RegularHexagon(labelled);
        } else {
            //Czyścimy wszystkie wartości arkusza sześciokąta
            valueTable.refreshAll();
        }
    }

    /**
     * Creates baseTriangle on first use. The pyramid's span, face height, height, section area and
     * section angles become the triangle's base, leg, height, area, apex and base angle. Later
     * calls only call refreshAll on it.
     */
    private void ensureBaseTriangle() {
        if (baseTriangle == null) {
            //Tworzymy tabelę labelek trójkąta
            CellMap labelled = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
            //Uaktualniamy wartości tabeli dla trójkąta
            labelled.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(PyramidVariable.BaseSpan.ordinal()));
            // The face height becomes leg SideB, which is why it appears as both legs in the
            // evaluateCell checks.
            labelled.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(PyramidVariable.LateralHeight.ordinal()));
            labelled.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(PyramidVariable.Height.ordinal()));
            labelled.insertCell(TriangleQuantity.Area.ordinal(), table.getCell(PyramidVariable.AreaCrossSection.ordinal()));
            labelled.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(PyramidVariable.AngleApex.ordinal()));
            labelled.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(PyramidVariable.AngleCrossSection.ordinal()));
            //Przenosimy dane do tabeli trójkąta równoramiennego
            baseTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, labelled);
        } else {
            //Czyścimy wszystkie wartości arkusza trójkąta
            baseTriangle.refreshAll();
        }
    }

    /**
     * Maps a pyramid quantity to its role in baseTriangle. It returns null for any quantity
     * outside the apothem section, which callers turn into a NullPointerException through
     * ordinal().
     */
    private TriangleQuantity toBaseTriangleLabel(PyramidVariable p) {
        switch (p) {
            case Height:
                return TriangleQuantity.HeightA;
            case BaseSpan:
                return TriangleQuantity.SideA;
            case AreaCrossSection:
                return TriangleQuantity.Area;
            case LateralHeight:
                return TriangleQuantity.SideB;
            case AngleApex:
                return TriangleQuantity.Alpha;
            case AngleCrossSection:
                return TriangleQuantity.Beta;
            default:
                return null;
        }
    }

    /**
     * Creates diagonalTriangle on first use, with the long diagonal as base, lateral edges as
     * legs, the pyramid height as height, the diagonal-section area, and the two section angles.
     * Later calls only call refreshAll on it.
     */
    private void ensureDiagonalTriangle() {
        if (diagonalTriangle == null) {
            //Tworzymy tabelę labelek trójkąta
            CellMap labelled = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
            //Uaktualniamy wartości tabeli dla trójkąta
            labelled.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(PyramidVariable.BaseDiagonal.ordinal()));
            // The lateral edge is leg SideB. Its mirror leg SideC is left to the isosceles
            // triangle.
            labelled.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(PyramidVariable.LateralEdge.ordinal()));
            labelled.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(PyramidVariable.Height.ordinal()));
            labelled.insertCell(TriangleQuantity.Area.ordinal(), table.getCell(PyramidVariable.AreaCrossSectionByEdges.ordinal()));
            labelled.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(PyramidVariable.AngleOppositeLateralEdges.ordinal()));
            labelled.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(PyramidVariable.AngleLateralEdgeAndBase.ordinal()));
            //Przenosimy dane do tabeli trójkąta (przekrój przez krawędzie boczne)
            diagonalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, labelled);
        } else {
            //Czyścimy wszystkie wartości arkusza trójkąta
            diagonalTriangle.refreshAll();
        }
    }

    /**
     * Maps a pyramid quantity to its role in diagonalTriangle. Any other quantity returns null.
     */
    private TriangleQuantity toDiagonalTriangleLabel(PyramidVariable p) {
        switch (p) {
            case Height:
                return TriangleQuantity.HeightA;
            case BaseDiagonal:
                return TriangleQuantity.SideA;
            case LateralEdge:
                return TriangleQuantity.SideB;
            case AngleLateralEdgeAndBase:
                return TriangleQuantity.Beta;
            case AngleOppositeLateralEdges:
                return TriangleQuantity.Alpha;
            case AreaCrossSectionByEdges:
                return TriangleQuantity.Area;
            default:
                return null;
        }
    }

    /**
     * Creates lateralFaceTriangle on first use, with the side as base, lateral edges as legs, face
     * height as height, face area, and the face's apex and base angles. Later calls only call
     * refreshAll on it.
     */
    private void ensureLateralFaceTriangle() {
        if (lateralFaceTriangle == null) {
            //Tworzymy tabelę labelek trójkąta
            CellMap labelled = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
            //Uaktualniamy wartości tabeli dla trójkąta
            labelled.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(PyramidVariable.SideLength.ordinal()));
            // The lateral edge is leg SideB. The face's other leg is not inserted, just as in the
            // other two triangle builders.
            labelled.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(PyramidVariable.LateralEdge.ordinal()));
            labelled.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(PyramidVariable.LateralHeight.ordinal()));
            labelled.insertCell(TriangleQuantity.Area.ordinal(), table.getCell(PyramidVariable.FaceArea.ordinal()));
            labelled.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(PyramidVariable.AngleLateralEdges.ordinal()));
            labelled.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(PyramidVariable.AngleBaseAndLateralEdges.ordinal()));
            //Przenosimy dane do tabeli trójkąta równoramiennego
            lateralFaceTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, labelled);
        } else {
            //Czyścimy wszystkie wartości arkusza trójkąta równoramiennego
            lateralFaceTriangle.refreshAll();
        }
    }

    /**
     * Maps a pyramid quantity to its role in the lateral face triangle. Height, BaseDiagonal and
     * the section quantities return null.
     */
    private TriangleQuantity toLateralFaceTriangleLabel(PyramidVariable p) {
        switch (p) {
            case SideLength:
                return TriangleQuantity.SideA;
            case FaceArea:
                return TriangleQuantity.Area;
            case LateralHeight:
                return TriangleQuantity.HeightA;
            case LateralEdge:
                return TriangleQuantity.SideB;
            case AngleBaseAndLateralEdges:
                return TriangleQuantity.Beta;
            case AngleLateralEdges:
                return TriangleQuantity.Alpha;
            default:
                return null;
        }
    }
}
