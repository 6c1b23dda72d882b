/*
 * Retrofit endpoints that like a sticker pack by id, post a form-encoded "versions" field, and
 * fetch tags. Each returns a Call with a String body. Paths are relative to the base URL of
 * whichever Retrofit instance builds this interface.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StickerPackApi {
    @POST("stickerpack/{stickerId}/like/")
    Call<String> likeStickerPack(@Path("stickerId") int stickerId);

    @FormUrlEncoded
    @POST("stickerpack/versions/")
    Call<String> fetchVersions(@Field("versions") String versions);

    @GET("stickerpack/tags")
    Call<String> fetchTags();
}
