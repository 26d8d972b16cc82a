/*
 * Holds a left and a right operand, each with its own visibility flag. Both flags start true and
 * both operands stay null until set; nothing here links a flag to its operand.
 */
package NaN.calc.formula;

public class SidePair {

    private Operand left;
    private Operand right;
    private boolean leftVisible = true;
    private boolean rightVisible = true;

    public Operand getLeft() {

        return left;
    }

    public void setLeft(Operand left) {

        this.left = left;
    }

    public boolean isLeftVisible() {

        return leftVisible;
    }

    public void setLeftVisible(boolean leftVisible) {

        this.leftVisible = leftVisible;
    }

    public Operand getRight() {

        return right;
    }

    public void setRight(Operand right) {

        this.right = right;
    }

    public boolean isRightVisible() {

        return rightVisible;
    }

    public void setRightVisible(boolean rightVisible) {

        this.rightVisible = rightVisible;
    }
}
