package items;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Glyphs stand side by side in one image; the table (.prs) has a line per glyph:
// the character, a space and its width in pixels, in the order of the image.
public final class BitmapFont {
	private String glyphs;
	private int[] widths;
	private int[] offsets;
	private Image image;

	public BitmapFont(String prsPath) {
		String table = TextResource.loadText(prsPath).toString();
		StringBuffer chars = new StringBuffer();
		int count = 0;
		for (int i = 0; i < table.length(); i++) {
			if (table.charAt(i) == '\n')
				count++;
		}

		widths = new int[count];
		offsets = new int[count];
		int pos = 0;
		int x = 0;
		for (int i = 0; i < count; i++) {
			int end = table.indexOf('\n', pos);
			chars.append(table.charAt(pos));
			widths[i] = Integer.parseInt(table.substring(pos + 2, end).trim());
			offsets[i] = x;
			x += widths[i];
			pos = end + 1;
		}
		glyphs = chars.toString();
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final int getLineHeight() {
		return image.getHeight();
	}

	// Characters the font lacks take no room and are not drawn
	public final int charWidth(char c) {
		int index = glyphs.indexOf(c);
		return index < 0 ? 0 : widths[index];
	}

	public final int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += charWidth(text.charAt(i));
		return width;
	}

	public final void drawString(Graphics g, int x, int y, String text) {
		for (int i = 0; i < text.length(); i++) {
			int index = glyphs.indexOf(text.charAt(i));
			if (index < 0)
				continue;
			g.drawRegion(image, offsets[index], 0, widths[index], image.getHeight(),
					Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			x += widths[index];
		}
	}
}
