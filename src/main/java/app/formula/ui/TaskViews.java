/*
 * Contract between TaskActivity and a view supplier; view getters may return null, and
 * TaskActivity skips null views.
 */
package app.formula.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface TaskViews
{
	View getBanner();
	View getHeaderView();
	View getFormulasPanel();
	View getDataPanel();
	View getParametersPanel();
	View getSolutionPanel();
	View getSolutionBar();
	String getTitle();
	ViewGroup getExtraPanel();
	View getMenuBar();
	void setMode(int mode);
	void setScrollView(ScrollView view);
}
