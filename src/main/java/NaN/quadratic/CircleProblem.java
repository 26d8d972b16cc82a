/*
 * Models a circle problem as a calculator whose cells are addressed by CircleProperty ordinals.
 * Values arrive through computeCell, which validates them and stores them in matching Operand
 * fields; recalculate then keeps deriving missing quantities until a pass adds nothing.
 * Derivations convert between the standard form (x − a)² + (y − b)² = r² and the general form x² +
 * y² − Ax − By + C = 0, turn radius, diameter, perimeter and area into one another through the
 * shared ListView, and solve for a missing point coordinate with a quadratic. For the tangent
 * form, buildTangentSteps finds the tangent lines through a point and leaves them in two
 * LineEquation objects. Each derivation records its working as token groups, which buildSteps and
 * getSections then assemble for display.
 */
package NaN.calc.quadratic;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.Message;
import NaN.calc.StateFlags;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.view.ListView;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Holds one Operand per quantity, and a null field means the quantity is unknown. Fields are
 * written in two ways: the overridden setOperand and the derivations write them directly, while
 * the public setters also report each change through setValue.
 */
public class CircleProblem extends Calculator implements StateFlags
{				
	/**
	 * The form controls three things: which cells the constructor enables, which equation heads
	 * the steps, and which inputs make isSimplified true. The codes are used as group keys for
	 * beginCalculation and getCellGroup. computeStandardForm records under the Standard code, and
	 * buildSteps reads that group back for the General form.
	 */
	public enum CircleForm								{ Standard(1000), General(2000), Tangent(4000);
														  private CircleForm(int code) { this.code = code; }
														  public int getCode()         { return code; }
														  private int code; }
									
	/**
	 * Shared measurement view. The constructor binds its four margins to the perimeter, area,
	 * diameter and radius cells. deriveFromDiameter and deriveMeasures clear it, seed it with one
	 * measure and read the others back through its item accessors.
	 */
	private ListView				problem;
	/**
	 * The Root0 and Root1 cells both store into root1 (see setOperand).
	 */
	private Operand					root1, root2;
	private Operand					coefficientA, coefficientB, radius, diameter, perimeter, area;
	private Operand					midpointX, midpointY, coefficientGeneralA, coefficientGeneralB, coefficientGeneralC;
	/**
	 * pointX and pointY are a point on the circle, and one of its coordinates is solved from the
	 * other. pointAX and pointAY are the point that tangent lines must pass through.
	 */
	private Operand					pointX, pointY, pointAX, pointAY, pointBX, pointBY;
	/**
	 * Results of buildTangentSteps. primaryLine holds the first or only tangent, and secondaryLine
	 * holds a second slope or the vertical tangent. Both are created only in initLines, so the
	 * line getters need resetLines or a tangent build to have run first.
	 */
	private LineEquation			primaryLine, secondaryLine;
	private CircleForm				type;
	/**
	 * Builds equation strings from the same table and labels this calculator uses, so the cell
	 * names in the output match the grid.
	 */
	private CircleEquations			formatter;
	
	/**
	 * Both shorter constructors fill in defaults from CircleEquations. This one takes the default
	 * cell map and labels; the next one takes a caller's cell map with the default labels.
	 */
	public CircleProblem(CircleForm type, ListView problem)
	{	this(type, problem, CircleEquations.getFirstButton());
	}
	
	public CircleProblem(CircleForm type, ListView problem, CellMap table)
	{	this(type, problem, table, CircleEquations.getSecondButton());
	}
	
	/**
	 * Main constructor. The table and labels are assigned before the formatter is created because
	 * the formatter is built from them. The constructor then binds the measurement view to the
	 * cells and enables the cells that suit the form.
	 */
	public CircleProblem(CircleForm type, ListView problem, CellMap table, LinkedHashMap<Integer,String> labels)
	{	this.type = type;
		this.table = table;
		this.labels = labels;
		formatter = new CircleEquations(this.table, this.labels);
		
		this.problem = problem;
		// Binds each view margin to a cell: top to Diameter, left to Perimeter, right to Area and
		// bottom to Radius. deriveFromDiameter and deriveMeasures read their results back through
		// these same margins with getResult.
		this.problem.getScreen().setCell(this.problem.getLeftMargin(), this.table.getCell(CircleProperty.Perimeter.ordinal()));
		this.problem.getScreen().setCell(this.problem.getRightMargin(), this.table.getCell(CircleProperty.Area.ordinal()));
		this.problem.getScreen().setCell(this.problem.getTopMargin(), this.table.getCell(CircleProperty.Diameter.ordinal()));
		this.problem.getScreen().setCell(this.problem.getBottomMargin(), this.table.getCell(CircleProperty.Radius.ordinal()));
		
		// The two midpoint cells are enabled for every form; the switch below adds the cells for
		// each form.
		setCellEnabled(CircleProperty.MidpointX.ordinal(), true);
		setCellEnabled(CircleProperty.MidpointY.ordinal(), true);
		
		// Each form enables the cells of the quantities it can derive. Standard turns on the
		// general coefficients, while General turns on a, b, the radius and the measurement cells.
		switch (type) {
			case Tangent:
				setCellEnabled(CircleProperty.Root0.ordinal(), true);
				setCellEnabled(CircleProperty.Root1.ordinal(), true);
				setCellEnabled(CircleProperty.Root2.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientGeneralA.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientGeneralB.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientGeneralC.ordinal(), true);
				setCellEnabled(CircleProperty.PointBX.ordinal(), true);
				setCellEnabled(CircleProperty.PointBY.ordinal(), true);
				setCellEnabled(CircleProperty.PointX.ordinal(), true);
				setCellEnabled(CircleProperty.PointY.ordinal(), true);
				setCellEnabled(CircleProperty.Area.ordinal(), true);
				setCellEnabled(CircleProperty.Perimeter.ordinal(), true);
				setCellEnabled(CircleProperty.Diameter.ordinal(), true);
				setCellEnabled(CircleProperty.Midpoint.ordinal(), true);
				break;
			
			case Standard:
				setCellEnabled(CircleProperty.Root0.ordinal(), true);
				setCellEnabled(CircleProperty.Root1.ordinal(), true);
				setCellEnabled(CircleProperty.Root2.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientGeneralA.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientGeneralB.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientGeneralC.ordinal(), true);
				setCellEnabled(CircleProperty.PointBX.ordinal(), true);
				setCellEnabled(CircleProperty.PointBY.ordinal(), true);
				setCellEnabled(CircleProperty.PointAX.ordinal(), true);
				setCellEnabled(CircleProperty.PointAY.ordinal(), true);
				setCellEnabled(CircleProperty.Midpoint.ordinal(), true);
				break;
			
			case General:
				setCellEnabled(CircleProperty.Root0.ordinal(), true);
				setCellEnabled(CircleProperty.Root1.ordinal(), true);
				setCellEnabled(CircleProperty.Root2.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientA.ordinal(), true);
				setCellEnabled(CircleProperty.CoefficientB.ordinal(), true);
				setCellEnabled(CircleProperty.Radius.ordinal(), true);
				setCellEnabled(CircleProperty.Area.ordinal(), true);
				setCellEnabled(CircleProperty.Perimeter.ordinal(), true);
				setCellEnabled(CircleProperty.Diameter.ordinal(), true);
				setCellEnabled(CircleProperty.PointBX.ordinal(), true);
				setCellEnabled(CircleProperty.PointBY.ordinal(), true);
				setCellEnabled(CircleProperty.PointAX.ordinal(), true);
				setCellEnabled(CircleProperty.PointAY.ordinal(), true);
				setCellEnabled(CircleProperty.Midpoint.ordinal(), true);
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Delegates to buildFormTitle; getName reaches the title through here.
	 */
	public static String getFormTitle(CircleProblem.CircleForm type)
	{	return buildFormTitle(type);
	}
	
	/**
	 * Returns the translated title for a form. A null type throws NullPointerException at the
	 * switch.
	 */
	public static String buildFormTitle(CircleProblem.CircleForm type)
	{	String	title = "";
		
		switch (type) {
			case Standard:
				title = Translator.translate("Posta\u0107 kanoniczna I");
				// Drops the last two characters of the translated text. The translation must
				// therefore be at least two characters long, or substring throws
				// StringIndexOutOfBoundsException.
				title = title.substring(0, title.length() - 2);
				break;
			
			case General:
				title = Translator.translate("Posta\u0107 og\u00f3lna I");
				title = title.substring(0, title.length() - 2);
				break;
			
			// The tangent title is used as translated, without trimming.
			case Tangent:
				title = Translator.translate("Styczna do okr\u0119gu");
				break;
			
			default:
				break;
		}
		
		return title;
	}
	
	/**
	 * The displayed name follows the form fixed at construction.
	 */
	@Override
	public String getName()
	{	return getFormTitle(type);
	}
	
	public Operand getCoefficientA()
	{	return coefficientA;
	}
	
	/**
	 * Each setter keeps the old operand and passes the new and old values to setValue with the
	 * property's ordinal. computeCell stores values through these setters, whereas setOperand and
	 * the derivations write the fields without that call.
	 */
	public void setCoefficientA(Operand obj)
	{	Operand old = this.coefficientA;
		
		this.coefficientA = obj;
		setValue(CircleProperty.CoefficientA.ordinal(), this.coefficientA, old);
	}
	
	public Operand getCoefficientB()
	{	return coefficientB;
	}
	
	public void setCoefficientB(Operand obj)
	{	Operand old = this.coefficientB;
		
		this.coefficientB = obj;
		setValue(CircleProperty.CoefficientB.ordinal(), this.coefficientB, old);
	}
	
	public Operand getRoot1()
	{	return root1;
	}
	
	public void setRoot1(Operand obj)
	{	Operand old = this.root1;
		
		this.root1 = obj;
		setValue(CircleProperty.Root1.ordinal(), this.root1, old);
	}
	
	public Operand getRoot2()
	{	return root2;
	}
	
	public void setRoot2(Operand obj)
	{	Operand old = this.root2;
		
		this.root2 = obj;
		setValue(CircleProperty.Root2.ordinal(), this.root2, old);
	}
	
	public Operand getPointX()
	{	return pointX;
	}
	
	public void setPointX(Operand obj)
	{	Operand old = this.pointX;
		
		this.pointX = obj;
		setValue(CircleProperty.PointX.ordinal(), this.pointX, old);
	}
	
	public Operand getPointY()
	{	return pointY;
	}
	
	public void setPointY(Operand obj)
	{	Operand old = this.pointY;
		
		this.pointY = obj;
		setValue(CircleProperty.PointY.ordinal(), this.pointY, old);
	}
	
	public Operand getPointAX()
	{	return pointAX;
	}
	
	public void setPointAX(Operand obj)
	{	Operand old = this.pointAX;
		
		this.pointAX = obj;
		setValue(CircleProperty.PointAX.ordinal(), this.pointAX, old);
	}
	
	public Operand getPointAY()
	{	return pointAY;
	}
	
	public void setPointAY(Operand obj)
	{	Operand old = this.pointAY;
		
		this.pointAY = obj;
		setValue(CircleProperty.PointAY.ordinal(), this.pointAY, old);
	}
	
	public Operand getPointBX()
	{	return pointBX;
	}
	
	public void setPointBX(Operand obj)
	{	Operand old = this.pointBX;
		
		this.pointBX = obj;
		setValue(CircleProperty.PointBX.ordinal(), this.pointBX, old);
	}
	
	public Operand getPointBY()
	{	return pointBY;
	}
	
	public void setPointBY(Operand obj)
	{	Operand old = this.pointBY;
		
		this.pointBY = obj;
		setValue(CircleProperty.PointBY.ordinal(), this.pointBY, old);
	}
	
	public Operand getCoefficientGeneralA()
	{	return coefficientGeneralA;
	}
	
	public void setCoefficientGeneralA(Operand obj)
	{	Operand old = this.coefficientGeneralA;
		
		this.coefficientGeneralA = obj;
		setValue(CircleProperty.CoefficientGeneralA.ordinal(), this.coefficientGeneralA, old);
	}
	
	public Operand getCoefficientGeneralB()
	{	return coefficientGeneralB;
	}
	
	public void setCoefficientGeneralB(Operand obj)
	{	Operand old = this.coefficientGeneralB;
		
		this.coefficientGeneralB = obj;
		setValue(CircleProperty.CoefficientGeneralB.ordinal(), this.coefficientGeneralB, old);
	}
	
	public Operand getCoefficientGeneralC()
	{	return coefficientGeneralC;
	}
	
	public void setCoefficientGeneralC(Operand obj)
	{	Operand old = this.coefficientGeneralC;
		
		this.coefficientGeneralC = obj;
		setValue(CircleProperty.CoefficientGeneralC.ordinal(), this.coefficientGeneralC, old);
	}
	
	public Operand getMidpointX()
	{	return midpointX;
	}
	
	public void setMidpointX(Operand obj)
	{	Operand old = this.midpointX;
		
		this.midpointX = obj;
		setValue(CircleProperty.MidpointX.ordinal(), this.midpointX, old);
	}
	
	public Operand getMidpointY()
	{	return midpointY;
	}
	
	public void setMidpointY(Operand obj)
	{	Operand old = this.midpointY;
		
		this.midpointY = obj;
		setValue(CircleProperty.MidpointY.ordinal(), this.midpointY, old);
	}
	
	public Operand getRadius()
	{	return radius;
	}
	
	public void setRadius(Operand obj)
	{	Operand old = this.radius;
		
		this.radius = obj;
		setValue(CircleProperty.Radius.ordinal(), this.radius, old);
	}
	
	public Operand getDiameter()
	{	return diameter;
	}
	
	public void setDiameter(Operand obj)
	{	Operand old = this.diameter;
		
		this.diameter = obj;
		setValue(CircleProperty.Diameter.ordinal(), this.diameter, old);
	}
	
	public Operand getArea()
	{	return area;
	}
	
	public void setArea(Operand obj)
	{	Operand old = this.area;
		
		this.area = obj;
		setValue(CircleProperty.Area.ordinal(), this.area, old);
	}
	
	public Operand getPerimeter()
	{	return perimeter;
	}
	
	public void setPerimeter(Operand obj)
	{	Operand old = this.perimeter;
		
		this.perimeter = obj;
		setValue(CircleProperty.Perimeter.ordinal(), this.perimeter, old);
	}
	
	/**
	 * The numeric readers return NaN for an unknown value, so callers test with Double.isNaN
	 * rather than for null.
	 */
	public double getCoefficientAValue()
	{	return (coefficientA != null) ? coefficientA.toDouble() : Double.NaN;
	}
	
	public double getCoefficientBValue()
	{	return (coefficientB != null) ? coefficientB.toDouble() : Double.NaN;
	}
	
	public double getRadiusValue()
	{	return (radius != null) ? radius.toDouble() : Double.NaN;
	}
	
	public double getPointAXValue()
	{	return (pointAX != null) ? pointAX.toDouble() : Double.NaN;
	}
	
	public double getPointAYValue()
	{	return (pointAY != null) ? pointAY.toDouble() : Double.NaN;
	}
	
	public CircleProblem.CircleForm getFormType()
	{	return type;
	}
	
	/**
	 * Returns null while the line has neither a slope (coefficient A) nor a general A coefficient.
	 * primaryLine itself exists only after initLines has run, so call resetLines or
	 * buildTangentSteps before this.
	 */
	public LineEquation getPrimaryLine()
	{	if (primaryLine.getCoefficientA() == null && primaryLine.getCoefficientGeneralA() == null)
			return null;
		else
			return primaryLine;
	}
	
	/**
	 * The same rule applies to the second tangent. buildTangentSteps sets it only when it finds
	 * two slopes or a vertical tangent.
	 */
	public LineEquation getSecondaryLine()
	{	if (secondaryLine.getCoefficientA() == null && secondaryLine.getCoefficientGeneralA() == null)
			return null;
		else
			return secondaryLine;
	}
	
	/**
	 * Forgets every known quantity before the base class resets its own state. The form, the view,
	 * the formatter and the tangent lines are kept.
	 */
	@Override
	public void refreshAll()
	{	coefficientA = null;
		coefficientB = null;
		pointAX = null;
		pointAY = null;
		root1 = null;
		root2 = null;
		pointX = null;
		pointY = null;
		coefficientGeneralA = null;
		coefficientGeneralB = null;
		coefficientGeneralC = null;
		pointBX = null;
		pointBY = null;
		midpointX = null;
		midpointY = null;
		area = null;
		radius = null;
		diameter = null;
		perimeter = null;
		
		super.refreshAll();
	}
	
	/**
	 * Writes a field straight from a cell index, without calling setValue. index must be a valid
	 * CircleProperty ordinal, or values()[index] throws ArrayIndexOutOfBoundsException. Properties
	 * with no field, such as Midpoint, fall through and change nothing.
	 */
	@Override
	public void setOperand(int index, Operand obj)
	{	CircleProperty label = CircleProperty.values()[index];
	
		switch (label) {
			case CoefficientA:		this.coefficientA = obj;	return;
			case CoefficientB:		this.coefficientB = obj;	return;
			case PointAX:			this.pointAX = obj;			return;
			case PointAY:			this.pointAY = obj;			return;
			case PointX:			this.pointX = obj;			return;
			case PointY:			this.pointY = obj;			return;
			case Root1:				this.root1 = obj;			return;
			// Root0 shares root1's storage. Clearing Root0 is ignored while Root1 is an input, so
			// clearing derived cells cannot wipe a root the user typed. Any other value, including
			// null when Root1 is not an input, overwrites root1.
			case Root0:				if (obj == null && inputIds.contains(CircleProperty.Root1.ordinal()))	return;
									this.root1 = obj;			return;
			case Root2:				this.root2 = obj;			return;
			case CoefficientGeneralA:		this.coefficientGeneralA = obj;				return;
			case CoefficientGeneralB:		this.coefficientGeneralB = obj;				return;
			case CoefficientGeneralC:		this.coefficientGeneralC = obj;				return;
			case PointBX:			this.pointBX = obj;			return;
			case PointBY:			this.pointBY = obj;			return;
			case MidpointX:			this.midpointX = obj;		break;
			case MidpointY:			this.midpointY = obj;		break;
			case Diameter:			this.diameter = obj;		return;
			case Radius:			this.radius = obj;			return;
			case Area:				this.area = obj;			return;
			case Perimeter:			this.perimeter = obj;		return;
			default:				break;
		}
	}
	
	/**
	 * Accepts a value for the cell at index. A value with no free variable is validated first:
	 * rebuildInput and updateCell run, and a result with an error is returned without storing
	 * anything. Other values, and values that pass, are stored through their setter, and null is
	 * returned. A null result therefore means the value was accepted.
	 */
	@Override
	public ValidationResult computeCell(int index, Operand obj)
	{	CircleProperty label = CircleProperty.values()[index];
		
		if (isVariableFree(obj)) {
			rebuildInput(index);
			ValidationResult result = updateCell(index, obj);
			if (result.hasError())
				return result;
		}
		
		switch (label) {
			case CoefficientA:		setCoefficientA(obj);	return null;
			case CoefficientB:		setCoefficientB(obj);	return null;
			case PointAX:			setPointAX(obj);		return null;
			case PointAY:			setPointAY(obj);		return null;
			case PointX:			setPointX(obj);			return null;
			case PointY:			setPointY(obj);			return null;
			case Root1:				setRoot1(obj);			return null;
			case Root2:				setRoot2(obj);			return null;
			case CoefficientGeneralA:		setCoefficientGeneralA(obj);	return null;
			case CoefficientGeneralB:		setCoefficientGeneralB(obj);	return null;
			case CoefficientGeneralC:		setCoefficientGeneralC(obj);	return null;
			case PointBX:			setPointBX(obj);		return null;
			case PointBY:			setPointBY(obj);		return null;
			case MidpointX:			setMidpointX(obj);		return null;
			case MidpointY:			setMidpointY(obj);		return null;
			case Diameter:			setDiameter(obj);		return null;
			case Radius:			setRadius(obj);			return null;
			case Area:				setArea(obj);			return null;
			case Perimeter:			setPerimeter(obj);		return null;
			default:				return null;
		}
	}
	
	/**
	 * Checks one number against limits that depend on the other known values. obj must be non-null
	 * because its double is read at once. An overflowing value is reported as an error straight
	 * away. Otherwise the switch may tighten the lower or upper limit, and the limits with their
	 * set flags go to checkBounds, which writes into the returned result.
	 */
	@Override
	protected ValidationResult evaluateCell(int index, Operand obj)
	{	CircleProperty label = CircleProperty.values()[index];
		ValidationResult result = new ValidationResult(index, table.getCellFormula(index));
		// Bounds starts from the entered value; the cases below only move its limits, never the
		// value.
		Bounds	bounds = new Bounds(obj.toDouble());
		
		if (MathUtils.isOverflow(bounds.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna warto\u015b\u0107")));
			return result;
		}
		
		switch (label.ordinal()) {
			// This arm raises the lower bound to (4C − B²)^(1/2), built from the general B and C
			// coefficients. The bound is set only when both coefficients are known and the size of the
			// entered value does not already exceed it. Example: B = 2, C = 5 gives (20 − 4)^(1/2) = 4.
			case 17:	if (coefficientGeneralB != null && coefficientGeneralC != null) {
							double value = MathUtils.power(coefficientGeneralC.toDouble() * 4.0 - MathUtils.power(coefficientGeneralB.toDouble(), 2.0), 0.5);
							if (MathUtils.lessOrEqual(Math.abs(bounds.getValue()), value) && MathUtils.lessOrEqual(bounds.getLower(), value)) {
								bounds.setLower(value);
								bounds.setLowerSet(true);
							}
						}
						break;
			// Mirror of the case above with A in place of B: the lower limit is (4C − A²)^(1/2).
			// Example: A = 2, C = 5 gives (20 − 4)^(1/2) = 4.
			case 18:	if (coefficientGeneralA != null && coefficientGeneralC != null) {
							double value = MathUtils.power(coefficientGeneralC.toDouble() * 4.0 - MathUtils.power(coefficientGeneralA.toDouble(), 2.0), 0.5);
							if (MathUtils.lessOrEqual(Math.abs(bounds.getValue()), value) && MathUtils.lessOrEqual(bounds.getLower(), value)) {
								bounds.setLower(value);
								bounds.setLowerSet(true);
							}
						}
						break;
			// Upper limit (A² + B²)/4, built from the general A and B. It is applied only when the
			// entered value is at or above it and the current upper limit is not already below it.
			// This is where A² + B² − 4C reaches zero, and with a = A/2 and b = B/2 that quantity
			// over 4 is what computeStandardForm takes the root of for the radius. Example: A = 6,
			// B = 8 gives (36 + 64)/4 = 25, so an entry of 30 sets the upper limit to 25.
			case 19:	if (coefficientGeneralB != null && coefficientGeneralA != null) {
							double value = (MathUtils.power(coefficientGeneralA.toDouble(), 2.0) + MathUtils.power(coefficientGeneralB.toDouble(), 2.0)) / 4.0;
							if (MathUtils.greaterOrEqual(bounds.getValue(), value) && MathUtils.greaterOrEqual(bounds.getUpper(), value)) {
								bounds.setUpper(value);
								bounds.setUpperSet(true);
							}
						}
						break;
			// For these four cells, a value of zero or below sets the lower limit to 0 and marks
			// it as set. Positive values leave the limits unchanged.
			case 3:		if (bounds.getValue() <= 0.0) { bounds.setLower(0.0);  bounds.setLowerSet(true); }		break;
			case 2:		if (bounds.getValue() <= 0.0) { bounds.setLower(0.0);  bounds.setLowerSet(true); }		break;
			case 4:		if (bounds.getValue() <= 0.0) { bounds.setLower(0.0);  bounds.setLowerSet(true); }		break;
			case 5:		if (bounds.getValue() <= 0.0) { bounds.setLower(0.0);  bounds.setLowerSet(true); }		break;
			default:	break;
		}
		
		checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		
		return result;
	}
	
	/**
	 * Clears every pending id before the base class clears its own cell state.
	 */
	@Override
	public void clearCells()
	{	for (int index : pendingIds)
		{	setOperand(index, (Operand)null);
			// Derived values are dropped through setOperand, so the field and its displayed cell
			// values are cleared together.
			if (this.getCellValues(index) != null)
				setCellValues(index, (String[])null);
		}
		
		super.clearCells();
	}
	
	/**
	 * Reads the field behind a cell index. Root0 and properties with no field, such as Midpoint,
	 * reach the default arm and return null.
	 */
	@Override
	public Operand getOperand(int index)
	{	CircleProperty label = CircleProperty.values()[index];
		
		switch (label) {
			case CoefficientA:		return getCoefficientA();
			case CoefficientB:		return getCoefficientB();
			case PointAX:			return getPointAX();
			case PointAY:			return getPointAY();
			case PointX:			return getPointX();
			case PointY:			return getPointY();
			case Root1:				return getRoot1();
			case Root2:				return getRoot2();
			case CoefficientGeneralA:		return getCoefficientGeneralA();
			case CoefficientGeneralB:		return getCoefficientGeneralB();
			case CoefficientGeneralC:		return getCoefficientGeneralC();
			case PointBX:			return getPointBX();
			case PointBY:			return getPointBY();
			case MidpointX:			return getMidpointX();
			case MidpointY:			return getMidpointY();
			case Diameter:			return getDiameter();
			case Radius:			return getRadius();
			case Area:				return getArea();
			case Perimeter:			return getPerimeter();
			default:				return null;
		}
	}
	
	/**
	 * Derives everything the known values allow. After recomputeInputs, ids starts as the inputs
	 * plus anything already pending. Each pass asks canDerive about a fixed list of targets, and a
	 * check that succeeds has already done its computation and marks the ids it produced as
	 * pending. Passes repeat until none succeeds, and buildSteps runs only when the form's
	 * required inputs are all present.
	 */
	@Override
	protected void recalculate()
	{	boolean						success;
		ArrayList<Integer>			ids;
		
		recomputeInputs();
		
		// ids is a working copy (ArrayList.clone), so the loop can widen it without touching
		// inputIds or pendingIds.
		ids = (ArrayList<Integer>)inputIds.clone();
		ids.addAll((ArrayList<Integer>)pendingIds.clone());
		
		// canDerive returns false for any label already in ids, and ids takes in the pending ids
		// at the end of each pass. A derived quantity is therefore not computed twice, and a pass
		// that adds nothing stops the loop.
		do {
			success = false;
			
			// Derives the standard form from the three general coefficients and pends a, b and the
			// radius, so the later checks can use them. Example: entering A, B and C computes a, b
			// and r in pass one. Pass two then sees Radius in ids and the Diameter check fills
			// diameter, perimeter and area.
			if (canDerive(CircleProperty.CoefficientA, ids)) {
				addPending(CircleProperty.CoefficientA.ordinal());
				addPending(CircleProperty.CoefficientB.ordinal());
				addPending(CircleProperty.Radius.ordinal());
				success = true;
			}
			if (canDerive(CircleProperty.Root0, ids)) {
				addPending(CircleProperty.Root0.ordinal());
				success = true;
			}
			// Derives the general form from a, b and r. computeGeneralForm fills all three general
			// fields in a single call.
			if (canDerive(CircleProperty.CoefficientGeneralA, ids)) {
				addPending(CircleProperty.CoefficientGeneralA.ordinal());
				success = true;
			}
			if (canDerive(CircleProperty.CoefficientGeneralB, ids)) {
				addPending(CircleProperty.CoefficientGeneralB.ordinal());
				success = true;
			}
			if (canDerive(CircleProperty.CoefficientGeneralC, ids)) {
				addPending(CircleProperty.CoefficientGeneralC.ordinal());
				success = true;
			}
			// A known radius fills diameter, perimeter and area in one step.
			if (canDerive(CircleProperty.Diameter, ids)) {
				addPending(CircleProperty.Diameter.ordinal());
				addPending(CircleProperty.Perimeter.ordinal());
				addPending(CircleProperty.Area.ordinal());
				success = true;
			}
			// Derives the radius from whichever of diameter, perimeter or area is known, with
			// canDerive choosing among them. The other measures are pended only when the user did
			// not enter them, so entered values keep their input status.
			if (canDerive(CircleProperty.Radius, ids)) {
				addPending(CircleProperty.Radius.ordinal());
				if (!inputIds.contains(CircleProperty.Diameter.ordinal()))
					addPending(CircleProperty.Diameter.ordinal());
				if (!inputIds.contains(CircleProperty.Perimeter.ordinal()))
					addPending(CircleProperty.Perimeter.ordinal());
				if (!inputIds.contains(CircleProperty.Area.ordinal()))
					addPending(CircleProperty.Area.ordinal());
				success = true;
			}
			// Solves a missing coordinate of a point on the circle from the other coordinate once
			// either form's coefficients are known.
			if (canDerive(CircleProperty.PointX, ids)) {
				addPending(CircleProperty.PointX.ordinal());
				success = true;
			}
			if (canDerive(CircleProperty.PointY, ids)) {
				addPending(CircleProperty.PointY.ordinal());
				success = true;
			}
			ids.addAll((ArrayList<Integer>)pendingIds.clone());
		}
		while (success);
		
		if (isSimplified())
			buildSteps();
	}

	/**
	 * Checks whether the form's defining values were entered by the user, looking at inputIds only
	 * and not at derived values. Standard needs a, b and any one of radius, diameter, perimeter or
	 * area. General needs A, B and C. Tangent needs a, b, r and both coordinates of point A.
	 * computeStandardForm, recalculate and buildTangentSteps all gate on this result.
	 */
	@Override
	public boolean isSimplified()
	{	if (type == CircleProblem.CircleForm.Standard)
		{	return (inputIds.contains(CircleProperty.CoefficientA.ordinal()) && inputIds.contains(CircleProperty.CoefficientB.ordinal()) &&
				(inputIds.contains(CircleProperty.Radius.ordinal()) || inputIds.contains(CircleProperty.Diameter.ordinal()) ||
				 inputIds.contains(CircleProperty.Perimeter.ordinal()) || inputIds.contains(CircleProperty.Area.ordinal())))
				? true : false;
		}
		else if (type == CircleProblem.CircleForm.General)
		{	return (inputIds.contains(CircleProperty.CoefficientGeneralA.ordinal()) && inputIds.contains(CircleProperty.CoefficientGeneralB.ordinal()) &&
				inputIds.contains(CircleProperty.CoefficientGeneralC.ordinal()))
				? true : false;
		}
		else if (type == CircleProblem.CircleForm.Tangent)
		{	return (inputIds.contains(CircleProperty.CoefficientA.ordinal()) && inputIds.contains(CircleProperty.CoefficientB.ordinal()) &&
				inputIds.contains(CircleProperty.Radius.ordinal()) && inputIds.contains(CircleProperty.PointAX.ordinal()) && inputIds.contains(CircleProperty.PointAY.ordinal()))
				? true : false;
		}
		else
		{	return (inputIds.contains(CircleProperty.PointAX.ordinal()) && inputIds.contains(CircleProperty.PointAY.ordinal()) &&
				inputIds.contains(CircleProperty.PointBX.ordinal()) && inputIds.contains(CircleProperty.PointBY.ordinal()))
				? true : false;
		}
	}

	@Override
	public boolean isApproximate()
	{	if (type == CircleProblem.CircleForm.Tangent)
		{	return (coefficientA == null || coefficientB == null || radius == null || pointAX == null || pointAY == null || MathUtils.isOverflow(coefficientA.toDouble()) ||
				MathUtils.isOverflow(coefficientB.toDouble()) || MathUtils.isOverflow(radius.toDouble()) || MathUtils.isOverflow(pointAX.toDouble()) || MathUtils.isOverflow(pointAY.toDouble()))
				? false : true;
		}
		else
		{	return (coefficientA == null || coefficientB == null || radius == null || MathUtils.isOverflow(coefficientA.toDouble()) ||
				MathUtils.isOverflow(coefficientB.toDouble()) || MathUtils.isOverflow(radius.toDouble()))
				? false : true;
		}
	}
	
	/**
	 * Tests whether label can be derived from the ids in list and, when it can, performs the
	 * derivation before returning true, so a call has side effects. A label already in list
	 * returns false at once.
	 */
	private boolean canDerive(CircleProperty label, ArrayList<Integer> list)
	{	if (list.contains(label.ordinal()))
			return false;
		
		switch (label) {
			// Converting general to standard needs all three general coefficients.
			// computeStandardForm itself does nothing unless isSimplified holds.
			case CoefficientA:			if (list.contains(CircleProperty.CoefficientGeneralA.ordinal()) && list.contains(CircleProperty.CoefficientGeneralB.ordinal()) && list.contains(CircleProperty.CoefficientGeneralC.ordinal()))	{ computeStandardForm(); return true; }		break;
			// PointX uses the standard form when a, b, r and y are known, and falls back to the
			// general form only when they are not. PointY below follows the same order.
			case PointX:				if (list.contains(CircleProperty.CoefficientA.ordinal()) && list.contains(CircleProperty.CoefficientB.ordinal()) && list.contains(CircleProperty.Radius.ordinal()) && list.contains(CircleProperty.PointY.ordinal()))	{ derivePointFromCircle(label); return true; }
										if (list.contains(CircleProperty.CoefficientGeneralA.ordinal()) && list.contains(CircleProperty.CoefficientGeneralB.ordinal()) && list.contains(CircleProperty.CoefficientGeneralC.ordinal()) && list.contains(CircleProperty.PointY.ordinal()))	{ derivePointFromGeneral(label); return true; }		break;
			case PointY:				if (list.contains(CircleProperty.CoefficientA.ordinal()) && list.contains(CircleProperty.CoefficientB.ordinal()) && list.contains(CircleProperty.Radius.ordinal()) && list.contains(CircleProperty.PointX.ordinal()))	{ derivePointFromCircle(label); return true; }
										if (list.contains(CircleProperty.CoefficientGeneralA.ordinal()) && list.contains(CircleProperty.CoefficientGeneralB.ordinal()) && list.contains(CircleProperty.CoefficientGeneralC.ordinal()) && list.contains(CircleProperty.PointX.ordinal()))	{ derivePointFromGeneral(label); return true; }		break;
			case CoefficientGeneralA:	if (list.contains(CircleProperty.CoefficientA.ordinal()) && list.contains(CircleProperty.CoefficientB.ordinal()) && list.contains(CircleProperty.Radius.ordinal()))	{ computeGeneralForm(); return true; }			break;
			// The Diameter label triggers the forward step: a known radius yields diameter,
			// perimeter and area.
			case Diameter:				if (list.contains(CircleProperty.Radius.ordinal()))					{ deriveFromDiameter(); return true; }											break;
			// The first known measure wins, in the order diameter, then perimeter, then area.
			case Radius:				if (list.contains(CircleProperty.Diameter.ordinal()))				{ deriveMeasures(CircleProperty.Diameter); return true; }
										if (list.contains(CircleProperty.Perimeter.ordinal()))				{ deriveMeasures(CircleProperty.Perimeter); return true; }
										if (list.contains(CircleProperty.Area.ordinal()))					{ deriveMeasures(CircleProperty.Area); return true; }							break;
			default:					return false;
		}
		
		return false;
	}
	
	/**
	 * Rebuilds cellList from scratch. It adds the form's own equation first, then its counterpart
	 * (General for Standard, Standard for General), then optional sections for a solved
	 * coordinate, a radius taken from another measure, and the centre. Tangent gets one group from
	 * buildTangentSteps and returns early.
	 */
	private void buildSteps()
	{	TokenGroup		group;
		
		cellList = new ArrayList<TokenGroup>();
		
		group = new TokenGroup();
		
		if (type == CircleForm.Standard)
		{	group.setName(buildFormTitle(CircleForm.Standard));
			group.addToken(new Token(getHeaders()));
			cellList.add(group);
			
			group = new TokenGroup();
			group.setName(buildFormTitle(CircleForm.General));
			group.addToken(new Token(formatForm(CircleForm.General)));
			cellList.add(group);
		}
		else if (type == CircleForm.General)
		{	group.setName(buildFormTitle(CircleForm.General));
			group.addToken(new Token(getHeaders()));
			cellList.add(group);
			
			group = new TokenGroup();
			group.setName(buildFormTitle(CircleForm.Standard));
			// The General form shows the standard-form working that computeStandardForm recorded
			// under the Standard code, so that derivation must already have run during
			// recalculate.
			group.copyTokensFrom(this.getCellGroup(CircleForm.Standard.getCode()));
			cellList.add(group);
		}
		else if (type == CircleForm.Tangent)
		{	group.setName(Translator.translate("R\u00f3wnanie stycznej przechodz\u0105cej przez punkt"));
			group.copyTokensFrom(buildTangentSteps());
			cellList.add(group);
			return;
		}
		
		// When x was entered, y is the derived coordinate, so the PointY group with its working is
		// shown. The next block is the mirror case.
		if (pointX != null && pointY != null && this.inputIds.contains(CircleProperty.PointX.ordinal()))
		{	group = new TokenGroup();
			group.setName(Translator.translate("Warto\u015b\u0107 w x"));
			group.addGroupUpToLevel(this.getCellGroup(CircleProperty.PointY.ordinal()), 0);
			cellList.add(group);
		}
		
		if (pointX != null && pointY != null && this.inputIds.contains(CircleProperty.PointY.ordinal()))
		{	group = new TokenGroup();
			group.setName(Translator.translate("Warto\u015b\u0107 w y"));
			group.addGroupUpToLevel(this.getCellGroup(CircleProperty.PointX.ordinal()), 0);
			cellList.add(group);
		}
		
		// Shown only when the radius came from diameter, area or perimeter, because in that case
		// deriveMeasures recorded its working under the Radius group.
		if (radius != null && (this.inputIds.contains(CircleProperty.Diameter.ordinal()) || this.inputIds.contains(CircleProperty.Area.ordinal()) || this.inputIds.contains(CircleProperty.Perimeter.ordinal())))
		{	group = new TokenGroup();
			group.setName(Translator.translate("Promie\u0144 okr\u0119gu"));
			group.copyTokensFrom(this.getCellGroup(CircleProperty.Radius.ordinal()));
			cellList.add(group);
		}
		
		// The centre section needs both a and b. For the General form these come from
		// computeStandardForm.
		if (coefficientA != null && coefficientB != null)
		{	group = new TokenGroup();
			group.setName(Translator.translate("\u015arodek okr\u0119gu"));
			group.addToken(new Token(formatter.buildMidpointEquation(CircleProperty.MidpointX.ordinal())));
			group.addToken(new Token(formatter.buildMidpointEquationWithValues(CircleProperty.MidpointX.ordinal(), coefficientA, coefficientB)));
			cellList.add(group);
		}
	}
	
	/**
	 * Builds reference sections that do not depend on current values: the default standard,
	 * general, centre and radius equations, plus the three dependency formulas of the measurement
	 * view. A new list is built on each call.
	 */
	@Override
	public ArrayList<TokenGroup> getSections()
	{	ArrayList<TokenGroup>	list;
		TokenGroup				group;
		
		list = new ArrayList<TokenGroup>();
		
		group = new TokenGroup();
		group.setName(buildFormTitle(CircleForm.Standard));
		group.addToken(new Token(formatter.buildDefaultEquation()));
		list.add(group);
		
		group = new TokenGroup();
		group.setName(buildFormTitle(CircleForm.General));
		group.addToken(new Token(formatter.buildDefaultLineEquation()));
		list.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("\u015arodek okr\u0119gu"));
		group.addToken(new Token(formatter.buildMidpointEquation(CircleProperty.MidpointX.ordinal())));
		list.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("Promie\u0144 okr\u0119gu"));
		group.addToken(new Token(formatter.buildDefaultRadiusEquation()));
		list.add(group);
		
		group = new TokenGroup();
		group.setName(Translator.translate("Okr\u0105g"));
		// The view's three buttons are resolved against its screen and listed third, second,
		// first.
		group.addToken(new Token(resolveDependencies(problem.getButtons().getThirdButton(), problem.getScreen())));
		group.addToken(new Token(resolveDependencies(problem.getButtons().getSecondButton(), problem.getScreen())));
		group.addToken(new Token(resolveDependencies(problem.getButtons().getFirstButton(), problem.getScreen())));
		list.add(group);
		
		return list;
	}
	
	/**
	 * Converts standard to general: A = 2a, B = 2b, C = a² + b² − r², matching the x² + y² − Ax −
	 * By + C = 0 that formatGeneralEquation builds. Example: a = 1, b = 2, r = 3 gives A = 2, B =
	 * 4, C = 1 + 4 − 9 = −4. Nothing happens unless a, b and r are all known, and no steps are
	 * recorded.
	 */
	public void computeGeneralForm()
	{	if (coefficientA != null && coefficientB != null && radius != null)
		{	if (coefficientA.isZero())
				coefficientGeneralA = new Fraction2(0);
			else
				coefficientGeneralA = Compound.product(coefficientA, new Fraction2(2));
			// A zero coefficient becomes a literal 0 instead of the product 0 · 2.
			if (coefficientB.isZero())
				coefficientGeneralB = new Fraction2(0);
			else
				coefficientGeneralB = Compound.product(coefficientB, new Fraction2(2));
			coefficientGeneralC = Compound.sum(Compound.raise(coefficientA, new Fraction(2)), Compound.raise(coefficientB, new Fraction(2)), Compound.negate(Compound.raise(radius, new Fraction(2))));
		}
	}
	
	/**
	 * Converts general to standard and records each step under the Standard code: a = A/2, b =
	 * B/2, r = (a² + b² − C)^(1/2). Example: A = 2, B = 4, C = −4 gives a = 1, b = 2, r = (1 + 4 +
	 * 4)^(1/2) = 3, which reverses computeGeneralForm's example. Runs only when isSimplified
	 * holds.
	 */
	public void computeStandardForm()
	{	if (isSimplified())
		{	int code = CircleForm.Standard.getCode();
			// beginCalculation and endCalculation bracket every write to a cell group; each
			// derivation in this class uses the same pairing.
			beginCalculation(code);
			TokenGroup group = getCellGroup(code);
			
			group.appendToken(new Token(formatter.buildDefaultEquation()));
			
			group.appendToken(new Token(formatter.buildCoefficientEquation(CircleProperty.CoefficientA.ordinal())));
			group.appendToken(new Token(formatter.buildCoefficientEquationWithValue(CircleProperty.CoefficientA.ordinal(), coefficientGeneralA)));
			// a is computed between its substituted equation and its value token, so the steps
			// read formula, substitution, result. b follows the same pattern.
			coefficientA = Compound.product(coefficientGeneralA, new Fraction2(1, 2));
			group.appendToken(new Token(formatter.formatValue(CircleProperty.CoefficientA.ordinal(), coefficientA)));
			group.appendToken(new Token(formatter.buildCoefficientEquation(CircleProperty.CoefficientB.ordinal())));
			group.appendToken(new Token(formatter.buildCoefficientEquationWithValue(CircleProperty.CoefficientB.ordinal(), coefficientGeneralB)));
			coefficientB = Compound.product(coefficientGeneralB, new Fraction2(1, 2));
			group.appendToken(new Token(formatter.formatValue(CircleProperty.CoefficientB.ordinal(), coefficientB)));
			
			group.appendToken(new Token(formatter.buildDefaultRadiusEquation()));
			group.appendToken(new Token(formatter.buildRadiusEquation(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC)));
			// Uses the a and b just computed, so this must stay after them.
			radius = Compound.raise(Compound.sum(Compound.raise(coefficientA, new Fraction(2)), Compound.raise(coefficientB, new Fraction(2)), Compound.negate(coefficientGeneralC)),
				new Fraction(1, 2));
			group.appendToken(new Token(formatter.formatValue(CircleProperty.Radius.ordinal(), radius)));
			
			// The full standard equation with the new values closes the group in bold.
			group.appendToken(new Token(formatForm(CircleForm.Standard), 0, 0, TextStyle.NormalBold));
			endCalculation(code);
		}
	}
	
	/**
	 * Forward measurement step: clears the view, feeds it the radius, and reads diameter,
	 * perimeter and area back. Each result is recorded only when the view produced it. Radius is
	 * set as its source cell, and the value is written with setOperand, so setValue is not called.
	 */
	public void deriveFromDiameter()
	{	if (radius != null && problem != null)
		{	int id = CircleProperty.Diameter.ordinal();
			// Clears the view first so that items left over from an earlier derivation are not
			// read back.
			problem.refreshAll();
			problem.addItem(radius);
			
			if (problem.getLastItem() != null)
			{	beginCalculation(id);
				TokenGroup group = getCellGroup(id);
				
				group.appendToken(problem.getResult(problem.getTopMargin(), 0));
				// Records that the diameter depends on the Radius cell.
				setupCellGroup(id, new int[] { CircleProperty.Radius.ordinal() });
				
				setOperand(id, problem.getLastItem());
				setCellValues(id, problem.getBottomPanel());
				endCalculation(id);
			}
			
			// Perimeter comes from the selected item and the left margin, and area below from the
			// first item and the right margin, matching the bindings made in the constructor.
			if (problem.getSelectedItem() != null)
			{	id = CircleProperty.Perimeter.ordinal();
				beginCalculation(id);
				TokenGroup group = getCellGroup(id);
				
				group.appendToken(problem.getResult(problem.getLeftMargin(), 0));
				setupCellGroup(id, new int[] { CircleProperty.Radius.ordinal() });
				
				setOperand(id, problem.getSelectedItem());
				setCellValues(id, problem.getSidePanel());
				endCalculation(id);
			}
			
			if (problem.getFirstItem() != null)
			{	id = CircleProperty.Area.ordinal();
				beginCalculation(id);
				TokenGroup group = getCellGroup(id);
				
				group.appendToken(problem.getResult(problem.getRightMargin(), 0));
				setupCellGroup(id, new int[] { CircleProperty.Radius.ordinal() });
				
				setOperand(id, problem.getFirstItem());
				setCellValues(id, problem.getTopPanel());
				endCalculation(id);
			}
		}
	}
	
	/**
	 * Backward measurement step from the given measure id, which should be Diameter, Perimeter or
	 * Area. The view is seeded with that value and the radius is read from its current item; every
	 * measure other than the source is then read back too. A null value or a missing view does
	 * nothing.
	 */
	public void deriveMeasures(CircleProperty id)
	{	Operand value = getOperand(id.ordinal());
		
		if (value != null && problem != null)
		{	int radiusId = CircleProperty.Radius.ordinal();
			problem.refreshAll();
			
			// Each measure enters the view through a different call; any other id seeds nothing.
			switch (id) {
				case Diameter:	problem.setSelectedItem(value);		break;
				case Area:		problem.removeItem(value);			break;
				case Perimeter:	problem.setCurrentItem(value);		break;
				default:		break;
			}
			
			// The radius is recorded first, with the source measure as its dependency.
			if (problem.getCurrentItem() != null)
			{	beginCalculation(radiusId);
				TokenGroup group = getCellGroup(radiusId);
				
				group.appendToken(problem.getResult(problem.getBottomMargin(), 0));
				setupCellGroup(radiusId, new int[] { id.ordinal() });
				
				setOperand(radiusId, problem.getCurrentItem());
				setCellValues(radiusId, problem.getGeneralItem());
				endCalculation(radiusId);
			}
			
			// The source measure is skipped so an entered value is not overwritten by its own
			// round trip.
			if (id != CircleProperty.Diameter && problem.getLastItem() != null)
			{	int diameterId = CircleProperty.Diameter.ordinal();
				beginCalculation(diameterId);
				TokenGroup group = getCellGroup(diameterId);
				
				group.appendToken(problem.getResult(problem.getTopMargin(), 0));
				setupCellGroup(diameterId, new int[] { id.ordinal() });
				
				setOperand(diameterId, problem.getLastItem());
				setCellValues(diameterId, problem.getBottomPanel());
				endCalculation(diameterId);
			}
			
			if (id != CircleProperty.Area && problem.getFirstItem() != null)
			{	int areaId = CircleProperty.Area.ordinal();
				beginCalculation(areaId);
				TokenGroup group = getCellGroup(areaId);
				
				group.appendToken(problem.getResult(problem.getRightMargin(), 0));
				setupCellGroup(areaId, new int[] { id.ordinal() });
				
				setOperand(areaId, problem.getFirstItem());
				setCellValues(areaId, problem.getTopPanel());
				endCalculation(areaId);
			}
			
			if (id != CircleProperty.Perimeter && problem.getSelectedItem() != null)
			{	int perimeterId = CircleProperty.Perimeter.ordinal();
				beginCalculation(perimeterId);
				TokenGroup group = getCellGroup(perimeterId);
				
				group.appendToken(problem.getResult(problem.getLeftMargin(), 0));
				setupCellGroup(perimeterId, new int[] { id.ordinal() });
				
				setOperand(perimeterId, problem.getSelectedItem());
				setCellValues(perimeterId, problem.getSidePanel());
				endCalculation(perimeterId);
			}
		}
	}
	
	/**
	 * Solves (x − a)² + (y − b)² = r² for the coordinate id when the other coordinate is known,
	 * recording the substitution, the quadratic and its discriminant steps. Example: centre (1,
	 * 2), r = 3 and y = 2, solving for x, gives t² − 2t − 8 = 0 with discriminant 36 and roots 4
	 * and −2. A single root is stored as the value. Two roots store the symbol named 2s, and a
	 * negative discriminant stores the symbol named 0s, so the cell may hold a symbol rather than
	 * a number.
	 */
	public void derivePointFromCircle(CircleProperty id)
	{	CircleProperty	complement = (id == CircleProperty.PointX) ? CircleProperty.PointY : CircleProperty.PointX;
		Operand value = getOperand(complement.ordinal());
		
		if (value != null && coefficientA != null && coefficientB != null && radius != null)
		{	beginCalculation(id.ordinal());
			
			Operand		squareA, squareB;
			// squareA is the centre coordinate on the unknown's axis, and squareB the one on the
			// known axis.
			if (id == CircleProperty.PointX)
			{	squareA = coefficientA;
				squareB = coefficientB;
			}
			else
			{	squareA = coefficientB;
				squareB = coefficientA;
			}
			
			getCellGroup(id.ordinal()).appendToken(new Token(formatStandardEquation(coefficientA, coefficientB, radius)));
			getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(complement.ordinal(), value)));
			getCellGroup(id.ordinal()).appendToken(new Token(formatStandardEquation(coefficientA, coefficientB, radius, pointX, pointY)));
			
			Compound	c1;
			// Builds the displayed equation with the known coordinate substituted. The x term
			// always comes before the y term, whichever coordinate is unknown.
			if (complement == CircleProperty.PointX)
			{	c1 = new Compound(new Compound(Compound.sum(value, Compound.negate(squareB)), new Fraction(2)), Compound.Operator.Addition);
				Symbol symbol = new Symbol(formatter.getYLabel(), formatter.getYNames());
				Compound c2 = new Compound(symbol, Compound.Operator.Addition, new Fraction(2));
				c2.addTerm(Compound.negate(squareA));
				c2.normalize2();
				c1.addTerm(c2);
			}
			else
			{	Symbol symbol = new Symbol(formatter.getXLabel(), formatter.getXNames());
				Compound c2 = new Compound(symbol, Compound.Operator.Addition, new Fraction(2));
				c2.addTerm(Compound.negate(squareA));
				c2.normalize2();
				c1 = new Compound(c2, Compound.Operator.Addition);
				c1.addTerm(new Compound(Compound.sum(value, Compound.negate(squareB)), new Fraction(2)));
			}
			// Moves r² to the left so the displayed equation reads ... = 0.
			c1.addTerm(Compound.negate(Compound.raise(radius, new Fraction(2))));
			getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatEquation(c1.toStrings(), new Fraction2(0).toStrings())));
			
			QuadraticFunction	function;
			// Sets up the quadratic in the unknown t: t² − 2·squareA·t + squareA² + (value −
			// squareB)² − r² = 0, which is the expanded circle equation with the known coordinate
			// plugged in.
			function = new QuadraticFunction(QuadraticFunction.Form.Standard);
			function.getBuilder().setVariable(table.getCell(id.ordinal()));
			function.setCoefficientA(new Fraction2(1));
			function.setCoefficientB(Compound.product(squareA, new Fraction2(-2)));
			function.setCoefficientC(Compound.sum(Compound.raise(squareA, new Fraction(2)), Compound.raise(Compound.sum(value, Compound.negate(squareB)), new Fraction(2)), Compound.negate(Compound.raise(radius, new Fraction(2)))));
			getCellGroup(id.ordinal()).appendToken(function.buildZeroEquation());
			// The discriminant steps and its square root are copied from the quadratic's own
			// groups into this cell's group.
			appendGroup(id.ordinal(), function.getCellGroup(Quantity.Discriminant.ordinal()), 0);
			appendGroup(id.ordinal(), function.getCellGroup(Quantity.DiscriminantSquareRoot.ordinal()), 0);
			
			Operand	result;
			if (!function.isDiscriminantNegative())
			{	if (function.isDiscriminantZero())
				{	appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root0.ordinal()), 0);
					result = function.getRoot1();
					getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(id.ordinal(), result), 0, 0, TextStyle.NormalBold));
				}
				else
				{	appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root1.ordinal()), 0);
					appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root2.ordinal()), 0);
					String section[] = { Translator.translate("Dwa rozwi\u0105zania:") };
					Symbol symbol = new Symbol("2s", new String[]{Translator.translate("Dwa rozwi\u0105zania")});
					getCellGroup(id.ordinal()).appendToken(new Token(section, 0, 0));
					getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(id.ordinal(), function.getRoot1()), 0, 0, TextStyle.NormalBold));
					getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(id.ordinal(), function.getRoot2()), 0, 0, TextStyle.NormalBold));
					result = symbol;
				}
			}
			else
			{	appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root1.ordinal()), 0);
				result = new Symbol("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")});
			}
			
			// The result goes in through setOperand, bypassing setValue as the other derived
			// values do.
			setOperand(id.ordinal(), result);
			endCalculation(id.ordinal());
		}
	}
	
	/**
	 * General-form counterpart. Substituting the known coordinate into x² + y² − Ax − By + C = 0
	 * gives t² − squareA·t + (value² − squareB·value + C) = 0. Example: A = 2, B = 4, C = −4 and y
	 * = 2, solving for x, gives t² − 2t − 8 = 0 with roots 4 and −2, the same circle as in
	 * derivePointFromCircle's example. Results are stored the same way.
	 */
	public void derivePointFromGeneral(CircleProperty id)
	{	CircleProperty complement = (id == CircleProperty.PointX) ? CircleProperty.PointY : CircleProperty.PointX;
		Operand value = getOperand(complement.ordinal());
		
		if (value != null && coefficientGeneralA != null && coefficientGeneralB != null && coefficientGeneralC != null)
		{	beginCalculation(id.ordinal());
			
			Operand		squareA, squareB;
			// squareA is the general coefficient on the unknown's axis (A for x, B for y), and
			// squareB the one on the known axis.
			if (id == CircleProperty.PointX)
			{	squareA = coefficientGeneralA;
				squareB = coefficientGeneralB;
			}
			else
			{	squareA = coefficientGeneralB;
				squareB = coefficientGeneralA;
			}
			
			getCellGroup(id.ordinal()).appendToken(new Token(formatGeneralEquation(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC)));
			getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(complement.ordinal(), value)));
			getCellGroup(id.ordinal()).appendToken(new Token(formatGeneralEquation(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC, pointX, pointY)));
			
			QuadraticFunction	function;
			function = new QuadraticFunction(QuadraticFunction.Form.Standard);
			function.getBuilder().setVariable(table.getCell(id.ordinal()));
			function.setCoefficientA(new Fraction2(1));
			function.setCoefficientB(Compound.negate(squareA));
			function.setCoefficientC(Compound.sum(Compound.raise(value, new Fraction(2)), Compound.product(Compound.negate(squareB), value), coefficientGeneralC));
			getCellGroup(id.ordinal()).appendToken(function.buildZeroEquation());
			appendGroup(id.ordinal(), function.getCellGroup(Quantity.Discriminant.ordinal()), 0);
			appendGroup(id.ordinal(), function.getCellGroup(Quantity.DiscriminantSquareRoot.ordinal()), 0);
			
			Operand	result;
			if (!function.isDiscriminantNegative())
			{	if (function.isDiscriminantZero())
				{	appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root0.ordinal()), 0);
					result = function.getRoot1();
					getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(id.ordinal(), result), 0, 0, TextStyle.NormalBold));
				}
				else
				{	appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root1.ordinal()), 0);
					appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root2.ordinal()), 0);
					String section[] = { Translator.translate("Dwa rozwi\u0105zania:") };
					Symbol symbol = new Symbol("2s", new String[]{Translator.translate("Dwa rozwi\u0105zania")});
					getCellGroup(id.ordinal()).appendToken(new Token(section, 0, 0));
					getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(id.ordinal(), function.getRoot1()), 0, 0, TextStyle.NormalBold));
					getCellGroup(id.ordinal()).appendToken(new Token(formatter.formatValue(id.ordinal(), function.getRoot2()), 0, 0, TextStyle.NormalBold));
					result = symbol;
				}
			}
			else
			{	appendGroup(id.ordinal(), function.getCellGroup(Quantity.Root1.ordinal()), 0);
				result = new Symbol("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")});
			}
			
			setOperand(id.ordinal(), result);
			endCalculation(id.ordinal());
		}
	}
	
	/**
	 * Prepares both tangent lines in slope-intercept form.
	 */
	public void resetLines()
	{	initLines(LineEquation.EquationForm.SlopeIntercept);
	}
	
	/**
	 * A line is created with a freshly labelled table when it is missing or in another form;
	 * otherwise it is only cleared, so lines are reused across builds of the same form. The table
	 * labels the slope and intercept cells with subscript 1 and points the line's point cells at
	 * its midpoint formulas.
	 */
	private void initLines(LineEquation.EquationForm form)
	{	if (primaryLine == null || primaryLine.getForm() != form)
		{	CellMap table = LinearFunctionSolution.getFirstButton();
			
			table.updateCellValues(EquationProperty.CoefficientA.ordinal(), new String[] { Translator.translate("a"), MarkupTags.subOpen, "1", MarkupTags.subClose });
			table.updateCellValues(EquationProperty.CoefficientB.ordinal(), new String[] { Translator.translate("b"), MarkupTags.subOpen, "1", MarkupTags.subClose });
			table.updateCellValues(EquationProperty.PointAX.ordinal(), table.getCellFormula(EquationProperty.MidpointX.ordinal()));
			table.updateCellValues(EquationProperty.PointAY.ordinal(), table.getCellFormula(EquationProperty.MidpointY.ordinal()));
			
			primaryLine = new LineEquation(form, table);
		}
		else
			primaryLine.refreshAll();
		
		// The second line is prepared by the same rule, independently of the first.
		if (secondaryLine == null || secondaryLine.getForm() != form)
		{	CellMap table = LinearFunctionSolution.getFirstButton();
			
			table.updateCellValues(EquationProperty.CoefficientA.ordinal(), new String[] { Translator.translate("a"), MarkupTags.subOpen, "1", MarkupTags.subClose });
			table.updateCellValues(EquationProperty.CoefficientB.ordinal(), new String[] { Translator.translate("b"), MarkupTags.subOpen, "1", MarkupTags.subClose });
			table.updateCellValues(EquationProperty.PointAX.ordinal(), table.getCellFormula(EquationProperty.MidpointX.ordinal()));
			table.updateCellValues(EquationProperty.PointAY.ordinal(), table.getCellFormula(EquationProperty.MidpointY.ordinal()));
			
			secondaryLine = new LineEquation(form, table);
		}
		else
			secondaryLine.refreshAll();
	}
	
	/**
	 * Finds tangent lines through point A for the circle (x − a)² + (y − b)² = r² and appends
	 * every step to one group. The squared distance from the point to the centre is compared with
	 * r². If they are equal there is one tangent at the point; if the distance is smaller there is
	 * none; if it is larger the slopes are solved from a distance condition. An empty group is
	 * returned unless isSimplified holds, and the lines found end up in primaryLine and
	 * secondaryLine.
	 */
	public TokenGroup buildTangentSteps()
	{	TokenGroup		group;
		
		group = new TokenGroup();
		
		if (isSimplified())
		{	//First section: squared distance of the point from the centre against the squared radius
			Operand left = Compound.sum(Compound.raise(Compound.sum(pointAX, Compound.negate(coefficientA)), new Fraction(2)), Compound.raise(Compound.sum(pointAY, Compound.negate(coefficientB)), new Fraction(2)));
			Operand right = Compound.raise(radius, new Fraction(2));
			
			// The comparison uses approxEqual on doubles, so a point within rounding of the circle
			// counts as lying on it. Such a point needs a general-form line, which can be
			// vertical; otherwise slope-intercept lines are prepared.
			if (MathUtils.approxEqual(left.toDouble(), right.toDouble()))
				initLines(LineEquation.EquationForm.General);
			else
				resetLines();
			
			// The opening steps show the circle, the point, and the circle equation with the
			// point's coordinates substituted.
			group.addToken(new Token(formatForm(CircleForm.Standard)));
			group.addToken(new Token(primaryLine.getRenderer().buildPointCoordinateFormula(EquationProperty.PointAX.ordinal(), pointAX, pointAY)));
			group.addToken(new Token(formatStandardEquation(coefficientA, coefficientB, radius, pointAX, pointAY)));
			
			//Second section
			if (MathUtils.approxEqual(left.toDouble(), right.toDouble()))
			{	group.addToken(new Token(formatter.buildEquation(left.toStrings(), right)));
				
				String section[] = { Translator.translate("Punkt le\u017cy na okr\u0119gu") };
				group.addToken(new Token(section, 0, 0));
				
				group.addToken(new Token(formatter.buildDefaultCircleEquation()));
				
				// For a point on the circle, the tangent is (x0 − a)(x − a) + (y0 − b)(y − b) =
				// r², moved to one side. Its x coefficient, y coefficient and remaining constant
				// become the line's general A, B and C. Example: centre (0, 0), r = 5 and point
				// (3, 4) give 3x + 4y − 25 = 0.
				Operand sum = buildStandardExpression(coefficientA, coefficientB, pointAX, pointAY);
				
				group.addToken(new Token(formatter.buildEquation(sum.toStrings(), right)));
				
				Symbol symbolX = new Symbol(formatter.getXLabel(), formatter.getXNames());
				Symbol symbolY = new Symbol(formatter.getYLabel(), formatter.getYNames());
				
				sum.normalize();
				sum = Compound.sum(sum, Compound.negate(right));
				group.addToken(new Token(formatter.buildEquation(sum.toStrings(), new Fraction2(0))));
				
				Operand product, operand1, operand2;
				product = Compound.derivative(sum, symbolX);
				operand1 = Compound.derivative(sum, symbolY);
				operand2 = Compound.withoutVariable(sum, symbolX.getName());
				operand2 = (operand2 != null) ? Compound.withoutVariable(operand2, symbolY.getName()) : null;
				// A missing x coefficient, y coefficient or constant becomes 0.
				primaryLine.setCoefficientGeneralA((product != null) ? product : new Fraction2(0));
				primaryLine.setCoefficientGeneralB((operand1 != null) ? operand1 : new Fraction2(0));
				primaryLine.setCoefficientGeneralC((operand2 != null) ? operand2 : new Fraction2(0));
				
				// B ≈ 0 means a vertical tangent, which has no slope-intercept form, so the
				// general form is shown instead. Example: point (5, 0) on that circle gives 5x −
				// 25 = 0.
				if (MathUtils.approxEqual(primaryLine.getCoefficientGeneralB().toDouble(), 0.0))
					group.addToken(new Token(primaryLine.formatGeneralForm(primaryLine.getCoefficientGeneralA(), primaryLine.getCoefficientGeneralB(), primaryLine.getCoefficientGeneralC()), 0, 0, TextStyle.NormalBold));
				else
					group.addToken(new Token(primaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), primaryLine.getSlopeInterceptFormula()), 0, 0, TextStyle.NormalBold));
				// Only one tangent exists here, so the second line is cleared.
				secondaryLine.refreshAll();
			}
			else if (MathUtils.isLess(left.toDouble(), right.toDouble()))
			{	group.addToken(new Token(formatter.buildRelation(left.toStrings(), right.toStrings(), ComparisonOperator.LessThan)));
				// For a point inside the circle, no tangent is built and both lines stay as
				// initLines left them.
				String section[] = { Translator.translate("Brak rozwi\u0105za\u0144"), " - ", Translator.translate("punkt le\u017cy wewn\u0105trz okr\u0119gu") };
				group.addToken(new Token(section, 0, 0));
			}
			else
			{	group.addToken(new Token(formatter.buildRelation(left.toStrings(), right.toStrings(), ComparisonOperator.GreaterThan)));
				// For a point outside the circle, the tangents are lines y = a·x + b through the
				// point. The slope a is found from the condition that the centre's distance to the
				// line equals r.
				String section[] = { Translator.translate("Punkt le\u017cy poza okr\u0119giem") };
				group.addToken(new Token(section, 0, 0));
				
				//Third section
				String equationText[] = { Translator.translate("Dwa rozwi\u0105zania") };
				group.addToken(new Token(equationText, 0, 0));
				group.addToken(new Token(primaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), primaryLine.formatSlopeIntercept(null, null, false))));
				primaryLine.setPointAX(pointAX);
				primaryLine.setPointAY(pointAY);
				group.addToken(new Token(formatter.formatEquation(pointAY.toStrings(), primaryLine.formatSlopeInterceptTerms(null, null, false, pointAX))));
				// symbolA is the slope variable, named after the line's slope cell. symbolA2 is
				// the same variable squared and is used later to pick out the a² coefficient.
				Symbol symbolA = new Symbol("a", primaryLine.getScreen().getCellFormula(EquationProperty.CoefficientA.ordinal()));
				Symbol symbolA2 = new Symbol("a", primaryLine.getScreen().getCellFormula(EquationProperty.CoefficientA.ordinal()), new Fraction(2));
				
				Compound c1;
				// Writes the intercept as an expression in the unknown slope, b = y0 − a·x0 (c1).
				// Once a slope is found, applyOperator substitutes it into c1.
				c1 = new Compound(Compound.product(Compound.negate(pointAX), symbolA), Compound.Operator.Addition);
				c1.addTerm(pointAY.simplify());
				c1.normalize2();
				group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), c1)));
				// c1 is normalized only after it has been displayed, so the intercept step shows
				// the unreduced form first.
				c1.normalize();
				primaryLine.setCoefficientB(c1);
				group.addToken(new Token(primaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), primaryLine.formatSlopeIntercept(null, c1, false))));
				
				// Puts the line in general form a·x − y + b = 0, that is A = a, B = −1, C = c1,
				// which is the form the distance formula uses.
				primaryLine.setOperand(EquationProperty.CoefficientGeneralA.ordinal(), symbolA.simplify());
				primaryLine.setOperand(EquationProperty.CoefficientGeneralB.ordinal(), new Fraction2(-1));
				primaryLine.setOperand(EquationProperty.CoefficientGeneralC.ordinal(), c1.simplify());
				group.addToken(new Token(primaryLine.formatGeneralForm(primaryLine.getCoefficientGeneralA(), primaryLine.getCoefficientGeneralB(), primaryLine.getCoefficientGeneralC())));
				
				//Fourth section: the distance of the centre from the line equals the radius
				group.addToken(new Token(formatter.formatArrayWithFlag(primaryLine.getRenderer().buildDistanceFormula(true).getValues(), radius, null, false)));
				group.addToken(new Token(primaryLine.getRenderer().buildPointCoordinateFormula(EquationProperty.MidpointX.ordinal(), coefficientA, coefficientB)));
				group.addToken(new Token(formatter.formatArrayWithFlag(primaryLine.getRenderer().buildDistanceToLineFormula(null, null, primaryLine.getCoefficientGeneralA(), primaryLine.getCoefficientGeneralB(), primaryLine.getCoefficientGeneralC(), true).getValues(), radius, null, false)));
				group.addToken(new Token(formatter.formatArrayWithFlag(primaryLine.getRenderer().buildDistanceToLineFormula(coefficientA, coefficientB, primaryLine.getCoefficientGeneralA(), primaryLine.getCoefficientGeneralB(), primaryLine.getCoefficientGeneralC(), true).getValues(), radius, null, false)));
				
				//Fifth section
				Operand sum = Compound.sum(Compound.product(primaryLine.getCoefficientGeneralA(), coefficientA), Compound.product(primaryLine.getCoefficientGeneralB(), coefficientB), primaryLine.getCoefficientGeneralC());
				// c2 is (a² + B²)^(1/2) with B = −1. It is the denominator of the distance
				// |A·coefficientA + B·coefficientB + C| / c2 from the centre to the line.
				Compound c2 = new Compound(Compound.raise(symbolA, new Fraction(2)), Compound.Operator.Addition, new Fraction(1, 2));
				c2.addTerm(Compound.raise(primaryLine.getCoefficientGeneralB(), new Fraction(2)));
				group.addToken(new Token(formatter.buildEquation(MarkupTags.wrapFraction(MarkupTags.wrapWithLMarkers(sum.toStrings()), c2.toStrings()), radius.toStrings(), c2.toStrings(), new String[] { "*" })));
				
				//Sixth section
				Compound c3 = new Compound(radius.simplify(), Compound.Operator.Multiplication);
				// c3 = r·c2. The distance condition is shown multiplied through by c2 and then
				// squared.
				c3.addTerm(c2);
				group.addToken(new Token(formatter.buildEquation(MarkupTags.wrapWithLMarkers(sum.toStrings()), c3.toStrings(), new String[0], new String[] { MarkupTags.powOpen, "2", MarkupTags.powClose })));
				
				//Seventh section
				Operand product1;
				product1 = Compound.raise(sum, new Fraction(2));
				// Squaring changes c2's exponent from 1/2 to 1 and the radius term into r², so c3
				// becomes r²(a² + 1).
				c2.setRational(new Fraction(1));
				c3.getTerms().set(0, Compound.raise(radius, new Fraction(2)));
				group.addToken(new Token(formatter.formatEquation(product1.toStrings(), c3.toStrings())));
				c3.normalize();
				// sum = r²(a² + 1) − (numerator)², a polynomial in the slope that must equal zero.
				// Example: centre (0, 0), r = 1 and point (2, 0) give b = −2a, so sum = a² + 1 −
				// 4a² = 1 − 3a².
				sum = Compound.sum(c3, Compound.negate(product1));
				group.addToken(new Token(formatter.buildEquation(sum.toStrings(), new Fraction2(0))));
				
				//Eighth section: quadratic equation in the slope
				Operand operand1, operand2, product2;
				// The a², a and constant parts of sum become the quadratic's coefficients. When no
				// a² part comes back, the else branch solves the equation as linear. In the
				// example above the coefficients are −3, 0 and 1, giving the slopes ±1/√3.
				operand2 = Compound.derivative(sum, symbolA2);
				operand1 = Compound.derivative(sum, symbolA);
				product2 = Compound.withoutVariable(sum, symbolA.getName());
				if (operand2 != null)
				{	QuadraticFunction function = new QuadraticFunction(QuadraticFunction.Form.Standard);
					function.getBuilder().setVariable(primaryLine.getScreen().getCell(EquationProperty.CoefficientA.ordinal()));
					function.setCoefficientA((operand2 != null) ? operand2 : new Fraction2(0));
					function.setCoefficientB((operand1 != null) ? operand1 : new Fraction2(0));
					function.setCoefficientC((product2 != null) ? product2 : new Fraction2(0));
					group.addToken(new Token(formatter.buildEquation(sum.toStrings(), new Fraction2(0))));
					group.addToken(function.buildZeroEquation());
					group.addGroupUpToLevel(function.getCellGroup(Quantity.Discriminant.ordinal()), 0);
					group.addGroupUpToLevel(function.getCellGroup(Quantity.DiscriminantSquareRoot.ordinal()), 0);
					
					//Ninth section
					if (!function.isDiscriminantNegative())
					{	if (function.isDiscriminantZero())
						{	group.addGroupUpToLevel(function.getCellGroup(Quantity.Root0.ordinal()), 0);
							// With one slope, the intercept is c1 with that slope substituted,
							// shown before and after normalizing.
							Operand newCoefficientA = function.getRoot1();
							Operand sumB = c1.applyOperator(symbolA.getName(), newCoefficientA);
							group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), sumB)));
							sumB.normalize();
							group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), sumB)));
							// refreshAll comes before the final slope and intercept are set,
							// replacing the setup values written into the line earlier.
							primaryLine.refreshAll();
							primaryLine.setCoefficientA(newCoefficientA); primaryLine.setCoefficientB(sumB);
							group.addToken(new Token(primaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), primaryLine.getSlopeInterceptFormula()), 0, 0, TextStyle.NormalBold));
							secondaryLine.refreshAll();
						}
						else
						{	group.addGroupUpToLevel(function.getCellGroup(Quantity.Root1.ordinal()), 0);
							// With two slopes, each gets its own intercept from c1: the first root
							// goes to primaryLine and the second to secondaryLine.
							group.addGroupUpToLevel(function.getCellGroup(Quantity.Root2.ordinal()), 0);
							String newSection[] = { Translator.translate("Dwa rozwi\u0105zania:") };
							new Symbol("2s", new String[] { Translator.translate("Dwa rozwi\u0105zania") });
							group.addToken(new Token(newSection, 0, 0));
							
							Operand newCoefficientB = ((Compound) c1.simplify()).applyOperator(symbolA.getName(), function.getRoot1());
							group.addToken(new Token(primaryLine.getRenderer().formatValueWithFlag(EquationProperty.CoefficientB.ordinal(), newCoefficientB, null, false)));
							newCoefficientB.normalize();
							group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), newCoefficientB)));
							
							Operand sumB = c1.applyOperator(symbolA.getName(), function.getRoot2());
							group.addToken(new Token(primaryLine.getRenderer().formatValueWithFlag(EquationProperty.CoefficientB.ordinal(), sumB, null, false)));
							sumB.normalize();
							group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), sumB)));
							primaryLine.refreshAll();
							primaryLine.setCoefficientA(function.getRoot1()); primaryLine.setCoefficientB(newCoefficientB);
							group.addToken(new Token(primaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), primaryLine.getSlopeInterceptFormula()), 0, 0, TextStyle.NormalBold));
							secondaryLine.refreshAll();
							secondaryLine.setCoefficientA(function.getRoot2()); secondaryLine.setCoefficientB(sumB);
							group.addToken(new Token(secondaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), secondaryLine.getSlopeInterceptFormula()), 0, 0, TextStyle.NormalBold));
						}
					}
					else
					{	group.addGroupUpToLevel(function.getCellGroup(Quantity.Root1.ordinal()), 0);
						// With a negative discriminant no slope exists, so both lines are cleared.
						new Symbol("0s", new String[] { Translator.translate("Brak rozwi\u0105za\u0144") });
						primaryLine.refreshAll();
						secondaryLine.refreshAll();
					}
				}
				else
				{	// The equation in the slope is linear
					// In the linear case the slope is −constant / (a coefficient). Mathematically
					// this happens when the a² terms cancel. Example: centre (0, 0), r = 1 and
					// point (1, 2) give b = 2 − a and sum = a² + 1 − (2 − a)² = 4a − 3, so a = 3/4
					// and b = 5/4.
					Operand newCoefficientA = Compound.quotient(Compound.negate(product2 != null ? product2 : new Fraction2(0)), operand1);
					newCoefficientA.normalize();
					group.addToken(new Token(formatter.formatEquation(symbolA.toStrings(), newCoefficientA.toStrings())));
					operand1 = c1.applyOperator(symbolA.getName(), newCoefficientA);
					group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), operand1)));
					operand1.normalize();
					group.addToken(new Token(primaryLine.getRenderer().formatValue(EquationProperty.CoefficientB.ordinal(), operand1)));
					primaryLine.refreshAll();
					primaryLine.setCoefficientA(newCoefficientA); primaryLine.setCoefficientB(operand1);
					group.addToken(new Token(primaryLine.getRenderer().formatIntWithArray(EquationProperty.PointY.ordinal(), primaryLine.getSlopeInterceptFormula()), 0, 0, TextStyle.NormalBold));
					// A vertical tangent x = pointAX exists when the point lies on the circle's vertical extent
					if (MathUtils.approxEqual(coefficientA.toDouble() + radius.toDouble(), pointAX.toDouble()) || MathUtils.approxEqual(coefficientA.toDouble() - radius.toDouble(), pointAX.toDouble()))
					{	secondaryLine.refreshAll();
						// Builds the vertical tangent in general form, 1·x + 0·y − pointAX = 0. In
						// the linear example above it is x = 1, since 1 = 0 + r.
						secondaryLine.setCoefficientGeneralA(new Fraction2(1));
						secondaryLine.setCoefficientGeneralB(new Fraction2(0));
						secondaryLine.setCoefficientGeneralC(Compound.negate(pointAX));
						group.addToken(new Token(formatter.formatValue(CircleProperty.PointX.ordinal(), pointAX), 0, 0, TextStyle.NormalBold));
					}
				}
			}
		}
		
		return group;
	}
	
	/**
	 * The header is the current form's equation with whatever values are known.
	 */
	@Override
	public String[] getHeaders()
	{	return formatForm(type);
	}
	
	/**
	 * Maps a form to its equation strings; unknown values appear as named symbols.
	 */
	private String[] formatForm(CircleForm type)
	{	if (type == CircleForm.Standard)
			return formatStandardEquation(coefficientA, coefficientB, radius);
		else if (type == CircleForm.General)
			return formatGeneralEquation(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC);
		else if (type == CircleForm.Tangent)
			return formatTangentEquation(coefficientA, coefficientB, radius, pointAX, pointAY);
		
		return null;
	}
	
	private String[] formatStandardEquation(Operand coefficientA, Operand coefficientB, Operand radius)
	{	return formatStandardEquation(coefficientA, coefficientB, radius, null, null);
	}
	
	/**
	 * Builds (X − a)² + (Y − b)² = r², where X and Y are the given point values or else the x and
	 * y symbols. A null a, b or r is shown as the symbol A, B or r carrying its cell's formula as
	 * names, so partial input still renders.
	 */
	private String[] formatStandardEquation(Operand coefficientA, Operand coefficientB, Operand radius, Operand pointAX, Operand pointAY)
	{	Operand symbol1, symbol2, symbol3;
		
		if (coefficientA == null)
		{	symbol1 = new Symbol("A");
			((Symbol)symbol1).setVariableNames(table.getCellFormula(CircleProperty.CoefficientA.ordinal()));
		}
		else
			symbol1 = coefficientA.simplify();
		Operand operandX = (pointAX == null) ? new Symbol(formatter.getXLabel(), formatter.getXNames()) : pointAX.simplify();
		// The Fraction argument is the exponent, so this is (X − a)² once the negated centre term
		// is added.
		Compound c1 = new Compound(operandX, Compound.Operator.Addition, new Fraction(2));
		c1.addTerm(Compound.negate(symbol1));
		c1.normalize2();
		if (coefficientB == null)
		{	symbol2 = new Symbol("B");
			((Symbol)symbol2).setVariableNames(table.getCellFormula(CircleProperty.CoefficientB.ordinal()));
		}
		else
			symbol2 = coefficientB.simplify();
		Operand operandY = (pointAY == null) ? new Symbol(formatter.getYLabel(), formatter.getYNames()) : pointAY.simplify();
		Compound c2 = new Compound(operandY, Compound.Operator.Addition, new Fraction(2));
		c2.addTerm(Compound.negate(symbol2));
		c2.normalize2();
		Compound sum = new Compound(c1, Compound.Operator.Addition);
		sum.addTerm(c2);
		sum.normalize2();
		
		if (radius == null)
		{	symbol3 = new Symbol("r");
			((Symbol)symbol3).setVariableNames(table.getCellFormula(CircleProperty.Radius.ordinal()));
		}
		else
			symbol3 = radius.simplify();
		// Squares the radius, or the symbol r when the radius is unknown.
		Compound c3 = new Compound(symbol3, new Fraction(2));
		c3.normalize();
		
		return formatter.formatArrayWithFlag(sum.toStrings(), c3, null, false);
	}
	
	private String[] formatGeneralEquation(Operand coefficientGeneralA, Operand coefficientGeneralB, Operand coefficientGeneralC)
	{	return formatGeneralEquation(coefficientGeneralA, coefficientGeneralB, coefficientGeneralC, null, null);
	}
	
	/**
	 * Builds X² + Y² − A·X − B·Y + C = 0, with the same symbol fallback for unknown coefficients.
	 * A given point value is squared as a Compound rather than as a squared symbol.
	 */
	private String[] formatGeneralEquation(Operand coefficientGeneralA, Operand coefficientGeneralB, Operand coefficientGeneralC, Operand pointAX, Operand pointAY)
	{	Operand symbol1, symbol2, symbol3, valueX, squareX, valueY, squareY;
		
		if (coefficientGeneralA == null)
		{	symbol1 = new Symbol("A");
			((Symbol)symbol1).setVariableNames(table.getCellFormula(CircleProperty.CoefficientGeneralA.ordinal()));
		}
		else
			symbol1 = coefficientGeneralA.simplify();
		if (coefficientGeneralB == null)
		{	symbol2 = new Symbol("B");
			((Symbol)symbol2).setVariableNames(table.getCellFormula(CircleProperty.CoefficientGeneralB.ordinal()));
		}
		else
			symbol2 = coefficientGeneralB.simplify();
		if (coefficientGeneralC == null)
		{	symbol3 = new Symbol("C");
			((Symbol)symbol3).setVariableNames(table.getCellFormula(CircleProperty.CoefficientGeneralC.ordinal()));
		}
		else
			symbol3 = coefficientGeneralC.simplify();
		if (pointAX == null)
		{	valueX = new Symbol(formatter.getXLabel(), formatter.getXNames());
			squareX = new Symbol(formatter.getXLabel(), formatter.getXNames(), new Fraction(2));
		}
		else
		{	valueX = pointAX.simplify();
			squareX = new Compound(pointAX.simplify(), new Fraction(2));
		}
		if (pointAY == null)
		{	valueY = new Symbol(formatter.getYLabel(), formatter.getYNames());
			squareY = new Symbol(formatter.getYLabel(), formatter.getYNames(), new Fraction(2));
		}
		else
		{	valueY = pointAY.simplify();
			squareY = new Compound(pointAY.simplify(), new Fraction(2));
		}
		// The terms are added in the order X², Y², −A·X, −B·Y, C and normalized together.
		Compound sum = new Compound(squareX, Compound.Operator.Addition);
		sum.addTerm(squareY);
		sum.addTerm(Compound.negate(Compound.product(symbol1, valueX)));
		sum.addTerm(Compound.negate(Compound.product(symbol2, valueY)));
		sum.addTerm(symbol3.simplify());
		sum.normalize2();
		
		return formatter.formatEquation(sum.toStrings(), new Fraction2(0).toStrings());
	}
	
	/**
	 * Stacks the standard equation and the point line into one-column table markup with two rows.
	 * The point parameters feed only the second row; the first row always uses the x and y
	 * symbols.
	 */
	private String[] formatTangentEquation(Operand coefficientA, Operand coefficientB, Operand radius, Operand pointX, Operand pointY)
	{	String standard[] = formatStandardEquation(coefficientA, coefficientB, radius, null, null);
		String section[] = formatter.buildMidpointEquationWithValues(CircleProperty.PointAX.ordinal(), pointX, pointY).getValues();
		
		// The capacity covers both arrays plus the ten markup tags added around them.
		ArrayList<String> list = new ArrayList<String>(section.length + standard.length + 10);
		list.add("<table>");
		list.add("<row>");
		list.add("<col>");
		Collections.addAll(list, standard);
		list.add("<\\col>");
		list.add("<\\row>");
		list.add("<row>");
		list.add("<col>");
		Collections.addAll(list, section);
		list.add("<\\col>");
		list.add("<\\row>");
		list.add("<\\table>");
		
		// section is reused as the output array, sized to the whole list.
		section = new String[list.size()];
		list.toArray(section);
		
		return section;
	}
	
	/**
	 * Builds (x0 − a)(x − a) + (y0 − b)(y − b) from point A and the centre, which is the left side
	 * of the tangent at a point on the circle. pointAX and pointAY must be non-null because
	 * simplify is called on them directly; a null a or b falls back to the symbol A or B.
	 */
	private Operand buildStandardExpression(Operand coefficientA, Operand coefficientB, Operand pointAX, Operand pointAY)
	{	Operand symbol1, symbol2;
		
		if (coefficientA == null)
		{	symbol1 = new Symbol("A");
			((Symbol)symbol1).setVariableNames(table.getCellFormula(CircleProperty.CoefficientA.ordinal()));
		}
		else
			symbol1 = coefficientA.simplify();
		Symbol symbolX = new Symbol(formatter.getXLabel(), formatter.getXNames());
		Compound c1 = new Compound(pointAX.simplify(), Compound.Operator.Addition);
		c1.addTerm(Compound.negate(symbol1));
		c1.normalize2();
		Compound c2 = new Compound(symbolX, Compound.Operator.Addition);
		c2.addTerm(Compound.negate(symbol1));
		c2.normalize2();
		// Multiplies the point term by the variable term instead of squaring, so x and y stay
		// linear in the tangent.
		Compound product1 = new Compound(c1, Compound.Operator.Multiplication);
		product1.addTerm(c2);
		
		if (coefficientB == null)
		{	symbol2 = new Symbol("B");
			((Symbol)symbol2).setVariableNames(table.getCellFormula(CircleProperty.CoefficientB.ordinal()));
		}
		else
			symbol2 = coefficientB.simplify();
		Symbol symbolY = new Symbol(formatter.getYLabel(), formatter.getYNames());
		c1 = new Compound(pointAY.simplify(), Compound.Operator.Addition);
		c1.addTerm(Compound.negate(symbol2));
		c1.normalize2();
		c2 = new Compound(symbolY, Compound.Operator.Addition);
		c2.addTerm(Compound.negate(symbol2));
		c2.normalize2();
		Compound product2 = new Compound(c1, Compound.Operator.Multiplication);
		product2.addTerm(c2);
		
		Compound sum = new Compound(product1, Compound.Operator.Addition);
		sum.addTerm(product2);
		
		return sum;
	}
	
	/**
	 * Always reports availability, whatever the form or input.
	 */
	public boolean isAvailable()
	{	return true;
	}
}
