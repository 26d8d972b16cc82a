/*
 * Stacks an ExpressionPresentationView above a red, centred message line that stays hidden until
 * an error message is set. setTokens stores the tokens and passes them on to the expression view
 * unchanged; the model's screen map is read only when a model is given.
 */
package calc.ExpressionPresentation;

import NaN.calc.Calculator;
import NaN.calc.CellMap;
import NaN.calc.PaintFactory;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpressionContainerView extends LinearLayout {
    private CellMap style;
    private String[] tokens;
    private Calculator model;

    private TextView messageView;
    private ExpressionPresentationView expressionView;
    private String errorMessage;

    public ExpressionContainerView(Context context, Calculator model) {
        super(context);
        this.model = model;

        setOrientation(VERTICAL);
        setClickable(true);

        // With a null model, style stays null.
        if(model!=null) style = model.getScreen();

        messageView = new TextView(context);
        messageView.setTextColor(Color.RED);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        messageView.setPadding(0, PaintFactory.dpToPx(2),0,PaintFactory.dpToPx(2));
        messageView.setTextSize(PaintFactory.scaleFloat(10));
        // GONE rather than INVISIBLE, so a hidden message takes no vertical space.
        messageView.setVisibility(GONE);

        expressionView = new ExpressionPresentationView(context );
        // The container fills its parent's width and wraps its content's height.
        LayoutParams containerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
        float density = PaintFactory.density;
        setLayoutParams(containerViewParams);

        addView(expressionView);
        addView(messageView);
    }

    /**
     * A null message clears the text and this container's padding and hides the message view;
     * a non-null message shows it.
     */
    public void setErrorMessage(String message) {
        if(message==null) {
            this.errorMessage = null;
            messageView.setText(null);
            messageView.setVisibility(GONE);
            setPadding(0,0,0,0);
        }
        else {
            messageView.setText(message);
            messageView.setVisibility(VISIBLE);
            this.errorMessage = message;
        }
    }

    /**
     * Accepts a type and does nothing with it.
     */
    public void setSelectedVariableType(int type) {
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens;

        expressionView.setExpression( this.tokens);
    }
}
