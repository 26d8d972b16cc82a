/*
 * Solves a geometric sequence: from whichever of the first term, ratio, sum, two indexed terms and
 * their indices are known, it derives the rest and the general term, and records a step-by-step
 * explanation for each derived cell. computeCell checks and stores one entered value, and
 * evaluateCell rejects candidates that contradict the known cells. recalculate repeatedly asks
 * canSolveStep which cell can be derived next, and canSolveStep dispatches to one solve method per
 * formula. Each solve method wraps its work in beginCalculation and endCalculation for its target
 * cell and appends formula tokens built by formulaBuilder to that cell's group. When the ratio
 * comes from an even root it has two values, ratio and secondSolution, and later solvers keep
 * matching alternate values and flags that getValues and getFormattedValues show as a
 * two-solutions symbol; clearCells and refreshAll reset that shared state.
 */
package NaN.sequence;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.ArithmeticFormulas;
import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Cells are addressed by GeometricProperty ordinals, and each cell handled here maps to one
 * Operand field through setOperand and getOperand. The table, the labels and the calculation
 * bookkeeping (inputIds, pendingIds, cell groups) come from Calculator.
 */
public class GeometricSequence extends Calculator {

    // nth value and its index
    private Operand nthValue, nthIndex;
    // mth value and its index
    private Operand mthValue, mthIndex;

    /**
     * First term a1, ratio q, and the sum of the first n terms, where n is the value held in
     * nthIndex; solveSum, solveInitialValue and solveNthIndex all read the term count from that
     * field.
     */
    private Operand initialValue, ratio, sum;
    // alternative values when the ratio has two solutions
    private Operand secondSolution, altInitialValue;
    /**
     * Results computed with secondSolution in place of ratio: the sum and the two term values.
     * getValues shows one of them only while its matching flag below is also set.
     */
    private Operand sumAltSolution, nthValueAlt, mthValueAlt;
    /**
     * Operand slot of the general formula cell. The solvers here do not fill it; the displayed
     * formula is kept in formulaText and altFormulaText.
     */
    private Operand generalFormula;

    /**
     * Display text of the general term for ratio and for secondSolution. getValues shows
     * formulaText, or the two-solutions symbol once altFormulaText is non-null.
     */
    private String[] formulaText, altFormulaText;
    /**
     * Explanation tokens recorded by solveInitialFromIndex for a1 under ratio and under
     * secondSolution. solveSum and solveGeneralFormula replay them so that each two-answer branch
     * shows how its first term was found. Both lists stay null until that method first runs, so
     * every use checks for null.
     */
    private ArrayList<Token> firstSteps, secondSteps;

    /**
     * ratioTwoSolutions is set by the ratio solvers when an even root yields ±q. The other flags
     * mark that the matching alternate value (sumAltSolution, altInitialValue, nthValueAlt,
     * mthValueAlt) is live and should replace the single value in the display.
     */
    private boolean ratioTwoSolutions, sumTwoSolutions;
    private boolean initialAltActive, nthValueAltFlag, mthValueAltFlag;

    /**
     * Builds every formula, substitution and formatted value as string arrays; it is bound to the
     * same table and labels as this calculator.
     */
    private SequenceFormulas2 formulaBuilder;

    /**
     * Shown in a cell in place of a value when that cell has two valid results.
     */
    private Symbol twoSolutionsText;

    /**
     * Delegates with the CellMap returned by SequenceFormulas2.getFirstButton(); the next
     * constructor then adds the label map from getSecondButton().
     */
    public GeometricSequence() {
        this(SequenceFormulas2.getFirstButton());
    }

    public GeometricSequence(CellMap parentTable) {
        this(parentTable, SequenceFormulas2.getSecondButton());
    }

    /**
     * Stores the given table and label map by reference, so the formula builder and this
     * calculator work on the same cells.
     */
    public GeometricSequence(CellMap parentTable, LinkedHashMap<Integer, String> parentLabels) {
        super();

        table = parentTable;
        labels = parentLabels;
        // Must follow the two assignments above, because the builder is created from table and
        // labels.
        formulaBuilder = new SequenceFormulas2(table, labels);

        // select the general formula cell
        setCellSelected(GeometricProperty.GeneralFormula.ordinal(), true);

        // The id "2s" and a translated caption form the placeholder that getValues and
        // getFormattedValues return for cells with two results.
        twoSolutionsText = new Symbol("2s", new String[] {Translator.translate("Dwa rozwiązania")});
    }

    /**
     * Static, so callers can get the sequence type name without an instance; getName returns the
     * same string.
     */
    public static String sequenceTypeName() {
        return Translator.translate("Ciąg geometryczny");
    }

    @Override
    public String getName() {
        return sequenceTypeName();
    }

    public Operand getInitialValue() {
        return initialValue;
    }

    /**
     * Each setter passes the previous value to setValue together with the new one; setOperand only
     * writes the field.
     */
    public void setInitialValue(Operand value) {
        Operand old = initialValue;
        initialValue = value;
        setValue(GeometricProperty.InitialValue.ordinal(), initialValue, old);
    }

    public Operand getRatio() {
        return ratio;
    }

    public void setRatio(Operand value) {
        Operand old = ratio;
        ratio = value;
        setValue(GeometricProperty.Ratio.ordinal(), ratio, old);
    }

    public Operand getSum() {
        return sum;
    }

    public void setSum(Operand value) {
        Operand old = sum;
        sum = value;
        setValue(GeometricProperty.Sum.ordinal(), sum, old);
    }

    public Operand getNthValue() {
        return nthValue;
    }

    public void setNthValue(Operand value) {
        Operand old = nthValue;
        nthValue = value;
        setValue(GeometricProperty.NthValue.ordinal(), nthValue, old);

    }

    public Operand getNthIndex() {
        return nthIndex;
    }

    public void setNthIndex(Operand value) {
        Operand old = nthIndex;
        nthIndex = value;
        setValue(GeometricProperty.NthIndex.ordinal(), nthIndex, old);
    }

    public Operand getMthValue() {
        return mthValue;
    }

    public void setMthValue(Operand value) {
        Operand old = mthValue;
        mthValue = value;
        setValue(GeometricProperty.MthValue.ordinal(), mthValue, old);
    }

    public Operand getMthIndex() {
        return mthIndex;
    }

    public void setMthIndex(Operand value) {
        Operand old = mthIndex;
        mthIndex = value;
        setValue(GeometricProperty.MthIndex.ordinal(), mthIndex, old);
    }

    public Operand getGeneralFormula() {
        return generalFormula;
    }

    public void setGeneralFormula(Operand value) {
        Operand old = generalFormula;
        generalFormula = value;
        setValue(GeometricProperty.GeneralFormula.ordinal(), generalFormula, old);
    }

    /**
     * Resets everything, entered values included, unlike clearCells, which nulls only the cells
     * listed in pendingIds. The step lists are emptied rather than dropped, and the base class
     * reset runs last.
     */
    @Override
    public void refreshAll() {
        initialValue = null;
        altInitialValue = null;
        ratio = null;
        secondSolution = null;
        sum = null;
        sumAltSolution = null;
        nthIndex = null;
        nthValue = null;
        nthValueAlt = null;
        mthIndex = null;
        mthValue = null;
        mthValueAlt = null;
        generalFormula = null;

        formulaText = null;
        altFormulaText = null;

        ratioTwoSolutions = false;
        sumTwoSolutions = false;
        initialAltActive = false;
        nthValueAltFlag = false;
        mthValueAltFlag = false;

        // The lists exist only after solveInitialFromIndex has run, hence the null checks.
        if (firstSteps != null)
            firstSteps.clear();
        if (secondSteps != null)
            secondSteps.clear();

        super.refreshAll();
    }

    /**
     * Raw write into one field with no validation and no setValue call; solvers and clearCells use
     * it, while the public setters add the setValue notification. A cell without a case here is
     * ignored.
     */
    @Override
    public void setOperand(int cell, Operand value) {
        // An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        GeometricProperty field = GeometricProperty.values()[cell];
        switch (field) {
            case InitialValue: initialValue = value;
                break;
            case Ratio: ratio = value;
                break;
            case Sum: sum = value;
                break;
            case NthValue: nthValue = value;
                break;
            case NthIndex: nthIndex = value;
                break;
            case MthValue: mthValue = value;
                break;
            case MthIndex: mthIndex = value;
                break;
            case GeneralFormula: generalFormula = value;
                break;
        }
    }

    /**
     * Validates and stores one entered value. rebuildInput and updateCell run first, clearCells
     * then discards all derived cells, and only if the result carries no error does the matching
     * setter store the value. The ValidationResult is returned on failure and null on success.
     */
    @Override
    public ValidationResult computeCell(int cell, Operand value) {
        GeometricProperty field = GeometricProperty.values()[cell];

        rebuildInput(cell);
        ValidationResult vr = updateCell(cell, value);
        // Runs before the error check, so derived cells are dropped whether or not the value is
        // accepted.
        clearCells();

        if (vr.hasError())
            return  vr;

        switch (field) {
            case InitialValue: setInitialValue(value);
                break;
            case Ratio: setRatio(value);
                break;
            case Sum: setSum(value);
                break;
            case NthValue: setNthValue(value);
                break;
            case NthIndex: setNthIndex(value);
                break;
            case MthValue: setMthValue(value);
                break;
            case MthIndex: setMthIndex(value);
                break;
            case GeneralFormula: setGeneralFormula(value);
                break;
        }

        // null rather than an empty result signals success to the caller.
        return null;
    }

    /**
     * Checks a candidate value for one cell against the cells already known. It relies on a(n) =
     * a1 * q^(n-1) and on every index being a whole number of at least 2. Hard errors become
     * messages in vr. Sign and range limits are collected in bounds and passed to checkBounds at
     * the end. Each later check is skipped once an error is present, so only the first failing
     * rule is reported.
     */
    @Override
    protected ValidationResult evaluateCell(int cell, Operand value) {
        GeometricProperty field = GeometricProperty.values()[cell];
        // The result carries the cell and its formula text so that messages can be tied to that
        // cell.
        ValidationResult vr = new ValidationResult(cell, table.getCellFormula(cell));

        // An empty cell is not checked; the empty result means no error.
        if (value == null)
            return vr;
        // bounds starts at the candidate value; the checks below may tighten its lower and upper
        // limits before checkBounds applies them at the end.
        Bounds bounds = new Bounds(value.toDouble());
        double m;

        // A value that MathUtils.isOverflow flags is rejected before any formula uses it.
        if (MathUtils.isOverflow(bounds.getValue())) {
            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return vr;
        }

        switch (field) {
            case InitialValue:
                // Since a(n) = a1 * q^(n-1), a zero first term forces every later term to 0, so a
                // zero candidate conflicts with a known non-zero term.
                if (nthValue != null) {
                    if (!MathUtils.approxEqual(nthValue.toDouble(), 0) && MathUtils.approxEqual(bounds.getValue(), 0))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!vr.hasError() && mthValue != null) {
                    if (!MathUtils.approxEqual(mthValue.toDouble(), 0) && MathUtils.approxEqual(bounds.getValue(), 0))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                // With q and a(n) known and non-zero, the candidate a1 fixes the index n; the
                // branch below checks that such an index exists and has the right sign pattern.
                if (!vr.hasError() && ratio != null && nthValue != null &&
                        !MathUtils.approxEqual(ratio.toDouble(), 0) && !MathUtils.approxEqual(nthValue.toDouble(), 0)) {

                    double q = ratio.toDouble(), n = nthValue.toDouble();
                    // For q = -1 the terms alternate a1, -a1, a1, ..., so a1 must equal a(n) or
                    // -a(n).
                    if (MathUtils.approxEqual(q, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), n) &&
                            !MathUtils.approxEqual(bounds.getValue(), -n))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // Index implied by the candidate: n = log|a(n)/a1| / log|q| + 1. Example:
                        // a(n) = 24, q = 2, candidate a1 = 3 gives log 8 / log 2 + 1 = 4. The 1.9
                        // threshold lets n = 2 pass despite rounding error; anything lower or
                        // fractional is rejected, and otherwise the signs are checked with
                        // exponent n - 1.
                        m = Math.log10(Math.abs(n / bounds.getValue())) / Math.log10(Math.abs(q)) + 1.0;
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            checkSignsWithParity(q, n, m - 1, bounds, vr);
                    }
                }
                // With an index known, an even exponent n - 1 means a1 and a(n) share a sign;
                // checkSignsEven turns a mismatch into a bound at 0.
                if (!vr.hasError() && nthValue != null && nthIndex != null)
                    checkSignsEven(nthValue.toDouble(), nthIndex.toDouble() - 1, bounds, vr);
                if (!vr.hasError() && mthValue != null && mthIndex != null)
                    checkSignsEven(mthValue.toDouble(), mthIndex.toDouble() - 1, bounds, vr);

                // Same index and sign test as for a(n), now against the mth term.
                if (!vr.hasError() && ratio != null && mthValue != null &&
                    !MathUtils.approxEqual(ratio.toDouble(), 0) && !MathUtils.approxEqual(mthValue.toDouble(), 0)) {

                    double q = ratio.toDouble(), n = mthValue.toDouble();
                    if (MathUtils.approxEqual(q, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), n) &&
                                !MathUtils.approxEqual(bounds.getValue(), -n))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        m = Math.log10(Math.abs(n / bounds.getValue())) / Math.log10(Math.abs(q)) + 1.0;
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            checkSignsWithParity(q, n, m - 1, bounds, vr);
                    }
                }

                // bounds and term count implied by the sum and the ratio
                if (!vr.hasError() && ratio != null && sum != null) {
                    double q = ratio.toDouble(), s = sum.toDouble();

                    // s1 = s / (1 + q) is the first term when the sum has exactly two terms. For q
                    // > 0 all terms share a1's sign and the sum only grows in magnitude with more
                    // terms, so a1 lies between 0 and s1. Example: s = -12, q = 2 gives s1 = -4,
                    // limiting a1 to [-4, 0].
                    double s1 =  s / (q + 1.0), m2;
                    if (q > 0) {
                        if (s < 0) {
                            // A limit is moved only when both the candidate and the current limit
                            // lie outside it; these sum-derived limits are passed with the flag
                            // false, while the sign helpers below pass true.
                            if (!MathUtils.greaterOrEqual(bounds.getValue(), s1) &&
                                !MathUtils.greaterOrEqual(bounds.getLower(), s1)) {
                                bounds.setLower(s1);
                                bounds.setLowerSet(false);
                            }
                            if (!MathUtils.lessOrEqual(bounds.getValue(), 0) &&
                                !MathUtils.lessOrEqual(bounds.getUpper(), 0)) {
                                bounds.setUpper(0);
                                bounds.setUpperSet(false);
                            }
                        }
                        else if (s > 0) {
                            if (!MathUtils.greaterOrEqual(bounds.getValue(), 0) &&
                                !MathUtils.greaterOrEqual(bounds.getLower(), 0)) {
                                bounds.setLower(0);
                                bounds.setLowerSet(false);
                            }
                            if (!MathUtils.lessOrEqual(bounds.getValue(), s1) &&
                                !MathUtils.lessOrEqual(bounds.getUpper(), s1)) {
                                bounds.setUpper(s1);
                                bounds.setUpperSet(false);
                            }
                        }
                    }

                    // Term count implied by s = a1 * (q^n - 1) / (q - 1), solved as q^n = s(q -
                    // 1)/a1 + 1. Example: s = 45, q = 2, a1 = 3 gives 16, so n = 4. A count that
                    // is not whole or below 2 is rejected, as is one equal to the known mth index.
                    m2 = Math.log10(Math.abs(s * (q - 1.0) / bounds.getValue() + 1.0)) / Math.log10(Math.abs(q));
                    if (m2 < 1.9 || !MathUtils.isInteger(m2))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    else {
                        if (mthIndex != null && MathUtils.approxEqual(mthIndex.toDouble(), m2))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                }

                // Two terms of equal magnitude at different indices force |q| = 1, so every term,
                // a1 included, must have that same magnitude.
                if (!vr.hasError() && mthValue != null && nthValue != null &&
                    (MathUtils.approxEqual(mthValue.toDouble(), -nthValue.toDouble()) ||
                    MathUtils.approxEqual(mthValue.toDouble(), nthValue.toDouble())))
                    if (!MathUtils.approxEqual(Math.abs(bounds.getValue()), Math.abs(mthValue.toDouble())))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                break;

            case Ratio:
                if (nthValue != null) {
                    // A zero ratio makes every term after a1 zero, so it conflicts with a known
                    // non-zero term.
                    if (!MathUtils.approxEqual(nthValue.toDouble(), 0) && MathUtils.approxEqual(bounds.getValue(), 0))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!vr.hasError() && mthValue != null) {
                    if (!MathUtils.approxEqual(mthValue.toDouble(), 0) && MathUtils.approxEqual(bounds.getValue(), 0))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                if (!vr.hasError() && initialValue != null && nthValue != null &&
                        !MathUtils.approxEqual(initialValue.toDouble(), 0) && !MathUtils.approxEqual(nthValue.toDouble(), 0)) {

                    double r = initialValue.toDouble(), n = nthValue.toDouble();
                    // a(n) = a1 requires q^(n-1) = 1, which for a real q leaves only 1 or -1.
                    if (MathUtils.approxEqual(n, r)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), 1) &&
                        !MathUtils.approxEqual(bounds.getValue(), -1))
                                vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // Index implied by the candidate ratio, n = log|a(n)/a1| / log|q| + 1.
                        // Example: a1 = 3, a(n) = 48, q = 2 gives log 16 / log 2 + 1 = 5, which
                        // passes, and checkSignsRatio then works with exponent 4.
                        m = Math.log10(Math.abs(n / r)) / Math.log10(Math.abs(bounds.getValue())) + 1.0;
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            checkSignsRatio(r, n, m - 1, bounds, vr);
                    }
                }
                if (!vr.hasError() && initialValue != null && mthValue != null && !MathUtils.approxEqual(initialValue.toDouble(), 0)
                        && !MathUtils.approxEqual(mthValue.toDouble(), 0)) {

                    double r = initialValue.toDouble(), n = mthValue.toDouble();
                    if (MathUtils.approxEqual(n, r)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), 1) &&
                                !MathUtils.approxEqual(bounds.getValue(), -1))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        m = Math.log10(Math.abs(n / r)) / Math.log10(Math.abs(bounds.getValue())) + 1.0;
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            checkSignsRatio(r, n, m - 1, bounds, vr);
                    }
                }
                if (!vr.hasError() && nthValue != null && mthValue != null && !MathUtils.approxEqual(mthValue.toDouble(), 0)
                        && !MathUtils.approxEqual(nthValue.toDouble(), 0)) {

                    // With two known terms the ratio fixes only their index distance, which may
                    // run in either direction.
                    double n = nthValue.toDouble(), m1 = mthValue.toDouble();
                    if (MathUtils.approxEqual(m1, n)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), 1) &&
                                !MathUtils.approxEqual(bounds.getValue(), -1))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // m is the distance when a(n) is the later term and m2 when a(m) is; at
                        // least one must be a whole number of at least 1, with 0.9 allowing for
                        // rounding. Example: a(n) = 48, a(m) = 6, q = 2 gives m = 3 and m2 = -3,
                        // so checkSignsRatio receives a(m), a(n) and 3.
                        m = Math.log10(Math.abs(n / m1)) / Math.log10(Math.abs(bounds.getValue()));
                        double m2 = Math.log10(Math.abs(m1 / n)) / Math.log10(Math.abs(bounds.getValue()));
                        if ((m < 0.9 || !MathUtils.isInteger(m)) && (m2 < 0.9 || !MathUtils.isInteger(m2)))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                        if (MathUtils.greaterOrEqual(m, 1) && MathUtils.isInteger(m))
                            checkSignsRatio(m1, n, m, bounds, vr);
                        else
                            checkSignsRatio(n, m1, m2, bounds, vr);
                    }
                }
                if (!vr.hasError() && sum != null && initialValue != null) {
                    double s = sum.toDouble(), r = initialValue.toDouble();
                    // For q = -1 the partial sums alternate between a1 and 0, so any other sum
                    // makes that ratio impossible.
                    if (MathUtils.approxEqual(bounds.getValue(), -1) && !MathUtils.approxEqual(s, 0) &&
                            !MathUtils.approxEqual(s, r)) {
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // Term count implied by the candidate ratio, checked as in the first-term
                        // case: whole, at least 2, and different from the mth index.
                        m = Math.log10(Math.abs(s * (bounds.getValue() - 1.0) / r + 1.0)) / Math.log10(Math.abs(bounds.getValue()));
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else {
                            if (mthIndex != null && MathUtils.approxEqual(mthIndex.toDouble(), m))
                                vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                }
                break;

            case Sum:
                if (initialValue != null && ratio != null) {
                    // m holds the ratio here and is reused for the term count further down.
                    m = ratio.toDouble();
                    double r = initialValue.toDouble();
                    // s1 = a1 + a1*q is the sum of the two shortest allowed terms. For q > 0 every
                    // term has a1's sign, so the sum is at least s1 when a1 > 0 and at most s1
                    // when a1 < 0. Example: a1 = 3, q = 2 gives s1 = 9 as a lower limit.
                    double s1 = r * m + r;
                    if (m > 0 && r > 0 && !MathUtils.greaterOrEqual(bounds.getValue(), s1) &&
                        !MathUtils.greaterOrEqual(bounds.getLower(), s1)) {
                        bounds.setLower(s1);
                        bounds.setLowerSet(false);
                    }
                    else if (m > 0 && r < 0 && !MathUtils.lessOrEqual(bounds.getValue(), s1) &&
                        !MathUtils.lessOrEqual(bounds.getUpper(), s1)) {
                        bounds.setUpper(s1);
                        bounds.setUpperSet(false);
                    }
                    else if (MathUtils.approxEqual(m, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), r) &&
                                !MathUtils.approxEqual(bounds.getValue(), 0))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // Otherwise the term count n = log|s(q - 1)/a1 + 1| / log|q| must be
                        // whole, at least 2, and different from the mth index.
                        m = Math.log10(Math.abs(bounds.getValue() * (m - 1.0) / r + 1.0)) / Math.log10(Math.abs(m));
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else {
                            if (mthIndex != null && MathUtils.approxEqual(mthIndex.toDouble(), m))
                                vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                }
                if (!vr.hasError() && nthValue != null && ratio != null) {
                    m = ratio.toDouble();
                    double r = nthValue.toDouble();
                    // s1 = a(n)/q + a(n) is the sum of the last two terms ending at a(n), which
                    // bounds the sum when q > 0 and all terms share a sign. Example: a(n) = 12, q
                    // = 2 gives s1 = 18.
                    double s1 = r / m + r;
                    if (m > 0 && r > 0 && !MathUtils.greaterOrEqual(bounds.getValue(), s1) &&
                            !MathUtils.greaterOrEqual(bounds.getLower(), s1)) {
                        bounds.setLower(s1);
                        bounds.setLowerSet(false);
                    }
                    else if (m > 0 && r < 0 && !MathUtils.lessOrEqual(bounds.getValue(), s1) &&
                            !MathUtils.lessOrEqual(bounds.getUpper(), s1)) {
                        bounds.setUpper(s1);
                        bounds.setUpperSet(false);
                    }
                    else if (MathUtils.approxEqual(m, -1) &&
                            (!MathUtils.approxEqual(bounds.getValue(), r) &&
                            !MathUtils.approxEqual(bounds.getValue(), 0)))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                }
                // Same two-term bound and q = -1 rule, computed from the mth term.
                if (!vr.hasError() && mthValue != null && ratio != null) {
                    m = ratio.toDouble();
                    double r = mthValue.toDouble();
                    double s1 = r / m + r;
                    if (m > 0 && r > 0 && !MathUtils.greaterOrEqual(bounds.getValue(), s1) &&
                            !MathUtils.greaterOrEqual(bounds.getLower(), s1)) {
                        bounds.setLower(s1);
                        bounds.setLowerSet(false);
                    }
                    else if (m > 0 && r < 0 && !MathUtils.lessOrEqual(bounds.getValue(), s1) &&
                            !MathUtils.lessOrEqual(bounds.getUpper(), s1)) {
                        bounds.setUpper(s1);
                        bounds.setUpperSet(false);
                    }
                    else if (MathUtils.approxEqual(m, -1) &&
                            (!MathUtils.approxEqual(bounds.getValue(), r) &&
                            !MathUtils.approxEqual(bounds.getValue(), 0)))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                }
                break;

            case NthValue:
                if (mthValue != null) {
                    // A zero candidate a(n) is refused when a(m) is non-zero.
                    if (!MathUtils.approxEqual(mthValue.toDouble(), 0) && MathUtils.approxEqual(bounds.getValue(), 0))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
                }
                // With a1 and n known, an even exponent n - 1 means a(n) must share a1's sign.
                if (!vr.hasError() && initialValue != null && nthIndex != null) {
                    m = nthIndex.toDouble();
                    checkSignsEven(initialValue.toDouble(), m - 1, bounds, vr);
                }
                // The index distance |m - n| plays the same role between a(m) and the candidate
                // a(n).
                if (!vr.hasError() && mthValue != null && mthIndex != null && nthIndex != null) {
                    m = nthIndex.toDouble();
                    checkSignsEven(mthValue.toDouble(), Math.abs(mthIndex.toDouble() - m), bounds, vr);
                }
                if (!vr.hasError() && ratio != null && mthValue != null && !MathUtils.approxEqual(ratio.toDouble(), 0) &&
                        !MathUtils.approxEqual(mthValue.toDouble(), 0)) {

                    double q = ratio.toDouble();
                    double r = mthValue.toDouble();
                    if (MathUtils.approxEqual(q, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), r) &&
                                !MathUtils.approxEqual(bounds.getValue(), -r))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // m and m2 are the two signed distance candidates between a(m) and the
                        // candidate. Example: a(m) = 6, candidate 48, q = 2 gives m = -3 and m2 =
                        // 3, so the signs are checked with distance 3.
                        m = Math.log10(Math.abs(r / bounds.getValue())) / Math.log10(Math.abs(q));
                        double m2 = Math.log10(Math.abs(bounds.getValue() / r)) / Math.log10(Math.abs(q));
                        if ((m < 0.9 || !MathUtils.isInteger(m)) && (m2 < 0.9 || !MathUtils.isInteger(m2)))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                        if (MathUtils.greaterOrEqual(m, 1) && MathUtils.isInteger(m))
                            checkSignsWithParity(q, r, m, bounds, vr);
                        else
                            checkSignsWithParity(q, r, m2, bounds, vr);
                    }
                }
                if (!vr.hasError() && ratio != null && initialValue != null && !MathUtils.approxEqual(ratio.toDouble(), 0) &&
                        !MathUtils.approxEqual(initialValue.toDouble(), 0)) {

                    double q = ratio.toDouble();
                    double r = initialValue.toDouble();
                    if (MathUtils.approxEqual(q, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), r) &&
                                !MathUtils.approxEqual(bounds.getValue(), -r))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // The candidate must be reachable from a1 at an index n = log|a(n)/a1| /
                        // log|q| + 1 of at least 2. Example: a1 = 3, q = 2, candidate 24 gives n =
                        // 4.
                        m = Math.log10(Math.abs(bounds.getValue() / r)) / Math.log10(Math.abs(q)) + 1;
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            checkSignsWithParity(q, r, m - 1, bounds, vr);
                    }
                }
                // If |a(m)| = |a1| then |q| = 1, so the candidate must have that magnitude too.
                if (!vr.hasError() && mthValue != null && initialValue != null && (MathUtils.approxEqual(mthValue.toDouble(),
                        -initialValue.toDouble()) || MathUtils.approxEqual(mthValue.toDouble(), initialValue.toDouble())))
                    if (!MathUtils.approxEqual(Math.abs(bounds.getValue()), Math.abs(mthValue.toDouble())))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                break;

            case NthIndex:
                // An index must be a whole number of at least 2; smaller or fractional values get
                // the message with limit 1.
                if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue()))
                    vr.addMessage(new Message(Message.Severity.Error,
                        String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 1)));

                // The two indices must differ, since equal ones would name the same term twice.
                if (!vr.hasError() && mthIndex != null) {
                    double n = mthIndex.toDouble();
                    if (MathUtils.approxEqual(bounds.getValue(), n))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną różną od %s"), Math.round(n))));

                    else if (mthValue != null && mthIndex != null && nthValue != null) {

                        // a is the signed distance n - m; checkRootParity receives the term with
                        // the smaller index first.
                        double a = bounds.getValue() - n;
                        // parity of the index distance between the nth and the mth term
                        if (a < 0)
                            checkRootParity(nthValue.toDouble(), mthValue.toDouble(), Math.abs(a), bounds, vr);
                        else
                            checkRootParity(mthValue.toDouble(), nthValue.toDouble(), a, bounds, vr);
                    }
                }

                // check initial & nth value parity
                if (!vr.hasError() && initialValue != null && nthValue != null) {
                    // The exponent between a1 and a(n) is n - 1, so its parity must agree with the
                    // signs of the two terms and, for q = -1, with whether they are equal.
                    m = bounds.getValue() - 1;
                    checkRootParity(initialValue.toDouble(), nthValue.toDouble(), m, bounds, vr);
                }

                if (!vr.hasError() && nthValue != null && mthValue != null && ratio != null) {
                    double q = ratio.toDouble(), k1 = mthValue.toDouble(), k = nthValue.toDouble();

                    // with q = -1 only the parity of the index distance is checked
                    if (mthIndex != null && MathUtils.approxEqual(q, -1)) {
                        m = bounds.getValue() - mthIndex.toDouble();

                        if (m < 0)
                            checkRootParity(k, k1, m, bounds, vr);
                        else
                            checkRootParity(k1, k, m, bounds, vr);
                    }
                    else {
                        // m = log|a(n)/a(m)| / log|q| is the distance n - m. Since the mth index
                        // is at least 2, the candidate must exceed m + 1. Example: a(n) = 48, a(m)
                        // = 6, q = 2 gives m = 3, so n must be greater than 4.
                        m = Math.log10(Math.abs(k / k1)) / Math.log10(Math.abs(q));
                        if (m > 0.9 && MathUtils.isInteger(m) && MathUtils.lessOrEqual(bounds.getValue(), m + 1))
                            vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), Math.round(m) + 1)));
                    }
                }

                // with q = -1 the sum decides whether n is odd or even
                if (!vr.hasError() && initialValue != null && sum != null && ratio != null &&
                        MathUtils.approxEqual(ratio.toDouble(), -1)) {
                    double s = sum.toDouble();
                    // Example: a1 = 5 with s = 0 requires an even n, while s = 5 requires an odd
                    // n.
                    boolean evenIndex = bounds.getValue() % 2 == 0;

                    if (evenIndex) {
                        if (!MathUtils.approxEqual(s, 0))
                            vr.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate(evenIndex ? "Wartość musi być liczbą nieparzystą" : "Wartość musi być liczbą parzystą")));
                    }
                    else
                        if (!MathUtils.approxEqual(s, initialValue.toDouble()))
                            vr.addMessage(new Message(Message.Severity.Error,
                                    Translator.translate(evenIndex ? "Wartość musi być liczbą nieparzystą" : "Wartość musi być liczbą parzystą")));
                }
                break;

            case MthValue:
                // Mirror of the a(n) checks with the roles of the two terms swapped.
                if (nthValue != null && !MathUtils.approxEqual(nthValue.toDouble(), 0) && MathUtils.approxEqual(bounds.getValue(), 0))
                    vr.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być różna od %s"), 0)));

                if (!vr.hasError() && initialValue != null && mthIndex != null) {
                    double n = mthIndex.toDouble();
                    checkSignsEven(initialValue.toDouble(), n - 1, bounds, vr);
                }

                if (!vr.hasError() && nthValue != null && mthIndex != null && nthIndex != null) {
                    double n = nthIndex.toDouble();
                    checkSignsEven(nthValue.toDouble(), Math.abs(mthIndex.toDouble() - n), bounds, vr);
                }

                if (!vr.hasError() && ratio != null && nthValue != null && !MathUtils.approxEqual(ratio.toDouble(), 0) &&
                        !MathUtils.approxEqual(nthValue.toDouble(), 0)) {

                    double q = ratio.toDouble();
                    double r = nthValue.toDouble();
                    if (MathUtils.approxEqual(q, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), r) &&
                                !MathUtils.approxEqual(bounds.getValue(), -r))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        // As for a(n), m and m2 are the two signed distance candidates between
                        // a(n) and the candidate a(m).
                        m = Math.log10(Math.abs(r / bounds.getValue())) / Math.log10(Math.abs(q));
                        double m2 = Math.log10(Math.abs(bounds.getValue() / r)) / Math.log10(Math.abs(q));
                        if ((m < 0.9 || !MathUtils.isInteger(m)) && (m2 < 0.9 || !MathUtils.isInteger(m2)))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            if (MathUtils.greaterOrEqual(m, 1) && MathUtils.isInteger(m))
                                checkSignsWithParity(q, r, m, bounds, vr);
                            else
                                checkSignsWithParity(q, r, m2, bounds, vr);
                    }
                }
                if (!vr.hasError() && ratio != null && initialValue != null && !MathUtils.approxEqual(ratio.toDouble(), 0) &&
                        !MathUtils.approxEqual(initialValue.toDouble(), 0)) {

                    double q = ratio.toDouble();
                    double r = initialValue.toDouble();
                    if (MathUtils.approxEqual(q, -1)) {
                        if (!MathUtils.approxEqual(bounds.getValue(), r) &&
                                !MathUtils.approxEqual(bounds.getValue(), -r))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                    }
                    else {
                        m = Math.log10(Math.abs(bounds.getValue() / r)) / Math.log10(Math.abs(q)) + 1;
                        if (m < 1.9 || !MathUtils.isInteger(m))
                            vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        else
                            checkSignsWithParity(q, r, m - 1, bounds, vr);
                    }
                }

                // Equal magnitudes of a(n) and a1 force |q| = 1 and therefore the same magnitude
                // for a(m).
                if (!vr.hasError() && nthValue != null && initialValue != null &&
                        (MathUtils.approxEqual(nthValue.toDouble(), -initialValue.toDouble()) ||
                        MathUtils.approxEqual(nthValue.toDouble(), initialValue.toDouble())))

                    if (!MathUtils.approxEqual(Math.abs(bounds.getValue()), Math.abs(nthValue.toDouble())))
                        vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                break;

            case MthIndex:
                // Same rules as for the nth index: a whole number of at least 2, different from
                // the other index.
                if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue()))
                    vr.addMessage(new Message(Message.Severity.Error,
                            String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 1)));

                if (!vr.hasError() && nthIndex != null) {
                    double n = nthIndex.toDouble();
                    if (MathUtils.approxEqual(bounds.getValue(), n))
                        vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną różną od %s"), Math.round(n))));

                    else if (nthValue != null && nthIndex != null && mthValue != null) {

                        // a is m - n here, so the argument order is the reverse of the nth index
                        // case while the smaller-index term still comes first.
                        double a = bounds.getValue() - n;

                        // parity of the index distance between the nth and the mth term
                        if (a > 0)
                            checkRootParity(nthValue.toDouble(), mthValue.toDouble(), Math.abs(a), bounds, vr);
                        else
                            checkRootParity(mthValue.toDouble(), nthValue.toDouble(), a, bounds, vr);
                    }
                }

                if (!vr.hasError() && initialValue != null && mthValue != null) {
                    // Exponent m - 1 between a1 and a(m).
                    m = bounds.getValue() - 1;
                    checkRootParity(initialValue.toDouble(), mthValue.toDouble(), m, bounds, vr);
                }

                if (!vr.hasError() && nthValue != null && mthValue != null && ratio != null) {
                    double q = ratio.toDouble(), k1 = mthValue.toDouble(), k = nthValue.toDouble();

                    // with q = -1 only the parity of the index distance is checked
                    if (mthIndex != null && MathUtils.approxEqual(q, -1)) {
                        m = bounds.getValue() - mthIndex.toDouble();

                        if (m < 0)
                            checkRootParity(k, k1, m, bounds, vr);
                        else
                            checkRootParity(k1, k, m, bounds, vr);
                    }
                    else {
                        // m = log|a(m)/a(n)| / log|q| is the distance m - n; the candidate must
                        // exceed it plus 1.
                        m = Math.log10(Math.abs(k1 / k)) / Math.log10(Math.abs(q));
                        if (m > 0.9 && MathUtils.isInteger(m) && MathUtils.lessOrEqual(bounds.getValue(), m + 1))
                            vr.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), Math.round(m) + 1)));
                    }
                }

                break;

            case GeneralFormula:
                break;
        }

        // Applies whatever lower and upper limits the checks above collected; for cells with no
        // limit the Bounds is unchanged.
        checkBounds(vr, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());

        return vr;
    }

    // sign constraints from the ratio, a known term and the exponent between them
    private void checkSignsWithParity(double r, double q, double n, Bounds bounds, ValidationResult vr) {
        // Sign rules for a candidate related to a known term through a power of the ratio: r is
        // the ratio, q the known term value, n the exponent. For r > 0 all terms share one sign,
        // so the candidate is bounded at 0 on the known term's side. For r < 0 the sign flips on
        // odd exponents and a wrong sign is an error. Example: r = -2, q = 8, n = 3 needs a
        // negative candidate, since -1 * (-2)^3 = 8.
        if (r > 0) {
            if (q > 0) {
                if (bounds.getValue() < 0 && bounds.getLower() < 0) {
                    bounds.setLower(0.0);
                    bounds.setLowerSet(true);
                }
            }
            else if (q < 0 && bounds.getValue() > 0 && bounds.getUpper() > 0) {
                bounds.setUpper(0.0);
                bounds.setUpperSet(true);
            }
        }

        else if (r < 0) {
            // n % 2 on a double is 0 only for even whole n; a negative odd n yields -1.0 and
            // counts as odd.
            boolean evenExp = n % 2 == 0;
            if (q > 0) {
                if (!evenExp && bounds.getValue() > 0)
                    vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                else if (evenExp && bounds.getValue() < 0)
                    vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
            }
            else if (q < 0) {
                if (evenExp && bounds.getValue() > 0)
                    vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                else if (!evenExp && bounds.getValue() < 0)
                    vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
            }
        }
    }

    /**
     * The candidate here is q, and fw and sw are two terms double_index places apart. An even
     * distance makes q^d positive, so terms of differing sign are an error. An odd distance with
     * differing signs needs q < 0 and sets an upper bound of 0. With both terms of the same sign
     * and an odd distance, a negative q is pushed to a lower bound of 0.
     */
    private void checkSignsRatio(double fw, double sw, double double_index, Bounds bounds, ValidationResult vr) {

        if (double_index % 2 == 0) {
            if (fw > 0 && sw < 0 || fw < 0 && sw > 0)
                vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
        }
        else if (fw > 0 && sw < 0 || (fw < 0 && sw > 0)) {
            // Example: fw = 3, sw = -24 at odd distance 3 differ in sign, so q is capped at 0,
            // which q = -2 satisfies.
            if (bounds.getValue() > 0 && bounds.getUpper() > 0) {
                bounds.setUpper(0.0);
                bounds.setUpperSet(true);
            }
        }
        else if ((fw < 0 && sw < 0) || (fw > 0 && sw > 0)) {
            if (bounds.getValue() < 0 && bounds.getLower() < 0) {
                bounds.setLower(0.0);
                bounds.setLowerSet(true);
            }
        }
    }

    /**
     * Here the candidate is an index and double_index the distance it implies between terms fw and
     * sw. An even distance with opposite signs is an error, and for q = -1 an odd distance needs
     * opposite terms and an even one equal terms. evenRoot picks a message asking for the other
     * parity. Example: fw = 2, sw = -2 at even distance 4 is refused.
     */
    private void checkRootParity(double fw, double sw, double double_index, Bounds bounds, ValidationResult vr) {
        boolean even, evenRoot;
        // A negative odd distance gives -1.0 here, so even stays false; a negative even distance
        // gives -0.0, which still equals 0.
        even = double_index % 2 == 0;
        evenRoot = bounds.getValue() % 2 == 0;

        if (even) {
            // terms of opposite sign need an odd distance
            if (fw > 0 && sw < 0 || fw < 0 && sw > 0)
                vr.addMessage(new Message(Message.Severity.Error,
                        Translator.translate(evenRoot ? "Wartość musi być liczbą nieparzystą" : "Wartość musi być liczbą parzystą")));
            // with q = -1 an even distance needs equal terms
            else if (ratio != null && MathUtils.approxEqual(ratio.toDouble(), -1) && !MathUtils.approxEqual(fw, sw))
                vr.addMessage(new Message(Message.Severity.Error,
                        Translator.translate(evenRoot ? "Wartość musi być liczbą nieparzystą" : "Wartość musi być liczbą parzystą")));
        }
        else if (ratio != null && MathUtils.approxEqual(ratio.toDouble(), -1) && MathUtils.approxEqual(fw, sw))
            vr.addMessage(new Message(Message.Severity.Error,
                    Translator.translate(evenRoot ? "Wartość musi być liczbą nieparzystą" : "Wartość musi być liczbą parzystą")));
    }

    /**
     * With an even exponent a known term a and the candidate must share a sign. When they differ
     * the candidate's side is closed at 0 rather than raising an error. Example: a = 5, exponent
     * 2, candidate -3 sets a lower limit of 0.
     */
    private void checkSignsEven(double a, double double_index, Bounds bounds, ValidationResult vr) {

        if (bounds.getValue() * a < 0 && double_index % 2 == 0) {
            if (a > 0 && bounds.getValue() < 0 && bounds.getLower() < 0) {
                bounds.setLower(0.0);
                bounds.setLowerSet(true);
            }
            else if (a < 0 && bounds.getValue() > 0 && bounds.getUpper() > 0) {
                bounds.setUpper(0.0);
                bounds.setUpperSet(true);
            }
        }

    }

    /**
     * Drops every derived cell and all two-solution state but keeps entered values; computeCell
     * calls it after each update.
     */
    @Override
    public void clearCells() {
        // Every computed cell is nulled through setOperand, so only entered values remain. The
        // two-solution state goes with them.
        for (Integer id : pendingIds)
            setOperand(id, null);

        ratioTwoSolutions = false;
        secondSolution = null;
        sumTwoSolutions = false;
        sumAltSolution = null;
        initialAltActive = false;
        altInitialValue = null;
        nthValueAltFlag = false;
        nthValueAlt = null;
        mthValueAltFlag = false;
        mthValueAlt = null;
        formulaText = null;
        altFormulaText = null;

        if (firstSteps != null)
            firstSteps.clear();
        if (secondSteps != null)
            secondSteps.clear();

        // The base class clear runs once the local state is gone, then the general formula cell is
        // selected again as in the constructor.
        super.clearCells();

        setCellSelected(GeometricProperty.GeneralFormula.ordinal(), true);
    }

    /**
     * Read counterpart of setOperand, going through the getters; a cell without a case gives null.
     */
    @Override
    public Operand getOperand(int cell) {
        GeometricProperty field = GeometricProperty.values()[cell];

        switch (field) {
            case InitialValue: return getInitialValue();
            case Ratio: return getRatio();
            case Sum: return getSum();
            case NthValue: return getNthValue();
            case NthIndex: return getNthIndex();
            case MthValue: return getMthValue();
            case MthIndex: return getMthIndex();
            case GeneralFormula: return getGeneralFormula();
        }
        return null;
    }

    /**
     * For a cell whose alternate value is live, the two-solutions symbol replaces the value list;
     * otherwise the base class supplies it. The general formula cell returns formulaText, the
     * symbol once altFormulaText exists, or null before solveGeneralFormula has run.
     */
    @Override
    public ArrayList<String[]> getValues(int cell) {
        GeometricProperty field = GeometricProperty.values()[cell];

        ArrayList<String[]> result = null;
        switch (field) {
            case InitialValue:
                // The flag and the alternate value must both be present; the solvers clear both
                // when an even exponent makes the two results equal.
                if (initialAltActive && altInitialValue != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getValues(cell);
                break;

            case Ratio:
                if (ratioTwoSolutions && secondSolution != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getValues(cell);
                break;

            case Sum:
                if (sumTwoSolutions && sumAltSolution != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getValues(cell);
                break;

            case NthValue:
                if (nthValueAltFlag && nthValueAlt != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getValues(cell);
                break;

            case MthValue:
                if (mthValueAltFlag && mthValueAlt != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getValues(cell);
                break;

            // Index cells are always shown through the base class.
            case MthIndex: case NthIndex: result = super.getValues(cell);
                break;

            case GeneralFormula:
                if (formulaText != null) {
                    result = new ArrayList<>();
                    if (altFormulaText != null)
                        result.add(twoSolutionsText.toStrings());
                    else
                        result.add(formulaText);
                }
                break;
        }

        return result;
    }

    /**
     * Same two-solution substitution as getValues, but deferring to the base class output with
     * steps; without steps it returns getValues.
     */
    @Override
    public ArrayList<String[]> getFormattedValues(int cell, boolean showSteps) {
        if (!showSteps)
            return getValues(cell);

        GeometricProperty field = GeometricProperty.values()[cell];
        ArrayList<String[]> result = null;

        switch (field) {
            case InitialValue:
                if (initialAltActive && altInitialValue != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getFormattedValues(cell, showSteps);
                break;

            case Ratio:
                if (ratioTwoSolutions && secondSolution != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getFormattedValues(cell, showSteps);
                break;

            case Sum:
                if (sumTwoSolutions && sumAltSolution != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getFormattedValues(cell, showSteps);
                break;

            case NthValue:
                if (nthValueAltFlag && nthValueAlt != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getFormattedValues(cell, showSteps);
                break;

            case MthValue:
                if (mthValueAltFlag && mthValueAlt != null) {
                    result = new ArrayList<>();
                    result.add(twoSolutionsText.toStrings());
                }
                else
                    result = super.getFormattedValues(cell, showSteps);
                break;

            case MthIndex: case NthIndex: result = super.getFormattedValues(cell, showSteps);
                break;

            case GeneralFormula:
                if (formulaText != null) {
                    result = new ArrayList<>();
                    if (altFormulaText != null)
                        result.add(twoSolutionsText.toStrings());
                    else
                        result.add(formulaText);
                }
        }

        return result;
    }

    /**
     * Fixed-point loop: calc holds every id treated as known, starting with the inputs and the
     * already pending ids. Each pass tries the cells in a fixed order, and a true result adds that
     * id to pendingIds. The loop stops after a pass that derives nothing, and it ends because
     * canSolveStep returns true only for ids not yet in calc.
     */
    @Override
    protected void recalculate() {
        boolean check;

        recomputeInputs();
        // Clones keep the loop's own list separate from inputIds and pendingIds.
        ArrayList<Integer> calc = (ArrayList<Integer>) inputIds.clone();
        calc.addAll((ArrayList<Integer>) pendingIds.clone());

        do {
            check = false;

            // calc is not updated within a pass, so a cell derived earlier in the pass becomes
            // usable to canSolveStep only on the next pass, though its field is already set.
            if (canSolveStep(GeometricProperty.InitialValue, calc)) {
                pendingIds.add(GeometricProperty.InitialValue.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.Ratio, calc)) {
                pendingIds.add(GeometricProperty.Ratio.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.Sum, calc)) {
                pendingIds.add(GeometricProperty.Sum.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.NthIndex, calc)) {
                pendingIds.add(GeometricProperty.NthIndex.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.NthValue, calc)) {
                pendingIds.add(GeometricProperty.NthValue.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.MthIndex, calc)) {
                pendingIds.add(GeometricProperty.MthIndex.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.MthValue, calc)) {
                pendingIds.add(GeometricProperty.MthValue.ordinal());
                check = true;
            }
            if (canSolveStep(GeometricProperty.GeneralFormula, calc)) {
                pendingIds.add(GeometricProperty.GeneralFormula.ordinal());
                check = true;
            }

            // pendingIds is appended whole each pass, so calc can hold duplicates; only membership
            // is tested.
            calc.addAll((ArrayList<Integer>) pendingIds.clone());
        } while(check);
    }

    /**
     * Returns false for a cell already known. Otherwise it tests, in order, the conditions under
     * which a formula determines this cell and calls the first matching solver; true means a
     * solver was called, even if that solver's own guard then left the cell empty.
     */
    private boolean canSolveStep(GeometricProperty field, ArrayList<Integer> calc) {
        if (calc.contains(field.ordinal()))
            return false;
        // When ratio is null, the tests below compare Double.MAX_VALUE against 0, 1 and -1.
        double ratioValue = ratio != null ? ratio.toDouble() : Double.MAX_VALUE;
        
        switch (field) {

            case InitialValue:
                // a1 from q and a(n) needs n, unless q = 1 (a1 = a(n)) or a(n) = 0 with q non-zero
                // (a1 = 0). a(n) = 0 together with q = 0 leaves a1 open and is excluded.
                if (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.NthValue.ordinal()) &&
                    (calc.contains(GeometricProperty.NthIndex.ordinal()) ||
                    MathUtils.approxEqual(ratioValue, 1) ||
                    (MathUtils.approxEqual(nthValue.toDouble(), 0) && !MathUtils.approxEqual(ratioValue, 0))) &&
                    (!MathUtils.approxEqual(nthValue.toDouble(), 0) || !MathUtils.approxEqual(ratioValue, 0))) {

                    solveInitialFromIndex(GeometricProperty.NthValue);
                    return true;
                }
                else if (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.MthValue.ordinal()) &&
                    (calc.contains(GeometricProperty.MthIndex.ordinal()) ||
                    MathUtils.approxEqual(ratioValue, 1) ||
                    (MathUtils.approxEqual(mthValue.toDouble(), 0) && !MathUtils.approxEqual(ratioValue, 0))) &&
                    (!MathUtils.approxEqual(mthValue.toDouble(), 0) || !MathUtils.approxEqual(ratioValue, 0))) {

                    // Same rule through the mth term when the nth one does not apply.
                    solveInitialFromIndex(GeometricProperty.MthValue);
                    return true;
                }
                else if (calc.contains(GeometricProperty.Sum.ordinal()) && calc.contains(GeometricProperty.Ratio.ordinal()) &&
                    (calc.contains(GeometricProperty.NthIndex.ordinal())
                    || (MathUtils.approxEqual(sum.toDouble(), 0) && !MathUtils.approxEqual(ratioValue, -1))
                    || MathUtils.approxEqual(ratioValue, 0))) {
                    // From s and q: n is needed unless s = 0 with q other than -1 (a1 = 0) or q =
                    // 0 (a1 = s).
                    solveInitialValue();
                    return true;
                }
                else if (calc.contains(GeometricProperty.Sum.ordinal()) && calc.contains(GeometricProperty.Ratio.ordinal()) &&
                        MathUtils.approxEqual(ratioValue, -1) && !MathUtils.approxEqual(sum.toDouble(), 0)) {
                    // For q = -1 a non-zero sum means an odd count, so a1 = s.
                    solveInitialFromSum();
                    return true;
                }
                break;

            case Ratio:
                if (calc.contains(GeometricProperty.NthValue.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                    !MathUtils.approxEqual(initialValue.toDouble(), 0) &&
                    (calc.contains(GeometricProperty.NthIndex.ordinal()) || MathUtils.approxEqual(nthValue.toDouble(), 0)
                            || MathUtils.approxEqual(initialValue.toDouble(), -nthValue.toDouble()))) {

                    // q from a1 and a(n) needs n, unless a(n) = 0 (q = 0) or a(n) = -a1 (q = -1).
                    solveRatioFromIndex(GeometricProperty.NthValue);
                    return true;
                }
                else if (calc.contains(GeometricProperty.MthValue.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                        !MathUtils.approxEqual(initialValue.toDouble(), 0) &&
                        (calc.contains(GeometricProperty.MthIndex.ordinal()) || MathUtils.approxEqual(mthValue.toDouble(), 0)
                                || MathUtils.approxEqual(initialValue.toDouble(), -mthValue.toDouble()))) {

                    solveRatioFromIndex(GeometricProperty.MthValue);
                    return true;
                }
                else if (calc.contains(GeometricProperty.MthValue.ordinal()) && calc.contains(GeometricProperty.NthValue.ordinal())
                    && !(MathUtils.approxEqual(mthValue.toDouble(), 0)) && !MathUtils.approxEqual(nthValue.toDouble(), 0) &&
                    (calc.contains(GeometricProperty.MthIndex.ordinal()) && calc.contains(GeometricProperty.NthIndex.ordinal()) ||
                    MathUtils.approxEqual(mthValue.toDouble(), -nthValue.toDouble()))) {

                    // From two non-zero terms both indices are needed, unless the terms are
                    // opposite, which gives q = -1.
                    solveRatioFromValues();
                    return true;
                }
                else if (calc.contains(GeometricProperty.Sum.ordinal()) && calc.contains(GeometricProperty.NthIndex.ordinal())
                    && calc.contains(GeometricProperty.InitialValue.ordinal()) && !MathUtils.approxEqual(initialValue.toDouble(), 0) &&
                    MathUtils.approxEqual(initialValue.toDouble() * nthIndex.toDouble(), sum.toDouble())) {

                    // s = a1 * n holds for q = 1, the only ratio this branch derives.
                    solveRatioFromSum();
                    return true;
                }
                break;

            case Sum:
                if (calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                    (MathUtils.approxEqual(initialValue.toDouble(), 0) || calc.contains(GeometricProperty.Ratio.ordinal())
                    && (calc.contains(GeometricProperty.NthIndex.ordinal()) || MathUtils.approxEqual(ratioValue, 0)))) {
                    // a1 = 0 gives a zero sum; otherwise q with n, or q = 0 alone (s = a1),
                    // suffices.
                    solveSum();
                    return true;
                }
                else if (calc.contains(GeometricProperty.InitialValue.ordinal()) && calc.contains(GeometricProperty.NthValue.ordinal())
                        && calc.contains(GeometricProperty.Ratio.ordinal()) && MathUtils.approxEqual(ratioValue, -1)) {
                    // For q = -1, a1 and a(n) decide the sum without n: a1 when they are equal, 0
                    // otherwise.
                    solveSumAlternating();
                    return true;
                }
                break;

            case NthIndex:
                if (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                    calc.contains(GeometricProperty.NthValue.ordinal()) && !(MathUtils.approxEqual(initialValue.toDouble(), 0))
                    && !MathUtils.approxEqual(ratio.toDouble(), 0) && !MathUtils.approxEqual(ratio.toDouble(), 1) &&
                    !MathUtils.approxEqual(ratio.toDouble(), -1) && !MathUtils.approxEqual(nthValue.toDouble(), 0) &&
                    !MathUtils.approxEqual(initialValue.toDouble(), nthValue.toDouble()) &&
                    !MathUtils.approxEqual(initialValue.toDouble(), -nthValue.toDouble())) {

                    // n from a1, q and a(n) by logarithms; q of 0, 1 or -1, zero terms and a(n) =
                    // ±a1 are excluded because the logarithmic formula has no single answer there.
                    solveMthIndex(GeometricProperty.NthIndex);
                    return true;
                }
                else if (calc.contains(GeometricProperty.Sum.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal())
                        && calc.contains(GeometricProperty.Ratio.ordinal()) && !MathUtils.approxEqual(sum.toDouble(), 0)
                        && !MathUtils.approxEqual(initialValue.toDouble(), 0) && !MathUtils.approxEqual(ratio.toDouble(), 0)
                        && !MathUtils.approxEqual(ratio.toDouble(), -1)) {
                        // n from the sum formula; q = -1 is excluded because alternating partial
                        // sums repeat.
                        solveNthIndex();
                        return true;
                }
                break;

            case NthValue:
                if ((calc.contains(GeometricProperty.Ratio.ordinal()) && MathUtils.approxEqual(ratioValue, 0))
                        || (calc.contains(GeometricProperty.InitialValue.ordinal()) && MathUtils.approxEqual(initialValue.toDouble(), 0))
                        || (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                            (calc.contains(GeometricProperty.NthIndex.ordinal()) || MathUtils.approxEqual(ratioValue, 1) && !ratioTwoSolutions))) {
                    // a(n) through setListener when q = 0, a1 = 0, or q and a1 are known with n or
                    // with q = 1 and a single ratio.
                    setListener(field);
                    return true;
                }
                else if (calc.contains(GeometricProperty.MthValue.ordinal()) && mthValue != null &&
                        MathUtils.approxEqual(mthValue.toDouble(), 0)) {
                    // A zero a(m) sets a(n) to zero as well.
                    solveFromOtherValue(field);
                    return true;
                }
                else if ((calc.contains(GeometricProperty.Ratio.ordinal()) && MathUtils.approxEqual(ratioValue, 0))
                        || (calc.contains(GeometricProperty.MthValue.ordinal()) && MathUtils.approxEqual(mthValue.toDouble(), 0))
                        || (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.MthValue.ordinal())
                            && ((calc.contains(GeometricProperty.NthIndex.ordinal())
                                && calc.contains(GeometricProperty.MthIndex.ordinal())) || MathUtils.approxEqual(ratioValue, 1)))) {
                    // From a(m), q and both indices, or from q = 1 without them.
                    solveValueFromIndices(field);
                    return true;
                }
                break;

            case MthIndex:

                if (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                    calc.contains(GeometricProperty.MthValue.ordinal()) && !MathUtils.approxEqual(initialValue.toDouble(), 0)
                    && !MathUtils.approxEqual(ratio.toDouble(), 0) && !MathUtils.approxEqual(ratio.toDouble(), 1) &&
                    !MathUtils.approxEqual(mthValue.toDouble(), 0) && !MathUtils.approxEqual(initialValue.toDouble(), mthValue.toDouble()) &&
                    !MathUtils.approxEqual(initialValue.toDouble(), -mthValue.toDouble())) {

                    // Same logarithmic rule for the mth index.
                    solveMthIndex(GeometricProperty.MthIndex);
                    return true;
                }
                break;

            case MthValue:
                if ((calc.contains(GeometricProperty.Ratio.ordinal()) && MathUtils.approxEqual(ratioValue, 0))
                        || (calc.contains(GeometricProperty.InitialValue.ordinal()) && MathUtils.approxEqual(initialValue.toDouble(), 0))
                        || (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                            (calc.contains(GeometricProperty.MthIndex.ordinal())
                                    || (MathUtils.approxEqual(ratioValue, 1) && !ratioTwoSolutions)))) {

                    // Mirror of the NthValue rules with the two terms swapped.
                    setListener(field);
                    return true;
                }
                else if (calc.contains(GeometricProperty.NthValue.ordinal()) && nthValue != null &&
                        MathUtils.approxEqual(nthValue.toDouble(), 0)) {
                    solveFromOtherValue(field);
                    return true;
                }
                else if ((calc.contains(GeometricProperty.Ratio.ordinal()) && MathUtils.approxEqual(ratioValue, 0))
                        || (calc.contains(GeometricProperty.NthValue.ordinal()) && MathUtils.approxEqual(nthValue.toDouble(), 0))
                        || (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.NthValue.ordinal())
                        && ((calc.contains(GeometricProperty.NthIndex.ordinal())
                        && calc.contains(GeometricProperty.MthIndex.ordinal())) || MathUtils.approxEqual(ratioValue, 1)))) {
                    solveValueFromIndices(field);
                    return true;
                }
                break;

            case GeneralFormula:

                if (calc.contains(GeometricProperty.Ratio.ordinal()) && calc.contains(GeometricProperty.InitialValue.ordinal()) &&
                    !MathUtils.approxEqual(initialValue.toDouble(), 0) && !MathUtils.approxEqual(ratioValue, 0) &&
                    !Symbol.isNaNSymbol(initialValue) && !Symbol.isNaNSymbol(ratio)) {

                    // The general term needs non-zero a1 and q, neither being the NaN symbol that
                    // overflowing solvers produce.
                    solveGeneralFormula();
                    return true;
                }
                break;

        }
        return false;
    }

    /**
     * Sets one term to 0 from a zero value of the other term. Like every solver it opens the cell
     * with beginCalculation, stores the value, names its source cells with setupCellGroup, appends
     * display tokens to the cell group and closes with endCalculation.
     */
    private void solveFromOtherValue(GeometricProperty field) {
        // f is the other term cell.
        GeometricProperty f = (field == GeometricProperty.NthValue ? GeometricProperty.MthValue : GeometricProperty.NthValue);
        Operand value = getOperand(f.ordinal());
        int solution = 0;
        if (value != null && MathUtils.approxEqual(value.toDouble(), 0)) {
            beginCalculation(field.ordinal());
            setOperand(field.ordinal(), new Fraction2(solution));
            setupCellGroup(field.ordinal(), new int[] {f.ordinal()});
            getCellGroup(field.ordinal()).appendToken(new Token(formulaBuilder.formatValue(field.ordinal(), getOperand(field.ordinal()))));
            endCalculation(field.ordinal());
        }
    }

    /**
     * For q = 1 the sum is a1 * n, so when a1 * n equals s the ratio is 1. The steps show the
     * product formula, the substitution and the equation s = s before the value.
     */
    private void solveRatioFromSum() {
        if (initialValue != null && nthIndex != null && sum != null && !MathUtils.approxEqual(initialValue.toDouble(), 0) &&
                MathUtils.approxEqual(initialValue.toDouble() * nthIndex.toDouble(), sum.toDouble())) {

            beginCalculation(GeometricProperty.Ratio.ordinal());
            setOperand(GeometricProperty.Ratio.ordinal(), new Fraction2(1));
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatProduct(true)));
            setupCellGroup(GeometricProperty.Ratio.ordinal(),
                    new int[] {GeometricProperty.InitialValue.ordinal(),
                            GeometricProperty.Sum.ordinal(),
                            GeometricProperty.NthIndex.ordinal()
                    });
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.sumFormulaRatioOne(initialValue, nthIndex)));
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatEquation(sum.toStrings(), sum.toStrings())));
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), getOperand(GeometricProperty.Ratio.ordinal()))));
            endCalculation(GeometricProperty.Ratio.ordinal());
        }
    }

    /**
     * With q = -1 the terms run a1, -a1, a1, ..., so the last term equals a1 exactly when the
     * count is odd, and the sum is then a1; otherwise it is 0. Example: a1 = 5, a(n) = 5 gives 5,
     * while a(n) = -5 gives 0.
     */
    private void solveSumAlternating() {
        if (initialValue != null && nthValue != null && ratio != null && MathUtils.approxEqual(ratio.toDouble(), -1)) {
            beginCalculation(GeometricProperty.Sum.ordinal());

            if (MathUtils.approxEqual(initialValue.toDouble(), nthValue.toDouble()))
                setOperand(GeometricProperty.Sum.ordinal(), initialValue.simplify());
            else
                setOperand(GeometricProperty.Sum.ordinal(), new Fraction2(0));

            setupCellGroup(GeometricProperty.Sum.ordinal(),
                    new int[]{GeometricProperty.InitialValue.ordinal(),
                            GeometricProperty.Ratio.ordinal()
                    });
            getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Sum.ordinal(), getOperand(GeometricProperty.Sum.ordinal()))));
            endCalculation(GeometricProperty.Sum.ordinal());
        }
    }

    /**
     * With q = -1 a non-zero sum can only come from an odd count, where it equals a1.
     */
    private void solveInitialFromSum() {
        if (sum != null && ratio != null && MathUtils.approxEqual(ratio.toDouble(), -1) && !MathUtils.approxEqual(sum.toDouble(), 0)) {
            beginCalculation(GeometricProperty.InitialValue.ordinal());
            setOperand(GeometricProperty.InitialValue.ordinal(), sum.simplify());
            setupCellGroup(GeometricProperty.InitialValue.ordinal(),
                    new int[] {GeometricProperty.Ratio.ordinal(),
                            GeometricProperty.Sum.ordinal()
                    });
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.InitialValue.ordinal(), getOperand(GeometricProperty.InitialValue.ordinal()))));
            endCalculation(GeometricProperty.InitialValue.ordinal());
        }
    }

    /**
     * Sum of the first n terms. Cases in order: q = 1 with n gives a1 * n; a1 = 0 gives 0; q = 0
     * gives a1; otherwise a1(1 - q^n)/(1 - q), built as a symbolic Compound. Example: a1 = 3, q =
     * 2, n = 4 gives 3 * (1 - 16)/(1 - 2) = 45. With two ratio values, sumAltSolution repeats the
     * formula with secondSolution and the matching first term.
     */
    public void solveSum() {
        double r = initialValue != null? initialValue.toDouble() : Double.MAX_VALUE;
        double q = ratio != null? ratio.toDouble() : Double.MAX_VALUE;
        // The local sum shadows the field; the field is written only through setOperand below.
        Operand sum = null, dud;

        // Entry needs a1 = 0, or a1 and q together with either n or q = 0.
        if (MathUtils.approxEqual(r, 0) || initialValue != null && ratio != null &&
                                                            (nthIndex != null || MathUtils.approxEqual(q, 0))) {
            beginCalculation(GeometricProperty.Sum.ordinal());
            sumTwoSolutions = false;
            sumAltSolution = null;

            if (MathUtils.approxEqual(q, 1) && nthIndex != null) {
                // Overflow of the double product gives the NaN symbol in place of a Compound.
                if (MathUtils.isOverflow(r * nthIndex.toDouble()))
                    sum = new Symbol("NaN");
                else
                    sum = Compound.product(initialValue, nthIndex);
                // With q = 1 a second ratio means q = -1 as well, whose sum differs unless a1 = 0.
                sumTwoSolutions = ratioTwoSolutions && !MathUtils.approxEqual(initialValue.toDouble(), 0);
            }
            else if (MathUtils.approxEqual(r, 0))
                sum = new Fraction2(0);
            else if (MathUtils.approxEqual(q, 0))
                sum = initialValue.simplify();

            else {
                // Reached only with n known, because the a1 = 0 and q = 0 cases are taken above.
                // q^n as a double screens for overflow, and a q^n approximately equal to 0 is
                // refused as well.
                double qn = Math.pow(q, nthIndex.toDouble());

                if (Symbol.isNaNSymbol(ratio) || Symbol.isNaNSymbol(initialValue) || MathUtils.isOverflow(r * ((1.0 - qn) / (1.0 - q))) ||
                        MathUtils.approxEqual(qn, 0)) {
                    sum = new Symbol("NaN");
                }
                else {
                    // n is rounded to a whole exponent for the symbolic power.
                    Fraction exp = new Fraction((long) Math.round(nthIndex.toDouble()));

                    dud = new Compound(Compound.sum(new Fraction2(1), Compound.product(new Fraction2(-1), Compound.raise(ratio, exp))), Compound.Operator.Division);
                    ((Compound) dud).addTerm(Compound.sum(new Fraction2(1), Compound.product(new Fraction2(-1), ratio)));
                    dud.normalize();

                    sum = Compound.product(initialValue, dud);
                    sumTwoSolutions = ratioTwoSolutions;
                }
            }

            // The alternate sum is built once, using the alternate first term when one exists.
            if (sumTwoSolutions && sumAltSolution == null) {
                Fraction exp = new Fraction((long) Math.round(nthIndex.toDouble()));
                dud = new Compound(Compound.sum(new Fraction2(1), Compound.product(new Fraction2(-1), Compound.raise(secondSolution, exp))), Compound.Operator.Division);
                ((Compound) dud).addTerm(Compound.sum(new Fraction2(1), Compound.product(new Fraction2(-1), secondSolution)));
                dud.normalize();

                sumAltSolution = Compound.product(altInitialValue != null ? altInitialValue : initialValue, dud);
            }

            setOperand(GeometricProperty.Sum.ordinal(), sum);

            // Single answer: the steps show the q = 1 product formula or the general sum formula,
            // the substitution and the value.
            if (!sumTwoSolutions) {
                if (MathUtils.approxEqual(q, 1)) {
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.formatProduct(true)));
                    setupCellGroup(GeometricProperty.Sum.ordinal(),
                            new int[] {GeometricProperty.InitialValue.ordinal(),
                                    GeometricProperty.Ratio.ordinal(),
                                    GeometricProperty.NthIndex.ordinal()
                            });
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.sumFormulaRatioOne(initialValue, nthIndex)));
                }
                else {
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.getThirdButton()));
                    setupCellGroup(GeometricProperty.Sum.ordinal(),
                            new int[] {GeometricProperty.InitialValue.ordinal(),
                                    GeometricProperty.Ratio.ordinal(),
                                    GeometricProperty.NthIndex.ordinal()
                            });
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.sumFormula(initialValue, ratio, nthIndex)));
                }
                getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Sum.ordinal(), sum)));
            }
            else {
                // Two answers: each ratio value gets a translated prefix with that ratio, the
                // replayed first-term steps, the substituted formula and its sum.
                if (!MathUtils.approxEqual(q, 1))
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.getThirdButton()));
                setupCellGroup(GeometricProperty.Sum.ordinal(), new int[] {GeometricProperty.Ratio.ordinal(), GeometricProperty.NthIndex.ordinal()});
                ArrayList<String> tmp = new ArrayList<>();
                tmp.add(Translator.translate("Dla "));
                String[] txt = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), ratio, null, false);
                for (int i = 0; i <= txt.length - 1; i++)
                    tmp.add(txt[i]);
                txt = new String[tmp.size()];
                tmp.toArray(txt);
                getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(txt));
                if (firstSteps != null) {
                    getCellGroup(GeometricProperty.Sum.ordinal()).ensureCapacity(
                            getCellGroup(GeometricProperty.Sum.ordinal()).size() + firstSteps.size());
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendTokens(firstSteps);
                }
                if (MathUtils.approxEqual(q, 1)) {
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.ratioOneSumFormula()));
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.sumFormulaRatioOne(initialValue, nthIndex)));
                }
                else
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.sumFormula(initialValue, ratio, nthIndex)));
                getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Sum.ordinal(), sum)));

                ArrayList<String> tmp1 = new ArrayList<>();
                tmp1.add(Translator.translate("Dla "));
                String[] txt1 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), secondSolution, null, false);
                for (int i = 0; i <= txt1.length - 1; i++)
                    tmp1.add(txt1[i]);
                txt1 = new String[tmp1.size()];
                tmp1.toArray(txt1);
                getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(txt1));
                // The second branch falls back to the first term and its steps when no alternate
                // ones were recorded.
                Operand a1 = altInitialValue != null ? altInitialValue : initialValue;
                ArrayList<Token> steps = secondSteps != null ? secondSteps : firstSteps;
                if (steps != null) {
                    getCellGroup(GeometricProperty.Sum.ordinal()).ensureCapacity(
                            getCellGroup(GeometricProperty.Sum.ordinal()).size() + steps.size());
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendTokens(steps);
                }
                // For q = 1 the second ratio is -1, so the general sum header omitted from the
                // first branch is added here.
                if (MathUtils.approxEqual(q, 1))
                    getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.getThirdButton()));
                getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.sumFormula(a1, secondSolution, nthIndex)));
                getCellGroup(GeometricProperty.Sum.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Sum.ordinal(), sumAltSolution)));
            }
            endCalculation(GeometricProperty.Sum.ordinal());
        }
    }

    /**
     * a1 from the sum: s/n for q = 1, s for q = 0, 0 for s = 0 with q other than -1, and otherwise
     * s(1 - q)/(1 - q^n). Example: s = 45, q = 2, n = 4 gives 45 * (-1)/(-15) = 3.
     */
    public void solveInitialValue() {
        double q = ratio  != null? ratio.toDouble() : Double.MAX_VALUE;

        // Entry conditions match the sum-and-ratio rule in canSolveStep.
        if (sum != null && ratio != null && (nthIndex != null || MathUtils.approxEqual(sum.toDouble(), 0) && !MathUtils.approxEqual(q, -1) ||
            MathUtils.approxEqual(q, 0))) {

            beginCalculation(GeometricProperty.InitialValue.ordinal());
            Operand ir = null;

            if (MathUtils.approxEqual(q, 1) && nthIndex != null) {
                getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(formulaBuilder.solveFromSum(GeometricProperty.InitialValue.ordinal())));
                setupCellGroup(GeometricProperty.InitialValue.ordinal(),
                    new int[] {GeometricProperty.Sum.ordinal(), GeometricProperty.Ratio.ordinal(), GeometricProperty.NthIndex.ordinal()});
                getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(formulaBuilder.solveFromSumWith(GeometricProperty.InitialValue.ordinal(), sum, nthIndex)));
                ir = new Compound(sum.simplify(), Compound.Operator.Division);
                ((Compound) ir).addTerm(nthIndex.simplify());
                ir.normalize();
            }

            else {
                getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(formulaBuilder.initialValueFormula()));
                setupCellGroup(GeometricProperty.InitialValue.ordinal(),
                    new int[] {GeometricProperty.Sum.ordinal(), GeometricProperty.Ratio.ordinal(), GeometricProperty.NthIndex.ordinal()});
                getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(formulaBuilder.initialValueFormula(sum, ratio, nthIndex)));

                if (MathUtils.approxEqual(q, 0))
                    ir = sum.simplify();
                else if (MathUtils.approxEqual(sum.toDouble(), 0) && !MathUtils.approxEqual(q, -1))
                    ir = new Fraction2(0);

                else {
                    // n is known here because the cases that lack it were taken above; q^n as a
                    // double screens for overflow and near-zero values before the symbolic form is
                    // built.
                    long exp = Math.round(nthIndex.toDouble());
                    double dud1 = Math.pow(q, exp);
                    if (Symbol.isNaNSymbol(ratio) || Symbol.isNaNSymbol(sum) || MathUtils.isOverflow(sum.toDouble() * ((1.0 - q) / (1.0 - dud1))) ||
                            MathUtils.approxEqual(dud1, 0))
                        ir = new Symbol("NaN");
                    else {
                        Fraction exp1 = new Fraction(exp);
                        Compound dud = new Compound(Compound.sum(new Fraction2(1), Compound.product(new Fraction2(-1), ratio)), Compound.Operator.Division);
                        ((Compound) dud).addTerm(Compound.sum(new Fraction2(1), Compound.product(new Fraction2(-1), Compound.raise(ratio, exp1))));
                        dud.normalize();

                        ir = Compound.product(sum, dud);
                    }
                }
            }
            setOperand(GeometricProperty.InitialValue.ordinal(), ir);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.InitialValue.ordinal(), ir)));
            endCalculation(GeometricProperty.InitialValue.ordinal());
        }
    }

    // solve the equation s = b1 * (1 - q^n) / (1 - q) for n
    public void solveNthIndex() {

        // q = 1 gives n = s/a1. Otherwise q^n = 1 + (s/a1)(q - 1) and n = log|that| / log|q|.
        // Example: s = 45, a1 = 3, q = 2 gives 1 + 15 = 16, so n = 4. Only a whole result is
        // stored; a fractional one leaves the cell without a value while its steps remain.
        if (sum != null && initialValue != null && ratio != null && !MathUtils.approxEqual(sum.toDouble(), 0) &&
                !MathUtils.approxEqual(initialValue.toDouble(), 0) && !MathUtils.approxEqual(ratio.toDouble(), 0) &&
                !MathUtils.approxEqual(ratio.toDouble(), -1)) {
            beginCalculation(GeometricProperty.NthIndex.ordinal());
            Operand index;
            double q = ratio.toDouble();
            index = null;

            if (MathUtils.approxEqual(q, 1)) {
                getCellGroup(GeometricProperty.NthIndex.ordinal()).appendToken(new Token(formulaBuilder.solveFromSum(GeometricProperty.NthIndex.ordinal())));
                setupCellGroup(GeometricProperty.NthIndex.ordinal(),
                        new int[] {GeometricProperty.Sum.ordinal(), GeometricProperty.Ratio.ordinal(), GeometricProperty.InitialValue.ordinal()});
                getCellGroup(GeometricProperty.NthIndex.ordinal()).appendToken(new Token(formulaBuilder.solveFromSumWith(GeometricProperty.NthIndex.ordinal(), sum, initialValue)));
                Compound dud = new Compound(sum.simplify(), Compound.Operator.Division);
                dud.addTerm(initialValue.simplify());
                dud.normalize();
                index = dud;
             }
            else {
                getCellGroup(GeometricProperty.NthIndex.ordinal()).appendToken(new Token(formulaBuilder.ratioFormula()));
                getCellGroup(GeometricProperty.NthIndex.ordinal()).appendToken(new Token(formulaBuilder.logIndexFormula()));
                setupCellGroup(GeometricProperty.NthIndex.ordinal(), new int[] {GeometricProperty.Sum.ordinal(), GeometricProperty.Ratio.ordinal(), GeometricProperty.InitialValue.ordinal()});
                getCellGroup(GeometricProperty.NthIndex.ordinal()).appendToken(new Token(formulaBuilder.logIndexFormula(sum, initialValue, ratio)));
                Compound dud = new Compound(sum.simplify(), Compound.Operator.Division);
                dud.addTerm(initialValue.simplify());
                dud.normalize();

                // Absolute values keep both logarithms defined when q or the power is negative.
                Operand q1 = ratio.toDouble() < 0? Compound.product(ratio, new Fraction2(-1)) : ratio;
                Operand q2 = Compound.sum(new Fraction2(1), Compound.product(dud, Compound.sum(ratio, new Fraction2(-1))));
                q2 = (q2.toDouble() < 0? Compound.product(q2, new Fraction2(-1)) : q2);

                double m = Math.log10(q2.toDouble()) / Math.log10(q1.toDouble());
                if (MathUtils.isInteger(m))
                    index = new Fraction2(Math.round(m));
            }

            if (index != null) {
                setOperand(GeometricProperty.NthIndex.ordinal(), index);
                getCellGroup(GeometricProperty.NthIndex.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.NthIndex.ordinal(), index)));
            }
            endCalculation(GeometricProperty.NthIndex.ordinal());
        }
    }

    // l is NthValue or MthValue, solved from the initial value, the ratio and the index
    public void setListener(GeometricProperty l) {
        double q = ratio != null? ratio.toDouble() : Double.MAX_VALUE, ir = initialValue != null? initialValue.toDouble() : Double.MAX_VALUE;
        GeometricProperty l1 = l == GeometricProperty.NthValue ? GeometricProperty.NthIndex : GeometricProperty.MthIndex;
        Operand index1 = getOperand(l1.ordinal());

        // A zero q or a1 gives 0 with no further input; otherwise q, a1 and the index are
        // required, unless q = 1 with a single ratio, where the term equals a1.
        if (!(MathUtils.approxEqual(q, 0) || MathUtils.approxEqual(ir, 0))) {
            if (ratio == null || initialValue == null || (index1 == null && !(MathUtils.approxEqual(q, 1) &&
                                                                !ratioTwoSolutions)))
                return;
        }

        // From here on the calculation for l is open, and every path below reaches endCalculation.
        beginCalculation(l.ordinal());
        // Clears any alternate flag left from an earlier run before deciding afresh.
        setAltFlag(l, false);
        getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.termFormula(l.ordinal())));
        setupCellGroup(l.ordinal(), new int[] {GeometricProperty.InitialValue.ordinal(), GeometricProperty.Ratio.ordinal(), l1.ordinal()});

        // Exponent index - 1; it stays -1 only on the zero paths or for q = 1 with a single ratio,
        // which do not use it.
        long exp = -1;
        if (index1 != null)
            exp = Math.round(Compound.sum(index1, new Fraction2(-1)).toDouble());

        Operand n;
        if (MathUtils.approxEqual(q, 0) || MathUtils.approxEqual(initialValue.toDouble(), 0))
            n = new Fraction2(0);
        else if (MathUtils.approxEqual(q, 1)) {
            // q = 1 makes the term equal to a1; with a second ratio, -1, an alternate value
            // follows.
            n = initialValue.simplify();
            setAltFlag(l, ratioTwoSolutions);
        }
        else {
            Fraction f1 = new Fraction(exp);
            // q^exp as a double screens for overflow and near-zero values before a1 * q^exp is
            // built symbolically. Example: a1 = 3, q = 2, index 4 gives 3 * 2^3 = 24.
            double dud = Math.pow(ratio.toDouble(), f1.toDouble());
            if (Symbol.isNaNSymbol(ratio) || Symbol.isNaNSymbol(initialValue) || MathUtils.isOverflow(initialValue.toDouble() * dud) ||
                    MathUtils.approxEqual(dud, 0))
                n = new Symbol("NaN");
            else {
                n = Compound.product(initialValue, Compound.raise(ratio, f1));
                setAltFlag(l, ratioTwoSolutions);
            }
        }

        if (hasAltFlag(l)) {
            Fraction f1 = new Fraction(exp);
            // The alternate term uses secondSolution, which is -q.
            setAltValue(l, Compound.product(initialValue, Compound.raise(secondSolution, f1)));
        }

        setOperand(l.ordinal(), n);

        if (!hasAltFlag(l)) {
            getCellGroup(l.ordinal()).appendToken(new Token(
                    formulaBuilder.termFormulaWith(l.ordinal(), initialValue, index1, ratio)));
            getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.formatValue(l.ordinal(), n)));
        }
        else {
            ArrayList<String> tmp = new ArrayList<>();
            tmp.add(Translator.translate("Dla "));
            String[] txt = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), ratio, null, false);
            for (int i = 0; i <= txt.length - 1; i++)
                tmp.add(txt[i]);
            txt = new String[tmp.size()];
            tmp.toArray(txt);
            getCellGroup(l.ordinal()).appendToken(new Token(txt));
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.termFormulaWith(l.ordinal(), initialValue, index1, ratio)));
            getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.formatValue(l.ordinal(), n)));

            ArrayList<String> tmp1 = new ArrayList<>();
            tmp1.add(Translator.translate("Dla "));
            String[] txt1 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), secondSolution, null, false);
            for (int i = 0; i <= txt1.length - 1; i++)
                tmp1.add(txt1[i]);
            txt1 = new String[tmp1.size()];
            tmp1.toArray(txt1);
            getCellGroup(l.ordinal()).appendToken(new Token(txt1));
            getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.termFormulaWith(l.ordinal(), initialValue, index1, secondSolution)));
            getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.formatValue(l.ordinal(), getAltValue(l))));

            // An even exponent gives (-q)^exp = q^exp, so both branches are displayed but the
            // alternate state is dropped and the cell shows one value. Example: index 3, q = ±2
            // gives 4 * a1 either way.
            if (exp % 2 == 0) {
                setAltValue(l, null);
                setAltFlag(l, false);
            }
        }
        endCalculation(l.ordinal());
    }

    // l is NthValue or MthValue, solved from the other term value, the ratio and both indices
    public void solveValueFromIndices(GeometricProperty l) {
        // a(l) = a(other) * q^(index(l) - index(other)), where the exponent may be negative.
        // Example: a(m) = 6 at m = 2, n = 5, q = 2 gives a(n) = 6 * 2^3 = 48; the reverse
        // direction gives 6 * 2^-3.
        GeometricProperty invl = l == GeometricProperty.NthValue ? GeometricProperty.MthValue : GeometricProperty.NthValue;
        GeometricProperty l1 = l == GeometricProperty.NthValue ? GeometricProperty.NthIndex : GeometricProperty.MthIndex;
        Operand index1 = getOperand(l1.ordinal());
        GeometricProperty l2 = l == GeometricProperty.NthValue ? GeometricProperty.MthIndex : GeometricProperty.NthIndex;
        Operand index2 = getOperand(l2.ordinal());
        GeometricProperty f = l == GeometricProperty.NthValue ? GeometricProperty.MthValue : GeometricProperty.NthValue;
        Operand value = getOperand(f.ordinal());

        double q = ratio != null ? ratio.toDouble() : Double.MAX_VALUE;
        double value1 = getOperand(f.ordinal()) != null ? getOperand(f.ordinal()).toDouble() : Double.MAX_VALUE;

        // if q or the other value is 0 the result is 0
        if (!(MathUtils.approxEqual(q, 0) || MathUtils.approxEqual(value1, 0))) {
            // Otherwise the ratio, the other term and both indices are required, except for q = 1
            // with a single ratio, where the term equals the other one.
            if (ratio == null || (getOperand(f.ordinal()) == null) ||
                    (index2 == null || index1 == null) && !(MathUtils.approxEqual(q, 1) && !ratioTwoSolutions))
                return;
        }

        beginCalculation(l.ordinal());
        setAltFlag(l, false);
        getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.relationFormula(l.ordinal())));
        setupCellGroup(l.ordinal(), new int[] {invl.ordinal(), GeometricProperty.Ratio.ordinal(), l2.ordinal(), l1.ordinal()});

        long exp = -1;
       // exp stays -1 without both indices, which happens only on the zero and single-ratio q = 1
       // paths that do not use it.
       if (index2 != null && index1 != null)
            exp = Math.round(Compound.sum(index1, Compound.product(index2, new Fraction2(-1))).toDouble());

        Operand n;
        if (MathUtils.approxEqual(q, 0) || MathUtils.approxEqual(value1, 0))
            n = new Fraction2(0);
        else if (MathUtils.approxEqual(q, 1)) {
            n = value.simplify();
            setAltFlag(l, ratioTwoSolutions);
        }
        else {
            Fraction f1 = new Fraction(exp);
            double dud = Math.pow(ratio.toDouble(), f1.toDouble());
            if (Symbol.isNaNSymbol(ratio) || Symbol.isNaNSymbol(value) || MathUtils.isOverflow(value.toDouble() * dud) ||
                    MathUtils.approxEqual(dud, 0))
                n = new Symbol("NaN");
            else {
                n = Compound.product(value, Compound.raise(ratio, f1));
                setAltFlag(l, ratioTwoSolutions);
            }
        }

        if (hasAltFlag(l)) {
            Fraction f1 = new Fraction(exp);
            setAltValue(l, Compound.product(value, Compound.raise(secondSolution, f1)));
        }

        setOperand(l.ordinal(), n);

        if (!hasAltFlag(l)) {
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.relationFormulaWith(l.ordinal(), value, index2, index1, ratio)));
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.formatValue(l.ordinal(), n)));
        }
        else {
            ArrayList<String> tmp = new ArrayList<>();
            tmp.add(Translator.translate("Dla "));
            String[] txt = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), ratio, null, false);
            for (int i = 0; i <= txt.length - 1; i++)
                tmp.add(txt[i]);
            txt = new String[tmp.size()];
            tmp.toArray(txt);
            getCellGroup(l.ordinal()).appendToken(new Token(txt));
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.relationFormulaWith(l.ordinal(), value, index2, index1, ratio)));
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.formatValue(l.ordinal(), n)));

            ArrayList<String> tmp1 = new ArrayList<>();
            tmp1.add(Translator.translate("Dla "));
            String[] txt1 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), secondSolution, null, false);
            for (int i = 0; i <= txt1.length - 1; i++)
                tmp1.add(txt1[i]);
            txt1 = new String[tmp1.size()];
            tmp1.toArray(txt1);
            getCellGroup(l.ordinal()).appendToken(new Token(txt1));
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.relationFormulaWith(l.ordinal(), value, index2, index1, secondSolution)));
            getCellGroup(l.ordinal()).appendToken(
                    new Token(formulaBuilder.formatValue(l.ordinal(), getAltValue(l))));

            // As in setListener, an even distance makes both ratio values give the same term, so
            // the alternate is dropped after display.
            if (exp % 2 == 0) {
                setAltValue(l, null);
                setAltFlag(l, false);
            }
        }

        endCalculation(l.ordinal());
    }

    // solving the initial value from a term value, its index and the ratio
    public void solveInitialFromIndex(GeometricProperty l) {
        // a1 = a(l) / q^(index - 1). firstSteps is recreated here and receives the same tokens
        // that go into the cell group, so later solvers can replay them.
        Operand value = getOperand(l.ordinal());
        GeometricProperty l1 = (l == GeometricProperty.NthValue ? GeometricProperty.NthIndex : GeometricProperty.MthIndex);
        Operand index1 = getOperand(l1.ordinal());

        double q = ratio != null ? ratio.toDouble() : Double.MAX_VALUE;
        double n = value != null? value.toDouble() : Double.MAX_VALUE;

        // Returns without a calculation when a(l) or q is missing, when the index is missing and
        // neither q = 1 nor a zero term with non-zero q decides a1, or when a(l) = 0 and q = 0
        // leave a1 open.
        if (value == null || ratio == null || (index1 == null && !(MathUtils.approxEqual(q, 1) ||
                MathUtils.approxEqual(n, 0) && !MathUtils.approxEqual(q, 0))) ||
                MathUtils.approxEqual(n, 0) && MathUtils.approxEqual(q, 0))
            return;

        beginCalculation(GeometricProperty.InitialValue.ordinal());
        firstSteps = new ArrayList<>();
        Token dud = new Token(formulaBuilder.initialFromTerm(l.ordinal()));
        firstSteps.add(dud);
        getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);
        setupCellGroup(GeometricProperty.InitialValue.ordinal(), new int[] {l.ordinal(), GeometricProperty.Ratio.ordinal(), l1.ordinal()});

        long exp = -1;
        if (index1 != null) {
            exp = Math.round(Compound.sum(index1, new Fraction2(-1)).toDouble());
        }

        Operand b1 = null;
        // A zero term with non-zero q forces a1 = 0.
        if (MathUtils.approxEqual(n, 0) && !MathUtils.approxEqual(q, 0))
            b1 = new Fraction2(0);
        else if (MathUtils.approxEqual(q, 1)) {
            b1 = value.simplify();
            initialAltActive = ratioTwoSolutions;
        }
        else {
            // Example: a(4) = 24, q = 2 gives 24 / 2^3 = 3. An overflowing or near-zero q^exp
            // gives the NaN symbol.
            double dud1 = Math.pow(q, exp);
            if (Symbol.isNaNSymbol(ratio) || MathUtils.isOverflow(dud1) || MathUtils.approxEqual(dud1, 0))
                b1 = new Symbol("NaN");
            else {
                Fraction f1 = new Fraction(exp);
                Compound tmp = new Compound(value.simplify(), Compound.Operator.Division);
                tmp.addTerm(Compound.raise(ratio, f1));
                tmp.normalize();
                b1 = tmp;
                initialAltActive = ratioTwoSolutions;
            }
        }

        // solve alt solution for a1 if it exists
        if (initialAltActive) {
            // The alternate first term divides by (-q)^exp; for q = 1 this is a(l) / (-1)^exp.
            Fraction f1 = new Fraction(exp);
            Compound tmp1 = new Compound(value.simplify(), Compound.Operator.Division);
            tmp1.addTerm(Compound.raise(secondSolution, f1));
            tmp1.normalize();
            altInitialValue = tmp1;
        }

        setOperand(GeometricProperty.InitialValue.ordinal(), b1);

        if (!initialAltActive) {
            dud = new Token(formulaBuilder.initialFromTermWith(l.ordinal(), value, index1, ratio));
            firstSteps.add(dud);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);
            dud = new Token(formulaBuilder.formatValue(GeometricProperty.InitialValue.ordinal(), b1));
            firstSteps.add(dud);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);
        }
        else {
            ArrayList<String> tmp = new ArrayList<>();
            tmp.add(Translator.translate("Dla "));
            String[] tmp1 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), ratio, null, false);
            for (int i = 0; i <= tmp1.length - 1; i++)
                tmp.add(tmp1[i]);
            tmp1 = new String[tmp.size()];
            tmp.toArray(tmp1);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(tmp1));

            dud = new Token(formulaBuilder.initialFromTermWith(l.ordinal(), value, index1, ratio));
            firstSteps.add(dud);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);
            dud = new Token(formulaBuilder.formatValue(GeometricProperty.InitialValue.ordinal(), b1));
            firstSteps.add(dud);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);

            ArrayList<String> tmp2 = new ArrayList<>();
            tmp2.add(Translator.translate("Dla "));
            String[] tmp3 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), secondSolution, null, false);
            for (int i = 0; i <= tmp3.length - 1; i++)
                tmp2.add(tmp3[i]);
            tmp3 = new String[tmp2.size()];
            tmp2.toArray(tmp3);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(new Token(tmp3));

            dud = new Token(formulaBuilder.initialFromTermWith(l.ordinal(), value, index1, secondSolution));
            // secondSteps is recreated only on this two-answer path.
            secondSteps = new ArrayList<>();
            secondSteps.add(dud);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);
            dud = new Token(formulaBuilder.formatValue(GeometricProperty.InitialValue.ordinal(), altInitialValue));
            secondSteps.add(dud);
            getCellGroup(GeometricProperty.InitialValue.ordinal()).appendToken(dud);
            // An even exponent gives the same a1 for q and -q, so the alternate is dropped after
            // both are displayed.
            if (exp % 2 == 0) {
                altInitialValue = null;
                initialAltActive = false;
            }
        }

        endCalculation(GeometricProperty.InitialValue.ordinal());
    }

    // solving ratio q = (an / a1) ^ (1 / (n - 1))
    public void solveRatioFromIndex(GeometricProperty l) {
        Operand value = getOperand(l.ordinal());
        GeometricProperty l1 = (l == GeometricProperty.NthValue ? GeometricProperty.NthIndex : GeometricProperty.MthIndex);
        Operand index1 = getOperand(l1.ordinal());
        // Needs a(l) and a non-zero a1; the index may be missing only when a(l) = 0 (q = 0) or
        // a(l) = -a1 (q = -1).
        if (value == null || initialValue == null || MathUtils.approxEqual(initialValue.toDouble(), 0) ||
                (index1 == null &&
                !MathUtils.approxEqual(value.toDouble(), 0) &&
                !MathUtils.approxEqual(initialValue.toDouble(), -value.toDouble())))
            return;

        beginCalculation(GeometricProperty.Ratio.ordinal());
        getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.ratioFromTerm(l.ordinal())));
        setupCellGroup(GeometricProperty.Ratio.ordinal(), new int[] {GeometricProperty.InitialValue.ordinal(), l.ordinal(), l1.ordinal()});
        getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(
                formulaBuilder.ratioFromTermWith(l.ordinal(), value, initialValue, index1)));

        Operand q = null;
        // Reset before deciding, so an earlier two-solution result does not carry into this one.
        ratioTwoSolutions = false;

        if (MathUtils.approxEqual(value.toDouble(), 0))
            q = new Fraction2(0);
        else if (MathUtils.approxEqual(initialValue.toDouble(), -value.toDouble()))
            q = new Fraction2(-1);
        else {
            // Exponent index - 1. An exponent above 63 with a(l) different from a1 gives the NaN
            // symbol; when a(l) = a1 the root is 1 regardless.
            long exp = Math.round(Compound.sum(index1, new Fraction2(-1)).toDouble());
            if (exp > 63 && !MathUtils.approxEqual(initialValue.toDouble(), value.toDouble()))
                q = new Symbol("NaN");
            else {
                // An even exponent admits both signs of the root, so secondSolution becomes -q
                // below. Example: a1 = 3, a(5) = 48 gives q^4 = 16, so q = 2 or -2.
                if (exp % 2 == 0)
                    ratioTwoSolutions = true;
                Compound form = new Compound(value.simplify(), Compound.Operator.Division);
                form.addTerm(initialValue.simplify());
                form.normalize();
                Fraction f = new Fraction(1, exp);
                // The left side of the displayed equation is q^exp, named by the first string of
                // the ratio cell's formula text.
                Symbol var = new Symbol(table.getCellFormula(GeometricProperty.Ratio.ordinal())[0], new Fraction(exp));
                getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(
                        new Token(formulaBuilder.formatEquation(var.toStrings(), form.toStrings())));
                q = Compound.raise(form, f);
            }
        }

        setOperand(GeometricProperty.Ratio.ordinal(), q);

        if (ratioTwoSolutions) {
            // The step shows both values under a translated caption.
            secondSolution = Compound.product(q, new Fraction2(-1));
            String[] tmp = new String[1];
            tmp[0] = Translator.translate("Dwa rozwiązania:");
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(tmp, 0, 1));
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), q)));
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), secondSolution)));
        }
        else
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), q)));
        endCalculation(GeometricProperty.Ratio.ordinal());
    }

    // solving the ratio from two term values and their indices
    public void solveRatioFromValues() {
        // Both terms must be non-zero, with both indices known unless the terms are opposite,
        // which gives q = -1.
        if (nthValue != null && mthValue != null && !MathUtils.approxEqual(nthValue.toDouble(), 0) &&
                !MathUtils.approxEqual(mthValue.toDouble(), 0) &&
                (nthIndex != null && mthIndex != null || MathUtils.approxEqual(nthValue.toDouble(), -mthValue.toDouble()))) {

            beginCalculation(GeometricProperty.Ratio.ordinal());
            // the term with the greater index is divided by the other one
            GeometricProperty l = nthIndex != null && mthIndex != null &&
                    !MathUtils.greaterOrEqual(nthIndex.toDouble(), mthIndex.toDouble()) ?
                    GeometricProperty.MthIndex : GeometricProperty.NthIndex;
            // l1 is the term with the greater index and value2 and index2 the other one, so exp
            // below is not negative.
            GeometricProperty l1 = l == GeometricProperty.NthIndex ? GeometricProperty.NthValue : GeometricProperty.MthValue;
            Operand index2 = l == GeometricProperty.NthIndex ? mthIndex : nthIndex;
            Operand value2 = l == GeometricProperty.NthIndex ? mthValue : nthValue;
            Operand value = getOperand(l1.ordinal());
            Operand index1 = getOperand(l.ordinal());
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.relationFormula(l1.ordinal())));
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.ratioFromTwoTerms(l.ordinal())));
            setupCellGroup(GeometricProperty.Ratio.ordinal(),
                    new int[] {GeometricProperty.NthValue.ordinal(), GeometricProperty.NthIndex.ordinal(),
                            GeometricProperty.MthValue.ordinal(), GeometricProperty.MthIndex.ordinal()});
            getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(
                    formulaBuilder.ratioFromTwoTermsWith(l.ordinal(), value, index1, value2, index2)));

            Operand q;
            if (MathUtils.approxEqual(nthValue.toDouble(), -mthValue.toDouble()))
                q = new Fraction2(-1);
            else {
                // Example: a(2) = 6, a(5) = 48 gives exp = 3 and q^3 = 8, so q = 2 with one
                // solution; an even exp adds -q as secondSolution.
                long exp = Math.round(Compound.sum(index1, Compound.product(index2, new Fraction2(-1))).toDouble());
                if (exp > 63 && !MathUtils.approxEqual(nthValue.toDouble(), mthValue.toDouble()))
                    q = new Symbol("NaN");
                else {
                    Compound form = new Compound(value.simplify(), Compound.Operator.Division);
                    form.addTerm(value2.simplify());
                    form.normalize();
                    Fraction f = new Fraction(1, exp);
                    Symbol var = new Symbol(table.getCellFormula(GeometricProperty.Ratio.ordinal())[0], new Fraction(exp));
                    getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(
                            new Token(formulaBuilder.formatEquation(var.toStrings(), form.toStrings())));
                    q = Compound.raise(form, f);
                    if (exp % 2 == 0)
                        ratioTwoSolutions = true;
                }
            }

            setOperand(GeometricProperty.Ratio.ordinal(), q);

            if (ratioTwoSolutions) {
                secondSolution = Compound.product(q, new Fraction2(-1));
                String[] tmp = new String[1];
                tmp[0] = Translator.translate("Dwa rozwiązania:");
                getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(tmp, 0, 1));
                getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), q)));
                getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), secondSolution)));
            }
            else
                getCellGroup(GeometricProperty.Ratio.ordinal()).appendToken(new Token(formulaBuilder.formatValue(GeometricProperty.Ratio.ordinal(), q)));
            endCalculation(GeometricProperty.Ratio.ordinal());
        }
    }

    // solve nth index from a1, q, a(n), (assuming q != 0, 1, -1 and an != 0)
    public void solveMthIndex(GeometricProperty l) {
        // index = log|a(l)/a1| / log|q| + 1. Example: a1 = 3, a(l) = -24, q = -2 gives log 8 / log
        // 2 + 1 = 4. Zero terms, a(l) = a1 and q of 0, 1 or -1 return early because the logarithm
        // has no single answer there.
        GeometricProperty l1 = (l == GeometricProperty.NthIndex) ? GeometricProperty.NthValue : GeometricProperty.MthValue;
        Operand value = getOperand(l1.ordinal());
        if (value == null || initialValue == null || ratio == null || MathUtils.approxEqual(value.toDouble(), 0) ||
            MathUtils.approxEqual(initialValue.toDouble(), 0) || MathUtils.approxEqual(initialValue.toDouble(), value.toDouble()) ||
            MathUtils.approxEqual(ratio.toDouble(), 0) || MathUtils.approxEqual(ratio.toDouble(), 1) ||
            MathUtils.approxEqual(ratio.toDouble(), -1))
            return;

        beginCalculation(l.ordinal());
        double q = ratio.toDouble();
        Fraction2 n = null;
        getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.termExponentFormula(l.ordinal())));
        getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.logTermFormula(l.ordinal())));
        setupCellGroup(l.ordinal(), new int[] {GeometricProperty.InitialValue.ordinal(), l1.ordinal(), GeometricProperty.Ratio.ordinal()});
        getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.termExponentFormulaWith(l.ordinal(), initialValue, value, ratio)));
        Operand dud = new Compound(value.simplify(), Compound.Operator.Division);
        ((Compound) dud).addTerm(initialValue.simplify());
        dud.normalize();
        // Both arguments are made positive by multiplying with -1 so that log10 is defined.
        if (dud.toDouble() < 0)
            dud = Compound.product(dud, new Fraction2(-1));
        Operand dud0 = ratio;
        if (dud0.toDouble() < 0)
            dud0 = Compound.product(dud0, new Fraction2(-1));
        Operand dud1 = dud, dud2 = dud0;
        getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.logTermFormulaWith(l.ordinal(), dud1, dud2)));
        double m = Math.log10(dud1.toDouble()) / Math.log10(dud2.toDouble());
        // Only a whole exponent becomes an index; otherwise the steps remain and the cell has no
        // value.
        if (MathUtils.isInteger(m))
            n = new Fraction2(Math.round(m) + 1);
        if (n != null) {
            setOperand(l.ordinal(), n);
            getCellGroup(l.ordinal()).appendToken(new Token(formulaBuilder.formatValue(l.ordinal(), n)));
        }
        endCalculation(l.ordinal());
    }

    public void solveGeneralFormula() {
        // Builds the general term for each ratio value. formulaText starts as the substituted
        // expression a1 * q^(n-1) and is replaced by buildFormulaText's single-power form when one
        // exists; altFormulaText does the same for secondSolution.
        if (initialValue != null && ratio != null) {

            beginCalculation(GeometricProperty.GeneralFormula.ordinal());
            // generate the general term solution using the exponent formula
            getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(new Token(formulaBuilder.termFormula(GeometricProperty.NthValue.ordinal())));
            // handle the case of two solutions for q
            if (ratioTwoSolutions) {
                // With two ratios only Ratio is named as source, and the first-term steps are
                // replayed under a prefix naming the first ratio.
                setupCellGroup(GeometricProperty.GeneralFormula.ordinal(), new int[] { GeometricProperty.Ratio.ordinal() });
                ArrayList<String> tmp = new ArrayList<>();
                tmp.add(Translator.translate("Dla "));
                String[] tmp1 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), ratio, null, false);
                for (int i = 0; i <= tmp1.length - 1; i++)
                    tmp.add(tmp1[i]);
                tmp1 = new String[tmp.size()];
                tmp.toArray(tmp1);
                getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(new Token(tmp1));
                if (firstSteps != null) {
                    getCellGroup(GeometricProperty.GeneralFormula.ordinal()).ensureCapacity(
                            getCellGroup(GeometricProperty.GeneralFormula.ordinal()).size() + firstSteps.size());
                    getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendTokens(firstSteps);
                }
            }
            else
                setupCellGroup(GeometricProperty.GeneralFormula.ordinal(), new int[] { GeometricProperty.InitialValue.ordinal(), GeometricProperty.Ratio.ordinal() });

            // add the formula and the text from the compound
            formulaText = formulaBuilder.termFormulaExpression(GeometricProperty.NthValue.ordinal(), initialValue, null, ratio, true).getValues();
            getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(new Token(formulaBuilder.termFormulaWith(GeometricProperty.NthValue.ordinal(), initialValue, null, ratio)));

            // replace the text by the simplified form

            String[] txt = buildFormulaText(initialValue, ratio);
            // Only when buildFormulaText recognised one of its patterns.
            if (txt != null) {
                formulaText = txt;
                getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(
                        new Token(formulaBuilder.formatIntWithArray(GeometricProperty.NthValue.ordinal(), formulaText)));
            }

            // add second solution for q if it exists
            if (ratioTwoSolutions) {
                ArrayList<String> tmp1 = new ArrayList<>();
                tmp1.add(Translator.translate("Dla "));
                String[] tmp2 = formulaBuilder.formatValueWithFlag(GeometricProperty.Ratio.ordinal(), secondSolution, null, false);
                for (int i = 0; i <= tmp2.length - 1; i++)
                    tmp1.add(tmp2[i]);
                tmp2 = new String[tmp1.size()];
                tmp1.toArray(tmp2);
                getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(new Token(tmp2));

                // Falls back to the first term and its steps when no alternate first term was
                // kept, as after an even exponent in solveInitialFromIndex.
                Operand a1 = altInitialValue != null ? altInitialValue : initialValue;
                ArrayList<Token> steps = secondSteps != null ? secondSteps : firstSteps;
                if (steps != null) {
                    getCellGroup(GeometricProperty.GeneralFormula.ordinal()).ensureCapacity(
                            getCellGroup(GeometricProperty.GeneralFormula.ordinal()).size() + steps.size());
                    getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendTokens(steps);
                }

                altFormulaText = formulaBuilder.termFormulaExpression(GeometricProperty.NthValue.ordinal(), a1, null, secondSolution, true).getValues();
                getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(new Token(
                        formulaBuilder.termFormulaWith(GeometricProperty.NthValue.ordinal(), a1, null, secondSolution)));
                txt = buildFormulaText(a1, secondSolution);
                if (txt != null) {
                    altFormulaText = txt;
                    getCellGroup(GeometricProperty.GeneralFormula.ordinal()).appendToken(
                            new Token(formulaBuilder.formatIntWithArray(GeometricProperty.NthValue.ordinal(), altFormulaText)));
                }
            }
            endCalculation(GeometricProperty.GeneralFormula.ordinal());
        }
    }

    /**
     * Tries to rewrite a1 * q^(n-1) as one signed power of q, where q1 holds a1 and q2 holds q.
     * Returns null when no case applies, so the caller keeps its unsimplified text.
     */
    private String[] buildFormulaText(Operand icompound, Operand iq) {
        String[] text = null;
        Compound dud;
        boolean signq;
        long n;
        CellMap mfactory;
        ArithmeticFormulas dudeq;
        double q1, q2, m;

        q1 = icompound.toDouble();
        q2 = iq.toDouble();

        // case q == 1
        if (MathUtils.approxEqual(q2, 1))
            text = icompound.toStrings();

        // case a1 == 1 or a1 == -1
        else if (MathUtils.approxEqual(Math.abs(q1), 1)) {

            // a1 = ±1 gives ±q^(n-1); example a1 = -1, q = 3 gives -3^(n-1). The small CellMap
            // hands the ratio and index cells to ArithmeticFormulas for formatting.
            mfactory = new CellMap();
            mfactory.setCell(0, table.getCell(GeometricProperty.Ratio.ordinal()));
            mfactory.setCell(1, table.getCell(GeometricProperty.NthIndex.ordinal()));
            dudeq = new ArithmeticFormulas(mfactory);
            dud = new Compound(new Symbol("n"), Compound.Operator.Addition);
            dud.addTerm(new Fraction2(-1));
            dud.normalize2();
            text = dudeq.formatPolynomialPairSigned(iq, dud, MathUtils.approxEqual(q1, -1));
        }

        // case q == a1 or q == -a1
        else if (MathUtils.approxEqual(Math.abs(q1), Math.abs(q2))) {
            // a1 = q gives q^n and a1 = -q gives -q^n, so signq is set when the two differ.
            mfactory = new CellMap();
            mfactory.setCell(0, table.getCell(GeometricProperty.Ratio.ordinal()));
            mfactory.setCell(1, table.getCell(GeometricProperty.NthIndex.ordinal()));
            dudeq = new ArithmeticFormulas(mfactory);
            signq = !MathUtils.approxEqual(q1, q2);
            text = dudeq.formatPolynomialPairSigned(iq, new Symbol("n"), signq);
        }

        else {
            // m = 1 / a1 serves to spot q = ±1/a1, which the last branch handles.
            m = 1 / q1;

            if (!MathUtils.approxEqual(Math.abs(m), Math.abs(q2)) &&
                    !MathUtils.approxEqual(Math.abs(q1), Math.abs(1 / q2))) {

                // When a1/q is whole and |q| > 1, a1 may be a whole multiple c of a power q^k.
                double ratioPower = q1 / q2;

                // case a1 could be an integer power of q
                if (MathUtils.isInteger(ratioPower) && Math.abs(q2) > 1) {
                    // The loop divides by q while the result stays whole, counting k in n and
                    // keeping the last quotient c in round. Example: a1 = 12, q = 2 gives 6, 3,
                    // then 1.5 stops, so k = 2, c = 3 and the text is 3 * 2^(n+1). For a1 = 8 it
                    // gives 4, 2, 1, so k = 3, c = 1 and 2^(n+2).
                    double rest = Math.abs(ratioPower);
                    long round = Math.round(rest);
                    boolean done = round == 1;
                    n = 1;

                    // find that exponent
                    while (!done) {
                        rest = Math.abs(rest / q2);
                        if (MathUtils.isInteger(rest)) {
                            n++;
                            round = Math.round(rest);
                            done = round == 1;
                        }
                        else
                            done = true;
                    }

                    mfactory = new CellMap();
                    mfactory.setCell(0, table.getCell(GeometricProperty.Ratio.ordinal()));
                    mfactory.setCell(1, table.getCell(GeometricProperty.NthIndex.ordinal()));
                    mfactory.setCell(2, table.getCell(GeometricProperty.InitialValue.ordinal()));
                    dudeq = new ArithmeticFormulas(mfactory);
                    dud = new Compound(new Symbol("n"), Compound.Operator.Addition);
                    // Exponent n - 1 + k.
                    dud.addTerm(Compound.sum(new Fraction2(-1), new Fraction2(n)));
                    dud.normalize2();

                    // signq marks a negative coefficient, decided by the signs of a1 and q and the
                    // parity of k.
                    signq = q1 < 0 && q2 > 0 || q2 < 0 && (q1 < 0 && n % 2 == 0 || q1 > 0 && n % 2 == 1);

                    if (round == 1)
                        text = dudeq.formatPolynomialPairSigned(iq, dud, signq);
                    else
                        text = dudeq.formatPolynomialTriple(iq, dud, false,
                            new Fraction2(round * (signq ? -1 : 1)));
                }

                // case a1 and q are plain numbers
                else if ((icompound instanceof Fraction2 || (icompound instanceof Compound &&
                    ((Compound) icompound).termCount() == 1 && ((Compound) icompound).getTerm(0) instanceof Fraction2)) &&
                        (iq instanceof Fraction2 || (iq instanceof Compound &&
                    ((Compound) iq).termCount() == 1 && ((Compound) iq).getTerm(0) instanceof Fraction2))) {

                    // a1 is a plain Fraction2, possibly wrapped in a one-term Compound; when its
                    // numerator equals q, the exponent is shifted by the rational value copied
                    // from it.
                    Fraction2 dud0 = (Fraction2) ((icompound instanceof Fraction2) ? icompound :
                                    ((Compound) icompound).getTerm(0));

                    if (MathUtils.approxEqual(dud0.getNumerator().toDouble(), q2)) {
                        mfactory = new CellMap();
                        mfactory.setCell(0, table.getCell(GeometricProperty.Ratio.ordinal()));
                        mfactory.setCell(1, table.getCell(GeometricProperty.NthIndex.ordinal()));
                        dudeq = new ArithmeticFormulas(mfactory);
                        dud = new Compound(new Symbol("n"), Compound.Operator.Addition);
                        dud.addTerm(Compound.sum(new Fraction2(-1), new Fraction2(dud0.getRational().copy())));
                        dud.normalize2();

                        text = dudeq.formatPolynomialPair(iq, dud);
                    }
                }
            }

            // case q == 1 / a1 or q == -1 / a1
            else {
                // q = 1/a1 gives a1 * q^(n-1) = q^(n-2); example a1 = 4, q = 1/4 gives
                // (1/4)^(n-2). signq stays true, adding a minus, unless q equals 1/a1 itself
                // rather than -1/a1.
                mfactory = new CellMap();
                mfactory.setCell(0, table.getCell(GeometricProperty.Ratio.ordinal()));
                mfactory.setCell(1, table.getCell(GeometricProperty.NthIndex.ordinal()));
                signq = true;
                dudeq = new ArithmeticFormulas(mfactory);
                dud = new Compound(new Symbol("n"), Compound.Operator.Addition);
                dud.addTerm(new Fraction2(-2));
                dud.normalize2();
                if (MathUtils.approxEqual(m, q2) || MathUtils.approxEqual(q1, 1 / q2))
                    signq = false;
                text = dudeq.formatPolynomialPairSigned(iq, dud, signq);
            }
        }
        return text;
    }

    /**
     * Reference formula lists in two translated groups: the basic sum, product, term and
     * term-relation formulas, then the supplementary first-term and ratio formulas.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> list = new ArrayList<>();

        TokenGroup basic = new TokenGroup();
        basic.setName(Translator.translate("Wzory podstawowe"));
        basic.addToken(new Token(formulaBuilder.formatSum(true)));
        basic.addToken(new Token(formulaBuilder.formatProduct(true), 1));
        basic.addToken(new Token(formulaBuilder.termFormula(GeometricProperty.NthValue.ordinal())));
        basic.addToken(new Token(formulaBuilder.relationFormula(GeometricProperty.NthValue.ordinal())));
        list.add(basic);

        TokenGroup extra = new TokenGroup();
        extra.setName(Translator.translate("Wzory uzupełniające"));
        extra.addToken(new Token(formulaBuilder.initialValueFormula()));
        extra.addToken(new Token(formulaBuilder.initialFromTerm(GeometricProperty.NthValue.ordinal()), 1));
        extra.addToken(new Token(formulaBuilder.ratioFromTerm(GeometricProperty.NthValue.ordinal())));
        extra.addToken(new Token(formulaBuilder.ratioFromTwoTerms(GeometricProperty.NthIndex.ordinal()), 1));
        list.add(extra);

        return list;
    }

    /**
     * Only the two term cells have per-cell alternate state; these four helpers let setListener
     * and solveValueFromIndices treat either term the same way, and any other cell is ignored or
     * reads as false or null.
     */
    private void setAltFlag(GeometricProperty field, boolean flag) {
        switch (field) {
            case NthValue:
                nthValueAltFlag = flag;
                break;
            case MthValue:
                mthValueAltFlag = flag;
                break;
            default:
                break;
        }
    }

    private boolean hasAltFlag(GeometricProperty field) {
        boolean flag;
        switch (field) {
            case NthValue:
                flag = nthValueAltFlag;
                break;
            case MthValue:
                flag = mthValueAltFlag;
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    private void setAltValue(GeometricProperty field, Operand value) {
        switch (field) {
            case NthValue:
                nthValueAlt = value;
                break;
            case MthValue:
                mthValueAlt = value;
                break;
            default:
                break;
        }
    }

    private Operand getAltValue(GeometricProperty field) {
        Operand value;
        switch (field) {
            case NthValue:
                value = nthValueAlt;
                break;
            case MthValue:
                value = mthValueAlt;
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

}
