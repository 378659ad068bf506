/*
 * Declares the app's HTTP endpoints as a Retrofit service. Every method returns an RxJava
 * Observable that makes the call when subscribed and emits the Gson-parsed result. ApiUtils turns
 * the interface into a live client, using one of the host constants below as the base URL. Request
 * data travels as a JSON body object, a raw RequestBody, form fields from a map, or path and query
 * values.
 */
package com.telvovan.data.remote;

import com.telvovan.data.model.BaseResult;
import com.telvovan.data.model.DetailBpResult;
import com.telvovan.data.model.DetailResult;
import com.telvovan.data.model.HealthAssessmentDetailResult;
import com.telvovan.data.model.HealthAssessmentResult;
import com.telvovan.data.model.HealthInfoResult;
import com.telvovan.data.model.HealthNotifyResult;
import com.telvovan.data.model.HealthRecordResult;
import com.telvovan.data.model.HomeData;
import com.telvovan.data.model.InterventionResult;
import com.telvovan.data.model.LoginResult;
import com.telvovan.data.model.MedicineAddResult;
import com.telvovan.data.model.MedicineRecordResult;
import com.telvovan.data.model.RegisterResult;
import com.telvovan.data.model.UploadDeviceDataResult;
import com.telvovan.data.model.UserInfoResult;
import com.telvovan.data.model.request.BabyInfoRequest;
import com.telvovan.data.model.request.DetailBpRequest;
import com.telvovan.data.model.request.DetailRequest;
import com.telvovan.data.model.request.FeedBackInfoRequest;
import com.telvovan.data.model.request.HealthInfoRequest;
import com.telvovan.data.model.request.HealthNotifyRequest;
import com.telvovan.data.model.request.HealthRecordRequest;
import com.telvovan.data.model.request.LoginRequest;
import com.telvovan.data.model.request.MedicineAddRequest;
import com.telvovan.data.model.request.MedicineRecordRequest;
import com.telvovan.data.model.request.RegisterRequest;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths that start with a slash resolve against the host root. Paths without one (users/edit,
 * health/report and health/notice) resolve against the base URL's path. With the host-only base
 * URLs used in ApiUtils, both forms reach the same address.
 */
public interface ApiSet
{
    /**
     * Base URLs chosen by ApiUtils. TEST_HOST serves only getTestInstance; the other three are
     * picked in getKintonInstance from the app's official line ("dev", "qa" or "formal"). Only the
     * production host uses HTTPS.
     */
    String TEST_HOST = "http://192.168.2.211:8080";//测试
    String KINTON_DEV_HOST = "http://dev.backend.example";//开发
    String KINTON_HOST = "https://backend.example";// 生产
    String QA_HOST = "http://qa.backend.example";// 测试


    /**
     * 注册
     *
     * @param registerRequest
     * @return
     */
    @POST("/user/register")
    Observable<RegisterResult> register(
            @Body RegisterRequest registerRequest
    );

    /**
     * 登录
     *
     * @param loginRequest
     * @return
     */
    @POST("/user/login")
    Observable<LoginResult> login(
            @Body LoginRequest loginRequest
    );

    /**
     * 统一上传接口
     *
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/octet-stream;charset=UTF-8", "Accept-Encoding: jzlib"})
    @POST("/device/asyncUpload")
    Observable<UploadDeviceDataResult> asyncUpload(@Body RequestBody requestBody);

    /**
     * 上传健康数据
     *
     * @param requestBody
     * @return
     */
    @Headers({"Content-type: application/octet-stream;charset=UTF-8", "Accept-Encoding: jzlib"})
    @POST("/device/upload")
    Observable<UploadDeviceDataResult> upload(@Body RequestBody requestBody);

    /**
     * Each map entry is sent as one form field, and Retrofit throws IllegalArgumentException if
     * the map holds a null key or value. The caller chooses the field names.
     */
    @FormUrlEncoded
    @POST("/users/code")
    Observable<BaseResult> postSmsCode(@FieldMap Map<String, String> posts);

    /**
     * Uses the same form-map encoding as postSmsCode, and the reply is read only as the shared
     * BaseResult shape.
     */
    @FormUrlEncoded
    @POST("/users/resetPassword")
    Observable<BaseResult> resetPassword(@FieldMap Map<String, String> posts);

    @FormUrlEncoded
    @POST("/users/checkCode")
    Observable<BaseResult> checkSmsCode(@FieldMap Map<String, String> posts);

    @POST("/childBand/profile")
    Observable<BaseResult> saveChildInfo(@Body BabyInfoRequest babyInfoRequest);

    /**
     * The only form-encoded call that returns a typed UserInfoResult instead of BaseResult.
     */
    @FormUrlEncoded
    @POST("users/edit")
    Observable<UserInfoResult> uploadUserInfo(@FieldMap Map<String, String> posts);

    @POST("/health/edit")
    Observable<HealthInfoResult> uploadHealthInfo(@Body HealthInfoRequest healthInfoRequest);

    /**
     * The token becomes a URL path segment, which Retrofit percent-encodes. uploadHealthInfo
     * returns the same HealthInfoResult type.
     */
    @GET("/health/info/{token}")
    Observable<HealthInfoResult> getHealthInfo(@Path("token") String token);

    /**
     * Paging values go into the path as size, then number: token abc, pageSize 10, pageNo 2 gives
     * /childBand/treatment/abc/10/2.
     */
    @GET("/childBand/treatment/{token}/{pageSize}/{pageNo}")
    Observable<InterventionResult> treatment(
            @Path("token") String token,
            @Path("pageSize") int pageSize,
            @Path("pageNo") int pageNo
    );

    @POST("/user/feedback")
    Observable<BaseResult> uploadFeedBackInfo(@Body FeedBackInfoRequest feedBackInfoRequest);

    /**
     * A POST with no body; the token travels in the query string, for example /home?token=abc.
     */
    @POST("/home")
    Observable<HomeData> getHome(@Query("token") String token);

    /**
     * The Gson converter serialises the request object to JSON, and this header pins the declared
     * media type to JSON in UTF-8.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/device/data")
    Observable<DetailResult> getDeviceData(@Body DetailRequest detailRequest);

    /**
     * Blood-pressure counterpart of getDeviceData, with its own request and result types and no
     * explicit content-type header.
     */
    @POST("/bp/data")
    Observable<DetailBpResult> getBloodPressureData(@Body DetailBpRequest detailRequest);


    /***
     * 根据家庭视图保存用药信息
     *
     * @param medicineAddRequest
     * @return
     */
    @POST("/health/medicine")
    Observable<MedicineAddResult> saveMedicine(@Body MedicineAddRequest medicineAddRequest);

    /**
     * 根据家庭视图删除用药信息
     *
     * @param token
     * @param medicineId
     * @return
     */
    @DELETE("/health/medicine/{token}/{medicineId}")
    Observable<MedicineRecordResult> delMedicineRecord(@Path("token") String token, @Path("medicineId") int medicineId);

    /**
     * 根据家庭视图获取用药信息
     *
     * @param token
     * @return
     */
    @GET("/health/medicine/{token}")
    Observable<MedicineRecordResult> queryMedicines(@Path("token") String token);

    /***
     * 保存用药记录
     *
     * @param medicineRecordRequest
     * @return
     */
    @POST("/health/medicine/record")
    Observable<MedicineRecordResult> saveMedicineRecord(@Body MedicineRecordRequest medicineRecordRequest);

    /***
     * 获取首页健康数据
     *
     * @param healthRecordRequest
     * @return
     */
    @POST("/health/home")
    Observable<HealthRecordResult> getHomeHealthRecord(@Body HealthRecordRequest healthRecordRequest);

    /**
     * 获取健康评估总览
     * @param token
     * @param dayNum
     * @return
     */
    @GET("health/report/{token}/{type}")
    Observable<HealthAssessmentResult> getHealthAssessment(@Path("token") String token, @Path("type") int dayNum);

    /**
     * 获取健康评估详情
     * @param token
     * @param dayNum
     * @return
     */
    @GET("health/report/detail/{token}/{type}")
    Observable<HealthAssessmentDetailResult> getHealthAssessmentDetail(@Path("token") String token, @Path("type") int dayNum);

    /***
     * 健康风险报告通知消息生成之后，客户端通知服务器推送医生成功
     * @param healthNotifyRequest
     * @return
     */
    @POST("health/notice")
    Observable<HealthNotifyResult> notifyHealthStarted(@Body HealthNotifyRequest healthNotifyRequest);
}
