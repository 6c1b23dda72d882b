/*
 * Places a background frame picture as an image layer. The frame's file path seeds the base image
 * layer. The change-image, duplicate and inline choose-image controls are hidden. The frame is
 * restored from a "backgroundFrame" JSON entry in either saved state or template, and toJsonObject
 * writes it back. updateThumbnail picks the file to show and loads it through FileIconLoader; the
 * callback shows the bitmap and, while the layer is still at the default size, stretches it to
 * full width and then full height.
 */
package com.quamelix.imageeditor.editor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.solvirex.ioskeyboard.iphonekeyboard.other.FrameThumbnail;

import androidx.annotation.CallSuper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.quamelix.imageeditor.loaders.FileIconLoader;

import com.quamelix.imageeditor.database.BackgroundFrameDatabase;

public class BackgroundFrameLayer extends ImageLayer
{
	/**
	 * Source frame; also the fallback image when filePath points to a file that does not exist.
	 */
	protected FrameThumbnail backgroundFrame;

	public BackgroundFrameLayer(Editor editor, FrameThumbnail backgroundFrame, SimpleLayerCallbacks callbacks)
	{
		super(editor,backgroundFrame.getFile().getAbsolutePath(),callbacks);
		this.backgroundFrame=backgroundFrame;
	}

	@Override
	public BitmapSize getDefaultBitmapSize() {
		return FileIconLoader.IconSize.BACKGROUND_FRAME;
	}

	@Override
	public void initializeButtonPanelControls()
	{
		super.initializeButtonPanelControls();
		
		llButtonPanelChangeImageButton.setVisibility(View.GONE);
	}
	
	@Override
	public void initializeCommonOptionsPopupControls_DuplicateButton()
	{
		super.initializeCommonOptionsPopupControls_DuplicateButton();
		
		imgCommonOptionsPopupControlsDuplicateButton.setVisibility(View.GONE);
		llDuplicateLayerButton.setVisibility(View.GONE);
	}

	@Override
	public void initializeInlineControls_ChooseImageButton()
	{
		super.initializeInlineControls_ChooseImageButton();
		
		tvInlineChooseImageButton.setVisibility(View.GONE);
	}
	
	@Override
	@CallSuper
	public boolean parseSavedInstanceStateConfiguration() throws JSONException
	{
		// When the base class rejects the configuration, this returns before any frame state is
		// touched.
		if(!super.parseSavedInstanceStateConfiguration())return false;
		JSONObject json=savedInstanceStateConfiguration;
		
		if(json.has("backgroundFrame"))
		{
			// The entry must hold "filename" and "backgroundFrameCategoryId", or getString/getLong
			// throws JSONException; the category is looked up by id in the frame database.
			JSONObject jsonObject=json.getJSONObject("backgroundFrame");
			backgroundFrame=new FrameThumbnail(jsonObject.getString("filename"),BackgroundFrameDatabase.getInstance(editor.parentActivity).getCategoryById(jsonObject.getLong("backgroundFrameCategoryId")));
			filePath=backgroundFrame.getFile().getAbsolutePath();

			Editor editor=this.editor;
			// With a base draft template, the image comes from this layer's payload file in that
			// draft's directory; updateThumbnail falls back to the frame file if the payload is
			// absent.
			if(editor.hasBaseDraftTemplate())
			{
				File draftDirectory=editor.getDraftDirectoryFor(editor.baseDraftTemplateId);
				File draftFile=new File(draftDirectory,getDraftPayloadFilename());
				filePath=draftFile.getAbsolutePath();
			}

			// Loads the image now that filePath reflects the restored source.
			updateThumbnail();
		}
		return true;
	}

	@Override
	public boolean parseTemplateConfiguration() throws JSONException
	{
		if(!super.parseTemplateConfiguration())return false;
		JSONObject json=templateConfiguration;
		// Same as the saved-state path but with no draft substitution, so the frame's own file is
		// used.
		if(json.has("backgroundFrame"))
		{
			JSONObject jsonObject=json.getJSONObject("backgroundFrame");
			backgroundFrame=new FrameThumbnail(jsonObject.getString("filename"),BackgroundFrameDatabase.getInstance(editor.parentActivity).getCategoryById(jsonObject.getLong("backgroundFrameCategoryId")));
			filePath=backgroundFrame.getFile().getAbsolutePath();
			updateThumbnail();
		}
		return true;
	}

	@Override
	public JSONObject toJsonObject() throws JSONException
	{
		JSONObject json=super.toJsonObject();
		// Written only when backgroundFrame is set, either by a constructor or by parsing a
		// "backgroundFrame" key.
		if(backgroundFrame!=null)json.put("backgroundFrame",backgroundFrame.toJson());
		return json;
	}

	public class IconLoadingCallback implements FileIconLoader.FileIconLoadingCallback
	{
		@Override
		public void onFileIconLoadingComplete(Bitmap result) {
			// a layer still at its default size gets stretched to the full width and height
			if (elementView.getHeight() == ImageLayer.DEFAULT_SIZE.height
					&& elementView.getWidth() == ImageLayer.DEFAULT_SIZE.getWidth()) {
				// The 25 ms gap runs full width before full height; both are posted on the calling
				// thread's looper. The size check happens before the new bitmap is set.
				new Handler().postDelayed(new FullWidthRunnable(), 500);
				new Handler().postDelayed(new FullHeightRunnable(), 525);
			}
			bitmap = result;
			removeImageIconIfNoImageIsSelected();
			elementView.setImageBitmap(bitmap);
		}

		public class FullWidthRunnable implements Runnable {
			public void run() {
				BackgroundFrameLayer.this.setPositionAndSizeToUseFullWidth();
			}
		}

		public class FullHeightRunnable implements Runnable {
			public void run() {
				BackgroundFrameLayer.this.setPositionAndSizeToUseFullHeight();
			}
		}

		@Override
		public void onFileIconLoadingError() {
			// Only the view is cleared; the bitmap field keeps whatever it held before.
			elementView.setImageBitmap(null);
			log("onFileIconLoadingError in BackgroundFrameLayer");
		}
	}

	@Override
	public void updateThumbnail()
	{
		File bitmapFile=null;
		// filePath wins over the frame file; with neither, nothing is loaded and the view keeps
		// its current image.
		if(!TextUtils.isEmpty(filePath))
		{
			bitmapFile=getFile();
		}
		else if(backgroundFrame!=null)
		{
			bitmapFile=backgroundFrame.getFile();
		}

		log("updateThumbnail in BgFrameLayer : "+bitmapFile);

		if(bitmapFile!=null)
		{
			// A path missing on disk, such as an absent draft payload, falls back to the frame's
			// own file.
			if(bitmapFile.exists()==false&&backgroundFrame!=null)bitmapFile=backgroundFrame.getFile();
			// The loaded bitmap arrives through a new IconLoadingCallback, requested at the size
			// from getDefaultBitmapSize.
			new FileIconLoader(context,bitmapFile,new IconLoadingCallback(),true, getDefaultBitmapSize()).execute();
		}
	}

	public BackgroundFrameLayer(Editor editor, JSONObject templateConfiguration, JSONObject savedInstanceStateConfiguration,
			SimpleLayerCallbacks callbacks) throws JSONException
	{
		super(editor,templateConfiguration,savedInstanceStateConfiguration,callbacks);
	}
}
