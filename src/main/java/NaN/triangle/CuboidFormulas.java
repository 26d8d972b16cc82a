/*
 * Builds displayable formulas for a rectangular cuboid on top of FormulaBuilder, keyed throughout
 * by CuboidQuantity ordinals. The static getFirstButton and getSecondButton produce the cell table
 * (symbol, unit list and Quantity kind per quantity) and the option labels, and the constructors
 * store them in the inherited table and symbols fields. Each formula method creates an
 * ExpressionBuilder over table, appends the left-hand term, " = " and the right-hand side token by
 * token, then calls build with a map of the supplied operands. Every formula has an overload
 * without operands that passes all nulls, so build receives null instead of a map.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * Suppresses Lint's advice to replace the Integer-keyed HashMap input maps built in every formula
 * method with SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class CuboidFormulas extends FormulaBuilder {
    /**
     * Uses the complete cell table from getFirstButton; symbols is not assigned by this
     * constructor.
     */
    public CuboidFormulas() {
        this(getFirstButton());
    }

    public CuboidFormulas(CellMap cellMap) {
        this.table = cellMap;
    }

    /**
     * options is stored as symbols; getSecondButton returns a map of this shape, with
     * CuboidQuantity ordinals as keys and translated labels as values.
     */
    public CuboidFormulas(CellMap cellMap, LinkedHashMap<Integer, String> options) {
        this.table = cellMap;
        this.symbols = options;
    }

    /**
     * Registers one cell per quantity, keyed by its ordinal, with a translated symbol, a unit list
     * from Units and a Quantity category. All fourteen CuboidQuantity constants get exactly one
     * cell, so getTerm and the operand lookups in the formula methods can find any of them in
     * table.
     */
    public static CellMap getFirstButton() {
        CellMap cells = new CellMap();
        cells.setCell(CuboidQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, Units.sideUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, Units.sideUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.Height.ordinal(), new String[]{Translator.translate("c")}, Units.sideUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.Volume.ordinal(), new String[]{Translator.translate("V")}, Units.volumeUnits(), Quantity.Area);
        cells.setCell(CuboidQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, Units.areaUnits(), Quantity.Area);
        cells.setCell(CuboidQuantity.SpaceDiagonal.ordinal(), new String[]{Translator.translate("d")}, Units.diagonalUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, Units.areaUnits(), Quantity.Area);
        cells.setCell(CuboidQuantity.BaseDiagonal.ordinal(), new String[]{Translator.translate("d₁")}, Units.diagonalUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.FaceAArea.ordinal(), new String[]{Translator.translate("P₂")}, Units.areaUnits(), Quantity.Area);
        cells.setCell(CuboidQuantity.FaceADiagonal.ordinal(), new String[]{Translator.translate("d₂")}, Units.diagonalUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.FaceBArea.ordinal(), new String[]{Translator.translate("P₃")}, Units.areaUnits(), Quantity.Area);
        cells.setCell(CuboidQuantity.FaceBDiagonal.ordinal(), new String[]{Translator.translate("d₃")}, Units.diagonalUnits(), Quantity.Side);
        cells.setCell(CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("α")}, Units.angleUnits(), Quantity.Angle);
        cells.setCell(CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("β")}, Units.angleUnits(), Quantity.Angle);
        return cells;
    }

    /**
     * LinkedHashMap keeps insertion order, so the labels come back in the sequence written here,
     * which differs from ordinal order. The keys are the same fourteen ordinals that
     * getFirstButton registers.
     */
    public static LinkedHashMap<Integer, String> getSecondButton() {
        LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
        options.put(CuboidQuantity.SideA.ordinal(), Translator.translate("Krawędź podstawy I (długość)"));
        options.put(CuboidQuantity.SideB.ordinal(), Translator.translate("Krawędź podstawy II (szerokość)"));
        options.put(CuboidQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        options.put(CuboidQuantity.Volume.ordinal(), Translator.translate("Objętość"));
        options.put(CuboidQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        options.put(CuboidQuantity.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));
        options.put(CuboidQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        options.put(CuboidQuantity.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        options.put(CuboidQuantity.FaceAArea.ordinal(), Translator.translate("Pole ściany bocznej I"));
        options.put(CuboidQuantity.FaceADiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej I"));
        options.put(CuboidQuantity.FaceBArea.ordinal(), Translator.translate("Pole ściany bocznej II"));
        options.put(CuboidQuantity.FaceBDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej II"));
        options.put(CuboidQuantity.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        options.put(CuboidQuantity.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
        return options;
    }

    /**
     * Surface area with no operands: all three arguments are null, so build receives null.
     */
    public ResultHolder getThirdButton() {
        return surfaceArea((Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * Emits P = 2*a*b + 2*a*c + 2*b*c using the cell symbols, where c is Height. For example, a=2,
     * b=3 and c=4 give 12 + 16 + 24 = 52.
     */
    public ResultHolder surfaceArea(Operand a, Operand b, Operand h) {
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(CuboidQuantity.Area.ordinal()));
        eb.add(" = ");
        eb.add("2");
        // Each add(text, ordinal, mode) call appends the text and then the operand of that
        // quantity, bracketed according to mode. The constant "2" before it is added alone.
        eb.add("*", CuboidQuantity.SideA.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", CuboidQuantity.SideB.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("+");
        eb.add("2");
        eb.add("*", CuboidQuantity.SideA.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", CuboidQuantity.Height.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("+");
        eb.add("2");
        eb.add("*", CuboidQuantity.SideB.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", CuboidQuantity.Height.ordinal(), BracketMode.IfNotSimpleOrRoot);
        // Stays null when no operand is given. Otherwise only the non-null operands are keyed by
        // their quantity ordinal, so a partial call supplies some values and leaves the rest out
        // of the map.
        HashMap<Integer, Operand> input = null;
        if (!(a == null && b == null && h == null)) {
            input = new HashMap<>();
            if (a != null) {
                input.put(CuboidQuantity.SideA.ordinal(), a);
            }
            if (b != null) {
                input.put(CuboidQuantity.SideB.ordinal(), b);
            }
            if (h != null) {
                input.put(CuboidQuantity.Height.ordinal(), h);
            }
        }
        return eb.build(input);
    }

    /**
     * Same formula with no operands; all three are null, so build receives null.
     */
    public ResultHolder solveSideFromArea(int toSolve) {
        return solveSideFromArea(toSolve, (Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * Rearranges the surface-area formula for the edge toSolve: toSolve = (P - 2*o1*o2) / (2*o1 +
     * 2*o2), where o1 and o2 are the other two edges. With P=52, b=3 and c=4, solving a gives (52
     * - 24) / 14 = 2.
     */
    public ResultHolder solveSideFromArea(int toSolve, Operand surfaceArea, Operand side1, Operand side2) {
        CuboidQuantity otherSide1;
        CuboidQuantity otherSide2;
        HashMap<Integer, Operand> input;
        // Picks the two remaining edges in a fixed order. side1 binds to otherSide1 and side2 to
        // otherSide2, so when toSolve is Height, side1 is SideA and side2 is SideB.
        if (toSolve == CuboidQuantity.SideA.ordinal()) {
            otherSide1 = CuboidQuantity.SideB;
            otherSide2 = CuboidQuantity.Height;
        } else if (toSolve == CuboidQuantity.SideB.ordinal()) {
            otherSide1 = CuboidQuantity.SideA;
            otherSide2 = CuboidQuantity.Height;
        } else if (toSolve == CuboidQuantity.Height.ordinal()) {
            otherSide1 = CuboidQuantity.SideA;
            otherSide2 = CuboidQuantity.SideB;
        } else {
            otherSide2 = null;
            otherSide1 = null;
        }
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(toSolve));
        eb.add(" = ");
        // The numerator goes between counterOpen and counterClose and the denominator between
        // denominatorOpen and denominatorClose, all wrapped in fractionOpen/fractionClose.
        eb.add(MarkupTags.fractionOpen);
        // P starts the numerator and is appended with BracketMode.NotDisplay. The subtracted
        // product and the denominator terms use IfNotSimpleOrRoot.
        eb.add(MarkupTags.counterOpen, CuboidQuantity.Area.ordinal(), BracketMode.NotDisplay);
        eb.add("-");
        eb.add("2");
        eb.add("*", otherSide1.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", otherSide2.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen);
        eb.add("2");
        eb.add("*", otherSide1.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("+");
        eb.add("2");
        eb.add("*", otherSide2.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        // Same null-or-partial map rule as surfaceArea. Here side1 and side2 are keyed by
        // whichever edges were chosen above rather than by fixed quantities.
        if (surfaceArea == null && side1 == null && side2 == null) {
            input = null;
        } else {
            input = new HashMap<>();
            if (surfaceArea != null) {
                input.put(CuboidQuantity.Area.ordinal(), surfaceArea);
            }
            if (side1 != null) {
                input.put(otherSide1.ordinal(), side1);
            }
            if (side2 != null) {
                input.put(otherSide2.ordinal(), side2);
            }
        }
        return eb.build(input);
    }

    /**
     * Face-based surface area with no operands; build receives null.
     */
    public ResultHolder surfaceAreaFromFaces() {
        return surfaceAreaFromFaces((Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * Sums the doubled face areas: P = 2*P₁ + 2*P₂ + 2*P₃. With P₁=6, P₂=8 and P₃=12 this gives 12
     * + 16 + 24 = 52.
     */
    public ResultHolder surfaceAreaFromFaces(Operand base, Operand faceA, Operand faceB) {
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(CuboidQuantity.Area.ordinal()));
        eb.add(" = ");
        eb.add("2");
        eb.add("*", CuboidQuantity.BaseArea.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("+");
        eb.add("2");
        eb.add("*", CuboidQuantity.FaceAArea.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("+");
        eb.add("2");
        eb.add("*", CuboidQuantity.FaceBArea.ordinal(), BracketMode.IfNotSimpleOrRoot);
        // Null when all three face operands are null; otherwise each non-null face area is keyed
        // by its own face ordinal.
        HashMap<Integer, Operand> input = null;
        if (!(base == null && faceA == null && faceB == null)) {
            input = new HashMap<>();
            if (base != null) {
                input.put(CuboidQuantity.BaseArea.ordinal(), base);
            }
            if (faceA != null) {
                input.put(CuboidQuantity.FaceAArea.ordinal(), faceA);
            }
            if (faceB != null) {
                input.put(CuboidQuantity.FaceBArea.ordinal(), faceB);
            }
        }
        return eb.build(input);
    }

    /**
     * Face-area solve with no operands; toSolve still selects which rearrangement is emitted.
     */
    public ResultHolder solveFaceAreaFromSurface(int toSolve) {
        return solveFaceAreaFromSurface(toSolve, (Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * Solves one face area from the total: toSolve = (P - 2*f1 - 2*f2) / 2. From P=52, P₂=8 and
     * P₃=12, the base area is (52 - 16 - 24) / 2 = 6.
     */
    public ResultHolder solveFaceAreaFromSurface(int toSolve, Operand surfaceArea, Operand face1, Operand face2) {
        CuboidQuantity otherFace1;
        CuboidQuantity otherFace2;
        HashMap<Integer, Operand> input;
        // face1 and face2 bind to the two other faces in the order chosen here. A toSolve that is
        // not BaseArea, FaceAArea or FaceBArea leaves both null, and otherFace1.ordinal() below
        // throws NullPointerException.
        if (toSolve == CuboidQuantity.BaseArea.ordinal()) {
            otherFace1 = CuboidQuantity.FaceAArea;
            otherFace2 = CuboidQuantity.FaceBArea;
        } else if (toSolve == CuboidQuantity.FaceAArea.ordinal()) {
            otherFace1 = CuboidQuantity.BaseArea;
            otherFace2 = CuboidQuantity.FaceBArea;
        } else if (toSolve == CuboidQuantity.FaceBArea.ordinal()) {
            otherFace1 = CuboidQuantity.BaseArea;
            otherFace2 = CuboidQuantity.FaceAArea;
        } else {
            otherFace2 = null;
            otherFace1 = null;
        }
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(toSolve));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        // Unlike solveSideFromArea, both other faces are subtracted in the numerator, and the
        // denominator is only the constant 2.
        eb.add(MarkupTags.counterOpen, CuboidQuantity.Area.ordinal(), BracketMode.NotDisplay);
        eb.add("-");
        eb.add("2");
        eb.add("*", otherFace1.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("-");
        eb.add("2");
        eb.add("*", otherFace2.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen);
        eb.add("2");
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        // surfaceArea goes under the Area ordinal. face1 and face2 go under the faces chosen
        // above, and any null argument is left out.
        if (surfaceArea == null && face1 == null && face2 == null) {
            input = null;
        } else {
            input = new HashMap<>();
            if (surfaceArea != null) {
                input.put(CuboidQuantity.Area.ordinal(), surfaceArea);
            }
            if (face1 != null) {
                input.put(otherFace1.ordinal(), face1);
            }
            if (face2 != null) {
                input.put(otherFace2.ordinal(), face2);
            }
        }
        return eb.build(input);
    }

    /**
     * Volume with no operands; build receives null.
     */
    public ResultHolder volume() {
        return volume((Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * V = a*b*c. For example, a=2, b=3 and c=4 give 24.
     */
    public ResultHolder volume(Operand a, Operand b, Operand h) {
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(CuboidQuantity.Volume.ordinal()));
        // The " = " text and the SideA operand are appended in one call, whereas surfaceArea adds
        // " = " alone and begins with the constant 2.
        eb.add(" = ", CuboidQuantity.SideA.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", CuboidQuantity.SideB.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", CuboidQuantity.Height.ordinal(), BracketMode.IfNotSimpleOrRoot);
        // Null when no edge is given; otherwise only the supplied edges are put in, keyed by
        // SideA, SideB and Height.
        HashMap<Integer, Operand> input = null;
        if (!(a == null && b == null && h == null)) {
            input = new HashMap<>();
            if (a != null) {
                input.put(CuboidQuantity.SideA.ordinal(), a);
            }
            if (b != null) {
                input.put(CuboidQuantity.SideB.ordinal(), b);
            }
            if (h != null) {
                input.put(CuboidQuantity.Height.ordinal(), h);
            }
        }
        return eb.build(input);
    }

    /**
     * Volume-based edge solve with no operands; toSolve still picks the two divisor edges.
     */
    public ResultHolder solveSideFromVolume(int toSolve) {
        return solveSideFromVolume(toSolve, (Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * toSolve = V / (o1*o2). With V=24, b=3 and c=4, solving a gives 24 / 12 = 2.
     */
    public ResultHolder solveSideFromVolume(int toSolve, Operand volume, Operand side1, Operand side2) {
        CuboidQuantity otherSide1;
        CuboidQuantity otherSide2;
        HashMap<Integer, Operand> input;
        // The pairing matches solveSideFromArea. For a toSolve that is not an edge, both stay null
        // and the denominator's otherSide1.ordinal() throws NullPointerException.
        if (toSolve == CuboidQuantity.SideA.ordinal()) {
            otherSide1 = CuboidQuantity.SideB;
            otherSide2 = CuboidQuantity.Height;
        } else if (toSolve == CuboidQuantity.SideB.ordinal()) {
            otherSide1 = CuboidQuantity.SideA;
            otherSide2 = CuboidQuantity.Height;
        } else if (toSolve == CuboidQuantity.Height.ordinal()) {
            otherSide1 = CuboidQuantity.SideA;
            otherSide2 = CuboidQuantity.SideB;
        } else {
            otherSide2 = null;
            otherSide1 = null;
        }
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(toSolve));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        // The numerator is only the volume operand, closed at once by counterClose.
        eb.add(MarkupTags.counterOpen, CuboidQuantity.Volume.ordinal(), BracketMode.NotDisplay);
        eb.add(MarkupTags.counterClose);
        // The first divisor edge is appended together with denominatorOpen, and the second is
        // multiplied onto it.
        eb.add(MarkupTags.denominatorOpen, otherSide1.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add("*", otherSide2.ordinal(), BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        // volume goes under the Volume ordinal. side1 and side2 go under the chosen edges, and
        // null arguments are omitted.
        if (volume == null && side1 == null && side2 == null) {
            input = null;
        } else {
            input = new HashMap<>();
            if (volume != null) {
                input.put(CuboidQuantity.Volume.ordinal(), volume);
            }
            if (side1 != null) {
                input.put(otherSide1.ordinal(), side1);
            }
            if (side2 != null) {
                input.put(otherSide2.ordinal(), side2);
            }
        }
        return eb.build(input);
    }

    /**
     * Volume from one face area with no operands; face picks the face and its paired edge.
     */
    public ResultHolder volumeFromFaceArea(int face) {
        return volumeFromFaceArea(face, (Operand) null, (Operand) null);
    }

    /**
     * V = face area * paired edge. BaseArea pairs with Height and FaceAArea with SideB. Any other
     * value of face, including ordinals that are not faces, falls through to SideA. For example,
     * P₁=6 with c=4 gives 24.
     */
    public ResultHolder volumeFromFaceArea(int face, Operand faceArea, Operand side) {
        // edge perpendicular to the given face
        int sideName = (face == CuboidQuantity.BaseArea.ordinal() ? CuboidQuantity.Height : face == CuboidQuantity.FaceAArea.ordinal() ? CuboidQuantity.SideB : CuboidQuantity.SideA).ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(CuboidQuantity.Volume.ordinal()));
        // face serves both as the ordinal of the first operand and, below, as the key for faceArea
        // in the input map.
        eb.add(" = ", face, BracketMode.IfNotSimpleOrRoot);
        eb.add("*", sideName, BracketMode.IfNotSimpleOrRoot);
        HashMap<Integer, Operand> input = null;
        // Null when both operands are null; otherwise faceArea goes under face and side goes under
        // the paired edge.
        if (!(faceArea == null && side == null)) {
            input = new HashMap<>();
            if (faceArea != null) {
                input.put(face, faceArea);
            }
            if (side != null) {
                input.put(sideName, side);
            }
        }
        return eb.build(input);
    }

    /**
     * Face-area solve from volume with no operands; build receives null.
     */
    public ResultHolder solveFaceAreaFromVolumeAndSide(int toSolve) {
        return solveFaceAreaFromVolumeAndSide(toSolve, (Operand) null, (Operand) null);
    }

    /**
     * Inverse of volumeFromFaceArea: toSolve = V / paired edge, using the same pairing
     * (BaseArea→Height, FaceAArea→SideB, anything else→SideA). With V=24 and c=4, solving P₁ gives
     * 6.
     */
    public ResultHolder solveFaceAreaFromVolumeAndSide(int toSolve, Operand volume, Operand side) {
        // edge perpendicular to the face being solved
        int sideName = (toSolve == CuboidQuantity.BaseArea.ordinal() ? CuboidQuantity.Height : toSolve == CuboidQuantity.FaceAArea.ordinal() ? CuboidQuantity.SideB : CuboidQuantity.SideA).ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(toSolve));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        eb.add(MarkupTags.counterOpen, CuboidQuantity.Volume.ordinal(), BracketMode.NotDisplay);
        eb.add(MarkupTags.counterClose);
        // The single divisor edge is appended with NotDisplay, whereas solveSideFromVolume
        // brackets its divisor product with IfNotSimpleOrRoot.
        eb.add(MarkupTags.denominatorOpen, sideName, BracketMode.NotDisplay);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        // Null when both operands are null; otherwise volume goes under Volume and side goes under
        // the paired edge.
        HashMap<Integer, Operand> input = null;
        if (!(volume == null && side == null)) {
            input = new HashMap<>();
            if (volume != null) {
                input.put(CuboidQuantity.Volume.ordinal(), volume);
            }
            if (side != null) {
                input.put(sideName, side);
            }
        }
        return eb.build(input);
    }

    /**
     * Edge-from-face solve with no operands; toSolve picks the divisor face.
     */
    public ResultHolder solveFaceAreaFromVolume(int toSolve) {
        return solveFaceAreaFromVolume(toSolve, (Operand) null, (Operand) null);
    }

    /**
     * Divides V by a face area to give the edge toSolve. Height pairs with BaseArea and SideB with
     * FaceAArea, and any other value, SideA included, pairs with FaceBArea. For example, V=24 with
     * P₁=6 gives c = 4.
     */
    public ResultHolder solveFaceAreaFromVolume(int toSolve, Operand volume, Operand face) {
        int faceName = (toSolve == CuboidQuantity.Height.ordinal() ? CuboidQuantity.BaseArea : toSolve == CuboidQuantity.SideB.ordinal() ? CuboidQuantity.FaceAArea : CuboidQuantity.FaceBArea).ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(toSolve));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        eb.add(MarkupTags.counterOpen, CuboidQuantity.Volume.ordinal(), BracketMode.NotDisplay);
        eb.add(MarkupTags.counterClose);
        // The face operand forms the whole denominator, with NotDisplay bracketing as in
        // solveFaceAreaFromVolumeAndSide.
        eb.add(MarkupTags.denominatorOpen, faceName, BracketMode.NotDisplay);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        // The face argument is stored under the face ordinal chosen above, not under toSolve.
        HashMap<Integer, Operand> input = null;
        if (!(volume == null && face == null)) {
            input = new HashMap<>();
            if (volume != null) {
                input.put(CuboidQuantity.Volume.ordinal(), volume);
            }
            if (face != null) {
                input.put(faceName, face);
            }
        }
        return eb.build(input);
    }

    /**
     * Space diagonal with no operands; build receives null.
     */
    public ResultHolder spaceDiagonal() {
        return spaceDiagonal((Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * d = sqrt(a² + b² + c²). For example, a=1, b=2 and c=2 give sqrt(9) = 3.
     */
    public ResultHolder spaceDiagonal(Operand a, Operand b, Operand h) {
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(CuboidQuantity.SpaceDiagonal.ordinal()));
        eb.add(" = ");
        // Each edge is appended with IfNotNaturalOrPI bracketing and followed by a powOpen 2
        // powClose exponent, all inside sqrtOpen…sqrtClose, so the whole sum sits under one root.
        eb.add(MarkupTags.sqrtOpen, CuboidQuantity.SideA.ordinal(), BracketMode.IfNotNaturalOrPI);
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add("+", CuboidQuantity.SideB.ordinal(), BracketMode.IfNotNaturalOrPI);
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add("+", CuboidQuantity.Height.ordinal(), BracketMode.IfNotNaturalOrPI);
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add(MarkupTags.sqrtClose);
        // Null when no edge is given; otherwise only the non-null edges are keyed by SideA, SideB
        // and Height.
        HashMap<Integer, Operand> input = null;
        if (!(a == null && b == null && h == null)) {
            input = new HashMap<>();
            if (a != null) {
                input.put(CuboidQuantity.SideA.ordinal(), a);
            }
            if (b != null) {
                input.put(CuboidQuantity.SideB.ordinal(), b);
            }
            if (h != null) {
                input.put(CuboidQuantity.Height.ordinal(), h);
            }
        }
        return eb.build(input);
    }

    /**
     * Edge-from-diagonal solve with no operands; toSolve still picks the two subtracted edges.
     */
    public ResultHolder solveSideFromSpaceDiagonal(int toSolve) {
        return solveSideFromSpaceDiagonal(toSolve, (Operand) null, (Operand) null, (Operand) null);
    }

    /**
     * toSolve = sqrt(d² - o1² - o2²). With d=3, b=2 and c=2, solving a gives sqrt(9 - 4 - 4) = 1.
     */
    public ResultHolder solveSideFromSpaceDiagonal(int toSolve, Operand diagonal, Operand side1, Operand side2) {
        CuboidQuantity otherSide1;
        CuboidQuantity otherSide2;
        HashMap<Integer, Operand> input;
        // The pairing matches the other edge solvers. For a toSolve that is not an edge, both stay
        // null and otherSide1.ordinal() in the first subtraction throws NullPointerException.
        if (toSolve == CuboidQuantity.SideA.ordinal()) {
            otherSide1 = CuboidQuantity.SideB;
            otherSide2 = CuboidQuantity.Height;
        } else if (toSolve == CuboidQuantity.SideB.ordinal()) {
            otherSide1 = CuboidQuantity.SideA;
            otherSide2 = CuboidQuantity.Height;
        } else if (toSolve == CuboidQuantity.Height.ordinal()) {
            otherSide1 = CuboidQuantity.SideA;
            otherSide2 = CuboidQuantity.SideB;
        } else {
            otherSide2 = null;
            otherSide1 = null;
        }
        ExpressionBuilder eb = new ExpressionBuilder(this.table);
        eb.add(getTerm(toSolve));
        eb.add(" = ");
        // The diagonal and both subtracted edges each carry a squared exponent and
        // IfNotNaturalOrPI bracketing, mirroring spaceDiagonal with minus in place of plus.
        eb.add(MarkupTags.sqrtOpen, CuboidQuantity.SpaceDiagonal.ordinal(), BracketMode.IfNotNaturalOrPI);
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add("-", otherSide1.ordinal(), BracketMode.IfNotNaturalOrPI);
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add("-", otherSide2.ordinal(), BracketMode.IfNotNaturalOrPI);
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add(MarkupTags.sqrtClose);
        // diagonal goes under the SpaceDiagonal ordinal. side1 and side2 go under the chosen
        // edges, and null arguments are omitted.
        if (diagonal == null && side1 == null && side2 == null) {
            input = null;
        } else {
            input = new HashMap<>();
            if (diagonal != null) {
                input.put(CuboidQuantity.SpaceDiagonal.ordinal(), diagonal);
            }
            if (side1 != null) {
                input.put(otherSide1.ordinal(), side1);
            }
            if (side2 != null) {
                input.put(otherSide2.ordinal(), side2);
            }
        }
        return eb.build(input);
    }
}
