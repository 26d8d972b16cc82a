package app.equations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Views and title of an equations input page, as PresentationActivity2 lays them out.
 */
public interface ExpressionRules {
	View getReadOnlyView();
	View getParametersView();
	ViewGroup getSolutionContainer();
	String getTitle();
	View getGraphView();
	void attachScrollView(ScrollView view);
	View getFooterView();
	View getExtraView();
	void setMode(int i);
}
