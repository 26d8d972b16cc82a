/*
 * Solves a barrel from user-entered large and small end radii or diameters and its height, and
 * produces two volume variants, one for an elliptic arc and one for a parabolic arc. computeCell
 * validates a value through updateCell and stores it through the public setter. recalculate then
 * repeatedly derives missing cells. Radius and diameter of each end circle are derived through a
 * private helper circle solver, and the volumes are built as exact Compound expressions. Each
 * derivation is recorded in the cell's token group between beginCalculation and endCalculation.
 * The operand fields are shared by the setters, setOperand, getOperand and the derive methods, and
 * every int id is an ExpressionRules ordinal.
 */
package NaN.triangle;

import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.text.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Height has no derivation rule, so it can only come from input.
 */
public class BarrelShape extends TwoInputSolver{
    /**
     * Current operand of each cell, null while unknown. The public setters and setOperand write
     * these fields, getOperand reads them, the derive methods use them as formula inputs, and
     * refreshAll and clearCells reset them to null.
     */
    private Operand
            radiusLarge,
            radiusSmall,
            diameterLarge,
            diameterSmall,
            height,
            volumeFromEllipse,
            volumeFromParabola,
            spareA,
            spareB,
            spareC,
            spareD;

    /**
     * One helper solver per end circle, so the large and small Radius/Diameter slots never share
     * state. Each is created on first use by its init method and refreshed on later uses.
     */
    private CircleFormulas
            largeSolver,
            smallSolver;

    /**
     * Built in the constructor from the same table and labels. It supplies the header texts, the
     * substituted formula texts and the value formatting for the volume token groups.
     */
    private RotationVolumeFormulas
            formulas;

    public BarrelShape()
    {
        // The only single-argument constructor takes a CellMap, so getFirstButton supplies the
        // default cell table; the labels then come from getSecondButton.
        this(RotationVolumeFormulas.getFirstButton());
    }

    public BarrelShape(CellMap cells)
    {
        this(cells, RotationVolumeFormulas.getSecondButton());
    }

    public BarrelShape(CellMap table, LinkedHashMap<Integer, String> labels)
    {
        this.table = table;
        this.labels = labels;

        // Created only after table and labels are assigned, because it is built from both.
        formulas = new RotationVolumeFormulas(table, labels);

        int ref;

        // Both volume cells start selected, and clearCells selects them again after clearing.
        ref = ExpressionRules.VolumeFromEllipse.ordinal();
        setCellSelected(ref, true);
        ref = ExpressionRules.VolumeFromParabola.ordinal();
        setCellSelected(ref, true);
    }

    @Override
    public String getName()
    {
        return barrelName();
    }

    public static String barrelName()
    {
        return Translator.translate("Beczka");
    }

    @Override
    public ShapeType getFormula()
    {
        return ShapeType.Barrel;
    }

    public Operand getRadiusLarge()
    {
        return radiusLarge;
    }

    /**
     * The public setters pass the previous operand to setValue. setOperand only writes the
     * field, so derived values and clearing never go through setValue.
     */
    public void setRadiusLarge(Operand value)
    {
        Operand old = radiusLarge;

        radiusLarge = value;

        int ref = ExpressionRules.RadiusLarge.ordinal();
        setValue(ref, radiusLarge, old);
    }

    public Operand getRadiusSmall()
    {
        return radiusSmall;
    }

    public void setRadiusSmall(Operand value)
    {
        Operand old = radiusSmall;

        radiusSmall = value;

        int ref = ExpressionRules.RadiusSmall.ordinal();
        setValue(ref, radiusSmall, old);
    }

    public Operand getDiameterLarge()
    {
        return diameterLarge;
    }

    public void setDiameterLarge(Operand value)
    {
        Operand old = diameterLarge;

        diameterLarge = value;

        int ref = ExpressionRules.DiameterLarge.ordinal();
        setValue(ref, diameterLarge, old);
    }

    public Operand getDiameterSmall()
    {
        return diameterSmall;
    }

    public void setDiameterSmall(Operand value)
    {
        Operand old = diameterSmall;

        diameterSmall = value;

        int ref = ExpressionRules.DiameterSmall.ordinal();
        setValue(ref, diameterSmall, old);
    }

    public Operand getHeight()
    {
        return height;
    }

    public void setHeight(Operand value)
    {
        Operand old = height;

        height = value;

        int ref = ExpressionRules.Height.ordinal();
        setValue(ref, height, old);
    }

    public Operand getVolumeFromEllipse()
    {
        return volumeFromEllipse;
    }

    public void setVolumeFromEllipse(Operand value)
    {
        Operand old = volumeFromEllipse;

        volumeFromEllipse = value;

        int ref = ExpressionRules.VolumeFromEllipse.ordinal();
        setValue(ref, volumeFromEllipse, old);
    }

    public Operand getVolumeFromParabola()
    {
        return volumeFromParabola;
    }

    public void setVolumeFromParabola(Operand value)
    {
        Operand old = volumeFromParabola;

        volumeFromParabola = value;

        int ref = ExpressionRules.VolumeFromParabola.ordinal();
        setValue(ref, volumeFromParabola, old);
    }

    @Override
    public void refreshAll()
    {
        // Every operand is nulled before the base reset, so getOperand returns null for all cells
        // afterward.
        radiusLarge = null;
        radiusSmall = null;
        diameterLarge = null;
        diameterSmall = null;
        height = null;
        volumeFromEllipse = null;
        volumeFromParabola = null;
        spareA = null;
        spareB = null;
        spareC = null;
        spareD = null;

        super.refreshAll();
    }

    @Override
    public void setOperand(int id, Operand value)
    {
        // An id outside the ExpressionRules range throws ArrayIndexOutOfBoundsException. Constants
        // with no field here fall into default and are ignored.
        ExpressionRules ref = ExpressionRules.values()[id];

        switch (ref)
        {
            case RadiusLarge:
                radiusLarge = value;
                break;

            case RadiusSmall:
                radiusSmall = value;
                break;

            case DiameterLarge:
                diameterLarge = value;
                break;

            case DiameterSmall:
                diameterSmall = value;
                break;

            case Height:
                height = value;
                break;

            case VolumeFromEllipse:
                volumeFromEllipse = value;
                break;

            case VolumeFromParabola:
                volumeFromParabola = value;
                break;

            default:
                break;
        }
    }

    @Override
    public ValidationResult computeCell(int id, Operand value)
    {
        // values()[id] is evaluated before rebuildInput, so an id outside ExpressionRules throws
        // before any other call is made.
        ExpressionRules ref = ExpressionRules.values()[id];

        rebuildInput(id);

        // On error the validation result is returned and the field keeps its old value. On success
        // the value goes through the public setter, so setValue sees the previous operand, and the
        // method returns null.
        ValidationResult result = updateCell(id, value);

        if (result.hasError())
        {
            return result;
        }

        switch (ref)
        {
            case RadiusLarge:
                setRadiusLarge(value);
                break;

            case RadiusSmall:
                setRadiusSmall(value);
                break;

            case DiameterLarge:
                setDiameterLarge(value);
                break;

            case DiameterSmall:
                setDiameterSmall(value);
                break;

            case Height:
                setHeight(value);
                break;

            case VolumeFromEllipse:
                setVolumeFromEllipse(value);
                break;

            case VolumeFromParabola:
                setVolumeFromParabola(value);
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    protected ValidationResult evaluateCell(int id, Operand value)
    {
        ExpressionRules ref = ExpressionRules.values()[id];

        // The result always carries the id and its table formula. With a null value, no check adds
        // a message to it.
        ValidationResult result = new ValidationResult(id, table.getCellFormula(id));

        if (value != null)
        {
            // An overflowing value gets one error message and returns at once, skipping every
            // bound check.
            Bounds bounds = new Bounds(value.toDouble());

            if (MathUtils.isOverflow(bounds.getValue()))
            {
                Message message = new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość") );

                result.addMessage(message);

                return result;
            }

            // For any value of zero or less, a lower bound of 0 is set, so checkBounds can flag
            // it. This check applies to every parameter, height and volumes included.
            if (bounds.getValue() <= 0.0)
            {
                bounds.setLower(0.0);
                bounds.setLowerSet(true);
            }

            switch (ref)
            {
                // The large radius must exceed the small one. Example: small radius 3, entered
                // large radius 2. Since 2 <= 3 and the current lower bound is at most 3, lower
                // becomes 3 with its flag set before checkBounds. A large radius of 5 leaves the
                // bounds as they were.
                case RadiusLarge:

                    if (radiusSmall != null)
                    {
                        double aux = radiusSmall.toDouble();

                        if (bounds.getValue() <= aux)
                        {
                            if (bounds.getLower() <= aux)
                            {
                                bounds.setLower(aux);
                                bounds.setLowerSet(true);
                            }
                        }
                    }
                    break;

                // Mirror rule: the small radius may not reach the large one. Example: large 4,
                // entered small 5. Since 5 >= 4 and the upper bound is at least 4, upper becomes
                // 4. An equal value also triggers the limit.
                case RadiusSmall:

                    if (radiusLarge != null)
                    {
                        double aux = radiusLarge.toDouble();

                        if (bounds.getValue() >= aux)
                        {
                            if (bounds.getUpper() >= aux)
                            {
                                bounds.setUpper(aux);
                                bounds.setUpperSet(true);
                            }
                        }
                    }
                    break;

                // Diameters follow the same rules as radii. A radius is never compared with a
                // diameter here.
                case DiameterLarge:

                    if (diameterSmall != null)
                    {
                        double aux = diameterSmall.toDouble();

                        if (bounds.getValue() <= aux)
                        {
                            if (bounds.getLower() <= aux)
                            {
                                bounds.setLower(aux);
                                bounds.setLowerSet(true);
                            }
                        }
                    }
                    break;

                case DiameterSmall:

                    if (diameterLarge != null)
                    {
                        double aux = diameterLarge.toDouble();

                        if (bounds.getValue() >= aux)
                        {
                            if (bounds.getUpper() >= aux)
                            {
                                bounds.setUpper(aux);
                                bounds.setUpperSet(true);
                            }
                        }
                    }
                    break;

                // Height and both volumes get only the overflow and non-positive checks.
                default:
                    break;
            }

            // Bounds that were never set are passed with their flags false.
            checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        }

        return result;
    }

    @Override
    public void clearCells()
    {
        // Only cells in pendingIds are nulled here, and pendingIds is read before super.clearCells
        // runs.
        for (Integer ref : pendingIds)
        {
            setOperand(ref.intValue(), (Operand) null);
        }

        super.clearCells();

        setCellSelected(ExpressionRules.VolumeFromEllipse.ordinal(), true);
        setCellSelected(ExpressionRules.VolumeFromParabola.ordinal(), true);
    }

    @Override
    public Operand getOperand(int id)
    {
        ExpressionRules ref = ExpressionRules.values()[id];

        switch (ref)
        {
            case RadiusLarge:
                return getRadiusLarge();

            case RadiusSmall:
                return getRadiusSmall();

            case DiameterLarge:
                return  getDiameterLarge();

            case DiameterSmall:
                return getDiameterSmall();

            case Height:
                return getHeight();

            case VolumeFromEllipse:
                return getVolumeFromEllipse();

            case VolumeFromParabola:
                return getVolumeFromParabola();

            default:
                return null;
        }
    }

    @Override
    protected void recalculate()
    {
        // cand is a copy of the input ids plus the ids already derived. Adding to it changes
        // neither inputIds nor pendingIds.
        recomputeInputs();

        ArrayList<Integer> cand;

        cand = (ArrayList)inputIds.clone();
        cand.addAll((ArrayList)pendingIds.clone());

        boolean changed;

        boolean result;

        // Each pass tries the six derivable cells in a fixed order, and cand is not updated within
        // a pass, so a cell derived mid-pass becomes a source only in the next pass. Example with
        // inputs RadiusLarge, DiameterSmall and Height: pass one derives RadiusSmall and
        // DiameterLarge but no volume. Pass two derives both volumes from the radii. Pass three
        // derives nothing and ends the loop.
        do
        {
            changed = false;

            // Volumes are tried first. With diameters and height entered, both volumes are built
            // from diameters in pass one, before the radii exist.
            result = canDerive(ExpressionRules.VolumeFromEllipse, cand);

            if (result)
            {
                addPending(ExpressionRules.VolumeFromEllipse.ordinal());
                changed = true;
            }

            result = canDerive(ExpressionRules.VolumeFromParabola, cand);

            if (result)
            {
                addPending(ExpressionRules.VolumeFromParabola.ordinal());
                changed = true;
            }

            result = canDerive(ExpressionRules.RadiusLarge, cand);

            if (result)
            {
                addPending(ExpressionRules.RadiusLarge.ordinal());
                changed = true;
            }

            result = canDerive(ExpressionRules.RadiusSmall, cand);

            if (result)
            {
                addPending(ExpressionRules.RadiusSmall.ordinal());
                changed = true;
            }

            result = canDerive(ExpressionRules.DiameterLarge, cand);

            if (result)
            {
                addPending(ExpressionRules.DiameterLarge.ordinal());
                changed = true;
            }

            result = canDerive(ExpressionRules.DiameterSmall, cand);

            if (result)
            {
                addPending(ExpressionRules.DiameterSmall.ordinal());
                changed = true;
            }

            // Copying pendingIds at the end of a pass lets canDerive skip the cells that
            // addPending registered and use them as sources next pass. Duplicates in cand are
            // harmless because it is only searched with contains.
            cand.addAll((ArrayList)pendingIds.clone());
        }
        while (changed);
    }

    /**
     * Returns true once the matching derive method has been called, which happens whenever its
     * sources are in cand. A target already in cand returns false first, so nothing known is
     * recomputed.
     */
    private boolean canDerive(ExpressionRules ref, ArrayList<Integer> cand)
    {
        // Gdy znane są już wyniki pośrednie to nie ma potrzeby kontynuowania obliczań
        if (cand.contains(ref.ordinal()))
        {
            return false;
        }

        // Radius and diameter of the same circle derive each other. Each volume prefers the radius
        // pair and falls back to the diameter pair, and both pairs need Height.
        switch (ref)
        {
            case RadiusLarge:

                if (cand.contains(ExpressionRules.DiameterLarge.ordinal()))
                {
                    deriveLargeFrom(ref, ExpressionRules.DiameterLarge);
                    return true;
                }
                break;

            case RadiusSmall:

                if (cand.contains(ExpressionRules.DiameterSmall.ordinal()))
                {
                    deriveSmallFrom(ref, ExpressionRules.DiameterSmall);
                    return true;
                }
                break;

            case DiameterLarge:

                if (cand.contains(ExpressionRules.RadiusLarge.ordinal()))
                {
                    deriveLargeFrom(ref, ExpressionRules.RadiusLarge);
                    return true;
                }
                break;

            case DiameterSmall:

                if (cand.contains(ExpressionRules.RadiusSmall.ordinal()))
                {
                    deriveSmallFrom(ref, ExpressionRules.RadiusSmall);
                    return true;
                }
                break;

            case VolumeFromEllipse:

                if (cand.contains(ExpressionRules.RadiusLarge.ordinal()) &&
                    cand.contains(ExpressionRules.RadiusSmall.ordinal()) &&
                    cand.contains(ExpressionRules.Height.ordinal()) )
                {
                    deriveEllipseVolumeFromRadii();
                    return true;
                }

                if (cand.contains(ExpressionRules.DiameterLarge.ordinal()) &&
                    cand.contains(ExpressionRules.DiameterSmall.ordinal()) &&
                    cand.contains(ExpressionRules.Height.ordinal()) )
                {
                    deriveEllipseVolumeFromDiameters();
                    return true;
                }
                break;

            case VolumeFromParabola:

                if (cand.contains(ExpressionRules.RadiusLarge.ordinal()) &&
                    cand.contains(ExpressionRules.RadiusSmall.ordinal()) &&
                    cand.contains(ExpressionRules.Height.ordinal()) )
                {
                    deriveParabolaVolumeFromRadii();
                    return true;
                }

                if (cand.contains(ExpressionRules.DiameterLarge.ordinal()) &&
                    cand.contains(ExpressionRules.DiameterSmall.ordinal()) &&
                    cand.contains(ExpressionRules.Height.ordinal()) )
                {
                    deriveParabolaVolumeFromDiameters();
                    return true;
                }
                break;

            default:
                break;
        }

        return false;
    }

    public void deriveLargeFrom(ExpressionRules to, ExpressionRules from)
    {
        // to and from must be RadiusLarge or DiameterLarge; any other constant makes setListener
        // return null, and listener.ordinal() then throws NullPointerException. A null source
        // operand returns before the helper is touched.
        Operand value = getOperand(from.ordinal());

        if (value == null)
        {
            return;
        }

        CircleProperty2 listener;

        // Creates the helper solver, or calls refreshAll on the existing one, before this
        // derivation.
        initLargeSolver();

        if (largeSolver == null)
        {
            return;
        }

        int id = to.ordinal();

        listener = setListener(from);

        int
                red = listener.ordinal();

        // The source value goes into the helper's matching circle slot. The target is then read
        // back from the other slot, which the helper's computeCell is expected to have filled.
        largeSolver.computeCell(red, value);

        listener = setListener(to);

        red = listener.ordinal();

        value = largeSolver.getOperand(red);

        // Brak wyniku z pomocniczego solvera
        if (value == null)
        {
            return;
        }

        // Between beginCalculation and endCalculation, the target's group receives the helper's
        // result token at index 0, the source id as its input, the operand, and the helper's cell
        // group appended with argument 0.
        beginCalculation(id);

        getCellGroup(id).appendToken(largeSolver.getResult(red, 0));
        setupCellGroup(id, new int[]{ from.ordinal() });
        setOperand(id, largeSolver.getOperand(red));

        appendGroup(id, largeSolver.getCellGroup(red), 0);

        endCalculation(id);
    }

    public void deriveSmallFrom(ExpressionRules to, ExpressionRules from)
    {
        // Same steps as deriveLargeFrom, but on smallSolver; to and from must be RadiusSmall or
        // DiameterSmall, because toSmallKind returns null for any other constant.
        Operand value = getOperand(from.ordinal());

        if (value == null)
        {
            return;
        }

        CircleProperty2 listener;

        initSmallSolver();

        if (smallSolver == null)
        {
            return;
        }

        int id = to.ordinal();

        listener = toSmallKind(from);

        int
                red = listener.ordinal();

        smallSolver.computeCell(red, value);

        listener = toSmallKind(to);

        red = listener.ordinal();

        value = smallSolver.getOperand(red);

        // Brak wyniku z pomocniczego solvera
        if (value == null)
        {
            return;
        }

        beginCalculation(id);

        getCellGroup(id).appendToken(smallSolver.getResult(red, 0));
        setupCellGroup(id, new int[]{ from.ordinal() });
        setOperand(id, smallSolver.getOperand(red));

        appendGroup(id, smallSolver.getCellGroup(red), 0);

        endCalculation(id);
    }

    public void deriveEllipseVolumeFromRadii()
    {

        // A missing input returns before beginCalculation, leaving the cell untouched.
        if (radiusLarge == null || radiusSmall == null || height == null)
        {
            return;
        }

        int voleI = ExpressionRules.VolumeFromEllipse.ordinal();

        beginCalculation(voleI);

        // Token order: the formula header, the input ids, the formula with the operands
        // substituted, then the computed value.
        getCellGroup(voleI).appendToken(new Token(formulas.getThirdButton()));

        setupCellGroup(voleI, new int[]{ ExpressionRules.RadiusSmall.ordinal(), ExpressionRules.RadiusLarge.ordinal(), ExpressionRules.Height.ordinal() });

        getCellGroup(voleI).appendToken(new Token(formulas.ellipseVolumeByRadius(radiusSmall, radiusLarge, height)));

        Operand
                a, b;

        // Builds (1/3)·Term·h·(2R² + r²) as an exact Compound. Example: R = 3, r = 2, h = 6 gives
        // (1/3)·6·(18 + 4) = 44 times the Term factor.
        a = new Fraction2(1L, 3L);
        a = Compound.product(a, new Term(), height);

        b = new Fraction2(2L);
        b = Compound.product(b, Compound.raise(radiusLarge, new Fraction(2L)));

        b = Compound.sum(b, Compound.raise(radiusSmall, new Fraction(2L)));

        b = Compound.product(a, b);

        setOperand(voleI, b);

        // The formula token is appended only after setOperand, because it is built from the
        // computed operand b.
        getCellGroup(voleI).appendToken(new Token(formulas.formatValue(voleI, b)));

        endCalculation(voleI);
    }

    public void deriveParabolaVolumeFromRadii()
    {

        if (radiusLarge == null || radiusSmall == null || height == null)
        {
            return;
        }

        int volpId = ExpressionRules.VolumeFromParabola.ordinal();

        beginCalculation(volpId);

        getCellGroup(volpId).appendToken(new Token(formulas.paraboloidVolumeByRadius()));

        setupCellGroup(volpId, new int[]{ ExpressionRules.RadiusSmall.ordinal(), ExpressionRules.RadiusLarge.ordinal(), ExpressionRules.Height.ordinal() });

        getCellGroup(volpId).appendToken(new Token(formulas.paraboloidVolumeByRadius(radiusSmall, radiusLarge, height)));

        Operand
                a, b;

        // Builds (1/15)·Term·h·(8R² + 3r² + 4rR). Example: R = 3, r = 2, h = 5 gives (1/15)·5·(72
        // + 12 + 24) = 36 times the Term factor.
        a = new Fraction2(1L, 15L);
        a = Compound.product(a, new Term(), height);

        b = Compound.sum(
                Compound.product(new Fraction2(8L), Compound.raise(radiusLarge, new Fraction(2L))),
                Compound.product(new Fraction2(3L), Compound.raise(radiusSmall, new Fraction(2L))),
                Compound.product(new Fraction2(4L), radiusSmall, radiusLarge));

        b = Compound.product(a, b);

        setOperand(volpId, b);

        // As in the ellipse variant, the value token is formatted from b after setOperand has
        // stored it.
        getCellGroup(volpId).appendToken(new Token(formulas.formatValue(volpId, b)));
        endCalculation(volpId);
    }

    public void deriveEllipseVolumeFromDiameters()
    {

        // A missing input returns before beginCalculation, so no partial group is written.
        if (diameterLarge == null || diameterSmall == null || height == null)
        {
            return;
        }

        int voleI = ExpressionRules.VolumeFromEllipse.ordinal();

        beginCalculation(voleI);

        getCellGroup(voleI).appendToken(new Token(formulas.ellipseVolumeByDiameter()));

        setupCellGroup(voleI, new int[]{ ExpressionRules.DiameterSmall.ordinal(), ExpressionRules.DiameterLarge.ordinal(), ExpressionRules.Height.ordinal() });

        getCellGroup(voleI).appendToken(new Token(formulas.ellipseVolumeByDiameter(diameterSmall, diameterLarge, height)));

        Operand a, b;

        // The diameter form (1/12)·Term·h·(2D² + d²) equals the radius form with D = 2R and d =
        // 2r. Example: D = 6, d = 4, h = 6 gives (1/12)·6·(72 + 16) = 44, matching the radius
        // example.
        a = new Fraction2(1L, 12L);
        a = Compound.product(a, new Term(), height);

        b = new Fraction2(2L);
        b = Compound.product(b, Compound.raise(diameterLarge, new Fraction(2L)));

        b = Compound.sum(b, Compound.raise(diameterSmall, new Fraction(2L)));

        b = Compound.product(a, b);

        setOperand(voleI, b);

        getCellGroup(voleI).appendToken(new Token(formulas.formatValue(voleI, b)));

        endCalculation(voleI);
    }

    public void deriveParabolaVolumeFromDiameters()
    {

        if (diameterLarge == null || diameterSmall == null || height == null)
        {
            return;
        }

        int volpId = ExpressionRules.VolumeFromParabola.ordinal();

        beginCalculation(volpId);

        getCellGroup(volpId).appendToken(new Token(formulas.paraboloidVolumeByDiameter()));

        setupCellGroup(volpId, new int[]{ ExpressionRules.DiameterSmall.ordinal(), ExpressionRules.DiameterLarge.ordinal(), ExpressionRules.Height.ordinal() });

        getCellGroup(volpId).appendToken(new Token(formulas.paraboloidVolumeByDiameter(diameterSmall, diameterLarge, height)));

        Operand
                a, b;

        // The diameter form (1/60)·Term·h·(8D² + 3d² + 4dD) equals the radius form with D = 2R and
        // d = 2r. Example: D = 6, d = 4, h = 5 gives (1/60)·5·(288 + 48 + 96) = 36, matching the
        // radius example.
        a = new Fraction2(1L, 60L);
        a = Compound.product(a, new Term(), height);

        b = Compound.sum(
                Compound.product(new Fraction2(8L), Compound.raise(diameterLarge, new Fraction(2L))),
                Compound.product(new Fraction2(3L), Compound.raise(diameterSmall, new Fraction(2L))),
                Compound.product(new Fraction2(4L), diameterSmall, diameterLarge));

        b = Compound.product(a, b);

        setOperand(volpId, b);

        getCellGroup(volpId).appendToken(new Token(formulas.formatValue(volpId, b)));

        endCalculation(volpId);
    }

    @Override
    public ArrayList<TokenGroup> getSections()
    {
        // Returns two named groups, ellipse first and parabola second, each holding a radius-form
        // and a diameter-form header. getThirdButton is the same header that
        // deriveEllipseVolumeFromRadii writes.
        ArrayList<TokenGroup>
                storage;

        storage = new ArrayList<>();

        TokenGroup auxGroup;

        auxGroup = new TokenGroup();

        String caption = Translator.translate("Objętość, gdy łuk jest fragmentem elipsy");

        auxGroup.setName(caption);

        auxGroup.addToken(new Token(formulas.getThirdButton()));

        auxGroup.addToken(new Token(formulas.ellipseVolumeByDiameter()));

        storage.add(auxGroup);

        auxGroup = new TokenGroup();

        caption = Translator.translate("Objętość, gdy łuk jest fragmentem paraboli");

        auxGroup.setName(caption);

        auxGroup.addToken(new Token(formulas.paraboloidVolumeByRadius()));

        auxGroup.addToken(new Token(formulas.paraboloidVolumeByDiameter()));

        storage.add(auxGroup);

        return storage;
    }

    private void initLargeSolver()
    {

        if (largeSolver == null)
        {
            // A fresh default circle table gets this table's RadiusLarge and DiameterLarge cells
            // in its Radius and Diameter slots, so the helper works on the barrel's own cell
            // entries for those slots.
            CellMap aux = CircleFormulas2.buildDefaultRegistry();

            int red = CircleProperty2.Radius.ordinal();

            aux.insertCell(red, table.getCell(ExpressionRules.RadiusLarge.ordinal()));

            red = CircleProperty2.Diameter.ordinal();

            aux.insertCell(red, table.getCell(ExpressionRules.DiameterLarge.ordinal()));

            largeSolver = new CircleFormulas(aux);
        }
        else
        {
            // Later calls reuse the same solver and only reset it with refreshAll.
            largeSolver.refreshAll();
        }
    }

    private CircleProperty2 setListener(ExpressionRules ref)
    {

        // Only the large-circle constants map to a helper slot; any other constant yields null.
        switch (ref)
        {
            case RadiusLarge:
                return CircleProperty2.Radius;

            case DiameterLarge:
                return CircleProperty2.Diameter;

            default:
                break;
        }

        return null;
    }

    private void initSmallSolver()
    {

        if (smallSolver == null)
        {
            CellMap
                    aux;

            // Same setup as initLargeSolver, but filled with the small-circle cells.
            aux = CircleFormulas2.buildDefaultRegistry();

            int red = CircleProperty2.Radius.ordinal();

            aux.insertCell(red, table.getCell(ExpressionRules.RadiusSmall.ordinal()));

            red = CircleProperty2.Diameter.ordinal();

            aux.insertCell(red, table.getCell(ExpressionRules.DiameterSmall.ordinal()));

            smallSolver = new CircleFormulas(aux);
        }
        else
        {
            smallSolver.refreshAll();
        }
    }

    private CircleProperty2 toSmallKind(ExpressionRules ref)
    {

        // Only the small-circle constants map to a helper slot; any other constant yields null.
        switch (ref)
        {
            case RadiusSmall:

                return CircleProperty2.Radius;

            case DiameterSmall:

                return CircleProperty2.Diameter;

            default:
                break;
        }

        return null;
    }
}
