/*
 * Builds the display cells, descriptions and token sequences that explain a quadratic function
 * step by step: its general, factored, single-root and vertex forms, the discriminant and root
 * formulas, the vertex and the point (0, C), monotonicity and sign intervals, and identities on
 * the two roots. getFirstButton and getSecondButton return static cell and description tables
 * keyed by Quantity ordinals. An instance keeps the cell table in the inherited table field and
 * rewrites its three root cells when the variable symbol is set through getThirdButton or
 * setVariable. Each method returning a ResultHolder lays tokens into a fresh ExpressionBuilder
 * over that table, directly or through a build counterpart. Several identity methods splice the
 * tokens of a smaller result into a longer chain.
 */
package NaN.calc.quadratic;

import NaN.calc.ArithmeticFormulas;
import NaN.calc.Cell;
import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.IntervalSet;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Extends FormulaBuilder, from which it uses the table field, the descriptions field reached as
 * super.symbols, getTerm and operatorSymbol. Its own state is the variable cell, the two names and
 * the cached f(...) expression.
 */
public class QuadraticExplanation extends FormulaBuilder {
    /**
     * Cell whose first formula element is the variable name and whose format can color the root
     * cells. It hides the inherited field of the same name, so the descriptions map given to the
     * constructor is reachable only as super.symbols. It stays null until getThirdButton or
     * setVariable runs, and buildExpression and getSymbols dereference it.
     */
    private Cell symbols;

    /**
     * Both names go through Translator when the instance is created. functionName prefixes every
     * f(...), while variableName is written into the monotonicity and interval texts; setVariable
     * overwrites it and getThirdButton reads it.
     */
    private String functionName = Translator.translate("f");
    private String variableName = Translator.translate("x");
    /**
     * Holds the token array functionName, "(", the variable cell's cache tokens, ")". It is null
     * until buildExpression first runs.
     */
    private String[] expression;

    /**
     * Assigns none of the fields here: symbols stays null until getThirdButton or setVariable is
     * called, and expression stays null until buildExpression runs.
     */
    public QuadraticExplanation() {
    }

    /**
     * The order matters. table must be assigned before getThirdButton writes the three root cells
     * into it, and getThirdButton must create the variable cell before buildExpression reads its
     * cache. Quantity ordinals index both the table and the descriptions, as in getFirstButton and
     * getSecondButton.
     */
    public QuadraticExplanation(CellMap table, LinkedHashMap<Integer, String> descriptions) {
        this.table = table;
        super.symbols = descriptions;
        getThirdButton();
        buildExpression();
    }

    /**
     * Returns a new table with one display cell per Quantity, keyed by ordinal and colored through
     * ColorPalette. The coefficients get distinct colors, the roots and points red, and the vertex
     * coordinates light green; nothing is shared between calls.
     */
    public static CellMap getFirstButton() {
        CellMap cellMap = new CellMap();

        // ogolna postac funkcji
        // PARAMETRY WSPOLCZYNNIKOW
        // parametr a
        cellMap.setCell(Quantity.CoefficientA.ordinal(), new String[]{Translator.translate("A")}, ColorPalette.getOrange());
        // parametr b
        cellMap.setCell(Quantity.CoefficientB.ordinal(), new String[]{Translator.translate("B")}, ColorPalette.getLightBlue());
        // parametr c
        cellMap.setCell(Quantity.CoefficientC.ordinal(), new String[]{Translator.translate("C")}, ColorPalette.getViolet());
        // DELTA zwyczajowa litera
        cellMap.setCell(Quantity.Discriminant.ordinal(), new String[]{Translator.translate("\u0394")}, ColorPalette.getBlue());

        // The square-root cell's formula is the token array ArithmeticFormulas.getThirdButton
        // produces for a one-cell map whose cell 0 holds the discriminant symbol. It is composed
        // from that symbol rather than written out here.
        CellMap discriminantRoot = new CellMap();
        // i jej pierwiastek
        discriminantRoot.setCell(0, new String[]{Translator.translate("\u0394")});
        ArithmeticFormulas arithmeticFormulas = new ArithmeticFormulas(discriminantRoot);
        cellMap.setCell(Quantity.DiscriminantSquareRoot.ordinal(), arithmeticFormulas.getThirdButton(), ColorPalette.getBlue());

        // MIEJSCA ZEROWE f(x)
        cellMap.setCell(Quantity.Root0.ordinal(), new String[]{Translator.translate("x"), MarkupTags.subOpen, "0", MarkupTags.subClose}, ColorPalette.getRed());
        // Root0 above uses subscript markup tags around "0", while these two use precomposed
        // subscript characters. getThirdButton and setVariable later rebuild all three from the
        // current variable name.
        cellMap.setCell(Quantity.Root1.ordinal(), new String[]{Translator.translate("x\u2081")}, ColorPalette.getRed());
        cellMap.setCell(Quantity.Root2.ordinal(), new String[]{Translator.translate("x\u2082")}, ColorPalette.getRed());

        // WSPOLRZEDNE WIERZCHOLKA PARABOLI
        // wspolrzedna x wierzcholka
        cellMap.setCell(Quantity.CoefficientP.ordinal(), new String[]{Translator.translate("p")}, ColorPalette.getLightGreen());
        // wspolrzedna y wierzcholka
        cellMap.setCell(Quantity.CoefficientQ.ordinal(), new String[]{Translator.translate("q")}, ColorPalette.getLightGreen());

        // WARTOSC FUNKCJI F(X)
        // punkt w dziedzinie (x)
        cellMap.setCell(Quantity.PointX.ordinal(), new String[]{Translator.translate("x")}, ColorPalette.getRed());
        // jego druga wspolrzedna (y)
        cellMap.setCell(Quantity.PointY.ordinal(), new String[]{Translator.translate("y")}, ColorPalette.getRed());
        // i wartosc funkcji w tym punkcie  f(x)
        cellMap.setCell(Quantity.PointYValue.ordinal(), new String[]{Translator.translate("f(x)")}, ColorPalette.getRed());

        // WIERZCHOLEK
        // punkt wierzcholka
        cellMap.setCell(Quantity.VertexPoint.ordinal(), new String[]{Translator.translate("V")}, ColorPalette.getRed());

        return cellMap;
    }

    /**
     * Returns descriptions keyed by the same ordinals as getFirstButton. LinkedHashMap keeps
     * insertion order, so iteration lists them in the order written here. The three coefficients
     * and the two roots share one translated label each, with a Roman numeral appended outside the
     * translation.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();

        symbols.put(Quantity.CoefficientA.ordinal(), Translator.translate("Współczynnik") + " I");
        symbols.put(Quantity.CoefficientB.ordinal(), Translator.translate("Współczynnik") + " II");
        symbols.put(Quantity.CoefficientC.ordinal(), Translator.translate("Współczynnik") + " III");
        symbols.put(Quantity.Discriminant.ordinal(), Translator.translate("Wyróżnik"));
        symbols.put(Quantity.DiscriminantSquareRoot.ordinal(), Translator.translate("Pierwiastek kwadratowy z wyróżnika"));
        symbols.put(Quantity.Root0.ordinal(), Translator.translate("Pierwiastek funkcji"));
        symbols.put(Quantity.Root1.ordinal(), Translator.translate("Pierwiastek funkcji") + " I");
        symbols.put(Quantity.Root2.ordinal(), Translator.translate("Pierwiastek funkcji") + " II");
        symbols.put(Quantity.CoefficientP.ordinal(), Translator.translate("Współrzędna x wierzchołka"));
        symbols.put(Quantity.CoefficientQ.ordinal(), Translator.translate("Współrzędna y wierzchołka"));
        symbols.put(Quantity.PointX.ordinal(), Translator.translate("Argument"));
        symbols.put(Quantity.PointY.ordinal(), Translator.translate("Wartość"));
        symbols.put(Quantity.PointYValue.ordinal(), Translator.translate("Wartość funkcji w x"));
        symbols.put(Quantity.VertexPoint.ordinal(), Translator.translate("Wierzchołek"));

        return symbols;
    }

    // builds the default variable cell and the root symbols derived from it
    public void getThirdButton() {
        // Each call replaces the symbol cell with a fresh one holding the current variableName, in
        // red. Any cell set earlier through setVariable is discarded.
        symbols = new Cell();
        // Uses variableName as it stands, so after setVariable the new cell carries that name but
        // loses the caller's format. expression is not rebuilt here; the constructor rebuilds it
        // next by calling buildExpression.
        this.symbols.setFormula(new String[]{variableName});
        this.symbols.setFormat(ColorPalette.getRed());

        // Root0 keeps the subscript-markup form, and Root1/Root2 append subscript digits to the
        // name. With variable name "t" the cells read t with a subscript 0, "t₁" and "t₂",
        // replacing whatever getFirstButton put at those ordinals.
        table.setCell(Quantity.Root0.ordinal(), new String[]{symbols.getFormula()[0], MarkupTags.subOpen, "0", MarkupTags.subClose}, ColorPalette.getRed());
        table.setCell(Quantity.Root1.ordinal(), new String[]{symbols.getFormula()[0] + "₁"}, ColorPalette.getRed());
        table.setCell(Quantity.Root2.ordinal(), new String[]{symbols.getFormula()[0] + "₂"}, ColorPalette.getRed());
    }

    /**
     * Adopts the caller's cell as given, takes its first formula element as the variable name,
     * rebuilds expression from its cache, then rewrites the three root cells in the cell's own
     * format instead of red. A null cell leaves symbols null and throws at the next line. An empty
     * formula array throws after symbols has already been replaced.
     */
    public void setVariable(Cell symbols) {
        this.symbols = symbols;
        this.variableName = symbols.getFormula()[0];
        buildExpression();

        table.setCell(Quantity.Root0.ordinal(), new String[]{this.symbols.getFormula()[0], MarkupTags.subOpen, "0", MarkupTags.subClose}, this.symbols.getFormat());
        table.setCell(Quantity.Root1.ordinal(), new String[]{this.symbols.getFormula()[0] + "₁"}, this.symbols.getFormat());
        table.setCell(Quantity.Root2.ordinal(), new String[]{this.symbols.getFormula()[0] + "₂"}, this.symbols.getFormat());
    }

    /**
     * Returns the cell's cache, not its formula: the same tokens buildExpression places between
     * the brackets.
     */
    public String[] getSymbols() {
        return this.symbols.getCache();
    }

    public String getVariableName() {
        return variableName;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in later calls until
     * buildExpression replaces it.
     */
    public String[] getExpression() {
        return expression;
    }

    /**
     * Example: a cache of {"x"} gives {functionName, "(", "x", ")"}, and an empty cache gives the
     * name followed by an empty pair of brackets. This throws if symbols is still null.
     */
    public void buildExpression() {
        String[] val = this.symbols.getCache();

        ArrayList<String> expr = new ArrayList<>();
        int i;

        expr.add(functionName);
        expr.add("(");
        for (i = 0; i <= val.length - 1; i++) {
            expr.add(val[i]);
        }
        expr.add(")");

        expression = new String[expr.size()];
        expr.toArray(expression);
    }

    // miejsca zerowe

    public String[] getRootsSteps() {
        // Places the two roots at positions 0 and 1 of a throwaway map so that ArithmeticFormulas
        // joins them. getRootsSteps asks for a sum and getRootsCompact for a product, both with
        // the false flag. These results form the left sides of the sum and product identities
        // below.
        CellMap rootMap = new CellMap();
        rootMap.setCell(0, getTerm(Quantity.Root1.ordinal()));
        rootMap.setCell(1, getTerm(Quantity.Root2.ordinal()));

        ArithmeticFormulas rootSum = new ArithmeticFormulas(rootMap);

        return rootSum.formatSum(false);
    }

    public String[] getRootsCompact() {
        CellMap rootMap = new CellMap();
        rootMap.setCell(0, getTerm(Quantity.Root1.ordinal()));
        rootMap.setCell(1, getTerm(Quantity.Root2.ordinal()));

        ArithmeticFormulas rootProduct = new ArithmeticFormulas(rootMap);

        return rootProduct.formatProduct(false);
    }

    /**
     * Passes null for every operand, so build receives null instead of a map. Every get/build pair
     * below follows this pattern.
     */
    public ResultHolder getStandardForm() {
        return buildStandardForm(null, null, null, null);
    }

    /**
     * Lays out f(x) = A*x² + B*x + C. Each add with an ordinal pairs the literal before it with
     * that quantity's cell and a bracket mode; NotDisplay is used where the slot already sits
     * inside brackets, as in f(x).
     */
    public ResultHolder buildStandardForm(Operand coA, Operand coB, Operand coC, Operand pt) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // f(x)
        standardForm.add(functionName);
        standardForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(")");

        // A*x^2+B*x+C - postac ogólna
        standardForm.add(" = ",  Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // The base of the power uses IfNotNaturalOrPI, unlike the neighbouring slots. The
        // discriminant formula gives B the same mode where B is squared.
        standardForm.add("*", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        standardForm.add(MarkupTags.powOpen);
        standardForm.add("2");
        standardForm.add(MarkupTags.powClose);
        standardForm.add(" + ", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        standardForm.add("*", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        standardForm.add(" + ", Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // An empty map is never passed. With all four operands null, build gets null; otherwise
        // only the non-null operands are entered, keyed by their quantity's ordinal. For example,
        // supplying only coA and pt yields two entries and none for B or C.
        HashMap<Integer, Operand> values;

        if(coA == null && coB == null && coC == null && pt == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
            if(pt != null)
                values.put(Quantity.PointX.ordinal(), pt);
        }

        return standardForm.build(values);
    }

    public ResultHolder getFactoredForm() {
        return buildFactoredForm(null, null, null, null);
    }

    /**
     * Lays out f(x) = A*(x - x₁)*(x - x₂). The root slots come from Root1 and Root2, whose cell
     * text follows the current variable name.
     */
    public ResultHolder buildFactoredForm(Operand coA, Operand r1, Operand r2, Operand pt) {
        ExpressionBuilder independentForm = new ExpressionBuilder(table);

        independentForm.add(functionName);
        independentForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        independentForm.add(")");

        // a*(x-x1)*(x-x2)

        independentForm.add(" = ",  Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        independentForm.add("*");
        independentForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        independentForm.add(" - ", Quantity.Root1.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        independentForm.add(")");
        independentForm.add("*");
        independentForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        independentForm.add(" - ", Quantity.Root2.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        independentForm.add(")");

        HashMap<Integer, Operand> values;

        if(coA == null && r1 == null && r2 == null && pt == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(r1 != null)
                values.put(Quantity.Root1.ordinal(), r1);
            if(r2 != null)
                values.put(Quantity.Root2.ordinal(), r2);
            if(pt != null)
                values.put(Quantity.PointX.ordinal(), pt);
        }

        return independentForm.build(values);
    }

    public ResultHolder getSingleRootForm() {
        return buildSingleRootForm(null, null, null);
    }

    /**
     * Same shape for a double root: f(x) = A*(x - x₀)², using the Root0 slot and squaring the
     * bracket.
     */
    public ResultHolder buildSingleRootForm(Operand coA, Operand r0, Operand pt) {
        ExpressionBuilder singleForm = new ExpressionBuilder(table);

        singleForm.add(functionName);
        singleForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        singleForm.add(")");

        // a*(x-x0)^2

        singleForm.add(" = ",  Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        singleForm.add("*");
        singleForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        singleForm.add(" - ", Quantity.Root0.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        singleForm.add(")");
        singleForm.add(MarkupTags.powOpen);
        singleForm.add("2");
        singleForm.add(MarkupTags.powClose);

        HashMap<Integer, Operand> values;

        if(coA == null && r0 == null && pt == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(r0 != null)
                values.put(Quantity.Root0.ordinal(), r0);
            if(pt != null)
                values.put(Quantity.PointX.ordinal(), pt);
        }

        return singleForm.build(values);
    }

    public ResultHolder getVertexForm() {
        return buildVertexForm(null, null, null, null);
    }

    /**
     * Vertex form f(x) = A*(x - p)² + q, where p and q are the CoefficientP and CoefficientQ slots
     * and accept operands under those ordinals.
     */
    public ResultHolder buildVertexForm(Operand coA, Operand coP, Operand coQ, Operand pt) {
        ExpressionBuilder singleForm = new ExpressionBuilder(table);

        singleForm.add(functionName);
        singleForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        singleForm.add(")");

        // a*(x-p)^2+q

        singleForm.add(" = ",  Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        singleForm.add("*");
        singleForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        singleForm.add(" - ", Quantity.CoefficientP.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        singleForm.add(")");
        singleForm.add(MarkupTags.powOpen);
        singleForm.add("2");
        singleForm.add(MarkupTags.powClose);
        singleForm.add(" + ", Quantity.CoefficientQ.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values;

        if(coA == null && coP == null && coQ == null && pt == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coP != null)
                values.put(Quantity.CoefficientP.ordinal(), coP);
            if(coQ != null)
                values.put(Quantity.CoefficientQ.ordinal(), coQ);
            if(pt != null)
                values.put(Quantity.PointX.ordinal(), pt);
        }

        return singleForm.build(values);
    }

    // punkty charakterystyczne

    public ResultHolder getVertexPoint() {
        return buildVertexPoint(null, null);
    }

    /**
     * Writes V = (p, q), with the label from getTerm for the vertex quantity. Both coordinates use
     * NotDisplay because the surrounding parentheses already enclose them.
     */
    public ResultHolder buildVertexPoint(Operand coP, Operand coQ) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // V
        standardForm.add(getTerm(Quantity.VertexPoint.ordinal()));

        standardForm.add(" = ");

        // (p,q)
        standardForm.add("(", Quantity.CoefficientP.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(",  ", Quantity.CoefficientQ.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(")");

        HashMap<Integer, Operand> values;

        if(coP == null && coQ == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coP != null)
                values.put(Quantity.CoefficientP.ordinal(), coP);
            if(coQ != null)
                values.put(Quantity.CoefficientQ.ordinal(), coQ);
        }

        return standardForm.build(values);
    }

    public ResultHolder getDiscriminantFormula() {
        return buildDiscriminantFormula(null, null, null);
    }

    /**
     * Δ = B² - 4*A*C. The "4" is a literal token, not a slot, so it never takes a value. With A=1,
     * B=-5, C=6 the substituted formula evaluates to 25 - 24 = 1.
     */
    public ResultHolder buildDiscriminantFormula(Operand coA, Operand coB, Operand coC) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // delta, wyroznik
        standardForm.add(getTerm(Quantity.Discriminant.ordinal()));

        // delta = b^2-4*a*c
        standardForm.add(" = ", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        standardForm.add(MarkupTags.powOpen);
        standardForm.add("2");
        standardForm.add(MarkupTags.powClose);

        standardForm.add(" - ");
        standardForm.add("4");
        standardForm.add("*", Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        standardForm.add("*", Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null && coC == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
        }

        return standardForm.build(values);
    }

    public ResultHolder getRootFormula(int indexNo) {
        return buildRootFormula(indexNo, null, null, null);
    }

    /**
     * Builds x = (-B ± √Δ)/(2*A) inside fraction markup. Only an indexNo equal to Root1's ordinal
     * gets " + "; any other index, Root2 included, gets " - ", and getTerm(indexNo) supplies the
     * left-hand label.
     */
    public ResultHolder buildRootFormula(int indexNo, Operand coA, Operand coB, Operand sqDelta) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // x1, x2
        standardForm.add(getTerm(indexNo));

        // = (-b+-sqDelta)/2*a
        standardForm.add(" = ");
        standardForm.add(MarkupTags.fractionOpen);
        // When a B operand is given and approxEqual treats it as 0, the leading minus is dropped
        // so the numerator does not open with -0, though the B slot is still written. If coB is
        // null the minus is always written, since the check needs a value.
        if(coB != null && MathUtils.approxEqual(coB.toDouble(), 0.0)) {
            standardForm.add(MarkupTags.counterOpen, Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        } else {
            standardForm.add(MarkupTags.counterOpen);
            standardForm.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        if(indexNo == Quantity.Root1.ordinal())
            standardForm.add(" + ", Quantity.DiscriminantSquareRoot.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        else
            standardForm.add(" - ", Quantity.DiscriminantSquareRoot.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        standardForm.add(MarkupTags.counterClose);
        standardForm.add(MarkupTags.denominatorOpen);
        standardForm.add("2");
        standardForm.add("*", Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        standardForm.add(MarkupTags.denominatorClose);
        standardForm.add(MarkupTags.fractionClose);

        // Follows the same null-or-partial map rule as the other build methods, written as one
        // combined condition.
        HashMap<Integer, Operand> values = null;

        if(coA != null || coB != null || sqDelta != null) {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(sqDelta != null)
                values.put(Quantity.DiscriminantSquareRoot.ordinal(), sqDelta);
        }

        return standardForm.build(values);
    }

    public ResultHolder getRootFormulaAlt(int indexNo) {
        return buildRootFormulaAlt(indexNo, null, null);
    }

    /**
     * Single-root formula x = -B/(2*A). The minus is a separate token before the fraction, so B
     * sits unbracketed in the numerator. With A=1 and B=-4 the value is 4/2 = 2.
     */
    public ResultHolder buildRootFormulaAlt(int indexNo, Operand coA, Operand coB) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // x1, x2
        standardForm.add(getTerm(indexNo));

        // = -b/2*a
        standardForm.add(" = ");

        standardForm.add(" - ");

        standardForm.add(MarkupTags.fractionOpen);
        standardForm.add(MarkupTags.counterOpen, Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(MarkupTags.counterClose);
        standardForm.add(MarkupTags.denominatorOpen);
        standardForm.add("2");
        standardForm.add("*", Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        standardForm.add(MarkupTags.denominatorClose);
        standardForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
        }

        return standardForm.build(values);
    }

    public ResultHolder getCoefficientQFormula() {
        return buildCoefficientQFormula(null, null);
    }

    /**
     * Vertex y-coordinate q = -Δ/(4*A). Δ is taken as its own operand under Discriminant rather
     * than computed from A, B and C here. With Δ=1 and A=1 this gives q = -1/4.
     */
    public ResultHolder buildCoefficientQFormula(Operand coA, Operand discriminant) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // wsp y wierzcholka
        standardForm.add(getTerm(Quantity.CoefficientQ.ordinal()));

        // = - delta/4*a
        standardForm.add(" = ");

        standardForm.add(" - ");

        standardForm.add(MarkupTags.fractionOpen);
        standardForm.add(MarkupTags.counterOpen, Quantity.Discriminant.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(MarkupTags.counterClose);
        standardForm.add(MarkupTags.denominatorOpen);
        standardForm.add("4");
        standardForm.add("*", Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        standardForm.add(MarkupTags.denominatorClose);
        standardForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && discriminant == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(discriminant != null)
                values.put(Quantity.Discriminant.ordinal(), discriminant);
        }

        return standardForm.build(values);
    }

    public ResultHolder getPointFormula() {
        return buildPointFormula(null);
    }

    /**
     * Writes P = (0, C). The first coordinate is the literal "0" and only C is a slot, so C is the
     * only operand accepted.
     */
    public ResultHolder buildPointFormula(Operand coC) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        standardForm.add(Translator.translate("P"));

        standardForm.add(" = ");

        standardForm.add("(");
        standardForm.add("0");
        standardForm.add(",  ", Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(")");

        HashMap<Integer, Operand> values;

        if(coC != null) {
            values = new HashMap<Integer, Operand>();
            values.put(Quantity.CoefficientC.ordinal(), coC);
        } else {
            values = null;
        }

        return standardForm.build(values);
    }

    /**
     * Writes f(x), then an up or down arrow chosen by increasing, the translated " dla  " word,
     * the variable name, ELEMENT_OF and the interval tokens of domain. It is built with null, so
     * no operand is substituted, and a null domain throws at toStringArray.
     */
    public ResultHolder buildMonotonicityText(boolean increasing, IntervalSet domain) {
        ExpressionBuilder sumFormula = new ExpressionBuilder(table);

        // f(x)
        sumFormula.add(functionName);
        sumFormula.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        sumFormula.add(")");

        if(increasing)
            sumFormula.add("↗");
        else
            sumFormula.add("↘");

        sumFormula.add(Translator.translate(" dla  "));
        // Uses variableName, so after setVariable the text names the new variable, while the f(x)
        // part still shows the PointX cell.
        sumFormula.add(variableName);

        sumFormula.add(IntervalSet.ELEMENT_OF);
        sumFormula.addAll(domain.toStringArray());

        // f(x) rosnie/maleje dla x nalezy do przedzialu

        return sumFormula.build(null);
    }

    /**
     * Same layout as the monotonicity text, but with the inherited operatorSymbol for the
     * comparison and a literal 0 on the right, giving f(x) op 0 for x in the domain.
     */
    public ResultHolder buildIntervalText(ComparisonOperator operator, IntervalSet domain) {
        ExpressionBuilder sumFormula = new ExpressionBuilder(table);

        // f(x)
        sumFormula.add(functionName);
        sumFormula.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        sumFormula.add(")");

        sumFormula.add(operatorSymbol(operator));

        sumFormula.add("0");

        sumFormula.add(Translator.translate(" dla  "));
        sumFormula.add(variableName);

        sumFormula.add(IntervalSet.ELEMENT_OF);
        sumFormula.addAll(domain.toStringArray());

        // np. f(x) >= 0  dla x nalezy do przedzialu

        return sumFormula.build(null);
    }

    // tozsamosci

    public ResultHolder getRootSumFormula() {
        return buildRootSumFormula(null, null);
    }

    /**
     * x₁ + x₂ = -B/A. The left side is the sum from getRootsSteps, and the minus is a separate
     * token before the fraction. With A=1 and B=-5 the roots 2 and 3 sum to 5 = -(-5)/1.
     */
    public ResultHolder buildRootSumFormula(Operand coA, Operand coB) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        standardForm.addAll(getRootsSteps());

        standardForm.add(" = ");

        standardForm.add(" - ");

        standardForm.add(MarkupTags.fractionOpen);
        standardForm.add(MarkupTags.counterOpen, Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(MarkupTags.counterClose);
        standardForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(MarkupTags.denominatorClose);
        standardForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
        }

        return standardForm.build(values);
    }

    public ResultHolder getRootProductFormula() {
        return buildRootProductFormula(null, null);
    }

    /**
     * x₁·x₂ = C/A, with the left side from getRootsCompact. With A=1, C=6 and roots 2 and 3, both
     * sides are 6.
     */
    public ResultHolder buildRootProductFormula(Operand coA, Operand coC) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        standardForm.addAll(getRootsCompact());

        standardForm.add(" = ");

        standardForm.add(MarkupTags.fractionOpen);
        standardForm.add(MarkupTags.counterOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(MarkupTags.counterClose);
        standardForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(MarkupTags.denominatorClose);
        standardForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coC == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
        }

        return standardForm.build(values);
    }

    /**
     * Splices the built tokens of getRootIdentityBase, then writes = x₂/(x₁x₂) + x₁/(x₁x₂) =
     * (x₁+x₂)/(x₁x₂). Only root terms appear, so it is built with null. With roots 2 and 3: 1/2 +
     * 1/3 = 3/6 + 2/6 = 5/6.
     */
    public ResultHolder getVietaIdentity() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        idForm.addAll(getRootIdentityBase().getValues());

        // 1/x1+1/x2=x2/(x1*x2)+x1/(x1*x2)=(x1+x2)/(x1*x2)
        idForm.add(" = ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(" + ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        idForm.add(" = ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen); // (x1+x2)
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(" + ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.counterClose); // /
        idForm.add(MarkupTags.denominatorOpen); // x1*x2
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        return idForm.build(null);
    }

    /**
     * Builds the base 1/x₁ + 1/x₂, which getVietaIdentity and buildVietaFormula reuse through
     * getValues; each call builds it anew.
     */
    public ResultHolder getRootIdentityBase() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // 1/x1+1/x2
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("1");
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(" + ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("1");
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        return idForm.build(null);
    }

    /**
     * Delegates with all coefficients null, so only the step switch varies.
     */
    public ResultHolder buildReciprocalSumIdentity(boolean showSteps) {
        return buildVietaFormula(showSteps, null, null, null);
    }

    /**
     * Writes 1/x₁ + 1/x₂, then with showSteps the step (-B/A)/(C/A), then -B/C in every case. With
     * A=1, B=-5, C=6 this reads 5/6 = (5/1)/(6/1) = 5/6, agreeing with roots 2 and 3.
     */
    public ResultHolder buildVietaFormula(boolean showSteps, Operand coA, Operand coB, Operand coC) {
        ExpressionBuilder vietaIdentity = new ExpressionBuilder(table);

        vietaIdentity.addAll(getRootIdentityBase().getValues());

        if(showSteps) {
            // 1/x1+1/x2 = (-b/a)/(c/a)
            vietaIdentity.add(" = ");
            vietaIdentity.add(MarkupTags.fractionOpen);
            vietaIdentity.add(MarkupTags.counterOpen);
            vietaIdentity.add(MarkupTags.fractionOpen);
            vietaIdentity.add(MarkupTags.counterOpen);
            vietaIdentity.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            vietaIdentity.add(MarkupTags.counterClose);
            vietaIdentity.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            vietaIdentity.add(MarkupTags.denominatorClose);
            vietaIdentity.add(MarkupTags.fractionClose);
            vietaIdentity.add(MarkupTags.counterClose);
            vietaIdentity.add(MarkupTags.denominatorOpen);
            vietaIdentity.add(MarkupTags.fractionOpen);
            vietaIdentity.add(MarkupTags.counterOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            vietaIdentity.add(MarkupTags.counterClose);
            vietaIdentity.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            vietaIdentity.add(MarkupTags.denominatorClose);
            vietaIdentity.add(MarkupTags.fractionClose);
            vietaIdentity.add(MarkupTags.denominatorClose);
            vietaIdentity.add(MarkupTags.fractionClose);
        }

        // = -b/c
        vietaIdentity.add(" = ");
        vietaIdentity.add(MarkupTags.fractionOpen);
        vietaIdentity.add(MarkupTags.counterOpen);
        vietaIdentity.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        vietaIdentity.add(MarkupTags.counterClose);
        vietaIdentity.add(MarkupTags.denominatorOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        vietaIdentity.add(MarkupTags.denominatorClose);
        vietaIdentity.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null && coC == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
        }

        return vietaIdentity.build(values);
    }

    /**
     * Builds 1/x₁² + 1/x₂², the left side shared by getRootSquaresExpansion and
     * buildRootSquaresCombined.
     */
    public ResultHolder getRootSquaresSum() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // 1/x1^2+1/x2^2
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("1");
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(" + ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("1");
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        return idForm.build(null);
    }

    /**
     * Continues with = x₂²/(x₁²x₂²) + x₁²/(x₁²x₂²) and ends on a bare " =", leaving the chain open
     * for a following line. Roots 2 and 3 give 1/4 + 1/9 = 9/36 + 4/36.
     */
    public ResultHolder getRootSquaresExpansion() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // 1/x1^2+1/x2^2
        idForm.addAll(getRootSquaresSum().getValues());

        idForm.add(" = ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        idForm.add(" + ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        idForm.add(" =");

        return idForm.build(null);
    }

    /**
     * Has no left side: it opens with " = " and gives (x₁²+x₂²)/(x₁²x₂²) = ((x₁+x₂)² -
     * 2x₁x₂)/(x₁x₂)². For roots 2 and 3 this is 13/36 = (25 - 12)/36.
     */
    public ResultHolder getRootSquaresDifference() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // = (x1^2+x2^2)/(x1^2*x2^2)
        idForm.add(" = ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(" + ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        // = ((x1+x2)^2-2*x1*x2)/(x1*x2)^2
        idForm.add(" = ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("(");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(" + ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add("-");
        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add("(");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        return idForm.build(null);
    }

    public ResultHolder getRootSquaresCombined() {
        return buildRootSquaresCombined(null, null, null);
    }

    /**
     * Writes 1/x₁² + 1/x₂² = ((-B/A)² - 2*C/A)/(C/A)². The A and C slots appear several times, but
     * the map holds one entry per quantity. With A=1, B=-5, C=6: (25 - 12)/36 = 13/36, the same as
     * 1/4 + 1/9.
     */
    public ResultHolder buildRootSquaresCombined(Operand coA, Operand coB, Operand coC) {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // 1/x1^2+1/x2^2
        idForm.addAll(getRootSquaresSum().getValues());

        idForm.add(" = ");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);

        // (-b/a)^2-2*c/a
        idForm.add("(");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add("-");
        idForm.add("2");
        idForm.add("*");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        // (c/a)^2
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen);
        idForm.add("(");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null && coC == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
        }

        return idForm.build(values);
    }

    /**
     * Builds x₁² + x₂², reused as the left side of the next identity and of
     * buildRootsDifferenceSquared.
     */
    public ResultHolder getRootsSumOfSquares() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // x1^2
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" + ");

        // x2^2
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        return idForm.build(null);
    }

    /**
     * Writes x₁² + x₂² = x₁² + x₂² + 2x₁x₂ - 2x₁x₂ =, adding and removing 2x₁x₂ to set up the
     * square of the sum. It ends on " =" for getRootsProductExpression to continue.
     */
    public ResultHolder getRootsSumOfSquaresIdentity() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // x1^2+x2^2
        idForm.addAll(getRootsSumOfSquares().getValues());

        idForm.add(" = ");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" + ");

        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" + ");

        // 2*x1*x2
        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        idForm.add(" - ");
        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        idForm.add(" =");

        return idForm.build(null);
    }

    /**
     * Continuation that starts with " = " and gives (x₁+x₂)² - 2x₁x₂. Roots 2 and 3 give 25 - 12 =
     * 13 = 4 + 9.
     */
    public ResultHolder getRootsProductExpression() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        idForm.add(" = ");

        // (x1+x2)^2-2*x1*x2
        idForm.add("(");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(" + ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" - ");

        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        return idForm.build(null);
    }

    public ResultHolder getRootsDifferenceSquared() {
        return buildRootsDifferenceSquared(null, null, null);
    }

    /**
     * x₁² + x₂² = (-B/A)² - 2*C/A. With A=1, B=-5, C=6 this gives 25 - 12 = 13.
     */
    public ResultHolder buildRootsDifferenceSquared(Operand coA, Operand coB, Operand coC) {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // x1^2+x2^2
        idForm.addAll(getRootsSumOfSquares().getValues());

        // (-b/a)^2-2*c/a
        idForm.add(" = ");
        idForm.add("(");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add("-");
        idForm.add("2");
        idForm.add("*");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null && coC == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
        }

        return idForm.build(values);
    }

    /**
     * Wraps the getRootsSteps sum in parentheses and squares it.
     */
    public ResultHolder getRootsSumSquaredBase() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        idForm.add("(");
        idForm.addAll(getRootsSteps());
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        return idForm.build(null);
    }

    public ResultHolder getRootsSumSquared() {
        return buildRootsSumSquared(null, null);
    }

    /**
     * (x₁+x₂)² = (-B/A)². With A=1 and B=-5, both sides are 25 for roots 2 and 3.
     */
    public ResultHolder buildRootsSumSquared(Operand coA, Operand coB) {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // (x1+x2)^2
        idForm.addAll(getRootsSumSquaredBase().getValues());

        // (-b/a)^2
        idForm.add(" = ");
        idForm.add("(");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
        }

        return idForm.build(values);
    }

    /**
     * Builds (x₁ - x₂)², the left side shared by getRootsDiffIdentity and buildRootsDiffFormula.
     */
    public ResultHolder getRootsDiffSquaredBase() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        idForm.add("(");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(" - ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        return idForm.build(null);
    }

    /**
     * Writes (x₁-x₂)² = x₁² + x₂² - 2x₁x₂ =, left open for getRootsSumMinusProduct to continue.
     */
    public ResultHolder getRootsDiffIdentity() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // (x1-x2)^2
        idForm.addAll(getRootsDiffSquaredBase().getValues());

        idForm.add(" = ");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" + ");

        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" - ");

        // 2*x1*x2
        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        idForm.add(" =");

        return idForm.build(null);
    }

    /**
     * Continuation giving (x₁+x₂)² - 2x₁x₂ - 2x₁x₂ =. The sum of squares is rewritten and the
     * original -2x₁x₂ is kept; roots 2 and 3 give 25 - 12 - 12 = 1.
     */
    public ResultHolder getRootsSumMinusProduct() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        idForm.add(" = ");

        // (x1+x2)^2-2*x1*x2-2*x1*x2
        idForm.add("(");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(" + ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" - ");

        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        idForm.add(" - ");

        idForm.add("2");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        idForm.add(" =");

        return idForm.build(null);
    }

    /**
     * Continuation giving (x₁+x₂)² - 4x₁x₂, which merges the two -2x₁x₂ terms. Roots 2 and 3 give
     * 25 - 24 = 1 = (2 - 3)².
     */
    public ResultHolder getRootsDiscriminantIdentity() {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        idForm.add(" = ");

        // (x1+x2)^2-4*x1*x2
        idForm.add("(");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add(" + ");
        idForm.add(getTerm(Quantity.Root2.ordinal()));
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add(" - ");

        idForm.add("4");
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root1.ordinal()));
        idForm.add("*");
        idForm.add(getTerm(Quantity.Root2.ordinal()));

        return idForm.build(null);
    }

    /**
     * Get form for (x₁-x₂)² = (-B/A)² - 4*C/A, passing null for every coefficient.
     */
    public ResultHolder getDiscriminantExpansion() {
        return buildRootsDiffFormula(null, null, null);
    }

    /**
     * With A=1, B=-5, C=6: (-(-5)/1)² - 4*6/1 = 25 - 24 = 1, matching (2 - 3)². The right side
     * equals Δ/A², which for A=1 is Δ itself.
     */
    public ResultHolder buildRootsDiffFormula(Operand coA, Operand coB, Operand coC) {
        ExpressionBuilder idForm = new ExpressionBuilder(table);

        // (x1-x2)^2
        idForm.addAll(getRootsDiffSquaredBase().getValues());

        // (-b/a)^2-4*c/a
        idForm.add(" = ");
        idForm.add("(");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen);
        idForm.add("-", Quantity.CoefficientB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);
        idForm.add(")");
        idForm.add(MarkupTags.powOpen);
        idForm.add("2");
        idForm.add(MarkupTags.powClose);

        idForm.add("-");
        idForm.add("4");
        idForm.add("*");
        idForm.add(MarkupTags.fractionOpen);
        idForm.add(MarkupTags.counterOpen, Quantity.CoefficientC.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.counterClose);
        idForm.add(MarkupTags.denominatorOpen, Quantity.CoefficientA.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        idForm.add(MarkupTags.denominatorClose);
        idForm.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> values;

        if(coA == null && coB == null && coC == null) {
            values = null;
        } else {
            values = new HashMap<Integer, Operand>();

            if(coA != null)
                values.put(Quantity.CoefficientA.ordinal(), coA);
            if(coB != null)
                values.put(Quantity.CoefficientB.ordinal(), coB);
            if(coC != null)
                values.put(Quantity.CoefficientC.ordinal(), coC);
        }

        return idForm.build(values);
    }

    /**
     * Writes only f(x), substituting the point when pt is given; with pt null, build receives
     * null.
     */
    public ResultHolder getFunctionValue(Operand pt) {
        ExpressionBuilder standardForm = new ExpressionBuilder(table);

        // f(x)
        standardForm.add(functionName);
        standardForm.add("(", Quantity.PointX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        standardForm.add(")");

        HashMap<Integer, Operand> values;

        if(pt != null) {
            values = new HashMap<Integer, Operand>();

            values.put(Quantity.PointX.ordinal(), pt);
        } else {
            values = null;
        }

        return standardForm.build(values);
    }
}
