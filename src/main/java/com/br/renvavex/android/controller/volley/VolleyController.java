package com.br.renvavex.android.controller.volley;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.br.renvavex.android.R;
import com.br.renvavex.android.util.LogUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.util.enums.MethodTagEnum;
import com.br.renvavex.android.view.observice.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Classe que trata as requisições volley
 * e a visualização dos retornos dos webservices na tela
 */

public class VolleyController {

    /**
     * Per-attempt socket timeout handed to the retry policy, in milliseconds (50 s).
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * Static, so every controller shares it. Each postHttp call overwrites it; the listeners get
     * the tag and callback of their own request.
     */
    private static String mTag;
    public RequestCallBack requestCallback;
    private static Activity mActivity = null;



    /***
     * Método para quando a solicitação volley for bem sucedida
     *
     * @return Response.Listener<String>
     */
    private Response.Listener<String> createMyReqSuccessListener(final String tag, final RequestCallBack callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Responses are dropped while no activity has been set. Only postHttp sets it.
                if (mActivity != null) {
                    setRequestCallback(callback);
                    validarRetorno(response,tag);
                }
            }
        };
    }

    /***
     * Método para quando a solicitação volley falhar
     *
     * @return Response.ErrorListener
     */
    private Response.ErrorListener createMyReqErrorListener(final RequestCallBack callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mActivity != null) {
                    String msg = VolleyErrorHelper.getMessage(error, mActivity.getApplicationContext());
                    callback.erroVolleyCallback("Ops, um probleminha!",msg);
                }
            }
        };
    }

    /***
     * Método para enviar HTTP POST com Volley
     *
     * @param activity Activity que está chamando
     * @param url Destino do HTTP POST
     * @param params Um hash com nome e valor dos parâmetros da request
     * @param tag String para identificar a request de volta
     */
    public void postHttp(Activity activity, String url, final HashMap<String, String> params,
    String tag) {

        mTag = tag;
        mActivity = activity;

        // Rewrites the caller's map in place. A null, empty or up-to-10-character container
        // becomes a marker plus the tag, so "abc" with tag "x" is sent as
        // "CONTAINER_COMPRIMENTO_PEQUENO - x". Values of 11 or more characters go unchanged.
        if (params.containsKey("container")) {
            String valor = params.get("container");
            if (valor == null) {
                params.put("container", "CONTAINER_NULO" + " - " + mTag);
            } else if (valor.equals("")) {
                params.put("container", "CONTAINER_VAZIO" + " - " + mTag);
            } else if (valor.length() <= 10) {
                params.put("container", "CONTAINER_COMPRIMENTO_PEQUENO" + " - " + mTag);
            }
        }

        if (NetworkUtility.hasInternetConnection(activity)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    createMyReqSuccessListener(tag, requestCallback), createMyReqErrorListener(requestCallback)) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

            };

            // Volley's default retry count and backoff multiplier, with the longer timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //TimeOut

            stringRequest.setTag(tag);
            VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).getRequestQueue();
            // Cancels any pending request with the same tag before the new one is queued, so at
            // most one request per tag stays in flight. Doing this after adding would cancel the
            // new request too.
            VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).getRequestQueue().cancelAll(tag);
            VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).addToRequestQueue(stringRequest);
        } else if (activity != null) {
            // Without a connection nothing is queued; the callback gets the networking_error text
            // instead.
            requestCallback.erroVolleyCallback("Ops, um probleminha!",activity.getString(R.string.networking_error));
        }
    }

    /***
     * Validar retorno da requisição
     *
     * @param output String com JSON de respostaSolicitacao
     * @param tag String para identificar a request de volta
     */
    public void validarRetorno(String output, String tag) {
        // a resposta da sessão é repassada sem validação
        if (!tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())){
            try {
                // Exact string match. A gateway failure formatted any other way falls through to
                // JSON parsing.
                if(output.equals("{\"erro\":\"WSGATEWAY-REQUEST-FAIL\"}")){
                    requestCallback.erroVolleyCallback(tag, output);
                }else {
                    JSONObject obj = new JSONObject(output);

                    // The body must contain a RespostaSolicitacao object with a boolean erro. If
                    // it doesn't, the JSONException is logged and the error callback runs.
                    if (obj.getJSONObject("RespostaSolicitacao").getBoolean("erro")) {
                        String msg = obj.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
                        requestCallback.erroVolleyCallback(tag, msg);
                    } else {
                        requestCallback.retornoVolleyCallback(tag,output);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(getClass().getSimpleName(), e.getMessage());
                requestCallback.erroVolleyCallback(tag, mActivity.getString(R.string.networking_error));
            }
        } else {
            // Session responses reach the callback unparsed.
            requestCallback.retornoVolleyCallback(tag,output);
        }
    }

    /**
     * Must be set before postHttp; both listeners and the no-connection branch call it.
     */
    public void setRequestCallback(RequestCallBack callback){
        this.requestCallback = callback;
    }

}
