/*
 * Pairs a severity with a text, and counts two messages as equal when both match.
 */
package NaN.calc;

/**
 * Detailed user information to pass along data input and computation results.
 *
 */
public class Message {

    public Message(Severity severity, String text){
        this.severity = severity;
        this.text = text;
    }

    public enum Severity{
        Ok, Error, Warning
    }

    private Severity severity;
    private String text;

    public Severity getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }

    public boolean equals(Object system){
        boolean isEqual = false;
        if(system instanceof Message){
            Message mSystem = (Message) system;
            // Needs a non-null text on this message; text comparison is exact.
            if (this.severity == mSystem.getSeverity() && this.text.compareTo(mSystem.getText()) == 0)
                isEqual = true;
        }
        return isEqual;
    }
}
