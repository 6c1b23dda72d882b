package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.boilerplate.utils.ConfigurableAsyncTask;
import com.quamelix.boilerplate.utils.FbbApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fileicon.FileIconLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.BitmapDownloader;
import app.zallerio.DisplayUtils3;

/**
 * A template category described by server JSON. Its local directory, named after displayName,
 * holds the extracted archive, icon.png and configuration.json.
 */
public class TemplateCategory
{
    public BackgroundCategory backgroundCategory;
    public ClipArtCategory clipArtCategory;
    public String displayName;
    public String archiveUrl;
    public ArrayList<EditorTemplate> items;
    public ArrayList<TaggedImage> taggedImages;
    public boolean instantTemplate;
    public long sizeInBytes;
    public int numberOfItems;
    public long id;
    public int orderIndex;
    public String thumbnailUrl;
    
    /**
     * thumbnailPath is always prefixed with FbbApi.port80BaseUrl. archiveUrl is prefixed only when
     * it starts with "/", so "/a.zip" becomes base + "/a.zip" while a full URL is kept as is. A
     * null archiveUrl throws NullPointerException.
     */
    public TemplateCategory(long id, String displayName, boolean instantTemplate, int numberOfItems, int orderIndex, String thumbnailPath, String archiveUrl, long sizeInBytes, final ClipArtCategory clipArtCategory, final BackgroundCategory backgroundCategory, final ArrayList<TaggedImage> taggedImages) {
        this.id = id;
        this.displayName = displayName;
        this.instantTemplate = instantTemplate;
        this.numberOfItems = numberOfItems;
        this.orderIndex = orderIndex;
        this.thumbnailUrl = FbbApi.port80BaseUrl + thumbnailPath;
        if (archiveUrl.startsWith("/")) {
            this.archiveUrl = FbbApi.port80BaseUrl + archiveUrl;
        }
        else {
            this.archiveUrl = archiveUrl;
        }
        this.sizeInBytes = sizeInBytes;
        this.clipArtCategory = clipArtCategory;
        this.backgroundCategory = backgroundCategory;
        this.taggedImages = taggedImages;
    }
    
    /**
     * Only the first entry of clipArtCategories and backgroundFrameCategories is used, and an
     * empty array throws JSONException. Unparsable taggedImages entries are skipped one by one,
     * and a missing or null taggedImages gives an empty list. isInstantTemplate defaults to false;
     * all other fields are required.
     */
    public static TemplateCategory fromJson(final JSONObject jsonObject) throws JSONException {
        final ClipArtCategory clipArtCategory = ClipArtCategory.fromJson(jsonObject.getJSONArray("clipArtCategories").getJSONObject(0));
        final BackgroundCategory backgroundCategory = BackgroundCategory.fromJson(jsonObject.getJSONArray("backgroundFrameCategories").getJSONObject(0));
        final ArrayList<TaggedImage> list = new ArrayList<TaggedImage>();
        if (jsonObject.has("taggedImages") && !jsonObject.isNull("taggedImages")) {
            final JSONArray jsonArray = jsonObject.getJSONArray("taggedImages");
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    list.add(TaggedImage.fromJson(jsonArray.getJSONObject(i)));
                }
                catch (JSONException ex) {}
            }
        }
        return new TemplateCategory(jsonObject.getLong("id"), jsonObject.getString("displayName"), jsonObject.optBoolean("isInstantTemplate", false), jsonObject.getInt("numberOfItems"), jsonObject.getInt("orderByIndex"), jsonObject.getString("thumbnailImageUrl"), jsonObject.getString("archiveToDownloadUrl"), jsonObject.getLong("sizeInBytes"), clipArtCategory, backgroundCategory, list);
    }
    
    public static void log(final String s) {
        DisplayUtils3.log("TemplateCategory", s);
    }
    
    /**
     * The directory is created first. Nothing is written when the bitmap is null or the file
     * cannot be opened. Compression errors are swallowed and the stream is still closed.
     */
    public void saveIcon(final Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            this.getDirectory().mkdirs();
            if (bitmap != null) {
                fileOutputStream = new FileOutputStream(this.getIconFile().getAbsolutePath());
            }
        }
        catch (FileNotFoundException ex) {
            return;
        }
        if (fileOutputStream == null) {
            return;
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        }
        catch (Throwable ex) {}
        try {
            fileOutputStream.close();
        }
        catch (IOException ex) {}
    }
    
    public FbbApi.DownloadTask downloadArchive(final TemplateListener templateListener) {
        // Created before the download because temp.zip, the download target, lives inside this
        // directory.
        this.getDirectory().mkdirs();
        final TemplateListener useListener = templateListener;
        return FbbApi.startDownload(new FbbApi.DownloadListener() {
            @Override
            public String getFilePath() {
                TemplateCategory.log("getFilePathToSave");
                return TemplateCategory.this.getZipFile().getAbsolutePath();
            }
            
            @Override
            public int getFileSize() {
                // Cast to int, so sizes above 2,147,483,647 bytes wrap to a negative value.
                return (int) TemplateCategory.this.sizeInBytes;
            }
            
            @Override
            public String getUrl() {
                final StringBuilder sb = new StringBuilder();
                sb.append("getDownloadUrl");
                sb.append(TemplateCategory.this.getArchiveUrl());
                TemplateCategory.log(sb.toString());
                return TemplateCategory.this.getArchiveUrl();
            }
            
            @Override
            public void onError(final String str) {
                final StringBuilder sb = new StringBuilder();
                sb.append("onDownloadFailed : ");
                sb.append(str);
                TemplateCategory.log(sb.toString());
                useListener.onError(str);
            }
            
            @Override
            public void onProgress(final int i) {
                final StringBuilder sb = new StringBuilder();
                sb.append("onDownloadProgress : ");
                sb.append(i);
                TemplateCategory.log(sb.toString());
                useListener.onProgress(i);
            }
            
            @Override
            public void onResult(final String str) {
                final StringBuilder sb = new StringBuilder();
                sb.append("onDownloadAlways : ");
                sb.append(str);
                TemplateCategory.log(sb.toString());
            }
            
            @Override
            public void onStart() {
                TemplateCategory.log("onBeforeStart");
            }
            
            @Override
            public void onSuccess() {
                TemplateCategory.log("onDownloadSuccessful : ");
                // Extraction runs before onComplete, and onComplete is called whether
                // extractArchive returned true or false.
                TemplateCategory.this.extractArchive();
                useListener.onComplete();
            }
        });
    }
    
    /**
     * Unpacks temp.zip into the category directory. Returns false on any IOException, leaving
     * temp.zip and any files already written in place.
     */
    public boolean extractArchive() {
        try {
            final File directory = this.getDirectory();
            final StringBuilder sb = new StringBuilder();
            sb.append("extractTemplatesFromZip : ");
            sb.append(this.getZipFile().getAbsolutePath());
            log(sb.toString());
            final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(this.getZipFile())));
            // One 1024-byte buffer is reused for every entry.
            final byte[] array = new byte[1024];
            while (true) {
                final ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                final String name = nextEntry.getName();
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("extracting Item : ");
                sb2.append(directory.getAbsolutePath());
                sb2.append(File.separator);
                sb2.append(name);
                log(sb2.toString());
                String fileIconLoader;
                // Icon and configuration keep their names, all other entries are renamed
                if (!name.contains("icon.png") && !name.contains("configuration.json")) {
                    fileIconLoader = FileIconLoader.changeFileName(name);
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append("extracting Item by changing name : ");
                    sb3.append(directory.getAbsolutePath());
                    sb3.append(File.separator);
                    sb3.append(fileIconLoader);
                    log(sb3.toString());
                }
                else {
                    fileIconLoader = name;
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append(" ,,,,, not changing name : ");
                    sb4.append(directory.getAbsolutePath());
                    sb4.append(File.separator);
                    sb4.append(name);
                    log(sb4.toString());
                }
                final File outputFile = new File(directory.getAbsolutePath() + File.separator + fileIconLoader);
                // Skip entries that would be written outside the template directory
                if (!outputFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                final FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                while (true) {
                    final int read = zipInputStream.read(array);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(array, 0, read);
                }
                fileOutputStream.close();
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            // Deleted only after every entry is written. A leftover temp.zip would count toward
            // the entry total in isDownloaded.
            this.getZipFile().delete();
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }
    
    public String getArchiveUrl() {
        return this.archiveUrl;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o instanceof TemplateCategory) {
            return ((TemplateCategory)o).id == this.id;
        }
        log("TemplateCategory equals, this should not happen");
        final StringBuilder sb = new StringBuilder();
        sb.append("TemplateCategory equals, this should not happen : ");
        sb.append(this);
        sb.append(",, ");
        sb.append(o);
        throw new RuntimeException(sb.toString());
    }
    
    public BackgroundCategory getBackgroundCategory() {
        return this.backgroundCategory;
    }
    
    public ClipArtCategory getClipArtCategory() {
        return this.clipArtCategory;
    }
    
    public File getConfigFile() {
        return new File(this.getDirectory().getAbsolutePath(), "configuration.json");
    }
    
    public String getDisplayName() {
        return this.displayName;
    }
    
    public File getZipFile() {
        return new File(this.getDirectory().getAbsolutePath(), "temp.zip");
    }
    
    public long getId() {
        return this.id;
    }
    
    public int getNumberOfItems() {
        return this.numberOfItems;
    }
    
    public long getSizeInBytes() {
        return this.sizeInBytes;
    }
    
    /**
     * Adds the background and clip-art sizes only when they are not yet downloaded. For example,
     * 5000 plus an undownloaded 2000-byte background plus downloaded clip art gives 7000.
     */
    public long getTotalSize() {
        long n = this.sizeInBytes;
        if (!this.backgroundCategory.isDownloaded()) {
            n += this.backgroundCategory.getSizeInBytes();
        }
        if (!this.clipArtCategory.isDownloaded()) {
            n += this.clipArtCategory.getSizeInBytes();
        }
        return n;
    }
    
    public ArrayList<TaggedImage> getTaggedImages() {
        return this.taggedImages;
    }

    /**
     * Spaces in displayName become underscores, so "Cute Cats" maps to "Cute_Cats", the same
     * directory as a category named "Cute_Cats".
     */
    public File getDirectory() {
        return new File(BoilerplateUtils.getTemplatesDirectory().getAbsolutePath(), this.displayName.replace(" ", "_"));
    }
    
    /**
     * Loads from configuration.json on first use even if not downloaded. If the file cannot be
     * read, the list stays empty and null is returned.
     */
    public EditorTemplate findItem(final String s) {
        if (this.items == null) {
            this.loadItems();
        }
        for (final EditorTemplate editorTemplate : this.items) {
            if (editorTemplate.getName().equals(s)) {
                return editorTemplate;
            }
        }
        return null;
    }
    
    /**
     * The first call loads items only if the category is already downloaded. Later calls return
     * the cached list, even after a download, until loadItems runs again.
     */
    public ArrayList<EditorTemplate> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<EditorTemplate>();
            if (this.isDownloaded()) {
                this.loadItems();
            }
        }
        return this.items;
    }
    
    /**
     * Runs on the shared thread pool. No callback fires after cancellation, and a null bitmap is
     * reported as an error.
     */
    public void loadIcon(final Context context, final FileIconLoader.FileIconLoadingCallback fileIconLoadingCallback) {
        new ConfigurableAsyncTask<String, String, Bitmap>() {
            @Override
            public void cancelTask(final boolean b) {
                this.cancel(true);
            }
            
            @Override
            public Executor getExecutor() {
                return AsyncTask.THREAD_POOL_EXECUTOR;
            }
            
            @Override
            public Bitmap doInBackground(final String... array) {
                return TemplateCategory.this.getIconBitmap(context);
            }
            
            @Override
            public void onPostExecute(final Bitmap bitmap) {
                if (!this.isCancelled()) {
                    if (bitmap != null) {
                        fileIconLoadingCallback.onFileIconLoadingComplete(bitmap);
                    }
                    else {
                        fileIconLoadingCallback.onFileIconLoadingError();
                    }
                }
            }
        }.executeTask(new String[0]);
    }
    
    public File getIconFile() {
        return new File(this.getDirectory().getAbsolutePath(), "icon.png");
    }

    /**
     * Prefers icon.png on disk. Otherwise it downloads the thumbnail and saves it so later calls
     * read from disk. Does network I/O, so keep it off the main thread; an IOException yields
     * null.
     */
    public Bitmap getIconBitmap(final Context context) {
        if (this.getIconFile().exists()) {
            return FileIconLoader.loadBitmap(context, this.getIconFile(), true, FileIconLoader.IconSize.DEFAULT);
        }
        try {
            final Bitmap bitmap = BitmapDownloader.download(this.thumbnailUrl);
            if (bitmap == null) {
                return bitmap;
            }
            this.saveIcon(bitmap);
            return bitmap;
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    public boolean isDownloaded() {
        // Counts every entry in the directory, including icon.png, configuration.json and any
        // leftover temp.zip. With numberOfItems = 10, nine templates plus icon.png already count
        // as downloaded.
        return this.getDirectory().exists() && this.getDirectory().list().length >= this.numberOfItems;
    }
    
    public boolean isInstantTemplate() {
        return this.instantTemplate;
    }
    
    /**
     * Each top-level key of configuration.json becomes one EditorTemplate, in the order names()
     * returns. The list is cleared first, so an unreadable file leaves it empty, and a failure
     * midway keeps only the items added before it.
     */
    public void loadItems() {
        if (this.items == null) {
            this.items = new ArrayList<EditorTemplate>();
        }
        else {
            this.items.clear();
        }
        try {
            final JSONObject jsonObject = new JSONObject(DisplayUtils3.readFile(this.getConfigFile()));
            final JSONArray names = jsonObject.names();
            for (int i = 0; i < names.length(); ++i) {
                final String string = names.getString(i);
                this.items.add(new EditorTemplate(string, jsonObject.getJSONObject(string), this));
            }
        }
        catch (Exception ex) {}
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.id);
        sb.append(" --- ");
        sb.append(this.displayName);
        sb.append(" --  -- ");
        sb.append(this.archiveUrl);
        sb.append(" ,, ");
        sb.append(this.numberOfItems);
        sb.append(" ,, ");
        sb.append(this.sizeInBytes);
        return sb.toString();
    }
    
    /**
     * Callbacks for downloadArchive. Progress and errors are forwarded from the download, and
     * onComplete follows extraction.
     */
    public interface TemplateListener
    {
        void onComplete();
        
        void onError(final String message);
        
        void onProgress(final int progress);
    }
}
