/*
 * Builds a tree of ExpressionNode objects from single input tokens such as digits, operators and
 * command words, and turns the tree back into a flat list of markup tokens for display. input()
 * classifies each token and picks a destination for the new node: the child list of the node being
 * edited (current), or the root list. Containers such as Sqrt, Counter and Denominator become
 * current and are pushed onto openNodes until an "end" token pops them. deleteLast() walks the
 * same state backwards, reopening containers before removing their contents. The cursor field
 * marks the highlighted node, and cursorAtRoot makes toTokens put the caret at the end of the root
 * level.
 */
package calc.ExpressionPresentation;

import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;

import java.util.ArrayList;

public class ExpressionBuilder {

    /**
     * Top-level nodes in display order. This same list is handed to every node, so a root node can
     * find its siblings.
     */
    private ArrayList<ExpressionNode> roots;
    /**
     * Stack of containers still taking input; the last entry is the one the next "end" token
     * closes.
     */
    private ArrayList<ExpressionNode> openNodes;

    /**
     * Node whose child list receives new input; null means new nodes go into roots.
     */
    private ExpressionNode current;
    /**
     * Last node the caret was put on. It keeps this reference even after moveCursor(null), and
     * deleteLast relies on that.
     */
    private ExpressionNode cursor;

    private boolean cursorAtRoot = false;
    private String pendingValue = null;
    private String errorMessage;

    public ExpressionBuilder()
    {
        roots = new ArrayList<ExpressionNode>();
        openNodes = new ArrayList<ExpressionNode>();
    }

    private NodeType classifyToken(String token)
    {
        // Cleared on every call so that an exponent or root degree set by an earlier token does
        // not carry over to the next node.
        pendingValue = null;

        // Matches any single digit. An empty token also matches here, so the charAt(0) check
        // further down never sees an empty string.
        if ("1234567890".contains(token))
            return NodeType.Default;

        if (("+-*" + MarkupTags.asterisk).contains(token))
            return NodeType.Operator;

        if (token == "()")
            return NodeType.Bracket;

        if (token == "end")
            return NodeType.End;

        if (token == "sqrt")
            return NodeType.Sqrt;

        // sqrt3 and the pow tokens carry their number in pendingValue, which input() passes to the
        // new node as its argument.
        if (token == "sqrt3") {
            pendingValue = "3";
            return NodeType.Sqrt;
        }

        if (token == "reciprocal")
            return NodeType.Reciprocal;

        if (token == "counter")
            return NodeType.Counter;

        if (token == "denominator")
            return NodeType.Denominator;

        if (token == "fraction")
            return NodeType.Fraction;

        if (token == "pow2") {
            pendingValue = "2";
            return NodeType.Pow;
        }

        if (token == "pow3") {
            pendingValue = "3";
            return NodeType.Pow;
        }

        // Either a literal "." or a token starting with the character that
        // MathUtils.getSafeDecimalSeparator returns gives a separator node.
        if (token == "." || token.charAt(0) == MathUtils.getSafeDecimalSeparator())
            return NodeType.DecimalSeparator;

        if (token == "deleteAll")
            return NodeType.DeleteAll;

        if (token == "delete")
            return NodeType.Delete;

        return NodeType.Default;
    }

    /**
     * With a node, moves the highlight onto it. With null, only switches the caret to root level:
     * the old node is unhighlighted but stays in cursor.
     */
    private void moveCursor(ExpressionNode node) {
        if (cursor != null)
            cursor.setHighlighted(false);

        if (node == null) {
            cursorAtRoot = true;

        } else {
            cursor = node;
            cursor.setHighlighted(true);
            cursorAtRoot = false;
        }
    }

    /**
     * Commands are handled first and return early. Every other token builds a node under current,
     * or in roots, and the caret is then moved onto that node.
     */
    public void input(String token) {

        NodeType type = classifyToken(token);

        // Unlike clear(), this also drops the cursor reference.
        if (type == NodeType.DeleteAll) {
            roots.clear();
            openNodes.clear();
            current = null;
            cursor = null;
            return;
        }

        if (type == NodeType.Delete) {
            if (isEmpty()) return;

            deleteLast();
            return;
        }

        // A counter needs a Fraction parent, so the fraction is created first and the counter is
        // then added below as its child.
        if (type == NodeType.Counter) {
            input("fraction");
        }

        // Trace: "counter" first creates a fraction and then puts the counter inside it, "1" fills
        // the counter, and "end" closes the counter. The End branch turns that close into a new
        // empty Denominator, so the caret ends inside that denominator.
        if (type == NodeType.Reciprocal) {
            input("counter");
            input("1");
            input("end");
            return;
        }

        // Default destination; it is replaced by the child list of current when a node is open.
        ArrayList<ExpressionNode> destination = roots;

        if (current != null) {
            current.getParent();
            destination = current.getChildren();
        }

        // Closes the innermost open container and moves current up to that container's parent.
        if (type == NodeType.End) {
            if (openNodes.size() == 0) return;

            ExpressionNode endNode = openNodes.get(openNodes.size() - 1);
            // Closing a counter does not return: the type becomes Denominator, so the switch below
            // opens the denominator straight away.
            if (endNode.getType() == NodeType.Counter) {
                type = NodeType.Denominator;
            }
            current = endNode.getParent();
            if (current != null) {
                moveCursor(current);
                destination = current.getChildren();
            } else {
                // The closed node becomes cursor, then the caret drops to root level with that
                // node unhighlighted.
                moveCursor(endNode);
                moveCursor(null);
                destination = roots;
            }

            // A denominator's parent is its Fraction, so closing a denominator climbs one more
            // level and leaves the whole fraction.
            if (endNode.getType() == NodeType.Denominator) {
                if (current.getParent() != null) {
                    current = current.getParent();
                    moveCursor(current);
                    destination = current.getChildren();
                } else {
                    destination = roots;
                    moveCursor(null);
                    current = null;
                }
            }

            openNodes.remove(endNode);

            // The type is still End here only when no denominator is to be opened.
            if (type == NodeType.End) {
                return;
            }
        }

        ExpressionNode node = null;

        switch (type) {

            case Operator:

                node = new ExpressionNode(token, type, current, null, roots);
                destination.add(node);
                break;


            case Default:
            case DecimalSeparator:
                node = new ExpressionNode(token, type, current, null, roots);
                destination.add(node);
                break;

            case Bracket:

                // More "(" than ")" among the siblings means a closing bracket may be due.
                int bracketsBalance = 0;

                //Get bracket balance to determine if they are left or right brackets
                for (ExpressionNode n : destination) {
                    if (n.getType() == NodeType.Bracket) {
                        if (n.getValue() == "(") {
                            bracketsBalance++;
                        } else {
                            bracketsBalance--;
                        }
                    }
                }

                String value = "(";

                // Example: siblings "(", "2" give a balance of 1 and end in a Default node, so ")"
                // is added. Siblings "(", "2", "+" end in an Operator, so a nested "(" is started
                // instead. With a balance of 0 or less the bracket is always "(".
                if (bracketsBalance > 0) {
                    //close
                    switch (destination.get(destination.size() - 1).getType()) {
                        case Operator:
                            value = "(";
                            break;

                        case Bracket:
                            if (destination.get(destination.size() - 1).getValue() == ")") {
                                value = ")";
                            } else {
                                value = "(";
                            }
                            break;

                        default: value = ")"; break;
                    }
                }

                node = new ExpressionNode(value, type, current, null, roots);
                destination.add(node);
                break;

            case Sqrt:

                node = new ExpressionNode(token, type, current, pendingValue, roots);
                // Sqrt is a container: later input goes inside it until "end" pops it from
                // openNodes.
                current = node;
                destination.add(node);
                openNodes.add(node);
                break;

            case SubScript:

                node = new ExpressionNode(token, type, current, pendingValue, roots);
                destination.add(node);
                break;

            case Pow:

                // The exponent applies to the node before it, so that operand may first be wrapped
                // in brackets.
                node = new ExpressionNode(token, type, current, pendingValue, roots);

                if (destination.size() > 0) {
                    switch(destination.get(destination.size() - 1).getType()) {
                        // Example: siblings 2, +, sqrt become 2, +, (, sqrt, ), and the Pow node
                        // follows.
                        case Fraction:
                        case Sqrt:

                            ExpressionNode n = new ExpressionNode("(", NodeType.Bracket, current, null, roots);
                            destination.add(destination.size() - 1, n);

                            n = new ExpressionNode(")", NodeType.Bracket, current, null, roots);
                            destination.add(n);

                            break;

                        // A second power in a row: the previous base and its power are bracketed
                        // so the new exponent applies to the whole group.
                        case Pow:
                            if (destination.size() > 1) {
                                //single bracket pair
                                if (destination.get(destination.size() - 2).getType() == NodeType.Bracket &&
                                        destination.get(destination.size() - 2).getValue() == ")") {
                                    // Walks back from the ")" to its matching "(". Going
                                    // backwards, ")" adds one and "(" subtracts one, so depth
                                    // first returns to 0 at the match. Example: for (, 2, ), pow2
                                    // the depth is 1 at index 2 and 0 at index 0, so a "(" is
                                    // inserted at index 0.
                                    int depth = 0;
                                    for (int i = destination.size() - 2; i >= 0; i--) {
                                        if (destination.get(i).getValue() == "(") {
                                            depth -= 1;
                                        } else if (destination.get(i).getValue() == ")") {
                                            depth += 1;
                                        }

                                        if (depth == 0) {
                                            destination.add(i, new ExpressionNode("(", NodeType.Bracket, current, null, roots));
                                            break;
                                        }
                                    }
                                } else if (destination.get(destination.size() - 2).getType() == NodeType.Default ||
                                        destination.get(destination.size() - 2).getType() == NodeType.DecimalSeparator) {
                                    // Walks back over the run of digits and separators. The "("
                                    // goes just after the first node that is not part of the
                                    // number, or at index 0 if the run starts the list. Example:
                                    // 1, +, 2, 3, pow2 gets its "(" before the 2.
                                    for (int i = destination.size() - 2; i >= 0; i--) {
                                        if ((destination.get(i).getType() != NodeType.Default || destination.get(i).getValue().equals("")) &&
                                                destination.get(i).getType() != NodeType.DecimalSeparator) {
                                            destination.add(i + 1, new ExpressionNode("(", NodeType.Bracket, current, null, roots));
                                            break;
                                        } else {
                                            if (i == 0) {
                                                destination.add(i, new ExpressionNode("(", NodeType.Bracket, current, null, roots));
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // Any other kind of base: the new power is appended with no
                                    // extra brackets.
                                    break;
                                }
                            } else {
                                break;
                            }
                            // Closes the bracket opened above, so the siblings read "(", base,
                            // power, ")" followed by the new Pow.
                            destination.add(new ExpressionNode(")", NodeType.Bracket, current, null, roots));
                            break;
                    }

                }
                destination.add(node);
                break;

            case Counter:

                // Counter, Denominator and Fraction nodes have a null value and show only through
                // their markup tags.
                node = new ExpressionNode(null, type, current, null, roots);
                destination.add(node);
                current = node;
                openNodes.add(node);
                break;

            case Denominator:

                node = new ExpressionNode(null, type, current, null, roots);
                destination.add(node);
                current = node;
                openNodes.add(node);
                break;

            case Fraction:

                // The Fraction becomes current but is not pushed onto openNodes, so "end" never
                // closes it directly; it is left when its denominator is closed.
                node = new ExpressionNode(null, type, current, null, roots);
                destination.add(node);
                current = node;
                break;
        }

        // The new node gets the highlight, which also turns off cursorAtRoot.
        moveCursor(node);
    }

    /**
     * Removes or reopens at the caret, using the cursor reference even when the caret is at root
     * level. Containers are taken apart in steps: an unhighlighted one is first reopened, a
     * highlighted one loses its last child, and a Fraction that loses its last part is removed as
     * well.
     */
    public void deleteLast()
    {
        // After a fraction is finished, the caret moves to its denominator and drops to root level
        // unhighlighted. The switch below then reopens that denominator instead of removing
        // anything.
        if (cursor.getType() == NodeType.Fraction && cursor.getChildren().size() > 1) {
            //a fraction with a denominator: step into the denominator first
            moveCursor(cursor.getChildren().get(1));
            moveCursor(null);
        }

        if (cursor != null) {

            switch (cursor.getType()) {
                case Fraction:
                case Sqrt:
                case Counter:
                case Denominator:
                    if (cursor.getChildren().size() > 0)
                    {
                        // The first delete on a closed container only reopens it for editing.
                        if (!cursor.isHighlighted())
                        {
                            current = cursor;
                            moveCursor(cursor);
                            if (!openNodes.contains(cursor))
                                openNodes.add(cursor);
                            return;
                        }
                        else {
                            current = cursor;
                            // Already open: the caret moves to the last child. If that child is
                            // itself a container it is opened and nothing is removed; otherwise
                            // the code below removes the child.
                            moveCursor(cursor.getChildren().get(cursor.getChildren().size() - 1));
                            if (cursor.getType() == NodeType.Sqrt || cursor.getType() == NodeType.Counter ||
                                    cursor.getType() == NodeType.Denominator || cursor.getType() == NodeType.Fraction) {
                                current = cursor;
                                if (!openNodes.contains(current))
                                    openNodes.add(cursor);
                                return;
                            }
                        }
                    }
            }

            if (cursor.getParent() != null)
            {
                ExpressionNode parent = cursor.getParent();

                parent.removeChild(cursor);
                switch (cursor.getType()) {
                    case Fraction:
                    case Sqrt:
                    case Counter:
                    case Denominator:
                        // Removing a denominator reopens the counter, the fraction's remaining
                        // child, so the caret lands in the counter.
                        if (cursor.getType() == NodeType.Denominator) {
                            if(openNodes.contains(cursor))
                                openNodes.remove(cursor);

                            openNodes.add(parent.getChildren().get(parent.getChildren().size() - 1));
                        }
                        else if (cursor.getType() == NodeType.Counter) {
                            if(openNodes.contains(cursor))
                                openNodes.remove(cursor);
                        }
                        else {
                            if (!openNodes.contains(cursor))
                                openNodes.add(cursor);
                        }
                        break;
                }

                // The caret goes to the last remaining sibling, or up to the parent when no
                // siblings remain.
                if (parent.getChildren().size() > 0) {
                    cursor = parent.getChildren().get(parent.getChildren().size() - 1);
                    moveCursor(cursor);
                }
                else {
                    moveCursor(parent);
                    // An emptied Fraction has no parts left, so a recursive call deletes the
                    // fraction too.
                    if (parent.getType() == NodeType.Fraction)
                    {
                        deleteLast();
                        if (roots.size() == 1) return;
                    }
                }

                // A container at the caret becomes the input target; for any other node, input
                // goes back into its parent.
                switch (cursor.getType()) {
                    case Fraction:
                    case Sqrt:
                    case Counter:
                    case Denominator:
                        current = cursor;
                        break;
                    default:
                        current = parent;
                        break;
                }

            }
            else //parent == null
            {
                switch (cursor.getType()) {
                    case Fraction:
                    case Sqrt:
                    case Counter:
                    case Denominator:
                        if (!openNodes.contains(cursor))
                            openNodes.add(cursor);
                        break;
                    default:
                        break;
                }

                current = null;
                // The last root is removed whatever cursor points to, so cursor is expected to be
                // that last root here.
                roots.remove(roots.size() - 1);

                if (roots.size() > 0) {
                    ExpressionNode lastRoot = roots.get(roots.size() - 1);
                    moveCursor(lastRoot);

                    // A closed Sqrt root keeps the caret after it at root level instead of inside
                    // it.
                    if (lastRoot.getType() == NodeType.Sqrt) {
                        moveCursor(null);
                    }
                }
                else
                {
                    // Nothing is left to close once the tree is empty.
                    openNodes.clear();
                }
            }
        }
    }

    /**
     * Returns true as soon as a root fails its check, storing that node's message. False means
     * every root passed and the message is null.
     */
    public Boolean validate() {
        errorMessage = null;
        for (ExpressionNode node : roots) {
            if (!node.validate()) {
                errorMessage = node.getErrorMessage();
                return true;
            }
        }

        return false;
    }

    public void setErrorMessage(String message)
    {
        errorMessage = message;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Besides an empty list, two more cases count as empty: a single root whose value is "", and
     * two roots where the second value is "|".
     */
    public Boolean isEmpty() {
        Boolean empty = roots.size() == 0;

        if (!empty)
            empty = (roots.size() == 1 && "".equals(roots.get(0).getValue()));

        if (!empty)
            empty = (roots.size() == 2 && roots.get(1).getValue() != null && roots.get(1).getValue().equals("|"));

        return empty;
    }

    /**
     * Unlike DeleteAll, this leaves the cursor reference and cursorAtRoot as they are.
     */
    public void clear()
    {
        roots.clear();
        openNodes.clear();
        current = null;
    }

    /**
     * Each root flattens itself and its subtree. A caret inside the tree comes from the
     * highlighted node, so only the root-level caret is added here.
     */
    public String[] toTokens() {
        ArrayList<String> tokens = new ArrayList<String>();

        for (ExpressionNode node : roots) {
            node.appendTokens(tokens);
        }

        //if cursor is at root, add it here
        if (cursorAtRoot) {
            tokens.add(MarkupTags.verticalBar);
        }

        String[] result = new String[tokens.size()];
        tokens.toArray(result);
        return result;
    }

}
