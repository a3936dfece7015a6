/*
 * Retrofit 1 interface for logging in: it posts username and password as form fields to a
 * locale-specific path and hands the parsed LoginResponse to the callback asynchronously. Fixed
 * headers request JSON and ask the server to close the connection afterwards.
 */
package com.telteren.mobile.service;

import com.telteren.mobile.service.model.LoginResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface MorningstarUserClient {
    @FormUrlEncoded
    @Headers({"Accept: application/json", "Connection: close"})
    @POST("/service/1.0/locales/{locale}/products/RT/customers/login")
    void login(@Path(value = "locale") String locale,
               @Header("User-Agent") String userAgent,
               @Field("user.name") String username,
               @Field("user.password") String password,
               Callback<LoginResponse> pCallback);
}
