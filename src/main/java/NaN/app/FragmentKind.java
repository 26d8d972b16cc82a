/*
 * Names the three kinds of fragment that a screen can report itself as.
 */
package nan.app;

public enum FragmentKind {
    MainFragment,
    DialogFragment,
    PreviewFragment;
}
