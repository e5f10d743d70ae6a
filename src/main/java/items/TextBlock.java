/*
 * Keeps the text together with its wrapped lines, rewrapping whenever the text or the row width
 * changes, and paints one font line per entry. Its preferred height is the line count times the
 * font height, and it never takes focus.
 */
package items;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Text wrapped at spaces and line breaks to the item's width
public final class TextBlock extends Item {
	private StringBuffer text;
	private Vector lines = new Vector();

	public TextBlock(MenuCanvas owner) {
		super(owner);
	}

	public final void setText(StringBuffer text) {
		this.text = text;
		wrap();
	}

	public final StringBuffer getText() {
		return text;
	}

	public final void setRowWidth(int rowWidth) {
		super.setRowWidth(rowWidth);
		wrap();
	}

	private void wrap() {
		lines.removeAllElements();
		if (text == null)
			return;

		String s = text.toString();
		int start = 0;
		int space = -1;
		int lineWidth = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				lines.addElement(s.substring(start, i));
				start = i + 1;
				space = -1;
				lineWidth = 0;
				continue;
			}
			if (c == ' ')
				space = i;
			lineWidth += charWidth(c);
			// A line breaks only once it holds at least one character, so with a row width of 0
			// each character still gets a line of its own.
			if (lineWidth > rowWidth && i > start) {
				// Break after the last space, or inside a word longer than the line
				int end = (space > start) ? space : i;
				lines.addElement(s.substring(start, end));
				start = (space > start) ? space + 1 : i;
				space = -1;
				// The carried characters, the current one included, start the new width. Example
				// with 10-pixel characters and row width 40: "ab cd" overflows at 'd' (50), so
				// "ab" is emitted and the width restarts at 20 for "cd".
				lineWidth = stringWidth(s.substring(start, i + 1));
			}
		}
		// Always appended, so empty text gives one empty line and a trailing line break gives an
		// empty last line.
		lines.addElement(s.substring(start));
	}

	protected final int paintRow(Graphics g, int yPos) {
		int y = yPos;
		for (int i = 0; i < lines.size(); i++) {
			drawText(g, (String) lines.elementAt(i), x, y);
			y += getFontHeight();
		}
		return yPos + getAdvance();
	}

	final int getPreferredHeight() {
		return lines.size() * getFontHeight();
	}

	final int getRowHeight() {
		return getFontHeight();
	}

	final boolean isSelectable() {
		return false;
	}
}
