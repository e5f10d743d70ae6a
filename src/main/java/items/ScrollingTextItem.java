/*
 * Single-line text item with an optional icon frame on the left. Text too long for the row is
 * shortened with ".." when unfocused and scrolled by a ScrollTask while focused. The number of
 * characters that fit is recomputed whenever the row width or the icon changes, and it both
 * decides whether scrolling starts and where truncation cuts.
 */
package items;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

import utils.TextUtils;

public final class ScrollingTextItem extends TextItem {
	private int visibleChars;
	private int gap;
	private int iconIndex;
	private int iconFrame;
	/**
	 * The timer and the task are static, so all instances share one scrolling task; only one item
	 * scrolls at a time.
	 */
	private static Timer scrollTimer = new Timer();
	private static ScrollTask scrollTask;

	private ScrollingTextItem(MenuCanvas owner, String text, int iconImage,
			int iconFrame) {
		super(owner, text);
		this.iconIndex = iconImage;
		this.iconFrame = iconFrame;
		this.gap = 8;
		visibleChars = computeVisibleChars();
	}

	public ScrollingTextItem(MenuCanvas owner, String text) {
		this(owner, text, -1, -1);
	}

	public final int getIconFrame() {
		return iconFrame;
	}

	public final int getIconIndex() {
		return iconIndex;
	}

	public final void setRowWidth(int rowWidth) {
		super.setRowWidth(rowWidth);
		visibleChars = computeVisibleChars();
	}

	public final void setIcon(int imageIndex, int frameIndex) {
		this.iconIndex = imageIndex;
		this.iconFrame = frameIndex;
		visibleChars = computeVisibleChars();
	}

	public final int getGap() {
		return gap;
	}

	/**
	 * Width left for text is the row minus the gap minus the icon frame width; the gap is
	 * subtracted even with no icon. For example, 120 - 8 - 16 = 96 pixels passed to fitCharCount.
	 */
	private int computeVisibleChars() {
		ImageStrip icon = AssetRegistry.getImageStrip(iconIndex);
		int iconWidth = (iconFrame >= 0 && icon != null) ? icon.getFrameWidth()
				: 0;
		int availableWidth = rowWidth - gap - iconWidth;
		return TextUtils.fitCharCount(this, text, availableWidth);
	}

	/**
	 * The icon is centred vertically in the row, and the text is shifted down by half the height
	 * difference. The clip is limited to the text area so that scrolled text cannot draw over the
	 * icon; the caller's clip is restored at the end.
	 */
	protected final int paintRow(Graphics g, int yPos) {
		int drawX = x;
		int drawY = yPos;

		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		ImageStrip icon = AssetRegistry.getImageStrip(iconIndex);
		if (icon != null && iconFrame >= 0 && iconFrame < icon.getFrameCount()) {
			icon.drawFrame(g, iconFrame, drawX, yPos
					+ (getPreferredHeight() - icon.getStripHeight()) / 2);
			drawX += icon.getFrameWidth() + gap;
			drawY += Math.abs((icon.getStripHeight() - getFontHeight()) / 2);
			g.setClip(drawX, drawY, rowWidth - (drawX - x), getFontHeight());
		} else {
			g.setClip(drawX, drawY, rowWidth, getFontHeight());
		}

		// The text is treated as overflowing only when it exceeds the available width by more than
		// 2 pixels.
		if (stringWidth(text) > rowWidth - (drawX - x) + 2) {
			if (isFocused()) {
				int offset = (scrollTask != null) ? scrollTask.getOffset() : 0;
				drawText(g, text, drawX - offset, drawY);
			} else {
				// Keeps visibleChars - 2 characters so that the appended ".." fits in the same
				// width.
				String truncated = text.substring(0, visibleChars - 2) + "..";
				drawText(g, truncated, drawX, drawY);
			}
		} else {
			drawText(g, text, drawX, drawY);
		}

		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		return yPos + getAdvance();
	}

	/**
	 * Cancels the shared task, so the next focused item starts again from offset 0.
	 */
	protected final void onBlur() {
		super.onBlur();
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
	}

	protected final void onFocus() {
		super.onFocus();
		if (isSkipped())
			return;

		// Scrolling starts only when the text does not fit and no task is running; it ticks every
		// 60 ms with no initial delay.
		if (scrollTask == null && visibleChars < text.length()) {
			scrollTask = new ScrollTask(this);
			scrollTimer.schedule(scrollTask, 0L, 60L);
		}
	}

	/**
	 * Uses the strip height whenever the icon index resolves, even if iconFrame is negative.
	 */
	public final int getPreferredHeight() {
		ImageStrip icon = AssetRegistry.getImageStrip(iconIndex);
		return Math
				.max(getFontHeight(), icon != null ? icon.getStripHeight() : 0);
	}

	public final int getRowHeight() {
		return getPreferredHeight();
	}

	public final boolean isSelectable() {
		return false;
	}
}
