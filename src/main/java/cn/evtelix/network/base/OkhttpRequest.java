/*
 * Sends JSON POST requests through a shared OkHttp client whose interceptor encrypts each request
 * body and decrypts the "data" part of each response, then hands a parsed ResultInfo to a callback
 * on the main thread. post calls postByOkhttp, which enqueues the call. The interceptor runs in
 * between on OkHttp's thread, and onResponse reads code, msg and data from the body the
 * interceptor rewrote. The static traceStatus flag, set by initTrace once the SLS tracing SDK
 * starts, decides whether the interceptor opens a span per request and whether calls go through
 * the tracing call factory, so initTrace must run first for requests to be traced.
 */
package cn.evtelix.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.DateUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.aes.AesUtils;
import cn.evtelix.support.encryption.rsa.RsaUtils;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.okhttp.OKHttp3Tracer;
import com.aliyun.sls.android.ot.Resource;
import com.aliyun.sls.android.ot.Span;
import com.aliyun.sls.android.trace.Tracer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpRequest {

    /**
     * Built lazily by getOkHttpClient and reused for every post afterwards, so its interceptor and
     * address order apply to all of them.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Stays false until initTrace gets through SLSAndroid.initialize without an exception; the
     * interceptor and postByOkhttp read it on each request, so requests made earlier carry no
     * span.
     */
    private static boolean traceStatus;

    /**
     * Builds the client on first use with 30-second connect, read and write timeouts, the
     * IPv4-first resolver and the encrypting interceptor; later calls return the same instance.
     */
    private static OkHttpClient getOkHttpClient() {
        if (null == okHttpClient) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .dns(getDns())
                    .addInterceptor(getInterceptor())
                    .build();
        }

        return okHttpClient;
    }

    /**
     * Returns a new client on each call with the same timeouts and resolver but no interceptor, so
     * requests through it are sent and read as plain text, with no span and no RequestId header.
     */
    public static OkHttpClient getNormalOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .dns(getDns())
                .build();
    }

    /**
     * Logs each request, optionally opens a span, and replaces a POST body with an encrypted
     * envelope; after the call it rebuilds the response as JSON with its "data" field decrypted.
     */
    private static Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String method = request.method();
                // A UUID without dashes serves as the log key and the RequestId header, and when
                // tracing is on it is both the trace id and the span id.
                String requestId = UUID.randomUUID().toString().replace("-", "");
                Logger.d(String.format("RequestId:%s\nMethod:%s\nUrl:%s\n%sDate:%s\n",
                        requestId, method, request.url(), request.headers(), DateUtils.dateToStr(new Date())));
                RequestBody body = request.body();
                Span span = null;
                if (traceStatus) {
                    List<String> pathSegments = request.url().pathSegments();
                    // The span is named after the last path segment, e.g. a URL ending in
                    // /user/login gives a span called "login".
                    span = Tracer.startSpan(pathSegments.get(pathSegments.size() - 1));
                    span.addAttribute();
                    span.setTraceId(requestId);
                    span.setSpanId(requestId);
                    span.addResource(Resource.getDefault());
                }
                if (null != body) {
                    // writeTo copies the body into a buffer so it can be read as text here; the
                    // original body is still used below for its content type.
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = body.contentType();
                    if (null != contentType) {
                        // A charset declared in the content type wins, and UTF-8 is used when none
                        // is declared.
                        charset = contentType.charset(charset);
                    }
                    if (null != charset) {
                        String params = buffer.readString(charset);
                        Logger.d(String.format("RequestId:%s\nParams:%s", requestId, params));
                        // A new 16-character AES key is made for each request. The params are
                        // AES-encrypted with it, the key itself is RSA-encrypted with the public
                        // key, and both results are URL-encoded into the "p" and "ts" fields.
                        String aesKey = StrUtils.getRandomString(16);
                        try {
                            String p = URLEncoder.encode(AesUtils.encrypt(aesKey, params));
                            String ts = URLEncoder.encode(RsaUtils.encryptByPublicKey(aesKey));
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("p", p);
                            jsonObject.put("ts", ts);
                            // Only POST bodies are replaced; other methods proceed with their
                            // original body and without the RequestId and SpanId headers. The new
                            // body keeps the original content type but holds {"p":...,"ts":...},
                            // and SpanId is empty when tracing is off.
                            if (request.method().equals("POST")) {
                                request = request.newBuilder()
                                        .headers(request.headers())
                                        .header("RequestId", requestId)
                                        .header("SpanId", span != null ? span.getSpanId() : "")
                                        .post(RequestBody.create(body.contentType(), jsonObject.toString()))
                                        .build();
                            }
                        } catch (Exception e) {
                            // If encryption or building the JSON fails, the request goes out
                            // unchanged with the plain params.
                            e.printStackTrace();
                        }
                    }
                }

                // duration covers only chain.proceed, the network exchange and any later
                // interceptors, not the encryption above.
                long startTime = System.currentTimeMillis();
                Response response = chain.proceed(request);
                long duration = System.currentTimeMillis() - startTime;

                ResponseBody responseBody = response.body();
                JSONObject jsonObject = null;
                String result = null;
                if (null != responseBody) {
                    // string() consumes the body, so the response returned below carries a new
                    // body built from jsonObject, or from the text as received when it is not JSON.
                    result = responseBody.string();
                    try {
                        // A body that is not a JSON object throws here, and the outer catch leaves
                        // jsonObject null; the original text is then logged as empty and returned
                        // as received.
                        jsonObject = new JSONObject(result);
                        if (traceStatus && span != null) {
                            // The span is marked OK only when "code" is 0; any other code marks it
                            // ERROR with "msg" as its message.
                            if (JsonUtils.hasJsonKey(jsonObject, "code")) {
                                span.setStatus(jsonObject.getInt("code") == 0 ? Span.StatusCode.OK : Span.StatusCode.ERROR);
                                span.setStatusMessage(jsonObject.getString("msg"));
                            }
                            span.end();
                        }
                        try {
                            Logger.d("resultJson:" + jsonObject);
                            // "data" is decrypted only when it is a JSON object whose decrypted
                            // text is itself a JSON object. A "data" that is a string or array
                            // makes getJSONObject throw JSONException, which is ignored, so the
                            // field passes through as received. A failure inside decodeResult is
                            // caught by one of the two catches with the same result.
                            if (JsonUtils.hasJsonKey(jsonObject, "data") && !TextUtils.isEmpty(jsonObject.getJSONObject("data").toString())) {
                                JSONObject data = new JSONObject(decodeResult(jsonObject.getJSONObject("data")));
                                jsonObject.put("data", data);
                            }
                        } catch (JSONException ignored) {

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The response part is logged as "" when the body was not JSON.
                Logger.d(String.format("RequestId:%s\nDate:%s\nDuration:%s毫秒\nResponse:%s",
                        requestId,
                        DateUtils.dateToStr(new Date()),
                        duration,
                        jsonObject != null ? jsonObject.toString() : ""
                ));
                // A response without a body is returned untouched. Otherwise the caller gets the
                // rebuilt JSON text, so postByOkhttp sees "data" already decrypted.
                return null != responseBody ? response.newBuilder().body(ResponseBody.create(responseBody.contentType(),
                        jsonObject != null ? jsonObject.toString() : result)).build() : response;
            }
        };
    }

    /**
     * Moves IPv4 addresses to the front of the lookup result so they are tried before IPv6. Each
     * IPv4 address is inserted at index 0, so their relative order is reversed: A1, A2, V6 becomes
     * A2, A1, V6.
     */
    private static Dns getDns() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> result = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(hostname)) {
                    if (address instanceof Inet4Address) {
                        result.add(0, address);
                    } else {
                        result.add(address);
                    }
                }
                return result;
            }
        };
    }


    /**
     * Enables the tracer, crash reporter, block detection, tracer log and debug mode. traceStatus
     * is set only when initialize returns normally; an exception is just logged and tracing stays
     * off.
     */
    public static void initTrace(Context context) {
        Credentials credentials = new Credentials();
         credentials.accessKeyId = "YOUR_ACCESS_KEY_ID";
         credentials.accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
         credentials.endpoint = "cn-shenzhen.log.aliyuncs.com";
         credentials.project = "evtelix-log";

        // The trace credentials are created from the base credentials and then pointed at the
        // trace logstore.
        Credentials.TracerCredentials traceCredentials = credentials.createTraceCredentials();
        traceCredentials.endpoint = "cn-shenzhen.log.aliyuncs.com";
        traceCredentials.project = "evtelix-log";
        traceCredentials.logstore = "evtelix-log-traces";
        credentials.tracerCredentials = traceCredentials;

        try {
            SLSAndroid.initialize(context, credentials, new SLSAndroid.OptionConfiguration() {
                @Override
                public void onConfiguration(Configuration configuration) {
                    configuration.enableTracer = true;
                    configuration.enableCrashReporter = true;
                    configuration.enableBlockDetection = true;
                    configuration.enableTracerLog = true;
                    configuration.debuggable = true;
                }
            });
            traceStatus = true;
            SLSAndroid.setLogLevel(Log.VERBOSE);
        } catch (Exception e) {
            Logger.e("sls init " + e.getMessage());
        }
    }


    /**
     * Logs the URL and params, then starts an asynchronous POST. An exception while building or
     * enqueuing the call, such as a malformed URL or a null jsonObject, becomes a failure callback
     * instead of propagating.
     */
    public static void post(String url, JSONObject jsonObject, IRequestCallback callback) {
        try {
            Logger.logHandler("\n请求地址:" + url + "\n");
            Logger.logHandler("请求参数:" + jsonObject + "\n");
            postByOkhttp(url, jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailureCallBack(callback, e.getMessage());
        }
    }


    /**
     * The body is the params' JSON text; the interceptor replaces it with the encrypted envelope
     * before sending.
     */
    private static void postByOkhttp(String url, JSONObject params, final IRequestCallback callback) {
        final String contentType = "application/json";
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(contentType), params.toString()))
                .addHeader("Accept", contentType)
                .addHeader("Content-Type", contentType + "; charset=UTF-8")
                .build();
        Logger.i("postByOkhttp request:" + request.toString());
        Call call = getOkHttpClient().newCall(request);
        // With tracing on, the call made from the plain client is dropped, and a new one is
        // created through the SLS tracing call factory wrapped around the same client.
        if (traceStatus) {
            call = OKHttp3Tracer.newCallFactory(getOkHttpClient()).newCall(request);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures reach the callback as code -1 with the exception message.
                Logger.e("postByOkhttp onFailure , " + e.getMessage());
                sendFailureCallBack(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i("postByOkhttp onResponse");
                ResultInfo resultInfo = new ResultInfo();
                ResponseBody responseBody = response.body();
                if (null != responseBody) {
                    try {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        // "code" and "msg" are required: if either is missing, or the body is not
                        // JSON, an exception leads to a failure callback instead. "data" is
                        // optional and stored as a string, so a decrypted object arrives as its
                        // JSON text.
                        resultInfo.code = jsonObject.getInt("code");
                        resultInfo.msg = jsonObject.getString("msg");
                        if (JsonUtils.hasJsonKey(jsonObject, "data")) {
                            resultInfo.data = jsonObject.getString("data");
                        }
                        Logger.logHandler("\n返回内容: " + resultInfo);
                        sendSuccessCallBack(callback, resultInfo);
                    } catch (Exception e) {
                        sendFailureCallBack(callback, "解析数据异常:" + e.getMessage());
                    }
                } else {
                    // A response with no body is reported as a failure.
                    sendFailureCallBack(callback, "无报文相应");
                }
            }
        });
    }


    /**
     * Posts to the main looper, so callback.onResponse runs on the UI thread whichever OkHttp
     * thread finished; a null callback drops the result.
     */
    private static void sendSuccessCallBack(final IRequestCallback callback, final ResultInfo resultInfo) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(resultInfo);
                }
            });
        }
    }


    /**
     * Failures use the same callback as successes, with code -1, the message and empty data, so
     * callers tell them apart by the code.
     */
    private static void sendFailureCallBack(final IRequestCallback callback, final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.msg = msg;
                    resultInfo.code = -1;
                    resultInfo.data = "";
                    callback.onResponse(resultInfo);
                }
            });
        }
    }


    /**
     * Reverses the envelope: both fields are URL-decoded, the AES key is recovered from "ts" with
     * the RSA public key, and "p" is decrypted with it into plain text.
     */
    private static String decodeResult(JSONObject resultJson) throws Exception {
        String p = URLDecoder.decode(resultJson.getString("p"));
        String ts = RsaUtils.decryptByPublicKey(URLDecoder.decode(resultJson.getString("ts")));
        return AesUtils.decrypt(ts, p);
    }

}
