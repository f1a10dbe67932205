/*
 * Orders SortModel entries by sort letter with "#" last, then by username pinyin ignoring case.
 * CharacterParser recomputes the pinyin on every comparison, and neither sort letter may be null.
 */
package com.dordefen.sortlistview;

import java.util.Comparator;

/**
 * 按首字母A-Z排序，"#"排在最后；首字母相同时按名字的拼音排
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters(), l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			}
			if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		CharacterParser cp = CharacterParser.getInstance();
		return cp.getSelling(o1.getUsername()).compareToIgnoreCase(cp.getSelling(o2.getUsername()));
	}
}
