/*
 * Builds a vertical stack of rows, one per cell in the source list, each time populate() runs,
 * turning each cell into a DividerRow whose children depend on the keyboard mode, the icon flag
 * and the cell's own content. stateFor combines the mode with the cell's error state to give each
 * row its RowState, while showIcon decides whether a subtitle column, a spacer and a vertical
 * divider come before the content. Content is plain text, a single expression shown read-only or
 * in an editable container, or a stack of expressions. Row taps go to the GridClickListener, which
 * is read at tap time, so it may be set before or after populate(); a new source only shows once
 * populate() runs again.
 */
package NaN.keypad;

import calc.ExpressionPresentation.ExpressionContainerView;
import calc.ExpressionPresentation.ExpressionPresentationView;

import NaN.calc.PaintDefaults;
import NaN.calc.PaintFactory;
import NaN.label.DividerRow;
import NaN.label.RowState;

import app.keyboard.KeyboardMode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpressionListView extends LinearLayout {

    /**
     * Fixed at construction; stateFor uses it to pick each row's RowState.
     */
    private KeyboardMode mode;
    private CellList source;
    private boolean showIcon = true;
    private boolean alternateRowsColor = true;
    private boolean showLastLine = false;
    private GridClickListener gridClickListener;
    /**
     * Bottom padding, in pixels as passed to setPadding, under a single read-only expression.
     */
    private int padding;
    /**
     * Receives every touch this view handles itself; see onTouchEvent.
     */
    private GestureDetector gestureDetector;
    private Context context;

    public ExpressionListView(Context context, KeyboardMode mode, int padding) {
        super(context);
        this.mode = mode;
        this.padding = padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setClickable(false);
        this.context = context;
        gestureDetector = new GestureDetector(context, new FlingGestureListener());
    }

    /**
     * Read only by populate(), so rows that already exist change only when populate() runs again.
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public ArrayList<Cell> getSource() {
        return source;
    }

    /**
     * Stores the list only; nothing on screen changes until populate() is called.
     */
    public void setSource(CellList source) {
        this.source = source;
    }


    /**
     * Preview comes first, then an error cell, then the mode. For example, an error cell in
     * FullEdition gets Error rather than Editable, and the same cell in ReadOnly gets ReadOnly.
     * Any other mode gives None unless the cell has an error.
     */
    private RowState stateFor(Cell cell) {
        if (this.mode == KeyboardMode.Preview) {
            return RowState.None;
        }
        if (cell.getState() == CellState.Error) {
            return mode == KeyboardMode.ReadOnly ? RowState.ReadOnly : RowState.Error;
        }
        if (mode == KeyboardMode.FullEdition) {
            return RowState.Editable;
        }
        if (mode == KeyboardMode.ReadOnly) {
            return RowState.ReadOnly;
        }
        return RowState.None;
    }


    /**
     * Rebuilds from scratch: clearing first keeps repeated calls from stacking duplicate rows, and
     * a null source leaves the view empty. Every cell yields one row, but a cell with no tokens
     * gets a bare row with no listener, layout settings or children.
     */
    public void populate() {
        this.clear();
        if (this.source == null) {
            return;
        }

        for (Cell cell : source) {
            RowState state = stateFor(cell);
            DividerRow line = new DividerRow(context, state);

            if (cell.isChecked()) {
                line.setIsSelected(true);
            }

            line.setShowDivider(false);
            line.setShowDivider(cell.isLocked());
            // The row carries the cell's indent level, which the click listener below reads back
            // and reports.
            line.setDataId(cell.getIndentLevel());

            if (cell.getTokens().length > 0) {
                line.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the value stored with setDataId, i.e. whatever
                                // getIndentLevel returned for this cell. The listener field is
                                // looked up at tap time, so a listener set after populate() still
                                // receives the tap.
                                int position = (Integer) ((DividerRow) v).getDataId();
                                if (gridClickListener != null) {
                                    gridClickListener.onItemClick(position);
                                }
                            }
                        }
                );


                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setGravity(Gravity.CENTER_VERTICAL);
                line.setMinimumHeight(PaintFactory.dpToPx(35));
                // Width of one pixel, full row height and no weight: the box that the vertical
                // divider occupies.
                LinearLayout.LayoutParams cellBoxParams = new LinearLayout.LayoutParams(
                        1, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                // Icon layout: an optional right-aligned subtitle column, a spacer at least 25dp
                // wide, a one-pixel divider, then the content. The row is clickable but never
                // takes focus, so a single tap fires the click.
                if (showIcon) {
                    line.setClickable(true);
                    line.setFocusable(false);
                    line.setFocusableInTouchMode(false);
                    LinearLayout.LayoutParams cellIconParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
                    ImageView cellIcon = new ImageView(context);
                    cellIcon.setPadding(PaintFactory.dpToPx(5), PaintFactory.dpToPx(0), 0, PaintFactory.dpToPx(0));
                    cellIcon.setMinimumWidth(PaintFactory.dpToPx(25));
                    cellIcon.setLayoutParams(cellIconParams);
                    // the state is only read here; no image is set on the icon
                    if (cell.isMultiline()) {
                        cell.getState();
                    } else if ((!cell.isChecked() || cell.getText() != null) && cell.getState() != CellState.Error) {
                        cell.getState();
                    }
                    line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


                    // The subtitle is parsed as HTML. A null or empty subtitle skips this column
                    // and gives the row a 5dp bottom margin instead.
                    if (cell.getSubtitle() != null && cell.getSubtitle().length() > 0) {

                        TextView indexView = new TextView(context);
                        indexView.setText(Html.fromHtml(cell.getSubtitle()));
                        indexView.setTextSize(PaintFactory.scaleFloat(16));
                        indexView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
                        indexView.setMinWidth(PaintFactory.dpToPx(40));
                        indexView.setPadding(0, 0, PaintFactory.dpToPx(5), 0);
                        indexView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        // Any value other than -1 is passed straight to setTextColor as a colour
                        // int, and -1 gives black. Checked cells are drawn in bold.
                        if (cell.getColorIndex() != -1) {
                            indexView.setTextColor(cell.getColorIndex());
                        } else {
                            indexView.setTextColor(Color.BLACK);
                        }
                        if (cell.isChecked()) {
                            indexView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            indexView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                        line.addView(indexView);
                    } else {
                        line.setMarginBottom(PaintFactory.dpToPx(5));
                    }

                    line.addView(cellIcon);

                    DividerView divider = null;
                    divider = new DividerView(context);
                    divider.setMinimumWidth(1);
                    divider.setLayoutParams(cellBoxParams);
                    line.addView(divider);
                } else {
                    // Without the icon column the row gets a 40dp bottom margin and takes clicks
                    // only for multiline cells. View.setOnClickListener has already marked the row
                    // clickable, so the setClickable(false) below is what turns taps off for
                    // single-line cells.
                    line.setMarginBottom(PaintFactory.dpToPx(40));

                    if (cell.isMultiline()) {
                        line.setClickable(true);
                        line.setFocusable(false);
                        line.setFocusableInTouchMode(false);
                    } else {
                        line.setClickable(false);
                        line.setFocusable(false);
                        line.setFocusableInTouchMode(false);
                    }
                }

                // Text takes precedence over rows, and weight 1 lets it fill whatever width the
                // columns before it leave.
                if (cell.getText() != null) {
                    TextView objectBox = new TextView(context);
                    objectBox.setText(cell.getText());
                    objectBox.setTextSize(PaintFactory.scaleFloat(16));
                    objectBox.setTextColor(PaintDefaults.darkPrimaryColor);
                    objectBox.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
                    objectBox.setMinWidth(PaintFactory.dpToPx(40));
                    objectBox.setGravity(Gravity.CENTER_VERTICAL);
                    line.addView(objectBox);
                } else {
                    // This local shadows the source field, so from here on source means the cell's
                    // expression rows. A list with zero rows falls into the multi-row branch and
                    // yields an empty container.
                    ArrayList<String[]> source = cell.getRows();
                    if (source.size() == 1) {
                        // With one row, an unchecked cell is drawn read-only with the
                        // constructor's padding below it, and a checked cell gets the editable
                        // container.
                        if (!cell.isChecked()) {
                            ExpressionPresentationView pre = new ExpressionPresentationView(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                            pre.setLayoutParams(layoutParams);
                            pre.setPadding(0, 0, 0, padding);
                            pre.setExpression(source.get(0), cell.getTextStyle());
                            line.addView(pre);
                        } else {
                            ExpressionContainerView view = new ExpressionContainerView(context, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                            layoutParams.setMargins(0, 0, 0, 0);
                            view.setLayoutParams(layoutParams);
                            // When options are present they replace the row's tokens as the
                            // container's content, and the hint is also used as its error message.
                            if (cell.getOptions() == null) {
                                view.setTokens(source.get(0));
                            } else {
                                view.setTokens(cell.getOptions());
                            }
                            view.setErrorMessage(cell.getHint());
                            line.addView(view);
                            // A view with empty text whose only job is to show the TextView error
                            // indicator for error cells; for other cells it is GONE and takes no
                            // space.
                            TextView indexView = new TextView(context);
                            indexView.setText("");
                            indexView.setTextSize(PaintFactory.scaleFloat(16));
                            LinearLayout.LayoutParams indexViewParams = new LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0);
                            indexView.setLayoutParams(indexViewParams);
                            indexView.setPadding(0, 0, PaintFactory.dpToPx(5), 0);
                            indexView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            indexView.setClickable(true);
                            // Focusable in touch mode so that a tap can focus it, which is when
                            // TextView shows the setError message popup.
                            indexView.setFocusableInTouchMode(true);
                            if (cell.getState() == CellState.Error) {
                                indexView.setVisibility(View.VISIBLE);
                                indexView.setError(cell.getHint());
                            } else {
                                indexView.setVisibility(View.GONE);
                                indexView.setError(null);
                            }

                            line.addView(indexView);
                        }
                    } else {
                        // With several rows, each becomes its own presentation view, stacked in
                        // one vertical container that fills the remaining width; the container and
                        // every view in it share a single LayoutParams object.
                        LinearLayout ll = new LinearLayout(context);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                        ll.setLayoutParams(layoutParams);
                        ll.setPadding(0, 0, 0, 0);
                        line.addView(ll);
                        for (String[] option : source) {
                            ExpressionPresentationView pre = new ExpressionPresentationView(context);
                            pre.setLayoutParams(layoutParams);
                            pre.setPadding(0, PaintFactory.dpToPx(8), 0, PaintFactory.dpToPx(5));
                            pre.setExpression(option, cell.getTextStyle(), false);
                            ll.addView(pre);
                        }
                    }
                }
            }
            // Rows appear in the same order as the source list.
            this.addView(line);
        }

    }

    /**
     * Also called at the start of populate(); it removes the rows but keeps the source and the
     * listener.
     */
    public void clear() {
        this.removeAllViews();
    }

    /**
     * Only stored here; rows read this field when tapped, so it also applies to rows that are
     * already built.
     */
    public void setOnGridViewClickListener(GridClickListener listener) {
        this.gridClickListener = listener;
    }

    public boolean getAlternateRowsColor() {
        return alternateRowsColor;
    }

    public void setAlternateRowsColor(boolean alternateRowsColor) {
        this.alternateRowsColor = alternateRowsColor;
    }

    public boolean getShowLastLine() {
        return showLastLine;
    }

    public void setShowLastLine(boolean showLastLine) {
        this.showLastLine = showLastLine;
    }

    /**
     * Passes every touch that reaches this view to the detector. Because
     * FlingGestureListener.onDown returns true, the view claims any gesture that no clickable
     * child takes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
