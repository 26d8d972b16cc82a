/*
 * Solves one angle together with its sine, cosine, tangent and cotangent: whichever cells are
 * entered, the others are derived, and each derivation records explanation tokens in the cell
 * group of its target. computeCell validates an entry and stores it through the public setters.
 * recalculate then repeatedly calls canDerive, which picks one rule by a fixed priority and runs a
 * convert or derive method. Every derive method wraps its work in beginCalculation and
 * endCalculation, links its source cells with setupCellGroup, and stores results through
 * setOperand and, when there is a second value, setSolutionValue. The six solution fields hold
 * those second values: markInput reads them back, getValues and getFormattedValues show a
 * two-solutions label instead of the plain value, and clearSolutions, clearCells and refreshAll
 * reset them.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Trigonometry calculator with step-by-step identity application.
 * Supports angles in radians and degrees, plus sin, cos, tan, cot.
 */
public class Trigonometry extends TwoInputSolver {

    /**
     * Current value of each of the six presets. Every method that takes a presetIndex maps it
     * through TrigFunction.values(), so these fields match the ordinals of AngleInRadians,
     * AngleInDegrees, Sine, Cosine, Tangent and Cotangent. The public setters report a change
     * through setValue, while setOperand and the derive methods assign these fields without it.
     */
    private Operand angleInRadians;
    private Operand angleInDegrees;
    /**
     * Second solutions, one per preset, written only by setSolutionValue and read by markInput.
     * The angle pair is filled by inverseToRadians and inverseToDegrees when a sine or cosine is
     * neither near 0 nor near ±1. A non-null entry makes getValues and getFormattedValues return
     * only the two-solutions label for that preset.
     */
    private Operand radiansSolutions;
    private Operand degreesSolutions;
    private Operand sine;
    private Operand cosine;
    /**
     * deriveSineCosine and deriveFromTangent fill these two. deriveFromSinCos reads them back
     * through markInput, and a non-null entry there leads to a second tangent or cotangent.
     */
    private Operand sineSolutions;
    private Operand cosineSolutions;
    private Operand tangent;
    private Operand cotangent;
    /**
     * In this class only deriveFromSinCos fills these two, and only when a second sine or cosine
     * gives a ratio that differs from the first one. deriveTangentCotangent never stores a second
     * value.
     */
    private Operand tangentSolutions;
    private Operand cotangentSolutions;

    /**
     * Parameter that is derived first when recalculating.
     */
    private TrigFunction focusFunction;

    /**
     * Whether to show the general solution with the period term (k).
     */
    private boolean simplifyResults = true;

    /**
     * Produces every explanation token. The derive methods append its output to the target's cell
     * group, and getSections uses it for the reference identity lists. The main constructor builds
     * it from the same table and labels references that this solver keeps.
     */
    private TrigIdentities explainer;
    /**
     * Returned as the only entry of getValues and getFormattedValues whenever a preset has a
     * second solution. It is built once per instance, with its text passed through Translator.
     */
    private Symbol twoSolutionsText;

    /**
     * The other two constructors both end here. table and labels must be assigned before
     * TrigIdentities is built, because the explainer receives these same references and would
     * otherwise get whatever the fields held before.
     */
    public Trigonometry(CellMap cells, LinkedHashMap<Integer, String> labels) {
        this.table = cells;
        this.labels = labels;
        this.explainer = new TrigIdentities(this.table, this.labels);
        this.twoSolutionsText = new Symbol("2s", new String[]{Translator.translate("Dwa rozwi\u0105zania")});
    }

    /**
     * Passes the cell map from TrigIdentities.getFirstButton to the one-argument constructor,
     * which then adds the label map from getSecondButton.
     */
    public Trigonometry() {
        this(TrigIdentities.getFirstButton());
    }

    /**
     * Keeps the caller's cells and takes the label map from TrigIdentities.getSecondButton.
     */
    public Trigonometry(CellMap cells) {
        this(cells, TrigIdentities.getSecondButton());
    }

    @Override
    public String getName() {
        // Returns the same translated text as the static getDefaultTitle, so the instance name and
        // the default title cannot differ.
        return getDefaultTitle();
    }

    /**
     * @return Default title
     */
    public static String getDefaultTitle() {
        return Translator.translate("Trygonometria");
    }

    @Override
    public ShapeType getFormula() {
        return ShapeType.Trigonometry;
    }

    public Operand getAngleInRadians() {
        return angleInRadians;
    }

    /**
     * Each setter keeps the previous value and passes both the old and the new value to setValue
     * under the preset's ordinal. computeCell uses these setters for values the user enters. The
     * derive methods go through setOperand instead, so they skip setValue.
     */
    public void setAngleInRadians(Operand value) {
        var oldValue = angleInRadians;
        angleInRadians = value;
        setValue(TrigFunction.AngleInRadians.ordinal(), angleInRadians, oldValue);
    }

    public Operand getAngleInDegrees() {
        return angleInDegrees;
    }

    public void setAngleInDegrees(Operand value) {
        var oldValue = angleInDegrees;
        angleInDegrees = value;
        // The degrees operand is made visible before it is reported, as radiansToDegrees also does
        // for derived degrees. A null value skips this step but is still passed to setValue.
        if (angleInDegrees != null) {
            angleInDegrees.setVisible(true);
        }
        setValue(TrigFunction.AngleInDegrees.ordinal(), angleInDegrees, oldValue);
    }

    public Operand getDegreesSolutions() {
        return degreesSolutions;
    }

    public Operand getSine() {
        return sine;
    }

    /**
     * Stores the operand as given. Any conversion to expression form has already been done by
     * computeCell through applyFunction before this call.
     */
    public void setSine(Operand value) {
        var oldValue = sine;
        sine = value;
        setValue(TrigFunction.Sine.ordinal(), sine, oldValue);
    }

    public Operand getCosine() {
        return cosine;
    }

    public void setCosine(Operand value) {
        var oldValue = cosine;
        cosine = value;
        setValue(TrigFunction.Cosine.ordinal(), cosine, oldValue);
    }

    public Operand getTangent() {
        return tangent;
    }

    public void setTangent(Operand value) {
        var oldValue = tangent;
        tangent = value;
        setValue(TrigFunction.Tangent.ordinal(), tangent, oldValue);
    }

    public Operand getCotangent() {
        return cotangent;
    }

    public void setCotangent(Operand value) {
        var oldValue = cotangent;
        cotangent = value;
        setValue(TrigFunction.Cotangent.ordinal(), cotangent, oldValue);
    }

    /**
     * Sets the preset that recalculate tries first. When that preset can be derived, the pass
     * derives only it and the loop stops. refreshAll resets it to null.
     */
    public void setFocusFunction(TrigFunction function) {
        focusFunction = function;
    }

    /**
     * When false, inverseToRadians and inverseToDegrees keep the bare principal angles without any
     * k term. The flag is also passed to oneEqualsIdentity for the explanation lines. It starts as
     * true.
     */
    public void setSimplifyResults(boolean value) {
        simplifyResults = value;
    }

    @Override
    public void refreshAll() {
        // Drops all six values, their second solutions and the focus preset before the base
        // refresh runs.
        angleInRadians = null;
        angleInDegrees = null;
        sine = null;
        cosine = null;
        tangent = null;
        cotangent = null;
        clearSolutions();
        focusFunction = null;
        super.refreshAll();
    }

    /**
     * Resets only the second solutions and leaves the main values. Both refreshAll and clearCells
     * call it.
     */
    private void clearSolutions() {
        radiansSolutions = null;
        degreesSolutions = null;
        sineSolutions = null;
        cosineSolutions = null;
        tangentSolutions = null;
        cotangentSolutions = null;
    }

    @Override
    public void setOperand(int presetIndex, Operand value) {
        // Assigns the field directly without calling setValue, unlike the public setters.
        // Indices of other TrigFunction members are ignored, and an index beyond
        // TrigFunction.values() throws ArrayIndexOutOfBoundsException.
        var function = TrigFunction.values()[presetIndex];
        switch (function) {
            case AngleInRadians -> angleInRadians = value;
            case AngleInDegrees -> angleInDegrees = value;
            case Sine -> sine = value;
            case Cosine -> cosine = value;
            case Tangent -> tangent = value;
            case Cotangent -> cotangent = value;
            default -> {
            }
        }
    }

    /**
     * Sets an additional solution value for the given preset index.
     */
    public void setSolutionValue(int presetIndex, Operand value) {
        // Stores the second solution read back by markInput and getValues. As with setOperand,
        // there is no setValue call.
        var function = TrigFunction.values()[presetIndex];
        switch (function) {
            case AngleInRadians -> radiansSolutions = value;
            case AngleInDegrees -> degreesSolutions = value;
            case Sine -> sineSolutions = value;
            case Cosine -> cosineSolutions = value;
            case Tangent -> tangentSolutions = value;
            case Cotangent -> cotangentSolutions = value;
            default -> {
            }
        }
    }

    @Override
    public ValidationResult computeCell(int presetIndex, Operand value) {
        // An index outside TrigFunction.values() throws here, before any state is touched.
        var function = TrigFunction.values()[presetIndex];
        // The cell is rebuilt and checked through updateCell first. On error the returned result
        // carries the messages and no field changes. On success the method returns null, so a null
        // return means the value was accepted.
        rebuildInput(presetIndex);
        var result = updateCell(presetIndex, value);
        if (result.hasError()) return result;
        switch (function) {
            // Angles are stored as entered. Function values first pass through applyFunction,
            // which uses whatever inverseExpression returns for the number and keeps the entered
            // operand when that is null.
            case AngleInRadians -> setAngleInRadians(value);
            case AngleInDegrees -> setAngleInDegrees(value);
            case Sine -> setSine(applyFunction(function, value));
            case Cosine -> setCosine(applyFunction(function, value));
            case Tangent -> setTangent(applyFunction(function, value));
            case Cotangent -> setCotangent(applyFunction(function, value));
            default -> {
            }
        }
        return null;
    }

    @Override
    protected ValidationResult evaluateCell(int presetIndex, Operand value) {
        var function = TrigFunction.values()[presetIndex];
        // Creates a new result tied to the cell's formula. A null value returns it with no
        // messages.
        ValidationResult result = new ValidationResult(presetIndex, table.getCellFormula(presetIndex));
        if (value != null) {
            var bounds = new Bounds(value.toDouble());
            // A value that overflows stops here with one error message, and no range check
            // follows.
            if (MathUtils.isOverflow(bounds.getValue())) {
                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
                return result;
            }
            // Only Sine and Cosine get the capping below. The angle, tangent and cotangent presets
            // reach checkBounds with the bounds exactly as Bounds built them.
            switch (function) {
                case Sine,Cosine -> {
                    // Sine and cosine only take values in [−1, 1]. When the entered value lies
                    // outside, a bound beyond ±1 is capped there and flagged as not set before it
                    // reaches checkBounds. Values inside keep the bounds from Bounds unchanged.
                    if (bounds.getValue()<-1 && bounds.getLower()<-1) {
                        bounds.setLower(-1);
                        bounds.setLowerSet(false);
                    }
                    // Example: for an entered 1.5 whose upper bound is above 1, the upper bound
                    // becomes 1 and upperSet becomes false, while the lower bound stays unchanged.
                    if (bounds.getValue()>1 && bounds.getUpper()>1) {
                        bounds.setUpper(1);
                        bounds.setUpperSet(false);
                    }
                }
            }
            // The bound values and their set flags go to checkBounds as separate arguments, which
            // adds any range messages to result.
            checkBounds(result,bounds.getLower(),bounds.isLowerSet(),bounds.getUpper(),bounds.isUpperSet());
        }
        return result;
    }

    @Override
    public void clearCells() {
        // Only indexes in pendingIds, which recalculate fills with derived presets, are set to
        // null, so values the user entered are kept. Every second solution is dropped, because
        // only derivations create them.
        for (var index : pendingIds) {
            setOperand(index, (Operand) null);
        }
        clearSolutions();
        super.clearCells();
    }

    @Override
    public Operand getOperand(int presetIndex) {
        // Reads each value through its getter. An index of any other TrigFunction member gives
        // null, and an index past the enum throws.
        var function = TrigFunction.values()[presetIndex];
        switch (function) {
            case AngleInRadians:
                return getAngleInRadians();
            case AngleInDegrees:
                return getAngleInDegrees();
            case Sine:
                return getSine();
            case Cosine:
                return getCosine();
            case Tangent:
                return getTangent();
            case Cotangent:
                return getCotangent();
            default:
                return null;
        }
    }

    /**
     * Returns the second solution of the given parameter.
     * @param presetIndex Identifier
     * @return Alternative solution or null
     */
    public Operand markInput(int presetIndex) {
        // deriveFromSinCos calls this for its numerator and denominator to decide whether a second
        // tangent or cotangent exists. A null result means the preset has a single value.
        var function = TrigFunction.values()[presetIndex];
        switch (function) {
            case AngleInRadians:
                return radiansSolutions;
            case AngleInDegrees:
                return degreesSolutions;
            case Sine:
                return sineSolutions;
            case Cosine:
                return cosineSolutions;
            case Tangent:
                return tangentSolutions;
            case Cotangent:
                return cotangentSolutions;
            default:
                return null;
        }
    }

    @Override
    public ArrayList<String[]> getValues(int i) {
        // When the preset has a second solution, the base class is not consulted: a new list holds
        // only the two-solutions label. Otherwise the base values are returned unchanged. A
        // TrigFunction member outside the six cases leaves values null, and null is returned.
        var function = TrigFunction.values()[i];
        ArrayList<String[]> values = null;
        switch (function) {
            case AngleInRadians:
                values = radiansSolutions != null ? new ArrayList<>() : super.getValues(i);
                if (radiansSolutions != null) {
                    values.add(twoSolutionsText.toStrings());
                }
                break;
            case AngleInDegrees:
                values = degreesSolutions != null ? new ArrayList<>() : super.getValues(i);
                if (degreesSolutions != null) {
                    values.add(twoSolutionsText.toStrings());
                }
                break;
            case Sine:
                values = sineSolutions != null ? new ArrayList<>() : super.getValues(i);
                if (sineSolutions != null) {
                    values.add(twoSolutionsText.toStrings());
                }
                break;
            case Cosine:
                values = cosineSolutions != null ? new ArrayList<>() : super.getValues(i);
                if (cosineSolutions != null) {
                    values.add(twoSolutionsText.toStrings());
                }
                break;
            case Tangent:
                values = tangentSolutions != null ? new ArrayList<>() : super.getValues(i);
                if (tangentSolutions != null) {
                    values.add(twoSolutionsText.toStrings());
                }
                break;
            case Cotangent:
                values = cotangentSolutions != null ? new ArrayList<>() : super.getValues(i);
                if (cotangentSolutions != null) {
                    values.add(twoSolutionsText.toStrings());
                }
                break;
        }
        return values;
    }

    @Override
    public ArrayList<String[]> getFormattedValues(int i, boolean degrees) {
        // Radian display goes to getValues, which falls back to super.getValues, so only degree
        // display reaches the base formatter.
        if (!degrees) {
            return getValues(i);
        }
        // Uses the same replacement rule as getValues: a preset with a second solution shows only
        // the two-solutions label, and any other member gives null.
        var function = TrigFunction.values()[i];
        ArrayList<String[]> text = null;
        switch (function) {
            case AngleInRadians:
                text = radiansSolutions != null ? new ArrayList<>() : super.getFormattedValues(i, degrees);
                if (radiansSolutions != null) {
                    text.add(twoSolutionsText.toStrings());
                }
                break;
            case AngleInDegrees:
                text = degreesSolutions != null ? new ArrayList<>() : super.getFormattedValues(i, degrees);
                if (degreesSolutions != null) {
                    text.add(twoSolutionsText.toStrings());
                }
                break;
            case Sine:
                text = sineSolutions != null ? new ArrayList<>() : super.getFormattedValues(i, degrees);
                if (sineSolutions != null) {
                    text.add(twoSolutionsText.toStrings());
                }
                break;
            case Cosine:
                text = cosineSolutions != null ? new ArrayList<>() : super.getFormattedValues(i, degrees);
                if (cosineSolutions != null) {
                    text.add(twoSolutionsText.toStrings());
                }
                break;
            case Tangent:
                text = tangentSolutions != null ? new ArrayList<>() : super.getFormattedValues(i, degrees);
                if (tangentSolutions != null) {
                    text.add(twoSolutionsText.toStrings());
                }
                break;
            case Cotangent:
                text = cotangentSolutions != null ? new ArrayList<>() : super.getFormattedValues(i, degrees);
                if (cotangentSolutions != null) {
                    text.add(twoSolutionsText.toStrings());
                }
                break;
        }
        return text;
    }

    @Override
    protected void recalculate() {
        recomputeInputs();
        // Entered and already computed indexes both count as known. The clones keep inputIds
        // and pendingIds from being changed by addAll.
        var available = (ArrayList<Integer>) inputIds.clone();
        available.addAll((ArrayList<Integer>) pendingIds.clone());
        boolean calculated;
        boolean anything = false;
        // Each pass derives every preset that canDerive can reach from available, then merges
        // pendingIds into available. The loop repeats while a pass derived something. available
        // does not change during a pass, so a preset derived early in a pass only counts as known
        // on the next pass, although the derive methods read the fields directly. canDerive
        // refuses presets already in available, so once every reachable preset has been merged in,
        // a pass finds nothing and the loop ends.
        do {
            calculated = false;
            // When the focus preset can be derived, only it is added and anything is set to false.
            // The do-while then ends after this pass, and the fixed-order block below is skipped.
            // If the focus preset cannot be derived, the pass runs as usual.
            if (focusFunction != null && canDerive(focusFunction, available)) {
                calculated = true;
                anything = false;
                addPending(focusFunction.ordinal());
            }
            if (!calculated) {
                // anything is reset for each pass here: it is false when radians are not derived,
                // and any later success sets it true. The order of the checks fixes the priority:
                // radians, degrees, sine, cosine, tangent, cotangent.
                if (canDerive(TrigFunction.AngleInRadians, available)) {
                    addPending(TrigFunction.AngleInRadians.ordinal());
                    anything = true;
                } else {
                    anything = false;
                }
                if (canDerive(TrigFunction.AngleInDegrees, available)) {
                    addPending(TrigFunction.AngleInDegrees.ordinal());
                    anything = true;
                }
                if (canDerive(TrigFunction.Sine, available)) {
                    addPending(TrigFunction.Sine.ordinal());
                    anything = true;
                }
                if (canDerive(TrigFunction.Cosine, available)) {
                    addPending(TrigFunction.Cosine.ordinal());
                    anything = true;
                }
                if (canDerive(TrigFunction.Tangent, available)) {
                    addPending(TrigFunction.Tangent.ordinal());
                    anything = true;
                }
                if (canDerive(TrigFunction.Cotangent, available)) {
                    addPending(TrigFunction.Cotangent.ordinal());
                    anything = true;
                }
                // This merge lets the next pass treat this pass's results as known, and canDerive
                // then refuses those presets.
                available.addAll((ArrayList<Integer>) pendingIds.clone());
            }
        } while (anything);
    }

    /**
     * Attempts to derive the given function from available inputs.
     * @param target Function to derive
     * @param available List of available known variables
     * @return True if derivation was performed
     */
    private boolean canDerive(TrigFunction target, ArrayList<Integer> available) {
        // A true result means the derivation has already run, not just that it is possible. A
        // preset already in available is never derived again. For each target the first matching
        // source wins, so when several sources are known the order below decides which rule is
        // used.
        if (available.contains(target.ordinal())) return false;
        switch (target) {
            // Degrees are converted from radians when radians are known. Otherwise the first known
            // function, in the order sine, cosine, tangent, cotangent, is inverted straight to
            // degrees. Example: with sine and cosine both known, only sine is used.
            case AngleInDegrees:
                if (available.contains(TrigFunction.AngleInRadians.ordinal())) {
                    radiansToDegrees();
                    return true;
                }
                if (available.contains(TrigFunction.Sine.ordinal())) {
                    inverseToDegrees(TrigFunction.Sine);
                    return true;
                }
                if (available.contains(TrigFunction.Cosine.ordinal())) {
                    inverseToDegrees(TrigFunction.Cosine);
                    return true;
                }
                if (available.contains(TrigFunction.Tangent.ordinal())) {
                    inverseToDegrees(TrigFunction.Tangent);
                    return true;
                }
                if (available.contains(TrigFunction.Cotangent.ordinal())) {
                    inverseToDegrees(TrigFunction.Cotangent);
                    return true;
                }
                break;
            // Mirrors the degrees case: conversion from degrees comes first, then direct inversion
            // of the first known function.
            case AngleInRadians:
                if (available.contains(TrigFunction.AngleInDegrees.ordinal())) {
                    degreesToRadians();
                    return true;
                }
                if (available.contains(TrigFunction.Sine.ordinal())) {
                    inverseToRadians(TrigFunction.Sine);
                    return true;
                }
                if (available.contains(TrigFunction.Cosine.ordinal())) {
                    inverseToRadians(TrigFunction.Cosine);
                    return true;
                }
                if (available.contains(TrigFunction.Tangent.ordinal())) {
                    inverseToRadians(TrigFunction.Tangent);
                    return true;
                }
                if (available.contains(TrigFunction.Cotangent.ordinal())) {
                    inverseToRadians(TrigFunction.Cotangent);
                    return true;
                }
                break;
            // A known angle is evaluated first, then the Pythagorean route from cosine, then the
            // ratio route from tangent or cotangent. The Cosine case below follows the same order,
            // with sine as its partner.
            case Sine:
                if (available.contains(TrigFunction.AngleInRadians.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInRadians);
                    return true;
                }
                if (available.contains(TrigFunction.AngleInDegrees.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInDegrees);
                    return true;
                }
                if (available.contains(TrigFunction.Cosine.ordinal())) {
                    deriveSineCosine(target);
                    return true;
                }
                if (available.contains(TrigFunction.Tangent.ordinal())) {
                    deriveFromTangent(target, TrigFunction.Tangent);
                    return true;
                }
                if (available.contains(TrigFunction.Cotangent.ordinal())) {
                    deriveFromTangent(target, TrigFunction.Cotangent);
                    return true;
                }
                break;
            case Cosine:
                if (available.contains(TrigFunction.AngleInRadians.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInRadians);
                    return true;
                }
                if (available.contains(TrigFunction.AngleInDegrees.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInDegrees);
                    return true;
                }
                if (available.contains(TrigFunction.Sine.ordinal())) {
                    deriveSineCosine(target);
                    return true;
                }
                if (available.contains(TrigFunction.Tangent.ordinal())) {
                    deriveFromTangent(target, TrigFunction.Tangent);
                    return true;
                }
                if (available.contains(TrigFunction.Cotangent.ordinal())) {
                    deriveFromTangent(target, TrigFunction.Cotangent);
                    return true;
                }
                break;
            // The ratio route needs both sine and cosine in available. With only sine entered, the
            // first pass derives the angles and cosine but not tangent, and the next pass builds
            // tangent from sine and cosine. Cotangent below follows the same rules, with tangent
            // as its partner.
            case Tangent:
                if (available.contains(TrigFunction.Sine.ordinal()) && available.contains(TrigFunction.Cosine.ordinal())) {
                    deriveFromSinCos(target);
                    return true;
                }
                if (available.contains(TrigFunction.Cotangent.ordinal())) {
                    deriveTangentCotangent(target);
                    return true;
                }
                if (available.contains(TrigFunction.AngleInRadians.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInRadians);
                    return true;
                }
                if (available.contains(TrigFunction.AngleInDegrees.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInDegrees);
                    return true;
                }
                break;
            case Cotangent:
                if (available.contains(TrigFunction.Sine.ordinal()) && available.contains(TrigFunction.Cosine.ordinal())) {
                    deriveFromSinCos(target);
                    return true;
                }
                if (available.contains(TrigFunction.Tangent.ordinal())) {
                    deriveTangentCotangent(target);
                    return true;
                }
                if (available.contains(TrigFunction.AngleInRadians.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInRadians);
                    return true;
                }
                if (available.contains(TrigFunction.AngleInDegrees.ordinal())) {
                    deriveFromFunction(target, TrigFunction.AngleInDegrees);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Converts degrees to radians.
     */
    public void degreesToRadians() {
        // Does nothing when there is no degrees value. The tokens appear in this order: the
        // general conversion formula, the source link, the substituted formula, then the value.
        // The simplified degrees operand is multiplied by a Term and divided by 180, so 90 degrees
        // starts as 90·Term/180 before normalize. The field is assigned directly, so setValue is
        // not called.
        if (angleInDegrees == null) return;
        var index = TrigFunction.AngleInRadians.ordinal();
        beginCalculation(index);
        getCellGroup(index).appendToken(new Token(explainer.getThirdButton()));
        setupCellGroup(index, new int[]{TrigFunction.AngleInDegrees.ordinal()});
        getCellGroup(index).appendToken(new Token(explainer.degreesToRadians(angleInDegrees)));
        Operand compound = angleInDegrees.simplify();
        compound.setVisible(false);
        compound = Compound.product(compound, new Term());
        compound = Compound.quotient(compound, new Fraction2(180));
        angleInRadians = compound;
        angleInRadians.normalize();
        getCellGroup(index).appendToken(new Token(explainer.formatValue(index, angleInRadians)));
        endCalculation(index);
    }

    /**
     * Converts radians to degrees.
     */
    public void radiansToDegrees() {
        // The reverse of degreesToRadians: radians times 180 divided by a Term, then normalized. A
        // radians value of 2·Term becomes 2·Term·180/Term before normalize. The result is made
        // visible, as setAngleInDegrees also does.
        if (angleInRadians == null) return;
        var index = TrigFunction.AngleInDegrees.ordinal();
        beginCalculation(index);
        getCellGroup(index).appendToken(new Token(explainer.radiansToDegrees()));
        setupCellGroup(index, new int[]{TrigFunction.AngleInRadians.ordinal()});
        getCellGroup(index).appendToken(new Token(explainer.radiansToDegrees(angleInRadians)));
        Operand compound = Compound.product(angleInRadians, new Fraction2(180));
        compound = Compound.quotient(compound, new Term());
        angleInDegrees = compound;
        angleInDegrees.normalize();
        angleInDegrees.setVisible(true);
        getCellGroup(index).appendToken(new Token(explainer.formatValue(index, angleInDegrees)));
        endCalculation(index);
    }

    /**
     * Derives angle in radians from inverse trigonometric function.
     * @param function Trigonometric function
     */
    public void inverseToRadians(TrigFunction function) {
        // Reads the function value and, when it is present, gets the principal angle from
        // inverseInRadians. Sine and cosine values other than 0 and ±1 also get a second angle in
        // alt. A null from inverseInRadians is stored as the NaN symbol, with no k term and no
        // second solution.
        var value = getOperand(function.ordinal());
        if (value != null) {
            var index = TrigFunction.AngleInRadians.ordinal();
            beginCalculation(index);
            setupCellGroup(index, new int[]{function.ordinal()});
            Operand alt = null;
            Operand result = NaN.calc.formula.TrigFunction.inverseInRadians(toMathFunction(function), value.toDouble());
            if (result == null) {
                result = new Symbol("NaN");
            } else {
                if (function==TrigFunction.Sine || function==TrigFunction.Cosine) {
                    double v = value.toDouble();
                    // For a sine or cosine near 0, buildGeneralSolution gets no multiplier, so
                    // k·Term is added to the principal angle, or stands alone when that angle is
                    // 0.
                    if (MathUtils.approxEqual(v, 0)) {
                        if (simplifyResults) {
                            result = buildGeneralSolution(result, null);
                        }
                    }
                    else if (MathUtils.approxEqual(v, 1) || MathUtils.approxEqual(v,-1)) {
                        // single solution
                        if (simplifyResults) {
                            // For a value near ±1 there is one family, with multiplier 2, which
                            // gives the principal angle + 2·k·Term.
                            result = buildGeneralSolution(result, new Fraction2(2));
                        }
                    } else {
                        // Any other value has two angles. For cosine, the second angle is 2·Term
                        // minus the principal angle.
                        if (function==TrigFunction.Cosine) {
                            Operand complement = Compound.sum(Compound.product(new Fraction2(2), new Term()), Compound.negate(result));
                            alt = complement;
                        } else {
                            // sine has a reflected symmetric solution on the negative branch
                            if (v<0) {
                                // Negative sine pairs the principal angle with 3·Term minus it,
                                // and positive sine pairs it with Term minus it. Both second
                                // angles are built as expressions, not numbers.
                                Operand complement = Compound.sum(Compound.product(new Fraction2(3), new Term()), Compound.negate(result));
                                alt = complement;
                            } else {
                                Operand complement = Compound.sum(new Term(), Compound.negate(result));
                                alt = complement;
                            }
                        }
                        // Puts the smaller number in result before any k term is added, so the
                        // comparison only sees plain values.
                        if (!MathUtils.lessOrEqual(result.toDouble(), alt.toDouble())) {
                            var tmp = result;
                            result = alt;
                            alt = tmp;
                        }
                        // With simplifyResults on, both angles get the 2·k·Term family. With it
                        // off, they stay as bare values but are still stored as two solutions.
                        if (simplifyResults) {
                            alt = buildGeneralSolution(alt, new Fraction2(2));
                        }
                        if (simplifyResults) {
                            result = buildGeneralSolution(result, new Fraction2(2));
                        }
                    }
                } else if (simplifyResults) {
                    // Tangent and cotangent get a single family with k·Term and no multiplier. alt
                    // stays null, so no second solution is stored.
                    result = buildGeneralSolution(result, null);
                }
            }
            // The derived angle and its second solution are stored through setOperand and
            // setSolutionValue, so setValue is not called.
            setOperand(index, result);
            // With a second angle, the cell group shows the two-solutions heading and then one
            // identity line for each angle. Otherwise it shows one line.
            if (alt != null) {
                setSolutionValue(index, alt);
                String[] text = new String[1];
                text[0] = Translator.translate("Dwa rozwi\u0105zania:");
                getCellGroup(index).appendToken(new Token(text, 0, 1));
                getCellGroup(index).appendToken(new Token(explainer.oneEqualsIdentity(index, result, simplifyResults)));
                getCellGroup(index).appendToken(new Token(explainer.oneEqualsIdentity(index, alt, simplifyResults)));
            } else {
                getCellGroup(index).appendToken(new Token(explainer.oneEqualsIdentity(index, result, simplifyResults)));
            }
            // Pairs with beginCalculation. Every derive method in this class puts all its tokens
            // between these two calls whenever its source value exists.
            endCalculation(index);
        }
    }

    /**
     * Derives angle in degrees from inverse trigonometric function.
     * @param function Trigonometric function
     */
    public void inverseToDegrees(TrigFunction function) {
        // The degree version of inverseToRadians, with the same case split, swap and storage. The
        // k terms are numeric: 180·k for sine or cosine near 0 and for tangent or cotangent, and
        // 360·k otherwise. They are added with addIfNonZero, so a principal angle of 0 leaves only
        // the k term.
        var value = getOperand(function.ordinal());
        if (value != null) {
            var index = TrigFunction.AngleInDegrees.ordinal();
            beginCalculation(index);
            setupCellGroup(index, new int[]{function.ordinal()});
            Operand result = NaN.calc.formula.TrigFunction.inverseInDegrees(toMathFunction(function), value.toDouble());
            Operand alt = null;
            if (result == null) {
                result = new Symbol("NaN");
            } else {
                if (function==TrigFunction.Sine || function==TrigFunction.Cosine) {
                    double v = value.toDouble();
                    if (MathUtils.approxEqual(v, 0)) {
                        if (simplifyResults) {
                            // Example: sine 0 with principal angle 0 gives just 180·k, because
                            // addIfNonZero drops the zero.
                            var complement = Compound.product(new Fraction2(180), new Symbol("k"));
                            result = addIfNonZero(result, complement);
                        }
                    }
                    else if (MathUtils.approxEqual(v, 1) || MathUtils.approxEqual(v,-1)) {
                        // single solution
                        if (simplifyResults) {
                            // Example: a principal angle of 90 gives 90 + 360·k, with no second
                            // solution.
                            var complement = Compound.product(new Fraction2(360), new Symbol("k"));
                            result = addIfNonZero(result, complement);
                        }
                    } else {
                        if (function==TrigFunction.Cosine) {
                            // Example: a cosine principal angle of 60 gives alt = 360 − 60 = 300.
                            Operand complement = Compound.sum(new Fraction2(360), Compound.negate(result));
                            alt = complement;
                        } else {
                            // sine has reflected symmetric solution on the negative branch
                            if (v<0) {
                                // Example: a sine principal angle of −30 gives alt = 540 − (−30) =
                                // 570. A principal angle of 30 would give 180 − 30 = 150.
                                Operand complement = Compound.sum(new Fraction2(540), Compound.negate(result));
                                alt = complement;
                            } else {
                                Operand complement = Compound.sum(new Fraction2(180), Compound.negate(result));
                                alt = complement;
                            }
                        }
                        alt.setVisible(true);
                        // Keeps the smaller number first. The pairs 60 and 300, 30 and 150, and
                        // −30 and 570 already start in order and are not swapped. With
                        // simplifyResults on, 30 and 150 then become 30 + 360·k and 150 + 360·k.
                        if (!MathUtils.lessOrEqual(result.toDouble(), alt.toDouble())) {
                            var tmp = result;
                            result = alt;
                            alt = tmp;
                        }
                        if (simplifyResults) {
                            var complement = Compound.product(new Fraction2(360), new Symbol("k"));
                            alt = addIfNonZero(alt, complement);
                        }
                        if (simplifyResults) {
                            var complement = Compound.product(new Fraction2(360), new Symbol("k"));
                            result = addIfNonZero(result, complement);
                        }
                    }
                } else if (simplifyResults) {
                    var complement = Compound.product(new Fraction2(180), new Symbol("k"));
                    result = addIfNonZero(result, complement);
                }
            }
            // As in inverseToRadians, setOperand and setSolutionValue store the results, so
            // setValue is not called.
            setOperand(index, result);
            if (alt != null) {
                setSolutionValue(index, alt);
                String[] text = new String[1];
                text[0] = Translator.translate("Dwa rozwi\u0105zania:");
                getCellGroup(index).appendToken(new Token(text, 0, 1));
                getCellGroup(index).appendToken(new Token(explainer.oneEqualsIdentity(index, result, simplifyResults)));
                getCellGroup(index).appendToken(new Token(explainer.oneEqualsIdentity(index, alt, simplifyResults)));
            } else {
                getCellGroup(index).appendToken(new Token(explainer.oneEqualsIdentity(index, result, simplifyResults)));
            }
            endCalculation(index);
        }
    }

    /**
     * Derives a trigonometric function from one of the known angles.
     * @param target Target function
     * @param source Known angle
     */
    public void deriveFromFunction(TrigFunction target, TrigFunction source) {
        // Evaluates the target function at the known angle. Radians are used as simplified.
        // Degrees are first converted with toRadians, and that converted compound is made visible.
        var value = getOperand(source.ordinal());
        var function = toMathFunction(target);
        if (value != null) {
            NaN.calc.formula.TrigFunction compound;
            var index = target.ordinal();
            beginCalculation(index);
            setupCellGroup(index, new int[]{source.ordinal()});
            if (source == TrigFunction.AngleInRadians) {
                compound = new NaN.calc.formula.TrigFunction(function, value.simplify());
            } else {
                Compound radians = NaN.calc.formula.TrigFunction.toRadians(value.simplify());
                radians.setVisible(true);
                compound = new NaN.calc.formula.TrigFunction(function, radians);
            }

            Operand result;
            // A NaN evaluation is stored as the NaN symbol. Otherwise the stored value is whatever
            // copy returns. When copy returns null, the function compound itself is made visible
            // and stored.
            if (Double.isNaN(compound.toDouble())) {
                result = new Symbol("NaN");
            } else {
                result = compound.copy();
                if (result == null) {
                    compound.setVisible(true);
                    result = compound;
                }
            }
            setOperand(index, result);
            getCellGroup(index).appendToken(new Token(explainer.formatValue(index, result)));
            endCalculation(index);
        }
    }

    /**
     * Derives sine from cosine, or vice versa, using the Pythagorean identity.
     * @param target Target function
     */
    public void deriveSineCosine(TrigFunction target) {
        var function = target;
        // The partner is the other one of sine and cosine. The method computes 1 − partner²,
        // raises it to 1/2 and passes the result through applyFunction. Example: cosine 0.6 gives
        // 1 − 0.36 = 0.64, then 0.8 as the first sine.
        var query = target == TrigFunction.Sine ? TrigFunction.Cosine : TrigFunction.Sine;
        var compound = getOperand(query.ordinal());
        if (compound != null) {
            var index = function.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(explainer.sineCosineIdentity()));
            getCellGroup(index).appendToken(new Token(explainer.pythagoreanIdentity(index)));
            setupCellGroup(index, new int[]{query.ordinal()});
            getCellGroup(index).appendToken(new Token(explainer.pythagoreanForm(index, compound)));
            compound = Compound.sum(new Fraction2(1), Compound.negate(Compound.raise(compound, new Fraction(2))));
            getCellGroup(index).appendToken(new Token(explainer.oneMinusOtherIdentity(index, compound)));
            compound = applyFunction(function, Compound.raise(compound, new Fraction(1,2)));
            setOperand(index, compound);
            // A root near 0 has a single solution. A nonzero root also stores its negative as the
            // second solution, −0.8 in the example, and both values are listed under the
            // two-solutions heading.
            if (!MathUtils.approxEqual(compound.toDouble(), 0)) {
                var second = applyFunction(function, Compound.negate(compound));
                setSolutionValue(index, second);
                String[] text = new String[1];
                text[0] = Translator.translate("Dwa rozwi\u0105zania:");
                getCellGroup(index).appendToken(new Token(text, 0, 1));
                getCellGroup(index).appendToken(new Token(explainer.formatValue(index, compound)));
                getCellGroup(index).appendToken(new Token(explainer.formatValue(index, second)));
            } else {
                getCellGroup(index).appendToken(new Token(explainer.formatValue(index, compound)));
            }
            endCalculation(index);
        }
    }

    /**
     * Derives tangent or cotangent from sine and cosine.
     * @param target Target function
     */
    public void deriveFromSinCos(TrigFunction target) {
        // Tangent divides sine by cosine, and cotangent divides cosine by sine. Both operands must
        // be known. A denominator near 0 stores the NaN symbol with no second value and no value
        // line.
        var numerator = target == TrigFunction.Tangent ? TrigFunction.Sine : TrigFunction.Cosine;
        var denominator = target == TrigFunction.Tangent ? TrigFunction.Cosine: TrigFunction.Sine;
        var numeratorValue = getOperand(numerator.ordinal());
        var denominatorValue = getOperand(denominator.ordinal());
        if (numeratorValue != null && denominatorValue != null) {
            var index = target.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(explainer.reciprocalIdentity(index)));
            setupCellGroup(index, new int[]{numerator.ordinal(), denominator.ordinal()});
            Operand result;
            Operand alt = null;
            if (MathUtils.approxEqual(denominatorValue.toDouble(), 0)) {
                result = new Symbol("NaN");
            } else {
                // Example: sine 0.8 over cosine 0.6 gives about 1.333 for tangent, normalized and
                // then passed through applyFunction.
                var compound = Compound.quotient(numeratorValue.simplify(), denominatorValue.simplify());
                compound.normalize();
                result = applyFunction(target, compound);
                // When the numerator has a second solution, alt divides it by the same
                // denominator: a second sine of −0.8 gives about −1.333. Each value gets a line
                // naming its numerator value, then the ratio with numbers, then the result in
                // bold.
                if (markInput(numerator.ordinal()) != null) {
                    var x = Compound.quotient(markInput(numerator.ordinal()).simplify(), denominatorValue.simplify());
                    x.normalize();
                    alt = applyFunction(target, x);
                    var arg = new ArrayList<String>();
                    arg.add(Translator.translate("Dla "));
                    var part = explainer.formatValueWithFlag(numerator.ordinal(), numeratorValue, null, false);
                    for (int c=0; c<=part.length-1; c++) {
                        arg.add(part[c]);
                    }
                    var text = new String[arg.size()];
                    arg.toArray(text);
                    getCellGroup(index).appendToken(new Token(text));
                    getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(index, numeratorValue, denominatorValue)));
                    getCellGroup(index).appendToken(new Token(explainer.formatValue(index, result), 0, 0, TextStyle.NormalBold));
                    arg = new ArrayList<>();
                    arg.add(Translator.translate("Dla "));
                    part = explainer.formatValueWithFlag(numerator.ordinal(), markInput(numerator.ordinal()), null, false);
                    for (int c = 0; c <= part.length-1; c++) {
                        arg.add(part[c]);
                    }
                    text = new String[arg.size()];
                    arg.toArray(text);
                    getCellGroup(index).appendToken(new Token(text));
                    getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(index, markInput(numerator.ordinal()), denominatorValue)));
                    getCellGroup(index).appendToken(new Token(explainer.formatValue(index, alt), 0, 0, TextStyle.NormalBold));
                } else if (markInput(denominator.ordinal())!=null) {
                    var x = Compound.quotient(numeratorValue.simplify(), markInput(denominator.ordinal()).simplify());
                    x.normalize();
                    alt = x;
                    var arg = new ArrayList<String>();
                    arg.add(Translator.translate("Dla "));
                    var part = explainer.formatValueWithFlag(denominator.ordinal(), denominatorValue, null, false);
                    for (int c=0; c<=part.length-1; c++) {
                        arg.add(part[c]);
                    }
                    var text = new String[arg.size()];
                    arg.toArray(text);
                    getCellGroup(index).appendToken(new Token(text));
                    getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(index, numeratorValue, denominatorValue)));
                    getCellGroup(index).appendToken(new Token(explainer.formatValue(index, result), 0, 0, TextStyle.NormalBold));
                    arg = new ArrayList<>();
                    arg.add(Translator.translate("Dla "));
                    part = explainer.formatValueWithFlag(denominator.ordinal(), markInput(denominator.ordinal()), null, false);
                    for (int c = 0; c <= part.length-1; c++) {
                        arg.add(part[c]);
                    }
                    text = new String[arg.size()];
                    arg.toArray(text);
                    getCellGroup(index).appendToken(new Token(text));
                    getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(index, numeratorValue, markInput(denominator.ordinal()))));
                    getCellGroup(index).appendToken(new Token(explainer.formatValue(index, alt), 0, 0, TextStyle.NormalBold));
                } else {
                    getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(index, numeratorValue, denominatorValue)));
                    getCellGroup(index).appendToken(new Token(explainer.formatValue(index, result), 0, 0, TextStyle.NormalBold));
                }
            }
            setOperand(index, result);
            // alt is stored only when it differs from result, so equal ratios never become two
            // solutions.
            if (alt!=null && !MathUtils.approxEqual(result.toDouble(), alt.toDouble())) {
                setSolutionValue(index, alt);
            }
            endCalculation(index);
        }
    }

    /**
     * Derives tangent or cotangent from the other.
     * @param target Target function
     */
    public void deriveTangentCotangent(TrigFunction target) {
        // Takes the reciprocal of the other function: tangent 2 gives cotangent 1/2. A value near
        // 0 stores the NaN symbol. This method never stores a second solution.
        var query = target == TrigFunction.Tangent ? TrigFunction.Cotangent: TrigFunction.Tangent;
        var compound = getOperand(query.ordinal());
        if (compound != null) {
            var index = target.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(explainer.reciprocalIdentity2(index)));
            setupCellGroup(index, new int[]{query.ordinal()});
            getCellGroup(index).appendToken(new Token(explainer.reciprocalIdentity(index, compound)));
            Operand result;
            if (MathUtils.approxEqual(compound.toDouble(), 0)) {
                result = new Symbol("NaN");
            } else {
                compound = Compound.quotient(new Fraction2(1), compound.simplify());
                compound.normalize();
                result = applyFunction(target, compound);
            }
            setOperand(index, result);
            getCellGroup(index).appendToken(new Token(explainer.formatValue(index, result)));
            endCalculation(index);
        }
    }

    /**
     * Derives sine or cosine from tangent or cotangent.
     * @param target Target function
     * @param source Input function
     */
    public void deriveFromTangent(TrigFunction target, TrigFunction source) {
        // Finds sine or cosine from tangent or cotangent. The source's numerator and denominator
        // fix the layout: sine over cosine for tangent, cosine over sine for cotangent. The steps
        // shown are the ratio identity with the value, the equation rearranged for the numerator,
        // the Pythagorean identity with the substitution, and the root.
        var value = getOperand(source.ordinal());
        if (value != null) {
            var index = target.ordinal();
            beginCalculation(index);
            setupCellGroup(index, new int[]{source.ordinal()});
            getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(source.ordinal(),true)));
            getCellGroup(index).appendToken(new Token(explainer.ratioIdentity(source.ordinal(),true,null,null,value)));
            Operand solution;
            var sourceNumerator = source==TrigFunction.Tangent ? TrigFunction.Sine: TrigFunction.Cosine;
            var sourceDenominator = source==TrigFunction.Tangent ? TrigFunction.Cosine: TrigFunction.Sine;
            double object = value.toDouble();
            // When the source value is near 0 and the target is the source's numerator, the target
            // is simply 0: tangent 0 gives sine 0 with a single solution. A nonzero value, or a
            // denominator target, runs the full derivation.
            if (!MathUtils.approxEqual(object, 0) || target==sourceDenominator) {
                Symbol symbol = new Symbol("x");
                symbol.setVariableNames(table.getCellFormula(sourceDenominator.ordinal()));
                // Shows the numerator equal to the value times the denominator's symbol.
                Operand compound = Compound.product(value, symbol);
                getCellGroup(index).appendToken(new Token(explainer.buildEquation(table.getCellFormula(sourceNumerator.ordinal()),compound)));
                var base = value.simplify();
                // Only for a numerator target, the equation is also shown for the denominator, as
                // the numerator's symbol times the expanded base.
                if (target==sourceNumerator) {
                    symbol = new Symbol("x");
                    symbol.setVariableNames(table.getCellFormula(sourceNumerator.ordinal()));
                    base.expand();
                    compound = Compound.product(symbol, base);
                    compound.normalize();
                    getCellGroup(index).appendToken(new Token(explainer.buildEquation(table.getCellFormula(sourceDenominator.ordinal()),compound)));
                }
                getCellGroup(index).appendToken(new Token(explainer.sineCosineIdentity()));
                new Symbol("x").setVariableNames(table.getCellFormula(index));
                var squaredSymbol = new Symbol("x");
                squaredSymbol.setVariableNames(explainer.getHalfAngleNames(index));
                compound.setRational(new Fraction(2));
                Operand equation;
                // Sine targets put squaredSymbol first in the sum and cosine targets put the
                // product first. Either sum is shown equal to 1.
                if (target==TrigFunction.Sine) {
                    equation = new Compound(squaredSymbol, Compound.Operator.Addition);
                    ((Compound) equation).addTerm(compound);
                } else {
                    equation = new Compound(compound, Compound.Operator.Addition);
                    ((Compound) equation).addTerm(squaredSymbol);
                }
                getCellGroup(index).appendToken(new Token(explainer.formatEquation(equation.toStrings(), new Fraction2(1).toStrings())));
                // base becomes 1 + value². Example: tangent 0 with a cosine target gives base 1,
                // so the note line and expand are skipped and the root is 1.
                base = Compound.sum(new Fraction2(1), Compound.raise(base, new Fraction(2)));
                var factorProduct = Compound.product(base, squaredSymbol);
                if (!MathUtils.approxEqual(base.toDouble(), 1)) {
                    getCellGroup(index).appendToken(new Token(explainer.formatEquationWithNotes(factorProduct.toStrings(), new Fraction2(1).toStrings(), base.toStrings())));
                    base.expand();
                }
                getCellGroup(index).appendToken(new Token(explainer.oneMinusOtherIdentity(index, base)));
                solution = applyFunction(target, Compound.raise(base, new Fraction(1,2)));
            } else {
                solution = new Fraction2(0);
            }
            setOperand(index, solution);
            // A nonzero solution also stores its negative, as in deriveSineCosine. In the example
            // that gives cosine 1 and −1, while a zero solution is listed once.
            if (!MathUtils.approxEqual(solution.toDouble(), 0)) {
                var second = applyFunction(target, Compound.negate(solution));
                setSolutionValue(index, second);
                String[] text = new String[1];
                text[0] = Translator.translate("Dwa rozwi\u0105zania:");
                getCellGroup(index).appendToken(new Token(text, 0, 1));
                getCellGroup(index).appendToken(new Token(explainer.formatValue(index, solution)));
                getCellGroup(index).appendToken(new Token(explainer.formatValue(index, second)));
            } else {
                getCellGroup(index).appendToken(new Token(explainer.formatValue(index, solution)));
            }
            endCalculation(index);
        }
    }

    /**
     * Builds a general multi-branch solution including an integer multiplier k.
     * @param result Principal solution
     * @param checks Period multiplier
     * @return General solution expression
     */
    private Operand buildGeneralSolution(Operand result, Operand checks) {
        // Builds checks·k·Term, or k·Term when checks is null, and adds it to result unless result
        // is near 0, in which case the k term is returned alone. Example: principal 0 with no
        // multiplier gives k·Term, and a nonzero principal with multiplier 2 gives result +
        // 2·k·Term.
        Compound compound;
        if (checks==null) {
            compound = new Compound(new Symbol("k"), Compound.Operator.Multiplication);
        } else {
            compound = new Compound(checks, Compound.Operator.Multiplication);
            compound.addTerm(new Symbol("k"));
        }
        compound.addTerm(new Term());
        if (!MathUtils.approxEqual(result.toDouble(), 0)) {
            Compound expression = new Compound(result, Compound.Operator.Addition);
            expression.addTerm(compound);
            return expression;
        }
        return compound;
    }

    /**
     * Adds a term to the given operand, or returns the term alone when the operand is zero.
     * @param result Base operand
     * @param checks Term to add
     * @return Sum of both, or the term alone
     */
    private Operand addIfNonZero(Operand result, Operand checks) {
        // Applies the same zero rule to a term that is already built. inverseToDegrees passes
        // 180·k or 360·k. Example: result 0 returns the term alone, and result 45 with 180·k gives
        // 45 + 180·k.
        if (!MathUtils.approxEqual(result.toDouble(), 0)) {
            Compound expression = new Compound(result, Compound.Operator.Addition);
            expression.addTerm(checks);
            return expression;
        }
        return checks;
    }

    /**
     * Converts the solver function to a mathematical trigonometric function.
     * @param function Solution identifier
     * @return Mathematical function type
     */
    private NaN.calc.formula.TrigFunction.TrigKind toMathFunction(TrigFunction function) {
        // Only the four function presets map to a kind, and both angle presets give null. Callers
        // in this class pass only function presets.
        switch (function) {
            case Sine: return NaN.calc.formula.TrigFunction.TrigKind.Sin;
            case Cosine: return NaN.calc.formula.TrigFunction.TrigKind.Cos;
            case Tangent: return NaN.calc.formula.TrigFunction.TrigKind.Tg;
            case Cotangent: return NaN.calc.formula.TrigFunction.TrigKind.Ctg;
            default: return null;
        }
    }

    /**
     * Converts the value of a trigonometric function to its expression form.
     * @param function Solution
     * @param operand Value of the function
     * @return Converted result, or the original value if it could not be converted
     */
    private Operand applyFunction(TrigFunction function, Operand operand) {
        // A null operand comes back as null. Otherwise the numeric value goes to inverseExpression
        // for this function's kind, and its result replaces the operand unless it is null, in
        // which case the original operand is returned.
        if (operand!=null) {
            var result = NaN.calc.formula.TrigFunction.inverseExpression(toMathFunction(function), operand.toDouble());
            if (result!=null) {
                return result;
            }
        }
        return operand;
    }

    @Override
    public ArrayList<TokenGroup> getSections() {
        // Builds a new list of ten named groups of identity tokens from the explainer, each group
        // in a fixed order. None of them depends on the current cell values, and each group name
        // passes through Translator.
        ArrayList<TokenGroup> sections = new ArrayList<>();

        var group = new TokenGroup();
        group.setName(Translator.translate("Wzory podstawowe"));
        // The basic group reuses the two conversion tokens that radiansToDegrees and
        // degreesToRadians start their steps with.
        group.addToken(new Token(explainer.radiansToDegrees()));
        group.addToken(new Token(explainer.getThirdButton()));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("To\u017csamo\u015bci trygonometryczne"));
        // The same sine-cosine identity and reciprocal identities are the first steps that
        // deriveSineCosine, deriveFromSinCos and deriveTangentCotangent append.
        group.addToken(new Token(explainer.sineCosineIdentity(), 1));
        group.addToken(new Token(explainer.reciprocalIdentity(TrigFunction.Tangent.ordinal())));
        group.addToken(new Token(explainer.reciprocalIdentity(TrigFunction.Cotangent.ordinal()), 1));
        group.addToken(new Token(explainer.tangentCotangentProduct()));
        group.addToken(new Token(explainer.reciprocalIdentity2(TrigFunction.Tangent.ordinal())));
        group.addToken(new Token(explainer.reciprocalIdentity2(TrigFunction.Cotangent.ordinal()), 1));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Funkcje sumy i r\u00f3\u017cnicy k\u0105t\u00f3w"));
        // Each function's sum and difference expansion is requested twice, first with the flag
        // true and then false. The next group follows the same pattern with sumDifferenceIdentity.
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Sine.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Sine.ordinal(), false), 1));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Cosine.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Cosine.ordinal(), false), 1));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Tangent.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Tangent.ordinal(), false), 1));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Cotangent.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceExpansion(TrigFunction.Cotangent.ordinal(), false), 1));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Suma i r\u00f3\u017cnica funkcji"));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Sine.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Sine.ordinal(), false), 1));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Cosine.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Cosine.ordinal(), false), 1));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Tangent.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Tangent.ordinal(), false), 1));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Cotangent.ordinal(), true)));
        group.addToken(new Token(explainer.sumDifferenceIdentity(TrigFunction.Cotangent.ordinal(), false), 1));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Iloczyn w postaci sumy"));
        group.addToken(new Token(explainer.productToSumIdentity(TrigFunction.Sine.ordinal())));
        group.addToken(new Token(explainer.productToSumIdentity(TrigFunction.Cosine.ordinal())));
        group.addToken(new Token(explainer.productToSumSineCosine()));
        group.addToken(new Token(explainer.productToSumIdentity(TrigFunction.Tangent.ordinal())));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Parzysto\u015b\u0107 i nieparzysto\u015b\u0107 funkcji"));
        group.addToken(new Token(explainer.negativeAngleIdentity(TrigFunction.Sine.ordinal())));
        group.addToken(new Token(explainer.negativeAngleIdentity(TrigFunction.Cosine.ordinal())));
        group.addToken(new Token(explainer.negativeAngleIdentity(TrigFunction.Tangent.ordinal())));
        group.addToken(new Token(explainer.negativeAngleIdentity(TrigFunction.Cotangent.ordinal())));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Zale\u017cno\u015bci pomi\u0119dzy funkcjami a kofunkcjami"));
        group.addToken(new Token(explainer.complementaryAngleIdentity(TrigFunction.Sine.ordinal())));
        group.addToken(new Token(explainer.complementaryAngleIdentity(TrigFunction.Cosine.ordinal())));
        group.addToken(new Token(explainer.complementaryAngleIdentity(TrigFunction.Tangent.ordinal())));
        group.addToken(new Token(explainer.complementaryAngleIdentity(TrigFunction.Cotangent.ordinal())));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Wzory na k\u0105t podwojony"));
        group.addToken(new Token(explainer.doubleAngleIdentity(TrigFunction.Sine.ordinal())));
        group.addToken(new Token(explainer.doubleAngleTangentForm(TrigFunction.Sine.ordinal()),1));
        group.addToken(new Token(explainer.doubleAngleIdentity(TrigFunction.Cosine.ordinal())));
        group.addToken(new Token(explainer.doubleAngleVariant(TrigFunction.Cosine.ordinal(), true)));
        group.addToken(new Token(explainer.cosineDoubleAngleSine()));
        group.addToken(new Token(explainer.doubleAngleTangentForm(TrigFunction.Cosine.ordinal()),1));
        group.addToken(new Token(explainer.doubleAngleIdentity(TrigFunction.Tangent.ordinal())));
        group.addToken(new Token(explainer.doubleAngleIdentity(TrigFunction.Cotangent.ordinal())));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Wzory na k\u0105t potrojony"));
        group.addToken(new Token(explainer.tripleAngleIdentity(TrigFunction.Sine.ordinal())));
        group.addToken(new Token(explainer.tripleAngleIdentity(TrigFunction.Cosine.ordinal())));
        group.addToken(new Token(explainer.tripleAngleIdentity(TrigFunction.Tangent.ordinal())));
        group.addToken(new Token(explainer.tripleAngleIdentity(TrigFunction.Cotangent.ordinal())));
        sections.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Wzory na k\u0105t po\u0142\u00f3wkowy"));
        group.addToken(new Token(explainer.halfAngleIdentity(TrigFunction.Sine.ordinal())));
        group.addToken(new Token(explainer.halfAngleIdentity(TrigFunction.Cosine.ordinal())));
        group.addToken(new Token(explainer.halfAngleIdentity(TrigFunction.Tangent.ordinal())));
        // For the half-angle tangent and cotangent, halfAngleTangentIdentity adds two more forms,
        // first with the flag false and then true.
        group.addToken(new Token(explainer.halfAngleTangentIdentity(TrigFunction.Tangent.ordinal(),false)));
        group.addToken(new Token(explainer.halfAngleTangentIdentity(TrigFunction.Tangent.ordinal(),true)));
        group.addToken(new Token(explainer.halfAngleIdentity(TrigFunction.Cotangent.ordinal())));
        group.addToken(new Token(explainer.halfAngleTangentIdentity(TrigFunction.Cotangent.ordinal(),false)));
        group.addToken(new Token(explainer.halfAngleTangentIdentity(TrigFunction.Cotangent.ordinal(),true)));
        sections.add(group);

        return sections;
    }
}
