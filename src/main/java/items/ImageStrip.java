/*
 * Wraps one image made of equal-width frames laid side by side. Frames can be drawn straight from
 * the strip by clipping, or copied into separate images by splitFrames and then read with
 * getFrame. Only getFrame depends on splitFrames having run first.
 */
package items;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStrip {
	private Vector frames = new Vector();
	private Image strip;
	private int frameWidth;

	/**
	 * If loading fails, strip stays null and every later method that reads the strip will fail.
	 */
	public ImageStrip(String path, int frameWidth) {
		try {
			strip = Image.createImage(path);
		} catch (IOException ex) {
		}

		this.frameWidth = frameWidth;
	}

	/**
	 * Clips to a frame-sized window at (x, y) and shifts the whole strip left so that only the
	 * wanted frame shows; for index 2 and width 16, the strip is drawn at x - 32. The caller's
	 * clip is restored afterwards.
	 */
	public final void drawFrame(Graphics g, int index, int x, int y) {
		int oldX = g.getClipX();
		int oldY = g.getClipY();
		int oldW = g.getClipWidth();
		int oldH = g.getClipHeight();

		g.setClip(x, y, frameWidth, strip.getHeight());
		g.drawImage(strip, x - index * frameWidth, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(oldX, oldY, oldW, oldH);
	}

	public final int getFrameCount() {
		// Integer division ignores leftover columns: a 50-pixel strip with 16-pixel frames gives 3
		// frames.
		return strip.getWidth() / frameWidth;
	}

	public final int getFrameWidth() {
		return frameWidth;
	}

	public final int getStripHeight() {
		return strip.getHeight();
	}

	public final Image getFrame(int index) {
		return (Image) frames.elementAt(index);
	}

	/**
	 * A strip exactly one frame wide is copied whole. Otherwise each frame is drawn into a mutable
	 * image and then stored as an immutable copy.
	 */
	public final void splitFrames() {
		if (frameWidth == strip.getWidth()) {
			frames.addElement(Image.createImage(strip));
			return;
		}

		int count = getFrameCount();

		for (int i = 0; i < count; i++) {
			Image frame = Image.createImage(frameWidth, strip.getHeight());
			Graphics g = frame.getGraphics();
			g.drawImage(strip, -frameWidth * i, 0, Graphics.TOP | Graphics.LEFT);
			frames.addElement(Image.createImage(frame));
		}
	}
}
