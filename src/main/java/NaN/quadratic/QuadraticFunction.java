package NaN.calc.quadratic;

import android.annotation.SuppressLint;

import NaN.calc.ArithmeticFormulas;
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
import NaN.calc.formula.IntervalSet;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.SidePair;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Calculator for a quadratic function given in one of four forms. Quantities are addressed by
 * their Quantity ordinal. recalculate derives whatever the inputs allow. Only when the form's
 * three defining values are all user inputs does it build the explanation groups into cellList.
 */
public class QuadraticFunction extends Calculator implements StateFlags
{
	// standard form coefficients
	private Operand coefficientA;
	private Operand coefficientB;
	private Operand coefficientC;

	// vertex form coefficients
	// f(x) = a(x - p)² + q
	private Operand coefficientP;
	private Operand coefficientQ;

	// others
	private Operand discriminant;
	private Operand discriminantSquareRoot;
	/**
	 * root1 also holds the single root when the discriminant is zero, since Root0 writes here.
	 */
	private Operand root1;
	private Operand root2;
	private Operand pointX;
	private Operand pointY;

	// expression derived from vertex or factored form
	private Operand expandedForm;

	/**
	 * These are filled only while buildSteps runs for Vieta's formulas.
	 */
	private Operand sumOfRoots;
	private Operand productOfRoots;
	private Operand reciprocalSum;
	private Operand reciprocalSquaresSum;
	private Operand sumOfSquares;
	private Operand squareOfSum;
	private Operand squareOfRootsDifference;

	// the given form of the function
	private Form form;

	// builder
	private QuadraticExplanation builder;


	// constructors
	public QuadraticFunction(Form form)
	{
		this(form, QuadraticExplanation.getFirstButton());
	}

	public QuadraticFunction(Form form, CellMap table)
	{
		this(form, table, QuadraticExplanation.getSecondButton());
	}

	/**
	 * Enables the cells of quantities that the form derives. The form's own defining quantities
	 * and PointX are left untouched, except that Vieta's formulas also enable PointX and
	 * PointYValue rather than selecting PointYValue.
	 */
	public QuadraticFunction(Form form, CellMap table, LinkedHashMap<Integer, String> labels)
	{
		// set form
		this.form = form;
		this.table = table;
		this.labels = labels;
		// The builder shares this table and these labels, so its formulas use the same cell
		// symbols as this calculator.
		builder = new QuadraticExplanation(this.table, this.labels);

		// enable cells
		switch (form)
		{
			// standard form ax² + bx + c
			case Standard:
				// initially enable
				setCellEnabled(Quantity.CoefficientP.ordinal(), true);
				setCellEnabled(Quantity.CoefficientQ.ordinal(), true);
				setCellEnabled(Quantity.Discriminant.ordinal(), true);
				setCellEnabled(Quantity.DiscriminantSquareRoot.ordinal(), true);
				setCellEnabled(Quantity.Root1.ordinal(), true);
				setCellEnabled(Quantity.Root2.ordinal(), true);
				setCellEnabled(Quantity.Root0.ordinal(), true);
				setCellEnabled(Quantity.PointY.ordinal(), true);
				setCellEnabled(Quantity.VertexPoint.ordinal(), true);
				setCellSelected(Quantity.PointYValue.ordinal(), true);
				break;

			// Vieta's formulas
			case VietasFormulas:
				// initially enable
				setCellEnabled(Quantity.CoefficientP.ordinal(), true);
				setCellEnabled(Quantity.CoefficientQ.ordinal(), true);
				setCellEnabled(Quantity.Discriminant.ordinal(), true);
				setCellEnabled(Quantity.DiscriminantSquareRoot.ordinal(), true);
				setCellEnabled(Quantity.Root1.ordinal(), true);
				setCellEnabled(Quantity.Root2.ordinal(), true);
				setCellEnabled(Quantity.Root0.ordinal(), true);
				setCellEnabled(Quantity.PointX.ordinal(), true);
				setCellEnabled(Quantity.PointY.ordinal(), true);
				setCellEnabled(Quantity.PointYValue.ordinal(), true);
				setCellEnabled(Quantity.VertexPoint.ordinal(), true);
				break;

			// vertex form a(x - p)² + q
			case Vertex:
				// initial selection
				setCellEnabled(Quantity.CoefficientB.ordinal(), true);
				setCellEnabled(Quantity.CoefficientC.ordinal(), true);
				setCellEnabled(Quantity.Discriminant.ordinal(), true);
				setCellEnabled(Quantity.DiscriminantSquareRoot.ordinal(), true);
				setCellEnabled(Quantity.Root1.ordinal(), true);
				setCellEnabled(Quantity.Root2.ordinal(), true);
				setCellEnabled(Quantity.Root0.ordinal(), true);
				setCellEnabled(Quantity.PointY.ordinal(), true);
				setCellEnabled(Quantity.VertexPoint.ordinal(), true);
				setCellSelected(Quantity.PointYValue.ordinal(), true);
				break;

			// factored form a(x - x₁)(x - x₂)
			case Factored:
				// initial selection
				setCellEnabled(Quantity.CoefficientP.ordinal(), true);
				setCellEnabled(Quantity.CoefficientQ.ordinal(), true);
				setCellEnabled(Quantity.Discriminant.ordinal(), true);
				setCellEnabled(Quantity.DiscriminantSquareRoot.ordinal(), true);
				setCellEnabled(Quantity.CoefficientB.ordinal(), true);
				setCellEnabled(Quantity.CoefficientC.ordinal(), true);
				setCellEnabled(Quantity.Root0.ordinal(), true);
				setCellEnabled(Quantity.PointY.ordinal(), true);
				setCellEnabled(Quantity.VertexPoint.ordinal(), true);
				setCellSelected(Quantity.PointYValue.ordinal(), true);
				break;

			default:
				break;
		}
	}


	// get function explanation
	public QuadraticExplanation getBuilder()
	{
		return builder;
	}

	// get function name
	public static String quadraticName()
	{
		return Translator.translate("Funkcja kwadratowa");
	}

	@Override
	public String getName()
	{
		switch (form)
		{
			case Standard:
				return Translator.translate("Postać ogólna");
			case VietasFormulas:
				return Translator.translate("Wzory Viete'a");
			case Vertex:
				return Translator.translate("Postać kanoniczna");
			case Factored:
				return Translator.translate("Postać iloczynowa");
			default:
				return quadraticName();
		}
	}


	public Operand getCoefficientA()
	{
		return coefficientA;
	}

	/**
	 * Each setter stores the value, then reports the new and old values to setValue. setOperand is
	 * the variant that skips this report.
	 */
	public void setCoefficientA(Operand coefficientA)
	{
		// update entry
		Operand old = this.coefficientA;
		this.coefficientA = coefficientA;

		// inform observers
		setValue(Quantity.CoefficientA.ordinal(), this.coefficientA, old);
	}


	public Operand getCoefficientB()
	{
		return coefficientB;
	}

	public void setCoefficientB(Operand coefficientB)
	{
		// update entry
		Operand old = this.coefficientB;
		this.coefficientB = coefficientB;

		// inform observers
		setValue(Quantity.CoefficientB.ordinal(), this.coefficientB, old);
	}


	public Operand getCoefficientC()
	{
		return coefficientC;
	}

	public void setCoefficientC(Operand coefficientC)
	{
		// update entry
		Operand old = this.coefficientC;
		this.coefficientC = coefficientC;

		// inform observers
		setValue(Quantity.CoefficientC.ordinal(), this.coefficientC, old);
	}


	public Operand getCoefficientP()
	{
		return coefficientP;
	}

	public void setCoefficientP(Operand coefficientP)
	{
		// update entry
		Operand old = this.coefficientP;
		this.coefficientP = coefficientP;

		// inform observers
		setValue(Quantity.CoefficientP.ordinal(), this.coefficientP, old);
	}


	public Operand getCoefficientQ()
	{
		return coefficientQ;
	}

	public void setCoefficientQ(Operand coefficientQ)
	{
		// update entry
		Operand old = this.coefficientQ;
		this.coefficientQ = coefficientQ;

		// inform observers
		setValue(Quantity.CoefficientQ.ordinal(), this.coefficientQ, old);
	}


	public Operand getDiscriminant()
	{
		return discriminant;
	}

	public void setDiscriminant(Operand discriminant)
	{
		// update entry
		Operand old = this.discriminant;
		this.discriminant = discriminant;

		// inform observers
		setValue(Quantity.Discriminant.ordinal(), this.discriminant, old);
	}


	public Operand getDiscriminantSquareRoot()
	{
		return discriminantSquareRoot;
	}

	public void setDiscriminantSquareRoot(Operand discriminantSquareRoot)
	{
		// update entry
		Operand old = this.discriminantSquareRoot;
		this.discriminantSquareRoot = discriminantSquareRoot;

		// inform observers
		setValue(Quantity.DiscriminantSquareRoot.ordinal(), this.discriminantSquareRoot, old);
	}


	public Operand getRoot1()
	{
		return root1;
	}

	public void setRoot1(Operand root1)
	{
		// update entry
		Operand old = this.root1;
		this.root1 = root1;

		// inform observers
		setValue(Quantity.Root1.ordinal(), this.root1, old);
	}


	public Operand getRoot2()
	{
		return root2;
	}

	public void setRoot2(Operand root2)
	{
		// update entry
		Operand old = this.root2;
		this.root2 = root2;

		// inform observers
		setValue(Quantity.Root2.ordinal(), this.root2, old);
	}


	public Operand getPointX()
	{
		return pointX;
	}

	public void setPointX(Operand pointX)
	{
		// update entry
		Operand old = this.pointX;
		this.pointX = pointX;

		// inform observers
		setValue(Quantity.PointX.ordinal(), this.pointX, old);
	}


	public Operand getPointY()
	{
		return pointY;
	}

	public void setPointY(Operand pointY)
	{
		// update entry
		Operand old = this.pointY;
		this.pointY = pointY;

		// inform observers
		setValue(Quantity.PointY.ordinal(), this.pointY, old);
	}


	// set all quantities to null
	@Override
	public void refreshAll()
	{
		coefficientA = null;
		coefficientB = null;
		coefficientC = null;
		coefficientP = null;
		coefficientQ = null;
		discriminant = null;
		discriminantSquareRoot = null;
		root1 = null;
		root2 = null;
		pointX = null;
		pointY = null;
		// expandedForm must be cleared as well. Otherwise getStandardExpression keeps returning
		// the expression from the previous vertex or factored input.
		expandedForm = null;
		super.refreshAll();
	}


	/**
	 * Writes the field only, with no observer notification. Quantities without a case, such as
	 * PointYValue and VertexPoint, are ignored.
	 */
	@Override
	public void setOperand(int index, Operand val)
	{
		// get ordinal quantity
		Quantity quantity = Quantity.values()[index];

		// must be set before propagating event!
		switch (quantity)
		{
			default:
				break;
			case CoefficientA:
				coefficientA = val;
				break;
			case CoefficientB:
				coefficientB = val;
				break;
			case CoefficientC:
				coefficientC = val;
				break;
			case CoefficientP:
				coefficientP = val;
				break;
			case CoefficientQ:
				coefficientQ = val;
				break;
			case Discriminant:
				discriminant = val;
				break;
			case DiscriminantSquareRoot:
				discriminantSquareRoot = val;
				break;
			case Root1:
				root1 = val;
				break;
			// Root0 has no field of its own. The single root of a zero discriminant is stored in
			// root1.
			case Root0:
				// allow root 0 to overwrite root 1
				if (val == null)
				{
					// do not clear root 1 if it is an input
					if (inputIds.contains(Quantity.Root1.ordinal()))
						break;
				}

				// A null only reaches root1 when Root1 is not a user input. Clearing a derived
				// single root therefore cannot wipe a root the user entered.
				root1 = val;
				break;
			case Root2:
				root2 = val;
				break;
			case PointX:
				pointX = val;
				break;
			case PointY:
				pointY = val;
				break;
		}
	}


	/**
	 * Validation runs only when differs() reports a change; an unchanged value goes straight to
	 * the setter. A ValidationResult is returned only when it carries an error. Otherwise the
	 * method returns null, so callers must treat null as success.
	 */
	@Override
	public ValidationResult computeCell(int index, Operand operand)
	{
		// get ordinal quantity
		Quantity ordinal = Quantity.values()[index];

		// check if value changed
		if (isVariableFree(operand))
		{
			// Invalidation happens before validation. It therefore applies even when the value is
			// then rejected and the early return skips the setter.
			rebuildInput(index);

			// check value
			ValidationResult result = updateCell(index, operand);

			// check if there is an error preventing value from being set
			if (result.hasError())
				return result;
		}

		// call setter
		switch (ordinal)
		{
			default:
				break;
			case CoefficientA:
				setCoefficientA(operand);
				break;
			case CoefficientB:
				setCoefficientB(operand);
				break;
			case CoefficientC:
				setCoefficientC(operand);
				break;
			case CoefficientP:
				setCoefficientP(operand);
				break;
			case CoefficientQ:
				setCoefficientQ(operand);
				break;
			case Discriminant:
				setDiscriminant(operand);
				break;
			case DiscriminantSquareRoot:
				setDiscriminantSquareRoot(operand);
				break;
			case Root1:
				setRoot1(operand);
				break;
			case Root2:
				setRoot2(operand);
				break;
			case PointX:
				setPointX(operand);
				break;
			case PointY:
				setPointY(operand);
				break;
		}

		// no error
		return null;
	}


	// checks if the value is valid in this calculator
	@Override
	protected ValidationResult evaluateCell(int ordinal, Operand operand)
	{
		// get quantity at ordinal
		Quantity quantity = Quantity.values()[ordinal];

		// create result for cell
		ValidationResult result = new ValidationResult(ordinal, table.getCellFormula(ordinal));

		// operand must be non-null, because every check works on its double value.
		Bounds value = new Bounds(operand.toDouble());

		// check for NaN
		if (MathUtils.isOverflow(value.getValue()))
		{
			// A value that MathUtils reports as overflow is rejected for every quantity, before
			// any per-quantity rule runs.
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}

		switch (quantity)
		{
			// Only a has a rule of its own. It must not be approximately zero, because a = 0
			// removes the quadratic term and −b/2a, −Δ/4a, −b/a and c/a all divide by a.
			case CoefficientA:
				// checks if different from 0
				if (MathUtils.approxEqual(value.getValue(), 0))
				{
					result.addMessage(new Message(Message.Severity.Error,
							String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
				}
				break;
			default:
				break;
		}

		return result;
	}

	// clears all values
	@Override
	public void clearCells()
	{
		// clear pending values
		for (int i : pendingIds)
		{
			// clear
			setOperand(i, (Operand) null);

			// set empty state
			if (getCellValues(i) != null)
				setCellValues(i, (String[]) null);
		}

		// super operation
		super.clearCells();
	}


	// get term at index
	@Override
	public Operand getOperand(int index)
	{
		// get quantity
		Quantity ordinal = Quantity.values()[index];

		// Root0 and VertexPoint have no field and return null. PointYValue reads the same field as
		// PointY.
		switch (ordinal)
		{
			default:
				return null;
			case CoefficientA:
				return getCoefficientA();
			case CoefficientB:
				return getCoefficientB();
			case CoefficientC:
				return getCoefficientC();
			case CoefficientP:
				return getCoefficientP();
			case CoefficientQ:
				return getCoefficientQ();
			case Discriminant:
				return getDiscriminant();
			case DiscriminantSquareRoot:
				return getDiscriminantSquareRoot();
			case Root1:
				return getRoot1();
			case Root2:
				return getRoot2();
			case PointX:
				return getPointX();
			case PointY:
			case PointYValue:
				return getPointY();
		}
	}


	// derives all quantities reachable from the inputs, then builds the steps
	@Override
	protected void recalculate()
	{
		// get inputs and reflect
		recomputeInputs();

		// build current input list
		ArrayList<Integer> list = new ArrayList<>(inputIds);
		// Duplicates in this list do no harm, because it is only queried with contains.
		list.addAll(new ArrayList<>(pendingIds));

		// repeat until nothing new can be derived
		boolean found;
		// Fixed-point loop. The list is only extended at the end of a pass, so a quantity needs
		// one pass per level of dependency. Example with a, b and c as inputs: pass one adds Δ and
		// p, pass two adds √Δ and q, pass three adds the roots, and pass four finds nothing, which
		// ends the loop.
		do
		{
			// assume no items will be added
			found = false;

			// check coefficient a
			if (canDerive(Quantity.CoefficientA, list))
			{
				pendingIds.add(Quantity.CoefficientA.ordinal());
				found = true;
			}

			// check coefficient b
			if (canDerive(Quantity.CoefficientB, list))
			{
				pendingIds.add(Quantity.CoefficientB.ordinal());
				found = true;
			}

			// check coefficient c
			if (canDerive(Quantity.CoefficientC, list))
			{
				pendingIds.add(Quantity.CoefficientC.ordinal());
				found = true;
			}

			// check discriminant
			if (canDerive(Quantity.Discriminant, list))
			{
				pendingIds.add(Quantity.Discriminant.ordinal());
				found = true;
			}

			// check discriminant square root
			if (canDerive(Quantity.DiscriminantSquareRoot, list))
			{
				pendingIds.add(Quantity.DiscriminantSquareRoot.ordinal());
				found = true;
			}

			// check root 1
			if (canDerive(Quantity.Root1, list))
			{
				pendingIds.add(Quantity.Root1.ordinal());
				found = true;
			}

			// check root 2
			if (canDerive(Quantity.Root2, list))
			{
				pendingIds.add(Quantity.Root2.ordinal());
				found = true;
			}

			// check root single
			if (canDerive(Quantity.Root0, list))
			{
				pendingIds.add(Quantity.Root0.ordinal());
				found = true;
			}

			// check coefficient p
			if (canDerive(Quantity.CoefficientP, list))
			{
				pendingIds.add(Quantity.CoefficientP.ordinal());
				found = true;
			}

			// check coefficient q
			if (canDerive(Quantity.CoefficientQ, list))
			{
				pendingIds.add(Quantity.CoefficientQ.ordinal());
				found = true;
			}

			// check point x
			if (canDerive(Quantity.PointX, list))
			{
				pendingIds.add(Quantity.PointX.ordinal());
				found = true;
			}

			// check point y
			if (canDerive(Quantity.PointY, list))
			{
				// PointYValue has no compute step of its own. computePointY links it to the PointY
				// cell, so the two are always marked together.
				pendingIds.add(Quantity.PointY.ordinal());
				pendingIds.add(Quantity.PointYValue.ordinal());
				found = true;
			}

			// include derived values
			list.addAll(new ArrayList<>(pendingIds));

		} while (found);


		// calculate steps
		if (isSimplified())
			buildSteps();
	}


	// check if there are enough values for full simplification
	@Override
	public boolean isSimplified()
	{
		// Steps are built only when the three defining quantities of the selected form are all in
		// inputIds. These are a, b and c for standard and Vieta's formulas, a, p and q for vertex
		// form, and a, x₁ and x₂ for factored form. Derived values do not count.
		return ((form == Form.Standard || form == Form.VietasFormulas) && (
				inputIds.contains(Quantity.CoefficientA.ordinal()) &&
						inputIds.contains(Quantity.CoefficientB.ordinal()) &&
						inputIds.contains(Quantity.CoefficientC.ordinal())) ||
				form == Form.Vertex && ((inputIds.contains(Quantity.CoefficientA.ordinal()) &&
						inputIds.contains(Quantity.CoefficientP.ordinal()) &&
						inputIds.contains(Quantity.CoefficientQ.ordinal()))) ||
				form == Form.Factored && ((inputIds.contains(Quantity.CoefficientA.ordinal()) &&
						inputIds.contains(Quantity.Root1.ordinal()) &&
						inputIds.contains(Quantity.Root2.ordinal()))));
	}

	/**
	 * Vieta's formulas never report an approximate result. The other forms need a, b and c to be
	 * present and not overflowed.
	 */
	@Override
	public boolean isApproximate()
	{
		// not for Vieta's formulas; requires valid a, b and c
		return form != Form.VietasFormulas &&
				coefficientA != null && coefficientB != null && coefficientC != null &&
				!MathUtils.isOverflow(coefficientA.toDouble()) &&
				!MathUtils.isOverflow(coefficientB.toDouble()) &&
				!MathUtils.isOverflow(coefficientC.toDouble());
	}

	// returns true if can derive input
	private boolean canDerive(Quantity quantity, ArrayList<Integer> loaded)
	{
		// check if already exists
		if (loaded.contains(quantity.ordinal()))
			return false;

		// assume input is loaded
		switch (quantity)
		{
			// coefficient b
			case CoefficientB:
				// vertex form
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientP.ordinal()) &&
						loaded.contains(Quantity.CoefficientQ.ordinal()))
				{
					// convert to standard form
					deriveFromVertex();
					// This predicate changes state when it returns true. Converting from vertex
					// form happens inside the check: deriveFromVertex assigns b, c and
					// expandedForm as a side effect. It returns false at once for any ordinal
					// already loaded, so each quantity is derived at most once.
					return true;
				}

				// roots form
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.Root1.ordinal()) &&
						loaded.contains(Quantity.Root2.ordinal()))
				{
					// derive from roots
					deriveFromRoots();
					return true;
				}
				break;

			// coefficient c
			case CoefficientC:
				// vertex form
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientP.ordinal()) &&
						loaded.contains(Quantity.CoefficientQ.ordinal()))
				{
					// This branch computes nothing. c is only ever assigned by deriveFromVertex or
					// deriveFromRoots, and the CoefficientB check runs those before this check in
					// every pass of recalculate.
					return true;
				}

				// roots form
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.Root1.ordinal()) &&
						loaded.contains(Quantity.Root2.ordinal()))
				{
					return true;
				}
				break;

			// coefficient p (depends on a and b)
			case CoefficientP:
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientB.ordinal()))
				{
					computeCoefficientP();
					return true;
				}
				break;

			// coefficient q (depends on a and discriminant)
			case CoefficientQ:
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.Discriminant.ordinal()))
				{
					computeCoefficientQ();
					return true;
				}
				break;
			
			// discriminant
			case Discriminant:
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientB.ordinal()) &&
						loaded.contains(Quantity.CoefficientC.ordinal()))
				{
					computeDiscriminant();
					return true;
				}
				break;
			
			// square root of discriminant
			case DiscriminantSquareRoot:
				// This is marked derivable even for a negative Δ. computeDiscriminantSquareRoot
				// then leaves the value null, and computeRoot branches on Δ < 0 before the square
				// root is read.
				if (loaded.contains(Quantity.Discriminant.ordinal()))
				{
					computeDiscriminantSquareRoot();
					return true;
				}
				break;
			
			// roots
			case Root1:
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientB.ordinal()) &&
						loaded.contains(Quantity.DiscriminantSquareRoot.ordinal()))
				{
					computeRoot(quantity);
					return true;
				}
				break;

			// Root0, Root1 and Root2 share one condition. computeRoot returns early for whichever
			// variant does not fit the discriminant, but the ordinal is still marked pending.
			case Root0:
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientB.ordinal()) &&
						loaded.contains(Quantity.DiscriminantSquareRoot.ordinal()))
				{
					computeRoot(quantity);
					return true;
				}
				break;

			case Root2:
				if (loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientB.ordinal()) &&
						loaded.contains(Quantity.DiscriminantSquareRoot.ordinal()))
				{
					computeRoot(quantity);
					return true;
				}
				break;
			
			// points
			case PointY:

				// vertex form
				if (form == Form.Vertex && loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientP.ordinal()) &&
						loaded.contains(Quantity.CoefficientQ.ordinal()) &&
						loaded.contains(Quantity.PointX.ordinal()))
				{
					// Each form is evaluated from its own defining quantities. Vieta's formulas
					// have no branch here, so PointY is never derived for that form.
					computePointY();
					return true;
				}

				// factored form
				if (form == Form.Factored && loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.Root1.ordinal()) &&
						loaded.contains(Quantity.Root2.ordinal()) &&
						loaded.contains(Quantity.PointX.ordinal()))
				{
					computePointY();
					return true;
				}

				// standard form
				if (form == Form.Standard && loaded.contains(Quantity.CoefficientA.ordinal()) &&
						loaded.contains(Quantity.CoefficientB.ordinal()) &&
						loaded.contains(Quantity.CoefficientC.ordinal()) &&
						loaded.contains(Quantity.PointX.ordinal()))
				{
					computePointY();
					return true;
				}
				break;

			// CoefficientA has no case and lands here, so a is only ever an input, never derived.
			default:
				return false;
		}

		return false;
	}


	// returns true if the discriminant is NaN
	public boolean isDiscriminantNaN()
	{
		return discriminant != null && MathUtils.isOverflow(discriminant.toDouble());
	}


	// returns true if the discriminant is 0
	public boolean isDiscriminantZero()
	{
		// Zero is tested with isZero() on the operand, not by comparing numerically.
		// computeRoot uses the same test, so its choice between Root0 and Root1/Root2 matches the
		// zero-discriminant groups in buildSteps.
		return discriminant != null && discriminant.isZero();
	}


	// returns true if discriminant is less than 0
	public boolean isDiscriminantNegative()
	{
		return discriminant != null && MathUtils.isLess(discriminant.toDouble(), 0);
	}


	// used when step building
	private void buildSteps()
	{
		// set error values
		boolean discriminantNaN = isDiscriminantNaN();
		// The three flags are made mutually exclusive. Zero excludes NaN and negative excludes
		// zero, so at most one of them holds.
		boolean discriminantZero = !discriminantNaN && isDiscriminantZero();
		boolean discriminantNegative = !discriminantZero && isDiscriminantNegative();
		// coefficientA is non-null here because isSimplified requires a as an input in every form.
		// With a > 0 the parabola opens upward: it decreases left of p and increases right of it.
		// With a < 0 both are reversed.
		boolean monotonic = MathUtils.isGreater(coefficientA.toDouble(), 0);


		// start creating list
		cellList = new ArrayList<>();

		// general form
		TokenGroup group;
		// Standard and Vieta's forms first show the entered equation. Vertex and factored forms
		// show their own form first, then the derived standard form.
		if (form == Form.Standard || form == Form.VietasFormulas)
		{
			// create group
			group = new TokenGroup();

			// define name
			group.setName(Translator.translate("Postać ogólna"));

			// add equation
			group.addToken(new Token(builder.buildEquation(builder.getExpression(),
					getStandardExpression())));

			// add group
			cellList.add(group);


			// if point is created
			if (pointX != null && pointY != null)
			{
				// create group
				group = new TokenGroup();

				// set header
				group.setName(Translator.translate("Wartość funkcji w x"));

				// get steps of point y
				TokenGroup pointGroup = getCellGroup(Quantity.PointY.ordinal());

				// check if exists
				if (pointGroup != null)
				{
					// add sub group
					group.addGroupUpToLevel(getCellGroup(Quantity.PointY.ordinal()), 0);

					// add as group
					cellList.add(group);
				}
			}
		}

		// if not only vietas formula
		if (form != Form.VietasFormulas)
		{

			// vertex form
			if (form == Form.Vertex)
			{
				// quadratic form
				group = new TokenGroup();

				// set header
				group.setName(Translator.translate("Postać kanoniczna"));

				// add entry
				group.addToken(new Token(buildFormula(Form.Vertex)));

				// add group
				cellList.add(group);


				// if point is created
				if (pointX != null && pointY != null)
				{
					// create group
					group = new TokenGroup();

					// set header
					group.setName(Translator.translate("Wartość funkcji w x"));

					// get steps of point y
					TokenGroup pointGroup = getCellGroup(Quantity.PointY.ordinal());

					// check if exists
					if (pointGroup != null)
					{
						// add sub group
						group.addGroupUpToLevel(getCellGroup(Quantity.PointY.ordinal()), 0);

						// add as group
						cellList.add(group);
					}
				}


				// standard form
				group = new TokenGroup();

				// set header
				group.setName(Translator.translate("Postać ogólna"));

				// add entries
				group.addToken(new Token(buildFormula(Form.Standard), 1));
				// In vertex form, b and c are not inputs. They are the values deriveFromVertex
				// produced during recalculate.
				group.addToken(new Token(builder.formatValue(Quantity.CoefficientA.ordinal(), coefficientA)));
				group.addToken(new Token(builder.formatValue(Quantity.CoefficientB.ordinal(), coefficientB)));
				group.addToken(new Token(builder.formatValue(Quantity.CoefficientC.ordinal(), coefficientC)));

				// add group
				cellList.add(group);
			}
			// factored form
			else if (form == Form.Factored)
			{
				// factored form
				group = new TokenGroup();

				// set header
				group.setName(Translator.translate("Postać iloczynowa"));

				// if delta is 0
				if (discriminantZero)
				{
					// build difference between x and r
					Compound compound = new Compound(new Symbol(builder.getVariableName(),
							builder.getSymbols()), Compound.Operator.Addition);
					// With a zero discriminant both roots coincide in root1, so the factored form
					// is a(x − x₀)².
					compound.addTerm(Compound.product(root1, new Fraction2(-1)));
					compound.normalize();

					// set double power
					compound.setRational(new Fraction(2));

					// build factored expression
					Compound factored = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
					factored.addTerm(compound);
					factored.normalize2();

					// add to factored form
					group.addToken(new Token(builder.buildEquation(builder.getExpression(), factored)));
				}
				else if (!discriminantNegative)
				{
					// build difference between x and r1
					Compound formula1 = new Compound(new Symbol(builder.getVariableName(),
							builder.getSymbols()), Compound.Operator.Addition);
					// Two distinct real roots give a(x − x₁)(x − x₂). With a negative discriminant
					// neither branch runs, and the group keeps only its name.
					formula1.addTerm(Compound.product(root1, new Fraction2(-1)));
					formula1.normalize();

					// build difference between x and r2
					Compound formula2 = new Compound(new Symbol(builder.getVariableName(),
							builder.getSymbols()), Compound.Operator.Addition);
					formula2.addTerm(Compound.product(root2, new Fraction2(-1)));
					formula2.normalize();

					// build factored expression
					Compound compound = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
					compound.addTerm(formula1);
					compound.addTerm(formula2);
					compound.normalize2();

					// add to factored form
					group.addToken(new Token(builder.buildEquation(builder.getExpression(), compound)));
				}

				// add group
				cellList.add(group);


				// if point is created
				if (pointX != null && pointY != null)
				{
					// create group
					group = new TokenGroup();

					// set header
					group.setName(Translator.translate("Wartość funkcji w x"));

					// get steps of point y
					TokenGroup pointGroup = getCellGroup(Quantity.PointY.ordinal());

					// check if exists
					if (pointGroup != null)
					{
						// add sub group
						group.addGroupUpToLevel(getCellGroup(Quantity.PointY.ordinal()), 0);

						// add as group
						cellList.add(group);
					}
				}


				// standard form
				group = new TokenGroup();

				// set header
				group.setName(Translator.translate("Postać ogólna"));

				// add entries
				group.addToken(new Token(buildFormula(Form.Standard), 1));
				// In factored form, b and c come from deriveFromRoots, not from the user.
				group.addToken(new Token(builder.formatValue(Quantity.CoefficientA.ordinal(), coefficientA)));
				group.addToken(new Token(builder.formatValue(Quantity.CoefficientB.ordinal(), coefficientB)));
				group.addToken(new Token(builder.formatValue(Quantity.CoefficientC.ordinal(), coefficientC)));

				// add group
				cellList.add(group);
			}
			// discriminant
			group = new TokenGroup();

			// set name
			group.setName(Translator.translate("Wyróżnik trójmianu kwadratowego"));

			// pass discriminant formula
			group.addGroupUpToLevel(getCellGroup(Quantity.Discriminant.ordinal()), 0);

			// simplify only if not NaN
			if (!discriminantNaN)
			{
				// add new line
				group.addToken(new Token(new String[0], 1));

				// simplify square root
				group.addGroupUpToLevel(getCellGroup(Quantity.DiscriminantSquareRoot.ordinal()), 0);
			}

			// add group
			cellList.add(group);


			// special case: factored form, already added factored form to general form
			if (form != Form.Factored && !discriminantNaN)
			{
				// roots
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Pierwiastki"));

				// if discriminant is 0
				if (discriminantZero)
				{
					// one real root
					group.addGroupUpToLevel(getCellGroup(Quantity.Root0.ordinal()), 0);
				}
				else
				{
					// first root
					group.addGroupUpToLevel(getCellGroup(Quantity.Root1.ordinal()), 0);

					// check second root
					if (root2 != null)
					{
						// add new line to expressions
						group.addToken(new Token(new String[0], 1));

						// use both roots
						group.addGroupUpToLevel(getCellGroup(Quantity.Root2.ordinal()), 0);
					}
				}

				// add group
				cellList.add(group);


				// factored form which uses roots
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Postać iloczynowa"));

				// if discriminant is 0
				if (discriminantZero)
				{
					// add general factored form
					group.addToken(new Token(builder.getSingleRootForm()));

					// add factored form with substituted parameters
					group.addToken(new Token(builder.buildSingleRootForm(coefficientA, root1,
							null)));

					// build first factor
					Compound formula1 = new Compound(new Symbol(builder.getVariableName(),
							builder.getSymbols()), Compound.Operator.Addition);
					formula1.addTerm(Compound.product(root1, new Fraction2(-1)));
					formula1.normalize();

					// set double power
					formula1.setRational(new Fraction(2));

					// build factored expression
					Compound compound = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
					compound.addTerm(formula1);
					compound.normalize2();

					// add to factored form
					group.addToken(new Token(builder.buildEquation(builder.getExpression(), compound)));
				}
				else if (!discriminantNegative)
				{
					// roots can only be computed if discriminant is positive or zero

					// add general factored form notation
					group.addToken(new Token(builder.getFactoredForm()));

					// add factored form with substituted root values
					group.addToken(new Token(builder.buildFactoredForm(coefficientA, root1,
							root2, null)));


					// build difference between x and r1
					Compound formula1 = new Compound(new Symbol(builder.getVariableName(),
							builder.getSymbols()), Compound.Operator.Addition);
					formula1.addTerm(Compound.product(root1, new Fraction2(-1)));
					formula1.normalize();

					// build difference between x and r2
					Compound formula2 = new Compound(new Symbol(builder.getVariableName(),
							builder.getSymbols()), Compound.Operator.Addition);
					formula2.addTerm(Compound.product(root2, new Fraction2(-1)));
					formula2.normalize();

					// build factored expression
					Compound compound = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
					compound.addTerm(formula1);
					compound.addTerm(formula2);
					compound.normalize2();

					// add factored form
					group.addToken(new Token(builder.buildEquation(builder.getExpression(), compound)));
				}
				else
				{
					// roots do not exist
					group.addToken(new Token(new String[]{Translator.translate("Brak")}));
				}

				// add group
				cellList.add(group);
			}

			// vertex point
			group = new TokenGroup();

			// set name
			group.setName(Translator.translate("Wierzchołek"));

			// build general form
			group.addToken(new Token(builder.getVertexPoint()));

			// pass point p, new line
			group.addToken(new Token(new String[0], 1));

			// pass p step
			group.addGroupUpToLevel(getCellGroup(Quantity.CoefficientP.ordinal()), 0);

			// pass point q, new line
			group.addToken(new Token(new String[0], 1));

			// pass q step
			group.addGroupUpToLevel(getCellGroup(Quantity.CoefficientQ.ordinal()), 0);

			// Blank line separating the q step from the bold vertex point (p, q).
			group.addToken(new Token(new String[0], 1));

			// build point of vertex
			group.addToken(new Token(builder.buildVertexPoint(coefficientP, coefficientQ), 0, 0,
					TextStyle.NormalBold));

			// add group
			cellList.add(group);


			// vertex form, to check if not already present from input
			if (form != Form.Vertex)
			{
				// vertex form
				group = new TokenGroup();

				// append name
				group.setName(Translator.translate("Postać kanoniczna"));

				// add general form for vertex
				group.addToken(new Token(builder.getVertexForm()));

				// substitute values
				group.addToken(new Token(builder.buildVertexForm(coefficientA, coefficientP,
						coefficientQ, null)));

				// add simplified vertex form
				group.addToken(new Token(buildFormula(Form.Vertex)));

				// add group
				cellList.add(group);
			}


			// point of intersection
			group = new TokenGroup();

			// append name
			group.setName(Translator.translate("Punkt przecięcia z OY"));

			// build generic point formula
			group.addToken(new Token(builder.getPointFormula()));

			// build substituted point formula
			group.addToken(new Token(builder.buildPointFormula(coefficientC)));

			// add group
			cellList.add(group);

			// no monotonicity or inequalities for an invalid coefficient a
			if (MathUtils.isOverflow(coefficientA.toDouble()))
			{
				// If a has overflowed, the steps end here. Monotonicity and inequalities both
				// depend on the sign of a, so they are left out.
				return;
			}


			// monotonicity
			group = new TokenGroup();

			// set global name
			group.setName(Translator.translate("Monotoniczność"));

			// first interval is passed as decreasing, second as increasing
			IntervalSet interval1, interval2;

			// build infinity intervals
			SidePair less = new SidePair();
			// Both halves meet at the vertex abscissa p. Example: a = 1, b = −4, c = 3 gives p =
			// 2, so the function decreases on (−∞, 2) and increases on (2, ∞).
			less.setLeft(new Symbol(IntervalSet.NEG_INFINITY));
			less.setRight(coefficientP);

			SidePair greater = new SidePair();
			greater.setLeft(coefficientP);
			greater.setRight(new Symbol(IntervalSet.INFINITY));

			// check if increasing
			if (monotonic)
			{
				// increasing for greater
				interval2 = new IntervalSet();
				// interval1 always holds the decreasing part and interval2 the increasing part,
				// matching the false and true flags passed to buildMonotonicityText.
				interval2.getIntervals().add(greater);

				// decreasing for less
				interval1 = new IntervalSet();
				interval1.getIntervals().add(less);

			}
			else
			{
				// increasing for less
				interval2 = new IntervalSet();
				interval2.getIntervals().add(less);

				// decreasing for greater
				interval1 = new IntervalSet();
				interval1.getIntervals().add(greater);
			}

			// add translation for both intervals
			group.addToken(new Token(builder.buildMonotonicityText(false, interval1)));
			group.addToken(new Token(builder.buildMonotonicityText(true, interval2)));

			// add group
			cellList.add(group);


			// only for discriminant not NaN
			if (!discriminantNaN)
			{
				// inequalities
				group = new TokenGroup();

				// set global name
				group.setName(Translator.translate("Nierówności"));

				// if discriminant is zero or negative
				if (discriminantZero || discriminantNegative)
				{
					// interval set with a single default pair
					SidePair side = new SidePair();
					// whole, a single default pair, is used as the entire real line. none, with no
					// pairs, stands for the empty set.
					IntervalSet whole = new IntervalSet();
					whole.getIntervals().add(side);

					// interval set without pairs
					IntervalSet none = new IntervalSet();

					// all except root
					IntervalSet exceptRoot = new IntervalSet();
					// For Δ = 0 the strict inequality holds everywhere except the double root. For
					// Δ < 0 it holds on the whole line and the root-only set is empty. Example: a
					// = 1, b = −2, c = 1 has root 1, so f > 0 on (−∞, 1) ∪ (1, ∞), f ≥ 0
					// everywhere, f < 0 nowhere, and f ≤ 0 only at 1.
					if (discriminantZero)
					{
						SidePair below = new SidePair();
						below.setLeft(new Symbol(IntervalSet.NEG_INFINITY));
						below.setRight(root1);

						SidePair above = new SidePair();
						above.setLeft(root1);
						above.setRight(new Symbol(IntervalSet.INFINITY));

						exceptRoot = new IntervalSet();
						exceptRoot.getIntervals().add(below);
						exceptRoot.getIntervals().add(above);
					}
					else
						exceptRoot = whole;

					// only the root
					IntervalSet rootOnly = new IntervalSet();
					if (discriminantZero)
					{
						// The single point is written as an interval from the root to itself, with
						// both ends flagged like the closed ends used below.
						SidePair interval = new SidePair();
						interval.setLeft(root1);
						interval.setLeftVisible(false);
						interval.setRight(root1);
						interval.setRightVisible(false);

						// add single point as interval
						rootOnly = new IntervalSet();
						rootOnly.getIntervals().add(interval);
					}
					else
						rootOnly = none;

					// print intervals
					if (monotonic)
					{
						// For a > 0 the function is positive off the root and never negative. For
						// a < 0 the sets swap between > and <, and between ≥ and ≤.
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.GreaterThan,
								exceptRoot)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.GreaterThanOrEqual,
								whole)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThan, none)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThanOrEqual,
								rootOnly)));
					}
					else
					{
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.GreaterThan,
								none)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.GreaterThanOrEqual,
								rootOnly)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThan,
								exceptRoot)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThanOrEqual,
								whole)));
					}
				}
				// 2 real roots
				else
				{
					// determine which root is greater and which is less
					Operand min, max;

					// Roots are sorted here because their order is not fixed. root1 takes +√Δ and
					// is the larger only when a > 0, and in factored form both roots are entered
					// freely.
					if (MathUtils.isGreater(root1.toDouble(), root2.toDouble()))
					{
						min = root2;
						max = root1;
					}
					else
					{
						min = root1;
						max = root2;
					}

					// outside range of roots
					less = new SidePair();
					// Example: a = 1, b = −4, c = 3 has roots 1 and 3, so f > 0 on (−∞, 1) ∪ (3,
					// ∞) and f < 0 on (1, 3). The ≥ and ≤ sets differ only in the visibility flags
					// at the roots.
					less.setLeft(new Symbol(IntervalSet.NEG_INFINITY));
					less.setRight(min);

					greater = new SidePair();
					greater.setLeft(max);
					greater.setRight(new Symbol(IntervalSet.INFINITY));

					// as intervals
					interval1 = new IntervalSet();
					interval1.getIntervals().add(less);
					interval1.getIntervals().add(greater);

					// outside range including roots
					less = new SidePair();
					less.setLeft(new Symbol(IntervalSet.NEG_INFINITY));
					less.setRight(min);
					less.setRightVisible(false);

					greater = new SidePair();
					greater.setLeft(max);
					greater.setLeftVisible(false);
					greater.setRight(new Symbol(IntervalSet.INFINITY));

					// as intervals
					interval2 = new IntervalSet();
					interval2.getIntervals().add(less);
					interval2.getIntervals().add(greater);

					// between roots
					SidePair negative = new SidePair();
					negative.setLeft(min);
					negative.setRight(max);

					// as intervals
					IntervalSet interval3 = new IntervalSet();
					interval3.getIntervals().add(negative);

					// between roots including roots
					SidePair lessEqual = new SidePair();
					lessEqual.setLeft(min);
					lessEqual.setLeftVisible(false);
					lessEqual.setRight(max);
					lessEqual.setRightVisible(false);

					// as intervals
					IntervalSet interval4 = new IntervalSet();
					interval4.getIntervals().add(lessEqual);

					// add appropriate interval
					if (monotonic)
					{
						// For a > 0 the function is positive outside the roots. For a < 0 the
						// outside sets and the between sets trade places.
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.GreaterThan,
								interval1)));
						group.addToken(new Token(builder.buildIntervalText(
								ComparisonOperator.GreaterThanOrEqual, interval2)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThan,
								interval3)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThanOrEqual,
								interval4)));
					}
					else
					{
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.GreaterThan,
								interval3)));
						group.addToken(new Token(builder.buildIntervalText(
								ComparisonOperator.GreaterThanOrEqual, interval4)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThan,
								interval1)));
						group.addToken(new Token(builder.buildIntervalText(ComparisonOperator.LessThanOrEqual,
								interval2)));
					}
				}

				// add group
				cellList.add(group);
			}

			// end of form which can use roots
		}
		// Vieta's formulas, only if discriminant is not NaN
		else if (!discriminantNaN)
		{
			// if delta is less than zero
			if (discriminantNegative)
			{
				// roots do not exist
				group = new TokenGroup();

				// set header
				group.setName(Translator.translate("Rozwiązanie"));

				// single answer
				group.addGroupUpToLevel(getCellGroup(Quantity.Root1.ordinal()), 0);

				// add group
				cellList.add(group);
			}
			// continue with computing other members
			else
			{
				// sum
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Suma pierwiastków"));

				// display generic form
				group.addToken(new Token(builder.getRootSumFormula()));

				// display substitued form
				group.addToken(new Token(builder.buildRootSumFormula(coefficientA, coefficientB)));

				// display result
				computeSumOfRoots();

				// Example: a = 1, b = −5, c = 6 has roots 2 and 3, and −b/a = 5.
				group.addToken(new Token(builder.buildEquation(builder.getRootsSteps(), sumOfRoots),
						0, 0, TextStyle.NormalBold));

				// add group
				cellList.add(group);


				// product
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Iloczyn pierwiastków"));

				// display generic form
				group.addToken(new Token(builder.getRootProductFormula()));

				// display substitued form
				group.addToken(new Token(builder.buildRootProductFormula(coefficientA, coefficientC)));

				// display result
				computeProductOfRoots();

				// Sum and product must be computed before every later group. Sum of squares,
				// reciprocal squares, square of sum and square of difference are all built from
				// these two fields, and each returns without a value when either is null. Example:
				// c/a = 6 = 2·3.
				group.addToken(new Token(builder.buildEquation(builder.getRootsCompact(),
						productOfRoots), 0, 0, TextStyle.NormalBold));

				// add group
				cellList.add(group);


				// reciprocal sum
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Suma odwrotności"));

				// no reciprocal sum if any root is 0
				if (MathUtils.approxEqual(root1.toDouble(), 0) || (root2 != null &&
						MathUtils.approxEqual(root2.toDouble(), 0)))
				{
					// reciprocal sum is invalid, note
					group.addToken(new Token(new String[]{Translator.translate("Brak")}));
				}
				else
				{
					// roots are not 0, so display base equation
					group.addToken(new Token(builder.getRootIdentityBase()));

					// Reached only when neither root is approximately zero, since a reciprocal of
					// zero has no value.
					group.addToken(new Token(builder.buildReciprocalSumIdentity(true)));

					// reciprocal sum does not exist if c is 0
					if (MathUtils.approxEqual(coefficientC.toDouble(), 0))
					{
						// note
						group.addToken(new Token(new String[]{Translator.translate("Brak")}));
					}
					else
					{
						// apply Vieta's formulas to b and c
						group.addToken(new Token(builder.buildVietaFormula(false, coefficientA, coefficientB,
								coefficientC)));

						// 1/x₁ + 1/x₂ = (x₁ + x₂)/(x₁x₂) = (−b/a)/(c/a) = −b/c. For a = 1, b = −5,
						// c = 6 this is 5/6 = 1/2 + 1/3. Unlike the later identities, it reads b
						// and c directly.
						computeReciprocalSum();

						group.addToken(new Token(builder.buildEquation(builder.getRootIdentityBase().getValues(),
								reciprocalSum), 0, 0, TextStyle.NormalBold));
					}
				}

				// add group
				cellList.add(group);


				// sum of squares
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Suma kwadratów"));

				// build basic identity
				group.addToken(new Token(builder.getRootsSumOfSquaresIdentity()));

				// substitute equivalents
				group.addToken(new Token(builder.getRootsProductExpression()));
				group.addToken(new Token(builder.getRootsDifferenceSquared()));

				// substitute vita's formula result
				group.addToken(new Token(builder.buildRootsDifferenceSquared(coefficientA, coefficientB,
						coefficientC)));

				// substitute by Vieta's formulas
				computeSumOfSquares();

				// Example: 5² − 2·6 = 13 = 2² + 3².
				group.addToken(new Token(builder.buildEquation(builder.getRootsSumOfSquares().getValues(),
						sumOfSquares), 0, 0, TextStyle.NormalBold));

				// add group
				cellList.add(group);


				// sum of reciprocal squares
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Suma odwrotności kwadratów"));

				// no reciprocal sum if any root is 0
				if (MathUtils.approxEqual(root1.toDouble(), 0) || (root2 != null &&
						MathUtils.approxEqual(root2.toDouble(), 0)))
				{
					// reciprocal sum is invalid
					group.addToken(new Token(new String[]{Translator.translate("Brak")}));
				}
				else
				{
					// roots are not 0, so display base equation
					group.addToken(new Token(builder.getRootSquaresExpansion()));
					group.addToken(new Token(builder.getRootSquaresDifference()));
					group.addToken(new Token(builder.getRootSquaresCombined()));

					// reciprocal sum does not exist if c is 0
					if (MathUtils.approxEqual(coefficientC.toDouble(), 0))
					{
						// note
						group.addToken(new Token(new String[]{Translator.translate("Brak")}));
					}
					else
					{
						// apply Vieta's formulas to b and c
						group.addToken(new Token(builder.buildRootSquaresCombined(coefficientA, coefficientB,
								coefficientC)));

						// Computed as (sum² − 2·product)/product². For roots 2 and 3 this is 13/36
						// = 1/4 + 1/9.
						computeReciprocalSquaresSum();

						group.addToken(new Token(builder.buildEquation(builder.getRootSquaresSum().getValues(),
								reciprocalSquaresSum), 0, 0, TextStyle.NormalBold));
					}
				}

				// add group
				cellList.add(group);


				// square of sum of roots
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Kwadrat sumy"));

				// build basic identity
				group.addToken(new Token(builder.getRootsSumSquaredBase()));

				// substitute coefficients
				group.addToken(new Token(builder.buildRootsSumSquared(coefficientA, coefficientB)));

				// substitute by Vieta's formulas
				computeSquareOfSum();

				// Example: 5² = 25.
				group.addToken(new Token(builder.buildEquation(builder.getRootsSumSquaredBase().getValues(),
						squareOfSum), 0, 0, TextStyle.NormalBold));

				// add group
				cellList.add(group);


				// square of difference of roots
				group = new TokenGroup();

				// set name
				group.setName(Translator.translate("Kwadrat różnicy"));

				// build basic identity
				group.addToken(new Token(builder.getRootsDiffSquaredBase()));

				// substitute with basic roots difference formula
				group.addToken(new Token(builder.getRootsDiffIdentity()));
				group.addToken(new Token(builder.getRootsSumMinusProduct()));

				// substitute discriminant by roots
				group.addToken(new Token(builder.getRootsDiscriminantIdentity()));
				group.addToken(new Token(builder.buildRootsDiffFormula(coefficientA, coefficientB,
						coefficientC)));

				// substitute by Vieta's formulas
				computeSquareOfRootsDifference();

				// sum² − 4·product, which equals Δ/a². For roots 2 and 3 it gives 25 − 24 = 1 = (3
				// − 2)².
				group.addToken(new Token(builder.buildEquation(builder.getDiscriminantExpansion().getValues(),
						squareOfRootsDifference), 0, 0,
						TextStyle.NormalBold));

				// add group
				cellList.add(group);
			}
		}
	}


	// computes state of discriminant
	public void computeDiscriminant()
	{
		// check if a, b, c are set
		if (coefficientA == null || coefficientB == null || coefficientC == null)
			return;

		// get cell ordinal
		int ordinal = Quantity.Discriminant.ordinal();

		// start computation
		beginCalculation(ordinal);

		// set basic formula
		getCellGroup(ordinal).appendToken(new Token(builder.getDiscriminantFormula()));

		// apply dependencies
		setupCellGroup(ordinal,
				new int[]{Quantity.CoefficientA.ordinal(), Quantity.CoefficientB.ordinal(),
						Quantity.CoefficientC.ordinal()});

		// substituted formula
		getCellGroup(ordinal).appendToken(
				new Token(builder.buildDiscriminantFormula(coefficientA, coefficientB, coefficientC)));


		// b²
		Operand b2 = Compound.raise(coefficientB, new Fraction(2));

		// 4ac
		Operand _4ac = Compound.product(Compound.product(coefficientA, coefficientC),
				new Fraction2(4));


		// ready discriminant b² -4ac
		discriminant = Compound.sum(b2, Compound.product(_4ac, new Fraction2(-1)));

		// build substituted values
		getCellGroup(ordinal).appendToken(
				new Token(builder.buildDifference(ordinal, 1, b2, 2, _4ac)));

		// build discriminant as substituted formula
		getCellGroup(ordinal).appendToken(
				new Token(builder.formatValue(ordinal, discriminant), 0, 0,
						TextStyle.NormalBold));

		// By here discriminant holds b² − 4ac, assigned directly to the field. For a = 1, b = −5,
		// c = 6 it is 25 − 24 = 1.
		endCalculation(ordinal);
	}


	// computes state of square root of discriminant
	@SuppressLint("UseSparseArrays")
	public void computeDiscriminantSquareRoot()
	{
		// check given values 
		if (discriminant == null)
			return;

		// get cell ordinal
		int ordinal = Quantity.DiscriminantSquareRoot.ordinal();

		// start computation
		beginCalculation(ordinal);

		// set dependencies
		setupCellGroup(ordinal, new int[]{Quantity.Discriminant.ordinal()});

		// create cell map to only include formatting of sqrt(delta)
		CellMap map = new CellMap();

		// put basic formatting of sqrt(delta)
		map.setCell(0, table.getCell(Quantity.DiscriminantSquareRoot.ordinal()));

		// create rational calculator
		ArithmeticFormulas calculator = new ArithmeticFormulas(map);


		// set discriminant square root value
		if (MathUtils.isLess(discriminant.toDouble(), 0))
		{
			// no square root for negative discriminant
			discriminantSquareRoot = null;

			// build note that discriminant is negative
			String[] result = builder.formatStringRelation(Quantity.Discriminant.ordinal(), "0",
					ComparisonOperator.LessThan);

			// For Δ < 0 the cell's value is the comparison Δ < 0 itself, and
			// discriminantSquareRoot is null. Any reader of the square root must check the sign of
			// Δ first.
			getCellGroup(ordinal).appendToken(new Token(result));

			// set value
			setCellValues(ordinal, result);
		}
		else
		{
			// formatFractionOf runs on a calculator whose map holds only the √Δ cell, at key 0, so
			// the radicand is shown with that cell's formatting alone. The stored root is Δ raised
			// to 1/2; for Δ = 1 that is 1.
			getCellGroup(ordinal).appendToken(
					new Token(builder.formatIntWithArray(ordinal,
							calculator.formatFractionOf(discriminant))));

			// set value
			discriminantSquareRoot = Compound.raise(discriminant, new Fraction(1, 2));

			// format output
			getCellGroup(ordinal).appendToken(
					new Token(builder.formatValue(ordinal, discriminantSquareRoot)));
		}

		// finish calculation
		endCalculation(ordinal);
	}


	// calculates value of quantity root
	public void computeRoot(Quantity root)
	{
		// check if values are specified
		if (coefficientA == null || coefficientB == null || discriminant == null)
			return;

		// get discriminant as a value
		double d = discriminant.toDouble();

		// check if single answer
		boolean singleReal = discriminant.isZero();

		// if single answer requested but more answers must be presented or
		// no single answer requested, but single answer exists
		if ((singleReal && root != Quantity.Root0) || (!singleReal && root == Quantity.Root0))
			return;

		// get cell
		int ordinal = root.ordinal();

		// start calculation
		beginCalculation(ordinal);

		// check if no real roots exist
		if (MathUtils.isLess(d, 0))
		{
			// no real root when delta is negative
			String[] result = new String[]
					{Translator.translate("Brak pierwiastków rzeczywistych")};

			// append result
			getCellGroup(ordinal).appendToken(new Token(result));

			// set value
			setCellValues(ordinal, result);
		}
		// check single root
		else if (singleReal)
		{
			// generic form
			getCellGroup(ordinal).appendToken(new Token(builder.getRootFormulaAlt(ordinal)));

			// inverted b
			Operand opposites = Compound.product(coefficientB, new Fraction2(-1));

			// substitute values
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildRootFormulaAlt(ordinal, coefficientA, coefficientB)));


			// compute result -b/2a (quotient)
			Compound fraction = new Compound(opposites, Compound.Operator.Division);
			// Double root −b/(2a). For a = 1, b = −2 it is 2/2 = 1.
			fraction.addTerm(Compound.product(coefficientA, new Fraction2(2)));
			fraction.normalize();

			// With the Root0 ordinal, setOperand stores this value in root1.
			setOperand(ordinal, fraction);

			// build result
			getCellGroup(ordinal).appendToken(
					new Token(builder.formatValue(ordinal, fraction), 0, 0,
							TextStyle.NormalBold));
		}
		else
		{
			// generic form
			getCellGroup(ordinal).appendToken(new Token(builder.getRootFormula(ordinal)));

			// inverted b
			Operand opposites = Compound.product(coefficientB, new Fraction2(-1));

			// determine which square root to choose
			Operand opposite_root = root == Quantity.Root1 ?
					discriminantSquareRoot : Compound.product(discriminantSquareRoot,
					new Fraction2(-1));

			// substitute values
			getCellGroup(ordinal).appendToken(new Token(builder.buildRootFormula(ordinal, coefficientA,
					coefficientB, discriminantSquareRoot)));


			// compute result (-b ± sqrt(delta)) / 2a (quotient)
			Compound fraction = new Compound(Compound.sum(opposites, opposite_root),
					Compound.Operator.Division);
			// Root1 takes +√Δ and Root2 takes −√Δ. Example: a = 1, b = −5, √Δ = 1 gives (5 + 1)/2
			// = 3 for Root1 and (5 − 1)/2 = 2 for Root2.
			fraction.addTerm(Compound.product(coefficientA, new Fraction2(2)));

			// add simplified form
			getCellGroup(ordinal).appendToken(new Token(builder.formatValueWithFlag(
					ordinal, fraction, null, false)));

			// normalize result
			fraction.normalize();

			// normalize() is applied only after the unsimplified step has been appended.
			setOperand(ordinal, fraction);

			// build result
			getCellGroup(ordinal).appendToken(
					new Token(builder.formatValue(ordinal, fraction), 0, 0,
							TextStyle.NormalBold));
		}

		// complete calculation
		endCalculation(ordinal);

	}


	// calculates coefficient p
	public void computeCoefficientP()
	{
		// check if a and b are specified
		if (coefficientA == null || coefficientB == null)
			return;

		// get cell
		int ordinal = Quantity.CoefficientP.ordinal();

		// start calculation
		beginCalculation(ordinal);

		// generic form
		getCellGroup(ordinal).appendToken(new Token(builder.getRootFormulaAlt(ordinal)));

		// inverted b
		Operand opposites = Compound.product(coefficientB, new Fraction2(-1));

		// substitute values
		getCellGroup(ordinal).appendToken(
				new Token(builder.buildRootFormulaAlt(ordinal, coefficientA, coefficientB)));


		// compute result (-b) / 2a (quotient)
		Compound fraction = new Compound(opposites, Compound.Operator.Division);
		// p = −b/(2a), the same quotient as the double root, so the alternative root formula is
		// reused with the P ordinal. Example: a = 1, b = −4 gives p = 2.
		fraction.addTerm(Compound.product(coefficientA, new Fraction2(2)));
		fraction.normalize();

		setOperand(ordinal, fraction);

		// format result
		getCellGroup(ordinal).appendToken(new Token(builder.formatValue(ordinal, fraction)));

		// complete calculation
		endCalculation(ordinal);
	}


	// calculates coefficient q
	public void computeCoefficientQ()
	{
		// check if a and discriminant are specified
		if (coefficientA == null || discriminant == null)
			return;

		// get cell
		int ordinal = Quantity.CoefficientQ.ordinal();

		// start calculation
		beginCalculation(ordinal);

		// generic form
		getCellGroup(ordinal).appendToken(new Token(builder.getCoefficientQFormula()));

		// inverted discriminant
		Operand opposites = Compound.product(discriminant, new Fraction2(-1));

		// substitute values
		getCellGroup(ordinal).appendToken(
				new Token(builder.buildCoefficientQFormula(coefficientA, discriminant)));


		// compute result (-d) / 4a (quotient)
		Compound fraction = new Compound(opposites, Compound.Operator.Division);
		// q = −Δ/(4a). Example: a = 1, b = −4, c = 3 gives Δ = 4 and q = −1, which matches f(2) =
		// 4 − 8 + 3 = −1.
		fraction.addTerm(Compound.product(coefficientA, new Fraction2(4)));
		fraction.normalize();

		setOperand(ordinal, fraction);

		// format result
		getCellGroup(ordinal).appendToken(
				new Token(builder.formatValue(ordinal, fraction)));

		// complete calculation
		endCalculation(ordinal);
	}


	// derives parameters of standard form from vertex form
	public void deriveFromVertex()
	{
		// check if a, p and q specified
		if (coefficientA == null || coefficientP == null || coefficientQ == null)
			return;


		// build (x - p)
		Compound compound = new Compound(new Symbol(builder.getVariableName(), builder.getSymbols()),
				Compound.Operator.Addition);
		// This runs from canDerive during recalculate. It writes b, c and expandedForm straight to
		// the fields, without setValue.
		compound.addTerm(Compound.product(coefficientP, new Fraction2(-1)));
		compound.normalize();

		// get a(x-p)²
		Compound _ax2px = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
		_ax2px.addTerm(Compound.raise(compound, new Fraction(2)));
		_ax2px.normalize();

		// update expression a(x-p)² + q
		compound = new Compound(_ax2px, Compound.Operator.Addition);
		compound.addTerm(coefficientQ.simplify());
		compound.normalize();
		// While expandedForm is set, getStandardExpression returns a(x − p)² + q instead of a
		// polynomial built from b and c. Example: a = 2, p = 1, q = 3 gives b = −4 and c = 2·1 + 3
		// = 5, since 2(x − 1)² + 3 = 2x² − 4x + 5.
		expandedForm = compound;


		// b = -2ap
		coefficientB = Compound.product(Compound.product(coefficientP, coefficientA),
				new Fraction2(-2));

		// c = ap² + q
		coefficientC = Compound.sum(Compound.product(Compound.raise(coefficientP, new Fraction(2)),
				coefficientA), coefficientQ);
	}


	// derives parameters of standard form from roots form
	public void deriveFromRoots()
	{
		// check if a and roots specified
		if (coefficientA == null || root1 == null || root2 == null)
			return;


		// build difference between x and r1 -> (x - x₁)
		Compound compound1 = new Compound(new Symbol(builder.getVariableName(),
				builder.getSymbols()), Compound.Operator.Addition);
		// Like deriveFromVertex, this runs inside canDerive and writes the fields directly.
		// Example: a = 1, x₁ = 2, x₂ = 3 gives b = −5 and c = 6. expandedForm keeps the factored
		// product.
		compound1.addTerm(Compound.product(root1, new Fraction2(-1)));
		compound1.normalize();

		// build difference between x and r2 -> (x - x₂)
		Compound compound2 = new Compound(new Symbol(builder.getVariableName(),
				builder.getSymbols()), Compound.Operator.Addition);
		compound2.addTerm(Compound.product(root2, new Fraction2(-1)));
		compound2.normalize();

		// get result a(x-x₁)(x-x₂)
		Operand _ax2bxc = Compound.product(coefficientA, Compound.product(compound1, compound2));

		// update expression
		expandedForm = _ax2bxc;


		// b = -a(x₁ + x₂)
		coefficientB = Compound.product(Compound.product(new Fraction2(-1), coefficientA),
				Compound.sum(root1, root2));

		// c = a * (x₁ * x₂)
		coefficientC = Compound.product(coefficientA, Compound.product(root1, root2));
	}


	// computes sum of roots
	public void computeSumOfRoots()
	{
		// check if b and a specified
		if (coefficientA != null && coefficientB != null)
		{
			// create division (-b)/a
			Compound compound = new Compound(Compound.product(coefficientB, new Fraction2(-1)),
					Compound.Operator.Division);
			// Computed as −b/a. For a = 1, b = −5 this is 5.
			compound.addTerm(coefficientA.simplify());
			compound.normalize();

			// compute sum of roots
			sumOfRoots = compound;
		}
	}


	// computes product of roots
	public void computeProductOfRoots()
	{
		// check if c and a specified
		if (coefficientA != null && coefficientC != null)
		{
			// get result of roots product -> c/a
			Compound compound = new Compound(coefficientC.simplify(), Compound.Operator.Division);
			// Computed as c/a. For a = 1, c = 6 this is 6.
			compound.addTerm(coefficientA.simplify());
			compound.normalize();

			// compute product of roots
			productOfRoots = compound;
		}
	}


	// computes reciprocal sum of roots
	public void computeReciprocalSum()
	{
		// check if b and c specified
		if (coefficientB == null || coefficientC == null)
			return;

		// get result of reciprocal sum -> (-b)/c
		Compound compound = new Compound(Compound.product(coefficientB, new Fraction2(-1)),
				Compound.Operator.Division);
		// Computed as −b/c. buildSteps calls this only after checking that c is not approximately
		// zero.
		compound.addTerm(coefficientC.simplify());
		compound.normalize();

		// compute reciprocal sum
		reciprocalSum = compound;
	}


	// computes reciprocal sum of squares of roots
	public void computeReciprocalSquaresSum()
	{
		// check if sum and product of roots is available
		if (sumOfRoots == null || productOfRoots == null)
			return;

		// get sum² and product²
		Operand _sum2 = Compound.raise(sumOfRoots, new Fraction(2));

		// Reads sumOfRoots and productOfRoots, so computeSumOfRoots and computeProductOfRoots must
		// run first in the same build.
		Operand _product2 = Compound.raise(productOfRoots, new Fraction(2));


		// (sum² - 2 * product) / product²
		Compound _fraction = new Compound(Compound.sum(_sum2, Compound.product(productOfRoots,
				new Fraction2(-2))), Compound.Operator.Division);

		// This divides by product². buildSteps reaches it only after ruling out a zero root and a
		// zero c.
		_fraction.addTerm(_product2);
		_fraction.normalize();

		// compute reciprocal sum of squares
		reciprocalSquaresSum = _fraction;
	}


	// computes sum of squares of roots
	public void computeSumOfSquares()
	{
		// check if sum and product of roots is available
		if (sumOfRoots == null || productOfRoots == null)
			return;

		// get sum²
		Operand _sum2 = Compound.raise(sumOfRoots, new Fraction(2));

		// get sum² - 2*product
		Operand _dif = Compound.sum(_sum2, Compound.product(productOfRoots, new Fraction2(-2)));

		// compute sum of squares of roots
		sumOfSquares = _dif;
	}


	// computes square of sum of roots
	public void computeSquareOfSum()
	{
		// check if sum of roots is available
		if (sumOfRoots == null)
			return;

		// get sum²
		Operand _sum2 = Compound.raise(sumOfRoots, new Fraction(2));


		// compute square of sum
		squareOfSum = _sum2;
	}


	// computes square of roots difference
	public void computeSquareOfRootsDifference()
	{
		// check if sum and product of roots is available
		if (sumOfRoots == null || productOfRoots == null)
			return;

		// get sum²
		Operand _sum2 = Compound.raise(sumOfRoots, new Fraction(2));

		// square of roots difference
		Operand _dif = Compound.sum(_sum2, Compound.product(productOfRoots, new Fraction2(-4)));


		// compute square of roots difference
		squareOfRootsDifference = _dif;
	}


	// computes the value of point y by substituting point x to the expression
	// of the function
	public void computePointY()
	{
		// check if parameters are present
		if (pointX == null || coefficientA == null)
			return;

		// no point evaluation for Vieta's formulas
		if (form == Form.VietasFormulas)
			return;

		// check if vertex form
		if (form == Form.Vertex && (coefficientP == null || coefficientQ == null))
			return;

		// check if standard form
		if (form == Form.Standard && (coefficientB == null || coefficientC == null))
			return;

		// check if roots form
		if (form == Form.Factored && (root1 == null || root2 == null))
			return;


		// get cell ordinal
		int ordinal = Quantity.PointY.ordinal();

		// start computation
		beginCalculation(ordinal);


		// vertex formula
		if (form == Form.Vertex)
		{
			// build (x-p)
			Operand addition_xp = Compound.sum(pointX, Compound.product(coefficientP,
					new Fraction2(-1)));

			// build compound a(x-p)²
			Compound compound = new Compound(coefficientA.simplify(),
					Compound.Operator.Multiplication);
			// Each form evaluates from its own quantities. Vieta's formulas return before any cell
			// is begun. Example in vertex form: a = 2, p = 1, q = 3 at x = 3 gives 2·2² + 3 = 11.
			// In standard form, a = 1, b = −5, c = 6 at x = 4 gives 16 − 20 + 6 = 2.
			compound.addTerm(Compound.raise(addition_xp, new Fraction(2)));
			compound.normalize();

			// set a(x-p)²+q as value of point y
			pointY = Compound.sum(compound, coefficientQ);

			// get base point polynomial
			Operand vertexPolynomial = buildVertexExpression();

			// show generic point computation
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getExpression(), vertexPolynomial), 0, 1));


			// show x coordinate
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(
							table.getCellFormula(Quantity.PointX.ordinal()), pointX), 0, 1));


			// substitute x into the polynomial
			Operand substitute_y = vertexPolynomial.applyOperator(builder.getVariableName(), pointX);

			// substitute only to function
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getFunctionValue(pointX).getValues(),
							substitute_y), 0, 1));


			// show full formula
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getFunctionValue(pointX).getValues(),
							pointY)));

			// finish calculation
			endCalculation(ordinal);


			// begin computing y values
			beginCalculation(Quantity.PointYValue.ordinal());

			// depends on y
			appendCellTokens(Quantity.PointYValue.ordinal(), ordinal);

			// finish calculation
			endCalculation(Quantity.PointYValue.ordinal());
		}

		// standard form
		else if (form == Form.Standard)
		{
			// build polynomial compound
			Operand compound = Compound.sum(Compound.sum(
							Compound.product(coefficientA, Compound.raise(pointX, new Fraction(2))),
							Compound.product(coefficientB, pointX)),
					coefficientC);

			// set compound to point y
			pointY = compound;


			// standard formula
			Operand basePolynomial = getStandardExpression().simplify();

			// show generic point computation
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getExpression(), basePolynomial), 0, 1));


			// show x coordinate
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(
							table.getCellFormula(Quantity.PointX.ordinal()), pointX), 0, 1));


			// substitute x into the polynomial
			Operand substitute_y = basePolynomial.applyOperator(builder.getVariableName(), pointX);

			// substitute only to function
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getFunctionValue(pointX).getValues(),
							substitute_y), 0, 1));


			// show full formula
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getFunctionValue(pointX).getValues(),
							pointY)));

			// finish calculation
			endCalculation(ordinal);


			// begin computing y values
			beginCalculation(Quantity.PointYValue.ordinal());

			// depends on y
			appendCellTokens(Quantity.PointYValue.ordinal(), ordinal);

			// finish calculation
			endCalculation(Quantity.PointYValue.ordinal());
		}

		// roots form
		else
		{
			// build (x-x₁)
			Operand compound1 = Compound.sum(pointX, Compound.product(root1, new Fraction2(-1)));

			// build (x-x₂)
			Operand compound2 = Compound.sum(pointX, Compound.product(root2, new Fraction2(-1)));

			// build formula a(x-x₁)(x-x₂)
			Operand polynomial = Compound.product(coefficientA, Compound.product(compound1, compound2));

			// set compound to point y
			pointY = polynomial;


			// build base polynomial a(x-x₁)(x-x₂)
			Operand basePolynomial = buildFactoredExpression();

			// show generic point computation
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getExpression(), basePolynomial), 0, 1));


			// show x coordinate
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(
							table.getCellFormula(Quantity.PointX.ordinal()), pointX), 0, 1));


			// substitute x into the polynomial
			Operand substitute_y = basePolynomial.applyOperator(builder.getVariableName(), pointX);

			// substitute only to function
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getFunctionValue(pointX).getValues(),
							substitute_y), 0, 1));


			// show full formula
			getCellGroup(ordinal).appendToken(
					new Token(builder.buildEquation(builder.getFunctionValue(pointX).getValues(),
							pointY)));

			// finish calculation
			endCalculation(ordinal);


			// begin computing y values
			beginCalculation(Quantity.PointYValue.ordinal());

			// depends on y
			appendCellTokens(Quantity.PointYValue.ordinal(), ordinal);

			// finish calculation
			endCalculation(Quantity.PointYValue.ordinal());
		}
	}


	// get all formulas
	@Override
	public ArrayList<TokenGroup> getSections()
	{
		// create groups
		ArrayList<TokenGroup> groups = new ArrayList<>();

		// top form
		TokenGroup group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Postać ogólna"));

		// add token form
		group.addToken(new Token(builder.getStandardForm()));

		// add group
		groups.add(group);


		// vertex form
		group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Postać kanoniczna"));

		// add token form
		group.addToken(new Token(builder.getVertexForm()));

		// add group
		groups.add(group);


		// factored form
		group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Postać iloczynowa"));

		// add token form
		group.addToken(new Token(builder.getFactoredForm()));

		// add group
		groups.add(group);


		// discriminant
		group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Wyróżnik trójmianu kwadratowego"));

		// add token form
		group.addToken(new Token(builder.getDiscriminantFormula()));

		// add group
		groups.add(group);


		// roots
		group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Pierwiastki"));

		// build explanations and formulas
		group.addToken(new Token(builder.formatStringRelation(Quantity.Discriminant.ordinal(), "0",
				ComparisonOperator.GreaterThan)));
		// A reference sheet, independent of current values: Δ > 0 gives two roots, Δ = 0 gives
		// one, and Δ < 0 gives none.
		group.addToken(new Token(builder.getRootFormula(Quantity.Root1.ordinal())));
		group.addToken(new Token(builder.getRootFormula(Quantity.Root2.ordinal()), 1));

		group.addToken(new Token(builder.formatIntWithArray(Quantity.Discriminant.ordinal(),
				new String[]{"0"})));
		group.addToken(new Token(builder.getRootFormulaAlt(Quantity.Root0.ordinal()), 1));

		group.addToken(new Token(builder.formatStringRelation(Quantity.Discriminant.ordinal(), "0",
				ComparisonOperator.LessThan)));
		group.addToken(new Token(new String[]{Translator.translate("Brak pierwiastków rzeczywistych")}));

		// add group
		groups.add(group);


		// vertex
		group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Wierzchołek"));

		// build token form
		group.addToken(new Token(builder.getVertexPoint(), 1));
		group.addToken(new Token(builder.getRootFormulaAlt(Quantity.CoefficientP.ordinal())));
		group.addToken(new Token(builder.getCoefficientQFormula()));

		// add group
		groups.add(group);


		// vieta's formulas
		group = new TokenGroup();

		// set name
		group.setName(Translator.translate("Wzory Viete'a"));

		// build token form
		group.addToken(new Token(builder.getRootSumFormula()));
		group.addToken(new Token(builder.getRootProductFormula()));

		// add group
		groups.add(group);


		// return groups
		return groups;
	}


	// return name if available
	@Override
	public String[] getHeaders()
	{
		// The header is the selected form, with placeholders for any coefficients not yet known.
		return buildFormula(form);
	}


	// build a formula for given form type
	public String[] buildFormula(Form form)
	{
		// temp values
		Operand a, b, c;
		// b is a scratch holder reused for p, q, x₁ or x₂; it means coefficient b only in the
		// standard branch. Missing values are shown as placeholder symbols bound to the cell's
		// symbols, so a header renders before any input.
		Symbol x;
		Compound compound = null;

		// check for coefficient of power 2
		if (coefficientA == null)
		{
			a = new Symbol("A");
			((Symbol) a).setVariableNames(table.getCellFormula(Quantity.CoefficientA.ordinal()));
		}
		else
			a = coefficientA.simplify();


		// check for real variable user string
		x = new Symbol(builder.getVariableName());
		x.setVariableNames(builder.getSymbols());


		// build compound
		if (form == Form.Standard || form == Form.VietasFormulas)
		{
			// set quadratic term 'ax²' + bx + c
			compound = new Compound(a, Compound.Operator.Multiplication);
			compound.addTerm(Compound.raise(x, new Fraction(2)));
			compound.normalize2();

			// check for real variable
			if ((b = coefficientB) == null)
			{
				b = new Symbol("B");
				((Symbol) b).setVariableNames(table.getCellFormula(Quantity.CoefficientB.ordinal()));
			}
			else
				b = b.simplify();

			// set linear term ax² + 'bx' + c
			Compound linear = new Compound(b, Compound.Operator.Multiplication);
			linear.addTerm(x.simplify());
			linear.normalize2();

			// check for real variable
			if ((c = coefficientC) == null)
			{
				c = new Symbol("C");
				((Symbol) c).setVariableNames(table.getCellFormula(Quantity.CoefficientC.ordinal()));
			}
			else
				c = c.simplify();

			// add 'ax² + bx' + 'c'
			compound = new Compound(compound, Compound.Operator.Addition);
			compound.addTerm(linear);
			compound.addTerm(c);
			compound.normalize2();
		}


		// quadratic form
		else if (form == Form.Vertex)
		{
			// check for real variable
			if ((b = coefficientP) == null)
			{
				b = new Symbol("p");
				((Symbol) b).setVariableNames(table.getCellFormula(Quantity.CoefficientP.ordinal()));
			}
			else
				b = b.simplify();

			// set a(x-p)²
			Compound quadratic = new Compound(a, Compound.Operator.Multiplication);
			if (b.isZero())
			{
				// a is reused for the squared factor. The quadratic compound already holds the
				// coefficient, so overwriting it here loses nothing.
				a = x.simplify();
				a.setRational(new Fraction(2));
			}
			else
			{
				a = new Compound(x, Compound.Operator.Addition);
				((Compound) a).addTerm(Compound.negate(b));
				((Compound) a).normalize2();
				a.setRational(new Fraction(2));
			}

			// add a(x-p)²
			quadratic.addTerm(a);
			quadratic.normalize2();

			// check for real variable
			if ((b = coefficientQ) == null)
			{
				b = new Symbol("C");
				((Symbol) b).setVariableNames(table.getCellFormula(Quantity.CoefficientQ.ordinal()));
			}
			else
				b = b.simplify();

			// set a(x-p)²+q
			compound = new Compound(quadratic, Compound.Operator.Addition);
			compound.addTerm(b);
			compound.normalize2();
		}

		// factored form
		else if (form == Form.Factored)
		{
			// check for real variable
			if ((b = root1) == null)
			{
				b = new Symbol("x₁");
				((Symbol) b).setVariableNames(table.getCellFormula(Quantity.Root1.ordinal()));
			}
			else
				b = b.simplify();

			// set (x-x₁)
			Compound root1Compound = new Compound(x, Compound.Operator.Addition);
			root1Compound.addTerm(Compound.negate(b));
			root1Compound.normalize2();

			// check for real variable
			if ((b = root2) == null)
			{
				b = new Symbol("x₂");
				((Symbol) b).setVariableNames(table.getCellFormula(Quantity.Root2.ordinal()));
			}
			else
				b = b.simplify();

			// set (x-x₂)
			Compound root2Compound = new Compound(x, Compound.Operator.Addition);
			root2Compound.addTerm(Compound.negate(b));
			root2Compound.normalize2();

			// set a(x-x₁)(x-x₂)
			compound = new Compound(a, Compound.Operator.Multiplication);
			compound.addTerm(root1Compound);
			compound.addTerm(root2Compound);
			compound.normalize2();
		}

		// generate result
		return builder.buildEquation(builder.getExpression(), compound);
	}


	// calculates y = a(x^2) + bx + c
	public static double evaluateQuadratic(double a, double b, double c, double x)
	{
		// Plain double evaluation, with no symbolic form. Example: a = 1, b = −5, c = 6, x = 4
		// gives 2.
		return a * MathUtils.power(x, 2) + b * x + c;
	}


	// returns standard expression of quadratic function
	public Operand getStandardExpression()
	{
		// A derived vertex or factored expression takes precedence over b and c whenever it is
		// set. Without it, a missing a, b or c makes this return null.
		Compound compound;

		// if function was derived from vertex or roots form, return that formula
		if (expandedForm != null)
			return expandedForm;

		// check if coefficients are present
		if (coefficientA == null || coefficientB == null || coefficientC == null)
			return null;


		Symbol x = new Symbol(builder.getVariableName());
		x.setVariableNames(builder.getSymbols());


		Symbol x2 = new Symbol(builder.getVariableName(), new Fraction(2));
		x2.setVariableNames(builder.getSymbols());


		// get a*x^2
		compound = new Compound(Compound.product(coefficientA, x2), Compound.Operator.Addition);

		// add bx
		compound.addTerm(Compound.product(coefficientB, x));

		// add c
		compound.addTerm(coefficientC.simplify());

		// return as standard expression
		compound.normalize2();
		return compound;
	}


	// return input equation equal to 0
	public Token buildZeroEquation()
	{
		// The standard expression may be null when coefficients are missing, and it is passed on
		// unchanged.
		return new Token(builder.formatArrayFull(new String[]{"0"}, getStandardExpression(),
				null, false, ComparisonOperator.Equal, true));
	}


	// return expression of y = a(x-p)²+q
	public Operand buildVertexExpression()
	{
		// check if expression is available
		if (coefficientA == null || coefficientP == null || coefficientQ == null)
			return null;

		// get variable symbol
		Symbol x = new Symbol(builder.getVariableName());
		x.setVariableNames(builder.getSymbols());

		// build (x-p)²
		Compound compound = new Compound(x, Compound.Operator.Addition, new Fraction(2));
		// The addition compound carries the power 2 itself, giving (x − p)².
		compound.addTerm(Compound.negate(coefficientP));
		compound.normalize2();

		// build a(x-p)²
		Compound _axpf = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
		_axpf.addTerm(compound);
		_axpf.normalize2();

		// build a(x-p)² + q
		Compound _axpf2 = new Compound(_axpf, Compound.Operator.Addition);
		_axpf2.addTerm(coefficientQ.simplify());
		_axpf2.normalize2();

		// return expression
		return _axpf2;
	}


	// return expression of y = a(x-x₁)(x-x₂)
	public Operand buildFactoredExpression()
	{
		// check if expression is available
		if (coefficientA == null || root1 == null || root2 == null)
			return null;

		// get variable symbol
		Symbol x = new Symbol(builder.getVariableName());
		x.setVariableNames(builder.getSymbols());

		// build (x-x₁)
		Compound x1 = new Compound(x, Compound.Operator.Addition);
		x1.addTerm(Compound.negate(root1));
		x1.normalize2();

		// build (x-x₂)
		Compound x2 = new Compound(x.simplify(), Compound.Operator.Addition);
		x2.addTerm(Compound.negate(root2));
		x2.normalize2();

		// build a(x-x₁)(x-x₂)
		Compound _aax = new Compound(coefficientA.simplify(), Compound.Operator.Multiplication);
		_aax.addTerm(x1);
		_aax.addTerm(x2);
		_aax.normalize2();

		// return expression
		return _aax;
	}


	// form type
	public enum Form
	{
		/**
		 * The form decides which quantities isSimplified requires as inputs and which sections
		 * buildSteps shows.
		 */
		Standard,
		Vertex,
		Factored,
		VietasFormulas
	}


	@Override
	public boolean hasHeaders()
	{
		return true;
	}
}
