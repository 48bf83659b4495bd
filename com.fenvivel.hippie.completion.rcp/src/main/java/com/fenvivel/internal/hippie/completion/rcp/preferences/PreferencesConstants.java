/*
 * Holds the plugin id, two preference page ids, and string constants named after the settings
 * IPreferencesFacade exposes. Every value except the plugin id starts with the same internal
 * package prefix.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

public class PreferencesConstants {

    public static final String PLUGIN_ID = "com.fenvivel.hippie.completion.rcp";
    /**
     * HippiePreferencePage's link opens this page id and also passes it to Utilities to build the
     * link text.
     */
    public static final String SHARING_PREFERENCES_PAGE_ID = "com.fenvivel.internal.hippie.completion.rcp.preferences.sharing";
    public static final String HIPPIE_PREFERENCES_PAGE_ID = "com.fenvivel.internal.hippie.completion.rcp.preferences.hippie";

    /**
     * The constants from here on match by name the facade's settings, such as the memory id and
     * relevance indicator id, which the page stores as combo indices.
     */
    public static final String MEMORY = "com.fenvivel.internal.hippie.completion.rcp.preferences.memory";
    public static final String RELEVANCE_INDICATOR = "com.fenvivel.internal.hippie.completion.rcp.preferences.relevance.indicator";

    public static final String WHITELISTED_PACKAGES = "com.fenvivel.internal.hippie.completion.rcp.preferences.whitelisted.packages";
    public static final String MAXIMUM_QUEUE_SIZE = "com.fenvivel.internal.hippie.completion.rcp.preferences.maximum.queue.size";
    public static final String ENABLE_USER_ID = "com.fenvivel.internal.hippie.completion.rcp.preferences.enable.user.id";
    public static final String USER_ID = "com.fenvivel.internal.hippie.completion.rcp.preferences.user.id";
    public static final String TIMEOUT = "com.fenvivel.internal.hippie.completion.rcp.preferences.timeout";
    public static final String MAX_PROPOSALS = "com.fenvivel.internal.hippie.completion.rcp.preferences.max.proposals";
    public static final String UPLOAD_CONSENT = "com.fenvivel.internal.hippie.completion.rcp.preferences.upload.consent";

    public static final String ENABLE_SUBWORDS = "com.fenvivel.internal.hippie.completion.rcp.preferences.enable.subwords";
}
