/*
 * Contract VectorActivity relies on to build a task screen: it attaches the scroll view, adds
 * every non-null section view in fixed order, and sets modes.
 */
package app.vector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface PresentationView {

	View getInfoView();
	
	View getHeaderView();
	
	View getDescriptionView();
	
	ViewGroup getContainerView();
	
	String getTitle();
	
	void attachScrollView(ScrollView host);
	
	View getExampleView();
	View getFormulaView();
	View getResultView();
	View getFooterView();
	View getMenuView();

	void setMode(int mode);
}
