/*
 * Declares the backend calls: four GETs parsed into model classes as RxJava2 Observables, one
 * multipart upload, and a streamed download returned as a plain Call. Paths that begin with "/"
 * resolve against the host of the base URL.
 */
package com.drasalio.university.android.network

import com.drasalio.university.android.model.entity.Entity
import com.drasalio.university.android.model.material.DetailResponseModel
import com.drasalio.university.android.model.search.SearchListResponseModel
import com.drasalio.university.android.model.subcat.SubCat

import io.reactivex.Observable

import okhttp3.ResponseBody

import org.apache.http.entity.mime.MultipartEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @GET("/finalrevise/v1/subcat/{title}")
     fun getSubCatList(@Path("title") kindOfSub: String): Observable<SubCat>

    @GET("/finalrevise/v1/content/{title}")
    fun getMaterialList(@Path("title") kindOfMaterial: String): Observable<DetailResponseModel>

    @GET("/finalrevise/v1/entity/{title}")
    fun getEntityList(@Path("title") kindOfEntity: String): Observable<Entity>

    /**
     * The page size is fixed at 10, so the offset should advance in steps of 10; for example,
     * offset "20" requests the third page.
     */
    @GET("/finalrevise/v1/search/{title}/10/{offset}/0")
    fun getSearchList(@Path("title") kindOfQuery: String, @Path("offset") offset: String): Observable<SearchListResponseModel>

    @Multipart
    @POST("/finalrevise/file/uploadFile")
    fun uploadFile(@Part("file") file: MultipartEntity): Observable<String>

    @Streaming
    @GET
    fun downloadMaterial(@Url fileUrl: String): Call<ResponseBody>

}
