/*
 * Holds one update message received as JSON: a title, a description, a type-specific payload,
 * version and date limits, and a thumbnail. fromJson reads the payload field that matches the type
 * and passes the thumbnail object to the constructor, whose initUrl makes its url absolute. show
 * loads the thumbnail in the background and posts a system notification that opens
 * KeyboardMainActivity; the thumbnail is downloaded only when it is not already cached in the
 * cache directory as a PNG. show also sends a local broadcast at once. sendActionStatus reports
 * the id and type to the server through FbbApi.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import app.zallerio.DisplayUtils3;
import com.quamelix.imageeditor.loaders.FileIconLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.BitmapDownloader;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.boilerplate.utils.ConfigurableAsyncTask;
import com.quamelix.boilerplate.utils.FbbApi;
import com.quamelix.boilerplate.utils.Orientation;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.KeyboardMainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class IOSErpUpdate {


    /**
     * Local broadcast action sent by show, with the id under the extra key erpUpdateId.
     */
    public static final String NEW_ERP_UPDATE_NOTIFICATION_ACTION = "NEW_ERP_UPDATE_SHOWING_NOTIFICATION";
    /**
     * Put on the notification's launch intent only when timingMethod is DEFAULT; otherwise
     * ERP_UPDATE_TIMING_METHOD_EXTRA carries the timing method name instead.
     */
    public static final String ERP_UPDATE_ID_EXTRA = "INCOMING_ERP_UPDATE_ID";
    public static final String ERP_UPDATE_TIMING_METHOD_EXTRA = "INCOMING_ERP_UPDATE_TIMING_METHOD";
    public long id;
    public Type type;
    public String title;
    public String description;
    public String primaryActionText;
    /**
     * fromJson leaves these category and post ids at -1 unless the type supplies them, so only the
     * field matching the type holds a real id.
     */
    public long categoryToDownload;
    /**
     * For OPEN_CUSTOM_APP_IN_PLAY_STORE this holds the package name to open; fromJson leaves it
     * null for other types.
     */
    public String actionData;
    public String websiteLink;
    public long clipArtCategory;
    public long quoteCategory;
    /**
     * Absolute thumbnail address built by initUrl; null when the thumbnail JSON has no url.
     */
    public String url;
    public long pagePostId;
    /**
     * This and extras are set only by loadThumbnailInfo and stay null until it runs.
     */
    public Orientation orientation;
    public BitmapSize extras;
    public Date date;
    public long maxDateMillis;
    public int maxVersionCode;
    public int minVersionCode;
    public boolean notificationShown;
    /**
     * The raw thumbnail object given to the constructor, kept even when it has no url.
     */
    public JSONObject json;

    public boolean doActionDirectly;
    public TimingMethod timingMethod;


    /**
     * Fields are stored as given. A JSONException from initUrl is swallowed, which leaves url null
     * but json already set, because initUrl assigns json before reading the url.
     */
    public IOSErpUpdate(long id, Type type, String title, String description, String primaryActionText, long categoryToDownload, String actionData, String websiteLink, long clipArtCategory, long quoteCategory, long pagePostId, int minVersionCode, int maxVersionCode, long maxDateMillis, boolean notificationShown, JSONObject infoJson, TimingMethod timingMethod, boolean doActionDirectly) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.primaryActionText = primaryActionText;
        this.categoryToDownload = categoryToDownload;
        this.actionData = actionData;
        this.websiteLink = websiteLink;
        this.clipArtCategory = clipArtCategory;
        this.quoteCategory = quoteCategory;
        this.pagePostId = pagePostId;
        this.minVersionCode = minVersionCode;
        this.maxVersionCode = maxVersionCode;
        this.maxDateMillis = maxDateMillis;

        this.notificationShown = notificationShown;
        this.doActionDirectly = doActionDirectly;
        this.timingMethod = timingMethod;

        try {
            initUrl(infoJson);
        } catch (JSONException ignored) {
        }
    }

    public static void logMessage(String message) {
        DisplayUtils3.log("ErpUpdate", message);
    }


    /**
     * Throws JSONException when a required key is missing: id, title, description,
     * primaryActionText, both version codes, maxDateInUtcMilliseconds, thumbnailImage, and the
     * payload key for the type. timingMethod defaults to DEFAULT and doActionDirectly to false.
     * The result always starts with notificationShown false.
     */
    public static IOSErpUpdate fromJson(JSONObject json) throws JSONException {

        // An unrecognized type string becomes OTHER, which reads no payload key.
        IOSErpUpdate.Type type = IOSErpUpdate.Type.from(json.getString("type"));
        IOSErpUpdate.TimingMethod timingMethod = IOSErpUpdate.TimingMethod.from(json.optString("timingMethod", "DEFAULT"));

        String appPackageNameToOpen = null;
        String websiteLinkToOpen = null;
        long categoryToDownload = -1;
        long clipArtCategoryToDownload = -1;
        long quoteCategoryToShow = -1;
        long pagePostId = -1;

        switch (type) {
            case OPEN_CUSTOM_APP_IN_PLAY_STORE:
                appPackageNameToOpen = json.getString("appPackageNameToOpen");
                break;

            case NEW_TEMPLATE_AVAILABLE:
                categoryToDownload = json.getLong("templateCategoryToDownload");
                break;

            case OPEN_CUSTOM_WEBSITE_IN_BROWSER:
                websiteLinkToOpen = json.getString("websiteLinkToOpen");
                break;

            case OTHER:
                break;

            case NEW_CLIP_ART_AVAILABLE:
                clipArtCategoryToDownload = json.getLong("clipArtCategoryToDownload");
                break;

            case NEW_QUOTE_AVAILABLE:
                quoteCategoryToShow = json.getLong("quoteCategoryToShow");
                break;

            case NEW_PAGE_POST_AVAILABLE:
                pagePostId = json.getLong("facebookPageToShow");
                break;


        }


        // The package name read for the Play Store type travels in the actionData slot.
        IOSErpUpdate erpUpdate = new IOSErpUpdate(
                json.getLong("id"),
                type,
                json.getString("title"),
                json.getString("description"),
                json.getString("primaryActionText"),
                categoryToDownload,
                appPackageNameToOpen,
                websiteLinkToOpen,
                clipArtCategoryToDownload,
                quoteCategoryToShow,
                pagePostId,
                json.getInt("minimumAppVersionCode"),
                json.getInt("maximumAppVersionCode"),
                json.getLong("maxDateInUtcMilliseconds"),
                false,
                json.getJSONObject("thumbnailImage"),
                timingMethod,
                json.optBoolean("doActionDirectly", false));


        return erpUpdate;


    }

    public Type getType() {
        return type;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public File getCacheDir() {
        return BoilerplateUtils.getCacheDirectory();
    }

    public boolean isNotificationShown() {
        return notificationShown;
    }

    /**
     * getString throws JSONException when orientation is missing.
     */
    public void loadThumbnailInfo(JSONObject thumbnailDetails) throws JSONException {

        this.orientation = Orientation.from(thumbnailDetails.getString("orientation"));
        this.extras = BitmapSize.fromJson(thumbnailDetails);

    }

    public void initUrl(JSONObject infoJson) throws JSONException {

        // Assigned first so the object is kept even when the url lookup below throws.
        json = infoJson;


        String myUrlMaybe = infoJson.getString("url");

        // relative paths are resolved against the API base url
        if (myUrlMaybe.startsWith("/")) {
            // For example "/thumbs/5.png" becomes port80BaseUrl immediately followed by
            // "/thumbs/5.png"; no separator is inserted.
            url = FbbApi.port80BaseUrl + myUrlMaybe;
        } else {
            url = myUrlMaybe;
        }

    }

    /**
     * Builds a big-picture notification on a fixed channel and shows it under notification id 1,
     * so each call replaces the previous one posted here. Tapping it opens KeyboardMainActivity
     * with its parent stack.
     */
    public void showNotification(Context context, Bitmap bitmapThumb) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = "channel-01";
        String CHANNEL_Name = "Erp Updates";

        // Channels exist only on API 26 and later; creating one again with the same id does not
        // add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_Name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        Intent resultIntent = new Intent(context, KeyboardMainActivity.class);

        // The launch intent carries either the id or the timing method, never both.
        if (timingMethod == TimingMethod.DEFAULT) {
            resultIntent.putExtra(ERP_UPDATE_ID_EXTRA, getId());
        } else {
            resultIntent.putExtra(ERP_UPDATE_TIMING_METHOD_EXTRA, timingMethod.toString());
        }


        NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
        bps.setBigContentTitle(getTitle());
        // The summary is the description with HTML markup stripped to plain text, while the
        // collapsed content text below uses the raw description.
        bps.setSummaryText(Html.fromHtml(getDescription()).toString());

        // Falls back to a bundled drawable so the big picture always has an image; the same
        // drawable serves as the small and large icon.
        if (bitmapThumb == null) {
            bitmapThumb = DisplayUtils3.decodeResource(context, 2131231181);
        }

        bps.bigPicture(bitmapThumb);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(getTitle())
                .setContentText(getDescription())
                .setStyle(bps)
                .setSmallIcon(2131231181)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131231181))
                .setAutoCancel(true)
                .setOngoing(false);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means the pending intent is reused and its
        // extras replaced on each call. Android 12 and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        notificationManager.notify(1, builder.build());


    }


    public void setNotificationShown(boolean notificationShown) {
        this.notificationShown = notificationShown;
    }

    /**
     * Writes the bitmap as PNG to getThumbnailFile, which lies in the same cache directory that
     * mkdirs creates; quality 100 has no effect on lossless PNG. A target that cannot be opened is
     * swallowed, so failure shows only as the file still being absent later.
     */
    public void saveThumbnail(Bitmap bitmap) {

        try {
            getCacheDir().mkdirs();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(getThumbnailFile().getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
            }

        } catch (FileNotFoundException ignored) {
        }
    }


    /**
     * Posts through FbbApi.executeApiRequest. ActionStatusSender supplies the endpoint and the
     * body, and its callbacks only log.
     */
    public void sendActionStatus(Context context) {

        logMessage("doSendActionStatusToServer : ");

        FbbApi.executeApiRequest(new ActionStatusSender());

    }

    public String getActionData() {
        return actionData;
    }

    public long getClipArtCategory() {
        return clipArtCategory;
    }

    /**
     * Two updates are equal when their ids match, and an update also equals a Long holding its id.
     * Any other argument, null included, is logged and throws RuntimeException.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof IOSErpUpdate) {
            return ((IOSErpUpdate) obj).getId() == getId();
        } else if (obj instanceof Long) {
            return getId() == ((Long) obj);
        } else {
            logMessage("ErpUpdate equals, this should not happen");
            throw new RuntimeException("ErpUpdate equals, this should not happen : " + this + ",, " + obj);
        }

    }

    public String getDescription() {
        return description;
    }

    public long getPagePostId() {
        return pagePostId;
    }

    /**
     * Derived from id alone, so id 42 gives thumb_42.png and each update caches at most one
     * thumbnail.
     */
    public String getThumbnailFileName() {
        return "thumb_" + id + ".png";
    }

    public long getId() {
        return id;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public BitmapSize getExtras() {
        return extras;
    }

    public Date getDate() {
        return date;
    }

    public long getMaxDateMillis() {
        return maxDateMillis;
    }

    public int getMaxVersionCode() {
        return maxVersionCode;
    }


    public int getMinVersionCode() {
        return minVersionCode;
    }


    public File getThumbnailFile() {

        return new File(BoilerplateUtils.getCacheDirectory().getAbsolutePath(), getThumbnailFileName());
    }


    /**
     * The local broadcast goes out without waiting for the background thumbnail load. If the load
     * fails, the notification still appears with the bundled fallback image.
     */
    public void show(final Context context) {


        loadThumbnailAsync(context, null, new FileIconLoader.FileIconLoadingCallback() {
            @Override
            public void onFileIconLoadingComplete(Bitmap bitmap) {
                showNotification(context, bitmap);
            }

            @Override
            public void onFileIconLoadingError() {
                logMessage("onFileIconLoadingError, showing notification without id");
                showNotification(context, null);
            }
        });


        Intent intent = new Intent(IOSErpUpdate.NEW_ERP_UPDATE_NOTIFICATION_ACTION);
        intent.putExtra("erpUpdateId", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


    }

    public String getPrimaryActionText() {
        return primaryActionText;
    }

    public long getQuoteCategory() {
        return quoteCategory;
    }

    public long getCategoryToDownload() {
        return categoryToDownload;
    }

    @Override
    public String toString() {
        return id + " --- " + description + " --  -- " + title + " ,, " + extras + " ,, " + type + " ,, " + maxDateMillis;
    }

    /**
     * Runs loadThumbnail on AsyncTask's thread pool and delivers the result when the task
     * completes. A cancelled task reports nothing, and a null bitmap goes to
     * onFileIconLoadingError.
     */
    public void loadThumbnailAsync(final Context context, final BitmapSize size, final FileIconLoader.FileIconLoadingCallback callback) {


        new ConfigurableAsyncTask<String, String, Bitmap>() {

            @Override
            public void cancelTask(boolean cancel) {
                cancel(true);
            }

            @Override
            public Executor getExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }

            @Override
            public Bitmap doInBackground(String... fileUrls) {

                return loadThumbnail(context, size);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (!isCancelled()) {
                    if (bitmap != null) {
                        callback.onFileIconLoadingComplete(bitmap);
                    } else {
                        callback.onFileIconLoadingError();
                    }
                }
            }

        }.executeOnTaskExecutor(new String[0]);
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Blocking, so it runs on the pool thread when called from loadThumbnailAsync. A download
     * IOException returns null, which the async path reports as a loading error.
     */
    public Bitmap loadThumbnail(Context context, final BitmapSize size) {


        //downloads the icon if it's not already there
        if (!getThumbnailFile().exists()) {

            try {
                Bitmap bitmap = BitmapDownloader.download(getUrl());
                if (bitmap != null) {
                    saveThumbnail(bitmap);
                }
            } catch (IOException e) {

                return null;

            }


        }

        BitmapSize sizeInternal;
        // A null size, as show passes, uses FileIconLoader.IconSize.defaultSize.
        if (size == null) {
            sizeInternal = FileIconLoader.IconSize.defaultSize;
        } else {
            sizeInternal = size;
        }
        logMessage("Getting getThumbnailSync for " + getThumbnailFile().getAbsolutePath());
        return FileIconLoader.getThumbnailSync(context, getThumbnailFile(), true, sizeInternal);


    }

    public String getUrl() {
        return url;
    }

    public TimingMethod getTimingMethod() {
        return timingMethod;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Kinds of update; fromJson reads one payload key for each kind except OTHER.
     */
    public enum Type {
        OPEN_CUSTOM_APP_IN_PLAY_STORE,
        NEW_TEMPLATE_AVAILABLE,
        OPEN_CUSTOM_WEBSITE_IN_BROWSER,
        OTHER,
        NEW_CLIP_ART_AVAILABLE,
        NEW_QUOTE_AVAILABLE,
        NEW_PAGE_POST_AVAILABLE;


        /**
         * Matches the space-separated phrase after upper-casing, so "New Template Available"
         * becomes NEW_TEMPLATE_AVAILABLE. The underscored constant name "NEW_TEMPLATE_AVAILABLE"
         * matches no case and gives OTHER, as does any unknown text.
         */
        public static Type from(String str) {

            String typeString = str.toUpperCase();
            switch (typeString) {
                case "OPEN CUSTOM APP IN PLAY STORE":
                    return OPEN_CUSTOM_APP_IN_PLAY_STORE;

                case "NEW TEMPLATE AVAILABLE":
                    return NEW_TEMPLATE_AVAILABLE;

                case "OPEN CUSTOM WEBSITE IN BROWSER":
                    return OPEN_CUSTOM_WEBSITE_IN_BROWSER;


                case "NEW CLIP ART AVAILABLE":
                    return NEW_CLIP_ART_AVAILABLE;

                case "NEW QUOTE AVAILABLE":
                    return NEW_QUOTE_AVAILABLE;

                case "NEW PAGE POST AVAILABLE":
                    return NEW_PAGE_POST_AVAILABLE;

                default:
                    return OTHER;

            }
        }

        /**
         * Returns the title-case phrase that from maps back to the same constant, so the two
         * round-trip.
         */
        @Override
        public String toString() {

            switch (this) {
                case OPEN_CUSTOM_APP_IN_PLAY_STORE:
                    return "Open Custom App In Play Store";


                case NEW_TEMPLATE_AVAILABLE:
                    return "New Template Available";

                case OPEN_CUSTOM_WEBSITE_IN_BROWSER:
                    return "Open Custom Website In Browser";

                case OTHER:
                    return "Other";


                case NEW_CLIP_ART_AVAILABLE:
                    return "New Clip Art Available";


                case NEW_QUOTE_AVAILABLE:
                    return "New Quote Available";

                case NEW_PAGE_POST_AVAILABLE:
                    return "New Page Post Available";
            }

            // Every constant is handled above, but Java still requires a return after a switch on
            // an enum.
            return null;
        }
    }


    /**
     * When the update is meant to be shown. Any value other than DEFAULT is passed to the activity
     * by name instead of by id.
     */
    public enum TimingMethod {

        MORNING,
        EVENING,
        DEFAULT;


        /**
         * Case-insensitive; any text other than MORNING or EVENING gives DEFAULT.
         */
        public static TimingMethod from(String str) {

            String typeString = str.toUpperCase();
            switch (typeString) {
                case "MORNING":
                    return MORNING;


                case "EVENING":
                    return EVENING;


                case "DEFAULT":
                default:
                    return DEFAULT;

            }
        }

        @Override
        public String toString() {

            switch (this) {
                case MORNING:
                    return "MORNING";


                case EVENING:
                    return "EVENING";


                case DEFAULT:
                    return "DEFAULT";
            }

            return null;
        }
    }

    /**
     * Request object for TRACK_ERP_UPDATE_ACTION_STATUS. It is an inner class so getConfig can
     * read the enclosing update's id and type.
     */
    public class ActionStatusSender implements FbbApi.ObjectApiRequest {

        @Override
        public FbbApi.ApiEndpoints getEndpoint() {
            return FbbApi.ApiEndpoints.TRACK_ERP_UPDATE_ACTION_STATUS;
        }

        @Override
        public void onError(String errorResponse) {
            logMessage("onApiRequestError : " + errorResponse);
        }

        @Override
        public void onResponse(String errorResponse) {
            logMessage("onApiRequestAlways : doSendActionStatusToServer");
        }

        @Override
        public void onObjectResult(org.json.JSONObject jsonObject) {
            logMessage("onApiRequestDone : doSendActionStatusToServer");
        }

        /**
         * The body holds erpUpdateId and erpUpdateType taken from the enclosing update.
         */
        @Override
        public org.json.JSONObject getConfig() throws JSONException {
            org.json.JSONObject jsonObject = new JSONObject();
            jsonObject.put("erpUpdateId", getId());
            jsonObject.put("erpUpdateType", getType());
            return jsonObject;
        }
    }

}
