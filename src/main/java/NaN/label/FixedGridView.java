/*
 * A GridView that takes child views through addView and shows them through a VisibleViewAdapter,
 * which lists only the visible ones. onMeasure has two modes. When the grid is marked as inside a
 * scroll container, it grows to its full content height. When the height is WRAP_CONTENT, it works
 * out the height from the first item's height, the number of rows and the vertical spacing.
 * setColumnCount and setVerticalPadding store the values that this calculation reuses.
 */
package NaN.label;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

import java.util.UUID;

public class FixedGridView extends GridView {
    private boolean inScroll;
    /**
     * Random identifier created for each instance and returned by getObjectId.
     */
    private final UUID objectId = UUID.randomUUID();
    private Object value = null;
    private Boolean enabledFlag = null;
    private boolean canBeEnabled = true;
    private int columnCount;
    private int verticalPadding;
    private VisibleViewAdapter adapter;

    public FixedGridView(Context context) {
        super(context);
        initialize(context);
    }

    public void setInScroll(boolean scroll){
        inScroll = scroll;
    }

    public UUID getObjectId(){
        return objectId;
    }
    public Object getValue(){
        return value;
    }

    private void initialize(Context context) {

        // Set default parameters.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));

        setGravity(Gravity.CENTER);
        // Goes through setColumnCount so that the columnCount field used by onMeasure matches the
        // grid's column count.
        setColumnCount(3);
        setColumnWidth(160);
        setVerticalScrollBarEnabled(false);

        adapter = new VisibleViewAdapter();
        setAdapter(adapter);
    }

    public void setColumnCount(int count){
        setNumColumns(count);
        // Must not be zero, because onMeasure divides the item count by it.
        this.columnCount = count;
    }

    @Override
    public void setEnabled(boolean enabled){
        if (this.enabledFlag == null) {
            if (this.canBeEnabled) {
            }
        }
    }

    public void setHorizontalPadding(int spacing){
        setHorizontalSpacing(spacing);
    }

    public void setValue(Object value){
        this.value = value;
    }
    public void setVerticalPadding(int spacing) {
        setVerticalSpacing(spacing);
        // Stored because onMeasure adds it to the height of each row.
        this.verticalPadding = spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Inside a scroll parent, the grid is measured with an AT_MOST height of Integer.MAX_VALUE
        // >> 2, the largest size a MeasureSpec can carry because its top two bits hold the mode,
        // so every row is laid out. The resulting height is then written into the layout params so
        // later passes keep it.
        if (inScroll) {
            // First we set our size to "big please"
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            // then we get the height it "would have" if it where unconstrained, and set it as the "real" dimension
            this.getLayoutParams().height = this.getMeasuredHeight();
        } else
        {
            Adapter adapter = getAdapter();
            // Only applies when there is an adapter and the height is WRAP_CONTENT; otherwise the
            // size from super.onMeasure stays.
            if (adapter != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Height is the first item's height times the number of rows.
                int measuredWidth = getMeasuredWidth();
                int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);

                int totalHeight = 0;
                int itemCount = adapter.getCount();

                // With no visible items, the size from super.onMeasure is kept.
                if (itemCount > 0){
                    View listItem = adapter.getView(0, null, this);
                    listItem.measure(widthSpec, MeasureSpec.UNSPECIFIED);
                    int singleHeight = listItem.getMeasuredHeight() + verticalPadding;
                    // Ceiling division: 7 items in 3 columns gives 2 + 1 = 3 rows.
                    int totalRowCount = itemCount / columnCount + (itemCount % columnCount > 0 ? 1 : 0);
                    // Every row is taken to be as tall as the first item. For example, a 40px item
                    // with 8px spacing over 3 rows gives 144px, plus top and bottom padding.
                    totalHeight = singleHeight * totalRowCount + getPaddingTop() + getPaddingBottom();
                    setMeasuredDimension(measuredWidth, totalHeight);
                }
            }
        }
    }

    public void setCanBeEnabled(boolean enabled){
        this.canBeEnabled = enabled;
    }

    @Override
    public void addView(View child){
        // Children go into the adapter rather than straight into the grid, which AdapterView
        // refuses. Their width and height are rewrapped as AbsListView.LayoutParams, the type the
        // grid expects.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params != null){
            child.setLayoutParams(new AbsListView.LayoutParams(params.width, params.height));
        }
        adapter.addView(child);
    }

    @Override
    public void addView(View child, int index){
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params != null){
            child.setLayoutParams(new AbsListView.LayoutParams(params.width, params.height));
        }
        // index counts every stored view, hidden ones included.
        adapter.insertView(child, index);
    }
}
