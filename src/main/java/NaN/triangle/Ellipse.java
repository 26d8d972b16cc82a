/*
 * Solves an ellipse from known values among the semi-major axis, semi-minor axis, area and
 * perimeter, and builds a displayed formula for each derived value. A user value enters through
 * computeCell, which checks it in evaluateCell against the other known values and then stores it.
 * recalculate then repeatedly calls canDerive, which both tests and performs each derivation
 * through computeArea, computePerimeter or deriveAxis. The axes live in this class's own fields,
 * while area and perimeter are kept in the inherited secondaryInput and primaryInput. Cell indices
 * are EllipseProperty ordinals throughout, and EllipseFormulas supplies the cell map, labels and
 * formula tokens.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

public class Ellipse extends TwoInputSolver {

    /**
     * Semi-axes are held here rather than in inherited storage; null means unknown, and
     * evaluateCell and the derivations skip a null axis.
     */
    Operand semiMinorAxis;
    Operand semiMajorAxis;
    /**
     * Built from the same cells and labels as this solver, so formula symbols match the displayed
     * cells.
     */
    private EllipseFormulas formulas;

    /**
     * Chains to the CellMap constructor with the default cell map, which in turn adds the default
     * labels.
     */
    public Ellipse()
    {
        this(EllipseFormulas.getFirstButton());
    }

    public Ellipse(CellMap cells)
    {
        this(cells, EllipseFormulas.getSecondButton());
    }

    /**
     * Shares cells and labels with its EllipseFormulas instance and starts with the perimeter cell
     * selected.
     */
    public Ellipse(CellMap cells, LinkedHashMap<Integer, String> results)
    {
        table = cells;
        labels = results;
        formulas = new EllipseFormulas(cells, results);
        setCellSelected(EllipseProperty.Perimeter.ordinal(), true);
    }

    @Override
    public String getName() {
        return getDisplayName();
    }

    public static String getDisplayName()
    {
        return Translator.translate("Elipsa");
    }

    @Override
    public ShapeType getFormula()
    {
        return ShapeType.Ellipse;
    }

    public Operand getSemiMinorAxis() {
        return semiMinorAxis;
    }

    /**
     * The old value is captured before overwriting so setValue receives both the new and the
     * previous operand for the semi-minor cell.
     */
    public void setSemiMinorAxis(Operand semiMinorAxis) {
        Operand previous = this.semiMinorAxis;
        this.semiMinorAxis = semiMinorAxis;
        setValue(EllipseProperty.SemiMinorAxis.ordinal(), this.semiMinorAxis, previous);
    }

    public Operand getSemiMajorAxis() {
        return semiMajorAxis;
    }

    /**
     * Same pattern as setSemiMinorAxis, reported against the semi-major cell.
     */
    public void setSemiMajorAxis(Operand semiMajorAxis) {
        Operand previous = this.semiMajorAxis;
        this.semiMajorAxis = semiMajorAxis;
        setValue(EllipseProperty.SemiMajorAxis.ordinal(), this.semiMajorAxis, previous);
    }

    /**
     * computeCell sends perimeter values here; the inherited call runs first, then setValue
     * reports whatever primaryInput holds afterwards against the value captured before the call.
     */
    @Override
    public void setCurrentItem(Operand item)
    {
        Operand previous = primaryInput;
        super.setCurrentItem(item);
        setValue(EllipseProperty.Perimeter.ordinal(), primaryInput, previous);
    }

    /**
     * computeCell sends area values here; after the inherited call the Area cell is reported
     * through setValue with secondaryInput's value after and before.
     */
    @Override
    public void removeItem(Operand item)
    {
        Operand previous = secondaryInput;
        super.removeItem(item);
        setValue(EllipseProperty.Area.ordinal(), secondaryInput, previous);
    }

    @Override
    public void refreshAll()
    {
        // The axis fields belong to this class, so they are reset here before the inherited reset
        // runs.
        semiMinorAxis = null;
        semiMajorAxis = null;
        super.refreshAll();
    }

    /**
     * Writes storage directly with no setValue notification; cell must be a valid EllipseProperty
     * ordinal or values()[cell] throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setOperand(int cell, Operand value)
    {
        EllipseProperty property = EllipseProperty.values()[cell];
        switch (property) {
            case SemiMajorAxis:
                semiMajorAxis = value;
                break;

            case SemiMinorAxis:
                semiMinorAxis = value;
                break;

            case Area:
                secondaryInput = value;
                break;

            case Perimeter:
                primaryInput = value;
                break;
        }
    }

    @Override
    public ValidationResult computeCell(int cell, Operand value)
    {
        EllipseProperty property = EllipseProperty.values()[cell];
        // The value is stored only when updateCell reports no error. After storing it, null is
        // returned, so the caller only ever gets a result when it carries an error.
        rebuildInput(cell);
        ValidationResult result = updateCell(cell, value);
        if (result.hasError()) {
            return result;
        }
        // Area and Perimeter go through removeItem and setCurrentItem, so their overrides also
        // report the change through setValue.
        switch (property) {
            case SemiMajorAxis:
                setSemiMajorAxis(value);
                break;

            case SemiMinorAxis:
                setSemiMinorAxis(value);
                break;

            case Area:
                removeItem(value);
                break;

            case Perimeter:
                setCurrentItem(value);
                break;
        }
        return null;
    }

    @Override
    protected ValidationResult evaluateCell(int cell, Operand value)
    {
        EllipseProperty property = EllipseProperty.values()[cell];
        ValidationResult result = new ValidationResult(cell, table.getCellFormula(cell));
        // A null value skips every check and returns a result with no messages.
        if (value != null) {
            Bounds bounds = new Bounds(value.toDouble());
            // NaN and infinite values are rejected at once with an error, before any bounds are
            // computed.
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return result;
            }
            // A non-positive value gets lower bound 0, which checkBounds then compares it against.
            if (bounds.getValue() <= 0.0) {
                bounds.setLower(0.0);
                bounds.setLowerSet(true);
            }
            // The semi-major axis may not fall below the semi-minor axis and vice versa
            switch (property) {
                case SemiMajorAxis:
                    // A lower bound is set only when the value is at or below the limit and the
                    // current lower bound is not above it; with b = 2, an entered a of 1.5 gets
                    // lower bound 2.
                    if (semiMinorAxis != null) {
                        double other = semiMinorAxis.toDouble();
                        if (MathUtils.lessOrEqual(bounds.getValue(), other) && MathUtils.lessOrEqual(bounds.getLower(), other)) {
                            bounds.setLower(other);
                            bounds.setLowerSet(true);
                        }
                    }
                    if (secondaryInput != null) {
                        // Since the area equals pi·a·b with b at most a, a cannot be below
                        // sqrt(area / pi); an area of 4π gives 2, so a = 1.5 gets lower bound 2.
                        double radius = MathUtils.power(secondaryInput.toDouble() / Math.PI, 0.5);
                        if (MathUtils.lessOrEqual(bounds.getValue(), radius) && MathUtils.lessOrEqual(bounds.getLower(), radius)) {
                            bounds.setLower(radius);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;

                case SemiMinorAxis:
                    if (semiMajorAxis != null) {
                        double other = semiMajorAxis.toDouble();
                        // Mirror of the semi-major case: the semi-minor axis gets an upper bound
                        // when it reaches or exceeds the semi-major axis.
                        if (MathUtils.greaterOrEqual(bounds.getValue(), other) && MathUtils.greaterOrEqual(bounds.getUpper(), other)) {
                            bounds.setUpper(other);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (secondaryInput != null) {
                        // b cannot exceed sqrt(area / pi); with an area of 4π, b = 3 gets upper
                        // bound 2.
                        double radius = MathUtils.power(secondaryInput.toDouble() / Math.PI, 0.5);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), radius) && MathUtils.greaterOrEqual(bounds.getUpper(), radius)) {
                            bounds.setUpper(radius);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;

                case Area:
                    if (semiMajorAxis != null) {
                        // The area must lie between π·b² and π·a²; with a = 3 and b = 1, an area
                        // of 10π gets upper bound 9π and an area of 0.5π gets lower bound π.
                        double pi1 = Math.PI * MathUtils.power(semiMajorAxis.toDouble(), 2.0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), pi1) && MathUtils.greaterOrEqual(bounds.getUpper(), pi1)) {
                            bounds.setUpper(pi1);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (semiMinorAxis != null) {
                        double pi = Math.PI * MathUtils.power(semiMinorAxis.toDouble(), 2.0);
                        if (MathUtils.lessOrEqual(bounds.getValue(), pi) && MathUtils.lessOrEqual(bounds.getLower(), pi)) {
                            bounds.setLower(pi);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;
            }
            // Runs for every non-null finite value, including Perimeter, whose only bound is the
            // zero lower bound for non-positive input.
            checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }
        return result;
    }

    @Override
    public void clearCells()
    {
        // Derived cells in pendingIds lose their stored operands first, so the fields hold no
        // stale result after the inherited clear.
        for (Integer cell : pendingIds) {
            setOperand(cell, null);
        }
        super.clearCells();
    }

    @Override
    public Operand getOperand(int cell)
    {
        // Axes come from this class's fields, and area and perimeter come from the inherited
        // getFirstItem and getSelectedItem; an ordinal outside the enum throws before the switch.
        EllipseProperty property = EllipseProperty.values()[cell];
        switch (property) {
            case SemiMajorAxis:
                return getSemiMajorAxis();

            case SemiMinorAxis:
                return getSemiMinorAxis();

            case Area:
                return getFirstItem();

            case Perimeter:
                return getSelectedItem();

            default:
                return null;
        }
    }

    // Keeps deriving values until no further one can be computed
    @Override
    protected void recalculate()
    {
        recomputeInputs();
        boolean success;
        // allIds merges user inputs with already pending cells so canDerive sees every known
        // value; working on clones leaves inputIds unchanged as allIds grows.
        ArrayList<Integer> allIds = (ArrayList<Integer>)inputIds.clone();
        allIds.addAll((ArrayList<Integer>)pendingIds.clone());
        // canDerive tests against allIds as it stood at the start of the pass, so a value derived
        // in one pass enables others only in the next; with inputs a and Area, pass one derives b,
        // pass two computes Perimeter, and pass three finds nothing and ends.
        do {
            success = false;
            if (canDerive(EllipseProperty.SemiMinorAxis, allIds)) {
                success = true;
                addPending(EllipseProperty.SemiMinorAxis.ordinal());
            }
            if (canDerive(EllipseProperty.SemiMajorAxis, allIds)) {
                success = true;
                addPending(EllipseProperty.SemiMajorAxis.ordinal());
            }
            if (canDerive(EllipseProperty.Area, allIds)) {
                success = true;
                addPending(EllipseProperty.Area.ordinal());
            }
            if (canDerive(EllipseProperty.Perimeter, allIds)) {
                success = true;
                addPending(EllipseProperty.Perimeter.ordinal());
            }
            // Earlier pending cells are appended again as duplicates, which contains ignores; a
            // listed property fails canDerive, so each is derived at most once provided addPending
            // records it in pendingIds.
            allIds.addAll((ArrayList<Integer>)pendingIds.clone());
        } while (success);
    }

    /**
     * Returns true only after performing the derivation, so the test has a side effect; a property
     * already in the list is never recomputed, and the perimeter never serves as a source for
     * other values.
     */
    private boolean canDerive(EllipseProperty property, ArrayList<Integer> list)
    {
        if (list.contains(property.ordinal())) {
            return false;
        }
        switch (property) {
            case SemiMajorAxis:
                if (list.contains(EllipseProperty.SemiMinorAxis.ordinal()) &&
                    list.contains(EllipseProperty. Area.ordinal())) {
                    deriveAxis(property);
                    return true;
                }
                break;

            case SemiMinorAxis:
                if (list.contains(EllipseProperty.SemiMajorAxis.ordinal()) &&
                    list.contains(EllipseProperty.Area.ordinal())) {
                    deriveAxis(property);
                    return true;
                }
                break;

            case Area:
                if (list.contains(EllipseProperty.SemiMinorAxis.ordinal()) &&
                    list.contains(EllipseProperty.SemiMajorAxis.ordinal())) {
                    computeArea();
                    return true;
                }
                break;

            case Perimeter:
                if (list.contains(EllipseProperty.SemiMinorAxis.ordinal()) &&
                    list.contains(EllipseProperty.SemiMajorAxis.ordinal())) {
                    computePerimeter();
                    return true;
                }
                break;
        }
        return false;
    }

    public void computeArea()
    {
        // Both axes are needed; otherwise nothing is recorded for the Area cell.
        if (semiMinorAxis == null || semiMajorAxis == null) {
            return;
        }
        int cell = EllipseProperty.Area.ordinal();
        // Between beginCalculation and endCalculation the cell group receives, in order, the bare
        // formula, the source cells, the formula with values, and the result.
        beginCalculation(cell);
        getCellGroup(cell).appendToken(new Token(formulas.getThirdButton()));
        setupCellGroup(cell, new int[]{ EllipseProperty.SemiMajorAxis.ordinal(), EllipseProperty.SemiMinorAxis.ordinal() });
        getCellGroup(cell).appendToken(new Token(formulas.buildAreaFormula(semiMajorAxis, semiMinorAxis)));
        // The area is built as a Compound product of a, b and a new Term rather than evaluated to
        // a double.
        secondaryInput = Compound.product(Compound.product(semiMajorAxis, semiMinorAxis), new Term());
        getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, secondaryInput)));
        endCalculation(cell);
    }

    // Perimeter approximation: pi * (3(a + b) / 2 - sqrt(a * b))
    public void computePerimeter()
    {
        if (semiMinorAxis == null || semiMajorAxis == null) {
            return;
        }
        int cell = EllipseProperty.Perimeter.ordinal();
        beginCalculation(cell);
        getCellGroup(cell).appendToken(new Token(formulas.getPerimeterFormula()));
        setupCellGroup(cell, new int[]{EllipseProperty.SemiMajorAxis.ordinal(), EllipseProperty.SemiMinorAxis.ordinal() });
        getCellGroup(cell).appendToken(new Token(formulas.buildPerimeterFormula(semiMajorAxis, semiMinorAxis)));
        // Built as ((a + b)·3/2 + (a·b)^(1/2)·Fraction2(-1L))·Term, so the subtraction is a
        // product and the square root a power of 1/2.
        primaryInput = Compound.product(
            Compound.sum(
                Compound.product(
                    Compound.sum(
                        semiMajorAxis,
                        semiMinorAxis),
                    new Fraction2(3L, 2L)),
                Compound.product(
                    Compound.raise(
                        Compound.product(
                            semiMajorAxis,
                            semiMinorAxis),
                        new Fraction(1L, 2L)),
                        new Fraction2(-1L))),
            new Term());
        // The result is shown with the approximately-equal operator because the formula is an
        // approximation.
        getCellGroup(cell).appendToken(new Token(formulas.formatValueRelation(cell, primaryInput, null, ComparisonOperator.ApproximatelyEqual)));
        endCalculation(cell);
    }

    public void deriveAxis(EllipseProperty axis)
    {
        // derived names the other axis, the one read as input, not the axis being computed.
        EllipseProperty derived = (axis == EllipseProperty.SemiMajorAxis ? EllipseProperty.SemiMinorAxis : EllipseProperty.SemiMajorAxis);
        Operand otherAxis = getOperand(derived.ordinal());
        // The area and the other axis must both be stored; otherwise nothing is written for this
        // cell.
        if (secondaryInput == null || otherAxis == null) {
            return;
        }
        int cell = axis.ordinal();
        beginCalculation(cell);
        getCellGroup(cell).appendToken(new Token(formulas.getAxisFormula(cell)));
        setupCellGroup(cell, new int[]{EllipseProperty.Area.ordinal(), derived.ordinal()});
        getCellGroup(cell).appendToken(new Token(formulas.buildAxisFormula(cell, secondaryInput, otherAxis)));
        // The axis is the simplified area divided by the other axis times a new Term, matching
        // computeArea's a·b·Term product.
        Operand result = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
        ((Compound)result).addTerm(Compound.product(otherAxis, new Term()));
        result.normalize();
        // The result is stored through setOperand, so the setValue call made by the public setters
        // is bypassed.
        setOperand(cell, result);
        getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, result)));
        endCalculation(cell);
    }

    @Override
    public ArrayList<TokenGroup> getSections()
    {
        // The first section holds the area and perimeter formulas and the second the two axis
        // formulas, all built without values.
        ArrayList<TokenGroup> sections = new ArrayList<>();
        TokenGroup section = new TokenGroup();
        section.setName(Translator.translate("Wzory podstawowe"));
        section.addToken(new Token(formulas.getThirdButton()));
        section.addToken(new Token(formulas.getPerimeterFormula()));
        sections.add(section);
        section = new TokenGroup();
        section.setName(Translator.translate("Wzory uzupełniające"));
        section.addToken(new Token(formulas.getAxisFormula(EllipseProperty.SemiMajorAxis.ordinal())));
        section.addToken(new Token(formulas.getAxisFormula(EllipseProperty.SemiMinorAxis.ordinal())));
        sections.add(section);
        return sections;
    }
}
