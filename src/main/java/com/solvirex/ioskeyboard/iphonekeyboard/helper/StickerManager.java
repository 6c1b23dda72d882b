/*
 * Keeps a table of sticker keywords in a content provider and uses it to suggest stickers as the
 * user types. Rows come from a remote JSON list under pack id "-1" (fetchStickerPacks) and from
 * locally installed packs (populateLocalStickers). Both split each description into keywords
 * through addStickerRows and insertStickerRow and write them in one batch with applyOperations.
 * Typing schedules the shared StickerSearchTask on the main-thread handler with a 300 ms debounce;
 * showStickerSuggestions matches the lowercased word against description and shows results in
 * fPopup, while showTextStickers offers the typed text in chosen fonts. updateSticker raises a
 * row's priority so it ranks earlier later.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.StickerPopupWindow;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker2;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ThemeAddOn;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerSearchTask;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThreadManager;

import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;
import app.dialog.SearchStickerPopup;
import app.zallerio.DisplayUtils;
import app.zallerio.FirstRunHelper;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * Handle sticker database
 */
public class StickerManager {
	/**
	 * Uri for stickers
	 */
	public static final Uri stickerUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).
			authority("com.iosiphone.anysoft.bubblekeyboard.inputmethod.sticker").appendPath("sticker").build();

	/**
	 * Created when the class loads; getInstance returns this one object, so the handler, pending
	 * task, result list and popups below are shared by every caller.
	 */
	public static final StickerManager instance = new StickerManager();

	/**
	 * Main thread handler used to post the delayed sticker search
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Task to search for sticker with small delay
	 */
	public StickerSearchTask delayedTask = null;

	/**
	 * Results of the latest showStickerSuggestions call; it is cleared and refilled on each search
	 * and this same list object is passed to fPopup.show3.
	 */
	public List<ThemeAddOn> stickers = new ArrayList<>();

	public static StickerManager getInstance() {
		return instance;
	}

	/**
	 * Popup for matched stickers; a new instance replaces it on every showStickerSuggestions call,
	 * and dismissPopup closes it.
	 */
	public StickerPopupWindow fPopup;
	/** The text typed so far offered as text stickers, when no sticker matched the word. */
	public SearchStickerPopup textPopup;


	/**
	 * Dismiss the window popup
	 */
	public void dismissPopup() {
		if (fPopup != null && fPopup.isShowing()) {
			fPopup.dismissNow();
		}
		if (textPopup != null) {
			textPopup.hide();
		}
	}

	/**
	 * No sticker matched the word: the text before the cursor (2 to 30 characters, in a field that
	 * takes sticker suggestions) is offered as text stickers, one for each font chosen in the
	 * text-sticker font screen, in the saved text-sticker colours in turn.
	 */
	public void showTextStickers(RichInputConnection ic, LatinIME ime) {
		// Any earlier text popup is hidden first, so the early returns below still leave none
		// showing.
		if (textPopup != null) {
			textPopup.hide();
		}
		// Same field checks as showStickerSuggestions: password, email, number-like fields and
		// fields whose action is go, search or next get no text stickers.
		if (ic == null || ime == null || ime.getCurrentInputEditorInfo() == null
				|| !isSuitableInputType(ime.getCurrentInputEditorInfo()) || !isNotActionImeOption(ime.getCurrentInputEditorInfo())) {
			return;
		}
		// Up to 31 characters are asked for so that text longer than 30 can be detected and
		// rejected below: 31 characters returned means too long.
		CharSequence typed = ic.getTextBeforeCursor(31);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext());
		ArrayList<String> files = FirstRunHelper.loadStringList(FirstRunHelper.fontsKey, prefs);
		ArrayList<String> colors = FirstRunHelper.loadStringList(FirstRunHelper.colorsKey, prefs);
		// Trimmed text needs at least 2 characters and the raw text at most 30; an empty font or
		// colour list also stops here, which keeps the modulo below from dividing by zero.
		if (typed == null || typed.toString().trim().length() < 2 || typed.length() > 30 || files.isEmpty() || colors.isEmpty()) {
			return;
		}
		ArrayList<FontItem> fonts = new ArrayList<>();
		for (int i = 0; i < files.size(); i++) {
			// Colours repeat when there are fewer of them than fonts: 5 fonts and 2 colours give
			// colours 0, 1, 0, 1, 0. The same colour is passed for both colour arguments of
			// FontItem.
			String color = colors.get(i % colors.size());
			fonts.add(new FontItem(files.get(i), color, color));
		}
		// A new popup is built on each call and receives the untrimmed typed text.
		textPopup = new SearchStickerPopup(MyKeyboardApplication.getContext(), typed.toString(), fonts);
		textPopup.show(IOSKeyboardSwitcher2.getInstance().getInputFrame(), 0, 0, ime);
	}

	/**
	 * Deletes every row whose sticker_pack_id equals the given id, on the same URI as stickerUri;
	 * the id is compared as text, so -1 matches the "-1" rows written by fetchStickerPacks. Any
	 * exception is swallowed.
	 */
	public void deleteStickerPack(int stickerPack) {
		try {
			Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).
					authority("com.iosiphone.anysoft.bubblekeyboard.inputmethod.sticker").appendPath("sticker").build();

		MyKeyboardApplication.getContext().getContentResolver().delete(uri,
						"sticker_pack_id = ?", new String[] { "" + stickerPack });
		} catch (Exception e) {
		}
	}

	/**
	 * Initialize stickers pack download
	 */
	public void fetchStickerPacks() {
		// The URL is the saved base URL followed by the JSON folder and the sticker file name;
		// with no saved base URL only the folder and file name remain.
		String fileUrl = PreferenceManager.getDefaultSharedPreferences(MyKeyboardApplication.getContext()).getString(KeyboardBackgrounds.baseUrlKey, "") + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.msgStickersFile;
		StringRequest request = new StringRequest(fileUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				if (!TextUtils.isEmpty(response)) {
					// Old remote rows are removed and the fetch date recorded before the new list
					// is parsed, so if parsing fails or yields no stickers the table holds no "-1"
					// rows until a later successful fetch.
					deleteStickerPack(-1);
					Prefs.setBaseExpressionStickerDate(MyKeyboardApplication.getContext());
					// Parsing and the batch insert run on the shared thread pool, off the thread
					// that delivered the response.
					ThreadManager.getInstance().getDefaultPool().execute(new Runnable() {
						@Override
						public void run() {
							try {
								JSONArray allJson = new JSONArray(response);
								List<StickerItem> stickers = StickerJsonParser.parseStickerItems(allJson);
								if (!LocaleHelper.isEmpty(stickers)) {
									ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
									for (StickerItem sticker : stickers) {
										// Remote stickers all share pack id "-1" and have no local
										// file, so local_url is empty.
										addStickerRows(ops, "-1", sticker, "");
									}

									applyOperations(MyKeyboardApplication.getContext(), ops);
								}
							} catch (Exception e) {
							}
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored: nothing is deleted and no date is recorded.
			@Override
			public void onErrorResponse(final VolleyError error) {
			}
		});
		RequestQueues.getInstance(MyKeyboardApplication.getContext()).add(request);
	}

	/**
	 * Apply content provider operations
	 *
	 * @param context
	 * @param ops
	 */
	public void applyOperations(Context context, ArrayList<ContentProviderOperation> ops) {
		// A null context or empty list does nothing. All operations go in one applyBatch to the
		// provider's authority, and any exception is swallowed, so callers get no sign of failure.
		if ((context != null) && !LocaleHelper.isEmpty(ops)) {
			try {
				context.getContentResolver().applyBatch(StickerProvider.AUTHORITY_URI.getAuthority(), ops);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Check if we should have a text input search or not
	 *
	 * @param attr
	 * @return
	 */
	public boolean isNotActionImeOption(EditorInfo attr) {
		// Only the action bits are compared, so flags in imeOptions do not matter; e.g.
		// IME_ACTION_SEARCH (3) combined with IME_FLAG_NO_EXTRACT_UI still gives false, while
		// IME_ACTION_DONE (6) gives true.
		int actionId = attr.imeOptions & EditorInfo.IME_MASK_ACTION;
		return (actionId != EditorInfo.IME_ACTION_GO) && (actionId != EditorInfo.IME_ACTION_SEARCH) && (actionId != EditorInfo.IME_ACTION_NEXT);
	}

	/**
	 * Check if we should have a text input search or not
	 *
	 * @param attr
	 * @return
	 */
	public boolean isSuitableInputType(EditorInfo attr) {
		// A plain text field (TYPE_CLASS_TEXT, 1) passes both stages and returns true; a bare
		// number field (TYPE_CLASS_NUMBER, 2) passes the masked test but fails the exact-match
		// list.
		int ip = attr.inputType;
		int var = ip & InputType.TYPE_MASK_VARIATION;
		// Masking keeps extra flags from mattering here: a password field with a multi-line flag
		// still has class TYPE_CLASS_TEXT and variation TYPE_TEXT_VARIATION_PASSWORD and returns
		// false.
		if ((ip & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
				&& (var == InputType.TYPE_TEXT_VARIATION_PASSWORD
						|| var == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						|| var == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
						|| var == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						|| var == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
			return false;
		}
		// Text fields with a password or email variation are excluded above by their masked
		// class and variation. Each test below is an exact match on the whole inputType value.
		return ip != InputType.TYPE_CLASS_PHONE
						&& ip != InputType.TYPE_CLASS_NUMBER
						&& ip != InputType.TYPE_CLASS_DATETIME
						&& ip != InputType.TYPE_NULL
						&& ip != InputType.TYPE_NUMBER_VARIATION_PASSWORD
						&& ip != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						&& ip != InputType.TYPE_NUMBER_FLAG_DECIMAL
						&& ip != InputType.TYPE_NUMBER_FLAG_SIGNED
						&& ip != InputType.TYPE_TEXT_VARIATION_NORMAL
						&& ip != InputType.TYPE_TEXT_VARIATION_URI
						&& ip != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						&& ip != InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT
						&& ip != InputType.TYPE_TEXT_VARIATION_PASSWORD
						&& ip != InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
						&& ip != InputType.TYPE_NUMBER_VARIATION_PASSWORD
						&& ip != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						&& ip != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
						&& ip != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
	}

	/**
	 * Fill the sticker table from the local sticker packs
	 * unless sticker search is already initialized
	 */
	public void populateLocalStickers() {
		// Runs only while the sticker-search flag is unset; nothing here sets that flag.
		if (!Prefs.isStickerSearchInit(MyKeyboardApplication.getContext())) {
			ThreadManager.getInstance().getDefaultPool().execute(new Runnable() {
				@Override
				public void run() {
					// The scan runs on the shared thread pool; null categories and packs with no
					// stickers are skipped.
					List<StickerCategory> cats = ThemePackScanner.loadThemePacks(MyKeyboardApplication.getContext());
					if (!LocaleHelper.isEmpty(cats)) {
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
						for (StickerCategory category : cats) {
							if (category != null) {
								Sticker2 sticker2 = category.getSticker();
								if ((sticker2 != null) && !LocaleHelper.isEmpty(sticker2.getStickers())) {
									for (StickerItem stickerItem : sticker2.getStickers()) {
										// Local rows use the pack's id as text and the sticker's
										// local file path.
										addStickerRows(ops, "" + sticker2.getId(), stickerItem, stickerItem.getLocalUrl());
									}
								}
							}
						}

						// One batch covers all packs and is applied only when at least one
						// category was found.
						StickerManager.getInstance().applyOperations(MyKeyboardApplication.getContext(), ops);
					}
				}
			});
		}
	}

	/**
	 * Add a sticker to the Content provider
	 * @param ops
	 * @param packId
	 * @param stickerItem
	 */
	public void addStickerRows(ArrayList<ContentProviderOperation> ops, String packId, StickerItem stickerItem, String localurl) {
		// Descriptions hold keywords joined by "&&"; each distinct keyword becomes its own row,
		// e.g. "happy&&smile&&happy" gives rows for "happy" and "smile". A null or empty
		// description or a null ops list adds nothing.
		String description = stickerItem.getDescription();
		if (!TextUtils.isEmpty(description) && (ops != null)) {
			String[] arr = description.split("&&");
			if ((arr != null) && (arr.length != 0)) {
				// Duplicates are removed before insertStickerRow lowercases each keyword, so this
				// check is case-sensitive.
				String[] clean = removeDuplicates(arr);
				for (String d : clean) {
					insertStickerRow(ops, packId, d, stickerItem, localurl);
				}
			} else {
				insertStickerRow(ops, packId, description, stickerItem, localurl);
			}
		}
	}

	/**
	 * Insert the actual sticker
	 * @param ops
	 * @param packId
	 * @param description
	 * @param stickerItem
	 * @param localUrl
	 */
	public final void insertStickerRow(ArrayList<ContentProviderOperation> ops, String packId, String description, StickerItem stickerItem, String localUrl) {
		ContentValues cv = new ContentValues();
		cv.put("sticker_pack_id", packId);
		cv.put("sticker_id", stickerItem.getId());
		// Stored lowercased because showStickerSuggestions lowercases the query and compares it to
		// description for equality.
		cv.put("description", description.toLowerCase());
		cv.put("local_url", localUrl);
		cv.put("url", stickerItem.getUrl());
		// Each new row starts at priority 0; updateSticker adds 1 per use, and searches sort by
		// priority descending.
		cv.put("priority", 0);
		// withYieldAllowed lets the provider yield its transaction between these inserts during a
		// long batch.
		ops.add(ContentProviderOperation.newInsert(StickerProvider.AUTHORITY_URI).withValues(cv).withYieldAllowed(true).build());
	}

	/**
	 * Search for a sticker and show the sticker popup
	 *
	 * @param wordComposer
	 * @param ic
	 * @param query         text to search for
	 * @param keyboardSwitcher
	 * @return true if matching stickers were found
	 */
	public boolean showStickerSuggestions(WordComposer wordComposer, RichInputConnection ic, String query, LatinIME keyboardSwitcher) {
		try {
			if (fPopup != null && fPopup.isShowing()) {
				fPopup.dismissNow();
			}
			fPopup = new StickerPopupWindow(MyKeyboardApplication.getContext());
			fPopup.dismissNow();
			// The search runs only for a 2 to 30 character query in a field that passes both input
			// checks; otherwise no database query happens and the method returns false.
			if (!TextUtils.isEmpty(query) &&
							(keyboardSwitcher != null) && (keyboardSwitcher.getCurrentInputEditorInfo() != null) &&
							(ic != null) && (query.length() >= 2) && (query.length() <= 30) &&
							isSuitableInputType(keyboardSwitcher.getCurrentInputEditorInfo()) &&
							isNotActionImeOption(keyboardSwitcher.getCurrentInputEditorInfo())) {
				query = query.toLowerCase();
				ContentResolver cr = MyKeyboardApplication.getContext().getContentResolver();
				// The shared result list is emptied before filling, so results of two words never
				// mix.
				stickers.clear();
				// Whole-keyword equality, most-used rows first: "hap" does not find a row whose
				// description is "happy".
				Cursor curTrailer = cr.query(stickerUri,
								new String[]{"_id", "sticker_pack_id", "sticker_id", "description",
												"local_url", "url", "priority"},
								" _id in (select _id from sticker where description = ?)", new String[]{query}, "priority desc"
				);

				if (curTrailer != null) {
					if (curTrailer.moveToFirst()) {
						do {
							ThemeAddOn sticker = new ThemeAddOn(curTrailer.getInt(curTrailer.getColumnIndex("_id")),
											curTrailer.getString(curTrailer.getColumnIndex("sticker_pack_id")),
											curTrailer.getString(curTrailer.getColumnIndex("sticker_id")),
											curTrailer.getString(curTrailer.getColumnIndex("description")),
											curTrailer.getString(curTrailer.getColumnIndex("local_url")),
											curTrailer.getString(curTrailer.getColumnIndex("url")),
											curTrailer.getInt(curTrailer.getColumnIndex("priority"))
							);


							// Duplicates are dropped by ThemeAddOn equality, keeping the first one
							// seen, which has the highest priority among them.
							if (!stickers.contains(sticker)) {
								stickers.add(sticker);
							}
						} while (curTrailer.moveToNext());
					}
					curTrailer.close();
				}


				// 10 dp converted to pixels is used for both offsets passed to show3.
				int borders = DisplayUtils.dpToPx(MyKeyboardApplication.getContext(), 10.0F);
				fPopup.setQuery(query);
				// The popup is shown even when nothing matched; the return value tells the caller
				// whether any sticker was found.
				fPopup.show3(IOSKeyboardSwitcher2.getInstance().getInputFrame(), borders, borders, stickers, keyboardSwitcher, ic, wordComposer);
				return stickers.size() > 0;
			}
		} catch (SQLiteException e) {
		}
		// Reached when a precondition fails or the database throws SQLiteException; other
		// exceptions propagate to the caller.
		return false;
	}

	/**
	 * Schedule the request to determine if we have to show suggestions or not
	 */
	public void scheduleStickerSearch(WordComposer wordComposer, RichInputConnection ic, LatinIME keyboardSwitcher) {
		// One task object is created on first use and reused by both scheduling methods.
		if (delayedTask == null) {
			delayedTask = new StickerSearchTask();
		}

		delayedTask.prepare(1, null, ic, keyboardSwitcher, wordComposer);
		// prepare has already overwritten the shared task's arguments; removing it before posting
		// restarts the 300 ms wait, so keystrokes less than 300 ms apart lead to one run with the
		// latest arguments.
		handler.removeCallbacks(delayedTask);
		handler.postDelayed(delayedTask, 300L);
	}

	/**
	 * Same debounce as scheduleStickerSearch but with an explicit query and no WordComposer;
	 * because both share one task, a query scheduled here replaces a pending search and the other
	 * way round.
	 */
	public void scheduleStickerQuery(RichInputConnection ic, LatinIME keyboardSwitcher, String query) {
		if (delayedTask == null) {
			delayedTask = new StickerSearchTask();
		}

		delayedTask.prepare(0, query, ic, keyboardSwitcher, null);
		handler.removeCallbacks(delayedTask);
		handler.postDelayed(delayedTask, 300L);
	}

	/**
	 * Remove duplicate elements from array
	 * @param x
	 * @return
	 */
	public String[] removeDuplicates(String[] x) {
		// The result follows HashSet order, not input order: [a, b, a] gives a and b in no fixed
		// order.
		HashSet y = new HashSet();
		for (String z : x)
			y.add(z);

		return (String[]) y.toArray(new String[y.size()]);
	}

	/**
	 * Update sticker priority
	 * @param item
	 */
	public void updateSticker(ThemeAddOn item) {
		// Null does nothing. The whole row is rewritten by _id with priority raised by one, e.g. 3
		// becomes 4, so it sorts earlier in later searches; rows for the same sticker under other
		// keywords keep their priority.
		if (item != null) {
			ContentValues cv = new ContentValues();
			cv.put("sticker_pack_id", item.getStickerPackId());
			cv.put("sticker_id", item.getStickerId());
			cv.put("description", item.getDescription());
			cv.put("local_url", item.getLocalUrl());
			cv.put("url", item.getUrl());
			cv.put("priority", item.getPriority() + 1);

			MyKeyboardApplication.getContext().getContentResolver().update(StickerProvider.AUTHORITY_URI, cv,
							"_id = ?", new String[]{"" + item.getId()});
		}
	}
}
