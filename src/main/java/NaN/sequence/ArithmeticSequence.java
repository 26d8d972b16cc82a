/*
 * Solves an arithmetic sequence from eight cells: first term a1, difference r, sum S of the first
 * k terms, terms a_k and a_l with indices k and l, and the general formula. Each cell is an
 * Operand field addressed by its SequenceProperty ordinal. recalculate runs tryDerive over every
 * cell in repeated passes until a pass finds nothing new, and each derive method writes its steps
 * into the target cell's group between beginCalculation and endCalculation. evaluateCell mainly
 * rejects a typed value that leaves no whole count of terms. In TwoNumbers mode a1 and r first
 * come from a linear system in the two given terms.
 */
package NaN.sequence;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.quadratic.LinearSystemSolver;
import NaN.calc.quadratic.QuadraticFunction;
import NaN.calc.quadratic.Quantity;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ArithmeticSequence extends Calculator {
    
    /**
     * Each field mirrors the cell at its SequenceProperty ordinal, and getOperand and setOperand
     * map between the two. Null means the cell is neither entered nor derived yet; the derive
     * methods test for null before reading a field, and refreshAll and clearCells put fields back
     * to null.
     */
    private Operand initialValue; // a,,1,,
    private Operand difference; // r
    private Operand sum; // S,,n,,
    private Operand nthValue; // a,,k,,
    private Operand nthIndex; // k
    private Operand mthValue; // a,,l,,
    private Operand mthIndex; // l
    private Operand generalFormula; // a,,i,,
    
    /**
     * Formats the formula text used in the solution steps and in getSections. It is given the same
     * table and labels as this calculator, so its formulas use the same cell names.
     */
    private SequenceFormulas builder;
    /**
     * Fixed at construction. It decides which cells the constructor selects or enables, and in
     * TwoNumbers mode it makes recalculate wait for both indexed terms and solve a1 and r from
     * them before any other derivation.
     */
    private SequenceType type;
    
    /**
     * Starts from the CellMap returned by SequenceFormulas.getFirstButton and passes on to the
     * next constructor.
     */
    public ArithmeticSequence(SequenceType type) {
        this(type, SequenceFormulas.getFirstButton());
    }
            
    /**
     * Supplies the labels map from SequenceFormulas.getSecondButton as the third argument.
     */
    public ArithmeticSequence(SequenceType type, CellMap table) {
        this(type, table, SequenceFormulas.getSecondButton());
    }
            
    public ArithmeticSequence(SequenceType type, CellMap table, LinkedHashMap<Integer, String> labels) {
        this.table = table;
        this.labels = labels;
        // The builder is created only after table and labels are assigned, because it receives
        // both.
        this.builder = new SequenceFormulas(this.table, this.labels);
        this.type = type;
        // Standard selects the general formula cell. TwoNumbers enables a1, S, r and the general
        // formula, which are the four cells outside the k, a_k, l and a_l inputs that isComplete
        // requires in that mode.
        switch (this.type) {
            case Standard:
                setCellSelected(SequenceProperty.GeneralFormula.ordinal(), true);
                break;
            case TwoNumbers:
                setCellEnabled(SequenceProperty.InitialValue.ordinal(), true);
                setCellEnabled(SequenceProperty.Sum.ordinal(), true);
                setCellEnabled(SequenceProperty.Difference.ordinal(), true);
                setCellEnabled(SequenceProperty.GeneralFormula.ordinal(), true);
                break;
        }
    }
    
    /**
     * Static, so the title can be read without an instance; getName returns the same translated
     * text.
     */
    public static String getTitle() {
        return Translator.translate("Ciąg arytmetyczny");
    }
    
    @Override
    public String getName() {
        return getTitle();
    }

    public Operand getInitialValue() {
        return initialValue;
    }

    /**
     * The setters report both the old and the new value through setValue, which setOperand does
     * not do.
     */
    public void setInitial(Operand initialValue) {
        // The previous value is captured before the field changes so that setValue receives both
        // the new and the old value. The other setters below follow the same three steps.
        Operand oldValue = this.initialValue;
        this.initialValue = initialValue;
        setValue(SequenceProperty.InitialValue.ordinal(), this.initialValue, oldValue);
    }

    public Operand getDifference() {
        return difference;
    }

    public void setDifference(Operand difference) {
        Operand oldValue = this.difference;
        this.difference = difference;
        setValue(SequenceProperty.Difference.ordinal(), this.difference, oldValue);
    }

    public Operand getSum() {
        return sum;
    }

    public void setSum(Operand sum) {
        Operand oldValue = this.sum;
        this.sum = sum;
        setValue(SequenceProperty.Sum.ordinal(), this.sum, oldValue);
    }

    public Operand getNthValue() {
        return nthValue;
    }

    public void setNthValue(Operand nthValue) {
        Operand oldValue = this.nthValue;
        this.nthValue = nthValue;
        setValue(SequenceProperty.NthValue.ordinal(), this.nthValue, oldValue);
    }

    public Operand getNthIndex() {
        return nthIndex;
    }

    public void setNthIndex(Operand nthIndex) {
        Operand oldValue = this.nthIndex;
        this.nthIndex = nthIndex;
        setValue(SequenceProperty.NthIndex.ordinal(), this.nthIndex, oldValue);
    }

    public Operand getMthValue() {
        return mthValue;
    }

    public void setMthValue(Operand mthValue) {
        Operand oldValue = this.mthValue;
        this.mthValue = mthValue;
        setValue(SequenceProperty.MthValue.ordinal(), this.mthValue, oldValue);
    }

    public Operand getMthIndex() {
        return mthIndex;
    }

    public void setMthIndex(Operand mthIndex) {
        Operand oldValue = this.mthIndex;
        this.mthIndex = mthIndex;
        setValue(SequenceProperty.MthIndex.ordinal(), this.mthIndex, oldValue);
    }

    public Operand getGeneralFormula() {
        return generalFormula;
    }

    public void setGeneralFormula(Operand generalFormula) {
        Operand oldValue = this.generalFormula;
        this.generalFormula = generalFormula;
        setValue(SequenceProperty.GeneralFormula.ordinal(), this.generalFormula, oldValue);
    }
        
    @Override
    public void refreshAll() {
        // All eight fields are cleared before the base class refresh, so no later derivation or
        // validation reads a value left from the previous state.
        this.initialValue = null;
        this.difference = null;
        this.sum = null;
        this.nthIndex = null;
        this.nthValue = null;
        this.mthIndex = null;
        this.mthValue = null;
        this.generalFormula = null;
        super.refreshAll();
    }
    
    @Override
    public void setOperand(int cellID, Operand value) {
        // The cell id indexes SequenceProperty.values() directly, so an id outside the enum range
        // throws ArrayIndexOutOfBoundsException. Only the field changes here, with no setValue
        // call; the derive methods and clearCells store values this way.
        SequenceProperty prop = SequenceProperty.values()[cellID];
        switch (prop) {
            case InitialValue:
                this.initialValue = value;
                break;
            case Difference:
                this.difference = value;
                break;
            case Sum:
                this.sum = value;
                break;
            case NthIndex:
                this.nthIndex = value;
                break;
            case NthValue:
                this.nthValue = value;
                break;
            case MthIndex:
                this.mthIndex = value;
                break;
            case MthValue:
                this.mthValue = value;
                break;
            case GeneralFormula:
                this.generalFormula = value;
                break;
        }
    }
    
    @Override
    public ValidationResult computeCell(int cellID, Operand value) {
        SequenceProperty prop = SequenceProperty.values()[cellID];
        // rebuildInput and updateCell run first, then clearCells nulls every cell in pendingIds,
        // which recalculate fills with derived cells. This clearing happens whether or not
        // validation failed.
        rebuildInput(cellID);
        ValidationResult res = updateCell(cellID, value);
        clearCells();
        // On error the result goes back to the caller and this method changes no field.
        if (res.hasError()) {
            return res;
        }
        
        // On success the value is stored through the matching setter, so setValue sees the old and
        // the new value. A null return means the value was accepted.
        switch (prop) {
            case InitialValue:
                setInitial(value);
                return null;
            case Difference:
                setDifference(value);
                return null;
            case Sum:
                setSum(value);
                return null;
            case NthIndex:
                setNthIndex(value);
                return null;
            case NthValue:
                setNthValue(value);
                return null;
            case MthIndex:
                setMthIndex(value);
                return null;
            case MthValue:
                setMthValue(value);
                return null;
            case GeneralFormula:
                setGeneralFormula(value);
                return null;
        }
        return null;
    }
    
    @Override
    protected ValidationResult evaluateCell(int cellID, Operand value) {
        SequenceProperty prop = SequenceProperty.values()[cellID];
        // A null value skips every check below and returns a result with no messages added in this
        // method.
        ValidationResult res = new ValidationResult(cellID, table.getCellFormula(cellID));
        
        if (value != null) {
            // Bounds carries the candidate together with a lower and an upper limit and a flag for
            // each. The cases below narrow these limits from the cells already known, and
            // checkBounds receives the final limits and flags.
            Bounds bounds = new Bounds(value.toDouble());
            
            // Overflow
            if (MathUtils.isOverflow(bounds.getValue())) {
                // Returning here skips the sequence checks and checkBounds for an overflowed
                // value.
                res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return res;
            }
            
            switch (prop) {
                // Checks a candidate a1 against each pair of known cells. Every failing pair adds
                // its own message, so one candidate can collect several messages at once.
                case InitialValue: {
                    // All roots need to be integer
                    if (sum != null && nthValue != null) {
                        // value + nthValue < 0
                        final double maxValue = -nthValue.toDouble();
                        // S = k(a1 + a_k)/2, so a1 + a_k must share the sign of S. The value -a_k
                        // is where that sum becomes 0, so it becomes the upper limit for a
                        // negative S and the lower limit otherwise.
                        if (sum.toDouble() < 0) {
                            // Upper bound
                            if (MathUtils.greaterOrEqual(bounds.getValue(), maxValue) &&
                                MathUtils.greaterOrEqual(bounds.getUpper(), maxValue)) {
                                // !(nthValue + value < 0)
                                bounds.setUpper(maxValue);
                                bounds.setUpperSet(true);
                            }
                        } else {
                            // Lower bound
                            if (MathUtils.lessOrEqual(bounds.getValue(), maxValue) &&
                                MathUtils.lessOrEqual(bounds.getLower(), maxValue)) {
                                // !(nthValue + value > 0)
                                bounds.setLower(maxValue);
                                bounds.setLowerSet(true);
                            }
                        }
                        // k = 2S/(a1 + a_k) must be a whole number of at least 2. Example: S = 20
                        // and a_k = 8; a1 = 2 gives 40/10 = 4 and passes, while a1 = 3 gives 40/11
                        // and fails.
                        final double roots = 2 * sum.toDouble() / (nthValue.toDouble() + bounds.getValue());
                        if (roots < 2.0 || !MathUtils.isInteger(roots)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    if (difference != null && nthValue != null) {
                        // a_k - r is the value of a1 when k = 2, the nearest a1 can lie to a_k.
                        // For r above 0 every valid a1 is at most this value, and for r below 0 it
                        // is at least this value.
                        final double valueA = (nthValue.toDouble() - difference.toDouble());
                        // Check the sign of r
                        if (difference.toDouble() < 0) {
                            // Lower bound
                            if (bounds.getValue() < valueA && bounds.getLower() < valueA) {
                                bounds.setLower(valueA);
                                bounds.setLowerSet(false);
                            }
                        } else {
                            // Upper bound
                            if (bounds.getValue() > valueA && bounds.getUpper() > valueA) {
                                bounds.setUpper(valueA);
                                bounds.setUpperSet(false);
                            }
                        }
                        // k = (a_k - a1)/r + 1. Example: a_k = 11 and r = 2; a1 = 3 gives 8/2 + 1
                        // = 5 and passes, while a1 = 4 gives 4.5 and fails.
                        final double roots = ((nthValue.toDouble() - bounds.getValue()) / difference.toDouble() + 1);
                        // All roots must be integer; with r equal to 0 the term must equal a_k instead.
                        if (MathUtils.approxEqual(difference.toDouble(), 0) ? !MathUtils.approxEqual(bounds.getValue(), nthValue.toDouble())
                                : (roots < 2.0 || !MathUtils.isInteger(roots))) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    if (difference != null && mthValue != null) {
                        // Same limits and count check as for a_k, with the l-th term. The two
                        // checks can fail independently and each adds its own message.
                        final double valueA = (mthValue.toDouble() - difference.toDouble());
                        if (difference.toDouble() < 0) {
                            // Lower bound
                            if (bounds.getValue() < valueA && bounds.getLower() < valueA) {
                                bounds.setLower(valueA);
                                bounds.setLowerSet(false);
                            }
                        } else {
                            // Upper bound
                            if (bounds.getValue() > valueA && bounds.getUpper() > valueA) {
                                bounds.setUpper(valueA);
                                bounds.setUpperSet(false);
                            }
                        }
                        final double roots = ((mthValue.toDouble() - bounds.getValue()) / difference.toDouble() + 1);
                        // All roots must be integer; with r equal to 0 the term must equal a_l instead.
                        if (MathUtils.approxEqual(difference.toDouble(), 0) ? !MathUtils.approxEqual(bounds.getValue(), mthValue.toDouble())
                                : (roots < 2.0 || !MathUtils.isInteger(roots))) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    if (difference != null && sum != null) {
                        // With r equal to 0 every term equals a1, so an a1 of 0 cannot produce a
                        // nonzero sum.
                        if (MathUtils.approxEqual(difference.toDouble(), 0) && !MathUtils.approxEqual(sum.toDouble(), 0) &&
                            MathUtils.approxEqual(bounds.getValue(), 0)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                        // The quadratic in n must have a positive whole root. Source InitialValue
                        // builds r n² + (2 a1 - r) n - 2S. Both this check and the one above can
                        // add a message. With r equal to 0 the sum is n·a1 instead.
                        if (MathUtils.approxEqual(difference.toDouble(), 0)) {
                            // n = S/a1. Example: S = 12 and a1 = 3 give 4 and pass. When a1 is 0
                            // the quotient is not used, because the check above already covers
                            // that case.
                            final double roots = sum.toDouble() / bounds.getValue();
                            if (!MathUtils.approxEqual(bounds.getValue(), 0) && (roots <= 0 || !MathUtils.isInteger(roots))) {
                                res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                            }
                        } else {
                            // Example: r = 2, a1 = 3 and S = 24 give 2n² + 4n - 48 = 0 with roots
                            // 4 and -6. The root 4 is a positive whole number, matching 3 + 5 + 7
                            // + 9 = 24, so hasPositiveRoot accepts the candidate.
                            final QuadraticFunction solver = createSolver(SequenceProperty.NthIndex.ordinal(), prop, value);
                            if (!hasPositiveRoot(solver)) {
                                res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                            }
                        }
                    }
                    break;
                }
                // Checks a candidate r against a1 with a_k, a1 with a_l, and S with a_k, whichever
                // pairs are known.
                case Difference: {
                    // All roots need to be integer
                    if (initialValue != null && nthValue != null) {
                        // value != nthValue - initialValue
                        final double valueR = (nthValue.toDouble() - initialValue.toDouble());
                        // Check if valueR is positive
                        if (valueR < 0) {
                            // Lower bound
                            if (bounds.getValue() < valueR && bounds.getLower() < valueR) {
                                // For a_k below a1, r lies between a_k - a1 and 0.
                                bounds.setLower(valueR);
                                bounds.setLowerSet(false);
                            }
                            // Upper bound
                            if (MathUtils.greaterOrEqual(bounds.getValue(), 0) && MathUtils.greaterOrEqual(bounds.getUpper(), 0)) {
                                // !(nthValue - initialValue - value < 0)
                                bounds.setUpper(0);
                                bounds.setUpperSet(true);
                            }
                        } else {
                            // Upper bound
                            if (bounds.getValue() > valueR && bounds.getUpper() > valueR) {
                                // For a_k at or above a1, r lies between 0 and a_k - a1.
                                bounds.setUpper(valueR);
                                bounds.setUpperSet(false);
                            }
                            // Lower bound
                            if (MathUtils.lessOrEqual(bounds.getValue(), 0) && MathUtils.lessOrEqual(bounds.getLower(), 0)) {
                                // !(nthValue - initialValue - value > 0)
                                bounds.setLower(0);
                                bounds.setLowerSet(true);
                            }
                        }
                        // All roots must be integer
                        final double roots = ((nthValue.toDouble() - initialValue.toDouble()) / bounds.getValue() + 1.0);
                        if (roots < 2.0 || !MathUtils.isInteger(roots)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    if (initialValue != null && mthValue != null) {
                        // value != mthValue - initialValue
                        final double valueR = (mthValue.toDouble() - initialValue.toDouble());
                        // Check if valueR is positive
                        if (valueR < 0) {
                           // Lower bound
                            if (bounds.getValue() < valueR && bounds.getLower() < valueR) {
                                bounds.setLower(valueR);
                                bounds.setLowerSet(false);
                            }
                            // Upper bound
                            if (MathUtils.greaterOrEqual(bounds.getValue(), 0) && MathUtils.greaterOrEqual(bounds.getUpper(), 0)) {
                                // !(mthValue - initialValue - value < 0)
                                bounds.setUpper(0);
                                bounds.setUpperSet(true);
                            }
                        } else {
                            // Upper bound
                            if (bounds.getValue() > valueR && bounds.getUpper() > valueR) {
                                bounds.setUpper(valueR);
                                bounds.setUpperSet(false);
                            }
                            // Lower bound
                            if (MathUtils.lessOrEqual(bounds.getValue(), 0) && MathUtils.lessOrEqual(bounds.getLower(), 0)) {
                                // !(mthValue - initialValue - value > 0)
                                bounds.setLower(0);
                                bounds.setLowerSet(true);
                            }
                        }
                        final double roots = ((mthValue.toDouble() - initialValue.toDouble()) / bounds.getValue() + 1);
                        // All roots must be integer
                        if (roots < 2.0 || !MathUtils.isInteger(roots)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    // All roots need to be integer
                    if (sum != null && nthValue != null) {
                        // Source Difference selects the a_n form of the quadratic, -r n² + (2a_k +
                        // r) n - 2S, with the candidate passed as r. Example: a_k = 9, r = 2 and S
                        // = 24 give -2n² + 20n - 48 = 0 with roots 4 and 6. Both fit, since 3 + 5
                        // + 7 + 9 and -1 + 1 + 3 + 5 + 7 + 9 are both 24.
                        final QuadraticFunction solver = createSolver(SequenceProperty.NthIndex.ordinal(), prop, nthValue, value, sum);
                        // With r equal to 0 the sum is n·a_n instead.
                        final double roots = sum.toDouble() / nthValue.toDouble();
                        // The quadratic is consulted only for a nonzero candidate. For a candidate
                        // r of 0, an a_k of 0 allows only a sum of 0, and otherwise S/a_k must be
                        // a positive whole count.
                        if (MathUtils.approxEqual(bounds.getValue(), 0) ? (MathUtils.approxEqual(nthValue.toDouble(), 0) ? !MathUtils.approxEqual(sum.toDouble(), 0)
                                : (roots <= 0 || !MathUtils.isInteger(roots))) : !hasPositiveRoot(solver)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    break;
                }
                case Sum: {
                    // All roots must be integer
                    if (nthValue != null && initialValue != null) {
                        // a1 + a_k is the sum when k = 2, the smallest size S can take. S must
                        // have the same sign and be at least as far from 0, so this value becomes
                        // the upper limit for a negative sum and the lower limit otherwise.
                        final double valueS = nthValue.toDouble() + initialValue.toDouble();
                        if (valueS < 0) {
                            if (bounds.getValue() > valueS && bounds.getUpper() > valueS) {
                                bounds.setUpper(valueS);
                                bounds.setUpperSet(false);
                            }
                        } else {
                            if (bounds.getValue() < valueS && bounds.getLower() < valueS) {
                                bounds.setLower(valueS);
                                bounds.setLowerSet(false);
                            }
                        }
                        // k = 2S/(a1 + a_k). Example: a1 = 3 and a_k = 9; S = 24 gives 48/12 = 4
                        // and passes, while S = 25 gives 50/12 and fails.
                        final double roots = (bounds.getValue() * 2.0 / valueS);
                        if (roots < 2.0 || !MathUtils.isInteger(roots)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    // All roots need to be integer
                    if (difference != null && nthValue != null) {
                        // The candidate is passed as the sum; prop Sum selects the a_n form of the
                        // quadratic.
                        // With r equal to 0 the sum is n·a_n instead.
                        if (MathUtils.approxEqual(difference.toDouble(), 0)) {
                            // With r equal to 0, k = S/a_k. If a_k is 0, only a sum of 0 passes.
                            final double roots = bounds.getValue() / nthValue.toDouble();
                            if (MathUtils.approxEqual(nthValue.toDouble(), 0) ? !MathUtils.approxEqual(bounds.getValue(), 0)
                                    : (roots <= 0 || !MathUtils.isInteger(roots))) {
                                res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                            }
                        } else {
                            // Example with a_k = 9 and r = 2: S = 25 gives -2n² + 20n - 50 = 0,
                            // which has the single root 5 and passes (1 + 3 + 5 + 7 + 9 = 25). S =
                            // 26 gives a negative discriminant and fails.
                            final QuadraticFunction solver = createSolver(SequenceProperty.NthIndex.ordinal(), prop, nthValue, difference, value);
                            if (!hasPositiveRoot(solver)) {
                                res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                            }
                        }
                    }
                    break;
                }
                case NthIndex: {
                    // Natural number greater than 1
                    if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue())) {
                        res.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 1)));
                    }
                    // The index must also differ from l, because equal indices would make the
                    // divisor k - l in deriveIndexes zero and leave the system in buildSteps
                    // without a unique solution.
                    if (mthIndex != null) {
                        double m = mthIndex.toDouble();
                        // The comparison uses MathUtils.approxEqual, so indices within its
                        // tolerance count as equal.
                        if (MathUtils.approxEqual(bounds.getValue(), m)) {
                            res.addMessage(new Message(Message.Severity.Error,
                                    String.format(Translator.translate("Wartość musi być liczbą naturalną różną od %s"), m)));
                        }
                    }
                    break;
                }
                case NthValue: {
                    // All roots must be integer
                    if (sum != null && initialValue != null) {
                        // value + initialValue < 0
                        final double maxValue = -initialValue.toDouble();
                        // Mirrors the sum check for a1: a1 + a_k must share the sign of S, with
                        // -a1 as the limit.
                        if (sum.toDouble() < 0) {
                            // Upper bound
                            if (MathUtils.greaterOrEqual(bounds.getValue(), maxValue) &&
                                MathUtils.greaterOrEqual(bounds.getUpper(), maxValue)) {
                                // !(initialValue + value < 0)
                                bounds.setUpper(maxValue);
                                bounds.setUpperSet(true);
                            }
                        } else {
                            // Lower bound
                            if (MathUtils.lessOrEqual(bounds.getValue(), maxValue) &&
                                MathUtils.lessOrEqual(bounds.getLower(), maxValue)) {
                                // !(initialValue + value > 0)
                                bounds.setLower(maxValue);
                                bounds.setLowerSet(true);
                            }
                        }
                        // k = 2S/(a1 + a_k). Example: S = 35 and a1 = 3; a_k = 11 gives 70/14 = 5
                        // and passes, while a_k = 10 gives 70/13 and fails.
                        final double roots = 2 * sum.toDouble() / (initialValue.toDouble() + bounds.getValue());
                        if (roots < 2.0 || !MathUtils.isInteger(roots)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    // All roots must be integer
                    if (difference != null && initialValue != null) {
                        // value != r + initialValue
                        final double valueA = initialValue.toDouble() + difference.toDouble();
                        // Upper bound if r is negative
                        if (difference.toDouble() < 0) {
                            if (bounds.getValue() > valueA && bounds.getUpper() > valueA) {
                                bounds.setUpper(valueA);
                                bounds.setUpperSet(false);
                            }
                        } else {
                            // Lower bound if r is positive
                            if (bounds.getValue() < valueA && bounds.getLower() < valueA) {
                                bounds.setLower(valueA);
                                bounds.setLowerSet(false);
                            }
                        }
                        // Example: a1 = 3 and r = 2; a_k = 11 gives 8/2 + 1 = 5 and passes, while
                        // a_k = 10 gives 4.5 and fails.
                        double roots = ((bounds.getValue() - initialValue.toDouble()) / difference.toDouble() + 1.0);
                        // With r equal to 0 the term must equal a1.
                        if (MathUtils.approxEqual(difference.toDouble(), 0) ? !MathUtils.approxEqual(bounds.getValue(), initialValue.toDouble())
                                : (roots < 2.0 || !MathUtils.isInteger(roots))) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    if (difference != null && sum != null) {
                        // With r equal to 0 every term equals a_k, so an a_k of 0 cannot produce a
                        // nonzero sum.
                        if (MathUtils.approxEqual(difference.toDouble(), 0) && !MathUtils.approxEqual(sum.toDouble(), 0) &&
                            MathUtils.approxEqual(bounds.getValue(), 0)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                        // Source NthValue gives -r n² + (2a_k + r) n - 2S. The solver is built
                        // before the test on r but is read only when r is nonzero; for r of 0 the
                        // count is S/a_k instead.
                        final QuadraticFunction solver = createSolver(SequenceProperty.NthIndex.ordinal(), prop, value);
                        // With r equal to 0 the sum is n·a_n instead.
                        final double roots = sum.toDouble() / bounds.getValue();
                        if (MathUtils.approxEqual(difference.toDouble(), 0) ? !MathUtils.approxEqual(bounds.getValue(), 0) && (roots <= 0 || !MathUtils.isInteger(roots))
                                : !hasPositiveRoot(solver)) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    break;
                }
                case MthIndex: {
                    // Same rules as for k: a whole number of at least 2 that differs from the
                    // other index.
                    if (bounds.getValue() < 2 || !MathUtils.isInteger(bounds.getValue())) {
                        res.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 1)));
                    }
                    if (nthIndex != null) {
                        // Here m holds k, the index the candidate l must not equal.
                        double m = nthIndex.toDouble();
                        if (MathUtils.approxEqual(bounds.getValue(), m)) {
                            res.addMessage(new Message(Message.Severity.Error,
                                    String.format(Translator.translate("Wartość musi być liczbą naturalną różną od %s"), m)));
                        }
                    }
                    break;
                }
                case MthValue: {
                    // value != a1 + r(l-1)
                    if (difference != null && initialValue != null) {
                        // a_l is checked only against a1 and r; no sum-based check exists for it.
                        // a1 + r is the second term and the nearest limit.
                        final double valueA = initialValue.toDouble() + difference.toDouble();
                        // negative r
                        if (difference.toDouble() < 0) {
                            // Upper bound
                            if (bounds.getValue() > valueA && bounds.getUpper() > valueA) {
                                bounds.setUpper(valueA);
                                bounds.setUpperSet(false);
                            }
                        } else {
                            // positive r
                            // Lower bound
                            if (bounds.getValue() < valueA && bounds.getLower() < valueA) {
                                bounds.setLower(valueA);
                                bounds.setLowerSet(false);
                            }
                        }
                        // l = (a_l - a1)/r + 1. Example: a1 = 3, r = 2 and a_l = 7 give 4/2 + 1 =
                        // 3 and pass, while a_l = 8 gives 3.5 and fails.
                        final double roots = ((bounds.getValue() - initialValue.toDouble()) / difference.toDouble() + 1);
                        // All roots must be integer; with r equal to 0 the term must equal a1 instead.
                        if (MathUtils.approxEqual(difference.toDouble(), 0) ? !MathUtils.approxEqual(bounds.getValue(), initialValue.toDouble())
                                : (roots < 2.0 || !MathUtils.isInteger(roots))) {
                            res.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawne dane!")));
                        }
                    }
                    break;
                }
            }
            // Reached for every case unless the overflow check returned early. The narrowed range
            // goes to checkBounds even when errors were added.
            checkBounds(res, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }
        return res;
    }
    
    @Override
    public void clearCells() {
        // Remove pending inputs
        for (Integer id : pendingIds) {
            // Each derived field is nulled through setOperand before super.clearCells runs. User
            // inputs are left as they are.
            setOperand(id, null);
        }
        // The general formula cell is selected again after the base class clearing, for both
        // sequence types. This matches what the Standard constructor sets up.
        super.clearCells();
        setCellSelected(SequenceProperty.GeneralFormula.ordinal(), true);
    }
    
    @Override
    public Operand getOperand(int cellID) {
        // Reads through the getters, using the same ordinal mapping as setOperand.
        SequenceProperty prop = SequenceProperty.values()[cellID];
        switch (prop) {
            case InitialValue:
                return getInitialValue();
            case Difference:
                return getDifference();
            case Sum:
                return getSum();
            case NthIndex:
                return getNthIndex();
            case NthValue:
                return getNthValue();
            case MthIndex:
                return getMthIndex();
            case MthValue:
                return getMthValue();
            case GeneralFormula:
                return getGeneralFormula();
        }
        return null;
    }
    
    public boolean isComplete() {
        // True only when both indices and both terms are among the entered inputs, not derived
        // cells; these four are what the linear system in buildSteps needs.
        return this.inputIds.contains(SequenceProperty.MthIndex.ordinal()) &&
               this.inputIds.contains(SequenceProperty.MthValue.ordinal()) &&
               this.inputIds.contains(SequenceProperty.NthValue.ordinal()) &&
               this.inputIds.contains(SequenceProperty.NthIndex.ordinal());
    }
    
    @Override
    protected void recalculate() {
        recomputeInputs();
        // In TwoNumbers mode nothing is derived until all four inputs exist. buildSteps then fills
        // a1 and r, and marking both cells pending lets tryDerive treat them as known.
        if (this.type == SequenceType.TwoNumbers) {
            if (!isComplete()) {
                return;
            }
            buildSteps();
            this.pendingIds.add(SequenceProperty.InitialValue.ordinal());
            this.pendingIds.add(SequenceProperty.Difference.ordinal());
        }
        // Copies are used so the additions made by the loop never change inputIds or pendingIds.
        // Duplicate ids are harmless because dependentIDs is only tested with contains.
        ArrayList<Integer> dependentIDs = (ArrayList<Integer>) this.inputIds.clone();
        dependentIDs.addAll((ArrayList<Integer>) this.pendingIds.clone());
        boolean derived;
        // Each pass tries every cell in a fixed order and the loop stops after a pass derives
        // nothing. Because tryDerive skips known cells, each cell is derived at most once and at
        // most nine passes run. Example: inputs a1 = 3, r = 2 and k = 5 give a_k = 11 and 2n + 1
        // in the first pass, S = 35 in the second, and nothing in the third.
        do {
            derived = false;
            if (tryDerive(SequenceProperty.InitialValue, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.InitialValue.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.Difference, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.Difference.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.Sum, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.Sum.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.NthIndex, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.NthIndex.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.NthValue, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.NthValue.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.MthIndex, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.MthIndex.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.MthValue, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.MthValue.ordinal());
                derived = true;
            }
            if (tryDerive(SequenceProperty.GeneralFormula, dependentIDs)) {
                this.pendingIds.add(SequenceProperty.GeneralFormula.ordinal());
                derived = true;
            }
            // A cell derived during a pass becomes known to tryDerive only here, so later targets
            // in the same pass do not yet use it.
            dependentIDs.addAll((ArrayList<Integer>) this.pendingIds.clone());
        } while (derived);
    }
    
    private boolean tryDerive(SequenceProperty target, ArrayList<Integer> dependentIDs) {
        // Check if the target is already finished
        if (dependentIDs.contains(target.ordinal())) {
            return false;
        }
        // The first rule whose cells are all known wins, so the order of the rules decides which
        // formula and which steps appear. The approxEqual alternatives cover cases where an index
        // is not needed: r of 0, a1 + a_k of 0, or S of 0 make the result independent of k.
        switch (target) {
            case InitialValue:
                // nValue, nIndex, diff
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) || MathUtils.approxEqual(difference.toDouble(), 0))) {
                    // deriveInitialFromValue receives the term and picks the matching index
                    // itself, giving a1 = a_k - (k - 1) r, or a1 = a_k when r is 0.
                    deriveInitialFromValue(SequenceProperty.NthValue);
                    return true;
                }
                // mValue, mIndex, diff
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.MthValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.MthIndex.ordinal()) || MathUtils.approxEqual(difference.toDouble(), 0))) {
                    deriveInitialFromValue(SequenceProperty.MthValue);
                    return true;
                }
                // sum, nValue, nIndex
                if (dependentIDs.contains(SequenceProperty.Sum.ordinal()) && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) || MathUtils.approxEqual(sum.toDouble(), 0))) {
                    // setInitialValue with the InitialValue target derives a1 = 2S/k - a_k, or
                    // -a_k when S is 0.
                    setInitialValue(target);
                    return true;
                }
                // sum, diff, n
                if (dependentIDs.contains(SequenceProperty.Sum.ordinal()) && dependentIDs.contains(SequenceProperty.Difference.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) ||
                    (MathUtils.approxEqual(sum.toDouble(), 0) && MathUtils.approxEqual(difference.toDouble(), 0)))) {
                    // Gives a1 = S/k - (k - 1) r/2, or 0 when both S and r are 0.
                    deriveFromSumDifference(target);
                    return true;
                }
                break;
            case Difference:
                // nValue, nIndex, a1
                if (dependentIDs.contains(SequenceProperty.NthValue.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) || MathUtils.approxEqual(initialValue.toDouble(), nthValue.toDouble()))) {
                    // Gives r = (a_k - a1)/(k - 1), or 0 when the two terms are equal and k is
                    // missing.
                    deriveDifference(SequenceProperty.NthValue);
                    return true;
                }
                // mValue, mIndex, a1
                if (dependentIDs.contains(SequenceProperty.MthValue.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.MthIndex.ordinal()) || MathUtils.approxEqual(initialValue.toDouble(), mthValue.toDouble()))) {
                    deriveDifference(SequenceProperty.MthValue);
                    return true;
                }
                // nValue, n, mValue, m 
                if (dependentIDs.contains(SequenceProperty.MthValue.ordinal()) && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.MthIndex.ordinal()) && dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) ||
                    MathUtils.approxEqual(nthValue.toDouble(), mthValue.toDouble()))) {
                    // Two indexed terms give r through deriveIndexes. If an index is missing,
                    // equal terms still give r of 0.
                    deriveIndexes();
                    return true;
                }
                break;
            case Sum:
                // a1, nValue, n
                if (dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) || MathUtils.approxEqual(initialValue.toDouble() + nthValue.toDouble(), 0))) {
                    // S = k(a1 + a_k)/2, or 0 when the two terms cancel.
                    deriveSum();
                    return true;
                }
                break;
            case NthIndex:
                // diff, a1, nValue
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal())
                        && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) && !MathUtils.approxEqual(difference.toDouble(), 0)) {
                    // k = (a_k - a1)/r + 1, which needs a nonzero r.
                    deriveIndexFromValue(target);
                    return true;
                }
                // sum, a1, nValue
                if (dependentIDs.contains(SequenceProperty.Sum.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) &&
                    dependentIDs.contains(SequenceProperty.NthValue.ordinal()) && !MathUtils.approxEqual(initialValue.toDouble() + nthValue.toDouble(), 0)) {
                    // k = 2S/(a1 + a_k); this rule is skipped when the denominator would be 0.
                    deriveNthIndex();
                    return true;
                }
                // sum, a1, diff
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) &&
                    dependentIDs.contains(SequenceProperty.Sum.ordinal())) {
                    // From S, a1 and r the index is a root of a quadratic; the rule below uses a_k
                    // in place of a1, which selects the other form in createSolver.
                    deriveQuadraticRoots(SequenceProperty.InitialValue);
                    return true;
                }
                // sum, nValue, diff
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) &&
                    dependentIDs.contains(SequenceProperty.Sum.ordinal())) {
                    deriveQuadraticRoots(SequenceProperty.NthValue);
                    return true;
                }
                break;
            case NthValue:
                // a1, diff, n
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) || MathUtils.approxEqual(difference.toDouble(), 0))) {
                    // a_k = a1 + (k - 1) r, or a1 alone when r is 0.
                    deriveValueByIndex(target);
                    return true;
                }
                // diff, mValue, m, n
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.MthValue.ordinal()) && 
                   (dependentIDs.contains(SequenceProperty.MthIndex.ordinal()) && dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) ||
                   MathUtils.approxEqual(difference.toDouble(), 0))) {
                    // a_k follows from a_l when both indices are known, or from an r of 0 alone.
                    deriveValueFromIndex(target);
                    return true;
                }
                // sum, a1, n
                if (dependentIDs.contains(SequenceProperty.Sum.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) || MathUtils.approxEqual(sum.toDouble(), 0))) {
                    // setInitialValue derives whichever term it is given, here a_k = 2S/k - a1.
                    setInitialValue(target);
                    return true;
                }
                // sum, diff, n
                if (dependentIDs.contains(SequenceProperty.Sum.ordinal()) && dependentIDs.contains(SequenceProperty.Difference.ordinal()) &&
                    (dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) ||
                    (MathUtils.approxEqual(sum.toDouble(), 0) && MathUtils.approxEqual(difference.toDouble(), 0)))) {
                    // Gives a_k = S/k + (k - 1) r/2, or 0 when S and r are both 0.
                    deriveFromSumDifference(target);
                    return true;
                }
                break;
            case MthIndex:
                // diff, a1, mValue
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal())
                        && dependentIDs.contains(SequenceProperty.MthValue.ordinal()) && !MathUtils.approxEqual(difference.toDouble(), 0)) {
                    // The index l has only this rule; unlike k it has no sum-based rule.
                    deriveIndexFromValue(target);
                    return true;
                }
                break;
            case MthValue:
                // a1, diff, m
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal()) && 
                   (dependentIDs.contains(SequenceProperty.MthIndex.ordinal()) || MathUtils.approxEqual(difference.toDouble(), 0))) {
                    // a_l = a1 + (l - 1) r, or a1 alone when r is 0.
                    deriveValueByIndex(target);
                    return true;
                }
                // diff, nValue, m, n
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.NthValue.ordinal()) &&
                   (dependentIDs.contains(SequenceProperty.MthIndex.ordinal()) && dependentIDs.contains(SequenceProperty.NthIndex.ordinal()) ||
                   MathUtils.approxEqual(difference.toDouble(), 0))) {
                    deriveValueFromIndex(target);
                    return true;
                }
                break;
            case GeneralFormula:
                // diff, a1
                if (dependentIDs.contains(SequenceProperty.Difference.ordinal()) && dependentIDs.contains(SequenceProperty.InitialValue.ordinal())) {
                    // Needs only a1 and r; the result is a formula in n rather than a number.
                    deriveGeneralFormula();
                    return true;
                }
        }
        return false;
    }
    
    private void buildSteps() {
        // Replaces any earlier step list. The first group comes from the linear solver and the
        // second shows the general formula.
        cellList = new ArrayList<>();
        LinearSystemSolver solver = new LinearSystemSolver(false);
        // Build the first step
        solver.getStepBuilder().setXNames(table.getCellFormula(SequenceProperty.InitialValue.ordinal()));
        solver.getStepBuilder().setYNames(table.getCellFormula(SequenceProperty.Difference.ordinal()));
        // The system is a1 + (k - 1) r = a_k and a1 + (l - 1) r = a_l, with a1 as x and r as y.
        // Example: k = 5, a_k = 11, l = 2 and a_l = 5 give 3r = 6, so r = 2 and a1 = 3.
        solver.setCoefficientX1(new Fraction2(1));
        solver.setCoefficientY1(Compound.sum(nthIndex, new Fraction2(-1)));
        solver.setConstant1(nthValue.simplify());
        solver.setCoefficientX2(new Fraction2(1));
        solver.setCoefficientY2(Compound.sum(mthIndex, new Fraction2(-1)));
       solver.setConstant2(mthValue.simplify());
        solver.solveBySubstitution();
        // Update the initial value and difference based on the solved system
        initialValue = solver.getResultX();
        difference = solver.getResultY();
        // Only the first group of the solver's steps is kept, under a new translated name.
        TokenGroup g = solver.getCellList().get(0);
        g.setName(Translator.translate("Pierwszy wyraz i różnica"));
        cellList.add(g);
        g = new TokenGroup();
        g.setName(Translator.translate("Wzór ogólny"));
        g.addToken(new Token(builder.buildNthIndexFormulaFor(SequenceProperty.NthValue.ordinal())));
        g.addToken(new Token(builder.buildNthIndexFormulaWith(SequenceProperty.NthValue.ordinal(), initialValue, null, difference)));
        // a1 + (n - 1) r with the symbol n left in. Example: a1 = 3 and r = 2 give 3 + (n - 1)·2.
        Operand res = Compound.sum(initialValue, Compound.product(Compound.sum(new Symbol("n"), new Fraction2(-1)), difference));
        g.addToken(new Token(builder.formatValue(SequenceProperty.NthValue.ordinal(), res)));
        cellList.add(g);
    }

    public void deriveSum() {
        if (initialValue == null || nthValue == null) {
            return;
        }
        // Without n the sum is known only when a1 + an = 0
        if (nthIndex == null && !MathUtils.approxEqual(initialValue.toDouble() + nthValue.toDouble(), 0)) {
            return;
        }
        int target = SequenceProperty.Sum.ordinal();
        // Step pattern shared by the derive methods: beginCalculation opens the target's group,
        // then a header formula, setupCellGroup with the cells the result depends on, the formula
        // with values, the result and endCalculation.
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.getThirdButton()));
        setupCellGroup(target, new int[]{
                SequenceProperty.InitialValue.ordinal(),
                SequenceProperty.NthValue.ordinal(),
                SequenceProperty.NthIndex.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildSumFormulaWith(initialValue, nthValue, nthIndex)));
        Operand res = null;
        if (nthIndex == null) {
            // The end terms cancel, so the sum is 0 for any count of terms.
            res = new Fraction2(0);
        } else {
            // S = (a1 + a_k)·½·k. Example: a1 = 3, a_k = 11 and k = 5 give 14·½·5 = 35.
            res = Compound.product(Compound.product(Compound.sum(initialValue, nthValue), new Fraction2(1, 2)), nthIndex);
        }
        // setOperand stores the field without a setValue call.
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void setInitialValue(SequenceProperty source) {
        // Find and extract the other value
        SequenceProperty other = (source == SequenceProperty.InitialValue) ?
                SequenceProperty.NthValue : SequenceProperty.InitialValue;
        Operand otherValue = getOperand(other.ordinal());
        if (sum == null || otherValue == null) {
            return;
        }
        // Without n the term is known only when the sum is 0
        if (nthIndex == null && !MathUtils.approxEqual(sum.toDouble(), 0)) {
            return;
        }
        // Calculate the desired value
        int target = source.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildTermFormula(target)));
        setupCellGroup(target, new int[]{
                SequenceProperty.Sum.ordinal(),
                other.ordinal(),
                SequenceProperty.NthIndex.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildTermFormulaWith(target, sum, otherValue, nthIndex)));
        Operand res = null;
        if (nthIndex == null) {
            // a1 = -an
            res = Compound.product(otherValue, new Fraction2(-1));
        } else {
            Compound term = new Compound(Compound.product(sum, new Fraction2(2)), Compound.Operator.Division);
            term.addTerm(nthIndex.simplify());
            term.normalize();
            // term = 2S/k minus the other term. Example: S = 35, k = 5 and a_k = 11 give 14 - 11 =
            // 3 for a1.
            res = Compound.sum(term, Compound.product(otherValue, new Fraction2(-1)));
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void deriveNthIndex() {
        if (sum == null || initialValue == null || nthValue == null) {
            return;
        }
        // Build the solution steps
        int target = SequenceProperty.NthIndex.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildDifferenceFormula()));
        setupCellGroup(target, new int[]{
                SequenceProperty.Sum.ordinal(),
                SequenceProperty.InitialValue.ordinal(),
                SequenceProperty.NthValue.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildNthIndexFormula(sum, initialValue, nthValue)));
        // k = 2S/(a1 + a_k). Example: S = 35, a1 = 3 and a_k = 11 give 70/14 = 5. tryDerive does
        // not call this when a1 + a_k is 0.
        Compound res = new Compound(Compound.product(sum, new Fraction2(2)), Compound.Operator.Division);
        res.addTerm(Compound.sum(initialValue, nthValue));
        res.normalize();
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void deriveValueByIndex(SequenceProperty source) {
        // Find and extract the other index
        SequenceProperty other = (source == SequenceProperty.NthValue) ?
                SequenceProperty.NthIndex : SequenceProperty.MthIndex;
        Operand otherValue = getOperand(other.ordinal());
        if (initialValue == null || difference == null) {
            return;
        }
        // Without the index only an r of 0 gives an answer.
        if (otherValue == null && !MathUtils.approxEqual(difference.toDouble(), 0)) {
            return;
        }
        // Build the solution steps
        int target = source.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildNthIndexFormulaFor(target)));
        setupCellGroup(target, new int[]{
                SequenceProperty.InitialValue.ordinal(),
                SequenceProperty.Difference.ordinal(),
                other.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildNthIndexFormulaWith(target, initialValue, otherValue, difference)));
        Operand res = null;
        if (otherValue == null) {
            // r is 0, so every term equals a1
            res = initialValue.simplify();
        } else {
            // a_k = a1 + (k - 1) r. Example: a1 = 3, k = 5 and r = 2 give 3 + 4·2 = 11.
            res = Compound.sum(initialValue, Compound.product(Compound.sum(otherValue, new Fraction2(-1)), difference));
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void deriveInitialFromValue(SequenceProperty source) {
        Operand value = getOperand(source.ordinal());
        // Find and extract the other index
        SequenceProperty other = (source == SequenceProperty.NthValue) ?
                SequenceProperty.NthIndex : SequenceProperty.MthIndex;
        Operand otherValue = getOperand(other.ordinal());
        if (value == null || difference == null) {
            return;
        }
        // Without the index only an r of 0 gives an answer, and then a1 equals the term.
        if (otherValue == null && !MathUtils.approxEqual(difference.toDouble(), 0)) {
            return;
        }
        // Build the solution steps
        int target = SequenceProperty.InitialValue.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildMthIndexFormulaFor(source.ordinal())));
        setupCellGroup(target, new int[]{
                source.ordinal(),
                SequenceProperty.Difference.ordinal(),
                other.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildMthIndexFormulaWith(source.ordinal(), value, otherValue, difference)));
        Operand res = null;
        if (otherValue == null) {
            // r is 0, so a1 equals the given term
            res = value.simplify();
        } else {
            // a1 = a_k + (k - 1)·(-r). Example: a_k = 11, k = 5 and r = 2 give 11 - 8 = 3.
            res = Compound.sum(value, Compound.product(Compound.sum(otherValue, new Fraction2(-1)), Compound.product(difference, new Fraction2(-1))));
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void deriveDifference(SequenceProperty source) {
        Operand value = getOperand(source.ordinal());
        // Find and extract the other value
        SequenceProperty other = (source == SequenceProperty.NthValue) ?
                SequenceProperty.NthIndex : SequenceProperty.MthIndex;
        Operand otherValue = getOperand(other.ordinal());
        if (value == null || initialValue == null) {
            return;
        }
        // Without the index only a term equal to a1 gives an answer, and then r is 0.
        if (otherValue == null && !MathUtils.approxEqual(initialValue.toDouble(), value.toDouble())) {
            return;
        }
        // Build the solution steps
        int target = SequenceProperty.Difference.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildDifferenceFormulaFor(source.ordinal())));
        setupCellGroup(target, new int[]{
                SequenceProperty.InitialValue.ordinal(),
                source.ordinal(),
                other.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildDifferenceFormulaWith(source.ordinal(), value, initialValue, otherValue)));
        Operand res = null;
        if (otherValue == null) {
            // The term equals a1, so r is 0
            res = new Fraction2(0);
        } else {
            // r = (a_k - a1) / (k - 1). Example: a1 = 3, a_k = 11, k = 5 gives 8 / 4 = 2. A k of 1
            // would make the divisor 0; evaluateCell rejects an entered index below 2.
            res = new Compound(Compound.sum(value, Compound.product(new Fraction2(-1), initialValue)), Compound.Operator.Division);
            ((Compound) res).addTerm(Compound.sum(otherValue, new Fraction2(-1)));
            ((Compound) res).normalize();
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }

    public void deriveIndexes() {
        // Variables: mIndex, nIndex, mValue, nValue
        
        // General formula: ak = a1 + (k-1)r
        // Difference: r = (ak - am) / (k - m)
        if (nthValue == null || mthValue == null) {
            return;
        }
        if ((nthIndex == null || mthIndex == null) &&
            !MathUtils.approxEqual(nthValue.toDouble(), mthValue.toDouble())) {
            return;
        }
        // Build the solution steps
        int target = SequenceProperty.Difference.ordinal();
        beginCalculation(target);
        // Use the term with the larger index first
        SequenceProperty source, other;
        // The index with the larger value becomes the source. A tie, or either index missing,
        // falls back to NthIndex.
        if ((nthIndex != null && mthIndex != null) && !MathUtils.greaterOrEqual(nthIndex.toDouble(), mthIndex.toDouble())) {
            source = SequenceProperty.MthIndex;
        } else {
            source = SequenceProperty.NthIndex;
        }
        if (source == SequenceProperty.NthIndex) {
            other = SequenceProperty.NthValue;
        } else {
            other = SequenceProperty.MthValue;
        }
        // value1 and value2 are the other index and term, value3 and value4 the source term and
        // index, so r = (value3 - value2)/(value4 - value1). Example: k = 5, a_k = 11, l = 7 and
        // a_l = 15 make l the source, giving (15 - 11)/(7 - 5) = 2.
        Operand value1 = (source == SequenceProperty.NthIndex) ? mthIndex : nthIndex;
        Operand value2 = (source == SequenceProperty.NthIndex) ? mthValue : nthValue;
        Operand value3 = getOperand(other.ordinal());
        Operand value4 = getOperand(source.ordinal());
        getCellGroup(target).appendToken(new Token(builder.buildMthValueFormulaFor(other.ordinal())));
        getCellGroup(target).appendToken(new Token(builder.buildMthTermFormulaFor(source.ordinal())));
        setupCellGroup(target, new int[]{
                SequenceProperty.NthValue.ordinal(),
                SequenceProperty.NthIndex.ordinal(),
                SequenceProperty.MthValue.ordinal(),
                SequenceProperty.MthIndex.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildGeneralDifferenceFormula(source.ordinal(), value3, value4, value2, value1)));
        Operand res = null;
        if (nthIndex == null || mthIndex == null) {
            // Both terms are equal, so r is 0
            res = new Fraction2(0);
        } else {
            res = new Compound(Compound.sum(value3, Compound.product(new Fraction2(-1), value2)), Compound.Operator.Division);
            ((Compound) res).addTerm(Compound.sum(value4, Compound.product(new Fraction2(-1), value1)));
            ((Compound) res).normalize();
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void deriveValueFromIndex(SequenceProperty source) {
        // Find and extract the other value
        SequenceProperty other1 = (source == SequenceProperty.NthValue) ?
                SequenceProperty.NthIndex : SequenceProperty.MthIndex;
        Operand other1Value = getOperand(other1.ordinal());
        SequenceProperty other2 = (source == SequenceProperty.NthValue) ?
                SequenceProperty.MthIndex : SequenceProperty.NthIndex;
        Operand other2Value = getOperand(other2.ordinal());
        SequenceProperty other3 = (source == SequenceProperty.NthValue) ?
                SequenceProperty.MthValue : SequenceProperty.NthValue;
        Operand other3Value = getOperand(other3.ordinal());
        if (other3Value == null || difference == null) {
            return;
        }
        // With an index missing only an r of 0 allows a result, which is then a copy of the other
        // term.
        if ((other1Value == null || other2Value == null) && !MathUtils.approxEqual(difference.toDouble(), 0)) {
            return;
        }
        // Build the solution steps
        int target = source.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildMthValueFormulaFor(target)));
        setupCellGroup(target, new int[]{
                other3.ordinal(),
                SequenceProperty.Difference.ordinal(),
                other2.ordinal(),
                other1.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildGeneralTermFormula(
                target,
                other3Value,
                other2Value,
                other1Value,
                difference)));
        Operand res = null;
        if ((other2Value == null || other1Value == null)) {
            // Don't calculate the result if k/l is not set
            res = other3Value.simplify();
        } else {
            // a_target = a_other + (own index - other index)·r. Example: target a_k with k = 5, l
            // = 2, a_l = 5 and r = 2 gives 5 + 3·2 = 11.
            res = Compound.sum(other3Value, Compound.product(Compound.sum(other1Value, Compound.product(new Fraction2(-1), other2Value)), difference));
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    public void deriveIndexFromValue(SequenceProperty source) {
        // Find and extract the other value
        SequenceProperty other = (source == SequenceProperty.NthIndex) ?
                SequenceProperty.NthValue : SequenceProperty.MthValue;
        // Works for k from a_k or l from a_l.
        Operand value = getOperand(other.ordinal());
        if (difference == null || initialValue == null) {
            return;
        }
        if (value == null) {
            return;
        }
        // Build the solution steps
        int target = source.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildNthValueFormulaFor(target)));
        setupCellGroup(target, new int[]{
                SequenceProperty.InitialValue.ordinal(),
                other.ordinal(),
                SequenceProperty.Difference.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildNthValueFormulaWith(target, value, initialValue, difference)));
        // k = (a_k - a1)/r + 1. Example: a_k = 11, a1 = 3 and r = 2 give 8/2 + 1 = 5. tryDerive
        // calls this only for a nonzero r.
        Compound res = new Compound(Compound.sum(value, Compound.product(new Fraction2(-1), initialValue)), Compound.Operator.Division);
        res.addTerm(difference.simplify());
        res.normalize();
        Operand index = Compound.sum(res, new Fraction2(1));
        // Update the result
        setOperand(target, index);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, index)));
        endCalculation(target);
    }

    public void deriveQuadraticRoots(SequenceProperty source) {
        // The source is a1 or a_k, which selects the quadratic form in createSolver.
        Operand value = getOperand(source.ordinal());
        if (difference == null || value == null || sum == null) {
            return;
        }
        // Build the solution steps
        int target = SequenceProperty.NthIndex.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.buildGeneralFormulaFor(source.ordinal())));
        setupCellGroup(target, new int[]{
                SequenceProperty.Sum.ordinal(), 
                source.ordinal(),
                SequenceProperty.Difference.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildSumTermFormula(source.ordinal(), value, difference, null, sum)));
        Operand res = null;
        // With r of 0 the sum is n times the term. A term of 0 leaves no n to find, so a 0 = 0
        // line and a translated text are shown and no result is stored.
        if (MathUtils.approxEqual(difference.toDouble(), 0.0)) {
            // The equation is ax=b
            if (!MathUtils.approxEqual(value.toDouble(), 0)) {
                // Assume that the equation is valid
                res = new Compound(sum.simplify(), Compound.Operator.Division);
                ((Compound) res).addTerm(value.simplify());
                ((Compound) res).normalize();
            } else {
                getCellGroup(target).appendToken(new Token(builder.formatEquation(new String[]{"0"}, new String[]{"0"})));
                getCellGroup(target).appendToken(new Token(new String[]{Translator.translate("Brak")}));
            }
        } else {
            // The zero-form equation, the discriminant and its square root are shown, then the
            // roots. Root1 is preferred; Root2 is used only when Root1 is not a positive whole
            // number.
            final QuadraticFunction solver = createSolver(target, source, value);
            getCellGroup(target).appendToken(solver.buildZeroEquation());
            appendGroup(target, solver.getCellGroup(Quantity.Discriminant.ordinal()), 0);
            appendGroup(target, solver.getCellGroup(Quantity.DiscriminantSquareRoot.ordinal()), 0);
            if (!solver.isDiscriminantNegative()) {
                // With a zero discriminant the single root is shown only when it is used as the
                // result.
                if (solver.isDiscriminantZero()) {
                    double val = solver.getRoot1().toDouble();
                    if (val > 0 && MathUtils.isInteger(val)) {
                        res = solver.getRoot1();
                        appendGroup(target, solver.getCellGroup(Quantity.Root1.ordinal()), 0);
                    }
                } else {
                    appendGroup(target, solver.getCellGroup(Quantity.Root1.ordinal()), 0);
                    appendGroup(target, solver.getCellGroup(Quantity.Root2.ordinal()), 0);
                    double val = solver.getRoot1().toDouble();
                    if (val > 0 && MathUtils.isInteger(val)) {
                        res = solver.getRoot1();
                    } else {
                        val = solver.getRoot2().toDouble();
                        if (val > 0 && MathUtils.isInteger(val)) {
                            res = solver.getRoot2();
                        }
                    }
                }
            } else {
                // With a negative discriminant the Root1 group is still appended and no result is
                // chosen.
                appendGroup(target, solver.getCellGroup(Quantity.Root1.ordinal()), 0);
            }
        }
        // When no root fits, the cell keeps no value, yet endCalculation still closes the steps
        // and tryDerive has already counted the cell as derived.
        if (res != null) {
            // Update the result
            setOperand(target, res);
            // The chosen root is appended in bold.
            getCellGroup(target).appendToken(new Token(builder.formatValue(target, res), 0, 0, TextStyle.NormalBold));
        }
        endCalculation(target);
    }
    
    public void deriveGeneralFormula() {
        if (initialValue == null || difference == null) {
            return;
        }
        // Build the solution steps
        int target = SequenceProperty.GeneralFormula.ordinal();
        beginCalculation(target);
        
        getCellGroup(target).appendToken(new Token(builder.buildNthIndexFormulaFor(SequenceProperty.NthValue.ordinal())));
        setupCellGroup(target, new int[]{SequenceProperty.InitialValue.ordinal(), SequenceProperty.Difference.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildNthIndexFormulaWith(SequenceProperty.NthValue.ordinal(), initialValue, null, difference)));
        
        // Builds r·n + (a1 - r), the same line as a1 + (n - 1) r. Example: a1 = 3 and r = 2 give
        // 2n + 1. The result is formatted as the NthValue cell.
        Compound res = new Compound(Compound.product(new Symbol("n"), difference), Compound.Operator.Addition);
        res.addTerm(Compound.sum(initialValue, Compound.product(new Fraction2(-1), difference)));
        res.normalize2();
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(SequenceProperty.NthValue.ordinal(), res)));
        
        endCalculation(target);
    }
    
    private QuadraticFunction createSolver(int target, SequenceProperty source, Operand value) {
        // Uses the current r and S fields. evaluateCell calls the five-argument form directly when
        // the candidate stands for r or S.
        return createSolver(target, source, value, difference, sum);
    }
    
    /**
     * Creates a pre-setup quadratic function for use with ArithmeticSequence.
     * @param target Where to output the results
     * @param source Variable that was retrieved from value argument
     * @param value Value needed for deriving size
     * @param diff
     * @param sum
     * @return The quadratic function
     */
    private QuadraticFunction createSolver(int target, SequenceProperty source, Operand value, Operand diff, Operand sum) {
        QuadraticFunction solver = new QuadraticFunction(QuadraticFunction.Form.Standard);
        // The target cell is set as the solver's variable; every caller in this class passes the
        // NthIndex cell.
        solver.getBuilder().setVariable(table.getCell(target));
        // Build the equation
        if (source == SequenceProperty.InitialValue) {
            solver.setCoefficientA(diff.simplify());
            solver.setCoefficientB(Compound.sum(Compound.product(value, new Fraction2(2)),
                    Compound.product(diff, new Fraction2(-1))));
        } else {
            solver.setCoefficientA(Compound.product(diff, new Fraction2(-1)));
            solver.setCoefficientB(Compound.sum(Compound.product(value, new Fraction2(2)), diff));
        }
        // c is -2S in both forms.
        solver.setCoefficientC(Compound.product(sum, new Fraction2(-2)));
        return solver;
    }
    
    /**
     * Check if any of the quadratic function roots is a positive integer.
     * @param solver QuadraticFunction
     * @return True if any of the roots is a positive integer
     */
    private boolean hasPositiveRoot(QuadraticFunction solver) {
        // Applies the same positive whole root test as deriveQuadraticRoots. A negative
        // discriminant means no real root and returns false.
        if (!solver.isDiscriminantNegative()) {
            if (solver.isDiscriminantZero()) {
                double val = solver.getRoot1().toDouble();
                if (val > 0 && MathUtils.isInteger(val)) {
                    return true;
                }
            } else {
                double val = solver.getRoot1().toDouble();
                if (val > 0 && MathUtils.isInteger(val)) {
                    return true;
                }
                val = solver.getRoot2().toDouble();
                if (val > 0 && MathUtils.isInteger(val)) {
                    return true;
                }
            }
        }
        // All solutions have failed
        return false;
    }
    
    public void deriveFromSumDifference(SequenceProperty source) {
        if (sum == null || difference == null) {
            return;
        }
        // Without n the term is known only when the sum and r are both 0
        if (nthIndex == null && !(MathUtils.approxEqual(sum.toDouble(), 0) && MathUtils.approxEqual(difference.toDouble(), 0))) {
            return;
        }
        // Build the solution steps
        int target = source.ordinal();
        beginCalculation(target);
        getCellGroup(target).appendToken(new Token(builder.getThirdButton()));
        getCellGroup(target).appendToken(new Token(builder.buildGeneralFormulaFor(target)));
        getCellGroup(target).appendToken(new Token(builder.buildSumFormulaFor(target)));
        setupCellGroup(target, new int[]{
                SequenceProperty.Sum.ordinal(),
                SequenceProperty.Difference.ordinal(),
                SequenceProperty.NthIndex.ordinal()});
        getCellGroup(target).appendToken(new Token(builder.buildSumTermFormulaWith(target, sum, difference, nthIndex)));
        Operand res = null;
        if (nthIndex == null) {
            // Sum and r are 0, so the term is 0
            res = new Fraction2(0);
        } else {
            // S/k is the mean of the first k terms, which lies (k - 1)·r/2 above a1 and below a_k.
            // Example: S = 35, k = 5 and r = 2 give 7 - 4 = 3 for a1 and 7 + 4 = 11 for a_k.
            Compound term = new Compound(sum.simplify(), Compound.Operator.Division);
            term.addTerm(nthIndex.simplify());
            term.normalize();
            if (target == SequenceProperty.InitialValue.ordinal()) {
               res = Compound.sum(term, Compound.product(Compound.sum(nthIndex, new Fraction2(-1)), Compound.product(difference, new Fraction2(-1, 2))));
            } else {
               res = Compound.sum(term, Compound.product(Compound.sum(nthIndex, new Fraction2(-1)), Compound.product(difference, new Fraction2(1, 2))));
            }
        }
        // Update the result
        setOperand(target, res);
        getCellGroup(target).appendToken(new Token(builder.formatValue(target, res)));
        endCalculation(target);
    }
    
    /**
     * Standard derives from whatever cells are entered. TwoNumbers needs two indexed terms and
     * solves a1 and r from them first.
     */
    public static enum SequenceType {
        Standard, TwoNumbers
    }
    
    @Override
    public ArrayList<TokenGroup> getSections() {
        // Returns reference formulas that do not depend on any cell value, in two named groups.
        ArrayList<TokenGroup> groups = new ArrayList<TokenGroup>();
        
        TokenGroup g;
        
        g = new TokenGroup();
        g.setName(Translator.translate("Wzory podstawowe"));
        g.addToken(new Token(builder.getThirdButton(), 1));
        g.addToken(new Token(builder.buildNthIndexFormulaFor(SequenceProperty.NthValue.ordinal())));
        g.addToken(new Token(builder.buildMthValueFormulaFor(SequenceProperty.NthValue.ordinal())));
        groups.add(g);
        
        g = new TokenGroup();
        g.setName(Translator.translate("Wzory uzupełniające"));
        g.addToken(new Token(builder.buildTermFormula(SequenceProperty.InitialValue.ordinal())));
        g.addToken(new Token(builder.buildTermFormula(SequenceProperty.NthValue.ordinal())));
        g.addToken(new Token(builder.buildDifferenceFormula(), 1));
        g.addToken(new Token(builder.buildMthIndexFormulaFor(SequenceProperty.NthValue.ordinal())));
        g.addToken(new Token(builder.buildDifferenceFormulaFor(SequenceProperty.NthValue.ordinal())));
        g.addToken(new Token(builder.buildMthTermFormulaFor(SequenceProperty.NthIndex.ordinal())));
        g.addToken(new Token(builder.buildNthValueFormulaFor(SequenceProperty.NthIndex.ordinal())));
        groups.add(g);
        
        return groups;
    }
}
