package NaN.triangle;

import NaN.core.formula.Operand;
import NaN.core.formula.Symbol;
import NaN.core.formula.TriangleType;
import java.util.ArrayList;

import static NaN.triangle.TriangleQuantity.*;

public class TriangleSolver extends TwoInputSolver {
    private Operand angleAlpha;
    private Operand angleBeta;
    private Operand angleGamma;
    private Operand alphaByIndex;

    private Operand sideA;
    private Operand sideB;
    private Operand altSideC;

    private Operand auxValue;
    private Operand areaValue;
    private Operand inradius;
    private Operand circumradius;
    private Operand altitude;
    private Operand altitudeB;
    private Operand altitudeC;
    private Operand altCircumradius;
    private Operand heightA;
    private Operand heightB;
    private Operand heightC;
    private Operand cosBeta;
    private Operand cevianA;

    /**
     * angleKind and kind are tested independently. angleKind gates the right-triangle rules and
     * kind gates the equilateral, isosceles and half-equilateral rules.
     */
    private TriangleType angleKind;
    private TriangleKind kind;
    TriangleFormulas2 triangle;
    private ShapeType problemType;
    private Symbol annotator;

    /**
     * Undetermined matches none of the kind-specific rules in canDerive, so only the general and
     * right-angle rules apply.
     */
    public static enum TriangleKind{
        Undetermined, Equilateral, Isosceles, HalfEquilateral
    }

    /**
     * Decides whether one more quantity can be derived from the quantities whose ordinals are in
     * givenSlots, and if so adds the step for it. Rules are tried from top to bottom and the first
     * match wins, so moving a rule up changes which formula is used when several would apply.
     * Inside the switch, every true comes right after exactly one step method has been called. A
     * false from the switch adds nothing.
     */
    private boolean canDerive(TriangleQuantity quantity, ArrayList<Integer> givenSlots) {
        // A quantity that is already listed is never derived again, so no second step is added for
        // it.
        if (givenSlots.contains(quantity.ordinal()))
            return false;

        // The theorem-specific tries come first. When they return false, the general rules below
        // still run. Other problem types go straight to the switch.
        if (this.problemType == ShapeType.SineTheorem){
            if(tryDeriveBasic(quantity, givenSlots)){
                return true;
            }
        } else if (problemType == ShapeType.CosineTheorem) {
            if(tryDeriveExtended(quantity, givenSlots)){
                return true;
            }
        }

        switch (quantity) {
            case Alpha:
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(TriangleQuantity.Beta.ordinal())
                                || givenSlots.contains(TriangleQuantity.Gamma.ordinal()))){
                    deriveIsoscelesAngle(TriangleQuantity.Alpha);
                    return true;
                }
                // The angle sum is used only when both other angles are listed and hasGivenValue
                // is false for both of them. If either has a given value, this rule is skipped and
                // the later rules decide.
                if(givenSlots.contains(TriangleQuantity.Beta.ordinal()) && !hasGivenValue(TriangleQuantity.Beta)
                        && givenSlots.contains(TriangleQuantity.Gamma.ordinal()) && !hasGivenValue(TriangleQuantity.Gamma)){
                    deriveAngleFromOthers(TriangleQuantity.Alpha);
                    return true;
                }
                // The right angle itself (getType()) is skipped. With both legs listed, each acute
                // angle follows from its tangent: legs 3 and 4 give tan values of 3/4 and 4/3.
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getType() &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg1().ordinal()) &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg2().ordinal()) ) {
                    deriveRightTangent(quantity);
                    return true;
                }
                // When kind is Isosceles, triangle must be an IsoscelesTriangle. These casts are
                // not guarded by instanceof, so a different formula object fails with
                // ClassCastException. They are reached only after the kind test passes, because &&
                // short-circuits.
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso2 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    // When both are listed, the arm side is preferred over the apex side.
                    if(givenSlots.contains(iso2.getArmSide().ordinal()))
                        side = iso2.getArmSide();
                    else
                        side = iso2.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Alpha, iso2.getSecondButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso3 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso3.getArmSide().ordinal()))
                        side = iso3.getArmSide();
                    else
                        side = iso3.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Alpha, iso3.getThirdButton(), side);
                    return true;
                }
                // Used when both secondButton and thirdButton are listed. It is reached only if no
                // arm or apex side rule matched first.
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())){
                    IsoscelesTriangle iso5 = (IsoscelesTriangle) this.triangle;
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Alpha, iso5.getThirdButton(), iso5.getSecondButton());
                    return true;
                }
                // The pairing follows h_c = b·sin α and h_b = c·sin α. For example, b = 10 and h_c
                // = 5 give sin α = 0.5. The Beta and Gamma cases use the matching pairs of side
                // and height.
                if(givenSlots.contains(TriangleQuantity.SideB.ordinal()) && givenSlots.contains(TriangleQuantity.HeightC.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Alpha, TriangleQuantity.SideB);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideC.ordinal()) && givenSlots.contains(TriangleQuantity.HeightB.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Alpha, TriangleQuantity.SideC);
                    return true;
                }
                // Three sides fix every angle, but this rule is skipped for Isosceles triangles.
                // Those are handled only by the isosceles rules above.
                if(kind != TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    addAngleFromSides(TriangleQuantity.Alpha);
                    return true;
                }
                return false;

            case Beta:
                // Mirrors the Alpha case: in an Isosceles problem, one of the other two angles is
                // enough.
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(TriangleQuantity.Alpha.ordinal())
                                || givenSlots.contains(TriangleQuantity.Gamma.ordinal()))){
                    this.deriveIsoscelesAngle(TriangleQuantity.Beta);
                    return true;
                }

                if(givenSlots.contains(TriangleQuantity.Alpha.ordinal()) && !hasGivenValue(TriangleQuantity.Alpha)
                        && givenSlots.contains(TriangleQuantity.Gamma.ordinal()) && !hasGivenValue(TriangleQuantity.Gamma)){
                    deriveAngleFromOthers(TriangleQuantity.Beta);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getType() &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg1().ordinal()) &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg2().ordinal()) ) {
                    deriveRightTangent(quantity);
                    return true;
                }

                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso2 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso2.getArmSide().ordinal()))
                        side = iso2.getArmSide();
                    else
                        side = iso2.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Beta, iso2.getSecondButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso3 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso3.getArmSide().ordinal()))
                        side = iso3.getArmSide();
                    else
                        side = iso3.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Beta, iso3.getThirdButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())){
                    IsoscelesTriangle iso5 = (IsoscelesTriangle) this.triangle;
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Beta, iso5.getThirdButton(), iso5.getSecondButton());
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.HeightC.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Beta, TriangleQuantity.SideA);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideC.ordinal()) && givenSlots.contains(TriangleQuantity.HeightA.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Beta, TriangleQuantity.SideC);
                    return true;
                }
                if(kind != TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    this.addAngleFromSides(TriangleQuantity.Beta);
                    return true;
                }
                return false;
            case Gamma:
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(TriangleQuantity.Beta.ordinal())
                                || givenSlots.contains(TriangleQuantity.Alpha.ordinal()))){
                    this.deriveIsoscelesAngle(Gamma);
                    return true;
                }

                if(givenSlots.contains(Beta.ordinal()) && !hasGivenValue(Beta)
                        && givenSlots.contains(Alpha.ordinal()) && !hasGivenValue(Alpha)){
                    deriveAngleFromOthers(Gamma);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getType() &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg1().ordinal()) &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg2().ordinal()) ) {
                    deriveRightTangent(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso2 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso2.getArmSide().ordinal()))
                        side = iso2.getArmSide();
                    else
                        side = iso2.getApexSide();
                    deriveIsoscelesSideFromEdges(Gamma, iso2.getSecondButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso3 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso3.getArmSide().ordinal()))
                        side = iso3.getArmSide();
                    else
                        side = iso3.getApexSide();
                    deriveIsoscelesSideFromEdges(Gamma, iso3.getThirdButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())){
                    IsoscelesTriangle iso5 = (IsoscelesTriangle) this.triangle;
                    deriveIsoscelesSideFromEdges(Gamma, iso5.getThirdButton(), iso5.getSecondButton());
                    return true;
                }
                if(givenSlots.contains(SideA.ordinal()) && givenSlots.contains(HeightB.ordinal())) {
                    deriveAngleBySine(Gamma, SideA);
                    return true;
                }
                if(givenSlots.contains(SideB.ordinal()) && givenSlots.contains(HeightA.ordinal())) {
                    deriveAngleBySine(Gamma, SideB);
                    return true;
                }
                if(kind != TriangleKind.Isosceles && givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal())
                        && givenSlots.contains(SideC.ordinal())){
                    this.addAngleFromSides(Gamma);
                    return true;
                }
                return false;
            case SideA:
                // P = 3a, so P = 12 gives a = 4. For SideB and SideC the same input returns false,
                // so in equilateral problems SideA is the side that gets derived.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    addEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())
                        && (givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        || givenSlots.contains(TriangleQuantity.SideC.ordinal()))){
                    addIsoscelesSideStep(quantity);
                    return true;
                }
                // a = 2√3·r. r = √3 gives a = 6.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addEquilateralRadiusStep(TriangleQuantity.Inradius);
                    return true;
                }
                // a = √3·R. R = 2√3 gives a = 6.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Circumradius.ordinal())){
                    addEquilateralRadiusStep(TriangleQuantity.Circumradius);
                    return true;
                }
                // A 30-60-90 triangle has sides in the ratio 1 : √3 : 2, so any one side fixes the
                // other two. SideC is checked before SideB.
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideC);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideB.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideB);
                    return true;
                }
                // These half-equilateral rules apply only to the side returned by getSide(), and
                // only when triangle is a RightTriangleFormulas.
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(((RightTriangleFormulas) triangle).getAltitude().ordinal()) ) {
                    addHalfEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()) ) {
                    addHalfEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Area.ordinal()) ){
                    addHalfEquilateralAreaStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addHalfEquilateralInradiusStep();
                    return true;
                }
                // a = P − b − c. P = 12, b = 4 and c = 5 give a = 3.
                if(givenSlots.contains(TriangleQuantity.SideB.ordinal()) && givenSlots.contains(TriangleQuantity.SideC.ordinal())
                        && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    computePerimeter(TriangleQuantity.SideA);
                    return true;
                }
                // Checked after Perimeter, so an equilateral problem that lists both Perimeter and
                // HeightA goes through the perimeter step.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal())){
                    addEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    addEquilateralAreaStep();
                    return true;
                }
                // a = 2A/h_a. A = 12 and h_a = 4 give a = 6.
                if(givenSlots.contains(HeightA.ordinal()) && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    computeHeight(TriangleQuantity.SideA);
                    return true;
                }
                // Pythagoras from the other two sides. Legs 3 and 4 give 5; hypotenuse 5 and leg 3
                // give 4.
                if(angleKind == TriangleType.Right && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    this.addRightTriangleSide(TriangleQuantity.SideA);
                    return true;
                }
                // Only for the hypotenuse: it is twice the circumradius, so R = 2.5 gives 5.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        givenSlots.contains(TriangleQuantity.Circumradius.ordinal()) &&
                        quantity == ((RightTriangleFormulas2) triangle).getHypotenuse()){
                    deriveRightHalfSide();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    // Needs thirdButton listed together with one of secondButton, the arm side or
                    // the apex side.
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                        givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                        givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    // anglePhi takes the first listed of thirdButton, secondButton, arm side and
                    // apex side, in that order. side2 takes the first listed of firstButton, apex
                    // angle and base angle. The order of these chains decides which pair is passed
                    // when several are given.
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getThirdButton().ordinal()))
                        anglePhi = iso.getThirdButton();
                    else if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                // The listed SideB is preferred over SideC, and getAngle1() over getAngle2().
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        (givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        || givenSlots.contains(TriangleQuantity.SideC.ordinal())) &&
                        (givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle1().ordinal())
                    || givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle2().ordinal()))) {
                    TriangleQuantity sideG = null, angleBg = null;
                    if(givenSlots.contains(TriangleQuantity.SideB.ordinal()))
                        sideG = TriangleQuantity.SideB;
                    else
                        sideG = TriangleQuantity.SideC;
                    RightTriangleFormulas2 t = (RightTriangleFormulas2) triangle;
                    if(givenSlots.contains(t.getAngle1().ordinal()))
                        angleBg = t.getAngle1();
                    else
                        angleBg = t.getAngle2();
                    addRightTriangleStep(TriangleQuantity.SideA, sideG, angleBg);
                    return true;
                }
                // Same relation solved for the side: h_b = a·sin γ and h_c = a·sin β. For example,
                // h_b = 6 with γ = 30° gives a = 12.
                if(givenSlots.contains(HeightB.ordinal()) && givenSlots.contains(Gamma.ordinal())){
                    computeSideHeightRelation(SideA, HeightB);
                    return true;
                }
                if(givenSlots.contains(HeightC.ordinal()) && givenSlots.contains(Beta.ordinal())){
                    computeSideHeightRelation(SideA, HeightC);
                    return true;
                }
                // Only the arm side is derived from firstButton and Area. Other sides fall
                // through.
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getArmSide() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal())
                        && givenSlots.contains(TriangleQuantity.Area.ordinal())) {
                    this.addIsoscelesAreaStep(quantity);
                    return true;
                }
                // Alpha lies between SideB and SideC, so these three fix SideA. b = c = 1 with α =
                // 60° gives a = 1.
                if(givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())
                        && givenSlots.contains(Alpha.ordinal())){
                    addSineFromSides(TriangleQuantity.SideA);
                    return true;
                }
                // One side plus the inradius, using r = (leg + leg − hypotenuse)/2. The
                // Inradius/SideB pair is tried before Inradius/SideC.
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideB.ordinal()) ) {
                    computeRightSide(SideA, SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideC.ordinal()) ) {
                    computeRightSide(SideA, SideC);
                    return true;
                }
                // Only for a side other than the hypotenuse, and only when Area and the angle
                // returned by angleFacing for that side are listed.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightHeight(quantity);
                    return true;
                }
                // Same conditions as the Area rule above, with Inradius in place of Area.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightInradius(quantity);
                    return true;
                }
                return false;
            case SideB:
                // In an equilateral problem, SideB is never derived when Perimeter is listed. This
                // test comes before the computePerimeter rule, so even SideA, SideC and Perimeter
                // together do not produce SideB here.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()))
                    return false;
                if(kind == TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())
                        && (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                            || givenSlots.contains(TriangleQuantity.SideC.ordinal()))){
                    addIsoscelesSideStep(quantity);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideC.ordinal())
                        && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    computePerimeter(TriangleQuantity.SideB);
                    return true;
                }
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal()))
                    return false;
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Area.ordinal()))
                    return false;
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideA.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideA);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideC);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(((RightTriangleFormulas) triangle).getAltitude().ordinal()) ) {
                    addHalfEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()) ) {
                    addHalfEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Area.ordinal()) ){
                    addHalfEquilateralAreaStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addHalfEquilateralInradiusStep();
                    return true;
                }
                if(givenSlots.contains(HeightB.ordinal()) && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    computeHeight(TriangleQuantity.SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(TriangleQuantity.SideA.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    this.addRightTriangleSide(TriangleQuantity.SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        givenSlots.contains(TriangleQuantity.Circumradius.ordinal()) &&
                        quantity == ((RightTriangleFormulas2) triangle).getHypotenuse()){
                    deriveRightHalfSide();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    this.deriveIsoscelesSide(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getThirdButton().ordinal()))
                        anglePhi = iso.getThirdButton();
                    else if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                                || givenSlots.contains(TriangleQuantity.SideC.ordinal())) &&
                        (givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle1().ordinal())
                                || givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle2().ordinal()))) {
                    TriangleQuantity sideG = null, angleBg = null;
                    if(givenSlots.contains(TriangleQuantity.SideA.ordinal()))
                        sideG = TriangleQuantity.SideA;
                    else
                        sideG = TriangleQuantity.SideC;
                    RightTriangleFormulas2 t = (RightTriangleFormulas2) triangle;
                    if(givenSlots.contains(t.getAngle1().ordinal()))
                        angleBg = t.getAngle1();
                    else
                        angleBg = t.getAngle2();
                    addRightTriangleStep(TriangleQuantity.SideB, sideG, angleBg);
                    return true;
                }
                if(givenSlots.contains(HeightA.ordinal()) && givenSlots.contains(Gamma.ordinal())){
                    computeSideHeightRelation(SideB, HeightA);
                    return true;
                }
                if(givenSlots.contains(HeightC.ordinal()) && givenSlots.contains(Alpha.ordinal())){
                    computeSideHeightRelation(SideB, HeightC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getArmSide()
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal())
                        && givenSlots.contains(TriangleQuantity.Area.ordinal())) {
                    this.addIsoscelesAreaStep(quantity);
                    return true;
                }
                if(givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideC.ordinal())
                        && givenSlots.contains(Beta.ordinal())){
                    addSineFromSides(TriangleQuantity.SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideA.ordinal()) ) {
                    computeRightSide(SideB, SideA);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideC.ordinal()) ) {
                    computeRightSide(SideB, SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightHeight(quantity);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightInradius(quantity);
                    return true;
                }
                return false;
            case SideC:
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()))
                    return false;
                if(kind == TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())
                        && (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                            || givenSlots.contains(TriangleQuantity.SideB.ordinal()))){
                    addIsoscelesSideStep(quantity);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    computePerimeter(TriangleQuantity.SideC);
                    return true;
                }
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal()))
                    return false;
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Area.ordinal()))
                    return false;
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideA.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideA);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideB.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideB);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(((RightTriangleFormulas) triangle).getAltitude().ordinal()) ) {
                    addHalfEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()) ) {
                    addHalfEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Area.ordinal()) ){
                    addHalfEquilateralAreaStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getSide() && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addHalfEquilateralInradiusStep();
                    return true;
                }
                if(givenSlots.contains(HeightC.ordinal()) && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    computeHeight(TriangleQuantity.SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(TriangleQuantity.SideA.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideB.ordinal())){
                    this.addRightTriangleSide(TriangleQuantity.SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        givenSlots.contains(TriangleQuantity.Circumradius.ordinal()) &&
                        quantity == ((RightTriangleFormulas2) triangle).getHypotenuse()){
                    deriveRightHalfSide();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getThirdButton().ordinal()))
                        anglePhi = iso.getThirdButton();
                    else if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                                || givenSlots.contains(TriangleQuantity.SideB.ordinal())) &&
                        (givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle1().ordinal())
                                || givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle2().ordinal()))) {
                    TriangleQuantity sideG = null, angleBg = null;
                    if(givenSlots.contains(TriangleQuantity.SideA.ordinal()))
                        sideG = TriangleQuantity.SideA;
                    else
                        sideG = TriangleQuantity.SideB;
                    RightTriangleFormulas2 t = (RightTriangleFormulas2) triangle;
                    if(givenSlots.contains(t.getAngle1().ordinal()))
                        angleBg = t.getAngle1();
                    else
                        angleBg = t.getAngle2();
                    addRightTriangleStep(TriangleQuantity.SideC, sideG, angleBg);
                    return true;
                }
                if(givenSlots.contains(HeightA.ordinal()) && givenSlots.contains(Beta.ordinal())){
                    computeSideHeightRelation(SideC, HeightA);
                    return true;
                }
                if(givenSlots.contains(HeightB.ordinal()) && givenSlots.contains(Alpha.ordinal())){
                    computeSideHeightRelation(SideC, HeightB);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getArmSide()
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal())
                        && givenSlots.contains(TriangleQuantity.Area.ordinal())) {
                    this.addIsoscelesAreaStep(quantity);
                    return true;
                }
                if(givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideA.ordinal())
                        && givenSlots.contains(Gamma.ordinal())){
                    addSineFromSides(TriangleQuantity.SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                    && givenSlots.contains(SideA.ordinal()) ) {
                    computeRightSide(SideC, SideA);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideB.ordinal()) ) {
                    computeRightSide(SideC, SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightHeight(quantity);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightInradius(quantity);
                    return true;
                }
                return false;
            case Circumradius:
                // R = a/√3. a = 6 gives R = 2√3.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.SideA.ordinal())){
                    computeSideFromHeight(TriangleQuantity.Circumradius);
                    return true;
                }
                // R = 2h/3. h = 6 gives R = 4.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal())){
                    computeHeightAltFromHeight(TriangleQuantity.Circumradius);
                    return true;
                }
                // The circumradius of a right triangle is half the hypotenuse: 5 gives 2.5.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).getHypotenuse().ordinal())){
                    deriveRightHalfHypotenuse();
                    return true;
                }
                // For a right triangle, A = r·(r + 2R). So R = (A/r − r)/2, and the 3-4-5 triangle
                // (A = 6, r = 1) gives R = 2.5.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    deriveRightCircumradius();
                    return true;
                }
                // For a right triangle, P = 2r + 4R. The 3-4-5 triangle (P = 12, r = 1) gives R =
                // 2.5.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Perimeter.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    deriveRightRadiusFromOther(quantity);
                    return true;
                }
                return false;
            case Area:
                // A = (√3/4)·a². a = 2 gives √3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    computeAreaFromSideA();
                    return true;
                }
                // A = h²/√3. h = 3√3 gives 9√3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(HeightA.ordinal())) {
                    computeAreaFromHeightA();
                    return true;
                }
                // A = ½·side·height for the matching pair. The SideA/HeightA pair is tried first.
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(HeightA.ordinal())) {
                    this.addAreaFromSideHeight(TriangleQuantity.SideA);
                    return true;
                }
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(HeightB.ordinal())) {
                    this.addAreaFromSideHeight(TriangleQuantity.SideB);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(HeightC.ordinal())) {
                    this.addAreaFromSideHeight(TriangleQuantity.SideC);
                    return true;
                }
                // In each pair the angle is the one between the two listed sides. a = 4, b = 5 and
                // γ = 30° give A = ½·4·5·0.5 = 5.
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Gamma.ordinal())) {
                    addAreaFromSineAngles(Gamma);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Alpha.ordinal())) {
                    addAreaFromSineAngles(Alpha);
                    return true;
                }
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Beta.ordinal())) {
                    addAreaFromSineAngles(Beta);
                    return true;
                }
                // A = r·P/2. P = 12 and r = 1 give A = 6.
                if (angleKind == TriangleType.Right && givenSlots.contains(Perimeter.ordinal())
                    && givenSlots.contains(Inradius.ordinal())) {
                    computeRightArea();
                    return true;
                }
                // A = r·(r + 2R). r = 1 and R = 2.5 give A = 6.
                if (angleKind == TriangleType.Right && givenSlots.contains(Circumradius.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    computeRightAreaFromCircumradius();
                    return true;
                }
                // Heron's formula, also skipped for Isosceles. Sides 3, 4 and 5 give s = 6 and A =
                // √(6·3·2·1) = 6.
                if(kind != TriangleKind.Isosceles && givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal())
                        && givenSlots.contains(SideC.ordinal())){
                    computeAreaHeron();
                    return true;
                }
                return false;
            case Perimeter:
                // P = 3a.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    deriveEquilateralPerimeter();
                    return true;
                }
                // For Isosceles this needs all three sides listed and uses a separate step.
                // Otherwise the next rule is used.
                if (kind == TriangleKind.Isosceles && givenSlots.contains(SideA.ordinal()) &&
                        givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())) {
                    deriveIsoscelesPerimeter();
                    return true;
                }
                if(givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())){
                    derivePerimeterFromSides();
                    return true;
                }
                // P = 2A/r. A = 6 and r = 1 give P = 12.
                if(angleKind == TriangleType.Right &&
                    givenSlots.contains(Area.ordinal())
                    && givenSlots.contains(Inradius.ordinal())) {
                    computeRightPerimeter();
                    return true;
                }
                // P = 2r + 4R. r = 1 and R = 2.5 give P = 12.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Circumradius.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    deriveRightPerimeter();
                    return true;
                }
                // With the hypotenuse c, the two legs sum to √(c² + 4A). For c = 5 and A = 6 that
                // is √49 = 7, so P = 12.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Area.ordinal()) && triangle instanceof RightTriangleFormulas2
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).getHypotenuse().ordinal())) {
                    addPerimeterSolution();
                    return true;
                }
                return false;
            case HeightA:
                // h = a·√3/2. a = 2 gives √3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    computeHeightAFromSideA();
                    return true;
                }

                // h = 3r and h = 1.5·R. r = 2 gives h = 6.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Inradius.ordinal())) {
                    computeHeightFromAngle(Inradius);
                    return true;
                }
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Circumradius.ordinal())) {
                    computeHeightFromAngle(Circumradius);
                    return true;
                }
                // h = √(A·√3). A = 9√3 gives h = 3√3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Area.ordinal())) {
                    computeHeightAFromArea();
                    return true;
                }

                // The equilateral rules above still run for any height. After this point, a right
                // triangle that uses RightTriangleFormulas2 yields a height only if it is the one
                // getAltitude() returns. Every other height returns false.
                if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                    && quantity != ((RightTriangleFormulas2) triangle).getAltitude())
                    return false;
                // h_a = 2A/a. A = 12 and a = 6 give 4.
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(Area.ordinal())) {
                    computeFromHeight(HeightA);
                    return true;
                }
                // Only the height that equals thirdButton is derived by the isosceles rules. It
                // needs secondButton plus the arm or apex side.
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                // h_a = b·sin γ = c·sin β. For example, b = 8 with γ = 30° gives h_a = 4.
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Gamma.ordinal())) {
                    computeHeightFromSide(HeightA, SideB);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Beta.ordinal())) {
                    computeHeightFromSide(HeightA, SideC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton()
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                    givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                        givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))  ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    // thirdButton is not a candidate here. This rule needs quantity to be
                    // thirdButton, and a quantity that is already listed returns false at the top
                    // of the method.
                    if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                return false;
            case HeightB:
                // Equilateral problems never derive HeightB or HeightC from SideA or Area.
                // Inradius and Circumradius are not blocked here.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal()))
                    return false;
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Area.ordinal()))
                    return false;

                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                        && quantity != ((RightTriangleFormulas2) triangle).getAltitude())
                    return false;
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Area.ordinal())) {
                    computeFromHeight(HeightB);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(Gamma.ordinal())) {
                    computeHeightFromSide(HeightB, SideA);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Alpha.ordinal())) {
                    computeHeightFromSide(HeightB, SideC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton()
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                    givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                        givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                return false;
            case HeightC:
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal()))
                    return false;
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Area.ordinal()))
                    return false;

                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                        && quantity != ((RightTriangleFormulas2) triangle).getAltitude())
                    return false;
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Area.ordinal())) {
                    computeFromHeight(HeightC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Alpha.ordinal())) {
                    computeHeightFromSide(HeightC, SideB);
                    return true;
                }
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(Beta.ordinal())) {
                    computeHeightFromSide(HeightC, SideA);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton()
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                return false;
            case Inradius:
                // r = a/(2√3). a = 6 gives r = √3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    computeSideFromHeight(Inradius);
                    return true;
                }
                // r = h/3. h = 6 gives r = 2.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(HeightA.ordinal())) {
                    computeHeightAltFromHeight(Inradius);
                    return true;
                }
                // For a right triangle, r = (leg + leg − hypotenuse)/2. Sides 3, 4 and 5 give r =
                // 1.
                if (angleKind == TriangleType.Right && givenSlots.contains(SideA.ordinal())
                    && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())) {
                    computeRightInradius();
                    return true;
                }
                // r = 2A/P. A = 6 and P = 12 give r = 1.
                if (angleKind == TriangleType.Right &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(Perimeter.ordinal())) {
                    computeRightInradiusFromArea();
                    return true;
                }
                // Same relation solved for r: r = P/2 − 2R. P = 12 and R = 2.5 give r = 1.
                if (angleKind == TriangleType.Right &&
                        givenSlots.contains(Perimeter.ordinal())
                        && givenSlots.contains(Circumradius.ordinal())) {
                    deriveRightRadiusFromOther(quantity);
                    return true;
                }
                return false;
        }
        // Quantities with no case above are never derived here.
        return false;
    }



}
