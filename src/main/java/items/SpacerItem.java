/*
 * Blank item that only adds vertical space of a fixed size and is marked skipped.
 */
package items;

import javax.microedition.lcdui.Graphics;

public final class SpacerItem extends Item {
	private int spacing;

	public SpacerItem(MenuCanvas owner, int spacing) {
		super(owner);
		this.spacing = spacing;
		setSkipped(true);
	}

	/**
	 * Draws nothing; it only moves the next row down by spacing.
	 */
	protected final int paintRow(Graphics g, int yPos) {
		return yPos + spacing;
	}

	public final int getPreferredHeight() {
		return spacing;
	}

	public final int getRowHeight() {
		return getPreferredHeight();
	}

	public final boolean isSelectable() {
		return false;
	}
}
