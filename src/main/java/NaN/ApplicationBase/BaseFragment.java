/*
 * Common fragment base that keeps a title, a back-enabled flag, a result and two source kinds, and
 * reaches its activity only through casts: ActivityHost for registration and host lookup, and
 * NewMainActivity for an update after closing. Methods that touch the activity call getActivity()
 * directly, so they expect the fragment to be attached.
 */
package nan.ApplicationBase;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import nan.mathstudio.step.NewMainActivity;
import nan.app.FragmentKind;
import nan.app.ScreenType;

public class BaseFragment extends Fragment implements FragmentContract
{
    protected String title;
    /**
     * Starts true in the constructor; callers turn it off through setBackEnabled.
     */
    protected boolean backEnabled;
    protected FragmentKind formulaSource;
    /**
     * Holds whatever setResult last stored, null until then.
     */
    protected ItemValue result;
    protected ScreenType symbolSource;
    
    public BaseFragment() {
        this.backEnabled = true;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public FragmentKind getFormulaSource() {
        return this.formulaSource;
    }
    
    public ScreenType getSymbolSource() {
        return this.symbolSource;
    }
    
    /**
     * Removes this fragment first, then, only when the host is a NewMainActivity, calls its
     * updateForFragment after the remove transaction has been committed.
     */
    public void closeFragment() {
        this.hideFragment();
        if (this.getActivity() instanceof NewMainActivity) {
            ((NewMainActivity)this.getActivity()).updateForFragment();
        }
    }
    
    private void hideFragment() {
        // 8194: fragment close transition
        this.getActivity().getSupportFragmentManager().beginTransaction().setTransition(8194).remove(this).commit();
    }
    
    public void setResult(final ItemValue result) {
        this.result = result;
    }
    
    /**
     * Returns null when the fragment is detached or its activity does not implement ActivityHost,
     * so callers must check the result.
     */
    public ActivityHost getHostActivity() {
        ActivityHost host = null;
        if (this.getActivity() instanceof ActivityHost) {
            host = (ActivityHost)this.getActivity();
        }
        return host;
    }
    
    public boolean isBackEnabled() {
        return this.backEnabled;
    }
    
    public void setBackEnabled(final boolean backEnabled) {
        this.backEnabled = backEnabled;
    }
    
    /**
     * Forwards to the activity when it is an ActivityHost; otherwise the registration is dropped
     * without notice.
     */
    public void registerFragment(final FragmentContract fragmentContract) {
        if (this.getActivity() instanceof ActivityHost) {
            ((ActivityHost)this.getActivity()).registerFragment(fragmentContract);
        }
    }
    
    /**
     * If the first call throws, for example with no focused view, the mode is not set.
     */
    protected void hideKeyboard() {
        try {
            ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 0);
            // Also sets the window's soft input mode so the keyboard stays hidden when the window
            // regains focus.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception ex) {}
    }
    
    @Override
    public boolean shouldKeepKeyboard() {
        return false;
    }
    
    public Fragment getFragment() {
        return this;
    }
    
    @Override
    public void onVisible() {
    }
}
