/*
 * Sends form requests to the app API on one shared OkHttp client and hands the parsed reply back
 * on the main thread. get or post creates a Request tied to a service name and a cancel tag.
 * params collects values, and execute adds the stored uid and token, builds the URL or form body,
 * and enqueues the call. The failure path and the response path both go through deliver, which
 * posts to the main-thread Handler, parses the JSON into a JsonBean, and calls onSuccess or
 * onError and then onFinish. cancel matches the same tag on queued and running calls.
 */
package com.pelbelia.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.L;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 请求 {host}/appapi/?service=服务名，登录后自动带上 uid 和 token，回调都在主线程
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    private static HttpClient sInstance;

    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    /**
     * Every request shares this one client, so the 10-second connect, read and write timeouts
     * apply to all of them; the main-looper Handler is where deliver runs callbacks.
     */
    private HttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building a client.
     */
    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Parameters go into the query string; the tag is what cancel later matches.
     */
    public Request get(String serviceName, String tag) {
        return new Request(false, serviceName, tag);
    }

    /**
     * Parameters go into a form body, while service still travels in the query string.
     */
    public Request post(String serviceName, String tag) {
        return new Request(true, serviceName, tag);
    }

    /**
     * An empty or null tag returns at once without touching any call.
     */
    public void cancel(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Both lists are searched because a call moves from queued to running once a dispatcher
        // slot frees up.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public class Request {

        private boolean mPost;
        private String mServiceName;
        private String mTag;
        /**
         * LinkedHashMap sends parameters in insertion order; putting the same key twice keeps its
         * first position but the last value.
         */
        private Map<String, String> mParams = new LinkedHashMap<>();

        private Request(boolean post, String serviceName, String tag) {
            mPost = post;
            mServiceName = serviceName;
            mTag = tag;
        }

        /**
         * Every value is stored through String.valueOf, e.g. params("id", 5) sends id=5 and a null
         * value sends the text null.
         */
        public Request params(String key, Object value) {
            mParams.put(key, String.valueOf(value));
            return this;
        }

        public void execute(final HttpCallback callback) {
            CommonAppConfig appConfig = CommonAppConfig.getInstance();
            String uid = appConfig.getUid();
            String token = appConfig.getToken();
            // Credentials are added only when both uid and token are non-empty, and a uid or token
            // the caller set itself is kept, not overwritten.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                if (!mParams.containsKey("uid")) {
                    mParams.put("uid", uid);
                }
                if (!mParams.containsKey("token")) {
                    mParams.put("token", token);
                }
            }
            // service is always a query parameter, even for POST, so every request goes to
            // {host}/appapi/?service=<name>.
            HttpUrl.Builder urlBuilder = HttpUrl.get(CommonAppConfig.getHost() + "/appapi/").newBuilder()
                    .addQueryParameter("service", mServiceName);
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(mTag);
            if (mPost) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    body.add(e.getKey(), e.getValue());
                }
                builder.url(urlBuilder.build()).post(body.build());
            } else {
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
                builder.url(urlBuilder.build()).get();
            }
            // enqueue runs on OkHttp worker threads, so both callbacks below only collect data and
            // pass it on to deliver.
            mOkHttpClient.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    L.e(TAG, mServiceName + " 请求失败: " + e.getMessage());
                    deliver(call, callback, null);
                }

                @Override
                public void onResponse(final Call call, okhttp3.Response response) throws IOException {
                    // body stays null for a non-2xx status or a missing body, which deliver turns
                    // into onError; reading it here keeps network I/O off the main thread.
                    String body = null;
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            body = response.body().string();
                        }
                    } finally {
                        // Closing in finally releases the connection whether or not reading the
                        // body succeeds.
                        response.close();
                    }
                    deliver(call, callback, body);
                }
            });
        }

        private void deliver(final Call call, final HttpCallback callback, final String body) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A cancelled call or a null callback gets nothing, not even onFinish, so a
                    // screen that cancels by tag while being destroyed is not called back
                    // afterwards.
                    if (call.isCanceled() || callback == null) {
                        return;
                    }
                    JsonBean bean = parse(body);
                    // Success only needs ret 200 and a data object; the inner code is passed
                    // through as it is, e.g. ret 200 with data.code 1001 still reaches onSuccess,
                    // and the caller checks code.
                    if (bean != null && bean.getRet() == 200 && bean.getData() != null) {
                        JsonBean.Data data = bean.getData();
                        callback.onSuccess(data.getCode(), data.getMsg(), data.getInfo());
                    } else {
                        // A null body, unparsable JSON, a ret other than 200, or missing data all
                        // land here; the empty Response carries no detail, and the default
                        // onError(Response) just forwards to onError().
                        callback.onError(new Response<JsonBean>());
                    }
                    // Runs after either branch, so it is where callers put cleanup such as
                    // dismissing a loading dialog.
                    callback.onFinish();
                }
            });
        }

        /**
         * Parses the body by hand with fastjson; an empty body or any exception gives null, which
         * deliver treats as an error.
         */
        private JsonBean parse(String body) {
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            try {
                JSONObject obj = JSON.parseObject(body);
                JsonBean bean = new JsonBean();
                // A missing ret reads as 0, which then fails the ret == 200 check.
                bean.setRet(obj.getIntValue("ret"));
                bean.setMsg(obj.getString("msg"));
                JSONObject dataObj = obj.getJSONObject("data");
                if (dataObj != null) {
                    JsonBean.Data data = new JsonBean.Data();
                    data.setCode(dataObj.getIntValue("code"));
                    data.setMsg(dataObj.getString("msg"));
                    JSONArray array = dataObj.getJSONArray("info");
                    // A missing info array gives an empty array, not null, so onSuccess always
                    // receives a non-null info.
                    String[] info = new String[array != null ? array.size() : 0];
                    for (int i = 0; i < info.length; i++) {
                        Object o = array.get(i);
                        // Strings pass through as they are, and other elements become JSON text,
                        // e.g. ["a", {"id":1}, 2] yields "a", "{"id":1}" and "2".
                        info[i] = o instanceof String ? (String) o : JSON.toJSONString(o);
                    }
                    data.setInfo(info);
                    bean.setData(data);
                }
                return bean;
            } catch (Exception e) {
                L.e(TAG, mServiceName + " 解析失败: " + e.getMessage());
                return null;
            }
        }
    }
}
