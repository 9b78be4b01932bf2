/*
 * Declares Retrofit endpoints for publishing, editing, listing and deleting single and
 * multi-person experiences, for course question threads with their follow-up replies, and for the
 * "+1" lists and operations. The create and edit requests, plus answerReply, are multipart. Their
 * text fields travel in the @PartMap as RequestBody values keyed by part name, while ready-built
 * parts travel in the List of MultipartBody.Part. Every other method is form-encoded from an
 * ArrayMap, so field names and values are decided entirely by the caller. Each call yields a cold
 * Observable of a BaseModel, raw for write operations and typed for lists and details.
 */
package com.soldelor.ask.api;

import androidx.collection.ArrayMap;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ClassQuestionBean;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.bean.MyAnswerAskBean;
import com.soldelor.ask.bean.MyAnswerMe2Bean;
import com.soldelor.ask.bean.QuestionsBean;
import com.soldelor.ask.bean.RepeatAnswerBean;
import com.soldelor.ask.bean.SingleExpBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ExpService {

    /**
     * 添加单人经验
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/experienceAdd.php")
    Observable<BaseModel> addExp(@PartMap ArrayMap<String, RequestBody> params,
                                 @Part List<MultipartBody.Part> part);


    /**
     * 编辑单人经验
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/experienceEdit.php")
    Observable<BaseModel> editExp(@PartMap ArrayMap<String, RequestBody> params,
                                 @Part List<MultipartBody.Part> part);

    /**
     * 删除单人经验
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/experienceDelete.php")
    Observable<BaseModel> deleteMyExp(@FieldMap ArrayMap<String,String> params);

    /**
     * 我的单人经验列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/experienceList.php")
    Observable<BaseModel<List<SingleExpBean>>> getMySingleExpList(@FieldMap ArrayMap<String,String> params);

    /**
     * 添加多人经验
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/experienceTwoAdd.php")
    Observable<BaseModel> addManyExp(@PartMap ArrayMap<String, RequestBody> params,
                                     @Part List<MultipartBody.Part> part);

    /**
     * 我的多人经验列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/experienceTwoList.php")
    Observable<BaseModel<List<ManyExpBean>>> getMyManyExpList(@FieldMap ArrayMap<String,String> params);

    /**
     * 删除多人经验
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/experienceTwoDelete.php")
    Observable<BaseModel> deleteMyManyExp(@FieldMap ArrayMap<String,String> params);


    /**
     * 课程答疑列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_list.php")
    Observable<BaseModel<List<ClassQuestionBean>>> getClassQuestionList(@FieldMap ArrayMap<String,String> params);


    /**
     * 我的答疑详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_info.php")
    Observable<BaseModel<QuestionsBean>> getMyQuestionsInfo(@FieldMap ArrayMap<String,String> params);

    /**
     * 重复回复
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/repeat_reply.php")
    Observable<BaseModel> repeatReply(@FieldMap ArrayMap<String,String> params);

    /**
     * 回复追答
     * @param params
     * @param part
     * @return
     */
    @Multipart
    @POST("addons/yk_ask/api/answer_reply.php")
    Observable<BaseModel> answerReply(@PartMap ArrayMap<String, RequestBody> params,
                                      @Part List<MultipartBody.Part> part);

    /**
     * 追答列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/repeat_list.php")
    Observable<BaseModel<List<RepeatAnswerBean>>> getRepeatAnswerList(@FieldMap ArrayMap<String,String> params);

    /**
     * 我常的答疑列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_repeat_list.php")
    Observable<BaseModel<List<MyAnswerAskBean>>> getMyAnswerAskList(@FieldMap ArrayMap<String,String> params);

    /**
     * “我+1”列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/answer_metoo_list.php")
    Observable<BaseModel<List<MyAnswerMe2Bean>>> getAnswerMetooList(@FieldMap ArrayMap<String,String> params);


    /**
     * “+1”请求操作
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/handle.php")
    Observable<BaseModel> me2RequestOperation(@FieldMap ArrayMap<String,Object> params);

    /**
     * 我的“+1”多人经验列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/metooExperienceTwoList.php")
    Observable<BaseModel<List<ManyExpBean>>> getMe2ExpList(@FieldMap ArrayMap<String,String> params);


}
