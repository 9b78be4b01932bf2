/*
 * Declares the Retrofit endpoints for the personal area: profile viewing and editing, phone
 * binding by code, the public-account follow check, roles and identity verification, bills and
 * credit bills, and withdrawal. It also covers top-up orders, invitation records and rules, credit
 * purchase and its history, answer-video upload and playback authorisation, and account
 * cancellation. Most calls identify the user with token and userId as separate form fields, while
 * the ArrayMap-based ones rely on the caller to include them. getUploadAuth returns an UploadAuth
 * for an answer video, notifyUpload posts the upload result, and getPlayAuth returns a PlayAuth.
 */
package com.soldelor.ask.api;

import androidx.collection.ArrayMap;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.BillRecordBean;
import com.soldelor.ask.bean.BuyCreditBean;
import com.soldelor.ask.bean.BuyCreditRecordBean;
import com.soldelor.ask.bean.CreditBean;
import com.soldelor.ask.bean.CreditBillBean;
import com.soldelor.ask.bean.FollowWeCatBean;
import com.soldelor.ask.bean.InvitationRecordBean;
import com.soldelor.ask.bean.InvitationRuleBean;
import com.soldelor.ask.bean.PlayAuth;
import com.soldelor.ask.bean.PrivacyPolicyBean;
import com.soldelor.ask.bean.RechargeBean;
import com.soldelor.ask.bean.RoleInfoBean;
import com.soldelor.ask.bean.UploadAuth;
import com.soldelor.ask.bean.UserAuthenticationBean;
import com.soldelor.ask.bean.UserInfoBean;
import com.soldelor.ask.bean.WXPayBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface MyService {

    /**
     * 获取个人详细资料
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/userEditInfo.php")
    Observable<BaseModel<UserInfoBean>> getUserDetailedInfo(@Field("token") String token, @Field("userId") String userId);

    /**
     * 获取个人资料
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/userIndexInfo.php")
    Observable<BaseModel<UserInfoBean>> getUserInfo(@Field("token") String token, @Field("userId") String userId);

    /**
     * 修改-提交用户信息
     * @param params
     * @param avatar
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/userEdit.php")
    Observable<BaseModel> submitUserInfo(@PartMap ArrayMap<String, RequestBody> params,
                                         @Part MultipartBody.Part avatar);

    /**
     * 提交验证码
     * @param token
     * @param userId
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/binding.php")
    Observable<BaseModel> submitCode(@Field("token") String token, @Field("userId") String userId,
                                     @Field("code") String code);


    /**
     * 获取微信公众号信息
     * @return
     */
    @POST("addons/yk_ask/api/weChatPublicNumber.php")
    Observable<BaseModel<FollowWeCatBean>> getFollowWeCatMsg();

    /**
     *微信是否关注公众号
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/weChatVerification.php")
    Observable<BaseModel> isFollowWecat(@Field("token") String token, @Field("userId") String userId);


    /**
     *获取隐私协议
     * @return
     */
    @POST("addons/yk_ask/api/privacy_policy.php")
    Observable<BaseModel<PrivacyPolicyBean>> getPrivacyPolicy();


    /**
     * 获取用户角色
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/role.php")
    Observable<BaseModel<List<RoleInfoBean>>> getRoleInfo(@Field("token") String token, @Field("userId") String userId);


    /**
     * 身份认证信息
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/authentication_see.php")
    Observable<BaseModel<UserAuthenticationBean>> getUserAuthentication(@Field("token") String token, @Field("userId") String userId);

    /**
     * 身份认证
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/authentication.php")
    Observable<BaseModel> submitUserAuthentication(@PartMap ArrayMap<String, RequestBody> params,
                                                   @Part List<MultipartBody.Part> part);


    /**
     * 获取账单记录
     * @param token
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/bill.php")
    Observable<BaseModel<BillRecordBean>> getBillRecord(@Field("token") String token, @Field("userId") String userId,
                                                        @Field("page") String page);

    /**
     * 积分账单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/credit_bill.php")
    Observable<BaseModel<CreditBillBean>> getCreditBill(@FieldMap ArrayMap<String,String> params);

    /**
     * 提现申请
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/putForward.php")
    Observable<BaseModel> putForward(@FieldMap ArrayMap<String,String> params);

    /**
     * 充值界面
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/userRecharge.php")
    Observable<BaseModel<RechargeBean>> getRecharge(@Field("token") String token, @Field("userId") String userId);

    /**
     * 发送订单
     * @param token
     * @param userId
     * @param fee   金额
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/rechargeFee.php")
    Observable<BaseModel<WXPayBean>> sendOrder(@Field("token") String token, @Field("userId") String userId, @Field("fee") String fee);

    /**
     * 邀请码记录
     * @param token
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/invitationRecord.php")
    Observable<BaseModel<InvitationRecordBean>> getInvitationRecord(@Field("token") String token, @Field("userId") String userId,
                                                                    @Field("page") String page);

    /**
     * 返回邀请码规则
     * @return
     */
    @POST("addons/yk_ask/api/invitationRule.php")
    Observable<BaseModel<InvitationRuleBean>> getInvitationRule();

    /**
     *
     * 购买积分界面数据
     * @return
     */
    @POST("addons/yk_ask/api/credit_exchange_list.php")
    Observable<BaseModel<List<BuyCreditBean>>> getCreditList();


    /**
     * 当前用户积分
     * @param token
     * @param userId
     * @param answer_id
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/get_credit.php")
    Observable<BaseModel<CreditBean>> getCredit(@Field("token") String token, @Field("userId") String userId,
                                                @Field("answer_id") String answer_id);


    /**
     * 购买积分交易协议
     * @return
     */
    @POST("addons/yk_ask/api/credit_exchange_agreement.php")
    Observable<BaseModel<String>> getCreditAgreement();


    /**
     * 创建上传视频任务 生成UPLOADAUTH
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_video_create.php")
    Observable<BaseModel<UploadAuth>> getUploadAuth(@FieldMap ArrayMap<String,String> params);


    /**
     * 上传结果通知
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_video_upload_result.php")
    Observable<BaseModel> notifyUpload(@FieldMap ArrayMap<String,String> params);


    /**
     * 获取视频信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_video_get.php")
    Observable<BaseModel<PlayAuth>> getPlayAuth(@FieldMap ArrayMap<String,String> params);


    /**
     * 账号注销
     * @param token
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/account_cancellation.php")
    Observable<BaseModel> accountWrittenOff(@Field("token")String token ,@Field("userId")String userId);


    /**
     * 购买积分
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/credit_exchange.php")
    Observable<BaseModel> buyCredit(@FieldMap ArrayMap<String,String> params);

    /**
     * 积分兑换记录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/credit_exchange_log.php")
    Observable<BaseModel<List<BuyCreditRecordBean>>> buyCreditRecord(@FieldMap ArrayMap<String,String> params);

}
