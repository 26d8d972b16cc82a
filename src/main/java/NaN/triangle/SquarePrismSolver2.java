/*
 * Solves a regular prism with a square base: from the quantities already known it derives side,
 * height, face and space diagonals, base, face and total areas, base perimeter, volume and four
 * diagonal angles, and records each derivation as token steps. computeCell checks a value through
 * the inherited updateCell, then stores it through a setter that reports old and new value to
 * setValue. recalculate asks canDerive about every quantity until a pass adds nothing. A match
 * runs a calculate method that either uses Compound arithmetic itself or delegates to a base
 * square, a lateral-face rectangle or a right triangle wired to this prism's cells.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.MathUtils;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

/**
 * Quantities are addressed by PrismQuantity ordinal throughout: setOperand, getOperand,
 * computeCell and evaluateCell index PrismQuantity.values() with it on their first line, so an
 * index outside the enum throws ArrayIndexOutOfBoundsException before any switch runs. Total area
 * and base perimeter have no field here and are kept in the inherited secondaryInput and
 * primaryInput.
 */
public class SquarePrismSolver2 extends TwoInputSolver {
    /**
     * Rectangle for one lateral face, whose two sides are the base side (SideA) and the height
     * (SideB). It is created lazily by prepareLateralFace and then reused, with refreshAll called
     * on it before each reuse.
     */
    private RectangleSolver lateralFace;
    /**
     * Right triangle standing inside the prism: the height and the base diagonal are its legs and
     * the space diagonal is its hypotenuse, as prepareTriangle and toTriangleQuantity map them. It
     * is built lazily and reused the same way as lateralFace.
     */
    private TriangleSolver baseTriangle;
    /**
     * A null field means the quantity is unknown: evaluateCell skips the checks that would need
     * it, and each calculate method tests its inputs for null before computing anything.
     */
    private Operand sideLength;
    private Operand height;
    private Operand spaceDiagonal;
    private Operand volume;
    private Operand faceDiagonal;
    private Operand faceArea;
    private Operand baseDiagonal;
    private Operand baseArea;
    /**
     * The four diagonal angles are capped at 90 by evaluateCell, so they are handled as degree
     * values; their setters also mark a non-null operand visible.
     */
    private Operand spaceDiagonalAndBaseAngle;
    private Operand spaceDiagonalAndHeightAngle;
    private Operand faceDiagonalAndBaseAngle;
    private Operand faceDiagonalAndHeightAngle;

    /**
     * Square for the base, created lazily by prepareBaseSquare; the side, diagonal, area and
     * perimeter routes feed one value into it and read another one back.
     */
    private Square baseSquare;
    /**
     * Source of the formula text, the substituted expressions and the value formatting for the
     * steps this class computes itself (areas, volume and their inverses), and of the fixed
     * formulas listed by getSections. It is built from the same table and labels as this solver.
     */
    private PrismFormulas2 formulas;

    /**
     * Falls back to the cell map and labels supplied by the static getFirstButton and
     * getSecondButton of PrismFormulas2.
     */
    public SquarePrismSolver2() {
        this(PrismFormulas2.getFirstButton(), PrismFormulas2.getSecondButton());
    }
    /**
     * table and labels are set before PrismFormulas2 is created because its constructor receives
     * both; swapping the order would hand it nulls. The prepare methods later read cells from this
     * same table, so the helper shapes share the prism's cells.
     */
    public SquarePrismSolver2(CellMap cellMap, LinkedHashMap<Integer, String> labels) {
        this.table = cellMap;
        this.labels = labels;
        this.formulas = new PrismFormulas2(this.table, this.labels);
    }
    /**
     * Static, so a caller can get the short label without building a solver; like getName, it
     * passes the text through Translator.
     */
    public static String shortName() {
        return Translator.translate("Gran. praw. czworokątny");
    }
    @Override
    public String getName() {
        return Translator.translate("Graniastosłup prawidłowy czworokątny");
    }
    @Override
    public ShapeType getFormula() {
        return ShapeType.SquarePrism;
    }

    public Operand getSideLength() {
        return sideLength;
    }
    /**
     * Pattern shared by every public setter here: the previous operand is kept so setValue gets
     * the quantity's index together with the new and the old value. null is accepted and passed on
     * as the new value, which is how a quantity is cleared through a setter.
     */
    public void setSideLength(Operand sideLength) {
        Operand oldSideLength = this.sideLength;
        this.sideLength = sideLength;

        setValue(PrismQuantity.SideLength.ordinal(), this.sideLength, oldSideLength);
    }
    public Operand getHeight() {
        return height;
    }
    /**
     * Height is used by both helper shapes, as SideB of the lateral face and as SideA of the
     * triangle, which is why so many canDerive routes read it.
     */
    public void setHeight(Operand height) {
        Operand oldHeight = this.height;
        this.height = height;

        setValue(PrismQuantity.Height.ordinal(), this.height, oldHeight);
    }
    public Operand getSpaceDiagonal() {
        return spaceDiagonal;
    }
    /**
     * The space diagonal appears only in the right triangle, as its hypotenuse (SideC); no base or
     * face route reads it.
     */
    public void setSpaceDiagonal(Operand spaceDiagonal) {
        Operand oldSpaceDiagonal = this.spaceDiagonal;
        this.spaceDiagonal = spaceDiagonal;

        setValue(PrismQuantity.SpaceDiagonal.ordinal(), this.spaceDiagonal, oldSpaceDiagonal);
    }
    public Operand getVolume() {
        return volume;
    }
    public void setVolume(Operand volume) {
        Operand oldVolume = this.volume;
        this.volume = volume;

        setValue(PrismQuantity.Volume.ordinal(), this.volume, oldVolume);
    }
    public Operand getFaceDiagonal() {
        return faceDiagonal;
    }
    /**
     * The face diagonal is the Diagonal of the lateral-face rectangle. It is separate from the
     * base diagonal, which belongs to the base square and the triangle.
     */
    public void setFaceDiagonal(Operand faceDiagonal) {
        Operand oldFaceDiagonal = this.faceDiagonal;
        this.faceDiagonal = faceDiagonal;

        setValue(PrismQuantity.FaceDiagonal.ordinal(), this.faceDiagonal, oldFaceDiagonal);
    }
    public Operand getFaceArea() {
        return faceArea;
    }
    public void setFaceArea(Operand faceArea) {
        Operand oldFaceArea = this.faceArea;
        this.faceArea = faceArea;

        setValue(PrismQuantity.FaceArea.ordinal(), this.faceArea, oldFaceArea);
    }
    public Operand getBaseDiagonal() {
        return baseDiagonal;
    }
    public void setBaseDiagonal(Operand baseDiagonal) {
        Operand oldBaseDiagonal = this.baseDiagonal;
        this.baseDiagonal = baseDiagonal;

        setValue(PrismQuantity.BaseDiagonal.ordinal(), this.baseDiagonal, oldBaseDiagonal);
    }
    public Operand getBaseArea() {
        return baseArea;
    }
    /**
     * Base area is a base-square quantity and also an input of the total-area and volume formulas,
     * so canDerive can obtain it from the side, from V/h, or from the total area with the face
     * area.
     */
    public void setBaseArea(Operand baseArea) {
        Operand oldBaseArea = this.baseArea;
        this.baseArea = baseArea;

        setValue(PrismQuantity.BaseArea.ordinal(), this.baseArea, oldBaseArea);
    }
    public Operand getSpaceDiagonalAndBaseAngle() {
        return spaceDiagonalAndBaseAngle;
    }
    /**
     * Unlike the length setters, each angle setter makes a non-null operand visible before
     * reporting the change; a null angle is reported without that call.
     */
    public void setSpaceDiagonalAndBaseAngle(Operand spaceDiagonalAndBaseAngle) {
        Operand oldSpaceDiagonalAndBaseAngle = this.spaceDiagonalAndBaseAngle;
        this.spaceDiagonalAndBaseAngle = spaceDiagonalAndBaseAngle;
        if (this.spaceDiagonalAndBaseAngle != null)
            this.spaceDiagonalAndBaseAngle.setVisible(true);

        setValue(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal(), this.spaceDiagonalAndBaseAngle, oldSpaceDiagonalAndBaseAngle);
    }
    public Operand getSpaceDiagonalAndHeightAngle() {
        return spaceDiagonalAndHeightAngle;
    }
    public void setSpaceDiagonalAndHeightAngle(Operand spaceDiagonalAndHeightAngle) {
        Operand oldSpaceDiagonalAndHeightAngle = this.spaceDiagonalAndHeightAngle;
        this.spaceDiagonalAndHeightAngle = spaceDiagonalAndHeightAngle;
        if (this.spaceDiagonalAndHeightAngle != null)
            this.spaceDiagonalAndHeightAngle.setVisible(true);

        setValue(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal(), this.spaceDiagonalAndHeightAngle, oldSpaceDiagonalAndHeightAngle);
    }
    public Operand getFaceDiagonalAndBaseAngle() {
        return faceDiagonalAndBaseAngle;
    }
    public void setFaceDiagonalAndBaseAngle(Operand faceDiagonalAndBaseAngle) {
        Operand oldFaceDiagonalAndBaseAngle = this.faceDiagonalAndBaseAngle;
        this.faceDiagonalAndBaseAngle = faceDiagonalAndBaseAngle;
        if (this.faceDiagonalAndBaseAngle != null)
            this.faceDiagonalAndBaseAngle.setVisible(true);

        setValue(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal(), this.faceDiagonalAndBaseAngle, oldFaceDiagonalAndBaseAngle);
    }
    public Operand getFaceDiagonalAndHeightAngle() {
        return faceDiagonalAndHeightAngle;
    }
    public void setFaceDiagonalAndHeightAngle(Operand faceDiagonalAndHeightAngle) {
        Operand oldFaceDiagonalAndHeightAngle = this.faceDiagonalAndHeightAngle;
        this.faceDiagonalAndHeightAngle = faceDiagonalAndHeightAngle;
        if (this.faceDiagonalAndHeightAngle != null)
            this.faceDiagonalAndHeightAngle.setVisible(true);

        setValue(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal(), this.faceDiagonalAndHeightAngle, oldFaceDiagonalAndHeightAngle);
    }

    /**
     * The total area is kept in the inherited secondaryInput and is read again after
     * super.removeItem, so the old value has to be captured first for setValue to report the
     * change under the Area index. computeCell sends Area values through this override.
     */
    @Override
    public void removeItem(Operand item) {
        Operand oldArea = secondaryInput;

        super.removeItem(item);

        setValue(PrismQuantity.Area.ordinal(), secondaryInput, oldArea);
    }
    /**
     * Same pattern for the base perimeter, kept in primaryInput: it is captured before
     * super.setCurrentItem, read back afterwards and reported under BasePerimeter.
     */
    @Override
    public void setCurrentItem(Operand currentItem) {
        Operand oldPerimeter = primaryInput;

        super.setCurrentItem(currentItem);

        setValue(PrismQuantity.BasePerimeter.ordinal(), primaryInput, oldPerimeter);
    }

    /**
     * Clears the twelve quantities held in this class by plain assignment, so no setValue report
     * is made for them, then runs the inherited reset. This override does not itself clear
     * primaryInput and secondaryInput, which hold the base perimeter and the total area.
     */
    @Override
    public void refreshAll() {
        sideLength = null;
        height = null;
        spaceDiagonal = null;
        volume = null;
        faceDiagonal = null;
        faceArea = null;
        baseDiagonal = null;
        baseArea = null;
        spaceDiagonalAndBaseAngle = null;
        spaceDiagonalAndHeightAngle = null;
        faceDiagonalAndBaseAngle = null;
        faceDiagonalAndHeightAngle = null;

        super.refreshAll();
    }
    /**
     * Stores a value by quantity index with a plain assignment: unlike the public setters it makes
     * no setValue report and no visibility change. Several calculate methods use it for derived
     * results, and clearCells uses it to empty fields. Area and BasePerimeter go to secondaryInput
     * and primaryInput; an index for any enum constant not listed is ignored.
     */
    @Override
    public void setOperand(int propertyIndex, Operand newValue) {
        PrismQuantity property = PrismQuantity.values()[propertyIndex];
        switch(property) {
        case SpaceDiagonal:
            spaceDiagonal = newValue;
            return;
        case SideLength:
            sideLength = newValue;
            return;
        case Height:
            height = newValue;
            return;
        case Area:
            secondaryInput = newValue;
            return;
        case Volume:
            volume = newValue;
            return;
        case FaceDiagonal:
            faceDiagonal = newValue;
            return;
        case FaceArea:
            faceArea = newValue;
            return;
        case BaseDiagonal:
            baseDiagonal = newValue;
            return;
        case BaseArea:
            baseArea = newValue;
            return;
        case BasePerimeter:
            primaryInput = newValue;
            return;
        case SpaceDiagonalAndBaseAngle:
            spaceDiagonalAndBaseAngle = newValue;
            return;
        case SpaceDiagonalAndHeightAngle:
            spaceDiagonalAndHeightAngle = newValue;
            return;
        case FaceDiagonalAndBaseAngle:
            faceDiagonalAndBaseAngle = newValue;
            return;
        case FaceDiagonalAndHeightAngle:
            faceDiagonalAndHeightAngle = newValue;
            return;
        default:
            return;
        }
    }
    /**
     * Order of steps: rebuildInput runs, then updateCell validates. Only if no error comes back is
     * the value stored, through its setter, or through removeItem and setCurrentItem for Area and
     * BasePerimeter. The ValidationResult is returned only when it has an error; every other
     * outcome returns null, including a quantity outside the switch.
     */
    @Override
    public ValidationResult computeCell(int propertyIndex, Operand newValue) {
        PrismQuantity property = PrismQuantity.values()[propertyIndex];
        rebuildInput(propertyIndex);
        ValidationResult returnValue = updateCell(propertyIndex, newValue);

        // On error the setter is skipped, so the field keeps the value it had before this call.
        if (returnValue.hasError())
            return returnValue;

        switch (property) {
        case SpaceDiagonal:
            setSpaceDiagonal(newValue);
            return null;
        case SideLength:
            setSideLength(newValue);
            return null;
        case Height:
            setHeight(newValue);
            return null;
        // Area and BasePerimeter have no setter of their own; the removeItem and setCurrentItem
        // overrides store and report them.
        case Area:
            removeItem(newValue);
            return null;
        case Volume:
            setVolume(newValue);
            return null;
        case FaceDiagonal:
            setFaceDiagonal(newValue);
            return null;
        case FaceArea:
            setFaceArea(newValue);
            return null;
        case BaseDiagonal:
            setBaseDiagonal(newValue);
            return null;
        case BaseArea:
            setBaseArea(newValue);
            return null;
        case BasePerimeter:
            setCurrentItem(newValue);
            return null;
        case SpaceDiagonalAndBaseAngle:
            setSpaceDiagonalAndBaseAngle(newValue);
            return null;
        case SpaceDiagonalAndHeightAngle:
            setSpaceDiagonalAndHeightAngle(newValue);
            return null;
        case FaceDiagonalAndBaseAngle:
            setFaceDiagonalAndBaseAngle(newValue);
            return null;
        case FaceDiagonalAndHeightAngle:
            setFaceDiagonalAndHeightAngle(newValue);
            return null;
        }

        return null;
    }
    /**
     * Builds the allowed range for one quantity from the other quantities already known, then
     * reports it through checkBounds. A null value gets a result with no messages, so clearing a
     * quantity passes this check. Each limit test needs both the value and the current limit to be
     * past the new limit, so bounds change only when the value breaks them and a looser limit is
     * not put back over a tighter one.
     */
    @Override
    protected ValidationResult evaluateCell(int propertyIndex, Operand newValue) {
        PrismQuantity property = PrismQuantity.values()[propertyIndex];
        // Starts with no messages. The only ones added later are the non-finite error below and
        // whatever checkBounds adds at the end.
        ValidationResult returnValue = new ValidationResult(propertyIndex, table.getCellFormula(propertyIndex));

        if (newValue != null) {
            // Bounds holds the candidate as a double plus a lower and an upper limit, each with a
            // set flag. The cases below narrow the limits, and the flags tell checkBounds which of
            // them count.
            Bounds bounds = new Bounds(newValue.toDouble());

            // NaN and infinite values are rejected before any limit is built. Every ordered
            // comparison with NaN is false, so the limit tests below would say nothing about such
            // a value.
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                returnValue.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return returnValue;
            }
            else if (bounds.getValue() <= 0) {
                bounds.setLower(0);
                bounds.setLowerSet(true);
            }

            // A quantity with no case here, such as Volume, is checked only against the 0 limit
            // set above.
            switch (property) {
            // Triangle checks use a new TriangleSolver filled from the current fields rather than
            // baseTriangle, so validating a value leaves the shared helper as it was. Unknown
            // siblings are passed as null, and the check runs only when at least one of them is
            // known.
            case SpaceDiagonal:
                if (baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null ||
                    spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.Height).ordinal(), height);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndBaseAngle).ordinal(),
                                         spaceDiagonalAndBaseAngle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndHeightAngle).ordinal(),
                                         spaceDiagonalAndHeightAngle);

                    // evaluateValueWith receives this method's bounds object, so any limit it sets
                    // is what checkBounds reads at the end.
                    triangleSolver.evaluateValueWith(toTriangleQuantity(property).ordinal(), newValue, bounds);
                }
                break;
            // The side is checked as SideA of a fresh lateral face, against height, face diagonal,
            // face area and the two face angles, and after that against the total area.
            case SideLength:
                if (height != null || faceDiagonal != null || faceArea != null ||
                    faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.Height).ordinal(), height);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceArea).ordinal(), faceArea);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndBaseAngle).ordinal(),
                                         faceDiagonalAndBaseAngle);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndHeightAngle).ordinal(),
                                         faceDiagonalAndHeightAngle);

                    rectangleSolver.applyLimits(toRectangleProperty(property).ordinal(), newValue, bounds);
                }
                // The total area A = 2s² + 4sh with h > 0 means 2s² < A, so the side is capped at
                // √(A/2). With A = 72 the cap is 6: a side of 7 moves the upper limit to 6, while
                // a side of 5 leaves the bounds unchanged.
                if (secondaryInput != null) {
                    double minSide = MathUtils.power(secondaryInput.toDouble() / 2, 0.5);

                    if (bounds.getValue() >= minSide && bounds.getUpper() >= minSide) {
                        bounds.setUpper(minSide);
                        bounds.setUpperSet(true);
                    }
                }
                break;
            // Height belongs to both helper shapes, so a face check and a triangle check may
            // narrow the same bounds one after the other, each with its own fresh solver.
            case Height:
                if (sideLength != null || faceDiagonal != null || faceArea != null ||
                    faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.SideLength).ordinal(), sideLength);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceArea).ordinal(), faceArea);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndBaseAngle).ordinal(),
                                         faceDiagonalAndBaseAngle);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndHeightAngle).ordinal(),
                                         faceDiagonalAndHeightAngle);

                    rectangleSolver.applyLimits(toRectangleProperty(property).ordinal(), newValue, bounds);
                }
                // The triangle check runs second, so it works on bounds that the face check may
                // already have narrowed.
                if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null ||
                    spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndBaseAngle).ordinal(),
                                         spaceDiagonalAndBaseAngle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndHeightAngle).ordinal(),
                                         spaceDiagonalAndHeightAngle);

                    triangleSolver.evaluateValueWith(toTriangleQuantity(property).ordinal(), newValue, bounds);
                }
                break;
            // Each known part gives a lower limit for the total area: 2B from the bases, 4F from
            // the faces, 2s² from the side. With B = 9, F = 12 and s = 3 the limits are 18, 48 and
            // 18. A candidate of 40 is at or below only 48, so the lower limit becomes 48, while
            // 66 sets none of them.
            case Area:
                if (baseArea != null) {
                    double maxArea = baseArea.toDouble() * 2;

                    if (bounds.getValue() <= maxArea && bounds.getLower() <= maxArea) {
                        bounds.setLower(maxArea);
                        bounds.setLowerSet(true);
                    }
                }
                if (faceArea != null) {
                    double maxArea = faceArea.toDouble() * 4;

                    if (bounds.getValue() <= maxArea && bounds.getLower() <= maxArea) {
                        bounds.setLower(maxArea);
                        bounds.setLowerSet(true);
                    }
                }
                if (sideLength != null) {
                    double maxArea = MathUtils.power(sideLength.toDouble(), 2) * 2;

                    if (bounds.getValue() <= maxArea && bounds.getLower() <= maxArea) {
                        bounds.setLower(maxArea);
                        bounds.setLowerSet(true);
                    }
                }
                break;
            // Only the lateral face limits the face diagonal; the total area adds nothing in this
            // case.
            case FaceDiagonal:
                if (height != null || sideLength != null || faceArea != null ||
                    faceDiagonalAndBaseAngle != null ||faceDiagonalAndHeightAngle != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.SideLength).ordinal(), sideLength);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.Height).ordinal(), height);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceArea).ordinal(), faceArea);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndBaseAngle).ordinal(),
                                         faceDiagonalAndBaseAngle);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndHeightAngle).ordinal(),
                                         faceDiagonalAndHeightAngle);

                    rectangleSolver.applyLimits(toRectangleProperty(property).ordinal(), newValue, bounds);
                }
                break;
            // Four faces fit into the total area, so A = 2B + 4F caps the face area at A/4; A = 72
            // caps it at 18.
            case FaceArea:
                if (height != null || faceDiagonal != null || sideLength != null ||
                    faceDiagonalAndBaseAngle != null ||faceDiagonalAndHeightAngle != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.SideLength).ordinal(), sideLength);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.Height).ordinal(), height);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndBaseAngle).ordinal(),
                                         faceDiagonalAndBaseAngle);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndHeightAngle).ordinal(),
                                         faceDiagonalAndHeightAngle);

                    rectangleSolver.applyLimits(toRectangleProperty(property).ordinal(), newValue, bounds);
                }
                if (secondaryInput != null) {
                    double minArea = secondaryInput.toDouble() / 4;

                    if (bounds.getValue() >= minArea && bounds.getUpper() >= minArea) {
                        bounds.setUpper(minArea);
                        bounds.setUpperSet(true);
                    }
                }
                break;
            // The base diagonal is checked as SideB of a fresh right triangle, against height,
            // space diagonal and the two space-diagonal angles.
            case BaseDiagonal:
                if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null ||
                    spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.Height).ordinal(), height);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndBaseAngle).ordinal(),
                                         spaceDiagonalAndBaseAngle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndHeightAngle).ordinal(),
                                         spaceDiagonalAndHeightAngle);

                    triangleSolver.evaluateValueWith(toTriangleQuantity(property).ordinal(), newValue, bounds);
                }
                break;
            // Two bases fit into the total area, so the cap is A/2; A = 72 caps the base area at
            // 36.
            case BaseArea:
                if (secondaryInput != null) {
                    double minArea = secondaryInput.toDouble() / 2;

                    if (bounds.getValue() >= minArea && bounds.getUpper() >= minArea) {
                        bounds.setUpper(minArea);
                        bounds.setUpperSet(true);
                    }
                }
                break;
            // The perimeter has no place in the face, so it is checked through SideA, the base
            // side, by the scaling steps below.
            case BasePerimeter:
                if (height != null || faceDiagonal != null || faceArea != null ||
                    faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.Height).ordinal(), height);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceArea).ordinal(), faceArea);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndBaseAngle).ordinal(),
                                         faceDiagonalAndBaseAngle);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndHeightAngle).ordinal(),
                                         faceDiagonalAndHeightAngle);

                    // the perimeter is checked as a side length, then the bounds are scaled back by 4
                    bounds.setValue(Compound.product(newValue, new Fraction2(1, 4)).toDouble());
                    rectangleSolver.applyLimits(toRectangleProperty(PrismQuantity.SideLength).ordinal(), newValue, bounds);
                    // The perimeter is put back as the checked value before the limits are scaled,
                    // so checkBounds compares the real perimeter with perimeter limits.
                    bounds.setValue(newValue.toDouble());
                    // An upper limit still at Double.MAX_VALUE is kept, since multiplying it by 4
                    // would overflow to infinity, and a lower limit of 0 needs no scaling. A face
                    // that caps the side at 5 thus caps the perimeter at 20.
                    if (bounds.getUpper() < Double.MAX_VALUE)
                        bounds.setUpper(bounds.getUpper() * 4);
                    if (bounds.getLower() > 0)
                        bounds.setLower(bounds.getLower() * 4);
                }
                // Four sides make the perimeter, so the side cap √(A/2) is multiplied by 4: A = 72
                // gives 6 × 4 = 24.
                if (secondaryInput != null) {
                    double minSide = MathUtils.power(secondaryInput.toDouble() / 2, 0.5) * 4;

                    if (bounds.getValue() >= minSide && bounds.getUpper() >= minSide) {
                        bounds.setUpper(minSide);
                        bounds.setUpperSet(true);
                    }
                }
                break;
            // A diagonal angle is capped at 90 before the triangle check runs on the same bounds:
            // a candidate of 95 moves the upper limit to 90, while 45 leaves it alone.
            case SpaceDiagonalAndBaseAngle:
                if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
                    bounds.setUpper(90);
                    bounds.setUpperSet(true);
                }
                if (baseDiagonal != null || spaceDiagonal != null || height != null ||
                    spaceDiagonalAndHeightAngle != null) {
                    TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.Height).ordinal(), height);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndHeightAngle).ordinal(),
                                         spaceDiagonalAndHeightAngle);

                    triangleSolver.evaluateValueWith(toTriangleQuantity(property).ordinal(), newValue, bounds);
                }
                break;
            // Same ceiling for the angle between the space diagonal and the height, followed by
            // the same triangle check with the three sides and the other angle.
            case SpaceDiagonalAndHeightAngle:
                if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
                    bounds.setUpper(90);
                    bounds.setUpperSet(true);
                }
                if (baseDiagonal != null || spaceDiagonal != null ||
                        spaceDiagonalAndBaseAngle != null || height != null) {
                    TriangleSolver triangleSolver = new TriangleSolver(ShapeType.RightTriangle);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.BaseDiagonal).ordinal(), baseDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.Height).ordinal(), height);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
                    triangleSolver.setOperand(toTriangleQuantity(PrismQuantity.SpaceDiagonalAndBaseAngle).ordinal(),
                                         spaceDiagonalAndBaseAngle);

                    triangleSolver.evaluateValueWith(toTriangleQuantity(property).ordinal(), newValue, bounds);
                }
                break;
            // The face angles get the same 90 ceiling and are then checked as Alpha and Beta of a
            // fresh lateral face.
            case FaceDiagonalAndBaseAngle:
                if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
                    bounds.setUpper(90);
                    bounds.setUpperSet(true);
                }
                if (height != null || faceDiagonal != null || faceArea != null ||
                    sideLength != null || faceDiagonalAndHeightAngle != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.SideLength).ordinal(), sideLength);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.Height).ordinal(), height);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceArea).ordinal(), faceArea);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndHeightAngle).ordinal(),
                                         faceDiagonalAndHeightAngle);

                    rectangleSolver.applyLimits(toRectangleProperty(property).ordinal(), newValue, bounds);
                }
                break;
            case FaceDiagonalAndHeightAngle:
                if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
                    bounds.setUpper(90);
                    bounds.setUpperSet(true);
                }
                if (height != null || faceDiagonal != null || faceArea != null ||
                    faceDiagonalAndBaseAngle != null || sideLength != null) {
                    RectangleSolver rectangleSolver = new RectangleSolver();
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.SideLength).ordinal(), sideLength);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.Height).ordinal(), height);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonal).ordinal(), faceDiagonal);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceArea).ordinal(), faceArea);
                    rectangleSolver.setOperand(toRectangleProperty(PrismQuantity.FaceDiagonalAndBaseAngle).ordinal(),
                                         faceDiagonalAndBaseAngle);

                    rectangleSolver.applyLimits(toRectangleProperty(property).ordinal(), newValue, bounds);
                }
                break;
            }

            // Every finite candidate reaches this call after its case. The set flags tell
            // checkBounds which of the two limits apply, and the messages it adds go into the
            // result returned below.
            checkBounds(returnValue, bounds.getLower(), bounds.isLowerSet(),
                          bounds.getUpper(), bounds.isUpperSet());
        }

        return returnValue;
    }

    /**
     * Each pending (derived) quantity is nulled by plain assignment before the inherited clear
     * runs, so the null checks in the calculate methods cannot pick up a value from an earlier
     * derivation. No setValue report is made for these fields.
     */
    @Override
    public void clearCells() {
        for (Integer id : pendingIds) {
            // The cast selects the setOperand(int, Operand) overload for a null argument.
            setOperand(id, (Operand)null);
        }

        super.clearCells();
    }
    /**
     * Index lookup mirroring setOperand; calculateFromLateralFace, calculateFromTriangle and their
     * angle variants fetch their inputs through it. Area and BasePerimeter are read through the
     * inherited getFirstItem and getSelectedItem rather than from secondaryInput and primaryInput,
     * and any unlisted constant gives null.
     */
    @Override
    public Operand getOperand(int propertyIndex) {
        PrismQuantity property = PrismQuantity.values()[propertyIndex];
        switch (property) {
        case SpaceDiagonal:
            return getSpaceDiagonal();
        case SideLength:
            return getSideLength();
        case Height:
            return getHeight();
        case Area:
            return getFirstItem();
        case Volume:
            return getVolume();
        case FaceDiagonal:
            return getFaceDiagonal();
        case FaceArea:
            return getFaceArea();
        case BaseDiagonal:
            return getBaseDiagonal();
        case BaseArea:
            return getBaseArea();
        case BasePerimeter:
            return getSelectedItem();
        case SpaceDiagonalAndBaseAngle:
            return getSpaceDiagonalAndBaseAngle();
        case SpaceDiagonalAndHeightAngle:
            return getSpaceDiagonalAndHeightAngle();
        case FaceDiagonalAndBaseAngle:
            return getFaceDiagonalAndBaseAngle();
        case FaceDiagonalAndHeightAngle:
            return getFaceDiagonalAndHeightAngle();
        default:
            return null;
        }
    }

    /**
     * The loop below runs only after recomputeInputs has done its inherited work, and it derives
     * whatever the known quantities allow.
     */
    @Override
    protected void recalculate() {
        recomputeInputs();

        // Clones are taken so that adding to availableProperties leaves inputIds and pendingIds
        // untouched; together the two lists hold everything canDerive may use as an input.
        ArrayList<Integer> availableProperties = (ArrayList<Integer>)inputIds.clone();
        availableProperties.addAll((ArrayList<Integer>)pendingIds.clone());

        // keep deriving until a full pass adds nothing new
        while (true) {
            // Every test in one pass sees the list as it stood when the pass began. A SideLength
            // derived early in a pass therefore lets BaseDiagonal, BaseArea and BasePerimeter be
            // derived only in the next pass.
            boolean anyAdded = false;

            // canDerive has already run the calculation by the time it returns true; addPending
            // then receives the quantity's index.
            if (canDerive(PrismQuantity.SideLength, availableProperties)) {
                addPending(PrismQuantity.SideLength.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.BaseDiagonal, availableProperties)) {
                addPending(PrismQuantity.BaseDiagonal.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.BaseArea, availableProperties)) {
                addPending(PrismQuantity.BaseArea.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.BasePerimeter, availableProperties)) {
                addPending(PrismQuantity.BasePerimeter.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.Height, availableProperties)) {
                addPending(PrismQuantity.Height.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.SpaceDiagonal, availableProperties)) {
                addPending(PrismQuantity.SpaceDiagonal.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.SpaceDiagonalAndBaseAngle, availableProperties)) {
                addPending(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.SpaceDiagonalAndHeightAngle, availableProperties)) {
                addPending(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.Area, availableProperties)) {
                addPending(PrismQuantity.Area.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.Volume, availableProperties)) {
                addPending(PrismQuantity.Volume.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.FaceDiagonal, availableProperties)) {
                addPending(PrismQuantity.FaceDiagonal.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.FaceDiagonalAndBaseAngle, availableProperties)) {
                addPending(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.FaceDiagonalAndHeightAngle, availableProperties)) {
                addPending(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal());
                anyAdded = true;
            }
            if (canDerive(PrismQuantity.FaceArea, availableProperties)) {
                addPending(PrismQuantity.FaceArea.ordinal());
                anyAdded = true;
            }

            // Newly pending ids are merged once per pass. Ids merged earlier are appended again,
            // but since only contains is ever asked of this list, repeats change no answer.
            availableProperties.addAll((ArrayList<Integer>)pendingIds.clone());

            // canDerive refuses any quantity already in the list, so each quantity whose index
            // reaches pendingIds is derived at most once.
            if (!anyAdded)
                break;
        }
    }

    /**
     * Checks the routes for one quantity in a fixed order and runs the first one whose inputs are
     * all in the list; when several routes fit, this order decides which known values the result
     * is built from. It returns true as soon as a route matches, whether or not the called method
     * then produced a value, and false when the quantity is already listed or no route fits.
     */
    private boolean canDerive(PrismQuantity property, ArrayList<Integer> existingProperties) {
        // A quantity that is already known, whether typed in or derived, is left alone, so user
        // inputs are not overwritten.
        if (existingProperties.contains(property.ordinal()))
            return false;
        switch (property) {
        // Every route goes through the right triangle: either both legs, or one leg together with
        // one acute angle. Legs 3 and 4 give a space diagonal of 5.
        case SpaceDiagonal:
            if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonal, PrismQuantity.Height,
                                PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonal,
                                PrismQuantity.SpaceDiagonalAndBaseAngle, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonal,
                                PrismQuantity.SpaceDiagonalAndHeightAngle, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonal,
                                PrismQuantity.SpaceDiagonalAndBaseAngle, PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonal,
                                PrismQuantity.SpaceDiagonalAndHeightAngle, PrismQuantity.BaseDiagonal);
                return true;
            }
            break;
        // Base routes come first, since the perimeter, the base diagonal or the base area alone
        // fixes the side. Then comes V with h, then pairs from the lateral face. A perimeter of 12
        // gives side 3 before any other route is tried.
        case SideLength:
            if (existingProperties.contains(PrismQuantity.BasePerimeter.ordinal())) {
                calculateSideFromBasePerimeter();
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal())) {
                calculateSideFromBaseDiagonal();
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseArea.ordinal())) {
                calculateSideFromBaseArea();
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Volume.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromVolume(PrismQuantity.SideLength, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceArea.ordinal())) {
                calculateFromLateralFace(PrismQuantity.SideLength, PrismQuantity.Height, PrismQuantity.FaceArea);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal())) {
                calculateFromLateralFace(PrismQuantity.SideLength, PrismQuantity.Height, PrismQuantity.FaceDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.SideLength, PrismQuantity.FaceDiagonal,
                                PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.SideLength, PrismQuantity.FaceDiagonal,
                                PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.SideLength, PrismQuantity.Height,
                                PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                    existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.SideLength, PrismQuantity.Height,
                                PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            break;
        // Volume routes come first, then face pairs, then triangle pairs, and last the side with
        // the total area.
        case Height:
            if (existingProperties.contains(PrismQuantity.Volume.ordinal()) &&
                existingProperties.contains(PrismQuantity.BaseArea.ordinal())) {
                calculateFromVolume(PrismQuantity.Height, PrismQuantity.BaseArea);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Volume.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SideLength.ordinal())) {
                calculateFromVolume(PrismQuantity.Height, PrismQuantity.SideLength);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                    existingProperties.contains(PrismQuantity.FaceArea.ordinal())) {
                calculateFromLateralFace(PrismQuantity.Height, PrismQuantity.SideLength,
                                PrismQuantity.FaceArea);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal())) {
                calculateFromLateralFace(PrismQuantity.Height, PrismQuantity.SideLength,
                                PrismQuantity.FaceDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                    existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal())) {
                calculateFromTriangle(PrismQuantity.Height, PrismQuantity.SpaceDiagonal,
                                PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.Height,
                                PrismQuantity.SpaceDiagonalAndBaseAngle, PrismQuantity.SpaceDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.Height,
                                PrismQuantity.SpaceDiagonalAndHeightAngle, PrismQuantity.SpaceDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.Height,
                                PrismQuantity.SpaceDiagonalAndBaseAngle, PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.Height,
                                PrismQuantity.SpaceDiagonalAndHeightAngle, PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.Height,
                                PrismQuantity.FaceDiagonal, PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.Height,
                                PrismQuantity.FaceDiagonal, PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.Height,
                                PrismQuantity.SideLength, PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.Height,
                                PrismQuantity.SideLength, PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Area.ordinal())) {
                // Used only when no volume, face or triangle route fits. It solves 2s² + 4sh = A,
                // so A = 66 and s = 3 give h = 66/12 − 3/2 = 4.
                calculateHeightFromAreaAndSide();
                return true;
            }
            break;
        // Side with height is preferred over the two part areas; both give 66 for s = 3 and h = 4,
        // where B = 9 and F = 12.
        case Area:
            if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                    existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateAreaFromSideAndHeight();
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.FaceArea.ordinal()) &&
                     existingProperties.contains(PrismQuantity.BaseArea.ordinal())) {
                calculateAreaFromBaseAndFace();
                return true;
            }
            break;
        // Base area with height is tried before side with height; B = 9 or s = 3, each with h = 4,
        // gives 36.
        case Volume:
            if (existingProperties.contains(PrismQuantity.BaseArea.ordinal()) &&
                    existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateVolume(PrismQuantity.BaseArea);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateVolume(PrismQuantity.SideLength);
                return true;
            }
            break;
        // Every route passes two face quantities to the lateral face; side 3 and height 4 give a
        // face diagonal of 5.
        case FaceDiagonal:
            if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                    existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal, PrismQuantity.SideLength,
                                PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceArea.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal, PrismQuantity.SideLength,
                                PrismQuantity.FaceArea);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceArea.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal, PrismQuantity.Height,
                                PrismQuantity.FaceArea);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal, PrismQuantity.Height,
                                PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal, PrismQuantity.Height,
                                PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                    existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal,
                               PrismQuantity.SideLength, PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonal,
                               PrismQuantity.SideLength, PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            break;
        // Either side and height through the face (3 × 4 = 12), or total and base area: (66 −
        // 2·9)/4 = 12.
        case FaceArea:
            if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceArea, PrismQuantity.SideLength,
                               PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Area.ordinal()) &&
                     existingProperties.contains(PrismQuantity.BaseArea.ordinal())) {
                calculateFaceAreaFromAreaAndBase();
                return true;
            }
            break;
        // The side alone fixes the base diagonal through the base square, so 3 gives 3√2 ≈ 4.24;
        // the triangle routes come after it.
        case BaseDiagonal:
            if (existingProperties.contains(PrismQuantity.SideLength.ordinal())) {
                calculateBaseDiagonal();
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal())) {
                calculateFromTriangle(PrismQuantity.BaseDiagonal, PrismQuantity.SpaceDiagonal,
                                PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.BaseDiagonal,
                                PrismQuantity.SpaceDiagonalAndBaseAngle, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.BaseDiagonal,
                                PrismQuantity.SpaceDiagonalAndHeightAngle, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.BaseDiagonal,
                                PrismQuantity.SpaceDiagonalAndBaseAngle, PrismQuantity.SpaceDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangle(PrismQuantity.BaseDiagonal,
                                PrismQuantity.SpaceDiagonalAndHeightAngle, PrismQuantity.SpaceDiagonal);
                return true;
            }
            break;
        // Side alone first (3 gives 9), then V/h (36/4 = 9), then (A − 4F)/2 = (66 − 48)/2 = 9.
        case BaseArea:
            if (existingProperties.contains(PrismQuantity.SideLength.ordinal())) {
                calculateBaseArea();
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Volume.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromVolume(PrismQuantity.BaseArea, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Area.ordinal()) &&
                    existingProperties.contains(PrismQuantity.FaceArea.ordinal())) {
                calculateBaseAreaFromAreaAndFace();
                return true;
            }
            break;
        // Only the side leads to the perimeter, through the base square: side 3 gives 12.
        case BasePerimeter:
            if (existingProperties.contains(PrismQuantity.SideLength.ordinal())) {
                calculateBasePerimeter();
                return true;
            }
            break;
        // One angle is enough, because the acute angles of the right triangle add up to 90, so 30
        // gives 60. Without the other angle, two of the three sides are used.
        case SpaceDiagonalAndBaseAngle:
            if (existingProperties.contains(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromTriangleAngle(PrismQuantity.SpaceDiagonalAndBaseAngle,
                        PrismQuantity.SpaceDiagonalAndHeightAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonalAndBaseAngle,
                                PrismQuantity.SpaceDiagonal, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonalAndBaseAngle,
                                PrismQuantity.Height, PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonalAndBaseAngle,
                                PrismQuantity.SpaceDiagonal, PrismQuantity.BaseDiagonal);
                return true;
            }
            break;
        // Mirror of the previous case, with the roles of the two angles swapped.
        case SpaceDiagonalAndHeightAngle:
            if (existingProperties.contains(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromTriangleAngle(PrismQuantity.SpaceDiagonalAndHeightAngle,
                        PrismQuantity.SpaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonalAndHeightAngle,
                                PrismQuantity.SpaceDiagonal, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonalAndHeightAngle,
                                PrismQuantity.Height, PrismQuantity.BaseDiagonal);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.BaseDiagonal.ordinal()) &&
                     existingProperties.contains(PrismQuantity.SpaceDiagonal.ordinal())) {
                calculateFromTriangle(PrismQuantity.SpaceDiagonalAndHeightAngle,
                                PrismQuantity.SpaceDiagonal, PrismQuantity.BaseDiagonal);
                return true;
            }
            break;
        // The face diagonal splits the rectangle into right triangles, so its angles with the base
        // side and with the height add up to 90 and one gives the other. Otherwise two face
        // quantities are used.
        case FaceDiagonalAndBaseAngle:
            if (existingProperties.contains(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal())) {
                calculateFromLateralFaceAngle(PrismQuantity.FaceDiagonalAndBaseAngle,
                                PrismQuantity.FaceDiagonalAndHeightAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonalAndBaseAngle,
                               PrismQuantity.FaceDiagonal, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonalAndBaseAngle,
                               PrismQuantity.Height, PrismQuantity.SideLength);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonalAndBaseAngle,
                               PrismQuantity.FaceDiagonal, PrismQuantity.SideLength);
                return true;
            }
            break;
        case FaceDiagonalAndHeightAngle:
            if (existingProperties.contains(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal())) {
                calculateFromLateralFaceAngle(PrismQuantity.FaceDiagonalAndHeightAngle,
                                PrismQuantity.FaceDiagonalAndBaseAngle);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.Height.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonalAndHeightAngle,
                               PrismQuantity.FaceDiagonal, PrismQuantity.Height);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.Height.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonalAndHeightAngle,
                               PrismQuantity.Height, PrismQuantity.SideLength);
                return true;
            }
            else if (existingProperties.contains(PrismQuantity.SideLength.ordinal()) &&
                     existingProperties.contains(PrismQuantity.FaceDiagonal.ordinal())) {
                calculateFromLateralFace(PrismQuantity.FaceDiagonalAndHeightAngle,
                               PrismQuantity.FaceDiagonal, PrismQuantity.SideLength);
                return true;
            }
            break;
        }

        return false;
    }

    /**
     * Direct computation recorded as four tokens: the general formula, the links to the base and
     * face area cells from setupCellGroup, the formula with the values put in, and the formatted
     * result. The sum goes straight into secondaryInput, so no setValue report is made; B = 9 and
     * F = 12 give 2·9 + 4·12 = 66.
     */
    public void calculateAreaFromBaseAndFace() {
        if (baseArea != null && faceArea != null) {
            int targetProperty = PrismQuantity.Area.ordinal();
            // Every token for the target's group is appended between beginCalculation and
            // endCalculation, and the other calculate methods keep this same pairing.
            beginCalculation(targetProperty);

            getCellGroup(targetProperty).appendToken(new Token(formulas.areaFromBaseAndFaceFormula()));
            setupCellGroup(targetProperty, new int[] {PrismQuantity.BaseArea.ordinal(),
                                        PrismQuantity.FaceArea.ordinal()});

            getCellGroup(targetProperty).appendToken(new Token(formulas.areaFromBaseAndFace(baseArea, faceArea)));

            secondaryInput = Compound.sum(Compound.product(baseArea, new Fraction2(2)),
                                          Compound.product(faceArea, new Fraction2(4)));

            getCellGroup(targetProperty).appendToken(new Token(formulas.formatValue(targetProperty, secondaryInput)));

            endCalculation(targetProperty);
        }
    }
    /**
     * Inverts A = 2B + 4F: the subtraction is written as a sum with −4·F, then halved by a product
     * with 1/2. A = 66 and F = 12 give (66 − 48)/2 = 9.
     */
    public void calculateBaseAreaFromAreaAndFace() {
        if (secondaryInput != null && faceArea != null) {
            int targetProperty = PrismQuantity.BaseArea.ordinal();
            beginCalculation(targetProperty);

            getCellGroup(targetProperty).appendToken(new Token(formulas.baseAreaFromAreaAndFaceFormula()));
            setupCellGroup(targetProperty, new int[] {PrismQuantity.Area.ordinal(),
                                        PrismQuantity.FaceArea.ordinal()});

            getCellGroup(targetProperty).appendToken(new Token(formulas.baseAreaFromAreaAndFace(secondaryInput, faceArea)));

            baseArea = Compound.sum(secondaryInput, Compound.product(faceArea, new Fraction2(-4)));
            baseArea = Compound.product(baseArea, new Fraction2(1, 2));

            getCellGroup(targetProperty).appendToken(new Token(formulas.formatValue(targetProperty, baseArea)));

            endCalculation(targetProperty);
        }
    }
    /**
     * F = (A − 2B)/4, built the same way with −2·B and 1/4: A = 66 and B = 9 give 48/4 = 12.
     */
    public void calculateFaceAreaFromAreaAndBase() {
        if (secondaryInput != null && baseArea != null) {
            int targetProperty = PrismQuantity.FaceArea.ordinal();
            beginCalculation(targetProperty);

            getCellGroup(targetProperty).appendToken(new Token(formulas.faceAreaFromAreaAndBaseFormula()));
            setupCellGroup(targetProperty, new int[] {PrismQuantity.Area.ordinal(),
                                        PrismQuantity.BaseArea.ordinal()});

            getCellGroup(targetProperty).appendToken(new Token(formulas.faceAreaFromAreaAndBase(secondaryInput, baseArea)));

            faceArea = Compound.sum(secondaryInput, Compound.product(baseArea, new Fraction2(-2)));
            faceArea = Compound.product(faceArea, new Fraction2(1, 4));

            getCellGroup(targetProperty).appendToken(new Token(formulas.formatValue(targetProperty, faceArea)));

            endCalculation(targetProperty);
        }
    }
    /**
     * A = 2s² + 4sh, written into secondaryInput like the other area route: 2s² comes from raise
     * and a factor 2, 4sh from two products. s = 3 and h = 4 give 18 + 48 = 66.
     */
    public void calculateAreaFromSideAndHeight() {
        if (sideLength != null && height != null) {
            int targetProperty = PrismQuantity.Area.ordinal();
            beginCalculation(targetProperty);

            getCellGroup(targetProperty).appendToken(new Token(formulas.areaFromSideAndHeightFormula()));
            setupCellGroup(targetProperty, new int[] {PrismQuantity.SideLength.ordinal(),
                                        PrismQuantity.Height.ordinal()});

            getCellGroup(targetProperty).appendToken(new Token(formulas.areaFromSideAndHeight(sideLength, height)));

            secondaryInput = Compound.sum(Compound.product(Compound.raise(sideLength, new Fraction(2)), new Fraction2(2)),
                                          Compound.product(Compound.product(sideLength, height), new Fraction2(4)));

            getCellGroup(targetProperty).appendToken(new Token(formulas.formatValue(targetProperty, secondaryInput)));

            endCalculation(targetProperty);
        }
    }
    /**
     * Solves 2s² + 4sh = A for h as A/(4s) − s/2. The quotient is built as a division Compound and
     * normalized, then −s/2 is added as a product with −1/2. A = 66 and s = 3 give 5.5 − 1.5 = 4.
     */
    public void calculateHeightFromAreaAndSide() {
        if (sideLength != null && secondaryInput != null) {
            int targetProperty = PrismQuantity.Height.ordinal();
            beginCalculation(targetProperty);

            getCellGroup(targetProperty).appendToken(new Token(formulas.heightFromAreaAndSideFormula()));
            setupCellGroup(targetProperty, new int[] {PrismQuantity.Area.ordinal(),
                                        PrismQuantity.SideLength.ordinal()});

            getCellGroup(targetProperty).appendToken(new Token(formulas.heightFromAreaAndSide(secondaryInput, sideLength)));

            Compound fraction1 = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
            fraction1.addTerm(Compound.product(sideLength, new Fraction2(4)));
            fraction1.normalize();

            height = Compound.sum(fraction1,
                                  Compound.product(sideLength, new Fraction2(-1, 2)));

            getCellGroup(targetProperty).appendToken(new Token(formulas.formatValue(targetProperty, height)));

            endCalculation(targetProperty);
        }
    }
    /**
     * Any knownInput other than SideLength is read as baseArea, and canDerive passes only
     * SideLength or BaseArea here. s = 3 with h = 4 gives 3²·4 = 36, and B = 9 with h = 4 also
     * gives 36. The product goes straight into volume.
     */
    public void calculateVolume(PrismQuantity knownInput) {
        Operand input = (knownInput == PrismQuantity.SideLength)
                            ? sideLength : baseArea;
        if (input != null && height != null) {
            int vol = PrismQuantity.Volume.ordinal();
            beginCalculation(vol);

            if (knownInput == PrismQuantity.SideLength) {
                getCellGroup(vol).appendToken(new Token(formulas.volumeFromSideAndHeightFormula()));
                setupCellGroup(vol, new int[] {knownInput.ordinal(),
                                            PrismQuantity.Height.ordinal()});
                getCellGroup(vol).appendToken(new Token(formulas.volumeFromSideAndHeight(input, height)));
                volume = Compound.product(Compound.raise(input, new Fraction(2)), height);
            }
            else {
                getCellGroup(vol).appendToken(new Token(formulas.volumeFromBaseAreaAndHeightFormula()));
                setupCellGroup(vol, new int[] {knownInput.ordinal(),
                                            PrismQuantity.Height.ordinal()});
                getCellGroup(vol).appendToken(new Token(formulas.volumeFromBaseAreaAndHeight(input, height)));
                volume = Compound.product(input, height);
            }
            getCellGroup(vol).appendToken(new Token(formulas.formatValue(vol, volume)));

            endCalculation(vol);
        }
    }
    /**
     * knownInput chooses the divisor field: SideLength, Height, or baseArea for anything else. The
     * SideLength branch divides by the height field directly, so it expects Height as knownInput,
     * which is what canDerive passes. Unlike calculateVolume, this method stores its result
     * through setOperand.
     */
    public void calculateFromVolume(PrismQuantity prop, PrismQuantity knownInput) {
        Operand input = (knownInput == PrismQuantity.SideLength) ? sideLength :
                             ((knownInput == PrismQuantity.Height) ? height : baseArea);
        if (input != null && volume != null) {
            int targetProperty = prop.ordinal();
            beginCalculation(targetProperty);

            Operand solution;

            if (prop == PrismQuantity.SideLength) {
                getCellGroup(targetProperty).appendToken(new Token(formulas.sideFromVolumeAndHeightFormula()));
                setupCellGroup(targetProperty, new int[] {knownInput.ordinal(),
                                            PrismQuantity.Volume.ordinal()});
                getCellGroup(targetProperty).appendToken(new Token(formulas.sideFromVolumeAndHeight(volume, input)));

                // For V = 36 and h = 4 the quotient V/h is 9, the square of the side 3.
                solution = new Compound(volume.simplify(), Compound.Operator.Division, new Fraction(1, 2));
                ((Compound)solution).addTerm(height.simplify());
                solution.normalize();
            }
            else if (knownInput == PrismQuantity.SideLength &&
                     prop == PrismQuantity.Height) {
                getCellGroup(targetProperty).appendToken(new Token(formulas.heightFromVolumeAndSideFormula()));
                setupCellGroup(targetProperty, new int[] {knownInput.ordinal(),
                                            PrismQuantity.Volume.ordinal()});
                getCellGroup(targetProperty).appendToken(new Token(formulas.heightFromVolumeAndSide(volume, input)));

                // h = V/s², so 36/9 = 4.
                solution = new Compound(volume.simplify(), Compound.Operator.Division);
                ((Compound)solution).addTerm(Compound.raise(sideLength, new Fraction(2)));
                solution.normalize();
            }
            else {
                getCellGroup(targetProperty).appendToken(new Token(formulas.fromVolumeFormula(targetProperty)));
                setupCellGroup(targetProperty, new int[] {knownInput.ordinal(),
                                            PrismQuantity.Volume.ordinal()});
                getCellGroup(targetProperty).appendToken(new Token(formulas.fromVolume(targetProperty, volume, input)));

                // Plain V/input, used for the height from the base area (36/9 = 4) and for the
                // base area from the height (36/4 = 9).
                solution = new Compound(volume.simplify(), Compound.Operator.Division);
                ((Compound)solution).addTerm(input.simplify());
                solution.normalize();
            }
            // setOperand assigns the field without a setValue report, as the direct area results
            // do.
            setOperand(targetProperty, solution);
            getCellGroup(targetProperty).appendToken(new Token(formulas.formatValue(targetProperty, solution)));

            endCalculation(targetProperty);
        }
    }

    /**
     * Delegates to the base square: the side goes in, and a step is recorded only if the square
     * then holds an area. The step is made of the square's result token, the link to the side cell
     * and the square's own cell group. Side 3 gives 9; if the square gives nothing, baseArea stays
     * as it was.
     */
    public void calculateBaseArea() {
        if (sideLength != null) {
            prepareBaseSquare();
            if (baseSquare != null) {
                int targetProperty = PrismQuantity.BaseArea.ordinal();
                baseSquare.computeCell(PolygonQuantity2.Side.ordinal(), sideLength);
                if (baseSquare.getOperand(PolygonQuantity2.Area.ordinal()) != null) {
                    beginCalculation(targetProperty);

                    getCellGroup(targetProperty).appendToken(baseSquare.getResult(PolygonQuantity2.Area.ordinal(), 0));
                    setupCellGroup(targetProperty, new int[] {PrismQuantity.SideLength.ordinal()});
                    setOperand(targetProperty, baseSquare.getOperand(PolygonQuantity2.Area.ordinal()));
                    appendGroup(targetProperty, baseSquare.getCellGroup(PolygonQuantity2.Area.ordinal()), 0);

                    endCalculation(targetProperty);
                }
            }
        }
    }
    /**
     * Same delegation, reading the square's diagonal: side 3 gives 3√2 ≈ 4.24.
     */
    public void calculateBaseDiagonal() {
        if (sideLength != null) {
            prepareBaseSquare();
            if (baseSquare != null) {
                int targetProperty = PrismQuantity.BaseDiagonal.ordinal();
                baseSquare.computeCell(PolygonQuantity2.Side.ordinal(), sideLength);
                if (baseSquare.getOperand(PolygonQuantity2.Diagonal.ordinal()) != null) {
                    beginCalculation(targetProperty);

                    getCellGroup(targetProperty).appendToken(baseSquare.getResult(PolygonQuantity2.Diagonal.ordinal(), 0));
                    setupCellGroup(targetProperty, new int[] {PrismQuantity.SideLength.ordinal()});
                    setOperand(targetProperty, baseSquare.getOperand(PolygonQuantity2.Diagonal.ordinal()));
                    appendGroup(targetProperty, baseSquare.getCellGroup(PolygonQuantity2.Diagonal.ordinal()), 0);

                    endCalculation(targetProperty);
                }
            }
        }
    }
    /**
     * Same delegation, reading the perimeter. prepareBaseSquare maps only side, area and diagonal
     * to this prism's cells, so the square's perimeter keeps the cell from
     * SquareFormulas2.getFirstButton().
     */
    public void calculateBasePerimeter() {
        if (sideLength != null) {
            prepareBaseSquare();
            if (baseSquare != null) {
                int targetProperty = PrismQuantity.BasePerimeter.ordinal();
                baseSquare.computeCell(PolygonQuantity2.Side.ordinal(), sideLength);
                // Side 3 gives a perimeter of 12.
                if (baseSquare.getOperand(PolygonQuantity2.Perimeter.ordinal()) != null) {
                    beginCalculation(targetProperty);

                    getCellGroup(targetProperty).appendToken(baseSquare.getResult(PolygonQuantity2.Perimeter.ordinal(), 0));
                    setupCellGroup(targetProperty, new int[] {PrismQuantity.SideLength.ordinal()});
                    setOperand(targetProperty, baseSquare.getOperand(PolygonQuantity2.Perimeter.ordinal()));
                    appendGroup(targetProperty, baseSquare.getCellGroup(PolygonQuantity2.Perimeter.ordinal()), 0);

                    endCalculation(targetProperty);
                }
            }
        }
    }

    /**
     * Generic route through the lateral face. Both inputs are fetched by getOperand, mapped with
     * toRectangleProperty and fed in one after the other; the target is then read back and its
     * step copied into this prism. All three quantities must be face quantities, since
     * toRectangleProperty returns null for any other, and ordinal() on null throws
     * NullPointerException. Side 3 and height 4 give a face diagonal of 5 or a face area of 12.
     */
    public void calculateFromLateralFace(PrismQuantity targetProperty, PrismQuantity knownInput1, PrismQuantity knownInput2) {
        Operand input1 = getOperand(knownInput1.ordinal());
        Operand input2 = getOperand(knownInput2.ordinal());
        if (input1 != null && input2 != null) {
            prepareLateralFace();
            if (lateralFace != null) {
                int targetIndex = targetProperty.ordinal();
                SquareVariable rectangleProperty1 = toRectangleProperty(knownInput1);
                SquareVariable rectangleProperty2 = toRectangleProperty(knownInput2);
                SquareVariable rectangleTargetProperty = toRectangleProperty(targetProperty);

                lateralFace.computeCell(rectangleProperty1.ordinal(), input1);
                lateralFace.computeCell(rectangleProperty2.ordinal(), input2);
                // A null target means the face could not produce it from these inputs; nothing is
                // recorded and the prism's field is left unchanged.
                if (lateralFace.getOperand(rectangleTargetProperty.ordinal()) != null) {
                    beginCalculation(targetIndex);

                    getCellGroup(targetIndex).appendToken(lateralFace.getResult(rectangleTargetProperty.ordinal(), 0));
                    // The step is linked to both prism input cells, and the face's own cell group
                    // is appended after the result token.
                    setupCellGroup(targetIndex, new int[] {knownInput1.ordinal(), knownInput2.ordinal()});
                    setOperand(targetIndex, lateralFace.getOperand(rectangleTargetProperty.ordinal()));
                    appendGroup(targetIndex, lateralFace.getCellGroup(rectangleTargetProperty.ordinal()), 0);

                    endCalculation(targetIndex);
                }
            }
        }
    }
    /**
     * Derives one face angle from the other through the lateral face, feeding in only the known
     * angle: 30 gives 60, since the diagonal's two angles add up to 90.
     */
    public void calculateFromLateralFaceAngle(PrismQuantity targetProperty, PrismQuantity knownInput) {
        Operand input = getOperand(knownInput.ordinal());
        if (input != null) {
            prepareLateralFace();
            if (lateralFace != null) {
                int targetIndex = targetProperty.ordinal();
                SquareVariable propertyKnownInput = toRectangleProperty(knownInput);
                SquareVariable rectangleTargetProperty = toRectangleProperty(targetProperty);

                // a derived input carries its own solution steps into the face solver
                if (!inputIds.contains(knownInput.ordinal())) {
                    // Done before computeCell, so the face already holds the derived angle's steps
                    // when it works out the target.
                    lateralFace.beginCalculation(propertyKnownInput.ordinal());
                    lateralFace.appendGroup(propertyKnownInput.ordinal(), getCellGroup(knownInput.ordinal()), 0);
                    lateralFace.endCalculation(propertyKnownInput.ordinal());
                }

                lateralFace.computeCell(propertyKnownInput.ordinal(), input);
                if (lateralFace.getOperand(rectangleTargetProperty.ordinal()) != null) {
                    beginCalculation(targetIndex);

                    getCellGroup(targetIndex).appendToken(lateralFace.getResult(rectangleTargetProperty.ordinal(), 0));
                    setupCellGroup(targetIndex, new int[] {knownInput.ordinal()});
                    setOperand(targetIndex, lateralFace.getOperand(rectangleTargetProperty.ordinal()));
                    appendGroup(targetIndex, lateralFace.getCellGroup(rectangleTargetProperty.ordinal()), 0);

                    endCalculation(targetIndex);
                }
            }
        }
    }

    /**
     * Same pattern on the right triangle: height is SideA, base diagonal SideB, space diagonal
     * SideC, and the angles with the base and the height are Alpha and Beta. Any other quantity
     * maps to null and would throw on ordinal(). Height 3 and base diagonal 4 give a space
     * diagonal of 5.
     */
    public void calculateFromTriangle(PrismQuantity targetProperty, PrismQuantity knownInput1, PrismQuantity knownInput2) {
        Operand input1 = getOperand(knownInput1.ordinal());
        Operand input2 = getOperand(knownInput2.ordinal());
        if (input1 != null && input2 != null) {
            prepareTriangle();
            if (baseTriangle != null) {
                int targetIndex = targetProperty.ordinal();
                TriangleQuantity knownInputProperty1 = toTriangleQuantity(knownInput1);
                TriangleQuantity knownInputProperty2 = toTriangleQuantity(knownInput2);
                TriangleQuantity targetTriangleProperty = toTriangleQuantity(targetProperty);

                // Both inputs go in before the target is read back.
                baseTriangle.computeCell(knownInputProperty1.ordinal(), input1);
                baseTriangle.computeCell(knownInputProperty2.ordinal(), input2);
                if (baseTriangle.getOperand(targetTriangleProperty.ordinal()) != null) {
                    beginCalculation(targetIndex);

                    getCellGroup(targetIndex).appendToken(baseTriangle.getResult(targetTriangleProperty.ordinal(), 0));
                    setupCellGroup(targetIndex, new int[] {knownInput1.ordinal(), knownInput2.ordinal()});
                    setOperand(targetIndex, baseTriangle.getOperand(targetTriangleProperty.ordinal()));
                    appendGroup(targetIndex, baseTriangle.getCellGroup(targetTriangleProperty.ordinal()), 0);

                    endCalculation(targetIndex);
                }
            }
        }
    }
    /**
     * Feeds a single space-diagonal angle to the triangle and reads the other one. Unlike
     * calculateFromLateralFaceAngle, it copies in no steps of a derived input first.
     */
    public void calculateFromTriangleAngle(PrismQuantity targetProperty, PrismQuantity knownInput) {
        Operand input = getOperand(knownInput.ordinal());
        if (input != null) {
            prepareTriangle();
            if (baseTriangle != null) {
                int targetIndex = targetProperty.ordinal();
                TriangleQuantity knownInputProperty = toTriangleQuantity(knownInput);
                TriangleQuantity targetTriangleProperty = toTriangleQuantity(targetProperty);

                baseTriangle.computeCell(knownInputProperty.ordinal(), input);
                if (baseTriangle.getOperand(targetTriangleProperty.ordinal()) != null) {
                    beginCalculation(targetIndex);

                    getCellGroup(targetIndex).appendToken(baseTriangle.getResult(targetTriangleProperty.ordinal(), 0));
                    setupCellGroup(targetIndex, new int[] {knownInput.ordinal()});
                    setOperand(targetIndex, baseTriangle.getOperand(targetTriangleProperty.ordinal()));
                    appendGroup(targetIndex, baseTriangle.getCellGroup(targetTriangleProperty.ordinal()), 0);

                    endCalculation(targetIndex);
                }
            }
        }
    }

    /**
     * The base square run from its diagonal: 3√2 gives side 3, and the step is linked to the base
     * diagonal cell only.
     */
    public void calculateSideFromBaseDiagonal() {
        if (baseDiagonal != null) {
            prepareBaseSquare();
            if (baseSquare != null) {
                int targetProperty = PrismQuantity.SideLength.ordinal();
                baseSquare.computeCell(PolygonQuantity2.Diagonal.ordinal(), baseDiagonal);
                if (baseSquare.getOperand(PolygonQuantity2.Side.ordinal()) != null) {
                    beginCalculation(targetProperty);

                    getCellGroup(targetProperty).appendToken(baseSquare.getResult(PolygonQuantity2.Side.ordinal(), 0));
                    setupCellGroup(targetProperty, new int[] {PrismQuantity.BaseDiagonal.ordinal()});
                    setOperand(targetProperty, baseSquare.getOperand(PolygonQuantity2.Side.ordinal()));
                    appendGroup(targetProperty, baseSquare.getCellGroup(PolygonQuantity2.Side.ordinal()), 0);

                    endCalculation(targetProperty);
                }
            }
        }
    }

    /**
     * From the base area alone: 9 gives side 3.
     */
    public void calculateSideFromBaseArea() {
        if (baseArea != null) {
            prepareBaseSquare();
            if (baseSquare != null) {
                int targetProperty = PrismQuantity.SideLength.ordinal();
                baseSquare.computeCell(PolygonQuantity2.Area.ordinal(), baseArea);
                if (baseSquare.getOperand(PolygonQuantity2.Side.ordinal()) != null) {
                    beginCalculation(targetProperty);

                    getCellGroup(targetProperty).appendToken(baseSquare.getResult(PolygonQuantity2.Side.ordinal(), 0));
                    setupCellGroup(targetProperty, new int[] {PrismQuantity.BaseArea.ordinal()});
                    setOperand(targetProperty, baseSquare.getOperand(PolygonQuantity2.Side.ordinal()));
                    appendGroup(targetProperty, baseSquare.getCellGroup(PolygonQuantity2.Side.ordinal()), 0);

                    endCalculation(targetProperty);
                }
            }
        }
    }
    /**
     * From the base perimeter, read from primaryInput rather than from a field of this class: 12
     * gives side 3.
     */
    public void calculateSideFromBasePerimeter() {
        if (primaryInput != null) {
            prepareBaseSquare();
            if (baseSquare != null) {
                int targetProperty = PrismQuantity.SideLength.ordinal();
                baseSquare.computeCell(PolygonQuantity2.Perimeter.ordinal(), primaryInput);
                if (baseSquare.getOperand(PolygonQuantity2.Side.ordinal()) != null) {
                    beginCalculation(targetProperty);

                    getCellGroup(targetProperty).appendToken(baseSquare.getResult(PolygonQuantity2.Side.ordinal(), 0));
                    setupCellGroup(targetProperty, new int[] {PrismQuantity.BasePerimeter.ordinal()});
                    setOperand(targetProperty, baseSquare.getOperand(PolygonQuantity2.Side.ordinal()));
                    appendGroup(targetProperty, baseSquare.getCellGroup(PolygonQuantity2.Side.ordinal()), 0);

                    endCalculation(targetProperty);
                }
            }
        }
    }

    /**
     * Builds the formula reference for this shape as five named groups: volume, total area, base
     * area, lateral face area and supplementary formulas. The base-area and face groups take their
     * formulas from the helper square and rectangle, resolved against each helper's screen.
     * Calling this method therefore also creates the helpers or refreshes existing ones.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> items = new ArrayList<TokenGroup>();
        // Within this method the locals volume and baseArea hide the Operand fields of the same
        // names.
        TokenGroup volume = new TokenGroup();
        volume.setName(Translator.translate("Objętość"));
        volume.addToken(new Token(formulas.volumeFromBaseAreaAndHeightFormula()));
        volume.addToken(new Token(formulas.volumeFromSideAndHeightFormula()));
        items.add(volume);

        TokenGroup fullArea = new TokenGroup();
        fullArea.setName(Translator.translate("Pole powierzchni"));
        fullArea.addToken(new Token(formulas.areaFromBaseAndFaceFormula()));
        fullArea.addToken(new Token(formulas.areaFromSideAndHeightFormula()));
        items.add(fullArea);

        TokenGroup baseArea = new TokenGroup();
        baseArea.setName(Translator.translate("Pole podstawy"));
        // Needed before baseSquare is read below, since the field is null until the first prepare
        // call.
        prepareBaseSquare();
        baseArea.addToken(
                new Token(resolveDependencies(baseSquare.getFormulas().getThirdButton(), baseSquare.getScreen())));
        items.add(baseArea);

        TokenGroup faceSquareArea = new TokenGroup();
        faceSquareArea.setName(Translator.translate("Pole powierzchni bocznej"));
        // Same for lateralFace, which the next three tokens read.
        prepareLateralFace();
        faceSquareArea.addToken(
                new Token(resolveDependencies(lateralFace.getEditor().getThirdButton(), lateralFace.getScreen()), 1));
        // Besides its area formula, the face group lists the formulas for SideA, the base side,
        // and SideB, the height.
        faceSquareArea.addToken(
                new Token(resolveDependencies(lateralFace.getEditor().sideFormula(SquareVariable.SideA.ordinal()), lateralFace.getScreen())));
        faceSquareArea.addToken(
                new Token(resolveDependencies(lateralFace.getEditor().sideFormula(SquareVariable.SideB.ordinal()), lateralFace.getScreen())));
        items.add(faceSquareArea);

        TokenGroup extra = new TokenGroup();
        extra.setName(Translator.translate("Wzory uzupełniające"));
        extra.addToken(new Token(formulas.sideFromVolumeAndHeightFormula()));
        extra.addToken(new Token(formulas.heightFromVolumeAndSideFormula()));
        extra.addToken(new Token(formulas.heightFromAreaAndSideFormula()));
        items.add(extra);

        return items;
    }

    /**
     * The first call starts from the square's own cell map and points its side, area and diagonal
     * entries at this prism's side length, base area and base diagonal cells. Later calls keep the
     * instance and call its refreshAll, so each delegation to the square starts from a refreshed
     * solver.
     */
    private void prepareBaseSquare() {
        if (baseSquare == null) {
            // getFirstButton is called only on this first build, so the square's map is created
            // once and then kept with the instance.
            CellMap squareCells = SquareFormulas2.getFirstButton();
            squareCells.insertCell(PolygonQuantity2.Side.ordinal(),
                                               table.getCell(PrismQuantity.SideLength.ordinal()));
            squareCells.insertCell(PolygonQuantity2.Area.ordinal(),
                               table.getCell(PrismQuantity.BaseArea.ordinal()));
            squareCells.insertCell(PolygonQuantity2.Diagonal.ordinal(),
                                   table.getCell(PrismQuantity.BaseDiagonal.ordinal()));

            baseSquare = new Square(squareCells);
        }
        else
            baseSquare.refreshAll();
    }
    /**
     * Same lazy build for the lateral face: SideA and SideB point at the side length and height
     * cells, and the area, diagonal and both angles point at the face quantities. These are the
     * same pairs that toRectangleProperty returns.
     */
    private void prepareLateralFace() {
        if (lateralFace == null) {
            CellMap rectangleArea = SquareFormulas.getFirstButton();
            rectangleArea.insertCell(SquareVariable.SideA.ordinal(),
                                                 table.getCell(PrismQuantity.SideLength.ordinal()));
            rectangleArea.insertCell(SquareVariable.SideB.ordinal(),
                                                 table.getCell(PrismQuantity.Height.ordinal()));
            rectangleArea.insertCell(SquareVariable.Area.ordinal(),
                                     table.getCell(PrismQuantity.FaceArea.ordinal()));
            rectangleArea.insertCell(SquareVariable.Diagonal.ordinal(),
                                 table.getCell(PrismQuantity.FaceDiagonal.ordinal()));
            rectangleArea.insertCell(SquareVariable.Alpha.ordinal(),
                               table.getCell(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal()));
            rectangleArea.insertCell(SquareVariable.Beta.ordinal(),
                                     table.getCell(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal()));

            lateralFace = new RectangleSolver(rectangleArea);
        }
        else
            lateralFace.refreshAll();
    }
    /**
     * Translates a prism quantity to its lateral-face variable, matching the cell wiring in
     * prepareLateralFace. It returns null for anything outside the face, so callers that use
     * ordinal() on the result must pass face quantities only.
     */
    private SquareVariable toRectangleProperty(PrismQuantity prismQuantity) {
        switch (prismQuantity) {
        case SideLength:
            return SquareVariable.SideA;
        case Height:
            return SquareVariable.SideB;
        case FaceDiagonal:
            return SquareVariable.Diagonal;
        case FaceArea:
            return SquareVariable.Area;
        case FaceDiagonalAndBaseAngle:
            return SquareVariable.Alpha;
        case FaceDiagonalAndHeightAngle:
            return SquareVariable.Beta;
        default:
            return null;
        }
    }
    /**
     * Builds the right triangle once from RightTriangleFormulas2.buildInputs with Gamma, then
     * points sides a, b and c and angles Alpha and Beta at the height, base diagonal, space
     * diagonal and the two space-diagonal angle cells. Later calls reuse it after refreshAll.
     */
    private void prepareTriangle() {
        if (baseTriangle == null) {
            CellMap triangleCells = RightTriangleFormulas2.buildInputs(
                                                TriangleQuantity.Gamma, true);
            triangleCells.insertCell(TriangleQuantity.SideA.ordinal(),
                                                   table.getCell(PrismQuantity.Height.ordinal()));
            triangleCells.insertCell(TriangleQuantity.SideB.ordinal(),
                                     table.getCell(PrismQuantity.BaseDiagonal.ordinal()));
            triangleCells.insertCell(TriangleQuantity.SideC.ordinal(),
                                     table.getCell(PrismQuantity.SpaceDiagonal.ordinal()));
            triangleCells.insertCell(TriangleQuantity.Alpha.ordinal(),
                              table.getCell(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal()));
            triangleCells.insertCell(TriangleQuantity.Beta.ordinal(),
                            table.getCell(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal()));

            baseTriangle = new TriangleSolver(ShapeType.RightTriangle, triangleCells);
        }
        else
            baseTriangle.refreshAll();
    }
    /**
     * Same pairs as the cell wiring in prepareTriangle; null for anything outside the triangle.
     */
    private TriangleQuantity toTriangleQuantity(PrismQuantity prismQuantity) {
        switch (prismQuantity) {
        case SpaceDiagonal:
            return TriangleQuantity.SideC;
        case Height:
            return TriangleQuantity.SideA;
        case BaseDiagonal:
            return TriangleQuantity.SideB;
        case SpaceDiagonalAndBaseAngle:
            return TriangleQuantity.Alpha;
        case SpaceDiagonalAndHeightAngle:
            return TriangleQuantity.Beta;
        default:
            return null;
        }
    }
}
