/*
 * Stand-in for the help-desk vendor SDK's list helper (net.garrimex.utils.ListUtil), not served.
 */
package net.garrimex.utils;

import java.util.List;

public class ListUtil {
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
