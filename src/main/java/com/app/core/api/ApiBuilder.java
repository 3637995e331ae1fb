package com.app.core.api;

import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiBuilder {

    /**
     * The Retrofit for AppApi, on myBaseUrl from the remote config, read at call time.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(VideoFX_MoreAppActivity.myBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
