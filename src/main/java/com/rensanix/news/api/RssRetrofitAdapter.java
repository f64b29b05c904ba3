package com.rensanix.news.api;

import com.google.gson.JsonObject;
import com.rensanix.news.pojos.FacebookTorontoRaptorsFeedsPojo;

import me.toptas.rssconverter.RssFeed;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit calls of the app: RSS feeds (read by the RSS converter or as raw text), OpenWeatherMap's
 * current weather, and a Facebook page's feed from the Graph API.
 */
public interface RssRetrofitAdapter {

    @GET
    Call<RssFeed> loadRSSFeed(@Url String url);

    @GET
    Call<ResponseBody> getRawFeeds(@Url String url);

    @GET("weather")
    Call<JsonObject> getCurrentWeather(@Query("lat") String lat, @Query("lon") String lon,
                                       @Query("appid") String appId, @Query("units") String units);

    @GET("feed")
    Call<FacebookTorontoRaptorsFeedsPojo> getFacebookPageFeeds(@Query("access_token") String accessToken,
                                                               @Query("fields") String fields);
}
