/*
 * Runs POST requests on a background executor and reports the outcome to a ResponseCallback.
 * request() hands the work to doRequest, which builds one HttpRequest.Builder and loops over
 * attempts. Each attempt goes through executeAttempt with an eight-second wait, a successful body
 * is parsed into the callback's result object, and failures are mapped to negative codes on a
 * ResultRunnable. On failure the loop may switch to a direct server from buildHostList or to the
 * next host in the RetryCache entry. The filled ResultRunnable then goes to
 * CommonUtils.runOnMainThread, and its run() picks onSuccess or onFailure. init() must run first,
 * because it creates the shared static httpClient.
 */
package com.belneria.hierarchy.callback;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.tracking.EventTracker;
import com.belneria.hierarchy.login2.BackgroundExecutor;
import com.belneria.hierarchy.login2.NetworkUtils;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.login2.TaskExecutor;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.request.RequestHandle;
import com.belneria.hierarchy.retry.HostEntry;
import com.belneria.hierarchy.retry.RetryCache;
import com.belneria.hierarchy.retry.RetryInfo;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpUtils {
    /**
     * Source of the per-call requestId that tags the tracking events of one doRequest call across
     * its attempts.
     */
    public static final Random random = new Random();

    /**
     * Set by init(); isInitialized() reports whether it has been set.
     */
    public InitConfig initConfig;

    public Context appContext;

    /**
     * Static, null until init() runs, and rebuilt on every init() call; doRequest passes it to
     * executeAttempt for each attempt.
     */
    public static HttpClient httpClient;

    public static volatile HttpUtils instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully
     * constructed instance, and the second check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static HttpUtils getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (HttpUtils.class) {
            if (instance == null) {
                instance = new HttpUtils();
            }
        }
        return instance;
    }

    /**
     * Carries the final outcome of one doRequest call to the callback: doRequest fills it through
     * setResult or setFailure, and run() decides which callback method fires.
     */
    public static class ResultRunnable<T extends BaseResult> implements Runnable {

        public Context context;
        public String url;
        public long requestId;
        public ResponseCallback<T> callback;

        public boolean success;
        public T result;
        public String body;
        public boolean finished;
        public int responseCode;
        public int code;
        public String msg;

        public ResultRunnable(Context context, String url, long requestId, ResponseCallback<T> callback) {
            this.context = context;
            this.url = url;
            this.requestId = requestId;
            this.callback = callback;
            this.finished = false;
            // Default failure code, so a runnable that never got setResult or setFailure still
            // reports -1003, with a null message, from run().
            this.code = -1003;
        }

        /**
         * Leaves finished untouched. A later call replaces the earlier code and message, so across
         * the retry loop the last failure recorded is the one reported.
         */
        public ResultRunnable setFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
            return this;
        }

        /**
         * finished means that a response arrived at all (doRequest passes hasResponse) and success
         * is the response's own success flag. result is the parsed object, or null if parsing
         * failed or was skipped.
         */
        public ResultRunnable setResult(boolean finished, int responseCode, boolean success, String body, T result) {
            this.finished = finished;
            this.responseCode = responseCode;
            this.success = success;
            this.body = body;
            this.result = result;
            return this;
        }

        @Override
        public void run() {
            // An unfinished runnable skips straight to onFailure with the code and msg from the
            // last setFailure, or the -1003 default.
            if (this.finished) {
                if (this.success) {
                    if (result != null) {
                        Logger.d(TAG, "doRequest success");
                        callback.onSuccess(result, false);
                        return;
                    } else {
                        // A successful response whose body was null or did not parse still ends in
                        // onFailure with -1003 "Invalid".
                        setFailure(-1003, "Invalid");
                    }
                } else {
                    Logger.d(TAG, "doRequest failed");
                    // For an unsuccessful response the code depends on connectivity: -1002 when
                    // offline, otherwise the response's own code. Both cases carry the localized
                    // network error text or the fallback string.
                    if (context != null) {
                        boolean connected = NetworkUtils.isConnected(context);
                        String err = null;
                        try {
                            // Any failure while reading the localized message is swallowed, and
                            // the fallback text below is used instead.
                            err = ErrorMessage.NETWORK_ERROR.getMessage(context);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        if (err == null) {
                            err = "connection error!";
                        }
                        if(!connected){
                            Logger.d(TAG, "doRequest failed...network not connected");
                            setFailure(-1002, err);
                        }
                        else{
                            Logger.d(TAG, "doRequest failed code:" + responseCode);
                            setFailure(responseCode, err);
                        }
                    }else{
                        Logger.e(TAG, "doRequest failed...context is null error");
                        // Without a context no connectivity check is possible, so the failure is
                        // reported as -1003 "Miss".
                        setFailure(-1003, "Miss");
                    }
                }
            }
            // Every path reaches this call except a parsed success, which returns early above.
            callback.onFailure(code, msg);
        }

    }

    /**
     * Runs on a background thread. It retries using the RetryCache settings for this url and posts
     * the result to the main thread once. Without retry info retryTimes is 0 and there is no path
     * to put after a direct server, so the request gets a single attempt.
     */
    private <T extends BaseResult> void doRequest(final String targetUrl, final Context context, final ResponseCallback<T> callback, final String postData){
        RetryInfo retryInfo = RetryCache.getInstance().getRetryInfo(targetUrl);
        long start = 0;
        long maxIntervalInMillis = 0;
        String retryPath = null;
        // initialRetryTimes stays fixed while retryTimes counts down. Comparing the two tells
        // whether a retry has been spent yet, and that gates the one-time direct-server fallback.
        int initialRetryTimes = 0;
        int retryTimes = 0;
        List<String> hostList = null;
        Logger.d(" url ->" + targetUrl);
        Logger.d("retry info ->" + retryInfo);
        if (retryInfo != null) {
            hostList = retryInfo.getHosts();
            retryPath = retryInfo.getPath();
            initialRetryTimes = retryInfo.getRetryTimes();
            retryTimes = initialRetryTimes;
            maxIntervalInMillis = retryInfo.getMaxInterval();
            // start and maxIntervalInMillis bound the retry window: a host-list retry is tried
            // only while the current time is before start + maxIntervalInMillis. With 5000 and a
            // failure at start + 6000, the loop breaks even if retries remain.
            start = System.currentTimeMillis();
        }
        // Entries come back with url pointing at the mapped host and getHost() holding the
        // original host name, which the fallback below sends as the Host header. The list is a new
        // one per call, so removing used entries affects only this call.
        List<HostEntry> directSrv = buildHostList(Api.getDirectServers(), targetUrl);
        Logger.d("directSrv:" + Arrays.toString(directSrv.toArray()));
        // One requestId per doRequest call is shared by the attempts' start and end events;
        // sessionId below changes per attempt.
        long requestId = random.nextLong();
        String url = targetUrl;
        // 初始runnable
        ResultRunnable<T> resultRunnable = new ResultRunnable<T>(context, targetUrl, requestId, callback);
        // All attempts share this builder. Each attempt changes only its url and, on fallback, the
        // Host header; the POST method, the empty body and the default headers are set once here.
        final HttpRequest.Builder builder = new HttpRequest.Builder().post();
        builder.body(new RequestBody.Builder().build());
        // Default headers go into the builder's Headers object, and every HttpRequest built from
        // the builder holds that object by reference, so later Host changes on builder.headers
        // also reach those requests.
        applyDefaultHeaders(builder.headers);
        // Attempt ids start at 1. An AttemptResult is accepted only if its id still matches this
        // counter.
        final AtomicInteger attemptCounter = new AtomicInteger(0);
        do {
            // A new clock-based sessionId per attempt ties that attempt's start, end and error
            // events together.
            final String sessionId = String.valueOf(System.currentTimeMillis());
            try {
               final int currentAttemptId = attemptCounter.incrementAndGet();
                Logger.d(TAG, "doRequest..currentAttemptId: "+currentAttemptId+"," +
                        "["+url+"?"+ postData +"]");
               // postData is appended as the query string, not sent as the body: with url U and
               // postData "a=1" the request goes to U?a=1, while the body stays the empty
               // RequestBody.
               HttpRequest request = builder.url(url + "?" + postData).build();
               String paramsString = request.getBody() == null ? null:request.getBody().toString();
                EventTracker.track(context, "g_api_start", "s_id", sessionId,
                        "api_reqId", requestId, "api_url", url,
                        "api_sign", postData, "api_params", paramsString);
               // Blocks for up to eight seconds. A timeout surfaces as TimeoutException and a
               // failure inside the call as whatever executeAttempt rethrows; the catches below
               // handle both.
               AttemptResult attemptResult = executeAttempt(httpClient,request,currentAttemptId);
               Logger.d("TAG", "doRequest..attemptId:"+ (attemptResult == null ? "null":attemptResult.attemptId+""));
               // A null result (no future was submitted) or a stale attempt id does not count as a
               // response; control falls through to the retry checks below.
               if(attemptResult ==null || (attemptResult.attemptId != attemptCounter.get())){
                   Logger.d(TAG, "doRequest attemptResult is null or" +
                           " attemptId mismatch, ignoring this result.");
               }
               else{
                   HttpResponse result = attemptResult.response ;
                   // Without a response, success stays false and responseCode stays -1, and
                   // setResult records finished as false. run() then reports the last failure
                   // code, or -1003, rather than -1.
                   boolean hasResponse = (result != null), success = false;
                   int responseCode = -1;
                   String msg = null;
                   if (hasResponse) {
                       success = result.isSuccessful();
                       responseCode =  result.getCode();
                       msg = result.getBody();
                   }
                   Logger.d(TAG, "doRequest response url:" + url + ",content:" + msg);
                   EventTracker.track(context, "g_api_end", "s_id", sessionId,
                           "api_reqId", requestId, "api_url", url,
                           "api_resp_code", responseCode, "api_resp_body", msg);
                   T data = null;
                   // Parsing runs only for a successful response with a body. A fresh result
                   // object comes from the callback, and its fields are filled from the JSON in
                   // place.
                   if (hasResponse && success && (msg !=null)) {
                       try {
                           data = callback.getResponseResultObject();
                           data.parseJson(msg);
                       } catch (Exception e) {
                           // A parse failure, including a null object from
                           // getResponseResultObject, leaves data null, so run() reports -1003
                           // "Invalid".
                           data = null;
                           Logger.e(TAG, "doRequest parse failed. " +  e.getMessage());
                           EventTracker.trackTaggedException(context, "g_api_end", "parseJson", e, "s_id", sessionId,
                                   "api_reqId", requestId, "api_url", url,
                                   "api_resp_code", responseCode, "api_resp_body", msg);
                       }
                   }
                   // Any response, successful or not, ends the loop. Retries happen only after
                   // exceptions and ignored attempts.
                   resultRunnable.setResult(hasResponse, responseCode, success, msg, data);
                   if (retryPath != null) {
                       // The prefix of url before retryPath is passed to Api.updateBaseUrl: with
                       // url H + P and retryPath P that prefix is H, the host that answered.
                       Api.updateBaseUrl(url.substring(0, url.indexOf(retryPath)));
                   }

                   break;
               }
            } catch (ExecutionException e) {
                // The network call's own exception arrives wrapped, and its cause picks the code:
                // -1004 for FileNotFoundException, -1005 for a socket timeout, -1007 for an
                // unknown host or a certificate problem, and -1006 for anything else.
                Throwable cause = e.getCause();
                if (cause instanceof FileNotFoundException) {
                    resultRunnable.setFailure(-1004, "FileNotFoundException");
                    EventTracker.trackException(context, "g_api_error", cause, "s_id", sessionId, "api_reqId", requestId, "api_url", url);

                    Logger.e(TAG, "doRequest fileNotFoundException");
                    cause.printStackTrace();
                } else if (cause instanceof SocketTimeoutException){
                    resultRunnable.setFailure(-1005, "SocketTimeoutException");
                    EventTracker.trackException(context, "g_api_error", cause, "s_id", sessionId, "api_reqId", requestId, "api_url", url);

                    Logger.e(TAG, "doRequest socket timeoutException");
                    cause.printStackTrace();
                }else if(cause instanceof UnknownHostException  || cause instanceof CertificateException){
                    resultRunnable.setFailure(-1007, "UnknownHostException");

                    EventTracker.trackException(context, "g_api_error", cause, "s_id", sessionId, "api_reqId", requestId, "api_url", url);
                    Logger.e(TAG, "doRequest unknownHostException");
                    cause.printStackTrace();
                    // on the first failure, fall back to a direct server address
                    if (retryTimes == initialRetryTimes && retryPath != null && !directSrv.isEmpty()) {
                        // The fallback to a direct server happens at most once per call: it needs
                        // retryTimes still equal to initialRetryTimes, plus retryPath and a direct
                        // server left, and it decrements retryTimes. With 2 retries, a first
                        // UnknownHostException switches to the first direct server and leaves 1
                        // retry for the host list.
                        long errTime = System.currentTimeMillis();
                        HostEntry entry = directSrv.remove(0);
                        url = entry.getUrl() + retryPath;

                        EventTracker.trackTagged(context, "g_api_error", "retry2",
                                "s_id", sessionId, "api_host", entry.getHost(),
                                "api_url", entry.getUrl(), "retry_left", retryTimes,
                                "retry_time", (errTime - start));
                        // The connection goes to the mapped address in url, while the Host header
                        // carries the original host name kept in the entry.
                        builder.headers.set("Host", entry.getHost());

                        retryTimes--;
                        // continue re-enters the do-while, whose condition is always true, and
                        // skips the finished and host-list checks for this failure.
                        continue;
                    }
                }else {
                    resultRunnable.setFailure(-1006, "ConnectionClosed");
                    EventTracker.trackException(context, "g_api_error", cause, "s_id", sessionId, "api_reqId", requestId, "api_url", url);
                    if (null!=cause){
                        Logger.e(TAG, "doRequest execute Exception2:" + cause.getMessage());
                        cause.printStackTrace();
                    }
                    else{
                        Logger.e(TAG, "doRequest execute Exception2: cause is null");
                    }

                }
            } catch (TimeoutException e) {
                // The eight-second wait in executeAttempt ran out. It is reported with the same
                // -1005 code as a socket timeout but with a different message.
                resultRunnable.setFailure(-1005, "CallableTimeoutException");
                EventTracker.trackException(context, "g_api_error", e, "s_id", sessionId, "api_reqId", requestId, "api_url", url);
                Logger.e(TAG, "doRequest timeoutException");
                e.printStackTrace();
            } catch (Throwable t) {
                // Any other throwable, such as an interrupted wait inside executeAttempt, is
                // reported as -1006.
                resultRunnable.setFailure(-1006, "ConnectionClosed");
                EventTracker.trackException(context, "g_api_error", t, "s_id", sessionId, "api_reqId", requestId, "api_url", url);
                Logger.e(TAG, "doRequest execute Exception:" + t.getMessage());
                t.printStackTrace();
            }
            // A recorded response ends the loop before any retry.
            if (resultRunnable.finished) {
                break;
            }
            // A host-list retry needs retries left, time left in the window and a host to try.
            // Hosts are taken from the front of hostList.
            if (retryTimes > 0) {
                long errTime = System.currentTimeMillis();
                if (errTime < (start + maxIntervalInMillis) && (hostList != null && !hostList.isEmpty())) {
                    String upHost = hostList.get(0);
                    EventTracker.trackTagged(context, "g_api_error", "retry", "s_id",
                            sessionId, "api_host", upHost, "retry_left", retryTimes,
                            "retry_time", (errTime - start));

                    // The next attempt targets host + retryPath. With retryTimes 1 and hosts [A,
                    // B], there is one more attempt at A + retryPath, and then retryTimes 0 ends
                    // the loop on its next failure.
                    String entry = hostList.remove(0);

                    url = entry + retryPath;
                    // Drops any Host header set by an earlier direct-server fallback, because the
                    // url now names its host directly.
                    builder.headers.getHeaderMap().remove("Host");

                    retryTimes--;
                }else{
                    Logger.d(TAG, "doRequest retry times exhausted or timeout reached, breaking loop...currentTimeMillis=" + errTime + ", targetTime=" + (start + maxIntervalInMillis));
                    break;
                }
            }else{
                Logger.d(TAG, "doRequest retry times exhausted, breaking loop...retryTimes=" + retryTimes);
                break;
            }
        } while (true);
        // Every break out of the loop leads here, handing the single runnable to
        // CommonUtils.runOnMainThread.
        CommonUtils.runOnMainThread(context, resultRunnable);
    }



    /**
     * Synchronized on this instance. It keeps the application context rather than the given one
     * and rebuilds the static httpClient on each call.
     */
    public void init(InitConfig initConfig){
        synchronized (this){
            this.appContext = initConfig.context.getApplicationContext();
            this.initConfig = initConfig;
            // Client-level timeouts; executeAttempt separately caps each attempt at eight seconds.
            httpClient = new HttpClient.Builder()
                    .connectTimeout(8000)
                    .readTimeout(12000)
                    .build();
        }
    }
    public boolean isInitialized(){
        return initConfig != null;
    }
    public void onNetworkChanged(final Context context, final boolean isAvailable){
    }


    /**
     * Returns at once after queueing doRequest on BackgroundExecutor. The returned handle is null,
     * and results arrive only through callback.
     */
    public <T extends BaseResult> RequestHandle request(final Context context, final String url, final String postData, final ResponseCallback<T> callback) {


        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doRequest(url, context, callback, postData);
            }
        });



        //request handle return null
        return null;
    }

    public static HashMap<String, String> defaultHeaders;
    /**
     * Adds defaultHeaders to the given Headers; null means none. Entries with an empty key or
     * value are skipped, and an exception while iterating is ignored, which keeps the headers
     * added so far.
     */
    public static void applyDefaultHeaders(Headers headers){

        if(defaultHeaders == null) return;
        try {
            for (Map.Entry<String, String> entry : defaultHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    headers.add(key, value);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Turns each direct-server entry into one whose url has its host swapped for the entry's
     * mapped host and whose host keeps the original host name: a url on host h with mapped host m
     * becomes the same scheme, port and file on m, with host h. Entries with an empty url or
     * mapped host, or a malformed url, are dropped; a null list gives null.
     */
    public static List<HostEntry> buildHostList(List<HostEntry> entries, String redirectHost) {
        if (entries == null) return null;
        try {
            if (!StringUtils.isEmpty(redirectHost)) new URL(redirectHost);
        } catch (MalformedURLException e) {
        }
        List<HostEntry> hosts = new ArrayList<>(entries.size());
        for (HostEntry entry : entries) {
            String address = entry.getUrl();
            String mapHost = entry.getHost();
            if (StringUtils.isEmpty(address) || StringUtils.isEmpty(mapHost)) continue;
            try {
                URL url = new URL(address);
                HostEntry host = new HostEntry();
                host.setHost(url.getHost());
                // getPort() is -1 when the url has no explicit port, and the URL constructor then
                // leaves the port unspecified; getFile() carries the path and query.
                url = new URL(url.getProtocol(), mapHost, url.getPort(), url.getFile());
                host.setUrl(url.toString());
                hosts.add(host);
            } catch (MalformedURLException e) {
            }
        }
        return hosts;
    }

    /**
     * Runs one network call on TaskExecutor and waits at most eight seconds for it; the
     * AttemptResult carries the attempt id for doRequest to check. A failure inside the call
     * arrives as ExecutionException, and a null future yields null.
     */
    public final AttemptResult executeAttempt(final HttpClient httpClient, final HttpRequest request, final int currentAttemptId) throws Throwable{
        Callable<AttemptResult> requestCallable = new Callable<AttemptResult>() {
            @Override
            public AttemptResult call() throws Exception {
                Logger.d(TAG, "task..Callable...start");
                 HttpResponse result = httpClient.newCall(request).execute();
                 return new AttemptResult(currentAttemptId,result);
            }
        };
        Future<AttemptResult> future = TaskExecutor.getInstance().submit(requestCallable);
        if (future != null) {
            try {
                AttemptResult result = future.get(8, TimeUnit.SECONDS);
                Logger.d(TAG, "task..Callable...ended success");
                return result;
            }catch (TimeoutException te){
                // Cancelling with interruption asks the abandoned call's thread to stop before the
                // TimeoutException is rethrown to doRequest.
                future.cancel(true);
                Logger.d(TAG, "task..Callable...ended TimeoutException");
                throw te;
            }catch (Throwable e){
                Logger.d(TAG, "task..Callable...ended Throwable.e=" + e);
                throw e;
            }
        }else{
            Logger.d(TAG, "task..Callable...future is null");
        }
        return null;
    }
    static final String TAG = "hgsdk.HttpUtils";


}
