/*
 * Declares the backend calls as a Retrofit interface. Read endpoints return RxJava Observables,
 * and write endpoints return Call objects that do nothing until they are executed or enqueued.
 * Paths are relative to the base URL of the Retrofit instance that creates this interface. Paging
 * and filters go as string query parameters, so callers format the numbers, and Retrofit leaves
 * out any query parameter passed as null.
 */
package com.pelmelor.app.conection;

import com.pelmelor.app.models.ArticleDetail.DetailRoot;
import com.pelmelor.app.models.ArticleList.RootArticle;
import com.pelmelor.app.models.ContentHome.RootContent;
import com.pelmelor.app.models.DeviceId.Reponse;
import com.pelmelor.app.models.DeviceId.registerDevice;
import com.pelmelor.app.models.DeviceId.unDevice;
import com.pelmelor.app.models.DeviceId.updateDevice;
import com.pelmelor.app.models.Events.Root;
import com.pelmelor.app.models.MasterData.MasterDataRoot;
import com.pelmelor.app.models.countryCode;
import com.pelmelor.app.models.postFeedBack;
import com.pelmelor.app.models.postSubcribe;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Each method maps to one HTTP request; the converter set on the Retrofit builder turns response
 * bodies into the model types.
 */
public interface APIService {

    @GET
    Observable<countryCode> getCountryCode(@Url String url);

    /* Home */
    @GET("getHomePage")
    Observable<RootContent> getHomeBody();
    /* Article List */
    @GET("getArticleListFormCategory")
    Observable<RootArticle> getArticleList(@Query("categoryAlias") String categoryAlias,
                                           @Query("pageIndex") String pageIndex,
                                           @Query("pageSize") String pageSize);
    /* Event List */
    @GET("getEventList")
    Observable<Root> getEvents(@Query("keyword") String keyword,
                                           @Query("category") String category,
                                           @Query("pageIndex") String pageIndex,
                                           @Query("pageSize") String pageSize);

    /* Article Detail */
    @GET("getArticleDetail")
    Observable<DetailRoot> getArticleDetail(@Query("id") String alias);

    /* Event Detail */
    @GET("getEventDetail")
    Observable<Root> getEventDetail(@Query("alias") String alias);

    /* Popular News */
    @GET("getPopularList")
    Observable<RootArticle> getPopularList();

    /* Search */
    @GET("getSearchList")
    Observable<RootArticle> getSearchList(@Query("keyword") String keyword,
                                          @Query("pageIndex") String pageIndex,
                                          @Query("pageSize") String pageSize);

    /* Master Data */
    @GET("getMasterData")
    Observable<MasterDataRoot> getMasterData();


    /* Subscribe */
    @POST("postSubscribe")
    Call<Reponse> postSubscribe(@Body postSubcribe json);

    /* Feedback */
    @POST("postFeedBack")
    Call<Reponse> postFeedBack(@Body postFeedBack json);

    /**
     * The body object is serialized by the configured converter into the POST body.
     */
    @POST("registerDevice")
    Call<Reponse> registerDevice(@Body registerDevice json);

    /**
     * Same request and response shape as registerDevice, with an unDevice body.
     */
    @POST("unDevice")
    Call<Reponse> unDevice(@Body unDevice json);

    /**
     * Only this call declares an explicit JSON Content-Type header; the other POSTs rely on the
     * converter's default.
     */
    @Headers("Content-Type: application/json")
    @POST("updateDevice")
    Call<Reponse> updateDevice(@Body updateDevice json);

}
