/*
 * Models a regular tetrahedron as a two-input solver whose cells are indexed by SolidDimension
 * ordinals: side length, height, volume, face height, face area, base perimeter and area. Entered
 * values arrive through computeCell, which validates variable-free operands and routes each one
 * into a setter. recalculate then derives missing cells, using side length as the hub: every other
 * cell is derived only from the side, and the side is derived from the first other cell that is
 * known. Face values are delegated to a lazily created equilateral TriangleSolver, whose steps are
 * copied into this solver's cell groups. Base perimeter and area live in the inherited
 * primaryInput and secondaryInput fields rather than in fields of their own.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

/**
 * Five of the seven dimensions are kept in private fields and two are mapped onto inherited
 * inputs. Each public setter reports the old and new value to setValue, while setOperand writes a
 * value without reporting it.
 */
public class Tetrahedron
  extends TwoInputSolver
{
  /**
   * The cell map comes from SolidFormulas.getFirstButton(), and the call then chains to the
   * one-argument constructor.
   */
  public Tetrahedron()
  {
    this(SolidFormulas.getFirstButton());
  }
  
  /**
   * Pairs the given cell map with the labels from SolidFormulas.getSecondButton().
   */
  public Tetrahedron(CellMap paramCellMap)
  {
    this(paramCellMap, SolidFormulas.getSecondButton());
  }
  
  public Tetrahedron(CellMap paramCellMap, LinkedHashMap<Integer, String> paramLinkedHashMap)
  {
    // table and labels must be assigned before formulas is built, because the SolidFormulas
    // instance is created from them; every derive method and getSections read formulas afterwards.
    this.table = paramCellMap;
    this.labels = paramLinkedHashMap;
    this.formulas = new SolidFormulas(this.table, this.labels);
  }
  
  @Override
  public String getName()
  {
    return Translator.translate("Czworościan foremny");
  }
  
  @Override
  public ShapeType getFormula()
  {
    return ShapeType.Tetrahedron;
  }
  
  public Operand getSideLength()
  {
    return this.sideLength;
  }
  
  public void setSideLength(Operand paramOperand)
  {
    // All five setters follow the same pattern: the old value is captured before the field is
    // overwritten, so setValue receives the ordinal, the new operand and the previous one.
    // Reversing the two steps would pass the new value twice.
    Operand localOperand = this.sideLength;
    this.sideLength = paramOperand;
    setValue(SolidDimension.SideLength.ordinal(), this.sideLength, localOperand);
  }
  
  public Operand getHeight()
  {
    return this.height;
  }
  
  public void setHeight(Operand paramOperand)
  {
    Operand localOperand = this.height;
    this.height = paramOperand;
    setValue(SolidDimension.Height.ordinal(), this.height, localOperand);
  }
  
  public Operand getVolume()
  {
    return this.volume;
  }
  
  public void setVolume(Operand paramOperand)
  {
    Operand localOperand = this.volume;
    this.volume = paramOperand;
    setValue(SolidDimension.Volume.ordinal(), this.volume, localOperand);
  }
  
  public Operand getFaceHeight()
  {
    return this.faceHeight;
  }
  
  public void setFaceHeight(Operand paramOperand)
  {
    Operand localOperand = this.faceHeight;
    this.faceHeight = paramOperand;
    setValue(SolidDimension.FaceHeight.ordinal(), this.faceHeight, localOperand);
  }
  
  public Operand getFaceArea()
  {
    return this.faceArea;
  }
  
  public void setFaceArea(Operand paramOperand)
  {
    Operand localOperand = this.faceArea;
    this.faceArea = paramOperand;
    setValue(SolidDimension.FaceArea.ordinal(), this.faceArea, localOperand);
  }
  
  @Override
  public void removeItem(Operand paramOperand)
  {
    // Handles the Area cell. secondaryInput is read before super.removeItem runs, and its value
    // afterwards goes to setValue under the Area ordinal as the new value, following the setter
    // pattern.
    Operand localOperand = this.secondaryInput;
    super.removeItem(paramOperand);
    setValue(SolidDimension.Area.ordinal(), this.secondaryInput, localOperand);
  }
  
  @Override
  public void setCurrentItem(Operand paramOperand)
  {
    // Read before super.setCurrentItem, whose result is then passed from primaryInput as the new
    // value.
    Operand localOperand = this.primaryInput;
    // BasePerimeter entries from computeCell reach the inherited primary input through this
    // override.
    super.setCurrentItem(paramOperand);
    setValue(SolidDimension.BasePerimeter.ordinal(), this.primaryInput, localOperand);
  }
  
  @Override
  public void refreshAll()
  {
    // Only this class's five fields are cleared here; primaryInput and secondaryInput are left to
    // super.refreshAll. triangleSolver is kept, and prepareTriangleSolver resets it on its next
    // use.
    this.sideLength = null;
    this.height = null;
    this.volume = null;
    this.faceHeight = null;
    this.faceArea = null;
    super.refreshAll();
  }
  
  @Override
  public void setOperand(int paramInt, Operand paramOperand)
  {
    // Writes a cell directly, without setValue; the triangle-backed derive methods and clearCells
    // use it. paramInt must be a valid SolidDimension ordinal, otherwise the values() lookup
    // throws ArrayIndexOutOfBoundsException.
    switch (SolidDimension.values()[paramInt])
    {
    case SideLength: 
      this.sideLength = paramOperand;
      break;
    case Height: 
      this.height = paramOperand;
      break;
    case Volume: 
      this.volume = paramOperand;
      break;
    case FaceHeight: 
      this.faceHeight = paramOperand;
      break;
    case FaceArea: 
      this.faceArea = paramOperand;
      break;
    case BasePerimeter: 
      this.primaryInput = paramOperand;
      break;
    case Area: 
      this.secondaryInput = paramOperand;
      break;
    }
  }
  
  @Override
  public ValidationResult computeCell(int paramInt, Operand paramOperand)
  {
    // Only a variable-free operand is validated: rebuildInput and updateCell run first, and an
    // error result is returned without storing the value. An operand for which isVariableFree is
    // false skips validation and is stored directly. Every path that does not return an error
    // returns null, even when updateCell returned a result.
    SolidDimension localSolidDimension = SolidDimension.values()[paramInt];
    ValidationResult localValidationResult;
    if (isVariableFree(paramOperand))
    {
      rebuildInput(paramInt);
      localValidationResult = updateCell(paramInt, paramOperand);
      if (localValidationResult.hasError()) {
        return localValidationResult;
      }
    }
    switch (localSolidDimension)
    {
    case SideLength: 
      setSideLength(paramOperand);
      break;
    case Height: 
      setHeight(paramOperand);
      break;
    case Volume: 
      setVolume(paramOperand);
      break;
    case FaceHeight: 
      setFaceHeight(paramOperand);
      break;
    case FaceArea: 
      setFaceArea(paramOperand);
      break;
    // BasePerimeter and Area go through setCurrentItem and removeItem, so the inherited input
    // handling runs before setValue is called.
    case BasePerimeter: 
      setCurrentItem(paramOperand);
      break;
    case Area: 
      removeItem(paramOperand);
      break;
    }
    return null;
  }
  
  @Override
  protected ValidationResult evaluateCell(int paramInt, Operand paramOperand)
  {
    // The result is tagged with the cell id and its formula text, and the check then works on the
    // operand's double value.
    ValidationResult localValidationResult = new ValidationResult(paramInt, this.table.getCellFormula(paramInt));
    Bounds localBounds = new Bounds(paramOperand.toDouble());
    // An overflow, as judged by MathUtils.isOverflow, is reported as an error, and the bounds
    // check is skipped.
    if (MathUtils.isOverflow(localBounds.getValue()))
    {
      localValidationResult.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
      return localValidationResult;
    }
    // Zero and negative values get a lower bound of 0 for checkBounds to check against.
    if (localBounds.getValue() <= 0.0D)
    {
      localBounds.setLower(0.0D);
      localBounds.setLowerSet(true);
    }
    // For a value of -2 the lower bound becomes 0 and is marked as set. For a value of 5, the
    // bounds produced by the Bounds(double) constructor go to checkBounds unchanged.
    checkBounds(localValidationResult, localBounds.getLower(), localBounds.isLowerSet(), localBounds.getUpper(), localBounds.isUpperSet());
    return localValidationResult;
  }
  
  @Override
  public void clearCells()
  {
    // Sets to null the operand of every id in pendingIds before the inherited clearing runs. Ids
    // in inputIds are not touched here.
    for (Integer localInteger : this.pendingIds) {
      setOperand(localInteger.intValue(), null);
    }
    super.clearCells();
  }
  
  @Override
  public Operand getOperand(int paramInt)
  {
    // Mirrors setOperand for reads. BasePerimeter and Area are read through getSelectedItem and
    // getFirstItem rather than from primaryInput and secondaryInput directly. Any SolidDimension
    // constant not listed falls through to null.
    switch (SolidDimension.values()[paramInt])
    {
    case SideLength: 
      return getSideLength();
    case Height: 
      return getHeight();
    case Volume: 
      return getVolume();
    case FaceHeight: 
      return getFaceHeight();
    case FaceArea: 
      return getFaceArea();
    case BasePerimeter: 
      return getSelectedItem();
    case Area: 
      return getFirstItem();
    }
    return null;
  }
  
  @Override
  protected void recalculate()
  {
    // Fixed-point loop. The working list starts as copies of inputIds plus pendingIds. Each pass
    // tries all seven dimensions in a fixed order, and ids derived during a pass join the list
    // only after the pass, taken from pendingIds. The loop stops after a pass in which no
    // tryDerive call returned true.
    recomputeInputs();
    ArrayList localArrayList = (ArrayList)this.inputIds.clone();
    localArrayList.addAll((ArrayList)this.pendingIds.clone());
    // Example with only Volume entered: pass one derives SideLength from Volume and nothing else,
    // because the other dimensions need SideLength in the list. Pass two derives Height, Area,
    // FaceHeight, FaceArea and BasePerimeter, while Volume is skipped because it is already in the
    // list. Pass three finds every id present and ends the loop.
    for (;;)
    {
      int i = 0;
      if (tryDerive(SolidDimension.SideLength, localArrayList))
      {
        addPending(SolidDimension.SideLength.ordinal());
        i = 1;
      }
      if (tryDerive(SolidDimension.Height, localArrayList))
      {
        addPending(SolidDimension.Height.ordinal());
        i = 1;
      }
      if (tryDerive(SolidDimension.Area, localArrayList))
      {
        addPending(SolidDimension.Area.ordinal());
        i = 1;
      }
      if (tryDerive(SolidDimension.Volume, localArrayList))
      {
        addPending(SolidDimension.Volume.ordinal());
        i = 1;
      }
      if (tryDerive(SolidDimension.FaceHeight, localArrayList))
      {
        addPending(SolidDimension.FaceHeight.ordinal());
        i = 1;
      }
      if (tryDerive(SolidDimension.FaceArea, localArrayList))
      {
        addPending(SolidDimension.FaceArea.ordinal());
        i = 1;
      }
      if (tryDerive(SolidDimension.BasePerimeter, localArrayList))
      {
        addPending(SolidDimension.BasePerimeter.ordinal());
        i = 1;
      }
      // Appending pendingIds again repeats ids that are already in the list, which is harmless
      // because tryDerive only calls contains. The loop can end only if the ids passed to
      // addPending show up in pendingIds here, since tryDerive skips a dimension once its id is in
      // the list.
      localArrayList.addAll((ArrayList)this.pendingIds.clone());
      if (i == 0) {
        break;
      }
    }
  }
  
  private boolean tryDerive(SolidDimension paramSolidDimension, ArrayList<Integer> paramArrayList)
  {
    // A dimension already in the list is never recomputed. Otherwise the first available source
    // wins and its derive method is called. The result is true whenever a source id is in the
    // list, whether or not the derive method stored a value, because each derive method returns
    // silently when its source field is null.
    if (paramArrayList.contains(Integer.valueOf(paramSolidDimension.ordinal()))) {
      return false;
    }
    switch (paramSolidDimension)
    {
    case SideLength: 
      // The side's sources are tried in the order BasePerimeter, Height, Area, Volume, FaceHeight,
      // FaceArea. With both Height and Volume known, the side comes from Height.
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.BasePerimeter.ordinal())))
      {
        deriveSideFromPerimeter();
        return true;
      }
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.Height.ordinal())))
      {
        deriveSideFromHeight();
        return true;
      }
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.Area.ordinal())))
      {
        deriveSideFromArea();
        return true;
      }
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.Volume.ordinal())))
      {
        deriveSideFromVolume();
        return true;
      }
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.FaceHeight.ordinal())))
      {
        deriveSideFromFaceHeight();
        return true;
      }
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.FaceArea.ordinal())))
      {
        deriveSideFromFaceArea();
        return true;
      }
      break;
    case Height: 
      // Every dimension other than SideLength has the side as its only source.
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.SideLength.ordinal())))
      {
        deriveHeight();
        return true;
      }
      break;
    case Volume: 
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.SideLength.ordinal())))
      {
        deriveVolume();
        return true;
      }
      break;
    case FaceHeight: 
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.SideLength.ordinal())))
      {
        deriveFaceHeight();
        return true;
      }
      break;
    case FaceArea: 
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.SideLength.ordinal())))
      {
        deriveFaceArea();
        return true;
      }
      break;
    case BasePerimeter: 
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.SideLength.ordinal())))
      {
        derivePerimeter();
        return true;
      }
      break;
    case Area: 
      if (paramArrayList.contains(Integer.valueOf(SolidDimension.SideLength.ordinal())))
      {
        deriveArea();
        return true;
      }
      break;
    }
    return false;
  }
  
  public void deriveArea()
  {
    // Each direct derive method follows this sequence: return on a null source, open the cell with
    // beginCalculation, append the general formula token, link the source cell with
    // setupCellGroup, append the formula with the value filled in, build the Compound result,
    // append its formatted value, and close with endCalculation.
    if (this.sideLength == null) {
      return;
    }
    int i = SolidDimension.Area.ordinal();
    beginCalculation(i);
    getCellGroup(i).appendToken(new Token(this.formulas.getThirdButton()));
    setupCellGroup(i, new int[] { SolidDimension.SideLength.ordinal() });
    getCellGroup(i).appendToken(new Token(this.formulas.cubeArea(this.sideLength)));
    // The area is the side raised to Fraction(2), times MathUtils.squareTerm(3, 1). It is assigned
    // straight to secondaryInput, so unlike removeItem it makes no setValue call.
    this.secondaryInput = Compound.product(Compound.raise(this.sideLength, new Fraction(2L)), MathUtils.squareTerm(3L, 1L));
    
    getCellGroup(i).appendToken(new Token(this.formulas.formatValue(i, this.secondaryInput)));
    endCalculation(i);
  }
  
  public void deriveHeight()
  {
    if (this.sideLength == null) {
      return;
    }
    int i = SolidDimension.Height.ordinal();
    beginCalculation(i);
    getCellGroup(i).appendToken(new Token(this.formulas.heightFormula()));
    setupCellGroup(i, new int[] { SolidDimension.SideLength.ordinal() });
    getCellGroup(i).appendToken(new Token(this.formulas.cubeHeight(this.sideLength)));
    // Built as nested products of the side, Fraction2(1, 3) and squareTerm(6, 1), and written to
    // the field without setValue.
    this.height = Compound.product(Compound.product(this.sideLength, new Fraction2(1L, 3L)), 
      MathUtils.squareTerm(6L, 1L));
    getCellGroup(i).appendToken(new Token(this.formulas.formatValue(i, this.height)));
    endCalculation(i);
  }
  
  public void deriveVolume()
  {
    if (this.sideLength == null) {
      return;
    }
    int i = SolidDimension.Volume.ordinal();
    beginCalculation(i);
    getCellGroup(i).appendToken(new Token(this.formulas.volume()));
    setupCellGroup(i, new int[] { SolidDimension.SideLength.ordinal() });
    getCellGroup(i).appendToken(new Token(this.formulas.volumeValue(this.sideLength)));
    // The side raised to Fraction(3), times Fraction2(1, 12), times squareTerm(2, 1).
    this.volume = Compound.product(Compound.product(Compound.raise(this.sideLength, new Fraction(3L)), 
      new Fraction2(1L, 12L)), MathUtils.squareTerm(2L, 1L));
    getCellGroup(i).appendToken(new Token(this.formulas.formatValue(i, this.volume)));
    endCalculation(i);
  }
  
  public void deriveFaceArea()
  {
    if (this.sideLength == null) {
      return;
    }
    // Triangle-backed derive methods share this sequence: create or reset the solver, load the
    // known value into the matching TriangleQuantity, ask the solver for the target, and stop if
    // the solver left the target null. The cell is opened only after that check, so a failed
    // triangle step leaves no half-built calculation in this cell.
    prepareTriangleSolver();
    if (this.triangleSolver == null) {
      return;
    }
    int i = SolidDimension.FaceArea.ordinal();
    this.triangleSolver.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
    this.triangleSolver.computeAreaFromSideA();
    if (this.triangleSolver.getOperand(TriangleQuantity.Area.ordinal()) == null) {
      return;
    }
    beginCalculation(i);
    getCellGroup(i).appendToken(this.triangleSolver.getResult(TriangleQuantity.Area.ordinal(), 0));
    setupCellGroup(i, new int[] { SolidDimension.SideLength.ordinal() });
    // Stored with setOperand rather than setFaceArea, so no old/new setValue call is made while
    // deriving.
    setOperand(i, this.triangleSolver.getOperand(TriangleQuantity.Area.ordinal()));
    // appendGroup copies the solver's cell group for the face area into this cell after the side
    // is linked as the source.
    appendGroup(i, this.triangleSolver.getCellGroup(TriangleQuantity.Area.ordinal()), 0);
    endCalculation(i);
  }
  
  public void deriveFaceHeight()
  {
    if (this.sideLength == null) {
      return;
    }
    prepareTriangleSolver();
    if (this.triangleSolver == null) {
      return;
    }
    int i = SolidDimension.FaceHeight.ordinal();
    this.triangleSolver.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
    // Same sequence as deriveFaceArea: the side is loaded as SideA, and the result is read from
    // HeightA after computeHeightAFromSideA.
    this.triangleSolver.computeHeightAFromSideA();
    if (this.triangleSolver.getOperand(TriangleQuantity.HeightA.ordinal()) == null) {
      return;
    }
    beginCalculation(i);
    getCellGroup(i).appendToken(this.triangleSolver.getResult(TriangleQuantity.HeightA.ordinal(), 0));
    setupCellGroup(i, new int[] { SolidDimension.SideLength.ordinal() });
    setOperand(i, this.triangleSolver.getOperand(TriangleQuantity.HeightA.ordinal()));
    appendGroup(i, this.triangleSolver.getCellGroup(TriangleQuantity.HeightA.ordinal()), 0);
    endCalculation(i);
  }
  
  public void derivePerimeter()
  {
    if (this.sideLength == null) {
      return;
    }
    prepareTriangleSolver();
    if (this.triangleSolver == null) {
      return;
    }
    int i = SolidDimension.BasePerimeter.ordinal();
    this.triangleSolver.setOperand(TriangleQuantity.SideA.ordinal(), this.sideLength);
    this.triangleSolver.deriveEquilateralPerimeter();
    if (this.triangleSolver.getOperand(TriangleQuantity.Perimeter.ordinal()) == null) {
      return;
    }
    beginCalculation(i);
    getCellGroup(i).appendToken(this.triangleSolver.getResult(TriangleQuantity.Perimeter.ordinal(), 0));
    setupCellGroup(i, new int[] { SolidDimension.SideLength.ordinal() });
    // Through setOperand, the triangle's Perimeter lands in primaryInput as the BasePerimeter
    // cell.
    setOperand(i, this.triangleSolver.getOperand(TriangleQuantity.Perimeter.ordinal()));
    appendGroup(i, this.triangleSolver.getCellGroup(TriangleQuantity.Perimeter.ordinal()), 0);
    endCalculation(i);
  }
  
  public void deriveSideFromHeight()
  {
    if (this.height == null) {
      return;
    }
    int i = SolidDimension.SideLength.ordinal();
    beginCalculation(i);
    getCellGroup(i).appendToken(new Token(this.formulas.sideFromHeight()));
    setupCellGroup(i, new int[] { SolidDimension.Height.ordinal() });
    getCellGroup(i).appendToken(new Token(this.formulas.sideFromHeightValue(this.height)));
    // Reverse of deriveHeight: the side is the height times squareTerm(6, 1) times Fraction2(1,
    // 2).
    this.sideLength = Compound.product(Compound.product(this.height, MathUtils.squareTerm(6L, 1L)), 
      new Fraction2(1L, 2L));
    getCellGroup(i).appendToken(new Token(this.formulas.formatValue(i, this.sideLength)));
    endCalculation(i);
  }
  
  public void deriveSideFromArea()
  {
    // The Area cell is read from secondaryInput, the same field that deriveArea fills.
    if (this.secondaryInput == null) {
      return;
    }
    int i = SolidDimension.SideLength.ordinal();
    beginCalculation(i);
    getCellGroup(i).appendToken(new Token(this.formulas.sideFromArea()));
    setupCellGroup(i, new int[] { SolidDimension.Area.ordinal() });
    getCellGroup(i).appendToken(new Token(this.formulas.sideFromAreaValue(this.secondaryInput)));
    // Built as a Division Compound of secondaryInput times squareTerm(3, 1) over Fraction(1, 2).
    // Fraction2(3) is then added as a further term, and normalize runs after that term and before
    // the value is formatted.
    this.sideLength = new Compound(Compound.product(this.secondaryInput, MathUtils.squareTerm(3L, 1L)), Compound.Operator.Division, new Fraction(1L, 2L));
    
    ((Compound)this.sideLength).addTerm(new Fraction2(3L));
    
    this.sideLength.normalize();
    getCellGroup(i).appendToken(new Token(this.formulas.formatValue(i, this.sideLength)));
    endCalculation(i);
  }
  
  public void deriveSideFromVolume()
  {
    if (this.volume == null) {
      return;
    }
    int i = SolidDimension.SideLength.ordinal();
    beginCalculation(i);
    getCellGroup(i).appendToken(new Token(this.formulas.sideFromVolume()));
    setupCellGroup(i, new int[] { SolidDimension.Volume.ordinal() });
    getCellGroup(i).appendToken(new Token(this.formulas.sideFromVolumeValue(this.volume)));
    // The volume times Fraction2(6) times squareTerm(2, 1), raised to Fraction(1, 3).
    this.sideLength = Compound.raise(Compound.product(Compound.product(this.volume, new Fraction2(6L)), 
      MathUtils.squareTerm(2L, 1L)), new Fraction(1L, 3L));
    
    getCellGroup(i).appendToken(new Token(this.formulas.formatValue(i, this.sideLength)));
    endCalculation(i);
  }
  
  public void deriveSideFromFaceHeight()
  {
    if (this.faceHeight == null) {
      return;
    }
    prepareTriangleSolver();
    if (this.triangleSolver == null) {
      return;
    }
    int i = SolidDimension.SideLength.ordinal();
    // Reverse of deriveFaceHeight: the known face height is loaded into HeightA, and SideA is
    // checked after addEquilateralHeightStep. The side is recorded with FaceHeight as its source.
    this.triangleSolver.setOperand(TriangleQuantity.HeightA.ordinal(), this.faceHeight);
    this.triangleSolver.addEquilateralHeightStep();
    if (this.triangleSolver.getOperand(TriangleQuantity.SideA.ordinal()) == null) {
      return;
    }
    beginCalculation(i);
    getCellGroup(i).appendToken(this.triangleSolver.getResult(TriangleQuantity.SideA.ordinal(), 0));
    setupCellGroup(i, new int[] { SolidDimension.FaceHeight.ordinal() });
    setOperand(i, this.triangleSolver.getOperand(TriangleQuantity.SideA.ordinal()));
    appendGroup(i, this.triangleSolver.getCellGroup(TriangleQuantity.SideA.ordinal()), 0);
    endCalculation(i);
  }
  
  public void deriveSideFromFaceArea()
  {
    if (this.faceArea == null) {
      return;
    }
    prepareTriangleSolver();
    if (this.triangleSolver == null) {
      return;
    }
    int i = SolidDimension.SideLength.ordinal();
    // Same pattern with the face area: it goes into the triangle's Area, and
    // addEquilateralAreaStep is expected to fill SideA.
    this.triangleSolver.setOperand(TriangleQuantity.Area.ordinal(), this.faceArea);
    this.triangleSolver.addEquilateralAreaStep();
    if (this.triangleSolver.getOperand(TriangleQuantity.SideA.ordinal()) == null) {
      return;
    }
    beginCalculation(i);
    getCellGroup(i).appendToken(this.triangleSolver.getResult(TriangleQuantity.SideA.ordinal(), 0));
    setupCellGroup(i, new int[] { SolidDimension.FaceArea.ordinal() });
    setOperand(i, this.triangleSolver.getOperand(TriangleQuantity.SideA.ordinal()));
    appendGroup(i, this.triangleSolver.getCellGroup(TriangleQuantity.SideA.ordinal()), 0);
    endCalculation(i);
  }
  
  public void deriveSideFromPerimeter()
  {
    if (this.primaryInput == null) {
      return;
    }
    prepareTriangleSolver();
    if (this.triangleSolver == null) {
      return;
    }
    int i = SolidDimension.SideLength.ordinal();
    // The base perimeter is read from primaryInput and loaded into the triangle's Perimeter.
    // setOperand then writes sideLength, again without setValue.
    this.triangleSolver.setOperand(TriangleQuantity.Perimeter.ordinal(), this.primaryInput);
    this.triangleSolver.addEquilateralPerimeterStep();
    if (this.triangleSolver.getOperand(TriangleQuantity.SideA.ordinal()) == null) {
      return;
    }
    beginCalculation(i);
    getCellGroup(i).appendToken(this.triangleSolver.getResult(TriangleQuantity.SideA.ordinal(), 0));
    setupCellGroup(i, new int[] { SolidDimension.BasePerimeter.ordinal() });
    setOperand(i, this.triangleSolver.getOperand(TriangleQuantity.SideA.ordinal()));
    appendGroup(i, this.triangleSolver.getCellGroup(TriangleQuantity.SideA.ordinal()), 0);
    endCalculation(i);
  }
  
  @Override
  public ArrayList<TokenGroup> getSections()
  {
    // Returns three named token groups in a fixed order: the solid's own formulas, the face
    // formulas taken from the triangle solver, and the inverse formulas for the side.
    ArrayList localArrayList = new ArrayList();
    TokenGroup localTokenGroup = new TokenGroup();
    localTokenGroup.setName(Translator.translate("Wzory podstawowe"));
    localTokenGroup.addToken(new Token(this.formulas.volume()));
    localTokenGroup.addToken(new Token(this.formulas.getThirdButton()));
    localTokenGroup.addToken(new Token(this.formulas.heightFormula()));
    localArrayList.add(localTokenGroup);
    // This call must come before the face group is built, because triangleSolver is still null on
    // a first call and its getSolver result is cast to TriangleFormulas right after.
    prepareTriangleSolver();
    localTokenGroup = new TokenGroup();
    localTokenGroup.setName(Translator.translate("Ściana"));
    TriangleFormulas localTriangleFormulas = (TriangleFormulas)this.triangleSolver.getSolver();
    localTokenGroup.addToken(new Token(resolveDependencies(localTriangleFormulas.getThirdButton(), this.triangleSolver
      .getScreen())));
    localTokenGroup.addToken(new Token(resolveDependencies(localTriangleFormulas.heightFromSide(), this.triangleSolver
      .getScreen())));
    // Each triangle formula goes through resolveDependencies with the solver's screen; only the
    // perimeter token carries the extra argument 1.
    localTokenGroup.addToken(new Token(
      resolveDependencies(localTriangleFormulas.perimeterFromSide(), this.triangleSolver.getScreen()), 1));
    localTokenGroup.addToken(new Token(resolveDependencies(localTriangleFormulas.sideFromArea(), this.triangleSolver
      .getScreen())));
    localTokenGroup.addToken(new Token(resolveDependencies(localTriangleFormulas.sideFromHeight(), this.triangleSolver
      .getScreen())));
    localTokenGroup.addToken(new Token(resolveDependencies(localTriangleFormulas.sideFromPerimeter(), this.triangleSolver
      .getScreen())));
    localArrayList.add(localTokenGroup);
    localTokenGroup = new TokenGroup();
    localTokenGroup.setName(Translator.translate("Wzory uzupełniające"));
    localTokenGroup.addToken(new Token(this.formulas.sideFromVolume()));
    localTokenGroup.addToken(new Token(this.formulas.sideFromArea()));
    localTokenGroup.addToken(new Token(this.formulas.sideFromHeight()));
    localArrayList.add(localTokenGroup);
    return localArrayList;
  }
  
  // Creates the equilateral-triangle solver used for the face values, or resets the existing one.
  private void prepareTriangleSolver()
  {
    // The cell map is built only when the solver is created; later calls keep the same solver and
    // cell names and only call refreshAll on it.
    if (this.triangleSolver == null)
    {
      // The triangle cells take the solid's own names, so steps copied by appendGroup show side
      // length, face area, face height and base perimeter.
      CellMap localCellMap = TriangleFormulas.getFirstButton();
      localCellMap.updateCellValues(TriangleQuantity.SideA.ordinal(), this.table.getCellFormula(SolidDimension.SideLength.ordinal()));
      localCellMap.updateCellValues(TriangleQuantity.Area.ordinal(), this.table.getCellFormula(SolidDimension.FaceArea.ordinal()));
      localCellMap.updateCellValues(TriangleQuantity.HeightA.ordinal(), this.table.getCellFormula(SolidDimension.FaceHeight.ordinal()));
      localCellMap.updateCellValues(TriangleQuantity.Perimeter.ordinal(), this.table.getCellFormula(SolidDimension.BasePerimeter.ordinal()));
      
      // The renamed map is handed to the solver when it is constructed, which is why the renaming
      // has to happen before this call.
      this.triangleSolver = new TriangleSolver(ShapeType.EquilateralTriangle, localCellMap);
    }
    else
    {
      // This runs before every triangle-backed derive method, so each one starts from a solver
      // refreshed after the quantity loaded by the previous one.
      this.triangleSolver.refreshAll();
    }
  }
  
  @Override
  public boolean hasHeaders()
  {
    return true;
  }
  
  /**
   * A null field means the value is neither entered nor derived; the derive methods check for null
   * before using a field as a source.
   */
  private Operand sideLength;
  private Operand volume;
  private Operand height;
  private Operand faceHeight;
  private Operand faceArea;
  /**
   * Created lazily by prepareTriangleSolver and reused for every face computation and for
   * getSections.
   */
  private TriangleSolver triangleSolver;
  /**
   * Formula text and value formatting for this solid, built once in the constructor from the cell
   * map and labels.
   */
  private SolidFormulas formulas;
}
