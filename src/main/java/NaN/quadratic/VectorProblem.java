/*
 * Solves two-vector problems in 2D or 3D on the Calculator cell table, where each VectorProperty
 * slot (coordinates and lengths of u and v, the angle, the scalar and cross products, the sum and
 * the difference) maps to one Operand field. computeCell passes a typed value to the base
 * updateCell and stores it through a setter only if no error comes back, while evaluateCell holds
 * the per-slot range and consistency checks. recalculate then repeatedly asks canDerive which
 * missing slots follow from the known ones. Each derivation helper writes its step-by-step tokens
 * between beginCalculation and endCalculation, using the shared VectorFormulas builder.
 */
package NaN.calc.quadratic;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.Message.Severity;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TrigFunction;
import NaN.text.Translator;

/**
 * Vector problems (2D/3D): lengths, scalar and cross product,
 * angle between vectors, sum and difference.
 *
 * <p>Supports {@link Mode#Length}, {@link Mode#SumAndDifference},
 * {@link Mode#ScalarProduct} and {@link Mode#General}.</p>
 */
public class VectorProblem extends Calculator {

   /*---------  constants and objects, members and properties         ---------*/


   private         Operand                 uX, uY, uZ, uLength,    // vector u properties
                                           vX, vY, vZ, vLength;    // vector v properties

   /**
    * Angle values are handled in degrees throughout: evaluateCell compares them with 0, 90 and
    * 180, and every trigonometric helper converts them with TrigFunction.toRadians before building
    * a sine or cosine.
    */
   private         Operand                 angle,
                                           uvScalar,               // vector u and v scalar product
                                           uvCross,                // vector u and v cross product
                                           uvSum,                  // vector u and v sum
                                           uvDifference;           // vector u and v difference

   /**
    * Slot indices that propagateRequirements wants selected, kept free of duplicates by markInput.
    * clearPending deselects and empties them, and clearCells empties them without deselecting.
    */
   protected       ArrayList<Integer>      changedSlots     = new ArrayList<>();
   /**
    * Created once in the constructor with the same table, labels and spatial flag as this problem,
    * so its formulas always match the 2D or 3D layout chosen here.
    */
   private         VectorFormulas          formulas;               // builds token rows for step-by-step output

   /**
    * Only read by getName, titleFor and clearCells after construction. The constructor uses it
    * once to pick which slots start enabled and selected.
    */
   private         Mode                    mode;                   // problem mode
   /**
    * Decides whether the z coordinates take part. In 2D, every derivation and check that asks for
    * a z slot is skipped, and the z fields are never read.
    */
   private         boolean                 spatial;                // true = 3D, false = 2D

   /**
    * The title follows the mode rather than the spatial flag, so 2D and 3D problems of the same
    * mode share one name.
    */
   @Override
   public String getName() { return VectorProblem.titleFor(mode); }

   /*---------  constructors, including default                       ---------*/

   /**
    * Primary constructor. Builds {@link VectorFormulas} and enables the correct
    * slots per {@code mode}.
    *
    * <p>All modes select {@link VectorProperty#UVSum} and
    * {@link VectorProperty#UVDifference}.</p>
    *
    * <p>Mode-specific settings:</p>
    * <ul>
    *   <li>{@link Mode#Length}: selects {@code ULength} and enables the v slots,
    *       products, sum, difference and angle.</li>
    *   <li>{@link Mode#SumAndDifference}: enables both lengths, scalar/cross product
    *       and angle.</li>
    *   <li>{@link Mode#ScalarProduct}: enables cross product, sum and difference.</li>
    *   <li>{@link Mode#General}: nothing beyond sum and difference.</li>
    * </ul>
    */
   public VectorProblem(Mode mode, CellMap table, LinkedHashMap<Integer, String> labels,
          boolean spatial) {
      // table and labels are inherited fields, assigned here before VectorFormulas is built from
      // them.
      this.mode    = mode;
      this.table   = table;
      this.labels  = labels;
      this.spatial = spatial;

      // The formula builder must exist before any derivation runs, because every helper below
      // appends tokens produced by it.
      this.formulas = new VectorFormulas(table, labels, spatial);

      // sum and difference are selected in every mode
      this.setCellSelected(VectorProperty.UVSum.ordinal(),        true);
      // Both selections are repeated in clearCells, so a reset leaves the same two slots selected
      // as a freshly built problem.
      this.setCellSelected(VectorProperty.UVDifference.ordinal(), true);

      // Modes with no case of their own fall to default, which adds nothing beyond the sum and
      // difference selections made above. In this switch that is General.
      switch (mode) {
         // Length mode enables every v slot, both products, the sum, the difference and the angle.
         // It only selects ULength and does not enable it here.
         case Length: {
            this.setCellEnabled(VectorProperty.VLength.ordinal(), true);
            this.setCellEnabled(VectorProperty.VxCoordinate.ordinal(), true);
            this.setCellEnabled(VectorProperty.VyCoordinate.ordinal(), true);
            this.setCellEnabled(VectorProperty.VzCoordinate.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVScalarProduct.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVCrossProduct.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVSum.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVDifference.ordinal(), true);
            this.setCellEnabled(VectorProperty.AngleBetweenUAndV.ordinal(), true);
            this.setCellSelected(VectorProperty.ULength.ordinal(), true);
            break;
         }
         // No coordinate slot is enabled in this mode, only both lengths, both products and the
         // angle.
         case SumAndDifference: {
            this.setCellEnabled(VectorProperty.VLength.ordinal(), true);
            this.setCellEnabled(VectorProperty.ULength.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVScalarProduct.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVCrossProduct.ordinal(), true);
            this.setCellEnabled(VectorProperty.AngleBetweenUAndV.ordinal(), true);
            break;
         }
         // Only the cross product, the sum and the difference are enabled. The scalar product slot
         // gets no call here.
         case ScalarProduct: {
            this.setCellEnabled(VectorProperty.UVCrossProduct.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVSum.ordinal(), true);
            this.setCellEnabled(VectorProperty.UVDifference.ordinal(), true);
            break;
         }
         default: {
            break;
         }
      }

      // Replaces the list created by the field initializer with an empty one after the selection
      // calls above.
      this.changedSlots = new ArrayList<>();
   }


   /**
    * Convenience constructor. Builds the cell table for the given mode and
    * spatial flag, then delegates.
    */
   public VectorProblem(Mode mode, boolean spatial) {
      // Chains through the table-taking constructor, so a call with Mode.Length and spatial = true
      // builds the 3D table, then the 3D labels, then runs the primary constructor.
      this(mode,
           VectorFormulas.createParameters(mode, spatial),
           spatial);
   }


   /**
    * Additional constructor. Accepts a cell table and builds the label map
    * for the given spatial flag.
    */
   public VectorProblem(Mode mode, CellMap table, boolean spatial) {
      // The labels come from VectorFormulas.formatSum for the spatial flag, so a caller-supplied
      // table is always paired with generated labels.
      this(mode, table,
           VectorFormulas.formatSum(spatial),
           spatial);
   }


   /*---------  public methods                                        ---------*/

   /**
    * Returns the localised title for a given {@link Mode}.
    *
    * @param mode the problem mode
    * @return   translated title string
    */
   public static String titleFor(Mode mode) {
      // General has no case of its own and takes the default title, like any mode without a case.
      // Each title passes through Translator.translate.
      switch (mode) {
         case Length:
            return Translator.translate("Długość wektora");
         case SumAndDifference:
            return Translator.translate("Suma i różnica");
         case ScalarProduct:
            return Translator.translate("Iloczyn skalarny");
         default:
            return Translator.translate("Wektory");
      }
   }


   // PROPERTY - first vector u

   public Operand getUx() { return this.uX; }
   /**
    * Each public setter follows the same order: it keeps the previous field value, stores the new
    * one, then calls setValue with the slot index, the new value and the old value. Derivation
    * helpers do not use these setters; they write through setOperand, which only assigns the
    * field.
    */
   public void setUx(Operand uX) {
      Operand old = this.uX;
      this.uX     = uX;
      this.setValue(VectorProperty.UxCoordinate.ordinal(), this.uX, old);
   }

   public Operand getUy() { return this.uY; }
   public void setUy(Operand uY) {
      Operand old = this.uY;
      this.uY     = uY;
      this.setValue(VectorProperty.UyCoordinate.ordinal(), this.uY, old);
   }

   public Operand getUz() { return this.uZ; }
   public void setUz(Operand uZ) {
      Operand old = this.uZ;
      this.uZ     = uZ;
      this.setValue(VectorProperty.UzCoordinate.ordinal(), this.uZ, old);
   }

   public Operand getULength() { return this.uLength; }
   public void setULength(Operand uLength) {
      Operand old       = this.uLength;
      this.uLength      = uLength;
      this.setValue(VectorProperty.ULength.ordinal(), this.uLength, old);
   }


   // PROPERTY - second vector v

   public Operand getVx() { return this.vX; }
   public void setVx(Operand vX) {
      Operand old = this.vX;
      this.vX     = vX;
      this.setValue(VectorProperty.VxCoordinate.ordinal(), this.vX, old);
   }

   public Operand getVy() { return this.vY; }
   public void setVy(Operand vY) {
      Operand old = this.vY;
      this.vY     = vY;
      this.setValue(VectorProperty.VyCoordinate.ordinal(), this.vY, old);
   }

   public Operand getVz() { return this.vZ; }
   public void setVz(Operand vZ) {
      Operand old = this.vZ;
      this.vZ     = vZ;
      this.setValue(VectorProperty.VzCoordinate.ordinal(), this.vZ, old);
   }

   public Operand getVLength() { return this.vLength; }
   public void setVLength(Operand vLength) {
      Operand old       = this.vLength;
      this.vLength      = vLength;
      this.setValue(VectorProperty.VLength.ordinal(), this.vLength, old);
   }

   // PROPERTY - angle, products, sum and difference of two vectors u and v

   public Operand getAngle() { return this.angle; }
   /**
    * Unlike the other setters, a non-null angle is marked visible before setValue is called,
    * matching the angles produced by the angleFrom helpers, which set visibility on their results
    * as well.
    */
   public void setAngle(Operand angle) {
      Operand old   = this.angle;
      this.angle    = angle;

      // A null angle skips the visibility call, so clearing the angle through this setter does not
      // throw.
      if (this.angle != null) {
         this.angle.setVisible(true);
      }

      this.setValue(VectorProperty.AngleBetweenUAndV.ordinal(), this.angle, old);
   }

   public Operand getUvScalar() { return this.uvScalar; }
   /**
    * The products, the sum and the difference use the plain setter pattern. A new scalar or cross
    * product changes which values evaluateCell rejects for the angle, coordinates and lengths.
    */
   public void setUvScalar(Operand uvScalar) {
      Operand old    = this.uvScalar;
      this.uvScalar  = uvScalar;
      this.setValue(VectorProperty.UVScalarProduct.ordinal(), this.uvScalar, old);
   }

   public Operand getUvCross() { return this.uvCross; }
   public void setUvCross(Operand uvCross) {
      Operand old    = this.uvCross;
      this.uvCross   = uvCross;
      this.setValue(VectorProperty.UVCrossProduct.ordinal(), this.uvCross, old);
   }

   public Operand getUvSum() { return this.uvSum; }
   public void setUvSum(Operand uvSum) {
      Operand old    = this.uvSum;
      this.uvSum     = uvSum;
      this.setValue(VectorProperty.UVSum.ordinal(), this.uvSum, old);
   }

   public Operand getUvDifference() { return this.uvDifference; }
   public void setUvDifference(Operand uvDifference) {
      Operand old        = this.uvDifference;
      this.uvDifference  = uvDifference;
      this.setValue(VectorProperty.UVDifference.ordinal(), this.uvDifference, old);
   }


   // OTHER / OVERWRITTEN ----------------------------------------------------------------------------------------

   @Override
   public void refreshAll() {
      // clear all vector fields before the base reset
      this.uX         = null;
      this.uY         = null;
      this.uZ         = null;
      this.uLength    = null;
      this.vX         = null;
      this.vY         = null;
      this.vZ         = null;
      this.vLength    = null;
      this.angle      = null;
      this.uvScalar   = null;
      this.uvCross    = null;
      this.uvSum      = null;
      this.uvDifference = null;
      super.refreshAll();
   }

   /**
    * Assigns the field for a slot without calling setValue. clearCells and every derivation helper
    * store values through this method.
    */
   @Override
   public void setOperand(int idx, Operand newValue) {
      // The index is mapped through VectorProperty.values(), so an index outside the enum range
      // throws ArrayIndexOutOfBoundsException before the switch is reached.
      VectorProperty type = VectorProperty.values()[idx];

      switch(type) {
         // properties for vector u
         case UxCoordinate: { this.uX = newValue; break; }
         case UyCoordinate: { this.uY = newValue; break; }
         case UzCoordinate: { this.uZ = newValue; break; }
         case ULength: { this.uLength = newValue; break; }

         // properties for vector v
         case VxCoordinate: { this.vX = newValue; break; }
         case VyCoordinate: { this.vY = newValue; break; }
         case VzCoordinate: { this.vZ = newValue; break; }
         case VLength: { this.vLength = newValue; break; }

         // angle, products, sum and difference of two vectors u and v
         case AngleBetweenUAndV: { this.angle = newValue; break; }
         case UVScalarProduct: { this.uvScalar = newValue; break; }
         case UVCrossProduct: { this.uvCross = newValue; break; }
         case UVSum: { this.uvSum = newValue; break; }
         case UVDifference: { this.uvDifference = newValue; break; }
      }
   }


   /**
    * Processes one typed value: rebuild the input state for the slot, let the base updateCell
    * judge the value, and only then store it through the matching setter. It returns the error
    * result when updateCell reports an error, and null once the value has been stored.
    */
   @Override
   public ValidationResult computeCell(int idx, Operand value) {
      VectorProperty type = VectorProperty.values()[idx];

      // Runs before updateCell, so the base class works on input state that already reflects this
      // slot.
      this.rebuildInput(idx);

      // On an error result nothing below runs: the field keeps its previous value and setValue is
      // not called.
      ValidationResult result = this.updateCell(idx, value);
      if (result.hasError()) {
         return result;
      }

      // Each case calls the public setter rather than setOperand, so setValue learns of the change
      // together with the previous value.
      switch(type) {
         // properties for vector u
         case UxCoordinate: { this.setUx(value); break; }
         case UyCoordinate: { this.setUy(value); break; }
         case UzCoordinate: { this.setUz(value); break; }
         case ULength: { this.setULength(value); break; }

         // properties for vector v
         case VxCoordinate: { this.setVx(value); break; }
         case VyCoordinate: { this.setVy(value); break; }
         case VzCoordinate: { this.setVz(value); break; }
         case VLength: { this.setVLength(value); break; }

         // angle, products, sum and difference of two vectors u and v
         case AngleBetweenUAndV: { this.setAngle(value); break; }
         case UVScalarProduct: { this.setUvScalar(value); break; }
         case UVCrossProduct: { this.setUvCross(value); break; }
         case UVSum: { this.setUvSum(value); break; }
         case UVDifference: { this.setUvDifference(value); break; }
      }

      return null;
   }

   /**
    * Builds a ValidationResult for the slot from its table formula and fills it with messages or
    * bounds. Checks that depend on other slots read the current fields, so the same value can pass
    * or fail depending on which products and coordinates are already known.
    */
   @Override
   protected ValidationResult evaluateCell(int idx, Operand value) {
      VectorProperty type = VectorProperty.values()[idx];

      // The formula rows of the slot go into the result, so every message added below is reported
      // against that formula.
      String[] formula            = table.getCellFormula(idx);
      ValidationResult result  = new ValidationResult(idx, formula);

      // A null value skips every check, including checkBounds, and yields a result with no
      // messages.
      if (value != null) {
         double val          = value.toDouble();
         Bounds bounds       = new Bounds(val);

         // Overflow is reported on its own and returns before any bounds are built. checkBounds is
         // not reached for such a value.
         if (MathUtils.isOverflow(bounds.getValue())) {
            // Reached when the double form of the value is an overflow according to
            // MathUtils.isOverflow. The result carries a single error message.
            Severity severity = Severity.Error;
            String message    = Translator.translate("Niepoprawna wartość");
            result.addMessage(new Message(severity, message));
            return result;
         }

         // Only the listed slot types get extra rules. Any other type, such as the sum or the
         // difference, reaches checkBounds with the untouched Bounds built from the value.
         switch (type) {
            case AngleBetweenUAndV: {

               // angle cannot be less than 0°
               if (MathUtils.isLess(bounds.getValue(), 0) ) {
                  // For a negative angle, such as -10, the lower bound 0 is passed to checkBounds
                  // with its flag false. The length cases use the same pairing for a negative
                  // length.
                  bounds.setLower(0);
                  bounds.setLowerSet(false);
               }

               // angle cannot be greater than 180°
               if (MathUtils.isGreater(bounds.getValue(), 180) ) {
                  // An angle of 200 gets the upper bound 180 with its flag false, so checkBounds
                  // receives the range limit rather than a message added here.
                  bounds.setUpper(180);
                  bounds.setUpperSet(false);
               }

               // angle must not be 90°, if scalar product isn't 0
               if (this.uvScalar != null) {
                  // A known non-zero scalar product rules out 90°, since |u||v|cos 90° is 0. For
                  // u·v = 5 and an entered angle of 90, an error naming 90 is added.
                  if (!this.uvScalar.isZero()) {
                     if (MathUtils.approxEqual(bounds.getValue(), 90.0)) {
                        Severity severity = Severity.Error;
                        String message    = Translator.translate("Wartość musi być różna od "+"%s");
                        message           = String.format(message, bounds.getValue());
                        result.addMessage(new Message(severity, message));
                     }
                  }
               }

               // angle must not be 0° or 180°, if cross product isn't 0
               if (this.uvCross != null) {
                  // A known non-zero cross product rules out 0° and 180°, since sin 0° and sin
                  // 180° are 0. Both products can add their own message for the same value.
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) || MathUtils.approxEqual(bounds.getValue(), 180.0) ) {
                        Severity severity = Severity.Error;
                        String message    = Translator.translate("Wartość musi być różna od "+"%s");
                        message           = String.format(message, bounds.getValue());
                        result.addMessage(new Message(severity, message));
                     }
                  }
               }

               break;
            }

            // Entering 0 for a coordinate is only refused when the rest of that vector is already
            // known to be zero. In 2D with uY = 0 and u·v = 5, entering Ux = 0 adds an error. In
            // 3D it also needs uZ known and zero, so with uZ still unknown no error is added.
            case UxCoordinate: {

               // u must not become the zero vector, if scalar/cross product isn't 0
               if (this.uvScalar != null) {
                  if (!this.uvScalar.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.uY != null) {
                           if ( this.uY.isZero() ) {
                              // In 2D the first operand of the || is true, so the z coordinate is
                              // never read. In 3D uZ must be non-null and zero.
                              if ( !this.spatial || (this.spatial && this.uZ != null && this.uZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                                 // This break leaves the whole switch case, so the cross-product
                                 // check below is skipped and only one message is added even when
                                 // both products are non-rational. The checkBounds call after the
                                 // switch still runs.
                                 break;
                              }
                           }
                        }
                     }
                  }
               }

               // Same rule as above, triggered by a non-zero cross product. It is reached only
               // when the scalar block did not add its message and break.
               if (this.uvCross != null) {
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.uY != null) {
                           if ( this.uY.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.uZ != null && this.uZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                              }
                           }
                        }
                     }
                  }
               }

               break;
            }

            // Mirrors the Ux case with uX taking the place of uY as the other known-zero
            // coordinate.
            case UyCoordinate: {

               // u must not become the zero vector, if scalar/cross product isn't 0
               if (this.uvScalar != null) {
                  if (!this.uvScalar.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.uX != null) {
                           if ( this.uX.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.uZ != null && this.uZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                                 break;
                              }
                           }
                        }
                     }
                  }
               }

               if (this.uvCross != null) {
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.uX != null) {
                           if ( this.uX.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.uZ != null && this.uZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                              }
                           }
                        }
                     }
                  }
               }

               break;
            }

            // In 2D this case adds nothing, so any value for Uz goes on to checkBounds unchanged.
            case UzCoordinate: {

               // only checked in 3D mode
               if ( this.spatial ) {
                  // u must not become the zero vector, if scalar/cross product isn't 0
                  if (this.uvScalar != null) {
                     if (!this.uvScalar.isZero()) {
                        if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                           // Both uX and uY must be known and zero. With either still null,
                           // entering Uz = 0 passes even when a product is non-zero.
                           if (this.uX != null && this.uY != null) {
                              if ( this.uX.isZero() && this.uY.isZero() ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                                 break;
                              }
                           }
                        }
                     }
                  }

                  if (this.uvCross != null) {
                     if (!this.uvCross.isZero()) {
                        if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                           if (this.uX != null && this.uY != null) {
                              if ( this.uX.isZero() && this.uY.isZero() ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                              }
                           }
                        }
                     }
                  }
               }

               break;
            }

            // Lengths are checked through bounds rather than messages. A negative length gets
            // lower bound 0 with its flag false.
            case ULength: {

               // length of u cannot be less than 0
               if ( MathUtils.isLess(bounds.getValue(), 0) ) {
                  bounds.setLower(0);
                  bounds.setLowerSet(false);
               }

               // length of u must be greater than 0, if scalar/cross product isn't 0
               if (this.uvScalar != null) {
                  if (!this.uvScalar.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        // For a zero length while a product is known and non-zero, lower bound 0
                        // is passed with its flag true instead of false. checkBounds receives this
                        // distinction from the negative-value case above. The cross-product block
                        // below sets the same values again.
                        bounds.setLower(0);
                        bounds.setLowerSet(true);
                     }
                  }
               }

               if (this.uvCross != null) {
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        bounds.setLower(0);
                        bounds.setLowerSet(true);
                     }
                  }
               }

               break;
            }

            // The v coordinates follow the same rules as the u coordinates, checked against vX, vY
            // and vZ. Only the vector being edited is examined; a zero u does not affect these
            // checks.
            case VxCoordinate: {

               // v must not become the zero vector, if scalar/cross product isn't 0
               if (this.uvScalar != null) {
                  if (!this.uvScalar.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.vY != null) {
                           if ( this.vY.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.vZ != null && this.vZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                                 break;
                              }
                           }
                        }
                     }
                  }
               }

               if (this.uvCross != null) {
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.vY != null) {
                           if ( this.vY.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.vZ != null && this.vZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                              }
                           }
                        }
                     }
                  }
               }

               break;
            }

            // Mirrors the Vx case with vX as the other coordinate that must already be known and
            // zero.
            case VyCoordinate: {

               // v must not become the zero vector, if scalar/cross product isn't 0
               if (this.uvScalar != null) {
                  if (!this.uvScalar.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.vX != null) {
                           if ( this.vX.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.vZ != null && this.vZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                                 break;
                              }
                           }
                        }
                     }
                  }
               }

               if (this.uvCross != null) {
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        if (this.vX != null) {
                           if ( this.vX.isZero() ) {
                              if ( !this.spatial || (this.spatial && this.vZ != null && this.vZ.isZero()) ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                              }
                           }
                        }
                     }
                  }
               }

               break;
            }

            // As with Uz, the whole check applies only in 3D and needs both vX and vY known and
            // zero.
            case VzCoordinate: {

               // only checked in 3D mode
               if ( this.spatial ) {
                  // v must not become the zero vector, if scalar/cross product isn't 0
                  if (this.uvScalar != null) {
                     if (!this.uvScalar.isZero()) {
                        if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                           if (this.vX != null && this.vY != null) {
                              if ( this.vX.isZero() && this.vY.isZero() ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                                 break;
                              }
                           }
                        }
                     }
                  }

                  if (this.uvCross != null) {
                     if (!this.uvCross.isZero()) {
                        if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                           if (this.vX != null && this.vY != null) {
                              if ( this.vX.isZero() && this.vY.isZero() ) {
                                 Severity severity = Severity.Error;
                                 String message    = Translator.translate("Wartość musi być różna od "+"%s");
                                 message           = String.format(message, bounds.getValue());
                                 result.addMessage(new Message(severity, message));
                              }
                           }
                        }
                     }
                  }
               }
               break;
            }

            // Same bound rules as ULength, applied to the length of v.
            case VLength: {

               // length of v cannot be less than 0
               if ( MathUtils.isLess(bounds.getValue(), 0) ) {
                  bounds.setLower(0);
                  bounds.setLowerSet(false);
               }

               // length of v must be greater than 0, if scalar/cross product isn't 0
               if (this.uvScalar != null) {
                  if (!this.uvScalar.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        bounds.setLower(0);
                        bounds.setLowerSet(true);
                     }
                  }
               }

               if (this.uvCross != null) {
                  if (!this.uvCross.isZero()) {
                     if ( MathUtils.approxEqual(bounds.getValue(), 0.0) ) {
                        bounds.setLower(0);
                        bounds.setLowerSet(true);
                     }
                  }
               }

               break;
            }
         }

         // Runs for every non-null value that was not an overflow, after any messages added above,
         // using whatever bounds the case set. The flags set above travel with each bound.
         this.checkBounds(result, bounds.getLower(), bounds.isLowerSet(),
               bounds.getUpper(), bounds.isUpperSet());
      }

      // For a null value this is the empty result built from the formula.
      return result;
   }

   /**
    * The order matters for selection: changedSlots is emptied first, pending operands are nulled
    * through setOperand, the base reset runs, and only then are the default selections restored
    * and propagateRequirements rerun.
    */
   @Override
   public void clearCells() {
      // Emptied without deselecting, unlike clearPending, so these slots are not deselected by
      // this step.
      this.changedSlots.clear();

      // clear the values of all pending cells
      for (Integer idx : pendingIds) {
         // pendingIds holds the derived slots of the base class. Nulling them here means values
         // derived earlier do not stay in the fields once the base clear runs.
         this.setOperand(idx, (Operand)null);
      }

      // The reselection below follows this call, so whatever the base reset does to selection
      // state, the sum, the difference and, in Length mode, ULength end up selected.
      super.clearCells();

      // sum and difference are always selected
      this.setCellSelected(VectorProperty.UVSum.ordinal(), true);
      this.setCellSelected(VectorProperty.UVDifference.ordinal(), true);

      // ULength as well in Length mode
      if (this.mode == Mode.Length) {
         this.setCellSelected(VectorProperty.ULength.ordinal(), true);
      }


      // With inputs cleared, only the known slots left after the base reset can mark coordinates
      // or lengths for selection.
      this.propagateRequirements();
   }

   /**
    * Reads through the public getters, so the derivation helpers fetch coordinates by index
    * through the same fields that setOperand writes.
    */
   @Override
   public Operand getOperand(int idx) {
      // An index outside the VectorProperty range throws before any case is tested.
      switch (VectorProperty.values()[idx]) {
         case UxCoordinate:       return this.getUx();
         case UyCoordinate:       return this.getUy();
         case UzCoordinate:       return this.getUz();
         case ULength:            return this.getULength();
         case VxCoordinate:       return this.getVx();
         case VyCoordinate:       return this.getVy();
         case VzCoordinate:       return this.getVz();
         case VLength:            return this.getVLength();
         case AngleBetweenUAndV:  return this.getAngle();
         case UVScalarProduct:    return this.getUvScalar();
         case UVCrossProduct:     return this.getUvCross();
         case UVSum:              return this.getUvSum();
         case UVDifference:       return this.getUvDifference();
         // Reached only for a VectorProperty constant that has no case above.
         default:                 return null;
      }
   }

   // Derives every slot that can be computed from the known ones, repeating
   // until nothing new can be derived.
   @Override
   protected void recalculate() {
      // Input state is rebuilt before inputIds is copied, so the candidate list starts from the
      // current inputs.
      this.recomputeInputs();

      // The copy lets candidates grow across passes without changing inputIds itself.
      ArrayList<Integer> candidates = (ArrayList<Integer>)inputIds.clone();
      // Deselects the slots marked by the previous propagateRequirements call, so stale selections
      // from an earlier set of inputs do not survive.
      this.clearPending();
      // Adds pendingIds after clearPending, so candidates holds the inputs plus whatever the base
      // class currently lists as pending.
      candidates.addAll((ArrayList<Integer>)pendingIds.clone());

      boolean found;
      // A derivation can enable another one. With coordinates of u and v known and spatial false,
      // the first pass derives ULength, VLength, the angle, the scalar product, the sum and the
      // difference. The cross product then follows on a later pass from the two lengths and the
      // angle once they appear in candidates.
      do {
         found = false;
         // The order inside a pass matters: the lengths are tried first, so the angle and the
         // products in the same pass see a length only if it was already a candidate.
         if (this.canDerive(VectorProperty.ULength, candidates)) {
            this.addPending(VectorProperty.ULength.ordinal());
            found = true;
         }
         if (this.canDerive(VectorProperty.VLength, candidates)) {
            this.addPending(VectorProperty.VLength.ordinal());
            found = true;
         }
         if (this.canDerive(VectorProperty.AngleBetweenUAndV, candidates)) {
            this.addPending(VectorProperty.AngleBetweenUAndV.ordinal());
            found = true;
         }
         if (this.canDerive(VectorProperty.UVScalarProduct, candidates)) {
            this.addPending(VectorProperty.UVScalarProduct.ordinal());
            found = true;
         }
         if (this.canDerive(VectorProperty.UVCrossProduct, candidates)) {
            this.addPending(VectorProperty.UVCrossProduct.ordinal());
            found = true;
         }
         if (this.canDerive(VectorProperty.UVSum, candidates)) {
            this.addPending(VectorProperty.UVSum.ordinal());
            found = true;
         }
         if (this.canDerive(VectorProperty.UVDifference, candidates)) {
            this.addPending(VectorProperty.UVDifference.ordinal());
            found = true;
         }
         // After each pass the pending list is appended again. The loop ends once a whole pass
         // finds nothing; a slot derived in one pass is skipped later only if it has reached
         // candidates through pendingIds.
         candidates.addAll((ArrayList<Integer>)pendingIds.clone());
      } while (found);

      // Runs once after the loop, so selections reflect the final inputs and pending slots.
      this.propagateRequirements();
   }

   // Derives the target slot from the allowed ones, if possible; returns true when derived.
   private boolean canDerive(VectorProperty target, ArrayList<Integer> allowed) {
      // A slot already known or derived is never recomputed, which stops a value from being
      // derived twice in one recalculate.
      if (allowed.contains(target.ordinal())) return false;

      switch (target) {
         case ULength:
            // Coordinates win over the trigonometric routes. In 3D the z coordinate must be
            // present as well; in 2D it is not needed.
            if (allowed.contains(VectorProperty.UxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.UyCoordinate.ordinal())
                  && (!this.spatial || allowed.contains(VectorProperty.UzCoordinate.ordinal()))) {
               this.deriveLengthFromCoords(target); return true;
            }
            // The cosine route needs the angle away from 90° and a non-zero other length, since
            // both sit in the divisor |v| cos α. Each field is read only after its slot is
            // confirmed in allowed, by short-circuit evaluation.
            if (allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())
                  && !MathUtils.approxEqual(angle.toDouble(), 90)
                  && allowed.contains(VectorProperty.VLength.ordinal()) && !vLength.isZero()
                  && allowed.contains(VectorProperty.UVScalarProduct.ordinal())) {
               this.deriveLengthViaCos(target); return true;
            }
            // The sine route is tried only when the cosine route did not apply. It needs an angle
            // that is neither zero nor near 180.
            if (allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())
                  && !angle.isZero() && !MathUtils.approxEqual(angle.toDouble(), 180)
                  && allowed.contains(VectorProperty.VLength.ordinal()) && !vLength.isZero()
                  && allowed.contains(VectorProperty.UVCrossProduct.ordinal())) {
               this.deriveLengthViaSin(target); return true;
            }
            break;

         // Same alternatives as ULength with the roles of u and v swapped. The cosine and sine
         // routes divide by the length of u.
         case VLength:
            if (allowed.contains(VectorProperty.VxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VyCoordinate.ordinal())
                  && (!this.spatial || allowed.contains(VectorProperty.VzCoordinate.ordinal()))) {
               this.deriveLengthFromCoords(target); return true;
            }
            if (allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())
                  && !MathUtils.approxEqual(angle.toDouble(), 90)
                  && allowed.contains(VectorProperty.ULength.ordinal()) && !uLength.isZero()
                  && allowed.contains(VectorProperty.UVScalarProduct.ordinal())) {
               this.deriveLengthViaCos(target); return true;
            }
            if (allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())
                  && !angle.isZero() && !MathUtils.approxEqual(angle.toDouble(), 180)
                  && allowed.contains(VectorProperty.ULength.ordinal()) && !uLength.isZero()
                  && allowed.contains(VectorProperty.UVCrossProduct.ordinal())) {
               this.deriveLengthViaSin(target); return true;
            }
            break;

         // The scalar route comes first, then the coordinates, then the cross product. With all
         // three available, the angle comes from acos of the scalar ratio.
         case AngleBetweenUAndV:
            // Both lengths must be non-zero, since they form the divisor of the cosine ratio in
            // angleFromScalar.
            if (allowed.contains(VectorProperty.ULength.ordinal()) && !uLength.isZero()
                  && allowed.contains(VectorProperty.VLength.ordinal()) && !vLength.isZero()
                  && allowed.contains(VectorProperty.UVScalarProduct.ordinal())) {
               this.angleFromScalar(); return true;
            }
            // This branch has no zero-vector test. angleFromCoords handles that case itself and
            // stores the symbol NaN.
            if (allowed.contains(VectorProperty.UxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.UyCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VyCoordinate.ordinal())
                  && (!this.spatial
                     || (allowed.contains(VectorProperty.UzCoordinate.ordinal())
                        && allowed.contains(VectorProperty.VzCoordinate.ordinal())))) {
               this.angleFromCoords(); return true;
            }
            // Only reached when neither the scalar nor the coordinate route applies.
            if (allowed.contains(VectorProperty.ULength.ordinal()) && !uLength.isZero()
                  && allowed.contains(VectorProperty.VLength.ordinal()) && !vLength.isZero()
                  && allowed.contains(VectorProperty.UVCrossProduct.ordinal())) {
               this.angleFromCross(); return true;
            }
            break;

         // Lengths with the angle come first, so with |u| = 0, |v| = 3 and α = 40° the product
         // formula runs instead of zeroScalar and yields 0 · 3 · cos 40°.
         case UVScalarProduct:
            if (allowed.contains(VectorProperty.ULength.ordinal())
                  && allowed.contains(VectorProperty.VLength.ordinal())
                  && allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())) {
               this.scalarFromLengthsAngle(); return true;
            }
            // Because && binds tighter than ||, this is three separate alternatives: a known zero
            // |u|, a known zero |v|, or a known angle near 90°. Any one of them gives zero without
            // the other slots.
            if (allowed.contains(VectorProperty.ULength.ordinal()) && uLength.isZero()
                  || allowed.contains(VectorProperty.VLength.ordinal()) && vLength.isZero()
                  || (allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())
                        && MathUtils.approxEqual(angle.toDouble(), 90))) {
               this.zeroScalar(); return true;
            }
            if (allowed.contains(VectorProperty.UxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.UyCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VyCoordinate.ordinal())
                  && (!this.spatial
                     || (allowed.contains(VectorProperty.UzCoordinate.ordinal())
                        && allowed.contains(VectorProperty.VzCoordinate.ordinal())))) {
               this.scalarFromCoords(); return true;
            }
            break;

         // The cross product has only the lengths-and-angle and zero routes. No branch derives it
         // from coordinates.
         case UVCrossProduct:
            if (allowed.contains(VectorProperty.ULength.ordinal())
                  && allowed.contains(VectorProperty.VLength.ordinal())
                  && allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())) {
               this.crossFromLengthsAngle(); return true;
            }
            // Three alternatives as in the scalar case: a known zero length, or a known angle that
            // is zero or near 180.
            if (allowed.contains(VectorProperty.ULength.ordinal()) && uLength.isZero()
                  || allowed.contains(VectorProperty.VLength.ordinal()) && vLength.isZero()
                  || (allowed.contains(VectorProperty.AngleBetweenUAndV.ordinal())
                        && (angle.isZero() || MathUtils.approxEqual(angle.toDouble(), 180)))) {
               this.zeroCross(); return true;
            }
            break;

         // The sum and the difference need the full coordinates of both vectors. In 3D that means
         // all six.
         case UVSum:
            if (allowed.contains(VectorProperty.UxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.UyCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VyCoordinate.ordinal())
                  && (!this.spatial
                     || (allowed.contains(VectorProperty.UzCoordinate.ordinal())
                        && allowed.contains(VectorProperty.VzCoordinate.ordinal())))) {
               this.sumFromCoords(); return true;
            }
            break;

         case UVDifference:
            if (allowed.contains(VectorProperty.UxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.UyCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VxCoordinate.ordinal())
                  && allowed.contains(VectorProperty.VyCoordinate.ordinal())
                  && (!this.spatial
                     || (allowed.contains(VectorProperty.UzCoordinate.ordinal())
                        && allowed.contains(VectorProperty.VzCoordinate.ordinal())))) {
               this.differenceFromCoords(); return true;
            }
            break;

         // Returns false for any target not listed, such as a coordinate slot, so coordinates are
         // never derived by this loop.
         default: return false;
      }
      // Reached when a listed target had none of its alternatives available.
      return false;
   }

   // Remembers a slot to be selected, without duplicates.
   private void markInput(int idx) {
      // Keeps changedSlots free of duplicates, so propagateRequirements can call this for the same
      // slot on every run.
      if (!this.changedSlots.contains(idx)) {
         this.changedSlots.add(idx);
      }
   }

   // Marks the slots that belong together (length <-> coordinates) and selects them.
   private void propagateRequirements() {
      // a known length of u calls for its coordinates
      if (this.inputIds.contains(VectorProperty.ULength.ordinal())
            || this.pendingIds.contains(VectorProperty.ULength.ordinal())
            && !(this.inputIds.contains(VectorProperty.UxCoordinate.ordinal()))) {
         // The condition above reads as A || (B && !C), because && binds tighter than ||. A length
         // typed as input always marks the coordinates, while a derived length marks them only
         // when Ux is not itself an input. The z slot is marked only in 3D.
         this.markInput(VectorProperty.UxCoordinate.ordinal());
         this.markInput(VectorProperty.UyCoordinate.ordinal());
         if (this.spatial) this.markInput(VectorProperty.UzCoordinate.ordinal());
      }
      // Same rule for v. A VLength in inputIds always marks Vx and Vy, and Vz in 3D.
      if (this.inputIds.contains(VectorProperty.VLength.ordinal())
            || this.pendingIds.contains(VectorProperty.VLength.ordinal())
            && !(this.inputIds.contains(VectorProperty.VxCoordinate.ordinal()))) {
         this.markInput(VectorProperty.VxCoordinate.ordinal());
         this.markInput(VectorProperty.VyCoordinate.ordinal());
         if (this.spatial) this.markInput(VectorProperty.VzCoordinate.ordinal());
      }

      // a known coordinate calls for the length of its vector
      if (this.inputIds.contains(VectorProperty.UxCoordinate.ordinal())
            || this.inputIds.contains(VectorProperty.UyCoordinate.ordinal())
            || (this.spatial
               && this.inputIds.contains(VectorProperty.UzCoordinate.ordinal()))) {
         // Any single typed coordinate of u, with Uz counted only in 3D, marks the length of u.
         this.markInput(VectorProperty.ULength.ordinal());
      }
      if (this.inputIds.contains(VectorProperty.VxCoordinate.ordinal())
            || this.inputIds.contains(VectorProperty.VyCoordinate.ordinal())
            || (this.spatial
               && this.inputIds.contains(VectorProperty.VzCoordinate.ordinal()))) {
         // The length of v is marked the same way from the typed coordinates of v.
         this.markInput(VectorProperty.VLength.ordinal());
      }

      // Only selects. Slots that are no longer marked keep their old selection until clearPending
      // deselects them.
      for (Integer changedIdx : this.changedSlots) {
         this.setCellSelected(changedIdx, true);
      }
   }

   /**
    * Undoes the previous propagateRequirements by deselecting every marked slot and emptying the
    * list. recalculate calls it before rebuilding the marks.
    */
   private void clearPending() {
      for (Integer changedIdx : this.changedSlots) {
         this.setCellSelected(changedIdx, false);
      }
      this.changedSlots.clear();
   }


   // helpers --------------------------------------------------------------------------------------------

   // |u| or |v| = sqrt(sum of squares of the coordinates).
   private void deriveLengthFromCoords(VectorProperty target) {
      // One helper serves both lengths. The target decides whether the indices of u or of v are
      // used.
      int xi = (target == VectorProperty.ULength ? VectorProperty.UxCoordinate : VectorProperty.VxCoordinate).ordinal();
      int yi = target == VectorProperty.ULength
            ? VectorProperty.UyCoordinate.ordinal()
            : VectorProperty.VyCoordinate.ordinal();
      int zi = target == VectorProperty.ULength
            ? VectorProperty.UzCoordinate.ordinal()
            : VectorProperty.VzCoordinate.ordinal();

      // The values are read through getOperand by index, so they come from the same fields that
      // setOperand and the setters write.
      Operand x = this.getOperand(xi);
      Operand y = this.getOperand(yi);
      Operand z = this.getOperand(zi);
      // Returns before beginCalculation when a needed coordinate is missing, so no calculation is
      // opened and nothing is written. In 2D a null z is allowed.
      if (x == null || y == null
            || (this.spatial && z == null)) {
         return;
      }

      int tgt = target.ordinal();
      // Every helper keeps this pairing. All early returns come before beginCalculation, and every
      // path after it reaches endCalculation.
      this.beginCalculation(tgt);

      // The first token is the general formula of the slot, followed by the same formula filled
      // with the actual coordinates.
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.componentFormula(tgt)));
      if (this.spatial) {
         // setupCellGroup receives the slot indices the result depends on, three in 3D and two in
         // 2D.
         this.setupCellGroup(tgt, new int[]{ xi, yi, zi });
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.componentFormula(tgt, x, y, z)));
      } else {
         this.setupCellGroup(tgt, new int[]{ xi, yi });
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.componentFormula(tgt, x, y)));
      }

      Compound sq = new Compound(
            Compound.raise(x, new Fraction(2L)),
            Compound.Operator.Addition);
      sq.addTerm(Compound.raise(y, new Fraction(2L)));
      if (this.spatial) {
         sq.addTerm(Compound.raise(z, new Fraction(2L)));
      }
      sq.normalize();
      // The rational 1/2 is applied after normalize, to the whole normalized sum of squares rather
      // than to each term.
      sq.multiplyByRational(new Fraction(1L, 2L));
      // Stored through setOperand, so setValue is not called for derived values.
      this.setOperand(tgt, sq);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, sq)));

      this.endCalculation(tgt);
   }

   // length = (u dot v) / (other length * cos(alpha)), alpha != 90°.
   private void deriveLengthViaCos(VectorProperty target) {
      // The other length is the divisor. For target ULength it is VLength, and the reverse.
      int other = target == VectorProperty.ULength
            ? VectorProperty.VLength.ordinal()
            : VectorProperty.ULength.ordinal();
      Operand len = this.getOperand(other);
      // Repeats the guards of canDerive so the helper cannot divide by a zero or missing length.
      if (len == null || len.isZero()
            || this.uvScalar == null) {
         return;
      }

      Operand alpha = this.angle;
      // Near 90° the cosine is 0 and would make the divisor zero, so the helper returns without
      // opening a calculation.
      if (alpha == null || MathUtils.approxEqual(alpha.toDouble(), 90)) {
         return;
      }

      int tgt = target.ordinal();
      this.beginCalculation(tgt);

      // Step 1: formula
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.lengthFormula(tgt)));
      // The result is tied to the other length, the scalar product and the angle, in that order.
      this.setupCellGroup(tgt, new int[]{ other, VectorProperty.UVScalarProduct.ordinal(),
            VectorProperty.AngleBetweenUAndV.ordinal() });

      // Step 2: length = (u dot v) / (|v| cos(alpha))
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.lengthCosineFormula(tgt, this.uvScalar, len, alpha, false)));
      // The same formula is appended twice, first with the flag false and then true, giving two
      // display steps built from the same values.
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.lengthCosineFormula(tgt, this.uvScalar, len, alpha, true)));

      // Step 3: value
      Compound alphaR   = TrigFunction.toRadians(alpha);
      TrigFunction cosAlpha = new TrigFunction(
            TrigFunction.TrigKind.Cos, alphaR);
      // For u·v = 6, |v| = 4 and α = 60°, the divisor is 4 · cos 60° = 2, so the result is 3. The
      // scalar is simplified before it becomes the numerator.
      Operand res       = new Compound(this.uvScalar.simplify(), Compound.Operator.Division);
      ((Compound)res).addTerm(Compound.product(len, cosAlpha));
      // normalize runs after both terms are in place, so the division is resolved over the whole
      // product.
      res.normalize();
      this.setOperand(tgt, res);

      // Step 4: result
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // length = (u cross v) / (other length * sin(alpha)), alpha != 0°, 180°.
   private void deriveLengthViaSin(VectorProperty target) {
      // Same layout as the cosine helper, with the cross product over the other length times sin
      // α.
      int other = target == VectorProperty.ULength
            ? VectorProperty.VLength.ordinal()
            : VectorProperty.ULength.ordinal();
      Operand len = this.getOperand(other);
      if (len == null || len.isZero()
            || this.uvCross == null) {
         return;
      }

      Operand alpha = this.angle;
      // The angle is rejected when it is zero or near 180, which is where sin α gives a zero
      // divisor. For example, u×v = 3, |v| = 3, α = 30° gives 3 / (3 · 0.5) = 2.
      if (alpha == null || alpha.isZero()
            || MathUtils.approxEqual(alpha.toDouble(), 180)) {
         return;
      }

      int tgt = target.ordinal();
      this.beginCalculation(tgt);

      // Step 1: formula
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.lengthFormula2(tgt)));
      // The result depends on the other length, the cross product and the angle.
      this.setupCellGroup(tgt, new int[]{ other, VectorProperty.UVCrossProduct.ordinal(),
            VectorProperty.AngleBetweenUAndV.ordinal() });

      // Step 2: length = (u cross v) / (|v| sin(alpha))
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.lengthSineFormula(tgt, this.uvCross, len, alpha, false)));
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.lengthSineFormula(tgt, this.uvCross, len, alpha, true)));

      // Step 3: value
      Compound alphaR   = TrigFunction.toRadians(alpha);
      TrigFunction sinAlpha = new TrigFunction(
            TrigFunction.TrigKind.Sin, alphaR);
      // The sine comes from the angle converted to radians. The 30° example in the comment above
      // gives 3 / (3 · 0.5) = 2.
      Operand res       = new Compound(this.uvCross.simplify(), Compound.Operator.Division);
      ((Compound)res).addTerm(Compound.product(len, sinAlpha));
      res.normalize();
      this.setOperand(tgt, res);

      // Step 4: result
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }


   // Scalar product = |u| |v| cos(alpha).
   private void scalarFromLengthsAngle() {
      // No zero checks are needed here because nothing is divided. A zero length simply yields a
      // zero product.
      if (this.uLength == null
            || this.vLength == null
            || this.angle == null) {
         return;
      }

      int tgt = VectorProperty.UVScalarProduct.ordinal();
      this.beginCalculation(tgt);

      // getFirstButton supplies the formula row used for this route. getSections lists the same
      // row under the scalar product section.
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.getFirstButton()));
      this.setupCellGroup(tgt, new int[]{ VectorProperty.ULength.ordinal(), VectorProperty.VLength.ordinal(),
            VectorProperty.AngleBetweenUAndV.ordinal() });

      // u.v = |u| |v| cos(alpha)
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.dotProductFormula(this.uLength, this.vLength, this.angle, false)));
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.dotProductFormula(this.uLength, this.vLength, this.angle, true)));

      // The stored angle is in degrees and is converted before the cosine is built.
      Compound alphaR  = TrigFunction.toRadians(this.angle);
      TrigFunction cosAlpha = new TrigFunction(
            TrigFunction.TrigKind.Cos, alphaR);
      // For |u| = 2, |v| = 3 and α = 60°, this is 2 · 3 · cos 60° = 3. The product stays symbolic
      // and is not normalized.
      Operand res = Compound.product(this.uLength, this.vLength, cosAlpha);

      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Scalar product = 0 when |u| = 0, |v| = 0 or alpha = 90°.
   private void zeroScalar() {
      // Rechecks the three zero conditions that canDerive tested. Only one has to hold, and the
      // others may still be null.
      boolean found = (this.uLength != null && this.uLength.isZero())
            || (this.vLength != null && this.vLength.isZero())
            || (this.angle != null && MathUtils.approxEqual(this.angle.toDouble(), 90));
      if (!found) return;

      int tgt = VectorProperty.UVScalarProduct.ordinal();
      this.beginCalculation(tgt);

      this.getCellGroup(tgt).appendToken(new Token(this.formulas.getFirstButton()));
      // The same three input slots are recorded as for the cosine formula, whichever condition
      // triggered the zero.
      this.setupCellGroup(tgt, new int[]{ VectorProperty.ULength.ordinal(), VectorProperty.VLength.ordinal(),
            VectorProperty.AngleBetweenUAndV.ordinal() });

      // The zero is an exact Fraction2 rather than a product with a zero factor.
      Fraction2 res = new Fraction2(0L);
      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Scalar product from the coordinates of u and v.
   private void scalarFromCoords() {
      // All four planar coordinates are required, and in 3D both z coordinates too. Otherwise
      // nothing is opened.
      if (this.uX == null || this.uY == null
            || this.vX == null || this.vY == null) {
         return;
      }
      if (this.spatial && (this.uZ == null || this.vZ == null)) {
         return;
      }

      int tgt = VectorProperty.UVScalarProduct.ordinal();
      this.beginCalculation(tgt);

      // getSecondButton supplies the coordinate formula row, matching the second entry of the
      // scalar product section.
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.getSecondButton()));
      Operand res;
      if (this.spatial) {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.UzCoordinate.ordinal(), VectorProperty.VxCoordinate.ordinal(),
            VectorProperty.VyCoordinate.ordinal(), VectorProperty.VzCoordinate.ordinal()});
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.dotProductCoordinatesFormula(this.uX, this.uY, this.uZ, this.vX, this.vY, this.vZ)));
         // For u = (1, 2, 3) and v = (4, 5, 6) the terms are 4, 10 and 18, summing to 32.
         res = Compound.sum(
               Compound.product(this.uX, this.vX),
               Compound.product(this.uY, this.vY),
               Compound.product(this.uZ, this.vZ));
      } else {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.VxCoordinate.ordinal(), VectorProperty.VyCoordinate.ordinal()});
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.dotProductCoordinatesFormula(this.uX, this.uY, this.vX, this.vY)));
         res = Compound.sum(
               Compound.product(this.uX, this.vX),
               Compound.product(this.uY, this.vY));
      }

      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }


   // angle = acos(scalar / (|u| |v|)).
   private void angleFromScalar() {
      // The divisor |u||v| must be non-zero, so both lengths are checked before anything is
      // written.
      if (this.uLength == null || this.uLength.isZero()) return;
      if (this.vLength == null || this.vLength.isZero()) return;
      if (this.uvScalar == null) return;

      int tgt = VectorProperty.AngleBetweenUAndV.ordinal();
      this.beginCalculation(tgt);

      this.getCellGroup(tgt).appendToken(new Token(this.formulas.getThirdButton()));
      // The tokens show the cosine ratio first and then the angle, so the cosine value appears as
      // its own step.
      this.setupCellGroup(tgt, new int[]{ VectorProperty.ULength.ordinal(), VectorProperty.VLength.ordinal(),
            VectorProperty.UVScalarProduct.ordinal() });
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.angleFormula(this.uvScalar, this.uLength, this.vLength)));
      // cos(angle) = scalar / (|u| |v|)
      Compound alphaCos = new Compound(this.uvScalar.simplify(), Compound.Operator.Division);
      alphaCos.addTerm(Compound.product(this.uLength, this.vLength));
      // The ratio is normalized before its double value is taken. For u·v = 6, |u| = 3 and |v| =
      // 4, it is 0.5, giving 60°.
      alphaCos.normalize();
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValueWithPrefix(tgt, alphaCos, MarkupTags.cos)));
      // angle = acos(cos(angle))
      Operand res = Fraction2.fromDouble(
            MathUtils.toRoundedDegrees(Math.acos(alphaCos.toDouble())));
      // The angle is rounded to degrees and stored as a Fraction2. Math.acos returns radians
      // between 0 and π, so the stored angle lies between 0 and 180. A ratio beyond ±1 makes
      // Math.acos return NaN.
      res.setVisible(true);
      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // angle = asin(cross / (|u| |v|)).
   private void angleFromCross() {
      // Same guards as angleFromScalar, with the cross product in place of the scalar.
      if (this.uLength == null || this.uLength.isZero()) return;
      if (this.vLength == null || this.vLength.isZero()) return;
      if (this.uvCross == null) return;

      int tgt = VectorProperty.AngleBetweenUAndV.ordinal();
      this.beginCalculation(tgt);

      // sineAngleFormula without arguments is the general row. The call with values below fills it
      // in.
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.sineAngleFormula()));
      this.setupCellGroup(tgt, new int[]{ VectorProperty.ULength.ordinal(), VectorProperty.VLength.ordinal(),
            VectorProperty.UVCrossProduct.ordinal() });
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.sineAngleFormula(this.uvCross, this.uLength, this.vLength)));
      // sin(angle) = cross / (|u| |v|)
      Compound alphaSin = new Compound(this.uvCross.simplify(), Compound.Operator.Division);
      alphaSin.addTerm(Compound.product(this.uLength, this.vLength));
      alphaSin.normalize();
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValueWithPrefix(tgt, alphaSin, MarkupTags.sin)));
      // angle = asin(sin(angle))
      Operand res = Fraction2.fromDouble(
            MathUtils.toRoundedDegrees(Math.asin(alphaSin.toDouble())));
      // Math.asin returns values between -π/2 and π/2, so the stored angle lies between -90 and
      // 90. For u×v = 6, |u| = 3 and |v| = 4, the sine is 0.5 and the result is 30°, not 150°.
      res.setVisible(true);
      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }


   // angle = acos((u dot v) / (|u| |v|)) from the coordinates, in 2D or 3D.
   private void angleFromCoords() {
      // The same null guards as the other coordinate helpers, with z needed only in 3D.
      if (this.uX == null || this.uY == null
            || this.vX == null || this.vY == null) {
         return;
      }
      if (this.spatial && (this.uZ == null || this.vZ == null)) {
         return;
      }

      int tgt = VectorProperty.AngleBetweenUAndV.ordinal();
      this.beginCalculation(tgt);

      // The general angle row is written before the zero-vector test, so it appears even when the
      // angle is undefined.
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.angleCoordinatesFormula()));
      Operand res = null;

      // Stays true unless one vector is entirely zero. When false, the coordinate formula and all
      // arithmetic are skipped.
      boolean marked = true;
      if (this.spatial) {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.UzCoordinate.ordinal(), VectorProperty.VxCoordinate.ordinal(),
            VectorProperty.VyCoordinate.ordinal(), VectorProperty.VzCoordinate.ordinal()});
         // Either vector being all zeros in every used coordinate leaves the cosine ratio with a
         // zero divisor.
         if ((this.uX.isZero() && this.uY.isZero()
               && this.uZ.isZero())
               || (this.vX.isZero() && this.vY.isZero()
                     && this.vZ.isZero())) {
            marked = false; // zero vector: angle undefined
         }
         if (marked) {
            this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.angleCoordinatesFormula(this.uX, this.uY, this.uZ, this.vX, this.vY, this.vZ)));
            // dot = u1v1 + u2v2 + u3v3
            res = Compound.sum(
                  Compound.product(this.uX, this.vX),
                  Compound.product(this.uY, this.vY),
                  Compound.product(this.uZ, this.vZ));
         }
      } else {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.VxCoordinate.ordinal(), VectorProperty.VyCoordinate.ordinal()});
         if ((this.uX.isZero() && this.uY.isZero())
               || (this.vX.isZero() && this.vY.isZero())) {
            marked = false;
         }
         if (marked) {
            this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.angleCoordinatesFormula(this.uX, this.uY, this.vX, this.vY)));
            // dot = u1v1 + u2v2
            res = Compound.sum(
                  Compound.product(this.uX, this.vX),
                  Compound.product(this.uY, this.vY));
         }
      }

      // An undefined angle is stored as the symbol NaN and formatted like any other result, so the
      // slot is still filled and not derived again.
      if (!marked) {
         res = new Symbol("NaN");
      } else {
         // numeric: acos(dotUV / (|u|*|v|))
         Compound alphaCos = null;
         // Both lengths are rebuilt here from the coordinates with the same steps as
         // deriveLengthFromCoords, rather than read from the length fields, which may still be
         // unknown.
         Compound lenU = new Compound(
            Compound.raise(this.uX, new Fraction(2L)),
            Compound.Operator.Addition);
         lenU.addTerm(Compound.raise(this.uY, new Fraction(2L)));
         if (this.spatial) {
            lenU.addTerm(Compound.raise(this.uZ, new Fraction(2L)));
         }
         lenU.normalize();
         lenU.multiplyByRational(new Fraction(1L, 2L));

         Compound lenV = new Compound(
            Compound.raise(this.vX, new Fraction(2L)),
            Compound.Operator.Addition);
         lenV.addTerm(Compound.raise(this.vY, new Fraction(2L)));
         if (this.spatial) {
            lenV.addTerm(Compound.raise(this.vZ, new Fraction(2L)));
         }
         lenV.normalize();
         lenV.multiplyByRational(new Fraction(1L, 2L));

         // res holds the dot product at this point and becomes the numerator. For u = (1, 1) and v
         // = (1, 0), the ratio is 1 / (√2 · 1) ≈ 0.7071, giving 45°.
         alphaCos = new Compound((Operand)res, Compound.Operator.Division);
         alphaCos.addTerm(Compound.product(lenU, lenV));
         alphaCos.normalize();
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.formatValueWithPrefix(tgt, alphaCos, MarkupTags.cos)));
         // angle in degrees

         res = Fraction2.fromDouble(
               MathUtils.toRoundedDegrees(Math.acos(alphaCos.toDouble())));
         // Visible like the angles from the other two helpers. The NaN symbol path does not set
         // visibility.
         res.setVisible(true);
      }

      // Both branches end here, so the result and its final token are written whether the angle is
      // a number or the symbol.
      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Cross product = |u| |v| sin(alpha).
   private void crossFromLengthsAngle() {
      // Like the scalar version, no zero checks are needed because nothing is divided.
      if (this.uLength == null || this.vLength == null
            || this.angle == null) {
         return;
      }

      int tgt = VectorProperty.UVCrossProduct.ordinal();
      this.beginCalculation(tgt);

      this.getCellGroup(tgt).appendToken(new Token(this.formulas.crossProductFormula()));
      this.setupCellGroup(tgt, new int[]{ VectorProperty.ULength.ordinal(), VectorProperty.VLength.ordinal(),
            VectorProperty.AngleBetweenUAndV.ordinal() });
      // u cross v = |u| |v| sin(alpha)

      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.crossProductFormula(this.uLength, this.vLength, this.angle, false)));
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.crossProductFormula(this.uLength, this.vLength, this.angle, true)));

      // For |u| = 2, |v| = 3 and α = 30°, the product below is 2 · 3 · sin 30° = 3.
      Compound alphaR  = TrigFunction.toRadians(this.angle);
      TrigFunction sinAlpha = new TrigFunction(
            TrigFunction.TrigKind.Sin, alphaR);
      // The value is a magnitude built from lengths and the sine. No direction vector is computed.
      Operand res = Compound.product(this.uLength, this.vLength, sinAlpha);

      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Cross product = 0 when |u| = 0, |v| = 0 or alpha = 0° or 180°.
   private void zeroCross() {
      // Mirrors the canDerive rule: a zero length, or an angle that is zero or near 180,
      // gives a zero cross product.
      boolean found = (this.uLength != null && this.uLength.isZero())
            || (this.vLength != null && this.vLength.isZero())
            || (this.angle != null && (this.angle.isZero()
                  || MathUtils.approxEqual(this.angle.toDouble(), 180)));
      if (!found) return;

      // The tokens match crossFromLengthsAngle's general row, followed directly by the zero value.
      int tgt = VectorProperty.UVCrossProduct.ordinal();
      this.beginCalculation(tgt);

      this.getCellGroup(tgt).appendToken(new Token(this.formulas.crossProductFormula()));
      this.setupCellGroup(tgt, new int[]{ VectorProperty.ULength.ordinal(), VectorProperty.VLength.ordinal(),
            VectorProperty.AngleBetweenUAndV.ordinal() });

      // An exact Fraction2 zero, as in zeroScalar.
      Fraction2 res = new Fraction2(0L);
      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Sum u+v from the coordinates.
   private void sumFromCoords() {
      if (this.uX == null || this.uY == null
            || this.vX == null || this.vY == null) {
         return;
      }
      if (this.spatial && (this.uZ == null || this.vZ == null)) {
         return;
      }

      int tgt = VectorProperty.UVSum.ordinal();
      this.beginCalculation(tgt);

      // The sum is stored as a Symbol named "u+v" whose variable names carry the component values,
      // since a single Operand cannot hold a vector.
      this.getCellGroup(tgt).appendToken(new Token(this.formulas.sumFormula()));
      // Declared as Symbol because setVariableNames is called on it in both branches.
      Symbol res = null;
      // The x and y components are built before the branch, since both 2D and 3D need them. For u
      // = (1, 2) and v = (3, -1), they are 4 and 1.
      Operand realx = Compound.sum(this.uX, this.vX);
      Operand realy = Compound.sum(this.uY, this.vY);
      if (this.spatial) {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.UzCoordinate.ordinal(), VectorProperty.VxCoordinate.ordinal(),
            VectorProperty.VyCoordinate.ordinal(), VectorProperty.VzCoordinate.ordinal()});
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.sumFormula(this.uX, this.uY, this.uZ, this.vX, this.vY, this.vZ)));
         Operand realz = Compound.sum(this.uZ, this.vZ);
         // In 3D the third component is passed to resultFormula, and its values become the
         // variable names of the symbol.
         res = new Symbol("u+v");
         res.setVariableNames(this.formulas.resultFormula(tgt, realx, realy, realz).getValues());
      } else {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.VxCoordinate.ordinal(), VectorProperty.VyCoordinate.ordinal()});
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.sumFormula(this.uX, this.uY, this.vX, this.vY)));
         res = new Symbol("u+v");
         // In 2D null is passed for the third component.
         res.setVariableNames(this.formulas.resultFormula(tgt, realx, realy, null).getValues());
      }

      // Stored through setOperand like every derived value, without setValue.
      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Difference u-v from the coordinates.
   private void differenceFromCoords() {
      if (this.uX == null || this.uY == null
            || this.vX == null || this.vY == null) {
         return;
      }
      if (this.spatial && (this.uZ == null || this.vZ == null)) {
         return;
      }

      int tgt = VectorProperty.UVDifference.ordinal();
      this.beginCalculation(tgt);

      this.getCellGroup(tgt).appendToken(new Token(this.formulas.differenceFormula()));
      Symbol res = null;
      // Subtraction is built as u plus the negated v component. For u = (1, 2) and v = (3, -1),
      // the result is (-2, 3).
      Operand negvx = Compound.negate(this.vX);
      Operand realx = Compound.sum(this.uX, negvx);
      Operand negvy = Compound.negate(this.vY);
      Operand realy = Compound.sum(this.uY, negvy);
      if (this.spatial) {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.UzCoordinate.ordinal(), VectorProperty.VxCoordinate.ordinal(),
            VectorProperty.VyCoordinate.ordinal(), VectorProperty.VzCoordinate.ordinal()});
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.differenceFormula(this.uX, this.uY, this.uZ, this.vX, this.vY, this.vZ)));
         Operand negvz = Compound.negate(this.vZ);
         Operand realz = Compound.sum(this.uZ, negvz);
         // The result is a Symbol named "u-v", carrying its components through setVariableNames
         // like the sum.
         res = new Symbol("u-v");
         res.setVariableNames(this.formulas.resultFormula(tgt, realx, realy, realz).getValues());
      } else {
         this.setupCellGroup(tgt, new int[]{
            VectorProperty.UxCoordinate.ordinal(), VectorProperty.UyCoordinate.ordinal(),
            VectorProperty.VxCoordinate.ordinal(), VectorProperty.VyCoordinate.ordinal()});
         this.getCellGroup(tgt).appendToken(new Token(
               this.formulas.differenceFormula(this.uX, this.uY, this.vX, this.vY)));
         res = new Symbol("u-v");
         // The 2D branch passes null for the third component, as the sum does.
         res.setVariableNames(this.formulas.resultFormula(tgt, realx, realy, null).getValues());
      }

      this.setOperand(tgt, res);
      this.getCellGroup(tgt).appendToken(new Token(
            this.formulas.formatValue(tgt, res)));

      this.endCalculation(tgt);
   }

   // Formula sections: length, scalar product, cross product, sum and difference.

   @Override
   public ArrayList<TokenGroup> getSections() {
      // Builds a fresh list on every call from the formula builder. It lists general formula rows
      // only, not the values of this problem.
      ArrayList<TokenGroup> sections = new ArrayList<TokenGroup>();
      TokenGroup section;

      // section 1: vector length

      section = new TokenGroup();
      // Section names pass through Translator.translate, like the mode titles.
      section.setName(Translator.translate("Długość wektora"));
      section.addToken(new Token(this.formulas.componentFormula(VectorProperty.ULength.ordinal())));
      section.addToken(new Token(this.formulas.componentFormula(VectorProperty.VLength.ordinal())));
      sections.add(section);

      // section 2: scalar product

      section = new TokenGroup();
      section.setName(Translator.translate("Iloczyn skalarny"));
      // The first two rows of this section are created with an extra argument of 1, and the other
      // rows without it.
      section.addToken(new Token(this.formulas.getFirstButton(), 1));
      section.addToken(new Token(this.formulas.getSecondButton(), 1));
      section.addToken(new Token(this.formulas.getThirdButton()));
      section.addToken(new Token(this.formulas.angleCoordinatesFormula()));
      section.addToken(new Token(this.formulas.lengthFormula(VectorProperty.ULength.ordinal())));
      sections.add(section);

      // section 3: cross product

      section = new TokenGroup();
      section.setName(Translator.translate("Iloczyn wektorowy"));
      // Lists the general cross product row, the sine angle row and the sine-based length row for
      // ULength.
      section.addToken(new Token(this.formulas.crossProductFormula(), 1));
      section.addToken(new Token(this.formulas.sineAngleFormula()));
      section.addToken(new Token(this.formulas.lengthFormula2(VectorProperty.ULength.ordinal())));
      sections.add(section);

      // section 4: sum and difference

      section = new TokenGroup();
      section.setName(Translator.translate("Suma i różnica"));
      // Only the general rows are listed. The filled-in versions are written by sumFromCoords and
      // differenceFromCoords.
      section.addToken(new Token(this.formulas.sumFormula()));
      section.addToken(new Token(this.formulas.differenceFormula()));
      sections.add(section);

      // The list always holds four sections in the same order, whatever the mode or spatial flag.
      return sections;
   }


   /*---------  nested classes                                        ---------*/

   public enum Mode {
      /**
       * General has no case in the constructor switch or in titleFor, so it takes both default
       * branches.
       */
      General              (1000),

      Length               (2000),
      SumAndDifference     (3000),
      ScalarProduct        (4000);

      /**
       * Assigned in the enum constructor from the value given with each constant.
       */
      private int         size;

      Mode(int size) {
         this.size  = size;
      }
   }

}
