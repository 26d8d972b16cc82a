/*
 * Views and settings a presentation page supplies to its activity: title, top, bottom and
 * container views, a bottom bar, title text, layout mode and scroll view.
 */
package app.formula;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface PresentationView {
	View getTitleView();
	View getTopView();
	View getBottomView();
	ViewGroup getContainer();
	
	void setLayoutMode(int layoutMode);
	void setScrollView(ScrollView scrollView);
	
	String getTitle();
	
	View getBottomBar();
}
