/*
 * Builds formulas for a trapezoid whose two arms are equal, since every perimeter-based formula
 * counts the arm c twice. Each formula is put together with an ExpressionBuilder over the shared
 * cell table: a term for the unknown, then a right-hand side of text, markup tags and cell
 * ordinals. The builder's build call receives an optional map from cell ordinal to Operand, or
 * null when nothing is supplied. Cell ordinals come from GeometryQuantity, and they tie every
 * formula to the cells that formatSum declares. Each no-argument method forwards nulls to its
 * "With" counterpart, and one inherited builder is cached between calls.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import NaN.calc.CellMap;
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
 * Fills the inherited table and perimeterBuilder fields and relies on the inherited getTerm to
 * render the left-hand side.
 */
@SuppressLint("UseSparseArrays") public class TrapezoidFormulas extends TrapezoidFormulas2 {

    /**
     * The default table comes from formatSum(true), so it also holds the SideD, Beta, Diagonal2
     * and SegmentY cells.
     */
    public TrapezoidFormulas(){
        this(formatSum(true));
    }
    /**
     * The given table is stored as is, and every builder created later reads it, so it must hold a
     * cell for each ordinal the called formula uses.
     */
    public TrapezoidFormulas(CellMap table){
        this.table = table;
    }

    /**
     * Each call returns a new table built without the second-triangle cells.
     */
    public static CellMap getFirstButton(){
        return formatSum(false);
    }

    /**
     * Each cell is keyed by its GeometryQuantity ordinal, and that key is the same index the
     * formula methods pass to ExpressionBuilder.add. The symbols, unit lists and Quantity
     * categories set here therefore apply to every formula that references the cell.
     */
    public static CellMap formatSum(boolean forTwoTriangles){

        CellMap theTable = new CellMap();

        //sides
        theTable.setCell(GeometryQuantity.SideA.ordinal(), new String[]{ Translator.translate("a") }, Units.sideUnits(), Quantity.Side);
        theTable.setCell(GeometryQuantity.SideB.ordinal(), new String[]{ Translator.translate("b") }, Units.sideUnits(), Quantity.Side);
        theTable.setCell(GeometryQuantity.SideC.ordinal(), new String[]{ Translator.translate("c") }, Units.sideUnits(), Quantity.Side);
        theTable.setCell(GeometryQuantity.Height.ordinal(), new String[]{ Translator.translate("h") }, Units.heightUnits(), Quantity.Side);

        //area&perimeter
        theTable.setCell(GeometryQuantity.Area.ordinal(), new String[]{ Translator.translate("P") }, Units.areaUnits(), Quantity.Area);
        theTable.setCell(GeometryQuantity.Perimeter.ordinal(), new String[]{ Translator.translate("Obw") }, Units.perimeterUnits(), Quantity.Area);

        //angles
        theTable.setCell(GeometryQuantity.Alpha.ordinal(), new String[]{ Translator.translate("α") }, Units.angleUnits(), Quantity.Angle);

        //diagonals
        theTable.setCell(GeometryQuantity.Diagonal1.ordinal(), new String[]{ Translator.translate("d₁") }, Units.diagonalUnits(), Quantity.Side);

        //segment
        theTable.setCell(GeometryQuantity.SegmentX.ordinal(), new String[]{ Translator.translate("x") }, Units.sideUnits(), Quantity.Side);

        // The four extra cells reuse the labels c, α, d₁ and x and take a fifth argument true,
        // which the other cells do not pass.
        if(forTwoTriangles){
            //sides
            theTable.setCell(GeometryQuantity.SideD.ordinal(), new String[]{ Translator.translate("c") }, Units.sideUnits(), Quantity.Side, true);

            //angles
            theTable.setCell(GeometryQuantity.Beta.ordinal(), new String[]{ Translator.translate("α") }, Units.angleUnits(), Quantity.Angle, true);

            //diagonals
            theTable.setCell(GeometryQuantity.Diagonal2.ordinal(), new String[]{ Translator.translate("d₁") }, Units.diagonalUnits(), Quantity.Side, true);

            //segment
            theTable.setCell(GeometryQuantity.SegmentY.ordinal(), new String[]{ Translator.translate("x") }, Units.sideUnits(), Quantity.Side, true);
        }

        return theTable;
    }

    /**
     * A LinkedHashMap keeps insertion order, so callers iterating it see the labels in the order
     * they are put here. Diagonal1 is therefore placed before Alpha, whatever order the enum
     * declares.
     */
    public static LinkedHashMap<Integer, String> getSecondButton(){

        LinkedHashMap<Integer, String> pairs = new LinkedHashMap<>();
        pairs.put(GeometryQuantity.SideA.ordinal(),        Translator.translate("Dłuższa podstawa"));
        pairs.put(GeometryQuantity.SideB.ordinal(),        Translator.translate("Krótsza podstawa"));
        pairs.put(GeometryQuantity.SideC.ordinal(),        Translator.translate("Ramię"));
        pairs.put(GeometryQuantity.Height.ordinal(),       Translator.translate("Wysokość"));
        pairs.put(GeometryQuantity.Area.ordinal(),         Translator.translate("Pole"));
        pairs.put(GeometryQuantity.Perimeter.ordinal(),    Translator.translate("Obwód"));
        pairs.put(GeometryQuantity.Diagonal1.ordinal(),    Translator.translate("Przekątna"));
        pairs.put(GeometryQuantity.Alpha.ordinal(),        Translator.translate("Kąt między dłuższą podstawą a ramieniem"));
        pairs.put(GeometryQuantity.SegmentX.ordinal(),     Translator.translate("Odcinek"));

        return pairs;
    }
    /**
     * Builds the formula with every operand left unset.
     */
    public ResultHolder solveFor(int attributeIndex){
        return this.solveForWith(attributeIndex, (Operand)null, (Operand)null);
    }
    /**
     * Only SideA, SideB, SegmentX and SegmentY set the two operand cells. Any other valid index
     * leaves strait1 null, and the first strait1.ordinal() call then throws. operand1 fills
     * strait1 and operand2 fills strait2.
     */
    public ResultHolder solveForWith(int attributeIndex, Operand operand1, Operand operand2){

        // attributeIndex must be a valid GeometryQuantity ordinal; a negative or too large index throws
        // ArrayIndexOutOfBoundsException.
        GeometryQuantity attribute = GeometryQuantity.values()[attributeIndex];

        GeometryQuantity strait1 = null, strait2 = null;
        // Subtraction is the default, and only the SideA case switches it to addition.
        String operator = " - ";

        switch(attribute){

            // The longer base is the shorter base plus the two side segments: a = b + 2*x, for
            // example 4 + 2*3 = 10.
            case SideA:
                strait1 = GeometryQuantity.SideB;
                strait2 = GeometryQuantity.SegmentX;
                operator = " + ";
                break;

            // b = a - 2*x, for example 10 - 2*3 = 4.
            case SideB:
                strait1 = GeometryQuantity.SideA;
                strait2 = GeometryQuantity.SegmentX;
                break;

            // Both segment ordinals share the same pair. x = (a - b)/2, for example (10 - 4)/2 =
            // 3.
            case SegmentX:
            case SegmentY:
                strait1 = GeometryQuantity.SideA;
                strait2 = GeometryQuantity.SideB;
                break;
        }

        ExpressionBuilder eb = new ExpressionBuilder(table);
        eb.add(getTerm(attributeIndex));
        // Segments are rendered as a stacked fraction over 2, while the bases use the inline form
        // "strait1 ± 2*strait2".
        if(attributeIndex == GeometryQuantity.SegmentX.ordinal() || attributeIndex == GeometryQuantity.SegmentY.ordinal()) {

            eb.add(" = ");
            eb.add(MarkupTags.fractionOpen);
            // The three-argument add pairs the leading text with a cell reference, and the bracket
            // mode controls how that cell's value is enclosed.
            eb.add(MarkupTags.counterOpen, strait1.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            eb.add(operator, strait2.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            eb.add(MarkupTags.counterClose);
            eb.add(MarkupTags.denominatorOpen);
            eb.add("2");
            eb.add(MarkupTags.denominatorClose);
            eb.add(MarkupTags.fractionClose);
        }else{

            eb.add(" = ", strait1.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            eb.add(operator);
            eb.add("2");
            eb.add("*", strait2.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        // When neither operand is given, the map stays null rather than empty.
        HashMap<Integer, Operand> operands = null;
        if(operand1 != null || operand2 != null){
            operands = new HashMap<>();
            if(operand1 != null)
                operands.put(strait1.ordinal(), operand1);
            if(operand2 != null)
                operands.put(strait2.ordinal(), operand2);
        }

        return eb.build(operands);
    }

    @Override
    public ResultHolder perimeterFormula(){//sum
        // Uses the cached builder with no operands supplied.
        return this.perimeterWithSides(null, null, null);
    }
    /**
     * O = a + b + 2*c, for example 10 + 4 + 2*5 = 24.
     */
    public ResultHolder perimeterWithSides(Operand a, Operand b, Operand c){//sum

        // The builder is created only on the first call and reused afterwards. Later calls differ
        // only in the operand map, so the formula layout is fixed by that first call.
        if(perimeterBuilder == null) {
            perimeterBuilder = new ExpressionBuilder(table);
            perimeterBuilder.add(getTerm(GeometryQuantity.Perimeter.ordinal()));
            perimeterBuilder.add(" = ", GeometryQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            perimeterBuilder.add(" + ", GeometryQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            perimeterBuilder.add(" + ");
            perimeterBuilder.add("2");
            perimeterBuilder.add("*", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }

        // Only the sides actually passed are entered, each under its own cell ordinal.
        HashMap<Integer, Operand> operands = null;
        if(a != null || b != null || c != null){
            operands = new HashMap<>();
            if(a != null)
                operands.put(GeometryQuantity.SideA.ordinal(), a);
            if(b != null)
                operands.put(GeometryQuantity.SideB.ordinal(), b);
            if(c != null)
                operands.put(GeometryQuantity.SideC.ordinal(), c);
        }
        return perimeterBuilder.build(operands);
    }

    @Override
    public ResultHolder sideFromPerimeter(int attributeIndex) {
        // Solves the perimeter equation for one side, with no operands supplied.
        return this.solveOtherWith(attributeIndex, (Operand) null, (Operand) null, (Operand) null);
    }
    /**
     * The argument strait1 is stored under strait2Attr and strait2 under strait1Attr, so callers
     * must pass them in that crossed order. Only SideA, SideB, SideC and SideD set both cells. Any
     * other index leaves them null, and building the right-hand side then throws.
     */
    public ResultHolder solveOtherWith(int attributeIndex, Operand perimeter, Operand strait1, Operand strait2) {

        GeometryQuantity attribute = GeometryQuantity.values()[attributeIndex];

        GeometryQuantity strait1Attr = null, strait2Attr = null;

        switch(attribute){

            // a = O - b - 2*c, for example 24 - 4 - 2*5 = 10.
            case SideA:
                strait2Attr = GeometryQuantity.SideB;
                strait1Attr = GeometryQuantity.SideC;
                break;

            // b = O - a - 2*c, for example 24 - 10 - 2*5 = 4.
            case SideB:
                strait2Attr = GeometryQuantity.SideA;
                strait1Attr = GeometryQuantity.SideC;
                break;

            // c = (O - a - b)/2, for example (24 - 10 - 4)/2 = 5.
            case SideC:
                strait2Attr = GeometryQuantity.SideA;
                strait1Attr = GeometryQuantity.SideB;
                break;

            // SideD is solved exactly like SideC, from the two bases.
            case SideD:
                strait2Attr = GeometryQuantity.SideA;
                strait1Attr = GeometryQuantity.SideB;
                break;
        }

        ExpressionBuilder builder = new ExpressionBuilder(table);
        builder.add(getTerm(attributeIndex));
        // The bases subtract the doubled arm inline. The arms need the whole remainder halved, so
        // their branch wraps the subtraction in a fraction.
        if(attributeIndex != GeometryQuantity.SideC.ordinal() && attributeIndex != GeometryQuantity.SideD.ordinal()) {
            builder.add(" = ", GeometryQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ", strait2Attr.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ");
            builder.add("2");
            builder.add("*", strait1Attr.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        }else{
            builder.add(" = ");
            builder.add(MarkupTags.fractionOpen);
            builder.add(MarkupTags.counterOpen, GeometryQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ", strait2Attr.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(" - ", strait1Attr.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            builder.add(MarkupTags.counterClose);
            builder.add(MarkupTags.denominatorOpen);
            builder.add("2");
            builder.add(MarkupTags.denominatorClose);
            builder.add(MarkupTags.fractionClose);
        }

        // The perimeter value goes under the Perimeter ordinal, whatever the target side is.
        HashMap<Integer, Operand> values = null;
        if(perimeter != null || strait1 != null || strait2 != null){
            values = new HashMap<>();
            if(perimeter != null)
                values.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            if(strait1 != null)
                values.put(strait2Attr.ordinal(), strait1);
            if(strait2 != null)
                values.put(strait1Attr.ordinal(), strait2);
        }

        return builder.build(values);
    }

    public ResultHolder getSideBFormula(){
        // Builds the formula with all operands unset.
        return this.sideBFormulaWith(null, null, null);
    }
    /**
     * Follows from O = a + b + 2c with a = b + 2x, giving b = (O - 2c - 2x)/2. For example, (24 -
     * 2*5 - 2*3)/2 = 4.
     */
    public ResultHolder sideBFormulaWith(Operand perimeter, Operand sideC, Operand segment){
        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(GeometryQuantity.SideB.ordinal()));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        eb.add(MarkupTags.counterOpen, GeometryQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(" - ");
        eb.add("2");
        eb.add("*", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(" - ");
        eb.add("2");
        eb.add("*", GeometryQuantity.SegmentX.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen);
        eb.add("2");
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);

        // Each operand present is placed under the cell it replaces in the numerator.
        HashMap<Integer, Operand> v = null;
        if(perimeter != null || sideC != null || segment != null){
            v = new HashMap<>();
            if(perimeter != null)
                v.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            if(sideC != null)
                v.put(GeometryQuantity.SideC.ordinal(), sideC);
            if(segment != null)
                v.put(GeometryQuantity.SegmentX.ordinal(), segment);
        }

        return eb.build(v);
    }

    public ResultHolder segmentFormulaFor(int biggerBase){
        // Builds the formula with all operands unset.
        return this.segmentFormulaWith(biggerBase, null, null, null);
    }
    /**
     * Derives the side segment from the cosine rule in the triangle made of a base, the arm and
     * the first diagonal. The base argument is stored under biggerBase, which is used directly as
     * a cell ordinal.
     */
    public ResultHolder segmentFormulaWith(int biggerBase, Operand base, Operand sideC, Operand diagonal){

        // Both branches always read Diagonal1, never Diagonal2.
        int index2 = GeometryQuantity.Diagonal1.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(table);
        eb.add(getTerm(GeometryQuantity.SegmentX.ordinal()));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);

        // With a = 10, c = 5, d² = 65: x = (100 + 25 - 65)/(2*10) = 3.
        if(biggerBase == GeometryQuantity.SideA.ordinal()){
            eb.add(MarkupTags.counterOpen, GeometryQuantity.SideA.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            eb.add(MarkupTags.powOpen);
            eb.add("2");
            eb.add(MarkupTags.powClose);
            eb.add(" + ", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            eb.add(MarkupTags.powOpen);
            eb.add("2");
            eb.add(MarkupTags.powClose);
            eb.add(" - ", index2, ExpressionToken.BracketMode.IfNotNaturalOrPI);
        }else{
            // Any biggerBase other than SideA takes this branch: x = (d² - c² -
            // b²)/(2*biggerBase). With b = 4, biggerBase = SideB: (65 - 25 - 16)/(2*4) = 3.
            eb.add(MarkupTags.counterOpen, index2, ExpressionToken.BracketMode.IfNotNaturalOrPI);
            eb.add(MarkupTags.powOpen);
            eb.add("2");
            eb.add(MarkupTags.powClose);
            eb.add(" - ", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
            eb.add(MarkupTags.powOpen);
            eb.add("2");
            eb.add(MarkupTags.powClose);
            eb.add(" - ", GeometryQuantity.SideB.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
        }

        // This power squares whichever term was appended last, the diagonal in the first branch
        // and SideB in the second.
        eb.add(MarkupTags.powOpen);
        eb.add("2");
        eb.add(MarkupTags.powClose);
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen);
        eb.add("2");
        // The denominator uses the biggerBase cell, so it must match the base that the branch
        // above squared.
        eb.add("*", biggerBase, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);

        // Operand entries are keyed the same way as the cells used in the expression.
        HashMap<Integer, Operand> operands = null;
        if(base != null || diagonal != null || sideC != null){
            operands = new HashMap<>();
            if(base != null)
                operands.put(biggerBase, base);
            if(diagonal != null)
                operands.put(index2, diagonal);
            if(sideC != null)
                operands.put(GeometryQuantity.SideC.ordinal(), sideC);
        }

        return eb.build(operands);
    }

    public ResultHolder perimeterFromAreaHeight(){
        // Builds the formula with all operands unset.
        return this.perimeterFromAreaHeightWith(null, null, null);
    }
    /**
     * From P = (a + b)*h/2, the sum of the bases is 2P/h. Adding both arms gives O, for example
     * 2*28/4 + 2*5 = 24.
     */
    public ResultHolder perimeterFromAreaHeightWith(Operand area, Operand height, Operand side){

        ExpressionBuilder eb = new ExpressionBuilder(table);

        // Display:
        // O = 2*P/h + 2*c
        eb.add(getTerm(GeometryQuantity.Perimeter.ordinal()));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
            eb.add(MarkupTags.counterOpen);
                eb.add("2");
                eb.add("*", GeometryQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
            eb.add(MarkupTags.counterClose);
            // Height is referenced inside the denominator tag itself. NotDisplay keeps it
            // unbracketed, because the fraction layout already separates it.
            eb.add(MarkupTags.denominatorOpen, GeometryQuantity.Height.ordinal(), ExpressionToken.BracketMode.NotDisplay);
            eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        eb.add(" + ");
        eb.add("2");
        eb.add("*", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

        // A null map is passed on when no operand is supplied.
        HashMap<Integer, Operand> operands = null;
        if(area != null || height != null || side != null){
            operands = new HashMap<>();
            if(area != null)
                operands.put(GeometryQuantity.Area.ordinal(), area);
            if(height != null)
                operands.put(GeometryQuantity.Height.ordinal(), height);
            if(side != null)
                operands.put(GeometryQuantity.SideC.ordinal(), side);
        }

        return eb.build(operands);
    }

    public ResultHolder sideCFormulaFor(int index){
        // Always builds the same formula with all operands unset.
        return this.sideCFormulaWith(null, null, null);
    }
    /**
     * c = O/2 - P/h. Half the perimeter is one base pair's half-sum plus c, and P/h is that
     * half-sum. For example, 24/2 - 28/4 = 5.
     */
    public ResultHolder sideCFormulaWith(Operand perimeter, Operand area, Operand height){

        ExpressionBuilder eb = new ExpressionBuilder(table);

        eb.add(getTerm(GeometryQuantity.SideC.ordinal()));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        // Perimeter and area sit alone in their numerators, so NotDisplay omits brackets around
        // them.
        eb.add(MarkupTags.counterOpen, GeometryQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen);
        eb.add("2");
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);
        eb.add(" - ");
        eb.add(MarkupTags.fractionOpen);
        eb.add(MarkupTags.counterOpen, GeometryQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen, GeometryQuantity.Height.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);

        // Only the three cells in the formula can be overridden, and SideA and SideB are never
        // read here.
        HashMap<Integer, Operand> operands = null;
        if(area != null || height != null || perimeter != null){
            operands = new HashMap<>();
            if(area != null)
                operands.put(GeometryQuantity.Area.ordinal(), area);
            if(height != null)
                operands.put(GeometryQuantity.Height.ordinal(), height);
            if(perimeter != null)
                operands.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
        }

        return eb.build(operands);
    }

    public ResultHolder areaFormula2(){
        // Builds the formula with all operands unset.
        return areaFormulaWith(null, null, null);
    }
    /**
     * P = h*(O - 2c)/2, because O - 2c is the sum of the bases. For example, 4*(24 - 10)/2 = 28.
     */
    public ResultHolder areaFormulaWith(Operand perimeter, Operand height, Operand side){

        ExpressionBuilder eb = new ExpressionBuilder(table);
        eb.add(getTerm(GeometryQuantity.Area.ordinal()));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        eb.add(MarkupTags.counterOpen, GeometryQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add("*");
        // The brackets are written out as literal text around O - 2c, so the perimeter cell itself
        // uses NotDisplay to avoid a second pair.
        eb.add("(", GeometryQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(" - ");
        eb.add("2");
        eb.add("*", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(")");
        eb.add(MarkupTags.counterClose);
        eb.add(MarkupTags.denominatorOpen);
        eb.add("2");
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);

        // Keys match the three cells referenced above.
        HashMap<Integer, Operand> values = null;
        if(perimeter != null || height != null || side != null){
            values = new HashMap<>();
            if(perimeter != null)
                values.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            if(height != null)
                values.put(GeometryQuantity.Height.ordinal(), height);
            if(side != null)
                values.put(GeometryQuantity.SideC.ordinal(), side);
        }

        return eb.build(values);
    }

    public ResultHolder heightFormula2(){
        // Builds the formula with all operands unset.
        return heightFormulaWith(null, null, null);
    }
    /**
     * h = 2P/(O - 2c), the area formula solved for height. For example, 2*28/(24 - 2*5) = 4.
     */
    public ResultHolder heightFormulaWith(Operand perimeter, Operand area, Operand side){

        ExpressionBuilder eb = new ExpressionBuilder(table);
        eb.add(getTerm(GeometryQuantity.Height.ordinal()));
        eb.add(" = ");
        eb.add(MarkupTags.fractionOpen);
        eb.add(MarkupTags.counterOpen);
        eb.add("2");
        eb.add("*", GeometryQuantity.Area.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.counterClose);
        // The whole difference O - 2c forms the denominator, so the perimeter opens it without its
        // own brackets.
        eb.add(MarkupTags.denominatorOpen, GeometryQuantity.Perimeter.ordinal(), ExpressionToken.BracketMode.NotDisplay);
        eb.add(" - ");
        eb.add("2");
        eb.add("*", GeometryQuantity.SideC.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
        eb.add(MarkupTags.denominatorClose);
        eb.add(MarkupTags.fractionClose);

        // Supplied operands replace the perimeter, area and arm cells; absent ones leave the map
        // null or partial.
        HashMap<Integer, Operand> values = null;
        if(perimeter != null || area != null || side != null){
            values = new HashMap<>();
            if(perimeter != null)
                values.put(GeometryQuantity.Perimeter.ordinal(), perimeter);
            if(area != null)
                values.put(GeometryQuantity.Area.ordinal(), area);
            if(side != null)
                values.put(GeometryQuantity.SideC.ordinal(), side);
        }

        return eb.build(values);
    }
}
