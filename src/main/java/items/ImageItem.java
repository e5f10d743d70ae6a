/*
 * Implements a menu row that draws one image at the item's x, never takes focus, and takes its row
 * width and height from the image.
 */
package items;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Item {
	private Image image;

	public ImageItem(MenuCanvas owner, Image image) {
		super(owner);
		this.image = image;
		setRowWidth(image.getWidth());
	}

	protected final int paintRow(Graphics g, int yPos) {
		g.drawImage(image, x, yPos, Graphics.TOP | Graphics.LEFT);
		// The next row's y comes from getAdvance in Item, not from the image height here.
		return yPos + getAdvance();
	}

	final int getPreferredHeight() {
		return image.getHeight();
	}

	final int getRowHeight() {
		return getPreferredHeight();
	}

	final boolean isSelectable() {
		return false;
	}
}
