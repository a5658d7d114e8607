/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, whose implementation Retrofit
 * generates at runtime. Each relative path is resolved against the base URL of the Retrofit
 * instance that creates it. Most endpoints are JSON POSTs that take the content type and the
 * X-Authorizationkey token as per-call headers, plus a request model as the body, and return an
 * RxJava Observable. The three multipart uploads instead return a Call and declare no headers.
 * Every response is an unparsed ResponseBody, which callers parse themselves and should read once
 * and close.
 */
package com.obdelio.Service;

import com.obdelio.Model.ChangePassRequest;
import com.obdelio.Model.request.CallCancelRequest;
import com.obdelio.Model.request.CallRequest;
import com.obdelio.Model.request.CallResponseRequest;
import com.obdelio.Model.request.ContactListRequest;
import com.obdelio.Model.request.DeleteOfferRequest;
import com.obdelio.Model.request.DeleteThankYouRequesrt;
import com.obdelio.Model.request.EditThankYouRequest;
import com.obdelio.Model.request.FavouriteRequest;
import com.obdelio.Model.request.ForwardMessageRequest;
import com.obdelio.Model.request.GetChatRequest;
import com.obdelio.Model.request.InsertOfferRequest;
import com.obdelio.Model.request.InsertThankYouRequest;
import com.obdelio.Model.request.InterestOfferRequest;
import com.obdelio.Model.request.SendMessageRequest;
import com.obdelio.Model.request.ThankYouMessageRequesr;
import com.obdelio.Model.request.UniquekeyModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * An Observable return type needs an RxJava 2 call adapter registered on the Retrofit instance.
 * With it, no request is sent until the Observable is subscribed, and each subscription sends a
 * fresh request.
 */
public interface ApiService {


    /**
     * This is the only GET endpoint and the only Observable endpoint without a body. Callers
     * invoke it as SearchItem, but the request goes to getCountry. A null token leaves the
     * X-Authorizationkey header out instead of sending it empty.
     */
    @GET("getCountry")
    Observable<ResponseBody> SearchItem(@Header("Content-Type") String content_type,
                                        @Header("X-Authorizationkey") String token);

    /**
     * Each element of files becomes its own part and carries its own name. The three RequestBody
     * fields become form parts named Uniquekey, ToID and IsType. Retrofit sets the
     * multipart/form-data type and boundary itself, and a null field is left out of the body. The
     * returned Call runs once, via execute or enqueue, and must be cloned to retry.
     */
    @Multipart
    @POST("PostFormData")
    Call<ResponseBody> PostFormData(@Part MultipartBody.Part[] files,
                                    @Part("Uniquekey") RequestBody uniquekey,
                                    @Part("ToID") RequestBody toId,
                                    @Part("IsType") RequestBody isType);

    /**
     * This has the same multipart shape as PostFormData: unnamed image parts, then seven named
     * text parts, FirstName through Uniquekey. A null text value drops that field rather than
     * sending it blank.
     */
    @Multipart
    @POST("EditProfile")
    Call<ResponseBody> EditProfile(@Part MultipartBody.Part[] image,
                                   @Part("FirstName") RequestBody firstname,
                                   @Part("LastName") RequestBody lastname,
                                   @Part("ChannelName") RequestBody channelName,
                                   @Part("Country") RequestBody country,
                                   @Part("Title") RequestBody title,
                                   @Part("Speciality") RequestBody speciality,
                                   @Part("Uniquekey") RequestBody Uniquekey);


    /**
     * Only the file parts and Uniquekey are sent. No X-Authorizationkey header is declared, so a
     * token reaches the server only if something outside this interface adds it.
     */
    @Multipart
    @POST("UploadDocumentsData")
    Call<ResponseBody> UploadDocumentsData(@Part MultipartBody.Part[] files,
                                           @Part("Uniquekey") RequestBody Uniquekey);



    /**
     * A Content-Type header parameter overrides the media type the converter would give the body,
     * so the string passed must match how the body is serialized. A null body is rejected before
     * sending.
     */
    @POST("getContacts")
    Observable<ResponseBody> getContacts(@Header("Content-Type") String content_type,
                                         @Header("X-Authorizationkey") String token,
                                         @Body ContactListRequest object);

    /**
     * getProfile, getAllMessage, OfferList and ContactOfferList all post the same UniquekeyModel,
     * so they differ only in path, and a change to that model changes all four requests.
     */
    @POST("getProfile")
    Observable<ResponseBody> getProfile(@Header("Content-Type") String content_type,
                                        @Header("X-Authorizationkey") String token,
                                        @Body UniquekeyModel uniquekey_request);


    @POST("getAllMessage")
    Observable<ResponseBody> getAllMessage(@Header("Content-Type") String content_type,
                                           @Header("X-Authorizationkey") String token,
                                           @Body UniquekeyModel uniquekey_request);


    @POST("CallRequest")
    Observable<ResponseBody> CallRequest(@Header("Content-Type") String content_type,
                                         @Header("X-Authorizationkey") String token,
                                         @Body CallRequest call_request);

    @POST("CancelCall")
    Observable<ResponseBody> CancelCall(@Header("Content-Type") String content_type,
                                        @Header("X-Authorizationkey") String token,
                                        @Body CallCancelRequest call_request);


    @POST("CallResponse")
    Observable<ResponseBody> CallResponse(@Header("Content-Type") String content_type,
                                          @Header("X-Authorizationkey") String token,
                                          @Body CallResponseRequest call_request);


    /**
     * SendMessage and GetChatHistory take different models even though many parameters here are
     * named message_request. Parameter names have no effect on the request.
     */
    @POST("SendMessage")
    Observable<ResponseBody> SendMessage(@Header("Content-Type") String content_type,
                                         @Header("X-Authorizationkey") String token,
                                         @Body SendMessageRequest message_request);


    @POST("GetChatHistory")
    Observable<ResponseBody> GetChatHistory(@Header("Content-Type") String content_type,
                                            @Header("X-Authorizationkey") String token,
                                            @Body GetChatRequest message_request);

    @POST("OfferList")
    Observable<ResponseBody> OfferList(@Header("Content-Type") String content_type,
                                       @Header("X-Authorizationkey") String token,
                                       @Body UniquekeyModel message_request);


    @POST("ContactOfferList")
    Observable<ResponseBody> ContactOfferList(@Header("Content-Type") String content_type,
                                              @Header("X-Authorizationkey") String token,
                                              @Body UniquekeyModel message_request);

    /**
     * Path strings are sent exactly as written, letter case included, so each must match the
     * server's route character for character.
     */
    @POST("IntrestedOffer")
    Observable<ResponseBody> IntrestedOffer(@Header("Content-Type") String content_type,
                                            @Header("X-Authorizationkey") String token,
                                            @Body InterestOfferRequest message_request);

    @POST("InsertOffer")
    Observable<ResponseBody> InsertOffer(@Header("Content-Type") String content_type,
                                         @Header("X-Authorizationkey") String token,
                                         @Body InsertOfferRequest message_request);


    @POST("Addfavourite")
    Observable<ResponseBody> Addfavourite(@Header("Content-Type") String content_type,
                                          @Header("X-Authorizationkey") String token,
                                          @Body FavouriteRequest message_request);


    @POST("DeleteOffer")
    Observable<ResponseBody> DeleteOffer(@Header("Content-Type") String content_type,
                                         @Header("X-Authorizationkey") String token,
                                         @Body DeleteOfferRequest message_request);

    @POST("ChangePassword")
    Observable<ResponseBody> ChangePassword(@Header("Content-Type") String content_type,
                                            @Header("X-Authorizationkey") String token,
                                            @Body ChangePassRequest message_request);

    /**
     * InviteList and MessageList post the same ThankYouMessageRequesr body and differ only in
     * path.
     */
    @POST("InviteList")
    Observable<ResponseBody> InviteList(@Header("Content-Type") String content_type,
                                        @Header("X-Authorizationkey") String token,
                                        @Body ThankYouMessageRequesr message_request);


    @POST("MessageList")
    Observable<ResponseBody> MessageList(@Header("Content-Type") String content_type,
                                         @Header("X-Authorizationkey") String token,
                                         @Body ThankYouMessageRequesr message_request);


    /**
     * Invite and message templates come in matching edit, insert and delete pairs that share one
     * body type per pair. Picking the wrong method of a pair sends a well-formed body to the other
     * path.
     */
    @POST("EditInviteTemplate")
    Observable<ResponseBody> EditInviteTemplate(@Header("Content-Type") String content_type,
                                                @Header("X-Authorizationkey") String token,
                                                @Body EditThankYouRequest message_request);


    @POST("EditMessageTemplate")
    Observable<ResponseBody> EditMessageTemplate(@Header("Content-Type") String content_type,
                                                 @Header("X-Authorizationkey") String token,
                                                 @Body EditThankYouRequest message_request);


    @POST("InsertInviteTemplate")
    Observable<ResponseBody> InsertInviteTemplate(@Header("Content-Type") String content_type,
                                                  @Header("X-Authorizationkey") String token,
                                                  @Body InsertThankYouRequest message_request);


    @POST("InsertMessageTemplate")
    Observable<ResponseBody> InsertMessageTemplate(@Header("Content-Type") String content_type,
                                                   @Header("X-Authorizationkey") String token,
                                                   @Body InsertThankYouRequest message_request);


    @POST("DeleteInviteTemplate")
    Observable<ResponseBody> DeleteInviteTemplate(@Header("Content-Type") String content_type,
                                                  @Header("X-Authorizationkey") String token,
                                                  @Body DeleteThankYouRequesrt message_request);

    @POST("DeleteMessageTemplate")
    Observable<ResponseBody> DeleteMessageTemplate(@Header("Content-Type") String content_type,
                                                   @Header("X-Authorizationkey") String token,
                                                   @Body DeleteThankYouRequesrt message_request);

    /**
     * The emitted ResponseBody streams from the connection, so it can be read only once.
     */
    @POST("ShareMessage")
    Observable<ResponseBody> ShareMessage(@Header("Content-Type") String content_type,
                                          @Header("X-Authorizationkey") String token,
                                          @Body ForwardMessageRequest message_request);


}
