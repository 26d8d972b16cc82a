package NaN.triangle;

import NaN.base.TextStyle;
import NaN.base.formula.Compound;
import NaN.base.formula.Fraction;
import NaN.base.formula.Fraction2;
import NaN.base.formula.MarkupTags;
import NaN.base.formula.MathUtils;
import NaN.base.formula.Operand;
import NaN.base.formula.Symbol;
import NaN.base.formula.Token;
import NaN.base.formula.TriangleFormulas;
import NaN.base.formula.TriangleType;
import NaN.base.formula.TrigExpression;

/**
 * Each add method computes one triangle quantity from values already known. If an input is
 * missing, it returns before beginStep, so no empty step is recorded. Once beginStep runs, every
 * path reaches endStep for the same index.
 */
public class TriangleSolver extends TwoInputSolver {
    private Operand circumradius;
    private Operand altCircumradius;
    private TriangleType angleKind;
    private Operand areaTriangle;
    private Operand altAreaTriangle;
    private Trigonometry angleSolver;
    private Symbol annotator;
    FormulaWriter triangle;
    FormulaWriter altTriangle;
    private Operand sideA;
    private Operand sideB;
    private Operand sideC;
    /**
     * Alternate values for a second triangle that fits the same inputs. When any is non-null,
     * addAreaFromSides adds a second set of steps.
     */
    private Operand altSideA;
    private Operand altSideB;
    private Operand altSideC;
    private Operand angleAlpha;
    private Operand angleBeta;
    private Operand angleGamma;

    /* Sine of an angle from the angle's measure. When an alternate angle is
    known, its sine is added as the alternate result.
    */
    public void addSineAngle(Variable sinVar) {
        Operand angVal, complement;
        Variable angVar;

        if (sinVar == Variable.SineAlpha) {
            angVar = Variable.Alpha;
        } else if (sinVar == Variable.SineBeta) {
            angVar = Variable.Beta;
        } else {
            angVar = Variable.Gamma;
        }
        // Returning here, before beginStep, leaves no open step for the sine variable.
        if (null == (angVal = getValue(angVar.ordinal()))) return;

        int current = sinVar.ordinal();
        beginStep(current);
        recordInputs(current, new int[]{angVar.ordinal()}, false);
        // The returned value is used as the alternate angle, and null means there is none.
        complement = markInput(angVar.ordinal());

        /* The alternate steps are shown only if an alternate angle exists
        that is not the supplement of the input angle */
        boolean addSupplement = (complement != null &&
                !MathUtils.approxEqual(angVal.toDouble() + complement.toDouble(), 180.0));
        // Angles that sum to 180 degrees share a sine (30 and 150 both give 0.5). Such an
        // alternate would only repeat the first result, so it is skipped. approxEqual absorbs
        // rounding in the degree values.
        if (addSupplement) {
            // The annotator text comes before the primary steps, marking that a second result
            // follows.
            stepsFor(current).add(new Token(annotator.toStrings()));
        }

        fillSineTable(angVar);
        angleSolver.setFocusFunction(TrigFunction.Sine);
        angleSolver.setAngleInDegrees(angVal.simplify());
        if (angleSolver.getSine() != null) {
            setValueByIndex(current, angleSolver.getSine());
            addSolutions(current, angleSolver.solutionsFor(TrigFunction.Sine.ordinal()));
        }
        if (addSupplement) {
            // The table and focus are set up again so the alternate angle starts from the same
            // state as the primary pass.
            fillSineTable(angVar);
            angleSolver.setFocusFunction(TrigFunction.Sine);
            angleSolver.setAngleInDegrees(complement.simplify());
            if (angleSolver.getSine() != null) {
                // Stored as the alternate result, so the primary sine set above is kept.
                setSineByIndex(current, angleSolver.getSine());
                addSolutions(current, angleSolver.solutionsFor(TrigFunction.Sine.ordinal()));
            }
        }
        endStep(current);
    }

    /* Sine of an angle from the law of sines, using the side opposite it,
    another side and the sine of the angle opposite that side:
    <math>\sin A = \frac{a \sin B}{b}</math>
    */
    public void addSineSideRelation(Variable sinVar, Variable triParts) {
        Variable knownSideVar;
        Variable unknownSideVar;
        Operand angVal, knownSideVal, unknownSideVal;
        Operand result;

        if (sinVar == Variable.SineAlpha) {
            unknownSideVar = Variable.SideA;
        } else if (sinVar == Variable.SineBeta) {
            unknownSideVar = Variable.SideB;
        } else {
            unknownSideVar = Variable.SideC;
        }
        if (triParts == Variable.SineAlpha) {
            knownSideVar = Variable.SideA;
        } else if (triParts == Variable.SineBeta) {
            knownSideVar = Variable.SideB;
        } else {
            knownSideVar = Variable.SideC;
        }

        // triParts is a sine variable, so angVal is already the sine of the other angle, not an
        // angle in degrees.
        angVal = getValue(triParts.ordinal());
        unknownSideVal = getValue(unknownSideVar.ordinal());
        knownSideVal = getValue(knownSideVar.ordinal());
        if (angVal == null || unknownSideVal == null || knownSideVal == null) {
            return;
        }
        int current = sinVar.ordinal();
        beginStep(current);

        stepsFor(current).add(new Token(triangle.sineLawRatioFormula(unknownSideVar.ordinal(), knownSideVar.ordinal())));
        stepsFor(current).add(new Token(triangle.sineRatioFormula(sinVar.ordinal(), triParts.ordinal())));

        recordInputs(current,
                new int[]{triParts.ordinal(), unknownSideVar.ordinal(), knownSideVar.ordinal()}
        );
        stepsFor(current).add(new Token(triangle.buildSineRatioFormula(
                sinVar.ordinal(), triParts.ordinal(),
                unknownSideVal, knownSideVal, angVal)));

        // Example with a = 3, b = 6 and sin B = 0.8: sin A = 3 * 0.8 / 6 = 0.4.
        result = Compound.quotient(
                Compound.product(unknownSideVal, angVal),
                knownSideVal.simplify());
        result.normalize();

        stepsFor(current).add(new Token(triangle.buildResult(current, result)));
        setValueByIndex(current, result);
        endStep(current);
    }

    /* When the circumradius is known, the sine of an angle follows from the
    side opposite it:
    <math>\sin A = \frac{a}{2 R}</math>
    */
    public void addSideFromCircumradius(Variable angVar) {
        Variable sideVar;
        Operand sideVal;

        if (angVar == Variable.SineAlpha) {
            sideVar = Variable.SideA;
        } else if (angVar == Variable.SineBeta) {
            sideVar = Variable.SideB;
        } else {
            sideVar = Variable.SideC;
        }
        sideVal = getValue(sideVar.ordinal());
        // The circumradius comes from the field, not from getValue, so only that field decides
        // whether this step runs.
        if (circumradius == null || sideVal == null) return;

        int current = angVar.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.circumradiusFromSideFormula(sideVar.ordinal())));
        stepsFor(current).add(new Token(triangle.sineToCircumradius(current)));

        recordInputs(current, new int[]{sideVar.ordinal(), Variable.Circumradius.ordinal()});
        stepsFor(current).add(new Token(triangle.buildSineToCircumradius(current, sideVal, circumradius)));

        // Example with a = 5 and R = 5: sin A = 5 / 10 = 0.5.
        Operand result = Compound.quotient(sideVal.simplify(),
                Compound.product(new Fraction2(2L), circumradius));
        result.normalize();
        stepsFor(current).add(new Token(triangle.buildResult(current, result)));
        setValueByIndex(current, result);
        endStep(current);
    }

    /* When the three sides of the triangle are known, their product and the
    circumradius determine the triangle area:
    <math>S = \frac{abc}{4R}</math>

    Known values: '''a, b, c, R'''
    */
    public void addAreaFromSides() {
        Operand result;

        if (sideA == null || sideB == null || sideC == null || circumradius == null) {
            return;
        }

        int current = Variable.Area.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.areaFromCircumradius()));

        recordInputs(current, new int[]{
                Variable.SideA.ordinal(), Variable.SideB.ordinal(),
                Variable.SideC.ordinal(), Variable.Circumradius.ordinal()
        });
        // Any single alternate value is enough to add the second set of steps.
        boolean addSteps = (altSideA != null) || (altSideB != null) ||
                (altSideC != null) || (altCircumradius != null);
        if (addSteps) {
            stepsFor(current).add(new Token(annotator.toStrings()));
        }

        stepsFor(current).add(new Token(triangle.buildAreaFromCircumradius(
                sideA, sideB, sideC, circumradius)));
        // Example with a = 3, b = 4, c = 5 and R = 2.5: S = 60 / 10 = 6.
        result = Compound.quotient(Compound.product(sideA, sideB, sideC),
                Compound.product(new Fraction2(4L), circumradius));
        result.normalize();

        stepsFor(current).add(new Token(triangle.buildResult(current, result),
                0, 0, TextStyle.NormalBold));
        setValueByIndex(current, result);

        if (addSteps) {
            // Alternate values are used where present, and the primary values fill the rest.
            Operand a = (altSideA != null) ? altSideA : sideA;
            Operand b = (altSideB != null) ? altSideB : sideB;
            Operand c = (altSideC != null) ? altSideC : sideC;
            Operand circ = (altCircumradius != null) ? altCircumradius : circumradius;

            stepsFor(current).add(new Token(triangle.buildAreaFromCircumradius(a, b, c, circ)));
            result = Compound.quotient(Compound.product(a, b, c),
                    Compound.product(new Fraction2(4L), circ));
            result.normalize();

            stepsFor(current).add(new Token(triangle.buildResult(current, result),
                    0, 0, TextStyle.NormalBold));
            // The alternate area is stored through setSideByIndex, so the primary area set above
            // is kept.
            setSideByIndex(current, result);
        }
        endStep(current);
    }

    /* Side from the other two sides and the cosine of the opposite angle:
    <math>a^2 = b^2 + c^2 - 2bc \cos A</math>
    */
    public void addCosineFromSides(Variable angVar) {
        Variable sideVar, sideA, sideB;
        Operand sideValA, sideValB, cosVal;

        // angVar is expected to be SideA, SideB or SideC, and the cosine of the opposite angle is
        // read.
        if (angVar == Variable.SideA) {
            sideVar = Variable.CosineAlpha;
        } else if (angVar == Variable.SideB) {
            sideVar = Variable.CosineBeta;
        } else {
            sideVar = Variable.CosineGamma;
        }
        sideA = sideB = null;
        if (angVar == Variable.SideA) {
            sideA = Variable.SideB;
            sideB = Variable.SideC;
        } else if (angVar == Variable.SideB) {
            sideA = Variable.SideA;
            sideB = Variable.SideC;
        } else if (angVar == Variable.SideC) {
            sideA = Variable.SideA;
            sideB = Variable.SideB;
        }
        // For any other angVar, sideA and sideB stay null and this call throws.
        sideValA = getValue(sideA.ordinal());
        sideValB = getValue(sideB.ordinal());
        cosVal = getValue(sideVar.ordinal());

        if (cosVal == null || sideValA == null || sideValB == null) {
            return;
        }
        int current = angVar.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.cosineLawSideFormula(angVar.ordinal())));

        recordInputs(current, new int[]{sideA.ordinal(), sideB.ordinal(), sideVar.ordinal()});
        stepsFor(current).add(new Token(triangle.buildCosineLawSideFormula(
                angVar.ordinal(), sideValA, sideValB, cosVal)));

        Operand result = TriangleFormulas.sumSquaresMinusTwoProduct(sideValA, sideValB, cosVal);
        stepsFor(current).add(new Token(triangle.buildResult(current, result)));
        setValueByIndex(current, result);
        endStep(current);
    }

    /* Inputs: '''a, b, c'''
    <math>cos C = \frac{a^2 + b^2 - c^2}{2ab}</math>
    */
    public void addAngleFromSides(Variable angVar) {
        Variable sideA = null, sideB, sideC;
        Operand a, b, c;

        // Sides are ordered so the third one is opposite the requested angle, matching cos C =
        // (a^2 + b^2 - c^2) / (2ab). Example with 3, 4, 5 for gamma: (9 + 16 - 25) / 24 = 0.
        if (angVar == Variable.Alpha) {
            sideA = Variable.SideB;
            sideB = Variable.SideC;
            sideC = Variable.SideA;
        } else if (angVar == Variable.Beta) {
            sideA = Variable.SideA;
            sideB = Variable.SideC;
            sideC = Variable.SideB;
        } else if (angVar == Variable.Gamma) {
            sideA = Variable.SideA;
            sideB = Variable.SideB;
            sideC = Variable.SideC;
        } else {
            sideB = sideC = null;
        }
        // For an angVar other than alpha, beta or gamma, sideA stays null and this call throws.
        a = getValue(sideA.ordinal());
        b = getValue(sideB.ordinal());
        c = getValue(sideC.ordinal());

        if (c == null || a == null || b == null) {
            return;
        }
        int current = angVar.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.cosineOfAngleFormula(angVar.ordinal())));

        recordInputs(current, new int[]{sideA.ordinal(), sideB.ordinal(), sideC.ordinal()});
        stepsFor(current).add(new Token(triangle.buildCosineOfAngleFormula(angVar.ordinal(), a, b, c)));

        Operand result = TriangleFormulas.cosineOfAngle(a, b, c);
        // The cosine is shown as its own step before being turned into an angle.
        stepsFor(current).add(new Token(triangle.buildAngleWithTag(current, result, MarkupTags.cos)));
        // Math.acos returns radians in [0, pi], and NaN when the value lies outside [-1, 1]. The
        // result is converted to rounded degrees, so a cosine of 0 gives 90.
        result = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.acos(result.toDouble())));
        result.setVisible(true);
        stepsFor(current).add(new Token(triangle.buildResult(current, result)));
        setValueByIndex(current, result);
        endStep(current);
    }

    /* Angle in degrees from its known cosine */
    public void addAngleFromCosine(Variable angVar) {
        Operand cosVal;
        Variable cosVar;

        if (angVar == Variable.Alpha) {
            cosVar = Variable.CosineAlpha;
        } else if (angVar == Variable.Beta) {
            cosVar = Variable.CosineBeta;
        } else {
            cosVar = Variable.CosineGamma;
        }
        cosVal = getValue(cosVar.ordinal());

        if (cosVal == null) return;

        int current = angVar.ordinal();
        beginStep(current);
        // The table is filled before the solver is used, as in the sine and cosine steps.
        fillSineTable(angVar);
        angleSolver.setFocusFunction(TrigFunction.AngleInDegrees);

        angleSolver.setCosine(cosVal.simplify());
        if (angleSolver.getAngleInDegrees() != null) {
            // The angle is stored under angVar, which is also the index of the open step.
            setValueByIndex(angVar.ordinal(), angleSolver.getAngleInDegrees());
            stepsFor(current).add(new Token(triangle.buildResult(current, angleSolver.
                    getAngleInDegrees())));
        }
        endStep(current);
    }

    /* Cosine of an angle from the angle's measure */
    public void addCosineFromAngle(Variable cosVar) {
        Operand angVal;
        Variable angVar;

        if (cosVar == Variable.CosineAlpha) {
            angVar = Variable.Alpha;
        } else if (cosVar == Variable.CosineBeta) {
            angVar = Variable.Beta;
        } else {
            angVar = Variable.Gamma;
        }

        angVal = getValue(angVar.ordinal());
        if (null == angVal) return;

        int current = cosVar.ordinal();
        beginStep(current);

        recordInputs(current, new int[]{angVar.ordinal()});

        fillSineTable(angVar);
        angleSolver.setFocusFunction(TrigFunction.Cosine);
        angleSolver.setAngleInDegrees(angVal.simplify());
        if (angleSolver.getCosine() != null) {
            setValueByIndex(cosVar.ordinal(), angleSolver.getCosine());
            addSolutions(cosVar.ordinal(), angleSolver.solutionsFor(TrigFunction.Cosine.ordinal()));
        }
        endStep(current);
    }

    /* Inputs: '''a, b, c'''
    <math>cos C = \frac{a^2 + b^2 - c^2}{2ab}</math>
    */
    public void addCosineRuleFromSides(Variable cosVar) {
        Variable sideA = null, sideB, sideC;
        Operand a, b, c;

        // Same side ordering as addAngleFromSides, but the cosine itself is stored instead of the
        // angle.
        if (cosVar == Variable.CosineAlpha) {
            sideA = Variable.SideB;
            sideB = Variable.SideC;
            sideC = Variable.SideA;
        } else if (cosVar == Variable.CosineBeta) {
            sideA = Variable.SideA;
            sideB = Variable.SideC;
            sideC = Variable.SideB;
        } else if (cosVar == Variable.CosineGamma) {
            sideA = Variable.SideA;
            sideB = Variable.SideB;
            sideC = Variable.SideC;
        } else {
            sideB = sideC = null;
        }
        a = getValue(sideA.ordinal());
        b = getValue(sideB.ordinal());
        c = getValue(sideC.ordinal());

        if (c == null || a == null || b == null) {
            return;
        }
        int current = cosVar.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.cosineAngleFormula(cosVar.ordinal())));

        recordInputs(current, new int[]{sideA.ordinal(), sideB.ordinal(), sideC.ordinal()});
        stepsFor(current).add(new Token(triangle.buildCosineAngleFormula(cosVar.ordinal(), a, b, c)));

        Operand result = TriangleFormulas.cosineOfAngle(a, b, c);
        stepsFor(current).add(new Token(triangle.buildResult(current, result)));
        setValueByIndex(cosVar.ordinal(), result);
        endStep(current);
    }

    /* Given a side and the corresponding height, the area is half the
    product of these two quantities:
    <math>S = \frac{1}{2} a h_a</math>
    */
    public void addAreaFromSideHeight(Variable sideVar) {
        Variable side, alt;
        Operand sideVal, altVal;

        if (sideVar == Variable.SideA) {
            side = Variable.SideA;
        } else if (sideVar == Variable.SideB) {
            side = Variable.SideB;
        } else {
            side = Variable.SideC;
        }
        if (sideVar == Variable.SideA) {
            alt = Variable.HeightA;
        } else if (sideVar == Variable.SideB) {
            alt = Variable.HeightB;
        } else {
            alt = Variable.HeightC;
        }
        sideVal = getValue(side.ordinal());
        altVal = getValue(alt.ordinal());
        if (sideVal == null || altVal == null) return;
        int current = Variable.Area.ordinal();
        beginStep(current);

        stepsFor(current).add(new Token(triangle.areaFromSideAndHeight(sideVar.ordinal())));

        // In a right triangle the height onto one leg is the other leg. If the height is not the
        // formula's altitude, its opposite side is recorded as the input instead. Only the
        // recorded index changes; altVal in the product stays the same.
        if (angleKind == TriangleType.Right && triangle instanceof Formula) {
            if (alt != ((Formula) triangle).getAltitude()) {
                alt = ((Formula) triangle).oppositeSide(alt);
            }
        }
        recordInputs(current, new int[]{side.ordinal(), alt.ordinal()});
        stepsFor(current).add(new Token(triangle.buildAreaFromSideAndHeight(sideVar.ordinal(), sideVal, altVal)));
        // Example with a = 6 and h = 4: S = 24 * 1/2 = 12. The result is kept only in areaResult,
        // with no setValueByIndex call.
        areaResult = Compound.product(Compound.product(sideVal, altVal),
                new Fraction2(new Fraction(1L, 2L)));
        stepsFor(current).add(new Token(triangle.buildResult(current, areaResult)));
        endStep(current);
    }

    /* Area from two sides and the sine of the angle between them:
    <math>S = \frac{1}{2} b c \sin A</math>
    */
    public void addAreaFromSineAngles(Variable angVar) {
        Compound result;
        Operand angle,
                side1,
                side2;
        Variable sideVar1, sideVar2;

        // The angle comes from the angle fields, while the two sides come from getValue.
        angle = (angVar == Variable.Beta) ? angleBeta :
                (angVar == Variable.Alpha) ? angleAlpha : angleGamma;
        sideVar1 = sideVar2 = null;

        // For an angVar other than alpha, beta or gamma, the side variables stay null and getValue
        // below throws.
        if (angVar == Variable.Alpha) {
            sideVar1 = Variable.SideB;
            sideVar2 = Variable.SideC;
        } else if (angVar == Variable.Beta) {
            sideVar1 = Variable.SideA;
            sideVar2 = Variable.SideC;
        } else if (angVar == Variable.Gamma) {
            sideVar1 = Variable.SideA;
            sideVar2 = Variable.SideB;
        }
        side1 = getValue(sideVar1.ordinal());
        side2 = getValue(sideVar2.ordinal());

        if (side1 == null || side2 == null || angle == null) return;

        int current = Variable.Area.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.areaBySineOfAngle(angVar.ordinal())));

        recordInputs(current, new int[]{sideVar1.ordinal(), sideVar2.ordinal(), angVar.ordinal()});

        /* Alternate steps are shown when an alternate side exists, or an
        alternate angle that is not the supplement of the input angle.
        */
        Operand side1b = getSideByIndex(sideVar1.ordinal());
        // Alternate sides from getSideByIndex; null means that side has no alternate.
        Operand side2b = getSideByIndex(sideVar2.ordinal());
        Operand angleb = markInput(angVar.ordinal());
        boolean addSteps = side1b != null || side2b != null ||
                (angleb != null && !MathUtils.approxEqual(angle.toDouble() + angleb.toDouble(), 180.0));
        if (addSteps) {
            stepsFor(current).add(new Token(annotator.toStrings()));
        }
        stepsFor(current).add(new Token(triangle.buildAreaBySineOfAngle(angVar.ordinal(),
                side1, side2, angle)));

        // The angle is held in degrees, so it is converted before the sine is formed.
        Compound angInRad = TrigExpression.toRadians(angle);
        TrigExpression sinTerm = new TrigExpression(TrigExpression.Kind.Sin, angInRad);
        // Product b * c * sin A * 1/2. Example with b = 4, c = 5 and A = 30 degrees: 20 * 0.5 *
        // 0.5 = 5.
        result = new Compound(side1.simplify(), Compound.Operator.Multiplication);
        result.addTerm(side2.simplify());
        result.addTerm(sinTerm);
        result.addTerm(new Fraction2(1L, 2L));
        result.normalize();
        areaResult = result;

        stepsFor(current).add(new Token(triangle.buildResult(current, areaResult),
                0, 0, TextStyle.NormalBold));

        if (addSteps) {
            // A missing alternate falls back to the primary value, so the second area differs only
            // in the parts that have an alternate.
            if (side1b == null) side1b = side1;
            if (side2b == null) side2b = side2;
            if (angleb == null) angleb = angle;
            stepsFor(current).add(new Token(triangle.buildAreaBySineOfAngle(
                    angVar.ordinal(), side1b, side2b, angleb)));

            angInRad = TrigExpression.toRadians(angleb);
            sinTerm = new TrigExpression(TrigExpression.Kind.Sin, angInRad);
            result = new Compound(side1b.simplify(), Compound.Operator.Multiplication);
            result.addTerm(side2b.simplify());
            result.addTerm(sinTerm);
            result.addTerm(new Fraction2(1L, 2L));
            result.normalize();

            stepsFor(current).add(new Token(triangle.buildResult(current, result),
                    0, 0, TextStyle.NormalBold));
            // Stored as the alternate area, so areaResult keeps the primary one.
            setSideByIndex(current, result);
        }
        endStep(current);
    }

    /* Side from the other two sides and the angle between them:
    <math>c^2 = a^2 + b^2 - 2ab \cos C</math>
    */
    public void addSineFromSides(Variable angleVar) {
        Variable side, sideA, sideB;
        Operand a, b, c;

        // angleVar is expected to be a side variable. The variable picked here is the angle
        // opposite it, and its value becomes c below.
        if (angleVar == Variable.SideA) {
            side = Variable.Alpha;
        } else if (angleVar == Variable.SideB) {
            side = Variable.Beta;
        } else {
            side = Variable.Gamma;
        }
        sideA = sideB = null;
        if (angleVar == Variable.SideA) {
            sideA = Variable.SideB;
            sideB = Variable.SideC;
        } else if (angleVar == Variable.SideB) {
            sideA = Variable.SideA;
            sideB = Variable.SideC;
        } else if (angleVar == Variable.SideC) {
            sideA = Variable.SideA;
            sideB = Variable.SideB;
        }
        // For an angleVar other than SideA, SideB or SideC, sideA stays null and this call throws.
        a = getValue(sideA.ordinal());
        b = getValue(sideB.ordinal());
        c = getValue(side.ordinal());

        if (c == null || a == null || b == null) {
            return;
        }
        int current = angleVar.ordinal();
        beginStep(current);
        stepsFor(current).add(new Token(triangle.sineLawSideFormula(angleVar.ordinal())));

        recordInputs(current, new int[]{sideA.ordinal(), sideB.ordinal(), side.ordinal()});
        stepsFor(current).add(new Token(triangle.buildSineLawSideFormula(
                angleVar.ordinal(), a, b, c)));
        // The final argument true selects the simplified form of the same formula.
        stepsFor(current).add(new Token(triangle.buildSineLawSideFormulaSimplified(
                angleVar.ordinal(), a, b, c, true)));

        Operand result = TriangleFormulas.lawOfCosines(a, b, c);
        stepsFor(current).add(new Token(triangle.buildResult(current, result)));
        setValueByIndex(current, result);
        endStep(current);
    }
}
