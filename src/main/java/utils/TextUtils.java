package utils;

import items.Item;
import items.TextResource;

public final class TextUtils {
	// Number of leading characters of the text that fit in the width
	public static int fitCharCount(Item item, String text, int width) {
		int count = 0;
		int used = 0;
		while (count < text.length()) {
			used += item.charWidth(text.charAt(count));
			if (used > width)
				break;
			count++;
		}
		return count;
	}

	public static int fitLength(Item item, String text, int width) {
		return fitCharCount(item, text, width);
	}

	// The provider's reply: single-byte windows-1251 text
	public static String decode(byte[] data, int offset, int length) {
		StringBuffer text = new StringBuffer(length);
		for (int i = offset; i < offset + length; i++)
			text.append(TextResource.decodeByte(data[i]));
		return text.toString();
	}
}
