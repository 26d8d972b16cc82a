/*
 * Solves a cone from whichever of its quantities have been entered. Each quantity has its own
 * operand field, except the total area and the base perimeter, which use the inherited
 * secondaryInput and primaryInput. computeCell validates an entry through evaluateCell's range
 * checks and then stores it with the matching setter. recalculate repeatedly asks canDerive which
 * unknown quantity a known pair or single value can produce, and the chosen derive method writes
 * the value and its formula text into that column between beginCalculation and endCalculation.
 * Circle quantities go through a lazily built CircleFormulas. The axial cross-section is solved as
 * an isosceles TriangleSolver whose base is the diameter.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Class representing Cone.
 */
public class Cone extends TwoInputSolver {

	/**
	 * Holds the radius. getRadius and setRadius, and every Radius case in the switches below, read
	 * and write this field.
	 */
	private Operand title;
	private Operand diameter;
	private Operand height;
	private Operand volume;
	private Operand areaLateral;
	private Operand areaBase;
	private Operand areaCrossSection;
	/**
	 * Used as the equal sides B and C of the cross-section triangle, and as l in the lateral-area
	 * formula r·Term·l.
	 */
	private Operand lateralHeight;
	private Operand angleCrossSection;
	private Operand angleApex;

	/**
	 * Created on first use by initRadialSolver from the cone's base-circle cells, and reset with
	 * refreshAll on later uses.
	 */
	private CircleFormulas radialSolver;
	/**
	 * Created on first use by initTriangleSolver for the axial cross-section, and reset with
	 * refreshAll rather than rebuilt on later uses.
	 */
	private TriangleSolver triangleSolver;
	/**
	 * Supplies every formula string and formatted value that the derive methods and getSections
	 * put into cell groups.
	 */
	private ConeFormulas formulas;

	/**
	 * Class constructor.
	 */
	public Cone() {

		// Takes the cell map from ConeFormulas.getFirstButton(). Through the next constructor, it
		// takes the column formula texts from getSecondButton().
		this(ConeFormulas.getFirstButton());

	}

	/**
	 * Class constructor.
	 * @param values cell values
	 */
	public Cone(final CellMap values) {

		this(values, ConeFormulas.getSecondButton());

	}

	/**
	 * Class constructor.
	 * @param values cell values
	 * @param formulas formula texts by column
	 */
	public Cone(final CellMap values, final LinkedHashMap<Integer, String> formulas) {

		// table and labels are inherited and must be assigned before ConeFormulas is built,
		// because it receives both.
		table = values;
		labels = formulas;
		this.formulas = new ConeFormulas(table, labels);

	}

	@Override
	public String getName() {

		// The argument is the lookup key passed to Translator; the returned text is the display
		// name.
		return Translator.translate("Sto\u017cek");

	}

	@Override
	public ShapeType getFormula() {

		return ShapeType.Cone;

	}

	public Operand getRadius() {

		return title;

	}

	public void setRadius(final Operand radius) {

		// Each setter keeps the previous operand, so setValue receives both the new and the old
		// value under the column given by the ConeParam ordinal.
		Operand oldValue = title;
		title = radius;
		setValue(ConeParam.Radius.ordinal(), title, oldValue);

	}

	public Operand getDiameter() {

		return diameter;

	}

	public void setDiameter(final Operand diameter) {

		Operand oldValue = this.diameter;
		this.diameter = diameter;
		setValue(ConeParam.Diameter.ordinal(), this.diameter, oldValue);

	}

	public Operand getHeight() {

		return height;

	}

	public void setHeight(final Operand height) {

		Operand oldValue = this.height;
		this.height = height;
		setValue(ConeParam.Height.ordinal(), this.height, oldValue);

	}

	public Operand getVolume() {

		return volume;

	}

	public void setVolume(final Operand volume) {

		Operand oldValue = this.volume;
		this.volume = volume;
		setValue(ConeParam.Volume.ordinal(), this.volume, oldValue);

	}

	public Operand getAreaLateral() {

		return areaLateral;

	}

	public void setAreaLateral(final Operand areaLateral) {

		Operand oldValue = this.areaLateral;
		this.areaLateral = areaLateral;
		setValue(ConeParam.AreaLateral.ordinal(), this.areaLateral, oldValue);

	}

	public Operand getAreaBase() {

		return areaBase;

	}

	public void setAreaBase(final Operand areaBase) {

		Operand oldValue = this.areaBase;
		this.areaBase = areaBase;
		setValue(ConeParam.AreaBase.ordinal(), this.areaBase, oldValue);

	}

	public Operand getAreaCrossSection() {

		return areaCrossSection;

	}

	public void setAreaCrossSection(final Operand areaCrossSection) {

		Operand oldValue = this.areaCrossSection;
		this.areaCrossSection = areaCrossSection;
		setValue(ConeParam.AreaCrossSection.ordinal(), this.areaCrossSection, oldValue);

	}

	public Operand getLateralHeight() {

		return lateralHeight;

	}

	public void setLateralHeight(final Operand lateralHeight) {

		Operand oldValue = this.lateralHeight;
		this.lateralHeight = lateralHeight;
		setValue(ConeParam.LateralHeight.ordinal(), this.lateralHeight, oldValue);

	}

	public Operand getAngleCrossSection() {

		return angleCrossSection;

	}

	public void setAngleCrossSection(final Operand angleCrossSection) {

		Operand oldValue = this.angleCrossSection;
		this.angleCrossSection = angleCrossSection;
		// Angle operands are made visible before they are stored. A null angle skips this step but
		// is still passed on to setValue.
		if (this.angleCrossSection != null) this.angleCrossSection.setVisible(true);
		setValue(ConeParam.AngleCrossSection.ordinal(), this.angleCrossSection, oldValue);

	}

	public Operand getAngleApex() {

		return angleApex;

	}

	public void setAngleApex(final Operand angleApex) {

		Operand oldValue = this.angleApex;
		this.angleApex = angleApex;
		if (this.angleApex != null) this.angleApex.setVisible(true);
		setValue(ConeParam.AngleApex.ordinal(), this.angleApex, oldValue);

	}

	@Override
	public void removeItem(final Operand input) {

		// The total area has no field of its own and lives in the inherited secondaryInput, which
		// super.removeItem replaces. The old value is captured first so both can be reported under
		// the Area column.
		Operand item = secondaryInput;
		super.removeItem(input);
		setValue(ConeParam.Area.ordinal(), secondaryInput, item);

	}

	@Override
	public void setCurrentItem(final Operand input) {

		// Same pattern for the base perimeter. It is held in primaryInput, set through
		// super.setCurrentItem, and reported under the PerimeterBase column.
		Operand item = primaryInput;
		super.setCurrentItem(input);
		setValue(ConeParam.PerimeterBase.ordinal(), primaryInput, item);

	}

	@Override
	public void refreshAll() {

		// Clears only the fields declared in this class; the inherited input fields are handled by
		// super.refreshAll.
		title = null;
		height = null;
		diameter = null;
		volume = null;
		areaLateral = null;
		areaBase = null;
		areaCrossSection = null;
		lateralHeight = null;
		angleApex = null;
		angleCrossSection = null;
		super.refreshAll();

	}

	@Override
	public void setOperand(final int column, final Operand input) {

		// The column index is used directly as a ConeParam ordinal, so an index outside the enum
		// throws ArrayIndexOutOfBoundsException.
		ConeParam param = ConeParam.values()[column];

		// Assigns without calling setValue, unlike the setters. The derive methods use this to
		// store results while a calculation is open.
		switch (param) {
		case Radius:
			title = input;
			break;
		case Diameter:
			diameter = input;
			break;
		case Height:
			height = input;
			break;
		case Area:
			secondaryInput = input;
			break;
		case Volume:
			volume = input;
			break;
		case AreaLateral:
			areaLateral = input;
			break;
		case AreaBase:
			areaBase = input;
			break;
		case PerimeterBase:
			primaryInput = input;
			break;
		case AreaCrossSection:
			areaCrossSection = input;
			break;
		case LateralHeight:
			lateralHeight = input;
			break;
		case AngleApex:
			angleApex = input;
			break;
		case AngleCrossSection:
			angleCrossSection = input;
			break;
		}

	}

	@Override
	public ValidationResult computeCell(final int column, final Operand input) {

		ConeParam param = ConeParam.values()[column];

		// rebuildInput runs for the column before validation, and updateCell then produces the
		// ValidationResult that decides whether the value is stored.
		rebuildInput(column);

		ValidationResult valid = updateCell(column, input);

		// On a validation error the field stays unchanged and the error result is returned.
		// Otherwise the switch stores the input through its setter and the method returns null.
		if (valid.hasError()) return valid;

		// Area and PerimeterBase go through removeItem and setCurrentItem, so the inherited fields
		// get the value and the change is reported.
		switch (param) {
		case Radius:
			setRadius(input);
			break;
		case Diameter:
			setDiameter(input);
			break;
		case Height:
			setHeight(input);
			break;
		case Area:
			removeItem(input);
			break;
		case Volume:
			setVolume(input);
			break;
		case AreaLateral:
			setAreaLateral(input);
			break;
		case AreaBase:
			setAreaBase(input);
			break;
		case PerimeterBase:
			setCurrentItem(input);
			break;
		case AreaCrossSection:
			setAreaCrossSection(input);
			break;
		case LateralHeight:
			setLateralHeight(input);
			break;
		case AngleApex:
			setAngleApex(input);
			break;
		case AngleCrossSection:
			setAngleCrossSection(input);
			break;
		}

		return null;

	}

	@Override
	protected ValidationResult evaluateCell(final int column, final Operand input) {

		ConeParam param = ConeParam.values()[column];
		// The result carries the column and its cell formula. A null input returns it with no
		// messages, so an empty cell passes.
		ValidationResult result = new ValidationResult(column, table.getCellFormula(column));

		if (input == null) return result;

		// bounds starts with only the input's value. The cases below narrow its lower or upper
		// limit, and the limits that are marked as set are checked at the end.
		Bounds bounds = new Bounds(input.toDouble());

		// NaN or infinite input stops here with an error and skips every range check.
		if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {

			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;

		}

		// Zero and negative values get a lower limit of 0 so checkBounds reports them. Positive
		// inputs only get a lower limit from the checks below.
		if (bounds.getValue() <= 0.) {

			bounds.setLower(0.);
			bounds.setLowerSet(true);

		}

		switch (param) {
		case Radius:
			TriangleSolver solver1;
			Operand value1;
			// The triangle is consulted only when at least one cross-section quantity other than
			// the diameter is known. Otherwise nothing constrains the base.
			if (height != null ||	areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				// the cross-section triangle's base is the diameter, so constrain 2r and halve the bounds
				solver1 = new TriangleSolver(ShapeType.IsoscelesTriangle);
				// Unknown quantities are passed as null. The lateral height fills both equal sides
				// of the triangle.
				solver1.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
				solver1.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				solver1.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				solver1.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				solver1.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
				solver1.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
				// Worked example: radius 3 is checked as a base of 6. If the triangle limits the
				// base to 8, the halving below limits the radius to 4.
				value1 = Compound.product(input, new Fraction2(2));
				bounds.setValue(value1.toDouble());
				solver1.constrainSide(TriangleQuantity.SideA, value1, bounds);
				// Restores the radius as the checked value. An upper limit still at
				// Double.MAX_VALUE and a lower limit of 0 are left unscaled.
				bounds.setValue(input.toDouble());
				if (bounds.getUpper() < Double.MAX_VALUE) bounds.setUpper(bounds.getUpper() / 2.);
				if (bounds.getLower() > 0.) bounds.setLower(bounds.getLower() / 2.);

			}
			// Lateral area π·r·l with l ≥ r gives r ≤ √(A_L/π); for A_L = 100π the limit is 10.
			// The limit is applied only when the input reaches it and it is below the current
			// upper limit, so smaller inputs are unaffected.
			value1 = areaLateral;
			if (value1 != null) {

				double value = MathUtils.power(value1.toDouble() / Math.PI, 0.5);
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			// The total area π·r² + π·r·l is at least 2π·r², so r ≤ √(A/(2π)). A total of 200π
			// limits the radius to 10.
			value1 = secondaryInput;
			if (value1 != null) {

				double value = MathUtils.power(value1.toDouble() / (2 * Math.PI), 0.5);
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			break;
		case Diameter:
			// The diameter is the triangle's base itself, so it is constrained directly without
			// any scaling.
			if (height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				TriangleSolver solver2 = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver2.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				solver2.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				solver2.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
				solver2.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
				solver2.constrainSide(TriangleQuantity.SideA, input, bounds);

			}
			break;
		case Height:
			// The height is the triangle's height on the base. Here the lateral height is set on
			// side C only, and the diameter is set as side A.
			if (diameter != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				TriangleSolver solver2 = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver2.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.SideA.ordinal(), diameter);
				solver2.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				solver2.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
				solver2.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
				solver2.constrainHeight(TriangleQuantity.HeightA, input, bounds);

			}
			break;
		case Area:
			// Since total = base + lateral and the lateral area is at least the base area, the
			// total is at least twice the base. A base of 20 needs a total of at least 40.
			value1 = areaBase;
			if (value1 != null) {

				double value = 2 * value1.toDouble();
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// The total lies between the lateral area and twice the lateral area. A lateral area
			// of 30 gives the range 30 to 60.
			value1 = areaLateral;
			if (value1 != null) {

				double value = value1.toDouble();
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}
				value = 2 * areaLateral.toDouble();
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			// π times the cross-section area is π·r·h. That is below π·r·l, the lateral area, so
			// it is also a lower limit for the total.
			value1 = areaCrossSection;
			if (value1 != null) {

				double value = value1.toDouble() * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// Because r ≤ l, π·r² + π·r·l ≤ 2π·l². A lateral height of 5 caps the total at 50π,
			// about 157.08.
			value1 = lateralHeight;
			if (value1 != null) {

				double value = 2 * MathUtils.power(value1.toDouble(), 2) * Math.PI;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			// A known radius gives the smallest possible total, 2π·r², which is reached when l
			// equals r.
			value1 = title;
			if (value1 != null) {

				double value = 2 * MathUtils.power(value1.toDouble(), 2) * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			break;
		case AreaLateral:
			// The lateral area is at most the total and at least half of it, mirroring the limits
			// in the Area case.
			value1 = secondaryInput;
			if (value1 != null) {

				double value = value1.toDouble();
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}
				value = secondaryInput.toDouble() / 2;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// The lower limits are π times the cross-section area, the base area, and π·r². The
			// upper limit from the lateral height is π·l²; a lateral height of 4 allows at most
			// 16π.
			value1 = areaCrossSection;
			if (value1 != null) {

				double value = value1.toDouble() * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			value1 = areaBase;
			if (value1 != null) {

				double value = value1.toDouble();
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			value1 = lateralHeight;
			if (value1 != null) {

				double value = MathUtils.power(lateralHeight.toDouble(), 2) * Math.PI;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			value1 = title;
			if (value1 != null) {

				double value = MathUtils.power(title.toDouble(), 2) * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			break;
		case AreaBase:
			// The base area is at most half the total and at most the lateral area.
			value1 = secondaryInput;
			if (value1 != null) {

				double value = value1.toDouble() / 2;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			value1 = areaLateral;
			if (value1 != null) {

				double value = value1.toDouble();
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			break;
		case PerimeterBase:
			if (height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				// perimeter / pi is the diameter, which is the cross-section triangle's base
				TriangleSolver solver2 = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver2.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				solver2.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				solver2.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
				solver2.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
				// The perimeter is divided by a Term inside a normalized Compound, so the solver
				// receives an exact diameter. Afterwards the limits are multiplied back by
				// Math.PI; a diameter limit of 4 becomes a perimeter limit of about 12.566.
				Operand value2 = new Compound(input.simplify(), Compound.Operator.Division);
				((Compound)value2).addTerm(new Term());
				value2.normalize();
				bounds.setValue(value2.toDouble());
				solver2.constrainSide(TriangleQuantity.SideA, value2, bounds);
				bounds.setValue(input.toDouble());
				if (bounds.getUpper() < Double.MAX_VALUE) bounds.setUpper(bounds.getUpper() * Math.PI);
				if (bounds.getLower() > 0.) bounds.setLower(bounds.getLower() * Math.PI);

			}
			break;
		case AreaCrossSection:
			// The cross-section area r·h is at most (π·r·l)/π. So the lateral area over π, and
			// also the total over π, bound it from above; a lateral area of 30π allows at most 30.
			value1 = secondaryInput;
			if (value1 != null) {

				double value = value1.toDouble() / Math.PI;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			value1 = areaLateral;
			if (value1 != null) {

				double value = value1.toDouble()  / Math.PI;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			// The remaining triangle quantities then limit the area through evaluateValueWith.
			// Here the diameter is set as side A instead of the area.
			if (height != null || diameter != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				TriangleSolver solver2 = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver2.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				solver2.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				solver2.setOperand(TriangleQuantity.SideA.ordinal(), diameter);
				solver2.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
				solver2.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
				solver2.evaluateValueWith(TriangleQuantity.Area.ordinal(), input, bounds);

			}
			break;
		case LateralHeight:
			// The lateral height is the triangle's side B here; side C is left unset.
			if (height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || diameter != null) {

				TriangleSolver solver2 = new TriangleSolver(ShapeType.IsoscelesTriangle);
				solver2.setOperand(TriangleQuantity.SideA.ordinal(), diameter);
				solver2.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				solver2.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				solver2.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
				solver2.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
				solver2.constrainSide(TriangleQuantity.SideB, input, bounds);

			}
			// These are the radius limits turned around: l ≥ √(A_L/π) and l ≥ √(A/(2π)). A lateral
			// area of 100π needs l of at least 10.
			value1 = areaLateral;
			if (value1 != null) {

				double value = MathUtils.power(value1.toDouble() / Math.PI, 0.5);
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			value1 = secondaryInput;
			if (value1 != null) {

				double value = MathUtils.power(value1.toDouble() / (2 * Math.PI), 0.5);
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			break;
		case AngleApex:
			// The angle cases build a solver even when every other quantity is null, and leave the
			// limits to evaluateValueWith.
			TriangleSolver solver3 = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver3.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
			solver3.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
			solver3.setOperand(TriangleQuantity.HeightA.ordinal(), height);
			solver3.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
			solver3.setOperand(TriangleQuantity.SideA.ordinal(), diameter);
			solver3.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
			solver3.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), input, bounds);
			break;
		case AngleCrossSection:
			TriangleSolver solver2 = new TriangleSolver(ShapeType.IsoscelesTriangle);
			solver2.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
			solver2.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
			solver2.setOperand(TriangleQuantity.HeightA.ordinal(), height);
			solver2.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
			solver2.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
			solver2.setOperand(TriangleQuantity.SideA.ordinal(), diameter);
			solver2.evaluateValueWith(TriangleQuantity.Beta.ordinal(), input, bounds);
			break;
		}

		// Only the limits whose set flags are true are meant to be reported by checkBounds; unset
		// ones are passed along with their flags.
		checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());

		return result;

	}

	/**
	 * Only columns listed in pendingIds are cleared, so columns not in that list keep their
	 * values. The superclass runs afterwards.
	 */
	@Override
	public void clearCells() {

		for (Integer column: pendingIds) {

			// Each queued column maps to its field by ordinal, like setOperand, and that field is
			// nulled.
			ConeParam parameter = ConeParam.values()[column];
			switch (parameter) {
			case Radius:
				title = null;
				break;
			case Diameter:
				diameter = null;
				break;
			case Height:
				height = null;
				break;
			case Area:
				secondaryInput = null;
				break;
			case Volume:
				volume = null;
				break;
			case AreaLateral:
				areaLateral = null;
				break;
			case AreaBase:
				areaBase = null;
				break;
			case PerimeterBase:
				primaryInput = null;
				break;
			case AreaCrossSection:
				areaCrossSection = null;
				break;
			case LateralHeight:
				lateralHeight = null;
				break;
			case AngleApex:
				angleApex = null;
				break;
			case AngleCrossSection:
				angleCrossSection = null;
				break;
			}

		}

		super.clearCells();

	}

	@Override
	public Operand getOperand(final int column) {

		ConeParam param = ConeParam.values()[column];
		switch (param) {
		case Radius:
			return getRadius();
		case Diameter:
			return getDiameter();
		case Height:
			return getHeight();
		case Area:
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
		case LateralHeight:
			return getLateralHeight();
		case AngleApex:
			return getAngleApex();
		case AngleCrossSection:
			return getAngleCrossSection();
		default:
			return null;
		}

	}

	@Override
	protected void recalculate() {

		// recomputeInputs runs first. primary then collects entered columns (inputIds) and already
		// queued ones (pendingIds), built from clones so that canDerive's additions leave both
		// source lists unchanged.
		recomputeInputs();

		@SuppressWarnings("unchecked")
		ArrayList<Integer> primary = (ArrayList<Integer>) inputIds.clone();
		primary.addAll((ArrayList<Integer>) pendingIds.clone());

		// Worked example with radius and height entered. Pass one derives the diameter (added at
		// once), then the lateral height, volume, base area, perimeter, cross-section area and
		// both angles. After the merge, pass two derives the total and lateral areas from radius
		// and lateral height. Pass three matches nothing, so the loop stops.
		boolean restart;

		// repeat until no further parameter can be derived
		do {

			restart = false;

			// Order within a pass matters. Radius and Diameter are checked first because canDerive
			// adds them to primary immediately, so later checks in the same pass can use them.
			// Other results reach primary only through the merge at the end of the pass.
			if (canDerive(ConeParam.Radius, primary)) {

				addPending(ConeParam.Radius.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Diameter, primary)) {

				addPending(ConeParam.Diameter.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.LateralHeight, primary)) {

				addPending(ConeParam.LateralHeight.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Height, primary)) {

				addPending(ConeParam.Height.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Area, primary)) {

				addPending(ConeParam.Area.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Volume, primary)) {

				addPending(ConeParam.Volume.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AreaLateral, primary)) {

				addPending(ConeParam.AreaLateral.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AreaBase, primary)) {

				addPending(ConeParam.AreaBase.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.PerimeterBase, primary)) {

				addPending(ConeParam.PerimeterBase.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AreaCrossSection, primary)) {

				addPending(ConeParam.AreaCrossSection.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AngleApex, primary)) {

				addPending(ConeParam.AngleApex.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AngleCrossSection, primary)) {

				addPending(ConeParam.AngleCrossSection.ordinal());
				restart = true;

			}

			// Makes the columns queued during this pass visible to the next one. Repeated columns
			// do no harm, because the list is only queried with contains.
			primary.addAll((ArrayList<Integer>) pendingIds.clone());

		} while (restart);

	}

	/**
	 * A parameter already in provided is refused at once, and that is what lets the loop end.
	 * Otherwise the rules are tried in order, the first whose inputs are present runs its derive
	 * method, and true is returned whether or not that method managed to store a value.
	 */
	private boolean canDerive(final ConeParam parameter, final ArrayList<Integer> provided) {

		if (provided.contains(parameter.ordinal())) return false;

		switch (parameter) {
		case Radius:
			if (provided.contains(ConeParam.Diameter.ordinal())) {

				// Only the Radius-from-Diameter and Diameter-from-Radius rules add their result to
				// provided straight away.
				deriveBasic(ConeParam.Radius, ConeParam.Diameter);
				provided.add(ConeParam.Radius.ordinal());
				return true;

			}
			if (provided.contains(ConeParam.AreaBase.ordinal())) {

				deriveBasic(ConeParam.Radius, ConeParam.AreaBase);
				return true;

			}
			if (provided.contains(ConeParam.PerimeterBase.ordinal())) {

				deriveBasic(ConeParam.Radius, ConeParam.PerimeterBase);
				return true;

			}
			// The radius is recovered from the lateral area and lateral height by
			// deriveLateralHeight with Radius as the target column.
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AreaLateral.ordinal())) {

				deriveLateralHeight(ConeParam.Radius);
				return true;

			}
			// The cross-section pairs pass Radius as given; deriveTriple substitutes the diameter
			// for it inside the triangle.
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AreaCrossSection.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.AreaCrossSection, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.LateralHeight, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.AngleCrossSection, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.AngleApex, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.AngleCrossSection, ConeParam.LateralHeight);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.AngleApex, ConeParam.LateralHeight);
				return true;

			}
			// The volume rule for the radius always passes Height as the second quantity.
			if (provided.contains(ConeParam.Volume.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveFromVolume(ConeParam.Radius, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AreaCrossSection.ordinal())) {

				deriveTriple(ConeParam.Radius, ConeParam.AreaCrossSection, ConeParam.LateralHeight);
				return true;

			}
			break;
		case Diameter:
			if (provided.contains(ConeParam.Radius.ordinal())) {

				deriveBasic(ConeParam.Diameter, ConeParam.Radius);
				provided.add(ConeParam.Diameter.ordinal());
				return true;

			}
			break;
		case Height:
			// Height from the volume needs either the radius or the base area beside it.
			if (provided.contains(ConeParam.Volume.ordinal()) &&
				provided.contains(ConeParam.Radius.ordinal())) {

				deriveFromVolume(ConeParam.Height, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Volume.ordinal()) &&
				provided.contains(ConeParam.AreaBase.ordinal())) {

				deriveFromVolume(ConeParam.Height, ConeParam.AreaBase);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AreaCrossSection.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.AreaCrossSection, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.LateralHeight, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.AngleCrossSection, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.AngleApex, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.AngleCrossSection, ConeParam.LateralHeight);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.AngleApex, ConeParam.LateralHeight);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AreaCrossSection.ordinal())) {

				deriveTriple(ConeParam.Height, ConeParam.AreaCrossSection, ConeParam.LateralHeight);
				return true;

			}
			break;
		case Area:
			// The total area comes either from radius and lateral height, or from the sum of the
			// lateral and base areas.
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveAreaFromRadius();
				return true;

			}
			if (provided.contains(ConeParam.AreaLateral.ordinal()) &&
				provided.contains(ConeParam.AreaBase.ordinal())) {

				deriveArea();
				return true;

			}
			break;
		case Volume:
			if (provided.contains(ConeParam.AreaBase.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveVolume(ConeParam.AreaBase);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveVolume(ConeParam.Radius);
				return true;

			}
			break;
		case AreaLateral:
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveAreaLateralFromRadius();
				return true;

			}
			// The lateral area can also be recovered as the total minus the base area.
			if (provided.contains(ConeParam.Area.ordinal()) &&
				provided.contains(ConeParam.AreaBase.ordinal())) {

				deriveAreaLateral();
				return true;

			}
			break;
		case AreaBase:
			// The radius route is tried before the volume and total-area routes.
			if (provided.contains(ConeParam.Radius.ordinal())) {

				deriveBasic(ConeParam.AreaBase, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Volume.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveFromVolume(ConeParam.AreaBase, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Area.ordinal()) &&
				provided.contains(ConeParam.AreaLateral.ordinal())) {

				deriveAreaBase();
				return true;

			}
			break;
		case PerimeterBase:
			if (provided.contains(ConeParam.Radius.ordinal())) {

				deriveBasic(ConeParam.PerimeterBase, ConeParam.Radius);
				return true;

			}
			break;
		case AreaCrossSection:
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.Height, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.LateralHeight, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.AngleCrossSection, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.AngleApex, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.LateralHeight, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.AngleCrossSection, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.AngleApex, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.AngleCrossSection, ConeParam.LateralHeight);
				return true;

			}
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.AreaCrossSection, ConeParam.AngleApex, ConeParam.LateralHeight);
				return true;

			}
			break;
		case LateralHeight:
			// Lateral height rules: two area formulas come first, then the triangle pairs.
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AreaLateral.ordinal())) {

				deriveLateralHeight(parameter);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.Area.ordinal())) {

				deriveLateralFromArea();
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.Height, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.AngleCrossSection, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.AngleApex, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.AngleCrossSection, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.AngleApex, ConeParam.Height);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.AreaCrossSection.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.AreaCrossSection, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.AreaCrossSection.ordinal())) {

				deriveTriple(ConeParam.LateralHeight, ConeParam.AreaCrossSection, ConeParam.Height);
				return true;

			}
			break;
		case AngleApex:
			// A single known angle is enough, so the other-angle rule is tried before the triangle
			// pairs.
			if (provided.contains(ConeParam.AngleCrossSection.ordinal())) {

				deriveInverse(ConeParam.AngleApex, ConeParam.AngleCrossSection);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveTriple(ConeParam.AngleApex, ConeParam.Height, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.AngleApex, ConeParam.LateralHeight, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.AngleApex, ConeParam.LateralHeight, ConeParam.Height);
				return true;

			}
			break;
		case AngleCrossSection:
			if (provided.contains(ConeParam.AngleApex.ordinal())) {

				deriveInverse(ConeParam.AngleCrossSection, ConeParam.AngleApex);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.Height.ordinal())) {

				deriveTriple(ConeParam.AngleCrossSection, ConeParam.Height, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Radius.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.AngleCrossSection, ConeParam.LateralHeight, ConeParam.Radius);
				return true;

			}
			if (provided.contains(ConeParam.Height.ordinal()) &&
				provided.contains(ConeParam.LateralHeight.ordinal())) {

				deriveTriple(ConeParam.AngleCrossSection, ConeParam.LateralHeight, ConeParam.Height);
				return true;

			}
			break;
		}

		return false;

	}

	/**
	 * Calculates the basic parameter from another.
	 * @param target parameter to calculate
	 * @param source parameter source
	 */
	public void deriveBasic(final ConeParam target, final ConeParam source) {

		// The source is read through getOperand, so Area and PerimeterBase come from the inherited
		// items.
		Operand input = getOperand(source.ordinal());

		if (input == null) return;

		initRadialSolver();
		if (radialSolver == null) return;

		CircleProperty2 sourceProp, targetProp;
		int formulaColumn = target.ordinal();

		// Mapping: AreaBase to Area, PerimeterBase to Perimeter, Diameter to Diameter, and any
		// other parameter to Radius. Only the four circle columns give meaningful pairs.
		sourceProp = source == ConeParam.AreaBase ? CircleProperty2.Area : (source == ConeParam.PerimeterBase ? CircleProperty2.Perimeter : (source == ConeParam.Diameter ? CircleProperty2.Diameter : CircleProperty2.Radius));
		targetProp = target == ConeParam.AreaBase ? CircleProperty2.Area : (target == ConeParam.PerimeterBase ? CircleProperty2.Perimeter : (target == ConeParam.Diameter ? CircleProperty2.Diameter : CircleProperty2.Radius));
		// If the circle solver yields nothing for the target, the method returns before
		// beginCalculation and the target cell stays untouched.
		radialSolver.computeCell(sourceProp.ordinal(), input);
		if (radialSolver.getOperand(targetProp.ordinal()) == null) return;

		// Inside the open calculation: the solver's result token comes first, then the source is
		// declared as the dependency, the operand is stored, and the solver's own cell group is
		// copied before closing.
		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(radialSolver.getResult(targetProp.ordinal(), 0));
		setupCellGroup(formulaColumn, new int[]{source.ordinal()});
		setOperand(formulaColumn, radialSolver.getOperand(targetProp.ordinal()));
		appendGroup(formulaColumn, radialSolver.getCellGroup(targetProp.ordinal()), 0);
		endCalculation(formulaColumn);

	}

	/**
	 * Calculates the parameter from two others using triangle solver.
	 * @param target parameter to calculate
	 * @param source1 first parameter source
	 * @param source2 second parameter source
	 */
	public void deriveTriple(final ConeParam target, final ConeParam source1, final ConeParam source2) {

		// the cross-section triangle works with the diameter instead of the radius
		ConeParam column1 = source1 == ConeParam.Radius ? ConeParam.Diameter : source1;
		// Inside the triangle, radius sources are read from the diameter column.
		ConeParam column2 = source2 == ConeParam.Radius ? ConeParam.Diameter : source2;

		Operand input1 = getOperand(column1.ordinal());
		Operand input2 = getOperand(column2.ordinal());

		// Both sources must be known; if either is null, nothing is written.
		if (input1 == null || input2 == null) return;

		initTriangleSolver();
		if (triangleSolver == null) return;

		int formulaColumn = target.ordinal();
		// Worked example: height 4 and lateral height 5 give sides 5 and 5 with height 4, so the
		// base is 2·√(25 − 16) = 6. A Radius target then stores 6·1/2 = 3.
		ConeParam targetColumn = target == ConeParam.Radius ? ConeParam.Diameter : target;
		TriangleQuantity sourceParameter1 = toTriangleSide(column1);
		TriangleQuantity sourceParameter2 = toTriangleSide(column2);
		TriangleQuantity targetParameter = toTriangleSide(targetColumn);
		triangleSolver.computeCell(sourceParameter1.ordinal(), input1);
		triangleSolver.computeCell(sourceParameter2.ordinal(), input2);
		if (triangleSolver.getOperand(targetParameter.ordinal()) == null) return;

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(triangleSolver.getResult(targetParameter.ordinal(), 0));
		// Dependencies are recorded as the cone parameters were given, so a Radius source is
		// listed as Radius even though the diameter value was used.
		setupCellGroup(formulaColumn, new int[]{source1.ordinal(), source2.ordinal()});
		if (target == ConeParam.Radius) {

			// The radius is half of the solver's diameter. Its formatted value is appended after
			// the solver's group, because that group ends with the diameter.
			setOperand(formulaColumn, Compound.product(triangleSolver.getOperand(targetParameter.ordinal()), new Fraction2(1, 2l)));
			appendGroup(formulaColumn, triangleSolver.getCellGroup(targetParameter.ordinal()), 0);
			getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, getOperand(formulaColumn))));

		} else {

			setOperand(formulaColumn, triangleSolver.getOperand(targetParameter.ordinal()));
			appendGroup(formulaColumn, triangleSolver.getCellGroup(targetParameter.ordinal()), 0);

		}
		endCalculation(formulaColumn);

	}

	/**
	 * Calculates one angle of the cross-section from the other.
	 * @param target parameter to calculate
	 * @param source parameter source
	 */
	public void deriveInverse(final ConeParam target, final ConeParam source) {

		// The apex angle plus twice a base angle makes a straight angle. In degrees, an apex of 40
		// gives base angles of 70, and base angles of 45 give an apex of 90.
		Operand input = getOperand(source.ordinal());

		if (input == null) return;

		initTriangleSolver();
		if (triangleSolver == null) return;

		int formulaColumn = target.ordinal();
		TriangleQuantity sourceParameter = toTriangleSide(source);
		TriangleQuantity destinationParameter = toTriangleSide(target);
		triangleSolver.computeCell(sourceParameter.ordinal(), input);
		// If the solver cannot produce the other angle, the method returns and nothing is written.
		if (triangleSolver.getOperand(destinationParameter.ordinal()) == null) return;

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(triangleSolver.getResult(destinationParameter.ordinal(), 0));
		setupCellGroup(formulaColumn, new int[]{source.ordinal()});
		setOperand(formulaColumn, triangleSolver.getOperand(destinationParameter.ordinal()));
		appendGroup(formulaColumn, triangleSolver.getCellGroup(destinationParameter.ordinal()), 0);
		endCalculation(formulaColumn);

	}

	public void deriveVolume(final ConeParam source) {

		// Any source other than Radius reads areaBase. The height must be known in both branches.
		Operand input1 = source == ConeParam.Radius ? title : areaBase;
		Operand input2 = height;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.Volume.ordinal();

		beginCalculation(formulaColumn);
		if (source == ConeParam.Radius) {

			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFormula()));
			setupCellGroup(formulaColumn, new int[] {ConeParam.Height.ordinal(), source.ordinal()});
			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFormula(input1, input2)));
			// Volume r²·Term·h/3 is written straight into the field rather than through
			// setOperand.
			volume = Compound.product(Compound.product(Compound.raise(input1, new Fraction(2)), new Term()), Compound.product(input2, new Fraction2(1, 3l)));

		} else {

			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFromBase()));
			setupCellGroup(formulaColumn, new int[] {ConeParam.Height.ordinal(), source.ordinal()});
			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFromBase(input1, input2)));
			// Volume from base area: base·h/3. A base of 12 and a height of 5 give 20.
			volume = Compound.product(input1,  Compound.product(input2, new Fraction2(1, 3l)));

		}
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, volume)));
		endCalculation(formulaColumn);

	}

	/**
	 * Calculates a parameter using other parameter and volume.
	 * @param target parameter to calculate
	 * @param source source parameter in volume formula
	 */
	public void deriveFromVolume(final ConeParam target, final ConeParam source) {

		// input1 is the known quantity paired with the volume: the radius, the height, or
		// otherwise the base area.
		Operand input1 = source == ConeParam.Radius ? title : (source == ConeParam.Height ? height : areaBase);
		Operand input2 = volume;

		if (input1 == null || input2 == null) return;

		int formulaColumn = target.ordinal();

		beginCalculation(formulaColumn);
		Operand answer;
		if (target == ConeParam.Radius) {

			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFormula()));
			getCellGroup(formulaColumn).appendToken(new Token(formulas.solveRadiusFromVolume()));
			setupCellGroup(formulaColumn, new int[] {ConeParam.Volume.ordinal(), source.ordinal()});
			getCellGroup(formulaColumn).appendToken(new Token(formulas.solveRadiusFromVolume(input2, input1)));
			// Radius branch: 3V divided by height·Term, with Fraction(1, 2) passed to the Compound
			// constructor. The height field is read directly; canDerive only calls this branch
			// with Height as source, so it equals input1.
			answer = new Compound(Compound.product(input2, new Fraction2(3)), Compound.Operator.Division, new Fraction(1, 2));
			((Compound)answer).addTerm(Compound.product(height, new Term()));
			answer.normalize();

		} else if (source == ConeParam.Radius && target == ConeParam.Height) {

			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFormula()));
			getCellGroup(formulaColumn).appendToken(new Token(formulas.solveHeightFromVolume()));
			setupCellGroup(formulaColumn, new int[] {ConeParam.Volume.ordinal(), source.ordinal()});
			getCellGroup(formulaColumn).appendToken(new Token(formulas.solveHeightFromVolume(input2, input1)));
			// Height from the radius: 3V divided by r²·Term, built as a normalized division
			// Compound.
			answer = new Compound(Compound.product(input2, new Fraction2(3)), Compound.Operator.Division);
			((Compound)answer).addTerm(Compound.product(Compound.raise(title, new Fraction(2)), new Term()));
			answer.normalize();

		} else {

			getCellGroup(formulaColumn).appendToken(new Token(formulas.volumeFromBase()));
			getCellGroup(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn)));
			setupCellGroup(formulaColumn, new int[] {ConeParam.Volume.ordinal(), source.ordinal()});
			getCellGroup(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, input2, input1)));
			// Covers Height from base area and AreaBase from height, both as 3V over the known
			// value. A volume of 20 with a base of 12 gives a height of 5.
			answer = new Compound(Compound.product(input2, new Fraction2(3)), Compound.Operator.Division);
			((Compound)answer).addTerm(input1.simplify());
			answer.normalize();

		}
		// Unlike deriveVolume, the result is stored through setOperand so the target column can
		// vary.
		setOperand(formulaColumn, answer);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, answer)));
		endCalculation(formulaColumn);

	}

	public void deriveArea() {

		Operand input1 = areaBase;
		Operand input2 = areaLateral;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.Area.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaSum()));
		setupCellGroup(formulaColumn, new int[] {ConeParam.AreaBase.ordinal(), ConeParam.AreaLateral.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaSum(input1, input2)));
		// Total area is base plus lateral, stored straight into the inherited secondaryInput.
		secondaryInput = Compound.sum(input1, input2);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, secondaryInput)));
		endCalculation(formulaColumn);

	}

	public void deriveAreaBase() {

		Operand input1 = secondaryInput;
		Operand input2 = areaLateral;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.AreaBase.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaSum()));
		getCellGroup(formulaColumn).appendToken(new Token(formulas.baseAreaFromTotal()));
		setupCellGroup(formulaColumn, new int[] {ConeParam.Area.ordinal(), ConeParam.AreaLateral.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.baseAreaFromTotal(input1, input2)));
		// Base area is the total minus the lateral area, written as a sum with a −1 product. A
		// total of 50 and a lateral area of 30 give 20.
		areaBase = Compound.sum(input1, Compound.product(input2, new Fraction2(-1)));
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, areaBase)));
		endCalculation(formulaColumn);

	}

	public void deriveAreaLateral() {

		Operand input1 = secondaryInput;
		Operand input2 = areaBase;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.AreaLateral.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaSum()));
		getCellGroup(formulaColumn).appendToken(new Token(formulas.lateralAreaFromTotal()));
		setupCellGroup(formulaColumn, new int[] {ConeParam.Area.ordinal(), ConeParam.AreaBase.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.lateralAreaFromTotal(input1, input2)));
		// Lateral area is the total minus the base area. A total of 50 and a base of 20 give 30.
		Operand temp = Compound.product(input2, new Fraction2(-1));
		areaLateral = Compound.sum(input1, temp);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, areaLateral)));
		endCalculation(formulaColumn);

	}

	public void deriveAreaFromRadius() {

		Operand input1 = title;
		Operand input2 = lateralHeight;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.Area.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaFormula()));
		setupCellGroup(formulaColumn, new int[] {ConeParam.Radius.ordinal(), ConeParam.LateralHeight.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaFormula(input1, input2)));
		// Total area is r·Term·(r + l). For r 3 and l 5 this is 24·Term.
		Operand temp = Compound.product(Compound.product(input1, new Term()), Compound.sum(input1, input2));
		secondaryInput = temp;
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, secondaryInput)));
		endCalculation(formulaColumn);

	}

	public void deriveLateralFromArea() {

		Operand input1 = title;
		Operand input2 = secondaryInput;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.LateralHeight.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.totalAreaFormula()));
		getCellGroup(formulaColumn).appendToken(new Token(formulas.solveLateralHeight()));
		setupCellGroup(formulaColumn, new int[] {ConeParam.Area.ordinal(), ConeParam.Radius.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.solveLateralHeight(input2, input1)));
		// Rearranges total = r·Term·(r + l) into l = total/(r·Term) − r. A total of 24·Term with r
		// 3 gives 8 − 3 = 5.
		Compound temp = new Compound(input2.simplify(), Compound.Operator.Division);
		temp.addTerm(Compound.product(input1, new Term()));
		temp.normalize();
		lateralHeight = Compound.sum(temp, Compound.product(input1, new Fraction2(-1)));
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, lateralHeight)));
		endCalculation(formulaColumn);

	}

	public void deriveAreaLateralFromRadius() {

		Operand input1 = title;
		Operand input2 = lateralHeight;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.AreaLateral.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.getThirdButton()));
		setupCellGroup(formulaColumn, new int[] {ConeParam.Radius.ordinal(), ConeParam.LateralHeight.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.lateralAreaFormula(input1, input2)));
		// Lateral area is r·Term·l. For r 3 and l 5 this is 15·Term.
		Operand temp = Compound.product(Compound.product(input1, new Term()), input2);
		areaLateral = temp;
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, areaLateral)));
		endCalculation(formulaColumn);

	}

	public void deriveLateralHeight(final ConeParam source) {

		// Works both ways. A Radius target divides by the lateral height, and a LateralHeight
		// target divides by the radius; a lateral area of 15·Term with r 3 gives l = 5.
		ConeParam column = source == ConeParam.Radius ? ConeParam.LateralHeight : ConeParam.Radius;

		Operand input1 = getOperand(column.ordinal());
		Operand input2 = areaLateral;

		if (input1 == null || input2 == null) return;

		int formulaColumn = source.ordinal();

		beginCalculation(formulaColumn);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.getThirdButton()));
		getCellGroup(formulaColumn).appendToken(new Token(formulas.solveLateralFor(formulaColumn)));
		setupCellGroup(formulaColumn, new int[] {ConeParam.AreaLateral.ordinal(), column.ordinal()});
		getCellGroup(formulaColumn).appendToken(new Token(formulas.solveLateralFor(formulaColumn, input2, input1)));
		Compound temp = new Compound(input2.simplify(), Compound.Operator.Division);
		temp.addTerm(Compound.product(input1, new Term()));
		temp.normalize();
		// The result goes into the column named by source, which is the target here rather than an
		// input.
		setOperand(formulaColumn, temp);
		getCellGroup(formulaColumn).appendToken(new Token(formulas.formatValue(formulaColumn, temp)));
		endCalculation(formulaColumn);

	}

	@Override
	public ArrayList<TokenGroup> getSections() {

		// Builds five translated formula sections for display: volume, total area, base area,
		// lateral area, and supplementary rearrangements.
		ArrayList<TokenGroup> result = new ArrayList<>();
		TokenGroup section;

		section = new TokenGroup();
		section.setName(Translator.translate("Objętość"));
		section.addToken(new Token(formulas.volumeFromBase()));
		section.addToken(new Token(formulas.volumeFormula()));
		result.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pole powierzchni"));
		section.addToken(new Token(formulas.totalAreaSum()));
		section.addToken(new Token(formulas.totalAreaFormula()));
		result.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pole podstawy"));
		// radialSolver may still be null at this point, so it is created or reset before its first
		// button is resolved into the base-area formula.
		initRadialSolver();
		section.addToken(new Token(resolveDependencies(radialSolver.getButtons().getFirstButton(), radialSolver.getScreen())));
		result.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pole powierzchni bocznej"));
		section.addToken(new Token(formulas.getThirdButton(), 1));
		section.addToken(new Token(formulas.solveLateralFor(ConeParam.Radius.ordinal())));
		section.addToken(new Token(formulas.solveLateralFor(ConeParam.LateralHeight.ordinal())));
		result.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Wzory uzupełniające"));
		section.addToken(new Token(formulas.solveRadiusFromVolume()));
		section.addToken(new Token(formulas.solveHeightFromVolume()));
		section.addToken(new Token(formulas.solveLateralHeight()));
		result.add(section);

		return result;

	}

	private void initRadialSolver() {

		if (radialSolver == null) {

			// Starts from the circle's default registry and puts the cone's radius, diameter,
			// base-area and perimeter cells at the matching circle positions.
			CellMap values = CircleFormulas2.buildDefaultRegistry();
			values.insertCell(CircleProperty2.Radius.ordinal(), table.getCell(ConeParam.Radius.ordinal()));
			values.insertCell(CircleProperty2.Diameter.ordinal(), table.getCell(ConeParam.Diameter.ordinal()));
			values.insertCell(CircleProperty2.Area.ordinal(), table.getCell(ConeParam.AreaBase.ordinal()));
			values.insertCell(CircleProperty2.Perimeter.ordinal(), table.getCell(ConeParam.PerimeterBase.ordinal()));
			radialSolver = new CircleFormulas(values);

		} else radialSolver.refreshAll();

	}

	private void initTriangleSolver() {

		if (triangleSolver == null) {

			// The cross-section table maps diameter to side A, lateral height to side B, height to
			// HeightA, cross-section area to Area, the apex angle to Alpha and the base angle to
			// Beta.
			CellMap values = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
			values.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(ConeParam.Diameter.ordinal()));
			values.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(ConeParam.LateralHeight.ordinal()));
			values.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(ConeParam.Height.ordinal()));
			values.insertCell(TriangleQuantity.Area.ordinal(), table.getCell(ConeParam.AreaCrossSection.ordinal()));
			values.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(ConeParam.AngleApex.ordinal()));
			values.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(ConeParam.AngleCrossSection.ordinal()));
			// The side labels come from the Radius cell formula.
			triangleSolver = new TriangleSolver(ShapeType.IsoscelesTriangle, values);
			((IsoscelesTriangle)triangleSolver.getSolver()).setSideLabels(table.getCellFormula(ConeParam.Radius.ordinal()));

		} else triangleSolver.refreshAll();

	}

	private TriangleQuantity toTriangleSide(final ConeParam parameter) {

		// Matches raw ordinals, so the numeric cases must follow the ConeParam order and the
		// mapping set up in initTriangleSolver. Any other parameter, Radius included, gives null,
		// which is why deriveTriple swaps Radius for Diameter before calling this.
		switch (parameter.ordinal()) {
		case 1:
			return TriangleQuantity.HeightA;
		case 2:
			return TriangleQuantity.SideA;
		case 3:
			return TriangleQuantity.SideB;
		case 9:
			return TriangleQuantity.Area;
		case 10:
			return TriangleQuantity.Beta;
		case 11:
			return TriangleQuantity.Alpha;
		default:
			return null;
		}

	}

}
