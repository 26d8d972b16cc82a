package NaN.calc.formula;

import NaN.calc.PlotColor;
import NaN.calc.formula.Compound.Operator;
import NaN.text.Translator;
import java.util.ArrayList;

/**
 * Class for trigonometric function.
 */
public class TrigFunction implements Operand, Cloneable {
	/* Argument of trigonometric function. */
	private Operand argument;

	/* Rational part of the function. */
	private Fraction rational;

	/* Type of the trigonometric function. */
	private TrigKind function;

	/* Is function shown as its numeric value? */
	private boolean visible;

	/* Parent object, used for decorating string parts. */
	private PlotColor parent;

	/** Supported trigonometric functions. */
	public enum TrigKind {
		Sin,
		Cos,
		Tg,
		Ctg
	}

	/**
	 * Returns cloned operand created by simplify().
	 *
	 * @return  Cloned operand.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to simplify, so the clone gets a simplified argument and its own coefficient
		// copy rather than the fields Object.clone shares. Because the class implements Cloneable,
		// Object.clone succeeds and the catch path in simplify is not reached from here.
		return simplify();
	}

	/**
	 * Creates trigonometric function with rational coefficient 1.
	 *
	 * @param f  Trigonometric function.
	 * @param a  Argument of the function.
	 */
	public TrigFunction(TrigKind f, Operand a) {
		// Passes a new Fraction(1), so each function made this way has its own coefficient object;
		// copy later calls setNumerator(0) on that object, and a shared fraction would carry that
		// change to every holder.
		this(f, a, new Fraction(1));
	}

	/**
	 * Creates trigonometric function.
	 *
	 * @param f  Trigonometric function.
	 * @param a  Argument of the function.
	 * @param r  Rational coefficient.
	 */
	public TrigFunction(TrigKind f, Operand a, Fraction r) {
		// All three references are stored as given, with no copy. A caller that passes its own
		// Fraction r will see its numerator set to 0 when copy finds an exact value for this
		// function.
		function = f;
		argument = a;
		rational = r;
	}

	/**
	 * Returns type of this trigonometric function.
	 *
	 * @return  Function.
	 */
	public TrigKind getFunction() {
		return function;
	}

	/**
	 * Returns argument of this trigonometric function.
	 *
	 * @return  Argument.
	 */
	public Operand getArgument() {
		// Returns the stored reference, not a copy. hasEqualArgument and toStringParts read it,
		// and simplify replaces it on the clone through setArgument.
		return argument;
	}

	/**
	 * Sets argument of this trigonometric function.
	 *
	 * @param o  New argument.
	 */
	public void setArgument(Operand o) {
		argument = o;
	}

	/**
	 * Returns rational coefficient of this function.
	 *
	 * @return  Rational coefficient.
	 */
	@Override
	public Fraction getRational() {
		return rational;
	}

	/**
	 * Sets rational coefficient of this function.
	 *
	 * @param f  New fraction.
	 */
	@Override
	public void setRational(Fraction f) {
		// Stores the reference as given. simplify relies on this to give the clone the result of
		// rational.copy() instead of the shared original.
		rational = f;
	}

	/**
	 * Returns flag whether this function is shown as its numeric value.
	 *
	 * @return  Flag for option visible.
	 */
	@Override
	public boolean isNegative() {
		// Returns the visible flag and performs no sign test. toStringParts calls this method on
		// the argument and, when it is true, prints the argument as rounded degrees instead of its
		// own parts.
		return visible;
	}

	/**
	 * Sets visibility flag to given value in parameter.
	 *
	 * @param flag  New value.
	 */
	@Override
	public void setVisible(boolean flag) {
		visible = flag;
	}

	/**
	 * Sets parent color.
	 *
	 * @param c  New color.
	 */
	@Override
	public void setColor(PlotColor c) {
		// Null, the initial value, means toStringParts appends no color markup.
		parent = c;
	}

	/**
	 * Calculates the value of the function.
	 *
	 * @return  Result of the function, NaN if it can't be calculated.
	 */
	@Override
	public double toDouble() {
		// The value goes straight into Math.sin, Math.cos and Math.tan, which take radians. The
		// pole tests below use multiples of Math.PI on the same scale.
		double x = argument.toDouble();

		double res;
		switch (function) {
		case Sin:
			res = Math.sin(x);
			break;
		case Cos:
			res = Math.cos(x);
			break;
		case Tg:
			// Tg is undefined where (x - π/2)/π is an integer. For example, x = 3π/2 gives v = 1,
			// so NaN is returned; otherwise Math.tan would return a huge finite number near the
			// pole, because π/2 has no exact double.
			double v = (x - Math.PI / 2) / (Math.PI);
			if (MathUtils.approxEqual(v, Math.round(v))) {
				return Double.NaN;
			}
			res = Math.tan(x);
			break;
		case Ctg:
			// Ctg poles sit at integer multiples of π. For example, x = π gives v = 1 and x = 0
			// gives v = 0, and both return NaN; otherwise 1 / Math.tan(Math.PI) would give a huge
			// value, because Math.tan(Math.PI) is a tiny nonzero number.
			v = x / (Math.PI);
			if (MathUtils.approxEqual(v, Math.round(v))) {
				return Double.NaN;
			}
			res = 1 / Math.tan(x);
			break;
		default:
			// This is reached only by a kind without a case, so no power step is applied.
			return Double.NaN;
		}

		// Only finite function values reach this step, because pole and unknown-kind cases return
		// NaN earlier. The coefficient enters as the second argument of MathUtils.power, not as a
		// multiplier.
		return MathUtils.power(res, rational.toDouble());
	}


	/**
	 * Multiplies rational coefficient of this function by given fraction.
	 *
	 * @param f  Multiplier.
	 * @return  Null.
	 */
	@Override
	public Operand multiplyByRational(Fraction f) {
		// The return values of multiply and reduce are not kept, so this method acts only through
		// what those calls do to rational. It returns null in every case, which callers following
		// the subtract convention read as the change having been absorbed into this object.
		rational.multiply(f);
		rational.reduce();
		return null;
	}

	/**
	 * Returns exact value of this function for known angles.
	 * The rational coefficient is moved into the result.
	 *
	 * @return  Exact value, or null if the angle is not known.
	 */
	@Override
	public Operand copy() {
		// Each test computes v = (x - a) / P, where a is a table constant and P is the period, and
		// accepts when v is approximately its rounded integer. This lets a and a + kP match alike.
		// The first match wins. Inside each condition, v is assigned in the first argument before
		// Math.round(v) is evaluated, because Java evaluates arguments from left to right.
		double x = argument.toDouble();
		Operand res;
		double v;

		// angles are compared modulo the period of the function
		if (function == TrigKind.Sin) { // sin
			v = (x - 0.5235987755982988) / (2 * Math.PI);
			if (MathUtils.approxEqual(v, Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.6179938779914944) / (2 * Math.PI), Math.round(v))) {
				// For example, x = 2π misses every constant-based test above the zero branch.
				// There x / π = 2 equals Math.round(2), so the zero branch returns Fraction2(0).
				res = new Fraction2(new Fraction(1L, 2L));
			} else if (MathUtils.approxEqual(v = (x - 1.0471975511965976) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.0943951023931953) / (2 * Math.PI), Math.round(v))) {
				// Radical results are built as a Division compound: the first term is
				// MathUtils.squareTerm(3, 1) and the added Fraction2(2) is the divisor. The same
				// first-term-then-addTerm pattern recurs in every branch below.
				res = new Compound(MathUtils.squareTerm(3L, 1L), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 0.7853981633974483) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.356194490192345) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(MathUtils.squareTerm(2L, 1L), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 3.665191429188092) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.759586531581287) / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(-1L, 2L));
			} else if (MathUtils.approxEqual(v = (x - 4.1887902047863905) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.235987755982989) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(MathUtils.squareTerm(3L, 1L), Operator.Division);
				part.addTerm(new Fraction2(2L));
				// Negative results reuse the positive construction and wrap it in Compound.negate,
				// instead of building the sign into the terms.
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = (x - 3.9269908169872414) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.497787143782138) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(MathUtils.squareTerm(2L, 1L), Operator.Division);
				part.addTerm(new Fraction2(2L));
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = (x - 1.5707963267948966) / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(1L));
			} else if (MathUtils.approxEqual(v = (x - 4.71238898038469) / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(-1L));
			} else if (MathUtils.approxEqual(v = x / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(0L));
			} else if (MathUtils.approxEqual(v = (x - 0.2617993877991494) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.8797932657906435) / (2 * Math.PI), Math.round(v))) {
				// The numerator is a Compound.sum of two squareTerm results, one of them negated,
				// and the added Fraction2(4) is the divisor.
				res = new Compound(Compound.sum(MathUtils.squareTerm(6L, 1L),
						Compound.negate(MathUtils.squareTerm(2L, 1L))), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 1.3089969389957472) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 1.832595714594046) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(6L, 1L), MathUtils.squareTerm(2L, 1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 3.4033920413889427) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 6.021385919380436) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(2L, 1L),
						Compound.negate(MathUtils.squareTerm(6L, 1L))), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 4.4505895925855405) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.974188368183839) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(
						Compound.negate(Compound.sum(MathUtils.squareTerm(6L, 1L), MathUtils.squareTerm(2L, 1L))),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.6283185307179586) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.5132741228718345) / (2 * Math.PI), Math.round(v))) {
				// The three-argument constructor starts an Addition compound from Fraction2(10)
				// and Fraction(1, 2). The next line adds a product of -2 and squareTerm(5, 1) to
				// it, and the whole part then becomes the first term of a Division by 4.
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 1.2566370614359172) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 1.8849555921538759) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 3.7699111843077517) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.654866776461628) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 4.39822971502571) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.026548245743669) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.9424777960769379) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.199114857512855) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(5L, 1L), new Fraction2(1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.3141592653589793) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.827433388230814) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(5L, 1L), new Fraction2(-1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 4.084070449666731) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.340707511102648) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(
						Compound.negate(Compound.sum(MathUtils.squareTerm(5L, 1L), new Fraction2(1L))),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 3.455751918948772) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.969026041820607) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(
						Compound.sum(Compound.negate(MathUtils.squareTerm(5L, 1L)), new Fraction2(1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.39269908169872414) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 2.748893571891069) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-1L), MathUtils.squareTerm(2L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 1.1780972450961724) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 1.9634954084936207) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(MathUtils.squareTerm(2L, 1L));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 3.5342917352885173) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.890486225480862) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-1L), MathUtils.squareTerm(2L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 4.319689898685965) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.105088062083414) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(MathUtils.squareTerm(2L, 1L));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else {
				// No table constant matched, so null is returned and the final block leaves this
				// object's coefficient untouched.
				res = null;
			}
		} else if (function == TrigKind.Cos) { // cos
			v = (x - 0.5235987755982988) / (2 * Math.PI);
			if (MathUtils.approxEqual(v, Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.759586531581287) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(MathUtils.squareTerm(3L, 1L), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 1.0471975511965976) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.235987755982989) / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(1L, 2L));
			} else if (MathUtils.approxEqual(v = (x - 0.7853981633974483) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.497787143782138) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(MathUtils.squareTerm(2L, 1L), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 2.6179938779914944) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 3.665191429188092) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(MathUtils.squareTerm(3L, 1L), Operator.Division);
				part.addTerm(new Fraction2(2L));
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = (x - 2.0943951023931953) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.1887902047863905) / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(-1L, 2L));
			} else if (MathUtils.approxEqual(v = (x - 2.356194490192345) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 3.9269908169872414) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(MathUtils.squareTerm(2L, 1L), Operator.Division);
				part.addTerm(new Fraction2(2L));
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = x / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(1L));
			} else if (MathUtils.approxEqual(v = (x - Math.PI) / (2 * Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(-1L));
			} else if (MathUtils.approxEqual(v = (x - 1.5707963267948966) / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(0L));
			} else if (MathUtils.approxEqual(v = (x - 0.2617993877991494) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 6.021385919380436) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(6L, 1L), MathUtils.squareTerm(2L, 1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 2.8797932657906435) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 3.4033920413889427) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(
						Compound.negate(Compound.sum(MathUtils.squareTerm(6L, 1L), MathUtils.squareTerm(2L, 1L))),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 1.3089969389957472) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.974188368183839) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(6L, 1L),
						Compound.negate(MathUtils.squareTerm(2L, 1L))), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 1.832595714594046) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.4505895925855405) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(2L, 1L),
						Compound.negate(MathUtils.squareTerm(6L, 1L))), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.6283185307179586) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.654866776461628) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(5L, 1L), new Fraction2(1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 2.5132741228718345) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 3.7699111843077517) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(
						Compound.negate(Compound.sum(MathUtils.squareTerm(5L, 1L), new Fraction2(1L))),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 1.2566370614359172) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.026548245743669) / (2 * Math.PI), Math.round(v))) {
				res = new Compound(Compound.sum(MathUtils.squareTerm(5L, 1L), new Fraction2(-1L)),
						Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 1.8849555921538759) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.39822971502571) / (2 * Math.PI), Math.round(v))) {
				// The negative square root is written as a product with Fraction2(-1), not through
				// Compound.negate; the value built is the same shape as the other numerator-over-4
				// branches.
				res = new Compound(Compound.sum(new Fraction2(1L),
						Compound.product(MathUtils.squareTerm(5L, 1L), new Fraction2(-1L))), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.9424777960769379) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.340707511102648) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 2.199114857512855) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.084070449666731) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.3141592653589793) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.969026041820607) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 2.827433388230814) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 3.455751918948772) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(10L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(4L));
			} else if (MathUtils.approxEqual(v = (x - 0.39269908169872414) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.890486225480862) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(MathUtils.squareTerm(2L, 1L));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 2.748893571891069) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 3.5342917352885173) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(MathUtils.squareTerm(2L, 1L));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 1.1780972450961724) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 5.105088062083414) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-1L), MathUtils.squareTerm(2L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else if (MathUtils.approxEqual(v = (x - 1.9634954084936207) / (2 * Math.PI), Math.round(v))
					|| MathUtils.approxEqual(v = (x - 4.319689898685965) / (2 * Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(2L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-1L), MathUtils.squareTerm(2L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(2L));
			} else {
				res = null;
			}
		} else if (function == TrigKind.Tg) { // tg
			v = (x - 0.5235987755982988) / (Math.PI);
			if (MathUtils.approxEqual(v, Math.round(v))) {
				res = new Compound(MathUtils.squareTerm(3L, 1L), Operator.Division);
				((Compound) res).addTerm(new Fraction2(3L));
			} else if (MathUtils.approxEqual(v = (x - 1.0471975511965976) / (Math.PI), Math.round(v))) {
				res = MathUtils.squareTerm(3L, 1L);
			} else if (MathUtils.approxEqual(v = (x - 0.7853981633974483) / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(1L));
			} else if (MathUtils.approxEqual(v = (x - 2.6179938779914944) / (Math.PI), Math.round(v))) {
				res = new Compound(
						Compound.negate(MathUtils.squareTerm(3L, 1L)), Operator.Division);
				((Compound) res).addTerm(new Fraction2(3L));
			} else if (MathUtils.approxEqual(v = (x - 2.0943951023931953) / (Math.PI), Math.round(v))) {
				res = Compound.negate(MathUtils.squareTerm(3L, 1L));
			} else if (MathUtils.approxEqual(v = (x - 2.356194490192345) / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(-1L));
			} else if (MathUtils.approxEqual(v = x / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(0L));
			} else if (MathUtils.approxEqual(v = (x - 0.2617993877991494) / (Math.PI), Math.round(v))) {
				// Sums of an integer and a square root are built with Compound.sum and returned as
				// they are, with no divisor compound.
				res = Compound.sum(new Fraction2(2L), Compound.negate(MathUtils.squareTerm(3L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 1.3089969389957472) / (Math.PI), Math.round(v))) {
				res = Compound.sum(new Fraction2(2L), MathUtils.squareTerm(3L, 1L));
			} else if (MathUtils.approxEqual(v = (x - 2.8797932657906435) / (Math.PI), Math.round(v))) {
				res = Compound.sum(MathUtils.squareTerm(3L, 1L), new Fraction2(-2L));
			} else if (MathUtils.approxEqual(v = (x - 1.832595714594046) / (Math.PI), Math.round(v))) {
				res = Compound.negate(Compound.sum(new Fraction2(2L), MathUtils.squareTerm(3L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 0.3141592653589793) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 0.9424777960769379) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 2.827433388230814) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 2.199114857512855) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 0.39269908169872414) / (Math.PI), Math.round(v))) {
				res = Compound.sum(MathUtils.squareTerm(2L, 1L), new Fraction2(-1L));
			} else if (MathUtils.approxEqual(v = (x - 1.1780972450961724) / (Math.PI), Math.round(v))) {
				res = Compound.sum(MathUtils.squareTerm(2L, 1L), new Fraction2(1L));
			} else if (MathUtils.approxEqual(v = (x - 2.748893571891069) / (Math.PI), Math.round(v))) {
				res = Compound.sum(new Fraction2(1L), Compound.negate(MathUtils.squareTerm(2L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 1.9634954084936207) / (Math.PI), Math.round(v))) {
				res = Compound.sum(Compound.negate(MathUtils.squareTerm(2L, 1L)), new Fraction2(-1L));
			} else if (MathUtils.approxEqual(v = (x - 0.6283185307179586) / (Math.PI), Math.round(v))) {
				// This branch builds a bare Addition compound from Fraction2(5) and Fraction(1, 2)
				// and adds the product term to it, with no division wrapper, unlike the 25-based
				// cases above.
				res = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				((Compound) res).addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 1.2566370614359172) / (Math.PI), Math.round(v))) {
				res = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				((Compound) res).addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 2.5132741228718345) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = (x - 1.8849555921538759) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
				res = Compound.negate(part);
			} else {
				res = null;
			}
		} else if (function == TrigKind.Ctg) { // ctg
			v = (x - 0.5235987755982988) / (Math.PI);
			if (MathUtils.approxEqual(v, Math.round(v))) {
				res = MathUtils.squareTerm(3L, 1L);
			} else if (MathUtils.approxEqual(v = (x - 1.0471975511965976) / (Math.PI), Math.round(v))) {
				res = new Compound(MathUtils.squareTerm(3L, 1L), Operator.Division);
				((Compound) res).addTerm(new Fraction2(3L));
			} else if (MathUtils.approxEqual(v = (x - 0.7853981633974483) / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(1L));
			} else if (MathUtils.approxEqual(v = (x - 2.6179938779914944) / (Math.PI), Math.round(v))) {
				res = Compound.negate(MathUtils.squareTerm(3L, 1L));
			} else if (MathUtils.approxEqual(v = (x - 2.0943951023931953) / (Math.PI), Math.round(v))) {
				res = new Compound(Compound.negate(MathUtils.squareTerm(3L, 1L)), Operator.Division);
				((Compound) res).addTerm(new Fraction2(3L));
			} else if (MathUtils.approxEqual(v = (x - 2.356194490192345) / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(-1L));
			} else if (MathUtils.approxEqual(v = (x - 1.5707963267948966) / (Math.PI), Math.round(v))) {
				res = new Fraction2(new Fraction(0L));
			} else if (MathUtils.approxEqual(v = (x - 0.2617993877991494) / (Math.PI), Math.round(v))) {
				res = Compound.sum(new Fraction2(2L), MathUtils.squareTerm(3L, 1L));
			} else if (MathUtils.approxEqual(v = (x - 1.3089969389957472) / (Math.PI), Math.round(v))) {
				res = Compound.sum(new Fraction2(2L), Compound.negate(MathUtils.squareTerm(3L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 2.8797932657906435) / (Math.PI), Math.round(v))) {
				res = Compound.negate(Compound.sum(new Fraction2(2L), MathUtils.squareTerm(3L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 1.832595714594046) / (Math.PI), Math.round(v))) {
				res = Compound.sum(MathUtils.squareTerm(3L, 1L), new Fraction2(-2L));
			} else if (MathUtils.approxEqual(v = (x - 0.3141592653589793) / (Math.PI), Math.round(v))) {
				res = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				((Compound) res).addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 0.9424777960769379) / (Math.PI), Math.round(v))) {
				res = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				((Compound) res).addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 2.827433388230814) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(2L), MathUtils.squareTerm(5L, 1L)));
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = (x - 2.199114857512855) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(5L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-2L), MathUtils.squareTerm(5L, 1L)));
				res = Compound.negate(part);
			} else if (MathUtils.approxEqual(v = (x - 0.39269908169872414) / (Math.PI), Math.round(v))) {
				res = Compound.sum(MathUtils.squareTerm(2L, 1L), new Fraction2(1L));
			} else if (MathUtils.approxEqual(v = (x - 1.1780972450961724) / (Math.PI), Math.round(v))) {
				res = Compound.sum(MathUtils.squareTerm(2L, 1L), new Fraction2(-1L));
			} else if (MathUtils.approxEqual(v = (x - 2.748893571891069) / (Math.PI), Math.round(v))) {
				res = Compound.sum(Compound.negate(MathUtils.squareTerm(2L, 1L)), new Fraction2(-1L));
			} else if (MathUtils.approxEqual(v = (x - 1.9634954084936207) / (Math.PI), Math.round(v))) {
				res = Compound.sum(new Fraction2(1L), Compound.negate(MathUtils.squareTerm(2L, 1L)));
			} else if (MathUtils.approxEqual(v = (x - 0.6283185307179586) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 1.2566370614359172) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(part, Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 2.5132741228718345) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else if (MathUtils.approxEqual(v = (x - 1.8849555921538759) / (Math.PI), Math.round(v))) {
				Compound part = new Compound(new Fraction2(25L), Operator.Addition, new Fraction(1L, 2L));
				part.addTerm(Compound.product(new Fraction2(-10L), MathUtils.squareTerm(5L, 1L)));
				res = new Compound(Compound.negate(part), Operator.Division);
				((Compound) res).addTerm(new Fraction2(5L));
			} else {
				res = null;
			}
		} else {
			res = null;
		}

		// On a match, the result's own coefficient is multiplied by a copy of this coefficient, so
		// the two fractions are not shared. This object's numerator is then set to 0, leaving the
		// value in the returned operand; a second call would multiply its result's coefficient by
		// a fraction with numerator 0.
		if (res != null) {
			res.getRational().multiply(rational.copy());
			rational.setNumerator(0);
		}
		return res;
	}

	/**
	 * Copies this function together with its argument and rational coefficient.
	 *
	 * @return  New object, a copy of this object.
	 */
	@Override
	public Operand simplify() {
		// super.clone is shallow, so the new object would share argument and rational with this
		// one. The next two lines replace both, so copy zeroing the clone's numerator does not
		// reach this function; parent is still a shared reference and visible is copied.
		try {
			TrigFunction f = (TrigFunction) super.clone();
			f.setArgument(argument.simplify());
			f.setRational(rational.copy());
			return f;
		} catch (CloneNotSupportedException e) {
			// Prints to standard output and returns null, so callers of simplify and clone would
			// receive null rather than an exception.
			System.out.println("Cloning not allowed.");
			return null;
		}
	}

	/**
	 * Adds another operand.
	 * 
	 * @param o  Operand being added.
	 * @return  Result of operation.
	 */
	@Override
	public Operand add(Operand o) {
		// Two trig functions become an Addition compound with o first and this second. Any other
		// operand is asked to add this one, so that type's add method decides the result and
		// receives this object itself, not a copy.
		if (o instanceof TrigFunction) {
			Compound c = new Compound(o, Operator.Addition);
			c.addTerm(this);
			return c;
		}
		return o.add(this);
	}

	/**
	 * Multiplies this trigonometric function by given operand.
	 *
	 * @param o  Operand.
	 * @return  Result, or null if the operand was merged into this function.
	 */
	@Override
	public Operand subtract(Operand o) {
		// subtract computes a product. When o is about 1 or this evaluates to about 0, the product
		// equals this, so copy() is returned. That is the exact value, or null when the angle is
		// off the table; null tells the caller the function stays as it is.
		if (MathUtils.approxEqual(o.toDouble(), 1) || MathUtils.approxEqual(toDouble(), 0)) {
			return copy();
		}
		// When this evaluates to about 1 or o is about 0, the product equals o. A trig o is
		// replaced by its exact value when copy finds one, and any other o is returned unchanged.
		if (MathUtils.approxEqual(toDouble(), 1) || MathUtils.approxEqual(o.toDouble(), 0)) {
			if (o instanceof TrigFunction) {
				Operand res = o.copy();
				if (res != null) {
					return res;
				}
			}
			return o;
		}

		// When this angle is on the table, its exact value is multiplied by o instead. A null from
		// that inner call means o was absorbed into res, so res itself is returned.
		Operand res = copy();
		if (res != null) {
			Operand res2 = res.subtract(o);
			return (res2 == null) ? res : res2;
		}

		// For two trig functions, a known exact value of o is first substituted and the product is
		// recomputed, so it goes through the Fraction2 or Compound branches below.
		if (o instanceof TrigFunction) {
			TrigFunction f = (TrigFunction) o;
			res = f.copy();
			if (res != null) {
				return subtract(res);
			}
			if (isSameTerm(f)) {
				rational.add(f.getRational());
				return null;
			}
			if (hasEqualArgument(f)) {
				// Tg and ctg of equal argument with equal coefficients give exactly 1. For
				// example, tg x times ctg x, both with coefficient 1, returns Fraction2(1).
				if (rational.equals(f.getRational())
						&&
						((function == TrigKind.Ctg && f.getFunction() == TrigKind.Tg)
						|| (function == TrigKind.Tg && f.getFunction() == TrigKind.Ctg))) {
					return new Fraction2(1);
				}
			}

			// Otherwise the two functions are kept side by side in a Multiplication compound, with
			// this first and o second.
			Compound c = new Compound(this, Operator.Multiplication);
			c.addTerm(o);
			return c;
		} else if (o instanceof Term || o instanceof Symbol) {
			// A Term or Symbol computes the product itself, and the identity checks translate its
			// answer. If it returns o, o is returned. If it returns this, null is returned,
			// meaning absorbed into this. Any other result, including null, is passed back as it
			// is.
			res = o.subtract(this);
			if (res != o && res != this) {
				o = res;
			} else if (res != o) {
				o = null;
			}
			return o;
		} else if (o instanceof Fraction2) {
			// A Fraction2 factor is never folded into the coefficient. It always produces a
			// two-term Multiplication compound.
			Compound c = new Compound(this, Operator.Multiplication);
			c.addTerm(o);
			return c;
		} else if (o instanceof Compound) {
			// A compound is merged into only when its coefficient equals this one or is about 1.
			// Otherwise the code below wraps both in a new Multiplication compound and leaves o
			// untouched.
			if (rational.equals(o.getRational()) || MathUtils.approxEqual(o.getRational().toDouble(), 1)) {
				Compound c = (Compound) o;

				// For a product compound, a simplified copy of this is appended as one more factor
				// and o itself is normalized and returned. o is changed in place, and this object
				// never becomes a member of it.
				if (c.getOperator() == Operator.Multiplication) {
					c.addTerm(simplify());
					c.normalize();
					return c;
				}

				// A Division compound with no terms takes a copy of this as its only term.
				// Otherwise only term 0, the numerator, is multiplied, so the divisor stays as it
				// was.
				if (c.getOperator() == Compound.Operator.Division) {
					if (c.termCount() == 0) {
						c.addTerm(simplify());
						c.normalize();
						return c;
					}
					res = c.getTerm(0);
					Operand res2 = res.subtract(simplify());
					// Term 0 is replaced only in these cases: the old term was about 1 and the
					// product is not, or the old term was not about 1 and the product is neither
					// about 1 nor the same object. A null product or res2 == res means the change
					// already happened inside that term.
					if (res2 != null) {
						if (MathUtils.approxEqual(res.toDouble(), 1)) {
							if (!MathUtils.approxEqual(res2.toDouble(), 1)) {
								c.getTerms().set(0, res2);
							}
						} else if (!MathUtils.approxEqual(res2.toDouble(), 1) && res2 != res) {
							c.getTerms().set(0, res2);
						}
					}
					c.normalize();
					return c;
				}

				// For any other operator, such as Addition, each term is multiplied by its own
				// fresh copy of this, distributing the product. For example, a + b becomes a·f +
				// b·f, with each term replaced by the same rules as the numerator case.
				for (int i = 0; i < c.termCount(); i++) {
					res = c.getTerm(i);
					Operand res2 = res.subtract(simplify());
					if (res2 != null) {
						if (MathUtils.approxEqual(res.toDouble(), 1)) {
							if (!MathUtils.approxEqual(res2.toDouble(), 1)) {
								c.getTerms().set(i, res2);
							}
						} else if (!MathUtils.approxEqual(res2.toDouble(), 1) && res2 != res) {
							c.getTerms().set(i, res2);
						}
					}
				}
				c.normalize();
				return c;
			}

			Compound c = new Compound(this, Operator.Multiplication);
			c.addTerm(o);
			return c;
		} else {
			// Any other operand type gives null, which the caller reads as the product having been
			// absorbed into this object.
			return null;
		}
	}

	/**
	 * For tg and ctg it swaps the functions around.
	 * For sin and cos it multiplies rational coefficient by -1.
	 */
	@Override
	public void expand() {
		// For tg and ctg only the kind changes, and the coefficient stays. For sin, cos and any
		// other kind the coefficient is multiplied by -1; for example, 2 becomes -2 and the kind
		// is kept.
		if (function == TrigKind.Ctg) {
			function = TrigKind.Tg;
		} else if (function == TrigKind.Tg) {
			function = TrigKind.Ctg;
		} else {
			rational.multiply(new Fraction(-1));
		}
	}

	/**
	 * Converts this operand into parts for visualization.
	 *
	 * @return  List of parts.
	 */
	@Override
	public ArrayList<String> toStringParts() {
		ArrayList<String> parts = new ArrayList<>();
		// Names go through Translator.translate, so the visible text of sin, cos, tg and ctg
		// depends on the translation in use.
		if (visible == false) {
			switch (function) {
			case Sin:
				parts.add(Translator.translate("sin"));
				break;
			case Cos:
				parts.add(Translator.translate("cos"));
				break;
			case Tg:
				parts.add(Translator.translate("tg"));
				break;
			case Ctg:
				parts.add(Translator.translate("ctg"));
				break;
			default:
				break;
			}

			// When the argument's visible flag is set, it is shown as degrees from
			// MathUtils.toRoundedDegrees. A whole number such as 30 is printed alone, and a
			// fractional value such as 22.5 is put in parentheses.
			if (argument.isNegative()) {
				double r = MathUtils.toRoundedDegrees(argument.toDouble());
				if (!MathUtils.approxEqual(r, Math.round(r))) {
					parts.add("(");
					parts.add(MathUtils.formatDefault(r));
					parts.add(")");
				} else {
					parts.add(MathUtils.formatDefault(r));
				}
			} else {
				ArrayList<String> p = argument.toStringParts();
				parts.ensureCapacity(p.size());
				parts.addAll(p);
			}

			// Only the numerator is checked. A coefficient of 2 wraps the name and argument in
			// parentheses before MarkupTags.appendRational adds its markup, while 1/2, whose
			// numerator is 1, gets no parentheses.
			if (rational.getNumerator() != 1) {
				parts.add(0, "(");
				parts.add(")");
			}
			MarkupTags.appendRational(this, parts);
		} else {
			parts.add(toString());
		}
		// Color markup is appended after the content in both cases, so even the single numeric
		// part gets the parent color.
		if (parent != null) {
			MarkupTags.appendColor(parent, parts);
		}
		return parts;
	}

	/**
	 * Converts this object into strings to be shown in output.
	 *
	 * @return  Array of strings, each representing a specific part.
	 */
	@Override
	public String[] toStrings() {
		ArrayList<String> parts = toStringParts();
		// The array is sized to the list, so toArray fills this same array rather than allocating
		// another.
		String[] s = new String[parts.size()];
		parts.toArray(s);
		return s;
	}

	/**
	 * Returns textual representation of this object.
	 *
	 * @return  String.
	 */
	@Override
	public String toString() {
		double res = toDouble();
		return MathUtils.formatDefault(res);
	}

	/**
	 * Checks if this trigonometric function has same argument value as given function.
	 * If argument has not yet been simplified, it might return false.
	 *
	 * @param f  Trigonometric function to compare.
	 * @return  Flag whether they have same argument value.
	 */
	private boolean hasEqualArgument(TrigFunction f) {
		// Arguments are compared by approximate double value, so differently built expressions
		// with the same value match. Angles a full period apart, such as x and x + 2π, do not
		// match.
		return MathUtils.approxEqual(argument.toDouble(), f.getArgument().toDouble());
	}

	/**
	 * Checks if this trigonometric function is the same function with equal argument value.
	 * If argument has not yet been simplified, it might return false.
	 *
	 * @param f  Trigonometric function to compare.
	 * @return  Flag whether this is same term; e.g. 2 sin 45 and sin 45.
	 */
	private boolean isSameTerm(TrigFunction f) {
		// The coefficients are ignored, so 2 sin 45 and sin 45 count as the same term and subtract
		// adds their coefficients.
		return hasEqualArgument(f) && function == f.getFunction();
	}

	/**
	 * Checks if value of this trigonometric function is zero.
	 *
	 * @return  Flag whether it is zero.
	 */
	@Override
	public boolean isZero() {
		// This evaluates the whole function, coefficient included through MathUtils.power, and
		// compares the result with 0 using MathUtils.approxEqual.
		return MathUtils.approxEqual(toDouble(), 0);
	}

	/**
	 * Converts angle in degrees into a multiple of π.
	 *
	 * @param o  Angle in degrees.
	 * @return  Angle expression.
	 */
	public static Compound toRadians(Operand o) {
		// o is divided by 180 and multiplied by a Term only when o.isZero() is false.
		// Otherwise the result is o alone in a division compound with no divisor. In the first
		// case, 90 gives 90/180 after normalize, times a Term, and 180 gives a ratio of 1, so the
		// Term alone.
		Compound c = new Compound(o.simplify(), Operator.Division);
		if (!o.isZero()) {
			c.addTerm(new Fraction2(180L));
			c.normalize();
			if (MathUtils.approxEqual(c.toDouble(), 1)) {
				c = new Compound(new Term(), Operator.Multiplication);
			} else {
				c = new Compound(c, Operator.Multiplication);
				c.addTerm(new Term());
			}
			// The result's visible flag copies o.isNegative(), so a flag on the degree operand
			// carries over to the angle expression.
			c.setVisible(o.isNegative());
		}
		// For a zero input the result is a Division compound holding only the simplified o, with
		// no Term. inverseInRadians returns Fraction2(0) before calling this method.
		return c;
	}

	/**
	 * Converts trigonometric value into numeric, inverted value.
	 * @param f  Trigonometric function to invert.
	 * @param x  Argument.
	 * @return  Angle where function resolves to this value.
	 */
	public static double inverseValue(TrigKind f, double x) {
		// Standard ranges apply: asin gives [-π/2, π/2] and acos gives [0, π], and both return NaN
		// for |x| > 1; atan gives (-π/2, π/2). For ctg, atan(1 / x) is used, so x = 1 gives π/4
		// and a negative x gives a negative angle. x near 0 takes the explicit π/2 branch.
		double r;
		switch (f) {
		case Sin:
			r = Math.asin(x);
			break;
		case Cos:
			r = Math.acos(x);
			break;
		case Tg:
			r = Math.atan(x);
			break;
		case Ctg:
			if (!MathUtils.approxEqual(x, 0)) {
				r = Math.atan(1 / x);
			} else {
				r = Math.PI / 2;
			}
			break;
		default:
			r = Double.NaN;
			break;
		}
		return r;
	}

	/**
	 * Converts trigonometric value into exact value expression.
	 * @param f  Trigonometric function to invert.
	 * @param x  Argument.
	 * @return  Exact value of the function at the inverted angle, or null.
	 */
	public static Operand inverseExpression(TrigKind f, double x) {
		// NaN input and an angle that cannot be computed, such as asin(2), both return null before
		// any operand is built.
		if (Double.isNaN(x)) {
			return null;
		}
		double res = inverseValue(f, x);
		if (Double.isNaN(res)) {
			return null;
		}

		// The angle goes into a new TrigFunction with coefficient 1, and copy looks up its exact
		// value. For example, Tg with x = 0 gives atan(0) = 0, which reaches the x / π zero branch
		// and returns Fraction2(0); an angle off the table returns null.
		Fraction2 fr = Fraction2.fromDouble(res);
		Operand o = new TrigFunction(f, fr).copy();
		return o;
	}

	/**
	 * Converts trigonometric value into angle expression as a multiple of π.
	 * @param f  Trigonometric function to invert.
	 * @param x  Argument.
	 * @return  Angle where function resolves to this value.
	 */
	public static Operand inverseInRadians(TrigKind f, double x) {
		if (Double.isNaN(x)) {
			return null;
		}
		double res = inverseValue(f, x);
		if (Double.isNaN(res)) {
			return null;
		}
		// A zero angle returns Fraction2(0) directly, because toRadians on zero would give a
		// Division compound without Term.
		if (MathUtils.approxEqual(res, 0)) {
			return new Fraction2(0);
		}

		// This converts radians to degrees for toRadians, which divides by 180. For example,
		// atan(-1) = -π/4 gives deg = -45.
		double deg = res / Math.PI * 180;

		Operand o = toRadians(Fraction2.fromDouble(deg));
		// Negative angles are shifted by one Term for tg and ctg and by two Terms for sin and cos.
		// These match the 180 and 360 degree shifts in inverseInDegrees.
		if (o.toDouble() < 0) {
			if (f == TrigKind.Sin || f == TrigKind.Cos) {
				o = Compound.sum(o, Compound.product(new Fraction2(2), new Term()));
			} else {
				o = Compound.sum(o, new Term());
			}
		}
		// The visible flag is set only when deg is not approximately equal to what
		// MathUtils.toRoundedDegrees gives for the same angle; otherwise the result keeps the flag
		// toRadians set.
		if (!MathUtils.approxEqual(deg, MathUtils.toRoundedDegrees(res))) {
			o.setVisible(true);
		}
		return o;
	}

	/**
	 * Converts trigonometric value into angle expression in degrees.
	 * @param f  Trigonometric function to invert.
	 * @param x  Argument.
	 * @return  Angle where function resolves to this value.
	 */
	public static Operand inverseInDegrees(TrigKind f, double x) {
		if (Double.isNaN(x)) {
			return null;
		}
		double res = inverseValue(f, x);
		if (Double.isNaN(res)) {
			return null;
		}
		// A zero angle returns a plain Fraction2(0), which gets no visible flag and no shift.
		if (MathUtils.approxEqual(res, 0)) {
			return new Fraction2(0);
		}

		double deg = res / Math.PI * 180;

		Operand o = Fraction2.fromDouble(deg);
		// Negative angles are moved up by one period in degrees. For example, asin(-0.5) gives
		// about -30, which becomes -30 + 360; atan(-1) gives -45, which becomes -45 + 180.
		if (o.toDouble() < 0) {
			if (f == TrigKind.Sin || f == TrigKind.Cos) {
				o = Compound.sum(o, new Fraction2(360));
			} else {
				o = Compound.sum(o, new Fraction2(180));
			}
		}
		// Unlike inverseInRadians, the result is always marked visible, whether or not the degree
		// value is whole.
		o.setVisible(true);
		return o;
	}

	/**
	 * Trigonometric function has nothing to replace, so this object is returned.
	 * @param v  Variable to search for.
	 * @param e  Expression to search for.
	 * @return  This object.
	 */
	@Override
	public Operand applyOperator(String v, Operand e) {
		// Returns this object itself, not a copy, so any change the caller makes to the result
		// changes this function.
		return this;
	}

	/**
	 * This method leaves the kind, argument and coefficient unchanged and does not normalize the
	 * argument.
	 */
	@Override
	public void normalize() {
		// nothing to normalize
	}
}
