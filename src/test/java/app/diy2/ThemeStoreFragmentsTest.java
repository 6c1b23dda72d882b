/*
 * Runs the theme hub, and the screens it opens, against a local ContentServer. startServer starts
 * the server on a free port and stores a base URL with that port under
 * KeyboardBackgrounds.baseUrlKey in the default shared preferences, so the hub's loads go to it.
 * Each test then polls with waitFor, which advances the main looper, until row counts or loading
 * flags reach the expected values. It then checks the static theme lists kept by the section
 * fragments, and the activities and dialogs that taps start. Each test stops the server in a
 * finally block.
 */
package app.diy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiySimpleThemeListActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSMyThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSearchThemeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSeeMoreThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSThemesActivity;
import com.solvirex.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;

/** The four theme sections of the theme hub (IsSpecial, Fancy, Simple, Live), each a list of the served themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreFragmentsTest {

    /**
     * Waits at most 15 seconds of wall time. Each round advances the main looper's clock by 100 ms
     * and sleeps 20 ms so replies from other threads can arrive. On timeout it returns quietly and
     * leaves the next assertion to fail; the final idle runs anything the last round posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content base the Application stores from its config, on the port the test's server got. */
    private static ContentServer startServer() throws Exception {
        // Port 0 lets the server take whatever port is free, which getPort reports below. Files
        // are served from ContentServer.DEFAULT_CONTENT_DIR.
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        Application app = RuntimeEnvironment.getApplication();
        Uri base = Uri.parse(app.getString(R.string.sticsrefront3));
        // Keeps the scheme and host of the configured base but sets the authority to host:port,
        // then appends kbstore/. For example, host h and port 41234 give the same scheme with
        // authority h:41234, followed by kbstore/.
        String url = base.buildUpon().encodedAuthority(base.getHost() + ":" + server.getPort()).build() + "kbstore/";
        // commit() writes synchronously, so the URL is stored before any activity the test builds
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(KeyboardBackgrounds.baseUrlKey, url).commit();
        return server;
    }

    /** Taps the button with this text on the latest dialog (the DIY bottom sheet). */
    private static void tapSheetButton(String text) {
        // findViewsWithText matches text that contains the query, ignoring case, so each hit is
        // compared exactly before it is clicked.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the adapter items of the list inside the fragment placed in the given container. It
     * returns -1 while the list has no adapter, which never equals a count being waited for, and
     * throws a NullPointerException if the container has no fragment or the fragment no view.
     */
    private static int rows(FragmentManager fm, int container, int recyclerId) {
        RecyclerView list = fm.findFragmentById(container).getView().findViewById(recyclerId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void eachSectionListsItsServedThemes() throws Exception {
        ContentServer server = startServer();
        try {
            IOSThemesActivity activity = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            FragmentManager fm = activity.getSupportFragmentManager();
            // Each card holds a different section fragment, with its own recycler id. All four
            // must reach 2 rows before the static lists are read.
            waitFor(() -> rows(fm, R.id.card1Container, R.id.store_recycler) == 2
                    && rows(fm, R.id.card2Container, R.id.recyclerView) == 2
                    && rows(fm, R.id.card3Container, R.id.recycler_view) == 2
                    && rows(fm, R.id.card4Container, R.id.recycler_view) == 2);
            // Each section fragment keeps its list in a static field, so the lists are read
            // through the classes rather than through the fragment instances.
            assertEquals("ios_live", OnlineThemesFragment.loadedThemes.get(1).getDescription());
            assertEquals("ios_dark", ThemeStoreFragment2.visibleThemes.get(1).getDescription());
            assertEquals("ios_mint", ThemeStoreFragment.pageItems.get(0).getDescription());
            assertEquals("ios_live", ThemeListFragment.visibleThemes.get(0).getDescription());
        } finally {
            server.stop();
        }
    }

    @Test
    public void themeAlreadyInTheThemesFolderIsNotListed() throws Exception {
        ContentServer server = startServer();
        try {
            // A folder named ios_dark in the themes directory, made before the hub starts, makes
            // that theme count as already present. Card two then lists one theme, ios_blue,
            // instead of two.
            new File(AppPaths.getThemesDir(), "ios_dark").mkdirs();
            IOSThemesActivity activity = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            FragmentManager fm = activity.getSupportFragmentManager();
            waitFor(() -> rows(fm, R.id.card2Container, R.id.recyclerView) == 1);
            assertEquals(1, rows(fm, R.id.card2Container, R.id.recyclerView));
            assertEquals("ios_blue", ThemeStoreFragment2.visibleThemes.get(0).getDescription());
        } finally {
            server.stop();
        }
    }

    /** A recreated hub (a turned screen) gets its sections back through their no-argument constructors. */
    @Test
    public void recreatedHubListsTheServedThemesAgain() throws Exception {
        ContentServer server = startServer();
        try {
            ActivityController<IOSThemesActivity> hub = Robolectric.buildActivity(IOSThemesActivity.class).setup();
            FragmentManager before = hub.get().getSupportFragmentManager();
            // The first load must finish before recreate, so the new sections start from a hub
            // that already showed its rows.
            waitFor(() -> rows(before, R.id.card1Container, R.id.store_recycler) == 2);
            hub.recreate();
            FragmentManager fm = hub.get().getSupportFragmentManager();
            // After the rebuild only cards one, two and four are waited on, and only for any rows;
            // card three is not checked here.
            waitFor(() -> rows(fm, R.id.card1Container, R.id.store_recycler) > 0
                    && rows(fm, R.id.card2Container, R.id.recyclerView) > 0
                    && rows(fm, R.id.card4Container, R.id.recycler_view) > 0);
            assertEquals("ios_blue", OnlineThemesFragment.loadedThemes.get(0).getDescription());
            assertEquals("ios_blue", ThemeStoreFragment2.visibleThemes.get(0).getDescription());
            assertEquals("ios_live", ThemeListFragment.visibleThemes.get(0).getDescription());
        } finally {
            server.stop();
        }
    }

    /** Each see-more link opens the grid of its section's category: card two (Fancy) and card one (IsSpecial). */
    @Test
    public void seeMoreOpensTheSectionsGridWhoseTapOpensTheThemeDialog() throws Exception {
        ContentServer server = startServer();
        try {
            IOSThemesActivity hub = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            // The second see-more link starts IOSSeeMoreThemesActivity for the Fancy category, and
            // the grid is built from that intent.
            hub.seeMoreTitleTwo.performClick();
            Intent fancy = shadowOf(hub).getNextStartedActivity();
            assertEquals(IOSSeeMoreThemesActivity.class.getName(), fancy.getComponent().getClassName());
            IOSSeeMoreThemesActivity grid = Robolectric.buildActivity(IOSSeeMoreThemesActivity.class, fancy).setup().get();
            // Waits for both the adapter count and the laid-out child count, so getChildAt(1)
            // below has a view to click.
            waitFor(() -> grid.adapter.getItemCount() == 2 && grid.recyclerView.getChildCount() == 2);
            assertEquals("Fancy Themes", grid.titleView.getText().toString());
            assertEquals("ios_blue", grid.visibleThemes.get(0).getDescription());
            // Clicking the second grid card opens a dialog whose title must read iOS Dark.
            grid.recyclerView.getChildAt(1).findViewById(R.id.cardlayout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView dialogTitle = ShadowDialog.getLatestDialog().findViewById(R.id.titleView);
            assertEquals("iOS Dark", dialogTitle.getText().toString());

            // The first link reuses the same hub. Its intent is the next one started, and that
            // grid's second theme must be ios_live.
            hub.seeMoreTitleOne.performClick();
            IOSSeeMoreThemesActivity special = Robolectric.buildActivity(IOSSeeMoreThemesActivity.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            waitFor(() -> special.adapter.getItemCount() == 2);
            assertEquals("ios_live", special.visibleThemes.get(1).getDescription());
        } finally {
            server.stop();
        }
    }

    /** The see-more grid turned while its first list is on the way: each served theme shows once. */
    @Test
    public void seeMoreGridTurnedWhileLoadingListsEachThemeOnce() throws Exception {
        ContentServer server = startServer();
        try {
            IOSThemesActivity hub = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            hub.seeMoreTitleTwo.performClick();
            // created and turned before the main looper runs the reply
            ActivityController<IOSSeeMoreThemesActivity> grid = Robolectric.buildActivity(IOSSeeMoreThemesActivity.class,
                    shadowOf(hub).getNextStartedActivity()).create();
            IOSSeeMoreThemesActivity first = grid.get();
            // Only create() has run and the looper has not been idled, so the first load is still
            // pending and isLoading must be true.
            assertTrue(first.isLoading);
            // recreate() replaces the grid while the first activity's request is outstanding.
            // Waiting until neither the old nor the new instance is loading lets all replies land,
            // after which the new adapter must hold 2 items, not more.
            grid.recreate();
            waitFor(() -> !first.isLoading && !grid.get().isLoading);
            assertEquals(2, grid.get().adapter.getItemCount());
        } finally {
            server.stop();
        }
    }

    /** The hub's search: the served search list filtered by the typed name; back leaves the store's rows as they were. */
    @Test
    public void searchFindsAServedThemeAndBackLeavesTheStoreRows() throws Exception {
        ContentServer server = startServer();
        try {
            IOSThemesActivity hub = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            FragmentManager fm = hub.getSupportFragmentManager();
            // Card one must have its 2 rows before search opens, so the later check compares
            // against rows that were loaded.
            waitFor(() -> rows(fm, R.id.card1Container, R.id.store_recycler) == 2);
            hub.findViewById(R.id.search_button).performClick();
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(IOSSearchThemeActivity.class.getName(), intent.getComponent().getClassName());
            IOSSearchThemeActivity search = Robolectric.buildActivity(IOSSearchThemeActivity.class, intent).setup().get();
            // The search screen loads its own served list of 4 themes before any text is typed.
            waitFor(() -> search.adapter.getItemCount() == 4);
            assertEquals(4, search.adapter.getItemCount());
            // Typing dark narrows the list to one theme; the idle runs any update that was posted
            // by the text change.
            search.searchField.setText("dark");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, search.adapter.getItemCount());
            RecyclerView found = search.findViewById(R.id.search_theme_list);
            // Tapping the only result opens the theme dialog, which is dismissed before going
            // back.
            found.getChildAt(0).findViewById(R.id.card_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("iOS Dark", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleView)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            search.findViewById(R.id.search_theme_back).performClick();
            assertTrue(search.isFinishing());

            RecyclerView special = fm.findFragmentById(R.id.card1Container).getView().findViewById(R.id.store_recycler);
            // Forces card one to rebind after search has finished. It must still hold 2 rows, with
            // iOS Blue in the first row's title.
            special.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, special.getAdapter().getItemCount());
            assertEquals("iOS Blue", ((TextView) special.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt1)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The hub's My Themes button and its DIY sheet (advanced and simple editors). */
    @Test
    public void myThemesAndTheDiySheetOpenTheirScreens() throws Exception {
        ContentServer server = startServer();
        try {
            IOSThemesActivity hub = Robolectric.buildActivity(IOSThemesActivity.class).setup().get();
            // The My Themes button must start IOSMyThemesActivity directly, without a sheet.
            hub.myThemesButton.performClick();
            assertEquals(IOSMyThemesActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

            // Advances the looper 500 ms so work the hub delays after setup runs before the sheet
            // is opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The DIY sheet is opened again before each choice: once for the advanced editor and
            // once for the simple slot list.
            hub.upgradeLayout.performClick();
            tapSheetButton(hub.getString(R.string.diy_advanced_action));
            assertEquals(IOSDiyActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
            hub.upgradeLayout.performClick();
            tapSheetButton(hub.getString(R.string.diy_simple_action));
            assertEquals(IOSDiySimpleThemeListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
