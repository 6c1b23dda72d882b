/*
 * Robolectric tests that drive the keyboard as the system and a user would. startKeyboard builds a
 * LatinIME service and binds it to an ImageField through the same EditorInfo that the field fills
 * with its image MIME types, then attaches the keyboard's window. After that, tap sends synthetic
 * touches to the main keyboard view, and openPage opens the quick-text pager and lays it out so
 * its grids have cells. Tests then click cells and check the field's text, what reached its
 * commitContent listener, the histories kept in default shared preferences, or the share intent
 * that was started. Work on other threads is awaited with waitFor, which pumps the main looper,
 * and the @After hook clears statics that would otherwise carry one test's keyboard into the next.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSBigmojiDownloadActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.GifHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KaomojiHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMelonsGifSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.diy.ViewListPagerAdapter;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;
import app.zallerio.StickerSender;
import app.zallerio.StickerStorage;
import zip.ZipUtils;

/** The quick-text panels as a user reaches them: the emoji key opens the pager, a tapped cell is sent to the editor. */
@RunWith(RobolectricTestRunner.class)
public class QuickTextPagerTest {
    /**
     * The path is relative to the working directory; tapCatSticker unzips this pack into the
     * sticker folder before it opens the sticker page.
     */
    private static final String CATS = "stubs/content/kbstore/Stickers/cats.zip";

    /** A chat app's text field that takes the given image types through commitContent. */
    static class ImageField extends EditText {
        /**
         * These are the types the field advertises; received and receivedMime stay null until the
         * keyboard commits content, which is why the tests poll for received != null.
         */
        final String[] mimeTypes;
        Uri received;
        String receivedMime;

        ImageField(Context context, String... mimeTypes) {
            super(context);
            this.mimeTypes = mimeTypes;
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            InputConnection ic = super.onCreateInputConnection(outAttrs);
            // The keyboard reads these types from the same EditorInfo; with no types given the
            // array is empty and the field takes no images, which
            // fieldWithoutImagesGetsAShareSheetWithThePicture relies on.
            EditorInfoCompat.setContentMimeTypes(outAttrs, mimeTypes);
            // The wrapper turns the keyboard's commitContent into a call of this listener, which
            // records the URI and returns true so the commit counts as accepted; typed text still
            // goes through the wrapped connection.
            return InputConnectionCompat.createWrapper(ic, outAttrs, (info, flags, opts) -> {
                received = info.getContentUri();
                // Only the description's first MIME type is kept, so a test sees the type the
                // keyboard named first.
                receivedMime = info.getDescription().getMimeType(0);
                return true;
            });
        }
    }

    /**
     * Each test starts the app and the keyboard anew in the same VM: the app's once-per-process theme managers and
     * the process-wide switcher's themed context (built on the last keyboard service) and search mode start over too.
     */
    @After
    public void forgetProcessState() throws Exception {
        CustomThemeManager.instance = null;
        ThemeManager.instance = null;
        IOSKeyboardSwitcher2.getInstance().context = null;
        MyKeyboardApplication.isInSearchMode = false;
        // FileProvider keeps each authority's roots, and every test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The application context is shared by the field, the preferences read in assertions and the
     * content resolver that opens committed URIs.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both are set by startKeyboard; tap and openPage read keys, so every test calls startKeyboard
     * before them.
     */
    private ImageField field;
    private IOSMainKeyboardView2 keys;

    /** The system starts the keyboard for a field of "com.example.chat" that takes PNG and GIF images. */
    private void startKeyboard() {
        // WebP is not among these types, so a WebP sticker has to be converted for this field, as
        // tappedWebpStickerIsCommittedAsPngToAPngField checks.
        startKeyboard("com.example.chat", "image/png", "image/gif");
    }

    /** The system starts the keyboard for a field of the app packageName and shows the keyboard's window. */
    private void startKeyboard(String packageName, String... mimeTypes) {
        // These statics of Prefs outlive a test in the shared VM, so they are cleared before the
        // service is created.
        Prefs.prefs = null;
        Prefs.editor = null;
        field = new ImageField(context, mimeTypes);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = packageName;
        // Only onCreate runs here; the calls below follow the system's order: input method
        // interface, startInput with the field's connection, input view, then onStartInputView.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        // field.onCreateInputConnection fills editorInfo with the MIME types before startInput
        // sees it, and the same object goes to onStartInputView, so the keyboard knows which
        // images the field takes from its first input view onward.
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        // Robolectric gives the keyboard's window no token; its views go into a window here instead.
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .addView(ime.getWindow().getWindow().getDecorView(), new WindowManager.LayoutParams());
        // Runs the work posted during start-up, including layout of the newly attached window,
        // before the switcher's main keyboard view is read.
        shadowOf(Looper.getMainLooper()).idle();
        keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
    }

    private void tap(int code) {
        // Keys are looked up by code, so a letter key is found by its character, as
        // gifSearchShowsTheMatchingGifs does with tap(c).
        Key key = keys.getKeyboard().getKey(code);
        assertNotNull("no key " + code, key);
        float x = key.mHitBox.exactCenterX();
        // The hit box's center is shifted down by the view's top padding so the touch lands on the
        // key in the view's own coordinates.
        float y = key.mHitBox.exactCenterY() + keys.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, with event times 50 ms apart, make a short tap rather
        // than a long press; both are dispatched at once, and the idle after them runs whatever
        // the key handling posted.
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Emoji key, then the page (0 emoji ... 4 kaomoji) picked in the strip; the panel laid out at 1080x900. */
    private View openPage(int page) {
        tap(Constants.CODE_EMOJI);
        IOSQuickTextPagerView pager = IOSKeyboardSwitcher2.getInstance().quickTextPager;
        // The emoji key must have made the pager visible before any page is touched.
        assertEquals(View.VISIBLE, pager.getVisibility());
        ViewPager pages = pager.findViewById(R.id.quick_text_pager);
        // Passing false switches pages without smooth scrolling, so the target page is in place as
        // soon as the pager is laid out.
        pages.setCurrentItem(page, false);
        layout(pager);
        // The adapter's views list is indexed like the pager's items, so the returned view is the
        // page just selected.
        return ((ViewListPagerAdapter) pages.getAdapter()).views.get(page);
    }

    private static void layout(View view) {
        // EXACTLY specs force a 1080 by 900 size whatever the layout params say; a RecyclerView
        // has no children until it is measured and laid out, so without this getChildAt(0) in the
        // tests would be null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 900);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid of the tab shown in a page's own pager. */
    private static RecyclerView shownGrid(View page) {
        ViewPager tabs = page.findViewById(R.id.emoji_pager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            // A ViewPager places its tabs side by side and scrolls to the selected one, so the
            // shown tab is the child whose left edge equals scrollX. With tabs w wide, tab 2 is
            // shown when scrollX is 2w. Child order need not follow tab order, hence the search.
            if (child.getLeft() == tabs.getScrollX()) {
                return findGrid(child);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static RecyclerView findGrid(View view) {
        // The search is depth-first: the view itself first, then each child in order. The first
        // RecyclerView found wins and null means none; a non-ViewGroup ends the loop at once.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emojiKeyOpensPagerAndTappedEmojiIsTypedAndRemembered() {
        startKeyboard();
        RecyclerView grid = shownGrid(openPage(0));
        grid.getChildAt(0).findViewById(R.id.emojiTextView).performClick();
        // The first cell of the first emoji tab must be U+1F600, written here as its surrogate
        // pair, and entry 0 of the recents read back from default preferences must hold it too.
        assertEquals("\uD83D\uDE00", field.getText().toString());
        QuickTextPrefs recents = new QuickTextPrefs(PreferenceManager.getDefaultSharedPreferences(context));
        assertEquals("\uD83D\uDE00", recents.getHistory().get(0).text);
    }

    /** Held down, a text emoji without variants grows and is sent as a 512x512 picture ("bigmoji"). */
    @Test
    public void heldEmojiIsSentAsBigmojiPicture() throws Exception {
        startKeyboard();
        View page = openPage(0);
        // Without the downloaded pack, the page offers the download and a held emoji falls back to
        // the picture named Sticker_Sample.png, checked below.
        assertEquals("the bigmoji pack is offered", View.VISIBLE, page.findViewById(R.id.bigmoji_download_layout).getVisibility());
        View cell = shownGrid(page).getChildAt(0).findViewById(R.id.emojiTextView);
        cell.performLongClick();
        // idleFor advances the looper's clock by a second so that work delayed after the long
        // click runs; work on other threads is then awaited with waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> field.received != null);
        assertEquals("image/png", field.receivedMime);
        assertTrue(field.received.toString().endsWith("Sticker_Sample.png"));
        // The picture goes only through commitContent, so no text reaches the field.
        assertEquals("", field.getText().toString());
    }

    /** Once the bigmoji pack is downloaded the page no longer offers it, and a held emoji goes as the pack's picture. */
    @Test
    public void heldEmojiAfterTheBigmojiDownloadIsSentAsTheDownloadedPicture() throws Exception {
        // The server lives only through the download; the keyboard part afterwards reads the files
        // already saved.
        try (TestSupport.Server server = TestSupport.startServer()) {
            // commit, unlike apply, writes synchronously, so the activity started next reads this
            // base URL.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KeyboardBackgrounds.baseUrlKey, context.getString(R.string.sticsrefront3) + "kbstore/").commit();
            IOSBigmojiDownloadActivity download = Robolectric.setupActivity(IOSBigmojiDownloadActivity.class);
            download.findViewById(R.id.downloadButton).performClick();
            // The wait needs both the activity's downloading flag to be false and the database to
            // list the pack's 3 stickers; on timeout waitFor returns quietly and the next
            // assertions fail instead.
            waitFor(() -> !download.downloading && new EmojiStickerDbHelper(context).countStickers() == 3);
        }
        startKeyboard();
        View page = openPage(0);
        assertEquals(View.GONE, page.findViewById(R.id.bigmoji_download_layout).getVisibility());
        shownGrid(page).getChildAt(0).findViewById(R.id.emojiTextView).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> field.received != null);
        assertEquals("image/png", field.receivedMime);
        // The committed URI must name the pack's image for U+1F600, the first cell, not the sample
        // picture.
        assertTrue(field.received.toString(), field.received.toString().endsWith("EmojiSticker/img/1f600.png"));
    }

    /** 🐶 typed from the emoji page is a keyword of the downloaded pack "dogs": its stickers are offered, a tap sends one. */
    @Test
    public void typedEmojiOfAnInstalledPackOffersItsStickers() throws Exception {
        // The pack is unzipped before the keyboard starts, and its 3 rows at the sticker URI are
        // awaited after start-up, so the stickers are listed before the emoji is typed.
        ZipUtils.unzip(new File("stubs/content/kbstore/Stickers/dogs.zip").getAbsolutePath(), StickerStorage.getStickersDir(), "");
        // Only WebP is taken here, so the committed type must be image/webp.
        startKeyboard("com.example.chat", "image/webp");
        waitFor(() -> {
            try (Cursor rows = context.getContentResolver().query(StickerManager.stickerUri, null, null, null, null)) {
                return rows.getCount() == 3;
            }
        });
        View page = openPage(0);
        ((ViewPager) page.findViewById(R.id.emoji_pager)).setCurrentItem(2, false);
        layout(IOSKeyboardSwitcher2.getInstance().quickTextPager);
        RecyclerView grid = shownGrid(page);
        // Position 54 is off the first screen: scrolling and laying out again creates its holder,
        // which findViewHolderForAdapterPosition would otherwise return as null.
        grid.scrollToPosition(54);
        layout(grid);
        TextView dog = grid.findViewHolderForAdapterPosition(54).itemView.findViewById(R.id.emojiTextView);
        assertEquals("🐶", dog.getText().toString());
        dog.performClick();
        // This gives delayed work 400 ms so the suggestion popup can show.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        StickerPopupWindow popup = StickerManager.getInstance().fPopup;
        assertTrue("no suggestions", popup.isShowing());
        // All 3 stickers of the dogs pack must be offered.
        assertEquals(3, popup.stickers.size());
        // The popup's list is laid out by hand, like the pages, so holder 0 exists to click.
        layout(popup.recyclerView);
        ((StickerPopupWindow.StickerViewHolder) popup.recyclerView.findViewHolderForAdapterPosition(0)).image.performClick();
        waitFor(() -> field.received != null);
        assertEquals("image/webp", field.receivedMime);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void kaomojiTabTypesTheTappedKaomoji() {
        startKeyboard();
        // Page 4 holds kaomoji; its first cell must type (◕‿◕) and become entry 0 of the kaomoji
        // history.
        RecyclerView grid = shownGrid(openPage(4));
        grid.getChildAt(0).findViewById(R.id.kaomoji_text).performClick();
        assertEquals("(◕‿◕)", field.getText().toString());
        assertEquals("(◕‿◕)", new KaomojiHistory(PreferenceManager.getDefaultSharedPreferences(context)).getHistory().get(0));
    }

    /** The first sticker of the downloaded pack "cats" (a .webp) tapped on the keyboard's sticker page. */
    private void tapCatSticker() {
        // Callers must have started the keyboard already; the pack is unzipped before the sticker
        // page opens.
        ZipUtils.unzip(new File(CATS).getAbsolutePath(), StickerStorage.getStickersDir(), "");
        View page = openPage(1);
        ((ViewPager) page.findViewById(R.id.emoji_pager)).setCurrentItem(1, false);
        // The pager is laid out again after the tab switch so shownGrid finds tab 1 and its cells
        // exist.
        layout(IOSKeyboardSwitcher2.getInstance().quickTextPager);
        shownGrid(page).getChildAt(0).findViewById(R.id.sticker_image).performClick();
    }

    /** A field that takes PNG but not WebP: the .webp sticker is re-saved as a PNG and that is committed. */
    @Test
    public void tappedWebpStickerIsCommittedAsPngToAPngField() throws Exception {
        startKeyboard();
        tapCatSticker();
        waitFor(() -> field.received != null);
        assertNotNull("nothing committed", field.received);
        assertEquals("image/png", field.receivedMime);
        // The URI names Sticker_Sample.png although the sticker was a .webp, because the field
        // takes PNG only.
        assertTrue(field.received.toString(), field.received.toString().endsWith("Sticker_Sample.png"));
        try (InputStream in = context.getContentResolver().openInputStream(field.received)) {
            // Reading the committed URI back and decoding it shows it is a real image, 512 pixels
            // wide.
            assertEquals(512, BitmapFactory.decodeStream(in).getWidth());
        }
        StickerHistory history = new StickerHistory(PreferenceManager.getDefaultSharedPreferences(context));
        // The history records the pack's own file under cats/cats/, not the PNG that was sent.
        assertTrue(history.getHistory().get(0).path.startsWith(new File(AppPaths.getStickerFolder(), "cats/cats/").getPath()));
    }

    /** The GIF tab lists the GIF service's trending GIFs; a tapped one goes to the editor as a GIF. */
    @Test
    public void gifTabShowsServedGifsAndSendsTheTappedOne() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            // commit stores the GIF key synchronously, before the keyboard starts and the GIF page
            // makes its requests.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ApiKey", "stub-giphy-key").commit();
            startKeyboard();
            View page = openPage(2);
            waitFor(() -> {
                // Each poll lays the pager out again so a newly filled grid gets cells; findGrid
                // is used because it returns null where shownGrid would throw.
                layout(IOSKeyboardSwitcher2.getInstance().quickTextPager);
                RecyclerView shown = findGrid(page.findViewById(R.id.emoji_pager));
                return shown != null && shown.getAdapter() != null && shown.getChildCount() > 0;
            });
            RecyclerView grid = shownGrid(page);
            // The served trending list has 3 GIFs; the first one is sent and must arrive typed
            // image/gif and become entry 0 of the GIF history.
            assertEquals(3, grid.getAdapter().getItemCount());
            grid.getChildAt(0).findViewById(R.id.gif_image).performClick();
            waitFor(() -> field.received != null);
            assertEquals("image/gif", field.receivedMime);
            assertTrue(new GifHistory(PreferenceManager.getDefaultSharedPreferences(context)).getHistory().get(0).endsWith("giphy/hello-wave.gif"));
        }
    }

    /** The GIF tab's search button opens the GIF search; a word typed on the keys finds the GIFs named by it. */
    @Test
    public void gifSearchShowsTheMatchingGifs() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ApiKey", "stub-giphy-key").commit();
            startKeyboard();
            // The view with id back_button on the GIF page opens the search view, which is checked
            // for visibility next.
            openPage(2).findViewById(R.id.back_button).performClick();
            IOSMelonsGifSearchView search = IOSKeyboardSwitcher2.getInstance().gifSearchView;
            assertEquals(View.VISIBLE, search.getVisibility());
            // Each letter is tapped using its char as the key code, then Enter starts the search,
            // and exactly one GIF must match.
            for (char c : "party".toCharArray()) {
                tap(c);
            }
            tap(Constants.CODE_ENTER);
            waitFor(() -> search.resultsView.getAdapter() != null && search.resultsView.getAdapter().getItemCount() > 0);
            assertEquals(1, search.resultsView.getAdapter().getItemCount());
        }
    }

    @Test
    public void textArtRowIsTyped() throws Exception {
        // A one-entry art file is written under the art folder before start-up; the first row of
        // the text-art page's tab 1 must type it when tapped.
        File art = new File(AppPaths.getArtPath(), "hearts/hearts.json");
        art.getParentFile().mkdirs();
        Files.write(art.toPath(), "{\"artInfo\":[{\"artid\":\"♥‿♥\"}]}".getBytes(StandardCharsets.UTF_8));
        startKeyboard();
        View page = openPage(3);
        ((ViewPager) page.findViewById(R.id.emoji_pager)).setCurrentItem(1, false);
        layout(IOSKeyboardSwitcher2.getInstance().quickTextPager);
        shownGrid(page).getChildAt(0).findViewById(R.id.label).performClick();
        assertEquals("♥‿♥", field.getText().toString());
    }

    /** WhatsApp's fields take stickers only as "image/webp.wasticker". */
    @Test
    public void whatsAppGetsTheStickerAsWaSticker() throws Exception {
        File sticker = new File(AppPaths.getStickerFolder(), "cats/stickers/cat.webp");
        // The sticker file holds only the few bytes that write puts in it; this test sends by path
        // and opens no page.
        write(sticker);
        startKeyboard("com.whatsapp", "image/webp.wasticker", "image/png");
        // sendStickers is called directly with the still image and no GIF. The type is checked at
        // once without waiting, so the commit must happen within the call, and the WhatsApp type
        // must be chosen even though the field also takes PNG.
        StickerSender.sendStickers(context, sticker.getPath(), null);
        assertEquals("image/webp.wasticker", field.receivedMime);
    }

    /** A field that takes GIFs but no still images gets the GIF of an animated sticker. */
    @Test
    public void gifOnlyFieldGetsTheGif() throws Exception {
        File gif = new File(AppPaths.getStickerFolder(), "cats/gif/cat.gif");
        write(gif);
        startKeyboard("com.example.chat", "image/gif");
        // This is the reverse case: no still path, only the GIF, sent to a field that takes
        // image/gif alone.
        StickerSender.sendStickers(context, null, gif.getPath());
        assertEquals("image/gif", field.receivedMime);
        assertTrue(field.received.toString().endsWith("cat.gif"));
    }

    /** A field that takes no images: the tapped .webp sticker goes to the share sheet as a PNG-named copy. */
    @Test
    public void fieldWithoutImagesGetsAShareSheetWithThePicture() throws Exception {
        startKeyboard("com.example.chat");
        tapCatSticker();
        // An empty MIME list leaves commitContent unused, so the test waits for an activity start
        // instead.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(null, field.received);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is named Sticker_Sample1.png, yet its bytes must equal those of the
        // file recorded in the sticker history, so the copy keeps the original content.
        assertTrue(stream.toString(), stream.toString().endsWith("Sticker_Sample1.png"));
        String sent = new StickerHistory(PreferenceManager.getDefaultSharedPreferences(context)).getHistory().get(0).path;
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(sent).toPath()), in.readAllBytes());
        }
    }

    /** Runs the main looper until the condition holds (work of other threads arrives through it), 5 s at most. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 100 rounds of 50 ms, about 5 s. The condition is checked before
        // each sleep, so one that is already true returns at once. A timeout returns quietly,
        // leaving the caller's next assertion to report it. The main looper is idled each round
        // because results from other threads are delivered through it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Creates the parent folders and writes 8 fixed bytes only; the tests that use it send the
     * file by path and check the type chosen, not the picture.
     */
    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
    }
}
