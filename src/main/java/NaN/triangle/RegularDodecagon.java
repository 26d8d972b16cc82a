/*
 * Solves a regular dodecagon from any one of its seven measures (side, perimeter, area, longest
 * diagonal, span, inradius, circumradius), producing the rest as symbolic Operand expressions and
 * recording each step as formula tokens. A user edit enters through computeCell, which checks a
 * concrete value and passes it to a setter that reports the old and new values to setValue.
 * Perimeter and area are held in the inherited primaryInput and secondaryInput rather than in
 * local fields. recalculate calls canDerive for every measure in repeated passes; canDerive picks
 * a source and runs the matching derive method, and the loop stops when a pass adds nothing.
 * getSections lists the general formulas in two named groups.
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

public class RegularDodecagon extends TwoInputSolver {
   /**
    * The five measures kept locally; each stays null until the user sets it or it is derived, and
    * refreshAll sets all five back to null.
    */
   private Operand side, diagonal, inradius,  circumradius, span;

   /**
    * Builds the formula tokens for every step from the same cell map and labels the solver uses.
    */
   private PolygonFormulas          steps;

   public RegularDodecagon() {
      // Chains through the one-argument constructor with the cell map from
      // PolygonFormulas.getFirstButton(), which in turn adds the labels from getSecondButton().
      this(PolygonFormulas.getFirstButton());
   }

   public RegularDodecagon(CellMap cells) {
      // Pairs the given cell map with the labels returned by PolygonFormulas.getSecondButton().
      this(cells, PolygonFormulas.getSecondButton());
   }

   public RegularDodecagon(CellMap cells, LinkedHashMap<Integer, String> cellLabels) {
      table = cells;
      labels = cellLabels;
      // table and labels are assigned first because PolygonFormulas is built from them; reversing
      // the order would hand it the values those fields held before.
      steps = new PolygonFormulas(table, labels);
   }

   @Override
   public String getName() {
      return title();
   }

   public static String title() {
      // getName returns this same translated text, so both report the same shape name.
      return Translator.translate("Dwunastokąt foremny");
   }

   @Override
   public ShapeType getFormula() {
      return ShapeType.Dodecagon;
   }

   public Operand getSide() {
      return side;
   }

   /**
    * The previous value is kept only so setValue receives both the new and the old operand under
    * the Side ordinal; the diagonal, span, inradius and circumradius setters follow the same
    * pattern.
    */
   public void setSide(Operand newSide) {
      Operand oldSide = side;
      side = newSide;
      setValue(PolygonProperty.Side.ordinal(), side, oldSide);
   }

   public Operand getDiagonal() {
      return diagonal;
   }

   public void setDiagonal(Operand newDiagonal) {
      Operand oldDiagonal = diagonal;
      diagonal = newDiagonal;
      setValue(PolygonProperty.Diagonal.ordinal(), diagonal, oldDiagonal);
   }

   public Operand getSpan() {
      return span;
   }

   public void setSpan(Operand newSpan) {
      Operand oldSpan = span;
      span = newSpan;
      setValue(PolygonProperty.Span.ordinal(), span, oldSpan);
   }

   public Operand getInradius() {
      return inradius;
   }

   public void setInradius(Operand newInradius) {
      Operand oldInradius = inradius;
      inradius = newInradius;
      setValue(PolygonProperty.Inradius.ordinal(), inradius, oldInradius);
   }

   public Operand getCircumradius() {
      return circumradius;
   }

   public void setCircumradius(Operand newCircumradius) {
      Operand oldCircumradius = circumradius;
      circumradius = newCircumradius;
      setValue(PolygonProperty.Circumradius.ordinal(), circumradius, oldCircumradius);
   }

   @Override
   public void setCurrentItem(Operand value) {
      // The perimeter lives in the inherited primaryInput, so its old value is read before
      // super.setCurrentItem runs, and the value after that call is reported under the Perimeter
      // ordinal.
      Operand oldPrimary = primaryInput;
      super.setCurrentItem(value);
      setValue(PolygonProperty.Perimeter.ordinal(), primaryInput, oldPrimary);
   }

   @Override
   public void removeItem(Operand value) {
      // Area is kept in the inherited secondaryInput, so the old value is read before
      // super.removeItem and the value after it is reported under the Area ordinal.
      Operand oldSecond = secondaryInput;
      super.removeItem(value);
      setValue(PolygonProperty.Area.ordinal(), secondaryInput, oldSecond);
   }

   @Override
   public void refreshAll() {
      // Only the five local measures are cleared here; perimeter and area sit in inherited fields
      // and are not touched before super.refreshAll runs.
      side = null;
      diagonal = null;
      span = null;
      inradius = null;
      circumradius = null;
      super.refreshAll();
   }

   @Override
   public void setOperand(int index, Operand value) {
      // The index must be a PolygonProperty ordinal; any other value throws. Unlike computeCell,
      // this writes the field directly and never calls setValue with the old value.
      PolygonProperty choice = PolygonProperty.values()[index];
      switch (choice) {
         case Side:
            side = value;
            break;
         case Area:
            secondaryInput = value;
            break;
         case Perimeter:
            primaryInput = value;
            break;
         case Diagonal:
            diagonal = value;
            break;
         case Span:
            span = value;
            break;
         case Inradius:
            inradius = value;
            break;
         case Circumradius:
            circumradius = value;
            break;
         default:
      }
   }

   @Override
   public ValidationResult computeCell(int index, Operand value) {
      // index is used directly as a PolygonProperty ordinal, so a value outside that range throws
      // before anything is stored.
      PolygonProperty choice = PolygonProperty.values()[index];
      // Only a variable-free value is rebuilt and checked through updateCell; an expression with
      // variables skips the check and goes straight to its setter. An error result stops the store
      // and is returned.
      if (isVariableFree(value)) {
         rebuildInput(index);
         ValidationResult result = updateCell(index, value);
         if (result.hasError())
            return result;
      }
      // Side, diagonal, span and both radii go to their own setters, while perimeter and area go
      // through the overridden setCurrentItem and removeItem, which update the inherited fields.
      switch (choice) {
         case Side:
            setSide(value);
            break;
         case Perimeter:
            setCurrentItem(value);
            break;
         case Area:
            removeItem(value);
            break;
         case Diagonal:
            setDiagonal(value);
            break;
         case Span:
            setSpan(value);
            break;
         case Inradius:
            setInradius(value);
            break;
         case Circumradius:
            setCircumradius(value);
            break;
         default:
      }

      // null is returned after every store, successful or not checked, so callers get a result
      // object only when the check fails.
      return null;
   }

   @Override
   protected ValidationResult evaluateCell(int index, Operand value) {
      // The result is tied to the formula of the cell being checked, so its messages belong to
      // that cell.
      ValidationResult result = new ValidationResult(index, table.getCellFormula(index));

      Bounds bounds = new Bounds(value.toDouble());
      // Overflow is tested before any bound is set, so an overflowing value produces only the
      // error message and never reaches checkBounds.
      if (MathUtils.isOverflow(bounds.getValue())) {
         result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
         return result;
      }

      // A lower bound of 0 is set only for zero or negative values, so checkBounds has a bound
      // to check only for those. Positive values reach it with no bounds set.
      if (bounds.getValue() <= 0d) {
         bounds.setLower(0d);
         bounds.setLowerSet(true);
      }
      checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());

      return result;
   }

   @Override
   public void clearCells() {
      // setOperand bypasses setValue, so the fields of pending cells are nulled without reporting
      // old values; the loop reads pendingIds and therefore runs before the inherited clear.
      for (Integer key : pendingIds)
         setOperand(key, null);
      super.clearCells();
   }

   @Override
   public Operand getOperand(int index) {
      // Area and Perimeter come from the inherited getFirstItem and getSelectedItem, the other
      // five from local getters; an index outside the PolygonProperty ordinals throws here.
      PolygonProperty choice = PolygonProperty.values()[index];
      switch (choice) {
         case Side:
            return getSide();
         case Area:
            return getFirstItem();
         case Perimeter:
            return getSelectedItem();
         case Diagonal:
            return getDiagonal();
         case Span:
            return getSpan();
         case Inradius:
            return getInradius();
         case Circumradius:
            return getCircumradius();
         default:
      }
      return null;
   }

   @Override
   protected void recalculate() {
      // Fills the lists of input and pending ids that seed the known set below.
      recomputeInputs();
      // Shallow copies are taken so that adding to knownIds never alters the inherited inputIds or
      // pendingIds lists.
      ArrayList<Integer> knownIds = (ArrayList<Integer>) inputIds.clone();
      knownIds.addAll((ArrayList<Integer>) pendingIds.clone());
      boolean added;

      // Example, with only the Perimeter id known: pass one derives Side; pass two derives Area,
      // Diagonal, Span, Inradius and Circumradius, all from Side, because Diagonal and Span are
      // not yet in knownIds when Circumradius and Inradius are checked; pass three derives nothing
      // and the loop ends.
      do {
         added = false;

         if (canDerive(PolygonProperty.Side, knownIds)) {
            addPending(PolygonProperty.Side.ordinal());
            added = true;
         }
         if (canDerive(PolygonProperty.Area, knownIds)) {
            addPending(PolygonProperty.Area.ordinal());
            added = true;
         }
         if (canDerive(PolygonProperty.Perimeter, knownIds)) {
            addPending(PolygonProperty.Perimeter.ordinal());
            added = true;
         }
         if (canDerive(PolygonProperty.Diagonal, knownIds)) {
            addPending(PolygonProperty.Diagonal.ordinal());
            added = true;
         }
         if (canDerive(PolygonProperty.Span, knownIds)) {
            addPending(PolygonProperty.Span.ordinal());
            added = true;
         }
         if (canDerive(PolygonProperty.Inradius, knownIds)) {
            addPending(PolygonProperty.Inradius.ordinal());
            added = true;
         }
         if (canDerive(PolygonProperty.Circumradius, knownIds)) {
            addPending(PolygonProperty.Circumradius.ordinal());
            added = true;
         }

         // knownIds grows only after a whole pass, so a measure derived in this pass can serve as
         // a source only in the next pass, which is why the loop repeats.
         knownIds.addAll((ArrayList<Integer>) pendingIds.clone());
      }
      while (added);
   }

   /**
    * Returns false for a measure already known; otherwise it tries its sources in a fixed order
    * and runs the first matching derive method, e.g. with both Perimeter and Area known, Side
    * comes from Perimeter. True means only that a source id was known; the null check inside each
    * derive method decides whether a value is actually computed.
    */
   private boolean canDerive(PolygonProperty value, ArrayList<Integer> known) {
      if (known.contains(value.ordinal()))
         return false;
      switch (value) {
         // Side is the hub: it is the one measure derivable from every other measure, and all the
         // others can be derived from it.
         case Side:
            if (known.contains(PolygonProperty.Perimeter.ordinal())) {
               deriveSideFromPerimeter();
               return true;
            }
            if (known.contains(PolygonProperty.Span.ordinal())) {
               deriveSideFromSpan();
               return true;
            }
            if (known.contains(PolygonProperty.Diagonal.ordinal())) {
               deriveSideFromDiagonal();
               return true;
            }
            if (known.contains(PolygonProperty.Inradius.ordinal())) {
               deriveSideFromInradius();
               return true;
            }
            if (known.contains(PolygonProperty.Circumradius.ordinal())) {
               deriveSideFromCircumradius();
               return true;
            }
            if (known.contains(PolygonProperty.Area.ordinal())) {
               deriveSideFromArea();
               return true;
            }
            break;
         case Perimeter:
            // Perimeter has a single source, the side.
            if (known.contains(PolygonProperty.Side.ordinal())) {
               derivePerimeterFromSide();
               return true;
            }
            break;
         case Area:
            // Area prefers a radius over the side when more than one source is known.
            if (known.contains(PolygonProperty.Inradius.ordinal())) {
               deriveAreaFromInradius();
               return true;
            }
            if (known.contains(PolygonProperty.Circumradius.ordinal())) {
               deriveAreaFromCircumradius();
               return true;
            }
            if (known.contains(PolygonProperty.Side.ordinal())) {
               deriveAreaFromSide();
               return true;
            }
            break;
         case Diagonal:
            // Diagonal and Span each have two sources, a radius relation that only doubles the
            // value or the side.
            if (known.contains(PolygonProperty.Circumradius.ordinal())) {
               deriveDiagonalFromCircumradius();
               return true;
            }
            if (known.contains(PolygonProperty.Side.ordinal())) {
               deriveDiagonalFromSide();
               return true;
            }
            break;
         case Span:
            if (known.contains(PolygonProperty.Inradius.ordinal())) {
               deriveSpanFromInradius();
               return true;
            }
            if (known.contains(PolygonProperty.Side.ordinal())) {
               deriveSpanFromSide();
               return true;
            }
            break;
         case Inradius:
            // Inradius is tried from Span first (half of it), then Side, then Area.
            if (known.contains(PolygonProperty.Span.ordinal())) {
               deriveInradiusFromSpan();
               return true;
            }
            if (known.contains(PolygonProperty.Side.ordinal())) {
               deriveInradiusFromSide();
               return true;
            }
            if (known.contains(PolygonProperty.Area.ordinal())) {
               deriveInradiusFromArea();
               return true;
            }
            break;
         case Circumradius:
            // Circumradius is tried from Diagonal first (half of it), then Side, then Area.
            if (known.contains(PolygonProperty.Diagonal.ordinal())) {
               deriveCircumradiusFromDiagonal();
               return true;
            }
            if (known.contains(PolygonProperty.Side.ordinal())) {
               deriveCircumradiusFromSide();
               return true;
            }
            if (known.contains(PolygonProperty.Area.ordinal())) {
               deriveCircumradiusFromArea();
               return true;
            }
            break;
         default:
      }
      return false;
   }

   /*
    * Side
    */

   public void deriveSideFromPerimeter() {
      // Each derive method runs the same sequence: beginCalculation, the general formula token,
      // setupCellGroup with the source id, the formula with the source substituted, the computed
      // value, then endCalculation. Nothing happens when the source field is null.
      if (primaryInput != null) {
         final int choice = PolygonProperty.Side.ordinal();
         final int base = PolygonProperty.Perimeter.ordinal();
         beginCalculation(choice);

         getCellGroup(choice).appendToken(new Token(steps.sideFromPerimeter()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.sideFromPerimeter(primaryInput)));

         // a = P/12, e.g. a perimeter of 24 gives a side of 2.
         side = Compound.product(primaryInput, new Fraction2(1, 12));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, side)));
         endCalculation(choice);
      }
   }

   public void deriveSideFromArea() {
      if (secondaryInput != null) {
         final int choice = PolygonProperty.Side.ordinal();
         final int base = PolygonProperty.Area.ordinal();
         beginCalculation(choice);

         getCellGroup(choice).appendToken(new Token(steps.sideFromArea()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.sideFromArea(secondaryInput)));

         // a² = A(2 − √3)/3, since 1/(2 + √3) = 2 − √3; the next line takes the square root. E.g.
         // A ≈ 11.196 gives a² ≈ 11.196 · 0.268 / 3 ≈ 1, so a ≈ 1.
         side = Compound.product(secondaryInput, Compound.sum(new Fraction2(2), Compound.negate(MathUtils.squareTerm(3, 1))), new Fraction2(1, 3));
         side = Compound.raise(side, new Fraction(1, 2));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, side)));
         endCalculation(choice);
      }
   }

   public void deriveSideFromInradius() {
      if (inradius != null) {
         final int choice = PolygonProperty.Side.ordinal();
         final int base = PolygonProperty.Inradius.ordinal();
         beginCalculation(choice);

         getCellGroup(choice).appendToken(new Token(steps.sideFromInradius()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.sideFromInradius(inradius)));

         // a = 2r(2 − √3), e.g. r ≈ 1.866 gives 2 · 1.866 · 0.268 ≈ 1.
         side = Compound.product(inradius, new Fraction2(2), Compound.sum(new Fraction2(2), Compound.negate(MathUtils.squareTerm(3, 1))));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, side)));
         endCalculation(choice);
      }
   }

   public void deriveSideFromCircumradius() {
      if (circumradius != null) {
         final int choice = PolygonProperty.Side.ordinal();
         final int base = PolygonProperty.Circumradius.ordinal();
         beginCalculation(choice);

         getCellGroup(choice).appendToken(new Token(steps.sideFromCircumradius()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.sideFromCircumradius(circumradius)));

         // a = R(√6 − √2)/2, e.g. R ≈ 1.932 gives 1.932 · 1.035 / 2 ≈ 1.
         side = Compound.product(circumradius, Compound.sum(MathUtils.squareTerm(6, 1), Compound.negate(MathUtils.squareTerm(2, 1))), new Fraction2(1, 2));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, side)));
         endCalculation(choice);
      }
   }

   public void deriveSideFromSpan() {
      if (span != null) {
         final int choice = PolygonProperty.Side.ordinal();
         final int base = PolygonProperty.Span.ordinal();
         beginCalculation(choice);

         getCellGroup(choice).appendToken(new Token(steps.sideFromSpan()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.sideFromSpan(span)));

         // a = s(2 − √3), the inverse of span = a(2 + √3); e.g. s ≈ 3.732 gives a ≈ 1.
         side = Compound.product(span, Compound.sum(new Fraction2(2), Compound.negate(MathUtils.squareTerm(3, 1))));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, side)));
         endCalculation(choice);
      }
   }

   public void deriveSideFromDiagonal() {
      if (diagonal != null) {
         final int choice = PolygonProperty.Side.ordinal();
         final int base = PolygonProperty.Diagonal.ordinal();
         beginCalculation(choice);

         getCellGroup(choice).appendToken(new Token(steps.sideFromDiagonal()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.sideFromDiagonal(diagonal)));

         // a = d(√6 − √2)/4, the inverse of d = a(√6 + √2); e.g. d ≈ 3.864 gives a ≈ 1.
         side = Compound.product(diagonal, Compound.sum(MathUtils.squareTerm(6, 1), Compound.negate(MathUtils.squareTerm(2, 1))), new Fraction2(1, 4));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, side)));
         endCalculation(choice);
      }
   }

   /*
    * Perimeter
    */

   public void derivePerimeterFromSide() {
      if (side != null) {
         final int choice = PolygonProperty.Perimeter.ordinal();
         final int base = PolygonProperty.Side.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.perimeterFromSide()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.perimeterFromSide(side)));

         // P = 12a, e.g. a = 2 gives 24.
         primaryInput = Compound.product(side, new Fraction2(12));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, primaryInput)));

         endCalculation(choice);
      }
   }

   /*
    * Area
    */

   public void deriveAreaFromSide() {
      if (side != null) {
         final int choice = PolygonProperty.Area.ordinal();
         final int base = PolygonProperty.Side.ordinal();

         beginCalculation(choice);
         // The general area formula token comes from steps.getThirdButton(), the same token
         // getSections lists first.
         getCellGroup(choice).appendToken(new Token(steps.getThirdButton()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.areaFromSide(side)));
         // A = 3a²(2 + √3), e.g. a = 1 gives about 11.196.
         secondaryInput = Compound.product(Compound.raise(side, new Fraction(2)), new Fraction2(3),
                                           Compound.sum(new Fraction2(2), MathUtils.squareTerm(3, 1)));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, secondaryInput)));
         endCalculation(choice);
      }
   }

   public void deriveAreaFromInradius() {
      if (inradius != null) {
         final int choice = PolygonProperty.Area.ordinal();
         final int base = PolygonProperty.Inradius.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.areaFromInradius()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.areaFromInradius(inradius)));
         // A = 12r²(2 − √3), e.g. r ≈ 1.866 gives r² ≈ 3.482 and A ≈ 41.78 · 0.268 ≈ 11.196,
         // matching the area from side 1.
         secondaryInput = Compound.product(Compound.raise(inradius, new Fraction(2)), new Fraction2(12),
                                           Compound.sum(new Fraction2(2), Compound.negate(MathUtils.squareTerm(3, 1))));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, secondaryInput)));
         endCalculation(choice);
      }
   }

   public void deriveAreaFromCircumradius() {
      if (circumradius != null) {
         final int choice = PolygonProperty.Area.ordinal();
         final int base = PolygonProperty.Circumradius.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.areaFromCircumradius()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.areaFromCircumradius(circumradius)));

         // A = 3R², e.g. R ≈ 1.932 gives 3 · 3.732 ≈ 11.196.
         secondaryInput = Compound.product(Compound.raise(circumradius, new Fraction(2)), new Fraction2(3));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, secondaryInput)));
         endCalculation(choice);
      }
   }

   /*
    * Inradius
    */

   public void deriveInradiusFromSide() {
      if (side != null) {
         final int choice = PolygonProperty.Inradius.ordinal();
         final int base = PolygonProperty.Side.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.inradiusFromSide()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.inradiusFromSide(side)));

         // r = a(2 + √3)/2, e.g. a = 1 gives about 1.866.
         inradius = Compound.product(side, new Fraction2(1, 2), Compound.sum(MathUtils.squareTerm(3, 1), new Fraction2(2)));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, inradius)));

         endCalculation(choice);
      }
   }

   public void deriveInradiusFromSpan() {
      if (span != null) {
         final int choice = PolygonProperty.Inradius.ordinal();
         final int base = PolygonProperty.Span.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.inradiusFromSpan()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.inradiusFromSpan(span)));

         // r = s/2, because the span is the inradius taken on both sides of the centre.
         inradius = Compound.product(span, new Fraction2(1, 2));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, inradius)));

         endCalculation(choice);
      }
   }

   public void deriveInradiusFromArea() {
      if (secondaryInput != null) {
         final int choice = PolygonProperty.Inradius.ordinal();
         final int base = PolygonProperty.Area.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.inradiusFromArea()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.inradiusFromArea(secondaryInput)));

         // r = √A · √((2 + √3)/12), built in steps: the root factor first, then the product with
         // √A. E.g. A ≈ 11.196 gives 3.346 · 0.558 ≈ 1.866.
         Operand some = Compound.sum(MathUtils.squareTerm(3, 1), new Fraction2(2));
         some = Compound.product(some, new Fraction2(1, 12));
         some = Compound.raise(some, new Fraction(1, 2));
         some = Compound.product(Compound.raise(secondaryInput, new Fraction(1, 2)), some);

         inradius = some;
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, inradius)));

         endCalculation(choice);
      }
   }

   /*
    * Circumradius
    */

   public void deriveCircumradiusFromSide() {
      if (side != null) {
         final int choice = PolygonProperty.Circumradius.ordinal();
         final int base = PolygonProperty.Side.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.circumradiusFromSide()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.circumradiusFromSide(side)));

         // R = a(√6 + √2)/2, e.g. a = 1 gives about 1.932.
         circumradius = Compound.product(side, new Fraction2(1, 2), Compound.sum(MathUtils.squareTerm(6, 1), MathUtils.squareTerm(2, 1)));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, circumradius)));

         endCalculation(choice);
      }
   }

   public void deriveCircumradiusFromDiagonal() {
      if (diagonal != null) {
         final int choice = PolygonProperty.Circumradius.ordinal();
         final int base = PolygonProperty.Diagonal.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.circumradiusFromDiagonal()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.circumradiusFromDiagonal(diagonal)));

         // R = d/2, the inverse of deriveDiagonalFromCircumradius.
         circumradius = Compound.product(diagonal, new Fraction2(1, 2));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, circumradius)));

         endCalculation(choice);
      }
   }

   public void deriveCircumradiusFromArea() {
      if (secondaryInput != null) {
         final int choice = PolygonProperty.Circumradius.ordinal();
         final int base = PolygonProperty.Area.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.circumradiusFromArea()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.circumradiusFromArea(secondaryInput)));

         // R = √(A/3), the inverse of A = 3R²; the product comes first and the square root is
         // taken on the next line.
         circumradius = Compound.product(secondaryInput, new Fraction2(1, 3));
         circumradius = Compound.raise(circumradius, new Fraction(1, 2));

         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, circumradius)));

         endCalculation(choice);
      }
   }
   
   /*
    * Diagonal
    */

   public void deriveDiagonalFromSide() {
      if (side != null) {
         final int choice = PolygonProperty.Diagonal.ordinal();
         final int base = PolygonProperty.Side.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.diagonalFromSide()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.diagonalFromSide(side)));

         // d = a(√6 + √2), twice the circumradius, e.g. a = 1 gives about 3.864.
         diagonal = Compound.product(side, Compound.sum(MathUtils.squareTerm(6, 1), MathUtils.squareTerm(2, 1)));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, diagonal)));

         endCalculation(choice);
      }
   }

   public void deriveDiagonalFromCircumradius() {
      if (circumradius != null) {
         final int choice = PolygonProperty.Diagonal.ordinal();
         final int base = PolygonProperty.Circumradius.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.diagonalFromCircumradius()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.diagonalFromCircumradius(circumradius)));

         // d = 2R, so diagonal and circumradius stay consistent whichever is known.
         diagonal = Compound.product(circumradius,  new Fraction2(2));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, diagonal)));

         endCalculation(choice);
      }
   }

   /*
    * Span
    */

   public void deriveSpanFromSide() {
      if (side != null) {
         final int choice = PolygonProperty.Span.ordinal();
         final int base = PolygonProperty.Side.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.spanFromSide()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.spanFromSide(side)));

         // span = a(2 + √3), twice the inradius, e.g. a = 1 gives about 3.732.
         span = Compound.product(side, Compound.sum(MathUtils.squareTerm(3, 1), new Fraction2(2)));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, span)));

         endCalculation(choice);
      }
   }

   public void deriveSpanFromInradius() {
      if (inradius != null) {
         final int choice = PolygonProperty.Span.ordinal();
         final int base = PolygonProperty.Inradius.ordinal();

         beginCalculation(choice);
         getCellGroup(choice).appendToken(new Token(steps.spanFromInradius()));
         setupCellGroup(choice, new int[] { base });
         getCellGroup(choice).appendToken(new Token(steps.spanFromInradius(inradius)));

         // span = 2r, the inverse of deriveInradiusFromSpan.
         span = Compound.product(inradius, new Fraction2(2));
         getCellGroup(choice).appendToken(new Token(steps.formatValue(choice, span)));

         endCalculation(choice);
      }
   }

   @Override
   public ArrayList<TokenGroup> getSections() {
      // Returns the general formulas in two groups: the first has each measure from the side, the
      // second the remaining relations. Tokens built with the extra argument 1 are the last in the
      // area, side and circumradius runs; the inradius run has none.
      ArrayList<TokenGroup> result = new ArrayList<TokenGroup>();

      TokenGroup allGroup = new TokenGroup();
      allGroup.setName(Translator.translate("Wzory podstawowe"));

      allGroup.addToken(new Token(steps.getThirdButton()));
      allGroup.addToken(new Token(steps.perimeterFromSide()));
      allGroup.addToken(new Token(steps.inradiusFromSide()));
      allGroup.addToken(new Token(steps.circumradiusFromSide()));
      allGroup.addToken(new Token(steps.spanFromSide()));
      allGroup.addToken(new Token(steps.diagonalFromSide()));

      result.add(allGroup);

      TokenGroup auxGroup = new TokenGroup();
      auxGroup.setName(Translator.translate("Wzory uzupełniające"));

      auxGroup.addToken(new Token(steps.areaFromCircumradius()));
      auxGroup.addToken(new Token(steps.areaFromInradius(), 1));
      
      auxGroup.addToken(new Token(steps.sideFromArea()));
      auxGroup.addToken(new Token(steps.sideFromPerimeter()));
      auxGroup.addToken(new Token(steps.sideFromDiagonal()));
      auxGroup.addToken(new Token(steps.sideFromInradius()));
      auxGroup.addToken(new Token(steps.sideFromCircumradius()));
      auxGroup.addToken(new Token(steps.sideFromSpan(), 1));

      auxGroup.addToken(new Token(steps.circumradiusFromArea()));
      auxGroup.addToken(new Token(steps.circumradiusFromDiagonal(), 1));

      auxGroup.addToken(new Token(steps.inradiusFromArea()));
      auxGroup.addToken(new Token(steps.inradiusFromSpan()));

      result.add(auxGroup);

      return result;
   }

   @Override
   public boolean hasHeaders() {
      return true;
   }
}
