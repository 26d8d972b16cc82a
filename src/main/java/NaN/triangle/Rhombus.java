/*
 * Solves a rhombus from pairs of the eight quantities this class handles (side, both diagonals,
 * area, perimeter, both angles and height), fills in the rest and records each derivation as
 * formula tokens. Perimeter is kept in the inherited primaryInput and area in secondaryInput; the
 * other six are fields here, and setters and computeCell hand both the new and the old operand to
 * setValue. recalculate reads the set of entered ids and chains the compute methods in dependency
 * order. Each compute method returns early on a missing input, otherwise brackets its appends with
 * beginCalculation/endCalculation and stores its result. Many derivations reduce the rhombus to
 * right triangles, whose formula sets are built lazily and cached, while evaluateCell checks each
 * entry against bounds taken from quantities already known.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.ArithmeticFormulas;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.text.Translator;

public class Rhombus extends TwoInputSolver {
	/**
	 * The six quantities not kept in the inherited inputs. Null means unknown, and every compute
	 * method tests the fields it reads for null before using them.
	 */
	private Operand side;
	private Operand diagonal1;
	private Operand diagonal2;
	private Operand alpha;
	private Operand beta;
	private Operand height;
	/**
	 * Right-triangle formula sets, each built on first use by the private helper of the same name
	 * and then reused. Nothing in this class resets them, so they keep the cell formulas that
	 * table held when they were first built.
	 */
	private RightTriangleFormulas2 diagonalFormulas;
	private RightTriangleFormulas2 heightFormulas;
	private RightTriangleFormulas2 betaFormulas;
	private RightTriangleFormulas2 alphaFormulas;
	/**
	 * Source of the generic and substituted formula tokens appended to the cell groups, and of the
	 * formatted results; created in the three-argument constructor from the same table and labels.
	 */
	private Rhombus2 formulaBuilder;

	public Rhombus() {
		// Chains to the CellMap constructor, using Rhombus2.getFirstButton() as the table.
		this(Rhombus2.getFirstButton());
	}

	public Rhombus(CellMap table) {
		// Chains to the full constructor, using Rhombus2.getSecondButton() as the sections.
		this(table, Rhombus2.getSecondButton());
	}

	public Rhombus(CellMap table, LinkedHashMap<Integer, String> sections) {
		// The table and labels are stored before formulaBuilder is created, because Rhombus2 is
		// given this.table and this.labels and must receive the values just assigned.
		this.table = table;
		this.labels = sections;

		formulaBuilder = new Rhombus2(this.table, this.labels);
	}

	public Operand getSide() {
		return side;
	}

	public void setSide(Operand side) {
		// The previous side is captured so that setValue gets both the new and the old operand for
		// the Side cell.
		var oldSide = this.side;
		this.side = side;
		setValue(RhombusField.Side.ordinal(), this.side, oldSide);
	}

	@Override
	public void setCurrentItem(Operand item) {
		// Perimeter lives in the inherited primaryInput. The old value is read before
		// super.setCurrentItem replaces it, and both values then go to setValue under the
		// Perimeter cell.
		var oldPerimeter = primaryInput;
		super.setCurrentItem(item);
		setValue(RhombusField.Perimeter.ordinal(), primaryInput, oldPerimeter);
	}

	@Override
	public void removeItem(Operand item) {
		// Area uses the same pattern through the inherited secondaryInput. computeCell sends Area
		// entries here and Perimeter entries to setCurrentItem.
		var oldArea = secondaryInput;
		super.removeItem(item);
		setValue(RhombusField.Area.ordinal(), secondaryInput, oldArea);
	}

	public Operand getDiagonal1() {
		return diagonal1;
	}

	public void setDiagonal1(Operand diagonal) {
		var oldDiagonal = diagonal1;
		this.diagonal1 = diagonal;
		setValue(RhombusField.Diagonal1.ordinal(), diagonal1, oldDiagonal);
	}

	public Operand getDiagonal2() {
		return diagonal2;
	}

	public void setDiagonal2(Operand diagonal) {
		var oldDiagonal = diagonal2;
		this.diagonal2 = diagonal;
		setValue(RhombusField.Diagonal2.ordinal(), diagonal2, oldDiagonal);
	}

	public Operand getAlpha() {
		return alpha;
	}

	public void setAlpha(Operand angle) {
		var oldAlpha = alpha;
		this.alpha = angle;

		// Stored angles are marked visible before setValue runs. A null angle is stored without
		// this step, and setBeta does the same for beta.
		if (alpha != null)
			alpha.setVisible(true);

		setValue(RhombusField.Alpha.ordinal(), alpha, oldAlpha);
	}

	public Operand getBeta() {
		return beta;
	}

	public void setBeta(Operand angle) {
		var oldBeta = beta;
		this.beta = angle;

		if (beta != null)
			beta.setVisible(true);

		setValue(RhombusField.Beta.ordinal(), beta, oldBeta);
	}

	public Operand getHeight() {
		return height;
	}

	public void setHeight(Operand height) {
		var oldHeight = this.height;
		this.height = height;
		setValue(RhombusField.Height.ordinal(), this.height, oldHeight);
	}

	/**
	 * Side is a quarter of the perimeter: 20 gives 5. The value is built as a product with the
	 * fraction 1/4, not by dividing a double.
	 */
	public void computeSideFromPerimeter() {
		if (primaryInput == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		// beginCalculation and endCalculation always take the same id. When one compute method
		// calls another, the pairs nest inside each other.
		beginCalculation(sideName);

		getCellGroup(sideName).appendToken(
				new Token(resolveDependencies(formulaBuilder.getHeightFromArea(),
						formulaBuilder.getThirdButton().getTable())));

		// setupCellGroup names the cells the result depends on. It is called after the generic
		// formula is appended and before the formula with substituted values.
		setupCellGroup(sideName, new int[] { RhombusField.Perimeter.ordinal() });
		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getHeightFromAreaWith(primaryInput)));

		side = Compound.product(primaryInput, new Fraction2(new Fraction(1, 4)));

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formatValue(sideName, side)));

		endCalculation(sideName);
	}

	/**
	 * Side is area divided by height: 24 / 4.8 gives 5. Both operands are simplified, the quotient
	 * is built as a division Compound, and it is then normalized.
	 */
	public void computeSideFromArea() {
		if (secondaryInput == null || height == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		beginCalculation(sideName);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAreaHeight()));

		setupCellGroup(sideName, new int[] { RhombusField.Height.ordinal(), RhombusField.Area.ordinal() });

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFormula(secondaryInput, height)));

		var simpleHeight = height.simplify();

		side = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
		((Compound) side).addTerm(simpleHeight);
		side.normalize();

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formatValue(sideName, side)));

		endCalculation(sideName);
	}

	/**
	 * The half-diagonals are the legs of a right triangle whose hypotenuse is the side. Diagonals
	 * 8 and 6 give legs 4 and 3, and so a side of 5.
	 */
	public void computeSideFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		beginCalculation(sideName);

		var formulas = diagonalFormulas();
		getCellGroup(sideName).appendToken(
				new Token(resolveDependencies(formulas.hypotenuseFormula(), formulas.getTable())));

		setupCellGroup(sideName, new int[] { RhombusField.Diagonal1.ordinal(), RhombusField.Diagonal2.ordinal() });

		// Both diagonals are halved first, because the triangle formulas and sumOfSquares work on
		// the legs, not on the full diagonals.
		var simpleDiagonal1 = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		var simpleDiagonal2 = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));

		getCellGroup(sideName).appendToken(new Token(formulas.hypotenuseFormula(simpleDiagonal1, simpleDiagonal2)));

		side = TriangleFormulas.sumOfSquares(simpleDiagonal1, simpleDiagonal2);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formatValue(sideName, side)));

		endCalculation(sideName);
	}

	/**
	 * Used when area and one diagonal were entered. If the other diagonal is still missing it is
	 * taken from the side, and then the side comes from both diagonals. In recalculate the other
	 * diagonal has already been derived from the area, so only computeSideFromDiagonals does any
	 * work.
	 */
	public void computeSideFromDiagonal(RhombusField fixedDiagonal) {
		var diagonal = fixedDiagonal == RhombusField.Diagonal1 ? diagonal1 : diagonal2;

		if (secondaryInput == null || diagonal == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		beginCalculation(sideName);

		if (fixedDiagonal == RhombusField.Diagonal1) {
			if (diagonal2 == null) {
				computeDiagonal2FromSide();
			}
		} else {
			if (diagonal1 == null) {
				computeDiagonal1FromSide();
			}
		}

		computeSideFromDiagonals();

		endCalculation(sideName);
	}

	/**
	 * Side is (d / 2) / trig(angle / 2). Cos is used when the diagonal lies on the bisector of
	 * that angle (Diagonal1 with Alpha, Diagonal2 with Beta), and Sin otherwise. Example: d1 = 8
	 * and alpha ≈ 73.74° give 4 / cos 36.87° = 4 / 0.8 = 5.
	 */
	public void computeSideFromDiagonalAngle(RhombusField diagonal, RhombusField angle) {
		Operand sideC = diagonal == RhombusField.Diagonal1 ? diagonal1 : diagonal2;
		Operand sideA = angle == RhombusField.Alpha ? alpha : beta;

		var trigKind = TrigKind.Sin;
		if ((diagonal == RhombusField.Diagonal1 && angle == RhombusField.Alpha)
				|| (diagonal == RhombusField.Diagonal2 && angle == RhombusField.Beta)) {
			trigKind = TrigKind.Cos;
		}

		if (sideC == null || sideA == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		beginCalculation(sideName);

		var formulas = diagonalFormulas();
		getCellGroup(sideName).appendToken(
				new Token(resolveDependencies(
						formulas.sineLaw(getParameterIndex(diagonal), getParameterIndex(angle)),
						formulas.getTable())));

		setupCellGroup(sideName, new int[] { diagonal.ordinal(), angle.ordinal() });

		// Both the diagonal and the angle are halved, since the right triangle has half a diagonal
		// as a leg and half a rhombus angle at its vertex.
		var simpleC = Compound.product(sideC, new Fraction2(new Fraction(1, 2)));
		var simpleA = Compound.product(sideA, new Fraction2(new Fraction(1, 2)));
		simpleA.setVisible(true);

		getCellGroup(sideName).appendToken(
				new Token(formulas.sineLaw(
						getParameterIndex(diagonal),
						getParameterIndex(angle), simpleC,
						simpleA)));

		// The same sineLaw call with a trailing true appends a further worked step.
		// divideByFunction then does the actual arithmetic.
		getCellGroup(sideName).appendToken(
				new Token(formulas.sineLaw(
						getParameterIndex(diagonal),
						getParameterIndex(angle), simpleC,
						simpleA, true)));

		side = TriangleFormulas.divideByFunction(simpleC, simpleA, trigKind);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formatValue(sideName, side)));

		endCalculation(sideName);
	}

	/**
	 * With alpha, side = h / sin(alpha). With beta, the angle is shifted to beta − 90 and cosine
	 * is used, which gives the same value because cos(beta − 90) = sin(beta). Example: h = 4.8 and
	 * alpha ≈ 73.74° give 4.8 / 0.96 = 5, and beta ≈ 106.26° gives 4.8 / cos 16.26° = 5.
	 */
	public void computeSideFromHeightAngle(RhombusField fixedAngle) {
		Operand angle = fixedAngle == RhombusField.Alpha ? alpha : Compound.sum(beta, new Fraction2(-90));

		var trigKind = fixedAngle == RhombusField.Alpha ? TrigKind.Sin : TrigKind.Cos;

		if (height == null || angle == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		beginCalculation(sideName);

		var formulas = heightFormulas();
		getCellGroup(sideName).appendToken(new Token(resolveDependencies(
				formulas.sineLaw(
						heightVariableIndex(RhombusField.Height),
						heightVariableIndex(fixedAngle)),
				formulas.getTable())));

		// The dependency list names the original angle field, even though the shifted beta − 90 is
		// what is substituted.
		setupCellGroup(sideName, new int[] { RhombusField.Height.ordinal(), fixedAngle.ordinal() });

		getCellGroup(sideName)
				.appendToken(
						new Token(formulas
								.sineLaw(
										heightVariableIndex(RhombusField.Height),
										heightVariableIndex(fixedAngle),
										height,
										angle)));

		getCellGroup(sideName)
				.appendToken(
						new Token(formulas
								.sineLaw(
										heightVariableIndex(RhombusField.Height),
										heightVariableIndex(fixedAngle),
										height,
										angle,
										true)));

		side = TriangleFormulas.divideByFunction(height, angle, trigKind);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formatValue(sideName, side)));

		endCalculation(sideName);
	}

	/**
	 * Uses area = side² · sin(alpha), so side = √(area / sin alpha). Example: 24 / 0.96 = 25, so
	 * the side is 5. Only alpha enters the arithmetic, so a beta input is first turned into alpha.
	 */
	public void computeSideFromAreaAngle(RhombusField fixedAngle) {
		Operand operand = fixedAngle == RhombusField.Alpha ? alpha : beta;

		if (secondaryInput == null || operand == null) {
			return;
		}

		int sideName = RhombusField.Side.ordinal();
		beginCalculation(sideName);

		// When only beta is known, this fills alpha as 180 − beta, because everything below reads
		// alpha directly.
		if (fixedAngle == RhombusField.Beta && alpha == null) {
			computeAlphaFromBeta();
		}

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getAreaFromSideAngle()));
		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAngle()));

		setupCellGroup(sideName, new int[] { RhombusField.Area.ordinal(), RhombusField.Alpha.ordinal() });
		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAngleFormula(secondaryInput, alpha)));

		// Alpha is held in degrees, so it is converted to radians before the sine is built.
		var alphaInRadians = TrigFunction.toRadians(alpha.simplify());
		alphaInRadians.setVisible(true);

		var sinAlpha = new TrigFunction(TrigKind.Sin, alphaInRadians);

		Compound sideExpression = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
		sideExpression.addTerm(sinAlpha);
		sideExpression.normalize();

		// Raising to the power 1/2 takes the square root of area / sin(alpha).
		side = Compound.raise(sideExpression, new Fraction(1, 2));

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formatValue(sideName, side)));

		endCalculation(sideName);
	}

	/**
	 * Area is side times height: 5 × 4.8 gives 24.
	 */
	public void computeAreaFromSides() {
		if (side == null || height == null) {
			return;
		}

		int areaName = RhombusField.Area.ordinal();
		beginCalculation(areaName);

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getArea()));

		setupCellGroup(areaName, new int[] { RhombusField.Side.ordinal(), RhombusField.Height.ordinal() });
		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getAreaFormula(side, height)));

		secondaryInput = Compound.product(side, height);

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.formatValue(areaName, secondaryInput)));

		endCalculation(areaName);
	}

	/**
	 * Area is half the product of the diagonals: 8 × 6 / 2 gives 24.
	 */
	public void computeAreaFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int areaName = RhombusField.Area.ordinal();
		beginCalculation(areaName);

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getAreaByDiagonals()));
		setupCellGroup(areaName, new int[] { RhombusField.Diagonal1.ordinal(), RhombusField.Diagonal2.ordinal() });

		getCellGroup(areaName).appendToken(
				new Token(formulaBuilder.getAreaByDiagonalsFormula(diagonal1, diagonal2)));
		secondaryInput = Compound.product(
				Compound.product(
						diagonal1,
						diagonal2),
				new Fraction2(new Fraction(1, 2)));

		getCellGroup(RhombusField.Area.ordinal()).appendToken(
				new Token(formulaBuilder.formatValue(RhombusField.Area.ordinal(), secondaryInput)));

		endCalculation(areaName);
	}

	/**
	 * Needs perimeter and height. The side is derived from the perimeter only if it is still
	 * missing, and the area then comes from side × height.
	 */
	public void computeAreaFromPerimeter() {
		if (primaryInput == null || height == null) {
			return;
		}

		int areaName = RhombusField.Area.ordinal();
		beginCalculation(areaName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeAreaFromSides();

		endCalculation(areaName);
	}

	/**
	 * From the side and one diagonal: the other diagonal is completed through the right triangle
	 * if it is missing, and then area = d1 × d2 / 2. The steps are appended here directly instead
	 * of through computeAreaFromDiagonals, so they sit inside this method's own Area calculation
	 * bracket.
	 */
	public void computeAreaFromDiagonal(RhombusField fixedDiagonal) {
		var diagonal = fixedDiagonal == RhombusField.Diagonal1 ? diagonal1 : diagonal2;

		if (side == null || diagonal == null) {
			return;
		}

		int areaName = RhombusField.Area.ordinal();
		beginCalculation(areaName);

		if (fixedDiagonal == RhombusField.Diagonal1) {
			if (diagonal2 == null) {
				computeDiagonal2FromSide();
			}
		} else {
			if (diagonal1 == null) {
				computeDiagonal1FromSide();
			}
		}

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getAreaByDiagonals()));
		setupCellGroup(areaName, new int[] { RhombusField.Diagonal1.ordinal(), RhombusField.Diagonal2.ordinal() });

		getCellGroup(areaName).appendToken(
				new Token(formulaBuilder.getAreaByDiagonalsFormula(diagonal1, diagonal2)));
		
		secondaryInput = Compound.product(
				Compound.product(
						diagonal1,
						diagonal2),
				new Fraction2(new Fraction(1, 2)));

		getCellGroup(RhombusField.Area.ordinal()).appendToken(
				new Token(formulaBuilder.formatValue(RhombusField.Area.ordinal(), secondaryInput)));

		endCalculation(areaName);
	}

	/**
	 * d1 = 2 · area / d2: 2 · 24 / 6 gives 8. The numerator is a product with 2, and the
	 * simplified d2 is the divisor.
	 */
	public void computeDiagonal1FromArea() {
		if (secondaryInput == null || diagonal2 == null) {
			return;
		}

		int diagonalName = RhombusField.Diagonal1.ordinal();
		beginCalculation(diagonalName);

		getCellGroup(diagonalName).appendToken(new Token(formulaBuilder.getDiagonal1()));
		setupCellGroup(diagonalName, new int[] { RhombusField.Area.ordinal(), RhombusField.Diagonal2.ordinal() });

		getCellGroup(diagonalName).appendToken(new Token(
				formulaBuilder.getDiagonal1Formula(secondaryInput, diagonal2)));
		var simpleDiagonal2 = diagonal2.simplify();
		diagonal1 = new Compound(Compound.product(secondaryInput, new Fraction2(2)),
				Compound.Operator.Division);
		((Compound) diagonal1).addTerm(simpleDiagonal2);
		diagonal1.normalize();

		getCellGroup(RhombusField.Diagonal1.ordinal()).appendToken(
				new Token(formulaBuilder.formatValue(RhombusField.Diagonal1.ordinal(), diagonal1)));

		endCalculation(diagonalName);
	}

	/**
	 * This mirrors computeDiagonal1FromArea: d2 = 2 · area / d1, so 48 / 8 gives 6.
	 */
	public void computeDiagonal2FromArea() {
		if (secondaryInput == null || diagonal1 == null) {
			return;
		}

		int diagonalName = RhombusField.Diagonal2.ordinal();
		beginCalculation(diagonalName);

		getCellGroup(diagonalName).appendToken(new Token(formulaBuilder.getDiagonal2()));
		setupCellGroup(diagonalName, new int[] { RhombusField.Area.ordinal(), RhombusField.Diagonal1.ordinal() });
		getCellGroup(diagonalName).appendToken(new Token(
				formulaBuilder.getDiagonal2Formula(secondaryInput, diagonal1)));
		var simpleDiagonal1 = diagonal1.simplify();
		diagonal2 = new Compound(Compound.product(secondaryInput, new Fraction2(2)),
				Compound.Operator.Division);
		((Compound) diagonal2).addTerm(simpleDiagonal1);
		diagonal2.normalize();

		getCellGroup(RhombusField.Diagonal2.ordinal()).appendToken(
				new Token(formulaBuilder.formatValue(RhombusField.Diagonal2.ordinal(), diagonal2)));

		endCalculation(diagonalName);
	}

	/**
	 * The side is the hypotenuse and half of d2 is a known leg, so the missing leg is half of d1,
	 * which is then doubled. Side 5 and d2 = 6 give a leg of 4 and d1 = 8. The half value is
	 * appended through the triangle formulas before the doubled one, so both steps appear in the
	 * cell.
	 */
	public void computeDiagonal1FromSide() {
		if (side == null || diagonal2 == null) {
			return;
		}

		var fixedDiagonal = RhombusField.Diagonal1;

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName)
				.appendToken(
						new Token(resolveDependencies(formulas.sideFormula(getParameterIndex(fixedDiagonal)),
								formulas.getTable())));

		setupCellGroup(diagonalName, new int[] { RhombusField.Side.ordinal(), RhombusField.Diagonal2.ordinal() });

		var halfDiagonal = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas
								.sideFormula(getParameterIndex(fixedDiagonal), halfDiagonal, side)));

		// differenceOfSquares of the side and the known half-diagonal gives the other
		// half-diagonal.
		var otherDiagonal = TriangleFormulas.differenceOfSquares(side, halfDiagonal);
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas.formatValue(getParameterIndex(fixedDiagonal), otherDiagonal)));

		diagonal1 = Compound.product(otherDiagonal, new Fraction2(2)); 

		getCellGroup(diagonalName).appendToken(
				new Token(formulaBuilder.formatValue(diagonalName, diagonal1)));

		endCalculation(diagonalName);
	}

	/**
	 * This mirrors computeDiagonal1FromSide with the roles of the two diagonals swapped: side 5
	 * and d1 = 8 give a leg of 3 and d2 = 6.
	 */
	public void computeDiagonal2FromSide() {
		if (side == null || diagonal1 == null) {
			return;
		}

		var fixedDiagonal = RhombusField.Diagonal2;

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName).appendToken(
				new Token(resolveDependencies(formulas.sideFormula(getParameterIndex(fixedDiagonal)),
						formulas.getTable())));

		setupCellGroup(diagonalName, new int[] { RhombusField.Side.ordinal(), RhombusField.Diagonal1.ordinal() });

		var halfDiagonal = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas
								.sideFormula(getParameterIndex(fixedDiagonal), halfDiagonal, side)));

		var otherDiagonal = TriangleFormulas.differenceOfSquares(side, halfDiagonal);

		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas.formatValue(getParameterIndex(fixedDiagonal), otherDiagonal)));

		diagonal2 = Compound.product(otherDiagonal, new Fraction2(2)); 

		getCellGroup(diagonalName).appendToken(
				new Token(formulaBuilder.formatValue(diagonalName, diagonal2)));

		endCalculation(diagonalName);
	}

	/**
	 * Needs perimeter and d2. The side is filled from the perimeter if it is missing, and d1 then
	 * comes from the side through the right triangle.
	 */
	public void computeDiagonal1FromPerimeter() {
		if (primaryInput == null || diagonal2 == null) {
			return;
		}

		int diagonalName = RhombusField.Diagonal1.ordinal();
		beginCalculation(diagonalName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		if (diagonal1 == null) {
			computeDiagonal1FromSide();
		}

		endCalculation(diagonalName);
	}

	/**
	 * Same route for d2. Here computeDiagonal2FromSide is called without first checking whether d2
	 * is already set, so an existing d2 is recomputed from the side.
	 */
	public void computeDiagonal2FromPerimeter() {
		if (primaryInput == null || diagonal1 == null) {
			return;
		}

		int diagonalName = RhombusField.Diagonal2.ordinal();
		beginCalculation(diagonalName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeDiagonal2FromSide();

		endCalculation(diagonalName);
	}

	/**
	 * Half-diagonal = side × trig(angle / 2), then doubled. Cos applies to the diagonal on that
	 * angle's bisector (Diagonal1/Alpha, Diagonal2/Beta), and Sin to the other. Side 5 and alpha ≈
	 * 73.74° give d1 = 2 · 5 · cos 36.87° = 8 and d2 = 2 · 5 · sin 36.87° = 6.
	 */
	public void computeDiagonalFromAngle(RhombusField fixedDiagonal, RhombusField angle) {
		var operand = angle == RhombusField.Alpha ? alpha : beta;

		var trigKind = TrigKind.Sin;
		if ((fixedDiagonal == RhombusField.Diagonal1 && angle == RhombusField.Alpha)
				|| (fixedDiagonal == RhombusField.Diagonal2 && angle == RhombusField.Beta)) {
			trigKind = TrigKind.Cos;
		}

		if (side == null || operand == null) {
			return;
		}

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName).appendToken(
				new Token(resolveDependencies(formulas.trigFormula(getParameterIndex(fixedDiagonal), trigKind),
						formulas.getTable())));

		setupCellGroup(diagonalName, new int[] { RhombusField.Side.ordinal(), angle.ordinal() });

		var simpleAngle = Compound.product(operand, new Fraction2(new Fraction(1, 2)));
		simpleAngle.setVisible(true);
		
		getCellGroup(diagonalName).appendToken(new Token(
				formulas.trigFormula(getParameterIndex(fixedDiagonal), trigKind, side, simpleAngle)));

		getCellGroup(diagonalName).appendToken(new Token(
				formulas.trigFormula(getParameterIndex(fixedDiagonal), trigKind, side, simpleAngle, true)));

		// The half-diagonal is appended through the triangle formulas before being doubled, so the
		// cell shows both the leg and the full diagonal.
		var diagonalValue = TriangleFormulas.productWithFunction(side, simpleAngle, trigKind);

		getCellGroup(diagonalName).appendToken(
				new Token(formulas.formatValue(getParameterIndex(fixedDiagonal), diagonalValue)));

		var diagonalExpression = Compound.product(diagonalValue, new Fraction2(2));
		
		getCellGroup(diagonalName).appendToken(
				new Token(formulaBuilder.formatValue(diagonalName, diagonalExpression)));

		// Only the requested diagonal field is overwritten. Side and the angle stay as they were.
		if (fixedDiagonal == RhombusField.Diagonal1) {
			this.diagonal1 = diagonalExpression;
		} else {
			this.diagonal2 = diagonalExpression;
		}

		endCalculation(diagonalName);
	}
	
	/**
	 * Derives one diagonal from the other and an angle: half of the target = half of the other ×
	 * tg or ctg of the half-angle. Ctg applies to Diagonal1/Alpha and Diagonal2/Beta, and Tg
	 * otherwise. Example: d1 = 8 and alpha ≈ 73.74° give half of d2 as 4 × tg 36.87° = 3, so d2 =
	 * 6.
	 */
	public void computeDiagonalTangent(RhombusField fixedDiagonal, RhombusField angle) {
		RhombusField diagonal = fixedDiagonal == RhombusField.Diagonal2 ? RhombusField.Diagonal1 : RhombusField.Diagonal2;
		// The other diagonal is read through getOperand, which returns the diagonal1 or diagonal2
		// field for that id.
		var otherDiagonal = getOperand(diagonal.ordinal());
		var operand = angle == RhombusField.Alpha ? alpha : beta;

		var trigKind = TrigKind.Tg;
		if ((fixedDiagonal == RhombusField.Diagonal1 && angle == RhombusField.Alpha)
				|| (fixedDiagonal == RhombusField.Diagonal2 && angle == RhombusField.Beta)) {
			trigKind = TrigKind.Ctg;
		}

		if (otherDiagonal == null || operand == null) {
			return;
		}

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName).appendToken(
				new Token(resolveDependencies(formulas.trigFormula(getParameterIndex(fixedDiagonal), trigKind),
						formulas.getTable())));

		setupCellGroup(diagonalName, new int[] { diagonal.ordinal(), angle.ordinal() });

		var simpleDiagonal = Compound.product(otherDiagonal, new Fraction2(new Fraction(1, 2)));

		var simpleAngle = Compound.product(operand, new Fraction2(new Fraction(1, 2)));
		simpleAngle.setVisible(true);

		getCellGroup(diagonalName).appendToken(new Token(formulas.trigFormula(getParameterIndex(fixedDiagonal), trigKind, simpleDiagonal, simpleAngle)));
		getCellGroup(diagonalName).appendToken(new Token(formulas
				.trigFormula(getParameterIndex(fixedDiagonal), trigKind, simpleDiagonal, simpleAngle, true)));
		
		var diagonalValue = TriangleFormulas.productWithFunctionOf(simpleDiagonal, simpleAngle, trigKind);
		
		getCellGroup(diagonalName).appendToken(
				new Token(formulas.formatValue(getParameterIndex(fixedDiagonal), diagonalValue)));

		var diagonalExpression = Compound.product(diagonalValue, new Fraction2(2));
		getCellGroup(diagonalName).appendToken(new Token(formulaBuilder.formatValue(diagonalName, diagonalExpression)));

		if (fixedDiagonal == RhombusField.Diagonal1) {
			this.diagonal1 = diagonalExpression;
		} else {
			this.diagonal2 =  diagonalExpression;

		}

		endCalculation(diagonalName);
	}

	/**
	 * Perimeter is four times the side: 5 gives 20. The result is stored in primaryInput.
	 */
	public void computePerimeter() {
		if (side == null) {
			return;
		}

		int perimeterName = RhombusField.Perimeter.ordinal();
		beginCalculation(perimeterName);

		getCellGroup(perimeterName).appendToken(
				new Token(resolveDependencies(formulaBuilder.getThirdButton().sideToPerimeter(),
						formulaBuilder.getThirdButton().getTable())));
		setupCellGroup(perimeterName, new int[] { RhombusField.Side.ordinal() });

		getCellGroup(perimeterName).appendToken(new Token(formulaBuilder.getThirdButton().sideToPerimeter(side)));

		primaryInput = Compound.product(side, new Fraction2(4));

		getCellGroup(RhombusField.Perimeter.ordinal())
				.appendToken(new Token(formulaBuilder.formatValue(RhombusField.Perimeter.ordinal(), primaryInput)));

		endCalculation(perimeterName);
	}

	/**
	 * Fills the side from the diagonals only when it is missing, then multiplies it by 4.
	 */
	public void computePerimeterFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int perimeterName = RhombusField.Perimeter.ordinal();
		beginCalculation(perimeterName);

		if (side == null) {
			computeSideFromDiagonals();
		}

		computePerimeter();

		endCalculation(perimeterName);
	}

	/**
	 * Fills the side as area / height only when it is missing, then multiplies it by 4.
	 */
	public void computePerimeterFromArea() {
		if (secondaryInput == null || height == null) {
			return;
		}

		int perimeterName = RhombusField.Perimeter.ordinal();
		beginCalculation(perimeterName);

		if (side == null) {
			computeSideFromArea();
		}

		computePerimeter();

		endCalculation(perimeterName);
	}

	/**
	 * Height is area divided by side: 24 / 5 gives 4.8.
	 */
	public void computeHeight() {
		if (secondaryInput == null || side == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		getCellGroup(heightName).appendToken(
				new Token(formulaBuilder.getHeight()));
		setupCellGroup(heightName, new int[] { RhombusField.Side.ordinal(), RhombusField.Area.ordinal() });
		getCellGroup(heightName).appendToken(
				new Token(formulaBuilder.getHeightFormula(secondaryInput, side)));

		var simpleSide = side.simplify();

		height = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
		((Compound) height).addTerm(simpleSide);
		height.normalize();

		getCellGroup(heightName)
				.appendToken(new Token(formulaBuilder.formatValue(heightName, height)));

		endCalculation(heightName);
	}

	/**
	 * Needs area and perimeter. The side comes from the perimeter if it is missing, and then
	 * height = area / side.
	 */
	public void computeHeightFromAreaPerimeter() {
		if (secondaryInput == null || primaryInput == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeHeight();

		endCalculation(heightName);
	}

	/**
	 * Makes sure the side and the area exist, each derived from the diagonals only if missing,
	 * because computeHeight needs both of them.
	 */
	public void computeHeightFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		if (side == null) {
			computeSideFromDiagonals();
		}

		if (secondaryInput == null) {
			computeAreaFromDiagonals();
		}

		computeHeight();

		endCalculation(heightName);
	}

	/**
	 * In the right triangle with the side as hypotenuse, the height lies opposite alpha, so height
	 * = side · sin(alpha): 5 · 0.96 gives 4.8.
	 */
	public void computeHeightFromAlpha() {
		if (side == null || alpha == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		var formulas = heightFormulas();
		getCellGroup(heightName).appendToken(new Token(resolveDependencies(
				formulas.trigFormula(
						TriangleQuantity.SideA.ordinal(),
						TrigKind.Sin),
				formulas.getTable())));

		setupCellGroup(heightName, new int[] { RhombusField.Side.ordinal(), RhombusField.Alpha.ordinal() });
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.trigFormula(
										TriangleQuantity.SideA.ordinal(),
										TrigKind.Sin,
										side,
										alpha)));
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.trigFormula(
										TriangleQuantity.SideA.ordinal(),
										TrigKind.Sin,
										side,
										alpha,
										true)));

		var alphaInRadians = TrigFunction.toRadians(alpha.simplify());
		alphaInRadians.setVisible(true);
		var sinAlphaFunction = new TrigFunction(TrigKind.Sin, alphaInRadians);

		height = Compound.product(side, sinAlphaFunction);

		getCellGroup(heightName).appendToken(new Token(formulaBuilder.formatValue(heightName, height)));

		endCalculation(heightName);
	}

	/**
	 * Height = side · cos(beta − 90), which equals side · sin(beta). Beta ≈ 106.26° gives 5 · cos
	 * 16.26° = 4.8. The shifted angle is the one shown in the substituted formulas.
	 */
	public void computeHeightFromBeta() {
		if (side == null || beta == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		var formulas = heightFormulas();
		getCellGroup(heightName).appendToken(new Token(resolveDependencies(
				formulas.trigFormula(
						TriangleQuantity.SideA.ordinal(),
						TrigKind.Cos),
				formulas.getTable())));

		setupCellGroup(heightName, new int[] { RhombusField.Side.ordinal(), RhombusField.Beta.ordinal() });
		var simpleBeta = Compound.sum(beta, new Fraction2(-90));
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.trigFormula(
										TriangleQuantity.SideA.ordinal(),
										TrigKind.Cos,
										side,
										simpleBeta)));
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.trigFormula(
										TriangleQuantity.SideA.ordinal(),
										TrigKind.Cos,
										side,
										simpleBeta,
										true)));

		// Holds beta − 90 converted to radians, which is the argument of the cosine built next.
		var cosBeta = TrigFunction.toRadians(simpleBeta);
		cosBeta.setVisible(true);
		var cosBetaFunction = new TrigFunction(TrigKind.Cos, cosBeta);

		height = Compound.product(side, cosBetaFunction);

		getCellGroup(heightName).appendToken(new Token(formulaBuilder.formatValue(heightName, height)));

		endCalculation(heightName);
	}

	/**
	 * Needs perimeter and alpha. The side comes from the perimeter if it is missing, and the
	 * height then follows from alpha. Beta is not consulted here.
	 */
	public void computeHeightFromPerimeter() {
		if (primaryInput == null || alpha == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeHeightFromAlpha();

		endCalculation(heightName);
	}

	/**
	 * The diagonal is the hypotenuse of a right triangle that has the height as a leg and half the
	 * bisected angle at its vertex, so height = d · sin(angle / 2). Diagonal1 pairs with alpha and
	 * Diagonal2 with beta: 8 · sin 36.87° and 6 · sin 53.13° both give 4.8.
	 */
	public void computeHeightFromDiagonal(RhombusField diagonal) {
		Operand sideC = diagonal == RhombusField.Diagonal1 ? diagonal1 : diagonal2;
		RhombusField angle = diagonal == RhombusField.Diagonal1 ? RhombusField.Alpha : RhombusField.Beta;
		Operand sideA = angle == RhombusField.Alpha ? alpha : beta;

		var trigKind = TrigKind.Sin;

		if (sideA == null || sideC == null) {
			return;
		}

		int heightName = RhombusField.Height.ordinal();
		beginCalculation(heightName);

		// Diagonal1 uses the triangle built on d1 and alpha, and Diagonal2 the one built on d2 and
		// beta. The index of the height leg is looked up in the matching helper.
		var formulas = diagonal == RhombusField.Diagonal1 ? alphaFormulas() : betaFormulas();
		int index = diagonal == RhombusField.Diagonal1
				? alphaVariableIndex(RhombusField.Height)
				: betaVariableIndex(RhombusField.Height);

		getCellGroup(heightName).appendToken(
				new Token(resolveDependencies(formulas.trigFormula(index, trigKind),
						formulas.getTable())));

		setupCellGroup(heightName, new int[] { diagonal.ordinal(), angle.ordinal() });

		var simpleAlpha = Compound.product(sideA, new Fraction2(new Fraction(1, 2)));
		simpleAlpha.setVisible(true);

		getCellGroup(heightName).appendToken(
				new Token(formulas.trigFormula(index, trigKind, sideC, simpleAlpha)));

		getCellGroup(heightName).appendToken(
				new Token(formulas.trigFormula(index, trigKind, sideC, simpleAlpha, true)));

		height = TriangleFormulas.productWithFunction(sideC, simpleAlpha, trigKind);

		getCellGroup(heightName).appendToken(new Token(formulaBuilder.formatValue(heightName, height)));

		endCalculation(heightName);
	}

	/**
	 * Alpha = 2 · atan((d2 / 2) / (d1 / 2)). The half-angle goes through Math.atan and
	 * MathUtils.toRoundedDegrees before it is doubled: 3 / 4 gives about 36.87°, so alpha ≈
	 * 73.74°. The result passes through a double, so it is a numeric value, not an exact
	 * expression.
	 */
	public void computeAlphaFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int alphaName = RhombusField.Alpha.ordinal();
		beginCalculation(alphaName);

		var formulas = diagonalFormulas();
		getCellGroup(alphaName).appendToken(new Token(resolveDependencies(
				formulas.tangentFormula(TriangleQuantity.Alpha.ordinal(), TrigKind.Tg), formulas.getTable())));
		setupCellGroup(alphaName, new int[] { RhombusField.Diagonal1.ordinal(), RhombusField.Diagonal2.ordinal() });

		var simpleDiagonal1 = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		var simpleDiagonal2 = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));
		getCellGroup(alphaName).appendToken(new Token(formulas
				.tangentFormula(TriangleQuantity.Alpha.ordinal(), TrigKind.Tg, simpleDiagonal2, simpleDiagonal1)));

		var fractionAlpha = new Compound(simpleDiagonal2, Compound.Operator.Division);
		fractionAlpha.addTerm(simpleDiagonal1);
		fractionAlpha.normalize();

		getCellGroup(alphaName)
				.appendToken(new Token(formulas.formatValueWithPrefix(TriangleQuantity.Alpha.ordinal(), fractionAlpha, "tg")));

		// The half-angle is stored in alpha first so that it can be shown as its own step, and it
		// is replaced by its double below.
		alpha = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.atan(fractionAlpha.toDouble())));
		alpha.setVisible(true);

		getCellGroup(alphaName)
				.appendToken(new Token(formulas.formatValue(TriangleQuantity.Alpha.ordinal(), alpha)));

		alpha = Compound.product(alpha, new Fraction2(2));
		alpha.setVisible(true);

		getCellGroup(alphaName).appendToken(new Token(formulaBuilder.formatValue(alphaName, alpha)));

		endCalculation(alphaName);
	}

	/**
	 * The same as for alpha with the ratio inverted: beta = 2 · atan((d1 / 2) / (d2 / 2)). 4 / 3
	 * gives about 53.13°, so beta ≈ 106.26°, and together with alpha that makes 180°.
	 */
	public void computeBetaFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int betaName = RhombusField.Beta.ordinal();
		beginCalculation(betaName);

		var formulas = diagonalFormulas();
		getCellGroup(betaName).appendToken(new Token(
				resolveDependencies(formulas.tangentFormula(TriangleQuantity.Beta.ordinal(), TrigKind.Tg), formulas.getTable())));
		setupCellGroup(betaName, new int[] { RhombusField.Diagonal1.ordinal(), RhombusField.Diagonal2.ordinal() });

		var simpleDiagonal1 = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		var simpleDiagonal2 = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));

		getCellGroup(betaName).appendToken(new Token(formulas
				.tangentFormula(TriangleQuantity.Beta.ordinal(), TrigKind.Tg, simpleDiagonal1, simpleDiagonal2)));

		var fractionBeta = new Compound(simpleDiagonal1, Compound.Operator.Division);
		fractionBeta.addTerm(simpleDiagonal2);
		fractionBeta.normalize();

		getCellGroup(betaName)
				.appendToken(new Token(formulas.formatValueWithPrefix(TriangleQuantity.Beta.ordinal(), fractionBeta, "tg")));
		beta = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.atan(fractionBeta.toDouble())));
		beta.setVisible(true);

		getCellGroup(betaName)
				.appendToken(new Token(formulas.formatValue(TriangleQuantity.Beta.ordinal(), beta)));

		beta = Compound.product(beta, new Fraction2(2));
		beta.setVisible(true);

		getCellGroup(betaName).appendToken(new Token(formulaBuilder.formatValue(betaName, beta)));

		endCalculation(betaName);
	}

	/**
	 * Adjacent angles of a rhombus are supplementary, so alpha = 180 + (−1 · beta): 180 − 106.26
	 * gives 73.74.
	 */
	public void computeAlphaFromBeta() {
		if (beta == null) {
			return;
		}

		int alphaName = RhombusField.Alpha.ordinal();
		beginCalculation(alphaName);

		getCellGroup(alphaName).appendToken(
				new Token(formulaBuilder.getAngle(alphaName)));
		setupCellGroup(alphaName, new int[] { RhombusField.Beta.ordinal() });
		getCellGroup(alphaName).appendToken(
				new Token(formulaBuilder.getAngleFormula(alphaName, beta)));

		var simpleBeta = Compound.product(beta, new Fraction2(-1));
		alpha = Compound.sum(new Fraction2(180), simpleBeta);
		alpha.setVisible(true);

		getCellGroup(alphaName).appendToken(new Token(formulaBuilder.formatValue(alphaName, alpha)));

		endCalculation(alphaName);
	}

	/**
	 * This mirrors computeAlphaFromBeta: beta = 180 − alpha.
	 */
	public void computeBetaFromAlpha() {
		if (alpha == null) {
			return;
		}

		int betaName = RhombusField.Beta.ordinal();
		beginCalculation(betaName);

		getCellGroup(betaName).appendToken(
				new Token(formulaBuilder.getAngle(betaName)));
		setupCellGroup(betaName, new int[] { RhombusField.Alpha.ordinal() });

		getCellGroup(betaName).appendToken(
				new Token(formulaBuilder.getAngleFormula(betaName, alpha)));

		var simpleAlpha = Compound.product(alpha, new Fraction2(-1));
		beta = Compound.sum(new Fraction2(180), simpleAlpha);
		beta.setVisible(true);

		getCellGroup(betaName).appendToken(new Token(formulaBuilder.formatValue(betaName, beta)));

		endCalculation(betaName);
	}

	/**
	 * Alpha = asin(height / side): 4.8 / 5 = 0.96 gives about 73.74°. Math.asin returns at most
	 * 90°, so alpha comes out as the non-obtuse angle and beta, derived from it, as the obtuse
	 * one. evaluateCell caps the height at the side, which keeps the ratio at or below 1.
	 */
	public void computeAlphaFromHeight() {
		if (side == null || height == null) {
			return;
		}

		int alphaName = RhombusField.Alpha.ordinal();
		beginCalculation(alphaName);

		var formulas = heightFormulas();
		getCellGroup(alphaName).appendToken(new Token(resolveDependencies(
				formulas.tangentFormula(TriangleQuantity.Alpha.ordinal(), TrigKind.Sin), formulas.getTable())));
		setupCellGroup(alphaName, new int[] { RhombusField.Side.ordinal(), RhombusField.Height.ordinal() });

		getCellGroup(alphaName).appendToken(
				new Token(formulas.tangentFormula(TriangleQuantity.Alpha.ordinal(), TrigKind.Sin, height, side)));

		var sinAlpha = new Compound(height.simplify(), Compound.Operator.Division);
		((Compound) sinAlpha).addTerm(side.simplify());
		sinAlpha.normalize();

		getCellGroup(alphaName)
				.appendToken(new Token(formulas.formatValueWithPrefix(TriangleQuantity.Alpha.ordinal(), sinAlpha, "sin")));

		alpha = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.asin(sinAlpha.toDouble())));
		alpha.setVisible(true);

		getCellGroup(alphaName).appendToken(new Token(formulaBuilder.formatValue(alphaName, alpha)));

		endCalculation(alphaName);
	}

	/**
	 * Beta is reached through alpha: alpha is computed from the height if it is missing, and beta
	 * = 180 − alpha follows.
	 */
	public void computeBetaFromHeight() {
		if (side == null || height == null) {
			return;
		}

		int betaName = RhombusField.Beta.ordinal();
		beginCalculation(betaName);

		if (alpha == null) {
			computeAlphaFromHeight();
		}

		computeBetaFromAlpha();

		endCalculation(betaName);
	}

	/**
	 * The half-angle comes from the ratio (d / 2) / side. The inverse cosine is used when the
	 * diagonal bisects the angle (Diagonal1/Alpha, Diagonal2/Beta), and the inverse sine
	 * otherwise; the angle is then doubled. With d1 = 8 and side 5 the ratio is 0.8, giving alpha
	 * ≈ 2 · 36.87° = 73.74° and beta ≈ 2 · 53.13° = 106.26°.
	 */
	public void computeAngleFromDiagonal(RhombusField angle, RhombusField fixedDiagonal) {
		Operand diagonal = fixedDiagonal == RhombusField.Diagonal1 ? diagonal1 : diagonal2;

		var trigKind = TrigKind.Sin;
		if ((fixedDiagonal == RhombusField.Diagonal1 && angle == RhombusField.Alpha)
				|| (fixedDiagonal == RhombusField.Diagonal2 && angle == RhombusField.Beta)) {
			trigKind = TrigKind.Cos;
		}

		// This is only the prefix text shown before the ratio. The arithmetic itself is driven by
		// trigKind.
		String functionName = trigKind == TrigKind.Sin ? "sin" : "cos";

		if (side == null || diagonal == null) {
			return;
		}

		int angleName = angle.ordinal();
		beginCalculation(angleName);

		var formulas = diagonalFormulas();
		getCellGroup(angleName).appendToken(new Token(resolveDependencies(
				formulas.tangentFormula(getParameterIndex(angle), trigKind), formulas.getTable())));
		setupCellGroup(angleName, new int[] { RhombusField.Side.ordinal(), fixedDiagonal.ordinal() });

		var halfDiagonal = Compound.product(diagonal, new Fraction2(new Fraction(1, 2)));
		getCellGroup(angleName).appendToken(new Token(
				formulas.tangentFormula(getParameterIndex(angle), trigKind, halfDiagonal, side)));

		var ratio = new Compound(halfDiagonal, Compound.Operator.Division);
		ratio.addTerm(side.simplify());
		ratio.normalize();

		getCellGroup(angleName)
				.appendToken(new Token(formulas.formatValueWithPrefix(getParameterIndex(angle), ratio, functionName)));

		Operand halfAngle = Fraction2.fromDouble(MathUtils.trigToAngle(trigKind, ratio.toDouble()));
		halfAngle.setVisible(true);

		getCellGroup(angleName)
				.appendToken(new Token(formulas.formatValue(getParameterIndex(angle), halfAngle)));

		Operand angleValue = Compound.product(halfAngle, new Fraction2(2));
		angleValue.setVisible(true);

		getCellGroup(angleName).appendToken(new Token(formulaBuilder.formatValue(angleName, angleValue)));

		if (angle == RhombusField.Alpha) {
			alpha = angleValue;
		} else {
			beta = angleValue;
		}

		endCalculation(angleName);
	}

	/**
	 * Reverses computeHeightFromDiagonal: half-angle = arcsin(height / d). Diagonal1 gives alpha
	 * and Diagonal2 gives beta. 4.8 / 8 = 0.6 gives 36.87°, so alpha ≈ 73.74°; 4.8 / 6 = 0.8 gives
	 * 53.13°, so beta ≈ 106.26°.
	 */
	public void computeAngleFromHeightDiagonal(RhombusField diagonal) {
		Operand sideC = diagonal == RhombusField.Diagonal1 ? diagonal1 : diagonal2;
		RhombusField angle = diagonal == RhombusField.Diagonal1 ? RhombusField.Alpha : RhombusField.Beta;

		var trigKind = TrigKind.Sin;

		if (height == null || sideC == null) {
			return;
		}

		int angleName = angle.ordinal();
		beginCalculation(angleName);

		var formulas = diagonal == RhombusField.Diagonal1 ? alphaFormulas() : betaFormulas();
		int index = diagonal == RhombusField.Diagonal1
				? alphaVariableIndex(angle)
				: betaVariableIndex(angle);

		getCellGroup(angleName).appendToken(new Token(resolveDependencies(
				formulas.tangentFormula(index, trigKind), formulas.getTable())));
		setupCellGroup(angleName, new int[] { RhombusField.Height.ordinal(), diagonal.ordinal() });

		getCellGroup(angleName).appendToken(
				new Token(formulas.tangentFormula(index, trigKind, height, sideC)));

		var ratio = new Compound(height.simplify(), Compound.Operator.Division);
		ratio.addTerm(sideC.simplify());
		ratio.normalize();

		getCellGroup(angleName)
				.appendToken(new Token(formulas.formatValueWithPrefix(index, ratio, "sin")));

		Operand halfAngle = Fraction2.fromDouble(MathUtils.trigToAngle(trigKind, ratio.toDouble()));
		halfAngle.setVisible(true);

		getCellGroup(angleName)
				.appendToken(new Token(formulas.formatValue(index, halfAngle)));

		Operand angleValue = Compound.product(halfAngle, new Fraction2(2));
		angleValue.setVisible(true);

		getCellGroup(angleName).appendToken(new Token(formulaBuilder.formatValue(angleName, angleValue)));

		if (angle == RhombusField.Alpha) {
			alpha = angleValue;
		} else {
			beta = angleValue;
		}

		endCalculation(angleName);
	}

	@Override
	public void refreshAll() {
		// Clears the six quantities held in fields here, then defers to the superclass.
		// primaryInput and secondaryInput are not touched in this method.
		side = null;
		diagonal1 = null;
		diagonal2 = null;
		height = null;
		alpha = null;
		beta = null;

		super.refreshAll();
	}

	// derives the remaining parameters from the pair of values the user entered
	@Override
	protected void recalculate() {
		// recomputeInputs runs first. Everything below branches on inputIds, the set of field ids
		// the user entered.
		recomputeInputs();

		// These single-input steps run before the pair branches. A perimeter input therefore
		// already yields a side, and an angle yields its partner, which the later branches testing
		// Side or Perimeter, or only one angle, rely on.
		if (inputIds.contains(RhombusField.Side.ordinal())) {
			// Every compute call in this method is preceded by addPending with the id it is about
			// to fill.
			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		}

		if (inputIds.contains(RhombusField.Perimeter.ordinal())) {
			addPending(RhombusField.Side.ordinal());
			computeSideFromPerimeter();
		}

		if (inputIds.contains(RhombusField.Alpha.ordinal())) {
			addPending(RhombusField.Beta.ordinal());
			computeBetaFromAlpha();
		}

		if (inputIds.contains(RhombusField.Beta.ordinal())) {
			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromBeta();
		}

		// Only the first matching pair branch runs, so the order of this else-if chain decides the
		// route when more than two ids are present. For Side + Height: area, then alpha from
		// asin(h / side), then beta, then both diagonals from the side and alpha.
		if (inputIds.contains(RhombusField.Side.ordinal())
				&& inputIds.contains(RhombusField.Height.ordinal())) {
			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromHeight();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Alpha);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Alpha);
		} else if ((inputIds.contains(RhombusField.Side.ordinal())
				|| inputIds.contains(RhombusField.Perimeter.ordinal()))
				&& inputIds.contains(RhombusField.Alpha.ordinal())) {
			// Side or perimeter with alpha, where the side is already set from the perimeter
			// above: height, then area, then both diagonals from the side and alpha.
			addPending(RhombusField.Height.ordinal());
			computeHeightFromAlpha();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Alpha);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Alpha);
		} else if ((inputIds.contains(RhombusField.Side.ordinal())
				|| inputIds.contains(RhombusField.Perimeter.ordinal()))
				&& inputIds.contains(RhombusField.Beta.ordinal())) {
			// The same route with beta, so computeDiagonalFromAngle picks Sin or Cos for beta
			// instead of alpha.
			addPending(RhombusField.Height.ordinal());
			computeHeightFromBeta();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Beta);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Beta);
		} else if (inputIds.contains(RhombusField.Side.ordinal())
				&& inputIds.contains(RhombusField.Area.ordinal())) {
			// we can compute height, alpha, beta
			addPending(RhombusField.Height.ordinal());
			// Height = area / side comes first, because both angles below are derived from the
			// height.
			computeHeight();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromHeight();

			addPending(RhombusField.Diagonal1.ordinal());
			// Both diagonals use beta, which computeBetaFromHeight has just filled.
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Beta);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Beta);
		} else if (inputIds.contains(RhombusField.Side.ordinal())
				&& inputIds.contains(RhombusField.Diagonal1.ordinal())) {
			// Side + d1: both angles from the ratio (d1 / 2) / side, d2 from the right triangle,
			// area from the two diagonals, and height from the side and alpha.
			addPending(RhombusField.Alpha.ordinal());
			computeAngleFromDiagonal(RhombusField.Alpha, RhombusField.Diagonal1);

			addPending(RhombusField.Beta.ordinal());
			computeAngleFromDiagonal(RhombusField.Beta, RhombusField.Diagonal1);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonal2FromSide();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonal(RhombusField.Diagonal1);

			addPending(RhombusField.Height.ordinal());
			computeHeightFromAlpha();
		} else if (inputIds.contains(RhombusField.Side.ordinal())
				&& inputIds.contains(RhombusField.Diagonal2.ordinal())) {
			// The mirror of the Side + d1 branch, with Diagonal2 giving the angles and d1
			// completed from the side.
			addPending(RhombusField.Alpha.ordinal());
			computeAngleFromDiagonal(RhombusField.Alpha, RhombusField.Diagonal2);

			addPending(RhombusField.Beta.ordinal());
			computeAngleFromDiagonal(RhombusField.Beta, RhombusField.Diagonal2);

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonal1FromSide();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonal(RhombusField.Diagonal2);

			addPending(RhombusField.Height.ordinal());
			computeHeightFromAlpha();
		} else if (inputIds.contains(RhombusField.Height.ordinal())
				&& inputIds.contains(RhombusField.Alpha.ordinal())) {
			// Height + alpha: side = h / sin(alpha), then area, both diagonals and perimeter. Beta
			// was already derived from alpha in the single-input step.
			addPending(RhombusField.Side.ordinal());
			computeSideFromHeightAngle(RhombusField.Alpha);

			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Alpha);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Alpha);

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Height.ordinal())
				&& inputIds.contains(RhombusField.Beta.ordinal())) {
			// Height + beta: the side uses the beta − 90 shift, and alpha already exists from the
			// single-input step.
			addPending(RhombusField.Side.ordinal());
			computeSideFromHeightAngle(RhombusField.Beta);

			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Beta);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Beta);

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Height.ordinal())
				&& inputIds.contains(RhombusField.Area.ordinal())) {
			// Height + area: side = area / height, angles from asin(h / side), diagonals from
			// beta, and the perimeter via computePerimeterFromArea, which reuses the side just
			// found.
			addPending(RhombusField.Side.ordinal());
			computeSideFromArea();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromHeight();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Beta);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Beta);

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeterFromArea();
		} else if (inputIds.contains(RhombusField.Height.ordinal())
				&& inputIds.contains(RhombusField.Diagonal1.ordinal())) {
			// Height + d1: alpha from arcsin(h / d1) doubled, then beta, then the side from height
			// and alpha, then d2, area and perimeter, each using what the previous step filled.
			addPending(RhombusField.Alpha.ordinal());
			computeAngleFromHeightDiagonal(RhombusField.Diagonal1);

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromAlpha();

			addPending(RhombusField.Side.ordinal());
			computeSideFromHeightAngle(RhombusField.Alpha);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonal2FromSide();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Height.ordinal())
				&& inputIds.contains(RhombusField.Diagonal2.ordinal())) {
			// Height + d2 starts from beta, because d2 is the hypotenuse paired with beta, and
			// alpha is then its supplement.
			addPending(RhombusField.Beta.ordinal());
			computeAngleFromHeightDiagonal(RhombusField.Diagonal2);

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromBeta();

			addPending(RhombusField.Side.ordinal());
			computeSideFromHeightAngle(RhombusField.Beta);

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonal1FromSide();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromSides();

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Height.ordinal())
				&& inputIds.contains(RhombusField.Perimeter.ordinal())) {
			// Height + perimeter: the side already came from the perimeter step, so the angles
			// follow from asin(h / side) and the area from side × height.
			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromHeight();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Alpha);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Alpha);

			addPending(RhombusField.Area.ordinal());
			computeAreaFromPerimeter();
		} else if (inputIds.contains(RhombusField.Diagonal1.ordinal())
				&& inputIds.contains(RhombusField.Diagonal2.ordinal())) {
			// Both diagonals: side through the right triangle, area d1 · d2 / 2, the angles by
			// arctangent, height = area / side, and perimeter from the side.
			addPending(RhombusField.Side.ordinal());
			computeSideFromDiagonals();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonals();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeightFromDiagonals();

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeterFromDiagonals();
		} else if (inputIds.contains(RhombusField.Diagonal1.ordinal())
				&& (inputIds.contains(RhombusField.Alpha.ordinal())
						|| inputIds.contains(RhombusField.Beta.ordinal()))) {
			// Alpha takes precedence when both angle ids are present.
			var angle = inputIds.contains(RhombusField.Alpha.ordinal()) ? RhombusField.Alpha
					: RhombusField.Beta;

			addPending(RhombusField.Side.ordinal());
			// Side from d1 and the angle, d2 through the tangent relation, area from the
			// diagonals, and height from d1 and alpha, which the single-input step supplies when
			// beta was entered.
			computeSideFromDiagonalAngle(RhombusField.Diagonal1, angle);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalTangent(RhombusField.Diagonal2, angle);

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeightFromDiagonal(RhombusField.Diagonal1);

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Diagonal1.ordinal())
				&& inputIds.contains(RhombusField.Area.ordinal())) {
			// d1 + area: d2 = 2 · area / d1 is computed first, so computeSideFromDiagonal finds
			// both diagonals. The angles, height = area / side and the perimeter follow.
			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonal2FromArea();

			addPending(RhombusField.Side.ordinal());
			computeSideFromDiagonal(RhombusField.Diagonal1);

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeight();

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Diagonal1.ordinal())
				&& inputIds.contains(RhombusField.Perimeter.ordinal())) {
			// d1 + perimeter: the side is known from the perimeter step, so d2 comes from the
			// right triangle. Height uses alpha, which was derived just before it.
			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonal2FromPerimeter();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeightFromPerimeter();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonals();
		} else if (inputIds.contains(RhombusField.Diagonal2.ordinal())
				&& (inputIds.contains(RhombusField.Alpha.ordinal())
						|| inputIds.contains(RhombusField.Beta.ordinal()))) {
			// The mirror of the d1 + angle branch: side from d2 and the angle, then d1 through the
			// tangent relation.
			var angle = inputIds.contains(RhombusField.Alpha.ordinal()) ? RhombusField.Alpha
					: RhombusField.Beta;

			addPending(RhombusField.Side.ordinal());
			computeSideFromDiagonalAngle(RhombusField.Diagonal2, angle);

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalTangent(RhombusField.Diagonal1, angle);

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeightFromDiagonal(RhombusField.Diagonal2);

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Diagonal2.ordinal())
				&& inputIds.contains(RhombusField.Area.ordinal())) {
			// d2 + area: d1 = 2 · area / d2 is computed first, then the side from both diagonals.
			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonal1FromArea();

			addPending(RhombusField.Side.ordinal());
			computeSideFromDiagonal(RhombusField.Diagonal2);

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeight();

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Diagonal2.ordinal())
				&& inputIds.contains(RhombusField.Perimeter.ordinal())) {
			// The mirror of the d1 + perimeter branch, with d1 completed from the side.
			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonal1FromPerimeter();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(RhombusField.Height.ordinal());
			computeHeightFromPerimeter();

			addPending(RhombusField.Area.ordinal());
			computeAreaFromDiagonals();
		} else if (inputIds.contains(RhombusField.Area.ordinal())
				&& (inputIds.contains(RhombusField.Alpha.ordinal())
						|| inputIds.contains(RhombusField.Beta.ordinal()))) {
			// Area + an angle: side = √(area / sin alpha), both diagonals from the side and the
			// chosen angle, height = area / side and perimeter = 4 · side.
			var angle = inputIds.contains(RhombusField.Alpha.ordinal()) ? RhombusField.Alpha
					: RhombusField.Beta;

			addPending(RhombusField.Side.ordinal());
			computeSideFromAreaAngle(angle);

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, angle);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, angle);

			addPending(RhombusField.Height.ordinal());
			computeHeight();

			addPending(RhombusField.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(RhombusField.Area.ordinal())
				&& inputIds.contains(RhombusField.Perimeter.ordinal())) {
			// Area + perimeter: the side comes from the perimeter step, height = area / side, then
			// the angles from the height and both diagonals from beta.
			addPending(RhombusField.Height.ordinal());
			computeHeightFromAreaPerimeter();

			addPending(RhombusField.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(RhombusField.Beta.ordinal());
			computeBetaFromHeight();

			addPending(RhombusField.Diagonal1.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal1, RhombusField.Beta);

			addPending(RhombusField.Diagonal2.ordinal());
			computeDiagonalFromAngle(RhombusField.Diagonal2, RhombusField.Beta);
		}
	}

	@Override
	public ShapeType getFormula() {
		return ShapeType.Rhombus;
	}

	@Override
	public void setOperand(int parameter, Operand value) {
		// Writes the raw field for the id without calling setValue, unlike the public setters;
		// Area and Perimeter go to secondaryInput and primaryInput. An index outside
		// RhombusField.values() throws ArrayIndexOutOfBoundsException.
		var current = RhombusField.values()[parameter];

		switch (current) {
			case Side:
				side = value;
				break;
			case Diagonal1:
				diagonal1 = value;
				break;
			case Diagonal2:
				diagonal2 = value;
				break;
			case Area: 
				secondaryInput = value;
				break;
			case Perimeter :
				primaryInput = value;
				break;
			case Alpha:
				alpha = value;
				break;
			case Beta:
				beta = value;
				break;
			case Height:
				height = value;
				break;
			default:
				break;
		}
	}

	@Override
	public ValidationResult computeCell(int parameter, Operand value) {
		var current = RhombusField.values()[parameter];

		// rebuildInput runs, then updateCell validates the value, and an error result is returned
		// before anything is stored. Otherwise the value goes through the matching setter, so
		// setValue sees the old value, and the method returns null.
		rebuildInput(parameter);
		var result = updateCell(parameter, value);
		if (result.hasError()) {
			return result;
		}
		
		switch (current) {
			case Side:
				setSide(value);
				break;
			case Diagonal1:
				setDiagonal1(value);
				break;
			case Diagonal2 :
				setDiagonal2(value);
				break;
			case Area: 
				// Area and perimeter are routed through the removeItem and setCurrentItem
				// overrides above, which update secondaryInput and primaryInput and notify
				// setValue.
				removeItem(value);
				break;
			case Perimeter:
				setCurrentItem(value);
				break;
			case Alpha:
				setAlpha(value);
				break;
			case Beta:
				setBeta(value);
				break;
			case Height :
				setHeight(value);
				break;
			default:
				break;
		}

		return null;
	}

	@Override
	protected ValidationResult evaluateCell(int parameter, Operand value) {
		var current = RhombusField.values()[parameter];
		// Builds bounds around the entered value from the quantities already known and passes them
		// to checkBounds. A bound moves only when the value lies on the wrong side of it and the
		// existing bound is looser, so a valid value leaves the bounds as they were. A null value
		// skips every check and returns the result with no messages added here.
		var result = new ValidationResult(parameter, table.getCellFormula(parameter));

		if (value != null) {
			var test = new Bounds(value.toDouble());

			// A NaN or infinite value stops here with a translated error message, and no bound is
			// checked.
			if (Double.isNaN(test.getValue()) || Double.isInfinite(test.getValue())) {
				result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return result;
			}

			// A value at or below zero gets a lower bound of 0.
			if (test.getValue() <= 0) {
				test.setLower(0.0);
				test.setLowerSet(true);
			}

			switch (current) {
				// The side can't be below the height (height = side · sin alpha ≤ side) or below
				// √area (area = side² · sin alpha ≤ side²), and must exceed half of each diagonal,
				// a leg of the triangle with the side as hypotenuse. Example: a known height of
				// 4.8 and a side of 3 move the lower bound to 4.8.
				case Side:
					if (height != null) {
						double currentvalue = height.toDouble();
						if (test.getValue() < currentvalue && test.getLower() < currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(false);
						}
					}

					if (secondaryInput != null) {
						double currentvalue = MathUtils.power(secondaryInput.toDouble(), 1d / 2);
						if (test.getValue() < currentvalue && test.getLower() < currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(false);
						}
					}

					if (diagonal1 != null) {
						double currentvalue = diagonal1.toDouble() / 2;
						if (test.getValue() <= currentvalue && test.getLower() <= currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(true);
						}
					}

					if (diagonal2 != null) {
						double currentvalue = diagonal2.toDouble() / 2;
						if (test.getValue() <= currentvalue && test.getLower() <= currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(true);
						}
					}
					
					break;
				case Diagonal1 :
					// The diagonal is bounded through an isosceles TriangleSolver with both legs
					// equal to the side and the height passed as HeightA, which constrains the
					// third side for this value.
					if (side != null) {
						var triangle = new TriangleSolver(ShapeType.Triangle);
						triangle.setOperand(TriangleQuantity.SideA.ordinal(), side);
						triangle.setOperand(TriangleQuantity.SideB.ordinal(), side);
						triangle.setOperand(TriangleQuantity.HeightA.ordinal(), height);
						triangle.constrainSide(TriangleQuantity.SideC, value, test);
					}

					// A diagonal can be at most half the perimeter, which is twice the side: a
					// perimeter of 20 caps it at 10.
					if (primaryInput != null) {
						double currentvalue = primaryInput.toDouble() / 2;
						if (test.getValue() >= currentvalue && test.getUpper() >= currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(true);
						}
					}
					break;
				case Diagonal2:
					if (side != null) {
						var triangle = new TriangleSolver(ShapeType.Triangle);
						triangle.setOperand(TriangleQuantity.SideA.ordinal(), side);
						triangle.setOperand(TriangleQuantity.SideB.ordinal(), side);
						triangle.setOperand(TriangleQuantity.HeightA.ordinal(), height);
						triangle.constrainSide(TriangleQuantity.SideC, value, test);
					}

					if (primaryInput != null) {
						double currentvalue = primaryInput.toDouble() / 2;
						if (test.getValue() >= currentvalue && test.getUpper() >= currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(true);
						}
					}
					break;
				case Area :
					// side² caps the area from above and height² bounds it from below, since area
					// = side · height with height ≤ side. Side 5 allows at most 25, and height 4.8
					// requires at least 23.04.
					if (side != null) {
						double currentvalue = MathUtils.power(side.toDouble(), 2);
						if (test.getValue() > currentvalue && test.getUpper() > currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(false);
						}
					}
					
					if (height != null) {
						double currentvalue = MathUtils.power(height.toDouble(), 2);
						if (test.getValue() < currentvalue && test.getLower() < currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(false);
						}
					}
					break;
				case Perimeter :
					// The perimeter has 4 · height and 4 · √area as lower bounds, and twice each
					// diagonal as well, since 4 · side exceeds 2 · d whenever the side exceeds d /
					// 2.
					if (height != null) {
						double currentvalue = height.toDouble() * 4;
						if (test.getValue() < currentvalue && test.getLower() < currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(false);
						}
					}

					if (secondaryInput != null) {
						double currentvalue = MathUtils.power(secondaryInput.toDouble(), 1d / 2) * 4;
						if (test.getValue() < currentvalue && test.getLower() < currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(false);
						}
					}

					if (diagonal1 != null) {
						double currentvalue = diagonal1.toDouble() * 2;
						if (test.getValue() <= currentvalue && test.getLower() <= currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(true);
						}
					}

					if (diagonal2 != null) {
						double currentvalue = diagonal2.toDouble() * 2;
						if (test.getValue() <= currentvalue && test.getLower() <= currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(true);
						}
					}
					break;
				case Alpha :
					// Interior angles of a rhombus stay below 180°, so larger entries get an upper
					// bound of 180.
					if (test.getValue() >= 180 && test.getUpper() >= 180) {
						test.setUpper(180d);
						test.setUpperSet(true);
					}
					break;
				case Beta :
					if (test.getValue() >= 180 && test.getUpper() >= 180) {
						test.setUpper(180d);
						test.setUpperSet(true);
					}
					break;
				case Height :
					// The height is capped by the side and by √area, since area = height · side ≥
					// height².
					if (side != null) {
						double currentvalue = side.toDouble();
						if (test.getValue() > currentvalue && test.getUpper() > currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(false);
						}
					}
	
					if (secondaryInput != null) {
						double currentvalue = MathUtils.power(secondaryInput.toDouble(), 1d / 2);
						if (test.getValue() > currentvalue && test.getUpper() > currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(false);
						}
					}
					break;
				default :
					break;
			}

			// The lower and upper values and their flags, as adjusted above, are handed to
			// checkBounds together with result.
			checkBounds(result, test.getLower(), test.isLowerSet(), test.getUpper(), test.isUpperSet());
		} 

		return result;
	}

	@Override
	public Operand getOperand(int parameter) {
		// Uses the same id-to-field mapping as setOperand, with area and perimeter read through
		// the inherited getFirstItem and getSelectedItem.
		var current = RhombusField.values()[parameter];

		Operand result = null;
		switch (current) {
			case Side:
				result = getSide();
				break;
			case Diagonal1:
				result = getDiagonal1();
				break;
			case Diagonal2 :
				result = getDiagonal2();
				break;
			case Area: 
				result = getFirstItem();
				break;
			case Perimeter:
				result = getSelectedItem();
				break;
			case Alpha:
				result = getAlpha();
				break;
			case Beta:
				result = getBeta();
				break;
			case Height :
				result = getHeight();
				break;
			default:
				break;
		}

		return result;
	}

	@Override
	public void clearCells() {
		// Nulls the field of every id in pendingIds before the superclass clears its part, so
		// those quantities are unknown again when they are next derived.
		for (var name : pendingIds) {
			var current = RhombusField.values()[name];
			switch (current) {
				case Side:
					side = null;
					break;
				case Diagonal1:
					diagonal1 = null;
					break;
				case Diagonal2 :
					diagonal2 = null;
					break;
				case Area: 
					secondaryInput = null;
					break;
				case Perimeter:
					primaryInput = null;
					break;
				case Alpha:
					alpha = null;
					break;
				case Beta:
					beta = null;
					break;
				case Height :
					height = null;
					break;
				default:
					break;
			}
		}

		super.clearCells();
	}

	private RightTriangleFormulas2 diagonalFormulas() {
		// Built once and shared by the diagonal and angle methods. Legs SideA and SideB show the
		// Diagonal2 and Diagonal1 formulas through ArithmeticFormulas wrappers, hypotenuse SideC
		// shows the Side formula, and the triangle's Alpha and Beta show the rhombus angles.
		// getParameterIndex uses the same slot mapping.
		if (diagonalFormulas == null) {
			var sideC = new CellMap();
			sideC.setCell(0, table.getCellFormula(RhombusField.Diagonal1.ordinal()));

			var alphaFormula = new ArithmeticFormulas(sideC);

			var sideA = new CellMap();
			sideA.setCell(0, table.getCellFormula(RhombusField.Diagonal2.ordinal()));

			var betaFormula = new ArithmeticFormulas(sideA);

			var angle = new CellMap();
			angle.setCell(0, table.getCellFormula(RhombusField.Alpha.ordinal()));

			var alphaAngle = new ArithmeticFormulas(angle);

			angle = new CellMap();
			angle.setCell(0, table.getCellFormula(RhombusField.Beta.ordinal()));

			var betaAngle = new ArithmeticFormulas(angle);

			var result = new CellMap();
			result.setCell(TriangleQuantity.SideA.ordinal(), betaFormula.getFirstButton(), new int[0]);
			result.setCell(TriangleQuantity.SideB.ordinal(), alphaFormula.getFirstButton(), new int[0]);
			result.setCell(TriangleQuantity.SideC.ordinal(), table.getCellFormula(RhombusField.Side.ordinal()));
			result.setCell(TriangleQuantity.Alpha.ordinal(), alphaAngle.getFirstButton(), new int[0]);
			result.setCell(TriangleQuantity.Beta.ordinal(), betaAngle.getFirstButton(), new int[0]);

			diagonalFormulas = new RightTriangleFormulas2(result);
		}

		return diagonalFormulas;
	}

	private int getParameterIndex(RhombusField id) {
		// Maps a rhombus field to its slot in diagonalFormulas. Fields without a slot there, such
		// as Area, Height or Perimeter, give -1.
		var result = -1;
		switch (id) {
			case Side:
				result = TriangleQuantity.SideC.ordinal();
				break;
			case Diagonal1:
				result = TriangleQuantity.SideB.ordinal();
				break;
			case Diagonal2:
				result = TriangleQuantity.SideA.ordinal();
				break;
			case Alpha:
				result = TriangleQuantity.Alpha.ordinal();
				break;
			case Beta:
				result = TriangleQuantity.Beta.ordinal();
				break;
			default: 
				break;
		}

		return result;
	}

	private RightTriangleFormulas2 heightFormulas() {
		// Right triangle for the height: the height is leg SideA, the unknown leg is shown as "x",
		// the side is the hypotenuse, and Alpha is the rhombus alpha. The triangle's Beta shows
		// the beta formula minus 90, which matches the beta − 90 used in
		// computeSideFromHeightAngle and computeHeightFromBeta.
		if (heightFormulas == null) {
			var beta = new CellMap();
			beta.setCell(1, table.getCellFormula(RhombusField.Beta.ordinal()));

			var angle = new ArithmeticFormulas(beta);

			var sides = new CellMap();
			sides.setCell(TriangleQuantity.SideA.ordinal(), table.getCellFormula(RhombusField.Height.ordinal()));
			sides.setCell(TriangleQuantity.SideB.ordinal(), new String[] { "x" });
			sides.setCell(TriangleQuantity.SideC.ordinal(), table.getCellFormula(RhombusField.Side.ordinal()));
			sides.setCell(TriangleQuantity.Alpha.ordinal(), table.getCellFormula(RhombusField.Alpha.ordinal()));
			sides.setCell(TriangleQuantity.Beta.ordinal(),
					angle.formatDifferenceWith((Operand) null, new Fraction2(90)), new int[0]);

			heightFormulas = new RightTriangleFormulas2(sides);
		}

		return heightFormulas;
	}

	private int heightVariableIndex(RhombusField fixedAngle) {
		int index = -1;
		// The cases match raw RhombusField ordinals rather than enum constants, so reordering or
		// inserting RhombusField constants silently changes which triangle variable each branch
		// returns. Any other value gives -1.
		switch (fixedAngle.ordinal()) {
			case 6:
				index = TriangleQuantity.Alpha.ordinal();
				break;
			case 7:
				index = TriangleQuantity.Beta.ordinal();
				break;
			case 0:
				index = TriangleQuantity.SideC.ordinal();
				break;
			case 1:
				index = TriangleQuantity.SideA.ordinal();
				break;
		}

		return index;
	}

	private RightTriangleFormulas2 betaFormulas() {
		// Right triangle with Diagonal2 as hypotenuse, the height as leg SideA and the rhombus
		// beta formula in the triangle's Alpha slot. It serves computeHeightFromDiagonal and
		// computeAngleFromHeightDiagonal when they are given Diagonal2.
		if (betaFormulas == null) {
			var alpha = new CellMap();
			alpha.setCell(0, table.getCellFormula(RhombusField.Beta.ordinal()));

			var alphaFormula = new ArithmeticFormulas(alpha);
			var sides = new CellMap();
			sides.setCell(TriangleQuantity.SideA.ordinal(), table.getCellFormula(RhombusField.Height.ordinal()));
			sides.setCell(TriangleQuantity.SideB.ordinal(), new String[] { "x" });
			sides.setCell(TriangleQuantity.SideC.ordinal(), table.getCellFormula(RhombusField.Diagonal2.ordinal()));
			sides.setCell(TriangleQuantity.Alpha.ordinal(), alphaFormula.getFirstButton());

			betaFormulas = new RightTriangleFormulas2(sides);
		}

		return betaFormulas;
	}

	private int betaVariableIndex(RhombusField fixedAngle) {
		int index = -1;
		// This also switches on raw RhombusField ordinals, so the enum order must stay fixed. A
		// parameter outside these three cases yields -1.
		switch (fixedAngle.ordinal()) {
			case 7:
				index = TriangleQuantity.Alpha.ordinal();
				break;
			case 5:
				index = TriangleQuantity.SideC.ordinal();
				break;
			case 1:
				index = TriangleQuantity.SideA.ordinal();
				break;
		}

		return index;
	}

	private RightTriangleFormulas2 alphaFormulas() {
		// Counterpart for Diagonal1 as hypotenuse and alpha. A second map puts the alpha formula
		// in cell 1, so that the triangle's Beta can show alpha minus 90.
		if (alphaFormulas == null) {
			var alpha = new CellMap();
			alpha.setCell(0, table.getCellFormula(RhombusField.Alpha.ordinal()));

			var alphaFormula = new ArithmeticFormulas(alpha);

			alpha = new CellMap();
			alpha.setCell(1, table.getCellFormula(RhombusField.Alpha.ordinal()));

			var betaFormula = new ArithmeticFormulas(alpha);

			var sides = new CellMap();
			sides.setCell(TriangleQuantity.SideA.ordinal(), table.getCellFormula(RhombusField.Height.ordinal()));
			sides.setCell(TriangleQuantity.SideB.ordinal(), new String[] { "x" });
			sides.setCell(TriangleQuantity.SideC.ordinal(), table.getCellFormula(RhombusField.Diagonal1.ordinal()));
			sides.setCell(TriangleQuantity.Alpha.ordinal(), alphaFormula.getFirstButton(), new int[0]);
			sides.setCell(TriangleQuantity.Beta.ordinal(),
					betaFormula.formatDifferenceWith((Operand) null, new Fraction2(90)), new int[0]);

			alphaFormulas = new RightTriangleFormulas2(sides);
		}

		return alphaFormulas;
	}

	private int alphaVariableIndex(RhombusField fixedAngle) {
		int index = -1;
		// Unlike the two ordinal-based helpers, this switches on enum constants. Any field other
		// than these three gives -1.
		switch (fixedAngle) {
			case Diagonal2:
				index = TriangleQuantity.SideC.ordinal();
				break;
			case Alpha:
				index = TriangleQuantity.Alpha.ordinal();
				break;
			case Height:
				index = TriangleQuantity.SideA.ordinal();
				break;
			default:
				break;
		}

		return index;
	}

	@Override
	public String getName() {
		// The display name is passed through Translator like every other user-facing text here.
		return Translator.translate("Romb");
	}

	@Override
	public ArrayList<TokenGroup> getSections() {
		// Returns two token groups with translated headings: the first lists the area, perimeter
		// and angle formulas, the second the side, height and single-diagonal formulas, all taken
		// from formulaBuilder.
		var sections = new ArrayList<TokenGroup>();
		var tokens = new TokenGroup();
		tokens.setName(Translator.translate("Wzory podstawowe"));
		tokens.addToken(new Token(formulaBuilder.getAreaByDiagonals()));
		tokens.addToken(new Token(formulaBuilder.getArea()));
		tokens.addToken(new Token(formulaBuilder.getAreaFromSideAngle(), 1));
		tokens.addToken(new Token(formulaBuilder.getThirdButton().sideToPerimeter(), 1));
		tokens.addToken(new Token(formulaBuilder.getAngle(RhombusField.Alpha.ordinal())));

		sections.add(tokens);

		tokens = new TokenGroup();
		tokens.setName(Translator.translate("Wzory uzupełniające"));
		tokens.addToken(new Token(formulaBuilder.getSideFromAreaHeight()));
		tokens.addToken(new Token(formulaBuilder.getSideFromAngle()));
		tokens.addToken(new Token(formulaBuilder.getHeightFromArea(), 1));
		tokens.addToken(new Token(formulaBuilder.getDiagonal1()));
		tokens.addToken(new Token(formulaBuilder.getDiagonal2()));

		sections.add(tokens);

		return sections;
	}
}
