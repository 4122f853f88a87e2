package androidx.recyclerview;

public final class R {

    public static final class attr {

        public static int fastScrollEnabled = 2130968802;
        public static int fastScrollHorizontalThumbDrawable = 2130968803;
        public static int fastScrollHorizontalTrackDrawable = 2130968804;
        public static int fastScrollVerticalThumbDrawable = 2130968805;
        public static int fastScrollVerticalTrackDrawable = 2130968806;
        public static int layoutManager = 2130968882;
        public static int recyclerViewStyle = 2130968971;
        public static int reverseLayout = 2130968972;
        public static int spanCount = 2130968987;
        public static int stackFromEnd = 2130968994;

        private attr() {
        }
    }

    public static final class dimen {

        public static int fastscroll_default_thickness = 2131165298;
        public static int fastscroll_margin = 2131165299;
        public static int fastscroll_minimum_range = 2131165300;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165308;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165309;
        public static int item_touch_helper_swipe_escape_velocity = 2131165310;

        private dimen() {
        }
    }

    public static final class id {

        public static int item_touch_helper_previous_elevation = 2131296753;

        private id() {
        }
    }

    public static final class styleable {

        public static int[] RecyclerView = new int[]{
                16842948, 16842987, 16842993, 2130968802,
                2130968803, 2130968804, 2130968805, 2130968806,
                2130968882, 2130968972, 2130968987, 2130968994};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }

    private R() {
    }
}
