/*
 * Lists key shapes as small preview images and tracks one selected row. Each preview is drawn by
 * briefly putting that row's shape and a fixed color set into the shared theme scheme, building a
 * key drawable through ThemeDrawableHelper, then putting the scheme's own shape and colors back. A
 * tap moves the selection, redraws the old and new rows, and reports the new position to an
 * optional listener.
 */
package app.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyShapeViewHolder;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeDrawableHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyColors;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyShape;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;

import java.util.List;

import app.diy2.ThemePagerFragment;

public class KeyShapeAdapter extends RecyclerView.Adapter<KeyShapeViewHolder> {

    // 假按键用的颜色
    public static final IOSCustomKeyColors defaultKeyColors = new IOSCustomKeyColors(0xFF757575, 0xFF9E9E9E, 0xFF616161, 0xFFFAFAFA,
            0xFF212121, 0xFFFAFAFA);

    public Context context;
    public List<IOSCustomKeyShape> keyShapes;
    public IOSCustomThemeScheme themeScheme;
    /**
     * The initial selected row is taken from ThemePagerFragment.filledShapeSelected and compared
     * against row positions.
     */
    public int selectedPosition = ThemePagerFragment.filledShapeSelected;

    public KeyShapeAdapter(Context context, List<IOSCustomKeyShape> keyShapes, IOSCustomThemeScheme themeScheme) {
        this.context = context;
        this.keyShapes = keyShapes;
        this.themeScheme = themeScheme;
    }

    @Override
    public int getItemCount() {
        if (keyShapes == null)
            return 0;
        return keyShapes.size();
    }

    @Override
    public void onBindViewHolder(final KeyShapeViewHolder holder, int position) {
        IOSCustomKeyShape keyShape = keyShapes.get(position);
        //---- 加入临时主题
        {
            // Saves the scheme's own shape and colors so they can be restored after drawing,
            // because the caller's scheme object is changed in place.
            IOSCustomKeyShape temp00 = themeScheme.keyShape;
            IOSCustomKeyColors temp01 = themeScheme.keyColor;
            themeScheme.keyShape = keyShape;
            themeScheme.keyColor = defaultKeyColors;
            // The scheme must be applied and preview mode set before createKeyDrawable, so the
            // drawable uses this row's shape.
            ThemeDrawableHelper.applyScheme(themeScheme);
            ThemeDrawableHelper.setPreviewMode(0);
            holder.imageView.setImageDrawable(ThemeDrawableHelper.createKeyDrawable(context));
            themeScheme.keyShape = temp00;
            themeScheme.keyColor = temp01;
        }
        //----
        if (selectedPosition == position)
            holder.selectedView.setVisibility(View.VISIBLE);
        else
            holder.selectedView.setVisibility(View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at click time rather than the bind-time index, so it
                // stays right after rows move. It may be RecyclerView.NO_POSITION, which is passed
                // on unchanged.
                selectItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public KeyShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyShapeViewHolder(context, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setup_key_shape_image, parent, false));
    }

    public interface SelectionListener {
        void onItemSelected(int position);
    }

    /**
     * Stays null until setOnItemSelectedListener is called; selectItem checks for null before
     * calling it.
     */
    public SelectionListener listener;

    public void setOnItemSelectedListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setThemeScheme(IOSCustomThemeScheme themeScheme) {
        this.themeScheme = themeScheme;
        // Every row is rebound so each preview is redrawn from the new scheme.
        notifyDataSetChanged();
    }

    /**
     * If row 2 was selected and row 5 is tapped, rows 2 and 5 are both rebound: 2 hides its marker
     * and 5 shows its own. Tapping the row that is already selected refreshes just that row and
     * still notifies the listener.
     */
    public void selectItem(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
        // send the selected position back to the callback
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

}
