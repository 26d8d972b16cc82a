/*
 * Builds the display formulas for linear function problems: slope-intercept and general form,
 * root, y-intercept, point coordinates, monotonicity and sign, perpendicular lines, point-to-line
 * and point-to-point distance, the two-point line and the midpoint. Each build method appends
 * text, and cells keyed by EquationProperty ordinals, to an ExpressionBuilder over the inherited
 * table. It then calls build with a map of caller operands keyed by the ordinal each one stands in
 * for, or with null when none is given. getFirstButton and getSecondButton return the term and
 * description tables for those ordinals. The data constructor stores the table, then
 * getThirdButton sets up the input cell before buildSignature reads it.
 */
package NaN.calc.quadratic;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.Cell;
import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.IntervalSet;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * Suppresses the Android lint check that suggests SparseArray in place of the Integer-keyed
 * HashMaps every build method creates.
 */
@SuppressLint("UseSparseArrays")

public class LinearFunctionSolution extends FormulaBuilder {

	/**
	 * Leaves table, symbols, input and signature unset, so getInputNames, buildSignature and every
	 * build method need table and input assigned some other way before use.
	 */
	public LinearFunctionSolution() {
	}

	/**
	 * The field initializers for functionName and variableName run before this body, so
	 * getThirdButton can already read variableName.
	 */
	public LinearFunctionSolution(CellMap data, LinkedHashMap<Integer,String> symbolMap) {
		// The table must be assigned first, because getThirdButton writes the root term into it.
		super.table = data;
		super.symbols = symbolMap;
		// Must precede buildSignature, which reads input's cache and would hit a null input
		// otherwise.
		getThirdButton();
		buildSignature();
	}
		
	/**
	 * Name shown before the argument list in the signature and in every f(x) formula.
	 */
	private String functionName = Translator.translate("f");
	/**
	 * Becomes the input cell's formula, the base of the root term x0, and the variable in the
	 * monotonicity, sign and two-point formulas.
	 */
	private String variableName = Translator.translate("x");
	/**
	 * Null until getThirdButton runs.
	 */
	private Cell input;
	/**
	 * Null until buildSignature runs.
	 */
	private String[]signature;

	/**
	 * Returns the cache of the input cell built by getThirdButton.
	 */
	public String[] getInputNames() {
		return input.getCache();
	}


	public String getVariableName() {
		return variableName;
	}


	public String[] getSignature() {
		return signature;
	}


	/**
	 * Every term is stored under its EquationProperty ordinal with a color. Subscripted terms are
	 * split into base, subscript-open tag, index and close tag, so x with A gives four parts. The
	 * two distance entries share the label "d".
	 */
	public static CellMap getFirstButton() {
		
		CellMap data1 = new CellMap();
		data1.setCell(EquationProperty.CoefficientA.ordinal(), new String[]{Translator.translate("a")}, ColorPalette.getOrange());
		data1.setCell(EquationProperty.CoefficientB.ordinal(), new String[]{Translator.translate("b")}, ColorPalette.getOrange());
		data1.setCell(EquationProperty.CoefficientGeneralA.ordinal(), new String[]{Translator.translate("A")}, ColorPalette.getLightBlue());
		data1.setCell(EquationProperty.CoefficientGeneralB.ordinal(), new String[]{Translator.translate("B")}, ColorPalette.getLightBlue());
		data1.setCell(EquationProperty.CoefficientGeneralC.ordinal(), new String[]{Translator.translate("C")}, ColorPalette.getLightBlue());
		data1.setCell(EquationProperty.Root0.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "0", MarkupTags.subClose}, ColorPalette.getRed());
		data1.setCell(EquationProperty.PointX.ordinal(), new String[]{Translator.translate("x")}, ColorPalette.getRed());
		data1.setCell(EquationProperty.PointY.ordinal(), new String[]{Translator.translate("y")}, ColorPalette.getRed());
		data1.setCell(EquationProperty.PointYValue.ordinal(), new String[]{Translator.translate("f(x)")}, ColorPalette.getRed());
		data1.setCell(EquationProperty.PointAX.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "A", MarkupTags.subClose}, ColorPalette.getLightGreen());
		data1.setCell(EquationProperty.PointAY.ordinal(), new String[]{Translator.translate("y"), MarkupTags.subOpen, "A", MarkupTags.subClose}, ColorPalette.getLightGreen());
		data1.setCell(EquationProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "B", MarkupTags.subClose}, ColorPalette.getLightGreen());
		data1.setCell(EquationProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), MarkupTags.subOpen, "B", MarkupTags.subClose}, ColorPalette.getLightGreen());
		data1.setCell(EquationProperty.MidpointX.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "S", MarkupTags.subClose}, ColorPalette.getLightGreen());
		data1.setCell(EquationProperty.MidpointY.ordinal(), new String[]{Translator.translate("y"), MarkupTags.subOpen, "S", MarkupTags.subClose}, ColorPalette.getLightGreen());
		data1.setCell(EquationProperty.DistanceBetweenTwoPoints.ordinal(), new String[]{"d"}, ColorPalette.getOrange());
		data1.setCell(EquationProperty.DistanceFromPointToLine.ordinal(), new String[]{"d"}, ColorPalette.getOrange());
		data1.setCell(EquationProperty.Midpoint.ordinal(), new String[]{"S"}, ColorPalette.getLightGreen());
		return data1;

	}


	/**
	 * LinkedHashMap keeps insertion order, so descriptions come out in the order written here and
	 * not in ordinal order; the three general-form coefficients follow point B's coordinates. The
	 * Midpoint and distance keys match getFirstButton, which has no separate midpoint-coordinate
	 * descriptions.
	 */
	public static LinkedHashMap<Integer,String> getSecondButton() {

		LinkedHashMap<Integer,String> map = new LinkedHashMap<Integer,String>();
		map.put(EquationProperty.CoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy"));
		map.put(EquationProperty.CoefficientB.ordinal(),  Translator.translate("Wyraz wolny"));
		map.put(EquationProperty.Root0.ordinal(), Translator.translate("Miejsce zerowe"));
		map.put(EquationProperty.PointX.ordinal(), Translator.translate("Argument"));
		map.put(EquationProperty.PointY.ordinal(), Translator.translate("Wartość"));
		map.put(EquationProperty.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " A");
		map.put(EquationProperty.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " A");
		map.put(EquationProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " B");
		map.put(EquationProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " B");
		map.put(EquationProperty.CoefficientGeneralA.ordinal(), Translator.translate("Współczynnik") + " I");
		map.put(EquationProperty.CoefficientGeneralB.ordinal(), Translator.translate("Współczynnik") + " II");
		map.put(EquationProperty.CoefficientGeneralC.ordinal(), Translator.translate("Współczynnik") + " III");
		map.put(EquationProperty.PointYValue.ordinal(), Translator.translate("Wartość funkcji w x"));
		map.put(EquationProperty.DistanceFromPointToLine.ordinal(), Translator.translate("Odległość punktu od prostej"));
		map.put(EquationProperty.DistanceBetweenTwoPoints.ordinal(), Translator.translate("Odległość między dwoma punktami"));
		map.put(EquationProperty.Midpoint.ordinal(),  Translator.translate("Środek odcinka"));
		return map;

	}


	//creates the input cell and registers the root symbol with it

	public void getThirdButton() {

		// A new input cell holds variableName as its formula and the red color.
		input = new Cell();
		input.setFormula(new String[]{variableName});
		input.setFormat(ColorPalette.getRed());

		// Overwrites the Root0 entry in the table, so the root label is built from the input
		// cell's formula rather than from getFirstButton's separate translation of "x".
		table.setCell(EquationProperty.Root0.ordinal(), new String[]{
				input.getFormula()[0],
				MarkupTags.subOpen, "0", MarkupTags.subClose} 
		, ColorPalette.getRed());

	}


	//creates array with signature like f(x)
	public void buildSignature() {

		// Requires getThirdButton to have run; the cache is read here but only the formula was set
		// there.
		String[] inputTerms = input.getCache();

		ArrayList<String> signatureBuild = new ArrayList<String>();

		signatureBuild.add(functionName);

		signatureBuild.add("(");

		// Copies every cached input term between the brackets in order; a one-term cache gives a
		// four-element signature: name, "(", term, ")".
		for(int i=0; i<=inputTerms.length-1; i++) {
			signatureBuild.add(inputTerms[i]);
		}

		signatureBuild.add(")");

		// Sized from the list so toArray fills this array in place.
		signature = new String[signatureBuild.size()];
		signatureBuild.toArray(signature);

	}

	/**
	 * PointAX and PointAY map to "A", PointBX and PointBY to "B". Any other ordinal falls through
	 * to "S", including ordinals unrelated to points.
	 */
	private String getPointSuffix(int ordinal) {

		if(ordinal == EquationProperty.PointAX.ordinal() || ordinal == EquationProperty.PointAY.ordinal())
			return "A";
		else if(ordinal == EquationProperty.PointBX.ordinal() || ordinal == EquationProperty.PointBY.ordinal())
			return "B";
		else return "S";

	}


	/**
	 * Shows f(x) = a*x + b with no operand replacing a table cell.
	 */
	public ResultHolder linearFormula() {
		return buildLinearFormula(null, null, null);
	}

	/**
	 * Each add with an ordinal places the text and then the cell under that ordinal; NotDisplay
	 * leaves the argument unbracketed inside f( ). Only non-null operands enter the map, and when
	 * all three are null build gets null instead of an empty map.
	 */
	public ResultHolder buildLinearFormula(Operand ao, Operand bo, Operand xo) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(functionName);
		eb.add("(", EquationProperty.PointX.ordinal(), BracketMode.NotDisplay);
		eb.add(")");
		eb.add(" = ", EquationProperty.CoefficientA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", EquationProperty.PointX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.CoefficientB.ordinal(), BracketMode.IfNotSimpleOrRoot);

		HashMap<Integer, Operand> user;

		if(ao == null && bo == null && xo == null)
			user = null;
		else {

			user = new HashMap<Integer, Operand>();

			if(ao != null) {
				user.put(EquationProperty.CoefficientA.ordinal(), ao);
			}

			if(bo != null ) {
				user.put(EquationProperty.CoefficientB.ordinal(), bo);
			}

			if(xo != null ) {
				user.put(EquationProperty.PointX.ordinal(), xo);
			}

		}



		return eb.build(user);

	}


	/**
	 * Shows A*x + B*y + C = 0 with no operand replacing a table cell.
	 */
	public ResultHolder generalFormula() {
		return buildGeneralFormula(null, null, null);
	}

	/**
	 * The leading coefficient cell gets empty text, since nothing comes before it; the three
	 * operands stand in for A, B and C only, never for x or y.
	 */
	public ResultHolder buildGeneralFormula(Operand ao, Operand bo, Operand co) {


		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add("", EquationProperty.CoefficientGeneralA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", EquationProperty.PointX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.CoefficientGeneralB.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", EquationProperty.PointY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.CoefficientGeneralC.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" = ");
		eb.add("0");

		HashMap<Integer, Operand> user;

		if(ao == null && bo == null && co == null)
			user = null;
		else {

			user = new HashMap<Integer, Operand>();

			if(ao != null) {
				user.put(EquationProperty.CoefficientGeneralA.ordinal(), ao);
			}

			if(bo != null ) {
				user.put(EquationProperty.CoefficientGeneralB.ordinal(), bo);
			}

			if(co != null ) {
				user.put(EquationProperty.CoefficientGeneralC.ordinal(), co);
			}

		}


		return eb.build(user);

	}


	/**
	 * Shows the root fraction with no operand replacing a table cell.
	 */
	public ResultHolder rootFormula()  {
		return buildRootFormula(null, null);
	}

	/**
	 * x0 = -b/a, e.g. a = 2, b = -4 gives x0 = 2. The fraction has a in its denominator, so it
	 * applies only for a != 0; the a = 0 cases are stated by noSolutionCase and
	 * infiniteSolutionsCase.
	 */
	public ResultHolder buildRootFormula(Operand ao, Operand bo) {

		// Layout order: x0 label, " = ", minus sign, then a fraction whose counter holds b and
		// whose denominator holds a. Both are unbracketed because the fraction bar already groups
		// them.
		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(EquationProperty.Root0.ordinal()));
		eb.add(" = ");
		eb.add(" - ");

		eb.add(MarkupTags.fractionOpen);

		eb.add(MarkupTags.counterOpen, EquationProperty.CoefficientB.ordinal(), BracketMode.NotDisplay);
		eb.add(MarkupTags.counterClose);

		eb.add(MarkupTags.denominatorOpen, EquationProperty.CoefficientA.ordinal(), BracketMode.NotDisplay);
		eb.add(MarkupTags.denominatorClose);

		eb.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> user;

		if(ao == null && bo == null)
			user = null;
		else {

			user = new HashMap<Integer, Operand>();

			if(ao != null) {
				user.put(EquationProperty.CoefficientA.ordinal(), ao);
			}

			if(bo != null ) {
				user.put(EquationProperty.CoefficientB.ordinal(), bo);
			}


		}

		return eb.build(user);

	}

	/**
	 * Shows the y-axis crossing with no operand replacing b.
	 */
	public ResultHolder yInterceptFormula()  {
		return buildYInterceptFormula(null);
	}

	/**
	 * At x = 0 the function equals b, so the point is (0, b); a = 2, b = 3 gives P = (0, 3).
	 */
	public ResultHolder buildYInterceptFormula(Operand bo) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(Translator.translate("P"));
		eb.add(" = ");
		eb.add("(");
		eb.add("0");
		eb.add(",  ", EquationProperty.CoefficientB.ordinal(), BracketMode.NotDisplay);
		eb.add(")");

		if(bo != null) {

			HashMap<Integer, Operand> user = new HashMap<Integer, Operand>();
			user.put(EquationProperty.CoefficientB.ordinal(), bo);

			return eb.build(user);

		}

		else return eb.build(null);

	}


	/**
	 * Only PointAX and PointBX select the A or B coordinate cells; any other target, PointAY
	 * included, takes the MidpointX and MidpointY cells. The label comes from getPointSuffix on
	 * the same target.
	 */
	public ResultHolder buildPointCoordinateFormula(int targetCoordinate, Operand xo, Operand yo) {

		int xPoint = EquationProperty.MidpointX.ordinal();
		if(targetCoordinate == EquationProperty.PointAX.ordinal())
			xPoint = EquationProperty.PointAX.ordinal();
		else if(targetCoordinate == EquationProperty.PointBX.ordinal())
			xPoint = EquationProperty.PointBX.ordinal();

		int yPoint = EquationProperty.MidpointY.ordinal();
		if(targetCoordinate == EquationProperty.PointAX.ordinal())
			yPoint = EquationProperty.PointAY.ordinal();
		else if(targetCoordinate == EquationProperty.PointBX.ordinal())
			yPoint = EquationProperty.PointBY.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(table);		

		eb.add(getPointSuffix(targetCoordinate));
		eb.add(" = ");
		eb.add("(", xPoint, BracketMode.NotDisplay);
		eb.add(",  ", yPoint, BracketMode.NotDisplay);
		eb.add(")");

		// Stays null when neither coordinate operand is given. Otherwise it holds only the given
		// ones, keyed by the cells chosen above.
		HashMap<Integer, Operand> user = null;

		if(xo != null || yo != null) {

			user = new HashMap<Integer, Operand>();

			if(xo != null) {
				user.put(xPoint, xo);
			}

			if(yo != null) {
				user.put(yPoint, yo);
			}

		}


		return eb.build(user);

	}


	/**
	 * users must be non-null, since its strings are appended directly. No operands are
	 * substituted, so the interval text is shown as given.
	 */
	public ResultHolder buildMonotonicityFormula(Monotonicity target, IntervalSet users) {

		ExpressionBuilder eb = new ExpressionBuilder(table);
		eb.add(functionName);
		eb.add("(", EquationProperty.PointX.ordinal(), BracketMode.NotDisplay);
		eb.add(")");
		// Increasing and Decreasing get rising and falling arrows; any other Monotonicity value
		// gets a flat arrow.
		eb.add((target == Monotonicity.Increasing ? "↗" : (target == Monotonicity.Decreasing ? "↘" : "→")));
		eb.add(Translator.translate(" dla  "));
		eb.add(getVariableName());
		eb.add(IntervalSet.ELEMENT_OF);
		eb.addAll(users.toStringArray());

		return eb.build(null);

	}


	/**
	 * Reads as f(x), the symbol for op, 0, then x element of the given interval set; op is turned
	 * into text by operatorSymbol.
	 */
	public ResultHolder buildSignFormula(ComparisonOperator op, IntervalSet users) {

		ExpressionBuilder eb = new ExpressionBuilder(table);
		eb.add(functionName);
		eb.add("(", EquationProperty.PointX.ordinal(), BracketMode.NotDisplay);
		eb.add(")");
		eb.add(operatorSymbol(op));
		eb.add("0");
		eb.add(Translator.translate(" dla  "));
		eb.add(getVariableName());
		eb.add(IntervalSet.ELEMENT_OF);
		eb.addAll(users.toStringArray());

		return eb.build(null);

	}


	/**
	 * Shows only f(argument). A non-null xo replaces the PointX cell; null leaves the table's x.
	 */
	public ResultHolder buildFunctionAt(Operand xo) {

		ExpressionBuilder eb = new ExpressionBuilder(table);
		eb.add(functionName);
		eb.add("(", EquationProperty.PointX.ordinal(), BracketMode.NotDisplay);
		eb.add(")");

		if(xo != null) {

			HashMap<Integer, Operand> user = new HashMap<Integer, Operand>();
			user.put(EquationProperty.PointX.ordinal(), xo);

			return eb.build(user);
			
		}
		else return eb.build(null);

	}


	//condition a = 0 and b != 0
	public ResultHolder noSolutionCase() {

		ExpressionBuilder eb = new ExpressionBuilder(table);
		eb.add(Translator.translate("Dla "));
		eb.add(getTerm(EquationProperty.CoefficientA.ordinal()));
		eb.add("=");
		eb.add("0 ");
		eb.add(IntervalSet.AND);
		eb.add(getTerm(EquationProperty.CoefficientB.ordinal()));
		eb.add(operatorSymbol(ComparisonOperator.NotEqual));
		eb.add("0");

		return eb.build(null);

	}


	//condition a = 0 and b = 0
	public ResultHolder infiniteSolutionsCase() {

		ExpressionBuilder eb = new ExpressionBuilder(table);
		eb.add(Translator.translate("Dla "));
		eb.add(getTerm(EquationProperty.CoefficientA.ordinal()));
		eb.add("=");
		eb.add("0 ");
		eb.add(IntervalSet.AND);
		eb.add(getTerm(EquationProperty.CoefficientB.ordinal()));
		eb.add("=");
		eb.add("0");

		return eb.build(null);

	}


	//f(x) = -(1/a)*x + b, with b given as text
	public ResultHolder buildSlopeFormula(Operand yo, Operand bo) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(functionName);
		eb.add("(", EquationProperty.PointX.ordinal(), BracketMode.NotDisplay);
		eb.add(")");

		eb.add(" = ");
		eb.add(" - ");

		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen);
		eb.add("1");
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen, EquationProperty.CoefficientA.ordinal(), BracketMode.NotDisplay);
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);
		eb.add("*", EquationProperty.PointX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ");

		if(bo == null) {
			eb.add("?");
		}
		else {
			eb.addAll(bo.toStrings());
		}

		// Built even when yo is null, so build then receives an empty map rather than null, unlike
		// the methods above.
		HashMap<Integer, Operand> user = new HashMap<Integer, Operand>();

		if(yo != null) {
			user.put(EquationProperty.CoefficientA.ordinal(), yo);
		}

		return eb.build(user);

	}


	//y of the chosen point = -(1/a)*x of that point + b, with b given as text
	public ResultHolder buildPerpendicularFormula(int targetFunctionValue, Operand slope, Operand ao) {

		int xPoint = EquationProperty.MidpointX.ordinal();
		if(targetFunctionValue == EquationProperty.PointAX.ordinal())
			xPoint = EquationProperty.PointAX.ordinal();
		else if(targetFunctionValue == EquationProperty.PointBX.ordinal())
			xPoint = EquationProperty.PointBX.ordinal();

		int yPoint = EquationProperty.MidpointY.ordinal();
		if(targetFunctionValue == EquationProperty.PointAX.ordinal())
			yPoint = EquationProperty.PointAY.ordinal();
		else if(targetFunctionValue == EquationProperty.PointBX.ordinal())
			yPoint = EquationProperty.PointBY.ordinal();

		ExpressionBuilder eb = new ExpressionBuilder(table);

		// The y cell of the chosen point gets empty text, since it opens the equation.
		eb.add("", yPoint, BracketMode.NotDisplay);
		eb.add(" = ");
		eb.add(" - ");

		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen);
		eb.add("1");
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen, EquationProperty.CoefficientA.ordinal(), BracketMode.NotDisplay);
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);
		eb.add("*", xPoint, BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ");

		if(ao == null) {
			eb.add("?");
		}
		else {
			eb.addAll(ao.toStrings());
		}

		HashMap<Integer, Operand> user = new HashMap<Integer, Operand>();

		//only slope
		if(slope != null) {
			user.put(EquationProperty.CoefficientA.ordinal(), slope);
		}

		return eb.build(user);

	}


	//f(x) = a*x + b, with b given as text
	public ResultHolder buildRootPointFormula(Operand ao, Operand bo) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(functionName);
		eb.add("(", EquationProperty.PointX.ordinal(), BracketMode.NotDisplay);
		eb.add(")");
		eb.add(" = ", EquationProperty.CoefficientA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", EquationProperty.PointX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ");

		if(bo == null) {
			eb.add("?");
		}
		else {
			eb.addAll(bo.toStrings());
		}

		HashMap<Integer, Operand> user = new HashMap<Integer, Operand>();

		//only slope
		if(ao != null) {
			user.put(EquationProperty.CoefficientA.ordinal(), ao);
		}

		return eb.build(user);

	}



	//y of point A = a*x of point A + b, with b given as text
	public ResultHolder buildPointYOnLineFormula(Operand ao, Operand bo) {


		int xPointA = EquationProperty.PointAX.ordinal();

		int yPointA = EquationProperty.PointAY.ordinal();


		ExpressionBuilder eb = new ExpressionBuilder(table);


		eb.add("", yPointA, BracketMode.NotDisplay);
		eb.add(" = ", EquationProperty.CoefficientA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", xPointA, BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ");

		if(bo == null) {
			eb.add("?");
		}
		else {
			eb.addAll(bo.toStrings());
		}

		HashMap<Integer, Operand> user = new HashMap<Integer, Operand>();

		//only slope
		if(ao != null) {
			user.put(EquationProperty.CoefficientA.ordinal(), ao);
		}

		return eb.build(user);

	}


	/**
	 * Full distance-to-line formula with its d label and no substitution.
	 */
	public ResultHolder distanceToLineFormula() {
		return buildDistanceToLineFormula(null, null, null, null, null);
	}


	/**
	 * onlyFormula true drops the "d = " prefix so the bare fraction can sit inside a larger
	 * expression.
	 */
	public ResultHolder buildDistanceFormula(boolean onlyFormula) {
		return buildDistanceToLineFormula(null, null, null, null, null, onlyFormula);
	}


	/**
	 * Keeps the label, equivalent to passing onlyFormula false.
	 */
	public ResultHolder buildDistanceToLineFormula(Operand x, Operand y, Operand ao, Operand bo, Operand co) {
		return buildDistanceToLineFormula(x, y, ao, bo, co, false);

	}

	/**
	 * Builds d = |A*xA + B*yA + C| / sqrt(A^2 + B^2), using point A's cells as the point; A = 3, B
	 * = 4, C = 0 with point (1, 2) gives |3 + 8| / 5 = 2.2.
	 */
	public ResultHolder buildDistanceToLineFormula(Operand x, Operand y, Operand ao, Operand bo, Operand co, boolean onlyFormula) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		if(onlyFormula == false) {
			eb.add(getTerm(EquationProperty.DistanceFromPointToLine.ordinal()));
			eb.add(" = ");
		}

		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen);
		// The two "l" strings enclose the numerator where that formula's absolute value bars go.
		eb.add("l", EquationProperty.CoefficientGeneralA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", EquationProperty.PointAX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.CoefficientGeneralB.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("*", EquationProperty.PointAY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.CoefficientGeneralC.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add("l");
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen);
		// The squared coefficients use IfNotNaturalOrPI instead of IfNotSimpleOrRoot, the mode
		// used for the same cells in the numerator.
		eb.add(MarkupTags.sqrtOpen, EquationProperty.CoefficientGeneralA.ordinal(), BracketMode.IfNotNaturalOrPI);
		eb.add(MarkupTags.powOpen);
		eb.add("2");
		eb.add(MarkupTags.powClose);
		eb.add("+", EquationProperty.CoefficientGeneralB.ordinal(), BracketMode.IfNotNaturalOrPI);
		eb.add(MarkupTags.powOpen);
		eb.add("2");
		eb.add(MarkupTags.powClose);
		eb.add(MarkupTags.sqrtClose);
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> user = null;

		// Stays null unless at least one of the five operands is given; each given one replaces
		// only its own cell.
		if(x != null || y != null || ao != null || bo != null || co != null) {

			user = new HashMap<Integer, Operand>();

			if(x != null)
				user.put(EquationProperty.PointAX.ordinal(), x);
			if(y != null)
				user.put(EquationProperty.PointAY.ordinal(), y);

			if(ao != null)
				user.put(EquationProperty.CoefficientGeneralA.ordinal(), ao);
			if(bo != null)
				user.put(EquationProperty.CoefficientGeneralB.ordinal(), bo);
			if(co != null)
				user.put(EquationProperty.CoefficientGeneralC.ordinal(), co);

		}

		return eb.build(user);

	}





	/**
	 * Shows the point-to-point distance with no operand replacing a coordinate.
	 */
	public ResultHolder distanceBetweenPointsFormula() {
		return buildDistanceBetweenPointsFormula(null, null, null, null);
	}



	/**
	 * Builds d = sqrt((xB - xA)^2 + (yB - yA)^2); A(1, 2), B(4, 6) gives sqrt(9 + 16) = 5. The
	 * explicit brackets make each power apply to the whole difference.
	 */
	public ResultHolder buildDistanceBetweenPointsFormula(Operand ax, Operand ay, Operand bx, Operand by) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(EquationProperty.DistanceBetweenTwoPoints.ordinal()));
		eb.add(" = ");
		eb.add(MarkupTags.sqrtOpen);
		eb.add("(", EquationProperty.PointBX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" - ", EquationProperty.PointAX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(")");
		eb.add(MarkupTags.powOpen);
		eb.add("2");
		eb.add(MarkupTags.powClose);

		eb.add("+");
		eb.add("(", EquationProperty.PointBY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" - ", EquationProperty.PointAY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(")");
		eb.add(MarkupTags.powOpen);
		eb.add("2");
		eb.add(MarkupTags.powClose);

		eb.add(MarkupTags.sqrtClose);

		HashMap<Integer, Operand> user;

		if(ax == null && ay == null && bx == null && by == null)
			user = null;
		else {

			user = new HashMap<Integer, Operand>();

			if(ax != null) {
				user.put(EquationProperty.PointAX.ordinal(), ax);
			}

			if(ay != null ) {
				user.put(EquationProperty.PointAY.ordinal(), ay);
			}

			if(bx != null ) {
				user.put(EquationProperty.PointBX.ordinal(), bx);
			}

			if(by != null ) {
				user.put(EquationProperty.PointBY.ordinal(), by);
			}

		}

		return eb.build(user);

	}



	/**
	 * Shows the two-point line with no operand replacing a coordinate.
	 */
	public ResultHolder twoPointLineFormula() {
		return buildTwoPointLineFormula(null, null, null, null);

	}


	/**
	 * Builds (xB - xA)(y - yA) = (yB - yA)(x - xA), which divides by nothing, so it also holds
	 * when xA equals xB; A(0, 1), B(2, 5) gives 2(y - 1) = 4x, that is y = 2x + 1. The y here is a
	 * fixed string while x comes from variableName.
	 */
	public ResultHolder buildTwoPointLineFormula(Operand ax, Operand ay, Operand bx, Operand by) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add("(", EquationProperty.PointBX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" - ", EquationProperty.PointAX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(")");
		eb.add("(");
		eb.add("y");
		eb.add(" - ", EquationProperty.PointAY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(")");
		eb.add(" = ");
		eb.add("(", EquationProperty.PointBY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" - ", EquationProperty.PointAY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(")");
		eb.add("(");
		eb.add(variableName);
		eb.add(" - ", EquationProperty.PointAX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(")");

		HashMap<Integer, Operand> user;

		if(ax == null && ay == null && bx == null && by == null)
			user = null;
		else {

			user = new HashMap<Integer, Operand>();

			if(ax != null) {
				user.put(EquationProperty.PointAX.ordinal(), ax);
			}

			if(ay != null ) {
				user.put(EquationProperty.PointAY.ordinal(), ay);
			}

			if(bx != null ) {
				user.put(EquationProperty.PointBX.ordinal(), bx);
			}

			if(by != null ) {
				user.put(EquationProperty.PointBY.ordinal(), by);
			}

		}

		return eb.build(user);

	}



	/**
	 * Shows the midpoint with no operand replacing a coordinate.
	 */
	public ResultHolder midpointFormula() {
		return buildMidpointFormula(null, null, null, null);
	}

	/**
	 * Builds S = ((xA + xB)/2, (yA + yB)/2); A(1, 2), B(3, 6) gives S = (2, 4). Only the endpoint
	 * cells are used, never the MidpointX or MidpointY cells.
	 */
	public ResultHolder buildMidpointFormula(Operand ax, Operand ay, Operand bx, Operand by) {

		ExpressionBuilder eb = new ExpressionBuilder(table);

		eb.add(getTerm(EquationProperty.Midpoint.ordinal()));
		eb.add(" = ");

		eb.add("(");

		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen, EquationProperty.PointAX.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.PointBX.ordinal(), BracketMode.IfNotSimpleOrRoot);			
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen);
		eb.add("2");
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);		

		eb.add(" , ");

		eb.add(MarkupTags.fractionOpen);
		eb.add(MarkupTags.counterOpen, EquationProperty.PointAY.ordinal(), BracketMode.IfNotSimpleOrRoot);
		eb.add(" + ", EquationProperty.PointBY.ordinal(), BracketMode.IfNotSimpleOrRoot);			
		eb.add(MarkupTags.counterClose);
		eb.add(MarkupTags.denominatorOpen);
		eb.add("2");
		eb.add(MarkupTags.denominatorClose);
		eb.add(MarkupTags.fractionClose);		

		eb.add(")");

		HashMap<Integer, Operand> user;

		if(ax == null && ay == null && bx == null && by == null)
			user = null;
		else {

			user = new HashMap<Integer, Operand>();

			if(ax != null) {
				user.put(EquationProperty.PointAX.ordinal(), ax);
			}

			if(ay != null ) {
				user.put(EquationProperty.PointAY.ordinal(), ay);
			}

			if(bx != null ) {
				user.put(EquationProperty.PointBX.ordinal(), bx);
			}

			if(by != null ) {
				user.put(EquationProperty.PointBY.ordinal(), by);
			}

		}

		return eb.build(user);

	}





}
