package NaN.triangle;

import NaN.core.math.Bounds;
import NaN.core.math.MathUtils;
import NaN.core.math.Operand;
import NaN.core.math.Symbol;
import NaN.core.math.TriangleType;

import java.util.ArrayList;

/**
 * Solves triangle quantities from the given inputs. recalculate() runs repeated passes until
 * nothing new is computed. Each per-quantity override field, when non-null, replaces that
 * quantity's listed values with the annotator's strings.
 */
public class TriangleSolver extends TwoInputSolver {

	private TriangleType angleKind;
    TriangleFormulas2 triangle;
    TriangleFormulas2 auxFigure;
    private Operand altCircumradius;
    private TriangleKind kind;
    private Operand alphaByIndex;
    private Operand ratioExpr;
    private Operand cevianA;
    private Operand altitude;
    private Operand altSideA;
    private Operand altSideB;
    private Operand altSideC;
    private Operand altitudeB;
    private Operand altitudeC;
    private ShapeType problemType;
    private Symbol annotator;
    private Operand sineBetaByIndex;
    private Operand sineAlphaByIndex;
    private Operand areaByIndex;
    private Operand extraOperand;
    private TriangleQuantity currentProperty;
    private Operand sideA;
    private Operand sideB;
    private Operand sideC;
    private Operand angleAlpha;
    private Operand angleBeta;
    private Operand angleGamma;
    /**
     * Narrows the bounds for a height from the sides and radii already known. Every cap here is
     * applied only when both the current value and the current bound lie past the new limit. A
     * value already inside the limit leaves the range unchanged.
     */
    protected void constrainHeight(TriangleQuantity prop, Operand value, Bounds range) {
    	TriangleQuantity optProp = null;
        Operand base = null, nonbase = null, anotherbase = null;
        // optProp is the side the height stands on, which is also anotherbase. base and nonbase
        // are the other two sides, and the height may not exceed either of them. Any other prop
        // leaves all three null, so only the isosceles branch can apply.
        if (prop == TriangleQuantity.HeightA) {
        	optProp = TriangleQuantity.SideA;
            base = sideB;
            nonbase = sideC;
            anotherbase = sideA;
        } else if (prop == TriangleQuantity.HeightB) {
        	optProp = TriangleQuantity.SideB;
            base = sideA;
            nonbase = sideC;
            anotherbase = sideB;
        } else if (prop == TriangleQuantity.HeightC) {
        	optProp = TriangleQuantity.SideC;
            base = sideA;
            nonbase = sideB;
            anotherbase = sideC;
        }

        if (base != null) {
            double ub = base.toDouble();
            // Worked example: with sideB = 5, value 7 and upper 10, the upper bound drops to 5 and
            // is marked not set.
            if (range.getValue() > ub && range.getUpper() > ub) {
                range.setUpper(ub);
                range.setUpperSet(false);
            }
        }
        if (nonbase != null) {
            double ub = nonbase.toDouble();
            if (range.getValue() > ub && range.getUpper() > ub) {
                range.setUpper(ub);
                range.setUpperSet(false);
            }
        }
        // These caps apply only when the right-angle formulas report optProp as the hypotenuse,
        // meaning the height falls on the hypotenuse.
        if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
        	RightTriangleFormulas2 form = (RightTriangleFormulas2) triangle;
        	if(form.getHypotenuse() == optProp) {
	            if (anotherbase != null) {
		            // The cap here is half the hypotenuse. For example, a hypotenuse of 10 caps
		            // the height at 5.
		            double ub = anotherbase.toDouble() / 2;
		            if (range.getValue() > ub && range.getUpper() > ub) {
		                range.setUpper(ub);
		                range.setUpperSet(false);
		            }
	            }
	            if (secondaryInput != null) {
		            // The cap is the square root of secondaryInput. For example, 16 gives an upper
		            // bound of 4.
		            double ub = MathUtils.power(secondaryInput.toDouble(), 0.5);
		            if (range.getValue() > ub && range.getUpper() > ub) {
		                range.setUpper(ub);
		                range.setUpperSet(false);
		            }
	            }
	            if (inradius != null) {
		            // This raises the lower bound instead of lowering an upper one. For example,
		            // an inradius of 2 gives a lower bound of 4 when the value and the current
		            // lower bound are both at or below 4.
		            double lb = inradius.toDouble() * 2;
		            if (range.getValue() <= lb && range.getLower() <= lb) {
		                range.setLower(lb);
		                range.setLowerSet(true);
		            }
	            }
        	}
        }
        // The isosceles cap uses greaterOrEqual, so it also fires when the value equals the arm
        // length. Unlike the caps above, it marks the upper bound as set.
        if (kind == TriangleKind.Isosceles) {
        	if (triangle instanceof IsoscelesTriangle) {
	        	IsoscelesTriangle trian = (IsoscelesTriangle) triangle;
	        	if (trian.getThirdButton() == prop) {
		        	// The arm side's ordinal is passed to getValue as a quantity index. A null
		        	// result means the arm is unknown, and then there is no cap.
		        	int armside = trian.getArmSide().ordinal();
		        	Operand val = this.getValue(armside);
		        	if(val != null) {
			        	double ub = val.toDouble();
			        	if (MathUtils.greaterOrEqual(range.getValue(), ub) && MathUtils.greaterOrEqual(range.getUpper(), ub)) {
				               range.setUpper(ub);
				               range.setUpperSet(true);
				        }
		        	}
	        	}
	        }
        }
    }
    /**
     * Narrows the bounds for a sine from the other two angles and two of the heights. A prop that
     * is not a sine leaves a, b, c and d null, so only the reset to [0, 1] can apply.
     */
    protected void constrainSine(TriangleQuantity prop, Operand value, Bounds range) {
        Operand a = null, b = null, c = null, d = null;
        if (prop == TriangleQuantity.SineAlpha) {
            a = angleBeta;
            b = angleGamma;
            c = altitudeB;
            d = altitudeC;
        } else if (prop == TriangleQuantity.SineBeta) {
            a = angleAlpha;
            b = angleGamma;
            c = altitude;
            d = altitudeC;
        } else if (prop == TriangleQuantity.SineGamma) {
            a = angleAlpha;
            b = angleBeta;
            c = altitude;
            d = altitudeB;
        }

        // A value at or below 0, or above 1, resets the whole range to [0, 1], with the upper
        // bound marked not set.
        if (MathUtils.lessOrEqual(range.getValue(), 0) ||
                MathUtils.isGreater(range.getValue(), 1)) {
            range.setLower(0);
            range.setLowerSet(true);
            range.setUpper(1);
            range.setUpperSet(false);
        }
        if (a != null || b != null) {
            // remaining angle in degrees
            double ub = 180 - (a != null ? a.toDouble() : 0) - (b != null ? b.toDouble() : 0);
            // The cap applies only when the remaining angle is under 90 degrees. For example, with
            // 60 and 50 given, 70 remains, and the upper bound becomes sin 70 ≈ 0.940. This cap is
            // set whatever the current value is.
            if (MathUtils.isLess(ub, 90)) {
            	ub = Math.sin(Math.toRadians(ub));
	            range.setUpper(ub);
	            range.setUpperSet(true);
            }
        }
        if (c != null || d != null) {
            // sqrt(3) * 3 / 2 ≈ 2.598, reduced by each height that is given. For example, with one
            // height of 1, the limit becomes ≈ 1.598.
            double ub = MathUtils.power(3, 0.5) * 3 / 2 - (c != null ? c.toDouble() : 0)
                    - (d != null ? d.toDouble() : 0);
            if (MathUtils.isGreater(range.getValue(), ub) &&
                   MathUtils.isGreater(range.getUpper(), ub)) {
               range.setUpper(ub);
               range.setUpperSet(false);
            }
        }
    }
    /**
     * Narrows the bounds for a cosine. A value at or beyond ±1 resets the range to [-1, 1], with
     * both ends marked set.
     */
    protected void constrainCosine(TriangleQuantity prop, Operand value, Bounds range) {
        Operand a = null, b = null;
        if (prop == TriangleQuantity.CosineAlpha) {
            a = angleBeta;
            b = angleGamma;
        } else if (prop == TriangleQuantity.CosineBeta) {
            a = angleAlpha;
            b = angleGamma;
        } else if (prop == TriangleQuantity.CosineGamma) {
            a = angleAlpha;
            b = angleBeta;
        }

        if (MathUtils.lessOrEqual(range.getValue(), -1) || MathUtils.greaterOrEqual(range.getValue(), 1)) {
            range.setLower(-1);
            range.setLowerSet(true);
            range.setUpper(1);
            range.setUpperSet(true);
        }
        if (a != null || b != null) {
            // remaining angle in degrees
            double lb = 180 - (a != null ? a.toDouble() : 0) - (b != null ? b.toDouble() : 0);
            // The lower bound becomes the cosine of the remaining angle, whatever the current
            // value is. For example, with 30 and 40 given, 110 remains, and the lower bound is cos
            // 110 ≈ -0.342.
            lb = Math.cos(Math.toRadians(lb));
            range.setLower(lb);
            range.setLowerSet(true);
        }
    }
    private boolean isTrigFunction(TriangleQuantity prop) {
        return prop == TriangleQuantity.SineAlpha || prop == TriangleQuantity.SineBeta ||
                prop == TriangleQuantity.SineGamma || prop == TriangleQuantity.CosineAlpha ||
                prop == TriangleQuantity.CosineBeta || prop == TriangleQuantity.CosineGamma;
    }
    /**
     * Alpha is tied to alphaByIndex, Beta to auxValue, and Gamma to cevianA. Every other quantity
     * reports false.
     */
    private boolean hasGivenValue(TriangleQuantity prop) {
    	switch (prop) {
		case Alpha:
			return alphaByIndex != null;
		case Beta:
			return auxValue != null;
		case Gamma:
			return cevianA != null;
		default:
			return false;
		}
    }
    private boolean hasAnyGivenValue() {
    	return hasGivenValue(TriangleQuantity.Alpha) || hasGivenValue(TriangleQuantity.Beta) ||
    			hasGivenValue(TriangleQuantity.Gamma);
    }
    /**
     * The loop reads computedIndices before super.clearCells() runs. Nulling the override fields
     * makes getValues fall back to the superclass again.
     */
    @Override
    public void clearCells() {
    	for (int index : computedIndices) {
    		TriangleQuantity prop = TriangleQuantity.values()[index];
    		this.setValueByIndex(index, (Operand) null);
			if (getCellValues(index) != null)
				this.setCellValues(index, (String[]) null);
    	}
        alphaByIndex = null;
        this.auxValue = null;
        cevianA = null;
        sineAlphaByIndex = null;
        sineBetaByIndex = null;
        ratioExpr = null;
        altSideA = null;
        altSideB = null;
        altSideC = null;
        altCircumradius = null;
        areaByIndex = null;
        super.clearCells();
    }
	/**
	 * index is a TriangleQuantity ordinal. An index outside the enum throws
	 * ArrayIndexOutOfBoundsException. Quantities not listed return null, so canSolve never accepts
	 * them.
	 */
	@Override
	public Operand getValue(int index) {
		TriangleQuantity prop = TriangleQuantity.values()[index];
		switch (prop) {
		case Area:
			return getArea();
		case Perimeter:
			return getPerimeter();
		case Alpha:
			return getAlpha();
		case Beta:
			return getBeta();
		case Gamma:
			return getGamma();
		case CosineAlpha:
			return getCosineAlpha();
		case CosineBeta:
			return getCosineBeta();
		case CosineGamma:
			return getCosineGamma();
		case SineAlpha:
			return getSineAlpha();
		case SineBeta:
			return getSineBeta();
		case SineGamma:
			return getSineGamma();
		case SideA:
			return getSideA();
		case SideB:
			return getSideB();
		case SideC:
			return getSideC();
		case Circumradius:
			return getCircumradius();
		case HeightA:
			return getHeightA();
		case HeightB:
			return getHeightB();
		case HeightC:
			return getHeightC();
		case Inradius:
			return getInradius();
		default:
			return null;
		}
	}
	/**
	 * Computes at most one side per call, trying A, then B, then C. Inputs and computed quantities
	 * both count as known.
	 */
	private void solvePythagorean() {
        ArrayList<Integer> known = (ArrayList<Integer>) inputIndices.clone();
        known.addAll((ArrayList<Integer>) this.computedIndices.clone());
        if (canSolve(TriangleQuantity.SideA, known)) {
        	computeValue(TriangleQuantity.SideA.ordinal());
        } else if (canSolve(TriangleQuantity.SideB, known)) {
        	computeValue(TriangleQuantity.SideB.ordinal());
        } else if (canSolve(TriangleQuantity.SideC, known)) {
        	computeValue(TriangleQuantity.SideC.ordinal());
        }
	}
    /**
     * When a quantity's override field is non-null, the result is one row holding the annotator's
     * strings. annotator must therefore be non-null whenever any of those fields is set. SineGamma
     * is tied to ratioExpr, Beta to auxValue, and Gamma to cevianA.
     */
    @Override
	public ArrayList<String[]> getValues(int index) {
		TriangleQuantity prop = TriangleQuantity.values()[index];
		ArrayList<String[]> result;
        switch (prop) {
            case Alpha:
                if (alphaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Beta:
                if (auxValue == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Gamma:
                if (cevianA == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineAlpha:
                if (sineAlphaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineBeta:
                if (sineBetaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineGamma:
                if (ratioExpr == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideA:
                if (altSideA == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideB:
                if (altSideB == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideC:
                if (altSideC == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Circumradius:
                if (altCircumradius == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Area:
                if (areaByIndex == null) {
                	result = super.getValues(index);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            default:
            	result = super.getValues(index);
		}
		return result;
	}
    /**
     * With triDeg false this delegates to getValues, so the override fields still apply. With
     * triDeg true it uses the same field-to-quantity mapping as getValues.
     */
    @Override
	public ArrayList<String[]> getFormattedValues(int index, boolean triDeg) {
    	if(!triDeg)
    		return getValues(index);
		TriangleQuantity prop = TriangleQuantity.values()[index];
		ArrayList<String[]> result;
        switch (prop) {
            case Alpha:
                if (alphaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Beta:
                if (auxValue == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Gamma:
                if (cevianA == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineAlpha:
                if (sineAlphaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineBeta:
                if (sineBetaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SineGamma:
                if (ratioExpr == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideA:
                if (altSideA == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideB:
                if (altSideB == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case SideC:
                if (altSideC == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Circumradius:
                if (altCircumradius == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            case Area:
                if (areaByIndex == null) {
                	result = super.getFormattedValues(index, triDeg);
                } else {
                	result = new ArrayList<String[]>();
                    result.add(annotator.toStrings());
                }
                break;
            default:
            	result = super.getFormattedValues(index, triDeg);
		}
		return result;
	}
	@Override
	protected void recalculate() {

		
		// The Pythagorean case returns before prepareSolving and the pass loop run.
		if (problemType == ShapeType.PythagoreanTheorem) {
			solvePythagorean();
			return;
		}
		
		prepareSolving();
		
        ArrayList<Integer> known = (ArrayList<Integer>) inputIndices.clone();
        ArrayList<Integer> skipped = new ArrayList<Integer>();
        known.addAll((ArrayList<Integer>) this.computedIndices.clone());
        // initians starts as the known set. It then gains each quantity computed in a pass, and
        // deriveMissingValues reads it.
        ArrayList<Integer> initians = (ArrayList<Integer>) known.clone();
        // b latches: once hasDerivedValues() is true, it is not asked again, and
        // deriveMissingValues runs before every later step. c marks that currentProperty was
        // solved. d records progress in the current pass.
        boolean b = false, c = false, d = false;
        do { // basic manipulation
        	d = false;
        	if(!b)
        		b = hasDerivedValues();
        	if(b)
        		known.addAll(deriveMissingValues(initians));
            // An angle is computed only if it is not held back, not already computed, and
            // solvable. If its value is not a special angle, it is held back in skipped rather
            // than computed.
            if (!skipped.contains(TriangleQuantity.Alpha.ordinal()) &&
            		!this.computedIndices.contains(TriangleQuantity.Alpha.ordinal()) &&
            			canSolve(TriangleQuantity.Alpha, known)) {
            	int i = TriangleQuantity.Alpha.ordinal();
            	Operand j = getValue(i);
            	double ang = j.toDouble();
                if(isSpecialAngle(ang)) {
                	computeValue(i);
                	initians.add(i);
                	d = true;
                }
                else
                	skipped.add(i);
                // For the sine theorem, alpha joins initians even when it was held back, along
                // with any angle that is already computed.
                if (problemType == ShapeType.SineTheorem) {
                	if (!initians.contains(TriangleQuantity.Alpha.ordinal())) {
                		initians.add(TriangleQuantity.Alpha.ordinal());
                	}
                	if (this.computedIndices.contains(TriangleQuantity.Beta.ordinal())) {
                		if (!initians.contains(TriangleQuantity.Beta.ordinal())) {
                			initians.add(TriangleQuantity.Beta.ordinal());
                		}
                	}
	            	if (this.computedIndices.contains(TriangleQuantity.Gamma.ordinal())) {
                		if (!initians.contains(TriangleQuantity.Gamma.ordinal())) {
                			initians.add(TriangleQuantity.Gamma.ordinal());
                		}
                	}
	            }
            }
            if (!b)
            	b = hasDerivedValues();
            if (b)
            	known.addAll(deriveMissingValues(initians));
            if (!skipped.contains(TriangleQuantity.Beta.ordinal()) &&
            		!this.computedIndices.contains(TriangleQuantity.Beta.ordinal()) &&
            			canSolve(TriangleQuantity.Beta, known)) {
            	int i = TriangleQuantity.Beta.ordinal();
            	Operand j = getValue(i);
            	double ang = j.toDouble();
                if(isSpecialAngle(ang)){
                	computeValue(i);
                	initians.add(i);
                	d = true;
                }
                else
                	skipped.add(i);
                if (problemType == ShapeType.SineTheorem) {
                	if (!initians.contains(TriangleQuantity.Beta.ordinal())) {
                		initians.add(TriangleQuantity.Beta.ordinal());
                	}
                	if (this.computedIndices.contains(TriangleQuantity.Alpha.ordinal())) {
	            		if (!initians.contains(TriangleQuantity.Alpha.ordinal())) {
	            			initians.add(TriangleQuantity.Alpha.ordinal());
            			}
                	}
                	if (this.computedIndices.contains(TriangleQuantity.Gamma.ordinal())) {
	            		if (!initians.contains(TriangleQuantity.Gamma.ordinal())) {
	            			initians.add(TriangleQuantity.Gamma.ordinal());
            			}
                	}
	            }
            }
            if (!b)
            	b = hasDerivedValues();
            if (b)
            	known.addAll(deriveMissingValues(initians));
            if (!skipped.contains(TriangleQuantity.Gamma.ordinal()) &&
            		!this.computedIndices.contains(TriangleQuantity.Gamma.ordinal()) &&
            			canSolve(TriangleQuantity.Gamma, known)) {
            	int i = TriangleQuantity.Gamma.ordinal();
            	Operand j = getValue(i);
            	double ang = j.toDouble();
                if(isSpecialAngle(ang)) {
                	computeValue(i);
                	initians.add(i);
                	d = true;
                }
                else
                	skipped.add(i);
            }
            if (!b)
            	b = hasDerivedValues();
            if (b)
            	known.addAll(deriveMissingValues(initians));
            // Solving currentProperty clears d. Because the block below is skipped, the loop then
            // ends after this pass.
            if (currentProperty != null && canSolve(currentProperty, known)) {
            	computeValue(currentProperty.ordinal());
                c = true;
            	d = false;
            }
            // once the current property has been solved, the remaining quantities are no longer computed
            if (!c)
            {
	            // The order matters. Each quantity solved here joins initians, so the
	            // deriveMissingValues call before the next step can use it.
	            if (canSolve(TriangleQuantity.SideA, known)) {
	            	computeValue(TriangleQuantity.SideA.ordinal());
	                initians.add(TriangleQuantity.SideA.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.SideB, known)) {
	            	computeValue(TriangleQuantity.SideB.ordinal());
	                initians.add(TriangleQuantity.SideB.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.SideC, known)) {
	            	computeValue(TriangleQuantity.SideC.ordinal());
	                initians.add(TriangleQuantity.SideC.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.Area, known)) {
	            	computeValue(TriangleQuantity.Area.ordinal());
	                initians.add(TriangleQuantity.Area.ordinal());
	            	d = true;
	            }
	            if (canSolve(TriangleQuantity.Perimeter, known)) {
	            	computeValue(TriangleQuantity.Perimeter.ordinal());
	                initians.add(TriangleQuantity.Perimeter.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.HeightA, known)) {
	            	computeValue(TriangleQuantity.HeightA.ordinal());
	                initians.add(TriangleQuantity.HeightA.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.HeightB, known)) {
	            	computeValue(TriangleQuantity.HeightB.ordinal());
	                initians.add(TriangleQuantity.HeightB.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.HeightC, known)) {
	            	computeValue(TriangleQuantity.HeightC.ordinal());
	                initians.add(TriangleQuantity.HeightC.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.Inradius, known)) {
	            	computeValue(TriangleQuantity.Inradius.ordinal());
	                initians.add(TriangleQuantity.Inradius.ordinal());
	            	d = true;
	            }
	            if (!b)
	            	b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            if (canSolve(TriangleQuantity.Circumradius, known)) {
	            	computeValue(TriangleQuantity.Circumradius.ordinal());
	                initians.add(TriangleQuantity.Circumradius.ordinal());
	            	d = true;
	            }
	            if (!b)
					b = hasDerivedValues();
	            if (b)
	            	known.addAll(deriveMissingValues(initians));
	            // Sines are tried only for the sine theorem, and cosines only for the cosine
	            // theorem.
	            if (problemType == ShapeType.SineTheorem) {
	                if (canSolve(TriangleQuantity.SineAlpha, known)) {
	                	computeValue(TriangleQuantity.SineAlpha.ordinal());
	                    initians.add(TriangleQuantity.SineAlpha.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.SineBeta, known)) {
	                	computeValue(TriangleQuantity.SineBeta.ordinal());
	                    initians.add(TriangleQuantity.SineBeta.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.SineGamma, known)) {
	                	computeValue(TriangleQuantity.SineGamma.ordinal());
	                    initians.add(TriangleQuantity.SineGamma.ordinal());
	                	d = true;
	                }
	            } else if (problemType == ShapeType.CosineTheorem) {
	                if (canSolve(TriangleQuantity.CosineAlpha, known)) {
	                	computeValue(TriangleQuantity.CosineAlpha.ordinal());
	                    initians.add(TriangleQuantity.CosineAlpha.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.CosineBeta, known)) {
	                	computeValue(TriangleQuantity.CosineBeta.ordinal());
	                    initians.add(TriangleQuantity.CosineBeta.ordinal());
	                	d = true;
	                }
	                if (canSolve(TriangleQuantity.CosineGamma, known)) {
	                	computeValue(TriangleQuantity.CosineGamma.ordinal());
	                    initians.add(TriangleQuantity.CosineGamma.ordinal());
	                	d = true;
	                }
	            }
	            // After a pass with no progress, held-back angles are appended to computedIndices
	            // without computeValue. d is then set so that one more pass runs with them counted
	            // as known.
	            if(!d) {
	            	if(skipped.size() > 0) {
	            		this.computedIndices.addAll((ArrayList<Integer>) skipped.clone());
	            		skipped.clear();
	            		d = true;
	            	}
	            }
				// known is never deduplicated, and repeated entries build up over passes.
				known.addAll((ArrayList<Integer>) this.computedIndices.clone());
            }
        } while (d);
	}
	/**
	 * A quantity must be derivable and also have a non-null value from getValue.
	 */
	private boolean canSolve(TriangleQuantity prop, ArrayList<Integer> known) {
        return canDerive(prop, known) && getValue(prop.ordinal()) != null;
    }
	public enum TriangleKind {
		Undetermined,
		Equilateral,
		Isosceles,
		HalfEquilateral,
	}
	private Operand auxValue;
	/**
	 * Twice this value is the lower bound that constrainHeight uses for the height on the
	 * hypotenuse.
	 */
	private Operand inradius;

}
