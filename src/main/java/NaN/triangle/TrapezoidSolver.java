/*
 * Solves a trapezoid of one of three shape types from whichever of its quantities are entered, and
 * checks each entry against the quantities already known. An entered value passes through
 * computeCell, which checks it with computeResultWith, stores it and passes the change to
 * setValue. recalculate then makes passes over all quantities, calling derive for each unknown one
 * until a pass adds nothing. Each rule that fires goes through store, which writes the result into
 * its field and records the formula, the substituted formula and the value in that quantity's cell
 * group. Lengths, angles and segments live in this class's fields, while the perimeter and area
 * live in the inherited primaryInput and secondaryInput. The formula object is chosen once in the
 * constructor from the shape type, and the casts in the isosceles and right branches rely on that
 * pairing.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ResultHolder;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction.TrigKind;
import NaN.text.Translator;

/**
 * Solves the general, right and isosceles trapezoid. The bases are a (longer) and b, the legs c
 * and d, h is the height, x and y are the parts of a cut off by the heights dropped from the ends
 * of b, so a = b + x + y, and α, β are the angles at a next to c and d. The perimeter is kept in
 * primaryInput and the area in secondaryInput. The right trapezoid has its right angle at α, so c
 * is the height and x is 0; the isosceles one has c = d, x = y and α = β. As the diagrams draw
 * them, d₁ joins the end of a at c with the end of b at d, and d₂ the other two corners.
 */
public class TrapezoidSolver extends TwoInputSolver {

	/**
	 * Set once at construction; it decides the formula object, the preset angle, the validation
	 * limits and which derivation rules apply.
	 */
	private ShapeType problemType;
	/**
	 * Holds a Trapezoid for the right trapezoid and a TrapezoidFormulas for the isosceles one, so
	 * both must be subtypes of TrapezoidFormulas2. The casts below hold only while problemType
	 * matches the constructor's choice.
	 */
	private TrapezoidFormulas2 formulas;

	/**
	 * Each quantity field is null while it is unknown, and derive reads these fields directly.
	 */
	private Operand sideA;
	private Operand sideB;
	private Operand sideC;
	private Operand sideD;
	private Operand height;
	private Operand diagonal1;
	private Operand diagonal2;
	private Operand alpha;
	private Operand beta;
	private Operand segmentX;
	private Operand segmentY;

	public TrapezoidSolver() {
		this(ShapeType.Trapezoid);
	}

	public TrapezoidSolver(ShapeType type) {
		this(type, defaultCells(type));
	}

	/**
	 * Accepts a caller's cell table in place of the default one. The formula object is built over
	 * the same table, so cells and formulas share one map.
	 */
	public TrapezoidSolver(ShapeType type, CellMap cells) {
		problemType = type;
		table = cells;
		labels = defaultLabels(type);
		switch (type) {
		case RightTrapezoid:
			formulas = new Trapezoid(GeometryQuantity.Alpha, table);
			break;
		case IsoscelesTrapezoid:
			formulas = new TrapezoidFormulas(table);
			break;
		default:
			formulas = new TrapezoidFormulas2(table);
			break;
		}
		// Runs last, once the fields are in place, so a right trapezoid starts with α = 90° and x
		// = 0 already set.
		presetRightAngle();
	}

	/**
	 * Each shape type takes its default cells and labels from its own formula class, matching the
	 * formula object that the constructor chooses.
	 */
	private static CellMap defaultCells(ShapeType type) {
		switch (type) {
		case RightTrapezoid:
			return Trapezoid.buildDefinitions(GeometryQuantity.Alpha, true);
		case IsoscelesTrapezoid:
			return TrapezoidFormulas.formatSum(true);
		default:
			return TrapezoidFormulas2.createVariables();
		}
	}

	private static LinkedHashMap<Integer, String> defaultLabels(ShapeType type) {
		switch (type) {
		case RightTrapezoid:
			return Trapezoid.buildLabels(GeometryQuantity.Alpha);
		case IsoscelesTrapezoid:
			return TrapezoidFormulas.getSecondButton();
		default:
			return TrapezoidFormulas2.createLabels();
		}
	}

	/**
	 * The right trapezoid keeps α = 90° and x = 0 through every reset, as the triangle solver keeps
	 * the angles its problem type fixes.
	 */
	private void presetRightAngle() {
		if (problemType == ShapeType.RightTrapezoid) {
			alpha = new Fraction2(90L);
			alpha.setVisible(true);
			segmentX = new Fraction2(0L);
		}
	}

	@Override
	public String getName() {
		switch (problemType) {
		case RightTrapezoid:
			return Translator.translate("Trapez prostokątny");
		case IsoscelesTrapezoid:
			return Translator.translate("Trapez równoramienny");
		default:
			return Translator.translate("Trapez");
		}
	}

	@Override
	public ShapeType getFormula() {
		return problemType;
	}

	@Override
	public void setCurrentItem(Operand perimeter) {
		// The old perimeter is captured before super.setCurrentItem replaces primaryInput, so
		// setValue gets both the new value and the previous one.
		Operand old = primaryInput;
		super.setCurrentItem(perimeter);
		setValue(GeometryQuantity.Perimeter.ordinal(), primaryInput, old);
	}

	@Override
	public void removeItem(Operand area) {
		// Same pattern for the area, which is kept in secondaryInput.
		Operand old = secondaryInput;
		super.removeItem(area);
		setValue(GeometryQuantity.Area.ordinal(), secondaryInput, old);
	}

	@Override
	public void refreshAll() {
		// All eleven of this class's quantity fields are cleared before the inherited reset. The
		// perimeter and area sit in inherited fields and are left to super.refreshAll.
		sideA = null;
		sideB = null;
		sideC = null;
		sideD = null;
		height = null;
		diagonal1 = null;
		diagonal2 = null;
		alpha = null;
		beta = null;
		segmentX = null;
		segmentY = null;
		super.refreshAll();
		// Restores α = 90° and x = 0 for the right trapezoid after the fields were nulled above.
		presetRightAngle();
	}

	@Override
	public void clearCells() {
		// Only computed quantities lose their values; inputs and the preset right angle stay.
		for (int index : pendingIds) {
			// setOperand also reaches primaryInput and secondaryInput, so a computed perimeter or
			// area is cleared here too.
			setOperand(index, null);
		}
		super.clearCells();
		// Called after super.clearCells, so the preset values stay in place whatever the inherited
		// clearing does.
		presetRightAngle();
	}

	@Override
	public Operand getOperand(int index) {
		// The index is a GeometryQuantity ordinal. An index past the last constant throws from the
		// array lookup instead of reaching the default case.
		switch (GeometryQuantity.values()[index]) {
		case SideA: return sideA;
		case SideB: return sideB;
		case SideC: return sideC;
		case SideD: return sideD;
		case Height: return height;
		case Area: return secondaryInput;
		case Perimeter: return primaryInput;
		case Diagonal1: return diagonal1;
		case Diagonal2: return diagonal2;
		case Alpha: return alpha;
		case Beta: return beta;
		case SegmentX: return segmentX;
		case SegmentY: return segmentY;
		default: return null;
		}
	}

	@Override
	public void setOperand(int index, Operand value) {
		switch (GeometryQuantity.values()[index]) {
		case SideA: sideA = value; break;
		case SideB: sideB = value; break;
		case SideC: sideC = value; break;
		case SideD: sideD = value; break;
		case Height: height = value; break;
		// Writing the area or perimeter here sets the inherited field directly, without the
		// setValue call that removeItem and setCurrentItem make.
		case Area: secondaryInput = value; break;
		case Perimeter: primaryInput = value; break;
		case Diagonal1: diagonal1 = value; break;
		case Diagonal2: diagonal2 = value; break;
		case Alpha: alpha = value; break;
		case Beta: beta = value; break;
		case SegmentX: segmentX = value; break;
		case SegmentY: segmentY = value; break;
		default: break;
		}
	}

	/**
	 * Validates the value, then stores it and reports the change, which recalculates. A failed
	 * check returns before anything is stored; an accepted value returns null.
	 */
	@Override
	public ValidationResult computeCell(int index, Operand value) {
		// Validation runs only for a value with no variables. rebuildInput and updateCell run
		// before anything is stored, and an error result ends the method here.
		if (isVariableFree(value)) {
			rebuildInput(index);
			ValidationResult result = updateCell(index, value);
			if (result != null && result.hasError()) {
				return result;
			}
		}
		// The perimeter and area go through their overrides, which handle the inherited input
		// fields and the setValue call.
		if (index == GeometryQuantity.Perimeter.ordinal()) {
			setCurrentItem(value);
		} else if (index == GeometryQuantity.Area.ordinal()) {
			removeItem(value);
		} else {
			Operand old = getOperand(index);
			// Entered angles are marked visible, as the preset 90° is; a null value clears the
			// quantity.
			if (value != null && isAngle(index)) {
				value.setVisible(true);
			}
			setOperand(index, value);
			setValue(index, value, old);
		}
		return null;
	}

	@Override
	protected ValidationResult evaluateCell(int index, Operand value) {
		// value must not be null, since its double becomes the value that is checked against the
		// limits.
		return computeResultWith(index, value, new Bounds(value.toDouble()));
	}

	/**
	 * Narrows bounds with the values already known and returns the messages for a value outside
	 * them. The bounds object is changed in place, so a caller can read the limits back.
	 */
	public ValidationResult computeResultWith(int index, Operand value, Bounds bounds) {
		// Each rule below sets a limit only when the value breaks it, so the bounds end up holding
		// just the limits the value breaks before they go to checkBounds.
		ValidationResult result = new ValidationResult(index, table.getCellFormula(index));
		// An overflowing value gets a single error and skips every other check.
		if (MathUtils.isOverflow(bounds.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}
		// Every length, area and angle is positive.
		if (bounds.getValue() <= 0) {
			// For example, −3 gets the lower limit 0, while a positive value leaves the lower
			// limit untouched here.
			bounds.setLower(0);
			bounds.setLowerSet(true);
		}
		GeometryQuantity quantity = GeometryQuantity.values()[index];
		// Limits come only from quantities already known; with nothing known, only the overflow
		// and sign checks apply.
		switch (quantity) {
		case Alpha:
		case Beta:
			// The angles at the longer base of an isosceles trapezoid are acute.
			double maxAngle = problemType == ShapeType.IsoscelesTrapezoid ? 90 : 180;
			// The limit itself is rejected: 90° for an isosceles trapezoid and 180° for the other
			// types.
			if (bounds.getValue() >= maxAngle) {
				bounds.setUpper(maxAngle);
				bounds.setUpperSet(true);
			}
			break;
		case SideA:
			// a is the longer base, so it exceeds b.
			if (sideB != null && bounds.getValue() <= sideB.toDouble()) {
				// With b = 6, an entered a of 5 or 6 gets the lower limit 6.
				bounds.setLower(sideB.toDouble());
				bounds.setLowerSet(true);
			}
			// Half the difference of an isosceles trapezoid's bases stays below the leg: a < b + 2c, b > a − 2c.
			if (problemType == ShapeType.IsoscelesTrapezoid && sideB != null && sideC != null && bounds.getValue() >= sideB.toDouble() + 2 * sideC.toDouble()) {
				// For example, b = 4 and c = 3 give the upper limit 10, so any a of 10 or more is
				// limited.
				bounds.setUpper(sideB.toDouble() + 2 * sideC.toDouble());
				bounds.setUpperSet(true);
			}
			break;
		case SideB:
			// b must stay below a, and an equal value counts as breaking the limit.
			if (sideA != null && bounds.getValue() >= sideA.toDouble()) {
				bounds.setUpper(sideA.toDouble());
				bounds.setUpperSet(true);
			}
			// The last test keeps a larger lower limit that is already set. a = 10 and c = 3 give
			// 4, but a = 10 and c = 6 give −2, which does not replace the 0 set for a non-positive
			// value.
			if (problemType == ShapeType.IsoscelesTrapezoid && sideA != null && sideC != null && bounds.getValue() <= sideA.toDouble() - 2 * sideC.toDouble() && bounds.getLower() < sideA.toDouble() - 2 * sideC.toDouble()) {
				bounds.setLower(sideA.toDouble() - 2 * sideC.toDouble());
				bounds.setLowerSet(true);
			}
			break;
		case Height:
			// The height is a leg of the right triangle whose hypotenuse is c or d.
			Operand leg = shorterLeg();
			// The right trapezoid is skipped because its height is the leg c itself. With neither
			// leg known, shorterLeg returns null and no limit is set.
			if (problemType != ShapeType.RightTrapezoid && leg != null && bounds.getValue() >= leg.toDouble()) {
				bounds.setUpper(leg.toDouble());
				bounds.setUpperSet(true);
			}
			break;
		case SideC:
		case SideD:
			// A leg of a non-right trapezoid is longer than the height, so a leg equal to h or
			// below it gets h as its lower limit.
			if (problemType != ShapeType.RightTrapezoid && height != null && bounds.getValue() <= height.toDouble()) {
				bounds.setLower(height.toDouble());
				bounds.setLowerSet(true);
			}
			// An isosceles trapezoid's leg is the hypotenuse over half the difference of the bases.
			double halfDifference = sideA != null && sideB != null ? (sideA.toDouble() - sideB.toDouble()) / 2 : 0;
			// With a or b unknown the half difference is 0 and, because the lower test is strict,
			// nothing changes. a = 10 and b = 4 give 3, so c = 2 gets the lower limit 3.
			if (problemType == ShapeType.IsoscelesTrapezoid && bounds.getValue() <= halfDifference && bounds.getLower() < halfDifference) {
				bounds.setLower(halfDifference);
				bounds.setLowerSet(true);
			}
			break;
		case SegmentX:
		case SegmentY:
			// A segment is a part of a, so it stays below a.
			if (sideA != null && bounds.getValue() >= sideA.toDouble()) {
				bounds.setUpper(sideA.toDouble());
				bounds.setUpperSet(true);
			}
			break;
		default:
			break;
		}
		// The collected limits and their set flags go to the inherited checkBounds together with
		// result.
		checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		return result;
	}

	/**
	 * Returns whichever leg is known, the shorter of the two when both are known, or null when
	 * neither is.
	 */
	private Operand shorterLeg() {
		if (sideC == null) return sideD;
		if (sideD == null) return sideC;
		return sideC.toDouble() < sideD.toDouble() ? sideC : sideD;
	}

	private boolean isAngle(int index) {
		return index == GeometryQuantity.Alpha.ordinal() || index == GeometryQuantity.Beta.ordinal();
	}

	/**
	 * Repeats passes over all quantities until a pass finds nothing new. Each quantity is derived
	 * by the first rule whose inputs are known.
	 */
	@Override
	protected void recalculate() {
		// The known list starts from the inputs and the quantities already pending, and it only
		// grows. The loop below therefore ends after at most one productive pass per quantity plus
		// a final pass that adds nothing.
		recomputeInputs();
		ArrayList<Integer> known = new ArrayList<>(inputIds);
		known.addAll(pendingIds);
		// The right trapezoid's preset α and x count as known without being added as pending.
		if (problemType == ShapeType.RightTrapezoid) {
			known.add(GeometryQuantity.Alpha.ordinal());
			known.add(GeometryQuantity.SegmentX.ordinal());
		}
		boolean progress;
		do {
			progress = false;
			// Quantities are visited in enum order, and a quantity derived earlier in a pass can
			// be used by later ones in the same pass.
			for (GeometryQuantity quantity : GeometryQuantity.values()) {
				int index = quantity.ordinal();
				// Only quantities with a cell in this table are derived. derive returns false when
				// no rule has all its inputs, which leaves the quantity for a later pass.
				if (!known.contains(index) && table.hasCell(index) && derive(quantity, known)) {
					// Marks the quantity pending, so clearCells will clear it; adding it to known
					// lets other rules use it.
					addPending(index);
					known.add(index);
					progress = true;
				}
			}
		} while (progress);
	}

	/**
	 * True only if every listed quantity is known; an empty list gives true.
	 */
	private boolean has(ArrayList<Integer> known, GeometryQuantity... quantities) {
		for (GeometryQuantity quantity : quantities) {
			if (!known.contains(quantity.ordinal())) return false;
		}
		return true;
	}

	private Operand value(GeometryQuantity quantity) {
		return getOperand(quantity.ordinal());
	}

	private boolean isIsosceles() {
		return problemType == ShapeType.IsoscelesTrapezoid;
	}

	/**
	 * Tries the rules for one quantity in a fixed order and stops at the first one that stores a
	 * value; false means no rule had its inputs.
	 */
	private boolean derive(GeometryQuantity q, ArrayList<Integer> known) {
		switch (q) {
		case SideA:
		case SideB: {
			GeometryQuantity other = q == GeometryQuantity.SideA ? GeometryQuantity.SideB : GeometryQuantity.SideA;
			// Example: P = 32, h = 4 and b = 6 give a = 2·32/4 − 6 = 10.
			if (has(known, GeometryQuantity.Area, GeometryQuantity.Height, other)) {
				// a = 2P/h − b
				Operand result = Compound.sum(quotient(Compound.product(secondaryInput, new Fraction2(2L)), height),
						Compound.negate(value(other)));
				store(q, result, formulas.sideFromAreaFormula(q.ordinal()),
						formulas.buildSideFromArea(q.ordinal(), secondaryInput, height, value(other)),
						GeometryQuantity.Area, GeometryQuantity.Height, other);
				return true;
			}
			// Otherwise the base comes from the segments, and as a last resort from the perimeter.
			if (deriveFromSegments(q, known)) return true;
			return deriveFromPerimeter(q, known);
		}
		case SideC:
		case SideD: {
			GeometryQuantity twin = q == GeometryQuantity.SideC ? GeometryQuantity.SideD : GeometryQuantity.SideC;
			// The legs of an isosceles trapezoid are equal, so a known twin is copied.
			if (isIsosceles() && has(known, twin)) {
				return copy(q, twin);
			}
			// In the right trapezoid, c is the height.
			if (problemType == ShapeType.RightTrapezoid && q == GeometryQuantity.SideC && has(known, GeometryQuantity.Height)) {
				return copy(q, GeometryQuantity.Height);
			}
			// Each leg sits over its own segment: c over x, and d over y.
			GeometryQuantity segment = q == GeometryQuantity.SideC ? GeometryQuantity.SegmentX : GeometryQuantity.SegmentY;
			if (has(known, GeometryQuantity.Height, segment)) {
				// c = √(h² + x²)
				return rootOfSquares(q, GeometryQuantity.Height, segment, true);
			}
			// General and right trapezoids also need the other leg, while the isosceles formula
			// needs only P, Obw and h.
			if (has(known, GeometryQuantity.Perimeter, GeometryQuantity.Area, GeometryQuantity.Height)
					&& (isIsosceles() || has(known, twin))) {
				return legFromPerimeterAndArea(q, twin);
			}
			return deriveFromPerimeter(q, known);
		}
		case Height: {
			// The right trapezoid's height is c, so it is copied before any other rule is tried.
			if (problemType == ShapeType.RightTrapezoid && has(known, GeometryQuantity.SideC)) {
				return copy(q, GeometryQuantity.SideC);
			}
			// The area rule needs both bases. The perimeter rule below needs both legs, or c alone
			// in the isosceles case.
			if (has(known, GeometryQuantity.Area, GeometryQuantity.SideA, GeometryQuantity.SideB)) {
				// h = 2P/(a + b)
				Operand result = Compound.quotient(Compound.product(secondaryInput, new Fraction2(2L)), Compound.sum(sideA, sideB));
				// Example: P = 32, a = 10 and b = 6 give h = 64/16 = 4.
				store(q, result, formulas.heightFormula(), formulas.buildHeightFormula(secondaryInput, sideA, sideB),
						GeometryQuantity.Area, GeometryQuantity.SideA, GeometryQuantity.SideB);
				return true;
			}
			if (has(known, GeometryQuantity.Area, GeometryQuantity.Perimeter, GeometryQuantity.SideC)
					&& (isIsosceles() || has(known, GeometryQuantity.SideD))) {
				return heightFromPerimeter();
			}
			// The right trapezoid skips the rule using c and x, since x is 0 and c is already the
			// height.
			if (problemType != ShapeType.RightTrapezoid && has(known, GeometryQuantity.SideC, GeometryQuantity.SegmentX)) {
				return rootOfSquares(q, GeometryQuantity.SideC, GeometryQuantity.SegmentX, false);
			}
			if (has(known, GeometryQuantity.SideD, GeometryQuantity.SegmentY)) {
				return rootOfSquares(q, GeometryQuantity.SideD, GeometryQuantity.SegmentY, false);
			}
			// h = d · sin β first, then h = c · sin α.
			if (has(known, GeometryQuantity.SideD, GeometryQuantity.Beta)) {
				return heightFromAngle(GeometryQuantity.SideD, GeometryQuantity.Beta, TrigKind.Sin);
			}
			if (problemType != ShapeType.RightTrapezoid && has(known, GeometryQuantity.SideC, GeometryQuantity.Alpha)) {
				return heightFromAngle(GeometryQuantity.SideC, GeometryQuantity.Alpha, TrigKind.Sin);
			}
			// heightFromTangent can refuse, so a refusal here falls through to the rule with y and
			// β instead of ending the search.
			if (has(known, GeometryQuantity.SegmentX, GeometryQuantity.Alpha) && heightFromTangent(GeometryQuantity.SegmentX, GeometryQuantity.Alpha)) {
				return true;
			}
			if (has(known, GeometryQuantity.SegmentY, GeometryQuantity.Beta)) {
				return heightFromTangent(GeometryQuantity.SegmentY, GeometryQuantity.Beta);
			}
			// No rule had its inputs, so recalculate tries again in a later pass.
			return false;
		}
		case Area:
			if (has(known, GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.Height)) {
				// P = (a + b)/2 · h
				Operand result = Compound.product(Compound.sum(sideA, sideB), height, new Fraction2(1L, 2L));
				// Example: a = 10, b = 6 and h = 4 give P = 16 · 4 / 2 = 32.
				store(q, result, formulas.areaFormula(), formulas.buildAreaFormula(sideA, sideB, height),
						GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.Height);
				return true;
			}
			// The same test as for the height, with h in place of P.
			if (has(known, GeometryQuantity.Height, GeometryQuantity.Perimeter, GeometryQuantity.SideC)
					&& (isIsosceles() || has(known, GeometryQuantity.SideD))) {
				return areaFromPerimeter();
			}
			return false;
		case Perimeter:
			// The isosceles rule comes first, so the perimeter is found without waiting for d to
			// be copied from c.
			if (isIsosceles() && has(known, GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC)) {
				// Obw = a + b + 2c
				Operand result = Compound.sum(sideA, sideB, Compound.product(sideC, new Fraction2(2L)));
				// Valid because the constructor gives the isosceles shape a TrapezoidFormulas.
				TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
				store(q, result, isosceles.perimeterFormula(), isosceles.perimeterWithSides(sideA, sideB, sideC),
						GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC);
				return true;
			}
			if (has(known, GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC, GeometryQuantity.SideD)) {
				Operand result = Compound.sum(Compound.sum(sideA, sideB), Compound.sum(sideC, sideD));
				// The formula is built with null sides for the symbolic line and with the four
				// known sides for the substituted one.
				store(q, result, formulas.buildPerimeterFormula(null, null, null, null),
						formulas.buildPerimeterFormula(sideA, sideB, sideC, sideD),
						GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC, GeometryQuantity.SideD);
				return true;
			}
			if (has(known, GeometryQuantity.Area, GeometryQuantity.Height, GeometryQuantity.SideC)
					&& (isIsosceles() || has(known, GeometryQuantity.SideD))) {
				return perimeterFromArea();
			}
			return false;
		case SegmentX:
		case SegmentY: {
			GeometryQuantity twin = q == GeometryQuantity.SegmentX ? GeometryQuantity.SegmentY : GeometryQuantity.SegmentX;
			// x = y in the isosceles trapezoid.
			if (isIsosceles() && has(known, twin)) {
				return copy(q, twin);
			}
			// Then the sum a = b + x + y is tried, then Pythagoras on the leg over the segment.
			if (deriveFromSegments(q, known)) return true;
			GeometryQuantity leg = q == GeometryQuantity.SegmentX ? GeometryQuantity.SideC : GeometryQuantity.SideD;
			if (has(known, leg, GeometryQuantity.Height)) {
				// x = √(c² − h²)
				return rootOfSquares(q, leg, GeometryQuantity.Height, false);
			}
			// Only the general trapezoid reaches the four-side and angle rules, and only for x; y
			// can then follow from the sum rule in a later pass.
			if (q == GeometryQuantity.SegmentX && problemType == ShapeType.Trapezoid) {
				// segmentFromSides refuses when the sides close no trapezoid, so the angle rule is
				// still tried.
				if (has(known, GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC, GeometryQuantity.SideD)
						&& segmentFromSides()) {
					return true;
				}
				if (has(known, GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.Alpha, GeometryQuantity.Beta)) {
					return segmentFromAngles();
				}
			}
			return false;
		}
		case Alpha:
		case Beta: {
			GeometryQuantity twin = q == GeometryQuantity.Alpha ? GeometryQuantity.Beta : GeometryQuantity.Alpha;
			// α = β in the isosceles trapezoid.
			if (isIsosceles() && has(known, twin)) {
				return copy(q, twin);
			}
			// α is at c and β is at d, so each angle uses the leg beside it.
			GeometryQuantity leg = q == GeometryQuantity.Alpha ? GeometryQuantity.SideC : GeometryQuantity.SideD;
			if (has(known, GeometryQuantity.Height, leg)) {
				return angleFromHeight(q, leg);
			}
			return false;
		}
		case Diagonal1:
		case Diagonal2: {
			GeometryQuantity twin = q == GeometryQuantity.Diagonal1 ? GeometryQuantity.Diagonal2 : GeometryQuantity.Diagonal1;
			if (isIsosceles() && has(known, twin)) {
				return copy(q, twin);
			}
			// d₁ runs from the end of a next to c to the end of b next to d, so it spans a − y.
			GeometryQuantity segment = q == GeometryQuantity.Diagonal1 ? GeometryQuantity.SegmentY : GeometryQuantity.SegmentX;
			// Example: a = 10, x = 3 and h = 4 give d₂ = √(7² + 4²) = √65.
			if (has(known, GeometryQuantity.SideA, segment, GeometryQuantity.Height)) {
				return diagonal(q, segment);
			}
			return false;
		}
		default:
			return false;
		}
	}

	/**
	 * a = b + x + y and its rearrangements. The isosceles trapezoid uses a = b + 2x, the right one
	 * a = b + y.
	 */
	private boolean deriveFromSegments(GeometryQuantity q, ArrayList<Integer> known) {
		int index = q.ordinal();
		// The isosceles branch uses only x, since x = y. a and b each use the other base with x,
		// and either segment uses a and b.
		if (isIsosceles()) {
			GeometryQuantity first;
			GeometryQuantity second;
			if (q == GeometryQuantity.SideA) {
				first = GeometryQuantity.SideB;
				second = GeometryQuantity.SegmentX;
			} else if (q == GeometryQuantity.SideB) {
				first = GeometryQuantity.SideA;
				second = GeometryQuantity.SegmentX;
			} else if (q == GeometryQuantity.SegmentX || q == GeometryQuantity.SegmentY) {
				first = GeometryQuantity.SideA;
				second = GeometryQuantity.SideB;
			} else {
				return false;
			}
			if (!has(known, first, second)) return false;
			Operand result;
			if (q == GeometryQuantity.SideA) {
				// Example: b = 4 and x = 3 give a = 4 + 2·3 = 10.
				result = Compound.sum(sideB, Compound.product(segmentX, new Fraction2(2L)));
			} else if (q == GeometryQuantity.SideB) {
				result = Compound.sum(sideA, Compound.product(segmentX, new Fraction2(-2L)));
			} else {
				// Example: a = 10 and b = 4 give (10 − 4)/2 = 3 for either x or y.
				result = Compound.product(Compound.sum(sideA, Compound.negate(sideB)), new Fraction2(1L, 2L));
			}
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			store(q, result, isosceles.solveFor(index), isosceles.solveForWith(index, value(first), value(second)), first, second);
			return true;
		}
		// The right trapezoid has x = 0, so only b, y and a are linked, and x is never derived
		// here.
		if (problemType == ShapeType.RightTrapezoid) {
			Trapezoid right = (Trapezoid) formulas;
			GeometryQuantity first;
			GeometryQuantity second;
			Operand result;
			// Each target needs the other two quantities; if either is missing, the rule returns
			// false.
			if (q == GeometryQuantity.SideA && has(known, GeometryQuantity.SideB, GeometryQuantity.SegmentY)) {
				first = GeometryQuantity.SideB;
				second = GeometryQuantity.SegmentY;
				result = Compound.sum(sideB, segmentY);
			} else if (q == GeometryQuantity.SideB && has(known, GeometryQuantity.SideA, GeometryQuantity.SegmentY)) {
				first = GeometryQuantity.SideA;
				second = GeometryQuantity.SegmentY;
				result = Compound.sum(sideA, Compound.negate(segmentY));
			} else if (q == GeometryQuantity.SegmentY && has(known, GeometryQuantity.SideA, GeometryQuantity.SideB)) {
				first = GeometryQuantity.SideA;
				second = GeometryQuantity.SideB;
				result = Compound.sum(sideA, Compound.negate(sideB));
			} else {
				return false;
			}
			store(q, result, right.getFormula(index), right.getFormulaFor(index, value(first), value(second)), first, second);
			return true;
		}
		// The general trapezoid lists the three other parts of a = b + x + y. a adds them, and
		// every other target subtracts the last two from the first.
		GeometryQuantity[] parts;
		switch (q) {
		case SideA: parts = new GeometryQuantity[] {GeometryQuantity.SideB, GeometryQuantity.SegmentX, GeometryQuantity.SegmentY}; break;
		case SideB: parts = new GeometryQuantity[] {GeometryQuantity.SideA, GeometryQuantity.SegmentX, GeometryQuantity.SegmentY}; break;
		case SegmentX: parts = new GeometryQuantity[] {GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SegmentY}; break;
		case SegmentY: parts = new GeometryQuantity[] {GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SegmentX}; break;
		default: return false;
		}
		if (!has(known, parts)) return false;
		Operand first = value(parts[0]);
		Operand second = value(parts[1]);
		Operand third = value(parts[2]);
		// Example: a = 10, b = 4 and y = 2 give x = 10 − 4 − 2 = 4.
		Operand result = q == GeometryQuantity.SideA ? Compound.sum(first, second, third)
				: Compound.sum(first, Compound.negate(second), Compound.negate(third));
		store(q, result, formulas.segmentFormula(index), formulas.buildSegmentFormula(index, first, second, third), parts);
		return true;
	}

	/**
	 * One side from the perimeter and the others: a = Obw − b − c − d, or with c counted twice in
	 * the isosceles trapezoid.
	 */
	private boolean deriveFromPerimeter(GeometryQuantity q, ArrayList<Integer> known) {
		int index = q.ordinal();
		if (isIsosceles()) {
			// d is never solved from the perimeter here; it is copied from c instead.
			if (q == GeometryQuantity.SideD) return false;
			// For a the other quantities are b and c, for b they are a and c, and for c they are a
			// and b.
			GeometryQuantity first = q == GeometryQuantity.SideA ? GeometryQuantity.SideB : GeometryQuantity.SideA;
			GeometryQuantity second = q == GeometryQuantity.SideC ? GeometryQuantity.SideB : GeometryQuantity.SideC;
			if (!has(known, GeometryQuantity.Perimeter, first, second)) return false;
			Operand result;
			// Example: Obw = 24, a = 10 and b = 4 give c = (24 − 10 − 4)/2 = 5.
			if (q == GeometryQuantity.SideC) {
				result = Compound.product(Compound.sum(primaryInput, Compound.negate(sideA), Compound.negate(sideB)), new Fraction2(1L, 2L));
			} else {
				// A base is Obw minus the other base and 2c, for example 24 − 4 − 2·5 = 10.
				result = Compound.sum(primaryInput, Compound.negate(value(first)), Compound.product(sideC, new Fraction2(-2L)));
			}
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			store(q, result, isosceles.sideFromPerimeter(index), isosceles.solveOtherWith(index, primaryInput, value(first), value(second)),
					GeometryQuantity.Perimeter, first, second);
			return true;
		}
		// The three other sides are kept in a, b, c, d order, which is also the order of the
		// values passed to the formula.
		ArrayList<GeometryQuantity> others = new ArrayList<>();
		for (GeometryQuantity side : new GeometryQuantity[] {GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC, GeometryQuantity.SideD}) {
			if (side != q) others.add(side);
		}
		if (!has(known, GeometryQuantity.Perimeter) || !has(known, others.toArray(new GeometryQuantity[0]))) return false;
		// Obw minus each of the three, so Obw = 24, b = 4, c = 5 and d = 5 give a = 10.
		Operand result = Compound.sum(primaryInput, Compound.negate(value(others.get(0))),
				Compound.sum(Compound.negate(value(others.get(1))), Compound.negate(value(others.get(2)))));
		store(q, result, formulas.sideFromPerimeter(index),
				formulas.buildSideFromPerimeter(index, primaryInput, value(others.get(0)), value(others.get(1)), value(others.get(2))),
				GeometryQuantity.Perimeter, others.get(0), others.get(1), others.get(2));
		return true;
	}

	/**
	 * Stores target = source; the target field then holds the same Operand object as the source
	 * field.
	 */
	private boolean copy(GeometryQuantity q, GeometryQuantity source) {
		int index = q.ordinal();
		Operand result = value(source);
		beginCalculation(index);
		// The equation token is added before setupCellGroup, in the same order that store uses for
		// its formula.
		getCellGroup(index).addToken(new Token(formulas.formatEquation(table.getCellResult(index), table.getCellResult(source.ordinal()))));
		setupCellGroup(index, new int[] {source.ordinal()});
		setOperand(index, result);
		getCellGroup(index).addToken(new Token(formulas.formatValue(index, result)));
		endCalculation(index);
		return true;
	}

	/**
	 * target = √(first² + second²) when sum is set, otherwise √(first² − second²).
	 */
	private boolean rootOfSquares(GeometryQuantity target, GeometryQuantity first, GeometryQuantity second, boolean sum) {
		Operand one = value(first);
		Operand two = value(second);
		// With sum false the second square is subtracted, as for a segment from a leg and the
		// height: c = 5 and h = 4 give √(25 − 16) = 3.
		Operand squares = Compound.sum(Compound.raise(one, new Fraction(2L)),
				sum ? Compound.raise(two, new Fraction(2L)) : Compound.negate(Compound.raise(two, new Fraction(2L))));
		Operand result = Compound.raise(squares, new Fraction(1L, 2L));
		// The builder writes the formula from cell positions and is built twice: with no values
		// for the formula line, and with both values for the substituted line.
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(formulas.getTerm(target.ordinal()));
		builder.add(" = ");
		builder.add(MarkupTags.sqrtOpen, first.ordinal(), BracketMode.IfNotNaturalOrPI);
		builder.add(MarkupTags.powOpen);
		builder.add("2");
		builder.add(MarkupTags.powClose);
		builder.add(sum ? " + " : " - ", second.ordinal(), BracketMode.IfNotNaturalOrPI);
		builder.add(MarkupTags.powOpen);
		builder.add("2");
		builder.add(MarkupTags.powClose);
		builder.add(MarkupTags.sqrtClose);
		HashMap<Integer, Operand> values = new HashMap<>();
		values.put(first.ordinal(), one);
		values.put(second.ordinal(), two);
		store(target, result, builder.build((HashMap<Integer, Operand>) null), builder.build(values), first, second);
		return true;
	}

	/**
	 * x = ((a − b)² + c² − d²) / (2(a − b)), from x + y = a − b and c² − x² = d² − y² = h². Four
	 * sides with |x| ≥ c close no trapezoid, and x is left unknown.
	 */
	private boolean segmentFromSides() {
		// Example: a = 10, b = 4, c = 5 and d = 5 give (6² + 25 − 25)/12 = 3 for x, and h can then
		// follow as √(25 − 9) = 4.
		Operand difference = Compound.sum(sideA, Compound.negate(sideB));
		Operand squares = Compound.sum(Compound.raise(difference, new Fraction(2L)), Compound.raise(sideC, new Fraction(2L)),
				Compound.negate(Compound.raise(sideD, new Fraction(2L))));
		Operand result = Compound.quotient(squares, Compound.product(difference, new Fraction2(2L)));
		// If |x| reaches c, no positive height is left. a = 10, b = 4, c = 2 and d = 8 give x =
		// (36 + 4 − 64)/12 = −2, which is refused.
		if (Math.abs(result.toDouble()) >= sideC.toDouble()) return false;
		store(GeometryQuantity.SegmentX, result, formulas.segmentXFormula(), formulas.buildSegmentXFormula(sideA, sideB, sideC, sideD),
				GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.SideC, GeometryQuantity.SideD);
		return true;
	}

	/**
	 * x = (a − b) · tg β / (tg α + tg β), from h = x · tg α = y · tg β. A right angle has no
	 * tangent, and α + β = 180° makes the denominator zero.
	 */
	private boolean segmentFromAngles() {
		double first = alpha.toDouble();
		double second = beta.toDouble();
		// These cases return false before any tangent is formed, which leaves x unknown.
		if (MathUtils.approxEqual(first, 90) || MathUtils.approxEqual(second, 90) || MathUtils.approxEqual(first + second, 180)) return false;
		Operand tangents = Compound.sum(TriangleFormulas.productWithFunction(new Fraction2(1L), alpha, TrigKind.Tg),
				TriangleFormulas.productWithFunction(new Fraction2(1L), beta, TrigKind.Tg));
		// Example: a − b = 6 and α = β = 45° give x = 6 · 1 / (1 + 1) = 3.
		Operand result = Compound.quotient(TriangleFormulas.productWithFunction(Compound.sum(sideA, Compound.negate(sideB)), beta, TrigKind.Tg),
				tangents);
		store(GeometryQuantity.SegmentX, result, formulas.segmentXTangentFormula(), formulas.buildSegmentXTangent(sideA, sideB, alpha, beta),
				GeometryQuantity.SideA, GeometryQuantity.SideB, GeometryQuantity.Alpha, GeometryQuantity.Beta);
		return true;
	}

	/**
	 * h = x · tg α, the segment lying under the leg that makes the angle with a.
	 */
	private boolean heightFromTangent(GeometryQuantity segment, GeometryQuantity angle) {
		double degrees = value(angle).toDouble();
		// Refuses 90° and any segment and angle whose product would not be a positive height, such
		// as x = 3 with α = 120°, where tg α is negative.
		if (MathUtils.approxEqual(degrees, 90) || value(segment).toDouble() * Math.tan(Math.toRadians(degrees)) <= 0) return false;
		// heightFromAngle is reused with the segment in place of the leg and the tangent in place
		// of the sine.
		return heightFromAngle(segment, angle, TrigKind.Tg);
	}

	/**
	 * h = 2P / (Obw − c − d), the bases summing to Obw − c − d; the isosceles trapezoid counts c
	 * twice.
	 */
	private boolean heightFromPerimeter() {
		// 2P is divided by the sum of the bases, which is the perimeter less the legs.
		Operand doubleArea = Compound.product(secondaryInput, new Fraction2(2L));
		if (isIsosceles()) {
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			// Example: Obw = 24, P = 28 and c = 5 give h = 56/(24 − 10) = 4.
			Operand bases = Compound.sum(primaryInput, Compound.product(sideC, new Fraction2(-2L)));
			store(GeometryQuantity.Height, Compound.quotient(doubleArea, bases), isosceles.heightFormula2(),
					isosceles.heightFormulaWith(primaryInput, secondaryInput, sideC),
					GeometryQuantity.Area, GeometryQuantity.Perimeter, GeometryQuantity.SideC);
			return true;
		}
		Operand bases = Compound.sum(primaryInput, Compound.negate(sideC), Compound.negate(sideD));
		store(GeometryQuantity.Height, Compound.quotient(doubleArea, bases), formulas.heightFromPerimeterFormula(),
				formulas.buildHeightFromPerimeter(primaryInput, secondaryInput, sideC, sideD),
				GeometryQuantity.Area, GeometryQuantity.Perimeter, GeometryQuantity.SideC, GeometryQuantity.SideD);
		return true;
	}

	/**
	 * P = h · (Obw − c − d) / 2, or h · (Obw − 2c) / 2 in the isosceles trapezoid.
	 */
	private boolean areaFromPerimeter() {
		// Example for the isosceles case: h = 4, Obw = 24 and c = 5 give P = 4 · 14 / 2 = 28.
		if (isIsosceles()) {
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			Operand bases = Compound.sum(primaryInput, Compound.product(sideC, new Fraction2(-2L)));
			store(GeometryQuantity.Area, Compound.product(height, bases, new Fraction2(1L, 2L)), isosceles.areaFormula2(),
					isosceles.areaFormulaWith(primaryInput, height, sideC),
					GeometryQuantity.Height, GeometryQuantity.Perimeter, GeometryQuantity.SideC);
			return true;
		}
		Operand bases = Compound.sum(primaryInput, Compound.negate(sideC), Compound.negate(sideD));
		store(GeometryQuantity.Area, Compound.product(height, bases, new Fraction2(1L, 2L)), formulas.areaFromPerimeterFormula(),
				formulas.buildAreaFromPerimeter(primaryInput, height, sideC, sideD),
				GeometryQuantity.Height, GeometryQuantity.Perimeter, GeometryQuantity.SideC, GeometryQuantity.SideD);
		return true;
	}

	/**
	 * Obw = 2P / h + c + d, as 2P / h is a + b. The isosceles trapezoid adds 2c, and the right one
	 * divides by c, its height.
	 */
	private boolean perimeterFromArea() {
		// 2P/h is a + b. For P = 28 and h = 4 it is 14, and with c = 5 the isosceles perimeter is
		// 14 + 10 = 24.
		Operand bases = quotient(Compound.product(secondaryInput, new Fraction2(2L)), height);
		if (isIsosceles()) {
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			store(GeometryQuantity.Perimeter, Compound.sum(bases, Compound.product(sideC, new Fraction2(2L))), isosceles.perimeterFromAreaHeight(),
					isosceles.perimeterFromAreaHeightWith(secondaryInput, height, sideC),
					GeometryQuantity.Area, GeometryQuantity.Height, GeometryQuantity.SideC);
			return true;
		}
		Operand result = Compound.sum(bases, sideC, sideD);
		// The right trapezoid records its formula through its own formula object.
		if (problemType == ShapeType.RightTrapezoid) {
			Trapezoid right = (Trapezoid) formulas;
			store(GeometryQuantity.Perimeter, result, right.getPerimeterFormula(), right.buildPerimeterFormula(secondaryInput, sideC, sideD),
					GeometryQuantity.Area, GeometryQuantity.SideC, GeometryQuantity.SideD);
			return true;
		}
		store(GeometryQuantity.Perimeter, result, formulas.perimeterFromAreaFormula(),
				formulas.buildPerimeterFromArea(secondaryInput, height, sideC, sideD),
				GeometryQuantity.Area, GeometryQuantity.Height, GeometryQuantity.SideC, GeometryQuantity.SideD);
		return true;
	}

	/**
	 * c = Obw − 2P / h − d, or c = Obw / 2 − P / h in the isosceles trapezoid.
	 */
	private boolean legFromPerimeterAndArea(GeometryQuantity q, GeometryQuantity twin) {
		int index = q.ordinal();
		if (isIsosceles()) {
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			// Example: Obw = 24, P = 28 and h = 4 give c = 12 − 7 = 5.
			Operand result = Compound.sum(Compound.product(primaryInput, new Fraction2(1L, 2L)),
					Compound.negate(quotient(secondaryInput, height)));
			store(q, result, isosceles.sideCFormulaFor(index), isosceles.sideCFormulaWith(primaryInput, secondaryInput, height),
					GeometryQuantity.Perimeter, GeometryQuantity.Area, GeometryQuantity.Height);
			return true;
		}
		// In the general form, the result is Obw − 2P/h minus the other leg.
		Operand result = Compound.sum(primaryInput, Compound.negate(quotient(Compound.product(secondaryInput, new Fraction2(2L)), height)),
				Compound.negate(value(twin)));
		store(q, result, formulas.sideCDFormula(index), formulas.buildSideCDFormula(index, primaryInput, secondaryInput, height, value(twin)),
				GeometryQuantity.Perimeter, GeometryQuantity.Area, GeometryQuantity.Height, twin);
		return true;
	}

	/**
	 * h = c · sin α, the angle being the one between the base a and that leg (or h = x · tg α with
	 * the segment under the leg).
	 */
	private boolean heightFromAngle(GeometryQuantity leg, GeometryQuantity angle, TrigKind kind) {
		Operand side = value(leg);
		Operand degrees = value(angle);
		// Forms leg · sin(angle) or leg · tg(angle) according to kind, and the formula line names
		// the function by the same choice.
		Operand result = TriangleFormulas.productWithFunction(side, degrees, kind);
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(formulas.getTerm(GeometryQuantity.Height.ordinal()));
		builder.add(" = ", leg.ordinal(), BracketMode.IfNotSimpleOrRoot);
		builder.add("*");
		builder.add(kind == TrigKind.Sin ? "sin" : "tg", angle.ordinal());
		HashMap<Integer, Operand> values = new HashMap<>();
		values.put(leg.ordinal(), side);
		values.put(angle.ordinal(), degrees);
		store(GeometryQuantity.Height, result, builder.build((HashMap<Integer, Operand>) null), builder.build(values), leg, angle);
		return true;
	}

	/**
	 * sin α = h / c, read back as an angle in degrees.
	 */
	private boolean angleFromHeight(GeometryQuantity angle, GeometryQuantity leg) {
		// Example: h = 4 and c = 5 give sin α = 0.8, so α is about 53.13° before
		// MathUtils.toRoundedDegrees rounds it.
		double ratio = height.toDouble() / value(leg).toDouble();
		// A height above the leg gives no angle, so the angle stays unknown; a ratio of exactly 1
		// gives 90°.
		if (ratio > 1) return false;
		Operand result = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.asin(ratio)));
		// Marked visible, as entered angles are.
		result.setVisible(true);
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add("sin", angle.ordinal());
		builder.add(" = ");
		builder.add(MarkupTags.fractionOpen);
		builder.add(MarkupTags.counterOpen, GeometryQuantity.Height.ordinal(), BracketMode.NotDisplay);
		builder.add(MarkupTags.counterClose);
		builder.add(MarkupTags.denominatorOpen, leg.ordinal(), BracketMode.NotDisplay);
		builder.add(MarkupTags.denominatorClose);
		builder.add(MarkupTags.fractionClose);
		HashMap<Integer, Operand> values = new HashMap<>();
		values.put(GeometryQuantity.Height.ordinal(), height);
		values.put(leg.ordinal(), value(leg));
		store(angle, result, builder.build((HashMap<Integer, Operand>) null), builder.build(values), GeometryQuantity.Height, leg);
		return true;
	}

	/**
	 * d₁ = √((a − y)² + h²), d₂ = √((a − x)² + h²): the diagonal is the hypotenuse of the right
	 * triangle on the height.
	 */
	private boolean diagonal(GeometryQuantity target, GeometryQuantity segment) {
		// The horizontal span of the diagonal is a less the segment at its far end.
		Operand rest = Compound.sum(sideA, Compound.negate(value(segment)));
		Operand result = Compound.raise(Compound.sum(Compound.raise(rest, new Fraction(2L)), Compound.raise(height, new Fraction(2L))),
				new Fraction(1L, 2L));
		ExpressionBuilder builder = new ExpressionBuilder(table);
		builder.add(formulas.getTerm(target.ordinal()));
		builder.add(" = ");
		builder.add(MarkupTags.sqrtOpen);
		builder.add("(", GeometryQuantity.SideA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		builder.add(" - ", segment.ordinal(), BracketMode.IfNotSimpleOrRoot);
		builder.add(")");
		builder.add(MarkupTags.powOpen);
		builder.add("2");
		builder.add(MarkupTags.powClose);
		builder.add(" + ", GeometryQuantity.Height.ordinal(), BracketMode.IfNotNaturalOrPI);
		builder.add(MarkupTags.powOpen);
		builder.add("2");
		builder.add(MarkupTags.powClose);
		builder.add(MarkupTags.sqrtClose);
		HashMap<Integer, Operand> values = new HashMap<>();
		values.put(GeometryQuantity.SideA.ordinal(), sideA);
		values.put(segment.ordinal(), value(segment));
		values.put(GeometryQuantity.Height.ordinal(), height);
		store(target, result, builder.build((HashMap<Integer, Operand>) null), builder.build(values),
				GeometryQuantity.SideA, segment, GeometryQuantity.Height);
		return true;
	}

	/**
	 * A normalized quotient; Compound.sum takes a quotient not yet normalized for its dividend.
	 */
	private static Operand quotient(Operand dividend, Operand divisor) {
		// The divisor is simplified first and the result is normalized, so Compound.sum receives a
		// normalized quotient.
		Operand result = Compound.quotient(dividend, divisor.simplify());
		result.normalize();
		return result;
	}

	/**
	 * Records one derivation: the formula, the known values it uses, the formula with the values
	 * substituted and the result, then stores the result.
	 */
	private void store(GeometryQuantity q, Operand result, ResultHolder formula, ResultHolder substituted, GeometryQuantity... sources) {
		int index = q.ordinal();
		// The result is normalized before it is stored or formatted.
		result.normalize();
		// The source quantities become cell positions for setupCellGroup.
		int[] positions = new int[sources.length];
		for (int i = 0; i < sources.length; i++) {
			positions[i] = sources[i].ordinal();
		}
		// Everything for one quantity is recorded between beginCalculation and endCalculation. The
		// value is set before formatValue, so the last token shows the stored result.
		beginCalculation(index);
		getCellGroup(index).addToken(new Token(formula));
		setupCellGroup(index, positions);
		getCellGroup(index).addToken(new Token(substituted));
		setOperand(index, result);
		getCellGroup(index).addToken(new Token(formulas.formatValue(index, result)));
		endCalculation(index);
	}

	@Override
	public ArrayList<TokenGroup> getSections() {
		// Lists the formulas for display in two groups, and the supplementary group depends on the
		// shape type.
		ArrayList<TokenGroup> sections = new ArrayList<>();
		TokenGroup basic = new TokenGroup();
		basic.setName(Translator.translate("Wzory podstawowe"));
		basic.addToken(new Token(formulas.areaFormula()));
		basic.addToken(new Token(formulas.heightFormula()));
		basic.addToken(new Token(formulas.perimeterFormula()));
		sections.add(basic);
		TokenGroup extra = new TokenGroup();
		extra.setName(Translator.translate("Wzory uzupełniające"));
		// The cast holds because only the isosceles shape gets a TrapezoidFormulas.
		if (isIsosceles()) {
			TrapezoidFormulas isosceles = (TrapezoidFormulas) formulas;
			extra.addToken(new Token(isosceles.perimeterFromAreaHeight()));
			extra.addToken(new Token(isosceles.areaFormula2()));
			extra.addToken(new Token(isosceles.heightFormula2()));
			extra.addToken(new Token(isosceles.sideCFormulaFor(GeometryQuantity.SideC.ordinal())));
		} else {
			// The segment formulas are listed only for the general trapezoid, the only type whose
			// derive uses them.
			if (problemType == ShapeType.Trapezoid) {
				extra.addToken(new Token(formulas.segmentXFormula()));
				extra.addToken(new Token(formulas.segmentXTangentFormula()));
			}
			// The right trapezoid shows its own perimeter formula, the same one that
			// perimeterFromArea records for it.
			extra.addToken(new Token(problemType == ShapeType.RightTrapezoid ? ((Trapezoid) formulas).getPerimeterFormula()
					: formulas.perimeterFromAreaFormula()));
			extra.addToken(new Token(formulas.areaFromPerimeterFormula()));
			extra.addToken(new Token(formulas.heightFromPerimeterFormula()));
			extra.addToken(new Token(formulas.sideCDFormula(GeometryQuantity.SideC.ordinal())));
			extra.addToken(new Token(formulas.sideCDFormula(GeometryQuantity.SideD.ordinal()), 1));
		}
		sections.add(extra);
		return sections;
	}
}
