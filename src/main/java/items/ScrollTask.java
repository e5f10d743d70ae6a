/*
 * Timer task that drives horizontal scrolling for a focused ScrollingTextItem. It waits 8 ticks,
 * then moves the text 2 pixels per tick and asks the item to repaint. Once the text's end has
 * passed the space left after any icon, it holds for 8 ticks and then returns to the start.
 */
package items;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
	private ScrollingTextItem owner;
	private int offset = 0;
	private byte tickCount = 0;
	private byte pauseCount = 0;

	public ScrollTask(ScrollingTextItem owner) {
		this.owner = owner;
		this.tickCount = 0;
		this.pauseCount = 0;
		this.offset = 0;
	}

	private void updateScroll() {
		int availableWidth = owner.getRowWidth();
		ImageStrip icon = AssetRegistry.getImageStrip(owner.getIconIndex());
		if (icon != null) {
			if (owner.getIconFrame() >= 0
					&& owner.getIconFrame() < icon.getFrameCount()) {
				availableWidth = availableWidth - icon.getFrameWidth()
						- owner.getGap();
			}
		}

		// Once the text has scrolled past its end, hold for 8 ticks and restart
		if (offset > owner.stringWidth(owner.text) - availableWidth + 8) {
			// While paused, subtracting 2 cancels the +2 added in run, so the text holds still.
			// Resetting tickCount brings back the initial delay.
			if (pauseCount == 8) {
				offset = 0;
				tickCount = 0;
				pauseCount = 0;
			} else {
				pauseCount++;
				offset -= 2;
			}
		}
	}

	/**
	 * Counts up to 8 ticks before any movement starts; with the item's 60 ms period, that is
	 * roughly half a second.
	 */
	public final void run() {
		if (tickCount == 8) {
			offset = offset + 2;
			updateScroll();
			owner.notifyChanged();
		} else {
			tickCount++;
		}
	}

	public final int getOffset() {
		return offset;
	}
}
