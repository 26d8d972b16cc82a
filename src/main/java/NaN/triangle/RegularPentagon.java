package NaN.triangle;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * {@link RegularPentagon} to wielokąt foremny o 5 bokach. Zawiera definicje {@link PentagonFormulas wzorów}
 * dla takiego wielokąta, które są podstawowymi wzorami dla wyliczenia dowolnych własności
 * pięciokąta foremnego.  
 */
public class RegularPentagon extends TwoInputSolver {
	
	private Operand side, diagonal, inradius, circumradius;
	private PentagonFormulas formulas;

	/**
	 * Konstruktor. Tworzy instancję kalkulatora z domyślnym modelem (komórki danych) oraz 
	 * domyślnymi formułami.
	 */
	public RegularPentagon() {
		this(PentagonFormulas.getFirstButton());
	}
	
	/**
	 * Konstruktor. Tworzy instancję kalkulatora z modelem (komórki danych) o nazwach 
	 * komórek określonych przekazanym obiektem {@link CellMap} oraz domyślnymi formułami.
	 * @param aTable Obiekt definiujący komórki danych.
	 */
	public RegularPentagon(CellMap aTable) {
		this(aTable, PentagonFormulas.getSecondButton());
	}
	
	/**
	 * Konstruktor. Tworzy instancję kalkulatora użyawjąc zadanego modelu (komórki danych). 
	 * @param aTable Obiekt definiujący komórki danych.
	 * @param labels Zbiór etykiet definiujących formuły. Etykiety powinny być w systemie
	 * lokalizacji użytym przy tworzeniu obiektów formuł. 
	 */
	public RegularPentagon(CellMap aTable, LinkedHashMap<Integer, String> labels) {
		table = aTable;
		this.labels = labels;
		formulas = new PentagonFormulas(table, this.labels);
	}
	
	/** {@inheritDoc} */
	@Override
	public String getName() {
		return defaultName();
	}
	
	/**
	 * Zwraca domyślną nazwę kalkulatora (stosowaną do identyfikowania obiektu).
	 * @return Domyślna nazwa kalkulatora.  
	 */
	public static String defaultName() {
		return Translator.translate("Pięciokąt foremny");
	}
	
	/** {@inheritDoc} */
	@Override
	public ShapeType getFormula() {
		return ShapeType.Pentagon;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasHeaders() {
		return true;
	}

	/**
	 * Zwraca obiekt z wzorami definiującymi komórki. 
	 * @return Wzory definiujące komórki.
	 */
	public PentagonFormulas getFormulas() {
		return formulas;
	}

	/**
	 * Zwraca długość boków pięciokąta.
	 * @return Operand opisujący długość boków pięciokąta.
	 * Jeśli długość boków nie jest dostępna, zwraca <b>null</b>.
	 */
	public Operand getSide() {
		return side;
	}

	/**
	 * Ustawia długość boków pięciokąta.
	 * @param aSide Operand opisujący długość boków pięciokąta.
	 * Jeśli długość boków ma zostać unieważniona, przekaż <b>null</b>.
	 */
	public void setSide(Operand aSide) {
		Operand oldSide = side;
		side = aSide;
		setValue(PentagonProperty.Side.ordinal(), side, oldSide);
	}

	/**
	 * Zwraca długość przekątnej pięciokąta.
	 * @return Operand opisujący długość przekątnej pięciokąta.
	 * Jeśli wartość nie jest dostępna, zwraca <b>null</b>.
	 */
	public Operand getDiagonal() {
		return diagonal;
	}

	/**
	 * Ustawia długość przekątnej pięciokąta.
	 * @param aDiagonal Operand opisujący długość przekątnej pięciokąta.
	 */
	public void setDiagonal(Operand aDiagonal) {
		Operand oldDiagonal = diagonal;
		diagonal = aDiagonal;
		setValue(PentagonProperty.Diagonal.ordinal(), diagonal, oldDiagonal);
	}

	/**
	 * Zwraca długość promienia okręgu wpisanego w pięciokąt.
	 * @return Operand opisujący długość promienia okręgu. Jeśli wartość nie
	 * jest dostępna, zwraca <b>null</b>.
	 */
	public Operand getInradius() {
		return inradius;
	}

	/**
	 * Ustawia długość promienia okręgu wpisanego w pięciokąt. 
	 * @param aInradius Operand opisujący długość promienia okręgu.
	 * Jeśli wartość ma zostać unieważniona, przekaż <b>null</b>.
	 */
	public void setInradius(Operand aInradius) {
		Operand oldInradius = inradius;
		inradius = aInradius;
		setValue(PentagonProperty.Inradius.ordinal(), inradius, oldInradius);
	}

	/**
	 * Zwraca długość promienia okręgu opisanego na pięciokącie.
	 * @return Operand opisujący długość promienia okręgu. Jeśli wartość 
	 * nie jest dostępna, zwraca <b>null</b>.
	 */
	public Operand getCircumradius() {
		return circumradius;
	}

	/**
	 * Ustawia długość promienia okręgu opisanego na pięciokącie.
	 * @param aCircumradius Operand opisujący długość promienia okręgu. Jeśli wartość ma
	 * zostać unieważniona, przekaż <b>null</b>.
	 */
	public void setCircumradius(Operand aCircumradius) {
		Operand oldCircumradius = circumradius;
		circumradius = aCircumradius;
		setValue(PentagonProperty.Circumradius.ordinal(), circumradius, oldCircumradius);
	}

	/** {@inheritDoc} */
	@Override
	public void setCurrentItem(Operand value) {
		// The previous perimeter is captured before the superclass call, so the notification
		// carries both the old and the new value.
		Operand prevPerimeter = primaryInput;
		super.setCurrentItem(value);
		setValue(PentagonProperty.Perimeter.ordinal(), primaryInput, prevPerimeter);
	}

	/** {@inheritDoc} */
	@Override
	public void removeItem(Operand value) {
		// Same pattern as setCurrentItem, for the area kept in secondaryInput.
		Operand prevArea = secondaryInput;
		super.removeItem(value);
		setValue(PentagonProperty.Area.ordinal(), secondaryInput, prevArea);
	}

	/** {@inheritDoc} */
	@Override
	public void refreshAll() {
		// Only the four fields declared here are reset; perimeter and area are held in
		// primaryInput and secondaryInput.
		side = null;
		diagonal = null;
		inradius = null;
		circumradius = null;
		
		super.refreshAll();
	}

	/** {@inheritDoc} */
	@Override
	public void setOperand(int cellId, Operand value) {
		// values()[cellId] throws ArrayIndexOutOfBoundsException for an id outside the enum, so
		// ids must be PentagonProperty ordinals.
		PentagonProperty triangleFormula = PentagonProperty.values()[cellId];
		
		switch (triangleFormula) {
		// Unlike setSide and the other setters, these assignments fire no setValue.
		// Perimeter and area are kept in primaryInput and secondaryInput.
		case Side:
			side = value;
			break;
		case Area:
			secondaryInput = value;
			break;
		case Perimeter:
			primaryInput = value;
			break;
		case Diagonal:
			diagonal = value;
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

	/** {@inheritDoc} */
	@Override
	public ValidationResult computeCell(int targetCell, Operand value) {
		PentagonProperty triangleFormula = PentagonProperty.values()[targetCell];
		
		if (isVariableFree(value)) {
			// rebuildInput runs before updateCell, so it also runs when the value is then rejected.
			// When isVariableFree is false, the value is stored without any check.
			rebuildInput(targetCell);
			ValidationResult result = updateCell(targetCell, value);
			if (result.hasError()) return result;
		}
		
		switch (triangleFormula) {
		case Side:
			setSide(value);
			break;
		case Area:
			// Area is stored through removeItem and perimeter through setCurrentItem, because
			// those overrides fire the change for their cells.
			removeItem(value);
			break;
		case Perimeter:
			setCurrentItem(value);
			break;
		case Diagonal:
			setDiagonal(value);
			break;
		case Inradius:
			setInradius(value);
			break;
		case Circumradius:
			setCircumradius(value);
			break;
		default:
			break;
		}
		
		// null means the value was accepted; only a failed check returns a result.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected ValidationResult evaluateCell(int targetCell, Operand value) {
		ValidationResult ret = new ValidationResult(targetCell,
				table.getCellFormula(targetCell));
		Bounds bounds = new Bounds(value.toDouble());
		// An overflowing value is reported as an error and skips checkBounds.
		if (MathUtils.isOverflow(bounds.getValue())) {
			ret.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return ret;
		}
		// A lower bound of 0 is set only for zero or negative values; positive values reach
		// checkBounds with no bound set.
		if (bounds.getValue() <= 0.0) {
			bounds.setLower(0.0);
			bounds.setLowerSet(true);
		}

		checkBounds(ret, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		return ret;
	}
	
	/** {@inheritDoc} */
	@Override
	public void clearCells() {
		// Pending cells are emptied through setValue, which fires no change notification, before
		// the superclass clears its cells.
		for (Integer p : pendingIds) {
			setOperand(p, (Operand)null);
		}
		
		super.clearCells();
	}
	
	/** {@inheritDoc} */
	@Override
	public Operand getOperand(int cellId) {
		PentagonProperty triangleFormula = PentagonProperty.values()[cellId];
		
		switch (triangleFormula) {
		case Side:
			return getSide();
		case Area:
			return getFirstItem();
		case Perimeter:
			return getSelectedItem();
		case Diagonal:
			return getDiagonal();
		case Inradius:
			return getInradius();
		case Circumradius:
			return getCircumradius();
		default:
			break;
		}
		
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void recalculate() {
		recomputeInputs();
		
		// Copies keep inputIds and pendingIds from changing through currentInputs. Duplicates from
		// adding pendingIds again each pass are harmless, since the list is only queried with
		// contains.
		ArrayList<Integer> currentInputs = (ArrayList<Integer>)inputIds.clone(); 
		currentInputs.addAll((ArrayList<Integer>)pendingIds.clone());
		
		boolean redo;
		// Each pass checks every property against the same currentInputs, and ids queued during a
		// pass are added only at its end. A value derived in one pass therefore feeds the others
		// in the next pass. With only the perimeter given, pass one yields the side, and pass two
		// yields area, diagonal and both radii. The loop stops after a pass that derives nothing.
		// Because canDerive refuses ids already in currentInputs, stopping depends on the ids
		// queued by addPending showing up in pendingIds.
		do {
			redo = false;
			
			if (canDerive(PentagonProperty.Side, currentInputs)) {
				addPending(PentagonProperty.Side.ordinal());
				redo = true;
			}
			if (canDerive(PentagonProperty.Area, currentInputs)) {
				addPending(PentagonProperty.Area.ordinal());
				redo = true;
			}
			if (canDerive(PentagonProperty.Perimeter, currentInputs)) {
				addPending(PentagonProperty.Perimeter.ordinal());
				redo = true;
			}
			if (canDerive(PentagonProperty.Diagonal, currentInputs)) {
				addPending(PentagonProperty.Diagonal.ordinal());
				redo = true;
			}
			if (canDerive(PentagonProperty.Inradius, currentInputs)) {
				addPending(PentagonProperty.Inradius.ordinal());
				redo = true;
			}
			if (canDerive(PentagonProperty.Circumradius, currentInputs)) {
				addPending(PentagonProperty.Circumradius.ordinal());
				redo = true;
			}
			
			currentInputs.addAll((ArrayList<Integer>)pendingIds.clone());
			
		} while (redo);
	}
	
	/**
	 * Ocenia, czy dany parametr może zostać wyliczony z parametrów już dostępnych,
	 * i jeśli tak, wylicza go.
	 * @param id Identyfikator parametru.
	 * @param currentInputs Opis parametrów uważanych za jawnie podane i parametry
	 * już oznaczone jako możliwe do wyliczenia.
	 * @return <b>true</b> jeśli parametr został wyliczony i może zostać potraktowany jako dostępny
	 * punkt wyjściowy dalszych wyliczeń, <b>false</b> w przeciwnym razie.
	 */
	private boolean canDerive(PentagonProperty id, ArrayList<Integer> currentInputs) {
		// An id that was given or already derived is never derived again. This keeps explicit
		// input from being overwritten and bounds the loop in recalculate to one derivation per
		// property.
		if (currentInputs.contains(id.ordinal())) 
			return false;

		// The side is the hub: every other property can be derived from it, and it can be derived
		// from any of them. Only the two radii also convert into each other directly.
		switch (id) {
		case Side:
			// Sources are tried in this fixed order. When several are known, the side comes from
			// the first one listed: perimeter, then diagonal, radii and area.
			if (currentInputs.contains(PentagonProperty.Perimeter.ordinal())) {
				deriveSideFromPerimeter();
				return true;
			} else if (currentInputs.contains(PentagonProperty.Diagonal.ordinal())) {
				deriveSideFromDiagonal();
				return true;
			} else if (currentInputs.contains(PentagonProperty.Inradius.ordinal())) {
				deriveSideFromInradius();
				return true;
			} else if (currentInputs.contains(PentagonProperty.Circumradius.ordinal())) {
				deriveSideFromCircumradius();
				return true;
			} else if (currentInputs.contains(PentagonProperty.Area.ordinal())) {
				deriveSideFromArea();
				return true;
			}
			break;
		case Area:
			if (currentInputs.contains(PentagonProperty.Side.ordinal())) {
				deriveAreaFromSide();
				return true;
			}
			break;
		case Perimeter:
			if (currentInputs.contains(PentagonProperty.Side.ordinal())) {
				derivePerimeterFromSide();
				return true;
			}
			break;
		case Diagonal:
			if (currentInputs.contains(PentagonProperty.Side.ordinal())) {
				deriveDiagonalFromSide();
				return true;
			}
			break;
		case Inradius:
			if (currentInputs.contains(PentagonProperty.Side.ordinal())) {
				deriveInradiusFromSide();
				return true;
			}
			// The side is checked first, but within one pass a freshly derived side is not yet
			// visible. Given only the circumradius, the inradius is therefore taken from it
			// directly rather than through the side.
			if (currentInputs.contains(PentagonProperty.Circumradius.ordinal())) {
				deriveInradiusFromCircumradius();
				return true;
			}
			break;
		case Circumradius:
			if (currentInputs.contains(PentagonProperty.Side.ordinal())) {
				deriveCircumradiusFromSide();
				return true;
			}
			if (currentInputs.contains(PentagonProperty.Inradius.ordinal())) {
				deriveCircumradiusFromInradius();
				return true;
			}
			break;
		}
		
		return false;
	}
	
	/** 
	 * Wylicza długość krawędzi z obwodu.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveSideFromPerimeter() {
		// When the perimeter is null nothing is begun or appended, although canDerive still
		// reports the side as derived.
		if (primaryInput != null) {						
			int cellNo = PentagonProperty.Side.ordinal();
			beginCalculation(cellNo);

			// Tokens are appended in display order between beginCalculation and endCalculation:
			// the general formula, the formula with the input substituted, then the result. Every
			// derive method follows this pattern.
			getCellGroup(cellNo).appendToken(new Token(formulas.perimeterToSide()));	
			setupCellGroup(cellNo, new int[]{PentagonProperty.Perimeter.ordinal()});	
			getCellGroup(cellNo).appendToken(new Token(formulas.perimeterToSideWithValue(primaryInput)));
						
			// A perimeter of 10 gives a side of 2.
			side = Compound.product(primaryInput, new Fraction2(1, 5));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, side)));		
			
			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza długość krawędzi z pola pięciokąta.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveSideFromArea() {
		if (secondaryInput != null) {
			int cellNo = PentagonProperty.Side.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.areaToSide()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Area.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.areaToSideWithValue(secondaryInput)));						
			
			// a = (4·A / 6.882)^(1/2), the inverse of the area formula; an area of 1.720 gives a
			// side of 1.
			Compound deriv = new Compound(Compound.product(secondaryInput, new Fraction2(4)), Compound.Operator.Division);	
			deriv.addTerm(cotangentFactor());
			deriv.normalize();
			side = Compound.raise(deriv, new Fraction(1,2));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, side)));
			
			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza długość krawędzi z promienia okręgu wpisanego.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveSideFromInradius() {
		if (inradius != null) {	
			int cellNo = PentagonProperty.Side.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.inradiusToSide()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Inradius.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.inradiusToSideWithValue(inradius)));
						
			side = Compound.product(inradius, inradiusFactor());
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, side)));
			
			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza długość krawędzi z promienia okręgu opisanego.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveSideFromCircumradius() {
		if (circumradius != null) {
			int cellNo = PentagonProperty.Side.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.circumradiusToSide()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Circumradius.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.circumradiusToSideWithValue(circumradius)));						

			side = Compound.product(Compound.product(circumradius, new Fraction2(1, 2)), circumradiusFactor());
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, side)));							
			
			endCalculation(cellNo);
		}
	}
	
	/** 
	 * Wylicza długość krawędzi z przekątnej.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveSideFromDiagonal() {
		if (diagonal != null) {
			int cellNo = PentagonProperty.Side.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.diagonalToSide()));								
			setupCellGroup(cellNo, new int[]{PentagonProperty.Diagonal.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.diagonalToSideWithValue(diagonal)));
		
			// a = d/2 · (√5 − 1) ≈ 0.618·d. This inverts the diagonal formula only while
			// squareTerm(5, 1) stands for √5, since (√5 − 1)/2 · (√5 + 1)/2 = 1.
			side = Compound.product(Compound.product(diagonal, new Fraction2(1, 2)), Compound.sum(MathUtils.squareTerm(5, 1), new Fraction2(-1)));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, side)));
			
			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza obwód z długości krawędzi.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void derivePerimeterFromSide() {
		if (side != null) {			
			int cellNo = PentagonProperty.Perimeter.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.sideToPerimeter()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Side.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.sideToPerimeterWithValue(side)));
				
			primaryInput = Compound.product(side, new Fraction2(5));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, primaryInput)));

			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza pole pięciokąta z długości krawędzi.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveAreaFromSide() {
		if (side != null) {			
			int cellNo = PentagonProperty.Area.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.getThirdButton()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Side.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.sideToArea(side)));
			
			// A side of 2 gives 4/4 · 6.882 ≈ 6.882.
			secondaryInput = Compound.product(Compound.product(Compound.raise(side, new Fraction(2)), new Fraction2(1, 4)), cotangentFactor());
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, secondaryInput)));			
			
			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza promień okręgu wpisanego z długości krawędzi.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveInradiusFromSide() {
		if (side != null) {
			int cellNo = PentagonProperty.Inradius.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.sideToInradius()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Side.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.sideToInradiusWithValue(side)));
						
			inradius = Compound.product(Compound.product(side, new Fraction2(1, 10)), cotangentFactor());
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, inradius)));

			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza promień okręgu opisanego z długości krawędzi.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveCircumradiusFromSide() {
		if (side != null) {
			int cellNo = PentagonProperty.Circumradius.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.sideToCircumradius()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Side.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.sideToCircumradiusWithValue(side)));
						
			circumradius = Compound.product(Compound.product(side, new Fraction2(1, 10)), sqrt5Factor());
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, circumradius)));

			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza długość przekątnej z długości boku.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveDiagonalFromSide() {
		if (side != null) {
			int cellNo = PentagonProperty.Diagonal.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.sideToDiagonal()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Side.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.sideToDiagonalWithValue(side)));
						
			// d = a/2 · (√5 + 1) ≈ 1.618·a; a side of 2 gives a diagonal of about 3.236.
			diagonal = Compound.product(Compound.product(side, new Fraction2(1, 2)), Compound.sum(MathUtils.squareTerm(5, 1), new Fraction2(1)));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, diagonal)));
			
			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza promień okręgu opisanego z promienia okregu wpisanego.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveCircumradiusFromInradius() {
		if (inradius != null) {
			int cellNo = PentagonProperty.Circumradius.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.inradiusToCircumradius()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Inradius.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.inradiusToCircumradiusWithValue(inradius)));
						
			// R = r·(√5 − 1) ≈ 1.236·r, the inverse of the factor (√5 + 1)/4 ≈ 0.809 used for the
			// inradius.
			circumradius = Compound.product(inradius, Compound.sum(MathUtils.squareTerm(5, 1), new Fraction2(-1)));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, circumradius)));

			endCalculation(cellNo);
		}
	}

	/** 
	 * Wylicza promień okręgu wpisanego z promienia okregu opisanego.
	 * Efekty działania ({@link TokenGroup tokeny}) są dopisywane do grupy tokenów komórki wyniku.
	 */
	public void deriveInradiusFromCircumradius() {
		if (circumradius != null) {
			int cellNo = PentagonProperty.Inradius.ordinal();
			beginCalculation(cellNo);

			getCellGroup(cellNo).appendToken(new Token(formulas.circumradiusToInradius()));
			setupCellGroup(cellNo, new int[]{PentagonProperty.Circumradius.ordinal()});
			getCellGroup(cellNo).appendToken(new Token(formulas.circumradiusToInradiusWithValue(circumradius)));
						
			// r = R/4 · (√5 + 1) ≈ 0.809·R; a circumradius of 1 gives an inradius of about 0.809.
			inradius = Compound.product(Compound.product(circumradius, new Fraction2(1, 4)), Compound.sum(MathUtils.squareTerm(5, 1), new Fraction2(1)));
			getCellGroup(cellNo).appendToken(new Token(formulas.formatValue(cellNo, inradius)));

			endCalculation(cellNo);
		}
	}

	/** {@inheritDoc} */
	@Override
	public ArrayList<TokenGroup> getSections() {
		// The first group lists the formulas taken from the side, and the second lists their
		// inverses in the same order.
		ArrayList<TokenGroup> result = new ArrayList<TokenGroup>();

		TokenGroup tg = new TokenGroup();
		tg.setName(Translator.translate("Wzory podstawowe"));
		tg.addToken(new Token(formulas.getThirdButton()));
		tg.addToken(new Token(formulas.sideToPerimeter()));
		tg.addToken(new Token(formulas.sideToDiagonal()));
		tg.addToken(new Token(formulas.sideToInradius()));
		tg.addToken(new Token(formulas.sideToCircumradius()));
		tg.addToken(new Token(formulas.inradiusToCircumradius()));
		result.add(tg);

		tg = new TokenGroup();
		tg.setName(Translator.translate("Wzory uzupełniające"));
		tg.addToken(new Token(formulas.areaToSide()));
		tg.addToken(new Token(formulas.perimeterToSide()));
		tg.addToken(new Token(formulas.diagonalToSide()));
		tg.addToken(new Token(formulas.inradiusToSide()));
		tg.addToken(new Token(formulas.circumradiusToSide()));
		tg.addToken(new Token(formulas.circumradiusToInradius()));
		result.add(tg);

		return result;
	}

	/**
	 * Zwraca współczynnik używany we wzorach na pole pięciokąta foremnego
	 * i promień okręgu wpisanego.
	 * @return Współczynnik rozpisany jako wyrażenie pierwiastkowe.
	 */
	public static Operand cotangentFactor() {
		// (25 + 10·√5)^(1/2) ≈ 6.882, equal to 5·cot 36°. Area = a²/4 · 6.882, so a = 1 gives
		// about 1.720, and inradius = a/10 · 6.882 ≈ 0.688·a.
		Compound out = new Compound(new Fraction2(25), Compound.Operator.Addition, new Fraction(1,2)); 										
		out.addTerm(Compound.product(new Fraction2(10), new Fraction2(new Fraction(5, 1), new Fraction(1,2))));
		return out;
	}
	
	/** Współczynnik we wzorze na promień okręgu opisanego z długości boku. */
	private Operand sqrt5Factor() {
		// (50 + 10·√5)^(1/2) ≈ 8.507, so circumradius = a/10 · 8.507 ≈ 0.851·a.
		Compound out = new Compound(new Fraction2(50), Compound.Operator.Addition, new Fraction(1,2)); 										
		out.addTerm(Compound.product(new Fraction2(10), new Fraction2(new Fraction(5, 1), new Fraction(1,2))));
		return out;
	}

	/** Współczynnik we wzorze na długość boku z promienia okręgu wpisanego. */
	private Operand inradiusFactor() {
		// 2·(5 − 2·√5)^(1/2) ≈ 2·0.727 ≈ 1.453, the inverse of the inradius factor 0.688. An
		// inradius of 1 gives a side of about 1.453.
		Compound cmp = new Compound(new Fraction2(5), Compound.Operator.Addition, new Fraction(1,2));									
		cmp.addTerm(Compound.product(new Fraction2(-2), new Fraction2(new Fraction(5, 1), new Fraction(1,2))));				
		return Compound.product(new Fraction2(2), cmp);		
	}

	/** Współczynnik we wzorze na długość boku z promienia okręgu opisanego. */
	private Operand circumradiusFactor() {						
		// (2·(5 − √5))^(1/2) = (10 − 2·√5)^(1/2) ≈ 2.351. Halved, it gives side ≈ 1.176·R, the
		// inverse of 0.851.
		Compound cmp = new Compound(new Fraction2(2), Compound.Operator.Multiplication, new Fraction(1,2));										
		cmp.addTerm(Compound.sum(new Fraction2(5), Compound.product(new Fraction2(-1), new Fraction2(new Fraction(5, 1), new Fraction(1,2)))));
		return cmp;					
	}

}
