/*
 * Solves systems of two or three linear equations symbolically and records the worked steps of
 * several school methods as token groups for display. Coefficients and constants arrive through
 * computeCell, which validates each value with evaluateCell and stores it in an operand field
 * keyed by a VariableKind ordinal. recalculate computes the determinants and Cramer's-rule results
 * first, because every solve method reads resultX, resultY, resultZ and the determinant fields to
 * choose between printing values and the no-solution or infinite-solutions message. The
 * three-unknown mixed method eliminates one unknown and passes the reduced system to a fresh
 * two-unknown instance of this class, then copies that instance's steps into its own section.
 */
package NaN.calc.quadratic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

/**
 * Extends Calculator and uses inherited state and helpers: table, labels, cellList and pendingIds,
 * plus setValue, updateCell, beginCalculation, getCellGroup, appendGroup and endCalculation. Each
 * solve method fills one section, opened and closed with the same SolutionMethod id.
 */
public class LinearSystemSolver extends Calculator
{
	/**
	 * Formats equations, systems, determinant layouts and result lines. It is built once per
	 * instance from the same cell table and labels, so names set later through setEquationLabels
	 * reach every later step.
	 */
	private LinearSystem3Equations stepBuilder;
    /**
     * Cramer's-rule determinants. determinant is built from the coefficients alone; determinantX,
     * determinantY and determinantZ have the x, y or z column replaced by the constants. They are
     * filled by computeDeterminants2 or computeDeterminants3 and read by getResult and the solve
     * methods, so those methods expect them to be set already.
     */
    private Operand determinantX, determinantY, determinantZ, determinant;

    /**
     * Fields are named by unknown and equation number, so coefficientY2 is the y coefficient of
     * equation 2, and constantN is the right side of equation N. A null field means an empty cell,
     * which keeps hasAllCoefficients false and stops every solve method.
     */
    private Operand coefficientX1;
	private Operand coefficientX2;
	private Operand coefficientX3;
	private Operand coefficientY1;
	private Operand coefficientY2;
	private Operand coefficientY3;
	private Operand coefficientZ1;
	private Operand coefficientZ2;
	private Operand coefficientZ3;
	private Operand constant1;
	private Operand constant2;
	private Operand constant3;

    /**
     * Set at construction and never changed. It decides whether z coefficients, equation 3 and the
     * three-unknown methods take part.
     */
    private boolean threeUnknowns;

    /**
     * Set by the determinant methods to Dx/D, Dy/D and Dz/D, or cleared to null when the main
     * determinant is approximately zero. hasAllResults tests exactly these fields.
     */
    private Operand resultX;
	private Operand resultY;
	private Operand resultZ;
	
	/**
	 * The values are section ids passed to getCellGroup, beginCalculation and endCalculation, and returned
	 * by getAvailableMethods. getMethodName compares against them, so they must stay distinct.
	 */
	public enum SolutionMethod
	{
	    ByOpposite (1000),
	    BySubstitution (2000),
	    ByDeterminants (3000),
		Graphical (4000),
		Mixed (5000);
	    
	    private int value;
	    SolutionMethod(int value)
	    {
	        this.value = value;
	    }
	    
	    public int getValue()
	    {
	        return value;
	    }
	}
	
	/**
	 * Takes its cell map from LinearSystem3Equations.formatSum for the chosen number of unknowns.
	 * solveMixed uses this constructor with false to build its inner two-unknown solver.
	 */
	public LinearSystemSolver(boolean threeUnknowns)
	{
	    this(threeUnknowns, LinearSystem3Equations.formatSum(threeUnknowns));
	}
	    
	/**
	 * Passes null labels, so stepBuilder is created without them.
	 */
	public LinearSystemSolver(boolean threeUnknowns, CellMap cells)
	{
	    this(threeUnknowns, cells, null);
	}
	    
	/**
	 * Mode and table must be stored before stepBuilder is created, because the step builder is
	 * built from table, labels and the threeUnknowns flag. labels may be null.
	 */
	public LinearSystemSolver(boolean threeUnknowns, CellMap cells, LinkedHashMap<Integer, String> labels)
	{
		this.threeUnknowns = threeUnknowns;
	    table = cells;
        this.labels = labels;

		stepBuilder = new LinearSystem3Equations(table, labels, this.threeUnknowns);
	}
	
    public LinearSystem3Equations getStepBuilder()
    {
        return stepBuilder;
    }
    
	/**
	 * Static, so the title is available without an instance; getName delegates here so the
	 * displayed name follows the mode.
	 */
	public static String titleFor(boolean threeUnknowns)
	{
		if (threeUnknowns)
			return Translator.translate("Trzy niewiadome");
		else
			return Translator.translate("Dwie niewiadome");
	}

    @Override
	public String getName()
    {
		return titleFor(threeUnknowns);
	}

	/**
	 * Passes the display names of the unknowns to stepBuilder. solveMixed uses this to relabel the
	 * inner solver's x and y as the two unknowns that remain after elimination, and passes null
	 * for z.
	 */
	public void setEquationLabels(String[] x, String[] y, String[] z)
	{
		stepBuilder.setXNames(x);
		stepBuilder.setYNames(y);
		stepBuilder.setZNames(z);
	}
	    
    public boolean isThreeUnknowns()
    {
        return threeUnknowns;
    }
    
	public Operand getCoefficientX1()
	{
		return coefficientX1;
	}

	/**
	 * Each setter swaps the field, then calls setValue with the VariableKind ordinal, the new
	 * value and the previous one so the base class can react to the change. setOperand, by
	 * contrast, only assigns.
	 */
	public void setCoefficientX1(Operand coefficient)
	{
		Operand old = this.coefficientX1;
		this.coefficientX1 = coefficient;

		setValue(VariableKind.CoefficientX1.ordinal(), this.coefficientX1, old);
	}

	public Operand getCoefficientX2()
	{
		return coefficientX2;
	}

	public void setCoefficientX2(Operand coefficient)
	{
		Operand old = this.coefficientX2;
		this.coefficientX2 = coefficient;

		setValue(VariableKind.CoefficientX2.ordinal(), this.coefficientX2, old);
	}
	
	public Operand getCoefficientX3()
	{
		return coefficientX3;
	}

	public void setCoefficientX3(Operand coefficient)
	{
		Operand old = this.coefficientX3;
		this.coefficientX3 = coefficient;

		setValue(VariableKind.CoefficientX3.ordinal(), this.coefficientX3, old);
	}
	
	public Operand getCoefficientY1()
	{
		return coefficientY1;
	}

	public void setCoefficientY1(Operand coefficient)
	{
		Operand old = this.coefficientY1;
		this.coefficientY1 = coefficient;

		setValue(VariableKind.CoefficientY1.ordinal(), this.coefficientY1, old);
	}

	public Operand getCoefficientY2()
	{
		return coefficientY2;
	}

	public void setCoefficientY2(Operand coefficient)
	{
		Operand old = this.coefficientY2;
		this.coefficientY2 = coefficient;

		setValue(VariableKind.CoefficientY2.ordinal(), this.coefficientY2, old);
	}
	
	public Operand getCoefficientY3()
	{
		return coefficientY3;
	}

	public void setCoefficientY3(Operand coefficient)
	{
		Operand old = this.coefficientY3;
		this.coefficientY3 = coefficient;

		setValue(VariableKind.CoefficientY3.ordinal(), this.coefficientY3, old);
	}

	public Operand getCoefficientZ1()
	{
		return coefficientZ1;
	}

	public void setCoefficientZ1(Operand coefficient)
	{
		Operand old = this.coefficientZ1;
		this.coefficientZ1 = coefficient;

		setValue(VariableKind.CoefficientZ1.ordinal(), this.coefficientZ1, old);
	}
	
	public Operand getCoefficientZ2()
	{
		return coefficientZ2;
	}

	public void setCoefficientZ2(Operand coefficient)
	{
		Operand old = this.coefficientZ2;
		this.coefficientZ2 = coefficient;

		setValue(VariableKind.CoefficientZ2.ordinal(), this.coefficientZ2, old);
	}

    public Operand getCoefficientZ3()
    {
        return coefficientZ3;
    }

    public void setCoefficientZ3(Operand coefficient)
    {
        Operand old = this.coefficientZ3;
        this.coefficientZ3 = coefficient;

        setValue(VariableKind.CoefficientZ3.ordinal(), this.coefficientZ3, old);
    }
	
	public Operand getConstant1()
	{
		return constant1;
	}

	public void setConstant1(Operand constant)
	{
		Operand old = this.constant1;
		this.constant1 = constant;

		setValue(VariableKind.Constant1.ordinal(), this.constant1, old);
	}

	public Operand getConstant2()
	{
		return constant2;
	}

	public void setConstant2(Operand constant)
	{
		Operand old = this.constant2;
		this.constant2 = constant;

		setValue(VariableKind.Constant2.ordinal(), this.constant2, old);
	}

	public Operand getConstant3()
	{
		return constant3;
	}

	public void setConstant3(Operand constant)
	{
		Operand old = this.constant3;
		this.constant3 = constant;

		setValue(VariableKind.Constant3.ordinal(), this.constant3, old);
	}


	/**
	 * Result setters follow the same pattern as the coefficient setters. computeCell also routes
	 * the ResultX, ResultY and ResultZ kinds through them.
	 */
	public Operand getResultX()
	{
		return resultX;
	}

	public void setResultX(Operand result)
	{
		Operand old = this.resultX;
		this.resultX = result;

		setValue(VariableKind.ResultX.ordinal(), this.resultX, old);
	}

	public Operand getResultY()
	{
		return resultY;
	}

	public void setResultY(Operand result)
	{
		Operand old = this.resultY;
		this.resultY = result;

		setValue(VariableKind.ResultY.ordinal(), this.resultY, old);
	}

	public Operand getResultZ()
	{
		return resultZ;
	}

	public void setResultZ(Operand result)
	{
		Operand old = this.resultZ;
		this.resultZ = result;

		setValue(VariableKind.ResultZ.ordinal(), this.resultZ, old);
	}
	
	/**
	 * Slope of the first line written as y = (-a/b)x + c/b, with a the x and b the y coefficient.
	 * Returns NaN if either coefficient is missing or b is approximately zero, because the line is
	 * then vertical. Example: 2x + 4y = 8 gives -2/4 = -0.5.
	 */
	public double getSlope1()
	{
	    double slope = Double.NaN;

	    if (coefficientX1 != null && coefficientY1 != null)
	    {
    	    if (!MathUtils.approxEqual(coefficientY1.toDouble(), 0))
            {
                slope = -coefficientX1.toDouble() / coefficientY1.toDouble();
            }
	    }

	    return slope;
	}

	/**
	 * Returns c/b, so 2x + 4y = 8 gives 8/4 = 2. When b is approximately zero it returns c/a, the
	 * x of the vertical line, so 2x = 8 gives 4. It stays NaN if the constant or the y coefficient
	 * is null, or if both coefficients are approximately zero.
	 */
	public double getIntercept1()
	{
	    double intercept = Double.NaN;
	    
	    if (constant1 != null)
	    {
	        if (coefficientY1 != null)
	        {
    	        if (!MathUtils.approxEqual(coefficientY1.toDouble(), 0))
                {
    	            intercept = constant1.toDouble() / coefficientY1.toDouble();
                }
    	        else if (coefficientX1 != null && !MathUtils.approxEqual(coefficientX1.toDouble(), 0))
                {
                    intercept = constant1.toDouble() / coefficientX1.toDouble();
                }
	        }
	    }
	    
	    return intercept;
	}
	
    /**
     * Same computation as getSlope1, using the coefficients of the second equation.
     */
    public double getSlope2()
    {
        double slope = Double.NaN;

        if (coefficientX2 != null && coefficientY2 != null)
        {
            if (!MathUtils.approxEqual(coefficientY2.toDouble(), 0))
            {
                slope = -coefficientX2.toDouble() / coefficientY2.toDouble();
            }
        }

        return slope;
    }

    /**
     * Same computation as getIntercept1, using the second equation, including the c/a case for a
     * vertical line.
     */
    public double getIntercept2()
    {
        double intercept = Double.NaN;
        
        if (constant2 != null)
        {
            if (coefficientY2 != null)
            {
                if (!MathUtils.approxEqual(coefficientY2.toDouble(), 0))
                {
                    intercept = constant2.toDouble() / coefficientY2.toDouble();
                }
                else if (coefficientX2 != null && !MathUtils.approxEqual(coefficientX2.toDouble(), 0))
                {
                    intercept = constant2.toDouble() / coefficientX2.toDouble();
                }
            }
        }
        
        return intercept;
    }

	/**
	 * Builds display strings for equation 1, 2 or 3 from whatever cells are filled, so a row that
	 * is only partly entered can still be shown. Each missing operand becomes a Symbol placeholder
	 * (a, b or c for the x, y or z term, d for the constant) whose names come from the cell's
	 * formula. Each term is paired with its unknown's label, so the row always renders as a full
	 * sum equal to a constant.
	 */
	public String[] markInput(int equation)
	{
		Operand x = null, y = null, z = null, v = null;

		VariableKind ckx = null, cky = null, ckz = null, vk = null;

		if (equation == 1)
		{
			ckx = VariableKind.CoefficientX1;
			cky = VariableKind.CoefficientY1;
			ckz = VariableKind.CoefficientZ1;
			vk = VariableKind.Constant1;
		}
		else if (equation == 2)
		{
			ckx = VariableKind.CoefficientX2;
			cky = VariableKind.CoefficientY2;
			ckz = VariableKind.CoefficientZ2;
			vk = VariableKind.Constant2;
		}
		else if (equation == 3)
		{
			ckx = VariableKind.CoefficientX3;
			cky = VariableKind.CoefficientY3;
			ckz = VariableKind.CoefficientZ3;
			vk = VariableKind.Constant3;
		}

		// getOperand reads the stored field for that kind, so null here means the cell is empty or
		// has been cleared.
		x = getOperand(ckx.ordinal());
		if (x == null)
		{
			x = new Symbol("a");
			((Symbol)x).setVariableNames(table.getCellFormula(ckx.ordinal()));
		}
		// VariableInfo pairs the kind, the operand and the unknown's label; its getResult term is
		// what the left-hand sum is built from.
		VariableInfo vix = new VariableInfo(ckx, x, stepBuilder.getFirstButton());

		y = getOperand(cky.ordinal());
		if (y == null)
		{
			y = new Symbol("b");
			((Symbol)y).setVariableNames(table.getCellFormula(cky.ordinal()));
		}
		VariableInfo viy = new VariableInfo(cky, y, stepBuilder.getSecondButton());

		v = getOperand(vk.ordinal());
		if (v == null)
		{
			v = new Symbol("d");
			((Symbol)v).setVariableNames(table.getCellFormula(vk.ordinal()));
		}

		// The z term is added only in three-unknown mode; otherwise the equation is the two-term
		// sum in the else branch.
		if (threeUnknowns)
		{
			z = getOperand(ckz.ordinal());
			if (z == null)
			{
				z = new Symbol("c");
				((Symbol)z).setVariableNames(table.getCellFormula(ckz.ordinal()));
			}

			VariableInfo viz = new VariableInfo(ckz, z, stepBuilder.getThirdButton());

			// The left side is the sum of the term results and the right side is the constant's
			// strings; formatEquation joins them into one equation.
			return stepBuilder.formatEquation(Compound.sum(vix.getResult(), viy.getResult(), viz.getResult()).toStrings(), v.toStrings());
		}
		else
			return stepBuilder.formatEquation(Compound.sum(vix.getResult(), viy.getResult()).toStrings(), v.toStrings());
	}

	/**
	 * Returns true only when every operand the equation needs is stored: x, y and the constant
	 * always, plus z in three-unknown mode. Example: with three unknowns and an empty z cell in
	 * equation 2, it returns false even though the other three are present.
	 */
	public boolean unmarkInput(int equation)
	{
		boolean ok = true;

		VariableKind ckx = null, cky = null, ckz = null, vk = null;

		if (equation == 1)
		{
			ckx = VariableKind.CoefficientX1;
			cky = VariableKind.CoefficientY1;
			ckz = VariableKind.CoefficientZ1;
			vk = VariableKind.Constant1;
		}
		else if (equation == 2)
		{
			ckx = VariableKind.CoefficientX2;
			cky = VariableKind.CoefficientY2;
			ckz = VariableKind.CoefficientZ2;
			vk = VariableKind.Constant2;
		}
		else if (equation == 3)
		{
			ckx = VariableKind.CoefficientX3;
			cky = VariableKind.CoefficientY3;
			ckz = VariableKind.CoefficientZ3;
			vk = VariableKind.Constant3;
		}

		if (getOperand(ckx.ordinal()) == null || getOperand(cky.ordinal()) == null || getOperand(vk.ordinal()) == null)
			ok = false;
		else if (threeUnknowns)
		{
			if (getOperand(ckz.ordinal()) == null)
				ok = false;
		}

		return ok;
	}
    
    /**
     * Lists the VariableKind ordinals of one equation's cells in display order: x, y, z if
     * present, then the constant. Equation 3 always lists four indices. Any number other than 1, 2
     * or 3 gives an empty list.
     */
    public ArrayList<Integer> getCoefficientIndices(int equation)
    {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        
        if (equation == 1)
        {
            indices.add(VariableKind.CoefficientX1.ordinal());
            indices.add(VariableKind.CoefficientY1.ordinal());
            if (threeUnknowns)
                indices.add(VariableKind.CoefficientZ1.ordinal());
            indices.add(VariableKind.Constant1.ordinal());
        }
        else if (equation == 2)
        {
            indices.add(VariableKind.CoefficientX2.ordinal());
            indices.add(VariableKind.CoefficientY2.ordinal());
            if (threeUnknowns)
                indices.add(VariableKind.CoefficientZ2.ordinal());
            indices.add(VariableKind.Constant2.ordinal());
        }
        else if (equation == 3)
        {
            indices.add(VariableKind.CoefficientX3.ordinal());
            indices.add(VariableKind.CoefficientY3.ordinal());
            indices.add(VariableKind.CoefficientZ3.ordinal());
            indices.add(VariableKind.Constant3.ordinal());
        }
        
        return indices;
    }
	    
	/**
	 * Maps a SolutionMethod id to its translated heading, using the same strings that recalculate
	 * gives its segments. Returns null for an id that matches none of the five.
	 */
	public String getMethodName(int sectionId)
	{
		if (sectionId == SolutionMethod.BySubstitution.getValue())
            return Translator.translate("Metoda podstawienia");
		else if (sectionId == SolutionMethod.ByOpposite.getValue())
            return Translator.translate("Metoda przeciwnych współczynników");
		else if (sectionId == SolutionMethod.ByDeterminants.getValue())
            return Translator.translate("Metoda wyznaczników");
		else if (sectionId == SolutionMethod.Graphical.getValue())
            return Translator.translate("Metoda graficzna");
		else if (sectionId == SolutionMethod.Mixed.getValue())
			return Translator.translate("Rozwiązanie");

		return null;
	}
    
    /**
     * Section ids offered in each mode. For two unknowns these are substitution, opposite
     * coefficients, graphical and determinants; for three unknowns only the mixed solution and
     * determinants. These are the sections recalculate fills in that mode.
     */
    public ArrayList<Integer> getAvailableMethods()
    {
        ArrayList<Integer> list = new ArrayList<Integer>();

		if (threeUnknowns)
		{
			list.add(SolutionMethod.Mixed.getValue());
			list.add(SolutionMethod.ByDeterminants.getValue());
		}
		else
		{
            list.add(SolutionMethod.BySubstitution.getValue());
            list.add(SolutionMethod.ByOpposite.getValue());
            list.add(SolutionMethod.Graphical.getValue());
            list.add(SolutionMethod.ByDeterminants.getValue());
		}
        
        return list;
    }
	
    /**
     * Drops every stored operand, result and determinant, so nothing computed from earlier input
     * survives. The base refresh then runs with all of these fields null.
     */
    @Override
    public void refreshAll()
    {
        coefficientX1 = null;
		coefficientX2 = null;
		coefficientX3 = null;
		coefficientY1 = null;
		coefficientY2 = null;
		coefficientY3 = null;
		coefficientZ1 = null;
		coefficientZ2 = null;
		coefficientZ3 = null;
		constant1 = null;
		constant2 = null;
		constant3 = null;
		resultX = null;
        resultY = null;
		resultZ = null;
		determinantX = null;
		determinantY = null;
		determinantZ = null;
		determinant = null;
        
        super.refreshAll();
    }
    
    /**
     * Assigns the field for the VariableKind at ordinal ck, with no validation and no setValue
     * notification. An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException from
     * values(). A kind not among the fifteen cases leaves every field unchanged.
     */
    @Override
	public void setOperand(int ck, Operand n)
    {
        VariableKind variableKind = VariableKind.values()[ck];

		switch (variableKind)
		{
			case CoefficientX1:
				this.coefficientX1 = n;
				break;
			case CoefficientY1:
				this.coefficientY1 = n;
				break;
			case CoefficientZ1:
				this.coefficientZ1 = n;
				break;
			case Constant1:
				this.constant1 = n;
				break;
			case CoefficientX2:
				this.coefficientX2 = n;
				break;
			case CoefficientY2:
				this.coefficientY2 = n;
				break;
			case CoefficientZ2:
				this.coefficientZ2 = n;
				break;
			case Constant2:
				this.constant2 = n;
				break;
			case CoefficientX3:
				this.coefficientX3 = n;
				break;
			case CoefficientY3:
				this.coefficientY3 = n;
				break;
			case CoefficientZ3:
				this.coefficientZ3 = n;
				break;
			case Constant3:
				this.constant3 = n;
				break;
			case ResultX:
				this.resultX = n;
				break;
			case ResultY:
				this.resultY = n;
				break;
			case ResultZ:
				this.resultZ = n;
				break;
		}
	}
    
    /**
     * Entry point for a single cell edit. rebuildInput runs first, then updateCell validates the
     * value. On an error the validation is returned and no field changes. Otherwise the value goes
     * through the matching setter, so setValue sees both the new and the old value, and the method
     * returns null.
     */
    @Override
	public ValidationResult computeCell(int coefficientKind, Operand value)
    {
    	// An ordinal outside VariableKind throws here, before any validation takes place.
    	VariableKind variableKind = VariableKind.values()[coefficientKind];
    	
		rebuildInput(coefficientKind);
    	ValidationResult validation = updateCell(coefficientKind, value);
    	if (validation.hasError()) 
		    return validation;
    	
		switch (variableKind)
		{
			case CoefficientX1:
				setCoefficientX1(value);
				break;
			case CoefficientY1:
				setCoefficientY1(value);
				break;
			case CoefficientZ1:
				setCoefficientZ1(value);
				break;
			case Constant1:
				setConstant1(value);
				break;
			case CoefficientX2:
				setCoefficientX2(value);
				break;
			case CoefficientY2:
				setCoefficientY2(value);
				break;
			case CoefficientZ2:
				setCoefficientZ2(value);
				break;
			case Constant2:
				setConstant2(value);
				break;
			case CoefficientX3:
				setCoefficientX3(value);
				break;
			case CoefficientY3:
				setCoefficientY3(value);
				break;
			case CoefficientZ3:
				setCoefficientZ3(value);
				break;
			case Constant3:
				setConstant3(value);
				break;
			case ResultX:
				setResultX(value);
				break;
			case ResultY:
				setResultY(value);
				break;
			case ResultZ:
				setResultZ(value);
				break;
		}
		
		return null;
    }
    
	/**
	 * Checks one incoming value against the current state of its equation. A null value passes
	 * with no message. A NaN or infinite value is an error and returns at once. A coefficient that
	 * is approximately zero is an error when every other coefficient of the same equation is
	 * already stored and approximately zero, because the equation would then contain no unknown.
	 */
	@Override
	protected ValidationResult evaluateCell(int coefficientKind, Operand coefficient)
	{
		VariableKind variableKind = VariableKind.values()[coefficientKind];
		String[] nl = table.getCellFormula(coefficientKind);

		// The result carries the cell id and that cell's formula strings; messages are added to it
		// below.
		ValidationResult validation = new ValidationResult(coefficientKind, nl);

		if (coefficient != null)
		{
			Bounds cf = new Bounds(coefficient.toDouble());

			if (Double.isNaN(cf.getValue()) || Double.isInfinite(cf.getValue()))
			{
				validation.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
				return validation;
			}

			switch (variableKind)
			{
				case CoefficientX1:
					// Example: with two unknowns and y1 stored as 0, entering 0 for x1 fails. With
					// three unknowns, z1 must also be stored and zero before the check fires. An
					// empty partner cell never triggers the check.
					if (threeUnknowns)
					{
						if (coefficientY1 != null && coefficientZ1 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY1.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientZ1.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					else
					{
						if (coefficientY1 != null && MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY1.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientY1:
					if (threeUnknowns)
					{
						if (coefficientX1 != null && coefficientZ1 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientX1.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientZ1.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					else
					{
						if (coefficientX1 != null && MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientX1.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				// Z coefficients and equation-3 coefficients are checked only in three-unknown
				// mode. Constants and results match none of these cases, so only the finiteness
				// check above applies to them.
				case CoefficientZ1:
					if (threeUnknowns)
					{
						if (coefficientY1 != null && coefficientX1 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY1.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientX1.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientX2:
					if (threeUnknowns)
					{
						if (coefficientY2 != null && coefficientZ2 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY2.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientZ2.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					else
					{
						if (coefficientY2 != null && MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY2.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientY2:
					if (threeUnknowns)
					{
						if (coefficientX2 != null && coefficientZ2 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientX2.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientZ2.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					else
					{
						if (coefficientX2 != null && MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientX2.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientZ2:
					if (threeUnknowns)
					{
						if (coefficientY2 != null && coefficientX2 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY2.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientX2.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientX3:
					if (threeUnknowns)
					{
						if (coefficientY3 != null && coefficientZ3 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY3.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientZ3.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientY3:
					if (threeUnknowns)
					{
						if (coefficientX3 != null && coefficientZ3 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientX3.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientZ3.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;

				case CoefficientZ3:
					if (threeUnknowns)
					{
						if (coefficientY3 != null && coefficientX3 != null &&
							MathUtils.approxEqual(cf.getValue(), 0) && MathUtils.approxEqual(coefficientY3.toDouble(), 0) &&
							MathUtils.approxEqual(coefficientX3.toDouble(), 0))
						{
							validation.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być różna od %s"), 0)));
						}
					}
					break;
			}
		}

		return validation;
	}

	/**
	 * For every id in pendingIds, clears the stored operand and, if the cell has values, its
	 * displayed values too. The base class then clears its own state.
	 */
	@Override
	public void clearCells()
	{
		for (int ck : pendingIds)
		{
			setOperand(ck, (Operand)null);
			if (getValues(ck) != null)
			{
				setCellValues(ck, (String[])null);
			}
		}

		super.clearCells();
	}

    /**
     * Reverse of setOperand: returns the field for the kind's ordinal through its getter, or null
     * for a kind without a case.
     */
    @Override
	public Operand getOperand(int ck)
	{
        VariableKind variableKind = VariableKind.values()[ck];

		switch (variableKind)
		{
			case CoefficientX1:
				return getCoefficientX1();
			case CoefficientY1:
				return getCoefficientY1();
			case CoefficientZ1:
				return getCoefficientZ1();
			case Constant1:
				return getConstant1();
			case CoefficientX2:
				return getCoefficientX2();
			case CoefficientY2:
				return getCoefficientY2();
			case CoefficientZ2:
				return getCoefficientZ2();
			case Constant2:
				return getConstant2();
			case CoefficientX3:
				return getCoefficientX3();
			case CoefficientY3:
				return getCoefficientY3();
			case CoefficientZ3:
				return getCoefficientZ3();
			case Constant3:
				return getConstant3();
			case ResultX:
				return getResultX();
			case ResultY:
				return getResultY();
			case ResultZ:
				return getResultZ();
		}

		return null;
	}

	/**
	 * Rebuilds the whole list of solution sections from scratch. recomputeInputs runs first, then
	 * cellList is replaced, so earlier sections disappear; if any coefficient is missing the list
	 * stays empty. In each branch the determinant method must run before the solvers, because they
	 * read the results and determinants it sets.
	 */
	@Override
	protected void recalculate()
	{
		recomputeInputs();

		cellList = new ArrayList<TokenGroup>();

		if (hasAllCoefficients())
		{
			if (threeUnknowns)
			{
				TokenGroup segment;
                
                segment = new TokenGroup();
                // computeDeterminants3 must come before solveMixed; solveByDeterminants3 later
                // reuses the same determinant fields.
                computeDeterminants3();
				solveMixed();
                segment.setName(Translator.translate("Rozwiązanie"));
                // The group is read only after the solve call, which filled that section between
                // its beginCalculation and endCalculation.
                segment.appendGroup(getCellGroup(SolutionMethod.Mixed.getValue()));
                cellList.add(segment);
                
                solveByDeterminants3();
                segment = new TokenGroup();
                segment.setName(Translator.translate("Metoda wyznaczników"));
                segment.appendGroup(getCellGroup(SolutionMethod.ByDeterminants.getValue()));
                cellList.add(segment);
			}
			else
			{
				TokenGroup segment;
                
                segment = new TokenGroup();
				// computeDeterminants2 sets the results and determinants that substitution,
				// opposite coefficients and determinants use for their final values and closing
				// messages.
				computeDeterminants2();
				solveBySubstitution();
                segment.setName(Translator.translate("Metoda podstawienia"));
                segment.appendGroup(getCellGroup(SolutionMethod.BySubstitution.getValue()));
                cellList.add(segment);
				
                solveByOpposite();
                segment = new TokenGroup();
                segment.setName(Translator.translate("Metoda przeciwnych współczynników"));
                segment.appendGroup(getCellGroup(SolutionMethod.ByOpposite.getValue()));
                cellList.add(segment);
                
				solveByDeterminants();
                segment = new TokenGroup();
                segment.setName(Translator.translate("Metoda wyznaczników"));
                segment.appendGroup(getCellGroup(SolutionMethod.ByDeterminants.getValue()));
                cellList.add(segment);
				
				// The graphical section comes last. It adds only the equations rewritten for
				// plotting, not the crossing point.
				solveGraphically();
                segment = new TokenGroup();
                segment.setName(Translator.translate("Metoda graficzna"));
                segment.appendGroup(getCellGroup(SolutionMethod.Graphical.getValue()));
                cellList.add(segment);
			}
		}
	}

	/**
	 * Gate for every computation. Two-unknown mode needs the six x, y and constant fields of
	 * equations 1 and 2; three-unknown mode needs all twelve.
	 */
	public boolean hasAllCoefficients()
	{
		if (threeUnknowns)
		{
			return coefficientX1 != null && coefficientX2 != null && coefficientX3 != null &&
				   coefficientY1 != null && coefficientY2 != null && coefficientY3 != null &&
				   constant1 	 != null && constant2 	 != null && constant3 	 != null &&
				   coefficientZ1 != null && coefficientZ2 != null && coefficientZ3 != null;
		}
		else return coefficientX1 != null && coefficientX2 != null && coefficientY1 != null && coefficientY2 != null && constant1 != null && constant2 != null;
	}

	/**
	 * True only when the determinant method has set every result, which it does only for a nonzero
	 * main determinant. Null results stand for no solution or infinitely many.
	 */
	public boolean hasAllResults()
	{
		if (threeUnknowns)
			return resultY != null && resultX != null && resultZ != null;
		else
			return resultY != null && resultX != null;
	}

	/**
	 * Returns the final answer as one token. When results exist it is the system x = ..., y = ...
	 * (and z = ...). Otherwise it is the no-solution message if any variable determinant is not
	 * approximately zero, else the infinitely-many message. It reads the determinant fields, so a
	 * determinant method must have run with all coefficients present.
	 */
	public Token getResult()
	{
		Token result = null;

		if (hasAllResults())
		{
			if (threeUnknowns)
			{
				result = new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(stepBuilder.getFirstButton(), resultX.toStrings()), stepBuilder.formatEquation(stepBuilder.getSecondButton(), resultY.toStrings()), stepBuilder.formatEquation(stepBuilder.getThirdButton(), resultZ.toStrings())));
			}
			else result = new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(stepBuilder.getFirstButton(), resultX.toStrings()), stepBuilder.formatEquation(stepBuilder.getSecondButton(), resultY.toStrings())));
		}
		else
		{
			// Example: x + y = 1 and x + y = 2 give D = 0 and Dx = 1·1 - 2·1 = -1, which is
			// nonzero, so the answer is no solution. With both constants equal to 1, Dx = Dy = 0
			// and the message is infinitely many.
			if (!MathUtils.approxEqual(determinantX.toDouble(), 0) || !MathUtils.approxEqual(determinantY.toDouble(), 0) || (threeUnknowns && !MathUtils.approxEqual(determinantZ.toDouble(), 0)))
				result = new Token(new String[] { Translator.translate("Brak rozwiązań") });
			else
				result = new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") });
		}

		return result;
	}

	/**
	 * Cramer's rule for two unknowns, with a and b the x and y coefficients and c the constants: D
	 * = a1b2 - a2b1, Dx = c1b2 - c2b1, Dy = a1c2 - a2c1. Example: x + y = 3 and x - y = 1 give D =
	 * -1 - 1 = -2, Dx = -3 - 1 = -4 and Dy = 1 - 3 = -2, so x = 2 and y = 1.
	 */
	public void computeDeterminants2()
	{
		if (hasAllCoefficients())
		{
			determinantX = Compound.sum(Compound.product(constant1, coefficientY2), Compound.negate(Compound.product(constant2, coefficientY1)));
			determinantY = Compound.sum(Compound.product(coefficientX1, constant2), Compound.negate(Compound.product(coefficientX2, constant1)));
			determinant =  Compound.sum(Compound.product(coefficientY2, coefficientX1), Compound.negate(Compound.product(coefficientX2, coefficientY1)));

			// A zero main determinant leaves no unique solution, so the results are cleared and
			// hasAllResults becomes false for every later step.
			if (MathUtils.approxEqual(determinant.toDouble(), 0) )
			{
				resultX = null;
				resultY = null;
			}
			else
			{
				// Each result is kept as a normalized division compound of the simplified
				// determinants, so it stays symbolic rather than becoming a double.
				resultX =  new Compound(determinantX.simplify(), Compound.Operator.Division);
				((Compound)resultX).addTerm(determinant.simplify());
				resultX.normalize();

				resultY =  new Compound(determinantY.simplify(), Compound.Operator.Division);
				((Compound)resultY).addTerm(determinant.simplify());
				resultY.normalize();
			}
		}
	}

	/**
	 * Loads the four two-unknown coefficients into row helpers, labelling x terms with the first
	 * unknown's name and y terms with the second. Every two-unknown solve method shares it, so
	 * their opening systems match.
	 */
	private void fillRows(VariableInfo x1row, VariableInfo y1row, VariableInfo x2row, VariableInfo y2row)
	{
		x1row.configure(VariableKind.CoefficientX1, coefficientX1, stepBuilder.getFirstButton());
		y1row.configure(VariableKind.CoefficientY1, coefficientY1, stepBuilder.getSecondButton());
		x2row.configure(VariableKind.CoefficientX2, coefficientX2, stepBuilder.getFirstButton());
		y2row.configure(VariableKind.CoefficientY2, coefficientY2, stepBuilder.getSecondButton());
	}

	/**
	 * Writes the steps of the substitution method. It shows the system, expresses one term through
	 * its own equation, substitutes it into the other equation, solves that one-unknown equation
	 * and back-substitutes. It computes no determinant itself: the values shown at the end and the
	 * closing message come from resultX, resultY and the determinants, so computeDeterminants2
	 * must run first.
	 */
	public void solveBySubstitution()
	{
		if (hasAllCoefficients())
		{
			// One section id is shared by beginCalculation, getCellGroup and endCalculation; the
			// group fetched here is the one filled below.
			int section = SolutionMethod.BySubstitution.getValue();
            beginCalculation(section);
			TokenGroup segment = getCellGroup(section);

			VariableInfo x1row = new VariableInfo();
			VariableInfo y1row = new VariableInfo();
			VariableInfo x2row = new VariableInfo();
			VariableInfo y2row = new VariableInfo();

			fillRows(x1row, y1row, x2row, y2row);
			// f1 and f2 are the left sides in input order. They are reused for the unchanged
			// equation whenever a step rewrites the other one.
			Operand f1 = Compound.sum(x1row.getResult(), y1row.getResult());
			Operand f2 = Compound.sum(x2row.getResult(), y2row.getResult());

			segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(f1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(f2.toStrings(), constant2.toStrings()))));

			// term to express by the other one: 1 = x1, 2 = y1, 3 = x2, 4 = y2, 0 = none (a whole column is zero)
			int isolate;

			// Order of choice: a zero column means no substitution; then a zero coefficient, whose
			// partner in the same equation is isolated; then a coefficient of 1, then -1, then
			// integers, then radicals; finally x1. Example: x1 = 2, y1 = 1, x2 = 3, y2 = 4 has no
			// zero, and x1 is not 1 but y1 is, so isolate = 2 and equation 1 becomes y = c1 - 2x.
			if ((MathUtils.approxEqual(x1row.getValue(), 0) && MathUtils.approxEqual(x2row.getValue(), 0)) || (MathUtils.approxEqual(y1row.getValue(), 0) && MathUtils.approxEqual(y2row.getValue(), 0)))
				isolate = 0;
			else if (MathUtils.approxEqual(x1row.getValue(), 0))
				isolate = 2;
			else if (MathUtils.approxEqual(y1row.getValue(), 0))
				isolate = 1;
			else if (MathUtils.approxEqual(x2row.getValue(), 0))
				isolate = 4;
			else if (MathUtils.approxEqual(y2row.getValue(), 0))
				isolate = 3;
			else if (MathUtils.approxEqual(x1row.getValue(), 1))
				isolate = 1;
			else if (MathUtils.approxEqual(y1row.getValue(), 1))
				isolate = 2;
			else if (MathUtils.approxEqual(x2row.getValue(), 1))
				isolate = 3;
			else if (MathUtils.approxEqual(y2row.getValue(), 1))
				isolate = 4;
			else if (MathUtils.approxEqual(x1row.getValue(), -1))
				isolate = 1;
			else if (MathUtils.approxEqual(y1row.getValue(), -1))
				isolate = 2;
			else if (MathUtils.approxEqual(x2row.getValue(), -1))
				isolate = 3;
			else if (MathUtils.approxEqual(y2row.getValue(), -1))
				isolate = 4;
			else if (MathUtils.isInteger(x1row.getValue()) || MathUtils.isInteger(y1row.getValue()))
			{
				// Between two integer coefficients of equation 1, the one with the smaller
				// magnitude is isolated: x1 = 2, y1 = 3 gives left false and isolate 1. If only
				// one of them is an integer, that one is chosen: x1 = 0.5, y1 = 2 gives isolate 2.
				boolean left;
				if (MathUtils.isInteger(x1row.getValue()) && MathUtils.isInteger(y1row.getValue()))
					left = Math.abs(x1row.getValue()) > Math.abs(y1row.getValue());
				else
					left = MathUtils.isInteger(y1row.getValue());

				isolate = left ? 2 : 1;
			}
			else if (MathUtils.isInteger(x2row.getValue()) || MathUtils.isInteger(y2row.getValue()))
			{
				// Same rule applied to equation 2, reached only when neither coefficient of
				// equation 1 is an integer.
				boolean left;
				if (MathUtils.isInteger(x2row.getValue()) && MathUtils.isInteger(y2row.getValue()))
					left = Math.abs(x2row.getValue()) > Math.abs(y2row.getValue());
				else
					left = MathUtils.isInteger(y2row.getValue());

				isolate = left ? 4 : 3;
			}
			else if (Compound.isRadical(coefficientX1))
				isolate = 1;
			else if (Compound.isRadical(coefficientY1))
				isolate = 2;
			else if (Compound.isRadical(coefficientX2))
				isolate = 3;
			else if (Compound.isRadical(coefficientY2))
				isolate = 4;
			else
				isolate = 1;

			// isolated: the expressed term, isolatedRest: the other term of its equation,
			// replaced: the term of the other equation with the same unknown, remaining: the last term
			VariableInfo isolated = null, isolatedRest = null, replaced = null, remaining = null;
			// ok stays true while the isolated term comes from equation 1. Cases 3 and 4 set it
			// false, so the constants and the display positions below are swapped.
			boolean ok = true;

			switch (isolate)
			{
				case 1:
					isolated = x1row;
					isolatedRest = y1row;
					replaced = x2row;
					remaining = y2row;
					break;
				case 2:
					isolated = y1row;
					isolatedRest = x1row;
					replaced = y2row;
					remaining = x2row;
					break;
				case 3:
					isolated = x2row;
					isolatedRest = y2row;
					replaced = x1row;
					remaining = y1row;
					ok = false;
					break;
				case 4:
					isolated = y2row;
					isolatedRest = x2row;
					replaced = y1row;
					remaining = x1row;
					ok = false;
					break;
			}

			Operand c1, c2;

			// c1 becomes the constant of the isolated term's equation and c2 the constant of the
			// other equation, whichever order they were entered in.
			if (ok)
				c1 = constant1;
			else c1 = constant2;

			if (ok)
				c2 = constant2;
			else c2 = constant1;

			// With isolate 0, a whole column is zero, so all substitution is skipped and only the
			// closing message below is added; such a system always has D = 0.
			if (isolate != 0)
			{
				// Moves the rest of the isolated equation to the right side: for example c1 - 2x
				// when y1 = 1 and x1 = 2.
				Operand cy2 = Compound.sum(c1, Compound.negate(isolatedRest.getResult()));

				boolean z = false;
				// z marks the case where the rest of the isolated equation and the replaced term
				// are both zero. Each equation then holds one unknown, so both are shown solved
				// side by side instead of substituting.
				if (MathUtils.approxEqual(replaced.getValue(), 0) && MathUtils.approxEqual(isolatedRest.getValue(), 0))
					z = true;

				// The rewritten equation keeps its place in the system: the first line when ok is
				// true, the second otherwise.
				if (!z)
				{
					if (ok)
						segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.buildOperation(isolated.getResult(), cy2, isolated.getCoefficient(), Compound.Operator.Division).getValues(), stepBuilder.formatEquation(f2.toStrings(), constant2.toStrings()))));
					else
						segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(f1.toStrings(), constant1.toStrings()), stepBuilder.buildOperation(isolated.getResult(), cy2, isolated.getCoefficient(), Compound.Operator.Division).getValues())));
				}
				else if (ok)
					segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.buildOperation(isolated.getResult(), cy2, isolated.getCoefficient(), Compound.Operator.Division).getValues(), stepBuilder.buildOperation(remaining.getResult(), c2, remaining.getCoefficient(), Compound.Operator.Division).getValues())));
				else
					segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.buildOperation(isolated.getResult(), cy2, isolated.getCoefficient(), Compound.Operator.Division).getValues(), stepBuilder.buildOperation(remaining.getResult(), c2, remaining.getCoefficient(), Compound.Operator.Division).getValues())));

				// divide by the coefficient of the isolated term
				if (!MathUtils.approxEqual(isolated.getValue(), 1))
				{
					// Skipped for a coefficient of 1, because the expression already gives the
					// isolated unknown. Otherwise cy2 becomes the normalized quotient that is
					// substituted below.
					cy2 = new Compound(cy2, Compound.Operator.Division);
					((Compound)cy2).addTerm(isolated.getCoefficient().simplify());
					cy2.normalize();

					if (ok)
						segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(isolated.getNames(), cy2.toStrings()), stepBuilder.formatEquation(f2.toStrings(), constant2.toStrings()))));
					else
						segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(f1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(isolated.getNames(), cy2.toStrings()))));
				}

				// Substitution runs only when z is false; in the z case just the remaining
				// unknown's value is shown.
				if (!z)
				{
					// insert the isolated expression into the other equation
					Compound cy2r;

					// Terms stay in x-then-y order: when x was isolated the substituted product
					// comes first, otherwise the remaining x term does.
					if (isolated.isX())
					{
						Compound xt = new Compound(replaced.getCoefficient().simplify(), Compound.Operator.Multiplication);
						xt.addTerm(cy2.simplify());
						xt.normalize2();

						cy2r = new Compound(xt, Compound.Operator.Addition);
						cy2r.addTerm(remaining.getResult().simplify());
					}
					else
					{
						Compound xt = new Compound(replaced.getCoefficient().simplify(), Compound.Operator.Multiplication);
						xt.addTerm(cy2.simplify());
						xt.normalize2();

						cy2r = new Compound(remaining.getResult().simplify(), Compound.Operator.Addition);
						cy2r.addTerm(xt);
					}

					// The substituted equation is shown once as built and once after normalize.
					segment.addToken(new Token(stepBuilder.formatEquation(cy2r.toStrings(), c2.toStrings())));

					cy2r.normalize();
					segment.addToken(new Token(stepBuilder.formatEquation(cy2r.toStrings(), c2.toStrings())));

					if (hasAllResults())
					{
						// The collected coefficient and constant are computed directly: remaining
						// - replaced·isolatedRest/isolated and c2 - replaced·c1/isolated. With y1
						// = 1, x1 = 2, y2 = 4, x2 = 3, the x coefficient is 3 - 8 = -5 and the
						// right side is c2 - 4c1.
						Compound y2rt = new Compound(Compound.negate(Compound.product(replaced.getCoefficient(), isolatedRest.getCoefficient())), Compound.Operator.Division);
						y2rt.addTerm(isolated.getCoefficient().simplify());
						y2rt.normalize();

						Operand cx2r = Compound.sum(remaining.getCoefficient(), y2rt);

						Compound c2rt = new Compound(Compound.negate(Compound.product(replaced.getCoefficient(), c1)), Compound.Operator.Division);
						c2rt.addTerm(isolated.getCoefficient().simplify());
						c2rt.normalize();

						Operand cf2r2 = Compound.sum(c2, c2rt);

						Compound y22r = new Compound(cx2r);
						y22r.addTerm(remaining.getUnknown());

						// A division step is shown only when the collected coefficient is not 1.
						if (!MathUtils.approxEqual(cx2r.toDouble(), 1))
						{
							segment.addToken(new Token(stepBuilder.buildOperation(y22r, cf2r2, cx2r, Compound.Operator.Division)));
						}

						// The remaining unknown's value is taken from resultX or resultY,
						// whichever matches its letter.
						segment.addToken(new Token(stepBuilder.formatEquation(remaining.getNames(), (remaining.isX() ? resultX : resultY).toStrings())));

						// Substitutes the value just found into the isolated expression. The
						// intermediate line is skipped when the isolated equation had no other
						// term, because the expression is then already a constant.
						Operand cy = cy2.applyOperator(isolatedRest.getSymbol(), remaining.isX() ? resultX : resultY);

						if (!MathUtils.approxEqual(isolatedRest.getValue(), 0))
						{
							segment.addToken(new Token(stepBuilder.formatEquation(isolated.getNames(), cy.toStrings())));
						}

						segment.addToken(new Token(stepBuilder.formatEquation(isolated.getNames(), (isolated.isX() ? resultX : resultY).toStrings())));
					}
				}
				else if (hasAllResults())
				{
					segment.addToken(new Token(stepBuilder.formatEquation(remaining.getNames(), (remaining.isX() ? resultX : resultY).toStrings())));
				}
			}

			// Without results, the closing message depends on the two variable determinants: both
			// approximately zero means infinitely many solutions, otherwise there are none.
			if (!hasAllResults())
			{
				if (MathUtils.approxEqual(determinantX.toDouble(), 0) && MathUtils.approxEqual(determinantY.toDouble(), 0) )
				{
					segment.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }, 0, 1));
				}
				else
				{
					segment.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 0, 1));
				}
			}
            
            // Closes the section opened by beginCalculation with the same id.
            endCalculation(section);
		}
	}

	/**
	 * Writes the determinant method: the system, then for D, Dx and Dy in turn a matrix, its
	 * expansion and its value. The values come from the fields computeDeterminants2 set, and the
	 * matrix layouts follow the same column replacement.
	 */
	public void solveByDeterminants()
	{
		if (hasAllCoefficients())
		{
			int section = SolutionMethod.ByDeterminants.getValue();
            beginCalculation(section);
			TokenGroup segment = getCellGroup(section);

			VariableInfo x1row, y1row, x2row, y2row;

			x1row = new VariableInfo();
			y1row = new VariableInfo();
			x2row = new VariableInfo();
			y2row = new VariableInfo();

			fillRows(x1row, y1row, x2row, y2row);
			Operand f1 = Compound.sum(x1row.getResult(), y1row.getResult());
			Operand f2 = Compound.sum(x2row.getResult(), y2row.getResult());

			segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(f1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(f2.toStrings(), constant2.toStrings()))));
			// The main matrix takes the four coefficients row by row: x1, y1, then x2, y2.
			segment.addToken(new Token(stepBuilder.determinantMatrix(LinearSystem3Equations.Part.Main.ordinal(), x1row.getCoefficient(), y1row.getCoefficient(), x2row.getCoefficient(), y2row.getCoefficient())));
			segment.addToken(new Token(stepBuilder.determinantExpansion(LinearSystem3Equations.Part.Main.ordinal(), x1row.getCoefficient(), y1row.getCoefficient(), x2row.getCoefficient(), y2row.getCoefficient())));

			segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.Main.ordinal()), determinant.toStrings())));
			
			// Dx: the constants replace the x column.
			segment.addToken(new Token(stepBuilder.determinantMatrix(LinearSystem3Equations.Part.X.ordinal(), constant1, y1row.getCoefficient(), constant2, y2row.getCoefficient())));
			segment.addToken(new Token(stepBuilder.determinantExpansion(LinearSystem3Equations.Part.X.ordinal(), constant1, y1row.getCoefficient(), constant2, y2row.getCoefficient())));

			segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.X.ordinal()), determinantX.toStrings())));
			
			// Dy: the constants replace the y column.
			segment.addToken(new Token(stepBuilder.determinantMatrix(LinearSystem3Equations.Part.Y.ordinal(), x1row.getCoefficient(), constant1, x2row.getCoefficient(), constant2)));
			segment.addToken(new Token(stepBuilder.determinantExpansion(LinearSystem3Equations.Part.Y.ordinal(), x1row.getCoefficient(), constant1, x2row.getCoefficient(), constant2)));

			segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.Y.ordinal()), determinantY.toStrings())));

			// D = 0 cannot give a unique answer. The condition line and message separate Dx = Dy =
			// 0 (infinitely many solutions) from every other case (no solution).
			if (MathUtils.approxEqual(determinant.toDouble(), 0))
			{
				if (MathUtils.approxEqual(determinantX.toDouble(), 0) && MathUtils.approxEqual(determinantY.toDouble(), 0)) // possibility of infinitely many solutions
				{
					segment.addToken(new Token(stepBuilder.infiniteSolutionsCondition(threeUnknowns)));
					segment.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }, 0, 1));
				}
				else
				{
					segment.addToken(new Token(stepBuilder.noSolutionCondition(threeUnknowns)));
					segment.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 0, 1));
				}
			}
			else
			{
                segment.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultX.ordinal())));
                segment.addToken(new Token(stepBuilder.resultSubstitution(VariableKind.ResultX.ordinal(), determinantX, determinant)));
                // The plain x = value line is added only if it differs from the last token, so the
                // same line is never printed twice in a row.
                Token token2 = new Token(stepBuilder.formatEquation(stepBuilder.getFirstButton(), resultX.toStrings()));
                if (!token2.equals(segment.getToken(segment.size() - 1)))
                {
                    segment.addToken(token2);
                }

                segment.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultY.ordinal())));
                segment.addToken(new Token(stepBuilder.resultSubstitution(VariableKind.ResultY.ordinal(), determinantY, determinant)));
                token2 = new Token(stepBuilder.formatEquation(stepBuilder.getSecondButton(), resultY.toStrings()));
                if (!token2.equals(segment.getToken(segment.size() - 1)))
                {
                    segment.addToken(token2);
                }
			}
            
            endCalculation(section);
		}
	}

	/**
	 * Prepares both lines for plotting. Each equation is rewritten as y = ... when its y
	 * coefficient is nonzero, otherwise as x = constant/coefficient. Nothing beyond the system is
	 * added when both equations already have one unknown with coefficient 1.
	 */
	public void solveGraphically()
	{
		if (hasAllCoefficients())
		{
			int section = SolutionMethod.Graphical.getValue();
			beginCalculation(section);

			TokenGroup segment = getCellGroup(section);

			VariableInfo x1row, y1row, x2row, y2row;

			x1row = new VariableInfo();
			y1row = new VariableInfo();
			x2row = new VariableInfo();
			y2row = new VariableInfo();

			fillRows(x1row, y1row, x2row, y2row);
			Operand f1 = Compound.sum(x1row.getResult(), y1row.getResult());
			Operand f2 = Compound.sum(x2row.getResult(), y2row.getResult());

			segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(f1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(f2.toStrings(), constant2.toStrings()))));

			// k1 is true when equation 1 already reads y = c or x = c, for example 0x + 1y = 4, so
			// it needs no rearranging.
			boolean k1 = MathUtils.approxEqual(x1row.getValue(), 0) && MathUtils.approxEqual(y1row.getValue(), 1) || MathUtils.approxEqual(x1row.getValue(), 1) && MathUtils.approxEqual(y1row.getValue(), 0);
			boolean k2 = MathUtils.approxEqual(x2row.getValue(), 0) && MathUtils.approxEqual(y2row.getValue(), 1) || MathUtils.approxEqual(x2row.getValue(), 1) && MathUtils.approxEqual(y2row.getValue(), 0);

			if (!k1 || !k2)
			{
				boolean yt1 = false, yt2 = false;
				Operand cyt1 = null, cyt2 = null;
				String[] cxx1 = null, cxx2 = null, cyy1 = null, cyy2 = null;

				// Example 2x + 4y = 8: cyt1 = 8 - 2x, cxx1 shows 4y = 8 - 2x with its division,
				// and since 4 is not 1, the quotient (8 - 2x)/4 becomes cyt1 and yt1 is set.
				if (!MathUtils.approxEqual(y1row.getValue(), 0))
				{
					cyt1 = Compound.sum(constant1, Compound.negate(x1row.getResult()));

					cxx1 = stepBuilder.buildOperation(y1row.getResult(), cyt1, y1row.getCoefficient(), Compound.Operator.Division).getValues();
					cyy1 = y1row.getNames();

					if (!MathUtils.approxEqual(y1row.getValue(), 1))
					{
						Compound t = new Compound(cyt1, Compound.Operator.Division);
						t.addTerm(y1row.getCoefficient().simplify());
						t.normalize();
						cyt1 = t;

						yt1 = true;
					}
				}
				else
				{
					// With y1 approximately zero the line is vertical, so x = c1/x1 is used: 2x =
					// 8 gives x = 4. A coefficient of 1 leaves the constant as it is.
					cxx1 = stepBuilder.buildOperation(x1row.getResult(), constant1, x1row.getCoefficient(), Compound.Operator.Division).getValues();
					cyy1 = x1row.getNames();

					if (!MathUtils.approxEqual(x1row.getValue(), 1))
					{
						Compound t = new Compound(constant1.simplify(), Compound.Operator.Division);
						t.addTerm(x1row.getCoefficient().simplify());
						t.normalize();
						cyt1 = t;

						yt1 = true;
					}
					else
					{
						cyt1 = constant1.simplify();
					}
				}

				if (!MathUtils.approxEqual(y2row.getValue(), 0))
				{
					cyt2 = Compound.sum(constant2, Compound.negate(x2row.getResult()));

					cxx2 = stepBuilder.buildOperation(y2row.getResult(), cyt2, y2row.getCoefficient(), Compound.Operator.Division).getValues();
					cyy2 = y2row.getNames();

					if (!MathUtils.approxEqual(y2row.getValue(), 1))
					{
						Compound t = new Compound(cyt2, Compound.Operator.Division);
						t.addTerm(y2row.getCoefficient().simplify());
						t.normalize();
						cyt2 = t;

						yt2 = true;
					}
				}
				else
				{
					cxx2 = stepBuilder.buildOperation(x2row.getResult(), constant2, x2row.getCoefficient(), Compound.Operator.Division).getValues();
					cyy2 = x2row.getNames();

					if (!MathUtils.approxEqual(x2row.getValue(), 1))
					{
						Compound t = new Compound(constant2.simplify(), Compound.Operator.Division);
						t.addTerm(x2row.getCoefficient().simplify());
						t.normalize();
						cyt2 = t;

						yt2 = true;
					}
					else
					{
						cyt2 = constant2.simplify();
					}
				}

				segment.addToken(new Token(stepBuilder.buildSystem(cxx1, cxx2)));
				// The second system, with the divided forms, is added only if at least one
				// equation needed a division.
				if (yt1 || yt2)
				{
                    segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(cyy1, cyt1.toStrings()), stepBuilder.formatEquation(cyy2, cyt2.toStrings()))));
				}
			}
            
            endCalculation(section);
		}
	}

	/**
	 * Writes the elimination method. It picks multipliers c1 and c2 that make one unknown's
	 * coefficients opposite, adds the equations, solves for the other unknown and back-substitutes
	 * into equation 1. A null multiplier leaves its equation unchanged. eliminateX records which
	 * unknown cancels. skip marks a system with a zero column, for which only the system and the
	 * final message are shown.
	 */
	public void solveByOpposite()
	{
		if (hasAllCoefficients())
		{
			int section = SolutionMethod.ByOpposite.getValue();
			beginCalculation(section);
			TokenGroup segment = getCellGroup(section);

			VariableInfo x1row = new VariableInfo();
			VariableInfo y1row = new VariableInfo();
			VariableInfo x2row = new VariableInfo();
			VariableInfo y2row = new VariableInfo();

			// multipliers of the first and the second equation
			Operand c1 = null, c2 = null;

			boolean eliminateX = false;
            boolean skip = false;

			fillRows(x1row, y1row, x2row, y2row);

			// A zero column already lacks one unknown, so no multiplication is tried.
			if ((MathUtils.approxEqual(x1row.getValue(), 0) && MathUtils.approxEqual(x2row.getValue(), 0)) || (MathUtils.approxEqual(y1row.getValue(), 0) && MathUtils.approxEqual(y2row.getValue(), 0)))
			{
				c1 = null;
				c2 = null;

				eliminateX = true;
                skip = true;
			}
			else if (MathUtils.approxEqual(x1row.getValue(), -x2row.getValue()))
			{
				c1 = null;
				c2 = null;
                
                eliminateX = true;
			}
			else if (MathUtils.approxEqual(y1row.getValue(), -y2row.getValue()))
			{
				c1 = null;
				c2 = null;
			}
			else if (MathUtils.approxEqual(x1row.getValue(), x2row.getValue()))
			{
				if (MathUtils.greaterOrEqual(y1row.getValue(), y2row.getValue()))
				{
					c2 = new Fraction2(-1L);
					c1 = null;
				}
				else
				{
					c1 = new Fraction2(-1L);
					c2 = null;
				}

				eliminateX = true;
			}
			else if (MathUtils.approxEqual(y1row.getValue(), y2row.getValue()))
			{
				if (MathUtils.greaterOrEqual(x1row.getValue(), x2row.getValue()))
				{
					c2 = new Fraction2(-1L);
					c1 = null;
				}
				else
				{
					c1 = new Fraction2(-1L);
					c2 = null;
				}
			}
			else if (
					 (MathUtils.isInteger(x1row.getValue() / x2row.getValue()) && !MathUtils.approxEqual(x1row.getValue() / x2row.getValue(), 0))  ||
					 (MathUtils.isInteger(x2row.getValue() / x1row.getValue()) && !MathUtils.approxEqual(x2row.getValue() / x1row.getValue(), 0))  ||
					 (MathUtils.isInteger(y1row.getValue() / y2row.getValue()) && !MathUtils.approxEqual(y1row.getValue() / y2row.getValue(), 0))  ||
					 (MathUtils.isInteger(y2row.getValue() / y1row.getValue()) && !MathUtils.approxEqual(y2row.getValue() / y1row.getValue(), 0))
					)
			{
				// Example x1 = 6, y1 = 1, x2 = 2, y2 = 5: cc = 3 is an integer, so the multiplier
				// goes on equation 2. y1/y2 = 0.2 is not an integer; y2/y1 = 5 is, but |3| is not
				// larger than 5, so x is eliminated with c2 = -3, turning 2x into -6x.
				double cc = x1row.getValue() / x2row.getValue();
				// true when the multiplier belongs to the first equation
				boolean onFirst;

				if (MathUtils.isInteger(cc) && !MathUtils.approxEqual(cc, 0))
				{
					onFirst = false;
				}
				else
				{
					cc = x2row.getValue() / x1row.getValue();
					onFirst = true;
				}

				double cc2 = y1row.getValue() / y2row.getValue();

				if (MathUtils.isInteger(cc2) && !MathUtils.approxEqual(cc2, 0))
				{
					// The y ratio wins when it is smaller in magnitude than the x ratio or the x
					// ratio is unusable. Otherwise cc2 takes the x ratio and x is eliminated.
					if (Math.abs(cc) > Math.abs(cc2) || !MathUtils.isInteger(cc) || MathUtils.approxEqual(cc, 0))
					{
						eliminateX = false;
						onFirst = false;
					}
					else
					{
						cc2 = cc;
						eliminateX = true;
					}
				}
				else
				{
					cc2 = y2row.getValue() / y1row.getValue();
					if (MathUtils.isInteger(cc2) && !MathUtils.approxEqual(cc2, 0) && (Math.abs(cc) > Math.abs(cc2) || !MathUtils.isInteger(cc) || MathUtils.approxEqual(cc, 0)))
					{
						eliminateX = false;
						onFirst = true;
					}
					else
					{
						cc2 = cc;
						eliminateX = true;
					}
				}

				if (onFirst)
				{
					// Math.round turns the near-integer ratio into a long, and the minus sign
					// makes the scaled coefficient the opposite of the other equation's.
					c1 = new Fraction2(-Math.round(cc2));
					c2 = null;
				}
				else
				{
					c2 = new Fraction2(-Math.round(cc2));
					c1 = null;
				}
			}
			else if ((MathUtils.isInteger(x1row.getValue()) && MathUtils.isInteger(x2row.getValue()) && !MathUtils.approxEqual(x1row.getValue(), 0) && !MathUtils.approxEqual(x2row.getValue(), 0)) ||
					 (MathUtils.isInteger(y1row.getValue()) && MathUtils.isInteger(y2row.getValue()) && !MathUtils.approxEqual(y1row.getValue(), 0) && !MathUtils.approxEqual(y2row.getValue(), 0)))
			{
				// Case of integers with no integer ratio: each equation is scaled up to the lcm of
				// the pair. Example x1 = 4, x2 = 6 with lcm 12 gives R1 = 3 and R2 = 2. y1 = 3, y2
				// = 5 with lcm 15 gives R3 = 5 and R4 = 3.
				long R1, R2, R3, R4;
				R1 = R2 = R3 = R4 = 0;

				if ((MathUtils.isInteger(x1row.getValue()) && MathUtils.isInteger(x2row.getValue()) && !MathUtils.approxEqual(x1row.getValue(), 0) && !MathUtils.approxEqual(x2row.getValue(), 0)))
				{
					long lcm = MathUtils.lcm(Math.round(x1row.getValue()), Math.round(x2row.getValue()));

					R1 = Math.abs(lcm / Math.round(x1row.getValue()));
					R2 = Math.abs(lcm / Math.round(x2row.getValue()));
				}

				if ((MathUtils.isInteger(y1row.getValue()) && MathUtils.isInteger(y2row.getValue()) && !MathUtils.approxEqual(y1row.getValue(), 0) && !MathUtils.approxEqual(y2row.getValue(), 0)))
				{
					long lcm = MathUtils.lcm(Math.round(y1row.getValue()), Math.round(y2row.getValue()));

					R3 = Math.abs(lcm / Math.round(y1row.getValue()));
					R4 = Math.abs(lcm / Math.round(y2row.getValue()));
				}

				// The y pair is used when its larger factor is smaller than the x pair's, or when
				// the x pair gave nothing (R1 = 0). In the example above, 3 is not larger than 5,
				// so x is eliminated with c1 = 3 and c2 = -2, giving 12x and -12x.
				if (Math.max(R1, R2) > Math.max(R3, R4) && R3 != 0 || R1 == 0)
				{
					c1 = new Fraction2(R3);
                    
                    // The second factor is negated only when the two coefficients share a sign;
                    // opposite signs already cancel once scaled to equal magnitude.
                    if (Math.signum(y1row.getValue()) == Math.signum(y2row.getValue()))
					{
						c2 = new Fraction2(-R4);
					}
					else
					{
						c2 = new Fraction2(R4);
					}
					
					eliminateX = false;
				}
				else
				{
                    eliminateX = true;
                    c1 = new Fraction2(R1);

					if (Math.signum(x1row.getValue()) == Math.signum(x2row.getValue()))
					{
						c2 = new Fraction2(-R2);
					}
					else
					{
						c2 = new Fraction2(R2);
					}
				}
			}
			else if (Compound.isOne(x1row.getCoefficient()) && Compound.isOne(x2row.getCoefficient()) && !MathUtils.approxEqual(x1row.getValue(), 0) && !MathUtils.approxEqual(x2row.getValue(), 0))
			{
				// Coefficients that pass Compound.isOne are reduced with asUnitConstant. Each
				// multiplier is built from the lcm and gcd of the parts returned by getNumerator
				// and includes the other side's factor. The sign rule is the same as in the
				// integer case.
				Operand xt1 = Compound.asUnitConstant(x1row.getCoefficient());
				Operand xt2 = Compound.asUnitConstant(x2row.getCoefficient());

				if (xt1 != null && xt2 != null)
				{
                    long lcm = MathUtils.lcm(((Fraction2)xt1).getNumerator().getDenominator(), ((Fraction2)xt2).getNumerator().getDenominator());
					long gcd = MathUtils.gcd(((Fraction2)xt1).getNumerator().getDenominator(), ((Fraction2)xt2).getNumerator().getDenominator());

					long r1 = Math.abs((lcm / ((Fraction2)xt1).getNumerator().getDenominator()) * gcd);
					long r2 = Math.abs((lcm / ((Fraction2)xt2).getNumerator().getDenominator()) * gcd);

					lcm = MathUtils.lcm(((Fraction2)xt1).getNumerator().getNumerator(), ((Fraction2)xt2).getNumerator().getNumerator());

					long m1 = r2 * Math.abs(lcm / ((Fraction2)xt1).getNumerator().getNumerator());
					long m2 = r1 * Math.abs(lcm / ((Fraction2)xt2).getNumerator().getNumerator());

					c1 = new Fraction2(m1);
					
					if (Math.signum(x1row.getValue()) == Math.signum(x2row.getValue()))
					{
						c2 = new Fraction2(-m2);
					}
					else c2 = new Fraction2(m2);
					
                    eliminateX = true;
				}
				else
				{
					// When either coefficient cannot be turned into a unit constant, the method
					// returns before endCalculation, so nothing is recorded for this section in that
					// case.
					return;
				}
			}
			else if (Compound.isOne(y1row.getCoefficient()) && Compound.isOne(y2row.getCoefficient()) && !MathUtils.approxEqual(y1row.getValue(), 0) && !MathUtils.approxEqual(y2row.getValue(), 0))
			{
				// Same construction as the x branch, applied to the two y coefficients, and y is
				// eliminated.
				Operand xt1 = Compound.asUnitConstant(y1row.getCoefficient());
				Operand xt2 = Compound.asUnitConstant(y2row.getCoefficient());

				if (xt1 != null && xt2 != null)
				{
					long lcm = MathUtils.lcm(((Fraction2)xt1).getNumerator().getDenominator(), ((Fraction2)xt2).getNumerator().getDenominator());
					long gcd = MathUtils.gcd(((Fraction2)xt1).getNumerator().getDenominator(), ((Fraction2)xt2).getNumerator().getDenominator());

					long r1 = Math.abs((lcm / ((Fraction2)xt1).getNumerator().getDenominator()) * gcd);
					long r2 = Math.abs((lcm / ((Fraction2)xt2).getNumerator().getDenominator()) * gcd);

					lcm = MathUtils.lcm(((Fraction2)xt1).getNumerator().getNumerator(), ((Fraction2)xt2).getNumerator().getNumerator());

					long m1 = r2 * Math.abs(lcm / ((Fraction2)xt1).getNumerator().getNumerator());
					long m2 = r1 * Math.abs(lcm / ((Fraction2)xt2).getNumerator().getNumerator());

					c1 = new Fraction2(m1);

					if (Math.signum(y1row.getValue()) == Math.signum(y2row.getValue()))
					{
						c2 = new Fraction2(-m2);
					}
					else
					{
						c2 = new Fraction2(m2);
					}

					eliminateX = false;
				}
				else
				{
					return;
				}
			}
			else
			{
				// Fallback is cross multiplication: equation 1 is multiplied by x2 and equation 2
				// by x1, negated when the signs match, so x1·x2 and -x2·x1 cancel. If either x
				// coefficient is zero, the y coefficients are used instead.
				if (!MathUtils.approxEqual(x1row.getValue(), 0) && !MathUtils.approxEqual(x2row.getValue(), 0))
				{
					eliminateX = true;

					c1 = x2row.getCoefficient().simplify();

					if (Math.signum(x1row.getValue()) == Math.signum(x2row.getValue()))
					{
						c2 = Compound.negate(x1row.getCoefficient());
					}
					else c2 = x1row.getCoefficient().simplify();

				}
				else
				{
					eliminateX = false;

					c1 = y2row.getCoefficient().simplify();

					if (Math.signum(y1row.getValue()) == Math.signum(y2row.getValue()))
					{
						c2 = Compound.negate(y1row.getCoefficient());
					}
					else c2 = y1row.getCoefficient().simplify();
				}
			}

			// cy1 and cy2 are the left sides. They are replaced by products when multipliers
			// apply, while cr1 and cr2 track the constants.
			Operand cy1 = Compound.sum(x1row.getResult(), y1row.getResult());
			Operand cy2 = Compound.sum(x2row.getResult(), y2row.getResult());

			// The last argument is true when the system can be added as it stands: it is not
			// skipped and no multiplier was chosen.
			segment.addToken(new Token(stepBuilder.buildSystemForAddition(stepBuilder.formatEquation(cy1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(cy2.toStrings(), constant2.toStrings()), !skip && c1 == null && c2 == null)));

			if (!skip)
			{
				Operand cr1 = constant1;
				Operand cr2 = constant2;

				if (c1 != null || c2 != null)
				{
					segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.buildOperation(cy1, constant1, c1, Compound.Operator.Multiplication).getValues(), stepBuilder.buildOperation(cy2, constant2, c2, Compound.Operator.Multiplication).getValues())));

					if (c1 != null)
					{
						// In the row helper only the coefficient of the unknown that survives is
						// scaled; the eliminated one is not needed after the addition.
						cy1 = Compound.product(cy1, c1);
						cr1 = Compound.product(cr1, c1);

						if (eliminateX)
							y1row.setCoefficient(Compound.product(y1row.getCoefficient(), c1));
						else
							x1row.setCoefficient(Compound.product(x1row.getCoefficient(), c1));
					}

					if (c2 != null)
					{
						cy2 = Compound.product(cy2, c2);
						cr2 = Compound.product(cr2, c2);

						if (eliminateX)
							y2row.setCoefficient(Compound.product(y2row.getCoefficient(), c2));
						else
							x2row.setCoefficient(Compound.product(x2row.getCoefficient(), c2));
					}
					
					segment.addToken(new Token(stepBuilder.buildSystemForAddition(stepBuilder.formatEquation(cy1.toStrings(), cr1.toStrings()), stepBuilder.formatEquation(cy2.toStrings(), cr2.toStrings()), true)));
				}

				// Right side of the summed equation.
				Operand cconst = Compound.sum(cr1, cr2);

				VariableInfo xrow = null;

				if (eliminateX)
				{
					// After the addition only the y terms remain. Their summed coefficient is
					// wrapped as a y-labelled row so it prints like an input term. A zero sum ends
					// with 0·y = constant, and the closing message below settles that case.
					Operand f = Compound.sum(y1row.getCoefficient(), y2row.getCoefficient());
					xrow = new VariableInfo(VariableKind.CoefficientY1, f, stepBuilder.getSecondButton());
										
					if (MathUtils.approxEqual(xrow.getValue(), 0))
					{
                        segment.addToken(new Token(stepBuilder.formatEquation(xrow.getResult().toStrings(), cconst.toStrings())));
					}
					else if (!MathUtils.approxEqual(xrow.getValue(), 1))
					{
                        segment.addToken(new Token(stepBuilder.buildOperation(xrow.getResult(), cconst, xrow.getCoefficient(), Compound.Operator.Division)));
					}
					
					// y is taken from resultY, computed by the determinant method, not from the
					// division shown above. It is substituted into equation 1, which is shown
					// before and after normalize, with the normalized line skipped if it is
					// identical.
					if (hasAllResults())
                    {
                        segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getSecondButton(), resultY.toStrings())));

                        VariableInfo x1row3 = new VariableInfo(VariableKind.CoefficientX1, coefficientX1, stepBuilder.getFirstButton());
                        VariableInfo y1row3 = new VariableInfo(VariableKind.CoefficientY1, coefficientY1, stepBuilder.getSecondButton());

                        f = Compound.sum(x1row3.getResult(), y1row3.getResult());
                        Operand fcr = f.applyOperator(xrow.getSymbol(), resultY.simplify());
                        Token token3 = new Token(stepBuilder.buildEquation(fcr.toStrings(), constant1));
                        segment.addToken(token3);

                        fcr.normalize();
                        if (!token3.equals(new Token(stepBuilder.buildEquation(fcr.toStrings(), constant1))))
                        {
                            segment.addToken(new Token(stepBuilder.buildEquation(fcr.toStrings(), constant1)));
                        }

                        // Example 2x + y = 5 with y = 1: the right side built is 5 + 1·(-1) and
                        // the line divides it by 2, before x = resultX is shown.
                        if (!MathUtils.approxEqual(x1row3.getValue(), 1))
                        {
                            segment.addToken(new Token(stepBuilder.buildOperation(x1row3.getResult(), Compound.sum(constant1, Compound.product(y1row3.getCoefficient(), Compound.negate(resultY))), x1row3.getCoefficient(), Compound.Operator.Division)));
                        }

                        segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getFirstButton(), resultX.toStrings())));
                    }
				}
				else
				{
					// Mirror of the branch above with y eliminated: x is found from the sum, then
					// y from equation 1.
					Operand f = Compound.sum(x1row.getCoefficient(), x2row.getCoefficient());
					xrow = new VariableInfo(VariableKind.CoefficientX1, f, stepBuilder.getFirstButton());
					
					if (MathUtils.approxEqual(xrow.getValue(), 0))
					{
                        segment.addToken(new Token(stepBuilder.formatEquation(xrow.getResult().toStrings(), cconst.toStrings())));
					}
					else if (!MathUtils.approxEqual(xrow.getValue(), 1))
					{
                        segment.addToken(new Token(stepBuilder.buildOperation(xrow.getResult(), cconst, xrow.getCoefficient(), Compound.Operator.Division)));
					}
					
					if (hasAllResults())
                    {
                        segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getFirstButton(), resultX.toStrings())));

                        VariableInfo x1row3 = new VariableInfo(VariableKind.CoefficientX1, coefficientX1, stepBuilder.getFirstButton());
                        VariableInfo y1row3 = new VariableInfo(VariableKind.CoefficientY1, coefficientY1, stepBuilder.getSecondButton());

                        f = Compound.sum(x1row3.getResult(), y1row3.getResult());
                        Operand fcr = f.applyOperator(xrow.getSymbol(), resultX.simplify());
                        Token token3 = new Token(stepBuilder.buildEquation(fcr.toStrings(), constant1));
                        segment.addToken(token3);

                        fcr.normalize();
                        if (!token3.equals(new Token(stepBuilder.buildEquation(fcr.toStrings(), constant1))))
                        {
                            segment.addToken(new Token(stepBuilder.buildEquation(fcr.toStrings(), constant1)));
                        }
                        
                        if (!MathUtils.approxEqual(y1row3.getValue(), 1))
                        {
                            segment.addToken(new Token(stepBuilder.buildOperation(y1row3.getResult(), Compound.sum(constant1, Compound.product(x1row3.getCoefficient(), Compound.negate(resultX))), y1row3.getCoefficient(), Compound.Operator.Division)));
                        }

                        segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getSecondButton(), resultY.toStrings())));
                    }
				}
			}
			
			// Same closing rule as in substitution: without results, Dx and Dy both approximately
			// zero means infinitely many solutions.
			if (!hasAllResults())
			{
				if (MathUtils.approxEqual(determinantX.toDouble(), 0) && MathUtils.approxEqual(determinantY.toDouble(), 0) )
				{
					segment.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }, 0, 1));
				}
				else
				{
					segment.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 0, 1));
				}
			}

			endCalculation(section);
		}
	}

	/**
	 * Cramer's rule for three unknowns, each determinant expanded by the rule of Sarrus: three
	 * diagonal products minus three antidiagonal products, with rows as equations and columns x,
	 * y, z. Dx, Dy and Dz put the constants in the x, y or z column. Example, the system x = 1, y
	 * = 2, z = 3: D = 1, Dx = 1, Dy = 2, Dz = 3.
	 */
	public void computeDeterminants3()
	{
		if (hasAllCoefficients())
		{
			determinantX =  Compound.sum(Compound.product(constant1, coefficientY2, coefficientZ3), Compound.product(constant3, coefficientY1, coefficientZ2), Compound.product(constant2, coefficientY3, coefficientZ1));
				determinantX = Compound.sum(determinantX, Compound.negate(Compound.sum(Compound.product(constant3, coefficientY2, coefficientZ1), Compound.product(constant1, coefficientY3, coefficientZ2), Compound.product(constant2, coefficientY1, coefficientZ3))));

			determinantY =  Compound.sum(Compound.product(coefficientX1, constant2, coefficientZ3), Compound.product(coefficientX3, constant1, coefficientZ2), Compound.product(coefficientX2, constant3, coefficientZ1));
				determinantY = Compound.sum(determinantY, Compound.negate(Compound.sum(Compound.product(coefficientX3, constant2, coefficientZ1), Compound.product(coefficientX1, constant3, coefficientZ2), Compound.product(coefficientX2, constant1, coefficientZ3))));

			determinantZ =  Compound.sum(Compound.product(coefficientX1, coefficientY2, constant3), Compound.product(coefficientX3, coefficientY1, constant2), Compound.product(coefficientX2, coefficientY3, constant1));
			determinantZ = Compound.sum(determinantZ, Compound.negate(Compound.sum(Compound.product(coefficientX3, coefficientY2, constant1), Compound.product(coefficientX1, coefficientY3, constant2), Compound.product(coefficientX2, coefficientY1, constant3))));

			determinant =  Compound.sum(Compound.product(coefficientX1, coefficientY2, coefficientZ3), Compound.product(coefficientX3, coefficientY1, coefficientZ2), Compound.product(coefficientX2, coefficientY3, coefficientZ1));
			determinant = Compound.sum(determinant, Compound.negate(Compound.sum(Compound.product(coefficientX3, coefficientY2, coefficientZ1), Compound.product(coefficientX1, coefficientY3, coefficientZ2), Compound.product(coefficientX2, coefficientY1, coefficientZ3))));

			// As in the two-unknown case, a zero D clears all three results.
			if (MathUtils.approxEqual(determinant.toDouble(), 0))
			{
				resultX = null;
				resultY = null;
				resultZ = null;
			}
			else
			{
				resultX = new Compound(determinantX.simplify(), Compound.Operator.Division);
				((Compound)resultX).addTerm(determinant.simplify());
				resultX.normalize();

				resultY = new Compound(determinantY.simplify(), Compound.Operator.Division);
				((Compound)resultY).addTerm(determinant.simplify());
				resultY.normalize();

				resultZ = new Compound(determinantZ.simplify(), Compound.Operator.Division);
				((Compound)resultZ).addTerm(determinant.simplify());
				resultZ.normalize();
			}
		}
	}

	/**
	 * Three-unknown version of solveByDeterminants. It shows D, Dx, Dy and Dz each as a matrix, an
	 * expansion and a value. Then it shows either the condition and message for D = 0, or each
	 * result's formula, substitution and value.
	 */
	public void solveByDeterminants3()
	{
		if (hasAllCoefficients())
		{
			int section = SolutionMethod.ByDeterminants.getValue();
            beginCalculation(section);
			TokenGroup segment = getCellGroup(section);

			VariableInfo x1row, y1row, z1row, x2row, y2row, z2row, x3row, y3row, z3row;

			x1row = new VariableInfo(VariableKind.CoefficientX1, coefficientX1, stepBuilder.getFirstButton());
			y1row = new VariableInfo(VariableKind.CoefficientY1, coefficientY1, stepBuilder.getSecondButton());
			z1row = new VariableInfo(VariableKind.CoefficientZ1, coefficientZ1, stepBuilder.getThirdButton());

			x2row = new VariableInfo(VariableKind.CoefficientX2, coefficientX2, stepBuilder.getFirstButton());
			y2row = new VariableInfo(VariableKind.CoefficientY2, coefficientY2, stepBuilder.getSecondButton());
			z2row = new VariableInfo(VariableKind.CoefficientZ2, coefficientZ2, stepBuilder.getThirdButton());

			x3row = new VariableInfo(VariableKind.CoefficientX3, coefficientX3, stepBuilder.getFirstButton());
			y3row = new VariableInfo(VariableKind.CoefficientY3, coefficientY3, stepBuilder.getSecondButton());
			z3row = new VariableInfo(VariableKind.CoefficientZ3, coefficientZ3, stepBuilder.getThirdButton());

			Operand f1 = Compound.sum(x1row.getResult(), y1row.getResult(), z1row.getResult());
			Operand f2 = Compound.sum(x2row.getResult(), y2row.getResult(), z2row.getResult());
			Operand f3 = Compound.sum(x3row.getResult(), y3row.getResult(), z3row.getResult());

			segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(f1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(f2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(f3.toStrings(), constant3.toStrings()))));
            segment.addToken(new Token(stepBuilder.determinantMatrix3(LinearSystem3Equations.Part.Main.ordinal(), x1row.getCoefficient(), y1row.getCoefficient(), z1row.getCoefficient(), x2row.getCoefficient(), y2row.getCoefficient(), z2row.getCoefficient(), x3row.getCoefficient(), y3row.getCoefficient(), z3row.getCoefficient())));
            segment.addToken(new Token(stepBuilder.determinantExpansion3(LinearSystem3Equations.Part.Main.ordinal(), x1row.getCoefficient(), y1row.getCoefficient(), z1row.getCoefficient(), x2row.getCoefficient(), y2row.getCoefficient(), z2row.getCoefficient(), x3row.getCoefficient(), y3row.getCoefficient(), z3row.getCoefficient())));
            
            segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.Main.ordinal()), determinant.toStrings())));
            
            // Each variable matrix puts constant1, constant2 and constant3 in place of one column,
            // in the same order computeDeterminants3 uses.
            segment.addToken(new Token(stepBuilder.determinantMatrix3(LinearSystem3Equations.Part.X.ordinal(), constant1, y1row.getCoefficient(), z1row.getCoefficient(), constant2, y2row.getCoefficient(), z2row.getCoefficient(), constant3, y3row.getCoefficient(), z3row.getCoefficient())));
            segment.addToken(new Token(stepBuilder.determinantExpansion3(LinearSystem3Equations.Part.X.ordinal(), constant1, y1row.getCoefficient(), z1row.getCoefficient(), constant2, y2row.getCoefficient(), z2row.getCoefficient(), constant3, y3row.getCoefficient(), z3row.getCoefficient())));
            
            segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.X.ordinal()), determinantX.toStrings())));
            
            segment.addToken(new Token(stepBuilder.determinantMatrix3(LinearSystem3Equations.Part.Y.ordinal(), x1row.getCoefficient(), constant1, z1row.getCoefficient(), x2row.getCoefficient(), constant2, z2row.getCoefficient(), x3row.getCoefficient(), constant3, z3row.getCoefficient())));
            segment.addToken(new Token(stepBuilder.determinantExpansion3(LinearSystem3Equations.Part.Y.ordinal(), x1row.getCoefficient(), constant1, z1row.getCoefficient(), x2row.getCoefficient(), constant2, z2row.getCoefficient(), x3row.getCoefficient(), constant3, z3row.getCoefficient())));
            
            segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.Y.ordinal()), determinantY.toStrings())));
            
            segment.addToken(new Token(stepBuilder.determinantMatrix3(LinearSystem3Equations.Part.Z.ordinal(), x1row.getCoefficient(), y1row.getCoefficient(), constant1, x2row.getCoefficient(), y2row.getCoefficient(), constant2, x3row.getCoefficient(), y3row.getCoefficient(), constant3)));
            segment.addToken(new Token(stepBuilder.determinantExpansion3(LinearSystem3Equations.Part.Z.ordinal(), x1row.getCoefficient(), y1row.getCoefficient(), constant1, x2row.getCoefficient(), y2row.getCoefficient(), constant2, x3row.getCoefficient(), y3row.getCoefficient(), constant3)));
            
            segment.addToken(new Token(stepBuilder.formatEquation(stepBuilder.getResultNames(LinearSystem3Equations.Part.Z.ordinal()), determinantZ.toStrings())));
            
            // With D = 0, all three variable determinants zero gives the infinitely-many line; any
            // nonzero one gives the no-solution line.
            if (MathUtils.approxEqual(determinant.toDouble(), 0)) // possibility of infinitely many solutions
			{
				if (MathUtils.approxEqual(determinantX.toDouble(), 0) && MathUtils.approxEqual(determinantY.toDouble(), 0) && MathUtils.approxEqual(determinantZ.toDouble(), 0))
				{
					segment.addToken(new Token(stepBuilder.infiniteSolutionsCondition(threeUnknowns)));
					segment.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }, 0, 1));
				}
				else
				{
					segment.addToken(new Token(stepBuilder.noSolutionCondition(threeUnknowns)));
					segment.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 0, 1));
				}
			}
			else
			{
                segment.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultX.ordinal())));
                segment.addToken(new Token(stepBuilder.resultSubstitution(VariableKind.ResultX.ordinal(), determinantX, determinant)));
                Token token2 = new Token(stepBuilder.formatEquation(stepBuilder.getFirstButton(), resultX.toStrings()));
                if (!token2.equals(segment.getToken(segment.size() - 1)))
                {
                    segment.addToken(token2);
                }

                segment.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultY.ordinal())));
                segment.addToken(new Token(stepBuilder.resultSubstitution(VariableKind.ResultY.ordinal(), determinantY, determinant)));
                token2 = new Token(stepBuilder.formatEquation(stepBuilder.getSecondButton(), resultY.toStrings()));
                if (!token2.equals(segment.getToken(segment.size() - 1)))
                {
                    segment.addToken(token2);
                }

                segment.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultZ.ordinal())));
                segment.addToken(new Token(stepBuilder.resultSubstitution(VariableKind.ResultZ.ordinal(), determinantZ, determinant)));
                token2 = new Token(stepBuilder.formatEquation(stepBuilder.getThirdButton(), resultZ.toStrings()));
                if (!token2.equals(segment.getToken(segment.size() - 1)))
                {
                    segment.addToken(token2);
                }
			}
            
            endCalculation(section);
		}
	}

	/**
	 * Solves three unknowns by substitution followed by a two-unknown method. One term, the pivot
	 * mrow, is expressed from its own equation and substituted into the other two. The reduced
	 * system is solved by an inner LinearSystemSolver, whose steps are appended here. The final
	 * values come from the results of computeDeterminants3.
	 */
	public void solveMixed()
	{
		if (hasAllCoefficients())
		{
			VariableInfo x1row, y1row, z1row, x2row, y2row, z2row, x3row, y3row, z3row;

			x1row = new VariableInfo(VariableKind.CoefficientX1, coefficientX1, stepBuilder.getFirstButton());
			y1row = new VariableInfo(VariableKind.CoefficientY1, coefficientY1, stepBuilder.getSecondButton());
			z1row = new VariableInfo(VariableKind.CoefficientZ1, coefficientZ1, stepBuilder.getThirdButton());

			x2row = new VariableInfo(VariableKind.CoefficientX2, coefficientX2, stepBuilder.getFirstButton());
			y2row = new VariableInfo(VariableKind.CoefficientY2, coefficientY2, stepBuilder.getSecondButton());
			z2row = new VariableInfo(VariableKind.CoefficientZ2, coefficientZ2, stepBuilder.getThirdButton());

			x3row = new VariableInfo(VariableKind.CoefficientX3, coefficientX3, stepBuilder.getFirstButton());
			y3row = new VariableInfo(VariableKind.CoefficientY3, coefficientY3, stepBuilder.getSecondButton());
			z3row = new VariableInfo(VariableKind.CoefficientZ3, coefficientZ3, stepBuilder.getThirdButton());

			int section = SolutionMethod.Mixed.getValue();
            beginCalculation(section);

			TokenGroup segment = getCellGroup(section);
			// s means the pivot equation already contains only the pivot unknown, with coefficient
			// 1, so the expression step is skipped. s2 false means a column is all zero, and then
			// no elimination is done.
			boolean s = false;
			boolean s2 = true;

			VariableInfo mrow = null;
			// f1 holds the pivot equation's other terms; it stays 0 when the pivot is the only
			// unknown in its equation.
			Operand f1 = new Fraction2(0L);
			
            // choose the term to express and the equation it comes from
            int section2 = 2;

			// Order of choice: first an equation with a single unknown, then a coefficient of 1,
			// then -1, then any integer, then a radical, and finally z1. Within each tier, z
			// coefficients in all three equations are tried before y, then x. Example: x1 = 2, y1
			// = 3, z1 = 1 with no single-unknown equation makes z the pivot from equation 1, with
			// f1 = 2x + 3y.
			if (
				(MathUtils.approxEqual(x1row.getValue(), 0) && MathUtils.approxEqual(x2row.getValue(), 0) && MathUtils.approxEqual(x3row.getValue(), 0)) ||
				(MathUtils.approxEqual(y1row.getValue(), 0) && MathUtils.approxEqual(y2row.getValue(), 0) && MathUtils.approxEqual(y3row.getValue(), 0)) ||
				(MathUtils.approxEqual(z1row.getValue(), 0) && MathUtils.approxEqual(z2row.getValue(), 0) && MathUtils.approxEqual(z3row.getValue(), 0)))
			{
				s2 = false;
			}
			else if (MathUtils.approxEqual(y1row.getValue(), 0) && MathUtils.approxEqual(z1row.getValue(), 0))
			{
				s2 = true;
				mrow = x1row;
				section2 = 1;

				if (MathUtils.approxEqual(x1row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(x1row.getValue(), 0) && MathUtils.approxEqual(z1row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 1;
				mrow = y1row;

				if (MathUtils.approxEqual(y1row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(x1row.getValue(), 0) && MathUtils.approxEqual(y1row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 1;
				mrow = z1row;

				if (MathUtils.approxEqual(z1row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(y2row.getValue(), 0) && MathUtils.approxEqual(z2row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 2;

                mrow = x2row;

				if (MathUtils.approxEqual(x2row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(x2row.getValue(), 0) && MathUtils.approxEqual(z2row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 2;
				mrow = y2row;

				if (MathUtils.approxEqual(y2row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(x2row.getValue(), 0) && MathUtils.approxEqual(y2row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 2;
				mrow = z2row;

				if (MathUtils.approxEqual(z2row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(y3row.getValue(), 0) && MathUtils.approxEqual(z3row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 3;
				mrow = x3row;

				if (MathUtils.approxEqual(x3row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(x3row.getValue(), 0) && MathUtils.approxEqual(z3row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 3;
				mrow = y3row;

				if (MathUtils.approxEqual(y3row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(x3row.getValue(), 0) && MathUtils.approxEqual(y3row.getValue(), 0))
			{
                s2 = true;
				
                section2 = 3;
				mrow = z3row;

				if (MathUtils.approxEqual(z3row.getValue(), 1))
				{
					s = true;
				}
			}
			else if (MathUtils.approxEqual(z1row.getValue(), 1))
			{
				f1 = Compound.sum(x1row.getResult(), y1row.getResult());
				mrow = z1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.approxEqual(z2row.getValue(), 1))
			{
				f1 = Compound.sum(x2row.getResult(), y2row.getResult());
				mrow = z2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.approxEqual(z3row.getValue(), 1))
			{
				f1 = Compound.sum(x3row.getResult(), y3row.getResult());
				mrow = z3row;
				s2 = true;
				section2 = 3;
			}
			else if (MathUtils.approxEqual(y1row.getValue(), 1))
			{
				f1 = Compound.sum(x1row.getResult(), z1row.getResult());
				mrow = y1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.approxEqual(y2row.getValue(), 1))
			{
				f1 = Compound.sum(x2row.getResult(), z2row.getResult());
				mrow = y2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.approxEqual(y3row.getValue(), 1))
			{
				f1 = Compound.sum(x3row.getResult(), z3row.getResult());
				mrow = y3row;
				s2 = true;
				section2 = 3;
			}
			else if (MathUtils.approxEqual(x1row.getValue(), 1))
			{
				f1 = Compound.sum(y1row.getResult(), z1row.getResult());
				mrow = x1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.approxEqual(x2row.getValue(), 1))
			{
				f1 = Compound.sum(y2row.getResult(), z2row.getResult());
				mrow = x2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.approxEqual(x3row.getValue(), 1))
			{
				f1 = Compound.sum(y3row.getResult(), z3row.getResult());
				mrow = x3row;
				s2 = true;
				section2 = 3;
			}
			// -1
			else if (MathUtils.approxEqual(z1row.getValue(), -1))
			{
				f1 = Compound.sum(x1row.getResult(), y1row.getResult());
				mrow = z1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.approxEqual(z2row.getValue(), -1))
			{
				f1 = Compound.sum(x2row.getResult(), y2row.getResult());
				mrow = z2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.approxEqual(z3row.getValue(), -1))
			{
				f1 = Compound.sum(x3row.getResult(), y3row.getResult());
				mrow = z3row;
				s2 = true;
				section2 = 3;
			}
			else if (MathUtils.approxEqual(y1row.getValue(), -1))
			{
				f1 = Compound.sum(x1row.getResult(), z1row.getResult());
				mrow = y1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.approxEqual(y2row.getValue(), -1))
			{
				f1 = Compound.sum(x2row.getResult(), z2row.getResult());
				mrow = y2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.approxEqual(y3row.getValue(), -1))
			{
				f1 = Compound.sum(x3row.getResult(), z3row.getResult());
				mrow = y3row;
				s2 = true;
				section2 = 3;
			}
			else if (MathUtils.approxEqual(x1row.getValue(), -1))
			{
				f1 = Compound.sum(y1row.getResult(), z1row.getResult());
				mrow = x1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.approxEqual(x2row.getValue(), -1))
			{
				f1 = Compound.sum(y2row.getResult(), z2row.getResult());
				mrow = x2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.approxEqual(x3row.getValue(), -1))
			{
				f1 = Compound.sum(y3row.getResult(), z3row.getResult());
				mrow = x3row;
				s2 = true;
				section2 = 3;
			}
			// Integers
			else if (MathUtils.isInteger(z1row.getValue()))
			{
				f1 = Compound.sum(x1row.getResult(), y1row.getResult());
				mrow = z1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.isInteger(z2row.getValue()))
			{
				f1 = Compound.sum(x2row.getResult(), y2row.getResult());
				mrow = z2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.isInteger(z3row.getValue()))
			{
				f1 = Compound.sum(x3row.getResult(), y3row.getResult());
				mrow = z3row;
				s2 = true;
				section2 = 3;
			}
			else if (MathUtils.isInteger(y1row.getValue()))
			{
				f1 = Compound.sum(x1row.getResult(), z1row.getResult());
				mrow = y1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.isInteger(y2row.getValue()))
			{
				f1 = Compound.sum(x2row.getResult(), z2row.getResult());
				mrow = y2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.isInteger(y3row.getValue()))
			{
				f1 = Compound.sum(x3row.getResult(), z3row.getResult());
				mrow = y3row;
				s2 = true;
				section2 = 3;
			}
			else if (MathUtils.isInteger(x1row.getValue()))
			{
				f1 = Compound.sum(y1row.getResult(), z1row.getResult());
				mrow = x1row;
				s2 = true;
				section2 = 1;
			}
			else if (MathUtils.isInteger(x2row.getValue()))
			{
				f1 = Compound.sum(y2row.getResult(), z2row.getResult());
				mrow = x2row;
				s2 = true;
				section2 = 2;
			}
			else if (MathUtils.isInteger(x3row.getValue()))
			{
				f1 = Compound.sum(y3row.getResult(), z3row.getResult());
				mrow = x3row;
				s2 = true;
				section2 = 3;
			}
			else // Radical
			{
				if (Compound.isRadical(z1row.getCoefficient()))
				{
					f1 = Compound.sum(x1row.getResult(), y1row.getResult());
					mrow = z1row;
					s2 = true;
					section2 = 1;
				}
				else if (Compound.isRadical(z2row.getCoefficient()))
				{
					f1 = Compound.sum(x2row.getResult(), y2row.getResult());
					mrow = z2row;
					s2 = true;
					section2 = 2;
				}
				else if (Compound.isRadical(z3row.getCoefficient()))
				{
					f1 = Compound.sum(x3row.getResult(), y3row.getResult());
					mrow = z3row;
					s2 = true;
					section2 = 3;
				}
				else if (Compound.isRadical(y1row.getCoefficient()))
				{
					f1 = Compound.sum(x1row.getResult(), z1row.getResult());
					mrow = y1row;
					s2 = true;
					section2 = 1;
				}
				else if (Compound.isRadical(y2row.getCoefficient()))
				{
					f1 = Compound.sum(x2row.getResult(), z2row.getResult());
					mrow = y2row;
					s2 = true;
					section2 = 2;
				}
				else if (Compound.isRadical(y3row.getCoefficient()))
				{
					f1 = Compound.sum(x3row.getResult(), z3row.getResult());
					mrow = y3row;
					s2 = true;
					section2 = 3;
				}
				else if (Compound.isRadical(x1row.getCoefficient()))
				{
					f1 = Compound.sum(y1row.getResult(), z1row.getResult());
					mrow = x1row;
					s2 = true;
					section2 = 1;
				}
				else if (Compound.isRadical(x2row.getCoefficient()))
				{
					f1 = Compound.sum(y2row.getResult(), z2row.getResult());
					mrow = x2row;
					s2 = true;
					section2 = 2;
				}
				else if (Compound.isRadical(x3row.getCoefficient()))
				{
					f1 = Compound.sum(y3row.getResult(), z3row.getResult());
					mrow = x3row;
					s2 = true;
					section2 = 3;
				}
				else
				{
					f1 = Compound.sum(x1row.getResult(), y1row.getResult());
					mrow = z1row;
					s2 = true;
					section2 = 1;
				}
			}

			Operand fa1 = Compound.sum(x1row.getResult(), y1row.getResult(), z1row.getResult());
			Operand fa2 = Compound.sum(x2row.getResult(), y2row.getResult(), z2row.getResult());
			Operand fa3 = Compound.sum(x3row.getResult(), y3row.getResult(), z3row.getResult());

			// fa1 to fa3 are the left sides of the original system, shown first and reused below
			// when the pivot expression is substituted.
			segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));

			if (s2) // no column consists of zeros only
			{
				// The fresh two-unknown solver takes the reduced system. Its x and y stand for the
				// two unknowns other than the pivot's, relabelled through setEquationLabels.
				LinearSystemSolver ss = new LinearSystemSolver(false);

				Operand rx, ry, rc;

				// Branches first on the pivot's unknown, then on its equation. Each branch sets
				// the inner solver's six operands.
				if (mrow.isX()) // x
				{
					ss.setEquationLabels(stepBuilder.getSecondButton(), stepBuilder.getThirdButton(), null);

					if (section2 == 1)
					{
						// Eliminating the pivot from equation k: each remaining coefficient
						// becomes coef_k - pivotcoef_k·coef_pivot/pivot, and the constant
						// likewise. Example: pivot x from x + y + z = 2, and equation 2 is 2x + 3y
						// + z = 5. This gives 3 - 2 = 1, 1 - 2 = -1 and 5 - 4 = 1, so the reduced
						// equation is y - z = 1.
						rx = Compound.sum(y2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x2row.getCoefficient(), y1row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(z2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x2row.getCoefficient(), z1row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant2, Compound.negate(Compound.quotient(Compound.product(x2row.getCoefficient(), constant1), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(y3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x3row.getCoefficient(), y1row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(z3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x3row.getCoefficient(), z1row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant3, Compound.negate(Compound.quotient(Compound.product(x3row.getCoefficient(), constant1), mrow.getCoefficient().simplify())));

						// setOperand stores the values without validation or change
						// notification, which the inner solver does not need.
						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					else if (section2 == 2)
					{
						// Pivot from equation 2: equations 1 and 3, reduced by equation 2, become
						// the inner first and second equations.
						rx = Compound.sum(y1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x1row.getCoefficient(), y2row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(z1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x1row.getCoefficient(), z2row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant1, Compound.negate(Compound.quotient(Compound.product(x1row.getCoefficient(), constant2), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(y3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x3row.getCoefficient(), y2row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(z3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x3row.getCoefficient(), z2row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant3, Compound.negate(Compound.quotient(Compound.product(x3row.getCoefficient(), constant2), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					else
					{
						// Pivot from equation 3: equations 1 and 2 are reduced.
						rx = Compound.sum(y1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x1row.getCoefficient(), y3row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(z1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x1row.getCoefficient(), z3row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant1, Compound.negate(Compound.quotient(Compound.product(x1row.getCoefficient(), constant3), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(y2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x2row.getCoefficient(), y3row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(z2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(x2row.getCoefficient(), z3row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant2, Compound.negate(Compound.quotient(Compound.product(x2row.getCoefficient(), constant3), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					
				}
				else if (mrow.isY())
				{
					// Pivot is y, so the inner x and y are shown with the first and third
					// unknowns' names. The same reduction uses the y coefficients as multipliers.
					ss.setEquationLabels(stepBuilder.getFirstButton(), stepBuilder.getThirdButton(), null);

					if (section2 == 1)
					{
						rx = Compound.sum(x2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y2row.getCoefficient(), x1row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(z2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y2row.getCoefficient(), z1row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant2, Compound.negate(Compound.quotient(Compound.product(y2row.getCoefficient(), constant1), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(x3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y3row.getCoefficient(), x1row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(z3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y3row.getCoefficient(), z1row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant3, Compound.negate(Compound.quotient(Compound.product(y3row.getCoefficient(), constant1), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					else if (section2 == 2)
					{
						rx = Compound.sum(x1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y1row.getCoefficient(), x2row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(z1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y1row.getCoefficient(), z2row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant1, Compound.negate(Compound.quotient(Compound.product(y1row.getCoefficient(), constant2), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(x3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y3row.getCoefficient(), x2row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(z3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y3row.getCoefficient(), z2row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant3, Compound.negate(Compound.quotient(Compound.product(y3row.getCoefficient(), constant2), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					else
					{
						rx = Compound.sum(x1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y1row.getCoefficient(), x3row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(z1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y1row.getCoefficient(), z3row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant1, Compound.negate(Compound.quotient(Compound.product(y1row.getCoefficient(), constant3), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(x2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y2row.getCoefficient(), x3row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(z2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(y2row.getCoefficient(), z3row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant2, Compound.negate(Compound.quotient(Compound.product(y2row.getCoefficient(), constant3), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
				}
				else
				{
					// Pivot is z, so the inner system is in x and y with their own names.
					ss.setEquationLabels(stepBuilder.getFirstButton(), stepBuilder.getSecondButton(), null);
					if (section2 == 1)
					{
						rx = Compound.sum(x2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z2row.getCoefficient(), x1row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(y2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z2row.getCoefficient(), y1row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant2, Compound.negate(Compound.quotient(Compound.product(z2row.getCoefficient(), constant1), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(x3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z3row.getCoefficient(), x1row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(y3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z3row.getCoefficient(), y1row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant3, Compound.negate(Compound.quotient(Compound.product(z3row.getCoefficient(), constant1), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					else if (section2 == 2)
					{
						rx = Compound.sum(x1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z1row.getCoefficient(), x2row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(y1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z1row.getCoefficient(), y2row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant1, Compound.negate(Compound.quotient(Compound.product(z1row.getCoefficient(), constant2), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(x3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z3row.getCoefficient(), x2row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(y3row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z3row.getCoefficient(), y2row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant3, Compound.negate(Compound.quotient(Compound.product(z3row.getCoefficient(), constant2), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
					else
					{
						rx = Compound.sum(x1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z1row.getCoefficient(), x3row.getCoefficient()), mrow.getCoefficient().simplify())));
						ry = Compound.sum(y1row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z1row.getCoefficient(), y3row.getCoefficient()), mrow.getCoefficient().simplify())));
						rc = Compound.sum(constant1, Compound.negate(Compound.quotient(Compound.product(z1row.getCoefficient(), constant3), mrow.getCoefficient().simplify())));

						Operand rx2 = Compound.sum(x2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z2row.getCoefficient(), x3row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand ry2 = Compound.sum(y2row.getCoefficient(), Compound.negate(Compound.quotient(Compound.product(z2row.getCoefficient(), y3row.getCoefficient()), mrow.getCoefficient().simplify())));
						Operand rc2 = Compound.sum(constant2, Compound.negate(Compound.quotient(Compound.product(z2row.getCoefficient(), constant3), mrow.getCoefficient().simplify())));

						ss.setOperand(VariableKind.CoefficientX1.ordinal(), rx);
						ss.setOperand(VariableKind.CoefficientY1.ordinal(), ry);
						ss.setOperand(VariableKind.Constant1.ordinal(), rc);
						ss.setOperand(VariableKind.CoefficientX2.ordinal(), rx2);
						ss.setOperand(VariableKind.CoefficientY2.ordinal(), ry2);
						ss.setOperand(VariableKind.Constant2.ordinal(), rc2);
					}
				}

				// c is the pivot equation's constant minus its other terms, for example c1 - (2x +
				// 3y) when z is taken from 2x + 3y + z = c1.
				Operand c = Compound.sum(getConstantByIndex((short)section2), Compound.negate(f1));

				// Skipped when s is set, because the pivot equation already gives the unknown
				// equal to its constant.
				if (!s)
				{
                    if (section2 == 1)
					{
						segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.buildOperation(mrow.getResult(), c, mrow.getCoefficient(), Compound.Operator.Division).getValues(), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					}
					else if (section2 == 2)
					{
						segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.buildOperation(mrow.getResult(), c, mrow.getCoefficient(), Compound.Operator.Division).getValues(), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					}
					else
					{
						segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.buildOperation(mrow.getResult(), c, mrow.getCoefficient(), Compound.Operator.Division).getValues())));
					}
				}

				// Dividing by a pivot coefficient other than 1 gives the expression that is
				// substituted; the system is shown again with that line in place of the pivot
				// equation.
				if (!MathUtils.approxEqual(mrow.getValue(), 1))
				{
					Compound t = new Compound(c, Compound.Operator.Division);
					t.addTerm(mrow.getCoefficient().simplify());
					t.normalize();
					c = t;

					if (section2 == 1)
					{
						segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(mrow.getNames(), c.toStrings()), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					}
					else if (section2 == 2)
					{
						segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(mrow.getNames(), c.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					}
					else
					{
						segment.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(mrow.getNames(), c.toStrings()))));
					}
				}
                
                // The expression replaces the pivot symbol in the two other equations, which are
                // shown, then normalized and shown again as a two-equation system.
                if (section2 == 1)
					{
						fa2.applyOperator(mrow.getSymbol(), c);
						fa3.applyOperator(mrow.getSymbol(), c);

                        segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					
						fa2.normalize();
						fa3.normalize();

                        segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					}
					else if (section2 == 2)
					{
						fa1.applyOperator(mrow.getSymbol(), c);
						fa3.applyOperator(mrow.getSymbol(), c);

                        segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));

						fa1.normalize();
						fa3.normalize();

                        segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa3.toStrings(), constant3.toStrings()))));
					}
					else
					{
						fa1.applyOperator(mrow.getSymbol(), c);
						fa2.applyOperator(mrow.getSymbol(), c);

                        segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()))));

						fa1.normalize();
						fa2.normalize();

                        segment.addToken(new Token(stepBuilder.buildSystem(stepBuilder.formatEquation(fa1.toStrings(), constant1.toStrings()), stepBuilder.formatEquation(fa2.toStrings(), constant2.toStrings()))));
					}

				// solve the reduced two-unknown system and append its steps
                ss.recalculate();
                // The inner recalculate builds all four two-unknown sections. Opposite
                // coefficients is used when all four reduced coefficients are nonzero, otherwise
                // substitution, and the chosen group is merged into this section only if it has
                // tokens.
                TokenGroup segment2;
				if (!MathUtils.approxEqual(ss.getCoefficientX1().toDouble(), 0) && !MathUtils.approxEqual(ss.getCoefficientX2().toDouble(), 0) && !MathUtils.approxEqual(ss.getCoefficientY1().toDouble(), 0) && !MathUtils.approxEqual(ss.getCoefficientY2().toDouble(), 0))
				{
					segment2 = ss.getCellGroup(SolutionMethod.ByOpposite.getValue());
				}
				else
				{
					segment2 = ss.getCellGroup(SolutionMethod.BySubstitution.getValue());
				}

                if(segment2 != null && segment2.size() > 0)
                {
    				appendGroup(section, segment2, 0, true);
                }
				// Back-substitution uses the results of computeDeterminants3, not the inner
				// solver's. The two non-pivot unknowns are substituted into c in turn.
				if (hasAllResults())
				{
					Operand xr1;
                    
					if (mrow.isX())
					{
						xr1 = c.applyOperator(y1row.getSymbol(), resultY).applyOperator(z1row.getSymbol(), resultZ);
					}
					else if (mrow.isY())
					{
						xr1 = c.applyOperator(x1row.getSymbol(), resultX).applyOperator(z1row.getSymbol(), resultZ);
					}
					else xr1 = c.applyOperator(x1row.getSymbol(), resultX).applyOperator(y1row.getSymbol(), resultY);

					// When the pivot equation had no other term, the substituted line would only
					// repeat the value, so just the final value is shown.
					if (!MathUtils.approxEqual(f1.toDouble(), 0))
					{
						segment.addToken(new Token(stepBuilder.formatEquation(mrow.getNames(), xr1.toStrings())));
					}

					segment.addToken(new Token(stepBuilder.formatEquation(mrow.getNames(), mrow.isX() ? resultX.toStrings() : (mrow.isY() ? resultY.toStrings() : resultZ.toStrings()))));
                    
				}
			}

			// Closing message as in the two-unknown methods, except that all three variable
			// determinants must be zero for infinitely many solutions.
			if (!hasAllResults())
			{
				if (MathUtils.approxEqual(determinantX.toDouble(), 0) && MathUtils.approxEqual(determinantY.toDouble(), 0) && MathUtils.approxEqual(determinantZ.toDouble(), 0))
				{
					segment.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }, 0, 1));
				}
				else
				{
					segment.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 0, 1));
				}
			}

			endCalculation(section);
		}
	}
	
	/**
	 * Constant of equation 1, 2 or 3; null for any other index.
	 */
	private Operand getConstantByIndex(short index)
	{
	    if (index == 1)
	        return constant1;
	    else if (index == 2)
	        return constant2;
	    else if (index == 3)
	        return constant3;
	        
	    return null;
	}

    /**
     * Builds reference material for both modes that does not depend on the entered values: the
     * general system, the determinant templates and formulas, the condition that D is not zero,
     * the result formulas, and the no-solution and infinite-solution conditions with their
     * messages.
     */
    @Override
    public ArrayList<TokenGroup> getSections()
    {
        TokenGroup s;
        ArrayList<TokenGroup> r = new ArrayList<TokenGroup>();
        
        s = new TokenGroup();
        
        s.setName(Translator.translate("Dwie niewiadome"));
        s.addToken(new Token(stepBuilder.buildSystem(stepBuilder.generalEquation(1, false).getValues(), stepBuilder.generalEquation(2, false).getValues()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate(LinearSystem3Equations.Part.Main.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula(LinearSystem3Equations.Part.Main.ordinal()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate(LinearSystem3Equations.Part.X.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula(LinearSystem3Equations.Part.X.ordinal()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate(LinearSystem3Equations.Part.Y.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula(LinearSystem3Equations.Part.Y.ordinal()), 1));
        
		// The condition line is the translated prefix followed by the strings of the relation D ≠
		// 0 from formatArrayRelation. result2 is built once and reused in the three-unknown group.
		ArrayList<String> addList = new ArrayList<String>();
		addList.add(Translator.translate("Dla "));
        
		String[] x2Test = stepBuilder.formatArrayRelation(stepBuilder.getResultNames(LinearSystem3Equations.Part.Main.ordinal()), new Fraction2(0L), null, false, ComparisonOperator.NotEqual);

        for (int j = 0; j <= x2Test.length - 1; j++)
        {
            addList.add(x2Test[j]);
        }
        String[] result2 = new String[addList.size()];
        addList.toArray(result2);

        s.addToken(new Token(result2));
        
        s.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultX.ordinal())));
        s.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultY.ordinal()), 1));
		s.addToken(new Token(stepBuilder.noSolutionCondition(false)));
		s.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 1));		
		s.addToken(new Token(stepBuilder.infiniteSolutionsCondition(false)));
		s.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }));		
        
        r.add(s);
        
        // The three-unknown group repeats the pattern with 3×3 templates and adds the Z
        // determinant and the z result formula.
        s = new TokenGroup();
        s.setName(Translator.translate("Trzy niewiadome"));
        s.addToken(new Token(stepBuilder.buildSystem3(stepBuilder.generalEquation(1, true).getValues(), stepBuilder.generalEquation(2, true).getValues(), stepBuilder.generalEquation(3, true).getValues()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate3(LinearSystem3Equations.Part.Main.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula3(LinearSystem3Equations.Part.Main.ordinal()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate3(LinearSystem3Equations.Part.X.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula3(LinearSystem3Equations.Part.X.ordinal()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate3(LinearSystem3Equations.Part.Y.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula3(LinearSystem3Equations.Part.Y.ordinal()), 1));
        s.addToken(new Token(stepBuilder.determinantTemplate3(LinearSystem3Equations.Part.Z.ordinal())));
        s.addToken(new Token(stepBuilder.determinantFormula3(LinearSystem3Equations.Part.Z.ordinal()), 1));

        s.addToken(new Token(result2));
        
        s.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultX.ordinal())));
		s.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultY.ordinal())));
        s.addToken(new Token(stepBuilder.resultFormula(VariableKind.ResultZ.ordinal()), 1));
		s.addToken(new Token(stepBuilder.noSolutionCondition(true)));
		s.addToken(new Token(new String[] { Translator.translate("Brak rozwiązań") }, 1));		
		s.addToken(new Token(stepBuilder.infiniteSolutionsCondition(true)));
		s.addToken(new Token(new String[] { Translator.translate("Nieskończenie wiele rozwiązań") }));		
        r.add(s);

        return r;
    }
}
