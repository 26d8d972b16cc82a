/*
 * Computes the greatest common divisor or the least common multiple of up to three natural
 * numbers, for each pair and for all three, and records the worked steps; the Operation given to
 * the constructor chooses which. The three inputs and four results live in seven fields addressed
 * by NumberLabel ordinals. An edited cell arrives through computeCell, is checked by updateCell,
 * and is stored through a setter that reports the change with setValue. recalculate then derives
 * every result whose input cells are known. Each derivation factorizes the inputs by trial
 * division, builds the answer as a product of primes, appends divisor tables and the unreduced and
 * reduced values to the result's cell group, and stores the reduced value.
 */
package NaN.calc.quadratic;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.Message;
import NaN.calc.PlotColor;
import NaN.calc.ValidationResult;
import NaN.calc.formula.Bounds;
import NaN.calc.formula.Compound;
import NaN.calc.formula.Fraction2;
import NaN.calc.formula.MathUtils;
import NaN.calc.formula.Operand;
import NaN.calc.formula.Symbol;
import NaN.calc.formula.Token;
import NaN.calc.formula.TokenGroup;
import NaN.text.Translator;

/**
 * Keeps the seven cell values as fields; getOperand and setOperand turn a cell index into the
 * matching field through NumberLabel.values()[cell], so every index passed in must be a valid
 * NumberLabel ordinal.
 */
public class GcdLcmSolver extends Calculator {
    /**
     * Chooses the routine that computePair and computeTriple run; only Gcd selects the divisor
     * routines, and any other value takes the multiple routines.
     */
    public enum Operation {
        Lcm(1000),
        Gcd(2000);

        private int value;

        Operation(int value) {
            this.value = value;
        }
    }

    /**
     * Fixed at construction; it decides both the caption returned by getName and the computation
     * that each result cell gets.
     */
    private GcdLcmSolver.Operation operation;
    /**
     * Built over the same table and labels as this solver; it produces the divisor tables and
     * value text that are appended to each result's cell group.
     */
    private DivisorTable formatter;

    /**
     * Input cells; evaluateCell admits only whole values of at least 1 here, and the long casts in
     * the compute methods rely on that.
     */
    private Operand number1, number2, number3;
    /**
     * Result cells named by the inputs they combine; the compute methods fill them through
     * setOperand, and computeCell fills them through the public setters.
     */
    private Operand result1And2, result1And3, result2And3, result1And2And3;

    public GcdLcmSolver(GcdLcmSolver.Operation operation) {
        // Shortest form: the styles come from DivisorTable.buildStyles for the chosen operation
        // and the labels from DivisorTable.getFirstButton, passed on through the two chained
        // constructors.
        this(operation, DivisorTable.buildStyles(operation));
    }

    public GcdLcmSolver(GcdLcmSolver.Operation operation, CellMap table) {
        this(operation, table, DivisorTable.getFirstButton());
    }

    public GcdLcmSolver(GcdLcmSolver.Operation operation, CellMap table, LinkedHashMap<Integer, String> labels) {
        this.operation = operation;
        this.table = table;
        this.labels = labels;
        // Created only after table and labels are assigned, because it is handed those two fields.
        formatter = new DivisorTable(this.table, this.labels);

        // komórki wyników są domyślnie włączone
        setCellSelected(NumberLabel.Result1And2.ordinal(), true);
        setCellSelected(NumberLabel.Result1And3.ordinal(), true);
        setCellSelected(NumberLabel.Result2And3.ordinal(), true);
        setCellSelected(NumberLabel.Result1And2And3.ordinal(), true);
    }

    /**
     * Static, so a caption can be produced from an Operation without an instance; Gcd gets the
     * divisor caption and every other value the multiple caption, both passed through Translator.
     */
    public static String describe(GcdLcmSolver.Operation operation) {
        if (operation == Operation.Gcd) {
            return Translator.translate("Największy wspólny dzielnik");
        }
        return Translator.translate("Najmniejsza wspólna wielokrotność");
    }

    @Override
    public String getName() {
        return describe(operation);
    }

    public Operand getNumber1() {
        return number1;
    }

    /**
     * Each public setter keeps the previous value so that setValue receives both the new and the
     * old one; the same pattern repeats for all seven cells.
     */
    public void setNumber1(Operand number1) {
        Operand old = this.number1;
        this.number1 = number1;
        setValue(NumberLabel.Number1.ordinal(), this.number1, old);
    }

    public Operand getNumber2() {
        return number2;
    }

    public void setNumber2(Operand number2) {
        Operand old = this.number2;
        this.number2 = number2;
        setValue(NumberLabel.Number2.ordinal(), this.number2, old);
    }

    public Operand getNumber3() {
        return number3;
    }

    public void setNumber3(Operand number3) {
        Operand old = this.number3;
        this.number3 = number3;
        setValue(NumberLabel.Number3.ordinal(), this.number3, old);
    }

    public Operand getResult1And2() {
        return result1And2;
    }

    public void setResult1And2(Operand result1And2) {
        Operand old = this.result1And2;
        this.result1And2 = result1And2;
        setValue(NumberLabel.Result1And2.ordinal(), this.result1And2, old);
    }

    public Operand getResult1And3() {
        return result1And3;
    }

    public void setResult1And3(Operand result1And3) {
        Operand old = this.result1And3;
        this.result1And3 = result1And3;
        setValue(NumberLabel.Result1And3.ordinal(), this.result1And3, old);
    }

    public Operand getResult2And3() {
        return result2And3;
    }

    public void setResult2And3(Operand result2And3) {
        Operand old = this.result2And3;
        this.result2And3 = result2And3;
        setValue(NumberLabel.Result2And3.ordinal(), this.result2And3, old);
    }

    public Operand getResult1And2And3() {
        return result1And2And3;
    }

    public void setResult1And2And3(Operand result1And2And3) {
        Operand old = this.result1And2And3;
        this.result1And2And3 = result1And2And3;
        setValue(NumberLabel.Result1And2And3.ordinal(), this.result1And2And3, old);
    }

    @Override
    public void refreshAll() {
        // Drops every input and result before the base refresh, so no stale value survives it.
        result1And2And3 = result1And2 = result1And3 = result2And3 = number1 = number2 = number3 = null;
        super.refreshAll();
    }

    /**
     * Writes the field directly, without the setValue call that the public setters make; the
     * compute methods store derived results this way.
     */
    @Override
    public void setOperand(int cell, Operand operand) {
        NumberLabel label = NumberLabel.values()[cell];
        switch (label) {
            case Number1: number1 = operand; break;
            case Number2: number2 = operand; break;
            case Number3: number3 = operand; break;
            case Result1And2: result1And2 = operand; break;
            case Result1And3: result1And3 = operand; break;
            case Result2And3: result2And3 = operand; break;
            case Result1And2And3: result1And2And3 = operand; break;
        }
    }

    /**
     * Returns the validation result only when it carries an error; on success the operand is
     * stored through the matching setter and null is returned, so callers must treat null as
     * success. On error the field keeps its previous value because the setter is skipped.
     */
    @Override
    public ValidationResult computeCell(int cell, Operand operand) {
        NumberLabel label = NumberLabel.values()[cell];
        rebuildInput(cell);

        ValidationResult result = updateCell(cell, operand);
        if (result.hasError())
            return result;

        switch (label) {
            case Number1: setNumber1(operand); break;
            case Number2: setNumber2(operand); break;
            case Number3: setNumber3(operand); break;
            case Result1And2: setResult1And2(operand); break;
            case Result1And3: setResult1And3(operand); break;
            case Result2And3: setResult2And3(operand); break;
            case Result1And2And3: setResult1And2And3(operand); break;
        }

        return null;
    }

    /**
     * A null operand yields a result with no messages. Otherwise a value flagged by
     * MathUtils.isOverflow is rejected for every cell, and input cells must also be whole and at
     * least 1: 0, -3 and 2.5 each fail, while 7 passes. Result cells get only the overflow check.
     */
    @Override
    protected ValidationResult evaluateCell(int cell, Operand operand) {
        NumberLabel label = NumberLabel.values()[cell];
        ValidationResult result = new ValidationResult(cell, table.getCellFormula(cell));
        if (operand != null) {
            Bounds value = new Bounds(operand.toDouble());

            // Returns at once, so an overflowing input does not also get the natural-number
            // message.
            if (MathUtils.isOverflow(value.getValue())) {
                result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return result;
            }

            switch (label) {
                case Number1:
                case Number2:
                case Number3:
                    if (value.getValue() < 1 || !MathUtils.isInteger(value.getValue()))
                        result.addMessage(new Message(Message.Severity.Error, String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 0)));
                    break;
            }
        }
        return result;
    }

    /**
     * Nulls the field of every pending cell before the base class clears, then selects the four
     * result cells again, as the constructor does.
     */
    @Override
    public void clearCells() {
        for(Integer cellId : pendingIds) {
            setOperand(cellId, (Operand)null);
        }
        super.clearCells();

        // po wyczyszczeniu komórki wyników są domyślnie włączone
        setCellSelected(NumberLabel.Result1And2.ordinal(), true);
        setCellSelected(NumberLabel.Result1And3.ordinal(), true);
        setCellSelected(NumberLabel.Result2And3.ordinal(), true);
        setCellSelected(NumberLabel.Result1And2And3.ordinal(), true);
    }

    /**
     * The default branch returns null for any label that the switch does not handle.
     */
    @Override
    public Operand getOperand(int cell) {
        NumberLabel label = NumberLabel.values()[cell];
        switch (label) {
            case Number1: return getNumber1();
            case Number2: return getNumber2();
            case Number3: return getNumber3();
            case Result1And2: return getResult1And2();
            case Result1And3: return getResult1And3();
            case Result2And3: return getResult2And3();
            case Result1And2And3: return getResult1And2And3();

            default: return null;
        }
    }

    /**
     * Derives result cells until nothing new appears. cycleGuard starts as every input or already
     * pending cell, and canDerive computes a result only when its own cell is absent from the
     * guard and all of its input cells are present. After each pass the pending ids join the
     * guard, so a result computed in one pass is skipped in the next. Example: with Number1 and
     * Number3 in inputIds, pass one computes only Result1And3, and pass two finds nothing and ends
     * the loop.
     */
    @Override
    protected void recalculate() {
        recomputeInputs();

        // Cloned, so that growing the guard never changes inputIds or pendingIds themselves.
        ArrayList<Integer> cycleGuard = (ArrayList<Integer>)this.inputIds.clone();
        cycleGuard.addAll((ArrayList<Integer>)this.pendingIds.clone());

        boolean newItems;
        do {
            newItems = false;

            // Result1And2
            if (canDerive(NumberLabel.Result1And2, cycleGuard)) {
                addPending(NumberLabel.Result1And2.ordinal());
                newItems = true;
            }

            // Result1And3
            if (canDerive(NumberLabel.Result1And3, cycleGuard)) {
                addPending(NumberLabel.Result1And3.ordinal());
                newItems = true;
            }

            // Result2And3
            if (canDerive(NumberLabel.Result2And3, cycleGuard)) {
                addPending(NumberLabel.Result2And3.ordinal());
                newItems = true;
            }

            // Result1And2And3
            if (canDerive(NumberLabel.Result1And2And3, cycleGuard)) {
                addPending(NumberLabel.Result1And2And3.ordinal());
                newItems = true;
            }

            // The guard grows only here, so the loop ends only because each derived cell reaches
            // pendingIds through addPending; entries may repeat, which is harmless because the
            // list is only queried with contains.
            cycleGuard.addAll((ArrayList<Integer>)this.pendingIds.clone());
        } while(newItems);
    }

    /**
     * Has a side effect: when the check passes it runs the computation at once and returns true,
     * even if the compute method then returns early on a null operand. The triple needs all three
     * input cells in the guard, and each pair needs only its two.
     */
    private boolean canDerive(NumberLabel label, ArrayList<Integer> cycleGuard) {
        if (cycleGuard.contains(label.ordinal()))
            return false;
        switch (label) {
            // The order of these cases, and of the calls in recalculate, does not change the
            // outcome, because every compute method reads only the three input cells and never
            // another result.
            case Result1And2And3:
                if (cycleGuard.contains(NumberLabel.Number1.ordinal()) && cycleGuard.contains(NumberLabel.Number2.ordinal()) && cycleGuard.contains(NumberLabel.Number3.ordinal())) {
                    computeTriple(label, NumberLabel.Number1, NumberLabel.Number2, NumberLabel.Number3);
                    return true;
                }
                break;
            case Result1And3:
                if (cycleGuard.contains(NumberLabel.Number1.ordinal()) && cycleGuard.contains(NumberLabel.Number3.ordinal())) {
                    computePair(label, NumberLabel.Number1, NumberLabel.Number3);
                    return true;
                }
                break;
            case Result2And3:
                if (cycleGuard.contains(NumberLabel.Number2.ordinal()) && cycleGuard.contains(NumberLabel.Number3.ordinal())) {
                    computePair(label, NumberLabel.Number2, NumberLabel.Number3);
                    return true;
                }
                break;
            case Result1And2:
                if (cycleGuard.contains(NumberLabel.Number1.ordinal()) && cycleGuard.contains(NumberLabel.Number2.ordinal())) {
                    computePair(label, NumberLabel.Number1, NumberLabel.Number2);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public ArrayList<TokenGroup> getSections() {
        return null;
    }

    /**
     * Only Gcd selects the divisor routine; Lcm, and any other value, goes to the multiple
     * routine. computeTriple below dispatches the same way.
     */
    private void computePair(NumberLabel result, NumberLabel number1, NumberLabel number2) {
        if (operation == GcdLcmSolver.Operation.Gcd)
            gcdPair(result, number1, number2);
        else
            lcmPair(result, number1, number2);
    }

    private void computeTriple(NumberLabel result, NumberLabel number1, NumberLabel number2, NumberLabel number3) {
        if (operation == GcdLcmSolver.Operation.Gcd)
            gcdTriple(result, number1, number2, number3);
        else
            lcmTriple(result, number1, number2, number3);
    }

    /**
     * Finds the GCD from the prime factorizations: for each prime of the first number that the
     * second also has, it adds the smaller exponent's number of copies to a product and to common.
     * Example: 12 = 2·2·3 and 18 = 2·3·3 give common [2, 3] and the product 2·3, which is
     * normalized to 6. The cell group receives both divisor tables, then the unreduced product,
     * then the normalized value, in that order.
     */
    private void gcdPair(NumberLabel resultLabel, NumberLabel number1, NumberLabel number2) {
        Operand n1 = getOperand(number1.ordinal()), n2 = getOperand(number2.ordinal());
        // Returns before beginCalculation, so nothing is opened or recorded for the result when an
        // input is missing.
        if (n1 == null || n2 == null)
            return;
        int result = resultLabel.ordinal();
        // beginCalculation and endCalculation bracket every change to this result's cell group;
        // setupCellGroup names the input cells that the result comes from.
        beginCalculation(result);
        setupCellGroup(result, new int[] { number1.ordinal(), number2.ordinal() });

        // The cast drops no fraction, because evaluateCell accepts only whole numbers of at least 1
        // for the input cells.
        long a = (long)n1.toDouble(), b = (long)n2.toDouble();

        // Najpierw rozkładamy obie liczby na czynniki pierwsze
        LinkedHashMap<Long, Integer> d1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div1Steps = new ArrayList<>();
        factorize(a, d1, div1Steps);

        LinkedHashMap<Long, Integer> d2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div2Steps = new ArrayList<>();
        factorize(b, d2, div2Steps);

        // NWD to iloczyn potęg czynników pierwszych
        Compound gcd = new Compound();
        gcd.setOperator(Compound.Operator.Multiplication);

        // wyznaczamy czynniki wspólne
        ArrayList<Long> common = new ArrayList<>();

        // Iterates in d1's insertion order, which factorize makes ascending, so common is already
        // sorted here.
        for(Map.Entry<Long, Integer> entry : d1.entrySet()) {
            if (d2.containsKey(entry.getKey())) {
                int times = Math.min(entry.getValue(), d2.get(entry.getKey()));
                for(int k = 1; k <= times; k++) {
                    gcd.addTerm(new Fraction2(entry.getKey()));
                    common.add(entry.getKey());
                }
            }
        }

        // Both tables receive the same common list, so the shared primes are the ones marked in
        // each table.
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n1, div1Steps, common)));
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n2, div2Steps, common)));

        // Formatted before normalize, so this step shows the factor product, for example 2·3, and
        // the token appended after it shows the reduced value, for example 6.
        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, gcd)));
        gcd.normalize();
        // Stored through setOperand, so setValue is not called for the result.
        setOperand(result, gcd);
        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, gcd)));

        endCalculation(result);
    }

    /**
     * Works like gcdPair, but a prime counts only when all three factorizations contain it, taken
     * at the smallest of the three exponents. Example: 12, 18 and 30 give common [2, 3] and GCD 6;
     * for 8, 9 and 12 no prime is shared, so common stays empty and no factor is added.
     */
    private void gcdTriple(NumberLabel resultLabel, NumberLabel number1, NumberLabel number2, NumberLabel number3) {
        Operand n1 = getOperand(number1.ordinal()), n2 = getOperand(number2.ordinal()), n3 = getOperand(number3.ordinal());
        if (n1 == null || n2 == null || n3 == null)
            return;
        int result = resultLabel.ordinal();
        beginCalculation(result);
        setupCellGroup(result, new int[] { number1.ordinal(), number2.ordinal(), number3.ordinal() });

        // As in gcdPair, the casts rely on evaluateCell admitting only whole inputs.
        long a = (long)n1.toDouble(), b = (long)n2.toDouble(), c = (long)n3.toDouble();

        // Najpierw rozkładamy wszystkie liczby na czynniki pierwsze
        LinkedHashMap<Long, Integer> d1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div1Steps = new ArrayList<>();
        factorize(a, d1, div1Steps);

        LinkedHashMap<Long, Integer> d2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div2Steps = new ArrayList<>();
        factorize(b, d2, div2Steps);

        LinkedHashMap<Long, Integer> d3 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div3Steps = new ArrayList<>();
        factorize(c, d3, div3Steps);

        // NWD to iloczyn potęg czynników pierwszych
        Compound gcd = new Compound();
        gcd.setOperator(Compound.Operator.Multiplication);

        // wyznaczamy czynniki wspólne
        ArrayList<Long> common = new ArrayList<>();

        for(Map.Entry<Long, Integer> entry : d1.entrySet()) {
            if (d2.containsKey(entry.getKey()) && d3.containsKey(entry.getKey())) {
                int times = Math.min(entry.getValue(), Math.min(d2.get(entry.getKey()), d3.get(entry.getKey())));
                for(int k = 1; k <= times; k++) {
                    gcd.addTerm(new Fraction2(entry.getKey()));
                    common.add(entry.getKey());
                }
            }
        }

        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n1, div1Steps, common)));
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n2, div2Steps, common)));
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n3, div3Steps, common)));

        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, gcd)));
        gcd.normalize();
        setOperand(result, gcd);
        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, gcd)));

        endCalculation(result);
    }

    /**
     * Trial division that records one step per prime factor found. Each outer pass divides the
     * current value by its smallest prime factor, counts that prime in divs and appends the pair
     * (factor, quotient) to divSteps, until the value reaches 1. Example: 60 gives the steps
     * (2,30), (2,15), (3,5), (5,1) and divs {2:2, 3:1, 5:1}. For num 1 or less the loop never runs
     * and both collections stay empty. Factors come out in non-decreasing order, so the keys of
     * divs are ascending.
     */
    private void factorize(long num, LinkedHashMap<Long, Integer> divs, ArrayList<Pair<Long, Long>> divSteps) {
        long a, k, i, limit;
        boolean div;
        a = num;
        while (a > 1) {
            div = false;

            // Recomputed on every pass from the current, already reduced value, so the odd search
            // shrinks as factors are removed; a divisor above the square root always pairs with
            // one below it.
            limit = (long)MathUtils.power(a, 0.5);

            // Dzielimy liczbę przez 2
            if (a % 2 == 0) {
                // Only one division happens per outer pass, so 8 takes three passes, each
                // recording the step (2, quotient).
                k = a / 2;
                div = true;

                if (!divs.containsKey((long)2))
                    divs.put((long) 2, 1);
                else
                    divs.put((long) 2, divs.get((long) 2) + 1);
                divSteps.add(new Pair<>((long)2, k));
                a = k;
            }

            // Jeśli jeszcze nie podzielono liczby to szukamy dalej
            if (!div) {
                // Jeśli liczba nie jest podzielna przez 2 to poszukamy podzielnych przez dowolny większy dzielnik
                i = 3;
                // Szukamy najmniejszego nieparzystego dzielnika liczby
                while (i <= limit && !div) {
                    // The first odd i that divides a is prime, because any smaller odd prime
                    // factor would already have been tested, and 2 has been ruled out above.
                    if (a % i == 0) {
                        k = a / i;
                        div = true;

                        if (!divs.containsKey(i))
                            divs.put(i, 1);
                        else
                            divs.put(i, divs.get(i) + 1);
                        divSteps.add(new Pair<>(i, k));
                        a = k;
                    }
                    // i also advances after a hit, but the !div condition ends the search on the
                    // next check.
                    i += 2;
                }
            }

            // Jeżeli nie znaleziono także i takiej liczby to liczba jest pierwsza
            if (!div) {
                // Reached when no divisor up to the square root exists, so the remaining a is
                // prime; it is recorded with quotient 1, and setting a to 1 ends the outer loop.
                // Example: 15 leaves 5 after division by 3; the limit for 5 is 2, so 5 lands here.
                if (!divs.containsKey(a))
                    divs.put(a, 1);
                else
                    divs.put(a, divs.get(a) + 1);
                divSteps.add(new Pair<>(a, 1L));
                a = 1;
            }
        }
    }

    /**
     * Builds two multisets from the factorizations: common holds each shared prime at the smaller
     * exponent, and all holds every prime of either number at the larger exponent, so the product
     * of all is the LCM. Example: 12 = 2·2·3 and 18 = 2·3·3 give common [2, 3] and all [2, 2, 3,
     * 3], whose product is 36.
     */
    private void lcmPair(NumberLabel resultLabel, NumberLabel number1, NumberLabel number2) {
        Operand n1 = getOperand(number1.ordinal()), n2 = getOperand(number2.ordinal());
        if (n1 == null || n2 == null)
            return;

        int result = resultLabel.ordinal();
        beginCalculation(result);
        setupCellGroup(result, new int[] { number1.ordinal(), number2.ordinal() });

        long a = (long)n1.toDouble(), b = (long)n2.toDouble();

        // Najpierw rozkładamy obie liczby na czynniki pierwsze
        LinkedHashMap<Long, Integer> d1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div1Steps = new ArrayList<>();
        factorize(a, d1, div1Steps);

        LinkedHashMap<Long, Integer> d2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div2Steps = new ArrayList<>();
        factorize(b, d2, div2Steps);

        // NWW to iloczyn potęg czynników pierwszych
        Operand lcm = new Compound();
        ((Compound)lcm).setOperator(Compound.Operator.Multiplication);

        // wyznaczamy czynniki wspólne
        ArrayList<Long> common = new ArrayList<>();
        ArrayList<Long> all = new ArrayList<>();

        for(Map.Entry<Long, Integer> entry : d1.entrySet()) {
            if (d2.containsKey(entry.getKey())) {
                int min = Math.min(entry.getValue(), d2.get(entry.getKey()));
                for(int k = 1; k <= min; k++)
                    common.add(entry.getKey());

                int max = Math.max(entry.getValue(), d2.get(entry.getKey()));
                for(int k = 1; k <= max; k++)
                    all.add(entry.getKey());
            } else {
                for (int k = 1; k <= entry.getValue(); k++)
                    all.add(entry.getKey());
            }
        }
        // Adds the primes that only the second number has, at their full exponent; primes held by
        // both were handled in the loop above.
        for(Map.Entry<Long, Integer> entry : d2.entrySet()) {
            if (!d1.containsKey(entry.getKey())) {
                for (int k = 1; k <= entry.getValue(); k++)
                    all.add(entry.getKey());
            }
        }

        // Sorting both lists lets a single pointer walk common alongside all.
        Collections.sort(all);
        Collections.sort(common);
        int ptr = 0;
        // Each element of all that equals the next unused entry of common is coloured and advances
        // ptr, so the first min-exponent copies of each shared prime are highlighted. Trace for
        // all [2, 2, 3, 3] and common [2, 3]: the first 2 matches, the second 2 meets 3 and does
        // not, the first 3 matches, and the last 3 finds ptr at the end.
        for(Long i : all) {
            boolean bold = false;
            if (common.size() > ptr && i.equals(common.get(ptr))) {
                // liczba jest wspólnym dzielnikiem
                bold = true;
                ptr += 1;
            }
            // A new Fraction2 is made for each copy, so colouring one copy leaves its equal
            // neighbours plain.
            Fraction2 t = new Fraction2(i);
            if (bold)
                t.setColor(ParameterFactory.getDefault());
            ((Compound)lcm).addTerm(t);
        }

        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n1, div1Steps, common)));
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n2, div2Steps, common)));

        // The coloured product is shown before the overflow check and normalization change it.
        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, lcm)));

        // When MathUtils.isOverflow flags the product's double value, the result becomes the
        // symbol NaN instead of a normalized number; for coprime inputs the LCM is their full
        // product, so it can grow far beyond either input.
        if (MathUtils.isOverflow(lcm.toDouble()))
            lcm = new Symbol("NaN");
        else
            lcm.normalize();

        // Sets the stored result's own colour to none, after the coloured product has already been
        // appended above.
        lcm.setColor((PlotColor)null);
        setOperand(result, lcm);
        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, lcm)));

        endCalculation(result);
    }

    /**
     * Works like lcmPair for three numbers: common keeps only primes present in all three, at the
     * smallest exponent, while all takes every prime at the largest exponent among the numbers
     * that have it. Example: 4 = 2·2, 6 = 2·3 and 10 = 2·5 give common [2] and all [2, 2, 3, 5],
     * whose product is 60, with only the first 2 highlighted.
     */
    private void lcmTriple(NumberLabel resultLabel, NumberLabel number1, NumberLabel number2, NumberLabel number3) {
        Operand n1 = getOperand(number1.ordinal()), n2 = getOperand(number2.ordinal()), n3 = getOperand(number3.ordinal());
        if (n1 == null || n2 == null || n3 == null)
            return;
        int result = resultLabel.ordinal();
        beginCalculation(result);
        setupCellGroup(result, new int[] { number1.ordinal(), number2.ordinal(), number3.ordinal() });

        long a = (long)n1.toDouble(), b = (long)n2.toDouble(), c = (long)n3.toDouble();

        // Najpierw rozkładamy wszystkie liczby na czynniki pierwsze
        LinkedHashMap<Long, Integer> d1 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div1Steps = new ArrayList<>();
        factorize(a, d1, div1Steps);

        LinkedHashMap<Long, Integer> d2 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div2Steps = new ArrayList<>();
        factorize(b, d2, div2Steps);

        LinkedHashMap<Long, Integer> d3 = new LinkedHashMap<>();
        ArrayList<Pair<Long, Long>> div3Steps = new ArrayList<>();
        factorize(c, d3, div3Steps);

        // NWW to iloczyn potęg czynników pierwszych
        Operand lcm = new Compound();
        ((Compound)lcm).setOperator(Compound.Operator.Multiplication);

        // wyznaczamy czynniki wspólne
        ArrayList<Long> common = new ArrayList<>();
        ArrayList<Long> all = new ArrayList<>();

        // Covers every prime of the first number, with four branches by which of the other
        // factorizations also hold it; each branch adds the largest exponent among those that do.
        for(Map.Entry<Long, Integer> entry : d1.entrySet()) {
            if (d2.containsKey(entry.getKey()) && d3.containsKey(entry.getKey())) {
                int min = Math.min(entry.getValue(), Math.min(d2.get(entry.getKey()), d3.get(entry.getKey())));
                for(int k = 1; k <= min; k++)
                    common.add(entry.getKey());

                int max = Math.max(entry.getValue(), Math.max(d2.get(entry.getKey()), d3.get(entry.getKey())));
                for(int k = 1; k <= max; k++)
                    all.add(entry.getKey());
            } else if (d2.containsKey(entry.getKey())) {
                int max = Math.max(entry.getValue(), d2.get(entry.getKey()));
                for(int k = 1; k <= max; k++)
                    all.add(entry.getKey());
            } else if (d3.containsKey(entry.getKey())) {
                int max = Math.max(entry.getValue(), d3.get(entry.getKey()));
                for(int k = 1; k <= max; k++)
                    all.add(entry.getKey());
            } else {
                for (int k = 1; k <= entry.getValue(); k++)
                    all.add(entry.getKey());
            }
        }
        // Primes of the second number that the first lacks, compared against the third only.
        for(Map.Entry<Long, Integer> entry : d2.entrySet()) {
            if (!d1.containsKey(entry.getKey())) {
                if (d3.containsKey(entry.getKey())) {
                    int max = Math.max(entry.getValue(), d3.get(entry.getKey()));
                    for(int k = 1; k <= max; k++)
                        all.add(entry.getKey());
                } else {
                    for (int k = 1; k <= entry.getValue(); k++)
                        all.add(entry.getKey());
                }
            }
        }
        // Last come the primes found only in the third number; together the three loops add each
        // prime exactly once.
        for(Map.Entry<Long, Integer> entry : d3.entrySet()) {
            if (!d1.containsKey(entry.getKey()) && !d2.containsKey(entry.getKey())) {
                for (int k = 1; k <= entry.getValue(); k++)
                    all.add(entry.getKey());
            }
        }

        Collections.sort(all);
        Collections.sort(common);
        int ptr = 0;
        for(Long i : all) {
            boolean bold = false;
            if (common.size() > ptr && i.equals(common.get(ptr))) {
                // liczba jest wspólnym dzielnikiem
                bold = true;
                ptr += 1;
            }
            Fraction2 t = new Fraction2(i);
            if (bold)
                t.setColor(ParameterFactory.getDefault());
            ((Compound)lcm).addTerm(t);
        }

        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n1, div1Steps, common)));
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n2, div2Steps, common)));
        getCellGroup(result).appendToken(new Token(formatter.buildDivisorTable(n3, div3Steps, common)));

        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, lcm)));

        if (MathUtils.isOverflow(lcm.toDouble()))
            lcm = new Symbol("NaN");
        else
            lcm.normalize();

        lcm.setColor((PlotColor)null);
        setOperand(result, lcm);
        getCellGroup(result).appendToken(new Token(formatter.formatValue(result, lcm)));

        endCalculation(result);
    }
}
