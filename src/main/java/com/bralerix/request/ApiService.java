package com.bralerix.request;

import com.bralerix.model.app.AppConfig;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.ResultData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's service API: which dictionary to download for a locale, and the app config (the
 * keyed configs come from the same endpoint with a key, see KeyConfigCache).
 */
public interface ApiService {
    @GET("dict/info")
    Call<ResultData<DictDownloadData>> fetchDictInfo(@Query("locale") String locale,
                                                     @Query("using_locale") String usingLocale,
                                                     @Query("version") int version,
                                                     @Query("engine_type") int engineType,
                                                     @Query("engine_version") int engineVersion,
                                                     @Query("dict_type") int dictType,
                                                     @Query("ab_test") int abTest,
                                                     @Query("is_ab_test_dict") int isAbTestDict,
                                                     @Query("format") int format);

    @GET("utils/get_app_config")
    Call<ResultData<AppConfig>> getAppConfig();
}
