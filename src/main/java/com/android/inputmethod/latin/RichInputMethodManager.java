package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;

import java.util.List;
import java.util.Locale;

/**
 * This input method as the system's InputMethodManager knows it: its InputMethodInfo (the subtypes
 * of res/xml/method.xml), the subtype in use, and whether other input methods or subtypes are on.
 */
public final class RichInputMethodManager {
    private static final RichInputMethodManager sInstance = new RichInputMethodManager();
    private Context mContext;
    private InputMethodManager mImm;
    private InputMethodInfo mInputMethodInfoOfThisIme;

    private RichInputMethodManager() {
    }

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sInstance.mInputMethodInfoOfThisIme = null;
    }

    /**
     * From the system's list of input methods; when the system does not list it (not enabled yet),
     * read from this package's input method service and its method.xml as the system would.
     */
    public InputMethodInfo getInputMethodInfoOfThisIme() {
        if (mInputMethodInfoOfThisIme != null) {
            return mInputMethodInfoOfThisIme;
        }
        String packageName = mContext.getPackageName();
        if (mImm != null) {
            for (InputMethodInfo imi : mImm.getInputMethodList()) {
                if (imi.getPackageName().equals(packageName)) {
                    mInputMethodInfoOfThisIme = imi;
                    return imi;
                }
            }
        }
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(packageName), PackageManager.GET_META_DATA);
        for (ResolveInfo info : services) {
            try {
                mInputMethodInfoOfThisIme = new InputMethodInfo(mContext, info);
                return mInputMethodInfoOfThisIme;
            } catch (Exception e) {
                // a service whose method.xml can't be read is not this keyboard
            }
        }
        return null;
    }

    /** The system's current subtype when it is one of ours, else the first subtype of method.xml. */
    public RichInputMethodSubtype getCurrentSubtype() {
        InputMethodSubtype subtype = mImm != null ? mImm.getCurrentInputMethodSubtype() : null;
        InputMethodInfo imi = getInputMethodInfoOfThisIme();
        if (subtype != null && imi != null) {
            for (int i = 0; i < imi.getSubtypeCount(); i++) {
                if (imi.getSubtypeAt(i).equals(subtype)) {
                    return new RichInputMethodSubtype(subtype);
                }
            }
        }
        if (imi != null && imi.getSubtypeCount() > 0) {
            return new RichInputMethodSubtype(imi.getSubtypeAt(0));
        }
        return new RichInputMethodSubtype(AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype("en_US", "qwerty"));
    }

    public Locale getCurrentSubtypeLocale() {
        return getCurrentSubtype().getLocale();
    }

    /** Whether a shortcut input method (voice typing) is there to switch to. */
    public boolean isShortcutImeReady() {
        return mImm != null && !mImm.getShortcutInputMethodsAndSubtypes().isEmpty();
    }

    public boolean hasMultipleEnabledIMEsOrSubtypes(boolean shouldIncludeAuxiliarySubtypes) {
        if (mImm == null) {
            return false;
        }
        List<InputMethodInfo> enabled = mImm.getEnabledInputMethodList();
        if (enabled.size() > 1) {
            return true;
        }
        InputMethodInfo imi = getInputMethodInfoOfThisIme();
        if (imi == null) {
            return false;
        }
        int count = 0;
        for (InputMethodSubtype subtype : mImm.getEnabledInputMethodSubtypeList(imi, shouldIncludeAuxiliarySubtypes)) {
            if (shouldIncludeAuxiliarySubtypes || !subtype.isAuxiliary()) {
                count++;
            }
        }
        return count > 1;
    }
}
