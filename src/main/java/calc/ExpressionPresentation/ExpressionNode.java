/*
 * Represents one element of the expression tree: a digit, operator, bracket, power, root or
 * fraction part. Each node holds its children and a reference to the builder's root list, so a
 * top-level node can still look up its siblings. validate() checks the children first, then checks
 * this node against its neighbours in the sibling list and keeps a translated message for the
 * first failure. appendTokens() writes markup depth-first: an opening tag, the children, then a
 * closing tag, with placeholders for empty parts and a caret bar where the node is highlighted.
 * Adjacent digits are merged into one token.
 */
package calc.ExpressionPresentation;

import NaN.calc.formula.MarkupTags;
import NaN.calc.formula.MathUtils;
import NaN.text.Translator;

import java.util.ArrayList;

public class ExpressionNode {

    private String value;
    /**
     * Holds the exponent for Pow, the optional root degree for Sqrt and the subscript for
     * SubScript; null when the node has none.
     */
    private String argument;
    private String errorMessage;
    private NodeType type;
    private ExpressionNode parent;
    private ArrayList<ExpressionNode> children;
    /**
     * Sibling list used in place of parent.getChildren() when parent is null.
     */
    private ArrayList<ExpressionNode> rootList;
    private boolean highlighted = false;

    public ExpressionNode(String val, NodeType t, ExpressionNode p, String arg, ArrayList<ExpressionNode> roots) {
        value = val;
        type = t;
        children = new ArrayList<ExpressionNode>();
        parent = p;
        argument = arg;
        rootList = roots;
    }

    public void setHighlighted(boolean h) {
        highlighted = h;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public NodeType getType() {
        return type;
    }

    /**
     * Fails on the first invalid child and copies its message up; otherwise checks this node by
     * its index among its siblings.
     */
    public boolean validate() {
        for (ExpressionNode node : children) {
            if (!node.validate()) {
                errorMessage = node.getErrorMessage();
                return false;
            }
        }

        ArrayList<ExpressionNode> nodes = parent != null ? parent.getChildren() : rootList;

        int index = nodes.indexOf(this);

        switch (type) {
            case Operator:
                // The asterisk-tag operator may not lead the list or follow "(". Any operator
                // fails when it directly follows another operator or ends the list.
                if (index == 0 && value == MarkupTags.asterisk) {
                    errorMessage = Translator.translate("Operator mno\u017cenia nie mo\u017ce by\u0107 pierwszym symbolem.");
                    return false;
                }

                if (index > 0 && nodes.get(index - 1).getType() == NodeType.Operator) {
                    errorMessage = Translator.translate("Nie mo\u017cna umieszcza\u0107 dw\u00f3ch operator\u00f3w obok siebie.");
                    return false;
                }

                if (index > 0 && nodes.get(index - 1).getType() == NodeType.Bracket &&
                        nodes.get(index - 1).getValue() == "(" && value == MarkupTags.asterisk) {
                    errorMessage = Translator.translate("Operator mno\u017cenia nie mo\u017ce by\u0107 pierwszym symbolem.");
                    return false;
                }

                if (nodes.size() == index + 1) {
                    errorMessage = Translator.translate("Operator nie mo\u017ce by\u0107 ostatnim znakiem.");
                    return false;
                }

                break;
            case DecimalSeparator:
                
                //fail first
                if (index == 0 || "".equals(nodes.get(index - 1).getValue())) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesi\u0119tna.");
                    return false;
                }
                
                //fail last
                if (nodes.size() == index + 1) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesi\u0119tna.");
                    return false;
                }
                
                //no constants next
                if (nodes.size() > index + 1 && (
                        nodes.get(index + 1).getType() != NodeType.Default ||
                        nodes.get(index + 1).getValue() == MarkupTags.pi ||
                        nodes.get(index + 1).getValue() == MarkupTags.constantK)) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesi\u0119tna.");
                    return false;
                }

                //no constants before
                if (index > 0 && (
                        nodes.get(index - 1).getType() != NodeType.Default ||
                                nodes.get(index - 1).getValue() == MarkupTags.pi ||
                                nodes.get(index - 1).getValue() == MarkupTags.constantK)) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesi\u0119tna.");
                    return false;
                }
                
                //no dividers before
                for (int i = index - 1; i >= 0; i--) {
                	if (nodes.get(i).getType() != NodeType.Default && nodes.get(i).getType() != NodeType.DecimalSeparator)
                		return true;
                	else if (nodes.get(i).getType() == NodeType.DecimalSeparator) {
                        errorMessage = Translator.translate("Niepoprawnie zdefiniowana liczba dziesi\u0119tna.");
                        return false;
                	}
                }
                
                break;

            case Fraction:

                // The message is set before the count check, and callers read it only when false
                // is returned. A Fraction needs exactly two children: a counter and a denominator.
                errorMessage = Translator.translate("U\u0142amek jest b\u0142\u0119dnie zdefiniowany. Musi mie\u0107 licznik i mianownik.");
                return children.size() == 2;

            case Counter:

                errorMessage = Translator.translate("Licznik jest b\u0142\u0119dnie zdefiniowany. Musi mie\u0107 zawarto\u015b\u0107.");
                return children.size() > 0;

            case Denominator:

                errorMessage = Translator.translate("Mianownik jest b\u0142\u0119dnie zdefiniowany. Musi mie\u0107 zawarto\u015b\u0107");
                return children.size() > 0;

            case Bracket:

                // Only opening brackets are checked. Scanning forward, "(" subtracts one and ")"
                // adds one, so depth starts at -1 and reaches 0 at the matching ")". A depth left
                // non-zero at the end means there is no match; for example, "(", "2" ends at -1
                // and fails.
                if (value == "(") {
                    int depth = 0;
                    for (int i = index; i < nodes.size(); i++) {
                        if (nodes.get(i).getValue() == "(") {
                            depth -= 1;
                        } else if (nodes.get(i).getValue() == ")") {
                            depth += 1;
                        }

                        if (nodes.get(i).getType() == NodeType.Bracket && depth == 0) break;
                    }

                    if (depth != 0) {
                        errorMessage = Translator.translate("Niepoprawnie zdefiniowane wyra\u017cenie. Brak odpowiednich nawias\u00f3w!");
                        return false;
                    }
                }

                break;

            case Sqrt:

                errorMessage = Translator.translate("Pierwiastek jest b\u0142\u0119dnie zdefiniowany. Musi mie\u0107 zawarto\u015b\u0107.");
                return children.size() > 0;

            case Pow:

                // A power needs a base before it. It may not come first, directly after an
                // empty-valued first node, after "(", or after an operator.
                if (index == 0 || (index == 1 && nodes.get(index - 1).getValue().equals(""))) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana pot\u0119ga liczby");
                    return false;
                }

                if (index > 0 && (nodes.get(index - 1).getType() == NodeType.Bracket && nodes.get(index - 1).getValue() == "(" ||
                        value == MarkupTags.asterisk)) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana pot\u0119ga liczby");
                    return false;
                }

                if (index > 0 && nodes.get(index - 1).getType() == NodeType.Operator) {
                    errorMessage = Translator.translate("Niepoprawnie zdefiniowana pot\u0119ga liczby");
                    return false;
                }

                break;
        }

        return true;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public ArrayList<ExpressionNode> getChildren() {
        return children;
    }

    public ExpressionNode getParent() {
        return parent;
    }

    /**
     * Returns the new last child, or null when the list is now empty or node was not a child.
     */
    public ExpressionNode removeChild(ExpressionNode node) {
        if (node != null && children.contains(node)) {
            children.remove(node);
            if (children.size() == 0) {
                return null;
            } else {
                return children.get(children.size() - 1);
            }
        } else {
            return null;
        }
    }

    public void appendTokens(ArrayList<String> tokens) {
        switch (type) {

            case Fraction:

                ArrayList<ExpressionNode> nodes = parent != null ? parent.getChildren() : rootList;
                // A fraction at index 0 among its siblings always gets the plain fraction tag.
                int index = nodes.indexOf(this);

                if (index == 0) {
                    tokens.add(MarkupTags.fractionOpen);
                    break;
                }

                boolean tryNumericFraction = false;
                // Looks at the run just before the fraction. A Default node directly before it
                // selects the fractionNOpen form, but a separator anywhere in that digit run
                // cancels it. Example: 2 followed by 1/3 uses fractionNOpen, while 2 . 5 before it
                // does not.
                for (int i = index - 1; i >= 0; i--) {
                    if (nodes.get(i).getType() == NodeType.Default)
                        tryNumericFraction = true;
                    else if (nodes.get(i).getType() == NodeType.DecimalSeparator) {
                        tryNumericFraction = false;
                        break;
                    }
                    else break;
                }
                
                if (tryNumericFraction) {
                    if (hasSimpleOperands()) {
                        tokens.add(MarkupTags.fractionNOpen);
                    }
                    else {
                        tokens.add(MarkupTags.fractionOpen);
                    }
                }
                else {
                    tokens.add(MarkupTags.fractionOpen);
                }

                break;

            case Counter:

                tokens.add(MarkupTags.counterOpen);
                break;

            case Denominator:

                tokens.add(MarkupTags.denominatorOpen);
                break;

            case Sqrt:

                tokens.add(MarkupTags.sqrtOpen);
                if (argument != null) {
                    tokens.add(MarkupTags.sqrtPowOpen);
                    tokens.add(argument);
                    tokens.add(MarkupTags.sqrtPowEnd);
                }
                break;

            case Pow:

                tokens.add(MarkupTags.powOpen);
                tokens.add(argument);
                tokens.add(MarkupTags.powClose);
                break;

            case SubScript:

                tokens.add(MarkupTags.subOpen);
                tokens.add(argument);
                tokens.add(MarkupTags.subClose);
                break;

            case Operator:
            case Bracket:

                tokens.add(value);
                break;
        }

        for (ExpressionNode child : children) {
            child.appendTokens(tokens);
        }

        switch (type) {

            case Fraction:

                tokens.add(MarkupTags.fractionClose);
                if (highlighted) {
                    tokens.add(MarkupTags.verticalBar);
                } else if (children.size() == 0) {
                    tokens.add(" ");
                }
                break;

            case Counter:

                if (highlighted) {
                    tokens.add(MarkupTags.verticalBar);
                } else if (children.size() == 0) {
                    tokens.add(" ");
                }

                tokens.add(MarkupTags.counterClose);
                // A counter whose fraction has no denominator yet is followed by an empty
                // denominator, so both parts show. ExpressionBuilder always creates Counter nodes
                // inside a Fraction, so getParent() is set here.
                if (getParent().getChildren().size() == 1) {
                    tokens.add(MarkupTags.denominatorOpen);
                    tokens.add(" ");
                    tokens.add(MarkupTags.denominatorClose);
                }

                break;

            case Denominator:

                if (highlighted) {
                    tokens.add(MarkupTags.verticalBar);
                } else if (children.size() == 0) {
                    tokens.add("_");
                }
                tokens.add(MarkupTags.denominatorClose);
                break;

            case Sqrt:

                if (highlighted) {
                    tokens.add(MarkupTags.verticalBar);
                } else if (children.size() == 0) {
                    tokens.add(" ");
                }
                tokens.add(MarkupTags.sqrtClose);
                break;

            case DecimalSeparator:
            case Default:

                // Joins digits and separators into one token while the previous token parses as a
                // number; pi, constantK and "e" always start their own token. Example: if "1"
                // parses, a following "2" turns that token into "12".
                if (tokens.size() > 0 && value != MarkupTags.pi && value != MarkupTags.constantK && value != "e" && isNumber(tokens.get(tokens.size() - 1)))
                    tokens.set(tokens.size() - 1, tokens.get(tokens.size() - 1) + value);
                else
                    tokens.add(value);

                if (highlighted) {
                    tokens.add(MarkupTags.verticalBar);
                }

                break;

            default:

                if (highlighted) {
                    tokens.add(MarkupTags.verticalBar);
                }
        }
    }

    /**
     * True only for a two-part fraction where both parts are non-empty and hold nothing but
     * Default nodes.
     */
    private boolean hasSimpleOperands() {
        if (children.size() == 2) {
            ExpressionNode nominator = children.get(0);
            ExpressionNode denominator = children.get(1);

            if (nominator.getChildren().size() == 0) return false;
            if (denominator.getChildren().size() == 0) return false;

            for (ExpressionNode node : nominator.getChildren()) {
                if (node.getType() != NodeType.Default) return false;
            }

            for (ExpressionNode node : denominator.getChildren()) {
                if (node.getType() != NodeType.Default) return false;
            }
            
            return true;
        } else {
            return false;
        }
    }

    public String getValue() {
        return value;
    }

	/**
	 * A NumberFormatException from MathUtils.parseNumber means the text is not a number; any other
	 * exception passes through.
	 */
	public static boolean isNumber(String text) {
		try {
			MathUtils.parseNumber(text);
			return true;
		}
		catch(NumberFormatException ex) {
			return false;
		}
	}
}
