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

public class Rhombus extends Solid {
	private Operand side;
	private Operand diagonal1;
	private Operand diagonal2;
	private Operand alpha;
	private Operand beta;
	private Operand height;
	private Formula diagonalFormulas;
	private Formula heightFormulas;
	private Formula betaFormulas;
	private Formula alphaFormulas;
	private FormulaBuilder formulaBuilder;

	public Rhombus() {
		this(FormulaBuilder.defaultCells());
	}

	public Rhombus(CellMap table) {
		this(table, FormulaBuilder.defaultLabels());
	}

	public Rhombus(CellMap table, LinkedHashMap<Integer, String> sections) {
		this.table = table;
		this.labels = sections;

		formulaBuilder = new FormulaBuilder(this.table, this.labels);
	}

	public Operand getSide() {
		return side;
	}

	public void setSide(Operand side) {
		var oldSide = this.side;
		// Setters pass the old value along so setValue can see what was replaced.
		this.side = side;
		setValue(Parameter.Side.ordinal(), this.side, oldSide);
	}

	@Override
	public void setPerimeterInput(Operand item) {
		// The old perimeter is read before super changes primaryInput.
		var oldPerimeter = primaryInput;
		super.setPerimeterInput(item);
		setValue(Parameter.Perimeter.ordinal(), primaryInput, oldPerimeter);
	}

	@Override
	public void setAreaInput(Operand item) {
		var oldArea = secondaryInput;
		super.setAreaInput(item);
		setValue(Parameter.Area.ordinal(), secondaryInput, oldArea);
	}

	public Operand getDiagonal1() {
		return diagonal1;
	}

	public void setDiagonal1(Operand diagonal) {
		var oldDiagonal = diagonal1;
		this.diagonal1 = diagonal;
		setValue(Parameter.Diagonal1.ordinal(), diagonal1, oldDiagonal);
	}

	public Operand getDiagonal2() {
		return diagonal2;
	}

	public void setDiagonal2(Operand diagonal) {
		var oldDiagonal = diagonal2;
		this.diagonal2 = diagonal;
		setValue(Parameter.Diagonal2.ordinal(), diagonal2, oldDiagonal);
	}

	public Operand getAlpha() {
		return alpha;
	}

	public void setAlpha(Operand angle) {
		var oldAlpha = alpha;
		this.alpha = angle;

		// Only the angle setters force the operand visible; the other setters pass it on
		// unchanged.
		if (alpha != null)
			alpha.setVisible(true);

		setValue(Parameter.Alpha.ordinal(), alpha, oldAlpha);
	}

	public Operand getBeta() {
		return beta;
	}

	public void setBeta(Operand angle) {
		var oldBeta = beta;
		this.beta = angle;

		if (beta != null)
			beta.setVisible(true);

		setValue(Parameter.Beta.ordinal(), beta, oldBeta);
	}

	public Operand getHeight() {
		return height;
	}

	public void setHeight(Operand height) {
		var oldHeight = this.height;
		this.height = height;
		setValue(Parameter.Height.ordinal(), this.height, oldHeight);
	}

	public void computeSideFromPerimeter() {
		if (primaryInput == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		getCellGroup(sideName).appendToken(
				new Token(formatStrings(formulaBuilder.getHeightFromArea(),
						formulaBuilder.getThirdButton().getTable())));

		setDependencies(sideName, new int[] { Parameter.Perimeter.ordinal() });
		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getHeightFromAreaWith(primaryInput)));

		// The side is a quarter of the perimeter. Perimeter 20 gives 5.
		side = Compound.product(primaryInput, new Fraction2(new Fraction(1, 4)));

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formulaFor(sideName, side)));

		endCalculation(sideName);
	}

	public void computeSideFromArea() {
		if (secondaryInput == null || height == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAreaHeight()));

		setDependencies(sideName, new int[] { Parameter.Height.ordinal(), Parameter.Area.ordinal() });

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAreaWith(secondaryInput, height)));

		var simpleHeight = height.simplify();

		// a = A / h. Area 24 with height 4.8 gives 5.
		side = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
		((Compound) side).addTerm(simpleHeight);
		side.normalize();

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formulaFor(sideName, side)));

		endCalculation(sideName);
	}

	public void computeSideFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		var formulas = diagonalFormulas();
		getCellGroup(sideName).appendToken(
				new Token(formatStrings(formulas.getResultFormula(), formulas.getTable())));

		setDependencies(sideName, new int[] { Parameter.Diagonal1.ordinal(), Parameter.Diagonal2.ordinal() });

		var simpleDiagonal1 = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		var simpleDiagonal2 = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));

		getCellGroup(sideName).appendToken(new Token(formulas.sideFromDiagonals(simpleDiagonal1, simpleDiagonal2)));

		// The half diagonals are the legs of the right triangle at the crossing point, and the
		// side is its hypotenuse. Diagonals 6 and 8 give legs 3 and 4 and side 5.
		side = TriangleFormulas.sumOfSquares(simpleDiagonal1, simpleDiagonal2);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formulaFor(sideName, side)));

		endCalculation(sideName);
	}

	public void computeSideFromDiagonal(Parameter fixedDiagonal) {
		var diagonal = fixedDiagonal == Parameter.Diagonal1 ? diagonal1 : diagonal2;

		if (secondaryInput == null || diagonal == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		if (fixedDiagonal == Parameter.Diagonal1) {
			// In recalculate the other diagonal is already derived from the area, so this branch
			// is skipped. computeDiagonal2FromSide itself returns early while side is still null.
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

	public void computeSideFromDiagonalAngle(Parameter diagonal, Parameter angle) {
		Operand sideC = diagonal == Parameter.Diagonal1 ? diagonal1 : diagonal2;
		Operand sideA = angle == Parameter.Alpha ? alpha : beta;

		var trigKind = TrigKind.Sin;
		// Diagonal1 bisects alpha and Diagonal2 bisects beta. The half diagonal on the bisector is
		// adjacent to the half angle (cos), and the other half diagonal is opposite it (sin). For
		// diagonals 6 and 8 with side 5, cos(α/2) = 3/5 and sin(α/2) = 4/5.
		if ((diagonal == Parameter.Diagonal1 && angle == Parameter.Alpha)
				|| (diagonal == Parameter.Diagonal2 && angle == Parameter.Beta)) {
			trigKind = TrigKind.Cos;
		}

		if (sideC == null || sideA == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		var formulas = diagonalFormulas();
		getCellGroup(sideName).appendToken(
				new Token(formatStrings(
						formulas.sineLaw(getParameterIndex(diagonal), getParameterIndex(angle)),
						formulas.getTable())));

		setDependencies(sideName, new int[] { diagonal.ordinal(), angle.ordinal() });

		var simpleC = Compound.product(sideC, new Fraction2(new Fraction(1, 2)));
		var simpleA = Compound.product(sideA, new Fraction2(new Fraction(1, 2)));
		simpleA.setVisible(true);

		getCellGroup(sideName).appendToken(
				new Token(formulas.sineLaw(
						getParameterIndex(diagonal),
						getParameterIndex(angle), simpleC,
						simpleA)));

		getCellGroup(sideName).appendToken(
				new Token(formulas.sineLawSimplified(
						getParameterIndex(diagonal),
						getParameterIndex(angle), simpleC,
						simpleA, true)));

		// The side is the half diagonal divided by the trig function of the half angle. For
		// example, half diagonal 3 and α/2 ≈ 53.13° give 3 / cos 53.13° = 5.
		side = TriangleFormulas.divideByFunction(simpleC, simpleA, trigKind);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formulaFor(sideName, side)));

		endCalculation(sideName);
	}

	public void computeSideFromHeightAngle(Parameter fixedAngle) {
		// For beta the angle is shifted to β − 90 so cos(β − 90) equals sin β, which equals sin α,
		// keeping h = a·sin α. The operand is built before the null check below.
		Operand angle = fixedAngle == Parameter.Alpha ? alpha : Compound.sum(beta, new Fraction2(-90));

		var trigKind = fixedAngle == Parameter.Alpha ? TrigKind.Sin : TrigKind.Cos;

		if (height == null || angle == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		var formulas = heightFormulas();
		getCellGroup(sideName).appendToken(new Token(formatStrings(
				formulas.sineLaw(
						heightVariableIndex(Parameter.Height),
						heightVariableIndex(fixedAngle)),
				formulas.getTable())));

		setDependencies(sideName, new int[] { Parameter.Height.ordinal(), fixedAngle.ordinal() });

		getCellGroup(sideName)
				.appendToken(
						new Token(formulas
								.sineLaw(
										heightVariableIndex(Parameter.Height),
										heightVariableIndex(fixedAngle),
										height,
										angle)));

		getCellGroup(sideName)
				.appendToken(
						new Token(formulas
								.sineLawSimplified(
										heightVariableIndex(Parameter.Height),
										heightVariableIndex(fixedAngle),
										height,
										angle,
										true)));

		// For example, h 4.8 with α ≈ 106.26° gives 4.8 / 0.96 = 5. Via beta ≈ 73.74°,
		// cos(−16.26°) is also 0.96.
		side = TriangleFormulas.divideByFunction(height, angle, trigKind);

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formulaFor(sideName, side)));

		endCalculation(sideName);
	}

	public void computeSideFromAreaAngle(Parameter fixedAngle) {
		Operand operand = fixedAngle == Parameter.Alpha ? alpha : beta;

		if (secondaryInput == null || operand == null) {
			return;
		}

		int sideName = Parameter.Side.ordinal();
		beginCalculation(sideName);

		// The formula always uses alpha, so an entered beta is first turned into 180 − β. The
		// dependencies name Alpha even in that case.
		if (fixedAngle == Parameter.Beta && alpha == null) {
			computeAlphaFromBeta();
		}

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getAreaFromSideAngle()));
		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAngle()));

		setDependencies(sideName, new int[] { Parameter.Area.ordinal(), Parameter.Alpha.ordinal() });
		getCellGroup(sideName).appendToken(new Token(formulaBuilder.getSideFromAngleFormula(secondaryInput, alpha)));

		var alphaInRadians = TrigFunction.normalizeRadians(alpha.simplify());
		alphaInRadians.setVisible(true);

		var sinAlpha = new TrigFunction(TrigKind.Sin, alphaInRadians);

		Compound sideExpression = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
		sideExpression.addTerm(sinAlpha);
		sideExpression.normalize();

		// A = a²·sin α, so a = (A / sin α)^(1/2). Example: A 24 and sin α 0.96 give a² 25 and a =
		// 5.
		side = Compound.raise(sideExpression, new Fraction(1, 2));

		getCellGroup(sideName).appendToken(new Token(formulaBuilder.formulaFor(sideName, side)));

		endCalculation(sideName);
	}

	public void computeAreaFromSides() {
		if (side == null || height == null) {
			return;
		}

		int areaName = Parameter.Area.ordinal();
		beginCalculation(areaName);

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getArea()));

		setDependencies(areaName, new int[] { Parameter.Side.ordinal(), Parameter.Height.ordinal() });
		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getAreaFormula(side, height)));

		// A = a·h. Side 5 and height 4.8 give 24.
		secondaryInput = Compound.product(side, height);

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.formulaFor(areaName, secondaryInput)));

		endCalculation(areaName);
	}

	public void computeAreaFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int areaName = Parameter.Area.ordinal();
		beginCalculation(areaName);

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getAreaByDiagonals()));
		setDependencies(areaName, new int[] { Parameter.Diagonal1.ordinal(), Parameter.Diagonal2.ordinal() });

		getCellGroup(areaName).appendToken(
				new Token(formulaBuilder.getAreaByDiagonalsFormula(diagonal1, diagonal2)));
		// A = d1·d2 / 2. Diagonals 6 and 8 give 24.
		secondaryInput = Compound.product(
				Compound.product(
						diagonal1,
						diagonal2),
				new Fraction2(new Fraction(1, 2)));

		getCellGroup(Parameter.Area.ordinal()).appendToken(
				new Token(formulaBuilder.formulaFor(Parameter.Area.ordinal(), secondaryInput)));

		endCalculation(areaName);
	}

	public void computeAreaFromPerimeter() {
		if (primaryInput == null || height == null) {
			return;
		}

		int areaName = Parameter.Area.ordinal();
		// Calls nest: the inner compute methods open and close their own calculations inside this
		// one.
		beginCalculation(areaName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeAreaFromSides();

		endCalculation(areaName);
	}

	public void computeAreaFromDiagonal(Parameter fixedDiagonal) {
		var diagonal = fixedDiagonal == Parameter.Diagonal1 ? diagonal1 : diagonal2;

		if (side == null || diagonal == null) {
			return;
		}

		int areaName = Parameter.Area.ordinal();
		beginCalculation(areaName);

		// The missing diagonal comes from side and the known diagonal before the area formula
		// reads both.
		if (fixedDiagonal == Parameter.Diagonal1) {
			if (diagonal2 == null) {
				computeDiagonal2FromSide();
			}
		} else {
			if (diagonal1 == null) {
				computeDiagonal1FromSide();
			}
		}

		getCellGroup(areaName).appendToken(new Token(formulaBuilder.getAreaByDiagonals()));
		setDependencies(areaName, new int[] { Parameter.Diagonal1.ordinal(), Parameter.Diagonal2.ordinal() });

		getCellGroup(areaName).appendToken(
				new Token(formulaBuilder.getAreaByDiagonalsFormula(diagonal1, diagonal2)));
		
		secondaryInput = Compound.product(
				Compound.product(
						diagonal1,
						diagonal2),
				new Fraction2(new Fraction(1, 2)));

		getCellGroup(Parameter.Area.ordinal()).appendToken(
				new Token(formulaBuilder.formulaFor(Parameter.Area.ordinal(), secondaryInput)));

		endCalculation(areaName);
	}

	public void computeDiagonal1FromArea() {
		if (secondaryInput == null || diagonal2 == null) {
			return;
		}

		int diagonalName = Parameter.Diagonal1.ordinal();
		beginCalculation(diagonalName);

		getCellGroup(diagonalName).appendToken(new Token(formulaBuilder.getDiagonal1()));
		setDependencies(diagonalName, new int[] { Parameter.Area.ordinal(), Parameter.Diagonal2.ordinal() });

		getCellGroup(diagonalName).appendToken(new Token(
				formulaBuilder.getDiagonal1Formula(secondaryInput, diagonal2)));
		var simpleDiagonal2 = diagonal2.simplify();
		// d1 = 2A / d2. Area 24 with d2 8 gives 6. The divisor is simplified first.
		diagonal1 = new Compound(Compound.product(secondaryInput, new Fraction2(2)),
				Compound.Operator.Division);
		((Compound) diagonal1).addTerm(simpleDiagonal2);
		diagonal1.normalize();

		getCellGroup(Parameter.Diagonal1.ordinal()).appendToken(
				new Token(formulaBuilder.formulaFor(Parameter.Diagonal1.ordinal(), diagonal1)));

		endCalculation(diagonalName);
	}

	public void computeDiagonal2FromArea() {
		if (secondaryInput == null || diagonal1 == null) {
			return;
		}

		int diagonalName = Parameter.Diagonal2.ordinal();
		beginCalculation(diagonalName);

		getCellGroup(diagonalName).appendToken(new Token(formulaBuilder.getDiagonal2()));
		setDependencies(diagonalName, new int[] { Parameter.Area.ordinal(), Parameter.Diagonal1.ordinal() });
		getCellGroup(diagonalName).appendToken(new Token(
				formulaBuilder.getDiagonal2Formula(secondaryInput, diagonal1)));
		var simpleDiagonal1 = diagonal1.simplify();
		// d2 = 2A / d1. Area 24 with d1 6 gives 8.
		diagonal2 = new Compound(Compound.product(secondaryInput, new Fraction2(2)),
				Compound.Operator.Division);
		((Compound) diagonal2).addTerm(simpleDiagonal1);
		diagonal2.normalize();

		getCellGroup(Parameter.Diagonal2.ordinal()).appendToken(
				new Token(formulaBuilder.formulaFor(Parameter.Diagonal2.ordinal(), diagonal2)));

		endCalculation(diagonalName);
	}

	public void computeDiagonal1FromSide() {
		if (side == null || diagonal2 == null) {
			return;
		}

		var fixedDiagonal = Parameter.Diagonal1;

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formatStrings(formulas.pythagorasFormula(getParameterIndex(fixedDiagonal)),
								formulas.getTable())));

		setDependencies(diagonalName, new int[] { Parameter.Side.ordinal(), Parameter.Diagonal2.ordinal() });

		var halfDiagonal = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas
								.pythagorasFormula(getParameterIndex(fixedDiagonal), halfDiagonal, side)));

		// The other half diagonal is the remaining leg of the right triangle with the side as
		// hypotenuse. Side 5 and half diagonal 4 give 3, doubled to 6.
		var otherDiagonal = TriangleFormulas.differenceOfSquares(side, halfDiagonal);
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas.angleFormula(getParameterIndex(fixedDiagonal), otherDiagonal)));

		diagonal1 = Compound.product(otherDiagonal, new Fraction2(2)); 

		getCellGroup(diagonalName).appendToken(
				new Token(formulaBuilder.formulaFor(diagonalName, diagonal1)));

		endCalculation(diagonalName);
	}

	public void computeDiagonal2FromSide() {
		if (side == null || diagonal1 == null) {
			return;
		}

		var fixedDiagonal = Parameter.Diagonal2;

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName).appendToken(
				new Token(formatStrings(formulas.pythagorasFormula(getParameterIndex(fixedDiagonal)),
						formulas.getTable())));

		setDependencies(diagonalName, new int[] { Parameter.Side.ordinal(), Parameter.Diagonal1.ordinal() });

		var halfDiagonal = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas
								.pythagorasFormula(getParameterIndex(fixedDiagonal), halfDiagonal, side)));

		var otherDiagonal = TriangleFormulas.differenceOfSquares(side, halfDiagonal);

		getCellGroup(diagonalName)
				.appendToken(
						new Token(formulas.angleFormula(getParameterIndex(fixedDiagonal), otherDiagonal)));

		diagonal2 = Compound.product(otherDiagonal, new Fraction2(2)); 

		getCellGroup(diagonalName).appendToken(
				new Token(formulaBuilder.formulaFor(diagonalName, diagonal2)));

		endCalculation(diagonalName);
	}

	public void computeDiagonal1FromPerimeter() {
		if (primaryInput == null || diagonal2 == null) {
			return;
		}

		int diagonalName = Parameter.Diagonal1.ordinal();
		beginCalculation(diagonalName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		if (diagonal1 == null) {
			computeDiagonal1FromSide();
		}

		endCalculation(diagonalName);
	}

	public void computeDiagonal2FromPerimeter() {
		if (primaryInput == null || diagonal1 == null) {
			return;
		}

		int diagonalName = Parameter.Diagonal2.ordinal();
		beginCalculation(diagonalName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeDiagonal2FromSide();

		endCalculation(diagonalName);
	}

	public void computeDiagonalFromAngle(Parameter fixedDiagonal, Parameter angle) {
		var operand = angle == Parameter.Alpha ? alpha : beta;

		var trigKind = TrigKind.Sin;
		if ((fixedDiagonal == Parameter.Diagonal1 && angle == Parameter.Alpha)
				|| (fixedDiagonal == Parameter.Diagonal2 && angle == Parameter.Beta)) {
			trigKind = TrigKind.Cos;
		}

		if (side == null || operand == null) {
			return;
		}

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName).appendToken(
				new Token(formatStrings(formulas.functionFormula(getParameterIndex(fixedDiagonal), trigKind),
						formulas.getTable())));

		setDependencies(diagonalName, new int[] { Parameter.Side.ordinal(), angle.ordinal() });

		var simpleAngle = Compound.product(operand, new Fraction2(new Fraction(1, 2)));
		simpleAngle.setVisible(true);
		
		getCellGroup(diagonalName).appendToken(new Token(
				formulas.functionFormula(getParameterIndex(fixedDiagonal), trigKind, side, simpleAngle)));

		getCellGroup(diagonalName).appendToken(new Token(
				formulas.functionFormulaSimplified(getParameterIndex(fixedDiagonal), trigKind, side, simpleAngle, true)));

		// Each half diagonal is side times cos or sin of the half angle, then doubled below.
		// Example: side 5, α ≈ 106.26° gives 2·5·cos 53.13° = 6 and 2·5·sin 53.13° = 8.
		var diagonalValue = TriangleFormulas.productWithFunction(side, simpleAngle, trigKind);

		getCellGroup(diagonalName).appendToken(
				new Token(formulas.angleFormula(getParameterIndex(fixedDiagonal), diagonalValue)));

		var diagonalExpression = Compound.product(diagonalValue, new Fraction2(2));
		
		getCellGroup(diagonalName).appendToken(
				new Token(formulaBuilder.formulaFor(diagonalName, diagonalExpression)));

		if (fixedDiagonal == Parameter.Diagonal1) {
			this.diagonal1 = diagonalExpression;
		} else {
			this.diagonal2 = diagonalExpression;
		}

		endCalculation(diagonalName);
	}
	
	public void computeDiagonalTangent(Parameter fixedDiagonal, Parameter angle) {
		Parameter diagonal = fixedDiagonal == Parameter.Diagonal2 ? Parameter.Diagonal1 : Parameter.Diagonal2;
		// fixedDiagonal is the diagonal being computed, and the other one is read as the known
		// input.
		var otherDiagonal = getParameterValue(diagonal.ordinal());
		var operand = angle == Parameter.Alpha ? alpha : beta;

		var trigKind = TrigKind.Tg;
		// Same bisector rule as the sin/cos methods: tg(α/2) = (d2/2)/(d1/2). Deriving Diagonal2
		// from Diagonal1 and alpha multiplies by tg, and deriving Diagonal1 from Diagonal2 and
		// alpha multiplies by ctg. With d1 6 and α/2 ≈ 53.13°, 3·tg = 4 and d2 = 8.
		if ((fixedDiagonal == Parameter.Diagonal1 && angle == Parameter.Alpha)
				|| (fixedDiagonal == Parameter.Diagonal2 && angle == Parameter.Beta)) {
			trigKind = TrigKind.Ctg;
		}

		if (otherDiagonal == null || operand == null) {
			return;
		}

		int diagonalName = fixedDiagonal.ordinal();
		beginCalculation(diagonalName);

		var formulas = diagonalFormulas();
		getCellGroup(diagonalName).appendToken(
				new Token(formatStrings(formulas.functionFormula(getParameterIndex(fixedDiagonal), trigKind),
						formulas.getTable())));

		setDependencies(diagonalName, new int[] { diagonal.ordinal(), angle.ordinal() });

		var simpleDiagonal = Compound.product(otherDiagonal, new Fraction2(new Fraction(1, 2)));

		var simpleAngle = Compound.product(operand, new Fraction2(new Fraction(1, 2)));
		simpleAngle.setVisible(true);

		getCellGroup(diagonalName).appendToken(new Token(formulas.functionFormula(getParameterIndex(fixedDiagonal), trigKind, simpleDiagonal, simpleAngle)));
		getCellGroup(diagonalName).appendToken(new Token(formulas
				.functionFormulaSimplified(getParameterIndex(fixedDiagonal), trigKind, simpleDiagonal, simpleAngle, true)));
		
		var diagonalValue = TriangleFormulas.productWithFunctionOf(simpleDiagonal, simpleAngle, trigKind);
		
		getCellGroup(diagonalName).appendToken(
				new Token(formulas.angleFormula(getParameterIndex(fixedDiagonal), diagonalValue)));

		var diagonalExpression = Compound.product(diagonalValue, new Fraction2(2));
		getCellGroup(diagonalName).appendToken(new Token(formulaBuilder.formulaFor(diagonalName, diagonalExpression)));

		if (fixedDiagonal == Parameter.Diagonal1) {
			this.diagonal1 = diagonalExpression;
		} else {
			this.diagonal2 =  diagonalExpression;

		}

		endCalculation(diagonalName);
	}

	public void computePerimeter() {
		if (side == null) {
			return;
		}

		int perimeterName = Parameter.Perimeter.ordinal();
		beginCalculation(perimeterName);

		getCellGroup(perimeterName).appendToken(
				new Token(formatStrings(formulaBuilder.getPerimeter(),
						formulaBuilder.getThirdButton().getTable())));
		setDependencies(perimeterName, new int[] { Parameter.Side.ordinal() });

		getCellGroup(perimeterName).appendToken(new Token(formulaBuilder.getPerimeterFormula(side)));

		// Perimeter is four sides. Side 5 gives 20.
		primaryInput = Compound.product(side, new Fraction2(4));

		getCellGroup(Parameter.Perimeter.ordinal())
				.appendToken(new Token(formulaBuilder.formulaFor(Parameter.Perimeter.ordinal(), primaryInput)));

		endCalculation(perimeterName);
	}

	public void computePerimeterFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int perimeterName = Parameter.Perimeter.ordinal();
		beginCalculation(perimeterName);

		if (side == null) {
			computeSideFromDiagonals();
		}

		computePerimeter();

		endCalculation(perimeterName);
	}

	public void computePerimeterFromArea() {
		if (secondaryInput == null || height == null) {
			return;
		}

		int perimeterName = Parameter.Perimeter.ordinal();
		beginCalculation(perimeterName);

		if (side == null) {
			computeSideFromArea();
		}

		computePerimeter();

		endCalculation(perimeterName);
	}

	public void computeHeight() {
		if (secondaryInput == null || side == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		getCellGroup(heightName).appendToken(
				new Token(formulaBuilder.getHeight()));
		setDependencies(heightName, new int[] { Parameter.Side.ordinal(), Parameter.Area.ordinal() });
		getCellGroup(heightName).appendToken(
				new Token(formulaBuilder.getHeightFromAreaAngle(secondaryInput, side)));

		var simpleSide = side.simplify();

		// h = A / a. Area 24 with side 5 gives 4.8.
		height = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
		((Compound) height).addTerm(simpleSide);
		height.normalize();

		getCellGroup(heightName)
				.appendToken(new Token(formulaBuilder.formulaFor(heightName, height)));

		endCalculation(heightName);
	}

	public void computeHeightFromAreaPerimeter() {
		if (secondaryInput == null || primaryInput == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		if (side == null) {
			computeSideFromPerimeter();
		}

		computeHeight();

		endCalculation(heightName);
	}

	public void computeHeightFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		if (side == null) {
			computeSideFromDiagonals();
		}

		// The height is A / a, so both the side and the area must exist. Each is derived from the
		// diagonals only when missing.
		if (secondaryInput == null) {
			computeAreaFromDiagonals();
		}

		computeHeight();

		endCalculation(heightName);
	}

	public void computeHeightFromAlpha() {
		if (side == null || alpha == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		var formulas = heightFormulas();
		getCellGroup(heightName).appendToken(new Token(formatStrings(
				formulas.functionFormula(
						Variable.SideA.ordinal(),
						TrigKind.Sin),
				formulas.getTable())));

		setDependencies(heightName, new int[] { Parameter.Side.ordinal(), Parameter.Alpha.ordinal() });
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.functionFormula(
										Variable.SideA.ordinal(),
										TrigKind.Sin,
										side,
										alpha)));
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.functionFormulaSimplified(
										Variable.SideA.ordinal(),
										TrigKind.Sin,
										side,
										alpha,
										true)));

		var alphaInRadians = TrigFunction.normalizeRadians(alpha.simplify());
		alphaInRadians.setVisible(true);
		var sinAlphaFunction = new TrigFunction(TrigKind.Sin, alphaInRadians);

		// h = a·sin α, with alpha normalized to radians first. Side 5 and α 30° give 2.5.
		height = Compound.product(side, sinAlphaFunction);

		getCellGroup(heightName).appendToken(new Token(formulaBuilder.formulaFor(heightName, height)));

		endCalculation(heightName);
	}

	public void computeHeightFromBeta() {
		if (side == null || beta == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		var formulas = heightFormulas();
		getCellGroup(heightName).appendToken(new Token(formatStrings(
				formulas.functionFormula(
						Variable.SideA.ordinal(),
						TrigKind.Cos),
				formulas.getTable())));

		setDependencies(heightName, new int[] { Parameter.Side.ordinal(), Parameter.Beta.ordinal() });
		// cos(β − 90) equals sin β, so this is the same height as a·sin α. β 73.74° with side 5
		// gives 4.8.
		var simpleBeta = Compound.sum(beta, new Fraction2(-90));
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.functionFormula(
										Variable.SideA.ordinal(),
										TrigKind.Cos,
										side,
										simpleBeta)));
		getCellGroup(heightName)
				.appendToken(
						new Token(formulas
								.functionFormulaSimplified(
										Variable.SideA.ordinal(),
										TrigKind.Cos,
										side,
										simpleBeta,
										true)));

		var cosBeta = TrigFunction.normalizeRadians(simpleBeta);
		cosBeta.setVisible(true);
		var cosBetaFunction = new TrigFunction(TrigKind.Cos, cosBeta);

		height = Compound.product(side, cosBetaFunction);

		getCellGroup(heightName).appendToken(new Token(formulaBuilder.formulaFor(heightName, height)));

		endCalculation(heightName);
	}

	public void computeHeightFromPerimeter() {
		if (primaryInput == null || alpha == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		if (side == null) {
			// computeHeightFromAlpha needs alpha, which recalculate derives from the diagonals
			// before calling this.
			computeSideFromPerimeter();
		}

		computeHeightFromAlpha();

		endCalculation(heightName);
	}

	public void computeHeightFromDiagonal(Parameter diagonal) {
		Operand sideC = diagonal == Parameter.Diagonal1 ? diagonal1 : diagonal2;
		Parameter angle = diagonal == Parameter.Diagonal1 ? Parameter.Alpha : Parameter.Beta;
		Operand sideA = angle == Parameter.Alpha ? alpha : beta;

		var trigKind = TrigKind.Sin;

		if (sideA == null || sideC == null) {
			return;
		}

		int heightName = Parameter.Height.ordinal();
		beginCalculation(heightName);

		var formulas = diagonal == Parameter.Diagonal1 ? alphaFormulas() : betaFormulas();
		int index = diagonal == Parameter.Diagonal1
				? alphaVariableIndex(Parameter.Height)
				: betaVariableIndex(Parameter.Height);

		getCellGroup(heightName).appendToken(
				new Token(formatStrings(formulas.functionFormula(index, trigKind),
						formulas.getTable())));

		setDependencies(heightName, new int[] { diagonal.ordinal(), angle.ordinal() });

		var simpleAlpha = Compound.product(sideA, new Fraction2(new Fraction(1, 2)));
		simpleAlpha.setVisible(true);

		getCellGroup(heightName).appendToken(
				new Token(formulas.functionFormula(index, trigKind, sideC, simpleAlpha)));

		getCellGroup(heightName).appendToken(
				new Token(formulas.functionFormulaSimplified(index, trigKind, sideC, simpleAlpha, true)));

		// The height is the diagonal times the sine of the half angle it bisects. Example: 6·sin
		// 53.13° = 4.8, and equally 8·sin 36.87° = 4.8 for Diagonal2 with beta.
		height = TriangleFormulas.productWithFunction(sideC, simpleAlpha, trigKind);

		getCellGroup(heightName).appendToken(new Token(formulaBuilder.formulaFor(heightName, height)));

		endCalculation(heightName);
	}

	public void computeAlphaFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int alphaName = Parameter.Alpha.ordinal();
		beginCalculation(alphaName);

		var formulas = diagonalFormulas();
		getCellGroup(alphaName).appendToken(new Token(formatStrings(
				formulas.ratioFormula(Variable.Alpha.ordinal(), TrigKind.Tg), formulas.getTable())));
		setDependencies(alphaName, new int[] { Parameter.Diagonal1.ordinal(), Parameter.Diagonal2.ordinal() });

		var simpleDiagonal1 = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		var simpleDiagonal2 = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));
		getCellGroup(alphaName).appendToken(new Token(formulas
				.ratioFormula(Variable.Alpha.ordinal(), TrigKind.Tg, simpleDiagonal2, simpleDiagonal1)));

		var fractionAlpha = new Compound(simpleDiagonal2, Compound.Operator.Division);
		fractionAlpha.addTerm(simpleDiagonal1);
		fractionAlpha.normalize();

		getCellGroup(alphaName)
				.appendToken(new Token(formulas.inverseFormula(Variable.Alpha.ordinal(), fractionAlpha, "tg")));

		// Math.atan of a positive ratio stays below 90°, so the doubled angle stays below 180°.
		// The ratio is evaluated to a double, so alpha becomes a rounded decimal rather than an
		// exact expression. Example: (8/2)/(6/2) = 4/3 gives about 53.13° and alpha about 106.26°.
		alpha = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.atan(fractionAlpha.toDouble())));
		alpha.setVisible(true);

		getCellGroup(alphaName)
				.appendToken(new Token(formulas.angleFormula(Variable.Alpha.ordinal(), alpha)));

		// Until this line, alpha holds the half angle so angleFormula can show it. It is doubled
		// before the calculation ends.
		alpha = Compound.product(alpha, new Fraction2(2));
		alpha.setVisible(true);

		getCellGroup(alphaName).appendToken(new Token(formulaBuilder.formulaFor(alphaName, alpha)));

		endCalculation(alphaName);
	}

	public void computeBetaFromDiagonals() {
		if (diagonal1 == null || diagonal2 == null) {
			return;
		}

		int betaName = Parameter.Beta.ordinal();
		beginCalculation(betaName);

		var formulas = diagonalFormulas();
		getCellGroup(betaName).appendToken(new Token(
				formatStrings(formulas.ratioFormula(Variable.Beta.ordinal(), TrigKind.Tg), formulas.getTable())));
		setDependencies(betaName, new int[] { Parameter.Diagonal1.ordinal(), Parameter.Diagonal2.ordinal() });

		var simpleDiagonal1 = Compound.product(diagonal1, new Fraction2(new Fraction(1, 2)));
		var simpleDiagonal2 = Compound.product(diagonal2, new Fraction2(new Fraction(1, 2)));

		getCellGroup(betaName).appendToken(new Token(formulas
				.ratioFormula(Variable.Beta.ordinal(), TrigKind.Tg, simpleDiagonal1, simpleDiagonal2)));

		var fractionBeta = new Compound(simpleDiagonal1, Compound.Operator.Division);
		fractionBeta.addTerm(simpleDiagonal2);
		fractionBeta.normalize();

		getCellGroup(betaName)
				.appendToken(new Token(formulas.inverseFormula(Variable.Beta.ordinal(), fractionBeta, "tg")));
		// tg(β/2) = (d1/2)/(d2/2). For diagonals 6 and 8 that is 3/4, giving about 36.87° and beta
		// about 73.74°, which sums with alpha to 180°.
		beta = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.atan(fractionBeta.toDouble())));
		beta.setVisible(true);

		getCellGroup(betaName)
				.appendToken(new Token(formulas.angleFormula(Variable.Beta.ordinal(), beta)));

		beta = Compound.product(beta, new Fraction2(2));
		beta.setVisible(true);

		getCellGroup(betaName).appendToken(new Token(formulaBuilder.formulaFor(betaName, beta)));

		endCalculation(betaName);
	}

	public void computeAlphaFromBeta() {
		if (beta == null) {
			return;
		}

		int alphaName = Parameter.Alpha.ordinal();
		beginCalculation(alphaName);

		getCellGroup(alphaName).appendToken(
				new Token(formulaBuilder.getAlphaFromBeta(alphaName)));
		setDependencies(alphaName, new int[] { Parameter.Beta.ordinal() });
		getCellGroup(alphaName).appendToken(
				new Token(formulaBuilder.getBetaFormula(alphaName, beta)));

		var simpleBeta = Compound.product(beta, new Fraction2(-1));
		// Adjacent angles of a rhombus sum to 180°. Beta 60 gives alpha 120.
		alpha = Compound.sum(new Fraction2(180), simpleBeta);
		alpha.setVisible(true);

		getCellGroup(alphaName).appendToken(new Token(formulaBuilder.formulaFor(alphaName, alpha)));

		endCalculation(alphaName);
	}

	public void computeBetaFromAlpha() {
		if (alpha == null) {
			return;
		}

		int betaName = Parameter.Beta.ordinal();
		beginCalculation(betaName);

		getCellGroup(betaName).appendToken(
				new Token(formulaBuilder.getAlphaFromBeta(betaName)));
		setDependencies(betaName, new int[] { Parameter.Alpha.ordinal() });

		getCellGroup(betaName).appendToken(
				new Token(formulaBuilder.getBetaFormula(betaName, alpha)));

		var simpleAlpha = Compound.product(alpha, new Fraction2(-1));
		// Beta 120 comes from alpha 60, the same rule as computeAlphaFromBeta.
		beta = Compound.sum(new Fraction2(180), simpleAlpha);
		beta.setVisible(true);

		getCellGroup(betaName).appendToken(new Token(formulaBuilder.formulaFor(betaName, beta)));

		endCalculation(betaName);
	}

	public void computeAlphaFromHeight() {
		if (side == null || height == null) {
			return;
		}

		int alphaName = Parameter.Alpha.ordinal();
		beginCalculation(alphaName);

		var formulas = heightFormulas();
		getCellGroup(alphaName).appendToken(new Token(formatStrings(
				formulas.ratioFormula(Variable.Alpha.ordinal(), TrigKind.Sin), formulas.getTable())));
		setDependencies(alphaName, new int[] { Parameter.Side.ordinal(), Parameter.Height.ordinal() });

		getCellGroup(alphaName).appendToken(
				new Token(formulas.ratioFormula(Variable.Alpha.ordinal(), TrigKind.Sin, height, side)));

		var sinAlpha = new Compound(height.simplify(), Compound.Operator.Division);
		((Compound) sinAlpha).addTerm(side.simplify());
		sinAlpha.normalize();

		getCellGroup(alphaName)
				.appendToken(new Token(formulas.inverseFormula(Variable.Alpha.ordinal(), sinAlpha, "sin")));

		// Math.asin returns at most 90°, so this path always makes alpha the acute or right angle,
		// and computeBetaFromHeight then makes beta obtuse. A height above the side would give
		// NaN; the Side and Height limits keep the ratio at or below 1. Example: h 4.8, side 5
		// gives about 73.74°.
		alpha = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.asin(sinAlpha.toDouble())));
		alpha.setVisible(true);

		getCellGroup(alphaName).appendToken(new Token(formulaBuilder.formulaFor(alphaName, alpha)));

		endCalculation(alphaName);
	}

	public void computeBetaFromHeight() {
		if (side == null || height == null) {
			return;
		}

		int betaName = Parameter.Beta.ordinal();
		beginCalculation(betaName);

		// Beta is derived through alpha, so with alpha from the asin path it is always 90° or
		// more.
		if (alpha == null) {
			computeAlphaFromHeight();
		}

		computeBetaFromAlpha();

		endCalculation(betaName);
	}

	public void computeAngleFromDiagonal(Parameter angle, Parameter fixedDiagonal) {
		Operand diagonal = fixedDiagonal == Parameter.Diagonal1 ? diagonal1 : diagonal2;

		var trigKind = TrigKind.Sin;
		if ((fixedDiagonal == Parameter.Diagonal1 && angle == Parameter.Alpha)
				|| (fixedDiagonal == Parameter.Diagonal2 && angle == Parameter.Beta)) {
			trigKind = TrigKind.Cos;
		}

		String functionName = trigKind == TrigKind.Sin ? "sin" : "cos";

		if (side == null || diagonal == null) {
			return;
		}

		int angleName = angle.ordinal();
		beginCalculation(angleName);

		var formulas = diagonalFormulas();
		getCellGroup(angleName).appendToken(new Token(formatStrings(
				formulas.ratioFormula(getParameterIndex(angle), trigKind), formulas.getTable())));
		setDependencies(angleName, new int[] { Parameter.Side.ordinal(), fixedDiagonal.ordinal() });

		var halfDiagonal = Compound.product(diagonal, new Fraction2(new Fraction(1, 2)));
		getCellGroup(angleName).appendToken(new Token(
				formulas.ratioFormula(getParameterIndex(angle), trigKind, halfDiagonal, side)));

		var ratio = new Compound(halfDiagonal, Compound.Operator.Division);
		ratio.addTerm(side.simplify());
		ratio.normalize();

		getCellGroup(angleName)
				.appendToken(new Token(formulas.inverseFormula(getParameterIndex(angle), ratio, functionName)));

		// The half angle comes from the ratio of half diagonal to side, using the inverse of the
		// function chosen by the bisector rule. Example: half of 6 over 5 is 0.6. cos⁻¹ gives
		// 53.13° for alpha, and sin⁻¹ gives 36.87° for beta.
		Operand halfAngle = Fraction2.fromDouble(MathUtils.inverseToDegrees(trigKind, ratio.toDouble()));
		halfAngle.setVisible(true);

		getCellGroup(angleName)
				.appendToken(new Token(formulas.angleFormula(getParameterIndex(angle), halfAngle)));

		Operand angleValue = Compound.product(halfAngle, new Fraction2(2));
		angleValue.setVisible(true);

		getCellGroup(angleName).appendToken(new Token(formulaBuilder.formulaFor(angleName, angleValue)));

		if (angle == Parameter.Alpha) {
			alpha = angleValue;
		} else {
			beta = angleValue;
		}

		endCalculation(angleName);
	}

	public void computeAngleFromHeightDiagonal(Parameter diagonal) {
		Operand sideC = diagonal == Parameter.Diagonal1 ? diagonal1 : diagonal2;
		Parameter angle = diagonal == Parameter.Diagonal1 ? Parameter.Alpha : Parameter.Beta;

		var trigKind = TrigKind.Sin;

		if (height == null || sideC == null) {
			return;
		}

		int angleName = angle.ordinal();
		beginCalculation(angleName);

		var formulas = diagonal == Parameter.Diagonal1 ? alphaFormulas() : betaFormulas();
		int index = diagonal == Parameter.Diagonal1
				? alphaVariableIndex(angle)
				: betaVariableIndex(angle);

		getCellGroup(angleName).appendToken(new Token(formatStrings(
				formulas.ratioFormula(index, trigKind), formulas.getTable())));
		setDependencies(angleName, new int[] { Parameter.Height.ordinal(), diagonal.ordinal() });

		getCellGroup(angleName).appendToken(
				new Token(formulas.ratioFormula(index, trigKind, height, sideC)));

		var ratio = new Compound(height.simplify(), Compound.Operator.Division);
		ratio.addTerm(sideC.simplify());
		ratio.normalize();

		getCellGroup(angleName)
				.appendToken(new Token(formulas.inverseFormula(index, ratio, "sin")));

		// sin(θ/2) = height / diagonal, because the height from one end of the diagonal forms a
		// right triangle with it. Example: 4.8 / 6 = 0.8 gives 53.13° and alpha about 106.26°.
		Operand halfAngle = Fraction2.fromDouble(MathUtils.inverseToDegrees(trigKind, ratio.toDouble()));
		halfAngle.setVisible(true);

		getCellGroup(angleName)
				.appendToken(new Token(formulas.angleFormula(index, halfAngle)));

		Operand angleValue = Compound.product(halfAngle, new Fraction2(2));
		angleValue.setVisible(true);

		getCellGroup(angleName).appendToken(new Token(formulaBuilder.formulaFor(angleName, angleValue)));

		if (angle == Parameter.Alpha) {
			alpha = angleValue;
		} else {
			beta = angleValue;
		}

		endCalculation(angleName);
	}

	@Override
	public void refreshAll() {
		// This override does not touch primaryInput and secondaryInput, which hold perimeter and
		// area.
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
		// Every derived value is registered with addPending right before its compute call.
		// clearCells later nulls exactly the fields whose ids are in pendingIds, so that pairing
		// decides what gets cleared.
		recomputeInputs();

		// These four independent checks run before the pair branches so each pair branch can rely
		// on their companions: an entered perimeter already yields side, and an entered angle
		// already yields the other angle. The Side-or-Perimeter with Alpha branch, for example,
		// needs side for computeHeightFromAlpha even when only the perimeter was entered.
		if (inputIds.contains(Parameter.Side.ordinal())) {
			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		}

		if (inputIds.contains(Parameter.Perimeter.ordinal())) {
			addPending(Parameter.Side.ordinal());
			computeSideFromPerimeter();
		}

		if (inputIds.contains(Parameter.Alpha.ordinal())) {
			addPending(Parameter.Beta.ordinal());
			computeBetaFromAlpha();
		}

		if (inputIds.contains(Parameter.Beta.ordinal())) {
			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromBeta();
		}

		// Only the first matching pair branch below runs. When more than two inputs are present,
		// the order of these branches decides which pair drives the derivation, so Side with
		// Height wins over Side with an angle.
		if (inputIds.contains(Parameter.Side.ordinal())
				&& inputIds.contains(Parameter.Height.ordinal())) {
			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromHeight();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Alpha);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Alpha);
		} else if ((inputIds.contains(Parameter.Side.ordinal())
				|| inputIds.contains(Parameter.Perimeter.ordinal()))
				&& inputIds.contains(Parameter.Alpha.ordinal())) {
			addPending(Parameter.Height.ordinal());
			computeHeightFromAlpha();

			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Alpha);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Alpha);
		} else if ((inputIds.contains(Parameter.Side.ordinal())
				|| inputIds.contains(Parameter.Perimeter.ordinal()))
				&& inputIds.contains(Parameter.Beta.ordinal())) {
			addPending(Parameter.Height.ordinal());
			computeHeightFromBeta();

			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Beta);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Beta);
		} else if (inputIds.contains(Parameter.Side.ordinal())
				&& inputIds.contains(Parameter.Area.ordinal())) {
			// we can compute height, alpha, beta
			addPending(Parameter.Height.ordinal());
			computeHeight();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromHeight();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Beta);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Beta);
		} else if (inputIds.contains(Parameter.Side.ordinal())
				&& inputIds.contains(Parameter.Diagonal1.ordinal())) {
			addPending(Parameter.Alpha.ordinal());
			computeAngleFromDiagonal(Parameter.Alpha, Parameter.Diagonal1);

			addPending(Parameter.Beta.ordinal());
			computeAngleFromDiagonal(Parameter.Beta, Parameter.Diagonal1);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonal2FromSide();

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonal(Parameter.Diagonal1);

			addPending(Parameter.Height.ordinal());
			computeHeightFromAlpha();
		} else if (inputIds.contains(Parameter.Side.ordinal())
				&& inputIds.contains(Parameter.Diagonal2.ordinal())) {
			addPending(Parameter.Alpha.ordinal());
			computeAngleFromDiagonal(Parameter.Alpha, Parameter.Diagonal2);

			addPending(Parameter.Beta.ordinal());
			computeAngleFromDiagonal(Parameter.Beta, Parameter.Diagonal2);

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonal1FromSide();

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonal(Parameter.Diagonal2);

			addPending(Parameter.Height.ordinal());
			computeHeightFromAlpha();
		} else if (inputIds.contains(Parameter.Height.ordinal())
				&& inputIds.contains(Parameter.Alpha.ordinal())) {
			addPending(Parameter.Side.ordinal());
			computeSideFromHeightAngle(Parameter.Alpha);

			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Alpha);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Alpha);

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Height.ordinal())
				&& inputIds.contains(Parameter.Beta.ordinal())) {
			addPending(Parameter.Side.ordinal());
			computeSideFromHeightAngle(Parameter.Beta);

			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Beta);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Beta);

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Height.ordinal())
				&& inputIds.contains(Parameter.Area.ordinal())) {
			addPending(Parameter.Side.ordinal());
			computeSideFromArea();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromHeight();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Beta);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Beta);

			addPending(Parameter.Perimeter.ordinal());
			computePerimeterFromArea();
		} else if (inputIds.contains(Parameter.Height.ordinal())
				&& inputIds.contains(Parameter.Diagonal1.ordinal())) {
			addPending(Parameter.Alpha.ordinal());
			computeAngleFromHeightDiagonal(Parameter.Diagonal1);

			addPending(Parameter.Beta.ordinal());
			computeBetaFromAlpha();

			addPending(Parameter.Side.ordinal());
			computeSideFromHeightAngle(Parameter.Alpha);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonal2FromSide();

			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Height.ordinal())
				&& inputIds.contains(Parameter.Diagonal2.ordinal())) {
			addPending(Parameter.Beta.ordinal());
			computeAngleFromHeightDiagonal(Parameter.Diagonal2);

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromBeta();

			addPending(Parameter.Side.ordinal());
			computeSideFromHeightAngle(Parameter.Beta);

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonal1FromSide();

			addPending(Parameter.Area.ordinal());
			computeAreaFromSides();

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Height.ordinal())
				&& inputIds.contains(Parameter.Perimeter.ordinal())) {
			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromHeight();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Alpha);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Alpha);

			addPending(Parameter.Area.ordinal());
			computeAreaFromPerimeter();
		} else if (inputIds.contains(Parameter.Diagonal1.ordinal())
				&& inputIds.contains(Parameter.Diagonal2.ordinal())) {
			addPending(Parameter.Side.ordinal());
			computeSideFromDiagonals();

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonals();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeightFromDiagonals();

			addPending(Parameter.Perimeter.ordinal());
			computePerimeterFromDiagonals();
		} else if (inputIds.contains(Parameter.Diagonal1.ordinal())
				&& (inputIds.contains(Parameter.Alpha.ordinal())
						|| inputIds.contains(Parameter.Beta.ordinal()))) {
			var angle = inputIds.contains(Parameter.Alpha.ordinal()) ? Parameter.Alpha
					: Parameter.Beta;

			addPending(Parameter.Side.ordinal());
			computeSideFromDiagonalAngle(Parameter.Diagonal1, angle);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalTangent(Parameter.Diagonal2, angle);

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeightFromDiagonal(Parameter.Diagonal1);

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Diagonal1.ordinal())
				&& inputIds.contains(Parameter.Area.ordinal())) {
			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonal2FromArea();

			addPending(Parameter.Side.ordinal());
			computeSideFromDiagonal(Parameter.Diagonal1);

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeight();

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Diagonal1.ordinal())
				&& inputIds.contains(Parameter.Perimeter.ordinal())) {
			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonal2FromPerimeter();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeightFromPerimeter();

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonals();
		} else if (inputIds.contains(Parameter.Diagonal2.ordinal())
				&& (inputIds.contains(Parameter.Alpha.ordinal())
						|| inputIds.contains(Parameter.Beta.ordinal()))) {
			var angle = inputIds.contains(Parameter.Alpha.ordinal()) ? Parameter.Alpha
					: Parameter.Beta;

			addPending(Parameter.Side.ordinal());
			computeSideFromDiagonalAngle(Parameter.Diagonal2, angle);

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalTangent(Parameter.Diagonal1, angle);

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeightFromDiagonal(Parameter.Diagonal2);

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Diagonal2.ordinal())
				&& inputIds.contains(Parameter.Area.ordinal())) {
			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonal1FromArea();

			addPending(Parameter.Side.ordinal());
			computeSideFromDiagonal(Parameter.Diagonal2);

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeight();

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Diagonal2.ordinal())
				&& inputIds.contains(Parameter.Perimeter.ordinal())) {
			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonal1FromPerimeter();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromDiagonals();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromDiagonals();

			addPending(Parameter.Height.ordinal());
			computeHeightFromPerimeter();

			addPending(Parameter.Area.ordinal());
			computeAreaFromDiagonals();
		} else if (inputIds.contains(Parameter.Area.ordinal())
				&& (inputIds.contains(Parameter.Alpha.ordinal())
						|| inputIds.contains(Parameter.Beta.ordinal()))) {
			var angle = inputIds.contains(Parameter.Alpha.ordinal()) ? Parameter.Alpha
					: Parameter.Beta;

			addPending(Parameter.Side.ordinal());
			computeSideFromAreaAngle(angle);

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, angle);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, angle);

			addPending(Parameter.Height.ordinal());
			computeHeight();

			addPending(Parameter.Perimeter.ordinal());
			computePerimeter();
		} else if (inputIds.contains(Parameter.Area.ordinal())
				&& inputIds.contains(Parameter.Perimeter.ordinal())) {
			addPending(Parameter.Height.ordinal());
			computeHeightFromAreaPerimeter();

			addPending(Parameter.Alpha.ordinal());
			computeAlphaFromHeight();

			addPending(Parameter.Beta.ordinal());
			computeBetaFromHeight();

			addPending(Parameter.Diagonal1.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal1, Parameter.Beta);

			addPending(Parameter.Diagonal2.ordinal());
			computeDiagonalFromAngle(Parameter.Diagonal2, Parameter.Beta);
		}
	}

	@Override
	public ShapeType getFormula() {
		return ShapeType.Rhombus;
	}

	@Override
	public void setValue(int parameter, Operand value) {
		// Unlike the setX methods, this assigns the field only and does not pass the old value to
		// the three-argument setValue.
		var current = Parameter.values()[parameter];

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
	public ValidationResult applyParameter(int parameter, Operand value) {
		var current = Parameter.values()[parameter];

		// Returns the validation result when it has an error and null once the value is applied.
		prepareCell(parameter);
		var result = validateCell(parameter, value);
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
				setAreaInput(value);
				break;
			case Perimeter:
				setPerimeterInput(value);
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
	protected ValidationResult checkParameterLimits(int parameter, Operand value) {
		var current = Parameter.values()[parameter];
		var result = new ValidationResult(parameter, table.getLabel(parameter));

		// A null value skips all checks and returns the result with no messages. NaN or infinite
		// values stop with an error before any bound is applied.
		if (value != null) {
			var test = new Bounds(value.toDouble());

			if (Double.isNaN(test.getValue()) || Double.isInfinite(test.getValue())) {
				result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return result;
			}

			if (test.getValue() <= 0) {
				test.setLower(0.0);
				test.setLowerSet(true);
			}

			switch (current) {
				case Side:
					// Lower bounds for the side: the height (h = a·sin α ≤ a) and √area (A =
					// a²·sin α ≤ a²). Example: area 24 needs a side of at least about 4.9.
					if (height != null) {
						double currentvalue = height.toDouble();
						// Each bound below only replaces the current one when the value breaks it
						// and the bound is stricter than the one already set, so bounds are
						// reported only for out-of-range values.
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

					// Half a diagonal is a leg of the right triangle whose hypotenuse is the side,
					// so the side must exceed it. Diagonal 8 needs a side above 4.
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
					if (side != null) {
						// The diagonal is checked as the third side of an isosceles triangle whose
						// two equal sides are the rhombus side. height may be null here.
						var triangle = new TriangleModel(ShapeType.Triangle);
						triangle.setValueByIndex(Variable.SideA.ordinal(), side);
						triangle.setValueByIndex(Variable.SideB.ordinal(), side);
						triangle.setValueByIndex(Variable.HeightA.ordinal(), height);
						triangle.constrainSide(Variable.SideC, value, test);
					}

					if (primaryInput != null) {
						// A diagonal is shorter than two sides, which is half the perimeter.
						// Perimeter 20 caps a diagonal at 10.
						double currentvalue = primaryInput.toDouble() / 2;
						if (test.getValue() >= currentvalue && test.getUpper() >= currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(true);
						}
					}
					break;
				case Diagonal2:
					if (side != null) {
						var triangle = new TriangleModel(ShapeType.Triangle);
						triangle.setValueByIndex(Variable.SideA.ordinal(), side);
						triangle.setValueByIndex(Variable.SideB.ordinal(), side);
						triangle.setValueByIndex(Variable.HeightA.ordinal(), height);
						triangle.constrainSide(Variable.SideC, value, test);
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
					if (side != null) {
						// A = a²·sin α caps the area at a², and A = a·h with h ≤ a puts it at
						// least h². Side 5 allows at most 25, and height 4.8 needs at least 23.04.
						double currentvalue = MathUtils.power(side.toDouble(), 2);
						if (test.getValue() > currentvalue && test.getUpper() > currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(false);
						}
					}
					
					if (height != null) {
						double currentvalue = MathUtils.power(height.toDouble(), 2);
						if (test.getValue() <= currentvalue && test.getLower() <= currentvalue) {
							test.setLower(currentvalue);
							test.setLowerSet(true);
						}
					}
					break;
				case Perimeter :
					if (height != null) {
						// P = 4a, so the side's lower bounds scale by 4: 4h, 4·√A, and 2·d because
						// d < 2a. Example: height 4.8 needs at least 19.2.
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
					// Interior angles of a rhombus are below 180°, and this bound also applies to
					// beta.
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
					if (side != null) {
						// The height cannot exceed the side or √area, the same relations as the
						// Side bounds read the other way.
						double currentvalue = side.toDouble();
						if (test.getValue() > currentvalue && test.getUpper() > currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(false);
						}
					}
	
					if (secondaryInput != null) {
						double currentvalue = MathUtils.power(secondaryInput.toDouble(), 1d / 2);
						if (test.getValue() >= currentvalue && test.getUpper() >= currentvalue) {
							test.setUpper(currentvalue);
							test.setUpperSet(true);
						}
					}
					break;
				default :
					break;
			}

			applyBounds(result, test.getLower(), test.isLowerSet(), test.getUpper(), test.isUpperSet());
		} 

		return result;
	}

	@Override
	public Operand getParameterValue(int parameter) {
		var current = Parameter.values()[parameter];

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
				result = getAreaInput();
				break;
			case Perimeter:
				result = getPerimeterInput();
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
		// Only the ids in pendingIds are nulled, so values entered by the user keep their fields.
		for (var name : pendingIds) {
			var current = Parameter.values()[name];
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

	private Formula diagonalFormulas() {
		// The triangle formulas are built once from the labels in table at first use and are
		// cached afterwards. They map the rhombus onto the right triangle at the diagonals'
		// crossing: SideA holds Diagonal2, SideB holds Diagonal1, SideC holds the side.
		if (diagonalFormulas == null) {
			var sideC = new CellMap();
			sideC.putCell(0, table.getExpression(Parameter.Diagonal1.ordinal()));

			var alphaFormula = new ArithmeticFormulas(sideC);

			var sideA = new CellMap();
			sideA.putCell(0, table.getExpression(Parameter.Diagonal2.ordinal()));

			var betaFormula = new ArithmeticFormulas(sideA);

			var angle = new CellMap();
			angle.putCell(0, table.getExpression(Parameter.Alpha.ordinal()));

			var alphaAngle = new ArithmeticFormulas(angle);

			angle = new CellMap();
			angle.putCell(0, table.getExpression(Parameter.Beta.ordinal()));

			var betaAngle = new ArithmeticFormulas(angle);

			var result = new CellMap();
			result.putCell(Variable.SideA.ordinal(), betaFormula.getFirstButton(), new int[0]);
			result.putCell(Variable.SideB.ordinal(), alphaFormula.getFirstButton(), new int[0]);
			result.putCellLabel(Variable.SideC.ordinal(), table.getExpression(Parameter.Side.ordinal()));
			result.putCell(Variable.Alpha.ordinal(), alphaAngle.getFirstButton(), new int[0]);
			result.putCell(Variable.Beta.ordinal(), betaAngle.getFirstButton(), new int[0]);

			diagonalFormulas = new Formula(result);
		}

		return diagonalFormulas;
	}

	/**
	 * Maps a parameter onto the triangle variable used in diagonalFormulas, matching the cells
	 * built there. Area, Perimeter and Height give -1.
	 */
	private int getParameterIndex(Parameter id) {
		var result = -1;
		switch (id) {
			case Side:
				result = Variable.SideC.ordinal();
				break;
			case Diagonal1:
				result = Variable.SideB.ordinal();
				break;
			case Diagonal2:
				result = Variable.SideA.ordinal();
				break;
			case Alpha:
				result = Variable.Alpha.ordinal();
				break;
			case Beta:
				result = Variable.Beta.ordinal();
				break;
			default: 
				break;
		}

		return result;
	}

	private Formula heightFormulas() {
		// This is the right triangle cut off by the height: the height is SideA, the side is the
		// hypotenuse SideC, and the Beta cell shows β − 90 to match computeSideFromHeightAngle.
		// Built once and cached.
		if (heightFormulas == null) {
			var beta = new CellMap();
			beta.putCell(1, table.getExpression(Parameter.Beta.ordinal()));

			var angle = new ArithmeticFormulas(beta);

			var sides = new CellMap();
			sides.putCellLabel(Variable.SideA.ordinal(), table.getExpression(Parameter.Height.ordinal()));
			sides.putCell(Variable.SideB.ordinal(), new String[] { "x" });
			sides.putCellLabel(Variable.SideC.ordinal(), table.getExpression(Parameter.Side.ordinal()));
			sides.putCellLabel(Variable.Alpha.ordinal(), table.getExpression(Parameter.Alpha.ordinal()));
			sides.putCell(Variable.Beta.ordinal(),
					angle.formatDifferenceWith((Operand) null, new Fraction2(90)), new int[0]);

			heightFormulas = new Formula(sides);
		}

		return heightFormulas;
	}

	private int heightVariableIndex(Parameter fixedAngle) {
		int index = -1;
		// The cases match raw Parameter ordinals rather than enum constants, so reordering or
		// inserting Parameter constants silently changes which triangle variable each branch
		// returns. Any other value gives -1.
		switch (fixedAngle.ordinal()) {
			case 6:
				index = Variable.Alpha.ordinal();
				break;
			case 7:
				index = Variable.Beta.ordinal();
				break;
			case 0:
				index = Variable.SideC.ordinal();
				break;
			case 1:
				index = Variable.SideA.ordinal();
				break;
		}

		return index;
	}

	private Formula betaFormulas() {
		// This is the triangle of the height and Diagonal2, with SideB shown as "x". Built once
		// from the table labels and cached.
		if (betaFormulas == null) {
			var alpha = new CellMap();
			alpha.putCell(0, table.getExpression(Parameter.Beta.ordinal()));

			var alphaFormula = new ArithmeticFormulas(alpha);
			var sides = new CellMap();
			sides.putCellLabel(Variable.SideA.ordinal(), table.getExpression(Parameter.Height.ordinal()));
			sides.putCell(Variable.SideB.ordinal(), new String[] { "x" });
			sides.putCell(Variable.SideC.ordinal(), table.getExpression(Parameter.Diagonal2.ordinal()));
			sides.putCell(Variable.Alpha.ordinal(), alphaFormula.getFirstButton());

			betaFormulas = new Formula(sides);
		}

		return betaFormulas;
	}

	private int betaVariableIndex(Parameter fixedAngle) {
		int index = -1;
		// This also switches on raw Parameter ordinals, so the enum order must stay fixed. A
		// parameter outside these three cases yields -1.
		switch (fixedAngle.ordinal()) {
			case 7:
				index = Variable.Alpha.ordinal();
				break;
			case 5:
				index = Variable.SideC.ordinal();
				break;
			case 1:
				index = Variable.SideA.ordinal();
				break;
		}

		return index;
	}

	private Formula alphaFormulas() {
		// This is the triangle of the height and Diagonal1, with SideB shown as "x". Built once
		// from the table labels and cached.
		if (alphaFormulas == null) {
			var alpha = new CellMap();
			alpha.putCell(0, table.getExpression(Parameter.Alpha.ordinal()));

			var alphaFormula = new ArithmeticFormulas(alpha);

			alpha = new CellMap();
			alpha.putCell(1, table.getExpression(Parameter.Alpha.ordinal()));

			var betaFormula = new ArithmeticFormulas(alpha);

			var sides = new CellMap();
			sides.putCellLabel(Variable.SideA.ordinal(), table.getExpression(Parameter.Height.ordinal()));
			sides.putCell(Variable.SideB.ordinal(), new String[] { "x" });
			sides.putCellLabel(Variable.SideC.ordinal(), table.getExpression(Parameter.Diagonal1.ordinal()));
			sides.putCell(Variable.Alpha.ordinal(), alphaFormula.getFirstButton(), new int[0]);
			sides.putCell(Variable.Beta.ordinal(),
					betaFormula.formatDifferenceWith((Operand) null, new Fraction2(90)), new int[0]);

			alphaFormulas = new Formula(sides);
		}

		return alphaFormulas;
	}

	private int alphaVariableIndex(Parameter fixedAngle) {
		int index = -1;
		switch (fixedAngle) {
			case Diagonal2:
				index = Variable.SideC.ordinal();
				break;
			case Alpha:
				index = Variable.Alpha.ordinal();
				break;
			case Height:
				index = Variable.SideA.ordinal();
				break;
			default:
				break;
		}

		return index;
	}

	@Override
	public String getName() {
		return Translator.translate("Romb");
	}

	@Override
	public ArrayList<TokenGroup> getSections() {
		var sections = new ArrayList<TokenGroup>();
		var tokens = new TokenGroup();
		tokens.setName(Translator.translate("Wzory podstawowe"));
		tokens.addToken(new Token(formulaBuilder.getAreaByDiagonals()));
		tokens.addToken(new Token(formulaBuilder.getArea()));
		tokens.addToken(new Token(formulaBuilder.getAreaFromSideAngle(), 1));
		tokens.addToken(new Token(formulaBuilder.getPerimeter(), 1));
		tokens.addToken(new Token(formulaBuilder.getAlphaFromBeta(Parameter.Alpha.ordinal())));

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
