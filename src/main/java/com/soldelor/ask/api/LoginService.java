/*
 * Declares the Retrofit endpoints for requesting a verification code, registering, logging in by
 * phone number and fetching the registration agreement.
 */
package com.soldelor.ask.api;

import androidx.collection.ArrayMap;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ProtocolBean;
import com.soldelor.ask.bean.UserInfoBean;
import com.soldelor.ask.bean.VerificationCodeBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    /**
     * 获取验证码
     * @param phone
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/getVerificationCode.php")
    Observable<BaseModel<VerificationCodeBean>> getVerificationCode(@Field("phone") String phone,
                                                                    @Field("type") String type);


    /**
     * 注册
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/register.php")
    Observable<BaseModel> register(@FieldMap ArrayMap<String,String> params);


    /**
     * Logs in with the phone number as the only form field; the user's details come back as a
     * UserInfoBean inside BaseModel.
     */
    @FormUrlEncoded
    @POST("addons/yk_ask/api/login.php")
    Observable<BaseModel<UserInfoBean>> login(@Field("phone") String phone);

    @POST("addons/yk_ask/api/registrationAgreement.php")
    Observable<BaseModel<ProtocolBean>> getRegisterRule();
}
