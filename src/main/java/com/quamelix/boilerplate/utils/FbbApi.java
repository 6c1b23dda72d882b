/*
 * Sends the app's HTTP requests and file downloads as background tasks and hands their outcome
 * back through listener interfaces. Static starters build a PostApiTask, MultipartApiTask or
 * DownloadTask and queue it on the executor that the task's getExecutor() names: the API tasks
 * share the primary pool, and downloads use the secondary one. Each doInBackground turns every
 * outcome, failures included, into a JSON string. onPostExecute then parses that string to choose
 * between the request's success and error callbacks. ApiEndpoints builds URLs from the static
 * baseUrl and port80BaseUrl, so these must be set before any request runs.
 */
package com.quamelix.boilerplate.utils;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.DisplayUtils3;

public class FbbApi {

    /**
     * Sent with every API post as _appId and with every download as the X-App-Id header.
     */
    public static final String appId = "com.solvirex.ioskeyboard.iphonekeyboard";

    /**
     * Sent as _appVersionCode in API posts and as the X-App-Version-Code header on downloads.
     */
    public static final int appVersionCode = 1;

    /**
     * Prefix used only by CONVERT_STICKER_TO_WEBP_PORT_80; it starts empty, so that endpoint's URL
     * is just its path until this is assigned.
     */
    public static String port80BaseUrl= "";

    /**
     * Prefix for every other endpoint; while it is empty, toString() yields a bare path such as
     * /registerDevice, which URL and OkHttp reject, and the tasks turn that into an error JSON.
     */
    public static String baseUrl = "";

    /**
     * Starts the download at once and returns the task so the caller can later stop it through
     * cancelTask.
     */
    public static DownloadTask startDownload(DownloadListener listener) {
        DownloadTask task = new DownloadTask(listener);
        task.executeOnTaskExecutor();
        return task;
    }

    /**
     * Posts an OkHttp RequestBody supplied by a MultipartRequest and routes the JSON reply to that
     * request's callbacks.
     */
    public static class MultipartApiTask extends ConfigurableAsyncTask<String, String, String> {
        public MultipartRequest request;
        public OkHttpClient httpClient = new OkHttpClient();
        /**
         * Holds the in-flight call only while doInBackground runs, so cancelTask can reach it from
         * another thread; the finally block resets it to null.
         */
        public Call call = null;

        public MultipartApiTask(MultipartRequest request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void cancelTask(boolean interrupt) {
            // Cancelling the call makes execute() throw, and the catch in doInBackground turns
            // that into an error JSON string.
            if (call != null && getStatus() != Status.FINISHED) {
                call.cancel();
            }
        }

        @Override
        public Executor getExecutor() {
            // Shares the primary pool with PostApiTask; when its bounded queue of 128 is full and
            // all threads are busy, executeOnTaskExecutor returns false.
            return AsyncTaskExecutors.primaryExecutor;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                // execute() is synchronous and blocks this pool thread until the response arrives
                // or fails.
                call = httpClient.newCall(new Request.Builder().url(request.getEndpoint().toString()).post(request.getRequestBody()).build());
                Response response = call.execute();
                // Non-2xx replies are not parsed; they become an error JSON that carries the
                // response's description.
                if(response.isSuccessful()) {
                    return response.body().string();
                } else {
                    log("Error in ExecuteMultipartApiRequest (" + request.getEndpoint() + " - " + "-1) " + response);
                    return "{ \"error\": true, \"errorMessage\" : " + JSONObject.quote("Unexpected code " + response) + " }";
                }
            } catch (Exception e) {
                // Any exception, including a bad URL or a cancelled call, becomes the same error
                // shape; NetworkErrors replaces the message of connectivity failures with one
                // fixed user-facing message.
                return "{ \"error\": true, \"errorMessage\" : " + JSONObject.quote(NetworkErrors.getErrorMessage(e)) + " }";
            } finally {
                call = null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Skipped only when the AsyncTask itself was cancelled; cancelling just the call still
            // delivers onError here.
            if (!isCancelled()) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // Success means a success key is present, whatever its value; the error JSONs
                    // built above never have one, so they fall through to onError.
                    if (jsonResponse.has("success")) {
                        // The typed callback receives null when result is absent; a result of the
                        // other JSON type throws and ends in the catch as onError, and onResponse
                        // is then not called.
                        if (request instanceof MultipartObjectRequest) {
                            JSONObject jsonObject = !jsonResponse.has("result") ?
                                                        null : jsonResponse.getJSONObject("result");
                            ((MultipartObjectRequest) request).onObjectResult(jsonObject);
                        } else if (request instanceof MultipartArrayRequest) {
                            JSONArray jsonArray = !jsonResponse.has("result") ?
                                                        null : jsonResponse.getJSONArray("result");
                            ((MultipartArrayRequest) request).onArrayResult(jsonArray);
                        }
                        request.onResponse(result);
                        return;
                    }
                    // getString throws when errorMessage is missing, so a reply with neither key
                    // reaches the catch and onResponse is not called.
                    request.onError(jsonResponse.getString("errorMessage"));
                    request.onResponse(result);
                } catch (Exception e) {
                    // A body that is not JSON at all also ends here, with the parser's message.
                    String errorMsg = NetworkErrors.getErrorMessage(e);
                    request.onError(errorMsg);
                }
            }
        }
    }

    /**
     * Posts a form-encoded JSON config through HttpURLConnection and routes the reply to an
     * ApiRequest's callbacks.
     */
    public static class PostApiTask extends ConfigurableAsyncTask<String, String, String> {
        public JSONObject jsonToPost;
        public HttpURLConnection connection;
        public ApiRequest request;
        /**
         * Set by CancelRunnable; onPostExecute checks this flag and not AsyncTask.isCancelled(),
         * because cancelTask here never calls cancel().
         */
        public boolean isCancelled;

        public PostApiTask(ApiRequest request) {
            this.jsonToPost = null;
            this.connection = null;
            this.request = request;
            isCancelled = false;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void cancelTask(boolean interrupt) {
            if (connection != null && getStatus() != Status.FINISHED) {
                // The stream is closed on a new thread, so the network I/O of the close does not
                // run on the caller's thread.
                new Thread(new CancelRunnable()).start();
            }
        }

        @Override
        public Executor getExecutor() {
            return AsyncTaskExecutors.primaryExecutor;
        }

        @Override
        public String doInBackground(String... strings) {
            // Stays -1 when the failure happens before a status code is read, and the catch logs
            // that value.
            int responseCode = -1;
            try {
                URL url = new URL(request.getEndpoint().toString());
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 30 seconds, given in milliseconds.
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Getting the output stream opens the connection, so the method and the other
                // request settings must be set before this line.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Adding to the config is best effort: any exception here, including one from
                // getConfig(), is swallowed, and whatever was added so far is still sent.
                try {
                    jsonToPost = request.getConfig();
                    if (jsonToPost != null) {
                        // Each post carries the app id, the version code and build flags; exactly
                        // one of _isGlobalVersion or _isMalayalamVersion is set.
                        jsonToPost.put("_appId",appId);
                        jsonToPost.put("_appVersionCode", appVersionCode);
                        boolean isRrmVersion = MyKeyboardApplication.isRrmVersion();
                        if (isRrmVersion) {
                            jsonToPost.put("_isRrm", "1");
                        }

                        if (MyKeyboardApplication.isGlobalVersion()) {
                            jsonToPost.put("_isGlobalVersion", "1");
                        } else {
                            jsonToPost.put("_isMalayalamVersion", "1");
                        }

                        // The device id and the admin flags are added only when a DeviceProfile is
                        // available, and each admin flag only when it is true.
                        DeviceProfile deviceProfile = DeviceProfile.getInstance(MyKeyboardApplication.getContext());
                        if (deviceProfile != null) {
                            if (deviceProfile.hasDeviceUniqueId()) {
                                jsonToPost.put("_deviceUniqueId", deviceProfile.getDeviceUniqueId());
                            }

                            if (deviceProfile.isTrendingAdmin()) {
                                jsonToPost.put("_isTrendingAdmin", true);
                            }

                            if (deviceProfile.isTemplateAdmin()) {
                                jsonToPost.put("_isTemplateAdmin", true);
                            }
                        }
                    }
                } catch (Exception e) {
                    //ignored
                }

                // The body is source= followed by the URL-encoded {"config":{...}}; with a null
                // config the wrapper is empty and the body is source=%7B%7D.
                JSONObject jsonToPostWrapper = new JSONObject();
                if (jsonToPost != null) {
                    jsonToPostWrapper.put("config", jsonToPost);
                }
                String postDataBuilder = URLEncoder.encode("source", "UTF-8")  + "=" +
                                            URLEncoder.encode(jsonToPostWrapper.toString(), "UTF-8");
                writer.write(postDataBuilder);
                // Closing the writer completes the request body before the status code is read.
                writer.flush();
                writer.close();
                os.close();
                responseCode = connection.getResponseCode();
                String response;
                // Only 200 counts as success; any other code, other 2xx included, gives an error
                // JSON with that number.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    response = "";
                    // readLine strips line breaks, so a multi-line reply is joined into one line;
                    // this does not affect JSON parsing.
                    while((line = br.readLine()) != null) {
                        response += line;
                    }
                } else {
                    return "{ \"error\": true, \"errorMessage\" : "
                            + JSONObject.quote("Error code : " + responseCode) + " }";
                }
                return response;
            } catch (Exception e) {
                log("Error in ExecuteApiRequest (" + request.getEndpoint() + " - " + responseCode + ") " + e.toString());
                return "{ \"error\": true, \"errorMessage\" : "
                        + JSONObject.quote(NetworkErrors.getErrorMessage(e)) + " }";
            }
        }

        @Override
        public void onPostExecute(String result) {
            log("onPostExecute  (" + isCancelled + ") " + request.getEndpoint() + " ,, \n" + result);
            if (!isCancelled) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    // Same success rule as the multipart task: a success key decides, and only
                    // ObjectApiRequest or ArrayApiRequest get a typed callback before onResponse.
                    if (jsonResponse.has("success")) {
                        if (request instanceof ObjectApiRequest) {
                            JSONObject jsonObject = jsonResponse.has("result") ? jsonResponse.getJSONObject("result") : null;
                            ((ObjectApiRequest) request).onObjectResult(jsonObject);
                        } else if (request instanceof ArrayApiRequest) {
                            JSONArray jsonArray = jsonResponse.has("result") ? jsonResponse.getJSONArray("result") : null;
                            ((ArrayApiRequest) request).onArrayResult(jsonArray);
                        }
                        request.onResponse(result);
                        return;
                    }
                    // optString supplies a default message when the reply has no errorMessage, so
                    // onResponse is still called afterwards.
                    request.onError(jsonResponse.optString("errorMessage", "Failed to execute Api Request"));
                    request.onResponse(result);
                } catch (Exception e) {
                    request.onError(NetworkErrors.getErrorMessage(e));
                }
            }
        }

        /**
         * Runs on its own thread from cancelTask. It marks the task cancelled so that
         * onPostExecute ignores the result, then closes the connection's input stream.
         */
        public class CancelRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    // Set before any stream call, so the flag holds even when the close throws.
                    isCancelled = true;
                    log("============= Closing os for " + request.getEndpoint() + " ============= " + connection.getOutputStream());
                    if (connection != null) {
                        if (connection.getOutputStream() != null) {
                            connection.getInputStream().close();
                        }
                    }
                } catch (Exception e) {
                    //ignored
                }
                log("============= Done cancelAsyncTask for api " + request.getEndpoint() + " =============");
            }
        }
    }

    /**
     * Streams a URL given by a DownloadListener into a file and reports percent progress; it runs
     * on the secondary pool, so downloads do not take queue slots from API calls.
     */
    public static class DownloadTask extends ConfigurableAsyncTask<String, Integer, String> {
        public final DownloadListener listener;
        /**
         * Kept in a field so cancelTask can close it from outside doInBackground; it is set to
         * null after a normal finish.
         */
        public InputStream inputStream;

        public DownloadTask(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so onStart comes before
            // any onProgress.
            listener.onStart();
        }

        @Override
        public void cancelTask(boolean interrupt) {
            if (getStatus() != Status.FINISHED) {
                // cancel(true) marks the task cancelled, so onPostExecute skips the listener, and
                // it may interrupt the worker thread.
                cancel(true);
                if (inputStream != null) {
                    new Thread(new CloseStreamRunnable()).run();
                }
            }
        }

        @Override
        public Executor getExecutor() {
            return AsyncTaskExecutors.secondaryExecutor;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                URL url = new URL(listener.getUrl());
                URLConnection connection = url.openConnection();
                // Adding headers is best effort: a failure is logged and the download goes on with
                // whatever headers were already added.
                try {
                    DeviceProfile deviceProfile = DeviceProfile.getInstance(MyKeyboardApplication.getContext());
                    if (deviceProfile != null) {
                        if (deviceProfile.hasDeviceUniqueId()) {
                            // The device id is sent both as a Basic Authorization value and as
                            // X-Device-Unique-Id, and only when the profile has one.
                            connection.addRequestProperty("Authorization", "Basic " + deviceProfile.getDeviceUniqueId());
                            connection.addRequestProperty("X-Device-Unique-Id", deviceProfile.getDeviceUniqueId());
                        }
                    }
                    connection.addRequestProperty("X-App-Id", appId);
                    connection.addRequestProperty("X-App-Version-Code", String.valueOf(appVersionCode));
                    boolean isRrmVersion = MyKeyboardApplication.isRrmVersion();
                    if (isRrmVersion) {
                        connection.addRequestProperty("X-Is-Rrm", "1");
                    }
                    // Exactly one version header is added, matching the flags PostApiTask puts in
                    // its JSON.
                    if (MyKeyboardApplication.isGlobalVersion()) {
                        connection.addRequestProperty("X-Is-Global-Version", "1");
                    } else {
                        connection.addRequestProperty("X-Is-Malayalam-Version", "1");
                    }
                } catch (Exception e) {
                    //ignored, but log
                    log("Error adding headers to fbb api download async : " + e);
                }
                connection.connect();
                // getContentLength returns -1 when the server gives no length, and the listener's
                // expected length is used instead.
                long fileLength = connection.getContentLength();
                if (fileLength < 0) {
                    fileLength = listener.getExpectedLength();
                }
                String filePath = listener.getFilePath();
                inputStream = new BufferedInputStream(connection.getInputStream());
                OutputStream outputStream = new FileOutputStream(filePath);
                byte data[] = new byte[4096];
                long total = 0;
                int count, progress = 0;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // Percent of bytes so far, e.g. 8192 of 16384 gives 50; publishProgress fires
                    // only when that whole number changes, so reads within the same percent send
                    // nothing.
                    int progressTmp = (int) (total * 100 / fileLength);
                    if (progress != progressTmp) {
                        publishProgress(progressTmp);
                        progress = progressTmp;
                    }
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                inputStream = null;
                // The success JSON has no errorMessage key, which is the key onPostExecute tests.
                return "{\"success\" : true}";
            } catch (Exception ex) {
                log(" Exp in download file " + ex.getMessage());
                // Failures carry ex.toString(), which includes the class name, where the API tasks
                // use NetworkErrors messages instead.
                return " {\"error\" : true, \"errorMessage\" : " + JSONObject.quote(ex.toString()) + " } ";
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Nothing reaches the listener after cancellation; otherwise onError or onSuccess is
            // followed by onResult with the raw string.
            if (!isCancelled()) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    if (jsonResponse.has("errorMessage")) {
                        listener.onError(jsonResponse.getString("errorMessage"));
                    } else {
                        listener.onSuccess();
                    }
                    listener.onResult(result);
                } catch (JSONException ex) {
                    //ignored
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Runs on the main thread with each value passed to publishProgress.
            listener.onProgress(values[0]);
        }

        public class CloseStreamRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //ignored
                }
            }
        }
    }

    /**
     * Starts a PostApiTask on the primary pool and returns it so the caller can stop it through
     * cancelTask.
     */
    public static PostApiTask executeApiRequest(ApiRequest request) {
        PostApiTask postApiTask = new PostApiTask(request);
        postApiTask.executeOnTaskExecutor();
        return postApiTask;
    }

    /**
     * Starts a MultipartApiTask on the primary pool and returns it so the caller can stop it
     * through cancelTask.
     */
    public static MultipartApiTask executeMultipartApiRequest(MultipartRequest request) {
        MultipartApiTask multipartApiTask = new MultipartApiTask(request);
        multipartApiTask.executeOnTaskExecutor();
        return multipartApiTask;
    }

    /**
     * All messages from this class carry the FbbApi tag.
     */
    public static void log(String str) {
        DisplayUtils3.log("FbbApi",str);
    }

    /**
     * Server endpoints; toString reads baseUrl or port80BaseUrl on each call, so changing a prefix
     * affects every URL built afterwards.
     */
    public enum ApiEndpoints {
        REGISTER_DEVICE,
        UPDATE_CURRENT_APP_VERSION_IN_ERP,
        REPORT_APP_CRASH,
        GET_LATEST_PROMO_DETAILS,
        GET_LATEST_APP_VERSION_DETAILS,
        UPDATE_LAST_SEEN_OF_DEVICE,
        TOGGLE_VERIFIED_STATUS_OF_TRENDING_WORK,
        ADD_EXPORTED_IMAGE_AS_TRENDING,
        REMOVE_EXPORTED_IMAGE_FROM_TRENDING,
        GET_TRENDING_WORKS,
        GET_FACEBOOK_PAGE_POSTS,
        GET_FACEBOOK_PAGE_POSTS_GIF,
        GET_ALL_BACKGROUND_FRAMES_DATA,
        GET_ALL_CLIP_ARTS_DATA,
        GET_ALL_CUSTOM_FONTS_DATA,
        GET_ALL_TAGGED_IMAGE_TAGS,
        GET_TAGGED_IMAGES,
        TOGGLE_FAVORITE_STATUS_OF_TRENDING_WORK,
        //Templates
        GET_ALL_TEMPLATES_DATA,
        UPLOAD_TEMPLATE,
        //ERP
        GET_ERP_UPDATES,
        GET_LATEST_ERP_UPDATE,
        GET_LATEST_ERP_UPDATE_FOR_DAILY_NOTIFICATION,
        //Watermarks
        GET_WATERMARKS,
        //Quotes
        GET_ALL_QUOTES_DATA,
        //Patterns
        GET_ALL_PATTERNS_DATA,
        //Watermark Removal History
        INSERT_WATERMARK_REMOVAL_HISTORY,
        //Facebook login information
        UPDATE_FACEBOOK_LOGIN_INFORMATION,
        //Track erp update action status
        TRACK_ERP_UPDATE_ACTION_STATUS,
        //Convert Sticker to webp
        CONVERT_STICKER_TO_WEBP,
        CONVERT_STICKER_TO_WEBP_PORT_80,
        SUBMIT_FEEDBACK;

        @Override
        public String toString() {
            switch (this) {
                case REGISTER_DEVICE:
                    return baseUrl + "/registerDevice";
                case UPDATE_CURRENT_APP_VERSION_IN_ERP:
                    return baseUrl + "/updateCurrentAppVersionInErp";
                case REPORT_APP_CRASH:
                    return baseUrl + "/reportAppCrash";
                case GET_LATEST_PROMO_DETAILS:
                    return baseUrl + "/getLatestPromoDetails";
                case GET_LATEST_APP_VERSION_DETAILS:
                    return baseUrl + "/getLatestAppVersionDetails";
                case UPDATE_LAST_SEEN_OF_DEVICE:
                    return baseUrl + "/updateLastSeenOfDevice";
                case TOGGLE_VERIFIED_STATUS_OF_TRENDING_WORK:
                    return baseUrl + "/toggleVerifiedStatusOfTrendingWork";
                case ADD_EXPORTED_IMAGE_AS_TRENDING:
                    return baseUrl + "/addExportedImageAsTrending";
                case REMOVE_EXPORTED_IMAGE_FROM_TRENDING:
                    return baseUrl + "/removeExportedImageFromTrending";
                case GET_TRENDING_WORKS:
                    return baseUrl + "/getTrendingWorks";
                case GET_FACEBOOK_PAGE_POSTS:
                    return baseUrl + "/getFacebookPagePosts";
                case GET_FACEBOOK_PAGE_POSTS_GIF:
                    return baseUrl + "/getFacebookPagePosts_Gif";
                case GET_ALL_BACKGROUND_FRAMES_DATA:
                    return baseUrl + "/getAllBackgroundFramesData";
                case GET_ALL_CLIP_ARTS_DATA:
                    return baseUrl + "/getAllClipArtsData";
                case GET_ALL_CUSTOM_FONTS_DATA:
                    return baseUrl + "/getAllCustomFontsData";
                case GET_ALL_TAGGED_IMAGE_TAGS:
                    return baseUrl + "/getAllTaggedImageTags";
                case GET_TAGGED_IMAGES:
                    return baseUrl + "/getTaggedImages";
                case TOGGLE_FAVORITE_STATUS_OF_TRENDING_WORK:
                    return baseUrl + "/toggleFavoriteStatusOfTrendingWork";
                case GET_ALL_TEMPLATES_DATA:
                    return baseUrl + "/getAllTemplatesData";
                case UPLOAD_TEMPLATE:
                    return baseUrl + "/uploadTemplate";
                case GET_ERP_UPDATES:
                    return baseUrl + "/getErpUpdates";
                case GET_LATEST_ERP_UPDATE:
                    return baseUrl + "/getLatestErpUpdate";
                case GET_LATEST_ERP_UPDATE_FOR_DAILY_NOTIFICATION:
                    return baseUrl + "/getLatestErpUpdateForDailyNotification";
                case GET_WATERMARKS:
                    return baseUrl + "/getWatermarks";
                case GET_ALL_QUOTES_DATA:
                    return baseUrl + "/getAllQuotesData";
                case GET_ALL_PATTERNS_DATA:
                    return baseUrl + "/getAllPatternsData";
                case INSERT_WATERMARK_REMOVAL_HISTORY:
                    return baseUrl + "/insertWatermarkRemovalHistory";
                case UPDATE_FACEBOOK_LOGIN_INFORMATION:
                    return baseUrl + "/updateFacebookLoginInformation";
                case TRACK_ERP_UPDATE_ACTION_STATUS:
                    return baseUrl + "/trackErpUpdateActionStatus";
                case CONVERT_STICKER_TO_WEBP:
                    return baseUrl + "/convertStickerToWebp";
                case CONVERT_STICKER_TO_WEBP_PORT_80:
                    // The only endpoint on port80BaseUrl; it shares its path with
                    // CONVERT_STICKER_TO_WEBP.
                    return port80BaseUrl + "/convertStickerToWebp";
                case SUBMIT_FEEDBACK:
                    return baseUrl + "/submitFeedback";
            }
            // Java needs a return after this switch; each constant listed has a case, so a
            // constant added without one would yield null.
            return null;
        }
    }

    /**
     * Contract for PostApiTask: getConfig supplies the JSON to post and may return null or throw;
     * onResponse and onError run on the main thread.
     */
    public interface ApiRequest {
        ApiEndpoints getEndpoint();
        JSONObject getConfig() throws JSONException;
        void onResponse(String rawResponse);
        void onError(String errorMessage);
    }

    public interface ObjectApiRequest extends ApiRequest {
        void onObjectResult(JSONObject jsonObject);
    }

    public interface ArrayApiRequest extends ApiRequest {
        void onArrayResult(JSONArray jsonArray);
    }

    /**
     * Contract for MultipartApiTask: getRequestBody supplies the OkHttp body, which is posted
     * unchanged to the endpoint's URL.
     */
    public interface MultipartRequest {
        ApiEndpoints getEndpoint();
        RequestBody getRequestBody();
        void onResponse(String rawResponse);
        void onError(String errorMessage);
        void onProgress(int progress);
    }

    public interface MultipartObjectRequest extends MultipartRequest {
        void onObjectResult(JSONObject jsonObject);
    }

    public interface MultipartArrayRequest extends MultipartRequest {
        void onArrayResult(JSONArray jsonArray);
    }

    /**
     * getUrl, getExpectedLength and getFilePath are called on the worker thread, while onStart,
     * onProgress and the result callbacks run on the main thread.
     */
    public interface DownloadListener {
        String getFilePath();
        int getExpectedLength();
        String getUrl();
        void onStart();
        void onSuccess();
        void onError(String errorMessage);
        void onProgress(int progress);
        void onResult(String result);
    }
}
