/*
 * Supplies the toolbar's entries as a new list of 27 SettingItem objects, built in a fixed order
 * on each call. Each entry pairs a label read through Context.getString, so it follows the current
 * locale, with an integer constant and a distinct negative code.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.other.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class ToolbarItemProvider {

    /**
     * Callers get a fresh ArrayList each time, so changing it does not affect later calls.
     */
    public static List<SettingItem> getToolbarItems(Context context){
        List<SettingItem> itemList = new ArrayList<>();

        // The list order follows these calls, not the codes: -10007 comes first and -10001 second.
        itemList.add(new SettingItem(context.getString(2131887021), 2131231281, -10007));
        itemList.add(new SettingItem(context.getString(2131887029), 2131231294, -10001));
        itemList.add(new SettingItem(context.getString(2131887015), 2131231275, -10002));
        itemList.add(new SettingItem(context.getString(2131887008), 2131231264, -10017));
        itemList.add(new SettingItem(context.getString(2131887017), 2131231277, -10041));
        itemList.add(new SettingItem(context.getString(2131887019), 2131231279, -10014));
        itemList.add(new SettingItem(context.getString(2131887005), 2131231261, -10006));
        itemList.add(new SettingItem(context.getString(2131887027), 2131231291, -10010));
        itemList.add(new SettingItem(context.getString(2131887020), 2131231280, -10011));
        itemList.add(new SettingItem(context.getString(2131887023), 2131231285, -10008));
        itemList.add(new SettingItem(context.getString(2131887024), 2131231283, -10004));
        itemList.add(new SettingItem(context.getString(2131887010), 2131231268, -10031));
        itemList.add(new SettingItem(context.getString(2131887011), 2131231266, -10032));
        itemList.add(new SettingItem(context.getString(2131887012), 2131231271, -10033));
        itemList.add(new SettingItem(context.getString(2131887013), 2131231269, -10034));
        itemList.add(new SettingItem(context.getString(2131887030), 2131231296, -10009));
        itemList.add(new SettingItem(context.getString(2131887031), 2131231289, -10015));
        itemList.add(new SettingItem(context.getString(2131887003), 2131231259, -10037));
        itemList.add(new SettingItem(context.getString(2131887004), 2131231257, -10038));
        itemList.add(new SettingItem(context.getString(2131887014), 2131231274, -10039));
        itemList.add(new SettingItem(context.getString(2131886562), 2131231272, -10040));
        itemList.add(new SettingItem(context.getString(2131887028), 2131231293, -10045));
        itemList.add(new SettingItem(context.getString(2131887009), 2131231265, -10042));
        itemList.add(new SettingItem(context.getString(2131887007), 2131231263, -10043));
        itemList.add(new SettingItem(context.getString(2131887006), 2131231262, -10044));
        itemList.add(new SettingItem(context.getString(2131887022), 2131231282, -10012));
        // All 27 codes differ from one another and lie between -10045 and -10001.
        itemList.add(new SettingItem(context.getString(2131887016), 2131231276, -10013));

        return itemList;
    }
}
