/*
 * Declares one token request that trades a user's credentials for a token model parsed by Gson.
 */
package voyo.cme.net.voyo.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import voyo.cme.net.voyo.model.TelekomToken

interface ExternalLoginAPI {

    /**
     * The absolute URL overrides any base URL; grant_type rides in the query while credentials and
     * scope go as form fields.
     */
    @FormUrlEncoded
    @POST("https://my.telekom.ro/ms_oauth/oauth2/endpoints/oauthservice/tokens?grant_type=password")
    fun getTelekomToken(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("scope") scope: String = "UserProfileVoyo.me")
            : Call<TelekomToken>
}
