package NaN.triangle;

import NaN.math.formula.Compound;
import NaN.math.formula.MathUtils;
import NaN.math.formula.Operand;
import NaN.math.formula.Fraction2;
import NaN.math.formula.Token;
import NaN.math.formula.TriangleFormulas;
import NaN.math.formula.TriangleType;
import NaN.math.formula.TrigFunction;

public class TriangleSolver extends TwoInputSolver
{
	TriangleFormulas2 triangle;

	TriangleFormulas2 auxFigure;

	//triangle components
	private Operand sideA;
	private Operand	sideB;
	private Operand	sideC;
	private Operand angleAlpha;
	private Operand angleBeta;
	private Operand angleGamma;

	//other
	private Operand	auxValue;

	private Operand	altitude;
	private Operand heightA;
	private Operand heightB;
	private Operand heightC;

	private Operand cosAlpha;
	private Operand cosBeta;
	private Operand	cosGamma;

	private ShapeType problemType;
	
	public static enum TriangleKind
	{
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral
	}

	public boolean detectSpecialTriangle()
	{
		if(problemType == ShapeType.RightTriangle)
		{
			if(angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 60.0) ||
					angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 30.0))
			{
				// With gamma at 90 degrees, alpha 60 or beta 30 both mean alpha is 60. The second
				// quantity names the 60-degree vertex, so beta 30 with gamma 90 gives alpha 180 -
				// 90 - 30 = 60.
				triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Alpha, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, sideExpression));
				kind = TriangleKind.HalfEquilateral;
				return true;
			}
			if(angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 30.0) ||
					angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 60.0))
			{
				triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Beta, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, sideExpression));
				kind = TriangleKind.HalfEquilateral;
				return true;
			}
			// No 30/60 angle is present, so a half-equilateral figure left from an earlier call is
			// swapped for the general right-triangle formulas. The method returns true either way,
			// because the problem type already fixes the figure.
			if(triangle instanceof RightTriangleFormulas)
			{
				triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, sideExpression);
				kind = TriangleKind.Undetermined;
			}
			return true;
		}

		// These problem types already name their figure, so there is nothing to detect.
		if(problemType == ShapeType.PythagoreanTheorem)
		{
			return true;
		}

		if(problemType == ShapeType.HalfEquilateralTriangle)
		{
			return true;
		}

		if(problemType == ShapeType.IsoscelesTriangle)
		{
			return true;
		}

		if(problemType == ShapeType.Triangle || problemType == ShapeType.SineTheorem || problemType == ShapeType.CosineTheorem)
		{
			// Both classifications are cleared first so results from an earlier call do not
			// survive. If the next check returns early, both stay null.
			angleKind = null;
			kind = null;

			if (hasAnyGivenValue())
			{
				return false;
			}

			//right angle given
			if (angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 90.0))
			{
				angleKind = TriangleType.Right;
				if (angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 60.0) || angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 30.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Alpha, TriangleQuantity.Beta, RightTriangleFormulas.createParameters(TriangleQuantity.Alpha, true, sideExpression));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}
				if (angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 30.0) || angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 60.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Alpha, TriangleQuantity.Gamma, RightTriangleFormulas.createParameters(TriangleQuantity.Alpha, true, sideExpression));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}

				triangle = new RightTriangleFormulas2(TriangleQuantity.Alpha, RightTriangleFormulas2.copyInputs(TriangleQuantity.Alpha, true, sideExpression));
				return true;
			}

			if (angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 90.0))
			{
				angleKind = TriangleType.Right;
				if (angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 60.0) || angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 30.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Beta, TriangleQuantity.Alpha, RightTriangleFormulas.createParameters(TriangleQuantity.Beta, true, sideExpression));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}
				if (angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 30.0) || angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 60.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Beta, TriangleQuantity.Gamma, RightTriangleFormulas.createParameters(TriangleQuantity.Beta, true, sideExpression));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}

				triangle = new RightTriangleFormulas2(TriangleQuantity.Beta, RightTriangleFormulas2.copyInputs(TriangleQuantity.Beta, true, sideExpression));
				return true;
			}

			if (angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 90.0))
			{
				angleKind = TriangleType.Right;
				if (angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 60.0) || angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 30.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Alpha, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, sideExpression));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}
				if (angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 30.0) || angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 60.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Beta, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, sideExpression));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}

				triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, RightTriangleFormulas2.copyInputs(TriangleQuantity.Gamma, true, sideExpression));
				return true;
			}

			// Two 60-degree angles force the third to 180 - 120 = 60.
			if (angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 60.0) && angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 60.0) ||
					angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 60.0) && angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 60.0) ||
					angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 60.0) && angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 60.0))
			{
				kind = TriangleKind.Equilateral;

				// An existing equilateral figure is kept rather than rebuilt.
				if(triangle instanceof EquilateralTriangleFormulas)
				{

				} else
				{
					triangle = new EquilateralTriangleFormulas();
				}

				return true;
			}

			//two cosines of 60 degrees
			if(cosAlpha != null && MathUtils.approxEqual(cosAlpha.toDouble(), 0.5) &&
					cosBeta != null && MathUtils.approxEqual(cosBeta.toDouble(), 0.5) ||
					cosGamma != null && MathUtils.approxEqual(cosGamma.toDouble(), 0.5) &&
					cosBeta != null && MathUtils.approxEqual(cosBeta.toDouble(), 0.5) ||
					cosAlpha != null && MathUtils.approxEqual(cosAlpha.toDouble(), 0.5) &&
					cosGamma != null && MathUtils.approxEqual(cosGamma.toDouble(), 0.5))
			{
				// A cosine of 0.5 corresponds to 60 degrees, so this is the same two-angle test as
				// above, expressed through cosines.
				kind = TriangleKind.Equilateral;

				if(triangle instanceof EquilateralTriangleFormulas)
				{

				} else
				{
					triangle = new EquilateralTriangleFormulas();
				}

				return true;
			}

			if(sideA != null && sideB != null && sideC != null)
			{
				// With all three sides known, the side lengths alone decide whether the triangle
				// is right.
				angleKind = TriangleFormulas.classifyTriangle(sideA.toDouble(), sideB.toDouble(), sideC.toDouble());

				if (angleKind == TriangleType.Right)
				{
					// The right angle lies opposite the longest side. For sides 3, 4, 5, side c is
					// the longest, so the right angle is Gamma.
					TriangleQuantity max = largestAngle();

					if (max != null)
					{
						triangle = new RightTriangleFormulas2(max, RightTriangleFormulas2.copyInputs(max, true, sideExpression));
						return true;
					}
				} else
				{
					// The all-equal case must come before the pairwise test below, because an
					// equilateral triangle would also match it.
					if(MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble()) &&
							MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble()))
					{
						kind = TriangleKind.Equilateral;

						if(triangle instanceof EquilateralTriangleFormulas)
						{

						} else
						{
							triangle = new EquilateralTriangleFormulas();
						}

						return true;
					}

					if (MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble()) || MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble()) || MathUtils.approxEqual(sideB.toDouble(), sideC.toDouble()))
					{
						kind = TriangleKind.Isosceles;

						// The apex is the vertex between the two equal sides, which is opposite
						// the odd side. For example, a = b makes Gamma the apex. Alpha remains
						// only when b = c.
						TriangleQuantity v = TriangleQuantity.Alpha;
						if (MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble()))
						{
							v = TriangleQuantity.Gamma;
						} else if (MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble()))
						{
							v = TriangleQuantity.Beta;
						}

						triangle = new IsoscelesTriangle(v, IsoscelesTriangle.createTableWithValues(v, true, sideExpression));
						return true;
					}
				}
			} else if(heightA == null || heightB == null || heightC == null)
			{
				//one 60 degree angle and two equal sides
				if(angleGamma != null && MathUtils.approxEqual(angleGamma.toDouble(), 60.0) ||
						angleBeta != null && MathUtils.approxEqual(angleBeta.toDouble(), 60.0) ||
						angleAlpha != null && MathUtils.approxEqual(angleAlpha.toDouble(), 60.0) ||
						cosAlpha != null && MathUtils.approxEqual(cosAlpha.toDouble(), 0.5) ||
						cosBeta != null && MathUtils.approxEqual(cosBeta.toDouble(), 0.5) ||
						cosGamma != null && MathUtils.approxEqual(cosGamma.toDouble(), 0.5))
				{
					// An isosceles triangle with any 60-degree angle is equilateral: whether the
					// 60 degrees is the apex or a base angle, all three angles come out at 60.
					if((sideA != null && sideB != null && MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble())) ||
							(sideA != null && sideC != null && MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble())) ||
							(sideC != null && sideB != null && MathUtils.approxEqual(sideC.toDouble(), sideB.toDouble())))
					{
						kind = TriangleKind.Equilateral;

						if(triangle instanceof EquilateralTriangleFormulas)
						{

						} else
						{
							triangle = new EquilateralTriangleFormulas();
						}

						return true;
					}
				}

				// Equal angles, equal opposite sides and equal heights all mean the same thing
				// here. Since side = 2 * area / height for a fixed area, heights are equal only
				// when the matching sides are equal. Beta/Gamma, b/c or hb/hc make Alpha the apex.
				if((angleBeta != null && angleGamma != null && MathUtils.approxEqual(angleBeta.toDouble(), angleGamma.toDouble())) ||
						(sideB != null && sideC != null && MathUtils.approxEqual(sideB.toDouble(), sideC.toDouble())) ||
						(heightB != null && heightC != null && MathUtils.approxEqual(heightB.toDouble(), heightC.toDouble())))
				{
					kind = TriangleKind.Isosceles;
					triangle = new IsoscelesTriangle(TriangleQuantity.Alpha, IsoscelesTriangle.createTableWithValues(TriangleQuantity.Alpha, true, sideExpression));
					return true;
				}

				if((angleAlpha != null && angleGamma != null && MathUtils.approxEqual(angleAlpha.toDouble(), angleGamma.toDouble())) ||
						(sideA != null && sideC != null && MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble())) ||
						(heightA != null && heightC != null && MathUtils.approxEqual(heightA.toDouble(), heightC.toDouble())))
				{
					kind = TriangleKind.Isosceles;
					triangle = new IsoscelesTriangle(TriangleQuantity.Beta, IsoscelesTriangle.createTableWithValues(TriangleQuantity.Beta, true, sideExpression));
					return true;
				}

				if((angleAlpha != null && angleBeta != null && MathUtils.approxEqual(angleAlpha.toDouble(), angleBeta.toDouble())) ||
						(sideA != null && sideB != null && MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble())) ||
						(heightA != null && heightB != null && MathUtils.approxEqual(heightA.toDouble(), heightB.toDouble())))
				{
					kind = TriangleKind.Isosceles;
					triangle = new IsoscelesTriangle(TriangleQuantity.Gamma, IsoscelesTriangle.createTableWithValues(TriangleQuantity.Gamma, true, sideExpression));
					return true;
				}

				// An obtuse angle only sets angleKind and does not pick a figure.
				// computeSideHeightRelation reads angleKind later.
				if(angleAlpha != null && angleAlpha.toDouble() > 90.0)
				{
					angleKind = TriangleType.Obtuse;
				} else if(angleBeta != null && angleBeta.toDouble() > 90.0)
				{
					angleKind = TriangleType.Obtuse;
				} else if(angleGamma != null && angleGamma.toDouble() > 90.0)
				{
					angleKind = TriangleType.Obtuse;
				}
			} else
			{
				// This branch runs only when all three heights are given. Equal heights imply
				// equal sides, so the triangle is equilateral.
				if(MathUtils.approxEqual(heightA.toDouble(), heightB.toDouble()) &&
						MathUtils.approxEqual(heightA.toDouble(), heightC.toDouble()))
				{
					kind = TriangleKind.Equilateral;

					if(triangle instanceof EquilateralTriangleFormulas)
					{

					} else
					{
						triangle = new EquilateralTriangleFormulas();
					}

					return true;
				}
			}

			//no special triangle found, fall back from a special figure
			if(triangle instanceof RightTriangleFormulas2 ||
					triangle instanceof EquilateralTriangleFormulas ||
					triangle instanceof IsoscelesTriangle)
			{
				// When nothing special is found, a special figure chosen earlier is replaced by
				// auxFigure. Any other figure is left unchanged.
				triangle = auxFigure;
			}

			return false;
		}

		return false;
	}

	/**
	 * Returns the vertex opposite the longest side when all three sides are known, with ties going
	 * to Alpha, then Beta. Otherwise it returns the first given angle above 90 degrees, or null if
	 * there is none.
	 */
	private TriangleQuantity largestAngle()
	{
		TriangleQuantity result = null;
		if(sideA != null && sideB != null && sideC != null)
		{
			double a = sideA.toDouble();
			double b = sideB.toDouble();
			double c = sideC.toDouble();
			double max = Math.max(Math.max(a, b), c);
			result = a == max ? TriangleQuantity.Alpha : b == max ? TriangleQuantity.Beta : TriangleQuantity.Gamma;
		} else if(angleAlpha != null && angleAlpha.toDouble() > 90.0)
		{
			result = TriangleQuantity.Alpha;
		} else if(angleBeta != null && angleBeta.toDouble() > 90.0)
		{
			result = TriangleQuantity.Beta;
		} else if(angleGamma != null && angleGamma.toDouble() > 90.0)
		{
			result = TriangleQuantity.Gamma;
		}

		return result;
	}

	private TriangleKind kind;

	private TriangleType angleKind;

	/**
	 * Solves side = 2 * area / height using primaryInput as the area. For example, area 12 and
	 * height 4 give side 6. Any side other than SideA or SideB is paired with HeightC. Nothing is
	 * computed while the area or the height is missing.
	 */
	public void computeHeight(TriangleQuantity side)
	{
		TriangleQuantity height;
		if(side == TriangleQuantity.SideA)
		{
			height = TriangleQuantity.HeightA;
		} else if(side == TriangleQuantity.SideB)
		{
			height = TriangleQuantity.HeightB;
		} else
		{
			height = TriangleQuantity.HeightC;
		}

		Operand heightVal = getValue(height.ordinal());

		if(primaryInput != null && heightVal != null)
		{
			int ordinal = side.ordinal();
			startSteps(ordinal);

			getSteps(ordinal).appendToken(new Token(triangle.areaFormula(ordinal)));

			TriangleQuantity iOutput = TriangleQuantity.Area;
			// The area index comes first, followed by the height, which matches the order of the
			// substitution step.
			setSourceIndices(ordinal, new int[] { iOutput.ordinal(), height.ordinal() });

			getSteps(ordinal).appendToken(new Token(triangle.areaSubstitution(ordinal, primaryInput, heightVal)));

			Operand divisor = heightVal.copy();
			Operand result = new Compound(Compound.product(primaryInput, new Fraction2(2L)), Compound.Operator.Division);
			((Compound)result).addTerm(divisor);
			result.normalize();
			getSteps(ordinal).appendToken(new Token(triangle.resultFormula(ordinal, result)));
			setValueByIndex(ordinal, result);
			finishSteps(ordinal);
		}
	}

	/**
	 * Solves side = perimeter - other two sides using secondaryInput as the perimeter. For
	 * example, P = 12, b = 4 and c = 5 give a = 3. The side argument must be SideA, SideB or
	 * SideC.
	 */
	public void computePerimeter(TriangleQuantity side)
	{
		TriangleQuantity opp1 = null;
		TriangleQuantity opp2 = null;

		if (side == TriangleQuantity.SideA)
		{
			opp1 = TriangleQuantity.SideB;
			opp2 = TriangleQuantity.SideC;
		} else if (side == TriangleQuantity.SideB)
		{
			opp1 = TriangleQuantity.SideA;
			opp2 = TriangleQuantity.SideC;
		} else if (side == TriangleQuantity.SideC)
		{
			opp1 = TriangleQuantity.SideA;
			opp2 = TriangleQuantity.SideB;
		}

		Operand opOperand1 = getValue(opp1.ordinal());
		Operand opOperand2 = getValue(opp2.ordinal());

		if(secondaryInput != null && opOperand1 != null && opOperand2 != null)
		{
			int ordinal = side.ordinal();
			startSteps(ordinal);

			getSteps(ordinal).appendToken(new Token(triangle.perimeterFormula(ordinal)));

			TriangleQuantity iOutput = TriangleQuantity.Perimeter;
			setSourceIndices(ordinal, new int[] { iOutput.ordinal(), opp1.ordinal(), opp2.ordinal() });

			getSteps(ordinal).appendToken(new Token(triangle.perimeterSubstitution(ordinal, secondaryInput, opOperand1, opOperand2)));

			// The two known sides are added with a factor of -1, so the compound becomes a
			// subtraction before it is normalized.
			Operand result = new Compound(secondaryInput.copy(), Compound.Operator.Addition);

			((Compound)result).addTerm(Compound.product(opOperand1, new Fraction2(-1L)));
			((Compound)result).addTerm(Compound.product(opOperand2, new Fraction2(-1L)));

			result.normalize();

			getSteps(ordinal).appendToken(new Token(triangle.resultFormula(ordinal, result)));
			setValueByIndex(ordinal, result);
			finishSteps(ordinal);
		}
	}

	/**
	 * A height dropped onto one side forms a right sub triangle with another side as its
	 * hypotenuse. The angle between those two sides is the one this method uses, and side = height
	 * / sin(angle). For example, hb = 3 with gamma = 30 gives a = 6. Side/height pairs not listed
	 * below leave the angle null, and nothing is computed.
	 */
	public void computeSideHeightRelation(TriangleQuantity side, TriangleQuantity height)
	{
		TriangleQuantity oppAngle = null;
		Operand angle = null;

		if(side == TriangleQuantity.SideA && height == TriangleQuantity.HeightB ||
				side == TriangleQuantity.SideB && height == TriangleQuantity.HeightA)
		{
			oppAngle = TriangleQuantity.Gamma;
			angle = angleGamma;
		} else if(side == TriangleQuantity.SideA && height == TriangleQuantity.HeightC ||
				side == TriangleQuantity.SideC && height == TriangleQuantity.HeightA)
		{
			oppAngle = TriangleQuantity.Beta;
			angle = angleBeta;
		} else if(side == TriangleQuantity.SideC && height == TriangleQuantity.HeightB ||
				side == TriangleQuantity.SideB && height == TriangleQuantity.HeightC)
		{
			oppAngle = TriangleQuantity.Alpha;
			angle = angleAlpha;
		}

		// Only the sine relation is used here.
		TrigFunction.TrigKind trigKind = TrigFunction.TrigKind.Sin;

		Operand heightVal = null;
		if(height == TriangleQuantity.HeightA)
		{
			heightVal = heightA;
		} else if(height == TriangleQuantity.HeightB)
		{
			heightVal = heightB;
		} else
		{
			heightVal = heightC;
		}

		if(heightVal != null && angle != null)
		{
			int ordinal = side.ordinal();
			startSteps(ordinal);

			RightTriangleFormulas2 rightTriangleFormulas = createSubTriangle(side, height);

			getSteps(ordinal).appendToken(new Token(formulaWithFigure(rightTriangleFormulas.sineFormula(subTriangleIndex(height), subTriangleIndex(oppAngle)), rightTriangleFormulas.getFigure())));

			TriangleQuantity iOutput = oppAngle;
			setSourceIndices(ordinal, new int[] { height.ordinal(), iOutput.ordinal() });

			//the obtuse angle lies outside the sub triangle, use its supplement
			if(angleKind == TriangleType.Obtuse)
			{
				// The supplement 180 - angle is shown only for the largest angle of an obtuse
				// triangle. Because sin(180 - x) = sin x, the result is unchanged, and only the
				// displayed steps differ.
				TriangleQuantity largestAngle = largestAngle();
				if(oppAngle == largestAngle)
				{
					Operand op = Compound.product(angle, new Fraction2(-1L));

					angle = Compound.sum(new Fraction2(180L), op);
				}
			}

			getSteps(ordinal).appendToken(new Token(rightTriangleFormulas.sineSubstitution(subTriangleIndex(height), subTriangleIndex(oppAngle), heightVal, angle)));

			getSteps(ordinal).appendToken(new Token(rightTriangleFormulas.rearrangedSineSubstitution(subTriangleIndex(height), subTriangleIndex(oppAngle), heightVal, angle, true)));

			Operand result = TriangleFormulas.divideByFunction(heightVal, angle, trigKind);

			getSteps(ordinal).appendToken(new Token(triangle.resultFormula(ordinal, result)));

			setValueByIndex(ordinal, result);
			finishSteps(ordinal);
		}
	}
}
