/*
 * Runs one HTTP call, picked at run time by method name from the Retrofit interface ApiService,
 * and hands its text reply to a listener. The constructor shows a blocking dialog only in mode 1
 * and reads the stored token. It then defers the call, so the Retrofit build, the reflective
 * lookup and the body read all run on the io scheduler. Both outcomes come back on the main
 * thread, where the dialog is dismissed before the listener is told.
 */
package com.obdelio.Service;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;

import java.lang.reflect.Method;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends one request through the ApiService method named apiName as soon as it is constructed, and
 * reports to the listener on the main thread: the reply body with true, or false with an error
 * text. Mode 1 shows a "Loading" dialog while the request runs; mode 3 shows nothing.
 */
public class GetRetrofitCallback {

    /**
     * One Gson shared by every instance. It is used only to re-map a request into the body type
     * the chosen API method declares.
     */
    private static final Gson gson = new Gson();

    public GetRetrofitCallback(Context context, Object request, int mode, String apiName, OnUpdateRetrofitListener listener) {
        ProgressDialog progressDialog = null;
        if (mode == 1) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Effectively final copy, needed because the lambdas below capture it. It stays null in
        // every mode but 1, and dismiss accepts null.
        final ProgressDialog dialog = progressDialog;
        String token = SessionManager.getToken(context);
        // defer runs call(...) only at subscription, on the io thread. A reflection error or an
        // unknown name therefore reaches the error branch instead of throwing from the
        // constructor. map reads the whole body into a String on that same thread, so the network
        // read never happens on the main thread.
        Observable.defer(() -> call(apiName, token, request))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    dismiss(dialog);
                    listener.onUpdateCompleteRetrofit(body, true, "");
                }, error -> {
                    dismiss(dialog);
                    // String.valueOf turns an exception with no message into the text "null", so
                    // the listener never receives a null error text.
                    listener.onUpdateCompleteRetrofit(null, false, String.valueOf(error.getMessage()));
                });
    }

    /**
     * Covers the modes with no dialog, and a dialog that is already closed.
     */
    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Calls the ApiService method of that name. A request of another class than the method's body
     * type is carried over field by field through its JSON form.
     */
    @SuppressWarnings("unchecked")
    private static Observable<ResponseBody> call(String apiName, String token, Object request) throws Exception {
        ApiService api = new Retrofit.Builder()
                .baseUrl(Constants.retrofitBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        // Takes the first public method with that name that returns Observable. Overloads with
        // other return types are passed over.
        for (Method method : ApiService.class.getMethods()) {
            if (method.getName().equals(apiName) && method.getReturnType() == Observable.class) {
                Class<?>[] types = method.getParameterTypes();
                // Two parameters mean the method takes only the content type and the token, so the
                // request object is not sent.
                if (types.length == 2) {
                    return (Observable<ResponseBody>) method.invoke(api, "application/json", token);
                }
                // A request of another class is serialised and parsed back into types[2]. For
                // example, a Map whose keys match the model's fields becomes that model, and
                // fields with no matching key keep Gson's defaults.
                Object body = types[2].isInstance(request) ? request : gson.fromJson(gson.toJson(request), types[2]);
                return (Observable<ResponseBody>) method.invoke(api, "application/json", token, body);
            }
        }
        // Thrown inside defer, so its text reaches the listener as the error message.
        throw new IllegalArgumentException("No API call " + apiName);
    }
}
