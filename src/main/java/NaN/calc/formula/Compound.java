package NaN.calc.formula;

import NaN.calc.PlotColor;
import java.util.ArrayList;

/** Sequence of operands, joined by a common operation and raised to a rational exponent. */

public class Compound implements Operand, Cloneable {

  /**
   * Delegates to simplify, which returns a deep copy, so the clone does not share the term list or
   * the exponent object with this compound.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
		return simplify();
  }

  /**
   * Each term is replaced in place by the result of its own applyOperator, and this compound is
   * returned. The operator and the exponent stay unchanged.
   */
  @Override
  public Operand applyOperator(String name, Operand value) {
		for(int index = 0; index < this.termCount(); index++){
			Operand term = this.getTerm(index);
			this.getTerms().set(index, term.applyOperator(name, value));
		}
		return this;
  }

  // When set, the compound is rendered as its numeric value.
  private boolean compact;
  private ArrayList<Operand> terms;   // operands to combine with a common operator
  private Operator operator;          // operation applied to sequence or terms
  private Fraction coefficient;       // rational exponent applied to the entire expression

  /** Color applied to the rendered tokens. */
  private PlotColor formatter;

	public Compound(){
		this.terms = new ArrayList<>();
		this.operator = Operator.Multiplication;
		this.coefficient = new Fraction(1);
	}

	/**
	 * Every other constructor goes through this chain first, so the operand becomes the first term
	 * and the defaults are set before the operator or exponent is overwritten.
	 */
	public Compound(Operand operand){
		this();
		this.addTerm(operand);
	}

	public Compound(Operand operand, Operator op){
		this(operand);
		this.operator = op;
	}

	public Compound(Operand operand, Fraction rational){
		this(operand);
		// The Fraction is stored by reference, not copied. Later in-place changes to it, such as
		// multiply in copyFrom or multiplyByRational, are therefore seen by whoever else holds the
		// same object.
		this.coefficient = rational;
	}

	public Compound(Operand operand, Operator op, Fraction rational){
		this(operand, op);
		this.coefficient = rational;
	}

	/** Creates a compound holding a single constant term built from the fraction. */
	public Compound(Fraction fraction, Operator op){
		this(new Fraction2(fraction), op);
	}

  public Operator getOperator(){
		return this.operator;
	}
  public void setOperator(Operator op){
		this.operator = op;
	}

  /**
   * Returns the live list. Code below, such as applyOperator and simplifyQuotient, writes into it
   * directly through set, so changes made by a caller alter this compound.
   */
  public ArrayList<Operand> getTerms(){
		return this.terms;
	}
  /**
   * Replaces the list by reference. simplify uses this to install freshly copied terms.
   */
  public void setTerms(ArrayList<Operand> terms){
		this.terms = terms;
	}

  @Override
  public Fraction getRational(){
		return this.coefficient;
	}
  @Override
  public void setRational(Fraction rational){
		// Like the constructors, stores the caller's Fraction object itself, so multiplyByRational
		// and reset later mutate that shared object in place.
		this.coefficient = rational;
	}

  /** Checks whether expression represented in compact form. */
  @Override
  public boolean isNegative(){
		// Reports the compact flag. tokenize reads it to tell whether compact rendering is already
		// switched on before toggling it.
		return this.compact;
	}

	/**
	 * When true, toStringParts emits only the formatted numeric value instead of the structured
	 * markup.
	 */
	@Override
	public void setVisible(boolean compact){
		this.compact = compact;
	}

  /**
   * Stores the color for this compound's own rendering and calls setColor on each direct term, so
   * the colour reaches the terms' tokens too.
   */
  @Override
  public void setColor(PlotColor formatter){
		this.formatter = formatter;

		for(Operand operand : this.terms){
			operand.setColor(formatter);
		}
	}

  /** Retrieves number of terms used in composite expression. */
  public int termCount(){
		return this.terms.size();
	}
  /** Retrieves the term at an index. */
  public Operand getTerm(int index){
		return this.terms.get(index);
	}
  /** Removes indexed term. */
  public void removeTerm(int index){
		this.terms.remove(index);
	}
	/** Wipes out all subcomponents and revalues coefficient to 1. */
  public void reset(){
		// The existing coefficient object is mutated rather than replaced, so any other holder of
		// that Fraction also sees 1. The operator is kept, so after reset a product or quotient
		// evaluates to 1 and a sum to 0.
		this.terms.clear();
		this.coefficient.setNumerator(1);
		this.coefficient.setDenominator(1);
	}

	/**
	 * An empty sum is zero when the exponent's isPositive holds, and a single term is zero when
	 * that term is zero and the exponent is positive. Any other shape falls back to the numeric
	 * value; for example a product of 2 and 0 evaluates to 0 and counts as zero.
	 */
	@Override
  public boolean isZero(){
		boolean positive = this.coefficient.isPositive();
		if(this.operator == Operator.Addition && this.termCount() == 0){
			return positive;
		} else if(this.termCount() == 1){
			return this.getTerm(0).isZero() && positive;
		} else {
			return MathUtils.approxEqual(this.toDouble(), 0);
		}
	}

  /** Evaluates the operation sequence and raises the result to the coefficient exponent. */
	@Override
  public double toDouble(){
		// Each operator folds the term values into product, and the exponent is applied once at
		// the end. For example, a sum of 3 and 6 with exponent 1/2 passes power(9, 0.5).
		int count = this.termCount();
		double product = 1;
		int index = 0;
		switch(this.operator){
			case Multiplication:
				// The loop stops as soon as the running product is 0, so factors after a zero
				// factor are not evaluated. An empty product stays at 1.
				for(; index < count && product != 0; index++){
					product *= this.getTerm(index).toDouble();
				}
				break;
			case Addition:
				// A sum starts from 0, so an empty sum evaluates to 0 before the exponent is
				// applied.
				product = 0;
				for(; index < count; index++){
					product += this.getTerm(index).toDouble();
				}
				break;
			case Division:
				// The divisors are applied only when the first term is not zero. An empty
				// quotient keeps the value 1.
				if(count > 0){
					product = this.getTerm(0).toDouble();
					if(!this.getTerm(0).isZero())
						for(int i = 1; i < count; i++){
							product /= this.getTerm(i).toDouble();
						}
				}
				break;
			default:
				product = Double.NaN;
				break;
		}
		// The exponent is converted to a double here, so an exponent such as 1/3 reaches
		// MathUtils.power as a decimal value.
		return MathUtils.power(product, this.coefficient.toDouble());
	}
  /**
   * The flag true means symbol factors are not skipped, so the value includes symbols. add
   * compares these values to recognise like products.
   */
  public double productValue(){
	  return this.productValueOf(true);
  }

  /** Computes the product or quotient of the factors, skipping constants with an integer exponent
      and, when the flag is false, symbols. */
  public double productValueOf(boolean ignoreSymbols){
		// Constants with an integer exponent (denominator 1) are skipped, so 3*x and 5*x yield the
		// same value, while a constant with a fractional exponent still counts. The compound's own
		// exponent is not applied on this path, and the loop ends early once the running value
		// reaches 0.
		if(this.operator == Compound.Operator.Multiplication || this.operator == Compound.Operator.Division){
			if(!this.terms.isEmpty()){
				int count = this.termCount();
				double product = 1;
				for(int i = 0; i < count && product != 0; i++){
					Operand operand = this.getTerm(i);
					if(!ignoreSymbols && operand instanceof Symbol){
						continue;
					}
					if(operand instanceof Fraction2){
						if(operand.getRational().getDenominator() > 1){
							if(this.operator == Compound.Operator.Multiplication){
								product *= operand.toDouble();
							} else {
								product /= operand.toDouble();
							}
						}
					} else if(this.operator == Compound.Operator.Multiplication){
						product *= operand.toDouble();
					} else {
						product /= operand.toDouble();
					}
				}
				return product;
			}
		}
		// For sums, and for empty products or quotients, the full value is returned only when the
		// exponent is not 1 and has a denominator above 1, as in (x+1)^(1/2). Every other case
		// yields the neutral value 1.
		if(!MathUtils.approxEqual(this.coefficient.toDouble(), 1.0) && this.getRational().getDenominator() > 1){
			return this.toDouble();
		} else {
			return 1.0;
		}
	}

  /** Collects the symbol factors of a product or quotient, or null if there are none. */
  public ArrayList<Symbol> variableTerms(){
		// Only direct Symbol terms are collected; symbols inside nested compounds are not found.
		// The list is created on the first symbol found, so null means either that the compound is
		// not a product or quotient, or that it holds no direct symbol.
		if(this.operator != Compound.Operator.Multiplication && this.operator != Compound.Operator.Division){
			return null;
		} else if(this.terms.isEmpty()){
			return null;
		}
		int count = this.termCount();
		ArrayList<Symbol> variables = null;
		for(int i = 0; i < count; i++){
			Operand operand = this.getTerm(i);
			if(operand instanceof Symbol){
				if(variables == null){
					variables = new ArrayList<>();
				}
				variables.add((Symbol)operand);
			}
		}
		return variables;
	}

  /** Detects if two formulas contain a single variable with the same name and exponent. */
  public boolean matchesSingleVariable(Compound compound){
		// Both sides must hold exactly one direct symbol. Exponents are compared as doubles, so
		// x^2 matches x^2 while x and x^2 do not.
		ArrayList<Symbol> thisList = this.variableTerms();
		ArrayList<Symbol> thatList = compound.variableTerms();
		if(thisList != null && thatList != null && thisList.size() == 1 && thatList.size() == 1){
			return thisList.get(0).getName().equals(thatList.get(0).getName()) && MathUtils.approxEqual(thisList.get(0).getRational().toDouble(), thatList.get(0).getRational().toDouble());
		}
		return false;
	}

  /** Finds if the single symbol factor matches a specified symbol in name and exponent. */
  public boolean matchesVariable(Symbol symbol){
		// Same test as matchesSingleVariable, against a lone symbol: the single direct symbol must
		// have the same name and an exponent with an approximately equal value.
		ArrayList<Symbol> list = this.variableTerms();
		if(list != null  && list.size() == 1){
			return list.get(0).getName().equals(symbol.getName()) && MathUtils.approxEqual(list.get(0).getRational().toDouble(), symbol.getRational().toDouble());
		}
		return false;
	}

  /** Retrieves the first constant factor with an integer exponent of a product or quotient. */
  public Fraction2 findUnitConstant(){
		// Returns the live term, not a copy. add relies on this to grow the constant in place
		// through Fraction2.add, changing this compound.
		if(this.operator == Compound.Operator.Multiplication || this.operator == Compound.Operator.Division){
			if(!this.terms.isEmpty()){
				int count = this.termCount();
				for(int i = 0; i < count; i++){
					Operand operand = this.getTerm(i);
					if(operand instanceof Fraction2){
						if(operand.getRational().getDenominator() == 1){
							return ((Fraction2)operand);
						}
					}
				}
			}
		}
		return null;
	}

  /** Appends term to complex expression. */
  public void addTerm(Operand operand){
		// Appends without simplifying. Callers that need a reduced form call normalize afterwards.
		this.terms.add(operand);
	}

  //-----------------------------------------------------------------
  /** Simplifies the compound in place. */
	@Override
  public void normalize(){
		// Absorb a single nested compound:
		if(this.termCount() == 1 && this.getTerm(0) instanceof Compound){
			// copyFrom with merge multiplies this exponent by the inner one and adopts the inner
			// operator and list. For example, exponent 2 around an inner (x+y)^(1/2) becomes (x+y)
			// with exponent 1.
			this.copyFrom(((Compound)this.getTerm(0)), true);
		}

		// With only three operators, the left part of this condition holds just for a sum whose
		// term count is not 1 and whose exponent numerator is at most 1, such as (x+y)^(1/2). Such
		// sums, and any compound with exponent 1, are simplified as they stand. Every other
		// exponent is first pushed into the terms by the code after the branch.
		if(this.operator != Compound.Operator.Multiplication && this.operator != Compound.Operator.Division && (this.operator != Compound.Operator.Addition || this.termCount() != 1 && this.coefficient.getNumerator() <= 1) || MathUtils.approxEqual(this.coefficient.toDouble(), 1.0)){
			this.combineTerms();

	    if(this.termCount() > 1){
				if(this.operator == Compound.Operator.Addition){
		  		this.mergeAddends();
				} else if(this.operator == Compound.Operator.Multiplication){
		  		this.mergeFactors();
				} else if(this.operator == Compound.Operator.Division){
		  		this.simplifyQuotient();
				}
			}
			// Ordering runs after merging, so the constants created by merging end up in front of
			// a product.
			this.sortTerms();

			// Merging may leave a single nested compound:
			if(this.termCount() == 1 && this.getTerm(0) instanceof Compound){
				this.copyFrom(((Compound)this.getTerm(0)), true);
			}
			return;
		}
		// A copy is needed because the coefficient is reset to 1 next. Passing the same object
		// would hand multiplyByRational a multiplier of 1, and it would return without doing
		// anything.
		Fraction store = this.coefficient.copy();
		this.coefficient.setNumerator(1);
		this.coefficient.setDenominator(1);
		this.multiplyByRational(store);
	}

	/** Removes zero and unit terms without expanding the remaining ones. */
	public void normalize2() {
		this.combineLikeTerms(true);
	}

  /** Integrates terms as products, sum and fractional forms. */
  private void combineTerms(){
    this.combineLikeTerms(false);
  }

	/**
	 * A single pass over the terms in which i and count are adjusted whenever a term is removed or
	 * spliced in. With like true, only zero terms and unit factors are dropped. With like false,
	 * simple operands are also rewritten and nested compounds are normalized and flattened into
	 * this list.
	 */
	private void combineLikeTerms(boolean like){
		int count = this.termCount();
		for(int i = 0; i < count; i++){
			double storeValue = this.getTerm(i).toDouble();
			if(this.getTerm(i).isZero()){
				// A term for which isZero holds is treated as zero. A zero factor turns the
				// product into an empty sum, which evaluates to 0, and setting i to count ends the
				// loop.
				if(this.operator == Compound.Operator.Multiplication || this.operator == Compound.Operator.Division && count == 1){
					this.terms.clear();
		  		this.operator = Compound.Operator.Addition;
		  		i = count;
		  	} else if(this.operator == Compound.Operator.Addition){
		  		// In a sum a zero addend is dropped. i-- keeps the index on the term that slides
		  		// into the freed slot, and count shrinks to match.
		  		this.terms.remove(i--);
		  		count--;
		  	}
		  } else if(MathUtils.approxEqual(storeValue, 1.0) && this.operator == Compound.Operator.Multiplication){
		  		this.terms.remove(i--);
		  		count--;
		  } else if (!like){
				Operand operand = this.getTerm(i);
				// copy() may return null, and the term is then left as it is. Otherwise the copy
				// replaces a term whose value is 1; in a product the copy is appended as an extra
				// factor; in a sum or quotient the slot becomes a product of the copy and the
				// original.
				if(operand instanceof Fraction2 || operand instanceof TrigFunction || operand instanceof Term || operand instanceof Symbol){
					Operand clone = operand.copy();
					if(clone != null){
						if(MathUtils.approxEqual(operand.toDouble(), 1.0)){
							this.terms.set(i, clone);
						} else if (this.operator == Compound.Operator.Multiplication) {
								this.terms.add(clone);
						} else {
							Compound compound = new Compound(clone, Operator.Multiplication);
							compound.addTerm(operand);
							this.terms.set(i, compound);
						}
					}
				}
				// The inner compound is normalized before it is inspected, so its operator, term
				// count and exponent are already in reduced form.
				if(this.getTerm(i) instanceof Compound){
		  		this.getTerm(i).normalize();
					Compound compound = (Compound)this.getTerm(i);
					int innerLength = compound.termCount();
					// Flattening needs the same operator or an inner compound with fewer than two
					// terms, and also an inner exponent of 1 or a list that holds only this one
					// term.
					if(compound.getOperator() == this.operator || innerLength < 2){
						if(MathUtils.approxEqual(compound.getRational().toDouble(), 1) || this.termCount() < 2){
							// Sums and products splice in any such inner compound. A quotient
							// splices only an inner compound with fewer than two terms, which
							// keeps the order of its divisors unchanged.
							if(this.operator == Compound.Operator.Addition || this.operator == Compound.Operator.Multiplication || this.operator == Compound.Operator.Division && innerLength < 2){
								if(innerLength > 0){
		  						this.terms.set(i, compound.getTerm(0));
									for(int j = 1; j < innerLength; j++){
		  							this.terms.add(i+j, compound.getTerm(j));
									}
		  						// Skips past the spliced terms and grows count by the same amount.
		  						// For example, an inner a*b*c at index 1 turns [x, (a*b*c)] into
		  						// [x, a, b, c]; i moves from 1 to 3 and count from 2 to 4.
		  						i += innerLength-1;
		  						count += innerLength-1;
									// The inner exponent is folded into this compound's exponent
									// unless Fraction.equals reports them equal.
									if(!compound.getRational().equals(this.coefficient)){
		  							this.coefficient.multiply(compound.getRational());
									}
								}
							} else if(this.operator == Compound.Operator.Division && innerLength == 2 && i == 0){
								this.terms.set(i, compound.getTerm(0));
								if(this.getTerm(i+1) instanceof Compound && ((Compound)this.getTerm(i+1)).getOperator() == Compound.Operator.Multiplication){
									((Compound)this.getTerm(i+1)).addTerm(compound.getTerm(1));
								} else {
									Compound newCompound = new Compound(compound.getTerm(1), Operator.Multiplication);
		  						newCompound.addTerm(this.getTerm(i+1));
									newCompound.normalize();
		  						this.terms.set(i+1, newCompound);
								}
							}
						}
					}
				}
			}
			// Gather every divisor after the first into a single product denominator:
			if(this.operator == Operator.Division && i > 1){
				Operand operand = this.getTerm(i), denominator = this.getTerm(1);

				// Each branch shrinks the list by one. The current divisor is appended to an
				// existing product in slot 1, or slot 1 is appended to a product found at slot i,
				// or both are wrapped in a new product at slot 1. For example, [a, b, c] becomes
				// [a, b*c].
				if(denominator instanceof Compound && ((Compound)denominator).getOperator() == Compound.Operator.Multiplication){
					((Compound)denominator).addTerm(operand);
					this.removeTerm(i--);
					count--;

					denominator.normalize();

				} else if(operand instanceof Compound && ((Compound)operand).getOperator() == Operator.Multiplication){
					((Compound)operand).addTerm(denominator);
					this.removeTerm(1);
					// Removing slot 1 shifts every later term down one place, so i and count are
					// both decreased to stay aligned with the list.
					i--;
					count--;

					operand.normalize();

				} else {
					// The new product is normalized at once, so repeated gathering keeps slot 1 in
					// reduced form.
					Operand compoundOperand = new Compound(denominator, Operator.Multiplication);
					((Compound)compoundOperand).addTerm(operand);
					this.terms.set(1, compoundOperand);
					this.removeTerm(i--);
					count--;

					compoundOperand.normalize();
				}
			}
		}
	}

	/**
	 * In a product, moves each factor for which isOne holds to the front, so [x, 3] becomes [3,
	 * x]. Removing at j and inserting at 0 shifts the earlier terms right, so the next j still
	 * reads a term not yet visited.
	 */
	private void sortTerms(){
		int count = this.termCount();
		int i = 0, p = 0;
    if(count > 1 && this.operator == Compound.Operator.Multiplication){
	    for(int j = 1; j < count; j++){
				Operand operand = this.getTerm(j);
				if(isOne(operand)){
		  		this.terms.remove(j);
		  		this.terms.add(0, operand);
				}
	    }
    } else if(count > 1 && this.operator == Compound.Operator.Addition){
			// In a sum, the first positive addend is moved to the index equal to the number of
			// NaN-valued addends met before it. For example, values [NaN, -2, 5] become [NaN, 5,
			// -2]. The scan stops after the first positive addend.
			int nanCount = 0;
			while(i < count && p == 0){
				Operand operand = this.getTerm(i);
				double value = operand.toDouble();
				if (Double.isNaN(value)){
					nanCount++;
				} else if (value > 0){
					if (i > nanCount){
						this.terms.remove(i);
						this.terms.add(nanCount, operand);
					}
					p = 1;
				}
				i++;
			}
    }
  }

  /** Detects and combines like addends in an additive expression. */
  private void mergeAddends(){
		for(int i = 0; i < this.termCount()-1; i++){
	    // i can fall to -1 after the left term is removed. The i >= 0 test then ends the inner
	    // loop, and the outer i++ restarts the scan from slot 0.
	    for(int j = i+1; j < this.termCount() && i >= 0; j++){
				Operand left = this.getTerm(i), right = this.getTerm(j);
				// Each pair is offered to left's add, and the identity of the returned object
				// tells how to update the list.
				Operand sum = left.add(right);
	  		// A null or left result is taken to mean that right was folded into left, so right is
	  		// dropped. A result equal to right drops left instead. A new product replaces left and
	  		// drops right. Any other new result leaves both terms in place.
	  		if(sum != null && sum != left){
		    	if(sum == right){
						// Remove entire current term or right term:
						if(right.isZero()){
			    		this.terms.remove(j--);
						}
						this.terms.remove(i--);
	    		} else if(sum instanceof Compound && ((Compound)sum).getOperator() == Operator.Multiplication){
	    			this.terms.set(i, sum);
			    	this.terms.remove(j--);
	    		}
				} else {
	    		// A left term that has become zero after absorbing right is also removed.
	    		this.terms.remove(j--);
		    	if(left.isZero()){
			    	this.terms.remove(i--);
	    		}
				}
	    }
    }
  }

  //-----------------------------------------------------------------
  /** Detects and combines like factors in a multiplicative expression. */
  private void mergeFactors(){
		for(int i = 0; i < this.termCount()-1; i++){
	    // After any merge, i is set to -1, so the outer i++ restarts from slot 0 and every new
	    // pair is tried again.
	    for(int j = i+1; j < this.termCount() && i >= 0; j++){
				Operand left = this.getTerm(i), right = this.getTerm(j);
				// subtract is the product operation here, and it follows the same return contract
				// as add: null, one of the inputs, or a new operand.
				Operand product = left.subtract(right);
				if(product != null){
		    	// right was absorbed into left, so right is dropped, and left is dropped too when
		    	// the product evaluates to 1.
		    	if(product == left){
		    		this.terms.remove(j--);
						if(MathUtils.approxEqual(product.toDouble(), 1.0)){
			    		this.terms.remove(i);
						}
						i = -1;

		    	} else if(product == right){
						// left was absorbed into right, so left is dropped, and right is dropped
						// too when it evaluates to 1.
						if(MathUtils.approxEqual(product.toDouble(), 1.0)){
			    		this.terms.remove(j--);
						}
			    	this.terms.remove(i);
						i = -1;

	    		} else if(product instanceof Compound){
						// A one-term result has its exponent multiplied into its only term, which
						// is normalized and replaces left, while right is dropped.
						Compound compound = (Compound)product;
						if(compound.termCount() == 1){
							compound.getTerm(0).getRational().multiply(compound.getRational());
		    			compound.getTerm(0).normalize();
			    		this.terms.set(i, compound.getTerm(0));
							this.terms.remove(j--);
							i = -1;
			    	} else {
			    		// For a product of two factors, the factors are written back into slots i
			    		// and j, keeping the factor identical to left at i. The scan restarts only
			    		// when a slot now holds a different value, so a product that just echoes
			    		// left and right does not loop.
			    		if(compound.getOperator() == Operator.Multiplication){
			    			if(compound.getTerm(1) == left){
									this.terms.set(i, compound.getTerm(1));
									this.terms.set(j, compound.getTerm(0));
									if(compound.getTerm(0) != right && !MathUtils.approxEqual(compound.getTerm(0).toDouble(), right.toDouble())){
										i = -1;
									}
								} else {
									this.terms.set(i, compound.getTerm(0));
									this.terms.set(j, compound.getTerm(1));
									if(compound.getTerm(1) == right && compound.getTerm(0) != left && !MathUtils.approxEqual(compound.getTerm(0).toDouble(), left.toDouble())){
										i = -1;
									}
								}
			    		} else {
			    			// Any other compound, such as a sum or a quotient, replaces left and
			    			// drops right. Both go when the result evaluates to 1.
			    			this.terms.remove(j--);
								if(MathUtils.approxEqual(compound.toDouble(), 1)){
				    			this.terms.remove(i--);
								} else {
				    			this.terms.set(i, compound);
								}
			    		}
			    	}
					}
				} else {
		    	// A null product means the merge happened inside left, so right is dropped, left
		    	// is dropped as well when it equals 1, and the scan restarts.
		    	this.terms.remove(j--);
					if(MathUtils.approxEqual(left.toDouble(), 1.0)){
		    		this.terms.remove(i);
					}
					i = -1;
				}
	    }
		}
  }

  /** Reduces a quotient of two terms. */
  private void simplifyQuotient(){
    if(this.termCount() <= 2){
      // A divisor equal to 1 is removed first, leaving a one-term quotient that evaluates to its
      // numerator.
      if(this.termCount() == 2 && MathUtils.approxEqual(this.getTerm(1).toDouble(), 1.0)){
				this.removeTerm(1);
      }
      // The labeled block lets each rule exit through break reduce after its first success; the
      // normalize of the remaining slots after the block runs in every case.
      if(this.termCount() == 2){
				Operand left = this.getTerm(0), right = this.getTerm(1);
				double leftValue = left.toDouble(), rightValue = right.toDouble();
				reduce:
				{
					// Exact equivalence:
					if(MathUtils.approxEqual(leftValue, rightValue)){
			    	// Equal values leave an empty quotient, which evaluates to 1.
			    	this.terms.clear();
						break reduce;
					}
		    	// Leading constant numeric result:
		    	double factor = leftValue/rightValue;
		    	// An integer ratio replaces the quotient with that constant. For example, 6/3
		    	// gives factor 2, and the single term becomes Fraction2(2).
		    	if(MathUtils.approxEqual(factor, Math.round(factor))){
						this.removeTerm(1);
						this.terms.set(0, new Fraction2(Math.round(factor)));
						break reduce;
		    	}
					// Denominator constant numeric result:
					double inverseFactor = rightValue/leftValue;
	      	// An integer, nonzero value of right/left becomes Fraction2(1, n). For example, 2/6
	      	// gives an inverse factor of 3. The zero test keeps a zero right side out of this
	      	// rule.
	      	if(MathUtils.approxEqual(inverseFactor, Math.round(inverseFactor)) && !MathUtils.approxEqual(inverseFactor, 0.0)){
						this.removeTerm(1);
						this.terms.set(0, new Fraction2(1, Math.round(inverseFactor)));
						break reduce;
	      	}

					// Constant units on both sides:
					boolean leftIsConstant = left instanceof Fraction2;
					// Left must be a constant, an empty product, or a compound wrapping one
					// constant. Right must be a constant, a compound wrapping one constant, or any
					// quotient.
					boolean constantQuotient = (leftIsConstant || left instanceof Compound && (((Compound)left).termCount() == 0 && ((Compound)left).getOperator() == Operator.Multiplication || ((Compound)left).termCount() == 1 && ((Compound)left).getTerm(0) instanceof Fraction2))
							&& (right instanceof Fraction2 || right instanceof Compound && (((Compound)right).termCount() == 1 && ((Compound)right).getTerm(0) instanceof Fraction2 || ((Compound)right).getOperator() == Operator.Division));
					if(constantQuotient){
						// The divisor is expanded in place, which inverts it when it is a
						// Compound, and is then multiplied into left through subtract while slot 1
						// is removed.
						right.expand();
						this.removeTerm(1);
						Operand product = left.subtract(right);
						// A compound result is normalized and adopted whole by copyFrom without
						// merging exponents; any other new result becomes the only term. A
						// one-term quotient evaluates to that term.
						if(product != null && product != left){
							if(product instanceof Compound){
								product.normalize();
								this.copyFrom((Compound)product, false);
							} else {
								this.terms.set(0, product);
							}
						}
						break reduce;
					}

					// Single symbol terms or constant units:
					boolean rightIsTerm = right instanceof Term;
					// Qualifies when both sides are plain terms or symbols (left may also be a
					// constant), alone or wrapped as the only term of a compound. A right side
					// that is a quotient also qualifies.
					boolean unitQuotient = (left instanceof Term || left instanceof Symbol || leftIsConstant || left instanceof Compound && ((Compound)left).termCount() == 1 && (((Compound)left).getTerm(0) instanceof Term || ((Compound)left).getTerm(0) instanceof Symbol || ((Compound)left).getTerm(0) instanceof Fraction2))
							&& (rightIsTerm || right instanceof Symbol || right instanceof Compound && (((Compound)right).termCount() == 1 && (((Compound)right).getTerm(0) instanceof Term || ((Compound)right).getTerm(0) instanceof Symbol) || ((Compound)right).getOperator() == Operator.Division));
					if(unitQuotient){
						// Unwraps a one-term numerator so that the product below works on the bare
						// operand.
						if(left instanceof Compound){
			    		left = ((Compound)left).getTerm(0);
						}
						right.expand();

						// For a term or symbol divisor a copy is taken. A copied quotient whose
						// numerator is 1 receives right as its numerator and takes its place;
						// otherwise right and its copy are joined in a product. Because
						// Compound.copy returns null, a quotient divisor keeps rightCopy null.
						Operand rightCopy = null;
						boolean rightIsSymbol = right instanceof Symbol;
						boolean rightWrapsUnit = right instanceof Compound && ((Compound)right).termCount() == 1 && (((Compound)right).getTerm(0) instanceof Term || ((Compound)right).getTerm(0) instanceof Symbol);
						if(rightIsTerm || rightIsSymbol || rightWrapsUnit){
							if(!rightIsTerm && !rightIsSymbol){
								rightCopy = ((Compound)right).getTerm(0).copy();
							} else {
								rightCopy = right.copy();
							}
							if(rightCopy != null){
								if(rightCopy instanceof Compound && ((Compound)rightCopy).getOperator() == Operator.Division && MathUtils.approxEqual(((Compound)rightCopy).getTerm(0).toDouble(), 1)){
									(((Compound)rightCopy).getTerms()).set(0, right);
									right = rightCopy;
			  				} else {
									Compound rightCompoundCopy = new Compound(right, Operator.Multiplication);
									rightCompoundCopy.addTerm(rightCopy);
									right = rightCompoundCopy;
								}
							}
						}
						// Both sides are deep-copied with simplify before multiplying, so left and
						// right stay unchanged if the result is rejected below.
						Operand quot = left.simplify();
						Operand diff = quot.subtract(right.simplify());
						// A product result with no copy made is rejected. right is expanded again,
						// which reverses the earlier expand when that was an inversion, and the
						// quotient is left unreduced.
						if(rightCopy == null && diff instanceof Compound && ((Compound)diff).getOperator() == Operator.Multiplication){
							right.expand();
							break reduce;
						}
						// The quotient collapses to the product. Slot 1 goes, slot 0 takes the
						// copied numerator, and a new result then replaces it, with a compound
						// result adopted whole together with its own exponent.
						this.removeTerm(1);
						this.terms.set(0, quot);
						if(diff != null && diff != quot){
							if(diff instanceof Compound){
	    					this.copyFrom((Compound)diff, false);
							} else {
	    					this.terms.set(0, diff);
							}
						}
						// A product worth 1 becomes an empty product, whose value is 1.
						if(MathUtils.approxEqual(this.toDouble(),  1.0)){
	    				this.terms.clear();
    					this.setOperator(Operator.Multiplication);
							break reduce;
						}
						// A single term with a negative exponent is rewritten as the quotient of 1
						// and that term after the term is expanded in place.
						if (this.termCount() == 1 && (this.getOperator() == Operator.Division || this.getOperator() == Operator.Multiplication) && this.getTerm(0).getRational().toDouble() < 0){
							Operand term = this.getTerm(0);
							term.expand();
							this.setOperator(Operator.Division);
							this.terms.set(0, new Fraction2(1));
							this.addTerm(term);
						}
						break reduce;
					}

					boolean rightIsCompound = right instanceof Compound;
					if(rightIsCompound){
						Compound rightSum = (Compound)right;
						// Right must be a two-term sum in which an addend has exponent denominator
						// 2, or is a compound with integer exponent for which hasSquareFactor
						// holds, as in 1/(2^(1/2)+1).
						if(rightSum.termCount() == 2 && rightSum.getOperator() == Operator.Addition && (rightSum.getTerm(0).getRational().getDenominator() == 2 || rightSum.getTerm(1).getRational().getDenominator() == 2 || rightSum.getTerm(0).getRational().getDenominator() == 1 && rightSum.getTerm(0) instanceof Compound && ((Compound)rightSum.getTerm(0)).hasSquareFactor() || rightSum.getTerm(1).getRational().getDenominator() == 1 && rightSum.getTerm(1) instanceof Compound && ((Compound)rightSum.getTerm(1)).hasSquareFactor())){
							// Multiply both sides by the conjugate of a sum holding a square root:
							Compound expression = (Compound) rightSum.simplify();
							// The addend with the smaller value is multiplied by -1 to form the
							// conjugate. For 2^(1/2)+1, the value 1.414 exceeds 1, so the second
							// addend becomes -1.
							if(expression.getTerm(0).toDouble() > expression.getTerm(1).toDouble()){
			    			expression.getTerms().set(1, Compound.product(expression.getTerm(1), new Fraction2(-1)));
							} else {
			    			expression.getTerms().set(0, Compound.product(expression.getTerm(0), new Fraction2(-1)));
							}
							// A second deep copy is made because subtract may keep or change its
							// argument, and the numerator and the denominator each need their own
							// copy of the conjugate.
							Compound expressionSimplify = (Compound) expression.simplify();
							Operand expressionSubtract = left.subtract(expression);
							if(expressionSubtract != null && expressionSubtract != left){
								this.terms.set(0, expressionSubtract);
							}
							Operand rightSubtract = right.subtract(expressionSimplify);
							if(rightSubtract != null && rightSubtract != right){
			    			this.terms.set(1, rightSubtract);
							}
							// normalize is run again on the rewritten quotient, and it re-enters
							// simplifyQuotient when two terms remain.
							this.normalize();
							break reduce;
						}
					}

					boolean leftIsCompound = left instanceof Compound;
					// A numerator that is a product, or that wraps a single term, is reduced one
					// factor at a time. reduced stops the outer loop once the divisor slot has
					// been consumed.
					if(leftIsCompound && (((Compound)left).getOperator() == Operator.Multiplication || ((Compound)left).termCount() == 1)){
				    // Composite multiplicative numerator:
						Compound compoundLeft = (Compound)left;
						boolean reduced = false;
						for(int i = 0; i < compoundLeft.termCount() && !reduced; i++){
							if(right instanceof Compound){
								Compound compoundRight = (Compound)right;
								// A product denominator is scanned factor by factor. matched stops
								// the inner scan after a cancellation, because the indices have
								// shifted.
								if(compoundRight.getOperator() == Operator.Multiplication || compoundRight.termCount() == 1){
									boolean matched = false;
					    		for(int j = 0; j < compoundRight.termCount() && !matched; j++){
										Operand leftFactor = compoundLeft.getTerm(i), rightFactor = compoundRight.getTerm(j);
										boolean leftConstant = leftFactor instanceof Fraction2 || leftFactor instanceof Compound && ((Compound)leftFactor).termCount() == 1 && ((Compound)leftFactor).getTerm(0) instanceof Fraction2;
										boolean rightConstant = rightFactor instanceof Fraction2 || rightFactor instanceof Compound && ((Compound)rightFactor).termCount() == 1 && ((Compound)rightFactor).getTerm(0) instanceof Fraction2;
										boolean leftTerm = leftFactor instanceof Term || leftFactor instanceof Compound && ((Compound)leftFactor).termCount() == 1 && ((Compound)leftFactor).getTerm(0) instanceof Term;
										boolean rightTerm = rightFactor instanceof Term || rightFactor instanceof Compound && ((Compound)rightFactor).termCount() == 1 && ((Compound)rightFactor).getTerm(0) instanceof Term;
										boolean leftSymbol = leftFactor instanceof Symbol || leftFactor instanceof Compound && ((Compound)leftFactor).termCount() == 1 && ((Compound)leftFactor).getTerm(0) instanceof Symbol;
										boolean rightSymbol = rightFactor instanceof Symbol || rightFactor instanceof Compound && ((Compound)rightFactor).termCount() == 1 && ((Compound)rightFactor).getTerm(0) instanceof Symbol;

										// Constants with equal exponents are divided. The
										// denominator factor is expanded, multiplied into the
										// numerator factor, and always removed from the
										// denominator.
										if(leftConstant && rightConstant && MathUtils.approxEqual(leftFactor.getRational().toDouble(), rightFactor.getRational().toDouble())){
											compoundRight.getTerm(j).expand();
											Operand difference = compoundLeft.getTerm(i).subtract(compoundRight.getTerm(j));
											if(difference != null && difference != compoundLeft.getTerm(i) && !MathUtils.approxEqual(difference.toDouble(), 1.0)){
			    							if(difference == compoundRight.getTerm(j)){
			    			    			compoundLeft.setOperator(Operator.Multiplication);
													compoundLeft.addTerm(difference);
												} else {
				  								compoundLeft.getTerms().set(i, difference);
												}
											} else if(compoundLeft.getOperator() == Operator.Multiplication && MathUtils.approxEqual(compoundLeft.getTerm(i).toDouble(), 1.0)){
												compoundLeft.removeTerm(i--);
												matched = true;
											}
											compoundRight.removeTerm(j);
										} else if(leftTerm && rightTerm){
											// Unwraps a one-term compound on either side to reach
											// the bare Term.
											Operand left0 = compoundLeft.getTerm(i) instanceof Term ? compoundLeft.getTerm(i) : ((Compound)compoundLeft.getTerm(i)).getTerm(0),
													right0 = compoundRight.getTerm(j) instanceof Term ? compoundRight.getTerm(j) : ((Compound)compoundRight.getTerm(j)).getTerm(0);
											// The two terms are divided through a fresh,
											// normalized quotient of copies, and its shape decides
											// the outcome. A value of 1 cancels both factors, a
											// non-quotient result replaces the numerator factor,
											// and a quotient is split back into the numerator and
											// denominator slots.
											Compound subtraction = new Compound(left0.simplify(), Operator.Division);
											subtraction.addTerm(right0.simplify());
											subtraction.normalize();
		    							if(MathUtils.approxEqual(subtraction.toDouble(), 1)){
		    								compoundLeft.removeTerm(i--);
		    								compoundRight.removeTerm(j--);
		    								matched = true;
		    							} else if(subtraction.getOperator() != Operator.Division){
			  								compoundLeft.getTerms().set(i, subtraction);
		    								compoundRight.removeTerm(j--);
		    								matched = true;
		    							} else {
			  								if(MathUtils.approxEqual(subtraction.getTerm(0).toDouble(), 1)){
			    								compoundLeft.removeTerm(i--);
			    								matched = true;
			  								} else {
				  								compoundLeft.getTerms().set(i, subtraction.getTerm(0));
			  								}
		    								if(subtraction.termCount() == 1){
				  								compoundRight.removeTerm(j--);
				  								matched = true;
			  								} else if(subtraction.termCount() == 2){
			  									if(MathUtils.approxEqual(subtraction.getTerm(1).toDouble(), 1)){
				  									compoundRight.removeTerm(j--);
				  									matched = true;
			  									} else {
				  									compoundRight.getTerms().set(j, subtraction.getTerm(1));
			  									}
			  								}
		    							}
										} else if(leftSymbol && rightSymbol){
											// Same handling as for the Term factors above, applied
											// to symbol factors.
											Operand left0 = compoundLeft.getTerm(i) instanceof Symbol ? compoundLeft.getTerm(i) : ((Compound)compoundLeft.getTerm(i)).getTerm(0),
													right0 = compoundRight.getTerm(j) instanceof Symbol ? compoundRight.getTerm(j) : ((Compound)compoundRight.getTerm(j)).getTerm(0);
											Compound subtraction = new Compound(left0.simplify(), Operator.Division);
											subtraction.addTerm(right0.simplify());
											subtraction.normalize();
		    							if(MathUtils.approxEqual(subtraction.toDouble(), 1)){
		    								compoundLeft.removeTerm(i--);
		    								compoundRight.removeTerm(j--);
		    								matched = true;
		    							} else if(subtraction.getOperator() != Operator.Division){
			  								compoundLeft.getTerms().set(i, subtraction);
		    								compoundRight.removeTerm(j--);
		    								matched = true;
		    							} else {
			  								if(MathUtils.approxEqual(subtraction.getTerm(0).toDouble(), 1)){
			    								compoundLeft.removeTerm(i--);
			    								matched = true;
			  								} else {
				  								compoundLeft.getTerms().set(i, subtraction.getTerm(0));
			  								}
		    								if(subtraction.termCount() == 1){
				  								compoundRight.removeTerm(j--);
				  								matched = true;
			  								} else if(subtraction.termCount() == 2){
			  									if(MathUtils.approxEqual(subtraction.getTerm(1).toDouble(), 1)){
				  									compoundRight.removeTerm(j--);
				  									matched = true;
			  									} else {
				  									compoundRight.getTerms().set(j, subtraction.getTerm(1));
			  									}
			  								}
		    							}
										} else if(MathUtils.approxEqual(compoundLeft.getTerm(i).toDouble(), compoundRight.getTerm(j).toDouble())){
		    							// Other factor pairs with approximately equal values
		    							// cancel outright, and matched ends this inner scan.
		    							compoundLeft.removeTerm(i--);
		    							compoundRight.removeTerm(j);
		    							matched = true;
		      					}
		    					}
									// Moves on to the next numerator factor. The single-divisor
									// rules below run only when right is not a product and not a
									// one-term compound.
									continue;
								}
							}

							// A single constant divisor whose exponent equals that of the
							// numerator factor is expanded, multiplied into the factor, and its
							// slot is removed.
							if(right instanceof Fraction2 && MathUtils.approxEqual(right.getRational().toDouble(), compoundLeft.getTerm(i).getRational().toDouble()) && (compoundLeft.getTerm(i) instanceof Fraction2 || compoundLeft.getTerm(i) instanceof Compound && ((Compound)compoundLeft.getTerm(i)).termCount() == 1 && ((Compound)compoundLeft.getTerm(i)).getTerm(0) instanceof Fraction2)){
								right.expand();
								Operand difference = compoundLeft.getTerm(i).subtract(right);
								if(difference != null && difference != compoundLeft.getTerm(i) && !MathUtils.approxEqual(difference.toDouble(), 1.0)){
									if(difference == right){
										compoundLeft.setOperator(Operator.Multiplication);
										compoundLeft.addTerm(difference);
									} else {
										compoundLeft.getTerms().set(i, difference);
									}
								} else if(compoundLeft.getOperator() == Operator.Multiplication && MathUtils.approxEqual(compoundLeft.getTerm(i).toDouble(), 1.0)){
									compoundLeft.removeTerm(i--);
								}
								this.removeTerm(1);
								reduced = true;
							} else {
								boolean rightTerm = right instanceof Term;
								// A single Term divisor against a Term factor follows the same
								// copy-and-multiply scheme as the unitQuotient rule, applied to
								// one numerator factor.
								if(rightTerm && (compoundLeft.getTerm(i) instanceof Term || compoundLeft.getTerm(i) instanceof Compound && ((Compound)compoundLeft.getTerm(i)).termCount() == 1 && ((Compound)compoundLeft.getTerm(i)).getTerm(0) instanceof Term)){
									right.expand();
									Operand rightCopy;
									if(rightTerm){
					    			rightCopy = right.copy();
									} else {
					    			rightCopy = ((Compound)right).getTerm(0).copy();
									}
									if(rightCopy != null){
					    			if(rightCopy instanceof Compound && ((Compound)rightCopy).getOperator() == Operator.Division && MathUtils.approxEqual(((Compound)rightCopy).getTerm(0).toDouble(), 1)){
											(((Compound)rightCopy).getTerms()).set(0, right);
											right = rightCopy;
					    			} else {
											Compound rightCompoundCopy = new Compound(right, Operator.Multiplication);
											right = rightCompoundCopy;
											rightCompoundCopy.addTerm(rightCopy);
					    			}
									}
									Operand quot = compoundLeft.getTerm(i).simplify();
									Operand divisor = right.simplify();
									Operand diff = quot.subtract(divisor);
									// A plain product, or a quotient whose parts match the factor
									// and 1/divisor, counts as no reduction. right is expanded
									// back and the next factor is tried.
									if(rightCopy == null && diff instanceof Compound){
										Compound diffCompound = (Compound)diff;
										if(diffCompound.getOperator() == Operator.Multiplication || diffCompound.getOperator() == Operator.Division && diffCompound.termCount() == 2 && MathUtils.approxEqual(diffCompound.getTerm(0).toDouble(), quot.toDouble()) && MathUtils.approxEqual(diffCompound.getTerm(1).toDouble(), 1.0 / divisor.toDouble())){
											right.expand();
											continue;
										}
									}
									compoundLeft.getTerms().set(i, quot);
									if(diff != null){
					    			quot = diff;
									}
									boolean quotIsCompound = quot instanceof Compound;
									boolean negativeSingle = quotIsCompound && ((Compound)quot).termCount() == 1 && (((Compound)quot).getOperator() == Operator.Division || ((Compound)quot).getOperator() == Operator.Multiplication) && ((Compound)quot).getTerm(0).getRational().toDouble() < 0.0;
									// A result without a negative exponent is kept in the
									// numerator and the divisor slot is removed. If the result is
									// the divisor itself, it is appended and the numerator becomes
									// a product.
									if(!negativeSingle && !(quot.getRational().toDouble() < 0.0)){
										if(quot != compoundLeft.getTerm(i) && !MathUtils.approxEqual(quot.toDouble(), 1.0)){
							    		if(quot == divisor){
			  			    			compoundLeft.setOperator(Operator.Multiplication);
			  								compoundLeft.addTerm(quot);
							    		} else {
								  			compoundLeft.getTerms().set(i, quot);
							    		}
										} else if(compoundLeft.getOperator() == Operator.Multiplication && MathUtils.approxEqual(compoundLeft.getTerm(i).toDouble(), 1.0)){
							  			compoundLeft.removeTerm(i--);
										}
										this.removeTerm(1);
										right = divisor;
										reduced = true;
										continue;
									}
									// A negative-exponent result moves to the denominator instead.
									// The factor leaves the numerator, and the result, or its
									// first term, is expanded and becomes slot 1.
									compoundLeft.removeTerm(i--);
									if(quotIsCompound){
										right = ((Compound)quot).getTerm(0);
									} else {
										right = quot;
									}
									right.expand();
									this.terms.set(1, right);
								} else {
									boolean rightSymbol = right instanceof Symbol;
									// Same scheme as the Term divisor path above, applied to a
									// single Symbol divisor and a Symbol factor.
									if(rightSymbol && (compoundLeft.getTerm(i) instanceof Symbol || compoundLeft.getTerm(i) instanceof Compound && ((Compound)compoundLeft.getTerm(i)).termCount() == 1 && ((Compound)compoundLeft.getTerm(i)).getTerm(0) instanceof Symbol)){
										right.expand();
										Operand rightCopy;
										if(rightSymbol){
						    			rightCopy = right.copy();
										} else {
						    			rightCopy = ((Compound)right).getTerm(0).copy();
										}
										if(rightCopy != null){
						    			if(rightCopy instanceof Compound && ((Compound)rightCopy).getOperator() == Operator.Division && MathUtils.approxEqual(((Compound)rightCopy).getTerm(0).toDouble(), 1)){
												(((Compound)rightCopy).getTerms()).set(0, right);
												right = rightCopy;
						    			} else {
												Compound rightCompoundCopy = new Compound(right, Operator.Multiplication);
												right = rightCompoundCopy;
												rightCompoundCopy.addTerm(rightCopy);
						    			}
										}
										Operand quot = compoundLeft.getTerm(i).simplify();
										Operand divisor = right.simplify();
										Operand diff = quot.subtract(divisor);
										if(rightCopy == null && diff instanceof Compound){
											Compound diffCompound = (Compound)diff;
											if(diffCompound.getOperator() == Operator.Multiplication || diffCompound.getOperator() == Operator.Division && diffCompound.termCount() == 2 && MathUtils.approxEqual(diffCompound.getTerm(0).toDouble(), quot.toDouble()) && MathUtils.approxEqual(diffCompound.getTerm(1).toDouble(), 1.0 / divisor.toDouble())){
												right.expand();
												continue;
											}
										}
										compoundLeft.getTerms().set(i, quot);
										if(diff != null){
						    			quot = diff;
										}
										boolean quotIsCompound = quot instanceof Compound;
										boolean negativeSingle = quotIsCompound && ((Compound)quot).termCount() == 1 && (((Compound)quot).getOperator() == Operator.Division || ((Compound)quot).getOperator() == Operator.Multiplication) && ((Compound)quot).getTerm(0).getRational().toDouble() < 0.0;
										if(!negativeSingle && !(quot.getRational().toDouble() < 0.0)){
											if(quot != compoundLeft.getTerm(i) && !MathUtils.approxEqual(quot.toDouble(), 1.0)){
								    		if(quot == divisor){
				  			    			compoundLeft.setOperator(Operator.Multiplication);
				  								compoundLeft.addTerm(quot);
								    		} else {
									  			compoundLeft.getTerms().set(i, quot);
								    		}
											} else if(compoundLeft.getOperator() == Operator.Multiplication && MathUtils.approxEqual(compoundLeft.getTerm(i).toDouble(), 1.0)){
								  			compoundLeft.removeTerm(i--);
											}
											this.removeTerm(1);
											right = divisor;
											reduced = true;
											continue;
										}
										compoundLeft.removeTerm(i--);
										if(quotIsCompound){
											right = ((Compound)quot).getTerm(0);
										} else {
											right = quot;
										}
										right.expand();
										this.terms.set(1, right);
									} else if(MathUtils.approxEqual(compoundLeft.getTerm(i).toDouble(), right.toDouble())){
										compoundLeft.removeTerm(i);
										this.removeTerm(1);
										reduced = true;
									} else if(rightTerm && i == compoundLeft.termCount() - 1){
										right.expand();
										Operand rightCopy;
										if(rightTerm){
											rightCopy = right.copy();
										} else {
											rightCopy = ((Compound)right).getTerm(0).copy();
										}
										if(rightCopy != null){
											if(rightCopy instanceof Compound){
												Compound reciprocal = (Compound)rightCopy;
												if(reciprocal.getOperator() == Operator.Division && MathUtils.approxEqual(reciprocal.getTerm(0).toDouble(), 1.0)){
													reciprocal.getTerms().set(0, right);
													this.terms.set(1, reciprocal.getTerm(1));
													Operand leftProduct = left.subtract(reciprocal.getTerm(0));
													if(leftProduct != null && leftProduct != left){
														this.terms.set(0, leftProduct);
													}
												} else {
													rightCopy = right;
												}
											} else {
												rightCopy = right;
											}
										} else {
											right.expand();
											rightCopy = right;
										}
										right = rightCopy;
									} else if(rightSymbol && i == compoundLeft.termCount() - 1){
										right.expand();
										Operand rightCopy;
										if(rightSymbol){
											rightCopy = right.copy();
										} else {
											rightCopy = ((Compound)right).getTerm(0).copy();
										}
										if(rightCopy != null){
											if(rightCopy instanceof Compound){
												Compound reciprocal = (Compound)rightCopy;
												if(reciprocal.getOperator() == Operator.Division && MathUtils.approxEqual(reciprocal.getTerm(0).toDouble(), 1.0)){
													reciprocal.getTerms().set(0, right);
													this.terms.set(1, reciprocal.getTerm(1));
													Operand leftProduct = left.subtract(reciprocal.getTerm(0));
													if(leftProduct != null && leftProduct != left){
														this.terms.set(0, leftProduct);
													}
													right = rightCopy;
												}
											}
										} else {
											right.expand();
										}
									}
								}
							}
						}
					} else if(rightIsCompound && (((Compound)right).getOperator() == Operator.Multiplication || ((Compound)right).termCount() == 1)){
						// Composite multiplicative denominator:
						Compound compoundRight = (Compound)right;
						// The numerator is not a product. Each factor of a product denominator is
						// inverted and multiplied into left when left's exponent equals the
						// exponent of the whole denominator.
						for(int i = 0; i < compoundRight.termCount(); i++){
							Operand term = compoundRight.getTerm(i);
							if(MathUtils.approxEqual(left.getRational().toDouble(), compoundRight.getRational().toDouble()) && (term instanceof Fraction2 || term instanceof Term || term instanceof Symbol || term instanceof Compound && ((Compound)term).termCount() == 1 && (((Compound)term).getTerm(0) instanceof Fraction2 || ((Compound)term).getTerm(0) instanceof Term || ((Compound)term).getTerm(0) instanceof Symbol))){
								Operand base;
								if(!(term instanceof Fraction2) && !(term instanceof Term) && !(term instanceof Symbol)){
									base = ((Compound)term).getTerm(0);
								} else {
									base = term;
								}
								base.expand();
								// A non-null copy is joined with base in a product unless base
								// equals 1. A null copy of a term or symbol with a negative
								// exponent becomes the quotient of 1 and the expanded base.
								// Otherwise base is used as it is.
								Operand inverse = base.copy();
								if(inverse != null){
									if(!MathUtils.approxEqual(base.toDouble(), 1.0)){
										Compound inverseProduct = new Compound(inverse, Operator.Multiplication);
										inverseProduct.addTerm(base);
										inverse = inverseProduct;
									}
								} else if(base instanceof Term && base.getRational().toDouble() < 0.0){
									inverse = new Compound(new Fraction2(1), Operator.Division);
									base.expand();
									((Compound)inverse).addTerm(base);
								} else if(base instanceof Symbol && base.getRational().toDouble() < 0.0){
									inverse = new Compound(new Fraction2(1), Operator.Division);
									base.expand();
									((Compound)inverse).addTerm(base);
								} else {
									inverse = base;
								}
								Operand product = left.subtract(inverse);
								// A product worth 1 means the factor cancelled against left, so it
								// is removed from the denominator.
								if(product != null && MathUtils.approxEqual(product.toDouble(), 1.0)){
									compoundRight.removeTerm(i--);
								} else {
									if(product == null){
										product = left;
									}
									// For a constant result whose inner fraction has a denominator
									// above 1, that denominator moves into the divisor slot as a
									// new Fraction2 carrying a copy of the constant's exponent,
									// and the inner denominator is set to 1. For example, an inner
									// 3/2 leaves 3 on top and 2 below.
									if(product instanceof Fraction2){
										Fraction2 constant = (Fraction2)product;
										if(constant.getNumerator().getDenominator() > 1){
											Fraction2 root = new Fraction2(new Fraction(constant.getNumerator().getDenominator()), constant.getRational().copy());
											compoundRight.getTerms().set(i, root);
											constant.getNumerator().setDenominator(1);
											this.terms.set(0, product);
											left = this.getTerm(0);
											continue;
										}
									}
									boolean productIsCompound = product instanceof Compound;
									if(productIsCompound){
										Compound productCompound = (Compound)product;
										// A two-term quotient result is split back into the
										// numerator slot and the current denominator factor.
										if(productCompound.getOperator() == Operator.Division && productCompound.termCount() == 2){
											this.terms.set(0, productCompound.getTerm(0));
											left = this.getTerm(0);
											compoundRight.getTerms().set(i, productCompound.getTerm(1));
											continue;
										}
									}
									if(productIsCompound){
										Compound productCompound = (Compound)product;
										// In a product result, the first constant whose inner
										// fraction has a denominator above 1 hands that
										// denominator to the divisor slot. The constant is dropped
										// when only 1 remains, and a product left with one term is
										// unwrapped.
										if(productCompound.getOperator() == Operator.Multiplication && productCompound.termCount() > 0 && compoundRight.termCount() > 1){
											boolean moved = false;
											for(int k = 0; k < productCompound.termCount() && !moved; k++){
												if(productCompound.getTerm(k) instanceof Fraction2 && ((Fraction2)productCompound.getTerm(k)).getNumerator().getDenominator() > 1){
													Fraction2 constant = (Fraction2)productCompound.getTerm(k);
													Fraction2 root = new Fraction2(new Fraction(constant.getNumerator().getDenominator()), constant.getRational().copy());
													compoundRight.getTerms().set(i, root);
													constant.getNumerator().setDenominator(1);
													if(constant.getNumerator().getNumerator() == 1){
														productCompound.removeTerm(k--);
														if(productCompound.termCount() == 1){
															product = productCompound.getTerm(0);
														}
													}
													this.terms.set(0, product);
													left = this.getTerm(0);
													moved = true;
												}
											}
											// With no such constant, the product becomes the
											// numerator and the denominator factor is removed.
											if(!moved){
												this.terms.set(0, product);
												left = this.getTerm(0);
												compoundRight.removeTerm(i--);
											}
											continue;
										}
									}
									// Any other result becomes the numerator and the consumed
									// denominator factor is removed.
									this.terms.set(0, product);
									left = this.getTerm(0);
									compoundRight.removeTerm(i--);
								}
							} else if(MathUtils.approxEqual(compoundRight.getTerm(i).toDouble(), left.toDouble())){
								compoundRight.removeTerm(i--);
								left.multiplyByRational(new Fraction(0));
							} else if(MathUtils.approxEqual(compoundRight.getTerm(i).toDouble(), left.toDouble())){
								compoundRight.removeTerm(i--);
								left.multiplyByRational(new Fraction(0));
							}
						}
					} else if(right instanceof Fraction2 && leftIsCompound){
				  	// Distribute a constant divisor over a sum:
						Compound compoundLeft = (Compound)left;
						// A sum divided by a constant is distributed when the sum's exponent
						// equals the constant's or is 1. In the first case the divisor's exponent
						// is set to 1 before it is expanded.
						if(compoundLeft.getOperator() == Operator.Addition && (left.getRational().equals(right.getRational()) || MathUtils.approxEqual(left.getRational().toDouble(), 1.0))){
					  	if(left.getRational().equals(right.getRational())){
					  		right.setRational(new Fraction(1));
					  	}
					  	((Fraction2)right).expand();

					  	for(int j = 0; j < compoundLeft.termCount(); j++){
					  		// A fresh copy is made for each addend, because subtract may keep or
					  		// change its argument.
					  		Fraction2 copyRight = (Fraction2)right.simplify();
				  			Operand product = compoundLeft.getTerm(j).subtract(copyRight);
				  			if(product != null){
					  			compoundLeft.getTerms().set(j, product);
				  			}
					  	}
					  	this.removeTerm(1);
						}
					}
				  // Whatever divisor remains is dropped when it evaluates to 1.
				  if(right != null && (MathUtils.approxEqual(right.toDouble(), 1) && this.termCount() > 1)){
				  	this.removeTerm(1);
				  }
				}
				// Both remaining slots are normalized, whichever rule applied or if none did.
				if(this.termCount() > 0){
				  this.getTerm(0).normalize();
				  if(this.termCount() > 1){
				  	this.getTerm(1).normalize();
				 	}
				}
			}
		}
	}

	private boolean hasSquareFactor() {
		// True when the compound's own exponent has denominator 2, when its single term's exponent
		// does, or when any factor of a product does, as in 3*x^(1/2).
		if (this.coefficient.getDenominator() == 2){
			return true;
		} else if (this.termCount() == 1 && this.getTerm(0).getRational().getDenominator() == 2) {
			return true;
		} else if (this.getOperator() == Operator.Multiplication) {
			for (int i = 0; i < this.termCount(); i++) {
				if (this.getTerm(i).getRational().getDenominator() == 2) {
					return true;
				}
			}
		}
		return false;
	}

  /** Raises the compound to a rational exponent, distributing it over products and quotients. */
	@Override
  public Operand multiplyByRational(Fraction multiplier){
		// The multiplier is reduced first, so the zero test and the test against 1 below see the
		// reduced value.
		multiplier.reduce();
		// A zero exponent gives the value 1. reset turns a product or quotient into an empty one
		// worth 1, and a sum receives the single addend 1. null means the result was applied in
		// place.
		if(multiplier.getNumerator() == 0){
	   	this.reset();
	   	if(this.operator == Compound.Operator.Addition){
		  	this.terms.add(new Fraction2(new Fraction(1)));
	   	}
	   	return null;
		} else if(multiplier.toDouble() == 1 || this.termCount() == 0){
			return null;
		}
		this.coefficient.multiply(multiplier);
		this.coefficient.reduce();
		// With only three operators, this branch means a sum that does not have exactly one term.
		// It is raised by multiplying a copy into itself (|numerator| - 1) times, and then only the
		// numerator's sign and the denominator are kept. For example, exponent 3/2 gives (x+y)^3
		// expanded, then raised to 1/2.
		if(this.operator != Compound.Operator.Multiplication && this.operator != Compound.Operator.Division && (this.operator != Compound.Operator.Addition || this.termCount() != 1)){
		// Repeated multiplication of a sum:
			long prevNumerator = this.coefficient.getNumerator(),
					 prevDenominator = this.coefficient.getDenominator();
			this.coefficient.setNumerator(1);
			this.coefficient.setDenominator(1);
			// The copy holds the base at exponent 1, so each pass multiplies by the original base
			// rather than by the growing product.
			Operand copy = this.simplify();
			for(int i = 1; i < Math.abs(prevNumerator); i++){
				Operand product = this.subtract(copy.simplify());
				// When subtract returns a new operand, the compound is rebuilt around it as a
				// single term. A null result means it was folded into this compound already.
				if(product != null){
					this.reset();
					this.addTerm(product);
				}
			}
			this.coefficient.setNumerator(prevNumerator < 0 ? -1 : 1);
			this.coefficient.setDenominator(prevDenominator);

		} else {
		// Distribute the exponent over each factor:
			for(int i = 0; i < this.termCount(); i++){
				// Each factor is raised in place. A non-null result whose value is not 1 is joined
				// with that factor in a new product at the same slot, so (a/b)^2 becomes a^2/b^2
				// with exponent 1.
				Operand rational = this.getTerm(i).multiplyByRational(this.coefficient);
				if(rational != null && !MathUtils.approxEqual(rational.toDouble(), 1.0)){
					Compound compound = new Compound(this.getTerm(i), Operator.Multiplication);
					compound.addTerm(rational);
					this.terms.set(i, compound);
				}
			}
			this.coefficient.setNumerator(1);
			this.coefficient.setDenominator(1);
		}
		// The compound is normalized after either branch, so the expanded or distributed form is
		// simplified before returning.
		this.normalize();
		return null;
	}

  /** Adds an operand, returning the sum as a new operand, the supplied operand,
      or null when the sum was merged into this compound. */
	@Override
  public Operand add(Operand addend){
		// For a constant, term or symbol the work goes to that operand's own add (Symbol.combine
		// for symbols). A new result is returned, a result equal to this becomes null, and a null
		// or addend result returns addend unchanged.
		if(addend instanceof Fraction2 || addend instanceof Term || addend instanceof Symbol){
			Operand sum;
			if(addend instanceof Symbol){
				sum = ((Symbol)addend).combine(this, true);
			} else {
				sum = addend.add(this);
			}
			if(sum != null && sum != addend){
				if(sum != this){
					addend = sum;
				} else {
					addend = null;
				}
			}
			return addend;
		}
		if(addend instanceof Compound){
			Compound other = (Compound)addend;
			if(other.getOperator() == Operator.Multiplication && this.operator == Operator.Multiplication){
				// Two products are like terms when their productValue matches, or when they share
				// one symbol and productValueOf(false) matches. Unlike products become a new
				// two-term sum.
				if(!MathUtils.approxEqual(this.productValue(), other.productValue()) && (!this.matchesSingleVariable(other) || !MathUtils.approxEqual(this.productValueOf(false), other.productValueOf(false)))){
					Compound sum = new Compound(this, Operator.Addition);
					sum.addTerm(addend);
					return sum;
				}
				// Like products combine their integer constants; a missing constant on the other
				// side counts as 1. For 3*x and 5*x, the constants 3 and 5 are combined through
				// Fraction2.add in place. Without a constant of its own, this compound appends 1
				// plus the other constant.
				Fraction2 constant = this.findUnitConstant();
				Fraction2 otherConstant = other.findUnitConstant();
				if(otherConstant == null){
					otherConstant = new Fraction2(new Fraction(1));
				}
				if(constant != null){
					constant.add(otherConstant);
				} else {
					otherConstant.add(new Fraction2(1));
					this.addTerm(otherConstant);
				}
				this.normalize();
				return null;
			}
			double exponent = this.coefficient.toDouble();
			double otherDivisor = 1.0;
			// A sum with exponent 1 takes the other compound as one more addend and normalizes,
			// which flattens and merges it.
			if(MathUtils.approxEqual(exponent, 1.0) && this.operator == Operator.Addition){
				this.terms.add(other);
				this.normalize();
				return null;
			}
			// Handles two quotients with exponent 1 and at most two terms each. A missing divisor
			// counts as 1.
			if(other.getRational().equals(this.coefficient) && MathUtils.approxEqual(this.coefficient.toDouble(), 1.0) && other.getOperator() == Operator.Division && this.operator == Operator.Division
					&& other.termCount() <= 2 && this.termCount() <= 2){
				double thisDivisor;
				if(this.termCount() == 2){
					thisDivisor = this.getTerm(1).toDouble();
				} else {
					thisDivisor = 1.0;
				}
				if(other.termCount() == 2){
					otherDivisor = other.getTerm(1).toDouble();
				}
				// With equal divisors the numerators are added, as in a/3 + b/3 giving (a+b)/3. An
				// empty quotient counts as numerator 1, and when both are empty this compound
				// receives the term 2, which evaluates to 2.
				if(MathUtils.approxEqual(thisDivisor, otherDivisor)){
					// Common denominator, add the numerators:
					if(this.termCount() > 0 && other.termCount() > 0){
						Operand sum = this.getTerm(0).add(other.getTerm(0));
						if(sum != null){
							this.terms.set(0, sum);
						}
						this.normalize();
						return null;
					}
					if(this.termCount() > 0){
						Operand sum = this.getTerm(0).add(new Fraction2(1));
						if(sum != null){
							this.terms.set(0, sum);
						}
						this.normalize();
						return null;
					}
					if(other.termCount() > 0){
						Operand sum = other.getTerm(0).add(new Fraction2(1));
						if(sum != null){
							other.getTerms().set(0, sum);
						}
						other.normalize();
						return other;
					}
					this.addTerm(new Fraction2(2));
					return null;
				}
				// With an integer divisor ratio, the other numerator is scaled and added to this
				// one. For example, a/6 + b/3 gives ratio 2 and the numerator a + 2*b over 6.
				double ratio = thisDivisor / otherDivisor;
				if(MathUtils.approxEqual(ratio, Math.round(ratio)) && Math.round(ratio) != 0){
					Fraction2 multiplier = new Fraction2(Math.round(ratio));
					Operand otherNumerator;
					if(other.termCount() > 0){
						otherNumerator = other.getTerm(0);
					} else {
						otherNumerator = new Fraction2(1);
					}
					Operand scaled = otherNumerator.subtract(multiplier);
					if(scaled == null){
						scaled = otherNumerator;
					}
					if(this.termCount() == 0){
						this.addTerm(new Fraction2(1));
					}
					Operand sum = this.getTerm(0).add(scaled);
					if(sum != null){
						this.terms.set(0, sum);
					}
					this.normalize();
					return null;
				}
				// The mirrored case: a/3 + b/6 scales this numerator by 2 and adds it into other,
				// which is returned as the sum.
				double inverseRatio = otherDivisor / thisDivisor;
				if(MathUtils.approxEqual(inverseRatio, Math.round(inverseRatio)) && Math.round(inverseRatio) != 0){
					Fraction2 multiplier = new Fraction2(Math.round(inverseRatio));
					Operand thisNumerator;
					if(this.termCount() > 0){
						thisNumerator = this.getTerm(0);
					} else {
						thisNumerator = new Fraction2(1);
					}
					Operand scaled = thisNumerator.subtract(multiplier);
					if(scaled == null){
						scaled = thisNumerator;
					}
					if(other.termCount() == 0){
						other.addTerm(new Fraction2(1));
					}
					Operand sum = other.getTerm(0).add(scaled);
					if(sum != null){
						other.getTerms().set(0, sum);
					}
					other.normalize();
					return other;
				}
				// Divisors that are not whole multiples of each other leave an unevaluated
				// two-term sum.
				Compound sum = new Compound(addend, Operator.Addition);
				sum.addTerm(this);
				return sum;
			}
			// Other compounds count as like terms when their productValue matches and is not 1.
			// Their integer constants are combined as for products above.
			if(!MathUtils.approxEqual(this.productValue(), 1.0) && MathUtils.approxEqual(this.productValue(), other.productValue())){
				Fraction2 constant = this.findUnitConstant();
				Fraction2 otherConstant = other.findUnitConstant();
				if(otherConstant == null){
					otherConstant = new Fraction2(new Fraction(1));
				}
				if(constant != null){
					constant.add(otherConstant);
					this.normalize();
					return null;
				}
				// Copied so that other keeps its own constant. The result is this compound times
				// (other constant + 1), returned as a new product.
				otherConstant = (Fraction2)otherConstant.simplify();
				otherConstant.add(new Fraction2(1));
				Compound product = new Compound(this, Operator.Multiplication);
				product.addTerm(otherConstant);
				product.normalize();
				return product;
			}
			// Anything else becomes a new two-term sum holding the argument and this compound.
			Compound sum = new Compound(addend, Operator.Addition);
			sum.addTerm(this);
			return sum;
		}
		Compound sum = new Compound(addend, Operator.Addition);
		sum.addTerm(this);
		return sum;
	}

  /** Combines this compound with the supplied operand as a product.
      Returns a new operand, the supplied operand, or null when the result was merged into this compound. */
	@Override
  public Operand subtract(Operand second){
		// Multiplying by 1, or a zero left side, leaves this compound as the result: it is
		// normalized and null is returned.
		if(!MathUtils.approxEqual(second.toDouble(), 1.0) && !this.isZero()){
			// A left side worth 1, or a zero argument, makes the argument the result. A
			// TrigFunction is returned as its copy when copy() gives one.
			if(!MathUtils.approxEqual(this.toDouble(), 1.0) && !second.isZero()){
				// The argument is not one of the four simple operand types, so only Compound
				// arguments are combined on this path.
				if(!(second instanceof Fraction2) && !(second instanceof TrigFunction) && !(second instanceof Term) && !(second instanceof Symbol)){
					if(second instanceof Compound){
				    Compound secondCast = (Compound)second;
				    // Equal values with this exponent at 1/2 double the exponent in place. For
				    // example, (a+b)^(1/2) times an equal-valued compound gives (a+b)^1.
				    if(MathUtils.approxEqual(this.toDouble(), second.toDouble()) && MathUtils.approxEqual(this.coefficient.toDouble(), 0.5)){
				      this.coefficient.multiply(new Fraction(2));
				      return null;
				    }
				    // With differing exponents, a quotient with exponent 1 takes the argument into
				    // its numerator. Otherwise a quotient argument with exponent 1 takes a copy of
				    // this compound into its numerator and is returned. Otherwise a new two-factor
				    // product is built.
				    if(!this.getRational().equals(second.getRational())){
				    	if(this.operator == Operator.Division && this.termCount() > 0 && MathUtils.approxEqual(this.coefficient.toDouble(), 1.0)){
					    	Operand product = this.getTerm(0).subtract(secondCast);
					    	if(product != null){
				    			this.getTerms().set(0, product);
					    	}
					    	this.normalize();
					    	return null;
				    	}
				    	if(secondCast.getOperator() == Operator.Division && secondCast.termCount() > 0 && MathUtils.approxEqual(secondCast.getRational().toDouble(), 1.0)){
					    	Operand product = secondCast.getTerm(0).subtract(this.simplify());
					    	if(product != null){
				    			secondCast.getTerms().set(0, product);
					    	}
					    	secondCast.normalize();
				  			return secondCast;
				    	}
				    	Compound product = new Compound(this, Operator.Multiplication);
				    	product.addTerm(second);
				    	return product;
				    }
			      // Two products with the same exponent merge: the argument is appended as a
			      // factor, and normalize flattens it.
			      if(this.operator == Compound.Operator.Multiplication && secondCast.getOperator() == Compound.Operator.Multiplication){
			      	this.addTerm(secondCast);
			      	this.normalize();
			      	return null;
			  		}
			  		if(this.operator == Compound.Operator.Multiplication && secondCast.getOperator() == Compound.Operator.Addition || this.operator == Compound.Operator.Addition && secondCast.getOperator() == Compound.Operator.Multiplication){
			  			// Distribute the product over the sum:
							Compound factor, distributed;
							if(this.operator == Compound.Operator.Multiplication){
								distributed = secondCast;
								factor = this;
							} else {
								distributed = this;
								factor = secondCast;
							}
							// Each addend is multiplied by a fresh copy of the product, so 2*(a+b)
							// becomes 2*a + 2*b. A product times a sum returns the rewritten sum;
							// a sum times a product is rewritten in place.
							for(int i = 0; i < distributed.termCount(); i++){
								Operand factorCopy = factor.simplify();
								Operand replacement = distributed.getTerm(i).subtract(factorCopy);
								if(replacement != null){
			    				distributed.getTerms().set(i, replacement);
								}
							}
							distributed.normalize();
							if(this.operator == Compound.Operator.Multiplication){
				  			return distributed;
							}
			  			this.normalize();
			  			return null;
			  		}
			  		// Two sums: every pair of addends is multiplied into a new sum carrying this
			  		// exponent, so (a+b)(c+d) yields the four addends a*c, a*d, b*c and b*d.
			  		if(secondCast.getOperator() == Compound.Operator.Addition && this.operator == Compound.Operator.Addition){
			  			Compound replacement = new Compound();
			  			replacement.setOperator(Compound.Operator.Addition);
			  			replacement.setRational(this.coefficient.copy());
							for(int i = 0; i < this.termCount(); i++){
			  				for(int j = 0; j < secondCast.termCount(); j++){
			  					Operand quot = this.getTerm(i).simplify();
			  					Operand product = quot.subtract(secondCast.getTerm(j).simplify());
			  					// When the pair product was folded into the copy of the left
			  					// addend, that copy is added in its place.
			  					if(product != null && product != quot){
			  						replacement.addTerm(product);
			  					} else {
			  						replacement.addTerm(quot);
			  					}
			  				}
				  		}
				  		replacement.normalize();
			  			return replacement;
			  		}
			  		// A quotient left side multiplies the argument into its numerator. An empty
			  		// quotient, worth 1, takes the argument as its only term.
			  		if(this.operator == Compound.Operator.Division){
			  			if(this.termCount() == 0){
						    this.addTerm(secondCast);
						    this.normalize();
			  				return null;
			  			}
					    Operand product = this.getTerm(0).subtract(secondCast);
					    if(product != null){
				    		this.getTerms().set(0, product);
					    }
					    this.normalize();
			  			return null;
			  		}
			  		// The mirrored case for a quotient argument, which receives a copy of this
			  		// compound and is returned.
			  		if(secondCast.getOperator() == Compound.Operator.Division){
			  			if(secondCast.termCount() == 0){
					    	secondCast.addTerm(this.simplify());
					    	secondCast.normalize();
			  				return secondCast;
			  			}
					    Operand product = secondCast.getTerm(0).subtract(this.simplify());
					    if(product != null){
				    		secondCast.getTerms().set(0, product);
					    }
					    secondCast.normalize();
			  			return secondCast;
			  		}
					}
					return null;
				}
				// For a simple operand the product is taken by that operand's own subtract, and
				// the result is mapped to this method's contract: a new result is returned, and a
				// result equal to this becomes null.
				Operand product = second.subtract(this);
				if(product != second && product != this){
					second = product;
				} else if(product != second){
					second = null;
				}
				return second;
			}
			if(second instanceof TrigFunction){
				Operand copy = second.copy();
				if(copy != null){
					return copy;
				}
			}
			return second;
		}
		this.normalize();
		return null;
  }

	/** Replaces the compound by its reciprocal. */
	@Override
  public void expand(){
		// A single term is expanded in place, and the wrapper keeps its own exponent.
		if(this.termCount() == 1){
	    this.getTerm(0).expand();
		} else if(this.operator == Operator.Division && this.termCount() == 2){
			// A two-term quotient a/b swaps to b/a. When a equals 1, the result is a one-term
			// quotient holding only b.
			Operand expansion = this.getTerm(0);
	  	this.terms.set(0, this.getTerm(1));
	  	if(MathUtils.approxEqual(expansion.toDouble(), 1)){
				this.removeTerm(1);
	  	} else {
	    	this.terms.set(1, expansion);
	    }
		} else {
			// Any other shape becomes 1 divided by a deep copy of itself. The copy keeps the old
			// exponent, because reset sets this one to 1.
			Operand quot = this.simplify();
			this.reset();
			this.operator = Compound.Operator.Division;
			this.addTerm(new Fraction2(new Fraction(1)));
			this.addTerm(quot);
			this.normalize();
		}
	}

	/**
	 * Adopts the operator and term list of another compound by reference, so both then share one
	 * list. With merge the exponents multiply into this compound's Fraction; without it, the
	 * source's Fraction object is shared as well.
	 */
	private void copyFrom(Compound compound, boolean merge) {
		this.operator = compound.getOperator();
		if (merge) {
			this.coefficient.multiply(compound.getRational());
		} else {
			this.coefficient = compound.getRational();
		}
		this.terms = compound.getTerms();
	}

	@Override
  public Operand copy(){
		return null;
	}

  /** Creates a deep copy of this compound. */
	@Override
  public Operand simplify(){
    try {
      // super.clone copies the fields shallowly, including compact and formatter. The list and the
      // exponent are then replaced with fresh copies.
      Compound clone = (Compound)super.clone();
      ArrayList<Operand> clonedTerms = new ArrayList<Operand>(this.termCount());
      for(int i = 0; i < this.termCount(); i++){
				clonedTerms.add(this.getTerm(i).simplify());
      }
      clone.setTerms(clonedTerms);
      clone.setRational(this.coefficient.copy());
      return clone;
    } catch (CloneNotSupportedException e){
      System.out.println("Cloning not allowed.");
      return null;
    }
	}

  //-----------------------------------------------------------------
  /** Renders the compound as markup tokens. */
	@Override
  public ArrayList<String> toStringParts() {
		ArrayList<String> tokens = new ArrayList<String>();
		ArrayList<String> blob;
		// The structured form is built only when compact is off. The compact form is a single
		// numeric token.
		if(!this.compact){
			// An empty sum renders as 0. Each later addend gets a + token unless its first token,
			// trimmed, is a minus, which is then stored as a bare -.
			if(this.operator == Compound.Operator.Addition){
				if(this.termCount() == 0){
		  		tokens.add("0");
				} else {
					blob = this.getTerm(0).toStringParts();
					tokens.ensureCapacity(blob.size());
					tokens.addAll(blob);
		  		for(int i = 1; i < this.termCount(); i++){
		    		blob = this.getTerm(i).toStringParts();
		    		if(!blob.get(0).trim().equals("-")){
							blob.add(0, "+");
		    		} else {
							blob.set(0, "-");
		    		}
		    		tokens.ensureCapacity(tokens.size() + blob.size());
		    		tokens.addAll(blob);
		  		}
				}
	    } else if(this.operator == Compound.Operator.Multiplication){
	    	if(this.termCount() == 0){
					tokens.add("1");
	    	} else {
	    		// A leading factor rendered as exactly "-" and "1" keeps only the minus, so -1*x
	    		// renders as a minus followed by x without a multiplication sign.
	    		boolean negativeOne = false;
					for(int i = 0; i < this.termCount(); i++){
		  			blob = this.getTerm(i).toStringParts();
		  			if(this.termCount() > 1 && i == 0 && blob.size() == 2 && blob.get(0).trim().equals("-") && blob.get(1).trim().equals("1")){
		  				blob.remove(1);
		  				negativeOne = true;
		  			} else if(this.termCount() > 1 && (blob.get(0).equals("-") && (i > 0 || !isUnitTerm(this.getTerm(i)))
		  					|| (!blob.get(blob.size() - 1).equals(MarkupTags.sqrtClose) || !blob.get(0).equals(MarkupTags.sqrtOpen))
		  					&& !blob.get(blob.size() - 1).equals(MarkupTags.powClose) && this.getTerm(i) instanceof Compound
		  					&& ((Compound)this.getTerm(i)).getOperator() == Compound.Operator.Addition && ((Compound)this.getTerm(i)).termCount() > 1)){
		  				// Wraps in parentheses a factor that starts with a minus (unless it is the
		  				// first factor and a unit term), and a sum of several terms that is not
		  				// already enclosed by root or power tags.
		  				blob.add(0, "(");
		  				blob.add(")");
		  			}
						// Explicit multiplication sign, omitted between a unit and a following root, term or symbol:
						if(i > 0 && (!negativeOne || i != 1)){
		  				if(blob.get(0).equals(MarkupTags.sqrtOpen) || this.getTerm(i) instanceof Term || this.getTerm(i) instanceof Symbol){
		  					// The sign is left out after a unit term, and between two symbols,
		  					// unless the previous token is a closing parenthesis. For example, 3
		  					// followed by x renders as 3x.
		  					if(!isUnitTerm(this.getTerm(i-1)) && (!(this.getTerm(i) instanceof Symbol) || !(this.getTerm(i-1) instanceof Symbol)) || tokens.get(tokens.size()-1).equals(")")){
		    					blob.add(0, "*");
		  					}
		  				} else {
		  					blob.add(0, "*");
		  				}
		  			}
		  			tokens.ensureCapacity(tokens.size() + blob.size());
		  			tokens.addAll(blob);
					}
	  		}
	  	} else if(this.operator == Compound.Operator.Division){
	  		// An empty quotient renders as 1, its value.
	  		if(this.termCount() == 0){
					tokens.add("1");
	  		} else {
		  		blob = this.getTerm(0).toStringParts();
		  		tokens.ensureCapacity(blob.size());
		  		tokens.addAll(blob);
		  		int offset = 0;
		  		// A leading minus on a numerator that is a unit term or a fractional power stays
		  		// outside the fraction tags.
		  		if(tokens.get(0).equals("-") && (isUnitTerm(this.getTerm(0)) || isFractionalPower(this.getTerm(0)))){
			  		offset = 1;
		  		}

		  		// Each divisor wraps everything built so far in counter and fraction tags, so
		  		// a/b/c nests as ((a over b) over c).
		  		for(int i = 1; i < this.termCount(); i++){
						blob = this.getTerm(i).toStringParts();
						tokens.add(offset, MarkupTags.counterOpen);
						tokens.add(MarkupTags.counterClose);
						tokens.add(MarkupTags.denominatorOpen);
						tokens.ensureCapacity(tokens.size() + blob.size());
						tokens.addAll(blob);
						tokens.add(MarkupTags.denominatorClose);
						tokens.add(offset, MarkupTags.fractionOpen);
						tokens.add(MarkupTags.fractionClose);
		  		}
	  		}
	  	}

	    // The whole rendering is parenthesized before the exponent suffix when the exponent's
	    // numerator is not 1 and there are several terms, a non-unit term or a leading minus, so
	    // (a+b)^2 does not read as a+b^2.
	    if((this.termCount() > 1 || this.termCount() == 1 && !isUnitTerm(this.getTerm(0)) || tokens.get(0).equals("-")) && this.coefficient.getNumerator() != 1){
				tokens.add(0, "(");
				tokens.add(")");
	    }
			MarkupTags.appendRational(this, tokens);
		} else {
	    tokens.add(this.toString());
		}
		// The colour markup is applied last, after the exponent suffix, in both the compact and
		// the structured form.
		if(this.formatter != null){
			MarkupTags.appendColor(this.formatter, tokens);
		}
		return tokens;
	}

  /** Returns the markup tokens as an array. */
	@Override
  public String[] toStrings(){
		ArrayList<String> tokens = this.toStringParts();
		String[] returnArray = new String[tokens.size()];
		tokens.toArray(returnArray);
		return returnArray;
	}

  //-----------------------------------------------------------------
  /** Compares two operands for value equivalence. */
	@Override
  public boolean equals(Object object){
		// Compares numerically, so any Operand of approximately equal value counts as equal; a
		// product 2*3 equals a constant 6.
		boolean equal = false;
		if(object instanceof Operand){
			Operand operand = (Operand)object;
			equal = MathUtils.approxEqual(this.toDouble(), operand.toDouble());
		}
		return equal;
  }

  //-----------------------------------------------------------------
	/** Formats the numeric value of the compound. */
	@Override
	public String toString(){
		return MathUtils.formatDefault(this.toDouble());
	}

	/** Describes current operator in brief. */
	public static enum Operator {
  	Multiplication, Addition, Division
  }
	/** Finds and returns the minimum of two operands, null operands counting as the largest value. */
  public static Operand smaller(Operand addend1, Operand addend2){
		Operand smaller = null;
		if(addend1 != null || addend2 != null){
			// A null operand compares as Double.MAX_VALUE, and ties return addend1. When both are
			// null the result is null.
			if((addend1 != null ? addend1.toDouble() : Double.MAX_VALUE) > (addend2 != null ? addend2.toDouble() : Double.MAX_VALUE)){
				smaller = addend2;
	    } else {
	    	smaller = addend1;
	    }
	  }
		return smaller;
  }
  //-----------------------------------------------------------------
	/** Computes and returns addition solution for two operands. */
	public static Operand sum(Operand addend1, Operand addend2){
		// Works on deep copies made with simplify. A null result from add means the copy of
		// addend1 absorbed the other operand, so that copy is the sum.
		Operand sum = addend1.simplify();
		Operand sumResult = sum.add(addend2.simplify());
		if(sumResult != null){
			sum = sumResult;
		}
		sum.normalize();
		return sum;
	}
	/** Computes and returns addition solution for three operands. */
	public static Operand sum(Operand addend1, Operand addend2, Operand addend3){
		// Folds from the left, so the first two operands are combined before the third.
		return Compound.sum(Compound.sum(addend1, addend2), addend3);
	}

	/** Raises a copy of an operand to a rational exponent. */
	public static Operand raise(Operand operand, Fraction exponent){
		// The operand is deep-copied first. A distinct result whose value is not 1 is joined with
		// the raised copy in a product.
		Operand expression = operand.simplify();
		Operand product = expression.multiplyByRational(exponent);
		if(product != null && product != expression && !MathUtils.approxEqual(product.toDouble(), 1)){
			Compound compound = new Compound(expression, Operator.Multiplication);
			compound.addTerm(product);
			expression = compound;
		}
		expression.normalize();
		return expression;
	}

  /** Computes and returns multiplication solution for two operands. */
	public static Operand product(Operand factor1, Operand factor2){
		// Same pattern as sum, using subtract, which is the product operation: a null result means
		// the copy of factor1 holds the product.
		Operand product = factor1.simplify();
		Operand productResult = product.subtract(factor2.simplify());
		if(productResult != null){
			product = productResult;
		}
		product.normalize();
		return product;
	}

	/** Computes and returns multiplication solution for three operands. */
	public static Operand product(Operand factor1, Operand factor2, Operand factor3){
		return Compound.product(Compound.product(factor1, factor2), factor3);
	}

	/** Returns the additive inverse of an operand. */
	public static Operand negate(Operand operand){
		// Negation is the product with the constant -1, so the result is normalized like any other
		// product.
		return Compound.product(operand, new Fraction2(-1));
	}
  //-----------------------------------------------------------------
	/** Returns a quotient term as a new composite operand. */
	public static Compound quotient(Operand dividend, Operand divisor){
		// Builds dividend/divisor without copying or normalizing, so both operands are shared with
		// the caller.
		Compound quotient = new Compound(dividend, Operator.Division);
		quotient.addTerm(divisor);
		return quotient;
	}
	/** Checks whether an operand is a constant with an integer exponent, or a compound wrapping at most one such constant. */
	public static boolean isOne(Operand operand){
    // 3 counts, as does a compound wrapping 5 or an empty compound with an integer exponent. A
    // constant whose exponent has a denominator above 1 does not.
    boolean one = false;
    if(operand instanceof Fraction2 && operand.getRational().getDenominator() == 1){
      one = true;
    } else if(operand instanceof Compound && operand.getRational().getDenominator() == 1){
      Compound compound = (Compound)operand;
      if(compound.termCount() <= 1){
	  		if(compound.termCount() != 1){
  				one = true;
	      } else if(compound.getTerm(0) instanceof Fraction2 && compound.getTerm(0).getRational().getDenominator() == 1){
	    		one = true;
	      }
      }
    }
    return one;
	}

	/** Determines if operand is a constant, term or symbol with an integer exponent. */
  public static boolean isUnitTerm(Operand operand){
  	boolean unit = false;
		// x, 3 and x^2 count. x^(1/2) does not, and neither does a compound of two factors. An
		// empty compound with an integer exponent counts as well.
		if((operand instanceof Fraction2 || operand instanceof Term || operand instanceof Symbol) && operand.getRational().getDenominator() == 1){
		  unit = true;
	  } else if(operand instanceof Compound && operand.getRational().getDenominator() == 1){
	    Compound compound = (Compound)operand;
	    if(compound.termCount() <= 1){
	     unit = true;
	    	if(compound.termCount() == 1){
	    		Operand first = compound.getTerm(0);
					if(!((first instanceof Fraction2 || first instanceof Term || first instanceof Symbol) && first.getRational().getDenominator() == 1)){
		    		unit = false;
	    		}
	    	}
			}
		}
  	return unit;
	}
	/** Determines if operand is a unit term that is a symbol or not negative. */
  public static boolean isUnitTermNonNegative(Operand operand){
  	boolean unit = false;
	  // Symbols are never rejected for their sign here. Any other operand with a negative value is
	  // rejected before the unit test.
	  if(!(operand instanceof Symbol) && operand.toDouble() < 0){
		  unit = false;
		} else {
			unit = isUnitTerm(operand);
		}
  	return unit;
	}

  /** Determines if operand represents a constant or simple positive term with a unit exponent. */
  public static boolean isPositiveUnit(Operand operand){
	  // Stricter than isUnitTerm: the exponent must be 1 rather than merely an integer, and a
	  // constant's inner fraction must have denominator 1.
	  if(operand.toDouble() < 0){
		  return false;

		} else if((operand instanceof Fraction2 && ((Fraction2)operand).getNumerator().getDenominator() == 1 || operand instanceof Term | operand instanceof Symbol) && MathUtils.approxEqual(operand.getRational().toDouble(), 1)){
	   	return true;

		} else if(operand instanceof Compound && MathUtils.approxEqual(operand.getRational().toDouble(), 1)){
	    Compound compound = (Compound)operand;
	    if(compound.termCount() <= 1){
	    	if(compound.termCount() != 1){
	    		return true;
	    	} else {
	    		Operand first = compound.getTerm(0);
					return ((first instanceof Fraction2 && ((Fraction2)first).getNumerator().getDenominator() == 1 || first instanceof Term | first instanceof Symbol) && MathUtils.approxEqual(first.getRational().toDouble(), 1));
	    	}
			}
		}
		return false;
	}
	/** Determines if operand represents a root constant with unit exponent. */
	public static boolean isRadical(Operand operand){
		// A constant with exponent 1 whose inner fraction has a denominator above 1, alone or as
		// the only term of a compound with exponent 1.
		if(operand instanceof Fraction2 && MathUtils.approxEqual(operand.getRational().toDouble(), 1) && ((Fraction2)operand).getNumerator().getDenominator() > 1){
			return true;

	  } else if(operand instanceof Compound && MathUtils.approxEqual(operand.getRational().toDouble(), 1)){
	    Compound compound = (Compound)operand;
	    if(compound.termCount() == 1){
	    	Operand child = compound.getTerm(0);
		    if(child instanceof Fraction2 && MathUtils.approxEqual(child.getRational().toDouble(), 1) && ((Fraction2)child).getNumerator().getDenominator() > 1){
		    		return true;
	    	}
			}
	  }
		return false;
	}

  /** If operand represents a constant with unit exponent, alone or wrapped in a compound,
      that constant is returned; otherwise null. */
  public static Operand asUnitConstant(Operand operand){
	  // Returns the constant itself, not a copy, so changes made to the returned operand affect
	  // the wrapping compound.
	  if(operand instanceof Fraction2 && MathUtils.approxEqual(operand.getRational().toDouble(), 1)){
   		return operand;

	  } else if(operand instanceof Compound && MathUtils.approxEqual(operand.getRational().toDouble(), 1)){
	    Compound compound = (Compound)operand;
      if(compound.termCount() == 1){
      	Operand child = compound.getTerm(0);
	    	if(child instanceof Fraction2 && MathUtils.approxEqual(child.getRational().toDouble(), 1)){
		   		return child;
	    	}
			}
		}
  	return null;
	}

  /** Determines if operand is raised to a unit fraction exponent such as 1/2. */
  public static boolean isFractionalPower(Operand operand){
  	boolean unit = false;
		// The exponent must have numerator 1 and a denominator above 1, as in 1/2 or 1/3. It is
		// checked on the operand itself, on a compound, or on a compound's only term.
		if((operand instanceof Fraction2 || operand instanceof Term || operand instanceof Symbol) && operand.getRational().getDenominator() > 1 && operand.getRational().getNumerator() == 1){
		  unit = true;
	  } else if(operand instanceof Compound && operand.getRational().getDenominator() > 1 && operand.getRational().getNumerator() == 1){
      unit = true;
    } else if(operand instanceof Compound){
	    Compound compound = (Compound)operand;
	    if(compound.termCount() == 1){
    		Operand first = compound.getTerm(0);
				if((first instanceof Fraction2 || first instanceof Term || first instanceof Symbol) && first.getRational().getDenominator() > 1 && first.getRational().getNumerator() == 1){
		    	unit = true;
				}
	    }
    }
  	return unit;
	}

  //------  "Math" compound specific operations  -----------------------
  /** Returns true if this operand or any sub operand is a symbol. */
  public static boolean containsVariable(Operand operand){
	  // Recurses through nested compounds and stops at the first symbol found. Every other operand
	  // type counts as free of variables.
	  if(operand instanceof Symbol){
	   	return true;

		} else if(operand instanceof Compound){
		  Compound compound = (Compound)operand;
	    int count = compound.termCount();
	    boolean contained = false;
	    for(int i = 0; i < count && !contained; i++){
	    	if (Compound.containsVariable(compound.getTerm(i))) contained = true;
	    }
	    return contained;
		}
		return false;
	}
	/** Returns first order derivative term relative to supplied variable, or null if not applicable. */
  public static Operand derivative(Operand operand, Symbol variable){
		// null stands for no dependence on the variable. Only symbols, one-term compounds,
		// products and sums are handled; everything else returns null.
		if(operand instanceof Symbol){
	  	if(variable.equals(operand)){
	      return new Fraction2(1);
	    } else {
		  	return null;
		  }

		} else if(operand instanceof Compound){
		  Compound compound = (Compound)operand;
	    if(compound.termCount() == 0){
	      return null;
	    } else {
		    int count = compound.termCount();
		    // A one-term compound with a non-matching symbol, or with a term of another type,
		    // yields null.
		    if(count == 1){
		    	Operand term = compound.getTerm(0);
		    	if(term instanceof Symbol){
		    		if(variable.equals(term)){
		      		return new Fraction2(1);
	        	}
		    	} else if(term instanceof Compound){
			    	Operand childDerivative = Compound.derivative(term, variable);
			    	return childDerivative;
		    	} else {
	        	return null;
		  	  }
		    } else if(compound.getOperator() == Operator.Multiplication){
		    	boolean substituted = false;
					count = compound.termCount();
		    	Compound compoundCopy = null;
		    	// Every factor with a non-null derivative is replaced by that derivative in a
		    	// copy, so x*y with respect to x gives 1*y. A product with no dependent factor
		    	// returns null.
		    	for(int i = 0; i < count; i++){
		    		Operand term = compound.getTerm(i);
		        Operand derivative = Compound.derivative(term, variable);
		      	if(derivative != null){
		      		substituted = true;
		      		term =  derivative;
		      	}
		    		if(compoundCopy == null){
	  					compoundCopy = new Compound(term.simplify(), Compound.Operator.Multiplication);
		      	} else {
		        	compoundCopy.addTerm(term.simplify());
		      	}
	      	}
	      	if(substituted){
		        compoundCopy.normalize();
	  			  return compoundCopy;
	        }
	      	return null;
		    } else if(compound.getOperator() == Operator.Addition){
					count = compound.termCount();
		    	Compound compoundCopy = null;
		    	// Addends with a null derivative are dropped. A sum whose addends are all null
		    	// returns null.
		    	for(int i = 0; i < count; i++){
		    		Operand derivative = Compound.derivative(compound.getTerm(i), variable);
		      	if(derivative != null){
			    		if(compoundCopy == null){
	  						compoundCopy = new Compound(derivative.simplify(), Compound.Operator.Addition);
			      	} else {
			        	compoundCopy.addTerm(derivative.simplify());
			      	}
			      }
	        }
	      	if(compoundCopy != null){
		        compoundCopy.normalize();
	  			  return compoundCopy;
	  			} else {
	  				return null;
	  			}
		    }
	  	}
	  }

		return null;
	}

	/** Generates a simplified copy of the original operand with extracted or eliminated subterms associated with a supplied variable. */
  public static Operand withoutVariable(Operand operand, String string){
	  // null signals that the named symbol was found. Names are compared with equals on getName.
	  if(operand instanceof Symbol){
	  	// Extract this term leaving a null coefficient:
	  	if(((Symbol)operand).getName().equals(string)){
	  	  return null;

			} else {
			  return operand.simplify();
			}

		} else if(operand instanceof Compound){
	  Compound compound = (Compound)operand;
      // An empty compound yields the constant 0.
      if(compound.termCount() == 0){
        return new Fraction2(0);
      } else {
		    int count = compound.termCount();
		    if(count == 1){
		    	Operand term = compound.getTerm(0);
		    	if(term instanceof Symbol){
		    		if(((Symbol)term).getName().equals(string)){
		      		return null;
		      	} else {
		      		return term.simplify();
		      	}
		    	} else if(term instanceof Compound){
			    	return withoutVariable(term, string);
		    	} else {
		      	return operand.simplify();
		  	  }
		    } else if(compound.getOperator() == Operator.Multiplication){
		    	boolean substituted = false;
		    	count = compound.termCount();
		    	// A product containing the named symbol in any factor, directly or nested, becomes
		    	// null as a whole. Otherwise a deep copy of the product is returned.
		    	for(int i = 0; i < count && !substituted; i++){
		        Operand derivative = Compound.withoutVariable(compound.getTerm(i), string);
		      	if(derivative == null){
		      		substituted = true;
		      	}
		      }
		      if(substituted){
			  		return null;
			    } else {
		      	return operand.simplify();
		      }
		    } else if(compound.getOperator() == Operator.Addition){
			    	count = compound.termCount();
		    	Compound compoundCopy = null;
		    	// A sum keeps copies of the addends that do not contain the symbol. When every
		    	// addend contains it, the result is null.
		    	for(int i = 0; i < count; i++){
		    		Operand term = compound.getTerm(i);
		        Operand deduction = Compound.withoutVariable(term, string);
		      	if(deduction != null){
			    		if(compoundCopy == null){
	  						compoundCopy = new Compound(term.simplify(), Compound.Operator.Addition);
			      	} else {
			        	compoundCopy.addTerm(term.simplify());
			      	}
			      }
	      	}
	      	if(compoundCopy != null){
		        compoundCopy.normalize();
	  			  return compoundCopy;
	  			} else {
	  				return null;
	  			}
	      }
	  	}
	  }

		// Operand is not a symbolic compound.
		return operand.simplify();
	}

	/** Returns the larger of two operands, with precedence for the first operand in case of ties; null operands count as the smallest value. */
  public static Operand larger(Operand addend1, Operand addend2){
		if(addend1 == null && addend2 == null){
			return null;
		} else {
			// A null operand compares as -Double.MAX_VALUE, so a non-null operand wins, and ties
			// return addend1.
			return (addend1 != null ? addend1.toDouble() : -Double.MAX_VALUE) < (addend2 != null ? addend2.toDouble() : -Double.MAX_VALUE) ? addend2 : addend1;
		}
  }

	/** Returns the markup tokens of an operand, rendered in compact form while doing so if it contains no variable. */
	public static String[] tokenize(Operand operand){
		// Compact rendering is switched on only for an operand that has no variable and is not
		// already compact, and it is switched back off afterwards, so the flag is left as it was
		// found.
		boolean hasVisibilityChanged = !Compound.containsVariable(operand) && !operand.isNegative();
		if(hasVisibilityChanged){
			operand.setVisible(true);
		}
		String[] markup = operand.toStrings();
		if(hasVisibilityChanged){
			operand.setVisible(false);
		}
		return markup;
	}
}
