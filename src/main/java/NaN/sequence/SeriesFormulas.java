package NaN.sequence;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * series formulas
 */
public class SeriesFormulas extends FormulaBuilder {

    /**
     * standard constructor
     */
    public SeriesFormulas() {
        // The table-only constructors leave symbols as FormulaBuilder sets it.
        this(SeriesFormulas.getFirstButton());
    }

    /**
     * constructor
     * @param table user-defined mapping
     */
    public SeriesFormulas(CellMap table) {
        super();
        this.table = table;
    }

    /**
     * constructor
     * @param table user-defined mapping
     * @param symbols symbols mapper
     */
    public SeriesFormulas(CellMap table, LinkedHashMap<Integer, String> symbols) {
        // Stores the caller's references. GeometricSeries passes its own table and labels here.
        this.table = table;
        this.symbols = symbols;
    }

    /**
     * get standard names for series parameters
     * @return standard names for series parameters
     */
    public static CellMap getFirstButton() {
        // Keys are SeriesParameter ordinals, the same ids GeometricSeries uses for its cells. Each
        // cell gets a symbol and a plot color.
        CellMap symbols = new CellMap();
        symbols.setCell(SeriesParameter.InitialValue.ordinal(),  new String[]{Translator.translate("a₁")}, SeriesColors.getOrangeColor());
        symbols.setCell(SeriesParameter.Ratio.ordinal(),         new String[]{Translator.translate("q")}, SeriesColors.getLightGreenColor());
        symbols.setCell(SeriesParameter.Sum.ordinal(),           new String[]{Translator.translate("S")}, SeriesColors.getRedColor());
        return symbols;
    }

    /**
     * get descriptions of series parameters
     * @return descriptions of series parameters
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        // LinkedHashMap keeps the labels in insertion order: a₁, q, S.
        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();
        symbols.put(SeriesParameter.InitialValue.ordinal(),     Translator.translate("Pierwszy wyraz"));
        symbols.put(SeriesParameter.Ratio.ordinal(),            Translator.translate("Iloraz"));
        symbols.put(SeriesParameter.Sum.ordinal(),              Translator.translate("Suma"));
        return symbols;
    }

    /**
     * series sum formula
     * example: S = a₁/(1-q)
     * @return formula
     */
    public ResultHolder getThirdButton() {
        // With both arguments null the result is the symbolic formula. getSections and deriveSum
        // both use that form.
        return buildSumFormula(null, null);
    }

    /**
     * series sum formula (builder)
     * @param initialValue known initial value (or null)
     * @param ratio known ratio (or null)
     * @return formula
     */
    public ResultHolder buildSumFormula(Operand initialValue, Operand ratio) {
        // The layout is S = a₁ over (1 - q). The q cell follows a minus sign and uses
        // IfNotSimpleOrRoot bracket mode, while cells standing alone use NotDisplay.
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(SeriesParameter.Sum.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, SeriesParameter.InitialValue.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("1");
        builder.add(" - ", SeriesParameter.Ratio.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values;
        // values stays null when nothing is known, not an empty map. Either argument may be given
        // alone, keyed by its ordinal.
        if(initialValue == null && ratio == null) {
            values = null;
        } else {
            values = new HashMap<>();
            if(initialValue != null) {
                values.put(SeriesParameter.InitialValue.ordinal(), initialValue);
            }
            if(ratio != null) {
                values.put(SeriesParameter.Ratio.ordinal(), ratio);
            }
        }
        return builder.build(values);
    }

    /**
     * series first value formula (builder)
     * @return first value formula
     */
    public ResultHolder buildInitialFormula() {
        return buildInitialFormula(null, null);
    }

    /**
     * series first value formula (builder)
     * @param sum known sum (or null)
     * @param ratio known ratio (or null)
     * @return first value formula
     */
    public ResultHolder buildInitialFormula(Operand sum, Operand ratio) {
        // The layout is a₁ = S*(1 - q). The S cell is attached to the " = " token.
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(SeriesParameter.InitialValue.ordinal()));
        builder.add(" = ", SeriesParameter.Sum.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("*");
        builder.add("(");
        builder.add("1");
        builder.add(" - ", SeriesParameter.Ratio.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(")");
        HashMap<Integer, Operand> values;
        if(sum == null && ratio == null) {
            values = null;
        } else {
            values = new HashMap<>();
            if(sum != null) {
                values.put(SeriesParameter.Sum.ordinal(), sum);
            }
            if(ratio != null) {
                values.put(SeriesParameter.Ratio.ordinal(), ratio);
            }
        }
        return builder.build(values);
    }

    /**
     * series ratio formula (builder)
     * @return series ratio formula
     */
    public ResultHolder buildRatioFormula() {
        return buildRatioFormula(null, null);
    }

    /**
     * series ratio formula (builder)
     * @param sum known sum (or null)
     * @param initialValue known initial value (or null)
     * @return series ratio formula
     */
    public ResultHolder buildRatioFormula(Operand sum, Operand initialValue) {
        // The layout is q = (S - a₁) over S, with the S cell alone as the denominator.
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(SeriesParameter.Ratio.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, SeriesParameter.Sum.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ", SeriesParameter.InitialValue.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, SeriesParameter.Sum.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        HashMap<Integer, Operand> values;
        if(sum == null && initialValue == null) {
            values = null;
        } else {
            values = new HashMap<>();
            if(sum != null) {
                values.put(SeriesParameter.Sum.ordinal(), sum);
            }
            if(initialValue != null) {
                values.put(SeriesParameter.InitialValue.ordinal(), initialValue);
            }
        }
        return builder.build(values);
    }

}
