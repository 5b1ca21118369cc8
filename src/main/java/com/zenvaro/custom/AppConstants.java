package com.zenvaro.custom;

public class AppConstants {

    public static final String fcm_token = "fcm_token";

    /** Name of the one setting (a system property) that points every web address at another server root. */
    public static final String SERVER_SETTING = "zenvaro.server";

    /** The address as written, or on the root that the setting names (scheme and host replaced, path kept). */
    public static String url(String address) {
        String server = System.getProperty(SERVER_SETTING);
        return server == null || server.isEmpty() ? address : address.replaceFirst("^https?://[^/]+", server);
    }
}
