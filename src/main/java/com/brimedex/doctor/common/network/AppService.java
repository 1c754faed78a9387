/*
 * Builds Retrofit proxies for the server, all sharing one lazily built OkHttpClient and one lazily
 * built Gson. Each getter creates a new Retrofit on every call but reuses the static client, so
 * its interceptors and timeout apply to every request. The getters differ only in converters: the
 * main service uses scalars, ResponseConverterFactory and Gson, the update service drops
 * ResponseConverterFactory, and the no-verify service registers none. The base URL comes from a
 * system property read once when the class loads.
 */
package com.brimedex.doctor.common.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimedex.doctor.common.network.converter.NullStringToEmptyAdapterFactory;
import com.brimedex.doctor.common.network.converter.ResponseConverterFactory;
import com.brimedex.doctor.common.network.update.IHttpUpdateApi;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 类描述：全局的网络请求接口服务类
 */
public class AppService {

    private static OkHttpClient client;

    /**
     * 接口地址，系统属性 doctor.api.base 可指向其他服务器（如本机的替身后台）
     */
    private static final String IP = System.getProperty("doctor.api.base", "http://api.ecg-service.example/mobile/");

    public static IHttpApi getHttpService() {
        initHttpClient();
        // Retrofit asks converter factories in the order they were added, so scalar types are
        // handled first, and Gson, which accepts any type, must stay last.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(IHttpApi.class);
    }

    /**
     * 更新接口
     */
    public static IHttpUpdateApi getUpdateHttpService() {
        initHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(IHttpUpdateApi.class);
    }


    private static void initHttpClient() {
        // Only the first call builds the client; later calls reuse it.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // Reads the default locale on each request, so a language change applies
                        // without rebuilding the client.
                        Request request = chain.request().newBuilder()
                                .addHeader("Accept-Language", Locale.getDefault().getLanguage()).build();
                        return chain.proceed(request);
                    });

            client = builder.build();
        }
    }


    private static Gson gson;

    public static Gson buildGson() {
        // Built once and shared by both Gson converters; dates are parsed as yyyy-MM-dd HH:mm:ss.
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                    .create();
        }
        return gson;
    }

    /**
     * 不需校验token的接口
     */
    public static IHttpApi getHttpNotVerify() {
        initHttpClient();
        // With no converter factory, only Retrofit's built-in body types such as ResponseBody can
        // be returned, which the raw download relies on.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(IHttpApi.class);
    }

}
