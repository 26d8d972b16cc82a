/*
 * Solves a regular octagon from whichever of its seven quantities are entered: side, perimeter,
 * area, diagonal, span, inradius and circumradius. Perimeter lives in the inherited primaryInput
 * and area in secondaryInput; the other five have their own fields. computeCell validates a
 * variable-free entry through rebuildInput and updateCell, then stores it through a setter that
 * reports the change via setValue. recalculate repeatedly asks canDerive which missing quantities
 * follow from the known ones. A derive method whose source field is set writes a token trail into
 * the target cell's group between beginCalculation and endCalculation, and RegularPolygon supplies
 * the formula text shown there and in getSections.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

    /**
     * Extends TwoInputSolver, whose primaryInput and secondaryInput carry perimeter and area here.
     * PolygonQuantity ordinals serve as cell indexes in every switch, lookup and setupCellGroup
     * call, so those switches must stay in step with that enum.
     */
    public class OctagonCalculator extends TwoInputSolver {

        /**
         * The quantity fields hold null while unknown. setOperand, the setters and the derive
         * methods write them, and refreshAll resets them to null.
         */
        private Operand side;
        private Operand diagonal;
        private Operand inradius;
        private Operand circumradius;
        private Operand span;

        /**
         * Supplies formula text. The no-argument methods give the general formula for headers and
         * sections, the one-argument methods render it with a value substituted, and formatValue
         * renders a cell's final result.
         */
        private RegularPolygon formulas;

        /**
         * Uses RegularPolygon.getFirstButton() as the cell map and hands it to the one-argument
         * constructor.
         */
        public OctagonCalculator() {
            this(RegularPolygon.getFirstButton());
        }

        /**
         * Pairs the given cell map with RegularPolygon.getSecondButton() as the header
         * descriptions.
         */
        public OctagonCalculator(CellMap cellGroup) {
            this(cellGroup, RegularPolygon.getSecondButton());
        }

        /**
         * formulas is created last because RegularPolygon is built from table and labels. Creating
         * it before those assignments would pass it their earlier values instead of the arguments.
         */
        public OctagonCalculator(CellMap cellGroup, LinkedHashMap<Integer, String> headerDescriptions) {
            this.table = cellGroup;
            this.labels = headerDescriptions;
            this.formulas = new RegularPolygon(this.table, labels);
        }

        @Override
        public String getName() {
            return defaultName();
        }

        /**
         * Static, so the translated name is available without an instance; getName delegates here.
         */
        public static String defaultName() {
            return Translator.translate("Ośmiokąt foremny");
        }

        @Override
        public ShapeType getFormula() {
            return ShapeType.Octagon;
        }


        public Operand getSide() {
            return side;
        }

        public void setSide(Operand newLength) {
            // Each setter stores the new value and then reports old and new values through
            // setValue under its PolygonQuantity ordinal. setOperand assigns without this report.
            Operand oldLength = this.side;
            this.side = newLength;
            setValue(PolygonQuantity.Side.ordinal(), side, oldLength);
        }

        public Operand getDiagonal() {
            return diagonal;
        }

        public void setDiagonal(Operand newDiagonal) {
            Operand oldDiagonal = this.diagonal;
            this.diagonal = newDiagonal;
            setValue(PolygonQuantity.Diagonal.ordinal(), diagonal, oldDiagonal);
        }

        public Operand getSpan() {
            return span;
        }

        /**
         * The parameter is named newHeight, but the value is stored as the span and reported under
         * the Span ordinal.
         */
        public void setSpan(Operand newHeight) {
            Operand oldHeight = this.span;
            this.span = newHeight;
            setValue(PolygonQuantity.Span.ordinal(), span, oldHeight);
        }

        public Operand getInradius() {
            return inradius;
        }

        public void setInradius(Operand newInradius) {
            Operand oldInradius = this.inradius;
            this.inradius = newInradius;
            setValue(PolygonQuantity.Inradius.ordinal(), inradius, oldInradius);
        }

        public Operand getCircumradius() {
            return circumradius;
        }

        public void setCircumradius(Operand newCircumradius) {
            Operand oldCircumradius = this.circumradius;
            this.circumradius = newCircumradius;
            setValue(PolygonQuantity.Circumradius.ordinal(), circumradius, oldCircumradius);
        }

        /**
         * Handles the perimeter. The new value is read back from primaryInput after
         * super.setCurrentItem, so the report under the Perimeter ordinal shows what the
         * superclass stored, not the raw argument.
         */
        @Override
        public void setCurrentItem(Operand newView) {
            Operand oldView = this.primaryInput;
            super.setCurrentItem(newView);
            setValue(PolygonQuantity.Perimeter.ordinal(), primaryInput, oldView);
        }

        /**
         * Same pattern for the area. It is read back from secondaryInput after super.removeItem
         * and reported under the Area ordinal.
         */
        @Override
        public void removeItem(Operand newViewArea) {
            Operand oldViewArea = this.secondaryInput;
            super.removeItem(newViewArea);
            setValue(PolygonQuantity.Area.ordinal(), secondaryInput, oldViewArea);
        }

        /**
         * Only the five octagon-specific fields are nulled here; primaryInput and secondaryInput
         * are left to super.refreshAll. The assignments are direct, so no setValue reports are
         * made for these resets.
         */
        @Override
        public void refreshAll() {
            this.side = null;
            this.diagonal = null;
            this.span = null;
            this.inradius = null;
            this.circumradius = null;
            super.refreshAll();
        }

        /**
         * values()[cellIndex] throws ArrayIndexOutOfBoundsException for an index outside the
         * enum's range. clearCells passes null through this method to empty a pending cell's
         * field.
         */
        @Override
        public void setOperand(int cellIndex, Operand size) {
            PolygonQuantity targetType = PolygonQuantity.values()[cellIndex];

            switch (targetType) {
                case Side:
                    this.side = size;
                    break;
                case Perimeter:
                    this.primaryInput = size;
                    break;
                case Area:
                    this.secondaryInput = size;
                    break;
                case Diagonal:
                    this.diagonal = size;
                    break;
                case Span:
                    this.span = size;
                    break;
                case Inradius:
                    this.inradius = size;
                    break;
                case Circumradius:
                    this.circumradius = size;
                    break;
                default:
                    break;                          // do nothing.
            }
        }

        /**
         * A variable-free entry is validated first: rebuildInput and updateCell run, and an error
         * result is returned before any field changes. An entry with variables skips that
         * validation and goes straight to its setter. On success the method returns null rather
         * than a result object, so callers must read null as success. An out-of-range index throws
         * at the values() lookup.
         */
        @Override
        public ValidationResult computeCell(int cellIndex, Operand operand) {
            PolygonQuantity cellType = PolygonQuantity.values()[cellIndex];

            if (isVariableFree(operand)) {
                rebuildInput(cellIndex);
                ValidationResult result = updateCell(cellIndex, operand);
                if (result.hasError()) {
                    return result;
                }
            }

            // Uses the setters rather than setOperand, so every accepted entry is reported through
            // setValue under its ordinal.
            switch (cellType) {
                case Side:
                    this.setSide(operand);
                    break;
                case Perimeter:
                    this.setCurrentItem(operand);
                    break;
                case Area:
                    this.removeItem(operand);
                    break;
                case Diagonal:
                    this.setDiagonal(operand);
                    break;
                case Span:
                    this.setSpan(operand);
                    break;
                case Inradius:
                    this.setInradius(operand);
                    break;
                case Circumradius:
                    this.setCircumradius(operand);
                    break;
                default:
                    break;                          // do nothing.
            }

            return null;
        }

        /**
         * Checks one numeric operand. It is converted to double and wrapped in Bounds, rejected
         * with an error message if MathUtils.isOverflow flags it, and otherwise passed to
         * checkBounds. The result is tied to the cell index and the cell's formula from table.
         */
        @Override
        protected ValidationResult evaluateCell(int cellIndex, Operand operand) {
            ValidationResult result = new ValidationResult(cellIndex, table.getCellFormula(cellIndex));
            Bounds bounds = new Bounds(operand.toDouble());
            double value = bounds.getValue();

            // Returns early so checkBounds never receives an overflowing value; the result then
            // holds only the error message.
            if (MathUtils.isOverflow(value)) {
                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return result;
            }

            // Zero and negative values get 0 as their lower bound, marked as set, before
            // checkBounds is called. Positive values keep the bounds Bounds gave them.
            if (bounds.getValue() <= 0.0d) {
                bounds.setLower(0.0d);
                bounds.setLowerSet(true);
            }

            checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
            return result;
        }

        /**
         * Nulls the field of every pending quantity through setOperand before the superclass
         * clears its own state. Iteration uses pendingIds as they stand on entry, so values from
         * earlier derivations do not remain in the fields.
         */
        @Override
        public void clearCells() {
            for (Integer pending : this.pendingIds) {
                this.setOperand(pending, null);
            }

            super.clearCells();
        }

        /**
         * The values() lookup follows the same range rule as setOperand and computeCell.
         */
        @Override
        public Operand getOperand(int cellIndex) {
            PolygonQuantity cellType = PolygonQuantity.values()[cellIndex];

            // Mirrors setOperand: Perimeter and Area are read through getSelectedItem and
            // getFirstItem, and a quantity with no case here yields null.
            switch (cellType) {
                case Side:
                    return this.getSide();
                case Perimeter:
                    return this.getSelectedItem();
                case Area:
                    return this.getFirstItem();
                case Diagonal:
                    return this.getDiagonal();
                case Span:
                    return this.getSpan();
                case Inradius:
                    return this.getInradius();
                case Circumradius:
                    return this.getCircumradius();
                default:
                    break;
            }

            return null;
        }

        /**
         * Runs a fixed-point search over the seven quantities. Example with only Perimeter
         * entered: pass one derives Side from Perimeter, and nothing else matches because Side is
         * not yet in knownQuantities. Pass two derives Area, Diagonal, Span, Inradius and
         * Circumradius, each from Side. Pass three finds every target known, so nothing is derived
         * and the loop ends.
         */
        @Override
        protected void recalculate() {
            boolean wasSuccessful;

            // recomputeInputs runs first so inputIds reflects the current entries before it is
            // copied.
            recomputeInputs();
            // Copies are taken so that growing knownQuantities leaves inputIds and pendingIds
            // untouched. The unchecked casts rely on both being ArrayList<Integer>.
            ArrayList<Integer> knownQuantities = (ArrayList<Integer>) inputIds.clone();
            knownQuantities.addAll((ArrayList<Integer>) this.pendingIds.clone());

            // repeat until no further quantity can be derived from the known ones
            do {
                // knownQuantities is not updated within a pass, so a quantity derived here cannot
                // feed another until the next pass. The checks run one after another, so one pass
                // can derive several quantities.
                wasSuccessful = false;

                if (canDerive(PolygonQuantity.Side, knownQuantities)) {
                    addPending(PolygonQuantity.Side.ordinal());
                    wasSuccessful = true;
                }

                if (canDerive(PolygonQuantity.Area, knownQuantities)) {
                    addPending(PolygonQuantity.Area.ordinal());
                    wasSuccessful = true;
                }

                if (canDerive(PolygonQuantity.Perimeter, knownQuantities)) {
                    addPending(PolygonQuantity.Perimeter.ordinal());
                    wasSuccessful = true;
                }

                if (canDerive(PolygonQuantity.Diagonal, knownQuantities)) {
                    addPending(PolygonQuantity.Diagonal.ordinal());
                    wasSuccessful = true;
                }

                if (canDerive(PolygonQuantity.Span, knownQuantities)) {
                    addPending(PolygonQuantity.Span.ordinal());
                    wasSuccessful = true;
                }

                if (canDerive(PolygonQuantity.Inradius, knownQuantities)) {
                    addPending(PolygonQuantity.Inradius.ordinal());
                    wasSuccessful = true;
                }

                if (canDerive(PolygonQuantity.Circumradius, knownQuantities)) {
                    addPending(PolygonQuantity.Circumradius.ordinal());
                    wasSuccessful = true;
                }

                // Merging pendingIds here makes newly derived quantities count as known. The loop
                // stops only once a pass derives nothing, which depends on addPending putting each
                // derived ordinal into pendingIds so that canDerive rejects that target
                // afterwards.
                knownQuantities.addAll((ArrayList<Integer>) this.pendingIds.clone());
            } while (wasSuccessful);
        }

        /**
         * Returns false when the target is already known. Otherwise the first listed source
         * present in inputIdentifiers wins: its derive method runs at once, true is returned, and
         * later sources are not consulted. For example, with Inradius and Side both known, Area
         * comes from deriveAreaFromInradius. True is returned as soon as a source id is listed,
         * whatever the derive method then does when the source field is null.
         */
        private boolean canDerive(PolygonQuantity targetCell, ArrayList<Integer> inputIdentifiers) {
            if (inputIdentifiers.contains(targetCell.ordinal())) {
                return false;
            }

            switch (targetCell) {
                case Area:
                    if (inputIdentifiers.contains(PolygonQuantity.Inradius.ordinal())) {
                        deriveAreaFromInradius();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Circumradius.ordinal())) {
                        deriveAreaFromCircumradius();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Side.ordinal())) {
                        deriveAreaFromSide();
                        return true;
                    }

                    break;
                // Perimeter has a single source, Side.
                case Perimeter:
                    if (inputIdentifiers.contains(PolygonQuantity.Side.ordinal())) {
                        derivePerimeter();
                        return true;
                    }

                    break;
                // Side has six sources, tried from Perimeter down to Area. Every other target also
                // lists Side as a source, so once Side is known the next pass can fill all
                // remaining quantities.
                case Side:
                    if (inputIdentifiers.contains(PolygonQuantity.Perimeter.ordinal())) {
                        deriveSideFromPerimeter();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Span.ordinal())) {
                        deriveSideFromSpan();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Diagonal.ordinal())) {
                        deriveSideFromDiagonal();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Inradius.ordinal())) {
                        deriveSideFromInradius();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Circumradius.ordinal())) {
                        deriveSideFromCircumradius();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Area.ordinal())) {
                        deriveSideFromArea();
                        return true;
                    }

                    break;
                case Diagonal:
                    if (inputIdentifiers.contains(PolygonQuantity.Circumradius.ordinal())) {
                        deriveDiagonalFromCircumradius();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Side.ordinal())) {
                        deriveDiagonalFromSide();
                        return true;
                    }

                    break;
                case Span:
                    if (inputIdentifiers.contains(PolygonQuantity.Inradius.ordinal())) {
                        deriveSpanFromInradius();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Side.ordinal())) {
                        deriveSpanFromSide();
                        return true;
                    }

                    break;
                case Inradius:
                    if (inputIdentifiers.contains(PolygonQuantity.Span.ordinal())) {
                        deriveInradiusFromSpan();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Side.ordinal())) {
                        deriveInradiusFromSide();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Area.ordinal())) {
                        deriveInradiusFromArea();
                        return true;
                    }

                    break;
                case Circumradius:
                    if (inputIdentifiers.contains(PolygonQuantity.Diagonal.ordinal())) {
                        deriveCircumradiusFromDiagonal();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Side.ordinal())) {
                        deriveCircumradiusFromSide();
                        return true;
                    } else if (inputIdentifiers.contains(PolygonQuantity.Area.ordinal())) {
                        deriveCircumradiusFromArea();
                        return true;
                    }

                    break;
                default:
                    break;
            }

            return false;
        }


        /**
         * The derive methods share one sequence. They return without output when the source field
         * is null. Otherwise they call beginCalculation, append the general formula, call
         * setupCellGroup with the source ordinals, append the formula with the value substituted,
         * compute the target field, append the formatted result and call endCalculation. Here side
         * = perimeter × 1/8, so a perimeter of 16 gives 2.
         */
        public void deriveSideFromPerimeter() {
            if (primaryInput == null) {
                return;
            }

            int targetCell = PolygonQuantity.Side.ordinal();

            beginCalculation(targetCell);

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromPerimeter()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Perimeter.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromPerimeter(primaryInput)));
            side = Compound.product(primaryInput, new Fraction2(1L, 8L));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, side)));
            endCalculation(targetCell);
        }

        /**
         * Side = (area × (squareTerm(2, 1) − 1) × 1/2) raised to 1/2, built as a sum, then a
         * product, then a power. The −1 enters the sum as Fraction2(-1).
         */
        public void deriveSideFromArea() {
            if (secondaryInput == null) {
                return;
            }

            int targetCell = PolygonQuantity.Side.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromArea()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Area.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromArea(secondaryInput)));
            Operand areaSumTerm = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(-1));
            Operand product = Compound.product(secondaryInput, areaSumTerm, new Fraction2(1L, 2L));
            side = Compound.raise(product, new Fraction(1L, 2L));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, side)));
            endCalculation(targetCell);
        }

        /**
         * Side = inradius × 2 × (squareTerm(2, 1) − 1). The factor is the same sum used by
         * deriveSideFromArea and deriveSideFromSpan.
         */
        public void deriveSideFromInradius() {
            if (inradius == null) {
                return;
            }

            int targetCell = PolygonQuantity.Side.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromInradius()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Inradius.ordinal(),
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromInradius(inradius)));
            Operand factor = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(-1));
            side = Compound.product(inradius, new Fraction2(2), factor);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, side)));
            endCalculation(targetCell);
        }

        /**
         * Side = circumradius × sideFactor(); sideFactor builds a fresh tree for this product.
         */
        public void deriveSideFromCircumradius() {
            if (circumradius == null) {
                return;
            }

            int targetCell = PolygonQuantity.Side.ordinal();

            beginCalculation(targetCell);

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromCircumradius()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Circumradius.ordinal(),
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromCircumradius(circumradius)));
            side = Compound.product(circumradius, sideFactor());

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, side)));
            endCalculation(targetCell);
        }

        /**
         * Side = span × (squareTerm(2, 1) − 1), the inradius route without its factor 2.
         */
        public void deriveSideFromSpan() {
            if (span == null) {
                return;
            }

            int targetCell = PolygonQuantity.Side.ordinal();

            beginCalculation(targetCell);

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromSpan()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Span.ordinal(),
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromSpan(span)));

            Operand factor = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(-1));
            side = Compound.product(span, factor);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, side)));
            endCalculation(targetCell);
        }

        /**
         * Side = 1/2 × diagonal × sideFactor(). A diagonal of 10 contributes 1/2 × 10 = 5 ahead of
         * the factor.
         */
        public void deriveSideFromDiagonal() {
            if (diagonal == null) {
                return;
            }

            int targetCell = PolygonQuantity.Side.ordinal();

            beginCalculation(targetCell);

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromDiagonal()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Diagonal.ordinal(),
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.sideFromDiagonal(diagonal)));
            side = Compound.product(new Fraction2(1L, 2L), diagonal, sideFactor());

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, side)));
            endCalculation(targetCell);
        }

        /**
         * Perimeter = side × 8, stored in primaryInput; a side of 3 gives 24. Assigning
         * primaryInput directly skips the setValue report that setCurrentItem would make.
         */
        public void derivePerimeter() {
            if (side == null) {
                return;
            }

            int targetCell = PolygonQuantity.Perimeter.ordinal();
            beginCalculation(targetCell);

            getCellGroup(targetCell).appendToken(new Token(formulas.perimeterFromSide()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Side.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.perimeterFromSide(side)));
            primaryInput = Compound.product(side, new Fraction2(8));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, primaryInput)));
            endCalculation(targetCell);
        }

        /**
         * Area = side² × 2 × (squareTerm(2, 1) + 1), stored in secondaryInput. The general formula
         * token comes from formulas.getThirdButton(), the same token getSections lists first among
         * the basic formulas.
         */
        public void deriveAreaFromSide() {
            if (side == null) {
                return;
            }

            int targetCell = PolygonQuantity.Area.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.getThirdButton()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Side.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.areaFromSide(side)));

            Operand sideSquaredTerm = Compound.raise(side, new Fraction(2L));

            Operand cosTerm = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(1));
            secondaryInput = Compound.product(sideSquaredTerm, new Fraction2(2), cosTerm);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, secondaryInput)));
            endCalculation(targetCell);
        }

        /**
         * Area = inradius² × 8 × (squareTerm(2, 1) − 1), stored in secondaryInput.
         */
        public void deriveAreaFromInradius() {
            if (inradius == null) {
                return;
            }

            int targetCell = PolygonQuantity.Area.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.areaFromInradius()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Inradius.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.areaFromInradius(inradius)));

            Operand factor = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(-1));
            Operand inradiusSquaredTerm = Compound.raise(inradius, new Fraction(2L));
            secondaryInput = Compound.product(inradiusSquaredTerm, new Fraction2(8), factor);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, secondaryInput)));
            endCalculation(targetCell);
        }

        /**
         * Area = circumradius² × 2 × squareTerm(2, 1), with no constant added to that last factor,
         * unlike the side and inradius routes.
         */
        public void deriveAreaFromCircumradius() {
            if (circumradius == null) {
                return;
            }

            int targetCell = PolygonQuantity.Area.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.areaFromCircumradius()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Circumradius.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.areaFromCircumradius(circumradius)));

            Operand circumradiusSquaredTerm = Compound.raise(circumradius, new Fraction(2L));
            Operand cosTerm = MathUtils.squareTerm(2, 1);
            secondaryInput = Compound.product(circumradiusSquaredTerm, new Fraction2(2), cosTerm);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, secondaryInput)));
            endCalculation(targetCell);
        }

        /**
         * Inradius = side × 1/2 × (squareTerm(2, 1) + 1).
         */
        public void deriveInradiusFromSide() {
            if (side == null) {
                return;
            }

            int targetCell = PolygonQuantity.Inradius.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.inradiusFromSide()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Side.ordinal(),
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.inradiusFromSide(side)));
            Operand factor = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(1));
            inradius = Compound.product(side, new Fraction2(1L, 2L), factor);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, inradius)));
            endCalculation(targetCell);
        }

        /**
         * Inradius = span × 1/2, so a span of 10 gives 5.
         */
        public void deriveInradiusFromSpan() {
            if (span == null) {
                return;
            }

            int targetCell = PolygonQuantity.Inradius.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.inradiusFromSpan()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Span.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.inradiusFromSpan(span)));
            inradius = Compound.product(span, new Fraction2(1L, 2L));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, inradius)));
            endCalculation(targetCell);
        }

        /**
         * Inradius = area^(1/2) × ((squareTerm(2, 1) + 1) × 1/8)^(1/2). It is built as two
         * separate square roots multiplied together.
         */
        public void deriveInradiusFromArea() {
            if (secondaryInput == null) {
                return;
            }

            int targetCell = PolygonQuantity.Inradius.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.inradiusFromArea()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Area.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.inradiusFromArea(secondaryInput)));

            Operand areaTerm = Compound.raise(secondaryInput, new Fraction(1L, 2L));

            Operand cosSumTerm = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(1));

            Operand cosTerm = Compound.product(cosSumTerm, new Fraction2(1L, 8L));
            Operand cotTerm = Compound.raise(cosTerm, new Fraction(1L, 2L));

            inradius = Compound.product(areaTerm, cotTerm);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, inradius)));
            endCalculation(targetCell);
        }

        /**
         * Circumradius = side × circumradiusFactor().
         */
        public void deriveCircumradiusFromSide() {
            if (side == null) {
                return;
            }

            int targetCell = PolygonQuantity.Circumradius.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.circumradiusFromSide()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Side.ordinal(),
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.circumradiusFromSide(side)));
            circumradius = Compound.product(side, circumradiusFactor());

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, circumradius)));
            endCalculation(targetCell);
        }

        /**
         * Circumradius = diagonal × 1/2, so a diagonal of 10 gives 5. This is the inverse of
         * deriveDiagonalFromCircumradius.
         */
        public void deriveCircumradiusFromDiagonal() {
            if (diagonal == null) {
                return;
            }

            int targetCell = PolygonQuantity.Circumradius.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.circumradiusFromDiagonal()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Diagonal.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.circumradiusFromDiagonal(diagonal)));
            circumradius = Compound.product(diagonal, new Fraction2(1L, 2L));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, circumradius)));
            endCalculation(targetCell);
        }

        /**
         * Circumradius = (area × squareTerm(2, 1))^(1/2) × 1/2, with the square root taken before
         * the halving.
         */
        public void deriveCircumradiusFromArea() {
            if (secondaryInput == null) {
                return;
            }

            int targetCell = PolygonQuantity.Circumradius.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.circumradiusFromArea()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Area.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.circumradiusFromArea(secondaryInput)));

            Operand areaSquaredTerm = MathUtils.squareTerm(2, 1);
            Operand areaTerm = Compound.product(secondaryInput, areaSquaredTerm);
            Operand sinTerm = Compound.raise(areaTerm, new Fraction(1L, 2L));
            circumradius = Compound.product(sinTerm, new Fraction2(1L, 2L));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, circumradius)));
            endCalculation(targetCell);
        }

        /**
         * Diagonal = side × 2 × circumradiusFactor(), which is twice the value
         * deriveCircumradiusFromSide would produce.
         */
        public void deriveDiagonalFromSide() {
            if (side == null) {
                return;
            }

            int targetCell = PolygonQuantity.Diagonal.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.diagonalFromSide()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Side.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.diagonalFromSide(side)));
            diagonal = Compound.product(side, new Fraction2(2), circumradiusFactor());

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, diagonal)));
            endCalculation(targetCell);
        }

        /**
         * Diagonal = circumradius × 2, so a circumradius of 4 gives 8.
         */
        public void deriveDiagonalFromCircumradius() {
            if (circumradius == null) {
                return;
            }

            int targetCell = PolygonQuantity.Diagonal.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.diagonalFromCircumradius()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Circumradius.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.diagonalFromCircumradius(circumradius)));
            diagonal = Compound.product(circumradius, new Fraction2(2));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, diagonal)));
            endCalculation(targetCell);
        }

        /**
         * Span = side × (squareTerm(2, 1) + 1).
         */
        public void deriveSpanFromSide() {
            if (side == null) {
                return;
            }

            int targetCell = PolygonQuantity.Span.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.spanFromSide()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Side.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.spanFromSide(side)));
            Operand factor = Compound.sum(MathUtils.squareTerm(2, 1), new Fraction2(1));
            span = Compound.product(side, factor);

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, span)));
            endCalculation(targetCell);
        }

        /**
         * Span = inradius × 2, so an inradius of 3 gives 6. This is the inverse of
         * deriveInradiusFromSpan.
         */
        public void deriveSpanFromInradius() {
            if (inradius == null) {
                return;
            }

            int targetCell = PolygonQuantity.Span.ordinal();

            beginCalculation(targetCell);
            getCellGroup(targetCell).appendToken(new Token(formulas.spanFromInradius()));
            setupCellGroup(targetCell, new int[]{
                    PolygonQuantity.Inradius.ordinal()
            });

            getCellGroup(targetCell).appendToken(new Token(formulas.spanFromInradius(inradius)));
            span = Compound.product(inradius, new Fraction2(2));

            getCellGroup(targetCell).appendToken(new Token(formulas.formatValue(targetCell, span)));
            endCalculation(targetCell);
        }

        @Override
        public boolean hasHeaders() {
            return true;
        }

        /**
         * Builds two named groups of general formula tokens: six basic ones, all in terms of the
         * side, then twelve supplementary ones. The local list named formulas shadows the field,
         * so the field is reached as this.formulas. A new list is built on every call.
         */
        @Override
        public ArrayList<TokenGroup> getSections() {
            ArrayList<TokenGroup> formulas = new ArrayList<>();
            TokenGroup basicFormulas = new TokenGroup();
            basicFormulas.setName(Translator.translate("Wzory podstawowe"));

            basicFormulas.addToken(new Token(this.formulas.getThirdButton()));
            basicFormulas.addToken(new Token(this.formulas.perimeterFromSide()));
            basicFormulas.addToken(new Token(this.formulas.inradiusFromSide()));
            basicFormulas.addToken(new Token(this.formulas.circumradiusFromSide()));
            basicFormulas.addToken(new Token(this.formulas.spanFromSide()));
            basicFormulas.addToken(new Token(this.formulas.diagonalFromSide()));

            formulas.add(basicFormulas);

            TokenGroup compoundFormulas = new TokenGroup();
            compoundFormulas.setName(Translator.translate("Wzory uzupełniające"));

            compoundFormulas.addToken(new Token(this.formulas.areaFromCircumradius()));
            compoundFormulas.addToken(new Token(this.formulas.areaFromInradius(), 1));
            compoundFormulas.addToken(new Token(this.formulas.sideFromArea()));
            compoundFormulas.addToken(new Token(this.formulas.sideFromPerimeter()));
            compoundFormulas.addToken(new Token(this.formulas.sideFromDiagonal()));
            compoundFormulas.addToken(new Token(this.formulas.sideFromInradius()));
            compoundFormulas.addToken(new Token(this.formulas.sideFromCircumradius()));
            compoundFormulas.addToken(new Token(this.formulas.sideFromSpan(), 1));
            compoundFormulas.addToken(new Token(this.formulas.circumradiusFromArea()));
            compoundFormulas.addToken(new Token(this.formulas.circumradiusFromDiagonal(), 1));
            compoundFormulas.addToken(new Token(this.formulas.inradiusFromArea()));
            compoundFormulas.addToken(new Token(this.formulas.inradiusFromSpan()));

            formulas.add(compoundFormulas);

            return formulas;
        }

        /**
         * Builds a Compound that adds squareTerm(2, 1) to 2, then places that sum in a Division
         * compound with Fraction(1, 2) and appends 2 through addTerm. A new tree is created per
         * call for deriveCircumradiusFromSide and deriveDiagonalFromSide.
         */
        private Operand circumradiusFactor() {
            Compound tanFactor1 = new Compound(new Fraction2(2), Compound.Operator.Addition);
            tanFactor1.addTerm(MathUtils.squareTerm(2, 1));

            Compound factor = new Compound(tanFactor1, Compound.Operator.Division, new Fraction(1L, 2L));
            factor.addTerm(new Fraction2(2));

            return factor;
        }

        /**
         * Builds a Compound under Addition from 2 with a Fraction(1, 2) argument, then appends the
         * negated squareTerm(2, 1) through addTerm. A new tree is created per call for
         * deriveSideFromCircumradius and deriveSideFromDiagonal.
         */
        private Operand sideFactor() {
            Compound cotFactor = new Compound(new Fraction2(2), Compound.Operator.Addition, new Fraction(1L, 2L));

            Operand tanTerm = Compound.negate(MathUtils.squareTerm(2, 1));
            cotFactor.addTerm(tanTerm);

            return cotFactor;
        }
    }
