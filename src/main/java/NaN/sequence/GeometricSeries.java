package NaN.sequence;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Geometric series calculator: inputs are InitialValue, Ratio and Sum,
 * related by S = a₁/(1-q), which converges only for |q| < 1.
 *
 * InitialValue and Sum must be different from 0.
 */

public class GeometricSeries extends Calculator {

    /**
     * Current cell values. Null marks an empty cell, and refreshAll and clearCells put null back.
     */
    private Operand initialValue;
    private Operand ratio;
    private Operand sum;
    private SeriesFormulas formulas;

    /**
     * standard constructor
     */
    public GeometricSeries() {
        // The default cell map comes from getFirstButton, and the labels come from getSecondButton
        // through the table-only constructor.
        this(SeriesFormulas.getFirstButton());
    }

    /**
     * constructor with user-defined mapping
     * @param table user-defined mapping
     */
    public GeometricSeries(CellMap table) {
        this(table, SeriesFormulas.getSecondButton());
    }

    /**
     * constructor
     * @param table user-defined mapping
     * @param labels label mapping
     */
    public GeometricSeries(CellMap table, LinkedHashMap<Integer, String> labels) {
        super();
        this.table = table;
        this.labels = labels;
        // The formula builder is created only after table and labels are assigned, because it
        // stores those references.
        this.formulas = new SeriesFormulas(this.table, this.labels);
    }

    /**
     * get default series title
     * @return series title
     */
    public static String defaultTitle() {
        return Translator.translate("Szereg geometryczny");
    }

    /**
     * get name of the calculator object
     * @return calculator name
     */
    @Override
    public String getName() {
        return defaultTitle();
    }

    /**
     * get series first value
     * @return series first value
     */
    public Operand getInitialValue() {
        return this.initialValue;
    }

    /**
     * set series first value
     * @param initialValue series first value
     */
    public void setInitialValue(Operand initialValue) {
        Operand old = this.initialValue;
        this.initialValue = initialValue;
        // Setters pass the cell id and the previous value to setValue. setOperand only stores the
        // value and does not call setValue.
        setValue(SeriesParameter.InitialValue.ordinal(), this.initialValue, old);
    }

    /**
     * get series ratio
     * @return series ratio
     */
    public Operand getRatio() {
        return this.ratio;
    }

    /**
     * set series ratio
     * @param ratio series ratio
     */
    public void setRatio(Operand ratio) {
        Operand old = this.ratio;
        this.ratio = ratio;
        setValue(SeriesParameter.Ratio.ordinal(), this.ratio, old);
    }

    /**
     * get series sum
     * @return series sum
     */
    public Operand getSum() {
        return this.sum;
    }

    /**
     * set series sum
     * @param sum series sum
     */
    public void setSum(Operand sum) {
        Operand old = this.sum;
        this.sum = sum;
        setValue(SeriesParameter.Sum.ordinal(), sum, old);
    }

    /**
     * clears all values
     */
    @Override
    public void refreshAll() {
        this.initialValue = null;
        this.ratio = null;
        this.sum = null;
        super.refreshAll();
    }

    /**
     * set value in certain table cell
     * @param id identifier of cell
     * @param data value
     */
    @Override
    public void setOperand(int id, Operand data) {
        // Any id outside 0..2 throws ArrayIndexOutOfBoundsException. Derivations and clearCells
        // use this path, so they store values without calling setValue.
        SeriesParameter index = SeriesParameter.values()[id];
        switch(index) {
            case InitialValue:
                this.initialValue = data;
                break;
            case Ratio:
                this.ratio = data;
                break;
            case Sum:
                this.sum = data;
                break;
            default:
                break;
        }
    }

    /**
     * set value in certain table cell
     * @param id identifier of cell
     * @param data value
     * @return validation result holder object on error, otherwise null
     */
    @Override
    public ValidationResult computeCell(int id, Operand data) {
        SeriesParameter index = SeriesParameter.values()[id];
        // rebuildInput runs before validation. On error nothing is stored and the result is
        // returned. A null return means the value was accepted.
        rebuildInput(id);
        ValidationResult vr = updateCell(id, data);
        if(vr.hasError()) {
            return vr;
        }
        switch(index) {
            case InitialValue:
                setInitialValue(data);
                break;
            case Ratio:
                setRatio(data);
                break;
            case Sum:
                setSum(data);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * validate cell value
     * @param id identifier of cell
     * @param data value
     * @return validation result holder object
     */
    @Override
    protected ValidationResult evaluateCell(int id, Operand data) {
        SeriesParameter index = SeriesParameter.values()[id];
        ValidationResult vr = new ValidationResult(id, this.table.getCellFormula(id));
        // A null value is a cleared cell and passes with no messages.
        if(data == null) {
            return vr;
        }
        Bounds bounds = new Bounds(data.toDouble());
        // An overflowing value is rejected before any range limit is computed.
        if(MathUtils.isOverflow(bounds.getValue())) {
            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return vr;
        }

        // limit the allowed range so that the ratio stays within (-1, 1)
        switch(index) {
            case InitialValue:
                // A zero a₁ would force S = 0 for every q, and deriveRatio divides by S. That is
                // why zero is refused for both a₁ and S.
                if(MathUtils.approxEqual(bounds.getValue(), 0.0)) {
                    vr.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                    break;
                }
                // |q| < 1 gives 1 - q in (0, 2), so a₁ = S(1 - q) lies strictly between 0 and 2S.
                // For example, S = 5 allows 0 < a₁ < 10, and S = -5 allows -10 < a₁ < 0. No limit
                // applies while S is empty.
                if(this.sum != null) {
                    double sumDouble = this.sum.toDouble();
                    if(sumDouble<0) {
                        // A limit is set only when the entered value already reaches or passes it.
                        // A value inside the range leaves the bounds unset for checkBounds.
                        if(MathUtils.greaterOrEqual(bounds.getValue(), 0.0) && MathUtils.greaterOrEqual(bounds.getUpper(), 0.0)) {
                            bounds.setUpper(0.0);
                            bounds.setUpperSet(true);
                        }
                        double bound = 2*sumDouble;
                        if(MathUtils.lessOrEqual(bounds.getValue(), bound) && MathUtils.lessOrEqual(bounds.getLower(), bound)) {
                            bounds.setLower(bound);
                            bounds.setLowerSet(true);
                        }
                    } else {
                        if(MathUtils.lessOrEqual(bounds.getValue(), 0.0) && MathUtils.lessOrEqual(bounds.getLower(), 0.0)) {
                            bounds.setLower(0.0);
                            bounds.setLowerSet(true);
                        }
                        double bound = 2*sumDouble;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), bound) && MathUtils.greaterOrEqual(bounds.getUpper(), bound)) {
                            bounds.setUpper(bound);
                            bounds.setUpperSet(true);
                        }
                    }
                }
                break;
            case Ratio:
                // Both ends are excluded: q = 1 sets the upper limit to 1, and q = -1 sets the
                // lower limit to -1.
                if(MathUtils.lessOrEqual(bounds.getValue(), -1.0) && MathUtils.lessOrEqual(bounds.getLower(), -1.0)) {
                    bounds.setLower(-1.0);
                    bounds.setLowerSet(true);
                }
                if(MathUtils.greaterOrEqual(bounds.getValue(), 1.0) && MathUtils.greaterOrEqual(bounds.getUpper(), 1.0)) {
                    bounds.setUpper(1.0);
                    bounds.setUpperSet(true);
                }
                break;
            case Sum:
                // The same zero rule as for a₁ applies here, since S is the divisor in
                // deriveRatio.
                if(MathUtils.approxEqual(bounds.getValue(), 0.0)) {
                    vr.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                    break;
                }
                // S = a₁/(1 - q) with 1 - q in (0, 2) gives S the sign of a₁ and |S| > |a₁|/2. For
                // example, a₁ = 4 requires S > 2, and a₁ = -4 requires S < -2.
                if(this.initialValue != null) {
                    double first = this.initialValue.toDouble();
                    if(first<0) {
                        if(MathUtils.greaterOrEqual(bounds.getValue(), 0.0) && MathUtils.greaterOrEqual(bounds.getUpper(), 0.0)) {
                            bounds.setUpper(0.0);
                            bounds.setUpperSet(true);
                        }
                        double bound = 0.5*first;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), bound) && MathUtils.greaterOrEqual(bounds.getUpper(), bound)) {
                            bounds.setUpper(bound);
                            bounds.setUpperSet(true);
                        }
                    } else {
                        if(MathUtils.lessOrEqual(bounds.getValue(), 0.0) && MathUtils.lessOrEqual(bounds.getLower(), 0.0)) {
                            bounds.setLower(0.0);
                            bounds.setLowerSet(true);
                        }
                        double bound = 0.5*first;
                        if(MathUtils.lessOrEqual(bounds.getValue(), bound) && MathUtils.lessOrEqual(bounds.getLower(), bound)) {
                            bounds.setLower(bound);
                            bounds.setLowerSet(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // checkBounds receives only the limits that the value reached or crossed.
        checkBounds(vr, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        return vr;
    }

    /**
     * clear calculator cells
     */
    @Override
    public void clearCells() {
        // Cells in pendingIds are the ones recalculate derived. They are emptied with setOperand,
        // which skips setValue, before the base class clears its own state.
        for(Integer id : this.pendingIds) {
            setOperand(id, null);
        }
        super.clearCells();
    }

    /**
     * get value of certain cell
     * @param id identifier of cell
     * @return value of certain cell
     */
    @Override
    public Operand getOperand(int id) {
        SeriesParameter index = SeriesParameter.values()[id];
        switch(index) {
            case InitialValue:
                return this.getInitialValue();
            case Ratio:
                return this.getRatio();
            case Sum:
                return this.getSum();
            default:
                // The switch covers all three constants, so this branch cannot be reached.
                return null;
        }
    }

    /**
     * recalculates chain of cells and fills output cells with formulas and values
     */
    @Override
    protected void recalculate() {
        // This is a fixed-point loop. A parameter is derived once the other two are in derivable,
        // and the loop stops after a pass that derives nothing. For example, inputs a₁ = 2 and q =
        // 1/2 derive S in the first pass, and the second pass finds nothing.
        recomputeInputs();
        boolean markers;
        // Clones keep additions to derivable out of inputIds and pendingIds.
        ArrayList<Integer> derivable = (ArrayList<Integer>)this.inputIds.clone();
        derivable.addAll((ArrayList<Integer>)this.pendingIds.clone());
        do {
            markers = false;
            if(canDerive(SeriesParameter.InitialValue, derivable)) {
                this.pendingIds.add(SeriesParameter.InitialValue.ordinal());
                markers = true;
            }
            if(canDerive(SeriesParameter.Ratio, derivable)) {
                this.pendingIds.add(SeriesParameter.Ratio.ordinal());
                markers = true;
            }
            if(canDerive(SeriesParameter.Sum, derivable)) {
                this.pendingIds.add(SeriesParameter.Sum.ordinal());
                markers = true;
            }
            // derivable grows only after all three checks, so every check in one pass sees the
            // same set. Re-adding pendingIds repeats ids, which contains ignores.
            derivable.addAll((ArrayList<Integer>)this.pendingIds.clone());
        } while(markers);
    }

    /**
     * check if certain value can be derived by calculator, and derive it if so
     * @param id series parameter
     * @param derivable array of IDs of cells that contain inputs
     * @return true if the value has been derived
     */
    private boolean canDerive(SeriesParameter id, ArrayList<Integer> derivable) {
        // A cell that is already an input or already derived is never recomputed. This guarantees
        // the loop ends. The method derives as a side effect, not only tests.
        if(derivable.contains(id.ordinal())) {
            return false;
        }
        switch(id) {
            case InitialValue:
                if(derivable.contains(SeriesParameter.Sum.ordinal()) && derivable.contains(SeriesParameter.Ratio.ordinal())) {
                    this.deriveInitialValue();
                    return true;
                }
                break;
            case Ratio:
                if(derivable.contains(SeriesParameter.Sum.ordinal()) && derivable.contains(SeriesParameter.InitialValue.ordinal())) {
                    this.deriveRatio();
                    return true;
                }
                break;
            case Sum:
                if(derivable.contains(SeriesParameter.InitialValue.ordinal()) && derivable.contains(SeriesParameter.Ratio.ordinal())) {
                    this.deriveSum();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * derives series sum
     *
     * a, R --> sum
     */
    public void deriveSum() {
        // When an operand is missing, the method returns before beginCalculation, so no cell group
        // is opened.
        if(this.initialValue == null || this.ratio == null) {
            return;
        }
        int index = SeriesParameter.Sum.ordinal();
        // The token order is: symbolic formula, dependencies, substituted formula, then the
        // formatted value. endCalculation closes the group.
        beginCalculation(index);
        getCellGroup(index).appendToken(new Token(this.formulas.getThirdButton()));
        setupCellGroup(index, new int[] {SeriesParameter.InitialValue.ordinal(), SeriesParameter.Ratio.ordinal()});
        getCellGroup(index).appendToken(new Token(this.formulas.buildSumFormula(this.initialValue, this.ratio)));
        // 1 - q is built as 1 + (-1)·q. For example, a₁ = 2 and q = 1/2 give 2 / (1/2) = 4.
        Compound valueSum = new Compound(this.initialValue.simplify(), Compound.Operator.Division);
        Operand minusOne = new Fraction2(-1L);
        Operand oneMinusQ = Compound.sum(new Fraction2(1L), Compound.product(minusOne, this.ratio));
        valueSum.addTerm(oneMinusQ);
        valueSum.normalize();
        setOperand(index, valueSum);
        getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, valueSum)));
        endCalculation(index);
    }

    /**
     * derives series first value
     *
     * S, R --> a
     */
    public void deriveInitialValue() {
        if(this.sum == null || this.ratio == null) {
            return;
        }
        int index = SeriesParameter.InitialValue.ordinal();
        beginCalculation(index);
        getCellGroup(index).appendToken(new Token(this.formulas.buildInitialFormula()));
        setupCellGroup(index, new int[] {SeriesParameter.Sum.ordinal(), SeriesParameter.Ratio.ordinal()});
        getCellGroup(index).appendToken(new Token(this.formulas.buildInitialFormula(this.sum, this.ratio)));
        Operand minusOne = new Fraction2(-1L);
        // a₁ = S(1 - q). For example, S = 4 and q = 1/2 give 4 · 1/2 = 2.
        Operand oneMinusQ = Compound.sum(new Fraction2(1L), Compound.product(minusOne, this.ratio));
        Operand initialValue = Compound.product(this.sum, oneMinusQ);
        setOperand(index, initialValue);
        getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, initialValue)));
        endCalculation(index);
    }

    /**
     * derives series ratio
     *
     * a, S --> R
     */
    public void deriveRatio() {
        if(this.sum == null || this.initialValue == null) {
            return;
        }
        int index = SeriesParameter.Ratio.ordinal();
        beginCalculation(index);
        getCellGroup(index).appendToken(new Token(this.formulas.buildRatioFormula()));
        setupCellGroup(index, new int[] {SeriesParameter.Sum.ordinal(), SeriesParameter.InitialValue.ordinal()});
        getCellGroup(index).appendToken(new Token(this.formulas.buildRatioFormula(this.sum, this.initialValue)));
        // q = (S - a₁)/S. For example, S = 4 and a₁ = 2 give 2/4 = 1/2. Validation keeps S
        // non-zero.
        Compound ratio = new Compound(Compound.sum(this.sum, Compound.product(new Fraction2(-1L), this.initialValue)), Compound.Operator.Division);
        ratio.addTerm(this.sum.simplify());
        ratio.normalize();
        setOperand(index, ratio);
        getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, ratio)));
        endCalculation(index);
    }

    /**
     * get sections of internal formulas
     * @return array containing sections
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> sections = new ArrayList<>();
        // One section holds the symbolic forms of all three formulas.
        TokenGroup wzory = new TokenGroup();
        wzory.setName(Translator.translate("Wzory"));
        wzory.addToken(new Token(this.formulas.getThirdButton(), 1));
        wzory.addToken(new Token(this.formulas.buildInitialFormula()));
        wzory.addToken(new Token(this.formulas.buildRatioFormula()));
        sections.add(wzory);
        return sections;
    }

}
