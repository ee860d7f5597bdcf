/*
 * Retrofit declaration of the GET getMasterULB request, which sends ulbId as a query parameter and
 * reads a MasterUlbResponse.
 */
package vmax.com.peerzadiguda.retrofit_service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tax.data.remote.models.MasterUlbResponse;

public interface ApiInterface {

    @GET("getMasterULB")
    Call<MasterUlbResponse> getMasterULB(@Query("ulbId") String ulbId);
}
