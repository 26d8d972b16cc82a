/*
 * Builds display formulas for a square-based prism, each an equation whose left side is one
 * PrismQuantity term and whose right side is a chain of ExpressionBuilder tokens that refer to
 * other quantities by ordinal. The static table from getFirstButton gives each ordinal a symbol,
 * colour and Quantity kind, and getSecondButton gives longer labels under the same keys. Every
 * solver comes in a pair: the *Formula method passes nulls, so build gets a null input map, while
 * the operand overload fills a HashMap keyed by ordinal with whichever operands are not null. Each
 * call makes a fresh ExpressionBuilder over the shared table, so no builder state carries over
 * between calls.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Silences the Android lint hint that steers Integer-keyed HashMaps, such as the inputs maps
 * below, toward SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class PrismFormulas2 extends FormulaBuilder
{
    /**
     * Uses a new table from getFirstButton and assigns nothing to the inherited symbols map.
     */
    public PrismFormulas2()
    {
        this(getFirstButton());
    }

    /**
     * Every solver builds against this table, so it is expected to hold cells for each ordinal the
     * formulas reference.
     */
    public PrismFormulas2(CellMap table)
    {
        this.table = table;
    }

    /**
     * Also stores the labels as the inherited symbols; when they come from getSecondButton their
     * keys are PrismQuantity ordinals.
     */
    public PrismFormulas2(CellMap table, LinkedHashMap<Integer, String> labels)
    {
        this.table = table;
        this.symbols = labels;
    }

    /**
     * Registers one cell per quantity, keyed by ordinal, with a translated symbol, a ColorTheme
     * colour and a Quantity kind: side, height and diagonals use Side, volume and the areas use
     * Area, and the four angles use Angle. SpaceDiagonalAndFaceDiagonalAngle,
     * FaceDiagonalAndBaseDiagonalAngle and FaceDiagonalsAngle get no cell.
     */
    public static CellMap getFirstButton()
    {
        CellMap table = new CellMap();

        table.setCell(PrismQuantity.SideLength.ordinal(), new String[]{ Translator.translate("a") }, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(PrismQuantity.Height.ordinal(), new String[]{ Translator.translate("H") }, ColorTheme.getOrange(), Quantity.Side);
        table.setCell(PrismQuantity.Volume.ordinal(), new String[]{ Translator.translate("V") }, ColorTheme.getHighlightColor(), Quantity.Area);
        table.setCell(PrismQuantity.Area.ordinal(), new String[]{ Translator.translate("P") }, ColorTheme.getRed(), Quantity.Area);
        table.setCell(PrismQuantity.SpaceDiagonal.ordinal(), new String[]{ Translator.translate("d") }, ColorTheme.getDefaultFill(), Quantity.Side);
        table.setCell(PrismQuantity.BaseArea.ordinal(), new String[]{ Translator.translate("P\u2081") }, ColorTheme.getRed(), Quantity.Area);
        table.setCell(PrismQuantity.BaseDiagonal.ordinal(), new String[]{ Translator.translate("d\u2081") }, ColorTheme.getDefaultFill(), Quantity.Side);
        table.setCell(PrismQuantity.BasePerimeter.ordinal(), new String[]{ Translator.translate("O\u2081") }, ColorTheme.getErrorColor(), Quantity.Area);
        table.setCell(PrismQuantity.FaceArea.ordinal(), new String[]{ Translator.translate("P\u2082") }, ColorTheme.getRed(), Quantity.Area);
        table.setCell(PrismQuantity.FaceDiagonal.ordinal(), new String[]{ Translator.translate("d\u2082") }, ColorTheme.getDefaultFill(), Quantity.Side);
        table.setCell(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{ Translator.translate("\u03b1") }, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{ Translator.translate("\u03b2") }, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal(), new String[]{ Translator.translate("\u03b3") }, ColorTheme.getViolet(), Quantity.Angle);
        table.setCell(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal(), new String[]{ Translator.translate("\u03b4") }, ColorTheme.getViolet(), Quantity.Angle);

        return table;
    }

    /**
     * Maps the same fourteen ordinals as getFirstButton to translated descriptions; the
     * LinkedHashMap keeps insertion order, which follows the sequence here rather than enum order
     * (Volume comes before Area).
     */
    public static LinkedHashMap<Integer, String> getSecondButton()
    {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(PrismQuantity.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        labels.put(PrismQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(PrismQuantity.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(PrismQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        labels.put(PrismQuantity.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));
        labels.put(PrismQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(PrismQuantity.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        labels.put(PrismQuantity.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
        labels.put(PrismQuantity.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        labels.put(PrismQuantity.FaceDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej"));
        labels.put(PrismQuantity.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        labels.put(PrismQuantity.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
        labels.put(PrismQuantity.FaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
        labels.put(PrismQuantity.FaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));

        return labels;
    }

    /**
     * Symbolic form of the surface area formula: both operands are null, so no input map is built.
     */
    public ResultHolder areaFromSideAndHeightFormula()
    {
        return areaFromSideAndHeight(null, null);
    }

    /**
     * Surface area of the square prism as 2a² + 4aH, two square bases plus four a×H side faces.
     * Example a = 2, H = 3: 2·4 + 4·2·3 = 8 + 24 = 32.
     */
    public ResultHolder areaFromSideAndHeight(Operand side, Operand height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.Area.ordinal()));

        //start expression
        builder.add(" = ");

        builder.add("2");
        // The squared side is passed with IfNotNaturalOrPI while the plain product factors below
        // use IfNotSimpleOrRoot; the power tags that follow attach the exponent 2 to this operand.
        builder.add("*", PrismQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add("+");
        builder.add("4");
        // The 4aH term: side and height each follow a '*' after the literal 4.
        builder.add("*", PrismQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PrismQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        // A map is created only when at least one operand is given; with a single operand it holds
        // one entry, and the other quantity is left out of what build receives.
        if (side != null || height != null)
        {
            inputs = new HashMap<>();

            if (side != null)
            {
                inputs.put(PrismQuantity.SideLength.ordinal(), side);
            }

            if (height != null)
            {
                inputs.put(PrismQuantity.Height.ordinal(), height);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder heightFromAreaAndSideFormula()
    {
        return heightFromAreaAndSide(null, null);
    }

    /**
     * Solves P = 2a² + 4aH for H, giving P/(4a) − a/2. With P = 32 and a = 2: 32/8 − 2/2 = 4 − 1 =
     * 3, matching the example in areaFromSideAndHeight.
     */
    public ResultHolder heightFromAreaAndSide(Operand area, Operand side)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.Height.ordinal()));

        //start expression
        builder.add(" = ");
        // Each fraction is written as fractionOpen, the numerator between counterOpen and
        // counterClose, the denominator between denominatorOpen and denominatorClose, then
        // fractionClose; every fraction in this class keeps that nesting.
        builder.add(MarkupTags.fractionOpen);
        // An operand that sits alone in a numerator or denominator is passed with NotDisplay, here
        // and in the other fractions.
        builder.add(MarkupTags.counterOpen, PrismQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        builder.add("*", PrismQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add("-");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PrismQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        // The area operand goes under Area and the side under SideLength, each only when it is not
        // null.
        if (area != null || side != null)
        {
            inputs = new HashMap<>();

            if (area != null)
            {
                inputs.put(PrismQuantity.Area.ordinal(), area);
            }

            if (side != null)
            {
                inputs.put(PrismQuantity.SideLength.ordinal(), side);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder areaFromBaseAndFaceFormula()
    {
        return areaFromBaseAndFace(null, null);
    }

    /**
     * Surface area from the two kinds of face: 2P₁ + 4P₂, for two bases and four side faces. With
     * P₁ = 4 and P₂ = 6: 8 + 24 = 32.
     */
    public ResultHolder areaFromBaseAndFace(Operand baseArea, Operand faceArea)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.Area.ordinal()));

        //start expression
        builder.add(" = ");
        builder.add("2");
        builder.add("*", PrismQuantity.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("+");
        builder.add("4");
        builder.add("*", PrismQuantity.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (baseArea != null || faceArea != null)
        {
            inputs = new HashMap<>();

            if (baseArea != null)
            {
                inputs.put(PrismQuantity.BaseArea.ordinal(), baseArea);
            }

            if (faceArea != null)
            {
                inputs.put(PrismQuantity.FaceArea.ordinal(), faceArea);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder baseAreaFromAreaAndFaceFormula()
    {
        return baseAreaFromAreaAndFace(null, null);
    }

    /**
     * Inverts areaFromBaseAndFace for the base: P₁ = (P − 4P₂)/2. With P = 32 and P₂ = 6: (32 −
     * 24)/2 = 4. The surfaceArea operand is stored under Area, the key for total surface area.
     */
    public ResultHolder baseAreaFromAreaAndFace(Operand surfaceArea, Operand faceArea)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.BaseArea.ordinal()));

        //start expression
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // This numerator holds a whole subtraction, so the counter spans P, the minus sign and the
        // 4P₂ product before counterClose.
        builder.add(MarkupTags.counterOpen, PrismQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add("4");
        builder.add("*", PrismQuantity.FaceArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("2");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (surfaceArea != null || faceArea != null)
        {
            inputs = new HashMap<>();

            if (surfaceArea != null)
            {
                inputs.put(PrismQuantity.Area.ordinal(), surfaceArea);
            }

            if (faceArea != null)
            {
                inputs.put(PrismQuantity.FaceArea.ordinal(), faceArea);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder faceAreaFromAreaAndBaseFormula()
    {
        return faceAreaFromAreaAndBase(null, null);
    }

    /**
     * Side face area P₂ = (P − 2P₁)/4; with P = 32 and P₁ = 4: (32 − 8)/4 = 6. The base operand
     * goes under BaseArea.
     */
    public ResultHolder faceAreaFromAreaAndBase(Operand area, Operand base)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.FaceArea.ordinal()));

        //start expression
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The numerator again holds the full difference P − 2P₁, and the literal 4 alone forms the
        // denominator.
        builder.add(MarkupTags.counterOpen, PrismQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add("-");
        builder.add("2");
        builder.add("*", PrismQuantity.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        builder.add("4");
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (area != null || base != null)
        {
            inputs = new HashMap<>();

            if (area != null)
            {
                inputs.put(PrismQuantity.Area.ordinal(), area);
            }

            if (base != null)
            {
                inputs.put(PrismQuantity.BaseArea.ordinal(), base);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder volumeFromSideAndHeightFormula()
    {
        return volumeFromSideAndHeight(null, null);
    }

    /**
     * Volume a²H of the square prism; with a = 2 and H = 3 the result is 4·3 = 12.
     */
    public ResultHolder volumeFromSideAndHeight(Operand side, Operand height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.Volume.ordinal()));

        //start expression
        builder.add(" = ", PrismQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        // The preceding ' = ' token already carried the side operand, so these power tags square a
        // directly after the equals sign.
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add("*", PrismQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (side != null || height != null)
        {
            inputs = new HashMap<>();

            if (side != null)
            {
                inputs.put(PrismQuantity.SideLength.ordinal(), side);
            }

            if (height != null)
            {
                inputs.put(PrismQuantity.Height.ordinal(), height);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder sideFromVolumeAndHeightFormula()
    {
        return sideFromVolumeAndHeight(null, null);
    }

    /**
     * Side from volume and height: a = √(V/H). The root wraps the whole fraction because sqrtOpen
     * comes before fractionOpen and sqrtClose after fractionClose. With V = 12 and H = 3: √4 = 2.
     */
    public ResultHolder sideFromVolumeAndHeight(Operand volume, Operand height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.SideLength.ordinal()));

        //start expression
        builder.add(" = ");
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PrismQuantity.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        // The denominator tag carries the Height operand itself, so the denominator is H alone.
        builder.add(MarkupTags.denominatorOpen, PrismQuantity.Height.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (volume != null || height != null)
        {
            inputs = new HashMap<>();

            if (volume != null)
            {
                inputs.put(PrismQuantity.Volume.ordinal(), volume);
            }

            if (height != null)
            {
                inputs.put(PrismQuantity.Height.ordinal(), height);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder heightFromVolumeAndSideFormula()
    {
        return heightFromVolumeAndSide(null, null);
    }

    /**
     * Height from volume and side: H = V/a². With V = 12 and a = 2: 12/4 = 3.
     */
    public ResultHolder heightFromVolumeAndSide(Operand volume, Operand side)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.Height.ordinal()));

        //start expression
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PrismQuantity.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        // The denominator opens with a, which the power tags then square before denominatorClose.
        builder.add(MarkupTags.denominatorOpen, PrismQuantity.SideLength.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (volume != null || side != null)
        {
            inputs = new HashMap<>();

            if (volume != null)
            {
                inputs.put(PrismQuantity.Volume.ordinal(), volume);
            }

            if (side != null)
            {
                inputs.put(PrismQuantity.SideLength.ordinal(), side);
            }
        }

        return builder.build(inputs);
    }

    public ResultHolder volumeFromBaseAreaAndHeightFormula()
    {
        return volumeFromBaseAreaAndHeight(null, null);
    }

    /**
     * Volume as base area times height, P₁·H; with P₁ = 4 and H = 3 this gives 12. The ' = ' token
     * is paired with the base area operand, as in volumeFromSideAndHeight.
     */
    public ResultHolder volumeFromBaseAreaAndHeight(Operand area, Operand height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(PrismQuantity.Volume.ordinal()));

        //start expression
        builder.add(" = ", PrismQuantity.BaseArea.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", PrismQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (area != null || height != null)
        {
            inputs = new HashMap<>();

            if (area != null)
            {
                inputs.put(PrismQuantity.BaseArea.ordinal(), area);
            }

            if (height != null)
            {
                inputs.put(PrismQuantity.Height.ordinal(), height);
            }
        }

        return builder.build(inputs);
    }

    /**
     * Symbolic variant of fromVolume; quantity selects which factor of the volume is solved for.
     */
    public ResultHolder fromVolumeFormula(int quantity)
    {
        return fromVolume(quantity, null, null);
    }

    /**
     * Solves V = P₁·H for one factor as V divided by the other. A solution equal to the BaseArea
     * ordinal divides by Height; any other solution, such as Height, divides by BaseArea.
     */
    public ResultHolder fromVolume(int solution, Operand volume, Operand height)
    {
        // Example: solution = Height gives knownQuantity = BaseArea and the formula H = V/P₁; with
        // V = 12 and P₁ = 4 the result is 3.
        int knownQuantity = solution == PrismQuantity.BaseArea.ordinal() ? PrismQuantity.Height.ordinal() : PrismQuantity.BaseArea.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(table);

        //set result
        builder.add(getTerm(solution));

        //start expression
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, PrismQuantity.Volume.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        // The denominator tag carries knownQuantity, so the divisor follows the choice made above.
        builder.add(MarkupTags.denominatorOpen, knownQuantity, ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        //prepare inputs
        HashMap<Integer, Operand> inputs = null;

        if (volume != null || height != null)
        {
            inputs = new HashMap<>();

            if (volume != null)
            {
                inputs.put(PrismQuantity.Volume.ordinal(), volume);
            }

            // The third argument is stored under knownQuantity rather than always under Height:
            // when solving for Height it supplies the base area value.
            if (height != null)
            {
                inputs.put(knownQuantity, height);
            }
        }

        return builder.build(inputs);
    }
}
