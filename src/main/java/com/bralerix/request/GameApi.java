package com.bralerix.request;

import com.bralerix.model.app.GameInfo;
import com.bralerix.model.app.ResultData;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The games shown in the keyboard's panel.
 */
public interface GameApi {
    @GET("game/list")
    Call<ResultData<GameInfo.GameInfoList>> getGameInfo();
}
