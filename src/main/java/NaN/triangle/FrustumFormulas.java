/*
 * Builds display formulas for a truncated cone. getFirstButton supplies a cell table of symbols,
 * colours and quantity kinds, and getSecondButton supplies descriptive labels under the same keys;
 * every key is a FrustumQuantity ordinal. Each formula comes as a pair: a no-argument method that
 * passes nulls, and a build method that takes Operands. The build method appends tokens to a new
 * ExpressionBuilder over the table field, so the table chosen at construction decides how every
 * formula's symbols appear.
 */
package NaN.triangle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.FormulaBuilder;
import NaN.calc.Quantity;
import NaN.calc.ResultHolder;
import NaN.calc.formula.ExpressionBuilder;
import NaN.calc.formula.ExpressionToken;
import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.Operand;
import NaN.text.Translator;

/**
 * The Integer-keyed HashMap and LinkedHashMap used throughout would otherwise draw Android lint's
 * UseSparseArrays warning.
 */
@SuppressLint("UseSparseArrays")
public class FrustumFormulas extends FormulaBuilder
{
	/**
	 * Builds its own cell table from getFirstButton; symbols is not assigned here.
	 */
	public FrustumFormulas()
	{
		// getFirstButton creates a new CellMap on every call, so each instance made this way gets
		// its own table rather than a shared one.
		this(getFirstButton());
	}

	public FrustumFormulas(CellMap table)
	{
		// The table is stored by reference, so later changes the caller makes to it show up in
		// every formula this instance builds.
		this.table = table;
	}

	/**
	 * Only this constructor assigns symbols, for example from the map getSecondButton returns.
	 */
	public FrustumFormulas(CellMap table, LinkedHashMap<Integer, String> symbols)
	{
		this.table = table;
		this.symbols = symbols;
	}

	/**
	 * Registers one cell per quantity, keyed by enum ordinal, with its symbol, colour and Quantity
	 * kind; the ordinal keys must match the ones the formula methods and getSecondButton use.
	 */
	public static CellMap getFirstButton()
	{
		CellMap t = new CellMap();
		// The radius symbols are plain strings, while every other symbol goes through Translator.
		t.setCell(FrustumQuantity.RadiusLarge.ordinal(), new String[]{"R"}, ColorTheme.getAccentColor(), Quantity.Side);
		t.setCell(FrustumQuantity.RadiusSmall.ordinal(), new String[]{"r"}, ColorTheme.getAccentColor(), Quantity.Side);
		t.setCell(FrustumQuantity.Height.ordinal(), new String[]{Translator.translate("h")}, ColorTheme.getLightBlue(), Quantity.Side);
		t.setCell(FrustumQuantity.LateralHeight.ordinal(), new String[]{Translator.translate("l")}, ColorTheme.getLightBlue(), Quantity.Side);

		t.setCell(FrustumQuantity.Volume.ordinal(), new String[]{Translator.translate("V")}, ColorTheme.getHighlightColor(), Quantity.Area);
		t.setCell(FrustumQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ColorTheme.getRed(), Quantity.Area);
		t.setCell(FrustumQuantity.AreaBaseLarge.ordinal(), new String[]{Translator.translate("P₁")}, ColorTheme.getRed(), Quantity.Area);
		t.setCell(FrustumQuantity.AreaBaseSmall.ordinal(), new String[]{Translator.translate("P₂")}, ColorTheme.getRed(), Quantity.Area);
		t.setCell(FrustumQuantity.AreaLateral.ordinal(), new String[]{Translator.translate("P₃")}, ColorTheme.getRed(), Quantity.Area);
		t.setCell(FrustumQuantity.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₄")}, ColorTheme.getRed(), Quantity.Area);
		t.setCell(FrustumQuantity.AngleCrossSection.ordinal(), new String[]{Translator.translate("α")}, ColorTheme.getViolet(), Quantity.Angle);

		// Diameters and base perimeters get cells here as well, so the table covers quantities the
		// formula methods do not reference.
		t.setCell(FrustumQuantity.DiameterLarge.ordinal(), new String[]{Translator.translate("D")}, ColorTheme.getAccentColor(), Quantity.Side);
		t.setCell(FrustumQuantity.DiameterSmall.ordinal(), new String[]{Translator.translate("d")}, ColorTheme.getAccentColor(), Quantity.Side);
		t.setCell(FrustumQuantity.PerimeterBaseLarge.ordinal(), new String[]{Translator.translate("O₁")}, ColorTheme.getErrorColor(), Quantity.Area);
		t.setCell(FrustumQuantity.PerimeterBaseSmall.ordinal(), new String[]{Translator.translate("O₂")}, ColorTheme.getErrorColor(), Quantity.Area);
		return t;
	}

	/**
	 * Insertion order is kept by LinkedHashMap and differs from enum order, since the diameters
	 * and perimeters come after the angle.
	 */
	public static LinkedHashMap<Integer, String> getSecondButton()
	{
		LinkedHashMap<Integer, String> m = new LinkedHashMap<>();
		m.put(FrustumQuantity.RadiusLarge.ordinal(), Translator.translate("Promień dolnej podstawy"));
		m.put(FrustumQuantity.RadiusSmall.ordinal(), Translator.translate("Promień górnej podstawy"));
		m.put(FrustumQuantity.Height.ordinal(), Translator.translate("Wysokość"));
		m.put(FrustumQuantity.LateralHeight.ordinal(), Translator.translate("Tworząca"));
		m.put(FrustumQuantity.Volume.ordinal(), Translator.translate("Objętość"));
		m.put(FrustumQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
		m.put(FrustumQuantity.AreaBaseLarge.ordinal(), Translator.translate("Pole dolnej podstawy"));
		m.put(FrustumQuantity.AreaBaseSmall.ordinal(), Translator.translate("Pole górnej podstawy"));
		m.put(FrustumQuantity.AreaLateral.ordinal(), Translator.translate("Pole powierzchni bocznej"));
		m.put(FrustumQuantity.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));
		m.put(FrustumQuantity.AngleCrossSection.ordinal(), Translator.translate("Kąt między tworzącą a podstawą"));

		m.put(FrustumQuantity.DiameterLarge.ordinal(), Translator.translate("Średnica dolnej podstawy"));
		m.put(FrustumQuantity.DiameterSmall.ordinal(), Translator.translate("Średnica górnej podstawy"));
		m.put(FrustumQuantity.PerimeterBaseLarge.ordinal(), Translator.translate("Obwód dolnej podstawy"));
		m.put(FrustumQuantity.PerimeterBaseSmall.ordinal(), Translator.translate("Obwód górnej podstawy"));
		return m;
	}

	/**
	 * Lateral area with every operand left null.
	 */
	public ResultHolder getThirdButton()
	{
		return buildLateralArea(null, null, null);
	}

	/**
	 * Renders P₃ = π·l·(R + r); with R = 3, r = 1 and l = 5 the value is π·5·4 = 20π ≈ 62.83.
	 */
	public ResultHolder buildLateralArea(Operand lr, Operand ls, Operand co)
	{
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(FrustumQuantity.AreaLateral.ordinal()));
		b.add(" = ");
		b.add(MarkupTags.pi);
		b.add("*", FrustumQuantity.LateralHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add("*");

		// The sum R + r is an opening "(" token carrying R, then "+" carrying r, then a separate
		// ")" token.
		b.add("(", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		b.add("+", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add(")");

		// The map stays null when all three operands are null; otherwise only the non-null
		// operands are put, each under the ordinal of the quantity it stands for.
		HashMap<Integer, Operand> operands = null;
		if (lr != null || ls != null || co != null)
		{
			operands = new HashMap<>();
			if (lr != null){ operands.put(FrustumQuantity.RadiusLarge.ordinal(), lr); }
			if (ls != null){ operands.put(FrustumQuantity.RadiusSmall.ordinal(), ls); }
			if (co != null){ operands.put(FrustumQuantity.LateralHeight.ordinal(), co); }
		}
		return b.build(operands);
	}

	public ResultHolder lateralHeight()
	{
		return buildLateralHeight(null, null, null);
	}

	/**
	 * Inverse of buildLateralArea, l = P₃ / (π·(R + r)); with P₃ = 20π, R = 3 and r = 1 it gives
	 * 20π / 4π = 5.
	 */
	public ResultHolder buildLateralHeight(Operand ala, Operand lr, Operand ls)
	{
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(FrustumQuantity.LateralHeight.ordinal()));
		b.add(" = ");

		b.add(MarkupTags.fractionOpen);
		// The numerator holds only the P₃ token, attached to the counter-open tag.
		b.add(MarkupTags.counterOpen, FrustumQuantity.AreaLateral.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		b.add(MarkupTags.counterClose);
		b.add(MarkupTags.denominatorOpen);
		{
			b.add(MarkupTags.pi);
			b.add("*");
			b.add("(", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.NotDisplay);
			b.add("+", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
			b.add(")");
		}
		b.add(MarkupTags.denominatorClose);
		b.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> operands = null;
		if (ala != null || lr != null || ls != null)
		{
			operands = new HashMap<>();
			if (ala != null){ operands.put(FrustumQuantity.AreaLateral.ordinal(), ala); }
			if (lr != null){ operands.put(FrustumQuantity.RadiusLarge.ordinal(), lr);}
			if (ls != null){ operands.put(FrustumQuantity.RadiusSmall.ordinal(), ls);}
		}
		return b.build(operands);
	}

	public ResultHolder solveRadius(int radiusToSolve)
	{
		return buildRadiusSolution(radiusToSolve, null, null,null);
	}

	/**
	 * Renders the chosen radius as P₃ / (π·l) minus the other radius. Solving r with P₃ = 20π, l =
	 * 5 and R = 3 gives 4 − 3 = 1. Any radiusToSolve other than RadiusLarge is treated as
	 * RadiusSmall's counterpart, so R is subtracted.
	 */
	public ResultHolder buildRadiusSolution(int radiusToSolve, Operand ala, Operand li, Operand ravOperand)
	{
		// The radius that is not being solved for
		int radius = radiusToSolve == FrustumQuantity.RadiusLarge.ordinal() ? FrustumQuantity.RadiusSmall.ordinal() : FrustumQuantity.RadiusLarge.ordinal();
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(radiusToSolve));
		b.add(" = ");

		b.add(MarkupTags.fractionOpen);
		b.add(MarkupTags.counterOpen, FrustumQuantity.AreaLateral.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		b.add(MarkupTags.counterClose);
		b.add(MarkupTags.denominatorOpen);
		{
			b.add(MarkupTags.pi);
			b.add("*", FrustumQuantity.LateralHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		}
		b.add(MarkupTags.denominatorClose);
		b.add(MarkupTags.fractionClose);

		// The subtracted term is the radius not being solved for, chosen above.
		b.add(" - ", radius, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

		HashMap<Integer, Operand> operands = null;
		if (ala != null || ravOperand != null || li != null)
		{
			operands = new HashMap<>();
			if (ala != null){ operands.put(FrustumQuantity.AreaLateral.ordinal(), ala); }
			// ravOperand is bound to the other radius's key, not to radiusToSolve, because the
			// solved radius never appears on the right-hand side.
			if (ravOperand != null){ operands.put(radius, ravOperand); }
			if (li != null){ operands.put(FrustumQuantity.LateralHeight.ordinal(), li);}
		}
		return b.build(operands);
	}

	public ResultHolder totalSurfaceArea()
	{
		return buildTotalSurfaceArea(null, null, null);
	}

	/**
	 * Renders P = πR² + πr² + π·l·(R + r); with R = 3, r = 1 and l = 5 the value is 9π + π + 20π =
	 * 30π.
	 */
	public ResultHolder buildTotalSurfaceArea(Operand lr, Operand ls, Operand co)
	{
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(FrustumQuantity.Area.ordinal()));
		b.add(" = ");

		b.add(MarkupTags.pi);
		// Radii that are about to be squared use IfNotNaturalOrPI, whereas plain multiplied
		// factors use IfNotSimpleOrRoot.
		b.add("*", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
		b.add(MarkupTags.powOpen);
		{
			b.add("2");
		}
		b.add(MarkupTags.powClose);

		b.add(" + ");

		b.add(MarkupTags.pi);
		b.add("*", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
		b.add(MarkupTags.powOpen);
		{
			b.add("2");
		}
		b.add(MarkupTags.powClose);

		b.add(" + ");

		// The last term repeats the token sequence of buildLateralArea.
		b.add(MarkupTags.pi);
		b.add("*", FrustumQuantity.LateralHeight.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add("*");
		b.add("(", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		b.add("+", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add(")");

		HashMap<Integer, Operand> operands = null;
		if (lr != null || ls != null || co != null)
		{
			operands = new HashMap<>();
			if (lr != null){ operands.put(FrustumQuantity.RadiusLarge.ordinal(), lr); }
			if (ls != null){ operands.put(FrustumQuantity.RadiusSmall.ordinal(), ls); }
			if (co != null){ operands.put(FrustumQuantity.LateralHeight.ordinal(), co); }
		}
		return b.build(operands);
	}

	public ResultHolder surfaceAreaSum()
	{
		return buildSurfaceAreaSum(null, null, null);
	}

	/**
	 * Renders P = P₁ + P₂ + P₃ from the three partial areas; aR binds to the lateral area.
	 */
	public ResultHolder buildSurfaceAreaSum(Operand apl, Operand apm, Operand aR)
	{
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(FrustumQuantity.Area.ordinal()));

		// The first summand travels on the " = " token itself rather than on a separate token.
		b.add(" = ", FrustumQuantity.AreaBaseLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add("+", FrustumQuantity.AreaBaseSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add("+", FrustumQuantity.AreaLateral.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

		HashMap<Integer, Operand> operands = null;
		if (apl != null || apm != null || aR != null)
		{
			operands = new HashMap<>();
			if (apl != null){ operands.put(FrustumQuantity.AreaBaseLarge.ordinal(), apl); }
			if (apm != null){ operands.put(FrustumQuantity.AreaBaseSmall.ordinal(), apm);}
			if (aR != null){ operands.put(FrustumQuantity.AreaLateral.ordinal(), aR);}
		}
		return b.build(operands);
	}

	public ResultHolder solveBaseArea(int paToSolve)
	{
		return buildBaseAreaSolution(paToSolve, null, null,null);
	}

	/**
	 * Renders the chosen part as P minus the other two parts. par is the large base unless the
	 * large base is being solved, in which case it is the small base. pal is the lateral area
	 * unless that is being solved, in which case it is the small base. Solving P₃ gives P₃ = P −
	 * P₁ − P₂; solving P₂ gives P₂ = P − P₁ − P₃. With P = 30π, P₁ = 9π and P₂ = π, P₃ = 20π.
	 */
	public ResultHolder buildBaseAreaSolution(int paToSolve, Operand ap, Operand pam, Operand pav)
	{
		int par = paToSolve == FrustumQuantity.AreaBaseLarge.ordinal() ? FrustumQuantity.AreaBaseSmall.ordinal() : FrustumQuantity.AreaBaseLarge.ordinal();
		int pal = paToSolve == FrustumQuantity.AreaLateral.ordinal() ? FrustumQuantity.AreaBaseSmall.ordinal() : FrustumQuantity.AreaLateral.ordinal();
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(paToSolve));

		b.add(" = ", FrustumQuantity.Area.ordinal(), ExpressionToken.BracketMode.NotDisplay);
		b.add("-", par, ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		b.add("-", pal, ExpressionToken.BracketMode.IfNotSimpleOrRoot);

		HashMap<Integer, Operand> operands = null;
		if (ap != null || pam != null || pav != null)
		{
			operands = new HashMap<>();
			if (ap != null){ operands.put(FrustumQuantity.Area.ordinal(), ap); }
			// pam and pav follow the computed keys par and pal, so which area each operand means
			// depends on paToSolve.
			if (pam != null){ operands.put(par, pam);}
			if (pav != null){ operands.put(pal, pav);}
		}
		return b.build(operands);
	}

	public ResultHolder volume()
	{
		return buildVolume(null, null, null);
	}

	/**
	 * Renders V = π·h·(R² + R·r + r²) / 3; with R = 3, r = 1 and h = 6 the value is π·6·13 / 3 =
	 * 26π.
	 */
	public ResultHolder buildVolume(Operand lr, Operand ls, Operand ho)
	{
		// Objętość
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(FrustumQuantity.Volume.ordinal()));
		b.add(" = ");

		b.add(MarkupTags.fractionOpen);
		// Here the counter-open tag carries no quantity, unlike the formulas whose numerator is a
		// single symbol.
		b.add(MarkupTags.counterOpen);
		{
			b.add(MarkupTags.pi);
			b.add("*", FrustumQuantity.Height.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
			b.add("*");
			b.add("(", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
			b.add(MarkupTags.powOpen);
			{
				b.add("2");
			}
			b.add(MarkupTags.powClose);

			// The middle product R·r is two tokens: " + " carrying R, then "*" carrying r.
			b.add(" + ", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
			b.add("*", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

			b.add(" + ", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
			b.add(MarkupTags.powOpen);
			{
				b.add("2");
			}
			b.add(MarkupTags.powClose);

			b.add(")");
		}
		b.add(MarkupTags.counterClose);
		b.add(MarkupTags.denominatorOpen);
		{
			// The constant 3 is a literal string token, not a table cell, so no operand can
			// replace it.
			b.add("3");
		}
		b.add(MarkupTags.denominatorClose);
		b.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> operands = null;
		if (lr != null || ls != null || ho != null)
		{
			operands = new HashMap<>();
			if (lr != null){ operands.put(FrustumQuantity.RadiusLarge.ordinal(), lr);}
			if (ls != null){ operands.put(FrustumQuantity.RadiusSmall.ordinal(), ls);}
			if (ho != null){ operands.put(FrustumQuantity.Height.ordinal(), ho); }
		}
		return b.build(operands);
	}

	public ResultHolder solveHeight()
	{
		return buildHeight(null,null,null);
	}

	/**
	 * Inverse of buildVolume, h = 3V / (π·(R² + R·r + r²)); with V = 26π, R = 3 and r = 1 it gives
	 * 78π / 13π = 6.
	 */
	public ResultHolder buildHeight(Operand vo, Operand lr, Operand ls)
	{
		ExpressionBuilder b = new ExpressionBuilder(table);
		b.add(getTerm(FrustumQuantity.Height.ordinal()));
		b.add(" = ");

		b.add(MarkupTags.fractionOpen);
		b.add(MarkupTags.counterOpen);
		{
			b.add("3");
			b.add("*", FrustumQuantity.Volume.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
		}
		b.add(MarkupTags.counterClose);
		b.add(MarkupTags.denominatorOpen);
		{
			b.add(MarkupTags.pi);
			b.add("*");
			// The denominator's bracketed sum uses the same token sequence as the numerator of
			// buildVolume.
			b.add("(", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
			b.add(MarkupTags.powOpen);
			{
				b.add("2");
			}
			b.add(MarkupTags.powClose);

			b.add(" + ", FrustumQuantity.RadiusLarge.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);
			b.add("*", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotSimpleOrRoot);

			b.add(" + ", FrustumQuantity.RadiusSmall.ordinal(), ExpressionToken.BracketMode.IfNotNaturalOrPI);
			b.add(MarkupTags.powOpen);
			{
				b.add("2");
			}
			b.add(MarkupTags.powClose);

			b.add(")");
		}
		b.add(MarkupTags.denominatorClose);
		b.add(MarkupTags.fractionClose);

		HashMap<Integer, Operand> operands = null;
		// The null check lists the operands in a different order from the parameters, which does
		// not change which entries are put.
		if (lr != null || ls != null || vo != null)
		{
			operands = new HashMap<>();
			if (lr != null){ operands.put(FrustumQuantity.RadiusLarge.ordinal(), lr);}
			if (ls != null){ operands.put(FrustumQuantity.RadiusSmall.ordinal(), ls);}
			if (vo != null){ operands.put(FrustumQuantity.Volume.ordinal(), vo); }
		}
		return b.build(operands);
	}
}
