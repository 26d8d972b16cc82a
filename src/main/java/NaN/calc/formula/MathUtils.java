/*
 * Static numeric helpers for the formula code: comparisons with a fixed epsilon, integer gcd, lcm
 * and powers, a double power with shortcuts, inverse trigonometry in degrees, and locale-aware
 * formatting and parsing. The static fields decimalPlaces and forceDot are shared global settings
 * that change every later formatting and parsing call.
 */
package NaN.calc.formula;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtils {

    /**
     * Digits kept after the separator by formatDefault and toRoundedDegrees.
     */
    public static int decimalPlaces = 4;
    /**
     * When true, formatting and separator lookups use '.' even where the locale uses a comma.
     */
    public static boolean forceDot = false;

    public static char getSafeDecimalSeparator() {

        // A locale separator other than '.' or ',' also falls back to '.', which matches the US
        // symbols formatNumber uses in that case.
        char result = getLocaleDecimalSeparator();

        if ((result == '.' || result == ',') && !forceDot) {

            return result;
        }

        return '.';
    }

    public static char getLocaleDecimalSeparator() {

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();

        return symbols.getDecimalSeparator();
    }

    /**
     * Euclid's algorithm, e.g. gcd(12, 18) → gcd(18, 12) → gcd(12, 6) → gcd(6, 0) = 6.
     */
    public static long gcd(long a, long b) {

        if (b == 0) {

            return a;
        }

        return gcd(b, a % b);
    }

    public static long lcm(long a, long b) {

        // Dividing before multiplying keeps the intermediate value smaller: lcm(4, 6) = 4 * (6 /
        // 2) = 12.
        return a * (b / gcd(a, b));
    }

    public static double power(double base, double exponent) {

        // A zero exponent yields 1 for every base, including 0.
        if (exponent == 0) {

            return 1;
        }

        if (exponent == 1) {

            return base;
        }

        if (base == 0 && exponent > 0) {

            return base;
        }

        // Whole exponents above 1 and below 200 use repeated multiplication, e.g. power(2,3)=2*2*2;
        // larger ones go through Math.pow.
        if (exponent > 1 && exponent < 200 && exponent == Math.floor(exponent)) {

            return base * power(base, exponent - 1);
        }

        // A negative base with exponent 0.5 yields NaN.
        if (exponent == 0.5d) {

            if (base >= 0) {

                return Math.sqrt(base);
            }

            return Double.NaN;
        }

        // Exponents equal to this double go to Math.cbrt, which, unlike Math.pow, accepts negative
        // bases, e.g. -8 gives -2.
        if (exponent == 0.3333333333333333d) {

            return Math.cbrt(base);
        }

        return Math.pow(base, exponent);
    }

    public static long powerLong(long base, long exponent) {

        if (exponent == 0) {

            return 1;
        }

        if (exponent == 1) {

            return base;
        }

        if (base == 1) {

            return 1;
        }

        if (base == -1) {

            // Even exponents give 1 and odd ones give -1, negative exponents included.
            return exponent  % 2 == 0 ? 1 : -1;
        }

        if (exponent > 1) {

            if (exponent < 200) {

                return base * powerLong(base, exponent - 1);
            }

            // Exponents of 200 and above are computed in double and rounded.
            return Math.round(Math.pow(base, exponent));
        }

        // Negative exponents with any base other than 1 or -1 return Long.MIN_VALUE.
        return Long.MIN_VALUE;
    }

    public static boolean approxEqual(double a1, double a2) {

        double delta = epsilon();

        // Values closer than epsilon (5e-9) count as equal; lessOrEqual and greaterOrEqual include
        // this band, so isGreater and isLess need a gap of at least epsilon.
        return Math.abs(a1 - a2) < delta;
    }

    public static boolean lessOrEqual(double a1, double a2) {

        double delta = epsilon();

        return Math.abs(a1 - a2) < delta || a1 < a2;
    }

    public static boolean greaterOrEqual(double a1, double a2) {

        double delta = epsilon();

        return Math.abs(a1 - a2) < delta || a1 > a2;
    }

    public static boolean isGreater(double a1, double a2) {

        return !lessOrEqual(a1, a2);
    }

    public static boolean isLess(double a1, double a2) {

        return !greaterOrEqual(a1, a2);
    }

    public static boolean isInteger(double value) {

        if (Double.isNaN(value)) {

            return false;
        }

        // True when the nearest whole value lies within epsilon, e.g. 2.000000001.
        return approxEqual(Math.rint(value), value);
    }

    public static Fraction2 squareTerm(long num, long den) {

        return makeTerm(num, den, 2);
    }

    /**
     * Builds a Fraction2 from the fraction num/den and the fraction 1/exp; squareTerm passes exp
     * 2.
     */
    public static Fraction2 makeTerm(long num, long den, int exp) {

        return new Fraction2(new Fraction(num, den), new Fraction(1, exp));
    }

    public static long absolute(long x) {

        return x * Long.signum(x);
    }

    public static double epsilon() {

        return 0.000000005d;
    }

    public static double toRoundedDegrees(double angleInRadians) {

        // Formatting and then parsing rounds the degree value to decimalPlaces.
        return parseNumber(formatDefault(Math.toDegrees(angleInRadians)));
    }

    public static double trigToAngle(TrigFunction.TrigKind trig, double value) {

        double angle;

        switch (trig) {

            case Cos:

                angle = Math.acos(value);
                break;

            case Sin:

                angle = Math.asin(value);
                break;

            case Tg:

                angle = Math.atan(value);
                break;

            case Ctg:

                // Value 0 gives 1/0 = Infinity, whose atan is π/2, so Ctg of 0 maps to 90 degrees.
                angle = Math.atan(1 / value);
                break;

            default:

                angle = 0;
                break;
        }

        return toRoundedDegrees(angle);
    }

    public static String formatDefault(double value) {

        return formatNumber(value, getDecimalPlaces());
    }

    public static String formatNumber(double value, int decimalPlaces) {

        StringBuilder formatBuilder = new StringBuilder();

        double maxValue = 1;

        // One optional digit per place and the scale 10^places: with 4 places, 3.14159 becomes
        // round(31415.9) / 10000 = 3.1416 before formatting.
        for (int i = 0; i < decimalPlaces; i++) {

            maxValue *= 10;

            formatBuilder.append("#");
        }

        char separator = getLocaleDecimalSeparator();

        DecimalFormat format;

        // The default locale's symbols are kept when it uses '.' or ','; otherwise US symbols
        // force a '.' separator.
        if ((separator == '.' || separator == ',') && !forceDot) {

            format = new DecimalFormat("#0." + formatBuilder.toString());
        }
        else {

            format = new DecimalFormat();
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            format.applyLocalizedPattern("#0." + formatBuilder.toString());
        }

        return format.format(Math.round(value * maxValue) / maxValue);
    }

    public static double parseNumber(String text) {

        // Turns the separator used by formatNumber back into '.' so Double.parseDouble accepts the
        // text.
        return Double.parseDouble(text.replace(getSafeDecimalSeparator(), '.'));
    }

    public static boolean isOverflow(double value) {

        // NaN, infinite values and values outside the range of long all count as overflow.
        return Double.isNaN(value) || Double.isInfinite(value) || value > 9223372036854775807d || value < -9223372036854775807d;
    }

    public static int getDecimalPlaces() {

        return decimalPlaces;
    }

    public static void setDecimalPlaces(int places) {

        decimalPlaces = places;
    }

    public static void setForceDot(boolean forceDot) {

        MathUtils.forceDot = forceDot;
    }
}
