package com.rensanix.news.service;

import com.google.gson.Gson;
import com.rensanix.news.R;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.pojos.SmartNewsDTO;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports a user's news action to the backend (R.string.backend_url).
 */
public class UserNewsDelegate {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts the DTO as JSON and waits for the answer, so it must run off the main thread. A failed
     * post throws.
     */
    public static void submitNewsAction(SmartNewsDTO smartNewsDTO) throws IOException {
        Request request = new Request.Builder()
                .url(MyNewsApp.getContext().getString(R.string.backend_url))
                .post(RequestBody.create(JSON, new Gson().toJson(smartNewsDTO)))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Backend answered " + response.code());
            }
        }
    }
}
