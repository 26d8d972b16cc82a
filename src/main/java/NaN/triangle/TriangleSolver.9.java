package NaN.triangle;

import NaN.math.formula.Compound;
import NaN.math.formula.Fraction;
import NaN.math.formula.Fraction2;
import NaN.math.formula.MathUtils;
import NaN.math.formula.Operand;
import NaN.math.formula.Symbol;
import NaN.math.formula.Token;
import NaN.math.formula.TriangleType;
import NaN.math.formula.TrigFunction;

/**
 * Builds one step list per TriangleQuantity index. Each computation opens with beginCalculation,
 * adds formula tokens, declares the indices it depends on and closes with endCalculation. Area is
 * read from secondaryInput and perimeter from primaryInput. Equilateral methods act only for kind
 * Equilateral with a TriangleFormulas, and right-triangle methods only for angleKind Right with a
 * RightTriangleFormulas2; otherwise they do nothing.
 */
public class TriangleSolver extends TwoInputSolver {

	public enum TriangleKind {
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral,
	}
	
	// Triangle quantities
	
	private Operand sideA;
	private Operand sideB;
	private Operand sideC;
	
	private Operand angleAlpha;
	private Operand angleBeta;
	private Operand angleGamma;
	
	// Area & Height
	
	private Operand heightA;
	
	private Operand cevianA;
	private Operand cevianB;
	private Operand cevianC;
	
	private Operand inradius;
	private Operand circumradius;
	
	// Triangle kind
		
	private TriangleType angleKind;
	private TriangleKind kind;
	
	private Operand cosBeta;
	private Operand altitude;
	private Operand altitudeB;
	private Operand altitudeC;
	private Operand auxValue;
	
	// Formulas

	TriangleFormulas2 triangle;
	TriangleFormulas2 auxFigure;
	
	private Symbol tempSymbol;
	
	// Heron's formula
	
	public void computeAreaHeron () {
		
		// Heron's formula as √s·√(s−a)·√(s−b)·√(s−c). The result is kept in secondaryInput, which
		// later methods read as the area. Example sides 3, 4, 5: s = 6, √(6·3·2·1) = 6.
		if (sideA == null || sideB == null || sideC == null) return;
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(triangle.heronAreaFormula()));
			getStepList(varIndex).add(new Token(triangle.halfPerimeterFormula()));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal(), TriangleQuantity.SideB.ordinal(),
								        TriangleQuantity.SideC.ordinal() };
			setDependencies(varIndex,precomputedIndices);
			
			getStepList(varIndex).add(new Token(triangle.buildHalfPerimeterFormula (sideA, sideB, sideC)));
			
			// s = (a + b + c)/2. Example 3, 4, 5 gives 6.
			Operand halfPerimeter = Compound.product(
					Compound.sum(
							Compound.sum(sideA, sideB), sideC), new Fraction2(1L, 2L));
			
			getStepList(varIndex).add(new Token(triangle.buildFormula(TriangleQuantity.HalfPerimeter.ordinal(),halfPerimeter)));
			
			getStepList(varIndex).add(new Token(triangle.buildHeronAreaFormula(sideA, sideB, sideC, halfPerimeter)));
							
			Operand minusA = Compound.product(sideA, new Fraction2(-1L));
			Operand minusB = Compound.product(sideB, new Fraction2(-1L));
			Operand minusC = Compound.product(sideC, new Fraction2(-1L));
			
			Operand term1 = Compound.power(halfPerimeter, new Fraction(1L, 2L));
			Operand term2 = Compound.power(
										Compound.sum(halfPerimeter, minusA), new Fraction(1L, 2L));
						
			Operand term3 = Compound.power(
										Compound.sum(halfPerimeter, minusB), new Fraction(1L, 2L));
		
			Operand term4 = Compound.power(
										Compound.sum(halfPerimeter, minusC), new Fraction(1L, 2L));
			
			secondaryInput = Compound.product(term1, term2);
			secondaryInput = Compound.product(secondaryInput, term3);
			secondaryInput = Compound.product(secondaryInput, term4);
			
			// If the symbolic result evaluates to zero, fall back to the numeric product
			
			if (MathUtils.approxEqual(secondaryInput.toDouble(), 0.0)) {
				double v = term1.toDouble() * term2.toDouble() * term3.toDouble() * term4.toDouble();
				if (!Double.isNaN(v) && !Double.isInfinite(v)) {
					secondaryInput = Fraction2.fromDouble(v);
					secondaryInput.setVisible(true);
				}
				
			}
									
			getStepList(varIndex).add(new Token(triangle.buildFormula(varIndex, secondaryInput)));	
			
			endCalculation(varIndex);
			
	}
	
	// Area from Side A
	
	public void computeAreaFromSideA () {
		// Area = a²·√3/4. Example a=2: √3 ≈ 1.732.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (sideA == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.getThirdButton()));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.areaFromSide(sideA)));
			
			Operand sqrt3 = new Fraction2(new Fraction(3L), new Fraction(1L, 2L));
			Operand quarter = new Fraction2(1L, 4L);
					
			secondaryInput = Compound.product(
					Compound.power(sideA, new Fraction(2L)),
					Compound.product(sqrt3, quarter) );
				
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, secondaryInput)));
			
			endCalculation(varIndex);
		}
	}
	
	// Area from Height A
	
	public void computeAreaFromHeightA () {
		// Area = h²·√3/3, from a = 2h/√3. Example h=3: 3√3 ≈ 5.196.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (heightA == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.areaFromHeight()));
			
			int precomputedIndices[] = { TriangleQuantity.HeightA.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.areaFromHeight(heightA)));
			
			Operand sqrt3 = new Fraction2(new Fraction(3L), new Fraction(1L, 2L));
			Operand third = new Fraction2(1L, 3L);
					
			secondaryInput = Compound.product(
					Compound.power(heightA, new Fraction(2L)),
					Compound.product(sqrt3, third) );
				
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, secondaryInput)));
			
			endCalculation(varIndex);
		}
	}
	
	// Height from Area and the corresponding side
	
	public void computeHeightFromAreaAndSide (TriangleQuantity height) {
		TriangleQuantity side;
		// HeightA pairs with SideA and HeightB with SideB. Any other quantity is treated as
		// HeightC with SideC.
		if (height == TriangleQuantity.HeightA) {
			side = TriangleQuantity.SideA;
		}
		else if (height == TriangleQuantity.HeightB) {
			side = TriangleQuantity.SideB;
		}
		else {
			side = TriangleQuantity.SideC;
		}
		
		Operand sideVal = getValue(side.ordinal());
		
		if (secondaryInput == null || sideVal == null) {
			return;
		}
		
		int varIndex = height.ordinal();
		
		beginCalculation(varIndex);
		
		getStepList(varIndex).add(new Token(triangle.heightFromAreaFormula(varIndex)));
		
		int precomputedIndices[] = { TriangleQuantity.Area.ordinal(), side.ordinal() };
		setDependencies(varIndex, precomputedIndices);
		
		getStepList(varIndex).add(new Token(triangle.heightFromAreaFormula(varIndex, secondaryInput, sideVal)));
		
		Operand sideSimplified = sideVal.simplify();
		
		// h = 2·Area/side. Example area 6, side 4: h = 3.
		Compound heightFormula = new Compound(Compound.product(secondaryInput, new Fraction2(2L)), Compound.Operator.Division);
		
		heightFormula.addTerm(sideSimplified);
		
		heightFormula.normalize();
		
		getStepList(varIndex).add(new Token(triangle.buildFormula(varIndex, heightFormula)));
		
		setValueByIndex(varIndex, heightFormula);
		
		endCalculation(varIndex);
	}
	
	// Height based on Side
	
	public void computeHeightFromSide(TriangleQuantity H, TriangleQuantity S) {
		TriangleQuantity angle = null;
		Operand angleValue = null;
		
		// Check angle index 
		
		if ((S == TriangleQuantity.SideA && H == TriangleQuantity.HeightB)
				|| (S == TriangleQuantity.SideB && H == TriangleQuantity.HeightA)) {
			angle = TriangleQuantity.Gamma;
			angleValue = angleGamma;
		}
		else if ((S == TriangleQuantity.SideA && H == TriangleQuantity.HeightC)
				|| (S == TriangleQuantity.SideC && H == TriangleQuantity.HeightA)) {
			angle = TriangleQuantity.Beta;
			angleValue = angleBeta;
		}
		else if ((S == TriangleQuantity.SideC && H == TriangleQuantity.HeightB)
				|| (S == TriangleQuantity.SideB && H == TriangleQuantity.HeightC)) {
			angle = TriangleQuantity.Alpha;
			angleValue = angleAlpha;
		}
		
		TrigFunction.TrigKind trig = TrigFunction.TrigKind.Sin;
		
		Operand sideVal;
		if (S == TriangleQuantity.SideA) {
			sideVal = sideA;
		}
		else if (S == TriangleQuantity.SideB) {
			sideVal = sideB;
		}
		else {
			sideVal = sideC;
		}
		
		// Data integrity check
		
		if (sideVal == null || angleValue == null) return;
		
		int varIndex = H.ordinal();
		
		beginCalculation(varIndex);
		
		// Get triangle for solving
		
		RightTriangleFormulas2 auxTriangle = createSubTriangle(S, H);
		
		getStepList(varIndex).add(new Token (formatPair(auxTriangle.trigFormula(getCorrespondingType(H), trig),
											auxTriangle.getBaseValue())));
		
		// Set deps
		
		int[] precomputedIndices = new int[2];
		precomputedIndices[0] = S.ordinal(); 
		precomputedIndices[1] = angle.ordinal();
		
		setDependencies(varIndex, precomputedIndices);
		
		// Use the supplementary angle when this angle is the obtuse one
		
		if ((angleKind == TriangleType.Obtuse) && (angle == largestAngle())) {
			Operand reducedAngle = Compound.product(angleValue, new Fraction2(-1L));
			angleValue = Compound.sum(new Fraction2(180L), reducedAngle);
		}
		
		getStepList(varIndex).add(new Token (auxTriangle.trigFormula(getCorrespondingType(H), trig, sideVal, angleValue)));
		getStepList(varIndex).add(new Token (auxTriangle.trigFormulaSimplified(getCorrespondingType(H), trig, sideVal, angleValue, true)));

		Operand angleCopy = angleValue.simplify();
		// Angles are held in degrees and the sine takes radians.
		Compound angleTerm = TrigFunction.toRadians(angleCopy);
		angleTerm.setVisible(true);
		
		// Height = adjacent side · sin(included angle). Example a=4, γ=30°: h_b = 4 · 0.5 = 2.
		Operand formulaTerm = Compound.product(sideVal, new TrigFunction (trig, angleTerm));		
		getStepList(varIndex).add(new Token (triangle.buildFormula(varIndex, formulaTerm)));
			
		setValueByIndex(varIndex, formulaTerm);
		
		endCalculation(varIndex);
	}
	
	// Height A from Side A (equilateral)
	
	public void computeHeightAFromSideA () {
		// h = a·√3/2. The result goes straight into heightA, which the height-based equilateral
		// methods read.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (sideA == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.HeightA.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.heightFromSide()));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.heightFromSide(sideA)));
		
			Operand sqrt3 = MathUtils.squareTerm(3L, 1L); 
			heightA = Compound.product(sideA, 
					Compound.product(sqrt3, new Fraction2(1L, 2L)));
			
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, heightA)));
			
			endCalculation(varIndex);
		}
	}
	
	// Height A from radius (equilateral)
	
	public void computeHeightAFromAngle (TriangleQuantity q) {
		// For an equilateral triangle h = 3r and h = 3R/2. Any q other than Inradius takes the 3/2
		// factor. Example r=1 or R=2 both give h=3.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			Operand angleRadius = getValue (q.ordinal());			
			if (angleRadius == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.HeightA.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.getCorrespondingValue(q.ordinal())));
			
			int precomputedIndices[] = { q.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.getCorrespondingValue(q.ordinal(), angleRadius)));
		
			if (q == TriangleQuantity.Inradius) {
				heightA = Compound.product(angleRadius, new Fraction2(3L));
			}
			else {
				heightA = Compound.product(angleRadius, new Fraction2(3L, 2L));
			}
			
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, heightA)));
			
			endCalculation(varIndex);
		}
	}

	
	// Radius from Height A (equilateral)

	public void computeHeightAltFromHeight (TriangleQuantity h) {
		// Inverse of the above: r = h/3, R = 2h/3. Example h=3: r=1, R=2.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			// Always from height A
			
			if (heightA == null) {
				return;
			}
			
			int varIndex = h.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.radiusFromHeight(h.ordinal())));
			
			int precomputedIndices[] = { TriangleQuantity.HeightA.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.radiusFromHeight(h.ordinal(), heightA)));
			
			Operand result;
			if (h == TriangleQuantity.Inradius) {
				result = Compound.product(heightA, new Fraction2(1L, 3L));
			}
			else {
				result = Compound.product(heightA, new Fraction2(2L, 3L));
			}
			
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, result)));
			
			setValueByIndex(varIndex,result);
			
			endCalculation(varIndex);
		}
	}
	
	// Radius from side (Equilateral)
	
	public void computeSideFromHeight (TriangleQuantity q) {
		// r = a·√3/6 and R = a·√3/3. Any q other than Inradius gets the circumradius factor.
		// Example a=6: r=√3, R=2√3.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (sideA == null) {
				return;
			}
			
			int varIndex = q.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.radiusFromSide(q.ordinal())));
			
			int precomputedIndices[] = { TriangleQuantity.SideA.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.radiusFromSide(q.ordinal(), sideA)));
			
			Operand result;
			if (q == TriangleQuantity.Inradius) {
				result = Compound.product(sideA, 
						Compound.product(
								MathUtils.squareTerm(3L, 1L), 
								new Fraction2(1L, 6L)));
			}
			else {
				result = Compound.product(sideA, Compound.product(
						MathUtils.squareTerm(3L, 1L),
						new Fraction2(1L, 3L)));
			}	
			
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, result)));
			
			setValueByIndex(varIndex,result);
			
			endCalculation(varIndex);
		}
	}

	
	
	// Height from Area (Equilateral)
	
	public void computeHeightFromArea() {
		// From Area = h²/√3 it follows that h = √(Area·√3). Example Area = 3√3: h² = 9, h = 3.
		if (kind == TriangleKind.Equilateral && triangle instanceof TriangleFormulas) {
			TriangleFormulas equilateralFormulas = (TriangleFormulas) triangle;
			
			if (secondaryInput == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.HeightA.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.heightFromArea()));
			
			int precomputedIndices[] = { TriangleQuantity.Area.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(equilateralFormulas.heightFromArea(secondaryInput)));
			
			Operand sqrt3_e = MathUtils.squareTerm(3L, 1L);
			
			heightA =  Compound.product(secondaryInput, sqrt3_e);
			heightA = Compound.power(heightA, new Fraction(1L, 2L));
			
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, heightA)));
			
			endCalculation(varIndex);
		}
	}
	
	// Right triangle
	
	// Inradius
	
	// From the sides
	
	public void computeRightInradius() {
		// r = (leg1 + leg2 − hyp)/2. Example 3, 4, 5 gives 1. The dependencies are always all
		// three sides, whichever one is the hypotenuse.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			
			Operand hyp = getValue(right2.getHypotenuse().ordinal());
			Operand leg1 = getValue(right2.getLeg1().ordinal());
			Operand leg2 = getValue(right2.getLeg2().ordinal());
			
			if (hyp == null || leg1 == null || leg2 == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Inradius.ordinal();
				
			beginCalculation(varIndex);
				
			getStepList(varIndex).add(new Token(right2.inradiusFormula()));
			
			int[] deps = { TriangleQuantity.SideA.ordinal(), TriangleQuantity.SideB.ordinal(), TriangleQuantity.SideC.ordinal() };
			setDependencies(varIndex, deps);
						
			getStepList(varIndex).add(new Token(right2.inradiusFormula (hyp, leg1, leg2)));
				
			Operand compound = Compound.sum(leg1, leg2, Compound.negate(hyp)); 
			
			Operand inradiusFull = Compound.product(compound, new Fraction2(1L, 2L));
			
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, inradiusFull)));
			
			setValueByIndex(varIndex, inradiusFull);
			
			endCalculation(varIndex);
		}
	}
	
	// From the inradius
	
	public void computeRightSide (TriangleQuantity judgeSide, TriangleQuantity givenSide) {
		// judgeSide is the side being computed from givenSide and the inradius. The three branches
		// cover the hypotenuse from a leg, a leg from the hypotenuse, and a leg from the other
		// leg.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
						
			Operand givenSideVal = getValue(givenSide.ordinal());
			
			if (givenSideVal == null || inradius == null) {
				return;
			}
			
			int varIndex = judgeSide.ordinal();
				
			beginCalculation(varIndex);
				
			getStepList(varIndex).add(new Token(right2.sideFromInradius(varIndex, givenSide.ordinal())));
			
			int[] deps = { TriangleQuantity.Inradius.ordinal(), givenSide.ordinal()};
			setDependencies(varIndex, deps);
						
			getStepList(varIndex).add(new Token(right2.sideFromInradius(varIndex, givenSide.ordinal(), inradius, givenSideVal)));
		
			Operand formula = null;
			
			if (judgeSide == right2.getHypotenuse()) {
				Operand term1 = Compound.power(givenSideVal, new Fraction(2L));
				Operand term2 = Compound.product( new Fraction2(-2L), givenSideVal, inradius);
				Operand term3 = Compound.product( new Fraction2(2L), Compound.power(inradius, new Fraction(2L)));
				Operand term3b = Compound.sum(givenSideVal, Compound.product(new Fraction2(-2L),inradius));
					
				// Hypotenuse from leg a and inradius r: c = (a² − 2ar + 2r²)/(a − 2r). Since r =
				// (a+b−c)/2 < a/2, the divisor is positive for a real right triangle. Example a=3,
				// r=1: (9−6+2)/1 = 5.
				formula = new Compound(Compound.sum(term1, term2, term3), 
						Compound.Operator.Division);
				
				((Compound)formula).addTerm(term3b);
				
				formula.normalize();
				
			}
			else if (givenSide == right2.getHypotenuse()) {
				
				Operand term1 = Compound.power(givenSideVal, new Fraction(2L));
				Operand term2 = Compound.product( new Fraction2(-4L), givenSideVal, inradius);
				Operand term3 = Compound.product( new Fraction2(-4L), Compound.power(inradius, new Fraction(2L)));
				
				Operand localFormula = new Compound(Compound.sum(term1, term2, term3), new Fraction(1L, 2L));
				
				localFormula.normalize();
				// The radicand c² − 4cr − 4r² equals (leg1 − leg2)², so it is never negative for a
				// real right triangle and is zero when both legs are equal. Leg2 takes the minus
				// root, which keeps leg2 ≤ leg1. Example c=5, r=1: radicand 1, legs (2+5±1)/2 = 4
				// and 3.
				Operand signedFormula = judgeSide == right2.getLeg2() ? Compound.negate(localFormula) : localFormula;
				
				Operand baseFormula = Compound.sum(Compound.product(new Fraction2(2L), inradius), givenSideVal, signedFormula);
				formula = Compound.product(baseFormula, new Fraction2(1L, 2L));
				
			} else {
				Operand term = Compound.product(new Fraction2(2L), givenSideVal, inradius);
				Operand term2 = Compound.product(new Fraction2(-2L), Compound.power(inradius, new Fraction(2L)));
				
				// Other leg from one leg: b = (2ar − 2r²)/(a − 2r), with the same positive
				// divisor. Example a=3, r=1: (6−2)/1 = 4.
				formula = new Compound(Compound.sum(term, term2), Compound.Operator.Division);
				
				((Compound) formula).addTerm(Compound.sum(givenSideVal, Compound.product(new Fraction2(-2L), inradius)));
				
				formula.normalize();
				
			}	
				
			getStepList(varIndex).add (new Token(triangle.buildFormula(varIndex, formula)));
			
			setValueByIndex(varIndex, formula);
			
			endCalculation(varIndex);
		}
	}
	
	// Inradius from area

	public void computeRightInradiusFromArea () {
		// r = 2·Area/Perimeter. Example 3, 4, 5: 12/12 = 1.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (secondaryInput == null || primaryInput == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Inradius.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(right2.inradiusFromArea()));
			
			int precomputedIndices[] = { TriangleQuantity.Area.ordinal(), TriangleQuantity.Perimeter.ordinal() };
			setDependencies(varIndex, precomputedIndices);
			
			getStepList(varIndex).add(new Token(right2.inradiusFromArea(secondaryInput, primaryInput)));
			
			Compound inradiusFormula = new Compound(Compound.product(secondaryInput,new Fraction2(2L)), Compound.Operator.Division);
			
			inradiusFormula.addTerm(primaryInput.simplify());
			
			inradiusFormula.normalize();
			
			getStepList(varIndex).add(new Token(triangle.buildFormula(varIndex, inradiusFormula)));
			
			setValueByIndex(varIndex, inradiusFormula);
			
			endCalculation(varIndex);
		}
	}
	
	// Perimeter from inradius

	public void computeRightPerimeter () {
		// Perimeter = 2·Area/r. Example Area 6, r=1: 12.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (secondaryInput == null || inradius == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Perimeter.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(right2.perimeterFromInradius()));
			
			int precomputedIndices[] = { TriangleQuantity.Area.ordinal(), TriangleQuantity.Inradius.ordinal() };
			setDependencies(varIndex, precomputedIndices);

			getStepList(varIndex).add(new Token(right2.perimeterFromInradius(inradius, secondaryInput)));
			
			Compound inradiusFormula = new Compound(Compound.product(secondaryInput,new Fraction2(2L)), Compound.Operator.Division);
			
			inradiusFormula.addTerm(inradius.simplify());
			
			inradiusFormula.normalize();
			
			getStepList(varIndex).add(new Token(triangle.buildFormula(varIndex, inradiusFormula)));
			
			setValueByIndex(varIndex, inradiusFormula);
			
			endCalculation(varIndex);
		}
	}	
	
	// Area from Perimeter, Inradius
	
	public void computeRightArea () {
		// Area = r·Perimeter/2. Example r=1, P=12: 6.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (inradius == null || primaryInput == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(right2.areaFromInradius()));
			
			int precomputedIndices[] = { TriangleQuantity.Inradius.ordinal(), TriangleQuantity.Perimeter.ordinal() };
			setDependencies(varIndex, precomputedIndices);

			getStepList(varIndex).add(new Token(right2.areaFromInradius(inradius, primaryInput)));
			
			Operand areaFormula = Compound.product(inradius,primaryInput, new Fraction2(1L, 2L));
			
			getStepList(varIndex).add(new Token(triangle.buildFormula(varIndex, areaFormula)));
			
			setValueByIndex(varIndex, areaFormula);
			
			endCalculation(varIndex);
		}
	}	
	
	// Area from inradius, circumradius
	
	public void computeRightAreaFromCircumradius() {
		// Area = r·(2R + r). Example 3, 4, 5: R = 2.5, r = 1, giving 1·(5 + 1) = 6.
		if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
			RightTriangleFormulas2 right2 = (RightTriangleFormulas2) triangle;
			
			if (inradius == null || circumradius == null) {
				return;
			}
			
			int varIndex = TriangleQuantity.Area.ordinal();
			
			beginCalculation(varIndex);
			
			getStepList(varIndex).add(new Token(right2.areaFromRadii()));
			
			int precomputedIndices[] = { TriangleQuantity.Inradius.ordinal(), TriangleQuantity.Circumradius.ordinal() };
			setDependencies(varIndex, precomputedIndices);

			getStepList(varIndex).add(new Token(right2.areaFromRadii(inradius, circumradius)));
			
			Operand areaFormula = Compound.product(inradius,Compound.sum
					(Compound.product(circumradius, new Fraction2(2L)), inradius));
			
			getStepList(varIndex).add(new Token(triangle.buildFormula(varIndex, areaFormula)));
			
			setValueByIndex(varIndex, areaFormula);
			
			endCalculation(varIndex);
		}
	}	
}
