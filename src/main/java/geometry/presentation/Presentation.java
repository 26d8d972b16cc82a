/*
 * The views and hooks PresentationActivity draws from a shape presentation. The activity skips any
 * view getter that returns null, calls setMode(1) for the info-only screen, and uses the action
 * handler to reset input.
 */
package geometry.presentation;

import app.editor.ExpressionEditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface Presentation
{   
	View getMainView();	
	void setMode(int mode);
	void setScrollView(ScrollView scroll);	
	View getChartView();
	View getCaptionView();
	View getFooterView();
	View getSideView();
	View getExtraView();
	ViewGroup getContainer();
	String getTitle();
	View getBottomView();
	ExpressionEditor getActionHandler();
}
