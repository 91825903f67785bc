/*
 * Draws ASCII text from strip images that hold every glyph side by side, one strip per style.
 * loadImages must run before any drawing: it computes each glyph's left edge in the strip and
 * loads both strips. drawAligned measures the text to move the start point, then drawString draws
 * it glyph by glyph, each clipped to its own cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	/**
	 * Widths for codes 33 to 126, indexed by code minus 33: 'A' (65) is index 32, width 10.
	 */
	static byte[] charWidths = { 4, 7, 10, 8, 13, 9, 4, 5, 5, 8, 8, 5, 6, 4, 6,
			8, 6, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 8, 8, 8, 8, 14, 10, 9, 9, 10, 9,
			9, 10, 10, 4, 8, 10, 9, 12, 10, 10, 10, 10, 10, 9, 10, 10, 10, 16,
			11, 12, 11, 5, 6, 5, 7, 9, 6, 8, 8, 8, 8, 8, 6, 8, 8, 4, 5, 8, 4,
			12, 8, 8, 8, 8, 6, 8, 6, 8, 10, 12, 10, 10, 8, 6, 4, 6, 7 };

	static int glyphHeight = 16;

	/**
	 * Running sum of the earlier widths, so index 2 holds 4 + 7 = 11.
	 */
	static short[] charOffsets;

	static Image[] fontImages;

	static int spaceWidth = 4;

	static int tabWidth = 8;

	static int firstStyle = 1;

	static int secondStyle = 1;
	static int zeroOffset = 0;

	public static void loadImages() {
		charOffsets = new short[charWidths.length];
		for (int i = 1; i < charWidths.length; i++) {
			charOffsets[i] = (short) (charOffsets[i - 1] + charWidths[i - 1]);
		}

		try {
			fontImages = new Image[2];
			fontImages[0] = Image.createImage("/fontstrip.png");
			fontImages[1] = Image.createImage("/Sel_fontstrip.png");
		} catch (Exception e) {
			System.out.println("---1---");
			e.printStackTrace();
		}
	}

	static int getGlyphHeight() {
		return glyphHeight;
	}

	static int charWidth(char c) {
		if (c > 32 && c < 127)
			return charWidths[c - 33];
		if (c == ' ')
			return spaceWidth;
		if (c == '\t')
			return tabWidth;
		return 0;
	}

	static int stringWidth(String str) {
		int width = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			width += charWidth(str.charAt(i));
		}
		return width;
	}

	static void drawAligned(Graphics g, String str, int x, int y,
			int alignment, int param) {
		int hAlign = 0;
		int vAlign = 0;

		// Bits match the Graphics anchors: 4 left, 8 right, 1 centre horizontally; 16 top, 32
		// bottom, 2 centre vertically. "AB" (10 + 9 = 19 px) centred at x 100 starts at 100 - 9 =
		// 91.
		if ((alignment & 4) != 0) {
			hAlign = 1;
		} else if ((alignment & 8) != 0) {
			hAlign = 2;
		} else if ((alignment & 1) != 0) {
			hAlign = 3;
		}

		if ((alignment & 16) != 0) {
			vAlign = 1;
		} else if ((alignment & 32) != 0) {
			vAlign = 2;
		} else if ((alignment & 2) != 0) {
			vAlign = 3;
		}

		switch (hAlign) {
		case 2:
			x -= stringWidth(str);
			break;
		case 3:
			x -= stringWidth(str) / 2;
			break;
		}

		switch (vAlign) {
		case 2:
			y -= getGlyphHeight();
			break;
		case 3:
			y -= getGlyphHeight() / 2;
			break;
		}

		drawString(g, str, x, y, param);
	}

	public static void drawString(Graphics g, String str, int x, int y,
			int param) {
		int advance = x;
		int len = str.length();

		for (int i = 0; i < len; i++) {
			advance += drawChar(g, str.charAt(i), advance, y, param);
		}

		// Resets the clip that drawChar left on the last glyph.
		g.setClip(0, 0, 352, 416);
	}

	static int drawChar(Graphics g, char c, int x, int y, int param) {
		if (c > 32 && c < 127) {
			// Clipping to the cell and shifting the strip left by the glyph's offset shows just
			// this glyph at x; anchor 20 is top-left.
			g.setClip(x, y, charWidths[c - 33], glyphHeight);

			switch (param) {
			case 1:
				g.drawImage(fontImages[1], x - charOffsets[c - 33], y, 20);
				break;
			case 0:
			default:
				g.drawImage(fontImages[0], x - charOffsets[c - 33], y, 20);
				break;
			}

			return charWidths[c - 33];
		}

		return charWidth(c);
	}

}
