/*
 * Solves a cylinder from any sufficient set of known quantities: radius, diameter, height, volume,
 * total, lateral and base area, base perimeter, and the area, diagonal and angle of the axial
 * cross-section. Entered values pass through computeCell, which validates them with evaluateCell
 * against a range narrowed by the quantities already known, then stores them through setters that
 * report the old and new value. recalculate then loops over canDerive until a pass derives nothing
 * more, and each derivation writes its formula, substituted values and result into the cell group
 * of its field. Base-circle quantities go to a circle solver, cross-section quantities to a
 * rectangle solver over diameter and height, and perimeter, height and lateral area to a second
 * rectangle solver over the unrolled side surface. The total area lives in the inherited
 * secondaryInput and the base perimeter in primaryInput, not in fields of their own.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

/**
 * Keeps one Operand per quantity, and a null field means the quantity is unknown; canDerive only
 * fills a field whose ordinal is not yet in its known list.
 */
public class CylinderCalculator extends TwoInputSolver {
	/**
	 * Each of these holds the current value of one quantity, or null while it is neither entered
	 * nor derived; refreshAll nulls them all, and clearCells nulls those whose index is pending.
	 */
	private Operand radius;
	private Operand diameter;
	private Operand height;
	private Operand volume;
	private Operand areaLateral;
	private Operand areaBase;
	private Operand areaCrossSection;
	private Operand diagonalCrossSection;
	private Operand angleCrossSection;
	/**
	 * Built on first use by ensureCircleSolver and reused afterwards; every later ensure call
	 * resets it with refreshAll before it is used again.
	 */
	private CircleFormulas circleSolver;
	/**
	 * Rectangle solver for the axial cross-section, with the diameter as side A and the height as
	 * side B; built on first use by ensureTriangleSolver.
	 */
	private RectangleSolver triangleSolver;
	/**
	 * Rectangle solver for the unrolled side surface, whose sides are the base perimeter and the
	 * height and whose area is the lateral area; kept apart from the cross-section solver so the
	 * two rectangles hold separate state.
	 */
	private RectangleSolver perimeterSolver;
	/**
	 * Supplies the general formula text, the formula with values filled in and the formatted
	 * result that each derive method writes into a cell group; built from this solver's table and
	 * labels.
	 */
	private CylinderFormulas formulas;

	/**
	 * Uses the first button map of CylinderFormulas as the cell table and passes it to the
	 * one-argument constructor.
	 */
	public CylinderCalculator() {
		this(CylinderFormulas.getFirstButton());
	}
	
	/**
	 * Takes the label map from CylinderFormulas.getSecondButton().
	 */
	public CylinderCalculator(CellMap table) {
		this(table, CylinderFormulas.getSecondButton());
	}
	
	/**
	 * table and labels are assigned before CylinderFormulas is created, because it is built from
	 * both of them.
	 */
	public CylinderCalculator(CellMap table, LinkedHashMap<Integer, String> labels) {
		this.table = table;
		this.labels = labels;
		this.formulas = new CylinderFormulas(this.table, this.labels);
	}

	@Override
	public String getName() {
		return Translator.translate("Walec");
	}
	
	@Override
	public ShapeType getFormula() {
		return ShapeType.Cylinder;
	}
	
	public Operand getRadius() {
		return this.radius;
	}
	
	/**
	 * Keeps the previous value and hands old and new to setValue under the field's ordinal, so the
	 * base class sees the change for that cell; the setters below follow the same pattern.
	 */
	public void setRadius(Operand radius) {
		Operand oldRadius = this.radius;
		this.radius = radius;
		setValue(VectorField.Radius.ordinal(), this.radius, oldRadius);
	}
	
	public Operand getDiameter() {
		return this.diameter;
	}
	
	public void setDiameter(Operand diameter) {
		Operand oldDiameter = this.diameter;
		this.diameter = diameter;
		setValue(VectorField.Diameter.ordinal(), this.diameter, oldDiameter);
	}
	
	public Operand getHeight() {
		return this.height;
	}
	
	public void setHeight(Operand height) {
		Operand oldHeight = this.height;
		this.height = height;
		setValue(VectorField.Height.ordinal(), this.height, oldHeight);
	}
	
	public Operand getVolume() {
		return this.volume;
	}
	
	public void setVolume(Operand volume) {
		Operand oldVolume = this.volume;
		this.volume = volume;
		setValue(VectorField.Volume.ordinal(), this.volume, oldVolume);
	}
	
	public Operand getAreaLateral() {
		return this.areaLateral;
	}
	
	public void setAreaLateral(Operand areaLateral) {
		Operand oldAreaLateral = this.areaLateral;
		this.areaLateral = areaLateral;
		setValue(VectorField.AreaLateral.ordinal(), this.areaLateral, oldAreaLateral);
	}
	
	public Operand getAreaBase() {
		return this.areaBase;
	}
	
	public void setAreaBase(Operand areaBase) {
		Operand oldAreaBase = this.areaBase;
		this.areaBase = areaBase;
		setValue(VectorField.AreaBase.ordinal(), this.areaBase, oldAreaBase);
	}
	
	public Operand getAreaCrossSection() {
		return this.areaCrossSection;
	}
	
	public void setAreaCrossSection(Operand areaCrossSection) {
		Operand oldAreaCrossSection = this.areaCrossSection;
		this.areaCrossSection = areaCrossSection;
		setValue(VectorField.AreaCrossSection.ordinal(), this.areaCrossSection, oldAreaCrossSection);
	}
	
	public Operand getDiagonalCrossSection() {
		return this.diagonalCrossSection;
	}
	
	public void setDiagonalCrossSection(Operand diagonalCrossSection) {
		Operand oldDiagonalCrossSection = this.diagonalCrossSection;
		this.diagonalCrossSection = diagonalCrossSection;
		setValue(VectorField.DiagonalCrossSection.ordinal(), this.diagonalCrossSection, oldDiagonalCrossSection);
	}
	
	public Operand getAngleCrossSection() {
		return this.angleCrossSection;
	}
	
	public void setAngleCrossSection(Operand angleCrossSection) {
		Operand oldAngleCrossSection = this.angleCrossSection;
		this.angleCrossSection = angleCrossSection;
		// A non-null angle is marked visible before the change is reported; a null angle skips
		// this and is reported as cleared.
		if (this.angleCrossSection != null)
			this.angleCrossSection.setVisible(true);
		setValue(VectorField.AngleCrossSection.ordinal(), this.angleCrossSection, oldAngleCrossSection);
	}
	
	/**
	 * The total area lives in the inherited secondaryInput, so this wrapper captures it before the
	 * base-class removeItem and reports the change under the Area ordinal; computeCell routes Area
	 * input here.
	 */
	@Override
	public void removeItem(Operand item) {
		Operand oldAreaTotal = this.secondaryInput;
		super.removeItem(item);
		setValue(VectorField.Area.ordinal(), this.secondaryInput, oldAreaTotal);
	}
	
	/**
	 * Same pattern for the base perimeter, held in primaryInput and reported under the
	 * PerimeterBase ordinal; computeCell routes PerimeterBase input here.
	 */
	@Override
	public void setCurrentItem(Operand areaBase) {
		Operand oldAreaBase = this.primaryInput;
		super.setCurrentItem(areaBase);
		setValue(VectorField.PerimeterBase.ordinal(), this.primaryInput, oldAreaBase);
	}
	
	/**
	 * The cylinder's own quantity fields are nulled first, and the base class then resets its own
	 * state, which holds the two inherited inputs.
	 */
	@Override
	public void refreshAll() {
		this.radius = null;
		this.diameter = null;
		this.height = null;
		this.volume = null;
		this.areaLateral = null;
		this.areaBase = null;
		this.areaCrossSection = null;
		this.diagonalCrossSection = null;
		this.angleCrossSection = null;
		super.refreshAll();
	}
	
	/**
	 * Plain assignment with no setValue notification; the derive methods store their results this
	 * way. index must be a valid VectorField ordinal, or values()[index] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setOperand(int index, Operand value) {
		VectorField field = VectorField.values()[index];
		switch (field) {
		case Radius:
			this.radius = value;
			break;
		case Diameter:
			this.diameter = value;
			break;
		case Height:
			this.height = value;
			break;
		case Area:
			this.secondaryInput = value;
			break;
		case Volume:
			this.volume = value;
			break;
		case AreaLateral:
			this.areaLateral = value;
			break;
		case AreaBase:
			this.areaBase = value;
			break;
		case PerimeterBase:
			this.primaryInput = value;
			break;
		case AreaCrossSection:
			this.areaCrossSection = value;
			break;
		case DiagonalCrossSection:
			this.diagonalCrossSection = value;
			break;
		case AngleCrossSection:
			this.angleCrossSection = value;
			break;
		}
	}
	
	/**
	 * Rebuilds the input list for the cell, then validates the value through updateCell. A result
	 * with an error is returned at once and nothing is stored; otherwise the value goes through
	 * the matching setter and the method returns null, so callers must read null as success.
	 */
	@Override
	public ValidationResult computeCell(int index, Operand value) {
		VectorField field = VectorField.values()[index];
		rebuildInput(index);
		ValidationResult result = updateCell(index, value);
		if (result.hasError()) {
			return result;
		}
		
		switch (field) {
		case Radius:
			setRadius(value);
			break;
		case Diameter:
			setDiameter(value);
			break;
		case Height:
			setHeight(value);
			break;
		case Area:
			removeItem(value);
			break;
		case Volume:
			setVolume(value);
			break;
		case AreaLateral:
			setAreaLateral(value);
			break;
		case AreaBase:
			setAreaBase(value);
			break;
		case PerimeterBase:
			setCurrentItem(value);
			break;
		case AreaCrossSection:
			setAreaCrossSection(value);
			break;
		case DiagonalCrossSection:
			setDiagonalCrossSection(value);
			break;
		case AngleCrossSection:
			setAngleCrossSection(value);
			break;
		}
		
		return null;
	}
	
	/**
	 * For a non-null value, builds a Bounds range from the quantities already known and lets
	 * checkBounds add messages when the value falls outside it. A null value yields an empty
	 * result for the cell.
	 */
	@Override
	protected ValidationResult evaluateCell(int index, Operand value) {
		VectorField field = VectorField.values()[index];
		ValidationResult result = new ValidationResult(index, table.getCellFormula(index));
		Bounds bounds;
		
		// checks if value is a number
		if (value != null) {
			bounds = new Bounds(value.toDouble());
			// NaN or infinite input is rejected at once with an error, and no range checks run.
			if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
				result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return result;
			}
			
			// refines the range of possible values
			if (bounds.getValue() <= 0) {
				// A value of zero or below gets an explicit lower bound of 0, so checkBounds
				// checks it against that bound.
				bounds.setLower(0);
				bounds.setLowerSet(true);
			}
			
			// Each case only narrows the range; a case whose related quantities are all unknown
			// keeps just the zero lower bound set above, if any.
			switch (field) {
			case Radius:
				// The radius is checked as side A of the cross-section rectangle: it is doubled to
				// a diameter, the rectangle solver limits it against the known height, diagonal,
				// area or angle, and the limits are then halved back. Example: a diameter upper
				// bound of 10 becomes a radius upper bound of 5. An upper bound still at
				// Double.MAX_VALUE or a lower bound of 0 is kept as it is.
				if (this.height != null || this.areaCrossSection != null || this.diagonalCrossSection != null || this.angleCrossSection != null) {
					RectangleSolver trianglePartSolver = new RectangleSolver();
					trianglePartSolver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					trianglePartSolver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					Operand diameterValue = Compound.product(value, new Fraction2(2));
					bounds.setValue(diameterValue.toDouble());
					trianglePartSolver.applyLimits(SquareVariable.SideA.ordinal(), diameterValue, bounds);
					// Restores the radius as the checked value after the diameter was used for
					// applyLimits.
					bounds.setValue(value.toDouble());
					if (bounds.getUpper() < Double.MAX_VALUE) {
						bounds.setUpper(bounds.getUpper()/2.0);
					}
					if (bounds.getLower() > 0) {
						bounds.setLower(bounds.getLower()/2.0);
					}
				}

				// The total area 2πr(r+h) is at least 2πr², so r cannot exceed the square root of
				// A/(2π). Example: A = 18π gives a limit of 3. The upper bound is lowered only
				// when the value reaches it and the current upper bound is not already below it.
				if (this.secondaryInput != null) {
					double areaRatio = MathUtils.power(this.secondaryInput.toDouble() / (2 * Math.PI), 0.5);
					if (bounds.getValue() >= areaRatio && bounds.getUpper() >= areaRatio) {
						bounds.setUpper(areaRatio);
						bounds.setUpperSet(true);
					}
				}
				break;
			case Diameter:
				// The diameter maps straight onto side A, so no scaling is needed.
				if (this.height != null || this.areaCrossSection != null || this.diagonalCrossSection != null || this.angleCrossSection != null) {
					RectangleSolver trianglePartSolver = new RectangleSolver();
					trianglePartSolver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					trianglePartSolver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					trianglePartSolver.applyLimits(SquareVariable.SideA.ordinal(), value, bounds);
				}
				break;
			case Height:
				// The height is side B of the same rectangle and is limited by the known diameter,
				// diagonal, area and angle.
				if (this.diameter != null || this.areaCrossSection != null || this.diagonalCrossSection != null || this.angleCrossSection != null) {
					RectangleSolver trianglePartSolver = new RectangleSolver();
					trianglePartSolver.setOperand(SquareVariable.SideA.ordinal(), this.diameter);
					trianglePartSolver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					trianglePartSolver.applyLimits(SquareVariable.SideB.ordinal(), value, bounds);
				}
				break;
			// The total area must be at least twice the base area, at least the lateral area, and
			// at least π times the cross-section area, since π·2r·h is the lateral area. Each
			// check only raises the lower limit, and only when the value does not exceed it.
			// Example: a base area of 9 gives a minimum total of 18.
			case Area:	// total area
				if (this.areaBase != null) {
					double minTotalArea = 2.0*this.areaBase.toDouble();
					if (bounds.getValue() <= minTotalArea && bounds.getLower() <= minTotalArea) {
						bounds.setLower(minTotalArea);
						bounds.setLowerSet(true);
					}
				}
				
				if (this.areaLateral != null) {
					double minTotalArea = this.areaLateral.toDouble();
					if (bounds.getValue() <= minTotalArea && bounds.getLower() <= minTotalArea) {
						bounds.setLower(minTotalArea);
						bounds.setLowerSet(true);
					}
				}
				
				if (this.areaCrossSection != null) {
					double areaRatio = Math.PI * this.areaCrossSection.toDouble();
					if (bounds.getValue() <= areaRatio && bounds.getLower() <= areaRatio) {
						bounds.setLower(areaRatio);
						bounds.setLowerSet(true);
					}
				}
				
				break;
			// Volume has no relation checked here beyond the zero lower bound.
			case Volume:
				break;
			case AreaLateral:
				// The lateral area can be at most the total area.
				if (this.secondaryInput != null) {
					double minAreaRatio = this.secondaryInput.toDouble();
					if (bounds.getValue() >= minAreaRatio && bounds.getUpper() >= minAreaRatio) {
						bounds.setUpper(minAreaRatio);
						bounds.setUpperSet(true);
					}
				}

				break;
			case AreaBase:
				// The base area is turned into a diameter through a fresh circle solver, checked
				// as side A, and the limits are converted back with area = π(d/2)². Example: a
				// diameter upper bound of 4 becomes a base area upper bound of 4π, about 12.57.
				if (this.height != null || this.areaCrossSection != null || this.diagonalCrossSection != null || this.angleCrossSection != null) {
					RectangleSolver trianglePartSolver = new RectangleSolver();
					trianglePartSolver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					trianglePartSolver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					CircleFormulas circlePartSolver = new CircleFormulas();
					circlePartSolver.setOperand(CircleProperty2.Area.ordinal(), value);
					circlePartSolver.deriveRadiusFromArea();
					circlePartSolver.deriveDiameter();
					Operand diameterValue = circlePartSolver.getOperand(CircleProperty2.Diameter.ordinal());
					bounds.setValue(diameterValue.toDouble());
					trianglePartSolver.applyLimits(SquareVariable.SideA.ordinal(), diameterValue, bounds);
					bounds.setValue(value.toDouble());
					if (bounds.getUpper() < Double.MAX_VALUE) {
						bounds.setUpper(MathUtils.power(bounds.getUpper()/2.0,2)*Math.PI);
					}
					if (bounds.getLower() > 0) {
						bounds.setLower(MathUtils.power(bounds.getLower()/2.0,2)*Math.PI);
					}
				}

				// Two bases fit inside the total area, so the base area is at most half of it.
				if (this.secondaryInput != null) {
					double areaRatio = this.secondaryInput.toDouble()/2.0;
					if (bounds.getValue() >= areaRatio && bounds.getUpper() >= areaRatio) {
						bounds.setUpper(areaRatio);
						bounds.setUpperSet(true);
					}
				}
				
				break;
			case PerimeterBase:
				// Same path for the base perimeter: it is turned into a diameter, limited as side
				// A, then multiplied back by π, since perimeter = πd. Example: a diameter lower
				// bound of 2 gives a perimeter lower bound of about 6.28.
				if (this.height != null || this.areaCrossSection != null || this.diagonalCrossSection != null || this.angleCrossSection != null) {
					RectangleSolver trianglePartSolver = new RectangleSolver();
					trianglePartSolver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					trianglePartSolver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					trianglePartSolver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					CircleFormulas circlePartSolver = new CircleFormulas();
					circlePartSolver.setOperand(CircleProperty2.Perimeter.ordinal(), value);
					circlePartSolver.deriveRadiusFromPerimeter();
					circlePartSolver.deriveDiameter();
					Operand diameterValue = circlePartSolver.getOperand(CircleProperty2.Diameter.ordinal());
					bounds.setValue(diameterValue.toDouble());
					trianglePartSolver.applyLimits(SquareVariable.SideA.ordinal(), diameterValue, bounds);
					bounds.setValue(value.toDouble());
					if (bounds.getUpper() < Double.MAX_VALUE) {
						bounds.setUpper(bounds.getUpper()*Math.PI);
					}
					if (bounds.getLower() > 0) {
						bounds.setLower(bounds.getLower()*Math.PI);
					}
				}

				break;
			case AreaCrossSection:
				// The total area is at least the lateral area π·(2r·h), which is π times the
				// cross-section area, so the cross-section area is at most A/π.
				if (this.secondaryInput != null) {
					double maxRatio = this.secondaryInput.toDouble() / Math.PI;
					if (bounds.getValue() >= maxRatio && bounds.getUpper() >= maxRatio) {
						bounds.setUpper(maxRatio);
						bounds.setUpperSet(true);
					}
				}

				// The cross-section area is the rectangle's area; the known diameter, height,
				// diagonal and angle limit it.
				if (this.height != null || this.diameter != null || this.diagonalCrossSection != null || this.angleCrossSection != null) {
					RectangleSolver solver = new RectangleSolver();
					solver.setOperand(SquareVariable.SideA.ordinal(), this.diameter);
					solver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					solver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					solver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					solver.applyLimits(SquareVariable.Area.ordinal(), value, bounds);
				}
				break;
			case DiagonalCrossSection:
				// The diagonal is limited by whichever of the other rectangle quantities are
				// known.
				if (this.height != null || this.areaCrossSection != null || this.diameter != null || this.angleCrossSection != null) {
					RectangleSolver solver = new RectangleSolver();
					solver.setOperand(SquareVariable.SideA.ordinal(), this.diameter);
					solver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					solver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					solver.setOperand(SquareVariable.Alpha.ordinal(), this.angleCrossSection);
					solver.applyLimits(SquareVariable.Diagonal.ordinal(), value, bounds);
				}
				break;
			case AngleCrossSection:
				// The angle is capped at 90 once the value reaches 90 or more.
				if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
					bounds.setUpper(90);
					bounds.setUpperSet(true);
				}
				
				// The rectangle solver then applies its own limits from the known sides, diagonal
				// and area.
				if (this.height != null || this.areaCrossSection != null || this.diagonalCrossSection != null || this.diameter != null) {
					RectangleSolver solver = new RectangleSolver();
					solver.setOperand(SquareVariable.SideA.ordinal(), this.diameter);
					solver.setOperand(SquareVariable.SideB.ordinal(), this.height);
					solver.setOperand(SquareVariable.Diagonal.ordinal(), this.diagonalCrossSection);
					solver.setOperand(SquareVariable.Area.ordinal(), this.areaCrossSection);
					solver.applyLimits(SquareVariable.Alpha.ordinal(), value, bounds);
				}
				break;
			}
			
			// Adds a message when the value breaks a lower or upper limit that was marked as set.
			checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		}
		return result;
	}
	
	/**
	 * Nulls each field whose index is in pendingIds, clearing the inherited input for total area
	 * or base perimeter, and then lets the base class do its own clearing.
	 */
	@Override
	public void clearCells() {
		int index;
		VectorField field;
		for (Iterator<Integer> i = this.pendingIds.iterator(); i.hasNext(); ) {
			index = i.next();
			field = VectorField.values()[index];
			switch (field) {
			case Radius:
				this.radius = null;
				break;
			case Diameter:
				this.diameter = null;
				break;
			case Height:
				this.height = null;
				break;
			case Area: // total area
				this.secondaryInput = null;
				break;
			case Volume:
				this.volume = null;
				break;
			case AreaLateral:
				this.areaLateral = null;
				break;
			case AreaBase:
				this.areaBase = null;
				break;
			case PerimeterBase:
				this.primaryInput = null;
				break;
			case AreaCrossSection:
				this.areaCrossSection = null;
				break;
			case DiagonalCrossSection:
				this.diagonalCrossSection = null;
				break;
			case AngleCrossSection:
				this.angleCrossSection = null;
				break;
			}
		}
		super.clearCells();
	}
	
	/**
	 * Reads the current value by ordinal; the total area and the base perimeter come from the
	 * inherited getFirstItem and getSelectedItem.
	 */
	@Override
	public Operand getOperand(int index) {
		VectorField dimension = VectorField.values()[index];
		switch (dimension) {
		case Radius:
			return getRadius();
		case Diameter:
			return getDiameter();
		case Height:
			return getHeight();
		case Area: //total area
			return getFirstItem();
		case Volume:
			return getVolume();
		case AreaLateral:
			return getAreaLateral();
		case AreaBase:
			return getAreaBase();
		case PerimeterBase:
			return getSelectedItem();
		case AreaCrossSection:
			return getAreaCrossSection();
		case DiagonalCrossSection:
			return getDiagonalCrossSection();
		case AngleCrossSection:
			return getAngleCrossSection();
		}
		return null;
	}
	
	/**
	 * Runs a fixed-point search. known starts as the entered inputs plus the pending indices, and
	 * each pass tries every field in a set order, where canDerive both tests and performs a
	 * derivation. Fields found in a pass join known only at the end of that pass, and the loop
	 * stops after a pass that derives nothing. Example: with radius and height given, the first
	 * pass derives diameter, total area, volume, lateral area, base area and base perimeter, and
	 * the second pass gets the cross-section quantities from the new diameter.
	 */
	@Override
	protected void recalculate() {
		recomputeInputs();
		// Works on copies so the loop grows its own list without changing inputIds or pendingIds.
		ArrayList<Integer> known = (ArrayList<Integer>) this.inputIds.clone();
		known.addAll((ArrayList<Integer>) this.pendingIds.clone());
		boolean calculated;
		do {
			calculated = false;
			if (canDerive(VectorField.Radius, known)) {
				this.addPending(VectorField.Radius.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.Diameter, known)) {
				this.addPending(VectorField.Diameter.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.Height, known)) {
				this.addPending(VectorField.Height.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.Area, known)) {
				this.addPending(VectorField.Area.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.Volume, known)) {
				this.addPending(VectorField.Volume.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.AreaLateral, known)) {
				this.addPending(VectorField.AreaLateral.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.AreaBase, known)) {
				this.addPending(VectorField.AreaBase.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.PerimeterBase, known)) {
				this.addPending(VectorField.PerimeterBase.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.AreaCrossSection, known)) {
				this.addPending(VectorField.AreaCrossSection.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.DiagonalCrossSection, known)) {
				this.addPending(VectorField.DiagonalCrossSection.ordinal());
				calculated = true;
			}
			
			if (canDerive(VectorField.AngleCrossSection, known)) {
				this.addPending(VectorField.AngleCrossSection.ordinal());
				calculated = true;
			}
			
			// Indices may appear here more than once, which does no harm because this list is only
			// queried with contains.
			known.addAll((ArrayList<Integer>) this.pendingIds.clone());
		} while (calculated);
	}
	
	/**
	 * Returns false at once when the field is already known. Otherwise it tries the field's
	 * branches in order, runs the derive method of the first branch whose inputs are all known,
	 * and returns true. The order sets priority: a radius comes from the diameter before the base
	 * area, perimeter, lateral area or volume.
	 */
	private boolean canDerive(VectorField field, ArrayList<Integer> source) {
		if(source.contains(field.ordinal()))
			return false;
		
		switch(field) {
		case Radius:
			if (source.contains(VectorField.Diameter.ordinal())) {
				deriveFromPair(VectorField.Radius, VectorField.Diameter);
				return true;
			}
			else if (source.contains(VectorField.AreaBase.ordinal())) {
				deriveFromPair(VectorField.Radius, VectorField.AreaBase);
				return true;
			}
			else if (source.contains(VectorField.PerimeterBase.ordinal())) {
				deriveFromPair(VectorField.Radius, VectorField.PerimeterBase);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AreaLateral.ordinal())) {
				deriveSideFromLateral(VectorField.Radius);
				return true;
			}
			else if (source.contains(VectorField.Volume.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveFromVolume(VectorField.Radius, VectorField.Height);
				return true;
			}
			break;
		case Diameter:
			if (source.contains(VectorField.Radius.ordinal())) {
				deriveFromPair(VectorField.Diameter, VectorField.Radius);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AngleCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Diameter, VectorField.Height, VectorField.AngleCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.DiagonalCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Diameter, VectorField.Height, VectorField.DiagonalCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AreaCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Diameter, VectorField.Height, VectorField.AreaCrossSection);
				return true;
			}
			else if (source.contains(VectorField.DiagonalCrossSection.ordinal()) && source.contains(VectorField.AngleCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Diameter, VectorField.DiagonalCrossSection, VectorField.AngleCrossSection);
				return true;
			}
			break;
		case Height:
			if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.AngleCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Height, VectorField.Diameter, VectorField.AngleCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.DiagonalCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Height, VectorField.Diameter, VectorField.DiagonalCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.AreaCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Height, VectorField.Diameter, VectorField.AreaCrossSection);
				return true;
			}
			else if (source.contains(VectorField.DiagonalCrossSection.ordinal()) && source.contains(VectorField.AngleCrossSection.ordinal())) {
				deriveFromTriple(VectorField.Height, VectorField.DiagonalCrossSection, VectorField.AngleCrossSection);
				return true;
			}
			// The cross-section routes above all return, so the height comes from lateral area,
			// volume or total area only when none of them applies.
			if (source.contains(VectorField.Radius.ordinal()) && source.contains(VectorField.AreaLateral.ordinal())) {
				deriveSideFromLateral(VectorField.Height);
				return true;
			}
			else if (source.contains(VectorField.PerimeterBase.ordinal()) && source.contains(VectorField.AreaLateral.ordinal())) {
				deriveFromTripleAlt(VectorField.Height, VectorField.PerimeterBase, VectorField.AreaLateral);
				return true;
			}
			else if (source.contains(VectorField.Volume.ordinal()) && source.contains(VectorField.Radius.ordinal())) {
				deriveFromVolume(VectorField.Height, VectorField.Radius);
				return true;
			}
			else if (source.contains(VectorField.Volume.ordinal()) && source.contains(VectorField.AreaBase.ordinal())) {
				deriveFromVolume(VectorField.Height, VectorField.AreaBase);
				return true;
			}
			// derive from area total and radius
			else if (source.contains(VectorField.Radius.ordinal()) && source.contains(VectorField.Area.ordinal())) {
				deriveHeight();
				return true;
			}
			break;
		case Area:
			if (source.contains(VectorField.Radius.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveAreaFromSides();
				return true;
			}
			else if (source.contains(VectorField.AreaLateral.ordinal()) && source.contains(VectorField.AreaBase.ordinal())) {
				deriveArea();
				return true;
			}
			break;
		case Volume:
			// When both are known, the base-area route wins over the radius route.
			if (source.contains(VectorField.AreaBase.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveVolume(VectorField.AreaBase);
				return true;
			}
			if (source.contains(VectorField.Radius.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveVolume(VectorField.Radius);
				return true;
			}
			break;
		case AreaLateral:
			if (source.contains(VectorField.Radius.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveAreaLateralFromRadius();
				return true;
			}
			else if (source.contains(VectorField.PerimeterBase.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveFromTripleAlt(VectorField.AreaLateral, VectorField.PerimeterBase, VectorField.Height);
				return true;
			}
			else if (source.contains(VectorField.Area.ordinal()) && source.contains(VectorField.AreaBase.ordinal())) {
				deriveAreaLateral();
				return true;
			}
			break;
		case AreaBase:
			if (source.contains(VectorField.Radius.ordinal())) {
				deriveFromPair(VectorField.AreaBase, VectorField.Radius);
				return true;
			}
			else if (source.contains(VectorField.Volume.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveFromVolume(VectorField.AreaBase, VectorField.Height);
				return true;
			}
			else if (source.contains(VectorField.Area.ordinal()) && source.contains(VectorField.AreaLateral.ordinal())) {
				deriveAreaBase();
				return true;
			}
			break;
		case PerimeterBase:
			if (source.contains(VectorField.Radius.ordinal())) {
				deriveFromPair(VectorField.PerimeterBase, VectorField.Radius);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AreaLateral.ordinal())) {
				deriveFromTripleAlt(VectorField.PerimeterBase, VectorField.Height, VectorField.AreaLateral);
				return true;
			}
			break;
		case AreaCrossSection:
			if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveFromTriple(VectorField.AreaCrossSection, VectorField.Diameter, VectorField.Height);
				return true;
			}
			break;
		case DiagonalCrossSection:
			if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveFromTriple(VectorField.DiagonalCrossSection, VectorField.Diameter, VectorField.Height);
				return true;
			}
			else if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.AngleCrossSection.ordinal())) {
				deriveFromTriple(VectorField.DiagonalCrossSection, VectorField.Diameter, VectorField.AngleCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AngleCrossSection.ordinal())) {
				deriveFromTriple(VectorField.DiagonalCrossSection, VectorField.Height, VectorField.AngleCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AreaCrossSection.ordinal())) {
				deriveFromTriple(VectorField.DiagonalCrossSection, VectorField.Height, VectorField.AreaCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.AreaCrossSection.ordinal())) {
				deriveFromTriple(VectorField.DiagonalCrossSection, VectorField.Diameter, VectorField.AreaCrossSection);
				return true;
			}
			break;
		case AngleCrossSection:
			if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.Height.ordinal())) {
				deriveFromTriple(VectorField.AngleCrossSection, VectorField.Diameter, VectorField.Height);
				return true;
			}
			else if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.DiagonalCrossSection.ordinal())) {
				deriveFromTriple(VectorField.AngleCrossSection, VectorField.Diameter, VectorField.DiagonalCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.DiagonalCrossSection.ordinal())) {
				deriveFromTriple(VectorField.AngleCrossSection, VectorField.Height, VectorField.DiagonalCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Height.ordinal()) && source.contains(VectorField.AreaCrossSection.ordinal())) {
				deriveFromTriple(VectorField.AngleCrossSection, VectorField.Height, VectorField.AreaCrossSection);
				return true;
			}
			else if (source.contains(VectorField.Diameter.ordinal()) && source.contains(VectorField.AreaCrossSection.ordinal())) {
				deriveFromTriple(VectorField.AngleCrossSection, VectorField.Diameter, VectorField.AreaCrossSection);
				return true;
			}
			break;
		}
		return false;
	}
	
	/**
	 * Computes a quantity of the base circle from another one with the circle solver
	 * and records the calculation steps.
	 * @param median quantity to compute.
	 * @param input known quantity.
	 */
	public void deriveFromPair(VectorField median, VectorField input) {
		Operand inputValue = getOperand(input.ordinal());
		if (inputValue != null) {
			this.ensureCircleSolver();
			if (this.circleSolver != null) {	//just a safety check
				int ordinal = median.ordinal();
				// Fields map onto circle properties: AreaBase to Area, PerimeterBase to Perimeter,
				// Diameter to Diameter, and any other field to Radius.
				CircleProperty2 inputQuantity = (input == VectorField.AreaBase? CircleProperty2.Area: input == VectorField.PerimeterBase? CircleProperty2.Perimeter: input == VectorField.Diameter? CircleProperty2.Diameter:CircleProperty2.Radius);
				CircleProperty2 medianQuantity = (median == VectorField.AreaBase? CircleProperty2.Area: median == VectorField.PerimeterBase? CircleProperty2.Perimeter: median == VectorField.Diameter? CircleProperty2.Diameter:CircleProperty2.Radius);
				// The known value is fed to the circle solver after the reset in
				// ensureCircleSolver, and the target is read back by ordinal; a null result
				// records nothing.
				this.circleSolver.computeCell(inputQuantity.ordinal(), inputValue);
				Operand medianValue = this.circleSolver.getOperand(medianQuantity.ordinal());
				if (medianValue != null) {
					// beginCalculation must come before any token is appended and endCalculation
					// after the result is stored; between them the group gets the solver's
					// formula, the dependency on the input cell, then the solver's own steps.
					beginCalculation(ordinal);
					this.getCellGroup(ordinal).appendToken(this.circleSolver.getResult(medianQuantity.ordinal(), 0));
					setupCellGroup(ordinal, new int[] { input.ordinal() });
					
					setOperand(ordinal, this.circleSolver.getOperand(medianQuantity.ordinal()));	// assigns the formula result to the parameter
					appendGroup(ordinal, this.circleSolver.getCellGroup(medianQuantity.ordinal()), 0);	// adds the formula result to the result table
					endCalculation(ordinal);
				}
				
			}
		}
	}
	
	/**
	 * Computes a quantity of the axial cross-section rectangle from two others
	 * with the rectangle solver and records the calculation steps.
	 * @param median quantity to compute.
	 * @param input1 first known quantity.
	 * @param input2 second known quantity.
	 */
	public void deriveFromTriple(VectorField median, VectorField input1, VectorField input2) {
		Operand input1Value = getOperand(input1.ordinal());
		Operand input2Value = getOperand(input2.ordinal());
		if (input1Value != null && input2Value != null) {
			this.ensureTriangleSolver();
			if (this.triangleSolver != null) {	//just a safety check
				int ordinal = median.ordinal();
				SquareVariable input1Quantity = mapToSideKey(input1);
				SquareVariable input2Quantity = mapToSideKey(input2);
				SquareVariable medianQuantity = mapToSideKey(median);
				// Both known values are fed to the reset rectangle solver and the target is read
				// back; when it is null nothing is recorded.
				this.triangleSolver.computeCell(input1Quantity.ordinal(), input1Value);
				this.triangleSolver.computeCell(input2Quantity.ordinal(), input2Value);
				Operand medianValue = this.triangleSolver.getOperand(medianQuantity.ordinal());
				
				if (medianValue != null) {
					beginCalculation(ordinal);
					this.getCellGroup(ordinal).appendToken(this.triangleSolver.getResult(medianQuantity.ordinal(), 0));
					// Records both inputs as dependencies of the derived cell.
					setupCellGroup(ordinal, new int[] { input1.ordinal(), input2.ordinal() });
					
					setOperand(ordinal, this.triangleSolver.getOperand(medianQuantity.ordinal()));	// assigns the formula result to the parameter
					appendGroup(ordinal, this.triangleSolver.getCellGroup(medianQuantity.ordinal()), 0);	// adds the formula result to the result table
					endCalculation(ordinal);
				}
				
			}
		}
	}
	
	/**
	 * Computes the base perimeter, the height or the lateral area from the other two,
	 * treating the unrolled lateral surface as a rectangle.
	 * @param median quantity to compute.
	 * @param input1 first known quantity.
	 * @param input2 second known quantity.
	 */
	public void deriveFromTripleAlt(VectorField median, VectorField input1, VectorField input2) {
		Operand input1Value = getOperand(input1.ordinal());
		Operand input2Value = getOperand(input2.ordinal());
		if (input1Value != null && input2Value != null) {
			this.ensurePerimeterSolver();
			if (this.perimeterSolver != null) {	//just a safety check
				int ordinal = median.ordinal();
				SquareVariable input1Quantity = mapToAreaKey(input1);
				SquareVariable input2Quantity = mapToAreaKey(input2);
				SquareVariable medianQuantity = mapToAreaKey(median);
				// The two known values map onto side A, side B or area through mapToAreaKey, so
				// lateral area = perimeter × height can be solved for whichever one is missing.
				this.perimeterSolver.computeCell(input1Quantity.ordinal(), input1Value);
				this.perimeterSolver.computeCell(input2Quantity.ordinal(), input2Value);
				Operand medianValue = this.perimeterSolver.getOperand(medianQuantity.ordinal());
				
				if (medianValue != null) {
					beginCalculation(ordinal);
					this.getCellGroup(ordinal).appendToken(this.perimeterSolver.getResult(medianQuantity.ordinal(), 0));
					setupCellGroup(ordinal, new int[] { input1.ordinal(), input2.ordinal() });
					
					setOperand(ordinal, this.perimeterSolver.getOperand(medianQuantity.ordinal()));	// assigns the formula result to the parameter
					appendGroup(ordinal, this.perimeterSolver.getCellGroup(medianQuantity.ordinal()), 0);	// adds the formula result to the result table
					endCalculation(ordinal);
				}
				
			}
		}
	}
	
	/**
	 * Computes the radius or the height from the lateral area and the other one of the two.
	 */
	public void deriveSideFromLateral(VectorField mainParameter) {
		// The second factor is the other one of radius and height; any field other than Radius is
		// treated as Height.
		VectorField secondParameter = (mainParameter == VectorField.Radius? VectorField.Height : VectorField.Radius);

		Operand secondDimension = getOperand(secondParameter.ordinal());
		if (secondDimension != null && this.areaLateral != null) {
			int ordinal = mainParameter.ordinal();
			
			beginCalculation(ordinal);
			// Tokens go in a fixed order: general formula, dependency setup, formula with values,
			// then the formatted result.
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formulaFor(ordinal)));
			
			setupCellGroup(ordinal, new int[] { VectorField.AreaLateral.ordinal(), secondParameter.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formulaFor(ordinal, this.areaLateral, secondDimension)));
			
			// Builds areaLateral / (second · Term · 2) and normalises it. Example: a lateral area
			// of 60 with a second dimension of 5 gives 60/(10·Term).
			Operand mainDimension = new Compound(this.areaLateral.simplify(), Compound.Operator.Division);
			((Compound)mainDimension).addTerm(Compound.product(Compound.product(secondDimension, new Term()), new Fraction2(2)));
			mainDimension.normalize();
			setOperand(ordinal, mainDimension);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, mainDimension)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the volume from the height and either the radius or the base area.
	 */
	public void deriveVolume(VectorField mainParameter) {
		// Any mainParameter other than Radius uses the base area as the second factor.
		Operand secondDimension = (mainParameter == VectorField.Radius? this.radius : this.areaBase);
		if (secondDimension != null && this.height != null) {
			int ordinal = VectorField.Volume.ordinal();
			
			beginCalculation(ordinal);
			if (mainParameter == VectorField.Radius) {
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.volume()));
				setupCellGroup(ordinal, new int[] { mainParameter.ordinal(), VectorField.Height.ordinal() });
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.volume(secondDimension, this.height)));
				// Radius route: r squared times the Term factor times h.
				this.volume = Compound.product(Compound.product(Compound.raise(secondDimension, new Fraction(2)), new Term()), this.height);
			}
			else {
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.volumeFromBase()));
				setupCellGroup(ordinal, new int[] { mainParameter.ordinal(), VectorField.Height.ordinal() });
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.volumeFromBase(secondDimension, this.height)));
				// Base route: B·h. Example: a base area of 12 and a height of 5 give a volume of
				// 60.
				this.volume = Compound.product(secondDimension, this.height);
			}
			
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, this.volume)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the radius, the height or the base area from the volume and another known quantity.
	 */
	public void deriveFromVolume(VectorField mainParameter, VectorField secondParameter) {
		// The second operand is the radius or the height by name; any other field is read as the
		// base area.
		Operand secondDimension = (secondParameter == VectorField.Radius? this.radius : secondParameter == VectorField.Height? this.height : this.areaBase);
		
		if (secondDimension != null && this.volume != null) {	// makes sure both dimensions are set
			int ordinal = mainParameter.ordinal();
			
			Operand mainDimension;
			beginCalculation(ordinal);
			if (mainParameter == VectorField.Radius) {
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.radiusFromVolume()));
				setupCellGroup(ordinal, new int[] { secondParameter.ordinal(), VectorField.Volume.ordinal() });
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.radiusFromVolume(this.volume, secondDimension)));
				
				// The radius route divides the volume by the height times the Term factor inside a
				// Compound that also takes Fraction(1, 2); it reads this.height directly, and
				// canDerive only takes this route when the height is known.
				mainDimension = new Compound(this.volume.simplify(), Compound.Operator.Division, new Fraction(1, 2));
				((Compound)mainDimension).addTerm(Compound.product(this.height, new Term()));
				mainDimension.normalize();
			}
			else if (secondParameter == VectorField.Radius && mainParameter == VectorField.Height) {
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.heightFromVolume()));
				setupCellGroup(ordinal, new int[] { secondParameter.ordinal(), VectorField.Volume.ordinal() });
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.heightFromVolume(this.volume, secondDimension)));

				// Height from radius: V divided by r squared times the Term factor.
				mainDimension = new Compound(this.volume.simplify(), Compound.Operator.Division);
				((Compound)mainDimension).addTerm(Compound.product(Compound.raise(this.radius, new Fraction(2)), new Term()));
				mainDimension.normalize();
			}
			else {
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.baseFormulaFor(ordinal)));
				setupCellGroup(ordinal, new int[] { secondParameter.ordinal(), VectorField.Volume.ordinal() });
				this.getCellGroup(ordinal).appendToken(new Token(this.formulas.baseFormulaFor(ordinal, this.volume, secondDimension)));
				
				// The remaining routes divide the volume by the second operand, giving the height
				// from the base area or the base area from the height. Example: V = 60 and h = 5
				// give a base area of 12.
				mainDimension = new Compound(this.volume.simplify(), Compound.Operator.Division);
				((Compound)mainDimension).addTerm(secondDimension.simplify());
				mainDimension.normalize();
			}
			
			setOperand(ordinal, mainDimension);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, mainDimension)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the total area from the base area and the lateral area.
	 */
	public void deriveArea() {
		if (this.areaBase != null && this.areaLateral != null) {
			int ordinal = VectorField.Area.ordinal();
			beginCalculation(ordinal);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.totalAreaFormula()));
			
			setupCellGroup(ordinal, new int[] { VectorField.AreaBase.ordinal(), VectorField.AreaLateral.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.totalAreaFormula(this.areaBase, this.areaLateral)));
			
			// Two bases plus the side: A = 2B + L. Example: B = 9 and L = 30 give 48; the result
			// is stored in secondaryInput.
			secondaryInput = Compound.sum(Compound.product(this.areaBase, new Fraction2(2)), this.areaLateral);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, secondaryInput)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the base area from the total area and the lateral area.
	 */
	public void deriveAreaBase() {
		if (this.secondaryInput != null && this.areaLateral != null) {
			int ordinal = VectorField.AreaBase.ordinal();
			beginCalculation(ordinal);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.baseAreaFormula()));
			
			setupCellGroup(ordinal, new int[] { VectorField.Area.ordinal(), VectorField.AreaLateral.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.baseAreaFormula(this.secondaryInput, this.areaLateral)));
			
			// Subtracts the lateral area and halves the rest: with A = 48 and L = 30 the base area
			// is 9.
			this.areaBase = Compound.sum(this.secondaryInput, Compound.product(this.areaLateral, new Fraction2(-1)));
			this.areaBase = Compound.product(this.areaBase, new Fraction2(1, 2));
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, this.areaBase)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the lateral area from the total area and the base area.
	 */
	public void deriveAreaLateral() {
		if (this.secondaryInput != null && this.areaBase != null) {
			int ordinal = VectorField.AreaLateral.ordinal();
			beginCalculation(ordinal);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.lateralAreaFromTotal()));
			
			setupCellGroup(ordinal, new int[] { VectorField.Area.ordinal(), VectorField.AreaBase.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.lateralAreaFromTotal(this.secondaryInput, this.areaBase)));
			
			// A − 2B: with A = 48 and B = 9 the lateral area is 30.
			Operand baseArea = Compound.product(this.areaBase, new Fraction2(-2));
			this.areaLateral = Compound.sum(this.secondaryInput, baseArea);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, this.areaLateral)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the total area from the radius and the height.
	 */
	public void deriveAreaFromSides() {
		if (this.radius != null && this.height != null) {
			int ordinal = VectorField.Area.ordinal();
			beginCalculation(ordinal);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.surfaceArea()));
			
			setupCellGroup(ordinal, new int[] { VectorField.Radius.ordinal(), VectorField.Height.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.surfaceArea(this.radius, this.height)));
			
			// 2·r·Term·(r + h), stored in secondaryInput, which holds the total area.
			this.secondaryInput = Compound.product(Compound.product(Compound.product(this.radius, new Fraction2(2)), new Term()), Compound.sum(this.radius, this.height));
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, this.secondaryInput)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the height from the total area and the radius.
	 */
	public void deriveHeight() {
		if (this.radius != null && this.secondaryInput != null) {
			int ordinal = VectorField.Height.ordinal();
			beginCalculation(ordinal);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.heightFromArea()));
			
			setupCellGroup(ordinal, new int[] { VectorField.Area.ordinal(), VectorField.Radius.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.heightFromArea(this.secondaryInput, this.radius)));
			
			// Inverts the total-area formula as A/(2·r·Term) − r. Example: with the Term factor
			// left symbolic, A = 2·3·Term·(3 + 5) gives 8 − 3 = 5.
			Compound firstPartHeight = new Compound(this.secondaryInput.simplify(), Compound.Operator.Division);
			Compound denominator = new Compound(this.radius.simplify(), Compound.Operator.Multiplication);
			denominator.addTerm(new Fraction2(2));
			denominator.addTerm(new Term());
			firstPartHeight.addTerm(denominator);
			firstPartHeight.normalize();
			this.height = Compound.sum(firstPartHeight, Compound.product(this.radius, new Fraction2(-1)));
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, this.height)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Computes the lateral area from the radius and the height.
	 */
	public void deriveAreaLateralFromRadius() {
		if (this.radius != null && this.height != null) {
			int ordinal = VectorField.AreaLateral.ordinal();
			beginCalculation(ordinal);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.getThirdButton()));
			
			setupCellGroup(ordinal, new int[] { VectorField.Radius.ordinal(), VectorField.Height.ordinal() });
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.lateralArea(this.radius, this.height)));
			
			// 2·r·Term·h, that is, the base perimeter form times the height.
			this.areaLateral = Compound.product(Compound.product(Compound.product(this.radius, new Fraction2(2)), new Term()), this.height);
			this.getCellGroup(ordinal).appendToken(new Token(this.formulas.formatValue(ordinal, this.areaLateral)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 * Builds five titled groups of reference formulas for display, with titles passed through
	 * Translator. It calls ensureCircleSolver, which resets the circle solver's state if the
	 * solver already exists.
	 */
	@Override
	public ArrayList<TokenGroup> getSections() {
		ArrayList<TokenGroup> groups = new ArrayList<TokenGroup>();
		TokenGroup group;
		
		group = new TokenGroup();
		group.setName(Translator.translate("Objętość"));
		group.addToken(new Token(this.formulas.volumeFromBase()));
		group.addToken(new Token(this.formulas.volume()));
		groups.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("Pole powierzchni"));
		group.addToken(new Token(this.formulas.totalAreaFormula()));
		group.addToken(new Token(this.formulas.surfaceArea()));
		groups.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("Pole podstawy"));
		this.ensureCircleSolver();
		// The base-area group takes the circle solver's first formula, with dependencies resolved
		// against the circle solver's screen.
		group.addToken(new Token(this.resolveDependencies(this.circleSolver.getButtons().getFirstButton(), this.circleSolver.getScreen())));
		groups.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("Pole powierzchni bocznej"));
		group.addToken(new Token(this.formulas.getThirdButton(), 1));
		group.addToken(new Token(this.formulas.formulaFor(VectorField.Radius.ordinal())));
		group.addToken(new Token(this.formulas.formulaFor(VectorField.Height.ordinal())));
		groups.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("Wzory uzupełniające"));
		group.addToken(new Token(this.formulas.radiusFromVolume()));
		group.addToken(new Token(this.formulas.heightFromVolume()));
		group.addToken(new Token(this.formulas.heightFromArea()));
		groups.add(group);
		return groups;
	}
	
	/**
	 * On first use, builds the default circle registry and places this table's radius, diameter,
	 * base-area and base-perimeter cells into its radius, diameter, area and perimeter slots.
	 * Later calls only reset the existing solver, so each derivation starts from an empty circle
	 * solver.
	 */
	private void ensureCircleSolver() {
		if (this.circleSolver == null) {
			CellMap dictionary = CircleFormulas2.buildDefaultRegistry();
			dictionary.insertCell(CircleProperty2.Radius.ordinal(), this.table.getCell(VectorField.Radius.ordinal()));
			dictionary.insertCell(CircleProperty2.Diameter.ordinal(), this.table.getCell(VectorField.Diameter.ordinal()));
			dictionary.insertCell(CircleProperty2.Area.ordinal(), this.table.getCell(VectorField.AreaBase.ordinal()));
			dictionary.insertCell(CircleProperty2.Perimeter.ordinal(), this.table.getCell(VectorField.PerimeterBase.ordinal()));
			this.circleSolver = new CircleFormulas(dictionary);
		}
		else {
			this.circleSolver.refreshAll();
		}
	}
	
	/**
	 * Wires the axial cross-section onto a rectangle: diameter as side A, height as side B, plus
	 * diagonal, area and angle from this table. Later calls only reset the solver.
	 */
	private void ensureTriangleSolver() {
		if (this.triangleSolver == null) {
			CellMap dictionary = SquareFormulas.getFirstButton();
			dictionary.insertCell(SquareVariable.SideA.ordinal(), this.table.getCell(VectorField.Diameter.ordinal()));
			dictionary.insertCell(SquareVariable.SideB.ordinal(), this.table.getCell(VectorField.Height.ordinal()));
			dictionary.insertCell(SquareVariable.Diagonal.ordinal(), this.table.getCell(VectorField.DiagonalCrossSection.ordinal()));
			dictionary.insertCell(SquareVariable.Area.ordinal(), this.table.getCell(VectorField.AreaCrossSection.ordinal()));
			dictionary.insertCell(SquareVariable.Alpha.ordinal(), this.table.getCell(VectorField.AngleCrossSection.ordinal()));
			this.triangleSolver = new RectangleSolver(dictionary);
		}
		else {
			this.triangleSolver.refreshAll();
		}
	}
	
	/**
	 * Wires the unrolled side surface onto a rectangle: base perimeter as side A, height as side B
	 * and lateral area as the area. Diagonal and angle are not wired here, and later calls only
	 * reset the solver.
	 */
	private void ensurePerimeterSolver() {
		if (this.perimeterSolver == null) {
			CellMap dictionary = SquareFormulas.getFirstButton();
			dictionary.insertCell(SquareVariable.SideA.ordinal(), this.table.getCell(VectorField.PerimeterBase.ordinal()));
			dictionary.insertCell(SquareVariable.SideB.ordinal(), this.table.getCell(VectorField.Height.ordinal()));
			dictionary.insertCell(SquareVariable.Area.ordinal(), this.table.getCell(VectorField.AreaLateral.ordinal()));
			this.perimeterSolver = new RectangleSolver(dictionary);
		}
		else {
			this.perimeterSolver.refreshAll();
		}
	}
	
	/**
	 * Maps a field's ordinal onto the rectangle variable used by the cross-section solver; an
	 * ordinal not listed here returns null.
	 */
	private SquareVariable mapToSideKey(VectorField value) {
		int key = value.ordinal();
		switch (key) {
		case 2:
			return SquareVariable.SideA;
		case 1:
			return SquareVariable.SideB;
		case 8:
			return SquareVariable.Area;
		case 9:
			return SquareVariable.Diagonal;
		case 10:
			return SquareVariable.Alpha;
		}
		return null;
	}
	
	/**
	 * Maps the three quantities of the side surface onto the rectangle: base perimeter is side A,
	 * height is side B and lateral area is the area, while any other field gives null.
	 */
	private SquareVariable mapToAreaKey(VectorField value) {
		switch (value) {
		case Height:
			return SquareVariable.SideB;
		case PerimeterBase:
			return SquareVariable.SideA;
		case AreaLateral:
			return SquareVariable.Area;
		default:
			return null;
		}
	}
}
