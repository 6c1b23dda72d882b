/*
 * Keeps a short list of copied texts and shows it as a tappable list. keepCurrentClip reads the
 * system clipboard's first item as text and moves it to the front of the stored list, dropping the
 * duplicate and any entries past MAX_CLIPS. initContent calls it first, so the list shown on
 * opening already holds the current copy. The adapter then works on a snapshot of the stored list
 * taken at that moment. A tapped row hands its text to latinIme, and the exit button asks the
 * listener to go back to the keyboard.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;
import java.util.List;

import app.zallerio.Prefs;

/**
 * The keyboard's clipboard page (tile -10017): the texts the app keeps (Prefs' clipboard list,
 * newest first), each copied text added as it is copied while the keyboard runs (LatinIME) and
 * the system clipboard's current text when the page opens; a tap types the text into the editor.
 */
public class IOSSettingPageClipboardView extends SettingPageBaseView {
    /** How many texts the page keeps. */
    public static final int MAX_CLIPS = 20;

    public IOSSettingPageClipboardView(Context context) {
        super(context);
    }

    public IOSSettingPageClipboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOSSettingPageClipboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Keeps the system clipboard's text: first in the list, once, at most MAX_CLIPS texts. */
    public static void keepCurrentClip(Context context) {
        CharSequence current = currentClip(context);
        if (TextUtils.isEmpty(current)) {
            return;
        }
        String text = current.toString();
        // The edits below work on this fresh ArrayList, and the result is written back only at the
        // end.
        List<String> clips = new ArrayList<>(Prefs.getEncryptionClipboard(context));
        // Removing an equal entry first keeps each text once: with [b, a, c] stored and a copied,
        // the list becomes [a, b, c] rather than [a, b, a, c].
        clips.remove(text);
        clips.add(0, text);
        // Trims from the end, so the oldest texts go first; with 20 kept and a new one added, the
        // 21st entry is dropped.
        while (clips.size() > MAX_CLIPS) {
            clips.remove(clips.size() - 1);
        }
        Prefs.setEncryptionClipboard(context, new ArrayList<>(clips));
    }

    @Override
    public void initContent(Context context) {
        keepCurrentClip(context);
        // Read after keepCurrentClip so the current clipboard text is already on top. The adapter
        // keeps this snapshot, so later copies appear only when initContent runs again.
        final List<String> clips = new ArrayList<>(Prefs.getEncryptionClipboard(context));
        findViewById(R.id.clipboard_exit).setOnClickListener(v -> listener.onImeReady());
        TextView empty = findViewById(R.id.clipboard_empty);
        // The empty-state text shows only when nothing is stored and the clipboard held no text
        // either.
        empty.setVisibility(clips.isEmpty() ? VISIBLE : GONE);
        RecyclerView list = findViewById(R.id.clipboard_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ClipAdapter(clips));
        if (paletteViewParam != null) {
            setBackgroundColor(paletteViewParam.backgroundColor);
            empty.setTextColor(paletteViewParam.contentColor);
        }
    }

    private static CharSequence currentClip(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns non-text items into text. An empty result is skipped by
        // keepCurrentClip.
        return clip.getItemAt(0).coerceToText(context);
    }

    private final class ClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> clips;

        ClipAdapter(List<String> clips) {
            this.clips = clips;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12 dp of padding in whole pixels, rounded; e.g. at density 2.0 this is 24 px on
            // every side.
            int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Long clips show at most two lines ending in an ellipsis; a tap still types the full
            // text.
            row.setMaxLines(2);
            row.setEllipsize(TextUtils.TruncateAt.END);
            if (paletteViewParam != null) {
                row.setTextColor(paletteViewParam.contentColor);
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String text = clips.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(text);
            // The listener captures this row's text and is replaced on every bind, so a recycled
            // row types its current text; nothing is typed while latinIme is null.
            row.setOnClickListener(v -> {
                if (latinIme != null) {
                    latinIme.onTextInput(text);
                }
            });
        }

        @Override
        public int getItemCount() {
            return clips.size();
        }
    }
}
