package NaN.triangle;

import NaN.core.CellMap;
import NaN.core.Message;
import NaN.core.ValidationResult;
import NaN.core.math.Bounds;
import NaN.core.math.Compound;
import NaN.core.math.Fraction2;
import NaN.core.math.MathUtils;
import NaN.core.math.Operand;
import NaN.core.math.Rational;
import NaN.core.math.Term;
import NaN.core.math.Token;
import NaN.core.math.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Class representing Cone.
 */
public class Cone extends Solid {

	/**
	 * Holds the radius; getRadius, setRadius and the Radius column all read and write this field.
	 */
	private Operand title;
	private Operand diameter;
	private Operand height;
	private Operand volume;
	private Operand areaLateral;
	private Operand areaBase;
	private Operand areaCrossSection;
	private Operand lateralHeight;
	private Operand angleCrossSection;
	private Operand angleApex;

	private RadialSolver radialSolver;
	private TriangleModel triangleSolver;
	private ConeFormulas formulas;

	/**
	 * Class constructor.
	 */
	public Cone() {

		this(ConeFormulas.createCells());

	}

	/**
	 * Class constructor.
	 * @param values cell values
	 */
	public Cone(final CellMap values) {

		this(values, ConeFormulas.createFormulaTexts());

	}

	/**
	 * Class constructor.
	 * @param values cell values
	 * @param formulas formula texts by column
	 */
	public Cone(final CellMap values, final LinkedHashMap<Integer, String> formulas) {

		cells = values;
		formulaTexts = formulas;
		this.formulas = new ConeFormulas(cells, formulaTexts);

	}

	@Override
	public String getName() {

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

		Operand oldValue = title;
		title = radius;
		notifyValueChanged(ConeParam.Radius.ordinal(), title, oldValue);

	}

	public Operand getDiameter() {

		return diameter;

	}

	public void setDiameter(final Operand diameter) {

		Operand oldValue = this.diameter;
		this.diameter = diameter;
		notifyValueChanged(ConeParam.Diameter.ordinal(), this.diameter, oldValue);

	}

	public Operand getHeight() {

		return height;

	}

	public void setHeight(final Operand height) {

		Operand oldValue = this.height;
		this.height = height;
		notifyValueChanged(ConeParam.Height.ordinal(), this.height, oldValue);

	}

	public Operand getVolume() {

		return volume;

	}

	public void setVolume(final Operand volume) {

		Operand oldValue = this.volume;
		this.volume = volume;
		notifyValueChanged(ConeParam.Volume.ordinal(), this.volume, oldValue);

	}

	public Operand getAreaLateral() {

		return areaLateral;

	}

	public void setAreaLateral(final Operand areaLateral) {

		Operand oldValue = this.areaLateral;
		this.areaLateral = areaLateral;
		notifyValueChanged(ConeParam.AreaLateral.ordinal(), this.areaLateral, oldValue);

	}

	public Operand getAreaBase() {

		return areaBase;

	}

	public void setAreaBase(final Operand areaBase) {

		Operand oldValue = this.areaBase;
		this.areaBase = areaBase;
		notifyValueChanged(ConeParam.AreaBase.ordinal(), this.areaBase, oldValue);

	}

	public Operand getAreaCrossSection() {

		return areaCrossSection;

	}

	public void setAreaCrossSection(final Operand areaCrossSection) {

		Operand oldValue = this.areaCrossSection;
		this.areaCrossSection = areaCrossSection;
		notifyValueChanged(ConeParam.AreaCrossSection.ordinal(), this.areaCrossSection, oldValue);

	}

	public Operand getLateralHeight() {

		return lateralHeight;

	}

	public void setLateralHeight(final Operand lateralHeight) {

		Operand oldValue = this.lateralHeight;
		this.lateralHeight = lateralHeight;
		notifyValueChanged(ConeParam.LateralHeight.ordinal(), this.lateralHeight, oldValue);

	}

	public Operand getAngleCrossSection() {

		return angleCrossSection;

	}

	public void setAngleCrossSection(final Operand angleCrossSection) {

		Operand oldValue = this.angleCrossSection;
		this.angleCrossSection = angleCrossSection;
		// Angles are made visible when set, before listeners are told of the change.
		if (this.angleCrossSection != null) this.angleCrossSection.setVisible(true);
		notifyValueChanged(ConeParam.AngleCrossSection.ordinal(), this.angleCrossSection, oldValue);

	}

	public Operand getAngleApex() {

		return angleApex;

	}

	public void setAngleApex(final Operand angleApex) {

		Operand oldValue = this.angleApex;
		this.angleApex = angleApex;
		if (this.angleApex != null) this.angleApex.setVisible(true);
		notifyValueChanged(ConeParam.AngleApex.ordinal(), this.angleApex, oldValue);

	}

	/**
	 * The Area column is held in secondaryInput. The old value is taken before the superclass call
	 * so the notification carries both the old and the new value.
	 */
	@Override
	public void removeItem(final Operand input) {

		Operand item = secondaryInput;
		super.removeItem(input);
		notifyValueChanged(ConeParam.Area.ordinal(), secondaryInput, item);

	}

	/**
	 * The PerimeterBase column is held in primaryInput. The old value is taken before the
	 * superclass call for the same reason.
	 */
	@Override
	public void setCurrentItem(final Operand input) {

		Operand item = primaryInput;
		super.setCurrentItem(input);
		notifyValueChanged(ConeParam.PerimeterBase.ordinal(), primaryInput, item);

	}

	/**
	 * Clears every cone field before the superclass reset. Area and PerimeterBase live in
	 * inherited fields and are not touched here.
	 */
	@Override
	public void refreshAll() {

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

	/**
	 * Stores a derived value without firing change notifications, unlike the setters; the derive
	 * methods use it. Area is held in secondaryInput and PerimeterBase in primaryInput. A column
	 * outside ConeParam throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setValueAt(final int column, final Operand input) {

		ConeParam param = ConeParam.values()[column];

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

	/**
	 * Validates the value for one column and stores it through the notifying setters only when it
	 * passes. Area and PerimeterBase go through removeItem and setCurrentItem, whose overrides
	 * report changes in secondaryInput and primaryInput.
	 */
	@Override
	public ValidationResult calculateAt(final int column, final Operand input) {

		ConeParam param = ConeParam.values()[column];

		prepareAt(column);

		ValidationResult valid = validateAt(column, input);

		if (valid.hasError()) return valid;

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

		// A null return means the value was stored. Callers receive a ValidationResult only when
		// validation failed.
		return null;

	}

	@Override
	protected ValidationResult checkValueAt(final int column, final Operand input) {

		ConeParam param = ConeParam.values()[column];
		ValidationResult result = new ValidationResult(column, cells.getLabel(column));

		// A null input has nothing to check and returns a result with no messages.
		if (input == null) return result;

		Bounds bounds = new Bounds(input.toDouble());

		// NaN and infinite values stop here with an error, before any solver sees them.
		if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {

			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;

		}

		// Zero and negative values get a lower limit of 0 so applyBounds reports them. Positive
		// inputs only get a lower limit from the checks below.
		if (bounds.getValue() <= 0.) {

			bounds.setLower(0.);
			bounds.setLowerSet(true);

		}

		// Each case tightens only a limit the input breaks. An upper limit is written when the
		// input is at or above it and the current upper limit is not tighter; a lower limit is
		// written the other way round.
		switch (param) {
		case Radius:
			TriangleModel solver1;
			Operand value1;
			if (height != null ||	areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				// the cross-section triangle's base is the diameter, so constrain 2r and halve the bounds
				solver1 = new TriangleModel(ShapeType.IsoscelesTriangle);
				solver1.setValueByIndex(Variable.SideB.ordinal(), lateralHeight);
				solver1.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
				solver1.setValueByIndex(Variable.HeightA.ordinal(), height);
				solver1.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
				solver1.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
				solver1.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
				// constrainSide sees the doubled value, so a radius of 3 is checked as a base of
				// 6.
				value1 = Compound.product(input, new Fraction2(2));
				bounds.setValue(value1.toDouble());
				solver1.constrainSide(Variable.SideA, value1, bounds);
				// The input's own value is restored before the limits are halved, so the area
				// checks below compare the radius, not the diameter. A base limit of 12 becomes a
				// radius limit of 6.
				bounds.setValue(input.toDouble());
				// An upper limit of Double.MAX_VALUE is left unchanged rather than halved.
				if (bounds.getUpper() < Double.MAX_VALUE) bounds.setUpper(bounds.getUpper() / 2.);
				if (bounds.getLower() > 0.) bounds.setLower(bounds.getLower() / 2.);

			}
			// Lateral area is π·r·l and the slant l exceeds r, so r stays below √(A_L/π); A_L =
			// 100π caps r at 10. The limit is written only when the input reaches it and no
			// tighter upper limit is already set.
			value1 = areaLateral;
			if (value1 != null) {

				double value = MathUtils.power(value1.toDouble() / Math.PI, 0.5);
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			// Total area π·r² + π·r·l exceeds 2π·r², so r stays below √(A/(2π)); A = 200π caps r
			// at 10.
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
			if (height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				TriangleModel solver2 = new TriangleModel(ShapeType.IsoscelesTriangle);
				solver2.setValueByIndex(Variable.SideB.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.HeightA.ordinal(), height);
				solver2.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
				solver2.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
				solver2.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
				solver2.constrainSide(Variable.SideA, input, bounds);

			}
			break;
		case Height:
			if (diameter != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				TriangleModel solver2 = new TriangleModel(ShapeType.IsoscelesTriangle);
				solver2.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.SideA.ordinal(), diameter);
				solver2.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
				solver2.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
				solver2.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
				solver2.constrainHeight(Variable.HeightA, input, bounds);

			}
			break;
		case Area:
			value1 = areaBase;
			if (value1 != null) {

				// The total is base plus lateral area, and the lateral part exceeds the base
				// because l > r, so the total is at least twice the base area.
				double value = 2 * value1.toDouble();
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// The total is at least the lateral area and at most twice it, since the base part is
			// the smaller one.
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
			value1 = areaCrossSection;
			if (value1 != null) {

				// The cross-section area is r·h, and π·r·h is below the lateral area π·r·l, so the
				// total is at least π times the cross-section area.
				double value = value1.toDouble() * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			value1 = lateralHeight;
			if (value1 != null) {

				// With r < l, π·r·(r + l) stays below 2π·l²; a slant of 5 caps the total at 50π.
				double value = 2 * MathUtils.power(value1.toDouble(), 2) * Math.PI;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			value1 = title;
			if (value1 != null) {

				// With l > r the total exceeds 2π·r²; a radius of 3 needs a total of at least 18π.
				double value = 2 * MathUtils.power(value1.toDouble(), 2) * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			break;
		case AreaLateral:
			// The lateral area is at most the total and at least half of it, mirroring the limits
			// applied to Area.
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
			// π·r·l exceeds π·r·h, so the lateral area is at least π times the cross-section area.
			value1 = areaCrossSection;
			if (value1 != null) {

				double value = value1.toDouble() * Math.PI;
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// The lateral area is at least the base area because l > r.
			value1 = areaBase;
			if (value1 != null) {

				double value = value1.toDouble();
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// π·r·l stays below π·l²; a slant of 5 caps the lateral area at 25π.
			value1 = lateralHeight;
			if (value1 != null) {

				double value = MathUtils.power(lateralHeight.toDouble(), 2) * Math.PI;
				if (bounds.getValue() >= value && bounds.getUpper() >= value) {

					bounds.setUpper(value);
					bounds.setUpperSet(true);

				}

			}
			// π·r·l exceeds π·r²; a radius of 3 needs a lateral area of at least 9π.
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
				TriangleModel solver2 = new TriangleModel(ShapeType.IsoscelesTriangle);
				solver2.setValueByIndex(Variable.SideB.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.HeightA.ordinal(), height);
				solver2.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
				solver2.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
				solver2.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
				Operand value2 = new Compound(input.simplify(), Compound.Operator.Division);
				((Compound)value2).addTerm(new Term());
				value2.normalize();
				// bounds holds the derived diameter while constrainSide runs and is switched back
				// to the perimeter before scaling.
				bounds.setValue(value2.toDouble());
				solver2.constrainSide(Variable.SideA, value2, bounds);
				bounds.setValue(input.toDouble());
				// Diameter limits are scaled by π back to perimeter limits; a diameter limit of 4
				// becomes a perimeter limit of 4π ≈ 12.57. An upper limit of Double.MAX_VALUE is
				// kept as is.
				if (bounds.getUpper() < Double.MAX_VALUE) bounds.setUpper(bounds.getUpper() * Math.PI);
				if (bounds.getLower() > 0.) bounds.setLower(bounds.getLower() * Math.PI);

			}
			break;
		case AreaCrossSection:
			// Since r·h is below both r·l and r² + r·l, the cross-section area stays under the
			// total divided by π and under the lateral area divided by π.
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
			if (height != null || diameter != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {

				TriangleModel solver2 = new TriangleModel(ShapeType.IsoscelesTriangle);
				solver2.setValueByIndex(Variable.SideB.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
				solver2.setValueByIndex(Variable.HeightA.ordinal(), height);
				solver2.setValueByIndex(Variable.SideA.ordinal(), diameter);
				solver2.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
				solver2.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
				solver2.evaluateValueWith(Variable.Area.ordinal(), input, bounds);

			}
			break;
		case LateralHeight:
			if (height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || diameter != null) {

				TriangleModel solver2 = new TriangleModel(ShapeType.IsoscelesTriangle);
				solver2.setValueByIndex(Variable.SideA.ordinal(), diameter);
				solver2.setValueByIndex(Variable.HeightA.ordinal(), height);
				solver2.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
				solver2.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
				solver2.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
				solver2.constrainSide(Variable.SideB, input, bounds);

			}
			// From π·r·l < π·l², the slant is at least √(A_L/π); A_L = 16π needs l ≥ 4.
			value1 = areaLateral;
			if (value1 != null) {

				double value = MathUtils.power(value1.toDouble() / Math.PI, 0.5);
				if (bounds.getValue() <= value && bounds.getLower() <= value) {

					bounds.setLower(value);
					bounds.setLowerSet(true);

				}

			}
			// From π·r·(r + l) < 2π·l², the slant is at least √(A/(2π)); A = 50π needs l ≥ 5.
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
			// Both angle checks always build a solver, even when no other cross-section value is
			// known.
			TriangleModel solver3 = new TriangleModel(ShapeType.IsoscelesTriangle);
			solver3.setValueByIndex(Variable.SideB.ordinal(), lateralHeight);
			solver3.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
			solver3.setValueByIndex(Variable.HeightA.ordinal(), height);
			solver3.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
			solver3.setValueByIndex(Variable.SideA.ordinal(), diameter);
			solver3.setValueByIndex(Variable.Beta.ordinal(), angleCrossSection);
			solver3.evaluateValueWith(Variable.Alpha.ordinal(), input, bounds);
			break;
		case AngleCrossSection:
			TriangleModel solver2 = new TriangleModel(ShapeType.IsoscelesTriangle);
			solver2.setValueByIndex(Variable.SideB.ordinal(), lateralHeight);
			solver2.setValueByIndex(Variable.SideC.ordinal(), lateralHeight);
			solver2.setValueByIndex(Variable.HeightA.ordinal(), height);
			solver2.setValueByIndex(Variable.Area.ordinal(), areaCrossSection);
			solver2.setValueByIndex(Variable.Alpha.ordinal(), angleApex);
			solver2.setValueByIndex(Variable.SideA.ordinal(), diameter);
			solver2.evaluateValueWith(Variable.Beta.ordinal(), input, bounds);
			break;
		}

		// Limits set by any case, or by the zero check, are turned into messages here.
		applyBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());

		return result;

	}

	/**
	 * Only columns listed in computedColumns are cleared, so columns not in that list keep their
	 * values. The superclass runs afterwards.
	 */
	@Override
	public void clearCells() {

		for (Integer column: computedColumns) {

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
	public Operand getValueAt(final int column) {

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

	/**
	 * Derives every column reachable from the input and previously computed columns, repeating
	 * passes until one derives nothing new.
	 */
	@Override
	protected void recalculate() {

		resetComputed();

		@SuppressWarnings("unchecked")
		ArrayList<Integer> primary = (ArrayList<Integer>) inputColumns.clone();
		primary.addAll((ArrayList<Integer>) computedColumns.clone());

		boolean restart;

		// repeat until no further parameter can be derived
		do {

			restart = false;

			// Radius and Diameter are tried first in each pass so later rules that read the
			// Diameter cell find it filled.
			if (canDerive(ConeParam.Radius, primary)) {

				markComputed(ConeParam.Radius.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Diameter, primary)) {

				markComputed(ConeParam.Diameter.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.LateralHeight, primary)) {

				markComputed(ConeParam.LateralHeight.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Height, primary)) {

				markComputed(ConeParam.Height.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Area, primary)) {

				markComputed(ConeParam.Area.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.Volume, primary)) {

				markComputed(ConeParam.Volume.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AreaLateral, primary)) {

				markComputed(ConeParam.AreaLateral.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AreaBase, primary)) {

				markComputed(ConeParam.AreaBase.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.PerimeterBase, primary)) {

				markComputed(ConeParam.PerimeterBase.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AreaCrossSection, primary)) {

				markComputed(ConeParam.AreaCrossSection.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AngleApex, primary)) {

				markComputed(ConeParam.AngleApex.ordinal());
				restart = true;

			}
			if (canDerive(ConeParam.AngleCrossSection, primary)) {

				markComputed(ConeParam.AngleCrossSection.ordinal());
				restart = true;

			}

			// Only Radius and Diameter are added to primary inside canDerive. Every other derived
			// column reaches later passes through this merge. Duplicates are harmless because
			// primary is only queried with contains.
			primary.addAll((ArrayList<Integer>) computedColumns.clone());

		} while (restart);

	}

	/**
	 * Returns false for a column already in provided. Rules are tried in order and the first one
	 * whose inputs are all present is used, so reordering them changes which formula and steps a
	 * column gets. A match returns true even when the derive method stops early without a value.
	 */
	private boolean canDerive(final ConeParam parameter, final ArrayList<Integer> provided) {

		if (provided.contains(parameter.ordinal())) return false;

		switch (parameter) {
		case Radius:
			if (provided.contains(ConeParam.Diameter.ordinal())) {

				deriveBasic(ConeParam.Radius, ConeParam.Diameter);
				// Radius is added at once so the Diameter rule in this same pass does not
				// recompute the diameter from the radius just taken from it.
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
			if (provided.contains(ConeParam.LateralHeight.ordinal()) &&
				provided.contains(ConeParam.AreaLateral.ordinal())) {

				deriveLateralHeight(ConeParam.Radius);
				return true;

			}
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
				// Diameter is added at once so the rest of this pass treats it as known.
				provided.add(ConeParam.Diameter.ordinal());
				return true;

			}
			break;
		case Height:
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
			if (provided.contains(ConeParam.Area.ordinal()) &&
				provided.contains(ConeParam.AreaBase.ordinal())) {

				deriveAreaLateral();
				return true;

			}
			break;
		case AreaBase:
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

		Operand input = getValueAt(source.ordinal());

		if (input == null) return;

		initRadialSolver();
		if (radialSolver == null) return;

		CircleProperty2 sourceProp, targetProp;
		int formulaColumn = target.ordinal();

		// Any column other than AreaBase, PerimeterBase and Diameter maps to the circle's Radius.
		sourceProp = source == ConeParam.AreaBase ? CircleProperty2.Area : (source == ConeParam.PerimeterBase ? CircleProperty2.Perimeter : (source == ConeParam.Diameter ? CircleProperty2.Diameter : CircleProperty2.Radius));
		targetProp = target == ConeParam.AreaBase ? CircleProperty2.Area : (target == ConeParam.PerimeterBase ? CircleProperty2.Perimeter : (target == ConeParam.Diameter ? CircleProperty2.Diameter : CircleProperty2.Radius));
		radialSolver.assignValue(sourceProp.ordinal(), input);
		// If the circle solver cannot give the target, the column is left without a value or
		// steps.
		if (radialSolver.getValue(targetProp.ordinal()) == null) return;

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(radialSolver.getValue(targetProp.ordinal(), 0));
		setSources(formulaColumn, new int[]{source.ordinal()});
		setValueAt(formulaColumn, radialSolver.getValue(targetProp.ordinal()));
		mergeSteps(formulaColumn, radialSolver.stepsAt(targetProp.ordinal()), 0);
		endSteps(formulaColumn);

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
		ConeParam column2 = source2 == ConeParam.Radius ? ConeParam.Diameter : source2;

		Operand input1 = getValueAt(column1.ordinal());
		Operand input2 = getValueAt(column2.ordinal());

		// When a source is Radius, the Diameter cell must already hold a value, or nothing is
		// derived. recalculate tries Diameter right after Radius in every pass for this reason.
		if (input1 == null || input2 == null) return;

		initTriangleSolver();
		if (triangleSolver == null) return;

		int formulaColumn = target.ordinal();
		// A Radius target is solved as the triangle's base, which is the diameter, and halved
		// below. Diameter as a source or target is used as is.
		ConeParam targetColumn = target == ConeParam.Radius ? ConeParam.Diameter : target;
		Variable sourceParameter1 = toTriangleSide(column1);
		Variable sourceParameter2 = toTriangleSide(column2);
		Variable targetParameter = toTriangleSide(targetColumn);
		triangleSolver.applyValue(sourceParameter1.ordinal(), input1);
		triangleSolver.applyValue(sourceParameter2.ordinal(), input2);
		// A null here means the two values do not fix the target in the triangle; the column is
		// left without a value or steps.
		if (triangleSolver.getValue(targetParameter.ordinal()) == null) return;

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(triangleSolver.getValue(targetParameter.ordinal(), 0));
		setSources(formulaColumn, new int[]{source1.ordinal(), source2.ordinal()});
		// The triangle gives the full base, so the radius is half of it; a base of 10 stores a
		// radius of 5. The recorded sources keep Radius rather than Diameter, so the steps name
		// the columns actually provided.
		if (target == ConeParam.Radius) {

			setValueAt(formulaColumn, Compound.product(triangleSolver.getValue(targetParameter.ordinal()), new Fraction2(1, 2l)));
			mergeSteps(formulaColumn, triangleSolver.stepsAt(targetParameter.ordinal()), 0);
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, getValueAt(formulaColumn))));

		} else {

			setValueAt(formulaColumn, triangleSolver.getValue(targetParameter.ordinal()));
			mergeSteps(formulaColumn, triangleSolver.stepsAt(targetParameter.ordinal()), 0);

		}
		endSteps(formulaColumn);

	}

	/**
	 * Calculates one angle of the cross-section from the other.
	 * @param target parameter to calculate
	 * @param source parameter source
	 */
	public void deriveInverse(final ConeParam target, final ConeParam source) {

		Operand input = getValueAt(source.ordinal());

		if (input == null) return;

		initTriangleSolver();
		if (triangleSolver == null) return;

		int formulaColumn = target.ordinal();
		// Used only for the two angles, whose toTriangleSide values are never null.
		Variable sourceParameter = toTriangleSide(source);
		Variable destinationParameter = toTriangleSide(target);
		triangleSolver.applyValue(sourceParameter.ordinal(), input);
		if (triangleSolver.getValue(destinationParameter.ordinal()) == null) return;

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(triangleSolver.getValue(destinationParameter.ordinal(), 0));
		setSources(formulaColumn, new int[]{source.ordinal()});
		setValueAt(formulaColumn, triangleSolver.getValue(destinationParameter.ordinal()));
		mergeSteps(formulaColumn, triangleSolver.stepsAt(destinationParameter.ordinal()), 0);
		endSteps(formulaColumn);

	}

	/**
	 * V = π·r²·h/3 when the source is Radius. Any other source uses the base area, V = A_b·h/3.
	 * Both r = 3, h = 4 and A_b = 9π, h = 4 give 12π. The result is written to the field directly,
	 * without a change notification.
	 */
	public void deriveVolume(final ConeParam source) {

		Operand input1 = source == ConeParam.Radius ? title : areaBase;
		Operand input2 = height;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.Volume.ordinal();

		beginSteps(formulaColumn);
		if (source == ConeParam.Radius) {

			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFormula()));
			setSources(formulaColumn, new int[] {ConeParam.Height.ordinal(), source.ordinal()});
			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFormula(input1, input2)));
			volume = Compound.product(Compound.product(Compound.raise(input1, new Rational(2)), new Term()), Compound.product(input2, new Fraction2(1, 3l)));

		} else {

			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFromBase()));
			setSources(formulaColumn, new int[] {ConeParam.Height.ordinal(), source.ordinal()});
			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFromBase(input1, input2)));
			volume = Compound.product(input1,  Compound.product(input2, new Fraction2(1, 3l)));

		}
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, volume)));
		endSteps(formulaColumn);

	}

	/**
	 * Calculates a parameter using other parameter and volume.
	 * @param target parameter to calculate
	 * @param source source parameter in volume formula
	 */
	public void deriveFromVolume(final ConeParam target, final ConeParam source) {

		// Any source other than Radius or Height reads the base area.
		Operand input1 = source == ConeParam.Radius ? title : (source == ConeParam.Height ? height : areaBase);
		Operand input2 = volume;

		if (input1 == null || input2 == null) return;

		int formulaColumn = target.ordinal();

		beginSteps(formulaColumn);
		Operand answer;
		if (target == ConeParam.Radius) {

			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFormula()));
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveRadiusFromVolume()));
			setSources(formulaColumn, new int[] {ConeParam.Volume.ordinal(), source.ordinal()});
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveRadiusFromVolume(input2, input1)));
			// r = √(3V/(π·h)); V = 12π with h = 4 gives r = 3. This branch reads the height field
			// itself, and canDerive reaches it only with Height as the source.
			answer = new Compound(Compound.product(input2, new Fraction2(3)), Compound.Operator.Division, new Rational(1, 2));
			((Compound)answer).addTerm(Compound.product(height, new Term()));
			answer.normalize();

		} else if (source == ConeParam.Radius && target == ConeParam.Height) {

			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFormula()));
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveHeightFromVolume()));
			setSources(formulaColumn, new int[] {ConeParam.Volume.ordinal(), source.ordinal()});
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveHeightFromVolume(input2, input1)));
			// h = 3V/(π·r²); V = 12π with r = 3 gives h = 4.
			answer = new Compound(Compound.product(input2, new Fraction2(3)), Compound.Operator.Division);
			((Compound)answer).addTerm(Compound.product(Compound.raise(title, new Rational(2)), new Term()));
			answer.normalize();

		} else {

			stepsAt(formulaColumn).appendToken(new Token(formulas.volumeFromBase()));
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn)));
			setSources(formulaColumn, new int[] {ConeParam.Volume.ordinal(), source.ordinal()});
			stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, input2, input1)));
			// Covers base area from height and height from base area: 3V divided by the other
			// value. V = 12π with h = 4 gives A_b = 9π.
			answer = new Compound(Compound.product(input2, new Fraction2(3)), Compound.Operator.Division);
			((Compound)answer).addTerm(input1.simplify());
			answer.normalize();

		}
		setValueAt(formulaColumn, answer);
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, answer)));
		endSteps(formulaColumn);

	}

	public void deriveArea() {

		Operand input1 = areaBase;
		Operand input2 = areaLateral;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.Area.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaSum()));
		setSources(formulaColumn, new int[] {ConeParam.AreaBase.ordinal(), ConeParam.AreaLateral.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaSum(input1, input2)));
		secondaryInput = Compound.sum(input1, input2);
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, secondaryInput)));
		endSteps(formulaColumn);

	}

	public void deriveAreaBase() {

		Operand input1 = secondaryInput;
		Operand input2 = areaLateral;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.AreaBase.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaSum()));
		stepsAt(formulaColumn).appendToken(new Token(formulas.baseAreaFromTotal()));
		setSources(formulaColumn, new int[] {ConeParam.Area.ordinal(), ConeParam.AreaLateral.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.baseAreaFromTotal(input1, input2)));
		// A_b = A − A_L; A = 24π with A_L = 15π gives 9π.
		areaBase = Compound.sum(input1, Compound.product(input2, new Fraction2(-1)));
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, areaBase)));
		endSteps(formulaColumn);

	}

	public void deriveAreaLateral() {

		Operand input1 = secondaryInput;
		Operand input2 = areaBase;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.AreaLateral.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaSum()));
		stepsAt(formulaColumn).appendToken(new Token(formulas.lateralAreaFromTotal()));
		setSources(formulaColumn, new int[] {ConeParam.Area.ordinal(), ConeParam.AreaBase.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.lateralAreaFromTotal(input1, input2)));
		// A_L = A − A_b, built as a sum with the negated base area.
		Operand temp = Compound.product(input2, new Fraction2(-1));
		areaLateral = Compound.sum(input1, temp);
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, areaLateral)));
		endSteps(formulaColumn);

	}

	public void deriveAreaFromRadius() {

		Operand input1 = title;
		Operand input2 = lateralHeight;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.Area.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaFormula()));
		setSources(formulaColumn, new int[] {ConeParam.Radius.ordinal(), ConeParam.LateralHeight.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaFormula(input1, input2)));
		// A = π·r·(r + l); r = 3 with l = 5 gives 24π.
		Operand temp = Compound.product(Compound.product(input1, new Term()), Compound.sum(input1, input2));
		secondaryInput = temp;
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, secondaryInput)));
		endSteps(formulaColumn);

	}

	public void deriveLateralFromArea() {

		Operand input1 = title;
		Operand input2 = secondaryInput;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.LateralHeight.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.totalAreaFormula()));
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveLateralHeight()));
		setSources(formulaColumn, new int[] {ConeParam.Area.ordinal(), ConeParam.Radius.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveLateralHeight(input2, input1)));
		// l = A/(π·r) − r; A = 24π with r = 3 gives 8 − 3 = 5.
		Compound temp = new Compound(input2.simplify(), Compound.Operator.Division);
		temp.addTerm(Compound.product(input1, new Term()));
		temp.normalize();
		lateralHeight = Compound.sum(temp, Compound.product(input1, new Fraction2(-1)));
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, lateralHeight)));
		endSteps(formulaColumn);

	}

	public void deriveAreaLateralFromRadius() {

		Operand input1 = title;
		Operand input2 = lateralHeight;

		if (input1 == null || input2 == null) return;

		int formulaColumn = ConeParam.AreaLateral.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.getThirdButton()));
		setSources(formulaColumn, new int[] {ConeParam.Radius.ordinal(), ConeParam.LateralHeight.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.lateralAreaFormula(input1, input2)));
		// A_L = π·r·l; r = 3 with l = 5 gives 15π.
		Operand temp = Compound.product(Compound.product(input1, new Term()), input2);
		areaLateral = temp;
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, areaLateral)));
		endSteps(formulaColumn);

	}

	/**
	 * The argument names the column to compute, Radius or LateralHeight. The other column is read
	 * as the known factor of A_L = π·r·l.
	 */
	public void deriveLateralHeight(final ConeParam source) {

		ConeParam column = source == ConeParam.Radius ? ConeParam.LateralHeight : ConeParam.Radius;

		Operand input1 = getValueAt(column.ordinal());
		Operand input2 = areaLateral;

		if (input1 == null || input2 == null) return;

		int formulaColumn = source.ordinal();

		beginSteps(formulaColumn);
		stepsAt(formulaColumn).appendToken(new Token(formulas.getThirdButton()));
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveLateralFor(formulaColumn)));
		setSources(formulaColumn, new int[] {ConeParam.AreaLateral.ordinal(), column.ordinal()});
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveLateralFor(formulaColumn, input2, input1)));
		// Divides the lateral area by π times the known factor; A_L = 15π with r = 3 gives l = 5.
		Compound temp = new Compound(input2.simplify(), Compound.Operator.Division);
		temp.addTerm(Compound.product(input1, new Term()));
		temp.normalize();
		setValueAt(formulaColumn, temp);
		stepsAt(formulaColumn).appendToken(new Token(formulas.solveBaseOrHeight(formulaColumn, temp)));
		endSteps(formulaColumn);

	}

	@Override
	public ArrayList<TokenGroup> getSections() {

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
		// The base-area formula comes from the circle solver, so it is created here if no
		// derivation has done so yet.
		initRadialSolver();
		section.addToken(new Token(formatFormula(radialSolver.getButtons().getFirstButton(), radialSolver.getFormulaTexts())));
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

	/**
	 * Builds the circle solver once from the cone's Radius, Diameter, AreaBase and PerimeterBase
	 * cells. Later calls only refresh it.
	 */
	private void initRadialSolver() {

		if (radialSolver == null) {

			CellMap values = FormulaFactory2.createCells();
			values.updateCellValues(CircleProperty2.Radius.ordinal(), cells.getCell(ConeParam.Radius.ordinal()));
			values.updateCellValues(CircleProperty2.Diameter.ordinal(), cells.getCell(ConeParam.Diameter.ordinal()));
			values.updateCellValues(CircleProperty2.Area.ordinal(), cells.getCell(ConeParam.AreaBase.ordinal()));
			values.updateCellValues(CircleProperty2.Perimeter.ordinal(), cells.getCell(ConeParam.PerimeterBase.ordinal()));
			radialSolver = new RadialSolver(values);

		} else radialSolver.refreshAll();

	}

	/**
	 * Builds the isosceles cross-section once, taking the Radius cell's format. Diameter is the
	 * base SideA and LateralHeight the leg SideB; Height, the cross-section area and both angles
	 * fill the rest. Later calls only refresh it.
	 */
	private void initTriangleSolver() {

		if (triangleSolver == null) {

			CellMap values = TriangleMapFactory.createCells(Variable.Alpha, true);
			values.updateCellValues(Variable.SideA.ordinal(), cells.getCell(ConeParam.Diameter.ordinal()));
			values.updateCellValues(Variable.SideB.ordinal(), cells.getCell(ConeParam.LateralHeight.ordinal()));
			values.updateCellValues(Variable.HeightA.ordinal(), cells.getCell(ConeParam.Height.ordinal()));
			values.updateCellValues(Variable.Area.ordinal(), cells.getCell(ConeParam.AreaCrossSection.ordinal()));
			values.updateCellValues(Variable.Alpha.ordinal(), cells.getCell(ConeParam.AngleApex.ordinal()));
			values.updateCellValues(Variable.Beta.ordinal(), cells.getCell(ConeParam.AngleCrossSection.ordinal()));
			triangleSolver = new TriangleModel(ShapeType.IsoscelesTriangle, values);
			((TriangleMapFactory)triangleSolver.getSolver()).applyCellFormat(cells.getCellFormat(ConeParam.Radius.ordinal()));

		} else triangleSolver.refreshAll();

	}

	/**
	 * Maps a cone column to its variable in the isosceles cross-section by ConeParam ordinal. The
	 * numeric cases pair with Height, Diameter, LateralHeight, AreaCrossSection, AngleCrossSection
	 * and AngleApex, matching how initTriangleSolver wires the cells, so they must be updated if
	 * ConeParam is reordered. Radius and every column not in the triangle give null, which is why
	 * deriveTriple swaps Radius for Diameter before calling this.
	 */
	private Variable toTriangleSide(final ConeParam parameter) {

		switch (parameter.ordinal()) {
		case 1:
			return Variable.HeightA;
		case 2:
			return Variable.SideA;
		case 3:
			return Variable.SideB;
		case 9:
			return Variable.Area;
		case 10:
			return Variable.Beta;
		case 11:
			return Variable.Alpha;
		default:
			return null;
		}

	}

}
