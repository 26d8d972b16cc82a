package NaN.triangle;

import NaN.base.TextStyle;
import NaN.base.formula.TriangleFormulas;

// Law-of-sines, circumradius and sine-to-angle steps of the triangle solver.
public class TriangleModel extends Solid {

    /**
     * This field is read by drawSineSide; while it is null, that method does nothing.
     */
    private NaN.base.formula.Operand circumradius = null;
    private NaN.base.formula.Operand altitudeC = null;

    /**
     * One Trigonometry object is shared by every sine-to-angle step; prepareTrigState is called
     * before each use.
     */
    private Trigonometry trigState = null;

    /**
     * Its strings mark steps that carry a second solution. It starts null, so it must be set
     * before any such step is reached.
     */
    private NaN.base.formula.Symbol annotator = null;

    FormulaFactory triangle;
    FormulaFactory auxFigure;

    private NaN.base.formula.Operand sideB;

    private ValueTable tabValues;

    // Calculates a side from the sine of its opposite angle and the circumradius.
    public void drawSineSide(Variable Side) {
        // See which sine the function needs.
        Variable Sine = Side == Variable.SideA ? Variable.SineAlpha
                : (Side == Variable.SideB ? Variable.SineBeta : Variable.SineGamma);
        NaN.base.formula.Operand sine = getValue(Sine.ordinal());
        // This reads the circumradius field, not the model value. While that field is null, no
        // steps are made.
        if (sine != null && circumradius != null) {
            // Find the index for the function.
            int index = Side.ordinal();
            // Steps for index are added only between this beginSteps and the matching endSteps at
            // the end of the branch.
            beginSteps(index);
            // Add the formula for circumradius.
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusFromSideFormula(index)));
            // Add the formula for side.
            steps(index).add(new NaN.base.formula.Token(triangle.sideFromCircumradius(index)));
            setInputs(index, new int[] { Sine.ordinal(), Variable.Circumradius.ordinal() });
            // Find out if sign needed.
            NaN.base.formula.Operand signStat = getAltValue(Sine.ordinal());
            // A second side is made only when the sine has an alternate value; it is stored with
            // setAltValue after the main side. side = 2 · sine · R, so sine 0.5 and R 3 give 3.
            boolean sign = signStat != null;
            // If sign needed, set sign.
            if (sign) {
                // The marker goes before the value lines, so it heads both results.
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }
            // Show the formula with values, sine and circumradius.
            steps(index).add(new NaN.base.formula.Token(triangle.buildSideFromCircumradius(Side.ordinal(), sine, circumradius)));
            // Calculate.
            NaN.base.formula.Operand sideF = NaN.base.formula.Compound.product(new NaN.base.formula.Fraction2(2L), sine, circumradius);
            // Show the result.
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, sideF), 0, 0, TextStyle.NormalBold));
            // Add the results to the model.
            setValueByIndex(index, sideF);
            // if sign needed, switch sign.
            if (sign) {
                // Show sign formula.
                steps(index).add(new NaN.base.formula.Token(triangle.buildSideFromCircumradius(Side.ordinal(), signStat, circumradius)));
                // Calculate.
                NaN.base.formula.Operand sideFSign = NaN.base.formula.Compound.product(new NaN.base.formula.Fraction2(2L), signStat, circumradius);
                // Show sign needed sign side.
                steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, sideFSign), 0, 0, TextStyle.NormalBold));
                // Add sign results to the model.
                setAltValue(index, sideFSign);
            }

            endSteps(index);
        }
    }

    // ===================================================================
    // Law of sines: calculates a side from another side
    // and the sines of both opposite angles.
    public void drawSideFromSines(Variable Side, Variable Side2) {
        // Anything other than SideA or SideB is taken as side c.
        Variable Sine = Side == Variable.SideA ? Variable.SineAlpha
                : (Side == Variable.SideB ? Variable.SineBeta : Variable.SineGamma);
        Variable Sine2 = Side2 == Variable.SideA ? Variable.SineAlpha
                : (Side2 == Variable.SideB ? Variable.SineBeta : Variable.SineGamma);
        // Get sines.
        NaN.base.formula.Operand sine = getValue(Sine.ordinal());
        NaN.base.formula.Operand sine2 = getValue(Sine2.ordinal());
        NaN.base.formula.Operand side2 = getValue(Side2.ordinal());
        if (side2 != null && sine != null && sine2 != null) {
            int index = Side.ordinal();
            // Create main line container.
            beginSteps(index);
            // Show the metamath for the formula.
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesFormula(Side.ordinal(),
                    Side2.ordinal())));
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesSolved(Side.ordinal(),
                    Side2.ordinal())));
            // Activate input values.
            setInputs(index, new int[] { Side2.ordinal(),
                    Sine2.ordinal(), Sine.ordinal() });
            // Find out if sign needed.
            NaN.base.formula.Operand altSine = getAltValue(Sine.ordinal());
            NaN.base.formula.Operand altSine2 = getAltValue(Sine2.ordinal());
            // A second side is made when either sine has an alternate value.
            boolean signNeeded = !(altSine == null && altSine2 == null);
            // If sign needed, show the sign.
            if (signNeeded) {
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }
            // Show the formula with values.
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesWithSines(Side
                    .ordinal(), Side2.ordinal(), side2, sine, sine2)));
            // Calculate.
            NaN.base.formula.Operand side = NaN.base.formula.Compound.quotient(NaN.base.formula.Compound.product(side2,
                    sine), sine2.simplify());
            // side = side2 · sine / sine2, so side2 = 10, sine = 0.5 and sine2 = 0.25 give 20.
            // normalize runs before the value is shown and stored.
            side.normalize();
            // Show the result.
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, side), 0, 0, TextStyle.NormalBold));
            // Add the result to the model.
            setValueByIndex(index, side);

            // The alternate side is computed only after the main side is stored, and it goes to
            // setAltValue, never over the main value.
            if (signNeeded) {
                // Use the given sines where no alternate sine exists.
                if (altSine == null) {
                    altSine = sine;
                }
                if (altSine2 == null) {
                    altSine2 = sine2;
                }
                // Show the metamath for the formula.
                steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesWithSines(Side
                        .ordinal(), Side2.ordinal(), side2, altSine, altSine2)));
                // Calculate.
                NaN.base.formula.Operand ambsd = NaN.base.formula.Compound.quotient(NaN.base.formula.Compound.product(
                        side2, altSine), altSine2.simplify());
                ambsd.normalize();
                // Show the result.
                steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, ambsd), 0, 0, TextStyle.NormalBold));
                // Add the result to altSdes.
                setAltValue(index, ambsd);
            }

            endSteps(index);
        }
    }

    // Law of sines: calculates a side from another side
    // and both opposite angles.
    public void drawSideFromAngles(Variable anlSide, Variable anlSide2) {
        // See which angles are needed in the model.
        Variable anl = anlSide == Variable.SideA ? Variable.Alpha
                : (anlSide == Variable.SideB ? Variable.Beta : Variable.Gamma);
        Variable anl2 = anlSide2 == Variable.SideA ? Variable.Alpha
                : (anlSide2 == Variable.SideB ? Variable.Beta : Variable.Gamma);
        // Get angles and side from the model.
        NaN.base.formula.Operand angle = getValue(anl.ordinal());
        NaN.base.formula.Operand angle2 = getValue(anl2.ordinal());
        NaN.base.formula.Operand side2 = getValue(anlSide2.ordinal());
        if (side2 != null && angle != null && angle2 != null) {
            // Find the index for the function.
            int index = anlSide.ordinal();
            // Make container for this calculation.
            beginSteps(index);
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesFormula(anlSide.ordinal(), anlSide2.ordinal())));
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesSolved(anlSide.ordinal(), anlSide2.ordinal())));
            // Set the inputs for the function.
            setInputs(index, new int[] { anlSide2.ordinal(),
                    anl2.ordinal(), anl.ordinal() });

            // A second solution is needed when an alternate angle
            // doesn't add up to 180 with its angle.
            // Get two alt values, if exists.
            NaN.base.formula.Operand altAngle = markInput(anl.ordinal());
            NaN.base.formula.Operand altAngle2 = markInput(anl2.ordinal());

            // An alternate that adds up to 180 with its angle has the same sine, so it would give
            // the same side. Only other alternates give a second side: with angle 30, an alternate
            // of 150 adds nothing, while an alternate of 40 does.
            boolean sign = (altAngle != null && !NaN.base.formula.MathUtils.approxEqual(angle.toDouble() + altAngle.toDouble(),
                    180))
                    || (altAngle2 != null && !NaN.base.formula.MathUtils.approxEqual(angle2.toDouble()
                            + altAngle2.toDouble(), 180));

            if (sign) {
                // If signRequired add sign symbol to current.
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }
            // Show the formula, with values.
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesWithAngles(anlSide.ordinal(), 
                    anlSide2.ordinal(), side2, angle, angle2)));
            steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesWithAngleSines(anlSide.ordinal(), 
                    anlSide2.ordinal(), side2, angle, angle2, true)));

            NaN.base.formula.Operand side = TriangleFormulas.sineCombination(side2, angle, angle2);
            // Show result.
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, side), 0, 0, 
                            TextStyle.NormalBold));
            // Add side to situation.
            setValueByIndex(index, side);

            if (sign) {
                // Show the metamath, with signside values.
                angle = altAngle == null ? angle : altAngle;
                angle2 = altAngle2 == null ? angle2 : altAngle2;
                steps(index).add(new NaN.base.formula.Token(triangle.lawOfSinesWithAngles(anlSide
                        .ordinal(), anlSide2.ordinal(), side2, angle, angle2)));
                steps(index).add(new NaN.base.formula.Token(
                        triangle.lawOfSinesWithAngleSines(anlSide.ordinal(), anlSide2.ordinal(), 
                                side2, angle, angle2, true)));

                NaN.base.formula.Operand aside = TriangleFormulas
                                .sineCombination(side2, angle, angle2);
                // Show the results.
                steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, aside), 0, 0, 
                                TextStyle.NormalBold));
                // Add sign-side to situation.
                setAltValue(index, aside);
            }
            endSteps(index);
        }
    }

    // ===================================================================
    // Circumradius from a side and its opposite angle.
    public void drawCircumradiusFromAngle(Variable Side) {
        // See which angles are needed in the model.
        Variable angle = Side == Variable.SideA ? Variable.Alpha
                : (Side == Variable.SideB ? Variable.Beta : Variable.Gamma);
        // Get angles and side from the model.
        NaN.base.formula.Operand angleValue = getValue(angle.ordinal());
        NaN.base.formula.Operand side = getValue(Side.ordinal());
        if (angleValue != null && side != null) {
            // Find the index for the function.
            int index = Variable.Circumradius.ordinal();
            // Make container for this calculation.
            beginSteps(index);
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusFromSideFormula(Side.ordinal())));
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusFromSine(Side.ordinal())));
            // Set the main input.
            setInputs(index, new int[] { angle.ordinal(), Side.ordinal() });

            // if alt angle is given, check if angle + altAngle = 180.
            NaN.base.formula.Operand altAngle = markInput(angle.ordinal());
            // This is the same rule as for sides. An alternate that sums with the angle to 180 has
            // the same sine and so the same radius; any other alternate adds a second radius.
            boolean sign = altAngle != null && !NaN.base.formula.MathUtils.approxEqual(angleValue.toDouble()
                    + altAngle.toDouble(), 180.0);

            if (sign) {
                // If signRequired add sign symbol to current.
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }
            // Show the formula, with values.
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusFromAngle(
                            Side.ordinal(), side, angleValue)));
            // Show the metamath, with sine values.
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusWithAngleSine(Side.ordinal(),
                    side, angleValue, true)));
            // Show result.
            NaN.base.formula.Operand cm = TriangleFormulas.divideBySineDouble(
                    side, angleValue);
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, cm), 0, 0,
                    TextStyle.NormalBold));
            // Add side to situation.
            setValueByIndex(index, cm);

            if (sign) {
                // Show sign state formula, with values.
                steps(index).add(new NaN.base.formula.Token(triangle
                        .circumradiusFromAngle(Side.ordinal(), side,
                        altAngle)));
                // Show the metamath, with sign sine values.
                steps(index).add(new NaN.base.formula.Token(triangle.circumradiusWithAngleSine(Side.ordinal(),
                        side, altAngle, true)));
                // Show the result.
                NaN.base.formula.Operand scm = TriangleFormulas
                        .divideBySineDouble(side, altAngle);
                steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, scm), 0,
                        0, TextStyle.NormalBold));
                // Add sign-side to situation.
                setAltValue(index, scm);
            }

            endSteps(index);
        }
    }

    // ===================================================================
    // ===================================================================
    // Circumradius from a side and the sine of its opposite angle.
    public void drawCircumradiusFromSine(Variable Side) {
        // See which sine is needed in the model.
        Variable Sine = Side == Variable.SideA ? Variable.SineAlpha
                : (Side == Variable.SideB ? Variable.SineBeta : Variable.SineGamma);
        // Get sine and side from the model.
        NaN.base.formula.Operand sine = getValue(Sine.ordinal());
        NaN.base.formula.Operand side = getValue(Side.ordinal());
        if (sine != null && side != null) {
            // Find the index for the function.
            int index = Variable.Circumradius.ordinal();
            // Make container for this calculation.
            beginSteps(index);
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusFromSideFormula(Side.ordinal())));
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusFromSine(Side.ordinal())));
            // Set the main input.
            setInputs(index, new int[] { Sine.ordinal(), Side.ordinal() });

            // Find out if an alternate sine is given.
            NaN.base.formula.Operand altSine = getAltValue(Sine.ordinal());
            // Unlike the angle version, any alternate sine gives a second radius; no sum with 180
            // is checked.
            boolean sign = altSine != null;

            if (sign) {
                // If signRequired add sign symbol to current.
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }
            // Show the formula, with values.
            steps(index).add(new NaN.base.formula.Token(triangle.circumradiusWithSine(Side.ordinal(),
                    side, sine)));
            // Show result.
            NaN.base.formula.Operand cm = NaN.base.formula.Compound
                    .quotient(side.simplify(), NaN.base.formula.Compound.product(new NaN.base.formula.Fraction2(2L), sine));
            // R = side / (2 · sine), so side 6 with sine 0.5 gives 6. normalize runs before the
            // value is shown and stored.
            cm.normalize();
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, cm), 0, 0,
                    TextStyle.NormalBold));
            // Add side to situation.
            setValueByIndex(index, cm);

            if (sign) {
                // Show sign state formula, with values.
                steps(index).add(new NaN.base.formula.Token(triangle.circumradiusWithSine(Side.ordinal(),
                        side, altSine)));
                // Show result.
                NaN.base.formula.Operand scm = NaN.base.formula.Compound.quotient(side.simplify(), NaN.base.formula.Compound.product(
                        new NaN.base.formula.Fraction2(2L), altSine));
                scm.normalize();
                steps(index).add(new NaN.base.formula.Token(triangle.valueLine(index, scm), 0,
                        0, TextStyle.NormalBold));
                // Add sign-side to situation.
                setAltValue(index, scm);
            }
            endSteps(index);
        }
    }

    // Sine to angRef(in degrees).
    public void drawAngleFromSine(Variable angRef) {
        // See which sine the function needs.
        Variable Sine = angRef == Variable.Alpha ? Variable.SineAlpha
                : (angRef == Variable.Beta ? Variable.SineBeta : Variable.SineGamma);
        NaN.base.formula.Operand sine = getValue(Sine.ordinal());
        if (sine != null) {
            // Find the index for the function.
            int index = angRef.ordinal();
            beginSteps(index);
            prepareTrigState(angRef);
            setInputs(index, new int[] { Sine.ordinal() });
            // Set trig state to focus on the angle.
            this.trigState.setFocusFunction(TrigKind.AngleInDegrees);
            // Set the value for the trig state.
            this.trigState.setSine(sine.simplify());
            // When no angle comes from the sine, nothing is stored, but the steps block is still
            // closed below.
            if (trigState.getAngleInDegrees() != null) {
                if (trigState.getDegreesSolutions() != null) {
                    Variable
                    Angle1 = null,
                    Angle2 = null;
                    if (angRef == Variable.Alpha) {
                        Angle1 = Variable.Beta;
                        Angle2 = Variable.Gamma;
                    } else if (angRef == Variable.Beta) {
                        Angle1 = Variable.Alpha;
                        Angle2 = Variable.Gamma;
                    } else {
                        Angle1 = Variable.Alpha;
                        Angle2 = Variable.Beta;
                    }
                    // While either other angle is still a target, the alternate angle is recorded
                    // without checking any sum.
                    if (isTarget(Angle1) || isTarget(Angle2)) {
                        setAngleByIndex(index, trigState.getDegreesSolutions());
                    } else {
                        // An angle without a value adds 0 to this sum.
                        double sum = (getValue(Angle1.ordinal()) != null ? getValue(Angle1.ordinal()).toDouble() : 0)
                                + (getValue(Angle2.ordinal()) != null ? getValue(Angle2.ordinal()).toDouble() : 0);
                        // With both other angles known, the alternate is recorded only when their
                        // sum is about 180. With one or none known, it is recorded only when the
                        // known sum is below 180.
                        if (getValue(Angle1.ordinal()) != null && getValue(Angle2.ordinal()) != null) {
                            if (NaN.base.formula.MathUtils.approxEqual(sum, 180.0)) {
                                setAngleByIndex(index,
                                        trigState.getDegreesSolutions());
                            }
                        } else if (NaN.base.formula.MathUtils.isLess(sum, 180.0)) {
                            setAngleByIndex(index, trigState.getDegreesSolutions());
                        }
                    }
                }
                setValueByIndex(index, trigState.getAngleInDegrees());
                setValueByIndex(index,
                        trigState.getFunctionValue(TrigKind.AngleInDegrees
                                .ordinal()));

            }
            endSteps(index);
        }
    }

    // Two sines to to third angle(in degrees).
    public void drawAnglesFromSines(Variable Sine, Variable Sine2) {
        Variable angleCaller = Sine == Variable.SineAlpha ? Variable.Alpha
                : (Sine == Variable.SineBeta ? Variable.Beta : Variable.Gamma);
        Variable angleCaller2 = Sine2 == Variable.SineAlpha ? Variable.Alpha
                : (Sine2 == Variable.SineBeta ? Variable.Beta : Variable.Gamma);
        // target is the angle whose sine is not given. Sine and Sine2 must differ, since any pair
        // not matched above falls to Alpha.
        Variable target = (Sine == Variable.SineAlpha && Sine2 == Variable.SineBeta)
                        || (Sine == Variable.SineBeta && Sine2 == Variable.SineAlpha) ? Variable.Gamma
                        : (Sine == Variable.SineAlpha && Sine2 == Variable.SineGamma)
                        || (Sine == Variable.SineGamma && Sine2 == Variable.SineAlpha) ? Variable.Beta
                        : Variable.Alpha;
        // See which sine the function needs.
        NaN.base.formula.Operand sine = getValue(Sine.ordinal());
        NaN.base.formula.Operand sine2 = getValue(Sine2.ordinal());
        if (sine != null && sine2 != null) {

            // Find the index for the function.
            int index = angleCaller.ordinal();
            beginSteps(index);
            // Activate values.
            setInputs(index, new int[] { Sine.ordinal(),
                    Sine2.ordinal() });

            // Find alternate angles.
            prepareTrigState(angleCaller);
            trigState.setFocusFunction(TrigKind.AngleInDegrees);
            trigState.setSine(sine.simplify());
            // ang1 and ang1Sign are read before trigState is prepared for the second angle,
            // because the same trigState object then receives the second sine.
            NaN.base.formula.Operand ang1 = trigState.getAngleInDegrees();
            NaN.base.formula.Operand ang1Sign = trigState.getDegreesSolutions();
            prepareTrigState(angleCaller2);
            trigState.setFocusFunction(TrigKind.AngleInDegrees);
            trigState.setSine(sine2.simplify());
            NaN.base.formula.Operand ang2 = trigState.getAngleInDegrees();
            NaN.base.formula.Operand ang2Sign = trigState.getDegreesSolutions();
            // The third angle is 180 minus the other two, in degrees: 30 and 40 give 110. No range
            // check is made here.
            NaN.base.formula.Operand ang3 = NaN.base.formula.Compound.sum(new NaN.base.formula.Fraction2(180L),
                    NaN.base.formula.Compound.negate(NaN.base.formula.Compound.sum(ang1, ang2)));
            NaN.base.formula.Operand ang3Sign = null;

            // When both sines have alternate angles, at most one of them is swapped into a second
            // triangle, and its third angle follows from 180. After this block, either nothing is
            // kept, or one of ang1Sign and ang2Sign is kept together with ang3Sign.
            if (ang1Sign != null && ang2Sign != null) {
                // Alt angles exist.
                if (NaN.base.formula.MathUtils.approxEqual(ang1.toDouble(),
                        ang2.toDouble())) { // angles are same, no needs for alt angles
                    ang1Sign = null;
                    ang2Sign = null;
                } else {
                    NaN.base.formula.Operand t = NaN.base.formula.Compound.sum(ang1, ang2Sign);
                    // First the alternate of the second angle is paired with the main first angle.
                    // That pair makes a triangle only when its sum stays below 180. For ang1 = 30,
                    // ang2 = 40 and ang2Sign = 140: ang3 = 110, t = 170, and the second solution
                    // is 30, 140, 10.
                    if (NaN.base.formula.MathUtils.isLess(t.toDouble(), 180)) {
                        // If the alternate equals the third angle already found, the second
                        // solution is the first one with two angles swapped, so it is dropped.
                        if (NaN.base.formula.MathUtils.approxEqual(ang2Sign.toDouble(),
                                ang3.toDouble())) { // sups not needed
                            ang1Sign = null;
                            ang2Sign = null;
                        } else {
                            // ang3s. reassign t = ang3s
                            t = NaN.base.formula.Compound.sum(new NaN.base.formula.Fraction2(180L),
                                    NaN.base.formula.Compound.negate(t));
                            // ang2s is needed, i.e. is left not null
                            ang1Sign = null;
                            ang3Sign = t;
                        }
                    } else {
                        // Otherwise the alternate of the first angle is paired with the main
                        // second angle, and ang3Sign becomes 180 minus their sum.
                        t = NaN.base.formula.Compound.sum(ang1Sign, ang2);
                        if (NaN.base.formula.MathUtils.approxEqual(ang1Sign.toDouble(),
                                ang3.toDouble())) { // angles not needed
                            ang1Sign = null;
                            ang2Sign = null;
                        } else {
                            // ang3s. reassign t = alt3
                            t = NaN.base.formula.Compound.sum(new NaN.base.formula.Fraction2(180L),
                                    NaN.base.formula.Compound.negate(t));
                            // ang1s is needed, i.e. is left not null
                            ang2Sign = null;
                            ang3Sign = t;
                        }
                    }
                }
            } else {
                // Without both alternate angles no second solution is shown.
                ang1Sign = null;
                ang2Sign = null;
            }

            // This flag is true only if the block above left some alternate. It decides both the
            // marker and the second list of angles.
            boolean sign = ang1Sign != null || ang2Sign != null || ang3Sign != null;

            if (sign) {
                // If signRequired add sign symbol to current.
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }

            // Set the results to situation.
            setValueByIndex(angleCaller.ordinal(), ang1);
            // All three values and their lines go into the steps of angleCaller; the other two
            // angles get no steps of their own.
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller.ordinal(), ang1)));
            setValueByIndex(angleCaller2.ordinal(), ang2);
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller2.ordinal(), ang2)));
            setValueByIndex(target.ordinal(), ang3);
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(target.ordinal(), ang3)));

            // The second solution lists all three angles and repeats the main value for any angle
            // without an alternate, so it reads as a full triangle.
            if (sign) {
                // Show sign angles.
                if (ang1Sign != null) {
                    setAngleByIndex(angleCaller.ordinal(), ang1Sign);
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller.ordinal(), ang1Sign)));    
                } else {
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller.ordinal(), ang1)));
                }
                if (ang2Sign != null) {
                    setAngleByIndex(angleCaller2.ordinal(), ang2Sign);
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller2.ordinal(), ang2Sign)));
                } else {
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller2.ordinal(), ang2)));
                }
                if (ang3Sign != null) {
                    setAngleByIndex(target.ordinal(), ang3Sign);
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(target.ordinal(), ang3Sign)));
                } else {
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(target.ordinal(), ang3)));
                }
            }
            endSteps(index);

            // Set the inputs of the other angles.
            // First angle.
            beginSteps(angleCaller2.ordinal());
            // Each other angle gets its own begin/end block that only links it to angleCaller as
            // input, where its calculation is shown.
            setLinkedInputs(angleCaller2.ordinal(),
                    new int[] { angleCaller.ordinal() }, true);
            endSteps(angleCaller2.ordinal());
            // Second angle.
            beginSteps(target.ordinal());
            setLinkedInputs(target.ordinal(),
                    new int[] { angleCaller.ordinal() }, true);
            endSteps(target.ordinal());

        }
    }

    // sine and angle to to second angle(in degrees).
    public void drawAnglesFromSineAndAngle(Variable AngleSine, Variable Angle) {
        Variable angleCaller = AngleSine == Variable.SineAlpha ? Variable.Alpha
                : (AngleSine == Variable.SineBeta ? Variable.Beta : Variable.Gamma);
        // Angle must name an angle other than the one of AngleSine. The pair picks the remaining
        // angle, and anything not matched falls to Alpha.
        Variable target = (Angle == Variable.Alpha && angleCaller == Variable.Beta)
                        || (Angle == Variable.Beta && angleCaller == Variable.Alpha) ? Variable.Gamma
                        : (Angle == Variable.Alpha && angleCaller == Variable.Gamma)
                        || (Angle == Variable.Gamma && angleCaller == Variable.Alpha) ? Variable.Beta
                        : Variable.Alpha;
        // See which sine the function needs.
        NaN.base.formula.Operand sine = getValue(AngleSine.ordinal());
        NaN.base.formula.Operand ang2 = getValue(Angle.ordinal());
        if (sine != null && ang2 != null) {

            // Find the index for the function.
            int index = angleCaller.ordinal();
            beginSteps(index);
            // Activate values.
            setInputs(index, new int[] { AngleSine.ordinal(),
                    Angle.ordinal() });

            // Find alternate angle and limit angle.
            prepareTrigState(angleCaller);
            this.trigState.setFocusFunction(TrigKind.AngleInDegrees);
            this.trigState.setSine(sine.simplify());
            NaN.base.formula.Operand ang1 = this.trigState.getAngleInDegrees();
            NaN.base.formula.Operand ang1Sign = this.trigState.getDegreesSolutions();
            // ang3 = 180 - (ang1 + ang2). It is stored as computed; nothing here checks that it is
            // positive.
            NaN.base.formula.Operand ang3 = NaN.base.formula.Compound.sum(new NaN.base.formula.Fraction2(180L),
                    NaN.base.formula.Compound.negate(NaN.base.formula.Compound.sum(ang1, ang2)));
            NaN.base.formula.Operand ang3Sign = null;

            // A second solution is kept only when an alternate exists, the given angle is below
            // 90, the alternate plus the given angle stays below 180, and the alternate differs
            // from the third angle. For ang1 = 30, ang1Sign = 150 and ang2 = 20: ang3 = 130, 150 +
            // 20 = 170, so ang3Sign = 10.
            if (ang1Sign != null
                    && (!NaN.base.formula.MathUtils.greaterOrEqual(ang2.toDouble(), 90)
                            && !NaN.base.formula.MathUtils.greaterOrEqual(ang1Sign.toDouble()
                                    + ang2.toDouble(), 180) && !NaN.base.formula.MathUtils
                            .approxEqual(ang1Sign.toDouble(), ang3.toDouble()))) {
                // Find the third angle of the second solution.
                ang3Sign = NaN.base.formula.Compound.sum(new NaN.base.formula.Fraction2(180L),
                        NaN.base.formula.Compound.negate(NaN.base.formula.Compound.sum(ang1Sign, ang2)));
            } else {
                // alt angle is not substitutable.
                ang1Sign = null;
            }

            boolean sign = ang1Sign != null || ang3Sign != null;

            if (sign) {
                // If signRequired add sign symbol to current.
                steps(index).add(new NaN.base.formula.Token(annotator.toStrings()));
            }

            // Set the results to situation.
            setValueByIndex(angleCaller.ordinal(), ang1);
            // Only angleCaller and target get values; Angle is an input and is left as given.
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(angleCaller
                    .ordinal(), ang1)));
            setValueByIndex(target.ordinal(), ang3);
            steps(index).add(new NaN.base.formula.Token(triangle.valueLine(target
                    .ordinal(), ang3)));

            if (sign) {
                // Show sign angles.
                if (ang1Sign != null) {
                    setAngleByIndex(angleCaller.ordinal(), ang1Sign);
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(
                            angleCaller.ordinal(), ang1Sign)));
                } else {
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(
                            angleCaller.ordinal(), ang1)));
                }

                if (ang3Sign != null) {
                    setAngleByIndex(target.ordinal(), ang3Sign);
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(target
                            .ordinal(), ang3Sign)));
                } else {
                    steps(index).add(new NaN.base.formula.Token(triangle.valueLine(target
                            .ordinal(), ang3)));
                }
            }
            endSteps(index);

            // Set the inputs of the other angle.
            beginSteps(target.ordinal());
            setLinkedInputs(target.ordinal(),
                    new int[] { angleCaller.ordinal() }, true);
            endSteps(target.ordinal());
        }
    }

}
