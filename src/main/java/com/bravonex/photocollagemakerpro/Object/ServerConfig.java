package com.bravonex.photocollagemakerpro.Object;

/**
 * The frames API's credentials; the stand-in server holds the same secret.
 */
public class ServerConfig {
    public static final String API_KEY = "photo-frames-key";
    public static final String API_SECRET = "photo-frames-secret";
}
