/*
 * Declares the Retrofit endpoints for two POST requests: one sends a JSON body to fetch meeting
 * details, the other uploads worksheet files as multipart form data; Gson reads each reply as a
 * JsonObject.
 */
package com.ralvatix.one.retrofit;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterfaceTask {

    @Headers(
                {"Accept: application/json",
                "Content-Type: application/json"}
            )
    @POST("/dfoe_portal/dfoe/Api_web/get_zoom_meeting")
    Call<JsonObject> getMeetingDetails(@Body RequestBody params);

    /**
     * The user and exam ids go out as named form fields, and each file part in the list carries
     * its own part headers.
     */
    @Multipart
    @POST("/dfoe/api/assessment_upload_worksheet")
    Call<JsonObject> uploadImage(@Part("user_id") RequestBody user_id,
                                 @Part("exam_id") RequestBody exam_id,
                                 @Part List<MultipartBody.Part> filedata);
}
