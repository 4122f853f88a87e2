package com.syvinor.analytics.android.sdk;

public final class R {
    public static final class id {
        public static final int analytics_tag_view_ignored = 2131297988;
        public static final int analytics_tag_view_value = 2131297997;
        public static final int analytics_tag_view_webview_visual = 2131297989;
        public static final int analytics_tag_view_id = 2131297990;
        public static final int analytics_tag_view_fragment_name2 = 2131297991;
        public static final int analytics_tag_view_webview = 2131297992;
        public static final int analytics_tag_view_onclick_timestamp = 2131297993;
        public static final int analytics_tag_view_properties = 2131297994;
        public static final int analytics_tag_view_activity = 2131297995;
        public static final int analytics_tag_view_fragment_name = 2131297996;
        public static final int analytics_tag_view_tree_observer_listeners = 2131297998;

        private id() {
        }
    }
    private R() {
    }
}
