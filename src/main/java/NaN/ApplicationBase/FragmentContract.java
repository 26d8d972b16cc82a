/*
 * Operations a screen fragment offers to its host and to other fragments: title and source kinds,
 * closing, back and keyboard behaviour, result delivery, a visibility notice and registration.
 */
package nan.ApplicationBase;

import android.support.v4.app.Fragment;

import nan.app.FragmentKind;
import nan.app.ScreenType;

public interface FragmentContract
{
    void registerFragment(FragmentContract fragmentContract);
    
    void setResult(ItemValue itemValue);
    
    FragmentKind getFormulaSource();
    
    Fragment getFragment();
    
    void closeFragment();
    
    boolean isBackEnabled();
    
    boolean shouldKeepKeyboard();
    
    void onVisible();
    
    String getTitle();
    
    ScreenType getSymbolSource();
}
