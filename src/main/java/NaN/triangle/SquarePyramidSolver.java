package NaN.triangle;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Prawidłowy ostrosłup czworokątny.
 */
public class SquarePyramidSolver extends TwoInputSolver {

    /** Kwadrat podstawy. */
    private Square baseModel;
    /** Trójkąt równoramienny ściany bocznej. */
    private TriangleSolver lateralFaceTriangle;
    /** Trójkąt równoramienny dla przekroju. */
    private TriangleSolver crossSectionTriangle;
    /** Trójkąt z przekątną. */
    private TriangleSolver diagonalTriangle;

    /**
     * Each field holds one PyramidQuantity, and null means unknown. Total area and base perimeter
     * have no field here; setOperand keeps them in the inherited secondaryInput and primaryInput.
     */
    private Operand sideLength;
    /**
     * Pyramid height; it is the HeightA slot of both the cross-section triangle and the diagonal
     * triangle, which is how canDerive moves values between those two models.
     */
    private Operand height;
    /**
     * Lateral height sits in two models with different roles: a leg (SideB) of the cross-section
     * triangle and the HeightA of the lateral-face triangle.
     */
    private Operand lateralHeight;
    /**
     * Lateral edge is a leg (SideB) of both the diagonal triangle and the lateral-face triangle,
     * linking those two models.
     */
    private Operand lateralEdge;
    /**
     * Volume belongs to no helper model; among the derivations, deriveVolume assigns it directly
     * and deriveFromVolume reads it, and evaluateCell puts no geometric limits on it.
     */
    private Operand volume;
    /**
     * Area of one lateral face, the Area slot of the lateral-face triangle; the total-area
     * relations count it four times.
     */
    private Operand faceArea;
    /**
     * Base diagonal is the base (SideA) of the diagonal triangle and the Diagonal key of the
     * square base model.
     */
    private Operand baseDiagonal;
    /**
     * Base area is the Area key of the square model and also appears in the volume formula and in
     * total area = base + 4·face.
     */
    private Operand baseArea;
    /**
     * Area of the triangle whose base is the side length and whose legs are the lateral height;
     * its HeightA is the pyramid height.
     */
    private Operand areaCrossSection;
    /**
     * Base angle (Beta) of the cross-section triangle.
     */
    private Operand angleCrossSection;
    /**
     * Apex angle (Alpha) of the cross-section triangle.
     */
    private Operand angleApex;
    /**
     * Apex angle (Alpha) of the lateral-face triangle; evaluateCell caps it at 90.
     */
    private Operand angleLateralEdges;
    /**
     * Base angle (Beta) of the lateral-face triangle; evaluateCell gives it a floor of 45.
     */
    private Operand angleBaseAndLateralEdges;
    /**
     * Area of the diagonal triangle, whose base is the base diagonal and whose legs are the
     * lateral edges.
     */
    private Operand areaCrossSectionByEdges;

    /**
     * Base angle (Beta) of the diagonal triangle; the getter and setter for it drop the Value
     * suffix.
     */
    private Operand angleLateralEdgeAndBaseValue;
    /**
     * Apex angle (Alpha) of the diagonal triangle; its getter and setter also drop the Value
     * suffix.
     */
    private Operand angleOppositeLateralEdgesValue;

    /** Wzory ostrosłupa. */
    private PyramidFormulas2 solver;

    /**
     * Passes getFirstButton as the cell table; the one-argument constructor then adds
     * getSecondButton as labels, so the no-argument form takes both from PyramidFormulas2.
     */
    public SquarePyramidSolver() {
        this(PyramidFormulas2.getFirstButton());
    }

    /**
     * Supplies the default labels from PyramidFormulas2.getSecondButton and defers to the full
     * constructor.
     */
    public SquarePyramidSolver(CellMap table) {
        this(table, PyramidFormulas2.getSecondButton());
    }

    /**
     * The same table and labels are stored on this solver and handed to the PyramidFormulas2
     * instance that renders formula text, so both read the same cell table object.
     */
    public SquarePyramidSolver(CellMap table, LinkedHashMap<Integer, String> labels) {
        this.table = table;
        this.labels = labels;
        solver = new PyramidFormulas2(this.table, this.labels);
    }

    /**
     * Delegates to the static defaultName so the instance name and the static name cannot differ.
     */
    @Override
    public String getName() {
        return defaultName();
    }

    /**
     * Static so a caller can show the shape's name without building a solver; the text goes
     * through Translator.
     */
    public static String defaultName() {
        return Translator.translate("Ostrosłup prawidłowy czworokątny");
    }

    /**
     * Identifies this solver as ShapeType.SquarePyramid.
     */
    @Override
    public ShapeType getFormula() {
        return ShapeType.SquarePyramid;
    }

    public Operand getSideLength() {
        return sideLength;
    }

    /**
     * Every typed setter follows the same steps: keep the previous operand, store the new one,
     * then pass the quantity's ordinal with the new and old operands to setValue so inherited
     * change handling can compare them. A null argument is stored as is.
     */
    public void setSideLength(Operand sideLength) {
        Operand old = this.sideLength;
        this.sideLength = sideLength;
        
        // The index is the PyramidQuantity ordinal, the same key used by getOperand, setOperand,
        // evaluateCell and the cell table.
        setValue(PyramidQuantity.SideLength.ordinal(), this.sideLength, old);
    }

    public Operand getHeight() {
        return height;
    }

    /**
     * Height is stored once here but read by both the cross-section and diagonal triangle checks
     * in evaluateCell.
     */
    public void setHeight(Operand height) {
        Operand old = this.height;
        this.height = height;
        
        setValue(PyramidQuantity.Height.ordinal(), this.height, old);
    }

    public Operand getVolume() {
        return volume;
    }

    /**
     * No bounds case in evaluateCell reads volume, so a value set here affects only
     * deriveFromVolume and the volume formulas.
     */
    public void setVolume(Operand volume) {
        Operand old = this.volume;
        this.volume = volume;
        
        setValue(PyramidQuantity.Volume.ordinal(), this.volume, old);
    }

    public Operand getFaceArea() {
        return faceArea;
    }

    /**
     * Face area set here feeds the total-area relations and the lateral-face triangle.
     */
    public void setFaceArea(Operand faceArea) {
        Operand old = this.faceArea;
        this.faceArea = faceArea;
        
        setValue(PyramidQuantity.FaceArea.ordinal(), this.faceArea, old);
    }

    public Operand getBaseArea() {
        return baseArea;
    }

    public void setBaseArea(Operand baseArea) {
        Operand old = this.baseArea;
        this.baseArea = baseArea;
        
        setValue(PyramidQuantity.BaseArea.ordinal(), this.baseArea, old);
    }

    public Operand getBaseDiagonal() {
        return baseDiagonal;
    }

    /**
     * The diagonal set here is what the diagonal triangle receives as its base in later
     * derivations.
     */
    public void setBaseDiagonal(Operand baseDiagonal) {
        Operand old = this.baseDiagonal;
        this.baseDiagonal = baseDiagonal;
        
        setValue(PyramidQuantity.BaseDiagonal.ordinal(), this.baseDiagonal, old);
    }

    public Operand getAreaCrossSection() {
        return areaCrossSection;
    }

    public void setAreaCrossSection(Operand areaCrossSection) {
        Operand old = this.areaCrossSection;
        this.areaCrossSection = areaCrossSection;
        
        setValue(PyramidQuantity.AreaCrossSection.ordinal(), this.areaCrossSection, old);
    }

    public Operand getLateralHeight() {
        return lateralHeight;
    }

    /**
     * The same operand serves as a leg in the cross-section triangle and as the height of the
     * lateral-face triangle.
     */
    public void setLateralHeight(Operand lateralHeight) {
        Operand old = this.lateralHeight;
        this.lateralHeight = lateralHeight;
        
        setValue(PyramidQuantity.LateralHeight.ordinal(), this.lateralHeight, old);
    }

    public Operand getLateralEdge() {
        return lateralEdge;
    }

    public void setLateralEdge(Operand lateralEdge) {
        Operand old = this.lateralEdge;
        this.lateralEdge = lateralEdge;
        
        setValue(PyramidQuantity.LateralEdge.ordinal(), this.lateralEdge, old);
    }

    public Operand getAngleCrossSection() {
        return angleCrossSection;
    }

    /**
     * Unlike the length and area setters, each angle setter marks a non-null operand visible
     * before recording it; the null check lets a cleared angle be stored without a call on null.
     */
    public void setAngleCrossSection(Operand angleCrossSection) {
        Operand old = this.angleCrossSection;
        this.angleCrossSection = angleCrossSection;
        if(this.angleCrossSection != null)
            this.angleCrossSection.setVisible(true);
        
        setValue(PyramidQuantity.AngleCrossSection.ordinal(), this.angleCrossSection, old);
    }

    public Operand getAngleApex() {
        return angleApex;
    }

    /**
     * Same visible-then-record sequence as the other angle setters.
     */
    public void setAngleApex(Operand angleApex) {
        Operand old = this.angleApex;
        this.angleApex = angleApex;
        if(this.angleApex != null)
            this.angleApex.setVisible(true);
        
        setValue(PyramidQuantity.AngleApex.ordinal(), this.angleApex, old);
    }

    public Operand getAngleLateralEdgeAndBase() {
        return angleLateralEdgeAndBaseValue;
    }

    /**
     * Backed by the field with the Value suffix; the visibility call and setValue both use that
     * field after assignment.
     */
    public void setAngleLateralEdgeAndBase(Operand angleLateralEdgeAndBase) {
        Operand old = this.angleLateralEdgeAndBaseValue;
        this.angleLateralEdgeAndBaseValue = angleLateralEdgeAndBase;
        if(this.angleLateralEdgeAndBaseValue != null)
            this.angleLateralEdgeAndBaseValue.setVisible(true);
        
        setValue(PyramidQuantity.AngleLateralEdgeAndBase.ordinal(), this.angleLateralEdgeAndBaseValue, old);
    }

    public Operand getAngleLateralEdges() {
        return angleLateralEdges;
    }

    /**
     * Angle between the lateral edges of a face; marked visible like the other angles.
     */
    public void setAngleLateralEdges(Operand angleLateralEdges) {
        Operand old = this.angleLateralEdges;
        this.angleLateralEdges = angleLateralEdges;
        if(this.angleLateralEdges != null)
            this.angleLateralEdges.setVisible(true);
        
        setValue(PyramidQuantity.AngleLateralEdges.ordinal(), this.angleLateralEdges, old);
    }

    public Operand getAngleBaseAndLateralEdges() {
        return angleBaseAndLateralEdges;
    }

    /**
     * Base angle of a lateral face; marked visible like the other angles.
     */
    public void setAngleBaseAndLateralEdges(Operand angleBaseAndLateralEdges) {
        Operand old = this.angleBaseAndLateralEdges;
        this.angleBaseAndLateralEdges = angleBaseAndLateralEdges;
        if(this.angleBaseAndLateralEdges != null)
            this.angleBaseAndLateralEdges.setVisible(true);
        
        setValue(PyramidQuantity.AngleBaseAndLateralEdges.ordinal(), this.angleBaseAndLateralEdges, old);
    }

    public Operand getAngleOppositeLateralEdges() {
        return angleOppositeLateralEdgesValue;
    }

    /**
     * Apex angle of the diagonal triangle, backed by the Value-suffixed field.
     */
    public void setAngleOppositeLateralEdges(Operand angleOppositeLateralEdges) {
        Operand old = this.angleOppositeLateralEdgesValue;
        this.angleOppositeLateralEdgesValue = angleOppositeLateralEdges;
        if(this.angleOppositeLateralEdgesValue != null)
            this.angleOppositeLateralEdgesValue.setVisible(true);
        
        setValue(PyramidQuantity.AngleOppositeLateralEdges.ordinal(), this.angleOppositeLateralEdgesValue, old);
    }

    public Operand getAreaCrossSectionByEdges() {
        return areaCrossSectionByEdges;
    }

    /**
     * No visibility call here, matching the other non-angle setters.
     */
    public void setAreaCrossSectionByEdges(Operand areaCrossSectionByEdges) {
        Operand old = this.areaCrossSectionByEdges;
        this.areaCrossSectionByEdges = areaCrossSectionByEdges;
        
        setValue(PyramidQuantity.AreaCrossSectionByEdges.ordinal(), this.areaCrossSectionByEdges, old);
    }

    /**
     * Used by computeCell for the Area quantity: secondaryInput, where setOperand keeps total
     * area, is read before and after the inherited removeItem, and both are reported to setValue
     * under the Area ordinal.
     */
    @Override
    public void removeItem(Operand tt) {
        Operand old = secondaryInput;
        super.removeItem(tt);

        setValue(PyramidQuantity.Area.ordinal(), secondaryInput, old);
    }

    /**
     * Used by computeCell for BasePerimeter; after the inherited call, setValue reports
     * primaryInput, where setOperand keeps the perimeter, under the BasePerimeter ordinal.
     */
    @Override
    public void setCurrentItem(Operand tt) {
        // The old value is captured before super.setCurrentItem replaces primaryInput.
        Operand old = primaryInput;
        super.setCurrentItem(tt);

        setValue(PyramidQuantity.BasePerimeter.ordinal(), primaryInput, old);
    }

    /**
     * Clears all sixteen operand fields of this class before the inherited reset; primaryInput and
     * secondaryInput are left to super.refreshAll. The helper models are not touched: recalculate
     * drops the three triangles, and ensureBaseModel refreshes the square whenever it is used.
     */
    @Override
    public void refreshAll() {
        sideLength = null;
        height = null;
        volume = null;
        faceArea = null;
        baseArea = null;
        baseDiagonal = null;
        areaCrossSection = null;
        lateralHeight = null;
        lateralEdge = null;
        angleApex = null;
        angleCrossSection = null;
        angleLateralEdgeAndBaseValue = null;
        angleBaseAndLateralEdges = null;
        angleLateralEdges = null;
        angleOppositeLateralEdgesValue = null;
        areaCrossSectionByEdges = null;
        
        super.refreshAll();
    }

    /**
     * Raw store by index with no setValue call and no visibility change, so derivations and
     * clearCells can write values without triggering change handling. An index outside
     * PyramidQuantity.values() throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setOperand(int index, Operand value) {
        PyramidQuantity t = PyramidQuantity.values()[index];

        switch (t) {
            case SideLength : sideLength = value; break;
            case Height : height = value; break;
            // Total area has no own field; it lives in the inherited secondaryInput.
            case Area : secondaryInput = value; break;
            case Volume : volume = value; break;
            case FaceArea : faceArea = value; break;
            case BaseArea : baseArea = value; break;
            case BaseDiagonal : baseDiagonal = value; break;
            // Base perimeter has no own field; it lives in the inherited primaryInput.
            case BasePerimeter : primaryInput = value; break;
            case AreaCrossSection : areaCrossSection = value; break;
            case LateralHeight : lateralHeight = value; break;
            case AngleApex : angleApex = value; break;
            case AngleCrossSection : angleCrossSection = value; break;
            case LateralEdge : lateralEdge = value; break;
            case AngleLateralEdgeAndBase : angleLateralEdgeAndBaseValue = value; break;
            case AngleBaseAndLateralEdges : angleBaseAndLateralEdges = value; break;
            case AngleLateralEdges : angleLateralEdges = value; break;
            case AngleOppositeLateralEdges : angleOppositeLateralEdgesValue = value; break;
            case AreaCrossSectionByEdges : areaCrossSectionByEdges = value; break;
            default : break;
        }
    }

    /**
     * Entry point for an entered value: rebuildInput prepares the cell, updateCell validates it,
     * and only a passing value is stored, through the typed setter so setValue sees old and new
     * operands. Area and BasePerimeter go through removeItem and setCurrentItem because those
     * quantities sit in the inherited input slots.
     */
    @Override
    public ValidationResult computeCell(int index, Operand value) {
        // Returns the updateCell result only when it has an error. A stored value returns null.
        PyramidQuantity t = PyramidQuantity.values()[index];

        // Runs before validation, so the input is rebuilt even when updateCell then rejects the
        // value.
        rebuildInput(index);
        // ret is used without a null check, so updateCell must return a result object in every
        // case.
        ValidationResult ret = updateCell(index, value);
        if(ret.hasError()) {
            return ret;
        }

        switch (t) {
            case SideLength : setSideLength(value); return null;
            case Height : setHeight(value); return null;
            case Area : removeItem(value); return null;
            case Volume : setVolume(value); return null;
            case FaceArea : setFaceArea(value); return null;
            case BaseArea : setBaseArea(value); return null;
            case BaseDiagonal : setBaseDiagonal(value); return null;
            case BasePerimeter : setCurrentItem(value); return null;
            case AreaCrossSection : setAreaCrossSection(value); return null;
            case LateralHeight : setLateralHeight(value); return null;
            case AngleApex : setAngleApex(value); return null;
            case AngleCrossSection : setAngleCrossSection(value); return null;
            case LateralEdge : setLateralEdge(value); return null;
            case AngleLateralEdgeAndBase : setAngleLateralEdgeAndBase(value); return null;
            case AngleBaseAndLateralEdges : setAngleBaseAndLateralEdges(value); return null;
            case AngleLateralEdges : setAngleLateralEdges(value); return null;
            case AngleOppositeLateralEdges : setAngleOppositeLateralEdges(value); return null;
            case AreaCrossSectionByEdges : setAreaCrossSectionByEdges(value); return null;
            default : break;
        }

        return null;
    }

    /**
     * Builds a ValidationResult for the cell and, when a value is given, a Bounds holding the
     * lowest and highest values the entry may take given the quantities already known; checkBounds
     * turns those limits into messages. A null value returns the result with no messages added
     * here. Limits come from inequalities that hold for any square pyramid and from
     * isosceles-triangle solvers preloaded with known members of the triangle that contains the
     * quantity.
     */
    @Override
    protected ValidationResult evaluateCell(int index, Operand value) {
        PyramidQuantity t = PyramidQuantity.values()[index];
        ValidationResult res = new ValidationResult(index, table.getCellFormula(index));

        if(value != null) {
            // Bounds starts from the entered number; the cases below only ever tighten its limits,
            // and the isLowerSet and isUpperSet flags tell checkBounds which limits apply.
            Bounds bounds = new Bounds(value.toDouble());
            // NaN or infinite input stops here with one error message, before any geometric
            // comparison could run on it.
            if(Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue())) {
                res.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Niepoprawna wartość")));
                return res;
            }

            // Zero or negative entries get a lower limit of 0 marked as set, so checkBounds has a
            // floor to compare against whatever the case below adds.
            if(bounds.getValue() <= 0.0) {
                bounds.setLower(0); bounds.setLowerSet(true);
            }

            switch (t) {
                // Side length is SideA of two triangles, the cross-section and the lateral face,
                // so it is checked against both before the direct caps.
                case SideLength : {
                    // Built only when at least one other member of the cross-section triangle is
                    // known; the lateral height fills both legs because the triangle is isosceles.
                    if(height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);
    
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
    
                        // The shared bounds object is handed over, so any limit constrainSide sets
                        // carries into the direct checks below and into checkBounds.
                        model.constrainSide(TriangleQuantity.SideA, value, bounds);
                    }
    
                    // Same check for the lateral-face triangle, whose legs are the lateral edges
                    // and whose height is the lateral height.
                    if(lateralEdge != null || faceArea != null || angleBaseAndLateralEdges != null || angleLateralEdges != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);
    
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
    
                        model.constrainSide(TriangleQuantity.SideA, value, bounds);
                    }
    
                    // Half the base diagonal, side/√2, is shorter than the lateral edge, so side <
                    // edge·√2. The cap is written only when the value already reaches it and no
                    // tighter cap exists, so a passing value leaves bounds untouched: with edge 5
                    // the cap is about 7.07, and entering 8 sets it while entering 6 does not.
                    if(lateralEdge != null) {
                        double val = lateralEdge.toDouble()*MathUtils.power(2, 0.5);
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
    
                    // Half the side is a leg of the right triangle whose hypotenuse is the lateral
                    // height, so side < 2·lateral height; lateral height 5 caps the side at 10.
                    if(lateralHeight != null) {
                        double val = lateralHeight.toDouble()*2;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
    
                    // Face area is side·lateralHeight/2 and lateral height exceeds side/2, so face
                    // > side²/4 and side < √(4·face); face 15 caps the side near 7.75.
                    if(faceArea != null) {
                        double val = MathUtils.power(faceArea.toDouble()*4, 0.5);
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                    
                    // Four faces each exceed a quarter of the base, so total > 2·side² and side <
                    // √(total/2); total 96 caps the side near 6.93, which a side of 6 passes.
                    if(secondaryInput != null) {
                        double val = MathUtils.power(secondaryInput.toDouble()/2, 0.5);
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                } break;
                // Height is HeightA of both the cross-section and diagonal triangles, so each
                // block loads the known members of one triangle and constrainHeight narrows the
                // shared bounds.
                case Height : {
                    if(sideLength != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);
    
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);
    
                        // Here the legs are the lateral height; in the next block they are the
                        // lateral edge and the base is the diagonal.
                        model.constrainHeight(TriangleQuantity.HeightA, value, bounds);
                    }
    
                    if(baseDiagonal != null || areaCrossSectionByEdges != null || angleOppositeLateralEdgesValue != null || angleLateralEdgeAndBaseValue != null || lateralEdge != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);
    
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideA.ordinal(), baseDiagonal);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSectionByEdges);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleOppositeLateralEdgesValue);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralEdgeAndBaseValue);
    
                        model.constrainHeight(TriangleQuantity.HeightA, value, bounds);
                    }
                } break;
                // Total area belongs to no triangle, so it gets only direct limits: floors from
                // base area, face area and both sections, plus one cap from face area.
                case Area : {
                    // Each face exceeds a quarter of the base, so total > base + base = 2·base;
                    // base 36 gives a floor of 72.
                    if(baseArea != null) {
                        double val = baseArea.toDouble()*2;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // Total = base + 4·face with 0 < base < 4·face, so 4·face < total < 8·face;
                    // face 15 gives the range 60 to 120, and a total of 96 lies inside.
                    if(faceArea != null) {
                        double val = faceArea.toDouble()*4;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }

                        val = faceArea.toDouble()*8;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // The cross-section area side·height/2 is below the face area
                    // side·lateralHeight/2 because height < lateral height, so 4·cross-section <
                    // 4·face < total; cross-section 12 gives a floor of 48.
                    if(areaCrossSection != null) {
                        double val = areaCrossSection.toDouble()*4;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // The diagonal section is diagonal·height/2, so twice it is side·√2·height,
                    // which stays below four faces, 2·side·lateralHeight; diagonal section 16.97
                    // gives a floor near 33.94.
                    if(areaCrossSectionByEdges != null) {
                        double val = areaCrossSectionByEdges.toDouble()*2;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }
                } break;
                // Face area inverts the total-area and section limits, then checks the
                // lateral-face triangle.
                case FaceArea : {
                    // Inverting 4·face < total < 8·face gives total/8 < face < total/4; total 96
                    // gives 12 to 24, and a face of 15 passes.
                    if(secondaryInput != null) {
                        double val = secondaryInput.toDouble()/8;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }

                        val = secondaryInput.toDouble()/4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                    
                    // Face and cross-section share the side as base, and the face's height, the
                    // lateral height, exceeds the pyramid height, so the face is at least the
                    // cross-section; 12 gives a floor of 12.
                    if(areaCrossSection != null) {
                        double val = areaCrossSection.toDouble();
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // Half the diagonal-section area is a floor, the inverse of the 2·face cap
                    // under AreaCrossSectionByEdges; 16.97 gives about 8.49.
                    if(areaCrossSectionByEdges != null) {
                        double val = areaCrossSectionByEdges.toDouble()/2;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // A face exceeds a quarter of the base; base 36 gives a floor of 9.
                    if(baseArea != null) {
                        double val = baseArea.toDouble()/4;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }
    
                    // Face area is the Area slot of the lateral-face triangle; evaluateValueWith
                    // receives that index, the value and the shared bounds.
                    if(lateralEdge != null || sideLength != null || angleBaseAndLateralEdges != null || angleLateralEdges != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);
    
                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);
    
                        model.evaluateValueWith(TriangleQuantity.Area.ordinal(), value, bounds);
                    }
                } break;
                // Base area gets only caps, each the square of a side cap or the inverse of a
                // floor set under another quantity.
                case BaseArea : {
                    // Base < 4·face, the inverse of the face floor; face 15 caps base area at 60.
                    if(faceArea != null) {
                        double val = faceArea.toDouble()*4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                    // Base < total/2, the inverse of the 2·base floor under Area; total 96 caps it
                    // at 48.
                    if(secondaryInput != null) {
                        double val = secondaryInput.toDouble()/2;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) &&
                                MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Squaring side < edge·√2 gives base < 2·edge²; edge √34 caps it at 68.
                    if(lateralEdge != null) {
                        double val = MathUtils.power(lateralEdge.toDouble(), 2) * 2;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) &&
                                        MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Squaring side < 2·lateralHeight gives base < 4·lateralHeight²; lateral
                    // height 5 caps it at 100.
                    if(lateralHeight != null) {
                        double val = MathUtils.power(lateralHeight.toDouble(), 2)*4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) &&
                            MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                } break;
                // The diagonal is SideA of the diagonal triangle; the direct caps below are the
                // side caps scaled by √2.
                case BaseDiagonal : {
                    if(height != null || areaCrossSectionByEdges != null || angleLateralEdgeAndBaseValue != null || angleOppositeLateralEdgesValue != null || lateralEdge != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSectionByEdges);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleOppositeLateralEdgesValue);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralEdgeAndBaseValue);

                        model.constrainSide(TriangleQuantity.SideA, value, bounds);
                    }

                    // Half the diagonal is a leg of the right triangle whose hypotenuse is the
                    // lateral edge, so diagonal < 2·edge; edge √34 ≈ 5.83 caps it near 11.66.
                    if(lateralEdge != null) {
                        double val = lateralEdge.toDouble()*2;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // The side cap 2·lateralHeight times √2; lateral height 5 gives about 14.14.
                    if(lateralHeight != null) {
                        double val = lateralHeight.toDouble()*2*MathUtils.power(2, 0.5);
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                    
                    // √(8·face) is the side cap √(4·face) times √2; face 15 gives about 10.95.
                    if(faceArea != null) {
                        double val = MathUtils.power(faceArea.toDouble()*8, 0.5);
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // √total is the side cap √(total/2) times √2; total 96 gives about 9.80, and a
                    // diagonal of 8.49 passes.
                    if(secondaryInput != null) {
                        double val = MathUtils.power(secondaryInput.toDouble(), 0.5);
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                } break;
                // The perimeter has no triangle slot, so each triangle check works on a quarter of
                // the value as a side and scales the limits back by four; the direct caps are the
                // side caps times four.
                case BasePerimeter : {
                    if(height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);

                        // bok podstawy to jedna czwarta obwodu
                        Operand val2 = Compound.product(value, new Fraction2(1, 4));
                        // Bounds is switched to the side value while constrainSide runs and then
                        // back to the perimeter; perimeter 24 is judged as side 6 and restored to
                        // 24 afterwards.
                        bounds.setValue(val2.toDouble());
                        model.constrainSide(TriangleQuantity.SideA, val2, bounds);
                        bounds.setValue(value.toDouble());
                        
                        // Limits return to perimeter units. The Double.MAX_VALUE test keeps an
                        // uncapped upper limit from overflowing to infinity, and a floor of 0
                        // needs no scaling; a side cap of 7.07 becomes a perimeter cap of 28.28.
                        if(bounds.getUpper() < Double.MAX_VALUE) {
                            bounds.setUpper(bounds.getUpper()*4);
                        }
                        if(bounds.getLower() > 0) {
                            bounds.setLower(bounds.getLower()*4);
                        }
                    }

                    if(lateralEdge != null || faceArea != null || angleBaseAndLateralEdges != null || angleLateralEdges != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);

                        // Limits left in perimeter units by the previous block are divided by four
                        // first, so this triangle compares in side units too; they are multiplied
                        // back after the call.
                        Operand val2 = Compound.product(value, new Fraction2(1, 4));
                        if(bounds.getUpper() < Double.MAX_VALUE) {
                            bounds.setUpper(bounds.getUpper()/4);
                        }
                        if(bounds.getLower() > 0) {
                            bounds.setLower(bounds.getLower()/4);
                        }
                        bounds.setValue(val2.toDouble());
                        model.constrainSide(TriangleQuantity.SideA, val2, bounds);
                        bounds.setValue(value.toDouble());
                        
                        if(bounds.getUpper() < Double.MAX_VALUE) {
                            bounds.setUpper(bounds.getUpper()*4);
                        }
                        if(bounds.getLower() > 0) {
                            bounds.setLower(bounds.getLower()*4);
                        }
                    }

                    // Four times the side cap edge·√2; edge 5 gives about 28.28.
                    if(lateralEdge != null) {
                        double val = lateralEdge.toDouble()*MathUtils.power(2, 0.5)*4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                    
                    // Four times the side cap 2·lateralHeight; lateral height 5 gives 40.
                    if(lateralHeight != null) {
                        double val = lateralHeight.toDouble()*2*4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Four times the side cap √(4·face); face 15 gives about 30.98.
                    if(faceArea != null) {
                        double val = MathUtils.power(faceArea.toDouble()*4, 0.5);
                        val = val*4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Four times the side cap √(total/2); total 96 gives about 27.71, which a
                    // perimeter of 24 passes.
                    if(secondaryInput != null) {
                        double val = MathUtils.power(secondaryInput.toDouble()/2, 0.5);
                        val = val*4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                } break;
                case AreaCrossSection : {
                    // The cross-section is below one face, which is below total/4, so total/4 caps
                    // it; total 96 gives 24.
                    if(secondaryInput != null) {
                        double val = secondaryInput.toDouble()/4;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }
                    
                    // Same base, lower height: the cross-section is at most the face, the inverse
                    // of the floor under FaceArea.
                    if(faceArea != null) {
                        double val = faceArea.toDouble();
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // side·height/2 is below diagonal·height/2, so the diagonal section caps the
                    // cross-section.
                    if(areaCrossSectionByEdges != null) {
                        double val = areaCrossSectionByEdges.toDouble();
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Checked as the Area slot of the cross-section triangle with whatever members
                    // are known.
                    if(height != null || sideLength != null || angleApex != null || angleCrossSection != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);

                        model.evaluateValueWith(TriangleQuantity.Area.ordinal(), value, bounds);
                    }
                } break;
                // Lateral height is a leg of the cross-section triangle, hence constrainSide, but
                // the HeightA of the lateral-face triangle, hence constrainHeight in the second
                // block.
                case LateralHeight : {
                    if(height != null || areaCrossSection != null || angleApex != null || angleCrossSection != null || sideLength != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);

                        // Neither leg is loaded in this model, since the leg is the value under
                        // test.
                        model.constrainSide(TriangleQuantity.SideB, value, bounds);
                    }

                    if(sideLength != null || faceArea != null || angleBaseAndLateralEdges != null || angleLateralEdges != null || lateralEdge != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);

                        model.constrainHeight(TriangleQuantity.HeightA, value, bounds);
                    }

                    // Lateral height is the hypotenuse over half the side, so it exceeds side/2;
                    // side 6 gives a floor of 3.
                    if(sideLength != null) {
                        double val = sideLength.toDouble()*0.5;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // diagonal·√2/4 equals side/2 again; diagonal 8.49 gives about 3.
                    if(baseDiagonal != null) {
                        double val = baseDiagonal.toDouble()*0.25*MathUtils.power(2, 0.5);
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // √base/2 is side/2 once more; base 36 gives 3, so a lateral height of 5
                    // passes all three floors.
                    if(baseArea != null) {
                        double val = MathUtils.power(baseArea.toDouble(), 0.5)*0.5;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }
                } break;
                // Built without a guard: every cross-section member except the apex angle is
                // loaded, nulls included, and the Alpha check runs whether or not any is known.
                case AngleApex : {
                    TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                    model.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
                    model.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
                    model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                    model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
                    model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                    model.setOperand(TriangleQuantity.Beta.ordinal(), angleCrossSection);

                    model.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), value, bounds);
                } break;
                // Same unguarded pattern for the base angle, Beta, of the cross-section triangle.
                case AngleCrossSection : {
                    TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                    model.setOperand(TriangleQuantity.SideB.ordinal(), lateralHeight);
                    model.setOperand(TriangleQuantity.SideC.ordinal(), lateralHeight);
                    model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                    model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSection);
                    model.setOperand(TriangleQuantity.Alpha.ordinal(), angleApex);
                    model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);

                    model.evaluateValueWith(TriangleQuantity.Beta.ordinal(), value, bounds);
                } break;
                // The lateral edge is a leg of both the lateral-face and diagonal triangles;
                // neither block loads the legs, since the edge is the value under test.
                case LateralEdge : {
                    if(sideLength != null || faceArea != null || angleBaseAndLateralEdges != null || angleLateralEdges != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);

                        model.constrainSide(TriangleQuantity.SideB, value, bounds);
                    }

                    if(baseDiagonal != null || areaCrossSectionByEdges != null || angleOppositeLateralEdgesValue != null || angleLateralEdgeAndBaseValue != null || height != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideA.ordinal(), baseDiagonal);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSectionByEdges);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleOppositeLateralEdgesValue);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralEdgeAndBaseValue);

                        model.constrainSide(TriangleQuantity.SideB, value, bounds);
                    }

                    // The edge exceeds half the diagonal, side·√2/2; side 6 gives a floor near
                    // 4.24.
                    if(sideLength != null) {
                        double val = sideLength.toDouble()*0.5*MathUtils.power(2, 0.5);
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // Half the diagonal directly; diagonal 8.49 gives about 4.24.
                    if(baseDiagonal != null) {
                        double val = baseDiagonal.toDouble()*0.5;
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // √(base/2) is half the diagonal again; base 36 gives √18 ≈ 4.24, and an edge
                    // of √34 ≈ 5.83 passes.
                    if(baseArea != null) {
                        double val = MathUtils.power(baseArea.toDouble()*0.5, 0.5);
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }
                } break;
                // Unguarded check of the diagonal triangle's base angle, Beta, with all other
                // members of that triangle loaded.
                case AngleLateralEdgeAndBase : {
                    TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                    model.setOperand(TriangleQuantity.SideA.ordinal(), baseDiagonal);
                    model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                    model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                    model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                    model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSectionByEdges);
                    model.setOperand(TriangleQuantity.Alpha.ordinal(), angleOppositeLateralEdgesValue);

                    model.evaluateValueWith(TriangleQuantity.Beta.ordinal(), value, bounds);
                } break;
                case AngleBaseAndLateralEdges : {
                    // Lateral height exceeds half the side, so a face's base angle exceeds 45; a
                    // value at or below 45 gets 45 as its floor, set only when the value does not
                    // already exceed it, like the other limits.
                    if(bounds.getValue() <= 45.0 && bounds.getLower() <= 45.0) {
                        bounds.setLower(45); bounds.setLowerSet(true);
                    }
                    TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                    model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                    model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                    model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                    model.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
                    model.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
                    model.setOperand(TriangleQuantity.Alpha.ordinal(), angleLateralEdges);

                    model.evaluateValueWith(TriangleQuantity.Beta.ordinal(), value, bounds);
                } break;
                case AngleLateralEdges : {
                    // The face's apex angle is 180 minus twice the base angle, so a base angle
                    // above 45 keeps it below 90; a value at or above 90 gets 90 as its cap.
                    if(bounds.getValue() >= 90.0 && bounds.getUpper() >= 90.0) {
                        bounds.setUpper(90); bounds.setUpperSet(true);
                    }
                    // Unlike the three other angle cases that build a triangle unconditionally,
                    // this check runs only when another face member is known.
                    if(lateralEdge != null || sideLength != null || faceArea != null || angleBaseAndLateralEdges != null || lateralHeight != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideA.ordinal(), sideLength);
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), lateralHeight);
                        model.setOperand(TriangleQuantity.Area.ordinal(), faceArea);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleBaseAndLateralEdges);

                        model.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), value, bounds);
                    }
                } break;
                // Unguarded check of the diagonal triangle's apex angle, Alpha.
                case AngleOppositeLateralEdges : {
                    TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                    model.setOperand(TriangleQuantity.SideA.ordinal(), baseDiagonal);
                    model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                    model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                    model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                    model.setOperand(TriangleQuantity.Area.ordinal(), areaCrossSectionByEdges);
                    model.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralEdgeAndBaseValue);

                    model.evaluateValueWith(TriangleQuantity.Alpha.ordinal(), value, bounds);
                } break;
                case AreaCrossSectionByEdges : {
                    // diagonal·height/2 exceeds side·height/2, so the cross-section is a floor;
                    // cross-section 12 gives 12.
                    if(areaCrossSection != null) {
                        double val = areaCrossSection.toDouble();
                        if(MathUtils.lessOrEqual(bounds.getValue(), val) && MathUtils.lessOrEqual(bounds.getLower(), val)) {
                            bounds.setLower(val); bounds.setLowerSet(true);
                        }
                    }

                    // diagonal·height/2 = side·√2·height/2, which stays below side·lateralHeight =
                    // 2·face; face 15 caps it at 30.
                    if(faceArea != null) {
                        double val = faceArea.toDouble()*2;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Below total/2, the inverse of the floor under Area; total 96 gives 48.
                    if(secondaryInput != null) {
                        double val = secondaryInput.toDouble()/2;
                        if(MathUtils.greaterOrEqual(bounds.getValue(), val) && MathUtils.greaterOrEqual(bounds.getUpper(), val)) {
                            bounds.setUpper(val); bounds.setUpperSet(true);
                        }
                    }

                    // Checked as the Area slot of the diagonal triangle.
                    if(baseDiagonal != null || lateralEdge != null || angleOppositeLateralEdgesValue != null || angleLateralEdgeAndBaseValue != null || height != null) {
                        TriangleSolver model = new TriangleSolver(ShapeType.IsoscelesTriangle);

                        model.setOperand(TriangleQuantity.SideA.ordinal(), baseDiagonal);
                        model.setOperand(TriangleQuantity.SideB.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.SideC.ordinal(), lateralEdge);
                        model.setOperand(TriangleQuantity.HeightA.ordinal(), height);
                        model.setOperand(TriangleQuantity.Alpha.ordinal(), angleOppositeLateralEdgesValue);
                        model.setOperand(TriangleQuantity.Beta.ordinal(), angleLateralEdgeAndBaseValue);

                        model.evaluateValueWith(TriangleQuantity.Area.ordinal(), value, bounds);
                    }
                } break;
                default : break;
            }

            // Runs once after the case, so every limit set above, by hand or by a triangle model,
            // reaches the result together.
            checkBounds(res, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }

        return res;
    }

    /**
     * Nulls the operand of each index in pendingIds through setOperand, so no setValue runs for
     * them, then defers to the inherited clear; the loop runs first so it sees pendingIds as they
     * stand on entry.
     */
    @Override
    public void clearCells() {
        for(Integer tt : pendingIds) {
            // The cast types the null literal as an Operand.
            setOperand(tt.intValue(), (Operand)null);
        }

        super.clearCells();
    }

    /**
     * Index-based read used by every derive helper; Area and BasePerimeter are read through the
     * inherited getFirstItem and getSelectedItem rather than a field of this class.
     */
    @Override
    public Operand getOperand(int index) {
        PyramidQuantity t = PyramidQuantity.values()[index];

        switch (t) {
            case SideLength : return getSideLength();
            case Height : return getHeight();
            case Area : return getFirstItem();
            case Volume : return getVolume();
            case FaceArea : return getFaceArea();
            case BaseArea : return getBaseArea();
            case BaseDiagonal : return getBaseDiagonal();
            case BasePerimeter : return getSelectedItem();
            case AreaCrossSection : return getAreaCrossSection();
            case LateralHeight : return getLateralHeight();
            case AngleApex : return getAngleApex();
            case AngleCrossSection : return getAngleCrossSection();
            case LateralEdge : return getLateralEdge();
            case AngleLateralEdgeAndBase : return getAngleLateralEdgeAndBase();
            case AngleBaseAndLateralEdges : return getAngleBaseAndLateralEdges();
            case AngleLateralEdges : return getAngleLateralEdges();
            case AngleOppositeLateralEdges : return getAngleOppositeLateralEdges();
            case AreaCrossSectionByEdges : return getAreaCrossSectionByEdges();
            default : break;
        }

        // A null here makes the derive helpers return early without recording anything.
        return null;
    }

    /**
     * Forward-chains over the known quantities until a whole pass derives nothing new.
     */
    @Override
    protected void recalculate() {
        // Called before inputIds is copied, so whatever it changes is in the starting list.
        recomputeInputs();
        // lst is a working copy of the known indices, entered and pending; ArrayList.clone gives a
        // new list, so adding to lst leaves the inherited lists alone.
        ArrayList<Integer> lst = (ArrayList<Integer>) inputIds.clone();
        lst.addAll((ArrayList<Integer>) pendingIds.clone());

        // The three triangles are dropped so the first derivation that needs each one builds it
        // afresh instead of reusing values from an earlier pass.
        diagonalTriangle = null;
        crossSectionTriangle = null;
        lateralFaceTriangle = null;

        boolean again;

        // lst is not extended within a round, so a quantity derived early in the round is unseen
        // by later checks until the next one. Trace with side 6 and height 4 entered: round one
        // derives lateral height, volume, base area, diagonal, perimeter, cross-section area and
        // both its angles; round two the edge, face area, the diagonal angles and section, and
        // face angles; round three total area; round four finds nothing and ends.
        do {
            again = false;

            // Order only matters within a round: it decides which quantities are available to the
            // next round first, not which rule derives a quantity, which canDerive settles.
            if(canDerive(PyramidQuantity.SideLength, lst)) { addPending(PyramidQuantity.SideLength.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.LateralEdge, lst)) { addPending(PyramidQuantity.LateralEdge.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.LateralHeight, lst)) { addPending(PyramidQuantity.LateralHeight.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.Height, lst)) { addPending(PyramidQuantity.Height.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.Area, lst)) { addPending(PyramidQuantity.Area.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.Volume, lst)) { addPending(PyramidQuantity.Volume.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.FaceArea, lst)) { addPending(PyramidQuantity.FaceArea.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.BaseArea, lst)) { addPending(PyramidQuantity.BaseArea.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.BaseDiagonal, lst)) { addPending(PyramidQuantity.BaseDiagonal.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.BasePerimeter, lst)) { addPending(PyramidQuantity.BasePerimeter.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AreaCrossSection, lst)) { addPending(PyramidQuantity.AreaCrossSection.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AngleApex, lst)) { addPending(PyramidQuantity.AngleApex.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AngleCrossSection, lst)) { addPending(PyramidQuantity.AngleCrossSection.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AngleLateralEdgeAndBase, lst)) { addPending(PyramidQuantity.AngleLateralEdgeAndBase.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AreaCrossSectionByEdges, lst)) { addPending(PyramidQuantity.AreaCrossSectionByEdges.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AngleBaseAndLateralEdges, lst)) { addPending(PyramidQuantity.AngleBaseAndLateralEdges.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AngleLateralEdges, lst)) { addPending(PyramidQuantity.AngleLateralEdges.ordinal()); again = true; }
            if(canDerive(PyramidQuantity.AngleOppositeLateralEdges, lst)) { addPending(PyramidQuantity.AngleOppositeLateralEdges.ordinal()); again = true; }

            // Appends the current pendingIds, duplicates included; canDerive only uses contains,
            // so repeats change no outcome.
            lst.addAll((ArrayList<Integer>) pendingIds.clone());
        } while(again);
    }

    /**
     * Chooses and runs one derivation: in the target's case, the first rule whose inputs are all
     * in lst calls a derive helper and returns true, and later rules are not tried. The return
     * value reports that a rule matched, not that the helper stored a value. A target already in
     * lst returns false at once.
     */
    private boolean canDerive(PyramidQuantity t, ArrayList<Integer> lst) {
        if(lst.contains(t.ordinal())) {
            return false;
        }

        switch (t) {
            case SideLength : {
                // Any single base quantity fixes the square, so those rules come first; perimeter
                // 24 gives side 6 through the square model.
                if(lst.contains(PyramidQuantity.BasePerimeter.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.BasePerimeter); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseArea.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.BaseArea); return true;
                }
                
                // Two-input rules follow, each routed to the triangle that holds both inputs and
                // the side length: the lateral face or the cross-section.
                if(lst.contains(PyramidQuantity.FaceArea.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.FaceArea); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AreaCrossSection, PyramidQuantity.Height); return true;
                }

                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge); return true;
                }

                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.Height); return true;
                }

                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralHeight); return true;
                }

                // Volume with height bypasses the triangles: side = √(3V/H), so V 48 and H 4 give
                // √36 = 6.
                if(lst.contains(PyramidQuantity.Volume.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromVolume(t, PyramidQuantity.Height); return true;
                }

                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.FaceArea.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.FaceArea, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.Height); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.LateralHeight); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AreaCrossSection, PyramidQuantity.LateralHeight); return true;
                }
            } break;
            case Height : {
                // Volume rules come first, with side before base area; the remaining pairs solve
                // the cross-section or the diagonal triangle, whichever holds both inputs.
                if(lst.contains(PyramidQuantity.Volume.ordinal()) && lst.contains(PyramidQuantity.SideLength.ordinal())) {
                    deriveFromVolume(t, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.Volume.ordinal()) && lst.contains(PyramidQuantity.BaseArea.ordinal())) {
                    deriveFromVolume(t, PyramidQuantity.BaseArea); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AreaCrossSection, PyramidQuantity.SideLength); return true;
                }

                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.BaseDiagonal); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }

                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.SideLength); return true;
                }

                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.LateralHeight); return true;
                }

                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.BaseDiagonal); return true;
                }

                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.LateralEdge); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AreaCrossSection, PyramidQuantity.LateralHeight); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case Area : {
                // Total area follows only from face and base area, through deriveTotalArea.
                if(lst.contains(PyramidQuantity.FaceArea.ordinal()) && lst.contains(PyramidQuantity.BaseArea.ordinal())) {
                    deriveTotalArea(); return true;
                }
            } break;
            case Volume : {
                // Base area is tried before side length when either is known with height.
                if(lst.contains(PyramidQuantity.BaseArea.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveVolume(PyramidQuantity.BaseArea); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveVolume(PyramidQuantity.SideLength); return true;
                }
            } break;
            case FaceArea : {
                // Total minus base comes first; every other rule solves the lateral-face triangle.
                if(lst.contains(PyramidQuantity.Area.ordinal()) && lst.contains(PyramidQuantity.BaseArea.ordinal())) {
                    deriveFaceArea(); return true;
                }
                
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.SideLength, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.SideLength, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.SideLength); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralHeight); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case BaseArea : {
                // Single base inputs go through the square model; volume with height and total
                // with face area follow.
                if(lst.contains(PyramidQuantity.SideLength.ordinal())) {
                    deriveFromCrossSection(PyramidQuantity.BaseArea, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal())) {
                    deriveFromCrossSection(PyramidQuantity.BaseArea, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BasePerimeter.ordinal())) {
                    // Passes t, which here is BaseArea, as the other two calls name explicitly.
                    deriveFromCrossSection(t, PyramidQuantity.BasePerimeter); return true;
                }

                // Base = 3V/H; V 48 and H 4 give 36.
                if(lst.contains(PyramidQuantity.Volume.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromVolume(PyramidQuantity.BaseArea, PyramidQuantity.Height); return true;
                }

                // Base = total − 4·face; 96 − 60 = 36.
                if(lst.contains(PyramidQuantity.Area.ordinal()) && lst.contains(PyramidQuantity.FaceArea.ordinal())) {
                    deriveBaseArea(); return true;
                }
            } break;
            case BaseDiagonal : {
                // Square-model rules first; the rest solve the diagonal triangle, whose base is
                // the diagonal.
                if(lst.contains(PyramidQuantity.SideLength.ordinal())) {
                    deriveFromCrossSection(PyramidQuantity.BaseDiagonal, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.BaseArea.ordinal())) {
                    deriveFromCrossSection(PyramidQuantity.BaseDiagonal, PyramidQuantity.BaseArea); return true;
                }
                if(lst.contains(PyramidQuantity.BasePerimeter.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.BasePerimeter); return true;
                }

                if(lst.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.AreaCrossSectionByEdges); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.LateralEdge); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.Height); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case BasePerimeter : {
                // No triangle holds the perimeter, so only single base quantities lead to it,
                // through the square model.
                if(lst.contains(PyramidQuantity.SideLength.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseArea.ordinal())) {
                    deriveFromCrossSection(t, PyramidQuantity.BaseArea); return true;
                }
            } break;
            case AreaCrossSection : {
                // Every rule solves the cross-section triangle from two of its members.
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.Height, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.SideLength); return true;
                }
                
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.Height); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.LateralHeight); return true;
                }
            } break;
            case LateralHeight : {
                // Lateral height sits in two triangles, so rules alternate between the
                // lateral-face triangle, where it is the height, and the cross-section triangle,
                // where it is a leg.
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.FaceArea.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.FaceArea, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.SideLength); return true;
                }
                
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.Height, PyramidQuantity.SideLength); return true;
                }
                
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.SideLength); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.SideLength); return true;
                }
                
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleCrossSection, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AngleApex, PyramidQuantity.Height); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.FaceArea.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.FaceArea, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AreaCrossSection, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSection.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.AreaCrossSection, PyramidQuantity.Height); return true;
                }
            } break;
            case AngleApex : {
                // A known base angle alone fixes the apex angle of an isosceles triangle, so the
                // single-input helper comes before the pairs.
                if(lst.contains(PyramidQuantity.AngleCrossSection.ordinal())) {
                    deriveFromCrossSectionAlt(t, PyramidQuantity.AngleCrossSection); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.Height, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.Height); return true;
                }
            } break;
            case AngleCrossSection : {
                // The reverse of the AngleApex case: a known apex angle alone fixes the base
                // angle.
                if(lst.contains(PyramidQuantity.AngleApex.ordinal())) {
                    deriveFromCrossSectionAlt(t, PyramidQuantity.AngleApex); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.Height, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromCrossSectionPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.Height); return true;
                }
            } break;
            case LateralEdge : {
                // The edge is a leg of the lateral-face and the diagonal triangles, so rules draw
                // on either.
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.SideLength); return true;
                }

                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleBaseAndLateralEdges, PyramidQuantity.LateralHeight); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.AngleLateralEdges, PyramidQuantity.LateralHeight); return true;
                }

                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.BaseDiagonal); return true;
                }

                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.Height); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.FaceArea.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.FaceArea, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.LateralHeight.ordinal()) && lst.contains(PyramidQuantity.FaceArea.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.FaceArea, PyramidQuantity.LateralHeight); return true;
                }

                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AreaCrossSectionByEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AreaCrossSectionByEdges, PyramidQuantity.Height); return true;
                }
            } break;
            case AngleLateralEdgeAndBase : {
                // Within the diagonal triangle, a known apex angle alone fixes this base angle.
                if(lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonal(t, PyramidQuantity.AngleOppositeLateralEdges); return true;
                }
                
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case AngleBaseAndLateralEdges : {
                // Within the lateral-face triangle, a known apex angle alone fixes the base angle.
                if(lst.contains(PyramidQuantity.AngleLateralEdges.ordinal())) {
                    deriveFromLateral(t, PyramidQuantity.AngleLateralEdges); return true;
                }
                
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }

                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case AngleLateralEdges : {
                // Within the lateral-face triangle, a known base angle alone fixes the apex angle.
                if(lst.contains(PyramidQuantity.AngleBaseAndLateralEdges.ordinal())) {
                    deriveFromLateral(t, PyramidQuantity.AngleBaseAndLateralEdges); return true;
                }

                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.SideLength); return true;
                }
                if(lst.contains(PyramidQuantity.SideLength.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.SideLength); return true;
                }

                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.LateralHeight.ordinal())) {
                    deriveFromLateralPair(t, PyramidQuantity.LateralHeight, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case AngleOppositeLateralEdges : {
                // Within the diagonal triangle, a known base angle alone fixes the apex angle.
                if(lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonal(t, PyramidQuantity.AngleLateralEdgeAndBase); return true;
                }
                
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.LateralEdge); return true;
                }
            } break;
            case AreaCrossSectionByEdges : {
                // Every rule solves the diagonal triangle from two of its members.
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.Height.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.Height, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.BaseDiagonal); return true;
                }
                
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.BaseDiagonal); return true;
                }
                if(lst.contains(PyramidQuantity.BaseDiagonal.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.BaseDiagonal); return true;
                }
                
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.Height); return true;
                }
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.Height); return true;
                }
                
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleOppositeLateralEdges.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleOppositeLateralEdges, PyramidQuantity.LateralEdge); return true;
                }
                if(lst.contains(PyramidQuantity.LateralEdge.ordinal()) && lst.contains(PyramidQuantity.AngleLateralEdgeAndBase.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.AngleLateralEdgeAndBase, PyramidQuantity.LateralEdge); return true;
                }
                
                if(lst.contains(PyramidQuantity.Height.ordinal()) && lst.contains(PyramidQuantity.LateralEdge.ordinal())) {
                    deriveFromDiagonalPair(t, PyramidQuantity.LateralEdge, PyramidQuantity.Height); return true;
                }
            } break;
            default : break;
        }

        // No rule in the case had all its inputs in lst.
        return false;
    }

    /**
     * Oblicza wielkość podstawy z innej wielkości podstawy.
     */
    public void deriveFromCrossSection(PyramidQuantity _PI, PyramidQuantity _PO) {
        // Derives base quantity _PI from base quantity _PO using only the square model: the input
        // goes in under its polygon key, and the square's value and working for the target key are
        // copied into this solver's cell.
        Operand in = getOperand(_PO.ordinal());
        if(in == null)
            return;
        
        // ensureBaseModel refreshes an existing square on every call, so each base derivation
        // starts from the single input fed below; perimeter 24 yields side 6, diagonal about 8.49
        // and area 36.
        ensureBaseModel();
        if(baseModel == null)
            return;

        int index = _PI.ordinal();
        PolygonQuantity2 rq = toCommonKey(_PO);
        PolygonQuantity2 ir = toCommonKey(_PI);
        baseModel.computeCell(rq.ordinal(), in);

        // If the square cannot produce the target, the pyramid cell is left untouched and no
        // calculation is recorded.
        if(baseModel.getOperand(ir.ordinal()) == null) {
            return;
        }

        // beginCalculation and endCalculation bracket the working for the cell; between them go
        // the result token, the dependency list, the value stored through setOperand so no
        // setValue runs, and the square's copied steps.
        beginCalculation(index);

        getCellGroup(index).appendToken(baseModel.getResult(ir.ordinal(), 0));
        // The dependency list holds the pyramid ordinal of the input, not the square's key.
        setupCellGroup(index, new int[] { _PO.ordinal() });
        setOperand(index, baseModel.getOperand(ir.ordinal()));

        // Appends the square's own steps for the target so the pyramid cell shows the full
        // working.
        appendGroup(index, baseModel.getCellGroup(ir.ordinal()), 0);
        endCalculation(index);
    }

    /**
     * Maps the four base quantities to the square's PolygonQuantity2 keys; anything else returns
     * null, and the calls in canDerive pass only these four.
     */
    private PolygonQuantity2 toCommonKey(PyramidQuantity _PQ) {
        switch (_PQ) {
            case SideLength : return PolygonQuantity2.Side;
            case BasePerimeter :
                return PolygonQuantity2.Perimeter;
            case BaseArea :
                return PolygonQuantity2.Area;
            case BaseDiagonal :
                return PolygonQuantity2.Diagonal;
            default : break;
        }
        
        return null;
    }

    /**
     * Oblicza dowolną wielkość z pary wielkości dla przekroju.
     */
    public void deriveFromCrossSectionPair(PyramidQuantity _PI, PyramidQuantity _PO1, PyramidQuantity _PO2)  {
        // Two-input cross-section derivation without a forced rebuild.
        deriveFromCrossSectionPair(_PI, _PO1, _PO2, false);
    }

    /**
     * Oblicza dowolną wielkość z pary wielkości dla przekroju.
     */
    public void deriveFromCrossSectionPair(PyramidQuantity _PI, PyramidQuantity _PO1, PyramidQuantity _PO2, boolean _Force)  {
        // Solves the triangle whose base is the side length, legs the lateral height and height
        // the pyramid height for _PI given _PO1 and _PO2, then copies the result and working into
        // this solver. Within one recalculate pass the triangle is reused: if it already holds the
        // target it is neither refreshed nor refed. _Force rebuilds and refeeds regardless.
        Operand in1 = getOperand(_PO1.ordinal());
        Operand in2 = getOperand(_PO2.ordinal());
        if(in1 == null || in2 == null) {
            return;
        }

        int fx = _PI.ordinal();
        TriangleQuantity rq = toCrossSectionSlot(_PO1);
        TriangleQuantity rq2 = toCrossSectionSlot(_PO2);
        TriangleQuantity ir = toCrossSectionSlot(_PI);

        // Built or refreshed only when forced, missing or lacking the target, so a triangle that
        // already solved the target keeps its values for later requests.
        if(_Force || crossSectionTriangle == null || crossSectionTriangle.getOperand(ir.ordinal()) == null)
            ensureCrossSectionTriangle();
        
        if(crossSectionTriangle == null)
            return;
        
        // The same test as above, so inputs are fed only into a freshly built or refreshed
        // triangle; with height 4 and side 6 the triangle can give cross-section area 6·4/2 = 12.
        if(_Force || crossSectionTriangle.getOperand(ir.ordinal()) == null) {
            crossSectionTriangle.computeCell(rq.ordinal(), in1);
            crossSectionTriangle.computeCell(rq2.ordinal(), in2);
        }

        // A triangle that still cannot produce the target leaves the pyramid cell unchanged.
        if(crossSectionTriangle.getOperand(ir.ordinal()) == null) {
            return;
        }

        beginCalculation(fx);

        getCellGroup(fx).appendToken(crossSectionTriangle.getResult(ir.ordinal(), 0));
        // Both source ordinals become the cell's dependencies, in the order given.
        setupCellGroup(fx, new int[] {_PO1.ordinal(), _PO2.ordinal() });
        setOperand(fx, crossSectionTriangle.getOperand(ir.ordinal()));

        appendGroup(fx, crossSectionTriangle.getCellGroup(ir.ordinal()), 0);
        endCalculation(fx);
    }

    /**
     * Oblicza dowolną wielkość z jednej wielkości przekroju.
     */
    public void deriveFromCrossSectionAlt(PyramidQuantity _PI, PyramidQuantity _PO)  {
        // Single-input cross-section derivation without a forced rebuild.
        deriveFromCrossSectionOpt(_PI, _PO, false);
    }

    /**
     * Oblicza dowolną wielkość z jednej wielkości przekroju.
     */
    public void deriveFromCrossSectionOpt(PyramidQuantity _PI, PyramidQuantity _PO, boolean _Force)  {
        // Single-input form, reached from canDerive only between the two angles of the
        // cross-section triangle: apex = 180 − 2·base in degrees, so base angle 50 corresponds to
        // apex 80. Caching and recording follow the two-input form.
        Operand in1 = getOperand(_PO.ordinal());
        if(in1 == null) {
            return;
        }

        int fx = _PI.ordinal();
        TriangleQuantity rq = toCrossSectionSlot(_PO);
        TriangleQuantity ir = toCrossSectionSlot(_PI);

        if(_Force || crossSectionTriangle == null || crossSectionTriangle.getOperand(ir.ordinal()) == null)
            ensureCrossSectionTriangle();
        
        if(crossSectionTriangle == null)
            return;
        
        if(_Force || crossSectionTriangle.getOperand(ir.ordinal()) == null) {
            crossSectionTriangle.computeCell(rq.ordinal(), in1);
        }

        if(crossSectionTriangle.getOperand(ir.ordinal()) == null) {
            return;
        }

        beginCalculation(fx);

        getCellGroup(fx).appendToken(crossSectionTriangle.getResult(ir.ordinal(), 0));
        setupCellGroup(fx, new int[] {_PO.ordinal() });
        setOperand(fx, crossSectionTriangle.getOperand(ir.ordinal()));

        appendGroup(fx, crossSectionTriangle.getCellGroup(ir.ordinal()), 0);
        endCalculation(fx);
    }

    /**
     * Slot map of the cross-section triangle: side length is the base, lateral height a leg,
     * pyramid height the height. ensureCrossSectionTriangle copies cell formulas with the same
     * mapping, so the two must change together; other quantities return null.
     */
    private TriangleQuantity toCrossSectionSlot(PyramidQuantity _PQ) {
        switch (_PQ) {
            case SideLength : return TriangleQuantity.SideA;
            case AreaCrossSection :
                return TriangleQuantity.Area;
            case Height :
                return TriangleQuantity.HeightA;
            case LateralHeight :
                return TriangleQuantity.SideB;
            case AngleCrossSection :
                return TriangleQuantity.Beta;
            case AngleApex :
                return TriangleQuantity.Alpha;
            default : break;
        }
        
        return null;
    }

    /**
     * Oblicza dowolną wielkość z pary wielkości dla przekroju wyznaczonego
     * przez przekątną podstawy i wysokość.
     */
    public void deriveFromDiagonalPair(PyramidQuantity _PI, PyramidQuantity _PO1, PyramidQuantity _PO2)  {
        // Two-input diagonal-triangle derivation without a forced rebuild.
        deriveFromDiagonalPairOpt(_PI, _PO1, _PO2, false);
    }

    /**
     * Oblicza dowolną wielkość z pary wielkości dla przekroju wyznaczonego
     * przez przekątną podstawy i wysokość.
     */
    public void deriveFromDiagonalPairOpt(PyramidQuantity _PI, PyramidQuantity _PO1, PyramidQuantity _PO2, boolean _Force)  {
        // Same scheme as deriveFromCrossSectionPair on the triangle whose base is the base
        // diagonal, legs the lateral edges and height the pyramid height; diagonal 6√2 ≈ 8.49 with
        // height 4 gives edge √(18 + 16) = √34 ≈ 5.83.
        Operand in1 = getOperand(_PO1.ordinal());
        Operand in2 = getOperand(_PO2.ordinal());
        if(in1 == null || in2 == null) {
            return;
        }

        int fx = _PI.ordinal();
        TriangleQuantity rq = toDiagonalSlot(_PO1);
        TriangleQuantity rq2 = toDiagonalSlot(_PO2);
        TriangleQuantity ir = toDiagonalSlot(_PI);

        // Built or refreshed only when forced, missing or lacking the target, so earlier solutions
        // in the same pass are reused.
        if(_Force || diagonalTriangle == null || diagonalTriangle.getOperand(ir.ordinal()) == null)
            ensureDiagonalTriangle();
        
        if(diagonalTriangle == null)
            return;
        
        // Inputs go only into a freshly built or refreshed triangle, by the same test.
        if(_Force || diagonalTriangle.getOperand(ir.ordinal()) == null) {
            diagonalTriangle.computeCell(rq.ordinal(), in1);
            diagonalTriangle.computeCell(rq2.ordinal(), in2);
        }

        if(diagonalTriangle.getOperand(ir.ordinal()) == null) {
            return;
        }

        beginCalculation(fx);

        getCellGroup(fx).appendToken(diagonalTriangle.getResult(ir.ordinal(), 0));
        setupCellGroup(fx, new int[] {_PO1.ordinal(), _PO2.ordinal()});
        setOperand(fx, diagonalTriangle.getOperand(ir.ordinal()));

        appendGroup(fx, diagonalTriangle.getCellGroup(ir.ordinal()), 0);
        endCalculation(fx);
    }

    /**
     * Oblicza dowolną wielkość z jednej wielkości przekroju wyznaczonego
     * przez przekątną podstawy.
     */
    public void deriveFromDiagonal(PyramidQuantity _PI, PyramidQuantity _PO) {
        // Single-input diagonal-triangle derivation without a forced rebuild.
        deriveFromDiagonalOpt(_PI, _PO, false);
    }

    /**
     * Oblicza dowolną wielkość z jednej wielkości przekroju wyznaczonego
     * przez przekątną podstawy.
     */
    public void deriveFromDiagonalOpt(PyramidQuantity _PI, PyramidQuantity _PO, boolean _Force) {
        // Reached from canDerive only between the two angles of the diagonal triangle, where one
        // fixes the other.
        Operand in1 = getOperand(_PO.ordinal());
        if(in1 == null) {
            return;
        }

        int fx = _PI.ordinal();
        TriangleQuantity rq = toDiagonalSlot(_PO);
        TriangleQuantity ir = toDiagonalSlot(_PI);

        if(_Force || diagonalTriangle == null || diagonalTriangle.getOperand(ir.ordinal()) == null)
            ensureDiagonalTriangle();
        
        if(diagonalTriangle == null)
            return;

        if(_Force || diagonalTriangle.getOperand(ir.ordinal()) == null) {
            diagonalTriangle.computeCell(rq.ordinal(), in1);
        }

        if(diagonalTriangle.getOperand(ir.ordinal()) == null) {
            return;
        }

        beginCalculation(fx);

        getCellGroup(fx).appendToken(diagonalTriangle.getResult(ir.ordinal(), 0));
        setupCellGroup(fx, new int[] {_PO.ordinal() });
        setOperand(fx, diagonalTriangle.getOperand(ir.ordinal()));

        appendGroup(fx, diagonalTriangle.getCellGroup(ir.ordinal()), 0);
        endCalculation(fx);
    }

    /**
     * Slot map of the diagonal triangle, matching ensureDiagonalTriangle; height is HeightA here
     * as in the cross-section map, which is how the two triangles share it.
     */
    private TriangleQuantity toDiagonalSlot(PyramidQuantity _PQ) {
        switch (_PQ) {
            case BaseDiagonal :
                return TriangleQuantity.SideA;
            case AreaCrossSectionByEdges :
                return TriangleQuantity.Area;
            case Height :
                return TriangleQuantity.HeightA;
            case LateralEdge :
                return TriangleQuantity.SideB;
            case AngleLateralEdgeAndBase :
                return TriangleQuantity.Beta;
            case AngleOppositeLateralEdges :
                return TriangleQuantity.Alpha;
            default : break;
        }
        
        return null;
    }

    /**
     * Oblicza dowolną wielkość z pary wielkości dla ściany bocznej.
     */
    public void deriveFromLateralPair(PyramidQuantity _PI, PyramidQuantity _PO1, PyramidQuantity _PO2)  {
        // Two-input lateral-face derivation without a forced rebuild.
        deriveFromLateralPairOpt(_PI, _PO1, _PO2, false);
    }

    /**
     * Oblicza dowolną wielkość z pary wielkości dla ściany bocznej.
     */
    public void deriveFromLateralPairOpt(PyramidQuantity _PI, PyramidQuantity _PO1, PyramidQuantity _PO2, boolean _Force)  {
        // Same scheme on one lateral face: base the side length, legs the lateral edges, height
        // the lateral height. Side 6 with lateral height 5 gives face area 15 and edge √(9 + 25) =
        // √34.
        Operand in1 = getOperand(_PO1.ordinal());
        Operand in2 = getOperand(_PO2.ordinal());
        if(in1 == null || in2 == null) {
            return;
        }

        int fx = _PI.ordinal();
        TriangleQuantity rq = toLateralSlot(_PO1);
        TriangleQuantity rq2 = toLateralSlot(_PO2);
        TriangleQuantity ir = toLateralSlot(_PI);

        // Built or refreshed only when forced, missing or lacking the target.
        if(_Force || lateralFaceTriangle == null || lateralFaceTriangle.getOperand(ir.ordinal()) == null)
            ensureLateralTriangle();
        
        if(lateralFaceTriangle == null)
            return;

        // Inputs go only into a freshly built or refreshed triangle, by the same test.
        if(_Force || lateralFaceTriangle.getOperand(ir.ordinal()) == null) {
            lateralFaceTriangle.computeCell(rq.ordinal(), in1);
            lateralFaceTriangle.computeCell(rq2.ordinal(), in2);
        }

        if(lateralFaceTriangle.getOperand(ir.ordinal()) == null) {
            return;
        }

        beginCalculation(fx);

        getCellGroup(fx).appendToken(lateralFaceTriangle.getResult(ir.ordinal(), 0));
        setupCellGroup(fx, new int[] {_PO1.ordinal(), _PO2.ordinal()});
        setOperand(fx, lateralFaceTriangle.getOperand(ir.ordinal()));

        appendGroup(fx, lateralFaceTriangle.getCellGroup(ir.ordinal()), 0);
        endCalculation(fx);
    }

    /**
     * Oblicza dowolną wielkość z jednej wielkości ściany bocznej.
     */
    public void deriveFromLateral(PyramidQuantity _PI, PyramidQuantity _PO) {
        // Single-input lateral-face derivation without a forced rebuild.
        deriveFromLateralOpt(_PI, _PO, false);
    }

    /**
     * Oblicza dowolną wielkość z jednej wielkości ściany bocznej.
     */
    public void deriveFromLateralOpt(PyramidQuantity _PI, PyramidQuantity _PO, boolean _Force) {
        // Reached from canDerive only between the face's apex angle and base angle.
        Operand in1 = getOperand(_PO.ordinal());
        if(in1 == null) {
            return;
        }

        int fx = _PI.ordinal();
        TriangleQuantity rq = toLateralSlot(_PO);
        TriangleQuantity ir = toLateralSlot(_PI);

        if(_Force || lateralFaceTriangle == null || lateralFaceTriangle.getOperand(ir.ordinal()) == null)
            ensureLateralTriangle();
        
        if(lateralFaceTriangle == null)
            return;

        if(_Force || lateralFaceTriangle.getOperand(ir.ordinal()) == null) {
            lateralFaceTriangle.computeCell(rq.ordinal(), in1);
        }

        if(lateralFaceTriangle.getOperand(ir.ordinal()) == null) {
            return;
        }

        beginCalculation(fx);

        getCellGroup(fx).appendToken(lateralFaceTriangle.getResult(ir.ordinal(), 0));
        setupCellGroup(fx, new int[] {_PO.ordinal() });
        setOperand(fx, lateralFaceTriangle.getOperand(ir.ordinal()));

        appendGroup(fx, lateralFaceTriangle.getCellGroup(ir.ordinal()), 0);
        endCalculation(fx);
    }

    /**
     * Slot map of the lateral-face triangle, matching ensureLateralTriangle; lateral height is
     * HeightA here but SideB in toCrossSectionSlot.
     */
    private TriangleQuantity toLateralSlot(PyramidQuantity _PQ) {
        switch (_PQ) {
            case SideLength : return TriangleQuantity.SideA;
            case FaceArea :
                return TriangleQuantity.Area;
            case LateralHeight :
                return TriangleQuantity.HeightA;
            case LateralEdge :
                return TriangleQuantity.SideB;
            case AngleBaseAndLateralEdges :
                return TriangleQuantity.Beta;
            case AngleLateralEdges :
                return TriangleQuantity.Alpha;
            default : break;
        }
        
        return null;
    }

    /**
     * _BaseInput picks the formula: SideLength uses a²·H/3, anything else baseArea·H/3. The result
     * is assigned straight to the volume field, not through setOperand. Side 6 with height 4 gives
     * 36·4/3 = 48, as does base 36.
     */
    public void deriveVolume(PyramidQuantity _BaseInput) {
        Operand val;
        if(_BaseInput == PyramidQuantity.SideLength)
            val = sideLength;
        else val = baseArea;

        // Both factors must be known, otherwise nothing is recorded.
        if(val == null || height == null) {
            return;
        }

        int index = PyramidQuantity.Volume.ordinal();
        beginCalculation(index);

        if(_BaseInput == PyramidQuantity.SideLength) {
            // General formula token, then the dependency list, then the formula with values
            // substituted; the other direct derivations use the same layout.
            getCellGroup(index).appendToken(new Token(solver.volumeFromSideFormula()));
            setupCellGroup(index, new int[] {PyramidQuantity.Height.ordinal(), _BaseInput.ordinal()});
            getCellGroup(index).appendToken(new Token(solver.volumeFromSideFormula(val, height)));

            // V = a^2 * H / 3
            volume = Compound.product(Compound.raise(val, new Fraction(2)), Compound.product(height, new Fraction2(1, 3)));
        }
        else {
            getCellGroup(index).appendToken(new Token(solver.volumeFromBaseFormula()));
            setupCellGroup(index, new int[] {PyramidQuantity.Height.ordinal(), _BaseInput.ordinal()});
            getCellGroup(index).appendToken(new Token(solver.volumeFromBaseFormula(val, height)));
            
            // V = base area · H / 3.
            volume = Compound.product(val, Compound.product(height, new Fraction2(1, 3)));
        }

        // The formatted result closes the token list of the calculation.
        getCellGroup(index).appendToken(new Token(solver.formatValue(index, volume)));

        endCalculation(index);
    }

    /**
     * Inverts V = base·H/3. _FromBase is the target and _BaseInput the other known quantity, whose
     * field val holds; the branches give side from volume and height, height from volume and side,
     * and height or base area from volume and the other.
     */
    public void deriveFromVolume(PyramidQuantity _FromBase, PyramidQuantity _BaseInput) {
        Operand val;
        if(_BaseInput == PyramidQuantity.SideLength)
            val = sideLength;
        else if(_BaseInput == PyramidQuantity.Height)
            val = height;
        else val = baseArea;

        if(val == null || volume == null) {
            return;
        }

        int index = _FromBase.ordinal();
        beginCalculation(index);

        Operand result;
        // The side branch reads height directly; canDerive reaches it only with Height as
        // _BaseInput, where height and val are the same operand. V 48 with H 4 gives 3·48/4 = 36
        // and side 6.
        if(_FromBase == PyramidQuantity.SideLength) {
            getCellGroup(index).appendToken(new Token(solver.volumeFromSideFormula()));
            getCellGroup(index).appendToken(new Token(solver.sideLengthFormula()));

            setupCellGroup(index, new int[] {PyramidQuantity.Volume.ordinal(), _BaseInput.ordinal()});
            getCellGroup(index).appendToken(new Token(solver.sideLengthFormula(volume, val)));

            // a = (3V / H)^(1/2)
            result = new Compound(Compound.product(volume, new Fraction2(3)), Compound.Operator.Division,
                    new Fraction(1, 2));
            ((Compound)result).addTerm(height.simplify());

            result.normalize();
        }
        else if(_BaseInput == PyramidQuantity.SideLength && _FromBase == PyramidQuantity.Height) {
            getCellGroup(index).appendToken(new Token(solver.volumeFromSideFormula()));
            getCellGroup(index).appendToken(new Token(solver.heightFormula()));

            setupCellGroup(index, new int[] {PyramidQuantity.Volume.ordinal(), _BaseInput.ordinal()});
            getCellGroup(index).appendToken(new Token(solver.heightFormula(volume, val)));

            // H = 3V / a^2
            result = new Compound(Compound.product(volume, new Fraction2(3)), Compound.Operator.Division);
            ((Compound)result).addTerm(Compound.raise(sideLength, new Fraction(2)));

            result.normalize();
        }
        else {
            // Covers height from base area and base area from height, both 3V divided by the
            // other: V 48 with base 36 gives height 4, and with height 4 gives base 36.
            // solveBaseOrHeight gets index so the formula text names the target.
            getCellGroup(index).appendToken(new Token(solver.volumeFromBaseFormula()));
            getCellGroup(index).appendToken(new Token(solver.solveBaseOrHeight(index)));

            setupCellGroup(index, new int[] {PyramidQuantity.Volume.ordinal(), _BaseInput.ordinal()});
            getCellGroup(index).appendToken(new Token(solver.solveBaseOrHeight(index, volume, val)));

            result = new Compound(Compound.product(volume, new Fraction2(3)), Compound.Operator.Division);
            ((Compound)result).addTerm(val.simplify());

            result.normalize();
        }
        // Unlike deriveVolume, the result is stored through setOperand.
        setOperand(index, result);
        // The formatted result closes the token list, as in deriveVolume.
        getCellGroup(index).appendToken(new Token(solver.formatValue(index, result)));

        endCalculation(index);
    }

    /**
     * Total = base + 4·face, written into secondaryInput, the slot setOperand uses for Area; base
     * 36 with face 15 gives 36 + 60 = 96.
     */
    public void deriveTotalArea() {
        if(baseArea == null || faceArea == null) {
            return;
        }

        int index = PyramidQuantity.Area.ordinal();
        beginCalculation(index);

        // getThirdButton supplies the general surface-area formula token, the same one getSections
        // lists under surface area.
        getCellGroup(index).appendToken(new Token(solver.getThirdButton()));
        setupCellGroup(index, new int[] {PyramidQuantity.BaseArea.ordinal(), PyramidQuantity.FaceArea.ordinal()});
        getCellGroup(index).appendToken(new Token(solver.areaFormula(baseArea, faceArea)));

        Operand sum = Compound.product(faceArea, new Fraction2(4));

        secondaryInput = Compound.sum(baseArea, sum);

        getCellGroup(index).appendToken(new Token(solver.formatValue(index, secondaryInput)));

        endCalculation(index);
    }

    /**
     * Base = total − 4·face, built as the total plus face·(−4); 96 − 60 = 36, written straight
     * into baseArea.
     */
    public void deriveBaseArea() {
        if(secondaryInput == null || faceArea == null) {
            return;
        }

        int index = PyramidQuantity.BaseArea.ordinal();
        beginCalculation(index);

        getCellGroup(index).appendToken(new Token(solver.getThirdButton()));
        getCellGroup(index).appendToken(new Token(solver.baseAreaFormula()));

        setupCellGroup(index, new int[] {PyramidQuantity.Area.ordinal(), PyramidQuantity.FaceArea.ordinal()});
        getCellGroup(index).appendToken(new Token(solver.baseAreaFormula(secondaryInput, faceArea)));

        Operand sum = Compound.product(faceArea, new Fraction2(-4));

        baseArea = Compound.sum(secondaryInput, sum);

        getCellGroup(index).appendToken(new Token(solver.formatValue(index, baseArea)));

        endCalculation(index);
    }

    /**
     * Face = (total − base)/4; (96 − 36)/4 = 15, written straight into faceArea.
     */
    public void deriveFaceArea() {
        if(secondaryInput == null || baseArea == null) {
            return;
        }

        int index = PyramidQuantity.FaceArea.ordinal();
        beginCalculation(index);

        getCellGroup(index).appendToken(new Token(solver.getThirdButton()));
        getCellGroup(index).appendToken(new Token(solver.faceAreaFormula()));

        setupCellGroup(index, new int[] { PyramidQuantity.Area.ordinal(), PyramidQuantity.BaseArea.ordinal()});
        getCellGroup(index).appendToken(new Token(solver.faceAreaFormula(secondaryInput, baseArea)));

        Operand neg = Compound.product(baseArea, new Fraction2(-1));
        Operand sum = Compound.sum(secondaryInput, neg);

        faceArea = Compound.product(sum, new Fraction2(1, 4));

        getCellGroup(index).appendToken(new Token(solver.formatValue(index, faceArea)));

        endCalculation(index);
    }

    /**
     * Assembles the reference formulas shown to the user under translated headings: volume,
     * surface area, base area, face area and supplementary formulas. The base-area and face-area
     * entries call ensureBaseModel and ensureLateralTriangle, which build those models when
     * missing and otherwise call refreshAll on them.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> lst = new ArrayList<>();

        // obliczanie objętości
        TokenGroup sec = new TokenGroup();
        sec.setName(Translator.translate("Objętość"));
        sec.addToken(new Token(solver.volumeFromBaseFormula()));
        sec.addToken(new Token(solver.volumeFromSideFormula()));
        lst.add(sec);

        // obliczanie pola powierzchni
        sec = new TokenGroup();
        sec.setName(Translator.translate("Pole powierzchni"));
        sec.addToken(new Token(solver.getThirdButton()));
        lst.add(sec);

        sec = new TokenGroup();
        sec.setName(Translator.translate("Pole podstawy"));
        ensureBaseModel();
        // The square's own area formula is resolved against the square's screen, then paired with
        // this pyramid's base-area formula.
        sec.addToken(new Token(resolveDependencies(baseModel.getFormulas().getThirdButton(), baseModel.getScreen())));
        sec.addToken(new Token(solver.baseAreaFormula()));
        lst.add(sec);

        sec = new TokenGroup();
        sec.setName(Translator.translate("Pole ściany bocznej"));
        ensureLateralTriangle();
        // The face area uses the lateral triangle's area-from-base-and-height formula for SideA,
        // resolved against that triangle's screen.
        sec.addToken(new Token(resolveDependencies(lateralFaceTriangle.getSolver().areaFromSideAndHeight(TriangleQuantity.SideA.ordinal()),
                lateralFaceTriangle.getScreen())));
        sec.addToken(new Token(solver.faceAreaFormula()));
        lst.add(sec);

        sec = new TokenGroup();
        sec.setName(Translator.translate("Wzory uzupełniające"));
        // Side and height from volume, the inverses deriveFromVolume applies.
        sec.addToken(new Token(solver.sideLengthFormula()));
        sec.addToken(new Token(solver.heightFormula()));
        lst.add(sec);

        return lst;
    }

    /**
     * Builds the square on first use with a table whose side, diagonal, area and perimeter cells
     * take the pyramid's cell formulas, so the square's working refers to the pyramid's entries;
     * later calls only refresh it. No shown code resets baseModel to null, so the table is built
     * once per solver.
     */
    private void ensureBaseModel() {
        if(baseModel == null) {
            CellMap lab = SquareFormulas2.getFirstButton();
            lab.updateCellValues(PolygonQuantity2.Side.ordinal(), table.getCellFormula(PyramidQuantity.SideLength.ordinal()));
            lab.updateCellValues(PolygonQuantity2.Diagonal.ordinal(), table.getCellFormula(PyramidQuantity.BaseDiagonal.ordinal()));
            lab.updateCellValues(PolygonQuantity2.Area.ordinal(), table.getCellFormula(PyramidQuantity.BaseArea.ordinal()));
            lab.updateCellValues(PolygonQuantity2.Perimeter.ordinal(), table.getCellFormula(PyramidQuantity.BasePerimeter.ordinal()));
            baseModel = new Square(lab);
        }
        else {
            baseModel.refreshAll();
        }
    }

    /**
     * Same pattern for the cross-section triangle: an isosceles table from createLabelledTable
     * with Alpha and true, whose six slots take the pyramid cells named in toCrossSectionSlot;
     * both mappings must change together.
     */
    private void ensureCrossSectionTriangle() {
        if(crossSectionTriangle == null) {
            CellMap lab = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
    
            lab.updateCellValues(TriangleQuantity.SideA.ordinal(), table.getCellFormula(PyramidQuantity.SideLength.ordinal()));
            lab.updateCellValues(TriangleQuantity.SideB.ordinal(), table.getCellFormula(PyramidQuantity.LateralHeight.ordinal()));
            lab.updateCellValues(TriangleQuantity.HeightA.ordinal(), table.getCellFormula(PyramidQuantity.Height.ordinal()));
            lab.updateCellValues(TriangleQuantity.Area.ordinal(), table.getCellFormula(PyramidQuantity.AreaCrossSection.ordinal()));
            lab.updateCellValues(TriangleQuantity.Alpha.ordinal(), table.getCellFormula(PyramidQuantity.AngleApex.ordinal()));
            lab.updateCellValues(TriangleQuantity.Beta.ordinal(), table.getCellFormula(PyramidQuantity.AngleCrossSection.ordinal()));
    
            crossSectionTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, lab);
        }
        else {
            crossSectionTriangle.refreshAll();
        }
    }

    /**
     * Diagonal-triangle counterpart, filled with the cells named in toDiagonalSlot; both mappings
     * must change together.
     */
    private void ensureDiagonalTriangle() {
        if(diagonalTriangle == null) {
            CellMap lab = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
    
            lab.updateCellValues(TriangleQuantity.SideA.ordinal(), table.getCellFormula(PyramidQuantity.BaseDiagonal.ordinal()));
            lab.updateCellValues(TriangleQuantity.SideB.ordinal(), table.getCellFormula(PyramidQuantity.LateralEdge.ordinal()));
            lab.updateCellValues(TriangleQuantity.HeightA.ordinal(), table.getCellFormula(PyramidQuantity.Height.ordinal()));
            lab.updateCellValues(TriangleQuantity.Area.ordinal(), table.getCellFormula(PyramidQuantity.AreaCrossSectionByEdges.ordinal()));
            lab.updateCellValues(TriangleQuantity.Alpha.ordinal(), table.getCellFormula(PyramidQuantity.AngleOppositeLateralEdges.ordinal()));
            lab.updateCellValues(TriangleQuantity.Beta.ordinal(), table.getCellFormula(PyramidQuantity.AngleLateralEdgeAndBase.ordinal()));
    
            diagonalTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, lab);
        }
        else {
            diagonalTriangle.refreshAll();
        }
    }

    /**
     * Lateral-face counterpart, filled with the cells named in toLateralSlot; both mappings must
     * change together.
     */
    private void ensureLateralTriangle() {
        if(lateralFaceTriangle == null) {
            CellMap lab = IsoscelesTriangle.createLabelledTable(TriangleQuantity.Alpha, true);
    
            lab.updateCellValues(TriangleQuantity.SideA.ordinal(), table.getCellFormula(PyramidQuantity.SideLength.ordinal()));
            lab.updateCellValues(TriangleQuantity.SideB.ordinal(), table.getCellFormula(PyramidQuantity.LateralEdge.ordinal()));
            lab.updateCellValues(TriangleQuantity.HeightA.ordinal(), table.getCellFormula(PyramidQuantity.LateralHeight.ordinal()));
            lab.updateCellValues(TriangleQuantity.Area.ordinal(), table.getCellFormula(PyramidQuantity.FaceArea.ordinal()));
            lab.updateCellValues(TriangleQuantity.Alpha.ordinal(), table.getCellFormula(PyramidQuantity.AngleLateralEdges.ordinal()));
            lab.updateCellValues(TriangleQuantity.Beta.ordinal(), table.getCellFormula(PyramidQuantity.AngleBaseAndLateralEdges.ordinal()));
    
            lateralFaceTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, lab);
        }
        else {
            lateralFaceTriangle.refreshAll();
        }
    }
}
