/*
 * Retrofit 1 interface that fetches the configuration and localization files asynchronously,
 * delivering results through the given Callback instead of a return value; both calls send a
 * caller-supplied User-Agent.
 */
package com.telteren.mobile.service;

import com.google.gson.internal.LinkedTreeMap;
import com.telteren.mobile.service.model.Configuration;

import retrofit.Callback;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Header;

public interface MorningstarApiClient {
    @GET("/index.json")
    void getConfiguration(@Header("User-Agent") String pUserAgent,
                          Callback<Configuration> pCallback);

    /**
     * The path is inserted without encoding, so any slashes in it stay path separators.
     */
    @GET("/{localizationPath}")
    void getLocalization(@Header("User-Agent")String pUserAgent,
                         @EncodedPath(value = "localizationPath") String pPath,
                         Callback<LinkedTreeMap> pCallback);
}
