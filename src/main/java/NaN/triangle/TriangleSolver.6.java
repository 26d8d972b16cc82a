package NaN.triangle;

import java.util.ArrayList;

import NaN.math.formula.Fraction2;
import NaN.math.formula.Operand;
import NaN.math.formula.Token;
import NaN.math.formula.TriangleType;

import static NaN.math.formula.NumberUtils.approxEqual;
import static NaN.text.Translator.translate;

public class TriangleSolver extends TwoInputSolver {

    TriangleFormulas2 triangle;
    TriangleFormulas2 auxFigure;

    private TriangleType angleKind;
    private TriangleKind kind;

    public enum TriangleKind {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral
    }

    private Operand sideA;
    private Operand sideB;
    private ShapeType problemType;

    /**
     * Fills in values that follow from the triangle's kind alone (legs and heights of a right
     * triangle, pairs of equal parts of an isosceles one, all parts of an equilateral one).
     * Entries in derivedIndices are TriangleQuantity ordinals of values already known. The list is
     * extended in place, so a value derived early in this pass counts as known for every later
     * check. The returned list holds only the ordinals added in this call, so an empty result
     * means this pass found nothing new.
     */
    private ArrayList<Integer> deriveMissingValues(ArrayList<Integer> derivedIndices) {
        ArrayList<Integer> newIndices = new ArrayList<Integer>();

        // Both tests must hold. A right angleKind without right-triangle formulas, or the reverse,
        // skips the whole block.
        if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
            RightTriangleFormulas2 tri = (RightTriangleFormulas2) triangle;
            TriangleQuantity aPiece = tri.getFirstLeg();
            TriangleQuantity bPiece = tri.getSecondLeg();
            if (aPiece != null && bPiece != null) {
                // In a right triangle the height onto one leg is the other leg.
                TriangleQuantity a2 = null;
                TriangleQuantity b2 = null;
                // A leg that is neither SideA nor SideB is taken to be SideC, so this mapping only
                // covers the three sides.
                if (aPiece == TriangleQuantity.SideA)
                    a2 = TriangleQuantity.HeightA;
                else if (aPiece == TriangleQuantity.SideB)
                    a2 = TriangleQuantity.HeightB;
                else
                    a2 = TriangleQuantity.HeightC;

                if (bPiece == TriangleQuantity.SideA)
                    b2 = TriangleQuantity.HeightA;
                else if (bPiece == TriangleQuantity.SideB)
                    b2 = TriangleQuantity.HeightB;
                else
                    b2 = TriangleQuantity.HeightC;

                // The four checks cover both legs in both directions (leg to height, then height
                // to leg). Because derivedIndices grows as they run, a later check never redoes a
                // pair an earlier one filled.
                if (derivedIndices.contains(aPiece.ordinal()) && ! derivedIndices.contains(b2.ordinal())) {
                    int iDerived = b2.ordinal();
                    int iSource = aPiece.ordinal();
                    // Every copied value records a step with two tokens: first the label set equal
                    // to the source label, then the label set equal to the value.
                    setValueByIndex(iDerived, getValue(iSource));
                    derivedIndices.add(b2.ordinal());
                    newIndices.add(b2.ordinal());
                    markDerived(b2.ordinal());

                    beginStep(iDerived);
                    Operand op2 = getValue(iDerived);
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                    endStep(iDerived);
                }

                if (derivedIndices.contains(bPiece.ordinal()) && ! derivedIndices.contains(a2.ordinal())) {
                    int iDerived = a2.ordinal();
                    int iSource = bPiece.ordinal();
                    setValueByIndex(a2.ordinal(), getValue(bPiece.ordinal()));
                    derivedIndices.add(a2.ordinal());
                    newIndices.add(a2.ordinal());
                    markDerived(a2.ordinal());

                    beginStep(iDerived);
                    Operand op2 = getValue(iDerived);
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                    endStep(iDerived);
                }


                // These checks handle a known height with an unknown leg, the reverse of the two
                // checks above.
                if (!derivedIndices.contains(aPiece.ordinal()) && derivedIndices.contains(b2.ordinal())) {
                    int iDerived = aPiece.ordinal();
                    int iSource = b2.ordinal();

                    setValueByIndex(aPiece.ordinal(), getValue(b2.ordinal()));
                    derivedIndices.add(aPiece.ordinal());
                    newIndices.add(aPiece.ordinal());
                    markDerived(aPiece.ordinal());

                    beginStep(iDerived);
                    Operand op2 = getValue(iDerived);
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                    endStep(iDerived);
                }

                if (!derivedIndices.contains(bPiece.ordinal()) && derivedIndices.contains(a2.ordinal())) {
                    int iDerived = bPiece.ordinal();
                    int iSource = a2.ordinal();

                    setValueByIndex(bPiece.ordinal(), getValue(a2.ordinal()));
                    derivedIndices.add(bPiece.ordinal());
                    newIndices.add(bPiece.ordinal());
                    markDerived(bPiece.ordinal());

                    beginStep(iDerived);
                    Operand op2 = getValue(iDerived);
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                    getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                    endStep(iDerived);
                }

            }

            // This runs even when the legs are unknown. It only needs the right angle's quantity.
            if (tri.getRightAngle() != null && !derivedIndices.contains(tri.getRightAngle().ordinal())) {
                int iNone = tri.getRightAngle().ordinal();
                // The right angle always counts as known from here on. For RightTriangle,
                // HalfEquilateralTriangle and PythagoreanTheorem problems it is added without any
                // value or step.
                derivedIndices.add(tri.getRightAngle().ordinal());
                newIndices.add(tri.getRightAngle().ordinal());
                if (problemType != ShapeType.RightTriangle && problemType != ShapeType.HalfEquilateralTriangle && problemType != ShapeType.PythagoreanTheorem) {
                    markDerived(tri.getRightAngle().ordinal());
                    // A value already stored for the right angle is kept. 90 is filled in only
                    // when none is present.
                    if (getValue(tri.getRightAngle().ordinal()) == null) {
                        setValueByIndex(tri.getRightAngle().ordinal(), new Fraction2(90L));
                    }
                    beginStep(iNone);
                    Operand op = getValue(iNone);
                    getStep(iNone).addToken(new Token(triangle.build(labels.labelOf(iNone), op), 0, 1));
                    endStep(iNone);
                }
            }
        }

        // Arms, base angles and arm heights are equal in pairs. Each pair uses if/else, so at most
        // one direction is copied per pass. When both members of a pair are already known, neither
        // value is touched.
        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle tri = (IsoscelesTriangle) triangle;

            if (derivedIndices.contains(tri.getSecondArm().ordinal()) && !derivedIndices.contains(tri.getFirstArm().ordinal())) {
                int iDerived = tri.getFirstArm().ordinal();
                int iSource = tri.getSecondArm().ordinal();
                setValueByIndex(tri.getFirstArm().ordinal(), getValue(tri.getSecondArm().ordinal()));
                derivedIndices.add(tri.getFirstArm().ordinal());
                newIndices.add(tri.getFirstArm().ordinal());
                markDerived(tri.getFirstArm().ordinal());


                beginStep(iDerived);
                Operand op2 = getValue(iDerived);
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                endStep(iDerived);

            } else if (derivedIndices.contains(tri.getFirstArm().ordinal()) && !derivedIndices.contains(tri.getSecondArm().ordinal())) {
                int iDerived = tri.getSecondArm().ordinal();
                int iSource = tri.getFirstArm().ordinal();
                setValueByIndex(tri.getSecondArm().ordinal(), getValue(tri.getFirstArm().ordinal()));
                derivedIndices.add(tri.getSecondArm().ordinal());
                newIndices.add(tri.getSecondArm().ordinal());
                markDerived(tri.getSecondArm().ordinal());

                beginStep(iDerived);
                Operand op2 = getValue(iDerived);
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                endStep(iDerived);
            }

            if (derivedIndices.contains(tri.getSecondBaseAngle().ordinal()) && !derivedIndices.contains(tri.getFirstBaseAngle().ordinal())) {
                int iDerived = tri.getFirstBaseAngle().ordinal();
                int iSource = tri.getSecondBaseAngle().ordinal();
                setValueByIndex(tri.getFirstBaseAngle().ordinal(), getValue(tri.getSecondBaseAngle().ordinal()));
                derivedIndices.add(tri.getFirstBaseAngle().ordinal());
                newIndices.add(tri.getFirstBaseAngle().ordinal());
                markDerived(tri.getFirstBaseAngle().ordinal());

                beginStep(iDerived);
                Operand op2 = getValue(iDerived);
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                endStep(iDerived);
            } else if (derivedIndices.contains(tri.getFirstBaseAngle().ordinal()) && ! derivedIndices.contains(tri.getSecondBaseAngle().ordinal())) {
                int iDerived = tri.getSecondBaseAngle().ordinal();
                int iSource = tri.getFirstBaseAngle().ordinal();
                setValueByIndex(tri.getSecondBaseAngle().ordinal(), getValue(tri.getFirstBaseAngle().ordinal()));
                derivedIndices.add(tri.getSecondBaseAngle().ordinal());
                newIndices.add(tri.getSecondBaseAngle().ordinal());
                markDerived(tri.getSecondBaseAngle().ordinal());

                beginStep(iDerived);
                Operand op2 = getValue(iDerived);
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                endStep(iDerived);
            }

            if (derivedIndices.contains(tri.getSecondArmHeight().ordinal()) && !derivedIndices.contains(tri.getFirstArmHeight().ordinal())) {
                int iDerived = tri.getFirstArmHeight().ordinal();
                int iSource = tri.getSecondArmHeight().ordinal();
                setValueByIndex(tri.getFirstArmHeight().ordinal(), getValue(tri.getSecondArmHeight().ordinal()));
                derivedIndices.add(tri.getFirstArmHeight().ordinal());
                newIndices.add(tri.getFirstArmHeight().ordinal());
                markDerived(tri.getFirstArmHeight().ordinal());

                beginStep(iDerived);
                Operand op2 = getValue(iDerived);
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                endStep(iDerived);
            } else if (derivedIndices.contains(tri.getFirstArmHeight().ordinal()) && ! derivedIndices.contains(tri.getSecondArmHeight().ordinal())) {
                int iDerived = tri.getSecondArmHeight().ordinal();
                int iSource = tri.getFirstArmHeight().ordinal();
                setValueByIndex(tri.getSecondArmHeight().ordinal(), getValue(tri.getFirstArmHeight().ordinal()));
                derivedIndices.add(tri.getSecondArmHeight().ordinal());
                newIndices.add(tri.getSecondArmHeight().ordinal());
                markDerived(tri.getSecondArmHeight().ordinal());

                beginStep(iDerived);
                Operand op2 = getValue(iDerived);
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                endStep(iDerived);
            }
        }

        // The equilateral shortcuts apply only to these general problem types. Other problem types
        // get no equal-side, 60° or cosine filling here.
        if (problemType == ShapeType.Triangle || problemType == ShapeType.SineTheorem || problemType == ShapeType.CosineTheorem) {
            if (kind == TriangleKind.Equilateral) {
                // One known side fixes the other two. The source is picked in the order A, B, C,
                // and the final else is reached only when SideC is the known one.
                if (derivedIndices.contains(TriangleQuantity.SideA.ordinal()) || derivedIndices.contains(TriangleQuantity.SideB.ordinal()) || derivedIndices.contains(TriangleQuantity.SideC.ordinal())) {
                    TriangleQuantity sideQuantity = null;
                    if (derivedIndices.contains(TriangleQuantity.SideA.ordinal()))
                        sideQuantity = TriangleQuantity.SideA;
                    else if (derivedIndices.contains(TriangleQuantity.SideB.ordinal()))
                        sideQuantity = TriangleQuantity.SideB;
                    else
                        sideQuantity = TriangleQuantity.SideC;

                    if (!derivedIndices.contains(TriangleQuantity.SideA.ordinal())) {
                        int iDerived = TriangleQuantity.SideA.ordinal();
                        int iSource = sideQuantity.ordinal();
                        setValueByIndex(iDerived, getValue(sideQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.SideA.ordinal());
                        newIndices.add(TriangleQuantity.SideA.ordinal());
                        markDerived(TriangleQuantity.SideA.ordinal());

                        beginStep(iDerived);
                        Operand op2 = getValue(iDerived);
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                        endStep(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.SideB.ordinal())) {
                        int iDerived = TriangleQuantity.SideB.ordinal();
                        int iSource = sideQuantity.ordinal();
                        setValueByIndex(iDerived, getValue(sideQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.SideB.ordinal());
                        newIndices.add(TriangleQuantity.SideB.ordinal());
                        markDerived(TriangleQuantity.SideB.ordinal());

                        beginStep(iDerived);
                        Operand op2 = getValue(iDerived);
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                        endStep(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.SideC.ordinal())) {
                        int iDerived = TriangleQuantity.SideC.ordinal();
                        int iSource = sideQuantity.ordinal();
                        setValueByIndex(iDerived, getValue(sideQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.SideC.ordinal());
                        newIndices.add(TriangleQuantity.SideC.ordinal());
                        markDerived(TriangleQuantity.SideC.ordinal());

                        beginStep(iDerived);
                        Operand op2 = getValue(iDerived);
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                        endStep(iDerived);
                    }
                }

                // Heights follow the same rule as sides: one known height is copied to the other
                // two, with the source chosen in the order A, B, C.
                if (derivedIndices.contains(TriangleQuantity.HeightA.ordinal()) || derivedIndices.contains(TriangleQuantity.HeightB.ordinal()) || derivedIndices.contains(TriangleQuantity.HeightC.ordinal())) {
                    TriangleQuantity heightQuantity = null;
                    if (derivedIndices.contains(TriangleQuantity.HeightA.ordinal()))
                        heightQuantity = TriangleQuantity.HeightA;
                    else if (derivedIndices.contains(TriangleQuantity.HeightB.ordinal()))
                        heightQuantity = TriangleQuantity.HeightB;
                    else
                        heightQuantity = TriangleQuantity.HeightC;

                    if (!derivedIndices.contains(TriangleQuantity.HeightA.ordinal())) {
                        int iDerived = TriangleQuantity.HeightA.ordinal();
                        int iSource = heightQuantity.ordinal();
                        setValueByIndex(iDerived, getValue(heightQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.HeightA.ordinal());
                        newIndices.add(TriangleQuantity.HeightA.ordinal());
                        markDerived(TriangleQuantity.HeightA.ordinal());

                        beginStep(iDerived);
                        Operand op2 = getValue(iDerived);
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                        endStep(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.HeightB.ordinal())) {
                        int iDerived = TriangleQuantity.HeightB.ordinal();
                        int iSource = heightQuantity.ordinal();
                        setValueByIndex(iDerived, getValue(heightQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.HeightB.ordinal());
                        newIndices.add(TriangleQuantity.HeightB.ordinal());
                        markDerived(TriangleQuantity.HeightB.ordinal());

                        beginStep(iDerived);
                        Operand op2 = getValue(iDerived);
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                        endStep(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.HeightC.ordinal())) {
                        int iDerived = TriangleQuantity.HeightC.ordinal();
                        int iSource = heightQuantity.ordinal();
                        setValueByIndex(iDerived, getValue(heightQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.HeightC.ordinal());
                        newIndices.add(TriangleQuantity.HeightC.ordinal());
                        markDerived(TriangleQuantity.HeightC.ordinal());

                        beginStep(iDerived);
                        Operand op2 = getValue(iDerived);
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), labels.labelOf(iSource)), 0, 1));
                        getStep(iDerived).addToken(new Token(triangle.build(labels.labelOf(iDerived), op2), 0, 1));
                        endStep(iDerived);
                    }
                }

                // The angles and cosines are set whether or not any side or height is known. An
                // angle already in derivedIndices keeps its stored value and is not reset to 60.
                if (!derivedIndices.contains(TriangleQuantity.Alpha.ordinal())) {
                    // Each interior angle of an equilateral triangle is 60, as 180 / 3 = 60.
                    setValueByIndex(TriangleQuantity.Alpha.ordinal(), new Fraction2(60L));
                    derivedIndices.add(TriangleQuantity.Alpha.ordinal());
                    newIndices.add(TriangleQuantity.Alpha.ordinal());
                    markDerived(TriangleQuantity.Alpha.ordinal());

                    // A constant value records a single token (label = value), with no source
                    // label.
                    int iAlpha = TriangleQuantity.Alpha.ordinal();
                    beginStep(iAlpha);
                    Operand op = getValue(iAlpha);
                    getStep(iAlpha).addToken(new Token(triangle.build(labels.labelOf(iAlpha), op), 0, 1));
                    endStep(iAlpha);
                }

                if (!derivedIndices.contains(TriangleQuantity.Beta.ordinal())) {
                    setValueByIndex(TriangleQuantity.Beta.ordinal(), new Fraction2(60L));
                    derivedIndices.add(TriangleQuantity.Beta.ordinal());
                    newIndices.add(TriangleQuantity.Beta.ordinal());
                    markDerived(TriangleQuantity.Beta.ordinal());

                    int iBeta = TriangleQuantity.Beta.ordinal();
                    beginStep(iBeta);
                    Operand op = getValue(iBeta);
                    getStep(iBeta).addToken(new Token(triangle.build(labels.labelOf(iBeta), op), 0, 1));
                    endStep(iBeta);
                }

                if (!derivedIndices.contains(TriangleQuantity.Gamma.ordinal())) {
                    setValueByIndex(TriangleQuantity.Gamma.ordinal(), new Fraction2(60L));
                    derivedIndices.add(TriangleQuantity.Gamma.ordinal());
                    newIndices.add(TriangleQuantity.Gamma.ordinal());
                    markDerived(TriangleQuantity.Gamma.ordinal());

                    int iGamma = TriangleQuantity.Gamma.ordinal();
                    beginStep(iGamma);
                    Operand op = getValue(iGamma);
                    getStep(iGamma).addToken(new Token(triangle.build(labels.labelOf(iGamma), op), 0, 1));
                    endStep(iGamma);
                }

                // The cosine of 60° is exactly 1/2, so it is stored as the exact fraction 1/2
                // rather than a rounded decimal.
                if (!derivedIndices.contains(TriangleQuantity.CosineAlpha.ordinal())) {
                    int iCosAlpha = TriangleQuantity.CosineAlpha.ordinal();
                    setValueByIndex(iCosAlpha, new Fraction2(1L, 2L));
                    derivedIndices.add(iCosAlpha);
                    newIndices.add(iCosAlpha);
                    markDerived(iCosAlpha);

                    beginStep(iCosAlpha);
                    Operand op = getValue(iCosAlpha);
                    getStep(iCosAlpha).addToken(new Token(triangle.build(labels.labelOf(iCosAlpha), op), 0, 1));
                    endStep(iCosAlpha);
                }

                if (!derivedIndices.contains(TriangleQuantity.CosineBeta.ordinal())) {
                    int iCosBeta = TriangleQuantity.CosineBeta.ordinal();
                    setValueByIndex(iCosBeta, new Fraction2(1L, 2L));
                    derivedIndices.add(iCosBeta);
                    newIndices.add(iCosBeta);
                    markDerived(iCosBeta);

                    beginStep(iCosBeta);
                    Operand op = getValue(iCosBeta);
                    getStep(iCosBeta).addToken(new Token(triangle.build(labels.labelOf(iCosBeta), op), 0, 1));
                    endStep(iCosBeta);
                }

                if (!derivedIndices.contains(TriangleQuantity.CosineGamma.ordinal())) {
                    int iCosGamma = TriangleQuantity.CosineGamma.ordinal();
                    setValueByIndex(iCosGamma, new Fraction2(1L, 2L));
                    derivedIndices.add(iCosGamma);
                    newIndices.add(iCosGamma);
                    markDerived(iCosGamma);

                    beginStep(iCosGamma);
                    Operand op = getValue(iCosGamma);
                    getStep(iCosGamma).addToken(new Token(triangle.build(labels.labelOf(iCosGamma), op), 0, 1));
                    endStep(iCosGamma);
                }


            }
        }

        return newIndices;
    }

    /**
     * Maps a problem type to its translated title. Any type not listed, and null, gets the generic
     * triangle title. For HalfEquilateralTriangle, " 30-60-90" is appended after translation, so
     * that suffix is never translated.
     */
    public static String titleFor(ShapeType st) {
        if (st == ShapeType.RightTriangle)
            return translate("Trójkąt prostokątny");
        else if (st == ShapeType.PythagoreanTheorem)
            return translate("Twierdzenie Pitagorasa");
        else if (st == ShapeType.EquilateralTriangle)
            return translate("Trójkąt równoboczny");
        else if (st == ShapeType.IsoscelesTriangle)
            return translate("Trójkąt równoramienny");
        else if (st == ShapeType.HalfEquilateralTriangle)
            return translate("Trójkąt") + " 30-60-90";
        else if (st == ShapeType.SineTheorem)
           return translate("Twierdzenie sinusów");
        else if (st == ShapeType.CosineTheorem)
           return translate("Twierdzenie cosinusów");
        else
            return translate("Trójkąt");
    }

    /**
     * Zwraca nazwę rozwiązywanego problemu.
     */
    @Override
    public String getName() {
        return titleFor(problemType);
    }

    /**
     * d is an angle in degrees. The check passes for 15, 30, 45, 60, 75, 90, 120 and 150 within
     * approxEqual's tolerance. These angles have exact closed forms for their sine and cosine. 0,
     * 180 and negative angles are not in the set.
     */
    private boolean isSpecialAngle(double d) {
        return (approxEqual(d, 90.0) || approxEqual(d, 60.0) || approxEqual(d, 30.0) || approxEqual(d, 75.0)
            || approxEqual(d, 15.0) || approxEqual(d, 45.0) || approxEqual(d, 120.0) || approxEqual(d, 150.0));
    }

}
