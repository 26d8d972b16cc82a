/*
 * Builds trigonometric formulas and identities as sequences of markup tokens and turns each into a
 * ResultHolder through ExpressionBuilder. Each public builder creates a fresh ExpressionBuilder
 * over the shared cell table and appends its tokens: function tags from MarkupTags, α and β,
 * operators, fraction and power markers, and cells looked up by TrigFunction ordinal. It then
 * calls build with either null or a map from ordinal to Operand that supplies known values. The
 * labels come from the cell table built by getFirstButton. Two private tables hold squared and
 * cubed name sequences: the squared one is filled in each constructor, the cubed one only on first
 * use. Most builders pick their right-hand side with TrigFunction.values()[ordinal], so the
 * ordinal must be a valid enum index.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.Compound;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken.BracketMode;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.IntervalSet;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Symbol;
import NaN.text.Translator;

/**
 * Class that generates trigonometric identities
 */
@SuppressLint("UseSparseArrays")
public class TrigIdentities extends FormulaBuilder {

	/**
	 * The default cell table is the one getFirstButton builds, keyed by TrigFunction ordinals.
	 */
	public TrigIdentities() {
		this(getFirstButton());
	}
	
	/**
	 * Both explicit constructors fill halfAngleTable before returning, because builders such as
	 * sineCosineIdentity read it without filling it themselves. table and symbols are not declared
	 * in this class, so they belong to FormulaBuilder.
	 */
	public TrigIdentities(CellMap table) {
		this.table = table;
		initHalfAngleTable();
	}
	
	/**
	 * symbols takes a label map keyed by the same ordinals as table, such as the one
	 * getSecondButton returns.
	 */
	public TrigIdentities(
			CellMap table, 
			LinkedHashMap<Integer, String> symbols) {
		this.table = table;
		this.symbols = symbols;
		initHalfAngleTable();
	}


	/**
	 * Each cell is keyed by a TrigFunction ordinal. These are the keys that getTerm and the slot-based
	 * add calls look up later, so a kind missing here has no label or slot.
	 */
	public static CellMap getFirstButton() {
		CellMap result = new CellMap();
		
		result.setCell(
				TrigFunction.AngleInDegrees.ordinal(), 
				new String[]{Translator.translate("\u03b1(\u00b0)")},
				Units.angleUnits(),
				Quantity.Angle);
		
		result.setCell(
				TrigFunction.AngleInRadians.ordinal(), 
				new String[]{Translator.translate("\u03b1(rad)")},
				Units.angleUnits(),
				Quantity.Angle);
		
		result.setCell(
				TrigFunction.Sine.ordinal(), 
				new String[]{MarkupTags.sin, "\u03b1"},
				Units.angleUnits(),
				Quantity.Angle);
		
		result.setCell(
				TrigFunction.Cosine.ordinal(), 
				new String[]{MarkupTags.cos, "\u03b1"},
				Units.angleUnits(),
				Quantity.Angle);
		
		result.setCell(
				TrigFunction.Tangent.ordinal(), 
				new String[]{MarkupTags.tg, "\u03b1"},
				Units.angleUnits(),
				Quantity.Angle);
		
		result.setCell(
				TrigFunction.Cotangent.ordinal(), 
				new String[]{MarkupTags.ctg, "\u03b1"},
				Units.angleUnits(),
				Quantity.Angle);
		
		return result;
	}

	/**
	 * Gives descriptive labels for the same six ordinals as getFirstButton, each passed through
	 * Translator. LinkedHashMap keeps insertion order, so iteration yields degrees, radians, sine,
	 * cosine, tangent and cotangent in that order.
	 */
	public static LinkedHashMap<Integer, String> getSecondButton() {
		LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
		
		result.put(TrigFunction.AngleInDegrees.ordinal(), 
				Translator.translate("K\u0105t (w stopniach)"));
		
		result.put(TrigFunction.AngleInRadians.ordinal(), 
				Translator.translate("K\u0105t (w radianach)"));
		
		result.put(TrigFunction.Sine.ordinal(), 
				Translator.translate("Sinus"));
		
		result.put(TrigFunction.Cosine.ordinal(), 
				Translator.translate("Cosinus"));
		
		result.put(TrigFunction.Tangent.ordinal(), 
				Translator.translate("Tangens"));
		
		result.put(TrigFunction.Cotangent.ordinal(), 
				Translator.translate("Cotangens"));
		
		return result;
	}

	/**
	 * Holds squared function names keyed by the four function ordinals only; the angle ordinals
	 * have no cell here.
	 */
	private CellMap halfAngleTable;
	
	/**
	 * Each entry is five tokens in fixed order: function tag, power open, exponent, power close,
	 * α. Read as markup, the sine entry is sin²α.
	 */
	private void initHalfAngleTable() {
		
		halfAngleTable = new CellMap();
		
		halfAngleTable.setCell(
				TrigFunction.Sine.ordinal(), 
				new String[]{
						MarkupTags.sin,
						MarkupTags.powOpen,
						"2",
						MarkupTags.powClose,
						"\u03b1"});
		
		halfAngleTable.setCell(
				TrigFunction.Cosine.ordinal(), 
				new String[]{
						MarkupTags.cos,
						MarkupTags.powOpen,
						"2",
						MarkupTags.powClose,
						"\u03b1"});
		
		halfAngleTable.setCell(
				TrigFunction.Tangent.ordinal(), 
				new String[]{
						MarkupTags.tg,
						MarkupTags.powOpen,
						"2",
						MarkupTags.powClose,
						"\u03b1"});
		
		halfAngleTable.setCell(
				TrigFunction.Cotangent.ordinal(), 
				new String[]{
						MarkupTags.ctg,
						MarkupTags.powOpen,
						"2",
						MarkupTags.powClose,
						"\u03b1"});
	}
	
	/**
	 * Returns the squared-name tokens, for example sin²α for the Sine ordinal, which the
	 * Pythagorean, double-angle and triple-angle builders splice in with addAll. Every constructor
	 * here sets halfAngleTable, so the null branch only guards against a missing table.
	 */
	public String[] getHalfAngleNames(int ordinal) {
		return halfAngleTable == null ? null : halfAngleTable.getCellFormula(ordinal);
	}
	
	
	/**
	 * Holds cubed function names with the same layout as halfAngleTable but exponent "3". It stays
	 * null until getThirdAngleNames first needs it.
	 */
	private CellMap thirdAngleTable;
	
	private void initThirdAngleTable() {
		
		thirdAngleTable = new CellMap();
		
		thirdAngleTable.setCell(
				TrigFunction.Sine.ordinal(), 
				new String[]{
						MarkupTags.sin,
						MarkupTags.powOpen,
						"3",
						MarkupTags.powClose,
						"\u03b1"});
		
		thirdAngleTable.setCell(
				TrigFunction.Cosine.ordinal(), 
				new String[]{
						MarkupTags.cos,
						MarkupTags.powOpen,
						"3",
						MarkupTags.powClose,
						"\u03b1"});
		
		thirdAngleTable.setCell(
				TrigFunction.Tangent.ordinal(), 
				new String[]{
						MarkupTags.tg,
						MarkupTags.powOpen,
						"3",
						MarkupTags.powClose,
						"\u03b1"});
		
		thirdAngleTable.setCell(
				TrigFunction.Cotangent.ordinal(), 
				new String[]{
						MarkupTags.ctg,
						MarkupTags.powOpen,
						"3",
						MarkupTags.powClose,
						"\u03b1"});
	}
	
	/**
	 * Builds the cube table on the first call and reuses it after that. tripleAngleIdentity is the
	 * only caller in this class.
	 */
	public String[] getThirdAngleNames(int ordinal) {
		if(thirdAngleTable == null) {
			initThirdAngleTable();
		}
		return thirdAngleTable.getCellFormula(ordinal);
	}
	
	/**
	 * Passing null leaves the degree cell without a value, so the result is the purely symbolic
	 * conversion formula.
	 */
	public ResultHolder getThirdButton() {
		return degreesToRadians(null);
	}

	/**
	 * Builds α(rad) = (α(°)·π)/180, with the degree cell inside the numerator. For example, a
	 * degreeValue of 90 goes into the map under the AngleInDegrees ordinal, so the numerator reads
	 * 90·π over 180, which is π/2.
	 */
	public ResultHolder degreesToRadians(Operand degreeValue) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.add(getTerm(TrigFunction.AngleInRadians.ordinal()));
		
		eb.add(" = ");
		
		eb.add(MarkupTags.fractionOpen);
		
		// The counterOpen token also carries the AngleInDegrees ordinal, the same key used in
		// operandsMap below, and IfNotSimpleOrRoot is the bracket rule for whatever fills it.
		eb.add(MarkupTags.counterOpen,
				TrigFunction.AngleInDegrees.ordinal(),
				BracketMode.IfNotSimpleOrRoot);
		eb.add("*");
		eb.add(MarkupTags.pi);
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen);
		eb.add("180");
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		
		// With no value, build receives null rather than an empty map, just as in every other
		// value-less builder here.
		HashMap<Integer, Operand> operandsMap = null;
		
		if(degreeValue != null) {
			operandsMap = new HashMap<>();
			
			operandsMap.put(
					TrigFunction.AngleInDegrees.ordinal(), 
					degreeValue);
		}
		
		return eb.build(operandsMap);
	}

	public ResultHolder radiansToDegrees() {
		return radiansToDegrees(null);
	}
	
	/**
	 * This is the mirror of degreesToRadians: α(°) = (α(rad)·180)/π, with the radian cell in the
	 * numerator. For example, π/4 put under the AngleInRadians ordinal gives (π/4·180)/π, which is
	 * 45.
	 */
	public ResultHolder radiansToDegrees(Operand radianValue) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.add(getTerm(TrigFunction.AngleInDegrees.ordinal()));
		
		eb.add(" = ");
		
		eb.add(MarkupTags.fractionOpen);
		
		eb.add(MarkupTags.counterOpen,
				TrigFunction.AngleInRadians.ordinal(),
				BracketMode.IfNotSimpleOrRoot);
		eb.add("*");
		eb.add("180");
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen);
		eb.add(MarkupTags.pi);
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> operandsMap = null;
		
		if(radianValue != null) {
			operandsMap = new HashMap<>();
			
			operandsMap.put(
					TrigFunction.AngleInRadians.ordinal(), 
					radianValue);
		}
		
		return eb.build(operandsMap);
	}

	/**
	 * Builds sin²α + cos²α = 1 entirely from the squared-name table. It has no cell slots, so
	 * nothing can be supplied and build gets null.
	 */
	public ResultHolder sineCosineIdentity() {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.addAll(getHalfAngleNames(TrigFunction.Sine.ordinal()));
		eb.add(" + ");
		eb.addAll(getHalfAngleNames(TrigFunction.Cosine.ordinal()));
		
		eb.add(" = ");
		
		eb.add("1");
		
		return eb.build((HashMap<Integer, Operand>) null);
	}

	/**
	 * This is the symbolic form; it passes no value, so the subtracted term stays a squared label.
	 */
	public ResultHolder pythagoreanIdentity(int knownFunctionOrdinal) {
		return pythagoreanForm(knownFunctionOrdinal, (Operand) null);
	}

	/**
	 * The aimed function is Cosine when the known one is Sine, and Sine for any other ordinal,
	 * including Tangent and Cotangent. With the Cosine ordinal and no value the result is cos²α =
	 * 1 − sin²α.
	 */
	public ResultHolder pythagoreanForm(
			int knownFunctionOrdinal, 
			Operand knownRightValue) {
		
		int aimedFunctionOrdinal = knownFunctionOrdinal == TrigFunction.Sine.ordinal()
				? TrigFunction.Cosine.ordinal()
				: TrigFunction.Sine.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.addAll(getHalfAngleNames(knownFunctionOrdinal));
		eb.add(" = ");
		eb.add("1");
		
		// Without a value the subtracted term is the squared label. With a value, the " - " token
		// carries the aimed ordinal as a slot and explicit power markers square it. For example,
		// known Sine with value v gives sin²α = 1 − v², and the map is {Cosine: v}.
		if(knownRightValue == null) {
			eb.add(" - ");
			eb.addAll(getHalfAngleNames(aimedFunctionOrdinal));
		} else {
			eb.add(" - ", 
					aimedFunctionOrdinal, 
					BracketMode.IfNotNaturalOrPI);
			eb.add(MarkupTags.powOpen);
			eb.add("2");
			eb.add(MarkupTags.powClose);
		}
		
		HashMap<Integer, Operand> operandsMap = null;
		
		if(knownRightValue != null) {
			operandsMap = new HashMap<>();
			
			operandsMap.put(aimedFunctionOrdinal, knownRightValue);
		}
		
		return eb.build(operandsMap);
	}
	
	/**
	 * Uses the same aimed-function rule as pythagoreanForm. Here the right side is only the aimed
	 * slot after " = ", with NotDisplay, so the squared known function is equated directly to
	 * knownRightValue. When the value is null, the slot is left empty.
	 */
	public ResultHolder oneMinusOtherIdentity(int knownFunctionOrdinal, Operand knownRightValue) {
		
		int aimedFunctionOrdinal = (
				knownFunctionOrdinal == TrigFunction.Sine.ordinal())
				? TrigFunction.Cosine.ordinal()
				: TrigFunction.Sine.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.addAll(getHalfAngleNames(knownFunctionOrdinal));
		eb.add(
				" = ", 
			   	aimedFunctionOrdinal, 
		   		BracketMode.NotDisplay);
		
		HashMap<Integer, Operand> operandsMap = null;
		
		if(knownRightValue != null) {
			operandsMap = new HashMap<>();
			operandsMap.put(aimedFunctionOrdinal, knownRightValue);
		}
		
		return eb.build(operandsMap);
	}
	
	public ResultHolder reciprocalIdentity(int knownFunctionOrdinal) {
		return ratioIdentity(knownFunctionOrdinal, false);
	}
	
	/**
	 * Both the one-argument reciprocalIdentity and this overload end in the five-argument form
	 * with all values null.
	 */
	public ResultHolder ratioIdentity(int knownFunctionOrdinal, boolean recursive) {
		return ratioIdentity(knownFunctionOrdinal, recursive, null, null, null);
	}

	public ResultHolder ratioIdentity(int knownFunctionOrdinal, Operand knownRightValue, Operand unknownRightValue) {
		return ratioIdentity(knownFunctionOrdinal, false, knownRightValue, unknownRightValue, null);
	}
	
	/**
	 * Builds tg α = sin α / cos α when knownFunctionOrdinal is Tangent, and f = cos α / sin α for
	 * every other ordinal. Both fraction parts are NotDisplay slots. With recursive set, the left
	 * side is dropped and the known function is appended after the fraction as " = f" instead.
	 */
	public ResultHolder ratioIdentity(
			int knownFunctionOrdinal, 
			boolean recursive,
			Operand knownRightValue, 
			Operand unknownRightValue, 
			Operand knownLeftValue) {
		
		final int SINE = TrigFunction.Sine.ordinal();
		final int COSINE = TrigFunction.Cosine.ordinal();
		
		// Only Tangent selects sine over cosine. Cotangent, Sine, Cosine and the angle ordinals
		// all get cosine over sine, and counterOrdinal and denominatorOrdinal are always opposite.
		final int counterOrdinal = knownFunctionOrdinal == TrigFunction.Tangent.ordinal()
				? SINE
				: COSINE;
		
		final int denominatorOrdinal = knownFunctionOrdinal == TrigFunction.Tangent.ordinal()
				? COSINE
				: SINE;
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		// In the normal layout the left side is either the function's label from getTerm or, when
		// knownLeftValue is given, a bare slot under the same ordinal, so that the value is shown
		// in place of the label.
		if(!recursive) {
			if(knownLeftValue != null) {
				eb.add("", knownFunctionOrdinal, BracketMode.NotDisplay);
			} else {
				eb.add(getTerm(knownFunctionOrdinal));
			}
			eb.add(" = ");
		}
		
		eb.add(MarkupTags.fractionOpen);
		
		eb.add(MarkupTags.counterOpen, counterOrdinal, BracketMode.NotDisplay);
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen, denominatorOrdinal, BracketMode.NotDisplay);
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		
		// In recursive layout the known function's slot comes after the fraction, so the formula
		// reads fraction = value.
		if(recursive) {
			eb.add(" = ", knownFunctionOrdinal, BracketMode.NotDisplay); 
		}
		
		HashMap<Integer, Operand> operandsMap = null;
		
		// The map is built only when at least one value is present. knownRightValue fills the
		// numerator, unknownRightValue the denominator and knownLeftValue the known function. For
		// example, Tangent with sin and cos values s and c gives {Sine: s, Cosine: c}.
		if(knownRightValue != null || unknownRightValue != null || knownLeftValue != null) {
			operandsMap = new HashMap<>();

			if(knownRightValue != null) {
				operandsMap.put(counterOrdinal, knownRightValue);
			}
			
			if(unknownRightValue != null) {
				operandsMap.put(denominatorOrdinal, unknownRightValue);
			}
			
			if(knownLeftValue != null) {
				operandsMap.put(knownFunctionOrdinal, knownLeftValue);
			}
			
		}
		
		return eb.build(operandsMap);
	}
	
	/**
	 * Builds tg·ctg = 1 from two empty-prefix slots, using the two-argument add without a bracket
	 * mode. No values are ever supplied, so build gets null.
	 */
	public ResultHolder tangentCotangentProduct() {
		final int TANGENT = TrigFunction.Tangent.ordinal();
		final int COTANGENT = TrigFunction.Cotangent.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.add("", TANGENT);
		eb.add("*");
		eb.add("", COTANGENT);
		
		eb.add(" = ");
		eb.add("1");
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	public ResultHolder reciprocalIdentity2(int tangentFunctionOrdinal) {
		return reciprocalIdentity(tangentFunctionOrdinal, null);
	}
	
	/**
	 * The partner is Cotangent when the given ordinal is Tangent, and Tangent for anything else,
	 * so Cotangent yields ctg α = 1/tg α. knownValue fills only the denominator slot under the
	 * partner's ordinal.
	 */
	public ResultHolder reciprocalIdentity(int tangentFunctionOrdinal, Operand knownValue) {
		
		int cotangentOrdinal = tangentFunctionOrdinal == TrigFunction.Tangent.ordinal()
				? TrigFunction.Cotangent.ordinal()
				: TrigFunction.Tangent.ordinal();
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.add(getTerm(tangentFunctionOrdinal));
		eb.add(" = ");
		
		eb.add(MarkupTags.fractionOpen);
		
		eb.add(MarkupTags.counterOpen);
		eb.add("1");
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen, cotangentOrdinal, BracketMode.NotDisplay);
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		
		HashMap<Integer, Operand> operandsMap = null;
		if(knownValue != null) {
			operandsMap = new HashMap<>();
			operandsMap.put(cotangentOrdinal, knownValue);
		}
		
		return eb.build(operandsMap);
	}
	
	/**
	 * Writes the function's label, then " = " with a hidden slot keyed by the literal 1, the same
	 * key used for valueForOneEquals in the map. The builder then fills that slot with the given
	 * value.
	 */
	public ResultHolder oneEqualsIdentity(
			int functionOrdinal,
			Operand valueForOneEquals,
			boolean includePeriodFormula) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		eb.add(getTerm(functionOrdinal));
		
		eb.add(" = ", 1, BracketMode.NotDisplay);
		
		HashMap<Integer, Operand> operandsMap = null;
		
		if(valueForOneEquals != null) {
			operandsMap = new HashMap<>();
			
			operandsMap.put(1, valueForOneEquals);
			
			// The translated suffix made of " dla  ", "k", IntervalSet.ELEMENT_OF and "Z" is added
			// only when includePeriodFormula is set, a value is given, and Symbol.isNaNSymbol
			// reports false for that value.
			if(includePeriodFormula && !Symbol.isNaNSymbol(valueForOneEquals)) {
				eb.add(Translator.translate(" dla  "));
				eb.add(Translator.translate("k"));
				eb.add(IntervalSet.ELEMENT_OF);
				eb.add(Translator.translate("Z"));
			}
		}
		
		return eb.build(operandsMap);
	}

	/**
	 * TrigFunction.values()[ordinal] throws ArrayIndexOutOfBoundsException for an ordinal outside the
	 * enum. Angle kinds fall through to default and get no function name, leaving only "(α ± β) =
	 * ".
	 */
	public ResultHolder sumDifferenceExpansion(int ordinal, boolean addition) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		appendFunctionName(function, eb);
		
		eb.add("(");
		eb.add("\u03b1");
		
		eb.add(addition ? " + " : " - ");
		eb.add("\u03b2");
		eb.add(")");
		
		eb.add(" = ");
		
		// Each case writes the expansion after the left side built above. The signs inside follow
		// the addition flag, and some are reversed relative to it.
		switch (function) {
		case Sine:
			eb.add(MarkupTags.sin);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.cos);
			eb.add("\u03b2");
			
			eb.add(addition ? " + " : " - ");
			
			eb.add(MarkupTags.sin);
			eb.add("\u03b2");
			eb.add("*");
			eb.add(MarkupTags.cos);
			eb.add("\u03b1");
			
			break;
		// The cosine sign is reversed: addition gives cos α cos β − sin α sin β, and subtraction
		// gives +.
		case Cosine:
			eb.add(MarkupTags.cos);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.cos);
			eb.add("\u03b2");
			
			eb.add(addition ? " - " : " + ");
			
			eb.add(MarkupTags.sin);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.sin);
			eb.add("\u03b2");
			
			break;
			
		// Builds (tg α ± tg β)/(1 ∓ tg α·tg β). The denominator sign is always the opposite of the
		// numerator sign.
		case Tangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			
			eb.add(MarkupTags.tg);
			eb.add("\u03b1");
			
			eb.add(addition ? " + " : " - ");
			eb.add(MarkupTags.tg);
			eb.add("\u03b2");
			
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			eb.add("1");
			
			eb.add(addition ? " - " : " + ");
			eb.add(MarkupTags.tg);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.tg);
			eb.add("\u03b2");
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		// Builds (ctg α·ctg β ∓ 1)/(ctg β ± ctg α). Addition puts − in the numerator and + in the
		// denominator.
		case Cotangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			
			eb.add(MarkupTags.ctg);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.ctg);
			eb.add("\u03b2");
			
			eb.add(addition ? " - " : " + ");
			
			eb.add("1");
			
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add(MarkupTags.ctg);
			eb.add("\u03b2");
			eb.add(addition ? " + " : " - ");
			eb.add(MarkupTags.ctg);
			eb.add("\u03b1");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	
	/**
	 * This is the default form; the flag matters only for Cosine, which gets cos²α − sin²α.
	 */
	public ResultHolder doubleAngleIdentity(int trigFunctionOrdinal) {
		return doubleAngleVariant(trigFunctionOrdinal, false);
	}
	
	/**
	 * The left side is the function name followed by "2" and α, so it reads sin 2α. Labels from
	 * getTerm are used for single powers and the squared table for squares.
	 */
	public ResultHolder doubleAngleVariant(int trigFunctionOrdinal, boolean variant) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[trigFunctionOrdinal];
		appendFunctionName(function, eb);
		
		eb.add("2");
		eb.add("\u03b1");
		eb.add(" = ");
		
		switch (function) {
		case Sine:
			eb.add("2");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Sine.ordinal()));
			eb.add("*");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			
			break;
			
		case Cosine:
			// variant false gives cos²α − sin²α, and true gives 2cos²α − 1. cosineDoubleAngleSine
			// builds the remaining form, 1 − 2sin²α.
			if(!variant) {
				eb.addAll(getHalfAngleNames(TrigFunction.Cosine.ordinal()));
				eb.add(" - ");
				eb.addAll(getHalfAngleNames(TrigFunction.Sine.ordinal()));

			} else {
				eb.add("2");
				eb.add("*");
				eb.addAll(getHalfAngleNames(TrigFunction.Cosine.ordinal()));
				eb.add(" - ");
				eb.add("1");
			}
			
			break;
			
		case Tangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("2");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Tangent.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			eb.add("1");
			eb.add(" - ");
			eb.addAll(getHalfAngleNames(TrigFunction.Tangent.ordinal()));
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Cotangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.addAll(getHalfAngleNames(TrigFunction.Cotangent.ordinal()));
			eb.add(" - ");
			eb.add("1");
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Cotangent.ordinal()));
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}

	/**
	 * Expresses the double angle in tg α alone. Sine gives 2tg α/(1 + tg²α) and Cosine gives (1 −
	 * tg²α)/(1 + tg²α); both denominators take tg²α from the squared table.
	 */
	public ResultHolder doubleAngleTangentForm(int ordinal) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		appendFunctionName(function, eb);
		
		eb.add("2");
		eb.add("\u03b1");
		eb.add(" = ");
		
		switch (function) {
		case Sine:
			
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("2");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Tangent.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			eb.add("1");
			eb.add(" + ");
			eb.addAll(getHalfAngleNames(TrigFunction.Tangent.ordinal()));
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			
			break;
			
		case Cosine:
			
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("1");
			eb.add(" - ");
			eb.addAll(getHalfAngleNames(TrigFunction.Tangent.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			eb.add("1");
			eb.add(" + ");
			eb.addAll(getHalfAngleNames(TrigFunction.Tangent.ordinal()));
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			
			break;
			
		case Tangent:
			break;
			
		case Cotangent:
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	/**
	 * Builds cos 2α = 1 − 2sin²α, a fixed formula that needs no ordinal.
	 */
	public ResultHolder cosineDoubleAngleSine() {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		appendFunctionName(TrigFunction.Cosine, eb);
		
		eb.add("2");
		eb.add("\u03b1");
		eb.add(" = ");
		
		eb.add("1");
		eb.add(" - ");
		eb.add("2");
		eb.add("*");
		eb.addAll(getHalfAngleNames(TrigFunction.Sine.ordinal()));
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	/**
	 * The cubed terms come from getThirdAngleNames, which builds its table on first use. Tangent
	 * and Cotangent also take squared terms from halfAngleTable for their denominators, for
	 * example 1 − 3tg²α under 3tg α − tg³α.
	 */
	public ResultHolder tripleAngleIdentity(int ordinal) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		appendFunctionName(function, eb);
		
		eb.add("3");
		eb.add("\u03b1");
		eb.add(" = ");
		
		switch (function) {
		case Sine:
			eb.add("3");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Sine.ordinal()));
			eb.add(" - ");
			eb.add("4");
			eb.add("*");
			eb.addAll(getThirdAngleNames(TrigFunction.Sine.ordinal()));
			break;
			
		case Cosine:
			eb.add("4");
			eb.add("*");
			eb.addAll(getThirdAngleNames(TrigFunction.Cosine.ordinal()));
			eb.add(" - ");
			eb.add("3");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			
			break;
			
		case Tangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("3");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Tangent.ordinal()));
			eb.add(" - ");
			eb.addAll(getThirdAngleNames(TrigFunction.Tangent.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			eb.add("1");
			eb.add(" - ");
			eb.add("3");
			eb.add("*");
			eb.addAll(getHalfAngleNames(TrigFunction.Tangent.ordinal()));
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Cotangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.addAll(getThirdAngleNames(TrigFunction.Cotangent.ordinal()));
			eb.add(" - ");
			eb.add("3");
			eb.add("*");
			eb.add(getTerm(TrigFunction.Cotangent.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("3");
			eb.add("*");
			eb.addAll(getHalfAngleNames(TrigFunction.Cotangent.ordinal()));
			eb.add(" - ");
			eb.add("1");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	public ResultHolder halfAngleIdentity(int ordinal) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		
		eb.add("l");
		appendFunctionName(function, eb);
		eb.add(MarkupTags.fractionOpen);
		
		eb.add(MarkupTags.counterOpen);
		eb.add("\u03b1");
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen);
		eb.add("2");
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		eb.add("l");
		
		eb.add(" = ");
		
		// Each right side is a square root of a fraction in cos α only. Sine uses (1 − cos α)/2,
		// Cosine (1 + cos α)/2, Tangent (1 − cos α)/(1 + cos α), and Cotangent the inverse of
		// that.
		switch (function) {
		case Sine:
			eb.add(MarkupTags.sqrtOpen);
			
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("1");
			eb.add(" - ");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			
			eb.add(MarkupTags.sqrtClose);
			break;
			
		case Cosine:
			eb.add(MarkupTags.sqrtOpen);
			
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("1");
			eb.add(" + ");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			
			eb.add(MarkupTags.sqrtClose);
			break;
			
		case Tangent:
			eb.add(MarkupTags.sqrtOpen);
			
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("1");
			eb.add(" - ");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("1");
			eb.add(" + ");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			
			eb.add(MarkupTags.sqrtClose);
			break;
			
		case Cotangent:
			eb.add(MarkupTags.sqrtOpen);
			
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add("1");
			eb.add(" + ");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("1");
			eb.add(" - ");
			eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			
			eb.add(MarkupTags.sqrtClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}

	/**
	 * Writes tangent or cotangent of α/2 as a root-free fraction. For Tangent, variant false gives
	 * (1 − cos α)/sin α and true gives sin α/(1 + cos α). For Cotangent, variant false gives (1 +
	 * cos α)/sin α and true gives sin α/(1 − cos α).
	 */
	public ResultHolder halfAngleTangentIdentity(int ordinal, boolean variant) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		
		appendFunctionName(function, eb);
		eb.add(MarkupTags.fractionOpen);
		
		eb.add(MarkupTags.counterOpen);
		eb.add("\u03b1");
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen);
		eb.add("2");
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		
		eb.add(" = ");
		
		switch (function) {
		case Sine:
			break;
			
		case Cosine:
			break;
			
		case Tangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			if(!variant) {
				
				eb.add("1");
				eb.add(" - ");
				eb.add(getTerm(TrigFunction.Cosine.ordinal()));
				
			} else {
				eb.add(getTerm(TrigFunction.Sine.ordinal()));
			}
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			if(!variant) {
				
				eb.add(getTerm(TrigFunction.Sine.ordinal()));
				
			} else {
				eb.add("1");
				eb.add(" + ");
				eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			}
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Cotangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			if(!variant) {
				
				eb.add("1");
				eb.add(" + ");
				eb.add(getTerm(TrigFunction.Cosine.ordinal()));
				
			} else {
				eb.add(getTerm(TrigFunction.Sine.ordinal()));
			}
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			
			if(!variant) {
				
				eb.add(getTerm(TrigFunction.Sine.ordinal()));
				
			} else {
				eb.add("1");
				eb.add(" - ");
				eb.add(getTerm(TrigFunction.Cosine.ordinal()));
			}
			
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}

	/**
	 * Appends only the bare function tag, and appends nothing for AngleInDegrees or
	 * AngleInRadians. Callers add the argument right after it.
	 */
	private void appendFunctionName(TrigFunction function, ExpressionBuilder eb) {
		switch (function) {
		case Sine:
			eb.add(MarkupTags.sin);
			break;
		case Cosine:
			eb.add(MarkupTags.cos);
			break;
		case Tangent:
			eb.add(MarkupTags.tg);
			break;
		case Cotangent:
			eb.add(MarkupTags.ctg);
			break;
		default:
		}
	}
	
	/**
	 * Builds sum-to-product formulas, with the same function named on both sides of the sum. For
	 * example, Sine with addition gives 2·sin((α+β)/2)·cos((α−β)/2), and subtraction swaps the
	 * inner signs.
	 */
	public ResultHolder sumDifferenceIdentity(int ordinal, boolean addition) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		
		appendFunctionName(function, eb);
		eb.add("\u03b1");
		eb.add(addition ? " + " : " - ");
		appendFunctionName(function, eb);
		eb.add("\u03b2");
		
		eb.add(" = ");
		
		switch (function) {
		case Sine:
			eb.add("2");
			eb.add("*");
			eb.add(MarkupTags.sin);
			eb.add(MarkupTags.fractionOpen);
			eb.add(MarkupTags.counterOpen);
			eb.add("\u03b1");
			eb.add(addition ? " + " : " - ");
			eb.add("\u03b2");
			eb.add(MarkupTags.counterClose);
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			eb.add(MarkupTags.fractionClose);
			
			eb.add("*");
			
			eb.add(MarkupTags.cos);
			eb.add(MarkupTags.fractionOpen);
			eb.add(MarkupTags.counterOpen);
			eb.add("\u03b1");
			eb.add(addition ? " - " : " + " );
			eb.add("\u03b2");
			eb.add(MarkupTags.counterClose);
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Cosine:

			// Only the cosine difference gets a leading minus, giving
			// −2·sin((α+β)/2)·sin((α−β)/2). The inner signs stay + then − in both cases, and only
			// the function tags switch between cos and sin.
			if(!addition) {
				eb.add("-");
			}
			
			eb.add("2");
			eb.add("*");
			eb.add(addition ? MarkupTags.cos : MarkupTags.sin);
			eb.add(MarkupTags.fractionOpen);
			eb.add(MarkupTags.counterOpen);
			eb.add("\u03b1");
			eb.add(" + ");
			eb.add("\u03b2");
			eb.add(MarkupTags.counterClose);
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			eb.add(MarkupTags.fractionClose);
			
			eb.add("*");
			
			eb.add(addition ? MarkupTags.cos : MarkupTags.sin);
			eb.add(MarkupTags.fractionOpen);
			eb.add(MarkupTags.counterOpen);
			eb.add("\u03b1");
			eb.add(" - ");
			eb.add("\u03b2");
			eb.add(MarkupTags.counterClose);
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			eb.add(MarkupTags.fractionClose);
			
			break;
			
		case Tangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add(MarkupTags.sin);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(addition ? " + " : " - ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add(MarkupTags.cos);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.cos);
			eb.add("\u03b2");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Cotangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add(MarkupTags.sin);
			eb.add("(");
			eb.add("\u03b2");
			eb.add(addition ? " + " : " - ");
			eb.add("\u03b1");
			eb.add(")");
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add(MarkupTags.sin);
			eb.add("\u03b1");
			eb.add("*");
			eb.add(MarkupTags.sin);
			eb.add("\u03b2");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	/**
	 * Builds product-to-sum formulas where both factors use the same function. Sine gives
	 * (cos(α−β) − cos(α+β))/2, Cosine gives the same with +, and Tangent gives the quotient of
	 * those two numerators.
	 */
	public ResultHolder productToSumIdentity(int ordinal) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		
		appendFunctionName(function, eb);
		eb.add("\u03b1");
		eb.add("*");
		appendFunctionName(function, eb);
		eb.add("\u03b2");
		
		eb.add(" = ");
		
		switch (function) {
		case Sine:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" - ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(" - ");
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" + ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Cosine:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" - ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(" + ");
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" + ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add("2");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		case Tangent:
			eb.add(MarkupTags.fractionOpen);
			
			eb.add(MarkupTags.counterOpen);
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" - ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(" - ");
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" + ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(MarkupTags.counterClose);
			
			eb.add(MarkupTags.denominatorOpen);
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" - ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(" + ");
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.add("\u03b1");
			eb.add(" + ");
			eb.add("\u03b2");
			eb.add(")");
			eb.add(MarkupTags.denominatorClose);
			
			eb.add(MarkupTags.fractionClose);
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	
	/**
	 * This is the mixed case that productToSumIdentity cannot produce: sin α·cos β = (sin(α−β) +
	 * sin(α+β))/2.
	 */
	public ResultHolder productToSumSineCosine() {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		appendFunctionName(TrigFunction.Sine, eb);
		eb.add("\u03b1");
		eb.add("*");
		appendFunctionName(TrigFunction.Cosine, eb);
		eb.add("\u03b2");
		
		eb.add(" = ");
		
		eb.add(MarkupTags.fractionOpen);
		
		eb.add(MarkupTags.counterOpen);
		eb.add(MarkupTags.sin);
		eb.add("(");
		eb.add("\u03b1");
		eb.add(" - ");
		eb.add("\u03b2");
		eb.add(")");
		eb.add(" + ");
		eb.add(MarkupTags.sin);
		eb.add("(");
		eb.add("\u03b1");
		eb.add(" + ");
		eb.add("\u03b2");
		eb.add(")");
		eb.add(MarkupTags.counterClose);
		
		eb.add(MarkupTags.denominatorOpen);
		eb.add("2");
		eb.add(MarkupTags.denominatorClose);
		
		eb.add(MarkupTags.fractionClose);
		
		return eb.build((HashMap<Integer, Operand>) null);
	}

	public ResultHolder complementaryAngleIdentity(int ordinal) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		
		eb.add(getTerm(ordinal));
		eb.add(" = ");
		
		// π/2 is built as a Compound and rendered through toStrings, so it shows in the
		// formula's own notation, not as a plain string.
		Compound halfPi = new Compound(
				new Term(), 
				Compound.Operator.Division);
		halfPi.addTerm(new Fraction2(2L));
		
		// Each function is rewritten as its cofunction of (π/2 − α): sine and cosine swap, and
		// tangent and cotangent swap.
		switch (function) {
		case Sine:
			eb.add(MarkupTags.cos);
			eb.add("(");
			eb.addAll(halfPi.toStrings());
			eb.add(" - ");
			eb.add("\u03b1");
			eb.add(")");
			break;
			
		case Cosine:
			eb.add(MarkupTags.sin);
			eb.add("(");
			eb.addAll(halfPi.toStrings());
			eb.add(" - ");
			eb.add("\u03b1");
			eb.add(")");
			break;
			
		case Tangent:
			eb.add(MarkupTags.ctg);
			eb.add("(");
			eb.addAll(halfPi.toStrings());
			eb.add(" - ");
			eb.add("\u03b1");
			eb.add(")");
			break;
			
		case Cotangent:
			eb.add(MarkupTags.tg);
			eb.add("(");
			eb.addAll(halfPi.toStrings());
			eb.add(" - ");
			eb.add("\u03b1");
			eb.add(")");
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
	
	public ResultHolder negativeAngleIdentity(int ordinal) {
		
		ExpressionBuilder eb = new ExpressionBuilder(this.table);
		
		TrigFunction function = TrigFunction.values()[ordinal];
		
		appendFunctionName(function, eb);
		eb.add("(");
		eb.add("-");
		eb.add("\u03b1");
		eb.add(")");
		
		eb.add(" = ");
		
		// Only cosine is written without a leading minus. The other three are negated, so for
		// example sin(−α) is written as −sin α.
		switch (function) {
		case Sine:
			eb.add("-");
			eb.add(getTerm(ordinal));
			break;
			
		case Cosine:
			eb.add(getTerm(ordinal));
			break;
			
		case Tangent:
			eb.add("-");
			eb.add(getTerm(ordinal));
			break;
			
		case Cotangent:
			eb.add("-");
			eb.add(getTerm(ordinal));
			break;
			
		default:
		}
		
		return eb.build((HashMap<Integer, Operand>) null);
	}
}
