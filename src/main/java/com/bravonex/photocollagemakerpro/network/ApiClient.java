/*
 * Builds a Retrofit client for the frames API. createRemoteServices points a RestAdapter at
 * AppConfig's server URL and returns a FrameService proxy. Its getData sends the key, secret,
 * package name, key and signature as query parameters.
 */
package com.bravonex.photocollagemakerpro.network;

import com.bravonex.photocollagemakerpro.AppConfig;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class ApiClient {

    /**
     * getData returns nothing; Retrofit runs the GET and hands the body, as a plain Object, to the
     * Callback.
     */
    public interface FrameService {
        @GET("/api/frames")
        void getData(@Query("api_key") String apiKey, @Query("api_secret") String apiSecret,
                     @Query("package_name") String packageName, @Query("key") String key,
                     @Query("sign") String sign, Callback<Object> callback);
    }

    /**
     * Each call builds a new adapter and proxy; log only switches between BASIC request logging
     * and none.
     */
    public static FrameService createRemoteServices(boolean log) {
        return new RestAdapter.Builder()
                .setEndpoint(AppConfig.getServerUrl())
                .setLogLevel(log ? RestAdapter.LogLevel.BASIC : RestAdapter.LogLevel.NONE)
                .build()
                .create(FrameService.class);
    }
}
