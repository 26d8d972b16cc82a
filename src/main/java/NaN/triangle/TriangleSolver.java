package NaN.triangle;

import NaN.calc.ArithmeticFormulas;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TriangleType;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import static NaN.calc.formula.MathUtils.approxEqual;
import static NaN.text.Translator.translate;
import static NaN.triangle.TriangleQuantity.*;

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
		// Labels are set after initSolver, so initSolver must not read labels.
		labels = defaultLabels(formula);
	}

	public TriangleSolver(ShapeType formula, CellMap cells) {
		// The labels follow the problem type, as in the single-argument constructor, but the cells
		// come from the caller.
		this(formula, cells, defaultLabels(formula));
	}

	public TriangleSolver(ShapeType formula, CellMap cells, LinkedHashMap<Integer, String> labels) {
		problemType = formula;
		initSolver(cells);
		this.labels = labels;
	}

	private void initSolver(CellMap cells) {
		this.table = cells;
		annotator = new Symbol("2s", new String[] { Translator.translate("Dwa rozwiązania") });
		switch (problemType) {
		case Triangle:
			triangle = new TriangleFormulas2(this.table);
			break;

		case EquilateralTriangle:
			triangle = new TriangleFormulas(this.table);
			alphaA = new Fraction2(60L);
			// All three angles are one shared Fraction2 instance of 60, so anything done to that
			// object through one angle, such as setVisible, shows on all three.
			alphaC = (alphaB = alphaA);
			kind = TriangleKind.Equilateral;
			break;

		case IsoscelesTriangle:
			triangle = new IsoscelesTriangle(TriangleQuantity.Alpha, this.table);
			kind = TriangleKind.Isosceles;
			break;

		case HalfEquilateralTriangle:
			triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, this.table);
			// A half-equilateral triangle has fixed angles of 90, 30 and 60, with the right angle
			// at gamma.
			alphaC = new Fraction2(90L);
			alphaA = new Fraction2(30L);
			alphaB = new Fraction2(60L);
			angleKind = TriangleType.Right;
			kind = TriangleKind.HalfEquilateral;
			break;

		case RightTriangle:
			triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, this.table);
			// Right and Pythagorean problems fix only gamma at 90. Alpha and beta are left open.
			alphaC = new Fraction2(90L);
			angleKind = TriangleType.Right;
			break;
		case PythagoreanTheorem:
			triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, this.table);
			alphaC = new Fraction2(90L);
			angleKind = TriangleType.Right;
			break;
		case SineTheorem:
			triangle = new TriangleFormulas2(this.table);
			break;
		case CosineTheorem:
			triangle = new TriangleFormulas2(this.table);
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
		// Each setter keeps the old value so setValue gets the row ordinal with both new and
		// old values.
		Operand oldValue = this.sideA;
		this.sideA = sideA;
		setValue(TriangleQuantity.SideA.ordinal(), this.sideA, oldValue);
	}

	public Operand getSideB() {
		return sideB;
	}

	public void setSideB(Operand sideB) {
		Operand oldValue = this.sideB;
		this.sideB = sideB;
		setValue(TriangleQuantity.SideB.ordinal(), this.sideB, oldValue);
	}

	public Operand getSideC() {
		return sideC;
	}

	public void setSideC(Operand sideC) {
		Operand oldValue = this.sideC;
		this.sideC = sideC;
		setValue(TriangleQuantity.SideC.ordinal(), this.sideC, oldValue);
	}

	@Override
	public void setCurrentItem(Operand perimeter) {
		// The perimeter is stored by the base class as primaryInput. The old value is captured
		// first so the change notice carries both values.
		Operand oldValue = super.primaryInput;
		super.setCurrentItem(perimeter);
		setValue(TriangleQuantity.Perimeter.ordinal(), this.primaryInput, oldValue);

	}

	@Override
	public void removeItem(Operand area) {
		// The area is stored by the base class as secondaryInput and reported under
		// TriangleQuantity.Area.
		Operand oldValue = super.secondaryInput;
		super.removeItem(area);
		setValue(TriangleQuantity.Area.ordinal(), this.secondaryInput, oldValue);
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
		setValue(TriangleQuantity.Alpha.ordinal(), this.alphaA, oldValue);
	}

	public Operand getAlphaB() {
		return alphaB;
	}

	public void setAlphaB(Operand beta) {
		Operand oldValue = this.alphaB;
		this.alphaB = beta;
		if (alphaB != null) alphaB.setVisible(true);
		setValue(TriangleQuantity.Beta.ordinal(), this.alphaB, oldValue);

	}

	public Operand getAlphaC() {
		return alphaC;
	}

	public void setAlphaC(Operand gamma) {
		Operand oldValue = this.alphaC;
		this.alphaC = gamma;
		if (alphaC != null) alphaC.setVisible(true);
		setValue(TriangleQuantity.Gamma.ordinal(), this.alphaC, oldValue);

	}

	public Operand getHeightA() {
		return heightA;
	}

	public void setHeightA(Operand height) {
		Operand oldValue = this.heightA;
		this.heightA = height;
		setValue(TriangleQuantity.HeightA.ordinal(), this.heightA, oldValue);

	}

	public Operand getHeightB() {
		return heightB;
	}

	public void setHeightB(Operand height) {
		Operand oldValue = this.heightB;
		this.heightB = height;
		setValue(TriangleQuantity.HeightB.ordinal(), this.heightB, oldValue);
	}

	public Operand getHeightC() {
		return heightC;
	}

	public void setHeightC(Operand height) {
		Operand oldValue = this.heightC;
		this.heightC = height;
		setValue(TriangleQuantity.HeightC.ordinal(), this.heightC, oldValue);
	}

	public Operand getInradius() {
		return inradius;
	}

	public void setInradius(Operand inradius) {
		Operand oldValue = this.inradius;
		this.inradius = inradius;
		setValue(TriangleQuantity.Inradius.ordinal(), this.inradius, oldValue);
	}

	public Operand getCircumradius() {
		return circumradius;
	}

	public void setCircumradius(Operand circumradius) {
		Operand oldValue = this.circumradius;
		this.circumradius = circumradius;
		setValue(TriangleQuantity.Circumradius.ordinal(), this.circumradius, oldValue);

	}

	public Operand getSineAlpha() {
		return this.altitude;
	}

	public void setSineAlpha(Operand sineAlpha) {
		Operand oldValue = this.altitude;
		this.altitude = sineAlpha;
		setValue(TriangleQuantity.SineAlpha.ordinal(), this.altitude, oldValue);
	}

	public Operand getSineBeta() {
		return this.cachedArea;
	}

	public void setSineBeta(Operand sineBeta) {
		Operand oldValue = this.cachedArea;
		this.cachedArea = sineBeta;
		setValue(TriangleQuantity.SineBeta.ordinal(), this.cachedArea, oldValue);
	}

	public Operand getSineGamma() {
		return this.altitudeB;
	}

	public void setSineGamma(Operand sineGamma) {
		Operand oldValue = this.altitudeB;
		this.altitudeB = sineGamma;
		setValue(TriangleQuantity.SineGamma.ordinal(), this.altitudeB, oldValue);
	}

	public Operand getCosineAlpha() {
		return this.areaValue;
	}

	public void setCosineAlpha(Operand cosineAlpha) {
		Operand oldValue = this.areaValue;
		this.areaValue = cosineAlpha;
		setValue(TriangleQuantity.CosineAlpha.ordinal(), this.areaValue, oldValue);
	}

	public Operand getCosineBeta() {
		return this.cosBeta;
	}

	public void setCosineBeta(Operand cosineBeta) {
		Operand oldValue = this.cosBeta;
		this.cosBeta = cosineBeta;
		setValue(TriangleQuantity.CosineBeta.ordinal(), this.cosBeta, oldValue);
	}

	public Operand getCosineGamma() {
		return this.cosineGamma;
	}

	public void setCosineGamma(Operand cosineGamma) {
		Operand oldValue = this.cosineGamma;
		this.cosineGamma = cosineGamma;
		setValue(TriangleQuantity.CosineGamma.ordinal(), this.cosineGamma, oldValue);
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
	public void setOperand(int rowAsIndex, Operand item) {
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
	protected boolean isVariableFree(Operand item) {
		// Without headers, any non-null value is allowed and the base rule is skipped.
		return hasHeaders() ? super.isVariableFree(item) : (item != null);
	}

	/**
	 * Sprawdza poprawność i ustawia wartość.<br>
	 * @param tableRow int
	 * @param value Operand
	 */
	@Override
	public ValidationResult computeCell(int tableRow, Operand value) {
		TriangleQuantity quantity = TriangleQuantity.values()[tableRow];

		//   ========== Validation
		if (isVariableFree(value)) {
			rebuildInput(tableRow);
			ValidationResult any = updateCell(tableRow, value);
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
	protected ValidationResult evaluateCell(int tableRow, Operand value) {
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
		ValidationResult valid = new ValidationResult(tableRow, table.getCellFormula(tableRow));
		valid = constrainRange(tableRow, value, ranges, valid);
		return valid;
	}




    
    
    // Narrows the bounds of a quantity using the values already known and adds the resulting range to the result.
    protected ValidationResult constrainRange(int quantity, Operand operand, Bounds bounds,
            ValidationResult result) {

        // Every narrowing below follows one rule: a bound moves only when both the current value
        // and the current bound lie past the new limit. A valid value therefore leaves the bounds
        // as they are, and only a value out of range gets a tighter range to report. quantity must
        // be a valid TriangleQuantity ordinal, or values() throws ArrayIndexOutOfBoundsException.
        TriangleQuantity triangleQuantity = TriangleQuantity.values()[quantity];
        
        double lower, upper;
        
        // With no operand, the result comes back without a range.
        if (operand  == null) return result;
            
        // An overflowing value gets only an error message; no range is added.
        if (MathUtils.isOverflow(bounds.getValue())) {
            result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return result;
        }
        
        // Value must be positive
        if (bounds.getValue() <= 0 && !isTrigFunction(triangleQuantity)) {
            // This applies only to a value of zero or less that is not a trig quantity. Positive
            // values get no lower bound from this step.
            bounds.setLower(0);
            bounds.setLowerSet(true);
        }
        
        // Equilateral triangle is not constrained.
        if (kind != TriangleKind.Equilateral) {

            // Despite its name, maxRight is 180. The isosceles checks below use half of it, 90.
            double maxRight = 180;
        
            switch (triangleQuantity) {
                case SideA:
                    constrainSide(triangleQuantity, operand, bounds); 
                    break;
                case SideB:
                    constrainSide(triangleQuantity, operand, bounds); 
                    break;
                case SideC:
                    constrainSide(triangleQuantity, operand, bounds); 
                    break;
                case Inradius:
                    // Only the first known source sets the cap, in the order side A, B, C, then
                    // primaryInput, then secondaryInput. A hypotenuse gives an open cap of c(√2 -
                    // 1)/2; for example, 10 gives about 2.071. A leg gives an inclusive cap of
                    // half its length.
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                    
                        double upperInradius = Double.MAX_VALUE;
                        boolean inclusive = true;
                        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2)triangle;

                        if (sideA != null) {
                            if (rightTriangle.getHypotenuse() == TriangleQuantity.SideA) {
                                upperInradius = sideA.toDouble() * (MathUtils.power(2,0.5) - 1) / 2;
                                inclusive = false;
                            } else {
                                upperInradius = sideA.toDouble() / 2;
                            }
                        } else if (sideB != null) {
                            if (rightTriangle.getHypotenuse() == TriangleQuantity.SideB) {
                                upperInradius = sideB.toDouble() * (MathUtils.power(2,0.5) - 1) / 2;
                                inclusive = false;
                            } else {
                                upperInradius = sideB.toDouble() / 2;
                            }
                        } else if (sideC != null) {
                            if (rightTriangle.getHypotenuse() == TriangleQuantity.SideC) {
                                upperInradius = sideC.toDouble() * (MathUtils.power(2,0.5) - 1) / 2;
                                inclusive = false;
                            } else {
                                upperInradius = sideC.toDouble() / 2;
                            }
                        } else if (primaryInput != null) {
                            // For example, primaryInput 12 caps the inradius at 2, and
                            // secondaryInput 8 gives sqrt(8/2) = 2.
                            upperInradius = primaryInput.toDouble() / 6;
                        } else if (secondaryInput != null) {
                            upperInradius = MathUtils.power(secondaryInput.toDouble() / 2, 0.5);
                        }

                        // Double.MAX_VALUE is the marker that none of the sources above was known,
                        // so no cap is applied.
                        if (upperInradius < Double.MAX_VALUE) {
                            if (inclusive) {
                                if (bounds.getValue() >= upperInradius && bounds.getUpper() >= upperInradius) {
                                    bounds.setUpper(upperInradius);
                                    bounds.setUpperSet(true);
                                }
                            } else {
                                if (bounds.getValue() > upperInradius && bounds.getUpper() > upperInradius) {
                                    bounds.setUpper(upperInradius);
                                    bounds.setUpperSet(false);
                                }
                            }
                        }

                        // This check applies on top of the cap above, so the smaller of the two
                        // wins. For example, a known altitude of 4 caps the inradius at 2.
                        if (getOperand(rightTriangle.getAltitude().ordinal()) != null) {
                            upperInradius = getOperand(rightTriangle.getAltitude().ordinal()).toDouble() / 2;
                            if (bounds.getValue() >= upperInradius && bounds.getUpper() >= upperInradius) {
                                bounds.setUpper(upperInradius);
                                bounds.setUpperSet(true);
                            }
                        }
                        
                    }
                    break;
                case Circumradius:
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                    
                        if (inradius != null) {
                            // For example, inradius 1 puts the circumradius strictly above 1/(√2 -
                            // 1), about 2.414.
                            lower = inradius.toDouble() / (MathUtils.power(2,0.5) - 1);
                            if (bounds.getValue() < lower && bounds.getLower() < lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(false);
                            }
                        }
                    }
                    if (sideA != null || sideB != null || sideC != null) {
                    
                        double circumradius;
                        // Unknown sides count as Double.MAX_VALUE, so the minimum is taken only
                        // over known sides. For example, sides 3 and 5 give an open lower bound of
                        // 1.5.
                        double lowestSide = Math.min(sideA != null ? sideA.toDouble() : Double.MAX_VALUE,
                                                    Math.min(sideB != null ? sideB.toDouble() : Double.MAX_VALUE,
                                                    sideC != null ? sideC.toDouble() : Double.MAX_VALUE));
                        circumradius = lowestSide / 2;
                        if (MathUtils.isLess(bounds.getValue(), circumradius) && MathUtils.isLess(bounds.getLower(), circumradius)) {
                            bounds.setLower(circumradius);
                            bounds.setLowerSet(false);
                        }
                    }
                    break;
                case Area:
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                    
                        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2)triangle;

                        // Area is at most a quarter of the squared hypotenuse.
                        Operand hypotenuse = getOperand(rightTriangle.getHypotenuse().ordinal());
                        if (hypotenuse != null) {
                            // For example, hypotenuse 10 caps the area below 25.
                            upper = MathUtils.power(hypotenuse.toDouble(), 2) / 4;
                            if (bounds.getValue() > upper && bounds.getUpper() > upper) {
                                bounds.setUpper(upper);
                                bounds.setUpperSet(false);
                            }
                        }
                        
                        Operand altitude = getOperand(rightTriangle.getAltitude().ordinal());
                        if (altitude != null) {
                            // The altitude squared is a strict lower bound; for example, altitude
                            // 3 means the area must exceed 9.
                            lower = MathUtils.power(altitude.toDouble(),2);
                            if (bounds.getValue() < lower && bounds.getLower() < lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(false);
                            }
                        }

                        if (inradius != null) {
                            // Twice the inradius squared is an inclusive lower bound; for example,
                            // inradius 1 gives 2. Only when the inradius is unknown does
                            // primaryInput squared over 12 act as a cap; for example, 12 gives 12.
                            lower = MathUtils.power(inradius.toDouble(),2) * 2;
                            if (bounds.getValue() <= lower && bounds.getLower() <= lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(true);
                            }
                        } else if (primaryInput != null) {
                            upper = MathUtils.power(primaryInput.toDouble(),2) / 12;
                            if (bounds.getValue() >= upper && bounds.getUpper() >= upper) {
                                bounds.setUpper(upper);
                                bounds.setUpperSet(true);
                            }
                        }
                    }
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        Operand armSide = getOperand(isoTri.getArmSide().ordinal());
                        if (armSide != null) {
                            // For example, an arm of 4 caps the area below 8.
                            upper = MathUtils.power(armSide.toDouble(),2) * 0.5;
                            if (bounds.getValue() > upper && bounds.getUpper() > upper) {
                                bounds.setUpper(upper);
                                bounds.setUpperSet(false);
                            }
                        }
                    }
                    // Only the first known pair, in the order AB, AC, BC, is used. Half the
                    // product is the area with a right angle between the two sides; for example, 3
                    // and 4 give a cap of 6.
                    if (sideA != null && sideB != null || sideA != null && sideC != null || sideB != null && sideC != null) {
                        double areaUpper = 0;
                        if (sideA != null && sideB != null) {
                            areaUpper = 0.5 * sideA.toDouble() * sideB.toDouble();
                        } else if (sideA != null && sideC != null) {
                            areaUpper = 0.5 * sideA.toDouble() * sideC.toDouble();
                        } else if (sideB != null && sideC != null) {
                            areaUpper = 0.5 * sideB.toDouble() * sideC.toDouble();
                        }
                        if (bounds.getValue() > areaUpper && bounds.getUpper() > areaUpper) {
                            bounds.setUpper(areaUpper);
                            bounds.setUpperSet(false);
                        }
                    }
                    break;
                case CosineAlpha:
                case CosineBeta:
                case CosineGamma:
                    constrainCosine(triangleQuantity, operand, bounds); 
                    break;
                case HeightA:
                case HeightB:
                case HeightC:
                    constrainHeight(triangleQuantity, operand, bounds); 
                    break;
                case Perimeter:
                    // This applies only when exactly one side is known. For example, a side of 5
                    // requires a perimeter of at least 10.
                    if (sideA != null && sideB == null && sideC == null
                    || sideA == null && sideB != null && sideC == null
                    || sideA == null && sideB == null && sideC != null) {
                        double minPerimeter;
                        if (sideA != null) minPerimeter = sideA.toDouble()*2;
                        else if (sideB != null) minPerimeter = sideB.toDouble()*2;
                        else minPerimeter = sideC.toDouble()*2;
                        if (MathUtils.lessOrEqual(bounds.getValue(), minPerimeter) &&
                            MathUtils.lessOrEqual(bounds.getLower(), minPerimeter)) {
                            bounds.setLower(minPerimeter);
                            bounds.setLowerSet(true);
                        }
                    }
                    if (sideA != null && sideB != null || sideA != null && sideC != null || sideB != null && sideC != null) {
                        double minPerimeter, maxPerimeter;
                        if (sideA != null && sideB != null) {
                            minPerimeter = sideA.toDouble() + sideB.toDouble();
                            // The two names end up swapped in use. a + b + |a - b| is twice the
                            // longer side and becomes the inclusive lower bound, and minPerimeter
                            // doubled becomes the upper bound. For example, sides 3 and 5 allow a
                            // perimeter from 10 up to 16.
                            maxPerimeter = minPerimeter + Math.abs(sideA.toDouble() - sideB.toDouble());
                        } else if (sideA != null && sideC != null) {
                            minPerimeter = sideA.toDouble() + sideC.toDouble();
                            maxPerimeter = minPerimeter + Math.abs(sideA.toDouble() - sideC.toDouble());
                        } else {
                            minPerimeter = sideB.toDouble() + sideC.toDouble();
                            maxPerimeter = minPerimeter + Math.abs(sideB.toDouble() - sideC.toDouble());
                        }
                        if (MathUtils.lessOrEqual(bounds.getValue(), maxPerimeter) &&
                            MathUtils.lessOrEqual(bounds.getLower(), maxPerimeter)) {
                            bounds.setLower(maxPerimeter);
                            bounds.setLowerSet(true);
                        }
                        
                        minPerimeter *= 2;
                        if (MathUtils.greaterOrEqual(bounds.getValue(), minPerimeter) &&
                            MathUtils.greaterOrEqual(bounds.getUpper(), minPerimeter)) {
                            bounds.setUpper(minPerimeter);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                        if (inradius != null) {
                            // Six times the inradius is an inclusive lower bound; for example,
                            // inradius 1 gives 6. Without an inradius, sqrt(12 × secondaryInput)
                            // is used instead; for example, 3 gives 6.
                            lower = inradius.toDouble()*6;
                            if (bounds.getValue() <= lower && bounds.getLower() <= lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(true);
                            }
                        } else {
                            Operand areaTimesTwo = secondaryInput;
                            if (areaTimesTwo != null) {
                                lower = MathUtils.power(areaTimesTwo.toDouble()*12, 0.5);
                                if (bounds.getValue() <= lower && bounds.getLower() <= lower) {
                                    bounds.setLower(lower);
                                    bounds.setLowerSet(true);
                                }
                            } 
                        }
                    }
                    break;
                case SineAlpha:
                case SineBeta:
                case SineGamma:
                    constrainSine(triangleQuantity, operand, bounds); 
                    break;
                case Alpha:
                    if (bounds.getValue() >= maxRight && bounds.getUpper() >= maxRight) {
                        bounds.setUpper(maxRight);
                        bounds.setUpperSet(true);
                    }
                    // Unknown angles count as 0. For example, beta 50 and gamma 60 cap alpha at
                    // 70.
                    if (alphaB != null || alphaC != null) {
                        upper = 180 - (alphaB != null ? alphaB.toDouble() : 0) -
                            (alphaC != null ? alphaC.toDouble() : 0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), upper) && MathUtils.greaterOrEqual(bounds.getUpper(), upper)) {
                            bounds.setUpper(upper);
                            bounds.setUpperSet(true);
                        }
                    }
                    // In an isosceles triangle, any angle other than the one on the first button
                    // is capped at 90 (maxRight/2).
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        if (isoTri.getFirstButton() != triangleQuantity
                        && bounds.getValue() >= maxRight/2 && bounds.getUpper() >= maxRight/2) {
                            bounds.setUpper(maxRight/2);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                case Beta:
                    if (bounds.getValue() >= maxRight && bounds.getUpper() >= maxRight) {
                        bounds.setUpper(maxRight);
                        bounds.setUpperSet(true);
                    }
                    if (alphaA != null || alphaC != null) {
                        upper = 180 - (alphaA != null ? alphaA.toDouble() : 0) -
                            (alphaC != null ? alphaC.toDouble() : 0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), upper) && MathUtils.greaterOrEqual(bounds.getUpper(), upper)) {
                            bounds.setUpper(upper);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        if (isoTri.getFirstButton() != triangleQuantity
                        && bounds.getValue() >= maxRight/2 && bounds.getUpper() >= maxRight/2) {
                            bounds.setUpper(maxRight/2);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                case Gamma:
                    if (bounds.getValue() >= maxRight && bounds.getUpper() >= maxRight) {
                        bounds.setUpper(maxRight);
                        bounds.setUpperSet(true);
                    }
                    if (alphaA != null || alphaB != null) {
                        upper = 180 - (alphaA != null ? alphaA.toDouble() : 0) -
                            (alphaB != null ? alphaB.toDouble() : 0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), upper) && MathUtils.greaterOrEqual(bounds.getUpper(), upper)) {
                            bounds.setUpper(upper);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        if (isoTri.getFirstButton() != triangleQuantity
                        && bounds.getValue() >= maxRight/2 && bounds.getUpper() >= maxRight/2) {
                            bounds.setUpper(maxRight/2);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                    
                default:
                    break;
            }
        }
                
        // Reject values that make an angle of the isosceles triangle reach 90 degrees. This runs
        // after the bounds above, which must not come from values solved from the candidate itself.
        validateIsosceles(quantity, operand, bounds, result);

        // The range is added even when validateIsosceles has already added an error message to the
        // result.
        checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        // A refused value keeps nothing solved from it in validateIsosceles: the solved values are
        // cleared and solved again from the accepted values alone.
        if (result.hasError()) {
            clearCells();
            rebuildInput(quantity);
        }
        
        return result;
        
    }
    
    private void validateIsosceles(int quantity, Operand operand, Bounds bounds, ValidationResult result) {
    
        // The candidate is placed in its slot only for the duration of solve2(), and the slot is
        // then reset to null. The angle checks below read whatever getOperand() returns after that
        // reset.
        setOperand(quantity, operand);
        recalculate();
        setOperand(quantity, (Operand)null);

        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
            if (getOperand(isoTri.getBaseAngle().ordinal()) != null) {
                // The apex angle is checked only when the base angle is unknown. At most one
                // message is added.
                if (MathUtils.greaterOrEqual(getOperand(isoTri.getBaseAngle().ordinal()).toDouble(), 90.0)) {
                    result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                    return;
                }
            } else if (getOperand(isoTri.getApexAngle().ordinal()) != null
            && MathUtils.greaterOrEqual(getOperand(isoTri.getApexAngle().ordinal()).toDouble(), 90.0)) {
                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return;
            }
        }
    }
    
    protected void constrainSide(TriangleQuantity quantity, Operand operand, Bounds bounds) {
        Operand firstSide, secondSide, opHeight, opHeightA, opHeightB;
        TriangleQuantity oppositeSideA, oppositeSideB;

        firstSide = null;
        secondSide = null;
        oppositeSideA = null;
        oppositeSideB = null;
        opHeight = null;
        opHeightA = null; 
        opHeightB = null;

        if (quantity == TriangleQuantity.SideA) {
            firstSide = sideB;
            secondSide = sideC;
            oppositeSideA = TriangleQuantity.SideB;
            oppositeSideB = TriangleQuantity.SideC;
            opHeight = heightA;
            opHeightA = heightB;
            opHeightB = heightC;
        } else if (quantity == TriangleQuantity.SideB) {
            firstSide = sideA;
            secondSide = sideC;
            oppositeSideA = TriangleQuantity.SideA;
            oppositeSideB = TriangleQuantity.SideC;
            opHeight = heightB;
            opHeightA = heightA;
            opHeightB = heightC;
        } else if (quantity == TriangleQuantity.SideC) {
            firstSide = sideA;
            secondSide = sideB;
            oppositeSideA = TriangleQuantity.SideA;
            oppositeSideB = TriangleQuantity.SideB;
            opHeight = heightC;
            opHeightA = heightA;
            opHeightB = heightB;
        }

        double lower, upper;

        if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
            // The hypotenuse is bound to be greater than each of two other sides.
            
            RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2)triangle;
            
            if (firstSide != null || secondSide != null) {
                // With only one other side known, oppositeSideA is redirected to that side's
                // quantity, so the hypotenuse test below compares against the side actually used.
                double trigQuantity = firstSide != null ? firstSide.toDouble() : secondSide.toDouble();
                if (firstSide == null) oppositeSideA = oppositeSideB;
                // The hypotenuse gets the known side as an inclusive lower bound. The side
                // opposite the hypotenuse gets it as an inclusive upper bound.
                if (rightTriangle.getHypotenuse() == quantity) {
                    if (MathUtils.lessOrEqual(bounds.getValue(), trigQuantity) && MathUtils.lessOrEqual(bounds.getLower(), trigQuantity)) {
                        bounds.setLower(trigQuantity);
                        bounds.setLowerSet(true);
                    }
                } else if (rightTriangle.getHypotenuse() == oppositeSideA) {
                    if (MathUtils.greaterOrEqual(bounds.getValue(), trigQuantity) && MathUtils.greaterOrEqual(bounds.getUpper(), trigQuantity)) {
                        bounds.setUpper(trigQuantity);
                        bounds.setUpperSet(true);
                    }
                }
            }

            // Lower limits for the hypotenuse from its height and from the area.
            if (rightTriangle.getHypotenuse() == quantity) {
                if (opHeight != null) {
                    // For example, a height of 3 on the hypotenuse requires the hypotenuse to
                    // exceed 6.
                    lower = opHeight.toDouble() * 2;
                    if (bounds.getValue() < lower && bounds.getLower() < lower) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                }

                if (secondaryInput != null) {
                    // For example, secondaryInput 4 requires the hypotenuse to exceed 4.
                    lower = MathUtils.power(secondaryInput.toDouble(), 0.5) * 2;
                    if (bounds.getValue() < lower && bounds.getLower() < lower) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                }
            }
        
            if (inradius != null) {
                if (rightTriangle.getHypotenuse() == quantity) {
                    // For example, inradius 1 puts the hypotenuse strictly above about 4.83, and
                    // each leg at or above 2.
                    lower = inradius.toDouble()*2 / (MathUtils.power(2,0.5) - 1);
                    if ((bounds.getValue() < lower) && (bounds.getLower() < lower)) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                } else {
                    lower = inradius.toDouble()*2;
                    if ((bounds.getValue() <= lower) && (bounds.getLower() <= lower)) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(true);
                    }
                }
            }
            
        }
        
        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
    
            IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;

            // For example, a secondButton value of 6 gives the other sides an inclusive lower
            // bound of 3. secondaryInput 8 gives them an open lower bound of 4.
            if (quantity != isoTri.getSecondButton()) {

                if (getOperand(isoTri.getSecondButton().ordinal()) != null) {
                    lower = getOperand(isoTri.getSecondButton().ordinal()).toDouble()/2;
                    if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(true);
                    }
                }
        
                if (secondaryInput != null) {
                    lower = MathUtils.power(secondaryInput.toDouble() * 2, 0.5);
                    if (bounds.getValue() < lower && bounds.getLower() < lower) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                }
            }
        }
        
        if (firstSide != null && secondSide != null) {
            // Sum of two sides is an upper limit for a third.
            upper = firstSide.toDouble() + secondSide.toDouble();
            if ((MathUtils.greaterOrEqual(bounds.getValue(), upper)) && (MathUtils.greaterOrEqual(bounds.getUpper(), upper))) {
                bounds.setUpper(upper);
                bounds.setUpperSet(true);
            }
                    
            // Difference of two sides is a lower limit for a third.
            lower = Math.abs((firstSide.toDouble() - secondSide.toDouble()));
            if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                bounds.setLower(lower);
                bounds.setLowerSet(true);
            }
        }
        
        if (primaryInput != null) {
            // Half of the perimeter is an upper limit for a side.
            upper = primaryInput.toDouble() / 2;
            if ((MathUtils.greaterOrEqual(bounds.getValue(), upper)) && (MathUtils.greaterOrEqual(bounds.getUpper(), upper))) {
                bounds.setUpper(upper);
                bounds.setUpperSet(true);
            }
        }
            
        if (primaryInput != null && (firstSide != null || secondSide != null)) {
            if (firstSide != null) {
                // Only the first of the two other sides is used when both are known. For example,
                // primaryInput 20 and a side of 3 give a lower bound of 7.
                lower = primaryInput.toDouble() / 2 - firstSide.toDouble();
            } else {
                lower = primaryInput.toDouble() / 2 - secondSide.toDouble();
            }
            if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                bounds.setLower(lower);
                bounds.setLowerSet(true);
            }
        }
        
        // A height on another side is a lower limit for this side; it may be reached only in an isosceles triangle.
        if (opHeightA != null) {
            lower = opHeightA.toDouble();
            if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(true);
                }
            } else {
                if ((bounds.getValue() < lower) && (bounds.getLower() < lower)) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(false);
                }
            }
        }
        
        // A height on another side is a lower limit for this side; it may be reached only in an isosceles triangle.
        if (opHeightB != null) {
            lower = opHeightB.toDouble();
            if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(true);
                }
            } else {
                if ((bounds.getValue() < lower) && (bounds.getLower() < lower)) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(false);
                }
            }
        }
        
        // The diameter of the circumscribed circle is an upper limit for every side.
        if (circumradius != null) {
            // For example, circumradius 5 caps the side strictly below 10.
            upper = circumradius.toDouble() * 2;
            if ((MathUtils.isGreater(bounds.getValue(), upper)) && (MathUtils.isGreater(bounds.getUpper(), upper))) {
                bounds.setUpper(upper);
                bounds.setUpperSet(false);
            }
        }

    }

/**
 * Solves triangle quantities from the given inputs. recalculate() runs repeated passes until
 * nothing new is computed. Each per-quantity override field, when non-null, replaces that
 * quantity's listed values with the annotator's strings.
 */


    /**
     * Narrows the bounds for a height from the sides and radii already known. Every cap here is
     * applied only when both the current value and the current bound lie past the new limit. A
     * value already inside the limit leaves the range unchanged.
     */
    protected void constrainHeight(TriangleQuantity prop, Operand value, Bounds range) {
    	TriangleQuantity optProp = null;
        Operand base = null, nonbase = null, anotherbase = null;
        // optProp is the side the height stands on, which is also anotherbase. base and nonbase
        // are the other two sides, and the height may not exceed either of them. Any other prop
        // leaves all three null, so only the isosceles branch can apply.
        if (prop == TriangleQuantity.HeightA) {
        	optProp = TriangleQuantity.SideA;
            base = sideB;
            nonbase = sideC;
            anotherbase = sideA;
        } else if (prop == TriangleQuantity.HeightB) {
        	optProp = TriangleQuantity.SideB;
            base = sideA;
            nonbase = sideC;
            anotherbase = sideB;
        } else if (prop == TriangleQuantity.HeightC) {
        	optProp = TriangleQuantity.SideC;
            base = sideA;
            nonbase = sideB;
            anotherbase = sideC;
        }

        if (base != null) {
            double ub = base.toDouble();
            // Worked example: with sideB = 5, value 7 and upper 10, the upper bound drops to 5 and
            // is marked not set.
            if (range.getValue() > ub && range.getUpper() > ub) {
                range.setUpper(ub);
                range.setUpperSet(false);
            }
        }
        if (nonbase != null) {
            double ub = nonbase.toDouble();
            if (range.getValue() > ub && range.getUpper() > ub) {
                range.setUpper(ub);
                range.setUpperSet(false);
            }
        }
        // These caps apply only when the right-angle formulas report optProp as the hypotenuse,
        // meaning the height falls on the hypotenuse.
        if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
        	RightTriangleFormulas2 form = (RightTriangleFormulas2) triangle;
        	if(form.getHypotenuse() == optProp) {
	            if (anotherbase != null) {
		            // The cap here is half the hypotenuse. For example, a hypotenuse of 10 caps
		            // the height at 5.
		            double ub = anotherbase.toDouble() / 2;
		            if (range.getValue() > ub && range.getUpper() > ub) {
		                range.setUpper(ub);
		                range.setUpperSet(false);
		            }
	            }
	            if (secondaryInput != null) {
		            // The cap is the square root of secondaryInput. For example, 16 gives an upper
		            // bound of 4.
		            double ub = MathUtils.power(secondaryInput.toDouble(), 0.5);
		            if (range.getValue() > ub && range.getUpper() > ub) {
		                range.setUpper(ub);
		                range.setUpperSet(false);
		            }
	            }
	            if (inradius != null) {
		            // This raises the lower bound instead of lowering an upper one. For example,
		            // an inradius of 2 gives a lower bound of 4 when the value and the current
		            // lower bound are both at or below 4.
		            double lb = inradius.toDouble() * 2;
		            if (range.getValue() <= lb && range.getLower() <= lb) {
		                range.setLower(lb);
		                range.setLowerSet(true);
		            }
	            }
        	}
        }
        // The isosceles cap uses greaterOrEqual, so it also fires when the value equals the arm
        // length. Unlike the caps above, it marks the upper bound as set.
        if (kind == TriangleKind.Isosceles) {
        	if (triangle instanceof IsoscelesTriangle) {
	        	IsoscelesTriangle trian = (IsoscelesTriangle) triangle;
	        	if (trian.getThirdButton() == prop) {
		        	// The arm side's ordinal is passed to getValue as a quantity index. A null
		        	// result means the arm is unknown, and then there is no cap.
		        	int armside = trian.getArmSide().ordinal();
		        	Operand val = this.getOperand(armside);
		        	if(val != null) {
			        	double ub = val.toDouble();
			        	if (MathUtils.greaterOrEqual(range.getValue(), ub) && MathUtils.greaterOrEqual(range.getUpper(), ub)) {
				               range.setUpper(ub);
				               range.setUpperSet(true);
				        }
		        	}
	        	}
	        }
        }
    }
    /**
     * Narrows the bounds for a sine from the other two angles and two of the heights. A prop that
     * is not a sine leaves a, b, c and d null, so only the reset to [0, 1] can apply.
     */
    protected void constrainSine(TriangleQuantity prop, Operand value, Bounds range) {
        Operand a = null, b = null, c = null, d = null;
        if (prop == TriangleQuantity.SineAlpha) {
            a = alphaB;
            b = alphaC;
            c = cachedArea;
            d = altitudeB;
        } else if (prop == TriangleQuantity.SineBeta) {
            a = alphaA;
            b = alphaC;
            c = altitude;
            d = altitudeB;
        } else if (prop == TriangleQuantity.SineGamma) {
            a = alphaA;
            b = alphaB;
            c = altitude;
            d = cachedArea;
        }

        // A value at or below 0, or above 1, resets the whole range to [0, 1], with the upper
        // bound marked not set.
        if (MathUtils.lessOrEqual(range.getValue(), 0) ||
                MathUtils.isGreater(range.getValue(), 1)) {
            range.setLower(0);
            range.setLowerSet(true);
            range.setUpper(1);
            range.setUpperSet(false);
        }
        if (a != null || b != null) {
            // remaining angle in degrees
            double ub = 180 - (a != null ? a.toDouble() : 0) - (b != null ? b.toDouble() : 0);
            // The cap applies only when the remaining angle is under 90 degrees. For example, with
            // 60 and 50 given, 70 remains, and the upper bound becomes sin 70 ≈ 0.940. This cap is
            // set only when the value reaches it.
            if (MathUtils.isLess(ub, 90) && MathUtils.greaterOrEqual(range.getValue(), Math.sin(Math.toRadians(ub)))) {
            	ub = Math.sin(Math.toRadians(ub));
	            range.setUpper(ub);
	            range.setUpperSet(true);
            }
        }
        if (c != null || d != null) {
            // sqrt(3) * 3 / 2 ≈ 2.598, reduced by each height that is given. For example, with one
            // height of 1, the limit becomes ≈ 1.598.
            double ub = MathUtils.power(3, 0.5) * 3 / 2 - (c != null ? c.toDouble() : 0)
                    - (d != null ? d.toDouble() : 0);
            if (MathUtils.isGreater(range.getValue(), ub) &&
                   MathUtils.isGreater(range.getUpper(), ub)) {
               range.setUpper(ub);
               range.setUpperSet(false);
            }
        }
    }
    /**
     * Narrows the bounds for a cosine. A value at or beyond ±1 resets the range to [-1, 1], with
     * both ends marked set.
     */
    protected void constrainCosine(TriangleQuantity prop, Operand value, Bounds range) {
        Operand a = null, b = null;
        if (prop == TriangleQuantity.CosineAlpha) {
            a = alphaB;
            b = alphaC;
        } else if (prop == TriangleQuantity.CosineBeta) {
            a = alphaA;
            b = alphaC;
        } else if (prop == TriangleQuantity.CosineGamma) {
            a = alphaA;
            b = alphaB;
        }

        if (MathUtils.lessOrEqual(range.getValue(), -1) || MathUtils.greaterOrEqual(range.getValue(), 1)) {
            range.setLower(-1);
            range.setLowerSet(true);
            range.setUpper(1);
            range.setUpperSet(true);
        }
        if (a != null || b != null) {
            // remaining angle in degrees
            double lb = 180 - (a != null ? a.toDouble() : 0) - (b != null ? b.toDouble() : 0);
            // The lower bound becomes the cosine of the remaining angle, when the value reaches
            // it. For example, with 30 and 40 given, 110 remains, and the lower bound is cos
            // 110 ≈ -0.342.
            lb = Math.cos(Math.toRadians(lb));
            if (MathUtils.lessOrEqual(range.getValue(), lb)) {
                range.setLower(lb);
                range.setLowerSet(true);
            }
        }
    }
    private boolean isTrigFunction(TriangleQuantity prop) {
        return prop == TriangleQuantity.SineAlpha || prop == TriangleQuantity.SineBeta ||
                prop == TriangleQuantity.SineGamma || prop == TriangleQuantity.CosineAlpha ||
                prop == TriangleQuantity.CosineBeta || prop == TriangleQuantity.CosineGamma;
    }
    /**
     * Alpha is tied to alphaByIndex, Beta to auxValue, and Gamma to cevianA. Every other quantity
     * reports false.
     */
    private boolean hasGivenValue(TriangleQuantity prop) {
    	switch (prop) {
		case Alpha:
			return alphaByIndex != null;
		case Beta:
			return auxValue != null;
		case Gamma:
			return cevianA != null;
		default:
			return false;
		}
    }
    private boolean hasAnyGivenValue() {
    	return hasGivenValue(TriangleQuantity.Alpha) || hasGivenValue(TriangleQuantity.Beta) ||
    			hasGivenValue(TriangleQuantity.Gamma);
    }
    /**
     * The loop reads pendingIds before super.clearCells() runs. Nulling the override fields
     * makes getValues fall back to the superclass again.
     */
    @Override
    public void clearCells() {
    	for (int index : pendingIds) {
    		TriangleQuantity prop = TriangleQuantity.values()[index];
    		this.setOperand(index, (Operand) null);
			if (getCellValues(index) != null)
				this.setCellValues(index, (String[]) null);
    	}
        alphaByIndex = null;
        this.auxValue = null;
        cevianA = null;
        sineAlphaByIndex = null;
        sineBetaByIndex = null;
        sineGammaByIndex = null;
        altSideA = null;
        altSideB = null;
        altSideC = null;
        altCircumradius = null;
        areaByIndex = null;
        super.clearCells();
    }
	/**
	 * index is a TriangleQuantity ordinal. An index outside the enum throws
	 * ArrayIndexOutOfBoundsException. Quantities not listed return null, so canSolve never accepts
	 * them.
	 */
	@Override
	public Operand getOperand(int index) {
		TriangleQuantity prop = TriangleQuantity.values()[index];
		switch (prop) {
		case Area:
			return getFirstItem();
		case Perimeter:
			return getSelectedItem();
		case Alpha:
			return getAlphaA();
		case Beta:
			return getAlphaB();
		case Gamma:
			return getAlphaC();
		case CosineAlpha:
			return getCosineAlpha();
		case CosineBeta:
			return getCosineBeta();
		case CosineGamma:
			return getCosineGamma();
		case SineAlpha:
			return getSineAlpha();
		case SineBeta:
			return getSineBeta();
		case SineGamma:
			return getSineGamma();
		case SideA:
			return getSideA();
		case SideB:
			return getSideB();
		case SideC:
			return getSideC();
		case Circumradius:
			return getCircumradius();
		case HeightA:
			return getHeightA();
		case HeightB:
			return getHeightB();
		case HeightC:
			return getHeightC();
		case Inradius:
			return getInradius();
		default:
			return null;
		}
	}
	/**
	 * Computes at most one side per call, trying A, then B, then C. Inputs and computed quantities
	 * both count as known.
	 */
	private void solvePythagorean() {
        ArrayList<Integer> known = (ArrayList<Integer>) inputIds.clone();
        known.addAll((ArrayList<Integer>) this.pendingIds.clone());
        if (canSolve(TriangleQuantity.SideA, known)) {
        	addPending(TriangleQuantity.SideA.ordinal());
        } else if (canSolve(TriangleQuantity.SideB, known)) {
        	addPending(TriangleQuantity.SideB.ordinal());
        } else if (canSolve(TriangleQuantity.SideC, known)) {
        	addPending(TriangleQuantity.SideC.ordinal());
        }
	}
    /**
     * When a quantity's override field is non-null, the result is one row holding the annotator's
     * strings. annotator must therefore be non-null whenever any of those fields is set. SineGamma
     * is tied to sineGammaByIndex, Beta to auxValue, and Gamma to cevianA.
     */
    @Override
	public ArrayList<String[]> getValues(int index) {
		TriangleQuantity prop = TriangleQuantity.values()[index];
		ArrayList<String[]> result;
        switch (prop) {
            case Alpha:
                if (alphaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Beta:
                if (auxValue == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Gamma:
                if (cevianA == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineAlpha:
                if (sineAlphaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineBeta:
                if (sineBetaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineGamma:
                if (sineGammaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideA:
                if (altSideA == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideB:
                if (altSideB == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideC:
                if (altSideC == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Circumradius:
                if (altCircumradius == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Area:
                if (areaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            default:
            	result = super.getValues(index);
		}
		return result;
	}
    /**
     * With triDeg false this delegates to getValues, so the override fields still apply. With
     * triDeg true it uses the same field-to-quantity mapping as getValues.
     */
    @Override
	public ArrayList<String[]> getFormattedValues(int index, boolean triDeg) {
    	if(!triDeg)
    		return getValues(index);
		TriangleQuantity prop = TriangleQuantity.values()[index];
		ArrayList<String[]> result;
        switch (prop) {
            case Alpha:
                if (alphaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Beta:
                if (auxValue == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Gamma:
                if (cevianA == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineAlpha:
                if (sineAlphaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineBeta:
                if (sineBetaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineGamma:
                if (sineGammaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideA:
                if (altSideA == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideB:
                if (altSideB == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideC:
                if (altSideC == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Circumradius:
                if (altCircumradius == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Area:
                if (areaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            default:
            	result = super.getFormattedValues(index, triDeg);
		}
		return result;
	}
	@Override
	protected void recalculate() {

		
		// The Pythagorean case returns before recomputeInputs and the pass loop run.
		if (problemType == ShapeType.PythagoreanTheorem) {
			solvePythagorean();
			return;
		}
		
		recomputeInputs();
		
        ArrayList<Integer> known = (ArrayList<Integer>) inputIds.clone();
        ArrayList<Integer> skipped = new ArrayList<Integer>();
        known.addAll((ArrayList<Integer>) this.pendingIds.clone());
        // initians starts as the known set. It then gains each quantity computed in a pass, and
        // deriveMissingValues reads it.
        ArrayList<Integer> initians = (ArrayList<Integer>) known.clone();
        // b latches: once detectSpecialTriangle() is true, it is not asked again, and
        // deriveMissingValues runs before every later step. c marks that currentProperty was
        // solved. d records progress in the current pass.
        boolean b = false, c = false, d = false;
        do { // basic manipulation
        	d = false;
        	if(!b)
        		b = detectSpecialTriangle();
        	if(b)
        		known.addAll(deriveMissingValues(initians));
            // An angle is computed only if it is not held back, not already computed, and
            // solvable. If its value is not a special angle, it is held back in skipped rather
            // than computed.
            if (!skipped.contains(TriangleQuantity.Alpha.ordinal()) &&
            		!this.pendingIds.contains(TriangleQuantity.Alpha.ordinal()) &&
            			canSolve(TriangleQuantity.Alpha, known)) {
            	int i = TriangleQuantity.Alpha.ordinal();
            	Operand j = getOperand(i);
            	double ang = j.toDouble();
                if(isSpecialAngle(ang)) {
                	addPending(i);
                	initians.add(i);
                	d = true;
                }
                else
                	skipped.add(i);
                // For the sine theorem, alpha joins initians even when it was held back, along
                // with any angle that is already computed.
                if (problemType == ShapeType.SineTheorem) {
                	if (!initians.contains(TriangleQuantity.Alpha.ordinal())) {
                		initians.add(TriangleQuantity.Alpha.ordinal());
                	}
                	if (this.pendingIds.contains(TriangleQuantity.Beta.ordinal())) {
                		if (!initians.contains(TriangleQuantity.Beta.ordinal())) {
                			initians.add(TriangleQuantity.Beta.ordinal());
                		}
                	}
	            	if (this.pendingIds.contains(TriangleQuantity.Gamma.ordinal())) {
                		if (!initians.contains(TriangleQuantity.Gamma.ordinal())) {
                			initians.add(TriangleQuantity.Gamma.ordinal());
                		}
                	}
	            }
            }
            if (!b)
            	b = detectSpecialTriangle();
            if (b)
            	known.addAll(deriveMissingValues(initians));
            if (!skipped.contains(TriangleQuantity.Beta.ordinal()) &&
            		!this.pendingIds.contains(TriangleQuantity.Beta.ordinal()) &&
            			canSolve(TriangleQuantity.Beta, known)) {
            	int i = TriangleQuantity.Beta.ordinal();
            	Operand j = getOperand(i);
            	double ang = j.toDouble();
                if(isSpecialAngle(ang)){
                	addPending(i);
                	initians.add(i);
                	d = true;
                }
                else
                	skipped.add(i);
                if (problemType == ShapeType.SineTheorem) {
                	if (!initians.contains(TriangleQuantity.Beta.ordinal())) {
                		initians.add(TriangleQuantity.Beta.ordinal());
                	}
                	if (this.pendingIds.contains(TriangleQuantity.Alpha.ordinal())) {
	            		if (!initians.contains(TriangleQuantity.Alpha.ordinal())) {
	            			initians.add(TriangleQuantity.Alpha.ordinal());
            			}
                	}
                	if (this.pendingIds.contains(TriangleQuantity.Gamma.ordinal())) {
	            		if (!initians.contains(TriangleQuantity.Gamma.ordinal())) {
	            			initians.add(TriangleQuantity.Gamma.ordinal());
            			}
                	}
	            }
            }
            if (!b)
            	b = detectSpecialTriangle();
            if (b)
            	known.addAll(deriveMissingValues(initians));
            if (!skipped.contains(TriangleQuantity.Gamma.ordinal()) &&
            		!this.pendingIds.contains(TriangleQuantity.Gamma.ordinal()) &&
            			canSolve(TriangleQuantity.Gamma, known)) {
            	int i = TriangleQuantity.Gamma.ordinal();
            	Operand j = getOperand(i);
            	double ang = j.toDouble();
                if(isSpecialAngle(ang)) {
                	addPending(i);
                	initians.add(i);
                	d = true;
                }
                else
                	skipped.add(i);
            }
            if (!b)
            	b = detectSpecialTriangle();
            if (b)
            	known.addAll(deriveMissingValues(initians));
            // Solving currentProperty clears d. Because the block below is skipped, the loop then
            // ends after this pass.
            if (currentProperty != null && canSolve(currentProperty, known)) {
            	addPending(currentProperty.ordinal());
                c = true;
            	d = false;
            }
            // once the current property has been solved, the remaining quantities are no longer computed
            if (!c)
            {
	            // The order matters. Each quantity solved here joins initians, so the
	            // deriveMissingValues call before the next step can use it.
	            if (canSolve(TriangleQuantity.SideA, known)) {
	            	addPending(TriangleQuantity.SideA.ordinal());
	                initians.add(TriangleQuantity.SideA.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.SideB, known)) {
	            	addPending(TriangleQuantity.SideB.ordinal());
	                initians.add(TriangleQuantity.SideB.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.SideC, known)) {
	            	addPending(TriangleQuantity.SideC.ordinal());
	                initians.add(TriangleQuantity.SideC.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.Area, known)) {
	            	addPending(TriangleQuantity.Area.ordinal());
	                initians.add(TriangleQuantity.Area.ordinal());
	            	d = true;
	            }
	            if (canSolve(TriangleQuantity.Perimeter, known)) {
	            	addPending(TriangleQuantity.Perimeter.ordinal());
	                initians.add(TriangleQuantity.Perimeter.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.HeightA, known)) {
	            	addPending(TriangleQuantity.HeightA.ordinal());
	                initians.add(TriangleQuantity.HeightA.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.HeightB, known)) {
	            	addPending(TriangleQuantity.HeightB.ordinal());
	                initians.add(TriangleQuantity.HeightB.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.HeightC, known)) {
	            	addPending(TriangleQuantity.HeightC.ordinal());
	                initians.add(TriangleQuantity.HeightC.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.Inradius, known)) {
	            	addPending(TriangleQuantity.Inradius.ordinal());
	                initians.add(TriangleQuantity.Inradius.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.Circumradius, known)) {
	            	addPending(TriangleQuantity.Circumradius.ordinal());
	                initians.add(TriangleQuantity.Circumradius.ordinal());
	            	d = true;
	            }
	            if (!b)
					b = detectSpecialTriangle();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            // Sines are tried only for the sine theorem, and cosines only for the cosine
	            // theorem.
	            if (problemType == ShapeType.SineTheorem) {
	                if (canSolve(TriangleQuantity.SineAlpha, known)) {
	                	addPending(TriangleQuantity.SineAlpha.ordinal());
	                    initians.add(TriangleQuantity.SineAlpha.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.SineBeta, known)) {
	                	addPending(TriangleQuantity.SineBeta.ordinal());
	                    initians.add(TriangleQuantity.SineBeta.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.SineGamma, known)) {
	                	addPending(TriangleQuantity.SineGamma.ordinal());
	                    initians.add(TriangleQuantity.SineGamma.ordinal());
	                	d = true;
	                }
	            } else if (problemType == ShapeType.CosineTheorem) {
	                if (canSolve(TriangleQuantity.CosineAlpha, known)) {
	                	addPending(TriangleQuantity.CosineAlpha.ordinal());
	                    initians.add(TriangleQuantity.CosineAlpha.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.CosineBeta, known)) {
	                	addPending(TriangleQuantity.CosineBeta.ordinal());
	                    initians.add(TriangleQuantity.CosineBeta.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.CosineGamma, known)) {
	                	addPending(TriangleQuantity.CosineGamma.ordinal());
	                    initians.add(TriangleQuantity.CosineGamma.ordinal());
	                	d = true;
	                }
	            }
	            // After a pass with no progress, held-back angles are appended to pendingIds
	            // without addPending. d is then set so that one more pass runs with them counted
	            // as known.
	            if(!d) {
	            	if(skipped.size() > 0) {
	            		this.pendingIds.addAll((ArrayList<Integer>) skipped.clone());
	            		skipped.clear();
	            		d = true;
	            	}
	            }
				// known is never deduplicated, and repeated entries build up over passes.
				known.addAll((ArrayList<Integer>) this.pendingIds.clone());
            }
        } while (d);
	}
	/**
	 * A quantity must be derivable and also have a non-null value from getValue.
	 */
	private boolean canSolve(TriangleQuantity prop, ArrayList<Integer> known) {
        return canDerive(prop, known) && getOperand(prop.ordinal()) != null;
    }







    /**
     * Decides whether one more quantity can be derived from the quantities whose ordinals are in
     * givenSlots, and if so adds the step for it. Rules are tried from top to bottom and the first
     * match wins, so moving a rule up changes which formula is used when several would apply.
     * Inside the switch, every true comes right after exactly one step method has been called. A
     * false from the switch adds nothing.
     */
    private boolean canDerive(TriangleQuantity quantity, ArrayList<Integer> givenSlots) {
        // A quantity that is already listed is never derived again, so no second step is added for
        // it.
        if (givenSlots.contains(quantity.ordinal()))
            return false;

        // The theorem-specific tries come first. When they return false, the general rules below
        // still run. Other problem types go straight to the switch.
        if (this.problemType == ShapeType.SineTheorem){
            if(tryDeriveBasic(quantity, givenSlots)){
                return true;
            }
        } else if (problemType == ShapeType.CosineTheorem) {
            if(tryDeriveExtended(quantity, givenSlots)){
                return true;
            }
        }

        switch (quantity) {
            case Alpha:
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(TriangleQuantity.Beta.ordinal())
                                || givenSlots.contains(TriangleQuantity.Gamma.ordinal()))){
                    deriveIsoscelesAngle(TriangleQuantity.Alpha);
                    return true;
                }
                // The angle sum is used only when both other angles are listed and hasGivenValue
                // is false for both of them. If either has a given value, this rule is skipped and
                // the later rules decide.
                if(givenSlots.contains(TriangleQuantity.Beta.ordinal()) && !hasGivenValue(TriangleQuantity.Beta)
                        && givenSlots.contains(TriangleQuantity.Gamma.ordinal()) && !hasGivenValue(TriangleQuantity.Gamma)){
                    deriveAngleFromOthers(TriangleQuantity.Alpha);
                    return true;
                }
                // The right angle itself (getType()) is skipped. With both legs listed, each acute
                // angle follows from its tangent: legs 3 and 4 give tan values of 3/4 and 4/3.
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getType() &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg1().ordinal()) &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg2().ordinal()) ) {
                    deriveRightTangent(quantity);
                    return true;
                }
                // When kind is Isosceles, triangle must be an IsoscelesTriangle. These casts are
                // not guarded by instanceof, so a different formula object fails with
                // ClassCastException. They are reached only after the kind test passes, because &&
                // short-circuits.
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso2 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    // When both are listed, the arm side is preferred over the apex side.
                    if(givenSlots.contains(iso2.getArmSide().ordinal()))
                        side = iso2.getArmSide();
                    else
                        side = iso2.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Alpha, iso2.getSecondButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso3 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso3.getArmSide().ordinal()))
                        side = iso3.getArmSide();
                    else
                        side = iso3.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Alpha, iso3.getThirdButton(), side);
                    return true;
                }
                // Used when both secondButton and thirdButton are listed. It is reached only if no
                // arm or apex side rule matched first.
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())){
                    IsoscelesTriangle iso5 = (IsoscelesTriangle) this.triangle;
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Alpha, iso5.getThirdButton(), iso5.getSecondButton());
                    return true;
                }
                // The pairing follows h_c = b·sin α and h_b = c·sin α. For example, b = 10 and h_c
                // = 5 give sin α = 0.5. The Beta and Gamma cases use the matching pairs of side
                // and height.
                if(givenSlots.contains(TriangleQuantity.SideB.ordinal()) && givenSlots.contains(TriangleQuantity.HeightC.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Alpha, TriangleQuantity.SideB);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideC.ordinal()) && givenSlots.contains(TriangleQuantity.HeightB.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Alpha, TriangleQuantity.SideC);
                    return true;
                }
                // Three sides fix every angle, but this rule is skipped for Isosceles triangles.
                // Those are handled only by the isosceles rules above.
                if(kind != TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    addAngleFromSides(TriangleQuantity.Alpha);
                    return true;
                }
                return false;

            case Beta:
                // Mirrors the Alpha case: in an Isosceles problem, one of the other two angles is
                // enough.
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(TriangleQuantity.Alpha.ordinal())
                                || givenSlots.contains(TriangleQuantity.Gamma.ordinal()))){
                    this.deriveIsoscelesAngle(TriangleQuantity.Beta);
                    return true;
                }

                if(givenSlots.contains(TriangleQuantity.Alpha.ordinal()) && !hasGivenValue(TriangleQuantity.Alpha)
                        && givenSlots.contains(TriangleQuantity.Gamma.ordinal()) && !hasGivenValue(TriangleQuantity.Gamma)){
                    deriveAngleFromOthers(TriangleQuantity.Beta);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getType() &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg1().ordinal()) &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg2().ordinal()) ) {
                    deriveRightTangent(quantity);
                    return true;
                }

                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso2 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso2.getArmSide().ordinal()))
                        side = iso2.getArmSide();
                    else
                        side = iso2.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Beta, iso2.getSecondButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso3 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso3.getArmSide().ordinal()))
                        side = iso3.getArmSide();
                    else
                        side = iso3.getApexSide();
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Beta, iso3.getThirdButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())){
                    IsoscelesTriangle iso5 = (IsoscelesTriangle) this.triangle;
                    deriveIsoscelesSideFromEdges(TriangleQuantity.Beta, iso5.getThirdButton(), iso5.getSecondButton());
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.HeightC.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Beta, TriangleQuantity.SideA);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideC.ordinal()) && givenSlots.contains(TriangleQuantity.HeightA.ordinal())) {
                    deriveAngleBySine(TriangleQuantity.Beta, TriangleQuantity.SideC);
                    return true;
                }
                if(kind != TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    this.addAngleFromSides(TriangleQuantity.Beta);
                    return true;
                }
                return false;
            case Gamma:
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(TriangleQuantity.Beta.ordinal())
                                || givenSlots.contains(TriangleQuantity.Alpha.ordinal()))){
                    this.deriveIsoscelesAngle(Gamma);
                    return true;
                }

                if(givenSlots.contains(Beta.ordinal()) && !hasGivenValue(Beta)
                        && givenSlots.contains(Alpha.ordinal()) && !hasGivenValue(Alpha)){
                    deriveAngleFromOthers(Gamma);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getType() &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg1().ordinal()) &&
                        givenSlots.contains(((RightTriangleFormulas2) triangle).getLeg2().ordinal()) ) {
                    deriveRightTangent(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso2 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso2.getArmSide().ordinal()))
                        side = iso2.getArmSide();
                    else
                        side = iso2.getApexSide();
                    deriveIsoscelesSideFromEdges(Gamma, iso2.getSecondButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))){
                    IsoscelesTriangle iso3 = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity side = null;
                    if(givenSlots.contains(iso3.getArmSide().ordinal()))
                        side = iso3.getArmSide();
                    else
                        side = iso3.getApexSide();
                    deriveIsoscelesSideFromEdges(Gamma, iso3.getThirdButton(), side);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())){
                    IsoscelesTriangle iso5 = (IsoscelesTriangle) this.triangle;
                    deriveIsoscelesSideFromEdges(Gamma, iso5.getThirdButton(), iso5.getSecondButton());
                    return true;
                }
                if(givenSlots.contains(SideA.ordinal()) && givenSlots.contains(HeightB.ordinal())) {
                    deriveAngleBySine(Gamma, SideA);
                    return true;
                }
                if(givenSlots.contains(SideB.ordinal()) && givenSlots.contains(HeightA.ordinal())) {
                    deriveAngleBySine(Gamma, SideB);
                    return true;
                }
                if(kind != TriangleKind.Isosceles && givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal())
                        && givenSlots.contains(SideC.ordinal())){
                    this.addAngleFromSides(Gamma);
                    return true;
                }
                return false;
            case SideA:
                // P = 3a, so P = 12 gives a = 4. For SideB and SideC the same input returns false,
                // so in equilateral problems SideA is the side that gets derived.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    addEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())
                        && (givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        || givenSlots.contains(TriangleQuantity.SideC.ordinal()))){
                    addIsoscelesSideStep(quantity);
                    return true;
                }
                // a = 2√3·r. r = √3 gives a = 6.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addEquilateralRadiusStep(TriangleQuantity.Inradius);
                    return true;
                }
                // a = √3·R. R = 2√3 gives a = 6.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Circumradius.ordinal())){
                    addEquilateralRadiusStep(TriangleQuantity.Circumradius);
                    return true;
                }
                // A 30-60-90 triangle has sides in the ratio 1 : √3 : 2, so any one side fixes the
                // other two. SideC is checked before SideB.
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideC);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideB.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideB);
                    return true;
                }
                // These half-equilateral rules apply only to the side returned by getSide(), and
                // only when triangle is a RightTriangleFormulas.
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(((RightTriangleFormulas) triangle).getAltitude().ordinal()) ) {
                    addHalfEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()) ) {
                    addHalfEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Area.ordinal()) ){
                    addHalfEquilateralAreaStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addHalfEquilateralInradiusStep();
                    return true;
                }
                // a = P − b − c. P = 12, b = 4 and c = 5 give a = 3.
                if(givenSlots.contains(TriangleQuantity.SideB.ordinal()) && givenSlots.contains(TriangleQuantity.SideC.ordinal())
                        && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    computePerimeter(TriangleQuantity.SideA);
                    return true;
                }
                // Checked after Perimeter, so an equilateral problem that lists both Perimeter and
                // HeightA goes through the perimeter step.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal())){
                    addEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    addEquilateralAreaStep();
                    return true;
                }
                // a = 2A/h_a. A = 12 and h_a = 4 give a = 6.
                if(givenSlots.contains(HeightA.ordinal()) && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    computeHeight(TriangleQuantity.SideA);
                    return true;
                }
                // Pythagoras from the other two sides. Legs 3 and 4 give 5; hypotenuse 5 and leg 3
                // give 4.
                if(angleKind == TriangleType.Right && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    this.addRightTriangleSide(TriangleQuantity.SideA);
                    return true;
                }
                // Only for the hypotenuse: it is twice the circumradius, so R = 2.5 gives 5.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        givenSlots.contains(TriangleQuantity.Circumradius.ordinal()) &&
                        quantity == ((RightTriangleFormulas2) triangle).getHypotenuse()){
                    deriveRightHalfSide();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                        || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    // Needs thirdButton listed together with one of secondButton, the arm side or
                    // the apex side.
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                        givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                        givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    // anglePhi takes the first listed of thirdButton, secondButton, arm side and
                    // apex side, in that order. side2 takes the first listed of firstButton, apex
                    // angle and base angle. The order of these chains decides which pair is passed
                    // when several are given.
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getThirdButton().ordinal()))
                        anglePhi = iso.getThirdButton();
                    else if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                // The listed SideB is preferred over SideC, and getAngle1() over getAngle2().
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        (givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        || givenSlots.contains(TriangleQuantity.SideC.ordinal())) &&
                        (givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle1().ordinal())
                    || givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle2().ordinal()))) {
                    TriangleQuantity sideG = null, angleBg = null;
                    if(givenSlots.contains(TriangleQuantity.SideB.ordinal()))
                        sideG = TriangleQuantity.SideB;
                    else
                        sideG = TriangleQuantity.SideC;
                    RightTriangleFormulas2 t = (RightTriangleFormulas2) triangle;
                    if(givenSlots.contains(t.getAngle1().ordinal()))
                        angleBg = t.getAngle1();
                    else
                        angleBg = t.getAngle2();
                    addRightTriangleStep(TriangleQuantity.SideA, sideG, angleBg);
                    return true;
                }
                // Same relation solved for the side: h_b = a·sin γ and h_c = a·sin β. For example,
                // h_b = 6 with γ = 30° gives a = 12.
                if(givenSlots.contains(HeightB.ordinal()) && givenSlots.contains(Gamma.ordinal())){
                    computeSideHeightRelation(SideA, HeightB);
                    return true;
                }
                if(givenSlots.contains(HeightC.ordinal()) && givenSlots.contains(Beta.ordinal())){
                    computeSideHeightRelation(SideA, HeightC);
                    return true;
                }
                // Only the arm side is derived from firstButton and Area. Other sides fall
                // through.
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getArmSide() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal())
                        && givenSlots.contains(TriangleQuantity.Area.ordinal())) {
                    this.addIsoscelesAreaStep(quantity);
                    return true;
                }
                // Alpha lies between SideB and SideC, so these three fix SideA. b = c = 1 with α =
                // 60° gives a = 1.
                if(givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())
                        && givenSlots.contains(Alpha.ordinal())){
                    addSineFromSides(TriangleQuantity.SideA);
                    return true;
                }
                // One side plus the inradius, using r = (leg + leg − hypotenuse)/2. The
                // Inradius/SideB pair is tried before Inradius/SideC.
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideB.ordinal()) ) {
                    computeRightSide(SideA, SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideC.ordinal()) ) {
                    computeRightSide(SideA, SideC);
                    return true;
                }
                // Only for a side other than the hypotenuse, and only when Area and the angle
                // returned by angleFacing for that side are listed.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightHeight(quantity);
                    return true;
                }
                // Same conditions as the Area rule above, with Inradius in place of Area.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightInradius(quantity);
                    return true;
                }
                return false;
            case SideB:
                // In an equilateral problem, SideB is never derived when Perimeter is listed. This
                // test comes before the computePerimeter rule, so even SideA, SideC and Perimeter
                // together do not produce SideB here.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()))
                    return false;
                if(kind == TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())
                        && (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                            || givenSlots.contains(TriangleQuantity.SideC.ordinal()))){
                    addIsoscelesSideStep(quantity);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideC.ordinal())
                        && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    computePerimeter(TriangleQuantity.SideB);
                    return true;
                }
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal()))
                    return false;
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Area.ordinal()))
                    return false;
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideA.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideA);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideC);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(((RightTriangleFormulas) triangle).getAltitude().ordinal()) ) {
                    addHalfEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()) ) {
                    addHalfEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Area.ordinal()) ){
                    addHalfEquilateralAreaStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addHalfEquilateralInradiusStep();
                    return true;
                }
                if(givenSlots.contains(HeightB.ordinal()) && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    computeHeight(TriangleQuantity.SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(TriangleQuantity.SideA.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideC.ordinal())){
                    this.addRightTriangleSide(TriangleQuantity.SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        givenSlots.contains(TriangleQuantity.Circumradius.ordinal()) &&
                        quantity == ((RightTriangleFormulas2) triangle).getHypotenuse()){
                    deriveRightHalfSide();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    this.deriveIsoscelesSide(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getThirdButton().ordinal()))
                        anglePhi = iso.getThirdButton();
                    else if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                                || givenSlots.contains(TriangleQuantity.SideC.ordinal())) &&
                        (givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle1().ordinal())
                                || givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle2().ordinal()))) {
                    TriangleQuantity sideG = null, angleBg = null;
                    if(givenSlots.contains(TriangleQuantity.SideA.ordinal()))
                        sideG = TriangleQuantity.SideA;
                    else
                        sideG = TriangleQuantity.SideC;
                    RightTriangleFormulas2 t = (RightTriangleFormulas2) triangle;
                    if(givenSlots.contains(t.getAngle1().ordinal()))
                        angleBg = t.getAngle1();
                    else
                        angleBg = t.getAngle2();
                    addRightTriangleStep(TriangleQuantity.SideB, sideG, angleBg);
                    return true;
                }
                if(givenSlots.contains(HeightA.ordinal()) && givenSlots.contains(Gamma.ordinal())){
                    computeSideHeightRelation(SideB, HeightA);
                    return true;
                }
                if(givenSlots.contains(HeightC.ordinal()) && givenSlots.contains(Alpha.ordinal())){
                    computeSideHeightRelation(SideB, HeightC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getArmSide()
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal())
                        && givenSlots.contains(TriangleQuantity.Area.ordinal())) {
                    this.addIsoscelesAreaStep(quantity);
                    return true;
                }
                if(givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideC.ordinal())
                        && givenSlots.contains(Beta.ordinal())){
                    addSineFromSides(TriangleQuantity.SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideA.ordinal()) ) {
                    computeRightSide(SideB, SideA);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideC.ordinal()) ) {
                    computeRightSide(SideB, SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightHeight(quantity);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightInradius(quantity);
                    return true;
                }
                return false;
            case SideC:
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()))
                    return false;
                if(kind == TriangleKind.Isosceles && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())
                        && (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                            || givenSlots.contains(TriangleQuantity.SideB.ordinal()))){
                    addIsoscelesSideStep(quantity);
                    return true;
                }
                if(givenSlots.contains(TriangleQuantity.SideA.ordinal()) && givenSlots.contains(TriangleQuantity.SideB.ordinal())
                        && givenSlots.contains(TriangleQuantity.Perimeter.ordinal())){
                    computePerimeter(TriangleQuantity.SideC);
                    return true;
                }
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal()))
                    return false;
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.Area.ordinal()))
                    return false;
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideA.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideA);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && givenSlots.contains(TriangleQuantity.SideB.ordinal())){
                    addHalfEquilateralSideStep(quantity, TriangleQuantity.SideB);
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(((RightTriangleFormulas) triangle).getAltitude().ordinal()) ) {
                    addHalfEquilateralHeightStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Perimeter.ordinal()) ) {
                    addHalfEquilateralPerimeterStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Area.ordinal()) ){
                    addHalfEquilateralAreaStep();
                    return true;
                }
                if(kind == TriangleKind.HalfEquilateral && triangle instanceof RightTriangleFormulas &&
                        quantity == ((RightTriangleFormulas) triangle).getLeg1() && givenSlots.contains(TriangleQuantity.Inradius.ordinal())){
                    addHalfEquilateralInradiusStep();
                    return true;
                }
                if(givenSlots.contains(HeightC.ordinal()) && givenSlots.contains(TriangleQuantity.Area.ordinal())){
                    computeHeight(TriangleQuantity.SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(TriangleQuantity.SideA.ordinal())
                        && givenSlots.contains(TriangleQuantity.SideB.ordinal())){
                    this.addRightTriangleSide(TriangleQuantity.SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        givenSlots.contains(TriangleQuantity.Circumradius.ordinal()) &&
                        quantity == ((RightTriangleFormulas2) triangle).getHypotenuse()){
                    deriveRightHalfSide();
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getThirdButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getThirdButton().ordinal()))
                        anglePhi = iso.getThirdButton();
                    else if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                if(this.angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        (givenSlots.contains(TriangleQuantity.SideA.ordinal())
                                || givenSlots.contains(TriangleQuantity.SideB.ordinal())) &&
                        (givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle1().ordinal())
                                || givenSlots.contains(((RightTriangleFormulas2) triangle).getAngle2().ordinal()))) {
                    TriangleQuantity sideG = null, angleBg = null;
                    if(givenSlots.contains(TriangleQuantity.SideA.ordinal()))
                        sideG = TriangleQuantity.SideA;
                    else
                        sideG = TriangleQuantity.SideB;
                    RightTriangleFormulas2 t = (RightTriangleFormulas2) triangle;
                    if(givenSlots.contains(t.getAngle1().ordinal()))
                        angleBg = t.getAngle1();
                    else
                        angleBg = t.getAngle2();
                    addRightTriangleStep(TriangleQuantity.SideC, sideG, angleBg);
                    return true;
                }
                if(givenSlots.contains(HeightA.ordinal()) && givenSlots.contains(Beta.ordinal())){
                    computeSideHeightRelation(SideC, HeightA);
                    return true;
                }
                if(givenSlots.contains(HeightB.ordinal()) && givenSlots.contains(Alpha.ordinal())){
                    computeSideHeightRelation(SideC, HeightB);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getArmSide()
                        && givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal())
                        && givenSlots.contains(TriangleQuantity.Area.ordinal())) {
                    this.addIsoscelesAreaStep(quantity);
                    return true;
                }
                if(givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideA.ordinal())
                        && givenSlots.contains(Gamma.ordinal())){
                    addSineFromSides(TriangleQuantity.SideC);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                    && givenSlots.contains(SideA.ordinal()) ) {
                    computeRightSide(SideC, SideA);
                    return true;
                }
                if(angleKind == TriangleType.Right && givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(SideB.ordinal()) ) {
                    computeRightSide(SideC, SideB);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightHeight(quantity);
                    return true;
                }
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2 &&
                        quantity != ((RightTriangleFormulas2) triangle).getHypotenuse() &&
                        givenSlots.contains(Inradius.ordinal())
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).angleFacing(quantity).ordinal())) {
                    deriveRightInradius(quantity);
                    return true;
                }
                return false;
            case Circumradius:
                // R = a/√3. a = 6 gives R = 2√3.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.SideA.ordinal())){
                    computeSideFromHeight(TriangleQuantity.Circumradius);
                    return true;
                }
                // R = 2h/3. h = 6 gives R = 4.
                if(kind == TriangleKind.Equilateral && givenSlots.contains(TriangleQuantity.HeightA.ordinal())){
                    computeHeightAltFromHeight(TriangleQuantity.Circumradius);
                    return true;
                }
                // The circumradius of a right triangle is half the hypotenuse: 5 gives 2.5.
                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).getHypotenuse().ordinal())){
                    deriveRightHalfHypotenuse();
                    return true;
                }
                // For a right triangle, A = r·(r + 2R). So R = (A/r − r)/2, and the 3-4-5 triangle
                // (A = 6, r = 1) gives R = 2.5.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    deriveRightCircumradius();
                    return true;
                }
                // For a right triangle, P = 2r + 4R. The 3-4-5 triangle (P = 12, r = 1) gives R =
                // 2.5.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Perimeter.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    deriveRightRadiusFromOther(quantity);
                    return true;
                }
                return false;
            case Area:
                // A = (√3/4)·a². a = 2 gives √3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    computeAreaFromSideA();
                    return true;
                }
                // A = h²/√3. h = 3√3 gives 9√3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(HeightA.ordinal())) {
                    computeAreaFromHeightA();
                    return true;
                }
                // A = ½·side·height for the matching pair. The SideA/HeightA pair is tried first.
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(HeightA.ordinal())) {
                    this.addAreaFromSideHeight(TriangleQuantity.SideA);
                    return true;
                }
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(HeightB.ordinal())) {
                    this.addAreaFromSideHeight(TriangleQuantity.SideB);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(HeightC.ordinal())) {
                    this.addAreaFromSideHeight(TriangleQuantity.SideC);
                    return true;
                }
                // In each pair the angle is the one between the two listed sides. a = 4, b = 5 and
                // γ = 30° give A = ½·4·5·0.5 = 5.
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Gamma.ordinal())) {
                    addAreaFromSineAngles(Gamma);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Alpha.ordinal())) {
                    addAreaFromSineAngles(Alpha);
                    return true;
                }
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Beta.ordinal())) {
                    addAreaFromSineAngles(Beta);
                    return true;
                }
                // A = r·P/2. P = 12 and r = 1 give A = 6.
                if (angleKind == TriangleType.Right && givenSlots.contains(Perimeter.ordinal())
                    && givenSlots.contains(Inradius.ordinal())) {
                    computeRightArea();
                    return true;
                }
                // A = r·(r + 2R). r = 1 and R = 2.5 give A = 6.
                if (angleKind == TriangleType.Right && givenSlots.contains(Circumradius.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    computeRightAreaFromCircumradius();
                    return true;
                }
                // Heron's formula, also skipped for Isosceles. Sides 3, 4 and 5 give s = 6 and A =
                // √(6·3·2·1) = 6.
                if(kind != TriangleKind.Isosceles && givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal())
                        && givenSlots.contains(SideC.ordinal())){
                    computeAreaHeron();
                    return true;
                }
                return false;
            case Perimeter:
                // P = 3a.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    deriveEquilateralPerimeter();
                    return true;
                }
                // For Isosceles this needs all three sides listed and uses a separate step.
                // Otherwise the next rule is used.
                if (kind == TriangleKind.Isosceles && givenSlots.contains(SideA.ordinal()) &&
                        givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())) {
                    deriveIsoscelesPerimeter();
                    return true;
                }
                if(givenSlots.contains(SideA.ordinal()) && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())){
                    derivePerimeterFromSides();
                    return true;
                }
                // P = 2A/r. A = 6 and r = 1 give P = 12.
                if(angleKind == TriangleType.Right &&
                    givenSlots.contains(Area.ordinal())
                    && givenSlots.contains(Inradius.ordinal())) {
                    computeRightPerimeter();
                    return true;
                }
                // P = 2r + 4R. r = 1 and R = 2.5 give P = 12.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Circumradius.ordinal())
                        && givenSlots.contains(Inradius.ordinal())) {
                    deriveRightPerimeter();
                    return true;
                }
                // With the hypotenuse c, the two legs sum to √(c² + 4A). For c = 5 and A = 6 that
                // is √49 = 7, so P = 12.
                if(angleKind == TriangleType.Right &&
                        givenSlots.contains(Area.ordinal()) && triangle instanceof RightTriangleFormulas2
                        && givenSlots.contains(((RightTriangleFormulas2) triangle).getHypotenuse().ordinal())) {
                    addPerimeterSolution();
                    return true;
                }
                return false;
            case HeightA:
                // h = a·√3/2. a = 2 gives √3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    computeHeightAFromSideA();
                    return true;
                }

                // h = 3r and h = 1.5·R. r = 2 gives h = 6.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Inradius.ordinal())) {
                    computeHeightAFromAngle(Inradius);
                    return true;
                }
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Circumradius.ordinal())) {
                    computeHeightAFromAngle(Circumradius);
                    return true;
                }
                // h = √(A·√3). A = 9√3 gives h = 3√3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Area.ordinal())) {
                    computeHeightFromArea();
                    return true;
                }

                // The equilateral rules above still run for any height. After this point, a right
                // triangle that uses RightTriangleFormulas2 yields a height only if it is the one
                // getAltitude() returns. Every other height returns false.
                if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                    && quantity != ((RightTriangleFormulas2) triangle).getAltitude())
                    return false;
                // h_a = 2A/a. A = 12 and a = 6 give 4.
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(Area.ordinal())) {
                    computeHeightFromAreaAndSide(HeightA);
                    return true;
                }
                // Only the height that equals thirdButton is derived by the isosceles rules. It
                // needs secondButton plus the arm or apex side.
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                // h_a = b·sin γ = c·sin β. For example, b = 8 with γ = 30° gives h_a = 4.
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Gamma.ordinal())) {
                    computeHeightFromSide(HeightA, SideB);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Beta.ordinal())) {
                    computeHeightFromSide(HeightA, SideC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton()
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                    givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                        givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))  ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    // thirdButton is not a candidate here. This rule needs quantity to be
                    // thirdButton, and a quantity that is already listed returns false at the top
                    // of the method.
                    if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                return false;
            case HeightB:
                // Equilateral problems never derive HeightB or HeightC from SideA or Area.
                // Inradius and Circumradius are not blocked here.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal()))
                    return false;
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Area.ordinal()))
                    return false;

                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                        && quantity != ((RightTriangleFormulas2) triangle).getAltitude())
                    return false;
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Area.ordinal())) {
                    computeHeightFromAreaAndSide(HeightB);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(Gamma.ordinal())) {
                    computeHeightFromSide(HeightB, SideA);
                    return true;
                }
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Alpha.ordinal())) {
                    computeHeightFromSide(HeightB, SideC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton()
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                                    givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                        givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                return false;
            case HeightC:
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal()))
                    return false;
                if (kind == TriangleKind.Equilateral && givenSlots.contains(Area.ordinal()))
                    return false;

                if(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2
                        && quantity != ((RightTriangleFormulas2) triangle).getAltitude())
                    return false;
                if (givenSlots.contains(SideC.ordinal()) && givenSlots.contains(Area.ordinal())) {
                    computeHeightFromAreaAndSide(HeightC);
                    return true;
                }
                if(kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton() &&
                        givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal())
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal())
                            || givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal()))) {
                    deriveIsoscelesSide(quantity);
                    return true;
                }
                if (givenSlots.contains(SideB.ordinal()) && givenSlots.contains(Alpha.ordinal())) {
                    computeHeightFromSide(HeightC, SideB);
                    return true;
                }
                if (givenSlots.contains(SideA.ordinal()) && givenSlots.contains(Beta.ordinal())) {
                    computeHeightFromSide(HeightC, SideA);
                    return true;
                }
                if(kind == TriangleKind.Isosceles &&
                        quantity == ((IsoscelesTriangle) triangle).getThirdButton()
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getFirstButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexAngle().ordinal()) ||
                                givenSlots.contains(((IsoscelesTriangle) triangle).getBaseAngle().ordinal()))
                        && (givenSlots.contains(((IsoscelesTriangle) triangle).getSecondButton().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getArmSide().ordinal()) ||
                            givenSlots.contains(((IsoscelesTriangle) triangle).getApexSide().ordinal())) ){
                    IsoscelesTriangle iso = (IsoscelesTriangle) this.triangle;
                    TriangleQuantity anglePhi = null;
                    TriangleQuantity side2 = null;
                    if(givenSlots.contains(iso.getSecondButton().ordinal()))
                        anglePhi = iso.getSecondButton();
                    else if(givenSlots.contains(iso.getArmSide().ordinal()))
                        anglePhi = iso.getArmSide();
                    else
                        anglePhi = iso.getApexSide();

                    if(givenSlots.contains(iso.getFirstButton().ordinal()))
                        side2 = iso.getFirstButton();
                    else if(givenSlots.contains(iso.getApexAngle().ordinal()))
                        side2 = iso.getApexAngle();
                    else
                        side2 = iso.getBaseAngle();
                    deriveIsoscelesSideFromEdges(quantity, anglePhi, side2);
                    return true;
                }
                return false;
            case Inradius:
                // r = a/(2√3). a = 6 gives r = √3.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(SideA.ordinal())) {
                    computeSideFromHeight(Inradius);
                    return true;
                }
                // r = h/3. h = 6 gives r = 2.
                if (kind == TriangleKind.Equilateral && givenSlots.contains(HeightA.ordinal())) {
                    computeHeightAltFromHeight(Inradius);
                    return true;
                }
                // For a right triangle, r = (leg + leg − hypotenuse)/2. Sides 3, 4 and 5 give r =
                // 1.
                if (angleKind == TriangleType.Right && givenSlots.contains(SideA.ordinal())
                    && givenSlots.contains(SideB.ordinal()) && givenSlots.contains(SideC.ordinal())) {
                    computeRightInradius();
                    return true;
                }
                // r = 2A/P. A = 6 and P = 12 give r = 1.
                if (angleKind == TriangleType.Right &&
                        givenSlots.contains(Area.ordinal())
                        && givenSlots.contains(Perimeter.ordinal())) {
                    computeRightInradiusFromArea();
                    return true;
                }
                // Same relation solved for r: r = P/2 − 2R. P = 12 and R = 2.5 give r = 1.
                if (angleKind == TriangleType.Right &&
                        givenSlots.contains(Perimeter.ordinal())
                        && givenSlots.contains(Circumradius.ordinal())) {
                    deriveRightRadiusFromOther(quantity);
                    return true;
                }
                return false;
        }
        // Quantities with no case above are never derived here.
        return false;
    }

// 三角形求解：根据已知量决定下一步可以推导出哪个量。



    // 尝试推导基本变量
    private boolean tryDeriveBasic(TriangleQuantity target, ArrayList<Integer> derived) {
        // A target that is already derived is never recomputed. Asking again for a known value
        // returns false and changes nothing.
        if (derived.contains(target.ordinal())) return false;
        // Within each case, rules are tested top to bottom and the first match wins. Reordering
        // them changes which formula is used when several inputs are known at once, for example a
        // sine versus the angle itself.
        switch (target) {
            case Alpha:
                // 由两个正弦求角
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.SineBeta.ordinal())) {
                    drawAnglesFromSines(TriangleQuantity.SineAlpha, TriangleQuantity.SineBeta);
                    addPending(TriangleQuantity.Beta.ordinal());
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                // 由两个正弦求角
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    drawAnglesFromSines(TriangleQuantity.SineAlpha, TriangleQuantity.SineGamma);
                    addPending(TriangleQuantity.Beta.ordinal());
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                // 由两个正弦求角
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    drawAnglesFromSines(TriangleQuantity.SineBeta, TriangleQuantity.SineGamma);
                    addPending(TriangleQuantity.Beta.ordinal());
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.Beta.ordinal())) {
                    drawAnglesFromSineAndAngle(TriangleQuantity.SineAlpha, TriangleQuantity.Beta);
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(TriangleQuantity.SineGamma.ordinal()) && derived.contains(TriangleQuantity.Beta.ordinal())) {
                    drawAnglesFromSineAndAngle(TriangleQuantity.SineGamma, TriangleQuantity.Beta);
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    drawAnglesFromSineAndAngle(TriangleQuantity.SineAlpha, TriangleQuantity.Gamma);
                    addPending(TriangleQuantity.Beta.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    drawAnglesFromSineAndAngle(TriangleQuantity.SineBeta, TriangleQuantity.Gamma);
                    addPending(TriangleQuantity.Beta.ordinal());
                    return true;
                }
                // 由正弦求角
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal())) {
                    drawAngleFromSine(target);
                    return true;
                }
                break;
            case Beta:
                // 由正弦求角
                if (derived.contains(TriangleQuantity.SineBeta.ordinal())) {
                    drawAngleFromSine(target);
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    drawAnglesFromSineAndAngle(TriangleQuantity.SineBeta, TriangleQuantity.Alpha);
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                // 由正弦与已知角求角
                if (derived.contains(TriangleQuantity.SineGamma.ordinal()) && derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    drawAnglesFromSineAndAngle(TriangleQuantity.SineGamma, TriangleQuantity.Alpha);
                    addPending(TriangleQuantity.Gamma.ordinal());
                    return true;
                }
                break;
            case Gamma:
                // 由正弦求角
                if (derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    drawAngleFromSine(target);
                    return true;
                }
                break;

            case SineAlpha:
                // 由角求正弦
                if (derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    addSineAngle(target);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SineBeta.ordinal())) {
                    addSineSideRelation(target, TriangleQuantity.SineBeta);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    addSineSideRelation(target, TriangleQuantity.SineGamma);
                    return true;
                }
                // 由对边与外接圆半径求正弦
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addSideFromCircumradius(target);
                    return true;
                }
                break;
            case SineBeta:
                // 由角求正弦
                if (derived.contains(TriangleQuantity.Beta.ordinal())) {
                    addSineAngle(target);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SineAlpha.ordinal())) {
                    addSineSideRelation(target, TriangleQuantity.SineAlpha);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    addSineSideRelation(target, TriangleQuantity.SineGamma);
                    return true;
                }
                // 由对边与外接圆半径求正弦
                if (derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addSideFromCircumradius(target);
                    return true;
                }
                break;
            case SineGamma:
                // 由角求正弦
                if (derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    addSineAngle(target);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SineAlpha.ordinal())) {
                    addSineSideRelation(target, TriangleQuantity.SineAlpha);
                    return true;
                }
                // 正弦定理：由两边与另一正弦求正弦
                if (derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SineBeta.ordinal())) {
                    addSineSideRelation(target, TriangleQuantity.SineBeta);
                    return true;
                }
                // 由对边与外接圆半径求正弦
                if (derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addSideFromCircumradius(target);
                    return true;
                }
                break;

            case SideA:
                // 由正弦与外接圆半径求边
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    drawSineSide(target);
                    return true;
                }
                // 由角与外接圆半径求边
                if (derived.contains(TriangleQuantity.Alpha.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addAngleStep(target);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SineBeta.ordinal())) {
                    drawSideFromSines(target, TriangleQuantity.SideB);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    drawSideFromSines(target, TriangleQuantity.SideC);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(TriangleQuantity.Alpha.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.Beta.ordinal())) {
                    drawSideFromAngles(target, TriangleQuantity.SideB);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(TriangleQuantity.Alpha.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    drawSideFromAngles(target, TriangleQuantity.SideC);
                    return true;
                }
                break;
            case SideB:
                // 由正弦与外接圆半径求边
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    drawSineSide(target);
                    return true;
                }
                // 由角与外接圆半径求边
                if (derived.contains(TriangleQuantity.Beta.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addAngleStep(target);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SineAlpha.ordinal())) {
                    drawSideFromSines(target, TriangleQuantity.SideA);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SineGamma.ordinal())) {
                    drawSideFromSines(target, TriangleQuantity.SideC);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(TriangleQuantity.Beta.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    drawSideFromAngles(target, TriangleQuantity.SideA);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(TriangleQuantity.Beta.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    drawSideFromAngles(target, TriangleQuantity.SideC);
                    return true;
                }
                break;
            case SideC:
                // 由正弦与外接圆半径求边
                if (derived.contains(TriangleQuantity.SineGamma.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    drawSineSide(target);
                    return true;
                }
                // 由角与外接圆半径求边
                if (derived.contains(TriangleQuantity.Gamma.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addAngleStep(target);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(TriangleQuantity.SineGamma.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SineAlpha.ordinal())) {
                    drawSideFromSines(target, TriangleQuantity.SideA);
                    return true;
                }
                // 由两个正弦与另一边求边
                if (derived.contains(TriangleQuantity.SineGamma.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SineBeta.ordinal())) {
                    drawSideFromSines(target, TriangleQuantity.SideB);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(TriangleQuantity.Gamma.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    drawSideFromAngles(target, TriangleQuantity.SideA);
                    return true;
                }
                // 由两角与另一边求边
                if (derived.contains(TriangleQuantity.Gamma.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.Beta.ordinal())) {
                    drawSideFromAngles(target, TriangleQuantity.SideB);
                    return true;
                }
                break;

            case Circumradius:
                // 由正弦与对边求外接圆半径
                if (derived.contains(TriangleQuantity.SineAlpha.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal())) {
                    drawCircumradiusFromSine(TriangleQuantity.SideA);
                    return true;
                }
                // 由角与对边求外接圆半径
                if (derived.contains(TriangleQuantity.Alpha.ordinal()) && derived.contains(TriangleQuantity.SideA.ordinal())) {
                    drawCircumradiusFromAngle(TriangleQuantity.SideA);
                    return true;
                }
                // 由正弦与对边求外接圆半径
                if (derived.contains(TriangleQuantity.SineBeta.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal())) {
                    drawCircumradiusFromSine(TriangleQuantity.SideB);
                    return true;
                }
                // 由角与对边求外接圆半径
                if (derived.contains(TriangleQuantity.Beta.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal())) {
                    drawCircumradiusFromAngle(TriangleQuantity.SideB);
                    return true;
                }
                // 由正弦与对边求外接圆半径
                if (derived.contains(TriangleQuantity.SineGamma.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    drawCircumradiusFromSine(TriangleQuantity.SideC);
                    return true;
                }
                // 由角与对边求外接圆半径
                if (derived.contains(TriangleQuantity.Gamma.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    drawCircumradiusFromAngle(TriangleQuantity.SideC);
                    return true;
                }
                break;
            case Area:
                // 由三边与外接圆半径求面积
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Circumradius.ordinal())) {
                    addAreaFromSides();
                    return true;
                }
                // 由两边及夹角求面积
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    addAreaFromSineAngles(TriangleQuantity.Gamma);
                    return true;
                }
                // 由两边及夹角求面积
                if (derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    addAreaFromSineAngles(TriangleQuantity.Alpha);
                    return true;
                }
                // 由两边及夹角求面积
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Beta.ordinal())) {
                    addAreaFromSineAngles(TriangleQuantity.Beta);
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
    private boolean tryDeriveExtended(TriangleQuantity target, ArrayList<Integer> derived) {
        // An already derived target returns false without work, which keeps a caller from
        // overwriting a known value.
        if (derived.contains(target.ordinal())) return false;

        int ordinal = target.ordinal();
        // These case labels are raw TriangleQuantity ordinals, so they depend on the declaration order of
        // TriangleQuantity. Inserting or reordering constants there silently routes a target to another
        // variable's rules. The basic solver's switch on constants does not have this problem.
        switch (ordinal) {
            case 8:
                // 由余弦求角
                if (derived.contains(TriangleQuantity.CosineAlpha.ordinal())) {
                    addAngleFromCosine(target);
                    return true;
                }
                // 非等腰时由三边求角
                if (kind != TriangleKind.Isosceles && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    addAngleFromSides(target);
                    return true;
                }
                break;
            case 9:
                // 由余弦求角
                if (derived.contains(TriangleQuantity.CosineBeta.ordinal())) {
                    addAngleFromCosine(target);
                    return true;
                }
                // 非等腰时由三边求角
                if (kind != TriangleKind.Isosceles && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    addAngleFromSides(target);
                    return true;
                }
                break;
            case 10:
                // 由余弦求角
                if (derived.contains(TriangleQuantity.CosineGamma.ordinal())) {
                    addAngleFromCosine(target);
                    return true;
                }
                // 非等腰时由三边求角
                if (kind != TriangleKind.Isosceles && derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    addAngleFromSides(target);
                    return true;
                }
                break;

            case 0:
                // 余弦定理：由两边及夹角求边
                if (derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    addSineFromSides(target);
                    return true;
                }
                // 余弦定理：由两边及夹角余弦求边
                if (derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.CosineAlpha.ordinal())) {
                    addCosineFromSides(target);
                    return true;
                }
                break;
            case 1:
                // 余弦定理：由两边及夹角求边
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.Beta.ordinal())) {
                    addSineFromSides(target);
                    return true;
                }
                // 余弦定理：由两边及夹角余弦求边
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal()) && derived.contains(TriangleQuantity.CosineBeta.ordinal())) {
                    addCosineFromSides(target);
                    return true;
                }
                break;
            case 2:
                // 余弦定理：由两边及夹角求边
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    addSineFromSides(target);
                    return true;
                }
                // 余弦定理：由两边及夹角余弦求边
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.CosineGamma.ordinal())) {
                    addCosineFromSides(target);
                    return true;
                }
                break;

            case 17:
                // 由角求余弦
                if (derived.contains(TriangleQuantity.Alpha.ordinal())) {
                    addCosineFromAngle(target);
                    return true;
                }
                // 由三边求余弦
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    addCosineRuleFromSides(target);
                    return true;
                }
                break;
            case 18:
                // 由角求余弦
                if (derived.contains(TriangleQuantity.Beta.ordinal())) {
                    addCosineFromAngle(target);
                    return true;
                }
                // 由三边求余弦
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    addCosineRuleFromSides(target);
                    return true;
                }
                break;
            case 19:
                // 由角求余弦
                if (derived.contains(TriangleQuantity.Gamma.ordinal())) {
                    addCosineFromAngle(target);
                    return true;
                }
                // 由三边求余弦
                if (derived.contains(TriangleQuantity.SideA.ordinal()) && derived.contains(TriangleQuantity.SideB.ordinal()) && derived.contains(TriangleQuantity.SideC.ordinal())) {
                    addCosineRuleFromSides(target);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }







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
            TriangleQuantity aPiece = tri.getLeg1();
            TriangleQuantity bPiece = tri.getLeg2();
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
                    setOperand(iDerived, getOperand(iSource));
                    derivedIndices.add(b2.ordinal());
                    newIndices.add(b2.ordinal());
                    addPending(b2.ordinal());

                    beginCalculation(iDerived);
                    Operand op2 = getOperand(iDerived);
                    getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                    getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                    endCalculation(iDerived);
                }

                if (derivedIndices.contains(bPiece.ordinal()) && ! derivedIndices.contains(a2.ordinal())) {
                    int iDerived = a2.ordinal();
                    int iSource = bPiece.ordinal();
                    setOperand(a2.ordinal(), getOperand(bPiece.ordinal()));
                    derivedIndices.add(a2.ordinal());
                    newIndices.add(a2.ordinal());
                    addPending(a2.ordinal());

                    beginCalculation(iDerived);
                    Operand op2 = getOperand(iDerived);
                    getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                    getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                    endCalculation(iDerived);
                }


                // These checks handle a known height with an unknown leg, the reverse of the two
                // checks above.
                if (!derivedIndices.contains(aPiece.ordinal()) && derivedIndices.contains(b2.ordinal())) {
                    int iDerived = aPiece.ordinal();
                    int iSource = b2.ordinal();

                    setOperand(aPiece.ordinal(), getOperand(b2.ordinal()));
                    derivedIndices.add(aPiece.ordinal());
                    newIndices.add(aPiece.ordinal());
                    addPending(aPiece.ordinal());

                    beginCalculation(iDerived);
                    Operand op2 = getOperand(iDerived);
                    getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                    getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                    endCalculation(iDerived);
                }

                if (!derivedIndices.contains(bPiece.ordinal()) && derivedIndices.contains(a2.ordinal())) {
                    int iDerived = bPiece.ordinal();
                    int iSource = a2.ordinal();

                    setOperand(bPiece.ordinal(), getOperand(a2.ordinal()));
                    derivedIndices.add(bPiece.ordinal());
                    newIndices.add(bPiece.ordinal());
                    addPending(bPiece.ordinal());

                    beginCalculation(iDerived);
                    Operand op2 = getOperand(iDerived);
                    getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                    getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                    endCalculation(iDerived);
                }

            }

            // This runs even when the legs are unknown. It only needs the right angle's quantity.
            if (tri.getType() != null && !derivedIndices.contains(tri.getType().ordinal())) {
                int iNone = tri.getType().ordinal();
                // The right angle always counts as known from here on. For RightTriangle,
                // HalfEquilateralTriangle and PythagoreanTheorem problems it is added without any
                // value or step.
                derivedIndices.add(tri.getType().ordinal());
                newIndices.add(tri.getType().ordinal());
                if (problemType != ShapeType.RightTriangle && problemType != ShapeType.HalfEquilateralTriangle && problemType != ShapeType.PythagoreanTheorem) {
                    addPending(tri.getType().ordinal());
                    // A value already stored for the right angle is kept. 90 is filled in only
                    // when none is present.
                    if (getOperand(tri.getType().ordinal()) == null) {
                        setOperand(tri.getType().ordinal(), new Fraction2(90L));
                    }
                    beginCalculation(iNone);
                    Operand op = getOperand(iNone);
                    getCellGroup(iNone).addToken(new Token(triangle.buildEquation(table.getCellResult(iNone), op), 0, 1));
                    endCalculation(iNone);
                }
            }
        }

        // Arms, base angles and arm heights are equal in pairs. Each pair uses if/else, so at most
        // one direction is copied per pass. When both members of a pair are already known, neither
        // value is touched.
        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle tri = (IsoscelesTriangle) triangle;

            if (derivedIndices.contains(tri.getApexSide().ordinal()) && !derivedIndices.contains(tri.getArmSide().ordinal())) {
                int iDerived = tri.getArmSide().ordinal();
                int iSource = tri.getApexSide().ordinal();
                setOperand(tri.getArmSide().ordinal(), getOperand(tri.getApexSide().ordinal()));
                derivedIndices.add(tri.getArmSide().ordinal());
                newIndices.add(tri.getArmSide().ordinal());
                addPending(tri.getArmSide().ordinal());


                beginCalculation(iDerived);
                Operand op2 = getOperand(iDerived);
                getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                endCalculation(iDerived);

            } else if (derivedIndices.contains(tri.getArmSide().ordinal()) && !derivedIndices.contains(tri.getApexSide().ordinal())) {
                int iDerived = tri.getApexSide().ordinal();
                int iSource = tri.getArmSide().ordinal();
                setOperand(tri.getApexSide().ordinal(), getOperand(tri.getArmSide().ordinal()));
                derivedIndices.add(tri.getApexSide().ordinal());
                newIndices.add(tri.getApexSide().ordinal());
                addPending(tri.getApexSide().ordinal());

                beginCalculation(iDerived);
                Operand op2 = getOperand(iDerived);
                getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                endCalculation(iDerived);
            }

            if (derivedIndices.contains(tri.getApexAngle().ordinal()) && !derivedIndices.contains(tri.getBaseAngle().ordinal())) {
                int iDerived = tri.getBaseAngle().ordinal();
                int iSource = tri.getApexAngle().ordinal();
                setOperand(tri.getBaseAngle().ordinal(), getOperand(tri.getApexAngle().ordinal()));
                derivedIndices.add(tri.getBaseAngle().ordinal());
                newIndices.add(tri.getBaseAngle().ordinal());
                addPending(tri.getBaseAngle().ordinal());

                beginCalculation(iDerived);
                Operand op2 = getOperand(iDerived);
                getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                endCalculation(iDerived);
            } else if (derivedIndices.contains(tri.getBaseAngle().ordinal()) && ! derivedIndices.contains(tri.getApexAngle().ordinal())) {
                int iDerived = tri.getApexAngle().ordinal();
                int iSource = tri.getBaseAngle().ordinal();
                setOperand(tri.getApexAngle().ordinal(), getOperand(tri.getBaseAngle().ordinal()));
                derivedIndices.add(tri.getApexAngle().ordinal());
                newIndices.add(tri.getApexAngle().ordinal());
                addPending(tri.getApexAngle().ordinal());

                beginCalculation(iDerived);
                Operand op2 = getOperand(iDerived);
                getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                endCalculation(iDerived);
            }

            if (derivedIndices.contains(tri.getApexHeight().ordinal()) && !derivedIndices.contains(tri.getArmHeight().ordinal())) {
                int iDerived = tri.getArmHeight().ordinal();
                int iSource = tri.getApexHeight().ordinal();
                setOperand(tri.getArmHeight().ordinal(), getOperand(tri.getApexHeight().ordinal()));
                derivedIndices.add(tri.getArmHeight().ordinal());
                newIndices.add(tri.getArmHeight().ordinal());
                addPending(tri.getArmHeight().ordinal());

                beginCalculation(iDerived);
                Operand op2 = getOperand(iDerived);
                getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                endCalculation(iDerived);
            } else if (derivedIndices.contains(tri.getArmHeight().ordinal()) && ! derivedIndices.contains(tri.getApexHeight().ordinal())) {
                int iDerived = tri.getApexHeight().ordinal();
                int iSource = tri.getArmHeight().ordinal();
                setOperand(tri.getApexHeight().ordinal(), getOperand(tri.getArmHeight().ordinal()));
                derivedIndices.add(tri.getApexHeight().ordinal());
                newIndices.add(tri.getApexHeight().ordinal());
                addPending(tri.getApexHeight().ordinal());

                beginCalculation(iDerived);
                Operand op2 = getOperand(iDerived);
                getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                endCalculation(iDerived);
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
                        setOperand(iDerived, getOperand(sideQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.SideA.ordinal());
                        newIndices.add(TriangleQuantity.SideA.ordinal());
                        addPending(TriangleQuantity.SideA.ordinal());

                        beginCalculation(iDerived);
                        Operand op2 = getOperand(iDerived);
                        getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                        getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                        endCalculation(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.SideB.ordinal())) {
                        int iDerived = TriangleQuantity.SideB.ordinal();
                        int iSource = sideQuantity.ordinal();
                        setOperand(iDerived, getOperand(sideQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.SideB.ordinal());
                        newIndices.add(TriangleQuantity.SideB.ordinal());
                        addPending(TriangleQuantity.SideB.ordinal());

                        beginCalculation(iDerived);
                        Operand op2 = getOperand(iDerived);
                        getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                        getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                        endCalculation(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.SideC.ordinal())) {
                        int iDerived = TriangleQuantity.SideC.ordinal();
                        int iSource = sideQuantity.ordinal();
                        setOperand(iDerived, getOperand(sideQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.SideC.ordinal());
                        newIndices.add(TriangleQuantity.SideC.ordinal());
                        addPending(TriangleQuantity.SideC.ordinal());

                        beginCalculation(iDerived);
                        Operand op2 = getOperand(iDerived);
                        getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                        getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                        endCalculation(iDerived);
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
                        setOperand(iDerived, getOperand(heightQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.HeightA.ordinal());
                        newIndices.add(TriangleQuantity.HeightA.ordinal());
                        addPending(TriangleQuantity.HeightA.ordinal());

                        beginCalculation(iDerived);
                        Operand op2 = getOperand(iDerived);
                        getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                        getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                        endCalculation(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.HeightB.ordinal())) {
                        int iDerived = TriangleQuantity.HeightB.ordinal();
                        int iSource = heightQuantity.ordinal();
                        setOperand(iDerived, getOperand(heightQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.HeightB.ordinal());
                        newIndices.add(TriangleQuantity.HeightB.ordinal());
                        addPending(TriangleQuantity.HeightB.ordinal());

                        beginCalculation(iDerived);
                        Operand op2 = getOperand(iDerived);
                        getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                        getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                        endCalculation(iDerived);
                    }

                    if (!derivedIndices.contains(TriangleQuantity.HeightC.ordinal())) {
                        int iDerived = TriangleQuantity.HeightC.ordinal();
                        int iSource = heightQuantity.ordinal();
                        setOperand(iDerived, getOperand(heightQuantity.ordinal()));
                        derivedIndices.add(TriangleQuantity.HeightC.ordinal());
                        newIndices.add(TriangleQuantity.HeightC.ordinal());
                        addPending(TriangleQuantity.HeightC.ordinal());

                        beginCalculation(iDerived);
                        Operand op2 = getOperand(iDerived);
                        getCellGroup(iDerived).addToken(new Token(triangle.formatEquation(table.getCellResult(iDerived), table.getCellResult(iSource)), 0, 1));
                        getCellGroup(iDerived).addToken(new Token(triangle.buildEquation(table.getCellResult(iDerived), op2), 0, 1));
                        endCalculation(iDerived);
                    }
                }

                // The angles and cosines are set whether or not any side or height is known. An
                // angle already in derivedIndices keeps its stored value and is not reset to 60.
                if (!derivedIndices.contains(TriangleQuantity.Alpha.ordinal())) {
                    // Each interior angle of an equilateral triangle is 60, as 180 / 3 = 60.
                    setOperand(TriangleQuantity.Alpha.ordinal(), new Fraction2(60L));
                    derivedIndices.add(TriangleQuantity.Alpha.ordinal());
                    newIndices.add(TriangleQuantity.Alpha.ordinal());
                    addPending(TriangleQuantity.Alpha.ordinal());

                    // A constant value records a single token (label = value), with no source
                    // label.
                    int iAlpha = TriangleQuantity.Alpha.ordinal();
                    beginCalculation(iAlpha);
                    Operand op = getOperand(iAlpha);
                    getCellGroup(iAlpha).addToken(new Token(triangle.buildEquation(table.getCellResult(iAlpha), op), 0, 1));
                    endCalculation(iAlpha);
                }

                if (!derivedIndices.contains(TriangleQuantity.Beta.ordinal())) {
                    setOperand(TriangleQuantity.Beta.ordinal(), new Fraction2(60L));
                    derivedIndices.add(TriangleQuantity.Beta.ordinal());
                    newIndices.add(TriangleQuantity.Beta.ordinal());
                    addPending(TriangleQuantity.Beta.ordinal());

                    int iBeta = TriangleQuantity.Beta.ordinal();
                    beginCalculation(iBeta);
                    Operand op = getOperand(iBeta);
                    getCellGroup(iBeta).addToken(new Token(triangle.buildEquation(table.getCellResult(iBeta), op), 0, 1));
                    endCalculation(iBeta);
                }

                if (!derivedIndices.contains(TriangleQuantity.Gamma.ordinal())) {
                    setOperand(TriangleQuantity.Gamma.ordinal(), new Fraction2(60L));
                    derivedIndices.add(TriangleQuantity.Gamma.ordinal());
                    newIndices.add(TriangleQuantity.Gamma.ordinal());
                    addPending(TriangleQuantity.Gamma.ordinal());

                    int iGamma = TriangleQuantity.Gamma.ordinal();
                    beginCalculation(iGamma);
                    Operand op = getOperand(iGamma);
                    getCellGroup(iGamma).addToken(new Token(triangle.buildEquation(table.getCellResult(iGamma), op), 0, 1));
                    endCalculation(iGamma);
                }

                // The cosine of 60° is exactly 1/2, so it is stored as the exact fraction 1/2
                // rather than a rounded decimal.
                if (!derivedIndices.contains(TriangleQuantity.CosineAlpha.ordinal())) {
                    int iCosAlpha = TriangleQuantity.CosineAlpha.ordinal();
                    setOperand(iCosAlpha, new Fraction2(1L, 2L));
                    derivedIndices.add(iCosAlpha);
                    newIndices.add(iCosAlpha);
                    addPending(iCosAlpha);

                    beginCalculation(iCosAlpha);
                    Operand op = getOperand(iCosAlpha);
                    getCellGroup(iCosAlpha).addToken(new Token(triangle.buildEquation(table.getCellResult(iCosAlpha), op), 0, 1));
                    endCalculation(iCosAlpha);
                }

                if (!derivedIndices.contains(TriangleQuantity.CosineBeta.ordinal())) {
                    int iCosBeta = TriangleQuantity.CosineBeta.ordinal();
                    setOperand(iCosBeta, new Fraction2(1L, 2L));
                    derivedIndices.add(iCosBeta);
                    newIndices.add(iCosBeta);
                    addPending(iCosBeta);

                    beginCalculation(iCosBeta);
                    Operand op = getOperand(iCosBeta);
                    getCellGroup(iCosBeta).addToken(new Token(triangle.buildEquation(table.getCellResult(iCosBeta), op), 0, 1));
                    endCalculation(iCosBeta);
                }

                if (!derivedIndices.contains(TriangleQuantity.CosineGamma.ordinal())) {
                    int iCosGamma = TriangleQuantity.CosineGamma.ordinal();
                    setOperand(iCosGamma, new Fraction2(1L, 2L));
                    derivedIndices.add(iCosGamma);
                    newIndices.add(iCosGamma);
                    addPending(iCosGamma);

                    beginCalculation(iCosGamma);
                    Operand op = getOperand(iCosGamma);
                    getCellGroup(iCosGamma).addToken(new Token(triangle.buildEquation(table.getCellResult(iCosGamma), op), 0, 1));
                    endCalculation(iCosGamma);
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




	//triangle components

	//other



	

	public boolean detectSpecialTriangle()
	{
		if(problemType == ShapeType.RightTriangle)
		{
			if(alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 60.0) ||
					alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 30.0))
			{
				// With gamma at 90 degrees, alpha 60 or beta 30 both mean alpha is 60. The second
				// quantity names the 60-degree vertex, so beta 30 with gamma 90 gives alpha 180 -
				// 90 - 30 = 60.
				triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Alpha, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, table));
				kind = TriangleKind.HalfEquilateral;
				return true;
			}
			if(alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 30.0) ||
					alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 60.0))
			{
				triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Beta, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, table));
				kind = TriangleKind.HalfEquilateral;
				return true;
			}
			// No 30/60 angle is present, so a half-equilateral figure left from an earlier call is
			// swapped for the general right-triangle formulas. The method returns true either way,
			// because the problem type already fixes the figure.
			if(triangle instanceof RightTriangleFormulas)
			{
				triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, table);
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
			// survive. If the next check returns early, only three sides of an obtuse triangle set one.
			angleKind = null;
			kind = null;

			if (hasAnyGivenValue())
			{
				if (sideA != null && sideB != null && sideC != null && NaN.calc.formula.TriangleFormulas.classifyTriangle(sideA.toDouble(), sideB.toDouble(), sideC.toDouble()) == TriangleType.Obtuse)
					angleKind = TriangleType.Obtuse;
				return false;
			}

			//right angle given
			if (alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 90.0))
			{
				angleKind = TriangleType.Right;
				if (alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 60.0) || alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 30.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Alpha, TriangleQuantity.Beta, RightTriangleFormulas.createParameters(TriangleQuantity.Alpha, true, table));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}
				if (alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 30.0) || alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 60.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Alpha, TriangleQuantity.Gamma, RightTriangleFormulas.createParameters(TriangleQuantity.Alpha, true, table));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}

				triangle = new RightTriangleFormulas2(TriangleQuantity.Alpha, RightTriangleFormulas2.copyInputs(TriangleQuantity.Alpha, true, table));
				return true;
			}

			if (alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 90.0))
			{
				angleKind = TriangleType.Right;
				if (alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 60.0) || alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 30.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Beta, TriangleQuantity.Alpha, RightTriangleFormulas.createParameters(TriangleQuantity.Beta, true, table));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}
				if (alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 30.0) || alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 60.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Beta, TriangleQuantity.Gamma, RightTriangleFormulas.createParameters(TriangleQuantity.Beta, true, table));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}

				triangle = new RightTriangleFormulas2(TriangleQuantity.Beta, RightTriangleFormulas2.copyInputs(TriangleQuantity.Beta, true, table));
				return true;
			}

			if (alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 90.0))
			{
				angleKind = TriangleType.Right;
				if (alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 60.0) || alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 30.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Alpha, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, table));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}
				if (alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 30.0) || alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 60.0))
				{
					triangle = new RightTriangleFormulas(TriangleQuantity.Gamma, TriangleQuantity.Beta, RightTriangleFormulas.createParameters(TriangleQuantity.Gamma, true, table));
					kind = TriangleKind.HalfEquilateral;
					return true;
				}

				triangle = new RightTriangleFormulas2(TriangleQuantity.Gamma, RightTriangleFormulas2.copyInputs(TriangleQuantity.Gamma, true, table));
				return true;
			}

			// Two 60-degree angles force the third to 180 - 120 = 60.
			if (alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 60.0) && alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 60.0) ||
					alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 60.0) && alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 60.0) ||
					alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 60.0) && alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 60.0))
			{
				kind = TriangleKind.Equilateral;

				// An existing equilateral figure is kept rather than rebuilt.
				if(triangle instanceof TriangleFormulas)
				{

				} else
				{
					triangle = new TriangleFormulas();
				}

				return true;
			}

			//two cosines of 60 degrees
			if(areaValue != null && MathUtils.approxEqual(areaValue.toDouble(), 0.5) &&
					cosBeta != null && MathUtils.approxEqual(cosBeta.toDouble(), 0.5) ||
					cosineGamma != null && MathUtils.approxEqual(cosineGamma.toDouble(), 0.5) &&
					cosBeta != null && MathUtils.approxEqual(cosBeta.toDouble(), 0.5) ||
					areaValue != null && MathUtils.approxEqual(areaValue.toDouble(), 0.5) &&
					cosineGamma != null && MathUtils.approxEqual(cosineGamma.toDouble(), 0.5))
			{
				// A cosine of 0.5 corresponds to 60 degrees, so this is the same two-angle test as
				// above, expressed through cosines.
				kind = TriangleKind.Equilateral;

				if(triangle instanceof TriangleFormulas)
				{

				} else
				{
					triangle = new TriangleFormulas();
				}

				return true;
			}

			if(sideA != null && sideB != null && sideC != null)
			{
				// With all three sides known, the side lengths alone decide whether the triangle
				// is right.
				angleKind = NaN.calc.formula.TriangleFormulas.classifyTriangle(sideA.toDouble(), sideB.toDouble(), sideC.toDouble());

				if (angleKind == TriangleType.Right)
				{
					// The right angle lies opposite the longest side. For sides 3, 4, 5, side c is
					// the longest, so the right angle is Gamma.
					TriangleQuantity max = largestAngle();

					if (max != null)
					{
						triangle = new RightTriangleFormulas2(max, RightTriangleFormulas2.copyInputs(max, true, table));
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

						if(triangle instanceof TriangleFormulas)
						{

						} else
						{
							triangle = new TriangleFormulas();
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

						triangle = new IsoscelesTriangle(v, IsoscelesTriangle.createTableWithValues(v, true, table));
						return true;
					}
				}
			} else if(heightA == null || heightB == null || heightC == null)
			{
				//one 60 degree angle and two equal sides
				if(alphaC != null && MathUtils.approxEqual(alphaC.toDouble(), 60.0) ||
						alphaB != null && MathUtils.approxEqual(alphaB.toDouble(), 60.0) ||
						alphaA != null && MathUtils.approxEqual(alphaA.toDouble(), 60.0) ||
						areaValue != null && MathUtils.approxEqual(areaValue.toDouble(), 0.5) ||
						cosBeta != null && MathUtils.approxEqual(cosBeta.toDouble(), 0.5) ||
						cosineGamma != null && MathUtils.approxEqual(cosineGamma.toDouble(), 0.5))
				{
					// An isosceles triangle with any 60-degree angle is equilateral: whether the
					// 60 degrees is the apex or a base angle, all three angles come out at 60.
					if((sideA != null && sideB != null && MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble())) ||
							(sideA != null && sideC != null && MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble())) ||
							(sideC != null && sideB != null && MathUtils.approxEqual(sideC.toDouble(), sideB.toDouble())))
					{
						kind = TriangleKind.Equilateral;

						if(triangle instanceof TriangleFormulas)
						{

						} else
						{
							triangle = new TriangleFormulas();
						}

						return true;
					}
				}

				// Equal angles, equal opposite sides and equal heights all mean the same thing
				// here. Since side = 2 * area / height for a fixed area, heights are equal only
				// when the matching sides are equal. Beta/Gamma, b/c or hb/hc make Alpha the apex.
				if((alphaB != null && alphaC != null && MathUtils.approxEqual(alphaB.toDouble(), alphaC.toDouble())) ||
						(sideB != null && sideC != null && MathUtils.approxEqual(sideB.toDouble(), sideC.toDouble())) ||
						(heightB != null && heightC != null && MathUtils.approxEqual(heightB.toDouble(), heightC.toDouble())))
				{
					kind = TriangleKind.Isosceles;
					triangle = new IsoscelesTriangle(TriangleQuantity.Alpha, IsoscelesTriangle.createTableWithValues(TriangleQuantity.Alpha, true, table));
					return true;
				}

				if((alphaA != null && alphaC != null && MathUtils.approxEqual(alphaA.toDouble(), alphaC.toDouble())) ||
						(sideA != null && sideC != null && MathUtils.approxEqual(sideA.toDouble(), sideC.toDouble())) ||
						(heightA != null && heightC != null && MathUtils.approxEqual(heightA.toDouble(), heightC.toDouble())))
				{
					kind = TriangleKind.Isosceles;
					triangle = new IsoscelesTriangle(TriangleQuantity.Beta, IsoscelesTriangle.createTableWithValues(TriangleQuantity.Beta, true, table));
					return true;
				}

				if((alphaA != null && alphaB != null && MathUtils.approxEqual(alphaA.toDouble(), alphaB.toDouble())) ||
						(sideA != null && sideB != null && MathUtils.approxEqual(sideA.toDouble(), sideB.toDouble())) ||
						(heightA != null && heightB != null && MathUtils.approxEqual(heightA.toDouble(), heightB.toDouble())))
				{
					kind = TriangleKind.Isosceles;
					triangle = new IsoscelesTriangle(TriangleQuantity.Gamma, IsoscelesTriangle.createTableWithValues(TriangleQuantity.Gamma, true, table));
					return true;
				}

				// An obtuse angle only sets angleKind and does not pick a figure.
				// computeSideHeightRelation reads angleKind later.
				if(alphaA != null && alphaA.toDouble() > 90.0)
				{
					angleKind = TriangleType.Obtuse;
				} else if(alphaB != null && alphaB.toDouble() > 90.0)
				{
					angleKind = TriangleType.Obtuse;
				} else if(alphaC != null && alphaC.toDouble() > 90.0)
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

					if(triangle instanceof TriangleFormulas)
					{

					} else
					{
						triangle = new TriangleFormulas();
					}

					return true;
				}
			}

			//no special triangle found, fall back from a special figure
			if(triangle instanceof RightTriangleFormulas2 ||
					triangle instanceof TriangleFormulas ||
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
		} else if(alphaA != null && alphaA.toDouble() > 90.0)
		{
			result = TriangleQuantity.Alpha;
		} else if(alphaB != null && alphaB.toDouble() > 90.0)
		{
			result = TriangleQuantity.Beta;
		} else if(alphaC != null && alphaC.toDouble() > 90.0)
		{
			result = TriangleQuantity.Gamma;
		}

		return result;
	}



	/**
	 * Solves side = 2 * area / height using secondaryInput as the area. For example, area 12 and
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

		Operand heightVal = getOperand(height.ordinal());

		if(secondaryInput != null && heightVal != null)
		{
			int ordinal = side.ordinal();
			beginCalculation(ordinal);

			getCellGroup(ordinal).appendToken(new Token(triangle.heightOfSide(ordinal)));

			TriangleQuantity iOutput = TriangleQuantity.Area;
			// The area index comes first, followed by the height, which matches the order of the
			// substitution step.
			setupCellGroup(ordinal, new int[] { iOutput.ordinal(), height.ordinal() });

			getCellGroup(ordinal).appendToken(new Token(triangle.buildHeightOfSide(ordinal, secondaryInput, heightVal)));

			Operand divisor = heightVal.simplify();
			Operand result = new Compound(Compound.product(secondaryInput, new Fraction2(2L)), Compound.Operator.Division);
			((Compound)result).addTerm(divisor);
			result.normalize();
			getCellGroup(ordinal).appendToken(new Token(triangle.formatValue(ordinal, result)));
			setOperand(ordinal, result);
			endCalculation(ordinal);
		}
	}

	/**
	 * Solves side = perimeter - other two sides using primaryInput as the perimeter. For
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

		Operand opOperand1 = getOperand(opp1.ordinal());
		Operand opOperand2 = getOperand(opp2.ordinal());

		if(primaryInput != null && opOperand1 != null && opOperand2 != null)
		{
			int ordinal = side.ordinal();
			beginCalculation(ordinal);

			getCellGroup(ordinal).appendToken(new Token(triangle.sideFromPerimeter(ordinal)));

			TriangleQuantity iOutput = TriangleQuantity.Perimeter;
			setupCellGroup(ordinal, new int[] { iOutput.ordinal(), opp1.ordinal(), opp2.ordinal() });

			getCellGroup(ordinal).appendToken(new Token(triangle.buildSideFromPerimeter(ordinal, primaryInput, opOperand1, opOperand2)));

			// The two known sides are added with a factor of -1, so the compound becomes a
			// subtraction before it is normalized.
			Operand result = new Compound(primaryInput.simplify(), Compound.Operator.Addition);

			((Compound)result).addTerm(Compound.product(opOperand1, new Fraction2(-1L)));
			((Compound)result).addTerm(Compound.product(opOperand2, new Fraction2(-1L)));

			result.normalize();

			getCellGroup(ordinal).appendToken(new Token(triangle.formatValue(ordinal, result)));
			setOperand(ordinal, result);
			endCalculation(ordinal);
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
			angle = alphaC;
		} else if(side == TriangleQuantity.SideA && height == TriangleQuantity.HeightC ||
				side == TriangleQuantity.SideC && height == TriangleQuantity.HeightA)
		{
			oppAngle = TriangleQuantity.Beta;
			angle = alphaB;
		} else if(side == TriangleQuantity.SideC && height == TriangleQuantity.HeightB ||
				side == TriangleQuantity.SideB && height == TriangleQuantity.HeightC)
		{
			oppAngle = TriangleQuantity.Alpha;
			angle = alphaA;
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
			beginCalculation(ordinal);

			RightTriangleFormulas2 rightTriangleFormulas = buildHeightTriangle(side, height);

			getCellGroup(ordinal).appendToken(new Token(resolveDependencies(rightTriangleFormulas.sineLaw(auxiliaryIndexOf(height), auxiliaryIndexOf(oppAngle)), rightTriangleFormulas.getTable())));

			TriangleQuantity iOutput = oppAngle;
			setupCellGroup(ordinal, new int[] { height.ordinal(), iOutput.ordinal() });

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

			getCellGroup(ordinal).appendToken(new Token(rightTriangleFormulas.sineLaw(auxiliaryIndexOf(height), auxiliaryIndexOf(oppAngle), heightVal, angle)));

			getCellGroup(ordinal).appendToken(new Token(rightTriangleFormulas.sineLaw(auxiliaryIndexOf(height), auxiliaryIndexOf(oppAngle), heightVal, angle, true)));

			Operand result = NaN.calc.formula.TriangleFormulas.divideByFunction(heightVal, angle, trigKind);

			getCellGroup(ordinal).appendToken(new Token(triangle.formatValue(ordinal, result)));

			setOperand(ordinal, result);
			endCalculation(ordinal);
		}
	}

/**
 * Each add method computes one triangle quantity from values already known. If an input is
 * missing, it returns before beginCalculation, so no empty step is recorded. Once beginCalculation runs, every
 * path reaches endCalculation for the same index.
 */


    /* Sine of an angle from the angle's measure. When an alternate angle is
    known, its sine is added as the alternate result.
    */
    public void addSineAngle(TriangleQuantity sinVar) {
        Operand angVal, complement;
        TriangleQuantity angVar;

        if (sinVar == TriangleQuantity.SineAlpha) {
            angVar = TriangleQuantity.Alpha;
        } else if (sinVar == TriangleQuantity.SineBeta) {
            angVar = TriangleQuantity.Beta;
        } else {
            angVar = TriangleQuantity.Gamma;
        }
        // Returning here, before beginCalculation, leaves no open step for the sine variable.
        if (null == (angVal = getOperand(angVar.ordinal()))) return;

        int current = sinVar.ordinal();
        beginCalculation(current);
        setupCellGroup(current, new int[]{angVar.ordinal()}, false);
        // The returned value is used as the alternate angle, and null means there is none.
        complement = markInput(angVar.ordinal());

        /* The alternate steps are shown only if an alternate angle exists
        that is not the supplement of the input angle */
        boolean addSupplement = (complement != null &&
                !MathUtils.approxEqual(angVal.toDouble() + complement.toDouble(), 180.0));
        // Angles that sum to 180 degrees share a sine (30 and 150 both give 0.5). Such an
        // alternate would only repeat the first result, so it is skipped. approxEqual absorbs
        // rounding in the degree values.
        if (addSupplement) {
            // The annotator text comes before the primary steps, marking that a second result
            // follows.
            getCellGroup(current).addToken(new Token(annotator.toStrings()));
        }

        prepareAngleSolver(angVar);
        angleSolver.setFocusFunction(NaN.triangle.TrigFunction.Sine);
        angleSolver.setAngleInDegrees(angVal.simplify());
        if (angleSolver.getSine() != null) {
            setOperand(current, angleSolver.getSine());
            appendGroup(current, angleSolver.getCellGroup(NaN.triangle.TrigFunction.Sine.ordinal()));
        }
        if (addSupplement) {
            // The table and focus are set up again so the alternate angle starts from the same
            // state as the primary pass.
            prepareAngleSolver(angVar);
            angleSolver.setFocusFunction(NaN.triangle.TrigFunction.Sine);
            angleSolver.setAngleInDegrees(complement.simplify());
            if (angleSolver.getSine() != null) {
                // Stored as the alternate result, so the primary sine set above is kept.
                setSineByIndex(current, angleSolver.getSine());
                appendGroup(current, angleSolver.getCellGroup(NaN.triangle.TrigFunction.Sine.ordinal()));
            }
        }
        endCalculation(current);
    }

    /* Sine of an angle from the law of sines, using the side opposite it,
    another side and the sine of the angle opposite that side:
    <math>\sin A = \frac{a \sin B}{b}</math>
    */
    public void addSineSideRelation(TriangleQuantity sinVar, TriangleQuantity triParts) {
        TriangleQuantity knownSideVar;
        TriangleQuantity unknownSideVar;
        Operand angVal, knownSideVal, unknownSideVal;
        Operand result;

        if (sinVar == TriangleQuantity.SineAlpha) {
            unknownSideVar = TriangleQuantity.SideA;
        } else if (sinVar == TriangleQuantity.SineBeta) {
            unknownSideVar = TriangleQuantity.SideB;
        } else {
            unknownSideVar = TriangleQuantity.SideC;
        }
        if (triParts == TriangleQuantity.SineAlpha) {
            knownSideVar = TriangleQuantity.SideA;
        } else if (triParts == TriangleQuantity.SineBeta) {
            knownSideVar = TriangleQuantity.SideB;
        } else {
            knownSideVar = TriangleQuantity.SideC;
        }

        // triParts is a sine variable, so angVal is already the sine of the other angle, not an
        // angle in degrees.
        angVal = getOperand(triParts.ordinal());
        unknownSideVal = getOperand(unknownSideVar.ordinal());
        knownSideVal = getOperand(knownSideVar.ordinal());
        if (angVal == null || unknownSideVal == null || knownSideVal == null) {
            return;
        }
        int current = sinVar.ordinal();
        beginCalculation(current);

        getCellGroup(current).addToken(new Token(triangle.sineLawRatioFormula(unknownSideVar.ordinal(), knownSideVar.ordinal())));
        getCellGroup(current).addToken(new Token(triangle.sineRatioFormula(sinVar.ordinal(), triParts.ordinal())));

        setupCellGroup(current,
                new int[]{triParts.ordinal(), unknownSideVar.ordinal(), knownSideVar.ordinal()}
        );
        getCellGroup(current).addToken(new Token(triangle.buildSineRatioFormula(
                sinVar.ordinal(), triParts.ordinal(),
                unknownSideVal, knownSideVal, angVal)));

        // Example with a = 3, b = 6 and sin B = 0.8: sin A = 3 * 0.8 / 6 = 0.4.
        result = Compound.quotient(
                Compound.product(unknownSideVal, angVal),
                knownSideVal.simplify());
        result.normalize();

        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result)));
        setOperand(current, result);
        endCalculation(current);
    }

    /* When the circumradius is known, the sine of an angle follows from the
    side opposite it:
    <math>\sin A = \frac{a}{2 R}</math>
    */
    public void addSideFromCircumradius(TriangleQuantity angVar) {
        TriangleQuantity sideVar;
        Operand sideVal;

        if (angVar == TriangleQuantity.SineAlpha) {
            sideVar = TriangleQuantity.SideA;
        } else if (angVar == TriangleQuantity.SineBeta) {
            sideVar = TriangleQuantity.SideB;
        } else {
            sideVar = TriangleQuantity.SideC;
        }
        sideVal = getOperand(sideVar.ordinal());
        // The circumradius comes from the field, not from getValue, so only that field decides
        // whether this step runs.
        if (circumradius == null || sideVal == null) return;

        int current = angVar.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.circumradiusFromSideFormula(sideVar.ordinal())));
        getCellGroup(current).addToken(new Token(triangle.sineToCircumradius(current)));

        setupCellGroup(current, new int[]{sideVar.ordinal(), TriangleQuantity.Circumradius.ordinal()});
        getCellGroup(current).addToken(new Token(triangle.buildSineToCircumradius(current, sideVal, circumradius)));

        // Example with a = 5 and R = 5: sin A = 5 / 10 = 0.5.
        Operand result = Compound.quotient(sideVal.simplify(),
                Compound.product(new Fraction2(2L), circumradius));
        result.normalize();
        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result)));
        setOperand(current, result);
        endCalculation(current);
    }

    /* When the three sides of the triangle are known, their product and the
    circumradius determine the triangle area:
    <math>S = \frac{abc}{4R}</math>

    Known values: '''a, b, c, R'''
    */
    public void addAreaFromSides() {
        Operand result;

        if (sideA == null || sideB == null || sideC == null || circumradius == null) {
            return;
        }

        int current = TriangleQuantity.Area.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.areaFromCircumradius()));

        setupCellGroup(current, new int[]{
                TriangleQuantity.SideA.ordinal(), TriangleQuantity.SideB.ordinal(),
                TriangleQuantity.SideC.ordinal(), TriangleQuantity.Circumradius.ordinal()
        });
        // Any single alternate value is enough to add the second set of steps.
        boolean addSteps = (altSideA != null) || (altSideB != null) ||
                (altSideC != null) || (altCircumradius != null);
        if (addSteps) {
            getCellGroup(current).addToken(new Token(annotator.toStrings()));
        }

        getCellGroup(current).addToken(new Token(triangle.buildAreaFromCircumradius(
                sideA, sideB, sideC, circumradius)));
        // Example with a = 3, b = 4, c = 5 and R = 2.5: S = 60 / 10 = 6.
        result = Compound.quotient(Compound.product(sideA, sideB, sideC),
                Compound.product(new Fraction2(4L), circumradius));
        result.normalize();

        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result),
                0, 0, TextStyle.NormalBold));
        setOperand(current, result);

        if (addSteps) {
            // Alternate values are used where present, and the primary values fill the rest.
            Operand a = (altSideA != null) ? altSideA : sideA;
            Operand b = (altSideB != null) ? altSideB : sideB;
            Operand c = (altSideC != null) ? altSideC : sideC;
            Operand circ = (altCircumradius != null) ? altCircumradius : circumradius;

            getCellGroup(current).addToken(new Token(triangle.buildAreaFromCircumradius(a, b, c, circ)));
            result = Compound.quotient(Compound.product(a, b, c),
                    Compound.product(new Fraction2(4L), circ));
            result.normalize();

            getCellGroup(current).addToken(new Token(triangle.formatValue(current, result),
                    0, 0, TextStyle.NormalBold));
            // The alternate area is stored through setSideByIndex, so the primary area set above
            // is kept.
            setSideByIndex(current, result);
        }
        endCalculation(current);
    }

    /* Side from the other two sides and the cosine of the opposite angle:
    <math>a^2 = b^2 + c^2 - 2bc \cos A</math>
    */
    public void addCosineFromSides(TriangleQuantity angVar) {
        TriangleQuantity sideVar, sideA, sideB;
        Operand sideValA, sideValB, cosVal;

        // angVar is expected to be SideA, SideB or SideC, and the cosine of the opposite angle is
        // read.
        if (angVar == TriangleQuantity.SideA) {
            sideVar = TriangleQuantity.CosineAlpha;
        } else if (angVar == TriangleQuantity.SideB) {
            sideVar = TriangleQuantity.CosineBeta;
        } else {
            sideVar = TriangleQuantity.CosineGamma;
        }
        sideA = sideB = null;
        if (angVar == TriangleQuantity.SideA) {
            sideA = TriangleQuantity.SideB;
            sideB = TriangleQuantity.SideC;
        } else if (angVar == TriangleQuantity.SideB) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideC;
        } else if (angVar == TriangleQuantity.SideC) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideB;
        }
        // For any other angVar, sideA and sideB stay null and this call throws.
        sideValA = getOperand(sideA.ordinal());
        sideValB = getOperand(sideB.ordinal());
        cosVal = getOperand(sideVar.ordinal());

        if (cosVal == null || sideValA == null || sideValB == null) {
            return;
        }
        int current = angVar.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.cosineLawSideFormula(angVar.ordinal())));

        setupCellGroup(current, new int[]{sideA.ordinal(), sideB.ordinal(), sideVar.ordinal()});
        getCellGroup(current).addToken(new Token(triangle.buildCosineLawSideFormula(
                angVar.ordinal(), sideValA, sideValB, cosVal)));

        Operand result = NaN.calc.formula.TriangleFormulas.sumSquaresMinusTwoProduct(sideValA, sideValB, cosVal);
        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result)));
        setOperand(current, result);
        endCalculation(current);
    }

    /* Inputs: '''a, b, c'''
    <math>cos C = \frac{a^2 + b^2 - c^2}{2ab}</math>
    */
    public void addAngleFromSides(TriangleQuantity angVar) {
        TriangleQuantity sideA = null, sideB, sideC;
        Operand a, b, c;

        // Sides are ordered so the third one is opposite the requested angle, matching cos C =
        // (a^2 + b^2 - c^2) / (2ab). Example with 3, 4, 5 for gamma: (9 + 16 - 25) / 24 = 0.
        if (angVar == TriangleQuantity.Alpha) {
            sideA = TriangleQuantity.SideB;
            sideB = TriangleQuantity.SideC;
            sideC = TriangleQuantity.SideA;
        } else if (angVar == TriangleQuantity.Beta) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideC;
            sideC = TriangleQuantity.SideB;
        } else if (angVar == TriangleQuantity.Gamma) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideB;
            sideC = TriangleQuantity.SideC;
        } else {
            sideB = sideC = null;
        }
        // For an angVar other than alpha, beta or gamma, sideA stays null and this call throws.
        a = getOperand(sideA.ordinal());
        b = getOperand(sideB.ordinal());
        c = getOperand(sideC.ordinal());

        if (c == null || a == null || b == null) {
            return;
        }
        int current = angVar.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.cosineOfAngleFormula(angVar.ordinal())));

        setupCellGroup(current, new int[]{sideA.ordinal(), sideB.ordinal(), sideC.ordinal()});
        getCellGroup(current).addToken(new Token(triangle.buildCosineOfAngleFormula(angVar.ordinal(), a, b, c)));

        Operand result = NaN.calc.formula.TriangleFormulas.cosineOfAngle(a, b, c);
        // The cosine is shown as its own step before being turned into an angle.
        getCellGroup(current).addToken(new Token(triangle.formatValueWithPrefix(current, result, MarkupTags.cos)));
        // Math.acos returns radians in [0, pi], and NaN when the value lies outside [-1, 1]. The
        // result is converted to rounded degrees, so a cosine of 0 gives 90.
        result = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.acos(result.toDouble())));
        result.setVisible(true);
        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result)));
        setOperand(current, result);
        endCalculation(current);
    }

    /* Angle in degrees from its known cosine */
    public void addAngleFromCosine(TriangleQuantity angVar) {
        Operand cosVal;
        TriangleQuantity cosVar;

        if (angVar == TriangleQuantity.Alpha) {
            cosVar = TriangleQuantity.CosineAlpha;
        } else if (angVar == TriangleQuantity.Beta) {
            cosVar = TriangleQuantity.CosineBeta;
        } else {
            cosVar = TriangleQuantity.CosineGamma;
        }
        cosVal = getOperand(cosVar.ordinal());

        if (cosVal == null) return;

        int current = angVar.ordinal();
        beginCalculation(current);
        // The table is filled before the solver is used, as in the sine and cosine steps.
        prepareAngleSolver(angVar);
        angleSolver.setFocusFunction(NaN.triangle.TrigFunction.AngleInDegrees);

        angleSolver.setCosine(cosVal.simplify());
        if (angleSolver.getAngleInDegrees() != null) {
            // The angle is stored under angVar, which is also the index of the open step.
            setOperand(angVar.ordinal(), angleSolver.getAngleInDegrees());
            getCellGroup(current).addToken(new Token(triangle.formatValue(current, angleSolver.
                    getAngleInDegrees())));
        }
        endCalculation(current);
    }

    /* Cosine of an angle from the angle's measure */
    public void addCosineFromAngle(TriangleQuantity cosVar) {
        Operand angVal;
        TriangleQuantity angVar;

        if (cosVar == TriangleQuantity.CosineAlpha) {
            angVar = TriangleQuantity.Alpha;
        } else if (cosVar == TriangleQuantity.CosineBeta) {
            angVar = TriangleQuantity.Beta;
        } else {
            angVar = TriangleQuantity.Gamma;
        }

        angVal = getOperand(angVar.ordinal());
        if (null == angVal) return;

        int current = cosVar.ordinal();
        beginCalculation(current);

        setupCellGroup(current, new int[]{angVar.ordinal()});

        prepareAngleSolver(angVar);
        angleSolver.setFocusFunction(NaN.triangle.TrigFunction.Cosine);
        angleSolver.setAngleInDegrees(angVal.simplify());
        if (angleSolver.getCosine() != null) {
            setOperand(cosVar.ordinal(), angleSolver.getCosine());
            appendGroup(cosVar.ordinal(), angleSolver.getCellGroup(NaN.triangle.TrigFunction.Cosine.ordinal()));
        }
        endCalculation(current);
    }

    /* Inputs: '''a, b, c'''
    <math>cos C = \frac{a^2 + b^2 - c^2}{2ab}</math>
    */
    public void addCosineRuleFromSides(TriangleQuantity cosVar) {
        TriangleQuantity sideA = null, sideB, sideC;
        Operand a, b, c;

        // Same side ordering as addAngleFromSides, but the cosine itself is stored instead of the
        // angle.
        if (cosVar == TriangleQuantity.CosineAlpha) {
            sideA = TriangleQuantity.SideB;
            sideB = TriangleQuantity.SideC;
            sideC = TriangleQuantity.SideA;
        } else if (cosVar == TriangleQuantity.CosineBeta) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideC;
            sideC = TriangleQuantity.SideB;
        } else if (cosVar == TriangleQuantity.CosineGamma) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideB;
            sideC = TriangleQuantity.SideC;
        } else {
            sideB = sideC = null;
        }
        a = getOperand(sideA.ordinal());
        b = getOperand(sideB.ordinal());
        c = getOperand(sideC.ordinal());

        if (c == null || a == null || b == null) {
            return;
        }
        int current = cosVar.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.cosineAngleFormula(cosVar.ordinal())));

        setupCellGroup(current, new int[]{sideA.ordinal(), sideB.ordinal(), sideC.ordinal()});
        getCellGroup(current).addToken(new Token(triangle.buildCosineAngleFormula(cosVar.ordinal(), a, b, c)));

        Operand result = NaN.calc.formula.TriangleFormulas.cosineOfAngle(a, b, c);
        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result)));
        setOperand(cosVar.ordinal(), result);
        endCalculation(current);
    }

    /* Given a side and the corresponding height, the area is half the
    product of these two quantities:
    <math>S = \frac{1}{2} a h_a</math>
    */
    public void addAreaFromSideHeight(TriangleQuantity sideVar) {
        TriangleQuantity side, alt;
        Operand sideVal, altVal;

        if (sideVar == TriangleQuantity.SideA) {
            side = TriangleQuantity.SideA;
        } else if (sideVar == TriangleQuantity.SideB) {
            side = TriangleQuantity.SideB;
        } else {
            side = TriangleQuantity.SideC;
        }
        if (sideVar == TriangleQuantity.SideA) {
            alt = TriangleQuantity.HeightA;
        } else if (sideVar == TriangleQuantity.SideB) {
            alt = TriangleQuantity.HeightB;
        } else {
            alt = TriangleQuantity.HeightC;
        }
        sideVal = getOperand(side.ordinal());
        altVal = getOperand(alt.ordinal());
        if (sideVal == null || altVal == null) return;
        int current = TriangleQuantity.Area.ordinal();
        beginCalculation(current);

        getCellGroup(current).addToken(new Token(triangle.areaFromSideAndHeight(sideVar.ordinal())));

        // In a right triangle the height onto one leg is the other leg. If the height is not the
        // formula's altitude, its opposite side is recorded as the input instead. Only the
        // recorded index changes; altVal in the product stays the same.
        if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
            if (alt != ((RightTriangleFormulas2) triangle).getAltitude()) {
                alt = ((RightTriangleFormulas2) triangle).oppositeSide(alt);
            }
        }
        setupCellGroup(current, new int[]{side.ordinal(), alt.ordinal()});
        getCellGroup(current).addToken(new Token(triangle.buildAreaFromSideAndHeight(sideVar.ordinal(), sideVal, altVal)));
        // Example with a = 6 and h = 4: S = 24 * 1/2 = 12. The result is kept only in secondaryInput,
        // with no setOperand call.
        secondaryInput = Compound.product(Compound.product(sideVal, altVal),
                new Fraction2(new Fraction(1L, 2L)));
        getCellGroup(current).addToken(new Token(triangle.formatValue(current, secondaryInput)));
        endCalculation(current);
    }

    /* Area from two sides and the sine of the angle between them:
    <math>S = \frac{1}{2} b c \sin A</math>
    */
    public void addAreaFromSineAngles(TriangleQuantity angVar) {
        Compound result;
        Operand angle,
                side1,
                side2;
        TriangleQuantity sideVar1, sideVar2;

        // The angle comes from the angle fields, while the two sides come from getValue.
        angle = (angVar == TriangleQuantity.Beta) ? alphaB :
                (angVar == TriangleQuantity.Alpha) ? alphaA : alphaC;
        sideVar1 = sideVar2 = null;

        // For an angVar other than alpha, beta or gamma, the side variables stay null and getValue
        // below throws.
        if (angVar == TriangleQuantity.Alpha) {
            sideVar1 = TriangleQuantity.SideB;
            sideVar2 = TriangleQuantity.SideC;
        } else if (angVar == TriangleQuantity.Beta) {
            sideVar1 = TriangleQuantity.SideA;
            sideVar2 = TriangleQuantity.SideC;
        } else if (angVar == TriangleQuantity.Gamma) {
            sideVar1 = TriangleQuantity.SideA;
            sideVar2 = TriangleQuantity.SideB;
        }
        side1 = getOperand(sideVar1.ordinal());
        side2 = getOperand(sideVar2.ordinal());

        if (side1 == null || side2 == null || angle == null) return;

        int current = TriangleQuantity.Area.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.areaBySineOfAngle(angVar.ordinal())));

        setupCellGroup(current, new int[]{sideVar1.ordinal(), sideVar2.ordinal(), angVar.ordinal()});

        /* Alternate steps are shown when an alternate side exists, or an
        alternate angle that is not the supplement of the input angle.
        */
        Operand side1b = getSideByIndex(sideVar1.ordinal());
        // Alternate sides from getSideByIndex; null means that side has no alternate.
        Operand side2b = getSideByIndex(sideVar2.ordinal());
        Operand angleb = markInput(angVar.ordinal());
        boolean addSteps = side1b != null || side2b != null ||
                (angleb != null && !MathUtils.approxEqual(angle.toDouble() + angleb.toDouble(), 180.0));
        if (addSteps) {
            getCellGroup(current).addToken(new Token(annotator.toStrings()));
        }
        getCellGroup(current).addToken(new Token(triangle.buildAreaBySineOfAngle(angVar.ordinal(),
                side1, side2, angle)));

        // The angle is held in degrees, so it is converted before the sine is formed.
        Compound angInRad = TrigFunction.toRadians(angle);
        TrigFunction sinTerm = new TrigFunction(TrigKind.Sin, angInRad);
        // Product b * c * sin A * 1/2. Example with b = 4, c = 5 and A = 30 degrees: 20 * 0.5 *
        // 0.5 = 5.
        result = new Compound(side1.simplify(), Compound.Operator.Multiplication);
        result.addTerm(side2.simplify());
        result.addTerm(sinTerm);
        result.addTerm(new Fraction2(1L, 2L));
        result.normalize();
        secondaryInput = result;

        getCellGroup(current).addToken(new Token(triangle.formatValue(current, secondaryInput),
                0, 0, TextStyle.NormalBold));

        if (addSteps) {
            // A missing alternate falls back to the primary value, so the second area differs only
            // in the parts that have an alternate.
            if (side1b == null) side1b = side1;
            if (side2b == null) side2b = side2;
            if (angleb == null) angleb = angle;
            getCellGroup(current).addToken(new Token(triangle.buildAreaBySineOfAngle(
                    angVar.ordinal(), side1b, side2b, angleb)));

            angInRad = TrigFunction.toRadians(angleb);
            sinTerm = new TrigFunction(TrigKind.Sin, angInRad);
            result = new Compound(side1b.simplify(), Compound.Operator.Multiplication);
            result.addTerm(side2b.simplify());
            result.addTerm(sinTerm);
            result.addTerm(new Fraction2(1L, 2L));
            result.normalize();

            getCellGroup(current).addToken(new Token(triangle.formatValue(current, result),
                    0, 0, TextStyle.NormalBold));
            // Stored as the alternate area, so secondaryInput keeps the primary one.
            setSideByIndex(current, result);
        }
        endCalculation(current);
    }

    /* Side from the other two sides and the angle between them:
    <math>c^2 = a^2 + b^2 - 2ab \cos C</math>
    */
    public void addSineFromSides(TriangleQuantity angleVar) {
        TriangleQuantity side, sideA, sideB;
        Operand a, b, c;

        // angleVar is expected to be a side variable. The variable picked here is the angle
        // opposite it, and its value becomes c below.
        if (angleVar == TriangleQuantity.SideA) {
            side = TriangleQuantity.Alpha;
        } else if (angleVar == TriangleQuantity.SideB) {
            side = TriangleQuantity.Beta;
        } else {
            side = TriangleQuantity.Gamma;
        }
        sideA = sideB = null;
        if (angleVar == TriangleQuantity.SideA) {
            sideA = TriangleQuantity.SideB;
            sideB = TriangleQuantity.SideC;
        } else if (angleVar == TriangleQuantity.SideB) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideC;
        } else if (angleVar == TriangleQuantity.SideC) {
            sideA = TriangleQuantity.SideA;
            sideB = TriangleQuantity.SideB;
        }
        // For an angleVar other than SideA, SideB or SideC, sideA stays null and this call throws.
        a = getOperand(sideA.ordinal());
        b = getOperand(sideB.ordinal());
        c = getOperand(side.ordinal());

        if (c == null || a == null || b == null) {
            return;
        }
        int current = angleVar.ordinal();
        beginCalculation(current);
        getCellGroup(current).addToken(new Token(triangle.sineLawSideFormula(angleVar.ordinal())));

        setupCellGroup(current, new int[]{sideA.ordinal(), sideB.ordinal(), side.ordinal()});
        getCellGroup(current).addToken(new Token(triangle.buildSineLawSideFormula(
                angleVar.ordinal(), a, b, c)));
        // The final argument true selects the simplified form of the same formula.
        getCellGroup(current).addToken(new Token(triangle.buildSineLawSideFormulaSimplified(
                angleVar.ordinal(), a, b, c, true)));

        Operand result = NaN.calc.formula.TriangleFormulas.lawOfCosines(a, b, c);
        getCellGroup(current).addToken(new Token(triangle.formatValue(current, result)));
        setOperand(current, result);
        endCalculation(current);
    }

/**
 * Builds one step list per TriangleQuantity index. Each computation opens with beginCalculation,
 * adds formula tokens, declares the indices it depends on and closes with endCalculation. Area is
 * read from secondaryInput and perimeter from primaryInput. Equilateral methods act only for kind
 * Equilateral with a TriangleFormulas, and right-triangle methods only for angleKind Right with a
 * RightTriangleFormulas2; otherwise they do nothing.
 */


	
	// Triangle quantities
	
	
	
	// Area & Height
	
	
	
	
	// Triangle kind
		
	
	
	// Formulas

	
	
	// Heron's formula
	
	public void computeAreaHeron () {
		
		// Heron's formula as √s·√(s−a)·√(s−b)·√(s−c). The result is kept in secondaryInput, which
		// later methods read as the area. Example sides 3, 4, 5: s = 6, √(6·3·2·1) = 6.
		if (sideA == null || sideB == null || sideC == null) return;
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(triangle.heronAreaFormula()));
			getCellGroup(varIndex).addToken(new Token(triangle.halfPerimeterFormula()));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal(), TriangleQuantity.SideB.ordinal(),
								        TriangleQuantity.SideC.ordinal() };
			setupCellGroup(varIndex,precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(triangle.buildHalfPerimeterFormula (sideA, sideB, sideC)));
			
			// s = (a + b + c)/2. Example 3, 4, 5 gives 6.
			Operand halfPerimeter = Compound.product(
					Compound.sum(
							Compound.sum(sideA, sideB), sideC), new Fraction2(1L, 2L));
			
			getCellGroup(varIndex).addToken(new Token(triangle.formatValue(TriangleQuantity.HalfPerimeter.ordinal(),halfPerimeter)));
			
			getCellGroup(varIndex).addToken(new Token(triangle.buildHeronAreaFormula(sideA, sideB, sideC, halfPerimeter)));
							
			Operand minusA = Compound.product(sideA, new Fraction2(-1L));
			Operand minusB = Compound.product(sideB, new Fraction2(-1L));
			Operand minusC = Compound.product(sideC, new Fraction2(-1L));
			
			Operand term1 = Compound.raise(halfPerimeter, new Fraction(1L, 2L));
			Operand term2 = Compound.raise(
										Compound.sum(halfPerimeter, minusA), new Fraction(1L, 2L));
						
			Operand term3 = Compound.raise(
										Compound.sum(halfPerimeter, minusB), new Fraction(1L, 2L));
		
			Operand term4 = Compound.raise(
										Compound.sum(halfPerimeter, minusC), new Fraction(1L, 2L));
			
			secondaryInput = Compound.product(term1, term2);
			secondaryInput = Compound.product(secondaryInput, term3);
			secondaryInput = Compound.product(secondaryInput, term4);
			
			// If the symbolic result evaluates to zero, fall back to the numeric product
			
			if (MathUtils.approxEqual(secondaryInput.toDouble(), 0.0)) {
				double v = term1.toDouble() * term2.toDouble() * term3.toDouble() * term4.toDouble();
				if (!Double.isNaN(v) && !Double.isInfinite(v)) {
					secondaryInput = Fraction2.fromDouble(v);
					secondaryInput.setVisible(true);
				}
				
			}
									
			getCellGroup(varIndex).addToken(new Token(triangle.formatValue(varIndex, secondaryInput)));	
			
			endCalculation(varIndex);
			
	}
	
	// Area from Side A
	
	public void computeAreaFromSideA () {
		// Area = a²·√3/4. Example a=2: √3 ≈ 1.732.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (sideA == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.getThirdButton()));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.areaFromSide(sideA)));
			
			Operand sqrt3 = new Fraction2(new Fraction(3L), new Fraction(1L, 2L));
			Operand quarter = new Fraction2(1L, 4L);
					
			secondaryInput = Compound.product(
					Compound.raise(sideA, new Fraction(2L)),
					Compound.product(sqrt3, quarter) );
				
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, secondaryInput)));
			
			endCalculation(varIndex);
		}
	}
	
	// Area from Height A
	
	public void computeAreaFromHeightA () {
		// Area = h²·√3/3, from a = 2h/√3. Example h=3: 3√3 ≈ 5.196.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (heightA == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.getSecondButtonFormula()));
			
			int precomputedIndices[] = { TriangleQuantity.HeightA.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.areaFromHeight(heightA)));
			
			Operand sqrt3 = new Fraction2(new Fraction(3L), new Fraction(1L, 2L));
			Operand third = new Fraction2(1L, 3L);
					
			secondaryInput = Compound.product(
					Compound.raise(heightA, new Fraction(2L)),
					Compound.product(sqrt3, third) );
				
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, secondaryInput)));
			
			endCalculation(varIndex);
		}
	}
	
	// Height from Area and the corresponding side
	
	public void computeHeightFromAreaAndSide (TriangleQuantity height) {
		TriangleQuantity side;
		// HeightA pairs with SideA and HeightB with SideB. Any other quantity is treated as
		// HeightC with SideC.
		if (height == TriangleQuantity.HeightA) {
			side = TriangleQuantity.SideA;
		}
		else if (height == TriangleQuantity.HeightB) {
			side = TriangleQuantity.SideB;
		}
		else {
			side = TriangleQuantity.SideC;
		}
		
		Operand sideVal = getOperand(side.ordinal());
		
		if (secondaryInput == null || sideVal == null) {
			return;
		}
		
		int varIndex = height.ordinal();
		
		beginCalculation(varIndex);
		
		getCellGroup(varIndex).addToken(new Token(triangle.heightFromArea(varIndex)));
		
		int precomputedIndices[] = { TriangleQuantity.Area.ordinal(), side.ordinal() };
		setupCellGroup(varIndex, precomputedIndices);
		
		getCellGroup(varIndex).addToken(new Token(triangle.buildHeightFromArea(varIndex, secondaryInput, sideVal)));
		
		Operand sideSimplified = sideVal.simplify();
		
		// h = 2·Area/side. Example area 6, side 4: h = 3.
		Compound heightFormula = new Compound(Compound.product(secondaryInput, new Fraction2(2L)), Compound.Operator.Division);
		
		heightFormula.addTerm(sideSimplified);
		
		heightFormula.normalize();
		
		getCellGroup(varIndex).addToken(new Token(triangle.formatValue(varIndex, heightFormula)));
		
		setOperand(varIndex, heightFormula);
		
		endCalculation(varIndex);
	}
	
	// Height based on Side
	
	public void computeHeightFromSide(TriangleQuantity H, TriangleQuantity S) {
		TriangleQuantity angle = null;
		Operand angleValue = null;
		
		// Check angle index 
		
		if ((S == TriangleQuantity.SideA && H == TriangleQuantity.HeightB)
				|| (S == TriangleQuantity.SideB && H == TriangleQuantity.HeightA)) {
			angle = TriangleQuantity.Gamma;
			angleValue = alphaC;
		}
		else if ((S == TriangleQuantity.SideA && H == TriangleQuantity.HeightC)
				|| (S == TriangleQuantity.SideC && H == TriangleQuantity.HeightA)) {
			angle = TriangleQuantity.Beta;
			angleValue = alphaB;
		}
		else if ((S == TriangleQuantity.SideC && H == TriangleQuantity.HeightB)
				|| (S == TriangleQuantity.SideB && H == TriangleQuantity.HeightC)) {
			angle = TriangleQuantity.Alpha;
			angleValue = alphaA;
		}
		
		TrigFunction.TrigKind trig = TrigFunction.TrigKind.Sin;
		
		Operand sideVal;
		if (S == TriangleQuantity.SideA) {
			sideVal = sideA;
		}
		else if (S == TriangleQuantity.SideB) {
			sideVal = sideB;
		}
		else {
			sideVal = sideC;
		}
		
		// Data integrity check
		
		if (sideVal == null || angleValue == null) return;
		
		int varIndex = H.ordinal();
		
		beginCalculation(varIndex);
		
		// Get triangle for solving
		
		RightTriangleFormulas2 auxTriangle = buildHeightTriangle(S, H);
		
		getCellGroup(varIndex).addToken(new Token (resolveDependencies(auxTriangle.trigFormula(auxiliaryIndexOf(H), trig),
											auxTriangle.getTable())));
		
		// Set deps
		
		int[] precomputedIndices = new int[2];
		precomputedIndices[0] = S.ordinal(); 
		precomputedIndices[1] = angle.ordinal();
		
		setupCellGroup(varIndex, precomputedIndices);
		
		// Use the supplementary angle when this angle is the obtuse one
		
		if ((angleKind == TriangleType.Obtuse) && (angle == largestAngle())) {
			Operand reducedAngle = Compound.product(angleValue, new Fraction2(-1L));
			angleValue = Compound.sum(new Fraction2(180L), reducedAngle);
		}
		
		getCellGroup(varIndex).addToken(new Token (auxTriangle.trigFormula(auxiliaryIndexOf(H), trig, sideVal, angleValue)));
		getCellGroup(varIndex).addToken(new Token (auxTriangle.trigFormula(auxiliaryIndexOf(H), trig, sideVal, angleValue, true)));

		Operand angleCopy = angleValue.simplify();
		// Angles are held in degrees and the sine takes radians.
		Compound angleTerm = TrigFunction.toRadians(angleCopy);
		angleTerm.setVisible(true);
		
		// Height = adjacent side · sin(included angle). Example a=4, γ=30°: h_b = 4 · 0.5 = 2.
		Operand formulaTerm = Compound.product(sideVal, new TrigFunction (trig, angleTerm));		
		getCellGroup(varIndex).addToken(new Token (triangle.formatValue(varIndex, formulaTerm)));
			
		setOperand(varIndex, formulaTerm);
		
		endCalculation(varIndex);
	}
	
	// Height A from Side A (equilateral)
	
	public void computeHeightAFromSideA () {
		// h = a·√3/2. The result goes straight into heightA, which the height-based equilateral
		// methods read.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (sideA == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.HeightA.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.heightFromSide()));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.heightFromSide(sideA)));
		
			Operand sqrt3 = MathUtils.squareTerm(3L, 1L); 
			heightA = Compound.product(sideA, 
					Compound.product(sqrt3, new Fraction2(1L, 2L)));
			
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, heightA)));
			
			endCalculation(varIndex);
		}
	}
	
	// Height A from radius (equilateral)
	
	public void computeHeightAFromAngle (TriangleQuantity q) {
		// For an equilateral triangle h = 3r and h = 3R/2. Any q other than Inradius takes the 3/2
		// factor. Example r=1 or R=2 both give h=3.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			Operand angleRadius = getOperand (q.ordinal());			
			if (angleRadius == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.HeightA.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.heightFromRadius(q.ordinal())));
			
			int precomputedIndices[] = { q.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.heightFromRadius(q.ordinal(), angleRadius)));
		
			if (q == TriangleQuantity.Inradius) {
				heightA = Compound.product(angleRadius, new Fraction2(3L));
			}
			else {
				heightA = Compound.product(angleRadius, new Fraction2(3L, 2L));
			}
			
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, heightA)));
			
			endCalculation(varIndex);
		}
	}

	
	// Radius from Height A (equilateral)

	public void computeHeightAltFromHeight (TriangleQuantity h) {
		// Inverse of the above: r = h/3, R = 2h/3. Example h=3: r=1, R=2.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			// Always from height A
			
			if (heightA == null) {
				return;
			}
			
			int varIndex = h.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.radiusFromHeight(h.ordinal())));
			
			int precomputedIndices[] = { TriangleQuantity.HeightA.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.radiusFromHeight(h.ordinal(), heightA)));
			
			Operand result;
			if (h == TriangleQuantity.Inradius) {
				result = Compound.product(heightA, new Fraction2(1L, 3L));
			}
			else {
				result = Compound.product(heightA, new Fraction2(2L, 3L));
			}
			
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, result)));
			
			setOperand(varIndex,result);
			
			endCalculation(varIndex);
		}
	}
	
	// Radius from side (Equilateral)
	
	public void computeSideFromHeight (TriangleQuantity q) {
		// r = a·√3/6 and R = a·√3/3. Any q other than Inradius gets the circumradius factor.
		// Example a=6: r=√3, R=2√3.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (sideA == null) {
				return;
			}
			
			int varIndex = q.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.radiusFromSide(q.ordinal())));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.radiusFromSide(q.ordinal(), sideA)));
			
			Operand result;
			if (q == TriangleQuantity.Inradius) {
				result = Compound.product(sideA, 
						Compound.product(
								MathUtils.squareTerm(3L, 1L), 
								new Fraction2(1L, 6L)));
			}
			else {
				result = Compound.product(sideA, Compound.product(
						MathUtils.squareTerm(3L, 1L),
						new Fraction2(1L, 3L)));
			}	
			
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, result)));
			
			setOperand(varIndex,result);
			
			endCalculation(varIndex);
		}
	}

	
	
	// Height from Area (Equilateral)
	
	public void computeHeightFromArea() {
		// From Area = h²/√3 it follows that h = √(Area·√3). Example Area = 3√3: h² = 9, h = 3.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (secondaryInput == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.HeightA.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.heightFromArea()));
			
			int precomputedIndices[] = { TriangleQuantity.Area.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(equilateralFormulas.heightFromArea(secondaryInput)));
			
			Operand sqrt3_e = MathUtils.squareTerm(3L, 1L);
			
			heightA =  Compound.product(secondaryInput, sqrt3_e);
			heightA = Compound.raise(heightA, new Fraction(1L, 2L));
			
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, heightA)));
			
			endCalculation(varIndex);
		}
	}
	
	// Right triangle
	
	// Inradius
	
	// From the sides
	
	public void computeRightInradius() {
		// r = (leg1 + leg2 − hyp)/2. Example 3, 4, 5 gives 1. The dependencies are always all
		// three sides, whichever one is the hypotenuse.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			
			Operand hyp = getOperand(right2.getHypotenuse().ordinal());
			Operand leg1 = getOperand(right2.getLeg1().ordinal());
			Operand leg2 = getOperand(right2.getLeg2().ordinal());
			
			if (hyp == null || leg1 == null || leg2 == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Inradius.ordinal();
				
			beginCalculation(varIndex);
				
			getCellGroup(varIndex).addToken(new Token(right2.inradiusFormula()));
			
			int[] deps = { TriangleQuantity.SideA.ordinal(), TriangleQuantity.SideB.ordinal(), TriangleQuantity.SideC.ordinal() };
			setupCellGroup(varIndex, deps);
						
			getCellGroup(varIndex).addToken(new Token(right2.inradiusFormula (hyp, leg1, leg2)));
				
			Operand compound = Compound.sum(leg1, leg2, Compound.negate(hyp)); 
			
			Operand inradiusFull = Compound.product(compound, new Fraction2(1L, 2L));
			
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, inradiusFull)));
			
			setOperand(varIndex, inradiusFull);
			
			endCalculation(varIndex);
		}
	}
	
	// From the inradius
	
	public void computeRightSide (TriangleQuantity judgeSide, TriangleQuantity givenSide) {
		// judgeSide is the side being computed from givenSide and the inradius. The three branches
		// cover the hypotenuse from a leg, a leg from the hypotenuse, and a leg from the other
		// leg.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
						
			Operand givenSideVal = getOperand(givenSide.ordinal());
			
			if (givenSideVal == null || inradius == null) {
				return;
			}
			
			int varIndex = judgeSide.ordinal();
				
			beginCalculation(varIndex);
				
			getCellGroup(varIndex).addToken(new Token(right2.sideFromInradius(varIndex, givenSide.ordinal())));
			
			int[] deps = { TriangleQuantity.Inradius.ordinal(), givenSide.ordinal()};
			setupCellGroup(varIndex, deps);
						
			getCellGroup(varIndex).addToken(new Token(right2.sideFromInradius(varIndex, givenSide.ordinal(), inradius, givenSideVal)));
		
			Operand formula = null;
			
			if (judgeSide == right2.getHypotenuse()) {
				Operand term1 = Compound.raise(givenSideVal, new Fraction(2L));
				Operand term2 = Compound.product( new Fraction2(-2L), givenSideVal, inradius);
				Operand term3 = Compound.product( new Fraction2(2L), Compound.raise(inradius, new Fraction(2L)));
				Operand term3b = Compound.sum(givenSideVal, Compound.product(new Fraction2(-2L),inradius));
					
				// Hypotenuse from leg a and inradius r: c = (a² − 2ar + 2r²)/(a − 2r). Since r =
				// (a+b−c)/2 < a/2, the divisor is positive for a real right triangle. Example a=3,
				// r=1: (9−6+2)/1 = 5.
				formula = new Compound(Compound.sum(term1, term2, term3), 
						Compound.Operator.Division);
				
				((Compound)formula).addTerm(term3b);
				
				formula.normalize();
				
			}
			else if (givenSide == right2.getHypotenuse()) {
				
				Operand term1 = Compound.raise(givenSideVal, new Fraction(2L));
				Operand term2 = Compound.product( new Fraction2(-4L), givenSideVal, inradius);
				Operand term3 = Compound.product( new Fraction2(-4L), Compound.raise(inradius, new Fraction(2L)));
				
				Operand localFormula = new Compound(Compound.sum(term1, term2, term3), new Fraction(1L, 2L));
				
				localFormula.normalize();
				// The radicand c² − 4cr − 4r² equals (leg1 − leg2)², so it is never negative for a
				// real right triangle and is zero when both legs are equal. Leg2 takes the minus
				// root, which keeps leg2 ≤ leg1. Example c=5, r=1: radicand 1, legs (2+5±1)/2 = 4
				// and 3.
				Operand signedFormula = judgeSide == right2.getLeg2() ? Compound.negate(localFormula) : localFormula;
				
				Operand baseFormula = Compound.sum(Compound.product(new Fraction2(2L), inradius), givenSideVal, signedFormula);
				formula = Compound.product(baseFormula, new Fraction2(1L, 2L));
				
			} else {
				Operand term = Compound.product(new Fraction2(2L), givenSideVal, inradius);
				Operand term2 = Compound.product(new Fraction2(-2L), Compound.raise(inradius, new Fraction(2L)));
				
				// Other leg from one leg: b = (2ar − 2r²)/(a − 2r), with the same positive
				// divisor. Example a=3, r=1: (6−2)/1 = 4.
				formula = new Compound(Compound.sum(term, term2), Compound.Operator.Division);
				
				((Compound) formula).addTerm(Compound.sum(givenSideVal, Compound.product(new Fraction2(-2L), inradius)));
				
				formula.normalize();
				
			}	
				
			getCellGroup(varIndex).addToken (new Token(triangle.formatValue(varIndex, formula)));
			
			setOperand(varIndex, formula);
			
			endCalculation(varIndex);
		}
	}
	
	// Inradius from area

	public void computeRightInradiusFromArea () {
		// r = 2·Area/Perimeter. Example 3, 4, 5: 12/12 = 1.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (secondaryInput == null || primaryInput == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Inradius.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(right2.inradiusFromArea()));
			
			int precomputedIndices[] = { TriangleQuantity.Area.ordinal(), TriangleQuantity.Perimeter.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);
			
			getCellGroup(varIndex).addToken(new Token(right2.inradiusFromArea(secondaryInput, primaryInput)));
			
			Compound inradiusFormula = new Compound(Compound.product(secondaryInput,new Fraction2(2L)), Compound.Operator.Division);
			
			inradiusFormula.addTerm(primaryInput.simplify());
			
			inradiusFormula.normalize();
			
			getCellGroup(varIndex).addToken(new Token(triangle.formatValue(varIndex, inradiusFormula)));
			
			setOperand(varIndex, inradiusFormula);
			
			endCalculation(varIndex);
		}
	}
	
	// Perimeter from inradius

	public void computeRightPerimeter () {
		// Perimeter = 2·Area/r. Example Area 6, r=1: 12.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (secondaryInput == null || inradius == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Perimeter.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(right2.perimeterFromInradius()));
			
			int precomputedIndices[] = { TriangleQuantity.Area.ordinal(), TriangleQuantity.Inradius.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);

			getCellGroup(varIndex).addToken(new Token(right2.perimeterFromInradius(inradius, secondaryInput)));
			
			Compound inradiusFormula = new Compound(Compound.product(secondaryInput,new Fraction2(2L)), Compound.Operator.Division);
			
			inradiusFormula.addTerm(inradius.simplify());
			
			inradiusFormula.normalize();
			
			getCellGroup(varIndex).addToken(new Token(triangle.formatValue(varIndex, inradiusFormula)));
			
			setOperand(varIndex, inradiusFormula);
			
			endCalculation(varIndex);
		}
	}	
	
	// Area from Perimeter, Inradius
	
	public void computeRightArea () {
		// Area = r·Perimeter/2. Example r=1, P=12: 6.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (inradius == null || primaryInput == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(right2.areaFromInradius()));
			
			int precomputedIndices[] = { TriangleQuantity.Inradius.ordinal(), TriangleQuantity.Perimeter.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);

			getCellGroup(varIndex).addToken(new Token(right2.areaFromInradius(inradius, primaryInput)));
			
			Operand areaFormula = Compound.product(inradius,primaryInput, new Fraction2(1L, 2L));
			
			getCellGroup(varIndex).addToken(new Token(triangle.formatValue(varIndex, areaFormula)));
			
			setOperand(varIndex, areaFormula);
			
			endCalculation(varIndex);
		}
	}	
	
	// Area from inradius, circumradius
	
	public void computeRightAreaFromCircumradius() {
		// Area = r·(2R + r). Example 3, 4, 5: R = 2.5, r = 1, giving 1·(5 + 1) = 6.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (inradius == null || circumradius == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getCellGroup(varIndex).addToken(new Token(right2.areaFromRadii()));
			
			int precomputedIndices[] = { TriangleQuantity.Inradius.ordinal(), TriangleQuantity.Circumradius.ordinal() };
			setupCellGroup(varIndex, precomputedIndices);

			getCellGroup(varIndex).addToken(new Token(right2.areaFromRadii(inradius, circumradius)));
			
			Operand areaFormula = Compound.product(inradius,Compound.sum
					(Compound.product(circumradius, new Fraction2(2L)), inradius));
			
			getCellGroup(varIndex).addToken(new Token(triangle.formatValue(varIndex, areaFormula)));
			
			setOperand(varIndex, areaFormula);
			
			endCalculation(varIndex);
		}
	}

/**
 * Each derive method records one result as a solution keyed by a TriangleQuantity ordinal: formula,
 * dependencies, substitution, value, then endCalculation. A method returns without starting a
 * solution when its triangle kind, factory type or inputs do not fit.
 */




    /**
     * In a right triangle area = r(2R + r), so R = (area - r squared) / (2r); a 3-4-5 triangle
     * with area 6 and r = 1 gives R = 2.5. Runs only for a right triangle whose factory is a
     * Formula, with inradius and area both set.
     */
    public void deriveRightCircumradius() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        if (inradius != null && secondaryInput != null) {
            int key = TriangleQuantity.Circumradius.ordinal();
            beginCalculation(key);
            getCellGroup(key).addToken(new Token(tf2.circumradiusFromArea()));
            setupCellGroup(key, new int[]{TriangleQuantity.Inradius.ordinal(), TriangleQuantity.Area.ordinal()});
            getCellGroup(key).addToken(new Token(tf2.circumradiusFromArea(inradius, secondaryInput)));
            Operand div = Compound.sum(secondaryInput, Compound.negate(Compound.raise(inradius, new Fraction(2L))));
            // The divisor 2r is set as the right operand next; normalize runs only once the
            // division is complete.
            Operand alt = new Compound(div, Compound.Operator.Division);
            ((Compound) alt).addTerm(Compound.product(inradius, new Fraction2(2L)));
            alt.normalize();
            getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
            setOperand(key, alt);
            endCalculation(key);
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
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        if (inradius != null && circumradius != null) {
            int key = TriangleQuantity.Perimeter.ordinal();
            beginCalculation(key);
            getCellGroup(key).addToken(new Token(tf2.perimeterFromRadii()));
            setupCellGroup(key, new int[]{TriangleQuantity.Inradius.ordinal(), TriangleQuantity.Circumradius.ordinal()});
            getCellGroup(key).addToken(new Token(tf2.perimeterFromRadii(inradius, circumradius)));
            Operand alt = Compound.sum(Compound.product(circumradius, new Fraction2(4L)),
                    Compound.product(inradius, new Fraction2(2L)));
            getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
            setOperand(key, alt);
            endCalculation(key);
        }
    }

    /**
     * Inverts perimeter = 4R + 2r: R = (P - 2r) / 4 and r = (P - 4R) / 2, so P = 12 with r = 1
     * gives R = 2.5, and R = 2.5 gives r = 1. primaryInput is read as the perimeter.
     */
    public void deriveRightRadiusFromOther(TriangleQuantity radius) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        // Any radius other than Circumradius is solved as the inradius.
        TriangleQuantity otherEnum = radius == TriangleQuantity.Circumradius ? TriangleQuantity.Inradius : TriangleQuantity.Circumradius;
        Operand other = getOperand(otherEnum.ordinal());
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        if (primaryInput == null || other == null) {
            return;
        }
        int key = radius.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.radiusFromPerimeter(key)));
        setupCellGroup(key, new int[]{otherEnum.ordinal(), TriangleQuantity.Perimeter.ordinal()});
        getCellGroup(key).addToken(new Token(tf2.radiusFromPerimeter(key, other, primaryInput)));
        Operand alt;
        if (radius == TriangleQuantity.Circumradius) {
            alt = Compound.product(Compound.sum(primaryInput, Compound.product(other, new Fraction2(-2L))),
                    new Fraction2(1L, 4L));
        } else {
            alt = Compound.product(Compound.sum(primaryInput, Compound.product(other, new Fraction2(-4L))),
                    new Fraction2(1L, 2L));
        }
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
        setOperand(key, alt);
        endCalculation(key);
    }

    /**
     * The hypotenuse is a diameter of the circumcircle, so R is half of it; hypotenuse 5 gives
     * 2.5.
     */
    public void deriveRightHalfHypotenuse() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        Operand other = getOperand(tf2.getHypotenuse().ordinal());
        if (other == null) {
            return;
        }
        int key = TriangleQuantity.Circumradius.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.circumradiusFromHypotenuse()));
        setupCellGroup(key, new int[]{tf2.getHypotenuse().ordinal()});
        getCellGroup(key).addToken(new Token(tf2.circumradiusFromHypotenuse(other)));
        // The result goes to the circumradius field, which deriveRightHalfSide and
        // deriveRightPerimeter read.
        circumradius = Compound.product(other, new Fraction2(1L, 2L));
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, circumradius)));
        endCalculation(key);
    }

    /**
     * Reverse of deriveRightHalfHypotenuse: hypotenuse = 2R, so R = 2.5 gives 5.
     */
    public void deriveRightHalfSide() {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        if (circumradius == null) {
            return;
        }
        int key = tf2.getHypotenuse().ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.hypotenuseFromCircumradius()));
        setupCellGroup(key, new int[]{TriangleQuantity.Circumradius.ordinal()});
        getCellGroup(key).addToken(new Token(tf2.hypotenuseFromCircumradius(circumradius)));
        Operand alt = Compound.product(circumradius, new Fraction2(2L));
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
        setOperand(key, alt);
        endCalculation(key);
    }

    /**
     * Needs all three sides; the sum is kept in primaryInput, the field the radius formulas read
     * as the perimeter.
     */
    public void derivePerimeterFromSides() {
        if (sideA == null || sideB == null || sideC == null) {
            return;
        }
        int key = TriangleQuantity.Perimeter.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(triangle.perimeterFormula()));
        setupCellGroup(key, new int[]{TriangleQuantity.SideA.ordinal(), TriangleQuantity.SideB.ordinal(), TriangleQuantity.SideC.ordinal()});
        getCellGroup(key).addToken(new Token(triangle.buildPerimeterFormula(sideA, sideB, sideC)));
        primaryInput = Compound.sum(Compound.sum(sideA, sideB), sideC);
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, primaryInput)));
        endCalculation(key);
    }

    /**
     * Equilateral perimeter is 3a; side 4 gives 12.
     */
    public void deriveEquilateralPerimeter() {
        if (kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof TriangleFormulas)) {
            return;
        }
        TriangleFormulas tf2 = (TriangleFormulas) tf;
        if (sideA == null) {
            return;
        }
        int key = TriangleQuantity.Perimeter.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.perimeterFromSide()));
        setupCellGroup(key, new int[]{TriangleQuantity.SideA.ordinal()});
        getCellGroup(key).addToken(new Token(tf2.perimeterFromSide(sideA)));
        primaryInput = Compound.product(sideA, new Fraction2(3L));
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, primaryInput)));
        endCalculation(key);
    }

    public void deriveIsoscelesPerimeter() {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle tf2 = (IsoscelesTriangle) tf;
        // These locals shadow the side fields: sideA holds the base and sideB a leg. Perimeter is
        // base + 2 leg, so base 6 and leg 5 give 16.
        Operand sideA = getOperand(tf2.getSecondButton().ordinal());
        Operand sideB = getOperand(tf2.getArmSide().ordinal());
        if (sideA == null || sideB == null) {
            return;
        }
        int key = TriangleQuantity.Perimeter.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.perimeterFormula()));
        setupCellGroup(key, new int[]{tf2.getSecondButton().ordinal(), tf2.getArmSide().ordinal()});
        getCellGroup(key).addToken(new Token(tf2.perimeterFormulaWithValues(sideA, sideB)));
        primaryInput = Compound.sum(sideA, Compound.product(sideB, new Fraction2(2L)));
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, primaryInput)));
        endCalculation(key);
    }

    /**
     * angle must be Alpha, Beta or Gamma; any other value leaves one null and one.ordinal()
     * throws. Known angles 50 and 60 give 70.
     */
    public void deriveAngleFromOthers(TriangleQuantity angle) {
        TriangleQuantity one = null;
        TriangleQuantity two = null;
        if (angle == TriangleQuantity.Alpha) {
            one = TriangleQuantity.Beta;
            two = TriangleQuantity.Gamma;
        } else if (angle == TriangleQuantity.Beta) {
            one = TriangleQuantity.Alpha;
            two = TriangleQuantity.Gamma;
        } else if (angle == TriangleQuantity.Gamma) {
            one = TriangleQuantity.Alpha;
            two = TriangleQuantity.Beta;
        }
        Operand operandOne = getOperand(one.ordinal());
        Operand operandTwo = getOperand(two.ordinal());
        if (operandOne == null || operandTwo == null) {
            return;
        }
        int key = angle.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(triangle.angleFormula(key)));
        setupCellGroup(key, new int[]{one.ordinal(), two.ordinal()});
        getCellGroup(key).addToken(new Token(triangle.buildAngleFormula(key, operandOne, operandTwo)));
        Operand alt = Compound.product(Compound.sum(operandOne, operandTwo), new Fraction2(-1L));
        alt = Compound.sum(new Fraction2(180L), alt);
        // Marks the result as an angle.
        alt.setVisible(true);
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
        setOperand(key, alt);
        endCalculation(key);
    }

    /**
     * apex = 180 - 2 base angle and base angle = (180 - apex) / 2, so a base angle of 70 gives an
     * apex of 40 and back. Any angle other than the apex is solved as a base angle.
     */
    public void deriveIsoscelesAngle(TriangleQuantity angle) {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle tf2 = (IsoscelesTriangle) tf;
        TriangleQuantity other = angle == tf2.getFirstButton() ? tf2.getBaseAngle() : tf2.getFirstButton();
        Operand otherAngle = getOperand(other.ordinal());
        if (otherAngle == null) {
            return;
        }
        int key = angle.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.angleFormula2(key)));
        setupCellGroup(key, new int[]{other.ordinal()});
        getCellGroup(key).addToken(new Token(tf2.angleFormulaWithValue(key, otherAngle)));
        Operand alt;
        if (angle == tf2.getFirstButton()) {
            alt = Compound.sum(new Fraction2(180L), Compound.product(otherAngle, new Fraction2(-2L)));
        } else {
            alt = Compound.product(Compound.sum(new Fraction2(180L),
                    Compound.product(otherAngle, new Fraction2(-1L))), new Fraction2(1L, 2L));
        }
        alt.setVisible(true);
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
        setOperand(key, alt);
        endCalculation(key);
    }

    public void deriveAngleBySine(TriangleQuantity angle, TriangleQuantity knownSide) {
        // Any knownSide other than SideA or SideB is read as SideC.
        Operand side = knownSide == TriangleQuantity.SideA ? sideA
                : knownSide == TriangleQuantity.SideB ? sideB
                : sideC;
        TriangleQuantity heightKey = null;
        Operand alt = null;
        // Each height pairs with a side that is the hypotenuse of the right triangle it cuts off:
        // heightA = b sin(gamma) = c sin(beta), heightC = a sin(beta) = b sin(alpha), heightB = a
        // sin(gamma) = c sin(alpha). Any other pairing leaves alt null and the method returns
        // without starting a solution.
        if (((knownSide == TriangleQuantity.SideB) && (angle == TriangleQuantity.Gamma)) ||
                ((knownSide == TriangleQuantity.SideC) && (angle == TriangleQuantity.Beta))) {
            alt = heightA;
            heightKey = TriangleQuantity.HeightA;
        } else if (((knownSide == TriangleQuantity.SideA) && (angle == TriangleQuantity.Beta)) ||
                ((knownSide == TriangleQuantity.SideB) && (angle == TriangleQuantity.Alpha))) {
            alt = heightC;
            heightKey = TriangleQuantity.HeightC;
        } else if (((knownSide == TriangleQuantity.SideA) && (angle == TriangleQuantity.Gamma)) ||
                ((knownSide == TriangleQuantity.SideC) && (angle == TriangleQuantity.Alpha))) {
            alt = heightB;
            heightKey = TriangleQuantity.HeightB;
        }
        TrigKind tf2 = TrigKind.Sin;
        if (side == null || alt == null) {
            return;
        }
        int key = angle.ordinal();
        beginCalculation(key);
        // the height splits the triangle; the angle is taken from the right triangle it forms with the side
        RightTriangleFormulas2 tf = buildHeightTriangle(knownSide, heightKey);
        getCellGroup(key).addToken(new Token(resolveDependencies(tf.tangentFormula(auxiliaryIndexOf(angle), tf2),
                tf.getTable())));
        setupCellGroup(key, new int[]{heightKey.ordinal(), knownSide.ordinal()});
        getCellGroup(key).addToken(new Token(tf.tangentFormula(auxiliaryIndexOf(angle), tf2, alt, side)));
        Operand div = new Compound(alt.simplify(), Compound.Operator.Division);
        ((Compound) div).addTerm(side.simplify());
        div.normalize();
        getCellGroup(key).addToken(new Token(tf.formatValueWithPrefix(auxiliaryIndexOf(angle), div, "sin")));
        double degrees = MathUtils.trigToAngle(tf2, div.toDouble());
        // Arcsine only yields angles up to 90 degrees, so when the triangle is obtuse and this is
        // the angle largestAngle names, the supplement is used instead; a sine of 0.5 then
        // gives 150 rather than 30.
        if (angleKind == TriangleType.Obtuse && angle == largestAngle()) {
            degrees = 180d - degrees;
        }
        Operand alt2 = Fraction2.fromDouble(degrees);
        alt2.setVisible(true);
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt2)));
        setOperand(key, alt2);
        endCalculation(key);
    }

    /**
     * tg = opposite / adjacent; Math.atan returns radians, which are converted and rounded to
     * degrees. Legs 3 and 4 give atan(0.75), about 36.87 degrees, for the angle opposite 3. Any
     * angle other than getAngle1 is taken as opposite getLeg2.
     */
    public void deriveRightTangent(TriangleQuantity angle) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        TrigKind tf3 = TrigKind.Tg;
        Operand a = getOperand(tf2.getLeg1().ordinal());
        Operand b = getOperand(tf2.getLeg2().ordinal());
        if (a == null || b == null) {
            return;
        }
        int key = angle.ordinal();
        beginCalculation(key);
        Operand opposite = angle == tf2.getAngle1() ? a : b;
        Operand adjacent = angle == tf2.getAngle1() ? b : a;
        getCellGroup(key).addToken(new Token(tf2.tangentFormula(key, tf3)));
        setupCellGroup(key, new int[]{tf2.getLeg1().ordinal(), tf2.getLeg2().ordinal()});
        getCellGroup(key).addToken(new Token(tf2.tangentFormula(key, tf3, opposite, adjacent)));
        Operand div = new Compound(opposite.simplify(), Compound.Operator.Division);
        ((Compound) div).addTerm(adjacent.simplify());
        div.normalize();
        getCellGroup(key).addToken(new Token(tf2.formatValueWithPrefix(key, div, "tg")));
        double degrees = MathUtils.toRoundedDegrees(Math.atan(div.toDouble()));
        Operand alt = Fraction2.fromDouble(degrees);
        alt.setVisible(true);
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
        setOperand(key, alt);
        endCalculation(key);
    }

    // Solves half of the isosceles triangle, cut along its height, with the auxiliary solver
    public void deriveIsoscelesSide(TriangleQuantity side) {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle tf2 = (IsoscelesTriangle) tf;
        TriangleQuantity one = null;
        TriangleQuantity two = null;
        if (side == tf2.getSecondButton()) {
            one = tf2.getThirdButton();
            two = tf2.getArmSide();
        } else if (side == tf2.getThirdButton()) {
            one = tf2.getSecondButton();
            two = tf2.getArmSide();
        } else {
            one = tf2.getSecondButton();
            two = tf2.getThirdButton();
        }
        Operand operandOne = getOperand(one.ordinal());
        Operand operandTwo = getOperand(two.ordinal());
        if (operandOne == null || operandTwo == null) {
            return;
        }
        buildHalfTriangle();
        if (auxiliarySolver == null) {
            return;
        }
        int key = side.ordinal();
        TriangleQuantity halfOne = halfTriangleQuantity(one);
        TriangleQuantity halfTwo = halfTriangleQuantity(two);
        TriangleQuantity halfSide = halfTriangleQuantity(side);
        // The height cuts the isosceles triangle into two right triangles with legs base/2 and
        // height and hypotenuse equal to the leg, so a known base is halved here and a solved base
        // is doubled below; base 6 and height 4 give 3 and 4, hence leg 5.
        if (one == tf2.getSecondButton()) {
            operandOne = Compound.product(operandOne, new Fraction2(1L, 2L));
        } else if (two == tf2.getSecondButton()) {
            operandTwo = Compound.product(operandTwo, new Fraction2(1L, 2L));
        }
        auxiliarySolver.setCurrentProperty(halfSide);
        auxiliarySolver.computeCell(halfOne.ordinal(), operandOne);
        auxiliarySolver.computeCell(halfTwo.ordinal(), operandTwo);
        if (auxiliarySolver.getOperand(halfSide.ordinal()) != null) {
            beginCalculation(key);
            getCellGroup(key).addToken(auxiliarySolver.getResult(halfSide.ordinal(), 0));
            setupCellGroup(key, new int[]{one.ordinal(), two.ordinal()});
            if (side == tf2.getSecondButton()) {
                setOperand(key, Compound.product(auxiliarySolver.getOperand(halfSide.ordinal()), new Fraction2(2L)));
            } else {
                setOperand(key, auxiliarySolver.getOperand(halfSide.ordinal()));
            }
            appendGroup(key, auxiliarySolver.getCellGroup(halfSide.ordinal()), 0);
            // resultFormula reads getOperand(key), so this step has to follow setValue.
            getCellGroup(key).addToken(new Token(triangle.formatValue(key, getOperand(key))));
            endCalculation(key);
        }
    }

    // Like deriveIsoscelesSide, but the apex angle may be among the inputs or the result as well
    public void deriveIsoscelesSideFromEdges(TriangleQuantity side, TriangleQuantity knownOne, TriangleQuantity knownTwo) {
        if (kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle tf2 = (IsoscelesTriangle) tf;
        Operand one = getOperand(knownOne.ordinal());
        Operand two = getOperand(knownTwo.ordinal());
        if (one == null || two == null) {
            return;
        }
        buildHalfTriangle();
        if (auxiliarySolver == null) {
            return;
        }
        int key = side.ordinal();
        TriangleQuantity halfOne = halfTriangleQuantity(knownOne);
        TriangleQuantity halfTwo = halfTriangleQuantity(knownTwo);
        TriangleQuantity halfSide = halfTriangleQuantity(side);
        // At most one of the two inputs can be the base, hence the else-if.
        if (knownOne == tf2.getSecondButton()) {
            one = Compound.product(one, new Fraction2(1L, 2L));
        } else if (knownTwo == tf2.getSecondButton()) {
            two = Compound.product(two, new Fraction2(1L, 2L));
        }
        // The height also bisects the apex angle, so an apex of 40 degrees enters the half
        // triangle as 20 and a solved half apex is doubled back; setAngle keeps the halved value
        // marked as an angle.
        if (knownOne == tf2.getFirstButton()) {
            one = Compound.product(one, new Fraction2(1L, 2L));
            one.setVisible(true);
        } else if (knownTwo == tf2.getFirstButton()) {
            two = Compound.product(two, new Fraction2(1L, 2L));
            two.setVisible(true);
        }
        auxiliarySolver.setCurrentProperty(halfSide);
        auxiliarySolver.computeCell(halfOne.ordinal(), one);
        auxiliarySolver.computeCell(halfTwo.ordinal(), two);
        // If the half triangle yields no value, no solution is started and nothing is stored.
        if (auxiliarySolver.getOperand(halfSide.ordinal()) != null) {
            beginCalculation(key);
            getCellGroup(key).addToken(auxiliarySolver.getResult(halfSide.ordinal(), 0));
            setupCellGroup(key, new int[]{knownOne.ordinal(), knownTwo.ordinal()});
            if (side == tf2.getSecondButton()) {
                setOperand(key, Compound.product(auxiliarySolver.getOperand(halfSide.ordinal()), new Fraction2(2L)));
            } else if (side == tf2.getFirstButton()) {
                Operand alt = Compound.product(auxiliarySolver.getOperand(halfSide.ordinal()), new Fraction2(2L));
                alt.setVisible(true);
                setOperand(key, alt);
            } else {
                setOperand(key, auxiliarySolver.getOperand(halfSide.ordinal()));
            }
            appendGroup(key, auxiliarySolver.getCellGroup(halfSide.ordinal()), 0);
            getCellGroup(key).addToken(new Token(triangle.formatValue(key, getOperand(key))));
            endCalculation(key);
        }
    }

    /**
     * Solves a leg of a right triangle from the inradius and the acute angle at the leg's far end;
     * the parameter named angle is the leg itself and is the key of the result.
     */
    public void deriveRightInradius(TriangleQuantity angle) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        // For getLeg1 the acute angle at its far end is the one opposite getLeg2, and the reverse.
        TriangleQuantity other = angle == tf2.getLeg1() ? tf2.getAngle2() : tf2.getAngle1();
        Operand otherAngle = getOperand(other.ordinal());
        if (inradius == null || otherAngle == null) {
            return;
        }
        TriangleSolver solver = buildIncircleTriangle(angle);
        if (solver == null) {
            return;
        }
        int key = angle.ordinal();
        // the inradius and half of the angle give the part of the leg up to the touching point
        solver.setCurrentProperty(TriangleQuantity.SideB);
        solver.computeCell(TriangleQuantity.SideA.ordinal(), inradius);
        solver.computeCell(TriangleQuantity.Alpha.ordinal(), Compound.product(otherAngle, new Fraction2(1L, 2L)));
        if (solver.getOperand(TriangleQuantity.SideB.ordinal()) != null) {
            beginCalculation(key);
            getCellGroup(key).addToken(solver.getResult(TriangleQuantity.SideB.ordinal(), 0));
            setupCellGroup(key, new int[]{TriangleQuantity.Inradius.ordinal(), other.ordinal()});
            // The incircle and the right angle form a square, so the leg is the tangent segment
            // plus r; for a 3-4-5 triangle with r = 1, leg 4 and half of about 36.87 degrees give
            // a segment of 3, and 3 + 1 = 4.
            Operand alt = Compound.sum(solver.getOperand(TriangleQuantity.SideB.ordinal()), inradius);
            appendGroup(key, solver.getCellGroup(TriangleQuantity.SideB.ordinal()), 0);
            setOperand(key, alt);
            getCellGroup(key).addToken(new Token(triangle.formatValue(key, getOperand(key))));
            endCalculation(key);
        }
    }

    /**
     * Solves a leg of a right triangle from the area and the acute angle adjacent to it: the other
     * leg is leg tg(angle), so area = leg squared times tg(angle) / 2.
     */
    public void deriveRightHeight(TriangleQuantity side) {
        if (angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 tf2 = (RightTriangleFormulas2) tf;
        TriangleQuantity otherSide = tf2.angleFacing(side);
        Operand other = getOperand(otherSide.ordinal());
        // secondaryInput is read as the area here, matching the Area dependency.
        if (secondaryInput == null || other == null) {
            return;
        }
        int key = side.ordinal();
        beginCalculation(key);
        getCellGroup(key).addToken(new Token(tf2.areaFromSide(key)));
        getCellGroup(key).addToken(new Token(tf2.areaByTangent(key)));
        setupCellGroup(key, new int[]{TriangleQuantity.Area.ordinal(), otherSide.ordinal()});
        getCellGroup(key).addToken(new Token(tf2.areaByTangent(key, secondaryInput, other)));
        getCellGroup(key).addToken(new Token(tf2.areaByTangent(key, secondaryInput, other, true)));
        // For a 3-4-5 triangle with area 6 and leg 3, whose adjacent angle has tangent 4/3, 12 /
        // (4/3) = 9 and the root is 3.
        Compound angleDiv = TrigFunction.toRadians(other);
        TrigFunction angle = new TrigFunction(TrigKind.Tg, angleDiv);
        // square root of 2 * area / tg(angle)
        Operand alt = new Compound(Compound.product(secondaryInput, new Fraction2(2L)),
                Compound.Operator.Division, new Fraction(1L, 2L));
        ((Compound) alt).addTerm(angle);
        alt.normalize();
        setOperand(key, alt);
        getCellGroup(key).addToken(new Token(triangle.formatValue(key, alt)));
        endCalculation(key);
    }




    // Formulas of the triangle being solved

    // Angle type of the triangle (e.g. Right or Obtuse)

    // Auxiliary right-triangle solver, built for half of an isosceles triangle

    // Formulas of the general triangle



    public void addPerimeterSolution() {
        // Only a right triangle backed by RightTriangleFormulas2 gets this hypotenuse-and-area
        // route. Other shapes get no perimeter solution here.
        if (!(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2)) return;

        RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;
        TriangleQuantity hypotenuse = f.getHypotenuse();

        Operand cv = getOperand(hypotenuse.ordinal());
        // The formula treats secondaryInput as the area S. Without a hypotenuse value or a second
        // input, the perimeter is left unsolved.
        if (cv == null || secondaryInput == null) return;

        int r = TriangleQuantity.Perimeter.ordinal();
        beginCalculation(r);
        getCellGroup(r).appendToken(new Token(f.perimeterFromArea()));
        // Records area and hypotenuse as the quantities this perimeter is derived from.
        setupCellGroup(r, new int[]{TriangleQuantity.Area.ordinal(), hypotenuse.ordinal()});

        // The square-sum steps go between the general step formula and the substituted values, so
        // the reader sees how a + b turns into sqrt(c^2 + 4S).
        addSquareSumSteps(getCellGroup(r));

        getCellGroup(r).appendToken(new Token(f.perimeterFromArea(cv, secondaryInput)));

        // P = c + sqrt(c^2 + 4S) holds because a^2 + b^2 = c^2 and ab = 2S, so (a + b)^2 = c^2 +
        // 4S. With legs 3 and 4, c = 5 and S = 6: sqrt(25 + 24) = 7, so P = 12.
        Operand answer = Compound.sum(cv, Compound.raise(
                Compound.sum(Compound.raise(cv, new Fraction(2)), Compound.product(new Fraction2(4), secondaryInput)),
                new Fraction(1, 2)));

        setOperand(r, answer);
        getCellGroup(r).appendToken(new Token(triangle.formatValue(r, answer)));
        endCalculation(r);

    }

    /**
     * Appends the derivation steps that rewrite a + b + c into the form used by
     * addPerimeterSolution. It does nothing outside right triangles.
     */
    private void addSquareSumSteps(TokenGroup steps) {
        if (!(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2)) return;

        RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;
        int r = TriangleQuantity.Perimeter.ordinal();


        // a, b and c take the labels of the first leg, the second leg and the hypotenuse, so the
        // steps print with this triangle's own names.
        Symbol sa = new Symbol("a");
        sa.setVariableNames(table.getCellFormula(f.getLeg1().ordinal()));
        Symbol sb = new Symbol("b");
        sb.setVariableNames(table.getCellFormula(f.getLeg2().ordinal()));
        Symbol sc = new Symbol("c");
        sc.setVariableNames(table.getCellFormula(f.getHypotenuse().ordinal()));


        Operand sum1 = Compound.sum((Operand) sa, (Operand) sb);
        // sum keeps (a + b) as term 0 and c as the last term. Each later step replaces only term
        // 0.
        Compound sum = new Compound(sum1, Compound.Operator.Addition);
        sum.addTerm(sc);
        steps.appendToken(new Token(triangle.formatValue(r, sum)));

        sum1.setRational(new Fraction(2));
        sum.getTerms().set(0, new Compound(sum1, new Fraction(1,2)));
        steps.appendToken(new Token(triangle.formatValue(r, sum)));

        // Expands (a + b)^2 into a^2 + b^2 + 2ab, the form where a^2 + b^2 = c^2 and ab = 2S can
        // be substituted.
        sum1 = Compound.sum(Compound.raise(sa, new Fraction(2)), Compound.raise(sb, new Fraction(2)),
                Compound.product(new Fraction2(2), sb, sa));

        sum.getTerms().set(0, new Compound(sum1, new Fraction(1,2)));
        steps.appendToken(new Token(triangle.formatValue(r, sum)));

        steps.appendToken(new Token(f.perimeterFromArea()));
    }

    // Right triangle formed by the given side and the given height
    private RightTriangleFormulas2 buildHeightTriangle(TriangleQuantity side, TriangleQuantity altitude) {
        // q is the angle between the given side and the side the height falls on. For example,
        // side a with height h_b gives Gamma. Side and height must form one of these six pairs, or
        // q stays null.
        TriangleQuantity q = null;
        if (side == TriangleQuantity.SideA && altitude == TriangleQuantity.HeightB ||
                side == TriangleQuantity.SideB && altitude == TriangleQuantity.HeightA)
            q = TriangleQuantity.Gamma;
        else if (side == TriangleQuantity.SideA && altitude == TriangleQuantity.HeightC ||
                side == TriangleQuantity.SideC && altitude == TriangleQuantity.HeightA)
            q = TriangleQuantity.Beta;
        else if (side == TriangleQuantity.SideC && altitude == TriangleQuantity.HeightB ||
                side == TriangleQuantity.SideB && altitude == TriangleQuantity.HeightC)
            q = TriangleQuantity.Alpha;

        String[] labels;

        // When q is the obtuse angle, the foot of the height lies outside the triangle. The right
        // triangle then has 180° − q at that vertex instead of q.
        if (angleKind == TriangleType.Obtuse && q == largestAngle()) {
            CellMap cm = new CellMap();
            cm.insertCell(0, triangle.getTerm(q.ordinal()));
            ArithmeticFormulas formulas = new ArithmeticFormulas(cm);
            labels = formulas.formatDifferenceOf(new Fraction2(180));
        }
        else
          labels  = table.getCellFormula(q.ordinal());

        // Height goes to leg SideA, opposite Alpha. The unknown leg x goes to SideB, the side to
        // hypotenuse SideC, and the right angle sits at Gamma. So height = side · sin(angle): side
        // 10 with 30° gives height 5.
        CellMap f = new CellMap();
        f.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(altitude.ordinal()));
        f.setCell(TriangleQuantity.SideB.ordinal(), new String[]{"x"});
        f.insertCell(TriangleQuantity.SideC.ordinal(), table.getCell(side.ordinal()));
        f.setCell(TriangleQuantity.Alpha.ordinal(), labels, new int[]{q.ordinal()});
        return new RightTriangleFormulas2(TriangleQuantity.Gamma, f);
    }

    // Index of the quantity used in place of the given angle, side or height
    private int auxiliaryIndexOf(TriangleQuantity q) {
        // Matches the layout of buildHeightTriangle. Every angle maps to Alpha, every side to the
        // hypotenuse SideC, and every height to leg SideA. Any other quantity gives -1.
        switch (q) {
            case Alpha:
            case Beta:
            case Gamma:
                return TriangleQuantity.Alpha.ordinal();

            case SideA:
            case SideB:
            case SideC:
                return TriangleQuantity.SideC.ordinal();

            case HeightA:
            case HeightB:
            case HeightC:
                return TriangleQuantity.SideA.ordinal();

            default:
                return -1;
        }
    }

    /**
     * A half-triangle solver exists only for an isosceles kind backed by IsoscelesTriangle. In
     * every other case auxiliarySolver is set to null, so no earlier half triangle remains.
     */
    private void buildHalfTriangle() {
        if (kind == TriangleKind.Isosceles) {
            if (!(triangle instanceof IsoscelesTriangle)) {
                auxiliarySolver = null;
                return;
            }

            IsoscelesTriangle isosceles = (IsoscelesTriangle) triangle;

            // The half triangle has its right angle at Gamma, and each slot is fed from one
            // isosceles quantity. halfTriangleQuantity must keep the same mapping.
            CellMap f = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
            // With the right angle at Gamma, the height from B is side a itself, so SideA and
            // HeightB share one source.
            f.setCell(TriangleQuantity.SideA.ordinal(), isosceles.getSideLabels(), new int[]{isosceles.getSecondButton().ordinal()});
            f.setCell(TriangleQuantity.HeightB.ordinal(), isosceles.getSideLabels(), new int[]{isosceles.getSecondButton().ordinal()});
            // Likewise the height from A is side b, so SideB and HeightA take the same input.
            f.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(isosceles.getThirdButton().ordinal()));
            f.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(isosceles.getThirdButton().ordinal()));
            f.insertCell(TriangleQuantity.SideC.ordinal(), table.getCell(isosceles.getArmSide().ordinal()));
            f.setCell(TriangleQuantity.Alpha.ordinal(), isosceles.getBaseLabels(), new int[]{isosceles.getFirstButton().ordinal()});
            f.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(isosceles.getBaseAngle().ordinal()));

            auxiliarySolver = new TriangleSolver(ShapeType.RightTriangle, f);
        }
        else {
            auxiliarySolver = null;
        }
    }

    // Maps a quantity of the isosceles triangle to the matching quantity of its half triangle
    private TriangleQuantity halfTriangleQuantity(TriangleQuantity q) {
        // Checks run in this order and the first match wins. Arm and apex side both map to SideC,
        // and base and apex angle both map to Beta. null means no counterpart, or the triangle is
        // not isosceles.
        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle isosceles = (IsoscelesTriangle) triangle;

            if (isosceles.getSecondButton() == q) return TriangleQuantity.SideA;
            if (isosceles.getThirdButton() == q) return TriangleQuantity.SideB;
            if (isosceles.getArmSide() == q) return TriangleQuantity.SideC;
            if (isosceles.getApexSide() == q) return TriangleQuantity.SideC;

            if (isosceles.getFirstButton() == q) return TriangleQuantity.Alpha;
            if (isosceles.getBaseAngle() == q) return TriangleQuantity.Beta;
            if (isosceles.getApexAngle() == q) return TriangleQuantity.Beta;
        }

        return null;
    }

    /**
     * Builds the small right triangle cut out by the incenter. The inradius is leg SideA, and
     * SideB is derived from the inradius and the given side. Alpha is half the chosen angle,
     * because the incenter lies on that angle's bisector. Returns null unless the triangle is
     * right. For legs 3, 4 and hypotenuse 5, r = 1; on leg 4, SideB = 3 and tan Alpha = 1/3.
     */
    private TriangleSolver buildIncircleTriangle(TriangleQuantity side) {
        if (angleKind != TriangleType.Right) return null;
        if (!(triangle instanceof RightTriangleFormulas2)) return null;

        RightTriangleFormulas2 right = (RightTriangleFormulas2) triangle;

        CellMap cm1 = new CellMap();
        cm1.insertCell(0, table.getCell(TriangleQuantity.Inradius.ordinal()));
        cm1.insertCell(1, table.getCell(side.ordinal()));
        ArithmeticFormulas af1 = new ArithmeticFormulas(cm1);

        CellMap cm2 = new CellMap();
        // Any side other than the first leg is treated as the second leg, so side is expected to
        // be a leg.
        TriangleQuantity oppAngle = side == right.getLeg1() ? right.getAngle2() : right.getAngle1();
        cm2.insertCell(0, table.getCell(oppAngle.ordinal()));
        ArithmeticFormulas af2 = new ArithmeticFormulas(cm2);

        CellMap f = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
        f.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(TriangleQuantity.Inradius.ordinal()));
        f.setCell(TriangleQuantity.SideB.ordinal(), af1.getSecondButton(), new int[]{TriangleQuantity.Inradius.ordinal(), side.ordinal()});
        f.setCell(TriangleQuantity.Alpha.ordinal(), af2.getFirstButton(), new int[]{oppAngle.ordinal()});

        return new TriangleSolver(ShapeType.RightTriangle, f);
    }



    /**
     * Reuses one non-interactive Trigonometry instance, clearing it between uses, and gives it the
     * angle q together with its sine.
     */
    private void prepareAngleSolver(TriangleQuantity q) {
        if (angleSolver == null) {
            angleSolver = new Trigonometry();
            angleSolver.setSimplifyResults(false);
        }
        else angleSolver.refreshAll();

        // Any q other than Alpha or Beta is paired with SineGamma.
        TriangleQuantity sinus = q == TriangleQuantity.Alpha ? TriangleQuantity.SineAlpha :
                q == TriangleQuantity.Beta ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma;

        angleSolver.getScreen().insertCell(NaN.triangle.TrigFunction.AngleInDegrees.ordinal(), table.getCell(q.ordinal()));
        angleSolver.getScreen().insertCell(NaN.triangle.TrigFunction.Sine.ordinal(), table.getCell(sinus.ordinal()));
    }


    /**
     * Builds the formula reference groups for the problem type, with section names passed through
     * Translator. If the type matches but the formulas object is not of the expected class,
     * control falls through to later branches and ends in the general one.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> r = new ArrayList<>();
        if (problemType == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas2) {
            TokenGroup g = new TokenGroup();
            g.setName(Translator.translate("Obwód"));
            g.addToken(new Token(triangle.perimeterFormula()));
            r.add(g);

            RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Twierdzenie Pitagorasa"));
            g2.addToken(new Token(f.pythagoreanFormula(), 1));
            g2.addToken(new Token(f.hypotenuseFormula()));
            g2.addToken(new Token(f.sideFormula(f.getLeg1().ordinal())));
            g2.addToken(new Token(f.sideFormula(f.getLeg2().ordinal())));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Pole"));
            g3.addToken(new Token(triangle.areaFromSideAndHeight(f.getLeg1().ordinal())));
            g3.addToken(new Token(triangle.areaFromSideAndHeight(f.getHypotenuse().ordinal()), 1));
            g3.addToken(new Token(triangle.areaBySineOfAngle(f.getAngle1().ordinal())));
            g3.addToken(new Token(triangle.areaBySineOfAngle(f.getAngle2().ordinal()), 1));
            g3.addToken(new Token(f.areaFromSide(f.getLeg1().ordinal())));
            g3.addToken(new Token(f.areaFromSide(f.getLeg2().ordinal())));
            r.add(g3);

            TokenGroup g4 = new TokenGroup();
            g4.setName(Translator.translate("Funkcje trygonometryczne"));
            g4.addToken(new Token(f.tangentFormula(f.getAngle1().ordinal(), TrigFunction.TrigKind.Sin)));
            g4.addToken(new Token(f.tangentFormula(f.getAngle1().ordinal(), TrigFunction.TrigKind.Cos)));
            g4.addToken(new Token(f.tangentFormula(f.getAngle1().ordinal(), TrigFunction.TrigKind.Tg)));
            g4.addToken(new Token(f.tangentFormula(f.getAngle1().ordinal(), TrigFunction.TrigKind.Ctg), 1));
            g4.addToken(new Token(f.tangentFormula(f.getAngle2().ordinal(), TrigFunction.TrigKind.Sin)));
            g4.addToken(new Token(f.tangentFormula(f.getAngle2().ordinal(), TrigFunction.TrigKind.Cos)));
            g4.addToken(new Token(f.tangentFormula(f.getAngle2().ordinal(), TrigFunction.TrigKind.Tg)));
            g4.addToken(new Token(f.tangentFormula(f.getAngle2().ordinal(), TrigFunction.TrigKind.Ctg)));
            r.add(g4);

            TokenGroup g5 = new TokenGroup();
            g5.setName(Translator.translate("Okrąg opisany"));
            g5.addToken(new Token(f.circumradiusFromArea()));
            g5.addToken(new Token(f.circumradiusFromHypotenuse()));
            g5.addToken(new Token(f.radiusFromPerimeter(TriangleQuantity.Circumradius.ordinal())));
            r.add(g5);

            TokenGroup g6 = new TokenGroup();
            g6.setName(Translator.translate("Okrąg wpisany"));
            g6.addToken(new Token(f.inradiusFormula()));
            g6.addToken(new Token(f.radiusFromPerimeter(TriangleQuantity.Inradius.ordinal())));
            g6.addToken(new Token(f.perimeterFromRadii(), 1));
            g6.addToken(new Token(f.sideFromInradius(f.getHypotenuse().ordinal(), f.getLeg1().ordinal())));
            g6.addToken(new Token(f.sideFromInradius(f.getHypotenuse().ordinal(), f.getLeg2().ordinal())));
            g6.addToken(new Token(f.sideFromInradius(f.getLeg1().ordinal(), f.getLeg2().ordinal())));
            g6.addToken(new Token(f.sideFromInradius(f.getLeg1().ordinal(), f.getHypotenuse().ordinal())));
            g6.addToken(new Token(f.sideFromInradius(f.getLeg2().ordinal(), f.getLeg1().ordinal())));
            g6.addToken(new Token(f.sideFromInradius(f.getLeg2().ordinal(), f.getHypotenuse().ordinal()), 1));
            g6.addToken(new Token(f.inradiusFromArea()));
            g6.addToken(new Token(f.perimeterFromInradius(), 1));
            g6.addToken(new Token(f.areaFromInradius()));
            g6.addToken(new Token(f.areaFromRadii()));
            r.add(g6);
        }
        else if (problemType == ShapeType.PythagoreanTheorem && triangle instanceof RightTriangleFormulas2) {
            RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;

            TokenGroup g = new TokenGroup();
            g.setName(Translator.translate("Twierdzenie Pitagorasa"));
            g.addToken(new Token(f.pythagoreanFormula(), 1));
            g.addToken(new Token(f.hypotenuseFormula()));
            g.addToken(new Token(f.sideFormula(f.getLeg1().ordinal())));
            g.addToken(new Token(f.sideFormula(f.getLeg2().ordinal())));
            r.add(g);
        }
        else if (problemType == ShapeType.HalfEquilateralTriangle && triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas f = (RightTriangleFormulas) triangle;

            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Wzory podstawowe"));
            g1.addToken(new Token(f.getFormula(f.getLeg2().ordinal(), f.getLeg1().ordinal())));
            g1.addToken(new Token(f.getFormula(f.getHypotenuse().ordinal(), f.getLeg1().ordinal())));
            r.add(g1);

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Wzory uzupełniające"));
            g2.addToken(new Token(f.getFormula(f.getLeg1().ordinal(), f.getLeg2().ordinal())));
            g2.addToken(new Token(f.getFormula(f.getLeg1().ordinal(), f.getHypotenuse().ordinal()), 1));
            g2.addToken(new Token(f.getFormula(f.getLeg2().ordinal(), f.getLeg1().ordinal())));
            g2.addToken(new Token(f.getFormula(f.getLeg2().ordinal(), f.getHypotenuse().ordinal()), 1));
            g2.addToken(new Token(f.getAreaFormula()));
            g2.addToken(new Token(f.getPerimeterFormula()));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Okrąg opisany"));
            g3.addToken(new Token(f.circumradiusFromHypotenuse()));
            r.add(g3);

            TokenGroup g4 = new TokenGroup();
            g4.setName(Translator.translate("Okrąg wpisany"));
            g4.addToken(new Token(f.inradiusFormula()));
            g4.addToken(new Token(f.getInradiusFormula()));
            r.add(g4);
        }
        else if (problemType == ShapeType.EquilateralTriangle && triangle instanceof TriangleFormulas) {
            TriangleFormulas f = (TriangleFormulas) triangle;

            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Wzory podstawowe"));
            g1.addToken(new Token(f.heightFromSide()));
            g1.addToken(new Token(f.getThirdButton()));
            g1.addToken(new Token(f.perimeterFromSide()));
            r.add(g1);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Okrąg wpisany"));
            g3.addToken(new Token(f.radiusFromSide(TriangleQuantity.Inradius.ordinal())));
            g3.addToken(new Token(f.radiusFromHeight(TriangleQuantity.Inradius.ordinal()), 1));
            g3.addToken(new Token(f.sideFromRadius(TriangleQuantity.Inradius.ordinal())));
            g3.addToken(new Token(f.heightFromRadius(TriangleQuantity.Inradius.ordinal())));
            r.add(g3);

            TokenGroup g4 = new TokenGroup();
            g4.setName(Translator.translate("Okrąg opisany"));
            g4.addToken(new Token(f.radiusFromSide(TriangleQuantity.Circumradius.ordinal())));
            g4.addToken(new Token(f.radiusFromHeight(TriangleQuantity.Circumradius.ordinal()), 1));
            g4.addToken(new Token(f.sideFromRadius(TriangleQuantity.Circumradius.ordinal())));
            g4.addToken(new Token(f.heightFromRadius(TriangleQuantity.Circumradius.ordinal())));
            r.add(g4);

            TokenGroup g5 = new TokenGroup();
            g5.setName(Translator.translate("Wzory uzupełniające"));
            g5.addToken(new Token(f.sideFromHeight()));
            g5.addToken(new Token(f.getSecondButtonFormula()));
            g5.addToken(new Token(f.sideFromArea()));
            g5.addToken(new Token(f.heightFromArea()));
            r.add(g5);
        }
        else if (problemType == ShapeType.IsoscelesTriangle && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle f = (IsoscelesTriangle) triangle;

            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Suma kątów"));
            g1.addToken(new Token(f.angleSumFormula()));
            r.add(g1);

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Obwód"));
            g2.addToken(new Token(f.perimeterFormula()));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Pole"));
            g3.addToken(new Token(f.areaFromSideAndHeight(f.getSecondButton().ordinal())));
            g3.addToken(new Token(f.areaFromSideAndHeight(f.getArmSide().ordinal()), 1));
            g3.addToken(new Token(f.areaBySineOfAngle(f.getFirstButton().ordinal())));
            g3.addToken(new Token(f.areaBySineOfAngle(f.getBaseAngle().ordinal())));
            r.add(g3);
        }
        else if (problemType == ShapeType.SineTheorem) {
            TokenGroup g1 = createSineTheoremSection();
            r.add(g1);
        }
        else if (problemType == ShapeType.CosineTheorem) {
            TokenGroup g1 = createCosineTheoremSection();
            r.add(g1);
        }
        else {
            // The general sections are built from auxFigure, so it must be set. The sine and
            // cosine theorem branches depend on it as well.
            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Suma kątów"));
            g1.addToken(new Token(auxFigure.angleSumFormula()));
            r.add(g1);

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Obwód"));
            g2.addToken(new Token(auxFigure.perimeterFormula()));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Pole"));
            g3.addToken(new Token(auxFigure.areaFromSideAndHeight(TriangleQuantity.SideA.ordinal())));
            g3.addToken(new Token(auxFigure.areaFromSideAndHeight(TriangleQuantity.SideB.ordinal())));
            g3.addToken(new Token(auxFigure.areaFromSideAndHeight(TriangleQuantity.SideC.ordinal()), 1));
            g3.addToken(new Token(auxFigure.areaBySineOfAngle(TriangleQuantity.Alpha.ordinal())));
            g3.addToken(new Token(auxFigure.areaBySineOfAngle(TriangleQuantity.Beta.ordinal())));
            g3.addToken(new Token(auxFigure.areaBySineOfAngle(TriangleQuantity.Gamma.ordinal()), 1));
            g3.addToken(new Token(auxFigure.heronAreaFormula()));
            g3.addToken(new Token(auxFigure.areaFromCircumradius()));
            r.add(g3);

            TokenGroup g4 = createCosineTheoremSection();
            r.add(g4);

            TokenGroup g5 = createSineTheoremSection();
            r.add(g5);
        }

        return r;
    }

    private TokenGroup createSineTheoremSection() {
        TokenGroup g5 = new TokenGroup();
        g5.setName(Translator.translate("Twierdzenie sinusów"));
        g5.addToken(new Token(auxFigure.sineLawRatioFormulas()));
        return g5;
    }

    private TokenGroup createCosineTheoremSection() {
        TokenGroup g6 = new TokenGroup();
        g6.setName(Translator.translate("Twierdzenie cosinusów"));
        g6.addToken(new Token(auxFigure.cosineLawGammaFormula(), 1));
        g6.addToken(new Token(auxFigure.sineLawSideFormula(TriangleQuantity.SideA.ordinal())));
        g6.addToken(new Token(auxFigure.sineLawSideFormula(TriangleQuantity.SideB.ordinal())));
        g6.addToken(new Token(auxFigure.sineLawSideFormula(TriangleQuantity.SideC.ordinal()), 1));
        g6.addToken(new Token(auxFigure.cosineOfAngleFormula(TriangleQuantity.Alpha.ordinal())));
        g6.addToken(new Token(auxFigure.cosineOfAngleFormula(TriangleQuantity.Beta.ordinal())));
        g6.addToken(new Token(auxFigure.cosineOfAngleFormula(TriangleQuantity.Gamma.ordinal())));
        return g6;
    }


    @Override
    public boolean hasHeaders() {
        // Only equilateral and half-equilateral problems report headers.
        return problemType == ShapeType.EquilateralTriangle || problemType == ShapeType.HalfEquilateralTriangle;
    }

/**
 * Each add…Step method returns without recording anything when the kind, the formula object's
 * class or a needed input does not match. Callers can therefore try every step. A recorded step
 * always runs beginCalculation, adds a formula Token, sets dependencies, adds the formula with values and
 * then the formatted result, and ends with endCalculation. The step index is the ordinal of the computed
 * element.
 */






    public void addRightTriangleStep(TriangleQuantity resultButton, TriangleQuantity sideButtonPressed, TriangleQuantity angleButtonPressed) {
        // Both the angle type and the concrete formula class must agree; either mismatch leaves
        // the model unchanged.
        if (this.angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 r = this.triangle;
        if (!(r instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2) r;
        TriangleQuantity hypotenuse = rightTriangle.getHypotenuse();
        Operand angleValue = this.getOperand(angleButtonPressed.ordinal());
        Operand sideValue = this.getOperand(sideButtonPressed.ordinal());
        // When the pressed angle is the largest one, it is not used as one of the acute angles, so
        // no step is added.
        if (largestAngle() == angleButtonPressed) {
            return;
        }
        TrigKind method;
        if (resultButton == hypotenuse) {
            // The side with the same letter as the angle is opposite it. Opposite gives hypotenuse
            // = side / sin, and adjacent gives side / cos. For example, leg 1 opposite 30° gives
            // hypotenuse 2.
            if (sideButtonPressed == TriangleQuantity.SideA && angleButtonPressed == TriangleQuantity.Alpha || sideButtonPressed == TriangleQuantity.SideB && angleButtonPressed == TriangleQuantity.Beta || sideButtonPressed == TriangleQuantity.SideC && angleButtonPressed == TriangleQuantity.Gamma) {
                method = TrigKind.Sin;
            } else {
                method = TrigKind.Cos;
            }
        } else if (sideButtonPressed == hypotenuse) {
            // When the hypotenuse is known, the leg opposite the angle is hyp·sin and the adjacent
            // leg is hyp·cos.
            if (resultButton == TriangleQuantity.SideA && angleButtonPressed == TriangleQuantity.Alpha || resultButton == TriangleQuantity.SideB && angleButtonPressed == TriangleQuantity.Beta || resultButton == TriangleQuantity.SideC && angleButtonPressed == TriangleQuantity.Gamma) {
                method = TrigKind.Sin;
            } else {
                method = TrigKind.Cos;
            }
        } else if (sideButtonPressed == TriangleQuantity.SideA && angleButtonPressed == TriangleQuantity.Alpha || sideButtonPressed == TriangleQuantity.SideB && angleButtonPressed == TriangleQuantity.Beta || sideButtonPressed == TriangleQuantity.SideC && angleButtonPressed == TriangleQuantity.Gamma) {
            method = TrigKind.Ctg;
        } else {
            method = TrigKind.Tg;
        }
        // The method is chosen before this check, but nothing is recorded until both inputs exist.
        if (sideValue == null || angleValue == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginCalculation(step);
        Operand result;
        if (resultButton == hypotenuse) {
            // The dependencies come after the symbolic formula, so the general form is listed
            // before the known inputs are substituted.
            this.getCellGroup(step).addToken(new Token(rightTriangle.sineLaw(sideButtonPressed.ordinal(), angleButtonPressed.ordinal())));
            this.setupCellGroup(step, new int[]{sideButtonPressed.ordinal(), angleButtonPressed.ordinal()});
            this.getCellGroup(step).addToken(new Token(rightTriangle.sineLaw(sideButtonPressed.ordinal(), angleButtonPressed.ordinal(), sideValue, angleValue)));
            this.getCellGroup(step).addToken(new Token(rightTriangle.sineLaw(sideButtonPressed.ordinal(), angleButtonPressed.ordinal(), sideValue, angleValue, true)));
            result = NaN.calc.formula.TriangleFormulas.divideByFunction(sideValue, angleValue, method);
        } else {
            this.getCellGroup(step).addToken(new Token(rightTriangle.trigFormula(resultButton.ordinal(), method)));
            this.setupCellGroup(step, new int[]{sideButtonPressed.ordinal(), angleButtonPressed.ordinal()});
            this.getCellGroup(step).addToken(new Token(rightTriangle.trigFormula(resultButton.ordinal(), method, sideValue, angleValue)));
            this.getCellGroup(step).addToken(new Token(rightTriangle.trigFormula(resultButton.ordinal(), method, sideValue, angleValue, true)));
            if (sideButtonPressed == hypotenuse) {
                result = NaN.calc.formula.TriangleFormulas.productWithFunction(sideValue, angleValue, method);
            } else {
                result = NaN.calc.formula.TriangleFormulas.productWithFunctionOf(sideValue, angleValue, method);
            }
        }
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addIsoscelesAreaStep(TriangleQuantity resultButton) {
        if (this.kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 r = this.triangle;
        if (!(r instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) r;
        Operand angleValue = this.getOperand(isoscelesTriangle.getFirstButton().ordinal());
        // Here secondaryInput holds the area, which is why Area is listed as a dependency.
        if (angleValue == null || this.secondaryInput == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(isoscelesTriangle.areaBySineOfAngle(isoscelesTriangle.getFirstButton().ordinal())));
        this.setupCellGroup(step, new int[]{TriangleQuantity.Area.ordinal(), isoscelesTriangle.getFirstButton().ordinal()});
        this.getCellGroup(step).addToken(new Token(isoscelesTriangle.armSideFormula()));
        this.getCellGroup(step).addToken(new Token(isoscelesTriangle.armSideFormulaWithValues(this.secondaryInput, angleValue)));
        // Angle values are held in degrees and converted before the sine is built.
        Compound radians = TrigFunction.toRadians(angleValue);
        TrigFunction sine = new TrigFunction(TrigKind.Sin, radians);
        Operand result = new Compound(Compound.product(this.secondaryInput, new Fraction2(2L)), Compound.Operator.Division, new Fraction(1L, 2L));
        ((Compound) result).addTerm(sine);
        // normalize runs after addTerm so that the appended sine is part of the simplified result.
        result.normalize();
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addRightTriangleSide(TriangleQuantity resultButton) {
        if (this.angleKind != TriangleType.Right) {
            return;
        }
        TriangleFormulas2 triangle2 = this.triangle;
        if (!(triangle2 instanceof RightTriangleFormulas2)) {
            return;
        }
        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2) triangle2;
        TriangleQuantity hypotenuse = rightTriangle.getHypotenuse();
        TriangleQuantity sideFirst = null;
        TriangleQuantity sideSecond = null;
        if (resultButton == TriangleQuantity.SideA) {
            // When a leg is requested, sideFirst is always the hypotenuse and sideSecond the other
            // leg. When the hypotenuse is requested, both are legs.
            sideFirst = hypotenuse == TriangleQuantity.SideC ? TriangleQuantity.SideC : TriangleQuantity.SideB;
            if (hypotenuse == TriangleQuantity.SideC) {
                sideSecond = TriangleQuantity.SideB;
            } else {
                sideSecond = TriangleQuantity.SideC;
            }
        } else if (resultButton == TriangleQuantity.SideB) {
            sideFirst = hypotenuse == TriangleQuantity.SideC ? TriangleQuantity.SideC : TriangleQuantity.SideA;
            if (hypotenuse == TriangleQuantity.SideC) {
                sideSecond = TriangleQuantity.SideA;
            } else {
                sideSecond = TriangleQuantity.SideC;
            }
        } else if (resultButton == TriangleQuantity.SideC) {
            sideFirst = hypotenuse == TriangleQuantity.SideB ? TriangleQuantity.SideB : TriangleQuantity.SideA;
            if (hypotenuse == TriangleQuantity.SideB) {
                sideSecond = TriangleQuantity.SideA;
            } else {
                sideSecond = TriangleQuantity.SideB;
            }
        }
        // resultButton must be SideA, SideB or SideC; otherwise sideFirst stays null here.
        Operand first = this.getOperand(sideFirst.ordinal());
        Operand second = this.getOperand(sideSecond.ordinal());
        if (first == null || second == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginCalculation(step);
        Operand result;
        if (hypotenuse != resultButton) {
            this.getCellGroup(step).addToken(new Token(rightTriangle.sideFormula(resultButton.ordinal())));
            this.setupCellGroup(step, new int[]{sideFirst.ordinal(), sideSecond.ordinal()});
            this.getCellGroup(step).addToken(new Token(rightTriangle.sideFormula(resultButton.ordinal(), second, first)));
            // Argument order matters: the hypotenuse comes first, as in √(first² − second²). For
            // example, 5 and 3 give 4.
            result = NaN.calc.formula.TriangleFormulas.differenceOfSquares(first, second);
        } else {
            this.getCellGroup(step).addToken(new Token(rightTriangle.hypotenuseFormula()));
            this.setupCellGroup(step, new int[]{sideFirst.ordinal(), sideSecond.ordinal()});
            this.getCellGroup(step).addToken(new Token(rightTriangle.hypotenuseFormula(first, second)));
            // 3 and 4 give 5.
            result = NaN.calc.formula.TriangleFormulas.sumOfSquares(first, second);
        }
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addEquilateralHeightStep() {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof TriangleFormulas)) {
            return;
        }
        TriangleFormulas equilateralTriangle = (TriangleFormulas) g;
        Operand height = this.heightA;
        if (height == null) {
            return;
        }
        // All sides are equal, so every equilateral step writes to the SideA step. The result goes
        // into the sideA field rather than through setOperand.
        int step = TriangleQuantity.SideA.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromHeight()));
        this.setupCellGroup(step, new int[]{TriangleQuantity.HeightA.ordinal()});
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromHeight(height)));
        // Height = s√3/2, so s = h·√3·2/3. A height of 3 gives s = 2√3 ≈ 3.46.
        this.sideA = Compound.product(height, Compound.product(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L, 3L)));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endCalculation(step);
    }

    public void addEquilateralAreaStep() {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof TriangleFormulas)) {
            return;
        }
        TriangleFormulas equilateralTriangle = (TriangleFormulas) g;
        Operand area = this.secondaryInput;
        if (area == null) {
            return;
        }
        int step = TriangleQuantity.SideA.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromArea()));
        this.setupCellGroup(step, new int[]{TriangleQuantity.Area.ordinal()});
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromArea(area)));
        // Area = s²√3/4, so s² = A·√3·4/3 and the next line takes the square root. A = √3 gives s²
        // = 4 and s = 2.
        this.sideA = Compound.product(area, Compound.product(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(4L, 3L)));
        this.sideA = Compound.raise(this.sideA, new Fraction(1L, 2L));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endCalculation(step);
    }

    public void addEquilateralPerimeterStep() {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof TriangleFormulas)) {
            return;
        }
        TriangleFormulas equilateralTriangle = (TriangleFormulas) g;
        // For the equilateral and half-equilateral steps, primaryInput holds the perimeter.
        Operand perimeter = this.primaryInput;
        if (perimeter == null) {
            return;
        }
        int step = TriangleQuantity.SideA.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromPerimeter()));
        this.setupCellGroup(step, new int[]{TriangleQuantity.Perimeter.ordinal()});
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromPerimeter(perimeter)));
        // A perimeter of 12 gives a side of 4.
        this.sideA = Compound.product(perimeter, new Fraction2(1L, 3L));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endCalculation(step);
    }

    public void addIsoscelesSideStep(TriangleQuantity resultButton) {
        if (this.kind != TriangleKind.Isosceles) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof IsoscelesTriangle)) {
            return;
        }
        IsoscelesTriangle isoscelesTriangle = (IsoscelesTriangle) g;
        TriangleQuantity button;
        // The input is whichever of the two side kinds is not being computed.
        if (resultButton == isoscelesTriangle.getSecondButton()) {
            button = isoscelesTriangle.getArmSide();
        } else {
            button = isoscelesTriangle.getSecondButton();
        }
        Operand otherSide = this.getOperand(button.ordinal());
        Operand perimeter = this.primaryInput;
        if (perimeter == null || otherSide == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(isoscelesTriangle.sideFromPerimeter(step)));
        this.setupCellGroup(step, new int[]{TriangleQuantity.Perimeter.ordinal(), button.ordinal()});
        this.getCellGroup(step).addToken(new Token(isoscelesTriangle.sideFormulaWithValues(step, perimeter, otherSide)));
        Operand result;
        if (resultButton == isoscelesTriangle.getSecondButton()) {
            // The second button is the side that occurs once, so it is P − 2·arm. For example, P =
            // 16 and arm 5 give 6.
            result = Compound.sum(perimeter, Compound.product(otherSide, new Fraction2(-2L)));
        } else {
            // An arm is (P − other side)/2. For example, P = 16 and a side of 6 give 5.
            result = Compound.product(Compound.sum(perimeter, Compound.product(otherSide, new Fraction2(-1L))), new Fraction2(1L, 2L));
        }
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addEquilateralRadiusStep(TriangleQuantity radiusButton) {
        if (this.kind != TriangleKind.Equilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof TriangleFormulas)) {
            return;
        }
        TriangleFormulas equilateralTriangle = (TriangleFormulas) g;
        Operand radius = this.getOperand(radiusButton.ordinal());
        if (radius == null) {
            return;
        }
        int step = TriangleQuantity.SideA.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromRadius(radiusButton.ordinal())));
        this.setupCellGroup(step, new int[]{radiusButton.ordinal()});
        this.getCellGroup(step).addToken(new Token(equilateralTriangle.sideFromRadius(radiusButton.ordinal(), radius)));
        // The inradius is s/(2√3), so s = 2√3·r. Any other button is treated as the circumradius
        // s/√3, giving s = √3·R.
        if (radiusButton == TriangleQuantity.Inradius) {
            this.sideA = Compound.product(radius, Compound.product(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L)));
        } else {
            this.sideA = Compound.product(radius, new Fraction2(new Fraction(3L), new Fraction(1L, 2L)));
        }
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, this.sideA)));
        this.endCalculation(step);
    }

    public void addHalfEquilateralSideStep(TriangleQuantity resultButton, TriangleQuantity sideButtonPressed) {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        Operand sideValue = this.getOperand(sideButtonPressed.ordinal());
        Operand result = null;
        if (sideValue == null) {
            return;
        }
        int step = resultButton.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getFormula(step, sideButtonPressed.ordinal())));
        this.setupCellGroup(step, new int[]{sideButtonPressed.ordinal()});
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.buildFormula(step, sideButtonPressed.ordinal(), sideValue)));
        // Every branch uses the 30-60-90 ratios short : long : hypotenuse = 1 : √3 : 2, for
        // example 1, √3 and 2. Dividing by √3 is written as multiplying by √3/3.
        if (resultButton == halfEquilateralTriangle.getLeg1()) {
            if (sideButtonPressed == halfEquilateralTriangle.getLeg2()) {
                result = Compound.product(sideValue, MathUtils.squareTerm(3L, 1L), new Fraction2(1L, 3L));
            } else {
                result = Compound.product(sideValue, new Fraction2(1L, 2L));
            }
        } else if (resultButton == halfEquilateralTriangle.getLeg2()) {
            if (sideButtonPressed == halfEquilateralTriangle.getLeg1()) {
                result = Compound.product(sideValue, MathUtils.squareTerm(3L, 1L));
            } else {
                result = Compound.product(sideValue, MathUtils.squareTerm(3L, 1L), new Fraction2(1L, 2L));
            }
        } else if (resultButton == halfEquilateralTriangle.getHypotenuse()) {
            if (sideButtonPressed == halfEquilateralTriangle.getLeg1()) {
                result = Compound.product(sideValue, new Fraction2(2L));
            } else {
                result = Compound.product(sideValue, MathUtils.squareTerm(3L, 1L), new Fraction2(2L, 3L));
            }
        }
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addHalfEquilateralAreaStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        Operand area = this.secondaryInput;
        if (area == null) {
            return;
        }
        // Half-equilateral steps all solve for the short leg, and the other sides follow from the
        // ratios.
        int step = halfEquilateralTriangle.getLeg1().ordinal();
        this.beginCalculation(step);
        // The third button's text is shown before the altitude formula.
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getAreaFormula()));
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getAltitudeFormula()));
        this.setupCellGroup(step, new int[]{TriangleQuantity.Area.ordinal()});
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getAltitudeFormula(area)));
        // The area is a·a√3/2, so a² = 2A/√3 = A·√3·2/3, and the square root is taken last. A =
        // √3/2 gives a = 1.
        Operand result = Compound.raise(Compound.product(area, new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L, 3L)), new Fraction(1L, 2L));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addHalfEquilateralPerimeterStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        Operand perimeter = this.primaryInput;
        if (perimeter == null) {
            return;
        }
        int step = halfEquilateralTriangle.getLeg1().ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getPerimeterFormula()));
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getSideFromPerimeterFormula()));
        this.setupCellGroup(step, new int[]{TriangleQuantity.Perimeter.ordinal()});
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getSideFromPerimeterFormula(perimeter)));
        // perimeter * (3 - sqrt(3)) / 6
        Operand result = Compound.product(perimeter, Compound.sum(new Fraction2(3L), Compound.negate(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)))), new Fraction2(1L, 6L));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addHalfEquilateralHeightStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        TriangleQuantity heightButton = halfEquilateralTriangle.getAltitude();
        Operand heightValue = this.getOperand(heightButton.ordinal());
        if (heightValue == null) {
            return;
        }
        int step = halfEquilateralTriangle.getLeg1().ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getSideFormula()));
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getOtherSideFormula()));
        this.setupCellGroup(step, new int[]{heightButton.ordinal()});
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getOtherSideFormula(heightValue)));
        // The height onto the hypotenuse is a·a√3/(2a) = a√3/2, so a = h·√3·2/3. h = √3/2 gives a
        // = 1.
        Operand result = Compound.product(heightValue, new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(2L, 3L));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addHalfEquilateralInradiusStep() {
        if (this.kind != TriangleKind.HalfEquilateral) {
            return;
        }
        TriangleFormulas2 g = this.triangle;
        if (!(g instanceof RightTriangleFormulas)) {
            return;
        }
        RightTriangleFormulas halfEquilateralTriangle = (RightTriangleFormulas) g;
        TriangleQuantity inradiusButton = TriangleQuantity.Inradius;
        Operand inradius = this.getOperand(inradiusButton.ordinal());
        if (inradius == null) {
            return;
        }
        int step = halfEquilateralTriangle.getLeg1().ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getInradiusFormula()));
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getSideFromInradiusFormula()));
        this.setupCellGroup(step, new int[]{inradiusButton.ordinal()});
        this.getCellGroup(step).addToken(new Token(halfEquilateralTriangle.getSideFromInradiusFormula(inradius)));
        // The inradius of a 30-60-90 triangle is r = a(√3 − 1)/2, so a = 2r/(√3 − 1) = r(√3 + 1).
        // For example, r ≈ 0.366 gives a ≈ 1.
        Operand result = Compound.product(inradius, Compound.sum(new Fraction2(new Fraction(3L), new Fraction(1L, 2L)), new Fraction2(1L)));
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, result)));
        this.setOperand(step, result);
        this.endCalculation(step);
    }

    public void addAngleStep(TriangleQuantity button) {
        TriangleQuantity angleButton;
        // The side is paired with the angle of the same letter, which is opposite it. Any other
        // button falls through to Gamma.
        if (button == TriangleQuantity.SideA) {
            angleButton = TriangleQuantity.Alpha;
        } else if (button == TriangleQuantity.SideB) {
            angleButton = TriangleQuantity.Beta;
        } else {
            angleButton = TriangleQuantity.Gamma;
        }
        Operand angleValue = this.getOperand(angleButton.ordinal());
        // A circumradius must already be known; this method never computes one.
        if (angleValue == null || this.circumradius == null) {
            return;
        }
        int step = button.ordinal();
        this.beginCalculation(step);
        this.getCellGroup(step).addToken(new Token(this.triangle.circumradiusFromSideFormula(button.ordinal())));
        this.getCellGroup(step).addToken(new Token(this.triangle.sideFromCircumradius(button.ordinal())));
        this.setupCellGroup(step, new int[]{angleButton.ordinal(), TriangleQuantity.Circumradius.ordinal()});
        // The second angle is only looked up here. Its side is written with setSideByIndex, so the
        // value stored by setOperand stays the one from angleValue.
        Operand otherAngle = this.markInput(angleButton.ordinal());
        // a second angle that is not supplementary to the first gives a second solution
        boolean hasSecondSolution = otherAngle != null && !MathUtils.approxEqual(angleValue.toDouble() + otherAngle.toDouble(), 180.0);
        if (hasSecondSolution) {
            // The note is shown only when two solutions exist, just before both computations.
            this.getCellGroup(step).addToken(new Token(this.annotator.toStrings()));
        }
        this.getCellGroup(step).addToken(new Token(this.triangle.sineFromSide(button.ordinal(), angleValue, this.circumradius)));
        this.getCellGroup(step).addToken(new Token(this.triangle.buildSineFromSide(button.ordinal(), angleValue, this.circumradius, true)));
        // Law of sines: side = 2R·sin(angle). For example, R = 1 and 30° give 1.
        Operand sideValue = NaN.calc.formula.TriangleFormulas.doubleSineProduct(angleValue, this.circumradius);
        // Bold marks each final side value so the two solutions stand apart.
        this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, sideValue), 0, 0, TextStyle.NormalBold));
        this.setOperand(step, sideValue);
        if (hasSecondSolution) {
            this.getCellGroup(step).addToken(new Token(this.triangle.sineFromSide(button.ordinal(), otherAngle, this.circumradius)));
            this.getCellGroup(step).addToken(new Token(this.triangle.buildSineFromSide(button.ordinal(), otherAngle, this.circumradius, true)));
            Operand secondSideValue = NaN.calc.formula.TriangleFormulas.doubleSineProduct(otherAngle, this.circumradius);
            this.getCellGroup(step).addToken(new Token(this.triangle.formatValue(step, secondSideValue), 0, 0, TextStyle.NormalBold));
            this.setSideByIndex(step, secondSideValue);
        }
        this.endCalculation(step);
    }

// Law-of-sines, circumradius and sine-to-angle steps of the triangle solver.








    // Calculates a side from the sine of its opposite angle and the circumradius.
    public void drawSineSide(TriangleQuantity Side) {
        // See which sine the function needs.
        TriangleQuantity Sine = Side == TriangleQuantity.SideA ? TriangleQuantity.SineAlpha
                : (Side == TriangleQuantity.SideB ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma);
        NaN.calc.formula.Operand sine = getOperand(Sine.ordinal());
        // This reads the circumradius field, not the model value. While that field is null, no
        // steps are made.
        if (sine != null && circumradius != null) {
            // Find the index for the function.
            int index = Side.ordinal();
            // Steps for index are added only between this beginCalculation and the matching endCalculation at
            // the end of the branch.
            beginCalculation(index);
            // Add the formula for circumradius.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.circumradiusFromSideFormula(index)));
            // Add the formula for side.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.sideFromCircumradius(index)));
            setupCellGroup(index, new int[] { Sine.ordinal(), TriangleQuantity.Circumradius.ordinal() });
            // Find out if sign needed.
            NaN.calc.formula.Operand signStat = unmarkInput(Sine.ordinal());
            // A second side is made only when the sine has an alternate value; it is stored with
            // setAltValue after the main side. side = 2 · sine · R, so sine 0.5 and R 3 give 3.
            boolean sign = signStat != null;
            // If sign needed, set sign.
            if (sign) {
                // The marker goes before the value lines, so it heads both results.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }
            // Show the formula with values, sine and circumradius.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildSideFromCircumradius(Side.ordinal(), sine, circumradius)));
            // Calculate.
            NaN.calc.formula.Operand sideF = NaN.calc.formula.Compound.product(new NaN.calc.formula.Fraction2(2L), sine, circumradius);
            // Show the result.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, sideF), 0, 0, TextStyle.NormalBold));
            // Add the results to the model.
            setOperand(index, sideF);
            // if sign needed, switch sign.
            if (sign) {
                // Show sign formula.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildSideFromCircumradius(Side.ordinal(), signStat, circumradius)));
                // Calculate.
                NaN.calc.formula.Operand sideFSign = NaN.calc.formula.Compound.product(new NaN.calc.formula.Fraction2(2L), signStat, circumradius);
                // Show sign needed sign side.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, sideFSign), 0, 0, TextStyle.NormalBold));
                // Add sign results to the model.
                setSideByIndex(index, sideFSign);
            }

            endCalculation(index);
        }
    }

    // ===================================================================
    // Law of sines: calculates a side from another side
    // and the sines of both opposite angles.
    public void drawSideFromSines(TriangleQuantity Side, TriangleQuantity Side2) {
        // Anything other than SideA or SideB is taken as side c.
        TriangleQuantity Sine = Side == TriangleQuantity.SideA ? TriangleQuantity.SineAlpha
                : (Side == TriangleQuantity.SideB ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma);
        TriangleQuantity Sine2 = Side2 == TriangleQuantity.SideA ? TriangleQuantity.SineAlpha
                : (Side2 == TriangleQuantity.SideB ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma);
        // Get sines.
        NaN.calc.formula.Operand sine = getOperand(Sine.ordinal());
        NaN.calc.formula.Operand sine2 = getOperand(Sine2.ordinal());
        NaN.calc.formula.Operand side2 = getOperand(Side2.ordinal());
        if (side2 != null && sine != null && sine2 != null) {
            int index = Side.ordinal();
            // Create main line container.
            beginCalculation(index);
            // Show the metamath for the formula.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.sineLawRatioFormula(Side.ordinal(),
                    Side2.ordinal())));
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.sideRatioBySines(Side.ordinal(),
                    Side2.ordinal())));
            // Activate input values.
            setupCellGroup(index, new int[] { Side2.ordinal(),
                    Sine2.ordinal(), Sine.ordinal() });
            // Find out if sign needed.
            NaN.calc.formula.Operand altSine = unmarkInput(Sine.ordinal());
            NaN.calc.formula.Operand altSine2 = unmarkInput(Sine2.ordinal());
            // A second side is made when either sine has an alternate value.
            boolean signNeeded = !(altSine == null && altSine2 == null);
            // If sign needed, show the sign.
            if (signNeeded) {
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }
            // Show the formula with values.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildSideRatioBySines(Side
                    .ordinal(), Side2.ordinal(), side2, sine, sine2)));
            // Calculate.
            NaN.calc.formula.Operand side = NaN.calc.formula.Compound.quotient(NaN.calc.formula.Compound.product(side2,
                    sine), sine2.simplify());
            // side = side2 · sine / sine2, so side2 = 10, sine = 0.5 and sine2 = 0.25 give 20.
            // normalize runs before the value is shown and stored.
            side.normalize();
            // Show the result.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, side), 0, 0, TextStyle.NormalBold));
            // Add the result to the model.
            setOperand(index, side);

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
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildSideRatioBySines(Side
                        .ordinal(), Side2.ordinal(), side2, altSine, altSine2)));
                // Calculate.
                NaN.calc.formula.Operand ambsd = NaN.calc.formula.Compound.quotient(NaN.calc.formula.Compound.product(
                        side2, altSine), altSine2.simplify());
                ambsd.normalize();
                // Show the result.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, ambsd), 0, 0, TextStyle.NormalBold));
                // Add the result to altSdes.
                setSideByIndex(index, ambsd);
            }

            endCalculation(index);
        }
    }

    // Law of sines: calculates a side from another side
    // and both opposite angles.
    public void drawSideFromAngles(TriangleQuantity anlSide, TriangleQuantity anlSide2) {
        // See which angles are needed in the model.
        TriangleQuantity anl = anlSide == TriangleQuantity.SideA ? TriangleQuantity.Alpha
                : (anlSide == TriangleQuantity.SideB ? TriangleQuantity.Beta : TriangleQuantity.Gamma);
        TriangleQuantity anl2 = anlSide2 == TriangleQuantity.SideA ? TriangleQuantity.Alpha
                : (anlSide2 == TriangleQuantity.SideB ? TriangleQuantity.Beta : TriangleQuantity.Gamma);
        // Get angles and side from the model.
        NaN.calc.formula.Operand angle = getOperand(anl.ordinal());
        NaN.calc.formula.Operand angle2 = getOperand(anl2.ordinal());
        NaN.calc.formula.Operand side2 = getOperand(anlSide2.ordinal());
        if (side2 != null && angle != null && angle2 != null) {
            // Find the index for the function.
            int index = anlSide.ordinal();
            // Make container for this calculation.
            beginCalculation(index);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.sineLawRatioFormula(anlSide.ordinal(), anlSide2.ordinal())));
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.sideRatioBySines(anlSide.ordinal(), anlSide2.ordinal())));
            // Set the inputs for the function.
            setupCellGroup(index, new int[] { anlSide2.ordinal(),
                    anl2.ordinal(), anl.ordinal() });

            // A second solution is needed when an alternate angle
            // doesn't add up to 180 with its angle.
            // Get two alt values, if exists.
            NaN.calc.formula.Operand altAngle = markInput(anl.ordinal());
            NaN.calc.formula.Operand altAngle2 = markInput(anl2.ordinal());

            // An alternate that adds up to 180 with its angle has the same sine, so it would give
            // the same side. Only other alternates give a second side: with angle 30, an alternate
            // of 150 adds nothing, while an alternate of 40 does.
            boolean sign = (altAngle != null && !NaN.calc.formula.MathUtils.approxEqual(angle.toDouble() + altAngle.toDouble(),
                    180))
                    || (altAngle2 != null && !NaN.calc.formula.MathUtils.approxEqual(angle2.toDouble()
                            + altAngle2.toDouble(), 180));

            if (sign) {
                // If signRequired add sign symbol to current.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }
            // Show the formula, with values.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildSideRatioBySinesDefault(anlSide.ordinal(), 
                    anlSide2.ordinal(), side2, angle, angle2)));
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildAngleRatioBySines(anlSide.ordinal(), 
                    anlSide2.ordinal(), side2, angle, angle2, true)));

            NaN.calc.formula.Operand side = NaN.calc.formula.TriangleFormulas.sineCombination(side2, angle, angle2);
            // Show result.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, side), 0, 0, 
                            TextStyle.NormalBold));
            // Add side to situation.
            setOperand(index, side);

            if (sign) {
                // Show the metamath, with signside values.
                angle = altAngle == null ? angle : altAngle;
                angle2 = altAngle2 == null ? angle2 : altAngle2;
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildSideRatioBySinesDefault(anlSide
                        .ordinal(), anlSide2.ordinal(), side2, angle, angle2)));
                getCellGroup(index).addToken(new NaN.calc.formula.Token(
                        triangle.buildAngleRatioBySines(anlSide.ordinal(), anlSide2.ordinal(), 
                                side2, angle, angle2, true)));

                NaN.calc.formula.Operand aside = NaN.calc.formula.TriangleFormulas
                                .sineCombination(side2, angle, angle2);
                // Show the results.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, aside), 0, 0, 
                                TextStyle.NormalBold));
                // Add sign-side to situation.
                setSideByIndex(index, aside);
            }
            endCalculation(index);
        }
    }

    // ===================================================================
    // Circumradius from a side and its opposite angle.
    public void drawCircumradiusFromAngle(TriangleQuantity Side) {
        // See which angles are needed in the model.
        TriangleQuantity angle = Side == TriangleQuantity.SideA ? TriangleQuantity.Alpha
                : (Side == TriangleQuantity.SideB ? TriangleQuantity.Beta : TriangleQuantity.Gamma);
        // Get angles and side from the model.
        NaN.calc.formula.Operand angleValue = getOperand(angle.ordinal());
        NaN.calc.formula.Operand side = getOperand(Side.ordinal());
        if (angleValue != null && side != null) {
            // Find the index for the function.
            int index = TriangleQuantity.Circumradius.ordinal();
            // Make container for this calculation.
            beginCalculation(index);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.circumradiusFromSideFormula(Side.ordinal())));
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.circumradiusFromSine(Side.ordinal())));
            // Set the main input.
            setupCellGroup(index, new int[] { angle.ordinal(), Side.ordinal() });

            // if alt angle is given, check if angle + altAngle = 180.
            NaN.calc.formula.Operand altAngle = markInput(angle.ordinal());
            // This is the same rule as for sides. An alternate that sums with the angle to 180 has
            // the same sine and so the same radius; any other alternate adds a second radius.
            boolean sign = altAngle != null && !NaN.calc.formula.MathUtils.approxEqual(angleValue.toDouble()
                    + altAngle.toDouble(), 180.0);

            if (sign) {
                // If signRequired add sign symbol to current.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }
            // Show the formula, with values.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.circumradiusFromAngle(
                            Side.ordinal(), side, angleValue)));
            // Show the metamath, with sine values.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildCircumradiusFromAngle(Side.ordinal(),
                    side, angleValue, true)));
            // Show result.
            NaN.calc.formula.Operand cm = NaN.calc.formula.TriangleFormulas.divideBySineDouble(
                    side, angleValue);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, cm), 0, 0,
                    TextStyle.NormalBold));
            // Add side to situation.
            setOperand(index, cm);

            if (sign) {
                // Show sign state formula, with values.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle
                        .circumradiusFromAngle(Side.ordinal(), side,
                        altAngle)));
                // Show the metamath, with sign sine values.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildCircumradiusFromAngle(Side.ordinal(),
                        side, altAngle, true)));
                // Show the result.
                NaN.calc.formula.Operand scm = NaN.calc.formula.TriangleFormulas
                        .divideBySineDouble(side, altAngle);
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, scm), 0,
                        0, TextStyle.NormalBold));
                // Add sign-side to situation.
                setSideByIndex(index, scm);
            }

            endCalculation(index);
        }
    }

    // ===================================================================
    // ===================================================================
    // Circumradius from a side and the sine of its opposite angle.
    public void drawCircumradiusFromSine(TriangleQuantity Side) {
        // See which sine is needed in the model.
        TriangleQuantity Sine = Side == TriangleQuantity.SideA ? TriangleQuantity.SineAlpha
                : (Side == TriangleQuantity.SideB ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma);
        // Get sine and side from the model.
        NaN.calc.formula.Operand sine = getOperand(Sine.ordinal());
        NaN.calc.formula.Operand side = getOperand(Side.ordinal());
        if (sine != null && side != null) {
            // Find the index for the function.
            int index = TriangleQuantity.Circumradius.ordinal();
            // Make container for this calculation.
            beginCalculation(index);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.circumradiusFromSideFormula(Side.ordinal())));
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.circumradiusFromSine(Side.ordinal())));
            // Set the main input.
            setupCellGroup(index, new int[] { Sine.ordinal(), Side.ordinal() });

            // Find out if an alternate sine is given.
            NaN.calc.formula.Operand altSine = unmarkInput(Sine.ordinal());
            // Unlike the angle version, any alternate sine gives a second radius; no sum with 180
            // is checked.
            boolean sign = altSine != null;

            if (sign) {
                // If signRequired add sign symbol to current.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }
            // Show the formula, with values.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildCircumradiusFromSine(Side.ordinal(),
                    side, sine)));
            // Show result.
            NaN.calc.formula.Operand cm = NaN.calc.formula.Compound
                    .quotient(side.simplify(), NaN.calc.formula.Compound.product(new NaN.calc.formula.Fraction2(2L), sine));
            // R = side / (2 · sine), so side 6 with sine 0.5 gives 6. normalize runs before the
            // value is shown and stored.
            cm.normalize();
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, cm), 0, 0,
                    TextStyle.NormalBold));
            // Add side to situation.
            setOperand(index, cm);

            if (sign) {
                // Show sign state formula, with values.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.buildCircumradiusFromSine(Side.ordinal(),
                        side, altSine)));
                // Show result.
                NaN.calc.formula.Operand scm = NaN.calc.formula.Compound.quotient(side.simplify(), NaN.calc.formula.Compound.product(
                        new NaN.calc.formula.Fraction2(2L), altSine));
                scm.normalize();
                getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(index, scm), 0,
                        0, TextStyle.NormalBold));
                // Add sign-side to situation.
                setSideByIndex(index, scm);
            }
            endCalculation(index);
        }
    }

    // Sine to angRef(in degrees).
    public void drawAngleFromSine(TriangleQuantity angRef) {
        // See which sine the function needs.
        TriangleQuantity Sine = angRef == TriangleQuantity.Alpha ? TriangleQuantity.SineAlpha
                : (angRef == TriangleQuantity.Beta ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma);
        NaN.calc.formula.Operand sine = getOperand(Sine.ordinal());
        if (sine != null) {
            // Find the index for the function.
            int index = angRef.ordinal();
            beginCalculation(index);
            prepareAngleSolver(angRef);
            setupCellGroup(index, new int[] { Sine.ordinal() });
            // Set trig state to focus on the angle.
            this.angleSolver.setFocusFunction(NaN.triangle.TrigFunction.AngleInDegrees);
            // Set the value for the trig state.
            this.angleSolver.setSine(sine.simplify());
            // When no angle comes from the sine, nothing is stored, but the steps block is still
            // closed below.
            if (angleSolver.getAngleInDegrees() != null) {
                if (angleSolver.getDegreesSolutions() != null) {
                    TriangleQuantity
                    Angle1 = null,
                    Angle2 = null;
                    if (angRef == TriangleQuantity.Alpha) {
                        Angle1 = TriangleQuantity.Beta;
                        Angle2 = TriangleQuantity.Gamma;
                    } else if (angRef == TriangleQuantity.Beta) {
                        Angle1 = TriangleQuantity.Alpha;
                        Angle2 = TriangleQuantity.Gamma;
                    } else {
                        Angle1 = TriangleQuantity.Alpha;
                        Angle2 = TriangleQuantity.Beta;
                    }
                    // While either other angle is still a target, the alternate angle is recorded
                    // without checking any sum.
                    if (currentProperty == Angle1 || currentProperty == Angle2) {
                        setAngleByIndex(index, angleSolver.getDegreesSolutions());
                    } else {
                        // An angle without a value adds 0 to this sum.
                        double sum = (getOperand(Angle1.ordinal()) != null ? getOperand(Angle1.ordinal()).toDouble() : 0)
                                + (getOperand(Angle2.ordinal()) != null ? getOperand(Angle2.ordinal()).toDouble() : 0);
                        // With both other angles known, the alternate is recorded only when their
                        // sum is about 180. With one or none known, it is recorded only when the
                        // known sum is below 180.
                        if (getOperand(Angle1.ordinal()) != null && getOperand(Angle2.ordinal()) != null) {
                            if (NaN.calc.formula.MathUtils.approxEqual(sum, 180.0)) {
                                setAngleByIndex(index,
                                        angleSolver.getDegreesSolutions());
                            }
                        } else if (NaN.calc.formula.MathUtils.isLess(sum, 180.0)) {
                            setAngleByIndex(index, angleSolver.getDegreesSolutions());
                        }
                    }
                }
                setOperand(index, angleSolver.getAngleInDegrees());
                setOperand(index,
                        angleSolver.getOperand(NaN.triangle.TrigFunction.AngleInDegrees
                                .ordinal()));

            }
            endCalculation(index);
        }
    }

    // Two sines to to third angle(in degrees).
    public void drawAnglesFromSines(TriangleQuantity Sine, TriangleQuantity Sine2) {
        TriangleQuantity angleCaller = Sine == TriangleQuantity.SineAlpha ? TriangleQuantity.Alpha
                : (Sine == TriangleQuantity.SineBeta ? TriangleQuantity.Beta : TriangleQuantity.Gamma);
        TriangleQuantity angleCaller2 = Sine2 == TriangleQuantity.SineAlpha ? TriangleQuantity.Alpha
                : (Sine2 == TriangleQuantity.SineBeta ? TriangleQuantity.Beta : TriangleQuantity.Gamma);
        // target is the angle whose sine is not given. Sine and Sine2 must differ, since any pair
        // not matched above falls to Alpha.
        TriangleQuantity target = (Sine == TriangleQuantity.SineAlpha && Sine2 == TriangleQuantity.SineBeta)
                        || (Sine == TriangleQuantity.SineBeta && Sine2 == TriangleQuantity.SineAlpha) ? TriangleQuantity.Gamma
                        : (Sine == TriangleQuantity.SineAlpha && Sine2 == TriangleQuantity.SineGamma)
                        || (Sine == TriangleQuantity.SineGamma && Sine2 == TriangleQuantity.SineAlpha) ? TriangleQuantity.Beta
                        : TriangleQuantity.Alpha;
        // See which sine the function needs.
        NaN.calc.formula.Operand sine = getOperand(Sine.ordinal());
        NaN.calc.formula.Operand sine2 = getOperand(Sine2.ordinal());
        if (sine != null && sine2 != null) {

            // Find the index for the function.
            int index = angleCaller.ordinal();
            beginCalculation(index);
            // Activate values.
            setupCellGroup(index, new int[] { Sine.ordinal(),
                    Sine2.ordinal() });

            // Find alternate angles.
            prepareAngleSolver(angleCaller);
            angleSolver.setFocusFunction(NaN.triangle.TrigFunction.AngleInDegrees);
            angleSolver.setSine(sine.simplify());
            // ang1 and ang1Sign are read before angleSolver is prepared for the second angle,
            // because the same angleSolver object then receives the second sine.
            NaN.calc.formula.Operand ang1 = angleSolver.getAngleInDegrees();
            NaN.calc.formula.Operand ang1Sign = angleSolver.getDegreesSolutions();
            prepareAngleSolver(angleCaller2);
            angleSolver.setFocusFunction(NaN.triangle.TrigFunction.AngleInDegrees);
            angleSolver.setSine(sine2.simplify());
            NaN.calc.formula.Operand ang2 = angleSolver.getAngleInDegrees();
            NaN.calc.formula.Operand ang2Sign = angleSolver.getDegreesSolutions();
            // The third angle is 180 minus the other two, in degrees: 30 and 40 give 110. No range
            // check is made here.
            NaN.calc.formula.Operand ang3 = NaN.calc.formula.Compound.sum(new NaN.calc.formula.Fraction2(180L),
                    NaN.calc.formula.Compound.negate(NaN.calc.formula.Compound.sum(ang1, ang2)));
            NaN.calc.formula.Operand ang3Sign = null;

            // When both sines have alternate angles, at most one of them is swapped into a second
            // triangle, and its third angle follows from 180. After this block, either nothing is
            // kept, or one of ang1Sign and ang2Sign is kept together with ang3Sign.
            if (ang1Sign != null && ang2Sign != null) {
                // Alt angles exist.
                if (NaN.calc.formula.MathUtils.approxEqual(ang1.toDouble(),
                        ang2.toDouble())) { // angles are same, no needs for alt angles
                    ang1Sign = null;
                    ang2Sign = null;
                } else {
                    NaN.calc.formula.Operand t = NaN.calc.formula.Compound.sum(ang1, ang2Sign);
                    // First the alternate of the second angle is paired with the main first angle.
                    // That pair makes a triangle only when its sum stays below 180. For ang1 = 30,
                    // ang2 = 40 and ang2Sign = 140: ang3 = 110, t = 170, and the second solution
                    // is 30, 140, 10.
                    if (NaN.calc.formula.MathUtils.isLess(t.toDouble(), 180)) {
                        // If the alternate equals the third angle already found, the second
                        // solution is the first one with two angles swapped, so it is dropped.
                        if (NaN.calc.formula.MathUtils.approxEqual(ang2Sign.toDouble(),
                                ang3.toDouble())) { // sups not needed
                            ang1Sign = null;
                            ang2Sign = null;
                        } else {
                            // ang3s. reassign t = ang3s
                            t = NaN.calc.formula.Compound.sum(new NaN.calc.formula.Fraction2(180L),
                                    NaN.calc.formula.Compound.negate(t));
                            // ang2s is needed, i.e. is left not null
                            ang1Sign = null;
                            ang3Sign = t;
                        }
                    } else {
                        // Otherwise the alternate of the first angle is paired with the main
                        // second angle, and ang3Sign becomes 180 minus their sum.
                        t = NaN.calc.formula.Compound.sum(ang1Sign, ang2);
                        if (NaN.calc.formula.MathUtils.approxEqual(ang1Sign.toDouble(),
                                ang3.toDouble())) { // angles not needed
                            ang1Sign = null;
                            ang2Sign = null;
                        } else {
                            // ang3s. reassign t = alt3
                            t = NaN.calc.formula.Compound.sum(new NaN.calc.formula.Fraction2(180L),
                                    NaN.calc.formula.Compound.negate(t));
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
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }

            // Set the results to situation.
            setOperand(angleCaller.ordinal(), ang1);
            // All three values and their lines go into the steps of angleCaller; the other two
            // angles get no steps of their own.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller.ordinal(), ang1)));
            setOperand(angleCaller2.ordinal(), ang2);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller2.ordinal(), ang2)));
            setOperand(target.ordinal(), ang3);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(target.ordinal(), ang3)));

            // The second solution lists all three angles and repeats the main value for any angle
            // without an alternate, so it reads as a full triangle.
            if (sign) {
                // Show sign angles.
                if (ang1Sign != null) {
                    setAngleByIndex(angleCaller.ordinal(), ang1Sign);
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller.ordinal(), ang1Sign)));    
                } else {
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller.ordinal(), ang1)));
                }
                if (ang2Sign != null) {
                    setAngleByIndex(angleCaller2.ordinal(), ang2Sign);
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller2.ordinal(), ang2Sign)));
                } else {
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller2.ordinal(), ang2)));
                }
                if (ang3Sign != null) {
                    setAngleByIndex(target.ordinal(), ang3Sign);
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(target.ordinal(), ang3Sign)));
                } else {
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(target.ordinal(), ang3)));
                }
            }
            endCalculation(index);

            // Set the inputs of the other angles.
            // First angle.
            beginCalculation(angleCaller2.ordinal());
            // Each other angle gets its own begin/end block that only links it to angleCaller as
            // input, where its calculation is shown.
            setupCellGroup(angleCaller2.ordinal(),
                    new int[] { angleCaller.ordinal() }, true);
            endCalculation(angleCaller2.ordinal());
            // Second angle.
            beginCalculation(target.ordinal());
            setupCellGroup(target.ordinal(),
                    new int[] { angleCaller.ordinal() }, true);
            endCalculation(target.ordinal());

        }
    }

    // sine and angle to to second angle(in degrees).
    public void drawAnglesFromSineAndAngle(TriangleQuantity AngleSine, TriangleQuantity Angle) {
        TriangleQuantity angleCaller = AngleSine == TriangleQuantity.SineAlpha ? TriangleQuantity.Alpha
                : (AngleSine == TriangleQuantity.SineBeta ? TriangleQuantity.Beta : TriangleQuantity.Gamma);
        // Angle must name an angle other than the one of AngleSine. The pair picks the remaining
        // angle, and anything not matched falls to Alpha.
        TriangleQuantity target = (Angle == TriangleQuantity.Alpha && angleCaller == TriangleQuantity.Beta)
                        || (Angle == TriangleQuantity.Beta && angleCaller == TriangleQuantity.Alpha) ? TriangleQuantity.Gamma
                        : (Angle == TriangleQuantity.Alpha && angleCaller == TriangleQuantity.Gamma)
                        || (Angle == TriangleQuantity.Gamma && angleCaller == TriangleQuantity.Alpha) ? TriangleQuantity.Beta
                        : TriangleQuantity.Alpha;
        // See which sine the function needs.
        NaN.calc.formula.Operand sine = getOperand(AngleSine.ordinal());
        NaN.calc.formula.Operand ang2 = getOperand(Angle.ordinal());
        if (sine != null && ang2 != null) {

            // Find the index for the function.
            int index = angleCaller.ordinal();
            beginCalculation(index);
            // Activate values.
            setupCellGroup(index, new int[] { AngleSine.ordinal(),
                    Angle.ordinal() });

            // Find alternate angle and limit angle.
            prepareAngleSolver(angleCaller);
            this.angleSolver.setFocusFunction(NaN.triangle.TrigFunction.AngleInDegrees);
            this.angleSolver.setSine(sine.simplify());
            NaN.calc.formula.Operand ang1 = this.angleSolver.getAngleInDegrees();
            NaN.calc.formula.Operand ang1Sign = this.angleSolver.getDegreesSolutions();
            // ang3 = 180 - (ang1 + ang2). It is stored as computed; nothing here checks that it is
            // positive.
            NaN.calc.formula.Operand ang3 = NaN.calc.formula.Compound.sum(new NaN.calc.formula.Fraction2(180L),
                    NaN.calc.formula.Compound.negate(NaN.calc.formula.Compound.sum(ang1, ang2)));
            NaN.calc.formula.Operand ang3Sign = null;

            // A second solution is kept only when an alternate exists, the given angle is below
            // 90, the alternate plus the given angle stays below 180, and the alternate differs
            // from the third angle. For ang1 = 30, ang1Sign = 150 and ang2 = 20: ang3 = 130, 150 +
            // 20 = 170, so ang3Sign = 10.
            if (ang1Sign != null
                    && (!NaN.calc.formula.MathUtils.greaterOrEqual(ang2.toDouble(), 90)
                            && !NaN.calc.formula.MathUtils.greaterOrEqual(ang1Sign.toDouble()
                                    + ang2.toDouble(), 180) && !NaN.calc.formula.MathUtils
                            .approxEqual(ang1Sign.toDouble(), ang3.toDouble()))) {
                // Find the third angle of the second solution.
                ang3Sign = NaN.calc.formula.Compound.sum(new NaN.calc.formula.Fraction2(180L),
                        NaN.calc.formula.Compound.negate(NaN.calc.formula.Compound.sum(ang1Sign, ang2)));
            } else {
                // alt angle is not substitutable.
                ang1Sign = null;
            }

            boolean sign = ang1Sign != null || ang3Sign != null;

            if (sign) {
                // If signRequired add sign symbol to current.
                getCellGroup(index).addToken(new NaN.calc.formula.Token(annotator.toStrings()));
            }

            // Set the results to situation.
            setOperand(angleCaller.ordinal(), ang1);
            // Only angleCaller and target get values; Angle is an input and is left as given.
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(angleCaller
                    .ordinal(), ang1)));
            setOperand(target.ordinal(), ang3);
            getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(target
                    .ordinal(), ang3)));

            if (sign) {
                // Show sign angles.
                if (ang1Sign != null) {
                    setAngleByIndex(angleCaller.ordinal(), ang1Sign);
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(
                            angleCaller.ordinal(), ang1Sign)));
                } else {
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(
                            angleCaller.ordinal(), ang1)));
                }

                if (ang3Sign != null) {
                    setAngleByIndex(target.ordinal(), ang3Sign);
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(target
                            .ordinal(), ang3Sign)));
                } else {
                    getCellGroup(index).addToken(new NaN.calc.formula.Token(triangle.formatValue(target
                            .ordinal(), ang3)));
                }
            }
            endCalculation(index);

            // Set the inputs of the other angle.
            beginCalculation(target.ordinal());
            setupCellGroup(target.ordinal(),
                    new int[] { angleCaller.ordinal() }, true);
            endCalculation(target.ordinal());
        }
    }
}
