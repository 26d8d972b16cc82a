/*
 * Solves an annulus and an angular segment of it over seven quantities, each addressed by its
 * CircleQuantity ordinal: large radius R, small radius r, ring area, full perimeter 2π(R + r),
 * segment angle in degrees, segment perimeter and segment area. Area and perimeter sit in the
 * inherited secondaryInput and primaryInput slots, the other five in fields of this class, and
 * null means a quantity is unknown. computeCell runs updateCell on an entered value and, unless an
 * error comes back, stores it through the matching setter, while evaluateCell checks a value
 * against limits built from whatever else is known. recalculate repeatedly asks canDerive which
 * unknown quantities follow from the known ones, and each derive method records a formula trace
 * and a symbolic Compound result between beginCalculation and endCalculation.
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

/**
 * TwoInputSolver's primaryInput and secondaryInput slots hold the perimeter and the area here, so
 * both the switch statements and the derive formulas read those slots instead of dedicated fields.
 */
public class AnnulusFormulas extends TwoInputSolver {

    Operand radiusLarge, radiusSmall,
            segmentAlpha, segmentArea, segmentPerimeter;

    /**
     * Supplies each formula's name token, its substituted form and the formatted result, working
     * on the same table and labels as this solver.
     */
    private CircleCalculator builder;

    /**
     * The table comes from CircleCalculator.getFirstButton and construction continues in the
     * single-argument constructor.
     */
    public AnnulusFormulas() {
        this(CircleCalculator.getFirstButton());
    }

    /**
     * When only a table is given, the labels default to CircleCalculator.getSecondButton.
     */
    public AnnulusFormulas(CellMap table) {
        this(table, CircleCalculator.getSecondButton());
    }

    /**
     * The builder is created last because it is handed the table and labels, which must already be
     * assigned.
     */
    public AnnulusFormulas(CellMap table, LinkedHashMap<Integer, String> labels) {
        this.table = table;
        this.labels = labels;
        builder = new CircleCalculator(this.table, this.labels);
    }

    @Override
    public String getName() {
        // The display name is looked up through Translator with a Polish key.
        return Translator.translate("Pierścień kołowy");
    }

    @Override
    public ShapeType getFormula() {
        return ShapeType.Annulus;
    }

    public Operand getRadiusLarge() {
        return radiusLarge;
    }

    public void setRadiusLarge(Operand radiusLarge) {
        // The previous operand is captured before the field is overwritten so setValue receives
        // both the old and the new value under the RadiusLarge ordinal.
        Operand old = this.radiusLarge;
        this.radiusLarge = radiusLarge;
        setValue(CircleQuantity.RadiusLarge.ordinal(), this.radiusLarge, old);
    }

    public Operand getRadiusSmall() {
        return radiusSmall;
    }

    public void setRadiusSmall(Operand radiusSmall) {
        // Same old-then-new handoff to setValue as the large radius, under the RadiusSmall
        // ordinal.
        Operand old = this.radiusSmall;
        this.radiusSmall = radiusSmall;
        setValue(CircleQuantity.RadiusSmall.ordinal(), this.radiusSmall, old);
    }

    @Override
    public void setCurrentItem(Operand value) {
        // computeCell sends an entered perimeter here; primaryInput is read before the inherited
        // setter runs so setValue can be given the previous perimeter alongside the current one.
        Operand old = primaryInput;
        super.setCurrentItem(value);
        setValue(CircleQuantity.Perimeter.ordinal(), primaryInput, old);
    }

    @Override
    public void removeItem(Operand value) {
        // computeCell sends an entered area here; the previous secondaryInput is kept before the
        // inherited call so setValue gets both values under the Area ordinal.
        Operand old = secondaryInput;
        super.removeItem(value);
        setValue(CircleQuantity.Area.ordinal(), secondaryInput, old);
    }

    public Operand getSegmentAlpha() {
        return segmentAlpha;
    }

    public void setSegmentAlpha(Operand segmentAlpha) {
        // Stores the angle in degrees and reports it to setValue under the SegmentAlpha ordinal.
        this.segmentAlpha = segmentAlpha;

        setValue(CircleQuantity.SegmentAlpha.ordinal(), this.segmentAlpha, segmentAlpha);
    }

    public Operand getSegmentArea() {
        return segmentArea;
    }

    public void setSegmentArea(Operand segmentArea) {
        // Stores the segment area and reports it under the SegmentArea ordinal.
        this.segmentArea = segmentArea;

        setValue(CircleQuantity.SegmentArea.ordinal(), this.segmentArea, segmentArea);
    }

    public Operand getSegmentPerimeter() {
        return segmentPerimeter;
    }

    public void setSegmentPerimeter(Operand segmentPerimeter) {
        // Stores the segment perimeter and reports it under the SegmentPerimeter ordinal.
        this.segmentPerimeter = segmentPerimeter;

        setValue(CircleQuantity.SegmentPerimeter.ordinal(), this.segmentPerimeter, segmentPerimeter);
    }

    @Override
    public void refreshAll() {
        // The five quantities held in this class are forgotten first, then the inherited reset
        // runs.
        radiusLarge = null;
        radiusSmall = null;
        segmentAlpha = null;
        segmentArea = null;
        segmentPerimeter = null;
        super.refreshAll();
    }

    /**
     * Stores the value straight into its field without calling setValue, unlike the setters that
     * computeCell uses.
     */
    @Override
    public void setOperand(int index, Operand value) {

        // values()[index] throws ArrayIndexOutOfBoundsException for an index outside the
        // CircleQuantity range; every index-based method in this class maps its index the same
        // way.
        CircleQuantity type = CircleQuantity.values()[index];

        switch(type) {
            case RadiusLarge:
                radiusLarge = value;
                break;
            case RadiusSmall:
                radiusSmall = value;
                break;
            // Area and perimeter go to the inherited slots, not to fields of this class, matching
            // getOperand and clearCells.
            case Area:
                secondaryInput = value;
                break;
            case Perimeter:
                primaryInput = value;
                break;
            case SegmentAlpha:
                segmentAlpha = value;
                break;
            case SegmentPerimeter:
                segmentPerimeter = value;
                break;
            case SegmentArea:
                segmentArea = value;
                break;
        }

    }

    @Override
    public ValidationResult computeCell(int index, Operand operand) {

        ValidationResult validationresult;

        CircleQuantity type = CircleQuantity.values()[index];

        // rebuildInput runs before the value is checked, and updateCell then produces the
        // validation result for this index.
        rebuildInput(index);

        validationresult = updateCell(index, operand);

        // On an error the operand is not stored, so the quantity keeps whatever value it had.
        if (validationresult.hasError()) {
            return validationresult;
        }

        // Each case stores through its setter so setValue is also told of the change; area and
        // perimeter use the removeItem and setCurrentItem overrides above.
        switch(type)
        {
            case RadiusLarge:
                setRadiusLarge(operand);
                break;
            case RadiusSmall:
                setRadiusSmall(operand);
                break;
            case Area:
                removeItem(operand);
                break;
            case Perimeter:
                setCurrentItem(operand);
                break;
            case SegmentAlpha:
                setSegmentAlpha(operand);
                break;
            case SegmentPerimeter:
                setSegmentPerimeter(operand);
                break;
            case SegmentArea:
                setSegmentArea(operand);
                break;
            default:
                return null;
        }

        // Without an error the method ends here and returns null rather than the validation
        // result.
        return null;
    }

    @Override
    protected ValidationResult evaluateCell(int index, Operand operand) {

        ValidationResult validationresult;

        CircleQuantity type = CircleQuantity.values()[index];

        // The result carries the cell's formula text from the table; when operand is null no check
        // is made and it comes back with no messages.
        validationresult = new ValidationResult(index, table.getCellFormula(index));

        if (operand != null) {

            // Bounds starts from the entered number; every rule below can only raise the lower
            // limit or lower the upper one, never loosen either.
            Bounds bounds = new Bounds(operand.toDouble());

            // NaN or infinite input is rejected at once with an error, before any limit is
            // computed.
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                validationresult.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return validationresult;
            } else if (bounds.getValue() <= 0) {
                bounds.setLower(0d);
                bounds.setLowerSet(true);
            }

            switch(type)
            {
                // Every rule has one shape: a limit x from other known quantities is recorded only
                // when the value lies on the wrong side of it (value <= x for a lower limit, value
                // >= x for an upper) and x is tighter than the limit already held, so bounds ends
                // up with the strongest limits the value breaks.
                case RadiusLarge:

                    // R may not be smaller than r.
                    if (radiusSmall != null) {
                        double rs = radiusSmall.toDouble();

                        if (bounds.getValue() <= rs && bounds.getLower() <= rs) {
                            bounds.setLower(rs);
                            bounds.setLowerSet(true);
                        }
                    }
                    // Ring area π(R² − r²) is at most πR², so R is at least sqrt(area/π); for
                    // example an area of 9π gives a lower limit of 3.
                    if (secondaryInput != null)
                    {
                        double rl = MathUtils.power(secondaryInput.toDouble() / Math.PI , 0.5);
                        if (bounds.getValue() <= rl && bounds.getLower() <= rl) {
                            bounds.setLower(rl);
                            bounds.setLowerSet(true);
                        }
                    }
                    // With 0 ≤ r ≤ R the perimeter 2π(R + r) lies between 2πR and 4πR, so R is at
                    // most O/(2π) and, after the halving below, at least O/(4π); O = 20π gives R
                    // in [5, 10].
                    if (primaryInput != null) {
                        double rl = primaryInput.toDouble() / (2 * Math.PI);
                        if (bounds.getValue() >= rl && bounds.getUpper() >= rl) {
                            bounds.setUpper(rl);
                            bounds.setUpperSet(true);
                        }
                        rl = rl / 2;
                        if (bounds.getValue() <= rl && bounds.getLower() <= rl) {
                            bounds.setLower(rl);
                            bounds.setLowerSet(true);
                        }
                    }

                    // The segment perimeter is largest for a full 360° angle, lp ≤ 2π(R + r) + 2(R
                    // − r), which solves to R ≥ (lp + 2r − 2πr)/(2π + 2).
                    if (radiusSmall != null && segmentPerimeter != null){
                        double lp = segmentPerimeter.toDouble();
                        double ls = radiusSmall.toDouble();
                        double lp2 = ((lp + (2.0f * ls)) - (ls * (Math.PI * 2.0f)))/(Math.PI * 2.0 + 2.0);

                        if (MathUtils.lessOrEqual(bounds.getValue(), lp2) && MathUtils.lessOrEqual(bounds.getLower(), lp2)) {
                            bounds.setLower(lp2);
                            bounds.setLowerSet(true);
                        }
                    }
                    // A segment's area is at most the whole ring, π(R² − r²), so R ≥ sqrt(S/π +
                    // r²); S = 8π with r = 1 gives R ≥ 3.
                    if (radiusSmall != null && segmentArea != null){
                        double pp = segmentArea.toDouble();
                        double ls = radiusSmall.toDouble();
                        double lp2 = Math.sqrt(pp/Math.PI+(ls*ls));

                        if (MathUtils.lessOrEqual(bounds.getValue(), lp2) && MathUtils.lessOrEqual(bounds.getLower(), lp2)) {
                            bounds.setLower(lp2);
                            bounds.setLowerSet(true);
                        }
                    }
                    // Setting r = R in lp = π(R + r)α/180 + 2(R − r) gives R = 90·lp/(πα) (lp2),
                    // setting r = 0 gives R = 180·lp/(πα + 360) (lp3), and R must lie between the
                    // two.
                    if (segmentPerimeter != null && segmentAlpha !=null){
                        double ka = segmentAlpha.toDouble();
                        double lp = segmentPerimeter.toDouble();
                        double lp2 = (lp*90)/(Math.PI*ka);
                        double lp3 = (lp*180)/(Math.PI*ka + 360);

                        // 114.59155902616465 degrees is 2 radians
                        if (MathUtils.isGreater(ka,114.59155902616465)) {
                            // Above 2 radians lp2 is the smaller value and becomes the lower
                            // limit, lp3 the upper; α = 180 and lp = 10 give R within about [1.59,
                            // 1.94].
                            if (MathUtils.lessOrEqual(bounds.getValue(), lp2) && MathUtils.lessOrEqual(bounds.getLower(), lp2)) {
                                bounds.setLower(lp2);
                                bounds.setLowerSet(true);
                            }
                            if (MathUtils.greaterOrEqual(bounds.getValue(), lp3) && MathUtils.greaterOrEqual(bounds.getUpper(), lp3)) {
                                bounds.setUpper(lp3);
                                bounds.setUpperSet(true);
                            }

                        }else if (MathUtils.isLess(ka,114.59155902616465)){
                            // Below 2 radians the roles swap; at exactly 2 radians lp2 equals lp3
                            // and neither branch records a limit.
                            if (MathUtils.greaterOrEqual(bounds.getValue(), lp2) && MathUtils.greaterOrEqual(bounds.getUpper(), lp2)) {
                                bounds.setUpper(lp2);
                                bounds.setUpperSet(true);
                            }
                            if (MathUtils.lessOrEqual(bounds.getValue(), lp3) && MathUtils.lessOrEqual(bounds.getLower(), lp3)) {
                                bounds.setLower(lp3);
                                bounds.setLowerSet(true);
                            }
                        }
                    }

                    break;
                case RadiusSmall:

                    // r may not exceed R.
                    if (radiusLarge != null)
                    {
                        double rl = radiusLarge.toDouble();
                        if (bounds.getValue() >= rl && bounds.getUpper() >= rl) {
                            bounds.setUpper(rl);
                            bounds.setUpperSet(true);
                        }
                    }

                    // O = 2π(R + r) is at least 4πr, so r ≤ O/(4π); O = 8π allows r up to 2.
                    if (primaryInput != null) {
                        double rs = primaryInput.toDouble() / (4 * Math.PI);
                        if (bounds.getValue() >= rs && bounds.getUpper() >= rs) {
                            bounds.setUpper(rs);
                            bounds.setUpperSet(true);
                        }
                    }

                    // From the 360° maximum, lp − 2πR − 2R ≤ r(2π − 2), so this is a lower limit
                    // for r; it is negative, and so never recorded for a positive value, while lp
                    // stays under 2πR + 2R.
                    if (radiusLarge != null && segmentPerimeter != null){
                        double lp = segmentPerimeter.toDouble();
                        double rl = radiusLarge.toDouble();
                        double rs = (rl*(Math.PI*2.0)+rl*2.0-lp)/-(Math.PI*2.0-2.0);

                        if (MathUtils.lessOrEqual(bounds.getValue(), rs) && MathUtils.lessOrEqual(bounds.getLower(), rs)) {
                            bounds.setLower(rs);
                            bounds.setLowerSet(true);
                        }
                    }
                    // Segment area at most π(R² − r²) gives r ≤ sqrt(R² − S/π); R = 3 and S = 8π
                    // cap r at 1.
                    if (radiusLarge != null && segmentArea != null){
                        double pp = segmentArea.toDouble();
                        double rl = radiusLarge.toDouble();
                        double ls2 = Math.sqrt(rl*rl-pp/Math.PI);

                        if (MathUtils.greaterOrEqual(bounds.getValue(), ls2) && MathUtils.greaterOrEqual(bounds.getUpper(), ls2)) {
                            bounds.setUpper(ls2);
                            bounds.setUpperSet(true);
                        }
                    }
                    // For fixed r the segment perimeter is smallest when R = r, where it is
                    // 2πrα/180, so r ≤ 180·lp/(2πα).
                    if (segmentPerimeter != null && segmentAlpha !=null){
                        double ka = segmentAlpha.toDouble();
                        double lp = segmentPerimeter.toDouble();
                        double lp3 = (lp*180)/(ka*2*Math.PI);

                        if (MathUtils.greaterOrEqual(bounds.getValue(), lp3) && MathUtils.greaterOrEqual(bounds.getUpper(), lp3)) {
                            bounds.setUpper(lp3);
                            bounds.setUpperSet(true);
                        }
                    }



                    break;
                case Area:

                    // The ring area π(R² − r²) cannot exceed the disc area πR².
                    if (radiusLarge != null)
                    {
                        double rl = MathUtils.power(radiusLarge.toDouble(), 2) * Math.PI;
                        if (bounds.getValue() >= rl && bounds.getUpper() >= rl) {
                            bounds.setUpper(rl);
                            bounds.setUpperSet(true);
                        }
                    }
                    // The whole ring is at least as large as any segment of it.
                    if (segmentArea !=null){
                        double pp = segmentArea.toDouble();
                        if (MathUtils.lessOrEqual(bounds.getValue(), pp) && MathUtils.lessOrEqual(bounds.getLower(), pp)) {
                            bounds.setLower(pp);
                            bounds.setLowerSet(true);
                        }
                    }

                    break;
                case Perimeter:

                    // With 0 ≤ r ≤ R the perimeter lies between 2πR and 4πR; R = 3 gives [6π,
                    // 12π].
                    if (radiusLarge != null) {
                        double rl = radiusLarge.toDouble();
                        double rl2 = rl * 2 * Math.PI;
                        if (bounds.getValue() <= rl2 && bounds.getLower() <= rl2) {
                            bounds.setLower(rl2);
                            bounds.setLowerSet(true);
                        }
                        // Doubling 2πR gives the 4πR reached when r equals R.
                        rl2 = rl2*2;
                        if (bounds.getValue() >= rl2 && bounds.getUpper() >= rl2) {
                            bounds.setUpper(rl2);
                            bounds.setUpperSet(true);
                        }
                    }

                    // R ≥ r means the perimeter is at least 4πr.
                    if (radiusSmall != null)
                    {
                        double rs = radiusSmall.toDouble();
                        double rs2 = rs * 2 * Math.PI * 2;
                        if (bounds.getValue() <= rs2 && bounds.getLower() <= rs2) {
                            bounds.setLower(rs2);
                            bounds.setLowerSet(true);
                        }
                    }
                    break;
                case SegmentAlpha:

                    // No angle above 360 degrees is allowed.
                    if (MathUtils.greaterOrEqual(bounds.getValue(), 360d) && MathUtils.greaterOrEqual(bounds.getUpper(), 360d)){
                        bounds.setUpper(360d);
                        bounds.setUpperSet(true);
                    }

                    // k is the angle the segment perimeter gives when r = R and k2 the angle when
                    // r = 0; the actual angle lies between them, and which is the lower limit
                    // depends on which side of 2 radians the angle falls.
                    if (segmentPerimeter != null && radiusLarge != null){
                        double v = bounds.getValue();
                        double rl = radiusLarge.toDouble();
                        double lp = segmentPerimeter.toDouble();
                        // From lp = 2πRα/180 at r = R: α = 90·lp/(πR).
                        double k = (lp*90)/(rl*Math.PI);
                        // From lp = πRα/180 + 2R at r = 0: α = 180(lp − 2R)/(πR).
                        double k2 = ((lp*180)-(rl*360))/(Math.PI*rl);

                        // The branch is chosen by the entered angle v itself, not by k or k2.
                        if (MathUtils.isGreater(v, 114.59155902616465)) {
                            if (MathUtils.lessOrEqual(bounds.getValue(), k) && MathUtils.lessOrEqual(bounds.getLower(), k)) {
                                bounds.setLower(k);
                                bounds.setLowerSet(true);
                            }
                            // Above 2 radians k is the lower limit, and the upper limit is k2
                            // unless k2 itself falls below 2 radians, in which case k bounds both
                            // sides.
                            if (MathUtils.isLess(k2, 114.59155902616465)) {
                                if (MathUtils.greaterOrEqual(bounds.getValue(), k) && MathUtils.greaterOrEqual(bounds.getUpper(), k)) {
                                    bounds.setUpper(k);
                                    bounds.setUpperSet(true);
                                }
                            }else {
                                if (MathUtils.greaterOrEqual(bounds.getValue(), k2) && MathUtils.greaterOrEqual(bounds.getUpper(), k2)) {
                                    bounds.setUpper(k2);
                                    bounds.setUpperSet(true);
                                }
                            }
                        } else if (MathUtils.isLess(v, 114.59155902616465)) {
                            // Below 2 radians k is the upper limit, and the lower limit is k2
                            // unless k2 lies above 2 radians, in which case k bounds both sides.
                            if (MathUtils.greaterOrEqual(bounds.getValue(), k) && MathUtils.greaterOrEqual(bounds.getUpper(), k)) {
                                bounds.setUpper(k);
                                bounds.setUpperSet(true);
                            }
                            if (MathUtils.isGreater(k2, 114.59155902616465)) {
                                if (MathUtils.lessOrEqual(bounds.getValue(), k) && MathUtils.lessOrEqual(bounds.getLower(), k)) {
                                    bounds.setLower(k);
                                    bounds.setLowerSet(true);
                                }
                            }else {
                                if (MathUtils.lessOrEqual(bounds.getValue(), k2) && MathUtils.lessOrEqual(bounds.getLower(), k2)) {
                                    bounds.setLower(k2);
                                    bounds.setLowerSet(true);
                                }
                            }
                        }
                    }
                    // As in the radius rule, lp ≥ 2πrα/180 gives α ≤ 180·lp/(2πr).
                    if (segmentPerimeter != null && radiusSmall != null){
                        double lp = segmentPerimeter.toDouble();
                        double ls = radiusSmall.toDouble();
                        double k = lp*180/(Math.PI*ls*2);

                        if (MathUtils.greaterOrEqual(bounds.getValue(), k) && MathUtils.greaterOrEqual(bounds.getUpper(), k)) {
                            bounds.setUpper(k);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                case SegmentPerimeter:

                    // The segment perimeter peaks at 360°, 2π(R + r) + 2(R − r); R = 3 and r = 1
                    // cap it at 8π + 4.
                    if (radiusLarge != null && radiusSmall != null){
                        double rl = radiusLarge.toDouble();
                        double rs = radiusSmall.toDouble();
                        double lp2 = (rl+rs)*(Math.PI*2)+(rl-rs)*2;
                        if (MathUtils.greaterOrEqual(bounds.getValue(), lp2) && MathUtils.greaterOrEqual(bounds.getUpper(), lp2)) {
                            bounds.setUpper(lp2);
                            bounds.setUpperSet(true);
                        }
                    }
                    // With R and α known, lp1 = πRα/90 is the perimeter at r = R and lp2 = (πα +
                    // 360)R/180 the one at r = 0; at exactly 2 radians both equal 4R and neither
                    // branch below runs.
                    if (radiusLarge != null && segmentAlpha != null){
                        double ka = segmentAlpha.toDouble();
                        double rl = radiusLarge.toDouble();
                        double lp1 = (rl*Math.PI*ka)/90;
                        double lp2 = ((Math.PI*ka)+360)*(rl)/180;

                        // Above 2 radians the two arcs grow faster than the straight sides shrink
                        // as r rises, so lp1 is the upper limit and lp2 the lower.
                        if (MathUtils.isGreater(ka, 114.59155902616465)) {
                            if (MathUtils.greaterOrEqual(bounds.getValue(), lp1) && MathUtils.greaterOrEqual(bounds.getUpper(), lp1)) {
                                bounds.setUpper(lp1);
                                bounds.setUpperSet(true);
                            }
                            if (MathUtils.lessOrEqual(bounds.getValue(), lp2) && MathUtils.lessOrEqual(bounds.getLower(), lp2)) {
                                bounds.setLower(lp2);
                                bounds.setLowerSet(true);
                            }
                        } else if (MathUtils.isLess(ka, 114.59155902616465)) {
                            // Below 2 radians the order reverses and lp1 becomes the lower limit.
                            if (MathUtils.lessOrEqual(bounds.getValue(), lp1) && MathUtils.lessOrEqual(bounds.getLower(), lp1)) {
                                bounds.setLower(lp1);
                                bounds.setLowerSet(true);
                            }
                            if (MathUtils.greaterOrEqual(bounds.getValue(), lp2) && MathUtils.greaterOrEqual(bounds.getUpper(), lp2)) {
                                bounds.setUpper(lp2);
                                bounds.setUpperSet(true);
                            }
                        }
                    }
                    // Since R ≥ r, the segment perimeter is at least 2πrα/180.
                    if (radiusSmall != null && segmentAlpha != null){
                        double ka = segmentAlpha.toDouble();
                        double rs = radiusSmall.toDouble();
                        double lp1 = (Math.PI*2*rs*ka)/180;

                        if (MathUtils.lessOrEqual(bounds.getValue(), lp1) && MathUtils.lessOrEqual(bounds.getLower(), lp1)) {
                            bounds.setLower(lp1);
                            bounds.setLowerSet(true);
                        }
                    }

                    break;
                case SegmentArea:

                    // A segment cannot exceed the area of the whole ring.
                    if (secondaryInput != null){
                        double pp = secondaryInput.toDouble();
                        if (MathUtils.greaterOrEqual(bounds.getValue(), pp) && MathUtils.greaterOrEqual(bounds.getUpper(), pp)) {
                            bounds.setUpper(pp);
                            bounds.setUpperSet(true);
                        }
                    }
                    // Nor the ring area computed from the two radii; R = 3 and r = 1 cap it at 8π.
                    if (radiusLarge != null && radiusSmall !=null){
                        double rl = radiusLarge.toDouble();
                        double rs = radiusSmall.toDouble();
                        double pp = (rl*rl-rs*rs)*Math.PI;

                        if (MathUtils.greaterOrEqual(bounds.getValue(), pp) && MathUtils.greaterOrEqual(bounds.getUpper(), pp)) {
                            bounds.setUpper(pp);
                            bounds.setUpperSet(true);
                        }
                    }

                    break;
                default:
                    break;
            }

            // The final bounds go to checkBounds, with flags marking which sides were set.
            checkBounds(validationresult, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }

        return validationresult;
    }

    @Override
    public void clearCells() {

        // Every quantity queued in pendingIds, which recalculate fills through addPending, is
        // forgotten here, reading pendingIds before the inherited clearing runs.
        for (int aPendingIds : pendingIds) {

            CircleQuantity type = CircleQuantity.values()[aPendingIds];

            switch (type) {
                case RadiusLarge:
                    radiusLarge = null;
                    break;
                case RadiusSmall:
                    radiusSmall = null;
                    break;
                case Area:
                    secondaryInput = null;
                    break;
                case Perimeter:
                    primaryInput = null;
                    break;
                case SegmentAlpha:
                    segmentAlpha = null;
                    break;
                case SegmentPerimeter:
                    segmentPerimeter = null;
                    break;
                case SegmentArea:
                    segmentArea = null;
                    break;
            }
        }

        super.clearCells();

    }

    @Override
    public Operand getOperand(int index) {

        CircleQuantity type = CircleQuantity.values()[index];

        // Area and perimeter are read through the inherited getFirstItem and getSelectedItem; a
        // constant with no case falls through to null.
        switch(type)
        {
            case RadiusLarge:
                return getRadiusLarge();
            case RadiusSmall:
                return getRadiusSmall();
            case Area:
                return getFirstItem();
            case Perimeter:
                return getSelectedItem();
            case SegmentAlpha:
                return getSegmentAlpha();
            case SegmentPerimeter:
                return getSegmentPerimeter();
            case SegmentArea:
                return getSegmentArea();
        }

        return null;
    }

    @Override
    protected void recalculate() {

        boolean change;

        // recomputeInputs runs first, then result starts as copies of inputIds and pendingIds, so
        // the loop can grow it without changing the solver's own lists.
        recomputeInputs();

        ArrayList<Integer> result = (ArrayList<Integer>) inputIds.clone();
        // sprawdzamy czy da się obliczyć wartość z wejściowych oraz oczekujących
        result.addAll((ArrayList<Integer>) pendingIds.clone());
        // Each pass offers every quantity to canDerive, which both tests and performs a
        // derivation, and passes repeat while any succeeded; with R and r entered, the first pass
        // derives area and perimeter and the second finds nothing new.
        do
        {
            change = false;
            if(canDerive(CircleQuantity.RadiusLarge, result)){
                addPending(CircleQuantity.RadiusLarge.ordinal());
                change = true;
            }
            if(canDerive(CircleQuantity.RadiusSmall, result)){
                addPending(CircleQuantity.RadiusSmall.ordinal());
                change = true;
            }
            if(canDerive(CircleQuantity.Area, result)){
                addPending(CircleQuantity.Area.ordinal());
                change = true;
            }
            if(canDerive(CircleQuantity.Perimeter, result)){
                addPending(CircleQuantity.Perimeter.ordinal());
                change = true;
            }
            if (canDerive(CircleQuantity.SegmentAlpha, result)){
                addPending(CircleQuantity.SegmentAlpha.ordinal());
                change = true;
            }

            if (canDerive(CircleQuantity.SegmentPerimeter, result)){
                addPending(CircleQuantity.SegmentPerimeter.ordinal());
                change = true;
            }
            if (canDerive(CircleQuantity.SegmentArea, result)){
                addPending(CircleQuantity.SegmentArea.ordinal());
                change = true;
            }

            // Quantities derived during a pass join result only here, so one derived early in a
            // pass can enable another only on the next pass, while the derived field values are
            // already set; duplicate ids that may enter result do not affect contains.
            result.addAll((ArrayList<Integer>) pendingIds.clone());


        }while(change);
    }

    private boolean canDerive(CircleQuantity type, ArrayList<Integer> listofids) {

        // A quantity already known or derived is refused, which keeps each one from being derived
        // twice and lets the loop in recalculate stop.
        if (listofids.contains(type.ordinal())) {
            return false;
        }

        // Within a case the routes are tried in order and only the first one whose inputs are all
        // listed is used; with perimeter, area and r all known, R is taken from perimeter and r.
        switch(type)
        {
            case RadiusLarge:
                if(listofids.contains(CircleQuantity.Perimeter.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()))
                {   // obwód
                    deriveRadiusLargeFromPerimeter();
                    return true;
                }
                else if(listofids.contains(CircleQuantity.Area.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal())) {
                    deriveRadiusLargeFromArea();
                    return true;
                }else if(listofids.contains(CircleQuantity.SegmentArea.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal())) {
                    deriveRadiusLargeFromSegmentArea();
                    return true;
                }else if(listofids.contains(CircleQuantity.SegmentPerimeter.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal())) {
                    deriveRadiusLargeFromSegmentPerimeter();
                    return true;
                }
                else if(listofids.contains(CircleQuantity.Area.ordinal()) && listofids.contains(CircleQuantity.Perimeter.ordinal())) {
                    deriveRadiusLargeFromPerimeterArea();
                    return true;
                }
                break;
            case RadiusSmall:
                if(listofids.contains(CircleQuantity.Perimeter.ordinal()) && listofids.contains(CircleQuantity.RadiusLarge.ordinal()))
                {   // obwód
                    deriveRadiusSmallFromPerimeter();
                    return true;
                }
                else if(listofids.contains(CircleQuantity.Area.ordinal()) && listofids.contains(CircleQuantity.RadiusLarge.ordinal())) {
                    deriveRadiusSmallFromArea();
                    return true;
                }else if(listofids.contains(CircleQuantity.SegmentAlpha.ordinal()) && listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.SegmentArea.ordinal())) {
                    deriveRadiusSmallFromSegmentArea();
                    return true;
                }else if(listofids.contains(CircleQuantity.SegmentPerimeter.ordinal()) && listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal()) &&
                        segmentAlpha != null && !MathUtils.approxEqual(segmentAlpha.toDouble(), 114.59155902616465)) {
                    // This route is refused at exactly 2 radians, where the divider πα − 360 in
                    // the formula is zero and the segment perimeter, 4R, carries no information
                    // about r.
                    deriveRadiusSmallFromSegmentPerimeter();
                    return true;
                }
                else if(listofids.contains(CircleQuantity.Area.ordinal()) && listofids.contains(CircleQuantity.Perimeter.ordinal())) {
                    deriveRadiusSmallFromPerimeterArea();
                    return true;
                }
                break;
            case Area:
                // Area comes from both radii first, or else from the segment area and angle.
                if(listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()))
                {
                    deriveArea();
                    return true;
                }else if(listofids.contains(CircleQuantity.SegmentArea.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal())) {
                    deriveAreaFromSegmentArea();
                    return true;
                }
                break;
            case Perimeter:
                // The perimeter has a single route, from both radii.
                if(listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()))
                {   // obwód
                    derivePerimeter();
                    return true;
                }
                break;
            case SegmentAlpha:
                // The angle is found from the radii and segment area, then from the two areas,
                // then from the radii and segment perimeter.
                if(listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal())  && listofids.contains(CircleQuantity.SegmentArea.ordinal())){
                    deriveSegmentAlphaFromSegmentArea();
                    return true;
                }else if (listofids.contains(CircleQuantity.Area.ordinal()) && listofids.contains(CircleQuantity.SegmentArea.ordinal())){
                    deriveSegmentAlphaFromArea();
                    return true;
                }else if(listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()) && listofids.contains(CircleQuantity.SegmentPerimeter.ordinal())){
                    deriveSegmentAlphaFromPerimeter();
                    return true;
                }

                break ;
            case SegmentPerimeter:
                // At exactly 2 radians the segment perimeter is 4R whatever r is, so R and the
                // angle suffice and this route comes first.
                if (listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal()) && (segmentAlpha!=null && MathUtils.approxEqual(segmentAlpha.toDouble(),114.59155902616465))){
                    deriveSegmentPerimeterFromRadiusLarge();
                    return true;
                }else if (listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal())){
                    deriveSegmentPerimeterFromSegmentAlpha();
                    return true;
                }
                break ;
            case SegmentArea:
                // The segment area comes from both radii and the angle, or else from the ring area
                // and the angle.
                if (listofids.contains(CircleQuantity.RadiusLarge.ordinal()) && listofids.contains(CircleQuantity.RadiusSmall.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal())){
                    deriveSegmentArea();
                    return true;
                }else if (listofids.contains(CircleQuantity.Area.ordinal()) && listofids.contains(CircleQuantity.SegmentAlpha.ordinal())){
                    deriveSegmentAreaFromArea();
                    return true;
                }

                break ;
        }

        return false;
    }

    private void deriveRadiusSmallFromSegmentPerimeter(){

        // Solves lp = π(R + r)α/180 + 2(R − r) for r: r = (180·lp − R(360 + πα))/(πα − 360), with
        // new Term() as the π factor written k in the formula comments; R = 3, α = 90, lp = 2π + 4
        // give (90π − 360)/(90π − 360) = 1.
        if (segmentPerimeter != null && radiusLarge != null && segmentAlpha != null)
        {
            int index = CircleQuantity.RadiusSmall.ordinal();
            // beginCalculation opens the cell, then the formula name, the source ids and the
            // substituted formula are recorded before the value is built.
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusSmallFromSegmentPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.SegmentPerimeter.ordinal(), CircleQuantity.SegmentAlpha.ordinal(), CircleQuantity.RadiusLarge.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusSmallFromSegmentPerimeter(radiusLarge, segmentPerimeter, segmentAlpha)));
            // (180 * lp - rl * (360 + ka * k);
            Operand dividendLeft1 = Compound.product(new Fraction2(180), segmentPerimeter);
            Operand dividendRight1 = Compound.negate(Compound.product(radiusLarge, Compound.sum(new Fraction2(360), Compound.product(new Term(), segmentAlpha))));
            Operand dividend1 = Compound.sum(dividendLeft1, dividendRight1);
            //(ka * k - 360);
            Operand divider1 = Compound.sum(Compound.product(new Term(), segmentAlpha), Compound.negate(new Fraction2(360)));

            Compound expression2 = new Compound(dividend1, Compound.Operator.Division);
            expression2.addTerm(divider1 );
            expression2.normalize();

            // The field takes the symbolic Compound, not a number, so later derivations build on
            // this expression.
            radiusSmall = expression2;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusSmall)));
            endCalculation(index);

        }
    }
    private void deriveRadiusLargeFromSegmentPerimeter(){
        // R = (180·lp + r(360 − πα))/(πα + 360), whose divider is positive for any positive angle;
        // r = 1, α = 90, lp = 2π + 4 give (270π + 1080)/(90π + 360) = 3.
        if (segmentPerimeter != null && radiusSmall != null && segmentAlpha != null)
        {
            int index = CircleQuantity.RadiusLarge.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusLargeFromSegmentPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.SegmentPerimeter.ordinal(), CircleQuantity.SegmentAlpha.ordinal(), CircleQuantity.RadiusSmall.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusLargeFromSegmentPerimeter(radiusSmall, segmentPerimeter, segmentAlpha)));
            // (180 * lp + rs * (2 * 180 - ka * k);
            Operand dividendLeft1 = Compound.product(new Fraction2(180), segmentPerimeter);
            Operand dividendRight1 = Compound.product(radiusSmall, Compound.sum(new Fraction2(360), Compound.negate(Compound.product(new Term(), segmentAlpha))));
            Operand dividend1 = Compound.sum(dividendLeft1, dividendRight1);
            //(k * ka + 360);
            Operand divider1 = Compound.sum(Compound.product(new Term(), segmentAlpha), new Fraction2(360));

            Compound expression2 = new Compound(dividend1, Compound.Operator.Division);
            expression2.addTerm(divider1 );
            expression2.normalize();

            radiusLarge = expression2;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusLarge)));
            endCalculation(index);
        }

    }
    private void deriveRadiusSmallFromSegmentArea(){
        // From S = (R² − r²)πα/360 follows r = sqrt(R² − 360·S/(πα)); R = 3, α = 90, S = 2π give
        // sqrt(9 − 8) = 1.
        if (segmentArea != null && radiusLarge != null && segmentAlpha != null)
        {
            int index = CircleQuantity.RadiusSmall.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusSmallFromSegmentArea()));
            setupCellGroup(index, new int[]{CircleQuantity.SegmentArea.ordinal(), CircleQuantity.SegmentAlpha.ordinal(), CircleQuantity.RadiusLarge.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusSmallFromSegmentArea(radiusLarge, segmentArea, segmentAlpha)));
            //sqrt(rl^2 + (-360 * pp) / (ka * k))
            Operand dividendLeft1 = Compound.product(new Fraction2(360), segmentArea);
            Operand dividendRight1 = Compound.product(new Term(), segmentAlpha);
            Compound expression1 = new Compound(dividendLeft1, Compound.Operator.Division);
            expression1.addTerm(dividendRight1 );
            expression1.normalize();
            Operand expression3 = Compound.raise(radiusLarge, new Fraction(2));

            // The difference is formed first, and the square root is then taken as a power of 1/2.
            radiusSmall = Compound.sum(expression3, Compound.negate(expression1));
            radiusSmall = Compound.raise(radiusSmall, new Fraction(1,2));
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusSmall)));
            endCalculation(index);
        }

    }
    private void deriveRadiusLargeFromSegmentArea(){
        // R = sqrt(r² + 360·S/(πα)); r = 1, α = 90, S = 2π give sqrt(1 + 8) = 3.
        if (segmentArea != null && radiusSmall != null && segmentAlpha != null)
        {
            int index = CircleQuantity.RadiusLarge.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusLargeFromSegmentArea()));
            setupCellGroup(index, new int[]{CircleQuantity.SegmentArea.ordinal(), CircleQuantity.SegmentAlpha.ordinal(), CircleQuantity.RadiusSmall.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusLargeFromSegmentArea(radiusSmall, segmentArea, segmentAlpha)));
            //sqrt(rs^2 + (360 * pp) / (ka * k))
            //(360 * pp) / (ka * k)
            Operand dividendLeft1 = Compound.product(new Fraction2(360), segmentArea);
            Operand dividendRight1 = Compound.product(new Term(), segmentAlpha);
            Compound expression1 = new Compound(dividendLeft1, Compound.Operator.Division);
            expression1.addTerm(dividendRight1 );
            expression1.normalize();

            Operand expression3 = Compound.raise(radiusSmall, new Fraction(2));

            radiusLarge = Compound.sum(expression1, expression3);
            radiusLarge= Compound.raise(radiusLarge, new Fraction(1,2));
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusLarge)));
            endCalculation(index);
        }
    }


    private void deriveSegmentAlphaFromPerimeter(){
        // The straight sides 2(R − r) are taken off the segment perimeter and the rest, the two
        // arcs, gives the angle; R = 3, r = 1, lp = 2π + 4 give 180·2π/(4π) = 90.
        if (radiusLarge != null && radiusSmall != null && segmentPerimeter != null)
        {
            int index = CircleQuantity.SegmentAlpha.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentAlphaFromPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.RadiusSmall.ordinal(), CircleQuantity.SegmentPerimeter.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentAlphaFromPerimeter(radiusLarge, radiusSmall, segmentPerimeter)));
            //(180 * (lp - 2 * (rl - rs))) / (k * (rl + rs))

            Operand expressionRightDividend = Compound.sum(radiusLarge, radiusSmall);
            Operand expressionLeftDivider = Compound.sum(radiusLarge, Compound.negate(radiusSmall));
            Operand expressionRightDivider = Compound.product(new Fraction2(2), expressionLeftDivider);
            Operand expressionRightDividend1 = Compound.sum(segmentPerimeter,  Compound.negate(expressionRightDivider));
            Operand dividendLeft = Compound.product(new Fraction2(180), expressionRightDividend1);
            Operand dividerRight = Compound.product(new Term(), expressionRightDividend).simplify();
            Compound expression4 = new Compound(dividendLeft, Compound.Operator.Division);
            expression4.addTerm(dividerRight );
            expression4.normalize();

            segmentAlpha = expression4;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentAlpha)));
            endCalculation(index);
        }
    }

    private void deriveSegmentAlphaFromArea(){
        // The segment's share of the ring times 360 gives the angle; S = 2π and an area of 8π give
        // 90.
        if (segmentArea != null && secondaryInput != null )
        {
            int index = CircleQuantity.SegmentAlpha.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentAlphaFromSegmentArea()));
            setupCellGroup(index, new int[]{CircleQuantity.SegmentArea.ordinal(), CircleQuantity.Area.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentAlphaFromSegmentArea(secondaryInput, segmentArea)));
            // 360 * pp / p
            Operand leftDividend = Compound.product(new Fraction2(360), segmentArea);
            Compound expression2 = new Compound(leftDividend, Compound.Operator.Division);
            expression2.addTerm(secondaryInput.simplify());
            expression2.normalize();

            segmentAlpha = expression2 ;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentAlpha)));
            endCalculation(index);
        }
    }
    private void deriveSegmentAlphaFromSegmentArea(){
        // Same as the area-based angle, but the ring area is computed as π(R² − r²) from the
        // radii; R = 3, r = 1, S = 2π give 90.
        if (radiusLarge != null && radiusSmall != null && segmentArea != null)
        {
            int index = CircleQuantity.SegmentAlpha.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentAlpha()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.RadiusSmall.ordinal(), CircleQuantity.SegmentArea.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentAlpha(radiusLarge, radiusSmall, segmentArea)));

            //(360 * pp) / (k * (rl ^ 2 - rs ^ 2))

            Operand dividend1 = Compound.product(new Fraction2(360), segmentArea);
            Operand divider1Right = Compound.raise(radiusLarge, new Fraction(2));
            Operand divider1Left = Compound.raise(radiusSmall, new Fraction(2));
            Operand expression2 = Compound.product(divider1Left, new Fraction2(-1));
            Operand expression3 = Compound.product(Compound.sum(divider1Right,expression2 ), new Term());

            Compound expression4 = new Compound(dividend1, Compound.Operator.Division);
            expression4.addTerm(expression3.simplify());
            expression4.normalize();

            segmentAlpha = expression4;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentAlpha)));
            endCalculation(index);
        }
    }

    private void deriveSegmentPerimeterFromSegmentAlpha(){

        // The two arcs π(R + r)α/180 plus the straight sides 2(R − r); R = 3, r = 1, α = 90 give
        // 2π + 4.
        if (radiusLarge != null && radiusSmall != null && segmentAlpha != null)
        {
            int index = CircleQuantity.SegmentPerimeter.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.RadiusSmall.ordinal(),CircleQuantity.SegmentAlpha.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentPerimeter(radiusLarge, radiusSmall, segmentAlpha)));

            //((k * (rl + rs) * ka) / 180) + 2 * (rl - rs)

            Operand expressionRightDividend = Compound.sum(radiusLarge, radiusSmall);

            Operand expressionLeftDivider = Compound.sum(radiusLarge, Compound.negate(radiusSmall));
            Operand expressionRightDivider = Compound.product(new Fraction2(2), expressionLeftDivider);
            Operand expressionLeftDivid= Compound.product(new Term(), expressionRightDividend);
            Operand expressionRightDivid= Compound.product(segmentAlpha, new Fraction2(1,180) );

            Operand expressionSumLeft = Compound.product(expressionLeftDivid, expressionRightDivid);

            segmentPerimeter = Compound.sum(expressionSumLeft,expressionRightDivider);
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentPerimeter)));
            endCalculation(index);

        }

    }
    private void deriveSegmentPerimeterFromRadiusLarge(){
        // At exactly 2 radians the arcs total 2(R + r) and with the sides 2(R − r) the perimeter
        // is 4R, so R = 3 gives 12; the guard repeats canDerive's angle check.
        if (radiusLarge != null && segmentAlpha !=null && MathUtils.approxEqual(segmentAlpha.toDouble(), 114.59155902616465)){
            int index = CircleQuantity.SegmentPerimeter.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentPerimeterFromAlpha()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.SegmentAlpha.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentPerimeterFromAlpha(radiusLarge)));

            segmentPerimeter = Compound.product(radiusLarge, new Fraction2(4));
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentPerimeter)));
            endCalculation(index);

        }
    }

    private void deriveAreaFromSegmentArea(){

        // Ring area = 360·S/α; S = 2π and α = 90 give 8π.
        if (segmentArea != null && segmentAlpha != null )
        {
            int index = CircleQuantity.Area.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getAreaFromSegmentArea()));
            setupCellGroup(index, new int[]{CircleQuantity.SegmentArea.ordinal(), CircleQuantity.SegmentAlpha.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildAreaFromSegmentArea(segmentArea, segmentAlpha)));
            // P = 360 * S / ka
            Operand leftDividend = Compound.product(new Fraction2(360), segmentArea);
            Compound expression2 = new Compound(leftDividend, Compound.Operator.Division);
            expression2.addTerm(segmentAlpha.simplify());
            expression2.normalize();

            secondaryInput = expression2;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, secondaryInput)));
            endCalculation(index);
        }
    }
    private void deriveSegmentAreaFromArea(){
        // S = area·α/360, with 1/360 kept as an exact Fraction2 factor; an area of 8π with α = 90
        // gives 2π.
        if (secondaryInput != null && segmentAlpha != null )
        {
            int index = CircleQuantity.SegmentArea.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentAreaFromArea()));
            setupCellGroup(index, new int[]{CircleQuantity.Area.ordinal(), CircleQuantity.SegmentAlpha.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentAreaFromArea(secondaryInput, segmentAlpha)));
            // S = P / 360 * ka
            segmentArea = Compound.product(secondaryInput, Compound.product(segmentAlpha, new Fraction2(1,360)));
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentArea)));
            endCalculation(index);
        }
    }

    public void deriveSegmentArea(){
        // S = π(R² − r²)·α/360; R = 3, r = 1, α = 90 give 2π.
        if (radiusLarge != null && radiusSmall != null && segmentAlpha != null )
        {
            int index = CircleQuantity.SegmentArea.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getSegmentArea()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.RadiusSmall.ordinal(), CircleQuantity.SegmentAlpha.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildSegmentArea(radiusLarge, radiusSmall, segmentAlpha)));

            //S = (rl ^ 2 - rs ^ 2) * k * ka / 360
            Operand dividend1 = Compound.raise(radiusLarge, new Fraction(2));
            Operand divider2Right = Compound.raise(radiusSmall, new Fraction(2));
            Operand divider2Left = Compound.product(divider2Right, new Fraction2(-1));
            Operand dividend2 = Compound.sum(dividend1,divider2Left);

            Operand dividendLeft = Compound.product(dividend2, new Term());
            Operand dividendRight = Compound.product(segmentAlpha, new Fraction2(1, 360));

            Operand expression2 = Compound.product(dividendLeft, dividendRight);

            segmentArea = expression2;
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, segmentArea)));
            endCalculation(index);
        }
    }

    public void deriveRadiusLargeFromPerimeter()
    {
        // From O = 2π(R + r), R = O/(2π) − r; O = 8π and r = 1 give 3.
        if(primaryInput != null && radiusSmall != null)
        {
            int index = CircleQuantity.RadiusLarge.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusLargeFromPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.Perimeter.ordinal(), CircleQuantity.RadiusSmall.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusLargeFromPerimeter(primaryInput, radiusSmall)));

            // R = O/(2 * PI) - r
            Operand latterdivider1 = Compound.product(new Term(), new Fraction2(2));
            Compound expression1 = new Compound(primaryInput.simplify(), Compound.Operator.Division);
            expression1.addTerm(latterdivider1 );
            expression1.normalize();

            Operand expression2 = Compound.product(radiusSmall, new Fraction2(-1));

            radiusLarge = Compound.sum(expression1, expression2);

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusLarge)));
            endCalculation(index);
        }
    }
    public void deriveRadiusLargeFromArea()
    {
        // From area = π(R² − r²), R = sqrt(area/π + r²); an area of 8π with r = 1 gives 3.
        if(secondaryInput != null && radiusSmall != null)
        {
            int index = CircleQuantity.RadiusLarge.ordinal();

            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusLargeFromArea()));
            setupCellGroup(index, new int[]{CircleQuantity.Area.ordinal(), CircleQuantity.RadiusSmall.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusLargeFromArea(secondaryInput, radiusSmall)));

            // R = sqrt(P / PI + r^2)
            Compound expression1 = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
            expression1.addTerm(new Term());
            expression1.normalize();

            Operand expression2 = Compound.raise(radiusSmall, new Fraction(2));

            radiusLarge = Compound.sum(expression1, expression2);
            radiusLarge = Compound.raise(radiusLarge, new Fraction(1,2));

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusLarge)));
            endCalculation(index);
        }
    }
    public void deriveRadiusLargeFromPerimeterArea()
    {
        // O/(2π) is R + r and 2·area/O is R − r, so R is their half-sum O/(4π) + area/O; O = 8π
        // and area 8π give 2 + 1 = 3.
        if(primaryInput != null && secondaryInput != null)
        {
            int index = CircleQuantity.RadiusLarge.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusLargeFromAreaAndPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.Perimeter.ordinal(), CircleQuantity.Area.ordinal()});
            // The builder takes the area before the perimeter, the reverse of the setupCellGroup
            // order above.
            getCellGroup(index).appendToken(new Token(builder.buildRadiusLargeFromAreaAndPerimeter(secondaryInput, primaryInput)));

            // R = O/(4 * PI) + P / O
            Operand dividerLeft = Compound.product(new Term(), new Fraction2(4));
            Compound expression1 = new Compound(primaryInput.simplify(), Compound.Operator.Division);
            expression1.addTerm(dividerLeft );
            expression1.normalize();

            Compound expression2 = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
            expression2.addTerm(primaryInput.simplify());
            expression2.normalize();

            radiusLarge = Compound.sum(expression1, expression2);

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusLarge)));
            endCalculation(index);
        }
    }

    public void deriveRadiusSmallFromPerimeter()
    {
        // r = O/(2π) − R; O = 8π and R = 3 give 1.
        if(primaryInput != null && radiusLarge != null)
        {
            int index = CircleQuantity.RadiusSmall.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusSmallFromPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.Perimeter.ordinal(), CircleQuantity.RadiusLarge.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusSmallFromPerimeter(primaryInput, radiusLarge)));

            // r = O/(2 * PI) - R

            Operand dividerLeft = Compound.product(new Term(), new Fraction2(2));
            Compound expression1 = new Compound(primaryInput.simplify(), Compound.Operator.Division);
            expression1.addTerm(dividerLeft );
            expression1.normalize();

            Operand expression2 = Compound.product(radiusLarge, new Fraction2(-1));

            radiusSmall = Compound.sum(expression1, expression2);
            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusSmall)));
            endCalculation(index);
        }
    }
    public void deriveRadiusSmallFromArea()
    {
        // r = sqrt(R² − area/π); R = 3 and an area of 8π give 1.
        if(secondaryInput != null && radiusLarge != null)
        {
            int index = CircleQuantity.RadiusSmall.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusSmallFromArea()));
            setupCellGroup(index, new int[]{CircleQuantity.Area.ordinal(), CircleQuantity.RadiusLarge.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusSmallFromArea(secondaryInput, radiusLarge)));

            // r = sqrt(R^2 - P/PI)
            Compound expression2 = new Compound(secondaryInput, Compound.Operator.Division);
            expression2.addTerm(new Term());
            expression2.normalize();

            Operand expression3 = Compound.product(expression2, new Fraction2 (-1));
            Operand expression4 = Compound.raise(radiusLarge, new Fraction(2));
            Operand expression5 = Compound.sum(expression4, expression3);

            radiusSmall = Compound.raise(expression5, new Fraction(1,2));

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusSmall)));
            endCalculation(index);
        }
    }
    public void deriveRadiusSmallFromPerimeterArea()
    {
        // Half the difference of R + r and R − r: r = O/(4π) − area/O; O = 8π and area 8π give 2 −
        // 1 = 1.
        if(primaryInput != null && secondaryInput != null)
        {
            int index = CircleQuantity.RadiusSmall.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getRadiusSmallFromAreaAndPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.Perimeter.ordinal(), CircleQuantity.Area.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildRadiusSmallFromAreaAndPerimeter(secondaryInput, primaryInput)));

            // r = O/(4 * PI) - P / O
            Operand dividerLeft = Compound.product(new Term(), new Fraction2(4));
            Compound expression1 = new Compound(primaryInput.simplify(), Compound.Operator.Division);
            expression1.addTerm(dividerLeft );
            expression1.normalize();

            Compound expression2 = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
            expression2.addTerm(primaryInput.simplify());
            expression2.normalize();

            radiusSmall = Compound.sum(expression1, Compound.negate(expression2));

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, radiusSmall)));
            endCalculation(index);
        }
    }

    public void deriveArea()
    {
        // Area = π(R² − r²), stored in the inherited secondaryInput slot; R = 3 and r = 1 give 8π.
        if(radiusLarge != null && radiusSmall != null)
        {
            int index = CircleQuantity.Area.ordinal();
            beginCalculation(index);
            // The area formula's name token comes from getThirdButton, the same token getSections
            // lists first.
            getCellGroup(index).appendToken(new Token(builder.getThirdButton()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.RadiusSmall.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildArea(radiusLarge, radiusSmall)));

            // p = PI * (large ^ 2 - small ^ 2)
            Operand dividerLeft = Compound.raise(radiusLarge, new Fraction(2));
            Operand expression1 = Compound.product(Compound.raise(radiusSmall, new Fraction(2)), new Fraction2(-1));

            Operand expression2 = Compound.sum(dividerLeft, expression1);
            secondaryInput = Compound.product(expression2, new Term());

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, secondaryInput)));
            endCalculation(index);
        }
    }
    public void derivePerimeter()
    {
        // The perimeter counts both rims, 2π(R + r), and is stored in primaryInput; R = 3 and r =
        // 1 give 8π.
        if(radiusLarge != null && radiusSmall != null)
        {
            int index = CircleQuantity.Perimeter.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(builder.getPerimeter()));
            setupCellGroup(index, new int[]{CircleQuantity.RadiusLarge.ordinal(), CircleQuantity.RadiusSmall.ordinal()});
            getCellGroup(index).appendToken(new Token(builder.buildPerimeter(radiusLarge, radiusSmall)));

            // p = 2PI * (large + small)

            Operand right = Compound.product(new Term(), new Fraction2(2));
            primaryInput = Compound.product(Compound.sum(radiusLarge, radiusSmall), right);

            getCellGroup(index).appendToken(new Token(builder.formatValue(index, primaryInput)));
            endCalculation(index);
        }
    }

    @Override
    public ArrayList<TokenGroup> getSections()
    {
        // Builds three display groups of formula tokens, each titled through Translator with a
        // Polish key, in the order they are added.
        ArrayList<TokenGroup> sections = new ArrayList<TokenGroup>();

        TokenGroup tg;
        // The first group holds the two basic formulas, ring area and full perimeter.
        tg = new TokenGroup();
        tg.setName(Translator.translate("Wzory podstawowe"));
        tg.addToken(new Token(builder.getThirdButton()));
        tg.addToken(new Token(builder.getPerimeter()));
        sections.add(tg);

        // The second group holds the radius formulas that use area, perimeter or both.
        tg = new TokenGroup();
        tg.setName(Translator.translate("Wzory uzupełniające"));
        tg.addToken(new Token(builder.getRadiusLargeFromArea()));
        tg.addToken(new Token(builder.getRadiusLargeFromPerimeter()));
        tg.addToken(new Token(builder.getRadiusLargeFromAreaAndPerimeter()));
        tg.addToken(new Token(builder.getRadiusSmallFromArea()));
        tg.addToken(new Token(builder.getRadiusSmallFromPerimeter()));
        tg.addToken(new Token(builder.getRadiusSmallFromAreaAndPerimeter()));
        sections.add(tg);

        // The third group holds the segment formulas for angle, perimeter and area, and the radii
        // found from segment values.
        tg = new TokenGroup();
        tg.setName(Translator.translate("Wycinek pierścienia"));
        tg.addToken(new Token(builder.getAreaFromSegmentArea()));
        tg.addToken(new Token(builder.getSegmentArea()));
        tg.addToken(new Token(builder.getSegmentAreaFromArea()));
        tg.addToken(new Token(builder.getSegmentPerimeter()));
        tg.addToken(new Token(builder.getSegmentAlpha()));
        tg.addToken(new Token(builder.getSegmentAlphaFromSegmentArea()));
        tg.addToken(new Token(builder.getSegmentAlphaFromPerimeter()));
        tg.addToken(new Token(builder.getRadiusLargeFromSegmentArea()));
        tg.addToken(new Token(builder.getRadiusLargeFromSegmentPerimeter()));
        tg.addToken(new Token(builder.getRadiusSmallFromSegmentArea()));
        tg.addToken(new Token(builder.getRadiusSmallFromSegmentPerimeter()));
        sections.add(tg);

        return sections;
    }

}
