/*
 * Declares the Retrofit endpoints behind the main screens: banners, course domains, the home
 * experience feed, and single and multi-person experience details. It also covers the checks run
 * before a single or multi-person call, questions and "+1" requests, user search and profiles,
 * custom courses, and the book catalogue with its purchase. Fixed-argument methods send their
 * @Field values directly, map-based methods send whatever the caller put in the ArrayMap, and the
 * four multipart methods pair a RequestBody map with a list of prepared parts. Every method
 * returns a cold Observable, so nothing is sent until subscription.
 */
package com.soldelor.ask.api;

import androidx.collection.ArrayMap;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.AnswerMe2Bean;
import com.soldelor.ask.bean.BannerBean;
import com.soldelor.ask.bean.BookBean;
import com.soldelor.ask.bean.BookInfoBean;
import com.soldelor.ask.bean.BookPageBean;
import com.soldelor.ask.bean.CheckCallingBean;
import com.soldelor.ask.bean.CurriculumBean;
import com.soldelor.ask.bean.DomainBean;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.bean.PlatformUserBean;
import com.soldelor.ask.bean.QuestionsBean;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.bean.UserDataBean;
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

public interface MainService {

    /**
     * 获取首页Banner
     * @return
     */
    @POST("addons/yk_ask/api/indexBanner.php")
    Observable<BaseModel<BannerBean>> getBannerList();

    /**
     * 获取课程领域及类别
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/getDomainId.php")
    Observable<BaseModel<DomainBean>> getDomainList(@FieldMap ArrayMap<String,String> params);

    /**
     * 获取首页 经验列表
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/indexExperienceList.php")
    Observable<BaseModel<List<SingleExpBean>>> getExpList(@Field("page") String page);

    /**
     * 获取课程
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/curriculum_list.php")
    Observable<BaseModel<List<CurriculumBean>>> getCurriculumList(@FieldMap ArrayMap<String,String> params);

    /**
     * 检测是否可以进入单人通话
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/dialing.php")
    Observable<BaseModel<CheckCallingBean>> checkCallingBySingle(@Field("token") String token,
                                                                 @Field("userId") String userId,
                                                                 @Field("experienceId") String experienceId);

    /**
     * 检测是否可以进入多人通话
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/dialingTwo.php")
    Observable<BaseModel<CheckCallingBean>> checkCallingByMany(@Field("token") String token,
                                                               @Field("userId") String userId,
                                                               @Field("experienceId") String experienceId);

    /**
     *
     * @param token
     * @param userId
     * @param experienceId
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/encourage.php")
    Observable<BaseModel> encourage(@Field("token") String token, @Field("userId") String userId,
                                    @Field("experienceId") String experienceId, @Field("type") String type);


    /**
     * 获取单人经验详情
     * @param experienceId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/experienceDetail.php")
    Observable<BaseModel<SingleExpBean>> getExpDetails(@Field("experienceId") String experienceId);

    /**
     * 获取多人经验详情
     * @param token
     * @param userId
     * @param experienceId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/experienceTwoDetail.php")
    Observable<BaseModel<ManyExpBean>> getManyExpDetails(@Field("token") String token, @Field("userId") String userId,
                                                         @Field("experienceId") String experienceId);


    /**
     * 在首页答疑
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/initiate_answer.php")
    Observable<BaseModel> addQuestion(@PartMap ArrayMap<String, RequestBody> params,
                                      @Part List<MultipartBody.Part> part);


    /**
     * 获取跟别人的答疑页面
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/index_answer_info.php")
    Observable<BaseModel<QuestionsBean>> getQuestionsInfo(@FieldMap ArrayMap<String,String> params);


    /**
     * “+1”首页
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/metooList.php")
    Observable<BaseModel<List<ManyExpBean>>> getMe2Exp(@FieldMap ArrayMap<String,String> params);

    /**
     * 发送+1请求
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/sendMeetoo.php")
    Observable<BaseModel> meToo(@FieldMap ArrayMap<String,String> params);


    /**
     * 搜索用户
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/searchUserList.php")
    Observable<BaseModel<List<PlatformUserBean>>> searchUser(@FieldMap ArrayMap<String,String> params);

    /**
     * 用户-首页数据
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/userExperienceInfo.php")
    Observable<BaseModel<UserDataBean>> getUserData(@Field("userId") String userId);

    /**
     * 他的单人经验列表
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/userExperienceList.php")
    Observable<BaseModel<List<SingleExpBean>>> getUserSingleExpList(@Field("userId") String userId, @Field("page") String page);

    /**
     * 定制课程
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/curriculum_customization.php")
    Observable<BaseModel> handleCustomCurriculum(@FieldMap ArrayMap<String,String> params);

    /**
     * 他的多人经验列表
     * @param userId
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/userExperienceTwoList.php")
    Observable<BaseModel<List<ManyExpBean>>> getUserManyExpList(@Field("userId") String userId, @Field("page") String page);

    /**
     * 购买全部
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/purchase_all.php")
    Observable<BaseModel<WXPayBean>> subscribeBook(@FieldMap ArrayMap<String,String> params);

    /**
     * 购书列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/book_list.php")
    Observable<BaseModel<List<BookBean>>> getBookList(@FieldMap ArrayMap<String,String> params);

    /**
     * 购书详情
     * @param book_id
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/book_info.php")
    Observable<BaseModel<BookInfoBean>> getBookInfo(@Field("book_id") String book_id);

    /**
     * 书页列表
     * @param page
     * @param book_id
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/book_answer_list.php")
    Observable<BaseModel<List<BookPageBean>>> getBookPageList(@Field("page") String page, @Field("book_id") String book_id);

    /**
     * “+1”发送接听状态
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_metoo_result.php")
    Observable<BaseModel> handleAnswerMe2(@FieldMap ArrayMap<String,String> params);

    /**
     * 获取“+1”答疑详情
     * @param token
     * @param userId
     * @param metoo_id
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_metoo_info.php")
    Observable<BaseModel<AnswerMe2Bean>> getAnswerMe2Info(@Field("token") String token,@Field("userId")String userId,
                                                          @Field("metoo_id") String metoo_id);

    /**
     * 发起“+1”答疑
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/initiate_metoo.php")
    Observable<BaseModel> addAnswerMe2(@PartMap ArrayMap<String, RequestBody> params,
                                       @Part List<MultipartBody.Part> part);

    /**
     * 我常答疑
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/initiate_answer_repeat.php")
    Observable<BaseModel> addAnswerAsk(@PartMap ArrayMap<String, RequestBody> params,
                                       @Part List<MultipartBody.Part> part);


}
