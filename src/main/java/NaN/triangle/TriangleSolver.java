package NaN.triangle;

import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.ValidationResult;
import NaN.calc.value.Bounds;
import NaN.calc.value.Fraction2;
import NaN.calc.value.MathUtils;
import NaN.calc.value.Operand;
import NaN.calc.value.Symbol;
import NaN.calc.value.TriangleType;
import NaN.locale.Translator;

/**
 * Rozwiązywanie zadań dotyczących figur trójkątnych
 */
public class TriangleSolver extends TwoInputSolver {
	/**
	 * Rodzaj trójkąta
	 */
	public enum TriangleKind {
		/**
		 * Nieokreślony
		 */
		Undetermined,
		/**
		 * Trójkąt równoboczny
		 */
		Equilateral,
		/**
		 * Trójkąt równoramienny
		 */
		Isosceles,
		/**
		 * Pół-trójkąt równoboczny
		 */
		HalfEquilateral
    }

	/**
	 * Problem type
	 */
	private ShapeType problemType;
	private TriangleSolver.TriangleKind kind;
	private TriangleType angleKind;
	TriangleFormulas2 triangle;
	TriangleFormulas2 auxFigure;
	private TriangleSolver auxiliarySolver;
	private Trigonometry angleSolver;
	private TriangleQuantity currentProperty;

	private Symbol annotator;

	private Operand auxValue;
	private Operand alphaByIndex;
	private Operand cevianA;

	/**
	 * @param formula {@link ShapeType problem}
	 */
	public TriangleSolver(ShapeType formula) {
		problemType = formula;
		CellMap cells;
		switch (formula) {
		case Triangle:
			cells = TriangleFormulas2.formatProduct(true);
			break;
		case EquilateralTriangle:
			cells = TriangleFormulas.formatSum(true);
			break;
		case IsoscelesTriangle:
			cells = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
			break;
		case HalfEquilateralTriangle:
			cells = RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true);
			break;
		case RightTriangle:
			cells = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
			break;
		case PythagoreanTheorem:
			cells = RightTriangleFormulas2.buildSideInputs();
			break;
		case SineTheorem:
			cells = TriangleFormulas2.buildSineLawTable(true);
			break;
		case CosineTheorem:
			cells = TriangleFormulas2.buildCosineLawTable(true);
			break;
		default:
			// A problem type outside these cases gives null cells, and defaultLabels also returns
			// null for it.
			cells = null;
			break;
		}
		initSolver(cells);
		// Labels are set after initSolver, so initSolver must not read labelMap.
		labelMap = defaultLabels(formula);
	}

	public TriangleSolver(ShapeType formula, CellMap cells) {
		// The labels follow the problem type, as in the single-argument constructor, but the cells
		// come from the caller.
		this(formula, cells, defaultLabels(formula));
	}

	public TriangleSolver(ShapeType formula, CellMap cells, LinkedHashMap<Integer, String> labels) {
		problemType = formula;
		initSolver(cells);
		labelMap = labels;
	}

	private void initSolver(CellMap cells) {
		this.parameters = cells;
		annotator = new Symbol("2s", new String[] { Translator.translate("Dwa rozwiązania") });
		switch (problemType) {
		case Triangle:
			triangle = new TriangleFormulas2(this.parameters);
			break;

		case EquilateralTriangle:
			triangle = new TriangleFormulas(this.parameters);
			alphaA = new Fraction2(60L);
			// All three angles are one shared Fraction2 instance of 60, so anything done to that
			// object through one angle, such as setVisible, shows on all three.
			alphaC = (alphaB = alphaA);
			kind = TriangleKind.Equilateral;
			break;

		case IsoscelesTriangle:
			triangle = new IsoscelesTriangle(TriangleQuantity.Alpha, this.parameters);
			kind = TriangleKind.Isosceles;
			break;

		case HalfEquilateralTriangle:
			triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, this.parameters);
			// A half-equilateral triangle has fixed angles of 90, 30 and 60, with the right angle
			// at gamma.
			alphaC = new Fraction2(90L);
			alphaA = new Fraction2(30L);
			alphaB = new Fraction2(60L);
			angleKind = TriangleType.Right;
			kind = TriangleKind.HalfEquilateral;
			break;

		case RightTriangle:
			triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, this.parameters);
			// Right and Pythagorean problems fix only gamma at 90. Alpha and beta are left open.
			alphaC = new Fraction2(90L);
			angleKind = TriangleType.Right;
			break;
		case PythagoreanTheorem:
			triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, this.parameters);
			alphaC = new Fraction2(90L);
			angleKind = TriangleType.Right;
			break;
		case SineTheorem:
			triangle = new TriangleFormulas2(this.parameters);
			break;
		case CosineTheorem:
			triangle = new TriangleFormulas2(this.parameters);
			break;
		default:
			// For any other problem type, triangle stays null, and so do auxFigure and getSolver's
			// result.
			break;			
		}
		// auxFigure starts as the same object as triangle.
		auxFigure = triangle;
	}

	private static LinkedHashMap<Integer, String> defaultLabels(ShapeType formula) {
		switch (formula) {
		case Triangle:
			return TriangleFormulas2.getGeneralLabels();
		case RightTriangle:
			return RightTriangleFormulas2.labelsFor(TriangleQuantity.Gamma);
		case EquilateralTriangle:
			return TriangleFormulas.getLabels();
		case IsoscelesTriangle:
			return IsoscelesTriangle.getDescriptions(TriangleQuantity.Alpha);
		case HalfEquilateralTriangle:
			return RightTriangleFormulas.createLabels(TriangleQuantity.Gamma);
		case PythagoreanTheorem:
			return RightTriangleFormulas2.sideLabels();
		case SineTheorem:
			return TriangleFormulas2.getSineLawLabels();
		case CosineTheorem:
			return TriangleFormulas2.getCosineLawLabels();	
		default:
			return null;
		}
	}

	public TriangleFormulas2 getSolver() {
		return triangle;
	}

	public RightTriangleFormulas2 getRightSolver() {
		// buildHalfTriangle runs first on every call. The result is null when no auxiliary solver
		// exists afterwards. The cast assumes that solver's formulas are RightTriangleFormulas2.
		buildHalfTriangle();
		TriangleSolver solver = auxiliarySolver;
		if (solver != null) {
			return (RightTriangleFormulas2) solver.getSolver();
		}
		return null;
	}

	private Operand sideA;
	private Operand sideB;
	private Operand sideC;
	private Operand heightA;
	private Operand heightB;
	private Operand heightC;
	private Operand inradius;
	private Operand circumradius;
	private Operand alphaA;
	private Operand alphaB;
	private Operand alphaC;
	/**
	 * getSineAlpha and setSineAlpha use this field, getSineBeta uses cachedArea and getSineGamma
	 * uses altitudeB.
	 */
	private Operand altitude; // sine values
	private Operand cachedArea;
	private Operand altitudeB;
	/**
	 * getCosineAlpha and setCosineAlpha use this field.
	 */
	private Operand areaValue; // cosine values
	private Operand cosBeta;
	private Operand cosineGamma;
	private Operand altSideA;
	private Operand altSideB;
	private Operand altSideC;
	private Operand sineAlphaByIndex;
	private Operand sineBetaByIndex;
	private Operand sineGammaByIndex;
	private Operand altCircumradius;
	private Operand areaByIndex;

	public Operand getSideA() {
		return sideA;
	}

	public void setSideA(Operand sideA) {
		// Each setter keeps the old value so onValueChanged gets the row ordinal with both new and
		// old values.
		Operand oldValue = this.sideA;
		this.sideA = sideA;
		onValueChanged(TriangleQuantity.SideA.ordinal(), this.sideA, oldValue);
	}

	public Operand getSideB() {
		return sideB;
	}

	public void setSideB(Operand sideB) {
		Operand oldValue = this.sideB;
		this.sideB = sideB;
		onValueChanged(TriangleQuantity.SideB.ordinal(), this.sideB, oldValue);
	}

	public Operand getSideC() {
		return sideC;
	}

	public void setSideC(Operand sideC) {
		Operand oldValue = this.sideC;
		this.sideC = sideC;
		onValueChanged(TriangleQuantity.SideC.ordinal(), this.sideC, oldValue);
	}

	@Override
	public void setCurrentItem(Operand perimeter) {
		// The perimeter is stored by the base class as primaryInput. The old value is captured
		// first so the change notice carries both values.
		Operand oldValue = super.primaryInput;
		super.setCurrentItem(perimeter);
		onValueChanged(TriangleQuantity.Perimeter.ordinal(), this.primaryInput, oldValue);

	}

	@Override
	public void removeItem(Operand area) {
		// The area is stored by the base class as secondaryInput and reported under
		// TriangleQuantity.Area.
		Operand oldValue = super.secondaryInput;
		super.removeItem(area);
		onValueChanged(TriangleQuantity.Area.ordinal(), this.secondaryInput, oldValue);
	}

	public Operand getAlphaA() {
		return alphaA;
	}

	public void setAlphaA(Operand alpha) {
		Operand oldValue = this.alphaA;
		this.alphaA = alpha;
		// A non-null angle is made visible before listeners hear of it. Null is passed on without
		// that step.
		if (alphaA != null) alphaA.setVisible(true);
		onValueChanged(TriangleQuantity.Alpha.ordinal(), this.alphaA, oldValue);
	}

	public Operand getAlphaB() {
		return alphaB;
	}

	public void setAlphaB(Operand beta) {
		Operand oldValue = this.alphaB;
		this.alphaB = beta;
		if (alphaB != null) alphaB.setVisible(true);
		onValueChanged(TriangleQuantity.Beta.ordinal(), this.alphaB, oldValue);

	}

	public Operand getAlphaC() {
		return alphaC;
	}

	public void setAlphaC(Operand gamma) {
		Operand oldValue = this.alphaC;
		this.alphaC = gamma;
		if (alphaC != null) alphaC.setVisible(true);
		onValueChanged(TriangleQuantity.Gamma.ordinal(), this.alphaC, oldValue);

	}

	public Operand getHeightA() {
		return heightA;
	}

	public void setHeightA(Operand height) {
		Operand oldValue = this.heightA;
		this.heightA = height;
		onValueChanged(TriangleQuantity.HeightA.ordinal(), this.heightA, oldValue);

	}

	public Operand getHeightB() {
		return heightB;
	}

	public void setHeightB(Operand height) {
		Operand oldValue = this.heightB;
		this.heightB = height;
		onValueChanged(TriangleQuantity.HeightB.ordinal(), this.heightB, oldValue);
	}

	public Operand getHeightC() {
		return heightC;
	}

	public void setHeightC(Operand height) {
		Operand oldValue = this.heightC;
		this.heightC = height;
		onValueChanged(TriangleQuantity.HeightC.ordinal(), this.heightC, oldValue);
	}

	public Operand getInradius() {
		return inradius;
	}

	public void setInradius(Operand inradius) {
		Operand oldValue = this.inradius;
		this.inradius = inradius;
		onValueChanged(TriangleQuantity.Inradius.ordinal(), this.inradius, oldValue);
	}

	public Operand getCircumradius() {
		return circumradius;
	}

	public void setCircumradius(Operand circumradius) {
		Operand oldValue = this.circumradius;
		this.circumradius = circumradius;
		onValueChanged(TriangleQuantity.Circumradius.ordinal(), this.circumradius, oldValue);

	}

	public Operand getSineAlpha() {
		return this.altitude;
	}

	public void setSineAlpha(Operand sineAlpha) {
		Operand oldValue = this.altitude;
		this.altitude = sineAlpha;
		onValueChanged(TriangleQuantity.SineAlpha.ordinal(), this.altitude, oldValue);
	}

	public Operand getSineBeta() {
		return this.cachedArea;
	}

	public void setSineBeta(Operand sineBeta) {
		Operand oldValue = this.cachedArea;
		this.cachedArea = sineBeta;
		onValueChanged(TriangleQuantity.SineBeta.ordinal(), this.cachedArea, oldValue);
	}

	public Operand getSineGamma() {
		return this.altitudeB;
	}

	public void setSineGamma(Operand sineGamma) {
		Operand oldValue = this.altitudeB;
		this.altitudeB = sineGamma;
		onValueChanged(TriangleQuantity.SineGamma.ordinal(), this.altitudeB, oldValue);
	}

	public Operand getCosineAlpha() {
		return this.areaValue;
	}

	public void setCosineAlpha(Operand cosineAlpha) {
		Operand oldValue = this.areaValue;
		this.areaValue = cosineAlpha;
		onValueChanged(TriangleQuantity.CosineAlpha.ordinal(), this.areaValue, oldValue);
	}

	public Operand getCosineBeta() {
		return this.cosBeta;
	}

	public void setCosineBeta(Operand cosineBeta) {
		Operand oldValue = this.cosBeta;
		this.cosBeta = cosineBeta;
		onValueChanged(TriangleQuantity.CosineBeta.ordinal(), this.cosBeta, oldValue);
	}

	public Operand getCosineGamma() {
		return this.cosineGamma;
	}

	public void setCosineGamma(Operand cosineGamma) {
		Operand oldValue = this.cosineGamma;
		this.cosineGamma = cosineGamma;
		onValueChanged(TriangleQuantity.CosineGamma.ordinal(), this.cosineGamma, oldValue);
	}

	public void setCurrentProperty(TriangleQuantity quantity) {
		this.currentProperty = quantity;
	}

	public Operand markInput(int rowAsIndex) {
		Operand input = null;
		// rowAsIndex is an ordinal of TriangleQuantity. A value outside values() throws
		// ArrayIndexOutOfBoundsException. Rows other than the three angles return null.
		switch (TriangleQuantity.values()[rowAsIndex]) {
		case Alpha:
			input = alphaByIndex;
			break;
		case Gamma:
			input = cevianA;
			break;
		case Beta:
			input = auxValue;
			break;
		default:
			break;
		}
		return input;
	}

	/**
	 * This writes only the per-index angle slots, never alphaA, alphaB or alphaC. Rows other than
	 * the angles are ignored.
	 */
	public void setAngleByIndex(int rowAsIndex, Operand input) {
		switch (TriangleQuantity.values()[rowAsIndex]) {
		case Alpha:
			alphaByIndex = input;
			break;
		case Gamma:
			cevianA = input;
			break;
		case Beta:
			auxValue = input;
			break;
		default:
			break;
		}
	}

	/**
	 * Only the three sine rows have per-index slots. Other rows return null.
	 */
	public Operand unmarkInput(int rowAsIndex) {
		Operand input = null;
		switch (TriangleQuantity.values()[rowAsIndex]) {
		case SineAlpha:
			input = sineAlphaByIndex;
			break;
		case SineBeta:
			input = sineBetaByIndex;
			break;
		case SineGamma:
			input = sineGammaByIndex;
			break;
		default:
			break;
		}

		return input;
	}

	public void setSineByIndex(int rowAsIndex, Operand altitude) {
		switch (TriangleQuantity.values()[rowAsIndex]) {
		case SineAlpha:
			sineAlphaByIndex = altitude;
			break;
		case SineBeta:
			sineBetaByIndex = altitude;
			break;
		case SineGamma:
			sineGammaByIndex = altitude;
			break;
		default:
			break;
		}
	}

	/**
	 * Only the alternate sides, circumradius and area have per-index slots. Other rows return
	 * null.
	 */
	public Operand getSideByIndex(int tableRow) {
		Operand item = null;
		switch (TriangleQuantity.values()[tableRow]) {
		case SideA:
			item = altSideA;
			break;
		case SideB:
			item = altSideB;
			break;
		case SideC:
			item = altSideC;
			break;
		case Circumradius:
			item = altCircumradius;
			break;
		case Area:
			item = areaByIndex;
			break;
		default:
			break;
		}
		return item;
	}

	public void setSideByIndex(int tableRow, Operand item) {
		switch (TriangleQuantity.values()[tableRow]) {
		case SideA:
			altSideA = item;
			break;
		case SideB:
			altSideB = item;
			break;
		case SideC:
			altSideC = item;
			break;
		case Circumradius:
			altCircumradius = item;
			break;
		case Area:
			areaByIndex = item;
			break;
		default:
			break;
		}
	}

	@Override
	public ShapeType getFormula() {
		return this.problemType;
	}

	@Override
	public void setValueByIndex(int rowAsIndex, Operand item) {
		switch (TriangleQuantity.values()[rowAsIndex]) {
		case Alpha:
			alphaA = item;
			break;
		case Beta:
			alphaB = item;
			break;
		case Gamma:
			alphaC = item;
			break;
		case SineAlpha:
			altitude = item;
			break;
		case SineBeta:
			cachedArea = item;
			break;
		case SineGamma:
			altitudeB = item;
			break;
		case SideA:
			sideA = item;
			break;
		case SideB:
			sideB = item;
			break;
		case SideC:
			sideC = item;
			break;
		case Circumradius:
			circumradius = item;
			break;
		case Area:
			this.secondaryInput = item;
			break;
		case Perimeter:
			this.primaryInput = item;
			break;
		case HeightA:
			heightA = item;
			break;
		case HeightB:
			heightB = item;
			break;
		case HeightC:
			heightC = item;
			break;
		case Inradius:
			inradius = item;
			break;
		case CosineAlpha:
			this.areaValue = item;
			break;
		case CosineBeta:
			this.cosBeta = item;
			break;
		case CosineGamma:
			this.cosineGamma = item;
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshAll() {
		sideA = null;
		sideB = null;
		sideC = null;
		this.secondaryInput = null;
		this.primaryInput = null;
		// Alpha and beta survive a reset only for the two problem types whose angles initSolver
		// fixes. Clearing them there would lose those preset angles until the solver is rebuilt.
		if (problemType != ShapeType.EquilateralTriangle && problemType != ShapeType.HalfEquilateralTriangle) {
			alphaA = null;
		}
		if (problemType != ShapeType.EquilateralTriangle && problemType != ShapeType.HalfEquilateralTriangle) {
			alphaB = null;
		}
		// Gamma is kept for the equilateral, half-equilateral, right and Pythagorean problems,
		// where initSolver fixed it. It is cleared only for the four problem types that take it as
		// input.
		if (problemType == ShapeType.Triangle || problemType == ShapeType.IsoscelesTriangle
				|| problemType == ShapeType.SineTheorem || problemType == ShapeType.CosineTheorem) {
			alphaC = null;
		}
		heightA = null;
		heightB = null;
		heightC = null;
		inradius = null;
		circumradius = null;
		currentProperty = null;
		altitude = null;
		cachedArea = null;
		altitudeB = null;
		areaValue = null;
		cosBeta = null;
		cosineGamma = null;
		alphaByIndex = null;
		auxValue = null;
		cevianA = null;
		sineAlphaByIndex = null;
		sineBetaByIndex = null;
		sineGammaByIndex = null;
		altSideA = null;
		altSideB = null;
		altSideC = null;
		altCircumradius = null;
		areaByIndex = null;
		// The base reset runs last, after every field of this class is cleared.
		super.refreshAll();
	}

	@Override
	protected boolean isAllowed(Operand item) {
		// Without headers, any non-null value is allowed and the base rule is skipped.
		return hasHeaders() ? super.isAllowed(item) : (item != null);
	}

	/**
	 * Sprawdza poprawność i ustawia wartość.<br>
	 * @param tableRow int
	 * @param value Operand
	 */
	@Override
	public ValidationResult applyValue(int tableRow, Operand value) {
		TriangleQuantity quantity = TriangleQuantity.values()[tableRow];

		//   ========== Validation
		if (isAllowed(value)) {
			resetCell(tableRow);
			ValidationResult any = validate(tableRow, value);
			// A failed check returns before any field changes, so the previous value and its
			// listeners stay as they were.
			if (any.hasError()) { return any; }
		}
		ValidationResult rec = null;
		switch (quantity) {
		case Alpha:
			// An angle within MathUtils.approxEqual of 90 clears the table before it is stored.
			// The new angle is set after clearCells, so the clearing never removes it.
			if (value != null && MathUtils.approxEqual(value.toDouble(), 90.0)) {
				clearCells();
			}
			setAlphaA(value);
			break;
		case Beta:
			if (value != null && MathUtils.approxEqual(value.toDouble(), 90.0)) {
				clearCells();
			}
			setAlphaB(value);
			break;
		case Gamma:
			if (value != null && MathUtils.approxEqual(value.toDouble(), 90.0)) {
				clearCells();
			}
			setAlphaC(value);
			break;

		case SineAlpha:
			setSineAlpha(value);
			break;
		case SineBeta:
			setSineBeta(value);
			break;
		case SineGamma:
			setSineGamma(value);
			break;

		case SideA:
			setSideA(value);
			break;
		case SideB:
			setSideB(value);
			break;
		case SideC:
			setSideC(value);
			break;

		case Circumradius:
			setCircumradius(value);
			break;

		case Area:
			removeItem(value);
			break;
		case Perimeter:
			setCurrentItem(value);
			break;

		case HeightA:
			setHeightA(value);
			break;
		case HeightB:
			setHeightB(value);
			break;
		case HeightC:
			setHeightC(value);
			break;

		case Inradius:
			setInradius(value);
			break;

		case CosineAlpha:
			setCosineAlpha(value);
			break;
		case CosineBeta:
			setCosineBeta(value);
			break;
		case CosineGamma:
			setCosineGamma(value);
			break;

		default:
			break;
		}

		// rec is never assigned. Once the value passes validation and is stored, the caller always
		// gets null.
		return rec;
	}

	/** Sprawdzenie wyników
	 * @param tableRow int, numer wiersza, numer kolejności w tablicy
	 * @param value Operand value poddawana weryfikacji
	 */
	@Override
	protected ValidationResult evaluateValue(int tableRow, Operand value) {
		if (value != null) {
			// The bounds are built from the value's own double, so the range check sees that
			// number.
			return evaluateValueWith(tableRow, value, new Bounds(value
					.toDouble()));
		} else {
			// Null means valid here. An empty cell is never range-checked.
			return null; // OK
		}

	}

	/** Sprawdzenie wyników
	 * @param tableRow int, numer wiersza, numer kolejności w tablicy
	 * @param value Operand value poddawana weryfikacji
	 * @param ranges Bounds
	 */
	protected ValidationResult evaluateValueWith(int tableRow, Operand value, Bounds ranges) {
		// The result is labelled with the row's label from parameters. parameters must be non-null
		// before validation runs.
		ValidationResult valid = new ValidationResult(tableRow, parameters.getLabel(tableRow));
		valid = constrainRange(tableRow, value, ranges, valid);
		return valid;
	}

}
