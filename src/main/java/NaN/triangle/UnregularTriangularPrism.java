/*
 * Solves a prism whose base is a general triangle, with cells indexed by PyramidQuantity3: three
 * base sides, three base heights, three base angles, base area, prism height, lateral area,
 * volume, and total area (held in the inherited secondaryInput). computeCell validates an entry
 * through updateCell, then stores it with a setter that hands the old and new values to setValue.
 * evaluateCell turns the other known cells into lower and upper bounds, asking a throwaway
 * TriangleSolver for limits on the base triangle. recalculate calls canDerive over a fixed order
 * of quantities until a pass finds nothing new. Pure triangle relations go to a cached
 * TriangleSolver from initSolver, whose steps are copied back.
 */
package NaN.triangle;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Class representing a triangular prism with not equal base sides.
 */
public class UnregularTriangularPrism extends TwoInputSolver {
  /**
   * Built lazily by initSolver and then reused for every two- or three-input derivation and for
   * getSections. evaluateCell declares its own local solver of the same name instead, so bound
   * checks never touch this cached instance.
   */
  private TriangleSolver solver;

    /**
     * Length of side a.
     */
    private Operand sideA;

    /**
     * Length of side b.
     */
    private Operand sideB;

    /**
     * Length of side c.
     */
    private Operand sideC;

  /**
   * Height of a
   */
  private Operand baseHeightA;

  /**
   * Height of b
   */
  private Operand baseHeightB;

  /**
   * Height of c
   */
  private Operand baseHeightC;

  /**
   * Height.
   */
  private Operand Height;

  /**
   * Volume.
   */
  private Operand Volume;

  /**
   * Lateral surface area.
   */
  private Operand SideFaceArea;

    /**
     * Base area.
     */
    private Operand triangleArea;

  /**
   * Angle between b and c.
   */
  private Operand AngleA;

  /**
   * Angle between c and a.
   */
  private Operand AngleB;

  /**
   * Angle between a and b.
   */
  private Operand AngleC;

    /**
     * Created once in the two-argument constructor from the same table and labels. Every derive
     * method and getSections take their formula text, substituted formulas and formatted results
     * from it.
     */
    private PyramidFormulas4 helper;

  /**
   * Static so callers can show the translated shape name without an instance; getName on an
   * instance returns the same text.
   */
  public static String getDisplayName() {
    return Translator.translate("Graniastosłup trójkątny");
  }

    /**
     * Delegates to the two-argument constructor with the cell map and label map that
     * PyramidFormulas4 supplies statically, so a default instance and helper share one table.
     */
    public UnregularTriangularPrism() {
    this(PyramidFormulas4.getFirstButton(), PyramidFormulas4.getSecondButton());
    }

    /**
     * Stores the inherited table and labels before building helper, because helper is constructed
     * from those two references; all Operand fields start null until computeCell or a derivation
     * fills them.
     */
    public UnregularTriangularPrism(CellMap For, LinkedHashMap<Integer, String> Names) {
    table = For;
    labels = Names;
    helper = new PyramidFormulas4(table, labels);
  }

    @Override
    public String getName() {
        // Reuses the static display name so the class-level and instance-level names cannot drift
        // apart.
        return UnregularTriangularPrism.getDisplayName();
    }

    @Override
    public ShapeType getFormula() {
        // Identifies this solver to the rest of the program by a ShapeType constant rather than by
        // its class.
        return ShapeType.UnregularTriangularPrism;
    }

    /**
     * Get value of side a.
     */
  public Operand getSideLengthA() {
        return sideA;
  }

    /**
     * Set value of side a.
     */
    public void setSideLengthA(Operand value) {
        // The previous operand is captured before the field is overwritten so that setValue
        // receives both the new and the old value under the SideLengthA index; reversing these two
        // lines would report the new value as the old one.
        Operand Old = sideA;
        sideA = value;
        setValue(PyramidQuantity3.SideLengthA.ordinal(), sideA, Old);
    }

    /**
     * Get value of side b.
     */
  public Operand getSideLengthB() {
        return sideB;
    }

    /**
     * Set value of side b.
     */
  public void setSideLengthB(Operand value) {
    // Same capture-then-assign order as side a, reported under the SideLengthB index.
    Operand Old = sideB;
    sideB = value;
    setValue(PyramidQuantity3.SideLengthB.ordinal(), sideB, Old);
    }

    /**
     * Get value of side c.
     */
    public Operand getSideLengthC() {
        return sideC;
    }

    /**
     * Set value of side c.
     */
  public void setSideLengthC(Operand value) {
        // Same capture-then-assign order, reported under the SideLengthC index.
        Operand Old = sideC;
        sideC = value;
        setValue(PyramidQuantity3.SideLengthC.ordinal(), sideC, Old);
    }

    /**
     * Get prism's height.
     */
    public Operand getHeight() {
      return Height;
  }

    /**
     * Set prism's height.
     */
  public void setHeight(Operand value) {
    // Height is the prism's extrusion length, distinct from the three base heights; it is reported
    // under the Height index.
    Operand Old = Height;
    Height = value;
    setValue(PyramidQuantity3.Height.ordinal(), Height, Old);
    }

    /**
     * Get prism's volume.
     */
    public Operand getVolume() {
        return Volume;
    }

    /**
     * Set prism's volume.
     */
  public void setVolume(Operand value) {
        // Reported under the Volume index; Volume is only ever derived as base area times height
        // in this class.
        Operand Old = Volume;
        Volume = value;
        setValue(PyramidQuantity3.Volume.ordinal(), Volume, Old);
    }

    /**
     * Get lateral surface area of prism.
     */
    public Operand getFaceArea() {
        return SideFaceArea;
    }

    /**
     * Set lateral surface area of prism.
     */
    public void setFaceArea(Operand value) {
    // The lateral area field is SideFaceArea but its cell index is FaceArea; keep the two names
    // paired when editing.
    Operand Old = SideFaceArea;
    SideFaceArea = value;
    setValue(PyramidQuantity3.FaceArea.ordinal(), SideFaceArea, Old);
  }

  /**
   * Get base height a.
   */
  public Operand getBaseHeightA() {
      return baseHeightA;
  }

  /**
   * Set base height a.
   */
  public void setBaseHeightA(Operand value){
      // Base height a is the triangle altitude onto side a; it feeds both the prism bounds and the
      // triangle solver.
      Operand Old = baseHeightA;
      baseHeightA = value;
      setValue(PyramidQuantity3.BaseHeightA.ordinal(), baseHeightA, Old);
  }

  /**
   * Get base height b.
   */
  public Operand getBaseHeightB() {
      return baseHeightB;
  }

  /**
   * Set base height b.
   */
  public void setBaseHeightB(Operand value){
      // Base height b follows the same capture-then-assign pattern under BaseHeightB.
      Operand Old = baseHeightB;
      baseHeightB = value;
      setValue(PyramidQuantity3.BaseHeightB.ordinal(), baseHeightB, Old);
  }

  /**
   * Get base height c.
   */
  public Operand getBaseHeightC() {
      return baseHeightC;
  }

  /**
   * Set base height c.
   */
  public void setBaseHeightC(Operand value){
      // Base height c follows the same capture-then-assign pattern under BaseHeightC.
      Operand Old = baseHeightC;
      baseHeightC = value;
      setValue(PyramidQuantity3.BaseHeightC.ordinal(), baseHeightC, Old);
  }

  /**
     * Get base area.
     */
    public Operand getBaseArea() {
        return triangleArea;
    }

    /**
     * Set base area.
     */
    public void setBaseArea(Operand value) {
        // The base area lives in triangleArea and is reported under BaseArea; total surface area
        // is kept separately in secondaryInput.
        Operand old = triangleArea;
        triangleArea = value;
        setValue(PyramidQuantity3.BaseArea.ordinal(), triangleArea, old);
    }

  /**
   * Get angle between b and c.
   */
  public Operand getAngleA() {
    return AngleA;
    }

    /**
   * Set angle between b and c.
     */
    public void setAngleA(Operand value) {
    Operand Old = AngleA;
    AngleA = value;
        // Angle setters are the only setters here that touch visibility; the null check stops
        // setVisible from being called on a cleared angle, while setValue still runs so the
        // clearing is reported.
        if (AngleA != null) {
            AngleA.setVisible(true);
        }
        setValue(PyramidQuantity3.BaseAlpha.ordinal(), AngleA, Old);
    }

  /**
   * Get angle between c and a.
   */
  public Operand getAngleB() {
    return AngleB;
  }

  /**
   * Set angle between c and a.
   */
    public void setAngleB(Operand value) {
    Operand Old = AngleB;
    AngleB = value;
        // Same visibility rule as AngleA, for the angle between c and a.
        if (AngleB != null) {
            AngleB.setVisible(true);
        }
        setValue(PyramidQuantity3.BaseBeta.ordinal(), AngleB, Old);
  }

  /**
   * Get angle between a and b.
   */
    public Operand getAngleC() {
    return AngleC;
  }

  /**
   * Set angle between a and b.
     */
    public void setAngleC(Operand value) {
    Operand Old = AngleC;
    AngleC = value;
        // Same visibility rule, for the angle between a and b.
        if (AngleC != null) {
            AngleC.setVisible(true);
        }
        setValue(PyramidQuantity3.BaseGamma.ordinal(), AngleC, Old);
  }

    @Override
    public void removeItem(Operand value) {
        // Total surface area is held in the inherited secondaryInput, which the base-class
        // removeItem is expected to update; the previous value is read first so setValue can
        // receive both old and new under the Area index.
        Operand Old = secondaryInput;
        super.removeItem(value);
        setValue(PyramidQuantity3.Area.ordinal(), secondaryInput, Old);
    }

    @Override
    public void refreshAll() {
    // Clears all thirteen operand fields this class declares; secondaryInput is not cleared here
    // and is left to the base-class refreshAll called afterwards.
    sideA = null;
    sideB = null;
    sideC = null;
        Height = null;
        Volume = null;
        SideFaceArea = null;
  baseHeightA = null;
  baseHeightB = null;
  baseHeightC = null;
        triangleArea = null;
    AngleA = null;
    AngleB = null;
    AngleC = null;
        // Runs after the local fields are nulled so that whatever the base class resets sees an
        // already-empty prism.
        super.refreshAll();
    }

    @Override
    public void setOperand(int Index, Operand value) {
        // PyramidQuantity3.values()[Index] throws ArrayIndexOutOfBoundsException for an index
        // outside the enum. Unlike the public setters, this switch assigns fields directly and
        // never calls setValue, so derivations and clearCells write through it without reporting a
        // change.
        PyramidQuantity3 a = PyramidQuantity3.values()[Index];

        switch (a) {
            case SideLengthA:
                sideA = value;
                break;

            case SideLengthB:
                sideB = value;
                break;

            case SideLengthC:
                sideC = value;
                break;

            case Height:
                Height = value;
                break;

            case Area:
                // Area has no dedicated field; the total surface area is the inherited
                // secondaryInput.
                secondaryInput = value;
                break;

            case Volume:
                Volume = value;
                break;

            case FaceArea:
                SideFaceArea = value;
                break;

  case BaseHeightA:
      baseHeightA = value;
      break;
  case BaseHeightB:
      baseHeightB = value;
      break;
  case BaseHeightC:
      baseHeightC = value;
      break;

            case BaseArea:
                triangleArea = value;
                break;

            case BaseAlpha:
                AngleA = value;
                break;

            case BaseBeta:
                AngleB = value;
                break;

            case BaseGamma:
                AngleC = value;
                break;
        }
    }

    @Override
    public ValidationResult computeCell(int Index, Operand value) {
        // An index outside PyramidQuantity3 throws here before any input is rebuilt.
        PyramidQuantity3 a = PyramidQuantity3.values()[Index];

        /* Some information is preserved only for single evaluation. */
        rebuildInput(Index);

        // Validation runs before any field changes; on an error the result is returned at once and
        // the stored operands stay as they were.
        ValidationResult result = updateCell(Index, value);
        if (result.hasError()) {
            return result;
        }

        switch (a) {
            case SideLengthA:
                setSideLengthA(value);
                break;

            case SideLengthB:
                setSideLengthB(value);
                break;

            case SideLengthC:
                setSideLengthC(value);
                break;

            case Height:
                setHeight(value);
                break;

            case Area:
                // Area has no setter of its own, so it is routed through the overridden
                // removeItem, which reports the secondaryInput change under the Area index.
                removeItem(value);
                break;

            case Volume:
                setVolume(value);
                break;

            case FaceArea:
                setFaceArea(value);
                break;

      case BaseHeightA:
          setBaseHeightA(value);
          break;

      case BaseHeightB:
          setBaseHeightB(value);
          break;

      case BaseHeightC:
          setBaseHeightC(value);
          break;

            case BaseArea:
                setBaseArea(value);
                break;

            case BaseAlpha:
                setAngleA(value);
                break;

            case BaseBeta:
                setAngleB(value);
                break;

            case BaseGamma:
                setAngleC(value);
                break;
        }

        // A successful store returns null rather than a result object, so callers must treat null
        // as no error; a non-null result only ever comes from the early return above.
        return null;
    }

    @Override
    protected ValidationResult evaluateCell(int Index, Operand value) {
        PyramidQuantity3 a = PyramidQuantity3.values()[Index];
        // The result carries the index and the cell's formula so any message added below is tied
        // to that cell.
        ValidationResult result = new ValidationResult(Index, table.getCellFormula(Index));

        // Deleting a value adds no message and no bounds, so the empty result is returned
        // unchanged.
        if (value == null) {
            /* User deletes value: won't make any changes to bounds. */

        } else {
            /* Success: new value, calculate valid bounds. */
            Bounds bounds = new Bounds(value.toDouble());

            /* Validate input. */
            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                // NaN or infinite input is rejected with a translated error, and no bound checks
                // run for it.
                result.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Niepoprawna wartość")));
                return result;
            } else {
                /* Apply positive bounds. */
                if (bounds.getValue() <= 0) {
                    // Every quantity must be positive: a value at or below zero gets a lower bound
                    // of 0, so checkBounds reports it. Example: -3 sets lower 0, which -3 falls
                    // below.
                    bounds.setLower(0.0d);
                    bounds.setLowerSet(true);
                }
            }

            // This local shadows the cached solver field, so each bound check works on a fresh
            // TriangleSolver and leaves the one used by derivations untouched.
            TriangleSolver solver;

            /* Adjust bounds for real solid. */
            switch (a) {
                case SideLengthA:
          // The triangle check runs only when at least one other base quantity is known; sideA is
          // left out of both the guard and the operands because it is the value under test.
          if (triangleArea != null || sideB != null || sideC != null || baseHeightA != null || baseHeightB != null || baseHeightC != null || AngleA != null || AngleB != null || AngleC != null) {
            // A new solver per check means no state from an earlier check leaks in; unknown
            // quantities are passed as null operands.
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);
            solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            // The tested quantity is translated to its triangle index, and the same bounds object
            // is handed over so the solver can narrow it before the prism limit below is applied.
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    /* Check if surface area imposes bounds. */
          if (SideFaceArea != null && Height != null) {
            // Lateral limit from lateral area over twice the prism height. Example: SideFaceArea
            // 24 and Height 2 give 24 / (2 * 2) = 6.
            double limit = SideFaceArea.toDouble() / (2.0d * Height.toDouble());
            // The upper bound is set only when the entered value is at or above the limit and the
            // current upper bound is too, so an existing tighter upper bound is never loosened.
            // Example: limit 6, value 7 gives upper 6.
            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) && MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              /* SA will be only positive. */
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }
                    break;


                case SideLengthB:
          // Same check as side a with b as the tested value; sideB is absent from the guard and
          // from the operands.
          if (triangleArea != null || sideA != null || sideC != null || baseHeightA != null || baseHeightB != null || baseHeightC != null || AngleA != null || AngleB != null || AngleC != null) {
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);

            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

            solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    /* Check if surface area imposes bounds. */
          if (SideFaceArea != null && Height != null) {
            // Identical limit to side a: lateral area divided by twice the height.
            double limit = SideFaceArea.toDouble() / (2.0d * Height.toDouble());
            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) && MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              /* SA will be only positive. */
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }
                    break;

                case SideLengthC:
          // Same check with c as the tested value; sideC is absent from the guard and from the
          // operands.
          if (triangleArea != null || sideA != null || sideB != null || baseHeightA != null || baseHeightB != null || baseHeightC != null || AngleA != null || AngleB != null || AngleC != null) {
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);

            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

            solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    /* Check if surface area imposes bounds. */
          if (SideFaceArea != null && Height != null) {
            // Identical lateral limit again; the three side cases differ only in which side is
            // excluded.
            double limit = SideFaceArea.toDouble() / (2.0d * Height.toDouble());
            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) && MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              /* SA will be only positive. */
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }
                    break;

                case BaseHeightA:
          // Base heights reuse the triangle check with the tested height excluded, so the solver
          // can bound an altitude from sides, area or angles.
          if (triangleArea != null || sideA != null || sideB != null || sideC != null || baseHeightB != null || baseHeightC != null || AngleA != null || AngleB != null || AngleC != null) {
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

            solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    /* Check if surface area imposes bounds. */
          if (SideFaceArea != null && Height != null) {
            // The lateral-area limit is applied to base heights as well, with the same formula
            // used for the sides.
            double limit = SideFaceArea.toDouble() / (2.0d * Height.toDouble());
            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) && MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              /* SA will be only positive. */
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }
                    break;

                case BaseHeightB:
          // Same triangle check for base height b, with baseHeightB excluded.
          if (triangleArea != null || sideA != null || sideB != null || sideC != null || baseHeightA != null || baseHeightC != null || AngleA != null || AngleB != null || AngleC != null) {
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

            solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    /* Check if surface area imposes bounds. */
          if (SideFaceArea != null && Height != null) {
            double limit = SideFaceArea.toDouble() / (2.0d * Height.toDouble());
            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) && MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              /* SA will be only positive. */
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }
                    break;

                case BaseHeightC:
          // Same triangle check for base height c, with baseHeightC excluded.
          if (triangleArea != null || sideA != null || sideB != null || sideC != null || baseHeightA != null || baseHeightB != null || AngleA != null || AngleB != null || AngleC != null) {
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);

            solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    /* Check if surface area imposes bounds. */
          if (SideFaceArea != null && Height != null) {
            double limit = SideFaceArea.toDouble() / (2.0d * Height.toDouble());
            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) && MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              /* SA will be only positive. */
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }
                    break;

                case Height:
          // Height is bounded by the largest known side whenever lateral area and at least one
          // side are known; the base-height branch below runs only when no side is known.
          if (SideFaceArea != null && (sideA != null || sideB != null || sideC != null)) {
                        // Example: SideFaceArea 30 with a largest known side of 5 gives 30 / (2 *
                        // 5) = 3, so an entered height of 4 gets upper bound 3.
                        double limit = SideFaceArea.toDouble() / (2.0d * getMaxSideLength());

            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) &&
                            MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
                            bounds.setUpper(limit);
                            bounds.setUpperSet(true);
                        }
                    }

          else if (SideFaceArea != null && (baseHeightA != null || baseHeightB != null || baseHeightC != null)) {
            // Fallback when no side is known: the largest known base height stands in for the side
            // length in the same division.
            double limit = SideFaceArea.toDouble() / (2.0d * getMaxBaseHeight());

            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) &&
                MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
              bounds.setUpper(limit);
              bounds.setUpperSet(true);
            }
          }

                    break;

                case Area:
                    // Total area must cover two bases, so a known base area sets a lower bound of
                    // twice its value.
                    if (triangleArea != null) {
                        // Example: base area 6 gives limit 12; a total of 10 with lower at or
                        // below 12 gets lower bound 12.
                        double limit = triangleArea.toDouble() * 2.0d;

            if (MathUtils.lessOrEqual(bounds.getValue(), limit) &&
                            MathUtils.lessOrEqual(bounds.getLower(), limit)) {
                            bounds.setLower(limit);
                            bounds.setLowerSet(true);
                        }
                    }

                    // Lateral area takes priority: the height-based estimates in the else-if
                    // branches run only when SideFaceArea is unknown.
                    if (SideFaceArea != null) {
                        double limit = SideFaceArea.toDouble();

            // The lessOrEqual test on the current lower bound means this can only raise the bound
            // set by the base-area check, never lower it. Example: lower 12 and lateral 10 leaves
            // 12.
            if (MathUtils.lessOrEqual(bounds.getValue(), limit) &&
                            MathUtils.lessOrEqual(bounds.getLower(), limit)) {
                            bounds.setLower(limit);
                            bounds.setLowerSet(true);
                        }

          } else if (Height != null && (sideA != null || sideB != null || sideC != null)) {
            // Example: Height 2 with a largest side of 5 gives 2 * 2 * 5 = 20 as the minimum total
            // area.
            double limit = Height.toDouble() * 2.0d * getMaxSideLength();

            if (MathUtils.lessOrEqual(bounds.getValue(), limit) &&
                MathUtils.lessOrEqual(bounds.getLower(), limit)) {
              bounds.setLower(limit);
              bounds.setLowerSet(true);
            }
          } else if (Height != null && (baseHeightA != null || baseHeightB != null || baseHeightC != null)) {
            // Without any side, the largest known base height is used in the same product.
            double limit = Height.toDouble() * 2.0d * getMaxBaseHeight();

            if (MathUtils.lessOrEqual(bounds.getValue(), limit) &&
                MathUtils.lessOrEqual(bounds.getLower(), limit)) {
              bounds.setLower(limit);
              bounds.setLowerSet(true);
            }
                    }

                    break;

                case FaceArea:
                    // Lateral area cannot exceed the total area, so a known total becomes an upper
                    // bound when the entry is at or above it.
                    if (secondaryInput != null) {
                        double limit = secondaryInput.toDouble();

            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) &&
                            MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
                            bounds.setUpper(limit);
                            bounds.setUpperSet(true);
                        }
                    }

          // The lower bound is independent of the total-area check above; a value can receive both
          // an upper and a lower bound in one call. Example: Height 2 and largest side 5 give
          // lower 20.
          if (Height != null && (sideA != null || sideB != null || sideC != null)) {
            double limit = Height.toDouble() * 2.0d * getMaxSideLength();

            if (MathUtils.lessOrEqual(bounds.getValue(), limit) &&
                MathUtils.lessOrEqual(bounds.getLower(), limit)) {
              bounds.setLower(limit);
              bounds.setLowerSet(true);
            }
          } else if (Height != null && (baseHeightA != null || baseHeightB != null || baseHeightC != null)) {
            // Base heights replace sides in the product only when no side is known.
            double limit = Height.toDouble() * 2.0d * getMaxBaseHeight();

                        if (MathUtils.lessOrEqual(bounds.getValue(), limit) &&
                                MathUtils.lessOrEqual(bounds.getLower(), limit)) {
                            bounds.setLower(limit);
                            bounds.setLowerSet(true);
                        }
                    }

                    break;

                // Volume gets only the positivity check made before the switch.
                case Volume:

                    break;

                case BaseArea:
          // The base area is checked against the triangle only when some side, base height or
          // angle is known; triangleArea itself is not passed because it is the value under test.
          if (sideA != null || sideB != null || sideC != null || baseHeightA != null || baseHeightB != null || baseHeightC != null || AngleA != null || AngleB != null || AngleC != null) {
            solver = new TriangleSolver(ShapeType.Triangle);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
            solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

            solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
            solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
            solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
            solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);
                    }

                    // The total area holds two bases, so the base area can be at most half of it.
                    if (secondaryInput != null) {
                        // Example: total area 40 gives limit 20; an entered base area of 25 gets
                        // upper bound 20.
                        double limit = secondaryInput.toDouble() / 2.0d;

            if (MathUtils.greaterOrEqual(bounds.getValue(), limit) &&
                            MathUtils.greaterOrEqual(bounds.getUpper(), limit)) {
                            bounds.setUpper(limit);
                            bounds.setUpperSet(true);
                        }
                    }

                    break;

                case BaseAlpha:
                            // Angle cases build a solver unconditionally, even when nothing else
                            // is known, and pass every other base quantity except the angle under
                            // test.
                            solver = new TriangleSolver(ShapeType.Triangle);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

                    solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
                    solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);

                    break;
                case BaseBeta:
                            // Same unconditional solver check for the angle between c and a, with
                            // AngleB excluded.
                            solver = new TriangleSolver(ShapeType.Triangle);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

                    solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseGamma).ordinal(), AngleC);
                    solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);

                    break;

                case BaseGamma:
                            // Same unconditional solver check for the angle between a and b, with
                            // AngleC excluded.
                            solver = new TriangleSolver(ShapeType.Triangle);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthA).ordinal(), sideA);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthB).ordinal(), sideB);
                    solver.setOperand(toVariable(PyramidQuantity3.SideLengthC).ordinal(), sideC);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightA).ordinal(), baseHeightA);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightB).ordinal(), baseHeightB);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseHeightC).ordinal(), baseHeightC);

                    solver.setOperand(toVariable(PyramidQuantity3.BaseArea).ordinal(), triangleArea);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseAlpha).ordinal(), AngleA);
                    solver.setOperand(toVariable(PyramidQuantity3.BaseBeta).ordinal(), AngleB);
                    solver.evaluateValueWith(toVariable(a).ordinal(), value, bounds);

                    break;
            }

            // All bounds collected above are checked in one place; the set flags tell checkBounds
            // which ends actually apply.
            checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }

        // For a deleted value this is the empty result created at the top; otherwise it holds
        // whatever messages checkBounds added.
        return result;
    }

  /**
   * Returns 0 when no side is known; every caller first checks that at least one side is non-null,
   * so the division in evaluateCell never uses this zero. Example: sides 3, null and 5 give 5.
   */
  private double getMaxSideLength() {
    double side = 0.0d;

    if (sideA != null) {
      side = sideA.toDouble();
    }
    if (sideB != null) {
      side = Math.max(side, sideB.toDouble());
    }
    if (sideC != null) {
      side = Math.max(side, sideC.toDouble());
    }
    return side;
  }

  /**
   * Same max-of-known pattern over the three base heights, also 0 when none is known; its callers
   * check for a non-null height first.
   */
  private double getMaxBaseHeight() {
    double side = 0.0d;
    if (baseHeightA != null) {
      side = baseHeightA.toDouble();
    }
    if (baseHeightB != null) {
      side = Math.max(side, baseHeightB.toDouble());
    }
    if (baseHeightC != null) {
      side = Math.max(side, baseHeightC.toDouble());
    }
    return side;
  }

    @Override
    public void clearCells() {
        // Each pending (derived) id is nulled through setOperand before the base class clears its
        // own state, so derived values are dropped from the fields while pendingIds still lists
        // them.
        for (int id : pendingIds) {
            setOperand(id, (Operand) null);
        }
        super.clearCells();
    }


    @Override
    public Operand getOperand(int Index) {
        // Maps an index back to the field that holds it; this is how derivation code reads inputs
        // by PyramidQuantity3 constant.
        PyramidQuantity3 a = PyramidQuantity3.values()[Index];

        switch (a) {
            case SideLengthA:
                return getSideLengthA();

            case SideLengthB:
                return getSideLengthB();

            case SideLengthC:
                return getSideLengthC();

            case Height:
                return getHeight();

            case Area:
                // Total area is read through the inherited getFirstItem rather than from
                // secondaryInput directly.
                return getFirstItem();

            case Volume:
                return getVolume();

            case FaceArea:
                return getFaceArea();

  case BaseHeightA:
      return getBaseHeightA();

  case BaseHeightB:
      return getBaseHeightB();

  case BaseHeightC:
      return getBaseHeightC();

            case BaseArea:
                return getBaseArea();

            case BaseAlpha:
                return getAngleA();

            case BaseBeta:
                return getAngleB();

            case BaseGamma:
                return getAngleC();

            // Any constant without a case here yields null.
            default:
                return null;
        }
    }

    @Override
    protected void recalculate() {
        // Inputs are rebuilt first, so the list of known ids below reflects the current entries.
        recomputeInputs();

    // Known ids are the union of entered and already-derived ids; canDerive tests only membership
    // in this list, not the field values.
    ArrayList<Integer> existingIds = (ArrayList<Integer>) inputIds.clone();
        existingIds.addAll((ArrayList<Integer>) pendingIds.clone());
        boolean recalculated;

    /* Derive values until no more can be found. */
    do {
      // Each pass tries every quantity once in this fixed order; an earlier match in the list of
      // rules inside canDerive decides which formula is used.
      recalculated = false;
      // Sides are tried first, then base heights, base area, height, angles, total area, volume
      // and lateral area; moving a block changes which formula wins when several apply.
      if (canDerive(PyramidQuantity3.SideLengthA, existingIds)) {
        addPending(PyramidQuantity3.SideLengthA.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.SideLengthB, existingIds)) {
        addPending(PyramidQuantity3.SideLengthB.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.SideLengthC, existingIds)) {
        addPending(PyramidQuantity3.SideLengthC.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.BaseHeightA, existingIds)) {
        addPending(PyramidQuantity3.BaseHeightA.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.BaseHeightB, existingIds)) {
        addPending(PyramidQuantity3.BaseHeightB.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.BaseHeightC, existingIds)) {
        addPending(PyramidQuantity3.BaseHeightC.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.BaseArea, existingIds)) {
        addPending(PyramidQuantity3.BaseArea.ordinal());
        recalculated = true;
      }

            if (canDerive(PyramidQuantity3.Height, existingIds)) {
                addPending(PyramidQuantity3.Height.ordinal());
                recalculated = true;
            }

      if (canDerive(PyramidQuantity3.BaseAlpha, existingIds)) {
        addPending(PyramidQuantity3.BaseAlpha.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.BaseBeta, existingIds)) {
        addPending(PyramidQuantity3.BaseBeta.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.BaseGamma, existingIds)) {
        addPending(PyramidQuantity3.BaseGamma.ordinal());
        recalculated = true;
      }

      if (canDerive(PyramidQuantity3.Area, existingIds)) {
        addPending(PyramidQuantity3.Area.ordinal());
        recalculated = true;
      }

            if (canDerive(PyramidQuantity3.Volume, existingIds)) {
                addPending(PyramidQuantity3.Volume.ordinal());
                recalculated = true;
            }

            if (canDerive(PyramidQuantity3.FaceArea, existingIds)) {
                addPending(PyramidQuantity3.FaceArea.ordinal());
                recalculated = true;
            }

      // Ids derived in this pass become usable only in the next pass, because existingIds is
      // updated here rather than inside the tests. canDerive then rejects those ids, so the loop
      // ends after a pass that adds nothing.
      existingIds.addAll((ArrayList<Integer>) pendingIds.clone());
    } while (recalculated);
  }

  /**
   * Returns true as soon as the first rule whose inputs are all listed is applied. It reports true
   * even when the derive method stores nothing, for example when a field is null or the triangle
   * solver yields no result.
   */
  private boolean canDerive(PyramidQuantity3 a, ArrayList<Integer> list) {
    /* Check if value isn't present. */
    if (list.contains(a.ordinal())) {
      // A quantity that is already known or already derived is never recomputed.
      return false;
    }

        switch (a) {
            case SideLengthA:

        /* a = 2Ab / ha */
        if (list.contains(PyramidQuantity3.BaseHeightA.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
          // deriveBaseAreaFromSides is only a two-input call to the triangle solver; here it asks
          // for side a from base area and base height a.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseArea, PyramidQuantity3.BaseHeightA);
          return true;
        }

        /* a from alpha, b and c */
        if (list.contains(PyramidQuantity3.BaseAlpha.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          // Side a from its opposite angle and the other two sides, solved by the triangle solver.
          deriveFromThreeParams(a, PyramidQuantity3.BaseAlpha, PyramidQuantity3.SideLengthB, PyramidQuantity3.SideLengthC);
                    return true;
                }

        /* a from Ab, b and c */
        if (list.contains(PyramidQuantity3.BaseArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          // Three-input solver call using the base area and the other two sides.
          deriveFromThreeParams(a, PyramidQuantity3.BaseArea, PyramidQuantity3.SideLengthB, PyramidQuantity3.SideLengthC);
                    return true;
                }

        /* a = (A_ - bH - cH) / H */
        if (list.contains(PyramidQuantity3.FaceArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.Height.ordinal())) {
                    // The only side rule that needs prism quantities: lateral area, height and the
                    // other two sides.
                    deriveSideLength(a);
                    return true;
                }

        /* a = hb / sinG */
        if (list.contains(PyramidQuantity3.BaseHeightB.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          // Two-input solver call from base height b and gamma.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseHeightB, PyramidQuantity3.BaseGamma);
          return true;
        }

        /* a = hc / sinB */
        if (list.contains(PyramidQuantity3.BaseHeightC.ordinal()) && list.contains(PyramidQuantity3.BaseBeta.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseHeightC, PyramidQuantity3.BaseBeta);
          return true;
        }

        // No rule matched, so the method falls through to return false.
        break;

            case SideLengthB:

        /* b = 2Ab / hb */
        if (list.contains(PyramidQuantity3.BaseHeightB.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
          // Mirrors side a: base area with base height b.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseArea, PyramidQuantity3.BaseHeightB);
          return true;
        }

        /* b from beta, a and c */
        if (list.contains(PyramidQuantity3.BaseBeta.ordinal()) && list.contains(PyramidQuantity3.SideLengthA.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          // Side b from its opposite angle beta and sides a and c.
          deriveFromThreeParams(a, PyramidQuantity3.BaseBeta, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthC);
          return true;
        }

        /* b from Ab, a and c */
        if (list.contains(PyramidQuantity3.BaseArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthA.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          deriveFromThreeParams(a, PyramidQuantity3.BaseArea, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthC);
          return true;
        }

        /* b = (A_ - aH - cH) / H */
        if (list.contains(PyramidQuantity3.FaceArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthA.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.Height.ordinal())) {
          // Lateral-area rule with a and c known.
          deriveSideLength(a);
          return true;
        }

        /* b = ha / sinG */
        if (list.contains(PyramidQuantity3.BaseHeightA.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseHeightA, PyramidQuantity3.BaseGamma);
          return true;
        }

        /* b = hc / sinA */
        if (list.contains(PyramidQuantity3.BaseHeightC.ordinal()) && list.contains(PyramidQuantity3.BaseAlpha.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseHeightC, PyramidQuantity3.BaseAlpha);
          return true;
        }
        break;

            case SideLengthC:

        /* c = 2Ab / hc */
        if (list.contains(PyramidQuantity3.BaseHeightC.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
          // Mirrors the other sides: base area with base height c.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseArea, PyramidQuantity3.BaseHeightC);
          return true;
        }

        /* c from gamma, a and b */
        if (list.contains(PyramidQuantity3.BaseGamma.ordinal()) && list.contains(PyramidQuantity3.SideLengthA.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthB.ordinal())) {
          // Side c from gamma and sides a and b.
          deriveFromThreeParams(a, PyramidQuantity3.BaseGamma, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB);
          return true;
        }

        /* c from Ab, a and b */
        if (list.contains(PyramidQuantity3.BaseArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthA.ordinal())) {
          // Inputs are passed as a then b, although the guard lists b first.
          deriveFromThreeParams(a, PyramidQuantity3.BaseArea, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB);
          return true;
        }

        /* c = (A_ - aH - bH) / H */
        if (list.contains(PyramidQuantity3.FaceArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.Height.ordinal())) {
          deriveSideLength(a);
          return true;
          }

        /* c = ha / sinB */
        if (list.contains(PyramidQuantity3.BaseHeightA.ordinal()) && list.contains(PyramidQuantity3.BaseBeta.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseHeightA, PyramidQuantity3.BaseBeta);
          return true;
        }

        /* c = hb / sinA */
        if (list.contains(PyramidQuantity3.BaseHeightB.ordinal()) && list.contains(PyramidQuantity3.BaseAlpha.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseHeightB, PyramidQuantity3.BaseAlpha);
          return true;
        }
        break;

            case Height:

                /* h = V / Ab */
                if (list.contains(PyramidQuantity3.Volume.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
                    // deriveHeight with Height as target divides volume by base area.
                    deriveHeight(a);
                    return true;
                }

                /* h = A / (a + b + c) */
                else if (list.contains(PyramidQuantity3.FaceArea.ordinal()) && list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
                    // Example: lateral area 36 with sides 3, 4 and 5 gives 36 / 12 = 3.
                    deriveHeightFromFaceArea();
                    return true;
                }

        /* h = (A - 2Ab) / (a + b + c) */
        if (list.contains(PyramidQuantity3.Area.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          // Example: total 48, base area 6 and sides 3, 4, 5 give (48 - 12) / 12 = 3.
          deriveHeightFromArea();
          return true;
        }

        break;

            case Area:

        /* A = 2Ab + h(a + b + c) */
        if (list.contains(PyramidQuantity3.Height.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) &&
            list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
                    // Example: base area 6, sides 3, 4, 5 and height 3 give 12 + 36 = 48.
                    deriveAreaFromSides();
                    return true;
                }

        /* A = 2Ab + A_ */
        if (list.contains(PyramidQuantity3.FaceArea.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
                    // Example: base area 6 and lateral area 36 give 12 + 36 = 48.
                    deriveArea();
                    return true;
                }

        break;

            case Volume:

        /* V = Ab * h */
        if (list.contains(PyramidQuantity3.BaseArea.ordinal()) && list.contains(PyramidQuantity3.Height.ordinal())) {
                    // Example: base area 6 and height 3 give volume 18.
                    deriveVolume();
                    return true;
                }

        break;

            case FaceArea:

        /* A = h(a + b + c) */
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.Height.ordinal())) {
                    // Example: sides 3, 4, 5 and height 3 give lateral area 36.
                    deriveFaceAreaFromSides();
                    return true;
                }

        /* A_ = A - 2Ab */
        if (list.contains(PyramidQuantity3.Area.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
                    // Example: total 48 and base area 6 give 48 - 12 = 36.
                    deriveFaceArea();
                    return true;
                }

        break;

      case BaseHeightA:
        /* ha = 2Ab / a */
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
          // Base height a from side a and base area, again through the two-input solver call.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.BaseArea);
          return true;
        }

        /* ha = b * sinG */
        if (list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          // Base height a from side b and gamma.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseGamma);
          return true;
        }

        /* ha = c * sinB */
        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseBeta.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseBeta);
          return true;
        }
        break;

      case BaseHeightB:
        /* hb = 2Ab / b */
        if (list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
          // Base height b from side b and base area.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseArea);
          return true;
        }

        /* hb = a * sinG */
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.BaseGamma);
          return true;
        }

        /* hb = c * sinA */
        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseAlpha.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseAlpha);
          return true;
        }
        break;

      case BaseHeightC:
        /* hc = 2Ab / c */
        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseArea.ordinal())) {
          // Base height c from side c and base area.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseArea);
          return true;
        }

        /* hc = b * sinA */
        if (list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseAlpha.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseAlpha);
          return true;
        }

        /* hc = a * sinB */
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.BaseBeta.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.BaseBeta);
          return true;
        }
        break;

            case BaseArea:

                /* A = (a / 2) * ha */
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.BaseHeightA.ordinal())) {
          // Each side paired with its own base height gives the area; a before b before c sets the
          // priority.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.BaseHeightA);
          return true;
        }

        /* A = (b / 2) * hb */
        if (list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseHeightB.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseHeightB);
                    return true;
                }

        /* A = (c / 2) * hc */
        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseHeightC.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseHeightC);
                    return true;
                }

        /* Ab = V / h */
        if (list.contains(PyramidQuantity3.Volume.ordinal()) && list.contains(PyramidQuantity3.Height.ordinal())) {
                    // deriveHeight with BaseArea as target divides volume by the prism height.
                    // Example: volume 60 and height 5 give 12.
                    deriveHeight(a);
                    return true;
                }

        /* Ab = (A - A_) / 2 */
        if (list.contains(PyramidQuantity3.Area.ordinal()) && list.contains(PyramidQuantity3.FaceArea.ordinal())) {
                    // Example: total 48 and lateral area 36 give (48 - 36) / 2 = 6.
                    deriveBaseArea();
                    return true;
                }

        /* Heron's formula */
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          // Three sides go to the solver, which is asked for the area.
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB, PyramidQuantity3.SideLengthC);
                    return true;
                }

        // Two sides and the angle between them (gamma, by the field notes) give the area through
        // the solver.
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseGamma);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseBeta.ordinal())) {
          // Sides a and c with beta, the angle between c and a.
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseBeta);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseAlpha.ordinal())) {
          // Sides c and b with alpha, the angle between b and c.
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseAlpha);
                    return true;
                }

        break;

            case BaseAlpha:

                /* alpha = pi - (beta + gamma) */
        if (list.contains(PyramidQuantity3.BaseBeta.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          // Two angles go to the solver through the two-input call, which returns the third.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseBeta, PyramidQuantity3.BaseGamma);
                    return true;
                }

        // Alpha from a, b and c; a side and a height give only its sine, which cannot tell an obtuse angle.
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB, PyramidQuantity3.SideLengthC);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseHeightC.ordinal())) {
          // Side b with base height c, the sine-only route noted above.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseHeightC);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseHeightB.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseHeightB);
                    return true;
                }

        break;

            case BaseBeta:

                /* beta = pi - (alpha + gamma) */
        if (list.contains(PyramidQuantity3.BaseAlpha.ordinal()) && list.contains(PyramidQuantity3.BaseGamma.ordinal())) {
          // Beta from the other two angles via the solver.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseAlpha, PyramidQuantity3.BaseGamma);
                    return true;
                }

        // Beta from a, b and c; a side and a height give only its sine, which cannot tell an obtuse angle.
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB, PyramidQuantity3.SideLengthC);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.BaseHeightC.ordinal())) {
          // Side a with base height c.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.BaseHeightC);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthC.ordinal()) && list.contains(PyramidQuantity3.BaseHeightA.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthC, PyramidQuantity3.BaseHeightA);
                    return true;
                }

        break;

            case BaseGamma:

                /* gamma = pi - (alpha + beta) */
        if (list.contains(PyramidQuantity3.BaseBeta.ordinal()) && list.contains(PyramidQuantity3.BaseAlpha.ordinal())) {
          // Gamma from alpha and beta via the solver.
          deriveBaseAreaFromSides(a, PyramidQuantity3.BaseAlpha, PyramidQuantity3.BaseBeta);
                    return true;
                }

        // Gamma from a, b and c; a side and a height give only its sine, which cannot tell an obtuse angle.
        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.SideLengthC.ordinal())) {
          deriveFromThreeParams(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.SideLengthB, PyramidQuantity3.SideLengthC);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthA.ordinal()) && list.contains(PyramidQuantity3.BaseHeightB.ordinal())) {
          // Side a with base height b.
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthA, PyramidQuantity3.BaseHeightB);
                    return true;
                }

        if (list.contains(PyramidQuantity3.SideLengthB.ordinal()) && list.contains(PyramidQuantity3.BaseHeightA.ordinal())) {
          deriveBaseAreaFromSides(a, PyramidQuantity3.SideLengthB, PyramidQuantity3.BaseHeightA);
                    return true;
                }

        break;
        }

        // Reached by every case that breaks without a match and by any quantity without a case.
        return false;
    }

    /**
     * Total area from base area and lateral area; returns without recording anything if either is
     * missing, though canDerive has already reported success.
     */
    public void deriveArea() {
        if (triangleArea == null || SideFaceArea == null) {
            return;
        }

        int Index = PyramidQuantity3.Area.ordinal();

        // Every derive method follows this order between beginCalculation and endCalculation:
        // generic formula, setupCellGroup with the input indices, the formula with values
        // substituted, then the formatted result.
        beginCalculation(Index);
        getCellGroup(Index).appendToken(new Token(helper.lateralAreaFormula()));

        setupCellGroup(Index, new int[] {PyramidQuantity3.BaseArea.ordinal(), PyramidQuantity3.FaceArea.ordinal()});

        getCellGroup(Index).appendToken(new Token(helper.lateralAreaFormula(triangleArea, SideFaceArea)));

        // Example: base area 6 and lateral area 36 give 6 * 2 + 36 = 48, stored straight into
        // secondaryInput without setValue.
        secondaryInput = Compound.sum(
                Compound.product(triangleArea, new Fraction2(2L)), SideFaceArea
        );

        getCellGroup(Index).appendToken(new Token(helper.formatValue(Index, secondaryInput)));

        endCalculation(Index);
    }

    /**
     * Base area from total and lateral area; both must be present.
     */
    public void deriveBaseArea() {
        if (secondaryInput == null || SideFaceArea == null) {
            return;
        }

        int v = PyramidQuantity3.BaseArea.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.baseAreaFormula()));

        setupCellGroup(v, new int[] {PyramidQuantity3.Area.ordinal(), PyramidQuantity3.FaceArea.ordinal()});

        getCellGroup(v).appendToken(new Token(helper.baseAreaFormula(secondaryInput, SideFaceArea)));

        // Subtracts first, then halves. Example: (48 - 36) * 1/2 = 6.
        triangleArea = Compound.sum(secondaryInput, Compound.negate(SideFaceArea));
        triangleArea = Compound.product(triangleArea, new Fraction2(1L, 2L));

        getCellGroup(v).appendToken(new Token(helper.formatValue(v, triangleArea)));

        endCalculation(v);
    }

    /**
     * Lateral area from total and base area.
     */
    public void deriveFaceArea() {
        if (secondaryInput == null || triangleArea == null) {
            return;
        }

        int v = PyramidQuantity3.FaceArea.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.faceAreaFormula()));

        setupCellGroup(v, new int[] {PyramidQuantity3.Area.ordinal(), PyramidQuantity3.BaseArea.ordinal()});

        getCellGroup(v).appendToken(new Token(helper.faceAreaFormula(secondaryInput, triangleArea)));

        // Adds total and minus twice the base area. Example: 48 + 6 * -2 = 36.
        SideFaceArea = Compound.sum(
                secondaryInput,
                Compound.product(triangleArea, new Fraction2(-2L)));

        getCellGroup(v).appendToken(new Token(helper.formatValue(v, SideFaceArea)));

        endCalculation(v);
    }

    /**
     * All five inputs must be non-null, matching the rule in canDerive.
     */
    public void deriveAreaFromSides() {
        if (triangleArea == null || sideA == null || sideB == null || sideC == null || Height == null) {
            return;
        }

        int Index = PyramidQuantity3.Area.ordinal();

        beginCalculation(Index);
        getCellGroup(Index).appendToken(new Token(helper.totalAreaFromSidesFormula()));

        setupCellGroup(Index, new int[] {
                PyramidQuantity3.BaseArea.ordinal(),
                PyramidQuantity3.SideLengthA.ordinal(),
                PyramidQuantity3.SideLengthB.ordinal(),
                PyramidQuantity3.SideLengthC.ordinal(),
                PyramidQuantity3.Height.ordinal()
        });

        getCellGroup(Index).appendToken(new Token(helper.surfaceAreaFormula(triangleArea, sideA, sideB, sideC, Height)));

        // Builds 2Ab plus the three side-height products as one compound sum.
        secondaryInput = Compound.sum(
                Compound.product(triangleArea, new Fraction2(2L)),
                Compound.sum(
                        Compound.product(sideA, Height),
                        Compound.product(sideB, Height),
                        Compound.product(sideC, Height)
                ));

        getCellGroup(Index).appendToken(new Token(helper.formatValue(Index, secondaryInput)));

        endCalculation(Index);
    }

    /**
     * Height from total area, base area and perimeter.
     */
    public void deriveHeightFromArea() {
        if (triangleArea == null || sideA == null || sideB == null || sideC == null || secondaryInput == null) {
            return;
        }

        int Index = PyramidQuantity3.Height.ordinal();

        beginCalculation(Index);
        getCellGroup(Index).appendToken(new Token(helper.heightFormula()));

        setupCellGroup(Index, new int[] {
                PyramidQuantity3.Area.ordinal(),
                PyramidQuantity3.BaseArea.ordinal(),
                PyramidQuantity3.SideLengthA.ordinal(),
                PyramidQuantity3.SideLengthB.ordinal(),
                PyramidQuantity3.SideLengthC.ordinal()
        });

        getCellGroup(Index).appendToken(new Token(helper.heightFormula(secondaryInput, triangleArea, sideA, sideB, sideC)));

        // Numerator is total minus twice the base area; the perimeter is added as the divisor term
        // below.
        Compound result = new Compound(
                Compound.sum(
                        secondaryInput,
                        Compound.product(triangleArea, new Fraction2(-2L))),
                Compound.Operator.Division);

        result.addTerm(Compound.sum(sideA, sideB, sideC));
        // The compound is normalized before it is stored and formatted.
        result.normalize();

        // Height goes through setOperand, so the field is set without setValue, like the direct
        // assignments in the other derive methods.
        setOperand(Index, result);
        getCellGroup(Index).appendToken(new Token(helper.formatValue(Index, result)));

        endCalculation(Index);
    }

    /**
     * Lateral area from the three sides and the prism height.
     */
    public void deriveFaceAreaFromSides() {
        if (sideA == null || sideB == null || sideC == null || Height == null) {
            return;
        }

        int v = PyramidQuantity3.FaceArea.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.sideFaceFormula()));

        setupCellGroup(v, new int[] {
                PyramidQuantity3.SideLengthA.ordinal(),
                PyramidQuantity3.SideLengthB.ordinal(),
                PyramidQuantity3.SideLengthC.ordinal(),
                PyramidQuantity3.Height.ordinal()
        });

        getCellGroup(v).appendToken(new Token(helper.sideFaceFormula(sideA, sideB, sideC, Height)));

        // Example: sides 3, 4, 5 and height 3 give 9 + 12 + 15 = 36.
        SideFaceArea = Compound.sum(
                Compound.product(sideA, Height),
                Compound.product(sideB, Height),
                Compound.product(sideC, Height)
        );

        getCellGroup(v).appendToken(new Token(helper.formatValue(v, SideFaceArea)));

        endCalculation(v);
    }

    /**
     * Height from lateral area and perimeter.
     */
    public void deriveHeightFromFaceArea() {
        if (sideA == null || sideB == null || sideC == null || SideFaceArea == null) {
            return;
        }

        int v = PyramidQuantity3.Height.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.heightFromFacesFormula()));

        setupCellGroup(v, new int[] {
                PyramidQuantity3.SideLengthA.ordinal(),
                PyramidQuantity3.SideLengthB.ordinal(),
                PyramidQuantity3.SideLengthC.ordinal(),
                PyramidQuantity3.FaceArea.ordinal()
        });

    getCellGroup(v).appendToken(new Token(helper.heightFromFacesFormula(SideFaceArea, sideA, sideB, sideC)));

    // Lateral area divided by the sum of the three sides. Example: 36 / (3 + 4 + 5) = 3.
    Compound result = new Compound(SideFaceArea.simplify(),
                Compound.Operator.Division);
        result.addTerm(Compound.sum(sideA, sideB, sideC));
    result.normalize();

    setOperand(v, result);
        getCellGroup(v).appendToken(new Token(helper.formatValue(v, result)));

        endCalculation(v);
    }

    /**
     * Picks the two known sides other than the one being solved; any value that is neither
     * SideLengthA nor SideLengthB is treated as side c.
     */
    public void deriveSideLength(PyramidQuantity3 quantity) {
        PyramidQuantity3 quantity1;
        PyramidQuantity3 quantity2;

        if (quantity == PyramidQuantity3.SideLengthA) {
            quantity1 = PyramidQuantity3.SideLengthB;
            quantity2 = PyramidQuantity3.SideLengthC;
        } else if (quantity == PyramidQuantity3.SideLengthB) {
            quantity1 = PyramidQuantity3.SideLengthA;
            quantity2 = PyramidQuantity3.SideLengthC;
        } else {
            quantity1 = PyramidQuantity3.SideLengthA;
            quantity2 = PyramidQuantity3.SideLengthB;
        }

        Operand length1 = getOperand(quantity1.ordinal());
        Operand length2 = getOperand(quantity2.ordinal());

    // The other two sides, height and lateral area must all be present, or nothing is recorded.
    if (length1 == null || length2 == null || Height == null || SideFaceArea == null) {
            return;
        }

        int v = quantity.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.sideLengthFormula(v)));

    setupCellGroup(v, new int[] {quantity1.ordinal(), quantity2.ordinal(), PyramidQuantity3.Height.ordinal(), PyramidQuantity3.FaceArea.ordinal()});

    getCellGroup(v).appendToken(new Token(helper.sideLengthFormula(v, SideFaceArea, length1, length2, Height)));

        // Example: lateral area 36, other sides 4 and 5, height 3 give (36 - 12 - 15) / 3 = 3.
        Compound result = new Compound(
                Compound.sum(
                        SideFaceArea,
                Compound.negate(Compound.product(length1, Height)),
                Compound.negate(Compound.product(length2, Height))),
                Compound.Operator.Division);

    result.addTerm(Height.simplify());
        result.normalize();

        setOperand(v, result);
        getCellGroup(v).appendToken(new Token(helper.formatValue(v, result)));

        endCalculation(v);
    }

    /**
     * Volume from base area and height; both must be present.
     */
    public void deriveVolume() {
        if (triangleArea == null || Height == null) {
            return;
        }

        int v = PyramidQuantity3.Volume.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.volumeFormula()));

        setupCellGroup(v, new int[] {PyramidQuantity3.BaseArea.ordinal(), PyramidQuantity3.Height.ordinal()});

        getCellGroup(v).appendToken(new Token(helper.volumeFormula(triangleArea, Height)));

    // Example: base area 6 times height 3 gives 18.
    Volume = Compound.product(triangleArea, Height);

        getCellGroup(v).appendToken(new Token(helper.formatValue(v, Volume)));

        endCalculation(v);
    }

    /**
     * Solves the volume relation for whichever of Height or BaseArea is passed in, using the other
     * as the divisor.
     */
    public void deriveHeight(PyramidQuantity3 a) {
    // Any target other than BaseArea divides by the base area; BaseArea divides by the height.
    PyramidQuantity3 pyramidQuantity = (a == PyramidQuantity3.BaseArea ? PyramidQuantity3.Height : PyramidQuantity3.BaseArea);
    Operand value = getOperand(pyramidQuantity.ordinal());

    if (value == null || Volume == null) {
            return;
        }

    int v = a.ordinal();

        beginCalculation(v);
        getCellGroup(v).appendToken(new Token(helper.solvedVolumeFormula(v)));

    setupCellGroup(v, new int[] {pyramidQuantity.ordinal(), PyramidQuantity3.Volume.ordinal()});

    getCellGroup(v).appendToken(new Token(helper.solvedVolumeFormula(v, Volume, value)));

    // Example: volume 18 with base area 6 gives height 3.
    Operand result = new Compound(Volume.simplify(),
                Compound.Operator.Division);
    ((Compound) result).addTerm(value.simplify());
        result.normalize();

        setOperand(v, result);
        getCellGroup(v).appendToken(new Token(helper.formatValue(v, result)));

        endCalculation(v);
    }

    /**
     * Forwards to deriveFromThreeParams with no third input, so it serves every two-input triangle
     * derivation (sides, heights, angles and area), not only the base area.
     */
    public void deriveBaseAreaFromSides(PyramidQuantity3 side, PyramidQuantity3 a, PyramidQuantity3 b) {
        deriveFromThreeParams(side, a, b, null);
  }

  /**
   * Hands two or three known base quantities to the cached triangle solver and copies its answer
   * for the solved quantity. All quantities passed must have a case in toVariable.
   */
  public void deriveFromThreeParams(PyramidQuantity3 solved, PyramidQuantity3 a, PyramidQuantity3 b, PyramidQuantity3 c) {
    Operand value1 = getOperand(a.ordinal());
    Operand value2 = getOperand(b.ordinal());

    Operand value3 = c == null ? null : getOperand(c.ordinal());

    // With a third quantity requested, its value must be present too; otherwise nothing is
    // recorded.
    if (value1 == null || value2 == null || (c != null && value3 == null)) {
            return;
        }

    // Ensures the cached solver exists, or refreshes it, before new inputs are fed in.
    initSolver();

    if (solver != null) {
      int Index = solved.ordinal();

      TriangleQuantity variable1 = toVariable(a);
      TriangleQuantity variable2 = toVariable(b);

      TriangleQuantity variable3 = null;

      if (c != null) {
        variable3 = toVariable(c);
      }

      TriangleQuantity targetVariable = toVariable(solved);

      // Give value to solver.
      solver.computeCell(variable1.ordinal(), value1);
      // Inputs are entered one by one through computeCell so the triangle solver can derive from
      // them as they arrive.
      solver.computeCell(variable2.ordinal(), value2);

      if (variable3 != null) {
        solver.computeCell(variable3.ordinal(), value3);
      }

      // Calculate value.
      if (solver.getOperand(targetVariable.ordinal()) != null) {
        // Only a target the solver actually produced is recorded; otherwise the cell group is
        // never opened.
        beginCalculation(Index);

        // The solver's own result token becomes the first entry of this cell's group.
        getCellGroup(Index).appendToken(solver.getResult(targetVariable.ordinal(), 0));

        if (variable3 != null) {
          // The listed inputs are the prism indices, not the triangle indices used by the solver.
          setupCellGroup(Index, new int[]{a.ordinal(), b.ordinal(), c.ordinal()});
        } else {
          setupCellGroup(Index, new int[]{a.ordinal(), b.ordinal()});
                }

        // Take the solved value.
        setOperand(Index, solver.getOperand(targetVariable.ordinal()));

                // Copy the solver's steps.
        appendGroup(Index, solver.getCellGroup(targetVariable.ordinal()), 0);

        // Closes the calculation only inside the success branch, matching beginCalculation above.
        endCalculation(Index);
            }
        }
    }

    @Override
    public ArrayList<TokenGroup> getSections() {
    // Returns four reference sections in fixed order: volume, surface area, base area and lateral
    // surface area.
    ArrayList<TokenGroup> sections = new ArrayList<>();

    /* Volume */
    TokenGroup group = new TokenGroup();
    group.setName(Translator.translate("Objętość"));

    group.addToken(new Token(helper.volumeFormula()));

    sections.add(group);

    /* Surface area */
    group = new TokenGroup();
    group.setName(Translator.translate("Pole powierzchni"));

    group.addToken(new Token(helper.lateralAreaFormula()));

    sections.add(group);

    /* Base area */
    group = new TokenGroup();
    group.setName(Translator.translate("Pole podstawy"));

    // The base-area section needs the triangle solver's formulas, so the solver is created here if
    // no derivation has created it yet.
    initSolver();

    // Each triangle formula is passed through resolveDependencies with the solver's screen before
    // it is wrapped in a token.
    group.addToken(new Token(resolveDependencies(solver.getSolver().areaFromSideAndHeight(TriangleQuantity.SideA.ordinal()),
              solver.getScreen())));

    group.addToken(new Token(resolveDependencies(solver.getSolver().heronAreaFormula(), solver.getScreen())));

    group.addToken(new Token(resolveDependencies(solver.getSolver().areaBySineOfAngle(TriangleQuantity.Alpha.ordinal()),
        solver.getScreen())));

    sections.add(group);

    /* Lateral surface area */
    group = new TokenGroup();
    group.setName(Translator.translate("Pole powierzchni bocznej"));

    // The lateral section lists both the side-times-height form and the total-minus-bases form.
    group.addToken(new Token(helper.sideFaceFormula()));

    group.addToken(new Token(helper.faceAreaFormula()));

    sections.add(group);

    return sections;
  }

    /**
     * Creates the triangle solver once, mapping the prism's base cells onto the triangle's
     * indices; later calls only refresh the existing solver.
     */
    private void initSolver() {
    if (solver == null) {
        // Starts from the cell map TriangleFormulas2 supplies, then overwrites the sides, area,
        // heights and angles with the prism's cells for the same quantities.
        CellMap localCells = TriangleFormulas2.formatProduct(true);

        /* Copy side lengths. */
        localCells.insertCell(TriangleQuantity.SideA.ordinal(),
        this.table.getCell(PyramidQuantity3.SideLengthA.ordinal()));
        localCells.insertCell(TriangleQuantity.SideB.ordinal(),
        this.table.getCell(PyramidQuantity3.SideLengthB.ordinal()));
        localCells.insertCell(TriangleQuantity.SideC.ordinal(),
        this.table.getCell(PyramidQuantity3.SideLengthC.ordinal()));

        /* Copy area. */
        localCells.insertCell(TriangleQuantity.Area.ordinal(),
        this.table.getCell(PyramidQuantity3.BaseArea.ordinal()));

    /* Copy heights. */
    localCells.insertCell(TriangleQuantity.HeightA.ordinal(),
        this.table.getCell(PyramidQuantity3.BaseHeightA.ordinal()));
    localCells.insertCell(TriangleQuantity.HeightB.ordinal(),
        this.table.getCell(PyramidQuantity3.BaseHeightB.ordinal()));
    localCells.insertCell(TriangleQuantity.HeightC.ordinal(),
        this.table.getCell(PyramidQuantity3.BaseHeightC.ordinal()));

        /* Copy angles. */
        localCells.insertCell(TriangleQuantity.Alpha.ordinal(),
            this.table.getCell(PyramidQuantity3.BaseAlpha.ordinal()));
        localCells.insertCell(TriangleQuantity.Beta.ordinal(),
            this.table.getCell(PyramidQuantity3.BaseBeta.ordinal()));
        localCells.insertCell(TriangleQuantity.Gamma.ordinal(),
            this.table.getCell(PyramidQuantity3.BaseGamma.ordinal()));

      // The solver is built on the prepared cell map so its cells line up with the prism's base
      // quantities.
      solver = new TriangleSolver(ShapeType.Triangle, localCells);
      } else {
        // An existing solver is refreshed instead of rebuilt, so values from an earlier derivation
        // are not fed into the next one.
        solver.refreshAll();
    }
  }

    /**
     * Maps a prism quantity to its base-triangle counterpart by ordinal position, so the cases
     * depend on the constant order of PyramidQuantity3. Reordering that enum changes which
     * triangle quantity each case returns.
     */
    private TriangleQuantity toVariable(PyramidQuantity3 quantity) {
        switch (quantity.ordinal()) {
            case 0:
                return TriangleQuantity.SideA;
            case 1:
                return TriangleQuantity.SideB;
            case 2:
                return TriangleQuantity.SideC;
    case 8:
      return TriangleQuantity.HeightA;
    case 9:
      return TriangleQuantity.HeightB;
    case 10:
      return TriangleQuantity.HeightC;
            case 7:
                return TriangleQuantity.Area;

            case 11:
                return TriangleQuantity.Alpha;
            case 12:
                return TriangleQuantity.Beta;
            case 13:
                return TriangleQuantity.Gamma;
        }

        // Quantities without a case return null; callers call ordinal() on the result, so passing
        // one raises a NullPointerException.
        return null;
  }
}
