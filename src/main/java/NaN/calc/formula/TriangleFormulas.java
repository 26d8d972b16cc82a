package NaN.calc.formula;

import NaN.calc.formula.TrigFunction.TrigKind;

public class TriangleFormulas
{
    /**
     * test that a set of three lengths could be the sides of a triangle.
     * @return whether the largest side is shorter than the sum of the other two.
     */
    public static boolean isValidTriangle(double a, double b, double c)
    {
        // Comparisons are strict, so a flat set such as 1, 2, 3 fails because 3 is not less than
        // 3. If any length is NaN, every test below is false and the result is false.
        double largest = Math.max(Math.max(a, b), c);

        // When two sides tie for largest, the first of a, b, c equal to it is tested. For example,
        // 5, 5, 1 checks 5 < 6.
        if (a == largest)
        {
            if (a < b + c)
                return true;
        }
        else if (b == largest)
        {
            if (b < a + c)
                return true;
        }
        else if (c < a + b)
            return true;

        return false;
    }

    /**
     * compares the square of the largest side with the sum of the squares of the other two.
     * @return Right when they are equal, Acute when the square of the largest side is smaller,
     * Obtuse when it is larger, or null when the sides do not form a triangle.
     */
    public static TriangleType classifyTriangle(double a, double b, double c)
    {
        // Sides that do not pass, NaN lengths included, return null rather than a TriangleType, so
        // callers must check for null.
        if (!TriangleFormulas.isValidTriangle(a, b, c))
            return null;

        // When b is largest nothing moves, because a and c already hold the shorter sides. With a
        // tie only one copy is dropped: 5, 5, 1 leaves a = 5 and c = 1.
        double largest = Math.max(Math.max(a, b), c);
        // keep the two shorter sides in a and c.
        if (a == largest)
            a = b;
        else if (b != largest)
            c = b;

        // sumAb holds the square of the largest side and sumAc the sum of the other two squares.
        // For 3, 4, 5 both are 25, giving Right; for 2, 3, 4 they are 16 and 13, giving Obtuse.
        double sumAb = largest * largest;
        double sumAc = a * a + c * c;
        // Right is tested first with approxEqual; only after that does the strict comparison
        // choose between Acute and Obtuse.
        if (MathUtils.approxEqual(sumAb, sumAc))
            return TriangleType.Right;
        else if (sumAb < sumAc)
            return TriangleType.Acute;
        else
            return TriangleType.Obtuse;
    }

    /**
     * @return the square root of a**2 + b**2.
     */
    public static Operand sumOfSquares(Operand a, Operand b)
    {
        // Each input is squared with raise(..., 2). normalize runs on the finished sum before the
        // final multiplyByRational(1/2), which the doc comment gives as the square root. For 3 and
        // 4 the sum is 25 and the result 5.
        Compound sum = new Compound(Compound.raise(a, new Fraction(2)),
            Compound.Operator.Addition);
        sum.addTerm(Compound.raise(b, new Fraction(2)));
        sum.normalize();
        sum.multiplyByRational(new Fraction(1,2));
        return sum;
    }

    /**
     * divide a given quantity by a trigonometric function of an angle converted to radians.
     */
    public static Operand divideByFunction(Operand value, Operand angle, TrigKind trig)
    {
        // The angle goes through TrigFunction.toRadians before the function is built. The dividend
        // is value.simplify(), not value itself.
        Compound radians = TrigFunction.toRadians(angle);
        TrigFunction trigFunc = new TrigFunction(trig, radians);
        Compound div = new Compound(value.simplify(), Compound.Operator.Division);
        div.addTerm(trigFunc);
        div.normalize();
        return div;
    }

    /**
     * @param a the minuend, squared.
     * @param b the subtrahend, squared.
     * @return the square root of a**2 - b**2.
     */
    public static Operand differenceOfSquares(Operand a, Operand b)
    {
        Compound minuend = new Compound(Compound.raise(a, new Fraction(2)),
            Compound.Operator.Addition);
        // The scaling on the next line applies to the result of b.simplify(), not to b.
        Operand subtrahend = b.simplify();
        subtrahend.multiplyByRational(new Fraction(2));
        // Subtraction is written as adding a product with -1, so minuend is a two-term sum before
        // normalize and the halving.
        minuend.addTerm(Compound.product(subtrahend, new Fraction2(new Fraction(-1))));
        minuend.normalize();
        minuend.multiplyByRational(new Fraction(1,2));
        return minuend;
    }

    /**
     * finds the product of an expression and a trigonometric function of an angle converted to radians.
     */
    public static Operand productWithFunction(Operand a, Operand angle, TrigKind trig)
    {
        // productWithFunctionOf below runs the same two steps.
        Compound radians = TrigFunction.toRadians(angle);
        return Compound.product(a, new TrigFunction(trig, radians));
    }

    /** finds a product with a trigonometric function of another quantity.
     * @return value * trig(angle)
     */
    public static Operand productWithFunctionOf(Operand value, Operand angle, TrigKind trig)
    {
        Compound radians = TrigFunction.toRadians(angle);
        return Compound.product(value, new TrigFunction(trig, radians));
    }

    /**
     * finds the measure of one side of a triangle given the two other sides and the cosine rule.
     * @return the square root of a**2 + b**2 - 2 a b cos(gamma)
     */
    public static Operand lawOfCosines(Operand a, Operand b, Operand gamma)
    {
        // For a = 3, b = 4 and gamma = 60 the sum is 9 + 16 - 12 = 13 before the halving. With
        // gamma = 90 the cosine term is 0 and the result is 5.
        Compound radians = TrigFunction.toRadians(gamma);
        TrigFunction cos = new TrigFunction(TrigKind.Cos, radians);
        Compound sum = new Compound(Compound.raise(a, new Fraction(2)),
            Compound.Operator.Addition);
        sum.addTerm(Compound.raise(b, new Fraction(2)));

        Compound minuend = new Compound(new Fraction2(-2), Compound.Operator.Multiplication);
        // a and b are already used in the squared terms, so copies from simplify() go into this
        // product instead of the same objects.
        minuend.addTerm(a.simplify());
        minuend.addTerm(b.simplify());
        minuend.addTerm(cos);
        minuend.normalize();
        // The -2 a b cos(gamma) product is normalized on its own first, then added as the third
        // term of the sum.
        sum.addTerm(minuend);
        sum.normalize();
        sum.multiplyByRational(new Fraction(1,2));
        return sum;
    }

    /**
     * the cosine rule with the cosine already given.
     * @param angle the cosine of the included angle.
     * @return the square root of a**2 + b**2 - 2 a b angle
     */
    public static Operand sumSquaresMinusTwoProduct(Operand a, Operand b, Operand angle)
    {
        Compound sum = new Compound(Compound.raise(a, new Fraction(2)),
            Compound.Operator.Addition);
        sum.addTerm(Compound.raise(b, new Fraction(2)));

        Compound minuend = new Compound(new Fraction2(-2), Compound.Operator.Multiplication);
        minuend.addTerm(a.simplify());
        minuend.addTerm(b.simplify());
        // angle is added as given, with no simplify() copy and no toRadians, because it is already
        // the cosine. For 3, 4 and 0.5 the sum is 9 + 16 - 12 = 13 before the halving.
        minuend.addTerm(angle);
        minuend.normalize();
        sum.addTerm(minuend);
        sum.normalize();
        sum.multiplyByRational(new Fraction(1,2));
        return sum;
    }

    /**
     * @return (a**2 + b**2 - angle**2) / (2 a b), the cosine of the angle between sides a and b
     * when the third side is given as angle.
     */
    public static Operand cosineOfAngle(Operand a, Operand b, Operand angle)
    {
        Compound numerator = new Compound(Compound.raise(a, new Fraction(2)),
            Compound.Operator.Addition);
        numerator.addTerm(Compound.raise(b, new Fraction(2)));
        // The third side's square is negated through a product with -1. For 3, 4, 5 this gives (9
        // + 16 - 25) / 24 = 0, the cosine of a right angle.
        numerator.addTerm(Compound.product(
            new Fraction2(-1),
            Compound.raise(angle, new Fraction(2))));

        Compound denominator = new Compound(new Fraction2(2), Compound.Operator.Multiplication);
        denominator.addTerm(a.simplify());
        denominator.addTerm(b.simplify());
        denominator.normalize();

        // The denominator is normalized before the division is built; the numerator goes in
        // without a normalize call of its own.
        Compound div = new Compound(numerator, Compound.Operator.Division);
        div.addTerm(denominator);
        div.normalize();
        return div;
    }

    /**
     * multiplies an expression by twice the sine of an angle converted to radians.
     * @return 2 sin(angle) * expression
     */
    public static Operand doubleSineProduct(Operand angle, Operand expression)
    {
        Compound radians = TrigFunction.toRadians(angle);

        TrigFunction sin = new TrigFunction(TrigKind.Sin, radians);
        // For angle 30 the factor 2 sin(angle) is 1, so the expression keeps its value.
        return Compound.product(new Fraction2(2), expression, sin);
    }

    /**
     * computes an expression
     * @return (a sin(b) / sin(c))
     */
    public static Operand sineCombination(Operand a, Operand b, Operand c)
    {
        // This is the sine rule. Both angles are converted separately: a = 1, b = 90, c = 30 gives
        // 1 * 1 / 0.5 = 2.
        Compound radiansB = TrigFunction.toRadians(b);
        Compound radiansC = TrigFunction.toRadians(c);

        TrigFunction sin1 = new TrigFunction(TrigKind.Sin, radiansB);
        TrigFunction sin2 = new TrigFunction(TrigKind.Sin, radiansC);
        Operand product = Compound.product(a, sin1);
        Operand quotient = Compound.quotient(product, sin2);
        quotient.normalize();
        return quotient;
    }

    /** divide a quantity by twice the sine of an angle converted to radians.
     * @return a / (2 sin(angle))
     */
    public static Operand divideBySineDouble(Operand a, Operand angle)
    {
        Compound radians = TrigFunction.toRadians(angle);
        TrigFunction sin = new TrigFunction(TrigKind.Sin, radians);
        // For a = 1 and angle 30, 2 sin(angle) is 1 and the value is 1.
        Compound div = new Compound(a.simplify(), Compound.Operator.Division);
        Operand denominator = Compound.product(new Fraction2(2), sin);
        div.addTerm(denominator);
        div.normalize();
        return div;
    }
}
