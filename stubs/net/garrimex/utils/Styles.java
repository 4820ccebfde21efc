/*
 * Stand-in for the help-desk vendor SDK's FAQ formatting (net.garrimex.utils.Styles), not served:
 * an FAQ's HTML content as plain text, for searching.
 */
package net.garrimex.utils;

public class Styles {
    public static String getNoTemplateFaqContent(String content) {
        return content == null ? "" : content.replaceAll("<[^>]*>", "").trim();
    }
}
