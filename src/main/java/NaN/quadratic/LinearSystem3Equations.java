/*
 * Builds the display markup for a system of two or three linear equations solved by Cramer's rule.
 * It produces the equations, the 2×2 and 3×3 determinants W, W_x, W_y and W_z (as matrices or as
 * expanded products), the quotient formula for each unknown, and the conditions for no or
 * infinitely many solutions. Each builder makes an ExpressionBuilder over the inherited table and
 * tags coefficient tokens with VariableKind cell ordinals, optionally passing build a map from
 * those ordinals to Operand values. The x, y, z labels come from the name arrays, and the W labels
 * come from resultTable, which getResultNames builds once from those names. formatSum lays out the
 * input cells under the same ordinals the builders refer to.
 */
package NaN.calc.quadratic;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.ComparisonOperator;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Compound.Operator;

/**
 * Silences the Android lint hint about the HashMap<Integer, Operand> term maps built below; they
 * stay HashMaps because the build calls are passed that type.
 */
@SuppressLint("UseSparseArrays")
public class LinearSystem3Equations extends FormulaBuilder {

    /**
     * Markup tokens for the first unknown's label, a red x from initNames by default; spliced into
     * the equations, the W_x subscript and the result formulas.
     */
    private String[] xNames;
    /**
     * Label tokens for the second unknown, used the same way as xNames.
     */
    private String[] yNames;
    /**
     * Label tokens for the third unknown; buildResultTable falls back to a literal 3 subscript
     * when this is null.
     */
    private String[] zNames;

    /**
     * Cache of W labels indexed by Part ordinal; null until the first getResultNames call and
     * never rebuilt after that, so name setters called later do not change the W subscripts.
     */
    private CellMap resultTable;
    /**
     * Set only by the three-argument constructor and read only when building resultTable's W_z
     * cell; the builder methods take their own threeVariables argument instead.
     */
    private boolean threeVariables = false;

    /**
     * Names the four determinants: Main is W, and X, Y, Z are the determinants with that column
     * replaced by the constants. Ordinals key resultTable and serve as the num of the determinant
     * builders, whereas resultFormula and resultSubstitution take VariableKind result ordinals.
     */
    @SuppressWarnings("WeakerAccess")
    public enum Part {
        Main,
        X,
        Y,
        Z
    }

    /**
     * Sets only the default labels; table and symbols keep their inherited initial values and
     * threeVariables stays false.
     */
    public LinearSystem3Equations() {
        this.initNames();
    }

    /**
     * Stores the shared cell table and symbol map in the inherited fields before initNames, so the
     * labels exist before any builder runs.
     */
    public LinearSystem3Equations(CellMap table, LinkedHashMap<Integer, String> symbols,
		    boolean threeVariables) {
        this.table = table;
        this.symbols = symbols;
        this.threeVariables = threeVariables;
        this.initNames();
    }

    /**
     * Lays out the twelve input cells a₁…d₃ as three rows (Quantity First, Second, Third) with one
     * palette color per column, each keyed by its VariableKind ordinal, the same keys the equation
     * and determinant builders use. The c₁ and c₂ cells and all four cells of the third row get
     * !threeVariables as an extra argument, so with two unknowns exactly those six cells are set
     * with that flag true.
     */
    public static CellMap formatSum(boolean threeVariables) {
        CellMap table = new CellMap();

        table.setCell(VariableKind.CoefficientX1.ordinal(), new String[]{
			NaN.text.Translator.translate("a₁")}, ColorPalette.getOrange(), Quantity.First);
        table.setCell(VariableKind.CoefficientY1.ordinal(), new String[]{
			NaN.text.Translator.translate("b₁")}, ColorPalette.getLightBlue(), Quantity.First);
        table.setCell(VariableKind.CoefficientZ1.ordinal(), new String[]{
			NaN.text.Translator.translate("c₁")}, ColorPalette.getLightGreen(), Quantity.First,
		    !threeVariables);
        table.setCell(VariableKind.Constant1.ordinal(), new String[]{
			NaN.text.Translator.translate("d₁")}, ColorPalette.getViolet(), Quantity.First);

        table.setCell(VariableKind.CoefficientX2.ordinal(), new String[]{
			NaN.text.Translator.translate("a₂")}, ColorPalette.getOrange(), Quantity.Second);
        table.setCell(VariableKind.CoefficientY2.ordinal(), new String[]{
			NaN.text.Translator.translate("b₂")}, ColorPalette.getLightBlue(), Quantity.Second);
        table.setCell(VariableKind.CoefficientZ2.ordinal(), new String[]{
			NaN.text.Translator.translate("c₂")}, ColorPalette.getLightGreen(), Quantity.Second,
		    !threeVariables);
        table.setCell(VariableKind.Constant2.ordinal(), new String[]{
			NaN.text.Translator.translate("d₂")}, ColorPalette.getViolet(), Quantity.Second);

        // The whole third equation, a₃ included, carries the same two-variable flag as the c
        // column, because a 2×2 system has only two rows.
        table.setCell(VariableKind.CoefficientX3.ordinal(), new String[]{
			NaN.text.Translator.translate("a₃")}, ColorPalette.getOrange(), Quantity.Third,
		    !threeVariables);
        table.setCell(VariableKind.CoefficientY3.ordinal(), new String[]{
			NaN.text.Translator.translate("b₃")}, ColorPalette.getLightBlue(), Quantity.Third,
		    !threeVariables);
        table.setCell(VariableKind.CoefficientZ3.ordinal(), new String[]{
			NaN.text.Translator.translate("c₃")}, ColorPalette.getLightGreen(), Quantity.Third,
		    !threeVariables);
        table.setCell(VariableKind.Constant3.ordinal(), new String[]{
			NaN.text.Translator.translate("d₃")}, ColorPalette.getViolet(), Quantity.Third,
		    !threeVariables);

        return table;
    }

    /**
     * Wraps each default letter in red color markup; both constructors call this, so the getters
     * return non-null arrays until a setter stores null.
     */
    private void initNames() {
        this.xNames = NaN.calc.formula.MarkupTags.wrapWithColor(ColorPalette.getRed(), new String[]{"x"});
        this.yNames = NaN.calc.formula.MarkupTags.wrapWithColor(ColorPalette.getRed(), new String[]{"y"});
        this.zNames = NaN.calc.formula.MarkupTags.wrapWithColor(ColorPalette.getRed(), new String[]{"z"});
    }

    /**
     * Returns the field's own array, not a copy, so changing its contents changes every formula
     * built afterwards.
     */
    public String[] getFirstButton() {
        return this.xNames;
    }

    /**
     * Affects equations and result formulas built afterwards, but not the W_x label if resultTable
     * already exists.
     */
    public void setXNames(String[] names) {
        this.xNames = names;
    }

    /**
     * Returns the y label array itself, as getFirstButton does for x.
     */
    public String[] getSecondButton() {
        return this.yNames;
    }

    /**
     * Same caching caveat as setXNames, here for the W_y subscript.
     */
    public void setYNames(String[] names) {
        this.yNames = names;
    }

    /**
     * May return null after setZNames(null); buildResultTable checks for that case.
     */
    public String[] getThirdButton() {
        return this.zNames;
    }

    /**
     * Same caching caveat as setXNames, here for the W_z subscript.
     */
    public void setZNames(String[] names) {
        this.zNames = names;
    }

    /**
     * Maps a VariableKind result ordinal (ResultX, ResultY, ResultZ) to that unknown's label; any
     * other value gives null, which the callers pass straight to addAll.
     */
    private String[] getNamesFor(int variable) {
        if (variable == VariableKind.ResultX.ordinal())
            return this.getFirstButton();
        else if (variable == VariableKind.ResultY.ordinal())
            return this.getSecondButton();
        else if (variable == VariableKind.ResultZ.ordinal())
            return this.getThirdButton();
        else
            return null;
    }

    /**
     * Fills the cache with W and the subscripted labels W_x, W_y, W_z, each made of a translated
     * W, sub markup and the current names. W is set without a color, the other three in blue, and
     * only W_z gets Quantity.Undefined and the two-variable flag.
     */
    private void buildResultTable() {
        this.resultTable = new CellMap();

        this.resultTable.setCell(LinearSystem3Equations.Part.Main.ordinal(), new
                String[]{NaN.text.Translator.translate("W")});

        // build() is used here only for its token values; no term map is involved.
        ExpressionBuilder W_x = new ExpressionBuilder(this.table);
        W_x.add(NaN.text.Translator.translate("W"));
        W_x.add(NaN.calc.formula.MarkupTags.subOpen);
        W_x.addAll(this.getFirstButton());
        W_x.add(NaN.calc.formula.MarkupTags.subClose);
        this.resultTable.setCell(LinearSystem3Equations.Part.X.ordinal(), W_x.build().getValues(),
				ColorPalette.getBlue());

        ExpressionBuilder W_y = new ExpressionBuilder(this.table);
        W_y.add(NaN.text.Translator.translate("W"));
        W_y.add(NaN.calc.formula.MarkupTags.subOpen);
        W_y.addAll(this.getSecondButton());
        W_y.add(NaN.calc.formula.MarkupTags.subClose);
        this.resultTable.setCell(LinearSystem3Equations.Part.Y.ordinal(), W_y.build().getValues(),
				ColorPalette.getBlue());

        ExpressionBuilder W_z = new ExpressionBuilder(this.table);
        W_z.add(NaN.text.Translator.translate("W"));
        W_z.add(NaN.calc.formula.MarkupTags.subOpen);
        // A null z label falls back to a literal 3 as subscript, so W_z can still be built after
        // setZNames(null).
        if (this.getThirdButton() != null)
            W_z.addAll(this.getThirdButton());
        else
            W_z.add("3");
        W_z.add(NaN.calc.formula.MarkupTags.subClose);
        // The trailing flag is !threeVariables, the same expression formatSum uses for the c
        // column.
        this.resultTable.setCell(LinearSystem3Equations.Part.Z.ordinal(), W_z.build().getValues(),
				ColorPalette.getBlue(), Quantity.Undefined, !this.threeVariables);
    }

    /**
     * part is a Part ordinal; the first call builds resultTable and every later call reads the
     * cached cells.
     */
    public String[] getResultNames(int part) {
        if (this.resultTable == null) {
            this.buildResultTable();
        }
        return this.resultTable.getCellResult(part);
    }

    /**
     * Converts VariableKind result ordinals to Part ordinals, e.g. ResultY → Part.Y → W_y; any
     * other value gives null.
     */
    private String[] getResultNamesFor(int variable) {
        if (variable == VariableKind.ResultX.ordinal())
            return this.getResultNames(LinearSystem3Equations.Part.X.ordinal());
        else if (variable == VariableKind.ResultY.ordinal())
            return this.getResultNames(LinearSystem3Equations.Part.Y.ordinal());
        else if (variable == VariableKind.ResultZ.ordinal())
            return this.getResultNames(LinearSystem3Equations.Part.Z.ordinal());
        else
            return null;
    }

    /**
     * Symbolic form of equation index: with all four operands null, no term map is created.
     */
    @SuppressWarnings("UnusedReturnValue")
    public ResultHolder generalEquation(int index, boolean threeVariables) {
        return this.buildEquationWithTerms(index, threeVariables, null, null, null, null);
    }

    /**
     * Builds a·x + b·y [+ c·z] = d for one row, tagging each coefficient token with its cell
     * ordinal and never showing brackets. Index 1 and 2 pick those rows; any other value, 0 or 4
     * included, falls through to row 3.
     */
    public ResultHolder buildEquationWithTerms(int index, boolean threeVariables, Operand x,
						       Operand y, Operand z, Operand d) {
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);
        VariableKind variableX, variableY, variableZ, variableC;
        if (index == 1) {
            variableX = VariableKind.CoefficientX1;
            variableY = VariableKind.CoefficientY1;
            variableZ = VariableKind.CoefficientZ1;
            variableC = VariableKind.Constant1;
        } else if (index == 2) {
            variableX = VariableKind.CoefficientX2;
            variableY = VariableKind.CoefficientY2;
            variableZ = VariableKind.CoefficientZ2;
            variableC = VariableKind.Constant2;
        } else {
            variableX = VariableKind.CoefficientX3;
            variableY = VariableKind.CoefficientY3;
            variableZ = VariableKind.CoefficientZ3;
            variableC = VariableKind.Constant3;
        }
        // The coefficient token's text is empty; it carries the a cell ordinal, and the x label
        // follows it.
        exprBuilder.add("", variableX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        exprBuilder.addAll(this.getFirstButton());
        exprBuilder.add(" + ", variableY.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        exprBuilder.addAll(this.getSecondButton());
        // Without a third unknown the c term and the z label are left out entirely, so a null z
        // label is never read.
        if (threeVariables) {
            exprBuilder.add(" + ", variableZ.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.addAll(this.getThirdButton());
        }
        exprBuilder.add(" = ", variableC.ordinal(), ExpressionToken.BracketMode.NotDisplay);

        // && binds tighter than ||, so z counts only when threeVariables is true: with
        // threeVariables false and only z given, terms stays null and the equation builds as if
        // nothing was passed.
        HashMap<Integer, Operand> terms = null;
        if (x != null || y != null || z != null && threeVariables || d != null) {
            terms = new HashMap<>();
            if (x != null) {
                terms.put(variableX.ordinal(), x);
            }
            if (y != null) {
                terms.put(variableY.ordinal(), y);
            }
            if (z != null && threeVariables) {
                terms.put(variableZ.ordinal(), z);
            }
            if (d != null) {
                terms.put(variableC.ordinal(), d);
            }
        }

        return exprBuilder.build(terms);
    }

    /**
     * Renders a = b, optionally followed by // and a ratio step, using the first row's x, y and z
     * coefficient ordinals as the slots for x, y and xyRatio.
     */
    public ResultHolder buildOperation(Operand x, Operand y, Operand xyRatio,
						Operator operator) {
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);
        VariableKind variableX = VariableKind.CoefficientX1;
        VariableKind variableY = VariableKind.CoefficientY1;
        VariableKind variableXY = VariableKind.CoefficientZ1;
        exprBuilder.add("", variableX.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        exprBuilder.add(" = ", variableY.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        // The suffix appears only for a non-null ratio not approximately equal to 1: a ratio of 2
        // with Operator.Division adds " ", "//" and ":" tagged with the c₁ slot, while 1.0 adds
        // nothing. Any operator other than Division prints *.
        if (xyRatio != null && !MathUtils.approxEqual(xyRatio
				.toDouble(), 1.0)) {
            exprBuilder.add(" ");
            exprBuilder.add("//");
            exprBuilder.add(operator == Operator.Division ? ":" : "*",
                    variableXY.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        // A ratio near 1 hides the suffix yet is still put into the map under the c₁ ordinal.
        HashMap<Integer, Operand> terms = null;
        if (x != null || y != null || xyRatio != null) {
            terms = new HashMap<>();
            if (x != null) {
                terms.put(variableX.ordinal(), x);
            }
            if (y != null) {
                terms.put(variableY.ordinal(), y);
            }
            if (xyRatio != null) {
                terms.put(variableXY.ordinal(), xyRatio);
            }
        }

        return exprBuilder.build(terms);
    }

    /**
     * Symbolic 2×2 determinant for Part num, with no operands.
     */
    public ResultHolder determinantTemplate(int num) {
        return this.determinantMatrix(num, null, null, null, null);
    }

    /**
     * Matrix layout of a 2×2 determinant with optional operands in its four positions.
     */
    public ResultHolder determinantMatrix(int num, Operand y, Operand y2, Operand z,
						       Operand z2) {
        return this.buildSolutionExpression(num, y, y2, z, z2, false);
    }

    /**
     * Handles Part Main, X and Y only: Main uses [[a₁,b₁],[a₂,b₂]], X replaces the first column
     * with d₁,d₂, and Y replaces the second. For any other num the four kinds stay null and the
     * first .ordinal() call throws NullPointerException, so callers must pass one of those three.
     */
    private ResultHolder buildSolutionExpression(int num, Operand y, Operand y2, Operand z,
							 Operand z2, boolean absoluteValues) {
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);
        VariableKind variable1, variable2, variable3, variable4;
        if (num == LinearSystem3Equations.Part.Main.ordinal()) {
            variable1 = VariableKind.CoefficientX1;
            variable2 = VariableKind.CoefficientX2;
            variable3 = VariableKind.CoefficientY1;
            variable4 = VariableKind.CoefficientY2;
        } else if (num == LinearSystem3Equations.Part.X.ordinal()) {
            variable1 = VariableKind.Constant1;
            variable2 = VariableKind.Constant2;
            variable3 = VariableKind.CoefficientY1;
            variable4 = VariableKind.CoefficientY2;
        } else if (num == LinearSystem3Equations.Part.Y.ordinal()) {
            variable1 = VariableKind.CoefficientX1;
            variable2 = VariableKind.CoefficientX2;
            variable3 = VariableKind.Constant1;
            variable4 = VariableKind.Constant2;
        } else {
            variable1 = null;
            variable2 = null;
            variable3 = null;
            variable4 = null;
        }
        // Both layouts start with the W label from resultTable; absoluteValues then chooses matrix
        // markup or the expanded product.
        exprBuilder.addAll(this.getResultNames(num));
        if (!absoluteValues) {
            // Matrix rows read variable1 variable3 / variable2 variable4, so variable1 and
            // variable2 form the first column.
            exprBuilder.add(" = ");
            exprBuilder.add("<matrix>");
            exprBuilder.add("<row>");
            exprBuilder.add("<col>", variable1.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable3.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<row>");
            exprBuilder.add("<col>", variable2.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable4.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<\\matrix>");
        } else {
            // Expanded form is variable1*variable4 - variable2*variable3; for Part.X that gives
            // d₁*b₂ - d₂*b₁. Only the first factor suppresses brackets, while the others get them
            // when not simple or a root.
            exprBuilder.add(" = ", variable1.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("*", variable4.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add(" - ", variable2.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable3.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        // Operands are placed by matrix position, not by name: y and y2 fill the first row
        // (variable1, variable3), z and z2 the second (variable2, variable4). For Main, y → a₁, y2
        // → b₁, z → a₂, z2 → b₂.
        HashMap<Integer, Operand> terms = null;
        if (y != null || y2 != null || z != null || z2 != null) {
            terms = new HashMap<>();
            if (y != null) {
                terms.put(variable1.ordinal(), y);
            }
            if (y2 != null) {
                terms.put(variable3.ordinal(), y2);
            }
            if (z != null) {
                terms.put(variable2.ordinal(), z);
            }
            if (z2 != null) {
                terms.put(variable4.ordinal(), z2);
            }
        }
        return exprBuilder.build(terms, false);
    }

    /**
     * Symbolic expanded 2×2 determinant for Part num.
     */
    public ResultHolder determinantFormula(int num) {
        return this.determinantExpansion(num, null, null, null, null);
    }

    /**
     * Expanded product form of the same determinant, with optional operands in the same positions
     * as determinantMatrix.
     */
    public ResultHolder determinantExpansion(int num, Operand y, Operand y2, Operand z,
							 Operand z2) {
        return this.buildSolutionExpression(num, y, y2, z, z2, true);
    }

    /**
     * Builds label = W_? / W as a fraction. num is a VariableKind result ordinal, not a Part
     * ordinal; e.g. ResultX gives x with W_x over W.
     */
    public ResultHolder resultFormula(int num) {
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);
        exprBuilder.addAll(this.getNamesFor(num));
        exprBuilder.add(" = ");
        exprBuilder.add(NaN.calc.formula.MarkupTags.fractionOpen);
        exprBuilder.add(NaN.calc.formula.MarkupTags.counterOpen);
        exprBuilder.addAll(this.getResultNamesFor(num));
        exprBuilder.add(NaN.calc.formula.MarkupTags.counterClose);
        exprBuilder.add(NaN.calc.formula.MarkupTags.denominatorOpen);
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Main.ordinal()));
        exprBuilder.add(NaN.calc.formula.MarkupTags.denominatorClose);
        exprBuilder.add(NaN.calc.formula.MarkupTags.fractionClose);
        // The cast makes the null argument select the HashMap overload of build.
        return exprBuilder.build((HashMap<Integer, Operand>) null);
    }

    /**
     * Same layout as resultFormula, but with the given operands in place of the W names.
     * Both must be non-null, since toStrings() is called on them.
     */
    @SuppressWarnings("SameParameterValue")
    public ResultHolder resultSubstitution(int num, Operand numerator,
						  Operand denominator) {
        // num follows resultFormula's VariableKind convention; only the left-hand label is looked
        // up, and the fraction's tokens come from the two operands' toStrings().
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);
        exprBuilder.addAll(this.getNamesFor(num));
        exprBuilder.add(" = ");
        exprBuilder.add(NaN.calc.formula.MarkupTags.fractionOpen);
        exprBuilder.add(NaN.calc.formula.MarkupTags.counterOpen);
        exprBuilder.addAll(numerator.toStrings());
        exprBuilder.add(NaN.calc.formula.MarkupTags.counterClose);
        exprBuilder.add(NaN.calc.formula.MarkupTags.denominatorOpen);
        exprBuilder.addAll(denominator.toStrings());
        exprBuilder.add(NaN.calc.formula.MarkupTags.denominatorClose);
        exprBuilder.add(NaN.calc.formula.MarkupTags.fractionClose);
        return exprBuilder.build((HashMap<Integer, Operand>) null);
    }

    /**
     * Symbolic 3×3 determinant for Part num, with all nine operands null.
     */
    public ResultHolder determinantTemplate3(int num) {
        return this.determinantMatrix3(num, null, null, null, null, null, null, null,
                null, null);
    }

    /**
     * Matrix layout of a 3×3 determinant; xk, yk, zk are the entries of row k.
     */
    public ResultHolder determinantMatrix3(int num, Operand x1, Operand y1, Operand z1,
							     Operand x2, Operand y2, Operand z2, Operand x3, Operand y3, Operand z3) {
        return this.buildMatrixExpression(num, x1, y1, z1, x2, y2, z2, x3, y3, z3, false);
    }

    /**
     * Symbolic expanded 3×3 determinant for Part num.
     */
    public ResultHolder determinantFormula3(int num) {
        return this.determinantExpansion3(num, null, null, null, null, null, null, null,
                null, null);
    }

    /**
     * Expanded Sarrus form of the 3×3 determinant with optional operands.
     */
    public ResultHolder determinantExpansion3(int num, Operand x1, Operand y1, Operand z1,
							 Operand x2, Operand y2, Operand z2, Operand x3, Operand y3, Operand z3) {
        return this.buildMatrixExpression(num, x1, y1, z1, x2, y2, z2, x3, y3, z3, true);
    }

    /**
     * 3×3 counterpart of buildSolutionExpression. The nine kinds run column by column: 1st–3rd are
     * the first column top to bottom, 4th–6th the second and 7th–9th the third. Main uses the a,
     * b, c columns, and X, Y, Z each replace their own column with d₁…d₃. Any num outside Part
     * leaves them null, and the layout then throws NullPointerException on .ordinal().
     */
    private ResultHolder buildMatrixExpression(int num, Operand x1, Operand y1, Operand z1,
						       Operand x2, Operand y2, Operand z2, Operand x3, Operand y3, Operand z3,
						       boolean absoluteValues) {
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);

        // coefficients
        VariableKind variable1st, variable2nd, variable3rd, variable4th,
                variable5th, variable6th, variable7th, variable8th, variable9th;
        if (num == LinearSystem3Equations.Part.Main.ordinal()) {
            variable1st = VariableKind.CoefficientX1;
            variable2nd = VariableKind.CoefficientX2;
            variable3rd = VariableKind.CoefficientX3;
            variable4th = VariableKind.CoefficientY1;
            variable5th = VariableKind.CoefficientY2;
            variable6th = VariableKind.CoefficientY3;
            variable7th = VariableKind.CoefficientZ1;
            variable8th = VariableKind.CoefficientZ2;
            variable9th = VariableKind.CoefficientZ3;
        } else if (num == LinearSystem3Equations.Part.X.ordinal()) {
            variable1st = VariableKind.Constant1;
            variable2nd = VariableKind.Constant2;
            variable3rd = VariableKind.Constant3;
            variable4th = VariableKind.CoefficientY1;
            variable5th = VariableKind.CoefficientY2;
            variable6th = VariableKind.CoefficientY3;
            variable7th = VariableKind.CoefficientZ1;
            variable8th = VariableKind.CoefficientZ2;
            variable9th = VariableKind.CoefficientZ3;
        } else if (num == LinearSystem3Equations.Part.Y.ordinal()) {
            variable1st = VariableKind.CoefficientX1;
            variable2nd = VariableKind.CoefficientX2;
            variable3rd = VariableKind.CoefficientX3;
            variable4th = VariableKind.Constant1;
            variable5th = VariableKind.Constant2;
            variable6th = VariableKind.Constant3;
            variable7th = VariableKind.CoefficientZ1;
            variable8th = VariableKind.CoefficientZ2;
            variable9th = VariableKind.CoefficientZ3;
        } else if (num == LinearSystem3Equations.Part.Z.ordinal()) {
            variable1st = VariableKind.CoefficientX1;
            variable2nd = VariableKind.CoefficientX2;
            variable3rd = VariableKind.CoefficientX3;
            variable4th = VariableKind.CoefficientY1;
            variable5th = VariableKind.CoefficientY2;
            variable6th = VariableKind.CoefficientY3;
            variable7th = VariableKind.Constant1;
            variable8th = VariableKind.Constant2;
            variable9th = VariableKind.Constant3;
        } else {
            variable1st = null;
            variable2nd = null;
            variable3rd = null;
            variable4th = null;
            variable5th = null;
            variable6th = null;
            variable7th = null;
            variable8th = null;
            variable9th = null;
        }

        // Matrix rows are therefore 1st 4th 7th / 2nd 5th 8th / 3rd 6th 9th, so for Main the first
        // row reads a₁ b₁ c₁.
        if (!absoluteValues) {
            exprBuilder.addAll(this.getResultNames(num));
            exprBuilder.add(" = ");
            exprBuilder.add("<matrix>");
            exprBuilder.add("<row>");
            exprBuilder.add("<col>", variable1st.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable4th.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable7th.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<row>");
            exprBuilder.add("<col>", variable2nd.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable5th.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable8th.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<row>");
            exprBuilder.add("<col>", variable3rd.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable6th.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<col>", variable9th.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<\\matrix>");
        } else {
            // Expanded by the rule of Sarrus over two display lines: 1st·5th·9th + 4th·8th·3rd +
            // 7th·2nd·6th on the first line, then − 3rd·5th·7th − 6th·8th·1st − 9th·2nd·4th on the
            // second. For Main the first product is a₁b₂c₃ and the first subtracted one a₃b₂c₁.
            exprBuilder.addAll(this.getResultNames(num));
            exprBuilder.add(" = ");
            exprBuilder.add("<lines>");
            exprBuilder.add("<row>");
            exprBuilder.add("<col>", variable1st.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            exprBuilder.add("*", variable5th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable9th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add(" + ", variable4th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable8th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable3rd.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add(" + ", variable7th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable2nd.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable6th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<row>");
            // The second line opens a bare column, so its first visible token is the leading minus
            // tagged with the 3rd kind.
            exprBuilder.add("<col>");
            exprBuilder.add(" - ", variable3rd.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable5th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable7th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add(" - ", variable6th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable8th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable1st.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add(" - ", variable9th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable2nd.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("*", variable4th.ordinal(),
                    ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            exprBuilder.add("<\\col>");
            exprBuilder.add("<\\row>");
            exprBuilder.add("<\\lines>");
        }

        // As in the 2×2 case, operands are placed by matrix position: xk is row k's first-column
        // entry, yk the second and zk the third. For Part.X, x1 therefore fills the d₁ slot, not
        // a₁.
        HashMap<Integer, Operand> terms = null;
        if (x1 != null || y1 != null || z1 != null || x2 != null || y2 != null || z2 != null ||
                x3 != null || y3 != null || z3 != null) {
            terms = new HashMap<>();
            if (x1 != null) {
                terms.put(variable1st.ordinal(), x1);
            }
            if (x2 != null) {
                terms.put(variable2nd.ordinal(), x2);
            }
            if (x3 != null) {
                terms.put(variable3rd.ordinal(), x3);
            }
            if (y1 != null) {
                terms.put(variable4th.ordinal(), y1);
            }
            if (y2 != null) {
                terms.put(variable5th.ordinal(), y2);
            }
            if (y3 != null) {
                terms.put(variable6th.ordinal(), y3);
            }
            if (z1 != null) {
                terms.put(variable7th.ordinal(), z1);
            }
            if (z2 != null) {
                terms.put(variable8th.ordinal(), z2);
            }
            if (z3 != null) {
                terms.put(variable9th.ordinal(), z3);
            }
        }
        return exprBuilder.build(terms, false);
    }

    /**
     * Shows the no-solution case: W = 0 intersected with a bracketed union of W_x ≠ 0, W_y ≠ 0
     * and, for three unknowns, W_z ≠ 0. The leading word is translated and all labels come from
     * the cached resultTable.
     */
    public ResultHolder noSolutionCondition(boolean threeVariables) {
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);

        exprBuilder.add(NaN.text.Translator.translate("Dla "));
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Main.ordinal()));
        exprBuilder.add("=");
        exprBuilder.add("0 ");
        exprBuilder.add(NaN.calc.formula.IntervalSet.INTERSECTION);
        exprBuilder.add("(");
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.X.ordinal()));
        // The inherited operatorSymbol supplies the not-equal sign; the zero after it carries a
        // trailing space before the union sign.
        exprBuilder.add(operatorSymbol(ComparisonOperator.NotEqual));
        exprBuilder.add("0 ");
        exprBuilder.add(NaN.calc.formula.IntervalSet.UNION);
        exprBuilder.add(" ");
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Y.ordinal()));
        exprBuilder.add(operatorSymbol(ComparisonOperator.NotEqual));
        exprBuilder.add("0 ");
        // The W_z alternative is added only for three unknowns, and the closing bracket follows
        // either way.
        if (threeVariables) {
            exprBuilder.add(NaN.calc.formula.IntervalSet.UNION);
            exprBuilder.add(" ");
            exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Z.ordinal()));
            exprBuilder.add(operatorSymbol(ComparisonOperator.NotEqual));
            exprBuilder.add("0 ");
        }
        exprBuilder.add(")");
        return exprBuilder.build((HashMap<Integer, Operand>) null);
    }

    /**
     * Shows W = 0 together with W_x, W_y and, for three variables, W_z equal to 0, all joined by
     * intersection signs. Unlike noSolutionCondition, no bracket is used.
     */
    public ResultHolder infiniteSolutionsCondition(boolean threeVariables) {
        // Each comparison is written as "=" followed by "0 ", and its trailing space separates it
        // from the next intersection sign.
        ExpressionBuilder exprBuilder = new ExpressionBuilder(this.table);

        exprBuilder.add(NaN.text.Translator.translate("Dla "));
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Main.ordinal()));
        exprBuilder.add("=");
        exprBuilder.add("0 ");
        exprBuilder.add(NaN.calc.formula.IntervalSet.INTERSECTION);
        exprBuilder.add(" ");
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.X.ordinal()));
        exprBuilder.add("=");
        exprBuilder.add("0 ");
        exprBuilder.add(NaN.calc.formula.IntervalSet.INTERSECTION);
        exprBuilder.add(" ");
        exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Y.ordinal()));
        exprBuilder.add("=");
        exprBuilder.add("0 ");
        // threeVariables comes from the argument, not the field, so the caller decides whether W_z
        // = 0 is listed.
        if (threeVariables) {
            exprBuilder.add(NaN.calc.formula.IntervalSet.INTERSECTION);
            exprBuilder.add(" ");
            exprBuilder.addAll(this.getResultNames(LinearSystem3Equations.Part.Z.ordinal()));
            exprBuilder.add("=");
            exprBuilder.add("0 ");
        }
        return exprBuilder.build((HashMap<Integer, Operand>) null);
    }

    /**
     * Two equations without the addition frame; passes through buildSystemForAddition with boxed
     * false.
     */
    public ResultHolder buildSystem(String[] line1, String[] line2) {
        return this.buildSystemForAddition(line1, line2, false);
    }

    /**
     * Two-row form; passing null as the third line keeps the system at two rows.
     */
    public ResultHolder buildSystemForAddition(String[] line1, String[] line2,
						     boolean boxed) {
        return this.buildFramedEquationSystem(line1, line2, null, boxed);
    }

    /**
     * Three rows, never boxed.
     */
    public ResultHolder buildSystem3(String[] line1, String[] line2, String[] line3) {
        return this.buildFramedEquationSystem(line1, line2, line3, false);
    }

    /**
     * Stacks the given token lines as rows of an equations block. With boxed true the block sits
     * inside an hline element whose phrase is +, and the hline closes only after the equations
     * end, so both boxed branches must stay paired. line1 and line2 are always emitted, line3 only
     * when non-null.
     */
    public ResultHolder buildFramedEquationSystem(String[] line1, String[] line2,
							  String[] line3, boolean boxed) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);

        // The opening hline and its + phrase must come before the equations tag so that the frame
        // encloses the whole block.
        if (boxed) {
            builder.add("<hline>");
            builder.add("<hlinephrase>");
            builder.add("+");
            builder.add("<\\hlinephrase>");
        }

        builder.add("<equations>");
        builder.add("<row>");
        builder.add("<col>"); // first line
        builder.addAll(line1);
        builder.add("<\\col>");
        builder.add("<\\row>");

        builder.add("<row>");
        builder.add("<col>"); // second line
        builder.addAll(line2);
        builder.add("<\\col>");
        builder.add("<\\row>");

        // A null third line leaves out its row entirely rather than emitting an empty row.
        if (line3 != null) {
            builder.add("<row>");
            builder.add("<col>"); // third line
            builder.addAll(line3);
            builder.add("<\\col>");
            builder.add("<\\row>");
        }

        builder.add("<\\equations>");

        // Closes the frame opened above, after the equations block.
        if (boxed) {
            builder.add("<\\hline>");
        }

        return builder.build((HashMap<Integer, Operand>) null);
    }

}
