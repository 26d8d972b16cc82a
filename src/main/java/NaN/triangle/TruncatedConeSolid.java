/*
 * Keeps the values of a truncated cone in one field per quantity, keyed by FrustumQuantity
 * ordinals, and fills in the rest from whatever the user enters. computeCell validates a new value
 * and stores it through a property setter. evaluateCell checks an entered value against limits
 * implied by the other known values. recalculate calls canDerive in repeated passes until no
 * further quantity can be worked out. Base-circle quantities are handed to two circle sheets and
 * cross-section quantities to an isosceles trapezoid model whose parallel sides are the two
 * diameters, while volume, area and lateral-height formulas are built here as symbolic Operands;
 * total area and large-base perimeter live in the inherited secondaryInput and primaryInput slots
 * rather than in fields of their own.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;

/**
 * This class extends class Solid and generalizes formulas
 * for the truncated cone, allowing to calculate any dependent value
 * from two or more of the independent ones.
 */
public class TruncatedConeSolid extends TwoInputSolver
{
	/** Instance of CircleFormulas that can be used
	 * to calculate various values for the lower base. */
	private CircleFormulas largeBaseSheet;
	
	/** Instance of CircleFormulas that can be used
	 * to calculate various values for the upper base. */
	private CircleFormulas smallBaseSheet;
	
	/** Instance of TrapezoidSolver for calculating values
	 * for the cross section of the cone. */
	private TrapezoidSolver trapezoidModel;
	
	
	// property fields:
	private Operand radiusLarge, radiusSmall,
			diameterLarge, diameterSmall,
			height, volume, areaLateral,
			areaBaseLarge, areaBaseSmall,
			areaCrossSection, lateralHeight, 
			perimeterBaseSmall, angleCrossSection;
	
	/**
	 * Supplies the general formula text, the formulas with values substituted and the value
	 * formatting that the compute and derive methods append as tokens to a cell's calculation
	 * group.
	 */
	private FrustumFormulas formulas;
	
	
	/**
	 * Default constructor; creates a TruncatedConeSolid using a new CellMap
	 */
	public TruncatedConeSolid() {
		// Chains to the one-argument constructor, handing it the CellMap that
		// FrustumFormulas.getFirstButton() returns, so every instance ends up in the full
		// constructor.
		this(FrustumFormulas.getFirstButton());
	}
	
	/**
	 * Constructor takes a CellMap object to operate on.
	 * 
	 * @param cellMap a CellMap object
	 */
	public TruncatedConeSolid(CellMap cellMap) {
		// Uses the map returned by FrustumFormulas.getSecondButton() as the label map.
		this(cellMap, FrustumFormulas.getSecondButton());
	}
	
	/**
	 * Full constructor takes a CellMap object and a map of labels.
	 * 
	 * @param cellMap a CellMap object
	 * @param labels a LinkedHashMap with labels
	 */
	public TruncatedConeSolid(CellMap cellMap, LinkedHashMap<Integer, String> labels) {
		// The inherited table and labels are assigned only after the superclass constructor
		// returns, so nothing in super() can see them; the two circle sheets and the trapezoid
		// model are not built here but on first use by their init methods.
		super();
		this.table = cellMap;
		this.labels = labels;
		// The FrustumFormulas shares this object's cellMap and label map.
		this.formulas = new FrustumFormulas(this.table, labels);
	}
	
	
	@Override
	public String getName() {
		return displayName();
	}
	
	/**
	 * Static so the translated display name can be had without an instance; getName returns the
	 * same text.
	 */
	public static String displayName() {
		return Translator.translate("Stożek ścięty");
	}
	
	
	@Override
	public ShapeType getFormula() {
		return ShapeType.TruncatedCone;
	}
	
	
	// property accessors:
	
	public Operand getRadiusLarge() {
		return radiusLarge;
	}
	
	public void setRadiusLarge(Operand value) {
		// Every property setter keeps this order: remember the old operand, store the new one in
		// its field, then pass the key, new and old operand to setValue, so setValue still
		// receives the old value after the field has changed.
		Operand previous = radiusLarge;
		radiusLarge = value;
		setValue(FrustumQuantity.RadiusLarge.ordinal(), radiusLarge, previous);
	}
	
	public Operand getRadiusSmall() {
		return radiusSmall;
	}
	
	public void setRadiusSmall(Operand value) {
		Operand previous = radiusSmall;
		radiusSmall = value;
		setValue(FrustumQuantity.RadiusSmall.ordinal(), radiusSmall, previous);
	}
	
	public Operand getDiameterLarge() {
		return diameterLarge;
	}
	
	public void setDiameterLarge(Operand value) {
		Operand previous = diameterLarge;
		diameterLarge = value;
		setValue(FrustumQuantity.DiameterLarge.ordinal(), diameterLarge, previous);
	}
	
	public Operand getDiameterSmall() {
		return diameterSmall;
	}
	
	public void setDiameterSmall(Operand value) {
		Operand previous = diameterSmall;
		diameterSmall = value;
		setValue(FrustumQuantity.DiameterSmall.ordinal(), diameterSmall, previous);
	}

	public Operand getHeight() {
		return height;
	}

	public void setHeight(Operand value) {
		Operand previous = height;
		height = value;
		setValue(FrustumQuantity.Height.ordinal(), height, previous);
	}

	public Operand getVolume() {
		return volume;
	}

	public void setVolume(Operand value) {
		Operand previous = volume;
		volume = value;
		setValue(FrustumQuantity.Volume.ordinal(), volume, previous);
	}

	public Operand getAreaLateral() {
		return areaLateral;
	}

	public void setAreaLateral(Operand value) {
		Operand previous = areaLateral;
		areaLateral = value;
		setValue(FrustumQuantity.AreaLateral.ordinal(), areaLateral, previous);
	}

	public Operand getAreaBaseLarge() {
		return areaBaseLarge;
	}

	public void setAreaBaseLarge(Operand value) {
		Operand previous = areaBaseLarge;
		areaBaseLarge = value;
		setValue(FrustumQuantity.AreaBaseLarge.ordinal(), areaBaseLarge, previous);
	}

	public Operand getAreaBaseSmall() {
		return areaBaseSmall;
	}

	public void setAreaBaseSmall(Operand value) {
		Operand previous = areaBaseSmall;
		areaBaseSmall = value;
		setValue(FrustumQuantity.AreaBaseSmall.ordinal(), areaBaseSmall, previous);
	}
	
	public Operand getAreaCrossSection() {
		return areaCrossSection;
	}

	public void setAreaCrossSection(Operand value) {
		Operand previous = areaCrossSection;
		areaCrossSection = value;
		setValue(FrustumQuantity.AreaCrossSection.ordinal(), areaCrossSection, previous);
	}

	public Operand getLateralHeight() {
		return lateralHeight;
	}

	public void setLateralHeight(Operand value) {
		Operand previous = lateralHeight;
		lateralHeight = value;
		setValue(FrustumQuantity.LateralHeight.ordinal(), lateralHeight, previous);
	}
	
	public Operand getAngleCrossSection() {
		return angleCrossSection;
	}
	
	public void setAngleCrossSection(Operand value) {
		Operand previous = angleCrossSection;
		angleCrossSection = value;
		// Only a non-null angle is marked visible before it is reported; null clears the field
		// without touching visibility. setPerimeterBaseSmall does the same for its operand.
		if (angleCrossSection != null)
			angleCrossSection.setVisible(true);
		setValue(FrustumQuantity.AngleCrossSection.ordinal(), angleCrossSection, previous);
	}
	
	public Operand getPerimeterBaseSmall() {
		return perimeterBaseSmall;
	}
	
	public void setPerimeterBaseSmall(Operand value) {
		Operand previous = perimeterBaseSmall;
		perimeterBaseSmall = value;
		if (perimeterBaseSmall != null)
			perimeterBaseSmall.setVisible(true);
		setValue(FrustumQuantity.PerimeterBaseSmall.ordinal(), perimeterBaseSmall, previous);
	}
	

	@Override
	public void removeItem(Operand operand) {
		// Acts as the setter for the total area: the Area cell has no field of its own and lives
		// in the inherited secondaryInput, so its value before the superclass call is kept and
		// whatever secondaryInput holds afterwards is reported under the Area key.
		Operand previous = secondaryInput;
		super.removeItem(operand);
		setValue(FrustumQuantity.Area.ordinal(), secondaryInput, previous);
	}
	
	@Override
	public void setCurrentItem(Operand operand) {
		// Acts as the setter for the large-base perimeter, which lives in the inherited
		// primaryInput; the value before and after the superclass call is reported under the
		// PerimeterBaseLarge key.
		Operand previous = primaryInput;
		super.setCurrentItem(operand);
		setValue(FrustumQuantity.PerimeterBaseLarge.ordinal(), primaryInput, previous);
	}
	
	
	/* (non-Javadoc)
	 * @see NaN.triangle.TwoInputSolver#refreshAll()
	 */
	@Override
	public void refreshAll() {
		// property fields:
		radiusLarge = null;
		radiusSmall = null;
		diameterLarge = null;
		diameterSmall = null;
		height = null;
		volume = null;
		areaLateral = null;
		areaBaseLarge = null;
		areaBaseSmall = null;
		areaCrossSection = null;
		lateralHeight = null;
		perimeterBaseSmall = null;
		angleCrossSection = null;
		// All thirteen own fields are nulled before the superclass runs; primaryInput and
		// secondaryInput, which hold the perimeter and total area, are not touched here, and the
		// circle sheets and trapezoid model keep their state until their init methods refresh
		// them.
		super.refreshAll();
	}
	

	@Override
	public void setOperand(int cellKey, Operand operand) {
		// cellKey must be a valid FrustumQuantity ordinal, or the array lookup throws. Only the backing
		// field is assigned, without the previous value the property setters pass on.
		FrustumQuantity fieldName = FrustumQuantity.values()[cellKey];
		switch (fieldName) {
		case Height:
			height = operand;
			break;
		// Area and PerimeterBaseLarge write the inherited slots, the same ones clearCells nulls
		// for these keys.
		case Area:
			secondaryInput = operand;
			break;
		case Volume:
			volume = operand;
			break;
		case AreaLateral:
			areaLateral = operand;
			break;
		case AreaBaseLarge:
			areaBaseLarge = operand;
			break;
		case AreaBaseSmall:
			areaBaseSmall = operand;
			break;
		case AreaCrossSection:
			areaCrossSection = operand;
			break;
		case PerimeterBaseLarge:
			primaryInput = operand;
			break;
		case DiameterLarge:
			diameterLarge = operand;
			break;
		case DiameterSmall:
			diameterSmall = operand;
			break;
		case RadiusLarge:
			radiusLarge = operand;
			break;
		case RadiusSmall:
			radiusSmall = operand;
			break;
		case LateralHeight:
			lateralHeight = operand;
			break;
		case PerimeterBaseSmall:
			perimeterBaseSmall = operand;
			break;
		case AngleCrossSection:
			angleCrossSection = operand;
			break;
		}
	}
	
	
	/**
	 * Stores a new value for one cell. The key is turned into a FrustumQuantity first, so an
	 * out-of-range key throws before rebuildInput or updateCell change anything. A value that
	 * fails updateCell is returned with its messages and never stored; an accepted value is stored
	 * through the matching setter.
	 */
	@Override
	public ValidationResult computeCell(int targetCell, Operand newValue) {
		// check the name of the action field:
		FrustumQuantity fieldName = FrustumQuantity.values()[targetCell];
		
		// prepare cells for processing:
		rebuildInput(targetCell);
		// validate provided operand:
		ValidationResult result = updateCell(targetCell, newValue);
		if (result.hasError()) {
			return result;
		}
		
		// set values as requested:
		switch (fieldName) {
		case Height:
			setHeight(newValue);
			break;
		// Area and PerimeterBaseLarge go through removeItem and setCurrentItem, which are
		// overridden above to act as their setters.
		case Area:
			removeItem(newValue);
			break;
		case Volume:
			setVolume(newValue);
			break;
		case AreaLateral:
			setAreaLateral(newValue);
			break;
		case AreaBaseLarge:
			setAreaBaseLarge(newValue);
			break;
		case AreaBaseSmall:
			setAreaBaseSmall(newValue);
			break;
		case AreaCrossSection:
			setAreaCrossSection(newValue);
			break;
		case PerimeterBaseLarge:
			setCurrentItem(newValue);
			break;
		case PerimeterBaseSmall:
			setPerimeterBaseSmall(newValue);
			break;
		case DiameterLarge:
			setDiameterLarge(newValue);
			break;
		case DiameterSmall:
			setDiameterSmall(newValue);
			break;
		case RadiusLarge:
			setRadiusLarge(newValue);
			break;
		case RadiusSmall:
			setRadiusSmall(newValue);
			break;
		case LateralHeight:
			setLateralHeight(newValue);
			break;
		case AngleCrossSection:
			setAngleCrossSection(newValue);
			break;
		}
		// Callers get null when the value was accepted and a result carrying errors when it was
		// not.
		return null;
	}
	
	/**
	 * Checks an entered value against the positivity rule and against limits implied by whichever
	 * other quantities are already known. It collects the tightest lower and upper limits in a
	 * Bounds and hands them to checkBounds together with the result. A null operand yields the
	 * result with no messages.
	 */
	@Override
	protected ValidationResult evaluateCell(int cell, Operand operand) {
		// Zero serves as the lower limit for nonpositive values and Double.MAX_VALUE as an upper
		// limit that has not been narrowed; the halving and π scaling below skip limits still at
		// these values.
		final double lowerPositive = 0.0;
		final double upperLimit = Double.MAX_VALUE;
		
		FrustumQuantity fieldName = FrustumQuantity.values()[cell];
		// The result is tied to the cell key and the formula text the table holds for that cell.
		ValidationResult result = new ValidationResult(cell, table.getCellFormula(cell));
		
		if (operand != null) {
			Bounds b = new Bounds(operand.toDouble());			
			// NaN or an infinite double gets a translated error and skips both the limit checks
			// and checkBounds.
			if (Double.isNaN(b.getValue())	|| Double.isInfinite(b.getValue())) {
				result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}
			else {
				// Any value at or below zero, for example -2 or 0, gets a lower limit of zero
				// marked as set, so checkBounds can report it as too small even when no other
				// quantity is known.
				if (b.getValue() <= 0.0) {
					b.setLower(lowerPositive);
					b.setLowerSet(true);
				}
				
				
				// In every case below a limit is recorded only when the value breaks or touches it
				// and it is tighter than the one already stored: a lower limit when value ≤ limit
				// and stored lower ≤ limit, an upper limit when value ≥ limit and stored upper ≥
				// limit.
				switch (fieldName) {
				case RadiusLarge:
					
					// The axial cross section is an isosceles trapezoid with the two diameters as
					// parallel sides and the lateral height as legs, so when any other
					// cross-section quantity is known a fresh trapezoid model is loaded with all
					// of them, null ones included, and asked to check this radius as side A.
					if (height != null || areaCrossSection != null || diameterSmall != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute side A
						Operand diameter = Compound.product(operand, new Fraction2(2));
						// The model works in diameters, so the value in b is doubled first; a
						// radius of 3 is checked as a side of 6.
						b.setValue(diameter.toDouble());
						model.computeResultWith(GeometryQuantity.SideA.ordinal(), diameter, b);

						// Converts the model's limits back to radius units by halving, so side A
						// limits of 4 and 10 become 2 and 5; limits still at zero or
						// Double.MAX_VALUE are left unchanged.
						b.setValue(operand.toDouble());
						if (b.getUpper() < upperLimit) {
							b.setUpper(b.getUpper() / 2.0);
						}
						if (b.getLower() > lowerPositive) {
							b.setLower(b.getLower() / 2.0);
						}
					}
					
					// From L = π(R + r)l and r ≤ R it follows that R ≥ L/(2πl); with L = 20π and l
					// = 5 the large radius is checked against a lower limit of 2.
					if (areaLateral != null && lateralHeight != null) {
						double filter = areaLateral.toDouble() / (lateralHeight.toDouble() * 2.0 * Math.PI);
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					
					// Because the lateral height is at least R − r, the total area S = π(R² + r² +
					// l(R + r)) is at least 2πR², giving R ≤ √(S/(2π)); for S = 30π that upper
					// limit is √15, about 3.87.
					if (secondaryInput != null) {
						double filter = MathUtils.power(secondaryInput.toDouble() / (2 * Math.PI), 0.5);
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
					}
					break;
					
				case RadiusSmall:
					
					if (height != null || areaCrossSection != null || diameterLarge != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						// Same trapezoid check as for the large radius, but the value becomes side
						// B and the known large diameter fills side A.
						model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute side B
						Operand diameter = Compound.product(operand, new Fraction2(2));
						b.setValue(diameter.toDouble());
						model.computeResultWith(GeometryQuantity.SideB.ordinal(), diameter, b);

						b.setValue(operand.toDouble());
						if (b.getUpper() < upperLimit) {
							b.setUpper(b.getUpper() / 2.0);
						}
						if (b.getLower() > lowerPositive) {
							b.setLower(b.getLower() / 2.0);
						}
					}
					
					// With the lateral height known, r ≤ R gives the upper limit r ≤ L/(2πl), and
					// R ≤ r + l gives S ≤ 2π(r + l)², hence the lower limit r ≥ √(S/(2π)) − l; for
					// S = 72π and l = 5 that is 6 − 5 = 1.
					if (lateralHeight != null) {
						if (areaLateral != null) {
							double filter = areaLateral.toDouble() / (lateralHeight.toDouble() * 2.0 * Math.PI);
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
						if (secondaryInput != null) {
							double filter = MathUtils.power(secondaryInput.toDouble() / (2 * Math.PI), 0.5) - lateralHeight.toDouble();
							if (b.getValue() <= filter && b.getLower() <= filter) {
								b.setLower(filter);
								b.setLowerSet(true);
							}
						}
					}
					else if (secondaryInput != null) {
						// Without a lateral height only r ≤ R is usable, and R is at most
						// √(S/(2π)), so the same value caps the small radius.
						double filter = MathUtils.power(secondaryInput.toDouble() / (2 * Math.PI), 0.5);
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
					}
					break;
					
				case DiameterLarge:
					
					// A diameter is already a trapezoid side, so unlike the radius case the value
					// goes to the model unscaled and its limits need no conversion.
					if (height != null || areaCrossSection != null || diameterSmall != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute side A
						model.computeResultWith(GeometryQuantity.SideA.ordinal(), operand, b);
					}
					break;
					
				case DiameterSmall:
					
					if (height != null || areaCrossSection != null || diameterLarge != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute side B
						model.computeResultWith(GeometryQuantity.SideB.ordinal(), operand, b);
					}
					break;
					
				case Height:
					
					// Height is the trapezoid's own height; either diameter, the cross-section
					// area, the angle or the lateral height triggers the model check.
					if (diameterLarge != null || areaCrossSection != null || diameterSmall != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
						model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute height
						model.computeResultWith(GeometryQuantity.Height.ordinal(), operand, b);
					}
					break;
					
				case Area:
					
					// Lower limits on the total area S come from one known area at a time, tried
					// in order large base, small base, lateral area, cross section; only the first
					// known one is used. Since l ≥ R − r makes the lateral area at least A_large −
					// A_small, S ≥ 2·A_large.
					if (areaBaseLarge != null) {
						double filter = areaBaseLarge.toDouble() * 2.0;
						double filter2 = upperLimit;
						// When the lateral area exceeds the large base, S lies between A_large + L
						// and 2·A_large + L because the small base is between zero and A_large;
						// A_large = 9π and L = 20π give the range 29π to 38π.
						if (areaLateral != null && areaLateral.toDouble() > areaBaseLarge.toDouble()) {
							filter = areaBaseLarge.toDouble() + areaLateral.toDouble();
							filter2 = areaBaseLarge.toDouble() * 2.0 + areaLateral.toDouble();
						}
						else if (areaCrossSection != null 
								&& areaCrossSection.toDouble() * Math.PI > areaBaseLarge.toDouble()) {
							// The cross section is (R + r)h with h ≤ l, so the lateral area is at
							// least π times it and S ≥ A_large + π·A_cross.
							filter = areaBaseLarge.toDouble() + areaCrossSection.toDouble() * Math.PI;
						}
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
						// filter2 stays at Double.MAX_VALUE unless the lateral-area branch set it,
						// so otherwise no upper limit is recorded here.
						if (b.getValue() >= filter2 && b.getUpper() >= filter2) {
							b.setUpper(filter2);
							b.setUpperSet(true);
						}
					}
					else if (areaBaseSmall != null) {
						// Same reasoning with the small base: S ≥ 2·A_small, or A_small + L when
						// the lateral area is larger.
						double filter = areaBaseSmall.toDouble() * 2.0;
						double filter2 = upperLimit;
						if (areaLateral != null && areaLateral.toDouble() > areaBaseSmall.toDouble()) {
							filter = areaBaseSmall.toDouble() + areaLateral.toDouble();
							// In the lateral-area branch the upper limit is twice the lower one,
							// 2·(A_small + L).
							filter2 = filter * 2.0;
						}
						else if (areaCrossSection != null 
								&& areaCrossSection.toDouble() * Math.PI > areaBaseSmall.toDouble()) {
							filter = areaBaseSmall.toDouble() + areaCrossSection.toDouble() * Math.PI;
						}
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
						if (b.getValue() >= filter2 && b.getUpper() >= filter2) {
							b.setUpper(filter2);
							b.setUpperSet(true);
						}
					}
					else if (areaLateral != null) {
						// With no base area known, S must at least reach the lateral area or,
						// failing that, π times the cross-section area.
						double filter = areaLateral.toDouble();
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					else if (areaCrossSection != null) {
						double filter = areaCrossSection.toDouble() * Math.PI;
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					
					// Independently of the branch above, a known small radius and lateral height
					// cap S: the large radius is at most r + l, and putting R = r + l into π(R² +
					// r² + l(R + r)) gives the formula below; for r = 1 and l = 5 it is π(35 + 36
					// + 1) = 72π.
					if (radiusSmall != null && lateralHeight != null) {
						double h = lateralHeight.toDouble();
						double r = radiusSmall.toDouble();
						// Pi * (h * (h + 2r) + (h + r)^2 + r^2)
						double formula = h * Math.PI * (r * 2.0 + h)
								+ MathUtils.power(h + r, 2.0) * Math.PI
								+ MathUtils.power(r, 2.0) * Math.PI;
						
						if (b.getValue() >= formula && b.getUpper() >= formula) {
							b.setUpper(formula);
							b.setUpperSet(true);
						}
					}
					break;
					
				case Volume:
					// Volume has no limits beyond the positivity rule applied above.
					break;
					
				case AreaLateral:
					
					// With the total area known, the lateral area is at most S minus the large
					// base, or S minus twice the small base since the large base is at least as
					// big; with neither base known filter stays 0 and the cap is S itself. S = 30π
					// and A_large = 9π give a cap of 21π.
					if (secondaryInput != null) {
						double filter = 0;
						if (areaBaseLarge != null) {
							filter = areaBaseLarge.toDouble();
						}
						else if (areaBaseSmall != null) {
							filter = areaBaseSmall.toDouble() * 2.0;
						}
						filter = secondaryInput.toDouble() - filter;
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
					}
					else if (areaBaseLarge != null && areaBaseSmall != null) {
						// Without S, both bases give the lower limit L ≥ A_large − A_small, which
						// follows from l ≥ R − r.
						double filter = areaBaseLarge.toDouble() - areaBaseSmall.toDouble();
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					
					if (areaCrossSection != null) {
						// The cross section (R + r)h with h ≤ l makes L = π(R + r)l at least π
						// times the cross-section area.
						double filter = areaCrossSection.toDouble() * Math.PI;
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					
					if (lateralHeight != null) {
						if (radiusLarge != null) {
							// Since r ≤ R, the lateral area π(R + r)l lies between 2πrl and 2πRl;
							// for R = 3, r = 1 and l = 5 the allowed range is 10π to 30π.
							double filter = lateralHeight.toDouble() * radiusLarge.toDouble()
									* 2 * Math.PI;
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
						if (radiusSmall != null) {
							double filter = lateralHeight.toDouble() * radiusSmall.toDouble()
									* 2 * Math.PI;
							if (b.getValue() <= filter && b.getLower() <= filter) {
								b.setLower(filter);
								b.setLowerSet(true);
							}
						}
					}
					break;
					
				case AreaBaseLarge:
					
					if (secondaryInput != null) {
						
						// With S and one of the other two areas, the large base is at most S minus
						// that area. If it is the lateral area, the two bases share S − L and the
						// large one holds at least half, giving the lower limit (S − L)/2; if it
						// is the small base, that base itself is the lower limit.
						if (areaLateral != null || areaBaseSmall != null) {
							// The lateral area is preferred when both are known; the small base is
							// used only when the lateral area is null.
							Operand areaOther = (areaLateral == null) ? areaBaseSmall : areaLateral;
							double filter = areaOther.toDouble();
							filter = secondaryInput.toDouble() - filter;
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
							if (areaLateral != null) {
								filter = (secondaryInput.toDouble() - areaLateral.toDouble()) / 2.0;
								if (b.getValue() <= filter && b.getLower() <= filter) {
									b.setLower(filter);
									b.setLowerSet(true);
								}
							}
							else {
								filter = areaBaseSmall.toDouble();
								if (b.getValue() <= filter && b.getLower() <= filter) {
									b.setLower(filter);
									b.setLowerSet(true);
								}
							}
						}
						else {
							// With only S known, S ≥ 2·A_large, so half of S caps the large base.
							double filter = secondaryInput.toDouble() / 2.0;
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
					}
					else if (areaBaseSmall != null) {
						// Without S, the large base is at least the small base and, since the
						// lateral area is at least their difference, at most A_small + L.
						double filter = areaBaseSmall.toDouble();
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
						if (areaLateral != null) {
							filter = areaBaseSmall.toDouble() + areaLateral.toDouble();
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
					}
					break;
					
				case AreaBaseSmall:
					if (areaBaseLarge != null) {
						// Mirrors the large-base case: the small base cannot exceed the large one
						// and is at least A_large − L.
						double filter = areaBaseLarge.toDouble();
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
						if (areaLateral != null) {
							filter = areaBaseLarge.toDouble() - areaLateral.toDouble();
							if (b.getValue() <= filter && b.getLower() <= filter) {
								b.setLower(filter);
								b.setLowerSet(true);
							}
						}
					}
					else if (secondaryInput != null) {
						if (areaLateral != null) {
							// With S and the lateral area the small base is the lesser share of S
							// − L and so at most half of it; with S alone the cap is S/2. S = 30π
							// and L = 20π give a cap of 5π.
							double filter = (secondaryInput.toDouble() - areaLateral.toDouble()) / 2.0;
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
						else {
							double filter = secondaryInput.toDouble() / 2.0;
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
					}
					break;
					
				case PerimeterBaseLarge:
					
					// The perimeter is divided by a new Term() to get the value checked by the
					// trapezoid model as side A, and the model's limits are then multiplied by
					// Math.PI to return to perimeter units.
					if (height != null || areaCrossSection != null || diameterSmall != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute side A
						Operand diameter = new Compound(operand.simplify(), Compound.Operator.Division);
						((Compound)diameter).addTerm(new Term());
						diameter.normalize();
						b.setValue(diameter.toDouble());
						model.computeResultWith(GeometryQuantity.SideA.ordinal(), diameter, b);

						b.setValue(operand.toDouble());
						if (b.getUpper() < upperLimit) {
							// Side A limits of 4 and 10 become 4π and 10π; limits still at zero or
							// Double.MAX_VALUE are not scaled.
							b.setUpper(b.getUpper() * Math.PI);
						}
						if (b.getLower() > lowerPositive) {
							b.setLower(b.getLower() * Math.PI);
						}
					}
					// The large-base perimeter must be at least the small one.
					if (perimeterBaseSmall != null) {
						double filter = perimeterBaseSmall.toDouble();
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					break;
					
				case PerimeterBaseSmall:
					
					if (height != null || areaCrossSection != null || diameterLarge != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// compute side B
						Operand diameter = new Compound(operand.simplify(), Compound.Operator.Division);
						((Compound)diameter).addTerm(new Term());
						diameter.normalize();
						b.setValue(diameter.toDouble());
						model.computeResultWith(GeometryQuantity.SideB.ordinal(), diameter, b);

						b.setValue(operand.toDouble());
						if (b.getUpper() < upperLimit) {
							b.setUpper(b.getUpper() * Math.PI);
						}
						if (b.getLower() > lowerPositive) {
							b.setLower(b.getLower() * Math.PI);
						}
					}
					// The small-base perimeter must not exceed the large one, held in
					// primaryInput.
					if (primaryInput != null) {
						double filter = primaryInput.toDouble();
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
					}
					break;
					
				case AreaCrossSection:
					
					// Since L ≥ π·A_cross, the cross-section area is at most L/π; when the lateral
					// area is unknown S/π is used instead, S being larger than L.
					if (areaLateral != null) {
						double filter = areaLateral.toDouble() / Math.PI;
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
					}
					else if (secondaryInput != null) {
						double filter = secondaryInput.toDouble() / Math.PI;
						if (b.getValue() >= filter && b.getUpper() >= filter) {
							b.setUpper(filter);
							b.setUpperSet(true);
						}
					}
					
					// This trapezoid check runs in addition to the area caps above, with the value
					// given to the model as its area.
					if (height != null || diameterLarge != null || diameterSmall != null
							|| angleCrossSection != null || lateralHeight != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
						model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// set area
						model.computeResultWith(GeometryQuantity.Area.ordinal(), operand, b);
					}
					break;
					
				case LateralHeight:
					
					// Here the value is the trapezoid leg, side C, checked against whichever of
					// the diameters, height, area and angle are known.
					if (height != null || areaCrossSection != null || diameterSmall != null
							|| angleCrossSection != null || diameterLarge != null) {
						// defined
						TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
						model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
						model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
						model.setOperand(GeometryQuantity.Height.ordinal(), height);
						model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
						model.setOperand(GeometryQuantity.Alpha.ordinal(), angleCrossSection);
						
						// set side C
						model.computeResultWith(GeometryQuantity.SideC.ordinal(), operand, b);
					}
					
					// L = π(R+r)l gives l ≥ L/(2πR) and l ≤ L/(2πr). Without L, r + l ≥ √(S/(2π))
					// gives l ≥ √(S/(2π)) − r.
					if (areaLateral != null && radiusLarge != null) {
						double filter = areaLateral.toDouble() / (radiusLarge.toDouble() * 2.0 * Math.PI);
						if (b.getValue() <= filter && b.getLower() <= filter) {
							b.setLower(filter);
							b.setLowerSet(true);
						}
					}
					if (radiusSmall != null) {
						if (areaLateral != null) {
							double filter = areaLateral.toDouble() / (radiusSmall.toDouble() * 2.0 * Math.PI);
							if (b.getValue() >= filter && b.getUpper() >= filter) {
								b.setUpper(filter);
								b.setUpperSet(true);
							}
						}
						else if (secondaryInput != null) {
							double filter = MathUtils.power(secondaryInput.toDouble() / (2 * Math.PI), 0.5)
									- radiusSmall.toDouble();
							if (b.getValue() <= filter && b.getLower() <= filter) {
								b.setLower(filter);
								b.setLowerSet(true);
							}
						}
					}
					break;
					
				case AngleCrossSection:
					// defined
					TrapezoidSolver model = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid);
					// Unlike the other cases the angle is always checked by a model, even when
					// every other cross-section operand is null; all five go in and the value is
					// checked as angle alpha.
					model.setOperand(GeometryQuantity.SideB.ordinal(), diameterSmall);
					model.setOperand(GeometryQuantity.SideC.ordinal(), lateralHeight);
					model.setOperand(GeometryQuantity.Height.ordinal(), height);
					model.setOperand(GeometryQuantity.Area.ordinal(), areaCrossSection);
					model.setOperand(GeometryQuantity.SideA.ordinal(), diameterLarge);
					
					// set angle alpha
					model.computeResultWith(GeometryQuantity.Alpha.ordinal(), operand, b);
					break;
				}
				
				// process the resulting bounds
				checkBounds(result, b.getLower(), b.isLowerSet(), b.getUpper(), b.isUpperSet());
			}
		}
		// Messages come only from the NaN or infinity check or from checkBounds.
		return result;
	}

	
	/* (non-Javadoc)
	 * @see NaN.triangle.TwoInputSolver#clearCells()
	 */
	@Override
	public void clearCells() {
		// property fields:
		for (int p : pendingIds) {
			// Only cells whose keys are in pendingIds are nulled; cells outside that list keep
			// their values. Area and PerimeterBaseLarge clear the inherited secondaryInput and
			// primaryInput.
			FrustumQuantity key = FrustumQuantity.values()[p];
			switch (key) {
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
			case AreaBaseLarge:
				areaBaseLarge = null;
				break;
			case AreaBaseSmall:
				areaBaseSmall = null;
				break;
			case AreaCrossSection:
				areaCrossSection = null;
				break;
			case PerimeterBaseLarge:
				primaryInput = null;
				break;
			case PerimeterBaseSmall:
				perimeterBaseSmall = null;
				break;
			case RadiusLarge:
				radiusLarge = null;
				break;
			case RadiusSmall:
				radiusSmall = null;
				break;
			case DiameterLarge:
				diameterLarge = null;
				break;
			case DiameterSmall:
				diameterSmall = null;
				break;
			case LateralHeight:
				lateralHeight = null;
				break;
			case AngleCrossSection:
				angleCrossSection = null;
				break;
			}
		}
		super.clearCells();
	}

	@Override
	public Operand getOperand(int cellKey) {
		// Reads through the public getters; the Area and PerimeterBaseLarge slots are read through
		// the inherited getFirstItem and getSelectedItem. An unset cell gives null.
		FrustumQuantity fieldName = FrustumQuantity.values()[cellKey];
		switch (fieldName) {
		case Height:
			return getHeight();
		case Area:
			return getFirstItem();
		case Volume:
			return getVolume();
		case AreaLateral:
			return getAreaLateral();
		case AreaBaseLarge:
			return getAreaBaseLarge();
		case AreaBaseSmall:
			return getAreaBaseSmall();
		case AreaCrossSection:
			return getAreaCrossSection();
		case PerimeterBaseLarge:
			return getSelectedItem();
		case RadiusLarge:
			return getRadiusLarge();
		case RadiusSmall:
			return getRadiusSmall();
		case DiameterLarge:
			return getDiameterLarge();
		case DiameterSmall:
			return getDiameterSmall();
		case LateralHeight:
			return getLateralHeight();
		case PerimeterBaseSmall: 
			return getPerimeterBaseSmall();
		case AngleCrossSection:
			return getAngleCrossSection();
		}
		// Reached only for a FrustumQuantity with no case above.
		return null;
	}


	/* (non-Javadoc)
	 * @see NaN.triangle.TwoInputSolver#recalculate()
	 */
	@Override
	protected void recalculate() {
		// Derives everything the known cells allow by running passes over all quantities until a
		// pass derives nothing; recomputeInputs runs before the first pass.
		recomputeInputs();
		
		boolean progress = true;
		// A copy is needed because canDerive adds to available for radius and diameter targets,
		// which would otherwise mix derived keys into inputIds; the cast is needed because
		// ArrayList.clone returns Object.
		ArrayList<Integer> available = (ArrayList<Integer>)inputIds.clone();
		available.addAll((ArrayList<Integer>)pendingIds.clone());
		
		// Within one pass a check sees what was available at the pass start plus any radius or
		// diameter canDerive added directly. Given DiameterLarge, RadiusSmall and AreaLateral,
		// RadiusLarge is derived and added at once, so LateralHeight, checked later in the same
		// pass, is derived too; Area, needing the lateral height, follows only in the next pass.
		while (progress) {
			
			progress = false;
			
			if (canDerive(FrustumQuantity.RadiusLarge, available)) {
				// Any success forces another pass, since the new value may enable quantities
				// checked earlier in this one.
				progress = true;
				addPending(FrustumQuantity.RadiusLarge.ordinal());
			}
			if (canDerive(FrustumQuantity.RadiusSmall, available)) {
				progress = true;
				addPending(FrustumQuantity.RadiusSmall.ordinal());
			}
			if (canDerive(FrustumQuantity.DiameterLarge, available)) {
				progress = true;
				addPending(FrustumQuantity.DiameterLarge.ordinal());
			}
			if (canDerive(FrustumQuantity.DiameterSmall, available)) {
				progress = true;
				addPending(FrustumQuantity.DiameterSmall.ordinal());
			}
			if (canDerive(FrustumQuantity.LateralHeight, available)) {
				progress = true;
				addPending(FrustumQuantity.LateralHeight.ordinal());
			}
			if (canDerive(FrustumQuantity.Height, available)) {
				progress = true;
				addPending(FrustumQuantity.Height.ordinal());
			}
			if (canDerive(FrustumQuantity.Area, available)) {
				progress = true;
				addPending(FrustumQuantity.Area.ordinal());
			}
			if (canDerive(FrustumQuantity.Volume, available)) {
				progress = true;
				addPending(FrustumQuantity.Volume.ordinal());
			}
			if (canDerive(FrustumQuantity.AreaLateral, available)) {
				progress = true;
				addPending(FrustumQuantity.AreaLateral.ordinal());
			}
			if (canDerive(FrustumQuantity.AreaBaseLarge, available)) {
				progress = true;
				addPending(FrustumQuantity.AreaBaseLarge.ordinal());
			}
			if (canDerive(FrustumQuantity.AreaBaseSmall, available)) {
				progress = true;
				addPending(FrustumQuantity.AreaBaseSmall.ordinal());
			}
			if (canDerive(FrustumQuantity.PerimeterBaseLarge, available)) {
				progress = true;
				addPending(FrustumQuantity.PerimeterBaseLarge.ordinal());
			}
			if (canDerive(FrustumQuantity.PerimeterBaseSmall, available)) {
				progress = true;
				addPending(FrustumQuantity.PerimeterBaseSmall.ordinal());
			}
			if (canDerive(FrustumQuantity.AreaCrossSection, available)) {
				progress = true;
				addPending(FrustumQuantity.AreaCrossSection.ordinal());
			}
			if (canDerive(FrustumQuantity.AngleCrossSection, available)) {
				progress = true;
				addPending(FrustumQuantity.AngleCrossSection.ordinal());
			}
			
			// Merges every pending key, including cells derived in this pass; repeated keys do not
			// matter because available is only queried with contains.
			available.addAll((ArrayList<Integer>)pendingIds.clone());
		}
	}

	/**
	 * Determines whether the selected item can be calculated
	 * having the provided list of known values, and calculates it if so. 
	 * 
	 * @param targetName the FrustumQuantity name of the desired property
	 * @param available a list of available FrustumQuantity properties,
	 * it may be modified by this method
	 * @return true if target can be calculated, false otherwise
	 */
	private boolean canDerive(FrustumQuantity targetName, ArrayList<Integer> available) {
		// A target already in available is never recomputed and returns false at once. Each case
		// tries its rules in order and uses the first whose inputs are all listed; true means only
		// that, and the helper then writes the cell only if its operands are non-null.
		if (available.contains(targetName.ordinal())) {
			return false;
		}
		switch (targetName) {
		case Height:
			// Volume with both radii takes priority; the cross-section rules follow and pass the
			// radii to deriveFromThree, which turns them into diameters.
			if (available.contains(FrustumQuantity.Volume.ordinal())
					&& available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				computeHeight();
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.AreaCrossSection,
						FrustumQuantity.RadiusSmall, FrustumQuantity.RadiusLarge);
				return true;
			}
			else if (available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())) {
				// The lateral height and the base angle alone fix the trapezoid height, without
				// either radius.
				deriveFromTwo(targetName, FrustumQuantity.LateralHeight, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.LateralHeight, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall, FrustumQuantity.RadiusLarge,
						FrustumQuantity.AngleCrossSection);
				return true;
			}
			break;
		case Area:
			// The total area comes from both radii and the lateral height, or else from the sum of
			// the three partial areas.
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())) {
				computeAreaFromRadii();
				return true;
			}
			else if (available.contains(FrustumQuantity.AreaLateral.ordinal())
					&& available.contains(FrustumQuantity.AreaBaseSmall.ordinal())
					&& available.contains(FrustumQuantity.AreaBaseLarge.ordinal())) {
				computeTotalArea();
				return true;
			}
			break;
		case Volume:
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())) {
				computeVolume();
				return true;
			}
			break;
		case AreaLateral:
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())) {
				computeLateralArea();
				return true;
			}
			else if (available.contains(FrustumQuantity.Area.ordinal())
					&& available.contains(FrustumQuantity.AreaBaseLarge.ordinal())
					&& available.contains(FrustumQuantity.AreaBaseSmall.ordinal())) {
				// deriveAreaBase subtracts both base areas from the total.
				deriveAreaBase(targetName);
				return true;
			}
			break;
		case AreaBaseLarge:
			// A known radius is preferred, letting the circle sheet derive the area; subtraction
			// from the total is the fallback.
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())) {
				deriveLargeProperty(targetName, FrustumQuantity.RadiusLarge);
				return true;
			}
			else if (available.contains(FrustumQuantity.Area.ordinal())
					&& available.contains(FrustumQuantity.AreaLateral.ordinal())
					&& available.contains(FrustumQuantity.AreaBaseSmall.ordinal())) {
				deriveAreaBase(targetName);
				return true;
			}
			break;
		case AreaBaseSmall:
			if (available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveSmallProperty(targetName, FrustumQuantity.RadiusSmall);
				return true;
			}
			else if (available.contains(FrustumQuantity.Area.ordinal())
					&& available.contains(FrustumQuantity.AreaBaseLarge.ordinal())
					&& available.contains(FrustumQuantity.AreaLateral.ordinal())) {
				deriveAreaBase(targetName);
				return true;
			}
			break;
		case RadiusLarge:
			if (available.contains(FrustumQuantity.DiameterLarge.ordinal())) {
				deriveLargeProperty(targetName, FrustumQuantity.DiameterLarge);
				// Added to available immediately, unlike most targets, so later checks in the same
				// recalculate pass, such as the base area and perimeter, can already use this
				// radius.
				available.add(targetName.ordinal());
				return true;
			}
			else if (available.contains(FrustumQuantity.AreaBaseLarge.ordinal())) {
				deriveLargeProperty(targetName, FrustumQuantity.AreaBaseLarge);
				return true;
			}
			else if (available.contains(FrustumQuantity.PerimeterBaseLarge.ordinal())) {
				deriveLargeProperty(targetName, FrustumQuantity.PerimeterBaseLarge);
				return true;
			}
			else if (available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.AreaLateral.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				// deriveRadius solves L = π(R + r)l for the large radius using the small one.
				deriveRadius(targetName);
				return true;
			}
			else if (available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				// With the height, the trapezoid model gets the small radius as a diameter and
				// returns side A, which deriveFromThree halves to a radius.
				deriveFromThree(targetName, FrustumQuantity.AreaCrossSection,
						FrustumQuantity.RadiusSmall, FrustumQuantity.Height);
				return true;
			}
			else if (available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.LateralHeight,
						FrustumQuantity.RadiusSmall, FrustumQuantity.Height);
				return true;
			}
			break;
		case RadiusSmall:
			if (available.contains(FrustumQuantity.DiameterSmall.ordinal())) {
				deriveSmallProperty(targetName, FrustumQuantity.DiameterSmall);
				available.add(targetName.ordinal());
				return true;
			}
			else if (available.contains(FrustumQuantity.AreaBaseSmall.ordinal())) {
				deriveSmallProperty(targetName, FrustumQuantity.AreaBaseSmall);
				return true;
			}
			else if (available.contains(FrustumQuantity.PerimeterBaseSmall.ordinal())) {
				deriveSmallProperty(targetName, FrustumQuantity.PerimeterBaseSmall);
				return true;
			}
			else if (available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.AreaLateral.ordinal())
					&& available.contains(FrustumQuantity.RadiusLarge.ordinal())) {
				deriveRadius(targetName);
				return true;
			}
			else if (available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusLarge.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.AreaCrossSection,
						FrustumQuantity.RadiusLarge, FrustumQuantity.Height);
				return true;
			}
			else if (available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.RadiusLarge.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.LateralHeight,
						FrustumQuantity.RadiusLarge, FrustumQuantity.Height);
				return true;
			}
			break;
		case DiameterLarge:
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())) {
				deriveLargeProperty(targetName, FrustumQuantity.RadiusLarge);
				// Also added at once, so a diameter derived from a radius counts as available
				// within the same pass.
				available.add(targetName.ordinal());
				return true;
			}
			break;
		case DiameterSmall:
			if (available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveSmallProperty(targetName, FrustumQuantity.RadiusSmall);
				available.add(targetName.ordinal());
				return true;
			}
			break;
		case PerimeterBaseLarge:
			// Perimeters come only from their own radius through the circle sheet.
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())) {
				deriveLargeProperty(targetName, FrustumQuantity.RadiusLarge);
				return true;
			}
			break;
		case PerimeterBaseSmall:
			if (available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveSmallProperty(targetName, FrustumQuantity.RadiusSmall);
				return true;
			}
			break;
		case AreaCrossSection:
			// Six rule combinations of three cross-section quantities, each passed straight to the
			// trapezoid model; the first match wins, so this order decides which inputs the shown
			// working uses when several are known.
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.Height);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.LateralHeight);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.Height,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.Height,
						FrustumQuantity.RadiusSmall, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.LateralHeight,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.LateralHeight,
						FrustumQuantity.RadiusSmall, FrustumQuantity.AngleCrossSection);
				return true;
			}
			break;
		case LateralHeight:
			if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.AreaLateral.ordinal())) {
				// Solving the lateral area for l is preferred over any trapezoid rule.
				computeLateralHeightFrom();
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.Height);
				return true;
			}
			else if (available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())) {
				deriveFromTwo(targetName, FrustumQuantity.Height, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AngleCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AngleCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AreaCrossSection);
				return true;
			}
			break;
		case AngleCrossSection:
			if (available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())) {
				// The leg and height alone fix the base angle.
				deriveFromTwo(targetName, FrustumQuantity.LateralHeight, FrustumQuantity.Height);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.Height);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.LateralHeight.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.LateralHeight);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.RadiusSmall.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.RadiusSmall,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AreaCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusLarge.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.Height,
						FrustumQuantity.RadiusLarge, FrustumQuantity.AreaCrossSection);
				return true;
			}
			else if (available.contains(FrustumQuantity.RadiusSmall.ordinal())
					&& available.contains(FrustumQuantity.AreaCrossSection.ordinal())
					&& available.contains(FrustumQuantity.Height.ordinal())) {
				deriveFromThree(targetName, FrustumQuantity.Height,
						FrustumQuantity.RadiusSmall, FrustumQuantity.AreaCrossSection);
				return true;
			}
			break;
		}
		// No rule matched, so recalculate counts no progress for this target.
		return false;
	}
	
	/**
	 * Derives a property of the bottom circle, using
	 * the lower base circle sheet.
	 *  
	 * @param target the FrustumQuantity name of the property to calculate
	 * @param given the FrustumQuantity name of the property known for sure
	 */
	public void deriveLargeProperty(FrustumQuantity target, FrustumQuantity given) {
		// Loads the given value into the large-base circle sheet and, if the sheet then has the
		// target, copies its result token, operand and calculation group into this solver's target
		// cell. Both quantities must be one of the four large-base ones; any other maps to null
		// and the ordinal() call throws. A null given operand does nothing.
		Operand operand = getOperand(given.ordinal());
		if (operand != null) {
			// Creates the sheet on first use and refreshes it otherwise, so it holds only the
			// value entered next.
			initLargeSheet();
			if (largeBaseSheet != null) {
				int targetKey = target.ordinal();
				CircleProperty2 givenProp = toLargeProperty(given);
				CircleProperty2 targetProp = toLargeProperty(target);
				largeBaseSheet.computeCell(givenProp.ordinal(), operand);
				if (largeBaseSheet.getOperand(targetProp.ordinal()) != null) {
					// The calls run in a fixed order: begin the calculation for the target, append
					// the sheet's first result token, register the given cell as the dependency,
					// store the operand, append the sheet's group, then end the calculation.
					beginCalculation(targetKey);
					getCellGroup(targetKey).appendToken(largeBaseSheet.getResult(targetProp.ordinal(), 0));
					setupCellGroup(targetKey, new int[] { given.ordinal() });
					setOperand(targetKey, largeBaseSheet.getOperand(targetProp.ordinal()));
					appendGroup(targetKey, largeBaseSheet.getCellGroup(targetProp.ordinal()), 0);
					endCalculation(targetKey);
				}
			}
		}
	}
	
	/**
	 * Derives a property of the top circle, using
	 * the upper base circle sheet.
	 *  
	 * @param target the FrustumQuantity name of the property to calculate
	 * @param given the FrustumQuantity name of the property known for sure
	 */
	public void deriveSmallProperty(FrustumQuantity target, FrustumQuantity given) {
		// Same steps as deriveLargeProperty, on the upper-base sheet with the four small-base
		// quantities.
		Operand operand = getOperand(given.ordinal());
		if (operand != null) {
			initSmallSheet();
			if (smallBaseSheet != null) {
				int targetKey = target.ordinal();
				CircleProperty2 givenProp = toSmallProperty(given);
				CircleProperty2 targetProp = toSmallProperty(target);
				smallBaseSheet.computeCell(givenProp.ordinal(), operand);
				if (smallBaseSheet.getOperand(targetProp.ordinal()) != null) {
					beginCalculation(targetKey);
					getCellGroup(targetKey).appendToken(smallBaseSheet.getResult(targetProp.ordinal(), 0));
					setupCellGroup(targetKey, new int[] { given.ordinal() });
					setOperand(targetKey, smallBaseSheet.getOperand(targetProp.ordinal()));
					appendGroup(targetKey, smallBaseSheet.getCellGroup(targetProp.ordinal()), 0);
					endCalculation(targetKey);
				}
			}
		}
	}
	
	/**
	 * Derives a single property of the trapezoidal cross section
	 * from the two other given properties.
	 * 
	 * @param target the property to calculate
	 * @param given1 given property 1
	 * @param given2 given property 2
	 */
	public void deriveFromTwo(FrustumQuantity target, FrustumQuantity given1, FrustumQuantity given2) {
		// A null third quantity makes deriveFromThree load only two values into the trapezoid
		// model and list only two dependencies.
		deriveFromThree(target, given1, given2, null);
	}
	
	/**
	 * Derives a single property of the trapezoidal cross section
	 * from two or three other given properties.
	 * 
	 * @param target the property to calculate
	 * @param given1 given property 1
	 * @param given2 given property 2
	 * @param given3 given property 3, may be null
	 */
	public void deriveFromThree(FrustumQuantity target, FrustumQuantity given1,
			FrustumQuantity given2, FrustumQuantity given3) {
		// change radii into diameters for calculation:
		if (given1 == FrustumQuantity.RadiusLarge) {
			given1 = FrustumQuantity.DiameterLarge;
		}
		else if (given1 == FrustumQuantity.RadiusSmall) {
			given1 = FrustumQuantity.DiameterSmall;
		}
		if (given2 == FrustumQuantity.RadiusLarge) {
			given2 = FrustumQuantity.DiameterLarge;
		}
		else if (given2 == FrustumQuantity.RadiusSmall) {
			given2 = FrustumQuantity.DiameterSmall;
		}
		if (given3 != null) {
			if (given3 == FrustumQuantity.RadiusLarge) {
				given3 = FrustumQuantity.DiameterLarge;
			}
			else if (given3 == FrustumQuantity.RadiusSmall) {
				given3 = FrustumQuantity.DiameterSmall;
			}
		}
		
		// Operands are read after the radius-to-diameter swap, so a rule naming RadiusLarge needs
		// diameterLarge filled; if any needed operand is null nothing is derived.
		Operand operand1 = getOperand(given1.ordinal());
		Operand operand2 = getOperand(given2.ordinal());
		Operand operand3 = null;
		if (given3 != null) {
			operand3 = getOperand(given3.ordinal());
		}
		if (operand1 != null && operand2 != null
				&& (given3 == null || operand3 != null)) {
			// The model is created once and refreshed on later calls before the new values go in.
			initTrapezoidModel();
			if (trapezoidModel != null) {
				int targetKey = target.ordinal();
				// Radius targets are looked up as their diameters because toTrapezoidSide has no
				// entry for radii.
				FrustumQuantity targetDiameter = target;
				if (target == FrustumQuantity.RadiusLarge) {
					targetDiameter = FrustumQuantity.DiameterLarge;
				}
				else if (target == FrustumQuantity.RadiusSmall) {
					targetDiameter = FrustumQuantity.DiameterSmall;
				}
				GeometryQuantity givenSide1 = toTrapezoidSide(given1);
				GeometryQuantity givenSide2 = toTrapezoidSide(given2);
				GeometryQuantity targetSide = toTrapezoidSide(targetDiameter);
				
				// Each given value is entered through the model's computeCell, and the target is
				// read back from the model only after all of them are in.
				trapezoidModel.computeCell(givenSide1.ordinal(), operand1);
				trapezoidModel.computeCell(givenSide2.ordinal(), operand2);
				if (given3 != null) {
					GeometryQuantity givenSide3 = toTrapezoidSide(given3);
					trapezoidModel.computeCell(givenSide3.ordinal(), operand3);
				}
				
				if (trapezoidModel.getOperand(targetSide.ordinal()) != null) {
					beginCalculation(targetKey);
					getCellGroup(targetKey).appendToken(trapezoidModel.getResult(targetSide.ordinal(), 0));
					// The dependency list holds the diameter keys after the swap, not the radius
					// keys the rule named; Height from AreaCrossSection, RadiusSmall and
					// RadiusLarge lists AreaCrossSection, DiameterSmall and DiameterLarge.
					if (given3 == null)
						setupCellGroup(targetKey, new int[] { given1.ordinal(), given2.ordinal() });
					else
						setupCellGroup(targetKey, new int[] { given1.ordinal(), given2.ordinal(), given3.ordinal() });
					
					// Radius targets take half of the model's diameter, so a side A of 6 gives a
					// large radius of 3; the model's group is copied and its final token replaced
					// with the formatted radius.
					if (target == FrustumQuantity.RadiusLarge || target == FrustumQuantity.RadiusSmall) {
						// halve the diameter to get the radius
						setOperand(targetKey, Compound.product(
								trapezoidModel.getOperand(targetSide.ordinal()),
								new Fraction2(new Fraction(1, 2))));
						appendGroup(targetKey, trapezoidModel.getCellGroup(targetSide.ordinal()), 0);
						// substitute a direct formula
						getCellGroup(targetKey).removeToken(getCellGroup(targetKey).size() - 1);
						getCellGroup(targetKey).appendToken(new Token(
								formulas.formatValue(targetKey, getOperand(targetKey))));
					}
					else {
						// Other targets copy the model's operand and group unchanged.
						setOperand(targetKey, trapezoidModel.getOperand(targetSide.ordinal()));
						appendGroup(targetKey, trapezoidModel.getCellGroup(targetSide.ordinal()), 0);
					}
					endCalculation(targetKey);
				}
			}
		}
	}
	
	/**
	 * Calculates the volume using the height and both radii.
	 */
	public void computeVolume() {
		// Needs both radii and the height, otherwise nothing is written. The operand multiplies a
		// Term() factor, where the formula comment has π, by R² + r² + R·r and by H/3; R = 3, r =
		// 1 and H = 2 give a bracket of 9 + 1 + 3 = 13 and V = 26π/3, about 27.23.
		if (radiusLarge != null && radiusSmall != null && height != null) {
			// (1/3) H*π*(R^2 + r^2 + R*r)
			int targetKey = FrustumQuantity.Volume.ordinal();
			beginCalculation(targetKey);
			// The group gets the general formula, then the dependencies, then the formula with
			// values substituted, then the formatted result, in that order.
			getCellGroup(targetKey).appendToken(new Token(formulas.volume()));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.RadiusLarge.ordinal(),
					FrustumQuantity.RadiusSmall.ordinal(), FrustumQuantity.Height.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildVolume(radiusLarge, radiusSmall, height)));
			Operand square1 = Compound.raise(radiusLarge, new Fraction(2));
			Operand square2 = Compound.raise(radiusSmall, new Fraction(2));
			// Assigns the volume field directly; setOperand for Volume stores to the same field.
			volume = Compound.product(new Term(), Compound.sum(square1, square2,
					Compound.product(radiusLarge, radiusSmall)),
					Compound.product(height, new Fraction2(1, 3)));
			getCellGroup(targetKey).appendToken(new Token(formulas.formatValue(targetKey, volume)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Calculates the height using the volume and both radii.
	 */
	public void computeHeight() {
		// Inverts the volume formula, dividing 3V by Term()·(R² + r² + R·r); V = 26π/3, R = 3 and
		// r = 1 give 26π/13π = 2.
		if (radiusLarge != null && radiusSmall != null && volume != null) {
			// H = (3 * V) / ( π * (R^2 + r^2 + R*r) )
			int targetKey = FrustumQuantity.Height.ordinal();
			beginCalculation(targetKey);
			getCellGroup(targetKey).appendToken(new Token(formulas.volume()));
			getCellGroup(targetKey).appendToken(new Token(formulas.solveHeight()));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.Volume.ordinal(),
					FrustumQuantity.RadiusLarge.ordinal(), FrustumQuantity.RadiusSmall.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildHeight(volume, radiusLarge, radiusSmall)));
			Operand numerator = Compound.product(volume, new Fraction2(3));
			// The product 3V becomes the first term of a division Compound and the denominator is
			// added as its second term; normalize runs before the value is stored.
			numerator = new Compound(numerator, Compound.Operator.Division);
			Operand square1 = Compound.raise(radiusLarge, new Fraction(2));
			Operand square2 = Compound.raise(radiusSmall, new Fraction(2));
			((Compound)numerator).addTerm(Compound.product(new Term(), Compound.sum(square1, square2,
					Compound.product(radiusLarge, radiusSmall))));
			numerator.normalize();
			setOperand(targetKey, numerator);
			getCellGroup(targetKey).appendToken(new Token(formulas.formatValue(targetKey, numerator)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Calculates the total cone area by adding
	 * the areas of the two bases and the lateral area.
	 */
	public void computeTotalArea() {
		// S = A_large + A_small + L, stored in secondaryInput because the total area has no field;
		// 9π, π and 20π give 30π.
		if (areaBaseLarge != null && areaBaseSmall != null
				&& areaLateral != null) {
			// A_c1 + A_c2 + A_b
			int targetKey = FrustumQuantity.Area.ordinal();
			beginCalculation(targetKey);
			getCellGroup(targetKey).appendToken(new Token(formulas.surfaceAreaSum()));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.AreaBaseLarge.ordinal(),
					FrustumQuantity.AreaBaseSmall.ordinal(), FrustumQuantity.AreaLateral.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildSurfaceAreaSum(areaBaseLarge, areaBaseSmall, areaLateral)));

			secondaryInput = Compound.sum(areaBaseLarge, areaBaseSmall, areaLateral);
			getCellGroup(targetKey).appendToken(new Token(
					formulas.formatValue(targetKey, secondaryInput)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Derives one of the base areas or the lateral area
	 * from the total area and the two other areas.
	 * 
	 * @param decrement FrustumQuantity the name of the area to be derived;
	 * it may be either base area field or the lateral area field
	 */
	public void deriveAreaBase(FrustumQuantity decrement) {
		// Picks the two areas to subtract from S: for AreaBaseLarge the small base and lateral
		// area, for AreaBaseSmall the large base and lateral area, for AreaLateral the two bases.
		int key1 = FrustumQuantity.AreaBaseLarge.ordinal();
		if (decrement.ordinal() == FrustumQuantity.AreaBaseLarge.ordinal()) {
			key1 = FrustumQuantity.AreaBaseSmall.ordinal();
		}
		int key2 = FrustumQuantity.AreaLateral.ordinal();
		if (decrement.ordinal() == FrustumQuantity.AreaLateral.ordinal()) {
			key2 = FrustumQuantity.AreaBaseSmall.ordinal();
		}
		Operand operand1 = getOperand(key1);
		Operand operand2 = getOperand(key2);
		// Needs the total and both other areas, otherwise nothing is written; S = 30π, A_large =
		// 9π and L = 20π give a small base of 30π − 9π − 20π = π.
		if (secondaryInput != null && operand1 != null && operand2 != null) {
			int targetKey = decrement.ordinal();
			beginCalculation(targetKey);
			getCellGroup(targetKey).appendToken(new Token(formulas.surfaceAreaSum()));
			getCellGroup(targetKey).appendToken(new Token(formulas.solveBaseArea(targetKey)));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.Area.ordinal(), key1, key2 });
			
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildBaseAreaSolution(targetKey, secondaryInput, operand1, operand2)));
			Operand result = Compound.sum(secondaryInput,
					Compound.negate(operand1), Compound.negate(operand2));
			getCellGroup(targetKey).appendToken(new Token(
					formulas.formatValue(targetKey, result)));
			setOperand(targetKey, result);
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Calculates the total area,
	 * using both radii and the lateral height.
	 */
	public void computeAreaFromRadii() {
		// Builds Term()·R² + Term()·r² + Term()·l·(R + r), the formula comment's π(R² + r² + l(R +
		// r)); R = 3, r = 1 and l = 5 give 9 + 1 + 20 = 30, so 30π.
		if (radiusLarge != null && radiusSmall != null && lateralHeight != null) {
			// pi(R^2 + r^2 + h*(R + r))
			int targetKey = FrustumQuantity.Area.ordinal();
			beginCalculation(targetKey);
			getCellGroup(targetKey).appendToken(new Token(formulas.totalSurfaceArea()));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.RadiusLarge.ordinal(),
					FrustumQuantity.RadiusSmall.ordinal(), FrustumQuantity.LateralHeight.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildTotalSurfaceArea(radiusLarge, radiusSmall, lateralHeight)));
			
			secondaryInput = Compound.sum(Compound.product(Compound.raise(radiusLarge, new Fraction(2)), new Term()),
					Compound.product(Compound.raise(radiusSmall, new Fraction(2)), new Term()),
					Compound.product(new Term(), lateralHeight, Compound.sum(radiusLarge, radiusSmall)));
			getCellGroup(targetKey).appendToken(new Token(formulas.formatValue(targetKey, secondaryInput)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Calculates the lateral area,
	 * using both radii and the lateral height.
	 */
	public void computeLateralArea() {
		// Builds (R + r)·Term()·l; R = 3, r = 1 and l = 5 give 20π.
		if (radiusLarge != null && radiusSmall != null && lateralHeight != null){
			// pi(R + r)*h
			int targetKey = FrustumQuantity.AreaLateral.ordinal();
			beginCalculation(targetKey);
			getCellGroup(targetKey).appendToken(new Token(formulas.getThirdButton()));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.RadiusLarge.ordinal(),
					FrustumQuantity.RadiusSmall.ordinal(), FrustumQuantity.LateralHeight.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildLateralArea(radiusLarge, radiusSmall, lateralHeight)));
			areaLateral = Compound.product(Compound.sum(radiusLarge, radiusSmall), new Term(), lateralHeight);
			getCellGroup(targetKey).appendToken(new Token(formulas.formatValue(targetKey, areaLateral)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Derives a radius from the lateral area, the lateral height
	 * and the other radius.
	 * 
	 * @param target FrustumQuantity the name of radius to be derived;
	 * it may be either radius field
	 */
	public void deriveRadius(FrustumQuantity target) {
		// missingKey names the radius used as input, not the one derived: RadiusSmall when the
		// target is RadiusLarge, otherwise RadiusLarge.
		FrustumQuantity missingKey = FrustumQuantity.RadiusLarge;
		if (target == FrustumQuantity.RadiusLarge) {
			missingKey = FrustumQuantity.RadiusSmall;
		}
		Operand operand = getOperand(missingKey.ordinal());

		// A = pi(R + r)*h = piR*h + pi*h*r
		if (operand != null && areaLateral != null && lateralHeight != null) {
			int targetKey = target.ordinal();
			beginCalculation(targetKey);
			getCellGroup(targetKey).appendToken(new Token(formulas.getThirdButton()));
			getCellGroup(targetKey).appendToken(new Token(formulas.solveRadius(targetKey)));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.AreaLateral.ordinal(),
					missingKey.ordinal(), FrustumQuantity.LateralHeight.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(formulas.buildRadiusSolution(targetKey, areaLateral, lateralHeight, operand)));
			// Divides L by l·Term(), which is R + r, then subtracts the known radius; L = 20π, l =
			// 5 and r = 1 give 4 − 1 = 3.
			Operand numerator = new Compound(areaLateral.simplify(), Compound.Operator.Division);
			((Compound)numerator).addTerm(Compound.product(lateralHeight, new Term()));
			numerator.normalize();
			Operand result = Compound.sum(numerator, Compound.negate(operand));
			setOperand(targetKey, result);
			getCellGroup(targetKey).appendToken(new Token(formulas.formatValue(targetKey, result)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Calculates the lateral height using the lateral area and both radii.
	 */
	public void computeLateralHeightFrom() {
		// Divides L by (R + r)·Term(); L = 20π, R = 3 and r = 1 give 20π/4π = 5. The local
		// variable shadows the field, and setOperand stores it into the field.
		if (radiusLarge != null && radiusSmall != null && areaLateral != null) {
			int targetKey = FrustumQuantity.LateralHeight.ordinal();
			beginCalculation(targetKey);
			// P = pi(R + r)*h
			getCellGroup(targetKey).appendToken(new Token(formulas.getThirdButton()));
			getCellGroup(targetKey).appendToken(new Token(formulas.lateralHeight()));
			setupCellGroup(targetKey, new int[] { FrustumQuantity.AreaLateral.ordinal(),
					FrustumQuantity.RadiusLarge.ordinal(), FrustumQuantity.RadiusSmall.ordinal() });
			getCellGroup(targetKey).appendToken(new Token(
					formulas.buildLateralHeight(areaLateral, radiusLarge, radiusSmall)));
			Operand lateralHeight = new Compound(areaLateral.simplify(), Compound.Operator.Division);
			((Compound)lateralHeight).addTerm(Compound.product(Compound.sum(radiusLarge, radiusSmall), new Term()));
			lateralHeight.normalize();
			setOperand(targetKey, lateralHeight);
			getCellGroup(targetKey).appendToken(new Token(formulas.formatValue(targetKey, lateralHeight)));
			endCalculation(targetKey);
		}
	}
	
	/**
	 * Returns an array list of token groups, each showing
	 * a basic formula to help the user calculate the result manually.
	 * 
	 * @return an ArrayList with TokenGroup objects
	 */
	@Override
	public ArrayList<TokenGroup> getSections() {
		// Builds six named groups of general formulas for working by hand: volume, total area,
		// each base area, the lateral area with its solved forms, and the height formula, each
		// labelled with translated text.
		ArrayList<TokenGroup> list = new ArrayList<TokenGroup>();
		
		TokenGroup volumeGroup = new TokenGroup();
		volumeGroup.setName(Translator.translate("Objętość"));
		volumeGroup.addToken(new Token(formulas.volume()));
		list.add(volumeGroup);
		
		TokenGroup areaGroup = new TokenGroup();
		areaGroup.setName(Translator.translate("Pole powierzchni"));
		areaGroup.addToken(new Token(formulas.surfaceAreaSum()));
		areaGroup.addToken(new Token(formulas.totalSurfaceArea()));
		list.add(areaGroup);
		
		TokenGroup baseLargeGroup = new TokenGroup();
		baseLargeGroup.setName(Translator.translate("Pole dolnej podstawy"));
		// The sheet must exist before its buttons are read; an existing sheet is refreshed by this
		// call, which clears its values.
		initLargeSheet();
		baseLargeGroup.addToken(new Token(resolveDependencies(largeBaseSheet.getButtons().getFirstButton(), largeBaseSheet.getScreen())));
		list.add(baseLargeGroup);
		
		TokenGroup baseSmallGroup = new TokenGroup();
		baseSmallGroup.setName(Translator.translate("Pole górnej podstawy"));
		initSmallSheet();
		baseSmallGroup.addToken(new Token(resolveDependencies(smallBaseSheet.getButtons().getFirstButton(), smallBaseSheet.getScreen())));
		list.add(baseSmallGroup);
		
		TokenGroup lateralAreaGroup = new TokenGroup();
		lateralAreaGroup.setName(Translator.translate("Pole powierzchni bocznej"));
		lateralAreaGroup.addToken(new Token(formulas.getThirdButton(), 1));
		lateralAreaGroup.addToken(new Token(formulas.solveRadius(FrustumQuantity.RadiusLarge.ordinal())));
		lateralAreaGroup.addToken(new Token(formulas.solveRadius(FrustumQuantity.RadiusSmall.ordinal())));
		lateralAreaGroup.addToken(new Token(formulas.lateralHeight()));
		list.add(lateralAreaGroup);
		
		TokenGroup supplementaryGroup = new TokenGroup();
		supplementaryGroup.setName(Translator.translate("Wzory uzupełniające"));
		supplementaryGroup.addToken(new Token(formulas.solveHeight()));
		list.add(supplementaryGroup);
		
		return list;
	}
	
	
	/**
	 * Creates a new CircleFormulas instance
	 * for calculating properties of the bottom base,
	 * or clears the existing one.
	 */
	private void initLargeSheet() {
		// The sheet's cell map starts from CircleFormulas2.buildDefaultRegistry and has its
		// radius, diameter, area and perimeter cells replaced by this solver's large-base cells,
		// so the sheet works on the same cell entries for those quantities.
		if (largeBaseSheet == null) {
			CellMap newCellMap = CircleFormulas2.buildDefaultRegistry();
			newCellMap.insertCell(
					CircleProperty2.Radius.ordinal(),
					table.getCell(FrustumQuantity.RadiusLarge.ordinal()));
			newCellMap.insertCell(
					CircleProperty2.Diameter.ordinal(),
					table.getCell(FrustumQuantity.DiameterLarge.ordinal()));
			newCellMap.insertCell(
					CircleProperty2.Area.ordinal(),
					table.getCell(FrustumQuantity.AreaBaseLarge.ordinal()));
			newCellMap.insertCell(
					CircleProperty2.Perimeter.ordinal(),
					table.getCell(FrustumQuantity.PerimeterBaseLarge.ordinal()));
			largeBaseSheet = new CircleFormulas(newCellMap);
		}
		else {
			// clear all values of the current formula
			largeBaseSheet.refreshAll();
		}
	}
	
	/**
	 * Returns the CircleProperty2 associated with provided FrustumQuantity.
	 * 
	 * @param key the FrustumQuantity name of the given field
	 * @return the CircleProperty2 property corresponding to key; 
	 * if none found, returns null
	 */
	private CircleProperty2 toLargeProperty(FrustumQuantity key) {
		// Used by deriveLargeProperty; the null default is what makes a key that is not a
		// large-base quantity fail there.
		switch (key) {
		case RadiusLarge:
			return CircleProperty2.Radius;
		case DiameterLarge:
			return CircleProperty2.Diameter;
		case AreaBaseLarge:
			return CircleProperty2.Area;
		case PerimeterBaseLarge:
			return CircleProperty2.Perimeter;
		default:
			return null;
		}
	}
	
	/**
	 * Creates a new CircleFormulas instance
	 * for calculating properties of the upper base,
	 * or clears the existing one.
	 */
	private void initSmallSheet() {
		// Same construction as initLargeSheet, overlaying the small-base cells instead.
		if (smallBaseSheet == null) {
			CellMap newCellMap = CircleFormulas2.buildDefaultRegistry();
			newCellMap.insertCell(
					CircleProperty2.Radius.ordinal(),
					table.getCell(FrustumQuantity.RadiusSmall.ordinal()));
			newCellMap.insertCell(
					CircleProperty2.Diameter.ordinal(),
					table.getCell(FrustumQuantity.DiameterSmall.ordinal()));
			newCellMap.insertCell(
					CircleProperty2.Area.ordinal(),
					table.getCell(FrustumQuantity.AreaBaseSmall.ordinal()));
			newCellMap.insertCell(
					CircleProperty2.Perimeter.ordinal(),
					table.getCell(FrustumQuantity.PerimeterBaseSmall.ordinal()));
			smallBaseSheet = new CircleFormulas(newCellMap);
		}
		else {
			// clear all values of the current formula
			smallBaseSheet.refreshAll();
		}
	}
	
	/**
	 * Returns the CircleProperty2 associated with provided FrustumQuantity.
	 * 
	 * @param key the FrustumQuantity name of the given field
	 * @return the CircleProperty2 property corresponding to key; 
	 * if none found, returns null
	 */
	private CircleProperty2 toSmallProperty(FrustumQuantity key) {
		// Used by deriveSmallProperty; the null default makes any key that is not a small-base
		// quantity fail there.
		switch (key) {
		case RadiusSmall:
			return CircleProperty2.Radius;
		case DiameterSmall:
			return CircleProperty2.Diameter;
		case AreaBaseSmall:
			return CircleProperty2.Area;
		case PerimeterBaseSmall:
			return CircleProperty2.Perimeter;
		default:
			return null;
		}
	}
	
	/**
	 * Creates a new instance of the trapezoidal model
	 * for calculating the cross-section, or clears the existing one.
	 */
	private void initTrapezoidModel() {
		// Builds the trapezoid cell map from TrapezoidFormulas.formatSum(true) and overlays this
		// solver's cells: large diameter as side A, small diameter as side B, lateral height as
		// leg C, plus height, cross-section area and angle alpha. This mapping must stay in step
		// with toTrapezoidSide.
		if (trapezoidModel == null) {
			CellMap newCellMap = TrapezoidFormulas.formatSum(true);
			newCellMap.insertCell(
					GeometryQuantity.SideA.ordinal(),
					table.getCell(FrustumQuantity.DiameterLarge.ordinal()));
			newCellMap.insertCell(
					GeometryQuantity.SideB.ordinal(),
					table.getCell(FrustumQuantity.DiameterSmall.ordinal()));
			newCellMap.insertCell(
					GeometryQuantity.SideC.ordinal(),
					table.getCell(FrustumQuantity.LateralHeight.ordinal()));
			newCellMap.insertCell(
					GeometryQuantity.Height.ordinal(),
					table.getCell(FrustumQuantity.Height.ordinal()));
			newCellMap.insertCell(
					GeometryQuantity.Area.ordinal(),
					table.getCell(FrustumQuantity.AreaCrossSection.ordinal()));
			newCellMap.insertCell(
					GeometryQuantity.Alpha.ordinal(),
					table.getCell(FrustumQuantity.AngleCrossSection.ordinal()));
			// An isosceles trapezoid matches the axial section of a truncated cone, whose two legs
			// are both the lateral height.
			trapezoidModel = new TrapezoidSolver(ShapeType.IsoscelesTrapezoid, newCellMap);
		}
		else {
			// clear all values of the current formula
			trapezoidModel.refreshAll();
		}
	}
	
	/**
	 * Helper method returns the GeometryQuantity for the cross-section trapezoid
	 * associated with provided FrustumQuantity.
	 * 
	 * @param key the FrustumQuantity name of the given field
	 * @return the GeometryQuantity corresponding to key, or null
	 */
	private GeometryQuantity toTrapezoidSide(FrustumQuantity key) {
		// Switches on raw ordinals, so these cases hold only while FrustumQuantity keeps DiameterLarge
		// at 1, DiameterSmall at 3, Height at 4, LateralHeight at 5, AreaCrossSection at 13 and
		// AngleCrossSection at 14. Reordering the enum silently remaps the trapezoid sides. Radii
		// fall to the null default, which is why callers turn them into diameters first.
		switch (key.ordinal()) {
		case 1: // DiameterLarge
			return GeometryQuantity.SideA;
		case 3: // DiameterSmall
			return GeometryQuantity.SideB;
		case 13: // AreaCrossSection
			return GeometryQuantity.Area;
		case 4: // Height
			return GeometryQuantity.Height;
		case 5: // LateralHeight
			return GeometryQuantity.SideC;
		case 14: // AngleCrossSection
			return GeometryQuantity.Alpha;
		default:
			return null;
		}
	}
	
}
