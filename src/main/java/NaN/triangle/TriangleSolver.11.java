package NaN.triangle;

import NaN.calc.ArithmeticFormulas;
import NaN.calc.CellMap;
import NaN.calc.model.Compound;
import NaN.calc.model.Fraction;
import NaN.calc.model.Fraction2;
import NaN.calc.model.Operand;
import NaN.calc.model.Symbol;
import NaN.calc.model.Token;
import NaN.calc.model.TokenGroup;
import NaN.calc.model.TriangleType;
import NaN.calc.model.TrigonometricFunction;
import NaN.localization.Translator;

import java.util.ArrayList;

public class TriangleSolver extends TwoInputSolver {

    private ShapeType problemType;
    private TriangleKind kind;

    // Formulas of the triangle being solved
    TriangleFormulas2 triangle;

    // Angle type of the triangle (e.g. Right or Obtuse)
    private TriangleType angleKind;

    // Auxiliary right-triangle solver, built for half of an isosceles triangle
    private TriangleSolver auxiliarySolver;

    // Formulas of the general triangle
    TriangleFormulas2 auxFigure;

    /**
     * Created on first use in prepareAngleSolver and reused afterwards.
     */
    private Trigonometry angleSolver;

    private Operand sideA, sideB, altitude, altSideC, cachedArea, altitudeB, altitudeC, ratioExpr;

    public void addPerimeterSolution() {
        // Only a right triangle backed by RightTriangleFormulas2 gets this hypotenuse-and-area
        // route. Other shapes get no perimeter solution here.
        if (!(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2)) return;

        RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;
        TriangleQuantity hypotenuse = f.getHypotenuse();

        Operand cv = getValue(hypotenuse.ordinal());
        // The formula treats secondaryInput as the area S. Without a hypotenuse value or a second
        // input, the perimeter is left unsolved.
        if (cv == null || secondaryInput == null) return;

        int r = TriangleQuantity.Perimeter.ordinal();
        startSolution(r);
        getSolution(r).appendToken(new Token(f.perimeterStepFormula()));
        // Records area and hypotenuse as the quantities this perimeter is derived from.
        setDependencies(r, new int[]{TriangleQuantity.Area.ordinal(), hypotenuse.ordinal()});

        // The square-sum steps go between the general step formula and the substituted values, so
        // the reader sees how a + b turns into sqrt(c^2 + 4S).
        addSquareSumSteps(getSolution(r));

        getSolution(r).appendToken(new Token(f.perimeterFromValues(cv, secondaryInput)));

        // P = c + sqrt(c^2 + 4S) holds because a^2 + b^2 = c^2 and ab = 2S, so (a + b)^2 = c^2 +
        // 4S. With legs 3 and 4, c = 5 and S = 6: sqrt(25 + 24) = 7, so P = 12.
        Operand answer = Compound.sum(cv, Compound.raise(
                Compound.sum(Compound.raise(cv, new Fraction(2)), Compound.product(new Fraction2(4), secondaryInput)),
                new Fraction(1, 2)));

        setValue(r, answer);
        getSolution(r).appendToken(new Token(triangle.equationFor(r, answer)));
        finishSolution(r);

    }

    /**
     * Appends the derivation steps that rewrite a + b + c into the form used by
     * addPerimeterSolution. It does nothing outside right triangles.
     */
    private void addSquareSumSteps(TokenGroup steps) {
        if (!(angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2)) return;

        RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;
        int r = TriangleQuantity.Perimeter.ordinal();


        // a, b and c take the labels of the first leg, the second leg and the hypotenuse, so the
        // steps print with this triangle's own names.
        Symbol sa = new Symbol("a");
        sa.setVariableNames(Labels.symbols(f.getFirstLeg().ordinal()));
        Symbol sb = new Symbol("b");
        sb.setVariableNames(Labels.symbols(f.getSecondLeg().ordinal()));
        Symbol sc = new Symbol("c");
        sc.setVariableNames(Labels.symbols(f.getHypotenuse().ordinal()));


        Operand sum1 = Compound.sum((Operand) sa, (Operand) sb);
        // sum keeps (a + b) as term 0 and c as the last term. Each later step replaces only term
        // 0.
        Compound sum = new Compound(sum1, Compound.Operator.Addition);
        sum.addTerm(sc);
        steps.appendToken(new Token(triangle.equationFor(r, sum)));

        sum1.setRational(new Fraction(2));
        sum.getTerms().set(0, new Compound(sum1, new Fraction(1,2)));
        steps.appendToken(new Token(triangle.equationFor(r, sum)));

        // Expands (a + b)^2 into a^2 + b^2 + 2ab, the form where a^2 + b^2 = c^2 and ab = 2S can
        // be substituted.
        sum1 = Compound.sum(Compound.raise(sa, new Fraction(2)), Compound.raise(sb, new Fraction(2)),
                Compound.product(new Fraction2(2), sb, sa));

        sum.getTerms().set(0, new Compound(sum1, new Fraction(1,2)));
        steps.appendToken(new Token(triangle.equationFor(r, sum)));

        steps.appendToken(new Token(f.perimeterStepFormula()));
    }

    // Right triangle formed by the given side and the given height
    private RightTriangleFormulas2 buildHeightTriangle(TriangleQuantity side, TriangleQuantity altitude) {
        // q is the angle between the given side and the side the height falls on. For example,
        // side a with height h_b gives Gamma. Side and height must form one of these six pairs, or
        // q stays null.
        TriangleQuantity q = null;
        if (side == TriangleQuantity.SideA && altitude == TriangleQuantity.HeightB ||
                side == TriangleQuantity.SideB && altitude == TriangleQuantity.HeightA)
            q = TriangleQuantity.Gamma;
        else if (side == TriangleQuantity.SideA && altitude == TriangleQuantity.HeightC ||
                side == TriangleQuantity.SideC && altitude == TriangleQuantity.HeightA)
            q = TriangleQuantity.Beta;
        else if (side == TriangleQuantity.SideC && altitude == TriangleQuantity.HeightB ||
                side == TriangleQuantity.SideB && altitude == TriangleQuantity.HeightC)
            q = TriangleQuantity.Alpha;

        String[] labels;

        // When q is the obtuse angle, the foot of the height lies outside the triangle. The right
        // triangle then has 180° − q at that vertex instead of q.
        if (angleKind == TriangleType.Obtuse && q == largestAngle()) {
            CellMap cm = new CellMap();
            cm.setLabels(0, triangle.labelsFor(q.ordinal()));
            ArithmeticFormulas formulas = new ArithmeticFormulas(cm);
            labels = formulas.subtractFrom(new Fraction2(180));
        }
        else
          labels  = Labels.symbols(q.ordinal());

        // Height goes to leg SideA, opposite Alpha. The unknown leg x goes to SideB, the side to
        // hypotenuse SideC, and the right angle sits at Gamma. So height = side · sin(angle): side
        // 10 with 30° gives height 5.
        CellMap f = new CellMap();
        f.setInput(TriangleQuantity.SideA.ordinal(), Labels.names(altitude.ordinal()));
        f.setLabels(TriangleQuantity.SideB.ordinal(), new String[]{"x"});
        f.setInput(TriangleQuantity.SideC.ordinal(), Labels.names(side.ordinal()));
        f.setDerived(TriangleQuantity.Alpha.ordinal(), labels, new int[]{q.ordinal()});
        return new RightTriangleFormulas2(TriangleQuantity.Gamma, f);
    }

    // Index of the quantity used in place of the given angle, side or height
    private int auxiliaryIndexOf(TriangleQuantity q) {
        // Matches the layout of buildHeightTriangle. Every angle maps to Alpha, every side to the
        // hypotenuse SideC, and every height to leg SideA. Any other quantity gives -1.
        switch (q) {
            case Alpha:
            case Beta:
            case Gamma:
                return TriangleQuantity.Alpha.ordinal();

            case SideA:
            case SideB:
            case SideC:
                return TriangleQuantity.SideC.ordinal();

            case HeightA:
            case HeightB:
            case HeightC:
                return TriangleQuantity.SideA.ordinal();

            default:
                return -1;
        }
    }

    /**
     * A half-triangle solver exists only for an isosceles kind backed by IsoscelesTriangle. In
     * every other case auxiliarySolver is set to null, so no earlier half triangle remains.
     */
    private void buildHalfTriangle() {
        if (kind == TriangleKind.Isosceles) {
            if (!(triangle instanceof IsoscelesTriangle)) {
                auxiliarySolver = null;
                return;
            }

            IsoscelesTriangle isosceles = (IsoscelesTriangle) triangle;

            // The half triangle has its right angle at Gamma, and each slot is fed from one
            // isosceles quantity. halfTriangleQuantity must keep the same mapping.
            CellMap f = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
            // With the right angle at Gamma, the height from B is side a itself, so SideA and
            // HeightB share one source.
            f.setDerived(TriangleQuantity.SideA.ordinal(), isosceles.getSideLabels(), new int[]{isosceles.getSecondButton().ordinal()});
            f.setDerived(TriangleQuantity.HeightB.ordinal(), isosceles.getSideLabels(), new int[]{isosceles.getSecondButton().ordinal()});
            // Likewise the height from A is side b, so SideB and HeightA take the same input.
            f.setInput(TriangleQuantity.SideB.ordinal(), Labels.names(isosceles.getThirdButton().ordinal()));
            f.setInput(TriangleQuantity.HeightA.ordinal(), Labels.names(isosceles.getThirdButton().ordinal()));
            f.setInput(TriangleQuantity.SideC.ordinal(), Labels.names(isosceles.getArmSide().ordinal()));
            f.setDerived(TriangleQuantity.Alpha.ordinal(), isosceles.getBaseLabels(), new int[]{isosceles.getFirstButton().ordinal()});
            f.setInput(TriangleQuantity.Beta.ordinal(), Labels.names(isosceles.getBaseAngle().ordinal()));

            auxiliarySolver = new TriangleSolver(ShapeType.RightTriangle, f);
        }
        else {
            auxiliarySolver = null;
        }
    }

    // Maps a quantity of the isosceles triangle to the matching quantity of its half triangle
    private TriangleQuantity halfTriangleQuantity(TriangleQuantity q) {
        // Checks run in this order and the first match wins. Arm and apex side both map to SideC,
        // and base and apex angle both map to Beta. null means no counterpart, or the triangle is
        // not isosceles.
        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle isosceles = (IsoscelesTriangle) triangle;

            if (isosceles.getSecondButton() == q) return TriangleQuantity.SideA;
            if (isosceles.getThirdButton() == q) return TriangleQuantity.SideB;
            if (isosceles.getArmSide() == q) return TriangleQuantity.SideC;
            if (isosceles.getApexSide() == q) return TriangleQuantity.SideC;

            if (isosceles.getFirstButton() == q) return TriangleQuantity.Alpha;
            if (isosceles.getBaseAngle() == q) return TriangleQuantity.Beta;
            if (isosceles.getApexAngle() == q) return TriangleQuantity.Beta;
        }

        return null;
    }

    /**
     * Builds the small right triangle cut out by the incenter. The inradius is leg SideA, and
     * SideB is derived from the inradius and the given side. Alpha is half the chosen angle,
     * because the incenter lies on that angle's bisector. Returns null unless the triangle is
     * right. For legs 3, 4 and hypotenuse 5, r = 1; on leg 4, SideB = 3 and tan Alpha = 1/3.
     */
    private TriangleSolver buildIncircleTriangle(TriangleQuantity side) {
        if (angleKind != TriangleType.Right) return null;
        if (!(triangle instanceof RightTriangleFormulas2)) return null;

        RightTriangleFormulas2 right = (RightTriangleFormulas2) triangle;

        CellMap cm1 = new CellMap();
        cm1.setLabels(0, Labels.names(TriangleQuantity.Inradius.ordinal()));
        cm1.setLabels(1, Labels.names(side.ordinal()));
        ArithmeticFormulas af1 = new ArithmeticFormulas(cm1);

        CellMap cm2 = new CellMap();
        // Any side other than the first leg is treated as the second leg, so side is expected to
        // be a leg.
        TriangleQuantity oppAngle = side == right.getFirstLeg() ? right.getSecondAngle() : right.getFirstAngle();
        cm2.setLabels(0, Labels.names(oppAngle.ordinal()));
        ArithmeticFormulas af2 = new ArithmeticFormulas(cm2);

        CellMap f = RightTriangleFormulas2.buildInputs(TriangleQuantity.Gamma, true);
        f.setInput(TriangleQuantity.SideA.ordinal(), Labels.names(TriangleQuantity.Inradius.ordinal()));
        f.setDerived(TriangleQuantity.SideB.ordinal(), af1.difference(), new int[]{TriangleQuantity.Inradius.ordinal(), side.ordinal()});
        f.setDerived(TriangleQuantity.Alpha.ordinal(), af2.half(), new int[]{oppAngle.ordinal()});

        return new TriangleSolver(ShapeType.RightTriangle, f);
    }



    /**
     * Reuses one non-interactive Trigonometry instance, clearing it between uses, and gives it the
     * angle q together with its sine.
     */
    private void prepareAngleSolver(TriangleQuantity q) {
        if (angleSolver == null) {
            angleSolver = new Trigonometry();
            angleSolver.setInteractive(false);
        }
        else angleSolver.clear();

        // Any q other than Alpha or Beta is paired with SineGamma.
        TriangleQuantity sinus = q == TriangleQuantity.Alpha ? TriangleQuantity.SineAlpha :
                q == TriangleQuantity.Beta ? TriangleQuantity.SineBeta : TriangleQuantity.SineGamma;

        angleSolver.getInputs().setInput(TrigFunction.AngleInDegrees.ordinal(), Labels.names(q.ordinal()));
        angleSolver.getInputs().setInput(TrigFunction.Sine.ordinal(), Labels.names(sinus.ordinal()));
    }

    /**
     * Among these kinds, only Isosceles changes behaviour in this class, through the half-triangle
     * methods.
     */
    public enum TriangleKind {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral
    }

    /**
     * Builds the formula reference groups for the problem type, with section names passed through
     * Translator. If the type matches but the formulas object is not of the expected class,
     * control falls through to later branches and ends in the general one.
     */
    @Override
    public ArrayList<TokenGroup> getSections() {
        ArrayList<TokenGroup> r = new ArrayList<>();
        if (problemType == ShapeType.RightTriangle && triangle instanceof RightTriangleFormulas2) {
            TokenGroup g = new TokenGroup();
            g.setName(Translator.translate("Obwód"));
            g.addToken(new Token(triangle.perimeterFormula()));
            r.add(g);

            RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Twierdzenie Pitagorasa"));
            g2.addToken(new Token(f.pythagoreanTheorem(), 1));
            g2.addToken(new Token(f.hypotenuseFormula()));
            g2.addToken(new Token(f.legFormula(f.getFirstLeg().ordinal())));
            g2.addToken(new Token(f.legFormula(f.getSecondLeg().ordinal())));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Pole"));
            g3.addToken(new Token(triangle.areaFromSideFormula(f.getFirstLeg().ordinal())));
            g3.addToken(new Token(triangle.areaFromSideFormula(f.getHypotenuse().ordinal()), 1));
            g3.addToken(new Token(triangle.areaFromAngleFormula(f.getFirstAngle().ordinal())));
            g3.addToken(new Token(triangle.areaFromAngleFormula(f.getSecondAngle().ordinal()), 1));
            g3.addToken(new Token(f.areaFromLegFormula(f.getFirstLeg().ordinal())));
            g3.addToken(new Token(f.areaFromLegFormula(f.getSecondLeg().ordinal())));
            r.add(g3);

            TokenGroup g4 = new TokenGroup();
            g4.setName(Translator.translate("Funkcje trygonometryczne"));
            g4.addToken(new Token(f.trigFormula(f.getFirstAngle().ordinal(), TrigonometricFunction.TrigKind.Sin)));
            g4.addToken(new Token(f.trigFormula(f.getFirstAngle().ordinal(), TrigonometricFunction.TrigKind.Cos)));
            g4.addToken(new Token(f.trigFormula(f.getFirstAngle().ordinal(), TrigonometricFunction.TrigKind.Tg)));
            g4.addToken(new Token(f.trigFormula(f.getFirstAngle().ordinal(), TrigonometricFunction.TrigKind.Ctg), 1));
            g4.addToken(new Token(f.trigFormula(f.getSecondAngle().ordinal(), TrigonometricFunction.TrigKind.Sin)));
            g4.addToken(new Token(f.trigFormula(f.getSecondAngle().ordinal(), TrigonometricFunction.TrigKind.Cos)));
            g4.addToken(new Token(f.trigFormula(f.getSecondAngle().ordinal(), TrigonometricFunction.TrigKind.Tg)));
            g4.addToken(new Token(f.trigFormula(f.getSecondAngle().ordinal(), TrigonometricFunction.TrigKind.Ctg)));
            r.add(g4);

            TokenGroup g5 = new TokenGroup();
            g5.setName(Translator.translate("Okrąg opisany"));
            g5.addToken(new Token(f.circumradiusFormula()));
            g5.addToken(new Token(f.circumcenterFormula()));
            g5.addToken(new Token(f.radiusFormula(TriangleQuantity.Circumradius.ordinal())));
            r.add(g5);

            TokenGroup g6 = new TokenGroup();
            g6.setName(Translator.translate("Okrąg wpisany"));
            g6.addToken(new Token(f.inradiusFormula()));
            g6.addToken(new Token(f.radiusFormula(TriangleQuantity.Inradius.ordinal())));
            g6.addToken(new Token(f.inradiusFromSidesFormula(), 1));
            g6.addToken(new Token(f.tangentSegmentFormula(f.getHypotenuse().ordinal(), f.getFirstLeg().ordinal())));
            g6.addToken(new Token(f.tangentSegmentFormula(f.getHypotenuse().ordinal(), f.getSecondLeg().ordinal())));
            g6.addToken(new Token(f.tangentSegmentFormula(f.getFirstLeg().ordinal(), f.getSecondLeg().ordinal())));
            g6.addToken(new Token(f.tangentSegmentFormula(f.getFirstLeg().ordinal(), f.getHypotenuse().ordinal())));
            g6.addToken(new Token(f.tangentSegmentFormula(f.getSecondLeg().ordinal(), f.getFirstLeg().ordinal())));
            g6.addToken(new Token(f.tangentSegmentFormula(f.getSecondLeg().ordinal(), f.getHypotenuse().ordinal()), 1));
            g6.addToken(new Token(f.inradiusFromAreaFormula()));
            g6.addToken(new Token(f.inradiusFromPerimeterFormula(), 1));
            g6.addToken(new Token(f.incenterFormula()));
            g6.addToken(new Token(f.incircleAreaFormula()));
            r.add(g6);
        }
        else if (problemType == ShapeType.PythagoreanTheorem && triangle instanceof RightTriangleFormulas2) {
            RightTriangleFormulas2 f = (RightTriangleFormulas2) triangle;

            TokenGroup g = new TokenGroup();
            g.setName(Translator.translate("Twierdzenie Pitagorasa"));
            g.addToken(new Token(f.pythagoreanTheorem(), 1));
            g.addToken(new Token(f.hypotenuseFormula()));
            g.addToken(new Token(f.legFormula(f.getFirstLeg().ordinal())));
            g.addToken(new Token(f.legFormula(f.getSecondLeg().ordinal())));
            r.add(g);
        }
        else if (problemType == ShapeType.HalfEquilateralTriangle && triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas f = (RightTriangleFormulas) triangle;

            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Wzory podstawowe"));
            g1.addToken(new Token(f.sideRatioFormula(f.getLongLeg().ordinal(), f.getShortLeg().ordinal())));
            g1.addToken(new Token(f.sideRatioFormula(f.getHypotenuseSide().ordinal(), f.getShortLeg().ordinal())));
            r.add(g1);

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Wzory uzupełniające"));
            g2.addToken(new Token(f.shortLegFormula()));
            g2.addToken(new Token(f.shortLegFromHypotenuseFormula(), 1));
            g2.addToken(new Token(f.longLegFormula()));
            g2.addToken(new Token(f.longLegFromHypotenuseFormula(), 1));
            g2.addToken(new Token(f.areaFromShortLegFormula()));
            g2.addToken(new Token(f.perimeterFromShortLegFormula()));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Okrąg opisany"));
            g3.addToken(new Token(f.circumcircleFormula()));
            r.add(g3);

            TokenGroup g4 = new TokenGroup();
            g4.setName(Translator.translate("Okrąg wpisany"));
            g4.addToken(new Token(f.incircleFormula()));
            g4.addToken(new Token(f.incircleRadiusFormula()));
            r.add(g4);
        }
        else if (problemType == ShapeType.EquilateralTriangle && triangle instanceof TriangleFormulas) {
            TriangleFormulas f = (TriangleFormulas) triangle;

            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Wzory podstawowe"));
            g1.addToken(new Token(f.heightFormula()));
            g1.addToken(new Token(f.areaFormula()));
            g1.addToken(new Token(f.perimeterFromSideFormula()));
            r.add(g1);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Okrąg wpisany"));
            g3.addToken(new Token(f.radiusFromSideFormula(TriangleQuantity.Inradius.ordinal())));
            g3.addToken(new Token(f.radiusFromHeightFormula(TriangleQuantity.Inradius.ordinal()), 1));
            g3.addToken(new Token(f.sideFromRadiusFormula(TriangleQuantity.Inradius.ordinal())));
            g3.addToken(new Token(f.heightFromRadiusFormula(TriangleQuantity.Inradius.ordinal())));
            r.add(g3);

            TokenGroup g4 = new TokenGroup();
            g4.setName(Translator.translate("Okrąg opisany"));
            g4.addToken(new Token(f.radiusFromSideFormula(TriangleQuantity.Circumradius.ordinal())));
            g4.addToken(new Token(f.radiusFromHeightFormula(TriangleQuantity.Circumradius.ordinal()), 1));
            g4.addToken(new Token(f.sideFromRadiusFormula(TriangleQuantity.Circumradius.ordinal())));
            g4.addToken(new Token(f.heightFromRadiusFormula(TriangleQuantity.Circumradius.ordinal())));
            r.add(g4);

            TokenGroup g5 = new TokenGroup();
            g5.setName(Translator.translate("Wzory uzupełniające"));
            g5.addToken(new Token(f.heightFromSideFormula()));
            g5.addToken(new Token(f.areaFromHeightFormula()));
            g5.addToken(new Token(f.sideFromAreaFormula()));
            g5.addToken(new Token(f.heightFromAreaFormula()));
            r.add(g5);
        }
        else if (problemType == ShapeType.IsoscelesTriangle && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle f = (IsoscelesTriangle) triangle;

            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Suma kątów"));
            g1.addToken(new Token(f.angleSumFormula()));
            r.add(g1);

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Obwód"));
            g2.addToken(new Token(f.perimeterFormula()));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Pole"));
            g3.addToken(new Token(f.areaFromSideFormula(f.getSecondButton().ordinal())));
            g3.addToken(new Token(f.areaFromSideFormula(f.getArmSide().ordinal()), 1));
            g3.addToken(new Token(f.areaFromAngleFormula(f.getFirstButton().ordinal())));
            g3.addToken(new Token(f.areaFromAngleFormula(f.getBaseAngle().ordinal())));
            r.add(g3);
        }
        else if (problemType == ShapeType.SineTheorem) {
            TokenGroup g1 = createSineTheoremSection();
            r.add(g1);
        }
        else if (problemType == ShapeType.CosineTheorem) {
            TokenGroup g1 = createCosineTheoremSection();
            r.add(g1);
        }
        else {
            // The general sections are built from auxFigure, so it must be set. The sine and
            // cosine theorem branches depend on it as well.
            TokenGroup g1 = new TokenGroup();
            g1.setName(Translator.translate("Suma kątów"));
            g1.addToken(new Token(auxFigure.angleSumFormula()));
            r.add(g1);

            TokenGroup g2 = new TokenGroup();
            g2.setName(Translator.translate("Obwód"));
            g2.addToken(new Token(auxFigure.perimeterFormula()));
            r.add(g2);

            TokenGroup g3 = new TokenGroup();
            g3.setName(Translator.translate("Pole"));
            g3.addToken(new Token(auxFigure.areaFromSideFormula(TriangleQuantity.SideA.ordinal())));
            g3.addToken(new Token(auxFigure.areaFromSideFormula(TriangleQuantity.SideB.ordinal())));
            g3.addToken(new Token(auxFigure.areaFromSideFormula(TriangleQuantity.SideC.ordinal()), 1));
            g3.addToken(new Token(auxFigure.areaFromAngleFormula(TriangleQuantity.Alpha.ordinal())));
            g3.addToken(new Token(auxFigure.areaFromAngleFormula(TriangleQuantity.Beta.ordinal())));
            g3.addToken(new Token(auxFigure.areaFromAngleFormula(TriangleQuantity.Gamma.ordinal()), 1));
            g3.addToken(new Token(auxFigure.extraAreaFormula()));
            g3.addToken(new Token(auxFigure.alternativeAreaFormula()));
            r.add(g3);

            TokenGroup g4 = createCosineTheoremSection();
            r.add(g4);

            TokenGroup g5 = createSineTheoremSection();
            r.add(g5);
        }

        return r;
    }

    private TokenGroup createSineTheoremSection() {
        TokenGroup g5 = new TokenGroup();
        g5.setName(Translator.translate("Twierdzenie sinusów"));
        g5.addToken(new Token(auxFigure.sineTheoremFormula()));
        return g5;
    }

    private TokenGroup createCosineTheoremSection() {
        TokenGroup g6 = new TokenGroup();
        g6.setName(Translator.translate("Twierdzenie cosinusów"));
        g6.addToken(new Token(auxFigure.cosineTheoremFormula(), 1));
        g6.addToken(new Token(auxFigure.cosineTheoremSideFormula(TriangleQuantity.SideA.ordinal())));
        g6.addToken(new Token(auxFigure.cosineTheoremSideFormula(TriangleQuantity.SideB.ordinal())));
        g6.addToken(new Token(auxFigure.cosineTheoremSideFormula(TriangleQuantity.SideC.ordinal()), 1));
        g6.addToken(new Token(auxFigure.cosineTheoremAngleFormula(TriangleQuantity.Alpha.ordinal())));
        g6.addToken(new Token(auxFigure.cosineTheoremAngleFormula(TriangleQuantity.Beta.ordinal())));
        g6.addToken(new Token(auxFigure.cosineTheoremAngleFormula(TriangleQuantity.Gamma.ordinal())));
        return g6;
    }


    @Override
    public boolean hasHeaders() {
        // Only equilateral and half-equilateral problems report headers.
        return problemType == ShapeType.EquilateralTriangle || problemType == ShapeType.HalfEquilateralTriangle;
    }
}
