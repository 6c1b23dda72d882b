/*
 * Shows a progress spinner on a transparent, untitled window that the user cannot dismiss, so the
 * code that shows it must also dismiss it.
 */
package com.isseiaoki.simplecropview;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Progress Dialog Fragment
 * - show Wrapping Progress Bar
 */
public class ProgressDialogFragment extends DialogFragment {
	public static final String TAG = "g";

	/**
	 * The argument bundle is empty and is set only so that getArguments() is non-null.
	 */
	public static ProgressDialogFragment newInstance() {
		final ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog's content is set, which is why it is called
		// here, right after the dialog is built.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); // transparent
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogDialog, int keyCode, KeyEvent event) {
				// Returning true consumes back and search, so together with setCancelable(false)
				// neither key closes the dialog; other keys pass on.
				return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		});
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_progress, null, false);
		ProgressBar progressBar = view.findViewById(R.id.progressBar);
		int color = getContext().getResources().getColor(2131099782);
		// SRC_IN keeps the spinner's shape and replaces its color with the one read from
		// resources.
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return view;
	}
}
