/*
 * The app's HTTP calls (Retrofit + RxJava2). Each names its path, relative to ApiEndpoints.baseUrl,
 * and answers the raw envelope for a subscriber to parse. One method per way the parameters go:
 * a built body (ErrorReporter.toJsonBody), form fields, query parameters, a PUT form, a file.
 */
package com.privevex.driver.api

import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    @POST
    fun post(@Url path: String, @Body body: RequestBody): Flowable<ResponseBody>

    @FormUrlEncoded
    @POST
    fun post(@Url path: String, @FieldMap params: Map<String, String?> = mapOf()): Flowable<ResponseBody>

    @GET
    fun get(@Url path: String, @QueryMap params: Map<String, String?> = mapOf()): Flowable<ResponseBody>

    @FormUrlEncoded
    @PUT
    fun put(@Url path: String, @FieldMap params: Map<String, String?>): Flowable<ResponseBody>

    @Multipart
    @POST
    fun upload(@Url path: String, @Part file: MultipartBody.Part, @Part("type") type: RequestBody): Flowable<ResponseBody>
}
