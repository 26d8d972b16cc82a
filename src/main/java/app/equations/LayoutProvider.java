/*
 * Contract exposing a section's container, list, content, empty, header and footer views, its
 * title, selected index and scroll view.
 */
package app.equations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface LayoutProvider {
	ViewGroup getContainer();
	View getList();
	View getContent();
	View getEmptyView();		
	void setScrollView(ScrollView scrollView);
	void setSelectedIndex(int activeIndex);
	View getHeader();
	View getFooter();		
	String getTitle();
}
