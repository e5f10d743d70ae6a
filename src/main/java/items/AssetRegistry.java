/*
 * Central index-based store of fonts, image strips, images and text lines, all held in static
 * vectors that live for the whole program. Assets are appended in load order, so the position at
 * which each add call runs becomes the index later passed to a getter. Getters return null for any
 * index outside the loaded range instead of throwing.
 */
package items;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AssetRegistry {
	private static Vector fonts = new Vector();
	private static Vector imageStrips = new Vector();
	private static Vector images = new Vector();
	private static Vector lines = new Vector();

	/**
	 * Splits the loaded text into lines, dropping the trailing LF or CRLF, so "a\r\nb\n" adds "a"
	 * and "b"; characters after the last newline are never added.
	 */
	public static void loadTextLines(String path) {
		StringBuffer txt = TextResource.loadText(path);
		String currentLine = "";

		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			currentLine = currentLine + c;
			if (c == '\n') {
				lines.addElement(currentLine.substring(0, currentLine.length()
						- (currentLine.endsWith("\r\n") ? 2 : 1)));
				currentLine = "";
			}
		}
	}

	public static void addFont(String path) {
		fonts.addElement(new BitmapFont(path));
	}

	public static void addImageStrip(String path, int frameWidth) {
		ImageStrip s = new ImageStrip(path, frameWidth);
		imageStrips.addElement(s);
	}

	/**
	 * If the image fails to load, nothing is appended, so every image added after it gets an index
	 * one lower than its call order suggests.
	 */
	public static void addImage(String path) {
		try {
			images.addElement(Image.createImage(path));
		} catch (IOException ex) {
		}
	}

	/**
	 * An index that is negative or past the end gives null, so callers must check the result.
	 */
	public static String getLine(int index) {
		if (index < 0 || index >= lines.size())
			return null;

		return (String) lines.elementAt(index);
	}

	public static BitmapFont getFont(int index) {
		if (index < 0 || index >= fonts.size())
			return null;

		return (BitmapFont) fonts.elementAt(index);
	}

	public static ImageStrip getImageStrip(int index) {
		if (index < 0 || index >= imageStrips.size())
			return null;

		return (ImageStrip) imageStrips.elementAt(index);
	}

	public static Image getImage(int index) {
		if (index < 0 || index >= images.size())
			return null;

		return (Image) images.elementAt(index);
	}
}
