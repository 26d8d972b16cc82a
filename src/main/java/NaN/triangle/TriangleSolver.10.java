package NaN.triangle;

import NaN.math.expression.Compound;
import NaN.math.expression.Fraction;
import NaN.math.expression.Fraction2;
import NaN.math.expression.MathUtils;
import NaN.math.expression.Operand;
import NaN.math.expression.Token;
import NaN.math.expression.TriangleType;
import NaN.math.expression.TrigFunction;
import NaN.math.expression.TrigFunction.TrigKind;

/**
 * Each derive method records one result as a solution keyed by a Variable ordinal: formula,
 * dependencies, substitution, value, then finishSolution. A method returns without starting a
 * solution when its triangle kind, factory type or inputs do not fit.
 */
public class TriangleSolver extends Solid {

    private Operand heightA;
    private Operand heightB;
    private Operand heightC;
    private Operand inradius;
    private Operand circumradius;
    private Operand altCircumradius;
    private TriangleType angleKind;
    private TriangleKind kind;
    private Operand altitude;
    private Operand cachedArea;
    private Operand altitudeB;
    private TriangleSolver auxiliarySolver;
    FormulaFactory triangle;
    FormulaFactory auxFigure;
    private Operand sideA;
    private Operand sideB;
    private Operand sideC;
    private Operand altSideC;

    /**
     * kind gates the equilateral and isosceles derivations; Undetermined enables neither.
     */
    public enum TriangleKind {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral
    }

    /**
     * In a right triangle area = r(2R + r), so R = (area - r squared) / (2r); a 3-4-5 triangle
     * with area 6 and r = 1 gives R = 2.5. Runs only for a right triangle whose factory is a
     * Formula, with inradius and area both set.
     */
    public void deriveRightCircumradius() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        if (inradius != null && secondaryInput != null) {
            int key = Variable.Circumradius.ordinal();
            startSolution(key);
            getSolution(key).addStep(new Token(tf2.circumradiusFormula()));
            setDependencies(key, new int[]{Variable.Inradius.ordinal(), Variable.Area.ordinal()});
            getSolution(key).addStep(new Token(tf2.circumradiusSubstitution(inradius, secondaryInput)));
            Operand div = Compound.add(secondaryInput, Compound.negate(Compound.add(inradius, new Fraction(2L))));
            // The divisor 2r is set as the right operand next; simplify runs only once the
            // division is complete.
            Operand alt = new Compound(div, Compound.Operator.Division);
            ((Compound) alt).setRightOperand(Compound.multiply(inradius, new Fraction2(2L)));
            alt.simplify();
            getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
            setValue(key, alt);
            finishSolution(key);
        }
    }

    /**
     * In a right triangle the legs sum to 2r + 2R and the hypotenuse is 2R, so the perimeter is 4R
     * + 2r; a 3-4-5 triangle has R = 2.5 and r = 1, giving 10 + 2 = 12.
     */
    public void deriveRightPerimeter() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        if (inradius != null && circumradius != null) {
            int key = Variable.Perimeter.ordinal();
            startSolution(key);
            getSolution(key).addStep(new Token(tf2.perimeterFromRadiiFormula()));
            setDependencies(key, new int[]{Variable.Inradius.ordinal(), Variable.Circumradius.ordinal()});
            getSolution(key).addStep(new Token(tf2.perimeterFromRadiiSubstitution(inradius, circumradius)));
            Operand alt = Compound.add(Compound.multiply(circumradius, new Fraction2(4L)),
                    Compound.multiply(inradius, new Fraction2(2L)));
            getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
            setValue(key, alt);
            finishSolution(key);
        }
    }

    /**
     * Inverts perimeter = 4R + 2r: R = (P - 2r) / 4 and r = (P - 4R) / 2, so P = 12 with r = 1
     * gives R = 2.5, and R = 2.5 gives r = 1. primaryInput is read as the perimeter.
     */
    public void deriveRightRadiusFromOther(Variable radius) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        // Any radius other than Circumradius is solved as the inradius.
        Variable otherEnum = radius == Variable.Circumradius ? Variable.Inradius : Variable.Circumradius;
        Operand other = getValue(otherEnum.ordinal());
        Formula tf2 = (Formula) tf;
        if (primaryInput == null || other == null) {
            return;
        }
        int key = radius.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.radiusFormula(key)));
        setDependencies(key, new int[]{otherEnum.ordinal(), Variable.Perimeter.ordinal()});
        getSolution(key).addStep(new Token(tf2.radiusSubstitution(key, other, primaryInput)));
        Operand alt;
        if (radius == Variable.Circumradius) {
            alt = Compound.multiply(Compound.add(primaryInput, Compound.multiply(other, new Fraction2(-2L))),
                    new Fraction2(1L, 4L));
        } else {
            alt = Compound.multiply(Compound.add(primaryInput, Compound.multiply(other, new Fraction2(-4L))),
                    new Fraction2(1L, 2L));
        }
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
        setValue(key, alt);
        finishSolution(key);
    }

    /**
     * The hypotenuse is a diameter of the circumcircle, so R is half of it; hypotenuse 5 gives
     * 2.5.
     */
    public void deriveRightHalfHypotenuse() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        Operand other = getValue(tf2.hypotenuse().ordinal());
        if (other == null) {
            return;
        }
        int key = Variable.Circumradius.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.circumradiusFromHypotenuseFormula()));
        setDependencies(key, new int[]{tf2.hypotenuse().ordinal()});
        getSolution(key).addStep(new Token(tf2.hypotenuseRadiusSubstitution(other)));
        // The result goes to the circumradius field, which deriveRightHalfSide and
        // deriveRightPerimeter read.
        circumradius = Compound.multiply(other, new Fraction2(1L, 2L));
        getSolution(key).addStep(new Token(triangle.resultFormula(key, circumradius)));
        finishSolution(key);
    }

    /**
     * Reverse of deriveRightHalfHypotenuse: hypotenuse = 2R, so R = 2.5 gives 5.
     */
    public void deriveRightHalfSide() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        if (circumradius == null) {
            return;
        }
        int key = tf2.hypotenuse().ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.hypotenuseFromCircumradiusFormula()));
        setDependencies(key, new int[]{Variable.Circumradius.ordinal()});
        getSolution(key).addStep(new Token(tf2.hypotenuseRadiusSubstitution(circumradius)));
        Operand alt = Compound.multiply(circumradius, new Fraction2(2L));
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
        setValue(key, alt);
        finishSolution(key);
    }

    /**
     * Needs all three sides; the sum is kept in primaryInput, the field the radius formulas read
     * as the perimeter.
     */
    public void derivePerimeterFromSides() {
        if (sideA == null || sideB == null || sideC == null) {
            return;
        }
        int key = Variable.Perimeter.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(triangle.perimeterFormula()));
        setDependencies(key, new int[]{Variable.SideA.ordinal(), Variable.SideB.ordinal(), Variable.SideC.ordinal()});
        getSolution(key).addStep(new Token(triangle.perimeterSubstitution(sideA, sideB, sideC)));
        primaryInput = Compound.add(Compound.add(sideA, sideB), sideC);
        getSolution(key).addStep(new Token(triangle.resultFormula(key, primaryInput)));
        finishSolution(key);
    }

    /**
     * Equilateral perimeter is 3a; side 4 gives 12.
     */
    public void deriveEquilateralPerimeter() {
        if (kind != TriangleKind.Equilateral) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof TriangleFormulas)) {
            return;
        }
        TriangleFormulas tf2 = (TriangleFormulas) tf;
        if (sideA == null) {
            return;
        }
        int key = Variable.Perimeter.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.equilateralPerimeterFormula()));
        setDependencies(key, new int[]{Variable.SideA.ordinal()});
        getSolution(key).addStep(new Token(tf2.equilateralPerimeterSubstitution(sideA)));
        primaryInput = Compound.multiply(sideA, new Fraction2(3L));
        getSolution(key).addStep(new Token(triangle.resultFormula(key, primaryInput)));
        finishSolution(key);
    }

    public void deriveIsoscelesPerimeter() {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof TriangleMapFactory)) {
            return;
        }
        TriangleMapFactory tf2 = (TriangleMapFactory) tf;
        // These locals shadow the side fields: sideA holds the base and sideB a leg. Perimeter is
        // base + 2 leg, so base 6 and leg 5 give 16.
        Operand sideA = getValue(tf2.base().ordinal());
        Operand sideB = getValue(tf2.leg().ordinal());
        if (sideA == null || sideB == null) {
            return;
        }
        int key = Variable.Perimeter.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.perimeterFormula()));
        setDependencies(key, new int[]{tf2.base().ordinal(), tf2.leg().ordinal()});
        getSolution(key).addStep(new Token(tf2.isoscelesPerimeterSubstitution(sideA, sideB)));
        primaryInput = Compound.add(sideA, Compound.multiply(sideB, new Fraction2(2L)));
        getSolution(key).addStep(new Token(triangle.resultFormula(key, primaryInput)));
        finishSolution(key);
    }

    /**
     * angle must be Alpha, Beta or Gamma; any other value leaves one null and one.ordinal()
     * throws. Known angles 50 and 60 give 70.
     */
    public void deriveAngleFromOthers(Variable angle) {
        Variable one = null;
        Variable two = null;
        if (angle == Variable.Alpha) {
            one = Variable.Beta;
            two = Variable.Gamma;
        } else if (angle == Variable.Beta) {
            one = Variable.Alpha;
            two = Variable.Gamma;
        } else if (angle == Variable.Gamma) {
            one = Variable.Alpha;
            two = Variable.Beta;
        }
        Operand operandOne = getValue(one.ordinal());
        Operand operandTwo = getValue(two.ordinal());
        if (operandOne == null || operandTwo == null) {
            return;
        }
        int key = angle.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(triangle.angleSumFormula(key)));
        setDependencies(key, new int[]{one.ordinal(), two.ordinal()});
        getSolution(key).addStep(new Token(triangle.angleSumSubstitution(key, operandOne, operandTwo)));
        Operand alt = Compound.multiply(Compound.add(operandOne, operandTwo), new Fraction2(-1L));
        alt = Compound.add(new Fraction2(180L), alt);
        // Marks the result as an angle.
        alt.setAngle(true);
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
        setValue(key, alt);
        finishSolution(key);
    }

    /**
     * apex = 180 - 2 base angle and base angle = (180 - apex) / 2, so a base angle of 70 gives an
     * apex of 40 and back. Any angle other than the apex is solved as a base angle.
     */
    public void deriveIsoscelesAngle(Variable angle) {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof TriangleMapFactory)) {
            return;
        }
        TriangleMapFactory tf2 = (TriangleMapFactory) tf;
        Variable other = angle == tf2.apexAngle() ? tf2.baseAngle() : tf2.apexAngle();
        Operand otherAngle = getValue(other.ordinal());
        if (otherAngle == null) {
            return;
        }
        int key = angle.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.angleFormula(key)));
        setDependencies(key, new int[]{other.ordinal()});
        getSolution(key).addStep(new Token(tf2.angleSubstitution(key, otherAngle)));
        Operand alt;
        if (angle == tf2.apexAngle()) {
            alt = Compound.add(new Fraction2(180L), Compound.multiply(otherAngle, new Fraction2(-2L)));
        } else {
            alt = Compound.multiply(Compound.add(new Fraction2(180L),
                    Compound.multiply(otherAngle, new Fraction2(-1L))), new Fraction2(1L, 2L));
        }
        alt.setAngle(true);
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
        setValue(key, alt);
        finishSolution(key);
    }

    public void deriveAngleBySine(Variable angle, Variable knownSide) {
        // Any knownSide other than SideA or SideB is read as SideC.
        Operand side = knownSide == Variable.SideA ? sideA
                : knownSide == Variable.SideB ? sideB
                : sideC;
        Variable heightKey = null;
        Operand alt = null;
        // Each height pairs with a side that is the hypotenuse of the right triangle it cuts off:
        // heightA = b sin(gamma) = c sin(beta), heightC = a sin(beta) = b sin(alpha), heightB = a
        // sin(gamma) = c sin(alpha). Any other pairing leaves alt null and the method returns
        // without starting a solution.
        if (((knownSide == Variable.SideB) && (angle == Variable.Gamma)) ||
                ((knownSide == Variable.SideC) && (angle == Variable.Beta))) {
            alt = heightA;
            heightKey = Variable.HeightA;
        } else if (((knownSide == Variable.SideA) && (angle == Variable.Beta)) ||
                ((knownSide == Variable.SideB) && (angle == Variable.Alpha))) {
            alt = heightC;
            heightKey = Variable.HeightC;
        } else if (((knownSide == Variable.SideA) && (angle == Variable.Gamma)) ||
                ((knownSide == Variable.SideC) && (angle == Variable.Alpha))) {
            alt = heightB;
            heightKey = Variable.HeightB;
        }
        TrigKind tf2 = TrigKind.Sin;
        if (side == null || alt == null) {
            return;
        }
        int key = angle.ordinal();
        startSolution(key);
        // the height splits the triangle; the angle is taken from the right triangle it forms with the side
        Formula tf = subTriangleFormula(knownSide, heightKey);
        getSolution(key).addStep(new Token(combineFormula(tf.trigFormula(toSubTriangleAngle(angle), tf2),
                tf.triangleName())));
        setDependencies(key, new int[]{heightKey.ordinal(), knownSide.ordinal()});
        getSolution(key).addStep(new Token(tf.trigSubstitution(toSubTriangleAngle(angle), tf2, alt, side)));
        Operand div = new Compound(alt.copy(), Compound.Operator.Division);
        ((Compound) div).setRightOperand(side.copy());
        div.simplify();
        getSolution(key).addStep(new Token(tf.trigValueStep(toSubTriangleAngle(angle), div, "sin")));
        double degrees = MathUtils.trigToAngle(tf2, div.doubleValue());
        // Arcsine only yields angles up to 90 degrees, so when the triangle is obtuse and this is
        // the angle getCorrespondingType names, the supplement is used instead; a sine of 0.5 then
        // gives 150 rather than 30.
        if (angleKind == TriangleType.Obtuse && angle == getCorrespondingType()) {
            degrees = 180d - degrees;
        }
        Operand alt2 = Fraction2.fromDouble(degrees);
        alt2.setAngle(true);
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt2)));
        setValue(key, alt2);
        finishSolution(key);
    }

    /**
     * tg = opposite / adjacent; Math.atan returns radians, which are converted and rounded to
     * degrees. Legs 3 and 4 give atan(0.75), about 36.87 degrees, for the angle opposite 3. Any
     * angle other than angleOppositeLegA is taken as opposite legB.
     */
    public void deriveRightTangent(Variable angle) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        TrigKind tf3 = TrigKind.Tg;
        Operand a = getValue(tf2.legA().ordinal());
        Operand b = getValue(tf2.legB().ordinal());
        if (a == null || b == null) {
            return;
        }
        int key = angle.ordinal();
        startSolution(key);
        Operand opposite = angle == tf2.angleOppositeLegA() ? a : b;
        Operand adjacent = angle == tf2.angleOppositeLegA() ? b : a;
        getSolution(key).addStep(new Token(tf2.trigFormula(key, tf3)));
        setDependencies(key, new int[]{tf2.legA().ordinal(), tf2.legB().ordinal()});
        getSolution(key).addStep(new Token(tf2.trigSubstitution(key, tf3, opposite, adjacent)));
        Operand div = new Compound(opposite.copy(), Compound.Operator.Division);
        ((Compound) div).setRightOperand(adjacent.copy());
        div.simplify();
        getSolution(key).addStep(new Token(tf2.trigValueStep(key, div, "tg")));
        double degrees = MathUtils.toRoundedDegrees(Math.atan(div.doubleValue()));
        Operand alt = Fraction2.fromDouble(degrees);
        alt.setAngle(true);
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
        setValue(key, alt);
        finishSolution(key);
    }

    // Solves half of the isosceles triangle, cut along its height, with the auxiliary solver
    public void deriveIsoscelesSide(Variable side) {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof TriangleMapFactory)) {
            return;
        }
        TriangleMapFactory tf2 = (TriangleMapFactory) tf;
        Variable one = null;
        Variable two = null;
        if (side == tf2.base()) {
            one = tf2.height();
            two = tf2.leg();
        } else if (side == tf2.height()) {
            one = tf2.base();
            two = tf2.leg();
        } else {
            one = tf2.base();
            two = tf2.height();
        }
        Operand operandOne = getValue(one.ordinal());
        Operand operandTwo = getValue(two.ordinal());
        if (operandOne == null || operandTwo == null) {
            return;
        }
        createHalfTriangleSolver();
        if (auxiliarySolver == null) {
            return;
        }
        int key = side.ordinal();
        Variable halfOne = toHalfTriangleVariable(one);
        Variable halfTwo = toHalfTriangleVariable(two);
        Variable halfSide = toHalfTriangleVariable(side);
        // The height cuts the isosceles triangle into two right triangles with legs base/2 and
        // height and hypotenuse equal to the leg, so a known base is halved here and a solved base
        // is doubled below; base 6 and height 4 give 3 and 4, hence leg 5.
        if (one == tf2.base()) {
            operandOne = Compound.multiply(operandOne, new Fraction2(1L, 2L));
        } else if (two == tf2.base()) {
            operandTwo = Compound.multiply(operandTwo, new Fraction2(1L, 2L));
        }
        auxiliarySolver.setTarget(halfSide);
        auxiliarySolver.setInput(halfOne.ordinal(), operandOne);
        auxiliarySolver.setInput(halfTwo.ordinal(), operandTwo);
        if (auxiliarySolver.getValue(halfSide.ordinal()) != null) {
            startSolution(key);
            getSolution(key).addStep(auxiliarySolver.getSolutionStep(halfSide.ordinal(), 0));
            setDependencies(key, new int[]{one.ordinal(), two.ordinal()});
            if (side == tf2.base()) {
                setValue(key, Compound.multiply(auxiliarySolver.getValue(halfSide.ordinal()), new Fraction2(2L)));
            } else {
                setValue(key, auxiliarySolver.getValue(halfSide.ordinal()));
            }
            insertSolution(key, auxiliarySolver.getSolution(halfSide.ordinal()), 0);
            // resultFormula reads getValue(key), so this step has to follow setValue.
            getSolution(key).addStep(new Token(triangle.resultFormula(key, getValue(key))));
            finishSolution(key);
        }
    }

    // Like deriveIsoscelesSide, but the apex angle may be among the inputs or the result as well
    public void deriveIsoscelesSideFromEdges(Variable side, Variable knownOne, Variable knownTwo) {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof TriangleMapFactory)) {
            return;
        }
        TriangleMapFactory tf2 = (TriangleMapFactory) tf;
        Operand one = getValue(knownOne.ordinal());
        Operand two = getValue(knownTwo.ordinal());
        if (one == null || two == null) {
            return;
        }
        createHalfTriangleSolver();
        if (auxiliarySolver == null) {
            return;
        }
        int key = side.ordinal();
        Variable halfOne = toHalfTriangleVariable(knownOne);
        Variable halfTwo = toHalfTriangleVariable(knownTwo);
        Variable halfSide = toHalfTriangleVariable(side);
        // At most one of the two inputs can be the base, hence the else-if.
        if (knownOne == tf2.base()) {
            one = Compound.multiply(one, new Fraction2(1L, 2L));
        } else if (knownTwo == tf2.base()) {
            two = Compound.multiply(two, new Fraction2(1L, 2L));
        }
        // The height also bisects the apex angle, so an apex of 40 degrees enters the half
        // triangle as 20 and a solved half apex is doubled back; setAngle keeps the halved value
        // marked as an angle.
        if (knownOne == tf2.apexAngle()) {
            one = Compound.multiply(one, new Fraction2(1L, 2L));
            one.setAngle(true);
        } else if (knownTwo == tf2.apexAngle()) {
            two = Compound.multiply(two, new Fraction2(1L, 2L));
            two.setAngle(true);
        }
        auxiliarySolver.setTarget(halfSide);
        auxiliarySolver.setInput(halfOne.ordinal(), one);
        auxiliarySolver.setInput(halfTwo.ordinal(), two);
        // If the half triangle yields no value, no solution is started and nothing is stored.
        if (auxiliarySolver.getValue(halfSide.ordinal()) != null) {
            startSolution(key);
            getSolution(key).addStep(auxiliarySolver.getSolutionStep(halfSide.ordinal(), 0));
            setDependencies(key, new int[]{knownOne.ordinal(), knownTwo.ordinal()});
            if (side == tf2.base()) {
                setValue(key, Compound.multiply(auxiliarySolver.getValue(halfSide.ordinal()), new Fraction2(2L)));
            } else if (side == tf2.apexAngle()) {
                Operand alt = Compound.multiply(auxiliarySolver.getValue(halfSide.ordinal()), new Fraction2(2L));
                alt.setAngle(true);
                setValue(key, alt);
            } else {
                setValue(key, auxiliarySolver.getValue(halfSide.ordinal()));
            }
            insertSolution(key, auxiliarySolver.getSolution(halfSide.ordinal()), 0);
            getSolution(key).addStep(new Token(triangle.resultFormula(key, getValue(key))));
            finishSolution(key);
        }
    }

    /**
     * Solves a leg of a right triangle from the inradius and the acute angle at the leg's far end;
     * the parameter named angle is the leg itself and is the key of the result.
     */
    public void deriveRightInradius(Variable angle) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        // For legA the acute angle at its far end is the one opposite legB, and the reverse.
        Variable other = angle == tf2.legA() ? tf2.angleOppositeLegB() : tf2.angleOppositeLegA();
        Operand otherAngle = getValue(other.ordinal());
        if (inradius == null || otherAngle == null) {
            return;
        }
        TriangleSolver solver = createRadiusSubTriangle(angle);
        if (solver == null) {
            return;
        }
        int key = angle.ordinal();
        // the inradius and half of the angle give the part of the leg up to the touching point
        solver.setTarget(Variable.SideB);
        solver.setInput(Variable.SideA.ordinal(), inradius);
        solver.setInput(Variable.Alpha.ordinal(), Compound.multiply(otherAngle, new Fraction2(1L, 2L)));
        if (solver.getValue(Variable.SideB.ordinal()) != null) {
            startSolution(key);
            getSolution(key).addStep(solver.getSolutionStep(Variable.SideB.ordinal(), 0));
            setDependencies(key, new int[]{Variable.Inradius.ordinal(), other.ordinal()});
            // The incircle and the right angle form a square, so the leg is the tangent segment
            // plus r; for a 3-4-5 triangle with r = 1, leg 4 and half of about 36.87 degrees give
            // a segment of 3, and 3 + 1 = 4.
            Operand alt = Compound.add(solver.getValue(Variable.SideB.ordinal()), inradius);
            insertSolution(key, solver.getSolution(Variable.SideB.ordinal()), 0);
            setValue(key, alt);
            getSolution(key).addStep(new Token(triangle.resultFormula(key, getValue(key))));
            finishSolution(key);
        }
    }

    /**
     * Solves a leg of a right triangle from the area and the acute angle adjacent to it: the other
     * leg is leg tg(angle), so area = leg squared times tg(angle) / 2.
     */
    public void deriveRightHeight(Variable side) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        FormulaFactory tf = triangle;
        if (!(tf instanceof Formula)) {
            return;
        }
        Formula tf2 = (Formula) tf;
        Variable otherSide = tf2.adjacentAngle(side);
        Operand other = getValue(otherSide.ordinal());
        // secondaryInput is read as the area here, matching the Area dependency.
        if (secondaryInput == null || other == null) {
            return;
        }
        int key = side.ordinal();
        startSolution(key);
        getSolution(key).addStep(new Token(tf2.legFromAreaFormula(key)));
        getSolution(key).addStep(new Token(tf2.legFromAreaSolvedFormula(key)));
        setDependencies(key, new int[]{Variable.Area.ordinal(), otherSide.ordinal()});
        getSolution(key).addStep(new Token(tf2.legFromAreaSubstitution(key, secondaryInput, other)));
        getSolution(key).addStep(new Token(tf2.legFromAreaStep(key, secondaryInput, other, true)));
        // For a 3-4-5 triangle with area 6 and leg 3, whose adjacent angle has tangent 4/3, 12 /
        // (4/3) = 9 and the root is 3.
        Compound angleDiv = TrigFunction.argumentOf(other);
        TrigFunction angle = new TrigFunction(TrigKind.Tg, angleDiv);
        // square root of 2 * area / tg(angle)
        Operand alt = new Compound(Compound.multiply(secondaryInput, new Fraction2(2L)),
                Compound.Operator.Division, new Fraction(1L, 2L));
        ((Compound) alt).setRightOperand(angle);
        alt.simplify();
        setValue(key, alt);
        getSolution(key).addStep(new Token(triangle.resultFormula(key, alt)));
        finishSolution(key);
    }

}
