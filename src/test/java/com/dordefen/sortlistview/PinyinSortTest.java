package com.dordefen.sortlistview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * 好友列表的分组与排序：拼音首字母分组，非字母归到"#"并排在最后
 */
public class PinyinSortTest {
	private final CharacterParser parser = CharacterParser.getInstance();

	/** 分组字母的取法与RequestFriendListTask、RequestAllListTask相同 */
	private SortModel friend(String name) {
		String pinyin = parser.getSelling(name);
		if (pinyin.equals("")) {
			pinyin = "#";
		}
		String sortString = pinyin.substring(0, 1).toUpperCase();
		SortModel m = new SortModel();
		m.setUsername(name);
		m.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		return m;
	}

	@Test
	public void friendsGroupByPinyinLetterWithHashLast() {
		assertEquals("zhangsan", parser.getSelling("张三"));
		SortModel zhang = friend("张三"), alice = friend("Alice"), digit = friend("3号店"), li = friend("李四"),
				zhao = friend("赵六");
		assertEquals("Z", zhang.getSortLetters());
		assertEquals("A", alice.getSortLetters());
		assertEquals("#", digit.getSortLetters());
		assertEquals("#", friend("").getSortLetters());

		List<SortModel> list = new ArrayList<SortModel>(Arrays.asList(digit, zhao, zhang, alice, li));
		Collections.sort(list, new PinyinComparator());
		assertEquals(Arrays.asList(alice, li, zhang, zhao, digit), list);
	}
}
