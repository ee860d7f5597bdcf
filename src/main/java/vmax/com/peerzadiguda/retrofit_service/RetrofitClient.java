/*
 * Holds one lazily built Retrofit instance aimed at BASE_URL with a Gson converter.
 */
package vmax.com.peerzadiguda.retrofit_service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /** The tax server's REST service: the stand-in in stubs/ on this machine. */
    public static final String BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads asking at once can't build two instances; later calls
     * return the first one.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
