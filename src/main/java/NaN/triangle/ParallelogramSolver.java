/*
 * Solves a parallelogram from any mix of known sides, diagonals, angles, heights, area and
 * perimeter, with the area held in the inherited secondaryInput and the perimeter in primaryInput.
 * evaluateCell range-checks an entered value against the other known quantities by narrowing a
 * Bounds interval, partly through throwaway TriangleSolver instances for the triangle that a
 * diagonal cuts off. recalculate runs tryDerive for each quantity in repeated passes until a pass
 * derives nothing. Each derive method records its formula, substituted values and result as tokens
 * between beginCalculation and endCalculation. Setters notify through setValue with the previous
 * operand, while setOperand and the derive methods write fields directly.
 */
package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import NaN.calc.ArithmeticFormulas;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.formula.TrigFunction;
import NaN.calc.formula.TriangleFormulas;
import NaN.calc.quadratic.LinearSystemSolver;
import NaN.text.Translator;

/**
 * Solves a parallelogram from its sides, diagonals, angles, heights, area
 * and perimeter, and records the calculation steps.
 */
public class ParallelogramSolver extends TwoInputSolver {
    /** Side quantity. */
    private Operand sideA, sideB;

    /** Property of diagonals. */
    private Operand diagonal1, diagonal2;

    /** Property of angles. */
    private Operand alpha, beta;

    /** Property of heights. */
    private Operand heightA, heightB;

    /** Triangles formed by two adjacent sides and a diagonal. */
    private TriangleSolver diagonal1Triangle, diagonal2Triangle;

    /**
     * Formula renderers for the right triangle formed by a parallelogram side as hypotenuse, the
     * height onto the other side as a leg, and an angle. There is one per side/angle pair, built
     * lazily by getRightTriangleFormulas and bound to the table cells present at first use.
     * refreshAll in this class does not clear these caches.
     */
    private RightTriangleFormulas2 sideAAlphaFormula, sideABetaFormula,
            sideBAlphaFormula, sideBBetaFormula;

    /**
     * Built over the same table and labels as the solver. It supplies the formula texts that the
     * derive methods place in step tokens and that getSections lists as selectable formulas.
     */
    private ParallelogramFormulas stepBuilder; // Component to get steps from
    
    /**
     * Takes the default cell map from ParallelogramFormulas.getFirstButton(), then gets the
     * default labels through the next constructor.
     */
    public ParallelogramSolver() {
        this(ParallelogramFormulas.getFirstButton());
    }
    
    /**
     * Keeps the caller's cell map but takes the labels from
     * ParallelogramFormulas.getSecondButton().
     */
    public ParallelogramSolver(CellMap table) {
        this(table, ParallelogramFormulas.getSecondButton());
    }    
    
    /**
     * Both other constructors chain here, so stepBuilder is created for every instance. It must be
     * created after table and labels are assigned because it is built from them, and every derive
     * method reads it.
     */
    public ParallelogramSolver(CellMap table, 
            LinkedHashMap<Integer, String> labelMap) {
        this.table = table;
        labels = labelMap;
        stepBuilder = new ParallelogramFormulas(this.table, labels);
    }
    
    /**
     * The name text goes through Translator, so the returned string depends on the active
     * translation.
     */
    @Override
    public String getName() {
        return Translator.translate("R\u00f3wnoleg\u0142obok");
    }
    
    /**
     * @return side quantity as an operand.
     */
    public Operand getSideA() {
        return sideA;
    }
    
    /**
     * @param newValue side to change to.
     */
    public void setSideA(Operand newValue) {
        // The old operand is captured before the field is overwritten so setValue receives both
        // old and new. All eight quantity setters here follow this capture-then-assign-then-notify
        // order.
        Operand prev = sideA;
        sideA = newValue;
        setValue(ParallelogramValue.SideA.ordinal(), sideA, prev);
    }
    
    /**
     * @return second side as an operand.
     */
    public Operand getSideB() {
        return sideB;
    }
    
    /**
     * @param newValue side to change to.
     */
    public void setSideB(Operand newValue) {
        // Same pattern as setSideA, reported under the SideB cell position.
        Operand prev = sideB;
        sideB = newValue;
        setValue(ParallelogramValue.SideB.ordinal(), sideB, prev);
    }
    
    @Override
    public void setCurrentItem(Operand newValue) {
        // The perimeter lives in the inherited primaryInput. The field is read back after
        // super.setCurrentItem returns, so whatever the superclass stored there is what setValue
        // reports as the new perimeter, against the value captured before the call.
        Operand prev = primaryInput;
        super.setCurrentItem(newValue);
        setValue(ParallelogramValue.Perimeter.ordinal(), primaryInput, prev);
    }
    
    @Override
    public void removeItem(Operand newValue) {
        // The area lives in the inherited secondaryInput. This mirrors setCurrentItem: the
        // previous area is captured before super.removeItem runs, and the field's state afterwards
        // is reported under the Area cell.
        Operand prev = secondaryInput;
        super.removeItem(newValue);
        setValue(ParallelogramValue.Area.ordinal(), secondaryInput, prev);
    }
    
    /**
     * @return diagonal's value or property.
     */
    public Operand getDiagonal1() {
        return diagonal1;
    }
    
    /**
     * @param newValue diagonal to change to.
     */
    public void setDiagonal1(Operand newValue) {
        // Diagonal 1 is paired with angle beta, and diagonal 2 with alpha, in every reference
        // triangle of evaluateCell and every triangle rule of tryDerive, because each diagonal
        // lies opposite that angle in the triangle it closes.
        Operand prev = diagonal1;
        diagonal1 = newValue;
        setValue(ParallelogramValue.Diagonal1.ordinal(), diagonal1, prev);
    }
    
    /**
     * @return diagonal's value or property.
     */
    public Operand getDiagonal2() {
        return diagonal2;
    }
    
    /**
     * @param newValue diagonal value or property.
     */
    public void setDiagonal2(Operand newValue) {
        // Same notification pattern as setDiagonal1, under the Diagonal2 cell position.
        Operand prev = diagonal2;
        diagonal2 = newValue;
        setValue(ParallelogramValue.Diagonal2.ordinal(), diagonal2, prev);
    }    
    
    /**
     * @return alpha value or property.
     */
    public Operand getAlpha() {
        return alpha;
    }
    
    public void setAlpha(Operand newValue) {
        Operand prev = alpha;
        alpha = newValue;
        // setVisible acts on the caller's operand object itself, so anyone else holding that
        // object sees the change. A null value skips this and just clears the angle.
        if (alpha != null)
            alpha.setVisible(true);
        setValue(ParallelogramValue.Alpha.ordinal(), alpha, prev);
    }
    
    public Operand getBeta() {
        return beta;
    }
    
    public void setBeta(Operand newValue) {
        Operand prev = beta;
        beta = newValue;
        if (beta != null)
            beta.setVisible(true);
        setValue(ParallelogramValue.Beta.ordinal(), beta, prev);
    }
    
    public Operand getHeightA() {
        return heightA;
    }
    
    /**
     * heightA is the height onto side A. deriveAreaFromSides multiplies the two, and evaluateCell
     * caps heightA at side B, since the height equals side B times the sine of the angle.
     */
    public void setHeightA(Operand newValue) {
        Operand prev = heightA;
        heightA = newValue;
        setValue(ParallelogramValue.HeightA.ordinal(), heightA, prev);
    }
    
    public Operand getHeightB() {
        return heightB;
    }
    
    /**
     * heightB is the height onto side B. It gives side A its lower limit in evaluateCell and pairs
     * with side A in deriveSideFromAngle and deriveAngleFromHeight.
     */
    public void setHeightB(Operand newValue) {
        Operand prev = heightB;
        heightB = newValue;
        setValue(ParallelogramValue.HeightB.ordinal(), heightB, prev);
    }
    
    @Override
    public ShapeType getFormula() {
        return ShapeType.Parallelogram;
    } 
    
    @Override
    public void refreshAll() {
        // All ten quantities, including the inherited perimeter and area inputs, are nulled before
        // super.refreshAll runs. The two diagonal triangles and the cached right-triangle formulas
        // are left as they are; applyTriangleRule resets a triangle itself before each use.
        sideA = null;
        sideB = null;
        
        diagonal1 = null;
        diagonal2 = null;
        
        secondaryInput = null;
        primaryInput = null;
        
        alpha = null;
        beta = null;
        
        heightA = null;
        heightB = null;

        super.refreshAll();
    }
    
    /**
     * Stores a value for the given cell without recording any steps.
     * @param index cell's position.
     * @param value value to store, can be a property item.
     */
    @Override
    public void setOperand(int index, Operand value) {
        // values()[index] turns the cell position into the quantity, so index must be a valid
        // ordinal of ParallelogramValue or the array access throws ArrayIndexOutOfBoundsException.
        // A null value clears the field. No setValue call is made; deriveDiagonalsFromAngles,
        // deriveAngleFromHeight and applyTriangleRule store their results through this method.
        ParallelogramValue current = ParallelogramValue.values()[index];
        
        switch (current) {
            case SideA:      sideA = value;          break;
            case SideB:      sideB = value;          break;
            case Diagonal1:  diagonal1 = value;      break;
            case Diagonal2:  diagonal2 = value;      break;
            // Area and perimeter are stored in the inherited input fields rather than in fields of
            // their own, the same mapping used by clearCells and refreshAll.
            case Area:       secondaryInput = value; break;
            case Perimeter:  primaryInput = value;   break;
                
            case Alpha:      alpha = value;          break;
            case Beta:       beta = value;           break;
                
            case HeightA:    heightA = value;        break;
            case HeightB:    heightB = value;        break;
        }
    }
    
    @Override
    public ValidationResult computeCell(int index, Operand value) {
        // The quantity is looked up before rebuildInput runs, so an invalid index fails before
        // anything else is touched. When updateCell reports an error, the result is returned at
        // once and none of the setters below run.
        ParallelogramValue current = ParallelogramValue.values()[index];
        rebuildInput(index);

        ValidationResult result = updateCell(index, value);
        if (result.hasError())
            return result;

        // Goes through the setters so that setValue receives the previous value, unlike
        // setOperand.
        switch (current) {
            case SideA:      setSideA(value);          break;
            case SideB:      setSideB(value);          break;
            case Diagonal1:  setDiagonal1(value);      break;
            case Diagonal2:  setDiagonal2(value);      break;
            case Area:       removeItem(value); break;
            case Perimeter:  setCurrentItem(value);   break;
                
            case Alpha:      setAlpha(value);          break;
            case Beta:       setBeta(value);           break;
                
            case HeightA:    setHeightA(value);        break;
            case HeightB:    setHeightB(value);        break;
        }
        // A successful store returns null rather than the validation result. A caller therefore
        // gets a non-null ValidationResult only when it carries an error.
        return null;
    }
    
    /**
     * Performs range-checking or, if necessary, makes a comparison or any
     * other check to see whether the value is plausible and meets the
     * constraints.
     * @param id cell's position or line ID.
     * @param newValue value to check.
     * @return the evaluation result with messages on the evaluation done, if any.
     */
    @Override
    protected ValidationResult evaluateCell(int id, Operand newValue) {
        // Checks the quantity at id against every other quantity that is currently set. Unset ones
        // are skipped, so with nothing else known only the positivity check applies. A null
        // newValue returns the empty result without running any check.
        ParallelogramValue param = ParallelogramValue.values()[id];
        ValidationResult result = new ValidationResult(id, table.getCellFormula(id));
        if (newValue != null) {
            // candidate is reused by every check below as the limit under test, so each check
            // assigns it before reading it.
            double candidate;
            // Every check below follows one pattern. A limit moves only when the entered value
            // breaks it and the current limit is looser, so limits only ever narrow, and
            // checkBounds reports the final pair once at the end. A set flag of true goes with
            // limits the value may not reach, such as zero. A flag of false goes where equality is
            // possible, such as a side equal to a height in a rectangle.
            Bounds interval = new Bounds(newValue.toDouble());
            
            // Quick range checks that apply to all cases
            {
                // NaN or infinity is rejected with a translated error, and the method returns
                // before any limit is gathered or checkBounds runs.
                candidate = interval.getValue();
                if (Double.isNaN(candidate) || Double.isInfinite(candidate)) {
                    result.addMessage(new Message(Message.Severity.Error, 
                            Translator.translate("Niepoprawna warto\u015b\u0107")));
                    return result;
                }
                // A value of 0 or below gets an exclusive lower limit of 0; for example, -3 leaves
                // lower 0 with the flag set, for checkBounds to report. A positive value leaves
                // the interval's starting limits unchanged here.
                if (candidate <= 0) { // All should be greater than 0
                    interval.setLower(0);
                    interval.setLowerSet(true);
                }
            }
            
            // Check the function-specific limits
            switch (param) {
                // Side A is limited from below by height B and from above by half the perimeter.
                // It is also checked in the two triangles it shares with side B: one closed by
                // diagonal 1 with beta between the sides, and one closed by diagonal 2 with alpha
                // between them.
                case SideA:
                    if (heightB != null) {
                        candidate = heightB.toDouble();
                        // A side is at least as long as the height to the other side
                        if (interval.getValue() < candidate
                                && interval.getLower() < candidate) {
                            // Example: with height B 5 and an entered side A of 4, lower moves to
                            // 5. The flag is false because the side may equal the height when the
                            // angles are right.
                            interval.setLower(candidate);
                            interval.setLowerSet(false);
                        }
                    }
                    if (primaryInput != null) {
                        // Two adjacent sides make up half the perimeter, and the other side must
                        // stay positive. Example: perimeter 20 and side 12 set upper to 10,
                        // exclusive. The >= test also catches a side of exactly 10, which would
                        // leave the other side at zero.
                        candidate = primaryInput.toDouble()/2;
                        if (interval.getValue() >= candidate
                                && interval.getUpper() >= candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(true);
                        }
                    }
                    // The reference triangle is built only when at least one of its inputs is set.
                    // Fields that are still null are handed to setOperand as they are, and
                    // constrainRange narrows the same interval and may add messages to result.
                    if(sideB != null
                        || diagonal1 != null
                        || heightA != null
                        || heightB != null
                        || beta != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        // Parallelogram side B becomes the triangle's side B, diagonal 1 its side
                        // C opposite Gamma, and beta becomes Gamma, the angle between the two
                        // sides. The heights carry over because the triangle's heights onto sides
                        // A and B are the same segments as the parallelogram's.
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal1);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), beta);
                        // Each diagonal cuts the parallelogram into two congruent triangles, so
                        // each triangle has half the area. Example: an area of 24 gives the
                        // triangle an area of 12.
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.SideA.ordinal(), newValue,
                                interval, result);
                    }
                    // Second triangle: diagonal 2 closes the same two sides, with alpha between
                    // them. It narrows the interval already narrowed by the diagonal 1 triangle.
                    if(sideB != null
                        || diagonal2 != null
                        || heightA != null
                        || heightB != null
                        || alpha != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal2);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), alpha);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.SideA.ordinal(), newValue,
                                interval, result);
                    }
                    break;
                // Mirror of the SideA case with roles swapped: height A gives the lower limit, and
                // the triangles take side A as their given side, with side B as the side being
                // checked.
                case SideB:
                    if (heightA != null) {
                        candidate = heightA.toDouble();
                        // A side is at least as long as the height to the other side
                        if (interval.getValue() < candidate
                                && interval.getLower() < candidate) {
                            interval.setLower(candidate);
                            interval.setLowerSet(false);
                        }
                    }
                    // Example: perimeter 14 and side B 7 set an exclusive upper limit of 7,
                    // because side A would be zero.
                    if (primaryInput != null) {
                        candidate = primaryInput.toDouble()/2;
                        if (interval.getValue() >= candidate
                                && interval.getUpper() >= candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(true);
                        }
                    }
                    // Same mapping as the SideA case, except the known side A fills triangle side
                    // A and the entered value is checked as triangle side B.
                    if(sideA != null
                        || diagonal1 != null
                        || heightA != null
                        || heightB != null
                        || beta != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal1);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), beta);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.SideB.ordinal(), newValue,
                                interval, result);
                    }
                    if(sideA != null
                        || diagonal2 != null
                        || heightA != null
                        || heightB != null
                        || alpha != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal2);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), alpha);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.SideB.ordinal(), newValue,
                                interval, result);
                    }
                    break;
                // Diagonal 1 is checked three ways: as side C of the triangle with sides A and B
                // and beta between them, in the half-diagonal triangles around the point where the
                // diagonals cross, and against the perimeter.
                case Diagonal1:
                    if(sideA != null
                        || sideB != null
                        || heightA != null
                        || heightB != null
                        || beta != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        // Here both parallelogram sides are known inputs, and the diagonal under
                        // test is side C, opposite Gamma (beta).
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), beta);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.SideC.ordinal(), newValue,
                                interval, result);
                    }
                    // The diagonals bisect each other, so a side and the two half-diagonals form a
                    // triangle. The value and the limits are halved for that check, and restored
                    // and doubled back after it. The MAX_VALUE test keeps an open upper limit from
                    // doubling to infinity.
                    if (sideA != null && diagonal2 != null) {
                        // The half-diagonals and a side form a triangle
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(),
                            Compound.product(diagonal2, new Fraction2(1, 2)));
                        // Example: an entered diagonal 10 with an upper limit of 14 is tested as
                        // value 5 with upper 7. If constrainSide lowers the upper limit to 6,
                        // doubling brings it back to 12 on the diagonal's own scale.
                        Operand halfValue = Compound.product(newValue, new Fraction2(1, 2));
                        interval.setValue(halfValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()/2);
                        // A lower limit of 0 is skipped by these tests; halving or doubling it
                        // would change nothing.
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()/2);
                        refTriangle.constrainSide(TriangleQuantity.SideC,
                                halfValue, interval);
                        interval.setValue(newValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()*2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()*2);
                    }
                    // Same half-diagonal check with side B in place of side A. Both sides share
                    // the crossing point, so each forms its own triangle with the two
                    // half-diagonals.
                    if (sideB != null && diagonal2 != null) {
                        // The half-diagonals and a side form a triangle
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(),
                            Compound.product(diagonal2, new Fraction2(1, 2)));
                        Operand halfValue = Compound.product(newValue, new Fraction2(1, 2));
                        interval.setValue(halfValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()/2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()/2);
                        refTriangle.constrainSide(TriangleQuantity.SideC,
                                halfValue, interval);
                        interval.setValue(newValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()*2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()*2);
                    }
                    if (primaryInput != null) { // With a fixed perimeter, the limits of the parallelogram
                                                // might limit the diagonal's length
                        if (diagonal2 != null) {
                            // From formula d1 = 2sqrt[(p/4)^2-(d2/2)^2]
                            candidate = MathUtils.power(MathUtils.power(primaryInput.toDouble()/4, 2)
                                - MathUtils.power(diagonal2.toDouble()/2, 2), 0.5)*2;
                            // Example: perimeter 20 and diagonal 2 of 8 give 2*sqrt(25 - 16) = 6,
                            // so a diagonal 1 below 6 moves the lower limit to 6 with the flag
                            // false. The comparisons here go through MathUtils rather than plain
                            // operators.
                            if (MathUtils.isLess(interval.getValue(), candidate)
                                    && MathUtils.isLess(interval.getLower(), candidate)) {
                                interval.setLower(candidate);
                                interval.setLowerSet(false);
                            }
                        }
                        // A diagonal is shorter than the sum of the two sides it joins, which is
                        // half the perimeter. Example: perimeter 20 caps it at 10, exclusive.
                        candidate = primaryInput.toDouble()/2;
                        if (MathUtils.greaterOrEqual(interval.getValue(), candidate)
                                && MathUtils.greaterOrEqual(interval.getUpper(), candidate)) {
                            interval.setUpper(primaryInput.toDouble()/2);
                            interval.setUpperSet(true);
                        }
                    }
                    break;
                // Mirror of Diagonal1: alpha is the angle opposite in the side triangle, and
                // diagonal 1 is halved in the half-diagonal triangles.
                case Diagonal2:
                    if(sideA != null
                        || sideB != null
                        || heightA != null
                        || heightB != null
                        || alpha != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), alpha);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.SideC.ordinal(), newValue,
                                interval, result);
                    }
                    // Half-diagonal triangle with side A and half of diagonal 1; the entered
                    // diagonal 2 is halved and restored in the same way as in the Diagonal1 case.
                    if (sideA != null && diagonal1 != null) {
                        // The half-diagonals and a side form a triangle
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(),
                            Compound.product(diagonal1, new Fraction2(1, 2)));
                        Operand halfValue = Compound.product(newValue, new Fraction2(1, 2));
                        interval.setValue(halfValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()/2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()/2);
                        refTriangle.constrainSide(TriangleQuantity.SideC,
                                halfValue, interval);
                        interval.setValue(newValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()*2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()*2);
                    }
                    if (sideB != null && diagonal1 != null) {
                        // The half-diagonals and a side form a triangle
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(),
                            Compound.product(diagonal1, new Fraction2(1, 2)));
                        Operand halfValue = Compound.product(newValue, new Fraction2(1, 2));
                        interval.setValue(halfValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()/2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()/2);
                        refTriangle.constrainSide(TriangleQuantity.SideC,
                                halfValue, interval);
                        interval.setValue(newValue.toDouble());
                        if (interval.getUpper() < Double.MAX_VALUE)
                            interval.setUpper(interval.getUpper()*2);
                        if (interval.getLower() > 0)
                            interval.setLower(interval.getLower()*2);
                    }
                    if (primaryInput != null) { // With a fixed perimeter, the limits of the parallelogram
                                                // might limit the diagonal's length
                        if (diagonal1 != null) {
                            // From formula d2 = 2sqrt[(p/4)^2-(d1/2)^2]
                            candidate = MathUtils.power(MathUtils.power(primaryInput.toDouble()/4, 2)
                                - MathUtils.power(diagonal1.toDouble()/2, 2), 0.5)*2;
                            if (MathUtils.isLess(interval.getValue(), candidate)
                                    && MathUtils.isLess(interval.getLower(), candidate)) {
                                interval.setLower(candidate);
                                interval.setLowerSet(false);
                            }
                        }
                        candidate = primaryInput.toDouble()/2;
                        if (MathUtils.greaterOrEqual(interval.getValue(), candidate)
                                && MathUtils.greaterOrEqual(interval.getUpper(), candidate)) {
                            interval.setUpper(primaryInput.toDouble()/2);
                            interval.setUpperSet(true);
                        }
                    }
                    break;
                // Area gets upper limits from the two sides, the perimeter and the two diagonals,
                // and a lower limit from the two heights. Each is set with the flag false.
                case Area:
                    if (sideA != null
                            && sideB != null) { // Uses the sides to set an upper boundary
                        // Area equals a*b times the sine of the angle, so it cannot exceed a*b.
                        // Example: sides 6 and 4 cap it at 24, the area of the rectangle.
                        candidate = sideA.toDouble()*sideB.toDouble();
                        if (interval.getValue() > candidate
                                && interval.getUpper() > candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(false);
                        }
                    }
                    if (primaryInput != null) { // Limits per quadrilateral formula
                        // Example: perimeter 20 gives (20/4)^2 = 25, the area of the square with
                        // side 5.
                        candidate = MathUtils.power(primaryInput.toDouble()/4, 2);
                        if (interval.getValue() > candidate
                            && interval.getUpper() > candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(false);
                        }
                    }
                    if (diagonal1 != null
                            && diagonal2 != null) {
                        // Example: diagonals 6 and 8 give an upper limit of 48.
                        candidate = diagonal1.toDouble()*diagonal2.toDouble();
                        if (interval.getValue() > candidate
                            && interval.getUpper() > candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(false);
                        }
                    }
                    if (heightA != null
                            && heightB != null) {
                        // Each side is at least the height onto the other side, so area = a*hA is
                        // at least hB*hA. Example: heights 2 and 3 require an area of at least 6.
                        candidate = heightA.toDouble()*heightB.toDouble();
                        if (interval.getValue() < candidate
                            && interval.getLower() < candidate) {
                            interval.setLower(candidate);
                            interval.setLowerSet(false);
                        }
                    }
                    break;
                // Perimeter collects lower limits from the sides, the heights, the diagonals and
                // the area, and one upper limit from the two diagonals together.
                case Perimeter:
                    if (sideA != null) {
                        // The other side must be positive, so p > 2a. Example: side A 6 makes 12
                        // an exclusive lower limit.
                        candidate = sideA.toDouble()*2;
                        if (interval.getValue() <= candidate
                            && interval.getLower() <= candidate) {
                            interval.setLower(candidate);
                            interval.setLowerSet(true);
                        }
                    }
                    if (sideB != null) {
                        candidate = sideB.toDouble()*2;
                        if (interval.getValue() <= candidate
                            && interval.getLower() <= candidate) {
                            interval.setLower(candidate);
                            interval.setLowerSet(true);
                        }
                    }
                    if (heightA != null || heightB != null) {
                        // A known height contributes twice its length, since the side opposite it
                        // is at least that long. Example: heights 2 and 3 give 10; height 3 alone
                        // gives 6.
                        candidate = (heightA != null ? heightA.toDouble()*2 : 0) 
                                + (heightB != null ? heightB.toDouble()*2 : 0);
                        // With both heights, p = 2a + 2b >= 2hB + 2hA, reachable by a rectangle,
                        // so the limit is inclusive. With one height, the other side still adds a
                        // positive length, so the limit is exclusive.
                        if (heightA != null && heightB != null) {
                            if (MathUtils.isLess(interval.getValue(), candidate)
                                    && MathUtils.isLess(interval.getLower(), candidate)) {
                                interval.setLower(candidate);
                                interval.setLowerSet(false);
                            }
                        }
                        else if (MathUtils.lessOrEqual(interval.getValue(), candidate)
                            && MathUtils.lessOrEqual(interval.getLower(), candidate)) {
                            interval.setLower(candidate);
                            interval.setLowerSet(true);
                        }
                    }
                    if (diagonal1 != null || diagonal2 != null) { // Limits from the triangles
                                                                  // formed with the diagonals
                        if (diagonal1 != null && diagonal2 != null) {
                            // Example: diagonals 6 and 8 give 4*sqrt(9 + 16) = 20, the perimeter
                            // of the rhombus with those diagonals, as an inclusive upper limit.
                            candidate = MathUtils.power(MathUtils.power(diagonal1.toDouble()/2, 2)
                                + MathUtils.power(diagonal2.toDouble()/2, 2), 0.5)*4;
                            if (MathUtils.isGreater(interval.getValue(), candidate)
                                    && MathUtils.isGreater(interval.getUpper(), candidate)) {
                                interval.setUpper(candidate);
                                interval.setUpperSet(false);
                            }
                        }
                        // Each diagonal is shorter than a + b = p/2, so p > 2d, and only the
                        // larger bound matters. Example: diagonals 6 and 8 give an exclusive lower
                        // limit of 16. An unknown diagonal counts as 0.
                        candidate = Math.max((diagonal1 != null ? diagonal1.toDouble()*2 : 0),
                            (diagonal2 != null ? diagonal2.toDouble()*2 : 0));
                        if (MathUtils.lessOrEqual(interval.getValue(), candidate)
                            && MathUtils.lessOrEqual(interval.getLower(), candidate)) {
                            interval.setLower(candidate);
                            interval.setLowerSet(true);
                        }
                    }
                    if (secondaryInput != null) { // A square has the smallest perimeter
                                                  // for a given area
                        candidate = MathUtils.power(secondaryInput.toDouble(), 0.5)*4;
                        if (interval.getValue() < candidate
                            && interval.getLower() < candidate) {
                            interval.setLower(candidate);
                            interval.setLowerSet(false);
                        }
                    }
                    break;
                // Interior angles lie strictly between 0 and 180, so 180 becomes an exclusive
                // upper limit. The lower end is already covered by the positivity check.
                case Alpha:
                    if (interval.getValue() >= 180
                            && interval.getUpper() >= 180) {
                        interval.setUpper(180);
                        interval.setUpperSet(true);
                    }
                    // A right angle forces equal diagonals, so a value approximately 90 with
                    // diagonals that are not approximately equal is an error. The error and the
                    // triangle check exclude each other: when the error is added, the triangle
                    // limits are skipped.
                    if (diagonal1 != null
                            && diagonal2 != null
                            && !MathUtils.approxEqual(diagonal1.toDouble(),
                            diagonal2.toDouble())
                            && MathUtils.approxEqual(interval.getValue(), 90)) {
                        result.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate(
                                "Warto\u015b\u0107 musi by\u0107 r\u00f3\u017cna od %s"),
                                interval.getValue())));
                    }
                    else if(sideA != null
                        || sideB != null
                        || diagonal2 != null
                        || heightA != null
                        || heightB != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        // Alpha lies between sides A and B opposite diagonal 2, so it is checked
                        // as Gamma of a triangle whose side C is diagonal 2, with half the area.
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal2);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.Gamma.ordinal(), newValue,
                                interval, result);
                    }
                    break;
                // Same checks as Alpha, but the side triangle uses diagonal 1, the side opposite
                // beta.
                case Beta:
                    if (interval.getValue() >= 180
                            && interval.getUpper() >= 180) {
                        interval.setUpper(180);
                        interval.setUpperSet(true);
                    }
                    if (diagonal1 != null
                            && diagonal2 != null
                            && !MathUtils.approxEqual(diagonal1.toDouble(),
                            diagonal2.toDouble())
                            && MathUtils.approxEqual(interval.getValue(), 90)) {
                        result.addMessage(new Message(Message.Severity.Error,
                                String.format(Translator.translate(
                                "Warto\u015b\u0107 musi by\u0107 r\u00f3\u017cna od %s"),
                                interval.getValue())));
                    }
                    else if(sideA != null
                        || sideB != null
                        || diagonal1 != null
                        || heightA != null
                        || heightB != null
                        || secondaryInput != null
                    ) { // Triangle limits
                        // Diagonal 1 fills triangle side C, so beta is checked as the Gamma
                        // opposite it.
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal1);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.Gamma.ordinal(), newValue,
                                interval, result);
                    }
                    break;
                case HeightA:
                    // Height A equals side B times the sine of the angle, so it can reach side B
                    // only in a rectangle. Example: side B 4 caps height A at 4, inclusive.
                    if (sideB != null) {
                        candidate = sideB.toDouble();
                        // The height cannot exceed the adjacent side
                        if (interval.getValue() > candidate
                                && interval.getUpper() > candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(false);
                        }
                    }
                    // One triangle check per diagonal follows, each constraining the triangle's
                    // HeightA. heightA is not passed in because it is the value under test; alpha
                    // goes with diagonal 2 and beta with diagonal 1.
                    if(sideA != null
                            || sideB != null
                            || diagonal2 != null
                            || heightB != null
                            || alpha != null
                            || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal2);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), alpha);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.HeightA.ordinal(), newValue,
                                interval, result);
                    }
                    // The diagonal 1 triangle, with beta between the sides, gives a second set of
                    // limits for the same height.
                    if(sideA != null
                            || sideB != null
                            || diagonal1 != null
                            || heightB != null
                            || beta != null
                            || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal1);
                        refTriangle.setOperand(TriangleQuantity.HeightB.ordinal(), heightB);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), beta);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.HeightA.ordinal(), newValue,
                                interval, result);
                    }
                    // Since hA <= b and hB <= a, hA + hB <= a + b = p/2. With height B known, the
                    // limit p/2 - hB is inclusive; without it, the candidate is p/2 and the limit
                    // exclusive. Example: perimeter 20 and height B 3 give an upper limit of 7.
                    if (primaryInput != null) {
                        candidate = primaryInput.toDouble()/2
                            - (heightB != null ? heightB.toDouble() : 0);
                        if (heightB != null) {
                            // Bounded by half the perimeter less the other height
                            if (MathUtils.isGreater(interval.getValue(), candidate)
                                    && MathUtils.isGreater(interval.getUpper(), candidate)) {
                                interval.setUpper(candidate);
                                interval.setUpperSet(false);
                            }
                        }
                        else {
                            if (MathUtils.greaterOrEqual(interval.getValue(), candidate)
                                && MathUtils.greaterOrEqual(interval.getUpper(), candidate)) {
                                interval.setUpper(candidate);
                                interval.setUpperSet(true);
                            }
                        }
                    }
                    break;
                // Mirror of HeightA: side A caps height B, and the perimeter limit subtracts
                // height A.
                case HeightB:
                    if (sideA != null) {
                        candidate = sideA.toDouble();
                        // The height cannot exceed the adjacent side
                        if (interval.getValue() > candidate
                                && interval.getUpper() > candidate) {
                            interval.setUpper(candidate);
                            interval.setUpperSet(false);
                        }
                    }
                    if(sideA != null
                            || sideB != null
                            || diagonal2 != null
                            || heightA != null
                            || alpha != null
                            || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal2);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), alpha);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.HeightB.ordinal(), newValue,
                                interval, result);
                    }
                    if(sideA != null
                            || sideB != null
                            || diagonal1 != null
                            || heightA != null
                            || beta != null
                            || secondaryInput != null
                    ) { // Triangle limits
                        TriangleSolver refTriangle = new TriangleSolver(ShapeType.Triangle);
                        refTriangle.setOperand(TriangleQuantity.SideA.ordinal(), sideA);
                        refTriangle.setOperand(TriangleQuantity.SideB.ordinal(), sideB);
                        refTriangle.setOperand(TriangleQuantity.SideC.ordinal(), diagonal1);
                        refTriangle.setOperand(TriangleQuantity.HeightA.ordinal(), heightA);
                        refTriangle.setOperand(TriangleQuantity.Gamma.ordinal(), beta);
                        if (secondaryInput != null)
                            refTriangle.setOperand(TriangleQuantity.Area.ordinal(),
                                    Compound.product(secondaryInput, new Fraction2(1, 2)));
                        refTriangle.constrainRange(TriangleQuantity.HeightB.ordinal(), newValue,
                                interval, result);
                    }
                    // Example: perimeter 20 and height A 2 give an inclusive upper limit of 8 for
                    // height B.
                    if (primaryInput != null) {
                        candidate = primaryInput.toDouble()/2
                            - (heightA != null ? heightA.toDouble() : 0);
                        if (heightA != null) {
                            // Bounded by half the perimeter less the other height
                            if (MathUtils.isGreater(interval.getValue(), candidate)
                                    && MathUtils.isGreater(interval.getUpper(), candidate)) {
                                interval.setUpper(candidate);
                                interval.setUpperSet(false);
                            }
                        }
                        else {
                            if (MathUtils.greaterOrEqual(interval.getValue(), candidate)
                                && MathUtils.greaterOrEqual(interval.getUpper(), candidate)) {
                                interval.setUpper(candidate);
                                interval.setUpperSet(true);
                            }
                        }
                    }
                    break;
            }
            // Apply the collected limits to the result
            checkBounds(result, interval.getLower(), interval.isLowerSet(),
                    interval.getUpper(), interval.isUpperSet());
        }
        // Returned whether or not any messages were added. A result without messages means the
        // value passed every check that applied.
        return result;
    }
    
    /**
     * Clears the stored values of the pending cells.
     */
    @Override
    public void clearCells() {
        // Only quantities whose ids are in pendingIds are nulled; the others keep their values.
        // The switch uses the same index rule as setOperand, so each id must be a valid ordinal.
        for (int id : pendingIds) {
            ParallelogramValue current = ParallelogramValue.values()[id];
            switch (current) {
                case SideA:
                    sideA = null;
                    break;
                case SideB:
                    sideB = null;
                    break;
                case Diagonal1:
                    diagonal1 = null;
                    break;
                case Diagonal2:
                    diagonal2 = null;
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
                case HeightA:
                    heightA = null;
                    break;
                case HeightB:
                    heightB = null;
                    break;
            }
        }
        // The fields are cleared before super.clearCells runs, so the superclass sees them already
        // empty.
        super.clearCells();
    }    
    
    /**
     * Gets a value or a property from the given cell position.
     * @param id cell's position or line ID.
     * @return value for the given cell, null if cell is not found.
     */
    @Override
    public Operand getOperand(int id) {
        // Same index rule as setOperand; the trailing null is reached only for a constant not
        // listed in the switch.
        ParallelogramValue current = ParallelogramValue.values()[id];
        switch (current) {
            case SideA: return getSideA();
            case SideB: return getSideB();
            case Diagonal1: return getDiagonal1();
            case Diagonal2: return getDiagonal2();
            // Area and perimeter are read through the inherited getFirstItem and getSelectedItem
            // rather than straight from secondaryInput and primaryInput.
            case Area:  return getFirstItem();
            case Perimeter: return getSelectedItem();
            case Alpha: return getAlpha();
            case Beta:  return getBeta();
            case HeightA: return getHeightA();
            case HeightB: return getHeightB();
        }
        return null;
    }
    
    @Override
    protected void recalculate() {
        // recomputeInputs runs before the known set is built from inputIds and pendingIds.
        recomputeInputs();
        int current = 0;
        boolean updated;
        // clone returns Object, hence the casts. The lists are copied, so adding to refResults
        // never changes inputIds or pendingIds; their Integer elements are immutable.
        ArrayList<Integer> refResults = (ArrayList<Integer>)inputIds.clone();
        refResults.addAll((ArrayList<Integer>)pendingIds.clone());
        // Each pass tries every quantity once. The loop repeats while any rule in the pass
        // reported success, and tryDerive refuses any ordinal already in refResults.
        do {
            updated = false;
            // Runs at the start of every pass and adds what it solves straight into refResults, so
            // later rules in the same pass can use those diagonals and angles at once.
            deriveDiagonalsFromAngles(refResults);
            current = ParallelogramValue.Alpha.ordinal();
            // The call order below sets the priority within a pass: angles first, then sides,
            // area, perimeter, heights, and diagonals last. Each success marks the quantity
            // pending.
            if (tryDerive(ParallelogramValue.Alpha, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.Beta.ordinal();
            if (tryDerive(ParallelogramValue.Beta, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.SideA.ordinal();
            if (tryDerive(ParallelogramValue.SideA, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.SideB.ordinal();
            if (tryDerive(ParallelogramValue.SideB, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.Area.ordinal();
            if (tryDerive(ParallelogramValue.Area, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.Perimeter.ordinal();
            if (tryDerive(ParallelogramValue.Perimeter, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.HeightA.ordinal();
            if (tryDerive(ParallelogramValue.HeightA, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.HeightB.ordinal();
            if (tryDerive(ParallelogramValue.HeightB, refResults)) {
                addPending(current);
                updated = true;
            }
            
            current = ParallelogramValue.Diagonal1.ordinal();
            if (tryDerive(ParallelogramValue.Diagonal1, refResults)) {
                addPending(current);
                updated = true;
            }

            current = ParallelogramValue.Diagonal2.ordinal();
            if (tryDerive(ParallelogramValue.Diagonal2, refResults)) {
                addPending(current);
                updated = true;
            }

            // Quantities derived in this pass enter refResults only here, so a rule needing a
            // value found earlier in the same pass waits for the next pass. Ordinals may appear
            // more than once in the list; contains is unaffected.
            refResults.addAll((ArrayList<Integer>)pendingIds.clone());
        }
        while(updated);
    }
    
    /**
     * Processes instructions to derive a property and its steps
     * as given by a formula.
     * @param quantityId quantity to complete.
     * @param refResults sequence of quantities that have values,
     * either as an input or as a result of processing.
     * @return true when the property was solved successfully.
     */
    private boolean tryDerive(ParallelogramValue quantityId, ArrayList<Integer> refResults) {
        // A quantity already known is never recomputed. Otherwise the first rule whose inputs are
        // all in refResults wins, so reordering rules changes which formula and steps are recorded
        // for the cell.
        if (refResults.contains(quantityId.ordinal()))
            return false;
        else {
            switch (quantityId) {
                // Example: side B 4 and perimeter 20 give side A = 6 through
                // deriveSideFromPerimeter, before any other side A rule is looked at.
                case SideA:
                    if(refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.Perimeter.ordinal())) { // Side A from other line and perimeter
                        deriveSideFromPerimeter(ParallelogramValue.SideA);
                        return true;
                    }
                    // Side A pairs with height A here because area = a*hA.
                    if(refResults.contains(ParallelogramValue.HeightA.ordinal())
                        && refResults.contains(ParallelogramValue.Area.ordinal())) { // Reference height and area
                        deriveSideFromHeight(ParallelogramValue.SideA);
                        return true;
                    }
                    // Height B with either angle. Alpha is preferred when both angles are known.
                    if(refResults.contains(ParallelogramValue.HeightB.ordinal())
                        && (refResults.contains(ParallelogramValue.Alpha.ordinal())
                        || refResults.contains(ParallelogramValue.Beta.ordinal()))) {
                        ParallelogramValue angle = refResults.contains(
                                ParallelogramValue.Alpha.ordinal()) ?
                                ParallelogramValue.Alpha : ParallelogramValue.Beta;
                        deriveSideFromAngle(ParallelogramValue.SideA, angle);
                        return true;
                    }
                    // These triangle rules pair alpha with diagonal 2 and beta with diagonal 1,
                    // matching how resetDiagonal2Triangle and resetDiagonal1Triangle build their
                    // triangles.
                    if(refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.Diagonal2.ordinal())
                        && refResults.contains(ParallelogramValue.Alpha.ordinal())) { // Triangle rule
                        applyTriangleRule(quantityId, ParallelogramValue.Alpha,
                                ParallelogramValue.SideB, ParallelogramValue.Diagonal2,
                                ParallelogramValue.Alpha);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.Diagonal1.ordinal())
                        && refResults.contains(ParallelogramValue.Beta.ordinal())) { // Triangle rule
                        applyTriangleRule(quantityId, ParallelogramValue.Beta,
                                ParallelogramValue.SideB, ParallelogramValue.Diagonal1,
                                ParallelogramValue.Beta);
                        return true;
                    }
                    // Last option for side A: both heights and the perimeter solve sides A and B
                    // together in solveFromHeights.
                    if(refResults.contains(ParallelogramValue.Perimeter.ordinal())
                        && refResults.contains(ParallelogramValue.HeightA.ordinal())
                        && refResults.contains(ParallelogramValue.HeightB.ordinal())) { // Both sides from heights and perimeter
                        solveFromHeights();
                        return true;
                    }
                    break;
                case SideB:
                    // Checked before the other side B rules. With the perimeter and both heights
                    // known, side B is solved by solveFromHeights together with side A, so this
                    // branch reports success without computing anything once that has filled it.
                    if(refResults.contains(ParallelogramValue.Perimeter.ordinal())
                            && refResults.contains(ParallelogramValue.HeightA.ordinal())
                            && refResults.contains(ParallelogramValue.HeightB.ordinal())
                            && sideB != null) {
                        // Solved together with side A
                        return true;
                    }
                    // Example: side A 6 and perimeter 20 give side B = 4.
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.Perimeter.ordinal())) { // Side B from other line and perimeter
                        deriveSideFromPerimeter(ParallelogramValue.SideB);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.HeightB.ordinal())
                        && refResults.contains(ParallelogramValue.Area.ordinal())) { // Reference height and area
                        deriveSideFromHeight(ParallelogramValue.SideB);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.HeightA.ordinal())
                        && (refResults.contains(ParallelogramValue.Alpha.ordinal())
                        || refResults.contains(ParallelogramValue.Beta.ordinal()))) {
                        ParallelogramValue angle = refResults.contains(
                                ParallelogramValue.Alpha.ordinal()) ?
                                ParallelogramValue.Alpha : ParallelogramValue.Beta;
                        deriveSideFromAngle(ParallelogramValue.SideB, angle);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.Diagonal2.ordinal())
                        && refResults.contains(ParallelogramValue.Alpha.ordinal())) { // Triangle rule
                        applyTriangleRule(quantityId, ParallelogramValue.Alpha,
                                ParallelogramValue.SideA, ParallelogramValue.Diagonal2,
                                ParallelogramValue.Alpha);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.Diagonal1.ordinal())
                        && refResults.contains(ParallelogramValue.Beta.ordinal())) { // Triangle rule
                        applyTriangleRule(quantityId, ParallelogramValue.Beta,
                                ParallelogramValue.SideA, ParallelogramValue.Diagonal1,
                                ParallelogramValue.Beta);
                        return true;
                    }
                    break;
                // A diagonal is derived only from both sides and the angle opposite it. Copying
                // the other diagonal under a right angle is done earlier by
                // deriveDiagonalsFromAngles.
                case Diagonal1:
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.Beta.ordinal())) { // Triangle rule
                        applyTriangleRule(quantityId, ParallelogramValue.Beta,
                                ParallelogramValue.SideA, ParallelogramValue.SideB,
                                ParallelogramValue.Beta);
                        return true;
                    }
                    break;
                // Example: with sides and alpha known, diagonal 2 comes from the diagonal 2
                // triangle, where alpha lies opposite it.
                case Diagonal2:
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.Alpha.ordinal())) { // Triangle rule
                        applyTriangleRule(quantityId, ParallelogramValue.Alpha,
                                ParallelogramValue.SideA, ParallelogramValue.SideB,
                                ParallelogramValue.Alpha);
                        return true;
                    }
                    break;
                // The side-and-height products come before the sine formula, so when sides,
                // heights and an angle are all known, the area steps show a*h.
                case Area:
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.HeightA.ordinal())) {
                        // Reference height and side direct calculation
                        deriveAreaFromSides(ParallelogramValue.SideA);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.SideB.ordinal())
                            && refResults.contains(ParallelogramValue.HeightB.ordinal())) {
                        // Reference height and side direct calculation
                        deriveAreaFromSides(ParallelogramValue.SideB);
                        return true;
                    }
                    // Alpha is preferred when both angles are known. Either gives the same area
                    // because the two angles share a sine.
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                            && refResults.contains(ParallelogramValue.SideB.ordinal())
                            && (refResults.contains(ParallelogramValue.Alpha.ordinal())
                            || refResults.contains(ParallelogramValue.Beta.ordinal()))) {
                        // Area from sides and angle
                        deriveAreaFromSidesAngle(refResults.contains(
                                ParallelogramValue.Alpha.ordinal()) ?
                                ParallelogramValue.Alpha : ParallelogramValue.Beta);
                        return true;
                    }
                    break;
                case Perimeter:
                    // Perimeter has a single rule, so it waits until both sides are known,
                    // possibly from an earlier pass.
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                            && refResults.contains(ParallelogramValue.SideB.ordinal())) { // Perimeter as a sum of sides
                        derivePerimeter();
                        return true;
                    }
                    break;
                case Alpha:
                    // The supplement of the other angle is tried first. Example: beta 150 gives
                    // alpha 30 before any height or triangle rule is considered.
                    if (refResults.contains(ParallelogramValue.Beta.ordinal())) { // Relation between two angles
                        deriveAngleFromSupplement(ParallelogramValue.Alpha);
                        return true;
                    }
                    // Side A goes with height B and side B with height A: in each case the height
                    // onto the other side, a leg of the right triangle whose hypotenuse is the
                    // side.
                    if (refResults.contains(ParallelogramValue.SideA.ordinal())
                            && refResults.contains(ParallelogramValue.HeightB.ordinal())) {
                        deriveAngleFromHeight(ParallelogramValue.Alpha, ParallelogramValue.SideA);
                        return true;
                    }
                    if (refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.HeightA.ordinal())) {
                        deriveAngleFromHeight(ParallelogramValue.Alpha, ParallelogramValue.SideB);
                        return true;
                    }
                    // Here the quantity to find is also the angle that selects the triangle, so
                    // quantityId is passed twice, and the three known lengths are the sides and
                    // the diagonal opposite the angle.
                    if (refResults.contains(ParallelogramValue.SideA.ordinal())
                            && refResults.contains(ParallelogramValue.SideB.ordinal())
                            && refResults.contains(ParallelogramValue.Diagonal2.ordinal())) { // Triangle rules
                        applyTriangleRule(quantityId, quantityId,
                                ParallelogramValue.SideA, ParallelogramValue.SideB,
                                ParallelogramValue.Diagonal2);
                        return true;
                    }
                    break;
                case Beta:
                    if (refResults.contains(ParallelogramValue.Alpha.ordinal())) {
                        deriveAngleFromSupplement(ParallelogramValue.Beta); // Relation between two angles
                        return true;
                    }
                    if (refResults.contains(ParallelogramValue.SideA.ordinal())
                            && refResults.contains(ParallelogramValue.HeightB.ordinal())) {
                        deriveAngleFromHeight(ParallelogramValue.Beta, ParallelogramValue.SideA);
                        return true;
                    }
                    if (refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.HeightA.ordinal())) {
                        deriveAngleFromHeight(ParallelogramValue.Beta, ParallelogramValue.SideB);
                        return true;
                    }
                    if (refResults.contains(ParallelogramValue.SideA.ordinal())
                            && refResults.contains(ParallelogramValue.SideB.ordinal())
                            && refResults.contains(ParallelogramValue.Diagonal1.ordinal())) { // Triangle rules
                        applyTriangleRule(quantityId, quantityId,
                                ParallelogramValue.SideA, ParallelogramValue.SideB,
                                ParallelogramValue.Diagonal1);
                        return true;
                    }
                    break;
                // Area over side A is tried first, then side B with an angle, which gives height A
                // through sine or cosine.
                case HeightA:
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                        && refResults.contains(ParallelogramValue.Area.ordinal())) {
                        // Reference side and area
                        deriveHeight(ParallelogramValue.HeightA);
                        return true;
                    }
                    // Alpha is preferred when both angles are known; deriveHeightFromAngle
                    // switches to the acute form if it is obtuse.
                    if(refResults.contains(ParallelogramValue.SideB.ordinal())
                            && (refResults.contains(ParallelogramValue.Alpha.ordinal())
                            || refResults.contains(ParallelogramValue.Beta.ordinal()))) {
                        // Height from the other side and an angle
                        ParallelogramValue angle = refResults.contains(
                                ParallelogramValue.Alpha.ordinal()) ?
                                ParallelogramValue.Alpha : ParallelogramValue.Beta;
                        deriveHeightFromAngle(ParallelogramValue.HeightA, angle);
                        return true;
                    }
                    break;
                // Mirror of HeightA: area over side B, then side A with an angle.
                case HeightB:
                    if(refResults.contains(ParallelogramValue.SideB.ordinal())
                        && refResults.contains(ParallelogramValue.Area.ordinal())) {
                        // Reference side and area
                        deriveHeight(ParallelogramValue.HeightB);
                        return true;
                    }
                    if(refResults.contains(ParallelogramValue.SideA.ordinal())
                            && (refResults.contains(ParallelogramValue.Alpha.ordinal())
                            || refResults.contains(ParallelogramValue.Beta.ordinal()))) {
                        // Height from the other side and an angle
                        ParallelogramValue angle = refResults.contains(
                                ParallelogramValue.Alpha.ordinal()) ?
                                    ParallelogramValue.Alpha : ParallelogramValue.Beta;
                        deriveHeightFromAngle(ParallelogramValue.HeightB, angle);
                        return true;
                    }
                    break;
            }
            // Reached when no rule has all its inputs known, or when the quantity has no rules at
            // all; the quantity stays unsolved for this pass.
            return false;
        }
    }
    
    /**
     * Derives the other diagonal from a diagonal when an angle is right,
     * or right angles when both diagonals are equal.
     * @param refResults cell IDs of known or derived results.
     */
    private void deriveDiagonalsFromAngles(ArrayList<Integer> refResults) {
        // A right angle and equal diagonals imply each other, and this method applies both
        // directions. The flag stops the second block whenever the right-angle condition held,
        // even if no diagonal was copied.
        boolean equalDiagonals = false;
        // A right angle means diagonals of equal length
        if((refResults.contains(ParallelogramValue.Alpha.ordinal())
            || refResults.contains(ParallelogramValue.Beta.ordinal()))
            && ((refResults.contains(ParallelogramValue.Alpha.ordinal())
                && alpha != null && MathUtils.approxEqual(alpha.toDouble(), 90))
                || (refResults.contains(ParallelogramValue.Beta.ordinal())
                && beta != null && MathUtils.approxEqual(beta.toDouble(), 90)))) {
            equalDiagonals = true;
            int current;
            // Only a single missing diagonal is filled. When both diagonals are known, or neither
            // is, nothing is written, though the flag still blocks the angle branch.
            if(refResults.contains(ParallelogramValue.Diagonal1.ordinal())
                && !refResults.contains(ParallelogramValue.Diagonal2.ordinal())) {
                current = ParallelogramValue.Diagonal2.ordinal();
                // The known diagonal's simplified operand is stored with setOperand and added
                // straight to refResults and to pending, so the rest of this pass can use it.
                setOperand(current, getOperand(ParallelogramValue.Diagonal1.ordinal())
                        .simplify());
                refResults.add(current);
                addPending(current);
                // The steps are a reference to the known diagonal's cell followed by the copied
                // value, so the cell shows where the number came from.
                beginCalculation(current);
                getCellGroup(current).appendToken(new Token(stepBuilder
                    .formatTermWithInt(table.getCell(current),
                        ParallelogramValue.Diagonal1.ordinal()), 0, 1));
                getCellGroup(current).appendToken(new Token(stepBuilder
                        .formatTerm(table.getCell(current),
                        getOperand(current)), 0, 1));
                endCalculation(current);
            }
            else if (!refResults.contains(ParallelogramValue.Diagonal1.ordinal())
                && refResults.contains(ParallelogramValue.Diagonal2.ordinal())) {
                current = ParallelogramValue.Diagonal1.ordinal();
                setOperand(current, getOperand(ParallelogramValue.Diagonal2.ordinal())
                        .simplify());
                refResults.add(current);
                addPending(current);
                beginCalculation(current);
                getCellGroup(current).appendToken(new Token(stepBuilder
                    .formatTermWithInt(table.getCell(current),
                        ParallelogramValue.Diagonal2.ordinal()), 0, 1));
                getCellGroup(current).appendToken(new Token(stepBuilder
                        .formatTerm(table.getCell(current),
                        getOperand(current)), 0, 1));
                endCalculation(current);
            }
        }
        // Equal diagonals mean right angles
        if (!equalDiagonals
                && refResults.contains(ParallelogramValue.Diagonal1.ordinal())
                && refResults.contains(ParallelogramValue.Diagonal2.ordinal())
                && MathUtils.approxEqual(diagonal1.toDouble(), diagonal2.toDouble())) {
            {
                // Each angle is set to 90 only when missing, so a known angle is never
                // overwritten. Example: diagonals 7 and 7 with no angle known set both alpha and
                // beta to 90. The test reads the diagonal fields, which must hold values whenever
                // their ordinals are in refResults.
                int current = ParallelogramValue.Alpha.ordinal();
                if(!refResults.contains(current)) {
                    setOperand(current, new Fraction2(90));
                    refResults.add(current);
                    addPending(current);
                    beginCalculation(current);
                    getCellGroup(current).appendToken(new Token(stepBuilder
                            .formatTerm(table.getCell(current),
                            getOperand(current)), 0, 1));
                    endCalculation(current);
                }
            }
            {
                // Beta is handled in its own block, so it is filled even when alpha was already
                // known.
                int current = ParallelogramValue.Beta.ordinal();
                if(!refResults.contains(current)) {
                    setOperand(current, new Fraction2(90));
                    refResults.add(current);
                    addPending(current);
                    beginCalculation(current);
                    getCellGroup(current).appendToken(new Token(stepBuilder
                        .formatTerm(table.getCell(current),
                        getOperand(current)), 0, 1));
                    endCalculation(current);
                }
            }
        }
    }
    
    /**
     * Calculates a side value using the height
     * and the area. Also records the calculation details.
     * @param id side component to solve for.
     */
    public void deriveSideFromHeight(ParallelogramValue id) {
        // Side A pairs with height A and side B with height B, the same pairs whose product is the
        // area. Example: area 24 and height A 4 give side A = 24/4 = 6.
        ParallelogramValue refSide = (id == ParallelogramValue.SideA) ?
            ParallelogramValue.HeightA : ParallelogramValue.HeightB;
        Operand refValue = getOperand(refSide.ordinal());
        // When the area or the height is missing, nothing is recorded and no calculation is begun.
        if(secondaryInput != null
            && refValue != null) {
            int index = id.ordinal();
            // Steps for the cell: the general formula, then setupCellGroup links the area and
            // height cells, then the formula with values, then the normalized quotient.
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(stepBuilder.sideFormula(index)));
            setupCellGroup(index,
                    new int[] {ParallelogramValue.Area.ordinal(),
                    refSide.ordinal()});
            getCellGroup(index).appendToken(new Token(stepBuilder.sideFormulaWith(index,
                secondaryInput, refValue)));
            // Both operands are simplified before the quotient is built, and normalize runs on the
            // compound before it is shown and stored.
            Operand divisor = refValue.simplify();
            Operand value = new Compound(secondaryInput.simplify(),
                Compound.Operator.Division);
            ((Compound)value).addTerm(divisor);
            value.normalize();
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            if (id == ParallelogramValue.SideA)
                sideA = value;
            else
                sideB = value;
            endCalculation(index);
        }
    }
    
    /**
     * Calculates a side value using the height to the other side
     * and an angle. Also records the calculation results.
     * @param id side component to solve for.
     * @param refAngle reference angle.
     */
    public void deriveSideFromAngle(ParallelogramValue id, ParallelogramValue refAngle) {
        // Example: height B 3 with alpha 30 gives side A = 3/sin 30 = 6. With alpha 120, the angle
        // is shifted to 30, the sine becomes a cosine, and side A = 3/cos 30, about 3.46, the same
        // as 3/sin 120.
        Operand angle = (refAngle == ParallelogramValue.Alpha ?
                alpha : beta);
        
        ParallelogramValue inverseAngle = refAngle;
        // An obtuse angle is reduced by 90, and the other angle takes its place when choosing the
        // formula set, which switches sine to cosine.
        if (MathUtils.isGreater(angle.toDouble(), 90)) {
            // Make it an acute angle
            angle = Compound.sum(angle, new Fraction2(-90));
            inverseAngle = (refAngle == ParallelogramValue.Alpha) ?
                ParallelogramValue.Beta : ParallelogramValue.Alpha;
        }
        // When no shift happened, angle is the stored alpha or beta object, so the field itself is
        // marked visible.
        angle.setVisible(true);
        
        TrigFunction.TrigKind func = (refAngle == inverseAngle) ?
            TrigFunction.TrigKind.Sin : TrigFunction.TrigKind.Cos;
        
        // Get the correct reference height
        ParallelogramValue refSide = (id == ParallelogramValue.SideA) ?
            ParallelogramValue.HeightB : ParallelogramValue.HeightA;
        // The height onto the other side is the leg of the right triangle whose hypotenuse is the
        // side being solved; side A uses height B.
        Operand refValue = getOperand(refSide.ordinal());
        
        if(refValue != null
            && angle != null) {
            int index = id.ordinal();
            beginCalculation(index);
            // The formula set is chosen by the side and the possibly swapped angle. formulaIndex
            // maps the height and the reference angle to their places in that right triangle.
            RightTriangleFormulas2 refFormula = getRightTriangleFormulas(id, inverseAngle);

            // Document the formula
            getCellGroup(index).appendToken(new Token(resolveDependencies(
                refFormula.sineLaw(formulaIndex(id, inverseAngle, refSide),
                    formulaIndex(id, inverseAngle, refAngle)),
                    refFormula.getTable())));
            setupCellGroup(index, new int[] {refAngle.ordinal(),
                    refSide.ordinal()});
            
            // Provide the steps towards a result
            getCellGroup(index).appendToken(new Token(refFormula.sineLaw(
                formulaIndex(id, inverseAngle, refSide),
                    formulaIndex(id, inverseAngle, refAngle),
                        refValue, angle)));
            getCellGroup(index).appendToken(new Token(refFormula.sineLaw(
                formulaIndex(id, inverseAngle, refSide),
                    formulaIndex(id, inverseAngle, refAngle),
                        refValue, angle, true)));
            // divideByFunction forms the height over the sine or cosine of the acute angle. The
            // two sineLaw tokens before it show the formula with values, the second with the extra
            // flag set.
            Operand value = TriangleFormulas.divideByFunction(refValue, angle, func);
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            if (id == ParallelogramValue.SideA)
                sideA = value;
            else
                sideB = value;
            endCalculation(index);
        }
    }
    
    /**
     * Calculates a side value using the other side
     * and the perimeter. Also records the calculation result. 
     * @param id side component to solve for.
     */
    public void deriveSideFromPerimeter(ParallelogramValue id) {
        // Example: perimeter 20 and side B 4 give (20 + 4*(-2))/2 = 6. The -2 multiple is added to
        // the simplified perimeter and normalized before halving.
        ParallelogramValue otherSide = (id == ParallelogramValue.SideA) ?
            ParallelogramValue.SideB : ParallelogramValue.SideA;
        Operand refValue = getOperand(otherSide.ordinal());
        if(primaryInput != null
            && refValue != null) {
            int index = id.ordinal();
            beginCalculation(index);
            // The general formula is resolved against the table of stepBuilder.getThirdButton(),
            // unlike the area and height formulas, which are used as stepBuilder returns them.
            getCellGroup(index).appendToken(new Token(resolveDependencies(
                    stepBuilder.sideResult(index), stepBuilder.getThirdButton().getTable())));
            setupCellGroup(index, new int[] {otherSide.ordinal(),
                    ParallelogramValue.Perimeter.ordinal()});
            getCellGroup(index).appendToken(new Token(stepBuilder.sideResultWith(index,
                primaryInput, refValue)));
            Operand value = Compound.product(refValue, new Fraction2(-2));
            Compound holder = new Compound(primaryInput.simplify(),
                Compound.Operator.Addition);
            holder.addTerm(value);
            holder.normalize();
            value = Compound.product(holder, new Fraction2(1,2));
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            if (id == ParallelogramValue.SideA)
                sideA = value;
            else
                sideB = value;
            endCalculation(index);
        }
    }
    
    /**
     * Calculates the area from a side and its height.
     * @param id side used for the area.
     */
    public void deriveAreaFromSides(ParallelogramValue id) {
        // A = a*h
        Operand refValue = getOperand(id.ordinal());
        // Side A is paired with height A and side B with height B. Example: side B 4 and height B
        // 6 give an area of 24.
        ParallelogramValue altSide = (id == ParallelogramValue.SideA) ?
                ParallelogramValue.HeightA : ParallelogramValue.HeightB;
        Operand altValue = getOperand(altSide.ordinal());
        if(refValue != null
            && altValue != null) {
            int index = ParallelogramValue.Area.ordinal();
            beginCalculation(index);
            // Show the formula as the starting point
            getCellGroup(index).appendToken(new Token(
                stepBuilder.areaFormula(id.ordinal())));
            setupCellGroup(index, new int[] {id.ordinal(),
                    altSide.ordinal()}, true);
            getCellGroup(index).appendToken(new Token(stepBuilder.areaFormulaWith(
                id.ordinal(), refValue, altValue)));
            // Stored straight into the area field rather than through removeItem, so setValue is
            // not called for the derived area.
            secondaryInput = Compound.product(refValue, altValue);
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                secondaryInput)));
            endCalculation(index);
        }
    }
    
    /**
     * Calculates an angle from a side and the height to the other side.
     * Also records the calculation result.
     * @param id angle to solve for.
     * @param refSide reference side.
     */
    public void deriveAngleFromHeight(ParallelogramValue id, ParallelogramValue refSide) {
        // The reference angle defaults to alpha and switches to beta only when both diagonals are
        // known and diagonal 2 is longer. It selects the right-triangle formulas and decides
        // whether the result needs the 90 added.
        ParallelogramValue refAngle = ParallelogramValue.Alpha;
        if (diagonal1 != null) {
            Operand otherDiagonal = diagonal2;
            if (otherDiagonal != null
                    && MathUtils.isGreater(otherDiagonal.toDouble(), diagonal1.toDouble()))
                refAngle = ParallelogramValue.Beta;
        }
        // The angle being solved uses sine when it is the reference angle and cosine when it is
        // the other one, whose value is then raised by 90.
        TrigFunction.TrigKind func = (id == refAngle) ?
            TrigFunction.TrigKind.Sin : TrigFunction.TrigKind.Cos;
        String funcName = func == TrigFunction.TrigKind.Sin ? "sin" : "cos";
        // Side A goes with height B and side B with height A, so the height is the leg and the
        // side the hypotenuse.
        Operand sideValue = (refSide == ParallelogramValue.SideA) ?
            sideA : sideB;
        Operand heightValue = (refSide == ParallelogramValue.SideA) ?
            heightB : heightA;
        ParallelogramValue refHeight = (refSide == ParallelogramValue.SideA) ?
            ParallelogramValue.HeightB : ParallelogramValue.HeightA;
        if(sideValue != null
            && heightValue != null) {
            int index = id.ordinal();
            beginCalculation(index);
            RightTriangleFormulas2 renderer = getRightTriangleFormulas(refSide, refAngle);
            getCellGroup(index).appendToken(new Token(resolveDependencies(
                    renderer.tangentFormula(formulaIndex(refSide, refAngle, id), func),
                    renderer.getTable())));
            setupCellGroup(index, new int[] {refSide.ordinal(), refHeight.ordinal()});
            getCellGroup(index).appendToken(new Token(
                    renderer.tangentFormula(formulaIndex(refSide, refAngle, id),
                        func, heightValue, sideValue)));
            // Ratio of the height to the side
            Operand ratio = new Compound(heightValue.simplify(),
                Compound.Operator.Division);
            ((Compound)ratio).addTerm(sideValue.simplify());
            // Example: side A 6 and height B 3 give a ratio of 0.5. Solving alpha with alpha as
            // reference uses sine and gives 30; solving beta uses cosine, gives 60, and the branch
            // below adds 90 to make 150.
            ratio.normalize();
            getCellGroup(index).appendToken(new Token(
                    renderer.formatValueWithPrefix(formulaIndex(refSide, refAngle, id),
                        ratio, funcName)));
            // The angle is computed from the ratio's double value, and the result is marked
            // visible before it is shown.
            Operand value = Fraction2.fromDouble(MathUtils.trigToAngle(func, ratio.toDouble()));
            value.setVisible(true);
            // The complement step is recorded before 90 is added, so the steps show both the
            // intermediate angle and the final one. The 90 here and the 90 and 180 limits in
            // evaluateCell work in degrees.
            if (id != refAngle) {
                getCellGroup(index).appendToken(new Token(
                        renderer.complementFormula(formulaIndex(refSide, refAngle, id),
                            value)));
                value = Compound.sum(value, new Fraction2(90));
                value.setVisible(true);
            }
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            // Stored through setOperand, so no setValue call is made for the derived angle.
            setOperand(index, value);
            endCalculation(index);
        }
    }
    
    /**
     * Calculates the area from both sides and an angle.
     * Also records the calculation result.
     * @param refAngle angle that is known and used for the area.
     */
    public void deriveAreaFromSidesAngle(ParallelogramValue refAngle) {
        // Example: sides 6 and 4 with alpha 30 give 6*4*sin 30 = 12. Beta 150 gives the same area,
        // since supplementary angles share a sine.
        Operand refValue = (refAngle == ParallelogramValue.Beta) ?
            beta : alpha;
        if(sideA != null
            && sideB != null
            && refValue != null) {
            int index = ParallelogramValue.Area.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(stepBuilder
                    .sinAreaFormula(refAngle.ordinal())));
            setupCellGroup(index, new int[] {ParallelogramValue.SideA.ordinal(),
                    ParallelogramValue.SideB.ordinal(), refAngle.ordinal()});
            getCellGroup(index).appendToken(new Token(stepBuilder
                    .sinAreaFormulaWith(refAngle.ordinal(), sideA, sideB, refValue)));
            // The angle is converted to radians before the sine is built, so the stored angle
            // operands are read as degrees. The product is normalized before it is stored as the
            // area.
            Compound radians = TrigFunction.toRadians(refValue);
            TrigFunction refFunction = new TrigFunction(TrigFunction.TrigKind.Sin,
                        radians);
            Compound value = new Compound(sideA.simplify(),
                Compound.Operator.Multiplication);
            value.addTerm(sideB.simplify());
            value.addTerm(refFunction);
            value.normalize();
            secondaryInput = value;
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                secondaryInput)));
            endCalculation(index);
        }
    }
    
    /**
     * Calculates perimeter using the two sides. Also records the
     * calculation steps.
     */
    public void derivePerimeter() {
        // Example: sides 6 and 4 give 2*6 + 2*4 = 20.
        if (sideA != null
                && sideB != null) {
            int index = ParallelogramValue.Perimeter.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(resolveDependencies(
                    stepBuilder.calculateArea(), stepBuilder.getThirdButton().getTable())));
            setupCellGroup(index, new int[] {ParallelogramValue.SideA.ordinal(),
                ParallelogramValue.SideB.ordinal()});
            getCellGroup(index).appendToken(new Token(
                stepBuilder.calculateArea(sideA, sideB)));
            // Written straight into primaryInput rather than through setCurrentItem, so setValue
            // is not called for the derived perimeter.
            primaryInput = Compound.sum(Compound.product(sideA, new Fraction2(2)),
                    Compound.product(sideB, new Fraction2(2)));
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                primaryInput)));
            endCalculation(index);
        }
    }
    
    /**
     * Calculates a height from the area and its side.
     * @param altHeight height to solve for.
     */
    public void deriveHeight(ParallelogramValue altHeight) {
        // Get the correct reference side
        ParallelogramValue refSide = (altHeight == ParallelogramValue.HeightA) ?
            ParallelogramValue.SideA : ParallelogramValue.SideB;
        // Height A is area over side A. Example: area 24 and side A 6 give height A = 4.
        Operand refValue = getOperand(refSide.ordinal());
        if(secondaryInput != null
                && refValue != null) {
            int index = altHeight.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(stepBuilder
                    .heightFormula(index)));
            setupCellGroup(index, new int[] {ParallelogramValue.Area.ordinal(),
                    refSide.ordinal()});
            getCellGroup(index).appendToken(new Token(stepBuilder
                    .heightFormulaWith(index, secondaryInput, refValue)));
            // Both operands are simplified and the quotient normalized, the same way as in
            // deriveSideFromHeight.
            Operand divisor = refValue.simplify();
            Operand value = new Compound(secondaryInput.simplify(),
                Compound.Operator.Division);
            ((Compound)value).addTerm(divisor);
            value.normalize();
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            if (altHeight == ParallelogramValue.HeightA)
                heightA = value;
            else
                heightB = value;
            endCalculation(index);
        }
    }
    
    /**
     * Calculates height from sin or cos with the other side,
     * if that side and an angle are known.
     * @param id height to solve for.
     * @param refAngle reference angle.
     */
    public void deriveHeightFromAngle(ParallelogramValue id, ParallelogramValue refAngle) {
        // Same acute shift as in deriveSideFromAngle. Example: side B 6 with alpha 30 gives height
        // A = 6 sin 30 = 3; with alpha 150, the shifted angle 60 gives 6 cos 60 = 3.
        Operand angle = (refAngle == ParallelogramValue.Alpha ?
                alpha : beta);
        ParallelogramValue inverseAngle = refAngle;
        if (MathUtils.isGreater(angle.toDouble(), 90)) {
            // Make it an acute angle
            angle = Compound.sum(angle, new Fraction2(-90));
            inverseAngle = (refAngle == ParallelogramValue.Alpha) ?
                ParallelogramValue.Beta : ParallelogramValue.Alpha;
        }
        angle.setVisible(true);
        
        TrigFunction.TrigKind func = (refAngle == inverseAngle)
            ? TrigFunction.TrigKind.Sin : TrigFunction.TrigKind.Cos;
        // Height A is computed from side B and height B from side A, each being the hypotenuse of
        // the right triangle in which the height is a leg.
        Operand altValue = (id == ParallelogramValue.HeightA) ?
            sideB : sideA;
        ParallelogramValue refSide = (id == ParallelogramValue.HeightA) ?
            ParallelogramValue.SideB : ParallelogramValue.SideA;
        if(altValue != null
            && angle != null) {
            int index = id.ordinal();
            beginCalculation(index);
            RightTriangleFormulas2 renderer = getRightTriangleFormulas(refSide, inverseAngle);
            getCellGroup(index).appendToken(new Token(resolveDependencies(
                    renderer.trigFormula(formulaIndex(refSide, inverseAngle, id),
                        func), renderer.getTable())));
            setupCellGroup(index, new int[]{refSide.ordinal(), refAngle.ordinal()});
            getCellGroup(index).appendToken(new Token(
                    renderer.trigFormula(formulaIndex(refSide, inverseAngle, id),
                        func, altValue, angle)));
            getCellGroup(index).appendToken(new Token(
                    renderer.trigFormula(formulaIndex(refSide, inverseAngle, id),
                        func, altValue, angle, true)));
            // The simplified angle is converted to radians and marked visible before it is wrapped
            // in the trig function.
            Compound radians = TrigFunction.toRadians(angle.simplify());
            radians.setVisible(true);
            // The product is stored unchanged as the height, without a setValue call.
            Operand value = Compound.product(altValue, new TrigFunction(func, radians));
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            if (id == ParallelogramValue.HeightA)
                heightA = value;
            else
                heightB = value;
            endCalculation(index);
        }
    }
    
    /**
     * From both heights and perimeter, the sides
     * are derived by solving a linear system by substitution.
     */
    public void solveFromHeights() {
        // Both heights and the perimeter are required. Otherwise the method returns before any
        // calculation is begun, so neither side cell is touched.
        if (heightA == null
                || heightB == null
                || primaryInput == null) {
            return;
        }
        int index = ParallelogramValue.SideA.ordinal();    
        beginCalculation(index);
            
        // Side A's steps open with both area formulas and the perimeter formula, which together
        // give the two equations.
        getCellGroup(index).appendToken(new Token(stepBuilder
                .areaFormula(ParallelogramValue.SideA.ordinal())));
        
        getCellGroup(index).appendToken(new Token(stepBuilder
                .areaFormula(ParallelogramValue.SideB.ordinal())));
        
        getCellGroup(index).appendToken(new Token(stepBuilder
                .calculateArea()));
        
        setupCellGroup(index, new int[] {ParallelogramValue.HeightA.ordinal(),
                ParallelogramValue.HeightB.ordinal(), ParallelogramValue.Perimeter.ordinal()});
        // 2a + 2b = p, a*hA - b*hB = 0
        LinearSystemSolver subSolver = new LinearSystemSolver(false);
        subSolver.setEquationLabels(table.getCellFormula(ParallelogramValue.SideA.ordinal()),
                table.getCellFormula(ParallelogramValue.SideB.ordinal()), null);
        // Example: perimeter 20 with heights 2 and 3 gives a = 1.5b, so 5b = 20, b = 4 and a = 6;
        // both areas are then 12.
        subSolver.setCoefficientX1(new Fraction2(2));
        subSolver.setCoefficientY1(new Fraction2(2));
        subSolver.setConstant1(primaryInput);
        subSolver.setCoefficientX2(heightA);
        subSolver.setCoefficientY2(Compound.negate(heightB));
        subSolver.setConstant2(new Fraction2(0));
        // The sides are assigned only when the solver has both results. The substitution steps are
        // appended either way, so the cell still shows the working.
        if (subSolver.hasAllResults()) {
            sideA = subSolver.getResultX();
            sideB = subSolver.getResultY();
        }
        // The steps come from the solver's group for the substitution method.
        getCellGroup(index).appendGroup(subSolver
                .getCellGroup(LinearSystemSolver.SolutionMethod.BySubstitution.getValue()));
        endCalculation(index);
        
        // Side B gets the same formulas and the same substitution steps as side A, because one
        // system yields both. tryDerive's first side B rule then reports it as solved.
        index = ParallelogramValue.SideB.ordinal();   
        beginCalculation(index);
        
        getCellGroup(index).appendToken(new Token(stepBuilder
                .areaFormula(ParallelogramValue.SideA.ordinal())));
        
        getCellGroup(index).appendToken(new Token(stepBuilder
                .areaFormula(ParallelogramValue.SideB.ordinal())));
        
        getCellGroup(index).appendToken(new Token(stepBuilder
                .calculateArea()));
        
        setupCellGroup(index, new int[] {ParallelogramValue.HeightA.ordinal(),
                ParallelogramValue.HeightB.ordinal(), ParallelogramValue.Perimeter.ordinal()});
        getCellGroup(index).appendGroup(subSolver
                .getCellGroup(LinearSystemSolver.SolutionMethod.BySubstitution.getValue()));
        endCalculation(index);
    }
    
    /**
     * From a known angle, derives the other.
     * @param id angle id to solve for.
     */
    public void deriveAngleFromSupplement(ParallelogramValue id) {
        // angle = 180 - other angle
        ParallelogramValue refAngle = (id == ParallelogramValue.Alpha) ? 
            ParallelogramValue.Beta : ParallelogramValue.Alpha;
        // Example: beta 150 gives alpha = 180 + 150*(-1) = 30. A missing other angle records
        // nothing.
        Operand refValue = getOperand(refAngle.ordinal());
        if(refValue != null) {
            int index = id.ordinal();
            beginCalculation(index);
            getCellGroup(index).appendToken(new Token(stepBuilder
                    .supplementaryAngle(index)));
            setupCellGroup(index, new int[] {refAngle.ordinal()});
            getCellGroup(index).appendToken(new Token(stepBuilder
                    .supplementaryAngle(index, refValue)));
            // The result is built as 180 plus the negated angle, and it is marked visible before
            // it is shown and stored.
            Operand value = Compound.product(refValue, new Fraction2(-1));
            value = Compound.sum(new Fraction2(180), value);
            value.setVisible(true);
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            if (id == ParallelogramValue.Alpha)
                alpha = value;
            else
                beta = value;
            endCalculation(index);
        }
    }

    /**
     * Calculates a parallelogram quantity using three properties found in an
     * associated triangle that bridges the parallelogram along a diagonal.
     *
     * @param id         quantity to solve for.
     * @param refAngle   reference parallelogram angle selecting the triangle.
     * @param elem1      incoming element 1.
     * @param elem2      incoming element 2.
     * @param refValue   incoming element 3. 
     */
    public void applyTriangleRule(ParallelogramValue id, ParallelogramValue refAngle,
            ParallelogramValue elem1, ParallelogramValue elem2, ParallelogramValue refValue) {
        // Beta selects the diagonal 1 triangle and alpha the diagonal 2 triangle; any other
        // refAngle records nothing. The chosen triangle is cleared, told which quantity to find,
        // then given the three known values through computeCell.
        int index = id.ordinal();
        
        TriangleQuantity triElem, triElem1, triElem2, triRef;
        Operand elem1Op = getOperand(elem1.ordinal());
        Operand elem2Op = getOperand(elem2.ordinal());
        Operand refOp = getOperand(refValue.ordinal());
        // A missing input returns before the triangle is reset, so the triangle keeps whatever it
        // held from its previous use.
        if (refAngle == ParallelogramValue.Beta) {
            if (elem1Op == null
                    || elem2Op == null
                    || refOp == null) {
                return;
            }
            // The mapping functions must return a quantity for id, elem1, elem2 and refValue; the
            // triangle rules in tryDerive pass only quantities of that triangle.
            resetDiagonal1Triangle();
            triElem = mapDiagonal1Element(id);
            diagonal1Triangle.setCurrentProperty(triElem);
            triElem1 = mapDiagonal1Element(elem1);
            diagonal1Triangle.computeCell(triElem1.ordinal(), elem1Op);
            triElem2 = mapDiagonal1Element(elem2);
            diagonal1Triangle.computeCell(triElem2.ordinal(), elem2Op);
            triRef = mapDiagonal1Element(refValue);
            diagonal1Triangle.computeCell(triRef.ordinal(), refOp);
            // If the triangle could not solve the target, the method returns before
            // beginCalculation, so no partial steps are left on the cell.
            if (diagonal1Triangle.getOperand(triElem.ordinal()) == null) {
                return;
            }

            beginCalculation(index);

            // The triangle's first result token opens the steps. Its full step group is copied
            // only when it holds more than one entry, and setupCellGroup links the three source
            // cells first.
            getCellGroup(index).appendToken(diagonal1Triangle.getResult(triElem.ordinal(), 0));
            if (diagonal1Triangle.getCellGroup(triElem.ordinal()).size() > 1) {
                setupCellGroup(index, new int[] {elem1.ordinal(),
                        elem2.ordinal(), refValue.ordinal()});
                appendGroup(index, diagonal1Triangle.getCellGroup(triElem.ordinal()), 0);
            }
            // Assign the result to the corresponding cell too
            Operand value = diagonal1Triangle.getOperand(triElem.ordinal());
            // Stored with setOperand, which writes the field without a change notification.
            setOperand(index, value);
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            
            endCalculation(index);
        }
        else if (refAngle == ParallelogramValue.Alpha) {
            // Same sequence as the beta branch, on the diagonal 2 triangle.
            if (elem1Op == null
                    || elem2Op == null
                    || refOp == null) {
                return;
            }
            resetDiagonal2Triangle();
            triElem = mapDiagonal2Element(id);
            diagonal2Triangle.setCurrentProperty(triElem);
            triElem1 = mapDiagonal2Element(elem1);
            diagonal2Triangle.computeCell(triElem1.ordinal(), elem1Op);
            triElem2 = mapDiagonal2Element(elem2);
            diagonal2Triangle.computeCell(triElem2.ordinal(), elem2Op);
            triRef = mapDiagonal2Element(refValue);
            diagonal2Triangle.computeCell(triRef.ordinal(), refOp);
            if (diagonal2Triangle.getOperand(triElem.ordinal()) == null) {
                return;
            }

            beginCalculation(index);

            getCellGroup(index).appendToken(diagonal2Triangle.getResult(triElem.ordinal(), 0));
            if (diagonal2Triangle.getCellGroup(triElem.ordinal()).size() > 1) {
                setupCellGroup(index, new int[] {elem1.ordinal(),
                        elem2.ordinal(), refValue.ordinal()});
                appendGroup(index, diagonal2Triangle.getCellGroup(triElem.ordinal()), 0);
            }
            // Assign the result to the corresponding cell too
            Operand value = diagonal2Triangle.getOperand(triElem.ordinal());
            // Stored with setOperand, so the derived value gets no setValue call, just as in the
            // beta branch.
            setOperand(index, value);
            getCellGroup(index).appendToken(new Token(stepBuilder.formatValue(index,
                value)));
            
            endCalculation(index);
        }
    }
    
    /**
     * Returns the cached right-triangle formulas for a side and an angle,
     * creating them on first use.
     * @return formula container, guaranteed to be not null.
     */
    private RightTriangleFormulas2 getRightTriangleFormulas(ParallelogramValue count,
            ParallelogramValue id) {
        // Each pair builds its right triangle once. The height is triangle side A, an unknown leg
        // is side B, the parallelogram side is the hypotenuse C, and the given angle is Alpha.
        // Beta is shown as the difference of the other parallelogram angle and 90, linked to that
        // angle's cell.
        if(count == ParallelogramValue.SideB
                && id == ParallelogramValue.Alpha) {
            if (sideBAlphaFormula == null) {
                CellMap cells = new CellMap();
                // A small map holding the other angle's cell feeds ArithmeticFormulas, which
                // formats the Beta entry of the right triangle.
                cells.insertCell(1,
                        table.getCell(ParallelogramValue.Beta.ordinal()));
                ArithmeticFormulas refFormulas = new ArithmeticFormulas(cells);
                cells = new CellMap();
                cells.insertCell(TriangleQuantity.SideA.ordinal(),
                        table.getCell(ParallelogramValue.HeightA.ordinal()));
                cells.setCell(TriangleQuantity.SideB.ordinal(), new String[] {
                    "x"});
                cells.insertCell(TriangleQuantity.SideC.ordinal(),
                        table.getCell(ParallelogramValue.SideB.ordinal()));
                cells.insertCell(TriangleQuantity.Alpha.ordinal(),
                        table.getCell(ParallelogramValue.Alpha.ordinal()));
                // The int array links this formatted entry to the other angle's cell position.
                cells.setCell(TriangleQuantity.Beta.ordinal(),
                    refFormulas.formatDifferenceWith((Operand) null, (Operand) new Fraction2(90)),
                    new int[] {ParallelogramValue.Beta.ordinal()});
                sideBAlphaFormula = new RightTriangleFormulas2(cells);
            }
            return sideBAlphaFormula;
        }

        if(count == ParallelogramValue.SideB
                && id == ParallelogramValue.Beta) {
            if (sideBBetaFormula == null) {
                CellMap cells = new CellMap();
                cells.insertCell(1,
                        table.getCell(ParallelogramValue.Alpha.ordinal()));
                ArithmeticFormulas refFormulas = new ArithmeticFormulas(cells);
                cells = new CellMap();
                cells.insertCell(TriangleQuantity.SideA.ordinal(),
                        table.getCell(ParallelogramValue.HeightA.ordinal()));
                cells.setCell(TriangleQuantity.SideB.ordinal(), new String[] {
                    "x"});
                cells.insertCell(TriangleQuantity.SideC.ordinal(),
                        table.getCell(ParallelogramValue.SideB.ordinal()));
                cells.insertCell(TriangleQuantity.Alpha.ordinal(),
                        table.getCell(ParallelogramValue.Beta.ordinal()));
                cells.setCell(TriangleQuantity.Beta.ordinal(),
                    refFormulas.formatDifferenceWith((Operand) null, (Operand) new Fraction2(90)),
                    new int[] {ParallelogramValue.Alpha.ordinal()});
                sideBBetaFormula = new RightTriangleFormulas2(cells);
            }
            return sideBBetaFormula;
        }

        if(count == ParallelogramValue.SideA
                && id == ParallelogramValue.Alpha) {
            if (sideAAlphaFormula == null) {
                CellMap cells = new CellMap();
                cells.insertCell(1,
                        table.getCell(ParallelogramValue.Beta.ordinal()));
                ArithmeticFormulas refFormulas = new ArithmeticFormulas(cells);
                cells = new CellMap();
                cells.insertCell(TriangleQuantity.SideA.ordinal(),
                        table.getCell(ParallelogramValue.HeightB.ordinal()));
                cells.setCell(TriangleQuantity.SideB.ordinal(), new String[] {
                    "x"});
                cells.insertCell(TriangleQuantity.SideC.ordinal(),
                        table.getCell(ParallelogramValue.SideA.ordinal()));
                cells.insertCell(TriangleQuantity.Alpha.ordinal(),
                        table.getCell(ParallelogramValue.Alpha.ordinal()));
                cells.setCell(TriangleQuantity.Beta.ordinal(),
                    refFormulas.formatDifferenceWith((Operand) null, (Operand) new Fraction2(90)),
                    new int[] {ParallelogramValue.Beta.ordinal()});
                sideAAlphaFormula = new RightTriangleFormulas2(cells);
            }
            return sideAAlphaFormula;
        }

        // Fallback for every pair not matched above, including side A with beta.
        if (sideABetaFormula == null) {
            CellMap cells = new CellMap();
            cells.insertCell(1,
                    table.getCell(ParallelogramValue.Alpha.ordinal()));
            ArithmeticFormulas refFormulas = new ArithmeticFormulas(cells);
            cells = new CellMap();
            cells.insertCell(TriangleQuantity.SideA.ordinal(),
                    table.getCell(ParallelogramValue.HeightB.ordinal()));
            cells.setCell(TriangleQuantity.SideB.ordinal(), new String[] {
                "x"});
            cells.insertCell(TriangleQuantity.SideC.ordinal(),
                    table.getCell(ParallelogramValue.SideA.ordinal()));
            cells.insertCell(TriangleQuantity.Alpha.ordinal(),
                    table.getCell(ParallelogramValue.Beta.ordinal()));
            cells.setCell(TriangleQuantity.Beta.ordinal(),
                refFormulas.formatDifferenceWith((Operand) null, (Operand) new Fraction2(90)),
                new int[] {ParallelogramValue.Alpha.ordinal()});
            sideABetaFormula = new RightTriangleFormulas2(cells);
        }
        return sideABetaFormula;
    }
    
    /**
     * Returns the triangle quantity that maps to the parallelogram
     * element in the right triangle of the given side.
     * @param sideParam side in question.
     * @param refAngle angle of the right triangle.
     * @param id quantity to get ID for.
     * @return triangle quantity ID or -1 if not found.
     */
    private int formulaIndex(ParallelogramValue sideParam,
            ParallelogramValue refAngle, ParallelogramValue id) {
        // In the side B triangles, side B is the hypotenuse and height A a leg. The parallelogram
        // angle that selected the formula set is its Alpha and the other angle its Beta. The side
        // A triangles mirror this with side A and height B.
        if (sideParam == ParallelogramValue.SideB) {
            switch(id) {
                case SideB: return TriangleQuantity.SideC.ordinal();
                case Alpha: 
                    return (refAngle == ParallelogramValue.Alpha ?
                        TriangleQuantity.Alpha : TriangleQuantity.Beta).ordinal();
                case Beta: 
                    return (refAngle == ParallelogramValue.Alpha ?
                        TriangleQuantity.Beta : TriangleQuantity.Alpha).ordinal();
                case HeightA: return TriangleQuantity.SideA.ordinal();
            }
        }
        else {
            switch(id) {
                case SideA: return TriangleQuantity.SideC.ordinal();
                case HeightB: return TriangleQuantity.SideA.ordinal();
                case Alpha: 
                    return (refAngle == ParallelogramValue.Alpha ?
                        TriangleQuantity.Alpha : TriangleQuantity.Beta).ordinal();
                case Beta: 
                    return (refAngle == ParallelogramValue.Alpha ?
                        TriangleQuantity.Beta : TriangleQuantity.Alpha).ordinal();
            }
        }
        // Quantities outside the right triangle, such as side A when side B is given, reach this
        // -1.
        return -1;
    }
    
    /**
     * Refreshes the diagonal 1 triangle model, formed by both sides,
     * diagonal 1 and angle beta.
     */
    private void resetDiagonal1Triangle() {
        // Built once from TriangleFormulas2.formatProduct(true) with the parallelogram's cell
        // labels mapped in: side A, diagonal 1 as side B, side B as side C, and beta, the angle
        // opposite diagonal 1. Later calls only run refreshAll, clearing values from the previous
        // use.
        if (diagonal1Triangle == null) {
            CellMap cells = TriangleFormulas2.formatProduct(true);
            cells.insertCell(TriangleQuantity.SideA.ordinal(), 
                table.getCell(ParallelogramValue.SideA.ordinal()));
            cells.insertCell(TriangleQuantity.SideB.ordinal(),
                table.getCell(ParallelogramValue.Diagonal1.ordinal()));
            cells.insertCell(TriangleQuantity.SideC.ordinal(),
                table.getCell(ParallelogramValue.SideB.ordinal()));
            cells.insertCell(TriangleQuantity.Beta.ordinal(),
                table.getCell(ParallelogramValue.Beta.ordinal()));
            diagonal1Triangle = new TriangleSolver(ShapeType.Triangle, cells);
        }
        else
            diagonal1Triangle.refreshAll();
    }
    
    /**
     * Converts a parallelogram quantity into a quantity of the
     * diagonal 1 triangle.
     * @param qtyId ID to search.
     * @return triangle quantity, null for unknown cases.
     */
    private TriangleQuantity mapDiagonal1Element(ParallelogramValue qtyId) {
        // Must match the cells inserted in resetDiagonal1Triangle. Quantities outside that
        // triangle return null.
        switch(qtyId) {
            case SideA: return TriangleQuantity.SideA;
            case SideB: return TriangleQuantity.SideC;
            case Diagonal1: return TriangleQuantity.SideB;
            case Beta: return TriangleQuantity.Beta;
        }        
        return null;
    }
    
    /**
     * Refreshes the diagonal 2 triangle model, formed by both sides,
     * diagonal 2 and angle alpha.
     */
    private void resetDiagonal2Triangle() {
        // Same lazy build as the diagonal 1 triangle: diagonal 2 as side A opposite alpha, side A
        // as side B, and side B as side C.
        if (diagonal2Triangle == null) {
            CellMap cells = TriangleFormulas2.formatProduct(true);
            cells.insertCell(TriangleQuantity.SideA.ordinal(),
                table.getCell(ParallelogramValue.Diagonal2.ordinal()));
            cells.insertCell(TriangleQuantity.SideB.ordinal(),
                table.getCell(ParallelogramValue.SideA.ordinal()));
            cells.insertCell(TriangleQuantity.SideC.ordinal(),
                table.getCell(ParallelogramValue.SideB.ordinal()));
            cells.insertCell(TriangleQuantity.Alpha.ordinal(),
                table.getCell(ParallelogramValue.Alpha.ordinal()));
            diagonal2Triangle = new TriangleSolver(ShapeType.Triangle, cells);
        }
        else
            diagonal2Triangle.refreshAll();
    }
    
    /**
     * Converts a parallelogram quantity into a quantity of the
     * diagonal 2 triangle.
     * @param qtyId ID to search.
     * @return triangle quantity, null for unknown cases.
     */
    private TriangleQuantity mapDiagonal2Element(ParallelogramValue qtyId) {
        // Must match the cells inserted in resetDiagonal2Triangle. Quantities outside that
        // triangle return null.
        switch(qtyId) {
            case SideA: return TriangleQuantity.SideB;
            case SideB: return TriangleQuantity.SideC;
            case Diagonal2: return TriangleQuantity.SideA;
            case Alpha: return TriangleQuantity.Alpha;
        }
        return null;
    }
    
    /**
     * Provides just the formulas as selectable categories.
     * @return groups of formulas.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        // Two pages are returned, each with a translated name. The first holds the area by side
        // and height, the area by sine, the formula from calculateArea that derivePerimeter also
        // uses, and the supplementary angle. The second holds side from area, side from perimeter
        // and height from area.
        ArrayList<TokenGroup> container = new ArrayList<TokenGroup>();
        {
            // For each pair of formulas the second token takes an extra argument of 1, while the
            // first uses the single-argument constructor.
            TokenGroup page = new TokenGroup();
            page.setName(Translator.translate("Wzory podstawowe"));
            page.addToken(new Token(stepBuilder.areaFormula(
                ParallelogramValue.SideA.ordinal())));
            page.addToken(new Token(stepBuilder.areaFormula(
                ParallelogramValue.SideB.ordinal()), 1));
            page.addToken(new Token(stepBuilder.sinAreaFormula(
                ParallelogramValue.Alpha.ordinal())));
            page.addToken(new Token(stepBuilder.sinAreaFormula(
                ParallelogramValue.Beta.ordinal()), 1));
            page.addToken(new Token(stepBuilder.calculateArea(), 1));
            page.addToken(new Token(stepBuilder.supplementaryAngle(
                ParallelogramValue.Alpha.ordinal())));
            container.add(page);
        }
        {
            // Only the formulas of the side and height derivations appear here. The right-triangle
            // and triangle-rule formulas are not listed.
            TokenGroup page = new TokenGroup();
            page.setName(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
            page.addToken(new Token(stepBuilder.sideFormula(
                ParallelogramValue.SideA.ordinal())));
            page.addToken(new Token(stepBuilder.sideFormula(
                ParallelogramValue.SideB.ordinal()), 1));
            page.addToken(new Token(stepBuilder.sideResult(
                ParallelogramValue.SideA.ordinal())));
            page.addToken(new Token(stepBuilder.sideResult(
                ParallelogramValue.SideB.ordinal()), 1)); 
            page.addToken(new Token(stepBuilder.heightFormula(
                ParallelogramValue.HeightA.ordinal())));
            page.addToken(new Token(stepBuilder.heightFormula(
                    ParallelogramValue.HeightB.ordinal())));
            container.add(page);
        }
        return container;
    }  
}
