/*
 * Sends form-encoded POST requests through a shared OkHttp client and turns each reply into a call
 * on a RequestCallBack. postHttp checks connectivity, builds the form, cancels earlier calls with
 * the same tag and enqueues the new one. The response arrives off the main thread, is read there,
 * then is passed on the UI thread to validarRetorno, which picks the error or success callback.
 * requestCallback must be set before postHttp, because the offline path and every reply go through
 * it. The activity is kept in a static field, so it is shared by all instances and belongs to the
 * most recent postHttp call.
 */
package com.br.renvavex.android.controller.okHttp;

import android.app.Activity;
import android.content.ContentValues;

import com.br.renvavex.android.R;
import com.br.renvavex.android.controller.volley.VolleyErrorHelper;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpController {
    public RequestCallBack requestCallback;
    private static String mTag;
    private static Activity mActivity;

    /**
     * Valida possíveis erros contidos na resposta da requisição.
     *
     * @param response string com o objeto json;
     * @param tag      tag passado para a requisição realizada.
     */
    public void validarRetorno(String response, String tag) {
        // Session replies skip every check and go straight to the success callback; the tag
        // comparison ignores case.
        if (!tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription()) ) {
            try {
                // This exact body is matched as a whole string before any JSON parsing and is
                // passed on unchanged as the error message.
                if (response.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")) {
                    requestCallback.erroVolleyCallback(tag, response);
                } else {
                    JSONObject jsonObj = new JSONObject(response);
                    // When erro is true, the msgUsuario text becomes the error message; otherwise
                    // the whole raw body is delivered as success.
                    if (jsonObj.getJSONObject("RespostaSolicitacao").getBoolean("erro")) {//o erro vem como um objeto json, não string;
                        String result = jsonObj.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
                        requestCallback.erroVolleyCallback(tag, result);
                    } else {
                        requestCallback.retornoVolleyCallback(tag, response);
                    }
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks these fields, is logged and reaches the error
                // callback under its tag.
                LogUtil.e(this.getClass().getSimpleName(), e.getMessage());
                requestCallback.erroVolleyCallback(tag, mActivity.getString(R.string.networking_error));
            }
        } else {
            requestCallback.retornoVolleyCallback(tag, response);

        }
    }

    public void postHttp(Activity activity, String urlPost, ContentValues params, String tag) {
        mTag = tag;
        mActivity = activity;
        if (NetworkUtility.hasInternetConnection(activity)) {

            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            for (String key : params.keySet()) {
                formBodyBuilder.add(key, params.getAsString(key));
            }

            FormBody formBody = formBodyBuilder.build();

            Request request = new Request.Builder()
                    .url(urlPost)
                    .post(formBody)
                    .tag(tag)
                    .build();

            OkHttpClient client = OkHttpSingletonClient.getRequestClient(activity);
            // Cancelling first means only the newest request for a tag can answer.
            cancelCallWithTag(client, tag);
            client.newCall(request).enqueue(setCallbacks(tag, requestCallback));

        } else if (activity != null) {
            // Offline, the error callback runs at once on the calling thread, with a fixed title
            // passed where the tag would go.
            requestCallback.erroVolleyCallback("Ops, um probleminha!", activity.getString(R.string.networking_error));
        }
    }

    /**
     * The tag and callback of the request being sent: each reply is validated and delivered under
     * its own request's, not under those of a later request.
     */
    private Callback setCallbacks(final String tag, final RequestCallBack callback) {
        return new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by a newer one with the same tag stays silent: that one answers.
                if (mActivity != null && !call.isCanceled()) {

                    final String msg = VolleyErrorHelper.getMessage(e.getMessage(), mActivity.getApplicationContext());

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.erroVolleyCallback("Ops, um probleminha!", msg);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mActivity != null) {

                    // The body is read into a string and the response closed on the background
                    // thread, before switching threads.
                    final String body = response.body().string();
                    response.close();

                    if (body != null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restoring the callback captured for this request makes
                                // validarRetorno answer it, even if requestCallback was changed
                                // after sending.
                                setRequestCallback(callback);
                                validarRetorno(body, tag);
                            }
                        });
                }
            }
        };
    }



    /**
     * Setando a interface para os callbacks de retorno.
     */
    public void setRequestCallback(RequestCallBack rc) {
        this.requestCallback = rc;
    }


    /**
     * Compares with equals against the tag set on Request.Builder, in both the waiting queue and
     * the running calls.
     */
    private static void cancelCallWithTag(OkHttpClient client, String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
    }

    /**
     * If the key is present, replaces a null, empty or at most 10-character container with a
     * marker naming the step; longer values are kept. For example, "ABC123" with step "envio"
     * becomes "CONTAINER_COMPRIMENTO_PEQUENO - envio", and the map is changed in place.
     */
    private HashMap<String, String> checkContainer(HashMap<String, String> params, String step) {
        if (params.containsKey("container")) {
            String container = params.get("container");
            if (container == null) {
                container = "CONTAINER_NULO - " + step;
                params.put("container", container);
            } else if (container.equals("")) {
                container = "CONTAINER_VAZIO - " + step;
                params.put("container", container);
            } else if (container.length() <= 10) {
                container = "CONTAINER_COMPRIMENTO_PEQUENO - " + step;
                params.put("container", container);
            }
        }
        return params;
    }

}
