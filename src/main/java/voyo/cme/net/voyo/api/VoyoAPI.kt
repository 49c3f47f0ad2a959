/*
 * Declares the JSON-RPC endpoint twice; the two methods differ only in the response type that Gson
 * parses the reply list into.
 */
package voyo.cme.net.voyo.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import voyo.cme.net.voyo.api.jsonrpc.BaseListResponse
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.JsonRpcQuery

interface VoyoAPI {

    /**
     * Gson supplies no string converter, so Retrofit sends the query's toString(), URL-encoded, as
     * the jsonrpc parameter.
     */
    @GET("json.php")
    fun callService(@Query("jsonrpc") jsonrpcquery: JsonRpcQuery): Call<List<BaseResponse>>

    @GET("json.php")
    fun callServiceListResponse(@Query("jsonrpc") jsonrpcquery: JsonRpcQuery): Call<List<BaseListResponse>>


}
