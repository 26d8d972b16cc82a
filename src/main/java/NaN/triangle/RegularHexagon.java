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

public class RegularHexagon extends TwoInputSolver{
	private RegularHexagonFormulas formulas;
	
	private Operand side;
	private Operand diagonalLong;
	private Operand diagonalShort;
	private Operand inradius;
	private Operand circumradius;
	
	public RegularHexagon(){
		this(RegularHexagonFormulas.getFirstButton());
	}
	
	public RegularHexagon(CellMap cellMap) {
		this(cellMap, RegularHexagonFormulas.getSecondButton());
	}
	
	public RegularHexagon(CellMap cellMap,
			LinkedHashMap<Integer, String> labels) {
		this.cellMap = cellMap;
		this.labels = labels;
		
		formulas = new RegularHexagonFormulas(this.cellMap, this.labels);
	}
	
	@Override
	public String getName(){
		return Translator.translate("Sześciokąt foremny");
	}
	
	@Override
	public ShapeType getShapeType(){
		return ShapeType.Hexagon;
	}
	
	public RegularHexagonFormulas getFormulas() {
		return formulas;
	}
	
	public Operand getSide() {
		return side;
	}
	
	public void setSide(Operand side) {
		// The old value is captured before overwriting, so notifyChanged receives both the new and
		// the previous operand. The same pattern is used in every setter below.
		Operand temp = this.side;
		this.side = side;
		notifyChanged(QuantityKind.Side.ordinal(), this.side, temp);
	}
	
	public Operand getDiagonalLong() {
		return diagonalLong;
	}
	
	public void setDiagonalLong(Operand diagonalLong) {
		Operand temp = this.diagonalLong;
		this.diagonalLong = diagonalLong;
		notifyChanged(QuantityKind.DiagonalLong.ordinal(), this.diagonalLong, temp);
	}
	
	public Operand getDiagonalShort() {
		return diagonalShort;
	}
	
	public void setDiagonalShort(Operand diagonalShort) {
		Operand temp = this.diagonalShort;
		this.diagonalShort = diagonalShort;
		notifyChanged(QuantityKind.DiagonalShort.ordinal(), this.diagonalShort, temp);
	}
	
	public Operand getInradius() {
		return inradius;
	}
	
	public void setInradius(Operand inradius) {
		Operand temp = this.inradius;
		this.inradius = inradius;
		notifyChanged(QuantityKind.Inradius.ordinal(), this.inradius, temp);
	}

	public Operand getCircumradius() {
		return circumradius;
	}
	
	public void setCircumradius(Operand circumradius) {
		Operand temp = this.circumradius;
		this.circumradius = circumradius;
		notifyChanged(QuantityKind.Circumradius.ordinal(), this.circumradius, temp);
	}
	
	/**
	 * Perimeter is kept in primaryInput. This reports the Perimeter slot as it was before and
	 * after the inherited call.
	 */
	@Override
	public void setCurrentItem(Operand currentItem){
		Operand temp = this.primaryInput;
		super.setCurrentItem(currentItem);
		notifyChanged(QuantityKind.Perimeter.ordinal(), this.primaryInput, temp);
	}
	
	/**
	 * Area is kept in secondaryInput. This reports the Area slot as it was before and after the
	 * inherited call, and trySetValue routes Area values through here.
	 */
	@Override
	public void removeItem(Operand removeItem){
		Operand temp = this.secondaryInput;
		super.removeItem(removeItem);
		notifyChanged(QuantityKind.Area.ordinal(), this.secondaryInput, temp);
	}
	
	@Override
	public void reset() {
		// The hexagon-specific fields are cleared before super.reset() handles the inherited
		// state.
		side = null;
		diagonalLong = null;
		diagonalShort = null;
		inradius = null;
		circumradius = null;
		
		super.reset();
	}
	
	/**
	 * Plain assignment with no change notification; the solver uses it to fill derived values. An
	 * index outside QuantityKind throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setValue(int quantity, Operand value){
		QuantityKind qk = QuantityKind.values()[quantity];
		
		switch(qk){
		case Side:
			side = value;
			break;
		case Area:
			secondaryInput = value;
			break;
		case Perimeter:
			primaryInput = value;
			break;
		case DiagonalLong:
			diagonalLong = value;
			break;
		case DiagonalShort:
			diagonalShort = value;
			break;
		case Inradius:
			inradius = value;
			break;
		case Circumradius:
			circumradius = value;
			break;
		default:
			break;
		}
	}
	
	@Override
	public ValidationResult trySetValue(int quantity, Operand value){
		QuantityKind qk = QuantityKind.values()[quantity];
		
		// Validation runs only when there is a value, so an empty value skips it and simply clears
		// the quantity through its setter.
		if(hasValue(value)){
			prepareValidation(quantity);
			ValidationResult validationResult = checkValue(quantity, value);
			// On a validation error the stored value is left unchanged. A null return means the
			// value was accepted.
			if(validationResult.hasError())
				return validationResult;
		}

		switch(qk){
		case Side:
			setSide(value);
			return null;
			
		case Area:
			removeItem(value);
			return null;
			
		case Perimeter:
			setCurrentItem(value);
			return null;
			
		case DiagonalLong:
			setDiagonalLong(value);
			return null;
			
		case DiagonalShort:
			setDiagonalShort(value);
			return null;
			
		case Inradius:
			setInradius(value);
			return null;
			
		case Circumradius:
			setCircumradius(value);
			return null;
		
		default:
			return null;
		}
	}
	
	@Override
	protected ValidationResult validate(int quantity, Operand value){
		ValidationResult validationResult = new ValidationResult(quantity, cellMap.getLabel(quantity));
		
		Bounds bounds = new Bounds(value.toDouble());
		
		// powinno zawsze być pozytywne
		if(MathUtils.isOverflow(bounds.getValue())){
			validationResult.addMessage(
				new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return validationResult;
		}
		else if(bounds.getValue() <= 0){
			// For a value at or below zero, a lower bound of 0 is set before checkBounds runs.
			bounds.setLower(0);
			bounds.setLowerSet(true);
		}
		
		checkBounds(validationResult, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		
		return validationResult;
	}
	
	@Override
	public void clearDerived() {
		// Only derived quantities are nulled, so the values the user entered survive a re-solve.
		for(int quantity : derivedQuantities){
			QuantityKind qk = QuantityKind.values()[quantity];
			switch(qk){
				case Side:
					side = null;
					break;
				case Area:
					secondaryInput = null;
					break;
				case Perimeter:
					primaryInput = null;
					break;				
				case DiagonalLong:
					diagonalLong = null;
					break;
				case DiagonalShort:
					diagonalShort = null;
					break;
				case Inradius:
					inradius = null;
					break;
				case Circumradius:
					circumradius = null;
					break;
				default:
					break;
			}
		}
		
		super.clearDerived();
	}
	
	@Override
	public Operand getValue(int quantity){
		QuantityKind qk = QuantityKind.values()[quantity];
		
		Operand n = null;
		switch(qk){
			case Side:
				n = getSide();
				break;
			case Area:
				n = getSecondaryInput();
				break;
			case Perimeter:
				n = getPrimaryInput();
				break;
			case DiagonalLong:
				n = getDiagonalLong();
				break;
			case DiagonalShort:
				n = getDiagonalShort();
				break;
			case Inradius:
				n = getInradius();
				break;
			case Circumradius:
				n = getCircumradius();
				break;
			default:
				break;
		}
		
		return n;
	}
	
	/**
	 * Solves to a fixed point: each pass can only use quantities that were in mergedQuantities
	 * when the pass began, so a side found in one pass yields area, perimeter, diagonals and
	 * inradius only in the next pass.
	 */
	@Override
	protected void solve() {
		beginSolve();
		
		// Inputs and earlier derivations are both treated as known. The list may hold duplicates,
		// which is harmless because it is only queried with contains.
		ArrayList<Integer> mergedQuantities = (ArrayList<Integer>)inputQuantities.clone();
		mergedQuantities.addAll( (ArrayList<Integer>)derivedQuantities.clone() );
		
		boolean control = false;
		do{
			control = false;
			
			// Circumradius has no branch in canDerive, so an entered circumradius reaches Side
			// only through this call, before the Side check.
			deriveSideOrCircumradius(mergedQuantities);
			
			if(canDerive(QuantityKind.Side, mergedQuantities)){
				markDerived(QuantityKind.Side.ordinal());
				control = true;
			}
			
			// This call adds its result to mergedQuantities at once, so an entered side also
			// produces the circumradius within this pass.
			deriveSideOrCircumradius(mergedQuantities);
			
			if(canDerive(QuantityKind.Area, mergedQuantities)){
				markDerived(QuantityKind.Area.ordinal());
				control = true;
			}
			
			if(canDerive(QuantityKind.Perimeter, mergedQuantities)){
				markDerived(QuantityKind.Perimeter.ordinal());
				control = true;
			}
			
			if(canDerive(QuantityKind.DiagonalLong, mergedQuantities)){
				markDerived(QuantityKind.DiagonalLong.ordinal());
				control = true;
			}
			
			if(canDerive(QuantityKind.DiagonalShort, mergedQuantities)){
				markDerived(QuantityKind.DiagonalShort.ordinal());
				control = true;
			}
			
			if(canDerive(QuantityKind.Inradius, mergedQuantities)){
				markDerived(QuantityKind.Inradius.ordinal());
				control = true;
			}
			
			// Newly marked quantities become known here. In the next pass canDerive returns false
			// for them, so each is computed at most once and the loop ends once a pass derives
			// nothing new.
			mergedQuantities.addAll( (ArrayList<Integer>)derivedQuantities.clone() );
		}
		while(control);
	}
	
	/**
	 * Returns false when the target is already known, so an input is never overwritten. Side is
	 * taken from the first known source in the order perimeter, long diagonal, short diagonal,
	 * inradius, area. Circumradius is never derived here.
	 */
	private boolean canDerive(QuantityKind target, ArrayList<Integer> mergedQuantities){
		if(mergedQuantities.contains(target.ordinal()))
			return false; 
		
		switch(target){
		case Side:
			if(mergedQuantities.contains(QuantityKind.Perimeter.ordinal())){
				computeSideFromPerimeter();
				return true;
			}
			else if(mergedQuantities.contains(QuantityKind.DiagonalLong.ordinal())){
				computeSideFromLongDiagonal();
				return true;
			}
			else if(mergedQuantities.contains(QuantityKind.DiagonalShort.ordinal())){
				computeSideFromShortDiagonal();
				return true;
			}
			else if(mergedQuantities.contains(QuantityKind.Inradius.ordinal())){
				computeSideFromInradius();
				return true;
			}
			else if(mergedQuantities.contains(QuantityKind.Area.ordinal())){
				computeSideFromArea();
				return true;
			}
			
			break;
			
		case Circumradius:
			break;
			
		default:
			break;
		}
		
		boolean canDerive = false;
		
		switch(target){
		case Area:
			if(mergedQuantities.contains(QuantityKind.Side.ordinal())){
				computeAreaFromSide();
				canDerive = true;
			}
			break;
			
		case Perimeter:
			if(mergedQuantities.contains(QuantityKind.Side.ordinal())){
				computePerimeterFromSide();
				canDerive = true;
			}
			break;
			
		case DiagonalLong:
			if(canDerive = mergedQuantities.contains(QuantityKind.Side.ordinal())){
				computeDiagonalLongFromSide();
				canDerive = true;
			}
			break;
			
		case DiagonalShort:
			if(mergedQuantities.contains(QuantityKind.Side.ordinal())){
				computeDiagonalShortFromSide();
				canDerive = true;
			}
			break;
			
		case Inradius:
			if(mergedQuantities.contains(QuantityKind.Side.ordinal())){
				computeInradiusFromSide();
				canDerive = true;
			}
			break;
		
		case Side:
		case Circumradius:
		default:
			break;
		}
		
		return canDerive;
	}
	
	/**
	 * Uzupełnia odcinki pomiędzy promieniem okręgu opisanego na sześciokącie
	 * foremnym a jego bokiem.
	 */
	private void deriveSideOrCircumradius(ArrayList<Integer> mergedQuantities){
		if(mergedQuantities.contains(QuantityKind.Side.ordinal()) && !mergedQuantities.contains(QuantityKind.Circumradius.ordinal())){
			int targetQuantity = QuantityKind.Circumradius.ordinal();
			setValue(targetQuantity, getValue(QuantityKind.Side.ordinal()));
			mergedQuantities.add(targetQuantity);
			markDerived(targetQuantity);
			openSolution(targetQuantity);
			getSolution(targetQuantity).append(new Token(formulas.assignment(cellMap.getSymbol(targetQuantity), QuantityKind.Side.ordinal())));
			getSolution(targetQuantity).append(new Token(formulas.assignmentValue(cellMap.getSymbol(targetQuantity), getValue(targetQuantity))));
			closeSolution(targetQuantity);
		}
		else if(mergedQuantities.contains(QuantityKind.Circumradius.ordinal()) && !mergedQuantities.contains(QuantityKind.Side.ordinal())){
			int targetQuantity = QuantityKind.Side.ordinal();
			setValue(targetQuantity, getValue(QuantityKind.Circumradius.ordinal()));
			mergedQuantities.add(targetQuantity);
			markDerived(targetQuantity);
			openSolution(targetQuantity);
			getSolution(targetQuantity).append(new Token(formulas.assignment(cellMap.getSymbol(targetQuantity), QuantityKind.Circumradius.ordinal())));
			getSolution(targetQuantity).append(new Token(formulas.assignmentValue(cellMap.getSymbol(targetQuantity), getValue(targetQuantity))));
			closeSolution(targetQuantity);
		}
	}
	
	public void computeSideFromPerimeter(){
		if(primaryInput != null){
			
			int quantity = QuantityKind.Side.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.sideFromPerimeterFormula()));
			addDependencies(quantity, new int[] {QuantityKind.Perimeter.ordinal() });
			getSolution(quantity).append(new Token(formulas.sideFromPerimeterSubstitution(primaryInput)));
			
			// a = P/6, e.g. a perimeter of 12 gives a side of 2.
			side = Compound.product(primaryInput, new Fraction2(1L, 6L));
			getSolution(quantity).append(new Token(
				formulas.result(quantity, side)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeSideFromArea(){
		if(secondaryInput != null){
			int quantity = QuantityKind.Side.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.sideFromAreaFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Area.ordinal() });
			getSolution(quantity).append(new Token(formulas.sideFromAreaSubstitution(secondaryInput)));
			
			// a² = A·√3·2/9, which is 2A/(3√3) rearranged. For example, A = 6√3 gives a² = 6·3·2/9
			// = 4.
			side = Compound.product(secondaryInput,
					Compound.product(
						new Fraction2(new Fraction(3), new Fraction(1, 2)),
						new Fraction2(2L, 9L)));
			
			// The square root is taken last, so in that example a = 2.
			side = Compound.raise(side, new Fraction(1, 2));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, side)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeSideFromInradius() {
		if(inradius != null){
			int quantity = QuantityKind.Side.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.sideFromInradiusFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Inradius.ordinal() });
			getSolution(quantity).append(new Token(formulas.sideFromInradiusSubstitution(inradius)));
			
			// a = r·√3·2/3, i.e. 2r/√3. For example, r = √3 gives a = 2.
			side = Compound.product(inradius,
					Compound.product(
						new Fraction2(new Fraction(3), new Fraction(1, 2)),
						new Fraction2(2L, 3L)));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, side)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeSideFromShortDiagonal() {
		if(diagonalShort != null) {
			int quantity = QuantityKind.Side.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.sideFromDiagonalShortFormula()));
			addDependencies(quantity, new int[] { QuantityKind.DiagonalShort.ordinal() });
			getSolution(quantity).append(new Token(formulas.sideFromDiagonalShortSubstitution(diagonalShort)));
			
			// a = d·√3/3, i.e. d/√3. For example, d = 2√3 gives a = 2.
			side = Compound.product(diagonalShort,
					Compound.product(
						new Fraction2(new Fraction(3), new Fraction(1, 2)),
						new Fraction2(1L, 3L)));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, side)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeSideFromLongDiagonal() {
		if(diagonalLong != null) {
			int quantity = QuantityKind.Side.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.sideFromDiagonalLongFormula()));
			addDependencies(quantity, new int[] { QuantityKind.DiagonalLong.ordinal() });
			getSolution(quantity).append(new Token(formulas.sideFromDiagonalLongSubstitution(diagonalLong)));
			
			// The long diagonal spans two sides, so d = 4 gives a = 2.
			side = Compound.product(diagonalLong, new Fraction2(1L, 2L));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, side)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computePerimeterFromSide() {
		if(this.side != null) {
			int quantity = QuantityKind.Perimeter.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.perimeterFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Side.ordinal() });
			getSolution(quantity).append(new Token(formulas.perimeterSubstitution(side)));
			
			// P = 6a, e.g. a side of 2 gives 12.
			primaryInput = Compound.product(side, new Fraction2(6));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, primaryInput)
			));
			
			closeSolution(quantity);
			
		}
	}
	
	public void computeAreaFromSide() {
		if(this.side != null) {
			int quantity = QuantityKind.Area.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.areaFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Side.ordinal() });
			getSolution(quantity).append(new Token(formulas.areaSubstitution(side)));
			
			// A = a²·√3·3/2, i.e. six equilateral triangles. A side of 2 gives 6√3 ≈ 10.39.
			secondaryInput =
				Compound.product(
						Compound.raise(side, new Fraction(2)),
						Compound.product(
								new Fraction2(new Fraction(3), new Fraction(1, 2)),
								new Fraction2(3L, 2L)));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, secondaryInput)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeInradiusFromSide() {
		if(this.side != null) {
			int quantity = QuantityKind.Inradius.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.inradiusFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Side.ordinal() });
			getSolution(quantity).append(new Token(formulas.inradiusSubstitution(side)));
			
			// r = a·√3/2, e.g. a side of 2 gives √3 ≈ 1.73.
			inradius = Compound.product(side,
					Compound.product(
						MathUtils.squareTerm(3, 1),
						new Fraction2(1L, 2L)));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, inradius)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeDiagonalShortFromSide() {
		if(this.side != null) {
			int quantity = QuantityKind.DiagonalShort.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.diagonalShortFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Side.ordinal() });
			getSolution(quantity).append(new Token(formulas.diagonalShortSubstitution(side)));
			
			// The short diagonal is a·√3, e.g. a side of 2 gives 2√3 ≈ 3.46.
			diagonalShort = Compound.product(side, MathUtils.squareTerm(3, 1));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, diagonalShort)
			));
			
			closeSolution(quantity);
		}
	}
	
	public void computeDiagonalLongFromSide() {
		if(this.side != null) {
			int quantity = QuantityKind.DiagonalLong.ordinal();
			openSolution(quantity);
			getSolution(quantity).append(new Token(formulas.diagonalLongFormula()));
			addDependencies(quantity, new int[] { QuantityKind.Side.ordinal() });
			getSolution(quantity).append(new Token(formulas.diagonalLongSubstitution(side)));
			
			diagonalLong = Compound.product(side, new Fraction2(2));
			
			getSolution(quantity).append(new Token(
				formulas.result(quantity, diagonalLong)
			));
			
			closeSolution(quantity);
		}
	}
	
	@Override
	public ArrayList<TokenGroup> getFormulaGroups() {
		ArrayList<TokenGroup> tg = new ArrayList<TokenGroup>();
		
		TokenGroup basicFormulas = new TokenGroup();
		basicFormulas.setName(Translator.translate("Wzory podstawowe"));
		basicFormulas.addToken(new Token(formulas.areaFormula()));
		basicFormulas.addToken(new Token(formulas.perimeterFormula()));
		basicFormulas.addToken(new Token(formulas.diagonalLongFormula()));
		basicFormulas.addToken(new Token(formulas.diagonalShortFormula()));
		basicFormulas.addToken(new Token(formulas.inradiusFormula()));
		// Circumradius = side is listed as a formula because no compute method exists for it.
		// deriveSideOrCircumradius copies the value across.
		basicFormulas.addToken(new Token(
			formulas.equalityFormula(QuantityKind.Circumradius.ordinal(), QuantityKind.Side.ordinal())
		));
		tg.add(basicFormulas);
		
		TokenGroup auxiliaryFormulas = new TokenGroup();
		auxiliaryFormulas.setName(Translator.translate("Wzory uzupełniające"));
		auxiliaryFormulas.addToken(new Token(formulas.sideFromAreaFormula()));
		auxiliaryFormulas.addToken(new Token(formulas.sideFromPerimeterFormula()));
		auxiliaryFormulas.addToken(new Token(formulas.sideFromDiagonalLongFormula()));
		auxiliaryFormulas.addToken(new Token(formulas.sideFromDiagonalShortFormula()));
		auxiliaryFormulas.addToken(new Token(formulas.sideFromInradiusFormula()));
		tg.add(auxiliaryFormulas);
		
		return tg;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
