package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * HashMap<Integer, Operand> is used for the operand maps below, so the Android lint hint toward
 * SparseArray is silenced.
 */
@SuppressLint("UseSparseArrays")
public class ParallelogramFormulas extends FormulaBuilder {
	/**
	 * Each formula method replaces its builder with a new one, so these fields hold only the most
	 * recent expression of each kind.
	 */
	private ExpressionBuilder heightBuilder;
	private ExpressionBuilder sideBuilder;
	private ExpressionBuilder areaBuilder;
	private ExpressionBuilder angleBuilder;
	
	private ExpressionBuilder sinAreaBuilder;
	
	/**
	 * Built lazily by getThirdButton and reused on every later call.
	 */
	private SquareFormulas areaTable;
	
	/** Tworzy obiekt z domyślną tabelą komórek. */
	public ParallelogramFormulas() {
		// Only the cell table is set here; symbols keep whatever FormulaBuilder provides.
		this(getFirstButton());
	}
	
	/** Tworzy obiekt i ustawia podaną tabelę komórek. */
	public ParallelogramFormulas(CellMap cellMap) {
		table = cellMap;
	}
	
	/** Tworzy obiekt i ustawia podane parametry. */
	public ParallelogramFormulas(CellMap cellMap, LinkedHashMap<Integer, String> symbolMap) {
		table = cellMap;
		symbols = symbolMap;
	}
	
	/** Tworzy mapę komórek z domyślnymi wartościami. */
	public  static CellMap getFirstButton() {
		CellMap table = new CellMap();
		
		// Cells are keyed by enum ordinal, so every lookup in this class relies on the
		// ParallelogramValue declaration order.
		table.setCell(ParallelogramValue.SideA.ordinal(),       new String[] { Translator.translate("a")      }, ColorTheme.getOrange(),       Quantity.Side);
		table.setCell(ParallelogramValue.SideB.ordinal(),       new String[] { Translator.translate("b")      }, ColorTheme.getOrange(),       Quantity.Side);
		table.setCell(ParallelogramValue.HeightA.ordinal(),     new String[] { Translator.translate("h")      }, ColorTheme.getLightBlue(),    Quantity.Side);
		table.setCell(ParallelogramValue.HeightB.ordinal(),     new String[] { Translator.translate("h\u2082")}, ColorTheme.getLightBlue(),    Quantity.Side);
		table.setCell(ParallelogramValue.Area.ordinal(),        new String[] { Translator.translate("P")      }, ColorTheme.getRed(),          Quantity.Area);
		table.setCell(ParallelogramValue.Perimeter.ordinal(),   new String[] { Translator.translate("Obw")    }, ColorTheme.getErrorColor(),   Quantity.Area);
		table.setCell(ParallelogramValue.Diagonal1.ordinal(),   new String[] { Translator.translate("d\u2081")}, ColorTheme.getDefaultFill(),   Quantity.Side);
		table.setCell(ParallelogramValue.Diagonal2.ordinal(),   new String[] { Translator.translate("d\u2082")}, ColorTheme.getDefaultFill(),   Quantity.Side);
		table.setCell(ParallelogramValue.Alpha.ordinal(),       new String[] { Translator.translate("\u03B1") }, ColorTheme.getViolet(),       Quantity.Angle);
		table.setCell(ParallelogramValue.Beta.ordinal(),        new String[] { Translator.translate("\u03B2") }, ColorTheme.getViolet(),       Quantity.Angle);
		
		return table;
	}
	
	/** Tworzy mapę z domyślnymi nazwami wartości równoległoboku. */
	public  static LinkedHashMap<Integer, String> getSecondButton() {
		// LinkedHashMap keeps insertion order, so names are listed in the order put here.
		LinkedHashMap<Integer, String> defaultSymbols = new LinkedHashMap<Integer, String>();
		
		defaultSymbols.put(ParallelogramValue.SideA.ordinal(),       Translator.translate("Bok I"        ));
		defaultSymbols.put(ParallelogramValue.SideB.ordinal(),       Translator.translate("Bok II"       ));
		defaultSymbols.put(ParallelogramValue.HeightA.ordinal(),     Translator.translate("Wysokość I"   ));
		defaultSymbols.put(ParallelogramValue.HeightB.ordinal(),     Translator.translate("Wysokość II"  ));
		defaultSymbols.put(ParallelogramValue.Area.ordinal(),        Translator.translate("Pole"         ));
		defaultSymbols.put(ParallelogramValue.Perimeter.ordinal(),   Translator.translate("Obwód"        ));
		defaultSymbols.put(ParallelogramValue.Diagonal1.ordinal(),   Translator.translate("Przekątna I"  ));
		defaultSymbols.put(ParallelogramValue.Diagonal2.ordinal(),   Translator.translate("Przekątna II" ));
		defaultSymbols.put(ParallelogramValue.Alpha.ordinal(),       Translator.translate("Kąt I"        ));
		defaultSymbols.put(ParallelogramValue.Beta.ordinal(),        Translator.translate("Kąt II"       ));
		
		return defaultSymbols;
	}
	
	/** 
	 * Zwraca obiekt, który pozwala obliczać wzory dla wartości, które 
	 * należą zarówno do równoległoboku jak i do kwadratu.
	 */
	public SquareFormulas getThirdButton() {
		// Terms are taken from this table only on the first call; the square formulas are then
		// reused as built.
		if(areaTable == null) {
			// przenosi symbole wspólnych wartości do tabeli kwadratu
			CellMap sqTable = SquareFormulas.getFirstButton();
			sqTable.insertCell(SquareVariable.Area.ordinal(),      getTerm(ParallelogramValue.Area.ordinal()     ));
			sqTable.insertCell(SquareVariable.SideA.ordinal(),     getTerm(ParallelogramValue.SideA.ordinal()    ));
			sqTable.insertCell(SquareVariable.SideB.ordinal(),     getTerm(ParallelogramValue.SideB.ordinal()    ));
			sqTable.insertCell(SquareVariable.Perimeter.ordinal(), getTerm(ParallelogramValue.Perimeter.ordinal()));
			
			areaTable = new SquareFormulas( sqTable );
		}
		
		return areaTable;
	}
	
	/** 
	 * Zwraca drugi kąt, który sumuje się 
	 * z podanym kątem do 180&deg;.
	 */
	public ResultHolder supplementaryAngle(int angle) {
		return supplementaryAngle(angle, null);
	}
	
	/** 
	 * Zwraca drugi kąt, który sumuje się 
	 * z podanym kątem do 180&deg;. 
	 * Poza tym wylicza wartość kąta.
	 */
	public ResultHolder supplementaryAngle(int angle, Operand angleTerm) {
		// Any angle other than Alpha is paired with Alpha, and Alpha is paired with Beta. For
		// example, Beta = 60 gives Alpha = 180 - 60 = 120.
		int altAngle = (angle != ParallelogramValue.Alpha.ordinal()   ) ? 
				ParallelogramValue.Alpha.ordinal()   : ParallelogramValue.Beta.ordinal();
		
		angleBuilder = new ExpressionBuilder(table);
		
		angleBuilder.add(getTerm(angle));
		angleBuilder.add(" = ");
		angleBuilder.add("180");
		angleBuilder.add(" - ", altAngle, BracketMode.NotDisplay);
		
		// The map stays null when no value is supplied; angleTerm is stored under the other angle,
		// because that angle is the operand of the formula.
		HashMap<Integer, Operand> data = null;
		if(angleTerm != null) {
			data = new HashMap<>();
			data.put(altAngle, angleTerm);
		}
		
		return angleBuilder.build(data);
	}
	
	
	/** Wzór na pole przy użyciu podstawy oraz jej wysokości. */
	public ResultHolder areaFormula(int side) {
		return areaFormulaWith(side, null, null);
	}
	
	/** Wzór na pole przy użyciu podstawy oraz jej wysokości. */
	public ResultHolder areaFormulaWith(int side, Operand sideTerm, Operand heightTerm) {
		// Any side other than SideA is paired with HeightB, and SideA with HeightA. For example, a
		// = 5 and h = 3 give P = 15.
		int height = (side != ParallelogramValue.SideA.ordinal()   ) ? 
				ParallelogramValue.HeightB.ordinal()   : ParallelogramValue.HeightA.ordinal();
		
		areaBuilder = new ExpressionBuilder(table);
		
		areaBuilder.add(getTerm(ParallelogramValue.Area.ordinal()));
		areaBuilder.add(" = ", side,   BracketMode.IfNotSimpleOrRoot);
		areaBuilder.add("*"  , height, BracketMode.IfNotSimpleOrRoot);
		
		// The map is created only if at least one value is given, and only the non-null values are
		// put in it.
		HashMap<Integer, Operand> data = null;
		if(sideTerm != null || heightTerm != null) {
			data = new HashMap<>();
			if(sideTerm != null) data.put(side, sideTerm);
			if(heightTerm != null) data.put(height, heightTerm);
		}
		
		return areaBuilder.build(data);
	}
	
	
	/** 
	 * Wzór na wysokość przy użyciu pola oraz boku 
	 * i wyliczenie jej wartości.<br>
	 * Metoda pomocnicza dla tych bez parametrów.
	 */
	public ResultHolder heightFormula(int height) {
		return heightFormulaWith(height, null, null);
	}
	
	/** 
	 * Wzór na wysokość przy użyciu pola oraz boku 
	 * i wyliczenie jej wartości.
	 * @param height ordinal wartości wysokości, której ma być przypisany wzór.
	 * @param areaTerm wartość pola, może być null.
	 * @param sideTerm wartość boku, może być null.
	 */
	public ResultHolder heightFormulaWith(int height, Operand areaTerm, Operand sideTerm) {
		// Any height other than HeightA is paired with SideB. For example, P = 15 and a = 5 give h
		// = 15 / 5 = 3.
		int side = (height != ParallelogramValue.HeightA.ordinal()   ) ? 
				ParallelogramValue.SideB.ordinal()   : ParallelogramValue.SideA.ordinal();
		
		heightBuilder = new ExpressionBuilder(table);
		
		heightBuilder.add(getTerm(height));
		heightBuilder.add(" = ");
		// The fraction is written as markup tags: the area in the numerator, the matching side in
		// the denominator, with no extra brackets.
		heightBuilder.add(MarkupTags.fractionOpen);
		heightBuilder.add(MarkupTags.counterOpen, ParallelogramValue.Area.ordinal(), BracketMode.NotDisplay);
		heightBuilder.add(MarkupTags.counterClose);
		heightBuilder.add(MarkupTags.denominatorOpen, side, BracketMode.NotDisplay);
		heightBuilder.add(MarkupTags.denominatorClose);
		heightBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> data = null;
		if(areaTerm != null || sideTerm != null) {
			data = new HashMap<>();
			if(areaTerm != null) data.put(ParallelogramValue.Area.ordinal(), areaTerm);
			if(sideTerm != null) data.put(side, sideTerm);
		}
		
		return heightBuilder.build(data);
	}
	
	
	/** 
	 * Wzór na bok przy użyciu pola oraz wysokości 
	 * i wyliczenie jego wartości.<br>
	 * Metoda pomocnicza dla tych bez parametrów.
	 */
	public ResultHolder sideFormula(int height) {
		return sideFormulaWith(height, null, null);
	}
	
	/** 
	 * Wzór na bok przy użyciu pola oraz wysokości 
	 * i wyliczenie jego wartości.
	 */
	public ResultHolder sideFormulaWith(int side, Operand areaTerm, Operand heightTerm) {
		// Any side other than SideA is paired with HeightB. For example, P = 15 and h = 3 give a =
		// 5.
		int height = (side != ParallelogramValue.SideA.ordinal()   ) ? 
				ParallelogramValue.HeightB.ordinal()   : ParallelogramValue.HeightA.ordinal();
		
		sideBuilder = new ExpressionBuilder(table);
		
		sideBuilder.add(getTerm(side));
		sideBuilder.add(" = ");
		sideBuilder.add(MarkupTags.fractionOpen);
		sideBuilder.add(MarkupTags.counterOpen, ParallelogramValue.Area.ordinal(), BracketMode.NotDisplay);
		sideBuilder.add(MarkupTags.counterClose);
		sideBuilder.add(MarkupTags.denominatorOpen, height, BracketMode.NotDisplay);
		sideBuilder.add(MarkupTags.denominatorClose);
		sideBuilder.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> data = null;
		if(areaTerm != null || heightTerm != null) {
			data = new HashMap<>();
			if(areaTerm != null) data.put(ParallelogramValue.Area.ordinal(), areaTerm);
			if(heightTerm != null) data.put(height, heightTerm);
		}
		
		return sideBuilder.build(data);
	}
	
	
	/** Wzór i wyliczenie wartości dla pola. */
	public ResultHolder calculateArea() {
		return calculateArea(null, null);
	}
	
	/** Wzór i wyliczenie wartości dla pola. */
	public ResultHolder calculateArea(Operand sideATerm, Operand sideBTerm) {
		SquareFormulas table = getThirdButton();
		return table.perimeterFormulaWith(sideATerm, sideBTerm);
	}
	
	
	/** Oblicza długość podanego boku. */
	public ResultHolder sideResult(int side) {
		return sideResultWith(side, null, null);
	}
	
	/** Oblicza długość podanego boku. */
	public ResultHolder sideResultWith(int side, Operand first, Operand second) {
		// A SideA ordinal maps to SquareVariable.SideA, and every other value maps to
		// SquareVariable.SideB.
		int oppSide = (side != ParallelogramValue.SideA.ordinal()) ? 
				SquareVariable.SideB.ordinal() : SquareVariable.SideA.ordinal();
		
		SquareFormulas table = getThirdButton();
		return table.sideFromPerimeterFormulaWith(oppSide, first, second);
	}
	
	/** Wzór na pole przy użyciu dwóch boków oraz sinusa kąta. */
	public ResultHolder sinAreaFormula(int angle) {
		return sinAreaFormulaWith(angle, null, null, null);
	}
	
	/** Wzór na pole przy użyciu dwóch boków oraz sinusa kąta. */
	public ResultHolder sinAreaFormulaWith(int angle, Operand sideATerm, Operand sideBTerm, Operand angleTerm) {
		// For example, a = 4, b = 5 and an angle of 30 degrees give P = 4 * 5 * 0.5 = 10. The
		// result is the same for either angle, because sin(180 - x) = sin x.
		sinAreaBuilder = new ExpressionBuilder(table);

		sinAreaBuilder.add(getTerm(ParallelogramValue.Area.ordinal()));
		sinAreaBuilder.add(" = "      , ParallelogramValue.SideA.ordinal(), BracketMode.IfNotSimpleOrRoot);
		sinAreaBuilder.add("*", ParallelogramValue.SideB.ordinal(), BracketMode.IfNotSimpleOrRoot);
		sinAreaBuilder.add("*");
		sinAreaBuilder.add("sin", angle);

		HashMap<Integer, Operand> data = null;
		if(sideATerm != null || sideBTerm != null || angleTerm != null) {
			data = new HashMap<>();
			if(sideATerm != null) data.put(ParallelogramValue.SideA.ordinal(), sideATerm);
			if(sideBTerm != null) data.put(ParallelogramValue.SideB.ordinal(), sideBTerm);
			// The angle value is stored under the ordinal passed in, so either Alpha or Beta can
			// be used.
			if(angleTerm != null) data.put(angle, angleTerm);
		}

		return sinAreaBuilder.build(data);
	}

}
