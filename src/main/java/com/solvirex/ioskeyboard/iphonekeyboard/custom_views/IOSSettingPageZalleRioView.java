/*
 * Shows a settings page where the user picks a keyboard text style from a single-column list of
 * 100 entries and saves the pick in Prefs. The page fills fontNames with style keys, then hands
 * that same list to FontAdapter, which pairs it by index with its own list of display names. Each
 * row is bound by comparing its key with the stored style: the stored one gets a checkmark and
 * click type 1, and every other row gets a font icon and click type 0. A row click calls back into
 * the page's onItemClick, which only acts on type 0. It saves the key and asks the adapter to
 * rebind, so the checkmark moves to the new row.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ZalleRioStrings;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ItemClickCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import app.zallerio.Prefs;
import app.zallerio.RecyclerSpacing;

/**
 * Acts as the adapter's click callback, so all saving of the chosen style happens here rather than
 * in the adapter.
 */
public class IOSSettingPageZalleRioView extends SettingPageBaseView implements ItemClickCallback {

    /**
     * Style keys in row order, filled once by initFontKeys; position n here must match position n
     * of the adapter's displayNames.
     */
    public ArrayList<String> fontNames = new ArrayList();
    /**
     * Only set in initContent, so onItemClick depends on initContent having run first; in practice
     * clicks can only come from this adapter.
     */
    public FontAdapter fontAdapter;
    /**
     * Stored by every constructor and used by initContent in place of its own context parameter.
     */
    public Context context;

    public IOSSettingPageZalleRioView(Context context) {
        super(context);
        this.context = context;
    }

    public IOSSettingPageZalleRioView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public IOSSettingPageZalleRioView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    /**
     * Type 0 comes only from rows that are not the stored style; type 1 (the already-selected row)
     * falls through and does nothing, so tapping the current choice never rewrites Prefs.
     */
    @Override
    public void onItemClick(String str, int i, int position) {
        // The position arrives from bindItemClick and indexes fontNames directly, which holds
        // because both lists are built with the same 100 entries in the same order.
        if (i == 0 && context != null && fontNames != null) {
            String key = fontNames.get(position);
            // Example: tapping row 3 while nothing is stored saves "cool_font_3"; the default row
            // stops matching on the next bind.
            Prefs.setZalleRioStyle(context, key);
            // A full rebind is needed because two rows change at once: the old selection loses its
            // checkmark and the new one gains it, and each row's captured click type must be
            // refreshed.
            fontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters: keys must exist before the adapter is built, and the listener must be set
     * before any row can be clicked; the inherited paletteViewParam supplies the colours.
     */
    @Override
    public void initContent(Context context) {
        // Each call appends another 100 keys, so initContent is meant to run once per view; a
        // second run would leave fontNames longer than displayNames.
        initFontKeys();
        RecyclerView recyclerView = findViewById(R.id.fontsCollectionRecyclerView);
        // The adapter keeps a reference to fontNames itself, not a copy, so later changes to
        // fontNames are seen by onBindViewHolder.
        fontAdapter = new FontAdapter(this.context, fontNames, paletteViewParam);
        fontAdapter.setListener(this);
        // A span count of 1 makes the grid behave as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 1));
        recyclerView.addItemDecoration(new RecyclerSpacing.SpaceItemDecoration(24));
        // setPadding takes pixels, so this top gap of 24 does not scale with screen density.
        recyclerView.setPadding(0, 24, 0, 0);
        recyclerView.setAdapter(fontAdapter);
        // Matches the list background to the page palette, which the adapter also uses for text
        // and icon tint.
        recyclerView.setBackgroundColor(paletteViewParam.backgroundColor);

    }

    /**
     * Keys follow a fixed pattern: index 0 is "cool_font_default" and index n from 1 to 99 is
     * "cool_font_n", giving exactly 100 entries.
     */
    public final void initFontKeys() {
        fontNames.add(0, "cool_font_default");
        fontNames.add(1, "cool_font_1");
        fontNames.add(2, "cool_font_2");
        fontNames.add(3, "cool_font_3");
        fontNames.add(4, "cool_font_4");
        fontNames.add(5, "cool_font_5");
        fontNames.add(6, "cool_font_6");
        fontNames.add(7, "cool_font_7");
        fontNames.add(8, "cool_font_8");
        fontNames.add(9, "cool_font_9");
        fontNames.add(10, "cool_font_10");
        fontNames.add(11, "cool_font_11");
        fontNames.add(12, "cool_font_12");
        fontNames.add(13, "cool_font_13");
        fontNames.add(14, "cool_font_14");
        fontNames.add(15, "cool_font_15");
        fontNames.add(16, "cool_font_16");
        fontNames.add(17, "cool_font_17");
        fontNames.add(18, "cool_font_18");
        fontNames.add(19, "cool_font_19");
        fontNames.add(20, "cool_font_20");
        fontNames.add(21, "cool_font_21");
        fontNames.add(22, "cool_font_22");
        fontNames.add(23, "cool_font_23");
        fontNames.add(24, "cool_font_24");
        fontNames.add(25, "cool_font_25");
        fontNames.add(26, "cool_font_26");
        fontNames.add(27, "cool_font_27");
        fontNames.add(28, "cool_font_28");
        fontNames.add(29, "cool_font_29");
        fontNames.add(30, "cool_font_30");
        fontNames.add(31, "cool_font_31");
        fontNames.add(32, "cool_font_32");
        fontNames.add(33, "cool_font_33");
        fontNames.add(34, "cool_font_34");
        fontNames.add(35, "cool_font_35");
        fontNames.add(36, "cool_font_36");
        fontNames.add(37, "cool_font_37");
        fontNames.add(38, "cool_font_38");
        fontNames.add(39, "cool_font_39");
        fontNames.add(40, "cool_font_40");
        fontNames.add(41, "cool_font_41");
        fontNames.add(42, "cool_font_42");
        fontNames.add(43, "cool_font_43");
        fontNames.add(44, "cool_font_44");
        fontNames.add(45, "cool_font_45");
        fontNames.add(46, "cool_font_46");
        fontNames.add(47, "cool_font_47");
        fontNames.add(48, "cool_font_48");
        fontNames.add(49, "cool_font_49");
        fontNames.add(50, "cool_font_50");
        fontNames.add(51, "cool_font_51");
        fontNames.add(52, "cool_font_52");
        fontNames.add(53, "cool_font_53");
        fontNames.add(54, "cool_font_54");
        fontNames.add(55, "cool_font_55");
        fontNames.add(56, "cool_font_56");
        fontNames.add(57, "cool_font_57");
        fontNames.add(58, "cool_font_58");
        fontNames.add(59, "cool_font_59");
        fontNames.add(60, "cool_font_60");
        fontNames.add(61, "cool_font_61");
        fontNames.add(62, "cool_font_62");
        fontNames.add(63, "cool_font_63");
        fontNames.add(64, "cool_font_64");
        fontNames.add(65, "cool_font_65");
        fontNames.add(66, "cool_font_66");
        fontNames.add(67, "cool_font_67");
        fontNames.add(68, "cool_font_68");
        fontNames.add(69, "cool_font_69");
        fontNames.add(70, "cool_font_70");
        fontNames.add(71, "cool_font_71");
        fontNames.add(72, "cool_font_72");
        fontNames.add(73, "cool_font_73");
        fontNames.add(74, "cool_font_74");
        fontNames.add(75, "cool_font_75");
        fontNames.add(76, "cool_font_76");
        fontNames.add(77, "cool_font_77");
        fontNames.add(78, "cool_font_78");
        fontNames.add(79, "cool_font_79");
        fontNames.add(80, "cool_font_80");
        fontNames.add(81, "cool_font_81");
        fontNames.add(82, "cool_font_82");
        fontNames.add(83, "cool_font_83");
        fontNames.add(84, "cool_font_84");
        fontNames.add(85, "cool_font_85");
        fontNames.add(86, "cool_font_86");
        fontNames.add(87, "cool_font_87");
        fontNames.add(88, "cool_font_88");
        fontNames.add(89, "cool_font_89");
        fontNames.add(90, "cool_font_90");
        fontNames.add(91, "cool_font_91");
        fontNames.add(92, "cool_font_92");
        fontNames.add(93, "cool_font_93");
        fontNames.add(94, "cool_font_94");
        fontNames.add(95, "cool_font_95");
        fontNames.add(96, "cool_font_96");
        fontNames.add(97, "cool_font_97");
        fontNames.add(98, "cool_font_98");
        fontNames.add(99, "cool_font_99");



    }

    /**
     * Draws one row per display name; selection state is not held here but read from Prefs on
     * every bind.
     */
    public static class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
        /**
         * Label shown for each row, index-aligned with fontKeys; its size alone sets the item
         * count.
         */
        public ArrayList<String> displayNames = new ArrayList<>();
        public Context context;
        /**
         * The same list object as the page's fontNames, because the constructor assigns the
         * reference.
         */
        public ArrayList<String> fontKeys;
        public ItemClickCallback listener;
        public ColorScheme themeColors;

        /**
         * Display names are built immediately, so getItemCount is correct as soon as the adapter
         * is attached.
         */
        public FontAdapter(Context context, ArrayList<String> arrayList, ColorScheme paletteViewParam) {
            this.context = context;

            fontKeys = arrayList;
            this.themeColors = paletteViewParam;
            populateDisplayNames();
        }

        @Override
        public int getItemCount() {
            // Counts labels, not keys; onBindViewHolder indexes fontKeys with the same position,
            // so both lists must hold 100 entries.
            return this.displayNames.size();
        }


        /**
         * The clear() call makes this safe to run again without doubling the labels.
         */
        public final void populateDisplayNames() {

            displayNames.clear();
            // Only row 0 has a literal label; rows 1 to 99 take their text from ZalleRioStrings
            // constants in the order listed here.
            displayNames.add(0, "Default");
            displayNames.add(1, ZalleRioStrings.b);
            displayNames.add(2, ZalleRioStrings.f);
            displayNames.add(3, ZalleRioStrings.j);
            displayNames.add(4, ZalleRioStrings.m);
            displayNames.add(5, ZalleRioStrings.p);
            displayNames.add(6, ZalleRioStrings.t);
            displayNames.add(7, ZalleRioStrings.w);
            displayNames.add(8, ZalleRioStrings.z);
            displayNames.add(9, ZalleRioStrings.D);
            displayNames.add(10, ZalleRioStrings.G);
            displayNames.add(11, ZalleRioStrings.K);
            displayNames.add(12, ZalleRioStrings.N);
            displayNames.add(13, ZalleRioStrings.R);
            displayNames.add(14, ZalleRioStrings.V);
            displayNames.add(15, ZalleRioStrings.Y);
            displayNames.add(16, ZalleRioStrings.b0);
            displayNames.add(17, ZalleRioStrings.f0);
            displayNames.add(18, ZalleRioStrings.i0);
            displayNames.add(19, ZalleRioStrings.l0);
            displayNames.add(20, ZalleRioStrings.o0);
            displayNames.add(21, ZalleRioStrings.r0);
            displayNames.add(22, ZalleRioStrings.u0);
            displayNames.add(23, ZalleRioStrings.x0);
            displayNames.add(24, ZalleRioStrings.B0);
            displayNames.add(25, ZalleRioStrings.F0);
            displayNames.add(26, ZalleRioStrings.I0);
            displayNames.add(27, ZalleRioStrings.M0);
            displayNames.add(28, ZalleRioStrings.Q0);
            displayNames.add(29, ZalleRioStrings.U0);
            displayNames.add(30, ZalleRioStrings.Y0);
            displayNames.add(31, ZalleRioStrings.c1);
            displayNames.add(32, ZalleRioStrings.f1);
            displayNames.add(33, ZalleRioStrings.j1);
            displayNames.add(34, ZalleRioStrings.n1);
            displayNames.add(35, ZalleRioStrings.q1);
            displayNames.add(36, ZalleRioStrings.u1);
            displayNames.add(37, ZalleRioStrings.y1);
            displayNames.add(38, ZalleRioStrings.C1);
            displayNames.add(39, ZalleRioStrings.G1);
            displayNames.add(40, ZalleRioStrings.K1);
            displayNames.add(41, ZalleRioStrings.O1);
            displayNames.add(42, ZalleRioStrings.S1);
            displayNames.add(43, ZalleRioStrings.W1);
            displayNames.add(44, ZalleRioStrings.a2);
            displayNames.add(45, ZalleRioStrings.e2);
            displayNames.add(46, ZalleRioStrings.i2);
            displayNames.add(47, ZalleRioStrings.m2);
            displayNames.add(48, ZalleRioStrings.q2);
            displayNames.add(49, ZalleRioStrings.u2);
            displayNames.add(50, ZalleRioStrings.y2);
            displayNames.add(51, ZalleRioStrings.C2);
            displayNames.add(52, ZalleRioStrings.G2);
            displayNames.add(53, ZalleRioStrings.K2);
            displayNames.add(54, ZalleRioStrings.O2);
            displayNames.add(55, ZalleRioStrings.S2);
            displayNames.add(56, ZalleRioStrings.W2);
            displayNames.add(57, ZalleRioStrings.a3);
            displayNames.add(58, ZalleRioStrings.e3);
            displayNames.add(59, ZalleRioStrings.i3);
            displayNames.add(60, ZalleRioStrings.m3);
            displayNames.add(61, ZalleRioStrings.q3);
            displayNames.add(62, ZalleRioStrings.u3);
            displayNames.add(63, ZalleRioStrings.y3);
            displayNames.add(64, ZalleRioStrings.C3);
            displayNames.add(65, ZalleRioStrings.F3);
            displayNames.add(66, ZalleRioStrings.I3);
            displayNames.add(67, ZalleRioStrings.L3);
            displayNames.add(68, ZalleRioStrings.O3);
            displayNames.add(69, ZalleRioStrings.R3);
            displayNames.add(70, ZalleRioStrings.U3);
            displayNames.add(71, ZalleRioStrings.X3);
            displayNames.add(72, ZalleRioStrings.a4);
            displayNames.add(73, ZalleRioStrings.e4);
            displayNames.add(74, ZalleRioStrings.h4);
            displayNames.add(75, ZalleRioStrings.k4);
            displayNames.add(76, ZalleRioStrings.n4);
            displayNames.add(77, ZalleRioStrings.q4);
            displayNames.add(78, ZalleRioStrings.t4);
            displayNames.add(79, ZalleRioStrings.w4);
            displayNames.add(80, ZalleRioStrings.z4);
            displayNames.add(81, ZalleRioStrings.C4);
            displayNames.add(82, ZalleRioStrings.F4);
            displayNames.add(83, ZalleRioStrings.I4);
            displayNames.add(84, ZalleRioStrings.M4);
            displayNames.add(85, ZalleRioStrings.Q4);
            displayNames.add(86, ZalleRioStrings.U4);
            displayNames.add(87, ZalleRioStrings.X4);
            displayNames.add(88, ZalleRioStrings.a5);
            displayNames.add(89, ZalleRioStrings.e5);
            displayNames.add(90, ZalleRioStrings.h5);
            displayNames.add(91, ZalleRioStrings.k5);
            displayNames.add(92, ZalleRioStrings.n5);
            displayNames.add(93, ZalleRioStrings.q5);
            displayNames.add(94, ZalleRioStrings.t5);
            displayNames.add(95, ZalleRioStrings.w5);
            displayNames.add(96, ZalleRioStrings.z5);
            displayNames.add(97, ZalleRioStrings.D5);
            displayNames.add(98, ZalleRioStrings.G5);
            displayNames.add(99, ZalleRioStrings.J5);



        }

        /**
         * Sets the label and text colour, then chooses the icon and click type by checking whether
         * this row's key is the stored style.
         */
        @Override
        public void onBindViewHolder(FontViewHolder fontViewHolder, int i) {
            fontViewHolder.title.setText(this.displayNames.get(i));
            fontViewHolder.title.setTextColor(themeColors.textColor);
            // The cast assumes that drawable resource inflates as a GradientDrawable, which is
            // what allows setStroke below.
            GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this.context, R.drawable.notification_background_light);

            // The fallback "cool_font_default" equals fontKeys.get(0), so with nothing stored, row
            // 0 shows the checkmark; after row 3 is saved, only row 3 matches.
            if (fontKeys.get(i).equals(Prefs.getZalleRioStyle(this.context, "cool_font_default"))) {
                // selected state
                Drawable drawable = context.getResources().getDrawable(R.drawable.checkmark_signify);
                // SRC_IN replaces the icon's own colours with the text colour while keeping its
                // shape.
                drawable.setColorFilter(themeColors.textColor, PorterDuff.Mode.SRC_IN);
                fontViewHolder.icon.setImageDrawable(drawable);
                // The border is the same one-dp stroke in both branches, so only the icon and
                // click type show the selection.
                gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.one_dp), this.themeColors.textColor);
                fontViewHolder.container.setBackground(gradientDrawable);
                // Type 1 marks the selected row so onItemClick ignores taps on it.
                bindItemClick(fontViewHolder, i, 1);
            } else {
                // unselected state
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.navicon_fonts);
                drawable.setColorFilter(themeColors.textColor, PorterDuff.Mode.SRC_IN);
                fontViewHolder.icon.setImageDrawable(drawable);
                gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.one_dp), this.themeColors.textColor);
                fontViewHolder.container.setBackground(gradientDrawable);
                // Type 0 tells onItemClick to save this row's key.
                bindItemClick(fontViewHolder, i, 0);
            }

        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every row is inflated from the same layout, so all rows share one view type.
            return new FontViewHolder(LayoutInflater.from(this.context).inflate(R.layout.fonts_list_item_layout, null, true));
        }

        /**
         * The position and type are captured when the row is bound; they stay valid because each
         * selection change triggers a full rebind.
         */
        public final void bindItemClick(final FontViewHolder fontViewHolder, final int position, final int type) {
            fontViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the display label, the click type and the row position; the page uses
                    // only the type and position.
                    listener.onItemClick(displayNames.get(position), type, position);
                }
            });
        }

        /**
         * Must be called before rows can be tapped, because the click handler dereferences
         * listener without a check.
         */
        public void setListener(ItemClickCallback itemClickCallback) {
            this.listener = itemClickCallback;
        }
    }

    /**
     * Holds the three child views looked up once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView title;

        /**
         * The IDs must exist in fonts_list_item_layout, or these fields stay null and
         * onBindViewHolder fails on them.
         */
        public FontViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.fontName);
            this.icon = view.findViewById(R.id.iconImageView);
            this.container = view.findViewById(R.id.containerLayout);
        }
    }
}
