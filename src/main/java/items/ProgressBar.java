/*
 * Draws a vertical gauge whose filled block sits at a height proportional to value/max inside a
 * bordered box. Each of the four colours is drawn only when it is zero or more, so a negative
 * colour turns that layer off. All fields are public, but the setters keep value within 0..max.
 */
package items;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
	public int max;
	public int value;
	public int barHeight;
	public int bandHeight;
	public int x;
	public int y;
	public int width;
	public int height;
	public int fillColor;
	public int bandColor;
	public int backgroundColor;
	public int borderColor;

	/**
	 * setMax runs before setValue so that the new value is clamped against the new max; the band
	 * thickness starts at 1.
	 */
	private ProgressBar(int max, int value, int x, int y, int width,
			int height, int fillColor, int bandColor, int backgroundColor,
			int borderColor) {
		setMax(max);
		setValue(value);
		setBounds(x, y, width, height, 1);
		setColors(fillColor, bandColor, backgroundColor, borderColor);
	}

	public ProgressBar(int max, int value, int x, int y, int width, int height) {
		// Defaults: fill and bands black, background white, border black.
		this(max, value, x, y, width, height, 0, 0, 0xFFFFFF, 0x000000);
	}

	/**
	 * Heights below 10 are raised to 10; until this is called, barHeight is 0.
	 */
	public final void setBarHeight(int height) {
		this.barHeight = height < 10 ? 10 : height;
	}

	/**
	 * The bar's top sits at (height - barHeight) * value / max below y: height 100, barHeight 10,
	 * value 50, max 100 gives 45. A value of 0 puts it at offset 1. If max is 0 the division
	 * throws, which sets barHeight to 0 and the offset to 1.
	 */
	public final void paint(Graphics g) {
		int filledLevel;
		try {
			filledLevel = ((height - barHeight) * value) / max;
			if (value == 0)
				filledLevel = 1;
		} catch (Exception ex) {
			barHeight = 0;
			filledLevel = 1;
		}

		if (backgroundColor >= 0) {
			g.setColor(backgroundColor);
			g.fillRect(x + 1, y + 1, width - 1, height - 1);
		}

		if (fillColor >= 0) {
			g.setColor(fillColor);
			g.fillRect(x + 1, y + filledLevel, width, barHeight);
		}

		// Two bands of bandHeight pixels mark the top and bottom edges of the filled block.
		if (bandColor >= 0) {
			g.setColor(bandColor);
			g.fillRect(x + 1, y + filledLevel, width, bandHeight);
			g.fillRect(x + 1, y + filledLevel + barHeight - bandHeight, width,
					bandHeight);
		}

		if (borderColor >= 0) {
			g.setColor(borderColor);
			g.drawRect(x, y, width, height);
		}
	}

	public final void setBounds(int x, int y, int w, int h, int bandH) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.bandHeight = bandH;
	}

	public final void setColors(int fill, int band, int background, int border) {
		this.fillColor = fill;
		this.bandColor = band;
		this.backgroundColor = background;
		this.borderColor = border;
	}

	/**
	 * Only lowers the current value when it exceeds the new max; it never raises it.
	 */
	public final void setMax(int max) {
		this.max = max;
		if (value > this.max) {
			value = this.max;
		}
	}

	public final void setValue(int value) {
		this.value = value > max ? max : (value < 0 ? 0 : value);
	}
}
