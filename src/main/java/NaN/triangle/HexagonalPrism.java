/*
 * Solves a right prism with a regular hexagonal base. Each of the thirteen parameters the switches
 * handle is held in a field, except Area, which lives in the inherited secondaryInput; a null
 * value means the parameter is unknown. computeCell first checks an entry with evaluateCell, which
 * narrows a Bounds from the other known parameters, and then stores the entry through a public
 * setter. recalculate asks canDerive for every unknown target, pass after pass, and stops when a
 * pass adds nothing. Derivations either use closed formulas written here or pass the work to three
 * helper solvers built on first use over this prism's own cells: a regular hexagon for the base, a
 * rectangle for a lateral face, and a right triangle formed by the height, the base diagonal and
 * the space diagonal.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hexagonal prism solver.
 */
public class HexagonalPrism extends TwoInputSolver {

    /**
     * Shared helper solvers. ensureRectangle and ensureTriangle build them on first use, and later
     * derivations reuse them after calling refreshAll. evaluateCell does not use them: it builds
     * short-lived instances of its own, so validation leaves the helpers' state alone.
     */
    private RectangleSolver rectangle;
    private TriangleSolver triangle;

    /**
     * Each parameter field holds the current value of one PrismParameter cell and is null while
     * that value is unknown. setOperand writes these fields without notifying anyone. The public
     * setters write them and also report the change through setValue. refreshAll nulls all of
     * them.
     */
    private Operand sideLength;

    private Operand height;

    private Operand volume;

    private Operand spaceDiagonal;

    private Operand faceDiagonal;

    private Operand faceArea;

    private Operand baseDiagonal;

    private Operand baseArea;

    /**
     * The four angle fields are capped at 90 in evaluateCell, so angle values are handled in
     * degrees.
     */
    private Operand spaceDiagonalAndBaseAngle;

    private Operand spaceDiagonalAndHeightAngle;

    private Operand faceDiagonalAndBaseAngle;

    private Operand faceDiagonalAndHeightAngle;

    /**
     * Built on first use by ensureHexagon over this prism's SideLength, BaseArea and BaseDiagonal
     * cells. It stays null until a base derivation or getSections needs it.
     */
    private RegularHexagon hexagon;

    /**
     * Supplies the formula text, the substituted expressions and the formatted values that make up
     * every step token. It is created once, in the constructor, over the same cell map and label
     * map.
     */
    private PrismFormulas formulas;

    /**
     * Takes its cell map and label map from the static PrismFormulas factories and then runs the
     * two-argument constructor. The two constructors therefore differ only in where the maps come
     * from.
     */
    public HexagonalPrism() {

        this(PrismFormulas.getFirstButton(), PrismFormulas.getSecondButton());

    }

    /**
     * table and labels must be assigned before PrismFormulas is built, because the formulas object
     * is created from them. The ensure methods also read cells from table later.
     */
    public HexagonalPrism(CellMap cellMap, LinkedHashMap<Integer, String> labelMap) {

        this.table = cellMap;
        this.labels = labelMap;

        formulas = new PrismFormulas(table, labels);

    }

    /**
     * Static, so it needs no instance. It returns the translated short label, while getName
     * returns the full translated name.
     */
    public static String shortName() {

        return Translator.translate("Gran. praw. sześciokątny");

    }

    @Override
    public String getName() {

        return Translator.translate("Graniastosłup prawidłowy sześciokątny");

    }

    @Override
    public ShapeType getFormula() {

        return ShapeType.HexagonPrism;

    }

    public Operand getSideLength() {

        return sideLength;

    }

    /**
     * The old value is captured before the field is overwritten, so setValue receives this cell's
     * index together with both the new operand and the previous one. Every public setter in this
     * class follows the same capture, assign, report order. computeCell reaches the setters only
     * after validation succeeds.
     */
    public void setSideLength(Operand value) {

        final Operand before = sideLength;

        sideLength = value;
        setValue(PrismParameter.SideLength.ordinal(), sideLength, before);

    }

    public Operand getHeight() {

        return height;

    }

    public void setHeight(Operand value) {

        final Operand before = height;

        height = value;
        setValue(PrismParameter.Height.ordinal(), height, before);

    }

    public Operand getSpaceDiagonal() {

        return spaceDiagonal;

    }

    public void setSpaceDiagonal(Operand value) {

        final Operand before = spaceDiagonal;

        spaceDiagonal = value;
        setValue(PrismParameter.SpaceDiagonal.ordinal(), spaceDiagonal, before);

    }

    public Operand getVolume() {

        return volume;

    }

    public void setVolume(Operand value) {

        final Operand before = volume;

        volume = value;
        setValue(PrismParameter.Volume.ordinal(), volume, before);

    }

    public Operand getFaceDiagonal() {

        return faceDiagonal;

    }

    public void setFaceDiagonal(Operand value) {

        final Operand before = faceDiagonal;

        faceDiagonal = value;
        setValue(PrismParameter.FaceDiagonal.ordinal(), faceDiagonal, before);

    }

    public Operand getFaceArea() {

        return faceArea;

    }

    public void setFaceArea(Operand value) {

        final Operand before = faceArea;

        faceArea = value;
        setValue(PrismParameter.FaceArea.ordinal(), faceArea, before);

    }

    public Operand getBaseDiagonal() {

        return baseDiagonal;

    }

    public void setBaseDiagonal(Operand value) {

        final Operand before = baseDiagonal;

        baseDiagonal = value;
        setValue(PrismParameter.BaseDiagonal.ordinal(), baseDiagonal, before);

    }

    public Operand getBaseArea() {

        return baseArea;

    }

    public void setBaseArea(Operand value) {

        final Operand before = baseArea;

        baseArea = value;
        setValue(PrismParameter.BaseArea.ordinal(), baseArea, before);

    }

    public Operand getSpaceDiagonalAndBaseAngle() {

        return spaceDiagonalAndBaseAngle;

    }

    public void setSpaceDiagonalAndBaseAngle(Operand value) {

        final Operand before = spaceDiagonalAndBaseAngle;

        spaceDiagonalAndBaseAngle = value;

        // Only the four angle setters make the operand visible before reporting it; the length and
        // area setters do not. A null value skips setVisible but is still passed to setValue,
        // which clears the cell.
        if (spaceDiagonalAndBaseAngle != null) {

            spaceDiagonalAndBaseAngle.setVisible(true);

        }

        setValue(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, before);

    }

    public Operand getSpaceDiagonalAndHeightAngle() {

        return spaceDiagonalAndHeightAngle;

    }

    public void setSpaceDiagonalAndHeightAngle(Operand value) {

        final Operand before = spaceDiagonalAndHeightAngle;

        spaceDiagonalAndHeightAngle = value;

        if (spaceDiagonalAndHeightAngle != null) {

            spaceDiagonalAndHeightAngle.setVisible(true);

        }

        setValue(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, before);

    }

    public Operand getFaceDiagonalAndBaseAngle() {

        return faceDiagonalAndBaseAngle;

    }

    public void setFaceDiagonalAndBaseAngle(Operand value) {

        final Operand before = faceDiagonalAndBaseAngle;

        faceDiagonalAndBaseAngle = value;

        if (faceDiagonalAndBaseAngle != null) {

            faceDiagonalAndBaseAngle.setVisible(true);

        }

        setValue(PrismParameter.FaceDiagonalAndBaseAngle.ordinal(), faceDiagonalAndBaseAngle, before);

    }

    public Operand getFaceDiagonalAndHeightAngle() {

        return faceDiagonalAndHeightAngle;

    }

    public void setFaceDiagonalAndHeightAngle(Operand value) {

        final Operand before = faceDiagonalAndHeightAngle;

        faceDiagonalAndHeightAngle = value;

        if (faceDiagonalAndHeightAngle != null) {

            faceDiagonalAndHeightAngle.setVisible(true);

        }

        setValue(PrismParameter.FaceDiagonalAndHeightAngle.ordinal(), faceDiagonalAndHeightAngle, before);

    }

    /**
     * Area has no field of its own. The value goes to the inherited removeItem, and the Area cell
     * is then reported with secondaryInput as it stands after that call, compared with its value
     * from before the call.
     */
    @Override
    public void removeItem(Operand value) {

        final Operand before = secondaryInput;

        super.removeItem(value);
        setValue(PrismParameter.Area.ordinal(), secondaryInput, before);

    }

    /**
     * Clears all twelve parameter fields before the inherited refresh runs. Area, held in
     * secondaryInput, is not touched here.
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

    @Override
    public void setOperand(int index, Operand value) {

        // index must be a valid PrismParameter ordinal, or values()[index] throws
        // ArrayIndexOutOfBoundsException. This writes the field only, without the setValue call
        // the public setters make; derivations and clearCells go through this path.
        final PrismParameter parameter = PrismParameter.values()[index];

        switch (parameter) {
            case SpaceDiagonal:
                spaceDiagonal = value;
                break;
            case SideLength:
                sideLength = value;
                break;
            case Height:
                height = value;
                break;
            case Area:
                secondaryInput = value;
                break;
            case Volume:
                volume = value;
                break;
            case FaceDiagonal:
                faceDiagonal = value;
                break;
            case FaceArea:
                faceArea = value;
                break;
            case BaseDiagonal:
                baseDiagonal = value;
                break;
            case BaseArea:
                baseArea = value;
                break;
            case SpaceDiagonalAndBaseAngle:
                spaceDiagonalAndBaseAngle = value;
                break;
            case SpaceDiagonalAndHeightAngle:
                spaceDiagonalAndHeightAngle = value;
                break;
            case FaceDiagonalAndBaseAngle:
                faceDiagonalAndBaseAngle = value;
                break;
            case FaceDiagonalAndHeightAngle:
                faceDiagonalAndHeightAngle = value;
                break;
        }

    }

    /**
     * rebuildInput runs before updateCell, and the result of updateCell decides everything that
     * follows. If that result has an error, it is returned unchanged and no field is written.
     * Otherwise the public setter for the parameter stores and reports the value, and the method
     * returns null. Callers therefore receive a result object only when there is an error.
     */
    @Override
    public ValidationResult computeCell(int index, Operand value) {

        final PrismParameter parameter = PrismParameter.values()[index];

        rebuildInput(index);

        final ValidationResult result = updateCell(index, value);

        if (result.hasError()) {

            return result;

        }

        // Area is routed to removeItem rather than to a setter, because its value lives in
        // secondaryInput. Every other case goes to that parameter's own setter.
        switch (parameter) {
            case SpaceDiagonal:
                setSpaceDiagonal(value);
                break;
            case SideLength:
                setSideLength(value);
                break;
            case Height:
                setHeight(value);
                break;
            case Area:
                removeItem(value);
                break;
            case Volume:
                setVolume(value);
                break;
            case FaceDiagonal:
                setFaceDiagonal(value);
                break;
            case FaceArea:
                setFaceArea(value);
                break;
            case BaseDiagonal:
                setBaseDiagonal(value);
                break;
            case BaseArea:
                setBaseArea(value);
                break;
            case SpaceDiagonalAndBaseAngle:
                setSpaceDiagonalAndBaseAngle(value);
                break;
            case SpaceDiagonalAndHeightAngle:
                setSpaceDiagonalAndHeightAngle(value);
                break;
            case FaceDiagonalAndBaseAngle:
                setFaceDiagonalAndBaseAngle(value);
                break;
            case FaceDiagonalAndHeightAngle:
                setFaceDiagonalAndHeightAngle(value);
                break;
        }

        return null;

    }

    /**
     * Builds a ValidationResult for the cell, carrying the cell's formula from table. For a
     * non-null value it also builds a Bounds around that value, and each case narrows it using the
     * other known parameters before checkBounds compares the value with it. A null value skips
     * every check and returns the result with no message added.
     */
    @Override
    protected ValidationResult evaluateCell(int index, Operand value) {

        final PrismParameter parameter = PrismParameter.values()[index];
        final ValidationResult result = new ValidationResult(index, table.getCellFormula(index));

        if (value != null) {

            final Bounds newBounds = new Bounds(value.toDouble());

            // NaN or infinite input returns at once with a single error message and never reaches
            // checkBounds or any of the helper solvers.
            if (Double.isNaN(newBounds.getValue()) || Double.isInfinite(newBounds.getValue())) {

                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return result;

            }

            // Any value at or below zero gets a lower bound of 0 marked as set, so checkBounds can
            // report it. Positive values keep the lower bound the Bounds constructor gave them.
            if (newBounds.getValue() <= 0) {

                newBounds.setLower(0.0);
                newBounds.setLowerSet(true);

            }

            switch (parameter) {

                // The space diagonal is the hypotenuse of the right triangle whose legs are the
                // height and the base diagonal. When at least one of the triangle's other four
                // parameters is known, a temporary solver receives all four, null ones included,
                // and narrows the bounds for the SideC slot.
                case SpaceDiagonal: {

                    if (baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null
                        || spaceDiagonalAndHeightAngle != null) {

                        // The local triangle hides the field of the same name. A fresh solver is
                        // built for every check, so validation never writes into the shared helper
                        // that derivations use.
                        final TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);

                        triangle.setOperand(toTriangleProperty(PrismParameter.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.Height).ordinal(), height);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);

                        triangle.evaluateValueWith(toTriangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                // The side and the height are the two edges of a lateral face rectangle. A fresh
                // RectangleSolver holding the other five face values therefore limits the side
                // through applyLimits, but only if one of those five is known.
                case SideLength: {

                    if (height != null || faceDiagonal != null || faceArea != null
                        || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {

                        final RectangleSolver rectangle = new RectangleSolver();

                        rectangle.setOperand(toRectangleProperty(PrismParameter.Height).ordinal(), height);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonal).ordinal(), faceDiagonal);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceArea).ordinal(), faceArea);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);

                        rectangle.applyLimits(toRectangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    // The total area is 3·√3·a² plus 6·a·h, and the second term is positive, so a
                    // ≤ √(A·√3/9). For A = 60 the cap is √(60·1.732/9) ≈ 3.40, and 3·1.732·3.40² ≈
                    // 60 confirms it. The upper bound is lowered only when the value reaches the
                    // cap and the current upper bound is not already below it.
                    if (secondaryInput != null) {

                        final double maxValue = MathUtils.power((secondaryInput.toDouble() * MathUtils.power(3.0, 0.5)) / 9.0, 0.5);

                        if (newBounds.getValue() >= maxValue && newBounds.getUpper() >= maxValue) {

                            newBounds.setUpper(maxValue);
                            newBounds.setUpperSet(true);

                        }

                    }

                    break;

                }

                // Height is an edge of the face rectangle and also the triangle's leg SideA. Both
                // temporary solvers may therefore narrow the same bounds, the rectangle first and
                // the triangle second.
                case Height: {

                    if (sideLength != null || faceDiagonal != null || faceArea != null
                        || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {

                        final RectangleSolver rectangle = new RectangleSolver();

                        rectangle.setOperand(toRectangleProperty(PrismParameter.SideLength).ordinal(), sideLength);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonal).ordinal(), faceDiagonal);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceArea).ordinal(), faceArea);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);

                        rectangle.applyLimits(toRectangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    // This triangle check runs independently of the rectangle check above it. If
                    // both groups of values are known, the bounds that reach checkBounds are the
                    // combined result of both.
                    if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null
                        || spaceDiagonalAndHeightAngle != null) {

                        final TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);

                        triangle.setOperand(toTriangleProperty(PrismParameter.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);

                        triangle.evaluateValueWith(toTriangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                // Since A = 2·baseArea + 6·faceArea and both parts are positive, each known part
                // sets a lower bound on the total. The three checks run in order, and each raises
                // the lower bound only when the value is at or below its minimum. For a value of
                // 15 with baseArea 10 and faceArea 4, the lower bound becomes 20 and then 24, and
                // checkBounds finds 15 below it.
                case Area: {

                    if (baseArea != null) {

                        final double minValue = baseArea.toDouble() * 2.0;

                        if (newBounds.getValue() <= minValue && newBounds.getLower() <= minValue) {

                            newBounds.setLower(minValue);
                            newBounds.setLowerSet(true);

                        }

                    }

                    // Six lateral faces make up part of the total, so a known face area alone
                    // bounds it from below at 6·faceArea; a face area of 5 requires a total of at
                    // least 30.
                    if (faceArea != null) {

                        final double minValue = faceArea.toDouble() * 6.0;

                        if (newBounds.getValue() <= minValue && newBounds.getLower() <= minValue) {

                            newBounds.setLower(minValue);
                            newBounds.setLowerSet(true);

                        }

                    }

                    // With a known side, the two bases alone give 3·√3·a². For a = 2 that is about
                    // 20.78, so any smaller total area falls below the lower bound.
                    if (sideLength != null) {

                        final double minValue = MathUtils.power(sideLength.toDouble(), 2.0) *
                                                MathUtils.power(3.0, 0.5) * 3.0;

                        if (newBounds.getValue() <= minValue && newBounds.getLower() <= minValue) {

                            newBounds.setLower(minValue);
                            newBounds.setLowerSet(true);

                        }

                    }

                    break;

                }

                // Volume gets no limits from other parameters; only the NaN, infinity and
                // non-positive checks above apply to it.
                case Volume:
                    break;
                // The face diagonal is checked against the face rectangle alone, using side,
                // height, face area and both face angles when any of them is known.
                case FaceDiagonal: {

                    if (height != null || sideLength != null || faceArea != null
                        || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {

                        final RectangleSolver rectangle = new RectangleSolver();

                        rectangle.setOperand(toRectangleProperty(PrismParameter.SideLength).ordinal(), sideLength);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.Height).ordinal(), height);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceArea).ordinal(), faceArea);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);

                        rectangle.applyLimits(toRectangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                case FaceArea: {

                    if (height != null || faceDiagonal != null || sideLength != null
                        || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {

                        final RectangleSolver rectangle = new RectangleSolver();

                        rectangle.setOperand(toRectangleProperty(PrismParameter.SideLength).ordinal(), sideLength);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.Height).ordinal(), height);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonal).ordinal(), faceDiagonal);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);

                        rectangle.applyLimits(toRectangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    // All six lateral faces fit inside the total area, so faceArea ≤ A/6. With A =
                    // 60 the cap is 10.
                    if (secondaryInput != null) {

                        final double maxValue = secondaryInput.toDouble() / 6.0;

                        if (newBounds.getValue() >= maxValue && newBounds.getUpper() >= maxValue) {

                            newBounds.setUpper(maxValue);
                            newBounds.setUpperSet(true);

                        }

                    }

                    break;

                }

                // The base diagonal is the triangle's leg SideB, so only the triangle solver
                // narrows it here. Its relation to the side through the hexagon is not used as a
                // bound.
                case BaseDiagonal: {

                    if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null
                        || spaceDiagonalAndHeightAngle != null) {

                        final TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);

                        triangle.setOperand(toTriangleProperty(PrismParameter.Height).ordinal(), height);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);

                        triangle.evaluateValueWith(toTriangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                // The two bases fit inside the total area, so baseArea ≤ A/2. With A = 60 the cap
                // is 30.
                case BaseArea: {

                    if (secondaryInput != null) {

                        final double maxValue = secondaryInput.toDouble() / 2.0;

                        if (newBounds.getValue() >= maxValue && newBounds.getUpper() >= maxValue) {

                            newBounds.setUpper(maxValue);
                            newBounds.setUpperSet(true);

                        }

                    }

                    break;

                }

                // An acute angle of the right triangle cannot reach 90, so 90 becomes the upper
                // bound first, and the triangle solver may then narrow it further. Each of the
                // three angle cases below opens with the same cap.
                case SpaceDiagonalAndBaseAngle: {

                    if (newBounds.getValue() >= 90.0 && newBounds.getUpper() >= 90.0) {

                        newBounds.setUpper(90.0);
                        newBounds.setUpperSet(true);

                    }

                    if (baseDiagonal != null || spaceDiagonal != null || height != null
                        || spaceDiagonalAndHeightAngle != null) {

                        final TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);

                        triangle.setOperand(toTriangleProperty(PrismParameter.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.Height).ordinal(), height);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);

                        triangle.evaluateValueWith(toTriangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                case SpaceDiagonalAndHeightAngle: {

                    if (newBounds.getValue() >= 90.0 && newBounds.getUpper() >= 90.0) {

                        newBounds.setUpper(90.0);
                        newBounds.setUpperSet(true);

                    }

                    if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null
                        || height != null) {

                        final TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);

                        triangle.setOperand(toTriangleProperty(PrismParameter.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.Height).ordinal(), height);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleProperty(PrismParameter.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);

                        triangle.evaluateValueWith(toTriangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                // The face angles are capped the same way, but they are then narrowed through the
                // face rectangle instead of the triangle.
                case FaceDiagonalAndBaseAngle: {

                    if (newBounds.getValue() >= 90.0 && newBounds.getUpper() >= 90.0) {

                        newBounds.setUpper(90.0);
                        newBounds.setUpperSet(true);

                    }

                    if (height != null || faceDiagonal != null || faceArea != null
                        || sideLength != null || faceDiagonalAndHeightAngle != null) {

                        final RectangleSolver rectangle = new RectangleSolver();

                        rectangle.setOperand(toRectangleProperty(PrismParameter.SideLength).ordinal(), sideLength);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.Height).ordinal(), height);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonal).ordinal(), faceDiagonal);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceArea).ordinal(), faceArea);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);

                        rectangle.applyLimits(toRectangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

                case FaceDiagonalAndHeightAngle: {

                    if (newBounds.getValue() >= 90.0 && newBounds.getUpper() >= 90.0) {

                        newBounds.setUpper(90.0);
                        newBounds.setUpperSet(true);

                    }

                    if (height != null || faceDiagonal != null || faceArea != null
                        || faceDiagonalAndBaseAngle != null || sideLength != null) {

                        final RectangleSolver rectangle = new RectangleSolver();

                        rectangle.setOperand(toRectangleProperty(PrismParameter.SideLength).ordinal(), sideLength);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.Height).ordinal(), height);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonal).ordinal(), faceDiagonal);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceArea).ordinal(), faceArea);
                        rectangle.setOperand(toRectangleProperty(PrismParameter.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);

                        rectangle.applyLimits(toRectangleProperty(parameter).ordinal(), value, newBounds);

                    }

                    break;

                }

            }

            // Runs once, after the case has narrowed newBounds. A case that set nothing leaves the
            // bounds exactly as they were built above.
            checkBounds(result, newBounds.getLower(), newBounds.isLowerSet(), newBounds.getUpper(), newBounds.isUpperSet());

        }

        return result;

    }

    @Override
    public void clearCells() {

        // Every index in pendingIds is nulled through setOperand before the inherited clear,
        // so no per-field setValue call runs.
        for (Integer id : pendingIds) {

            setOperand(id.intValue(), null);

        }

        super.clearCells();

    }

    /**
     * Reads through the public getters. Area comes from the inherited getFirstItem, because it has
     * no field here. The derive methods call this with a parameter's ordinal to fetch their inputs
     * generically. It returns null while a parameter is unknown, and an index outside the enum
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Operand getOperand(int index) {

        final PrismParameter parameter = PrismParameter.values()[index];

        switch (parameter) {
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
            case SpaceDiagonalAndBaseAngle:
                return getSpaceDiagonalAndBaseAngle();
            case SpaceDiagonalAndHeightAngle:
                return getSpaceDiagonalAndHeightAngle();
            case FaceDiagonalAndBaseAngle:
                return getFaceDiagonalAndBaseAngle();
            case FaceDiagonalAndHeightAngle:
                return getFaceDiagonalAndHeightAngle();
        }

        return null;

    }

    @Override
    protected void recalculate() {

        // local starts as the given indices plus those already derived. Each pass tries every
        // target once, in this fixed order, and only adds pendingIds back after the pass. A value
        // derived early in a pass therefore feeds other targets only in the next pass. canDerive
        // reports true whenever a target's inputs are listed, whether or not the derive call
        // produced a value, so the loop stops only once every such target's index has reached
        // local through pendingIds.
        recomputeInputs();

        boolean exists = true;
        // The clones keep the addAll calls from altering the inherited lists. The casts are
        // unchecked because clone returns Object.
        ArrayList<Integer> local = (ArrayList<Integer>) inputIds.clone();

        local.addAll((ArrayList<Integer>) pendingIds.clone());

        // Trace with SideLength and Height given. Pass one derives BaseDiagonal, BaseArea, Area
        // and Volume, taking the volume from the side because BaseArea is not yet in local; it
        // then derives FaceDiagonal, both face angles and FaceArea. Pass two derives SpaceDiagonal
        // and both space angles from BaseDiagonal and Height. Pass three finds every target
        // already in local, so the loop ends.
        while (exists) {

            exists = false;

            if (canDerive(PrismParameter.SideLength, local)) {

                exists = true;
                addPending(PrismParameter.SideLength.ordinal());

            }

            if (canDerive(PrismParameter.BaseDiagonal, local)) {

                exists = true;
                addPending(PrismParameter.BaseDiagonal.ordinal());

            }

            if (canDerive(PrismParameter.BaseArea, local)) {

                exists = true;
                addPending(PrismParameter.BaseArea.ordinal());

            }

            if (canDerive(PrismParameter.Height, local)) {

                exists = true;
                addPending(PrismParameter.Height.ordinal());

            }

            if (canDerive(PrismParameter.SpaceDiagonal, local)) {

                exists = true;
                addPending(PrismParameter.SpaceDiagonal.ordinal());

            }

            if (canDerive(PrismParameter.SpaceDiagonalAndBaseAngle, local)) {

                exists = true;
                addPending(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal());

            }

            if (canDerive(PrismParameter.SpaceDiagonalAndHeightAngle, local)) {

                exists = true;
                addPending(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal());

            }

            if (canDerive(PrismParameter.Area, local)) {

                exists = true;
                addPending(PrismParameter.Area.ordinal());

            }

            if (canDerive(PrismParameter.Volume, local)) {

                exists = true;
                addPending(PrismParameter.Volume.ordinal());

            }

            if (canDerive(PrismParameter.FaceDiagonal, local)) {

                exists = true;
                addPending(PrismParameter.FaceDiagonal.ordinal());

            }

            if (canDerive(PrismParameter.FaceDiagonalAndBaseAngle, local)) {

                exists = true;
                addPending(PrismParameter.FaceDiagonalAndBaseAngle.ordinal());

            }

            if (canDerive(PrismParameter.FaceDiagonalAndHeightAngle, local)) {

                exists = true;
                addPending(PrismParameter.FaceDiagonalAndHeightAngle.ordinal());

            }

            if (canDerive(PrismParameter.FaceArea, local)) {

                exists = true;
                addPending(PrismParameter.FaceArea.ordinal());

            }

            local.addAll((ArrayList<Integer>) pendingIds.clone());

        }

    }

    /**
     * Returns false at once when the target is already in local, so known values are never
     * recomputed. Otherwise it tries the target's branches in order: the first branch whose inputs
     * are all in local runs its derive method and returns true. Earlier branches therefore take
     * precedence; for example, a side from the base diagonal is preferred to one from volume and
     * height. Deriving is a side effect of this check.
     */
    private boolean canDerive(PrismParameter target, ArrayList<Integer> local) {

        if (local.contains(target.ordinal())) {

            return false;

        }

        switch (target) {

            // Each pair fixes the right triangle of height, base diagonal and space diagonal,
            // either as two legs or as one leg with one acute angle.
            case SpaceDiagonal: {

                if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                    local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonal, PrismParameter.Height, PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonal, PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonal, PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonal, PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonal, PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.BaseDiagonal);
                    return true;

                }

                break;

            }

            // One base measure is enough for a regular hexagon, so the base diagonal or the base
            // area alone gives the side through the hexagon helper. Every later branch needs two
            // values.
            case SideLength: {

                if (local.contains(PrismParameter.BaseDiagonal.ordinal())) {

                    deriveSideFromBaseDiagonal();
                    return true;

                } else if (local.contains(PrismParameter.BaseArea.ordinal())) {

                    deriveSideFromBaseArea();
                    return true;

                } else if (local.contains(PrismParameter.Volume.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    // Volume with height goes through the SideLength branch of deriveByFormula
                    // rather than through the hexagon helper.
                    deriveByFormula(PrismParameter.SideLength, PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceArea.ordinal())) {

                    // The remaining branches solve the lateral face rectangle, where the side is
                    // one edge and the height the other. Any two of height, face diagonal, face
                    // area and a face angle are enough.
                    deriveFromThree(PrismParameter.SideLength, PrismParameter.Height, PrismParameter.FaceArea);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonal.ordinal())) {

                    deriveFromThree(PrismParameter.SideLength, PrismParameter.Height, PrismParameter.FaceDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.FaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromThree(PrismParameter.SideLength, PrismParameter.FaceDiagonal,
                        PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.FaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromThree(PrismParameter.SideLength, PrismParameter.FaceDiagonal,
                        PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromThree(PrismParameter.SideLength, PrismParameter.Height,
                        PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromThree(PrismParameter.SideLength, PrismParameter.Height,
                        PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                }

                break;

            }

            // Height appears in four relations, tried in this order: volume divided by base area
            // or side, the face rectangle and the right triangle (which alternate), and last the
            // total area with the side.
            case Height: {

                if (local.contains(PrismParameter.Volume.ordinal()) &&
                    local.contains(PrismParameter.BaseArea.ordinal())) {

                    deriveByFormula(PrismParameter.Height, PrismParameter.BaseArea);
                    return true;

                } else if (local.contains(PrismParameter.Volume.ordinal()) &&
                           local.contains(PrismParameter.SideLength.ordinal())) {

                    deriveByFormula(PrismParameter.Height, PrismParameter.SideLength);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceArea.ordinal())) {

                    deriveFromThree(PrismParameter.Height, PrismParameter.SideLength, PrismParameter.FaceArea);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonal.ordinal())) {

                    deriveFromThree(PrismParameter.Height, PrismParameter.SideLength, PrismParameter.FaceDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonal.ordinal())) {

                    deriveFromTriangle(PrismParameter.Height, PrismParameter.SpaceDiagonal, PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.SpaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.Height, PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.SpaceDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.SpaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.Height, PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.SpaceDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.Height, PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.Height, PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.FaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromThree(PrismParameter.Height, PrismParameter.FaceDiagonal,
                        PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.FaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromThree(PrismParameter.Height, PrismParameter.FaceDiagonal,
                        PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromThree(PrismParameter.Height, PrismParameter.SideLength,
                        PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromThree(PrismParameter.Height, PrismParameter.SideLength,
                        PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.Area.ordinal())) {

                    // Needs the side as well as Area, because the height is solved from the
                    // total-area relation that deriveAreaFromSideHeight builds. This branch is
                    // last, so it is used only when no volume, face or triangle pair is available.
                    deriveHeightFromArea();
                    return true;

                }

                break;

            }

            // Area needs two values either way: side and height through the closed formula, or
            // face area and base area through A = 2·base + 6·face.
            case Area: {

                if (local.contains(PrismParameter.SideLength.ordinal()) &&
                    local.contains(PrismParameter.Height.ordinal())) {

                    deriveAreaFromSideHeight();
                    return true;

                } else if (local.contains(PrismParameter.FaceArea.ordinal()) &&
                           local.contains(PrismParameter.BaseArea.ordinal())) {

                    deriveArea();
                    return true;

                }

                break;

            }

            // Base area times height is tried first. The side branch applies the hexagon area term
            // inside deriveVolume instead of reading a base area.
            case Volume: {

                if (local.contains(PrismParameter.BaseArea.ordinal()) &&
                    local.contains(PrismParameter.Height.ordinal())) {

                    deriveVolume(PrismParameter.BaseArea);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    deriveVolume(PrismParameter.SideLength);
                    return true;

                }

                break;

            }

            case FaceDiagonal: {

                if (local.contains(PrismParameter.SideLength.ordinal()) &&
                    local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.SideLength, PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceArea.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.SideLength, PrismParameter.FaceArea);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceArea.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.Height, PrismParameter.FaceArea);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.Height,
                        PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.Height,
                        PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.SideLength,
                        PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonal, PrismParameter.SideLength,
                        PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                }

                break;

            }

            // The Area branch inverts A = 2·base + 6·face and needs BaseArea in local. When side
            // and height are known, the rectangle branch above wins.
            case FaceArea: {

                if (local.contains(PrismParameter.SideLength.ordinal()) &&
                    local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromThree(PrismParameter.FaceArea, PrismParameter.SideLength, PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.Area.ordinal()) &&
                           local.contains(PrismParameter.BaseArea.ordinal())) {

                    deriveFaceArea();
                    return true;

                }

                break;

            }

            // A known side gives the base diagonal from the hexagon alone and is tried first. The
            // other branches use the space-diagonal triangle.
            case BaseDiagonal: {

                if (local.contains(PrismParameter.SideLength.ordinal())) {

                    deriveBaseDiagonalFromSide();
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonal.ordinal())) {

                    deriveFromTriangle(PrismParameter.BaseDiagonal, PrismParameter.SpaceDiagonal, PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.BaseDiagonal, PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.BaseDiagonal, PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.SpaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.BaseDiagonal, PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.SpaceDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.SpaceDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangle(PrismParameter.BaseDiagonal, PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.SpaceDiagonal);
                    return true;

                }

                break;

            }

            // The Area branch comes last, so the base area is taken from the total only when
            // neither the side nor volume with height is known.
            case BaseArea: {

                if (local.contains(PrismParameter.SideLength.ordinal())) {

                    deriveBaseAreaFromSide();
                    return true;

                } else if (local.contains(PrismParameter.Volume.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    deriveByFormula(PrismParameter.BaseArea, PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.Area.ordinal()) &&
                           local.contains(PrismParameter.FaceArea.ordinal())) {

                    deriveBaseArea();
                    return true;

                }

                break;

            }

            // The two acute angles of the right triangle complement each other, so either one
            // alone gives the other through deriveFromTriangleAngle before any length pair is
            // tried.
            case SpaceDiagonalAndBaseAngle: {

                if (local.contains(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromTriangleAngle(PrismParameter.SpaceDiagonalAndBaseAngle,
                        PrismParameter.SpaceDiagonalAndHeightAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonal.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonalAndBaseAngle, PrismParameter.SpaceDiagonal,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonalAndBaseAngle, PrismParameter.Height,
                        PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonal.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonalAndBaseAngle, PrismParameter.SpaceDiagonal,
                        PrismParameter.BaseDiagonal);
                    return true;

                }

                break;

            }

            case SpaceDiagonalAndHeightAngle: {

                if (local.contains(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromTriangleAngle(PrismParameter.SpaceDiagonalAndHeightAngle,
                        PrismParameter.SpaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonal.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonalAndHeightAngle, PrismParameter.SpaceDiagonal,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonalAndHeightAngle, PrismParameter.Height,
                        PrismParameter.BaseDiagonal);
                    return true;

                } else if (local.contains(PrismParameter.BaseDiagonal.ordinal()) &&
                           local.contains(PrismParameter.SpaceDiagonal.ordinal())) {

                    deriveFromTriangle(PrismParameter.SpaceDiagonalAndHeightAngle, PrismParameter.SpaceDiagonal,
                        PrismParameter.BaseDiagonal);
                    return true;

                }

                break;

            }

            // The face diagonal's two angles form the same complementary pair, and deriveFromAngle
            // solves it on the rectangle helper.
            case FaceDiagonalAndBaseAngle: {

                if (local.contains(PrismParameter.FaceDiagonalAndHeightAngle.ordinal())) {

                    deriveFromAngle(PrismParameter.FaceDiagonalAndBaseAngle, PrismParameter.FaceDiagonalAndHeightAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonal.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonalAndBaseAngle, PrismParameter.FaceDiagonal,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonalAndBaseAngle, PrismParameter.Height,
                        PrismParameter.SideLength);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonal.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonalAndBaseAngle, PrismParameter.FaceDiagonal,
                        PrismParameter.SideLength);
                    return true;

                }

                break;

            }

            case FaceDiagonalAndHeightAngle: {

                if (local.contains(PrismParameter.FaceDiagonalAndBaseAngle.ordinal())) {

                    deriveFromAngle(PrismParameter.FaceDiagonalAndHeightAngle, PrismParameter.FaceDiagonalAndBaseAngle);
                    return true;

                } else if (local.contains(PrismParameter.Height.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonal.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonalAndHeightAngle, PrismParameter.FaceDiagonal,
                        PrismParameter.Height);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.Height.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonalAndHeightAngle, PrismParameter.Height,
                        PrismParameter.SideLength);
                    return true;

                } else if (local.contains(PrismParameter.SideLength.ordinal()) &&
                           local.contains(PrismParameter.FaceDiagonal.ordinal())) {

                    deriveFromThree(PrismParameter.FaceDiagonalAndHeightAngle, PrismParameter.FaceDiagonal,
                        PrismParameter.SideLength);
                    return true;

                }

                break;

            }

        }

        // Reached when no branch matches or when the target has no case. Nothing is derived, and
        // recalculate does not count it as progress.
        return false;

    }

    /**
     * A = 2·baseArea + 6·faceArea, so baseArea 10 and faceArea 4 give 44. Like every derive method
     * here, it does nothing unless its inputs are non-null. It writes in a fixed order between
     * beginCalculation and endCalculation: the general formula token, the source cells through
     * setupCellGroup, the substituted formula, and then the formatted value.
     */
    public void deriveArea() {

        if (baseArea != null && faceArea != null) {

            final int index = PrismParameter.Area.ordinal();

            beginCalculation(index);

            getCellGroup(index).appendToken(new Token(formulas.areaFromBaseAndFaceAreas()));
            setupCellGroup(index, new int[]{PrismParameter.BaseArea.ordinal(), PrismParameter.FaceArea.ordinal()});

            // The value is computed exactly from Compound and Fraction2 terms and stored straight
            // into secondaryInput, without setOperand or setValue.
            getCellGroup(index).appendToken(new Token(formulas.buildAreaFromBaseAndFaceAreas(baseArea, faceArea)));
            secondaryInput = Compound.sum(Compound.product(baseArea, new Fraction2(2L)),
                Compound.product(faceArea, new Fraction2(6L)));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, secondaryInput)));

            endCalculation(index);

        }

    }

    /**
     * Inverts the area formula: baseArea = (A − 6·faceArea)·1/2. For A = 44 and faceArea 4 the
     * result is 10. The face term is added with a factor of −6 and the sum is then halved.
     */
    public void deriveBaseArea() {

        if (secondaryInput != null && faceArea != null) {

            final int index = PrismParameter.BaseArea.ordinal();

            beginCalculation(index);

            getCellGroup(index).appendToken(new Token(formulas.baseAreaFromAreaAndFaceArea()));
            setupCellGroup(index, new int[]{PrismParameter.Area.ordinal(), PrismParameter.FaceArea.ordinal()});

            getCellGroup(index).appendToken(new Token(formulas.buildBaseAreaFromAreaAndFaceArea(secondaryInput, faceArea)));
            baseArea = Compound.sum(secondaryInput, Compound.product(faceArea, new Fraction2(-6L)));
            baseArea = Compound.product(baseArea, new Fraction2(1L, 2L));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, baseArea)));

            endCalculation(index);

        }

    }

    /**
     * faceArea = (A − 2·baseArea)·1/6. For A = 44 and baseArea 10 the result is 4.
     */
    public void deriveFaceArea() {

        if (secondaryInput != null && baseArea != null) {

            final int index = PrismParameter.FaceArea.ordinal();

            beginCalculation(index);

            getCellGroup(index).appendToken(new Token(formulas.faceAreaFromAreaAndBaseArea()));
            setupCellGroup(index, new int[]{PrismParameter.Area.ordinal(), PrismParameter.BaseArea.ordinal()});

            getCellGroup(index).appendToken(new Token(formulas.buildFaceAreaFromAreaAndBaseArea(secondaryInput, baseArea)));
            faceArea = Compound.sum(secondaryInput, Compound.product(baseArea, new Fraction2(-2L)));
            faceArea = Compound.product(faceArea, new Fraction2(1L, 6L));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, faceArea)));

            endCalculation(index);

        }

    }

    /**
     * The total area is built as two parts: side squared times 3 times the squareTerm(3, 1)
     * factor, plus 6·a·h. For a = 2 and h = 5 the second part alone is 60.
     */
    public void deriveAreaFromSideHeight() {

        if (sideLength != null && height != null) {

            final int index = PrismParameter.Area.ordinal();

            beginCalculation(index);

            getCellGroup(index).appendToken(new Token(formulas.areaFromSideAndHeight()));
            setupCellGroup(index, new int[]{PrismParameter.SideLength.ordinal(), PrismParameter.Height.ordinal()});

            getCellGroup(index).appendToken(new Token(formulas.buildAreaFromSideAndHeight(sideLength, height)));

            secondaryInput = Compound.sum(Compound.product(Compound.raise(sideLength, new
                Fraction(2L)), new Fraction2(3L), MathUtils.squareTerm(3L, 1L)),
                Compound.product(sideLength, height, new Fraction2(6L)));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, secondaryInput)));

            endCalculation(index);

        }

    }

    /**
     * Solves the total-area relation for h: A divided by 6·a, plus the side times −1/2 times the
     * squareTerm(3, 1) factor. Area and SideLength are recorded as the source cells, in that
     * order.
     */
    public void deriveHeightFromArea() {

        if (sideLength != null && secondaryInput != null) {

            final int index = PrismParameter.Height.ordinal();

            beginCalculation(index);

            getCellGroup(index).appendToken(new Token(formulas.heightFromArea()));
            setupCellGroup(index, new int[]{PrismParameter.Area.ordinal(), PrismParameter.SideLength.ordinal()});

            getCellGroup(index).appendToken(new Token(formulas.buildHeightFromArea(secondaryInput, sideLength)));

            // secondaryInput is simplified before it becomes the dividend. normalize runs on the
            // quotient alone, before the −1/2 side term is added to it.
            final Compound hs = new Compound(secondaryInput.simplify(), Compound.Operator.Division);

            hs.addTerm(Compound.product(sideLength, new Fraction2(6L)));
            hs.normalize();

            height = Compound.sum(hs,
                Compound.product(sideLength, new Fraction2(-1L, 2L), MathUtils.squareTerm(3L, 1L)));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, height)));

            endCalculation(index);

        }

    }

    /**
     * Works on the shared hexagon helper: the base area goes into the hexagon's Area slot and the
     * side is read back. If the hexagon yields no side, nothing is begun or written, although
     * canDerive still reports progress. The hexagon's result token and step group are copied into
     * the SideLength cell, so the displayed steps show the hexagon's own working.
     */
    public void deriveSideFromBaseArea() {

        if (baseArea != null) {

            ensureHexagon();

            if (hexagon != null) {

                final int index = PrismParameter.SideLength.ordinal();

                hexagon.computeCell(HexagonProperty.Area.ordinal(), baseArea);

                if (hexagon.getOperand(HexagonProperty.Side.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(hexagon.getResult(HexagonProperty.Side.ordinal(), 0));
                    setupCellGroup(index, new int[]{PrismParameter.BaseArea.ordinal()});

                    setOperand(index, hexagon.getOperand(HexagonProperty.Side.ordinal()));
                    appendGroup(index, hexagon.getCellGroup(HexagonProperty.Side.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Same flow as deriveSideFromBaseArea, but the value goes into the hexagon's long-diagonal
     * slot instead of its area.
     */
    public void deriveSideFromBaseDiagonal() {

        if (baseDiagonal != null) {

            ensureHexagon();

            if (hexagon != null) {

                final int index = PrismParameter.SideLength.ordinal();

                hexagon.computeCell(HexagonProperty.DiagonalLong.ordinal(), baseDiagonal);

                if (hexagon.getOperand(HexagonProperty.Side.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(hexagon.getResult(HexagonProperty.Side.ordinal(), 0));
                    setupCellGroup(index, new int[]{PrismParameter.BaseDiagonal.ordinal()});

                    setOperand(index, hexagon.getOperand(HexagonProperty.Side.ordinal()));
                    appendGroup(index, hexagon.getCellGroup(HexagonProperty.Side.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * base chooses the input. SideLength uses V = a²·3/2·squareTerm(3, 1)·h; any other value reads
     * baseArea and uses V = baseArea·h, so baseArea 12 and h 5 give 60. canDerive passes only
     * these two parameters.
     */
    public void deriveVolume(PrismParameter base) {

        final Operand sideArea = (base == PrismParameter.SideLength ? sideLength : baseArea);

        if (sideArea != null && height != null) {

            final int index = PrismParameter.Volume.ordinal();

            beginCalculation(index);

            if (base == PrismParameter.SideLength) {

                getCellGroup(index).appendToken(new Token(formulas.volumeFromSideAndHeight()));
                setupCellGroup(index, new int[]{base.ordinal(), PrismParameter.Height.ordinal()});

                getCellGroup(index).appendToken(new Token(formulas.buildVolumeFromSideAndHeight(sideArea, height)));

                volume = Compound.product(Compound.product(Compound.raise(sideArea, new Fraction(2L)),
                    new Fraction2(3L, 2L), MathUtils.squareTerm(3L, 1L)), height);

            } else {

                getCellGroup(index).appendToken(new Token(formulas.volumeFromBaseAreaAndHeight()));
                setupCellGroup(index, new int[]{base.ordinal(), PrismParameter.Height.ordinal()});

                getCellGroup(index).appendToken(new Token(formulas.buildVolumeFromBaseAreaAndHeight(sideArea, height)));

                volume = Compound.product(sideArea, height);

            }

            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, volume)));

            endCalculation(index);

        }

    }

    /**
     * Inverts the volume formula for base, taking the other operand from period: SideLength reads
     * sideLength, Height reads height, and anything else reads baseArea. canDerive calls it with
     * (SideLength, Height), (Height, BaseArea), (Height, SideLength) and (BaseArea, Height). The
     * first and third pairs take the two special branches; the other two fall through to the
     * general volume-over-operand branch.
     */
    public void deriveByFormula(PrismParameter base, PrismParameter period) {

        final Operand sideArea = (period == PrismParameter.SideLength ? sideLength
                                                                      : (period == PrismParameter.Height ? height : baseArea));

        if (sideArea != null && volume != null) {

            final int index = base.ordinal();

            beginCalculation(index);

            Operand result;

            if (base == PrismParameter.SideLength) {

                getCellGroup(index).appendToken(new Token(formulas.sideFromVolumeAndHeight()));
                setupCellGroup(index, new int[]{period.ordinal(), PrismParameter.Volume.ordinal()});

                getCellGroup(index).appendToken(new Token(formulas.buildSideFromVolumeAndHeight(volume, sideArea)));

                // For the side, the division Compound holds volume·2·squareTerm(3, 1), receives
                // Fraction(1, 2) as its third argument, and gets height·9 as its next term. The
                // height field is read directly here; it equals sideArea because canDerive reaches
                // this branch only with period Height.
                result = new Compound(Compound.product(volume, new Fraction2(2L),
                    MathUtils.squareTerm(3L, 1L)), Compound.Operator.Division, new Fraction(1L, 2L));

                ((Compound) result).addTerm(Compound.product(height, new Fraction2(9L)));
                result.normalize();

            } else if (period == PrismParameter.SideLength && base == PrismParameter.Height) {

                getCellGroup(index).appendToken(new Token(formulas.heightFromVolumeAndSide()));
                setupCellGroup(index, new int[]{period.ordinal(), PrismParameter.Volume.ordinal()});

                getCellGroup(index).appendToken(new Token(formulas.buildHeightFromVolumeAndSide(volume, sideArea)));

                // Height from volume and side: volume·2·squareTerm(3, 1) divided by a²·9, with
                // sideLength read directly from the field.
                result = new Compound(Compound.product(volume, new Fraction2(2L), MathUtils.squareTerm(3L, 1L)),
                    Compound.Operator.Division);

                ((Compound) result).addTerm(Compound.product(
                    Compound.raise(sideLength, new Fraction(2L)), new Fraction2(9L)));

                result.normalize();

            } else {

                getCellGroup(index).appendToken(new Token(formulas.formulaForParameter(index)));
                setupCellGroup(index, new int[]{period.ordinal(), PrismParameter.Volume.ordinal()});

                getCellGroup(index).appendToken(new Token(formulas.buildFormulaForParameter(index, volume, sideArea)));

                // General case, volume divided by the other operand. V = 60 with base area 12
                // gives height 5, and V = 60 with height 5 gives base area 12.
                result = new Compound(volume.simplify(), Compound.Operator.Division);
                ((Compound) result).addTerm(sideArea.simplify());

                result.normalize();

            }

            // Unlike the closed-form area methods, the result is stored through setOperand, so the
            // index selects which field receives it.
            setOperand(index, result);
            getCellGroup(index).appendToken(new Token(formulas.formatValue(index, result)));

            endCalculation(index);

        }

    }

    /**
     * Solves the lateral face rectangle on the shared rectangle helper: period and bound go into
     * their rectangle slots and base is read back. All three parameters must map through
     * toRectangleProperty, meaning side, height, face diagonal, face area or a face angle. Any
     * other parameter maps to null, and ordinal() then throws NullPointerException. If the
     * rectangle reports nothing for base, the target is left untouched.
     */
    public void deriveFromThree(PrismParameter base, PrismParameter period, PrismParameter bound) {

        final Operand side = getOperand(period.ordinal());
        final Operand diagonal = getOperand(bound.ordinal());

        if (side != null && diagonal != null) {

            ensureRectangle();

            if (rectangle != null) {

                final int index = base.ordinal();

                final SquareVariable longer = toRectangleProperty(period);
                final SquareVariable shorter = toRectangleProperty(bound);
                final SquareVariable square = toRectangleProperty(base);

                rectangle.computeCell(longer.ordinal(), side);
                rectangle.computeCell(shorter.ordinal(), diagonal);

                if (rectangle.getOperand(square.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(rectangle.getResult(square.ordinal(), 0));
                    setupCellGroup(index, new int[]{period.ordinal(), bound.ordinal()});

                    setOperand(index, rectangle.getOperand(square.ordinal()));
                    appendGroup(index, rectangle.getCellGroup(square.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Derives one face angle from the other through the rectangle helper, with bound as the only
     * source cell. A null bound operand makes it a no-op.
     */
    public void deriveFromAngle(PrismParameter base, PrismParameter bound) {

        final Operand squareAngle = getOperand(bound.ordinal());

        if (squareAngle != null) {

            ensureRectangle();

            if (rectangle != null) {

                final int index = base.ordinal();

                final SquareVariable angle = toRectangleProperty(bound);
                final SquareVariable square = toRectangleProperty(base);

                // copy the steps of an angle that was derived here, not given
                if (!inputIds.contains(bound.ordinal())) {

                    rectangle.beginCalculation(angle.ordinal());
                    rectangle.appendGroup(angle.ordinal(), getCellGroup(bound.ordinal()), 0);
                    rectangle.endCalculation(angle.ordinal());

                }

                rectangle.computeCell(angle.ordinal(), squareAngle);

                if (rectangle.getOperand(square.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(rectangle.getResult(square.ordinal(), 0));
                    setupCellGroup(index, new int[]{bound.ordinal()});

                    setOperand(index, rectangle.getOperand(square.ordinal()));
                    appendGroup(index, rectangle.getCellGroup(square.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Same flow as deriveFromThree, but on the right-triangle helper: height is the leg SideA, the
     * base diagonal the leg SideB and the space diagonal SideC. The third argument is a
     * PrismParameter named height that hides the height field, so the field is not read in this
     * method. A parameter outside those five and the two space angles maps to null, and ordinal()
     * then throws.
     */
    public void deriveFromTriangle(PrismParameter base, PrismParameter period, PrismParameter height) {

        final Operand side = getOperand(period.ordinal());
        final Operand baseSide = getOperand(height.ordinal());

        if (side != null && baseSide != null) {

            ensureTriangle();

            if (triangle != null) {

                final int index = base.ordinal();

                final TriangleQuantity sideA = toTriangleProperty(period);
                final TriangleQuantity sideB = toTriangleProperty(height);
                final TriangleQuantity sideC = toTriangleProperty(base);

                triangle.computeCell(sideA.ordinal(), side);
                triangle.computeCell(sideB.ordinal(), baseSide);

                if (triangle.getOperand(sideC.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(triangle.getResult(sideC.ordinal(), 0));
                    setupCellGroup(index, new int[]{period.ordinal(), height.ordinal()});

                    setOperand(index, triangle.getOperand(sideC.ordinal()));
                    appendGroup(index, triangle.getCellGroup(sideC.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Enters one acute angle of the triangle and reads back the other. Unlike deriveFromAngle, it
     * does not first copy the steps of a derived angle into the helper.
     */
    public void deriveFromTriangleAngle(PrismParameter base, PrismParameter bound) {

        final Operand triangleAngle = getOperand(bound.ordinal());

        if (triangleAngle != null) {

            ensureTriangle();

            if (triangle != null) {

                final int index = base.ordinal();

                final TriangleQuantity angle = toTriangleProperty(bound);
                final TriangleQuantity square = toTriangleProperty(base);

                triangle.computeCell(angle.ordinal(), triangleAngle);

                if (triangle.getOperand(square.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(triangle.getResult(square.ordinal(), 0));
                    setupCellGroup(index, new int[]{bound.ordinal()});

                    setOperand(index, triangle.getOperand(square.ordinal()));
                    appendGroup(index, triangle.getCellGroup(square.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Enters the side into the shared hexagon and reads the hexagon's area into the BaseArea cell.
     * The hexagon's steps become the BaseArea steps, with SideLength as the only source.
     */
    public void deriveBaseAreaFromSide() {

        if (sideLength != null) {

            ensureHexagon();

            if (hexagon != null) {

                final int index = PrismParameter.BaseArea.ordinal();

                hexagon.computeCell(HexagonProperty.Side.ordinal(), sideLength);

                if (hexagon.getOperand(HexagonProperty.Area.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(hexagon.getResult(HexagonProperty.Area.ordinal(), 0));
                    setupCellGroup(index, new int[]{PrismParameter.SideLength.ordinal()});

                    setOperand(index, hexagon.getOperand(HexagonProperty.Area.ordinal()));
                    appendGroup(index, hexagon.getCellGroup(HexagonProperty.Area.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Same as deriveBaseAreaFromSide, except that it reads the hexagon's long diagonal into
     * BaseDiagonal.
     */
    public void deriveBaseDiagonalFromSide() {

        if (sideLength != null) {

            ensureHexagon();

            if (hexagon != null) {

                final int index = PrismParameter.BaseDiagonal.ordinal();

                hexagon.computeCell(HexagonProperty.Side.ordinal(), sideLength);

                if (hexagon.getOperand(HexagonProperty.DiagonalLong.ordinal()) != null) {

                    beginCalculation(index);

                    getCellGroup(index).appendToken(hexagon.getResult(HexagonProperty.DiagonalLong.ordinal(), 0));
                    setupCellGroup(index, new int[]{PrismParameter.SideLength.ordinal()});

                    setOperand(index, hexagon.getOperand(HexagonProperty.DiagonalLong.ordinal()));
                    appendGroup(index, hexagon.getCellGroup(HexagonProperty.DiagonalLong.ordinal()), 0);

                    endCalculation(index);

                }

            }

        }

    }

    /**
     * Lists the formula groups shown for this shape: volume, total area, base area, lateral face
     * area and supplementary formulas, each named with a translated label. The base and face
     * groups take their formulas from the helper solvers. This method therefore calls
     * ensureHexagon and ensureRectangle, which either build the helpers or call refreshAll on
     * them, and resolveDependencies binds each formula to its helper's screen.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {

        final ArrayList<TokenGroup> result = new ArrayList<>();

        final TokenGroup volume = new TokenGroup();

        volume.setName(Translator.translate("Objętość"));
        volume.addToken(new Token(formulas.volumeFromBaseAreaAndHeight()));
        volume.addToken(new Token(formulas.volumeFromSideAndHeight()));

        result.add(volume);

        final TokenGroup area = new TokenGroup();

        area.setName(Translator.translate("Pole powierzchni"));
        area.addToken(new Token(formulas.areaFromBaseAndFaceAreas()));
        area.addToken(new Token(formulas.areaFromSideAndHeight()));

        result.add(area);

        final TokenGroup base = new TokenGroup();

        base.setName(Translator.translate("Pole podstawy"));

        ensureHexagon();
        base.addToken(new Token(resolveDependencies(hexagon.getFormulas().areaFormula(), hexagon.getScreen())));

        result.add(base);

        final TokenGroup face = new TokenGroup();

        face.setName(Translator.translate("Pole powierzchni bocznej"));

        ensureRectangle();
        face.addToken(new Token(resolveDependencies(rectangle.getEditor().getThirdButton(), rectangle.getScreen()), 1));
        face.addToken(new Token(resolveDependencies(rectangle.getEditor().sideFormula(SquareVariable.SideA.ordinal()),
            rectangle.getScreen())));
        face.addToken(new Token(resolveDependencies(rectangle.getEditor().sideFormula(SquareVariable.SideB.ordinal()),
            rectangle.getScreen())));

        result.add(face);

        final TokenGroup add = new TokenGroup();

        add.setName(Translator.translate("Wzory uzupełniające"));
        add.addToken(new Token(formulas.sideFromVolumeAndHeight()));
        add.addToken(new Token(formulas.heightFromVolumeAndSide()));
        add.addToken(new Token(formulas.heightFromArea()));

        result.add(add);

        return result;

    }

    // region Lazy loading

    private void ensureHexagon() {

        // The first call builds the hexagon from RegularHexagon2' map, with its side, area and
        // long-diagonal cells overwritten by this prism's SideLength, BaseArea and BaseDiagonal
        // cells. Later calls reuse the same instance after refreshAll.
        if (hexagon == null) {

            final CellMap hexagonCells = RegularHexagon2.getFirstButton();

            hexagonCells.insertCell(HexagonProperty.Side.ordinal(),
                table.getCell(PrismParameter.SideLength.ordinal()));
            hexagonCells.insertCell(HexagonProperty.Area.ordinal(), table.getCell(PrismParameter.BaseArea.ordinal()));
            hexagonCells.insertCell(HexagonProperty.DiagonalLong.ordinal(),
                table.getCell(PrismParameter.BaseDiagonal.ordinal()));

            hexagon = new RegularHexagon(hexagonCells);

        } else {

            hexagon.refreshAll();

        }

    }

    /**
     * Fills the rectangle's six slots from this prism's face cells, with the side as SideA, the
     * height as SideB and the two face angles as Alpha and Beta, matching toRectangleProperty. A
     * later call refreshes the existing solver instead of rebuilding it.
     */
    private void ensureRectangle() {

        if (rectangle == null) {

            final CellMap rectangleCells = SquareFormulas.getFirstButton();

            rectangleCells.insertCell(SquareVariable.SideA.ordinal(),
                table.getCell(PrismParameter.SideLength.ordinal()));
            rectangleCells.insertCell(SquareVariable.SideB.ordinal(),
                table.getCell(PrismParameter.Height.ordinal()));
            rectangleCells.insertCell(SquareVariable.Area.ordinal(),
                table.getCell(PrismParameter.FaceArea.ordinal()));
            rectangleCells.insertCell(SquareVariable.Diagonal.ordinal(),
                table.getCell(PrismParameter.FaceDiagonal.ordinal()));
            rectangleCells.insertCell(SquareVariable.Alpha.ordinal(),
                table.getCell(PrismParameter.FaceDiagonalAndBaseAngle.ordinal()));
            rectangleCells.insertCell(SquareVariable.Beta.ordinal(),
                table.getCell(PrismParameter.FaceDiagonalAndHeightAngle.ordinal()));

            rectangle = new RectangleSolver(rectangleCells);

        } else {

            rectangle.refreshAll();

        }

    }

    /**
     * Maps the height to SideA, the base diagonal to SideB, the space diagonal to SideC, and the
     * two space-diagonal angles to Alpha and Beta. This is the same mapping toTriangleProperty
     * uses, so an ordinal taken from one matches a slot in the other.
     */
    private void ensureTriangle() {

        if (triangle == null) {

            final CellMap triangleCells = RightTriangleFormulas.buildInputs(TriangleQuantity.Gamma, true);

            triangleCells.insertCell(TriangleQuantity.SideA.ordinal(),
                table.getCell(PrismParameter.Height.ordinal()));
            triangleCells.insertCell(TriangleQuantity.SideB.ordinal(),
                table.getCell(PrismParameter.BaseDiagonal.ordinal()));
            triangleCells.insertCell(TriangleQuantity.SideC.ordinal(),
                table.getCell(PrismParameter.SpaceDiagonal.ordinal()));
            triangleCells.insertCell(TriangleQuantity.Alpha.ordinal(),
                table.getCell(PrismParameter.SpaceDiagonalAndBaseAngle.ordinal()));
            triangleCells.insertCell(TriangleQuantity.Beta.ordinal(),
                table.getCell(PrismParameter.SpaceDiagonalAndHeightAngle.ordinal()));

            triangle = new TriangleSolver(ShapeType.RightTriangle, triangleCells);

        } else {

            triangle.refreshAll();

        }

    }

    // endregion

    // region Parameter convertors

    private SquareVariable toRectangleProperty(PrismParameter target) {

        // Must stay in step with the slot mapping in ensureRectangle. Any parameter outside the
        // face rectangle falls through and returns null.
        switch (target) {
            case SideLength: {

                return SquareVariable.SideA;

            }
            case Height: {

                return SquareVariable.SideB;

            }
            case FaceDiagonal: {

                return SquareVariable.Diagonal;

            }
            case FaceArea: {

                return SquareVariable.Area;

            }
            case FaceDiagonalAndBaseAngle: {

                return SquareVariable.Alpha;

            }
            case FaceDiagonalAndHeightAngle: {

                return SquareVariable.Beta;

            }
        }

        // Parameters that are not part of a lateral face, such as Volume, Area, BaseArea or the
        // space-diagonal values, end here.
        return null;

    }

    private TriangleQuantity toTriangleProperty(PrismParameter source) {

        // Must stay in step with the slot mapping in ensureTriangle. Any parameter outside the
        // height, base-diagonal and space-diagonal triangle returns null.
        switch (source) {

            case Height:
                return TriangleQuantity.SideA;
            case BaseDiagonal:
                return TriangleQuantity.SideB;
            case SpaceDiagonal:
                return TriangleQuantity.SideC;
            case SpaceDiagonalAndBaseAngle:
                return TriangleQuantity.Alpha;
            case SpaceDiagonalAndHeightAngle:
                return TriangleQuantity.Beta;

        }

        return null;

    }

    // endregion
}
