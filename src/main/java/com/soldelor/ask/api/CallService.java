/*
 * Declares Retrofit endpoints for call records, call settlement and call-result submission. Each
 * is a POST to a path relative to the Retrofit base URL, and its reply is converted into a
 * BaseModel. The three list calls page with token, userId and a string page number. The two detail
 * calls select one record by orderId. The ArrayMap-based calls send whatever form fields the
 * caller has put in the map. Every call returns a cold Observable, so no request leaves until
 * something subscribes, and each new subscription sends the request again.
 */
package com.soldelor.ask.api;

import androidx.collection.ArrayMap;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.CallBean;
import com.soldelor.ask.bean.CallResultBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CallService {

    /**
     * 被动通话记录
     * @param token
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/passiveCallList.php")
    Observable<BaseModel<List<CallBean>>> getPassiveCallList(@Field("token") String token, @Field("userId") String userId,
                                                             @Field("page") String page);

    /**
     * 主动通话列表
     * @param token
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/activeCallList.php")
    Observable<BaseModel<List<CallBean>>> getActiveCallList(@Field("token") String token, @Field("userId") String userId,
                                                             @Field("page") String page);

    /**
     * 结算通话记录
     * @param token
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/settlementList.php")
    Observable<BaseModel<List<CallBean>>> getSettlementList(@Field("token") String token, @Field("userId") String userId,
                                                            @Field("page") String page);

    /**
     * 已结算通话详情
     * @param token
     * @param userId
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/settlementEndDetail.php")
    Observable<BaseModel<CallBean>> getSettledDetail(@Field("token") String token, @Field("userId") String userId,
                                                     @Field("orderId") String orderId);

    /**
     * 未结算通话详情
     * @param token
     * @param userId
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/settlementDetail.php")
    Observable<BaseModel<CallBean>> getUnsettledDetail(@Field("token") String token, @Field("userId") String userId,
                                                       @Field("orderId") String orderId);

    /**
     * 通话信息保密中转
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/privacy.php")
    Observable<BaseModel<CallResultBean>> getPrivacyCall(@FieldMap ArrayMap<String,String> map);

    /**
     * 单人通话结果提交
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/dialingResult.php")
    Observable<BaseModel<CallResultBean>> postSingleCallResult(@FieldMap ArrayMap<String,String> map);

    /**
     * 多人通话结果提交
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/dialingResultTwo.php")
    Observable<BaseModel<CallResultBean>> postManyCallResult(@FieldMap ArrayMap<String,String> map);


    /**
     * 获取通话录音地址
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/get_recording_url.php")
    Observable<BaseModel<String>> getServiceRecording(@Field("orderId") String orderId);


    /**
     * 提交结算
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/settlement.php")
    Observable<BaseModel> postSettlement(@FieldMap ArrayMap<String,String> params);

}
