/*
 * Models a straight line entered in one of three forms (slope-intercept, general, or through two
 * points) and derives the other forms, root, function value, monotonicity, sign intervals and
 * related constructions. Input operands come in through computeCell, which validates them with
 * evaluateCell and stores them through setters that also update the base-class cells. recalculate
 * then calls canDerive repeatedly, and each successful check runs a compute method that writes
 * derived operands into the same fields and fills cell token groups. Once the form's defining
 * inputs are all present, buildDescriptions reads those fields and groups to assemble the
 * step-by-step sections. refreshAll and clearCells reset the shared fields, so a new round starts
 * from nulls.
 */
package NaN.calc.quadratic;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.Message;
import NaN.calc.StateFlags;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Compound.Operator;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.IntervalSet;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.SidePair;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Each Operand field holds either a value the user typed or one derived during recalculate, and
 * null means not known yet. Cells are addressed by EquationProperty ordinals, plus the
 * EquationForm codes for the slope-intercept derivation group.
 */
public class LineEquation extends Calculator implements StateFlags  {
	/**
	 * Set only by the constructor. It decides which inputs make the line complete in isSimplified,
	 * which cells are flagged, and which layout buildDescriptions uses.
	 */
	private EquationForm form;

	/**
	 * Built from the same table and labels as this calculator, so both read one cell map. It turns
	 * operands into the string arrays that tokens display.
	 */
	private LinearFunctionSolution renderer;

	/**
	 * Slope a of y = ax + b. It stays null for a vertical line found by
	 * computeSlopeInterceptFromTwoPoints, and when general B is zero in
	 * computeSlopeInterceptFromGeneral.
	 */
	private Operand coefficientA;

	private Operand coefficientB;

	/**
	 * The x where ax + b = 0. Compute methods write it through setOperand, so no setValue call
	 * happens. The sign-interval steps in buildDescriptions use it as their split point.
	 */
	private Operand root;

	/**
	 * The x at which the function is evaluated. pointY holds a·pointX + b from computeYIntercept,
	 * and getOperand also returns it for the PointYValue cell.
	 */
	private Operand pointX;

	private Operand pointY;

	/**
	 * Point A is the first point in the two-point form. In the other forms it is the point used
	 * for the perpendicular, the parallel and the distance-to-line steps.
	 */
	private Operand pointAX;

	private Operand pointAY;

	private Operand pointBX;

	private Operand pointBY;

	/**
	 * Written only by buildMidpointStep and setOperand. getOperand has no case for the midpoint
	 * ids, so they read back as null there.
	 */
	private Operand midpointX;

	private Operand midpointY;

	/**
	 * Coefficients of Ax + By + C = 0. When they come from computeGeneralFromSlope, A is never
	 * negative.
	 */
	private Operand coefficientGeneralA;

	private Operand coefficientGeneralB;

	private Operand coefficientGeneralC;

	/**
	 * The codes are used as cell ids for getCellGroup and beginCalculation, next to
	 * EquationProperty ordinals. They must never equal an ordinal, or two cells would share one
	 * group.
	 */
	public enum EquationForm {
		SlopeIntercept (1000),
		General (2000),
		TwoPoints (3000);

		private int code;

		/**
		 * The code doubles as a cell id, so each constant needs a distinct value.
		 */
		EquationForm (int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * Uses the map from LinearFunctionSolution.getFirstButton() as the cell table. The
	 * two-argument constructor then supplies getSecondButton() as the options map.
	 */
	public LineEquation(EquationForm form) {
		this (form, LinearFunctionSolution.getFirstButton());
	}

	public LineEquation(EquationForm form, CellMap formulaTable) {
		this (form, formulaTable, LinearFunctionSolution.getSecondButton());
	}

	/**
	 * table and labels are inherited fields, and they must be assigned before the renderer is
	 * built because the renderer takes both.
	 */
	public LineEquation(EquationForm form, CellMap formulaTable, LinkedHashMap<Integer, String> optionsMap) {
		this.form = form;
		this.table = formulaTable;
		this.labels = optionsMap;
		this.renderer = new LinearFunctionSolution(this.table, this.labels);
		// Both midpoint cells are flagged in every form, before the per-form flags are applied.
		setCellEnabled(EquationProperty.MidpointX.ordinal(), true);
		setCellEnabled(EquationProperty.MidpointY.ordinal(), true);

		// Each form flags a different set of cells. Its own defining inputs are left out of the
		// set. For example, SlopeIntercept skips CoefficientA and CoefficientB, and TwoPoints
		// skips the four point coordinates.
		switch (form) {
		case SlopeIntercept:
			setCellEnabled(EquationProperty.Root0.ordinal(), true);
			setCellEnabled(EquationProperty.PointY.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientGeneralA.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientGeneralB.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientGeneralC.ordinal(), true);
			setCellEnabled(EquationProperty.PointBX.ordinal(), true);
			setCellEnabled(EquationProperty.PointBY.ordinal(), true);
			setCellEnabled(EquationProperty.DistanceFromPointToLine.ordinal(), true);
			setCellEnabled(EquationProperty.DistanceBetweenTwoPoints.ordinal(), true);
			setCellEnabled(EquationProperty.Midpoint.ordinal(), true);
			// SlopeIntercept is the only form that marks PointYValue through setCellSelected. The
			// other two forms pass it to setCellEnabled.
			setCellSelected(EquationProperty.PointYValue.ordinal(), true);
			break;

		case General:
			setCellEnabled(EquationProperty.Root0.ordinal(), true);
			setCellEnabled(EquationProperty.PointX.ordinal(), true);
			setCellEnabled(EquationProperty.PointY.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientA.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientB.ordinal(), true);
			setCellEnabled(EquationProperty.PointBX.ordinal(), true);
			setCellEnabled(EquationProperty.PointBY.ordinal(), true);
			setCellEnabled(EquationProperty.DistanceFromPointToLine.ordinal(), true);
			setCellEnabled(EquationProperty.DistanceBetweenTwoPoints.ordinal(), true);
			setCellEnabled(EquationProperty.Midpoint.ordinal(), true);
			setCellEnabled(EquationProperty.PointYValue.ordinal(), true);
			break;

		case TwoPoints:
			setCellEnabled(EquationProperty.Root0.ordinal(), true);
			setCellEnabled(EquationProperty.PointX.ordinal(), true);
			setCellEnabled(EquationProperty.PointY.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientA.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientB.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientGeneralA.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientGeneralB.ordinal(), true);
			setCellEnabled(EquationProperty.CoefficientGeneralC.ordinal(), true);
			setCellEnabled(EquationProperty.DistanceFromPointToLine.ordinal(), true);
			setCellEnabled(EquationProperty.DistanceBetweenTwoPoints.ordinal(), true);
			setCellEnabled(EquationProperty.Midpoint.ordinal(), true);
			setCellEnabled(EquationProperty.PointYValue.ordinal(), true);
			break;
		}
	}

	public LinearFunctionSolution getRenderer() {
		return this.renderer;
	}

	/**
	 * Returns a translated title for the form. A null argument throws NullPointerException,
	 * because Java throws when a switch is given a null enum.
	 */
	public static String getFormTitle(EquationForm equationForm) {
		switch (equationForm) {
		case SlopeIntercept:
			return Translator.translate("Postać kierunkowa");

		case General:
			return Translator.translate("Postać ogólna");

		case TwoPoints:
			return Translator.translate("Dwa punkty");

		default:
			return null;
		}
	}

	@Override
	public String getName() {
		return getFormTitle(this.form);
	}

	public Operand getCoefficientA() {
		return this.coefficientA;
	}

	/**
	 * Like every setter below, this updates the field and passes both the new and the previous
	 * value to setValue for the base-class cell. setOperand, by contrast, writes only the field.
	 */
	public void setCoefficientA(Operand coefficientA) {
		Operand oldValue = this.coefficientA;
		this.coefficientA = coefficientA;
		this.setValue(EquationProperty.CoefficientA.ordinal(), this.coefficientA, oldValue);
	}

	public Operand getCoefficientB() {
		return this.coefficientB;
	}

	public void setCoefficientB(Operand coefficientB) {
		Operand oldValue = this.coefficientB;
		this.coefficientB = coefficientB;
		this.setValue(EquationProperty.CoefficientB.ordinal(), this.coefficientB, oldValue);
	}

	public Operand getRoot() {
		return this.root;
	}

	public void setRoot(Operand root) {
		Operand oldValue = this.root;
		this.root = root;
		this.setValue(EquationProperty.Root0.ordinal(), this.root, oldValue);
	}

	public Operand getPointX() {
		return this.pointX;
	}

	public void setPointX(Operand pointX) {
		Operand oldValue = this.pointX;
		this.pointX = pointX;
		this.setValue(EquationProperty.PointX.ordinal(), this.pointX, oldValue);
	}

	public Operand getPointY() {
		return this.pointY;
	}

	public void setPointY(Operand pointY) {
		Operand oldValue = this.pointY;
		this.pointY = pointY;
		this.setValue(EquationProperty.PointY.ordinal(), this.pointY, oldValue);
	}

	public Operand getPointAX() {
		return this.pointAX;
	}

	public void setPointAX(Operand pointAX) {
		Operand oldValue = this.pointAX;
		this.pointAX = pointAX;
		this.setValue(EquationProperty.PointAX.ordinal(), this.pointAX, oldValue);
	}

	public Operand getPointAY() {
		return this.pointAY;
	}

	public void setPointAY(Operand pointAY) {
		Operand oldValue = this.pointAY;
		this.pointAY = pointAY;
		this.setValue(EquationProperty.PointAY.ordinal(), this.pointAY, oldValue);
	}

	public Operand getPointBX() {
		return this.pointBX;
	}

	public void setPointBX(Operand pointBX) {
		Operand oldValue = this.pointBX;
		this.pointBX = pointBX;
		this.setValue(EquationProperty.PointBX.ordinal(), this.pointBX, oldValue);
	}

	public Operand getPointBY() {
		return this.pointBY;
	}

	public void setPointBY(Operand pointBY) {
		Operand oldValue = this.pointBY;
		this.pointBY = pointBY;
		this.setValue(EquationProperty.PointBY.ordinal(), this.pointBY, oldValue);
	}

	public Operand getCoefficientGeneralA() {
		return this.coefficientGeneralA;
	}

	public void setCoefficientGeneralA(Operand coefficientGeneralA) {
		Operand oldValue = this.coefficientGeneralA;
		this.coefficientGeneralA = coefficientGeneralA;
		this.setValue(EquationProperty.CoefficientGeneralA.ordinal(), this.coefficientGeneralA, oldValue);
	}

	public Operand getCoefficientGeneralB() {
		return this.coefficientGeneralB;
	}

	public void setCoefficientGeneralB(Operand coefficientGeneralB) {
		Operand oldValue = this.coefficientGeneralB;
		this.coefficientGeneralB = coefficientGeneralB;
		this.setValue(EquationProperty.CoefficientGeneralB.ordinal(), this.coefficientGeneralB, oldValue);
	}

	public Operand getCoefficientGeneralC() {
		return this.coefficientGeneralC;
	}

	public void setCoefficientGeneralC(Operand coefficientGeneralC) {
		Operand oldValue = this.coefficientGeneralC;
		this.coefficientGeneralC = coefficientGeneralC;
		this.setValue(EquationProperty.CoefficientGeneralC.ordinal(), this.coefficientGeneralC, oldValue);
	}

	/**
	 * Returns NaN rather than throwing when the slope is unknown, so callers can test with
	 * Double.isNaN.
	 */
	public double getCoefficientAValue() {
		if (this.coefficientA != null) {
			return this.coefficientA.toDouble();
		}
		else {
			return Double.NaN;
		}
	}

	/**
	 * Uses the stored intercept when present. Otherwise, if all three general coefficients exist,
	 * it returns -C/A (general B is checked for null but not used). For example, 2x + 0y - 6 = 0
	 * gives 3. Otherwise it returns NaN.
	 */
	public double getCoefficientBValue() {
		if (this.coefficientB != null) {
			return this.coefficientB.toDouble();
		}
		if (this.coefficientGeneralA != null && this.coefficientGeneralB != null && this.coefficientGeneralC != null) {
			return -this.coefficientGeneralC.toDouble() / this.coefficientGeneralA.toDouble();
		}
		return Double.NaN;
	}

	public LineEquation.EquationForm getForm() {
		return this.form;
	}

	/**
	 * Nulls every operand field, the midpoint included, before the base class resets its own
	 * state, so no derived value outlives the refresh.
	 */
	@Override
	public void refreshAll() {
		this.coefficientA = null;
		this.coefficientB = null;
		this.pointAX = null;
		this.pointAY = null;
		this.root = null;
		this.pointX = null;
		this.pointY = null;
		this.coefficientGeneralA = null;
		this.coefficientGeneralB = null;
		this.coefficientGeneralC = null;
		this.pointBX = null;
		this.pointBY = null;
		this.midpointX = null;
		this.midpointY = null;
		super.refreshAll();
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public void setOperand(int id, Operand value) {
		// id must be a valid EquationProperty ordinal. Any other value, such as an EquationForm
		// code like 1000, makes values()[id] throw ArrayIndexOutOfBoundsException.
		EquationProperty equationProperty = EquationProperty.values()[id];
		// Writes only the field, with no setValue call. Ids with no case here (PointYValue and the
		// distance cells, for example) leave every field unchanged.
		switch (equationProperty) {
		case CoefficientA:
			this.coefficientA = value;
			break;

		case CoefficientB:
			this.coefficientB = value;
			break;

		case Root0:
			this.root = value;
			break;

		case PointX:
			this.pointX = value;
			break;

		case PointY:
			this.pointY = value;
			break;

		case PointAX:
			this.pointAX = value;
			break;

		case PointAY:
			this.pointAY = value;
			break;

		case PointBX:
			this.pointBX = value;
			break;

		case PointBY:
			this.pointBY = value;
			break;

		case CoefficientGeneralA:
			this.coefficientGeneralA = value;
			break;

		case CoefficientGeneralB:
			this.coefficientGeneralB = value;
			break;

		case CoefficientGeneralC:
			this.coefficientGeneralC = value;
			break;

		case MidpointX:
			this.midpointX = value;
			break;

		case MidpointY:
			this.midpointY = value;
			break;
		}
	}

	@Override
	public ValidationResult computeCell(int index, Operand value) {
		// Same index rule as setOperand. An id outside the enum throws before any validation
		// happens.
		EquationProperty equationProperty = EquationProperty.values()[index];
		// Only values with no free variables are rebuilt and validated through updateCell.
		// Symbolic values skip validation and go straight to their setter.
		if (this.isVariableFree(value)) {
			this.rebuildInput(index);
			ValidationResult validationResult = this.updateCell(index, value);
			// Returns before the switch, so a rejected value never reaches the field or its
			// base-class cell.
			if (validationResult.hasError()) {
				return validationResult;
			}
		}
		// Ids without a case (PointYValue, the midpoint and the distance cells) are accepted but
		// stored nowhere.
		switch (equationProperty) {
		case CoefficientA:
			this.setCoefficientA(value);
			break;

		case CoefficientB:
			this.setCoefficientB(value);
			break;

		case Root0:
			this.setRoot(value);
			break;

		case PointX:
			this.setPointX(value);
			break;

		case PointY:
			this.setPointY(value);
			break;

		case PointAX:
			this.setPointAX(value);
			break;

		case PointAY:
			this.setPointAY(value);
			break;

		case PointBX:
			this.setPointBX(value);
			break;

		case PointBY:
			this.setPointBY(value);
			break;

		case CoefficientGeneralA:
			this.setCoefficientGeneralA(value);
			break;

		case CoefficientGeneralB:
			this.setCoefficientGeneralB(value);
			break;

		case CoefficientGeneralC:
			this.setCoefficientGeneralC(value);
			break;
		}
		// Null signals that the value was accepted. Errors come back only from the updateCell
		// result above.
		return null;
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	protected ValidationResult evaluateCell(int index, Operand value) {
		EquationProperty equationProperty = EquationProperty.values()[index];
		// The result carries the cell's formula from the table, so messages can be shown against
		// the right cell.
		ValidationResult validationResult = new ValidationResult(index, this.table.getCellFormula(index));
		Bounds bounds = new Bounds(value.toDouble());
		// An overflowing value is refused before any form-specific rule runs, so the comparisons
		// below never see it.
		if (MathUtils.isOverflow(bounds.getValue())) {
			validationResult.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return validationResult;
		}
		switch (equationProperty) {
		case PointAX:
			// In the TwoPoints form, the new A.x is refused only when it would make A equal B.
			// That means A.y ≈ B.y and the new value ≈ B.x. For example, with B = (1, 2) and A.y =
			// 2, typing A.x = 1 is an error. The check runs only after the other three coordinates
			// are known.
			if (this.form == EquationForm.TwoPoints && this.pointBX != null && this.pointAY != null && this.pointBY != null) {
				double ayValue = this.pointAY.toDouble();
				double byValue = this.pointBY.toDouble();
				double bxValue = this.pointBX.toDouble();
				double newValue = bounds.getValue();
				if (MathUtils.approxEqual(ayValue, byValue) && MathUtils.approxEqual(bxValue, newValue)) {
					// The message shows the refused double itself, formatted with %s, for example
					// 1.0.
					validationResult.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), new Object[]{newValue})));
				}
			}
			break;
		case PointAY:
			if (this.form == EquationForm.TwoPoints && this.pointBX != null && this.pointAX != null && this.pointBY != null) {
				double axValue = this.pointAX.toDouble();
				double bxValue = this.pointBX.toDouble();
				double byValue = this.pointBY.toDouble();
				double newValue = bounds.getValue();
				if (MathUtils.approxEqual(axValue, bxValue) && MathUtils.approxEqual(byValue, newValue)) {
					validationResult.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), new Object[]{newValue})));
				}
			}
			break;
		case CoefficientGeneralA:
			// This class treats the isZero() branch as the zero case; computeGeneralFromSlope
			// turns it into 0x + y - b = 0. So a near-zero general A is refused while general B is
			// in that case, which keeps A and B from both being zero.
			if (this.coefficientGeneralB != null && this.coefficientGeneralB.isZero()) {
				double newValue = bounds.getValue();
				if (MathUtils.approxEqual(newValue, 0.0D)) {
					validationResult.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), new Object[]{Integer.valueOf(0)})));
				}
			}
			break;
		case CoefficientGeneralB:
			// Mirrors the general-A rule: general B may not be near zero while general A is zero.
			if (this.coefficientGeneralA != null && this.coefficientGeneralA.isZero()) {
				double newValue = bounds.getValue();
				if (MathUtils.approxEqual(newValue, 0.0D)) {
					validationResult.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), new Object[]{Integer.valueOf(0)})));
				}
			}
			break;
		case PointBX:
			// Same rule for B.x, compared against A.x while A.y ≈ B.y.
			if (this.form == EquationForm.TwoPoints && this.pointAX != null && this.pointAY != null && this.pointBY != null) {
				double ayValue = this.pointAY.toDouble();
				double byValue = this.pointBY.toDouble();
				double axValue = this.pointAX.toDouble();
				double newValue = bounds.getValue();
				if (MathUtils.approxEqual(ayValue, byValue) && MathUtils.approxEqual(axValue, newValue)) {
					validationResult.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), new Object[]{newValue})));
				}
			}
			break;
		case PointBY:
			// Same rule for B.y. It fires when A.x ≈ B.x and the new value ≈ A.y.
			if (this.form == EquationForm.TwoPoints && this.pointBX != null && this.pointAX != null && this.pointAY != null) {
				double axValue = this.pointAX.toDouble();
				double bxValue = this.pointBX.toDouble();
				double ayValue = this.pointAY.toDouble();
				double newValue = bounds.getValue();
				if (MathUtils.approxEqual(axValue, bxValue) && MathUtils.approxEqual(ayValue, newValue)) {
					validationResult.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), new Object[]{newValue})));
				}
			}
			break;
		}
		return validationResult;
	}

	@Override
	public void clearCells() {
		// Every derived id recorded in pendingIds has its field nulled and its cell text dropped
		// before the base class clears. Without this, a derived value from the last round would
		// remain in a field that compute methods test for null.
		for (Integer pendingId : this.pendingIds) {
			int id = pendingId;
			this.setOperand(id, (Operand)null);
			if (this.getCellValues(id) != null) {
				this.setCellValues(id, (String[])null);
			}
		}
		super.clearCells();
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public Operand getOperand(int formulaId) {
		// Reads through the getters. An id outside the enum range throws like setOperand does.
		EquationProperty equationProperty = EquationProperty.values()[formulaId];
		switch (equationProperty) {
		case CoefficientA:
			return this.getCoefficientA();

		case CoefficientB:
			return this.getCoefficientB();

		case Root0:
			return this.getRoot();

		case PointX:
			return this.getPointX();

		case PointY:
			return this.getPointY();

		case PointAX:
			return this.getPointAX();

		case PointAY:
			return this.getPointAY();

		case PointBX:
			return this.getPointBX();

		case PointBY:
			return this.getPointBY();

		case CoefficientGeneralA:
			return this.getCoefficientGeneralA();

		case CoefficientGeneralB:
			return this.getCoefficientGeneralB();

		case CoefficientGeneralC:
			return this.getCoefficientGeneralC();

		// PointYValue has no field of its own and shares pointY, which computeYIntercept fills for
		// both cells.
		case PointYValue:
			return this.getPointY();
		}
		// The midpoint ids, the distance ids and any other unlisted property yield null.
		return null;
	}

	@Override
	protected void recalculate() {
		// recomputeInputs runs first so that inputIds reflects the current inputs before it is
		// copied.
		this.recomputeInputs();
		// idList is a working copy of known ids (inputs plus earlier derived ones). canDerive
		// reads it, while pendingIds collects what each pass derives.
		ArrayList<Integer> idList = (ArrayList<Integer>)this.inputIds.clone();
		idList.addAll((ArrayList<Integer>)this.pendingIds.clone());

		// keep deriving values until a pass computes nothing new
		boolean complete;
		// Each canDerive call both checks and computes. The loop runs again while any call in a
		// pass returned true. canDerive returns false for ids already in idList, so each property
		// is derived at most once and the loop ends.
		do {
			complete = false;
			// Deriving the slope-intercept form fills a and b together, so both ids are marked
			// derived here.
			if (this.canDerive(EquationProperty.CoefficientA, idList)) {
				this.pendingIds.add(EquationProperty.CoefficientA.ordinal());
				this.pendingIds.add(EquationProperty.CoefficientB.ordinal());
				// In TwoPoints, computeSlopeInterceptFromTwoPoints also sets the general
				// coefficients, so their ids are marked at the same time.
				if (this.form == EquationForm.TwoPoints) {
					this.pendingIds.add(EquationProperty.CoefficientGeneralA.ordinal());
					this.pendingIds.add(EquationProperty.CoefficientGeneralB.ordinal());
					this.pendingIds.add(EquationProperty.CoefficientGeneralC.ordinal());
				}
				complete = true;
			}

			if (this.canDerive(EquationProperty.CoefficientB, idList)) {
				this.pendingIds.add(EquationProperty.CoefficientB.ordinal());
				complete = true;
			}

			if (this.canDerive(EquationProperty.Root0, idList)) {
				this.pendingIds.add(EquationProperty.Root0.ordinal());
				complete = true;
			}

			if (this.canDerive(EquationProperty.CoefficientGeneralA, idList)) {
				this.pendingIds.add(EquationProperty.CoefficientGeneralA.ordinal());
				complete = true;
			}

			if (this.canDerive(EquationProperty.CoefficientGeneralB, idList)) {
				this.pendingIds.add(EquationProperty.CoefficientGeneralB.ordinal());
				complete = true;
			}

			if (this.canDerive(EquationProperty.CoefficientGeneralC, idList)) {
				this.pendingIds.add(EquationProperty.CoefficientGeneralC.ordinal());
				complete = true;
			}

			if (this.canDerive(EquationProperty.PointX, idList)) {
				this.pendingIds.add(EquationProperty.PointX.ordinal());
				complete = true;
			}

			// computeYIntercept fills both the PointY and the PointYValue cells, so both ids are
			// recorded.
			if (this.canDerive(EquationProperty.PointY, idList)) {
				this.pendingIds.add(EquationProperty.PointY.ordinal());
				this.pendingIds.add(EquationProperty.PointYValue.ordinal());
				complete = true;
			}
			// New ids join idList only at the end of a pass. Any derivation that depends on them,
			// such as roots needing a and b, fires in the next pass. pendingIds is re-added each
			// pass, so idList can hold duplicates, which contains() ignores.
			idList.addAll((ArrayList<Integer>)this.pendingIds.clone());
		}
		while (complete);
		// Descriptions are built only when every defining input of the form is present.
		if (this.isSimplified()) {
			this.buildDescriptions();
		}
	}

	@Override
	public boolean isSimplified() {
		// SlopeIntercept needs a and b as inputs, General needs A, B and C, and TwoPoints needs
		// all four coordinates. Derived ids do not count, because only inputIds is consulted.
		if (this.form == EquationForm.SlopeIntercept) {
			return !this.inputIds.contains(EquationProperty.CoefficientA.ordinal()) || !this.inputIds.contains(EquationProperty.CoefficientB.ordinal()) ? false : true;
		}
		if (this.form == EquationForm.General) {
			return !this.inputIds.contains(EquationProperty.CoefficientGeneralA.ordinal()) || !this.inputIds.contains(EquationProperty.CoefficientGeneralB.ordinal()) || !this.inputIds.contains(EquationProperty.CoefficientGeneralC.ordinal()) ? false : true;
		}
		return !this.inputIds.contains(EquationProperty.PointAX.ordinal()) || !this.inputIds.contains(EquationProperty.PointAY.ordinal()) || !this.inputIds.contains(EquationProperty.PointBX.ordinal()) || !this.inputIds.contains(EquationProperty.PointBY.ordinal()) ? false : true;
	}

	@Override
	public boolean isApproximate() {
		// True when a and b are both known and neither overflows.
		return this.coefficientA != null && this.coefficientB != null && !MathUtils.isOverflow(this.coefficientA.toDouble()) && !MathUtils.isOverflow(this.coefficientB.toDouble());
	}

	@SuppressWarnings("incomplete-switch")
	private boolean canDerive(EquationProperty property, ArrayList<Integer> inputsList) {
		// An id already known (input or derived) is never recomputed.
		if (inputsList.contains(property.ordinal())) {
			return false;
		}
		int id = property.ordinal();
		switch (id) {
		// Ordinal 0 tries the general form first and then the two points. Whichever set of inputs
		// is complete is converted to slope-intercept form.
		case 0:
			if (inputsList.contains(EquationProperty.CoefficientGeneralA.ordinal()) && inputsList.contains(EquationProperty.CoefficientGeneralB.ordinal()) && inputsList.contains(EquationProperty.CoefficientGeneralC.ordinal())) {
				this.computeSlopeInterceptFromGeneral();
				return true;
			}
			if (inputsList.contains(EquationProperty.PointAX.ordinal()) && inputsList.contains(EquationProperty.PointAY.ordinal()) && inputsList.contains(EquationProperty.PointBX.ordinal()) && inputsList.contains(EquationProperty.PointBY.ordinal())) {
				this.computeSlopeInterceptFromTwoPoints();
				return true;
			}
		// When neither set is complete, case 0 falls through to default. The inner switch has no
		// case 0, so the method returns false.
		default:
			switch (id) {
			// Roots need both a and b among the known ids.
			case 2:
				if (inputsList.contains(EquationProperty.CoefficientA.ordinal()) && inputsList.contains(EquationProperty.CoefficientB.ordinal())) {
					this.computeRoots();
					return true;
				}
				break;
			// The function value needs a, b and the x of the point.
			case 4:
				if (inputsList.contains(EquationProperty.CoefficientA.ordinal()) && inputsList.contains(EquationProperty.CoefficientB.ordinal()) && inputsList.contains(EquationProperty.PointX.ordinal())) {
					this.computeYIntercept();
					return true;
				}
				break;
			// General coefficients are rebuilt from a and b once both are known.
			case 11:
				if (inputsList.contains(EquationProperty.CoefficientA.ordinal()) && inputsList.contains(EquationProperty.CoefficientB.ordinal())) {
					this.computeGeneralFromSlope();
					return true;
				}
				break;
			}
			return false;
		}
	}

	@SuppressWarnings("incomplete-switch")
	private void buildDescriptions() {
		// A fresh list replaces the previous descriptions on every call, so nothing is appended
		// twice across recalculations.
		this.cellList = new ArrayList<>();
		TokenGroup currentGroup = new TokenGroup();
		TokenGroup computedGroup;
		// For SlopeIntercept, the user's equation comes first, followed by the general form from
		// computeGeneralFromSlope.
		if (this.form == EquationForm.SlopeIntercept) {
			currentGroup.setName(Translator.translate("Postać kierunkowa"));
			currentGroup.addToken(new Token(this.getHeaders()));
			this.cellList.add(currentGroup);
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Postać ogólna"));
			computedGroup.addToken(new Token(this.getEquation(EquationForm.General)));
			this.cellList.add(computedGroup);
		}
		else if (this.form == EquationForm.General) {
			currentGroup.setName(Translator.translate("Postać ogólna"));
			currentGroup.addToken(new Token(this.getHeaders()));
			this.cellList.add(currentGroup);
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Postać kierunkowa"));
			// Copies the steps that computeSlopeInterceptFromGeneral wrote into the cell keyed by
			// the SlopeIntercept code. recalculate must therefore have run that derivation first.
			computedGroup.copyTokensFrom(this.getCellGroup(LineEquation.EquationForm.SlopeIntercept.getCode()));
			this.cellList.add(computedGroup);
		}
		else if (this.form == LineEquation.EquationForm.TwoPoints) {
			// TwoPoints shows the distance, the derived slope-intercept steps, the general form,
			// the midpoint and the perpendicular bisector, in that order.
			currentGroup.setName(Translator.translate("Odległość między dwoma punktami"));
			currentGroup.copyTokensFrom(this.buildDistanceStep());
			this.cellList.add(currentGroup);
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Równanie prostej przechodzącej przez 2 punkty"));
			computedGroup.copyTokensFrom(this.getCellGroup(LineEquation.EquationForm.SlopeIntercept.getCode()));
			this.cellList.add(computedGroup);
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Postać ogólna"));
			computedGroup.addToken(new Token(this.getEquation(EquationForm.General)));
			this.cellList.add(computedGroup);
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Środek odcinka"));
			// buildMidpointStep assigns midpointX and midpointY, and the next line reads them.
			// Swapping the two lines would pass nulls to buildPointStep.
			computedGroup.copyTokensFrom(this.buildMidpointStep());
			this.cellList.add(computedGroup);
			computedGroup = this.buildPointStep(EquationProperty.MidpointX.ordinal(), this.midpointX, this.midpointY);
			computedGroup.setName(Translator.translate("Symetralna odcinka"));
			this.cellList.add(computedGroup);
		}
		// The function value appears only after computeYIntercept has filled pointY and its cell
		// group.
		if ((this.pointX != null) && (this.pointY != null) && (this.getCellGroup(EquationProperty.PointY.ordinal()) != null)) {
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Wartość funkcji w x"));
			computedGroup.addGroupUpToLevel(this.getCellGroup(EquationProperty.PointY.ordinal()), 0);
			this.cellList.add(computedGroup);
		}
		// Added in every form. The roots cell group holds either the formula steps or one of the
		// no-root and infinitely-many-roots messages.
		computedGroup = new TokenGroup();
		computedGroup.setName(Translator.translate("Pierwiastki"));
		computedGroup.addGroupUpToLevel(this.getCellGroup(EquationProperty.Root0.ordinal()), 0);
		this.cellList.add(computedGroup);
		if (this.coefficientA != null && this.coefficientB != null) {
			computedGroup = new TokenGroup();
			computedGroup.setName(Translator.translate("Punkt przecięcia z OY"));
			computedGroup.addToken(new Token(this.renderer.yInterceptFormula()));
			computedGroup.addToken(new Token(this.renderer.buildYInterceptFormula(this.coefficientB)));
			this.cellList.add(computedGroup);
			// Monotonicity and inequalities are skipped when the slope overflows.
			if (!MathUtils.isOverflow(this.coefficientA.toDouble())) {
				computedGroup = new TokenGroup();
				computedGroup.setName(Translator.translate("Monotoniczność"));
				SidePair sidePair = new SidePair();
				IntervalSet currentSet = new IntervalSet();
				currentSet.getIntervals().add(sidePair);
				// A zero slope means the function is constant, a positive slope means increasing,
				// and any other slope means decreasing.
				boolean coefficientIsZero = this.coefficientA.isZero();
				boolean bIsZero = this.coefficientB.isZero();
				boolean coefficientDoublePositive = MathUtils.isGreater(this.coefficientA.toDouble(), 0.0D);
				if (coefficientIsZero) {
					computedGroup.addToken(new Token(this.renderer.buildMonotonicityFormula(Monotonicity.Constant, currentSet)));
				}
				else if (coefficientDoublePositive) {
					computedGroup.addToken(new Token(this.renderer.buildMonotonicityFormula(Monotonicity.Increasing, currentSet)));
				}
				else {
					computedGroup.addToken(new Token(this.renderer.buildMonotonicityFormula(Monotonicity.Decreasing, currentSet)));
				}
				this.cellList.add(computedGroup);
				computedGroup = new TokenGroup();
				computedGroup.setName(Translator.translate("Nierówności"));
				// With a = 0 the function equals b everywhere. The strict and non-strict
				// inequalities therefore get either the set built from a default SidePair or an
				// empty IntervalSet, depending on the sign of b. When b = 0, only ≥ and ≤ receive
				// that set.
				if (coefficientIsZero) {
					sidePair = new SidePair();
					currentSet = new IntervalSet();
					currentSet.getIntervals().add(sidePair);
					IntervalSet noSolution = new IntervalSet();
					if (bIsZero) {
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThan, noSolution)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThanOrEqual, currentSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThan, noSolution)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThanOrEqual, currentSet)));
					}
					else {
						if (MathUtils.isGreater(this.coefficientB.toDouble(), 0.0D)) {
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThan, currentSet)));
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThanOrEqual, currentSet)));
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThan, noSolution)));
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThanOrEqual, noSolution)));
						}
						else {
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThan, noSolution)));
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThanOrEqual, noSolution)));
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThan, currentSet)));
							computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThanOrEqual, currentSet)));
						}
					}
				}
				else {
					// For a ≠ 0, the sets split the real line at the root. currentSet and upperSet
					// run from -∞ to the root, and secondSet and lowerSet run from the root to +∞.
					// upperSet and lowerSet differ from the other two by the hidden endpoint flag
					// at the root.
					sidePair = new SidePair();
					sidePair.setLeft(new Symbol(IntervalSet.NEG_INFINITY));
					sidePair.setRight(this.root);
					currentSet = new IntervalSet();
					currentSet.getIntervals().add(sidePair);
					SidePair secondSidePair = new SidePair();
					secondSidePair.setLeft(this.root);
					secondSidePair.setRight(new Symbol(IntervalSet.INFINITY));
					IntervalSet secondSet = new IntervalSet();
					secondSet.getIntervals().add(secondSidePair);
					SidePair upperSidePair = new SidePair();
					upperSidePair.setLeft(new Symbol(IntervalSet.NEG_INFINITY));
					upperSidePair.setRight(this.root);
					upperSidePair.setRightVisible(false);
					IntervalSet upperSet = new IntervalSet();
					upperSet.getIntervals().add(upperSidePair);
					SidePair lowerSidePair = new SidePair();
					lowerSidePair.setLeft(this.root);
					lowerSidePair.setLeftVisible(false);
					lowerSidePair.setRight(new Symbol(IntervalSet.INFINITY));
					IntervalSet lowerSet = new IntervalSet();
					lowerSet.getIntervals().add(lowerSidePair);
					// For example, y = 2x - 4 has root 2 and a > 0. So f > 0 uses (2, +∞), f < 0
					// uses (-∞, 2), and the non-strict signs use the sets with the hidden endpoint
					// flag. For a < 0 the sides swap.
					if (coefficientDoublePositive) {
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThan, secondSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThanOrEqual, lowerSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThan, currentSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThanOrEqual, upperSet)));
					}
					else {
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThan, currentSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.GreaterThanOrEqual, upperSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThan, secondSet)));
						computedGroup.addToken(new Token(this.renderer.buildSignFormula(ComparisonOperator.LessThanOrEqual, lowerSet)));
					}
				}
			}
			this.cellList.add(computedGroup);
		}
		// Perpendicular, parallel and point distance apply only to the two equation forms. Each of
		// them uses point A.
		if (this.form == EquationForm.SlopeIntercept || this.form == EquationForm.General) {
			computedGroup = this.buildPointStep(EquationProperty.PointAX.ordinal(), this.pointAX, this.pointAY);
			computedGroup.setName(Translator.translate("Prosta prostopadła"));
			this.cellList.add(computedGroup);
			computedGroup = this.buildParallelStep();
			computedGroup.setName(Translator.translate("Prosta równoległa"));
			this.cellList.add(computedGroup);
			computedGroup = this.buildDistanceToLineStep();
			// buildDistanceToLineStep returns null until point A is known, and the section is then
			// left out.
			if (computedGroup != null) {
				computedGroup.setName(Translator.translate("Odległość punktu od prostej"));
				this.cellList.add(computedGroup);
			}
		}
	}

	/**
	 * Needs a and b, or else the general coefficients with B = 0. With neither, nothing is
	 * computed and the cell stays empty.
	 */
	public void computeRoots() {
		int id = EquationProperty.Root0.ordinal();
		if (this.coefficientA != null && this.coefficientB != null) {
			this.beginCalculation(id);
			String[] message;
			// With a = 0, the line y = b meets the x-axis everywhere when b = 0 and nowhere
			// otherwise. Only a message is stored, and the root field is left unset.
			if (this.coefficientA.isZero()) {
				if (this.coefficientB.isZero()) {
					message = new String[]{Translator.translate("Nieskończenie wiele pierwiastków rzeczywistych")};
					this.getCellGroup(id).addToken(new Token(message));
					this.setCellValues(id, message);
				}
				else {
					message = new String[]{Translator.translate("Brak pierwiastków rzeczywistych")};
					this.getCellGroup(id).addToken(new Token(message));
					this.setCellValues(id, message);
				}
			}
			else {
				this.getCellGroup(id).addToken(new Token(this.renderer.rootFormula()));
				this.getCellGroup(id).addToken(new Token(this.renderer.buildRootFormula(this.coefficientA, this.coefficientB)));
				// The root is -b/a. For example, y = 2x - 4 gives -(-4)/2 = 2.
				Compound variableComponent = new Compound(Compound.negate(this.coefficientB), Operator.Division);
				variableComponent.addTerm(this.coefficientA.simplify());
				variableComponent.normalize();
				// The root is stored through setOperand, so the field changes without setValue.
				this.setOperand(id, variableComponent);
				this.getCellGroup(id).addToken(new Token(this.renderer.formatValue(id, variableComponent), 0, 0, TextStyle.NormalBold));
			}
			this.endCalculation(id);
		}
		else if (this.coefficientGeneralA != null && this.coefficientGeneralB != null && this.coefficientGeneralC != null && this.coefficientGeneralB.isZero()) {
			this.beginCalculation(id);
			Operand variableComponent = Compound.quotient(Compound.negate(this.coefficientGeneralC), this.coefficientGeneralA.simplify());
			variableComponent.normalize();
			this.setOperand(id, variableComponent);
			this.getCellGroup(id).addToken(new Token(this.renderer.formatValue(id, variableComponent), 0, 0, TextStyle.NormalBold));
			this.endCalculation(id);
		}
	}

	/**
	 * Evaluates y = a·x + b at pointX, writing each step into the PointY group, then copies those
	 * tokens into the PointYValue cell. For example, a = 2, b = 3, x = 4 gives 11. pointY is
	 * assigned directly, so setValue is not called.
	 */
	public void computeYIntercept() {
		if (this.pointX != null && this.coefficientA != null && this.coefficientB != null) {
			int id = EquationProperty.PointY.ordinal();
			this.beginCalculation(id);
			this.pointY = Compound.sum(Compound.product(this.coefficientA, this.pointX), this.coefficientB);
			Operand slopeInterceptForm = this.computeSlopeInterceptValue();
			this.getCellGroup(id).addToken(new Token(this.renderer.buildEquation(this.renderer.getSignature(), slopeInterceptForm), 0, 1));
			this.getCellGroup(id).addToken(new Token(this.renderer.buildEquation(this.table.getCellFormula(EquationProperty.PointX.ordinal()), this.pointX), 0, 1));
			// Substitutes pointX for the variable in a·x + b to show the expression before it is
			// evaluated.
			slopeInterceptForm = slopeInterceptForm.applyOperator(this.renderer.getVariableName(), this.pointX);
			this.getCellGroup(id).addToken(new Token(this.renderer.buildEquation(this.renderer.buildFunctionAt(this.pointX).getValues(), slopeInterceptForm), 0, 1));
			this.getCellGroup(id).addToken(new Token(this.renderer.buildEquation(this.renderer.buildFunctionAt(this.pointX).getValues(), this.pointY)));
			this.endCalculation(id);
			this.beginCalculation(EquationProperty.PointYValue.ordinal());
			this.appendCellTokens(EquationProperty.PointYValue.ordinal(), id);
			this.endCalculation(EquationProperty.PointYValue.ordinal());
		}
	}

	/**
	 * Writes only the general coefficient fields, with no cell groups and no setValue. The
	 * branches are chosen so that general A is never negative.
	 */
	public void computeGeneralFromSlope() {
		if (this.coefficientA != null && this.coefficientB != null) {
			// a = 0 gives 0x + 1y - b = 0, which is y = b.
			if (this.coefficientA.isZero()) {
				this.coefficientGeneralA = new Fraction2(0L);
				this.coefficientGeneralB = new Fraction2(1L);
				this.coefficientGeneralC = Compound.negate(this.coefficientB);
			}
			else if (MathUtils.isLess(this.coefficientA.toDouble(), 0.0D)) {
				this.coefficientGeneralA = Compound.negate(this.coefficientA);
				this.coefficientGeneralB = new Fraction2(1L);
				this.coefficientGeneralC = Compound.negate(this.coefficientB);
			}
			else {
				this.coefficientGeneralA = this.coefficientA.simplify();
				this.coefficientGeneralB = new Fraction2(-1L);
				this.coefficientGeneralC = this.coefficientB.simplify();
			}
		}
	}

	public void computeSlopeInterceptFromGeneral() {
		// Only runs once A, B and C are all inputs. Otherwise the method does nothing, even when
		// canDerive has already returned true.
		if (this.isSimplified()) {
			int id = LineEquation.EquationForm.SlopeIntercept.getCode();
			this.beginCalculation(id);
			TokenGroup currentGroup = this.getCellGroup(id);
			// With B = 0 the line is vertical and has no slope form. Only x = -C/A is shown, and a
			// and b stay null, which leads computeRoots into its general branch.
			if (this.coefficientGeneralB.isZero()) {
				Operand numerator = Compound.product(this.coefficientGeneralA, new Symbol(this.renderer.getVariableName()));
				Operand denominator = Compound.negate(this.coefficientGeneralC);
				// The intermediate step Ax = -C is shown only when A is not 1.
				if (!MathUtils.approxEqual(this.coefficientGeneralA.toDouble(), 1.0D)) {
					currentGroup.addToken(new Token(this.renderer.formatEquationWithNotes(numerator.toStrings(), denominator.toStrings(), this.coefficientGeneralA.toStrings())));
				}
				Operand resultFraction = Compound.quotient(denominator, this.coefficientGeneralA.simplify());
				resultFraction.normalize();
				currentGroup.addToken(new Token(this.renderer.formatEquation(new String[]{this.renderer.getVariableName()}, resultFraction.toStrings()), 0, 0, TextStyle.NormalBold));
			}
			else {
				// Solves By = -Ax - C. For example, 2x + 4y - 8 = 0 gives a = -2/4 = -1/2 and b =
				// 8/4 = 2.
				this.coefficientA = Compound.quotient(Compound.negate(this.coefficientGeneralA), this.coefficientGeneralB.simplify());
				this.coefficientA.normalize();
				this.coefficientB = Compound.quotient(Compound.negate(this.coefficientGeneralC), this.coefficientGeneralB.simplify());
				this.coefficientB.normalize();
				// The step 4y = -2x + 8 from that example is shown because B ≠ 1. When B is 1 it
				// would repeat the final line.
				if (!MathUtils.approxEqual(this.coefficientGeneralB.toDouble(), 1.0D)) {
					Operand numerator = Compound.product(this.coefficientGeneralB, new Symbol("y"));
					Compound denominator = new Compound(Compound.negate(Compound.product(this.coefficientGeneralA, new Symbol(this.renderer.getVariableName()))), Operator.Addition);
					denominator.addTerm(Compound.negate(this.coefficientGeneralC));
					denominator.normalize2();
					currentGroup.addToken(new Token(this.renderer.formatEquationWithNotes(numerator.toStrings(), denominator.toStrings(), this.coefficientGeneralB.toStrings())));
				}
				currentGroup.addToken(new Token(this.getEquation(LineEquation.EquationForm.SlopeIntercept), 0, 0, TextStyle.NormalBold));
			}
			this.endCalculation(id);
		}
	}

	/**
	 * Uses (xB - xA)(y - yA) = (yB - yA)(x - xA), which stays defined for a vertical line.
	 * evaluateCell refuses the last coordinate that would make A equal B.
	 */
	public void computeSlopeInterceptFromTwoPoints() {
		// Only runs with all four coordinates as inputs.
		if (this.isSimplified()) {
			int id = LineEquation.EquationForm.SlopeIntercept.getCode();
			this.beginCalculation(id);
			TokenGroup currentGroup = this.getCellGroup(id);
			currentGroup.addToken(new Token(this.renderer.twoPointLineFormula()));
			currentGroup.addToken(new Token(this.renderer.buildTwoPointLineFormula(this.pointAX, this.pointAY, this.pointBX, this.pointBY)));

			Symbol yVariable = new Symbol("y");
			// xDifference and yDifference are B minus A in each coordinate. They are reused both
			// for the displayed equation and for the slope.
			Operand xDifference = Compound.sum(this.pointBX, Compound.negate(this.pointAX));
			Operand leftSide = Compound.product(xDifference, Compound.sum(yVariable, Compound.negate(this.pointAY)));
			Operand yDifference = Compound.sum(this.pointBY, Compound.negate(this.pointAY));
			Operand rightSide = Compound.product(yDifference, Compound.sum(new Symbol(this.renderer.getVariableName()), Compound.negate(this.pointAX)));
			currentGroup.addToken(new Token(this.renderer.formatEquation(leftSide.toStrings(), rightSide.toStrings())));
			// vertical line: x = const, no slope-intercept form
			if (MathUtils.approxEqual(this.pointAX.toDouble(), this.pointBX.toDouble())) {
				// A vertical line becomes 1x + 0y - A.x = 0. a and b are nulled so that later
				// steps take their vertical-line branches, and the root then equals A.x.
				this.coefficientGeneralA = new Fraction2(1L);
				this.coefficientGeneralB = new Fraction2(0L);
				this.coefficientGeneralC = Compound.negate(this.pointAX);
				this.coefficientA = null;
				this.coefficientB = null;
				currentGroup.addToken(new Token(this.renderer.formatEquation(new String[]{this.renderer.getVariableName()}, this.pointAX.toStrings())));
			}
			else {
				// Slope = dy/dx and intercept = A.y - slope·A.x. For A = (1, 2) and B = (3, 6),
				// this gives a = 4/2 = 2 and b = 4·(-1)/2 + 2 = 0, so y = 2x.
				this.coefficientA = Compound.quotient(yDifference.simplify(), xDifference.simplify());
				this.coefficientA.normalize();
				this.coefficientB = Compound.quotient(Compound.product(yDifference, Compound.negate(this.pointAX)), xDifference.simplify());
				this.coefficientB.normalize();
				this.coefficientB = Compound.sum(this.coefficientB, this.pointAY);

				// The general coefficients must follow from the new a and b. recalculate marks
				// their ids as derived for this form.
				this.computeGeneralFromSlope();

				// When dx ≠ 1, the scaled step dx·y = dy(x - A.x) + dx·A.y is shown before
				// dividing. In the example above this is 2y = 4(x - 1) + 4.
				if (!MathUtils.approxEqual(xDifference.toDouble(), 1.0D)) {
					Operand scaledRight = Compound.sum(rightSide, Compound.product(xDifference, this.pointAY));
					Operand scaledLeft = Compound.product(xDifference, yVariable);
					currentGroup.addToken(new Token(this.renderer.formatEquationWithNotes(scaledLeft.toStrings(), scaledRight.toStrings(), xDifference.toStrings())));
					currentGroup.addToken(new Token(this.renderer.formatEquation(yVariable.toStrings(), this.formatSlopeIntercept(this.coefficientA, this.coefficientB, false))));
				}
				currentGroup.addToken(new Token(this.getEquation(LineEquation.EquationForm.SlopeIntercept), 0, 0, TextStyle.NormalBold));
			}
			this.endCalculation(id);
		}
	}

	/**
	 * Returns an empty group unless all four coordinates are inputs.
	 */
	public TokenGroup buildDistanceStep() {
		TokenGroup group = new TokenGroup();
		if (this.isSimplified()) {
			group.addToken(new Token(this.renderer.distanceBetweenPointsFormula()));
			group.addToken(new Token(this.renderer.buildDistanceBetweenPointsFormula(this.pointAX, this.pointAY, this.pointBX, this.pointBY)));
			// For A = (1, 2) and B = (4, 6), dx = 3 and dy = 4, so 9 + 16 = 25 and the distance is
			// 5.
			Operand xDifference = Compound.sum(this.pointBX, Compound.negate(this.pointAX));
			Operand yDifference = Compound.sum(this.pointBY, Compound.negate(this.pointAY));
			// sqrt(dx^2 + dy^2)
			Compound sumFraction = new Compound(Compound.raise(xDifference, new Fraction(2L)), Operator.Addition);
			sumFraction.addTerm(Compound.raise(yDifference, new Fraction(2L)));
			sumFraction.normalize();
			sumFraction.multiplyByRational(new Fraction(1L, 2L));
			group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.DistanceBetweenTwoPoints.ordinal(), sumFraction.toStrings()), 0, 0, TextStyle.NormalBold));
		}

		return group;
	}

	/**
	 * Besides returning the steps, this assigns midpointX and midpointY, which buildDescriptions
	 * reads right after.
	 */
	public TokenGroup buildMidpointStep() {
		TokenGroup group = new TokenGroup();
		if (this.isSimplified()) {
			group.addToken(new Token(this.renderer.midpointFormula()));
			group.addToken(new Token(this.renderer.buildMidpointFormula(this.pointAX, this.pointAY, this.pointBX, this.pointBY)));
			// Each coordinate is half the sum. For example, (1, 2) and (3, 6) give (2, 4).
			this.midpointX = Compound.product(Compound.sum(this.pointAX, this.pointBX), new Fraction2(1L, 2L));
			this.midpointY = Compound.product(Compound.sum(this.pointAY, this.pointBY), new Fraction2(1L, 2L));
			group.addToken(new Token(this.renderer.buildPointCoordinateFormula(EquationProperty.MidpointX.ordinal(), this.midpointX, this.midpointY), 0, 0, TextStyle.NormalBold));
		}

		return group;
	}

	/**
	 * Builds the line perpendicular to this one through (coordX, coordY). It is used with point A
	 * for the perpendicular and with the midpoint for the bisector. id selects the labels for the
	 * point.
	 */
	public TokenGroup buildPointStep(int id, Operand coordX, Operand coordY) {
		TokenGroup group = new TokenGroup();
		if (this.isSimplified()) {
			Symbol bConstant = new Symbol("b");
			bConstant.setVariableNames(new String[]{Translator.translate("b"), MarkupTags.subOpen, "1", MarkupTags.subClose});
			group.addToken(new Token(this.renderer.buildPerpendicularFormula(id, null, bConstant)));
			if (coordX != null && coordY != null) {
				group.addToken(new Token(this.renderer.buildPointCoordinateFormula(id, coordX, coordY)));
				// With no slope (a vertical line), the perpendicular is horizontal: y = coordY.
				if (this.coefficientA == null) {
					group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointY.ordinal(), coordY.toStrings()), 0, 0, TextStyle.NormalBold));
				}
				else if (this.coefficientA.isZero()) {
					group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointX.ordinal(), coordX.toStrings()), 0, 0, TextStyle.NormalBold));
				}
				else {
					// perpendicular slope is -1 / a
					Compound slopeTerm = Compound.quotient(new Fraction2(-1L), this.coefficientA.simplify());
					Compound productTerm = new Compound(slopeTerm, Operator.Multiplication);
					productTerm.addTerm(coordX.simplify());
					Compound substitutedCompound = new Compound(productTerm, Operator.Addition);
					substitutedCompound.addTerm(bConstant.simplify());
					// The substituted equation is shown before normalizing, then again after
					// normalize2, so both forms appear as steps.
					group.addToken(new Token(this.renderer.buildEquation(coordY.toStrings(), substitutedCompound)));
					slopeTerm.normalize();
					Operand productPart = Compound.product(slopeTerm, coordX);
					Compound sumCompound = new Compound(productPart, Operator.Addition);
					sumCompound.addTerm(bConstant.simplify());
					sumCompound.normalize2();
					group.addToken(new Token(this.renderer.formatEquation(coordY.toStrings(), sumCompound.toStrings())));
					// b₁ = y₀ - (-1/a)·x₀. For example, a = 2 and point (4, 1) give slope -1/2 and
					// b₁ = 1 + 2 = 3, so y = -x/2 + 3.
					Operand constantTerm = Compound.sum(coordY, Compound.negate(productPart));
					group.addToken(new Token(this.renderer.formatEquation(bConstant.toStrings(), constantTerm.toStrings())));
					group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointY.ordinal(), this.formatSlopeIntercept(slopeTerm, constantTerm, false)), 0, 0, TextStyle.NormalBold));
				}
			}
			else {
				if (this.coefficientA != null) {
					if (this.coefficientA.isZero()) {
						group.addToken(new Token(this.renderer.formatIntPair(EquationProperty.PointX.ordinal(), id)));
					}
					else {
						Compound slopeTerm = Compound.quotient(new Fraction2(-1L), this.coefficientA.simplify());
						slopeTerm.normalize();
						group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointY.ordinal(), this.formatSlopeIntercept(slopeTerm, bConstant, false))));
					}
				}
				if (id == EquationProperty.PointAX.ordinal()) {
					group.addToken(new Token(new String[]{Translator.translate("Podaj współrzędne punktu") + " A"}));
				}
			}
		}
		return group;
	}

	/**
	 * Builds the line parallel to this one through point A, using the same slope a.
	 */
	public TokenGroup buildParallelStep() {
		TokenGroup group = new TokenGroup();
		if (this.isSimplified()) {
			Symbol bConstant = new Symbol("b");
			bConstant.setVariableNames(new String[]{Translator.translate("b"), MarkupTags.subOpen, "1", MarkupTags.subClose});
			group.addToken(new Token(this.renderer.buildPointYOnLineFormula(null, bConstant)));
			if (this.pointAX != null && this.pointAY != null) {
				group.addToken(new Token(this.renderer.buildPointCoordinateFormula(EquationProperty.PointAX.ordinal(), this.pointAX, this.pointAY)));
				// A vertical line's parallel through A is x = A.x. A zero slope needs no special
				// case, because it gives y = 0·x + A.y.
				if (this.coefficientA == null) {
					group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointX.ordinal(), this.pointAX.toStrings()), 0, 0, TextStyle.NormalBold));
				}
				else {
					Compound multipliedCompound = new Compound(this.coefficientA.simplify(), Operator.Multiplication);
					multipliedCompound.addTerm(this.pointAX.simplify());
					Compound compoundResult = new Compound(multipliedCompound, Operator.Addition);
					compoundResult.addTerm(bConstant.simplify());
					group.addToken(new Token(this.renderer.buildEquation(this.pointAY.toStrings(), compoundResult)));
					Operand productCompound = Compound.product(this.coefficientA, this.pointAX);
					Compound sumCompound = new Compound(productCompound, Operator.Addition);
					sumCompound.addTerm(bConstant.simplify());
					sumCompound.normalize2();
					group.addToken(new Token(this.renderer.formatEquation(this.pointAY.toStrings(), sumCompound.toStrings())));
					Operand scaledResult = Compound.product(this.coefficientA, this.pointAX);
					// b₁ = A.y - a·A.x. For example, a = 2 and A = (1, 5) give b₁ = 3, so y = 2x +
					// 3.
					Operand result = Compound.sum(this.pointAY, Compound.negate(scaledResult));
					group.addToken(new Token(this.renderer.formatEquation(bConstant.toStrings(), result.toStrings())));
					group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointY.ordinal(), this.formatSlopeIntercept(this.coefficientA, result, false)), 0, 0, TextStyle.NormalBold));
				}
			}
			else {
				// Without point A, the parallel is shown with an unknown b₁, followed by a prompt
				// for A's coordinates.
				if (this.coefficientA != null) {
					group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.PointY.ordinal(), this.formatSlopeIntercept(this.coefficientA, bConstant, false))));
				}

				group.addToken(new Token(new String[]{Translator.translate("Podaj współrzędne punktu") + " A"}));
			}
		}
		return group;
	}

	/**
	 * Returns null, not an empty group, when point A is incomplete. buildDescriptions relies on
	 * this to skip the section.
	 */
	public TokenGroup buildDistanceToLineStep() {
		TokenGroup group = null;
		if (this.pointAX != null && this.pointAY != null) {
			group = new TokenGroup();
			group.addToken(new Token(this.renderer.distanceToLineFormula()));
			group.addToken(new Token(this.renderer.buildPointCoordinateFormula(EquationProperty.PointAX.ordinal(), this.pointAX, this.pointAY)));
			group.addToken(new Token(this.renderer.buildDistanceToLineFormula(this.pointAX, this.pointAY, this.coefficientGeneralA, this.coefficientGeneralB, this.coefficientGeneralC)));
			// The raw quotient is shown first, then again after normalize. normalize changes
			// distanceFraction in place.
			Operand distanceFraction = this.computeDistanceToLine();
			group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.DistanceFromPointToLine.ordinal(), distanceFraction.toStrings())));
			distanceFraction.normalize();
			group.addToken(new Token(this.renderer.formatIntWithArray(EquationProperty.DistanceFromPointToLine.ordinal(), distanceFraction.toStrings()), 0, 0, TextStyle.NormalBold));
		}

		return group;
	}

	// |A*x + B*y + C| / sqrt(A^2 + B^2)
	public Operand computeDistanceToLine() {
		// denominatorValue actually holds the numerator Ax₀ + By₀ + C. The general coefficients
		// must be non-null. For example, 3x + 4y - 5 = 0 with point (3, 4) gives 9 + 16 - 5 = 20,
		// then 20 / √25 = 4.
		Operand denominatorValue = Compound.sum(Compound.product(this.coefficientGeneralA, this.pointAX), Compound.product(this.coefficientGeneralB, this.pointAY), this.coefficientGeneralC);
		// Takes the absolute value by negating when the double value is below zero.
		Operand numeratorValue = MathUtils.isLess(denominatorValue.toDouble(), 0.0D) ? Compound.negate(denominatorValue) : denominatorValue;
		Compound denominator = new Compound(Compound.raise(this.coefficientGeneralA, new Fraction(2L)), Operator.Addition);
		denominator.addTerm(Compound.raise(this.coefficientGeneralB, new Fraction(2L)));
		denominator.normalize();
		denominator.multiplyByRational(new Fraction(1L, 2L));
		return Compound.quotient(numeratorValue, denominator);
	}

	@Override
	public ArrayList<TokenGroup> getSections() {
		ArrayList<TokenGroup> sections = new ArrayList<>();
		TokenGroup section = new TokenGroup();
		section.setName(Translator.translate("Postać kierunkowa"));
		section.addToken(new Token(this.renderer.linearFormula()));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Postać ogólna"));
		section.addToken(new Token(this.renderer.generalFormula()));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pierwiastki"));
		section.addToken(new Token(this.renderer.formatStringRelation(EquationProperty.CoefficientA.ordinal(), "0", ComparisonOperator.NotEqual)));
		section.addToken(new Token(this.renderer.rootFormula(), 1));
		section.addToken(new Token(this.renderer.infiniteSolutionsCase()));
		section.addToken(new Token(new String[]{Translator.translate("Nieskończenie wiele pierwiastków rzeczywistych")}, 1));
		section.addToken(new Token(this.renderer.noSolutionCase()));
		section.addToken(new Token(new String[]{Translator.translate("Brak pierwiastków rzeczywistych")}));
		sections.add(section);
		Symbol bConstant = new Symbol("b");
		bConstant.setVariableNames(new String[]{Translator.translate("b"), MarkupTags.subOpen, "1", MarkupTags.subClose});
		section = new TokenGroup();
		section.setName(Translator.translate("Prosta prostopadła"));
		section.addToken(new Token(this.renderer.buildSlopeFormula(null, bConstant)));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Prosta równoległa"));
		section.addToken(new Token(this.renderer.buildRootPointFormula(null, bConstant)));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Odległość punktu od prostej"));
		section.addToken(new Token(this.renderer.distanceToLineFormula()));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Odległość między dwoma punktami"));
		section.addToken(new Token(this.renderer.distanceBetweenPointsFormula()));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Równanie prostej przechodzącej przez 2 punkty"));
		section.addToken(new Token(this.renderer.twoPointLineFormula()));
		sections.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Środek odcinka"));
		section.addToken(new Token(this.renderer.midpointFormula()));
		sections.add(section);
		return sections;
	}

	@Override
	public String[] getHeaders() {
		// The header is the equation in the user's own form.
		return this.getEquation(this.form);
	}

	/**
	 * Returns null for any form not listed, which none of the current constants reach.
	 */
	private String[] getEquation(LineEquation.EquationForm equationForm) {
		if (equationForm == EquationForm.SlopeIntercept) {
			return this.formatSlopeIntercept(this.coefficientA, this.coefficientB, true);
		}
		if (equationForm == EquationForm.General) {
			return this.formatGeneralForm(this.coefficientGeneralA, this.coefficientGeneralB, this.coefficientGeneralC);
		}
		if (equationForm == EquationForm.TwoPoints) {
			return this.formatPointsPair(this.pointAX, this.pointAY, this.pointBX, this.pointBY);
		}
		return null;
	}

	public String[] getSlopeInterceptFormula() {
		return this.formatSlopeInterceptTerms(this.coefficientA, this.coefficientB, false, null);
	}

	public String[] formatSlopeIntercept(Operand coefficientA, Operand coefficientB, boolean withHeader) {
		return this.formatSlopeInterceptTerms(coefficientA, coefficientB, withHeader, null);
	}

	/**
	 * Unknown a or b are shown as symbols named after the table's result for those cells. A
	 * non-null yValue replaces the variable, giving a·value + b. With withHeader, the renderer's
	 * signature is placed on the left of the equation.
	 */
	public String[] formatSlopeInterceptTerms(Operand coefficientA, Operand coefficientB, boolean withHeader, Operand yValue) {
		Operand coefficientValue;
		if (coefficientA == null) {
			Symbol coefficientSymbol = new Symbol("A");
			coefficientSymbol.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientA.ordinal()));
			coefficientValue = coefficientSymbol;
		}
		else {
			coefficientValue = coefficientA.simplify();
		}
		Operand variable = yValue == null ? new Symbol(this.renderer.getVariableName(), this.renderer.getInputNames()) : yValue.simplify();
		Compound productTerm = new Compound(coefficientValue, Operator.Multiplication);
		productTerm.addTerm(variable);
		productTerm.normalize2();
		Operand interceptValue;
		if (coefficientB == null) {
			Symbol interceptSymbol = new Symbol("B");
			interceptSymbol.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientB.ordinal()));
			interceptValue = interceptSymbol;
		}
		else {
			interceptValue = coefficientB.simplify();
		}
		Compound sumCompound = new Compound(productTerm, Operator.Addition);
		sumCompound.addTerm(interceptValue);
		sumCompound.normalize2();
		// Without the header, only the right-hand side a·x + b is returned.
		if (withHeader) {
			return this.renderer.buildEquation(this.renderer.getSignature(), sumCompound);
		}
		return sumCompound.toStrings();
	}

	/**
	 * Renders Ax + By + C = 0 with zero terms kept. Unknown coefficients appear as named symbols,
	 * and the y symbol takes its name from the PointY cell result.
	 */
	public String[] formatGeneralForm(Operand coefficientA, Operand coefficientB, Operand coefficientC) {
		Operand valueA;
		if (coefficientA == null) {
			Symbol symbolA = new Symbol("A");
			symbolA.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientGeneralA.ordinal()));
			valueA = symbolA;
		}
		else {
			valueA = coefficientA.simplify();
		}
		Symbol variableSymbol = new Symbol(this.renderer.getVariableName(), this.renderer.getInputNames());
		Compound productA = new Compound(valueA, Operator.Multiplication);
		productA.addTerm(variableSymbol.simplify());
		productA.normalize2();
		Operand valueB;
		if (coefficientB == null) {
			Symbol symbolB = new Symbol("B");
			symbolB.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientGeneralB.ordinal()));
			valueB = symbolB;
		}
		else {
			valueB = coefficientB.simplify();
		}
		Symbol yVariableSymbol = new Symbol("y", this.table.getCellResult(EquationProperty.PointY.ordinal()));
		Compound productB = new Compound(valueB, Operator.Multiplication);
		productB.addTerm(yVariableSymbol.simplify());
		productB.normalize2();
		Operand constantValue;
		if (coefficientC == null) {
			Symbol symbolC = new Symbol("C");
			symbolC.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientGeneralC.ordinal()));
			constantValue = symbolC;
		}
		else {
			constantValue = coefficientC.simplify();
		}
		Compound sumCompound = new Compound(productA, Operator.Addition);
		sumCompound.addTerm(productB);
		sumCompound.addTerm(constantValue);
		sumCompound.normalize2();
		return this.renderer.formatEquation(sumCompound.toStrings(), (new Fraction2(0L)).toStrings());
	}

	public String[] getGeneralFormula() {
		return this.buildGeneralFormula(this.coefficientGeneralA, this.coefficientGeneralB, this.coefficientGeneralC);
	}

	/**
	 * Renders the general form with zero terms dropped and C moved to the right as -C.
	 */
	private String[] buildGeneralFormula(Operand coefficientA, Operand coefficientB, Operand coefficientC) {
		Operand coefficientATerm;
		if (coefficientA == null) {
			Symbol symbolA = new Symbol("A");
			symbolA.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientGeneralA.ordinal()));
			coefficientATerm = symbolA;
		}
		else if (!MathUtils.approxEqual(coefficientA.toDouble(), 0.0D)) {
			coefficientATerm = coefficientA.simplify();
		}
		else {
			coefficientATerm = null;
		}
		Operand coefficientBTerm;
		if (coefficientB == null) {
			Symbol symbolB = new Symbol("B");
			symbolB.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientGeneralB.ordinal()));
			coefficientBTerm = symbolB;
		}
		else if (!MathUtils.approxEqual(coefficientB.toDouble(), 0.0D)) {
			coefficientBTerm = coefficientB.simplify();
		}
		else {
			coefficientBTerm = null;
		}
		Operand coefficientCTerm;
		if (coefficientC == null) {
			Symbol symbolC = new Symbol("C");
			symbolC.setVariableNames(this.table.getCellResult(EquationProperty.CoefficientGeneralC.ordinal()));
			coefficientCTerm = Compound.negate(symbolC);
		}
		else {
			coefficientCTerm = Compound.negate(coefficientC);
		}
		// When A and B are both near zero, there is no line to show and null is returned.
		if (coefficientATerm == null && coefficientBTerm == null) {
			this.renderer.formatEquation((new Fraction2(0L)).toStrings(), coefficientCTerm.toStrings());
			return null;
		}
		Symbol variableSymbol = new Symbol(this.renderer.getVariableName(), this.renderer.getInputNames());
		Symbol yVariableSymbol = new Symbol("y", this.table.getCellResult(EquationProperty.PointY.ordinal()));
		// For example, 0x + 2y + 4 = 0 gives y = -4/2 = -2.
		if (coefficientATerm == null) {
			Compound rhs = Compound.quotient(coefficientCTerm, coefficientBTerm);
			rhs.normalize();
			return this.renderer.formatEquation(yVariableSymbol.toStrings(), rhs.toStrings());
		}
		// For example, 2x + 0y - 6 = 0 gives x = 3.
		if (coefficientBTerm == null) {
			Compound rhs = Compound.quotient(coefficientCTerm, coefficientATerm);
			rhs.normalize();
			return this.renderer.formatEquation(variableSymbol.toStrings(), rhs.toStrings());
		}
		Compound productA = new Compound(coefficientATerm, Operator.Multiplication);
		productA.addTerm(variableSymbol.simplify());
		productA.normalize2();
		Compound productB = new Compound(coefficientBTerm, Operator.Multiplication);
		productB.addTerm(yVariableSymbol.simplify());
		productB.normalize2();
		Compound sumCompound = new Compound(productA, Operator.Addition);
		sumCompound.addTerm(productB);
		sumCompound.normalize2();
		return this.renderer.formatEquation(sumCompound.toStrings(), coefficientCTerm.toStrings());
	}

	/**
	 * Concatenates the rendered coordinates of A and B into one array, joined by a single
	 * four-space entry.
	 */
	private String[] formatPointsPair(Operand coordinateAX, Operand coordinateAY, Operand coordinateBX, Operand coordinateBY) {
		String[] pointA = this.renderer.buildPointCoordinateFormula(EquationProperty.PointAX.ordinal(), coordinateAX, coordinateAY).getValues();
		String[] pointB = this.renderer.buildPointCoordinateFormula(EquationProperty.PointBX.ordinal(), coordinateBX, coordinateBY).getValues();
		ArrayList<String> formulaLines = new ArrayList<>(pointA.length + pointB.length + 1);
		Collections.addAll(formulaLines, pointA);
		formulaLines.add("    ");
		Collections.addAll(formulaLines, pointB);
		String[] result = new String[formulaLines.size()];
		formulaLines.toArray(result);
		return result;
	}

	/**
	 * Returns null when a or b is unknown. computeYIntercept checks both first, so there it always
	 * gets a value.
	 */
	public Operand computeSlopeInterceptValue() {
		if (this.coefficientA == null || this.coefficientB == null) {
			return null;
		}
		Symbol variableSymbol = new Symbol(this.renderer.getVariableName());
		variableSymbol.setVariableNames(this.renderer.getInputNames());
		Compound productTerm = new Compound(this.coefficientA.simplify(), Operator.Multiplication);
		productTerm.addTerm(variableSymbol);
		productTerm.normalize2();
		Compound sumCompound = new Compound(productTerm, Operator.Addition);
		sumCompound.addTerm(this.coefficientB.simplify());
		sumCompound.normalize2();
		return sumCompound;
	}

	@Override
	public boolean hasHeaders() {
		return true;
	}
}
