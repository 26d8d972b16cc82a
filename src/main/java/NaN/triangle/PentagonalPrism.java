/*
 * Solves a regular pentagonal prism: each quantity typed into the cell table (edge, height,
 * diagonals, areas, volume and four diagonal angles) is checked against limits implied by the
 * quantities already known, then stored in a field, except total area, which lives in the
 * inherited secondaryInput slot. recalculate then sweeps canDerive repeatedly until no missing
 * quantity can be reached. Each rule either computes a Compound directly from the prism formulas
 * (total area 2·base + 5·face, volume base·height) or hands the job to a sub-solver: a regular
 * pentagon for the base, a rectangle for one lateral face, or a right triangle of height, base
 * diagonal and space diagonal. Every derivation writes its working into this prism's cell group
 * for the target key. The operand fields are the shared state read by validation, derivation and
 * getOperand alike.
 */
package NaN.triangle;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Pentagonal prism solver and formula renderer.
 */
public class PentagonalPrism extends TwoInputSolver {
    /**
     * Edge of the pentagonal base; it is also the first side of each lateral rectangle, so it
     * feeds the pentagon solver and the face solver.
     */
    private Operand sideLength;
    /**
     * Prism height; second side of the lateral rectangle and one leg of the height, base diagonal
     * and space diagonal triangle.
     */
    private Operand height;
    /**
     * Diagonal through the solid; it closes the right triangle formed with height and base
     * diagonal.
     */
    private Operand spaceDiagonal;
    private Operand volume;
    private Operand faceDiagonal;
    /**
     * Area of one lateral face; total area counts five of them.
     */
    private Operand faceArea;
    /**
     * Diagonal of the pentagonal base; exchanged with the pentagon solver and used as the triangle
     * leg beside height.
     */
    private Operand baseDiagonal;
    /**
     * Area of one base; total area counts it twice and volume multiplies it by height.
     */
    private Operand baseArea;
    /**
     * The four angles below are each stored and validated in degrees capped at 90; the
     * space-diagonal pair belongs to the triangle solver, the face-diagonal pair to the rectangle
     * solver.
     */
    private Operand spaceDiagonalAndBaseAngle;
    private Operand spaceDiagonalAndHeightAngle;
    private Operand faceDiagonalAndBaseAngle;
    private Operand faceDiagonalAndHeightAngle;
    /**
     * Every formula text in this class, both the general forms and those filled with values, comes
     * from this object.
     */
    private SquarePrismSolver formulas;
    /**
     * Created lazily by ensureBaseSolver and reset on each later use; null until the first base
     * derivation or getSections call.
     */
    private RegularPentagon baseSolver;
    /**
     * Rectangle solver for one lateral face, created or reset by ensureSideSolver before each use.
     */
    private RectangleSolver sideFaceSolver;
    /**
     * Right triangle solver created or reset by ensureTriangleSolver; evaluateCell builds its own
     * short-lived triangles instead of touching this one.
     */
    private TriangleSolver triangleSolver;

    /**
     * Default constructor takes the cell table and label map from SquarePrismSolver's static
     * builders.
     */
    public PentagonalPrism() {
        this(SquarePrismSolver.getFirstButton(), SquarePrismSolver.getSecondButton());
    }

    /**
     * Table and labels are assigned before formulas is built because the SquarePrismSolver
     * receives both of them.
     */
    public PentagonalPrism(CellMap table, LinkedHashMap<Integer, String> labelMap) {
        this.table = table;
        labels = labelMap;
        formulas = new SquarePrismSolver(this.table, labels);
    }

    /**
     * Static so a short display name can be shown without building a solver; the text passes
     * through Translator like every other user-facing string here.
     */
    public static String getShortName() {
        return Translator.translate("Gran. praw. pięciokątny");
    }

    @Override
    public String getName() {
        return Translator.translate("Graniastosłup prawidłowy pięciokątny");
    }

    @Override
    public ShapeType getFormula() {
        return ShapeType.PentagonalPrism;
    }

    public Operand getSideLength() {
        return sideLength;
    }

    /**
     * Each setter follows the same pattern: keep the old operand, store the new one, then let
     * setValue compare the two under the property's ordinal.
     */
    public void setSideLength(Operand value) {
        // The previous value must be read before the assignment, or setValue would receive the new
        // operand twice.
        Operand previous = sideLength;
        sideLength = value;
        // The ordinal of the SolidProperty doubles as the cell key in the table, which is why
        // every setter and switch in this class converts with ordinal().
        setValue(SolidProperty.SideLength.ordinal(), sideLength, previous);
    }

    /**
     * Returns object height
     *
     * @return height
     */
    public Operand getHeight() {
        return height;
    }

    /**
     * Set object height
     *
     * @param value new value
     */
    public void setHeight(Operand value) {
        Operand previous = height;
        height = value;
        // Height feeds both the rectangle and triangle solvers, so a change here can alter
        // derivations on either side.
        setValue(SolidProperty.Height.ordinal(), height, previous);
    }

    /**
     * Returns object space diagonal
     *
     * @return diagonal
     */
    public Operand getSpaceDiagonal() {
        return spaceDiagonal;
    }

    /**
     * Set object spaceDiagonal
     *
     * @param value new value
     */
    public void setSpaceDiagonal(Operand value) {
        Operand previous = spaceDiagonal;
        spaceDiagonal = value;
        // Stored under the SpaceDiagonal key; recalculate may later derive height, base diagonal
        // or the space-diagonal angles from it.
        setValue(SolidProperty.SpaceDiagonal.ordinal(), spaceDiagonal, previous);
    }

    /**
     * Returns object Volume
     *
     * @return Volume
     */
    public Operand getVolume() {
        return volume;
    }

    /**
     * Set object Volume
     *
     * @param value new value
     */
    public void setVolume(Operand value) {
        Operand previous = volume;
        volume = value;
        // Volume is only consumed by deriveVolumeFromPair, which turns it back into side length,
        // height or base area.
        setValue(SolidProperty.Volume.ordinal(), volume, previous);
    }

    /**
     * Returns object faceDiagonal
     *
     * @return faceDiagonal
     */
    public Operand getFaceDiagonal() {
        return faceDiagonal;
    }

    /**
     * Set object faceDiagonal
     *
     * @param value new value
     */
    public void setFaceDiagonal(Operand value) {
        Operand previous = faceDiagonal;
        faceDiagonal = value;
        // Face diagonal is the rectangle solver's diagonal; it can produce side length, height and
        // both face angles.
        setValue(SolidProperty.FaceDiagonal.ordinal(), faceDiagonal, previous);
    }

    /**
     * Returns object face area
     *
     * @return face area
     */
    public Operand getFaceArea() {
        return faceArea;
    }

    /**
     * Set object faceArea
     *
     * @param value new value
     */
    public void setFaceArea(Operand value) {
        Operand previous = faceArea;
        faceArea = value;
        // Face area is one lateral face only; evaluateCell and the total-area formulas multiply it
        // by five.
        setValue(SolidProperty.FaceArea.ordinal(), faceArea, previous);
    }

    /**
     * Returns object base diagonal
     *
     * @return base diagonal
     */
    public Operand getBaseDiagonal() {
        return baseDiagonal;
    }

    /**
     * Set object baseDiagonal
     *
     * @param value new value
     */
    public void setBaseDiagonal(Operand value) {
        Operand previous = baseDiagonal;
        baseDiagonal = value;
        // A base diagonal alone is enough for canDerive to reach side length through the pentagon
        // solver.
        setValue(SolidProperty.BaseDiagonal.ordinal(), baseDiagonal, previous);
    }

    /**
     * Returns object base area
     *
     * @return base area
     */
    public Operand getBaseArea() {
        return baseArea;
    }

    /**
     * Set object baseArea
     *
     * @param value new value
     */
    public void setBaseArea(Operand value) {
        Operand previous = baseArea;
        baseArea = value;
        // Base area alone is enough to reach side length through the pentagon solver, and with
        // height it gives volume.
        setValue(SolidProperty.BaseArea.ordinal(), baseArea, previous);
    }

    /**
     * Returns angle between space diagonal and base
     *
     * @return space diagonal base angle
     */
    public Operand getSpaceDiagonalAndBaseAngle() {
        return spaceDiagonalAndBaseAngle;
    }

    /**
     * Set object spaceDiagonalAndBaseAngle
     *
     * @param value new value
     */
    public void setSpaceDiagonalAndBaseAngle(Operand value) {
        Operand previous = spaceDiagonalAndBaseAngle;
        spaceDiagonalAndBaseAngle = value;
        // Angle setters differ from the length setters only in marking a non-null operand visible
        // before storing it; a null value skips that call and is stored as is.
        if (spaceDiagonalAndBaseAngle != null)
            spaceDiagonalAndBaseAngle.setVisible(true);

        setValue(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal(), spaceDiagonalAndBaseAngle, previous);
    }

    /**
     * Returns angle between space diagonal and height
     *
     * @return space diagonal height angle
     */
    public Operand getSpaceDiagonalAndHeightAngle() {
        return spaceDiagonalAndHeightAngle;
    }

    /**
     * Set object spaceDiagonalAndHeightAngle
     *
     * @param value new value
     */
    public void setSpaceDiagonalAndHeightAngle(Operand value) {
        Operand previous = spaceDiagonalAndHeightAngle;
        spaceDiagonalAndHeightAngle = value;
        // Same visibility step as the base-angle setter; null is passed through to setValue
        // unchanged.
        if (spaceDiagonalAndHeightAngle != null)
            spaceDiagonalAndHeightAngle.setVisible(true);
        setValue(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal(), spaceDiagonalAndHeightAngle, previous);
    }

    /**
     * Returns angle between face diagonal and base
     *
     * @return face diagonal base angle
     */
    public Operand getFaceDiagonalAndBaseAngle() {
        return faceDiagonalAndBaseAngle;
    }

    /**
     * Set object faceDiagonalAndBaseAngle
     *
     * @param value new value
     */
    public void setFaceDiagonalAndBaseAngle(Operand value) {
        Operand previous = faceDiagonalAndBaseAngle;
        faceDiagonalAndBaseAngle = value;
        // The braces here and below change nothing: a null angle is still stored and reported.
        if (faceDiagonalAndBaseAngle != null) {
            faceDiagonalAndBaseAngle.setVisible(true);
        }
        setValue(SolidProperty.FaceDiagonalAndBaseAngle.ordinal(), faceDiagonalAndBaseAngle, previous);
    }

    /**
     * Returns angle between face diagonal and height
     *
     * @return Face diagonal height angle
     */
    public Operand getFaceDiagonalAndHeightAngle() {
        return faceDiagonalAndHeightAngle;
    }

    /**
     * Set object faceDiagonalAndHeightAngle
     *
     * @param value new value
     */
    public void setFaceDiagonalAndHeightAngle(Operand value) {
        Operand previous = faceDiagonalAndHeightAngle;
        faceDiagonalAndHeightAngle = value;
        // Marks the face angle visible, then reports it under its own ordinal like the other
        // setters.
        if (faceDiagonalAndHeightAngle != null) {
            faceDiagonalAndHeightAngle.setVisible(true);
        }
        setValue(SolidProperty.FaceDiagonalAndHeightAngle.ordinal(), faceDiagonalAndHeightAngle, previous);
    }

    /**
     * Total area has no field of its own; removing it goes through the inherited item list, and
     * the resulting secondaryInput is then reported under the Area key.
     */
    @Override
    public void removeItem(Operand item) {
        // Captured before super.removeItem, which may replace secondaryInput, so setValue can
        // compare old and new.
        Operand previous = secondaryInput;
        super.removeItem(item);
        setValue(SolidProperty.Area.ordinal(), secondaryInput, previous);
    }

    /**
     * Clears every quantity this class stores before the parent resets its own state, including
     * secondaryInput if the parent does so.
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
    public void setOperand(int key, Operand value) {
        // values()[key] throws ArrayIndexOutOfBoundsException for a key outside the enum, so keys
        // must be SolidProperty ordinals.
        SolidProperty property = SolidProperty.values()[key];

        switch (property) {
            case SpaceDiagonal: spaceDiagonal = value; break;
            case SideLength: sideLength = value; break;
            case Height: height = value; break;
            // Total area is kept in the inherited secondaryInput rather than a field of this
            // class.
            case Area: secondaryInput = value; break;
            case Volume: volume = value; break;
            case FaceDiagonal: faceDiagonal = value; break;
            case FaceArea: faceArea = value; break;
            case BaseDiagonal: baseDiagonal = value; break;
            case BaseArea: baseArea = value; break;
            case SpaceDiagonalAndBaseAngle: spaceDiagonalAndBaseAngle = value; break;
            case SpaceDiagonalAndHeightAngle: spaceDiagonalAndHeightAngle = value; break;
            case FaceDiagonalAndBaseAngle: faceDiagonalAndBaseAngle = value; break;
            case FaceDiagonalAndHeightAngle: faceDiagonalAndHeightAngle = value; break;
        }
    }

    /**
     * Entry point for a typed value: validation runs first and only a value without errors is
     * stored through its setter.
     */
    @Override
    public ValidationResult computeCell(int key, Operand value) {
        SolidProperty property = SolidProperty.values()[key];
        // rebuildInput runs before validation so the checks below see the input state prepared for
        // this key.
        rebuildInput(key);

        // updateCell returns the validation result; when it holds an error that result is returned
        // and the field keeps its old value.
        ValidationResult validation = updateCell(key, value);
        if (validation.hasError()) {
            return validation;
        }

        // Every successful branch returns null, so callers read null as success and a non-null
        // result as a rejected value.
        switch (property) {
            case SpaceDiagonal: setSpaceDiagonal(value); return null;
            case SideLength: setSideLength(value); return null;
            case Height: setHeight(value); return null;
            // The Area branch goes through removeItem, which updates secondaryInput via the parent
            // and reports the change under the Area key.
            case Area: removeItem(value); return null;
            case Volume: setVolume(value); return null;
            case FaceDiagonal: setFaceDiagonal(value); return null;
            case FaceArea: setFaceArea(value); return null;
            case BaseDiagonal: setBaseDiagonal(value); return null;
            case BaseArea: setBaseArea(value); return null;
            case SpaceDiagonalAndBaseAngle: setSpaceDiagonalAndBaseAngle(value); return null;
            case SpaceDiagonalAndHeightAngle: setSpaceDiagonalAndHeightAngle(value); return null;
            case FaceDiagonalAndBaseAngle: setFaceDiagonalAndBaseAngle(value); return null;
            case FaceDiagonalAndHeightAngle: setFaceDiagonalAndHeightAngle(value); return null;
        }

        // Reached only if the switch matched no case; with every SolidProperty handled above this
        // still returns null.
        return null;
    }

    /**
     * Builds the allowed interval for a value typed into cell key from the quantities already
     * known, and passes it to checkBounds. A null value returns a result with no messages.
     */
    @Override
    protected ValidationResult evaluateCell(int key, Operand value) {
        // The result is created with the cell's formula from the table so any messages are
        // attached to the right cell.
        SolidProperty property = SolidProperty.values()[key];
        ValidationResult result = new ValidationResult(key, table.getCellFormula(key));

        if (value != null) {
            // Bounds starts from the typed value in double form; each case below may tighten its
            // lower or upper limit.
            Bounds bounds = new Bounds(value.toDouble());
            // A value whose double form is NaN or infinite gets one error message and skips all
            // bounds work, since no comparison with it would be meaningful.
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                result.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Niepoprawna wartość")));
                return result;
            }

            // For a zero or negative entry a lower limit of zero is recorded, so checkBounds has a
            // limit to compare it against.
            if (bounds.getValue() <= 0) {
                bounds.setLower(0d);
                bounds.setLowerSet(true);
            }

            // Each case collects the quantities already known that constrain this one; a case only
            // acts when at least one of them is non-null.
            switch(property) {
                case SpaceDiagonal:
                    // Space diagonal is the longest side of the right triangle formed with height
                    // and base diagonal, so its limits come from that triangle.
                    if (baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null ||
                            spaceDiagonalAndHeightAngle != null) {
                        // A fresh triangle is built here, leaving the cached triangleSolver
                        // untouched by validation.
                        TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                        triangle.setOperand(toTriangleKey(SolidProperty.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.Height).ordinal(), height);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                        // bounds is passed in and later read by checkBounds, so any limits the
                        // triangle sets on it apply to this value.
                        triangle.evaluateValueWith(toTriangleKey(property).ordinal(), value, bounds);
                    }
                    break;
                // Side length is limited both by the lateral rectangle and by the total area.
                case SideLength:
                    if (height != null || faceDiagonal != null || faceArea != null ||
                            faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                        // Every face quantity except side length is loaded, null or not, and the
                        // rectangle applies its limits to the typed side length.
                        RectangleSolver rect = new RectangleSolver();
                        rect.setOperand(toSideKey(SolidProperty.Height).ordinal(), height);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonal).ordinal(), faceDiagonal);
                        rect.setOperand(toSideKey(SolidProperty.FaceArea).ordinal(), faceArea);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                        rect.applyLimits(toSideKey(property).ordinal(), value, bounds);
                    }

                    if (secondaryInput != null) {
                        // Because 2·base area = s²·c/2 (c being cotangentFactor) cannot exceed the
                        // total area A, the edge s is at most the square root of 2A/c.
                        double maxSideLength = MathUtils.power(secondaryInput.toDouble() * 2d / RegularPentagon.cotangentFactor().toDouble(), 0.5d);
                        // The upper limit is set only when the typed value reaches it, so a side
                        // below the limit leaves bounds as they were.
                        if (bounds.getValue() >= maxSideLength && bounds.getUpper() >= maxSideLength) {
                            bounds.setUpper(maxSideLength);
                            bounds.setUpperSet(true);
                        }
                    }

                    break;
                // Height sits in both figures: the lateral rectangle and the right triangle with
                // the space diagonal, so both may narrow its bounds.
                case Height:
                    if (sideLength != null || faceDiagonal != null || faceArea != null ||
                            faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                        RectangleSolver rect = new RectangleSolver();
                        rect.setOperand(toSideKey(SolidProperty.SideLength).ordinal(), sideLength);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonal).ordinal(), faceDiagonal);
                        rect.setOperand(toSideKey(SolidProperty.FaceArea).ordinal(), faceArea);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                        rect.applyLimits(toSideKey(property).ordinal(), value, bounds);
                    }

                    // The triangle check runs after the rectangle check on the same bounds object,
                    // so the two sets of limits accumulate.
                    if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null ||
                            spaceDiagonalAndHeightAngle != null) {
                        TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                        triangle.setOperand(toTriangleKey(SolidProperty.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                        triangle.evaluateValueWith(toTriangleKey(property).ordinal(), value, bounds);
                    }
                    break;
                // Total area must cover two bases and five faces, so each known part yields a
                // lower limit; each check runs only if its part is known.
                case Area:
                    if (baseArea != null) {
                        double maxArea = baseArea.toDouble() * 2d;
                        // The lower limit is raised only when the typed value is at or below it;
                        // with base area 10 the limit is 20, so typing 15 sets lower to 20, while
                        // typing 25 leaves bounds alone.
                        if (bounds.getValue() <= maxArea && bounds.getLower() <= maxArea) {
                            bounds.setLower(maxArea);
                            bounds.setLowerSet(true);
                        }
                    }

                    if (faceArea != null) {
                        // five lateral faces
                        double maxArea = faceArea.toDouble() * 5d;
                        // With face area 6 the five faces need 30, so a typed total of 30 or less
                        // sets lower to 30.
                        if (bounds.getValue() <= maxArea && bounds.getLower() <= maxArea) {
                            bounds.setLower(maxArea);
                            bounds.setLowerSet(true);
                        }
                    }

                    if (sideLength != null) {
                        // s²·c/2 is the area of both bases for edge s, the same base term
                        // deriveAreaFromSideAndHeight uses.
                        double maxArea = MathUtils.power(sideLength.toDouble(), 2d) * RegularPentagon.cotangentFactor().toDouble() / 2d;
                        if (bounds.getValue() <= maxArea && bounds.getLower() <= maxArea) {
                            bounds.setLower(maxArea);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;
                // Face diagonal depends only on the lateral rectangle, so no area or triangle
                // check applies here.
                case FaceDiagonal:
                    if (height != null || sideLength != null || faceArea != null ||
                            faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                        RectangleSolver rect = new RectangleSolver();
                        rect.setOperand(toSideKey(SolidProperty.SideLength).ordinal(), sideLength);
                        rect.setOperand(toSideKey(SolidProperty.Height).ordinal(), height);
                        rect.setOperand(toSideKey(SolidProperty.FaceArea).ordinal(), faceArea);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                        rect.applyLimits(toSideKey(property).ordinal(), value, bounds);
                    }
                    break;
                // Face area is bounded by the rectangle's other quantities and by the total area.
                case FaceArea:
                    if (height != null || faceDiagonal != null || sideLength != null ||
                            faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
                        RectangleSolver rect = new RectangleSolver();
                        rect.setOperand(toSideKey(SolidProperty.SideLength).ordinal(), sideLength);
                        rect.setOperand(toSideKey(SolidProperty.Height).ordinal(), height);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonal).ordinal(), faceDiagonal);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                        rect.applyLimits(toSideKey(property).ordinal(), value, bounds);
                    }

                    if (secondaryInput != null) {
                        // five lateral faces
                        double maxArea = secondaryInput.toDouble() / 5d;
                        if (bounds.getValue() >= maxArea && bounds.getUpper() >= maxArea) {
                            bounds.setUpper(maxArea);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                // Base diagonal is one leg of the right triangle, limited by height, space
                // diagonal and the triangle's angles.
                case BaseDiagonal:
                    if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null ||
                            spaceDiagonalAndHeightAngle != null) {
                        TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                        triangle.setOperand(toTriangleKey(SolidProperty.Height).ordinal(), height);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                        triangle.evaluateValueWith(toTriangleKey(property).ordinal(), value, bounds);
                    }
                    break;
                // Base area has no solver check here; only the total area limits it, since two
                // bases must fit within it.
                case BaseArea:
                    if (secondaryInput != null) {
                        // With total area 50, a typed base area of 25 or more sets the upper limit
                        // to 25.
                        double maxArea = secondaryInput.toDouble() / 2d;
                        if (bounds.getValue() >= maxArea && bounds.getUpper() >= maxArea) {
                            bounds.setUpper(maxArea);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                // The four angle cases first cap the value at 90 degrees, as both acute angles of
                // a right triangle or rectangle diagonal lie below that.
                case SpaceDiagonalAndBaseAngle:
                    if (bounds.getValue() >= 90d && bounds.getUpper() >= 90d) {
                        bounds.setUpper(90d);
                        bounds.setUpperSet(true);
                    }
                    // After the 90-degree cap the triangle may narrow the angle further from
                    // whatever of its other quantities is known.
                    if (baseDiagonal != null || spaceDiagonal != null || height != null ||
                            spaceDiagonalAndHeightAngle != null) {
                        TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                        triangle.setOperand(toTriangleKey(SolidProperty.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.Height).ordinal(), height);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
                        triangle.evaluateValueWith(toTriangleKey(property).ordinal(), value, bounds);
                    }
                    break;
                // The height angle is the complement of the base angle in the same triangle, so it
                // draws on the same known quantities.
                case SpaceDiagonalAndHeightAngle:
                    if (bounds.getValue() >= 90d && bounds.getUpper() >= 90d) {
                        bounds.setUpper(90d);
                        bounds.setUpperSet(true);
                    }
                    if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null ||
                            height != null) {
                        TriangleSolver triangle = new TriangleSolver(ShapeType.RightTriangle);
                        triangle.setOperand(toTriangleKey(SolidProperty.BaseDiagonal).ordinal(), baseDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.Height).ordinal(), height);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonal).ordinal(), spaceDiagonal);
                        triangle.setOperand(toTriangleKey(SolidProperty.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
                        triangle.evaluateValueWith(toTriangleKey(property).ordinal(), value, bounds);
                    }
                    break;
                // Face-diagonal angles are checked by the rectangle solver after the same
                // 90-degree cap.
                case FaceDiagonalAndBaseAngle:
                    if (bounds.getValue() >= 90d && bounds.getUpper() >= 90d) {
                        bounds.setUpper(90d);
                        bounds.setUpperSet(true);
                    }
                    // The known face quantities are loaded into a new rectangle whose limits then
                    // apply to the typed angle.
                    if (height != null || faceDiagonal != null || faceArea != null || sideLength != null ||
                            faceDiagonalAndHeightAngle != null) {
                        RectangleSolver rect = new RectangleSolver();
                        rect.setOperand(toSideKey(SolidProperty.SideLength).ordinal(), sideLength);
                        rect.setOperand(toSideKey(SolidProperty.Height).ordinal(), height);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonal).ordinal(), faceDiagonal);
                        rect.setOperand(toSideKey(SolidProperty.FaceArea).ordinal(), faceArea);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
                        rect.applyLimits(toSideKey(property).ordinal(), value, bounds);
                    }
                    break;
                // Same pattern as the face base angle, with the other face angle among the known
                // inputs.
                case FaceDiagonalAndHeightAngle:
                    if (bounds.getValue() >= 90d && bounds.getUpper() >= 90d) {
                        bounds.setUpper(90d);
                        bounds.setUpperSet(true);
                    }
                    if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null ||
                            sideLength != null) {
                        RectangleSolver rect = new RectangleSolver();
                        rect.setOperand(toSideKey(SolidProperty.SideLength).ordinal(), sideLength);
                        rect.setOperand(toSideKey(SolidProperty.Height).ordinal(), height);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonal).ordinal(), faceDiagonal);
                        rect.setOperand(toSideKey(SolidProperty.FaceArea).ordinal(), faceArea);
                        rect.setOperand(toSideKey(SolidProperty.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
                        rect.applyLimits(toSideKey(property).ordinal(), value, bounds);
                    }
                    break;
            }

            // Whatever limits were set, checkBounds receives both values and their set flags, so
            // an unset side imposes no check.
            checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }

        // For a null value the result carries no messages, which callers treat as a valid entry.
        return result;
    }

    @Override
    public void clearCells() {
        // Only keys in pendingIds, which recalculate fills with derived properties, are cleared
        // here; typed inputs keep their values.
        for (Integer key : pendingIds) {
            setOperand(key, null);
        }

        // The fields are nulled before super.clearCells runs, so the parent sees them already
        // empty.
        super.clearCells();
    }

    @Override
    public Operand getOperand(int key) {
        // Same key rule as setOperand: an index outside SolidProperty throws.
        SolidProperty property = SolidProperty.values()[key];

        switch (property) {
            case SideLength: return getSideLength();
            case Height: return getHeight();
            case Volume: return getVolume();
            // Area has no field here; it is read through the inherited getFirstItem.
            case Area: return getFirstItem();
            case BaseArea: return getBaseArea();
            case FaceArea: return getFaceArea();
            case BaseDiagonal: return getBaseDiagonal();
            case FaceDiagonal: return getFaceDiagonal();
            case SpaceDiagonal: return getSpaceDiagonal();
            case SpaceDiagonalAndBaseAngle: return getSpaceDiagonalAndBaseAngle();
            case SpaceDiagonalAndHeightAngle: return getSpaceDiagonalAndHeightAngle();
            case FaceDiagonalAndBaseAngle: return getFaceDiagonalAndBaseAngle();
            case FaceDiagonalAndHeightAngle: return getFaceDiagonalAndHeightAngle();
        }

        // Returned only if no case matched; every SolidProperty has a case above.
        return null;
    }

    @Override
    protected void recalculate() {
        // recomputeInputs runs first so inputIds reflects the current typed cells before
        // derivation begins.
        recomputeInputs();
        // The working list copies the input and pending lists so additions here do not change the
        // inherited lists directly.
        ArrayList<Integer> knownIds = (ArrayList<Integer>) inputIds.clone();
        knownIds.addAll((ArrayList<Integer>) pendingIds.clone());

        boolean changed;

        // Fixed-point loop: each pass tries every target once and the loop ends only after a pass
        // in which no rule matched.
        do {
            changed = false;

            // Order sets precedence within a pass: a value derived earlier in the pass is already
            // in its field, but canDerive only sees it from the next pass, after knownIds is
            // updated.
            if (canDerive(SolidProperty.SideLength, knownIds)) {
                // The loop relies on addPending recording the key in pendingIds; otherwise the
                // same target would match again on every pass.
                addPending(SolidProperty.SideLength.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.BaseDiagonal, knownIds)) {
                addPending(SolidProperty.BaseDiagonal.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.BaseArea, knownIds)) {
                addPending(SolidProperty.BaseArea.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.Height, knownIds)) {
                addPending(SolidProperty.Height.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.SpaceDiagonal, knownIds)) {
                addPending(SolidProperty.SpaceDiagonal.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.SpaceDiagonalAndBaseAngle, knownIds)) {
                addPending(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.SpaceDiagonalAndHeightAngle, knownIds)) {
                addPending(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal());
                changed = true;
            }
            // Total area is tried after side length and height, so with an edge and height known
            // it usually appears on the same or the following pass.
            if (canDerive(SolidProperty.Area, knownIds)) {
                addPending(SolidProperty.Area.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.Volume, knownIds)) {
                addPending(SolidProperty.Volume.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.FaceDiagonal, knownIds)) {
                addPending(SolidProperty.FaceDiagonal.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.FaceDiagonalAndBaseAngle, knownIds)) {
                addPending(SolidProperty.FaceDiagonalAndBaseAngle.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.FaceDiagonalAndHeightAngle, knownIds)) {
                addPending(SolidProperty.FaceDiagonalAndHeightAngle.ordinal());
                changed = true;
            }
            if (canDerive(SolidProperty.FaceArea, knownIds)) {
                addPending(SolidProperty.FaceArea.ordinal());
                changed = true;
            }

            // Duplicates may collect here over passes; only contains is used on the list, so they
            // do no harm.
            knownIds.addAll((ArrayList<Integer>) pendingIds.clone());
        } while (changed);
    }

    /**
     * Returns true when a rule's inputs are all in knownIds and its derive method has been called;
     * true means a rule matched, not that the helper produced a value.
     */
    private boolean canDerive(SolidProperty target, ArrayList<Integer> knownIds) {
        // A target already known is never recomputed, which keeps typed inputs from being
        // overwritten and lets the loop settle.
        if (knownIds.contains(target.ordinal()))
            return false;

        // Within each case the first matching rule wins, so the order of the checks below is the
        // order of preference.
        switch (target) {
            // The five space-diagonal rules all use the right triangle: two sides, or one side and
            // an angle.
            case SpaceDiagonal:
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonal, SolidProperty.Height, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonal, SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonal, SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonal, SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonal, SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.BaseDiagonal);
                    return true;
                }
                break;
            // Side length prefers the base: a base diagonal or base area alone suffices through
            // the pentagon solver, before rules that need two quantities.
            case SideLength:
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal())) {
                    deriveSideFromBaseDiagonal();
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseArea.ordinal())) {
                    deriveSideFromBaseArea();
                    return true;
                }
                // With volume and height known, side length comes from V = s²·c·h/4.
                if (knownIds.contains(SolidProperty.Volume.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveVolumeFromPair(SolidProperty.SideLength, SolidProperty.Height);
                    return true;
                }
                // The remaining side-length rules solve the lateral rectangle, with side length as
                // its first side.
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceArea.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.SideLength, SolidProperty.Height, SolidProperty.FaceArea);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonal.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.SideLength, SolidProperty.Height, SolidProperty.FaceDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.FaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.SideLength, SolidProperty.FaceDiagonal, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.FaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.SideLength, SolidProperty.FaceDiagonal, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.SideLength, SolidProperty.Height, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.SideLength, SolidProperty.Height, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                break;
            // Height has the longest list of rules because it belongs to the volume relation, the
            // lateral rectangle and the right triangle.
            case Height:
                if (knownIds.contains(SolidProperty.Volume.ordinal()) && knownIds.contains(SolidProperty.BaseArea.ordinal())) {
                    deriveVolumeFromPair(SolidProperty.Height, SolidProperty.BaseArea);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Volume.ordinal()) && knownIds.contains(SolidProperty.SideLength.ordinal())) {
                    deriveVolumeFromPair(SolidProperty.Height, SolidProperty.SideLength);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceArea.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.Height, SolidProperty.SideLength, SolidProperty.FaceArea);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonal.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.Height, SolidProperty.SideLength, SolidProperty.FaceDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonal.ordinal())) {
                    deriveBaseFromThree(SolidProperty.Height, SolidProperty.SpaceDiagonal, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SpaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.Height, SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.SpaceDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SpaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.Height, SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.SpaceDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.Height, SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.Height, SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.FaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.Height, SolidProperty.FaceDiagonal, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.FaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.Height, SolidProperty.FaceDiagonal, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.Height, SolidProperty.SideLength, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.Height, SolidProperty.SideLength, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                // Last resort for height: total area with a known edge, used only when no volume,
                // rectangle or triangle rule applied.
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Area.ordinal())) {
                    deriveHeightFromAreaAndSide();
                    return true;
                }
                break;
            // Total area needs either edge and height, or both part areas.
            case Area:
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveAreaFromSideAndHeight();
                    return true;
                }
                if (knownIds.contains(SolidProperty.FaceArea.ordinal()) && knownIds.contains(SolidProperty.BaseArea.ordinal())) {
                    deriveAreaFromBaseAndFace();
                    return true;
                }
                break;
            // Volume is preferred from base area and height, then from edge and height.
            case Volume:
                if (knownIds.contains(SolidProperty.BaseArea.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveVolume(SolidProperty.BaseArea);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveVolume(SolidProperty.SideLength);
                    return true;
                }
                break;
            // Face diagonal is always taken from the lateral rectangle, from any two of its sides,
            // area and angles that appear here.
            case FaceDiagonal:
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.SideLength, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceArea.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.SideLength, SolidProperty.FaceArea);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceArea.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.Height, SolidProperty.FaceArea);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.Height, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.Height, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.SideLength, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonal, SolidProperty.SideLength, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                break;
            // Face area comes from the rectangle when edge and height are known, otherwise from
            // total area minus the two bases.
            case FaceArea:
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceArea, SolidProperty.SideLength, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Area.ordinal()) && knownIds.contains(SolidProperty.BaseArea.ordinal())) {
                    deriveFaceAreaFromAreaAndBase();
                    return true;
                }
                break;
            // Base diagonal first from the edge through the pentagon solver, then from the right
            // triangle.
            case BaseDiagonal:
                if (knownIds.contains(SolidProperty.SideLength.ordinal())) {
                    deriveBaseDiagonalFromSide();
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonal.ordinal())) {
                    deriveBaseFromThree(SolidProperty.BaseDiagonal, SolidProperty.SpaceDiagonal, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.BaseDiagonal, SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.BaseDiagonal, SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SpaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.BaseDiagonal, SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.SpaceDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SpaceDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveBaseFromThree(SolidProperty.BaseDiagonal, SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.SpaceDiagonal);
                    return true;
                }
                break;
            // Base area first from the edge, then from volume and height, then from total area
            // minus the five faces.
            case BaseArea:
                if (knownIds.contains(SolidProperty.SideLength.ordinal())) {
                    deriveBaseAreaFromSide();
                    return true;
                }
                if (knownIds.contains(SolidProperty.Volume.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveVolumeFromPair(SolidProperty.BaseArea, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Area.ordinal()) && knownIds.contains(SolidProperty.FaceArea.ordinal())) {
                    deriveBaseAreaFromAreaAndFace();
                    return true;
                }
                break;
            // One space-diagonal angle alone yields the other through the triangle, so that rule
            // comes first.
            case SpaceDiagonalAndBaseAngle:
                // deriveAngleFromPair loads only the one angle into the triangle solver.
                if (knownIds.contains(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal())) {
                    deriveAngleFromPair(SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.SpaceDiagonalAndHeightAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonal.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.SpaceDiagonal, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.Height, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonal.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonalAndBaseAngle, SolidProperty.SpaceDiagonal, SolidProperty.BaseDiagonal);
                    return true;
                }
                break;
            case SpaceDiagonalAndHeightAngle:
                if (knownIds.contains(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal())) {
                    deriveAngleFromPair(SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.SpaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonal.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.SpaceDiagonal, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.Height, SolidProperty.BaseDiagonal);
                    return true;
                }
                if (knownIds.contains(SolidProperty.BaseDiagonal.ordinal()) && knownIds.contains(SolidProperty.SpaceDiagonal.ordinal())) {
                    deriveBaseFromThree(SolidProperty.SpaceDiagonalAndHeightAngle, SolidProperty.SpaceDiagonal, SolidProperty.BaseDiagonal);
                    return true;
                }
                break;
            // The face angles use deriveFromPair, which goes through the rectangle solver rather
            // than the triangle.
            case FaceDiagonalAndBaseAngle:
                // One face angle alone yields the other from the rectangle.
                if (knownIds.contains(SolidProperty.FaceDiagonalAndHeightAngle.ordinal())) {
                    deriveFromPair(SolidProperty.FaceDiagonalAndBaseAngle, SolidProperty.FaceDiagonalAndHeightAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonal.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonalAndBaseAngle, SolidProperty.FaceDiagonal, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonalAndBaseAngle, SolidProperty.Height, SolidProperty.SideLength);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonal.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonalAndBaseAngle, SolidProperty.FaceDiagonal, SolidProperty.SideLength);
                    return true;
                }
                break;
            case FaceDiagonalAndHeightAngle:
                if (knownIds.contains(SolidProperty.FaceDiagonalAndBaseAngle.ordinal())) {
                    deriveFromPair(SolidProperty.FaceDiagonalAndHeightAngle, SolidProperty.FaceDiagonalAndBaseAngle);
                    return true;
                }
                if (knownIds.contains(SolidProperty.Height.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonal.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonalAndHeightAngle, SolidProperty.FaceDiagonal, SolidProperty.Height);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.Height.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonalAndHeightAngle, SolidProperty.Height, SolidProperty.SideLength);
                    return true;
                }
                if (knownIds.contains(SolidProperty.SideLength.ordinal()) && knownIds.contains(SolidProperty.FaceDiagonal.ordinal())) {
                    deriveFaceSideFromThree(SolidProperty.FaceDiagonalAndHeightAngle, SolidProperty.FaceDiagonal, SolidProperty.SideLength);
                    return true;
                }
                break;
        }

        // No rule matched for this target on this pass.
        return false;
    }

    /**
     * Total area = 2·base + 5·face: with base area 10 and face area 6 this gives 20 + 30 = 50;
     * nothing is recorded if either part is missing.
     */
    public void deriveAreaFromBaseAndFace() {
        if (baseArea == null || faceArea == null) {
            return;
        }

        int key = SolidProperty.Area.ordinal();
        // Every direct derivation writes its working in the same order: general formula,
        // setupCellGroup with the input keys, the formula with values, then the result, all
        // between beginCalculation and endCalculation.
        beginCalculation(key);
        // The no-argument form is the general formula, the same text getSections lists.
        getCellGroup(key).appendToken(new Token(formulas.computeAreaFromBaseAndFace()));
        int[] requiredKeys = new int[] {
                SolidProperty.BaseArea.ordinal(),
                SolidProperty.FaceArea.ordinal()};
        // The required keys name the cells this result depends on.
        setupCellGroup(key, requiredKeys);
        getCellGroup(key).appendToken(new Token(formulas.computeAreaFromBaseAndFace(baseArea, faceArea)));
        // The result goes straight into secondaryInput, bypassing removeItem and setValue.
        secondaryInput = Compound.sum(Compound.product(baseArea, new Fraction2(2L)),
                Compound.product(faceArea, new Fraction2(5L)));

        // The formatted value closes the working for the Area cell.
        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, secondaryInput)));
        endCalculation(key);
    }

    /**
     * Inverts the total-area formula: base = (A − 5·face) / 2; with total 50 and face 6 that is
     * (50 − 30) / 2 = 10.
     */
    public void deriveBaseAreaFromAreaAndFace() {
        if (secondaryInput == null || faceArea == null)
            return;

        int key = SolidProperty.BaseArea.ordinal();
        beginCalculation(key);
        getCellGroup(key).appendToken(new Token(formulas.computeBaseAreaFromAreaAndFace()));

        int[] requiredKeys = new int[] {SolidProperty.Area.ordinal(), SolidProperty.FaceArea.ordinal()};
        setupCellGroup(key, requiredKeys);
        getCellGroup(key).appendToken(new Token(formulas.computeBaseAreaFromAreaAndFace(secondaryInput, faceArea)));
        // Built as a sum with −5 times the face area, then halved on the next line.
        baseArea = Compound.sum(secondaryInput, Compound.product(faceArea, new Fraction2(-5L)));
        baseArea = Compound.product(baseArea, new Fraction2(1L, 2L));

        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, baseArea)));
        endCalculation(key);
    }

    /**
     * Inverts the total-area formula for one face: (A − 2·base) / 5; with total 50 and base 10
     * that is (50 − 20) / 5 = 6.
     */
    public void deriveFaceAreaFromAreaAndBase() {
        if (secondaryInput == null || baseArea == null) {
            return;
        }

        int key = SolidProperty.FaceArea.ordinal();
        beginCalculation(key);
        getCellGroup(key).appendToken(new Token(formulas.computeFaceAreaFromAreaAndBase()));
        int[] requiredKeys = new int[] {SolidProperty.Area.ordinal(), SolidProperty.BaseArea.ordinal()};
        setupCellGroup(key, requiredKeys);
        getCellGroup(key).appendToken(new Token(formulas.computeFaceAreaFromAreaAndBase(secondaryInput, baseArea)));
        // Two bases are subtracted first; the product below then takes one fifth.
        faceArea = Compound.sum(secondaryInput, Compound.product(baseArea, new Fraction2(-2L)));
        faceArea = Compound.product(faceArea, new Fraction2(1L, 5L));

        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, faceArea)));
        endCalculation(key);
    }

    /**
     * Total area from edge s and height h: s²·c/2 for the two bases plus 5·s·h for the faces, c
     * being RegularPentagon.cotangentFactor().
     */
    public void deriveAreaFromSideAndHeight() {
        if (sideLength == null || height == null) {
            return;
        }

        int key = SolidProperty.Area.ordinal();
        beginCalculation(key);
        getCellGroup(key).appendToken(new Token(formulas.computeAreaFromSideAndHeight()));
        int[] requiredKeys = new int[] {SolidProperty.SideLength.ordinal(), SolidProperty.Height.ordinal()};
        setupCellGroup(key, requiredKeys);
        getCellGroup(key).appendToken(new Token(formulas.computeAreaFromSideAndHeight(sideLength, height)));

        // Base term: s² times one half times c; for s = 2 it is 2c.
        secondaryInput = Compound.product(
                    Compound.product(Compound.raise(sideLength, new Fraction(2L)), new Fraction2(1L, 2L)),
                    RegularPentagon.cotangentFactor());
        // Adds the five lateral faces; for s = 2 and h = 3 that adds 30, giving 2c + 30 in all.
        secondaryInput = Compound.sum(secondaryInput,
                Compound.product(sideLength, height, new Fraction2(5L)));

        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, secondaryInput)));

        endCalculation(key);
    }

    /**
     * Height from total area A and edge s: solving A = s²·c/2 + 5·s·h gives h = (2A − s²·c) /
     * (10·s).
     */
    public void deriveHeightFromAreaAndSide() {
        if (sideLength == null || secondaryInput == null)
            return;

        int key = SolidProperty.Height.ordinal();
        beginCalculation(key);
        getCellGroup(key).appendToken(new Token(formulas.computeHeightFromArea()));
        int[] requiredKeys = new int[] {SolidProperty.Area.ordinal(), SolidProperty.SideLength.ordinal()};
        setupCellGroup(key, requiredKeys);
        getCellGroup(key).appendToken(new Token(formulas.computeHeightFromArea(secondaryInput, sideLength)));
        // s²·c is twice one base's area, the amount subtracted from 2A.
        Operand lateralFace = Compound.product(Compound.raise(sideLength, new Fraction(2L)), RegularPentagon.cotangentFactor());
        // Numerator 2A − s²·c; for s = 2 and A = 2c + 30 it is 60.
        Operand inner = Compound.sum(Compound.product(secondaryInput, new Fraction2(2L)), Compound.negate(lateralFace));
        // A division compound whose first term is the numerator; the added term 10·s is the
        // divisor, so the example gives 60 / 20 = 3.
        height = new Compound(inner, Compound.Operator.Division);
        ((Compound)height).addTerm(Compound.product(sideLength, new Fraction2(10L)));
        ((Compound)height).normalize();

        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, height)));
        endCalculation(key);
    }

    /**
     * Volume from edge and height, s²·c/4·h, or from base area and height, B·h; any other property
     * is treated as base area.
     */
    public void deriveVolume(SolidProperty fromProperty) {
        // Nothing is recorded if the chosen factor or the height is null.
        Operand factor = (fromProperty == SolidProperty.SideLength) ? sideLength : baseArea;
        if (factor == null || height == null) {
            return;
        }

        int key = SolidProperty.Volume.ordinal();
        beginCalculation(key);

        if (fromProperty == SolidProperty.SideLength) {
            getCellGroup(key).appendToken(new Token(formulas.computeVolumeFromSideAndHeight()));
            int[] requiredKeys = new int[] {fromProperty.ordinal(), SolidProperty.Height.ordinal()};
            setupCellGroup(key, requiredKeys);
            getCellGroup(key).appendToken(new Token(formulas.computeVolumeFromSideAndHeight(factor, height)));
            // s²·c/4 is one base's area; for s = 2 and h = 5 the volume is c·5.
            volume = Compound.product(Compound.product(
                    Compound.product(Compound.raise(factor, new Fraction(2L)), new Fraction2(1L, 4L)),
                    RegularPentagon.cotangentFactor()), height);
        } else {
            getCellGroup(key).appendToken(new Token(formulas.computeVolumeFromBaseAndHeight()));
            int[] requiredKeys = new int[] {fromProperty.ordinal(), SolidProperty.Height.ordinal()};
            setupCellGroup(key, requiredKeys);
            getCellGroup(key).appendToken(new Token(formulas.computeVolumeFromBaseAndHeight(factor, height)));
            // Plain product: base area 12 and height 5 give 60.
            volume = Compound.product(factor, height);
        }

        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, volume)));
        endCalculation(key);
    }

    /**
     * Recovers one quantity from volume and one known factor; the known property picks which field
     * serves as the factor.
     */
    public void deriveVolumeFromPair(SolidProperty unknown, SolidProperty known) {
        Operand factor;
        // Side length and height select their own fields; any other known property is taken to be
        // base area.
        if (known == SolidProperty.SideLength) {
            factor = sideLength;
        } else if (known == SolidProperty.Height) {
            factor = height;
        } else {
            factor = baseArea;
        }
        // Returns without recording anything if the volume or chosen factor is null.
        if (factor == null || volume == null) {
            return;
        }

        int key = unknown.ordinal();
        beginCalculation(key);
        Operand result;
        // canDerive reaches this branch only with height as the known property, so the height
        // field read below is the same operand as factor.
        if (unknown == SolidProperty.SideLength) {
            getCellGroup(key).appendToken(new Token(formulas.computeSideLengthFromVolume()));
            int[] requiredKeys = new int[] {known.ordinal(), SolidProperty.Volume.ordinal()};
            setupCellGroup(key, requiredKeys);
            getCellGroup(key).appendToken(new Token(formulas.computeSideLengthFromVolume(volume, factor)));

            // Since V = s²·c·h/4, 4V / (h·c) equals s²: with h = 5 and V = 20c, s² is 16, for a
            // side of 4; a Fraction(1, 2) is passed as the constructor's third argument.
            result = new Compound(Compound.product(volume, new Fraction2(4L)), Compound.Operator.Division, new Fraction(1L, 2L));
            ((Compound)result).addTerm(Compound.product(height, RegularPentagon.cotangentFactor()));
            result.normalize();
        } else if (known == SolidProperty.SideLength && unknown == SolidProperty.Height) {
            getCellGroup(key).appendToken(new Token(formulas.computeHeightFromVolume()));
            int[] requiredKeys = new int[] {known.ordinal(), SolidProperty.Volume.ordinal()};
            setupCellGroup(key, requiredKeys);
            getCellGroup(key).appendToken(new Token(formulas.computeHeightFromVolume(volume, factor)));

            // With s = 2 and V = 5c, this gives 20c / 4c = 5.
            result = new Compound(Compound.product(volume, new Fraction2(4L)), Compound.Operator.Division);
            ((Compound)result).addTerm(Compound.product(
                    Compound.raise(sideLength, new Fraction(2L)), RegularPentagon.cotangentFactor()));
            result.normalize();
        } else {
            getCellGroup(key).appendToken(new Token(formulas.computeMissingFromVolume(key)));
            int[] requiredKeys = new int[] {known.ordinal(), SolidProperty.Volume.ordinal()};
            setupCellGroup(key, requiredKeys);
            getCellGroup(key).appendToken(new Token(formulas.computeMissingFromVolume(key, volume, factor)));

            // Both operands are simplified before the division compound is built.
            result = new Compound(volume.simplify(), Compound.Operator.Division);
            ((Compound)result).addTerm(factor.simplify());
            result.normalize();
        }

        // Unlike the direct derivations, the result is stored through setOperand because the
        // target field varies with the unknown property.
        setOperand(key, result);
        getCellGroup(key).appendToken(new Token(formulas.formatValue(key, result)));
        endCalculation(key);
    }

    /**
     * Delegates to the regular pentagon solver: base area in, edge out, and the pentagon's working
     * is copied into the side-length cell.
     */
    public void deriveSideFromBaseArea() {
        if (baseArea == null)
            return;

        // ensureBaseSolver also resets an existing solver, so values from an earlier derivation do
        // not leak into this one.
        ensureBaseSolver();
        if (baseSolver == null)
            return;

        int targetKey = SolidProperty.SideLength.ordinal();
        // The base area goes into the pentagon's area cell; the side is then read back from the
        // pentagon.
        baseSolver.computeCell(PentagonProperty.Area.ordinal(), baseArea);

        // If the pentagon could not produce a side, no working is started and the side-length
        // field stays as it was.
        if (baseSolver.getOperand(PentagonProperty.Side.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(baseSolver.getResult(PentagonProperty.Side.ordinal(), 0));
            int[] requiredKeys = new int[] {SolidProperty.BaseArea.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            // The pentagon's operand is stored directly as this prism's side length.
            setOperand(targetKey, baseSolver.getOperand(PentagonProperty.Side.ordinal()));
            // The pentagon's own cell group for the side is appended after the result token,
            // showing how the value was reached.
            appendGroup(targetKey, baseSolver.getCellGroup(PentagonProperty.Side.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Same delegation as from base area, feeding the pentagon's diagonal instead.
     */
    public void deriveSideFromBaseDiagonal() {
        if (baseDiagonal == null)
            return;

        ensureBaseSolver();
        if (baseSolver == null)
            return;

        int targetKey = SolidProperty.SideLength.ordinal();
        // The base diagonal fills the pentagon's diagonal cell; the side is read back below.
        baseSolver.computeCell(PentagonProperty.Diagonal.ordinal(), baseDiagonal);
        if (baseSolver.getOperand(PentagonProperty.Side.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(baseSolver.getResult(PentagonProperty.Side.ordinal(), 0));
            int[] requiredKeys = new int[] {SolidProperty.BaseDiagonal.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            setOperand(targetKey, baseSolver.getOperand(PentagonProperty.Side.ordinal()));
            appendGroup(targetKey, baseSolver.getCellGroup(PentagonProperty.Side.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Reverse direction: the edge goes into the pentagon and its diagonal comes back as the base
     * diagonal.
     */
    public void deriveBaseDiagonalFromSide() {
        if (sideLength == null)
            return;

        ensureBaseSolver();
        if (baseSolver == null)
            return;

        int targetKey = SolidProperty.BaseDiagonal.ordinal();
        // The reset in ensureBaseSolver matters here: only the side is loaded, so the diagonal
        // depends on that alone.
        baseSolver.computeCell(PentagonProperty.Side.ordinal(), sideLength);
        if (baseSolver.getOperand(PentagonProperty.Diagonal.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(baseSolver.getResult(PentagonProperty.Diagonal.ordinal(), 0));
            int[] requiredKeys = new int[] {SolidProperty.SideLength.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            setOperand(targetKey, baseSolver.getOperand(PentagonProperty.Diagonal.ordinal()));
            appendGroup(targetKey, baseSolver.getCellGroup(PentagonProperty.Diagonal.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Edge in, pentagon area out, stored as the base area.
     */
    public void deriveBaseAreaFromSide() {
        if (sideLength == null)
            return;

        ensureBaseSolver();
        if (baseSolver == null)
            return;

        int targetKey = SolidProperty.BaseArea.ordinal();
        baseSolver.computeCell(PentagonProperty.Side.ordinal(), sideLength);
        if (baseSolver.getOperand(PentagonProperty.Area.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(baseSolver.getResult(PentagonProperty.Area.ordinal(), 0));
            int[] requiredKeys = new int[] {SolidProperty.SideLength.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            setOperand(targetKey, baseSolver.getOperand(PentagonProperty.Area.ordinal()));
            appendGroup(targetKey, baseSolver.getCellGroup(PentagonProperty.Area.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Solves the lateral rectangle from two known quantities; the prism properties are translated
     * with toSideKey, which returns null for any property outside the face, so only face
     * properties may be passed.
     */
    public void deriveFaceSideFromThree(SolidProperty unknown, SolidProperty knownA, SolidProperty knownB) {
        Operand sourceA = getOperand(knownA.ordinal());
        Operand sourceB = getOperand(knownB.ordinal());
        if (sourceA == null || sourceB == null) {
            return;
        }

        // The rectangle solver is created or reset before use, so only the two values loaded below
        // drive its result.
        ensureSideSolver();
        if (sideFaceSolver == null) {
            return;
        }

        int targetKey = unknown.ordinal();
        // Side length maps to the rectangle's first side and height to its second, matching the
        // cells ensureSideSolver inserted.
        SquareVariable propA = toSideKey(knownA);
        SquareVariable propB = toSideKey(knownB);
        SquareVariable target = toSideKey(unknown);
        // Both known values are loaded in turn; the rectangle derives the rest once it has two.
        sideFaceSolver.computeCell(propA.ordinal(), sourceA);
        sideFaceSolver.computeCell(propB.ordinal(), sourceB);

        // A null target means the pair could not determine it, and nothing is recorded.
        if (sideFaceSolver.getOperand(target.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(sideFaceSolver.getResult(target.ordinal(), 0));
            int[] requiredKeys = new int[] {knownA.ordinal(), knownB.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            // The rectangle's operand is stored under the prism key, and its working is appended
            // next.
            setOperand(targetKey, sideFaceSolver.getOperand(target.ordinal()));
            appendGroup(targetKey, sideFaceSolver.getCellGroup(target.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Derives one face-diagonal angle from the other through the rectangle solver.
     */
    public void deriveFromPair(SolidProperty unknown, SolidProperty knownKey) {
        Operand sourceKnown = getOperand(knownKey.ordinal());
        if (sourceKnown == null) {
            return;
        }

        ensureSideSolver();
        if (sideFaceSolver == null) {
            return;
        }

        int targetKey = unknown.ordinal();
        SquareVariable knownProperty = toSideKey(knownKey);
        SquareVariable target = toSideKey(unknown);

        // When the known angle was itself derived, its working in this prism's cell group is first
        // copied into the rectangle's matching cell, so the rectangle's own working carries that
        // history.
        if (!inputIds.contains(knownKey.ordinal())) {
            sideFaceSolver.beginCalculation(knownProperty.ordinal());
            sideFaceSolver.appendGroup(knownProperty.ordinal(), getCellGroup(knownKey.ordinal()), 0);
            sideFaceSolver.endCalculation(knownProperty.ordinal());
        }

        // Only one value is loaded; the rectangle solver is left to produce the complementary
        // angle from it.
        sideFaceSolver.computeCell(knownProperty.ordinal(), sourceKnown);
        if (sideFaceSolver.getOperand(target.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(sideFaceSolver.getResult(target.ordinal(), 0));
            int[] requiredKeys = new int[] {knownKey.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            setOperand(targetKey, sideFaceSolver.getOperand(target.ordinal()));
            appendGroup(targetKey, sideFaceSolver.getCellGroup(target.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Solves the right triangle of height, base diagonal and space diagonal from two known
     * quantities, which may include an acute angle.
     */
    public void deriveBaseFromThree(SolidProperty unknown, SolidProperty knownA, SolidProperty knownB) {
        Operand sourceA = getOperand(knownA.ordinal());
        Operand sourceB = getOperand(knownB.ordinal());
        if (sourceA == null || sourceB == null) {
            return;
        }

        ensureTriangleSolver();
        if (triangleSolver == null) {
            return;
        }

        int targetKey = unknown.ordinal();
        TriangleQuantity propA = toTriangleKey(knownA);
        TriangleQuantity propB = toTriangleKey(knownB);
        TriangleQuantity target = toTriangleKey(unknown);
        // Both known values go into the freshly reset triangle before the target is read back.
        triangleSolver.computeCell(propA.ordinal(), sourceA);
        triangleSolver.computeCell(propB.ordinal(), sourceB);

        // A null target leaves the prism unchanged, though canDerive has already reported a match.
        if (triangleSolver.getOperand(target.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(triangleSolver.getResult(target.ordinal(), 0));
            int[] requiredKeys = new int[] {knownA.ordinal(), knownB.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            setOperand(targetKey, triangleSolver.getOperand(target.ordinal()));
            appendGroup(targetKey, triangleSolver.getCellGroup(target.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Derives one space-diagonal angle from the other through the triangle, loading only the known
     * angle.
     */
    public void deriveAngleFromPair(SolidProperty unknown, SolidProperty knownKey) {
        Operand source = getOperand(knownKey.ordinal());
        if (source == null) {
            return;
        }

        ensureTriangleSolver();
        if (triangleSolver == null) {
            return;
        }

        int targetKey = unknown.ordinal();
        TriangleQuantity known = toTriangleKey(knownKey);
        TriangleQuantity target = toTriangleKey(unknown);
        // Unlike deriveFromPair, no earlier working is copied into the triangle before the value
        // is loaded.
        triangleSolver.computeCell(known.ordinal(), source);

        if (triangleSolver.getOperand(target.ordinal()) != null) {
            beginCalculation(targetKey);
            getCellGroup(targetKey).appendToken(triangleSolver.getResult(target.ordinal(), 0));
            int[] requiredKeys = new int[] {knownKey.ordinal()};
            setupCellGroup(targetKey, requiredKeys);
            setOperand(targetKey, triangleSolver.getOperand(target.ordinal()));
            appendGroup(targetKey, triangleSolver.getCellGroup(target.ordinal()), 0);
            endCalculation(targetKey);
        }
    }

    /**
     * Builds five formula groups for display: volume, total surface area, base area, lateral area,
     * and auxiliary inverse formulas.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> sections = new ArrayList<>();

        // Volume lists the base-area form and the edge form, the same general formulas
        // deriveVolume writes.
        TokenGroup volumeFormulas = new TokenGroup();
        volumeFormulas.setName(Translator.translate("Objętość"));
        volumeFormulas.addToken(new Token(formulas.computeVolumeFromBaseAndHeight()));
        volumeFormulas.addToken(new Token(formulas.computeVolumeFromSideAndHeight()));
        sections.add(volumeFormulas);

        TokenGroup surfaceFormulas = new TokenGroup();
        surfaceFormulas.setName(Translator.translate("Pole powierzchni"));
        surfaceFormulas.addToken(new Token(formulas.computeAreaFromBaseAndFace()));
        surfaceFormulas.addToken(new Token(formulas.computeAreaFromSideAndHeight()));
        sections.add(surfaceFormulas);

        TokenGroup baseFormulas = new TokenGroup();
        baseFormulas.setName(Translator.translate("Pole podstawy"));
        // Needed here because baseSolver may still be null; an existing pentagon solver is reset
        // as a side effect.
        ensureBaseSolver();
        // The base-area formula comes from the pentagon solver and has its dependencies resolved
        // against that solver's screen.
        baseFormulas.addToken(new Token(resolveDependencies(baseSolver.getFormulas().getThirdButton(), baseSolver.getScreen())));
        sections.add(baseFormulas);

        TokenGroup sideFormulas = new TokenGroup();
        sideFormulas.setName(Translator.translate("Pole powierzchni bocznej"));
        // Ensures the face solver exists; as with the base solver, an existing one is reset.
        ensureSideSolver();
        // Three face formulas are listed: the rectangle's area formula and one formula for each
        // side; only the first token receives the extra argument 1.
        sideFormulas.addToken(new Token(resolveDependencies(sideFaceSolver.getEditor().getThirdButton(), sideFaceSolver.getScreen()), 1));
        sideFormulas.addToken(new Token(resolveDependencies(sideFaceSolver.getEditor().sideFormula(SquareVariable.SideA.ordinal()), sideFaceSolver.getScreen())));
        sideFormulas.addToken(new Token(resolveDependencies(sideFaceSolver.getEditor().sideFormula(SquareVariable.SideB.ordinal()), sideFaceSolver.getScreen())));
        sections.add(sideFormulas);

        // The auxiliary group collects the inverse formulas for edge and height used by
        // deriveVolumeFromPair and deriveHeightFromAreaAndSide.
        TokenGroup auxiliaryFormulas = new TokenGroup();
        auxiliaryFormulas.setName(Translator.translate("Wzory uzupełniające"));
        auxiliaryFormulas.addToken(new Token(formulas.computeSideLengthFromVolume()));
        auxiliaryFormulas.addToken(new Token(formulas.computeHeightFromVolume()));
        auxiliaryFormulas.addToken(new Token(formulas.computeHeightFromArea()));
        sections.add(auxiliaryFormulas);

        return sections;
    }

    /**
     * Initializes or resets the RegularPentagon solver with the current base-related properties.
     */
    private void ensureBaseSolver() {
        // On first use, the pentagon's cell map is built from PentagonFormulas and its side, area
        // and diagonal keys are given this prism's edge, base-area and base-diagonal cells.
        if (baseSolver == null) {
            CellMap buttons = PentagonFormulas.getFirstButton();
            // The prism's edge cell takes the pentagon's side slot, so labels and formatting
            // follow the prism table.
            buttons.insertCell(PentagonProperty.Side.ordinal(), table.getCell(SolidProperty.SideLength.ordinal()));
            buttons.insertCell(PentagonProperty.Area.ordinal(), table.getCell(SolidProperty.BaseArea.ordinal()));
            buttons.insertCell(PentagonProperty.Diagonal.ordinal(), table.getCell(SolidProperty.BaseDiagonal.ordinal()));
            baseSolver = new RegularPentagon(buttons);
        } else {
            // Later calls only reset the solver instead of rebuilding the map.
            baseSolver.refreshAll();
        }
    }

    /**
     * Initializes or resets the solver of one lateral rectangular face.
     */
    private void ensureSideSolver() {
        // The rectangle's six keys are bound to the prism cells: edge and height as the two sides,
        // then face area, face diagonal and the two face angles.
        if (sideFaceSolver == null) {
            CellMap props = SquareFormulas.getFirstButton();
            // SideA is the edge and SideB the height; toSideKey must keep the same pairing.
            props.insertCell(SquareVariable.SideA.ordinal(), table.getCell(SolidProperty.SideLength.ordinal()));
            props.insertCell(SquareVariable.SideB.ordinal(), table.getCell(SolidProperty.Height.ordinal()));
            props.insertCell(SquareVariable.Area.ordinal(), table.getCell(SolidProperty.FaceArea.ordinal()));
            props.insertCell(SquareVariable.Diagonal.ordinal(), table.getCell(SolidProperty.FaceDiagonal.ordinal()));
            props.insertCell(SquareVariable.Alpha.ordinal(), table.getCell(SolidProperty.FaceDiagonalAndBaseAngle.ordinal()));
            props.insertCell(SquareVariable.Beta.ordinal(), table.getCell(SolidProperty.FaceDiagonalAndHeightAngle.ordinal()));
            sideFaceSolver = new RectangleSolver(props);
        } else {
            // Reset keeps one rectangle instance across derivations while clearing its values.
            sideFaceSolver.refreshAll();
        }
    }

    /**
     * Maps solid property identifiers to relevant rectangle property indices.
     *
     * @param key Solid property
     * @return Matching rectangle property or null
     */
    private SquareVariable toSideKey(SolidProperty key) {
        // Only the six face properties are mapped; callers call ordinal() on the result, so any
        // other property would throw.
        switch (key) {
            case SideLength: return SquareVariable.SideA;
            case Height: return SquareVariable.SideB;
            case FaceDiagonal: return SquareVariable.Diagonal;
            case FaceArea: return SquareVariable.Area;
            case FaceDiagonalAndBaseAngle: return SquareVariable.Alpha;
            case FaceDiagonalAndHeightAngle: return SquareVariable.Beta;
        }

        // Properties outside the lateral face yield null.
        return null;
    }

    /**
     * Initializes or resets the right triangle solver built from height, base diagonal and space diagonal.
     */
    private void ensureTriangleSolver() {
        // On first use the right triangle's cell map is built, and its three sides and two acute
        // angles are bound to this prism's cells.
        if (triangleSolver == null) {
            // Inputs come from RightTriangleFormulas2.buildInputs called with Gamma and true.
            CellMap props = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
            // Height and base diagonal fill SideA and SideB and the space diagonal fills SideC;
            // toTriangleKey must give the same pairing.
            props.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(SolidProperty.Height.ordinal()));
            props.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(SolidProperty.BaseDiagonal.ordinal()));
            props.insertCell(TriangleQuantity.SideC.ordinal(), table.getCell(SolidProperty.SpaceDiagonal.ordinal()));
            props.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(SolidProperty.SpaceDiagonalAndBaseAngle.ordinal()));
            props.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(SolidProperty.SpaceDiagonalAndHeightAngle.ordinal()));
            triangleSolver = new TriangleSolver(ShapeType.RightTriangle, props);
        } else {
            // An existing triangle solver is reset rather than rebuilt.
            triangleSolver.refreshAll();
        }
    }

    /**
     * Maps solid properties, by ordinal, to right-triangle property indices.
     *
     * @param key Solid property
     * @return Matching triangle property or null
     */
    private TriangleQuantity toTriangleKey(SolidProperty key) {
        // Switches on raw ordinal values rather than enum constants, so reordering SolidProperty
        // changes this mapping; callers take ordinal() of the result, so only mapped properties
        // may be passed.
        switch (key.ordinal()) {
            case 4: return TriangleQuantity.SideC;
            case 1: return TriangleQuantity.SideA;
            case 7: return TriangleQuantity.SideB;
            case 9: return TriangleQuantity.Alpha;
            case 10: return TriangleQuantity.Beta;
        }

        // Any ordinal not listed yields null.
        return null;
    }
}
