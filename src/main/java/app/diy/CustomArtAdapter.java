/*
 * Shows saved text-art strings as tiles in a RecyclerView, tinted with one accent color. Tapping a
 * tile's label types its text through the static LatinIME.lIme instance. Tapping its arrow icon
 * opens IOSAddCustomArtEmotiActivity in edit mode for that position. ArtViewHolder reads the
 * context through getContext while it is being built, so holders need an adapter made with the
 * four-argument constructor.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSAddCustomArtEmotiActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSMyEmojiTextView;

import java.util.List;

public class CustomArtAdapter extends RecyclerView.Adapter<CustomArtAdapter.ArtViewHolder> {
    public List<String> items;
    public Context context;
    /**
     * mode decides whether the edit arrow shows. accentColor is used for the tile stroke, the
     * label text and the arrow tint.
     */
    public int mode, accentColor;
    public CustomArtAdapter(Context context, List<String> items, int mode, int accentColor){
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.accentColor = accentColor;
    }
    /**
     * Leaves items and context null, so getItemCount and holder creation fail until these fields
     * are assigned.
     */
    public CustomArtAdapter(){
    }

    /**
     * Static accessor that ArtViewHolder calls with CustomArtAdapter.this to reach the enclosing
     * adapter's context.
     */
    public static Context getContext(CustomArtAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomArtAdapter.ArtViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // If any step throws, binding stops at that step and only the exception message is logged.
        try{
            viewHolder.label.setText(items.get(position));
            // The edit arrow is only shown in mode -1
            if(mode == -1){
                viewHolder.icon.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.icon.setVisibility(View.GONE);
            }
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    Intent intent = new Intent(context, IOSAddCustomArtEmotiActivity.class);
                    // Starting an activity from a non-Activity context such as a service requires
                    // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK clears that task before the editor opens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // These extras tell the editor to edit custom art at list index editpos. For
                    // example, tapping the third row's arrow sends editpos 2.
                    intent.putExtra("from_custom", "art");
                    intent.putExtra("mode", "edit");
                    intent.putExtra("editpos", position);
                    context.startActivity(intent);
                }
            });
            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the tapped row's string into the field being typed in, via the
                    // static input-method instance.
                    LatinIME.lIme.onTextInput(items.get(position));
                }
            });
        }
        catch (Exception e){
            Log.v("Exception : ",e.getMessage());
        }
    }

    @NonNull
    @Override
    public CustomArtAdapter.ArtViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, because RecyclerView adds the item view
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_diy_item, viewGroup, false);
        return new ArtViewHolder(view);
    }

    public class ArtViewHolder extends RecyclerView.ViewHolder {
        public IOSMyEmojiTextView label;
        public ImageView icon;
        public RelativeLayout container;
        public ArtViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);

            // The cast requires default_background to inflate as a GradientDrawable. Its stroke
            // width is the emoji_column_space_thin dimension in pixels, and its stroke color is
            // accentColor.
            GradientDrawable mainDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(CustomArtAdapter.this), R.drawable.default_background);
            mainDrawable.setStroke(getContext(CustomArtAdapter.this).getResources().getDimensionPixelSize(R.dimen.emoji_column_space_thin), accentColor);
            container.setBackground(mainDrawable);
            label.setTextColor(accentColor);
            Drawable vectorDrawableArrowDrawable_0 = getContext(CustomArtAdapter.this).getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_black_24dp);
            // SRC_IN recolors only the arrow's opaque pixels, so it keeps its shape in the accent
            // color.
            vectorDrawableArrowDrawable_0.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            icon.setImageDrawable(vectorDrawableArrowDrawable_0);
        }
    }
}
