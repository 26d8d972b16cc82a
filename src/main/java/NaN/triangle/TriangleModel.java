package NaN.triangle;

import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TriangleType;
import NaN.calc.formula.TrigFunction;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.calc.TextStyle;

/**
 * Each add…Step method returns without recording anything when the kind, the formula object's
 * class or a needed input does not match. Callers can therefore try every step. A recorded step
 * always runs beginStep, adds a formula Token, sets dependencies, adds the formula with values and
 * then the formatted result, and ends with endStep. The step index is the ordinal of the computed
 * element.
 */
public class TriangleModel extends TwoInputSolver {
    TriangleFormulas2 triangle;
    TriangleFormulas2 auxFigure;

    private TriangleType angleKind;
    private TriangleKind kind;
    private ShapeType problemType;

    private Symbol annotator;

    private Operand altitude;
    private Operand heightA;
    private Operand heightB;
    private Operand altCircumradius;
    private Operand circumradius;
    private Operand cevianA;
    private Operand sideA;
    private Operand sideB;

    /**
     * HalfEquilateral is the 30-60-90 right triangle produced by halving an equilateral one. Its
     * steps expect a RightTriangleFormulas.
     */
    public enum TriangleKind {
        Undetermined, Equilateral, Isosceles, HalfEquilateral
    }

    public void addRightTriangleStep(TriangleElement resultButton, TriangleElement sideButtonPressed, TriangleElement angleButtonPressed) {
        // Both the angle type and the concrete formula class must agree; either mismatch leaves
        // the model unchanged.
        if (this.angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 r = this.triangle;
        if (!(r instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2) r;
        TriangleElement hypotenuse = rightTriangle.getHypotenuse();
        Operand angleValue = this.getValue(angleButtonPressed.ordinal());
        Operand sideValue = this.getValue(sideButtonPressed.ordinal());
        // When the pressed angle is the largest one, it is not used as one of the acute angles, so
        // no step is added.
        if (largestAngle() == angleButtonPressed) {
            return;
        }
        TrigKind method;
        if (resultButton == hypotenuse) {
            // The side with the same letter as the angle is opposite it. Opposite gives hypotenuse
            // = side / sin, and adjacent gives side / cos. For example, leg 1 opposite 30° gives
            // hypotenuse 2.
            if (sideButtonPressed == TriangleElement.SideA && angleButtonPressed == TriangleElement.Alpha || sideButtonPressed == TriangleElement.SideB && angleButtonPressed == TriangleElement.Beta || sideButtonPressed == TriangleElement.SideC && angleButtonPressed == TriangleElement.Gamma) {
                method = TrigKind.Sin;
            } else {
                method = TrigKind.Cos;
            }
        } else if (sideButtonPressed == hypotenuse) {
            // When the hypotenuse is known, the leg opposite the angle is hyp·sin and the adjacent
            // leg is hyp·cos.
            if (resultButton == TriangleElement.SideA && angleButtonPressed == TriangleElement.Alpha || resultButton == TriangleElement.SideB && angleButtonPressed == TriangleElement.Beta || resultButton == TriangleElement.SideC && angleButtonPressed == TriangleElement.Gamma) {
                method = TrigKind.Sin;
            } else {
                method = TrigKind.Cos;
            }
        } else if (sideButtonPressed == TriangleElement.SideA && angleButtonPressed == TriangleElement.Alpha || sideButtonPressed == TriangleElement.SideB && angleButtonPressed == TriangleElement.Beta || sideButtonPressed == TriangleElement.SideC && angleButtonPressed == TriangleElement.Gamma) {
            method = TrigKind.Ctg;
        } else {
            method = TrigKind.Tg;
        }
        // The method is chosen before this check, but nothing is recorded until both inputs exist.
        if (sideValue == null || angleValue == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginStep(step);
        Operand result;
        if (resultButton == hypotenuse) {
            // The dependencies come after the symbolic formula, so the general form is listed
            // before the known inputs are substituted.
            this.getSection(step).add(new Token(rightTriangle.sineLaw(sideButtonPressed.ordinal(), angleButtonPressed.ordinal())));
            this.setDependencies(step, new int[]{sideButtonPressed.ordinal(), angleButtonPressed.ordinal()});
            this.getSection(step).add(new Token(rightTriangle.sineLaw(sideButtonPressed.ordinal(), angleButtonPressed.ordinal(), sideValue, angleValue)));
            this.getSection(step).add(new Token(rightTriangle.sineLawSimplified(sideButtonPressed.ordinal(), angleButtonPressed.ordinal(), sideValue, angleValue, true)));
            result = TriangleFormulas.divideByFunction(sideValue, angleValue, method);
        } else {
            this.getSection(step).add(new Token(rightTriangle.trigFormula(resultButton.ordinal(), method)));
            this.setDependencies(step, new int[]{sideButtonPressed.ordinal(), angleButtonPressed.ordinal()});
            this.getSection(step).add(new Token(rightTriangle.trigFormula(resultButton.ordinal(), method, sideValue, angleValue)));
            this.getSection(step).add(new Token(rightTriangle.trigFormulaSimplified(resultButton.ordinal(), method, sideValue, angleValue, true)));
            if (sideButtonPressed == hypotenuse) {
                result = TriangleFormulas.productWithFunction(sideValue, angleValue, method);
            } else {
                result = TriangleFormulas.productWithFunctionOf(sideValue, angleValue, method);
            }
        }
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addIsoscelesAreaStep(TriangleElement resultButton) {
        if (this.kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 r = this.triangle;
        if (!(r instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) r;
        Operand angleValue = this.getValue(isoscelesTriangle.getFirstButton().ordinal());
        // Here secondaryInput holds the area, which is why Area is listed as a dependency.
        if (angleValue == null || this.secondaryInput == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(isoscelesTriangle.areaBySineOfAngle(isoscelesTriangle.getFirstButton().ordinal())));
        this.setDependencies(step, new int[]{TriangleElement.Area.ordinal(), isoscelesTriangle.getFirstButton().ordinal()});
        this.getSection(step).add(new Token(isoscelesTriangle.armSideFormula()));
        this.getSection(step).add(new Token(isoscelesTriangle.armSideFormulaWithValues(this.secondaryInput, angleValue)));
        // Angle values are held in degrees and converted before the sine is built.
        Compound radians = TrigFunction.toRadians(angleValue);
        TrigFunction sine = new TrigFunction(TrigKind.Sin, radians);
        Operand result = new Compound(Compound.product(this.secondaryInput, new Fraction2(2L)), Compound.Operator.Division, new Fraction(1L, 2L));
        ((Compound) result).addTerm(sine);
        // normalize runs after addTerm so that the appended sine is part of the simplified result.
        result.normalize();
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addRightTriangleSide(TriangleElement resultButton) {
        if (this.angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 triangle2 = this.triangle;
        if (!(triangle2 instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2) triangle2;
        TriangleElement hypotenuse = rightTriangle.getHypotenuse();
        TriangleElement sideFirst = null;
        TriangleElement sideSecond = null;
        if (resultButton == TriangleElement.SideA) {
            // When a leg is requested, sideFirst is always the hypotenuse and sideSecond the other
            // leg. When the hypotenuse is requested, both are legs.
            sideFirst = hypotenuse == TriangleElement.SideC ? TriangleElement.SideC : TriangleElement.SideB;
            if (hypotenuse == TriangleElement.SideC) {
                sideSecond = TriangleElement.SideB;
            } else {
                sideSecond = TriangleElement.SideC;
            }
        } else if (resultButton == TriangleElement.SideB) {
            sideFirst = hypotenuse == TriangleElement.SideC ? TriangleElement.SideC : TriangleElement.SideA;
            if (hypotenuse == TriangleElement.SideC) {
                sideSecond = TriangleElement.SideA;
            } else {
                sideSecond = TriangleElement.SideC;
            }
        } else if (resultButton == TriangleElement.SideC) {
            sideFirst = hypotenuse == TriangleElement.SideB ? TriangleElement.SideB : TriangleElement.SideA;
            if (hypotenuse == TriangleElement.SideB) {
                sideSecond = TriangleElement.SideA;
            } else {
                sideSecond = TriangleElement.SideB;
            }
        }
        // resultButton must be SideA, SideB or SideC; otherwise sideFirst stays null here.
        Operand first = this.getValue(sideFirst.ordinal());
        Operand second = this.getValue(sideSecond.ordinal());
        if (first == null || second == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginStep(step);
        Operand result;
        if (hypotenuse != resultButton) {
            this.getSection(step).add(new Token(rightTriangle.sideFormula(resultButton.ordinal())));
            this.setDependencies(step, new int[]{sideFirst.ordinal(), sideSecond.ordinal()});
            this.getSection(step).add(new Token(rightTriangle.sideFormula(resultButton.ordinal(), second, first)));
            // Argument order matters: the hypotenuse comes first, as in √(first² − second²). For
            // example, 5 and 3 give 4.
            result = TriangleFormulas.differenceOfSquares(first, second);
        } else {
            this.getSection(step).add(new Token(rightTriangle.hypotenuseFormula()));
            this.setDependencies(step, new int[]{sideFirst.ordinal(), sideSecond.ordinal()});
            this.getSection(step).add(new Token(rightTriangle.hypotenuseFormula(first, second)));
            // 3 and 4 give 5.
            result = TriangleFormulas.sumOfSquares(first, second);
        }
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addEquilateralHeightStep() {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof EquilateralTriangle)) {
            return;
        }
        EquilateralTriangle equilateralTriangle = (EquilateralTriangle) g;
        Operand height = this.heightA;
        if (height == null) {
            return;
        }
        // All sides are equal, so every equilateral step writes to the SideA step. The result goes
        // into the sideA field rather than through setValueByIndex.
        int step = TriangleElement.SideA.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(equilateralTriangle.sideFromHeight()));
        this.setDependencies(step, new int[]{TriangleElement.HeightA.ordinal()});
        this.getSection(step).add(new Token(equilateralTriangle.sideFromHeight(height)));
        // Height = s√3/2, so s = h·√3·2/3. A height of 3 gives s = 2√3 ≈ 3.46.
        this.sideA = Compound.product(height, Compound.product(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L, 3L)));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endStep(step);
    }

    public void addEquilateralAreaStep() {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof EquilateralTriangle)) {
            return;
        }
        EquilateralTriangle equilateralTriangle = (EquilateralTriangle) g;
        Operand area = this.secondaryInput;
        if (area == null) {
            return;
        }
        int step = TriangleElement.SideA.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(equilateralTriangle.sideFromArea()));
        this.setDependencies(step, new int[]{TriangleElement.Area.ordinal()});
        this.getSection(step).add(new Token(equilateralTriangle.sideFromArea(area)));
        // Area = s²√3/4, so s² = A·√3·4/3 and the next line takes the square root. A = √3 gives s²
        // = 4 and s = 2.
        this.sideA = Compound.product(area, Compound.product(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(4L, 3L)));
        this.sideA = Compound.raise(this.sideA, new Fraction(1L, 2L));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endStep(step);
    }

    public void addEquilateralPerimeterStep() {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof EquilateralTriangle)) {
            return;
        }
        EquilateralTriangle equilateralTriangle = (EquilateralTriangle) g;
        // For the equilateral and half-equilateral steps, primaryInput holds the perimeter.
        Operand perimeter = this.primaryInput;
        if (perimeter == null) {
            return;
        }
        int step = TriangleElement.SideA.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(equilateralTriangle.sideFromPerimeter()));
        this.setDependencies(step, new int[]{TriangleElement.Perimeter.ordinal()});
        this.getSection(step).add(new Token(equilateralTriangle.sideFromPerimeter(perimeter)));
        // A perimeter of 12 gives a side of 4.
        this.sideA = Compound.product(perimeter, new Fraction2(1L, 3L));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endStep(step);
    }

    public void addIsoscelesSideStep(TriangleElement resultButton) {
        if (this.kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) g;
        TriangleElement button;
        // The input is whichever of the two side kinds is not being computed.
        if (resultButton == isoscelesTriangle.getSecondButton()) {
            button = isoscelesTriangle.getArmSide();
        } else {
            button = isoscelesTriangle.getSecondButton();
        }
        Operand otherSide = this.getValue(button.ordinal());
        Operand perimeter = this.primaryInput;
        if (perimeter == null || otherSide == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(isoscelesTriangle.sideFromPerimeter(step)));
        this.setDependencies(step, new int[]{TriangleElement.Perimeter.ordinal(), button.ordinal()});
        this.getSection(step).add(new Token(isoscelesTriangle.sideFormulaWithValues(step, perimeter, otherSide)));
        Operand result;
        if (resultButton == isoscelesTriangle.getSecondButton()) {
            // The second button is the side that occurs once, so it is P − 2·arm. For example, P =
            // 16 and arm 5 give 6.
            result = Compound.sum(perimeter, Compound.product(otherSide, new Fraction2(-2L)));
        } else {
            // An arm is (P − other side)/2. For example, P = 16 and a side of 6 give 5.
            result = Compound.product(Compound.sum(perimeter, Compound.product(otherSide, new Fraction2(-1L))), new Fraction2(1L, 2L));
        }
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addEquilateralRadiusStep(TriangleElement radiusButton) {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof EquilateralTriangle)) {
            return;
        }
        EquilateralTriangle equilateralTriangle = (EquilateralTriangle) g;
        Operand radius = this.getValue(radiusButton.ordinal());
        if (radius == null) {
            return;
        }
        int step = TriangleElement.SideA.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(equilateralTriangle.sideFromRadius(radiusButton.ordinal())));
        this.setDependencies(step, new int[]{radiusButton.ordinal()});
        this.getSection(step).add(new Token(equilateralTriangle.sideFromRadius(radiusButton.ordinal(), radius)));
        // The inradius is s/(2√3), so s = 2√3·r. Any other button is treated as the circumradius
        // s/√3, giving s = √3·R.
        if (radiusButton == TriangleElement.Inradius) {
            this.sideA = Compound.product(radius, Compound.product(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L)));
        } else {
            this.sideA = Compound.product(radius, new Fraction2(new Fraction(3L), new Fraction(1L, 2L)));
        }
        this.getSection(step).add(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endStep(step);
    }

    public void addHalfEquilateralSideStep(TriangleElement resultButton, TriangleElement sideButtonPressed) {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        Operand sideValue = this.getValue(sideButtonPressed.ordinal());
        Operand result = null;
        if (sideValue == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(halfEquilateralTriangle.getFormula(step, sideButtonPressed.ordinal())));
        this.setDependencies(step, new int[]{sideButtonPressed.ordinal()});
        this.getSection(step).add(new Token(halfEquilateralTriangle.buildFormula(step, sideButtonPressed.ordinal(), sideValue)));
        // Every branch uses the 30-60-90 ratios short : long : hypotenuse = 1 : √3 : 2, for
        // example 1, √3 and 2. Dividing by √3 is written as multiplying by √3/3.
        if (resultButton == halfEquilateralTriangle.getShortLeg()) {
            if (sideButtonPressed == halfEquilateralTriangle.getLongLeg()) {
                result = Compound.product(sideValue, MathUtils.root(3L, 1L), new Fraction2(1L, 3L));
            } else {
                result = Compound.product(sideValue, new Fraction2(1L, 2L));
            }
        } else if (resultButton == halfEquilateralTriangle.getLongLeg()) {
            if (sideButtonPressed == halfEquilateralTriangle.getShortLeg()) {
                result = Compound.product(sideValue, MathUtils.root(3L, 1L));
            } else {
                result = Compound.product(sideValue, MathUtils.root(3L, 1L), new Fraction2(1L, 2L));
            }
        } else if (resultButton == halfEquilateralTriangle.getHypotenuse()) {
            if (sideButtonPressed == halfEquilateralTriangle.getShortLeg()) {
                result = Compound.product(sideValue, new Fraction2(2L));
            } else {
                result = Compound.product(sideValue, MathUtils.root(3L, 1L), new Fraction2(2L, 3L));
            }
        }
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addHalfEquilateralAreaStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        Operand area = this.secondaryInput;
        if (area == null) {
            return;
        }
        // Half-equilateral steps all solve for the short leg, and the other sides follow from the
        // ratios.
        int step = halfEquilateralTriangle.getShortLeg().ordinal();
        this.beginStep(step);
        // The third button's text is shown before the altitude formula.
        this.getSection(step).add(new Token(halfEquilateralTriangle.getThirdButton()));
        this.getSection(step).add(new Token(halfEquilateralTriangle.getAltitudeFormula()));
        this.setDependencies(step, new int[]{TriangleElement.Area.ordinal()});
        this.getSection(step).add(new Token(halfEquilateralTriangle.getAltitudeFormula(area)));
        // The area is a·a√3/2, so a² = 2A/√3 = A·√3·2/3, and the square root is taken last. A =
        // √3/2 gives a = 1.
        Operand result = Compound.raise(Compound.product(area, new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L, 3L)), new Fraction(1L, 2L));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addHalfEquilateralPerimeterStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        Operand perimeter = this.primaryInput;
        if (perimeter == null) {
            return;
        }
        int step = halfEquilateralTriangle.getShortLeg().ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(halfEquilateralTriangle.getPerimeterFormula()));
        this.getSection(step).add(new Token(halfEquilateralTriangle.getSideFromPerimeterFormula()));
        this.setDependencies(step, new int[]{TriangleElement.Perimeter.ordinal()});
        this.getSection(step).add(new Token(halfEquilateralTriangle.getSideFromPerimeterFormula(perimeter)));
        // perimeter * (3 - sqrt(3)) / 6
        Operand result = Compound.product(perimeter, Compound.sum(new Fraction2(3L), Compound.negate(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)))), new Fraction2(1L, 6L));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addHalfEquilateralHeightStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        TriangleElement heightButton = halfEquilateralTriangle.getHypotenuseHeight();
        Operand heightValue = this.getValue(heightButton.ordinal());
        if (heightValue == null) {
            return;
        }
        int step = halfEquilateralTriangle.getShortLeg().ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(halfEquilateralTriangle.getApexSideFormula()));
        this.getSection(step).add(new Token(halfEquilateralTriangle.getApexHeightFormula()));
        this.setDependencies(step, new int[]{heightButton.ordinal()});
        this.getSection(step).add(new Token(halfEquilateralTriangle.getOtherSideFormula(heightValue)));
        // The height onto the hypotenuse is a·a√3/(2a) = a√3/2, so a = h·√3·2/3. h = √3/2 gives a
        // = 1.
        Operand result = Compound.product(heightValue, new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L, 3L));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addHalfEquilateralInradiusStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        TriangleElement inradiusButton = TriangleElement.Inradius;
        Operand inradius = this.getValue(inradiusButton.ordinal());
        if (inradius == null) {
            return;
        }
        int step = halfEquilateralTriangle.getShortLeg().ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(halfEquilateralTriangle.getInradiusFormula()));
        this.getSection(step).add(new Token(halfEquilateralTriangle.getSideFromInradiusFormula()));
        this.setDependencies(step, new int[]{inradiusButton.ordinal()});
        this.getSection(step).add(new Token(halfEquilateralTriangle.getSideFromInradiusFormula(inradius)));
        // The inradius of a 30-60-90 triangle is r = a(√3 − 1)/2, so a = 2r/(√3 − 1) = r(√3 + 1).
        // For example, r ≈ 0.366 gives a ≈ 1.
        Operand result = Compound.product(inradius, Compound.sum(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(1L)));
        this.getSection(step).add(new Token(this.triangle.formatValue(step, result)));
        this.setValueByIndex(step, result);
        this.endStep(step);
    }

    public void addAngleStep(TriangleElement button) {
        TriangleElement angleButton;
        // The side is paired with the angle of the same letter, which is opposite it. Any other
        // button falls through to Gamma.
        if (button == TriangleElement.SideA) {
            angleButton = TriangleElement.Alpha;
        } else if (button == TriangleElement.SideB) {
            angleButton = TriangleElement.Beta;
        } else {
            angleButton = TriangleElement.Gamma;
        }
        Operand angleValue = this.getValue(angleButton.ordinal());
        // A circumradius must already be known; this method never computes one.
        if (angleValue == null || this.circumradius == null) {
            return;
        }
        int step = button.ordinal();
        this.beginStep(step);
        this.getSection(step).add(new Token(this.triangle.lawOfSinesFormula(button.ordinal())));
        this.getSection(step).add(new Token(this.triangle.sideFromCircumradiusFormula(button.ordinal())));
        this.setDependencies(step, new int[]{angleButton.ordinal(), TriangleElement.Circumradius.ordinal()});
        // The second angle is only looked up here. Its side is written with setSideByIndex, so the
        // value stored by setValueByIndex stays the one from angleValue.
        Operand otherAngle = this.markInput(angleButton.ordinal());
        // a second angle that is not supplementary to the first gives a second solution
        boolean hasSecondSolution = otherAngle != null && !MathUtils.approxEqual(angleValue.toDouble() + otherAngle.toDouble(), 180.0);
        if (hasSecondSolution) {
            // The note is shown only when two solutions exist, just before both computations.
            this.getSection(step).add(new Token(this.annotator.toStrings()));
        }
        this.getSection(step).add(new Token(this.triangle.sineFromSide(button.ordinal(), angleValue, this.circumradius)));
        this.getSection(step).add(new Token(this.triangle.buildSineFromSide(button.ordinal(), angleValue, this.circumradius, true)));
        // Law of sines: side = 2R·sin(angle). For example, R = 1 and 30° give 1.
        Operand sideValue = TriangleFormulas.doubleSineProduct(angleValue, this.circumradius);
        // Bold marks each final side value so the two solutions stand apart.
        this.getSection(step).add(new Token(this.triangle.formatValue(step, sideValue), 0, 0, TextStyle.NormalBold));
        this.setValueByIndex(step, sideValue);
        if (hasSecondSolution) {
            this.getSection(step).add(new Token(this.triangle.sineFromSide(button.ordinal(), otherAngle, this.circumradius)));
            this.getSection(step).add(new Token(this.triangle.buildSineFromSide(button.ordinal(), otherAngle, this.circumradius, true)));
            Operand secondSideValue = TriangleFormulas.doubleSineProduct(otherAngle, this.circumradius);
            this.getSection(step).add(new Token(this.triangle.formatValue(step, secondSideValue), 0, 0, TextStyle.NormalBold));
            this.setSideByIndex(step, secondSideValue);
        }
        this.endStep(step);
    }

}
