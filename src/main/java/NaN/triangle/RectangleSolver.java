/*
 * Solves a rectangle from pairs of its quantities: sides a and b, diagonal, area, perimeter and
 * two angles. It fills in the remaining quantities and records each derivation as displayable
 * formula steps. Entered values arrive through computeCell, which checks a non-null value against
 * limits implied by the other known quantities before storing it through a setter that reports old
 * and new values to setValue. recalculate picks the first matching pair of given cells in
 * inputIds, marks each missing cell pending and calls a derive or compute method that writes its
 * result into the shared operand fields. Area and perimeter live in the inherited secondaryInput
 * and primaryInput fields. Angle and diagonal steps borrow a right-triangle formula helper built
 * lazily over a re-indexed copy of the cell table.
 */
package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.TextStyle;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.formula.TrigFunction;
import NaN.calc.quadratic.LinearSystemSolver;
import NaN.calc.quadratic.QuadraticFunction;
import NaN.calc.quadratic.Quantity;
import NaN.calc.quadratic.VariableKind;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Solver dla prostokąta.
 */
public class RectangleSolver extends TwoInputSolver 
{  
  /**
   * Known side lengths, diagonal and angles, with null meaning not known. Area and perimeter are
   * not kept in these fields but in the inherited secondaryInput and primaryInput, which
   * setOperand and clearCells use for those two cells.
   */
  private Operand sideA;
  private Operand sideB;
  /**
   * Set from input, by computeDiagonal or deriveDiagonalFromAngle, or through setOperand by the
   * formula that uses perimeter and area.
   */
  private Operand diagonal;
  /**
   * Angles are kept in degrees: applyLimits caps them at 90, and deriveComplementAngle computes
   * one as 90 minus the other.
   */
  private Operand alpha;
  private Operand beta;
  /**
   * Created on first use by getCalculator and reused afterwards. It works with triangle indices,
   * so every call into it converts the cell with toCornerIndex.
   */
  private RightTriangleFormulas2 calculator;
  
  /**
   * Obiekt symboliki
   */
  SquareFormulas editor;
  
  /**
   * Delegates to the CellMap constructor, using the table returned by
   * SquareFormulas.getFirstButton.
   */
  public RectangleSolver() 
  {
    this(SquareFormulas.getFirstButton());
  }

  /**
   * Keeps the supplied table and pairs it with the labels returned by
   * SquareFormulas.getSecondButton.
   */
  public RectangleSolver(CellMap table) 
  {
    this(table, SquareFormulas.getSecondButton());   
  }

  /**
   * Both inherited fields are assigned before the editor is created because the SquareFormulas
   * constructor receives them. The editor then produces the formulas and formatted values that
   * appear in the steps.
   */
  public RectangleSolver(CellMap table, LinkedHashMap<Integer, String> labels) 
  {
    this.table = table;
    this.labels = labels;
    editor = new SquareFormulas(this.table, this.labels);
  }
  
  public SquareFormulas getEditor()
  {
    return editor;
  }

  /**
   * The display name is passed through Translator.translate, so the label shown depends on that
   * translator.
   */
  @Override
  public String getName() {
    return Translator.translate("Prostokąt");
  }

  public Operand getSideA() {
    return sideA;
  }

  /**
   * The field is replaced first, so setValue receives the new operand together with the one it
   * replaced, under the SideA index. setSideB and setDiagonal follow the same order.
   */
  public void setSideA(Operand value) {
    Operand oldValue = this.sideA;
    this.sideA = value;
    setValue(SquareVariable.SideA.ordinal(), this.sideA, oldValue);
  }

  public Operand getSideB() {
    return sideB;
  }

  public void setSideB(Operand value) {
    Operand oldValue = this.sideB;
    this.sideB = value;
    setValue(SquareVariable.SideB.ordinal(), this.sideB, oldValue);
  }

  public Operand getDiagonal() {
    return diagonal;
  }

  public void setDiagonal(Operand value) {
    Operand oldValue = this.diagonal;
    this.diagonal = value;
    setValue(SquareVariable.Diagonal.ordinal(), this.diagonal, oldValue);
  }

  public Operand getAlpha() {
    return alpha;
  }

  /**
   * A non-null angle is marked visible before it is reported, as derived angles are in
   * deriveAngleFromSine and deriveAngleFromTangent. A null angle is stored and reported unchanged.
   */
  public void setAlpha(Operand value) {
    Operand oldValue = this.alpha;
    this.alpha = value;
    if (this.alpha != null) {
      this.alpha.setVisible(true);
    }
    setValue(SquareVariable.Alpha.ordinal(), this.alpha, oldValue);
  }

  public Operand getBeta() {
    return beta;
  }

  public void setBeta(Operand value) {
    Operand oldValue = this.beta;
    this.beta = value;
    if (this.beta != null) {
      this.beta.setVisible(true);
    }
    setValue(SquareVariable.Beta.ordinal(), this.beta, oldValue);
  }

  /**
   * Serves the Perimeter cell. primaryInput is read before and after the inherited setCurrentItem,
   * and both values go to setValue under the Perimeter index.
   */
  @Override
  public void setCurrentItem(Operand item) 
  {
    Operand oldValue = this.primaryInput;
    super.setCurrentItem(item);
    setValue(SquareVariable.Perimeter.ordinal(), this.primaryInput, oldValue);
  }

  /**
   * Serves the Area cell. secondaryInput is read around the inherited removeItem, and both values
   * are reported to setValue under the Area index.
   */
  @Override
  public void removeItem(Operand item) 
  {
    Operand oldValue = this.secondaryInput;
    super.removeItem(item);
    setValue(SquareVariable.Area.ordinal(), this.secondaryInput, oldValue);
  }

  @Override
  public ShapeType getFormula() 
  {
    return ShapeType.Rectangle;
  }

  /**
   * Stores raw by cell index, with no setValue notification and no visibility change; the
   * derivation methods use it to write results. Area goes to secondaryInput and Perimeter to
   * primaryInput. An index outside the enum throws ArrayIndexOutOfBoundsException from values().
   */
  @Override
  public void setOperand(int index, Operand value) 
  {
    SquareVariable item = SquareVariable.values()[index];
    switch (item) {
      case SideA:
        sideA = value;
        break;
      case SideB:
        sideB = value;
        break;
      case Diagonal:
        diagonal = value;
        break;
      case Area:
        secondaryInput = value;
        break;
      case Perimeter:
        primaryInput = value;
        break;
      case Alpha:
        alpha = value;
        break;
      case Beta:
        beta = value;
        break;
    }
  }

  /**
   * Na wskazanej pozycji ustawia żądaną wartość.
   * 
   * @param index pozycja
   * @param item  wartość
   */
  @Override
  public ValidationResult computeCell(int index, Operand item) {
    // The index must be a SquareVariable ordinal, and the constant chooses which setter stores the
    // item below.
    SquareVariable cell = SquareVariable.values()[index];
    
    // czyści zależne
    if (isVariableFree(item)) {
      // Only a non-null item is validated, because isVariableFree is just a null test.
      // rebuildInput runs before updateCell. If updateCell reports an error, the method returns it
      // at once, no setter runs, and the cell keeps its previous operand.
      rebuildInput(index);
      ValidationResult validationResult = updateCell(index, item);
      if (validationResult.hasError()) {
        return validationResult;
      }
    }

    // Each cell goes through its own setter so the change is reported; Area goes through
    // removeItem and Perimeter through setCurrentItem. A null item skips validation but still
    // reaches the setter, which clears the cell.
    switch (cell) {
      case SideA:
        setSideA(item);
        break;
      case SideB:
        setSideB(item);
        break;
      case Diagonal:
        setDiagonal(item);
        break;
      case Area:
        removeItem(item);
        break;
      case Perimeter:
        setCurrentItem(item);
        break;
      case Alpha:
        setAlpha(item);
        break;
      case Beta:
        setBeta(item);
        break;
    }

    // Success is signalled by null, so a caller receives a result object only when validation
    // found an error.
    return null;
  }

  /**
   * Sprawdza i ewentualnie nadpisuje dziedzinę.
   * 
   * @param index nr komórki
   * @param item   wartość komórki
   * @return wynik walidacji komórki
   */
  @Override
  protected ValidationResult evaluateCell(int index, Operand item) {
    // Returns null for a null item. Otherwise the item's double value seeds a Bounds, which
    // applyLimits narrows and checks.
    ValidationResult result = null;

    if (item != null) {
      double currentValue = item.toDouble();
      Bounds bounds = new Bounds(currentValue);

      result = applyLimits(index, item, bounds);
    }

    return result;
  }

  /**
   * Zastosowanie ograniczeń przedziału.
   * 
   * @param index nr komórki
   * @param item wartość komórki
   * @param bounds przedział
   * @return ValidationResult
   */
  protected ValidationResult applyLimits(int index, Operand item, Bounds bounds) {
    // The same index picks both the formula stored in the ValidationResult and which set of
    // neighbour-derived limits applies.
    SquareVariable cell = SquareVariable.values()[index];
    double currentValue;

    ValidationResult result = new ValidationResult(index, table.getCellFormula(index));

    // An overflowing value fails at once with a translated error message, and no limits are
    // checked.
    if (MathUtils.isOverflow(bounds.getValue())) {
      result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
      return result;
    }

    // x > 0
    if (bounds.getValue() <= 0) {
      // A value of zero or less gets a lower limit of 0, so checkBounds sees a limit the value
      // violates. A positive value gets no lower limit at this point.
      bounds.setLower(0);
      bounds.setLowerSet(true);
    }

    // Each case compares the value with limits computed from the other known cells. A bound is
    // replaced only when the value lies on the wrong side of the limit and the current bound is
    // looser than it. A null neighbour adds no limit.
    switch (cell) {
      case SideA:
      case SideB:
        // A side is capped by the diagonal and by half the perimeter. Example: side 12 with
        // perimeter 20 gives a limit of 10. Since 12 ≥ 10, the upper bound becomes 10 unless it
        // was already lower; the diagonal check may tighten it first.
        if (isVariableFree(diagonal)) {
          currentValue = diagonal.toDouble();
          if (bounds.getValue() >= currentValue && bounds.getUpper() >= currentValue) {
            bounds.setUpper(currentValue);
            bounds.setUpperSet(true);
          }
        }
        if (isVariableFree(primaryInput)) {
          currentValue = primaryInput.toDouble() / 2;
          if (bounds.getValue() >= currentValue && bounds.getUpper() >= currentValue) {
            bounds.setUpper(currentValue);
            bounds.setUpperSet(true);
          }
        }
        break;
      case Diagonal:
        // The diagonal is bounded below by each side, by the square root of twice the area, and by
        // a quarter of the perimeter. It is bounded above by half the perimeter. The area bound
        // holds because d² = a² + b² ≥ 2ab. Example: area 8 gives 4, so a diagonal of 3 gets lower
        // bound 4 with the flag false, unlike the side-based bounds, which pass true.
        if (isVariableFree(sideA)) {
          currentValue = sideA.toDouble();
          if (bounds.getValue() <= currentValue && bounds.getLower() <= currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(true);
          }
        }
        if (isVariableFree(sideB)) {
          currentValue = sideB.toDouble();
          if (bounds.getValue() <= currentValue && bounds.getLower() <= currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(true);
          }
        }
        if (isVariableFree(secondaryInput)) {
          currentValue = MathUtils.power(2 * secondaryInput.toDouble(), 0.5);
          if (bounds.getValue() < currentValue && bounds.getLower() < currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(false);
          }
        }
        if (isVariableFree(primaryInput)) {
          currentValue = primaryInput.toDouble() / 4.0;
          if (bounds.getValue() <= currentValue && bounds.getLower() <= currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(true);
          }

          currentValue = primaryInput.toDouble() / 2.0;
          if (bounds.getValue() >= currentValue && bounds.getUpper() >= currentValue) {
            bounds.setUpper(currentValue);
            bounds.setUpperSet(true);
          }
        }
        break;
      case Area:
        // The area is capped by d²/2 and by (p/4)², both with the flag false. Example: diagonal 4
        // gives 8 and perimeter 16 gives 16, so an area of 20 is first capped at 8. The second
        // check then leaves 8 alone because 8 is not above 16.
        if (isVariableFree(diagonal)) {
          currentValue = MathUtils.power(diagonal.toDouble(), 2.0) / 2.0;
          if (bounds.getValue() > currentValue && bounds.getUpper() > currentValue) {
            bounds.setUpper(currentValue);
            bounds.setUpperSet(false);
          }
        }
        if (isVariableFree(primaryInput)) {
          currentValue = MathUtils.power(primaryInput.toDouble() / 4, 2);
          if (bounds.getValue() > currentValue && bounds.getUpper() > currentValue) {
            bounds.setUpper(currentValue);
            bounds.setUpperSet(false);
          }
        }
        break;
      case Perimeter:
        // The perimeter gets lower limits 4√S, 2d, 2a and 2b, and upper limit 4d. Example: area 9
        // gives 12, so a perimeter of 10 gets lower bound 12 with the flag false.
        if (isVariableFree(secondaryInput)) {
          currentValue = MathUtils.power(secondaryInput.toDouble(), 0.5) * 4.0;
          if (bounds.getValue() < currentValue && bounds.getLower() < currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(false);
          }
        }
        if (isVariableFree(diagonal)) {
          currentValue = diagonal.toDouble() * 4.0;
          if (bounds.getValue() >= currentValue && bounds.getUpper() >= currentValue) {
            bounds.setUpper(currentValue);
            bounds.setUpperSet(true);
          }

          currentValue = diagonal.toDouble() * 2.0;
          if (bounds.getValue() <= currentValue && bounds.getLower() <= currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(true);
          }
        }
        if (isVariableFree(sideA)) {
          currentValue = sideA.toDouble() * 2.0;
          if (bounds.getValue() <= currentValue && bounds.getLower() <= currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(true);
          }
        }
        if (isVariableFree(sideB)) {
          currentValue = sideB.toDouble() * 2.0;
          if (bounds.getValue() <= currentValue && bounds.getLower() <= currentValue) {
            bounds.setLower(currentValue);
            bounds.setLowerSet(true);
          }
        }
        break;
      case Alpha:
        // Both angles share a cap of 90. Apart from the non-positive check above, no lower limit
        // applies to them.
        if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
          bounds.setUpper(90);
          bounds.setUpperSet(true);
        }
        break;
      case Beta:
        if (bounds.getValue() >= 90 && bounds.getUpper() >= 90) {
          bounds.setUpper(90);
          bounds.setUpperSet(true);
        }
        break;
    }

    // The final limits and their flags go to the inherited checkBounds together with result. The
    // result object is returned whether or not it holds messages.
    checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
    return result;
  }
  
  /**
   * Czyści wartości komórek oczekujących na obliczenie.
   */
  @Override
  public void clearCells() 
  {
    // Each pending cell's operand is dropped before the inherited clearCells runs. Without this,
    // stale derived values would pass the null checks in the derive methods and be reused as if
    // known.
    for (int id : pendingIds) {
      SquareVariable cell = SquareVariable.values()[id];
      
      switch (cell) {
        case SideA:
          sideA = null;
          break;
        case SideB:
          sideB = null;
          break;
        case Diagonal:
          diagonal = null;
          break;
        case Area:
          secondaryInput = null;
          break;
        case Perimeter:
          primaryInput = null;
          break;
        case Alpha:
          alpha = null;
          break;
        case Beta:
          beta = null;
          break;
      }
    }

    super.clearCells();
  }

  /**
   * Odczytuje i zwraca wartość komórki.
   * 
   * Zwraca bez żadnych ograniczeń i konwersji, wskazany atrybut.
   * 
   * W szczególności, nie próbuje obliczać wartości i nie wykrywa braków oraz 
   * niezgodności dziedziny obliczeń.
   * 
   */
  @Override
  public Operand getOperand(int index) 
  {
    // Reads without computing anything. Area and Perimeter are read through the inherited
    // getFirstItem and getSelectedItem rather than the fields that setOperand writes. A constant
    // not listed in the switch returns null.
    SquareVariable cell = SquareVariable.values()[index];
    Operand value = null;
    
    switch (cell) {
      case SideA:
        value = getSideA();
        break;
      case SideB:
        value = getSideB();
        break;
      case Diagonal:
        value = getDiagonal();
        break;
      case Area:
        value = getFirstItem();
        break;
      case Perimeter:
        value = getSelectedItem();
        break;
      case Alpha:
        value = getAlpha();
        break;
      case Beta:
        value = getBeta();
        break;
    }
    
    return value;
  }

  /**
   * Wylicza brakujące wartości na podstawie podanych danych.
   */
  @Override
  protected void recalculate() 
  {
    // recomputeInputs runs first so that inputIds reflects the currently given cells. The branches
    // below test only inputIds, while the helper methods test the operand fields.
    recomputeInputs();

    // A single given angle is completed with its complement before the side branches run. This
    // fills both angle fields for methods such as deriveAngleFromArea, which read the other angle.
    // Example: Alpha 30 gives Beta 60. The derived angle stays out of inputIds, so it selects no
    // branch.
    if (inputIds.contains(SquareVariable.Alpha.ordinal()) && !inputIds.contains(SquareVariable.Beta.ordinal())) {
      addPending(SquareVariable.Beta.ordinal());
      deriveComplementAngle(SquareVariable.Beta);
    }

    if (inputIds.contains(SquareVariable.Beta.ordinal()) && !inputIds.contains(SquareVariable.Alpha.ordinal())) {
      addPending(SquareVariable.Alpha.ordinal());
      deriveComplementAngle(SquareVariable.Alpha);
    }

    // dane SideA, SideB
    if (inputIds.contains(SquareVariable.SideA.ordinal()) && inputIds.contains(SquareVariable.SideB.ordinal())) {
      // With both sides given, every other cell follows directly: a 3 and b 4 give area 12,
      // perimeter 14, the diagonal, and both angles. The branches form one else-if chain, so only
      // the first matching pair in the written order is used, and any further given cell is merely
      // skipped.
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeArea();
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeter();
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonal();
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromTangent(SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromTangent(SquareVariable.Beta);
      }

    }    // dane SideA, Area
    else if (inputIds.contains(SquareVariable.SideA.ordinal()) && inputIds.contains(SquareVariable.Area.ordinal())) {
      // SideB is derived first as area over side, e.g. 12 / 3 = 4. The later helpers then find
      // sideB set and skip their own call to deriveSideFromArea.
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromArea(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromSide(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonalFromArea(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromAreaAndSide(SquareVariable.Alpha, SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromAreaAndSide(SquareVariable.Beta, SquareVariable.SideA);
      }

    }    // dane SideA, Perimeter
    else if (inputIds.contains(SquareVariable.SideA.ordinal()) && inputIds.contains(SquareVariable.Perimeter.ordinal())) {
      // SideB = (p − 2a)/2 comes first; for example, p 14 and a 3 give 4. The area, diagonal and
      // angles then work from both sides.
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromPerimeter(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromSide(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonalFromPerimeter(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromPerimeterAndSide(SquareVariable.Alpha, SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromPerimeterAndSide(SquareVariable.Beta, SquareVariable.SideA);
      }

      // dane SideA, Diagonal
    } else if (inputIds.contains(SquareVariable.SideA.ordinal()) && inputIds.contains(SquareVariable.Diagonal.ordinal())) {
      // SideB is derived first so the area and perimeter helpers find it set. The angles use the
      // ratio of side to diagonal through deriveAngleFromSine.
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromDiagonal(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromSine(SquareVariable.Alpha, SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromSine(SquareVariable.Beta, SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromDiagonal(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromDiagonal(SquareVariable.SideA);
      }

      // dane SideA, Alpha
    } else if (inputIds.contains(SquareVariable.SideA.ordinal()) && inputIds.contains(SquareVariable.Alpha.ordinal())) {
      // SideB comes from a tangent step here. Beta already holds Alpha's complement from the start
      // of the method, so it is not recomputed.
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromTangent(SquareVariable.SideB, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        deriveDiagonalFromAngle(SquareVariable.SideA, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromAngle(SquareVariable.SideA, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromAngle(SquareVariable.SideA, SquareVariable.Alpha);
      }

      // dane SideA, Beta
    } else if (inputIds.contains(SquareVariable.SideA.ordinal()) && inputIds.contains(SquareVariable.Beta.ordinal())) {
      // This branch mirrors the SideA–Alpha branch with Beta as the given angle; Alpha was filled
      // as its complement earlier.
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromTangent(SquareVariable.SideB, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        deriveDiagonalFromAngle(SquareVariable.SideA, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromAngle(SquareVariable.SideA, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromAngle(SquareVariable.SideA, SquareVariable.Beta);
      }
    }    // dane SideB, Area
    else if (inputIds.contains(SquareVariable.SideB.ordinal()) && inputIds.contains(SquareVariable.Area.ordinal())) {
      // The SideB branches repeat the SideA ones with the roles of the two sides swapped, using
      // the same helpers.
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromArea(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromSide(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonalFromArea(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromAreaAndSide(SquareVariable.Alpha, SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromAreaAndSide(SquareVariable.Beta, SquareVariable.SideB);
      }

    }    // dane SideB, Perimeter
    else if (inputIds.contains(SquareVariable.SideB.ordinal()) && inputIds.contains(SquareVariable.Perimeter.ordinal())) {
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromPerimeter(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromSide(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonalFromPerimeter(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromPerimeterAndSide(SquareVariable.Alpha, SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromPerimeterAndSide(SquareVariable.Beta, SquareVariable.SideB);
      }

      // dane SideB, Diagonal
    } else if (inputIds.contains(SquareVariable.SideB.ordinal()) && inputIds.contains(SquareVariable.Diagonal.ordinal())) {
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromDiagonal(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromSine(SquareVariable.Alpha, SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromSine(SquareVariable.Beta, SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromDiagonal(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromDiagonal(SquareVariable.SideB);
      }

      // dane SideB, Alpha
    } else if (inputIds.contains(SquareVariable.SideB.ordinal()) && inputIds.contains(SquareVariable.Alpha.ordinal())) {
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromTangent(SquareVariable.SideA, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        deriveDiagonalFromAngle(SquareVariable.SideB, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromAngle(SquareVariable.SideB, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromAngle(SquareVariable.SideB, SquareVariable.Alpha);
      }

      // dane SideB, Beta
    } else if (inputIds.contains(SquareVariable.SideB.ordinal()) && inputIds.contains(SquareVariable.Beta.ordinal())) {
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromTangent(SquareVariable.SideA, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        deriveDiagonalFromAngle(SquareVariable.SideB, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeAreaFromAngle(SquareVariable.SideB, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeterFromAngle(SquareVariable.SideB, SquareVariable.Beta);
      }

      // dane Diagonal, Alpha
    } else if (inputIds.contains(SquareVariable.Diagonal.ordinal()) && inputIds.contains(SquareVariable.Alpha.ordinal())) {
      // Both sides come from the diagonal and the angle through deriveSideFromSine; area and
      // perimeter then follow from the sides. Beta was completed at the start of the method.
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromSine(SquareVariable.SideA, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromSine(SquareVariable.SideB, SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeArea();
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeter();
      }

      // dane Diagonal, Beta
    } else if (inputIds.contains(SquareVariable.Diagonal.ordinal()) && inputIds.contains(SquareVariable.Beta.ordinal())) {
      // This branch mirrors the Diagonal–Alpha branch, with the sides taken from the diagonal and
      // Beta.
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveSideFromSine(SquareVariable.SideA, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveSideFromSine(SquareVariable.SideB, SquareVariable.Beta);
      }
      if (!inputIds.contains(SquareVariable.Area.ordinal())) {
        addPending(SquareVariable.Area.ordinal());
        computeArea();
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeter();
      }

      // dane Area, Perimeter
    } else if (inputIds.contains(SquareVariable.Area.ordinal()) && inputIds.contains(SquareVariable.Perimeter.ordinal())) {
      // solveFromPerimeterArea sets both sides, so the SideB step only marks the cell pending. The
      // diagonal uses p and S directly. If the quadratic gave no positive root, no side is
      // written, and with a null side deriveAngleFromTangent does nothing.
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        solveFromPerimeterArea();
      }
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        // logika już wpisana w solveFromPerimeterArea
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonalFromPerimeterArea();
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromTangent(SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromTangent(SquareVariable.Beta);
      }

      // dane Area, Diagonal albo Perimeter, Diagonal
    } else if (inputIds.contains(SquareVariable.Area.ordinal()) && inputIds.contains(SquareVariable.Diagonal.ordinal()) || inputIds.contains(
        SquareVariable.Perimeter.ordinal()) && inputIds.contains(SquareVariable.Diagonal.ordinal())) {
      // The missing one of area and perimeter is computed first, so that solveFromPerimeterArea
      // finds both primaryInput and secondaryInput set. Example: d 5 and S 12 give p 14, and then
      // sides 3 and 4.
      if (inputIds.contains(SquareVariable.Area.ordinal()) && inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
          addPending(SquareVariable.Perimeter.ordinal());
          computePerimeterFromAreaDiagonal();
        }
      } else if (inputIds.contains(SquareVariable.Diagonal.ordinal()) && inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        if (!inputIds.contains(SquareVariable.Area.ordinal())) {
          addPending(SquareVariable.Area.ordinal());
          computeAreaFromPerimeterDiagonal();
        }
      }
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        solveFromPerimeterArea();
      }
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
      }
      if (!inputIds.contains(SquareVariable.Alpha.ordinal())) {
        addPending(SquareVariable.Alpha.ordinal());
        deriveAngleFromTangent(SquareVariable.Alpha);
      }
      if (!inputIds.contains(SquareVariable.Beta.ordinal())) {
        addPending(SquareVariable.Beta.ordinal());
        deriveAngleFromTangent(SquareVariable.Beta);
      }

      // dane Area, Angle
    } else if (inputIds.contains(SquareVariable.Area.ordinal()) && (inputIds.contains(SquareVariable.Alpha.ordinal()) || inputIds.contains(
        SquareVariable.Beta.ordinal()))) {
      // Area with either angle: the other angle was completed at the start of the method, so each
      // side can use its own angle, SideA with Alpha and SideB with Beta. Perimeter and diagonal
      // then come from the two sides.
      if (!inputIds.contains(SquareVariable.SideA.ordinal())) {
        addPending(SquareVariable.SideA.ordinal());
        deriveAngleFromArea(SquareVariable.SideA);
      }
      if (!inputIds.contains(SquareVariable.SideB.ordinal())) {
        addPending(SquareVariable.SideB.ordinal());
        deriveAngleFromArea(SquareVariable.SideB);
      }
      if (!inputIds.contains(SquareVariable.Perimeter.ordinal())) {
        addPending(SquareVariable.Perimeter.ordinal());
        computePerimeter();
      }
      if (!inputIds.contains(SquareVariable.Diagonal.ordinal())) {
        addPending(SquareVariable.Diagonal.ordinal());
        computeDiagonal();
      }
    }
  }

  /**
   * Wylicza bok przy założeniu, że znane są pole i drugi bok.
   * 
   * @param target strona
   */
  public void deriveSideFromArea(SquareVariable target) 
  {
    // The other side and its operand are picked from target, so SideA is computed from sideB and
    // the reverse. Example: area 12 and a 3 give b = 12 / 3 = 4.
    SquareVariable other = target == SquareVariable.SideA ? SquareVariable.SideB : SquareVariable.SideA;
    Operand foundSide = target == SquareVariable.SideA ? sideB : sideA;

    // Nothing is recorded or stored unless both the area and the other side are known.
    if (secondaryInput != null && foundSide != null) {
      int progressIndex = target.ordinal();
      
      beginCalculation(progressIndex);
      // Steps are appended in order: the general formula first; then, after setupCellGroup
      // receives the Area and other-side indices, the formula with values; then the result.
      getCellGroup(progressIndex).appendToken(new Token(editor.sideFormula(progressIndex)));

      setupCellGroup(progressIndex, new int[] {SquareVariable.Area.ordinal(), other.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(editor.sideFormulaWith(progressIndex, secondaryInput, foundSide)));

      // The quotient is a division Compound of the simplified area and the simplified side. It is
      // normalized before it is formatted and stored.
      Operand sideValue = foundSide.simplify();
      Operand otherOperand = new Compound(secondaryInput.simplify(), Compound.Operator.Division);
      ((Compound) otherOperand).addTerm(sideValue);
      otherOperand.normalize();

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, otherOperand)));

      // The result is written straight into the field without setValue, as the other derived
      // values in this class are.
      if (target == SquareVariable.SideA) {
        sideA = otherOperand;
      } else {
        sideB = otherOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza bok przy założeniu, że znane są obwód i drugi bok.
   * 
   * @param target strona
   */
  public void deriveSideFromPerimeter(SquareVariable target) 
  {
    int progressIndex;
    SquareVariable other = target == SquareVariable.SideA ? SquareVariable.SideB : SquareVariable.SideA;
    Operand foundSide = target == SquareVariable.SideA ? sideB : sideA;

    // The calculation is skipped when the perimeter or the other side is unknown.
    if (primaryInput != null && foundSide != null) {
      Operand otherOperand;
      progressIndex = target.ordinal();

      beginCalculation(progressIndex);
      getCellGroup(progressIndex).appendToken(new Token(editor.sideFromPerimeterFormula(progressIndex)));

      // wstawienie wartości
      setupCellGroup(progressIndex, new int[] {SquareVariable.Perimeter.ordinal(), other.ordinal()});
      getCellGroup(progressIndex).appendToken(
          new Token(editor.sideFromPerimeterFormulaWith(progressIndex, primaryInput, foundSide)));

      // (p - 2 * bok) / 2
      Operand doubledSide = Compound.product(foundSide, new Fraction2(-2));
      otherOperand = new Compound(primaryInput.simplify(), Compound.Operator.Addition);
      ((Compound) otherOperand).addTerm(doubledSide);
      otherOperand.normalize();
      otherOperand = Compound.product(otherOperand, new Fraction2(1, 2));

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, otherOperand)));

      if (target == SquareVariable.SideA) {
        sideA = otherOperand;
      } else {
        sideB = otherOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza bok przy założeniu, że znane są przekątna i drugi bok.
   * 
   * @param target strona
   */
  public void deriveSideFromDiagonal(SquareVariable target) 
  {
    int progressIndex;
    SquareVariable other = target == SquareVariable.SideA ? SquareVariable.SideB : SquareVariable.SideA;
    Operand foundSide = target == SquareVariable.SideA ? sideB : sideA;

    if (foundSide != null && diagonal != null) {
      Operand otherOperand;
      progressIndex = target.ordinal();
      RightTriangleFormulas2 calc;

      beginCalculation(progressIndex);
      // The formula steps come from the triangle helper at the target's corner index, with the
      // diagonal placed as the triangle's third side.
      calc = getCalculator();
      // wzor
      getCellGroup(progressIndex).appendToken(new Token(resolveDependencies(calc.sideFormula(toCornerIndex(target)),
          calc.getTable())));

      // wstawienie wartości
      setupCellGroup(progressIndex, new int[] {SquareVariable.Diagonal.ordinal(), other.ordinal()});
      // The value step passes the known side and the diagonal to the helper at the same corner
      // index.
      getCellGroup(progressIndex).appendToken(
          new Token(calc.sideFormula(toCornerIndex(target), foundSide, diagonal)));

      // The stored side is TriangleFormulas.differenceOfSquares with the diagonal first and the
      // known side second; the argument order matters for a difference.
      otherOperand = TriangleFormulas.differenceOfSquares(diagonal, foundSide);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, otherOperand)));

      if (target == SquareVariable.SideA) {
        sideA = otherOperand;
      } else {
        sideB = otherOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza bok przy założeniu, że znane są drugi bok i kąt.
   * 
   * @param target strona
   * @param reference kąt
   */
  public void deriveSideFromTangent(SquareVariable target, SquareVariable reference) 
  {
    int progressIndex;
    SquareVariable other = target == SquareVariable.SideA ? SquareVariable.SideB : SquareVariable.SideA;
    Operand foundSide = target == SquareVariable.SideA ? sideB : sideA;
    Operand foundAngle = reference == SquareVariable.Alpha ? alpha : beta;

    if (foundSide != null && foundAngle != null) {
      Operand otherOperand;

      progressIndex = target.ordinal();

      beginCalculation(progressIndex);

      // jezeli odwołanie A do alpha lub B do beta
      TrigFunction.TrigKind trig = TrigFunction.TrigKind.Tg;
      // Cotangent is used when side and angle share a letter (SideA with Alpha, SideB with Beta),
      // and tangent otherwise. This matches deriveAngleFromTangent, where the tangent of Alpha is
      // b/a. So with b 4 and an Alpha whose tangent is 4/3, SideA uses Ctg.
      if (target == SquareVariable.SideA && reference == SquareVariable.Alpha || target == SquareVariable.SideB && reference == SquareVariable.Beta) {
        trig = TrigFunction.TrigKind.Ctg;
      }

      // The helper is shared and cached, so every trigonometric step here uses the same re-indexed
      // table.
      RightTriangleFormulas2 calc = getCalculator();

      getCellGroup(progressIndex).appendToken(new Token(resolveDependencies(calc.trigFormula(toCornerIndex(target), trig),
          calc.getTable())));

      // wstawienie wartości
      setupCellGroup(progressIndex, new int[] {reference.ordinal(), other.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(calc.trigFormula(toCornerIndex(target), trig, foundSide,
          foundAngle)));
      getCellGroup(progressIndex).appendToken(new Token(calc.trigFormula(toCornerIndex(target), trig, foundSide,
          foundAngle, true)));

      // The stored side is TriangleFormulas.productWithFunctionOf, applied to the known side, the
      // angle and the chosen function.
      otherOperand = TriangleFormulas.productWithFunctionOf(foundSide, foundAngle, trig);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, otherOperand)));

      if (target == SquareVariable.SideA) {
        sideA = otherOperand;
      } else {
        sideB = otherOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza pole przy założeniu, że znane są bok i kąt.
   */
  public void computeAreaFromAngle(SquareVariable target, SquareVariable reference) 
  {
    // Opens a calculation on the Area cell and fills the other side from the tangent step if it is
    // still null. It then reuses computeArea, which opens its own calculation on the same cell
    // inside this one.
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;
    Operand foundAngle = reference == SquareVariable.Alpha ? alpha : beta;

    if (foundAngle != null && foundSide != null) {
      int progressIndex = SquareVariable.Area.ordinal();
      beginCalculation(progressIndex);

      // brakujaca dlugosc
      if (target == SquareVariable.SideA) {
        if (sideB == null) {
          deriveSideFromTangent(SquareVariable.SideB, reference);
        }
      } else { // target == SideB
        if (sideA == null) {
          deriveSideFromTangent(SquareVariable.SideA, reference);
        }
      }
      computeArea();
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza kąt przy założeniu, że znane są przekątna i bok.
   */
  public void deriveAngleFromSine(SquareVariable target, SquareVariable reference) 
  {
    int progressIndex;
    Operand foundSide = reference == SquareVariable.SideA ? sideA : sideB;

    if (diagonal != null && foundSide != null) {
      progressIndex = target.ordinal();
      beginCalculation(progressIndex);
      // jezeli odwołanie A do alpha lub B do beta
      TrigFunction.TrigKind trig = TrigFunction.TrigKind.Sin;
      // Cosine is chosen when side and angle share a letter, sine otherwise, and the ratio is
      // always side over diagonal. Example: a 3, d 5 and target Alpha give cos Alpha = 0.6.
      if (reference == SquareVariable.SideA && target == SquareVariable.Alpha || reference == SquareVariable.SideB && target == SquareVariable.Beta) {
        trig = TrigFunction.TrigKind.Cos;
      }

      RightTriangleFormulas2 calc = getCalculator();

      getCellGroup(progressIndex).appendToken(new Token(resolveDependencies(calc.tangentFormula(toCornerIndex(target), trig),
          calc.getTable())));

      // wstawienie wartości
      setupCellGroup(progressIndex, new int[] {SquareVariable.Diagonal.ordinal(), reference.ordinal()});
      // The step sources are the diagonal and the reference side, in that order.
      getCellGroup(progressIndex).appendToken(new Token(calc.tangentFormula(toCornerIndex(target), trig, foundSide,
          diagonal)));

      // The exact ratio is shown with a sin or cos prefix before it is turned into a number.
      Operand newOperand = new Compound(foundSide.simplify(), Compound.Operator.Division);
      ((Compound) newOperand).addTerm(diagonal.simplify());
      newOperand.normalize();

      getCellGroup(progressIndex).appendToken(new Token(calc.formatValueWithPrefix(toCornerIndex(target), newOperand,
          trig == TrigFunction.TrigKind.Sin ? "sin" : "cos")));

      // MathUtils.trigToAngle converts the ratio's double value into the angle. The angle is kept
      // as a Fraction2 and marked visible, so from here on it is numeric rather than symbolic.
      newOperand = Fraction2.fromDouble(MathUtils.trigToAngle(trig, newOperand.toDouble()));
      newOperand.setVisible(true);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      if (target == SquareVariable.Alpha) {
        alpha = newOperand;
      } else {
        beta = newOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza bok przy założeniu, że znane są przekątna i kąt.
   */
  public void deriveSideFromSine(SquareVariable target, SquareVariable reference) 
  {
    int progressIndex;
    Operand foundAngle = reference == SquareVariable.Alpha ? alpha : beta;

    if (diagonal != null && foundAngle != null) {
      progressIndex = target.ordinal();

      beginCalculation(progressIndex);
      // jezeli odwołanie A do alpha lub B do beta
      TrigFunction.TrigKind trig = TrigFunction.TrigKind.Sin;
      // The sine or cosine choice follows the same rule as deriveAngleFromSine: cosine when side
      // and angle share a letter.
      if (target == SquareVariable.SideA && reference == SquareVariable.Alpha || target == SquareVariable.SideB && reference == SquareVariable.Beta) {
        trig = TrigFunction.TrigKind.Cos;
      }
      RightTriangleFormulas2 calc = getCalculator();
      getCellGroup(progressIndex).appendToken(new Token(resolveDependencies(calc.trigFormula(toCornerIndex(target), trig),
          calc.getTable())));

      // wstawienie wartości
      setupCellGroup(progressIndex, new int[] {reference.ordinal(), SquareVariable.Diagonal.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(calc.trigFormula(toCornerIndex(target), trig, diagonal,
          foundAngle)));
      getCellGroup(progressIndex).appendToken(new Token(calc.trigFormula(toCornerIndex(target), trig, diagonal,
          foundAngle, true)));

      // The side is TriangleFormulas.productWithFunction of the diagonal, the angle and the chosen
      // function.
      Operand newOperand = TriangleFormulas.productWithFunction(diagonal, foundAngle, trig);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      if (target == SquareVariable.SideA) {
        sideA = newOperand;
      } else {
        sideB = newOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza kąt przy założeniu, że znane są pole i bok przyległy.
   */
  public void deriveAngleFromAreaAndSide(SquareVariable target, SquareVariable reference) 
  {
    Operand foundSide = reference == SquareVariable.SideA ? sideA : sideB;

    if (secondaryInput != null && foundSide != null) {
      int progressIndex = target.ordinal();
      beginCalculation(progressIndex);

      // The other side is derived from the area if it is missing, because deriveAngleFromTangent
      // does nothing unless both sides are set.
      if (reference == SquareVariable.SideA) {
        if (sideB == null) {
          deriveSideFromArea(SquareVariable.SideB);
        }
      } else {
        if (sideA == null) {
          deriveSideFromArea(SquareVariable.SideA);
        }
      }

      // The tangent step records under the same angle cell, nested inside the calculation opened
      // above.
      deriveAngleFromTangent(target);

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza kąt przy założeniu, że znane są obwód i inny niż szukany bok.
   */
  public void deriveAngleFromPerimeterAndSide(SquareVariable target, SquareVariable reference) 
  {
    Operand foundSide = reference == SquareVariable.SideA ? sideA : sideB;

    if (primaryInput != null && foundSide != null) {
      int progressIndex = target.ordinal();
      beginCalculation(progressIndex);

      // The missing side is computed as (p − 2·side)/2 before the tangent step, which needs both
      // sides.
      if (reference == SquareVariable.SideA) {
        if (sideB == null) {
          deriveSideFromPerimeter(SquareVariable.SideB);
        }
      } else {
        if (sideA == null) {
          deriveSideFromPerimeter(SquareVariable.SideA);
        }
      }

      deriveAngleFromTangent(target);

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza bok przy założeniu, że znane są pole i kąt.
   * Wykorzystuje wzór: bok = sqrt(S / tg(kąt))
   */
  public void deriveAngleFromArea(SquareVariable target) 
  {
    // The target must be SideA or SideB. SideA reads Alpha, and any other target reads Beta, both
    // through getOperand.
    SquareVariable ref = target == SquareVariable.SideA ? SquareVariable.Alpha : SquareVariable.Beta;
    Operand foundAngle = getOperand(ref.ordinal());

    if (secondaryInput != null && foundAngle != null) {
      int progressIndex = target.ordinal();
      beginCalculation(progressIndex);

      // wzor
      getCellGroup(progressIndex).appendToken(new Token(editor.angleFormula(progressIndex)));

      // wstawienie wartości
      setupCellGroup(progressIndex, new int[] {SquareVariable.Area.ordinal(), ref.ordinal()});
      // Three steps come before the result: the general formula, the formula with the area and
      // angle filled in, and a simplified form built with true as the last argument.
      getCellGroup(progressIndex).appendToken(new Token(editor.angleFormulaWith(progressIndex, secondaryInput, foundAngle)));
      getCellGroup(progressIndex).appendToken(new Token(editor.angleFormulaSimplified(progressIndex, secondaryInput,
          foundAngle, true)));

      // tg(kąt)
      Compound radians = TrigFunction.toRadians(foundAngle);
      // The stored angle is converted with TrigFunction.toRadians before the tangent is built,
      // since angle values are kept in degrees.
      TrigFunction tangent = new TrigFunction(TrigFunction.TrigKind.Tg, radians);

      // sqrt(S / tg(kąt))
      Operand newOperand = new Compound(secondaryInput.simplify(), Compound.Operator.Division, new Fraction(1, 2));
      ((Compound) newOperand).addTerm(tangent);
      // The Compound is built from the simplified area, a Division operator and a 1/2 fraction,
      // with the tangent added as a term. It is normalized and stored through setOperand, which
      // writes sideA or sideB for these indices.
      newOperand.normalize();
      setOperand(progressIndex, newOperand);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza długość przekątnej z pola i boku.
   */
  public void computeDiagonalFromArea(SquareVariable target) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;

    if (secondaryInput != null && foundSide != null) {
      int progressIndex = SquareVariable.Diagonal.ordinal();
      beginCalculation(progressIndex);

      // brakująca strona
      if (target == SquareVariable.SideA) {
        // The missing side is filled from the area first. With a 3 and S 12, that gives b 4, after
        // which the diagonal comes from 3 and 4.
        if (sideB == null) {
          deriveSideFromArea(SquareVariable.SideB);
        }
      } else {
        if (sideA == null) {
          deriveSideFromArea(SquareVariable.SideA);
        }
      }

      // computeDiagonal opens its own calculation on the Diagonal cell, inside the one begun
      // above.
      computeDiagonal();
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza długość przekątnej z obwodu i boku.
   */
  public void computeDiagonalFromPerimeter(SquareVariable target) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;

    if (primaryInput != null && foundSide != null) {
      int progressIndex = SquareVariable.Diagonal.ordinal();
      beginCalculation(progressIndex);

      // brakujący bok
      if (target == SquareVariable.SideA) {
        // The missing side is filled as (p − 2·side)/2 before the diagonal is computed from both
        // sides.
        if (sideB == null) {
          deriveSideFromPerimeter(SquareVariable.SideB);
        }
      } else { // target == SquareVariable.SideB
        if (sideA == null) {
          deriveSideFromPerimeter(SquareVariable.SideA);
        }
      }

      // wyliczenie z boków
      computeDiagonal();
      // Closes the outer Diagonal calculation, after the nested steps from computeDiagonal.
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza kąt z dwóch boków: tg(kąt) = bok / bok.
   */
  public void deriveAngleFromTangent(SquareVariable target) 
  {
    // Needs both sides. The ratio is b/a for Alpha and a/b for Beta. Example: a 3 and b 4 give 4/3
    // for Alpha and 3/4 for Beta, so the two results are complementary.
    if (sideA != null && sideB != null) {
      Operand foundSide0;
      Operand foundSide1;
      int progressIndex = target.ordinal();

      beginCalculation(progressIndex);
      RightTriangleFormulas2 calc = getCalculator();

      foundSide0 = target == SquareVariable.Alpha ? sideB : sideA;
      foundSide1 = target == SquareVariable.Alpha ? sideA : sideB;
      getCellGroup(progressIndex).appendToken(new Token(resolveDependencies(calc.tangentFormula(toCornerIndex(target),
          TrigFunction.TrigKind.Tg), calc.getTable())));

      // Both side cells are named as sources, whichever angle is computed.
      setupCellGroup(progressIndex, new int[] {SquareVariable.SideA.ordinal(), SquareVariable.SideB.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(calc.tangentFormula(toCornerIndex(target), TrigFunction.TrigKind.Tg,
          foundSide0, foundSide1)));

      // bok i bok
      Operand newOperand;
      newOperand = new Compound(foundSide0.simplify(), Compound.Operator.Division);
      ((Compound) newOperand).addTerm(foundSide1.simplify());
      newOperand.normalize();

      getCellGroup(progressIndex).appendToken(new Token(calc.formatValueWithPrefix(toCornerIndex(target), newOperand, "tg")));

      // Math.atan returns radians; MathUtils.toRoundedDegrees converts that value, and the result
      // is kept as a visible Fraction2.
      newOperand = Fraction2.fromDouble(MathUtils.toRoundedDegrees(Math.atan(newOperand.toDouble())));
      newOperand.setVisible(true);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      if (target == SquareVariable.Alpha) {
        alpha = newOperand;
      } else {
        beta = newOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza pole z obwodu i boku.
   */
  public void computeAreaFromSide(SquareVariable target) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;

    if (primaryInput != null && foundSide != null) {
      int progressIndex = SquareVariable.Area.ordinal();
      beginCalculation(progressIndex);

      // brakujaca dlugosc
      if (target == SquareVariable.SideA) {
        // For a perimeter-based area, the other side is filled as (p − 2·side)/2 if missing, and
        // the area is then a·b inside an outer Area calculation.
        if (sideB == null) {
          deriveSideFromPerimeter(SquareVariable.SideB);
        }
      } else { // target == SideB
        if (sideA == null) {
          deriveSideFromPerimeter(SquareVariable.SideA);
        }
      }
      computeArea();
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza pole z przekątnej i boku.
   */
  public void computeAreaFromDiagonal(SquareVariable target) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;

    if (diagonal != null && foundSide != null) {
      int progressIndex = SquareVariable.Area.ordinal();
      beginCalculation(progressIndex);

      // brakujaca dlugosc
      if (target == SquareVariable.SideA) {
        // The other side is filled from the diagonal and the known side, and the area is then
        // computed from both sides.
        if (sideB == null) {
          deriveSideFromDiagonal(SquareVariable.SideB);
        }
      } else { // target == SideB
        if (sideA == null) {
          deriveSideFromDiagonal(SquareVariable.SideA);
        }
      }
      computeArea();
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza pole z dwóch boków.
   */
  public void computeArea() 
  {
    // Area = a·b, written to secondaryInput; for example, 3 and 4 give 12. Nothing happens if
    // either side is null.
    if (sideA != null && sideB != null) {
      int progressIndex = SquareVariable.Area.ordinal();
      Operand newOperand;

      beginCalculation(progressIndex);
      // The general area formula from the editor comes first, then the formula with both sides
      // substituted.
      getCellGroup(progressIndex).appendToken(new Token(editor.getThirdButton()));
      setupCellGroup(progressIndex, new int[] {SquareVariable.SideA.ordinal(), SquareVariable.SideB.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(editor.areaFormulaWith(sideA, sideB)));

      // S = sideA * sideB
      newOperand = Compound.product(sideA, sideB);

      // secondaryInput holds the Area cell, the same field that setOperand and clearCells use for
      // it.
      secondaryInput = newOperand;
      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza obwód z dwóch boków.
   */
  public void computePerimeter() 
  {
    // Perimeter = 2a + 2b, written to primaryInput; for example, 3 and 4 give 14. Skipped if
    // either side is null.
    if (sideA != null && sideB != null) {
      int progressIndex = SquareVariable.Perimeter.ordinal();

      Operand newOperand;

      beginCalculation(progressIndex);
      getCellGroup(progressIndex).appendToken(new Token(editor.perimeterFormula()));
      setupCellGroup(progressIndex, new int[] {SquareVariable.SideA.ordinal(), SquareVariable.SideB.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(editor.perimeterFormulaWith(sideA, sideB)));

      // obwod = 2 * a + 2 * b
      newOperand = Compound.sum(Compound.product(sideA, new Fraction2(2)), Compound.product(sideB, new Fraction2(2)));

      primaryInput = newOperand;
      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza obwód z pola i boku.
   */
  public void computePerimeterFromSide(SquareVariable target) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;

    if (secondaryInput != null && foundSide != null) {
      int progressIndex = SquareVariable.Perimeter.ordinal();
      beginCalculation(progressIndex);

      // brakujaca dlugosc
      if (target == SquareVariable.SideA) {
        // For an area-based perimeter, the missing side is S divided by the known side, and the
        // perimeter then comes from both sides.
        if (sideB == null) {
          deriveSideFromArea(SquareVariable.SideB);
        }
      } else { // target == SideB
        if (sideA == null) {
          deriveSideFromArea(SquareVariable.SideA);
        }
      }
      computePerimeter();
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza obwód z przekątnej i boku.
   */
  public void computePerimeterFromDiagonal(SquareVariable target) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;

    if (diagonal != null && foundSide != null) {
      int progressIndex = SquareVariable.Perimeter.ordinal();
      beginCalculation(progressIndex);

      // brakujaca dlugosc
      if (target == SquareVariable.SideA) {
        // The missing side comes from the diagonal before computePerimeter adds up both sides.
        if (sideB == null) {
          deriveSideFromDiagonal(SquareVariable.SideB);
        }
      } else { // target == SideB
        if (sideA == null) {
          deriveSideFromDiagonal(SquareVariable.SideA);
        }
      }
      computePerimeter();
      endCalculation(progressIndex);

    }
  }

  /**
   * Oblicza obwód z boku i kąta.
   */
  public void computePerimeterFromAngle(SquareVariable target, SquareVariable reference) 
  {
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;
    Operand foundAngle = reference == SquareVariable.Alpha ? alpha : beta;

    if (foundAngle != null && foundSide != null) {
      int progressIndex = SquareVariable.Perimeter.ordinal();
      beginCalculation(progressIndex);

      // brakujaca dlugosc
      if (target == SquareVariable.SideA) {
        // The missing side comes from the tangent step with the given angle, then the perimeter
        // from both sides.
        if (sideB == null) {
          deriveSideFromTangent(SquareVariable.SideB, reference);
        }
      } else { // target == SideB
        if (sideA == null) {
          deriveSideFromTangent(SquareVariable.SideA, reference);
        }
      }
      computePerimeter();
      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza obwód z pola i przekątnej.
   * Wzór: p = 2 * sqrt(d^2 + 2 * S)
   */
  public void computePerimeterFromAreaDiagonal() 
  {
    Operand newOperand;
    int progressIndex;

    // Uses (a + b)² = a² + b² + 2ab = d² + 2S. Example: d 5 and S 12 give 25 + 24 = 49, square
    // root 7, times 2 gives perimeter 14.
    if (diagonal != null && secondaryInput != null) {
      progressIndex = SquareVariable.Perimeter.ordinal();

      beginCalculation(progressIndex);
      getCellGroup(progressIndex).appendToken(new Token(editor.perimeterFromDiagonalFormula()));
      setupCellGroup(progressIndex, new int[] {SquareVariable.Area.ordinal(), SquareVariable.Diagonal.ordinal()});
      // The identity steps for 2(a + b) are inserted between the formula and the substituted
      // values.
      appendPerimeterFormulas(getCellGroup(progressIndex));

      // wstawienie wartości
      getCellGroup(progressIndex).appendToken(new Token(editor.perimeterFromDiagonalFormulaWith(diagonal, secondaryInput)));

      // d^2 + 2 * S
      Operand otherOperation = Compound.sum(Compound.raise(diagonal, new Fraction(2)),
          Compound.product(new Fraction2(2), secondaryInput));

      // 2 * sqrt(d^2 + 2 * S)
      newOperand = Compound.product(new Fraction2(2), Compound.raise(otherOperation, new Fraction(1, 2)));
      // For the Perimeter index, setOperand writes primaryInput.
      setOperand(progressIndex, newOperand);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza przekątną z pola i obwodu.
   * Wzór: d = 1/2 * sqrt(p^2 - 8 * S)
   */
  public void computeDiagonalFromPerimeterArea() 
  {
    Operand newOperand;
    int progressIndex;

    // p² − 8S = 4(a + b)² − 8ab = 4d², so half its square root is d. Example: p 14 and S 12 give
    // 196 − 96 = 100, root 10, half 5.
    if (primaryInput != null && secondaryInput != null) {
      progressIndex = SquareVariable.Diagonal.ordinal();
      beginCalculation(progressIndex);

      getCellGroup(progressIndex).appendToken(new Token(editor.diagonalFormula()));
      setupCellGroup(progressIndex, new int[] {SquareVariable.Area.ordinal(), SquareVariable.Perimeter.ordinal()});
      // The diagonal formula token appears both before and after the identity steps.
      appendPerimeterFormulas(getCellGroup(progressIndex));
      getCellGroup(progressIndex).appendToken(new Token(editor.diagonalFormula()));

      // wstawienie wartości
      getCellGroup(progressIndex).appendToken(new Token(editor.diagonalFormulaWith(primaryInput, secondaryInput)));

      // p^2 - 8 * S
      Operand otherOperation = Compound.sum(Compound.raise(primaryInput, new Fraction(2)),
          Compound.product(new Fraction2(-8), secondaryInput));

      // 1/2 * sqrt(p^2 - 8 * S)
      newOperand = Compound.product(new Fraction2(1, 2), Compound.raise(otherOperation, new Fraction(1, 2)));
      setOperand(progressIndex, newOperand);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza pole z obwodu i przekątnej.
   * Wzór: S = 1/8 * (p^2 - 4 * d^2)
   */
  public void computeAreaFromPerimeterDiagonal() 
  {
    Operand newOperand;
    int progressIndex;

    // p² − 4d² = 4(a + b)² − 4(a² + b²) = 8ab, so an eighth of it is the area. Example: p 14 and d
    // 5 give 196 − 100 = 96, and 96 / 8 = 12.
    if (primaryInput != null && diagonal != null) {
      progressIndex = SquareVariable.Area.ordinal();
      beginCalculation(progressIndex);

      getCellGroup(progressIndex).appendToken(new Token(editor.areaFromPerimeterDiagonalFormula()));
      setupCellGroup(progressIndex, new int[] {SquareVariable.Diagonal.ordinal(), SquareVariable.Perimeter.ordinal()});
      appendPerimeterFormulas(getCellGroup(progressIndex));
      getCellGroup(progressIndex).appendToken(new Token(editor.areaFromPerimeterDiagonalFormula()));

      // wstawienie wartości
      getCellGroup(progressIndex).appendToken(new Token(editor.areaFromPerimeterDiagonalFormulaWith(primaryInput, diagonal)));

      // 1/8 * (p^2 - 4 * d^2)
      Operand otherOperation = Compound.sum(Compound.raise(primaryInput, new Fraction(2)),
          Compound.product(new Fraction2(-4), Compound.raise(diagonal, new Fraction(2))));
      newOperand = Compound.product(new Fraction2(1, 8), otherOperation);

      // For the Area index, setOperand writes secondaryInput.
      setOperand(progressIndex, newOperand);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Appends display-only steps that rewrite the perimeter 2(a + b) toward its diagonal form; no
   * operand field changes. Formatting always uses the Perimeter index, whichever cell the buffer
   * belongs to.
   */
  private void appendPerimeterFormulas(TokenGroup buffer) 
  {
    TokenGroup items;
    Symbol aWord;
    Symbol bWord;
    Compound perimeterCompound;
    int progressIndex = SquareVariable.Perimeter.ordinal();
    Operand operand;

    // p = 2 * (a + b)
    items = buffer;

    // 2 * (a + b)
    aWord = new Symbol("a"); // NON-NLS
    // The symbol names come from the side cells' getCellResult entries, so the steps use the
    // table's names for a and b.
    aWord.setVariableNames(table.getCellResult(SquareVariable.SideA.ordinal()));
    bWord = new Symbol("b"); // NON-NLS
    bWord.setVariableNames(table.getCellResult(SquareVariable.SideB.ordinal()));
    operand = Compound.sum(aWord, bWord);
    perimeterCompound = new Compound(new Fraction2(2), Compound.Operator.Multiplication);
    perimeterCompound.addTerm(operand);
    items.appendToken(new Token(editor.formatValue(progressIndex, perimeterCompound)));

    // 2 * sqrt((a + b)^2)
    operand.setRational(new Fraction(2));
    // perimeterCompound is edited in place: its term at index 1 is removed and replaced by the
    // next expression, after the previous state has been formatted into a token.
    perimeterCompound.removeTerm(1);
    perimeterCompound.addTerm(new Compound(operand, new Fraction(1, 2)));

    items.appendToken(new Token(editor.formatValue(progressIndex, perimeterCompound)));

    // 2 * sqrt(a^2 + b^2 + 2 * b * a)
    operand = Compound.sum(Compound.raise(aWord, new Fraction(2)), Compound.raise(bWord, new Fraction(2)),
        Compound.product(new Fraction2(2), bWord, aWord));
    perimeterCompound.removeTerm(1);
    perimeterCompound.addTerm(new Compound(operand, new Fraction(1, 2)));
    items.appendToken(new Token(editor.formatValue(progressIndex, perimeterCompound)));

    // formula
    items.appendToken(new Token(editor.perimeterFromDiagonalFormula()));

  }

  /**
   * Oblicza kąt dopełniający dla szukanego drugiego kąta.
   * Wzór: alfa = 90 - beta, gdzie beta jest daną wartością
   * 
   * @param target kąt do obliczenia
   */
  public void deriveComplementAngle(SquareVariable target) 
  {
    // Reads the other angle and stores 90 + (−1)·angle; for example, Beta 30 gives Alpha 60. The
    // result is marked visible only when its double value does not overflow, but it is stored and
    // shown as a step either way.
    int progressIndex;
    Operand foundAngle = target == SquareVariable.Alpha ? beta : alpha;
    SquareVariable ref = target == SquareVariable.Alpha ? SquareVariable.Beta : SquareVariable.Alpha;

    if (foundAngle != null) {
      Operand newOperand;

      progressIndex = target.ordinal();
      beginCalculation(progressIndex);
      RightTriangleFormulas2 calc = getCalculator();

      // target = 90 - ref
      getCellGroup(progressIndex).appendToken(
          new Token(resolveDependencies(calc.complementFormula(toCornerIndex(target)), calc.getTable())));
      setupCellGroup(progressIndex, new int[] {ref.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(calc.complementFormula(toCornerIndex(target), foundAngle)));

      // 90 - ref
      Operand negated = Compound.product(foundAngle, new Fraction2(-1));
      newOperand = Compound.sum(new Fraction2(90), negated);
      if (!MathUtils.isOverflow(newOperand.toDouble())) {
        newOperand.setVisible(true);
      }

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand)));

      if (target == SquareVariable.Alpha) {
        alpha = newOperand;
      } else {
        beta = newOperand;
      }

      endCalculation(progressIndex);
    }
  }

  /**
   * Oblicza przekątną z boku i kąta.
   */
  public void deriveDiagonalFromAngle(SquareVariable target, SquareVariable reference) 
  {
    int progressIndex;
    Operand foundSide = target == SquareVariable.SideA ? sideA : sideB;
    Operand foundAngle = reference == SquareVariable.Alpha ? alpha : beta;

    if (foundSide != null && foundAngle != null) {
      progressIndex = SquareVariable.Diagonal.ordinal();
      beginCalculation(progressIndex);
      TrigFunction.TrigKind trig = TrigFunction.TrigKind.Sin;

      // jezeli odwołanie A do alpha lub B do beta
      if (target == SquareVariable.SideA && reference == SquareVariable.Alpha || target == SquareVariable.SideB && reference == SquareVariable.Beta) {
        trig = TrigFunction.TrigKind.Cos;
      }

      RightTriangleFormulas2 calc = getCalculator();
      // reguła sinusów
      getCellGroup(progressIndex).appendToken(new Token(resolveDependencies(calc.sineLaw(toCornerIndex(target),
          toCornerIndex(reference)), calc.getTable())));
      // The step sources are the given side and the given angle cells.
      setupCellGroup(progressIndex, new int[] {target.ordinal(), reference.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(calc.sineLaw(toCornerIndex(target), toCornerIndex(reference),
          foundSide, foundAngle)));
      getCellGroup(progressIndex).appendToken(new Token(calc.sineLaw(toCornerIndex(target),
          toCornerIndex(reference), foundSide, foundAngle, true)));

      // boki
      diagonal = TriangleFormulas.divideByFunction(foundSide, foundAngle, trig);
      // The diagonal is TriangleFormulas.divideByFunction of the side, the angle and the chosen
      // function, written directly to the field just before it is formatted.
      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, diagonal)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza przekątną z dwóch danych boków.
   */
  public void computeDiagonal() 
  {
    RightTriangleFormulas2 calc;

    // The steps use the helper's hypotenuse formula, with the diagonal as the triangle's third
    // side. The value is TriangleFormulas.sumOfSquares of both sides.
    if (sideA != null && sideB != null) {
      int progressIndex = SquareVariable.Diagonal.ordinal();
      beginCalculation(progressIndex);
      calc = getCalculator();

      // wzor
      getCellGroup(progressIndex).appendToken(
          new Token(resolveDependencies(calc.hypotenuseFormula(), calc.getTable())));

      setupCellGroup(progressIndex, new int[] {SquareVariable.SideA.ordinal(), SquareVariable.SideB.ordinal()});
      getCellGroup(progressIndex).appendToken(new Token(calc.hypotenuseFormula(sideA, sideB)));

      diagonal = TriangleFormulas.sumOfSquares(sideA, sideB);

      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, diagonal)));

      endCalculation(progressIndex);
    }
  }

  /**
   * Wylicza boki z obwodu i pola, rozwiązując równanie kwadratowe x(p/2 - x) = S.
   */
  public void solveFromPerimeterArea() 
  {
    int cellId;
    int progressIndex;
    Operand newOperand;
    Operand root;

    // Treats perimeter and area as the system 2x + 2y = p and x·y = S. It substitutes y = p/2 − x
    // and solves −x² + (p/2)x − S = 0 for side a. Example: p 14 and S 12 give −x² + 7x − 12 = 0,
    // with roots 3 and 4.
    if (primaryInput != null && secondaryInput != null) {
      progressIndex = SquareVariable.SideA.ordinal();
      beginCalculation(progressIndex);
      getCellGroup(progressIndex).appendToken(new Token(editor.getThirdButton()));
      getCellGroup(progressIndex).appendToken(new Token(editor.perimeterFormula()));
      setupCellGroup(progressIndex, new int[] {SquareVariable.Perimeter.ordinal(), SquareVariable.Area.ordinal()});
      // The LinearSystemSolver formats the two equations using the side cells' names. Its
      // coefficients encode 2x + 2y = p in the first equation and 0·x + x·y = S in the second.
      LinearSystemSolver solver = new LinearSystemSolver(false);

      // ustawia aliasy zmiennych
      String[] variableAliases = table.getCellResult(SquareVariable.SideA.ordinal());
      String[] aliases1 = table.getCellResult(SquareVariable.SideB.ordinal());
      newOperand = null;
      solver.setEquationLabels(variableAliases, aliases1, null);

      // ustawia argumenty 1 równania liniowego
      solver.setCoefficientX1(new Fraction2(2));
      solver.setCoefficientY1(new Fraction2(2));
      solver.setConstant1(primaryInput);

      // ustawia argumenty 2 równania liniowego
      new Symbol("y").setVariableNames(table.getCellResult(SquareVariable.SideB.ordinal())); // NON-NLS

      // x*y = S
      Symbol secondMember = new Symbol("x"); // NON-NLS
      secondMember.setVariableNames(table.getCellResult(SquareVariable.SideA.ordinal()));

      solver.setCoefficientX2(new Fraction2(0));
      solver.setCoefficientY2(secondMember);
      solver.setOperand(VariableKind.Constant2.ordinal(), secondaryInput);

      // 2 wyraz b = 0,5p - x
      getCellGroup(progressIndex).appendToken(new Token(solver.getStepBuilder().formatEquation(solver.markInput(1), solver.markInput(
          2))));
      // The step shows b = p/2 − x, and the product x·(p/2 − x) is then set equal to the area.
      Operand sideBExpression = Compound.sum(Compound.product(primaryInput, new Fraction2(1, 2)), Compound.negate(secondMember));
      getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(SquareVariable.SideB.ordinal(), sideBExpression)));
      Compound secondHandSide = new Compound(secondMember, Compound.Operator.Multiplication);
      secondHandSide.addTerm(sideBExpression);
      getCellGroup(progressIndex).appendToken(new Token(editor.buildEquation(secondHandSide.toStrings(),
          secondaryInput)));

      // tworzy równanie kwadratowe
      QuadraticFunction function = new QuadraticFunction(QuadraticFunction.Form.Standard);
      // The coefficients are A = −1, B = p/2 and C = −S. The variable is bound to the SideA cell
      // so the steps carry its name.
      function.getBuilder().setVariable(table.getCell(progressIndex));
      function.setCoefficientA(new Fraction2(-1));
      function.setCoefficientB(Compound.product(primaryInput, new Fraction2(1, 2)));

      function.setCoefficientC(Compound.negate(secondaryInput));
      getCellGroup(progressIndex).appendToken(function.buildZeroEquation());

      // wyznacza pierwiastki
      appendGroup(progressIndex, function.getCellGroup(Quantity.Discriminant.ordinal()), 0);
      // The discriminant steps are always copied from the quadratic; which root steps follow
      // depends on the sign of the discriminant.
      appendGroup(progressIndex, function.getCellGroup(Quantity.DiscriminantSquareRoot.ordinal()), 0);
      // A side must be positive. A double root is used only if positive. With two roots, Root1 is
      // preferred and Root2 is taken only when Root1 is not positive. A negative discriminant
      // shows the Root1 step but selects nothing, so no side is written. Example: p 8 and S 4 give
      // the single root 2.
      if (!function.isDiscriminantNegative()) {
        if (function.isDiscriminantZero()) {
          appendGroup(progressIndex, function.getCellGroup(Quantity.Root0.ordinal()), 0);
          if (function.getRoot1().toDouble() > 0) {
            newOperand = function.getRoot1();
          }
        } else {
          appendGroup(progressIndex, function.getCellGroup(Quantity.Root1.ordinal()), 0);
          appendGroup(progressIndex, function.getCellGroup(Quantity.Root2.ordinal()), 0);
          if (function.getRoot1().toDouble() > 0) {
            newOperand = function.getRoot1();
          } else if (function.getRoot2().toDouble() > 0) {
            newOperand = function.getRoot2();
          }
        }
      } else {
        // ujemny delta
        appendGroup(progressIndex, function.getCellGroup(Quantity.Root1.ordinal()), 0);
      }

      if (newOperand != null) {
        setOperand(progressIndex, newOperand);
        getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(progressIndex, newOperand), 0, 0, TextStyle.NormalBold));

        // SideB is what remains of half the perimeter, p/2 − a. With p 14 and a 4 it is 3, so the
        // sides are the two roots in whichever order was chosen.
        root = Compound.sum(Compound.product(primaryInput, new Fraction2(1, 2)), Compound.negate(newOperand));

        setOperand(SquareVariable.SideB.ordinal(), root);
        getCellGroup(progressIndex).appendToken(new Token(editor.formatValue(SquareVariable.SideB.ordinal(), root),
            0, 0, TextStyle.NormalBold));

      }
      endCalculation(progressIndex);

      // kopiuje kroki obliczeń boku a do boku b
      cellId = SquareVariable.SideB.ordinal();
      // SideB receives a copy of every step recorded for SideA, since one solution produced both
      // sides. The copy is made even when no positive root was found.
      beginCalculation(cellId);
      getCellGroup(cellId).appendGroup(getCellGroup(SquareVariable.SideA.ordinal()));
      endCalculation(cellId);
    }
  }

  /**
   * Oblicza przekątną z obwodu i boku.
   */
  public void computeDiagonalFromPerimeterSide(SquareVariable target) 
  {
    // Delegates to computeDiagonalFromPerimeter with the same target, so its behaviour and its
    // steps are identical.
    computeDiagonalFromPerimeter(target);
  }

  /**
   * Zeruje boki, przekątną i kąty.
   */
  @Override
  public void refreshAll() 
  {
    // Only this class's own fields are cleared; area and perimeter, held in inherited fields, are
    // not touched here. The inherited refreshAll runs last.
    sideA = null;
    sideB = null;
    diagonal = null;
    alpha = null;
    beta = null;

    super.refreshAll();
  }

  private RightTriangleFormulas2 getCalculator() 
  {
    // Built on the first call from the cells in table at that moment, re-indexed to triangle
    // positions, and cached in calculator. Later calls return the same helper.
    if (calculator == null) {
      CellMap pivotTable = new CellMap();
      // Each rectangle cell is inserted at its triangle index from toCornerIndex; area and
      // perimeter have no place in this table.
      pivotTable.insertCell(toCornerIndex(SquareVariable.SideA), table.getCell(SquareVariable.SideA.ordinal()));
      pivotTable.insertCell(toCornerIndex(SquareVariable.SideB), table.getCell(SquareVariable.SideB.ordinal()));
      pivotTable.insertCell(toCornerIndex(SquareVariable.Diagonal), table.getCell(SquareVariable.Diagonal.ordinal()));
      pivotTable.insertCell(toCornerIndex(SquareVariable.Alpha), table.getCell(SquareVariable.Alpha.ordinal()));
      pivotTable.insertCell(toCornerIndex(SquareVariable.Beta), table.getCell(SquareVariable.Beta.ordinal()));

      calculator = new RightTriangleFormulas2(pivotTable);
    }

    return calculator;
  }

  private int toCornerIndex(SquareVariable input) 
  {
    // Maps the rectangle onto the right triangle formed by its two sides and the diagonal. The
    // diagonal becomes SideC, and Alpha and Beta map to the triangle's Beta and Alpha. Area,
    // Perimeter and any other cell give −1.
    int result = -1;
    switch (input) {
      case SideA:
        result = TriangleQuantity.SideA.ordinal();
        break;
      case SideB:
        result = TriangleQuantity.SideB.ordinal();
        break;
      case Diagonal:
        result = TriangleQuantity.SideC.ordinal();
        break;
      case Alpha:
        result = TriangleQuantity.Beta.ordinal();
        break;
      case Beta:
        result =  TriangleQuantity.Alpha.ordinal();
        break;
    }
    return result;
  }

  /**
   * Sekcje wzorów.
   * 
   * @return lista sekcji
   */
  @Override
  public ArrayList<TokenGroup> getSections() 
  {
    // Builds two groups of reference formulas with translated titles. The first holds area and
    // perimeter; the second holds the side, perimeter-from-diagonal,
    // area-from-perimeter-and-diagonal and diagonal formulas, with the SideB variants added with
    // an extra argument of 1.
    ArrayList<TokenGroup> sections = new ArrayList<>();
    TokenGroup defaultIcons = new TokenGroup();

    defaultIcons.setName(Translator.translate("Wzory podstawowe"));
    defaultIcons.addToken(new Token(editor.getThirdButton()));
    defaultIcons.addToken(new Token(editor.perimeterFormula()));

    sections.add(defaultIcons);

    TokenGroup additionalIcons = new TokenGroup();
    additionalIcons.setName(Translator.translate("Wzory uzupełniające"));

    additionalIcons.addToken(new Token(editor.sideFormula(SquareVariable.SideA.ordinal())));
    additionalIcons.addToken(new Token(editor.sideFormula(SquareVariable.SideB.ordinal()), 1));
    additionalIcons.addToken(new Token(editor.sideFromPerimeterFormula(SquareVariable.SideA.ordinal())));
    additionalIcons.addToken(new Token(editor.sideFromPerimeterFormula(SquareVariable.SideB.ordinal()), 1));
    additionalIcons.addToken(new Token(editor.perimeterFromDiagonalFormula()));
    additionalIcons.addToken(new Token(editor.areaFromPerimeterDiagonalFormula()));
    additionalIcons.addToken(new Token(editor.diagonalFormula()));

    sections.add(additionalIcons);

    return sections;
  }

  @Override
  protected boolean isVariableFree(Operand item) 
  {
    boolean result;

    // This is only a null check, so any non-null operand counts as free whatever its content.
    // computeCell and applyLimits rely on it to skip null cells.
    result = (item != null);
    
    return result;
  }

}
