/*
 * Hands out HttpService proxies backed by Retrofit instances that share ApiClient's header-adding
 * interceptor and Gson conversion. Three static Retrofit fields are built lazily on first use and
 * reused afterwards: a plain one and an RxJava 3 one for one base URL, and an RxJava 3 one for the
 * GraphQL endpoint the Apollo client uses. Each field's interceptor captures the app from the call
 * that built it, so later app arguments have no effect on it.
 */
package com.renvovia.voyo;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.internal.http.RealInterceptorChain;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    public static Retrofit plainRetrofit;
    public static Retrofit rxRetrofit;
    public static Retrofit rxGqlRetrofit;

    /**
     * Returns an unbuilt builder so callers can add a call adapter before build(); without one,
     * service methods get only Retrofit's default Call return types.
     */
    public static Retrofit.Builder newRetrofitBuilder(globalapp app) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(chain -> chain.proceed(ApiClient.buildAuthorizedRequest(app, (RealInterceptorChain) chain).build()));

        Gson gson = new Gson();

        return new Retrofit.Builder()
                .baseUrl("https://gqlc.btv-api.com/graphql/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public static HttpService getService(globalapp app, boolean withRx) {
        if(withRx) {
            if (rxRetrofit == null) {
                rxRetrofit = HttpClient
                        .newRetrofitBuilder(app)
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .build();
            }

            // create runs on every call, so each call returns a new service proxy over the cached
            // Retrofit.
            return rxRetrofit.create(HttpService.class);
        } else {
            if (plainRetrofit == null) {
                plainRetrofit = HttpClient
                        .newRetrofitBuilder(app)
                        .build();
            }

            return plainRetrofit.create(HttpService.class);
        }
    }

    public static HttpService getGqlService(globalapp app) {
        if (rxGqlRetrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.addInterceptor(chain -> chain.proceed(ApiClient.buildAuthorizedRequest(app, (RealInterceptorChain) chain).build()));

            Gson gson = new Gson();

            rxGqlRetrofit = new Retrofit.Builder()
                    .baseUrl("https://gql.btv-api.com/graphql/")
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }

        return rxGqlRetrofit.create(HttpService.class);
    }
}
