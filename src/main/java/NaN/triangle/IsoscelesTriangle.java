/*
 * Defines an isosceles triangle in terms of a general triangle's quantities and builds display
 * formulas for it. The constructor maps the chosen apex angle (Alpha, Beta or Gamma) onto fixed
 * roles: base side, base height, arm side, arm height, base angle and the remaining side, height
 * and angle. Every formula builder then works through those roles rather than fixed letters, so
 * one set of methods serves all three orientations. The static helpers build labelled cell tables
 * and descriptions keyed by quantity ordinal for the same three orientations. Results come from an
 * ExpressionBuilder over the shared table, with optional operands substituted by quantity index.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.formula.MarkupTags;
import NaN.text.Translator;

/**
 * Klasa z formułami geometrii trójkąta równoramiennego
 */
@SuppressLint("UseSparseArrays")
public class IsoscelesTriangle extends TriangleFormulas2 {

    /**
     * The angle between the two arms, as given to the constructor; the other role fields are
     * derived from it, and the angle formulas compare incoming angle indices against its ordinal.
     */
    private TriangleQuantity type;

    /**
     * Role mapping set once in the constructor: base* use the same letter as type, arm* and
     * baseAngle use the first remaining letter, apex* the last remaining letter. They stay null if
     * type is not Alpha, Beta or Gamma.
     */
    private TriangleQuantity baseSide, baseHeight, armSide, armHeight, baseAngle, apexSide, apexHeight, apexAngle;
    /**
     * Lazily built label caches; null means not yet built.
     */
    private String[] sideLabels, baseLabels;

    /**
     * Tworzy obiekt definiujący oznaczenia wielkości trójkąta.
     *
     * @param type - typ podstawy trójkąta - jeden z kątów: Alpha, Beta, Gamma
     */
    public IsoscelesTriangle(TriangleQuantity type, NaN.calc.CellMap t) {
        // The table must be set before any formula is built, because every ExpressionBuilder here
        // is created over it.
        setType(type);
        table = t;
        // Example: for Gamma the base is SideC with HeightC, the arm is SideA with its base angle
        // Alpha, and the B quantities fill the apex roles. For any other type no branch runs and
        // every role field stays null, so formula methods that call ordinal() on a role would
        // throw a NullPointerException.
        if (type == TriangleQuantity.Alpha) {
            baseSide = TriangleQuantity.SideA;
            baseHeight = TriangleQuantity.HeightA;
            armSide = TriangleQuantity.SideB;
            armHeight = TriangleQuantity.HeightB;
            baseAngle = TriangleQuantity.Beta;
            apexSide = TriangleQuantity.SideC;
            apexHeight = TriangleQuantity.HeightC;
            apexAngle = TriangleQuantity.Gamma;
        } else if (type == TriangleQuantity.Beta) {
            baseSide = TriangleQuantity.SideB;
            baseHeight = TriangleQuantity.HeightB;
            armSide = TriangleQuantity.SideA;
            armHeight = TriangleQuantity.HeightA;
            baseAngle = TriangleQuantity.Alpha;
            apexSide = TriangleQuantity.SideC;
            apexHeight = TriangleQuantity.HeightC;
            apexAngle = TriangleQuantity.Gamma;
        } else if (type == TriangleQuantity.Gamma) {
            baseSide = TriangleQuantity.SideC;
            baseHeight = TriangleQuantity.HeightC;
            armSide = TriangleQuantity.SideA;
            armHeight = TriangleQuantity.HeightA;
            baseAngle = TriangleQuantity.Alpha;
            apexSide = TriangleQuantity.SideB;
            apexHeight = TriangleQuantity.HeightB;
            apexAngle = TriangleQuantity.Beta;
        }
    }

    /**
     * Same as createLabelledTable without the extra cells that mirror the second arm and the half
     * perimeter.
     */
    public static NaN.calc.CellMap createTable(TriangleQuantity type) {
        return createLabelledTable(type, false);
    }

    /**
     * @param type - typ podstawy trójkąta
     * @param values - tablica, z której wartości trójkąta równoramiennego są przepisywane do przekształconej tablicy
     * @return Zwraca tablicę komórek ze zlabelowanymi komórkami równoważnymi do tablicy z komórkami formuł dla danego typu trójkąta.
     * Wszystki niezbędne komórki tablicy wynikowej mają ustawiony kolor
     * typ, oraz label z oznaczeniem wielkości. Wszystki niezbędne komórki tablicy wynikowej mają przepisaną wartość na podstawie parametru values
     */
    public static NaN.calc.CellMap createTableWithValues(TriangleQuantity type, boolean triangle, NaN.calc.CellMap values) {
        // Starts from the labelled table, so any index that is not overwritten below keeps its
        // label, colour and quantity kind.
        NaN.calc.CellMap table = createLabelledTable(type, triangle);

        // Each branch copies the cells for its orientation from values at the same index, so
        // values must be keyed by the same TriangleQuantity ordinals.
        if (type == TriangleQuantity.Gamma) {
            table.setCell(TriangleQuantity.SideA.ordinal(), values.getCell(TriangleQuantity.SideA.ordinal()));
            table.setCell(TriangleQuantity.SideC.ordinal(), values.getCell(TriangleQuantity.SideC.ordinal()));
            table.setCell(TriangleQuantity.HeightC.ordinal(), values.getCell(TriangleQuantity.HeightC.ordinal()));
            table.setCell(TriangleQuantity.HeightA.ordinal(), values.getCell(TriangleQuantity.HeightA.ordinal()));
            table.setCell(TriangleQuantity.Area.ordinal(), values.getCell(TriangleQuantity.Area.ordinal()));
            table.setCell(TriangleQuantity.Perimeter.ordinal(), values.getCell(TriangleQuantity.Perimeter.ordinal()));
            table.setCell(TriangleQuantity.Alpha.ordinal(), values.getCell(TriangleQuantity.Alpha.ordinal()));
            table.setCell(TriangleQuantity.Gamma.ordinal(), values.getCell(TriangleQuantity.Gamma.ordinal()));

            // The second arm is filled from the first arm's cells: for Gamma, SideB takes SideA's
            // cell, HeightB takes HeightA's and Beta takes Alpha's, since both arms and both base
            // angles are equal.
            if (triangle) {
                table.setCell(TriangleQuantity.SideB.ordinal(), values.getCell(TriangleQuantity.SideA.ordinal()));
                table.setCell(TriangleQuantity.HeightB.ordinal(), values.getCell(TriangleQuantity.HeightA.ordinal()));
                table.setCell(TriangleQuantity.Beta.ordinal(), values.getCell(TriangleQuantity.Alpha.ordinal()));
            }

        } else if (type == TriangleQuantity.Beta) {
            table.setCell(TriangleQuantity.SideA.ordinal(), values.getCell(TriangleQuantity.SideA.ordinal()));
            table.setCell(TriangleQuantity.SideB.ordinal(), values.getCell(TriangleQuantity.SideB.ordinal()));
            table.setCell(TriangleQuantity.HeightB.ordinal(), values.getCell(TriangleQuantity.HeightB.ordinal()));
            table.setCell(TriangleQuantity.HeightA.ordinal(), values.getCell(TriangleQuantity.HeightA.ordinal()));
            table.setCell(TriangleQuantity.Area.ordinal(), values.getCell(TriangleQuantity.Area.ordinal()));
            table.setCell(TriangleQuantity.Perimeter.ordinal(), values.getCell(TriangleQuantity.Perimeter.ordinal()));
            table.setCell(TriangleQuantity.Alpha.ordinal(), values.getCell(TriangleQuantity.Alpha.ordinal()));
            table.setCell(TriangleQuantity.Beta.ordinal(), values.getCell(TriangleQuantity.Beta.ordinal()));

            // For Beta the mirrored quantities are the C letters, again taken from the A cells.
            if (triangle) {
                table.setCell(TriangleQuantity.SideC.ordinal(), values.getCell(TriangleQuantity.SideA.ordinal()));
                table.setCell(TriangleQuantity.HeightC.ordinal(), values.getCell(TriangleQuantity.HeightA.ordinal()));
                table.setCell(TriangleQuantity.Gamma.ordinal(), values.getCell(TriangleQuantity.Alpha.ordinal()));
            }

        } else if (type == TriangleQuantity.Alpha) {
            table.setCell(TriangleQuantity.SideA.ordinal(), values.getCell(TriangleQuantity.SideA.ordinal()));
            table.setCell(TriangleQuantity.SideB.ordinal(), values.getCell(TriangleQuantity.SideB.ordinal()));
            table.setCell(TriangleQuantity.HeightA.ordinal(), values.getCell(TriangleQuantity.HeightA.ordinal()));
            table.setCell(TriangleQuantity.HeightB.ordinal(), values.getCell(TriangleQuantity.HeightB.ordinal()));
            table.setCell(TriangleQuantity.Area.ordinal(), values.getCell(TriangleQuantity.Area.ordinal()));
            table.setCell(TriangleQuantity.Perimeter.ordinal(), values.getCell(TriangleQuantity.Perimeter.ordinal()));
            table.setCell(TriangleQuantity.Alpha.ordinal(), values.getCell(TriangleQuantity.Alpha.ordinal()));
            table.setCell(TriangleQuantity.Beta.ordinal(), values.getCell(TriangleQuantity.Beta.ordinal()));

            // For Alpha the A letters are the base, so the mirror copies come from the B cells
            // into the C indices.
            if (triangle) {
                table.setCell(TriangleQuantity.SideC.ordinal(), values.getCell(TriangleQuantity.SideB.ordinal()));
                table.setCell(TriangleQuantity.HeightC.ordinal(), values.getCell(TriangleQuantity.HeightB.ordinal()));
                table.setCell(TriangleQuantity.Gamma.ordinal(), values.getCell(TriangleQuantity.Beta.ordinal()));
            }
        }


        // Full-triangle extras added for every orientation: the half perimeter is copied from
        // values, while the sine, cosine and radius cells get fresh labels instead of values.
        if (triangle) {
            table.setCell(TriangleQuantity.HalfPerimeter.ordinal(), values.getCell(TriangleQuantity.HalfPerimeter.ordinal()));
            // Sine and cosine cells pair a markup tag with a Greek letter and are typed as angles,
            // so they are labelled like the angles they belong to.
            table.setCell(TriangleQuantity.SineAlpha.ordinal(), new String[]{MarkupTags.sin, "α"}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.SineBeta.ordinal(), new String[]{MarkupTags.sin, "β"}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.SineGamma.ordinal(), new String[]{MarkupTags.sin, "γ"}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.CosineAlpha.ordinal(), new String[]{MarkupTags.cos, "α"}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.CosineBeta.ordinal(), new String[]{MarkupTags.cos, "β"}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.CosineGamma.ordinal(), new String[]{MarkupTags.cos, "γ"}, ColorTheme.getViolet(), NaN.calc.Quantity.Angle);
            // Inradius and circumradius are labelled "r" and "R" and typed as sides.
            table.setCell(TriangleQuantity.Inradius.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.Circumradius.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(),NaN.calc.Quantity.Side);
        }

        // An unrecognised type yields only the extras when triangle is true, or an empty table
        // otherwise.
        return table;
    }


    /**
     * @param type - typ podstawy trójkąta
     * @return Zwraca tablicę komórek ze zlabelowanymi komórkami równoważnymi do tablicy z komórkami formuł dla danego typu trójkąta.
     * Wszystki niezbędne komórki tablicy wynikowej mają ustawiony kolor
     * typ, oraz label z oznaczeniem wielkości.
     */
    public static NaN.calc.CellMap createLabelledTable(TriangleQuantity type, boolean triangle) {
        // Creates a new table on each call, so callers can change it without affecting other
        // tables.
        NaN.calc.CellMap table = new NaN.calc.CellMap();

        // Each branch labels one arm, the base, both heights, area, perimeter, the base angle and
        // the apex angle. The letters follow the orientation: for Gamma the arm is "a", the base
        // "c", the base height "h" and the arm height "h₁".
        if (type == TriangleQuantity.Gamma) {
            table.setCell(TriangleQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(), NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.SideC.ordinal(), new String[]{Translator.translate("c")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.HeightC.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(),NaN.calc.Quantity.Area);
            table.setCell(TriangleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(),NaN.calc.Quantity.Area);
            table.setCell(TriangleQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle);

            // The mirrored second arm reuses the first arm's label, height label and angle label,
            // so both equal parts are shown with the same symbol. These calls alone pass the
            // trailing true argument.
            if (triangle) {
                table.setCell(TriangleQuantity.SideB.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side, true);
                table.setCell(TriangleQuantity.HeightB.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side, true);
                table.setCell(TriangleQuantity.Beta.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle, true);
            }

        } else if (type == TriangleQuantity.Beta) {
            table.setCell(TriangleQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.HeightB.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(),NaN.calc.Quantity.Area);
            table.setCell(TriangleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(),NaN.calc.Quantity.Area);
            table.setCell(TriangleQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle);

            // For Beta the C indices mirror the A labels, as in the value copy.
            if (triangle) {
                table.setCell(TriangleQuantity.SideC.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side, true);
                table.setCell(TriangleQuantity.HeightC.ordinal(), new String[]{Translator.translate("h₁")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side, true);
                table.setCell(TriangleQuantity.Gamma.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle, true);
            }


        } else if (type == TriangleQuantity.Alpha) {
            table.setCell(TriangleQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.HeightA.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side);
            table.setCell(TriangleQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(),NaN.calc.Quantity.Area);
            table.setCell(TriangleQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ColorTheme.getErrorColor(),NaN.calc.Quantity.Area);
            table.setCell(TriangleQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle);
            table.setCell(TriangleQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle);

            // For Alpha the arm is "b" and its height "h₂", so the mirrored C cells take those
            // labels.
            if (triangle) {
                table.setCell(TriangleQuantity.SideC.ordinal(), new String[]{Translator.translate("b")}, ColorTheme.getOrange(),NaN.calc.Quantity.Side, true);
                table.setCell(TriangleQuantity.HeightC.ordinal(), new String[]{Translator.translate("h₂")}, ColorTheme.getLightBlue(),NaN.calc.Quantity.Side, true);
                table.setCell(TriangleQuantity.Gamma.ordinal(), new String[]{Translator.translate("β")}, ColorTheme.getViolet(),NaN.calc.Quantity.Angle, true);
            }
        }

        // The half perimeter "s" is added regardless of orientation, but only for the
        // full-triangle table.
        if (triangle) {
            table.setCell(TriangleQuantity.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ColorTheme.getErrorColor(), NaN.calc.Quantity.Area, true);
        }

        return table;
    }

    /**
     *
     * @param type - typ podstawy trójkąta
     * @return opisy dla poszczegolnych oznaczeń w zależności do typu.
     */
    public static LinkedHashMap<Integer, String> getDescriptions(TriangleQuantity type) {
        // A LinkedHashMap keeps the insertion order, so callers that iterate get the descriptions
        // in the order they are put here.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();

        // The keys match the labelled cells of the same orientation, so each label has a
        // description at the same ordinal.
        if (type == TriangleQuantity.Gamma) {
            map.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Ramię"));
            map.put(TriangleQuantity.SideC.ordinal(), Translator.translate("Podstawa"));
            map.put(TriangleQuantity.HeightC.ordinal(), Translator.translate("Wysokość opuszczona na podstawę"));
            map.put(TriangleQuantity.HeightA.ordinal(), Translator.translate("Wysokość opuszczona na ramię"));
            map.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));
            map.put(TriangleQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
            map.put(TriangleQuantity.Alpha.ordinal(), Translator.translate("Kąt przy podstawie"));
            map.put(TriangleQuantity.Gamma.ordinal(), Translator.translate("Kąt między ramionami"));

        } else if (type == TriangleQuantity.Beta) {
            map.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Ramię"));
            map.put(TriangleQuantity.SideB.ordinal(), Translator.translate("Podstawa"));
            map.put(TriangleQuantity.HeightB.ordinal(), Translator.translate("Wysokość opuszczona na podstawę"));
            map.put(TriangleQuantity.HeightA.ordinal(), Translator.translate("Wysokość opuszczona na ramię"));
            map.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));
            map.put(TriangleQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
            map.put(TriangleQuantity.Alpha.ordinal(), Translator.translate("Kąt przy podstawie"));
            map.put(TriangleQuantity.Beta.ordinal(), Translator.translate("Kąt między ramionami"));

        } else if (type == TriangleQuantity.Alpha) {
            map.put(TriangleQuantity.SideA.ordinal(), Translator.translate("Podstawa"));
            map.put(TriangleQuantity.SideB.ordinal(), Translator.translate("Ramię"));
            map.put(TriangleQuantity.HeightA.ordinal(), Translator.translate("Wysokość opuszczona na podstawę"));
            map.put(TriangleQuantity.HeightB.ordinal(), Translator.translate("Wysokość opuszczona na ramię"));
            map.put(TriangleQuantity.Area.ordinal(), Translator.translate("Pole"));
            map.put(TriangleQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
            map.put(TriangleQuantity.Alpha.ordinal(), Translator.translate("Kąt między ramionami"));
            map.put(TriangleQuantity.Beta.ordinal(), Translator.translate("Kąt przy podstawie"));
        }

        // Added for every type, so an unrecognised type still returns a map holding just this
        // entry.
        map.put(TriangleQuantity.HalfPerimeter.ordinal(), Translator.translate("Połowa obwodu"));

        return map;
    }


    /**
     * Zwraca typ podstawy
     */
    public TriangleQuantity getFirstButton() {
        // Returns the apex angle quantity that the object was built with.
        return type;
    }

    /**
     * Ustawia typ podstawy, jeden z wartości: Alpha, Beta, Gamma
     */
    private void setType(TriangleQuantity type) {
        // Called only from the constructor, so the type does not change after construction and the
        // role fields stay consistent with it.
        this.type = type;
    }

    /**
     * Returns the base side role, which for Alpha is SideA.
     */
    public TriangleQuantity getSecondButton() {
        return baseSide;
    }

    /**
     * Returns the height dropped onto the base.
     */
    public TriangleQuantity getThirdButton() {
        return baseHeight;
    }

    /**
     * The side left over after the base and the first arm are assigned.
     */
    public TriangleQuantity getApexSide() {
        return apexSide;
    }

    /**
     * The height that goes with the leftover side.
     */
    public TriangleQuantity getApexHeight() {
        return apexHeight;
    }

    /**
     * The angle that goes with the leftover side.
     */
    public TriangleQuantity getApexAngle() {
        return apexAngle;
    }

    /**
     * The first arm, used by the perimeter, side and area formulas.
     */
    public TriangleQuantity getArmSide() {
        return armSide;
    }

    /**
     * The height dropped onto the first arm.
     */
    public TriangleQuantity getArmHeight() {
        return armHeight;
    }

    /**
     * The base angle paired with the first arm; the angle formulas use it as the other angle when
     * the apex is asked for.
     */
    public TriangleQuantity getBaseAngle() {
        return baseAngle;
    }

    /**
     * @return rozwinięta formuła używana do obliczenia obwodu trójkąta
     * używając długosci podstawy i ramienia (suma i podwojenie ramienia)
     */
    @Override
    public NaN.calc.ResultHolder perimeterFormula() {
        // Passing two nulls makes the builder run without an operand map, so the formula shows
        // symbols only.
        return perimeterFormulaWithValues(null, null);
    }

    /**
     * @param b - operand, którego wartość ma zostać podstawiona pod podstawę
     * @param a - operand, którego wartość ma zostać podstawiona pod ramię
     * @return rozwinięta formuła używana do obliczenia obwodu trójkąta
     * używając długosci podstawy i ramienia (suma i podwojenie ramienia).
     */
    public NaN.calc.ResultHolder perimeterFormulaWithValues(NaN.calc.formula.Operand b, NaN.calc.formula.Operand a) {
        // Builds "Perimeter = base + 2*arm"; for example base 4 and arm 5 give 4 + 2*5 = 14.
        NaN.calc.formula.ExpressionBuilder builder = new NaN.calc.formula.ExpressionBuilder(this.table);
        builder.add(getTerm(TriangleQuantity.Perimeter.ordinal()));
        // The base and arm are added by their ordinals, so the builder takes their terms from the
        // table and puts brackets around them only under the IfNotSimpleOrRoot mode.
        builder.add(" = ", baseSide.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(" + ");
        builder.add("2");
        builder.add("*", armSide.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // The map is created only when at least one operand is given; keys are quantity ordinals,
        // so b replaces the base and a the arm.
        HashMap<Integer, NaN.calc.formula.Operand> operands = null;
        if (b != null || a != null) {
            operands = new HashMap<>();
            if (b != null) {
                operands.put(baseSide.ordinal(), b);
            }
            if (a != null) {
                operands.put(armSide.ordinal(), a);
            }
        }
        return builder.build(operands);
    }

    /**
     * @param quantity - typ wielkości geometrycznej, dla którego obliczana jest długość
     * @return rozwinięta formuła używana do obliczenia długości boku (podstawa lub ramie)
     * używając obwodu.
     */
    @Override
    public NaN.calc.ResultHolder sideFromPerimeter(int quantity) {
        // Symbol-only version: no operands are substituted.
        return sideFormulaWithValues(quantity, null, null);
    }

    /**
     * @param quantity - typ wielkości geometrycznej, dla którego obliczana jest długość
     * @param a        - operand, którego wartość ma zostać podstawiona pod obwód
     * @param b        - operand, którego wartość ma zostać podstawiona pod drugi bok
     * @return rozwinięta formuła używana do obliczenia długości boku (podstawa lub ramie)
     * używając obwodu.
     */
    public NaN.calc.ResultHolder sideFormulaWithValues(int quantity, NaN.calc.formula.Operand a, NaN.calc.formula.Operand b) {
        // The left side is the term for the requested quantity; missingQuantity is the base unless
        // the base itself was requested, then it is the arm.
        NaN.calc.formula.ExpressionBuilder builder = new NaN.calc.formula.ExpressionBuilder(this.table);
        builder.add(getTerm(quantity));

        // Drugi bok (podstawa lub ramię) występujący w formule
        TriangleQuantity missingQuantity = quantity == baseSide.ordinal() ? armSide : baseSide;
        // Any quantity other than the base gets the arm formula (Perimeter - base)/2; for example
        // perimeter 14 and base 4 give (14-4)/2 = 5.
        if (quantity != baseSide.ordinal()) {
            builder.add(" = ");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen, TriangleQuantity.Perimeter.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ", missingQuantity.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("2");
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
        } else {
            // The base formula is Perimeter - 2*arm; for example perimeter 14 and arm 5 give 14 -
            // 10 = 4.
            builder.add(" = ", TriangleQuantity.Perimeter.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ");
            builder.add("2");
            builder.add("*", missingQuantity.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        }

        // Operand a is keyed to the perimeter and b to whichever side is missing, so b means the
        // base or the arm depending on the branch taken above.
        HashMap<Integer, NaN.calc.formula.Operand> operands = null;

        if (a != null || b != null) {
            operands = new HashMap<>();

            if (a != null) {
                operands.put(TriangleQuantity.Perimeter.ordinal(), a);
            }

            if (b != null) {
                operands.put(missingQuantity.ordinal(), b);
            }
        }
        return builder.build(operands);
    }


    /**
     * Funkcja, która zwraca wzór na kąt trójkąta równoramiennego (przy podstawie
     * lub między ramionami) używając drugiego z tych kątów.
     */
    public NaN.calc.ResultHolder angleFormula2(int angle) {
        // Symbol-only version with no substituted value.
        return angleFormulaWithValue(angle, null);
    }

    /**
     * Builds the angle from the other one of the pair: the apex angle from the base angle, or the
     * base angle from the apex angle.
     */
    public NaN.calc.ResultHolder angleFormulaWithValue(int angle, NaN.calc.formula.Operand infoOperand) {
        int otherAngle;
        // The other angle is chosen first because it decides both the formula shape and the key
        // for the optional operand.
        if (angle == type.ordinal()) {
            otherAngle = baseAngle.ordinal();
        } else {
            otherAngle = type.ordinal();
        }

        NaN.calc.formula.ExpressionBuilder builder = new NaN.calc.formula.ExpressionBuilder(this.table);
        builder.add(getTerm(angle));
        builder.add(" = ");

        // Apex case: 180 - 2*base angle, for example base 50 gives 180 - 100 = 80. Other case:
        // (180 - apex)/2, for example apex 80 gives (180-80)/2 = 50.
        if (angle == type.ordinal()) {
            builder.add("180");
            builder.add(" - ");
            builder.add("2");
            builder.add("*", otherAngle, NaN.calc.formula.ExpressionToken.BracketMode.NotDisplay);
        } else {
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen);
            builder.add("180");
            builder.add(" - ", otherAngle , NaN.calc.formula.ExpressionToken.BracketMode.NotDisplay);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("2");
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
        }


        // infoOperand, when present, is substituted for the other angle, not for the angle being
        // computed.
        HashMap<Integer, NaN.calc.formula.Operand> operands = null;
        if (infoOperand != null) {
            operands = new HashMap<>();
            operands.put(otherAngle, infoOperand);
        }

        return builder.build(operands);
    }

    /**
     * Shows the angle sum as apex + 2*base angle = 180, using the roles rather than the three
     * separate angles.
     */
    @Override
    public NaN.calc.ResultHolder angleSumFormula() {
        // Unlike the other builders this one uses the inherited table field directly and always
        // builds without operands.
        NaN.calc.formula.ExpressionBuilder b = new NaN.calc.formula.ExpressionBuilder(table);
        // The empty prefix inserts only the apex angle's term at the start of the expression.
        b.add("", type.ordinal());
        b.add(" + ");
        b.add("2");
        // The base angle appears once with a factor of 2 because both base angles are equal.
        b.add("*", baseAngle.ordinal());
        b.add(" = ");
        b.add("180");
        // Null operands make the formula show symbols only.
        return b.build(null);
    }

    /**
     * Symbol-only version; delegates to the builder below with every operand null.
     */
    @Override
    public NaN.calc.ResultHolder areaBySineOfAngle(int angle) {
        return buildAreaBySineOfAngle(angle, null, null, null);
    }

    /**
     * The apex angle gets the isosceles form; any other angle falls through to the general
     * triangle formula of the superclass.
     */
    @Override
    public NaN.calc.ResultHolder buildAreaBySineOfAngle(int angle, NaN.calc.formula.Operand area, NaN.calc.formula.Operand a, NaN.calc.formula.Operand b) {
        // Apex case: Area = arm²·sin(apex)/2, because the two sides enclosing the apex are equal
        // arms; for example arm 5 and apex 30° give 25·0.5/2 = 6.25.
        if (angle == type.ordinal()) {
            NaN.calc.formula.ExpressionBuilder builder = new NaN.calc.formula.ExpressionBuilder(this.table);
            builder.add(getTerm(TriangleQuantity.Area.ordinal()));
            builder.add(" = ");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen, armSide.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotNaturalOrPI);
            builder.add(MarkupTags.powOpen);
            builder.add("2");
            builder.add(MarkupTags.powClose);
            builder.add("*");
            builder.add("sin", angle);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("2");
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);

            // The operand map is created only when at least one operand is non-null and is keyed
            // by quantity ordinals.
            HashMap<Integer, NaN.calc.formula.Operand> operands = null;
            if (area != null || a != null || b != null) {
                operands = new HashMap<>();
                if (area != null) {
                    operands.put(armSide.ordinal(), area);
                }
                if (b != null) {
                    operands.put(angle, b);
                }
            }

            return builder.build(operands);
        }
        // Non-apex angles keep the general triangle behaviour of the superclass.
        return super.buildAreaBySineOfAngle(angle, area, a, b);
    }

    /**
     * @return Formuła na wyliczanie długości ramienia przy pomocy pola
     * i kąta między ramionami.
     */
    public NaN.calc.ResultHolder armSideFormula() {
        // Symbol-only version with no substituted values.
        return armSideFormulaWithValues(null, null);
    }

    /**
     * @return Formuła na wyliczanie długości ramienia przy pomocy pola
     * i kąta między ramionami. 
     * Parametry a i b, a w nich przekazywane pola, których wartości mają zostać
     * podstawione pod operandy wynikowej formuły.
     */
    public NaN.calc.ResultHolder armSideFormulaWithValues(NaN.calc.formula.Operand a, NaN.calc.formula.Operand b) {
        // Inverts the apex-angle area formula: arm = √(2·Area / sin(apex)); for example area 6.25
        // and apex 30° give √(12.5/0.5) = √25 = 5.
        NaN.calc.formula.ExpressionBuilder builder = new NaN.calc.formula.ExpressionBuilder(this.table);
        builder.add(getTerm(armSide.ordinal()));
        builder.add(" = ");
        // Markup tags must open and close in nesting order: root around the fraction, which wraps
        // numerator and denominator.
        builder.add(MarkupTags.sqrtOpen);
        builder.add(MarkupTags.fractionOpen);
        builder.add(MarkupTags.counterOpen);
        builder.add("2");
        builder.add("*", TriangleQuantity.Area.ordinal(), NaN.calc.formula.ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        builder.add(MarkupTags.counterClose);
        builder.add(MarkupTags.denominatorOpen);
        // The sine takes the apex angle by its ordinal, so the denominator follows the orientation
        // given to the constructor.
        builder.add("sin", type.ordinal());
        builder.add(MarkupTags.denominatorClose);
        builder.add(MarkupTags.fractionClose);
        builder.add(MarkupTags.sqrtClose);

        // Operand a is substituted for the area and b for the apex angle; with both null the
        // builder gets no map.
        HashMap<Integer, NaN.calc.formula.Operand> operands = null;
        if (a != null || b != null) {
            operands = new HashMap<>();
            if (a != null) {
                operands.put(TriangleQuantity.Area.ordinal(), a);
            }
            if (b != null) {
                operands.put(type.ordinal(), b);
            }
        }

        return builder.build(operands);
    }

    /**
     * @return Etykiety oznaczenia podstawy, tworzone przy pierwszym wywołaniu.
     */
    public String[] getSideLabels() {
        // Built only on the first call and cached afterwards; later changes to the table do not
        // refresh the cached labels.
        if (sideLabels == null) {
            NaN.calc.CellMap t = new NaN.calc.CellMap();
            // Puts the base side's term into a one-cell table at index 0, which the arithmetic
            // formulas object reads for its first-button labels.
            t.setCell(0, getTerm(getSecondButton().ordinal()));
            sideLabels = new NaN.calc.ArithmeticFormulas(t).getFirstButton();
        }

        return sideLabels;
    }

    /**
     * Replaces the cached labels; passing null makes the next getSideLabels call rebuild them from
     * the base side term.
     */
    public void setSideLabels(String[] sideLabels) {
        this.sideLabels = sideLabels;
    }

    /**
     * @return Etykiety oznaczenia typu podstawy, tworzone przy pierwszym wywołaniu.
     */
    public String[] getBaseLabels() {
        // Same lazy build as getSideLabels, but from the apex angle's term; with no setter the
        // value stays fixed after the first call.
        if (baseLabels == null) {
            NaN.calc.CellMap t = new NaN.calc.CellMap();
            t.setCell(0, getTerm(getFirstButton().ordinal()));
            baseLabels = new NaN.calc.ArithmeticFormulas(t).getFirstButton();
        }

        return baseLabels;
    }
}
