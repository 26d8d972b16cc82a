package nan.analytics;

/**
 * Every logEvent call returns at once; any arguments, including null, are ignored.
 */
public class EventLogger {

    // Intentionally empty: events are not recorded.
    public static void logEvent(String eventName, String eventValue) {
    }
}
