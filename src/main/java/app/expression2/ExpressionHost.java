/*
 * Declares the callbacks a presenter takes from its screen: a scroll view, a mode and a title.
 */
package app.expression2;

import android.widget.ScrollView;

public interface ExpressionHost {

	void setScrollView(ScrollView item);

	void setMode(int mode);

	String getTitle();

}
