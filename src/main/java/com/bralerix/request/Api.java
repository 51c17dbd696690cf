package com.bralerix.request;

import com.bralerix.model.app.BgAlbum;
import com.bralerix.model.app.ResultData;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app's content API: background albums (GIF and sharing calls join it with their models).
 */
public interface Api {
    @GET("bg_album/list")
    Call<ResultData<BgAlbum.BgAlbumList>> getBgAlbums();
}
