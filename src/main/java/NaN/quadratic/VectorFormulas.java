/*
 * Builds the display formulas for problems on two vectors u and v, in the plane or in space. The
 * static factories make the cell table and the description map, both keyed by VectorProperty
 * ordinals. Each instance method then writes one formula into an ExpressionBuilder over that
 * table, refers to cells by the same ordinals, and passes build an optional map of Operands to put
 * in place of those cells. The threeDimensional flag fixed at construction decides whether z terms
 * appear and whether z operands are used. Building the table and descriptions with that same flag
 * makes every z cell a formula refers to exist.
 */
package NaN.calc.quadratic;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.ResultHolder;
import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;

/**
 * The substitution maps are HashMap<Integer, Operand>, which Android lint would flag with a
 * suggestion to use SparseArray; this annotation turns that warning off for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class VectorFormulas extends FormulaBuilder {

    ///////////////////////////
    // Initializers
    ///////////////////////////

    public VectorFormulas(){
        // Leaves table and symbols as FormulaBuilder sets them, and threeDimensional at its
        // default of false, so every formula comes out in two dimensions.
        super();
    }

    /**
     * Stores the cell table that every ExpressionBuilder here is created over, and the cell
     * descriptions; neither map is copied.
     */
    public VectorFormulas(CellMap table, LinkedHashMap<Integer, String> parameterDescriptions, boolean threeDimensional){
        this.table = table;
        this.symbols = parameterDescriptions;
        // Read by every formula method: when true, z terms are written and z operands are used;
        // when false, z operands are ignored even if they are not null.
        this.threeDimensional = threeDimensional;
    }

    ///////////////////////////
    // Public static method
    ///////////////////////////

    public static CellMap createParameters(VectorProblem.Mode context, boolean threeDimensional) {
        // One cell per VectorProperty ordinal, with a label and a parameter kind. The z cells exist
        // only when threeDimensional. The keys must stay equal to those in formatSum and in the
        // formulas below.
        CellMap table = new CellMap();

        // Each label is an array of pieces; the subscript markup around "x" shows the coordinate
        // as a subscript of the translated vector name. Both coordinates of u share the same
        // parameter kind.
        table.setCell(VectorProperty.UxCoordinate.ordinal(), new String[] { Translator.translate("u"), MarkupTags.subOpen, "x", MarkupTags.subClose }, ParameterFactory.uCoordinate());
        table.setCell(VectorProperty.UyCoordinate.ordinal(), new String[] { Translator.translate("u"), MarkupTags.subOpen, "y", MarkupTags.subClose }, ParameterFactory.uCoordinate());
        if (threeDimensional)
            table.setCell(VectorProperty.UzCoordinate.ordinal(), new String[] { Translator.translate("u"), MarkupTags.subOpen, "z", MarkupTags.subClose }, ParameterFactory.uCoordinate());

        // The two lengths both use ParameterFactory.length(), so they are treated as one kind of
        // parameter.
        table.setCell(VectorProperty.ULength.ordinal(), new String[] { "l", Translator.translate("u"), "l"}, ParameterFactory.length());

        table.setCell(VectorProperty.VxCoordinate.ordinal(), new String[] { Translator.translate("v"), MarkupTags.subOpen, "x", MarkupTags.subClose }, ParameterFactory.vCoordinate());
        table.setCell(VectorProperty.VyCoordinate.ordinal(), new String[] { Translator.translate("v"), MarkupTags.subOpen, "y", MarkupTags.subClose }, ParameterFactory.vCoordinate());
        if (threeDimensional)
            table.setCell(VectorProperty.VzCoordinate.ordinal(), new String[] { Translator.translate("v"), MarkupTags.subOpen, "z", MarkupTags.subClose }, ParameterFactory.vCoordinate());

        table.setCell(VectorProperty.VLength.ordinal(), new String[] { "l", Translator.translate("v"), "l"}, ParameterFactory.length());

        // The sum and the difference share one parameter kind, and so do the scalar and cross
        // products below, while each keeps its own label.
        table.setCell(VectorProperty.UVSum.ordinal(), new String[] { Translator.translate("u"), "+", Translator.translate("v") }, ParameterFactory.sumOrDifference());
        table.setCell(VectorProperty.UVDifference.ordinal(), new String[] { Translator.translate("u"), "-", Translator.translate("v") }, ParameterFactory.sumOrDifference());
        table.setCell(VectorProperty.AngleBetweenUAndV.ordinal(), new String[] { Translator.translate("α") }, ParameterFactory.angle());
        table.setCell(VectorProperty.UVScalarProduct.ordinal(), new String[] { Translator.translate("u"), MarkupTags.asterisk, Translator.translate("v") }, ParameterFactory.product());
        table.setCell(VectorProperty.UVCrossProduct.ordinal(), new String[] { "l", Translator.translate("u"), MarkupTags.times, Translator.translate("v"), "l" }, ParameterFactory.product());

        return table;
    }

    // Descriptions of the parameters:

    public static LinkedHashMap<Integer, String> formatSum(boolean threeDimensional) {
        // A LinkedHashMap keeps insertion order, so the descriptions come out in the order u
        // coordinates, u length, v coordinates, v length, then the combined quantities; the z
        // entries appear only in three dimensions.
        LinkedHashMap<Integer, String> symbols = new LinkedHashMap<>();

        symbols.put(VectorProperty.UxCoordinate.ordinal(), Translator.translate("Współrzędna x wektora") + " " + Translator.translate("u"));
        symbols.put(VectorProperty.UyCoordinate.ordinal(), Translator.translate("Współrzędna y wektora") + " " + Translator.translate("u"));
        if (threeDimensional)
            symbols.put(VectorProperty.UzCoordinate.ordinal(), Translator.translate("Współrzędna z wektora") + " " + Translator.translate("u"));

        symbols.put(VectorProperty.ULength.ordinal(), Translator.translate("Długość wektora") + " " + Translator.translate("u"));

        symbols.put(VectorProperty.VxCoordinate.ordinal(), Translator.translate("Współrzędna x wektora") + " " + Translator.translate("v"));
        symbols.put(VectorProperty.VyCoordinate.ordinal(), Translator.translate("Współrzędna y wektora") + " " + Translator.translate("v"));
        if (threeDimensional)
            symbols.put(VectorProperty.VzCoordinate.ordinal(), Translator.translate("Współrzędna z wektora") + " " + Translator.translate("v"));

        symbols.put(VectorProperty.VLength.ordinal(), Translator.translate("Długość wektora") + " " + Translator.translate("v"));

        // Combined quantities get a description of their own, without a vector name appended as
        // the coordinates and lengths have.
        symbols.put(VectorProperty.UVSum.ordinal(), Translator.translate("Suma wektorów"));
        symbols.put(VectorProperty.UVDifference.ordinal(), Translator.translate("Różnica wektorów"));
        symbols.put(VectorProperty.AngleBetweenUAndV.ordinal(), Translator.translate("Kąt między wektorami"));
        symbols.put(VectorProperty.UVScalarProduct.ordinal(), Translator.translate("Iloczyn skalarny"));
        symbols.put(VectorProperty.UVCrossProduct.ordinal(), Translator.translate("Iloczyn wektorowy"));

        return symbols;
    }

    ///////////////////////////
    // Public methods
    ///////////////////////////

    // Length/coordinate formulas:

    public ResultHolder componentFormula(int component) {
        // Passes no operands, so build gets a null map and no cell of the formula is substituted.
        return componentFormula(component, (Operand)null, null);
    }

    public ResultHolder componentFormula(int component, Operand X, Operand Y) {
        // Two-dimensional call; Z is null, so it adds no substitution.
        return componentFormula(component, X, Y, null);
    }

    public ResultHolder componentFormula(int component, Operand X, Operand Y, Operand Z) {
        // ULength selects the coordinates of u; any other value, VLength included, selects those
        // of v. For component = VLength the formula uses VxCoordinate, VyCoordinate and
        // VzCoordinate.
        int iX = component == VectorProperty.ULength.ordinal() ? VectorProperty.UxCoordinate.ordinal() : VectorProperty.VxCoordinate.ordinal();
        int iY = component == VectorProperty.ULength.ordinal() ? VectorProperty.UyCoordinate.ordinal() : VectorProperty.VyCoordinate.ordinal();
        int iZ = component == VectorProperty.ULength.ordinal() ? VectorProperty.UzCoordinate.ordinal() : VectorProperty.VzCoordinate.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(component));
        builder.add(" = ");
        // The square root opens directly with the x cell, and each coordinate cell is followed by
        // its own power-of-2 markup.
        builder.add(MarkupTags.sqrtOpen, iX, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        builder.add(" + ", iY, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        builder.add(MarkupTags.powOpen);
        builder.add("2");
        builder.add(MarkupTags.powClose);
        // Adds the z term under the same root only for three dimensions, giving sqrt(x² + y² +
        // z²).
        if (threeDimensional) {
            builder.add(" + ", iZ, ExpressionToken.BracketMode.IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
        }
        builder.add(MarkupTags.sqrtClose);

        // The map is made only when at least one operand is given, and a z operand counts only in
        // three dimensions. A partial map is allowed: with only X given, just the x cell is
        // replaced and y stays a cell reference.
        HashMap<Integer, Operand> substitutions = null;
        if (X != null || Y != null || (threeDimensional && Z != null)) {
            substitutions = new HashMap<>();
            if (X != null)
                substitutions.put(iX, X);
            if (Y != null)
                substitutions.put(iY, Y);
            if (threeDimensional && Z != null)
                substitutions.put(iZ, Z);
        }

        return builder.build(substitutions);
    }

    // Scalar product formula (with length):

    public ResultHolder getFirstButton() {
        // Scalar product from the two lengths and the angle, with no operands and no trigonometric
        // evaluation.
        return dotProductFormula(null, null, null, false);
    }

    public ResultHolder dotProductFormula(Operand u, Operand v, Operand alpha, boolean allowTrigFunction) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(VectorProperty.UVScalarProduct.ordinal()));
        // Right side starts as |u|*|v|; how the angle factor follows depends on the branch below.
        builder.add(" = ", VectorProperty.ULength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", VectorProperty.VLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        boolean formulaAdded = false;
        // Evaluating the cosine is tried only when asked for and only when an angle operand exists
        // to take it from.
        if (allowTrigFunction && alpha != null) {
            Compound alphaRadians = TrigFunction.toRadians(alpha);
            // The angle is first converted to radians, then wrapped in a cosine function; a null
            // copy means no usable value and leads to the fallback below.
            Operand cosine = (new TrigFunction(TrigFunction.TrigKind.Cos, alphaRadians)).copy();
            if (cosine != null) {
                // The angle operand is replaced by its cosine, so the map's angle entry now holds
                // cos α. The angle cell is then written as a plain factor without the cos tag, so
                // that the value is not put inside a cosine a second time.
                alpha = cosine;
                formulaAdded = true;
                builder.add("*", VectorProperty.AngleBetweenUAndV.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
        }
        // Fallback, also taken with no angle operand: writes cos before the angle cell, and any
        // raw angle operand is substituted inside it.
        if (!formulaAdded) {
            builder.add("*");
            builder.add(MarkupTags.cos, VectorProperty.AngleBetweenUAndV.ordinal());
        }

        HashMap<Integer, Operand> substitutions = null;
        // Here alpha may already be the computed cosine, so the entry under AngleBetweenUAndV is
        // either the angle or its cosine, matching the form written above.
        if (u != null || v != null || alpha != null) {
            substitutions = new HashMap<>();
            if (u != null)
                substitutions.put(VectorProperty.ULength.ordinal(), u);
            if (v != null)
                substitutions.put(VectorProperty.VLength.ordinal(), v);
            if (alpha != null)
                substitutions.put(VectorProperty.AngleBetweenUAndV.ordinal(), alpha);
        }

        return builder.build(substitutions);
    }

    // Scalar product formula (from coordinates):

    public ResultHolder getSecondButton() {
        // Scalar product from coordinates, with no operands substituted.
        return dotProductCoordinatesFormula(null, null, null, null, null, null);
    }

    public ResultHolder dotProductCoordinatesFormula(Operand ux, Operand uy, Operand vx, Operand vy) {
        // Two-dimensional call; uz and vz are null.
        return dotProductCoordinatesFormula(ux, uy, null, vx, vy, null);
    }

    public ResultHolder dotProductCoordinatesFormula(Operand ux, Operand uy, Operand uz, Operand vx, Operand vy, Operand vz) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(VectorProperty.UVScalarProduct.ordinal()));
        // Writes ux*vx + uy*vy, each product pairing the same coordinate of u and of v.
        builder.add(" = ", VectorProperty.UxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", VectorProperty.VxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", VectorProperty.UyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", VectorProperty.VyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        // Adds uz*vz as a third product only in three dimensions.
        if (threeDimensional) {
            builder.add(" + ", VectorProperty.UzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add("*", VectorProperty.VzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Operand> substitutions = null;
        // A z operand counts toward making the map only in three dimensions; otherwise it is
        // dropped even when given.
        if (ux != null || uy != null || (threeDimensional && uz != null) || vx != null || vy != null || (threeDimensional && vz != null)) {
            substitutions = new HashMap<>();
            if (ux != null)
                substitutions.put(VectorProperty.UxCoordinate.ordinal(), ux);
            if (uy != null)
                substitutions.put(VectorProperty.UyCoordinate.ordinal(), uy);
            if (threeDimensional && uz != null)
                substitutions.put(VectorProperty.UzCoordinate.ordinal(), uz);
            if (vx != null)
                substitutions.put(VectorProperty.VxCoordinate.ordinal(), vx);
            if (vy != null)
                substitutions.put(VectorProperty.VyCoordinate.ordinal(), vy);
            if (threeDimensional && vz != null)
                substitutions.put(VectorProperty.VzCoordinate.ordinal(), vz);
        }

        return builder.build(substitutions);
    }

    // Angle formula: (quotient with cosine)

    public ResultHolder getThirdButton() {
        // Angle formula from the scalar product and lengths, with no operands.
        return angleFormula(null, null, null);
    }

    public ResultHolder angleFormula(Operand scalarProduct, Operand u, Operand v) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        // The left side is cos α, so this formula gives the cosine of the angle and not the angle
        // itself.
        builder.add(MarkupTags.cos);
        builder.add(this.getTerm(VectorProperty.AngleBetweenUAndV.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The numerator holds only the scalar product cell, written in NotDisplay bracket mode,
        // while the lengths in the denominator use IfNotSimpleOrRoot.
        builder.add(MarkupTags.counterOpen, VectorProperty.UVScalarProduct.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        // The denominator is |u|*|v|, opened with the u length cell.
        builder.add(MarkupTags.denominatorOpen, VectorProperty.ULength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", VectorProperty.VLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> substitutions = null;
        // Any subset of the three operands may be given; missing ones stay cell references.
        if (u != null || v != null || scalarProduct != null) {
            substitutions = new HashMap<>();
            if (u != null)
                substitutions.put(VectorProperty.ULength.ordinal(), u);
            if (v != null)
                substitutions.put(VectorProperty.VLength.ordinal(), v);
            if (scalarProduct != null)
                substitutions.put(VectorProperty.UVScalarProduct.ordinal(), scalarProduct);
        }

        return builder.build(substitutions);
    }

    // Angle formula (from coordinates):

    public ResultHolder angleCoordinatesFormula() {
        // Fully expanded angle formula with no operands.
        return angleCoordinatesFormula(null, null, null, null, null, null);
    }

    public ResultHolder angleCoordinatesFormula(Operand ux, Operand uy, Operand vx, Operand vy) {
        // Two-dimensional call; uz and vz are null.
        return angleCoordinatesFormula(ux, uy, null, vx, vy, null);
    }

    public ResultHolder angleCoordinatesFormula(Operand ux, Operand uy, Operand uz, Operand vx, Operand vy, Operand vz) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(MarkupTags.cos);
        builder.add(this.getTerm(VectorProperty.AngleBetweenUAndV.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        {
            // Numerator: the same sum of coordinate products as the scalar product formula, ux*vx
            // + uy*vy, plus uz*vz in three dimensions.
            builder.add(MarkupTags.counterOpen, VectorProperty.UxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add("*", VectorProperty.VxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" + ", VectorProperty.UyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add("*", VectorProperty.VyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            if (threeDimensional) {
                builder.add(" + ", VectorProperty.UzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
                builder.add("*", VectorProperty.VzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
            builder.add(MarkupTags.counterClose);
        }
        {
            // Denominator: the root of the sum of squares of u times that of v, written out as in
            // componentFormula instead of through the length cells.
            builder.add(MarkupTags.denominatorOpen);
            builder.add(MarkupTags.sqrtOpen, VectorProperty.UxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(" + ", VectorProperty.UyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            if (threeDimensional) {
                builder.add(" + ", VectorProperty.UzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
                builder.add(MarkupTags.powOpen);
                builder.add("2");
                builder.add(MarkupTags.powClose);
            }
            builder.add(MarkupTags.sqrtClose);

            // Multiplication between the two roots; the v root follows with the same layout as the
            // u root.
            builder.add("*");

            builder.add(MarkupTags.sqrtOpen, VectorProperty.VxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add(" + ", VectorProperty.VyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            if (threeDimensional) {
                builder.add(" + ", VectorProperty.VzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
                builder.add(MarkupTags.powOpen);
                builder.add("2");
                builder.add(MarkupTags.powClose);
            }
            builder.add(MarkupTags.sqrtClose);
            builder.add(MarkupTags.denominatorClose);
        }
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> substitutions = null;
        // Same map rules as the coordinate scalar product: z operands count only in three
        // dimensions. A coordinate given once is substituted into both the numerator and the
        // denominator, since both refer to the same cell.
        if (ux != null || uy != null || (threeDimensional && uz != null) || vx != null || vy != null || (threeDimensional && vz != null)) {
            substitutions = new HashMap<>();
            if (ux != null)
                substitutions.put(VectorProperty.UxCoordinate.ordinal(), ux);
            if (uy != null)
                substitutions.put(VectorProperty.UyCoordinate.ordinal(), uy);
            if (threeDimensional && uz != null)
                substitutions.put(VectorProperty.UzCoordinate.ordinal(), uz);
            if (vx != null)
                substitutions.put(VectorProperty.VxCoordinate.ordinal(), vx);
            if (vy != null)
                substitutions.put(VectorProperty.VyCoordinate.ordinal(), vy);
            if (threeDimensional && vz != null)
                substitutions.put(VectorProperty.VzCoordinate.ordinal(), vz);
        }

        return builder.build(substitutions);
    }

    // Sine of angle:

    public ResultHolder sineAngleFormula() {
        // Sine formula with no operands.
        return sineAngleFormula(null, null, null);
    }

    public ResultHolder sineAngleFormula(Operand vectorProduct, Operand u, Operand v) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(MarkupTags.sin);
        builder.add(this.getTerm(VectorProperty.AngleBetweenUAndV.ordinal()));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The numerator is the cross product cell, so sin α = |u×v| / (|u|*|v|).
        builder.add(MarkupTags.counterOpen, VectorProperty.UVCrossProduct.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, VectorProperty.ULength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", VectorProperty.VLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> substitutions = null;
        // Any of the three operands may be left null; that cell then stays unsubstituted.
        if (u != null || v != null || vectorProduct != null) {
            substitutions = new HashMap<>();
            if (u != null)
                substitutions.put(VectorProperty.ULength.ordinal(), u);
            if (v != null)
                substitutions.put(VectorProperty.VLength.ordinal(), v);
            if (vectorProduct != null)
                substitutions.put(VectorProperty.UVCrossProduct.ordinal(), vectorProduct);
        }

        return builder.build(substitutions);
    }

    // Length formula: (quotient with cosine)

    public ResultHolder lengthFormula(int field){
        // Solves the scalar product relation for the length named by field, with no operands and
        // no trigonometric evaluation.
        return lengthCosineFormula(field, null, null, null, false);
    }

    public ResultHolder lengthCosineFormula(int field, Operand scalarProduct, Operand u, Operand alpha, boolean useFunctionIfPossible){
        // The denominator uses the other length: solving for ULength divides by VLength, and any
        // other field value divides by ULength. For field = ULength, the formula reads |u| = (u·v)
        // / (|v| * cos α).
        int complementaryField = field == VectorProperty.ULength.ordinal() ? VectorProperty.VLength.ordinal() : VectorProperty.ULength.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(field));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen, VectorProperty.UVScalarProduct.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, complementaryField, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        boolean formulaAdded = false;
        // Same cosine handling as dotProductFormula: when the cosine can be evaluated, alpha
        // becomes that value and the angle cell is written without a cos tag.
        if (useFunctionIfPossible && alpha != null) {
            Compound alphaRadians = TrigFunction.toRadians(alpha);
            Operand cosine = (new TrigFunction(TrigFunction.TrigKind.Cos, alphaRadians)).copy();
            if (cosine != null) {
                alpha = cosine;
                formulaAdded = true;
                builder.add("*", VectorProperty.AngleBetweenUAndV.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
        }

        // Fallback writes cos before the angle cell inside the denominator, before the denominator
        // is closed.
        if (!formulaAdded) {
            builder.add("*");
            builder.add(MarkupTags.cos, VectorProperty.AngleBetweenUAndV.ordinal());
        }

        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> substitutions = null;
        // The operand u is stored under complementaryField and not always under ULength: for field
        // = ULength it fills the VLength cell, the length known in that case.
        if (u != null || alpha != null || scalarProduct != null) {
            substitutions = new HashMap<>();
            if (u != null)
                substitutions.put(complementaryField, u);
            if (alpha != null)
                substitutions.put(VectorProperty.AngleBetweenUAndV.ordinal(), alpha);
            if (scalarProduct != null)
                substitutions.put(VectorProperty.UVScalarProduct.ordinal(), scalarProduct);
        }

        return builder.build(substitutions);
    }

    // Length formula: (quotient with sine)

    public ResultHolder lengthFormula2(int field){
        // Cross product form of the length formula, with no operands.
        return lengthSineFormula(field, null, null, null, false);
    }

    public ResultHolder lengthSineFormula(int field, Operand scalarProduct, Operand u, Operand alpha, boolean useFunctionIfPossible){
        // As in lengthCosineFormula, the denominator takes the length opposite to field.
        int complementaryField = field == VectorProperty.ULength.ordinal() ? VectorProperty.VLength.ordinal() : VectorProperty.ULength.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(field));
        builder.add(" = ");
        builder.add(MarkupTags.fractionOpen);
        // The numerator here is the cross product cell, and the angle appears under sine instead
        // of cosine.
        builder.add(MarkupTags.counterOpen, VectorProperty.UVCrossProduct.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen, complementaryField, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        boolean formulaAdded = false;
        // The sine is evaluated from the angle in radians; if the copy is null, the sin tag
        // fallback below is used.
        if (useFunctionIfPossible && alpha != null) {
            Compound alphaRadians = TrigFunction.toRadians(alpha);
            Operand sine = (new TrigFunction(TrigFunction.TrigKind.Sin, alphaRadians)).copy();
            if (sine != null) {
                alpha = sine;
                formulaAdded = true;
                builder.add("*", VectorProperty.AngleBetweenUAndV.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
        }

        if (!formulaAdded) {
            builder.add("*");
            builder.add(MarkupTags.sin, VectorProperty.AngleBetweenUAndV.ordinal());
        }

        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);

        HashMap<Integer, Operand> substitutions = null;
        if (u != null || alpha != null || scalarProduct != null) {
            substitutions = new HashMap<>();
            if (u != null)
                substitutions.put(complementaryField, u);
            if (alpha != null)
                substitutions.put(VectorProperty.AngleBetweenUAndV.ordinal(), alpha);
            // The operand passed as scalarProduct is stored under the cross product cell, the cell
            // this formula's numerator refers to.
            if (scalarProduct != null)
                substitutions.put(VectorProperty.UVCrossProduct.ordinal(), scalarProduct);
        }

        return builder.build(substitutions);
    }

    // Vector product formula:

    public ResultHolder crossProductFormula(){
        // Cross product formula with no operands and no trigonometric evaluation.
        return crossProductFormula(null,null,null, false);
    }

    public ResultHolder crossProductFormula(Operand uLength, Operand vLength, Operand alpha, boolean allowTrigFunction){
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(VectorProperty.UVCrossProduct.ordinal()));
        // Right side |u|*|v|, followed by sin α or by its evaluated value.
        builder.add(" = ", VectorProperty.ULength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add("*", VectorProperty.VLength.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        boolean formulaAdded = false;
        if (allowTrigFunction && alpha != null) {
            Compound alphaRadians = TrigFunction.toRadians(alpha);
            Operand sine = (new TrigFunction(TrigFunction.TrigKind.Sin, alphaRadians)).copy();
            if (sine != null) {
                // alpha now holds sin α, so the angle cell is written as a plain factor and the
                // map carries the sine under the angle key.
                alpha = sine;
                formulaAdded = true;
                builder.add("*", VectorProperty.AngleBetweenUAndV.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            }
        }
        if (!formulaAdded) {
            builder.add("*");
            builder.add(MarkupTags.sin, VectorProperty.AngleBetweenUAndV.ordinal());
        }

        HashMap<Integer, Operand> substitutions = null;
        // Any subset of the two lengths and the angle may be given.
        if (uLength != null || vLength != null || alpha != null) {
            substitutions = new HashMap<>();
            if (uLength != null)
                substitutions.put(VectorProperty.ULength.ordinal(), uLength);
            if (vLength != null)
                substitutions.put(VectorProperty.VLength.ordinal(), vLength);
            if (alpha != null)
                substitutions.put(VectorProperty.AngleBetweenUAndV.ordinal(), alpha);
        }

        return builder.build(substitutions);
    }

    // Sum formula:

    public ResultHolder sumFormula() {
        // Sum formula with no operands.
        return sumFormula(null, null, null, null, null, null);
    }

    public ResultHolder sumFormula(Operand ux, Operand uy, Operand vx, Operand vy) {
        // Two-dimensional call; uz and vz are null.
        return sumFormula(ux, uy, null, vx, vy, null);
    }

    public ResultHolder sumFormula(Operand ux, Operand uy, Operand uz, Operand vx, Operand vy, Operand vz) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(VectorProperty.UVSum.ordinal()));
        builder.add(" = ");
        // Writes the sum as a bracketed list of coordinate sums: [ux + vx, uy + vy], with a third
        // entry uz + vz in three dimensions.
        builder.add(" [ ", VectorProperty.UxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", VectorProperty.VxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(", ", VectorProperty.UyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ", VectorProperty.VyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        if (threeDimensional) {
            builder.add(", ", VectorProperty.UzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" + ", VectorProperty.VzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }
        // Closes the list after the last coordinate, whatever the dimension.
        builder.add(" ] ");

        HashMap<Integer, Operand> substitutions = null;
        // A z operand is used only in three dimensions, matching the z entries written above.
        if (ux != null || uy != null || (threeDimensional && uz != null) || vx != null || vy != null || (threeDimensional && vz != null)) {
            substitutions = new HashMap<>();
            if (ux != null)
                substitutions.put(VectorProperty.UxCoordinate.ordinal(), ux);
            if (uy != null)
                substitutions.put(VectorProperty.UyCoordinate.ordinal(), uy);
            if (threeDimensional && uz != null)
                substitutions.put(VectorProperty.UzCoordinate.ordinal(), uz);
            if (vx != null)
                substitutions.put(VectorProperty.VxCoordinate.ordinal(), vx);
            if (vy != null)
                substitutions.put(VectorProperty.VyCoordinate.ordinal(), vy);
            if (threeDimensional && vz != null)
                substitutions.put(VectorProperty.VzCoordinate.ordinal(), vz);
        }

        return builder.build(substitutions);
    }

    // Difference formula:

    public ResultHolder differenceFormula() {
        // Difference formula with no operands.
        return differenceFormula(null, null, null, null, null, null);
    }

    public ResultHolder differenceFormula(Operand ux, Operand uy, Operand vx, Operand vy) {
        // Two-dimensional call; uz and vz are null.
        return differenceFormula(ux, uy, null, vx, vy, null);
    }

    public ResultHolder differenceFormula(Operand ux, Operand uy, Operand uz, Operand vx, Operand vy, Operand vz) {
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        builder.add(this.getTerm(VectorProperty.UVDifference.ordinal()));
        builder.add(" = ");
        // Same layout as the sum with minus signs, each coordinate of v taken from the same
        // coordinate of u: [ux - vx, uy - vy].
        builder.add("[ ", VectorProperty.UxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", VectorProperty.VxCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(", ", VectorProperty.UyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" - ", VectorProperty.VyCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        if (threeDimensional) {
            builder.add(", ", VectorProperty.UzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ", VectorProperty.VzCoordinate.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }
        // Closes the coordinate list.
        builder.add(" ]");

        HashMap<Integer, Operand> substitutions = null;
        if (ux != null || uy != null || (threeDimensional && uz != null) || vx != null || vy != null || (threeDimensional && vz != null)) {
            substitutions = new HashMap<>();
            if (ux != null)
                substitutions.put(VectorProperty.UxCoordinate.ordinal(), ux);
            if (uy != null)
                substitutions.put(VectorProperty.UyCoordinate.ordinal(), uy);
            if (threeDimensional && uz != null)
                substitutions.put(VectorProperty.UzCoordinate.ordinal(), uz);
            if (vx != null)
                substitutions.put(VectorProperty.VxCoordinate.ordinal(), vx);
            if (vy != null)
                substitutions.put(VectorProperty.VyCoordinate.ordinal(), vy);
            if (threeDimensional && vz != null)
                substitutions.put(VectorProperty.VzCoordinate.ordinal(), vz);
        }

        return builder.build(substitutions);
    }

    // Coordinate list of a vector:

    public ResultHolder resultFormula(int index, Operand x, Operand y, Operand z) {
        // Writes a bare coordinate list with no left side, for showing the coordinates of a result
        // vector.
        ExpressionBuilder builder = new ExpressionBuilder(this.table);
        // Coordinates are addressed by the fixed ids 1, 2 and 3, not by VectorProperty ordinals. The
        // substitutions below use the same ids.
        builder.add("[ ", 1, ExpressionToken.BracketMode.NotDisplay);
        builder.add(",  ", 2, ExpressionToken.BracketMode.NotDisplay);
        // The third id is written only in three dimensions, and z is substituted only then,
        // matching this entry.
        if (threeDimensional)
            builder.add(",  ", 3, ExpressionToken.BracketMode.NotDisplay);
        builder.add(" ]");

        HashMap<Integer, Operand> substitutions = null;
        // With no coordinates given the map stays null; with only x given, id 1 alone is replaced.
        if (x != null || y != null || (threeDimensional && z != null)) {
            substitutions = new HashMap<>();
            if (x != null)
                substitutions.put(1, x);
            if (y != null)
                substitutions.put(2, y);
            if (threeDimensional && z != null)
                substitutions.put(3, z);
        }

        return builder.build(substitutions);
    }

    ///////////////////////////
    // Private members
    ///////////////////////////

    private boolean threeDimensional = false;

}
