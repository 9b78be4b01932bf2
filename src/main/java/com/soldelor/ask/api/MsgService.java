/*
 * Declares two Retrofit endpoints: a paged message list fetched with token, userId and page, and a
 * call that marks one message, chosen by newsId, as read.
 */
package com.soldelor.ask.api;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.MsgBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * setRead parses its reply as a raw BaseModel with no typed payload. A null newsId would simply be
 * left out of the form body.
 */
public interface MsgService {


    /**
     * 获取消息列表
     * @param token
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/newsList.php")
    Observable<BaseModel<List<MsgBean>>> getMsgList(@Field("token") String token, @Field("userId") String userId,
                                                    @Field("page") String page);


    /**
     * 设置消息为已读状态
     * @param token
     * @param userId
     * @param newsId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/newsStatus.php")
    Observable<BaseModel> setRead(@Field("token") String token, @Field("userId") String userId,
                                  @Field("newsId") String newsId);


}
