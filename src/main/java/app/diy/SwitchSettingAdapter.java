/*
 * Shows one row with a switch bound to the boolean preference named by
 * R.string.key_keyboard_enable. Toggling it saves the value at once and copies it to the shared
 * keyboard model when one exists. Switching it off also closes the activity's popup.
 */
package app.diy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

public class SwitchSettingAdapter extends BaseAdapter {
    public ArrayList<ColorOption> items;
    public final LayoutInflater inflater;
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SwitchSettingAdapter(Context context, ArrayList<ColorOption> items, boolean darkTheme) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    @Override
    public int getCount() {
        // Always one row, so getView only builds position 0 and getItem is only asked for index 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchSettingViewHolder holder;
        // The holder is kept on the view's tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.diy_switch_layout, null);
            holder = new SwitchSettingViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SwitchSettingViewHolder) convertView.getTag();
        }

        // The switch starts off when the preference has never been written.
        boolean isKeyboardEnabled = prefs.getBoolean(context.getString(R.string.key_keyboard_enable), false);
        // setChecked runs before this bind's listener is set, so loading the saved state does not
        // trigger a write from the new listener.
        holder.switchControl.setChecked(isKeyboardEnabled);
        holder.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyboardBackgrounds.isInitialized = true;
                // commit writes synchronously, so the preference is stored before the model and
                // popup are updated.
                editor.putBoolean(context.getString(R.string.key_keyboard_enable), isChecked);
                editor.commit();
                // When no model exists yet, the preference alone carries the new state.
                if (KeyboardBackgrounds.keyboardModel != null) {
                    KeyboardBackgrounds.keyboardModel.enabled = isChecked;
                }
                // Dismissing the popup casts context to IOSDiyActivity, so the adapter must be
                // created with that activity as its context.
                if (!isChecked) {
                    ((IOSDiyActivity) context).dismissPopup();
                }
            }
        });
        return convertView;
    }

    public class SwitchSettingViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public SwitchCompat switchControl;
        public IOSCustomTextViewMainTitle titleView;

        public SwitchSettingViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            switchControl = itemView.findViewById(R.id.switch_control);
            titleView = this.view.findViewById(R.id.title_view);
        }
    }
}
