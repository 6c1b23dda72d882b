/*
 * Delivers sticker images from the keyboard into the app being typed in. sendStickers reads the
 * focused editor from LatinIME.lIme and turns the file paths into FileProvider URIs. It commits
 * them through LatinIME.doCommitContent when the editor advertises a matching MIME type, and
 * otherwise falls back to shareUri, which opens an ACTION_SEND chooser and routes .webp files
 * through ShareTask so they are copied to the sticker cache first. When the PNG branch fails to
 * commit a .webp, StickerSaveTask centres the decoded bitmap on a 512-pixel square, saves it and
 * calls sendStickers again with that file. The class also imports emoji JSON and loads bundled
 * stickers.
 */
package app.zallerio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.content.FileProvider;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EmojiAssets;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiCodec;
import com.solvirex.ioskeyboard.iphonekeyboard.other.EmojiItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerSender
{

    /**
     * Holds the result of the most recent doCommitContent call from sendStickers; each attempt
     * overwrites it, and share-only paths leave the previous value in place.
     */
    public static boolean committed = false;
    /**
     * Case-insensitive match against four fixed package names; str must be non-null because
     * equalsIgnoreCase is called on it.
     */
    public static boolean isWhatsAppPackage(String str) {
        return (str.equalsIgnoreCase("com.whatsapp")  || str.equalsIgnoreCase("com.whatsapp.w4b") || str.equalsIgnoreCase("com.gbwhatsapp") || str.equalsIgnoreCase("com.blueWAplus"));
    }

    /**
     * Reads the emoji JSON file from the emoji directory, takes its "emoji_list" array and inserts
     * one EmojiAssets row per element through EmojiStickerDbHelper. Any exception, such as a
     * missing file or key, ends the import silently, and rows inserted before the failure stay in
     * the database.
     */
    public static void importEmojiJson(Context context){
        try {

            FileInputStream fis = new FileInputStream(AppPaths.getEmojiJsonDir() + KeyboardBackgrounds.emojiStickerJsonPath);
            FileChannel fc = fis.getChannel();
            // The whole file is mapped read-only and decoded with the platform default charset, so
            // the file must be in that encoding to parse.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            String jsonString = Charset.defaultCharset().decode(bb).toString();
            fis.close();
            JSONObject jsnobject = new JSONObject(jsonString);
            JSONArray jsonArray = jsnobject.getJSONArray("emoji_list");
            Log.e("Myerr","Excute"+jsonArray.toString());

            EmojiStickerDbHelper databaseHelper=new EmojiStickerDbHelper(context);
            for (int i = 0; i < jsonArray.length(); i++) {
                EmojiAssets meT=new EmojiAssets();
                // Each element is re-parsed from its string form; getString throws when any of the
                // four keys is missing, which skips that element and every later one.
                JSONObject explrObject = new JSONObject(jsonArray.get(i).toString());
                meT.setUnicode(explrObject.getString("unicode"));
                meT.setImgUrl(explrObject.getString("img_url"));
                meT.setSendAudioUrl(explrObject.getString("sendAudioURL"));
                meT.setEnlargeAudioUrl(explrObject.getString("enlargeAudioURL"));
                databaseHelper.insertSticker(meT);

            }
        }
        catch (Exception exception)
        {
        }

    }


    /**
     * uriPath is the main image file and convertPath an alternative file that is always committed
     * as image/gif; either may be null. Routing order: inside this app, the file goes through a
     * chooser. For WhatsApp packages it is committed only when the editor accepts
     * "image/webp.wasticker". Other editors try webp support, then gif (only with convertPath),
     * then png. With none of these, the file is shared, pinned to the target package only when
     * that package is in AppPaths.directSharePackages.
     */
    @SuppressLint("WrongConstant")
    public static void sendStickers(Context context, String uriPath,String convertPath) {
        // With both paths null there is nothing to send, so no editor state is read.
        if(uriPath==null && convertPath==null)
        {
            return;
        }
        // Requires an active LatinIME instance with a current editor; the package name read here
        // decides every branch below.
        String scannedPackageName = LatinIME.lIme.getCurrentInputEditorInfo().packageName;




        Uri uri=null;
        Uri convertUri=null;


        if(uriPath!= null)
        {
            // The file must lie under a root exposed by the provider named in
            // internal_file_provider, otherwise FileProvider.getUriForFile throws
            // IllegalArgumentException and the send aborts.
            uri = FileProvider.getUriForFile(context, context.getString(R.string.internal_file_provider), new File(uriPath));
        }
        if(convertPath!= null)
        {
            convertUri = FileProvider.getUriForFile(context, context.getString(R.string.internal_file_provider), new File(convertPath));
        }
        // Typing inside this app itself: always go through the share chooser
        if(scannedPackageName!=null && scannedPackageName.equals(context.getPackageName()))
        {
            // The converted file wins when present; false leaves the chooser open to every app
            // instead of pinning it to a package.
            if(convertUri!=null)
            {
                shareUri(context,convertUri,convertPath,scannedPackageName,false);
            }
            else if(uri!=null)
            {
                shareUri(context,uri,uriPath,scannedPackageName,false);
            }
            return;
        }

        // If the connection is null, isMimeSupported returns false for every type, so
        // beginBatchEdit below is only reached with a live connection.
        InputConnection connection = LatinIME.lIme.getCurrentInputConnection();
        if (isWhatsAppPackage(scannedPackageName))
        {

            if(isMimeSupported(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(), "image/webp.wasticker", connection, LatinIME.lIme.getCurrentInputBinding()))
            {
                // The batch edit brackets the commit attempt; endBatchEdit runs on every path
                // through this block, including when the share fallback is started inside it.
                connection.beginBatchEdit();
                if(uri != null)
                {
                    // Every commit in this method passes extensionForFormat(3), which is ".webp",
                    // whatever MIME type is given.
                    committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/webp.wasticker", uri, extensionForFormat(3));
                    if(!committed)
                        shareUri(context,uri,uriPath,scannedPackageName,true);
                }
                else
                {
                    // The converted file is tried only when there is no main file.
                    if(convertUri != null)
                    {
                        committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif", convertUri, extensionForFormat(3));
                        if(!committed)
                            shareUri(context,convertUri,convertPath,scannedPackageName,true);
                    }
                }
                connection.endBatchEdit();
            }
            else
            {
                // Without sticker MIME support the file is shared straight to the WhatsApp
                // package, preferring the converted file here, the reverse of the commit order
                // above.
                if(convertUri!= null)
                {
                    shareUri(context,convertUri,convertPath,scannedPackageName,true);
                }
                else
                {
                    if(uri!= null)
                    {
                        shareUri(context,uri,uriPath,scannedPackageName,true);
                    }
                }
            }
        }
        else {

            boolean gifSupported = isMimeSupported(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif", connection, LatinIME.lIme.getCurrentInputBinding());
            boolean webpSupported = isMimeSupported(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(), "image/webp", connection, LatinIME.lIme.getCurrentInputBinding());
            boolean pngSupported = isMimeSupported(LatinIME.lIme, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png", connection, LatinIME.lIme.getCurrentInputBinding());
            if (webpSupported) {

                // The main file goes out with the image/png type; the converted file is used only
                // when uriPath was null.
                connection.beginBatchEdit();
                if(uri != null)
                {
                    committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png", uri, extensionForFormat(3));
                    if(!committed)
                        shareUri(context,uri,uriPath,scannedPackageName,true);
                }
                else
                {
                    if(convertUri != null)
                    {
                        committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif", convertUri, extensionForFormat(3));
                        if(!committed)
                            shareUri(context,convertUri,convertPath,scannedPackageName,true);
                    }
                }
                connection.endBatchEdit();

            }
            else if ((convertPath != null) && gifSupported) {

                connection.beginBatchEdit();
                if (convertUri != null) {
                    committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif", convertUri, extensionForFormat(3));
                    if(!committed)
                    {
                        shareUri(context,convertUri,convertPath,scannedPackageName,true);
                    }
                }
                else
                {
                    if (uri != null) {
                        committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png", uri, extensionForFormat(3));
                        if(!committed)
                        {
                            shareUri(context,uri,uriPath,scannedPackageName,true);
                        }
                    }
                }
                connection.endBatchEdit();
            }
            else if (pngSupported) {
                connection.beginBatchEdit();

                if(uri != null)
                {
                    committed =  LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/png", uri, extensionForFormat(3));

                    if(!committed) {

                        // A webp the editor refused is re-saved as a square sticker and sent again
                        if (uri.toString().endsWith(".webp")) {
                            try {
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Bitmap bitmap=null;
                                    // MediaStore getBitmap decodes the whole image through the
                                    // content resolver on the calling thread.
                                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                                new StickerSender.StickerSaveTask(context, bitmap).execute();
                            }
                            catch (Exception e) {
                            }
                        }
                        else {
                            shareUri(context, uri, uriPath, scannedPackageName, true);
                        }
                    }
                }
                else
                {
                    if(convertUri != null)
                    {
                        committed = LatinIME.doCommitContent(LatinIME.lIme, connection, LatinIME.lIme.getCurrentInputEditorInfo(), "image/gif", convertUri, extensionForFormat(3));
                        if(!committed)
                            shareUri(context,convertUri,convertPath,scannedPackageName,true);
                    }
                }

                connection.endBatchEdit();
            }
            else {

                // With no supported MIME type, packages in directSharePackages get a share intent
                // pinned to them; any other editor gets an unrestricted chooser.
                ArrayList<String> directSharePackages = AppPaths.directSharePackages;
                if (directSharePackages != null && directSharePackages.contains(scannedPackageName)) {
                    if (convertPath != null) {
                        // convertUri is non-null here because it was built whenever convertPath
                        // was non-null.
                        shareUri(context, convertUri, convertPath, scannedPackageName,true);
                    }
                    else
                    {
                        if (uriPath != null) {
                            shareUri(context, uri, uriPath, scannedPackageName, true);
                        }
                    }

                }
                else
                {
                    if (convertPath != null) {
                        shareUri(context, convertUri, convertPath, scannedPackageName, false);
                    }else
                    {
                        if (uriPath != null) {
                            shareUri(context, uri, uriPath, scannedPackageName, false);
                        }
                    }

                }
            }
        }
    }



    /**
     * A .webp URI is handed to ShareTask, which copies the file at shareUriPath before sharing;
     * other URIs are sent at once. fromSticker true pins the intent to scannedPackageName. Any
     * exception, including a null shareUri or no matching activity, is swallowed and nothing is
     * shown.
     */
    public static void shareUri(Context context,Uri shareUri,String shareUriPath,String scannedPackageName,boolean fromSticker) {
        try {
            if(shareUri.toString().endsWith(".webp"))
            {
                new StickerSender.ShareTask(context,shareUriPath,scannedPackageName,fromSticker).execute();
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service rather
                // than an Activity; the read grant lets the receiver open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType("image/*");
                if (fromSticker)
                {
                    intent.setPackage(scannedPackageName);
                }
                // createChooser returns a new Intent, so NEW_TASK must be set on it too for
                // startActivity from a non-Activity context.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_kit)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        } catch (Exception ignored) {
        }
    }

    public static Uri toShareUri(Context context, String filename) {
        if (filename == null)
            return null;
        try {
            if (filename.startsWith("/"))
                return FileProvider.getUriForFile(context, context.getPackageName() + ".externalfiles", new File(filename));
            int id = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
            return Uri.parse("res://" + context.getPackageName() + "/" + id);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * doInBackground copies sourcePath into the sticker cache off the main thread; onPostExecute
     * then builds and starts the share intent on the main thread.
     */
    public static class ShareTask extends AsyncTask<Void, Void, String> {

        public String sourcePath;
        public Context context;
        public String packageName;
        public boolean fromSticker;


        public ShareTask(Context context, String uriPath, String packageName,boolean fromSticker) {
            this.sourcePath = uriPath;
            this.context = context;
            this.packageName=packageName;
            this.fromSticker = fromSticker;

        }

        @Override
        public String doInBackground(Void... voids) {
            // The copy always goes to the same cache file, overwriting the previous one; null
            // means the copy failed.
            String shareableDestination = StickerSender.copyStickerToCache(sourcePath);
            return shareableDestination;
        }

        @Override
        public void onPostExecute(String shareablePath)
        {
            super.onPostExecute(shareablePath);
            // If the copy failed, shareablePath is null and so is shareUri: no share without the picture.
            Uri shareUri = StickerSender.toShareUri(context, shareablePath);
            if (shareUri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.setType("image/*");
            if (fromSticker) {
                intent.setPackage(packageName);

            }
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_kit)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
    }


    public static boolean isMimeSupported(Context context, EditorInfo info, String mimeType, InputConnection inputConnection,InputBinding inputBinding) {
        if ((info == null) || (inputConnection == null) || !hasTargetPackage(context, info, inputBinding))
            return false;
        for (String supportedType : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedType))
                return true;
        }
        return false;
    }

    /**
     * Needs at least one MIME type, else throws IllegalArgumentException. Returns without
     * committing when there is no connection or beginBatchEdit returns false. The variable i first
     * holds the API level 25 threshold and is then reused as the commit flags: 1 from API 25 up, 0
     * below.
     */
    public static void commitUri(@NonNull InputMethodService paramInputMethodService, @NonNull Uri paramUri, @Nullable String... paramVarArgs) {
        if (paramVarArgs == null || paramVarArgs.length <= 0)
            throw new IllegalArgumentException("MIME type cannot be empty");
        InputConnection paramInputConnection = paramInputMethodService.getCurrentInputConnection();
        EditorInfo paramEditorInfo = paramInputMethodService.getCurrentInputEditorInfo();
        int i;
        if (paramInputConnection == null || !paramInputConnection.beginBatchEdit()) {
            return;
        }
        i = 25;
        // Below API 25 the read permission is granted to the target app directly instead of through the commit flag
        if (Build.VERSION.SDK_INT < i)
            try {
                String str = paramEditorInfo.packageName;
                paramInputMethodService.grantUriPermission(str, paramUri, 1);
            } catch (Exception exception) {
            }
        // The URI string doubles as the ClipDescription label, and all given MIME types are
        // advertised.
        InputContentInfoCompat extraContentInfo = new InputContentInfoCompat(paramUri, new ClipDescription(paramUri.toString(), paramVarArgs), null);
        if (Build.VERSION.SDK_INT >= i) {
            i = 1;
        } else {
            i = 0;
        }
        InputConnectionCompat.commitContent(paramInputConnection, paramEditorInfo, extraContentInfo, i, null);
        paramInputConnection.endBatchEdit();
    }


    /**
     * False for a null editor or an empty or null type; otherwise the same wildcard-aware
     * comparison as isMimeSupported, without the connection and package checks.
     */
    @TargetApi(13)
    @RequiresApi(13)
    public static boolean hasMimeType(@Nullable EditorInfo paramEditorInfo, String paramString) {
        if (paramEditorInfo != null && !TextUtils.isEmpty(paramString)) {
            String[] arrayOfString=EditorInfoCompat.getContentMimeTypes(paramEditorInfo);
            int j=arrayOfString.length;
            for(int i=0;i<j;i++){
                if(ClipDescription.compareMimeTypes(paramString,arrayOfString[i]))
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True only when the editor exists and reports a package name; the context and binding
     * arguments do not affect the result.
     */
    public static boolean hasTargetPackage(Context paramContext, EditorInfo paramEditorInfo, InputBinding paramInputBinding) {
        return (paramEditorInfo != null) && (paramEditorInfo.packageName != null);
    }


    /**
     * Rejects null, "" and the text "null" in any letter case, so "NULL" gives false while " "
     * gives true.
     */
    public static boolean isUsableString(String paramString) {
        return ((!TextUtils.isEmpty(paramString)) && (!paramString.isEmpty()) && (!paramString.equalsIgnoreCase("null")));
    }
    public static boolean canCommitGif(@Nullable EditorInfo paramEditorInfo) {
        return hasMimeType(paramEditorInfo, "image/gif");
    }



    /**
     * The target package is read in the constructor, so it reflects the editor focused when the
     * task was created. In the background the bitmap is placed on a 512-pixel square, with the
     * logo when the watermark setting is on, and saved. onPostExecute then resends the saved file
     * as the main image. If saving fails, savedPath is null and the resend returns at once.
     */
    public static class StickerSaveTask extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public Context context;
        public String packageName;

        public String savedPath;

        public StickerSaveTask(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.context = context;
            this.packageName= LatinIME.lIme.getCurrentInputEditorInfo().packageName;
        }

        @Override
        public Void doInBackground(Void... voids) {

            if(Settings.getInstance().getCurrent().isShowBigmojiWatermark()) {
                Bitmap finalBitmap = StickerSender.frameWithLogo(bitmap, 512, context);
                savedPath = StickerSender.saveStickerPng(finalBitmap,packageName);
            }
            else
            {
                Bitmap finalBitmap = StickerSender.centerOnSquare(bitmap, 512);
                savedPath = StickerSender.saveStickerPng(finalBitmap,packageName);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            StickerSender.sendStickers(context,savedPath,null);

        }
    }

    /**
     * Draws the text in black at 250 px into a bitmap as wide as the first line and one line high,
     * then scales it to a square. The side is paramInt3 + (paramInt2 - paramInt3) / paramInt4 *
     * (paramInt1 - 1), with integer division done first: paramInt1=3, paramInt2=200,
     * paramInt3=100, paramInt4=3 gives 100 + 33*2 = 166. paramInt4 must be non-zero.
     */
    public static Bitmap renderTextBitmap(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(250.0f);
        textPaint.setColor(Color.BLACK);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        StaticLayout staticLayout = new StaticLayout(paramString, textPaint, paramInt2, alignment, 1.0F, Float.intBitsToFloat(1), false);
        int i = (int) (0.5F + staticLayout.getLineWidth(0));
        float f = (0.5F + (-textPaint.ascent() + textPaint.descent()));
        int j =  (int) f;
        // An empty first line measures 0, so the raw bitmap falls back to a paramInt2 square,
        // since createBitmap rejects zero sizes.
        if (i < 1 || j < 1) {
            j = paramInt2;
            i = paramInt2;
        }
        Bitmap bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        staticLayout.draw(new Canvas(bitmap));
        i = paramInt3 + (paramInt2 - paramInt3) / paramInt4 * (paramInt1 - 1);
        return Bitmap.createScaledBitmap(bitmap, i, i, false);
    }

    /**
     * Centres the input on a transparent frameSize square; an input larger than the frame gets
     * negative offsets and is cropped on all sides. With frameSize 512 the logo is 128 px wide,
     * with its height taken from its aspect ratio, and is drawn at x 9, y 435, which leaves 77 px
     * before the bottom edge.
     */
    public static Bitmap frameWithLogo(Bitmap inputBitmap, int frameSize, Context context) {

        Bitmap outputBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888);

        // draw image into frame
        Canvas canvas = new Canvas(outputBitmap);
        Bitmap bitmap = inputBitmap;
        canvas.drawBitmap(bitmap, (frameSize - bitmap.getWidth()) * 0.5f, (frameSize - bitmap.getHeight()) * 0.5f, new Paint());

        // Inputs narrower than 50 px get no logo.
        if (inputBitmap.getWidth() >= 50) {

            // set up logo to fit in frame
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_big_key_logo);
            float logoAspect = ((float) logoBitmap.getWidth()) / ((float) logoBitmap.getHeight());
            int w = (int) (frameSize * 0.25);
            int h = Math.round(w / logoAspect);
            Bitmap logoFinal = Bitmap.createScaledBitmap(logoBitmap, w, h, false);

            // draw logo into frame in bottom margin
            int xMargin = (int) (frameSize * 0.0195);
            int yMargin = (int) (frameSize * 0.85);
            canvas.drawBitmap(logoFinal, xMargin, yMargin, new Paint());
        }

        return outputBitmap;
    }

    /**
     * Same centring as frameWithLogo without the logo: a 400x300 bitmap on a 512 square is drawn
     * at offset 56, 106.
     */
    public static Bitmap centerOnSquare(Bitmap inputBitmap, int size) {
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawBitmap(inputBitmap, (size - inputBitmap.getWidth()) * 0.5f, (size - inputBitmap.getHeight()) * 0.5f, new Paint());
        return square;
    }

    /**
     * Builds one EmojiItem per entry in R.array.digit_sequences, in array order, each with type 0,
     * no image path and the text EmojiCodec.decode gives for that entry.
     */
    public static ArrayList<EmojiItem> loadBundledStickers(Context context) {
        ArrayList<EmojiItem> stickers = new ArrayList<>();
        String[] digitStrings = context.getResources().getStringArray(R.array.digit_sequences);
        for (int i = 0; i < digitStrings.length; i++) {
            EmojiItem row = new EmojiItem();
            row.setType(0);
            row.setImagePath(null);
            row.setEmoji(EmojiCodec.decode(digitStrings[i]));
            stickers.add(row);
        }
        return stickers;
    }

    /**
     * Copies the file at path byte for byte into a fixed Sticker_Sample1.png in the sticker cache,
     * replacing its earlier contents, and returns that path; any IOException while opening or
     * copying returns null.
     */
    public static String copyStickerToCache(String path) {
        String localPath = AppPaths.getStickerCacheDir() + "/Sticker_Sample1.png";
        File localFile = new File(localPath);
        // The parent directories are created first; a createNewFile failure is ignored because
        // FileOutputStream creates the file anyway once the directory exists.
        localFile.getParentFile().mkdirs();
        try {
            localFile.createNewFile();
        } catch (IOException ioException) {
        }
        BufferedInputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(new FileInputStream(path));
            output = new BufferedOutputStream(new FileOutputStream(localPath, false));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            try {
                input.close();
                output.close();
            } catch (IOException e) {
            }
        } catch (IOException ioException2) {
            return null;
        } finally {
            // The finally block closes both streams when the copy throws partway; on success they
            // were already closed above.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
        return localPath;
    }

    /**
     * Writes the bitmap to a fixed Sticker_Sample.png in the sticker cache at quality 100, as WEBP
     * for WhatsApp packages and PNG otherwise. The bitmap is recycled on success, so callers must
     * not use it afterwards. Returns the file path, or null on any exception.
     */
    public static String saveStickerPng(Bitmap bitmap, String packageName) {
        try {
            File sampleFile = new File(AppPaths.getStickerCacheDir() + "/");


            if (!sampleFile.exists()) {
                sampleFile.mkdir();
            }


            File pathImage = null;

            if (packageName.equals("com.facebook.orca")) {
                pathImage = new File(sampleFile.getAbsolutePath() + File.separator + "Sticker_Sample.png");
            } else {
                 pathImage = new File(sampleFile.getAbsolutePath() + File.separator + "Sticker_Sample.png");
            }
               FileOutputStream fos = new FileOutputStream(pathImage);
            if (isWhatsAppPackage(packageName)) {


                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            } else {

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            }

            fos.flush();
            fos.close();
            // Size is counted in whole kilobytes: 102399 bytes gives 99 and is kept, while 153600
            // bytes gives 150 and is rewritten at quality 90 into the same file.
            int fileSize = (int) (pathImage.length() / 1024);
            // Files of 100 KB or more are written again at a lower quality
            if (fileSize < 100) {

                if (bitmap != null) {
                    bitmap.recycle();
                }
                return pathImage.getPath();
            } else {
                fos = new FileOutputStream(pathImage);
                if (isWhatsAppPackage(packageName)) {

                    bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                }


                fos.flush();
                fos.close();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return pathImage.getPath();
            }
        } catch (Exception e) {
            Log.e("Your Error Message", e.getMessage());
            return null;
        }


    }




    /**
     * Maps 1 to ".gif", 2 to ".jpeg", 3 to ".webp" and any other value to ".png"; every call in
     * this class passes 3.
     */
    public static String extensionForFormat(int kind) {
        return ((kind == 1) ? ".gif" : ((kind == 2) ? ".jpeg" : ((kind == 3) ? ".webp" : ".png")));
    }

}
