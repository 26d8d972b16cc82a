/*
 * Holds fixed integer resource identifiers in nested constant classes: attribute ids, view ids,
 * and attribute arrays paired with index constants. Each array in c_2 lists attribute ids, and
 * each index constant gives the position of one attribute inside its array. Code that reads styled
 * attributes by array position uses these indices to find each value. Several array entries repeat
 * ids declared in a_3, which ties the two classes together.
 */
package android.support.a;

/**
 * Made only of static constants in nested classes, so it holds no state; values are read directly,
 * as in a_2.a_3.font.
 */
public final class a_2 {
  /**
   * Attribute identifiers whose values reappear inside the c_2 arrays; for example font
   * (2130903273) sits at position 5 of FontFamilyFont.
   */
  public static final class a_3 {
    public static final int alpha = 2130903083;
    public static final int font = 2130903273;
    public static final int fontProviderAuthority = 2130903275;
    public static final int fontProviderCerts = 2130903276;
    public static final int fontProviderFetchStrategy = 2130903277;
    public static final int fontProviderFetchTimeout = 2130903278;
    public static final int fontProviderPackage = 2130903279;
    public static final int fontProviderQuery = 2130903280;
    public static final int fontStyle = 2130903281;
    public static final int fontVariationSettings = 2130903282;
    public static final int fontWeight = 2130903283;
    public static final int ttcIndex = 2130903619;
  }
  
  /**
   * View identifiers used to look up child views by id; unlike the a_3 values, none of these
   * appear in the c_2 arrays.
   */
  public static final class b_2 {
    public static final int action_container = 2131230734;
    
    public static final int action_divider = 2131230736;
    
    public static final int action_image = 2131230737;
    
    public static final int action_text = 2131230744;
    
    public static final int actions = 2131230745;
    
    public static final int async = 2131230756;
    
    public static final int blocking = 2131230760;
    
    public static final int chronometer = 2131230776;
    
    public static final int forever = 2131230829;
    
    public static final int icon = 2131230843;
    
    public static final int icon_group = 2131230845;
    
    public static final int info = 2131230852;
    
    public static final int italic = 2131230854;
    
    public static final int line1 = 2131230863;
    
    public static final int line3 = 2131230864;
    
    public static final int normal = 2131230895;
    
    public static final int notification_background = 2131230896;
    
    public static final int notification_main_column = 2131230897;
    
    public static final int notification_main_column_container = 2131230898;
    
    public static final int right_icon = 2131230923;
    
    public static final int right_side = 2131230924;
    
    public static final int tag_transition_group = 2131230986;
    
    public static final int tag_unhandled_key_event_manager = 2131230987;
    
    public static final int tag_unhandled_key_listeners = 2131230988;
    
    public static final int text = 2131230990;
    
    public static final int text2 = 2131230991;
    
    public static final int time = 2131230999;
    
    public static final int title = 2131231000;
  }
  
  public static final class c_2 {
    /**
     * Order matters: ColorStateListItem_alpha is 2 because the third entry, 2130903083, equals
     * a_3.alpha. Reordering this array without updating the three index constants below would read
     * the wrong attribute.
     */
    public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 2130903083 };
    
    public static final int ColorStateListItem_alpha = 2;
    
    public static final int ColorStateListItem_android_alpha = 1;
    
    public static final int ColorStateListItem_android_color = 0;
    
    /**
     * Its six entries are exactly the six fontProvider ids in a_3, in the same order, so the
     * FontFamily_ indices declared further down run from 0 to 5.
     */
    public static final int[] FontFamily = new int[] { 2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280 };
    
    /**
     * Five entries outside a_3 fill positions 0 to 4, and five a_3 ids fill positions 5 to 9. The
     * unprefixed FontFamilyFont_ constants point at the latter; for example
     * FontFamilyFont_ttcIndex is 9, the position of 2130903619.
     */
    public static final int[] FontFamilyFont = new int[] { 
        16844082, 16844083, 16844095, 16844143, 16844144, 2130903273, 2130903281, 2130903282, 2130903283, 2130903619 };
    
    /**
     * The android-prefixed indices follow the array's ascending ids, not the attribute names, so
     * fontWeight is 1 while fontStyle is 2.
     */
    public static final int FontFamilyFont_android_font = 0;
    
    public static final int FontFamilyFont_android_fontStyle = 2;
    
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    
    public static final int FontFamilyFont_android_fontWeight = 1;
    
    public static final int FontFamilyFont_android_ttcIndex = 3;
    
    public static final int FontFamilyFont_font = 5;
    
    public static final int FontFamilyFont_fontStyle = 6;
    
    public static final int FontFamilyFont_fontVariationSettings = 7;
    
    public static final int FontFamilyFont_fontWeight = 8;
    
    public static final int FontFamilyFont_ttcIndex = 9;
    
    /**
     * Twelve entries, matched one to one by the twelve GradientColor_ indices 0 to 11 declared
     * further down.
     */
    public static final int[] GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    
    /**
     * Two entries, read through GradientColorItem_android_color (0) and
     * GradientColorItem_android_offset (1).
     */
    public static final int[] GradientColorItem = new int[] { 16843173, 16844052 };
    
    /**
     * These indices into FontFamily are declared after the gradient arrays; only their values, not
     * their place in the class, link them to that array.
     */
    public static final int FontFamily_fontProviderAuthority = 0;
    
    public static final int FontFamily_fontProviderCerts = 1;
    
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    
    public static final int FontFamily_fontProviderPackage = 4;
    
    public static final int FontFamily_fontProviderQuery = 5;
    
    public static final int GradientColorItem_android_color = 0;
    
    public static final int GradientColorItem_android_offset = 1;
    
    /**
     * GradientColor indices are listed by name, not by value: centerColor is 7 and tileMode is 6,
     * so listing order says nothing about array slots.
     */
    public static final int GradientColor_android_centerColor = 7;
    
    public static final int GradientColor_android_centerX = 3;
    
    public static final int GradientColor_android_centerY = 4;
    
    public static final int GradientColor_android_endColor = 1;
    
    public static final int GradientColor_android_endX = 10;
    
    public static final int GradientColor_android_endY = 11;
    
    public static final int GradientColor_android_gradientRadius = 5;
    
    public static final int GradientColor_android_startColor = 0;
    
    public static final int GradientColor_android_startX = 8;
    
    public static final int GradientColor_android_startY = 9;
    
    public static final int GradientColor_android_tileMode = 6;
    
    public static final int GradientColor_android_type = 2;
  }
}
