/*
 * Lists the selectable app languages and stores the chosen one as a language code under the
 * pref_key_language preference, with "en" as the default. Each bind compares the row's code with
 * the stored value to show a check icon and a highlighted background. A tap on a different
 * language writes its code and rebinds every row so the highlight moves.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.LanguageItem;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public SelectAppLanguageActivity activity;
    public ArrayList<LanguageItem> languages;

    /**
     * Holds the row container, check icon, title and subtitle views of one language row.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView checkIcon;
        public IOSCustomTextViewSubTitle subtitleView;
        public IOSCustomTextViewSubTitle titleView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.containerItem);
            this.titleView = itemView.findViewById(R.id.tvTitle);
            this.subtitleView = itemView.findViewById(R.id.tvSubtitle);
            this.checkIcon = itemView.findViewById(R.id.imgCheck);
        }
    }

    /**
     * Keeps a reference to the given list, so later changes to that list show up on the next bind.
     */
    public LanguageAdapter(SelectAppLanguageActivity selectAppLanguageActivity, ArrayList<LanguageItem> arrayList) {
        this.activity = selectAppLanguageActivity;
        try {
            this.languages = arrayList;
        } catch (Exception unused) {
        }
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull final LanguageViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        // Highlight the language currently stored in the preferences
        if (PrefsHelper.getString(this.activity, this.activity.getResources().getString(R.string.pref_key_language), "en").equals(this.languages.get(i).getLanguageCode())) {
            // The current language gets the blue shadow box and a visible check.
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.container.setBackground(this.activity.getResources().getDrawable(R.drawable.blue_shadow_box));
        } else {
            // Both the background and the icon are set in each branch, because recycled rows keep
            // their earlier state.
            holder.container.setBackground(this.activity.getResources().getDrawable(R.drawable.shadow_box));
            holder.checkIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(this.languages.get(i).title);
        holder.subtitleView.setText(this.languages.get(i).subtitle);
        // Debug logs of each bound title and subtitle.
        Log.d("2222222222", String.valueOf(this.languages.get(i).title));
        Log.d("2222222222", String.valueOf(this.languages.get(i).subtitle));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the language that is already stored does nothing.
                if (!PrefsHelper.getString(LanguageAdapter.this.activity, LanguageAdapter.this.activity.getResources().getString(R.string.pref_key_language), "en").equals(LanguageAdapter.this.languages.get(i).getLanguageCode())) {
                    PrefsHelper.putString(LanguageAdapter.this.activity, LanguageAdapter.this.activity.getResources().getString(R.string.pref_key_language), LanguageAdapter.this.languages.get(i).getLanguageCode());
                    // A full rebind is needed because both the old and the new row change their
                    // look.
                    LanguageAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    @NonNull
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, as RecyclerView adds the view itself.
        return new LanguageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_language_item, viewGroup, false));
    }
}
