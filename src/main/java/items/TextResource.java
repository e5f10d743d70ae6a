/*
 * Loads a text resource as a StringBuffer by shifting each byte and mapping it through decodeByte.
 */
package items;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TextResource {
	// Maps a single-byte code to a character; negative codes map into the Cyrillic block
	public static char decodeByte(byte b) {
		if (b < 0) {
			if (b == -88)
				return 1025;
			if (b == -72)
				return 1105;
			// Worked trace: -64 keeps its low seven bits, 64, minus 48 gives 16, and ORing with
			// 1024 gives 1040.
			b = (byte) ((b & 0x7F) - 48);
			return (char) (1024 | b);
		} else {
			return (char) b;
		}
	}

	private static StringBuffer readStream(InputStream stream) {
		// A missing resource gives null instead of empty text.
		if (stream == null)
			return null;

		DataInputStream dataStream = new DataInputStream(stream);
		StringBuffer text = new StringBuffer();

		try {
			int b;
			while ((b = dataStream.read()) != -1) {
				// The shift wraps when cast back to byte: a read of 250 becomes 259, which becomes
				// byte 3.
				b += 9;
				text.append(decodeByte((byte) b));
			}
		} catch (Exception _ex) {
		}

		return text;
	}

	public static StringBuffer loadText(String path) {
		// Paths are resolved through the class of Object, so only absolute "/..." paths reach the
		// application's own resources.
		return readStream(new Object().getClass().getResourceAsStream(path));
	}
}
