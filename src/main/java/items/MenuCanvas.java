/*
 * Keeps a screen's items in a Vector, together with the focus, top-row and scroll state that
 * layout, paint and key handling share. Subclasses refill the screen through clearItems, addItem
 * and the setters, call markDirty, then flushUpdate, which focuses the current row and runs layout
 * once before repainting. Key presses, unless input is locked, go to the soft key actions or move
 * the focus or the offset, and each move is followed by layout and a repaint. paint draws the
 * header, then the items clipped to the band between header and footer, then the footer and, if
 * visible, the scroll bar.
 */
package items;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// A screen of items between a header and a footer image: mode 0 is a list with
// a focused row, mode 1 a text view scrolled by pixels.
public abstract class MenuCanvas extends Canvas implements CommandListener {
	private Vector items = new Vector();
	protected BitmapFont font;
	protected Image backgroundImage;
	private Image headerImage;
	private Image footerImage;
	/**
	 * Starts with all sizes zero; layout sets its maximum, value and bar height.
	 */
	private ProgressBar scrollBar = new ProgressBar(0, 0, 0, 0, 0, 0);
	private boolean scrollBarVisible;
	private boolean scrollEnabled;
	/**
	 * While set, keyPressed drops every key, soft keys included; commandAction still runs.
	 */
	private boolean inputLocked;
	/**
	 * Set by markDirty and cleared by flushUpdate, so several changes lead to a single layout.
	 */
	private boolean dirty;
	private int itemGap;
	/**
	 * Any nonzero value makes paint fill a bar behind the focused row in mode 0.
	 */
	private int highlightStyle;
	private int itemX;
	private int itemWidth;
	private int mode;
	private int focusIndex;
	private int previousIndex;
	/**
	 * First item painted in mode 0.
	 */
	private int topIndex;
	/**
	 * Pixels the content is shifted up in mode 1.
	 */
	private int scrollOffset;

	// Left soft key action
	public abstract void leftSoftKeyAction();

	// Right soft key action
	public abstract void rightSoftKeyAction();

	public final void setBackgroundImage(Image image) {
		backgroundImage = image;
	}

	public final void setHeaderImage(Image image) {
		headerImage = image;
	}

	public final void setFooterImage(Image image) {
		footerImage = image;
	}

	public final ProgressBar getScrollBar() {
		return scrollBar;
	}

	public final void setScrollBarVisible(boolean visible) {
		scrollBarVisible = visible;
	}

	public final void setFont(BitmapFont font) {
		this.font = font;
	}

	public final void setItemGap(int gap) {
		itemGap = gap;
	}

	public final void setScrollEnabled(boolean enable) {
		scrollEnabled = enable;
	}

	public final void setHighlightStyle(int style) {
		highlightStyle = style;
	}

	public final int getItemX() {
		return itemX;
	}

	public final void setItemX(int x) {
		itemX = x;
	}

	public final int getItemWidth() {
		return itemWidth;
	}

	public final void setItemWidth(int width) {
		itemWidth = width;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setScrollOffset(int offset) {
		scrollOffset = offset;
	}

	public final int getVisibleWidth() {
		// Two pixels less than the canvas width on each side.
		return getWidth() - 4;
	}

	public final int getTextWidth(String text) {
		return font.stringWidth(text);
	}

	public final void lockInput() {
		inputLocked = true;
	}

	public final void unlockInput() {
		inputLocked = false;
	}

	public final void markDirty() {
		dirty = true;
	}

	public final void clearItems() {
		Item focused = getFocusedItem();
		// Blur only in mode 0, matching flushUpdate and moveFocus, which focus only in mode 0.
		if (mode == 0 && focused != null)
			focused.onBlur();
		items.removeAllElements();
		// Does not set dirty, so the caller still needs markDirty before flushUpdate to get a
		// layout.
		focusIndex = previousIndex = topIndex = scrollOffset = 0;
	}

	public final void addItem(Item item) {
		items.addElement(item);
	}

	public final int getItemCount() {
		return items.size();
	}

	public final Item getItem(int index) {
		return (Item) items.elementAt(index);
	}

	public final Item getFocusedItem() {
		// Null for an empty list, so callers check before onBlur or onFocus.
		if (focusIndex < 0 || focusIndex >= items.size())
			return null;
		return getItem(focusIndex);
	}

	public final int getFocusIndex() {
		return focusIndex;
	}

	public final int getPreviousIndex() {
		return previousIndex;
	}

	public final void setFocusIndex(int index) {
		focusIndex = index;
	}

	public final void setTopIndex(int index) {
		topIndex = index;
	}

	public int getHeaderHeight() {
		return headerImage == null ? 0 : headerImage.getHeight();
	}

	public final int getFooterHeight() {
		return footerImage == null ? 0 : footerImage.getHeight();
	}

	public final int getContentHeight() {
		return getHeight() - getHeaderHeight() - getFooterHeight();
	}

	// Keeps the focused row on screen (mode 0) or the offset in range (mode 1),
	// and sizes the scroll bar; a bar is hidden when everything fits.
	public final void layout() {
		int content = getContentHeight();
		int total = 0;
		for (int i = 0; i < items.size(); i++)
			total += getItem(i).getAdvance() + itemGap;

		if (mode == 0) {
			if (focusIndex < topIndex)
				topIndex = focusIndex;
			int used = 0;
			// Walks up from the focused row, counting it first. Example: content 100, each advance
			// 40, gap 0, focus 4, top 0: used becomes 40, 80, then 120 at i = 2, so topIndex
			// becomes 3 and rows 3 and 4 fill 80 pixels.
			for (int i = focusIndex; i > topIndex; i--) {
				used += getItem(i).getAdvance() + itemGap;
				if (used > content) {
					topIndex = i + 1;
					break;
				}
			}
			// With no items the maximum becomes -1.
			scrollBar.setMax(items.size() - 1);
			scrollBar.setValue(focusIndex);
		} else {
			// Clamps to 0 through total minus content; when everything fits, that upper bound is
			// negative and the offset becomes 0.
			scrollOffset = Math.max(0, Math.min(scrollOffset, total - content));
			scrollBar.setMax(total - content);
			scrollBar.setValue(scrollOffset);
		}

		// Bar height is proportional to the visible share: content 100 and total 400 give 25.
		scrollBar.setBarHeight(total > 0 ? content * content / total : 0);
		// Layout only ever hides the bar; showing it again takes setScrollBarVisible(true).
		if (total <= content)
			scrollBarVisible = false;
	}

	// Applies a rebuilt screen: lays it out, focuses the current row and repaints
	public final void flushUpdate() {
		Item focused = getFocusedItem();
		if (mode == 0 && focused != null) {
			// After a rebuild the previous and current index are the same.
			previousIndex = focusIndex;
			focused.onFocus();
		}
		if (dirty) {
			dirty = false;
			layout();
		}
		repaint();
	}

	public final void requestRepaint() {
		repaint();
	}

	final void requestPartialRepaint(Item item) {
		repaint();
	}

	public final void moveFocus(int delta) {
		// Clamped to the list: with focus 0 and delta -1 the index stays 0, so nothing is blurred,
		// laid out or repainted.
		int index = Math.max(0, Math.min(focusIndex + delta, items.size() - 1));
		if (index == focusIndex)
			return;

		Item old = getFocusedItem();
		previousIndex = focusIndex;
		focusIndex = index;
		old.onBlur();
		getFocusedItem().onFocus();

		// Layout moves topIndex so the new focus stays on screen.
		layout();
		repaint();
	}

	public final void show(MIDlet midlet) {
		Display.getDisplay(midlet).setCurrent(this);
	}

	public final void drawText(Graphics g, String text, int x, int y) {
		font.drawString(g, x, y, text);
	}

	protected void drawBackground(Graphics g, int x, int y) {
		if (backgroundImage != null)
			g.drawImage(backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
	}

	protected void drawHeader(Graphics g) {
		if (headerImage != null)
			g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void drawFooter(Graphics g) {
		if (footerImage != null)
			g.drawImage(footerImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
	}

	protected void fillBar(Graphics g, int x, int y, int width, int height) {
		g.setColor(0xC0C0C0);
		g.fillRect(x, y, width, height);
	}

	protected synchronized void paint(Graphics g) {
		int top = getHeaderHeight();
		int bottom = getHeight() - getFooterHeight();

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawBackground(g, 0, top);
		drawHeader(g);

		// Clipping keeps rows shifted by scrollOffset, or taller than the band, from painting over
		// the header or footer; the full clip is restored before the footer.
		g.setClip(0, top, getWidth(), bottom - top);
		int y = (mode == 0) ? top : top - scrollOffset;
		// Stops at the first row that starts at or below the footer. Mode 1 starts at item 0, so
		// rows scrolled above the band are painted and clipped away.
		for (int i = (mode == 0) ? topIndex : 0; i < items.size() && y < bottom; i++) {
			Item item = getItem(i);
			if (mode == 0 && i == focusIndex && highlightStyle != 0)
				fillBar(g, item.getX(), y, item.getRowWidth(), item.getRowHeight());
			// paintRow returns where the next row starts; the gap is added to that.
			y = item.paintRow(g, y) + itemGap;
		}
		g.setClip(0, 0, getWidth(), getHeight());

		drawFooter(g);
		if (scrollBarVisible)
			scrollBar.paint(g);
	}

	// Up and down move the focus in a list and scroll a text view
	protected void handleKey(int code) {
		// The raw codes are checked before game actions: -6 goes to the left soft key action, -7
		// to the right.
		if (code == -6) {
			leftSoftKeyAction();
			return;
		}
		if (code == -7) {
			rightSoftKeyAction();
			return;
		}

		int action = getGameAction(code);
		if (action != UP && action != DOWN)
			return;
		int delta = (action == UP) ? -1 : 1;

		if (mode == 1) {
			// Scrolls by one font line; layout then clamps the offset.
			scrollOffset += delta * font.getLineHeight();
			layout();
			repaint();
		} else if (scrollEnabled) {
			moveFocus(delta);
		}
	}

	protected final void keyPressed(int code) {
		if (!inputLocked)
			handleKey(code);
	}

	public void commandAction(Command c, Displayable d) {
		// BACK and EXIT commands act as the left soft key; every other command type acts as the
		// right one.
		if (c.getCommandType() == Command.BACK || c.getCommandType() == Command.EXIT)
			leftSoftKeyAction();
		else
			rightSoftKeyAction();
	}
}
