/*
 * Views and settings a presentation page supplies; PresentationActivity2 adds each non-null view
 * to its layout.
 */
package app.formula2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface PresentationContent
{
	String getTitle();

	View getHeaderView();
	View getGraphView();
	View getSummaryView();
	View getFooterView();
	
	ViewGroup getButtonsContainer();
	
	void setMode(int value);
	void setScrollView(ScrollView scroll);
}
