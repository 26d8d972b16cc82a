package NaN.triangle;

import NaN.calc.Message;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.TriangleType;
import NaN.text.Translator;

public class TriangleSolver extends TwoInputSolver {

    private Operand heightA;
    private Operand heightB;
    private Operand heightC;
    private Operand inradius;
    private Operand circumradius;
    private TriangleType angleKind;
    private TriangleKind kind;
    /**
     * triangle is always checked with instanceof before each cast, so a non-matching formula
     * object only skips the related limits.
     */
    TriangleFormulas2 triangle;
    private Operand sideA;
    private Operand sideB;
    private Operand sideC;
    private Operand altSideC;
    private Operand angleAlpha;
    private Operand angleBeta;
    private Operand angleGamma;
    private Operand auxValue;
    
    public enum TriangleKind {
        Undetermined, Equilateral, Isosceles, HalfEquilateral
    };
    
    // Narrows the bounds of a quantity using the values already known and adds the resulting range to the result.
    protected ValidationResult constrainRange(int quantity, Operand operand, Bounds bounds,
            ValidationResult result) {

        // Every narrowing below follows one rule: a bound moves only when both the current value
        // and the current bound lie past the new limit. A valid value therefore leaves the bounds
        // as they are, and only a value out of range gets a tighter range to report. quantity must
        // be a valid TriangleQuantity ordinal, or values() throws ArrayIndexOutOfBoundsException.
        TriangleQuantity triangleQuantity = TriangleQuantity.values()[quantity];
        
        double lower, upper;
        
        // With no operand, the result comes back without a range.
        if (operand  == null) return result;
            
        // An overflowing value gets only an error message; no range is added.
        if (MathUtils.isOverflow(bounds.getValue())) {
            result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return result;
        }
        
        // Value must be positive
        if (bounds.getValue() <= 0 && !isTrigFunction(triangleQuantity)) {
            // This applies only to a value of zero or less that is not a trig quantity. Positive
            // values get no lower bound from this step.
            bounds.setLower(0);
            bounds.setLowerSet(true);
        }
        
        // Reject values that make an angle of the isosceles triangle reach 90 degrees.
        validateIsosceles(quantity, operand, bounds, result);
        
        // Equilateral triangle is not constrained.
        if (kind != TriangleKind.Equilateral) {

            // Despite its name, maxRight is 180. The isosceles checks below use half of it, 90.
            double maxRight = 180;
        
            switch (triangleQuantity) {
                case SideA:
                    constrainSide(triangleQuantity, operand, bounds); 
                    break;
                case SideB:
                    constrainSide(triangleQuantity, operand, bounds); 
                    break;
                case SideC:
                    constrainSide(triangleQuantity, operand, bounds); 
                    break;
                case Inradius:
                    // Only the first known source sets the cap, in the order side A, B, C, then
                    // primaryInput, then secondaryInput. A hypotenuse gives an open cap of c(√2 -
                    // 1)/2; for example, 10 gives about 2.071. A leg gives an inclusive cap of
                    // half its length.
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                    
                        double upperInradius = Double.MAX_VALUE;
                        boolean inclusive = true;
                        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2)triangle;

                        if (sideA != null) {
                            if (rightTriangle.getHypotenuse() == TriangleQuantity.SideA) {
                                upperInradius = sideA.toDouble() * (MathUtils.power(2,0.5) - 1) / 2;
                                inclusive = false;
                            } else {
                                upperInradius = sideA.toDouble() / 2;
                            }
                        } else if (sideB != null) {
                            if (rightTriangle.getHypotenuse() == TriangleQuantity.SideB) {
                                upperInradius = sideB.toDouble() * (MathUtils.power(2,0.5) - 1) / 2;
                                inclusive = false;
                            } else {
                                upperInradius = sideB.toDouble() / 2;
                            }
                        } else if (sideC != null) {
                            if (rightTriangle.getHypotenuse() == TriangleQuantity.SideC) {
                                upperInradius = sideC.toDouble() * (MathUtils.power(2,0.5) - 1) / 2;
                                inclusive = false;
                            } else {
                                upperInradius = sideC.toDouble() / 2;
                            }
                        } else if (primaryInput != null) {
                            // For example, primaryInput 12 caps the inradius at 2, and
                            // secondaryInput 8 gives sqrt(8/2) = 2.
                            upperInradius = primaryInput.toDouble() / 6;
                        } else if (secondaryInput != null) {
                            upperInradius = MathUtils.power(secondaryInput.toDouble() / 2, 0.5);
                        }

                        // Double.MAX_VALUE is the marker that none of the sources above was known,
                        // so no cap is applied.
                        if (upperInradius < Double.MAX_VALUE) {
                            if (inclusive) {
                                if (bounds.getValue() >= upperInradius && bounds.getUpper() >= upperInradius) {
                                    bounds.setUpper(upperInradius);
                                    bounds.setUpperSet(true);
                                }
                            } else {
                                if (bounds.getValue() > upperInradius && bounds.getUpper() > upperInradius) {
                                    bounds.setUpper(upperInradius);
                                    bounds.setUpperSet(false);
                                }
                            }
                        }

                        // This check applies on top of the cap above, so the smaller of the two
                        // wins. For example, a known altitude of 4 caps the inradius at 2.
                        if (getValue(rightTriangle.getAltitude().ordinal()) != null) {
                            upperInradius = getValue(rightTriangle.getAltitude().ordinal()).toDouble() / 2;
                            if (bounds.getValue() >= upperInradius && bounds.getUpper() >= upperInradius) {
                                bounds.setUpper(upperInradius);
                                bounds.setUpperSet(true);
                            }
                        }
                        
                    }
                    break;
                case Circumradius:
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                    
                        if (inradius != null) {
                            // For example, inradius 1 puts the circumradius strictly above 1/(√2 -
                            // 1), about 2.414.
                            lower = inradius.toDouble() / (MathUtils.power(2,0.5) - 1);
                            if (bounds.getValue() < lower && bounds.getLower() < lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(false);
                            }
                        }
                    }
                    if (sideA != null || sideB != null || sideC != null) {
                    
                        double circumradius;
                        // Unknown sides count as Double.MAX_VALUE, so the minimum is taken only
                        // over known sides. For example, sides 3 and 5 give an open lower bound of
                        // 1.5.
                        double lowestSide = Math.min(sideA != null ? sideA.toDouble() : Double.MAX_VALUE,
                                                    Math.min(sideB != null ? sideB.toDouble() : Double.MAX_VALUE,
                                                    sideC != null ? sideC.toDouble() : Double.MAX_VALUE));
                        circumradius = lowestSide / 2;
                        if (MathUtils.isLess(bounds.getValue(), circumradius) && MathUtils.isLess(bounds.getLower(), circumradius)) {
                            bounds.setLower(circumradius);
                            bounds.setLowerSet(false);
                        }
                    }
                    break;
                case Area:
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                    
                        RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2)triangle;

                        // Area is at most a quarter of the squared hypotenuse.
                        Operand hypotenuse = getValue(rightTriangle.getHypotenuse().ordinal());
                        if (hypotenuse != null) {
                            // For example, hypotenuse 10 caps the area below 25.
                            upper = MathUtils.power(hypotenuse.toDouble(), 2) / 4;
                            if (bounds.getValue() > upper && bounds.getUpper() > upper) {
                                bounds.setUpper(upper);
                                bounds.setUpperSet(false);
                            }
                        }
                        
                        Operand altitude = getValue(rightTriangle.getAltitude().ordinal());
                        if (altitude != null) {
                            // The altitude squared is a strict lower bound; for example, altitude
                            // 3 means the area must exceed 9.
                            lower = MathUtils.power(altitude.toDouble(),2);
                            if (bounds.getValue() < lower && bounds.getLower() < lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(false);
                            }
                        }

                        if (inradius != null) {
                            // Twice the inradius squared is an inclusive lower bound; for example,
                            // inradius 1 gives 2. Only when the inradius is unknown does
                            // primaryInput squared over 12 act as a cap; for example, 12 gives 12.
                            lower = MathUtils.power(inradius.toDouble(),2) * 2;
                            if (bounds.getValue() <= lower && bounds.getLower() <= lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(true);
                            }
                        } else if (primaryInput != null) {
                            upper = MathUtils.power(primaryInput.toDouble(),2) / 12;
                            if (bounds.getValue() >= upper && bounds.getUpper() >= upper) {
                                bounds.setUpper(upper);
                                bounds.setUpperSet(true);
                            }
                        }
                    }
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        Operand armSide = getValue(isoTri.getArmSide().ordinal());
                        if (armSide != null) {
                            // For example, an arm of 4 caps the area below 8.
                            upper = MathUtils.power(armSide.toDouble(),2) * 0.5;
                            if (bounds.getValue() > upper && bounds.getUpper() > upper) {
                                bounds.setUpper(upper);
                                bounds.setUpperSet(false);
                            }
                        }
                    }
                    // Only the first known pair, in the order AB, AC, BC, is used. Half the
                    // product is the area with a right angle between the two sides; for example, 3
                    // and 4 give a cap of 6.
                    if (sideA != null && sideB != null || sideA != null && sideC != null || sideB != null && sideC != null) {
                        double areaUpper = 0;
                        if (sideA != null && sideB != null) {
                            areaUpper = 0.5 * sideA.toDouble() * sideB.toDouble();
                        } else if (sideA != null && sideC != null) {
                            areaUpper = 0.5 * sideA.toDouble() * sideC.toDouble();
                        } else if (sideB != null && sideC != null) {
                            areaUpper = 0.5 * sideB.toDouble() * sideC.toDouble();
                        }
                        if (bounds.getValue() > areaUpper && bounds.getUpper() > areaUpper) {
                            bounds.setUpper(areaUpper);
                            bounds.setUpperSet(false);
                        }
                    }
                    break;
                case CosineAlpha:
                case CosineBeta:
                case CosineGamma:
                    constrainCosine(triangleQuantity, operand, bounds); 
                    break;
                case HeightA:
                case HeightB:
                case HeightC:
                    constrainHeight(triangleQuantity, operand, bounds); 
                    break;
                case Perimeter:
                    // This applies only when exactly one side is known. For example, a side of 5
                    // requires a perimeter of at least 10.
                    if (sideA != null && sideB == null && sideC == null
                    || sideA == null && sideB != null && sideC == null
                    || sideA == null && sideB == null && sideC != null) {
                        double minPerimeter;
                        if (sideA != null) minPerimeter = sideA.toDouble()*2;
                        else if (sideB != null) minPerimeter = sideB.toDouble()*2;
                        else minPerimeter = sideC.toDouble()*2;
                        if (MathUtils.lessOrEqual(bounds.getValue(), minPerimeter) &&
                            MathUtils.lessOrEqual(bounds.getLower(), minPerimeter)) {
                            bounds.setLower(minPerimeter);
                            bounds.setLowerSet(true);
                        }
                    }
                    if (sideA != null && sideB != null || sideA != null && sideC != null || sideB != null && sideC != null) {
                        double minPerimeter, maxPerimeter;
                        if (sideA != null && sideB != null) {
                            minPerimeter = sideA.toDouble() + sideB.toDouble();
                            // The two names end up swapped in use. a + b + |a - b| is twice the
                            // longer side and becomes the inclusive lower bound, and minPerimeter
                            // doubled becomes the upper bound. For example, sides 3 and 5 allow a
                            // perimeter from 10 up to 16.
                            maxPerimeter = minPerimeter + Math.abs(sideA.toDouble() - sideB.toDouble());
                        } else if (sideA != null && sideC != null) {
                            minPerimeter = sideA.toDouble() + sideC.toDouble();
                            maxPerimeter = minPerimeter + Math.abs(sideA.toDouble() - sideC.toDouble());
                        } else {
                            minPerimeter = sideB.toDouble() + sideC.toDouble();
                            maxPerimeter = minPerimeter + Math.abs(sideB.toDouble() - sideC.toDouble());
                        }
                        if (MathUtils.lessOrEqual(bounds.getValue(), maxPerimeter) &&
                            MathUtils.lessOrEqual(bounds.getLower(), maxPerimeter)) {
                            bounds.setLower(maxPerimeter);
                            bounds.setLowerSet(true);
                        }
                        
                        minPerimeter *= 2;
                        if (MathUtils.greaterOrEqual(bounds.getValue(), minPerimeter) &&
                            MathUtils.greaterOrEqual(bounds.getUpper(), minPerimeter)) {
                            bounds.setUpper(minPerimeter);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
                        if (inradius != null) {
                            // Six times the inradius is an inclusive lower bound; for example,
                            // inradius 1 gives 6. Without an inradius, sqrt(12 × secondaryInput)
                            // is used instead; for example, 3 gives 6.
                            lower = inradius.toDouble()*6;
                            if (bounds.getValue() <= lower && bounds.getLower() <= lower) {
                                bounds.setLower(lower);
                                bounds.setLowerSet(true);
                            }
                        } else {
                            Operand areaTimesTwo = secondaryInput;
                            if (areaTimesTwo != null) {
                                lower = MathUtils.power(areaTimesTwo.toDouble()*12, 0.5);
                                if (bounds.getValue() <= lower && bounds.getLower() <= lower) {
                                    bounds.setLower(lower);
                                    bounds.setLowerSet(true);
                                }
                            } 
                        }
                    }
                    break;
                case SineAlpha:
                case SineBeta:
                case SineGamma:
                    constrainSine(triangleQuantity, operand, bounds); 
                    break;
                case Alpha:
                    if (bounds.getValue() >= maxRight && bounds.getUpper() >= maxRight) {
                        bounds.setUpper(maxRight);
                        bounds.setUpperSet(true);
                    }
                    // Unknown angles count as 0. For example, beta 50 and gamma 60 cap alpha at
                    // 70.
                    if (angleBeta != null || angleGamma != null) {
                        upper = 180 - (angleBeta != null ? angleBeta.toDouble() : 0) -
                            (angleGamma != null ? angleGamma.toDouble() : 0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), upper) && MathUtils.greaterOrEqual(bounds.getUpper(), upper)) {
                            bounds.setUpper(upper);
                            bounds.setUpperSet(true);
                        }
                    }
                    // In an isosceles triangle, any angle other than the one on the first button
                    // is capped at 90 (maxRight/2).
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        if (isoTri.getFirstButton() != triangleQuantity
                        && bounds.getValue() >= maxRight/2 && bounds.getUpper() >= maxRight/2) {
                            bounds.setUpper(maxRight/2);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                case Beta:
                    if (bounds.getValue() >= maxRight && bounds.getUpper() >= maxRight) {
                        bounds.setUpper(maxRight);
                        bounds.setUpperSet(true);
                    }
                    if (angleAlpha != null || angleGamma != null) {
                        upper = 180 - (angleAlpha != null ? angleAlpha.toDouble() : 0) -
                            (angleGamma != null ? angleGamma.toDouble() : 0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), upper) && MathUtils.greaterOrEqual(bounds.getUpper(), upper)) {
                            bounds.setUpper(upper);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        if (isoTri.getFirstButton() != triangleQuantity
                        && bounds.getValue() >= maxRight/2 && bounds.getUpper() >= maxRight/2) {
                            bounds.setUpper(maxRight/2);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                case Gamma:
                    if (bounds.getValue() >= maxRight && bounds.getUpper() >= maxRight) {
                        bounds.setUpper(maxRight);
                        bounds.setUpperSet(true);
                    }
                    if (angleAlpha != null || angleBeta != null) {
                        upper = 180 - (angleAlpha != null ? angleAlpha.toDouble() : 0) -
                            (angleBeta != null ? angleBeta.toDouble() : 0);
                        if (MathUtils.greaterOrEqual(bounds.getValue(), upper) && MathUtils.greaterOrEqual(bounds.getUpper(), upper)) {
                            bounds.setUpper(upper);
                            bounds.setUpperSet(true);
                        }
                    }
                    if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                        IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
                        if (isoTri.getFirstButton() != triangleQuantity
                        && bounds.getValue() >= maxRight/2 && bounds.getUpper() >= maxRight/2) {
                            bounds.setUpper(maxRight/2);
                            bounds.setUpperSet(true);
                        }
                    }
                    break;
                    
                default:
                    break;
            }
        }
                
        // The range is added even when validateIsosceles has already added an error message to the
        // result.
        addRange(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
        
        return result;
        
    }
    
    private void validateIsosceles(int quantity, Operand operand, Bounds bounds, ValidationResult result) {
    
        // The candidate is placed in its slot only for the duration of solve2(), and the slot is
        // then reset to null. The angle checks below read whatever getValue() returns after that
        // reset.
        setValueByIndex(quantity, operand);
        solve2();
        setValueByIndex(quantity, (Operand)null);

        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
            IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;
            if (getValue(isoTri.getBaseAngle().ordinal()) != null) {
                // The apex angle is checked only when the base angle is unknown. At most one
                // message is added.
                if (MathUtils.greaterOrEqual(getValue(isoTri.getBaseAngle().ordinal()).toDouble(), 90.0)) {
                    result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                    return;
                }
            } else if (getValue(isoTri.getApexAngle().ordinal()) != null
            && MathUtils.greaterOrEqual(getValue(isoTri.getApexAngle().ordinal()).toDouble(), 90.0)) {
                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return;
            }
        }
    }
    
    protected void constrainSide(TriangleQuantity quantity, Operand operand, Bounds bounds) {
        Operand firstSide, secondSide, opHeight, opHeightA, opHeightB;
        TriangleQuantity oppositeSideA, oppositeSideB;

        firstSide = null;
        secondSide = null;
        oppositeSideA = null;
        oppositeSideB = null;
        opHeight = null;
        opHeightA = null; 
        opHeightB = null;

        if (quantity == TriangleQuantity.SideA) {
            firstSide = sideB;
            secondSide = sideC;
            oppositeSideA = TriangleQuantity.SideB;
            oppositeSideB = TriangleQuantity.SideC;
            opHeight = heightA;
            opHeightA = heightB;
            opHeightB = heightC;
        } else if (quantity == TriangleQuantity.SideB) {
            firstSide = sideA;
            secondSide = sideC;
            oppositeSideA = TriangleQuantity.SideA;
            oppositeSideB = TriangleQuantity.SideC;
            opHeight = heightB;
            opHeightA = heightA;
            opHeightB = heightC;
        } else if (quantity == TriangleQuantity.SideC) {
            firstSide = sideA;
            secondSide = sideB;
            oppositeSideA = TriangleQuantity.SideA;
            oppositeSideB = TriangleQuantity.SideB;
            opHeight = heightC;
            opHeightA = heightA;
            opHeightB = heightB;
        }

        double lower, upper;

        if (angleKind == TriangleType.Right && triangle instanceof RightTriangleFormulas2) {
            // The hypotenuse is bound to be greater than each of two other sides.
            
            RightTriangleFormulas2 rightTriangle = (RightTriangleFormulas2)triangle;
            
            if (firstSide != null || secondSide != null) {
                // With only one other side known, oppositeSideA is redirected to that side's
                // quantity, so the hypotenuse test below compares against the side actually used.
                double trigQuantity = firstSide != null ? firstSide.toDouble() : secondSide.toDouble();
                if (firstSide == null) oppositeSideA = oppositeSideB;
                // The hypotenuse gets the known side as an inclusive lower bound. The side
                // opposite the hypotenuse gets it as an inclusive upper bound.
                if (rightTriangle.getHypotenuse() == quantity) {
                    if (MathUtils.lessOrEqual(bounds.getValue(), trigQuantity) && MathUtils.lessOrEqual(bounds.getLower(), trigQuantity)) {
                        bounds.setLower(trigQuantity);
                        bounds.setLowerSet(true);
                    }
                } else if (rightTriangle.getHypotenuse() == oppositeSideA) {
                    if (MathUtils.greaterOrEqual(bounds.getValue(), trigQuantity) && MathUtils.greaterOrEqual(bounds.getUpper(), trigQuantity)) {
                        bounds.setUpper(trigQuantity);
                        bounds.setUpperSet(true);
                    }
                }
            }

            // Lower limits for the hypotenuse from its height and from the area.
            if (rightTriangle.getHypotenuse() == quantity) {
                if (opHeight != null) {
                    // For example, a height of 3 on the hypotenuse requires the hypotenuse to
                    // exceed 6.
                    lower = opHeight.toDouble() * 2;
                    if (bounds.getValue() < lower && bounds.getLower() < lower) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                }

                if (secondaryInput != null) {
                    // For example, secondaryInput 4 requires the hypotenuse to exceed 4.
                    lower = MathUtils.power(secondaryInput.toDouble(), 0.5) * 2;
                    if (bounds.getValue() < lower && bounds.getLower() < lower) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                }
            }
        
            if (inradius != null) {
                if (rightTriangle.getHypotenuse() == quantity) {
                    // For example, inradius 1 puts the hypotenuse strictly above about 4.83, and
                    // each leg at or above 2.
                    lower = inradius.toDouble()*2 / (MathUtils.power(2,0.5) - 1);
                    if ((bounds.getValue() < lower) && (bounds.getLower() < lower)) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                } else {
                    lower = inradius.toDouble()*2;
                    if ((bounds.getValue() <= lower) && (bounds.getLower() <= lower)) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(true);
                    }
                }
            }
            
        }
        
        if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
    
            IsoscelesTriangle isoTri = (IsoscelesTriangle)triangle;

            // For example, a secondButton value of 6 gives the other sides an inclusive lower
            // bound of 3. secondaryInput 8 gives them an open lower bound of 4.
            if (quantity != isoTri.getSecondButton()) {

                if (getValue(isoTri.getSecondButton().ordinal()) != null) {
                    lower = getValue(isoTri.getSecondButton().ordinal()).toDouble()/2;
                    if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(true);
                    }
                }
        
                if (secondaryInput != null) {
                    lower = MathUtils.power(secondaryInput.toDouble() * 2, 0.5);
                    if (bounds.getValue() < lower && bounds.getLower() < lower) {
                        bounds.setLower(lower);
                        bounds.setLowerSet(false);
                    }
                }
            }
        }
        
        if (firstSide != null && secondSide != null) {
            // Sum of two sides is an upper limit for a third.
            upper = firstSide.toDouble() + secondSide.toDouble();
            if ((MathUtils.greaterOrEqual(bounds.getValue(), upper)) && (MathUtils.greaterOrEqual(bounds.getUpper(), upper))) {
                bounds.setUpper(upper);
                bounds.setUpperSet(true);
            }
                    
            // Difference of two sides is a lower limit for a third.
            lower = Math.abs((firstSide.toDouble() - secondSide.toDouble()));
            if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                bounds.setLower(lower);
                bounds.setLowerSet(true);
            }
        }
        
        if (primaryInput != null) {
            // Half of the perimeter is an upper limit for a side.
            upper = primaryInput.toDouble() / 2;
            if ((MathUtils.greaterOrEqual(bounds.getValue(), upper)) && (MathUtils.greaterOrEqual(bounds.getUpper(), upper))) {
                bounds.setUpper(upper);
                bounds.setUpperSet(true);
            }
        }
            
        if (primaryInput != null && (firstSide != null || secondSide != null)) {
            if (firstSide != null) {
                // Only the first of the two other sides is used when both are known. For example,
                // primaryInput 20 and a side of 3 give a lower bound of 7.
                lower = primaryInput.toDouble() / 2 - firstSide.toDouble();
            } else {
                lower = primaryInput.toDouble() / 2 - secondSide.toDouble();
            }
            if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                bounds.setLower(lower);
                bounds.setLowerSet(true);
            }
        }
        
        // A height on another side is a lower limit for this side; it may be reached only in an isosceles triangle.
        if (opHeightA != null) {
            lower = opHeightA.toDouble();
            if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(true);
                }
            } else {
                if ((bounds.getValue() < lower) && (bounds.getLower() < lower)) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(false);
                }
            }
        }
        
        // A height on another side is a lower limit for this side; it may be reached only in an isosceles triangle.
        if (opHeightB != null) {
            lower = opHeightB.toDouble();
            if (kind == TriangleKind.Isosceles && triangle instanceof IsoscelesTriangle) {
                if ((MathUtils.lessOrEqual(bounds.getValue(), lower)) && (MathUtils.lessOrEqual(bounds.getLower(), lower))) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(true);
                }
            } else {
                if ((bounds.getValue() < lower) && (bounds.getLower() < lower)) {
                    bounds.setLower(lower);
                    bounds.setLowerSet(false);
                }
            }
        }
        
        // The diameter of the circumscribed circle is an upper limit for every side.
        if (circumradius != null) {
            // For example, circumradius 5 caps the side strictly below 10.
            upper = circumradius.toDouble() * 2;
            if ((MathUtils.isGreater(bounds.getValue(), upper)) && (MathUtils.isGreater(bounds.getUpper(), upper))) {
                bounds.setUpper(upper);
                bounds.setUpperSet(false);
            }
        }

    }
}
