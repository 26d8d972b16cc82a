package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.text.Translator;

/**
 * The substitution maps are HashMaps with Integer keys, which Android lint would otherwise flag
 * and suggest replacing with SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class RotationVolumeFormulas extends FormulaBuilder
{
    /**
     * Tworzy obiekt RotationVolumeFormulas z domyślnym obiektem CellMap.
     */
    public RotationVolumeFormulas()
    {
        // Only the cell table is set here. Neither this constructor nor the single-argument one
        // assigns the symbols map.
        this(getFirstButton());
    }

    /**
     * Tworzy obiekt RotationVolumeFormulas zawierający dostarczony CellMap.
     *
     * @param table Obiekt CellMap zawierający symbole zmiennych.
     */
    public RotationVolumeFormulas(CellMap table)
    {
        this.table = table;
    }

    /**
     * Tworzy obiekt RotationVolumeFormulas zawierający dostarczony CellMap
     * oraz LinkedHashMap zawierający nazwy zmiennych wyświetlane w kategoriach.
     *
     * @param table   Obiekt CellMap zawierający symbole zmiennych.
     * @param symbols Obiekt LinkedHashMap zawiarający nazwy zmiennych.
     */
    public RotationVolumeFormulas(CellMap table, LinkedHashMap<Integer, String> symbols)
    {
        this.table = table;
        this.symbols = symbols;
    }

    // Metody tworzące mapę komórek
    // ----------------------------

    /**
     * Metoda statyczna tworząca domyślny obiekt CellMap z przypisanymi symbolami zmiennych.
     *
     * @return Domyślny obiekt CellMap
     */
    public static CellMap getFirstButton()
    {
        // Each cell is keyed by an ExpressionRules ordinal. The formula methods look cells up by
        // the same ordinals, so these keys and those in getSecondButton must stay in step.
        CellMap RegularRotationTable = new CellMap();
        RegularRotationTable.setCell(ExpressionRules.RadiusSmall.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
        RegularRotationTable.setCell(ExpressionRules.RadiusLarge.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);
        RegularRotationTable.setCell(ExpressionRules.DiameterSmall.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getOrange(), Quantity.Side);
        RegularRotationTable.setCell(ExpressionRules.DiameterLarge.ordinal(), new String[]{Translator.translate("D")}, ColorTheme.getOrange(), Quantity.Side);
        RegularRotationTable.setCell(ExpressionRules.Height.ordinal(), new String[]{Translator.translate("H")}, ColorTheme.getLightBlue(), Quantity.Side);

        RegularRotationTable.setCell(ExpressionRules.VolumeFromEllipse.ordinal(), new String[]{Translator.translate("V₁")}, ColorTheme.getHighlightColor(), Quantity.Area);
        RegularRotationTable.setCell(ExpressionRules.VolumeFromParabola.ordinal(), new String[]{Translator.translate("V₂")}, ColorTheme.getHighlightColor(), Quantity.Area);

        return RegularRotationTable;
    }

    /**
     * Metoda statyczna tworząca domyślny obiekt LinkedHashMap z przypisanymi
     * nazwami zmiennych wyświetlanymi w kategoriach.
     *
     * @return Domyślny obiekt LinkedHashMap
     */
    public static LinkedHashMap<Integer, String> getSecondButton()
    {
        // LinkedHashMap keeps insertion order, so the category names appear in the order of the
        // put calls below.
        LinkedHashMap<Integer, String> SymbolTable = new LinkedHashMap<>();
        SymbolTable.put(ExpressionRules.RadiusSmall.ordinal(), Translator.translate("Promień podstawy"));
        SymbolTable.put(ExpressionRules.RadiusLarge.ordinal(), Translator.translate("Promień w najszerszym punkcie"));
        SymbolTable.put(ExpressionRules.DiameterSmall.ordinal(), Translator.translate("Średnica podstawy"));
        SymbolTable.put(ExpressionRules.DiameterLarge.ordinal(), Translator.translate("Średnica w najszerszym punkcie"));
        SymbolTable.put(ExpressionRules.Height.ordinal(), Translator.translate("Wysokość"));

        SymbolTable.put(ExpressionRules.VolumeFromEllipse.ordinal(), Translator.translate("Objętość, gdy łuk jest fragmentem elipsy"));
        SymbolTable.put(ExpressionRules.VolumeFromParabola.ordinal(), Translator.translate("Objętość, gdy łuk jest fragmentem paraboli"));

        return SymbolTable;
    }

    /**
     * Tworzy obiekt ResultHolder ze wzorem na objętość bryły powstałej przez obrót łuku
     * elipsy, wyrażonym przez promienie i wysokość.
     *
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder getThirdButton()
    {
        // With all three operands null, no substitution map is built and build receives null.
        return ellipseVolumeByRadius(null, null, null);
    }

    // Objętość ze wzoru na pole elipsy
    // --------------------------------

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * elipsy nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @param r Bok, który podstawiony zostanie w miejsce promienia małego.
     * @param R Bok, który podstawiony zostanie w miejsce promienia dużego.
     * @param H Bok, który podstawiony zostanie w miejsce wysokości.
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder ellipseVolumeByRadius(Operand r, Operand R, Operand H)
    {
        // Builds V₁ = πH(2R² + r²)/3. Example: R = 3, r = 1, H = 2 gives π·2·(18 + 1)/3 = 38π/3,
        // about 39.8.
        ExpressionBuilder expr = new ExpressionBuilder(table);
        expr.add(getTerm(ExpressionRules.VolumeFromEllipse.ordinal()));
        expr.add(" = ");
        expr.add(MarkupTags.fractionOpen);

        //licznik
        expr.add(MarkupTags.counterOpen);
        expr.add(MarkupTags.pi);
        expr.add("*", ExpressionRules.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("(");
        expr.add("2");
        // R is followed by an exponent, so it takes IfNotNaturalOrPI rather than the
        // IfNotSimpleOrRoot mode used for H. Keep each mode with its operand when moving terms.
        expr.add("*", ExpressionRules.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        expr.add("+", ExpressionRules.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        expr.add(")");
        expr.add(MarkupTags.counterClose);

        //mianownik
        expr.add(MarkupTags.denominatorOpen);
        expr.add("3");
        expr.add(MarkupTags.denominatorClose);

        expr.add(MarkupTags.fractionClose);

        // vals stays null unless at least one operand is given. Only non-null operands are stored,
        // each under the ordinal of the symbol it replaces.
        HashMap<Integer, Operand> vals = null;
        if (r != null || R != null || H != null)
        {
            vals = new HashMap<>();
            if (r != null) vals.put(ExpressionRules.RadiusSmall.ordinal(), r);
            if (R != null) vals.put(ExpressionRules.RadiusLarge.ordinal(), R);
            if (H != null) vals.put(ExpressionRules.Height.ordinal(), H);
        }
        return expr.build(vals);
    }

    // Objetość ze wzoru na pole paraboli
    // ----------------------------------

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * paraboli nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder paraboloidVolumeByRadius()
    {
        return paraboloidVolumeByRadius(null, null, null);
    }

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * paraboli nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @param r Bok, który podstawiony zostanie w miejsce promienia małego.
     * @param R Bok, który podstawiony zostanie w miejsce promienia dużego.
     * @param H Bok, który podstawiony zostanie w miejsce wysokości.
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */

    public ResultHolder paraboloidVolumeByRadius(Operand r, Operand R, Operand H)
    {
        //utworzenie strunktury ze wzoru na obj. paraboloidy obrotowej
        ExpressionBuilder expr = new ExpressionBuilder(table);
        // Builds V₂ = πH(8R² + 4Rr + 3r²)/15. Example: R = 3, r = 1, H = 2 gives π·2·(72 + 12 +
        // 3)/15 = 58π/5, about 36.4.
        expr.add(getTerm(ExpressionRules.VolumeFromParabola.ordinal()));
        expr.add(" = ");
        expr.add(MarkupTags.fractionOpen);

        //licznik
        expr.add(MarkupTags.counterOpen);
        expr.add(MarkupTags.pi);
        expr.add("*", ExpressionRules.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("(");
        expr.add("8");
        expr.add("*", ExpressionRules.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        // The plus sign and the coefficient 4 are separate tokens because the next operand, R in
        // 4Rr, is attached to a multiplication sign instead.
        expr.add("+");
        expr.add("4");
        // Both factors of the middle term 4Rr are unsquared, so they use IfNotSimpleOrRoot like H.
        expr.add("*", ExpressionRules.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("*", ExpressionRules.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("+");
        expr.add("3");
        expr.add("*", ExpressionRules.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        expr.add(")");
        expr.add(MarkupTags.counterClose);

        //mianownik
        expr.add(MarkupTags.denominatorOpen);
        expr.add("15");
        expr.add(MarkupTags.denominatorClose);

        expr.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> vals = null;
        // Same rule as the ellipse form: no operands means build receives null, otherwise only the
        // supplied ones are mapped.
        if (r != null || R != null || H != null)
        {
            vals = new HashMap<>();
            if (r != null) vals.put(ExpressionRules.RadiusSmall.ordinal(), r);
            if (R != null) vals.put(ExpressionRules.RadiusLarge.ordinal(), R);
            if (H != null) vals.put(ExpressionRules.Height.ordinal(), H);
        }
        return expr.build(vals);
    }

    //Metody analogiczne do powyższych ale z uzyciem średnic
    // -----------------------------------------------------------------------------------------------------------//

    // Objętość ze wzoru na pole elipsy

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * elipsy nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder ellipseVolumeByDiameter()
    {
        // Same formula as the radius form, with every radius replaced by half a diameter.
        return ellipseVolumeByDiameter(null, null, null);
    }

    // Objętość ze wzoru na pole elipsy

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * elipsy nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @param d Bok, który podstawiony zostanie w miejsce średnicy małej.
     * @param D Bok, który podstawiony zostanie w miejsce średnicy dużej.
     * @param H Bok, który podstawiony zostanie w miejsce wysokości.
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder ellipseVolumeByDiameter(Operand d, Operand D, Operand H)
    {
        // Builds V₁ = πH(2D² + d²)/12. Example: D = 6, d = 2, H = 2 gives π·2·(72 + 4)/12 = 38π/3,
        // the same as the radius example with R = 3, r = 1.
        ExpressionBuilder expr = new ExpressionBuilder(table);
        expr.add(getTerm(ExpressionRules.VolumeFromEllipse.ordinal()));
        expr.add(" = ");
        expr.add(MarkupTags.fractionOpen);

        //licznik
        expr.add(MarkupTags.counterOpen);
        expr.add(MarkupTags.pi);
        expr.add("*", ExpressionRules.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("(");
        expr.add("2");
        expr.add("*", ExpressionRules.DiameterLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
            expr.add("+", ExpressionRules.DiameterSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        expr.add(")");
        expr.add(MarkupTags.counterClose);

        //mianownik
        expr.add(MarkupTags.denominatorOpen);
        // 12 = 3·4. Every term is quadratic in the diameters and R² = D²/4, so one factor of 4
        // covers the whole numerator.
        expr.add("12");
        expr.add(MarkupTags.denominatorClose);

        expr.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> vals = null;
        if (d != null || D != null || H != null)
        {
            vals = new HashMap<>();
            // Keys are the diameter ordinals, not the radius ones, so the operands replace the d
            // and D cells used in this formula.
            if (d != null) vals.put(ExpressionRules.DiameterSmall.ordinal(), d);
            if (D != null) vals.put(ExpressionRules.DiameterLarge.ordinal(), D);
            if (H != null) vals.put(ExpressionRules.Height.ordinal(), H);
        }
        return expr.build(vals);
    }

    // Objetość ze wzoru na pole paraboli

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * paraboli nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder paraboloidVolumeByDiameter()
    {
        return paraboloidVolumeByDiameter(null, null, null);
    }

    //objętość ze wzoru na pole paraboli

    /**
     * Tworzy obiekt ResultHolder, ze wzorem umożliwiającym obliczenie objętości bryły powstałej przez obrót łuku
     * paraboli nakreślającego bok przekroju osiowego dowolną wielkość. W formularzu docelowym zostaną umieszczone
     * pola wejściowe zawierające nazwy podanych wielkości.
     *
     * @param d Bok, który podstawiony zostanie w miejsce średnicy małej.
     * @param D Bok, który podstawiony zostanie w miejsce średnicy dużej.
     * @param H Bok, który podstawiony zostanie w miejsce wysokości.
     * @return Obiekt ResultHolder ze wzorem wygenerowanym dla zestawu wielkości
     */
    public ResultHolder paraboloidVolumeByDiameter(Operand d, Operand D, Operand H)
    {
        // Builds V₂ = πH(8D² + 4Dd + 3d²)/60. Example: D = 6, d = 2, H = 2 gives π·2·(288 + 48 +
        // 12)/60 = 58π/5, matching the radius example.
        ExpressionBuilder expr = new ExpressionBuilder(table);
        expr.add(getTerm(ExpressionRules.VolumeFromParabola.ordinal()));
        expr.add(" = ");
        expr.add(MarkupTags.fractionOpen);

        //licznik
        expr.add(MarkupTags.counterOpen);
        expr.add(MarkupTags.pi);
        expr.add("*", ExpressionRules.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("(");
        expr.add("8");
        expr.add("*", ExpressionRules.DiameterLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        expr.add("+");
        expr.add("4");
        expr.add("*", ExpressionRules.DiameterLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("*", ExpressionRules.DiameterSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        expr.add("+");
        expr.add("3");
        expr.add("*", ExpressionRules.DiameterSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        expr.add(MarkupTags.powOpen);
        expr.add("2");
        expr.add(MarkupTags.powClose);
        expr.add(")");
        expr.add(MarkupTags.counterClose);

        //mianownik
        expr.add(MarkupTags.denominatorOpen);
        // 60 = 15·4. The middle term Dd also carries the factor 4, since Rr = (D/2)(d/2) = Dd/4.
        expr.add("60");
        expr.add(MarkupTags.denominatorClose);

        expr.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> vals = null;
        if (d != null || D != null || H != null)
        {
            vals = new HashMap<>();
            // Only non-null operands are mapped, under the diameter and height ordinals.
            if (d != null) vals.put(ExpressionRules.DiameterSmall.ordinal(), d);
            if (D != null) vals.put(ExpressionRules.DiameterLarge.ordinal(), D);
            if (H != null) vals.put(ExpressionRules.Height.ordinal(), H);
        }
        return expr.build(vals);
    }
}
