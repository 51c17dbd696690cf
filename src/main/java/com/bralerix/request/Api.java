package com.bralerix.request;

import com.bralerix.model.app.BgAlbum;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.keyboard.GifSticker;
import com.bralerix.model.keyboard.gif.Gif;
import com.bralerix.model.keyboard.gif.GifTag;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's content API: background albums, the GIF tags and a tag's GIFs and stickers, and the
 * report of a shared GIF.
 */
public interface Api {
    @GET("bg_album/list")
    Call<ResultData<BgAlbum.BgAlbumList>> getBgAlbums();

    @GET("gif/tags")
    Call<ResultData<GifTag.GifTagList>> getGifTags(@Query("user_id") int userId, @Query("app") String app);

    @GET("gif/list")
    Call<ResultData<Gif.GifList>> getGifList(@Query("tag") String tag, @Query("lang") String lang, @Query("page") int page,
                                             @Query("type") String type, @Query("user_id") int userId);

    @GET("sticker/list")
    Call<ResultData<GifSticker>> getStickerList(@Query("tag") String tag, @Query("user_id") int userId);

    @GET("gif/share")
    Call<Void> reportShare(@Query("source_id") String sourceId, @Query("package") String packageName, @Query("lang") String lang,
                           @Query("index") int index, @Query("tag") String tag, @Query("user_id") int userId);

    /** The same report as reportShare, from the GIF page's own source. */
    @GET("gif/share")
    Call<Void> reportGifShare(@Query("source_id") String sourceId, @Query("package") String packageName, @Query("lang") String lang,
                              @Query("index") int index, @Query("tag") String source, @Query("user_id") int userId);
}
