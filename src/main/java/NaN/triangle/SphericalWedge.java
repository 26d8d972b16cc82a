/*
 * Solves a spherical wedge from pairs of known quantities among radius, alpha, total area, volume
 * and lune area, deriving the others and recording each step as formula tokens in per-cell groups.
 * Input arrives through computeCell, which validates a variable-free value and then stores it
 * through a setter that reports the old and new operand to setValue. recalculate then calls
 * canDerive for every quantity, pass after pass, until a pass derives nothing. Each derive method
 * reads the cached operands and writes its result back into the matching field. The area has no
 * field of its own and lives in the inherited secondaryInput, and evaluateCell uses the cached
 * operands to narrow the range a new entry may take.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

public class SphericalWedge extends TwoInputSolver {
    /**
     * Each field caches the current operand for one quantity, whether entered or derived; null
     * means not known yet, and every derive method and evaluateCell check for that.
     */
    private Operand radius;
    private Operand alpha;
    private Operand volume;
    private Operand areaOfLune;
    /**
     * Supplies the formula templates and filled-in formulas for the tokens. It is built from the
     * same table and labels as this solver, so its output lines up with the cells.
     */
    private SphereFormulas2 formulas;

    public SphericalWedge () {
        // Delegates to the single-argument constructor, so the result of
        // SphereFormulas2.getFirstButton () becomes the cell map and getSecondButton () then
        // supplies the labels.
        this (SphereFormulas2.getFirstButton ());
    }
    public SphericalWedge (CellMap cellMap) {
        this (cellMap, SphereFormulas2.getSecondButton ());
    }
    public SphericalWedge (CellMap cellMap, LinkedHashMap <Integer,String> labelMap) {
        // table and labels are inherited fields; both must be set before SphereFormulas2 is built
        // on the next lines.
        this.table = cellMap;
        labels = labelMap;
        formulas = new SphereFormulas2 (table, labels);
    }
    
    @Override
    public String getName () {
        return title ();
    }

    public static String title () {
        return Translator.translate ("Kulisty klin");
    }

    @Override
    public ShapeType getFormula () {
        return ShapeType.SphericalWedge;
    }

    public Operand getRadius () {
        return radius;
    }
    public void setRadius (Operand radius) {
        // The previous operand is captured before the field is overwritten so that setValue gets
        // both old and new; the other three setters follow the same order.
        Operand oldValue = this.radius;
        this.radius = radius;
        setValue (Quantity.Radius.ordinal (), this.radius, oldValue);
    }

    public Operand getAlpha () {
        return alpha;
    }
    public void setAlpha (Operand alpha) {
        Operand oldValue = this.alpha;
        this.alpha = alpha;
        setValue (Quantity.Alpha.ordinal (), this.alpha, oldValue);
    }

    public Operand getVolume () {
        return volume;
    }
    public void setVolume (Operand volume) {
        Operand oldValue = this.volume;
        this.volume = volume;
        setValue (Quantity.Volume.ordinal (), this.volume, oldValue);
    }

    public Operand getAreaOfLune () {
        return areaOfLune;
    }
    public void setAreaOfLune (Operand lune) {
        Operand oldValue = this.areaOfLune;
        this.areaOfLune = lune;
        setValue (Quantity.AreaOfLune.ordinal (), this.areaOfLune, oldValue);
    }

    /**
     * Area is held in secondaryInput and is changed through the superclass's removeItem. The old
     * secondaryInput is captured first so the Area cell can be reported with its before and after
     * values.
     */
    @Override
    public void removeItem (Operand operand) {
        Operand oldValue = secondaryInput;
        super.removeItem (operand);
        setValue (Quantity.Area.ordinal (), secondaryInput, oldValue);
    }

    /**
     * Only the four fields of this class are cleared before the superclass refresh runs;
     * secondaryInput is left to the superclass.
     */
    @Override
    public void refreshAll () {
        radius = alpha = volume = areaOfLune = null;
        super.refreshAll ();
    }

    /**
     * Unlike the setters, this assigns the field without calling setValue, so no change is
     * reported. clearCells relies on that when it wipes derived values.
     */
    @Override
    public void setOperand (int index, Operand value) {
        // The index must be a valid Quantity ordinal, or values ()[index] throws
        // ArrayIndexOutOfBoundsException.
        Quantity quantity = Quantity.values ()[index];
        switch (quantity) {
            case Radius:
                radius = value;
                break;
            case Alpha:
                alpha = value;
                break;
            case Area:
                secondaryInput = value;
                break;
            case Volume:
                volume = value;
                break;
            case AreaOfLune:
                areaOfLune = value;
                break;
        }
    }

    /**
     * Stores a user-entered value for one quantity. A variable-free value is first run through
     * rebuildInput and updateCell, and an error result is returned before anything is stored.
     * Otherwise the value goes through the matching setter, or through removeItem for Area, and
     * the method returns null, not a ValidationResult.
     */
    @Override
    public ValidationResult computeCell (int index, Operand value) {
        Quantity quantity = Quantity.values ()[index];
        if (isVariableFree (value)) {
            rebuildInput (index);
            ValidationResult validation = updateCell (index, value);
            if (validation.hasError ())
                return validation;
        }

        switch (quantity) {
            case Radius:
                setRadius (value);
                break;
            case Alpha:
                setAlpha (value);
                break;
            case Area:
                removeItem (value);
                break;
            case Volume:
                setVolume (value);
                break;
            case AreaOfLune:
                setAreaOfLune (value);
                break;
        }
        return null;
    }

    // Narrows the allowed range of a value using the other quantities already known.
    @Override
    protected ValidationResult evaluateCell (int index, Operand value) {
        // The ValidationResult carries the cell's formula, and the Bounds start from the
        // candidate's numeric value. Each rule below moves a lower or upper limit only when both
        // the value and the current limit fall past the new limit, so a tighter limit set earlier
        // is never loosened.
        Quantity quantity = Quantity.values ()[index];
        ValidationResult validation= new ValidationResult (index, table.getCellFormula (index));
        Bounds validBounds = new Bounds (value.toDouble ());
        // An overflowing value is rejected at once with an error message, and no range check is
        // done.
        if (MathUtils.isOverflow (validBounds.getValue ())) {
            validation.addMessage (new Message (Message.Severity.Error, Translator.translate ("Niepoprawna wartość")));
            return validation;
        }
        // A zero or negative entry gets a lower limit of 0 with its flag set to true, so
        // checkBounds reports it against that limit.
        if (validBounds.getValue () <= 0.0) {
            validBounds.setLower (0.0);
            validBounds.setLowerSet (true);
        }
        switch (quantity) {
            case Radius:
                // With volume known, the lower limit becomes the cube root of 3V/(4π). For
                // example, V = 32π/3 ≈ 33.51 gives a lower limit of 2, so any radius below 2 fails
                // with the flag false.
                if (volume != null) {
                    double volumeUpperBound = MathUtils.power (volume.toDouble () * 3.0 / (4.0 * Math.PI), 0.3333333333333333);
                    if (MathUtils.isLess (validBounds.getValue (), volumeUpperBound) && MathUtils.isLess (validBounds.getLower (), volumeUpperBound)) {
                        validBounds.setLower (volumeUpperBound);
                        validBounds.setLowerSet (false);
                    }
                }
                // With lune area known, the lower limit becomes the square root of L/(4π). For
                // example, L = 36π ≈ 113.1 gives 3.
                if (areaOfLune != null) {
                    double luneUpperBound = MathUtils.power(areaOfLune.toDouble () / (4.0 * Math.PI), 0.5);
                    if (MathUtils.isLess (validBounds.getValue (), luneUpperBound) && MathUtils.isLess (validBounds.getLower (), luneUpperBound)) {
                        validBounds.setLower (luneUpperBound);
                        validBounds.setLowerSet (false);
                    }
                }
                // With area known, the radius is kept between the square root of A/(5π), with the
                // lower flag false, and the square root of A/π, with the upper flag true. For A =
                // 20π ≈ 62.83 that range is 2 to about 4.47.
                if (secondaryInput != null) {
                    double areaUpperBound = MathUtils.power(secondaryInput.toDouble () / (5.0 * Math.PI), 0.5);
                    if (MathUtils.isLess (validBounds.getValue (), areaUpperBound) && MathUtils.isLess (validBounds.getLower (), areaUpperBound)) {
                        validBounds.setLower (areaUpperBound);
                        validBounds.setLowerSet (false);
                    }
                    double areaLowerBound = MathUtils.power (secondaryInput.toDouble () / Math.PI, 0.5);
                    if (MathUtils.greaterOrEqual (validBounds.getValue (), areaLowerBound) && MathUtils.greaterOrEqual (validBounds.getUpper (), areaLowerBound)) {
                        validBounds.setUpper (areaLowerBound);
                        validBounds.setUpperSet (true);
                    }
                }
                break;

            case Alpha:
                // Only the upper side is limited here: a value above 360 gets an upper limit of
                // 360 with its flag false. Lower checks for alpha come only from the non-positive
                // rule above.
                if (MathUtils.isGreater (validBounds.getValue (), 360.0) && MathUtils.isGreater (validBounds.getUpper (), 360.0)) {
                    validBounds.setUpper (360.0);
                    validBounds.setUpperSet (false);
                }
                break;

            case Volume:
                // With radius known, the volume is capped at 4πr³/3. For r = 3 that is 36π ≈
                // 113.1, so a larger entry fails against that limit.
                if (radius != null) {
                    double r3 = MathUtils.power (radius.toDouble (), 3.0);
                    double oneFullSphere = 4.0 * Math.PI * r3 / 3.0;
                    if (MathUtils.isGreater (validBounds.getValue (), oneFullSphere) && MathUtils.isGreater (validBounds.getUpper (), oneFullSphere)) {
                        validBounds.setUpper (oneFullSphere);
                        validBounds.setUpperSet (false);
                    }
                }
                break;

            case Area:
                // With radius known, the area is held between πr², flag true, and 5πr², flag
                // false. For r = 2 that is about 12.57 to 62.83; an entry of 10 has its lower
                // limit raised to 12.57.
                if (radius != null) {
                    double r2 = MathUtils.power (radius.toDouble (), 2.0);
                    double upperBoundOfArea = r2 * 5.0 * Math.PI;
                    if (MathUtils.isGreater (validBounds.getValue (), upperBoundOfArea) && MathUtils.isGreater (validBounds.getUpper (), upperBoundOfArea)) {
                        validBounds.setUpper (upperBoundOfArea);
                        validBounds.setUpperSet (false);
                    }
                    double lowerBoundOfArea = Math.PI * r2;
                    if (MathUtils.lessOrEqual (validBounds.getValue (), lowerBoundOfArea) && MathUtils.lessOrEqual (validBounds.getLower (), lowerBoundOfArea)) {
                        validBounds.setLower (lowerBoundOfArea);
                        validBounds.setLowerSet (true);
                    }
                }
                break;
            case AreaOfLune:
                // With radius known, the lune area is capped at 4πr². For r = 1 that is about
                // 12.57.
                if (radius != null) {
                    double r2 = MathUtils.power (radius.toDouble (), 2.0);
                    double oneFullSphere = 4.0 * Math.PI * r2;
                    if (MathUtils.isGreater (validBounds.getValue (), oneFullSphere) && MathUtils.isGreater (validBounds.getUpper (), oneFullSphere)) {
                        validBounds.setUpper (oneFullSphere);
                        validBounds.setUpperSet (false);
                    }
                }
                break;
        }
        // All the narrowing above only fills validBounds; checkBounds turns the final limits and
        // flags into messages on the result.
        checkBounds (validation, validBounds.getLower (), validBounds.isLowerSet (), validBounds.getUpper (), validBounds.isUpperSet ());
        return validation;
    }

    @Override
    public void clearCells() {
        // Every field named in pendingIds, which holds the values derived by recalculate, is
        // nulled before the superclass clears its cells, so no stale derived operand lingers in
        // the fields.
        for (Integer i: pendingIds)
            setOperand (i, (Operand) null);
        super.clearCells ();
    }

    @Override
    public Operand getOperand (int index) {
        // Area is answered through getFirstItem from the superclass, not from secondaryInput
        // directly. An index with no matching case falls through to null.
        Quantity quantity = Quantity.values ()[index];
        switch (quantity) {
            case Radius:
                return getRadius ();
            case Alpha:
                return getAlpha ();
            case Volume:
                return getVolume ();
            case AreaOfLune:
                return getAreaOfLune ();
            case Area:
                return getFirstItem ();
        }
        return null;
    }

    @Override
    protected void recalculate () {
        // Builds the list of known indices from a copy of inputIds plus pendingIds, so adding
        // derived indices does not alter the superclass's lists.
        recomputeInputs ();
        ArrayList<Integer> knowns = (ArrayList<Integer>) inputIds.clone ();
        knowns.addAll ((ArrayList<Integer>) pendingIds.clone ());
        boolean weHaveMoreToGo;
        // Loops to a fixed point. Within one pass a newly derived target is not added to knowns
        // until the pass ends, so later checks in that pass do not see it. With radius and alpha
        // entered, pass one derives Area, Volume and AreaOfLune, with AreaOfLune taken from radius
        // and alpha because Area is not yet in knowns. Pass two finds nothing new and the loop
        // stops. knowns grows only from pendingIds.
        do {
            weHaveMoreToGo = false;
            if (canDerive (Quantity.Radius, knowns)) {
                addPending (Quantity.Radius.ordinal ());
                weHaveMoreToGo = true;
            }
            if (canDerive (Quantity.Alpha, knowns)) {
                addPending (Quantity.Alpha.ordinal ());
                weHaveMoreToGo = true;
            }
            if (canDerive (Quantity.Area, knowns)) {
                addPending (Quantity.Area.ordinal ());
                weHaveMoreToGo = true;
            }
            if (canDerive (Quantity.Volume, knowns)) {
                addPending (Quantity.Volume.ordinal ());
                weHaveMoreToGo = true;
            }
            if (canDerive (Quantity.AreaOfLune, knowns)) {
                addPending (Quantity.AreaOfLune.ordinal ());
                weHaveMoreToGo = true;
            }
            // Adding the whole of pendingIds again may repeat indices, which is harmless because
            // knowns is only queried with contains.
            knowns.addAll ((ArrayList<Integer>) pendingIds.clone ());
        } while (weHaveMoreToGo);
    }

    // Computes the target from the first matching pair of known quantities; returns true if it did.
    private boolean canDerive (Quantity target, ArrayList<Integer> generalKnowns) {
        // A target already in knowns is never derived again, which is what lets the loop in
        // recalculate end.
        if (generalKnowns.contains (target.ordinal ()))
            return false;
        // The order of the branches picks the formula when several pairs are known. For example,
        // with radius, alpha and lune area all known, Volume comes from radius and alpha, and the
        // radius-and-lune branch is not reached.
        switch (target) {
            case Volume:
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.Alpha.ordinal ())) {
                    deriveVolumeFromRadiusAlpha ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.AreaOfLune.ordinal ())) {
                    deriveVolumeFromRadiusLune ();
                    return true;
                }
                break;
            case Radius:
                if (generalKnowns.contains (Quantity.Alpha.ordinal ()) && generalKnowns.contains (Quantity.Area.ordinal ())) {
                    deriveRadiusFromAreaAlpha ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Area.ordinal ()) && generalKnowns.contains (Quantity.AreaOfLune.ordinal ())) {
                    deriveRadiusFromAreaLune ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Alpha.ordinal ()) && generalKnowns.contains (Quantity.AreaOfLune.ordinal ())) {
                    deriveRadiusFromLuneAlpha ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Volume.ordinal ()) && generalKnowns.contains (Quantity.Alpha.ordinal ())) {
                    deriveRadiusFromVolumeAlpha ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Volume.ordinal ()) && generalKnowns.contains (Quantity.AreaOfLune.ordinal ())) {
                    deriveRadiusFromVolumeLune ();
                    return true;
                }
                break;
            case Alpha:
                if (generalKnowns.contains (Quantity.Area.ordinal ()) && generalKnowns.contains (Quantity.Radius.ordinal ())) {
                    deriveAlphaFromAreaRadius ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.AreaOfLune.ordinal ()) && generalKnowns.contains (Quantity.Radius.ordinal ())) {
                    deriveAlphaFromLuneRadius ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Volume.ordinal ()) && generalKnowns.contains (Quantity.Radius.ordinal ())) {
                    deriveAlphaFromVolumeRadius ();
                    return true;
                }
                break;
            case Area:
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.AreaOfLune.ordinal ())) {
                    deriveAreaFromRadiusLune ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.Alpha.ordinal ())) {
                    deriveAreaFromRadiusAlpha ();
                    return true;
                }
                break;
            case AreaOfLune:
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.Area.ordinal ())) {
                    deriveLuneFromAreaRadius ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.Alpha.ordinal ())) {
                    deriveLuneFromRadiusAlpha ();
                    return true;
                }
                if (generalKnowns.contains (Quantity.Radius.ordinal ()) && generalKnowns.contains (Quantity.Volume.ordinal ())) {
                    deriveLuneFromVolumeRadius ();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Every derive method follows the same order: guard on its two inputs, beginCalculation, a
     * template token, setupCellGroup naming the source cells, a token with the values filled in,
     * the computed operand, a formatted-value token, and endCalculation. A missing input makes the
     * method return before beginCalculation, leaving the target untouched.
     */
    public void deriveVolumeFromRadiusAlpha () {
        if (radius == null || alpha == null)
            return;

        int target = Quantity.Volume.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.getThirdButton ()));
        setupCellGroup (target, new int [] {Quantity.Radius.ordinal (), Quantity.Alpha.ordinal()});
        getCellGroup (target).addToken (new Token (formulas.volumeFormula (radius, alpha)));
        // Volume is built as r³ times alpha/270 times the factor made by new Term (). For r = 3
        // and alpha = 90 the numeric part is 27 · 90 / 270 = 9.
        volume = Compound.product (
                Compound.raise (radius, new Fraction(3)),
                Compound.product (alpha, new Fraction2 (1, 270)),
                new Term ()
        );
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, volume)));

        endCalculation (target);
    }

    public void deriveRadiusFromVolumeAlpha () {
        if (volume == null || alpha == null)
            return;
            
        int target = Quantity.Radius.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.radiusFromVolumeAndAlpha ()));
        setupCellGroup (target, new int [] {Quantity.Volume.ordinal (), Quantity.Alpha.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.radiusFromVolumeAndAlpha (volume, alpha)));
        // Radius is volume times 270 divided by alpha times the Term factor. Fraction (1, 3) is
        // passed to the Compound in step with the power 3 that deriveVolumeFromRadiusAlpha puts on
        // radius.
        Operand numerator = Compound.product (volume, new Fraction2(270));
        radius = new Compound (numerator, Compound.Operator.Division, new Fraction (1, 3));
        // alpha is hidden only while it is wrapped into the divisor and is shown again right
        // after, so the shared alpha operand ends up visible.
        alpha.setVisible (false);
        ((Compound) radius).addTerm (Compound.product (alpha, new Term ()));
        alpha.setVisible (true);
        // normalize is called once the divisor term has been added, so it sees the complete
        // quotient.
        radius.normalize ();
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, radius)));

        endCalculation (target);
    }

    public void deriveAlphaFromVolumeRadius () {
        if (volume == null || radius == null)
            return;

        int target = Quantity.Alpha.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.alphaFormula ()));
        setupCellGroup (target, new int [] {Quantity.Volume.ordinal (), Quantity.Radius.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.alphaFormula (volume, radius)));
        // Alpha is 270·V divided by r³ times the Term factor, which inverts the product in
        // deriveVolumeFromRadiusAlpha. For r = 3 and a volume numerically equal to 9 times that
        // factor, 270 · 9 / 27 = 90.
        Operand numerator = Compound.product (volume, new Fraction2 (270));
        alpha = new Compound (numerator, Compound.Operator.Division);
        ((Compound) alpha).addTerm (Compound.product (Compound.raise (radius, new Fraction (3)), new Term ()));
        alpha.normalize ();
        alpha.setVisible (true);
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, alpha)));

        endCalculation (target);
    }

    public void deriveVolumeFromRadiusLune () {
        if (radius == null || areaOfLune == null)
            return;

        int target = Quantity.Volume.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.volumeFromLuneArea ()));
        setupCellGroup (target, new int [] {Quantity.Radius.ordinal (), Quantity.AreaOfLune.ordinal()});
        getCellGroup (target).addToken (new Token (formulas.volumeFromLuneArea (radius, areaOfLune)));
        Operand r3 = Compound.raise (radius, new Fraction (3));
        // Volume is taken as lune area times radius over 3. For L = 12 and r = 3 the numeric part
        // is 12.
        volume = Compound.product (areaOfLune, radius, new Fraction2 (1, 3));
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, volume)));

        endCalculation (target);
    }

    public void deriveRadiusFromVolumeLune () {
        if (volume == null || areaOfLune == null)
            return;
        int target = Quantity.Radius.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.radiusFromVolumeAndLuneArea ()));
        setupCellGroup (target, new int [] {Quantity.Volume.ordinal (), Quantity.AreaOfLune.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.radiusFromVolumeAndLuneArea (volume, areaOfLune)));
        // Radius is three times the volume divided by the simplified lune area, the inverse of
        // deriveVolumeFromRadiusLune. V = 12 and L = 12 give 3.
        radius = Compound.quotient (Compound.product (volume, new Fraction2 (3)), areaOfLune.simplify ());
        radius.normalize ();
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, radius)));
        
        endCalculation (target);
    }

    public void deriveLuneFromVolumeRadius () {
        if (volume == null || radius == null)
            return;
        int target = Quantity.AreaOfLune.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.luneAreaFromVolumeAndRadius ()));
        setupCellGroup (target, new int [] {Quantity.Volume.ordinal (), Quantity.Radius.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.luneAreaFromVolumeAndRadius (volume, radius)));
        // Lune area is 3V divided by the simplified radius. V = 12 and r = 3 give 12.
        areaOfLune = Compound.quotient (Compound.product (volume, new Fraction2 (3)), radius.simplify ());
        areaOfLune.normalize ();
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, areaOfLune)));
        
        endCalculation (target);
    }

    public void deriveLuneFromRadiusAlpha () {
        if (radius == null || alpha == null)
            return;
        int target = Quantity.AreaOfLune.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.luneAreaFromAlphaAndRadius ()));
        setupCellGroup (target, new int [] {Quantity.Radius.ordinal (), Quantity.Alpha.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.luneAreaFromAlphaAndRadius (radius, alpha)));
        // Lune area is r² times alpha/90 times the Term factor. For r = 2 and alpha = 90 the
        // numeric part is 4.
        areaOfLune = Compound.product (
            Compound.raise (radius, new Fraction (2)),
            Compound.product (alpha, new Fraction2 (1, 90)),
            new Term ()
        );
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, areaOfLune)));

        endCalculation (target);
    }

    public void deriveRadiusFromLuneAlpha () {
        if (areaOfLune == null || alpha == null)
            return;
        int target = Quantity.Radius.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.radiusFromLuneAreaAndAlpha ()));
        setupCellGroup (target, new int[] {Quantity.AreaOfLune.ordinal(), Quantity.Alpha.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.radiusFromLuneAreaAndAlpha (areaOfLune, alpha)));

        // Radius comes from 90·L over alpha times the Term factor, with Fraction (1, 2) matching
        // the r² in deriveLuneFromRadiusAlpha. The visibility toggling below mirrors
        // deriveRadiusFromVolumeAlpha.
        Operand numerator = Compound.product (areaOfLune, new Fraction2 (90));
        radius = new Compound (numerator, Compound.Operator.Division, new Fraction (1, 2));
        alpha.setVisible (false);
        ((Compound) radius).addTerm (Compound.product (alpha, new Term ()));
        alpha.setVisible (true);
        radius.normalize ();
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, radius)));

        endCalculation (target);
    }

    public void deriveAlphaFromLuneRadius () {
        if (areaOfLune == null || radius == null)
            return;
        int target = Quantity.Alpha.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.alphaFromLuneAreaAndRadius ()));
        setupCellGroup (target, new int[] {Quantity.AreaOfLune.ordinal (), Quantity.Radius.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.alphaFromLuneAreaAndRadius (areaOfLune, radius)));

        // Alpha is 90·L divided by r² times the Term factor. For r = 2 and a lune of 4 times that
        // factor, 90 · 4 / 4 = 90.
        Operand numerator = Compound.product (areaOfLune, new Fraction2 (90));
        alpha = new Compound (numerator, Compound.Operator.Division);
        ((Compound) alpha).addTerm (Compound.product (Compound.raise (radius, new Fraction (2)), new Term ()));
        alpha.normalize ();
        // Made visible explicitly after normalize, as in the other alpha derivations.
        alpha.setVisible (true);
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, alpha)));

        endCalculation (target);
    }

    public void deriveAreaFromRadiusAlpha () {
        if (radius == null || alpha == null)
            return;
        int target = Quantity.Area.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.areaFromAlphaAndRadius ()));
        setupCellGroup (target, new int [] {Quantity.Radius.ordinal (), Quantity.Alpha.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.areaFromAlphaAndRadius (radius, alpha)));
        // Area is r² times (alpha + 90)/90 times the Term factor. For r = 2 and alpha = 90 that is
        // 4 · 180 / 90 = 8 times the factor.
        secondaryInput = Compound.product (
                Compound.raise (radius, new Fraction (2)),
                Compound.product (Compound.sum (alpha, new Fraction2 (90)), new Fraction2 (1, 90)),
                new Term ()
        );
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, secondaryInput)));

        endCalculation (target);
    }

    public void deriveRadiusFromAreaAlpha () {
        if (secondaryInput == null || alpha == null)
            return;
        int target = Quantity.Radius.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.radiusFromAreaAndAlpha ()));
        setupCellGroup (target, new int[] {Quantity.Area.ordinal(), Quantity.Alpha.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.radiusFromAreaAndAlpha (secondaryInput, alpha)));

        // Radius comes from 90·A over (alpha + 90) times the Term factor, with Fraction (1, 2) as
        // in the other square-based radius methods.
        Operand numerator = Compound.product (secondaryInput, new Fraction2 (90));
        radius = new Compound (numerator, Compound.Operator.Division, new Fraction (1, 2));
        alpha.setVisible (false);
        ((Compound) radius).addTerm (Compound.product (Compound.sum (alpha, new Fraction2 (90)), new Term ()));
        alpha.setVisible (true);
        radius.normalize ();
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, radius)));

        endCalculation (target);
    }

    public void deriveAlphaFromAreaRadius() {
        if (secondaryInput == null || radius == null) 
            return;
        
        int target = Quantity.Alpha.ordinal();
        beginCalculation(target);
        getCellGroup(target).addToken(new Token(formulas.alphaFromAreaAndRadius ()));
        setupCellGroup(target, new int[] { Quantity.Area.ordinal(), Quantity.Radius.ordinal() });
        getCellGroup(target).addToken(new Token(formulas.alphaFromAreaAndRadius(secondaryInput, radius)));
        // The quotient 90·A / (r² times the Term factor) is normalized first and then 90 is
        // subtracted. For r = 2 and an area of 8 times the factor, 90 · 8 / 4 − 90 = 90.
        Operand numerator = Compound.product(secondaryInput, new Fraction2(90));
        Compound denominator = new Compound(numerator, Compound.Operator.Division);
        denominator.addTerm(Compound.product(Compound.raise(radius, new Fraction(2)), new Term()));
        denominator.normalize();
        alpha = Compound.sum(denominator, new Fraction2(-90));
        alpha.setVisible(true);
        getCellGroup(target).addToken(new Token(formulas.formatValue(target, alpha)));
        endCalculation(target);
    }

    public void deriveAreaFromRadiusLune () {
        if (radius == null || areaOfLune == null)
            return;
        int target = Quantity.Area.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.areaFromLuneAreaAndRadius ()));
        setupCellGroup (target, new int[] {Quantity.Radius.ordinal (), Quantity.AreaOfLune.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.areaFromLuneAreaAndRadius (radius, areaOfLune)));

        Operand r2 = Compound.raise (radius, new Fraction (2));
        // Area is the lune area plus r² times the Term factor, the same total that
        // deriveAreaFromRadiusAlpha reaches for the same wedge.
        secondaryInput = Compound.sum (areaOfLune, Compound.product (r2, new Term ()));
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, secondaryInput)));

        endCalculation (target);
    }

    public void deriveLuneFromAreaRadius () {
        if (radius == null || secondaryInput == null)
            return;
        int target = Quantity.AreaOfLune.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.luneAreaFromAreaAndRadius ()));
        setupCellGroup (target, new int[] {Quantity.Radius.ordinal (), Quantity.Area.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.luneAreaFromAreaAndRadius (secondaryInput, radius)));

        Operand r2 = Compound.raise (radius, new Fraction (2));
        // Lune area is the area minus r² times the Term factor, the inverse of
        // deriveAreaFromRadiusLune. An area of 8 and an r² term of 4, both in units of that
        // factor, leave 4.
        areaOfLune = Compound.sum (secondaryInput, Compound.negate (Compound.product (r2, new Term ())));
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, areaOfLune)));

        endCalculation (target);
    }

    public void deriveRadiusFromAreaLune () {
        if (areaOfLune == null || secondaryInput == null)
            return;
        int target = Quantity.Radius.ordinal ();
        beginCalculation (target);

        getCellGroup (target).addToken (new Token (formulas.radiusFromAreaAndLuneArea ()));
        setupCellGroup (target, new int[] {Quantity.Area.ordinal(), Quantity.AreaOfLune.ordinal ()});
        getCellGroup (target).addToken (new Token (formulas.radiusFromAreaAndLuneArea (secondaryInput, areaOfLune)));

        Operand numerator = Compound.product (secondaryInput, new Fraction2 (90));
        // The divided value is A − L, which the Compound divides by the Term factor with Fraction
        // (1, 2). An area of 8 and a lune of 4, both in units of that factor, leave a numeric part
        // of 4, giving r = 2.
        numerator = Compound.sum (secondaryInput, Compound.negate (areaOfLune));
        radius = new Compound (numerator, Compound.Operator.Division, new Fraction (1, 2));
        ((Compound) radius).addTerm (new Term ());
        radius.normalize ();
        getCellGroup (target).addToken (new Token (formulas.formatValue (target, radius)));

        endCalculation (target);
    }

    /**
     * Builds four named groups of formula templates for display: volume, total area, lune area,
     * and the supplementary radius and alpha formulas. Only the template overloads without
     * arguments are used, so the result does not depend on which operands are known.
     */
    @Override
    public ArrayList<TokenGroup> getSections () {
        ArrayList<TokenGroup> sections = new ArrayList<TokenGroup> ();
        TokenGroup tokenGroup = new TokenGroup ();
        tokenGroup.setName (Translator.translate ("Objętość"));
        tokenGroup.addToken (new Token (formulas.getThirdButton ()));
        tokenGroup.addToken (new Token (formulas.volumeFromLuneArea ()));
        sections.add (tokenGroup);
        tokenGroup = new TokenGroup ();
        tokenGroup.setName (Translator.translate ("Pole powierzchni"));
        tokenGroup.addToken (new Token (formulas.areaFromAlphaAndRadius ()));
        tokenGroup.addToken (new Token (formulas.areaFromLuneAreaAndRadius ()));
        sections.add (tokenGroup);
        tokenGroup = new TokenGroup ();
        tokenGroup.setName (Translator.translate ("Pole części sfery"));
        tokenGroup.addToken (new Token (formulas.luneAreaFromAlphaAndRadius ()));
        tokenGroup.addToken (new Token (formulas.luneAreaFromAreaAndRadius ()));
        tokenGroup.addToken (new Token (formulas.luneAreaFromVolumeAndRadius ()));
        sections.add (tokenGroup);
        tokenGroup = new TokenGroup ();
        tokenGroup.setName (Translator.translate ("Wzory uzupełniające"));
        tokenGroup.addToken (new Token (formulas.radiusFromVolumeAndAlpha ()));
        tokenGroup.addToken (new Token (formulas.radiusFromAreaAndAlpha ()));
        tokenGroup.addToken (new Token (formulas.radiusFromLuneAreaAndAlpha ()));
        tokenGroup.addToken (new Token (formulas.radiusFromAreaAndLuneArea ()));
        tokenGroup.addToken (new Token (formulas.radiusFromVolumeAndLuneArea (), 1));
        tokenGroup.addToken (new Token (formulas.alphaFormula ()));
        tokenGroup.addToken (new Token (formulas.alphaFromLuneAreaAndRadius ()));
        tokenGroup.addToken (new Token (formulas.alphaFromAreaAndRadius ()));
        sections.add (tokenGroup);
        return sections;
    }
}
