/*
 * Turns a flat array of markup tokens into a tree of ExpressionNode objects under a Start root,
 * measures the tree and gives each node screen coordinates. buildAt reads the tokens once. It
 * keeps current as the parent that new nodes attach to, plus mode flags (power, subscript, root
 * exponent, line label, pending colour) that decide how the next token is read. Begin tokens
 * descend into a new node, and end tokens lay out the finished node and climb back up. Afterwards
 * the root is laid out, its size becomes the builder's size, and layoutNodes moves one shared
 * PointF through the tree as it places each node.
 */
package calc.ExpressionPresentation;

import NaN.ExpressionPresentation.nodes.ColumnNode;
import NaN.ExpressionPresentation.nodes.ExpressionNode;
import NaN.ExpressionPresentation.nodes.HLineNode;
import NaN.ExpressionPresentation.nodes.MatrixNode;
import NaN.ExpressionPresentation.nodes.NodeFactory;
import NaN.ExpressionPresentation.nodes.SubScriptNode;
import NaN.ExpressionPresentation.nodes.TokenType;
import NaN.calc.formula.MarkupTags;
import NaN.calc.PaintFactory;
import NaN.calc.TextStyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ExpressionBuilder2 {
	private Context context;
	private List<ExpressionNode> nodes;
	
	/**
	 * The node most recently created or closed; end tokens climb the tree from here, and after the
	 * token loop it is reset to the root.
	 */
	private ExpressionNode currentNode;
	private float height, width;
	private PointF size;
	/**
	 * Mode flags are set by begin tokens and cleared by the matching end tokens; inPower ||
	 * inSubScript is passed to NodeFactory.createNode for every node made while either is set.
	 */
	private boolean inPower, inSubScript, inSqrtPow, inHLinePhrase, hasMultiRow, hasHLine;
	private Paint paint;
	private boolean colorOverride;
	private boolean expectingColorNumber;
	/**
	 * -1 means no colour is pending; any other value is applied to each Default node created until
	 * COLOREND resets it.
	 */
	private int colorNumber = -1;
	private Paint cursorPaint;
	private boolean cursorPlaced = false;

	public ExpressionBuilder2(Context context, Paint paint){
		this.context = context;
		nodes = new ArrayList<ExpressionNode>();
		this.paint = paint;
	}

	/**
	 * This is the builder's own list, which the next build clears and refills, so callers should
	 * not keep it across builds.
	 */
	public List<ExpressionNode> getNodes(){
		return nodes;
	}

    /**
     * Builds with highlighted index 0, which is also what layout tries first.
     */
    public void build(String[] text, TextStyle style){
        buildAt(text, style, 0);
    }

	/**
	 * Rebuilds the tree from scratch. The cursor, multi-row and hline state are reset here, as are
	 * inPower, inSubScript, inSqrtPow, inHLinePhrase, expectingColorNumber and colorNumber.
	 */
	public void buildAt(String[] text, TextStyle style, int highlightedIndex){
        hasMultiRow=false;
        cursorPaint = null;
        cursorPlaced=false;
        hasHLine = false;
        inPower = false;
        inSubScript = false;
        inSqrtPow = false;
        inHLinePhrase = false;
        expectingColorNumber = false;
        colorNumber = -1;
        // The top-level list ends up holding the Start root, and appendNode adds to it directly
        // only when the parent passed in is null.
        nodes.clear();
        currentNode = null;
        currentNode = new ExpressionNode(NodeType.Start, null, null, false, style, highlightedIndex);
        nodes.add(currentNode);
        // current is the parent that new nodes are attached under, while currentNode is the node
        // just made or just closed.
        ExpressionNode current = currentNode;

        String operand;
        for (int i = 0; i < text.length; i++) {
            operand = text[i];
            // Empty tokens are skipped, so they neither create nodes nor consume a pending
            // exponent, label or colour number.
            if (!"".equals(operand)) {
                // This check runs before the token type is parsed. For SQRT, SQRTPOW, "3",
                // SQRTPOWEND, the "3" goes to setExponent on the Sqrt node opened just before, and
                // the end token then reaches the switch.
                if (inSqrtPow && !operand.equals(MarkupTags.sqrtPowEnd)) currentNode.setExponent(operand);
                else if (inHLinePhrase) {
                    ((HLineNode) currentNode).setLabel(operand);
                    // Only the single token after HLINEPHRASEBEGIN becomes the label, and
                    // currentNode must then be an HLineNode or the cast throws.
                    inHLinePhrase = false;
                }
                else if (expectingColorNumber) {
                    // The token after COLORNUMBERBEGIN must be an integer string; anything else
                    // throws NumberFormatException and ends the build.
                    colorNumber = Integer.parseInt(operand);
                    expectingColorNumber = false;
                }
                else {
                    TokenType type = NodeFactory.parseTokenType(operand);

                    // These flags are only read by isMultiLine; they are set here no matter where
                    // in the tree the begin token appears.
                    if(type == TokenType.HLINEBEGIN) hasHLine = true;
                    if(type == TokenType.MATRIXBEGIN ||
                            type == TokenType.EQUATIONSBEGIN ||
                            type == TokenType.LINESBEGIN ||
                            type == TokenType.LINESBEGIN)
                            hasMultiRow = true;
                    switch (type) {
                        case ROWBEGIN:
                        case MATRIXBEGIN:
                        case EQUATIONSBEGIN:
                        case LINESBEGIN:
                        case TABLEBEGIN:
                        case COLBEGIN:
                        case COUNTERBEGIN:
                        case DENOMINATORBEGIN:
                        case HLINEBEGIN:
                        case FRACTIONBEGIN:
                        case FRACTIONBEGINNUMBER:
                        case SQRT:
                            // Container and root tokens create a node under current and descend
                            // into it, so the tokens that follow become its children until the
                            // matching end token.
                            currentNode = NodeFactory.createNode(type.getType(), current, operand, inPower || inSubScript, style, highlightedIndex);

                            appendNode(current);
                            // Columns of a table with more than one column get a separator line
                            if(current.getType() == NodeType.Row && type.getType() == NodeType.Col){
                                if(current.getParent() !=null && current.getParent().getType() == NodeType.Table && current.getChildren().size() > 1) {
                                    ((ColumnNode) currentNode).setHighlighted(true);
                                }
                            }
                            current = currentNode;
                            break;
                        case POW:
                            // The Pow node is created before inPower is set, so the flag passed to
                            // the factory is true for its children but not for the Pow node
                            // itself.
                            currentNode = NodeFactory.createNode(type.getType(), current, operand, inPower || inSubScript, style, highlightedIndex);
                            inPower = true;
                            appendNode(current);
                            current = currentNode;
                            break;

                        // Creates no node; it only switches the reading mode at the top of the
                        // loop.
                        case SQRTPOW:
                            inSqrtPow = true;
                            break;
                        case SQRTPOWEND:
                            inSqrtPow = false;
                            break;
                        case DEFAULT:
                            currentNode = NodeFactory.createNode(type.getType(), current, operand, inPower || inSubScript, style, highlightedIndex);
                            // A pending colour number is applied first, and the token "l" is then
                            // forced to black, so "l" stays black even inside a colour span.
                            if(colorNumber!=-1) currentNode.setColor(colorNumber);
                            if("l".equals(operand)) currentNode.setColor(Color.BLACK);
                            // Default nodes are leaves, so current is not changed and the next
                            // token becomes a sibling.
                            appendNode(current);
                            break;
                        case CURRENTPOS:
                            currentNode = NodeFactory.createNode(type.getType(), current, operand, inPower || inSubScript, style, highlightedIndex);
                            currentNode.setColor(Color.BLUE);
                            // The cursor's paint is kept so that the renderer can reset its alpha
                            // after layout.
                            cursorPaint = currentNode.getPaint();
                            cursorPlaced = true;
                            appendNode(current);
                            break;
                        case POWEND:
                            // This expects currentNode to be a direct child of the Pow node,
                            // meaning the power holds at least one node. The Pow is laid out,
                            // becomes currentNode, and its parent becomes current, so later tokens
                            // follow the power as siblings.
                            currentNode.getParent().layout();
                            currentNode = currentNode.getParent();
                            inPower = false;
                            current = currentNode.getParent();
                            break;
                        case SUB:
                            // Subscripts are built directly rather than through the factory,
                            // always with highlighted index 0.
                            currentNode = new SubScriptNode(NodeType.SubScript, current, operand, style, 0);
                            inSubScript = true;
                            appendNode(current);
                            current = currentNode;
                            break;

                        case SUBEND:
                            currentNode.getParent().layout();
                            currentNode = currentNode.getParent();
                            inSubScript = false;
                            current = currentNode.getParent();
                            break;
                        case COUNTEREND:
                        case DENOMINATOREND:
                            currentNode.getParent().layout();
                            // This climbs two levels, from a leaf inside the Counter or
                            // Denominator to the Fraction. The denominator that follows is then
                            // added beside the counter, and FRACTIONEND finds the Fraction in
                            // currentNode.
                            currentNode = currentNode.getParent().getParent();
                            current = currentNode;
                            break;
                        case HLINEPHRASEBEGIN:
                            inHLinePhrase = true;
                            break;
                        case HLINEPHRASEEND:
                            inHLinePhrase = false;
                            break;
                        case SQRTEND:
                        case ROWEND:
                        case MATRIXEND:
                        case TABLEEND:
                        case EQUATIONSEND:
                        case LINESEND:
                        case COLEND:
                        case HLINEEND:
                            // Example: for ROW, "a", ROWEND, "a" is currentNode. The Row is laid
                            // out and becomes currentNode, and the enclosing Matrix becomes
                            // current for the next row.
                            currentNode.getParent().layout();
                            currentNode = currentNode.getParent();
                            currentNode.getParent();
                            currentNode.layout();
                            current = currentNode.getParent();
                            break;
                        case FRACTIONEND:
                            // After DENOMINATOREND, currentNode is the Fraction itself, so it is
                            // laid out here and its parent becomes current.
                            currentNode.layout();
                            current = currentNode.getParent();
                            break;
                        case COLOREND:
                            // Clearing the number ends the colour span, and later Default nodes
                            // keep the colour the factory gave them.
                            colorNumber = -1;
                            colorOverride = false;
                            break;
                        case COLORNUMBERBEGIN:
                            expectingColorNumber = true;
                            break;
                        case COLORNUMBEREND:
                            expectingColorNumber = false;
                            break;
                    }
                }
            }
        }

        // The root is laid out last so that its size includes every child already laid out by the
        // end tokens.
        currentNode = nodes.get(0);
        currentNode.layout();
        updateSize();
        size = new PointF(width, height);
        PointF startPoint = new PointF(0, 0);
        // One PointF is shared by the whole walk, so every placement depends on the ones before
        // it.
        layoutNodes(nodes, startPoint);
	}
	
	private void appendNode(ExpressionNode parent) {
		if(parent != null)
			parent.addChild(currentNode);
		else
			nodes.add(currentNode);
	}
	
	/**
	 * Must run after the root's layout(), since it copies the root's measured height and width.
	 */
	private void updateSize() {
		height = currentNode.getHeight();
		width = currentNode.getWidth();
	}
	
	/**
	 * Siblings advance position.x by their width; containers move position.y into their own frame
	 * and set it back after their children. Because position is changed in place rather than
	 * copied, list order is left-to-right placement order.
	 */
	private void layoutNodes(List<ExpressionNode> nodes, PointF position) {
		for(ExpressionNode node : nodes) {
			if(node.getType()==NodeType.Start){
				if(node.getAscent()==0) {
					// A root with no ascent is centred vertically; for a height of 60 and a text
					// size of 40, both start y and position.y become 10.
					node.setStartPosition(0, 0 + (node.getHeight() - node.getPaint().getTextSize()) / 2);
					position.y = 0+(node.getHeight()-node.getPaint().getTextSize())/2;
				}
				else {
					node.setStartPosition(0, 0 + node.getAscent()-node.getPaint().getTextSize()/2);
					position.y = 0 + node.getAscent()-node.getPaint().getTextSize()/2;
				}layoutNodes(node.getChildren(), position);
			}
			else if(node.getType()==NodeType.Matrix || node.getType()==NodeType.Equations || node.getType()==NodeType.Lines || node.getType()==NodeType.Table) {
				MatrixNode matrixNode = (MatrixNode) node;
				// The matrix is raised by its ascent and then lowered by half a cell, so its first
				// row sits half a cell below the top edge.
				position.y = position.y - node.getAscent() + matrixNode.getCellHeight() / 2;
				node.setStartPosition(position.x+ PaintFactory.density*2,position.y);
				node.setEndPosition(position.x + node.getWidth(), position.y + node.getHeight());
				// The drawn edge sits 2 density right of position.x and cells begin 6 density
				// right of it. After the children, x becomes original x plus 2 density plus the
				// matrix width.
				position.x+=PaintFactory.density*6;
				layoutNodes(node.getChildren(), position);
				position.x = position.x - PaintFactory.density*4 + node.getWidth();
				// y returns to the start of the enclosing node; a matrix inside an HLine uses the
				// HLine's parent instead.
				if(node.getParent().getType()==NodeType.HLine)
					position.y = node.getParent().getParent().getStartPoint().y;
				else
					position.y = node.getParent().getStartPoint().y;
			} else if(node.getType()==NodeType.Row) {
				MatrixNode matrixNode = (MatrixNode) node.getParent();
				float height = node.getHeight();
				node.setStartPosition(position.x, position.y);
				layoutNodes(node.getChildren(), position);
				// Each row ends with x back at the matrix edge plus 4 density, the same x as the
				// first row (6 minus 2). y moves down one cell height, so the next row starts
				// directly below.
				position.x = matrixNode.getStartPoint().x + PaintFactory.density*4;
				position.y += matrixNode.getCellHeight();
			}
			else if(node.getType()==NodeType.Col) {
				// Every column is exactly the matrix's widest cell wide, whatever its content, and the
				// next column starts at this one's end.
				MatrixNode matrixNode = (MatrixNode) node.getParent().getParent();
				float height = node.getHeight();
				node.setStartPosition(position.x,position.y);
				node.setEndPosition(position.x + matrixNode.getMaxCellWidth(), position.y);
				layoutNodes(node.getChildren(), position);
				position.x = node.getEndPoint().x;
			}
			else if(node.getType()==NodeType.Default) {
				float height = node.getHeight();
				// Text nodes store start y one node height below position.y, which the renderer
				// uses as the drawText baseline.
				node.setStartPosition(position.x,position.y + height);
				node.setEndPosition(position.x + node.getWidth(), position.y + height);
				layoutNodes(node.getChildren(), position);
				position.x += node.getWidth();
			}
			else if(node.getType()==NodeType.CurrentPos) {
				float height = node.getHeight();
				node.setStartPosition(position.x,position.y + height);
				node.setEndPosition(position.x + node.getWidth(), position.y + height);
				layoutNodes(node.getChildren(), position);
				position.x += node.getWidth();
			}
			else if(node.getType()==NodeType.Pow) {
				// A power is raised by an eighth of its height. Afterwards y returns to where it
				// was inside a root, and to the parent's start y anywhere else.
				float startPowY = position.y;
				node.setStartPosition(position.x, position.y - node.getHeight()/8);
				node.setEndPosition(position.x + node.getWidth(), position.y - node.getHeight()/8);
				position.y = node.getStartPoint().y;
				position.x = node.getStartPoint().x;
				layoutNodes(node.getChildren(), position);
				if(node.getParent().getType() == NodeType.Sqrt || node.getParent().getType() == NodeType.SqrtPow)
					position.y = startPowY;
				else position.y = node.getParent().getStartPoint().y;

			}
			else if(node.getType()==NodeType.SubScript) {
				float startY = position.y;
				// A subscript is lowered by a third of its height plus 2 density, and y is
				// restored afterwards the same way as for powers.
				node.setStartPosition(position.x, position.y + node.getHeight()/3 + 2*PaintFactory.density);
				node.setEndPosition(position.x + node.getWidth(), position.y + node.getHeight()/3 + 2*PaintFactory.density);
				position.y = node.getStartPoint().y;
				position.x = node.getStartPoint().x;
				layoutNodes(node.getChildren(), position);
				if(node.getParent().getType() == NodeType.Sqrt || node.getParent().getType() == NodeType.SqrtPow)
					position.y = startY;
				else position.y = node.getParent().getStartPoint().y;

			}
			else if(node.getType()==NodeType.Fraction) {
				// Fraction does not move x itself; the denominator sets x to the fraction's end
				// once it has been placed.
				node.setStartPosition(position.x, position.y);
				node.setEndPosition(position.x + node.getWidth(), position.y);
				layoutNodes(node.getChildren(), position);
			}
			else if(node.getType()==NodeType.Counter) {
				// The counter is lifted above the line by its descent plus 4 dp, and x ends at the
				// counter's end.
				node.setStartPosition(position.x, position.y-node.getDescent()-PaintFactory.dpToPx(4));
				node.setEndPosition(position.x + node.getWidth(), position.y-node.getDescent()-PaintFactory.dpToPx(4));
				position.y = node.getStartPoint().y;
				position.x = node.getStartPoint().x;
				layoutNodes(node.getChildren(), position);
				position.x = node.getEndPoint().x;
			}
			else if(node.getType()==NodeType.Denominator) {
				// The denominator starts at the fraction's x again and sits its ascent plus 2 dp
				// below the fraction's start.
				node.setStartPosition(node.getParent().getStartPoint().x, node.getParent().getStartPoint().y+node.getAscent()+PaintFactory.dpToPx(2));
				node.setEndPosition(node.getParent().getStartPoint().x + node.getWidth(), node.getParent().getStartPoint().y+node.getAscent()+-PaintFactory.dpToPx(2));
				position.y = node.getStartPoint().y;
				position.x = node.getStartPoint().x;
				layoutNodes(node.getChildren(), position);
				position.x = node.getParent().getEndPoint().x;
				position.y = node.getParent().getStartPoint().y;
			}
			else if(node.getType()==NodeType.Sqrt) {
				float height = node.getHeight()/2;
				// Sqrt uses its ascent for the vertical offset when there is one, and half its
				// height otherwise.
				if(node.getAscent()!=0) height = node.getAscent();
				node.setStartPosition(position.x, position.y-height+node.getPaint().getTextSize());
				node.setEndPosition(position.x + node.getWidth(), position.y + node.getDescent());
				// Children start 15 density to the right, leaving room for the radical sign that
				// the renderer draws there.
				position.x+=15*PaintFactory.density;
				layoutNodes(node.getChildren(), position);
				position.x = node.getEndPoint().x;
			}
			else if(node.getType()==NodeType.HLine) {
				// The y of an HLine is its own height rather than an offset from position.y.
				node.setStartPosition(position.x,node.getHeight());
				node.setEndPosition(position.x + node.getWidth(), node.getHeight());
				position.x+= 15*PaintFactory.density;
				layoutNodes(node.getChildren(), position);
				// x ends 15 density past the line's start, not past its width.
				position.x = node.getStartPoint().x + 15*PaintFactory.density;
			}
		}
		
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}

   /**
    * A horizontal line anywhere in the expression makes it count as single-line, even when it also
    * contains a matrix.
    */
   public boolean isMultiLine(){
       return hasMultiRow && !hasHLine;
   }

   public Paint getCursorPaint(){
       // Null when the last build had no cursor token.
       return cursorPaint;
   }

   public boolean hasCursor(){
       return cursorPlaced;
   }

}
