/*
 * Keeps the ten quantities of one circle handled here: radius, diameter, area, perimeter, central
 * angle, arc, sector, segment, chord and apothem. It checks each entered value against the others
 * and derives the missing ones, recording the formulas used step by step. Entered values go
 * through computeCell, which validates them with evaluateCell and then stores them through
 * per-property setters; area and perimeter live in the inherited secondaryInput and primaryInput
 * fields rather than in fields of their own. recalculate then keeps asking canDerive about each
 * unknown property, and every derive method builds a symbolic Operand while appending formula,
 * substituted-value and result tokens to that property's cell group between beginCalculation and
 * endCalculation. Relations among chord, radius, apothem and angle that need trigonometry are
 * passed to a TriangleSolver over an isosceles triangle built from this table's cells, and
 * CircleFormulas2 supplies the formula tokens and value formatting.
 */
package NaN.triangle;

import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.Token;
import NaN.calc.formula.TrigFunction;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.MathUtils;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.view.ButtonSet;
import NaN.calc.view.ListView;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Okrąg wraz z jego wielkościami: promień, średnica, pole, obwód,
 * kąt, łuk, wycinek, odcinek, cięciwa i apotem.
 */
public class CircleFormulas extends TwoInputSolver implements ListView {
    /**
     * The fields below hold the properties that have no inherited slot; area and perimeter sit in
     * secondaryInput and primaryInput instead, so every switch over CircleProperty2 in this class
     * must send those two cases to the inherited fields.
     */
    Operand radius;             // promień
    Operand diameter;           // najdłuższa cięciwa
    Operand arc;
    Operand sector;
    Operand segment;
    Operand chord;
    Operand apothem;
    /**
     * The central angle, which the derivations treat in degrees (the 180 and 360 factors, and
     * TrigFunction.toRadians in deriveSegment), as does the 180 cap in evaluateCell; unlike the
     * other fields it is private and reached through getAlpha and setAlpha.
     */
    private Operand alpha;      // kąt

    /**
     * Switches isVariableFree between the superclass rule and a plain non-null check.
     */
    boolean fixed = false;
    /**
     * Built on first need by ensureTriangle; deriveWith and getSections are its only users, and
     * both call ensureTriangle first, which calls refreshAll on an existing solver before reuse.
     */
    private TriangleSolver triangle;
    /**
     * Source of every formula token and every formatted value in the derivations; it is also
     * handed out as the button set by getButtons.
     */
    private CircleFormulas2 formulas;

    /**
     * Chains to the grid constructor with the default cell registry from CircleFormulas2, which
     * then adds the default labels.
     */
    public CircleFormulas() {
        this(CircleFormulas2.buildDefaultRegistry());
    }

    public CircleFormulas(CellMap grid) {
        this(grid, CircleFormulas2.buildLabels());
    }

    /**
     * table and labels must be assigned before CircleFormulas2 is created, because it is built
     * from those two fields rather than from the parameters; swapping the steps would give it the
     * field values from before assignment.
     */
    public CircleFormulas(final CellMap grid, final LinkedHashMap<Integer, String> names) {
        table = grid;
        labels = names;

        formulas = new CircleFormulas2(table, labels);
    }

    @Override
    public String getName() {
        return Translator.translate("Okrąg");
    }

    @Override
    public ShapeType getFormula() {
        return ShapeType.Circle;
    }

    @Override
    public ButtonSet getButtons() {
        return formulas;
    }

    /**
     * Only changes the rule in isVariableFree, and so which operands computeCell validates; values
     * already stored are not checked again.
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * The ListView item accessors double as property accessors: the current item is the radius and
     * the last item the diameter, and getOperand depends on this pairing.
     */
    @Override
    public Operand getCurrentItem() {
        return radius;
    }
    /**
     * Stores a new radius and passes the new and the replaced operand to setValue under the Radius
     * id; each setter here saves the old value before assigning, so it is still at hand for
     * setValue.
     */
    @Override
    public void addItem(Operand operand) {
        Operand old = radius;
        radius = operand;
        setValue(CircleProperty2.Radius.ordinal(), radius, old);
    }
    @Override
    public Operand getLastItem() {
        return diameter;
    }
    /**
     * Despite its ListView name, this is the diameter setter that computeCell calls for the
     * Diameter property.
     */
    @Override
    public void setSelectedItem(Operand operand) {
        Operand old = diameter;
        diameter = operand;
        setValue(CircleProperty2.Diameter.ordinal(), diameter, old);
    }
    public Operand getAlpha() {
        return alpha;
    }
    /**
     * A non-null angle is made visible before setValue sees it; several derivations hide alpha for
     * a moment, and this step makes sure a stored angle is shown. A null angle clears the property
     * without any visibility call.
     */
    public void setAlpha(Operand value) {
        Operand old = alpha;
        alpha = value;

        if (alpha != null)
            alpha.setVisible(true);

        setValue(CircleProperty2.Alpha.ordinal(), alpha, old);
    }
    public Operand getArc() {
        return arc;
    }
    /**
     * The arc, sector, segment, chord and apothem setters use the same save-old, assign, setValue
     * order; null is stored as given and clears the property.
     */
    public void setArc(Operand arc) {
        Operand old = this.arc;
        this.arc = arc;

        setValue(CircleProperty2.Arc.ordinal(), this.arc, old);
    }
    public Operand getSector() {
        return sector;
    }
    public void setSector(Operand sector) {
        Operand old = this.sector;
        this.sector = sector;

        setValue(CircleProperty2.Sector.ordinal(), this.sector, old);
    }
    public Operand getSegment() {
        return segment;
    }
    public void setSegment(Operand segment) {
        Operand old = this.segment;
        this.segment = segment;

        setValue(CircleProperty2.Segment.ordinal(), this.segment, old);
    }
    /**
     * Perimeter setter: the old primaryInput is captured before the super call, and whatever
     * primaryInput holds after it is passed to setValue under the Perimeter id.
     */
    @Override
    public void setCurrentItem(Operand op) {
        Operand old = primaryInput;
        super.setCurrentItem(op);
        setValue(CircleProperty2.Perimeter.ordinal(), primaryInput, old);
    }
    /**
     * Area setter, matching setCurrentItem: the old secondaryInput is captured before the super
     * call and its value afterwards is passed to setValue under the Area id.
     */
    @Override
    public void removeItem(Operand op) {
        Operand old = secondaryInput;
        super.removeItem(op);
        setValue(CircleProperty2.Area.ordinal(), secondaryInput, old);
    }
    public Operand getChord() {
        return chord;
    }
    public void setChord(Operand chord) {
        Operand old = this.chord;
        this.chord = chord;

        setValue(CircleProperty2.Chord.ordinal(), this.chord, old);
    }
    public Operand getApothem() {
        return apothem;
    }
    public void setApothem(Operand apothem) {
        Operand old = this.apothem;
        this.apothem = apothem;

        setValue(CircleProperty2.Apothem.ordinal(), this.apothem, old);
    }
    /**
     * Clears every property kept in this class's own fields before the superclass refresh runs;
     * area and perimeter, held in primaryInput and secondaryInput, are not touched here.
     */
    @Override
    public void refreshAll() {
        radius = null;
        diameter = null;
        alpha = null;
        arc = null;
        sector = null;
        segment = null;
        apothem = null;
        chord = null;

        super.refreshAll();
    }
    /**
     * A plain assignment with no validation and no setValue call; deriveChord,
     * deriveRadiusFromChordApothem, deriveApothem and deriveWith store their results this way. An
     * id outside CircleProperty2's range throws ArrayIndexOutOfBoundsException from
     * values()[valueId].
     */
    @Override
    public void setOperand(int valueId, Operand op) {
        CircleProperty2 circleProperty = CircleProperty2.values()[valueId];

        switch (circleProperty) {
            case Diameter:
                diameter = op;
                break;
            case Radius:
                radius = op;
                break;
            case Area:
                secondaryInput = op;
                break;
            case Perimeter:
                primaryInput = op;
                break;
            case Alpha:
                alpha = op;
                break;
            case Arc:
                arc = op;
                break;
            case Sector:
                sector = op;
                break;
            case Segment:
                segment = op;
                break;
            case Chord:
                chord = op;
                break;
            case Apothem:
                apothem = op;
                break;
        }
    }

    /**
     * With fixed set, the superclass decides; otherwise any non-null operand is validated, and
     * null skips validation so that computeCell simply stores it and clears the property.
     */
    @Override
    protected boolean isVariableFree(Operand op) {
        if (fixed) return super.isVariableFree(op);
        else return op != null;
    }

    /**
     * Validates and stores one property. An operand that fails isVariableFree skips validation and is
     * stored as it is; with fixed unset that is only null, which clears the property. On a
     * validation error nothing is stored and the result is returned; otherwise null is returned.
     */
    @Override
    public ValidationResult computeCell(int valueId, Operand oper) {
        CircleProperty2 circleProperty = CircleProperty2.values()[valueId];
        ValidationResult vResult;

        if (isVariableFree(oper)) {
            // rebuildInput and updateCell run in this order for the id; an error from updateCell
            // is returned at once, before any setter runs, so the previous value stays in place.
            rebuildInput(valueId);

            vResult = updateCell(valueId, oper);

            if (vResult.hasError()) {
                return vResult;
            }
            else {
                // A passed check is reported as null, the same as a skipped one, so a caller sees
                // a non-null result only when there is an error.
                vResult = null;
            }
        }
        else
            vResult = null;

        // Each case calls the matching setter rather than assigning the field, so setValue is told
        // about both the old and the new operand.
        switch (circleProperty) {
            case Diameter:
                setSelectedItem(oper);
                break;
            case Radius:
                addItem(oper);
                break;
            case Area:
                removeItem(oper);
                break;
            case Perimeter:
                setCurrentItem(oper);
                break;
            case Alpha:
                setAlpha(oper);
                break;
            case Arc:
                setArc(oper);
                break;
            case Sector:
                setSector(oper);
                break;
            case Segment:
                setSegment(oper);
                break;
            case Chord:
                setChord(oper);
                break;
            case Apothem:
                setApothem(oper);
                break;
        }

        return vResult;
    }

    /**
     * Compares a value with the other stored properties and turns the limits into lower and upper
     * bounds for checkBounds. The value must not be null; computeCell only validates accepted
     * operands. An overflowing value gets an error message and no bounds.
     */
    @Override
    protected ValidationResult evaluateCell(int id, Operand value) {
        CircleProperty2 mode = CircleProperty2.values()[id];
        ValidationResult vr = new ValidationResult(id, table.getCellFormula(id));
        // Limits are only recorded below when the value reaches or passes them, so a value within
        // every rule reaches checkBounds with no limit set by this method.
        Bounds abs = new Bounds(value.toDouble());

        // Overflow is tested first, and its error is returned without any of the bound checks
        // below and without calling checkBounds.
        if (MathUtils.isOverflow(abs.getValue())) {
            // niepoprawna wartość wejściowa
            Message msg = new Message(Message.Severity.Error,
                    Translator.translate("Niepoprawna wartość"));
            vr.addMessage(msg);
            return vr;
        }

        // A zero or negative value gets a lower bound of 0; a radius of -2 leaves with lower 0
        // unless a larger lower limit from the switch replaces it.
        if (abs.getValue() <= 0) {
            abs.setLower(0);
            abs.setLowerSet(true);
        }

        // Each check applies a limit only when the value is on the wrong side of it or exactly on
        // it, and only when the bound already on that side is not tighter; when two checks hit the
        // same side, the tighter limit wins.
        switch (mode) {
            // The angle is capped at 180: an entry of 200 gets upper 180, while an entry of 90
            // gets no upper limit.
            case Alpha:
                // kąt
                if (abs.getValue() >= 180 && abs.getUpper() >= 180) {
                    abs.setUpper(180);
                    abs.setUpperSet(true);
                }
                break;
            // A radius must be at least half the chord and at least the apothem. With chord 10 and
            // apothem 6, an entry of 4 first gets lower 5 from the chord, then, since 4 <= 6 and 5
            // <= 6, lower 6 from the apothem.
            case Radius:
                // promień
                if (chord != null) {
                    double min = chord.toDouble() / 2;
                    if (abs.getValue() <= min && abs.getLower() <= min) {
                        abs.setLower(min);
                        abs.setLowerSet(true);
                    }
                }
                if (apothem != null) {
                    double min = apothem.toDouble();
                    if (abs.getValue() <= min && abs.getLower() <= min) {
                        abs.setLower(min);
                        abs.setLowerSet(true);
                    }
                }
                break;
            // The whole area must be at least twice the stored sector and twice the stored
            // segment; with sector 3, an area of 5 gets lower 6.
            case Area:
                // pole 
                if (sector != null) {
                    double min = sector.toDouble() * 2;
                    if (abs.getValue() <= min && abs.getLower() <= min) {
                        abs.setLower(min);
                        abs.setLowerSet(true);
                    }
                }
                if (segment != null) {
                    double min = segment.toDouble() * 2;
                    if (abs.getValue() <= min && abs.getLower() <= min) {
                        abs.setLower(min);
                        abs.setLowerSet(true);
                    }
                }
                break;
            // The perimeter must be at least twice the arc; with arc 7, an entry of 10 gets lower
            // 14.
            case Perimeter:
                // obwód
                if (arc != null) {
                    double min = arc.toDouble() * 2;
                    if (abs.getValue() <= min && abs.getLower() <= min) {
                        abs.setLower(min);
                        abs.setLowerSet(true);
                    }
                }
                break;
            // The arc may be at most half the perimeter; with perimeter 20, an entry of 12 gets
            // upper 10.
            case Arc:
                // łuk
                if (primaryInput != null) {
                    double max = primaryInput.toDouble() / 2;
                    if (abs.getValue() >= max && abs.getUpper() >= max) {
                        abs.setUpper(max);
                        abs.setUpperSet(true);
                    }
                }
                break;
            // A sector may be at most half the area and at least the segment; with area 20 and
            // segment 4, an entry of 12 gets upper 10 and an entry of 3 gets lower 4.
            case Sector:
                // wycinek
                if (secondaryInput != null) {
                    double max = secondaryInput.toDouble() / 2;
                    if (abs.getValue() >= max && abs.getUpper() >= max) {
                        abs.setUpper(max);
                        abs.setUpperSet(true);
                    }
                }

                if (segment != null) {
                    double min = segment.toDouble();
                    if (abs.getValue() <= min && abs.getLower() <= min) {
                        abs.setLower(min);
                        abs.setLowerSet(true);
                    }
                }
                break;
            // A segment may be at most half the area and at most the sector; with area 20 and
            // sector 6, an entry of 11 gets upper 10, then, since 11 >= 6 and 10 >= 6, upper 6.
            case Segment:
                // odcinek
                if (secondaryInput != null) {
                    double max = secondaryInput.toDouble() / 2;
                    if (abs.getValue() >= max && abs.getUpper() >= max) {
                        abs.setUpper(max);
                        abs.setUpperSet(true);
                    }
                }

                if (sector != null) {
                    double max = sector.toDouble();
                    if (abs.getValue() >= max && abs.getUpper() >= max) {
                        abs.setUpper(max);
                        abs.setUpperSet(true);
                    }
                }
                break;
            // A chord may be at most the diameter 2r; with radius 5, an entry of 12 gets upper 10.
            case Chord:
                // cięciwa
                if (radius != null) {
                    double max = radius.toDouble() * 2;
                    if (abs.getValue() >= max && abs.getUpper() >= max) {
                        abs.setUpper(max);
                        abs.setUpperSet(true);
                    }
                }
                break;
            // The apothem may be at most the radius; with radius 5, an entry of 7 gets upper 5.
            case Apothem:
                // apotem
                if (radius != null) {
                    double max = radius.toDouble();
                    if (abs.getValue() >= max && abs.getUpper() >= max) {
                        abs.setUpper(max);
                        abs.setUpperSet(true);
                    }
                }
                break;
        }

        // checkBounds gets each limit together with the flag saying whether this method set it.
        checkBounds(vr, abs.getLower(), abs.isLowerSet(), abs.getUpper(), abs.isUpperSet());

        return vr;
    }

    @Override
    public void clearCells() {
        // Only the ids queued in pendingIds are cleared, each from the field that holds it,
        // including the inherited fields for area and perimeter; the superclass pass runs
        // afterwards.
        for (int i : pendingIds) {
            CircleProperty2 circle = CircleProperty2.values()[i];

            switch (circle) {
                case Diameter:
                    diameter = null;
                    break;
                case Radius:
                    radius = null;
                    break;
                case Area:
                    secondaryInput = null;
                    break;
                case Perimeter:
                    primaryInput = null;
                    break;
                case Alpha:
                    alpha = null;
                    break;
                case Arc:
                    arc = null;
                    break;
                case Sector:
                    sector = null;
                    break;
                case Segment:
                    segment = null;
                    break;
                case Chord:
                    chord = null;
                    break;
                case Apothem:
                    apothem = null;
                    break;
            }
        }

        super.clearCells();
    }

    @Override
    public Operand getOperand(int id) {
        // Area and perimeter are read through the inherited getFirstItem and getSelectedItem,
        // while radius and diameter go through this class's getCurrentItem and getLastItem; any id
        // not listed returns null.
        CircleProperty2 mode = CircleProperty2.values()[id];

        switch (mode) {
            case Alpha:
                return getAlpha();
            case Diameter:
                return getLastItem();
            case Radius:
                return getCurrentItem();
            case Area:
                return getFirstItem();
            case Perimeter:
                return getSelectedItem();
            case Arc:
                return getArc();
            case Sector:
                return getSector();
            case Segment:
                return getSegment();
            case Chord:
                return getChord();
            case Apothem:
                return getApothem();
            default:
                return null;
        }
    }

    @Override
    protected void recalculate() {
        // recomputeInputs runs first so that the inputIds copied below reflect its result.
        recomputeInputs();

        // allVars holds copies of the entered and pending ids, so adding to it never changes
        // inputIds or pendingIds.
        ArrayList<Integer> allVars = (ArrayList<Integer>) inputIds.clone();
        allVars.addAll((ArrayList<Integer>) pendingIds.clone());

        // Each pass tries every property in a fixed order; allVars grows only at the end of a
        // pass, so a value derived in one pass feeds others only in the next. With only the
        // diameter entered, pass one derives the radius, pass two the area and perimeter from it,
        // and pass three derives nothing, which ends the loop.
        boolean done;
        do {
            done = false;

            if (canDerive(CircleProperty2.Radius, allVars)) {
                addPending(CircleProperty2.Radius.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Diameter, allVars)) {
                addPending(CircleProperty2.Diameter.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Area, allVars)) {
                addPending(CircleProperty2.Area.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Perimeter, allVars)) {
                addPending(CircleProperty2.Perimeter.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Alpha, allVars)) {
                addPending(CircleProperty2.Alpha.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Arc, allVars)) {
                addPending(CircleProperty2.Arc.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Sector, allVars)) {
                addPending(CircleProperty2.Sector.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Segment, allVars)) {
                addPending(CircleProperty2.Segment.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Chord, allVars)) {
                addPending(CircleProperty2.Chord.ordinal());
                done = true;
            }
            if (canDerive(CircleProperty2.Apothem, allVars)) {
                addPending(CircleProperty2.Apothem.ordinal());
                done = true;
            }

            // pendingIds is appended whole after each pass, so allVars can gather duplicates; it
            // is only queried with contains, which they do not affect.
            allVars.addAll((ArrayList<Integer>) pendingIds.clone());
        }
        while (done);
    }

    /**
     * Returns false at once for a property already known. Otherwise the first branch whose inputs
     * are all listed runs its derive method and returns true, so branch order sets precedence: the
     * radius comes from the diameter even when the perimeter and area are known too. The derive
     * methods read the fields rather than this list and do nothing when a field they need is null.
     */
    private boolean canDerive(CircleProperty2 variable, ArrayList<Integer> variables) {
        if (variables.contains(variable.ordinal())) return false;

        switch (variable) {
            case Radius:
                if (variables.contains(CircleProperty2.Diameter.ordinal())) {
                // r = d/2
                    deriveRadiusFromDiameter();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Perimeter.ordinal())) {
                // r = L/(2*pi)
                    deriveRadiusFromPerimeter();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Area.ordinal())) {
                // r = sqrt(S/pi)
                    deriveRadiusFromArea();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Arc.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // r = 180*l/(alpha * pi)
                    deriveRadiusFromArcAlpha();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Sector.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // r^2 = 360*P/(alpha * pi)
                    deriveRadiusFromSectorAlpha();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Sector.ordinal()) && variables.contains(CircleProperty2.Arc.ordinal())) {
                // r = (2*P)/l
                    deriveRadiusFromSectorArc();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Apothem.ordinal()) && variables.contains(CircleProperty2.Chord.ordinal())) {
                    // Chord and apothem give the radius directly as half of sqrt(c² + 4h²),
                    // without the triangle solver.
                    deriveRadiusFromChordApothem();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Chord.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                    // Cases that need the angle together with chord or apothem go through the
                    // isosceles triangle in deriveWith; the first argument is always the property
                    // being derived.
                    deriveWith(CircleProperty2.Radius, CircleProperty2.Chord, CircleProperty2.Alpha);
                    return true;
                }
                else if (variables.contains(CircleProperty2.Apothem.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                    deriveWith(CircleProperty2.Radius, CircleProperty2.Apothem, CircleProperty2.Alpha);
                    return true;
                }
                break;
            case Diameter:
                if (variables.contains(CircleProperty2.Radius.ordinal())) {
                // d = 2r
                    deriveDiameter();
                    return true;
                }
                break;
            case Arc:
                if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // l = pi*r*alpha/180
                    deriveArc();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Sector.ordinal())) {
                // l = (2*P)/r
                    deriveArcFromRadiusSector();
                    return true;
                }
                break;
            case Perimeter:
                if (variables.contains(CircleProperty2.Radius.ordinal())) {
                // L = 2*pi*r
                    derivePerimeter();
                    return true;
                }
                break;
            case Area:
                if (variables.contains(CircleProperty2.Radius.ordinal())) {
                // s = pi*r^2
                    deriveArea();
                    return true;
                }
                break;
            case Sector:
                if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // P = (pi*r^2*alpha)/360
                    deriveSector();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Arc.ordinal())) {
                // P = (r*l)/2
                    deriveSectorFromArc();
                    return true;
                }
                break;
            case Segment:
                if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // P = (pi*r^2*alpha)/360 - 0.5*r^2*sin(alpha)
                    deriveSegment();
                    return true;
                }
                break;
            case Chord:
                if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Apothem.ordinal())) {
                // CD = 2*sqrt(r^2 - h^2)
                    deriveChord();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // CD = 2rsin(alpha/2)
                    deriveWith(CircleProperty2.Chord, CircleProperty2.Radius, CircleProperty2.Alpha);
                    return true;
                }
                else if (variables.contains(CircleProperty2.Apothem.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // CD = 2h*tan(alpha/2)
                    deriveWith(CircleProperty2.Chord, CircleProperty2.Apothem, CircleProperty2.Alpha);
                    return true;
                }
                break;
            case Apothem:
                if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Chord.ordinal())) {
                // s = 0.5*sqrt(4*r^2 - cd^2)
                    deriveApothem();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // h = r*cos(alpha/2)
                    deriveWith(CircleProperty2.Apothem, CircleProperty2.Radius, CircleProperty2.Alpha);
                    return true;
                }
                else if (variables.contains(CircleProperty2.Chord.ordinal()) && variables.contains(CircleProperty2.Alpha.ordinal())) {
                // h = cd/(2*tan(alpha/2))
                    deriveWith(CircleProperty2.Apothem, CircleProperty2.Chord, CircleProperty2.Alpha);
                    return true;
                }
                break;
            case Alpha:
                if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Arc.ordinal())) {
                // alpha = 180*l/(r*pi)
                    deriveAlpha();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Sector.ordinal())) {
                // alpha = 360*P/(r^2*pi)
                    deriveAlphaFromSector();
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Chord.ordinal())) {
                // alpha = 2*asin(CD/(2*r))
                    deriveWith(CircleProperty2.Alpha, CircleProperty2.Radius, CircleProperty2.Chord);
                    return true;
                }
                else if (variables.contains(CircleProperty2.Apothem.ordinal()) && variables.contains(CircleProperty2.Chord.ordinal())) {
                // alpha = 2*atan(CD/(2*h))
                    deriveWith(CircleProperty2.Alpha, CircleProperty2.Apothem, CircleProperty2.Chord);
                    return true;
                }
                else if (variables.contains(CircleProperty2.Radius.ordinal()) && variables.contains(CircleProperty2.Apothem.ordinal())) {
                // alpha = 2*acos(h/r)
                    deriveWith(CircleProperty2.Alpha, CircleProperty2.Radius, CircleProperty2.Apothem);
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Every derivation follows this token order: formula header, source cells through
     * setupCellGroup, the formula with the values filled in, then the formatted result, all
     * between beginCalculation and endCalculation. Here r raised to Fraction(2) is multiplied by a
     * new Term, so r = 3 gives the squared part 9; the result goes straight into secondaryInput
     * with no setValue call.
     */
    public void deriveArea() {
        if (radius == null) return;

        int id = CircleProperty2.Area.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.getFirstButton()));

        Operand squared;

        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.areaForRadius(radius)));
        // In every derivation here Fraction is used for exponents and Fraction2 for constant
        // factors.
        squared = Compound.raise(radius, new Fraction(2));
        secondaryInput = Compound.product(squared, new Term());
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, secondaryInput)));

        endCalculation(id);
    }

    /**
     * The perimeter is r times Fraction2(2) times a new Term and is stored in primaryInput; r = 3
     * gives the numeric part 6.
     */
    public void derivePerimeter() {
        if (radius == null) return;

        int id = CircleProperty2.Perimeter.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.getSecondButton()));

        Operand doubled;

        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.perimeterForRadius(radius)));
        doubled = Compound.product(radius, new Fraction2(2));
        primaryInput = Compound.product(doubled, new Term());
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, primaryInput)));

        endCalculation(id);
    }

    /**
     * The diameter is r times 2, so r = 3 gives 6.
     */
    public void deriveDiameter() {
        if (radius == null) return;

        int id = CircleProperty2.Diameter.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.getThirdButton()));

        Operand factor;

        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.diameterForRadius(radius)));
        factor = new Fraction2(2);
        diameter = Compound.product(radius, factor);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, diameter)));

        endCalculation(id);
    }

    /**
     * The radius is d times 1/2, so d = 10 gives 5; the header uses the no-argument
     * radiusFromDiameter and the second token the overload filled with d.
     */
    public void deriveRadiusFromDiameter() {
        if (diameter == null) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.radiusFromDiameter()));

        Operand factor;
        setupCellGroup(id, new int[] {CircleProperty2.Diameter.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromDiameter(diameter)));
        factor = new Fraction2(1, 2);
        radius = Compound.product(diameter, factor);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, radius)));

        endCalculation(id);
    }

    /**
     * The radius is L times 1/2, divided by a new Term: the Division compound takes the numerator,
     * addTerm appends the divisor, and normalize is called on the finished compound, as with every
     * Division-built result here.
     */
    public void deriveRadiusFromPerimeter() {
        if (primaryInput == null) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.radiusFromPerimeter()));

        Operand numerator, factor;

        setupCellGroup(id, new int[] {CircleProperty2.Perimeter.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromPerimeter(primaryInput)));
        factor = new Fraction2(1, 2);
        numerator = Compound.product(primaryInput, factor);
        radius = new Compound(numerator, Compound.Operator.Division);
        ((Compound)radius).addTerm(new Term());
        radius.normalize();
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, radius)));

        endCalculation(id);
    }

    /**
     * The simplified area is divided by a new Term in a Division compound whose third constructor
     * argument is Fraction(1, 2), the same form deriveRadiusFromSectorAlpha uses for its
     * square-root formula.
     */
    public void deriveRadiusFromArea() {
        if (secondaryInput == null) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.getFourthButton()));

        setupCellGroup(id, new int[] {CircleProperty2.Area.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromArea(secondaryInput)));

        radius = new Compound(secondaryInput.simplify(), Compound.Operator.Division, new Fraction(1, 2));
        ((Compound)radius).addTerm(new Term());
        radius.normalize();

        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, radius)));

        endCalculation(id);
    }

    /**
     * The radius is 180·l divided by α times a new Term. α is hidden while it is multiplied into
     * the divisor and shown again straight after, so the alpha field ends visible;
     * deriveRadiusFromSectorAlpha, deriveArc, deriveSector and deriveSegment keep the same hide,
     * use, show order.
     */
    public void deriveRadiusFromArcAlpha() {
        if ((arc == null) || (alpha == null)) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.radiusFromArcAndAlpha()));

        Operand numerator, factor;
        setupCellGroup(id, new int[] {CircleProperty2.Arc.ordinal(), CircleProperty2.Alpha.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromArcAndAlpha(arc, alpha)));
        factor = new Fraction2(180);
        numerator = Compound.product(arc, factor);
        radius = new Compound(numerator, Compound.Operator.Division);
        alpha.setVisible(false);
        ((Compound)radius).addTerm(Compound.product(alpha, new Term()));
        alpha.setVisible(true);
        radius.normalize();
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, radius)));

        endCalculation(id);
    }

    /**
     * 360·P is divided by α times a new Term in a Division compound with Fraction(1, 2) as third
     * argument, as in deriveRadiusFromArea.
     */
    public void deriveRadiusFromSectorAlpha() {
        if ((sector == null) || (alpha == null)) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.radiusFromSectorAndAlpha()));

        Operand numerator, factor;
        setupCellGroup(id, new int[] {CircleProperty2.Sector.ordinal(), CircleProperty2.Alpha.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromSectorAndAlpha(sector, alpha)));
        factor = new Fraction2(360);
        numerator = Compound.product(sector, factor);
        radius = new Compound(numerator, Compound.Operator.Division, new Fraction(1, 2));
        alpha.setVisible(false);
        ((Compound)radius).addTerm(Compound.product(alpha, new Term()));
        alpha.setVisible(true);
        radius.normalize();
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, radius)));

        endCalculation(id);
    }

    /**
     * The radius is 2P divided by the simplified arc, so sector 6 and arc 4 give 3, the inverse of
     * deriveSectorFromArc.
     */
    public void deriveRadiusFromSectorArc() {
        if ((arc == null) || (sector == null)) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.radiusFromSectorAndArc()));

        Operand numerator, factor;
        setupCellGroup(id, new int[] {CircleProperty2.Arc.ordinal(), CircleProperty2.Sector.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromSectorAndArc(arc, sector)));
        factor = new Fraction2(2);
        numerator = Compound.product(sector, factor);
        radius = new Compound(numerator, Compound.Operator.Division);
        ((Compound)radius).addTerm(arc.simplify());
        radius.normalize();
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, radius)));

        endCalculation(id);
    }

    /**
     * The arc is r·(α·1/180)·Term; r = 2 and α = 90 give the factor 1/2, then scaled 1, so the arc
     * is 1·Term.
     */
    public void deriveArc() {
        if ((radius == null) || (alpha == null)) return;

        int id = CircleProperty2.Arc.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.arcFromRadiusAndAlpha()));

        Operand scaled, factor;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Alpha.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.arcFromRadiusAndAlpha(radius, alpha)));
        alpha.setVisible(false);
        factor = new Fraction2(1, 180);
        factor = Compound.product(alpha, factor);
        scaled = Compound.product(radius, factor);
        alpha.setVisible(true);
        arc = Compound.product(scaled, new Term());
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, arc)));

        endCalculation(id);
    }

    /**
     * The arc is 2P divided by the simplified radius, so sector 6 and radius 3 give 4.
     */
    public void deriveArcFromRadiusSector() {
        if ((radius == null) || (sector == null)) return;

        int id = CircleProperty2.Arc.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.arcFromSector()));

        Operand numerator, factor;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Sector.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.arcFromSector(radius, sector)));
        factor = new Fraction2(2);
        numerator = Compound.product(sector, factor);
        arc = new Compound(numerator, Compound.Operator.Division);
        ((Compound)arc).addTerm(radius.simplify());
        arc.normalize();
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, arc)));

        endCalculation(id);
    }

    /**
     * The segment is the sum of a sector part r²·(α/360)·Term and a triangle part r²·(−1)·sin(α in
     * radians)·1/2. The local named sine first holds α/360 and is then reused for the
     * TrigFunction. With r = 2 and α = 90 the sector part is 4·1/4·Term and the triangle part is
     * −4·1·1/2 = −2.
     */
    public void deriveSegment() {
        if ((radius == null) || (alpha == null)) return;

        int id = CircleProperty2.Segment.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.segmentArea()));

        Operand squared, sectorPart, sine;
        Compound radians, trianglePart;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Alpha.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.segmentArea(radius, alpha)));

        squared = Compound.raise(radius, new Fraction(2));
        alpha.setVisible(false);
        sine = Compound.product(alpha, new Fraction2(1, 360));
        sectorPart = Compound.product(squared, sine);
        alpha.setVisible(true);
        sectorPart = Compound.product(sectorPart, new Term());
        radians = TrigFunction.toRadians(alpha);
        sine = new TrigFunction(TrigFunction.TrigKind.Sin, radians);
        trianglePart = new Compound(squared, Compound.Operator.Multiplication);
        trianglePart.addTerm(new Fraction2(-1));
        trianglePart.addTerm(sine);
        trianglePart.addTerm(new Fraction2(1, 2));
        trianglePart.normalize();
        segment = Compound.sum(sectorPart, trianglePart);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, segment)));

        endCalculation(id);
    }

    /**
     * The sector is r²·(α/360)·Term; r = 2 and α = 90 give 1·Term.
     */
    public void deriveSector() {
        if ((radius == null) || (alpha == null)) return;

        int id = CircleProperty2.Sector.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.sectorArea()));

        Operand squared, fraction;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Alpha.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.sectorArea(radius, alpha)));
        squared = Compound.raise(radius, new Fraction(2));
        alpha.setVisible(false);
        fraction = Compound.product(alpha, new Fraction2(1, 360));
        squared = Compound.product(squared, fraction);
        alpha.setVisible(true);
        sector = Compound.product(squared, new Term());
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, sector)));

        endCalculation(id);
    }

    /**
     * The sector is r·(l·1/2); r = 3 and l = 4 give 6.
     */
    public void deriveSectorFromArc() {
        if ((radius == null) || (arc == null)) return;

        int id = CircleProperty2.Sector.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.sectorFromRadiusAndArc()));

        Operand halfArc;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Arc.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.sectorFromRadiusAndArc(radius, arc)));
        halfArc = Compound.product(arc, new Fraction2(1, 2));
        sector = Compound.product(radius, halfArc);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, sector)));

        endCalculation(id);
    }

    /**
     * α is 180·l divided by r times a new Term; the new compound is marked visible here, as
     * setAlpha would do.
     */
    public void deriveAlpha() {
        if ((arc == null) || (radius == null)) return;

        int id = CircleProperty2.Alpha.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.alphaFromArcAndRadius()));

        Operand numerator, factor;

        setupCellGroup(id, new int[] {CircleProperty2.Arc.ordinal(), CircleProperty2.Radius.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.alphaFromArcAndRadius(arc, radius)));
        factor = new Fraction2(180);
        numerator = Compound.product(arc, factor);
        alpha = new Compound(numerator, Compound.Operator.Division);
        ((Compound)alpha).addTerm(Compound.product(radius, new Term()));
        alpha.normalize();
        alpha.setVisible(true);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, alpha)));

        endCalculation(id);
    }

    /**
     * α is 360·P divided by r² times a new Term, with the same explicit visibility step as
     * deriveAlpha.
     */
    public void deriveAlphaFromSector() {
        if ((sector == null) || (radius == null)) return;

        int id = CircleProperty2.Alpha.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.alphaFromSectorArea()));

        Operand numerator, factor;

        setupCellGroup(id, new int[] {CircleProperty2.Sector.ordinal(), CircleProperty2.Radius.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.alphaFromSectorArea(sector, radius)));
        factor = new Fraction2(360);
        numerator = Compound.product(sector, factor);
        alpha = new Compound(numerator, Compound.Operator.Division);
        factor = Compound.raise(radius, new Fraction(2));
        ((Compound)alpha).addTerm(Compound.product(factor, new Term()));
        alpha.normalize();
        alpha.setVisible(true);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, alpha)));

        endCalculation(id);
    }

    /**
     * The chord is 2·sqrt(r² − h²), built as r² plus the negated h², raised to 1/2; r = 5 and h =
     * 3 give 2·4 = 8, stored with setOperand.
     */
    public void deriveChord() {
        if ((radius == null) || (apothem == null)) return;

        int id = CircleProperty2.Chord.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.chord()));

        Operand in, out, radiusSquared;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Apothem.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.chord(radius, apothem)));
        radiusSquared = Compound.raise(radius, new Fraction(2));
        in = Compound.raise(apothem, new Fraction(2));
        in = Compound.negate(in);
        in = Compound.sum(radiusSquared, in);
        out = Compound.raise(in, new Fraction(1, 2));
        out = Compound.product(new Fraction2(2), out);
        setOperand(id, out);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, out)));

        endCalculation(id);
    }

    /**
     * The radius is 1/2·sqrt(c² + 4h²); c = 8 and h = 3 give 64 + 36 = 100, root 10, so the radius
     * is 5.
     */
    public void deriveRadiusFromChordApothem() {
        if ((chord == null) || (apothem == null)) return;

        int id = CircleProperty2.Radius.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.radiusFromChordAndApothem()));

        Operand in, out, chordSquared;
        setupCellGroup(id, new int[] {CircleProperty2.Chord.ordinal(), CircleProperty2.Apothem.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.radiusFromChordAndApothem(chord, apothem)));
        chordSquared = Compound.raise(chord, new Fraction(2));
        in = Compound.raise(apothem, new Fraction(2));
        in = Compound.product(new Fraction2(4), in);
        in = Compound.sum(chordSquared, in);
        out = Compound.raise(in, new Fraction(1, 2));
        out = Compound.product(new Fraction2(1, 2), out);
        setOperand(id, out);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, out)));

        endCalculation(id);
    }

    /**
     * The apothem is 1/2·sqrt(4r² − c²); r = 5 and c = 8 give 100 − 64 = 36, root 6, so the
     * apothem is 3.
     */
    public void deriveApothem() {
        if ((radius == null) || (chord == null)) return;

        int id = CircleProperty2.Apothem.ordinal();
        beginCalculation(id);
        getCellGroup(id).appendToken(new Token(formulas.apothemFromRadiusAndChord()));

        Operand in, out, fourRadiusSquared;
        setupCellGroup(id, new int[] {CircleProperty2.Radius.ordinal(), CircleProperty2.Chord.ordinal()});
        getCellGroup(id).appendToken(new Token(formulas.apothemFromRadiusAndChord(radius, chord)));
        fourRadiusSquared = Compound.product(new Fraction2(4), Compound.raise(radius, new Fraction(2)));
        in = Compound.raise(chord, new Fraction(2));
        in = Compound.negate(in);
        in = Compound.sum(fourRadiusSquared, in);
        out = Compound.raise(in, new Fraction(1, 2));
        out = Compound.product(new Fraction2(1, 2), out);
        setOperand(id, out);
        getCellGroup(id).appendToken(new Token(formulas.formatValue(id, out)));

        endCalculation(id);
    }

    /**
     * Solves output from first and second through the isosceles triangle set up in ensureTriangle,
     * where the chord is side A, the radius side B, the apothem height A and α the angle. Only
     * radius, chord, apothem and alpha can be passed, because variableOf maps nothing else and
     * gives null.
     */
    public void deriveWith(CircleProperty2 output, CircleProperty2 first, CircleProperty2 second) {
        Operand firstValue, secondValue;

        firstValue = getOperand(first.ordinal());
        secondValue = getOperand(second.ordinal());

        if ((firstValue == null) || (secondValue == null)) return;

        // ensureTriangle calls refreshAll on an existing solver before it is reused for this
        // request.
        ensureTriangle();
        if (triangle == null) return;

        int outputId = output.ordinal();
        TriangleQuantity firstVariable = variableOf(first);
        TriangleQuantity secondVariable = variableOf(second);
        TriangleQuantity outputVariable = variableOf(output);

        // The target is set before either input is given to the triangle.
        triangle.setCurrentProperty(outputVariable);

        triangle.computeCell(firstVariable.ordinal(), firstValue);
        triangle.computeCell(secondVariable.ordinal(), secondValue);

        // If the triangle produced no operand for the target, this returns before
        // beginCalculation, so no calculation is opened for the output.
        if (triangle.getOperand(outputVariable.ordinal()) == null) return;

        beginCalculation(outputId);
        // The triangle's first result token serves as the header, in place of a CircleFormulas2
        // button.
        getCellGroup(outputId).appendToken(triangle.getResult(outputVariable.ordinal(), 0));

        setupCellGroup(outputId, new int[] {first.ordinal(), second.ordinal()});
        // The triangle's operand is stored with setOperand, so unlike an entered value it causes
        // no setValue call.
        setOperand(outputId, triangle.getOperand(outputVariable.ordinal()));

        // The triangle's worked steps follow the source cells, in the same order the direct
        // derivations use.
        appendGroup(outputId, triangle.getCellGroup(outputVariable.ordinal()), 0);

        endCalculation(outputId);
    }
	
    @Override
    public ArrayList<TokenGroup> getSections() {
        // Builds the named formula groups shown as a list; the tokens are formula headers from
        // CircleFormulas2 without values filled in.
        ArrayList<TokenGroup> list = new ArrayList<TokenGroup>();
        TokenGroup group = null;

        group = new TokenGroup();
        group.setName(Translator.translate("Wzory podstawowe"));
        group.addToken(new Token(formulas.getFirstButton()));
        group.addToken(new Token(formulas.getSecondButton()));
        group.addToken(new Token(formulas.getThirdButton()));
        list.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Wycinek koła"));
        group.addToken(new Token(formulas.sectorArea()));
        group.addToken(new Token(formulas.alphaFromSectorArea()));
        group.addToken(new Token(formulas.radiusFromSectorAndAlpha(), 1));
        group.addToken(new Token(formulas.sectorFromRadiusAndArc()));
        list.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Odcinek koła"));
        group.addToken(new Token(formulas.segmentArea()));
        list.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Długość łuku"));
        group.addToken(new Token(formulas.arcFromRadiusAndAlpha()));
        group.addToken(new Token(formulas.alphaFromArcAndRadius()));
        group.addToken(new Token(formulas.radiusFromArcAndAlpha(), 1));
        group.addToken(new Token(formulas.arcFromSector()));
        list.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Cięciwa"));
        group.addToken(new Token(formulas.chord()));
        group.addToken(new Token(formulas.radiusFromChordAndApothem()));
        group.addToken(new Token(formulas.apothemFromRadiusAndChord(), 1));
        // Calling this refreshes an existing triangle as a side effect. The chord group gains two
        // formulas from the triangle's right solver, a sine formula and the sine law for chord and
        // angle, each resolved first against that solver's table and then against the triangle's
        // screen; both are left out when there is no right solver.
        ensureTriangle();
        RightTriangleFormulas2 f = triangle.getRightSolver();
        if (f != null) {
            group.addToken(new Token(resolveDependencies(resolveDependencies(f.trigFormula(variableOf(CircleProperty2.Chord).ordinal(), TrigFunction.TrigKind.Sin),
									  f.getTable() ), triangle.getScreen())));
            group.addToken(new Token(resolveDependencies(resolveDependencies(f.sineLaw(variableOf(CircleProperty2.Chord).ordinal(), variableOf(CircleProperty2.Alpha).ordinal()),
									  f.getTable() ), triangle.getScreen())));
        }
        list.add(group);

        group = new TokenGroup();
        group.setName(Translator.translate("Wzory uzupełniające"));
        group.addToken(new Token(formulas.getFourthButton()));
        group.addToken(new Token(formulas.radiusFromPerimeter()));
        group.addToken(new Token(formulas.radiusFromDiameter()));
        group.addToken(new Token(formulas.radiusFromSectorAndArc()));
        list.add(group);
		
        return list;
    }
	
    // Trójkąt równoramienny: cięciwa jako podstawa, promienie jako ramiona, apotem jako wysokość
    private void ensureTriangle() {
        // The first call builds a labelled isosceles table and puts this circle's chord, radius,
        // apothem and angle cells into side A, side B, height A and angle; later calls only
        // refresh the solver, so this mapping is fixed at first use.
        if (triangle == null) {
            CellMap map = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
            map.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(CircleProperty2.Chord.ordinal()));
            map.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(CircleProperty2.Radius.ordinal()));
            map.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(CircleProperty2.Apothem.ordinal()));
            map.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(CircleProperty2.Alpha.ordinal()));
            triangle = new TriangleSolver(ShapeType.IsoscelesTriangle, map);
        }
        else
            triangle.refreshAll();
    }

    /**
     * Uses ordinals as case labels, so it holds only while CircleProperty2 keeps the order given
     * by the inline notes (8 chord, 0 radius, 9 apothem, 4 angle), and it must agree with the
     * cells placed in ensureTriangle; any other property gives null.
     */
    private TriangleQuantity variableOf(CircleProperty2 property) {
        int index = property.ordinal();
        switch (index) {
        case 8:
            return TriangleQuantity.SideA;       // cięciwa
	case 0:
            return TriangleQuantity.SideB;       // promień
	case 9:
            return TriangleQuantity.HeightA;     // apotem
	case 4:
            return TriangleQuantity.Alpha;       // kąt
	default:
            return null;
        }
    }

    /**
     * The general item shows the radius cell's values; the top, side and bottom panels show the
     * area, perimeter and diameter cells.
     */
    @Override
    public String[] getGeneralItem() {
        return getCellValues(CircleProperty2.Radius.ordinal());
    }
    @Override
    public String[] getTopPanel() {
        return getCellValues(CircleProperty2.Area.ordinal());
    }
    @Override
    public String[] getSidePanel() {
        return getCellValues(CircleProperty2.Perimeter.ordinal());
    }
    @Override
    public String[] getBottomPanel() {
        return getCellValues(CircleProperty2.Diameter.ordinal());
    }
    /**
     * Margins return property ids, paired differently from the panels: left is the perimeter,
     * right the area, top the diameter and bottom the radius, so the top panel shows area while
     * the top margin is the diameter id.
     */
    @Override
    public int getLeftMargin() {
        return CircleProperty2.Perimeter.ordinal();
    }
    @Override
    public int getRightMargin() {
        return CircleProperty2.Area.ordinal();
    }
    @Override
    public int getTopMargin() {
        return CircleProperty2.Diameter.ordinal();
    }
    @Override
    public int getBottomMargin() {
        return CircleProperty2.Radius.ordinal();
    }
}
