package com.misaza.market.flatten.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The event names that no channel may send, as MarketSDK.setMarketBlackEventInfo last set them.
 */
public class EventBlacklist {

    private static volatile Set<String> names = Collections.emptySet();

    /**
     * Takes the names as a comma list ("a,b") or a JSON array (["a","b"]); null clears the list.
     */
    public static void setBlackEventInfo(String info) {
        Set<String> set = new HashSet<>();
        if (info != null) {
            for (String name : info.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!name.isEmpty()) {
                    set.add(name);
                }
            }
        }
        names = set;
    }

    public static boolean contains(String eventName) {
        return names.contains(eventName);
    }
}
