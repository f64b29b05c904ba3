/*
 * Requests the current temperature for either fixed or device coordinates and writes it into the
 * home screen's temperature view. doInBackground builds a Retrofit client with full-body logging
 * and a Gson converter, then picks coordinates: the latitude and longitude string resources if the
 * latitude resource is non-empty, otherwise the activity's last location. It only enqueues the
 * call. The callback later sets the text and stops the activity's rotate animation whether the
 * request succeeded or failed. The returned flag reports only whether the request was queued.
 */
package com.rensanix.news.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.api.RssRetrofitAdapter;
import com.rensanix.news.core.MyNewsApp;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Represents an asynchronous weather task which loads the current temperature into the weather element
 * without making the user wait.
 */
public class WeatherTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The activity supplies the last location, the temperature view and the animation control, and
     * the callback uses it after doInBackground has returned.
     */
    private final HomeActivity homeActivity;

    public WeatherTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        boolean status = false;
        try {
            // BODY level logs the full request and response, including the query parameters.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .baseUrl("http://api.openweathermap.org/data/2.5/")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = retrofitBuilder.build();
            // The weather call is declared on the same Retrofit interface that the feed code uses.
            // The "metric" argument below asks for temperatures in Celsius.
            RssRetrofitAdapter retrofitAdapter = retrofit.create(RssRetrofitAdapter.class);
            Call<JsonObject> call = null;
            /*Use the device location unless a fixed latitude is configured*/
            if (TextUtils.isEmpty(MyNewsApp.getContext().getString(R.string.latitude))) {
                // This branch runs when the latitude resource is empty. mLastLocation must be set
                // by then; otherwise the exception is caught and logged below and no request is made.
                call = retrofitAdapter.getCurrentWeather(String.valueOf(homeActivity.mLastLocation.getLatitude()),
                        String.valueOf(homeActivity.mLastLocation.getLongitude()), "YOUR_OPENWEATHERMAP_API_KEY", "metric");
            } else {
                // Only the latitude resource decides this branch. The longitude resource is read
                // as is.
                call = retrofitAdapter.getCurrentWeather(MyNewsApp.getContext().getString(R.string.latitude),
                        MyNewsApp.getContext().getString(R.string.longitude), "YOUR_OPENWEATHERMAP_API_KEY", "metric");
            }

            // enqueue returns at once. On Android, Retrofit runs the callback on the main thread,
            // which is why it can change views directly.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The body is null for an unsuccessful response. In that case the temperature
                    // text keeps its old value, but the animation is still stopped.
                    if (response.body() != null) {
                        JsonObject jsonObject = response.body();
                        if (jsonObject.has("main")) {

                            JsonObject mainObject = jsonObject.get("main").getAsJsonObject();
                            // For a body with "main": {"temp": 21.5}, the view shows "21.5 "
                            // followed by the celsius marker string.
                            homeActivity.tvTemperature.setText(mainObject.get("temp").getAsString() + " " + homeActivity.getString(R.string.celcius_marker));
                        }
                    }
                    homeActivity.stopRotateAnimation();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.d("Fail", "Fail to get Weather data");
                    homeActivity.stopRotateAnimation();
                }
            });

            // Reaching this line means the call was queued, not that weather data arrived.
            status = true;
        } catch (Throwable t) {
            Log.e("WeatherTask", "no weather request made", t);
            status = false;
        }


        return status;
    }

    @Override
    protected void onPostExecute(final Boolean success) {

    }

    @Override
    protected void onCancelled() {

    }


}
