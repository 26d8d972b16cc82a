/*
 * Records where the text for an operand id is spliced into an ExpressionBuilder part list: start
 * is the insertion index, end the index after the inserted text during build, and mode the
 * bracketing rule.
 */
package NaN.calc.formula;

public class ExpressionToken {

    private int id;
    private int start;
    private int end;
    private BracketMode mode;

    public enum BracketMode {

        /**
         * NotDisplay never brackets inserted text in ExpressionBuilder.build.
         */
        NotDisplay,

        IfNotSimple,
        IfNotSimpleOrRoot,
        IfNotNaturalOrPI,
    }

    public ExpressionToken(int id) {

        this.id = id;
    }

    public int getId() {

        return id;
    }

    public int getStart() {

        return start;
    }

    public void setStart(int start) {

        this.start = start;
    }

    public int getEnd() {

        return end;
    }

    public void setEnd(int end) {

        this.end = end;
    }

    public BracketMode getMode() {

        return mode;
    }

    public void setMode(BracketMode mode) {

        this.mode = mode;
    }
}
