package items;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
	private MenuCanvas owner;
	protected int x;
	protected int width;
	protected int rowWidth;
	protected int padding = 0;
	private boolean hidden = false;
	private boolean skipped;
	protected BitmapFont font;

	/**
	 * x, rowWidth and font are copied from the owner once. Later changes on the owner do not reach
	 * existing items.
	 */
	public Item(MenuCanvas owner) {
		this.owner = owner;
		this.x = owner.getItemX();
		this.rowWidth = owner.getItemWidth();
		this.font = owner.font;
		skipped = false;
	}

	public final MenuCanvas getOwner() {
		return owner;
	}

	protected final void notifyChanged() {
		owner.requestPartialRepaint(this);
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getRowWidth() {
		return rowWidth;
	}

	public void setRowWidth(int rowWidth) {
		this.rowWidth = rowWidth;
	}

	public final boolean isSkipped() {
		return skipped;
	}

	public final void setSkipped(boolean enable) {
		this.skipped = enable;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final int getFontHeight() {
		return font.getLineHeight();
	}

	public final int charWidth(char c) {
		return font.charWidth(c);
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public final int getAdvance() {
		if (isHidden()) {
			return 0;
		}
		return getPreferredHeight();
	}

	/**
	 * True only in owner mode 0, when this item holds the focus.
	 */
	public final boolean isFocused() {
		if (owner.getMode() == 0) {
			if (owner.getFocusedItem() == this)
				return true;
		}
		return false;
	}

	public final void drawText(Graphics g, String text, int x, int y) {
		font.drawString(g, x, y, text);
	}

	protected void onBlur() {
	}

	// Moves the focus on in the direction of the last move, past every skipped
	// item; at either end of the list the previous focus is restored.
	protected void onFocus() {
		if (!skipped) {
			return;
		}

		int itemCount = owner.getItemCount();
		int currentFocus = owner.getFocusIndex();
		int previousFocus = owner.getPreviousIndex();
		// The step size is whatever the last move was, so a jump of 3 keeps stepping by 3.
		int direction = currentFocus - previousFocus;

		if (direction == 0)
			return;

		int nextIndex;
		while (true) {
			nextIndex = currentFocus + direction;

			if (nextIndex < 0) {
				owner.setFocusIndex(previousFocus);
				// Falling off the top also scrolls the list back to its first row.
				owner.setTopIndex(0);
				// The restored item gets onFocus too, so it can start its own behaviour, such as
				// scrolling.
				owner.getFocusedItem().onFocus();
				return;
			}

			if (nextIndex > itemCount - 1) {
				owner.setFocusIndex(previousFocus);
				owner.getFocusedItem().onFocus();
				return;
			}

			Item nextItem = owner.getItem(nextIndex);
			if (!nextItem.skipped) {
				break;
			}

			currentFocus = nextIndex;
		}

		owner.setFocusIndex(nextIndex);
		owner.getFocusedItem().onFocus();
	}

	/**
	 * Returns the y at which the next row starts.
	 */
	abstract int paintRow(Graphics g, int yPos);

	abstract int getPreferredHeight();

	abstract int getRowHeight();

	abstract boolean isSelectable();
}
