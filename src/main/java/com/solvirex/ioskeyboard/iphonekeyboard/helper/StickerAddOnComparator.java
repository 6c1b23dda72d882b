/*
 * Sorts StickerCategory packs with nulls last and pinned packs before every other type; other
 * types go by ascending type value, and packs of equal type by file modification time, newest
 * first.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;

/**
 * Orders sticker packs by type; packs of the same type are ordered
 * by file modification time, newest first
 */
public class StickerAddOnComparator implements Serializable, Comparator<StickerCategory> {
	static final long serialVersionUID = 1276823L;

	public StickerAddOnComparator() {
		// Sets a JVM-wide system property on each construction; it is not limited to sorts that
		// use this comparator.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	}

	@Override
	public int compare(StickerCategory lhs, StickerCategory rhs) {
		if ((lhs == null) && (rhs == null)) {
			return 0;
		} else if (lhs == null) {
			return 1;
		} else if (rhs == null) {
			return -1;
		} if (lhs.getType() == rhs.getType()) {
			// rhs is passed first to give descending time; File.lastModified reports 0 for a
			// missing file, so such a pack sorts last within its type.
			return Long.compare(new File(rhs.getPath()).lastModified(), new File(lhs.getPath()).lastModified());
		} else if (lhs.getType() == StickerCategory.TYPE_PINNED) {
			return -1;
		} else if (rhs.getType() == StickerCategory.TYPE_PINNED) {
			return 1;
		}

		return lhs.getType() - rhs.getType();
	}
}
