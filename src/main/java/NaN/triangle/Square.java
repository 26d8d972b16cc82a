/*
 * Solves a square from any one known quantity (perimeter, area, side, diagonal, inradius or
 * circumradius) and records each derivation as formula tokens. Perimeter and area live in the
 * inherited primaryInput and secondaryInput fields, and the other four live in local fields;
 * getOperand, setOperand, computeCell and clearCells map a PolygonQuantity2 ordinal to the
 * matching slot. recalculate picks the first known quantity and calls the compute methods in an
 * order where each one reads values that earlier calls have set. Every compute method does nothing
 * while its source value is null. Otherwise it wraps its work in beginCalculation and
 * endCalculation for the target index and adds tokens to that index's cell group, usually the
 * general formula, the substituted formula and the result formatted by SquareFormulas2.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A null quantity field means the value is unknown, and the compute methods test for null to
 * decide whether a step still has to run.
 */
public class Square extends TwoInputSolver {
    private Operand side;
    private Operand diagonal;
    private Operand inradius;
    private Operand circumradius;
    /**
     * Created only in the three-argument constructor from the table and labels stored just before
     * it, so each instance formats against its own cells and units.
     */
    private SquareFormulas2 formulas;

    /**
     * Passes through the one-argument constructor, so every construction path ends in the
     * three-argument constructor that builds formulas.
     */
    public Square() {
        this(SquareFormulas2.getFirstButton());
    }

    public Square(CellMap cells) {
        this(cells, SquareFormulas2.getSecondButton());
    }

    public Square(CellMap cells, LinkedHashMap<Integer, String> units) {
        table = cells;
        this.labels = units;
        // Must come after the two assignments above, because SquareFormulas2 is built from the
        // table and labels fields.
        formulas = new SquareFormulas2(table, this.labels);
    }

    public SquareFormulas2 getFormulas() {
        return formulas;
    }

    public Operand getInradius() {
        return inradius;
    }

    public void setInradius(Operand inradius) {
        // The previous value is read before the field is overwritten, so setValue gets both the
        // new and the old inradius; the other setters follow the same pattern.
        Operand oldInradius = this.inradius;
        this.inradius = inradius;
        setValue(PolygonQuantity2.Inradius.ordinal(), this.inradius, oldInradius);
    }

    public Operand getCircumradius() {
        return circumradius;
    }

    public void setCircumradius(Operand circumradius) {
        Operand oldCircumradius = this.circumradius;
        this.circumradius = circumradius;
        setValue(PolygonQuantity2.Circumradius.ordinal(), this.circumradius, oldCircumradius);
    }

    @Override
    public void setCurrentItem(Operand currentItem) {
        // Acts as the perimeter setter, since super.setCurrentItem replaces primaryInput; the old
        // perimeter has to be saved before that call.
        Operand oldPerimeter = primaryInput;
        super.setCurrentItem(currentItem);
        setValue(PolygonQuantity2.Perimeter.ordinal(), primaryInput, oldPerimeter);
    }

    /**
     * When the side is still null, it is derived first inside this perimeter calculation, so the
     * side's own begin/end pair nests within the perimeter's pair. The perimeter group gets the
     * general formula and the final value.
     */
    public void computePerimeterFromDiagonal() {
        if (diagonal != null) {
            int index = PolygonQuantity2.Perimeter.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.sideToPerimeter()));

            if (side == null)
                computeSideFromDiagonal();
            setupCellGroup(index, new int[]{PolygonQuantity2.Side.ordinal()});

            // Example: a side of 5 gives 5 × 4 = 20.
            primaryInput = Compound.product(side, new Fraction2(4));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Perimeter.ordinal(), primaryInput)));

            endCalculation(index);
        }
    }

    /**
     * Same flow as computePerimeterFromDiagonal but starting from area; for example, area 25 gives
     * side 25^(1/2) = 5 and then perimeter 20.
     */
    public void computePerimeterFromArea() {
        if (secondaryInput != null) {
            int index = PolygonQuantity2.Perimeter.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.sideToPerimeter()));

            if (side == null)
                computeSideFromArea();
            setupCellGroup(index, new int[]{PolygonQuantity2.Side.ordinal()});

            primaryInput = Compound.product(side, new Fraction2(4));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Perimeter.ordinal(), primaryInput)));

            endCalculation(index);
        }
    }

    /**
     * Unlike the two variants above, the side must already be known here, so there is no nested
     * side calculation and the substituted formula is added before the value.
     */
    public void computePerimeterFromSide() {
        if (side != null) {
            int index = PolygonQuantity2.Perimeter.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.sideToPerimeter()));

            setupCellGroup(index, new int[]{PolygonQuantity2.Side.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.sideToPerimeter(side)));

            primaryInput = Compound.product(side, new Fraction2(4));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Perimeter.ordinal(), primaryInput)));

            endCalculation(index);
        }
    }

    @Override
    public void removeItem(Operand secondaryInput) {
        Operand oldArea = this.secondaryInput;
        super.removeItem(secondaryInput);
        setValue(PolygonQuantity2.Area.ordinal(), this.secondaryInput, oldArea);
    }

    /**
     * The first token is the same area formula that getSections lists first among the basic
     * formulas. Example: side 3 gives 3^2 = 9.
     */
    public void computeAreaFromSide() {
        if (side != null) {
            int index = PolygonQuantity2.Area.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.getThirdButton()));

            setupCellGroup(index, new int[]{PolygonQuantity2.Side.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.sideToArea(side)));

            secondaryInput = Compound.raise(side, new Fraction(2));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Area.ordinal(), secondaryInput)));

            endCalculation(index);
        }
    }

    public void computeAreaFromDiagonal() {
        if (diagonal != null) {
            // Holds the Area ordinal, so every cell-group call in this method targets the area
            // cell.
            int perimeterIndex = PolygonQuantity2.Area.ordinal();

            beginCalculation(perimeterIndex);
            getCellGroup(perimeterIndex).appendToken(new Token(formulas.diagonalToArea()));

            setupCellGroup(perimeterIndex, new int[]{PolygonQuantity2.Diagonal.ordinal()});
            getCellGroup(perimeterIndex).appendToken(new Token(formulas.diagonalToArea(diagonal)));

            // area = diagonal^2 * 1/2
            Operand diagonalSquareFraction = Compound.product(Compound.raise(diagonal, new Fraction(2)), new Fraction2(new Fraction(1, 2)));
            // Example: diagonal 4 gives 4^2 × 1/2 = 16 × 1/2 = 8.
            secondaryInput = diagonalSquareFraction;
            getCellGroup(perimeterIndex).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Area.ordinal(), secondaryInput)));

            endCalculation(perimeterIndex);
        }
    }

    /**
     * Adds no tokens of its own and only fills in missing values through nested calculations.
     * Perimeter 12 gives side 12 × 1/4 = 3, then area 9. If the area is already non-null, only the
     * empty begin/end pair runs.
     */
    public void computeAreaFromPerimeter() {
        if (primaryInput != null) {
            int index = PolygonQuantity2.Area.ordinal();

            beginCalculation(index);

            if (side == null)
                computeSideFromPerimeter();
            if (secondaryInput == null)
                computeAreaFromSide();

            endCalculation(index);
        }
    }

    public Operand getSide() {
        return side;
    }

    public void setSide(Operand side) {
        Operand oldSide = this.side;
        this.side = side;
        setValue(PolygonQuantity2.Side.ordinal(), this.side, oldSide);
    }

    /**
     * Example: perimeter 20 gives 20 × 1/4 = 5.
     */
    public void computeSideFromPerimeter() {
        if (primaryInput != null) {
            int index = PolygonQuantity2.Side.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.perimeterToSide()));

            setupCellGroup(index, new int[]{PolygonQuantity2.Perimeter.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.perimeterToSide(primaryInput)));

            side = Compound.product(primaryInput, new Fraction2(new Fraction(1, 4)));
            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Side.ordinal(), side)));

            endCalculation(index);
        }
    }

    /**
     * Takes the square root as a power of 1/2; for example, area 16 gives 16^(1/2) = 4.
     */
    public void computeSideFromArea() {
        if (secondaryInput != null) {
            int index = PolygonQuantity2.Side.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.areaToSide()));

            setupCellGroup(index, new int[]{PolygonQuantity2.Area.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.areaToSide(secondaryInput)));

            side = Compound.raise(secondaryInput, new Fraction(1, 2));
            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Side.ordinal(), side)));

            endCalculation(index);
        }
    }

    public void computeSideFromDiagonal() {
        if (diagonal != null) {
            int index = PolygonQuantity2.Side.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.diagonalToSide()));

            setupCellGroup(index, new int[]{PolygonQuantity2.Diagonal.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.diagonalToSide(diagonal)));

            // side = diagonal * (1/2 * root of 2)
            Compound sideSquares = new Compound(new Fraction2(new Fraction(1, 2)), Compound.Operator.Multiplication);
            sideSquares.addTerm(MathUtils.squareTerm(2, 1));

            side = Compound.product(diagonal, sideSquares);
            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Side.ordinal(), side)));

            endCalculation(index);
        }
    }

    public Operand getDiagonal() {
        return diagonal;
    }

    public void setDiagonal(Operand diagonal) {
        Operand oldDiagonal = this.diagonal;
        this.diagonal = diagonal;
        setValue(PolygonQuantity2.Diagonal.ordinal(), this.diagonal, oldDiagonal);
    }

    /**
     * Fills in a missing side first and then the diagonal, each in its own nested calculation; if
     * the diagonal is already set, the second step is skipped.
     */
    public void computeDiagonalFromPerimeter() {
        if (primaryInput != null) {
            int index = PolygonQuantity2.Diagonal.ordinal();

            beginCalculation(index);

            if (side == null)
                computeSideFromPerimeter();
            if (diagonal == null)
                computeDiagonalFromSide();

            endCalculation(index);
        }
    }

    /**
     * Mirrors computeDiagonalFromPerimeter with the area as the starting value, so the side comes
     * from area^(1/2) before the diagonal is derived.
     */
    public void computeDiagonalFromArea() {
        if (secondaryInput != null) {
            int index = PolygonQuantity2.Diagonal.ordinal();

            beginCalculation(index);

            if (side == null)
                computeSideFromArea();
            if (diagonal == null)
                computeDiagonalFromSide();

            endCalculation(index);
        }
    }

    /**
     * Serves both radii: any index other than Inradius takes the diagonal as its source. Example:
     * side 6 gives inradius 3, and diagonal d gives circumradius d × 1/2.
     */
    public void computeInradius(PolygonQuantity2 index) {
        // The inradius is half the side, the circumradius half the diagonal
        PolygonQuantity2 source = (index == PolygonQuantity2.Inradius ? PolygonQuantity2.Side : PolygonQuantity2.Diagonal);

        Operand from = getOperand(source.ordinal());
        if (from != null) {
            int indexInt = index.ordinal();

            beginCalculation(indexInt);
            getCellGroup(indexInt).appendToken(new Token(formulas.getSideFormula(indexInt)));

            setupCellGroup(indexInt, new int[]{source.ordinal()});
            getCellGroup(indexInt).appendToken(new Token(formulas.getSideFormula(indexInt, from)));

            Operand to = Compound.product(from, new Fraction2(1, 2));
            getCellGroup(indexInt).appendToken(new Token(formulas.formatValue(indexInt, to)));

            // Stores the result through setOperand, which writes the field directly without
            // calling setValue, unlike the public setters.
            setOperand(indexInt, to);

            endCalculation(indexInt);
        }
    }

    /**
     * The reverse of computeInradius: Side takes the inradius as its source, and any other index
     * takes the circumradius. Example: inradius 3 gives side 6.
     */
    public void computeCircumradius(PolygonQuantity2 index) {
        // The side is twice the inradius, the diagonal twice the circumradius
        PolygonQuantity2 source = (index == PolygonQuantity2.Side ? PolygonQuantity2.Inradius : PolygonQuantity2.Circumradius);
        Operand from = getOperand(source.ordinal());
        if (from != null) {
            int indexInt = index.ordinal();

            beginCalculation(indexInt);
            getCellGroup(indexInt).appendToken(new Token(formulas.getRadiusFormula(indexInt)));

            setupCellGroup(indexInt, new int[]{source.ordinal()});
            getCellGroup(indexInt).appendToken(new Token(formulas.getRadiusFormula(indexInt, from)));

            Operand to = Compound.product(from, new Fraction2(2));
            getCellGroup(indexInt).appendToken(new Token(formulas.formatValue(indexInt, to)));

            setOperand(indexInt, to);

            endCalculation(indexInt);
        }
    }

    public void computeDiagonalFromSide() {
        if (side != null) {
            int index = PolygonQuantity2.Diagonal.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(formulas.sideToDiagonal()));

            setupCellGroup(index, new int[]{PolygonQuantity2.Side.ordinal()});
            getCellGroup(index).appendToken(new Token(formulas.sideToDiagonal(side)));

            // Multiplies by the same MathUtils.squareTerm(2, 1) factor that
            // computeSideFromDiagonal pairs with 1/2.
            diagonal = Compound.product(side, MathUtils.squareTerm(2, 1));

            getCellGroup(index).appendToken(new Token(formulas.formatValue(PolygonQuantity2.Diagonal.ordinal(), diagonal)));

            endCalculation(index);
        }
    }

    @Override
    public void refreshAll() {
        // The four local fields are cleared before the base reset runs, so no stale side or radius
        // survives into the next calculation.
        side = null;
        diagonal = null;
        inradius = null;
        circumradius = null;

        super.refreshAll();
    }

    @Override
    protected void recalculate() {
        // The branches are checked in the order side, diagonal, area, perimeter, inradius,
        // circumradius, and only the first input found is used; with both side and area given, the
        // side branch runs. Each target is marked pending before it is computed.
        recomputeInputs();

        if (inputIds.contains(PolygonQuantity2.Side.ordinal())) {
            addPending(PolygonQuantity2.Diagonal.ordinal());
            computeDiagonalFromSide();

            addPending(PolygonQuantity2.Area.ordinal());
            computeAreaFromSide();

            addPending(PolygonQuantity2.Perimeter.ordinal());
            computePerimeterFromSide();

            addPending(PolygonQuantity2.Inradius.ordinal());
            computeInradius(PolygonQuantity2.Inradius);

            addPending(PolygonQuantity2.Circumradius.ordinal());
            // computeInradius is passed Circumradius here, so the circumradius is half of the
            // diagonal computed at the top of this branch.
            computeInradius(PolygonQuantity2.Circumradius);
        } else if (inputIds.contains(PolygonQuantity2.Diagonal.ordinal())) {
            addPending(PolygonQuantity2.Side.ordinal());
            computeSideFromDiagonal();

            addPending(PolygonQuantity2.Area.ordinal());
            computeAreaFromDiagonal();

            addPending(PolygonQuantity2.Perimeter.ordinal());
            computePerimeterFromDiagonal();

            addPending(PolygonQuantity2.Inradius.ordinal());
            computeInradius(PolygonQuantity2.Inradius);

            addPending(PolygonQuantity2.Circumradius.ordinal());
            computeInradius(PolygonQuantity2.Circumradius);
        } else if (inputIds.contains(PolygonQuantity2.Area.ordinal())) {
            addPending(PolygonQuantity2.Diagonal.ordinal());
            // The diagonal step derives the side on the way, so the perimeter and both radii later
            // in this branch find the side already set.
            computeDiagonalFromArea();

            addPending(PolygonQuantity2.Side.ordinal());
            computeSideFromArea();

            addPending(PolygonQuantity2.Perimeter.ordinal());
            computePerimeterFromArea();

            addPending(PolygonQuantity2.Inradius.ordinal());
            computeInradius(PolygonQuantity2.Inradius);

            addPending(PolygonQuantity2.Circumradius.ordinal());
            computeInradius(PolygonQuantity2.Circumradius);
        } else if (inputIds.contains(PolygonQuantity2.Perimeter.ordinal())) {
            addPending(PolygonQuantity2.Side.ordinal());
            // The side is computed first so that the diagonal and area steps below skip their
            // nested side derivation.
            computeSideFromPerimeter();

            addPending(PolygonQuantity2.Diagonal.ordinal());
            computeDiagonalFromPerimeter();

            addPending(PolygonQuantity2.Area.ordinal());
            computeAreaFromPerimeter();

            addPending(PolygonQuantity2.Inradius.ordinal());
            computeInradius(PolygonQuantity2.Inradius);

            addPending(PolygonQuantity2.Circumradius.ordinal());
            computeInradius(PolygonQuantity2.Circumradius);
        } else if (inputIds.contains(PolygonQuantity2.Inradius.ordinal())) {
            addPending(PolygonQuantity2.Side.ordinal());
            // The side is rebuilt as twice the inradius first, because every later step in this
            // branch reads the side or the diagonal derived from it.
            computeCircumradius(PolygonQuantity2.Side);

            addPending(PolygonQuantity2.Diagonal.ordinal());
            computeDiagonalFromSide();

            addPending(PolygonQuantity2.Perimeter.ordinal());
            computePerimeterFromSide();

            addPending(PolygonQuantity2.Area.ordinal());
            computeAreaFromSide();

            addPending(PolygonQuantity2.Circumradius.ordinal());
            computeInradius(PolygonQuantity2.Circumradius);
        } else if (inputIds.contains(PolygonQuantity2.Circumradius.ordinal())) {
            addPending(PolygonQuantity2.Diagonal.ordinal());
            // Example: circumradius 2 gives diagonal 4, then side 4 × (1/2 × the squareTerm
            // factor), and the perimeter and area follow from that side.
            computeCircumradius(PolygonQuantity2.Diagonal);

            addPending(PolygonQuantity2.Side.ordinal());
            computeSideFromDiagonal();

            addPending(PolygonQuantity2.Perimeter.ordinal());
            computePerimeterFromSide();

            addPending(PolygonQuantity2.Area.ordinal());
            computeAreaFromSide();

            addPending(PolygonQuantity2.Inradius.ordinal());
            computeInradius(PolygonQuantity2.Inradius);
        }
    }

    @Override
    public ShapeType getFormula() {
        return ShapeType.Square;
    }

    /**
     * Writes the field directly with no change notification, unlike the setters. An idx outside
     * PolygonQuantity2's range throws ArrayIndexOutOfBoundsException from values()[idx].
     */
    @Override
    public void setOperand(int idx, Operand operand) {
        PolygonQuantity2 qty = PolygonQuantity2.values()[idx];
        switch (qty) {
            case Perimeter: this.primaryInput = operand; break;
            case Area: this.secondaryInput = operand; break;
            case Side: this.side = operand; break;
            case Diagonal: this.diagonal = operand; break;
            case Inradius: this.inradius = operand; break;
            case Circumradius: this.circumradius = operand; break;
        }
    }

    @Override
    public ValidationResult computeCell(int idx, Operand operand) {
        PolygonQuantity2 qty = PolygonQuantity2.values()[idx];

        // Validation runs only when isVariableFree accepts the operand; an error result returns
        // before anything is stored.
        if (isVariableFree(operand)) {
            rebuildInput(idx);
            ValidationResult validation = updateCell(idx, operand);
            if (validation.hasError()) return validation;
        }

        switch (qty) {
            // Each case goes through the setter rather than setOperand, so setValue receives the
            // old and new values.
            case Perimeter: this.setCurrentItem(operand); break;
            case Area: this.removeItem(operand); break;
            case Side: this.setSide(operand); break;
            case Diagonal: this.setDiagonal(operand); break;
            case Inradius: this.setInradius(operand); break;
            case Circumradius: this.setCircumradius(operand); break;
        }

        return null;
    }

    @Override
    protected ValidationResult evaluateCell(int idx, Operand operand) {
        // The result is keyed by the index and the cell's formula from the table. Positive values
        // keep the bounds exactly as the Bounds constructor made them.
        ValidationResult result = new ValidationResult(idx, table.getCellFormula(idx));

        Bounds bounds = new Bounds(operand.toDouble());

        // An overflowing value is reported as an error and returns at once, so checkBounds is
        // never reached for it.
        if (MathUtils.isOverflow(bounds.getValue())) {
            result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return result;
        }

        // Non-positive values get a lower bound of zero
        if (bounds.getValue() <= 0) {
            bounds.setLower(0);
            bounds.setLowerSet(true);
        }

        checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());

        return result;
    }

    @Override
    public Operand getOperand(int idx) {
        // Perimeter and area come from inherited accessors, and the other four quantities come
        // from this class's getters. The default branch returns null for any quantity not listed.
        PolygonQuantity2 qty = PolygonQuantity2.values()[idx];
        switch (qty) {
            case Perimeter: return getSelectedItem();
            case Area: return getFirstItem();
            case Side: return getSide();
            case Diagonal: return getDiagonal();
            case Inradius: return getInradius();
            case Circumradius: return getCircumradius();
            default: return null;
        }
    }

    @Override
    public void clearCells() {
        // Only quantities marked pending through addPending are nulled, so values the user entered
        // stay in place; this runs before the base class clears its own state.
        for (int idx : pendingIds) {
            PolygonQuantity2 qty = PolygonQuantity2.values()[idx];
            switch (qty) {
                case Perimeter: primaryInput = null; break;
                case Area: secondaryInput = null; break;
                case Side: side = null; break;
                case Diagonal: diagonal = null; break;
                case Inradius: inradius = null; break;
                case Circumradius: circumradius = null; break;
            }
        }

        super.clearCells();
    }

    @Override
    public String getName() {
        return Translator.translate("Kwadrat");
    }

    /**
     * Builds four groups in a fixed order: basic formulas, inscribed circle, circumscribed circle
     * and supplementary formulas. Each token comes from the same SquareFormulas2 call that the
     * compute methods use for their general formula line.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> result = new ArrayList<>();

        TokenGroup base = new TokenGroup();
        base.setName(Translator.translate("Wzory podstawowe"));
        base.addToken(new Token(formulas.getThirdButton()));
        base.addToken(new Token(formulas.sideToPerimeter()));
        base.addToken(new Token(formulas.sideToDiagonal()));
        result.add(base);

        TokenGroup inscribed = new TokenGroup();
        inscribed.setName(Translator.translate("Okrąg wpisany"));
        // This pair matches the general tokens that computeInradius(Inradius) and
        // computeCircumradius(Side) add to their cell groups.
        inscribed.addToken(new Token(formulas.getSideFormula(PolygonQuantity2.Inradius.ordinal())));
        inscribed.addToken(new Token(formulas.getRadiusFormula(PolygonQuantity2.Side.ordinal())));
        result.add(inscribed);

        TokenGroup circumscribed = new TokenGroup();
        circumscribed.setName(Translator.translate("Okrąg opisany"));
        circumscribed.addToken(new Token(formulas.getSideFormula(PolygonQuantity2.Circumradius.ordinal())));
        circumscribed.addToken(new Token(formulas.getRadiusFormula(PolygonQuantity2.Diagonal.ordinal())));
        result.add(circumscribed);

        TokenGroup extra = new TokenGroup();
        extra.setName(Translator.translate("Wzory uzupełniające"));
        extra.addToken(new Token(formulas.diagonalToArea()));
        extra.addToken(new Token(formulas.diagonalToSide()));
        extra.addToken(new Token(formulas.perimeterToSide()));
        extra.addToken(new Token(formulas.areaToSide()));
        result.add(extra);

        return result;
    }

    @Override
    public boolean hasHeaders() {
        return true;
    }
}
