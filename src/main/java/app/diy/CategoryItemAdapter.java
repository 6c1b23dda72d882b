/*
 * Shows the strings of one kaomoji category as bordered text cells in a RecyclerView and turns a
 * tap on a cell into text input. A tap sends the string to the LatinIME and records it through
 * KaomojiHistory.addEntry. It then tells the adapter of page 0 to rebind, but only when this
 * page's title in the owning KeyboardPagerAdapter is not "Recent". The pager and its pageViews
 * array are shared with KeyboardPagerAdapter, which creates one instance per page and passes that
 * page's position as categoryIndex.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KaomojiHistory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

import java.util.List;

public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.CategoryItemViewHolder> {

    public final KaomojiHistory keyboardHelper;

    /**
     * Backs the cells directly: getItemCount returns its size and onBindViewHolder reads position
     * i from it.
     */
    public final List<String> items;
    public final Context context;
    public final LayoutInflater inflater;
    public final ColorScheme styleConfig;
    public final LatinIME inputMethod;
    /**
     * Position of this adapter's page in pager.pageViews; the tap handler reads that page's title
     * to decide whether page 0 needs a refresh.
     */
    public int categoryIndex;

    public KeyboardPagerAdapter pager;


    public CategoryItemAdapter(int categoryIndex, KeyboardPagerAdapter pager, Context context, List<String> items, KaomojiHistory keyboardHelper, ColorScheme styleConfig, LatinIME inputMethod) {
        this.categoryIndex = categoryIndex;
        this.pager = pager;

        this.context = context;
        this.items = items;
        this.keyboardHelper = keyboardHelper;
        this.styleConfig = styleConfig;
        this.inputMethod = inputMethod;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the cell text and a click listener that captures the bound string, so a recycled holder
     * always sends the string it was last bound to.
     */
    @SuppressLint("RecyclerView") 
    @Override
    public void onBindViewHolder(CategoryItemViewHolder categoryItemViewHolder, int i) {
        String label = items.get(i);
        categoryItemViewHolder.label.setText(label);
        categoryItemViewHolder.label.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An exception from input, history or refresh is caught and dropped, so any steps
                // after the failing one are skipped without notice.
                try {
                    // With no input method the string is not typed, but it is still recorded in
                    // the history.
                    if (inputMethod != null) {
                        inputMethod.onTextInput(label);
                    }

                    // The entry is added before page 0 rebinds, so the refreshed list can include
                    // it.
                    keyboardHelper.addEntry(label);

                    // The first page holds recent entries; refresh it unless it is the current page
                    if (!pager.pageViews[categoryIndex].getTitle().equalsIgnoreCase("Recent"))
                        pager.pageViews[0].getAdapter().notifyDataSetChanged();
                } catch (Exception ex) {

                }
            }
        });

        ViewGroup.LayoutParams lp = categoryItemViewHolder.label.getLayoutParams();
        // Flex grow is set only when the cell sits under a FlexboxLayoutManager; with a grow of
        // 1.0 on every cell, the spare width of a row is split equally among its cells.
        if (lp instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
            flexboxLp.setFlexGrow(1.0f);
        }
     }

    @Override
    public CategoryItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryItemViewHolder(context, inflater.inflate(R.layout.kaomoji_cell, viewGroup, false), styleConfig);
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public CategoryItemViewHolder(Context context, View itemView, ColorScheme styleConfig) {
            super(itemView);
            label = itemView.findViewById(R.id.kaomoji_text);

            // The background resource must be a GradientDrawable or the cast throws; its stroke
            // width comes from the kaomoji_cell_border dimension and its stroke colour matches the
            // scheme's text colour.
            GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(R.drawable.kaomoji_cell_background);
            background.setStroke(context.getResources().getDimensionPixelSize(R.dimen.kaomoji_cell_border), styleConfig.textColor);
            label.setBackground(background);
            label.setTextColor(styleConfig.textColor);

        }
    }

    /**
     * Static accessors that return the adapter's input method and history helper.
     */
    public static LatinIME getInputMethod(CategoryItemAdapter adapter) {
        return adapter.inputMethod;
    }

    public static KaomojiHistory getKeyboardHelper(CategoryItemAdapter adapter) {
        return adapter.keyboardHelper;
    }

}
