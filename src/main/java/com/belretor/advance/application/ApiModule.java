/*
 * Supplies the HTTP stack behind ZoziApi: an OkHttp client with two interceptors and 20-second
 * timeouts, and a Retrofit instance on top of it that adapts calls to RxJava and converts bodies
 * with the injected Gson. The endpoint given to the constructor becomes Retrofit's base URL.
 * Building the API client also stores it in the static zoziApi field, so code outside injection
 * can reach the same instance.
 */
package com.belretor.advance.application;

import com.google.gson.Gson;
import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.interceptors.OkHttpHeadersInterceptor;
import com.belretor.advance.api.interceptors.RetryTokenInterceptor;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApiModule
{
    String endpoint;
    /**
     * Set only when provideApiClient runs; null until the component first hands out the client.
     */
    public static ZoziApi zoziApi;

    public ApiModule(String endpoint)
    {
        this.endpoint = endpoint;
    }

    @Provides @Singleton
    public String provideEndpoint()
    {
        return endpoint;
    }

    @Provides @Singleton
    public OkHttpClient provideOkHttpClient(OkHttpHeadersInterceptor okHttpHeadersInterceptor, RetryTokenInterceptor retryTokenInterceptor)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The headers interceptor is added before the retry interceptor, so it sees each outgoing
        // request first.
        builder.interceptors().add(okHttpHeadersInterceptor);
        builder.interceptors().add(retryTokenInterceptor);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        return builder.build();
    }

    @Provides @Singleton
    public ZoziApi provideApiClient(OkHttpClient okHttpClient, Gson gson)
    {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        zoziApi = retrofit.create(ZoziApi.class);

        return zoziApi;
    }
}
