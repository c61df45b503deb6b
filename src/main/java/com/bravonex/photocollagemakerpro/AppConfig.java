package com.bravonex.photocollagemakerpro;

/**
 * The server's address is a setting: the system property "server.url" points the app at another
 * server than the default one on this machine.
 */
public class AppConfig {
    public static final String VERSION_URL = getServerUrl() + "/version";

    public static String getServerUrl() {
        return System.getProperty("server.url", "http://127.0.0.1:8080");
    }
}
