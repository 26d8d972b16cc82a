/*
 * Callbacks a hosting activity offers for fragment registration, visibility, reset and tutorial
 * display changes.
 */
package nan.ApplicationBase;

public interface ActivityHost {
    void registerFragment(FragmentContract fragmentContract);
    void onShown();
    void onHidden();
    void onReset();
    void onTutorialShown();
    void onTutorialHidden();
}
