/*
 * Solves a figure of six values, A to F: from any three values that share a relation it derives
 * the missing ones, and it records a symbolic and numeric explanation for each derived cell. Two
 * relations are used. One is A·D = B·C. The other is a sum relation, F = E·(A+B)/A, and it holds
 * again as F = E·(C+D)/C. Entered values pass through computeCell, which validates them with
 * evaluateCell and stores them. recalculate then asks canApply, pass after pass, which missing
 * labels have three known partners. The apply methods compute each such value, store it with
 * setOperand and append explanation tokens between beginCalculation and endCalculation.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.Message.Severity;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Compound.Operator;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

/**
 * Each value has its own field and is addressed elsewhere by its SegmentLabel ordinal. getOperand
 * and setOperand map ordinals to fields; any label outside A to F is ignored on write and read
 * back as null.
 */
public class ThalesTheorem extends TwoInputSolver
{
	/**
	 * Current value of each label, entered or derived alike; null means not yet known.
	 */
	private Operand a, b, c, d, e, f;
	/**
	 * Builds the equation strings used both in each derived cell's explanation and in the formula
	 * section, from the same table and labels as the solver.
	 */
	private EquationBuilder formulas;

	public ThalesTheorem()
	{
		// Takes the cell map and labels from the builder's static accessors and hands them to the
		// two-argument constructor.
		this(EquationBuilder.getFirstButton(), EquationBuilder.getSecondButton());
	}
	
	public ThalesTheorem(CellMap cellMap, LinkedHashMap<Integer, String> labels)
	{
		// table and labels must be assigned before the builder is created, because the builder is
		// constructed from these two fields.
		table = cellMap;
		this.labels = labels;
		formulas = new EquationBuilder(table, this.labels);
	}
	
	public static String defaultTitle()
	{
		// Uses the same translated key as getName, so the static title and the instance name
		// match.
		return Translator.translate("Twierdzenie Talesa");
	}
	
	@Override
	public String getName()
	{
		return Translator.translate("Twierdzenie Talesa");
	}

	@Override
	public ShapeType getFormula()
	{
		return ShapeType.ThalesTheorem;
	}
	
	public Operand getPointA()
	{
		return a;
	}

	/**
	 * Public setters report the previous value through setValue; setOperand writes without
	 * that notification.
	 */
	public void setPointA(Operand a)
	{
		Operand old = this.a;
		this.a = a;
		setValue(SegmentLabel.A.ordinal(), this.a, old);
	}

	public Operand getPointB()
	{
		return b;
	}

	public void setPointB(Operand b)
	{
		Operand old = this.b;
		this.b = b;
		setValue(SegmentLabel.B.ordinal(), this.b, old);
	}

	public Operand getPointC()
	{
		return c;
	}

	public void setPointC(Operand c)
	{
		Operand old = this.c;
		this.c = c;
		setValue(SegmentLabel.C.ordinal(), this.c, old);
	}

	public Operand getPointD()
	{
		return d;
	}

	public void setPointD(Operand d)
	{
		Operand old = this.d;
		this.d = d;
		setValue(SegmentLabel.D.ordinal(), this.d, old);
	}

	public Operand getPointE()
	{
		return e;
	}

	public void setPointE(Operand e)
	{
		Operand old = this.e;
		this.e = e;
		setValue(SegmentLabel.E.ordinal(), this.e, old);
	}

	public Operand getPointF()
	{
		return f;
	}

	public void setPointF(Operand f)
	{
		Operand old = this.f;
		this.f = f;
		setValue(SegmentLabel.F.ordinal(), this.f, old);
	}
	
	@Override
	public void refreshAll()
	{
		// All six fields are cleared before the superclass refresh, so no value from a previous
		// solve remains.
		a = b = c = d = e = f = null;
		super.refreshAll();
	}
	
	@Override
	public void setOperand(int n, Operand value)
	{
		// values()[n] throws ArrayIndexOutOfBoundsException for n outside the enum's range.
		SegmentLabel label = SegmentLabel.values()[n];
		switch (label)
		{
		case A:
			this.a = value;
			break;
		case B:
			this.b = value;
			break;
		case C:
			this.c = value;
			break;
		case D:
			this.d = value;
			break;
		case E:
			this.e = value;
			break;
		case F:
			this.f = value;
			break;
		}
	}
	
	@Override
	public ValidationResult computeCell(int n, Operand value)
	{
		SegmentLabel label = SegmentLabel.values()[n];
		
		rebuildInput(n);
		
		/*
		 * Check constraints & conditions.
		 */
		
		ValidationResult result = updateCell(n, value);
		// On a validation error nothing is stored and the result goes back to the caller; on
		// success the method returns null.
		if (result.hasError())
			return result;
		
		// Stores through the public setters so the change is reported via setValue, unlike
		// setOperand.
		switch (label)
		{
		case A:
			this.setPointA(value);
			break;
		case B:
			this.setPointB(value);
			break;
		case C:
			this.setPointC(value);
			break;
		case D:
			this.setPointD(value);
			break;
		case E:
			this.setPointE(value);
			break;
		case F:
			this.setPointF(value);
			break;
		}
		
		return null;
	}
	
	@Override
	protected ValidationResult evaluateCell(int n, Operand value)
	{
		SegmentLabel label = SegmentLabel.values()[n];
		
		// A null value yields an empty result, so clearing a cell is accepted without any checks.
		ValidationResult result = new ValidationResult(n, table.getCellFormula(n));
		if (value == null)
			return result;
		
		/*
		 * Prepare numbers.
		 */
		
		Bounds bounds = new Bounds(value.toDouble());
		
		// NaN/Infinity check.
		if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue()))
		{
			// NaN or infinity is rejected at once, before any bounds are considered.
			result.addMessage(new Message(Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}
		
		/*
		 * Positive values check.
		 */
		
		if (bounds.getValue() <= 0.0)
		{
			// For a value of zero or less, a lower bound of 0 is set and flagged so checkBounds
			// can report it; a positive value leaves this bound unset.
			bounds.setLower(0.0);
			bounds.setLowerSet(true);
		}

		/*
		 * Define constraints.
		 */
		
		switch (label)
		{
		// Example: with F = 10 and E entered as 12, 12 ≥ 10, so the upper bound becomes 10 and is
		// flagged. E = 10 also gets this bound, while E = 8 leaves the bounds alone.
		case E:
			// E is bounded from above by F.
			if (f != null) {
				double point = f.toDouble();
				if (MathUtils.greaterOrEqual(bounds.getValue(), point)) {
					if (MathUtils.greaterOrEqual(bounds.getUpper(), point)) {
						bounds.setUpper(point);
						bounds.setUpperSet(true);
					}
				}
			}
			break;
		// Mirror of the E case: with E = 4 and F entered as 3, F gets a lower bound of 4.
		case F:
			// F is bounded from below by E.
			if (e != null) {
				double point = e.toDouble();
				if (MathUtils.lessOrEqual(bounds.getValue(), point)) {
					if (MathUtils.lessOrEqual(bounds.getLower(), point)) {
						bounds.setLower(point);
						bounds.setLowerSet(true);
					}
				}
			}
			break;
		}
		
		/*
		 * Format output.
		 */
		
		checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		
		return result;
	}
	
	@Override
	public void clearCells()
	{
		// Only derived values are nulled, through setOperand so no change events fire; entered
		// values survive.
		for (Integer key : pendingIds)
			setOperand(key, (Operand) null);
		super.clearCells();
	}
	
	@Override
	public Operand getOperand(int n)
	{
		// Reads through the getters; any label outside A to F gives null.
		SegmentLabel label = SegmentLabel.values()[n];
		switch (label)
		{
		case A:
			return getPointA();
		case B:
			return getPointB();
		case C:
			return getPointC();
		case D:
			return getPointD();
		case E:
			return getPointE();
		case F:
			return getPointF();
		default:
			return null;
		}
	}

	@Override
	protected void recalculate()
	{
		boolean changed = true;
		recomputeInputs();
		
		/*
		 * Derive missing values until nothing more can be found.
		 */
		
		ArrayList<Integer> motherhood = (ArrayList<Integer>) inputIds.clone();
		// ArrayList.clone gives a shallow copy, so growing motherhood never alters inputs or
		// pendingIds.
		motherhood.addAll((ArrayList<Integer>) pendingIds.clone());
		
		// Each pass tries the labels from A to F in order. motherhood gains the pending ids only
		// at the end of a pass, so a value derived in one pass feeds other rules only in the next.
		// The loop ends after a pass in which no rule applied.
		do
		{
			changed = false;
			if (canApply(SegmentLabel.A, motherhood)) {
				addPending(SegmentLabel.A.ordinal());
				changed = true;
			}
			if (canApply(SegmentLabel.B, motherhood)) {
				addPending(SegmentLabel.B.ordinal());
				changed = true;
			}
			if (canApply(SegmentLabel.C, motherhood)) {
				addPending(SegmentLabel.C.ordinal());
				changed = true;
			}
			if (canApply(SegmentLabel.D, motherhood)) {
				addPending(SegmentLabel.D.ordinal());
				changed = true;
			}
			if (canApply(SegmentLabel.E, motherhood)) {
				addPending(SegmentLabel.E.ordinal());
				changed = true;
			}
			if (canApply(SegmentLabel.F, motherhood)) {
				addPending(SegmentLabel.F.ordinal());
				changed = true;
			}
			// Repeated addAll can add duplicates; these do no harm, since motherhood is only
			// queried with contains.
			motherhood.addAll((ArrayList<Integer>) pendingIds.clone());
		}
		while (changed);
	}
	
	/**
	 * Returns false at once if chosen is already known. Otherwise it returns true, after computing
	 * the value, as soon as one of chosen's two rules has its three other labels in motherhood;
	 * the first rule listed wins when both could apply. A to D each have a product rule or a sum
	 * rule, while E and F have only sum rules.
	 */
	private boolean canApply(SegmentLabel chosen, ArrayList<Integer> motherhood)
	{
		if (motherhood.contains(chosen.ordinal()))
			return false;

		switch (chosen)
		{
		// Example: with B = 2, C = 6 and D = 3 known, A = 2·6/3 = 4.
		case A:
			if (motherhood.contains(SegmentLabel.B.ordinal())
				&& motherhood.contains(SegmentLabel.C.ordinal())
				&& motherhood.contains(SegmentLabel.D.ordinal())) {
				applyFirstRule(chosen,
						SegmentLabel.A,
						SegmentLabel.B,
						SegmentLabel.C,
						SegmentLabel.D);
				return true;
			}
			if (motherhood.contains(SegmentLabel.B.ordinal())
				&& motherhood.contains(SegmentLabel.E.ordinal())
				&& motherhood.contains(SegmentLabel.F.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.A,
						SegmentLabel.E,
						SegmentLabel.B,
						SegmentLabel.F);
				return true;
			}
			return false;
		case B:
			if (motherhood.contains(SegmentLabel.A.ordinal())
				&& motherhood.contains(SegmentLabel.C.ordinal())
				&& motherhood.contains(SegmentLabel.D.ordinal())) {
				applyFirstRule(chosen,
						SegmentLabel.A,
						SegmentLabel.B,
						SegmentLabel.C,
						SegmentLabel.D);
				return true;
			}
			if (motherhood.contains(SegmentLabel.A.ordinal())
				&& motherhood.contains(SegmentLabel.E.ordinal())
				&& motherhood.contains(SegmentLabel.F.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.A,
						SegmentLabel.E,
						SegmentLabel.B,
						SegmentLabel.F);
				return true;
			}
			return false;
		case C:
			if (motherhood.contains(SegmentLabel.B.ordinal())
				&& motherhood.contains(SegmentLabel.A.ordinal())
				&& motherhood.contains(SegmentLabel.D.ordinal())) {
				applyFirstRule(chosen,
						SegmentLabel.A,
						SegmentLabel.B,
						SegmentLabel.C,
						SegmentLabel.D);
				return true;
			}
			if (motherhood.contains(SegmentLabel.D.ordinal())
				&& motherhood.contains(SegmentLabel.E.ordinal())
				&& motherhood.contains(SegmentLabel.F.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.C,
						SegmentLabel.E,
						SegmentLabel.D,
						SegmentLabel.F);
				return true;
			}
			return false;
		case D:
			if (motherhood.contains(SegmentLabel.B.ordinal())
				&& motherhood.contains(SegmentLabel.C.ordinal())
				&& motherhood.contains(SegmentLabel.A.ordinal())) {
				applyFirstRule(chosen,
						SegmentLabel.A,
						SegmentLabel.B,
						SegmentLabel.C,
						SegmentLabel.D);
				return true;
			}
			if (motherhood.contains(SegmentLabel.C.ordinal())
				&& motherhood.contains(SegmentLabel.E.ordinal())
				&& motherhood.contains(SegmentLabel.F.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.C,
						SegmentLabel.E,
						SegmentLabel.D,
						SegmentLabel.F);
				return true;
			}
			return false;
		// E and F each belong to both sum groups: with A, B and the partner known, the A, B group
		// is used; otherwise the C, D group.
		case E:
			if (motherhood.contains(SegmentLabel.B.ordinal())
				&& motherhood.contains(SegmentLabel.A.ordinal())
				&& motherhood.contains(SegmentLabel.F.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.A,
						SegmentLabel.E,
						SegmentLabel.B,
						SegmentLabel.F);
				return true;
			}
			if (motherhood.contains(SegmentLabel.C.ordinal())
				&& motherhood.contains(SegmentLabel.D.ordinal())
				&& motherhood.contains(SegmentLabel.F.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.C,
						SegmentLabel.E,
						SegmentLabel.D,
						SegmentLabel.F);
				return true;
			}
			return false;
		case F:
			if (motherhood.contains(SegmentLabel.B.ordinal())
				&& motherhood.contains(SegmentLabel.A.ordinal())
				&& motherhood.contains(SegmentLabel.E.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.A,
						SegmentLabel.E,
						SegmentLabel.B,
						SegmentLabel.F);
				return true;
			}
			if (motherhood.contains(SegmentLabel.C.ordinal())
				&& motherhood.contains(SegmentLabel.D.ordinal())
				&& motherhood.contains(SegmentLabel.E.ordinal())) {
				applySecondRule(chosen,
						SegmentLabel.C,
						SegmentLabel.E,
						SegmentLabel.D,
						SegmentLabel.F);
				return true;
			}
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * Solves A·D = B·C for wanted, with wa and wb as the numerator's factors and wc as the
	 * divisor: A = B·C/D, B = A·D/C, C = A·D/B and D = B·C/A. canApply always passes wanted as one
	 * of the four labels.
	 */
	public void applyFirstRule(SegmentLabel wanted,
			SegmentLabel a, SegmentLabel b,
			SegmentLabel c, SegmentLabel d)
	{
		SegmentLabel wa = null, wb = null, wc = null;
		
		/*
		 * Identify points.
		 */
		
		if (wanted == a)
		{
			wa = b;
			wb = c;
			wc = d;
		}
		else if (wanted == c)
		{
			wa = a;
			wb = d;
			wc = b;
		}
		else if (wanted == b)
		{
			wa = a;
			wb = d;
			wc = c;
		}
		else if (wanted == d)
		{
			wa = b;
			wb = c;
			wc = a;
		}
		
		/*
		 * Make necessary calculations.
		 */
		
		Operand oa = getOperand(wa.ordinal());
		Operand ob = getOperand(wb.ordinal());
		Operand oc = getOperand(wc.ordinal());
		
		/*
		 * Check available values.
		 */
		
		if (oa == null || ob == null || oc == null)
			return;
		
		/*
		 * Execute.
		 */
		
		int n = wanted.ordinal();
		// Reached only when all three operands are non-null; otherwise the method returns before
		// any calculation begins and leaves the cell unset.
		beginCalculation(n);
		
		/*
		 * Add symbolic equations.
		 */

		getCellGroup(n).appendToken(new Token(
				formulas.productEquation(
						a.ordinal(), b.ordinal(),
						c.ordinal(), d.ordinal()
				)));

		// The symbolic tokens always use a, b, c and d in the caller's order; only the third token
		// names the wanted label.
		getCellGroup(n).appendToken(new Token(
				formulas.scaledProductEquation(
						a.ordinal(), b.ordinal(),
						c.ordinal(), d.ordinal()
				)));

		getCellGroup(n).appendToken(new Token(
				formulas.variableProductEquation(
						wanted.ordinal(),
						wa.ordinal(), wb.ordinal(), wc.ordinal()
				)));
		
		/*
		 * Mark dependencies for recalculation.
		 */
		
		setupCellGroup(n, new int[] {
				wa.ordinal(), wb.ordinal(), wc.ordinal()
		});
		
		// The steps line substitutes oa, ob and oc into the rearranged form after the dependencies
		// are registered with setupCellGroup.
		getCellGroup(n).appendToken(new Token(
				formulas.variableProductEquationWithSteps(
						wanted.ordinal(),
						wa.ordinal(), wb.ordinal(), wc.ordinal(),
						oa, ob, oc
				)));

		// Builds (oa·ob) ÷ oc. For C with A = 4, D = 3 and B = 2, this gives 4·3/2 = 6.
		Compound numerical = new Compound(Compound.product(oa, ob), Operator.Division);
		numerical.addTerm(oc.simplify());
		numerical.normalize();
		
		// Stored with setOperand, so no change event fires for a derived value; the formatted
		// value token comes after.
		setOperand(n, numerical);
		
		getCellGroup(n).appendToken(new Token(
				formulas.formatValue(n, numerical)));
		
		/*
		 * Wrap up.
		 */
		
		endCalculation(n);
	}
	
	/**
	 * Solves d = b·(a+c)/a for wanted, where the caller passes (A, E, B, F) or (C, E, D, F). The
	 * branches give a = c·b/(d−b), c = a·(d−b)/b, b = a·d/(a+c) and d = b·(a+c)/a.
	 */
	public void applySecondRule(SegmentLabel wanted,
			SegmentLabel a, SegmentLabel b,
			SegmentLabel c, SegmentLabel d)
	{
		SegmentLabel wa = a, wb = b, wc = c, wd = d;
		SegmentLabel we = null;
		Compound numerical = null;
		
		/*
		 * Identify points.
		 */
		
		if (wanted == a)
		{
			we = wb;
			wa = wc;
			wb = wd;
		}
		else if (wanted == c)
		{
			we = wd;
		}
		else if (wanted == b)
		{
			wb = wc;
			we = wd;
		}
		else if (wanted == d)
		{
			we = wa;
			wa = wb;
			wb = wc;
		}
		else
		{
			wa = null;
			wb = null;
		}
		
		/*
		 * Make necessary calculations.
		 */
		
		Operand oa = getOperand(wa.ordinal());
		// The operand names do not follow the labels: oa, ob and oc hold wa, we and wb, whose
		// meaning depends on the branch taken above.
		Operand ob = getOperand(we.ordinal());
		Operand oc = getOperand(wb.ordinal());
		
		/*
		 * Check available values.
		 */
		
		if (oa == null || ob == null || oc == null)
			return;
		
		/*
		 * Execute.
		 */
		
		int n = wanted.ordinal();
		// As in applyFirstRule, a missing operand returns before the calculation begins.
		beginCalculation(n);
		
		/*
		 * Add symbolic equations.
		 */

		getCellGroup(n).appendToken(new Token(
				formulas.sumEquation(
						a.ordinal(), b.ordinal(),
						a.ordinal(), c.ordinal(),
						d.ordinal()
				)));

		getCellGroup(n).appendToken(new Token(
				formulas.scaledSumEquation(
						a.ordinal(), b.ordinal(),
						a.ordinal(), c.ordinal(),
						d.ordinal()
				)));

		getCellGroup(n).appendToken(new Token(
				formulas.factoredEquation(
						wanted.ordinal(),
						a.ordinal(), b.ordinal(),
						a.ordinal(), c.ordinal(),
						d.ordinal()
				)));
		
		/*
		 * Mark dependencies for recalculation.
		 */
		
		setupCellGroup(n, new int[] {
				wa.ordinal(), we.ordinal(), wb.ordinal()
		});
		
		// Each branch passes the known operands to the steps text in a, b, c, d order, with null
		// in the wanted slot.
		if (wanted == a)
		{
			getCellGroup(n).appendToken(new Token(
					formulas.factoredEquationWithSteps(
							n, a.ordinal(), b.ordinal(),
							a.ordinal(), c.ordinal(),
							d.ordinal(),
							null, ob,
							oa, oc
					)));
			
			// a = c·b/(d − b). With B = 3, E = 4 and F = 10, A = 3·4/(10 − 4) = 2.
			numerical = new Compound(
					Compound.product(oa, ob),
					Operator.Division);
			numerical.addTerm(Compound.sum(oc, Compound.product(new Fraction2(-1L), ob)));
			numerical.normalize();
		}
		else if (wanted == c)
		{
			getCellGroup(n).appendToken(new Token(
					formulas.factoredEquationWithSteps(
							n, a.ordinal(), b.ordinal(),
							a.ordinal(), c.ordinal(),
							d.ordinal(),
							oa, oc,
							null, ob
					)));
			
			// c = a·(d − b)/b. With A = 2, F = 10 and E = 4, B = 2·6/4 = 3.
			numerical = new Compound(
					Compound.product(oa, Compound.sum(ob, Compound.product(new Fraction2(-1L), oc))),
					Operator.Division);
			numerical.addTerm(oc.simplify());
			numerical.normalize();
		}
		else if (wanted == b)
		{
			getCellGroup(n).appendToken(new Token(
					formulas.factoredEquationWithSteps(
							n, a.ordinal(), b.ordinal(),
							a.ordinal(), c.ordinal(),
							d.ordinal(),
							oa, null,
							oc, ob
					)));

			// b = a·d/(a + c). With A = 2, F = 10 and B = 3, E = 20/5 = 4.
			numerical = new Compound(
					Compound.product(oa, ob),
					Operator.Division);
			numerical.addTerm(Compound.sum(oa, oc));
			numerical.normalize();
		}
		else if (wanted == d)
		{
			getCellGroup(n).appendToken(new Token(
					formulas.factoredEquationWithSteps(
							n, a.ordinal(), b.ordinal(),
							a.ordinal(), c.ordinal(),
							d.ordinal(),
							ob, oa,
							oc, null
					)));

			// d = b·(a + c)/a; here oa holds E and ob holds A. With E = 4, A = 2 and B = 3, F =
			// 4·5/2 = 10.
			numerical = new Compound(
					Compound.product(oa, Compound.sum(ob, oc)),
					Operator.Division);
			numerical.addTerm(ob.simplify());
			numerical.normalize();
		}
		
		setOperand(n, numerical);
		
		getCellGroup(n).appendToken(new Token(
				formulas.formatValue(n, numerical)));
		
		/*
		 * Wrap up.
		 */
		
		endCalculation(n);
	}
	
	@Override
	public ArrayList<TokenGroup> getSections()
	{
		// Returns one section holding four reference equations: two product forms over A to D,
		// with B and C swapped in the second, then one sum relation for each of the A, B and C, D
		// groups.
		ArrayList<TokenGroup> sections = new ArrayList<TokenGroup>();
		
		/*
		 * Formulas.
		 */
		
		TokenGroup formulaGroup = new TokenGroup();
		formulaGroup.setName(Translator.translate("Wzory"));
		
		formulaGroup.addToken(new Token(formulas.productEquation(
				SegmentLabel.A.ordinal(),
				SegmentLabel.B.ordinal(),
				SegmentLabel.C.ordinal(),
				SegmentLabel.D.ordinal()
			)));
		formulaGroup.addToken(new Token(formulas.productEquation(
				SegmentLabel.A.ordinal(),
				SegmentLabel.C.ordinal(),
				SegmentLabel.B.ordinal(),
				SegmentLabel.D.ordinal()
			)));
		
		// The arguments follow the same pattern applySecondRule passes for (A, E, B, F) and (C, E,
		// D, F), so this section matches the derivation text.
		formulaGroup.addToken(new Token(formulas.sumEquation(
				SegmentLabel.A.ordinal(),
				SegmentLabel.E.ordinal(),
				SegmentLabel.A.ordinal(), SegmentLabel.B.ordinal(),
				SegmentLabel.F.ordinal()
			)));
		formulaGroup.addToken(new Token(formulas.sumEquation(
				SegmentLabel.C.ordinal(),
				SegmentLabel.E.ordinal(),
				SegmentLabel.C.ordinal(), SegmentLabel.D.ordinal(),
				SegmentLabel.F.ordinal()
			)));

		sections.add(formulaGroup);
		
		return sections;
	}
}
