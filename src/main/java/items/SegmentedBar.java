/*
 * Horizontal bar showing level out of maxLevel as a solid fill, separated blocks or circles, with
 * square or rounded styling. An optional timer task can be started and stopped, and the running
 * flag reports whether it is active. Levels wrap through 0..maxLevel via advanceLevel, and
 * out-of-range values snap to maxLevel.
 */
package items;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class SegmentedBar extends Item {
	private Timer timer = new Timer();
	private RefreshTask task;
	private int level;
	private int maxLevel;
	private int borderColor;
	private int fillColor;
	private int style;
	private int pattern;
	private int barHeight;
	private boolean running = false;

	public SegmentedBar(MenuCanvas owner, int max, int level, int borderColor,
			int fillColor, int style, int pattern) {
		super(owner);
		this.maxLevel = max;
		setLevel(level);
		this.barHeight = 6;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.style = style;
		this.pattern = pattern;
	}

	/**
	 * Each call makes a new RefreshTask on the same timer; delay and interval are in milliseconds.
	 */
	public final void startAnimation(int delay, int interval, int max) {
		task = new RefreshTask(this, max);
		timer.schedule(task, delay, interval);
		running = true;
	}

	/**
	 * Must follow startAnimation; before that, task is null.
	 */
	public final void stopAnimation() {
		task.cancel();
		running = false;
	}

	/**
	 * Any out-of-range level, including a negative one, becomes maxLevel rather than 0.
	 */
	private void clampLevel() {
		if (level > maxLevel || level < 0)
			level = maxLevel;
	}

	private void setLevel(int newLevel) {
		// Returns early when the level is unchanged, which also skips the clamp.
		if (level == newLevel)
			return;
		level = newLevel;
		clampLevel();
	}

	/**
	 * Wraps modulo maxLevel + 1: with maxLevel 5, level 4 and delta 3, it gives 7 % 6 = 1. A
	 * negative result is clamped to maxLevel.
	 */
	public final void advanceLevel(int delta) {
		int newLevel = (level + delta) % (maxLevel + 1);
		setLevel(newLevel);
	}

	public final boolean isRunning() {
		return running;
	}

	/**
	 * Draws the outline one pixel outside the bar area; the corner arcs are one twentieth of the
	 * width and height.
	 */
	private void drawBorder(Graphics g, int drawX, int drawY, int width,
			int height) {
		g.setColor(borderColor);
		switch (style) {
		case 0:
			g.drawRect(drawX - 1, drawY - 1, width + 1, height + 1);
		case 1:
			g.drawRoundRect(drawX - 1, drawY - 1, width + 1, height + 1, width
					/ 20, height / 20);
		}
	}

	/**
	 * Each level takes rowWidth / maxLevel pixels; for 120 / 10, that is 12. Pattern 0 fills level
	 * * 12 pixels, pattern 1 draws 10-pixel blocks every 12 pixels, and pattern 2 draws 12-pixel
	 * circles offset by 2 and centred on the bar. Style 1 rounds the blocks and fills the circles;
	 * any other style draws no segments.
	 */
	private void drawSegments(Graphics g, int drawX, int drawY, int height) {
		g.setColor(fillColor);
		int segmentWidth = rowWidth / maxLevel;

		switch (style) {
		case 0:
			switch (pattern) {
			case 0:
				int fillWidth = level * segmentWidth;
				g.fillRect(drawX, drawY, fillWidth, height);
				break;
			case 1:
				int i = 1;
				int fillWidth2 = 5 * segmentWidth / 6;
				while (i <= level) {
					g.fillRect(drawX + (i - 1) * segmentWidth, drawY,
							fillWidth2, height);
					i++;
				}
				break;
			case 2:
				int j = 1;
				while (j <= level) {
					g.drawArc(drawX + (j - 1) * segmentWidth + segmentWidth / 6,
							drawY + height / 2 - segmentWidth / 2, segmentWidth,
							segmentWidth, 0, 360);
					j++;
				}
				break;
			}
			return;
		case 1:
			int fillWidth = level * segmentWidth;
			switch (pattern) {
			case 0:
				g.fillRoundRect(drawX + 1, drawY, fillWidth, height, 5, 5);
				break;
			case 1:
				for (int i = 1; i <= level; i++)
					g.fillRoundRect(drawX + (i - 1) * segmentWidth, drawY,
							5 * segmentWidth / 6, height, 5, 5);
				break;
			case 2:
				for (int i = 1; i <= level; i++) {
					int arcX = drawX + (i - 1) * segmentWidth + segmentWidth / 6;
					int arcY = drawY + height / 2 - segmentWidth / 2;
					g.fillArc(arcX, arcY, segmentWidth, segmentWidth, 0, 360);
				}
			}
			return;
		default:
		}
	}

	/**
	 * The border and segments are both drawn at barHeight, fixed at 6 pixels.
	 */
	protected final int paintRow(Graphics g, int yPos) {
		drawBorder(g, x, yPos, rowWidth, barHeight);
		drawSegments(g, x, yPos, barHeight);
		return yPos + getAdvance();
	}

	final boolean isSelectable() {
		return false;
	}

	final int getPreferredHeight() {
		return barHeight;
	}

	final int getRowHeight() {
		return getPreferredHeight();
	}
}
