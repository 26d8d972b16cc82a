/*
 * Contract through which CalculatorActivity configures a calculator page and pulls its title and
 * view sections; the activity skips any section returned as null.
 */
package app.expression;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface CalculatorPage
{
  public void setMode(int mode);
  public String getTitle();
  public View getHeaderView();
  public View getInputView();
  public View getKeypadView();
  public ViewGroup getExtraView();
  public View getBottomView();
  public void setScrollView(ScrollView scroll);
}
