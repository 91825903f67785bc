/*
 * Shows a full-screen text page. wrapText breaks a string into lines that fit the width. paint
 * draws a title, the lines from topLine down until the screen is full, two soft-key labels, and up
 * or down arrows when more text lies beyond the screen. Keys and drags go through keyPressed,
 * while taps pass the chosen Command to the listener directly. paint records visibleEnd, which
 * keyPressed uses to decide whether scrolling down is allowed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen extends Canvas {
	String emptyText = "No Data ";

	String title;

	/**
	 * Grows five entries at a time through growLines as wrapText adds lines.
	 */
	String[] lines = new String[5];

	int lineCount;

	int topLine;

	int lastLine;

	int visibleEnd;

	int screenWidth;

	int screenHeight;

	int lineHeight;

	int padding = 6;

	int[] bgColor = { 255, 255, 255 };

	int[] textColor = { 255, 186, 0 };

	Font font = Font.getFont(0, 0, 8);

	int areaHeight = 400;

	int areaWidth = 240;

	/**
	 * 400 / 21 = 19.
	 */
	int charsPerLine = this.areaHeight / 21;

	int fontHeight = this.font.getHeight();

	Command leftCommand;

	Command rightCommand;

	CommandListener listener;

	Image background;

	Whereismyway owner;

	Image upArrow;

	Image downArrow;

	int pressY;

	/**
	 * Screen size is fixed at 240 by 320 rather than read from the canvas, and each line is the
	 * font height plus 6 pixels. A missing arrow image leaves that field null.
	 */
	public TextScreen(Whereismyway game, String title, Image bg) {
		this.owner = game;
		setFullScreenMode(true);
		this.title = title;
		this.screenWidth = 240;
		this.screenHeight = 320;
		this.lineHeight = this.font.getHeight() + this.padding;
		try {
			if (this.upArrow == null)
				this.upArrow = Image.createImage("/mupArrow.png");
			if (this.downArrow == null)
				this.downArrow = Image.createImage("/mdownArrow.png");
		} catch (IOException iOException) {
		}
	}

	public void setTitle(String newTitle) {
		this.title = newTitle;
	}

	public void loadBackground() {
		try {
			this.background = Image.createImage("/form.jpg");
		} catch (Exception exception) {
		}
	}

	public void hideNotify() {
		this.background = null;
	}

	public void paint(Graphics g) {
		try {
			this.owner.prepareGame();
			// 20 is Graphics.TOP | Graphics.LEFT.
			int anchor = 20;
			int yOffset = 30;
			if (this.background == null) {
				g.setColor(this.bgColor[0], this.bgColor[1], this.bgColor[2]);
				g.fillRect(0, yOffset, this.screenWidth, this.screenHeight);
			} else {
				g.drawImage(this.background, 0, 0, anchor);
			}
			g.setColor(225, 186, 0);
			if (this.title != null) {
				g.setFont(Font.getFont(0, 1, 16));
				if (this.title != null) {
					g.drawString(this.title, 90, yOffset, 20);
				}
				// After a title, the text start is recomputed from the body font height rather
				// than added to the earlier 30.
				yOffset = this.font.getHeight() + this.padding / 2 + 2;
			}
			g.setFont(this.font);
			yOffset += 36;
			if (this.lineCount == 0) {
				g.setColor(this.textColor[0], this.textColor[1],
						this.textColor[2]);
				// Centring assumes 10 pixels per character: "No Data " (8 chars) gives (240 - 80)
				// / 2 + 30 = 110.
				g.drawString(this.emptyText,
						(this.screenWidth - this.emptyText.length() * 10) / 2
								+ 30, yOffset + this.padding / 2, 20);
			} else if (this.lineCount == 1) {
				this.owner.drawText(g, this.lines[0],
						(this.screenWidth - this.lines[0].length() * 10) / 2,
						this.screenHeight / 2);
			} else {
				int line = this.topLine;
				// Lines are drawn until the next one would come within 11 pixels of the bottom;
				// visibleEnd records the first line not drawn.
				while (line < this.lineCount
						&& yOffset + this.lineHeight < this.screenHeight - 11) {
					g.drawString(this.lines[line], 30, yOffset, 20);
					yOffset += this.lineHeight;
					line++;
				}
				this.visibleEnd = line;
			}
			g.setFont(Font.getFont(0, 1, 0));
			if (this.leftCommand != null) {
				// Soft-key labels sit 13 pixels above areaHeight, the left one at x 1 and the
				// right one 50 pixels in from areaWidth.
				this.owner.drawNumber(g, this.owner.commandImage, 1,
						this.areaHeight - 13, this.leftCommand.getLabel());
			}
			if (this.rightCommand != null) {
				this.owner.drawNumber(g, this.owner.commandImage,
						this.areaWidth - 50, this.areaHeight - 13,
						this.rightCommand.getLabel());
			}

			// Arrows appear only for multi-line text: up when lines are hidden above, down when
			// visibleEnd has not reached lineCount.
			if (this.topLine > 0 && this.lineCount > 1)
				g.drawImage(this.upArrow, this.areaWidth / 2 - 6,
						this.areaHeight - 2 * this.upArrow.getHeight() - 2, 20);
			if (this.visibleEnd < this.lineCount && this.lineCount > 1) {
				g.drawImage(this.downArrow, this.areaWidth / 2 - 6,
						this.areaHeight - this.upArrow.getHeight(), 20);
			}
		} catch (Exception exception) {
		}
	}

	public void removeCommand(Command cmd) {
		try {
			if (cmd == this.leftCommand) {
				this.leftCommand = null;
			} else if (cmd == this.rightCommand) {
				this.rightCommand = null;
			}
		} catch (Exception exception) {
		}
	}

	public void addCommand(Command cmd) {
		try {
			// BACK (2), CANCEL (3) and EXIT (7) commands take the right soft key, every other type
			// the left; a later command for the same side replaces the earlier one.
			int cmdType = cmd.getCommandType();
			if (cmdType == 2 || cmdType == 3 || cmdType == 7) {
				this.rightCommand = cmd;
			} else {
				this.leftCommand = cmd;
			}
		} catch (Exception exception) {
		}
	}

	public void setCommandListener(CommandListener listener) {
		try {
			this.listener = listener;
		} catch (Exception exception) {
		}
	}

	public void wrapText(String text) {
		int start = 0;
		int currentWidth = 0;
		int lastSpaceWidth = 0;
		// The usable width leaves room for one "M" plus 60 pixels of margin.
		int availableWidth = this.screenWidth
				- this.font.stringWidth("M") - 60;
		this.topLine = 0;
		this.lineCount = 0;
		this.lines[this.lineCount] = "";
		String currentLine = "";
		// A trailing space is added so that the space branch flushes the last word.
		StringBuffer sb = new StringBuffer(String.valueOf(text));
		sb.append(" ");
		char[] chars = sb.toString().toCharArray();
		boolean wordJustEnded = false;
		for (int i = 0; i < chars.length; i++) {
			currentWidth += this.font.charWidth(chars[i]);
			if (chars[i] == '\r' || chars[i] == '\n') {
				this.lines[this.lineCount] += new String(chars, start, i
						- start);
				this.lineCount++;
				growLines(this.lineCount);
				this.lines[this.lineCount] = "";
				currentWidth = 0;
				lastSpaceWidth = 0;
				start = i + 1;
				wordJustEnded = false;
			} else if (chars[i] == ' ') {
				this.lines[this.lineCount] += new String(chars, start, i
						- start)
						+ " ";
				currentWidth = 0;
				lastSpaceWidth = this.font
						.stringWidth(this.lines[this.lineCount]);
				start = i + 1;
				wordJustEnded = true;
			} else if (currentWidth + lastSpaceWidth > availableWidth) {
				if (wordJustEnded) {
					this.lineCount++;
					growLines(this.lineCount);
					this.lines[this.lineCount] = new String(chars, start, i
							- start);
					wordJustEnded = false;
				} else {
					this.lines[this.lineCount] += new String(chars, start, i
							- start);
					this.lineCount++;
					growLines(this.lineCount);
					this.lines[this.lineCount] = "";
				}
				currentWidth = this.font.charWidth(chars[i]);
				lastSpaceWidth = this.font
						.stringWidth(this.lines[this.lineCount]);
				start = i;
			}
		}
		// Counts the last, unterminated line.
		this.lineCount++;
		growLines(this.lineCount);
		this.lastLine = this.lineCount;
	}

	public void growLines(int index) {
		// Growth triggers only when index equals the length, which suffices because wrapText
		// raises lineCount one step at a time.
		if (index == this.lines.length) {
			String[] newArray = new String[this.lines.length + 5];
			System.arraycopy(this.lines, 0, newArray, 0, this.lines.length);
			this.lines = null;
			this.lines = newArray;
			System.gc();
		}
	}

	protected void pointerDragged(int x, int y) {
		// Drags inside the text band scroll one step per event. pressY is not updated here, so the
		// direction depends on which side of the press point the finger is.
		if (y > 65 && y < 280) {
			if (y > this.pressY) {
				keyPressed(-1);
			} else if (y < this.pressY) {
				keyPressed(-2);
			}
		}
	}

	protected void pointerPressed(int x, int y) {
		this.pressY = y;
		// Taps in the bottom corners fire the left or right command; listener must already be set.
		if (x > 0 && x < 50 && y > 290 && y < 400) {
			this.listener.commandAction(this.leftCommand, this);
		}
		if (x > 200 && x < 240 && y > 290 && y < 400) {
			this.listener.commandAction(this.rightCommand, this);
		}
		repaint();
	}

	public void keyPressed(int keyCode) {
		// Game action 6 is DOWN and 1 is UP; scrolling down happens only while lastLine exceeds
		// visibleEnd. Codes -6 and -7 fire the left and right commands.
		if (getGameAction(keyCode) == 6) {
			if (this.lastLine > this.visibleEnd)
				this.topLine++;
		} else if (getGameAction(keyCode) == 1) {
			if (this.topLine > 0)
				this.topLine--;
		} else if (keyCode == -6) {
			if (this.leftCommand != null && this.listener != null)
				this.listener.commandAction(this.leftCommand, this);
		} else if (keyCode == -7) {
			if (this.rightCommand != null && this.listener != null)
				this.listener.commandAction(this.rightCommand, this);
		}
		repaint();
	}

	/**
	 * The background is reloaded on each show, pairing with hideNotify, which drops it.
	 */
	public void showNotify() {
		loadBackground();
		repaint();
	}
}
