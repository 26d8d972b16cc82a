package NaN.triangle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.ResultHolder;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Term;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

/**
 * Solves the sphere (kula) with its great circle, sector, cap and segment. Every value follows
 * from the radius R, and the cap, sector and segment also need the segment height h. The surface
 * area is kept in secondaryInput. The great circle is solved by a circle solver whose radius, area
 * and perimeter cells are the sphere's R, P₁ and O₁, and its steps are copied in.
 */
public class SphereFigure extends TwoInputSolver {

	private final SphereFormulas formulas;
	private CircleFormulas greatCircle;

	private Operand radius;
	private Operand diameter;
	private Operand volume;
	private Operand areaGreatCircle;
	private Operand perimeterGreatCircle;
	private Operand sectorArea;
	private Operand sectorVolume;
	private Operand capArea;
	private Operand segmentRadius;
	private Operand segmentHeight;
	private Operand segmentArea;
	private Operand segmentVolume;

	public SphereFigure() {
		this(SphereFormulas.getFirstButton());
	}

	public SphereFigure(CellMap cells) {
		this(cells, SphereFormulas.getSecondButton());
	}

	public SphereFigure(CellMap cells, LinkedHashMap<Integer, String> names) {
		table = cells;
		labels = names;
		formulas = new SphereFormulas(table, labels);
	}

	@Override
	public String getName() {
		return Translator.translate("Kula");
	}

	@Override
	public ShapeType getFormula() {
		return ShapeType.Sphere;
	}

	@Override
	public void removeItem(Operand area) {
		Operand old = secondaryInput;
		super.removeItem(area);
		setValue(MeasureType.Area.ordinal(), secondaryInput, old);
	}

	@Override
	public void refreshAll() {
		for (MeasureType quantity : MeasureType.values()) {
			setOperand(quantity.ordinal(), null);
		}
		super.refreshAll();
	}

	@Override
	public void clearCells() {
		// Only computed values are dropped; the inputs stay.
		for (int index : pendingIds) {
			setOperand(index, null);
		}
		super.clearCells();
	}

	@Override
	public Operand getOperand(int index) {
		switch (MeasureType.values()[index]) {
		case Radius: return radius;
		case Diameter: return diameter;
		case Area: return secondaryInput;
		case Volume: return volume;
		case AreaGreatCircle: return areaGreatCircle;
		case PerimeterGreatCircle: return perimeterGreatCircle;
		case SectorArea: return sectorArea;
		case SectorVolume: return sectorVolume;
		case CapArea: return capArea;
		case SegmentRadius: return segmentRadius;
		case SegmentHeight: return segmentHeight;
		case SegmentArea: return segmentArea;
		case SegmentVolume: return segmentVolume;
		default: return null;
		}
	}

	@Override
	public void setOperand(int index, Operand value) {
		switch (MeasureType.values()[index]) {
		case Radius: radius = value; break;
		case Diameter: diameter = value; break;
		case Area: secondaryInput = value; break;
		case Volume: volume = value; break;
		case AreaGreatCircle: areaGreatCircle = value; break;
		case PerimeterGreatCircle: perimeterGreatCircle = value; break;
		case SectorArea: sectorArea = value; break;
		case SectorVolume: sectorVolume = value; break;
		case CapArea: capArea = value; break;
		case SegmentRadius: segmentRadius = value; break;
		case SegmentHeight: segmentHeight = value; break;
		case SegmentArea: segmentArea = value; break;
		case SegmentVolume: segmentVolume = value; break;
		default: break;
		}
	}

	/**
	 * Validates the value, then stores it and reports the change, which recalculates. A failed
	 * check returns before anything is stored; an accepted value returns null.
	 */
	@Override
	public ValidationResult computeCell(int index, Operand value) {
		if (isVariableFree(value)) {
			rebuildInput(index);
			ValidationResult result = updateCell(index, value);
			if (result != null && result.hasError()) {
				return result;
			}
		}
		if (index == MeasureType.Area.ordinal()) {
			removeItem(value);
		} else {
			Operand old = getOperand(index);
			setOperand(index, value);
			setValue(index, value, old);
		}
		return null;
	}

	@Override
	protected ValidationResult evaluateCell(int index, Operand value) {
		ValidationResult result = new ValidationResult(index, table.getCellFormula(index));
		Bounds bounds = new Bounds(value.toDouble());
		if (MathUtils.isOverflow(bounds.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}
		if (bounds.getValue() <= 0) {
			bounds.setLower(0);
			bounds.setLowerSet(true);
		}
		// The segment lies inside the sphere: h ≤ 2R and a ≤ R.
		if (radius != null) {
			double limit = index == MeasureType.SegmentHeight.ordinal() ? 2 * radius.toDouble()
					: index == MeasureType.SegmentRadius.ordinal() ? radius.toDouble() : Double.MAX_VALUE;
			if (bounds.getValue() > limit) {
				bounds.setUpper(limit);
				bounds.setUpperSet(false);
			}
		}
		checkBounds(result, bounds.getLower(), bounds.isLowerSet(), bounds.getUpper(), bounds.isUpperSet());
		return result;
	}

	/**
	 * Repeats passes until nothing new is found: first the radius from whatever gives it, then
	 * every value the radius and the segment height determine.
	 */
	@Override
	protected void recalculate() {
		recomputeInputs();
		ArrayList<Integer> known = new ArrayList<>(inputIds);
		known.addAll(pendingIds);
		boolean progress;
		do {
			progress = false;
			for (MeasureType quantity : MeasureType.values()) {
				int index = quantity.ordinal();
				if (!known.contains(index) && derive(quantity, known)) {
					addPending(index);
					known.add(index);
					progress = true;
				}
			}
		} while (progress);
	}

	private boolean has(ArrayList<Integer> known, MeasureType... quantities) {
		for (MeasureType quantity : quantities) {
			if (!known.contains(quantity.ordinal())) return false;
		}
		return true;
	}

	private boolean derive(MeasureType q, ArrayList<Integer> known) {
		switch (q) {
		case Radius:
			if (has(known, MeasureType.Diameter)) {
				// R = D/2
				store(q, Compound.product(diameter, new Fraction2(1L, 2L)), formulas.radiusFromDiameter(),
						formulas.radiusFromDiameter(diameter), MeasureType.Diameter);
				return true;
			}
			if (has(known, MeasureType.Area)) {
				// R = √(P/(4π))
				Operand result = Compound.raise(Compound.product(secondaryInput, new Fraction2(1L, 4L), new Term(new Fraction(-1L))),
						new Fraction(1L, 2L));
				store(q, result, formulas.radiusFromArea(), formulas.radiusFromArea(secondaryInput), MeasureType.Area);
				return true;
			}
			if (has(known, MeasureType.Volume)) {
				// R = ∛(3V/(4π))
				Operand result = Compound.raise(Compound.product(volume, new Fraction2(3L, 4L), new Term(new Fraction(-1L))),
						new Fraction(1L, 3L));
				store(q, result, formulas.radiusFromVolume(), formulas.radiusFromVolume(volume), MeasureType.Volume);
				return true;
			}
			if (has(known, MeasureType.SegmentHeight, MeasureType.SegmentRadius)) {
				// R = (a² + h²)/(2h)
				Operand result = Compound.quotient(Compound.sum(Compound.raise(segmentRadius, new Fraction(2L)),
						Compound.raise(segmentHeight, new Fraction(2L))), Compound.product(segmentHeight, new Fraction2(2L)));
				store(q, result, formulas.radiusFromSegment(), formulas.radiusFromSegment(segmentHeight, segmentRadius),
						MeasureType.SegmentHeight, MeasureType.SegmentRadius);
				return true;
			}
			if (has(known, MeasureType.AreaGreatCircle)) {
				return fromGreatCircle(q, CircleProperty2.Radius, MeasureType.AreaGreatCircle, CircleProperty2.Area);
			}
			if (has(known, MeasureType.PerimeterGreatCircle)) {
				return fromGreatCircle(q, CircleProperty2.Radius, MeasureType.PerimeterGreatCircle, CircleProperty2.Perimeter);
			}
			return false;
		case Diameter:
			if (!has(known, MeasureType.Radius)) return false;
			store(q, Compound.product(radius, new Fraction2(2L)), formulas.diameter(), formulas.diameter(radius), MeasureType.Radius);
			return true;
		case Area:
			if (!has(known, MeasureType.Radius)) return false;
			// P = 4πR²
			store(q, Compound.product(Compound.raise(radius, new Fraction(2L)), new Fraction2(4L), new Term()),
					formulas.getThirdButton(), formulas.surfaceArea(radius), MeasureType.Radius);
			return true;
		case Volume:
			if (!has(known, MeasureType.Radius)) return false;
			// V = 4πR³/3
			store(q, Compound.product(Compound.raise(radius, new Fraction(3L)), new Fraction2(4L, 3L), new Term()),
					formulas.volume(), formulas.volume(radius), MeasureType.Radius);
			return true;
		case AreaGreatCircle:
			if (!has(known, MeasureType.Radius)) return false;
			return fromGreatCircle(q, CircleProperty2.Area, MeasureType.Radius, CircleProperty2.Radius);
		case PerimeterGreatCircle:
			if (!has(known, MeasureType.Radius)) return false;
			return fromGreatCircle(q, CircleProperty2.Perimeter, MeasureType.Radius, CircleProperty2.Radius);
		case SegmentRadius:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentHeight)) return false;
			// a = √(h(2R − h))
			store(q, Compound.raise(Compound.product(segmentHeight, Compound.sum(Compound.product(radius, new Fraction2(2L)),
					Compound.negate(segmentHeight))), new Fraction(1L, 2L)),
					formulas.segmentRadius(), formulas.segmentRadius(radius, segmentHeight), MeasureType.Radius, MeasureType.SegmentHeight);
			return true;
		case SegmentHeight:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentRadius)) return false;
			// h = R − √(R² − a²)
			store(q, Compound.sum(radius, Compound.negate(Compound.raise(Compound.sum(Compound.raise(radius, new Fraction(2L)),
					Compound.negate(Compound.raise(segmentRadius, new Fraction(2L)))), new Fraction(1L, 2L)))),
					formulas.segmentHeight(), formulas.segmentHeight(radius, segmentRadius), MeasureType.Radius, MeasureType.SegmentRadius);
			return true;
		case CapArea:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentHeight)) return false;
			// P₄ = 2πRh
			store(q, Compound.product(Compound.product(radius, segmentHeight), new Fraction2(2L), new Term()),
					formulas.capArea(), formulas.capArea(radius, segmentHeight), MeasureType.Radius, MeasureType.SegmentHeight);
			return true;
		case SectorVolume:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentHeight)) return false;
			// V₂ = 2πR²h/3
			store(q, Compound.product(Compound.product(Compound.raise(radius, new Fraction(2L)), segmentHeight), new Fraction2(2L, 3L), new Term()),
					formulas.sectorVolume(), formulas.sectorVolume(radius, segmentHeight), MeasureType.Radius, MeasureType.SegmentHeight);
			return true;
		case SectorArea:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentHeight, MeasureType.SegmentRadius)) return false;
			// P₂ = πR(2h + a)
			store(q, Compound.product(radius, Compound.sum(Compound.product(segmentHeight, new Fraction2(2L)), segmentRadius), new Term()),
					formulas.sectorArea(), formulas.sectorArea(radius, segmentHeight, segmentRadius),
					MeasureType.Radius, MeasureType.SegmentHeight, MeasureType.SegmentRadius);
			return true;
		case SegmentVolume:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentHeight)) return false;
			// V₃ = πh²(3R − h)/3
			store(q, Compound.product(Compound.product(Compound.raise(segmentHeight, new Fraction(2L)),
					Compound.sum(Compound.product(radius, new Fraction2(3L)), Compound.negate(segmentHeight))), new Fraction2(1L, 3L), new Term()),
					formulas.segmentVolume(), formulas.segmentVolume(radius, segmentHeight), MeasureType.Radius, MeasureType.SegmentHeight);
			return true;
		case SegmentArea:
			if (!has(known, MeasureType.Radius, MeasureType.SegmentHeight, MeasureType.SegmentRadius)) return false;
			// P₃ = 2πRh + πa²
			store(q, Compound.product(Compound.sum(Compound.product(Compound.product(radius, segmentHeight), new Fraction2(2L)),
					Compound.raise(segmentRadius, new Fraction(2L))), new Term()),
					formulas.segmentArea(), formulas.segmentArea(radius, segmentHeight, segmentRadius),
					MeasureType.Radius, MeasureType.SegmentHeight, MeasureType.SegmentRadius);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Records one derivation: the formula, the values it uses, the formula with the values
	 * substituted and the result, then stores the result.
	 */
	private void store(MeasureType q, Operand result, ResultHolder formula, ResultHolder substituted, MeasureType... sources) {
		int index = q.ordinal();
		result.normalize();
		int[] positions = new int[sources.length];
		for (int i = 0; i < sources.length; i++) {
			positions[i] = sources[i].ordinal();
		}
		beginCalculation(index);
		getCellGroup(index).addToken(new Token(formula));
		setupCellGroup(index, positions);
		getCellGroup(index).addToken(new Token(substituted));
		setOperand(index, result);
		getCellGroup(index).addToken(new Token(formulas.formatValue(index, result)));
		endCalculation(index);
	}

	/**
	 * Solves the great circle: the known sphere value goes into the circle solver as circleInput,
	 * and target is read back as circleTarget together with the circle's steps.
	 */
	private boolean fromGreatCircle(MeasureType target, CircleProperty2 circleTarget, MeasureType source, CircleProperty2 circleInput) {
		ensureGreatCircle();
		greatCircle.computeCell(circleInput.ordinal(), getOperand(source.ordinal()));
		Operand result = greatCircle.getOperand(circleTarget.ordinal());
		if (result == null) return false;
		int index = target.ordinal();
		beginCalculation(index);
		getCellGroup(index).appendToken(greatCircle.getResult(circleTarget.ordinal(), 0));
		setupCellGroup(index, new int[] {source.ordinal()});
		setOperand(index, result);
		appendGroup(index, greatCircle.getCellGroup(circleTarget.ordinal()), 0);
		endCalculation(index);
		return true;
	}

	private void ensureGreatCircle() {
		if (greatCircle == null) {
			// The circle's radius, diameter, area and perimeter cells are the sphere's R, D, P₁ and
			// O₁, so its steps print with the sphere's symbols.
			CellMap dictionary = CircleFormulas2.buildDefaultRegistry();
			dictionary.insertCell(CircleProperty2.Radius.ordinal(), table.getCell(MeasureType.Radius.ordinal()));
			dictionary.insertCell(CircleProperty2.Diameter.ordinal(), table.getCell(MeasureType.Diameter.ordinal()));
			dictionary.insertCell(CircleProperty2.Area.ordinal(), table.getCell(MeasureType.AreaGreatCircle.ordinal()));
			dictionary.insertCell(CircleProperty2.Perimeter.ordinal(), table.getCell(MeasureType.PerimeterGreatCircle.ordinal()));
			greatCircle = new CircleFormulas(dictionary);
		} else {
			greatCircle.refreshAll();
		}
	}

	@Override
	public ArrayList<TokenGroup> getSections() {
		ArrayList<TokenGroup> sections = new ArrayList<>();
		TokenGroup sphere = new TokenGroup();
		sphere.setName(Translator.translate("Kula"));
		sphere.addToken(new Token(formulas.getThirdButton()));
		sphere.addToken(new Token(formulas.volume()));
		sphere.addToken(new Token(formulas.diameter()));
		sections.add(sphere);
		TokenGroup segment = new TokenGroup();
		segment.setName(Translator.translate("Odcinek kuli"));
		segment.addToken(new Token(formulas.segmentRadius()));
		segment.addToken(new Token(formulas.capArea()));
		segment.addToken(new Token(formulas.segmentArea()));
		segment.addToken(new Token(formulas.segmentVolume()));
		sections.add(segment);
		TokenGroup sector = new TokenGroup();
		sector.setName(Translator.translate("Wycinek kuli"));
		sector.addToken(new Token(formulas.sectorArea()));
		sector.addToken(new Token(formulas.sectorVolume()));
		sections.add(sector);
		return sections;
	}
}
