package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** One page of a pager indicator, as PageSelectionListener.onPagesUpdated hands the list over. */
public class PageModel {
}
