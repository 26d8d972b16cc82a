/*
 * Base activity that hides the window title and can build a header row at the top of a layout the
 * caller supplies. Subclasses call addTitle, addTitleWithColor or addGraphicHeader after their
 * content view exists. Each of these replaces the stored header, which getHeader, setHeaderContent
 * and onConfigurationChanged then use. Set headerEnabled, compactMode and showGraphic before those
 * calls, because the header methods read them only while building.
 */
package app.tutorial;

import app.core.AppSettings;
import app.core.PremiumStatus;
import NaN.label.RowStyle;
import NaN.label.StyledTextRow;
import app.res.basic.BaseResources.Drawable;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class BaseActivity extends Activity
{
	
	protected StyledTextRow header;
	protected boolean headerEnabled=true;
	protected boolean compactMode=false;
	protected boolean showGraphic=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before a content view is set, so this runs before
		// subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}
	
	public StyledTextRow getHeader()
	{
		return header;
	}
	
	public void addTitle(CharSequence openingTitle,ViewGroup parent,ViewGroup content)
	{
		// Zero means no custom color, so the row keeps its style's default text color.
		addTitleWithColor(openingTitle,parent,content,0);
		
	}
	
	public void addTitleWithColor(CharSequence openingTitle,ViewGroup parent,ViewGroup content,int color)
	{
		// Cleared first so that a null title leaves no stale header from an earlier call.
		header=null;
		if(openingTitle!=null)
		{
			header=new StyledTextRow(this,RowStyle.Title);
			if(color!=0)
				header.setTextColor(color);
			header.setTextValue(openingTitle.toString());
			header.setBackgroundResource(Drawable.headerflat);
		}
		
		// An extra vertical container goes in at index 0 of content only for premium users with
		// headers enabled, and not when compact mode is on and the screen is small. For example, a
		// premium user in compact mode on a small screen gets nothing added.
		if(PremiumStatus.isPremium() && headerEnabled && !(compactMode && AppSettings.isSmallScreen()))
		{
			container= new LinearLayout(getApplicationContext());
			container.setOrientation(LinearLayout.VERTICAL);
			content.addView(container, 0);
		}
		
		// Index 0 puts the header above anything already in parent.
		if(header!=null)
			parent.addView(header, 0);	
		
		
	}
	
	public void addGraphicHeader(int graphicId,ViewGroup parent,ViewGroup content)
	{
		header=null;
			header=new StyledTextRow(this,RowStyle.WithBackgroundAndGraphic,graphicId,showGraphic);

		
		if(PremiumStatus.isPremium() && headerEnabled && !(compactMode && AppSettings.isSmallScreen()))
		{
			container= new LinearLayout(getApplicationContext());
			container.setOrientation(LinearLayout.VERTICAL);
			content.addView(container, 0);
		}
		
		if(header!=null)
			parent.addView(header, 0);	
		
		
	}
	
	protected void setHeaderContent(View c)
	{
		
		if(header!=null)
			header.addContent(c);
	}
	
	

	
	private LinearLayout container;
	
	// Drops background callbacks and detaches all child views, recursively
	protected void unbindViews(View view) {
		if (view.getBackground()!=null) 
	        view.getBackground().setCallback(null);
 
       
		 if(view instanceof ViewGroup && !(view instanceof AdapterView<?>))
	        {
	            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
	            {
	            	unbindViews(((ViewGroup)view).getChildAt(i));
	            }
	            ((ViewGroup)view).removeAllViews();
	        }
	 }
    
    @Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() {
		finish();
	    super.onBackPressed();
	

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// The header adapts to the new configuration before the base class handles it.
		if(header!=null)
		{
			header.updateForConfiguration(newConfig);
		
		}
		super.onConfigurationChanged(newConfig);
	
	}
    
    
	
}
