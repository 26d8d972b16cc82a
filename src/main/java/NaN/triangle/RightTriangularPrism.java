package NaN.triangle;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 Stereometric model of a regular triangular prism.
 <p>
 This class keeps all solid-level measurements, bridges to base-triangle and
 lateral-face solvers, and assembles explanatory result groups.
 */
public class RightTriangularPrism extends TwoInputSolver {
	/**
	 * Every quantity here stays null until entered or derived.
	 */
	private Operand sideLength;
	private Operand height;
	private Operand spaceDiagonal;
	private Operand volume;
	private Operand faceDiagonal;
	private Operand faceArea;
	private Operand baseHeight;
	private Operand baseArea;
	private Operand spaceDiagonalAndBaseAngle;
	private Operand spaceDiagonalAndHeightAngle;
	private Operand faceDiagonalAndBaseAngle;
	private Operand faceDiagonalAndHeightAngle;
	
	/**
	 Delegate used to solve the triangular base.
	 */
	private TriangleSolver baseSystem;

	/**
	 Delegate used to solve rectangular lateral faces.
	 */
	private RectangleSolver lateralSystem;
	
	/**
	 Delegate used to solve right triangles between opposite vertices and edges.
	 */
	private TriangleSolver rightSystem;
	
	/**
	 Formula factory for this solid.
	 */
	private TriangularPrismFormulas formulas;
	
	/**
	 Creates a prism using the default formula sets.
	 */
	public RightTriangularPrism() {
		this(TriangularPrismFormulas.getFirstButton(), TriangularPrismFormulas.getSecondButton());
	}
	
	/**
	 Creates a prism using caller-supplied formulas and titles.
	 
	 @param formulas pre-built formula collection for the solid-level sheet
	 @param labels visible row labels corresponding to the solid quantities
	 */
	public RightTriangularPrism(CellMap formulas, LinkedHashMap<Integer, String> labels) {
		this.table = formulas;
		this.labels = labels;
		// The formula factory reads the fields just assigned, so those two assignments must come
		// first.
		this.formulas = new TriangularPrismFormulas(this.table, this.labels);
	}
	
	/**
	 Returns the shorter UI label for the solid family.
	 */
	public static String getShortName() {
		return Translator.translate("Gran. praw. trójkątny");
	}
	
	/**
	 Returns the full UI label for the solid family.
	 */
	@Override
	public String getName() {
		return Translator.translate("Graniastosłup prawidłowy trójkątny");
	}
	
	/**
	 Returns the formula identifier for this model.
	 */
	@Override
	public ShapeType getFormula() {
		return ShapeType.TriangularPrism;
	}
	
	/**
	 Returns a base-triangle side length entered or computed for this solid.
	 */
	public Operand getSideLength() {
		return sideLength;
	}
	
	/**
	 Stores a base-triangle side length for this solid.
	 
	 @param value side length of the triangular base
	 */
	public void setSideLength(Operand value) {
		// The old value is read before the field is overwritten so the three-argument setValue
		// receives both the new and the previous operand.
		Operand aux = sideLength;
		this.sideLength = value;
		
		setValue(PrismQuantity2.SideLength.ordinal(), this.sideLength, aux);
	}
	
	/**
	 Returns the solid height stored for this prism.
	 */
	public Operand getHeight() {
		return height;
	}
	
	/**
	 Stores the solid height shared by both bases and all lateral faces.
	 
	 @param value prism height
	 */
	public void setHeight(Operand value) {
		Operand aux = height;
		this.height = value;
		
		setValue(PrismQuantity2.Height.ordinal(), this.height, aux);
	}
	
	/**
	 Returns the space diagonal connecting opposite vertices.
	 */
	public Operand getSpaceDiagonal() {
		return spaceDiagonal;
	}
	
	/**
	 Stores the prism space diagonal between opposite vertices.
	 
	 @param value spatial diagonal length
	 */
	public void setSpaceDiagonal(Operand value) {
		Operand aux = spaceDiagonal;
		this.spaceDiagonal = value;
		
		setValue(PrismQuantity2.SpaceDiagonal.ordinal(), this.spaceDiagonal, aux);
	}
	
	/**
	 Returns the prism volume.
	 */
	public Operand getVolume() {
		return volume;
	}
	
	/**
	 Stores the prism volume.
	 
	 @param value volume expression
	 */
	public void setVolume(Operand value) {
		Operand aux = volume;
		this.volume = value;
		
		setValue(PrismQuantity2.Volume.ordinal(), this.volume, aux);
	}
	
	/**
	 Returns the diagonal of one lateral rectangular face.
	 */
	public Operand getFaceDiagonal() {
		return faceDiagonal;
	}
	
	/**
	 Stores the diagonal of one lateral rectangular face.
	 
	 @param value lateral-face diagonal length
	 */
	public void setFaceDiagonal(Operand value) {
		Operand aux = faceDiagonal;
		this.faceDiagonal = value;
		
		setValue(PrismQuantity2.FaceDiagonal.ordinal(), this.faceDiagonal, aux);
	}
	
	/**
	 Returns the area of one lateral rectangular face.
	 */
	public Operand getFaceArea() {
		return faceArea;
	}
	
	/**
	 Stores the area of one lateral rectangular face.
	 
	 @param value lateral-face area
	 */
	public void setFaceArea(Operand value) {
		Operand aux = faceArea;
		this.faceArea = value;
		
		setValue(PrismQuantity2.FaceArea.ordinal(), this.faceArea, aux);
	}
	
	/**
	 Returns the height of the triangular base.
	 */
	public Operand getBaseHeight() {
		return baseHeight;
	}
	
	/**
	 Stores the height of the triangular base.
	 
	 @param value base height
	 */
	public void setBaseHeight(Operand value) {
		Operand aux = baseHeight;
		this.baseHeight = value;
		
		setValue(PrismQuantity2.BaseHeight.ordinal(), this.baseHeight, aux);
	}
	
	/**
	 Returns the area of the triangular base.
	 */
	public Operand getBaseArea() {
		return baseArea;
	}
	
	/**
	 Stores the area of the triangular base.
	 
	 @param value base area
	 */
	public void setBaseArea(Operand value) {
		Operand aux = baseArea;
		this.baseArea = value;
		
		setValue(PrismQuantity2.BaseArea.ordinal(), this.baseArea, aux);
	}
	
	/**
	 Returns the angle between the space diagonal and the base.
	 */
	public Operand getSpaceDiagonalAndBaseAngle() {
		return spaceDiagonalAndBaseAngle;
	}
	
	/**
	 Stores the angle between the space diagonal and the base plane.
	 
	 @param value angle expression
	 */
	public void setSpaceDiagonalAndBaseAngle(Operand value) {
		Operand aux = spaceDiagonalAndBaseAngle;
		this.spaceDiagonalAndBaseAngle = value;
		
		// Only a non-null angle is made visible; clearing with null leaves the old operand as it
		// was.
		if (this.spaceDiagonalAndBaseAngle != null) {
			this.spaceDiagonalAndBaseAngle.setVisible(true);
		}
		
		setValue(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal(), this.spaceDiagonalAndBaseAngle, aux);
	}
	
	/**
	 Returns the angle between the space diagonal and the prism height.
	 */
	public Operand getSpaceDiagonalAndHeightAngle() {
		return spaceDiagonalAndHeightAngle;
	}
	
	/**
	 Stores the angle between the space diagonal and the prism height.
	 
	 @param value angle expression
	 */
	public void setSpaceDiagonalAndHeightAngle(Operand value) {
		Operand aux = spaceDiagonalAndHeightAngle;
		this.spaceDiagonalAndHeightAngle = value;
		
		if (this.spaceDiagonalAndHeightAngle != null) {
			this.spaceDiagonalAndHeightAngle.setVisible(true);
		}
		
		setValue(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal(), this.spaceDiagonalAndHeightAngle, aux);
	}
	
	/**
	 Returns the angle between a lateral face diagonal and the base.
	 */
	public Operand getFaceDiagonalAndBaseAngle() {
		return faceDiagonalAndBaseAngle;
	}
	
	/**
	 Stores the angle between a lateral face diagonal and the lower base.
	 
	 @param value angle expression
	 */
	public void setFaceDiagonalAndBaseAngle(Operand value) {
		Operand aux = faceDiagonalAndBaseAngle;
		this.faceDiagonalAndBaseAngle = value;
		
		if (this.faceDiagonalAndBaseAngle != null) {
			this.faceDiagonalAndBaseAngle.setVisible(true);
		}
		
		setValue(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal(), this.faceDiagonalAndBaseAngle, aux);
	}
	
	/**
	 Returns the angle between a lateral face diagonal and the prism height.
	 */
	public Operand getFaceDiagonalAndHeightAngle() {
		return faceDiagonalAndHeightAngle;
	}
	
	/**
	 Stores the angle between a lateral face diagonal and one lateral edge.
	 
	 @param value angle expression
	 */
	public void setFaceDiagonalAndHeightAngle(Operand value) {
		Operand aux = faceDiagonalAndHeightAngle;
		this.faceDiagonalAndHeightAngle = value;
		
		if (this.faceDiagonalAndHeightAngle != null) {
			this.faceDiagonalAndHeightAngle.setVisible(true);
		}
		
		setValue(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal(), this.faceDiagonalAndHeightAngle, aux);
	}
	
	/**
	 Stores the total surface area and records the change.
	 
	 @param value total surface area
	 */
	@Override
	public void removeItem(Operand value) {
		// The previous secondaryInput is captured before the base class call, which the next line
		// treats as having updated secondaryInput.
		Operand aux = secondaryInput;
		super.removeItem(value);
		
		setValue(PrismQuantity2.Area.ordinal(), this.secondaryInput, aux);
	}
	
	/**
	 Stores the base perimeter and records the change.
	 
	 @param value base perimeter
	 */
	@Override
	public void setCurrentItem(Operand value) {
		// The previous primaryInput is captured before the base class call, which the next line
		// treats as having updated primaryInput.
		Operand aux = primaryInput;
		super.setCurrentItem(value);
		
		setValue(PrismQuantity2.BasePerimeter.ordinal(), this.primaryInput, aux);
	}
	
	/**
	 Clears all stored prism measurements.
	 */
	@Override
	public void refreshAll() {
		// Only fields owned by this class are nulled here. The delegates are not touched; the
		// ensure methods reset them on next use.
		sideLength = null;
		height = null;
		spaceDiagonal = null;
		volume = null;
		faceDiagonal = null;
		faceArea = null;
		baseHeight = null;
		baseArea = null;
		spaceDiagonalAndBaseAngle = null;
		spaceDiagonalAndHeightAngle = null;
		faceDiagonalAndBaseAngle = null;
		faceDiagonalAndHeightAngle = null;
		
		super.refreshAll();
	}
	
	/**
	 Stores a value in the field of the given quantity.
	 
	 @param input ordinal target slot in quantity space
	 @param calculated expression to store
	 */
	@Override
	public void setOperand(int input, Operand calculated) {
		// This raw slot write is used by derivations and clearCells. Unlike the public setters, it
		// passes no previous value and doesn't change visibility. Quantities not listed are
		// ignored.
		PrismQuantity2 target = PrismQuantity2.values()[input];
		
		switch (target) {
			case SpaceDiagonal:
				this.spaceDiagonal = calculated;
			break;
			case SideLength:
				this.sideLength = calculated;
			break;
			case Height:
				this.height = calculated;
			break;
			case Area:
				// Total area and base perimeter live in the inherited secondaryInput and
				// primaryInput, not in fields of this class.
				this.secondaryInput = calculated;
			break;
			case Volume:
				this.volume = calculated;
			break;
			case FaceDiagonal:
				this.faceDiagonal = calculated;
			break;
			case FaceArea:
				this.faceArea = calculated;
			break;
			case BaseHeight:
				this.baseHeight = calculated;
			break;
			case BaseArea:
				this.baseArea = calculated;
			break;
			case BasePerimeter:
				this.primaryInput = calculated;
			break;
			case SpaceDiagonalAndBaseAngle:
				this.spaceDiagonalAndBaseAngle = calculated;
			break;
			case SpaceDiagonalAndHeightAngle:
				this.spaceDiagonalAndHeightAngle = calculated;
			break;
			case FaceDiagonalAndBaseAngle:
				this.faceDiagonalAndBaseAngle = calculated;
			break;
			case FaceDiagonalAndHeightAngle:
				this.faceDiagonalAndHeightAngle = calculated;
			break;
			
			default:
		}
	}

	/**
	 Applies a user-entered prism measurement after solid-level validation.
	 
	 @param key ordinal of the updated prism measurement
	 @param value user-entered expression for that quantity
	 @return validation message, or {@code null} when the value was applied
	 */
	@Override
	public ValidationResult computeCell(int key, Operand value) {
		PrismQuantity2 target = PrismQuantity2.values()[key];
		// rebuildInput runs before validation, so it takes effect even when the value is then
		// rejected.
		rebuildInput(key);
		
		ValidationResult message = updateCell(key, value);
		
		if (message.hasError()) {
			return message;
		}
		
		// Values go through the public setters so the previous value is handed on and angles are
		// made visible.
		switch (target) {
			case SpaceDiagonal:
				setSpaceDiagonal(value);
			break;
			case SideLength:
				setSideLength(value);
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
			case FaceDiagonal:
				setFaceDiagonal(value);
			break;
			case FaceArea:
				setFaceArea(value);
			break;
			case BaseHeight:
				setBaseHeight(value);
			break;
			case BaseArea:
				setBaseArea(value);
			break;
			case BasePerimeter:
				setCurrentItem(value);
			break;
			case SpaceDiagonalAndBaseAngle:
				setSpaceDiagonalAndBaseAngle(value);
			break;
			case SpaceDiagonalAndHeightAngle:
				setSpaceDiagonalAndHeightAngle(value);
			break;
			case FaceDiagonalAndBaseAngle:
				setFaceDiagonalAndBaseAngle(value);
			break;
			case FaceDiagonalAndHeightAngle:
				setFaceDiagonalAndHeightAngle(value);
			break;
			
			default:
		}
		
		// Success is reported as null, not as an empty result, so callers must test for null.
		return null;
	}

	/**
	 Validates one prism measurement, including area ordering and absolute upper bounds.
	 
	 @param key ordinal of the proposed value
	 @param value proposed expression
	 @return accumulated messages for the evaluated quantity
	 */
	@Override
	protected ValidationResult evaluateCell(int key, Operand value) {
		PrismQuantity2 target = PrismQuantity2.values()[key];
		// A fresh result is created on every call, tied to this key and its formula cell.
		ValidationResult message = new ValidationResult(key, table.getCellFormula(key));

		// A null value returns the empty result with no bounds applied.
		if (value == null) {
			return message;
		}

		Bounds limit = new Bounds(value.toDouble());
		
		// NaN and infinite values are rejected before any delegate is built, so the bound logic
		// below only sees finite numbers.
		if (Double.isNaN(limit.getValue()) || Double.isInfinite(limit.getValue())) {
			message.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return message;
		}
			
		// Only a non-positive value gets a lower bound, set at 0, so checkBounds can report it. A
		// positive value starts with no lower bound set.
		if (limit.getValue() <= 0.0d) {
			limit.setLower(0.0d);
			limit.setLowerSet(true);
		}
		
		switch (target) {
			case SpaceDiagonal:
				// A throwaway right triangle is filled with the current stored values so the
				// proposed diagonal is checked against them. None of this prism's fields or
				// delegates change. The guard skips the work when none of the related values is
				// set.
				if (baseHeight != null || height != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver right = new TriangleSolver(ShapeType.RightTriangle);
					
					right.setOperand(toRightSide(PrismQuantity2.BaseHeight).ordinal(), baseHeight);
					right.setOperand(toRightSide(PrismQuantity2.Height).ordinal(), height);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					
					right.evaluateValueWith(toRightSide(target).ordinal(), value, limit);
				}
			break;
			case SideLength:
				if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
					// This uses the same approach, with a throwaway rectangle standing in for one
					// lateral face.
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.Height).ordinal(), height);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonal).ordinal(), faceDiagonal);
					face.setOperand(toLateralSide(PrismQuantity2.FaceArea).ordinal(), faceArea);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
					
					face.applyLimits(toLateralSide(target).ordinal(), value, limit);
				}
				
				if (secondaryInput != null) {
					double base = MathUtils.power(secondaryInput.toDouble() * 2.0d / MathUtils.power(3.0d, 0.5d), 0.5d);
					
					//check if current is greater or equal and its maximum is greater or equal as well
					if (limit.getValue() >= base && limit.getUpper() >= base) {
						limit.setUpper(base);
						limit.setUpperSet(true);
					}
				}
			break;
			case Height:
				if (sideLength != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.SideLength).ordinal(), sideLength);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonal).ordinal(), faceDiagonal);
					face.setOperand(toLateralSide(PrismQuantity2.FaceArea).ordinal(), faceArea);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
					
					face.applyLimits(toLateralSide(target).ordinal(), value, limit);
				}
				
				// Height belongs both to a lateral face and to the right triangle, so it is
				// checked against both. The bounds from each accumulate in the same limit.
				if (baseHeight != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver right = new TriangleSolver(ShapeType.RightTriangle);
					
					right.setOperand(toRightSide(PrismQuantity2.BaseHeight).ordinal(), baseHeight);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonal).ordinal(), spaceDiagonal);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					
					right.evaluateValueWith(toRightSide(target).ordinal(), value, limit);
				}
			break;
			case Area:
				if (baseArea != null) {
					double base = (baseArea.toDouble() * 2.0d);

					// A bound is recorded only when the proposed value already reaches it and the
					// current lower bound is not tighter, so a valid total area leaves the bounds
					// untouched. The total can't be below two base areas: with a base area of 4,
					// an entered area of 7 gets a lower bound of 8.
					if (limit.getValue() <= base && limit.getLower() <= base) {
						limit.setLower(base);
						limit.setLowerSet(true);
					}
				}
				
				if (faceArea != null) {
					double base = (faceArea.toDouble() * 3.0d);

					// The same rule applies for the three lateral faces. When both checks fire,
					// the later one replaces the first only if it is at least as large. With base
					// area 4 and face area 6, an area of 7 ends with a lower bound of 18.
					if (limit.getValue() <= base && limit.getLower() <= base) {
						limit.setLower(base);
						limit.setLowerSet(true);
					}
				}
			break;
			case FaceDiagonal:
				if (height != null || sideLength != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.SideLength).ordinal(), sideLength);
					face.setOperand(toLateralSide(PrismQuantity2.Height).ordinal(), height);
					face.setOperand(toLateralSide(PrismQuantity2.FaceArea).ordinal(), faceArea);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
					
					face.applyLimits(toLateralSide(target).ordinal(), value, limit);
				}
			break;
			case FaceArea:
				if (height != null || faceDiagonal != null || sideLength != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.SideLength).ordinal(), sideLength);
					face.setOperand(toLateralSide(PrismQuantity2.Height).ordinal(), height);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonal).ordinal(), faceDiagonal);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
					
					face.applyLimits(toLateralSide(target).ordinal(), value, limit);
				}
				
				if (secondaryInput != null) {
					double base = secondaryInput.toDouble() / 3.0d;
					
					// This mirrors the area rule. One face can't exceed a third of the total, so a
					// total of 30 caps a face area of 12 at 10, while a face area of 9 is left
					// alone.
					if (limit.getValue() >= base && limit.getUpper() >= base) {
						limit.setUpper(base);
						limit.setUpperSet(true);
					}
				}
			break;
			case BaseHeight:
				if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver right = new TriangleSolver(ShapeType.RightTriangle);
					
					right.setOperand(toRightSide(PrismQuantity2.Height).ordinal(), height);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonal).ordinal(), spaceDiagonal);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					
					right.evaluateValueWith(toRightSide(target).ordinal(), value, limit);
				}
			break;
			case BaseArea:
				if (secondaryInput != null) {
					double base = secondaryInput.toDouble() / 2.0d;
					
					// Two bases can't exceed the total area, so a base area is capped at half of
					// it. A total of 20 caps a base area of 12 at 10.
					if (limit.getValue() >= base && limit.getUpper() >= base) {
						limit.setUpper(base);
						limit.setUpperSet(true);
					}
				}
			break;
			case BasePerimeter:
				if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || faceDiagonalAndHeightAngle != null) {
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.Height).ordinal(), height);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonal).ordinal(), faceDiagonal);
					face.setOperand(toLateralSide(PrismQuantity2.FaceArea).ordinal(), faceArea);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
					
					// the perimeter has no lateral-face counterpart, so it is checked as a side length of a third of it
					Operand a = Compound.product(value, new Fraction2(1L, 3L));
					
					// applyLimits sees the side-length value, a third of the perimeter, so any
					// bound the rectangle sets is in side-length units. A perimeter of 12 tests
					// the face with a side of 4.
					limit.setValue(a.toDouble());
					face.applyLimits(toLateralSide(PrismQuantity2.SideLength).ordinal(), a, limit);
					
					// The perimeter value is put back before scaling, so the area check below and
					// checkBounds compare against the perimeter itself. For example, a side cap of
					// 5 becomes a perimeter cap of 15.
					limit.setValue(value.toDouble());
					
					// scale the side-length bounds back to the perimeter
					if (limit.getUpper() < Double.MAX_VALUE) {
						// An upper bound at Double.MAX_VALUE is skipped because tripling it would
						// overflow to infinity.
						limit.setUpper(limit.getUpper() * 3.0d);
					}
					
					if (limit.getLower() > 0.0d) {
						// Only a positive lower bound is scaled, since three times zero is still
						// zero.
						limit.setLower(limit.getLower() * 3.0d);
					}
				}
				
				if (secondaryInput != null) {
					double base = (MathUtils.power(secondaryInput.toDouble() * 2.0d / MathUtils.power(3.0d, 0.5d), 0.5d) * 3.0d);
					
					if (limit.getValue() >= base && limit.getUpper() >= base) {
						limit.setUpper(base);
						limit.setUpperSet(true);
					}
				}
			break;
			case SpaceDiagonalAndBaseAngle:
				// Angles are compared against 90, so they are in degrees here. An acute angle of a
				// right triangle stays below 90, so the cap is set before the delegate adds its
				// own bounds.
				if (limit.getValue() >= 90.0d && limit.getUpper() >= 90.0d) {
					limit.setUpper(90.0d);
					limit.setUpperSet(true);
				}
				
				if (baseHeight != null || spaceDiagonal != null || height != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver right = new TriangleSolver(ShapeType.RightTriangle);
					
					right.setOperand(toRightSide(PrismQuantity2.BaseHeight).ordinal(), baseHeight);
					right.setOperand(toRightSide(PrismQuantity2.Height).ordinal(), height);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonal).ordinal(), spaceDiagonal);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					
					right.evaluateValueWith(toRightSide(target).ordinal(), value, limit);
				}
			break;
			case SpaceDiagonalAndHeightAngle:
				if (limit.getValue() >= 90.0d && limit.getUpper() >= 90.0d) {
					limit.setUpper(90.0d);
					limit.setUpperSet(true);
				}
				
				if (baseHeight != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || height != null) {
					TriangleSolver right = new TriangleSolver(ShapeType.RightTriangle);
					
					right.setOperand(toRightSide(PrismQuantity2.BaseHeight).ordinal(), baseHeight);
					right.setOperand(toRightSide(PrismQuantity2.Height).ordinal(), height);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonal).ordinal(), spaceDiagonal);
					right.setOperand(toRightSide(PrismQuantity2.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					
					right.evaluateValueWith(toRightSide(target).ordinal(), value, limit);
				}
			break;
			case FaceDiagonalAndBaseAngle:
				if (limit.getValue() >= 90.0d && limit.getUpper() >= 90.0d) {
					limit.setUpper(90.0d);
					limit.setUpperSet(true);
				}
				
				if (height != null || faceDiagonal != null || faceArea != null || sideLength != null || faceDiagonalAndHeightAngle != null) {
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.SideLength).ordinal(), sideLength);
					face.setOperand(toLateralSide(PrismQuantity2.Height).ordinal(), height);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonal).ordinal(), faceDiagonal);
					face.setOperand(toLateralSide(PrismQuantity2.FaceArea).ordinal(), faceArea);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndHeightAngle).ordinal(), faceDiagonalAndHeightAngle);
					
					face.applyLimits(toLateralSide(target).ordinal(), value, limit);
				}
			break;
			case FaceDiagonalAndHeightAngle:
				if (limit.getValue() >= 90.0d && limit.getUpper() >= 90.0d) {
					limit.setUpper(90.0d);
					limit.setUpperSet(true);
				}
				
				if (height != null || faceDiagonal != null || faceArea != null || faceDiagonalAndBaseAngle != null || sideLength != null) {
					RectangleSolver face = new RectangleSolver();
					
					face.setOperand(toLateralSide(PrismQuantity2.SideLength).ordinal(), sideLength);
					face.setOperand(toLateralSide(PrismQuantity2.Height).ordinal(), height);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonal).ordinal(), faceDiagonal);
					face.setOperand(toLateralSide(PrismQuantity2.FaceArea).ordinal(), faceArea);
					face.setOperand(toLateralSide(PrismQuantity2.FaceDiagonalAndBaseAngle).ordinal(), faceDiagonalAndBaseAngle);
					
					face.applyLimits(toLateralSide(target).ordinal(), value, limit);
				}
			break;
			default:
		}

		checkBounds(message, limit.getLower(), limit.isLowerSet(), limit.getUpper(), limit.isUpperSet());

		return message;
	}
	
	/**
	 Clears the stored values of all pending quantities.
	 */
	@Override
	public void clearCells() {
		// Only ids in pendingIds are nulled, through the raw setValue. Values whose ids are only
		// in inputIds keep their operands.
		for (Integer id : pendingIds) {
			setOperand(id.intValue(), null);
		}
		
		super.clearCells();
	}

	/**
	 Resolves the stored expression for one prism quantity.
	 
	 @param key ordinal of the requested quantity
	 @return stored expression, or {@code null} when that quantity is not set
	 */
	@Override
	public Operand getOperand(int key) {
		// deriveLateral, deriveRight and their pair variants read operands through this method, so
		// a quantity missing here looks unknown to them.
		PrismQuantity2 target = PrismQuantity2.values()[key];
		
		switch (target) {
			case SpaceDiagonal:
				return getSpaceDiagonal();
			case SideLength:
				return getSideLength();
			case Height:
				return getHeight();
			case Area:
				return getFirstItem();
			case Volume:
				return getVolume();
			case FaceDiagonal:
				return getFaceDiagonal();
			case FaceArea:
				return getFaceArea();
			case BaseHeight:
				return getBaseHeight();
			case BaseArea:
				return getBaseArea();
			case BasePerimeter:
				return getSelectedItem();
			case SpaceDiagonalAndBaseAngle:
				return getSpaceDiagonalAndBaseAngle();
			case SpaceDiagonalAndHeightAngle:
				return getSpaceDiagonalAndHeightAngle();
			case FaceDiagonalAndBaseAngle:
				return getFaceDiagonalAndBaseAngle();
			case FaceDiagonalAndHeightAngle:
				return getFaceDiagonalAndHeightAngle();
				
			default:
				return null;
		}
	}
	
	/**
	 Recomputes every prism quantity that is reachable from the current inputs.
	 <p>
	 Base-triangle and lateral-face delegates provide the geometric conversions,
	 and this method stores their results in the solid-level measurements.
	 */
	@Override
	protected void recalculate() {
		recomputeInputs();

		// The list is cloned so that adding pending ids builds a private working list instead of
		// extending the inherited inputIds.
		ArrayList<Integer> known = (ArrayList<Integer>) inputIds.clone();
		
		known.addAll((ArrayList<Integer>) pendingIds.clone());
		
		// The loop ends only after a pass in which no canDerive call returns true. canDerive skips
		// any target already in known, so each quantity derived in a pass must appear in
		// pendingIds, which is re-read at the end of every pass. Otherwise the same derivation
		// fires again on every pass.
		while (true) {
			boolean progressed = false;
			//because A might be needed to compute C, which in turn might be needed to compute B, which might be needed to compute A - just brute force it until nothing new can be done

			if (canDerive(PrismQuantity2.SideLength, known)) {
				addPending(PrismQuantity2.SideLength.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.BaseHeight, known)) {
				addPending(PrismQuantity2.BaseHeight.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.BaseArea, known)) {
				addPending(PrismQuantity2.BaseArea.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.BasePerimeter, known)) {
				addPending(PrismQuantity2.BasePerimeter.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.Height, known)) {
				addPending(PrismQuantity2.Height.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.SpaceDiagonal, known)) {
				addPending(PrismQuantity2.SpaceDiagonal.ordinal());
				progressed = true;
			}
			
			if (canDerive(PrismQuantity2.SpaceDiagonalAndBaseAngle, known)) {
				addPending(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal());
				progressed = true;
			}
			
			if (canDerive(PrismQuantity2.SpaceDiagonalAndHeightAngle, known)) {
				addPending(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal());
				progressed = true;
			}
			
			if (canDerive(PrismQuantity2.Area, known)) {
				addPending(PrismQuantity2.Area.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.Volume, known)) {
				addPending(PrismQuantity2.Volume.ordinal());
				progressed = true;
			}

			if (canDerive(PrismQuantity2.FaceDiagonal, known)) {
				addPending(PrismQuantity2.FaceDiagonal.ordinal());
				progressed = true;
			}
			
			if (canDerive(PrismQuantity2.FaceDiagonalAndBaseAngle, known)) {
				addPending(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal());
				progressed = true;
			}
			
			if (canDerive(PrismQuantity2.FaceDiagonalAndHeightAngle, known)) {
				addPending(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal());
				progressed = true;
			}
			
			if (canDerive(PrismQuantity2.FaceArea, known)) {
				addPending(PrismQuantity2.FaceArea.ordinal());
				progressed = true;
			}
			
			// Ids already present are appended again. This is harmless because known is only
			// queried with contains().
			known.addAll((ArrayList<Integer>) pendingIds.clone());
			
			if (progressed == false) {
				break;
			}
		}
	}
	
	/**
	 Checks whether a prism quantity can be derived from the current known set.
	 
	 @param target quantity currently being evaluated
	 @param known measurements known at this stage of recalculation
	 @return {@code true} when one internal derivation helper was invoked
	 */
	private boolean canDerive(PrismQuantity2 target, ArrayList<Integer> known) {
		// A quantity already known is never derived again, which is what lets recalculate settle.
		// Within each case the branches are tried in order and the first pair fully present in
		// known wins, so reordering them changes which formula the explanation shows. True means a
		// helper ran, not that it stored a value; the delegate-based helpers store nothing when
		// their solver returns null.
		if (known.contains(target.ordinal())) {
			return false;
		}
		
		switch (target) {
			case SpaceDiagonal:
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonal, PrismQuantity2.Height, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonal, PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonal, PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonal, PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonal, PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.BaseHeight);
					return true;
				}
			break;
			case SideLength:
				if (known.contains(PrismQuantity2.BasePerimeter.ordinal())) {
					deriveSideFromPerimeter();
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal())) {
					deriveSideFromBaseHeight();
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseArea.ordinal())) {
					deriveSideFromBaseArea();
					return true;
				}
				
				if (known.contains(PrismQuantity2.Volume.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveVolumeByRatio(PrismQuantity2.SideLength, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceArea.ordinal())) {
					deriveLateral(PrismQuantity2.SideLength, PrismQuantity2.Height, PrismQuantity2.FaceArea);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonal.ordinal())) {
					deriveLateral(PrismQuantity2.SideLength, PrismQuantity2.Height, PrismQuantity2.FaceDiagonal);
					return true;
				}
				
				if (known.contains(PrismQuantity2.FaceDiagonal.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateral(PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonal, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.FaceDiagonal.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateral(PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonal, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateral(PrismQuantity2.SideLength, PrismQuantity2.Height, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateral(PrismQuantity2.SideLength, PrismQuantity2.Height, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
			break;
			case Height:
				if (known.contains(PrismQuantity2.Volume.ordinal()) && known.contains(PrismQuantity2.BaseArea.ordinal())) {
					deriveVolumeByRatio(PrismQuantity2.Height, PrismQuantity2.BaseArea);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Volume.ordinal()) && known.contains(PrismQuantity2.SideLength.ordinal())) {
					deriveVolumeByRatio(PrismQuantity2.Height, PrismQuantity2.SideLength);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceArea.ordinal())) {
					deriveLateral(PrismQuantity2.Height, PrismQuantity2.SideLength, PrismQuantity2.FaceArea);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonal.ordinal())) {
					deriveLateral(PrismQuantity2.Height, PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonal);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonal.ordinal())) {
					deriveRight(PrismQuantity2.Height, PrismQuantity2.SpaceDiagonal, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SpaceDiagonal.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRight(PrismQuantity2.Height, PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.SpaceDiagonal);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SpaceDiagonal.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRight(PrismQuantity2.Height, PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.SpaceDiagonal);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRight(PrismQuantity2.Height, PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRight(PrismQuantity2.Height, PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.FaceDiagonal.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateral(PrismQuantity2.Height, PrismQuantity2.FaceDiagonal, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.FaceDiagonal.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateral(PrismQuantity2.Height, PrismQuantity2.FaceDiagonal, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateral(PrismQuantity2.Height, PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateral(PrismQuantity2.Height, PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Area.ordinal())) {
					deriveHeightFromArea();
					return true;
				}
			break;
			case Area:
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveAreaFromSideHeight();
					return true;
				}
				
				if (known.contains(PrismQuantity2.FaceArea.ordinal()) && known.contains(PrismQuantity2.BaseArea.ordinal())) {
					deriveArea();
					return true;
				}
			break;
			case Volume:
				if (known.contains(PrismQuantity2.BaseArea.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveVolume(PrismQuantity2.BaseArea);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveVolume(PrismQuantity2.SideLength);
					return true;
				}
			break;
			case FaceDiagonal:
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.SideLength, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceArea.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.SideLength, PrismQuantity2.FaceArea);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceArea.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.Height, PrismQuantity2.FaceArea);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.Height, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.Height, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonal, PrismQuantity2.SideLength, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
			break;
			case FaceArea:
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveLateral(PrismQuantity2.FaceArea, PrismQuantity2.SideLength, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Area.ordinal()) && known.contains(PrismQuantity2.BaseArea.ordinal())) {
					deriveFaceArea();
					return true;
				}
			break;
			case BaseHeight:
				if (known.contains(PrismQuantity2.SideLength.ordinal())) {
					deriveBaseHeightFromSide();
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonal.ordinal())) {
					deriveRight(PrismQuantity2.BaseHeight, PrismQuantity2.SpaceDiagonal, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRight(PrismQuantity2.BaseHeight, PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRight(PrismQuantity2.BaseHeight, PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SpaceDiagonal.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRight(PrismQuantity2.BaseHeight, PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.SpaceDiagonal);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SpaceDiagonal.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRight(PrismQuantity2.BaseHeight, PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.SpaceDiagonal);
					return true;
				}
			break;
			case BaseArea:
				if (known.contains(PrismQuantity2.SideLength.ordinal())) {
					deriveBaseAreaFromSide();
					return true;
				}
				
				if (known.contains(PrismQuantity2.Volume.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveVolumeByRatio(PrismQuantity2.BaseArea, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Area.ordinal()) && known.contains(PrismQuantity2.FaceArea.ordinal())) {
					deriveBaseArea();
					return true;
				}
			break;
			case BasePerimeter:
				if (known.contains(PrismQuantity2.SideLength.ordinal())) {
					deriveBasePerimeterFromSide();
					return true;
				}
			break;
			case SpaceDiagonalAndBaseAngle:
				if (known.contains(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal())) {
					deriveRightPair(PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.SpaceDiagonalAndHeightAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonal.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.SpaceDiagonal, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.Height, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonal.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonalAndBaseAngle, PrismQuantity2.SpaceDiagonal, PrismQuantity2.BaseHeight);
					return true;
				}
			break;
			case SpaceDiagonalAndHeightAngle:
				if (known.contains(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal())) {
					deriveRightPair(PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.SpaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonal.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.SpaceDiagonal, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.Height, PrismQuantity2.BaseHeight);
					return true;
				}
				
				if (known.contains(PrismQuantity2.BaseHeight.ordinal()) && known.contains(PrismQuantity2.SpaceDiagonal.ordinal())) {
					deriveRight(PrismQuantity2.SpaceDiagonalAndHeightAngle, PrismQuantity2.SpaceDiagonal, PrismQuantity2.BaseHeight);
					return true;
				}
			break;
			case FaceDiagonalAndBaseAngle:
				if (known.contains(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal())) {
					deriveLateralPair(PrismQuantity2.FaceDiagonalAndBaseAngle, PrismQuantity2.FaceDiagonalAndHeightAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonal.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonalAndBaseAngle, PrismQuantity2.FaceDiagonal, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonalAndBaseAngle, PrismQuantity2.Height, PrismQuantity2.SideLength);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonal.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonalAndBaseAngle, PrismQuantity2.FaceDiagonal, PrismQuantity2.SideLength);
					return true;
				}
			break;
			case FaceDiagonalAndHeightAngle:
				if (known.contains(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal())) {
					deriveLateralPair(PrismQuantity2.FaceDiagonalAndHeightAngle, PrismQuantity2.FaceDiagonalAndBaseAngle);
					return true;
				}
				
				if (known.contains(PrismQuantity2.Height.ordinal()) && known.contains(PrismQuantity2.FaceDiagonal.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonalAndHeightAngle, PrismQuantity2.FaceDiagonal, PrismQuantity2.Height);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.Height.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonalAndHeightAngle, PrismQuantity2.Height, PrismQuantity2.SideLength);
					return true;
				}
				
				if (known.contains(PrismQuantity2.SideLength.ordinal()) && known.contains(PrismQuantity2.FaceDiagonal.ordinal())) {
					deriveLateral(PrismQuantity2.FaceDiagonalAndHeightAngle, PrismQuantity2.FaceDiagonal, PrismQuantity2.SideLength);
					return true;
				}
			break;
			
			default:
		}
		
		return false;
	}
	
	/**
	 Recovers total prism area from the base area and one lateral-face area.
	 <p>
	 A prism has two triangular bases plus three congruent rectangular faces, so
	 the useful consistency relation is {@code S = 2 * S_base + 3 * S_lateral_face}.
	 */
	public void deriveArea() {
		if (baseArea != null && faceArea != null) {
			int ordinal = PrismQuantity2.Area.ordinal();
			
			// Tokens are appended in a fixed order: the generic formula, then the formula with
			// values substituted, then the result. Example: base area 4 and face area 6 give 2·4 +
			// 3·6 = 26.
			beginCalculation(ordinal);
			getCellGroup(ordinal).appendToken(new Token(formulas.areaFromFaces()));
			setupCellGroup(ordinal, new int[] {PrismQuantity2.BaseArea.ordinal(), PrismQuantity2.FaceArea.ordinal()});
			
			getCellGroup(ordinal).appendToken(new Token(formulas.areaFromFaces(baseArea, faceArea)));
			secondaryInput = Compound.sum(Compound.product(baseArea, new Fraction2(2L)), Compound.product(faceArea, new Fraction2(3L)));
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, secondaryInput)));
			
			endCalculation(ordinal);
		}
	}
	
	/**
	 Recovers the triangular base area from total area and one lateral-face area.
	 To solve for base area, the equation in {@link #deriveArea} should be solved for base area.
	 */
	public void deriveBaseArea() {
		if (secondaryInput != null && faceArea != null) {
			int ordinal = PrismQuantity2.BaseArea.ordinal();
			
			beginCalculation(ordinal);
			getCellGroup(ordinal).appendToken(new Token(formulas.baseAreaFromArea()));
			setupCellGroup(ordinal, new int[] {PrismQuantity2.Area.ordinal(), PrismQuantity2.FaceArea.ordinal()});
			
			getCellGroup(ordinal).appendToken(new Token(formulas.baseAreaFromArea(secondaryInput, faceArea)));
			// S = 2 * B + 3 * L -> B = (S - 3 * L) / 2
			baseArea = Compound.sum(secondaryInput, Compound.product(faceArea, new Fraction2(-3L)));
			baseArea = Compound.product(baseArea, new Fraction2(1L, 2L));
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, baseArea)));
			
			endCalculation(ordinal);
		}
	}
	
	/**
	 Recovers one lateral-face area from total area and the triangular base area.
	 To solve for face area, the equation in {@link #deriveArea} should be solved for lateral side area.
	 */
	public void deriveFaceArea() {
		if (secondaryInput != null && baseArea != null) {
			int ordinal = PrismQuantity2.FaceArea.ordinal();
			
			beginCalculation(ordinal);
			getCellGroup(ordinal).appendToken(new Token(formulas.faceAreaFromArea()));
			setupCellGroup(ordinal, new int[] {PrismQuantity2.Area.ordinal(), PrismQuantity2.BaseArea.ordinal()});
			
			getCellGroup(ordinal).appendToken(new Token(formulas.faceAreaFromArea(secondaryInput, baseArea)));
			// S = 2 * B + 3 * L -> L = (S - 2 * B) / 3
			faceArea = Compound.sum(secondaryInput, Compound.product(baseArea, new Fraction2(-2L)));
			faceArea = Compound.product(faceArea, new Fraction2(1L, 3L));
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, faceArea)));
			
			endCalculation(ordinal);
		}
	}
	
	/**
	 Computes total prism area directly from side length and height.
	 <p>
	 Combining the closed forms for {@code B} and {@code L} gives
	 {@code S = (sqrt(3) / 2) * sideLength^2 + 3 * sideLength * height}.
	 */
	public void deriveAreaFromSideHeight() {
		if (sideLength != null && height != null) {
			int ordinal = PrismQuantity2.Area.ordinal();
			
			beginCalculation(ordinal);
			getCellGroup(ordinal).appendToken(new Token(formulas.getThirdButton()));
			setupCellGroup(ordinal, new int[] {PrismQuantity2.SideLength.ordinal(), PrismQuantity2.Height.ordinal()});
			
			getCellGroup(ordinal).appendToken(new Token(formulas.areaFromSideLength(sideLength, height)));
			// S = 2 * sqrt(3) / 4 * a^2 + 3 * a * h -> S = sqrt(3) / 2 * a^2 + 3 * a * h
			secondaryInput = Compound.sum(Compound.product(Compound.product(Compound.raise(sideLength, new Fraction(2L)), new Fraction2(1L, 2L)), MathUtils.squareTerm(3L, 1L)), Compound.product(Compound.product(sideLength, height), new Fraction2(3L)));
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, secondaryInput)));
			
			endCalculation(ordinal);
		}
	}
	
	/**
	 Recovers the prism height from total area and side length.
	 To solve for height, the equation in {@link #deriveAreaFromSideHeight} should be solved for height.
	 */
	public void deriveHeightFromArea() {
		if (sideLength != null && secondaryInput != null) {
			int ordinal = PrismQuantity2.Height.ordinal();
			
			beginCalculation(ordinal);
			getCellGroup(ordinal).appendToken(new Token(formulas.getDiagonalFromHeight()));
			setupCellGroup(ordinal, new int[] {PrismQuantity2.Area.ordinal(), PrismQuantity2.SideLength.ordinal()});
			
			getCellGroup(ordinal).appendToken(new Token(formulas.heightFromArea(secondaryInput, sideLength)));
			// S = 2 * sqrt(3) / 4 * a^2 + 3 * a * h -> h = (S - sqrt(3) / 2 * a^2) / (3 * a)
			Compound b = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
			b.addTerm(Compound.product(sideLength, new Fraction2(3L)));
			b.normalize();
			height = Compound.sum(b, Compound.product(Compound.product(sideLength, new Fraction2(-1L, 6L)), MathUtils.squareTerm(3L, 1L)));
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, height)));
			
			endCalculation(ordinal);
		}
	}
	
	/**
	 Derives prism volume from either the side length or the base area.
	 <p>
	 Side length gives {@code V = (sqrt(3) / 4) * sideLength^2 * height}, while
	 base area uses the more general {@code V = B * H}.
	 
	 @param source a-side length or base area
	 */
	public void deriveVolume(PrismQuantity2 source) {
		// Any source other than SideLength is treated as base area.
		Operand a = (source == PrismQuantity2.SideLength ? sideLength : baseArea);
		
		if (a != null && height != null) {
			int ordinal = PrismQuantity2.Volume.ordinal();
			
			beginCalculation(ordinal);
			if (source == PrismQuantity2.SideLength) {
				getCellGroup(ordinal).appendToken(new Token(formulas.volumeFromSideLength()));
				setupCellGroup(ordinal, new int[] {source.ordinal(), PrismQuantity2.Height.ordinal()});
				
				getCellGroup(ordinal).appendToken(new Token(formulas.volumeFromSideLength(a, height)));
				// V = sqrt(3) / 4 * a^2 * h
				volume = Compound.product(Compound.product(Compound.product(Compound.raise(a, new Fraction(2L)), new Fraction2(1L, 4L)), MathUtils.squareTerm(3L, 1L)), height);
			} else {
				getCellGroup(ordinal).appendToken(new Token(formulas.volumeFromBaseAreaAndHeight()));
				setupCellGroup(ordinal, new int[] {source.ordinal(), PrismQuantity2.Height.ordinal()});
				
				getCellGroup(ordinal).appendToken(new Token(formulas.volumeFromBaseAreaAndHeight(a, height)));
				// V = B * H
				volume = Compound.product(a, height);
			}
			
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, volume)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 Solves for an unknown base dimension or prism height from the volume.
	 
	 @param target quantity to solve for
	 @param source known ratio partner used together with volume
	 */
	public void deriveVolumeByRatio(PrismQuantity2 target, PrismQuantity2 source) {
		// Any source other than SideLength or Height is treated as base area.
		Operand b = (source == PrismQuantity2.SideLength ? sideLength : source == PrismQuantity2.Height ? height : baseArea);
		
		if (b != null && volume != null) {
			int ordinal = target.ordinal();
			
			beginCalculation(ordinal);
			Operand aux = null;
			
			if (target == PrismQuantity2.SideLength) {
				getCellGroup(ordinal).appendToken(new Token(formulas.sideLengthFromVolume()));
				setupCellGroup(ordinal, new int[] {source.ordinal(), PrismQuantity2.Volume.ordinal()});
				
				getCellGroup(ordinal).appendToken(new Token(formulas.sideLengthFromVolume(volume, b)));
				// a = sqrt(4 * sqrt(3) / 3 * V / H)
				aux = new Compound(Compound.product(Compound.product(volume, new Fraction2(4L)), MathUtils.squareTerm(3L, 1L)), Compound.Operator.Division, new Fraction(1L, 2L));
				((Compound) aux).addTerm(Compound.product(height, new Fraction2(3L)));
				aux.normalize();
			} else if (source == PrismQuantity2.SideLength && target == PrismQuantity2.Height) {
				getCellGroup(ordinal).appendToken(new Token(formulas.heightFromVolume()));
				setupCellGroup(ordinal, new int[] {source.ordinal(), PrismQuantity2.Volume.ordinal()});
					
				getCellGroup(ordinal).appendToken(new Token(formulas.heightFromVolume(volume, b)));
				// H = 4 * sqrt(3) / 3 * V / a^2 -> 4 * sqrt(3) * V / (3 * a^2)
				aux = new Compound(Compound.product(Compound.product(volume, new Fraction2(4L)), MathUtils.squareTerm(3L, 1L)), Compound.Operator.Division);
				((Compound) aux).addTerm(Compound.product(Compound.raise(sideLength, new Fraction(2L)), new Fraction2(3L)));
				aux.normalize();
			} else {
				getCellGroup(ordinal).appendToken(new Token(formulas.solveFromVolume(ordinal)));
				setupCellGroup(ordinal, new int[] {source.ordinal(), PrismQuantity2.Volume.ordinal()});
				
				getCellGroup(ordinal).appendToken(new Token(formulas.solveFromVolume(ordinal, volume, b)));
				// The remaining cases divide volume by the partner: height from base area, or base
				// area from height. For example, V = 12 and H = 3 give 12/3 = 4.
				aux = new Compound(volume.simplify(), Compound.Operator.Division);
				((Compound) aux).addTerm(b.simplify());
				aux.normalize();
			}
			
			// The raw setValue is used because the target varies, so no previous value is passed
			// on.
			setOperand(ordinal, aux);
			getCellGroup(ordinal).appendToken(new Token(formulas.formatValue(ordinal, aux)));
			endCalculation(ordinal);
		}
	}
	
	/**
	 Derives the triangular base side from the base perimeter.
	 The geometry is delegated to {@link #baseSystem} and the resulting side length is imported.
	 */
	public void deriveSideFromPerimeter() {
		if (primaryInput != null) {
			// After the first call, ensureBaseSystem empties the delegate every time. Only the
			// value applied next is known to it, and nothing from an earlier derivation carries
			// over.
			ensureBaseSystem();
			
			if (baseSystem != null) {
				int ordinal = PrismQuantity2.SideLength.ordinal();
				
				baseSystem.computeCell(TriangleQuantity.Perimeter.ordinal(), primaryInput);
				
				// If the triangle solver can't produce the side, nothing is stored and no
				// calculation is opened, yet canDerive still reports progress.
				if (baseSystem.getOperand(TriangleQuantity.SideA.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(baseSystem.getResult(TriangleQuantity.SideA.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {PrismQuantity2.BasePerimeter.ordinal()});
					
					setOperand(ordinal, baseSystem.getOperand(TriangleQuantity.SideA.ordinal()));
					// This records the delegate's side cell group as the source of this cell, so
					// the explanation includes the triangle's own steps.
					appendGroup(ordinal, baseSystem.getCellGroup(TriangleQuantity.SideA.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives the triangular base side from the base height.
	 */
	public void deriveSideFromBaseHeight() {
		if (baseHeight != null) {
			ensureBaseSystem();
			
			if (baseSystem != null) {
				int ordinal = PrismQuantity2.SideLength.ordinal();
				
				baseSystem.computeCell(TriangleQuantity.HeightA.ordinal(), baseHeight);
				
				if (baseSystem.getOperand(TriangleQuantity.SideA.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(baseSystem.getResult(TriangleQuantity.SideA.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {PrismQuantity2.BaseHeight.ordinal()});
					
					setOperand(ordinal, baseSystem.getOperand(TriangleQuantity.SideA.ordinal()));
					appendGroup(ordinal, baseSystem.getCellGroup(TriangleQuantity.SideA.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives the triangular base side from the base area.
	 */
	public void deriveSideFromBaseArea() {
		if (baseArea != null) {
			ensureBaseSystem();
			
			if (baseSystem != null) {
				int ordinal = PrismQuantity2.SideLength.ordinal();
				
				baseSystem.computeCell(TriangleQuantity.Area.ordinal(), baseArea);
				
				if (baseSystem.getOperand(TriangleQuantity.SideA.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(baseSystem.getResult(TriangleQuantity.SideA.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {PrismQuantity2.BaseArea.ordinal()});
					
					setOperand(ordinal, baseSystem.getOperand(TriangleQuantity.SideA.ordinal()));
					appendGroup(ordinal, baseSystem.getCellGroup(TriangleQuantity.SideA.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives the triangular base area from the side length.
	 */
	public void deriveBaseAreaFromSide() {
		if (sideLength != null) {
			ensureBaseSystem();
			
			if (baseSystem != null) {
				int ordinal = PrismQuantity2.BaseArea.ordinal();
				
				baseSystem.computeCell(TriangleQuantity.SideA.ordinal(), sideLength);
				
				if (baseSystem.getOperand(TriangleQuantity.Area.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(baseSystem.getResult(TriangleQuantity.Area.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {PrismQuantity2.SideLength.ordinal()});
					
					setOperand(ordinal, baseSystem.getOperand(TriangleQuantity.Area.ordinal()));
					appendGroup(ordinal, baseSystem.getCellGroup(TriangleQuantity.Area.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives the triangular base height from the side length.
	 */
	public void deriveBaseHeightFromSide() {
		if (sideLength != null) {
			ensureBaseSystem();
			
			if (baseSystem != null) {
				int ordinal = PrismQuantity2.BaseHeight.ordinal();
				
				baseSystem.computeCell(TriangleQuantity.SideA.ordinal(), sideLength);
				
				if (baseSystem.getOperand(TriangleQuantity.HeightA.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(baseSystem.getResult(TriangleQuantity.HeightA.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {PrismQuantity2.SideLength.ordinal()});
					
					setOperand(ordinal, baseSystem.getOperand(TriangleQuantity.HeightA.ordinal()));
					appendGroup(ordinal, baseSystem.getCellGroup(TriangleQuantity.HeightA.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives the triangular base perimeter from the side length.
	 */
	public void deriveBasePerimeterFromSide() {
		if (sideLength != null) {
			ensureBaseSystem();
			
			if (baseSystem != null) {
				int ordinal = PrismQuantity2.BasePerimeter.ordinal();
				
				baseSystem.computeCell(TriangleQuantity.SideA.ordinal(), sideLength);
				
				if (baseSystem.getOperand(TriangleQuantity.Perimeter.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(baseSystem.getResult(TriangleQuantity.Perimeter.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {PrismQuantity2.SideLength.ordinal()});
					
					setOperand(ordinal, baseSystem.getOperand(TriangleQuantity.Perimeter.ordinal()));
					appendGroup(ordinal, baseSystem.getCellGroup(TriangleQuantity.Perimeter.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives one lateral-face quantity from two known lateral-face quantities.
	 It imports the formulas, dependencies, and cell ordering from the 2D rectangle model.
	 
	 @param target lateral-face quantity to fill
	 @param first first known lateral-face quantity
	 @param second second known lateral-face quantity
	 */
	public void deriveLateral(PrismQuantity2 target, PrismQuantity2 first, PrismQuantity2 second) {
		Operand aux = getOperand(first.ordinal());
		Operand aux2 = getOperand(second.ordinal());
		
		if (aux != null && aux2 != null) {
			ensureLateralSystem();
			
			if (lateralSystem != null) {
				int ordinal = target.ordinal();
				SquareVariable aux3 = toLateralSide(first);
				SquareVariable aux4 = toLateralSide(second);
				SquareVariable aux5 = toLateralSide(target);
				
				// Only the two known values are applied to a freshly reset rectangle, so the
				// target is solved from exactly this pair.
				lateralSystem.computeCell(aux3.ordinal(), aux);
				lateralSystem.computeCell(aux4.ordinal(), aux2);
				
				if (lateralSystem.getOperand(aux5.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(lateralSystem.getResult(aux5.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {first.ordinal(), second.ordinal()});
					
					setOperand(ordinal, lateralSystem.getOperand(aux5.ordinal()));
					appendGroup(ordinal, lateralSystem.getCellGroup(aux5.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives a second lateral-face property from one already-known lateral property.
	 
	 @param target lateral property to solve for
	 @param first known lateral property
	 */
	public void deriveLateralPair(PrismQuantity2 target, PrismQuantity2 first) {
		Operand aux = getOperand(first.ordinal());
		
		if (aux != null) {
			ensureLateralSystem();
			
			if (lateralSystem != null) {
				int ordinal = target.ordinal();
				SquareVariable aux3 = toLateralSide(first);
				SquareVariable aux4 = toLateralSide(target);
				
				// When first was derived rather than entered, its rectangle cell is tied to this
				// prism's cell group for it, so the face explanation points back to how it was
				// obtained. User inputs skip this.
				if (inputIds.contains(first.ordinal()) == false) {
					lateralSystem.beginCalculation(aux3.ordinal());
					lateralSystem.appendGroup(aux3.ordinal(), getCellGroup(first.ordinal()), 0);
					lateralSystem.endCalculation(aux3.ordinal());
				}
				
				// One value is enough here because canDerive only uses this for the two diagonal
				// angles, which sum to 90 degrees.
				lateralSystem.computeCell(aux3.ordinal(), aux);
				
				if (lateralSystem.getOperand(aux4.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(lateralSystem.getResult(aux4.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {first.ordinal()});
					
					setOperand(ordinal, lateralSystem.getOperand(aux4.ordinal()));
					appendGroup(ordinal, lateralSystem.getCellGroup(aux4.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives one right-triangle property from two known right-triangle properties.
	 This method lets the prism model reuse {@link TriangleSolver} to solve height,
	 space diagonals, and spatial angles.
	 */
	public void deriveRight(PrismQuantity2 target, PrismQuantity2 first, PrismQuantity2 second) {
		Operand aux = getOperand(first.ordinal());
		Operand aux2 = getOperand(second.ordinal());
		
		if (aux != null && aux2 != null) {
			ensureRightSystem();
			
			if (rightSystem != null) {
				int ordinal = target.ordinal();
				TriangleQuantity aux3 = toRightSide(first);
				TriangleQuantity aux4 = toRightSide(second);
				TriangleQuantity aux5 = toRightSide(target);
				
				rightSystem.computeCell(aux3.ordinal(), aux);
				rightSystem.computeCell(aux4.ordinal(), aux2);
				
				if (rightSystem.getOperand(aux5.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(rightSystem.getResult(aux5.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {first.ordinal(), second.ordinal()});
					
					setOperand(ordinal, rightSystem.getOperand(aux5.ordinal()));
					appendGroup(ordinal, rightSystem.getCellGroup(aux5.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Derives one right-triangle property from a single known property.
	 */
	public void deriveRightPair(PrismQuantity2 target, PrismQuantity2 first) {
		Operand aux = getOperand(first.ordinal());
		
		if (aux != null) {
			ensureRightSystem();
			
			if (rightSystem != null) {
				int ordinal = target.ordinal();
				TriangleQuantity aux3 = toRightSide(first);
				TriangleQuantity aux4 = toRightSide(target);
				
				// One value is enough here because canDerive only uses this for the two acute
				// angles, which sum to 90 degrees.
				rightSystem.computeCell(aux3.ordinal(), aux);
				
				if (rightSystem.getOperand(aux4.ordinal()) != null) {
					beginCalculation(ordinal);
					getCellGroup(ordinal).appendToken(rightSystem.getResult(aux4.ordinal(), 0));
					setupCellGroup(ordinal, new int[] {first.ordinal()});
					
					setOperand(ordinal, rightSystem.getOperand(aux4.ordinal()));
					appendGroup(ordinal, rightSystem.getCellGroup(aux4.ordinal()), 0);
					endCalculation(ordinal);
				}
			}
		}
	}
	
	/**
	 Maps prism quantities to the corresponding property in the lateral rectangle.
	 
	 @param source solid-level prism quantity
	 @return matching rectangle property, or {@code null} when there is no lateral-face analogue
	 */
	private SquareVariable toLateralSide(PrismQuantity2 source) {
		// This returns null for quantities with no face counterpart, such as BasePerimeter.
		// evaluateCell therefore checks the perimeter through SideLength instead.
		switch (source) {
			case SideLength:
				return SquareVariable.SideA;
			case Height:
				return SquareVariable.SideB;
			case FaceDiagonal:
				return SquareVariable.Diagonal;
			case FaceArea:
				return SquareVariable.Area;
			case FaceDiagonalAndBaseAngle:
				return SquareVariable.Alpha;
			case FaceDiagonalAndHeightAngle:
				return SquareVariable.Beta;
			default:
				return null;
		}
	}
	
	/**
	 Maps prism quantities to the matching variables in the internal right-triangle model.
	 
	 @param source solid-level prism quantity
	 @return matching right-triangle variable, or {@code null} when there is no analogue
	 */
	private TriangleQuantity toRightSide(PrismQuantity2 source) {
		// This switch is keyed on raw ordinals of PrismQuantity2, not on named constants, so
		// reordering or inserting enum entries silently changes the mapping. The five results must
		// match the wiring in ensureRightSystem: SideA is the prism height, SideB the base height,
		// SideC the space diagonal, and Alpha and Beta the two space-diagonal angles. Any other
		// quantity yields null.
		switch (source.ordinal()) {
			case 1:
				return TriangleQuantity.SideA;
			case 7:
				return TriangleQuantity.SideB;
			case 4:
				return TriangleQuantity.SideC;
			case 10:
				return TriangleQuantity.Alpha;
			case 11:
				return TriangleQuantity.Beta;
			default:
				return null;
		}
	}

	/**
	 Lazily creates, wires, and resets the internal equilateral-triangle delegate.
	 */
	private void ensureBaseSystem() {
		// The first call builds an equilateral triangle whose side, area, height and perimeter
		// cells come from this prism's cells. Later calls only reset it, so callers must apply
		// their input after this call.
		if (baseSystem == null) {
			CellMap aux = TriangleFormulas.getFirstButton();
			
			aux.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(PrismQuantity2.SideLength.ordinal()));
			aux.insertCell(TriangleQuantity.Area.ordinal(), table.getCell(PrismQuantity2.BaseArea.ordinal()));
			aux.insertCell(TriangleQuantity.HeightA.ordinal(), table.getCell(PrismQuantity2.BaseHeight.ordinal()));
			aux.insertCell(TriangleQuantity.Perimeter.ordinal(), table.getCell(PrismQuantity2.BasePerimeter.ordinal()));
			
			baseSystem = new TriangleSolver(ShapeType.EquilateralTriangle, aux);
		} else {
			baseSystem.refreshAll();
		}
	}

	/**
	 Lazily creates, wires, and resets the internal 2D rectangle delegate.
	 This models the prism's congruent lateral rectangular faces.
	 */
	private void ensureLateralSystem() {
		if (lateralSystem == null) {
			CellMap aux = SquareFormulas.getFirstButton();
			
			// SideA is the base side and SideB the prism height. This fixes the mapping in
			// toLateralSide, and the two must change together.
			aux.insertCell(SquareVariable.SideA.ordinal(), table.getCell(PrismQuantity2.SideLength.ordinal()));
			aux.insertCell(SquareVariable.SideB.ordinal(), table.getCell(PrismQuantity2.Height.ordinal()));
			aux.insertCell(SquareVariable.Area.ordinal(), table.getCell(PrismQuantity2.FaceArea.ordinal()));
			aux.insertCell(SquareVariable.Diagonal.ordinal(), table.getCell(PrismQuantity2.FaceDiagonal.ordinal()));
			aux.insertCell(SquareVariable.Alpha.ordinal(), table.getCell(PrismQuantity2.FaceDiagonalAndBaseAngle.ordinal()));
			aux.insertCell(SquareVariable.Beta.ordinal(), table.getCell(PrismQuantity2.FaceDiagonalAndHeightAngle.ordinal()));
			
			lateralSystem = new RectangleSolver(aux);
		} else {
			lateralSystem.refreshAll();
		}
	}

	/**
	 Lazily creates, wires, and resets the right-triangle delegate formed by
	 the prism height, the base height and the space diagonal.
	 */
	private void ensureRightSystem() {
		if (rightSystem == null) {
			CellMap aux = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
			
			// Height and base height are fed as SideA and SideB, and the space diagonal as SideC.
			// toRightSide must return these same variables.
			aux.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell(PrismQuantity2.Height.ordinal()));
			aux.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell(PrismQuantity2.BaseHeight.ordinal()));
			aux.insertCell(TriangleQuantity.SideC.ordinal(), table.getCell(PrismQuantity2.SpaceDiagonal.ordinal()));
			aux.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell(PrismQuantity2.SpaceDiagonalAndBaseAngle.ordinal()));
			aux.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell(PrismQuantity2.SpaceDiagonalAndHeightAngle.ordinal()));
			
			rightSystem = new TriangleSolver(ShapeType.RightTriangle, aux);
		} else {
			rightSystem.refreshAll();
		}
	}
	
	/**
	Creates a collection of sections ready to display calculator's table.
	
	@return Sections of table accessible to the user
	*/
	@Override
	public ArrayList<TokenGroup> getSections() {
		ArrayList<TokenGroup> list = new ArrayList<>();
		TokenGroup aux;

		// Groups are added in display order.
		aux = new TokenGroup();
		aux.setName(Translator.translate("Objętość"));
		aux.addToken(new Token(formulas.volumeFromBaseAreaAndHeight()));
		aux.addToken(new Token(formulas.volumeFromSideLength()));
		list.add(aux);
		
		aux = new TokenGroup();
		aux.setName(Translator.translate("Pole powierzchni"));
		aux.addToken(new Token(formulas.areaFromFaces()));
		aux.addToken(new Token(formulas.getThirdButton()));
		list.add(aux);

		aux = new TokenGroup();
		aux.setName(Translator.translate("Pole podstawy"));
		// ensureBaseSystem resets the delegate, so building sections clears any values the base
		// triangle held from a previous derivation.
		ensureBaseSystem();
		aux.addToken(new Token(this.resolveDependencies(((TriangleFormulas)baseSystem.getSolver()).getThirdButton(), baseSystem.getScreen())));
		aux.addToken(new Token(this.resolveDependencies(((TriangleFormulas)baseSystem.getSolver()).getSecondButtonFormula(), baseSystem.getScreen())));
		list.add(aux);

		aux = new TokenGroup();
		aux.setName(Translator.translate("Pole powierzchni bocznej"));
		// This also resets the lateral delegate, for the same reason.
		ensureLateralSystem();
		aux.addToken(new Token(this.resolveDependencies(lateralSystem.getEditor().getThirdButton(), lateralSystem.getScreen()), 1));
		aux.addToken(new Token(this.resolveDependencies(lateralSystem.getEditor().sideFormula(SquareVariable.SideA.ordinal()), lateralSystem.getScreen())));
		aux.addToken(new Token(this.resolveDependencies(lateralSystem.getEditor().sideFormula(SquareVariable.SideB.ordinal()), lateralSystem.getScreen())));
		list.add(aux);

		aux = new TokenGroup();
		aux.setName(Translator.translate("Wzory uzupełniające"));
		aux.addToken(new Token(formulas.sideLengthFromVolume()));
		aux.addToken(new Token(formulas.heightFromVolume()));
		aux.addToken(new Token(formulas.getDiagonalFromHeight()));
		list.add(aux);
		
		return list;
	}
}
