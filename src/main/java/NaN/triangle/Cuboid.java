/*
 * Models a rectangular box as linked quantities and derives every unknown one it can from those
 * the user enters. Each known value sits in its own Operand field, except surface area, which
 * lives in the inherited secondaryInput. evaluateCell checks a candidate value against bounds
 * implied by the quantities already known. recalculate loops over canSolve, which picks a formula
 * and calls a solve method; that method writes the cell's formula steps between beginCalculation
 * and endCalculation and stores the result. Three RectangleSolver instances cover the base and the
 * two side faces, and a right-triangle TriangleSolver links height, base diagonal, space diagonal
 * and the two angles.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

/**
 * Area is indexed by CuboidQuantity.Area but stored in the inherited secondaryInput, so
 * setOperand, getOperand and removeItem route that one index differently from the rest.
 */
public class Cuboid extends TwoInputSolver {
	/**
	 * Rectangle built on SideA, SideB, BaseArea and BaseDiagonal. Created by initSolverA on first
	 * use and reused afterwards.
	 */
	private RectangleSolver solverA;
	/**
	 * Rectangle built on SideA and Height, with FaceAArea and FaceADiagonal as its area and
	 * diagonal (see initSolverB).
	 */
	private RectangleSolver solverB;
	/**
	 * Rectangle built on SideB and Height, with FaceBArea and FaceBDiagonal as its area and
	 * diagonal (see initSolverC).
	 */
	private RectangleSolver solverC;
	/**
	 * Right triangle whose legs are Height and BaseDiagonal and whose hypotenuse is SpaceDiagonal,
	 * with the two angles next to the space diagonal. Created lazily by initTriangle.
	 */
	private TriangleSolver triangleSolver;
	
	/**
	 * Each field holds a known or derived value and is null while unknown. The public setters
	 * notify through setValue, while setOperand writes the field silently.
	 */
	private Operand sideA;
	private Operand sideB;
	private Operand height; 
	private Operand volume;

	/**
	 * Hypotenuse of the triangle made of Height and BaseDiagonal, so d² = a² + b² + h².
	 */
	private Operand spaceDiagonal;
	
	/**
	 * Diagonal and area of the face spanned by SideA and Height.
	 */
	private Operand faceADiagonal;
	private Operand faceAArea;

	/**
	 * Diagonal and area of the face spanned by SideB and Height.
	 */
	private Operand faceBDiagonal;
	private Operand faceBArea;
	
	
	/**
	 * Diagonal and area of the rectangle spanned by SideA and SideB.
	 */
	private Operand baseDiagonal;
	private Operand baseArea;
	
	/**
	 * Angles between the space diagonal and the base and between the space diagonal and the
	 * height. They map to the triangle's Alpha and Beta.
	 */
	private Operand spaceDiagonalAndBaseAngle;
	private Operand spaceDiagonalAndHeightAngle;
	
	
	/**
	 * Produces the formula text tokens for each cell. It is built from the same table and labels
	 * this solver holds.
	 */
	private CuboidFormulas formulas;

	/**
	 * Uses CuboidFormulas.getFirstButton() as the cell map and falls through to the one-argument
	 * constructor.
	 */
	public Cuboid () {
		this (CuboidFormulas.getFirstButton());
	}

	
	/**
	 * Supplies CuboidFormulas.getSecondButton() as the labels for the given cells.
	 */
	public Cuboid (CellMap cells) {
		this (cells, CuboidFormulas.getSecondButton());
	}
	
	/**
	 * table and labels must be assigned before CuboidFormulas is built, because its constructor
	 * receives both fields.
	 */
	public Cuboid (CellMap cells, LinkedHashMap <Integer, String> labels) {
		this.table = cells;
		this.labels = labels;
		formulas = new CuboidFormulas(this.table, this.labels);
	}

	/**
	 * Static so callers can show the shape's name without an instance; the fixed name string goes
	 * through Translator.translate on every call.
	 */
	public static String localizedName () {
		return Translator.translate ("Prostopadłościan");
	}
	
	@Override public String getName() {
		return localizedName ();
	}
	
	/**
	 * Identifies this solver as the Cuboid shape type.
	 */
	@Override public ShapeType getFormula() {		
		return ShapeType.Cuboid;
	}

	public Operand getSideA () {
		return sideA;
	}

	/**
	 * Every public setter follows this pattern: keep the previous value, assign the new one, then
	 * call setValue with the quantity's index, the new value and the previous one. The old value
	 * must be read before the assignment, or both arguments would be the same object.
	 */
	public void setSideA (Operand sideA) {
		Operand old = this.sideA;
		this.sideA = sideA;
		setValue (CuboidQuantity.SideA.ordinal(), this.sideA, old);
	}
	
	public Operand getSideB () {
		return sideB;
	}

	/**
	 * Same notify-after-assign pattern as setSideA, under the SideB index.
	 */
	public void setSideB (Operand sideB) {
		Operand old = this.sideB;
		this.sideB = sideB;
		setValue (CuboidQuantity.SideB.ordinal(), this.sideB, old);
	}
	
	public Operand getHeight () {
		return height;
	}

	/**
	 * Height belongs to both side faces and to the diagonal triangle, so a change here feeds
	 * bounds in several evaluateCell cases.
	 */
	public void setHeight (Operand height) {
		Operand old = this.height;
		this.height = height;
		setValue (CuboidQuantity.Height.ordinal(), this.height, old);
	}
	
	public Operand getSpaceDiagonal () {
		return spaceDiagonal;
	}

	/**
	 * Space diagonal changes are reported under the SpaceDiagonal index.
	 */
	public void setSpaceDiagonal (Operand spaceDiagonal) {
		Operand old = this.spaceDiagonal;
		this.spaceDiagonal = spaceDiagonal; 
		setValue (CuboidQuantity.SpaceDiagonal.ordinal(), this.spaceDiagonal, old);
	}
	
	public Operand getVolume () {
		return volume;
	}

	/**
	 * Volume has no case in evaluateCell, so any positive finite value passes without further
	 * limits.
	 */
	public void setVolume (Operand volume) {
		Operand old = this.volume;
		this.volume = volume;
		setValue (CuboidQuantity.Volume.ordinal(), this.volume, old);
	}


	public Operand getFaceADiagonal () {
		return faceADiagonal;
	}


	/**
	 * The parameter name differs from the field name, but the pattern is the same as the other
	 * setters.
	 */
	public void setFaceADiagonal (Operand faceDiagonal) {
		Operand old = this.faceADiagonal;
		this.faceADiagonal = faceDiagonal;
		setValue (CuboidQuantity.FaceADiagonal.ordinal(), this.faceADiagonal, old);
	}


	public Operand getFaceAArea () {
		return faceAArea;
	}
	
	/**
	 * Face A area is one of the three face areas summed by computeAreaFromFaces.
	 */
	public void setFaceAArea (Operand faceArea) {
		Operand old = this.faceAArea;
		this.faceAArea = faceArea;
		setValue (CuboidQuantity.FaceAArea.ordinal(), this.faceAArea, old);
	}


	public Operand getFaceBDiagonal () {
		return faceBDiagonal;
	}


	/**
	 * Reported under the FaceBDiagonal index.
	 */
	public void setFaceBDiagonal (Operand faceBDiagonal) {
		Operand old = this.faceBDiagonal;
		this.faceBDiagonal = faceBDiagonal;
		setValue (CuboidQuantity.FaceBDiagonal.ordinal(), this.faceBDiagonal, old);
	}


	public Operand getFaceBArea () {
		return faceBArea;
	}
	
	/**
	 * Face B area pairs with SideA in solveVolume and solveVolumeDependentStub.
	 */
	public void setFaceBArea (Operand faceBArea) {
		Operand old = this.faceBArea;
		this.faceBArea = faceBArea;
		setValue (CuboidQuantity.FaceBArea.ordinal(), this.faceBArea, old);
	}


	public Operand getBaseDiagonal () {
		return baseDiagonal;
	}

	/**
	 * Reported under the BaseDiagonal index.
	 */
	public void setBaseDiagonal (Operand baseDiagonal) {
		Operand old = this.baseDiagonal;
		this.baseDiagonal = baseDiagonal;
		setValue (CuboidQuantity.BaseDiagonal.ordinal(), this.baseDiagonal, old);
	}
	
	public Operand getBaseArea () {
		return baseArea;
	}

	/**
	 * Base area pairs with Height in solveVolume and solveVolumeDependentStub.
	 */
	public void setBaseArea (Operand baseArea) {
		Operand old = this.baseArea;
		this.baseArea = baseArea;
		setValue (CuboidQuantity.BaseArea.ordinal(), this.baseArea, old);
	}
	

	public Operand getSpaceDiagonalAndBaseAngle () {
		return spaceDiagonalAndBaseAngle;
	}

	/**
	 * Only the two angle setters mark their operand visible. They do it before setValue runs, and
	 * skip it for null.
	 */
	public void setSpaceDiagonalAndBaseAngle (Operand spaceDiagonalAndBaseAngle) {
		Operand old = this.spaceDiagonalAndBaseAngle;
		this.spaceDiagonalAndBaseAngle = spaceDiagonalAndBaseAngle;
		if (this.spaceDiagonalAndBaseAngle != null) this.spaceDiagonalAndBaseAngle.setVisible(true);
		setValue (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal(), this.spaceDiagonalAndBaseAngle, old);
	}
	
	public Operand getSpaceDiagonalAndHeightAngle () {
		return spaceDiagonalAndHeightAngle;
	}

	/**
	 * Same visibility step as setSpaceDiagonalAndBaseAngle, for the height-side angle.
	 */
	public void setSpaceDiagonalAndHeightAngle (Operand spaceDiagonalAndHeightAngle) {
		Operand old = this.spaceDiagonalAndHeightAngle;
		this.spaceDiagonalAndHeightAngle = spaceDiagonalAndHeightAngle;
		if (this.spaceDiagonalAndHeightAngle != null) this.spaceDiagonalAndHeightAngle.setVisible(true);
		setValue (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal(), this.spaceDiagonalAndHeightAngle, old);
	}
	
	

	/**
	 * Captures secondaryInput before the inherited removal so the Area notification can report the
	 * value held before and after that call.
	 */
	@Override public void removeItem(Operand item) {
		Operand old = this.secondaryInput;
		super.removeItem(item);
		setValue (CuboidQuantity.Area.ordinal(), this.secondaryInput, old);
	}
	

	/**
	 * Nulls the thirteen fields this class declares, then defers to the superclass.
	 * secondaryInput, which holds Area, is not touched here.
	 */
	@Override public void refreshAll () {
		sideA= null;
		sideB= null;
		height= null;
		volume= null;
		spaceDiagonal= null;
		faceADiagonal= null;
		faceAArea= null;
		
		faceBDiagonal= null;
		faceBArea= null;
		
		baseDiagonal= null;
		baseArea= null;
		
		spaceDiagonalAndBaseAngle= null;
		spaceDiagonalAndHeightAngle= null;
		super.refreshAll ();
	}
	
	
	
	
	/**
	 * Writes a field without calling setValue. The solve methods use it inside an open
	 * calculation, and clearCells uses it to reset pending cells. An index outside
	 * CuboidQuantity's range throws ArrayIndexOutOfBoundsException from values(); enum values with
	 * no case are ignored.
	 */
	@Override public void setOperand (int quantityIndex, Operand newValue) {
		CuboidQuantity quantity = CuboidQuantity.values()[quantityIndex];
		switch ( quantity) {
		case SpaceDiagonal:
			spaceDiagonal= newValue ;
		break;

		case SideA:
			sideA = newValue;
			break;
		case SideB:
			sideB = newValue;
			break;
		case Height:
			height = newValue;
			break;
			
		// Area has no field of its own, so its value goes into the inherited secondaryInput.
		case Area:
			secondaryInput= newValue;
		break;
		case Volume:
			volume= newValue;
		break;
		case FaceADiagonal:
			faceADiagonal= newValue;
		break;
		case FaceAArea:
			faceAArea= newValue;
		break;
		case FaceBDiagonal:
			faceBDiagonal= newValue;
		break;
		case FaceBArea:
			faceBArea= newValue;
		break;
		
		case BaseDiagonal:
			baseDiagonal= newValue;
		break;
		case BaseArea:
			baseArea= newValue;
		break;
		case SpaceDiagonalAndBaseAngle:
			spaceDiagonalAndBaseAngle= newValue;
		break;
		case SpaceDiagonalAndHeightAngle:
			spaceDiagonalAndHeightAngle= newValue;
		break;
		
		default:
			break;
		}
	}


	/**
	 * Handles a user edit. It rebuilds inputs, validates through updateCell, and returns that
	 * result at once when it has an error. Otherwise it stores the value through the notifying
	 * setter and returns null. Area is handed to removeItem instead of a setter.
	 */
	@Override public ValidationResult computeCell (int quantityIndex, Operand newValue) {
		CuboidQuantity quantity = CuboidQuantity.values ()[quantityIndex];

		// Runs before validation so updateCell works on input state rebuilt for this index.
		rebuildInput (quantityIndex);

		ValidationResult result = updateCell (quantityIndex, newValue);
		if (result.hasError ()) {
			return result;
		}

		switch (quantity) {
		case SpaceDiagonal:
			setSpaceDiagonal(newValue);
			break;

		case SideA:
			setSideA (newValue);
			break;
		case SideB:
			setSideB (newValue);
			break;
		case Height:
			setHeight (newValue);
			break;
		case Area:
			removeItem (newValue);
			break;
		case Volume:
			setVolume (newValue);
			break;
		case FaceADiagonal:
			setFaceADiagonal (newValue);
			break;

		case FaceAArea:
			setFaceAArea (newValue);
			break;
		case FaceBDiagonal:
			setFaceBDiagonal (newValue);
			break;
		case FaceBArea:
			setFaceBArea (newValue);
			break;
			
		case BaseDiagonal:
			setBaseDiagonal (newValue);
			break;
		case BaseArea:
			setBaseArea (newValue);
			break;
		case SpaceDiagonalAndBaseAngle:
			setSpaceDiagonalAndBaseAngle (newValue);
			break;
		case SpaceDiagonalAndHeightAngle:
			setSpaceDiagonalAndHeightAngle (newValue);
			break;
		default:
			break;
		}
		return null;
	}
	
	
	/**
	 * Returns a result with no messages when newValue is null. For a non-null value it builds
	 * Bounds around the value, narrows them using the quantities already known, and lets
	 * checkBounds add any messages. NaN or infinite values stop early with one error message.
	 */
	@Override protected ValidationResult evaluateCell (int quantityIndex, Operand newValue) {
		CuboidQuantity quantity = CuboidQuantity.values ()[quantityIndex];
		// The result carries the cell's index and its current formula from the table.
		ValidationResult result = new ValidationResult (quantityIndex, this.table.getCellFormula(quantityIndex));
		if (newValue != null)  {
			Bounds bounds = new Bounds (newValue.toDouble());
			if (Double.isNaN (bounds.getValue ()) || Double.isInfinite (bounds.getValue ())) {
				result.addMessage (
						new Message (Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return result;
			}

			// A value at or below zero gets a lower bound of 0, so checkBounds can report it. A
			// positive value leaves the lower bound untouched here.
			if (bounds.getValue () <= 0) {
				bounds.setLower (0.);
				bounds.setLowerSet (true);
			}

			switch (quantity) {

			// Checks the space diagonal against whichever legs and angles are known. A new
			// TriangleSolver is built here, not the shared triangleSolver, so validation leaves
			// that instance untouched. Unknown fields are passed as null.
			case SpaceDiagonal: {
				if (baseDiagonal != null || height != null || spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver triangle = new TriangleSolver (ShapeType.RightTriangle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.Height).ordinal(), height);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					triangle.evaluateValueWith(toTriangleKey(quantity).ordinal(), newValue, bounds);
				}
	
	
			}
				break;

			// SideA sits in two rectangles: face A with Height (B keys) and the base with SideB (A
			// keys). Each rectangle with at least one known partner narrows the same bounds.
			case SideA: {
				if (height != null || faceADiagonal != null || faceAArea != null) {
					RectangleSolver rectangleSolverB = new RectangleSolver ();
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.Height).ordinal(), height);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.FaceADiagonal).ordinal(), faceADiagonal);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.FaceAArea).ordinal(), faceAArea);
					rectangleSolverB.applyLimits(toSideKeyB(quantity).ordinal(), newValue, bounds);
				}
				
				if (sideB != null || baseDiagonal != null || baseArea != null) {
					RectangleSolver rectangleSolverA = new RectangleSolver ();
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.SideB).ordinal(), sideB);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.BaseArea).ordinal(), baseArea);
					rectangleSolverA.applyLimits(toSideKeyA(quantity).ordinal(), newValue, bounds);
				}
				
				// S = 2(ab + bh + ah) ≥ 2·a·p for either other edge p, so a ≤ S / (2p). SideB is
				// used when known, otherwise Height. With S 52 and SideB 4, mas is 6.5; a
				// candidate of 7 pulls the upper bound down to 6.5 for checkBounds to report. The
				// cap is applied only when both the candidate and the current upper bound are at
				// or above mas.
				if (secondaryInput != null && (sideB != null || height != null)) {
					Operand op = sideB;
					if (op == null) op = height;
					double mas= secondaryInput.toDouble () / (op.toDouble () * 2);
					if (bounds.getValue () >= mas && bounds.getUpper () >= mas) {
						bounds.setUpper (mas);
						bounds.setUpperSet (true);
					}
				}
			}
			
				break;

			// SideB sits in face B with Height (C keys) and in the base with SideA (A keys).
			case SideB: {
				if (height != null || faceBDiagonal != null || faceBArea != null) {
					RectangleSolver rectangleSolverC = new RectangleSolver ();
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.Height).ordinal(), height);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.FaceBDiagonal).ordinal(), faceBDiagonal);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.FaceBArea).ordinal(), faceBArea);
					rectangleSolverC.applyLimits(toSideKeyC(quantity).ordinal(), newValue, bounds);
				}
				
				if (sideA != null || baseDiagonal != null || baseArea != null) {
					RectangleSolver rectangleSolverA = new RectangleSolver ();
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.SideA).ordinal(), sideA);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.BaseArea).ordinal(), baseArea);
					rectangleSolverA.applyLimits(toSideKeyA(quantity).ordinal(), newValue, bounds);
				}
				

				// Same surface-area cap as for SideA, dividing by SideA when known, else by
				// Height.
				if (secondaryInput != null && (sideA != null || height != null)) {
					Operand op = sideA;
					if (op == null) op = height;
					double mas= secondaryInput.toDouble () / (op.toDouble () * 2);
					if (bounds.getValue () >= mas && bounds.getUpper () >= mas) {
						bounds.setUpper (mas);
						bounds.setUpperSet (true);
					}
				}
			}
				break;
			// Height belongs to both side faces and is a leg of the diagonal triangle, so up to
			// three solvers narrow its bounds.
			case Height:{
				if (sideA != null || faceADiagonal != null || faceAArea != null) {
					RectangleSolver rectangleSolverB = new RectangleSolver ();
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.SideA).ordinal(), sideA);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.FaceADiagonal).ordinal(), faceADiagonal);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.FaceAArea).ordinal(), faceAArea);
					rectangleSolverB.applyLimits(toSideKeyB(quantity).ordinal(), newValue, bounds);
				}

				if (sideB != null || faceBDiagonal != null || faceBArea != null) {
					RectangleSolver rectangleSolverC = new RectangleSolver ();
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.SideB).ordinal(), sideB);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.FaceBDiagonal).ordinal(), faceBDiagonal);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.FaceBArea).ordinal(), faceBArea);
					rectangleSolverC.applyLimits(toSideKeyC(quantity).ordinal(), newValue, bounds);
				}
				
				if (baseDiagonal != null || spaceDiagonal != null || 
					spaceDiagonalAndBaseAngle != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver triangle = new TriangleSolver (ShapeType.RightTriangle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					triangle.evaluateValueWith(toTriangleKey(quantity).ordinal(), newValue, bounds);
				}

				// Surface-area cap for Height, dividing by SideA when known, else by SideB.
				if (secondaryInput != null && (sideA != null || sideB != null)) {
					Operand op = sideA;
					if (op == null) op = sideB;
					double mas= secondaryInput.toDouble () / (op.toDouble () * 2);
					if (bounds.getValue () >= mas && bounds.getUpper () >= mas) {
						bounds.setUpper (mas);
						bounds.setUpperSet (true);
					}
				}
			}

				break;

			case Area: {
				// the surface area is at least twice the sum of the known face areas
				if (baseArea != null || faceAArea != null || faceBArea != null) {
					// Known face areas each count twice. With BaseArea 12 and FaceAArea 6 the sum
					// is 36, and a candidate of 30 raises the lower bound to 36. Unknown faces
					// contribute 0, so the bound is a minimum.
					double sum= baseArea != null ? baseArea.toDouble () * 2 : 0.;
					sum+= faceAArea != null ? faceAArea.toDouble () * 2 : 0.;
					sum+= faceBArea != null ? faceBArea.toDouble () * 2 : 0.;
					if (bounds.getValue () <= sum &&  bounds.getLower () <= sum) {
						bounds.setLower (sum);
						bounds.setLowerSet (true);
					}
				} 
			}
				break;

			// Only face A's rectangle involves this diagonal. The surface area gives no bound
			// here.
			case FaceADiagonal:{
				if (sideA != null || height != null || faceAArea != null) {
					RectangleSolver rectangleSolverB = new RectangleSolver ();
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.SideA).ordinal(), sideA);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.Height).ordinal(), height);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.FaceAArea).ordinal(), faceAArea);
					rectangleSolverB.applyLimits(toSideKeyB(quantity).ordinal(), newValue, bounds);
				}
				
			}
				break;
				
			// Face A's rectangle limits the area from SideA, Height or FaceADiagonal.
			case FaceAArea:
				if (sideA != null || faceADiagonal != null || height != null) {
					RectangleSolver rectangleSolverB = new RectangleSolver ();
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.SideA).ordinal(), sideA);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.Height).ordinal(), height);
					rectangleSolverB.setOperand(toSideKeyB(CuboidQuantity.FaceADiagonal).ordinal(), faceADiagonal);
					rectangleSolverB.applyLimits(toSideKeyB(quantity).ordinal(), newValue, bounds);
				}


				// Each face area appears twice in S, so a single face area is at most S/2. With S
				// 52 the cap is 26.
				if (secondaryInput != null) {
					double mas= secondaryInput.toDouble () / 2;
					if (bounds.getValue () >= mas && bounds.getUpper () >= mas) {
						bounds.setUpper (mas);
						bounds.setUpperSet (true);
					}
				}
				break;

			// Only face B's rectangle involves this diagonal.
			case FaceBDiagonal:{
				if (sideB != null || height != null || faceBArea != null) {
					RectangleSolver rectangleSolverC = new RectangleSolver ();
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.SideB).ordinal(), sideB);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.Height).ordinal(), height);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.FaceBArea).ordinal(), faceBArea);
					rectangleSolverC.applyLimits(toSideKeyC(quantity).ordinal(), newValue, bounds);
				}
				
			}
				break;
			// Face B's rectangle limits the area from SideB, Height or FaceBDiagonal.
			case FaceBArea:
				if (sideB != null || faceBDiagonal != null || height != null) {
					RectangleSolver rectangleSolverC = new RectangleSolver ();
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.SideB).ordinal(), sideB);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.Height).ordinal(), height);
					rectangleSolverC.setOperand(toSideKeyC(CuboidQuantity.FaceBDiagonal).ordinal(), faceBDiagonal);
					rectangleSolverC.applyLimits(toSideKeyC(quantity).ordinal(), newValue, bounds);
				}

				// Same S/2 cap as for FaceAArea.
				if (secondaryInput != null) {
					double mas= secondaryInput.toDouble () / 2;
					if (bounds.getValue () >= mas && bounds.getUpper () >= mas) {
						bounds.setUpper (mas);
						bounds.setUpperSet (true);
					}
				}
				break;
			
			// The base diagonal is both the base rectangle's diagonal and a leg of the
			// space-diagonal triangle, so both shapes may narrow it.
			case BaseDiagonal: {
				if (sideB != null || sideA != null || baseArea != null) {
					RectangleSolver rectangleSolverA = new RectangleSolver ();
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.SideA).ordinal(), sideA);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.SideB).ordinal(), sideB);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.BaseArea).ordinal(), baseArea);
					rectangleSolverA.applyLimits(toSideKeyA(quantity).ordinal(), newValue, bounds);
				}
				
				if (height != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null
						|| spaceDiagonalAndHeightAngle != null) {
					TriangleSolver triangle = new TriangleSolver (ShapeType.RightTriangle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.Height).ordinal(), height);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndHeightAngle).ordinal(),
							spaceDiagonalAndHeightAngle);
					triangle.evaluateValueWith(toTriangleKey(quantity).ordinal(), newValue, bounds);
				}
			}
				break;
			// The base rectangle limits the base area, and the surface area caps it at S/2 below.
			case BaseArea: {
				if (sideB != null || baseDiagonal != null || sideA != null) {
					RectangleSolver rectangleSolverA = new RectangleSolver ();
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.SideA).ordinal(), sideA);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.SideB).ordinal(), sideB);
					rectangleSolverA.setOperand(toSideKeyA(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					rectangleSolverA.applyLimits(toSideKeyA(quantity).ordinal(), newValue, bounds);
				}
				
				if (secondaryInput != null) {
					double mas= secondaryInput.toDouble () / 2;
					if (bounds.getValue () >= mas && bounds.getUpper () >= mas) {
						bounds.setUpper (mas);
						bounds.setUpperSet (true);
					}
				}
			}
				break;
			// An angle of this triangle cannot reach the right angle, so the upper bound is pulled
			// to 90 whenever the candidate is 90 or more. The triangle then narrows it further
			// using known sides or the other angle.
			case SpaceDiagonalAndBaseAngle:
				if (bounds.getValue () >= 90 && bounds.getUpper () >= 90) {
					bounds.setUpper (90);
					bounds.setUpperSet (true);
				}

				if (baseDiagonal != null || spaceDiagonal != null || height != null || spaceDiagonalAndHeightAngle != null) {
					TriangleSolver triangle = new TriangleSolver (ShapeType.RightTriangle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.Height).ordinal(), height);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndHeightAngle).ordinal(), spaceDiagonalAndHeightAngle);
					triangle.evaluateValueWith(toTriangleKey(quantity).ordinal(), newValue, bounds);
				}
				
				break;
			// Mirror of the base-angle case, with the base angle passed in as the known angle.
			case SpaceDiagonalAndHeightAngle:
				if (bounds.getValue () >= 90 && bounds.getUpper () >= 90) {
					bounds.setUpper (90);
					bounds.setUpperSet (true);
				}

				if (baseDiagonal != null || spaceDiagonal != null || spaceDiagonalAndBaseAngle != null || height != null) {
					TriangleSolver triangle = new TriangleSolver (ShapeType.RightTriangle);
					triangle.setOperand(toTriangleKey(CuboidQuantity.BaseDiagonal).ordinal(), baseDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.Height).ordinal(), height);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonal).ordinal(), spaceDiagonal);
					triangle.setOperand(toTriangleKey(CuboidQuantity.SpaceDiagonalAndBaseAngle).ordinal(), spaceDiagonalAndBaseAngle);
					triangle.evaluateValueWith(toTriangleKey(quantity).ordinal(), newValue, bounds);
				}
				
				break;
			default:
				break;
			}

			// Runs for every non-null, finite value, including cases with no matching switch
			// branch. The lower bound of 0 set for non-positive values is checked here.
			checkBounds (result, bounds.getLower (), bounds.isLowerSet (), bounds.getUpper (), bounds.isUpperSet ());


		}

		return result;
	}

	
	/**
	 * Each pending id is nulled through setOperand, which sends no notifications, before the
	 * superclass clears its own state. Pending ids are the derived values, so user inputs keep
	 * their fields.
	 */
	@Override public void clearCells () {
		for (Integer id: pendingIds)  {
			setOperand (id, null);
		}
		super.clearCells ();
	}

	
	/**
	 * Reads the fields through their getters. Area is the exception: it comes from getFirstItem,
	 * not from secondaryInput directly.
	 */
	@Override public Operand getOperand (int quantityIndex) {
		CuboidQuantity quantity = CuboidQuantity.values ()[quantityIndex];
		switch (quantity) {
		
		case SpaceDiagonal:
			return getSpaceDiagonal ();
			
		case SideA: 
			return getSideA ();
		case SideB:
			return getSideB ();
		case Height:
			return getHeight ();
		case Area:
			return getFirstItem ();
		case Volume:
			return getVolume ();
		
		case FaceADiagonal:
			return getFaceADiagonal ();
		case FaceAArea:
			return getFaceAArea ();
		case FaceBDiagonal:
			return getFaceBDiagonal ();
		case FaceBArea:
			return getFaceBArea ();
		
		case BaseDiagonal:
			return getBaseDiagonal ();
		case BaseArea:
			return getBaseArea ();
		case SpaceDiagonalAndBaseAngle:
			return getSpaceDiagonalAndBaseAngle ();
		case SpaceDiagonalAndHeightAngle:
			return getSpaceDiagonalAndHeightAngle ();
		
		default:
			break;
		}
		return null;
	}


	/**
	 * Derives values until no pass adds one. Despite its name, the list called unknown collects
	 * the indices already available, both inputs and pending ids. canSolve treats membership as
	 * 'value present'.
	 */
	@Override protected void recalculate() {
		recomputeInputs ();
		// Cloned so adding pending ids does not change inputIds itself.
		ArrayList <Integer> unknown = (ArrayList <Integer>) inputIds.clone ();
		unknown.addAll ((ArrayList <Integer>) pendingIds.clone ());
		
		boolean modified= false;
		
		// repeat until no further quantity can be derived
		do {
			// Within a pass, a value derived earlier becomes visible to canSolve only in the next
			// pass, when pendingIds is appended below. With inputs SideA 3, SideB 4 and Height 12,
			// pass one yields BaseDiagonal 5, BaseArea 12, SpaceDiagonal 13, Area 192, Volume 144
			// and the face values. Pass two yields the two angles, and pass three adds nothing.
			modified= false;
			if (canSolve (CuboidQuantity.SideA, unknown)) {
				addPending (CuboidQuantity.SideA.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.SideB, unknown)) {
				addPending (CuboidQuantity.SideB.ordinal());
				modified = true;
			}

			if (canSolve (CuboidQuantity.BaseDiagonal, unknown)) {
				addPending (CuboidQuantity.BaseDiagonal.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.BaseArea, unknown)) {
				addPending (CuboidQuantity.BaseArea.ordinal());
				modified = true;
			}

			
			if (canSolve (CuboidQuantity.Height, unknown)) {
				addPending (CuboidQuantity.Height.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.SpaceDiagonal, unknown)) {
				addPending (CuboidQuantity.SpaceDiagonal.ordinal());
				modified = true;
			}
			
			if (canSolve (CuboidQuantity.SpaceDiagonalAndBaseAngle, unknown)) {
				addPending (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.SpaceDiagonalAndHeightAngle, unknown)) {
				addPending (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal());
				modified = true;
			}

			if (canSolve (CuboidQuantity.Area, unknown)) {
				addPending (CuboidQuantity.Area.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.Volume, unknown)) {
				addPending (CuboidQuantity.Volume.ordinal());
				modified = true;
			}

			if (canSolve (CuboidQuantity.FaceADiagonal, unknown)) {
				addPending (CuboidQuantity.FaceADiagonal.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.FaceBDiagonal, unknown)) {
				addPending (CuboidQuantity.FaceBDiagonal.ordinal());
				modified = true;
			}
			
			if (canSolve (CuboidQuantity.FaceAArea, unknown)) {
				addPending (CuboidQuantity.FaceAArea.ordinal());
				modified = true;
			}
			if (canSolve (CuboidQuantity.FaceBArea, unknown)) {
				addPending (CuboidQuantity.FaceBArea.ordinal());
				modified = true;
			}					
			
			// Appends the whole pendingIds list again on each pass. Repeated entries do no harm,
			// because the list is only queried with contains.
			unknown.addAll ((ArrayList <Integer>) pendingIds.clone ());
		} while (modified);
	}

	
	
	/**
	 * Returns false when the target is already available. Otherwise it tries source combinations
	 * in a fixed order and runs the first whose sources are all present. It returns true once a
	 * branch matches, whether or not the solve method stored a value; a method that meets a null
	 * operand returns without storing anything.
	 */
	private boolean canSolve (CuboidQuantity quantity, ArrayList <Integer> unknownIndices) {
		if (unknownIndices.contains (quantity.ordinal())) {
			return false;
		}
		
		switch (quantity) {

		case SpaceDiagonal:
			// Three known edges take precedence. The triangle branches follow, pairing one known
			// side with another side or with an angle.
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal()) &&
					unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveSpaceDiagonalFromEdges ();
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonal, CuboidQuantity.Height,
						CuboidQuantity.BaseDiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonal, CuboidQuantity.SpaceDiagonalAndBaseAngle,
						CuboidQuantity.Height);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonal, CuboidQuantity.SpaceDiagonalAndHeightAngle,
						CuboidQuantity.Height);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonal, CuboidQuantity.SpaceDiagonalAndBaseAngle,
						CuboidQuantity.BaseDiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonal, CuboidQuantity.SpaceDiagonalAndHeightAngle, 
						CuboidQuantity.BaseDiagonal);
				return true;
			}						
			break;

		case SideA:
			// Rectangle routes come first: face A (Height with area or diagonal), then the base
			// (SideB with area or diagonal). After those come volume, the face-area quotient,
			// surface area and the space diagonal.
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal())) {
				solveWithSolverB(CuboidQuantity.SideA, CuboidQuantity.Height, CuboidQuantity.FaceAArea);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceADiagonal.ordinal())) {
				solveWithSolverB(CuboidQuantity.SideA, CuboidQuantity.Height, CuboidQuantity.FaceADiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())) {
				solveWithSolverA(CuboidQuantity.SideA, CuboidQuantity.SideB, CuboidQuantity.BaseArea);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal())) {
				solveWithSolverA(CuboidQuantity.SideA, CuboidQuantity.SideB, CuboidQuantity.BaseDiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveFromVolume(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				solveVolumeDependentStub(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Area.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveSideArea(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && 
					unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveFromSpaceDiagonal(quantity);
				return true;
			}
			break;

		case SideB:
			// Mirror of SideA: face B first (C keys), then the base with SideA. The quotient
			// branch uses FaceAArea, which is SideA·Height.
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				solveWithSolverC(CuboidQuantity.SideB, CuboidQuantity.Height, CuboidQuantity.FaceBArea);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBDiagonal.ordinal())) {
				solveWithSolverC(CuboidQuantity.SideB, CuboidQuantity.Height, CuboidQuantity.FaceBDiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())) {
				solveWithSolverA(CuboidQuantity.SideB, CuboidQuantity.SideA, CuboidQuantity.BaseArea);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal())) {
				solveWithSolverA(CuboidQuantity.SideB, CuboidQuantity.SideA, CuboidQuantity.BaseDiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveFromVolume(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal())) {
				solveVolumeDependentStub(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Area.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveSideArea(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && 
					unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveFromSpaceDiagonal(quantity);
				return true;
			}
			break;

		case Height:
			// Height can come from either side face, from volume or area with both base edges,
			// from the space diagonal with both edges, or from the triangle. The quotient branch
			// divides volume by BaseArea.
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal())) {
				solveWithSolverB(CuboidQuantity.Height, CuboidQuantity.SideA, CuboidQuantity.FaceAArea);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceADiagonal.ordinal())) {
				solveWithSolverB(CuboidQuantity.Height, CuboidQuantity.SideA, CuboidQuantity.FaceADiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				solveWithSolverC(CuboidQuantity.Height, CuboidQuantity.SideB, CuboidQuantity.FaceBArea);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBDiagonal.ordinal())) {
				solveWithSolverC(CuboidQuantity.Height, CuboidQuantity.SideB, CuboidQuantity.FaceBDiagonal);
				return true;
			} else
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal())) {
				solveFromVolume(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())) {
				solveVolumeDependentStub(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Area.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal())) {
				solveSideArea(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && 
					unknownIndices.contains (CuboidQuantity.SideB.ordinal())) {
				solveFromSpaceDiagonal(quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal())) {
				solveWithTriangle(CuboidQuantity.Height, CuboidQuantity.SpaceDiagonal,
						CuboidQuantity.BaseDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.Height, CuboidQuantity.SpaceDiagonalAndBaseAngle,
						CuboidQuantity.SpaceDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.Height, CuboidQuantity.SpaceDiagonalAndHeightAngle,
						CuboidQuantity.SpaceDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.Height, CuboidQuantity.SpaceDiagonalAndBaseAngle,
						CuboidQuantity.BaseDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.Height, CuboidQuantity.SpaceDiagonalAndHeightAngle,
						CuboidQuantity.BaseDiagonal);
				return true;
			}
			
			break;
			
		case Area:
			// Surface area from three edges is tried before the sum of the three face areas.
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal())
					&& unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				computeAreaFromSides();
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())
					&& unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				computeAreaFromFaces();
				return true;
			}
			break;

		case Volume:
			// solveVolume's argument names which product to form: the three edges, or a face area
			// with the edge perpendicular to it.
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal())
					&& unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveVolume(CuboidQuantity.SideA);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseArea.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveVolume(CuboidQuantity.BaseArea);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal())) {
				solveVolume(CuboidQuantity.FaceAArea);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal())) {
				solveVolume(CuboidQuantity.FaceBArea);
				return true;
			}

			break;
		case FaceADiagonal:
			// Any two of SideA, Height and FaceAArea determine the diagonal through face A's
			// rectangle.
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverB (CuboidQuantity.FaceADiagonal, CuboidQuantity.SideA, CuboidQuantity.Height);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal())) {
				solveWithSolverB (CuboidQuantity.FaceADiagonal, CuboidQuantity.SideA, CuboidQuantity.FaceAArea);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverB (CuboidQuantity.FaceADiagonal, CuboidQuantity.FaceAArea, CuboidQuantity.Height);
				return true;
			}
			break;
		case FaceAArea:
			// Volume with SideB gives FaceAArea as V / SideB. The last branch inverts the
			// surface-area sum.
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.SideB.ordinal())) {
				solveVolumeDependentStub (quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverB (CuboidQuantity.FaceAArea, CuboidQuantity.SideA, CuboidQuantity.Height);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.SideA.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceADiagonal.ordinal())) {
				solveWithSolverB (CuboidQuantity.FaceAArea, CuboidQuantity.SideA, CuboidQuantity.FaceADiagonal);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.FaceADiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverB (CuboidQuantity.FaceAArea, CuboidQuantity.FaceADiagonal, CuboidQuantity.Height);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Area.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())
					&& unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				solveFaceArea(quantity);
				return true;
			}
			break;
			
		case FaceBDiagonal:
			// Any two of SideB, Height and FaceBArea determine the diagonal through face B's
			// rectangle.
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverC (CuboidQuantity.FaceBDiagonal, CuboidQuantity.SideB, CuboidQuantity.Height);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				solveWithSolverC (CuboidQuantity.FaceBDiagonal, CuboidQuantity.SideB, CuboidQuantity.FaceBArea);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverC (CuboidQuantity.FaceBDiagonal, CuboidQuantity.FaceBArea, CuboidQuantity.Height);
				return true;
			}
			break;
		case FaceBArea:
			// Volume with SideA gives FaceBArea as V / SideA.
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal())) {
				solveVolumeDependentStub (quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverC (CuboidQuantity.FaceBArea, CuboidQuantity.SideB, CuboidQuantity.Height);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceBDiagonal.ordinal())) {
				solveWithSolverC (CuboidQuantity.FaceBArea, CuboidQuantity.SideB, CuboidQuantity.FaceBDiagonal);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.FaceBDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithSolverC (CuboidQuantity.FaceBArea, CuboidQuantity.FaceBDiagonal, CuboidQuantity.Height);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.Area.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal())
					&& unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())) {
				solveFaceArea(quantity);
				return true;
			}

			break;
		case BaseDiagonal:
			// Base rectangle pairs come first; then come the triangle pairs, where the base
			// diagonal is a leg.
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal())) {
				solveWithSolverA (CuboidQuantity.BaseDiagonal, CuboidQuantity.SideB, CuboidQuantity.SideA);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseArea.ordinal())) {
				solveWithSolverA (CuboidQuantity.BaseDiagonal, CuboidQuantity.SideB, CuboidQuantity.BaseArea);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.BaseArea.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal())) {
				solveWithSolverA (CuboidQuantity.BaseDiagonal, CuboidQuantity.BaseArea, CuboidQuantity.SideA);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal())) {
				solveWithTriangle(CuboidQuantity.BaseDiagonal, CuboidQuantity.SpaceDiagonal, CuboidQuantity.Height);
				
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.BaseDiagonal, CuboidQuantity.SpaceDiagonalAndBaseAngle, CuboidQuantity.Height);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.BaseDiagonal, CuboidQuantity.SpaceDiagonalAndHeightAngle, CuboidQuantity.Height);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.BaseDiagonal, CuboidQuantity.SpaceDiagonalAndBaseAngle, CuboidQuantity.SpaceDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveWithTriangle(CuboidQuantity.BaseDiagonal, CuboidQuantity.SpaceDiagonalAndHeightAngle, CuboidQuantity.SpaceDiagonal);
				return true;
			}
			break;
			
		case BaseArea:
			// Volume with Height gives BaseArea as V / Height.
			if (unknownIndices.contains (CuboidQuantity.Volume.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveVolumeDependentStub (quantity);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal())) {
				solveWithSolverA (CuboidQuantity.BaseArea, CuboidQuantity.SideB, CuboidQuantity.SideA);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.SideB.ordinal()) && unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal())) {
				solveWithSolverA (CuboidQuantity.BaseArea, CuboidQuantity.SideB, CuboidQuantity.BaseDiagonal);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SideA.ordinal())) {
				solveWithSolverA (CuboidQuantity.BaseArea, CuboidQuantity.BaseDiagonal, CuboidQuantity.SideA);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.Area.ordinal()) && unknownIndices.contains (CuboidQuantity.FaceAArea.ordinal())
					&& unknownIndices.contains (CuboidQuantity.FaceBArea.ordinal())) {
				solveFaceArea(quantity);
				return true;
			}
			break;

		case SpaceDiagonalAndBaseAngle:
			// The two angles are complementary in the right triangle, so either one alone yields
			// the other through solveTriangleAngle.
			if (unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal())) {
				solveTriangleAngle(CuboidQuantity.SpaceDiagonalAndBaseAngle,
						CuboidQuantity.SpaceDiagonalAndHeightAngle);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonalAndBaseAngle, CuboidQuantity.SpaceDiagonal,
						CuboidQuantity.Height);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonalAndBaseAngle, CuboidQuantity.Height,
						CuboidQuantity.BaseDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonalAndBaseAngle, CuboidQuantity.SpaceDiagonal,
						CuboidQuantity.BaseDiagonal);
				return true;
			}
			break;
		case SpaceDiagonalAndHeightAngle:
			// Mirror of the base-angle case.
			if (unknownIndices.contains (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal())) {
				solveTriangleAngle(CuboidQuantity.SpaceDiagonalAndHeightAngle,
						CuboidQuantity.SpaceDiagonalAndBaseAngle);
				return true;
			} else if (unknownIndices.contains (CuboidQuantity.Height.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonalAndHeightAngle, CuboidQuantity.SpaceDiagonal,
						CuboidQuantity.Height);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.Height.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonalAndHeightAngle, CuboidQuantity.Height,
						CuboidQuantity.BaseDiagonal);
				return true;
			} else 
			if (unknownIndices.contains (CuboidQuantity.BaseDiagonal.ordinal()) && unknownIndices.contains (CuboidQuantity.SpaceDiagonal.ordinal())) {
				solveWithTriangle(CuboidQuantity.SpaceDiagonalAndHeightAngle, CuboidQuantity.SpaceDiagonal,
						CuboidQuantity.BaseDiagonal);
				return true;
			}
			break;
		default:
			break;
		}

		return false;
	}

	
	/**
	 * Computes S = 2(base + face A + face B); with 12, 36 and 48 it gives 192. The cell receives
	 * the symbolic formula, its sources, the substituted formula and the value, in that order.
	 * secondaryInput is assigned directly, so setValue is not called. Returns at once when any
	 * face area is null.
	 */
	public void computeAreaFromFaces() {
		if (baseArea == null || faceAArea == null || faceBArea == null) {
			return;
		}
		int key = CuboidQuantity.Area.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.surfaceAreaFromFaces()));
		setupCellGroup (key, new int[] {CuboidQuantity.BaseArea.ordinal(), 
				CuboidQuantity.FaceAArea.ordinal (),
				CuboidQuantity.FaceBArea.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.surfaceAreaFromFaces(baseArea, faceAArea, faceBArea)));
		
		// Summed first and doubled afterwards, matching the substituted formula's layout.
		secondaryInput= Compound.sum(Compound.sum(baseArea, faceAArea), faceBArea);

		secondaryInput= Compound.product(secondaryInput, new Fraction2 (2));
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, secondaryInput)));
		endCalculation (key);
	}
	


	/**
	 * Inverts the face sum: x = (S − 2p − 2q) / 2, where p and q are the other two face areas.
	 * With S 26, p 6 and q 4 this gives 3. Only BaseArea, FaceAArea and FaceBArea are valid
	 * arguments. Any other leaves quant1 null, and the getOperand call then throws.
	 */
	public void solveFaceArea(CuboidQuantity quantity) {
		CuboidQuantity quant1= null;
		CuboidQuantity quant2= null;
		if (quantity == CuboidQuantity.BaseArea) {
			quant1= CuboidQuantity.FaceAArea;
			quant2= CuboidQuantity.FaceBArea;
		} else
		if (quantity == CuboidQuantity.FaceAArea) {
			quant1= CuboidQuantity.BaseArea;
			quant2= CuboidQuantity.FaceBArea;
		} else
		if (quantity == CuboidQuantity.FaceBArea) {
			quant1= CuboidQuantity.BaseArea;
			quant2= CuboidQuantity.FaceAArea;
		}
		
		Operand op1= getOperand (quant1.ordinal());
		Operand op2= getOperand (quant2.ordinal());
 			
	
		// The operands are null-checked here, after the quantity mapping, so a missing value ends
		// the method before any calculation is opened.
		if (secondaryInput == null || op1 == null || op2 == null) return;

		
		
		int key = quantity.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.solveFaceAreaFromSurface(key)));
		setupCellGroup (key, new int[] {CuboidQuantity.Area.ordinal(), 
				quant1.ordinal (),
				quant2.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.solveFaceAreaFromSurface(key, secondaryInput, op1, op2)));
		
		Operand op= Compound.product(Compound.sum(Compound.sum(secondaryInput, Compound.product(op1, new Fraction2(-2))),
				Compound.product(op2, new Fraction2(-2))), new Fraction2(1, 2));
 		
		// Stored silently because the calculation is still open; formatValue then shows the stored
		// result.
		setOperand(key, op);
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, op)));
		endCalculation (key);
		
	}
	
	
	
	

	/**
	 * Computes S = 2ab + 2bh + 2ah. With 3, 4 and 12 that is 24 + 96 + 72 = 192.
	 * formulas.getThirdButton() supplies the symbolic text for this cell. Returns without opening
	 * a calculation when any edge is null.
	 */
	public void computeAreaFromSides() {
		if (sideA == null || sideB == null || height == null) {
			return;
		}
		int key = CuboidQuantity.Area.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.getThirdButton()));
		setupCellGroup (key, new int[] {CuboidQuantity.SideA.ordinal(), 
				CuboidQuantity.SideB.ordinal (),
				CuboidQuantity.Height.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.surfaceArea(sideA, sideB, height)));
		
		secondaryInput= Compound.sum(
				Compound.product(Compound.product(sideA, sideB), new Fraction2 (2)),
				Compound.sum(
						Compound.product(Compound.product(sideB, height), new Fraction2 (2)),
						Compound.product(Compound.product(sideA, height), new Fraction2 (2))));
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, secondaryInput)));
		endCalculation (key);
	}
	

	/**
	 * Inverts the surface area for one edge. With S 192 and the other two edges 4 and 12, it gives
	 * (192 − 96) / (2·16) = 3. The other two quantities are chosen from the target; the method
	 * returns early when S or either operand is null.
	 */
	public void solveSideArea (CuboidQuantity quantity) {
		CuboidQuantity quant1= null;
		CuboidQuantity quant2= null;
		if (quantity == CuboidQuantity.SideA) {
			quant1= CuboidQuantity.SideB;
			quant2= CuboidQuantity.Height;
		} else
		if (quantity == CuboidQuantity.SideB) {
			quant1= CuboidQuantity.SideA;
			quant2= CuboidQuantity.Height;
		} else
		if (quantity == CuboidQuantity.Height) {
			quant1= CuboidQuantity.SideA;
			quant2= CuboidQuantity.SideB;
		} 
		
		Operand op1= getOperand (quant1.ordinal());
		Operand op2= getOperand (quant2.ordinal());
 			
	
		if (secondaryInput == null || op1 == null || op2 == null) return;

		
		
		int key = quantity.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.solveSideFromArea(key)));
		setupCellGroup (key, new int[] {CuboidQuantity.Area.ordinal(), 
				quant1.ordinal (),
				quant2.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.solveSideFromArea(key, secondaryInput, op1, op2)));
		
		// x = (S - 2 * p * q) / (2 * (p + q))
		Compound op= new Compound (Compound.sum(secondaryInput, Compound.product(Compound.product(op1, op2), new Fraction2(-2)))
		, Compound.Operator.Division);
		// The divisor 2(p + q) is added as the second term of a Division compound, and normalize
		// is called once the compound is complete.
		op.addTerm(Compound.product(Compound.sum(op1, op2), new Fraction2(2)));
		op.normalize();
		setOperand(key, op);
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, op)));
		endCalculation (key);
	}

	
	
	
	
	

	/**
	 * Divides volume by one paired quantity. BaseArea pairs with Height, FaceAArea with SideB and
	 * FaceBArea with SideA, and the reverse holds for the three edges. With V 144 and Height 12,
	 * BaseArea comes out as 12. Area targets and edge targets use different formula texts.
	 */
	public void solveVolumeDependentStub (CuboidQuantity quantity) {
		CuboidQuantity other;
		if (quantity != CuboidQuantity.Height && quantity != CuboidQuantity.SideA && quantity != CuboidQuantity.SideB) {
			if (quantity == CuboidQuantity.BaseArea) {
				other= CuboidQuantity.Height;
			} else if (quantity == CuboidQuantity.FaceAArea) {
				other= CuboidQuantity.SideB;
			} else {
				other= CuboidQuantity.SideA;
			}
		} else if (quantity == CuboidQuantity.Height) {
			other= CuboidQuantity.BaseArea;
		} else if (quantity == CuboidQuantity.SideB) {
			other= CuboidQuantity.FaceAArea;
		} else {
			other= CuboidQuantity.FaceBArea;
		}
		
		Operand op1= getOperand (other.ordinal());
		
		if (op1 == null || volume == null) return;
		
		int key = quantity.ordinal();
		
		beginCalculation (key);
		if (quantity != CuboidQuantity.Height && quantity != CuboidQuantity.SideA && quantity != CuboidQuantity.SideB) {
			getCellGroup (key)
					.appendToken (new Token (formulas.solveFaceAreaFromVolumeAndSide(key)));
			setupCellGroup (key, new int[] {CuboidQuantity.Volume.ordinal(), other.ordinal ()});
			getCellGroup (key)
					.appendToken (new Token (formulas.solveFaceAreaFromVolumeAndSide(key, volume, op1)));
		} else {
			getCellGroup (key)
					.appendToken (new Token (formulas.solveFaceAreaFromVolume(key)));
			setupCellGroup (key, new int[] {CuboidQuantity.Volume.ordinal(), other.ordinal ()});
			getCellGroup (key)
					.appendToken (new Token (formulas.solveFaceAreaFromVolume(key, volume, op1)));
		}
		
		// Both operands are simplified before the quotient is built; op1 becomes the divisor.
		Operand op= new Compound (volume.simplify(), Compound.Operator.Division);
		((Compound) op).addTerm(op1.simplify());
		op.normalize();
		setOperand(key, op);
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, op)));
		endCalculation (key);
	}
	
	/**
	 * The argument picks the product. SideA gives a·b·h; BaseArea, FaceAArea and FaceBArea are
	 * each multiplied by their perpendicular edge. With 3, 4 and 12 the volume is 144. The result
	 * goes straight into the volume field, so setValue is not called.
	 */
	public void solveVolume (CuboidQuantity quantity) {
		CuboidQuantity quant1= null;
		CuboidQuantity quant2;
		if (quantity == CuboidQuantity.SideA) {
			quant1= CuboidQuantity.SideB;
			quant2= CuboidQuantity.Height;
		} else if (quantity == CuboidQuantity.BaseArea) {
			quant1= CuboidQuantity.BaseArea;
			quant2= CuboidQuantity.Height;
		} else if (quantity == CuboidQuantity.FaceAArea) {
			quant1= CuboidQuantity.FaceAArea;
			quant2= CuboidQuantity.SideB;
		} else if (quantity == CuboidQuantity.FaceBArea) {
			quant1= CuboidQuantity.FaceBArea;
			quant2= CuboidQuantity.SideA;
		} else {
			quant2= null;
		}
		
		Operand op= getOperand (quantity.ordinal());
		Operand op1= getOperand (quant1.ordinal());
		Operand op2= getOperand (quant2.ordinal());
		
		if (op == null || op1 == null || op2 == null) return;
		
		int key = CuboidQuantity.Volume.ordinal();
		
		beginCalculation (key);
		if (quantity == CuboidQuantity.SideA) {
			getCellGroup (key)
					.appendToken (new Token (formulas.volume()));
			setupCellGroup (key, new int[] {quantity.ordinal(), quant1.ordinal (), quant2.ordinal ()});
			getCellGroup (key)
					.appendToken (new Token (formulas.volume(op, op1, op2)));
			// Edge product for the three-edge route.
			volume= Compound.product(Compound.product(op, op1), op2);
		} else {
			getCellGroup (key)
					.appendToken (new Token (formulas.volumeFromFaceArea(quantity.ordinal())));
			setupCellGroup (key, new int[] {quantity.ordinal(), quant2.ordinal ()});
			getCellGroup (key)
					.appendToken (new Token (formulas.volumeFromFaceArea(quantity.ordinal(), op, op2)));
			// A face area times the edge perpendicular to it, for example BaseArea 12 times Height
			// 12.
			volume= Compound.product(op, op2);
		}
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, volume)));
		endCalculation (key);
	}

	
	/**
	 * Solves one edge as V divided by the product of the other two. With V 144, SideB 4 and Height
	 * 12 it gives 3. Returns early when volume or either edge is null.
	 */
	public void solveFromVolume (CuboidQuantity quantity) {
		CuboidQuantity quant1= null;
		CuboidQuantity quant2= null;
		if (quantity == CuboidQuantity.SideA) {
			quant1= CuboidQuantity.SideB;
			quant2= CuboidQuantity.Height;
		} else
		if (quantity == CuboidQuantity.SideB) {
			quant1= CuboidQuantity.SideA;
			quant2= CuboidQuantity.Height;
		} else
		if (quantity == CuboidQuantity.Height) {
			quant1= CuboidQuantity.SideA;
			quant2= CuboidQuantity.SideB;
		} 
		
		Operand op1= getOperand (quant1.ordinal());
		Operand op2= getOperand (quant2.ordinal());
		
		if (op1 == null || op2 == null || volume == null) return;
		
		int key = quantity.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.solveSideFromVolume(key)));
		setupCellGroup (key, new int[] {CuboidQuantity.Volume.ordinal(), 
				quant1.ordinal (),
				quant2.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.solveSideFromVolume(key, volume, op1, op2)));
		
		Operand op= new Compound (volume.simplify(), Compound.Operator.Division);
		((Compound) op).addTerm(Compound.product(op1, op2));
		op.normalize();
		setOperand(key, op);
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, op)));
		endCalculation (key);
	}
	
	
	/**
	 * The space diagonal from three edges; with 3, 4 and 12 it is √169 = 13. Assigned directly to
	 * the field, without setValue.
	 */
	public void solveSpaceDiagonalFromEdges() {
		if (sideA == null || sideB == null || height == null) {
			return;
		}
		int key = CuboidQuantity.SpaceDiagonal.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.spaceDiagonal()));
		setupCellGroup (key, new int[] {CuboidQuantity.SideA.ordinal(), 
				CuboidQuantity.SideB.ordinal (),
				CuboidQuantity.Height.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.spaceDiagonal(sideA, sideB, height)));
		
		spaceDiagonal= Compound.sum(Compound.raise(sideA, new Fraction (2)),
				Compound.sum(Compound.raise(sideB, new Fraction (2)), Compound.raise(height, new Fraction (2))));
		// square root of the sum of squares
		spaceDiagonal= Compound.raise(spaceDiagonal, new Fraction (1, 2));
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, spaceDiagonal)));
		endCalculation (key);
	}

	
	/**
	 * Recovers one edge from the space diagonal and the other two. With d 13, p 4 and q 12 it
	 * gives √(169 − 16 − 144) = 3.
	 */
	public void solveFromSpaceDiagonal (CuboidQuantity quantity) {
		CuboidQuantity quant1= null;
		CuboidQuantity quant2= null;
		if (quantity == CuboidQuantity.SideA) {
			quant1= CuboidQuantity.SideB;
			quant2= CuboidQuantity.Height;
		} else
		if (quantity == CuboidQuantity.SideB) {
			quant1= CuboidQuantity.SideA;
			quant2= CuboidQuantity.Height;
		} else
		if (quantity == CuboidQuantity.Height) {
			quant1= CuboidQuantity.SideA;
			quant2= CuboidQuantity.SideB;
		} 
		
		Operand op1= getOperand (quant1.ordinal());
		Operand op2= getOperand (quant2.ordinal());
		
		if (spaceDiagonal == null || op1 == null || op2 == null) return;
		
		int key = quantity.ordinal();
		
		beginCalculation (key);
		getCellGroup (key)
				.appendToken (new Token (formulas.solveSideFromSpaceDiagonal(key)));
		setupCellGroup (key, new int[] {CuboidQuantity.SpaceDiagonal.ordinal(), 
				quant1.ordinal (),
				quant2.ordinal ()});
		
		getCellGroup (key)
		.appendToken (new Token (formulas.solveSideFromSpaceDiagonal(key, spaceDiagonal, op1, op2)));
		
		// x = sqrt(d^2 - p^2 - q^2)
		Operand op= Compound.raise(Compound.sum(Compound.raise(spaceDiagonal, new Fraction (2)),
				Compound.sum(Compound.product(Compound.raise(op1, new Fraction (2)), new Fraction2 (-1)),
				Compound.product(Compound.raise(op2, new Fraction (2)), new Fraction2 (-1)))),
				new Fraction (1, 2));
		// Stored through setOperand, so no setValue notification happens while the calculation is
		// open.
		setOperand(key, op);
		
		getCellGroup (key).appendToken (
				new Token (formulas.formatValue (key, op)));
		endCalculation (key);
	}

	
	/**
	 * Uses the shared triangleSolver. The one known angle is fed in, and whatever the triangle
	 * then holds for the target is copied into this cell. If the target stays null, no calculation
	 * is opened. Initialising first matters: it creates the solver or calls refreshAll on the
	 * existing one.
	 */
	public void solveTriangleAngle (CuboidQuantity quantity, CuboidQuantity quantity2) {
		Operand op= getOperand (quantity2.ordinal());
		if (op != null) {
			initTriangle();
			if (triangleSolver != null) {
				int key = quantity.ordinal();
				TriangleQuantity source = toTriangleKey(quantity2);
				TriangleQuantity target = toTriangleKey(quantity);
				// Only the source angle is entered, so the triangle's result depends on that angle
				// alone.
				triangleSolver.computeCell(source.ordinal(), op);
				if (triangleSolver.getOperand(target.ordinal()) != null) {
					beginCalculation (key);
					getCellGroup (key).appendToken (triangleSolver.getResult(target.ordinal(), 0));
					setupCellGroup (key, new int[] {quantity2.ordinal ()});
					setOperand(key, triangleSolver.getOperand(target.ordinal()));
					appendGroup(key, triangleSolver.getCellGroup(target.ordinal()), 0);
					endCalculation (key);
				}
			}
		}
	}

	
	
	/**
	 * Feeds two known values into the base rectangle and copies its result for the target into
	 * this cell. The copy includes the rectangle's result token and its own steps, added through
	 * appendGroup. Inputs go in as quantity1 and then quantity2. Nothing is recorded when the
	 * rectangle cannot produce the target.
	 */
	public void solveWithSolverA(CuboidQuantity quantity, CuboidQuantity quantity1, CuboidQuantity quantity2) {
		Operand op1 = getOperand(quantity1.ordinal());
		Operand op2 = getOperand(quantity2.ordinal());
		if (op1 != null && op2 != null) {
			initSolverA();
			if (solverA != null) {
				int key = quantity.ordinal();
				SquareVariable variable1 = toSideKeyA(quantity1);
				SquareVariable variable2 = toSideKeyA(quantity2);
				SquareVariable target = toSideKeyA(quantity);
				solverA.computeCell(variable1.ordinal(), op1);
				solverA.computeCell(variable2.ordinal(), op2);
				if (solverA.getOperand(target.ordinal()) != null) {
					beginCalculation(key);
					getCellGroup(key).appendToken(solverA.getResult(target.ordinal(), 0));
					setupCellGroup(key, new int[] {quantity1.ordinal(), quantity2.ordinal()});
					setOperand(key, solverA.getOperand(target.ordinal()));
					appendGroup(key, solverA.getCellGroup(target.ordinal()), 0);
					endCalculation(key);
				}
			}
		}
	}

	
	
	/**
	 * On first call it builds the rectangle over the cuboid's table cells: SideA and SideB become
	 * the rectangle's sides, BaseArea its area and BaseDiagonal its diagonal. Later calls reuse
	 * the instance and call its refreshAll.
	 */
	private void initSolverA () {
		if (solverA == null) {
			CellMap cellMap = SquareFormulas.getFirstButton();

			cellMap.insertCell(SquareVariable.SideA.ordinal(), table.getCell (CuboidQuantity.SideA.ordinal()));
			cellMap.insertCell(SquareVariable.SideB.ordinal(), table.getCell (CuboidQuantity.SideB.ordinal()));
			cellMap.insertCell(SquareVariable.Area.ordinal(), table.getCell (CuboidQuantity.BaseArea.ordinal()));
			cellMap.insertCell(SquareVariable.Diagonal.ordinal(), table.getCell (CuboidQuantity.BaseDiagonal.ordinal()));

			solverA = new RectangleSolver(cellMap);
		} else {
			solverA.refreshAll ();
		}
	}
	
	
	/**
	 * Maps the base quantities to the rectangle's variables. Any other quantity returns null, and
	 * the callers' ordinal() calls would then throw.
	 */
	private SquareVariable toSideKeyA (CuboidQuantity quantity) {
		switch (quantity) {
		case SideA:
			return SquareVariable.SideA;
		case SideB:
			return SquareVariable.SideB;
		case BaseDiagonal:
			return SquareVariable.Diagonal;
		case BaseArea:
			return SquareVariable.Area;
		default:
			break;
		}
		return null;
	}

	
	


	/**
	 * Same flow as solveWithSolverA, using face A's rectangle.
	 */
	public void solveWithSolverB(CuboidQuantity quantity, CuboidQuantity quantity1, CuboidQuantity quantity2) {
		Operand op1 = getOperand(quantity1.ordinal());
		Operand op2 = getOperand(quantity2.ordinal());
		if (op1 != null && op2 != null) {
			initSolverB();
			if (solverB != null) {
				int key = quantity.ordinal();
				SquareVariable variable1 = toSideKeyB(quantity1);
				SquareVariable variable2 = toSideKeyB(quantity2);
				SquareVariable target = toSideKeyB(quantity);
				solverB.computeCell(variable1.ordinal(), op1);
				solverB.computeCell(variable2.ordinal(), op2);
				if (solverB.getOperand(target.ordinal()) != null) {
					beginCalculation(key);
					getCellGroup(key).appendToken(solverB.getResult(target.ordinal(), 0));
					setupCellGroup(key, new int[] {quantity1.ordinal(), quantity2.ordinal()});
					setOperand(key, solverB.getOperand(target.ordinal()));
					appendGroup(key, solverB.getCellGroup(target.ordinal()), 0);
					endCalculation(key);
				}
			}
		}
	}
	
	
	/**
	 * Face A's rectangle takes SideA as its first side, Height as its second, and FaceAArea and
	 * FaceADiagonal as its area and diagonal.
	 */
	private void initSolverB () {
		if (solverB == null) {
			CellMap cellMap = SquareFormulas.getFirstButton();

			cellMap.insertCell(SquareVariable.SideA.ordinal(), table.getCell (CuboidQuantity.SideA.ordinal()));
			cellMap.insertCell(SquareVariable.SideB.ordinal(), table.getCell (CuboidQuantity.Height.ordinal()));
			cellMap.insertCell(SquareVariable.Area.ordinal(), table.getCell (CuboidQuantity.FaceAArea.ordinal()));
			cellMap.insertCell(SquareVariable.Diagonal.ordinal(), table.getCell (CuboidQuantity.FaceADiagonal.ordinal()));

			solverB = new RectangleSolver(cellMap);
		} else {
			solverB.refreshAll ();
		}
	}
	
	
	/**
	 * Height maps to the rectangle's SideB; the cuboid's SideB has no place in this rectangle.
	 */
	private SquareVariable toSideKeyB (CuboidQuantity quantity) {
		switch (quantity) {
		case SideA:
			return SquareVariable.SideA;
		case Height:
			return SquareVariable.SideB;
		case FaceADiagonal:
			return SquareVariable.Diagonal;
		case FaceAArea:
			return SquareVariable.Area;
		default:
			break;
		}
		return null;
	}
	
	

	
	/**
	 * Same flow as solveWithSolverA, using face B's rectangle.
	 */
	public void solveWithSolverC(CuboidQuantity quantity, CuboidQuantity quantity1, CuboidQuantity quantity2) {
		Operand op1 = getOperand(quantity1.ordinal());
		Operand op2 = getOperand(quantity2.ordinal());
		if (op1 != null && op2 != null) {
			initSolverC();
			if (solverC != null) {
				int key = quantity.ordinal();
				SquareVariable variable1 = toSideKeyC(quantity1);
				SquareVariable variable2 = toSideKeyC(quantity2);
				SquareVariable target = toSideKeyC(quantity);
				solverC.computeCell(variable1.ordinal(), op1);
				solverC.computeCell(variable2.ordinal(), op2);
				if (solverC.getOperand(target.ordinal()) != null) {
					beginCalculation(key);
					getCellGroup(key).appendToken(solverC.getResult(target.ordinal(), 0));
					setupCellGroup(key, new int[] {quantity1.ordinal(), quantity2.ordinal()});
					setOperand(key, solverC.getOperand(target.ordinal()));
					appendGroup(key, solverC.getCellGroup(target.ordinal()), 0);
					endCalculation(key);
				}
			}
		}
	}
	
	
	/**
	 * The cuboid's SideB becomes this rectangle's SideA, and Height becomes its SideB.
	 */
	private void initSolverC () {
		if (solverC == null) {
			CellMap cellMap = SquareFormulas.getFirstButton();

			cellMap.insertCell(SquareVariable.SideA.ordinal(), table.getCell (CuboidQuantity.SideB.ordinal()));
			cellMap.insertCell(SquareVariable.SideB.ordinal(), table.getCell (CuboidQuantity.Height.ordinal()));
			cellMap.insertCell(SquareVariable.Area.ordinal(), table.getCell (CuboidQuantity.FaceBArea.ordinal()));
			cellMap.insertCell(SquareVariable.Diagonal.ordinal(), table.getCell (CuboidQuantity.FaceBDiagonal.ordinal()));

			solverC = new RectangleSolver(cellMap);
		} else {
			solverC.refreshAll ();
		}
	}
	
	
	/**
	 * Cuboid SideB maps to rectangle SideA here, so the two SideA/SideB mappings must not be
	 * swapped with toSideKeyB.
	 */
	private SquareVariable toSideKeyC (CuboidQuantity quantity) {
		switch (quantity) {
		case SideB:
			return SquareVariable.SideA;
		case Height:
			return SquareVariable.SideB;
		case FaceBDiagonal:
			return SquareVariable.Diagonal;
		case FaceBArea:
			return SquareVariable.Area;
		default:
			break;
		}
		return null;
	}
	
	

	/**
	 * Same copy flow as solveWithSolverA, over the right triangle. The cell records both sources,
	 * which may be a side and an angle.
	 */
	public void solveWithTriangle(CuboidQuantity quantity, CuboidQuantity quantity1, CuboidQuantity quantity2) {
		Operand op1 = getOperand(quantity1.ordinal());
		Operand op2 = getOperand(quantity2.ordinal());
		if (op1 != null && op2 != null) {
			initTriangle();
			if (triangleSolver != null) {
				int key = quantity.ordinal();
				TriangleQuantity key1 = toTriangleKey(quantity1);
				TriangleQuantity key2 = toTriangleKey(quantity2);
				TriangleQuantity target = toTriangleKey(quantity);
				triangleSolver.computeCell(key1.ordinal(), op1);
				triangleSolver.computeCell(key2.ordinal(), op2);
				if (triangleSolver.getOperand(target.ordinal()) != null) {
					beginCalculation(key);
					getCellGroup(key).appendToken(triangleSolver.getResult(target.ordinal(), 0));
					setupCellGroup(key, new int[] {quantity1.ordinal(), quantity2.ordinal()});
					setOperand(key, triangleSolver.getOperand(target.ordinal()));
					appendGroup(key, triangleSolver.getCellGroup(target.ordinal()), 0);
					endCalculation(key);
				}
			}
		}
	}
	
	

	/**
	 * Builds four titled formula groups for display: volume, surface area, space diagonal and
	 * supplementary formulas. The three initSolver calls ensure each rectangle exists before its
	 * editor's area formula is read; they also call refreshAll on a solver that already exists.
	 */
	@Override public ArrayList <TokenGroup> getSections () {
		ArrayList <TokenGroup> list = new ArrayList <> ();
		
		TokenGroup volumeGroup = new TokenGroup ();
		volumeGroup.setName (Translator.translate ("Objętość"));
		volumeGroup.addToken (new Token (formulas.volume (), 1));
		volumeGroup.addToken (new Token (formulas.volumeFromFaceArea (CuboidQuantity.BaseArea.ordinal ())));
		volumeGroup.addToken (new Token (formulas.volumeFromFaceArea (CuboidQuantity.FaceAArea.ordinal ())));
		volumeGroup.addToken (new Token (formulas.volumeFromFaceArea (CuboidQuantity.FaceBArea.ordinal ())));
		list.add (volumeGroup);
		
		TokenGroup areaGroup = new TokenGroup ();
		areaGroup.setName (Translator.translate ("Pole powierzchni"));
		areaGroup.addToken (new Token (formulas.surfaceAreaFromFaces ()));
		areaGroup.addToken (new Token (formulas.getThirdButton (), 1));
		initSolverA ();
		// Each face's area formula comes from its rectangle's editor and is resolved against that
		// rectangle's screen.
		areaGroup.addToken (new Token (resolveDependencies (solverA.getEditor ().getThirdButton (), solverA.getScreen ())));
		initSolverB ();
		areaGroup.addToken (new Token (resolveDependencies (solverB.getEditor ().getThirdButton (), solverB.getScreen ())));
		initSolverC ();
		areaGroup.addToken (new Token (resolveDependencies (solverC.getEditor ().getThirdButton (), solverC.getScreen ())));
		list.add (areaGroup);
		
		TokenGroup diagonalGroup = new TokenGroup ();
		diagonalGroup.setName (Translator.translate ("Przekątna bryły"));
		diagonalGroup.addToken (new Token (formulas.spaceDiagonal (), 1));
		diagonalGroup.addToken (new Token (formulas.solveSideFromSpaceDiagonal (CuboidQuantity.SideA.ordinal ())));
		diagonalGroup.addToken (new Token (formulas.solveSideFromSpaceDiagonal (CuboidQuantity.SideB.ordinal ())));
		diagonalGroup.addToken (new Token (formulas.solveSideFromSpaceDiagonal (CuboidQuantity.Height.ordinal ())));
		list.add (diagonalGroup);
		
		TokenGroup otherGroup = new TokenGroup ();
		otherGroup.setName (Translator.translate ("Wzory uzupełniające"));
		otherGroup.addToken (new Token (formulas.solveSideFromArea (CuboidQuantity.SideA.ordinal ())));
		otherGroup.addToken (new Token (formulas.solveSideFromArea (CuboidQuantity.SideB.ordinal ())));
		otherGroup.addToken (new Token (formulas.solveSideFromArea (CuboidQuantity.Height.ordinal ()), 1));
		otherGroup.addToken (new Token (formulas.solveSideFromVolume (CuboidQuantity.SideA.ordinal ())));
		otherGroup.addToken (new Token (formulas.solveSideFromVolume (CuboidQuantity.SideB.ordinal ())));
		otherGroup.addToken (new Token (formulas.solveSideFromVolume (CuboidQuantity.Height.ordinal ()), 1));
		otherGroup.addToken (new Token (formulas.solveFaceAreaFromVolume (CuboidQuantity.SideA.ordinal ())));
		otherGroup.addToken (new Token (formulas.solveFaceAreaFromVolume (CuboidQuantity.SideB.ordinal ())));
		otherGroup.addToken (new Token (formulas.solveFaceAreaFromVolume (CuboidQuantity.Height.ordinal ())));
		list.add (otherGroup);
		
		return list;
	}

	
	/**
	 * Builds the right triangle over the cuboid's table cells. Height is SideA, BaseDiagonal SideB
	 * and SpaceDiagonal SideC, with the base-side and height-side angles as Alpha and Beta. The
	 * map comes from RightTriangleFormulas2.buildInputs with Gamma. A solver that already exists
	 * gets refreshAll instead.
	 */
	private void initTriangle () {
		if (triangleSolver == null) {
			CellMap cellMap = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
			
			cellMap.insertCell(TriangleQuantity.SideA.ordinal(), table.getCell (CuboidQuantity.Height.ordinal()));
			cellMap.insertCell(TriangleQuantity.SideB.ordinal(), table.getCell (CuboidQuantity.BaseDiagonal.ordinal()));
			cellMap.insertCell(TriangleQuantity.SideC.ordinal(), table.getCell (CuboidQuantity.SpaceDiagonal.ordinal()));
			cellMap.insertCell(TriangleQuantity.Alpha.ordinal(), table.getCell (CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal()));
			cellMap.insertCell(TriangleQuantity.Beta.ordinal(), table.getCell (CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal()));
			
			triangleSolver = new TriangleSolver(ShapeType.RightTriangle, cellMap);
		} else {
			triangleSolver.refreshAll ();
		}
	}
	
	
	/**
	 * Must agree with initTriangle's cell placement. Quantities outside the triangle return null,
	 * and the callers' ordinal() calls would then throw.
	 */
	private TriangleQuantity toTriangleKey (CuboidQuantity quantity) {
		switch (quantity) {
		case BaseDiagonal:
			return TriangleQuantity.SideB;
		case Height:
			return TriangleQuantity.SideA;
		case SpaceDiagonal:
			return TriangleQuantity.SideC;
		case SpaceDiagonalAndBaseAngle:
			return TriangleQuantity.Alpha;
		case SpaceDiagonalAndHeightAngle:
			return TriangleQuantity.Beta;
		default:
			break;
		}
		return null;
	}
	
}
