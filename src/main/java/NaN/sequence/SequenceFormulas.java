/*
 * Builds display formulas for an arithmetic sequence that relate the first term a1, the difference
 * r, the nth and mth terms and indices, and the sum Sn. Each quantity is identified by its
 * SequenceProperty ordinal. getFirstButton maps those ordinals to rendered symbols and colours,
 * getSecondButton maps them to translated labels, and the constructors store these in the
 * inherited table and symbols fields. The methods that construct formulas directly feed literals,
 * markup tags and property cells into an ExpressionBuilder over that table. They then put
 * whichever operands were supplied into a map keyed by the same ordinals and pass it to build. The
 * For, no-argument and thin wrapper methods only delegate, mostly with all operands null.
 */
package NaN.sequence;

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
 * The table and symbols fields assigned by the constructors, and the getTerm helper used for most
 * left-hand sides, come from the superclass.
 */
public class SequenceFormulas extends FormulaBuilder {

    /**
     * Defaults the cell table to a fresh map from getFirstButton; symbols is not assigned here.
     */
    public SequenceFormulas(){
        this(SequenceFormulas.getFirstButton());
    }

    public SequenceFormulas(CellMap cells) {
        // symbols is not assigned by this constructor.
        table = cells;
    }

    /**
     * Stores both maps by reference, with no copy, so later changes to either map are seen by this
     * builder.
     */
    public SequenceFormulas(CellMap cells, LinkedHashMap<Integer, String> labels) {
        table = cells;
        symbols = labels;
    }

    /**
     * Creates a new CellMap on every call, with one cell for each of the eight SequenceProperty
     * ordinals holding display fragments and a colour; both index cells are light blue, and a1, an
     * and am are orange.
     */
    public static CellMap getFirstButton() {
        CellMap cells = new CellMap();

        cells.setCell(SequenceProperty.InitialValue.ordinal(), new String[]{Translator.translate("a₁")}, SeriesColors.getOrangeColor());
        cells.setCell(SequenceProperty.Difference.ordinal(), new String[]{Translator.translate("r")}, SeriesColors.getLightGreenColor());
        cells.setCell(SequenceProperty.NthIndex.ordinal(), new String[]{Translator.translate("n")}, SeriesColors.getLightBlueColor());
        // Subscripted symbols are split into pieces: the translated base letter, the subscript
        // open tag, the untranslated index letter and the close tag.
        cells.setCell(SequenceProperty.NthValue.ordinal(), new String[]{Translator.translate("a"), MarkupTags.subOpen, "n", MarkupTags.subClose}, SeriesColors.getOrangeColor());
        cells.setCell(SequenceProperty.Sum.ordinal(), new String[]{Translator.translate("S"), MarkupTags.subOpen, "n", MarkupTags.subClose}, SeriesColors.getRedColor());
        cells.setCell(SequenceProperty.MthIndex.ordinal(), new String[]{Translator.translate("m")}, SeriesColors.getLightBlueColor());
        cells.setCell(SequenceProperty.MthValue.ordinal(), new String[]{Translator.translate("a"), MarkupTags.subOpen, "m", MarkupTags.subClose}, SeriesColors.getOrangeColor());
        cells.setCell(SequenceProperty.GeneralFormula.ordinal(), new String[]{Translator.translate("Wzór")}, SeriesColors.getVioletColor());

        return cells;
    }

    /**
     * Returns a new label map keyed by the same ordinals as getFirstButton; LinkedHashMap keeps
     * insertion order, so iteration follows the order written here (InitialValue, Difference,
     * NthIndex, ...) rather than the enum declaration order.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap labels = new LinkedHashMap<Integer, String>();
        labels.put(SequenceProperty.InitialValue.ordinal(), Translator.translate("Pierwszy wyraz"));
        labels.put(SequenceProperty.Difference.ordinal(), Translator.translate("Różnica między kolejnymi wyrazami"));
        // Only the word is translated; the index letter is appended after a space without
        // translation.
        labels.put(SequenceProperty.NthIndex.ordinal(), Translator.translate("Indeks") + " n");
        labels.put(SequenceProperty.NthValue.ordinal(), Translator.translate("N-ty wyraz"));
        labels.put(SequenceProperty.Sum.ordinal(), Translator.translate("Suma n początkowych wyrazów"));
        labels.put(SequenceProperty.MthIndex.ordinal(), Translator.translate("Indeks") + " m");
        labels.put(SequenceProperty.MthValue.ordinal(), Translator.translate("M-ty wyraz"));
        labels.put(SequenceProperty.GeneralFormula.ordinal(), Translator.translate("Wzór ogólny"));
        return labels;
    }

    /**
     * Sum formula with no operands substituted.
     */
    public ResultHolder getThirdButton() {
        return buildSumFormulaWith(null, null, null);
    }

    //Sn = (a1 + an)/2 * n
    public ResultHolder buildSumFormulaWith(Operand initialValueOperand, Operand nthValueOperand, Operand nthIndexOperand) {
        // Any of the three operands may be null. With a1 = 2, an = 14 and n = 5, the formula reads
        // (2 + 14)/2 * 5 = 40.
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(SequenceProperty.Sum.ordinal()));
        builder.add(" = ");
        // A fraction is written as nested markup in a fixed order: fractionOpen, the counter
        // (numerator) group, the denominator group, then fractionClose.
        builder.add(MarkupTags.fractionOpen);
        // The three-argument add places the literal and then the cell for the given ordinal. In
        // these builders the first cell after an opening tag or '=' uses NotDisplay, while cells
        // after an operator use IfNotSimpleOrRoot.
        builder.add(MarkupTags.counterOpen,
                SequenceProperty.InitialValue.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" + ", SequenceProperty.NthValue.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(" * ", SequenceProperty.NthIndex.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operands;
        // When all three operands are null, build receives null rather than an empty map;
        // otherwise each supplied operand is keyed by the same ordinal its add call used above.
        if (initialValueOperand == null && nthValueOperand == null && nthIndexOperand == null) {
            operands = null;
        } else {
            operands = new HashMap<>();
            if (initialValueOperand != null) operands.put(SequenceProperty.InitialValue.ordinal(), initialValueOperand);
            if (nthIndexOperand != null) operands.put(SequenceProperty.NthIndex.ordinal(), nthIndexOperand);
            if (nthValueOperand != null) operands.put(SequenceProperty.NthValue.ordinal(), nthValueOperand);
        }
        // The ResultHolder comes straight from build; this class adds nothing to it.
        return builder.build(operands);
    }

    //a1 = 2Sn/n - an
    //an = 2Sn/n - a1
    public ResultHolder buildTermFormula(int property) {
        // Delegates with all operands null, so only the symbolic formula is built.
        return buildTermFormulaWith(property, null, null, null);
    }

    //a1 = 2Sn/n - an
    //an = 2Sn/n - a1
    public ResultHolder buildTermFormulaWith(int property, Operand sumOperand, Operand partnerValueOperand, Operand nthIndexOperand) {
        // partner is the term subtracted at the end: NthValue when solving for a1, and
        // InitialValue for any other property. So NthValue gives an = 2Sn/n - a1; with Sn = 40, n
        // = 5 and a1 = 2 that is 80/5 - 2 = 14.
        int partner = (property == SequenceProperty.InitialValue.ordinal()
                ? SequenceProperty.NthValue : SequenceProperty.InitialValue).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        //formula: suma wyraz ogólny zwykle n-ty
        builder.add(getTerm(property));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", SequenceProperty.Sum.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, SequenceProperty.NthIndex.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // The partner term is subtracted outside the fraction.
        builder.add(" - ", partner, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operands = null;
        // partnerValueOperand is keyed by partner, so it fills a1 or an depending on property.
        if (sumOperand != null || partnerValueOperand != null || nthIndexOperand != null) {
            operands = new HashMap<>();
            if (sumOperand != null) operands.put(SequenceProperty.Sum.ordinal(), sumOperand);
            if (nthIndexOperand != null) operands.put(SequenceProperty.NthIndex.ordinal(), nthIndexOperand);
            if (partnerValueOperand != null) operands.put(partner, partnerValueOperand);
        }
        return builder.build(operands);
    }

    //an = am + (n - m)*r
    public ResultHolder buildGeneralTermFormula(int property, Operand valueOperand, Operand otherIndexOperand, Operand indexOperand, Operand differenceOperand) {
        // For NthValue this builds an = am + (n - m)*r; any other property swaps the roles and
        // builds am = an + (m - n)*r. Example: a3 = 8 and r = 3 give a5 = 8 + (5 - 3)*3 = 14.
        int index = (property == SequenceProperty.NthValue.ordinal()
                ? SequenceProperty.NthIndex : SequenceProperty.MthIndex).ordinal();
        int otherIndex = (property == SequenceProperty.NthValue.ordinal()
                ? SequenceProperty.MthIndex : SequenceProperty.NthIndex).ordinal();
        int otherValue = (property == SequenceProperty.NthValue.ordinal()
                ? SequenceProperty.MthValue : SequenceProperty.NthValue).ordinal();

		ExpressionBuilder builder = new ExpressionBuilder(table);
        //formula: am + (n - m)*r
        builder.add(getTerm(property));//an | am
        builder.add(" = ", otherValue, ExpressionToken.BracketMode.NotDisplay);//am | an
        builder.add("+");
        builder.add("(", index, ExpressionToken.BracketMode.IfNotSimpleOrRoot);//(n | m
        builder.add("-", otherIndex, ExpressionToken.BracketMode.IfNotSimpleOrRoot);//- m | n
        builder.add(")");
        builder.add("*", SequenceProperty.Difference.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);//*r

        HashMap<Integer, Operand> operands = null;
        if (valueOperand != null  || differenceOperand != null || otherIndexOperand != null || indexOperand != null) {
            operands = new HashMap<>();
            // valueOperand fills the right-hand term otherValue, not the term being solved for;
            // indexOperand and otherIndexOperand follow the same swap as index and otherIndex.
            if (valueOperand != null ) operands.put(otherValue, valueOperand);
            if (differenceOperand != null) operands.put(SequenceProperty.Difference.ordinal(), differenceOperand);
            if (otherIndexOperand != null) operands.put(otherIndex, otherIndexOperand);
            if (indexOperand != null) operands.put(index, indexOperand);
        }
        return builder.build(operands);
    }

    //an = a1 + (n - 1)*r
    public ResultHolder buildNthIndexFormulaFor(int property) {
        // Delegates with no operands, producing the term formula built by
        // buildNthIndexFormulaWith.
        return buildNthIndexFormulaWith(property,null, null, null);
    }

//  n = 2Sn/(a1+an)
    public  ResultHolder buildNthIndexFormula(Operand sumOperand, Operand initialValueOperand, Operand nthValueOperand) {
        // The left side is fixed to the NthIndex term. With Sn = 40, a1 = 2 and an = 14 the value
        // is 2*40/(2 + 14) = 5.
        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(SequenceProperty.NthIndex.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", SequenceProperty.Sum.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen,SequenceProperty.InitialValue.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" + ", SequenceProperty.NthValue.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operands;
        // As in buildSumFormulaWith, the map is null when no operand is supplied.
        if (initialValueOperand == null && nthValueOperand == null && sumOperand == null) {
            operands = null;
        } else {
            operands = new HashMap<>();
            if (initialValueOperand != null) operands.put(SequenceProperty.InitialValue.ordinal(), initialValueOperand);
            if (sumOperand != null) operands.put(SequenceProperty.Sum.ordinal(), sumOperand);
            if (nthValueOperand != null) operands.put(SequenceProperty.NthValue.ordinal(), nthValueOperand);
        }
        return builder.build(operands);
    }

    /**
     * Builds property = a1 + (index - 1)*r, where index is n for NthValue and m for any other
     * property. With a1 = 2, r = 3 and n = 5: 2 + 4*3 = 14.
     */
    public ResultHolder buildNthIndexFormulaWith(int property, Operand initialValueOperand, Operand indexOperand, Operand differenceOperand) {
        int index = (property == SequenceProperty.NthValue.ordinal()
                ? SequenceProperty.NthIndex : SequenceProperty.MthIndex).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        //formula: a1 + (n - 1)*r
        builder.add(getTerm(property));//an | am
        builder.add(" = ", SequenceProperty.InitialValue.ordinal(), ExpressionToken.BracketMode.NotDisplay);//a1
        builder.add("+");
        // Only one index cell appears; the 1 subtracted from it is a literal, so no operand can
        // replace it.
        builder.add("(", index, ExpressionToken.BracketMode.IfNotSimpleOrRoot);//(n | m
        builder.add("-");
        builder.add("1");
        builder.add(")");
        builder.add("*", SequenceProperty.Difference.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);//*r

        HashMap<Integer, Operand> operands = null;
        if (initialValueOperand != null  || differenceOperand != null || indexOperand != null) {
            operands = new HashMap<>();
            if (initialValueOperand != null ) operands.put(SequenceProperty.InitialValue.ordinal(), initialValueOperand);
            if (differenceOperand != null) operands.put(SequenceProperty.Difference.ordinal(), differenceOperand);
            if (indexOperand != null) operands.put(index, indexOperand);
        }
        return builder.build(operands);
    }

    //r = (an - am)/(n - m)
    public ResultHolder buildGeneralDifferenceFormula(int property, Operand valueOperand, Operand propertyOperand, Operand otherValueOperand, Operand otherIndexOperand) {
        // Builds r from two terms and their indices. For NthIndex this is r = (an - am)/(n - m);
        // any other property puts the m cells first: r = (am - an)/(property - n). Example: (14 -
        // 8)/(5 - 3) = 3.
        int otherIndex = (property == SequenceProperty.NthIndex.ordinal()
                ? SequenceProperty.MthIndex : SequenceProperty.NthIndex).ordinal();
        int otherValue = (property == SequenceProperty.NthIndex.ordinal()
                ? SequenceProperty.MthValue : SequenceProperty.NthValue).ordinal();
        int value = (property == SequenceProperty.NthIndex.ordinal()
                ? SequenceProperty.NthValue : SequenceProperty.MthValue).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(SequenceProperty.Difference.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,value, ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ", otherValue, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The denominator starts with the cell for the property ordinal itself, and
        // propertyOperand is keyed to that same ordinal.
        builder.add(MarkupTags.denominatorOpen, property, ExpressionToken.BracketMode.NotDisplay);
        builder.add("-",otherIndex, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operands = null;
        if (valueOperand != null || otherValueOperand != null || propertyOperand != null || otherIndexOperand != null) {
            operands = new HashMap<>();
            // Each operand goes to the ordinal chosen above, so the same argument lands in an or
            // am depending on property.
            if (valueOperand != null) operands.put(value, valueOperand);
            if (otherValueOperand != null) operands.put(otherValue, otherValueOperand);
            if (propertyOperand != null) operands.put(property, propertyOperand);
            if (otherIndexOperand != null) operands.put(otherIndex, otherIndexOperand);
        }
        return builder.build(operands);
    }


    //a1 = an - (n - 1)*r
    public ResultHolder buildMthIndexFormulaFor(int property) {
        // Delegates with no operands to the a1 formula below.
        return buildMthIndexFormulaWith(property,null, null, null);
    }

    /**
     * Solves for a1 as term - (index - 1)*r, with the term's own cell on the right and index
     * chosen as n for NthValue and m otherwise. With an = 14, n = 5 and r = 3: 14 - 4*3 = 2.
     */
    public ResultHolder buildMthIndexFormulaWith(int property, Operand propertyOperand, Operand indexOperand, Operand differenceOperand) {
        int index = (property == SequenceProperty.NthValue.ordinal()
                ? SequenceProperty.NthIndex : SequenceProperty.MthIndex).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        //formula: a1 = x - (index - 1)*r
        builder.add(getTerm(SequenceProperty.InitialValue.ordinal()));//a1
        builder.add(" = ", property, ExpressionToken.BracketMode.NotDisplay);//an | am
        builder.add("-");
        builder.add("(", index, ExpressionToken.BracketMode.IfNotSimpleOrRoot);//(n | m
        builder.add("-");
        builder.add("1");
        builder.add(")");
        builder.add("*", SequenceProperty.Difference.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);//*r

        HashMap<Integer, Operand> operands = null;
        if (propertyOperand != null || differenceOperand != null || indexOperand != null) {
            operands = new HashMap<>();
            if (propertyOperand != null ) operands.put(property, propertyOperand);
            if (differenceOperand != null) operands.put(SequenceProperty.Difference.ordinal(), differenceOperand);
            if (indexOperand != null) operands.put(index, indexOperand);
        }
        return builder.build(operands);
    }

    //Sn = (2a1 + (n - 1)*r)/2 * n
    //Sn = (2an - (n - 1)*r)/2 * n
    public ResultHolder buildSumTermFormula(int property, Operand propertyOperand, Operand differenceOperand, Operand nthIndexOperand, Operand sumOperand) {
        // Builds Sn = (2*term ± (n - 1)*r)/2 * n, using plus when property is InitialValue and
        // minus for any other term. With a1 = 2: (4 + 12)/2 * 5 = 40; with an = 14: (28 - 12)/2 *
        // 5 = 40.
        ExpressionBuilder builder = new ExpressionBuilder(table);
        // Unlike the other builders, the left side is added as a Sum cell rather than through
        // getTerm, and sumOperand is keyed to that same Sum ordinal.
        builder.add("", SequenceProperty.Sum.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", property, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        if (property == SequenceProperty.InitialValue.ordinal()) {
            builder.add(" + ");
        } else {
            builder.add(" - ");
        }
        // n appears twice, inside the numerator and as the final factor; both cells use the
        // NthIndex ordinal, and the map holds only one nthIndexOperand entry for them.
        builder.add("(", SequenceProperty.NthIndex.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("-");
        builder.add("1");
        builder.add(")");
        builder.add("*", SequenceProperty.Difference.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(" * ", SequenceProperty.NthIndex.ordinal(),ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        HashMap<Integer, Operand> operands = null;
        if (propertyOperand != null || differenceOperand != null || nthIndexOperand != null || sumOperand != null) {
            operands = new HashMap<>();
            if (propertyOperand != null) operands.put(property, propertyOperand);
            if (nthIndexOperand != null) operands.put(SequenceProperty.NthIndex.ordinal(), nthIndexOperand);
            if (differenceOperand != null) operands.put(SequenceProperty.Difference.ordinal(), differenceOperand);
            if (sumOperand != null) operands.put(SequenceProperty.Sum.ordinal(), sumOperand);
        }
        return builder.build(operands);
    }

    //n = 2Sn/(a1 + an)
    public ResultHolder buildDifferenceFormula() {
        // Delegates to buildNthIndexFormula with all operands null.
        return buildNthIndexFormula(null, null,null);
    }

    //r = (an - a1)/(n - 1)
    public ResultHolder buildDifferenceFormulaFor(int property) {
        // Delegates with no operands to buildDifferenceFormulaWith.
        return buildDifferenceFormulaWith(property, null, null,null);
    }

    /**
     * Builds r = (term - a1)/(index - 1), where index is n for NthValue and m for any other
     * property. With an = 14, a1 = 2 and n = 5: 12/4 = 3.
     */
    public ResultHolder buildDifferenceFormulaWith(int property, Operand propertyOperand, Operand initialValueOperand, Operand indexOperand) {
        int index = (property == SequenceProperty.NthValue.ordinal()
                ? SequenceProperty.NthIndex : SequenceProperty.MthIndex).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        //formula: difference
        builder.add(getTerm(SequenceProperty.Difference.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,property, ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ",SequenceProperty.InitialValue.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // The index cell opens the denominator, and the 1 after it is a literal.
        builder.add(MarkupTags.denominatorOpen,index, ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add("1");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operands = null;
        if (propertyOperand != null  || initialValueOperand != null || indexOperand != null) {
            operands = new HashMap<>();
            if (propertyOperand != null ) operands.put(property, propertyOperand);
            if (initialValueOperand != null) operands.put(SequenceProperty.InitialValue.ordinal(), initialValueOperand);
            if (indexOperand != null) operands.put(index, indexOperand);
        }
        return builder.build(operands);
    }

    //n = (an - a1)/r + 1
    public ResultHolder buildNthValueFormulaFor(int property) {
        // Delegates with no operands.
        return buildNthValueFormulaWith(property,null, null, null);
    }

    /**
     * Builds index = (term - a1)/r + 1, pairing NthIndex with an and any other property with am.
     * With an = 14, a1 = 2 and r = 3: 12/3 + 1 = 5.
     */
    public ResultHolder buildNthValueFormulaWith(int property, Operand valueOperand, Operand initialValueOperand, Operand differenceOperand) {
        int value = (property == SequenceProperty.NthIndex.ordinal()
                ? SequenceProperty.NthValue : SequenceProperty.MthValue).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);
        //fraction: (an - a1) / r
        builder.add(getTerm(property));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen,value, ExpressionToken.BracketMode.NotDisplay);
        builder.add(" - ", SequenceProperty.InitialValue.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        // r sits alone in the denominator; the + 1 is added after the fraction closes, so it stays
        // outside it.
        builder.add(MarkupTags.denominatorOpen, SequenceProperty.Difference.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        //plus
        builder.add(" + ");
        //1
        builder.add("1");

        HashMap<Integer, Operand> operands = null;
        if (valueOperand != null  || initialValueOperand != null || differenceOperand != null) {
            operands = new HashMap<>();
            if (valueOperand != null ) operands.put(value, valueOperand);
            if (initialValueOperand != null) operands.put(SequenceProperty.InitialValue.ordinal(), initialValueOperand);
            if (differenceOperand != null) operands.put(SequenceProperty.Difference.ordinal(), differenceOperand);
        }
        return builder.build(operands);
    }

    //{@link #buildGeneralTermFormula(int property, Operand valueOperand, Operand otherIndexOperand, Operand indexOperand, Operand differenceOperand)}
    public ResultHolder buildMthValueFormulaFor(int property) {
        // Delegates to buildGeneralTermFormula with all four operands null.
        return buildGeneralTermFormula(property,null, null, null, null);
    }

    //Sn = (2a1 + (n - 1)*r)/2 * n or Sn = (2an - (n - 1)*r)/2 * n
    public ResultHolder buildGeneralFormulaWith(int property, Operand propertyOperand, Operand differenceOperand, Operand nthIndexOperand) {
        // Passes null for sumOperand, so no operand is keyed to the left-hand Sum cell.
        return buildSumTermFormula(property,propertyOperand, differenceOperand, nthIndexOperand,null);
    }

    //a1 = Sn/n - (n - 1)*r/2 or an = Sn/n + (n - 1)*r/2
    public ResultHolder buildSumTermFormulaWith(int property, Operand sumOperand, Operand differenceOperand, Operand nthIndexOperand) {
        // Subtracts the half-step term for InitialValue and adds it for any other property,
        // because Sn/n is the mean of a1 and an. With Sn = 40, n = 5 and r = 3: 8 - 6 = 2 and 8 +
        // 6 = 14.
        ExpressionBuilder builder = new ExpressionBuilder(table);
        //formula: suma wyraz ogólny zwykle n-ty
        builder.add(getTerm(property));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // Sn and n each sit alone in their part of the fraction, so each opens its group with
        // NotDisplay.
        builder.add(MarkupTags.counterOpen, SequenceProperty.Sum.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, SequenceProperty.NthIndex.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        // The sign is the only part of the structure that depends on property; the left side comes
        // from getTerm(property).
        if (property == SequenceProperty.InitialValue.ordinal()) {
            builder.add(" - ");
        } else {
            builder.add(" + ");
        }
        // A second fraction follows: (n - 1)*r over the literal 2.
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("(", SequenceProperty.NthIndex.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("-");
        builder.add("1");
        builder.add(")");
        builder.add("*", SequenceProperty.Difference.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> operands = null;
        if (sumOperand != null || differenceOperand != null || nthIndexOperand != null) {
            operands = new HashMap<>();
            if (sumOperand != null) operands.put(SequenceProperty.Sum.ordinal(), sumOperand);
            if (nthIndexOperand != null) operands.put(SequenceProperty.NthIndex.ordinal(), nthIndexOperand);
            if (differenceOperand != null) operands.put(SequenceProperty.Difference.ordinal(), differenceOperand);
        }
        return builder.build(operands);
    }

    //a1 = Sn/n - (n - 1)*r/2 or an = Sn/n + (n - 1)*r/2
    public ResultHolder buildSumFormulaFor(int property) {
        // Delegates with no operands.
        return  buildSumTermFormulaWith(property, null, null, null);
    }

    //r = (an - am)/(n - m)
    public ResultHolder buildMthTermFormulaFor(int property) {
        // Delegates with no operands to buildGeneralDifferenceFormula.
        return buildGeneralDifferenceFormula(property, null, null, null, null);
    }

    /**
     * Delegates through buildGeneralFormulaWith to buildSumTermFormula with every operand null.
     */
    public ResultHolder buildGeneralFormulaFor(int property) {
        return buildGeneralFormulaWith(property, null, null, null);
    }
}
