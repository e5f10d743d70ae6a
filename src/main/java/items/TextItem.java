/*
 * A menu row that shows one string, is never selectable and is one font height tall; paintRow
 * draws it and returns y advanced by getAdvance().
 */
package items;

import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {
	String text;

	public TextItem(MenuCanvas owner, String text) {
		super(owner);
		this.text = text;
	}

	protected int paintRow(Graphics g, int yPos) {
		drawText(g, text, x, yPos);
		return yPos + getAdvance();
	}

	public int getPreferredHeight() {
		return getFontHeight();
	}

	public int getRowHeight() {
		return getPreferredHeight();
	}

	public boolean isSelectable() {
		return false;
	}
}
