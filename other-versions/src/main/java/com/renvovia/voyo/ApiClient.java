/*
 * Builds a GraphQL client whose HTTP requests carry a user agent, the stored profile token and a
 * device id. Header setup lives in buildAuthorizedRequest, which the Apollo client's interceptor
 * calls for every outgoing request and which HttpClient also reuses.
 */
package com.renvovia.voyo;

import com.apollographql.apollo.ApolloClient;
import com.renvovia.voyo.utils.helpers.GlobalHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {

    // Copies the chain's request and adds the user agent, profile token and device id headers.
    public static Request.Builder buildAuthorizedRequest(globalapp app, RealInterceptorChain chain) {
        Request.Builder originalRequest = chain.request().newBuilder();
        originalRequest.header("User-Agent", GlobalHelper.getUserAgent());
        // With no stored profileToken the header is still sent, with an empty value.
        originalRequest.header("Authorization", app.preferences.getString("profileToken", ""));
        originalRequest.header("Device-id", globalapp.getDeviceId());
        return originalRequest;
    }

    public static ApolloClient createApolloClient(globalapp app) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Interceptors run in the order added, so the logging step sees the added headers; the
        // cast assumes OkHttp passes its RealInterceptorChain.
        client.addInterceptor(chain -> chain.proceed(buildAuthorizedRequest(app, (RealInterceptorChain) chain).build())).addInterceptor(logging);

        return ApolloClient.builder().serverUrl("https://gql.btv-api.com/graphql/")
                .okHttpClient(client.build())
                .build();
    }
}
