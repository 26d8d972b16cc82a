/*
 * Solves a cube from whichever of its quantities the user enters, keeping each quantity in a cell
 * indexed by a CubeQuantity ordinal. computeCell validates an entry and stores it through the
 * matching setter; recalculate then calls canDerive over and over, and its compute methods fill
 * further fields and record each step in that cell's group between beginCalculation and
 * endCalculation. Side length is the hub: every other quantity but the circumradius is derived
 * from it, and it can be derived from every other quantity but the circumradius, which first
 * yields the space diagonal. Base perimeter, face area and face diagonal conversions are handed to
 * a lazily built square solver that shares three of the cube's cells, and its values and steps are
 * copied back. Area and base perimeter have no field here and live in the inherited secondaryInput
 * and primaryInput.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Solver for a cube. From one known quantity it derives the side length,
 * the total area, the base perimeter, the volume, the face and space diagonals,
 * the face area and the radii of the inscribed and circumscribed spheres.
 * Face quantities are computed with a {@link Square} solver.
 */
public class CubeSolver extends TwoInputSolver {
	/**
	 * Cube-specific values, each null until entered or derived; the compute methods test their
	 * source for null before use, and refreshAll resets all seven.
	 */
	private Operand sideLength;
	private Operand volume;
	private Operand spaceDiagonal;
	private Operand faceDiagonal;
	private Operand faceArea;
	private Operand inradius;
	private Operand circumradius;
	/**
	 * Created on first use by initSquareSolver and reused afterwards; each delegating method
	 * refreshes it first, so it holds only the quantities of the current conversion.
	 */
	private Square squareSolver;
	/**
	 * Supplies the formula text and formatted values written into each cell's steps; built from
	 * the table and labels in the three-argument constructor.
	 */
	private CubeFormulas formulas;

	public CubeSolver() {
		// Uses the default cell map; the one-argument constructor then adds the default labels.
		this(CubeFormulas.getFirstButton());
	}

	public CubeSolver(CellMap c) {
		this(c, CubeFormulas.getSecondButton());
	}

	public CubeSolver(CellMap c, LinkedHashMap<Integer, String> map) {
		// table and labels must be assigned before CubeFormulas is built, since it receives both.
		table = c;
		labels = map;
		formulas = new CubeFormulas(table, labels);
	}

	@Override
	public String getName() {
		return Translator.translate("Sześcian");
	}

	@Override
	public ShapeType getFormula() {
		return ShapeType.Cube;
	}

	public Operand getSideLength() {
		return sideLength;
	}

	public void setSideLength(Operand sideLength) {
		// Like the other setters, reads the previous value first so setValue gets both the old and
		// the new operand for its cell.
		Operand oldVal = this.sideLength;
		this.sideLength = sideLength;
		setValue(CubeQuantity.SideLength.ordinal(),this.sideLength,oldVal);
	}

	public Operand getSpaceDiagonal() {
		return spaceDiagonal;
	}

	public void setSpaceDiagonal(Operand spaceDiagonal) {
		Operand oldVal = this.spaceDiagonal;
		this.spaceDiagonal = spaceDiagonal;
		setValue(CubeQuantity.SpaceDiagonal.ordinal(),this.spaceDiagonal,oldVal);
	}

	public Operand getVolume() {
		return volume;
	}

	public void setVolume(Operand volume) {
		Operand oldVal = this.volume;
		this.volume = volume;
		setValue(CubeQuantity.Volume.ordinal(), this.volume, oldVal);
	}

	public Operand getFaceDiagonal() {
		return faceDiagonal;
	}

	public void setFaceDiagonal(Operand faceDiagonal) {
		Operand oldVal = this.faceDiagonal;
		this.faceDiagonal = faceDiagonal;
		setValue(CubeQuantity.FaceDiagonal.ordinal(), this.faceDiagonal, oldVal);
	}

	public Operand getFaceArea() {
		return faceArea;
	}

	public void setFaceArea(Operand faceArea) {
		Operand oldVal = this.faceArea;
		this.faceArea = faceArea;
		setValue(CubeQuantity.FaceArea.ordinal(), this.faceArea, oldVal);
	}

	public Operand getInradius() {
		return inradius;
	}

	public void setInradius(Operand inradius) {
		Operand oldVal = this.inradius;
		this.inradius = inradius;
		setValue(CubeQuantity.Inradius.ordinal(), this.inradius, oldVal);

	}

	public Operand getCircumradius() {
		return circumradius;
	}

	public void setCircumradius(Operand circumradius) {
		Operand oldVal = this.circumradius;
		this.circumradius = circumradius;
		setValue(CubeQuantity.Circumradius.ordinal(), this.circumradius, oldVal);
	}

	@Override
	public void removeItem(Operand item) {
		// The Area cell is backed by the inherited secondaryInput, which super.removeItem updates;
		// the old value is read before the call so setValue receives both. computeCell stores an
		// entered area through this method.
		Operand oldVal = secondaryInput;
		super.removeItem(item);
		setValue(CubeQuantity.Area.ordinal(), secondaryInput, oldVal);
	}

	@Override
	public void setCurrentItem(Operand selectedItem) {
		// Same pattern for the PerimeterBase cell, which is backed by the inherited primaryInput.
		Operand oldVal = primaryInput;
		super.setCurrentItem(selectedItem);
		setValue(CubeQuantity.PerimeterBase.ordinal(), primaryInput, oldVal);
	}

	@Override
	public void refreshAll() {
		// Only the seven cube fields are cleared here; primaryInput and secondaryInput are left to
		// the superclass.
		sideLength = null;
		spaceDiagonal = null;
		volume = null;
		faceDiagonal = null;
		faceArea = null;
		inradius = null;
		circumradius = null;
		super.refreshAll();
	}

	@Override
	public void setOperand(int value, Operand op) {
		// An ordinal outside CubeQuantity.values() throws ArrayIndexOutOfBoundsException. Unlike
		// the public setters these assignments skip setValue, so results stored here by the
		// compute methods bypass it.
		CubeQuantity key = CubeQuantity.values()[value];
		switch (key) {
		case SpaceDiagonal:
			spaceDiagonal = op;
			return;
		case SideLength:
			sideLength = op;
			return;
		case Area:
			secondaryInput = op;
			return;
		case PerimeterBase:
			primaryInput = op;
			return;
		case Volume:
			volume = op;
			return;
		case FaceDiagonal:
			faceDiagonal = op;
			return;
		case FaceArea:
			faceArea = op;
			return;
		case Circumradius:
			circumradius = op;
			break;
		case Inradius:
			inradius = op;
			break;
		default:
			return;
		}
	}

	@Override
	public ValidationResult computeCell(int source, Operand newInput) {
		ValidationResult states;
		// An ordinal outside the enum throws here, before any validation runs.
		CubeQuantity key = CubeQuantity.values()[source];

		// Validation runs only when isVariableFree accepts the input. Any other input, such as a cleared
		// cell, goes straight to the setter. Only a failed validation is returned; every accepted
		// change returns null.
		if (isVariableFree(newInput)) {
			rebuildInput(source);
			states = updateCell(source, newInput);
			if (states.hasError()) {
				return states;
			}
		}

		// Reached when validation passed or was skipped; Area and PerimeterBase are stored through
		// removeItem and setCurrentItem, which call setValue just as the dedicated setters do.
		switch (key) {
		case SpaceDiagonal:
			setSpaceDiagonal(newInput);
			return null;
		case SideLength:
			setSideLength(newInput);
			return null;
		case Area:
			removeItem(newInput);
			return null;
		case PerimeterBase:
			setCurrentItem(newInput);
			return null;
		case Volume:
			setVolume(newInput);
			return null;
		case FaceDiagonal:
			setFaceDiagonal(newInput);
			return null;
		case FaceArea:
			setFaceArea(newInput);
			return null;
		case Circumradius:
			setCircumradius(newInput);
			return null;
		case Inradius:
			setInradius(newInput);
			return null;
		default:
			return null;
		}
	}

	@Override
	protected ValidationResult evaluateCell(int type, Operand value) {
		ValidationResult vr = new ValidationResult(type, table.getCellFormula(type));
		// Overflow is rejected with an error. A value of zero or less gets a lower bound of 0,
		// which checkBounds then checks.
		Bounds bounds = new Bounds(value.toDouble());

		if (MathUtils.isOverflow(bounds.getValue())) {
			vr.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return vr;

		} else if (bounds.getValue() <= 0) {
			bounds.setLower(0D);
			bounds.setLowerSet(true);

		}
		// For example, -3 gets a lower bound of 0 before checkBounds runs, while 5 reaches it with
		// the bounds exactly as Bounds built them.
		checkBounds(vr, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		return vr;

	}

	@Override
	public void clearCells() {
		// Drops the value of every derived cell listed in pendingIds before the superclass clears
		// its own state; cells that are not pending keep their values here.
		for (Integer id : pendingIds) {
			setOperand(id, null);
		}
		super.clearCells();
	}

	@Override
	public Operand getOperand(int value) {
		// Area and PerimeterBase are read through the inherited getFirstItem and getSelectedItem
		// rather than fields of this class.
		CubeQuantity key = CubeQuantity.values()[value];
		switch (key) {
		case SpaceDiagonal:
			return getSpaceDiagonal();
		case SideLength:
			return getSideLength();
		case Area:
			return getFirstItem();
		case PerimeterBase:
			return getSelectedItem();
		case Volume:
			return getVolume();
		case FaceDiagonal:
			return getFaceDiagonal();
		case FaceArea:
			return getFaceArea();
		case Circumradius:
			return getCircumradius();
		case Inradius:
			return getInradius();
		default:
			return null;
		}
	}

	@Override
	protected void recalculate() {
		recomputeInputs();
		// avaIds is a clone, so adding pending and derived ids to it leaves inputIds unchanged.
		ArrayList<Integer> avaIds = (ArrayList<Integer>) inputIds.clone();
		avaIds.addAll((ArrayList<Integer>) pendingIds.clone());

		// keep deriving until no further quantity can be computed
		boolean isNextFlipped = false;
		// A pass checks every quantity against avaIds as it stood when the pass began; anything
		// derived in a pass becomes a source only in the next pass, once pendingIds is merged at
		// its end. For Volume = 8: pass 1 derives side 2, pass 2 derives the space diagonal, area,
		// base perimeter, face diagonal, face area and inradius, pass 3 derives the circumradius
		// from the space diagonal, and pass 4 finds nothing, ending the loop.
		do {
			isNextFlipped = false;
			if (canDerive(CubeQuantity.SideLength, avaIds)) {
				addPending(CubeQuantity.SideLength.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.SpaceDiagonal, avaIds)) {
				addPending(CubeQuantity.SpaceDiagonal.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.Area, avaIds)) {
				addPending(CubeQuantity.Area.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.PerimeterBase, avaIds)) {
				addPending(CubeQuantity.PerimeterBase.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.Volume, avaIds)) {
				addPending(CubeQuantity.Volume.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.FaceDiagonal, avaIds)) {
				addPending(CubeQuantity.FaceDiagonal.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.FaceArea, avaIds)) {
				addPending(CubeQuantity.FaceArea.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.Inradius, avaIds)) {
				addPending(CubeQuantity.Inradius.ordinal());
				isNextFlipped = true;
			}
			if (canDerive(CubeQuantity.Circumradius, avaIds)) {
				addPending(CubeQuantity.Circumradius.ordinal());
				isNextFlipped = true;
			}
			// Merging the whole pendingIds each pass repeats ids already present; only contains is
			// used on avaIds, so duplicates change no check.
			avaIds.addAll((ArrayList<Integer>) pendingIds.clone());
		} while (isNextFlipped);
	}

	private boolean canDerive(CubeQuantity qty, ArrayList<Integer> avaIds) {
		// A quantity that is already entered or derived is never recomputed, which is what lets
		// the loop in recalculate stop.
		if (avaIds.contains(qty.ordinal())) {
			return false;
		}
		switch (qty) {
		case SpaceDiagonal:
			// Side length takes precedence over the circumradius as the source.
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computeSpaceDiagonal();
				return true;
			} else if (avaIds.contains(CubeQuantity.Circumradius.ordinal())) {
				computeFromRadius(qty);
				return true;
			}
			return false;
		case SideLength:
			// With several sources known, the first in this order wins: base perimeter, space
			// diagonal, area, volume, face diagonal, face area, inradius.
			if (avaIds.contains(CubeQuantity.PerimeterBase.ordinal())) {
				computeSideFromPerimeter();
				return true;
			} else if (avaIds.contains(CubeQuantity.SpaceDiagonal.ordinal())) {
				computeSideFromSpaceDiagonal();
				return true;
			} else if (avaIds.contains(CubeQuantity.Area.ordinal())) {
				computeSideFromArea();
				return true;
			} else if (avaIds.contains(CubeQuantity.Volume.ordinal())) {
				computeSideFromVolume();
				return true;
			} else if (avaIds.contains(CubeQuantity.FaceDiagonal.ordinal())) {
				computeSideFromFaceDiagonal();
				return true;
			} else if (avaIds.contains(CubeQuantity.FaceArea.ordinal())) {
				computeSideFromFaceArea();
				return true;
			} else if (avaIds.contains(CubeQuantity.Inradius.ordinal())) {
				computeFromRadius(qty);
				return true;
			}
			return false;
		case Area:
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computeArea();
				return true;
			}
			return false;
		case PerimeterBase:
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computePerimeterBase();
				return true;
			}
			return false;
		case Volume:
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computeVolume();
				return true;
			}
			return false;
		case FaceDiagonal:
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computeFaceDiagonal();
				return true;
			}
			return false;
		case FaceArea:
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computeFaceArea();
				return true;
			}
			return false;
		case Circumradius:
			// The circumradius comes only from the space diagonal, so an entered side reaches it
			// one pass after the space diagonal.
			if (avaIds.contains(CubeQuantity.SpaceDiagonal.ordinal())) {
				computeRadius(qty);
				return true;
			}
			return false;
		case Inradius:
			if (avaIds.contains(CubeQuantity.SideLength.ordinal())) {
				computeRadius(qty);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	public void computeArea() {
		if (sideLength != null) {
			int key = CubeQuantity.Area.ordinal();
			// Each direct compute method fills its cell group in the same order: the general
			// formula, then setupCellGroup with the source cells, then the formula with values
			// substituted, then the formatted result.
			beginCalculation(key);
			getCellGroup(key).appendToken(new Token(formulas.getThirdButton()));

			setupCellGroup(key, new int[]{CubeQuantity.SideLength.ordinal()});
			getCellGroup(key).appendToken(new Token(formulas.buildAreaFormula(sideLength)));

			// 6·a²: for a = 2 this gives 6·4 = 24.
			secondaryInput = Compound.product(Compound.raise(sideLength, new Fraction(2L)), new Fraction2(6L));

			getCellGroup(key).appendToken(new Token(formulas.formatValue(key, secondaryInput)));
			endCalculation(key);
		}
	}

	public void computeSpaceDiagonal() {
		if (sideLength != null) {
			int key = CubeQuantity.SpaceDiagonal.ordinal();
			beginCalculation(key);
			getCellGroup(key).appendToken(new Token(formulas.spaceDiagonalFormula()));

			setupCellGroup(key, new int[]{CubeQuantity.SideLength.ordinal()});
			getCellGroup(key).appendToken(new Token(formulas.buildSpaceDiagonalFormula(sideLength)));

			// Multiplies the side by MathUtils.squareTerm(3, 1), the same factor
			// computeSideFromSpaceDiagonal uses together with 1/3.
			spaceDiagonal = Compound.product(sideLength, MathUtils.squareTerm(3L, 1L));

			getCellGroup(key).appendToken(new Token(formulas.formatValue(key, spaceDiagonal)));
			endCalculation(key);
		}
	}

	public void computeVolume() {
		if (sideLength != null) {
			int key = CubeQuantity.Volume.ordinal();
			beginCalculation(key);
			getCellGroup(key).appendToken(new Token(formulas.volumeFormula()));

			setupCellGroup(key, new int[]{CubeQuantity.SideLength.ordinal()});
			getCellGroup(key).appendToken(new Token(formulas.buildVolumeFormula(sideLength)));

			// a³: for a = 2 this gives 8.
			volume = Compound.raise(sideLength, new Fraction(3L));

			getCellGroup(key).appendToken(new Token(formulas.formatValue(key, volume)));
			endCalculation(key);
		}

	}

	public void computeFaceArea() {
		if (sideLength != null) {
			initSquareSolver();
			if (squareSolver == null) {
				return;
			}

			int key = CubeQuantity.FaceArea.ordinal();

			// The cube's side drives the square solver's Side cell, and the square's Area becomes
			// the face area.
			squareSolver.computeCell(PolygonQuantity2.Side.ordinal(), sideLength);

			// If the square yields no area, the method returns before beginCalculation, so no step
			// group is opened for FaceArea.
			if (squareSolver.getOperand(PolygonQuantity2.Area.ordinal()) == null) {
				return;
			}
			beginCalculation(key);
			// The square's result token heads the steps, and after setupCellGroup the square's
			// whole step group is appended below it.
			getCellGroup(key).appendToken(squareSolver.getResult(PolygonQuantity2.Area.ordinal(), 0));

			setupCellGroup(key, new int[]{CubeQuantity.SideLength.ordinal()});

			// The value and the steps are both taken from the square solver, so the number and the
			// displayed steps agree.
			setOperand(key, squareSolver.getOperand(PolygonQuantity2.Area.ordinal()));
			appendGroup(key, squareSolver.getCellGroup(PolygonQuantity2.Area.ordinal()), 0);

			endCalculation(key);
		}

	}

	public void computeFaceDiagonal() {
		if (sideLength != null) {
			initSquareSolver();
			if (squareSolver == null) {
				return;
			}

			int key = CubeQuantity.FaceDiagonal.ordinal();

			// Same delegation as computeFaceArea, reading the square's Diagonal instead of its
			// Area.
			squareSolver.computeCell(PolygonQuantity2.Side.ordinal(), sideLength);
			if (squareSolver.getOperand(PolygonQuantity2.Diagonal.ordinal()) == null) {
				return;
			}
			beginCalculation(key);
			getCellGroup(key).appendToken(squareSolver.getResult(PolygonQuantity2.Diagonal.ordinal(), 0));

			setupCellGroup(key, new int[]{CubeQuantity.SideLength.ordinal()});

			setOperand(key, squareSolver.getOperand(PolygonQuantity2.Diagonal.ordinal()));
			appendGroup(key, squareSolver.getCellGroup(PolygonQuantity2.Diagonal.ordinal()), 0);

			endCalculation(key);
		}

	}

	public void computePerimeterBase() {
		if (sideLength != null) {
			initSquareSolver();
			if (squareSolver == null) {
				return;
			}

			int key = CubeQuantity.PerimeterBase.ordinal();

			// The square's Perimeter cell is not mapped to a cube cell in initSquareSolver; only
			// its value and steps are copied into PerimeterBase here.
			squareSolver.computeCell(PolygonQuantity2.Side.ordinal(), sideLength);
			if (squareSolver.getOperand(PolygonQuantity2.Perimeter.ordinal()) == null) {
				return;
			}
			beginCalculation(key);
			getCellGroup(key).appendToken(squareSolver.getResult(PolygonQuantity2.Perimeter.ordinal(), 0));

			setupCellGroup(key, new int[]{CubeQuantity.SideLength.ordinal()});

			setOperand(key, squareSolver.getOperand(PolygonQuantity2.Perimeter.ordinal()));
			appendGroup(key, squareSolver.getCellGroup(PolygonQuantity2.Perimeter.ordinal()), 0);

			endCalculation(key);
		}

	}

	public void computeSideFromSpaceDiagonal() {
		if (spaceDiagonal != null) {
			int key = CubeQuantity.SideLength.ordinal();
			beginCalculation(key);
			getCellGroup(key).appendToken(new Token(formulas.sideFromSpaceDiagonal()));

			setupCellGroup(key, new int[]{CubeQuantity.SpaceDiagonal.ordinal()});
			getCellGroup(key).appendToken(new Token(formulas.buildSideFromSpaceDiagonal(spaceDiagonal)));

			sideLength = Compound.product(Compound.product(spaceDiagonal, MathUtils.squareTerm(3L, 1L)), new Fraction2(1L,
					3L));

			getCellGroup(key).appendToken(new Token(formulas.formatValue(key, sideLength)));
			endCalculation(key);
		}
	}

	public void computeSideFromArea() {
		if (secondaryInput != null) {
			int key = CubeQuantity.SideLength.ordinal();
			beginCalculation(key);
			getCellGroup(key).appendToken(new Token(formulas.sideFromArea()));

			setupCellGroup(key, new int[]{CubeQuantity.Area.ordinal()});
			getCellGroup(key).appendToken(new Token(formulas.buildSideFromArea(secondaryInput)));

			sideLength = new Compound(secondaryInput.simplify(), Compound.Operator.Division,
					new Fraction(1L, 2L));
			((Compound) sideLength).addTerm(new Fraction2(6L));

			// normalize runs after the 6 term is added, so it acts on the finished compound.
			sideLength.normalize();

			getCellGroup(key).appendToken(new Token(formulas.formatValue(key, sideLength)));
			endCalculation(key);
		}

	}

	public void computeSideFromVolume() {
		if (volume != null) {
			int key = CubeQuantity.SideLength.ordinal();
			beginCalculation(key);
			getCellGroup(key).appendToken(new Token(formulas.sideFromVolume()));

			setupCellGroup(key, new int[]{CubeQuantity.Volume.ordinal()});
			getCellGroup(key).appendToken(new Token(formulas.buildSideFromVolume(volume)));

			// Cube root as the power 1/3: for V = 8 this gives 2.
			sideLength = Compound.raise(volume, new Fraction(1L, 3L));

			getCellGroup(key).appendToken(new Token(formulas.formatValue(key, sideLength)));
			endCalculation(key);
		}

	}

	public void computeSideFromFaceDiagonal() {
		if (faceDiagonal != null) {
			initSquareSolver();
			if (squareSolver == null) {
				return;
			}

			int key = CubeQuantity.SideLength.ordinal();

			// Here the square runs the other way, from its Diagonal to its Side; a missing side
			// leaves the cube's side unset.
			squareSolver.computeCell(PolygonQuantity2.Diagonal.ordinal(), faceDiagonal);

			if (squareSolver.getOperand(PolygonQuantity2.Side.ordinal()) == null) {
				return;
			}
			beginCalculation(key);
			getCellGroup(key).appendToken(squareSolver.getResult(PolygonQuantity2.Side.ordinal(), 0));

			setupCellGroup(key, new int[]{CubeQuantity.FaceDiagonal.ordinal()});

			setOperand(key, squareSolver.getOperand(PolygonQuantity2.Side.ordinal()));
			appendGroup(key, squareSolver.getCellGroup(PolygonQuantity2.Side.ordinal()), 0);

			endCalculation(key);
		}

	}

	public void computeSideFromFaceArea() {
		if (faceArea != null) {
			initSquareSolver();
			if (squareSolver == null) {
				return;
			}

			int key = CubeQuantity.SideLength.ordinal();

			// The face area enters the square's Area cell, and the square's Side becomes the
			// cube's side.
			squareSolver.computeCell(PolygonQuantity2.Area.ordinal(), faceArea);

			if (squareSolver.getOperand(PolygonQuantity2.Side.ordinal()) == null) {
				return;
			}
			beginCalculation(key);
			getCellGroup(key).appendToken(squareSolver.getResult(PolygonQuantity2.Side.ordinal(), 0));

			setupCellGroup(key, new int[]{CubeQuantity.FaceArea.ordinal()});

			setOperand(key, squareSolver.getOperand(PolygonQuantity2.Side.ordinal()));
			appendGroup(key, squareSolver.getCellGroup(PolygonQuantity2.Side.ordinal()), 0);

			endCalculation(key);
		}

	}

	public void computeSideFromPerimeter() {
		if (primaryInput != null) {
			initSquareSolver();
			if (squareSolver == null) {
				return;
			}

			int key = CubeQuantity.SideLength.ordinal();

			// The base perimeter enters the square's Perimeter cell, and the square's Side becomes
			// the cube's side.
			squareSolver.computeCell(PolygonQuantity2.Perimeter.ordinal(), primaryInput);

			if (squareSolver.getOperand(PolygonQuantity2.Side.ordinal()) == null) {
				return;
			}
			beginCalculation(key);
			getCellGroup(key).appendToken(squareSolver.getResult(PolygonQuantity2.Side.ordinal(), 0));

			setupCellGroup(key, new int[]{CubeQuantity.PerimeterBase.ordinal()});

			setOperand(key, squareSolver.getOperand(PolygonQuantity2.Side.ordinal()));
			appendGroup(key, squareSolver.getCellGroup(PolygonQuantity2.Side.ordinal()), 0);

			endCalculation(key);
		}

	}

	/**
	 * Both radii are half of their source. The inradius is a/2 and the circumradius is d/2. With a
	 * = 2 this gives r = 1, and with d = 2√3 it gives R = √3. The source is read through
	 * getOperand, and a missing source leaves the radius unset.
	 */
	public void computeRadius(CubeQuantity key) {
		CubeQuantity source;
		if (key == CubeQuantity.Inradius) {
			source = CubeQuantity.SideLength;
		} else {
			source = CubeQuantity.SpaceDiagonal;
		}

		Operand value = getOperand(source.ordinal());
		if (value == null) {
			return;
		}
		int keyId = key.ordinal();
		beginCalculation(keyId);
		getCellGroup(keyId).appendToken(new Token(formulas.radiusFormula(keyId)));

		setupCellGroup(keyId, new int[]{source.ordinal()});
		getCellGroup(keyId).appendToken(new Token(formulas.buildRadiusFormula(keyId, value)));

		Operand result = Compound.product(value, new Fraction2(1L, 2L));

		getCellGroup(keyId).appendToken(new Token(formulas.formatValue(keyId, result)));

		setOperand(keyId, result);
		endCalculation(keyId);

	}

	/**
	 * Inverts computeRadius by doubling: an inradius gives the side length and a circumradius
	 * gives the space diagonal, so r = 1.5 gives a = 3 and R = 5 gives d = 10. A missing source
	 * leaves the target unset and opens no step group.
	 */
	public void computeFromRadius(CubeQuantity key) {

		CubeQuantity source;
		if (key == CubeQuantity.SideLength) {
			source = CubeQuantity.Inradius;
		} else {
			source = CubeQuantity.Circumradius;
		}

		Operand value = getOperand(source.ordinal());
		if (value == null) {
			return;
		}

		int keyId = key.ordinal();
		beginCalculation(keyId);
		getCellGroup(keyId).appendToken(new Token(formulas.halfSideFormula(keyId)));

		setupCellGroup(keyId, new int[]{source.ordinal()});
		getCellGroup(keyId).appendToken(new Token(formulas.buildHalfSideFormula(keyId, value)));

		Operand result = Compound.product(value, new Fraction2(2L));

		getCellGroup(keyId).appendToken(new Token(formulas.formatValue(keyId, result)));

		setOperand(keyId, result);
		endCalculation(keyId);
	}

	@Override
	public ArrayList<TokenGroup> getSections() {
		// Builds five reference groups: the volume, area and space diagonal formulas; face
		// formulas taken from the square solver; the two relations for each sphere; and the
		// formulas giving the side from volume, area and space diagonal.
		ArrayList<TokenGroup> sectionList = new ArrayList<TokenGroup>();

		TokenGroup k1 = new TokenGroup();
		k1.setName(Translator.translate("Wzory podstawowe"));
		k1.addToken(new Token(formulas.volumeFormula()));
		k1.addToken(new Token(formulas.getThirdButton()));
		k1.addToken(new Token(formulas.spaceDiagonalFormula()));

		sectionList.add(k1);

		// Ensures the square solver exists before its formulas are read; on an existing solver
		// this also runs refreshAll.
		initSquareSolver();

		TokenGroup k2 = new TokenGroup();
		k2.setName(Translator.translate("Ściana"));
		// The square's formulas go through resolveDependencies with the square's screen before
		// they are shown.
		k2.addToken(new Token(resolveDependencies(squareSolver.getFormulas().getThirdButton(), squareSolver.getScreen())));
		k2.addToken(new Token(resolveDependencies(squareSolver.getFormulas().sideToPerimeter(), squareSolver.getScreen())));
		k2.addToken(new Token(resolveDependencies(squareSolver.getFormulas().sideToDiagonal(), squareSolver.getScreen()), 1));
		k2.addToken(new Token(resolveDependencies(squareSolver.getFormulas().areaToSide(), squareSolver.getScreen())));
		k2.addToken(new Token(resolveDependencies(squareSolver.getFormulas().perimeterToSide(), squareSolver.getScreen())));
		k2.addToken(new Token(resolveDependencies(squareSolver.getFormulas().diagonalToSide(), squareSolver.getScreen())));
		sectionList.add(k2);

		TokenGroup k3 = new TokenGroup();
		k3.setName(Translator.translate("Kula wpisana"));
		k3.addToken(new Token(formulas.radiusFormula(CubeQuantity.Inradius.ordinal())));
		k3.addToken(new Token(formulas.halfSideFormula(CubeQuantity.SideLength.ordinal())));
		sectionList.add(k3);

		TokenGroup k4 = new TokenGroup();
		k4.setName(Translator.translate("Kula opisana"));
		k4.addToken(new Token(formulas.radiusFormula(CubeQuantity.Circumradius.ordinal())));
		k4.addToken(new Token(formulas.halfSideFormula(CubeQuantity.SpaceDiagonal.ordinal())));
		sectionList.add(k4);

		TokenGroup k5 = new TokenGroup();

		k5.setName(Translator.translate("Wzory uzupełniające"));
		k5.addToken(new Token(formulas.sideFromVolume()));
		k5.addToken(new Token(formulas.sideFromArea()));
		k5.addToken(new Token(formulas.sideFromSpaceDiagonal()));
		sectionList.add(k5);

		return sectionList;

	}

	/**
	 * On the first call the square's Side, Area and Diagonal cells are set from the cube's
	 * SideLength, FaceArea and FaceDiagonal cells. Later calls only run refreshAll, which clears
	 * values left from the previous computeCell.
	 */
	private void initSquareSolver() {
		if (squareSolver == null) {
			// A fresh map from the square's defaults; the three insertCell calls make the square's
			// Side, Area and Diagonal use the cube's own SideLength, FaceArea and FaceDiagonal
			// cells.
			CellMap sMap = SquareFormulas2.getFirstButton();
			sMap.insertCell(PolygonQuantity2.Side.ordinal(), table.getCell(CubeQuantity.SideLength.ordinal()));
			sMap.insertCell(PolygonQuantity2.Area.ordinal(), table.getCell(CubeQuantity.FaceArea.ordinal()));
			sMap.insertCell(PolygonQuantity2.Diagonal.ordinal(), table.getCell(CubeQuantity.FaceDiagonal.ordinal()));
			squareSolver = new Square(sMap);
		} else {
			squareSolver.refreshAll();
		}

	}

	@Override
	public boolean hasHeaders() {
		return true;
	}
}
