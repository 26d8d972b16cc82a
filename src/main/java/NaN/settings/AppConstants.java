/*
 * Holds a default count of 4 and a counter; init does nothing.
 */
package nan.settings;

/**
 * Application constants
 */
public class AppConstants {

    private static final Integer defaultCount = 4;
    private static Integer counter = 0;

    public static void init() {
    }
}
