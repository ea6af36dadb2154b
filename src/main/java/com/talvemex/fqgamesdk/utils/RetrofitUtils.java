/*
 * Wraps the SDK server's HTTP API for the rest of the SDK. Each public method turns a JSON string
 * into an application/json body, calls one Retrofit endpoint and subscribes to it. getInstance
 * keeps one client and replaces it when UrlConfig.baseUrl changes. The init, login, roleInfo and
 * createPay methods go through call, which unwraps the server's head and body into an IResult. The
 * two Google pay methods take a raw Observer instead, so their callers read the head and response
 * code themselves.
 */
package com.talvemex.fqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talvemex.fqgamesdk.bean.cp.LoginInfo;
import com.talvemex.fqgamesdk.bean.req.ReqGoogleConsumeBody;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultGooglePayCreatBody;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.result.IResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

// The SDK server's endpoints on UrlConfig.baseUrl. Calls run on an IO thread and answer on the main thread.
public class RetrofitUtils {

    private static RetrofitUtils instance;
    /**
     * The base URL is captured once, at construction, so that getInstance can compare it with
     * UrlConfig.baseUrl and decide whether to rebuild.
     */
    private final String baseUrl = UrlConfig.baseUrl;
    /**
     * Retrofit throws IllegalArgumentException if a base URL that has a path does not end in "/".
     * The relative endpoint paths below are resolved against that base URL.
     */
    private final Api api = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Api.class);

    interface Api {
        @GET("sdk/init")
        Observable<ResultContent<JsonObject>> init();

        @POST("sdk/login")
        Observable<ResultContent<LoginInfo>> login(@Body RequestBody body);

        @POST("sdk/roleInfo")
        Observable<ResultContent<JsonObject>> roleInfo(@Query("uid") String uid, @Body RequestBody body);

        @POST("pay/googleCreatePay")
        Observable<ResultContent<ResultGooglePayCreatBody>> googleCreatePay(@Body RequestBody body);

        /**
         * googleConsume fills this segment, so the call goes to pay/googleSubConsume or to
         * pay/googleConsume.
         */
        @POST("pay/{consume}")
        Observable<ResultContent<ReqGoogleConsumeBody>> googleConsume(@Path("consume") String consume, @Body RequestBody body);

        @POST("pay/createPay")
        Observable<ResultContent<ResultGooglePayCreatBody>> createPay(@Query("channel") String channel, @Body RequestBody body);
    }

    public static RetrofitUtils getInstance() {
        // Built again when UrlConfig.baseUrl has been pointed elsewhere.
        if (instance == null || !instance.baseUrl.equals(UrlConfig.baseUrl)) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public void init(IResult<JsonObject> result) {
        call(api.init(), result);
    }

    public void login(String jsonStr, IResult<LoginInfo> result) {
        call(api.login(json(jsonStr)), result);
    }

    public void roleInfo(String uid, String jsonStr, IResult<JsonObject> result) {
        call(api.roleInfo(uid, json(jsonStr)), result);
    }

    public void createPay(String channel, String jsonStr, IResult<ResultGooglePayCreatBody> result) {
        call(api.createPay(channel, json(jsonStr)), result);
    }

    /**
     * This hands back the raw ResultContent, so no "00000" check happens here.
     */
    public void googleCreatePay(String jsonStr, Observer<ResultContent<ResultGooglePayCreatBody>> observer) {
        subscribe(api.googleCreatePay(json(jsonStr)), observer);
    }

    public void googleConsume(boolean isSub, String jsonStr, Observer<ResultContent<ReqGoogleConsumeBody>> observer) {
        subscribe(api.googleConsume(isSub ? "googleSubConsume" : "googleConsume", json(jsonStr)), observer);
    }

    private static RequestBody json(String jsonStr) {
        // OkHttp 3's create(MediaType, String) encodes the string in the charset named in the
        // media type, here UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
    }

    private static <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        // Each call gets a new Handler on the main looper. Schedulers.from(main::post) then
        // delivers every Observer callback on the main thread, so callers may touch views.
        Handler main = new Handler(Looper.getMainLooper());
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(main::post)).subscribe(observer);
    }

    // A body answers onSuccess; a refusal answers onFail with the server's responseMsg, a failed call with its reason.
    private static <T> void call(Observable<ResultContent<T>> observable, IResult<T> result) {
        subscribe(observable, new Observer<ResultContent<T>>() {
            // The Disposable is not kept, so nothing here cancels a call once it has started.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<T> content) {
                // "00000" is the only success code. Calling equals on the literal also makes a
                // null code a failure instead of throwing.
                if ("00000".equals(content.getHead().getResponseCode())) {
                    result.onSuccess(content.getBody());
                } else {
                    result.onFail(content.getHead().getResponseMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Connection and parse errors land here; with the server stopped, the tests expect
                // a message that starts with "Failed to connect".
                result.onFail(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
