/*
 * Solves a kite from any mix of known sides, diagonals, area, perimeter and the three angles. Each
 * quantity is kept as an Operand, with area and perimeter held in the inherited secondaryInput and
 * primaryInput. computeCell stores a user entry after validation. recalculate then repeatedly asks
 * canDerive which missing quantities follow from the known ones, and each derive method writes the
 * value plus a token trail (formula, linked inputs, worked expression, result) between
 * beginCalculation and endCalculation. Several relations go through a helper TriangleSolver built
 * by resetTriangle, which is fed halved values whose answers are doubled back using the toElement
 * mapping. evaluateCell builds an allowed range for an entry, partly from that triangle and partly
 * from closed-form limits on perimeter, diagonals and angles.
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
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;

/**
 * Every quantity is addressed by its RhombusQuantity ordinal: in the cell map, in pendingIds and
 * inputIds, and in the switches of setOperand, computeCell, getOperand and evaluateCell. Those
 * switches must stay in step whenever a quantity is added.
 */
public class Deltoid extends TwoInputSolver {

	/**
	 * Current values of the two sides, two diagonals and three angles, where null means unknown.
	 * Area and perimeter have no field here and live in the inherited secondaryInput and
	 * primaryInput.
	 */
	private Operand sideA;
	private Operand sideB;
	private Operand diagonal1;
	private Operand diagonal2;
	private Operand alpha;
	private Operand beta;
	private Operand gamma;
	/**
	 * Helper triangle for deriveFromTwo and deriveFromThree. resetTriangle creates it on first use
	 * and clears it with refreshAll on every later call, so one derivation's inputs never remain
	 * for the next.
	 */
	private TriangleSolver triangle;
	/**
	 * Formula texts and token builders for every derivation, bound to the same cell map and labels
	 * as this solver.
	 */
	private RhombusFormulas formulas;

	/**
	 * Passes RhombusFormulas.getFirstButton() to the one-argument constructor as the cell map.
	 */
	public Deltoid() {
		this(RhombusFormulas.getFirstButton());
	}

	/**
	 * Supplies RhombusFormulas.getSecondButton() as the labels before delegating to the full
	 * constructor.
	 */
	public Deltoid(CellMap table) {
		this(table, RhombusFormulas.getSecondButton());
	}

	/**
	 * table and labels must be assigned before RhombusFormulas is built, because it reads
	 * this.table and would otherwise receive the earlier value.
	 */
	public Deltoid(CellMap table, LinkedHashMap<Integer, String> labels) {
		this.table = table;
		this.labels = labels;
		this.formulas = new RhombusFormulas(this.table, labels);
	}

	/**
	 * Uses the same translated text as the static typeName, so the name is available with or
	 * without an instance.
	 */
	@Override
	public String getName() {
		return typeName();
	}

	public static String typeName() {
		return Translator.translate("Deltoid");
	}

	@Override
	public ShapeType getFormula() {
		return ShapeType.Kite;
	}

	public Operand getSideA() {
		return sideA;
	}

	/**
	 * Each side and diagonal setter keeps the previous Operand so that setValue receives both the
	 * new and the old value for that quantity's cell. setOperand assigns the same fields without
	 * this notification.
	 */
	public void setSideA(Operand sideA) {
		Operand oldSideA = this.sideA;
		this.sideA = sideA;
		setValue((int) RhombusQuantity.SideA.ordinal(), this.sideA, oldSideA);
	}

	public Operand getSideB() {
		return sideB;
	}

	public void setSideB(Operand sideB) {
		Operand oldSideB = this.sideB;
		this.sideB = sideB;
		setValue((int) RhombusQuantity.SideB.ordinal(), this.sideB, oldSideB);
	}

	public Operand getDiagonal1() {
		return diagonal1;
	}

	public void setDiagonal1(Operand diagonal1) {
		Operand oldDiagonal1 = this.diagonal1;
		this.diagonal1 = diagonal1;
		setValue((int) RhombusQuantity.Diagonal1.ordinal(), this.diagonal1, oldDiagonal1);
	}

	public Operand getDiagonal2() {
		return diagonal2;
	}

	public void setDiagonal2(Operand diagonal2) {
		Operand oldDiagonal2 = this.diagonal2;
		this.diagonal2 = diagonal2;
		setValue((int) RhombusQuantity.Diagonal2.ordinal(), this.diagonal2, oldDiagonal2);
	}

	public Operand getAlpha() {
		return alpha;
	}

	/**
	 * The angle setters also mark a non-null angle visible before notifying, so it appears in
	 * output. A null angle skips that step and is still reported through setValue.
	 */
	public void setAlpha(Operand alpha) {
		Operand oldAlpha = this.alpha;
		this.alpha = alpha;
		if (this.alpha != null) {
			this.alpha.setVisible(true);
		}
		setValue((int) RhombusQuantity.Alpha.ordinal(), this.alpha, oldAlpha);
	}

	public Operand getBeta() {
		return beta;
	}

	public void setBeta(Operand beta) {
		Operand oldBeta = this.beta;
		this.beta = beta;
		if (this.beta != null) {
			this.beta.setVisible(true);
		}
		setValue((int) RhombusQuantity.Beta.ordinal(), this.beta, oldBeta);
	}

	public Operand getGamma() {
		return gamma;
	}

	public void setGamma(Operand gamma) {
		Operand oldGamma = this.gamma;
		this.gamma = gamma;
		if (this.gamma != null) {
			this.gamma.setVisible(true);
		}
		setValue((int) RhombusQuantity.Gamma.ordinal(), this.gamma, oldGamma);
	}

	/**
	 * The perimeter is held in primaryInput. The old value is captured before the inherited call,
	 * and the value read after it is reported for the Perimeter cell, so setValue sees whatever
	 * the inherited method left in primaryInput.
	 */
	@Override
	public void setCurrentItem(Operand currentItem) {
		Operand oldPrimaryInput = this.primaryInput;
		super.setCurrentItem(currentItem);
		setValue((int) RhombusQuantity.Perimeter.ordinal(), this.primaryInput, oldPrimaryInput);
	}

	/**
	 * The area follows the same pattern through secondaryInput. computeCell calls this
	 * inherited-name method as the area setter, and it reports the change on the Area cell.
	 */
	@Override
	public void removeItem(Operand currentItem) {
		Operand oldSecondaryInput = this.secondaryInput;
		super.removeItem(currentItem);
		setValue((int) RhombusQuantity.Area.ordinal(), this.secondaryInput, oldSecondaryInput);
	}

	/**
	 * Clears the seven fields owned here before delegating to the inherited reset.
	 */
	@Override
	public void refreshAll() {
		this.sideA = null;
		this.sideB = null;
		this.diagonal1 = null;
		this.diagonal2 = null;
		this.alpha = null;
		this.beta = null;
		this.gamma = null;
		super.refreshAll();
	}

	/**
	 * Assigns a quantity without any setValue notification; derive methods and clearCells use it
	 * so computed values bypass the user-entry path. An index outside the enum range throws
	 * ArrayIndexOutOfBoundsException from values()[index].
	 */
	@Override
	public void setOperand(int index, Operand value) {
		RhombusQuantity element = RhombusQuantity.values()[index];
		switch (element) {
			case SideB: {
				this.sideB = (Operand) value;
			}
			break;
			case SideA: {
				this.sideA = (Operand) value;
			}
			break;
			case Diagonal1: {
				this.diagonal1 = (Operand) value;
			}
			break;
			case Diagonal2: {
				this.diagonal2 = (Operand) value;
			}
			break;
			case Area: {
				this.secondaryInput = (Operand) value;
			}
			break;
			case Perimeter: {
				this.primaryInput = (Operand) value;
			}
			break;
			case Alpha: {
				this.alpha = (Operand) value;
			}
			break;
			case Beta: {
				this.beta = (Operand) value;
			}
			break;
			case Gamma: {
				this.gamma = (Operand) value;
			}
			break;
		}
	}

	/**
	 * Entry point for a user-entered value. rebuildInput and updateCell run first, and the value
	 * is stored through its notifying setter only when updateCell reports no error. The method
	 * returns the result only when it carries an error; after a successful store it returns null.
	 */
	@Override
	public ValidationResult computeCell(int index, Operand value) {
		RhombusQuantity element = RhombusQuantity.values()[index];
		// Both rebuildInput and updateCell run while the field still holds the previous value,
		// since the setter switch comes afterwards.
		rebuildInput((int) index);
		ValidationResult result = updateCell((int) index, value);
		if (result.hasError()) {
			return result;
		}
		switch (element) {
			case SideB: {
				setSideB((Operand) value);
			}
			break;
			case SideA: {
				setSideA((Operand) value);
			}
			break;
			case Diagonal1: {
				setDiagonal1((Operand) value);
			}
			break;
			case Diagonal2: {
				setDiagonal2((Operand) value);
			}
			break;
			// Area and perimeter go through the overridden inherited-item methods above, which
			// notify setValue for their cells.
			case Area: {
				removeItem((Operand) value);
			}
			break;
			case Perimeter: {
				setCurrentItem((Operand) value);
			}
			break;
			case Alpha: {
				setAlpha((Operand) value);
			}
			break;
			case Beta: {
				setBeta((Operand) value);
			}
			break;
			case Gamma: {
				setGamma((Operand) value);
			}
			break;
		}
		return null;
	}

	/**
	 * Computes the allowed range for value given the other known quantities, and reports it
	 * through checkBounds. A null value returns the result with no messages. NaN or infinite
	 * values are rejected before any range is computed.
	 */
	@Override
	protected ValidationResult evaluateCell(int index, Operand value) {
		RhombusQuantity element = RhombusQuantity.values()[index];
		// Every exit returns this object, holding either the invalid-value message or whatever
		// checkBounds adds.
		ValidationResult result = new ValidationResult(index, this.table.getCellFormula(index));
		if (value != null) {
			// bounds starts around the entered value. Each case below tightens a limit only when
			// the value and the current limit both break the new limit, so a limit is recorded
			// only when the entry breaks it, and of several broken limits the tightest is kept.
			Bounds bounds = new Bounds(value.toDouble());
			if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
				result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return result;
			}
			// A zero or negative entry gets lower limit 0 with its flag true. Throughout this
			// method the flag is true where the comparison also catches equality (greaterOrEqual,
			// lessOrEqual, >=, <=) and false where only a strict comparison is used.
			if (bounds.getValue() <= 0) {
				bounds.setLower(0);
				bounds.setLowerSet(true);
			}
			switch (element) {
				case SideB: {
					// If any other quantity is known, a fresh TriangleSolver (not the shared
					// helper) is loaded with the halved display values of all other quantities,
					// mapped through toElement. Unknown ones arrive as null. applyTriangle then
					// narrows bounds from it.
					if (this.sideA != null || this.secondaryInput != null || this.diagonal1 != null || this.diagonal2 != null || this.alpha != null || this.beta != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						applyTriangle(element, solver, bounds, value, true);
					}
					// The perimeter is 2(a + b), so one side must stay below half of it. With
					// perimeter 20, a side entry of 10 or more gets upper limit 10.
					if (this.primaryInput != null) {
						double max = (this.primaryInput.toDouble() / 2);
						if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
							bounds.setUpper(max);
							bounds.setUpperSet(true);
						}
					}
				}
				break;
				case SideA: {
					// Mirror of the SideB case with the two sides exchanged, including the
					// half-perimeter cap.
					if (this.sideB != null || this.secondaryInput != null || this.diagonal1 != null || this.diagonal2 != null || this.alpha != null || this.beta != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						applyTriangle(element, solver, bounds, value, true);
					}
					if (this.primaryInput != null) {
						double max = (this.primaryInput.toDouble() / 2);
						if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
							bounds.setUpper(max);
							bounds.setUpperSet(true);
						}
					}
				}
				break;
				// Diagonal1 reaches the triangle with setProperty true, so constrainSide is used
				// for its mapped height. Diagonal2 below uses evaluateValueWith instead.
				case Diagonal1: {
					if (this.sideA != null || this.sideB != null || this.secondaryInput != null || this.diagonal2 != null || this.alpha != null || this.beta != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						applyTriangle(element, solver, bounds, value, true);
					}
					// When the other diagonal and the perimeter are both known, two closed-form
					// limits apply. For perimeter 20 and Diagonal2 6, the upper limit is
					// sqrt(20²·0.25 − 6²) = sqrt(100 − 36) = 8, and the lower is 0.5·sqrt(400 −
					// 2·20·6) = 0.5·sqrt(160) ≈ 6.32.
					if (this.diagonal2 != null && this.primaryInput != null) {
						double max = MathUtils.power((MathUtils.power(this.primaryInput.toDouble(), 2) * 0.25) - MathUtils.power(this.diagonal2.toDouble(), 2), 0.5);
						if (bounds.getValue() > max && bounds.getUpper() > max) {
							bounds.setUpper(max);
							bounds.setUpperSet(false);
						}
						double min = 0.5 * MathUtils.power((MathUtils.power(this.primaryInput.toDouble(), 2) - (2 * this.primaryInput.toDouble() * this.diagonal2.toDouble())), 0.5);
						if (bounds.getValue() < min && bounds.getLower() < min) {
							bounds.setLower(min);
							bounds.setLowerSet(false);
						}
					}
					else {
						// Without the other diagonal, only the half-perimeter cap applies, as for
						// a side.
						if (this.primaryInput != null) {
							double max = (this.primaryInput.toDouble() / 2);
							if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
								bounds.setUpper(max);
								bounds.setUpperSet(true);
							}
						}
					}
				}
				break;
				case Diagonal2: {
					if (this.sideA != null || this.sideB != null || this.secondaryInput != null || this.diagonal1 != null || this.alpha != null || this.beta != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						// The triangle's SideC is checked with evaluateValueWith rather than
						// constrainSide.
						applyTriangle(element, solver, bounds, value, false);
					}
					// Same two limits as for Diagonal1, with the roles of the diagonals exchanged.
					if (this.diagonal1 != null && this.primaryInput != null) {
						double max = MathUtils.power((MathUtils.power(this.primaryInput.toDouble(), 2) * 0.25) - MathUtils.power(this.diagonal1.toDouble(), 2), 0.5);
						if (bounds.getValue() > max && bounds.getUpper() > max) {
							bounds.setUpper(max);
							bounds.setUpperSet(false);
						}
						double min = 0.5 * MathUtils.power((MathUtils.power(this.primaryInput.toDouble(), 2) - (2 * this.primaryInput.toDouble() * this.diagonal1.toDouble())), 0.5);
						if (bounds.getValue() < min && bounds.getLower() < min) {
							bounds.setLower(min);
							bounds.setLowerSet(false);
						}
					}
					else {
						if (this.primaryInput != null) {
							double max = (this.primaryInput.toDouble() / 2);
							if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
								bounds.setUpper(max);
								bounds.setUpperSet(true);
							}
						}
					}
				}
				break;
				case Area: {
					// applyTriangle moves the value and its limits between kite and triangle scale
					// as toHalved and adjustBounds define.
					if (this.sideA != null || this.sideB != null || this.diagonal1 != null || this.diagonal2 != null || this.alpha != null || this.beta != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						applyTriangle(element, solver, bounds, value, false);
					}
					// The area cannot exceed the square with the same perimeter. Perimeter 20
					// gives upper limit (20/4)² = 25, set only when the entry is strictly above
					// it.
					if (this.primaryInput != null) {
						double max = MathUtils.power(this.primaryInput.toDouble() / 4, 2);
						if (bounds.getValue() > max && bounds.getUpper() > max) {
							bounds.setUpper(max);
							bounds.setUpperSet(false);
						}
					}
				}
				break;
				case Perimeter: {
					// A known area sets a strict lower limit of 4·sqrt(area), so area 25 gives 20.
					if (this.secondaryInput != null) {
						double min = MathUtils.power(this.secondaryInput.toDouble(), 0.5) * 4;
						if (bounds.getValue() < min && bounds.getLower() < min) {
							bounds.setLower(min);
							bounds.setLowerSet(false);
						}
					}
					// Each known side needs a perimeter above twice that side, with equality also
					// rejected. Side 6 gives lower limit 12.
					if (this.sideA != null) {
						double min = this.sideA.toDouble() * 2;
						if (MathUtils.lessOrEqual(bounds.getValue(), min) && MathUtils.lessOrEqual(bounds.getLower(), min)) {
							bounds.setLower(min);
							bounds.setLowerSet(true);
						}
					}
					if (this.sideB != null) {
						double min = this.sideB.toDouble() * 2;
						if (MathUtils.lessOrEqual(bounds.getValue(), min) && MathUtils.lessOrEqual(bounds.getLower(), min)) {
							bounds.setLower(min);
							bounds.setLowerSet(true);
						}
					}
					// With both diagonals, the lower limit is 4·sqrt((d1/2)² + (d2/2)²), so 6 and
					// 8 give 4·5 = 20. The upper limit takes the shorter diagonal d plus twice
					// sqrt((d/2)² + longer²), so 6 and 8 give 6 + 2·sqrt(9 + 64) ≈ 23.09. Equal
					// diagonals take the second branch, which is symmetric.
					if (this.diagonal1 != null && this.diagonal2 != null) {
						double min = 4 * MathUtils.power((MathUtils.power(this.diagonal1.toDouble() / 2, 2) + MathUtils.power(this.diagonal2.toDouble() / 2, 2)), 0.5);
						if (bounds.getValue() < min && bounds.getLower() < min) {
							bounds.setLower(min);
							bounds.setLowerSet(false);
						}
						double max = this.diagonal1.toDouble() < this.diagonal2.toDouble() ? this.diagonal1.toDouble() + 2 * MathUtils.power((MathUtils.power(this.diagonal1.toDouble() / 2, 2) + MathUtils.power(this.diagonal2.toDouble(), 2)), 0.5) : this.diagonal2.toDouble() + 2 * MathUtils.power((MathUtils.power(this.diagonal1.toDouble(), 2) + MathUtils.power(this.diagonal2.toDouble() / 2, 2)), 0.5);
						if (bounds.getValue() > max && bounds.getUpper() > max) {
							bounds.setUpper(max);
							bounds.setUpperSet(false);
						}
					}
					else {
						// With one diagonal only, the perimeter must exceed twice it. Diagonal1 is
						// checked first, and Diagonal2 only when Diagonal1 is unknown.
						if (this.diagonal1 != null) {
							double min = this.diagonal1.toDouble() * 2;
							if (MathUtils.lessOrEqual(bounds.getValue(), min) && MathUtils.lessOrEqual(bounds.getLower(), min)) {
								bounds.setLower(min);
								bounds.setLowerSet(true);
							}
						}
						else {
							if (this.diagonal2 != null) {
								double min = this.diagonal2.toDouble() * 2;
								if (MathUtils.lessOrEqual(bounds.getValue(), min) && MathUtils.lessOrEqual(bounds.getLower(), min)) {
									bounds.setLower(min);
									bounds.setLowerSet(true);
								}
							}
						}
					}
				}
				break;
				case Alpha: {
					// Alpha is handed to the triangle as its Beta angle, as toElement maps it.
					if (this.sideA != null || this.sideB != null || this.secondaryInput != null || this.diagonal1 != null || this.diagonal2 != null || this.beta != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						applyTriangle(element, solver, bounds, value, false);
					}
					// No single angle may reach 180 degrees.
					if (bounds.getValue() >= 180 && bounds.getUpper() >= 180) {
						bounds.setUpper(180);
						bounds.setUpperSet(true);
					}
					// The angles sum to 360 with Gamma counted twice, so the remaining room caps
					// Alpha, and an unknown angle counts as 0. Beta 100 and Gamma 60 give 360 −
					// 100 − 120 = 140.
					if (this.beta != null || this.gamma != null) {
						double max = 360 - (this.beta != null ? this.beta.toDouble() : 0) - (this.gamma != null ? 2 * this.gamma.toDouble() : 0);
						if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
							bounds.setUpper(max);
							bounds.setUpperSet(true);
						}
					}
				}
				break;
				case Beta: {
					if (this.sideA != null || this.sideB != null || this.secondaryInput != null || this.diagonal1 != null || this.diagonal2 != null || this.alpha != null || this.gamma != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Gamma).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Gamma));
						applyTriangle(element, solver, bounds, value, false);
					}
					if (bounds.getValue() >= 180 && bounds.getUpper() >= 180) {
						bounds.setUpper(180);
						bounds.setUpperSet(true);
					}
					// Same cap for Beta, with Alpha taking Beta's place in the sum.
					if (this.alpha != null || this.gamma != null) {
						double max = 360 - (this.alpha != null ? this.alpha.toDouble() : 0) - (this.gamma != null ? 2 * this.gamma.toDouble() : 0);
						if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
							bounds.setUpper(max);
							bounds.setUpperSet(true);
						}
					}
				}
				break;
				case Gamma: {
					if (this.sideA != null || this.sideB != null || this.secondaryInput != null || this.diagonal1 != null || this.diagonal2 != null || this.alpha != null || this.beta != null) {
						TriangleSolver solver = new TriangleSolver(ShapeType.Triangle);
						solver.setOperand((int) toElement(RhombusQuantity.SideA).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideA));
						solver.setOperand((int) toElement(RhombusQuantity.SideB).ordinal(), (Operand) getDisplayValue(RhombusQuantity.SideB));
						solver.setOperand((int) toElement(RhombusQuantity.Area).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Area));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal1).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal1));
						solver.setOperand((int) toElement(RhombusQuantity.Diagonal2).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Diagonal2));
						solver.setOperand((int) toElement(RhombusQuantity.Alpha).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Alpha));
						solver.setOperand((int) toElement(RhombusQuantity.Beta).ordinal(), (Operand) getDisplayValue(RhombusQuantity.Beta));
						applyTriangle(element, solver, bounds, value, false);
					}
					if (bounds.getValue() >= 180 && bounds.getUpper() >= 180) {
						bounds.setUpper(180);
						bounds.setUpperSet(true);
					}
					// Gamma takes half of what Alpha and Beta leave: Alpha 140 and Beta 100 give
					// (360 − 240)/2 = 60.
					if (this.alpha != null || this.beta != null) {
						double max = (360 - (this.alpha != null ? this.alpha.toDouble() : 0) - (this.beta != null ? this.beta.toDouble() : 0)) / 2;
						if (MathUtils.greaterOrEqual(bounds.getValue(), max) && MathUtils.greaterOrEqual(bounds.getUpper(), max)) {
							bounds.setUpper(max);
							bounds.setUpperSet(true);
						}
					}
				}
				break;
			}
			// The collected limits and their flags go to checkBounds together with result, once
			// per non-null value, after every case has had its chance to tighten them.
			checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		}
		return result;
	}

	/**
	 * Before the inherited clear runs, each id in pendingIds is nulled through setOperand, so the
	 * fields held here do not keep values that recalculate derived.
	 */
	@Override
	public void clearCells() {
		for (Integer pendingId : this.pendingIds) {
			setOperand(pendingId.intValue(), (Operand) null);
		}
		super.clearCells();
	}

	/**
	 * Feeds the derive methods and getDisplayValue. Area and perimeter come from the base class
	 * getFirstItem and getSelectedItem rather than straight from secondaryInput and primaryInput.
	 * A constant not named in the switch yields null.
	 */
	@Override
	public Operand getOperand(int index) {
		RhombusQuantity element = RhombusQuantity.values()[index];
		switch (element) {
			case SideB: {
				return getSideB();
			}
			case SideA: {
				return getSideA();
			}
			case Diagonal1: {
				return getDiagonal1();
			}
			case Diagonal2: {
				return getDiagonal2();
			}
			case Area: {
				return getFirstItem();
			}
			case Perimeter: {
				return getSelectedItem();
			}
			case Alpha: {
				return getAlpha();
			}
			case Beta: {
				return getBeta();
			}
			case Gamma: {
				return getGamma();
			}
		}
		return null;
	}

	/**
	 * Fixed-point derivation loop. knownIds starts as clones of the user inputs plus ids already
	 * pending, and each pass tries every missing quantity in a set order. canDerive performs the
	 * computation itself when a rule applies, and the loop stops after a pass in which nothing new
	 * matched.
	 */
	@Override
	protected void recalculate() {
		recomputeInputs();
		boolean continueLoop;
		// Cloning keeps the inherited lists from being changed through knownIds.
		ArrayList<Integer> knownIds = (ArrayList<Integer>) this.inputIds.clone();
		knownIds.addAll((ArrayList) this.pendingIds.clone());
		do {
			continueLoop = false;
			// knownIds grows only after a whole pass, so a quantity derived here serves other
			// rules in the next pass, not later in this one. With SideA, SideB and Diagonal2
			// entered, pass one yields Diagonal1, Area, Perimeter and Gamma, and pass two can then
			// derive Alpha and Beta from Diagonal1.
			if (canDerive(RhombusQuantity.SideA, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.SideA.ordinal());
			}
			if (canDerive(RhombusQuantity.SideB, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.SideB.ordinal());
			}
			if (canDerive(RhombusQuantity.Diagonal1, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Diagonal1.ordinal());
			}
			if (canDerive(RhombusQuantity.Diagonal2, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Diagonal2.ordinal());
			}
			if (canDerive(RhombusQuantity.Area, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Area.ordinal());
			}
			if (canDerive(RhombusQuantity.Perimeter, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Perimeter.ordinal());
			}
			if (canDerive(RhombusQuantity.Gamma, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Gamma.ordinal());
			}
			if (canDerive(RhombusQuantity.Alpha, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Alpha.ordinal());
			}
			if (canDerive(RhombusQuantity.Beta, knownIds)) {
				continueLoop = true;
				addPending(RhombusQuantity.Beta.ordinal());
			}
			// Picks up the ids recorded in pendingIds during this pass. Repeated ids only add
			// duplicate entries, which contains tolerates.
			knownIds.addAll((ArrayList) this.pendingIds.clone());
		} while (continueLoop);
	}

	/**
	 * Returns true when a rule for element matches known, and in that case the matching derive
	 * method has already run; within each case the first matching rule wins. A quantity already in
	 * known is never recomputed. True only means the inputs were listed as known, so the derive
	 * method may still store nothing (for example, when the triangle yields no answer) while the
	 * caller marks the quantity pending anyway.
	 */
	private boolean canDerive(RhombusQuantity element, ArrayList<Integer> known) {
		if (known.contains((int) element.ordinal())) {
			return false;
		}
		switch (element) {
			case SideB: {
				// A side comes from the area, the other side and Gamma; otherwise from Diagonal1
				// and the adjacent angle through the helper triangle.
				if (known.contains((int) RhombusQuantity.Area.ordinal()) && known.contains((int) RhombusQuantity.Gamma.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal())) {
					deriveSide(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Beta.ordinal()) && known.contains((int) RhombusQuantity.Diagonal1.ordinal())) {
					deriveFromTwo(element, RhombusQuantity.Diagonal1, RhombusQuantity.Beta);
					return true;
				}
			}
			break;
			case SideA: {
				if (known.contains((int) RhombusQuantity.Area.ordinal()) && known.contains((int) RhombusQuantity.Gamma.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveSide(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Alpha.ordinal()) && known.contains((int) RhombusQuantity.Diagonal1.ordinal())) {
					deriveFromTwo(element, RhombusQuantity.Diagonal1, RhombusQuantity.Alpha);
					return true;
				}
			}
			break;
			case Diagonal1: {
				// Rules for a diagonal, in priority order: from the other diagonal and the area,
				// then from the other diagonal and both sides, then from one side and its adjacent
				// angle.
				if (known.contains((int) RhombusQuantity.Diagonal2.ordinal()) && known.contains((int) RhombusQuantity.Area.ordinal())) {
					deriveDiagonal(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Diagonal2.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Diagonal2);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Alpha.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal())) {
					deriveFromTwo(element, RhombusQuantity.SideA, RhombusQuantity.Alpha);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Beta.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveFromTwo(element, RhombusQuantity.SideB, RhombusQuantity.Beta);
					return true;
				}
			}
			break;
			case Diagonal2: {
				if (known.contains((int) RhombusQuantity.Diagonal1.ordinal()) && known.contains((int) RhombusQuantity.Area.ordinal())) {
					deriveDiagonal(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Diagonal1.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Diagonal1);
					return true;
				}
				// Diagonal2 can also come from both sides and Gamma through the triangle.
				if (known.contains((int) RhombusQuantity.Gamma.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Gamma);
					return true;
				}
			}
			break;
			case Area: {
				// The area comes from the diagonals first, then from both sides and Gamma, then
				// from both sides and Diagonal2 through the triangle.
				if (known.contains((int) RhombusQuantity.Diagonal1.ordinal()) && known.contains((int) RhombusQuantity.Diagonal2.ordinal())) {
					deriveAreaFromDiagonals();
					return true;
				}
				if (known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal()) && known.contains((int) RhombusQuantity.Gamma.ordinal())) {
					deriveAreaFromSides();
					return true;
				}
				if (known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal()) && known.contains((int) RhombusQuantity.Diagonal2.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Diagonal2);
					return true;
				}
			}
			break;
			case Perimeter: {
				// The perimeter has a single rule, both sides, and is never inferred from area or
				// diagonals.
				if (known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					derivePerimeter();
					return true;
				}
			}
			break;
			case Alpha: {
				// An angle follows from the other two by the angle sum. Otherwise Alpha and Beta
				// use the triangle with Diagonal1 and their own side, or with both sides and
				// Gamma.
				if (known.contains((int) RhombusQuantity.Beta.ordinal()) && known.contains((int) RhombusQuantity.Gamma.ordinal())) {
					deriveAngle(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.Diagonal1.ordinal())) {
					deriveFromTwo(element, RhombusQuantity.Diagonal1, RhombusQuantity.SideA);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Gamma.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Gamma);
					return true;
				}
			}
			break;
			case Beta: {
				if (known.contains((int) RhombusQuantity.Alpha.ordinal()) && known.contains((int) RhombusQuantity.Gamma.ordinal())) {
					deriveAngle(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.SideB.ordinal()) && known.contains((int) RhombusQuantity.Diagonal1.ordinal())) {
					deriveFromTwo(element, RhombusQuantity.Diagonal1, RhombusQuantity.SideB);
					return true;
				}
				if (known.contains((int) RhombusQuantity.Gamma.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Gamma);
					return true;
				}
			}
			break;
			case Gamma: {
				if (known.contains((int) RhombusQuantity.Beta.ordinal()) && known.contains((int) RhombusQuantity.Alpha.ordinal())) {
					deriveAngle(element);
					return true;
				}
				if (known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal()) && known.contains((int) RhombusQuantity.Diagonal2.ordinal())) {
					deriveFromThree(element, RhombusQuantity.SideA, RhombusQuantity.SideB, RhombusQuantity.Diagonal2);
					return true;
				}
				// Gamma falls back to the sine relation in deriveGammaFromArea when only the area
				// and both sides are known.
				if (known.contains((int) RhombusQuantity.Area.ordinal()) && known.contains((int) RhombusQuantity.SideA.ordinal()) && known.contains((int) RhombusQuantity.SideB.ordinal())) {
					deriveGammaFromArea();
					return true;
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Area = sideA·sideB·sin(gamma), so sides 3 and 4 with Gamma 90 give 12. The cell group
	 * receives the formula label, the linked input cells, two renderings of the expression (flag
	 * false, then true) and the formatted result. The value goes straight into secondaryInput.
	 * Nothing happens unless all three inputs are non-null, even when canDerive has already
	 * reported success.
	 */
	public void deriveAreaFromSides() {
		if (this.sideA != null && this.sideB != null && this.gamma != null) {
			int index = (int) RhombusQuantity.Area.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.areaFromSides()));
			setupCellGroup(index, new int[]{
					(int) RhombusQuantity.SideA.ordinal(),
					(int) RhombusQuantity.SideB.ordinal(),
					(int) RhombusQuantity.Gamma.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildAreaFromSides((Operand) this.sideA, (Operand) this.sideB, (Operand) this.gamma, false)));
			getCellGroup(index).appendToken(new Token(this.formulas.buildAreaFromSides((Operand) this.sideA, (Operand) this.sideB, (Operand) this.gamma, true)));
			// The simplified angle is wrapped in a radians conversion and marked visible, so the
			// sine receives radians rather than degrees.
			Compound gammaRad = TrigFunction.toRadians((Operand) this.gamma.simplify());
			gammaRad.setVisible(true);
			TrigFunction sinGamma = new TrigFunction(TrigFunction.TrigKind.Sin, gammaRad);
			this.secondaryInput = Compound.product(Compound.product((Operand) this.sideA, (Operand) this.sideB), sinGamma);
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, (Operand) this.secondaryInput)));
			endCalculation(index);
		}
	}

	/**
	 * Side = area / (other side · sin gamma), so area 12, other side 4 and Gamma 90 give 3. The
	 * other side is read through getOperand and the area from secondaryInput, and the result is
	 * stored with setOperand.
	 */
	public void deriveSide(RhombusQuantity side) {
		RhombusQuantity otherSide;
		if (side == RhombusQuantity.SideA) {
			otherSide = RhombusQuantity.SideB;
		} else {
			otherSide = RhombusQuantity.SideA;
		}
		Operand knownSide = getOperand(otherSide.ordinal());
		if (this.secondaryInput != null && knownSide != null && this.gamma != null) {
			int index = side.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.sideFromArea(index)));
			setupCellGroup(index, new int[]{
					(int) RhombusQuantity.Area.ordinal(),
					otherSide.ordinal(),
					(int) RhombusQuantity.Gamma.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildSideFromArea(index, (Operand) this.secondaryInput, knownSide, (Operand) this.gamma, false)));
			getCellGroup(index).appendToken(new Token(this.formulas.buildSideFromArea(index, (Operand) this.secondaryInput, knownSide, (Operand) this.gamma, true)));
			Compound gammaRad = TrigFunction.toRadians((Operand) this.gamma.simplify());
			gammaRad.setVisible(true);
			TrigFunction sinGamma = new TrigFunction(TrigFunction.TrigKind.Sin, gammaRad);
			// The quotient is a Compound division of the simplified area by the product,
			// normalized before it is stored and formatted.
			Compound numerator = new Compound((Operand) this.secondaryInput.simplify(), Compound.Operator.Division);
			numerator.addTerm(Compound.product(knownSide, sinGamma));
			numerator.normalize();
			setOperand(index, numerator);
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, numerator)));
			endCalculation(index);
		}
	}

	/**
	 * Gamma comes from sin γ = area / (sideA·sideB). Area 6 with sides 3 and 4 gives sin γ = 0.5,
	 * so Gamma is 30. The sine ratio is shown as its own step before the angle.
	 */
	public void deriveGammaFromArea() {
		if (this.sideA != null && this.sideB != null && this.secondaryInput != null) {
			int index = (int) RhombusQuantity.Gamma.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.sinGammaFromArea()));
			setupCellGroup(index, new int[]{
					(int) RhombusQuantity.Area.ordinal(),
					(int) RhombusQuantity.SideA.ordinal(),
					(int) RhombusQuantity.SideB.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildSinGammaFromArea((Operand) this.secondaryInput, (Operand) this.sideA, (Operand) this.sideB)));
			Compound fraction = new Compound((Operand) this.secondaryInput.simplify(), Compound.Operator.Division);
			fraction.addTerm(Compound.product((Operand) this.sideA, (Operand) this.sideB));
			fraction.normalize();
			getCellGroup(index).appendToken(new Token(this.formulas.formatValueWithPrefix(index, fraction, "sin")));
			// Math.asin returns an angle between −90 and 90 degrees, and NaN for a ratio above 1.
			// The rounded degree value becomes a Fraction2 that is marked visible before storing.
			Operand result = (Operand) Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.asin(fraction.toDouble())));
			result.setVisible(true);
			setOperand(index, result);
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, result)));
			endCalculation(index);
		}
	}

	/**
	 * Area = d1·d2/2, so diagonals 6 and 8 give 24. The value is written straight into
	 * secondaryInput, with the getThirdButton text as the formula label, as in getSections.
	 */
	public void deriveAreaFromDiagonals() {
		if (this.diagonal1 != null && this.diagonal2 != null) {
			int index = (int) RhombusQuantity.Area.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.getThirdButton()));
			setupCellGroup(index, new int[]{
					(int) RhombusQuantity.Diagonal1.ordinal(),
					(int) RhombusQuantity.Diagonal2.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildAreaFromDiagonals((Operand) this.diagonal1, (Operand) this.diagonal2)));
			this.secondaryInput = Compound.product(Compound.product((Operand) this.diagonal1, (Operand) this.diagonal2), (Operand) new Fraction2(1L, 2L));
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, (Operand) this.secondaryInput)));
			endCalculation(index);
		}
	}

	/**
	 * A diagonal = 2·area / other diagonal, so area 24 and Diagonal2 8 give Diagonal1 6. The
	 * result is stored through setOperand.
	 */
	public void deriveDiagonal(RhombusQuantity diagonalA) {
		RhombusQuantity diagonalB;
		if (diagonalA == RhombusQuantity.Diagonal1) {
			diagonalB = RhombusQuantity.Diagonal2;
		} else {
			diagonalB = RhombusQuantity.Diagonal1;
		}
		Operand value = getOperand(diagonalB.ordinal());
		if (this.secondaryInput != null && value != null) {
			int index = diagonalA.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.diagonalFromArea(index)));
			setupCellGroup(index, new int[]{
					(int) RhombusQuantity.Area.ordinal(),
					diagonalB.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildDiagonalFromArea(index, (Operand) this.secondaryInput, value)));
			Compound answer = new Compound(Compound.product((Operand) this.secondaryInput, (Operand) new Fraction2(2L)), Compound.Operator.Division);
			answer.addTerm(value.simplify());
			answer.normalize();
			setOperand(index, answer);
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, answer)));
			endCalculation(index);
		}
	}

	/**
	 * Perimeter = 2(a + b), so sides 3 and 4 give 14. The value is written straight into
	 * primaryInput.
	 */
	public void derivePerimeter() {
		if (this.sideA != null && this.sideB != null) {
			int index = (int) RhombusQuantity.Perimeter.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.perimeterFromSides()));
			setupCellGroup(index, new int[]{
					(int) RhombusQuantity.SideA.ordinal(),
					(int) RhombusQuantity.SideB.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildPerimeterFromSides((Operand) this.sideA, (Operand) this.sideB)));
			this.primaryInput = Compound.product(Compound.sum((Operand) this.sideA, (Operand) this.sideB), (Operand) new Fraction2(2L));
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, (Operand) this.primaryInput)));
			endCalculation(index);
		}
	}

	/**
	 * Solves through the helper triangle. The three inputs are halved by getDisplayValue and fed
	 * in argument order to the reset triangle after setCurrentProperty names the target. If the
	 * triangle produced the target, its first result token, its worked steps and the doubled value
	 * are copied into this cell. Otherwise no calculation is opened and the field stays unchanged.
	 */
	public void deriveFromThree(RhombusQuantity quantity, RhombusQuantity firstProperty, RhombusQuantity secondProperty, RhombusQuantity thirdProperty) {
		Operand firstOperand = getDisplayValue(firstProperty);
		Operand secondOperand = getDisplayValue(secondProperty);
		Operand thirdOperand = getDisplayValue(thirdProperty);
		if (firstOperand != null && secondOperand != null && thirdOperand != null) {
			// resetTriangle either builds the solver or clears it, so each derivation starts from
			// an empty triangle.
			resetTriangle();
			if (this.triangle != null) {
				int index = quantity.ordinal();
				TriangleQuantity triangleFirst = toElement(firstProperty);
				TriangleQuantity triangleSecond = toElement(secondProperty);
				TriangleQuantity triangleThird = toElement(thirdProperty);
				TriangleQuantity triangleQuantity = toElement(quantity);
				this.triangle.setCurrentProperty(triangleQuantity);
				this.triangle.computeCell((int) triangleFirst.ordinal(), firstOperand);
				this.triangle.computeCell((int) triangleSecond.ordinal(), secondOperand);
				this.triangle.computeCell((int) triangleThird.ordinal(), thirdOperand);
				if (this.triangle.getOperand((int) triangleQuantity.ordinal()) != null) {
					beginCalculation(index);
					getCellGroup(index).appendToken(this.triangle.getResult((int) triangleQuantity.ordinal(), 0));
					setupCellGroup(index, new int[]{
							(int) firstProperty.ordinal(),
							(int) secondProperty.ordinal(),
							(int) thirdProperty.ordinal()
					});
					setOperand(index, (Operand) toDoubled(quantity, this.triangle.getOperand((int) triangleQuantity.ordinal())));
					appendGroup(index, this.triangle.getCellGroup((int) triangleQuantity.ordinal()), 0);
					getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, getOperand(index))));
					endCalculation(index);
				}
			}
		}
	}

	/**
	 * Two-input form of deriveFromThree. It feeds the inputs without calling setCurrentProperty
	 * first, and otherwise copies the result the same way.
	 */
	public void deriveFromTwo(RhombusQuantity quantity, RhombusQuantity firstProperty, RhombusQuantity secondProperty) {
		Operand firstOperand = getDisplayValue(firstProperty);
		Operand secondOperand = getDisplayValue(secondProperty);
		if (firstOperand != null && secondOperand != null) {
			resetTriangle();
			if (this.triangle != null) {
				int index = quantity.ordinal();
				TriangleQuantity triangleFirst = toElement(firstProperty);
				TriangleQuantity triangleSecond = toElement(secondProperty);
				TriangleQuantity triangleQuantity = toElement(quantity);
				this.triangle.computeCell((int) triangleFirst.ordinal(), firstOperand);
				this.triangle.computeCell((int) triangleSecond.ordinal(), secondOperand);
				if (this.triangle.getOperand((int) triangleQuantity.ordinal()) != null) {
					beginCalculation(index);
					getCellGroup(index).appendToken(this.triangle.getResult((int) triangleQuantity.ordinal(), 0));
					setupCellGroup(index, new int[]{
							(int) firstProperty.ordinal(),
							(int) secondProperty.ordinal()
					});
					setOperand(index, (Operand) toDoubled(quantity, this.triangle.getOperand((int) triangleQuantity.ordinal())));
					appendGroup(index, this.triangle.getCellGroup((int) triangleQuantity.ordinal()), 0);
					getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, getOperand(index))));
					endCalculation(index);
				}
			}
		}
	}

	/**
	 * Computes an angle from the other two using α + β + 2γ = 360. Alpha or Beta = 360 − other −
	 * 2·Gamma, so Beta 100 and Gamma 60 give Alpha 140. Gamma = 180 − α/2 − β/2, so 140 and 100
	 * give 60. Callers must pass Alpha, Beta or Gamma, because any other quantity leaves
	 * firstAngle null.
	 */
	public void deriveAngle(RhombusQuantity quantity) {
		RhombusQuantity firstAngle = null;
		RhombusQuantity secondAngle = null;
		if (quantity == RhombusQuantity.Alpha) {
			firstAngle = RhombusQuantity.Beta;
			secondAngle = RhombusQuantity.Gamma;
		} else {
			if (quantity == RhombusQuantity.Beta) {
				firstAngle = RhombusQuantity.Alpha;
				secondAngle = RhombusQuantity.Gamma;
			} else {
				if (quantity == RhombusQuantity.Gamma) {
					firstAngle = RhombusQuantity.Alpha;
					secondAngle = RhombusQuantity.Beta;
				}
			}
		}
		Operand firstValue = getOperand(firstAngle.ordinal());
		Operand secondValue = getOperand(secondAngle.ordinal());
		if (firstValue != null && secondValue != null) {
			int index = quantity.ordinal();
			beginCalculation(index);
			getCellGroup(index).appendToken(new Token(this.formulas.angleFromOthers(index)));
			setupCellGroup(index, new int[]{
					firstAngle.ordinal(),
					secondAngle.ordinal()
			});
			getCellGroup(index).appendToken(new Token(this.formulas.buildAngleFromOthers(index, firstValue, secondValue)));
			Operand angleSum;
			if (quantity == RhombusQuantity.Gamma) {
				// The terms are Compound sums with Fraction2 coefficients: −1/2 and −1/2 for
				// Gamma, −1 and −2 for the other angles.
				Operand sumAngles = Compound.sum(Compound.product(firstValue, (Operand) new Fraction2(-1L, 2L)), (Operand) Compound.product((Operand) secondValue, (Operand) new Fraction2(-1L, 2L)));
				angleSum = Compound.sum((Operand) new Fraction2(180L), sumAngles);
				angleSum.setVisible(true);
			} else {
				Operand sumAngles = Compound.sum(Compound.product(firstValue, (Operand) new Fraction2(-1L)), (Operand) Compound.product((Operand) secondValue, (Operand) new Fraction2(-2L)));
				angleSum = Compound.sum((Operand) new Fraction2(360L), sumAngles);
				angleSum.setVisible(true);
			}
			getCellGroup(index).appendToken(new Token(this.formulas.formatValue(index, angleSum)));
			setOperand(index, angleSum);
			endCalculation(index);
		}
	}

	/**
	 * Reference formulas for display: a basic group (area from diagonals, area from sides,
	 * perimeter) and a supplementary group with the rearranged diagonal and side formulas, named
	 * through Translator.
	 */
	@Override
	public ArrayList<TokenGroup> getSections() {
		ArrayList<TokenGroup> list = new ArrayList<>();
		TokenGroup baseSection = new TokenGroup();
		baseSection.setName(Translator.translate("Wzory podstawowe"));
		baseSection.addToken(new Token(this.formulas.getThirdButton()));
		baseSection.addToken(new Token(this.formulas.areaFromSides(), 1));
		baseSection.addToken(new Token(this.formulas.perimeterFromSides()));
		list.add(baseSection);
		TokenGroup extraSection = new TokenGroup();
		extraSection.setName(Translator.translate("Wzory uzupełniające"));
		extraSection.addToken(new Token(this.formulas.diagonalFromArea((int) RhombusQuantity.Diagonal1.ordinal())));
		extraSection.addToken(new Token(this.formulas.diagonalFromArea((int) RhombusQuantity.Diagonal2.ordinal()), 1));
		extraSection.addToken(new Token(this.formulas.sideFromPerimeter((int) RhombusQuantity.SideA.ordinal())));
		extraSection.addToken(new Token(this.formulas.sideFromPerimeter((int) RhombusQuantity.SideB.ordinal()), 1));
		extraSection.addToken(new Token(this.formulas.sideFromArea((int) RhombusQuantity.SideA.ordinal())));
		extraSection.addToken(new Token(this.formulas.sideFromArea((int) RhombusQuantity.SideB.ordinal())));
		list.add(extraSection);
		return list;
	}

	// Builds the helper triangle solver whose cells are labelled with this kite's quantities
	private void resetTriangle() {
		// Built on first use only. Each triangle cell takes this kite's formula text for the
		// mapped quantity, so results read in kite terms: the sides directly, SideC as Diagonal2,
		// HeightC as Diagonal1, the area, triangle Alpha as kite Beta, triangle Beta as kite
		// Alpha, and Gamma. The four cells set through a one-cell ArithmeticFormulas also list the
		// kite ordinal they depend on. This mapping must match toElement.
		if (this.triangle == null) {
			CellMap table = TriangleFormulas2.formatProduct(true);
			table.updateCellValues((int) TriangleQuantity.SideA.ordinal(), this.table.getCellFormula((int) RhombusQuantity.SideA.ordinal()));
			table.updateCellValues((int) TriangleQuantity.SideB.ordinal(), this.table.getCellFormula((int) RhombusQuantity.SideB.ordinal()));
			table.updateCellValues((int) TriangleQuantity.SideC.ordinal(), this.table.getCellFormula((int) RhombusQuantity.Diagonal2.ordinal()));
			CellMap heightCMap = new CellMap();
			heightCMap.setCell(0, this.table.getCellFormula((int) RhombusQuantity.Diagonal1.ordinal()));
			ArithmeticFormulas heightFormulas = new ArithmeticFormulas(heightCMap);
			table.setCell(TriangleQuantity.HeightC.ordinal(), heightFormulas.getFirstButton(), new int[]{
					(int) RhombusQuantity.Diagonal1.ordinal()
			});
			CellMap areaCMap = new CellMap();
			areaCMap.setCell(0, this.table.getCellFormula((int) RhombusQuantity.Area.ordinal()));
			ArithmeticFormulas areaFormulas = new ArithmeticFormulas(areaCMap);
			table.setCell(TriangleQuantity.Area.ordinal(), areaFormulas.getFirstButton(), new int[]{
					(int) RhombusQuantity.Area.ordinal()
			});
			CellMap alphaCMap = new CellMap();
			alphaCMap.setCell(0, this.table.getCellFormula((int) RhombusQuantity.Beta.ordinal()));
			ArithmeticFormulas alphaFormulas = new ArithmeticFormulas(alphaCMap);
			table.setCell(TriangleQuantity.Alpha.ordinal(), alphaFormulas.getFirstButton(), new int[]{
					(int) RhombusQuantity.Beta.ordinal()
			});
			CellMap betaCMap = new CellMap();
			betaCMap.setCell(0, this.table.getCellFormula((int) RhombusQuantity.Alpha.ordinal()));
			ArithmeticFormulas betaFormulas = new ArithmeticFormulas(betaCMap);
			table.setCell(TriangleQuantity.Beta.ordinal(), betaFormulas.getFirstButton(), new int[]{
					(int) RhombusQuantity.Alpha.ordinal()
			});
			table.updateCellValues((int) TriangleQuantity.Gamma.ordinal(), this.table.getCellFormula((int) RhombusQuantity.Gamma.ordinal()));
			this.triangle = new TriangleSolver(ShapeType.Triangle, table);
		} else {
			// Later calls clear the existing solver instead of rebuilding its cell map.
			this.triangle.refreshAll();
		}
	}

	/**
	 * Kite-to-triangle mapping used by evaluateCell, deriveFromTwo and deriveFromThree: Diagonal2
	 * is the triangle's side c, Diagonal1 its height on c, and kite Alpha and Beta swap names.
	 * Perimeter has no counterpart and returns null, so it must never reach those calls.
	 */
	private TriangleQuantity toElement(RhombusQuantity element) {
		switch (element) {
			case SideB:
				return TriangleQuantity.SideB;
			case SideA:
				return TriangleQuantity.SideA;
			case Diagonal1:
				return TriangleQuantity.HeightC;
			case Diagonal2:
				return TriangleQuantity.SideC;
			case Area:
				return TriangleQuantity.Area;
			case Alpha:
				return TriangleQuantity.Beta;
			case Beta:
				return TriangleQuantity.Alpha;
			case Gamma:
				return TriangleQuantity.Gamma;
		}
		return null;
	}

	/**
	 * Value in the scale the helper triangle expects; an unknown quantity stays null.
	 */
	public Operand getDisplayValue(RhombusQuantity element) {
		return toHalved(element, getOperand(element.ordinal()));
	}

	// The quantities at these ordinals are half as large in the helper triangle
	public Operand toDoubled(RhombusQuantity element, Operand value) {
		// Multiplies by 2 as a Compound product, while null and other ordinals pass through
		// unchanged. It must stay the inverse of toHalved over the same ordinals.
		if (value != null) {
			switch (element.ordinal()) {
				case 2:
				case 4:
				case 6:
				case 7:
					value = Compound.product(value, (Operand) new Fraction2(2L));
					break;
			}
		}
		return value;
	}

	public Operand toHalved(RhombusQuantity element, Operand value) {
		if (value != null) {
			switch (element.ordinal()) {
				case 2:
				case 4:
				case 6:
				case 7:
					value = Compound.product(value, (Operand) new Fraction2(1L, 2L));
					break;
			}
		}
		return value;
	}

	/**
	 * Checks value against a TriangleSolver built in evaluateCell. setProperty true calls
	 * constrainSide and false calls evaluateValueWith at the mapped triangle index. value must be
	 * non-null, which holds because evaluateCell calls this only inside its null check.
	 */
	public void applyTriangle(RhombusQuantity element, TriangleSolver solver, Bounds bounds, Operand value, boolean setProperty) {
		Operand halvedValue = toHalved(element, value);
		// bounds carries the halved value while the solver runs, so the solver's comparisons
		// happen at triangle scale.
		bounds.setValue(halvedValue.toDouble());
		if (setProperty) {
			solver.constrainSide(toElement(element), halvedValue, bounds);
		} else {
			solver.evaluateValueWith((int) toElement(element).ordinal(), halvedValue, bounds);
		}
		// The full value is restored before adjustBounds, so the later limit checks in
		// evaluateCell compare the entry as the user gave it.
		bounds.setValue(value.toDouble());
		adjustBounds(element, bounds);
	}

	/**
	 * Doubles the limits for the four halved ordinals, so a triangle upper limit of 5 becomes 10.
	 * An upper limit still at Double.MAX_VALUE is left alone, since doubling it would give
	 * infinity, and a lower limit of 0 stays 0. Other quantities keep their limits.
	 */
	public void adjustBounds(RhombusQuantity element, Bounds bounds) {
		switch (element.ordinal()) {
			case 2:
			case 4:
			case 6:
			case 7:
				if (bounds.getUpper() < Double.MAX_VALUE) {
					bounds.setUpper(bounds.getUpper() * 2);
				}
				if (bounds.getLower() > 0) {
					bounds.setLower(bounds.getLower() * 2);
				}
		}
	}
}
