/*
 * An adapter over a list of views that exposes only those that are currently VISIBLE, mapping list
 * positions to indices in the stored list. getCount rebuilds that mapping on every call, and
 * getItem and getView read it, so they depend on getCount having run after the last visibility
 * change.
 */
package NaN.label;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisibleViewAdapter extends BaseAdapter {

    /** ArrayList of primary views */
    private final List<View> views = new ArrayList<View>();

    /** Maps visible positions to the indices of the visible elements in views. */
    private final Map<Integer, Integer> visiblePositions = new HashMap<Integer, Integer>();

    public void addView(View view){
        views.add(view);
    }
    public void insertView(View view, int index){
        views.add(index, view);
    }

    public int getCount() {
        // Example: stored views that are visible, gone and visible give the map 0→0, 1→2 and a
        // count of 2.
        visiblePositions.clear();
        int visibleIndex = 0;
        int index = 0;
        for (View child : views) { // now we're counting visible elements
            if (child.getVisibility() == View.VISIBLE) {
                visiblePositions.put(visibleIndex, index);
                ++visibleIndex;
            }
            index++;
        }
        return visibleIndex;
    }

    public Object getItem(int position) {
        return views.get(visiblePositions.get(position));
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position){
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list keeps no recycled copies;
        // getView ignores convertView and always returns the stored view.
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int realPosition = visiblePositions.get(position);
        return views.get(realPosition);
    }
}
