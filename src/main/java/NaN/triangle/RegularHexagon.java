/*
 * Solves a regular hexagon from a single known measure: side, area, perimeter, either diagonal,
 * the inradius or the circumradius. Entered values come in through computeCell, which
 * bounds-checks them and stores them with change notification. recalculate then loops: it first
 * turns whatever is known into the side, then derives every other measure from the side, and each
 * derivation records a formula, a substitution and a result in that quantity's cell group.
 * Perimeter and area have no fields of their own and live in the inherited primaryInput and
 * secondaryInput. Circumradius equals the side, so the two are copied across instead of computed.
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
 * Every quantity is addressed by its HexagonProperty ordinal, so each switch below maps an ordinal
 * to the field or inherited slot that holds it.
 */
public class RegularHexagon extends TwoInputSolver{
	/**
	 * Builds the displayed formula, substitution and value strings; it shares this solver's table
	 * and labels.
	 */
	private RegularHexagon2 formulas;
	
	private Operand side;
	private Operand diagonalLong;
	private Operand diagonalShort;
	private Operand inradius;
	private Operand circumradius;
	
	public RegularHexagon(){
		// The no-argument form uses the first button's label set, and the CellMap form below uses
		// the second.
		this(RegularHexagon2.getFirstButton());
	}
	
	public RegularHexagon(CellMap cellMap) {
		this(cellMap, RegularHexagon2.getSecondButton());
	}
	
	public RegularHexagon(CellMap cellMap,
			LinkedHashMap<Integer, String> labels) {
		// table and labels must be assigned before RegularHexagon2 is built, because the formatter
		// is handed these same references.
		this.table = cellMap;
		this.labels = labels;
		
		formulas = new RegularHexagon2(this.table, this.labels);
	}
	
	@Override
	public String getName(){
		return Translator.translate("Sześciokąt foremny");
	}
	
	@Override
	public ShapeType getFormula(){
		return ShapeType.Hexagon;
	}
	
	public RegularHexagon2 getFormulas() {
		return formulas;
	}
	
	public Operand getSide() {
		return side;
	}
	
	public void setSide(Operand side) {
		// Each setter keeps the previous operand so setValue receives both the new value and the
		// one it replaced.
		Operand temp = this.side;
		this.side = side;
		setValue(HexagonProperty.Side.ordinal(), this.side, temp);
	}
	
	public Operand getDiagonalLong() {
		return diagonalLong;
	}
	
	public void setDiagonalLong(Operand diagonalLong) {
		Operand temp = this.diagonalLong;
		this.diagonalLong = diagonalLong;
		setValue(HexagonProperty.DiagonalLong.ordinal(), this.diagonalLong, temp);
	}
	
	public Operand getDiagonalShort() {
		return diagonalShort;
	}
	
	public void setDiagonalShort(Operand diagonalShort) {
		Operand temp = this.diagonalShort;
		this.diagonalShort = diagonalShort;
		setValue(HexagonProperty.DiagonalShort.ordinal(), this.diagonalShort, temp);
	}
	
	public Operand getInradius() {
		return inradius;
	}
	
	public void setInradius(Operand inradius) {
		Operand temp = this.inradius;
		this.inradius = inradius;
		setValue(HexagonProperty.Inradius.ordinal(), this.inradius, temp);
	}

	public Operand getCircumradius() {
		return circumradius;
	}
	
	public void setCircumradius(Operand circumradius) {
		Operand temp = this.circumradius;
		this.circumradius = circumradius;
		setValue(HexagonProperty.Circumradius.ordinal(), this.circumradius, temp);
	}
	
	@Override
	public void setCurrentItem(Operand currentItem){
		// Perimeter lives in primaryInput; the slot is captured before the inherited call and read
		// after it, so setValue sees both states. computeCell routes Perimeter values here.
		Operand temp = this.primaryInput;
		super.setCurrentItem(currentItem);
		setValue(HexagonProperty.Perimeter.ordinal(), this.primaryInput, temp);
	}
	
	/**
	 * Area is kept in secondaryInput. This reports the Area slot as it was before and after the
	 * inherited call, and computeCell routes Area values through here.
	 */
	@Override
	public void removeItem(Operand removeItem){
		Operand temp = this.secondaryInput;
		super.removeItem(removeItem);
		setValue(HexagonProperty.Area.ordinal(), this.secondaryInput, temp);
	}
	
	@Override
	public void refreshAll() {
		// The hexagon-specific fields are cleared before super.refreshAll() handles the inherited
		// state.
		side = null;
		diagonalLong = null;
		diagonalShort = null;
		inradius = null;
		circumradius = null;
		
		super.refreshAll();
	}
	
	/**
	 * Plain assignment with no change notification; the solver uses it to fill derived values. An
	 * index outside HexagonProperty throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setOperand(int quantity, Operand value){
		// values()[quantity] throws ArrayIndexOutOfBoundsException for an index outside the enum,
		// and the same holds in every method below that indexes this way.
		HexagonProperty qk = HexagonProperty.values()[quantity];
		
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
	public ValidationResult computeCell(int quantity, Operand value){
		HexagonProperty qk = HexagonProperty.values()[quantity];
		
		// Only variable-free values are bounds-checked. If validation reports an error the method
		// returns before the switch, so the bad value is never stored.
		if(isVariableFree(value)){
			rebuildInput(quantity);
			ValidationResult validationResult = updateCell(quantity, value);
			if(validationResult.hasError())
				return validationResult;
		}

		// Each case goes through the notifying setter, never setOperand, so the cell change is
		// always reported; every path returns null once the value is accepted.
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
	protected ValidationResult evaluateCell(int quantity, Operand value){
		// The result carries the cell's formula, which ties any message to the right cell.
		ValidationResult validationResult = new ValidationResult(quantity, table.getCellFormula(quantity));
		
		// The check works on the double form of the operand, so an exact expression is judged by
		// its approximate value.
		Bounds bounds = new Bounds(value.toDouble());
		
		// powinno zawsze być pozytywne
		if(MathUtils.isOverflow(bounds.getValue())){
			validationResult.addMessage(
				new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return validationResult;
		}
		else if(bounds.getValue() <= 0){
			bounds.setLower(0);
			bounds.setLowerSet(true);
		}
		
		checkBounds(validationResult, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		
		return validationResult;
	}
	
	@Override
	public void clearCells() {
		// Only pending quantities, the ones this solver derived, are nulled; entered inputs keep
		// their values.
		for(int quantity : pendingIds){
			HexagonProperty qk = HexagonProperty.values()[quantity];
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
		
		super.clearCells();
	}
	
	@Override
	public Operand getOperand(int quantity){
		// Area and Perimeter are read through the inherited getFirstItem and getSelectedItem
		// instead of the secondaryInput and primaryInput fields; every other quantity reads its
		// own field. An unmatched case yields null.
		HexagonProperty qk = HexagonProperty.values()[quantity];
		
		Operand n = null;
		switch(qk){
			case Side:
				n = getSide();
				break;
			case Area:
				n = getFirstItem();
				break;
			case Perimeter:
				n = getSelectedItem();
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
	
	@Override
	protected void recalculate() {
		// recomputeInputs runs first so the input list reflects the current entries before
		// anything is derived.
		recomputeInputs();
		
		// Clones keep the additions made during the loop out of inputIds and pendingIds
		// themselves.
		ArrayList<Integer> mergedQuantities = (ArrayList<Integer>)inputIds.clone();
		mergedQuantities.addAll( (ArrayList<Integer>)pendingIds.clone() );
		
		boolean control = false;
		do{
			// The loop repeats while any step produced a new value, so one pass can derive the
			// side and the next can fan out from it.
			control = false;
			
			// Called before the side derivation so an entered circumradius becomes the side, which
			// then counts as known to every canDerive below.
			deriveSideOrCircumradius(mergedQuantities);
			
			// Side is tried before Area and the others because each of those derivations reads the
			// side.
			if(canDerive(HexagonProperty.Side, mergedQuantities)){
				addPending(HexagonProperty.Side.ordinal());
				control = true;
			}
			
			// Called again so a side derived in this pass fills the circumradius in the same pass.
			deriveSideOrCircumradius(mergedQuantities);
			
			if(canDerive(HexagonProperty.Area, mergedQuantities)){
				addPending(HexagonProperty.Area.ordinal());
				control = true;
			}
			
			if(canDerive(HexagonProperty.Perimeter, mergedQuantities)){
				addPending(HexagonProperty.Perimeter.ordinal());
				control = true;
			}
			
			if(canDerive(HexagonProperty.DiagonalLong, mergedQuantities)){
				addPending(HexagonProperty.DiagonalLong.ordinal());
				control = true;
			}
			
			if(canDerive(HexagonProperty.DiagonalShort, mergedQuantities)){
				addPending(HexagonProperty.DiagonalShort.ordinal());
				control = true;
			}
			
			if(canDerive(HexagonProperty.Inradius, mergedQuantities)){
				addPending(HexagonProperty.Inradius.ordinal());
				control = true;
			}
			
			// Merging pendingIds is what marks this pass's targets as known. canDerive refuses any
			// ordinal already present, so this relies on addPending recording the id; duplicates
			// in the list do no harm because only contains() is used.
			mergedQuantities.addAll( (ArrayList<Integer>)pendingIds.clone() );
		}
		while(control);
	}
	
	private boolean canDerive(HexagonProperty target, ArrayList<Integer> mergedQuantities){
		// A quantity that is already known, whether entered or derived, is never overwritten.
		if(mergedQuantities.contains(target.ordinal()))
			return false; 
		
		// Side has a fixed priority order: perimeter, long diagonal, short diagonal, inradius,
		// then area. Only the first source present is used, even when several are known.
		switch(target){
		case Side:
			if(mergedQuantities.contains(HexagonProperty.Perimeter.ordinal())){
				computeSideFromPerimeter();
				return true;
			}
			else if(mergedQuantities.contains(HexagonProperty.DiagonalLong.ordinal())){
				computeSideFromLongDiagonal();
				return true;
			}
			else if(mergedQuantities.contains(HexagonProperty.DiagonalShort.ordinal())){
				computeSideFromShortDiagonal();
				return true;
			}
			else if(mergedQuantities.contains(HexagonProperty.Inradius.ordinal())){
				computeSideFromInradius();
				return true;
			}
			else if(mergedQuantities.contains(HexagonProperty.Area.ordinal())){
				computeSideFromArea();
				return true;
			}
			
			break;
			
		// Circumradius is never a target here; deriveSideOrCircumradius copies it from the side.
		case Circumradius:
			break;
			
		default:
			break;
		}
		
		// Reached only when the target is not Side, or when Side has no source yet; every
		// remaining derivation needs the side.
		boolean canDerive = false;
		
		switch(target){
		case Area:
			if(mergedQuantities.contains(HexagonProperty.Side.ordinal())){
				computeAreaFromSide();
				canDerive = true;
			}
			break;
			
		case Perimeter:
			if(mergedQuantities.contains(HexagonProperty.Side.ordinal())){
				computePerimeterFromSide();
				canDerive = true;
			}
			break;
			
		case DiagonalLong:
			if(canDerive = mergedQuantities.contains(HexagonProperty.Side.ordinal())){
				computeDiagonalLongFromSide();
				canDerive = true;
			}
			break;
			
		case DiagonalShort:
			if(mergedQuantities.contains(HexagonProperty.Side.ordinal())){
				computeDiagonalShortFromSide();
				canDerive = true;
			}
			break;
			
		// Circumradius is not handled here, so canDerive leaves it to deriveSideOrCircumradius.
		case Inradius:
			if(mergedQuantities.contains(HexagonProperty.Side.ordinal())){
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
		// Copies in whichever direction is missing; with both known, or neither, nothing happens.
		// For a side of 2 the circumradius becomes 2, and the same operand is stored in both
		// slots.
		if(mergedQuantities.contains(HexagonProperty.Side.ordinal()) && !mergedQuantities.contains(HexagonProperty.Circumradius.ordinal())){
			int targetQuantity = HexagonProperty.Circumradius.ordinal();
			// setOperand is used, not the notifying setter, so the copied value is recorded as
			// derived rather than as an entry.
			setOperand(targetQuantity, getOperand(HexagonProperty.Side.ordinal()));
			mergedQuantities.add(targetQuantity);
			addPending(targetQuantity);
			beginCalculation(targetQuantity);
			// The trace shows the equality with the source quantity, followed by the resulting
			// value.
			getCellGroup(targetQuantity).addToken(new Token(formulas.formatArrayWithInt(table.getCellFormula(targetQuantity), HexagonProperty.Side.ordinal())));
			getCellGroup(targetQuantity).addToken(new Token(formulas.buildEquation(table.getCellFormula(targetQuantity), getOperand(targetQuantity))));
			endCalculation(targetQuantity);
		}
		else if(mergedQuantities.contains(HexagonProperty.Circumradius.ordinal()) && !mergedQuantities.contains(HexagonProperty.Side.ordinal())){
			int targetQuantity = HexagonProperty.Side.ordinal();
			setOperand(targetQuantity, getOperand(HexagonProperty.Circumradius.ordinal()));
			mergedQuantities.add(targetQuantity);
			addPending(targetQuantity);
			beginCalculation(targetQuantity);
			getCellGroup(targetQuantity).addToken(new Token(formulas.formatArrayWithInt(table.getCellFormula(targetQuantity), HexagonProperty.Circumradius.ordinal())));
			getCellGroup(targetQuantity).addToken(new Token(formulas.buildEquation(table.getCellFormula(targetQuantity), getOperand(targetQuantity))));
			endCalculation(targetQuantity);
		}
	}
	
	public void computeSideFromPerimeter(){
		// Reads primaryInput because perimeter has no field of its own.
		if(primaryInput != null){
			
			int quantity = HexagonProperty.Side.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.sideFromPerimeterFormula()));
			setupCellGroup(quantity, new int[] {HexagonProperty.Perimeter.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.sideFromPerimeterSubstitution(primaryInput)));
			
			// Side is perimeter over six, so a perimeter of 12 gives a side of 2.
			side = Compound.product(primaryInput, new Fraction2(1L, 6L));
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, side)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeSideFromArea(){
		if(secondaryInput != null){
			int quantity = HexagonProperty.Side.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.sideFromAreaFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Area.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.sideFromAreaSubstitution(secondaryInput)));
			
			// Implements a = √(2A/(3√3)): the area is multiplied by 2√3/9 and the square root is
			// taken on the next line. For A = 6√3 this gives 6√3·2√3/9 = 4, and the root gives 2.
			side = Compound.product(secondaryInput,
					Compound.product(
						new Fraction2(new Fraction(3), new Fraction(1, 2)),
						new Fraction2(2L, 9L)));
			
			side = Compound.raise(side, new Fraction(1, 2));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, side)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeSideFromInradius() {
		if(inradius != null){
			int quantity = HexagonProperty.Side.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.sideFromInradiusFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Inradius.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.sideFromInradiusSubstitution(inradius)));
			
			// a = 2r/√3, written as r·√3·2/3; an inradius of √3 gives √3·√3·2/3 = 2.
			side = Compound.product(inradius,
					Compound.product(
						new Fraction2(new Fraction(3), new Fraction(1, 2)),
						new Fraction2(2L, 3L)));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, side)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeSideFromShortDiagonal() {
		if(diagonalShort != null) {
			int quantity = HexagonProperty.Side.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.sideFromDiagonalShortFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.DiagonalShort.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.sideFromDiagonalShortSubstitution(diagonalShort)));
			
			// a = d/√3, written as d·√3/3; a short diagonal of 2√3 gives 2.
			side = Compound.product(diagonalShort,
					Compound.product(
						new Fraction2(new Fraction(3), new Fraction(1, 2)),
						new Fraction2(1L, 3L)));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, side)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeSideFromLongDiagonal() {
		if(diagonalLong != null) {
			int quantity = HexagonProperty.Side.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.sideFromDiagonalLongFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.DiagonalLong.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.sideFromDiagonalLongSubstitution(diagonalLong)));
			
			// The long diagonal spans two sides through the centre, so 4 gives a side of 2.
			side = Compound.product(diagonalLong, new Fraction2(1L, 2L));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, side)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computePerimeterFromSide() {
		if(this.side != null) {
			int quantity = HexagonProperty.Perimeter.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.perimeterFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Side.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.perimeterSubstitution(side)));
			
			// Perimeter is six sides, so a side of 2 gives 12. The result goes into primaryInput,
			// the inherited perimeter slot.
			primaryInput = Compound.product(side, new Fraction2(6));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, primaryInput)
			));
			
			endCalculation(quantity);
			
		}
	}
	
	public void computeAreaFromSide() {
		if(this.side != null) {
			int quantity = HexagonProperty.Area.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.areaFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Side.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.areaSubstitution(side)));
			
			// A = (3√3/2)·a²; a side of 2 gives 4·3√3/2 = 6√3, about 10.39, stored in the
			// inherited area slot.
			secondaryInput =
				Compound.product(
						Compound.raise(side, new Fraction(2)),
						Compound.product(
								new Fraction2(new Fraction(3), new Fraction(1, 2)),
								new Fraction2(3L, 2L)));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, secondaryInput)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeInradiusFromSide() {
		if(this.side != null) {
			int quantity = HexagonProperty.Inradius.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.inradiusFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Side.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.inradiusSubstitution(side)));
			
			// r = a·√3/2, the height of one of the six equilateral triangles; a side of 2 gives
			// √3.
			inradius = Compound.product(side,
					Compound.product(
						MathUtils.squareTerm(3, 1),
						new Fraction2(1L, 2L)));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, inradius)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeDiagonalShortFromSide() {
		if(this.side != null) {
			int quantity = HexagonProperty.DiagonalShort.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.diagonalShortFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Side.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.diagonalShortSubstitution(side)));
			
			// The short diagonal skips one vertex, d = a·√3, so a side of 2 gives 2√3.
			diagonalShort = Compound.product(side, MathUtils.squareTerm(3, 1));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, diagonalShort)
			));
			
			endCalculation(quantity);
		}
	}
	
	public void computeDiagonalLongFromSide() {
		if(this.side != null) {
			int quantity = HexagonProperty.DiagonalLong.ordinal();
			beginCalculation(quantity);
			getCellGroup(quantity).addToken(new Token(formulas.diagonalLongFormula()));
			setupCellGroup(quantity, new int[] { HexagonProperty.Side.ordinal() });
			getCellGroup(quantity).addToken(new Token(formulas.diagonalLongSubstitution(side)));
			
			// The long diagonal is two sides, so a side of 2 gives 4.
			diagonalLong = Compound.product(side, new Fraction2(2));
			
			getCellGroup(quantity).addToken(new Token(
				formulas.formatValue(quantity, diagonalLong)
			));
			
			endCalculation(quantity);
		}
	}
	
	@Override
	public ArrayList<TokenGroup> getSections() {
		// Two reference groups: the basic formulas express each measure through the side, and the
		// auxiliary ones recover the side from each other measure. Their order matches the
		// derivation methods above.
		ArrayList<TokenGroup> tg = new ArrayList<TokenGroup>();
		
		TokenGroup basicFormulas = new TokenGroup();
		basicFormulas.setName(Translator.translate("Wzory podstawowe"));
		basicFormulas.addToken(new Token(formulas.areaFormula()));
		basicFormulas.addToken(new Token(formulas.perimeterFormula()));
		basicFormulas.addToken(new Token(formulas.diagonalLongFormula()));
		basicFormulas.addToken(new Token(formulas.diagonalShortFormula()));
		basicFormulas.addToken(new Token(formulas.inradiusFormula()));
		// Circumradius has no formula of its own and is shown as an equality with the side, the
		// same relation deriveSideOrCircumradius applies.
		basicFormulas.addToken(new Token(
			formulas.buildEquals(HexagonProperty.Circumradius.ordinal(), HexagonProperty.Side.ordinal())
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
	public boolean hasHeaders() {
		return true;
	}
}
