/*
 * Holds fixed integer ids, grouped by kind into two nested holder classes so that the same name
 * can appear in both groups with different values, as main does. Every field is a static final int
 * initialised with a literal, which makes it a compile-time constant. Java copies such constants
 * into each class that uses them, so a changed value only takes effect in callers after they are
 * recompiled. The outer and nested classes only hold these constants and have no behaviour.
 */
package nan.resources2;

public final class ResourceIds {
    /**
     * Layout ids all share one upper 16-bit prefix, and view ids share a different one, so no
     * layout value equals a view value. Within this group the values rise in the same order as the
     * names sort, with gaps between them. For example, btnlayout is 0x7f0b0021 and
     * disclaimerlayout is 0x7f0b0034, so a new entry must not reuse a value already taken.
     */
    public static final class LayoutIds {
        public static final int btnlayout = 0x7f0b0021;
        public static final int disclaimerlayout = 0x7f0b0034;
        public static final int formulaactivity = 0x7f0b003b;
        public static final int fullpresentationactivity = 0x7f0b003f;
        public static final int main = 0x7f0b004e;
        public static final int notification_action = 0x7f0b0055;
        public static final int notification_action_tombstone = 0x7f0b0056;
        public static final int notification_media_action = 0x7f0b0057;
        public static final int notification_media_cancel_action = 0x7f0b0058;
        public static final int notification_template_big_media = 0x7f0b0059;
        public static final int notification_template_big_media_custom = 0x7f0b005a;
        public static final int notification_template_big_media_narrow = 0x7f0b005b;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b005c;
        public static final int notification_template_custom_big = 0x7f0b005d;
        public static final int notification_template_icon_group = 0x7f0b005e;
        public static final int notification_template_lines_media = 0x7f0b005f;
        public static final int notification_template_media = 0x7f0b0060;
        public static final int notification_template_media_custom = 0x7f0b0061;
        public static final int notification_template_part_chronometer = 0x7f0b0062;
        public static final int notification_template_part_time = 0x7f0b0063;
        public static final int settingslayout = 0x7f0b0081;
        public static final int tutoriallayout = 0x7f0b008b;
        public static final int whatsnewlayout = 0x7f0b008f;
    }

    /**
     * View ids follow the same pattern: one shared prefix and values that rise with the
     * alphabetical order of the names, from action0 at 0x7f080006 up to viewFlipper at 0x7f08012c.
     * The names main here and main in LayoutIds are separate constants with separate values.
     */
    public static final class ViewIds {
        public static final int action0 = 0x7f080006;
        public static final int action_container = 0x7f08000e;
        public static final int action_divider = 0x7f080010;
        public static final int action_image = 0x7f080011;
        public static final int action_text = 0x7f080018;
        public static final int actions = 0x7f080019;
        public static final int async = 0x7f080024;
        public static final int blocking = 0x7f080028;
        public static final int bottom = 0x7f080029;
        public static final int cancel_action = 0x7f080031;
        public static final int chronometer = 0x7f080038;
        public static final int end = 0x7f080059;
        public static final int end_padder = 0x7f08005b;
        public static final int forever = 0x7f08006d;
        public static final int icon = 0x7f08007b;
        public static final int icon_group = 0x7f08007d;
        public static final int info = 0x7f080084;
        public static final int italic = 0x7f080086;
        public static final int left = 0x7f08008e;
        public static final int line1 = 0x7f08008f;
        public static final int line3 = 0x7f080090;
        /**
         * This id has the same name as LayoutIds.main but not the same value (0x7f080094 against
         * 0x7f0b004e), so code must name the nested class it means.
         */
        public static final int main = 0x7f080094;
        public static final int mainLayout = 0x7f080095;
        public static final int media_actions = 0x7f080099;
        public static final int none = 0x7f0800ae;
        public static final int normal = 0x7f0800af;
        public static final int notification_background = 0x7f0800b0;
        public static final int notification_main_column = 0x7f0800b1;
        public static final int notification_main_column_container = 0x7f0800b2;
        public static final int right = 0x7f0800ca;
        public static final int right_icon = 0x7f0800cb;
        public static final int right_side = 0x7f0800cc;
        public static final int root = 0x7f0800cd;
        public static final int rootLayout = 0x7f0800ce;
        public static final int scrollView1 = 0x7f0800d8;
        public static final int start = 0x7f080100;
        public static final int status_bar_latest_event_content = 0x7f080103;
        public static final int tag_transition_group = 0x7f08010a;
        public static final int tag_unhandled_key_event_manager = 0x7f08010b;
        public static final int tag_unhandled_key_listeners = 0x7f08010c;
        public static final int text = 0x7f08010e;
        public static final int text2 = 0x7f08010f;
        public static final int time = 0x7f080117;
        public static final int title = 0x7f080118;
        public static final int top = 0x7f08011c;
        public static final int viewFlipper = 0x7f08012c;
    }
}
