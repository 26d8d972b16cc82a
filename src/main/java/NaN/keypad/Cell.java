/*
 * Holds one editable row of a keypad form: a title, a subtitle joined from tokens, the current
 * token rows, and a status mirrored into a CellState by ordinal. Text typed into the row goes
 * through findValues. That method feeds a lazily created ExpressionBuilder, stores its tokens as
 * the single row, and sets the status and hint from its validation. setStatus, setChecked,
 * setTaskError and refresh all go through the same status path, so each change also records an
 * old/new StatusPair. CellList keeps cells and looks them up by position.
 */
package NaN.keypad;

import calc.ExpressionPresentation.ExpressionBuilder;
import NaN.calc.TextStyle;
import NaN.formula.FormulaPart;
import NaN.formula.SpannedFormulaPart;
import app.ui.model.EditableRow;
import app.ui.model.RowStatus;
import app.ui.model.RowType;
import app.ui.model.StatusPair;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class Cell implements EditableRow {

    private String text;
    private String title;
    /**
     * Stays -1 until setRowIndex is called; getColorIndex reports it unchanged.
     */
    private int rowIndex = -1;

    /**
     * Token rows; the accessors treat the first entry as the current tokens. setRow keeps at most
     * one entry, while setRows can install a list of any length.
     */
    private ArrayList<String[]> rows;
    /**
     * Returned as the indent level and used by CellList.findByPosition as the lookup key.
     */
    private int position;
    private boolean multiline;
    private CellState state;
    private String error;
    private String taskError;
    private TextStyle style;
    private boolean hidden;
    private String[] options;
    RowStatus status;
    RowStatus defaultStatus;
    private StatusPair statusChange;
    /**
     * Set by findValues on non-empty input and by setHighlighted, and reported by isPinned;
     * refresh does not reset it.
     */
    Boolean dirty = false;
    /**
     * Built only by joinText for multi-token input; it stays null, and richText stays false, when
     * the subtitle came from a single token.
     */
    SpannableStringBuilder formattedText;
    private Integer linkId;
    Boolean richText = false;
    private boolean selectable;
    private boolean finished = false;
    private List<FormulaPart> choices;

    ExpressionBuilder expressionPresenter;

    public Cell(String[] tokens, String[] row, int position, boolean multiline, CellState state, String title) {
        this(tokens, row, position, multiline, state, false, title);
    }

    public Cell(String[] tokens, String[] row, int position, boolean multiline, CellState state, boolean hidden, String title) {
        this(tokens, row, position, multiline, state, hidden, title, TextStyle.Normal, null, null);
    }

    /**
     * Defaults are assigned first and then replaced by the arguments; style, error and options
     * pass through their setters. A null row leaves rows empty, so getTokens returns null.
     */
    public Cell(String[] tokens, String[] row, int position, boolean multiline, CellState state, boolean hidden, String title, TextStyle style, String[] options, String error) {
        status = RowStatus.None;
        defaultStatus = RowStatus.None;
        this.state = CellState.None;
        this.finished = false;
        this.style = TextStyle.Normal;
        rowIndex = -1;
        this.text = joinText(tokens);
        this.rows = new ArrayList<>();
        if (row != null)
            this.rows.add(row);
        this.position = position;
        this.multiline = multiline;
        this.state = state;
        this.title = title;
        setHidden(hidden);
        setStyle(style);
        setError(error);
        setOptions(options);
    }

    public void setRowIndex(int index) {
        rowIndex = index;
    }

    @Override
    public int getColorIndex() {
        return rowIndex;
    }

    @Override
    public void setChecked(boolean finished) {
        this.finished = finished;
        // Unchecking re-applies a status: Error while a hint is present, otherwise the current
        // status again, which still refreshes state and the StatusPair. Checking leaves the status
        // untouched.
        if (!this.finished) {
            if (getHint() != null)
                this.setStatus(RowStatus.Error);
            else
                this.setStatus(status);
        }
    }

    @Override
    public boolean isChecked() {
        return finished;
    }

    @Override
    public String getSubtitle() {
        return this.text;
    }

    // joins the tokens into HTML text and builds a spanned copy with shrunk subscripts
    private String joinText(String[] words) {
        String joined = null;
        if (words == null) {
            return null;
        }
        // A single token is used as is and leaves formattedText null.
        if (words.length == 1) {
            joined = words[0];
        } else {
            // Example: {"H", "<sub>", "2", closing marker, "O"} gives the HTML string
            // H<sub><small>2</small></sub>O and a spanned H2O with the 2 at 0.6 size. The closing
            // marker is matched as written, with a backslash.
            richText = true;
            // formattedText is seeded with the first token, so the loop appends only from index 1,
            // while text takes every token including index 0.
            formattedText = new SpannableStringBuilder(words[0]);
            String text = "";
            boolean subscript = false;
            for (int i = 0; i < words.length; i++) {
                String textPart = words[i];
                if ("<sub>".equals(textPart)) {
                    subscript = true;
                    text += "<sub><small>";
                } else if ("<\\sub>".equals(textPart)) {
                    subscript = false;
                    text += "</small></sub>";
                } else {
                    // The span covers just the appended token, from the old length to the new end.
                    int length = formattedText.length();
                    int wordLength = textPart.length();
                    text += textPart;
                    if (i > 0) {
                        formattedText.append(textPart);
                        if (subscript) {
                            formattedText.setSpan(new RelativeSizeSpan(0.6f), length, length + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            joined = text;
        }
        return joined;
    }

    @Override
    public String[] getTokens() {
        if (rows.size() > 0)
            return rows.get(0);
        return null;
    }

    public ArrayList<String[]> getRows() {
        return this.rows;
    }

    @Override
    public void updateTokens(String[] tokens, RowStatus status) {
        // Clears both the hint and the task label; the status comes only from the argument.
        setRow(tokens);
        setStatus(status);
        error = null;
        taskError = null;
    }

    public void setRow(String[] tokens) {
        if (this.rows == null) {
            this.rows = new ArrayList<>();
        }
        if (rows.size() > 0) {
            rows.clear();
        }
        rows.add(tokens);
    }

    public void setRows(ArrayList<String[]> rows) {
        // The old list is cleared before it is replaced, so a list handed out earlier by getRows
        // is emptied too, and passing in the list already held leaves it empty.
        if (this.rows != null && this.rows.size() > 0) {
            this.rows.clear();
        }
        this.rows = rows;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    @Override
    public void setStatus(RowStatus newStatus) {
        // Maps by ordinal; for example, a RowStatus with ordinal 2 yields CellState.Calculated.
        state = CellState.values()[newStatus.ordinal()];
        // Records the previous and new status for getStatusPair before status is overwritten.
        statusChange = new StatusPair(status, newStatus);
        status = newStatus;
    }

    @Override
    public RowStatus getStatus() {
        // Reads state rather than the status field, so setState alone changes what is reported; a
        // null state reports None.
        if (state == null)
            return RowStatus.None;
        return RowStatus.values()[state.ordinal()];
    }

    public void setState(CellState state) {
        this.state = state;
    }

    public CellState getState() {
        return state;
    }

    @Override
    public int getIndentLevel() {
        return position;
    }

    @Override
    public boolean isLocked() {
        return hidden;
    }

    @Override
    public SpannableStringBuilder getSpannedText() {
        return formattedText;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String getText() {
        return this.title;
    }

    @Override
    public TextStyle getTextStyle() {
        return this.style;
    }

    @Override
    public boolean isExpanded() {
        // False only for ReadOnly and Calculated.
        return getStatus() != RowStatus.ReadOnly && getStatus() != RowStatus.Calculated;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    @Override
    public String getHint() {
        return error;
    }

    @Override
    public StatusPair getStatusPair() {
        return statusChange;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public Pair<String[], Boolean> findValues(String text) {
        // Only non-empty input marks the cell OK and dirty; the empty call from refresh leaves
        // both alone.
        if (!"".equals(text)) {
            setStatus(RowStatus.OK);
            dirty = true;
        }
        // The builder is created once and reused, so successive calls feed the same instance until
        // refresh drops it.
        if (expressionPresenter == null) {
            expressionPresenter = new ExpressionBuilder();
        }
        expressionPresenter.input(text);
        // The builder's tokens replace the current row on every call, whatever the validation
        // result.
        setRow(expressionPresenter.toTokens());
        // Empty builder content reverts the status set above to defaultStatus.
        if (expressionPresenter.isEmpty()) {
            setStatus(defaultStatus);
        }
        // When validate() returns true, its error message becomes the hint and the method returns
        // null. Otherwise the hint is cleared and the tokens come back with the builder's
        // emptiness flag.
        if (expressionPresenter.validate()) {
            setError(expressionPresenter.getErrorMessage());
        } else {
            setError((String) null);
            return new Pair<String[], Boolean>(this.getTokens(), expressionPresenter.isEmpty());
        }
        return null;
    }

    @Override
    public boolean isPinned() {
        return dirty;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        dirty = highlighted;
    }

    @Override
    public String getLabel() {
        return taskError;
    }

    @Override
    public RowType getRowType() {
        return RowType.Row;
    }

    @Override
    public Integer getBadgeCount() {
        return linkId;
    }

    public void setLinkId(Integer id) {
        linkId = id;
    }

    public void setTaskError(String errorText) {
        taskError = errorText;
        // A null text clears the label but keeps the current status.
        if (taskError != null) {
            this.setStatus(RowStatus.TaskError);
        }
    }

    @Override
    public void refresh() {
        // Re-applying defaultStatus makes the StatusPair read default to default.
        status = this.defaultStatus;
        this.setStatus(status);
        // Dropping the builder and the rows makes findValues start from a fresh builder and setRow
        // build a new list.
        expressionPresenter = null;
        rows = null;
        setRow(new String[]{""});
        // Feeds empty input, which sets neither OK nor dirty; the tokens and hint then come from
        // the fresh builder.
        findValues("");
    }

    public void setDefaultStatus(RowStatus status) {
        defaultStatus = status;
    }

    @Override
    public boolean isVisible() {
        // True only when the subtitle was built from more than one token.
        return richText;
    }

    @Override
    public boolean isDisabled() {
        return selectable;
    }

    @Override
    public List<FormulaPart> getTags() {
        // Null until addChoice is first called.
        return choices;
    }

    public void addChoice(String[] tokens, String text, int value) {
        if (choices == null) {
            choices = new ArrayList<>();
        }
        SpannedFormulaPart part = new SpannedFormulaPart(tokens, text, value);
        choices.add(part);
    }

    public void setSelectable(boolean enabled) {
        this.selectable = enabled;
    }
}
