/*
 * Integer constants naming layout and view ids, grouped into two static nested classes. Every
 * member is a compile-time static final int, so uses are inlined into calling code and nothing
 * needs instantiating.
 */
package nan.resources;

public final class ResourceIds
{
    /**
     * Twenty-three layout ids, listed in alphabetical order with values that rise in that same
     * order and never repeat.
     */
    public static final class LayoutIds
    {
        /**
         * Because these are compile-time constants, a changed value reaches other classes only
         * when they are recompiled too.
         */
        public static final int btnlayout = 2131427361;
        public static final int disclaimerlayout = 2131427380;
        public static final int formulaactivity = 2131427387;
        public static final int main = 2131427406;
        public static final int notification_action = 2131427413;
        public static final int notification_action_tombstone = 2131427414;
        public static final int notification_media_action = 2131427415;
        public static final int notification_media_cancel_action = 2131427416;
        public static final int notification_template_big_media = 2131427417;
        public static final int notification_template_big_media_custom = 2131427418;
        public static final int notification_template_big_media_narrow = 2131427419;
        public static final int notification_template_big_media_narrow_custom = 2131427420;
        public static final int notification_template_custom_big = 2131427421;
        public static final int notification_template_icon_group = 2131427422;
        public static final int notification_template_lines_media = 2131427423;
        public static final int notification_template_media = 2131427424;
        public static final int notification_template_media_custom = 2131427425;
        public static final int notification_template_part_chronometer = 2131427426;
        public static final int notification_template_part_time = 2131427427;
        public static final int presentationactivity = 2131427446;
        public static final int settingslayout = 2131427457;
        public static final int tutoriallayout = 2131427467;
        public static final int whatsnewlayout = 2131427471;
    }
    
    /**
     * Forty-six view ids, again alphabetical with rising, distinct values; their range does not
     * overlap the layout values above.
     */
    public static final class ViewIds
    {
        public static final int action0 = 2131230726;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230744;
        public static final int actions = 2131230745;
        public static final int async = 2131230756;
        public static final int blocking = 2131230760;
        public static final int bottom = 2131230761;
        public static final int cancel_action = 2131230769;
        public static final int chronometer = 2131230776;
        public static final int end = 2131230809;
        public static final int end_padder = 2131230811;
        public static final int forever = 2131230829;
        public static final int icon = 2131230843;
        public static final int icon_group = 2131230845;
        public static final int info = 2131230852;
        public static final int italic = 2131230854;
        public static final int left = 2131230862;
        public static final int line1 = 2131230863;
        public static final int line3 = 2131230864;
        /**
         * LayoutIds.main and ViewIds.main are different constants with different values, so the
         * group name must be kept when referring to either.
         */
        public static final int main = 2131230868;
        public static final int mainLayout = 2131230869;
        public static final int media_actions = 2131230873;
        public static final int none = 2131230894;
        public static final int normal = 2131230895;
        public static final int notification_background = 2131230896;
        public static final int notification_main_column = 2131230897;
        public static final int notification_main_column_container = 2131230898;
        public static final int right = 2131230922;
        public static final int right_icon = 2131230923;
        public static final int right_side = 2131230924;
        public static final int root = 2131230925;
        public static final int rootLayout = 2131230926;
        public static final int scrollView1 = 2131230936;
        public static final int start = 2131230976;
        public static final int status_bar_latest_event_content = 2131230979;
        public static final int tag_transition_group = 2131230986;
        public static final int tag_unhandled_key_event_manager = 2131230987;
        public static final int tag_unhandled_key_listeners = 2131230988;
        public static final int text = 2131230990;
        public static final int text2 = 2131230991;
        public static final int time = 2131230999;
        public static final int title = 2131231000;
        public static final int top = 2131231004;
        public static final int viewFlipper = 2131231020;
    }
}
