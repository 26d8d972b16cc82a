package NaN.triangle;

import java.util.ArrayList;
import NaN.math.formula.Operand;

// 三角形求解：根据已知量决定下一步可以推导出哪个量。
public class TriangleSolver extends Solid {
    private TriangleKind triangleKind;
    private Operand firstOperand;
    FormulaFactory formulaFactory;
    private Operand secondOperand;
    private Operand thirdOperand;
    private Operand fourthOperand;
    private Operand fifthOperand;

    /**
     * Of these kinds, only Isosceles changes the rules in this class: it blocks the
     * derive-angle-from-three-sides step in tryDeriveExtended.
     */
    public enum TriangleKind {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral
    }

    // 尝试推导基本变量
    private boolean tryDeriveBasic(Variable target, ArrayList<Integer> derived) {
        // A target that is already derived is never recomputed. Asking again for a known value
        // returns false and changes nothing.
        if (derived.contains(target.ordinal())) return false;
        // Within each case, rules are tested top to bottom and the first match wins. Reordering
        // them changes which formula is used when several inputs are known at once, for example a
        // sine versus the angle itself.
        switch (target) {
            case Alpha:
                // 由两个正弦求角
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.SineBeta.ordinal())) {
                    solveTwoSineAngles(Variable.SineAlpha, Variable.SineBeta);
                    markKnown(Variable.Beta.ordinal());
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                // 由两个正弦求角
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.SineGamma.ordinal())) {
                    solveTwoSineAngles(Variable.SineAlpha, Variable.SineGamma);
                    markKnown(Variable.Beta.ordinal());
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                // 由两个正弦求角
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.SineGamma.ordinal())) {
                    solveTwoSineAngles(Variable.SineBeta, Variable.SineGamma);
                    markKnown(Variable.Beta.ordinal());
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.Beta.ordinal())) {
                    solveTwoAnglesSupplement(Variable.SineAlpha, Variable.Beta);
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(Variable.SineGamma.ordinal()) && derived.contains(Variable.Beta.ordinal())) {
                    solveTwoAnglesSupplement(Variable.SineGamma, Variable.Beta);
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.Gamma.ordinal())) {
                    solveTwoAnglesSupplement(Variable.SineAlpha, Variable.Gamma);
                    markKnown(Variable.Beta.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.Gamma.ordinal())) {
                    solveTwoAnglesSupplement(Variable.SineBeta, Variable.Gamma);
                    markKnown(Variable.Beta.ordinal());
                    return true;
                }
                // 由正弦求角
                if (derived.contains(Variable.SineAlpha.ordinal())) {
                    angleFromSine(target);
                    return true;
                }
                break;
            case Beta:
                // 由正弦求角
                if (derived.contains(Variable.SineBeta.ordinal())) {
                    angleFromSine(target);
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.Alpha.ordinal())) {
                    solveTwoAnglesSupplement(Variable.SineBeta, Variable.Alpha);
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(Variable.SineGamma.ordinal()) && derived.contains(Variable.Alpha.ordinal())) {
                    solveTwoAnglesSupplement(Variable.SineGamma, Variable.Alpha);
                    markKnown(Variable.Gamma.ordinal());
                    return true;
                }
                break;
            case Gamma:
                // 由正弦求角
                if (derived.contains(Variable.SineGamma.ordinal())) {
                    angleFromSine(target);
                    return true;
                }
                break;

            case SineAlpha:
                // 由角求正弦
                if (derived.contains(Variable.Alpha.ordinal())) {
                    sineFromAngle(target);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SineBeta.ordinal())) {
                    sineFromSides(target, Variable.SineBeta);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SineGamma.ordinal())) {
                    sineFromSides(target, Variable.SineGamma);
                    return true;
                }
                // 由对边与外接圆半径求正弦
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sineFromCircumradius(target);
                    return true;
                }
                break;
            case SineBeta:
                // 由角求正弦
                if (derived.contains(Variable.Beta.ordinal())) {
                    sineFromAngle(target);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SineAlpha.ordinal())) {
                    sineFromSides(target, Variable.SineAlpha);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SineGamma.ordinal())) {
                    sineFromSides(target, Variable.SineGamma);
                    return true;
                }
                // 由对边与外接圆半径求正弦
                if (derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sineFromCircumradius(target);
                    return true;
                }
                break;
            case SineGamma:
                // 由角求正弦
                if (derived.contains(Variable.Gamma.ordinal())) {
                    sineFromAngle(target);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SineAlpha.ordinal())) {
                    sineFromSides(target, Variable.SineAlpha);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SineBeta.ordinal())) {
                    sineFromSides(target, Variable.SineBeta);
                    return true;
                }
                // 由对边与外接圆半径求正弦
                if (derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sineFromCircumradius(target);
                    return true;
                }
                break;

            case SideA:
                // 由正弦与外接圆半径求边
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sideFromSineAndCircumradius(target);
                    return true;
                }
                // 由角与外接圆半径求边
                if (derived.contains(Variable.Alpha.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sideFromAngleAndCircumradius(target);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SineBeta.ordinal())) {
                    sideFromSines(target, Variable.SideB);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SineGamma.ordinal())) {
                    sideFromSines(target, Variable.SideC);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(Variable.Alpha.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.Beta.ordinal())) {
                    sideFromAngles(target, Variable.SideB);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(Variable.Alpha.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Gamma.ordinal())) {
                    sideFromAngles(target, Variable.SideC);
                    return true;
                }
                break;
            case SideB:
                // 由正弦与外接圆半径求边
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sideFromSineAndCircumradius(target);
                    return true;
                }
                // 由角与外接圆半径求边
                if (derived.contains(Variable.Beta.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sideFromAngleAndCircumradius(target);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SineAlpha.ordinal())) {
                    sideFromSines(target, Variable.SideA);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SineGamma.ordinal())) {
                    sideFromSines(target, Variable.SideC);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(Variable.Beta.ordinal()) && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.Alpha.ordinal())) {
                    sideFromAngles(target, Variable.SideA);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(Variable.Beta.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Gamma.ordinal())) {
                    sideFromAngles(target, Variable.SideC);
                    return true;
                }
                break;
            case SideC:
                // 由正弦与外接圆半径求边
                if (derived.contains(Variable.SineGamma.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sideFromSineAndCircumradius(target);
                    return true;
                }
                // 由角与外接圆半径求边
                if (derived.contains(Variable.Gamma.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    sideFromAngleAndCircumradius(target);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(Variable.SineGamma.ordinal()) && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SineAlpha.ordinal())) {
                    sideFromSines(target, Variable.SideA);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(Variable.SineGamma.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SineBeta.ordinal())) {
                    sideFromSines(target, Variable.SideB);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(Variable.Gamma.ordinal()) && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.Alpha.ordinal())) {
                    sideFromAngles(target, Variable.SideA);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(Variable.Gamma.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.Beta.ordinal())) {
                    sideFromAngles(target, Variable.SideB);
                    return true;
                }
                break;

            case Circumradius:
                // 由正弦与对边求外接圆半径
                if (derived.contains(Variable.SineAlpha.ordinal()) && derived.contains(Variable.SideA.ordinal())) {
                    circumradiusFromSine(Variable.SideA);
                    return true;
                }
                // 由角与对边求外接圆半径
                if (derived.contains(Variable.Alpha.ordinal()) && derived.contains(Variable.SideA.ordinal())) {
                    circumradiusFromAngle(Variable.SideA);
                    return true;
                }
                // 由正弦与对边求外接圆半径
                if (derived.contains(Variable.SineBeta.ordinal()) && derived.contains(Variable.SideB.ordinal())) {
                    circumradiusFromSine(Variable.SideB);
                    return true;
                }
                // 由角与对边求外接圆半径
                if (derived.contains(Variable.Beta.ordinal()) && derived.contains(Variable.SideB.ordinal())) {
                    circumradiusFromAngle(Variable.SideB);
                    return true;
                }
                // 由正弦与对边求外接圆半径
                if (derived.contains(Variable.SineGamma.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    circumradiusFromSine(Variable.SideC);
                    return true;
                }
                // 由角与对边求外接圆半径
                if (derived.contains(Variable.Gamma.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    circumradiusFromAngle(Variable.SideC);
                    return true;
                }
                break;
            case Area:
                // 由三边与外接圆半径求面积
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Circumradius.ordinal())) {
                    addAreaFromSides();
                    return true;
                }
                // 由两边及夹角求面积
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.Gamma.ordinal())) {
                    areaFromTwoSidesAndAngle(Variable.Gamma);
                    return true;
                }
                // 由两边及夹角求面积
                if (derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.Alpha.ordinal())) {
                    areaFromTwoSidesAndAngle(Variable.Alpha);
                    return true;
                }
                // 由两边及夹角求面积
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Beta.ordinal())) {
                    areaFromTwoSidesAndAngle(Variable.Beta);
                    return true;
                }
                break;
            // Targets without rules here return false, so callers can offer any variable without a
            // prior check.
            default:
                break;
        }
        return false;
    }

    // 尝试推导扩展变量（按变量序号分派）
    private boolean tryDeriveExtended(Variable target, ArrayList<Integer> derived) {
        // An already derived target returns false without work, which keeps a caller from
        // overwriting a known value.
        if (derived.contains(target.ordinal())) return false;

        int ordinal = target.ordinal();
        // These case labels are raw Variable ordinals, so they depend on the declaration order of
        // Variable. Inserting or reordering constants there silently routes a target to another
        // variable's rules. The basic solver's switch on constants does not have this problem.
        switch (ordinal) {
            case 8:
                // 由余弦求角
                if (derived.contains(Variable.CosineAlpha.ordinal())) {
                    angleFromCosine(target);
                    return true;
                }
                // 非等腰时由三边求角
                if (triangleKind != TriangleKind.Isosceles && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    angleFromSides(target);
                    return true;
                }
                break;
            case 9:
                // 由余弦求角
                if (derived.contains(Variable.CosineBeta.ordinal())) {
                    angleFromCosine(target);
                    return true;
                }
                // 非等腰时由三边求角
                if (triangleKind != TriangleKind.Isosceles && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    angleFromSides(target);
                    return true;
                }
                break;
            case 10:
                // 由余弦求角
                if (derived.contains(Variable.CosineGamma.ordinal())) {
                    angleFromCosine(target);
                    return true;
                }
                // 非等腰时由三边求角
                if (triangleKind != TriangleKind.Isosceles && derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    angleFromSides(target);
                    return true;
                }
                break;

            case 0:
                // 余弦定理：由两边及夹角求边
                if (derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Alpha.ordinal())) {
                    sideByLawOfCosines(target);
                    return true;
                }
                // 余弦定理：由两边及夹角余弦求边
                if (derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.CosineAlpha.ordinal())) {
                    sideFromCosine(target);
                    return true;
                }
                break;
            case 1:
                // 余弦定理：由两边及夹角求边
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.Beta.ordinal())) {
                    sideByLawOfCosines(target);
                    return true;
                }
                // 余弦定理：由两边及夹角余弦求边
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideC.ordinal()) && derived.contains(Variable.CosineBeta.ordinal())) {
                    sideFromCosine(target);
                    return true;
                }
                break;
            case 2:
                // 余弦定理：由两边及夹角求边
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.Gamma.ordinal())) {
                    sideByLawOfCosines(target);
                    return true;
                }
                // 余弦定理：由两边及夹角余弦求边
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.CosineGamma.ordinal())) {
                    sideFromCosine(target);
                    return true;
                }
                break;

            case 17:
                // 由角求余弦
                if (derived.contains(Variable.Alpha.ordinal())) {
                    cosineFromAngle(target);
                    return true;
                }
                // 由三边求余弦
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    cosineFromSides(target);
                    return true;
                }
                break;
            case 18:
                // 由角求余弦
                if (derived.contains(Variable.Beta.ordinal())) {
                    cosineFromAngle(target);
                    return true;
                }
                // 由三边求余弦
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    cosineFromSides(target);
                    return true;
                }
                break;
            case 19:
                // 由角求余弦
                if (derived.contains(Variable.Gamma.ordinal())) {
                    cosineFromAngle(target);
                    return true;
                }
                // 由三边求余弦
                if (derived.contains(Variable.SideA.ordinal()) && derived.contains(Variable.SideB.ordinal()) && derived.contains(Variable.SideC.ordinal())) {
                    cosineFromSides(target);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

}
