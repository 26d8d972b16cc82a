/*
 * Builds the cell map, the property descriptions and the displayable formula expressions for a
 * circle, given either by its center (a, b) and radius r or by the general coefficients A, B and
 * C. The static getFirstButton and getSecondButton create the cell table and the descriptions. The
 * two-argument constructor stores these in the inherited table and symbols fields, and then
 * getThirdButton adds the x and y variable cells. Each build method appends text and ordinal-keyed
 * terms to an ExpressionBuilder over table. It then passes build a map of operands keyed by the
 * same ordinals, or null when no operand is given.
 */
package NaN.calc.quadratic;

import NaN.calc.Cell;
import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Uses table, symbols and getTerm from FormulaBuilder. Every index used here is a CircleProperty
 * ordinal, so the cell map must be built with this same enum.
 */
public class CircleEquations extends FormulaBuilder {
    /**
     * Both variable cells are null until getThirdButton runs, so getXNames and getYNames depend on
     * it having been called.
     */
    private Cell xVariables; // argument name
    private Cell yVariables; // function name
    /**
     * Field initializers run before any constructor body, so both labels are already set when the
     * constructor calls getThirdButton.
     */
    private String yLabel = Translator.translate("y"); // default label for y-variable
    private String xLabel = Translator.translate("x"); // default label for x-variable

/**
 * Create instance
 */
    public CircleEquations() {
    }

/**
 * Create instance
 *        @param cellMap collection of properties (to be shared)
 *        @param names   descriptions of properties
 */
    public CircleEquations(CellMap cellMap, LinkedHashMap<Integer, String> names) {
        // Set before getThirdButton, which writes the Root0 cell into table; every build method
        // also reads table.
        table = cellMap;
        symbols = names;
        getThirdButton(); // create variables x and y
    }

/**
 * Create cell map
 *        @return cell map
 */
    public static CellMap getFirstButton() {
        // Each cell is stored under its CircleProperty ordinal, with its label split into formula
        // parts and a display format. Subscripted labels follow the pattern label, subOpen, index,
        // subClose, while Root1 and Root2 carry their index inside a single translated string.
        var data = new CellMap();
        data.setCell(CircleProperty.CoefficientA.ordinal(), new String[]{Translator.translate("a")}, ParameterFactory.coefficientFormat()); // center x
        data.setCell(CircleProperty.CoefficientB.ordinal(), new String[]{Translator.translate("b")}, ParameterFactory.coefficientFormat()); // center y
        data.setCell(CircleProperty.CoefficientGeneralA.ordinal(), new String[]{Translator.translate("A")}, ParameterFactory.generalCoefficientFormat()); // weight 1
        data.setCell(CircleProperty.CoefficientGeneralB.ordinal(), new String[]{Translator.translate("B")}, ParameterFactory.generalCoefficientFormat()); // weight 2
        data.setCell(CircleProperty.CoefficientGeneralC.ordinal(), new String[]{Translator.translate("C")}, ParameterFactory.generalCoefficientFormat()); // free term
        // The radius label is the only one not passed through Translator.
        data.setCell(CircleProperty.Radius.ordinal(), new String[]{"r"}, ParameterFactory.coefficientFormat()); // radius
        // This Root0 cell is replaced by getThirdButton with one built from xLabel.
        data.setCell(CircleProperty.Root0.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "0", MarkupTags.subClose}, ParameterFactory.valueFormat()); // root
        data.setCell(CircleProperty.Root1.ordinal(), new String[]{Translator.translate("x\u2081")}, ParameterFactory.valueFormat()); // first root
        data.setCell(CircleProperty.Root2.ordinal(), new String[]{Translator.translate("x\u2082")}, ParameterFactory.valueFormat()); // second root
        data.setCell(CircleProperty.PointX.ordinal(), new String[]{Translator.translate("x")}, ParameterFactory.valueFormat()); // argument
        data.setCell(CircleProperty.PointY.ordinal(), new String[]{Translator.translate("y")}, ParameterFactory.valueFormat()); // value
        data.setCell(CircleProperty.PointAX.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "A", MarkupTags.subClose}, ParameterFactory.pointFormat()); // x point A
        data.setCell(CircleProperty.PointAY.ordinal(), new String[]{Translator.translate("y"), MarkupTags.subOpen, "A", MarkupTags.subClose}, ParameterFactory.pointFormat()); // y point A
        data.setCell(CircleProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "B", MarkupTags.subClose}, ParameterFactory.pointFormat()); // x point B
        data.setCell(CircleProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), MarkupTags.subOpen, "B", MarkupTags.subClose}, ParameterFactory.pointFormat()); // y point B
        data.setCell(CircleProperty.MidpointX.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "S", MarkupTags.subClose}, ParameterFactory.pointFormat()); // x midpoint
        data.setCell(CircleProperty.MidpointY.ordinal(), new String[]{Translator.translate("y"), MarkupTags.subOpen, "S", MarkupTags.subClose}, ParameterFactory.pointFormat()); // y midpoint
        data.setCell(CircleProperty.Diameter.ordinal(), new String[]{Translator.translate("d")}, ParameterFactory.measureFormat()); // diameter
        data.setCell(CircleProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ParameterFactory.measureFormat()); // area
        data.setCell(CircleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ParameterFactory.measureFormat()); // circumference
        // The midpoint S has its own point-format cell, separate from the MidpointX and MidpointY
        // coordinate cells.
        data.setCell(CircleProperty.Midpoint.ordinal(), new String[]{Translator.translate("S")}, ParameterFactory.pointFormat()); // midpoint
        return data;
    }

/**
 * Create designations
 *        @return designations (descriptions of properties)
 */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        // LinkedHashMap returns these entries in the order they are put here. Only some properties
        // get a description: the Root cells and MidpointX and MidpointY have none.
        var names = new LinkedHashMap<Integer, String>();
        names.put(CircleProperty.CoefficientA.ordinal(), Translator.translate("Współrzędna x środka okręgu"));
        names.put(CircleProperty.CoefficientB.ordinal(), Translator.translate("Współrzędna y środka okręgu"));
        names.put(CircleProperty.Radius.ordinal(), Translator.translate("Promień"));
        // The point letter is appended outside Translator, so only the shared phrase is
        // translated.
        names.put(CircleProperty.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " A");
        names.put(CircleProperty.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " A");
        names.put(CircleProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " B");
        names.put(CircleProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " B");
        // The general coefficients are told apart by appended Roman numerals I, II and III, not by
        // their letters.
        names.put(CircleProperty.CoefficientGeneralA.ordinal(), Translator.translate("Współczynnik") + " I");
        names.put(CircleProperty.CoefficientGeneralB.ordinal(), Translator.translate("Współczynnik") + " II");
        names.put(CircleProperty.CoefficientGeneralC.ordinal(), Translator.translate("Współczynnik") + " III");
        names.put(CircleProperty.Diameter.ordinal(), Translator.translate("Średnica"));
        names.put(CircleProperty.Area.ordinal(), Translator.translate("Pole"));
        names.put(CircleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
        names.put(CircleProperty.PointX.ordinal(), Translator.translate("Argument"));
        names.put(CircleProperty.PointY.ordinal(), Translator.translate("Wartość"));
        names.put(CircleProperty.Midpoint.ordinal(), Translator.translate("Środek okręgu"));
        return names;
    }

/**
 * Create cells for variables (x, y)
 */
    public void getThirdButton() {
        // Each call creates new x and y cells and replaces the previous ones.
        xVariables = new Cell(); // argument name
        xVariables.setFormula(new String[]{xLabel});
        xVariables.setFormat(ParameterFactory.valueFormat());
        // Root0 in the shared table is rebuilt from the x cell's first formula part (xLabel) plus
        // a subscript 0, so the root label follows the argument label.
        table.setCell(CircleProperty.Root0.ordinal(), new String[]{xVariables.getFormula()[0], MarkupTags.subOpen, "0", MarkupTags.subClose}, ParameterFactory.valueFormat()); // root
        yVariables = new Cell(); // function name
        yVariables.setFormula(new String[]{yLabel});
        yVariables.setFormat(ParameterFactory.valueFormat());
    }

/**
 * Get argument names
 *        @return variable names when accessing roots
 */
    public String[] getXNames() {
        // Reads the cache of the cell made by getThirdButton; the two-argument constructor has
        // already run that method.
        return xVariables.getCache();
    }

/**
 * Get argument label
 *        @return label for x-variable
 */
    public String getXLabel() {
        return xLabel;
    }

/**
 * Get function names
 *        @return variable names when accessing results
 */
    public String[] getYNames() {
        return yVariables.getCache();
    }

/**
 * Get function label
 *        @return label for y-variable
 */
    public String getYLabel() {
        return yLabel;
    }

/**
 * Process point to differentiate midpoints
 *        @param ordinal property index
 *        @return prefix
 */
    private String pointPrefix(int ordinal) {
        // Maps the A and B coordinate ordinals to their letter, and any other ordinal to S. For
        // example, PointBY gives B. From buildMidpointEquationWithValues only PointAX or PointBX
        // arrive here, so that path never yields S.
        String result;
        if (ordinal == CircleProperty.PointAX.ordinal() || ordinal == CircleProperty.PointAY.ordinal())
            result = "A";
        else if (ordinal == CircleProperty.PointBX.ordinal() || ordinal == CircleProperty.PointBY.ordinal())
            result = "B";
        else
            result = "S"; // midpoint
        return result;
    }

/**
 * Prepare equation
 *        @return default equation
 */
    public ResultHolder buildDefaultEquation() {
        // With all arguments null, buildCircleEquation passes a null map to build.
        return buildCircleEquation(null, null, null, null, null);
    }

/**
 * Prepare equation
 *        @param coefficientA x-coordinate of the center
 *        @param coefficientB y-coordinate of the center
 *        @param radius       radius
 *        @param pointX       argument
 *        @param pointY       value
 *        @return equation
 */
    public ResultHolder buildCircleEquation(Operand coefficientA, Operand coefficientB, Operand radius, Operand pointX, Operand pointY) {
        // Lays out (x - a)² + (y - b)² = r². Each property term carries the text placed before it
        // and a bracket mode. Each addExponent(2) comes right after the closing bracket or term it
        // squares.
        var builder = new ExpressionBuilder(table);
        builder.add("(", CircleProperty.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay); // x
        builder.add(" - ", CircleProperty.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // a
        builder.add(")");
        builder.addExponent(2); // raise to power
        builder.add("+");
        builder.add("(", CircleProperty.PointY.ordinal(), ExpressionToken.BracketMode.NotDisplay); // y
        builder.add(" - ", CircleProperty.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // b
        builder.add(")");
        builder.addExponent(2); // raise to power
        builder.add(" = ", CircleProperty.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI); // r
        builder.addExponent(2); // raise to power
        // The map is created only when at least one operand is non-null, so the default case hands
        // build null rather than an empty map. The keys are the ordinals used in the terms above,
        // so each operand is filed under the term it belongs to.
        var map = (coefficientA != null || coefficientB != null || pointX != null || pointY != null || radius != null)?new HashMap<Integer, Operand>():null;
        if (map != null) {
            if (coefficientA != null)
                map.put(CircleProperty.CoefficientA.ordinal(), coefficientA);
            if (coefficientB != null)
                map.put(CircleProperty.CoefficientB.ordinal(), coefficientB);
            if (pointX != null)
                map.put(CircleProperty.PointX.ordinal(), pointX);
            if (pointY != null)
                map.put(CircleProperty.PointY.ordinal(), pointY);
            if (radius != null)
                map.put(CircleProperty.Radius.ordinal(), radius);
        }
        return builder.build(map);
    }

/**
 * Prepare equation
 *        @return default equation
 */
    public ResultHolder buildDefaultLineEquation() {
        return buildLineEquation(null, null, null);
    }

/**
 * Prepare equation
 *        @param coefficientGeneralA weight A
 *        @param coefficientGeneralB weight B
 *        @param coefficientGeneralC free term C
 *        @return equation
 */
    public ResultHolder buildLineEquation(Operand coefficientGeneralA, Operand coefficientGeneralB, Operand coefficientGeneralC) {
        // Lays out the general form x² + y² - A·x - B·y + C = 0. Expanding (x - a)² + (y - b)² =
        // r² gives A = 2a, B = 2b and C = a² + b² - r². For example, center (2, 3) with r = 2
        // gives A = 4, B = 6, C = 9.
        var builder = new ExpressionBuilder(table);
        builder.add("", CircleProperty.PointX.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI); // x
        builder.addExponent(2); // raise to power
        builder.add("+", CircleProperty.PointY.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI); // y
        builder.addExponent(2); // raise to power
        builder.add("-", CircleProperty.CoefficientGeneralA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // A
        builder.add("*", CircleProperty.PointX.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // x
        builder.add(" - ", CircleProperty.CoefficientGeneralB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // B
        builder.add("*", CircleProperty.PointY.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // y
        builder.add(" + ", CircleProperty.CoefficientGeneralC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // C
        // The right side is the literal 0 with no property term, so nothing from the map reaches
        // it.
        builder.add(" = ");
        builder.add("0");
        // Only the three coefficients are accepted; x and y have no parameter and never get a map
        // entry.
        var map = (coefficientGeneralA != null || coefficientGeneralB != null || coefficientGeneralC != null)?new HashMap<Integer, Operand>():null;
        if (map != null) {
            if (coefficientGeneralA != null)
                map.put(CircleProperty.CoefficientGeneralA.ordinal(), coefficientGeneralA);
            if (coefficientGeneralB != null)
                map.put(CircleProperty.CoefficientGeneralB.ordinal(), coefficientGeneralB);
            if (coefficientGeneralC != null)
                map.put(CircleProperty.CoefficientGeneralC.ordinal(), coefficientGeneralC);
        }
        return builder.build(map);
    }

/**
 * Prepare equation
 *        @return default equation
 */
    public ResultHolder buildDefaultRadiusEquation() {
        return buildRadiusEquation(null, null, null);
    }

/**
 * Prepare equation
 *        @param coefficientGeneralA weight A
 *        @param coefficientGeneralB weight B
 *        @param coefficientGeneralC free term C
 *        @return equation
 */
    public ResultHolder buildRadiusEquation(Operand coefficientGeneralA, Operand coefficientGeneralB, Operand coefficientGeneralC) {
        // Lays out r = √((A/2)² + (B/2)² - C), which follows from C = a² + b² - r² with a = A/2
        // and b = B/2. For example, A = 4, B = 6, C = 9 gives √(4 + 9 - 9) = 2.
        var builder = new ExpressionBuilder(table);
        // There is no radius parameter, so the map never holds a Radius entry; the left side is
        // only getTerm's text for the radius.
        builder.add(getTerm(CircleProperty.Radius.ordinal())); // r
        builder.add(" = ");
        // This root is closed by sqrtClose after the C term, so the whole right side sits under
        // it.
        builder.add(MarkupTags.sqrtOpen);
        builder.add("( ");
        // Each half is written as fraction markup, with the coefficient in the counter and the
        // literal 2 in the denominator. The tags are opened and closed in nested order.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleProperty.CoefficientGeneralA.ordinal(), ExpressionToken.BracketMode.NotDisplay); // A
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(" )");
        builder.addExponent(2); // raise to power
        builder.add(" + ");
        builder.add("( ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, CircleProperty.CoefficientGeneralB.ordinal(), ExpressionToken.BracketMode.NotDisplay); // B
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(" )");
        builder.addExponent(2); // raise to power
        // C is subtracted inside the root, before sqrtClose.
        builder.add(" - ", CircleProperty.CoefficientGeneralC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // C
        builder.add(MarkupTags.sqrtClose);
        var map = (coefficientGeneralA != null || coefficientGeneralB != null || coefficientGeneralC != null)?new HashMap<Integer, Operand>():null;
        if (map != null) {
            if (coefficientGeneralA != null)
                map.put(CircleProperty.CoefficientGeneralA.ordinal(), coefficientGeneralA);
            if (coefficientGeneralB != null)
                map.put(CircleProperty.CoefficientGeneralB.ordinal(), coefficientGeneralB);
            if (coefficientGeneralC != null)
                map.put(CircleProperty.CoefficientGeneralC.ordinal(), coefficientGeneralC);
        }
        return builder.build(map);
    }

/**
 * Prepare equation
 *        @param ordinal property index
 *        @return equation
 */
    public ResultHolder buildCoefficientEquation(int ordinal) {
        return buildCoefficientEquationWithValue(ordinal, null);
    }

/**
 * Prepare equation
 *        @param ordinal property index
 *        @param value   specific value
 *        @return equation
 */
    public ResultHolder buildCoefficientEquationWithValue(int ordinal, Operand value) {
        // Writes a center coordinate as half its general coefficient: a = A/2 or b = B/2. For
        // example, A = 4 gives a = 2.
        var builder = new ExpressionBuilder(table);
        // Only CoefficientA and CoefficientB select a numerator. Any other ordinal leaves a at -1,
        // and that index goes into the counter term and, when a value is given, into the map.
        int a = -1; // numerator
        if (ordinal == CircleProperty.CoefficientA.ordinal())
            a = CircleProperty.CoefficientGeneralA.ordinal(); // a
        else if (ordinal == CircleProperty.CoefficientB.ordinal())
            a = CircleProperty.CoefficientGeneralB.ordinal(); // b
        // The left side is the requested property's own term, and the right side uses its general
        // coefficient.
        builder.add(getTerm(ordinal));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, a, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // value is keyed by the general coefficient's ordinal rather than by ordinal, because that
        // term is the one in the numerator.
        var map = value != null?new HashMap<Integer, Operand>():null;
        if (map != null)
            map.put(a, value);
        return builder.build(map);
    }

/**
 * Prepare equation
 *        @return default equation
 */
    public ResultHolder buildDefaultCircleEquation() {
        return buildCircleEquationWithValues(null, null, null, null, null, null, null);
    }

/**
 * Prepare equation
 *        @param coefficientA x-coordinate of the center
 *        @param coefficientB y-coordinate of the center
 *        @param radius       radius
 *        @param pointX       x point
 *        @param pointY       y point = function result
 *        @param pointAX      x point A
 *        @param pointAY      y point A
 *        @return equation
 */
    public ResultHolder buildCircleEquationWithValues(Operand coefficientA, Operand coefficientB, Operand radius, Operand pointX, Operand pointY, Operand pointAX, Operand pointAY) {
        // Lays out (xA - a)(x - a) + (yA - b)(y - b) = r², the tangent line at point A when A lies
        // on the circle. Unlike buildCircleEquation, nothing on the left is squared; each pair of
        // brackets forms a product.
        var builder = new ExpressionBuilder(table);
        builder.add("(", CircleProperty.PointAX.ordinal(), ExpressionToken.BracketMode.NotDisplay); // Ax
        builder.add(" - ", CircleProperty.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // a
        builder.add(")");
        builder.add("(", CircleProperty.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay); // x
        builder.add(" - ", CircleProperty.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // a
        builder.add(")");
        builder.add("+");
        builder.add("(", CircleProperty.PointAY.ordinal(), ExpressionToken.BracketMode.NotDisplay); // Ay
        builder.add(" - ", CircleProperty.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // b
        builder.add(")");
        builder.add("(", CircleProperty.PointY.ordinal(), ExpressionToken.BracketMode.NotDisplay); // y
        builder.add(" - ", CircleProperty.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot); // b
        builder.add(")");
        // Only the radius is squared in this equation.
        builder.add(" = ", CircleProperty.Radius.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI); // r
        builder.addExponent(2); // raise to power
        // All seven optional operands follow the same rule: the map exists only when at least one
        // is non-null, and each one goes under its own property ordinal.
        var map = (coefficientA != null || coefficientB != null || pointX != null || pointY != null || radius != null || pointAX != null || pointAY != null)?new HashMap<Integer, Operand>():null;
        if (map != null) {
            if (coefficientA != null)
                map.put(CircleProperty.CoefficientA.ordinal(), coefficientA);
            if (coefficientB != null)
                map.put(CircleProperty.CoefficientB.ordinal(), coefficientB);
            if (pointX != null)
                map.put(CircleProperty.PointX.ordinal(), pointX);
            if (pointY != null)
                map.put(CircleProperty.PointY.ordinal(), pointY);
            if (radius != null)
                map.put(CircleProperty.Radius.ordinal(), radius);
            if (pointAX != null)
                map.put(CircleProperty.PointAX.ordinal(), pointAX);
            if (pointAY != null)
                map.put(CircleProperty.PointAY.ordinal(), pointAY);
        }
        return builder.build(map);
    }

/**
 * Prepare equation
 *        @param ordinal property index
 *        @return equation
 */
    public ResultHolder buildMidpointEquation(int ordinal) {
        return buildMidpointEquationWithValues(ordinal, null, null);
    }

/**
 * Prepare equation
 *        @param ordinal property index
 *        @param x       value
 *        @param y       result
 *        @return equation
 */
    public ResultHolder buildMidpointEquationWithValues(int ordinal, Operand x, Operand y) {
        // Only PointAX and PointBX select a point. PointAX maps to (PointAX, PointAY) and PointBX
        // to (PointBX, PointBY). Every other ordinal, PointAY and PointBY included, falls back to
        // the center (CoefficientA, CoefficientB).
        int px = ordinal == CircleProperty.PointAX.ordinal()?CircleProperty.PointAX.ordinal():ordinal == CircleProperty.PointBX.ordinal()?CircleProperty.PointBX.ordinal():CircleProperty.CoefficientA.ordinal(); // x point or midpoint
        int py = ordinal == CircleProperty.PointAX.ordinal()?CircleProperty.PointAY.ordinal():ordinal == CircleProperty.PointBX.ordinal()?CircleProperty.PointBY.ordinal():CircleProperty.CoefficientB.ordinal(); // y point or midpoint
        var builder = new ExpressionBuilder(table);
        // px equals CoefficientA only in the center case, so the label is the midpoint term;
        // otherwise pointPrefix turns PointAX or PointBX into A or B.
        if (px == CircleProperty.CoefficientA.ordinal())
            builder.add(getTerm(CircleProperty.Midpoint.ordinal())); // midpoint
        else
            builder.add(pointPrefix(ordinal)); // prefix for point
        builder.add(" = ");
        // The x term follows the opening bracket and the y term follows a comma separator, which
        // gives the pair (x, y).
        builder.add("(", px, ExpressionToken.BracketMode.NotDisplay); // x
        builder.add(",  ", py, ExpressionToken.BracketMode.NotDisplay); // y
        builder.add(")");
        // x and y are stored under the chosen px and py, so one call fills point A, point B or the
        // center depending on ordinal. For example, PointBX with x = 1 and y = 5 shows B = (1, 5).
        var map = x != null || y != null?new HashMap<Integer, Operand>():null;
        if (map != null) {
            if (x != null)
                map.put(px, x);
            if (y != null)
                map.put(py, y);
        }
        return builder.build(map);
    }
}
