/*
 * Declares one callback that builds a ViewGroup from roots, context, activity and string.
 */
package app.tutorial;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewFactory
{
	public ViewGroup createView(ViewGroup root, Context c,BaseActivity a, String s, ViewGroup r);
}
