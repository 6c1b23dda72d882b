/*
 * Shows a full-screen dialog fragment for choosing one clip art from the categories that
 * ClipArtRepository supplies. setupViews wires up a drawer of searchable categories, a grid of the
 * chosen category's clip arts, a detail panel that offers a download for categories not yet on
 * disk, and a preview panel whose confirm button hands the category and clip art to the
 * PickerCallback. Picking a downloaded category fills the grid; picking any other category shows
 * its details, and a finished download marks it downloaded and selects it again. The static fields
 * that newInstance sets hold the host activity, the preferences and the ad helpers used after
 * downloads.
 */
package app.blur;

import com.quamelix.imageeditor.loaders.IconLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.quamelix.boilerplate.utils.FbbApi;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ClipArt;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ClipArtCategory;

import androidx.annotation.Nullable;

import app.zallerio.DisplayUtils3;

import com.quamelix.imageeditor.base.BaseDialogFragment;
import com.quamelix.imageeditor.repositories.ClipArtRepository;
import com.quamelix.imageeditor.loaders.FileIconLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ClipArtPickerDialog extends BaseDialogFragment{
	/**
	 * onDestroy passes this tag to FileIconLoader.clearCache to drop the icons cached under it.
	 */
	public static final String IMAGE_CACHE_TAG = "SelectClipArtActivity_IMAGE_CACHE_TAG";

	/**
	 * Static, so every instance shares it, and each newInstance call replaces it; the ad calls in
	 * showAds and toggleAds pass it.
	 */
	public static Activity hostActivity;

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public static AdManager adManager;
	public static AppPreferences interstitialAdManager;

	/**
	 * Called without a null check by handleBack and returnSelection, so it must be set, as
	 * newInstance does.
	 */
	public PickerCallback pickerCallback;

	/**
	 * The same list object that clipArtAdapter wraps, so refreshClipArts changes it in place
	 * rather than replacing it.
	 */
	public ArrayList<ClipArt> clipArts;
	public ArrayList<ClipArtCategory> allCategories;
	/**
	 * Backing list of categoryAdapter; filterCategories clears and refills it so the adapter keeps
	 * its reference.
	 */
	public ArrayList<ClipArtCategory> filteredCategories;

	public GridView clipArtGrid;
	public DrawerLayout drawer;
	public EditText searchBox;
	public TextView titleView, sizeView, itemCountView;
	public FrameLayout categoryPanel, detailPanel;
	public ListView categoryList;
	public View clipArtPanel, previewContainer, confirmButton, openButton, downloadButton;
	public ImageView detailIcon;
	public ImageView previewImage;

	public ClipArtCategory selectedCategory;
	/**
	 * Non-null exactly while a preview has been requested; handleBack and the preview load
	 * callbacks test it.
	 */
	public ClipArt selectedClipArt;
	public ClipArtCategory defaultCategory;

	public CategoryAdapter categoryAdapter;
	public ClipArtAdapter clipArtAdapter;

	public FrameLayout contentPanel;

	public IconLoader iconLoader;
	/**
	 * Makes setupPreviewPanel run once, lazily on the first preview, so its listeners are attached
	 * only once.
	 */
	public boolean panelInitialized = false;

	/**
	 * Holds the task that ClipArtCategory.download returns in startDownload.
	 */
	public FbbApi.DownloadTask downloadHandle = null;
	public ProgressDialog progressDialog = null;

	/**
	 * Acts on the "DownloadStiDataFull" preference, default "none": "admob" schedules the AdMob
	 * preload, "adx" the AdX preload, "ad-adx" both; any other value does nothing.
	 */
	private void showAds(){
		if (prefs.getString("DownloadStiDataFull","none").equals("admob")) adManager.scheduleAdmobPreload(hostActivity,hostActivity);
		else if (prefs.getString("DownloadStiDataFull","none").equals("adx")) adManager.scheduleAdxPreload(hostActivity,hostActivity);
		else if (prefs.getString("DownloadStiDataFull","none").equals("ad-adx")) {
			adManager.scheduleAdmobPreload(hostActivity,hostActivity);
			adManager.scheduleAdxPreload(hostActivity,hostActivity);
		}
	}

	/**
	 * For "ad-adx" the boolean "DownloadStiDataFullAds" (default true) alternates the networks:
	 * the first call posts AdMob and stores false, the next posts AdX and stores true, and so on.
	 */
	private void toggleAds(){
		if (prefs.getString("DownloadStiDataFull","none").equals("admob")) adManager.postAdmobPreload();
		else if (prefs.getString("DownloadStiDataFull","none").equals("adx")) adManager.postAdxPreload();
		else if (prefs.getString("DownloadStiDataFull","none").equals("ad-adx")) {
			// Alternate between both ad networks
			if (prefs.getBoolean("DownloadStiDataFullAds",true)){
				prefsEditor.putBoolean("DownloadStiDataFullAds",false);
				adManager.postAdmobPreload();
			}
			else {
				prefsEditor.putBoolean("DownloadStiDataFullAds",true);
				adManager.postAdxPreload();
			}
			// Saves the flag so the alternation carries on across dialog instances.
			prefsEditor.commit();
			prefsEditor.apply();
		}
	}

	public interface PickerCallback {
		void onClipArtSelected(ClipArtCategory category, ClipArt clipArt);
		void onCancelled();
	}

	/**
	 * Sets the static prefs, editor and ad helpers as well as the instance fields; showAds,
	 * toggleAds and DownloadCallback read these statics, so the dialog should be created here.
	 */
	public static ClipArtPickerDialog newInstance(Activity hostActivity, ClipArtCategory defaultCategory, PickerCallback pickerCallback) {
		ClipArtPickerDialog dialog = new ClipArtPickerDialog();
		dialog.pickerCallback = pickerCallback;
		dialog.defaultCategory = defaultCategory;
		ClipArtPickerDialog.hostActivity = hostActivity;
		prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
		prefsEditor = prefs.edit();
		adManager = new AdManager(ClipArtPickerDialog.hostActivity);
		interstitialAdManager = new AppPreferences(ClipArtPickerDialog.hostActivity);
		return dialog;
	}

	/**
	 * A null or empty query restores every category; otherwise the match ignores case and looks
	 * for a substring, e.g. "ani" keeps "Animals" and drops "Food". The adapter is notified in
	 * both cases.
	 */
	public final void filterCategories(String query){

		if(TextUtils.isEmpty(query)){
			filteredCategories.clear();
			filteredCategories.addAll(allCategories);
			categoryAdapter.notifyDataSetChanged();
			return;
		}

		String lowerQuery = query.toString().toLowerCase();

		filteredCategories.clear();

		for (ClipArtCategory category:allCategories) {
			if (category.getName().toLowerCase().contains(lowerQuery)) {
				filteredCategories.add(category);
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Each press steps out one level: it closes the drawer first, then the preview, and only then
	 * cancels through the callback and dismisses.
	 */
	public void handleBack() {
		if (drawer.isDrawerOpen(categoryPanel)) {
			drawer.closeDrawers();
		}
		else if (selectedClipArt != null) {
			hideClipArtPanel();
		}
		else {
			pickerCallback.onCancelled();
			dismiss();
		}
	}

	public final void hideDetailPanel(){
		detailPanel.setVisibility(View.GONE);
	}

	/**
	 * Clearing selectedClipArt also makes a preview load that is still running drop its bitmap,
	 * since its callbacks return when it is null.
	 */
	public void hideClipArtPanel() {
		selectedClipArt = null;
		clipArtPanel.setVisibility(View.GONE);
	}

	/**
	 * Needs categoryPanel from bindViews. The category list is copied from the repository as it
	 * stands now; loadCategories refreshes it later.
	 */
	public final void setupSearch() {
		searchBox = rootView.findViewById(R.id.search_bar);
		searchBox.addTextChangedListener(new SearchTextWatcher());
		searchBox.setTypeface(NetworkUtils.getTypeface(getContext()));

		allCategories = ClipArtRepository.getInstance(getActivity().getApplicationContext()).getCategories();

		filteredCategories = new ArrayList<ClipArtCategory>();
		filteredCategories.addAll(allCategories);

		categoryList = categoryPanel.findViewById(R.id.clipart_categories);
		categoryList.setOnItemClickListener(new CategoryClickListener());

		categoryAdapter = new CategoryAdapter(getActivity(), filteredCategories);

		categoryList.setAdapter(categoryAdapter);
	}

	/**
	 * The grid starts empty and is filled only when selectCategory reaches a downloaded category.
	 */
	public final void setupClipArtGrid() {
		clipArts = new ArrayList<ClipArt>();

		clipArtGrid = rootView.findViewById(R.id.clipart_grid);
		clipArtGrid.setOnItemClickListener(new ClipArtClickListener());
		clipArtAdapter = new ClipArtAdapter(getActivity(), clipArts);
		clipArtGrid.setAdapter(clipArtAdapter);
	}

	/**
	 * The touch listener hides the preview on any finger lift over the panel and returns false, so
	 * the event is left unconsumed.
	 */
	public final void setupPreviewPanel(){
		previewContainer = rootView.findViewById(R.id.previewContainer);

		confirmButton = clipArtPanel.findViewById(R.id.confirm);
		previewImage = previewContainer.findViewById(R.id.previewImage);

		clipArtPanel.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){
					hideClipArtPanel();
				}
				return false;
			}

		});

		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});

	}

	/**
	 * Stays hidden until showCategoryDetail runs for a category that is not downloaded.
	 */
	public final void setupDetailPanel(){
		detailPanel = rootView.findViewById(R.id.detail_panel);
		itemCountView = detailPanel.findViewById(R.id.sticker_item_count);
		sizeView = detailPanel.findViewById(R.id.clipart_category_size);
		detailIcon = detailPanel.findViewById(R.id.thumbnail);
		downloadButton = detailPanel.findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(new DownloadClickListener());

		hideDetailPanel();
	}

	/**
	 * The content slides with the drawer by offset times the slide fraction: at half open it moves
	 * 50 dp. While the drawer is open the search box replaces the title.
	 */
	public void setupDrawer() {
		final int offset = DisplayUtils3.dpToPx(getActivity(), 100.0F);
		drawer = rootView.findViewById(R.id.drawerLayoutg);
		drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override public void onDrawerStateChanged(int state) {}
			@Override public void onDrawerSlide(View view, float v) {
				contentPanel.setTranslationX(offset * v);
			}
			@Override public void onDrawerOpened(View view) {
				searchBox.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
			}
			// Resets the shift, swaps the title back and hides the keyboard; any exception, such
			// as getActivity() returning null once the fragment is detached, is swallowed.
			@Override public void onDrawerClosed(View view) {
				contentPanel.setTranslationX(0);
				searchBox.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				try {
					InputMethodManager inputMethodManager = (InputMethodManager)
					getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				} catch(Exception e) { }
			}
		});
	}

	/**
	 * highlightSelected is given selectedCategory before selectCategory overwrites it, so the
	 * previous row is still known; reversing the two calls would pass the new category twice.
	 */
	public class CategoryClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			categoryAdapter.highlightSelected(categoryAdapter.getItem(position), selectedCategory);
			selectCategory(categoryAdapter.getItem(position));
			drawer.closeDrawers();
		}
	}

	public class ClipArtClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onClipArtChosen(clipArtAdapter.getItem(position));
		}
	}

	/**
	 * Downloads start only when NetworkUtils reports a connection; otherwise a short toast appears
	 * and nothing else changes.
	 */
	public class DownloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if(NetworkUtils.isNetworkAvailable(getContext())) {
				startDownload();
			}else{
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * previousCount is only logged. On success the category list is read again from the repository
	 * rather than taken from the callback argument, and the current search text is reapplied so an
	 * active filter survives the reload. Errors are only logged.
	 */
	public void loadCategories(boolean refresh) {
		final ClipArtRepository clipArtRepository = ClipArtRepository.getInstance(getActivity().getApplicationContext());
		final int previousCount = clipArtRepository.getCategories().size();
		clipArtRepository.fetchCategories(refresh,new ClipArtRepository.ClipArtLoadListener(){
			@Override
			public void onLoadError(String errorMessage) {
				log("onGetAllClipArtsDataError : " + errorMessage);
			}

			@Override
			public void onLoadSuccess(ArrayList<ClipArtCategory> list) {
				log("onGetAllClipArtsDataSuccessful (" + previousCount + ") : " + list + " : " + list.size());
				allCategories = clipArtRepository.getCategories();
				filterCategories(searchBox.getText().toString());
			}
		});
	}

	/**
	 * Reports the current category and clip art, then closes the dialog.
	 */
	public void returnSelection() {
		log("returnSelectedItemToCaller : " + selectedCategory + " , " + selectedClipArt);
		pickerCallback.onClipArtSelected(selectedCategory,selectedClipArt);
		dismiss();
	}

	public final void onClipArtChosen(ClipArt clipArt) {
		selectedClipArt = clipArt;
		showClipArtPanel();
	}

	/**
	 * A downloaded category refreshes the grid and hides the detail panel; any other category
	 * shows the detail panel, and the grid keeps whatever it held before. The title follows the
	 * selection in both cases.
	 */
	public final void selectCategory(ClipArtCategory category) {
		selectedCategory = category;

		if(category.isDownloaded()) {
			refreshClipArts();
			hideDetailPanel();
		}else{
			showCategoryDetail();
		}

		titleView.setText(selectedCategory.getName());
	}

	/**
	 * Replaces the grid contents with the selected category's clip arts.
	 */
	public final void refreshClipArts() {
		clipArts.clear();
		clipArts.addAll(selectedCategory.getClipArts());

		clipArtAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears the old bitmap first so a stale image is not seen while loading. The IconLoader is
	 * made once for previewImage and later only updated. Both callbacks return early if the
	 * preview was closed or the fragment left its host.
	 */
	public final void loadPreviewIcon(File image) {
		previewImage.setImageBitmap(null);

		if(this.iconLoader != null) this.iconLoader.update();
		else this.iconLoader = new IconLoader(this.previewImage);

		new FileIconLoader(getActivity(), image, new FileIconLoader.FileIconLoadingCallback() {
			@Override
			public void onFileIconLoadingComplete(Bitmap bitmap) {
				if(selectedClipArt == null || isDetachedFromHost()) return;

				previewImage.setImageBitmap(bitmap);
				iconLoader.update();
			}

			@Override
			public void onFileIconLoadingError() {
				if(selectedClipArt == null || isDetachedFromHost()) return;
				iconLoader.update();
			}
		}, true, FileIconLoader.IconSize.FULL).execute();

	}

	/**
	 * The item count is shown with a trailing " Items " label. When the thumbnail file is missing,
	 * a bundled drawable is used instead.
	 */
	public final void showCategoryDetail() {
		sizeView.setText(DisplayUtils3.formatSize(selectedCategory.getSize()));
		itemCountView.setText(selectedCategory.getItemCount() + " Items ");

		if(selectedCategory.getThumbnailFile().exists()) detailIcon.setImageBitmap(selectedCategory.getThumbnailBitmap(getActivity()));
		else detailIcon.setImageResource(R.drawable.jpeg);

		detailPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs selectedClipArt to be set, since its file is read right away; onClipArtChosen sets it
	 * first.
	 */
	public void showClipArtPanel() {
		if(!panelInitialized) {
			setupPreviewPanel();
			panelInitialized = true;
		}

		loadPreviewIcon(selectedClipArt.getFile());
		clipArtPanel.setVisibility(View.VISIBLE);

	}

	/**
	 * Needs selectedCategory to be set. It creates the category directory, then shows a
	 * non-cancelable horizontal progress dialog from 0 to 100 that starts at 1. Its icon is the
	 * decoded thumbnail at ICON size if the file exists, or a default download icon.
	 */
	public final void startDownload() {

		selectedCategory.getDirectory().mkdirs();
		progressDialog = new ProgressDialog(getActivity(), R.style.AlertDialogStyle);

		progressDialog.setTitle(getContext().getResources().getString(R.string.downloading_sticker));
		progressDialog.setMessage(getContext().getResources().getString(R.string.downloading_sticker) + selectedCategory.getName());
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgress(1);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		if(selectedCategory.getThumbnailFile().exists())
			progressDialog.setIcon(new BitmapDrawable(getResources(), FileIconLoader.decodeIcon(getActivity(), selectedCategory.getThumbnailFile(), true, FileIconLoader.IconSize.ICON)));
		else
			progressDialog.setIcon(R.drawable.ic_download);

		progressDialog.show();

		downloadHandle = selectedCategory.download(new DownloadCallback());

	}

	/**
	 * Every callback returns early once the fragment is detached, so no views are touched after
	 * that.
	 */
	public class DownloadCallback implements ClipArtCategory.DownloadListener{

		@Override
		public void onDownloadComplete(){
			if(isDetachedFromHost()) return;
			selectedCategory.markDownloaded();
			categoryAdapter.hideNewBadge(selectedCategory);
			selectCategory(selectedCategory);
			progressDialog.dismiss();
			// Show an ad every few completed downloads
			if (interstitialAdManager.getTotalClickCount()%interstitialAdManager.getClickCount()==0){
				showAds();
				toggleAds();
			}
			interstitialAdManager.incrementTotalClickCount();
		}

		@Override
		public void onProgress(int progress){
			if(isDetachedFromHost()) return;
			progressDialog.setProgress(progress);
		}

		@Override
		public void onDownloadFailed(String message){
			if(isDetachedFromHost()) return;
			log("onDownloadFailed : " + message);
			progressDialog.dismiss();
		}
	}

	/**
	 * Filters the categories again on every change to the search text.
	 */
	public class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence query, int start, int before, int count) {
			filterCategories(query.toString());
		}
	}

	/**
	 * Built with resource 0 and no array, so getItem and getCount are overridden to read the
	 * shared list; every item id is 0.
	 */
	public static class ClipArtAdapter extends ArrayAdapter<ClipArt> {

		public Context context;
		public LayoutInflater inflater;

		public ArrayList<ClipArt> clipArts;

		public HashMap<String, View> viewCache = new HashMap<String, View>();

		public ClipArtAdapter(Context context, ArrayList<ClipArt> clipArts) {
			super(context, 0);
			this.context = context;
			this.clipArts = clipArts;

			inflater = LayoutInflater.from(context);
		}

		@Override
		public ClipArt getItem(int position) { return this.clipArts.get(position); }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public int getCount() {
			return this.clipArts.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ClipArt clipArt = getItem(position);

			final File imagePath = clipArt.getFile();

			if(this.viewCache.containsKey(imagePath.getAbsolutePath())) return this.viewCache.get(imagePath.getAbsolutePath());

			final View view = inflater.inflate(R.layout.clipart_grid_item, parent, false);
			clipArt.loadIcon(this.context, FileIconLoader.IconSize.THUMBNAIL, new FileIconLoader.FileIconLoadingCallback() {
				@Override
				public void onFileIconLoadingComplete(Bitmap bitmap) {
					ImageView iconView = view.findViewById(R.id.clipArtImage);
					iconView.setImageBitmap(bitmap);
				}

				@Override
				public void onFileIconLoadingError() { }
			});

			return view;
		}
	}

	/**
	 * Rows are cached by category name, so each category keeps one view, which highlightSelected
	 * and hideNewBadge then look up; two categories with the same name would share one row.
	 */
	public static class CategoryAdapter extends ArrayAdapter<ClipArtCategory> {

		public Context context;
		public LayoutInflater inflater;
		public ArrayList<ClipArtCategory> categories;

		public HashMap<String, View> viewCache = new HashMap<String, View>();

		public CategoryAdapter(Context context, ArrayList<ClipArtCategory> categories) {
			super(context, 0);
			this.context = context;
			this.categories = categories;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public ClipArtCategory getItem(int position) { return this.categories.get(position); }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public int getCount() { return this.categories.size(); }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ClipArtCategory category = getItem(position);

			if(this.viewCache.containsKey(category.getName())) return this.viewCache.get(category.getName());

			final View view = inflater.inflate(R.layout.clipart_category_item, parent, false);

			((TextView) view.findViewById(R.id.clipart_category_name)).setText(category.getName());
			((TextView) view.findViewById(R.id.clipart_category_item_count)).setText(category.getItemCount() + " Items");

			if(category.isDownloaded()){
				view.findViewById(R.id.clipart_new_badge).setVisibility(View.GONE);
			}else {
				view.findViewById(R.id.clipart_new_badge).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.clipart_category_size)).setText(DisplayUtils3.formatSize(category.getSize()));
			}

			this.viewCache.put(category.getName(), view);

			category.loadThumbnail(this.context, new FileIconLoader.FileIconLoadingCallback() {
				@Override
				public void onFileIconLoadingComplete(Bitmap bitmap) {
					ImageView iconView = view.findViewById(R.id.category_thumbnail);
					iconView.setImageBitmap(bitmap);
				}

				@Override
				public void onFileIconLoadingError() { }
			});

			return view;
		}

		/**
		 * Looks up both rows in viewCache by name, so both rows must already have been drawn by
		 * getView.
		 */
		public void highlightSelected(ClipArtCategory currentCategory, ClipArtCategory previousCategory) {
			if(previousCategory != null) viewCache.get(previousCategory.getName()).setBackgroundColor(context.getResources().getColor(R.color.transparentWhite));
			viewCache.get(currentCategory.getName()).setBackgroundColor(context.getResources().getColor(R.color.transparentWhite));
		}

		/**
		 * Does nothing for a row that was never drawn; getView reads isDownloaded when it builds
		 * that row later.
		 */
		public void hideNewBadge(ClipArtCategory category) {
			if(!(viewCache.containsKey(category.getName()))) return;

			viewCache.get(category.getName()).findViewById(R.id.clipart_new_badge).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs startDownload from a Handler post, used by setupViews.
	 */
	public class DelayedDownloadTask implements Runnable{
		@Override
		public void run() {
			startDownload();
		}
	}

	@Override
	public View createRootView(LayoutInflater inflater, ViewGroup container) {
		// Stores the inherited rootView that every setup method searches for its views.
		rootView = inflater.inflate(R.layout.dialog_select_clipart, container, false);
		return rootView;
	}

	/**
	 * bindViews runs first because setupSearch uses categoryPanel and the drawer listener uses
	 * titleView and contentPanel. The drawer opens at start so a category can be picked.
	 */
	@Override
	public void setupViews() {
		bindViews();
		setupDrawer();
		initListeners();
		setupSearch();
		setupClipArtGrid();
		setupDetailPanel();

		drawer.openDrawer(Gravity.LEFT);

		if (defaultCategory != null){
			ClipArtRepository clipArtRepository = ClipArtRepository.getInstance(getActivity().getApplicationContext());
			// The index comes from the repository list but is used on categoryAdapter; both still
			// hold the same order here, since setupSearch has just copied the full list.
			int i = clipArtRepository.getCategories().indexOf(defaultCategory);
			log("defaultSelectedClipArtCategory index : " + i + " , " + clipArts.size());
			if (i!=-1){
				selectCategory(categoryAdapter.getItem(i));

				// startDownload is posted after 300 ms, once selectCategory has set
				// selectedCategory.
				new Handler().postDelayed(new DelayedDownloadTask(),300);
				searchBox.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
			}
			else {
				// Both fallbacks pick the first category when there is one; with none listed yet the
				// drawer stays open until loadCategories fills it.
				if (categoryAdapter.getCount() > 0) selectCategory(categoryAdapter.getItem(0));
			}
		}
		else if (categoryAdapter.getCount() > 0) {
			// With no default category, the first listed category is picked if there is one.
			selectCategory(categoryAdapter.getItem(0));
		}

		// Asks for a refresh only while the repository's dataLoaded flag is false.
		loadCategories(!ClipArtRepository.dataLoaded);
	}

	@Override
	public void initListeners(){
		// The open button goes through handleBack, so it acts like a back press.
		openButton = rootView.findViewById(R.id.open);
		openButton.setClickable(true);
		openButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				handleBack();
			}

		});
	}

	@Override
	public void bindViews(){
		titleView = rootView.findViewById(R.id.clipart_title_view);
		contentPanel = rootView.findViewById(R.id.content);
		categoryPanel = rootView.findViewById(R.id.category_panel);

		clipArtPanel = rootView.findViewById(R.id.clipart_panel);
		// The preview panel stays hidden until showClipArtPanel runs.
		clipArtPanel.setVisibility(View.GONE);
	}

	@Override
	@SuppressLint("ResourceType")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back presses go to handleBack instead of the default dismiss, so the drawer and preview
		// close first.
		Dialog dialog = new Dialog(getActivity(),getTheme()){
			@Override
			public void onBackPressed() {
				handleBack();
			}
		};

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds and wires the whole interface each time the view is created.
		createRootView(inflater, container);

		setupViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the preview's IconLoader and sets it to null; the cache clear below drops icons
		// stored under this dialog's tag.
		if(this.iconLoader != null) {
			this.iconLoader.cleanup();
			this.iconLoader = null;
		}
		FileIconLoader.clearCache(IMAGE_CACHE_TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		log("On Pause Called : " + selectedClipArt);
	}

	@Override
	public void onResume() {
		super.onResume();
		log("On Resume Called : " + selectedClipArt);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Sets the window to match its parent in both directions, giving the full-screen
			// layout; getDialog() can return null, so it is checked first.
			dialog.getWindow().setLayout(width, height);
		}
	}
}
