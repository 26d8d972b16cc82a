/*
 * Holds fixed int constants, one per keyboard icon name, inside the nested KeyboardIcons class.
 */
package app.icons;

public final class IconResources
{
  public static final class KeyboardIcons
  {
    public static final int ic_divider = 2131165328;
    public static final int keyboard_back = 2131165347;
    public static final int keyboard_backspace = 2131165349;
    public static final int keyboard_divider = 2131165350;
    public static final int keyboard_down = 2131165351;
    public static final int keyboard_forward = 2131165352;
    public static final int keyboard_fraction = 2131165353;
    public static final int keyboard_hide = 2131165354;
    public static final int keyboard_one_by_x = 2131165355;
    public static final int keyboard_sqrt = 2131165356;
    public static final int keyboard_sqrt3 = 2131165357;
    public static final int keyboard_up = 2131165358;
    
    
    /**
     * keyboard_x_2 is a blank final set in the static block, so unlike its neighbours it is not a
     * compile-time constant: other classes read it at run time, and it cannot serve as a switch
     * case label.
     */
    public static final int keyboard_x_2;
    public static final int keyboard_x_3 = 2131165360;
    
    static
    {
      keyboard_x_2 = 2131165359;
    }
  }
}
