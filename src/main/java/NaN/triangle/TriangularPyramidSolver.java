/*
 * Solves a regular triangular pyramid (equilateral base, three equal isosceles faces) from
 * whatever quantities the user enters. It keeps one Operand field per quantity, plus two inherited
 * fields: primaryInput holds the base perimeter and secondaryInput the total surface area. A user
 * entry goes through computeCell, which checks it with updateCell and stores it through a setter,
 * while evaluateCell tests a candidate value against the quantities already known. recalculate
 * then derives every quantity it can reach, in repeated passes of canDerive. Each derivation runs
 * through one of five helper TriangleSolver models, or through a closed formula for volume,
 * surface area or the angle pair, and records its steps in the cell's token group. The helper
 * models are nulled at the start of each recalculate and built on first use by the init methods.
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
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.Token;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;

/**
 * Cells are addressed by PyramidQuantity2 ordinals throughout. setOperand, getOperand, computeCell
 * and evaluateCell look the constant up with values()[cell], so an index outside the enum throws
 * ArrayIndexOutOfBoundsException before any switch runs.
 */
public class TriangularPyramidSolver extends TwoInputSolver {

	/**
	 * Angle between a lateral height and the base. It is Beta in the cross-section model and in
	 * rightSolverA. recalculate pairs it with angleLateralEdgeAndBase: when the user gives one of
	 * the two, the other is derived from it through tangents.
	 */
	private Operand angleLateralHeightAndBase;

	/**
	 * Base model: an equilateral triangle whose side, height, area, circumradius, inradius and
	 * perimeter are tied to the pyramid's side length, base height, base area, two thirds of the
	 * base height, one third of it, and base perimeter. It stays null until initEquilateralSolver
	 * builds it.
	 */
	private TriangleSolver equilateralSolver;
	/**
	 * Lateral face model. The base side is SideA, the lateral edge fills both equal sides, the
	 * lateral height is HeightA, and it also holds the face area, the apex angle Alpha and the
	 * base angle Beta.
	 */
	private TriangleSolver isoscelesSolver;
	/**
	 * Model of the triangle whose sides are the base height, a lateral edge and a lateral height.
	 * The pyramid height is its HeightA and the cross-section area is its Area.
	 */
	private TriangleSolver triangleSolver;
	/**
	 * Right triangle with legs equal to one third of the base height and to the pyramid height,
	 * and the lateral height as hypotenuse. Its Beta is angleLateralHeightAndBase.
	 */
	private TriangleSolver rightSolverA;
	/**
	 * Right triangle with legs equal to two thirds of the base height and to the pyramid height,
	 * and the lateral edge as hypotenuse. Its Beta is angleLateralEdgeAndBase.
	 */
	private TriangleSolver rightSolverB;
	/**
	 * Known value of each quantity, null while unknown. User entries reach these fields through
	 * the setters. Derived values reach them through setOperand, or by direct assignment inside
	 * deriveVolume and the three surface-area methods.
	 */
	private Operand sideLength;
	private Operand height;
	private Operand volume;
	private Operand lateralHeight;
	private Operand lateralEdge;
	private Operand faceArea;
	private Operand baseHeight;
	private Operand baseHeightOneThird;
	private Operand baseHeightTwoThirds;
	private Operand baseArea;
	/**
	 * Angle between two lateral edges, the apex angle of a face. evaluateCell caps it at 120
	 * degrees.
	 */
	private Operand angleLateralEdges;
	/**
	 * Angle between a base edge and a lateral edge, a base angle of a face. evaluateCell requires
	 * it to be at least 30 degrees.
	 */
	private Operand angleBaseAndLateralEdges;
	private Operand areaCrossSection;
	/**
	 * Angle between a lateral edge and the base. It is Gamma in the cross-section model and Beta
	 * in rightSolverB, and is capped at 90 degrees.
	 */
	private Operand angleLateralEdgeAndBase;
	/**
	 * Builds the formula text tokens that each derivation appends to its cell's calculation trail,
	 * and the reference formulas listed by getSections.
	 */
	private PyramidFormulas3 formulas;

	/**
	 * Takes the cell map from PyramidFormulas3.getFirstButton and continues through the
	 * one-argument constructor.
	 */
	public TriangularPyramidSolver() {
		this(PyramidFormulas3.getFirstButton());
	}

	/**
	 * Pairs the given cell map with the label map from PyramidFormulas3.getSecondButton.
	 */
	public TriangularPyramidSolver(CellMap cells) {
		this(cells, PyramidFormulas3.getSecondButton());
	}

	/**
	 * table and labels are assigned first because the PyramidFormulas3 instance is built from
	 * them. Every quantity field and helper model starts as null.
	 */
	public TriangularPyramidSolver(CellMap cells,
			LinkedHashMap<Integer, String> formats) {
		this.table = cells;
		this.labels = formats;
		formulas = new PyramidFormulas3(this.table, this.labels);
	}

	
	@Override
	public String getName() {
		// Delegates to the static getDisplayName, so the same name can also be read without an
		// instance.
		return getDisplayName();
	}

	public static String getDisplayName() {
		// The label is passed through Translator on every call, so the returned text follows the
		// translation in effect at that moment.
		return Translator.translate("Ostrosłup prawidłowy trójkątny");
	}

	@Override
	public ShapeType getFormula() {
		return ShapeType.TriangularPyramid;
	}
	
	public Operand getSideLength() {
		return sideLength;
	}

	/**
	 * Each setter keeps the previous operand and hands both the old and the new one to setValue
	 * under the quantity's ordinal. setOperand, by contrast, only assigns. computeCell uses these
	 * setters for user entries.
	 */
	public void setSideLength(Operand sideLength) {
		Operand buffer = this.sideLength;
		this.sideLength = sideLength;
		setValue(PyramidQuantity2.SideLength.ordinal(), this.sideLength, buffer);
	}

	public Operand getHeight() {
		return height;
	}

	public void setHeight(Operand height) {
		Operand buffer = this.height;
		this.height = height;
		setValue(PyramidQuantity2.Height.ordinal(), this.height, buffer);
	}

	public Operand getVolume() {
		return volume;
	}

	public void setVolume(Operand volume) {
		Operand buffer = this.volume;
		this.volume = volume;
		setValue(PyramidQuantity2.Volume.ordinal(), this.volume, buffer);
	}

	public Operand getFaceArea() {
		return faceArea;
	}

	public void setFaceArea(Operand faceArea) {
		Operand buffer = this.faceArea;
		this.faceArea = faceArea;
		setValue(PyramidQuantity2.FaceArea.ordinal(), this.faceArea, buffer);
	}

	public Operand getBaseArea() {
		return baseArea;
	}

	public void setBaseArea(Operand baseArea) {
		Operand buffer = this.baseArea;
		this.baseArea = baseArea;
		setValue(PyramidQuantity2.BaseArea.ordinal(), this.baseArea, buffer);
	}

	public Operand getBaseHeight() {
		return baseHeight;
	}

	public void setBaseHeight(Operand baseHeight) {
		Operand buffer = this.baseHeight;
		this.baseHeight = baseHeight;
		setValue(PyramidQuantity2.BaseHeight.ordinal(), this.baseHeight, buffer);
	}

	public Operand getBaseHeightOneThird() {
		return baseHeightOneThird;
	}

	public void setBaseHeightOneThird(Operand baseHeightOneThird) {
		Operand buffer = this.baseHeightOneThird;
		this.baseHeightOneThird = baseHeightOneThird;
		setValue(PyramidQuantity2.BaseHeightOneThird.ordinal(),
				this.baseHeightOneThird, buffer);
	}

	public Operand getBaseHeightTwoThirds() {
		return baseHeightTwoThirds;
	}

	public void setBaseHeightTwoThirds(Operand baseHeightTwoThirds) {
		Operand buffer = this.baseHeightTwoThirds;
		this.baseHeightTwoThirds = baseHeightTwoThirds;
		setValue(PyramidQuantity2.BaseHeightTwoThirds.ordinal(),
				this.baseHeightTwoThirds, buffer);
	}

	public Operand getLateralHeight() {
		return lateralHeight;
	}

	public void setLateralHeight(Operand lateralHeight) {
		Operand buffer = this.lateralHeight;
		this.lateralHeight = lateralHeight;
		setValue(PyramidQuantity2.LateralHeight.ordinal(), this.lateralHeight,
				buffer);
	}

	public Operand getLateralEdge() {
		return lateralEdge;
	}

	public void setLateralEdge(Operand lateralEdge) {
		Operand buffer = this.lateralEdge;
		this.lateralEdge = lateralEdge;
		setValue(PyramidQuantity2.LateralEdge.ordinal(), this.lateralEdge,
				buffer);
	}

	public Operand getAngleLateralEdgeAndBase() {
		return angleLateralEdgeAndBase;
	}

	/**
	 * The four angle setters mark a non-null operand visible before storing it. A null operand is
	 * stored as it is, with nothing marked.
	 */
	public void setAngleLateralEdgeAndBase(Operand angleLateralEdgeAndBase) {
		Operand buffer = this.angleLateralEdgeAndBase;
		this.angleLateralEdgeAndBase = angleLateralEdgeAndBase;
		if (this.angleLateralEdgeAndBase != null) {
			this.angleLateralEdgeAndBase.setVisible(true);
		}
		setValue(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal(),
				this.angleLateralEdgeAndBase, buffer);
	}

	public Operand getAngleLateralEdges() {
		return angleLateralEdges;
	}

	public void setAngleLateralEdges(Operand angleLateralEdges) {
		Operand buffer = this.angleLateralEdges;
		this.angleLateralEdges = angleLateralEdges;
		if (this.angleLateralEdges != null) {
			this.angleLateralEdges.setVisible(true);
		}
		setValue(PyramidQuantity2.AngleLateralEdges.ordinal(),
				this.angleLateralEdges, buffer);
	}

	public Operand getAngleBaseAndLateralEdges() {
		return angleBaseAndLateralEdges;
	}

	public void setAngleBaseAndLateralEdges(Operand angleBaseAndLateralEdges) {
		Operand buffer = this.angleBaseAndLateralEdges;
		this.angleBaseAndLateralEdges = angleBaseAndLateralEdges;
		if (this.angleBaseAndLateralEdges != null) {
			this.angleBaseAndLateralEdges.setVisible(true);
		}
		setValue(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal(),
				this.angleBaseAndLateralEdges, buffer);
	}

	public Operand getAngleLateralHeightAndBase() {
		return angleLateralHeightAndBase;
	}

	public void setAngleLateralHeightAndBase(Operand angleLateralHeightAndBase) {
		Operand buffer = this.angleLateralHeightAndBase;
		this.angleLateralHeightAndBase = angleLateralHeightAndBase;
		if (this.angleLateralHeightAndBase != null) {
			this.angleLateralHeightAndBase.setVisible(true);
		}
		setValue(PyramidQuantity2.AngleLateralHeightAndBase.ordinal(),
				this.angleLateralHeightAndBase, buffer);
	}

	public Operand getAreaCrossSection() {
		return areaCrossSection;
	}

	public void setAreaCrossSection(Operand areaCrossSection) {
		Operand buffer = this.areaCrossSection;
		this.areaCrossSection = areaCrossSection;
		setValue(PyramidQuantity2.AreaCrossSection.ordinal(),
				this.areaCrossSection, buffer);
	}

	/**
	 * The Area quantity lives in secondaryInput. Its previous value is captured before
	 * super.removeItem runs. setValue then gets the value as it stood before the inherited call
	 * and the value after it, under the Area ordinal.
	 */
	@Override
	public void removeItem(Operand item) {
		Operand buffer = this.secondaryInput;
		super.removeItem(item);
		setValue(PyramidQuantity2.Area.ordinal(), this.secondaryInput, buffer);
	}

	/**
	 * Same pattern for primaryInput, which holds the base perimeter. The old value is taken before
	 * super.setCurrentItem and passed, with the new one, to setValue under the BasePerimeter
	 * ordinal.
	 */
	@Override
	public void setCurrentItem(Operand item) {
		Operand buffer = this.primaryInput;
		super.setCurrentItem(item);
		setValue(PyramidQuantity2.BasePerimeter.ordinal(), this.primaryInput,
				buffer);
	}

	/**
	 * Nulls every quantity field declared here by plain assignment, with no setValue calls, then
	 * leaves the inherited state to super.refreshAll. The helper models are not touched;
	 * recalculate resets those.
	 */
	@Override
	public void refreshAll() {
		sideLength = null;
		height = null;
		volume = null;
		faceArea = null;
		baseArea = null;
		baseHeight = null;
		baseHeightOneThird = null;
		baseHeightTwoThirds = null;
		lateralHeight = null;
		lateralEdge = null;
		angleLateralEdgeAndBase = null;
		angleBaseAndLateralEdges = null;
		angleLateralEdges = null;
		angleLateralHeightAndBase = null;
		areaCrossSection = null;
		super.refreshAll();
	}

	/**
	 * Raw assignment by cell index, with no setValue call and no visibility change. Derivations
	 * and clearCells go through here, so their results do not take the user-entry path of the
	 * setters. BasePerimeter writes primaryInput and Area writes secondaryInput.
	 */
	@Override
	public void setOperand(int cell, Operand value) {
		PyramidQuantity2 cellName = PyramidQuantity2.values()[cell];
		switch (cellName) {
		case SideLength:
			this.sideLength = value;
			break;
		case Height:
			this.height = value;
			break;
		case Volume:
			this.volume = value;
			break;
		case FaceArea:
			this.faceArea = value;
			break;
		case BaseArea:
			this.baseArea = value;
			break;
		case BaseHeight:
			this.baseHeight = value;
			break;
		case BaseHeightOneThird:
			this.baseHeightOneThird = value;
			break;
		case BaseHeightTwoThirds:
			this.baseHeightTwoThirds = value;
			break;
		case LateralHeight:
			this.lateralHeight = value;
			break;
		case LateralEdge:
			this.lateralEdge = value;
			break;
		case AngleLateralEdgeAndBase:
			this.angleLateralEdgeAndBase = value;
			break;
		case AngleBaseAndLateralEdges:
			this.angleBaseAndLateralEdges = value;
			break;
		case AngleLateralEdges:
			this.angleLateralEdges = value;
			break;
		case AngleLateralHeightAndBase:
			this.angleLateralHeightAndBase = value;
			break;
		case AreaCrossSection:
			this.areaCrossSection = value;
			break;
		case BasePerimeter:
			this.primaryInput = value;
			break;
		case Area:
			this.secondaryInput = value;
			break;
		}
	}

	/**
	 * Handles a user entry in a fixed order: rebuildInput(cell), then the updateCell check, then
	 * the matching setter. A failed check returns the error result and leaves the field unchanged.
	 * Success returns null rather than an empty result, so callers must treat null as success.
	 */
	@Override
	public ValidationResult computeCell(int cell, Operand value) {
		PyramidQuantity2 cellName = PyramidQuantity2.values()[cell];
		// rebuildInput runs before the check, so it happens even when the value is then rejected.
		rebuildInput(cell);
		ValidationResult errors = updateCell(cell, value);
		if (errors.hasError())
			return errors;
		switch (cellName) {
		case SideLength:
			setSideLength(value);
			break;
		case Height:
			setHeight(value);
			break;
		case Volume:
			setVolume(value);
			break;
		case FaceArea:
			setFaceArea(value);
			break;
		case BaseArea:
			setBaseArea(value);
			break;
		case BaseHeight:
			setBaseHeight(value);
			break;
		case BaseHeightOneThird:
			setBaseHeightOneThird(value);
			break;
		case BaseHeightTwoThirds:
			setBaseHeightTwoThirds(value);
			break;
		case LateralHeight:
			setLateralHeight(value);
			break;
		case LateralEdge:
			setLateralEdge(value);
			break;
		case AngleLateralEdgeAndBase:
			setAngleLateralEdgeAndBase(value);
			break;
		case AngleBaseAndLateralEdges:
			setAngleBaseAndLateralEdges(value);
			break;
		case AngleLateralEdges:
			setAngleLateralEdges(value);
			break;
		case AngleLateralHeightAndBase:
			setAngleLateralHeightAndBase(value);
			break;
		case AreaCrossSection:
			setAreaCrossSection(value);
			break;
		// BasePerimeter and Area are stored through the overridden item methods above, which
		// update primaryInput and secondaryInput and report the change under these two ordinals.
		case BasePerimeter:
			setCurrentItem(value);
			break;
		case Area:
			removeItem(value);
			break;
		}
		return null;
	}

	/**
	 * Checks a candidate value for one cell against the values already known. It narrows a Bounds
	 * range around the value and hands the final range to checkBounds. A null value gives an empty
	 * result. NaN or infinity returns an error straight away, with no bounds.
	 */
	@Override
	protected ValidationResult evaluateCell(int cell, Operand value) {
		PyramidQuantity2 cellName = PyramidQuantity2.values()[cell];
		// The result carries the cell index and that cell's formula from the table. With a null
		// value it is returned with no messages and no bounds check.
		ValidationResult errors = new ValidationResult(cell,
				table.getCellFormula(cell));
		if (value != null) {
			Bounds bounds = new Bounds(value.toDouble());
			if (Double.isNaN(bounds.getValue())
					|| Double.isInfinite(bounds.getValue())) {
				errors.addMessage(new Message(Message.Severity.Error, Translator
						.translate("Niepoprawna wartość")));
				return errors;
			}
			// Every quantity here is a length, area, volume or angle of a real solid. A value at
			// or below zero therefore gets a lower limit of 0 marked as set, which checkBounds
			// receives at the end.
			if (bounds.getValue() <= 0) {
				bounds.setLower(0);
				bounds.setLowerSet(true);
			}
			// Every fixed-number rule below follows one pattern. An upper limit is written only
			// when the value already reaches it (value >= cond) and the current upper limit is not
			// tighter (upper >= cond); lower limits mirror this. A value inside all limits leaves
			// the bounds untouched, so only breached limits are marked as set for checkBounds.
			switch (cellName) {
			case SideLength:
				if ((lateralEdge != null) 
						|| (faceArea != null) 
						|| (angleBaseAndLateralEdges != null)
						|| (angleLateralEdges != null) 
						|| (lateralHeight != null)) {
					// A local face model is filled with whatever is known, and constrainSide
					// narrows the bounds to the side lengths that face allows. The model is
					// discarded afterwards.
					TriangleSolver as = new TriangleSolver(
							ShapeType.IsoscelesTriangle);
					// The face is isosceles, so the lateral edge fills both SideB and SideC.
					// Unknown quantities are passed as null, and the model is discarded after the
					// check.
					as.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
					as.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
					as.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
					as.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
					as.constrainSide(TriangleQuantity.SideA, value, bounds);
				}
				// The lateral height is at least the inradius of the base, a/(2*sqrt 3), so the
				// side can be at most 2*sqrt(3) times the lateral height. With lateral height 1
				// the cap is about 3.464, and an entry of 4 gets that upper limit.
				if (lateralHeight != null) {
					double cond = lateralHeight.toDouble() * 2
							* MathUtils.power(3, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				// The lateral edge is at least the base circumradius a/sqrt 3, so the side is at
				// most sqrt(3) times the edge. With edge 2 the cap is about 3.464: an entry of 4
				// is limited, while 3 passes untouched.
				if (lateralEdge != null) {
					double cond = lateralEdge.toDouble()
							* MathUtils.power(3, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				// Face area is the side times the lateral height over 2, and the lateral height is
				// at least a/(2*sqrt 3). So a squared is at most 4*sqrt(3) times the face area,
				// and the cap is the square root of that product.
				if (faceArea != null) {
					double cond = MathUtils.power(faceArea.toDouble() * 4
							* MathUtils.power(3, .5), .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				// The total area exceeds twice the base area a²*sqrt(3)/4, so a² is below
				// 2*sqrt(3)/3 times the total area. With total area 3*sqrt(3), about 5.196, the
				// cap is sqrt(6), about 2.449.
				if (secondaryInput != null) {
					double cond = MathUtils.power(secondaryInput.toDouble() * 2
							* MathUtils.power(3, .5) / 3, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				break;
			// The height is checked against three throwaway models built only from known values.
			// It is HeightA of the cross-section triangle and the shared leg SideB of the two
			// right triangles. Each model runs only when at least one quantity it can use is
			// known.
			case Height:
				if ((baseHeight != null) || (areaCrossSection != null)
						|| (angleLateralEdgeAndBase != null) 
						|| (angleLateralHeightAndBase != null)
						|| (lateralEdge != null) 
						|| (lateralHeight != null)) {
					// Same layout as initTriangleSolver: base height as SideA, lateral edge as
					// SideB, lateral height as SideC, then the cross-section area and both base
					// angles as Beta and Gamma.
					TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
					tr.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					tr.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
					tr.setOperand(TriangleQuantity.SideA.ordinal(), baseHeight);
					tr.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
					tr.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralHeightAndBase);
					tr.setOperand(TriangleQuantity.Gamma.ordinal(), angleLateralEdgeAndBase);
					tr.constrainHeight(TriangleQuantity.HeightA, value, bounds);
				}
				if ((lateralHeight != null) 					
					|| (angleLateralHeightAndBase != null)
					|| (baseHeightOneThird != null)) {
					TriangleSolver rr = new TriangleSolver(
							ShapeType.RightTriangle);
					// Indices come from mapRightParamA, so this check uses exactly the same
					// triangle layout as rightSolverA.
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.LateralHeight)
							.ordinal(), lateralHeight);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.BaseHeightOneThird)
							.ordinal(), baseHeightOneThird);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.AngleLateralHeightAndBase)
							.ordinal(), angleLateralHeightAndBase);
					rr.constrainSide(this.mapRightParamA(cellName), value, bounds);
				}
				if ((lateralEdge != null) 				
				|| (angleLateralEdgeAndBase != null)
				|| (baseHeightTwoThirds != null)) {
					TriangleSolver rr = new TriangleSolver(
							ShapeType.RightTriangle);
					// mapRightParamB gives the layout of rightSolverB: two thirds of the base
					// height, the height, the lateral edge, and the lateral-edge angle.
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.LateralEdge)
							.ordinal(), lateralEdge);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.BaseHeightTwoThirds)
							.ordinal(), baseHeightTwoThirds);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.AngleLateralEdgeAndBase)
							.ordinal(), angleLateralEdgeAndBase);
					rr.constrainSide(this.mapRightParamB(cellName), value, bounds);
				}
				break;
			// Total area S equals base area B plus three face areas F, and each face is larger
			// than a third of the base. So S must reach 2B, lie between 3F and 6F, and reach three
			// times the cross-section area. With F = 5, an entry of 12 gets a lower limit of 15.
			case Area:
				if (baseArea != null) {
					// With B = 4 the lower limit is 8: an entry of 7 is limited, while 9 passes.
					double cond = baseArea.toDouble() * 2;
					if (MathUtils.lessOrEqual(bounds.getValue(), cond)
							&& MathUtils.lessOrEqual(bounds.getLower(), cond)) {
						bounds.setLower(cond);
						bounds.setLowerSet(true);
					}
				}
				if (faceArea != null) {
					double cond = faceArea.toDouble() * 3;
					if (MathUtils.lessOrEqual(bounds.getValue(), cond)
							&& MathUtils.lessOrEqual(bounds.getLower(), cond)) {
						bounds.setLower(cond);
						bounds.setLowerSet(true);
					}
					cond = faceArea.toDouble() * 6;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (areaCrossSection != null) {
					double cond = areaCrossSection.toDouble() * 3;
					if (MathUtils.lessOrEqual(bounds.getValue(), cond)
							&& MathUtils.lessOrEqual(bounds.getLower(), cond)) {
						bounds.setLower(cond);
						bounds.setLowerSet(true);
					}
				}
				break;
			// The same relations solved for one face: F lies between S/6 and S/3, and is at least
			// the cross-section area and at least a third of the base area. With S = 30, an entry
			// of 12 is capped at 10.
			case FaceArea:
				if (secondaryInput != null) {
					double cond = secondaryInput.toDouble() / 6;
					if (MathUtils.lessOrEqual(bounds.getValue(), cond)
							&& MathUtils.lessOrEqual(bounds.getLower(), cond)) {
						bounds.setLower(cond);
						bounds.setLowerSet(true);
					}
					cond = secondaryInput.toDouble() / 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (areaCrossSection != null) {
					double cond = areaCrossSection.toDouble();
					if (MathUtils.lessOrEqual(bounds.getValue(), cond)
							&& MathUtils.lessOrEqual(bounds.getLower(), cond)) {
						bounds.setLower(cond);
						bounds.setLowerSet(true);
					}
				}
				if (baseArea != null) {
					double cond = baseArea.toDouble() / 3;
					if (MathUtils.lessOrEqual(bounds.getValue(), cond)
							&& MathUtils.lessOrEqual(bounds.getLower(), cond)) {
						bounds.setLower(cond);
						bounds.setLowerSet(true);
					}
				}
				// After the fixed rules, the face model checks the area against whatever side,
				// edge, lateral height and face angles are known.
				if ((lateralEdge != null) 
						|| (sideLength != null)
						|| (angleBaseAndLateralEdges != null)
						|| (angleLateralEdges != null) 
						|| (lateralHeight != null)) {
					TriangleSolver as = new TriangleSolver(
							ShapeType.IsoscelesTriangle);
					as.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
					as.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
					as.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
					as.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
					as.evaluateValueWith(TriangleQuantity.Area.ordinal(), value, bounds);
				}
				break;
			// Base area is at most 3F and at most S/2. It is also at most 3*sqrt(3)/4 times the
			// squared lateral edge, because the side is at most sqrt(3) times the edge, and at
			// most 3*sqrt(3) times the squared lateral height, because the side is at most
			// 2*sqrt(3) times it. With lateral edge 2 the edge cap is about 5.196.
			case BaseArea:
				if (faceArea != null) {
					double cond = faceArea.toDouble() * 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (secondaryInput != null) {
					double cond = secondaryInput.toDouble() / 2;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (lateralEdge != null) {
					double cond = MathUtils.power(lateralEdge.toDouble(), 2)
							* .75 * MathUtils.power(3, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (lateralHeight != null) {
					double cond = MathUtils.power(lateralHeight.toDouble(), 2)
							* 3 * MathUtils.power(3, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				break;
			// The cross-section model first constrains the base height as its SideA. Fixed caps
			// follow: the base height equals three inradii and one and a half circumradii, so it
			// stays below 3 times the lateral height and 1.5 times the lateral edge.
			case BaseHeight:
				if ((height != null) 
						|| (areaCrossSection != null)
						|| (angleLateralEdgeAndBase != null) 
						|| (angleLateralHeightAndBase != null)
						|| (lateralEdge != null) 
						|| (lateralHeight != null)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
					tr.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					tr.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
					tr.setOperand(TriangleQuantity.HeightA.ordinal(), height);
					tr.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
					tr.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralHeightAndBase);
					tr.setOperand(TriangleQuantity.Gamma.ordinal(), angleLateralEdgeAndBase);
					tr.constrainSide(TriangleQuantity.SideA, value, bounds);
				}
				if (lateralHeight != null) {
					double cond = lateralHeight.toDouble() * 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (lateralEdge != null) {
					double cond = lateralEdge.toDouble() * 1.5;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				// From a² <= 4*sqrt(3)*F and a base height of a*sqrt(3)/2, the squared base height
				// is at most 3*sqrt(3)*F. With F = sqrt(3), about 1.732, the cap is exactly 3.
				if (faceArea != null) {
					double cond = MathUtils.power(faceArea.toDouble() * 3
							* MathUtils.power(3, .5), .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				// The cap from the total area is the square root of sqrt(3) times S. With S =
				// sqrt(3) it comes to sqrt(3), about 1.732.
				if (secondaryInput != null) {
					double cond = MathUtils.power(secondaryInput.toDouble()
							* MathUtils.power(3, .5), .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				break;
			// One third of the base height is the leg SideA of rightSolverA, so that model checks
			// it first. Fixed caps follow: it is at most the lateral height, which is the
			// hypotenuse there, and at most half the lateral edge, since the circumradius is twice
			// this length.
			case BaseHeightOneThird:
				if ((lateralHeight != null) 
						|| (angleLateralHeightAndBase != null)
						|| (height != null)) {
					TriangleSolver rr = new TriangleSolver(
							ShapeType.RightTriangle);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.LateralHeight)
							.ordinal(), lateralHeight);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.Height)
							.ordinal(), height);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.AngleLateralHeightAndBase)
							.ordinal(), angleLateralHeightAndBase);
					rr.constrainSide(this.mapRightParamA(cellName), value, bounds);					
				}				
				if (lateralHeight != null) {
					double cond = lateralHeight.toDouble();
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (lateralEdge != null) {
					double cond = lateralEdge.toDouble() * .5;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				// The face-area and total-area caps are the base-height caps divided by 3, giving
				// sqrt(sqrt(3)*F/3) and sqrt(sqrt(3)*S/9). With F = 3*sqrt(3), about 5.196, the
				// face cap is sqrt(3), about 1.732.
				if (faceArea != null) {
					double cond = MathUtils.power(faceArea.toDouble()
							* MathUtils.power(3, .5) / 3, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (secondaryInput != null) {
					double cond = MathUtils.power(secondaryInput.toDouble()
							* MathUtils.power(3, .5) / 9, .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				break;
			// Two thirds of the base height is the leg SideA of rightSolverB, whose hypotenuse is
			// the lateral edge. So it is capped at the edge and at twice the lateral height. Its
			// area caps are the base-height caps times 2/3, which is where the 4/3 and 4/9 factors
			// under the roots come from.
			case BaseHeightTwoThirds:		
				if ((lateralEdge != null)
						|| (angleLateralEdgeAndBase != null)
						|| (height != null)) {
					TriangleSolver rr = new TriangleSolver(
							ShapeType.RightTriangle);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.LateralEdge)
							.ordinal(), lateralEdge);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.Height)
							.ordinal(), height);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.AngleLateralEdgeAndBase)
							.ordinal(), angleLateralEdgeAndBase);		
					rr.constrainSide(this.mapRightParamB(cellName), value, bounds);
				}
				if (lateralHeight != null) {
					double cond = lateralHeight.toDouble() * 2;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (lateralEdge != null) {
					double cond = lateralEdge.toDouble();
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (faceArea != null) {
					double cond = MathUtils.power(faceArea.toDouble() * (4.0 / 3)
							* MathUtils.power(3, .5), .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (secondaryInput != null) {
					double cond = MathUtils.power(secondaryInput.toDouble()
							* (4.0 / 9) * MathUtils.power(3, .5), .5);
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				break;
			// The face model only knows side lengths, so it checks one third of the perimeter as
			// the base side, and the resulting limits are scaled back by 3. For a perimeter of 12
			// the side 4 is checked, and a side cap of 3.464 becomes a perimeter cap of about
			// 10.39.
			case BasePerimeter:				
				if ((lateralEdge != null) 
						|| (faceArea != null) 
						|| (angleBaseAndLateralEdges != null)
						|| (angleLateralEdges != null) 
						|| (lateralHeight != null)) {
					TriangleSolver as = new TriangleSolver(
							ShapeType.IsoscelesTriangle);
					as.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
					as.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
					as.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
					as.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
					Operand sideE = Compound.product(value, new Fraction2(1, 3));
					// Bounds are moved to the side value for the face check and reset to the
					// perimeter right after it, so the fixed rules below compare the perimeter
					// itself.
					bounds.setValue(sideE.toDouble());
					as.constrainSide(TriangleQuantity.SideA, sideE, bounds);
					bounds.setValue(value.toDouble());
					// An upper limit still at Double.MAX_VALUE is not tripled, because that would
					// overflow to infinity. A lower limit of 0 needs no scaling.
					if (bounds.getUpper() < Double.MAX_VALUE) {
						bounds.setUpper(bounds.getUpper() * 3);
					}
					if (bounds.getLower() > 0) {
						bounds.setLower(bounds.getLower() * 3);
					}
				}
				// The four caps below are the SideLength caps times 3, because the perimeter is
				// three equal sides.
				if (lateralHeight != null) {
					double cond = lateralHeight.toDouble() * 2
							* MathUtils.power(3, .5) * 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (lateralEdge != null) {
					double cond = lateralEdge.toDouble() * 
							MathUtils.power(3, .5)* 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (faceArea != null) {
					double cond = MathUtils.power(faceArea.toDouble() * 4
							* MathUtils.power(3, .5), .5) * 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				if (secondaryInput != null) {
					double cond = MathUtils.power(secondaryInput.toDouble() * 2
							* MathUtils.power(3, .5) / 3, .5) * 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}
				break;
			// The lateral height is SideC of the cross-section, HeightA of the face, and the
			// hypotenuse of rightSolverA. Each model is built only when at least one quantity it
			// can use is known, and each may tighten the same bounds in turn.
			case LateralHeight:
				if ((sideLength != null)
						|| (areaCrossSection != null)
						|| (angleLateralEdgeAndBase != null)
						|| (angleLateralHeightAndBase != null)
						|| (height != null) 
						|| (lateralEdge != null)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
					tr.setOperand(TriangleQuantity.HeightA.ordinal(), height);
					tr.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					tr.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
					tr.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
					tr.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralHeightAndBase);
					tr.setOperand(TriangleQuantity.Gamma.ordinal(), angleLateralEdgeAndBase);
					tr.constrainSide(TriangleQuantity.SideC, value, bounds);
				}
				// In the face model the value is tested as the height onto the base side, while
				// the side, edge, area and angles that are known constrain it.
				if ((lateralEdge != null)
						|| (faceArea != null)
						|| (angleBaseAndLateralEdges != null)
						|| (angleLateralEdges != null) 
						|| (sideLength != null)) {
					TriangleSolver as = new TriangleSolver(
							ShapeType.IsoscelesTriangle);
					as.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
					as.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
					as.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
					as.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
					as.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
					as.constrainHeight(TriangleQuantity.HeightA, value, bounds);
				}
				if ((height != null) 
						|| (angleLateralHeightAndBase != null)
						|| (baseHeightOneThird != null)) {
					TriangleSolver rr = new TriangleSolver(
							ShapeType.RightTriangle);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.Height).ordinal(), height);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.BaseHeightOneThird).ordinal(), baseHeightOneThird);
					rr.setOperand(this.mapRightParamA(PyramidQuantity2.AngleLateralHeightAndBase).ordinal(), angleLateralHeightAndBase);
					rr.constrainSide(this.mapRightParamA(cellName), value, bounds);
				}
				break;
			// The lateral edge is SideB of the cross-section, the equal side of the face, and the
			// hypotenuse of rightSolverB. The face model leaves SideB and SideC empty here because
			// the edge is the value under test.
			case LateralEdge:
				if ((sideLength != null)
						|| (areaCrossSection != null)
						|| (angleLateralEdgeAndBase != null)
						|| (angleLateralHeightAndBase != null)
						|| (height != null) 
						|| (lateralHeight != null)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
					tr.setOperand(TriangleQuantity.HeightA.ordinal(), height);
					tr.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
					tr.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
					tr.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
					tr.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralHeightAndBase);
					tr.setOperand(TriangleQuantity.Gamma.ordinal(), angleLateralEdgeAndBase);
					tr.constrainSide(TriangleQuantity.SideB, value, bounds);
				}
				if ((sideLength != null)
					|| (faceArea != null)
					|| (angleBaseAndLateralEdges != null)
					|| (angleLateralEdges != null) 
					|| (lateralHeight != null)) {
					TriangleSolver as = new TriangleSolver(
							ShapeType.IsoscelesTriangle);
					as.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
					as.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
					as.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
					as.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
					as.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
					as.constrainSide(TriangleQuantity.SideB, value, bounds);
				}
				if ((height != null)
						|| (angleLateralEdgeAndBase != null)
						|| (baseHeightTwoThirds != null)) {
					TriangleSolver rr = new TriangleSolver(
							ShapeType.RightTriangle);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.Height).ordinal(), height);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.BaseHeightTwoThirds).ordinal(), baseHeightTwoThirds);
					rr.setOperand(this.mapRightParamB(PyramidQuantity2.AngleLateralEdgeAndBase).ordinal(), angleLateralEdgeAndBase);
					rr.constrainSide(this.mapRightParamB(cellName), value, bounds);
				}
				break;
			// An angle between a line and the base plane is capped at 90 degrees. Both models
			// below are built even when nothing else is known. The angle is checked as Gamma of
			// the cross-section and as Beta of rightSolverB.
			case AngleLateralEdgeAndBase:		
				if (bounds.getValue() >= 90
						&& bounds.getUpper() >= 90) {
					bounds.setUpper(90);
					bounds.setUpperSet(true);
				}
				// tm and rr are declared inside this case, but the switch body is one block, so
				// the later angle and cross-section cases reuse them by plain assignment.
				TriangleSolver tm = new TriangleSolver(ShapeType.Triangle);
				tm.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				tm.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
				tm.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
				tm.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				tm.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralHeightAndBase);
				tm.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				tm.evaluateValueWith(TriangleQuantity.Gamma.ordinal(), value, bounds);
	
				TriangleSolver rr = new TriangleSolver(ShapeType.RightTriangle);
				rr.setOperand(this.mapRightParamB(PyramidQuantity2.Height).ordinal(), height);
				rr.setOperand(this.mapRightParamB(PyramidQuantity2.BaseHeightTwoThirds).ordinal(), baseHeightTwoThirds);
				rr.setOperand(this.mapRightParamB(PyramidQuantity2.LateralEdge).ordinal(), lateralEdge);
				rr.evaluateValueWith(this.mapRightParamB(cellName).ordinal(), value, bounds);
				
				break;
			case AngleBaseAndLateralEdges:
				// Each apex angle is below 120 degrees, and a face base angle is half of 180 minus
				// the apex angle, so it is above 30. An entry of 25 gets a lower limit of 30.
				if (bounds.getValue() <= 30
						&& bounds.getLower() <= 30) {
					bounds.setLower(30);
					bounds.setLowerSet(true);
				}
				tm = new TriangleSolver(
						ShapeType.IsoscelesTriangle);
				tm.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
				tm.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
				tm.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
				tm.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
				tm.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
				tm.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
				tm.evaluateValueWith(TriangleQuantity.Beta.ordinal(), value, bounds);
				break;
			case AngleLateralEdges:				
				// The three equal apex angles around the apex must total less than 360 degrees, so
				// each is at most 120.
				if (bounds.getValue() >= 120
						&& bounds.getUpper() >= 120) {
					bounds.setUpper(120);
					bounds.setUpperSet(true);
				}
				tm = new TriangleSolver(
						ShapeType.IsoscelesTriangle);
				tm.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
				tm.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
				tm.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
				tm.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
				tm.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
				tm.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
				tm.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), value, bounds);
				break;
			case AngleLateralHeightAndBase:
				// Same 90-degree cap as for the lateral-edge angle. This angle is checked as Beta
				// of the cross-section model and of rightSolverA.
				if (bounds.getValue() >= 90
						&& bounds.getUpper() >= 90) {
					bounds.setUpper(90);
					bounds.setUpperSet(true);
				}
				tm = new TriangleSolver(ShapeType.Triangle);
				tm.setOperand(TriangleQuantity.HeightA.ordinal(), height);
				tm.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
				tm.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
				tm.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
				tm.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
				tm.setOperand(TriangleQuantity.Gamma.ordinal(), angleLateralEdgeAndBase);
				tm.evaluateValueWith(TriangleQuantity.Beta.ordinal(), value, bounds);
				
				rr = new TriangleSolver(ShapeType.RightTriangle);
				rr.setOperand(this.mapRightParamA(PyramidQuantity2.LateralHeight).ordinal(), lateralHeight);
				rr.setOperand(this.mapRightParamA(PyramidQuantity2.BaseHeightOneThird).ordinal(), baseHeightOneThird);
				rr.setOperand(this.mapRightParamA(PyramidQuantity2.Height).ordinal(), height);
				rr.evaluateValueWith(this.mapRightParamA(cellName).ordinal(), value, bounds);
				
				break;
			// Cross-section area is at most a third of the total area and at most one face area,
			// the mirror of the lower limits in the Area and FaceArea cases. With F = 5, an entry
			// of 6 is capped at 5.
			case AreaCrossSection:
				if (secondaryInput != null) {
					double cond = secondaryInput.toDouble() / 3;
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}

				if (faceArea != null) {
					double cond = faceArea.toDouble();
					if (MathUtils.greaterOrEqual(bounds.getValue(), cond)
							&& MathUtils.greaterOrEqual(bounds.getUpper(), cond)) {
						bounds.setUpper(cond);
						bounds.setUpperSet(true);
					}
				}

				if ((sideLength != null)
						|| (lateralHeight != null)
						|| (angleLateralEdgeAndBase != null)
						|| (angleLateralHeightAndBase != null) 
						|| (height != null)
						|| (lateralEdge != null)) {
					tm = new TriangleSolver(ShapeType.Triangle);
					tm.setOperand(TriangleQuantity.HeightA.ordinal(), height);
					tm.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
					tm.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
					tm.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
					tm.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralHeightAndBase);
					tm.setOperand(TriangleQuantity.Gamma.ordinal(), angleLateralEdgeAndBase);
					tm.evaluateValueWith(TriangleQuantity.Area.ordinal(), value, bounds);
				}
				break;
			}
			// Called once with the final limits and their set flags. A limit that no rule touched
			// is passed along with its flag unset.
			this.checkBounds(errors, bounds.getLower(), bounds.isLowerSet(), 
					bounds.getUpper(), bounds.isUpperSet());
		}
		return errors;
	}

	/**
	 * Nulls the field of every cell index in pendingIds through setOperand, dropping derived
	 * values without setValue calls, and only then runs the inherited clearing. setOperand does
	 * not alter pendingIds, so the loop walks an unchanged list. User-entered fields not listed in
	 * pendingIds are left alone here.
	 */
	@Override
	public void clearCells() {
		for (Integer i : this.pendingIds) {
			setOperand(i, (Operand) null);
		}
		super.clearCells();
	}

	/**
	 * Reads the current value by cell index. BasePerimeter and Area come from the inherited
	 * getSelectedItem and getFirstItem, not from primaryInput and secondaryInput directly.
	 */
	@Override
	public Operand getOperand(int cell) {
		PyramidQuantity2 cellName = PyramidQuantity2.values()[cell];
		switch (cellName) {
		case SideLength:
			return getSideLength();
		case Height:
			return getHeight();
		case Volume:
			return getVolume();
		case FaceArea:
			return getFaceArea();
		case BaseArea:
			return getBaseArea();
		case BaseHeight:
			return getBaseHeight();
		case BaseHeightOneThird:
			return getBaseHeightOneThird();
		case BaseHeightTwoThirds:
			return getBaseHeightTwoThirds();
		case LateralHeight:
			return getLateralHeight();
		case LateralEdge:
			return getLateralEdge();
		case AngleLateralEdgeAndBase:
			return getAngleLateralEdgeAndBase();
		case AngleBaseAndLateralEdges:
			return getAngleBaseAndLateralEdges();
		case AngleLateralEdges:
			return getAngleLateralEdges();
		case AngleLateralHeightAndBase:
			return getAngleLateralHeightAndBase();
		case AreaCrossSection:
			return getAreaCrossSection();
		case BasePerimeter:
			return getSelectedItem();
		case Area:
			return getFirstItem();
		}
		// Reached only for a constant that has no case above.
		return null;
	}

	/**
	 * Derives every reachable quantity from inputIds and pendingIds. The angle adjustment runs
	 * before the derivation loop, the loop runs until a pass adds nothing, and the tangent step
	 * for the two base angles runs last.
	 */
	@Override
	protected void recalculate() {
		recomputeInputs();
		// When the user gave one of the two base angles and the other is still pending from an
		// earlier run, the pending one is dropped. It is then derived again from current data,
		// either in the loop or in the tangent step at the end.
		if (inputIds.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal()) &&
				pendingIds.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
			// The (Object) cast makes the call remove(Object), which drops the value. Without it,
			// remove(int) would drop the element at that position.
			pendingIds.remove((Object)PyramidQuantity2.AngleLateralEdgeAndBase.ordinal());
		} else if (inputIds.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal()) &&
				pendingIds.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
			pendingIds.remove((Object)PyramidQuantity2.AngleLateralHeightAndBase.ordinal());
		}
		// przetworzenie wejść
		ArrayList<Integer> values = (ArrayList<Integer>) inputIds.clone();
		// values is a copy of inputIds plus the pending cells, so marking cells as known during
		// the loop never changes inputIds. Cells pending from before already count as known in the
		// first pass.
		values.addAll((ArrayList<Integer>) pendingIds.clone());
		// Helper models from an earlier run are dropped, and the init methods build fresh ones on
		// first use in this run.
		equilateralSolver = null;
		triangleSolver = null;
		rightSolverA = null;
		rightSolverB = null;
		isoscelesSolver = null;
		// Set whenever a rule matched during the pass; the loop ends after the first pass in which
		// nothing matched.
		boolean toCalculate;		
		do {
			toCalculate = false;
			// Quantities are tried in a fixed order each pass, and a cell derived in a pass joins
			// values only at the end of that pass, so anything that needs it waits one pass. With
			// perimeter and height given, pass one yields side, base area and the base heights,
			// and pass two yields the volume.
			if (canDerive(PyramidQuantity2.SideLength, values)) {
				this.addPending(PyramidQuantity2.SideLength.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.BaseArea, values)) {
				this.addPending(PyramidQuantity2.BaseArea.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.BaseHeight, values)) {
				this.addPending(PyramidQuantity2.BaseHeight.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.BaseHeightOneThird, values)) {
				this.addPending(PyramidQuantity2.BaseHeightOneThird.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.BaseHeightTwoThirds, values)) {
				this.addPending(PyramidQuantity2.BaseHeightTwoThirds.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.BasePerimeter, values)) {
				this.addPending(PyramidQuantity2.BasePerimeter.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.LateralEdge, values)) {
				this.addPending(PyramidQuantity2.LateralEdge.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.LateralHeight, values)) {
				this.addPending(PyramidQuantity2.LateralHeight.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.Height, values)) {
				this.addPending(PyramidQuantity2.Height.ordinal());
				toCalculate = true;
			}
			// The total area needs both FaceArea and BaseArea in values, so it comes at the
			// earliest one pass after the later of the two is known.
			if (canDerive(PyramidQuantity2.Area, values)) {
				this.addPending(PyramidQuantity2.Area.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.Volume, values)) {
				this.addPending(PyramidQuantity2.Volume.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.FaceArea, values)) {
				this.addPending(PyramidQuantity2.FaceArea.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.AreaCrossSection, values)) {
				this.addPending(PyramidQuantity2.AreaCrossSection.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.AngleLateralEdgeAndBase, values)) {
				this.addPending(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.AngleBaseAndLateralEdges, values)) {
				this.addPending(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.AngleLateralEdges, values)) {
				this.addPending(PyramidQuantity2.AngleLateralEdges.ordinal());
				toCalculate = true;
			}
			if (canDerive(PyramidQuantity2.AngleLateralHeightAndBase, values)) {
				this.addPending(PyramidQuantity2.AngleLateralHeightAndBase.ordinal());
				toCalculate = true;
			}		
			// Newly derived cells become known for the next pass. Duplicates can pile up, but only
			// contains() is used. A quantity stays derivable on every pass until its index reaches
			// values, and here that happens only through pendingIds.
			values.addAll((ArrayList<Integer>) this.pendingIds.clone());
		}
		while (toCalculate);		
		// pochodne dla kąta
		if (inputIds.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal()) &&
				!pendingIds.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
			// Runs only when the angle was not already obtained in the loop. The tangent of the
			// lateral-height angle is H over one third of the base height, and the tangent of the
			// lateral-edge angle is H over two thirds of it. So the first tangent is twice the
			// second: a lateral-height angle of about 63.43 degrees gives a lateral-edge angle of
			// 45.
			this.deriveAngleFromOther(PyramidQuantity2.AngleLateralEdgeAndBase);
			this.addPending(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal());
		} else if (inputIds.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal()) &&	
				!pendingIds.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
			this.deriveAngleFromOther(PyramidQuantity2.AngleLateralHeightAndBase);
			this.addPending(PyramidQuantity2.AngleLateralHeightAndBase.ordinal());
		}
	}

	/**
	 * Decides whether cell can be derived from the cells in values and, if so, runs the first
	 * matching rule. It returns false at once for a cell that is already known. It returns true as
	 * soon as a rule matches, whether or not the helper model produced a value, so recalculate
	 * marks the cell pending either way. The else-if order sets precedence: with both perimeter
	 * and base height known, the side comes from the perimeter.
	 */
	private boolean canDerive(PyramidQuantity2 cell, 
			ArrayList<Integer> values) {
		if (values.contains(cell.ordinal())) {
			return false; 
		}
		switch (cell) {
		case SideLength:
			// Any one base quantity fixes the whole equilateral base, so these single-source rules
			// are tried before any face or volume rule.
			if (values.contains(PyramidQuantity2.BasePerimeter.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BasePerimeter);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightOneThird);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightTwoThirds);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseArea);
				return true;
			} else if (values.contains(PyramidQuantity2.FaceArea.ordinal()) &&
					values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.FaceArea);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal()) 
					&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal()) 
					&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.AngleBaseAndLateralEdges,
						PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal()) 
					&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.AngleLateralEdges,
						PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal()) 
					&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.AngleBaseAndLateralEdges,
						PyramidQuantity2.LateralHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal()) 
					&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.AngleLateralEdges,
						PyramidQuantity2.LateralHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.Volume.ordinal()) 
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveFromVolume(cell, PyramidQuantity2.Height);
				return true;	
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
					&& values.contains(PyramidQuantity2.FaceArea.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.FaceArea, 
						PyramidQuantity2.LateralEdge);
				return true;
			}
			break;
		// Height is tried from the volume first, then from the cross-section model, then from one
		// of the two right triangles.
		case Height:
			if (values.contains(PyramidQuantity2.Volume.ordinal()) 
					&& values.contains(PyramidQuantity2.SideLength.ordinal())) {
				this.deriveFromVolume(cell, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.Volume.ordinal()) 
					&& values.contains(PyramidQuantity2.BaseArea.ordinal())) {
					this.deriveFromVolume(cell, PyramidQuantity2.BaseArea);
					return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal()) 
					&& values.contains(PyramidQuantity2.AreaCrossSection.ordinal())) {
				this.deriveTriangle(cell, PyramidQuantity2.AreaCrossSection, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal()) 
					&& values.contains(PyramidQuantity2.AreaCrossSection.ordinal())) {
				this.deriveTriangle(cell, PyramidQuantity2.AreaCrossSection, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
					&& values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.BaseHeightOneThird, PyramidQuantity2.LateralHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
					&& values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.BaseHeightTwoThirds, PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.AngleLateralHeightAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.BaseHeightOneThird, PyramidQuantity2.AngleLateralHeightAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.AngleLateralEdgeAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.BaseHeightTwoThirds, PyramidQuantity2.AngleLateralEdgeAndBase);
				return true;
			}	
			break;
		// The total area has a single rule: base area plus three face areas.
		case Area:
			if (values.contains(PyramidQuantity2.FaceArea.ordinal()) 
					&& values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveAreaFromBaseAndFace();
				return true;
			}
			break;
		// The volume prefers the base area over the side when both are known, using the B*h/3
		// branch of deriveVolume.
		case Volume:
			if (values.contains(PyramidQuantity2.BaseArea.ordinal()) 
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveVolume(PyramidQuantity2.BaseArea);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal()) 
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveVolume(PyramidQuantity2.SideLength);
				return true;
			}
			break;
		// Face area comes from total and base area first, then from any two known face quantities
		// through the isosceles model.
		case FaceArea:
			if (values.contains(PyramidQuantity2.Area.ordinal()) &&
					values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveFaceAreaFromAreaAndBase();
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.LateralHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
				&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
			 	&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
				&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
				&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			}
			break;
		// Base area is tried from other base quantities first, then from volume and height, and
		// last from total and face area.
		case BaseArea:			
			if (values.contains(PyramidQuantity2.SideLength.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightOneThird);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightTwoThirds);
				return true;
			} else if (values.contains(PyramidQuantity2.BasePerimeter.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BasePerimeter);
				return true;
			} else if (values.contains(PyramidQuantity2.Volume.ordinal()) 
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveFromVolume(cell, PyramidQuantity2.Height);
				return true;
			} else if (values.contains(PyramidQuantity2.Area.ordinal()) &&
					values.contains(PyramidQuantity2.FaceArea.ordinal())) {
				this.deriveBaseAreaFromAreaAndFace();
				return true;
			}
			break;
		// Base height comes from any base quantity or, failing that, from height and cross-section
		// area through the cross-section model.
		case BaseHeight:
			if (values.contains(PyramidQuantity2.SideLength.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightOneThird);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightTwoThirds);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseArea);
				return true;
			} else if (values.contains(PyramidQuantity2.BasePerimeter.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BasePerimeter);
				return true;
			} else if (values.contains(PyramidQuantity2.AreaCrossSection.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveTriangle(cell, PyramidQuantity2.Height, PyramidQuantity2.AreaCrossSection);
				return true;
			}
			break;
		// One third of the base height comes from the base model, or as a leg of rightSolverA from
		// any two of height, lateral height and the lateral-height angle.
		case BaseHeightOneThird:
			if (values.contains(PyramidQuantity2.SideLength.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightTwoThirds);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseArea);
				return true;
			} else if (values.contains(PyramidQuantity2.BasePerimeter.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BasePerimeter);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.Height, PyramidQuantity2.LateralHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.LateralHeight, 
						PyramidQuantity2.AngleLateralHeightAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.Height.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.Height, 
						PyramidQuantity2.AngleLateralHeightAndBase);
				return true;
			}
			break;
		// Two thirds of the base height comes from the base model, or as a leg of rightSolverB
		// from any two of height, lateral edge and the lateral-edge angle.
		case BaseHeightTwoThirds:
			if (values.contains(PyramidQuantity2.SideLength.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightOneThird);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseArea);
				return true;
			} else if (values.contains(PyramidQuantity2.BasePerimeter.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BasePerimeter);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.Height, PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.AngleLateralEdgeAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.Height.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.Height, PyramidQuantity2.AngleLateralEdgeAndBase);
				return true;
			}
			break;
		// The perimeter is reached only from other base quantities.
		case BasePerimeter:
			if (values.contains(PyramidQuantity2.SideLength.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeight.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightOneThird);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseHeightTwoThirds);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseArea.ordinal())) {
				this.deriveFrom(cell, PyramidQuantity2.BaseArea);
				return true;
			}
			break;
		// Lateral height comes from face data through the isosceles model, or as the hypotenuse of
		// rightSolverA.
		case LateralHeight:
			if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.FaceArea.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.FaceArea, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.Height, PyramidQuantity2.BaseHeightOneThird);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.BaseHeightOneThird, PyramidQuantity2.AngleLateralHeightAndBase);									
				return true;
			} else if (values.contains(PyramidQuantity2.Height.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralHeightAndBase.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.Height, PyramidQuantity2.AngleLateralHeightAndBase);									
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
					&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
				&& values.contains(PyramidQuantity2.FaceArea.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.FaceArea, PyramidQuantity2.LateralEdge);
				return true;
			} 
			break;
		// Lateral edge comes from face data through the isosceles model, or as the hypotenuse of
		// rightSolverB.
		case LateralEdge:
			if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.Height, PyramidQuantity2.BaseHeightTwoThirds);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.BaseHeightTwoThirds, PyramidQuantity2.AngleLateralEdgeAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.Height.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.Height, PyramidQuantity2.AngleLateralEdgeAndBase);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
					&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.SideLength, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
					&& values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
				&& values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
				&& values.contains(PyramidQuantity2.FaceArea.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.FaceArea, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralHeight.ordinal())
				&& values.contains(PyramidQuantity2.FaceArea.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.FaceArea, PyramidQuantity2.LateralHeight);
				return true;
			}
			break;
		// The lateral-edge angle is derived here only through rightSolverB. The case where only
		// the other base angle is known is covered by the tangent step at the end of recalculate.
		case AngleLateralEdgeAndBase:
			if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())
					&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.BaseHeightTwoThirds, PyramidQuantity2.LateralEdge);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightTwoThirds.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.BaseHeightTwoThirds, PyramidQuantity2.Height);
				return true;
			} else if (values.contains(PyramidQuantity2.Height.ordinal())
					&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveRightB(cell, PyramidQuantity2.Height, PyramidQuantity2.LateralEdge);
				return true;
			}
			break;
		// A single face angle fixes the other, since an isosceles face's two base angles and its
		// apex angle sum to 180 degrees. An apex angle of 60 gives base angles of 60.
		case AngleBaseAndLateralEdges:
			if (values.contains(PyramidQuantity2.AngleLateralEdges.ordinal())) {
				this.deriveIsoscelesFromOne(cell, PyramidQuantity2.AngleLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
				&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
				&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
				&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.LateralEdge);
				return true;
			} 
			break;
		case AngleLateralEdges:
			if (values.contains(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal())) {
				this.deriveIsoscelesFromOne(cell, PyramidQuantity2.AngleBaseAndLateralEdges);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
				&& values.contains(PyramidQuantity2.LateralEdge.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralEdge, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.SideLength.ordinal())
				&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.SideLength);
				return true;
			} else if (values.contains(PyramidQuantity2.LateralEdge.ordinal())
				&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveIsosceles(cell, PyramidQuantity2.LateralHeight, PyramidQuantity2.LateralEdge);
				return true;
			} 
			break;
		// The lateral-height angle is derived here only through rightSolverA.
		case AngleLateralHeightAndBase:
			if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())
					&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.BaseHeightOneThird, PyramidQuantity2.LateralHeight);
				return true;
			} else if (values.contains(PyramidQuantity2.BaseHeightOneThird.ordinal())
					&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.BaseHeightOneThird, PyramidQuantity2.Height);
				return true;
			} else if (values.contains(PyramidQuantity2.Height.ordinal())
					&& values.contains(PyramidQuantity2.LateralHeight.ordinal())) {
				this.deriveRightA(cell, PyramidQuantity2.Height, PyramidQuantity2.LateralHeight);
				return true;
			}
			break;
		// Cross-section area comes only from the base height and the height, which are SideA and
		// HeightA of the cross-section model.
		case AreaCrossSection:
			if (values.contains(PyramidQuantity2.BaseHeight.ordinal())
				&& values.contains(PyramidQuantity2.Height.ordinal())) {
				this.deriveTriangle(cell, PyramidQuantity2.Height, PyramidQuantity2.BaseHeight);
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Non-forced form: a target already held by the base model from earlier in this run is reused
	 * without resetting the model.
	 */
	public void deriveFrom(PyramidQuantity2 cell1, PyramidQuantity2 cell2) {
		this.deriveFromForced(cell1, cell2, false);
	}

	/**
	 * Derives cell1 from the single base quantity cell2 through the shared equilateral model. Both
	 * must be quantities that mapEquilateralParam maps, because a null mapping fails at ordinal().
	 * If the model yields nothing, no calculation is recorded and cell1 keeps its old value.
	 */
	public void deriveFromForced(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			boolean force) {
		Operand first = getOperand(cell2.ordinal());
		// A null source ends the method without touching cell1.
		if (first != null) {
			int cell = cell1.ordinal();
			TriangleQuantity sourceQuantity = mapEquilateralParam(cell2);
			TriangleQuantity targetQuantity = mapEquilateralParam(cell1);
			// The model is reset only when it cannot already answer. For example, if an earlier
			// derivation in this run left Area filled, a later request for the base area skips
			// both the reset and the feeding.
			if (force || equilateralSolver == null || equilateralSolver.getOperand(targetQuantity.ordinal()) == null) {
				initEquilateralSolver();
			}
			if (equilateralSolver != null) {
				if (force || equilateralSolver.getOperand(targetQuantity.ordinal()) == null) {
					equilateralSolver.computeCell(sourceQuantity.ordinal(), first);
				}
				if (equilateralSolver.getOperand(targetQuantity.ordinal()) != null) {
					// The trail is recorded in this order: open the calculation, add the model's
					// result token, declare cell2 as the dependency, store the value, copy the
					// model's own steps, close.
					beginCalculation(cell);
					this.getCellGroup(cell).appendToken(
							equilateralSolver.getResult(targetQuantity.ordinal(), 0));
					this.setupCellGroup(cell, new int[] { cell2.ordinal() });
					setOperand(cell, equilateralSolver.getOperand(targetQuantity.ordinal()));
					appendGroup(cell, equilateralSolver.getCellGroup(targetQuantity.ordinal()), 0);
					endCalculation(cell);
				}
			}
		}
	}

	/**
	 * Same scheme through the cross-section model, with two sources.
	 */
	public void deriveTriangle(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3) {
		this.deriveTriangleForced(cell1, cell2, cell3, false);
	}

	/**
	 * Two-source version of deriveFromForced on the cross-section model. Both sources must be
	 * non-null and mapped by mapTriangleParam, and both are fed, cell2 first, only when the model
	 * lacks the target.
	 */
	public void deriveTriangleForced(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
				PyramidQuantity2 cell3, boolean force) {
		Operand first = getOperand(cell2.ordinal());
		Operand second = getOperand(cell3.ordinal());
		if (first != null && second != null) {
			int cell = cell1.ordinal();
			TriangleQuantity firstQuantity = mapTriangleParam(cell2);
			TriangleQuantity secondQuantity = mapTriangleParam(cell3);
			TriangleQuantity targetQuantity = mapTriangleParam(cell1);
			if (force || triangleSolver == null || triangleSolver.getOperand(targetQuantity.ordinal()) == null) {
				initTriangleSolver();
			}
			if (triangleSolver != null) {
				if (force || triangleSolver.getOperand(targetQuantity.ordinal()) == null) {
					triangleSolver.computeCell(firstQuantity.ordinal(), first);
					triangleSolver.computeCell(secondQuantity.ordinal(), second);
				}
				if (triangleSolver.getOperand(targetQuantity.ordinal()) != null) {
					beginCalculation(cell);
					this.getCellGroup(cell).appendToken(
							triangleSolver.getResult(targetQuantity.ordinal(), 0));
					this.setupCellGroup(cell, new int[] { cell2.ordinal(), cell3.ordinal() });
					setOperand(cell, triangleSolver.getOperand(targetQuantity.ordinal()));
					appendGroup(cell, triangleSolver.getCellGroup(targetQuantity.ordinal()), 0);
					endCalculation(cell);
				}
			}
		}
	}

	/**
	 * Same scheme through rightSolverA.
	 */
	public void deriveRightA(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3) {
		this.deriveRightAForced(cell1, cell2, cell3, false);
	}

	/**
	 * Works like deriveTriangleForced, but on rightSolverA with the mapRightParamA indices.
	 */
	public void deriveRightAForced(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3, boolean force) {
		Operand first = getOperand(cell2.ordinal());
		Operand second = getOperand(cell3.ordinal());
		if (first != null && second != null) {
			int cell = cell1.ordinal();
			TriangleQuantity firstQuantity = mapRightParamA(cell2);
			TriangleQuantity secondQuantity = mapRightParamA(cell3);
			TriangleQuantity targetQuantity = mapRightParamA(cell1);
			if (force || rightSolverA == null || rightSolverA.getOperand(targetQuantity.ordinal()) == null) {
				initRightSolverA();
			}
			if (rightSolverA != null) {
				if (force || rightSolverA.getOperand(targetQuantity.ordinal()) == null) {
					rightSolverA.computeCell(firstQuantity.ordinal(), first);
					rightSolverA.computeCell(secondQuantity.ordinal(), second);
				}
				if (rightSolverA.getOperand(targetQuantity.ordinal()) != null) {
					beginCalculation(cell);
					this.getCellGroup(cell).appendToken(
							rightSolverA.getResult(targetQuantity.ordinal(), 0));
					this.setupCellGroup(cell, new int[] { cell2.ordinal(), cell3.ordinal() });
					setOperand(cell, rightSolverA.getOperand(targetQuantity.ordinal()));
					appendGroup(cell, rightSolverA.getCellGroup(targetQuantity.ordinal()), 0);				
					endCalculation(cell);
				}
			}
		}
	}
	
	/**
	 * Same scheme through rightSolverB.
	 */
	public void deriveRightB(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3) {
		this.deriveRightBForced(cell1, cell2, cell3, false);
	}

	/**
	 * Works like deriveTriangleForced, but on rightSolverB with the mapRightParamB indices.
	 */
	public void deriveRightBForced(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3, boolean force) {
		Operand first = getOperand(cell2.ordinal());
		Operand second = getOperand(cell3.ordinal());
		if (first != null && second != null) {
			int cell = cell1.ordinal();
			TriangleQuantity firstQuantity = mapRightParamB(cell2);
			TriangleQuantity secondQuantity = mapRightParamB(cell3);
			TriangleQuantity targetQuantity = mapRightParamB(cell1);
			if (force || rightSolverB == null || rightSolverB.getOperand(targetQuantity.ordinal()) == null) {
				initRightSolverB();
			}
			if (rightSolverB != null) {
				if (force || rightSolverB.getOperand(targetQuantity.ordinal()) == null) {
					rightSolverB.computeCell(firstQuantity.ordinal(), first);
					rightSolverB.computeCell(secondQuantity.ordinal(), second);
				}
				if (rightSolverB.getOperand(targetQuantity.ordinal()) != null) {
					beginCalculation(cell);
					this.getCellGroup(cell).appendToken(
							rightSolverB.getResult(targetQuantity.ordinal(), 0));
					this.setupCellGroup(cell, new int[] { cell2.ordinal(), cell3.ordinal() });
					setOperand(cell, rightSolverB.getOperand(targetQuantity.ordinal()));
					appendGroup(cell, rightSolverB.getCellGroup(targetQuantity.ordinal()), 0);
					endCalculation(cell);
				}
			}
		}
	}
	
	/**
	 * Same scheme through the face model.
	 */
	public void deriveIsosceles(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3) {
		this.deriveIsoscelesForced(cell1, cell2, cell3, false);
	}

	/**
	 * Works like deriveTriangleForced, but on the isosceles face model with the mapIsoscelesParam
	 * indices.
	 */
	public void deriveIsoscelesForced(PyramidQuantity2 cell1, PyramidQuantity2 cell2, 
			PyramidQuantity2 cell3, boolean force) {
		Operand first = getOperand(cell2.ordinal());
		Operand second = getOperand(cell3.ordinal());
		if (first != null && second != null) {
			int cell = cell1.ordinal();
			TriangleQuantity firstQuantity = mapIsoscelesParam(cell2);
			TriangleQuantity secondQuantity = mapIsoscelesParam(cell3);
			TriangleQuantity targetQuantity = mapIsoscelesParam(cell1);
			if (force || isoscelesSolver == null || isoscelesSolver.getOperand(targetQuantity.ordinal()) == null) {
				initIsoscelesSolver();
			}
			if (isoscelesSolver != null) {
				if (force || isoscelesSolver.getOperand(targetQuantity.ordinal()) == null) {
					isoscelesSolver.computeCell(firstQuantity.ordinal(), first);
					isoscelesSolver.computeCell(secondQuantity.ordinal(), second);
				}
				if (isoscelesSolver.getOperand(targetQuantity.ordinal()) != null) {
					beginCalculation(cell);
					this.getCellGroup(cell).appendToken(
							isoscelesSolver.getResult(targetQuantity.ordinal(), 0));
					this.setupCellGroup(cell, new int[] { cell2.ordinal(), cell3.ordinal() });
					setOperand(cell, isoscelesSolver.getOperand(targetQuantity.ordinal()));
					appendGroup(cell, isoscelesSolver.getCellGroup(targetQuantity.ordinal()), 0);
					endCalculation(cell);
				}
			}
		}
	}
	
	/**
	 * Single-source form on the face model; canDerive uses it only to go between the two face
	 * angles.
	 */
	public void deriveIsoscelesFromOne(PyramidQuantity2 cell1, 
			PyramidQuantity2 cell2) {
		this.deriveIsoscelesFromOneForced(cell1, cell2, false);
	}

	/**
	 * Works like deriveFromForced, but on the isosceles face model, so one face angle alone is
	 * enough to fill the other.
	 */
	public void deriveIsoscelesFromOneForced(PyramidQuantity2 cell1, 
			PyramidQuantity2 cell2, boolean force) {
		Operand first = getOperand(cell2.ordinal());
		if (first != null) {
			int cell = cell1.ordinal();
			TriangleQuantity sourceQuantity = mapIsoscelesParam(cell2);
			TriangleQuantity targetQuantity = mapIsoscelesParam(cell1);
			if (force || isoscelesSolver == null || isoscelesSolver.getOperand(targetQuantity.ordinal()) == null) {
				initIsoscelesSolver();
			}
			if (isoscelesSolver != null) {
				if (force || isoscelesSolver.getOperand(targetQuantity.ordinal()) == null) {
					isoscelesSolver.computeCell(sourceQuantity.ordinal(), first);
				}
				if (isoscelesSolver.getOperand(targetQuantity.ordinal()) != null) {
					beginCalculation(cell);
					this.getCellGroup(cell).appendToken(
							isoscelesSolver.getResult(targetQuantity.ordinal(), 0));
					this.setupCellGroup(cell, new int[] { cell2.ordinal() });
					setOperand(cell, isoscelesSolver.getOperand(targetQuantity.ordinal()));
					appendGroup(cell, isoscelesSolver.getCellGroup(targetQuantity.ordinal()), 0);
					endCalculation(cell);
				}
			}
		}
	}

	/**
	 * Computes the volume from the height and either the side, when cell2 is SideLength, or
	 * otherwise the base area. It writes this.volume directly and records the formula,
	 * dependencies, substituted formula and value. Nothing happens when the chosen source or the
	 * height is null.
	 */
	public void deriveVolume(PyramidQuantity2 cell2) {
		Operand first;
		if (cell2 == PyramidQuantity2.SideLength) {
			first = sideLength;
		} else {
			first = baseArea;
		}
		if (first != null && height != null) {
			int cell = PyramidQuantity2.Volume.ordinal();
			beginCalculation(cell);
			if (cell2 == PyramidQuantity2.SideLength) {
				this.getCellGroup(cell).appendToken(
						new Token(formulas.volumeFormula()));
				this.setupCellGroup(cell, new int[] {
						PyramidQuantity2.Height.ordinal(),
						cell2.ordinal() });
				this.getCellGroup(cell).appendToken(
						new Token(formulas.buildVolumeFormula(first, height)));
				// Side branch: the squared side, times MathUtils.squareTerm(3, 1), times the
				// height over 12.
				this.volume = Compound.product(
						Compound.product(Compound.raise(first, new Fraction(2)),
								MathUtils.squareTerm(3, 1)), Compound.product(height,
								new Fraction2(1, 12)));
			} else {
				this.getCellGroup(cell).appendToken(
						new Token(formulas.baseHeightFormula()));
				this.setupCellGroup(cell, new int[] {
						PyramidQuantity2.Height.ordinal(),
						cell2.ordinal() });
				this.getCellGroup(cell).appendToken(
						new Token(formulas.buildBaseHeightFormula(first, height)));
				// Base-area branch: V = B*h/3, so base area 6 and height 5 give 10.
				this.volume = Compound.product(Compound.product(first, new Fraction2(1, 3)),
						height);
			}
			// In both branches the formatted value is appended only after the volume field has
			// been set.
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, volume)));			
			endCalculation(cell);
		}
	}

	/**
	 * Solves the volume relation for one quantity, with cell2 naming the known partner. The side
	 * branch reads the height field and the height-from-side branch reads sideLength, matching how
	 * canDerive pairs them. The last branch covers height from base area and base area from
	 * height. The result is stored through setOperand and appended as the final token.
	 */
	public void deriveFromVolume(PyramidQuantity2 cell1, PyramidQuantity2 cell2) {
		Operand first;
		if (cell2 == PyramidQuantity2.SideLength) {
			first = sideLength;
		} else if (cell2 == PyramidQuantity2.Height) {
			first = height;
		} else {
			first = baseArea;
		}
		if (first != null && volume != null) {
			int cell = cell1.ordinal();
			beginCalculation(cell);
			Operand result;
			if (cell1 == PyramidQuantity2.SideLength) {
				this.getCellGroup(cell)
						.appendToken(new Token(formulas.volumeFormula()));
				this.getCellGroup(cell)
					.appendToken(new Token(formulas.sideLengthFormula()));
				this.setupCellGroup(cell,
					new int[] { PyramidQuantity2.Volume.ordinal(),
							cell2.ordinal() });
				this.getCellGroup(cell).appendToken(
						new Token(formulas.buildSideLengthFormula(volume, first)));
				// The side is built from the volume times MathUtils.squareTerm(3, 1) times 4, over
				// the height, with Fraction(1, 2) passed to the Compound, and then normalized.
				result = new Compound(Compound.product(Compound.product(volume,
						MathUtils.squareTerm(3, 1)), new Fraction2(4)),
						Compound.Operator.Division, new Fraction(1, 2));
				((Compound) result).addTerm(height.simplify());
				result.normalize();
			} else if (cell2 == PyramidQuantity2.SideLength
					&& cell1 == PyramidQuantity2.Height) {
				this.getCellGroup(cell)
						.appendToken(new Token(formulas.volumeFormula()));
				this.getCellGroup(cell)
					.appendToken(new Token(formulas.heightFormula()));
				this.setupCellGroup(cell,
					new int[] { PyramidQuantity2.Volume.ordinal(),
							cell2.ordinal() });
				this.getCellGroup(cell).appendToken(
						new Token(formulas.buildHeightFormula(volume, first)));
				// Height from the side: the volume times MathUtils.squareTerm(3, 1) times 4,
				// divided by the squared side.
				result = new Compound(Compound.product(Compound.product(volume,
						MathUtils.squareTerm(3, 1)), new Fraction2(4)),
						Compound.Operator.Division);
				((Compound) result).addTerm(Compound.raise(sideLength, new Fraction(2)));
				result.normalize();
			} else {
				this.getCellGroup(cell)
						.appendToken(new Token(formulas.baseHeightFormula()));
				this.getCellGroup(cell)
					.appendToken(new Token(formulas.solveFromVolume(cell)));
				this.setupCellGroup(cell,
					new int[] { PyramidQuantity2.Volume.ordinal(),
							cell2.ordinal() });
				this.getCellGroup(cell).appendToken(
						new Token(formulas.buildSolveFromVolume(cell, volume, first)));
				// Three times the volume divided by the known factor. V = 10 with base area 6
				// gives height 5, and with height 5 gives base area 6.
				result = new Compound(Compound.product(volume, new Fraction2(3)),
						Compound.Operator.Division);
				((Compound) result).addTerm(first.simplify());
				result.normalize();
			}
			this.setOperand(cell, result);
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, result)));		
			endCalculation(cell);
		}
	}

	/**
	 * Total area S = B + 3F, stored directly in secondaryInput. Base area 4 and face area 5 give
	 * 19, and both fields must be non-null.
	 */
	public void deriveAreaFromBaseAndFace() {
		if (baseArea != null && faceArea != null) {
			int cell = PyramidQuantity2.Area.ordinal();
			beginCalculation(cell);
			this.getCellGroup(cell).appendToken(new Token(formulas.getThirdButton()));
			this.setupCellGroup(cell, new int[] {
					PyramidQuantity2.BaseArea.ordinal(),
					PyramidQuantity2.FaceArea.ordinal() });
			this.getCellGroup(cell).appendToken(
				new Token(formulas.buildSurfaceAreaFormula(baseArea, faceArea)));
			this.secondaryInput = Compound.sum(baseArea,
					Compound.product(faceArea, new Fraction2(3)));	
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, secondaryInput)));	
			endCalculation(cell);
		}
	}

	/**
	 * Inverse form B = S - 3F, built as S plus -3 times F. S = 19 and F = 5 give 4.
	 */
	public void deriveBaseAreaFromAreaAndFace() {
		if (secondaryInput != null && faceArea != null) {
			int cell = PyramidQuantity2.BaseArea.ordinal();
			beginCalculation(cell);
			this.getCellGroup(cell).appendToken(new Token(formulas.getThirdButton()));
			this.getCellGroup(cell)
				.appendToken(new Token(formulas.baseAreaFormula()));
			this.setupCellGroup(cell, new int[] {
				PyramidQuantity2.Area.ordinal(),
				PyramidQuantity2.FaceArea.ordinal() });
			this.getCellGroup(cell).appendToken(
				new Token(formulas.buildBaseAreaFormula(secondaryInput, faceArea)));
			this.baseArea = Compound.sum(secondaryInput,
				Compound.product(faceArea, new Fraction2(-3)));	
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, baseArea)));			
			endCalculation(cell);
		}
	}

	/**
	 * F = (S - B)/3, with B negated first. S = 19 and B = 4 give 5.
	 */
	public void deriveFaceAreaFromAreaAndBase() {
		if (secondaryInput != null && baseArea != null) {
			int cell = PyramidQuantity2.FaceArea.ordinal();
			beginCalculation(cell);
			this.getCellGroup(cell).appendToken(new Token(formulas.getThirdButton()));
			this.getCellGroup(cell)
				.appendToken(new Token(formulas.faceAreaFormula()));
			this.setupCellGroup(cell, new int[] {
				PyramidQuantity2.Area.ordinal(),
				PyramidQuantity2.BaseArea.ordinal() });
			this.getCellGroup(cell).appendToken(
				new Token(formulas.buildFaceAreaFormula(secondaryInput, baseArea)));
			Operand almost = Compound.product(baseArea, new Fraction2(-1));
			this.faceArea = Compound.product(Compound.sum(secondaryInput,
					almost), new Fraction2(1, 3));	
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, faceArea)));			
			endCalculation(cell);
		}
	}

	/**
	 * Derives one base angle from the other through their tangents; cell1 is the target and the
	 * other angle is the source. The intermediate tangent value is appended to the trail, then
	 * atan turns it back into an angle, which is marked visible and stored with setOperand.
	 */
	public void deriveAngleFromOther(PyramidQuantity2 cell1) {
		PyramidQuantity2 cell2;
		if (cell1 == PyramidQuantity2.AngleLateralEdgeAndBase) {
			cell2 = PyramidQuantity2.AngleLateralHeightAndBase;
		} else {
			cell2 = PyramidQuantity2.AngleLateralEdgeAndBase;
		}
		Operand first = getOperand(cell2.ordinal());
		if (first != null) {
			int cell = cell1.ordinal();
			beginCalculation(cell);
			this.getCellGroup(cell).appendToken(new Token(formulas.angleTangentFormula(cell)));	
			this.setupCellGroup(cell, new int[] { cell2.ordinal() });
			this.getCellGroup(cell).appendToken(new Token(formulas.buildAngleTangentFormula(cell, first)));			
			// Degrees are converted to radians before the tangent. Math.atan returns radians,
			// which MathUtils.toRoundedDegrees turns back into rounded degrees.
			Compound arg1 = TrigFunction.toRadians(first);
			Operand arg2 = new TrigFunction(TrigFunction.TrigKind.Tg, arg1);
			Operand result;
			// For the lateral-height angle the tangent is doubled, and for the lateral-edge angle
			// it is halved. Example: 63.43 degrees has tangent about 2, halved to 1, whose atan is
			// 45 degrees.
			if (cell1 == PyramidQuantity2.AngleLateralHeightAndBase) {
				result = Compound.product(arg2, new Fraction2(2));
			} else {
				result = Compound.product(arg2, new Fraction2(1, 2));
			}
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValueWithPrefix
					(cell, result, "ctg")));
			result = Fraction2.fromDouble(
					MathUtils.toRoundedDegrees(Math.atan(result.toDouble())));
			result.setVisible(true);
			this.getCellGroup(cell).appendToken(new Token(formulas.formatValue(cell, result)));	
			this.setOperand(cell, result);
			endCalculation(cell);
		}
	}

	/**
	 * Builds the reference formula list for the shape as named TokenGroups: volume, surface area,
	 * base area, face area and supplementary formulas. It builds or refreshes the base and face
	 * models to borrow their formulas. recalculate nulls those fields at its start, so nothing
	 * from here carries into the next derivation run.
	 */
	@Override
	public ArrayList<TokenGroup> getSections() {
		ArrayList<TokenGroup> list = new ArrayList<TokenGroup>();
		TokenGroup section = new TokenGroup();
		// Section titles are passed through Translator when the list is built.
		section.setName(Translator.translate("Objętość"));
		section.addToken(new Token(formulas.baseHeightFormula()));
		section.addToken(new Token(formulas.volumeFormula()));
		list.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pole powierzchni"));
		section.addToken(new Token(formulas.getThirdButton()));
		list.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pole podstawy"));
		this.initEquilateralSolver();
		// The base model's formula object is cast to TriangleFormulas and reused below for the
		// circumradius and inradius formulas.
		TriangleFormulas trisq = (TriangleFormulas) equilateralSolver.getSolver();
		section.addToken(new Token(resolveDependencies(trisq.getThirdButton(),
				equilateralSolver.getScreen())));
		section.addToken(new Token(formulas.baseAreaFormula()));
		list.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Pole ściany bocznej"));
		this.initIsoscelesSolver();
		// The face-area formula is the face model's area from side and height, with its
		// dependencies resolved against that model's screen.
		section.addToken(new Token(resolveDependencies(isoscelesSolver.getSolver()
				.areaFromSideAndHeight(TriangleQuantity.SideA.ordinal()), isoscelesSolver.getScreen())));
		section.addToken(new Token(formulas.faceAreaFormula()));
		list.add(section);
		section = new TokenGroup();
		section.setName(Translator.translate("Wzory uzupełniające"));
		section.addToken(new Token(formulas.sideLengthFormula()));
		section.addToken(new Token(formulas.heightFormula(), 1));
		section.addToken(new Token(resolveDependencies(trisq.radiusFromHeight(TriangleQuantity.Circumradius.ordinal()),
				equilateralSolver.getScreen())));
		section.addToken(new Token(resolveDependencies(trisq.radiusFromHeight(TriangleQuantity.Inradius.ordinal()),
				equilateralSolver.getScreen()), 1));
		section.addToken(new Token(resolveDependencies(trisq.radiusFromSide(TriangleQuantity.Circumradius.ordinal()),
				equilateralSolver.getScreen())));
		section.addToken(new Token(resolveDependencies(trisq.radiusFromSide(TriangleQuantity.Inradius.ordinal()),
				equilateralSolver.getScreen())));
		list.add(section);
		return list;
	}

	/**
	 * Creates the base model on first use, mapping each triangle quantity to the pyramid cell it
	 * stands for; later calls only run refreshAll on the existing model. These pairs must match
	 * mapEquilateralParam, otherwise a derived value would be read from a different quantity than
	 * the one mapped.
	 */
	private void initEquilateralSolver() {
		if (equilateralSolver == null) {
			CellMap map = TriangleFormulas.getFirstButton();
			map.insertCell(
					TriangleQuantity.SideA.ordinal(),
					table.getCell(PyramidQuantity2.SideLength.ordinal()));
			map.insertCell(
					TriangleQuantity.HeightA.ordinal(),
					table.getCell(PyramidQuantity2.BaseHeight.ordinal()));
			map.insertCell(TriangleQuantity.Area.ordinal(),
					table.getCell(PyramidQuantity2.BaseArea.ordinal()));
			map.insertCell(
					TriangleQuantity.Circumradius.ordinal(),
					table.getCell(PyramidQuantity2.BaseHeightTwoThirds
							.ordinal()));
			map.insertCell(TriangleQuantity.Inradius.ordinal(),
					table.getCell(PyramidQuantity2.BaseHeightOneThird.ordinal()));
			map.insertCell(TriangleQuantity.Perimeter.ordinal(),
					table.getCell(PyramidQuantity2.BasePerimeter.ordinal()));
			equilateralSolver = new TriangleSolver(
					ShapeType.EquilateralTriangle, map);
		} else {
			equilateralSolver.refreshAll();
		}
	}

	/**
	 * Translates a base quantity into the base model's index; any other quantity gives null.
	 */
	private TriangleQuantity mapEquilateralParam(PyramidQuantity2 cellName) {
		TriangleQuantity result = null;
		switch (cellName) {
		case SideLength:
			result = TriangleQuantity.SideA;
			break;
		case BaseHeight:
			result = TriangleQuantity.HeightA;
			break;
		case BaseArea:
			result = TriangleQuantity.Area;
			break;
		case BaseHeightTwoThirds:
			result = TriangleQuantity.Circumradius;
			break;
		case BaseHeightOneThird:
			result = TriangleQuantity.Inradius;
			break;
		case BasePerimeter:
			result = TriangleQuantity.Perimeter;
		}
		return result;
	}

	/**
	 * Cross-section model on the TriangleFormulas2.formatProduct(true) map, using the same pairs
	 * as mapTriangleParam.
	 */
	private void initTriangleSolver() {
		if (triangleSolver == null) {
			CellMap map = TriangleFormulas2.formatProduct(true);
			map.insertCell(
					TriangleQuantity.SideA.ordinal(),
					table.getCell(PyramidQuantity2.BaseHeight.ordinal()));
			map.insertCell(TriangleQuantity.SideB.ordinal(),
					table.getCell(PyramidQuantity2.LateralEdge.ordinal()));
			map.insertCell(TriangleQuantity.SideC.ordinal(),
					table.getCell(PyramidQuantity2.LateralHeight.ordinal()));
			map.insertCell(
					TriangleQuantity.HeightA.ordinal(),
					table.getCell(PyramidQuantity2.Height.ordinal()));
			map.insertCell(TriangleQuantity.Area.ordinal(),
					table.getCell(PyramidQuantity2.AreaCrossSection.ordinal()));
			map.insertCell(TriangleQuantity.Beta.ordinal(),
					table.getCell(PyramidQuantity2.AngleLateralHeightAndBase
							.ordinal()));
			map.insertCell(
					TriangleQuantity.Gamma.ordinal(),
					table.getCell(PyramidQuantity2.AngleLateralEdgeAndBase
							.ordinal()));
			triangleSolver = new TriangleSolver(ShapeType.Triangle, map);
		} else {
			triangleSolver.refreshAll();
		}
	}

	/**
	 * Quantities outside the cross-section model give null.
	 */
	private TriangleQuantity mapTriangleParam(PyramidQuantity2 cellName) {
		TriangleQuantity result = null;
		switch (cellName) {
		case BaseHeight:
			result = TriangleQuantity.SideA;
			break;
		case Height:
			result = TriangleQuantity.HeightA;
			break;
		case LateralEdge:
			result = TriangleQuantity.SideB;
			break;
		case LateralHeight:
			result = TriangleQuantity.SideC;
			break;
		case AreaCrossSection:
			result = TriangleQuantity.Area;
			break;
		case AngleLateralEdgeAndBase:
			result = TriangleQuantity.Gamma;
			break;
		case AngleLateralHeightAndBase:
			result = TriangleQuantity.Beta;
		}
		return result;
	}

	/**
	 * Face model on the IsoscelesTriangle table, with Alpha as the apex angle. The pairs must
	 * match mapIsoscelesParam.
	 */
	private void initIsoscelesSolver() {
		if (isoscelesSolver == null) {
			CellMap map = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
			map.insertCell(
					TriangleQuantity.SideA.ordinal(),
					table.getCell(PyramidQuantity2.SideLength.ordinal()));
			map.insertCell(TriangleQuantity.SideB.ordinal(),
					table.getCell(PyramidQuantity2.LateralEdge.ordinal()));
			map.insertCell(
					TriangleQuantity.HeightA.ordinal(),
					table.getCell(PyramidQuantity2.LateralHeight.ordinal()));
			map.insertCell(TriangleQuantity.Area.ordinal(),
					table.getCell(PyramidQuantity2.FaceArea.ordinal()));
			map.insertCell(
					TriangleQuantity.Alpha.ordinal(),
					table.getCell(PyramidQuantity2.AngleLateralEdges
							.ordinal()));
			map.insertCell(TriangleQuantity.Beta.ordinal(),
					table.getCell(PyramidQuantity2.AngleBaseAndLateralEdges
							.ordinal()));
			isoscelesSolver = new TriangleSolver(
					ShapeType.IsoscelesTriangle, map);
		} else {
			isoscelesSolver.refreshAll();
		}
	}

	/**
	 * Quantities outside the face model give null.
	 */
	private TriangleQuantity mapIsoscelesParam(PyramidQuantity2 cellName) {
		TriangleQuantity result = null;
		switch (cellName) {
		case SideLength:
			result = TriangleQuantity.SideA;
			break;
		case LateralEdge:
			result = TriangleQuantity.SideB;
			break;
		case LateralHeight:
			result = TriangleQuantity.HeightA;
			break;
		case FaceArea:
			result = TriangleQuantity.Area;
			break;
		case AngleLateralEdges:
			result = TriangleQuantity.Alpha;
			break;
		case AngleBaseAndLateralEdges:
			result = TriangleQuantity.Beta;
		}
		return result;
	}

	/**
	 * rightSolverA is built from buildInputs with Gamma. SideA, SideB and SideC hold one third of
	 * the base height, the height and the lateral height, and Beta holds the lateral-height angle.
	 * Alpha is set as a formula of 90 and that angle cell, with AngleLateralHeightAndBase as its
	 * dependency.
	 */
	private void initRightSolverA() {
		if (rightSolverA == null) {
			CellMap map = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
			map.insertCell(
					TriangleQuantity.SideA.ordinal(),
					table.getCell(PyramidQuantity2.BaseHeightOneThird
							.ordinal()));
			map.insertCell(TriangleQuantity.SideB.ordinal(),
					table.getCell(PyramidQuantity2.Height.ordinal()));
			map.insertCell(TriangleQuantity.SideC.ordinal(),
					table.getCell(PyramidQuantity2.LateralHeight.ordinal()));
			map.insertCell(
					TriangleQuantity.Beta.ordinal(),
					table.getCell(PyramidQuantity2.AngleLateralHeightAndBase
							.ordinal()));
			// A one-cell map holds only the angle cell, so ArithmeticFormulas can build the Alpha
			// formula from it.
			CellMap possBeta = new CellMap();
			possBeta.insertCell(
					0,
					table.getCell(PyramidQuantity2.AngleLateralHeightAndBase
							.ordinal()));
			ArithmeticFormulas factory = new ArithmeticFormulas(possBeta);
			map.setCell(
					TriangleQuantity.Alpha.ordinal(),
					factory.formatDifferenceWith(new Fraction2(90), null),
					new int[] { PyramidQuantity2.AngleLateralHeightAndBase
							.ordinal() });
			rightSolverA = new TriangleSolver(ShapeType.RightTriangle, map);
		} else {
			rightSolverA.refreshAll();
		}
	}

	/**
	 * Quantities outside rightSolverA give null.
	 */
	private TriangleQuantity mapRightParamA(PyramidQuantity2 cellName) {
		TriangleQuantity result = null;
		switch (cellName) {
		case Height:
			result = TriangleQuantity.SideB;
			break;
		case LateralHeight:
			result = TriangleQuantity.SideC;
			break;
		case BaseHeightOneThird:
			result = TriangleQuantity.SideA;
			break;
		case AngleLateralHeightAndBase:
			result = TriangleQuantity.Beta;
		}
		return result;
	}

	/**
	 * rightSolverB uses the same layout, with two thirds of the base height, the lateral edge as
	 * SideC, and the lateral-edge angle as Beta and as the dependency of Alpha.
	 */
	private void initRightSolverB() {
		if (rightSolverB == null) {
			CellMap map = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
			map.insertCell(
					TriangleQuantity.SideA.ordinal(),
					table.getCell(PyramidQuantity2.BaseHeightTwoThirds
							.ordinal()));
			map.insertCell(TriangleQuantity.SideB.ordinal(),
					table.getCell(PyramidQuantity2.Height.ordinal()));
			map.insertCell(TriangleQuantity.SideC.ordinal(),
					table.getCell(PyramidQuantity2.LateralEdge.ordinal()));
			map.insertCell(
					TriangleQuantity.Beta.ordinal(),
					table.getCell(PyramidQuantity2.AngleLateralEdgeAndBase
							.ordinal()));
			CellMap possBeta = new CellMap();
			possBeta.insertCell(
					0,
					table.getCell(PyramidQuantity2.AngleLateralEdgeAndBase
							.ordinal()));
			ArithmeticFormulas factory = new ArithmeticFormulas(possBeta);
			map.setCell(
					TriangleQuantity.Alpha.ordinal(),
					factory.formatDifferenceWith(new Fraction2(90), null),
					new int[] { PyramidQuantity2.AngleLateralEdgeAndBase
							.ordinal() });
			rightSolverB = new TriangleSolver(ShapeType.RightTriangle, map);
		} else {
			rightSolverB.refreshAll();
		}
	}

	/**
	 * Quantities outside rightSolverB give null.
	 */
	private TriangleQuantity mapRightParamB(PyramidQuantity2 cellName) {
		TriangleQuantity result = null;
		switch (cellName) {
		case Height:
			result = TriangleQuantity.SideB;
			break;
		case LateralEdge:
			result = TriangleQuantity.SideC;
			break;
		case BaseHeightTwoThirds:
			result = TriangleQuantity.SideA;
			break;
		case AngleLateralEdgeAndBase:
			result = TriangleQuantity.Beta;
		}
		return result;
	}

}
