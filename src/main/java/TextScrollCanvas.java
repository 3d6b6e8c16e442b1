import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling text canvas that wraps text into lines, scrolls them up one pixel per tick on its own
 * thread, and switches the display away once the last line has scrolled into view.
 */
public final class TextScrollCanvas extends Canvas implements Runnable {
	private MastRomeo app;

	private int lineCount; // no. of lines

	private int firstLine; // index of top line on screen

	private int totalLines;

	private int lastVisibleLine;

	private String emptyText = "No Data "; // text shown when there are no lines

	private int width; // screen width

	private int height; // screen height

	private int lineHeight; // text line height

	private int linePadding = 6; // padding size between lines

	private String[] lines =
	{
			null, null, null, null, null
	}; // text line array

	String title; // title text

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM); // text font

	// scroll offset in pixels
	private int initialHeight = getHeight(), scrollHeight = 0;

	private Command leftCommand, rightCommand; // commands

	private CommandListener commandListener;

	private Image backgroundImage;

	private boolean active;

	// scroll animation thread
	private Thread scrollThread;

	Image upArrow, downArrow;

	private Image backdrop = null;

	public TextScrollCanvas(MastRomeo a, String title, Image img) {
		this.app = a;
		setFullScreenMode(true);

		this.title = title;

		width = getWidth();
		height = getHeight();

		lineHeight = font.getHeight() + linePadding;

		backgroundImage = null;
		try {
			upArrow = Image.createImage("/up-arrow1.png");
			downArrow = Image.createImage("/down-arrow1.png");
		} catch (Exception e) {
		}

	}

	public final void showNotify() {
		try {
			backdrop = Image.createImage("/data1.jpg");
		} catch (Exception e) {
		}

		// Scrolling restarts from the top pixel offset each time the canvas is shown.
		scrollHeight = 0; // NOTE scroll position reset
		lastVisibleLine = 0;

		active = true;

		// Only one scroll thread is ever started; later shows just wake it.
		if (scrollThread == null) {
			scrollThread = new Thread(this);
			scrollThread.start();
		}

		try {
			synchronized (this) {
				notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		repaint();

	}

	public final void hideNotify() {
		try {
			active = false;
			backdrop = null;
			System.gc();

		} catch (Exception e) {
		}
	}

	public final void paint(Graphics g) {
		try {
			int y = 0, currentLine, start;
			app.initialize();
			y += 3;
			if (backgroundImage == null) {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, width, height);
			} else {
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			}

			g.drawImage(backdrop, 0, 0, 0);
			g.drawImage(app.okButtonImage, 10, 280, 0);

			if (title != null) {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.setColor(255, 255, 255);
				g.drawString(title, width / 2, 20, Graphics.HCENTER
						| Graphics.TOP);
				y = font.getHeight() + linePadding / 2 + 2;
			}

			g.setFont(font);
			currentLine = firstLine;

			y += 40;

			if (lineCount == 0) {
				g.setColor(255, 255, 255);
				g.drawString(emptyText, (width - font.stringWidth(emptyText))
						/ 2, y + linePadding / 2, Graphics.TOP
						| Graphics.LEFT);

			} else if (lineCount == 1) {
				g.drawString(lines[0], width / 2, y, Graphics.HCENTER
						| Graphics.TOP);

			} else {
				// The pixel offset shifts every drawn line up together, so the text moves smoothly
				// between line steps.
				start = y - scrollHeight;
				g.setColor(255, 255, 255);

				while (currentLine < lineCount) {
					// Lines stop before the bottom 16 pixels plus one line height, keeping that
					// area free of text.
					if (start + lineHeight + 16 >= height) {
						break;
					} else {
						g.setColor(255, 255, 255);

						g.drawString(lines[currentLine], 20, start,
								Graphics.TOP | Graphics.LEFT);
						start += lineHeight;
						currentLine++;
					}
				} // end while
				// Records the line after the last one drawn for the end check in scrollRedraw.
				lastVisibleLine = currentLine;

			} // end else

		} // end try
		catch (Exception e) {
			e.printStackTrace();
		}
	} // end function

	// thread's run method. text scroll animation view
	public final void run() {
		try {
			Thread currentThread = Thread.currentThread();
			// The loop runs only while this thread is still the one stored in scrollThread.
			while (currentThread == scrollThread) {
				repaint();
				if (active) {
					// NOTE: scroll speed
					synchronized (this) {
						// Waiting 75 ms per pixel sets the scroll speed; notify from showNotify
						// can end the wait early.
						wait(75L);
					}
					scrollHeight++;
					scrollRedraw();
				} else {
					// NOTE: text scroll is paused
					synchronized (this) {
						// While hidden the thread blocks here until showNotify calls notify, so no
						// scrolling happens off screen. active is read again under the lock, so a
						// showNotify since the check above is not lost.
						if (!active) {
							wait();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // end function

	private void scrollRedraw() {
		// Once a full line height has scrolled, the top line is dropped and the pixel offset keeps
		// only the remainder, so scrollHeight stays below lineHeight.
		if (scrollHeight >= lineHeight) {
			firstLine++;
			scrollHeight -= lineHeight;
		}
		// lastVisibleLine is set by paint, so this test depends on paint having run since
		// firstLine last moved; it is reset to 0 in showNotify so a stale value cannot end a new
		// pass at once.
		if (totalLines <= lastVisibleLine-1) {
			// Switches once: the thread then waits in run until the next showNotify.
			active = false;
			if (app.showingAlert) {
				app.gameScreen.startRound(false);
				app.display.setCurrent(app.gameScreen);
			} else {
				app.refreshMenu();
				app.display.setCurrent(app.menu);
			}

		}
	}

	public final void removeCommand(Command command) {
		if (command == leftCommand) {
			leftCommand = null; // remove left command
		} else if (command == rightCommand) {
			rightCommand = null; // remove right command
		}
	}

	public final void addCommand(Command command) {
		int commandType = command.getCommandType();

		if (commandType == Command.BACK || commandType == Command.CANCEL
				|| commandType == Command.EXIT) {
			rightCommand = command;
		} else {
			leftCommand = command;
		}
	} // end function

	public final void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	// make text lines
	public final void wrapText(String inputText) {
		char c[];
		int inputIndex = 0;
		StringBuffer buffer = new StringBuffer();
		String word = "";
		int lineMargin = font.stringWidth("M");
		int rightMargin = lineMargin + 40;

		firstLine = 0;
		lineCount = 0;
		lines[lineCount] = "";
		// A trailing space makes the last word be flushed by the space branch.
		inputText = buffer.append(inputText).append(" ").toString();
		c = inputText.toCharArray();

		while (inputIndex < c.length) {
			word = new StringBuffer().append(word).append(c[inputIndex])
					.toString();

			if ((font.stringWidth(word) + font.stringWidth(lines[lineCount])) > (width
					- rightMargin - 10)) {
				if (c[inputIndex] == ' ' || c[inputIndex] == '\n'
						|| c[inputIndex] == '\r'
						|| lines[lineCount].length() == 0) {

					if (lines[lineCount].length() > 0) {
						// current line is not empty: start a new line
						lineCount++;
						ensureLineCapacity(lineCount);
					} else {
						// word alone is too long: step back one character
						word = word.substring(0, word.length() - 1);
						inputIndex--;
					}
					lines[lineCount] = word;
					word = "";
				} else // else : NOTE add word to next line
				{
					// The current word stays in word and is retried on a fresh empty line.
					lineCount++;
					ensureLineCapacity(lineCount);
					lines[lineCount] = "";
				}
			} // end if
			else {
				if (c[inputIndex] == ' ') {
					// word fits on the current line
					lines[lineCount] = new StringBuffer()
							.append(lines[lineCount]).append(word).toString();
					word = "";
				} else if (c[inputIndex] == '\n' || c[inputIndex] == '\r') {
					// line break
					lines[lineCount] = new StringBuffer()
							.append(lines[lineCount]).append(
									word.substring(0, word.length() - 1))
							.toString();
					lineCount++;
					ensureLineCapacity(lineCount);
					lines[lineCount] = "";
					word = "";
				}
			}
			inputIndex++;
		}

		lineCount++;
		// lineCount becomes a count rather than the last index, and the array must stay one slot
		// larger for later writes.
		ensureLineCapacity(lineCount);
		totalLines = lineCount;

	}

	/**
	 * The array grows by 5 only when numLines equals its length, so callers must step one index at
	 * a time.
	 */
	private void ensureLineCapacity(int numLines) {
		if (numLines == lines.length) {
			String[] newLines = new String[lines.length + 5];
			System.arraycopy(lines, 0, newLines, 0, lines.length);

			lines = null;
			lines = newLines;
			newLines = null;
			System.gc();
		}
	}

	public final void pointerPressed(int x, int y) {

		// A touch over the OK button area acts as the left soft key, code -6.
		if (x > 0 && x < 50 && y > 270 && y < 350) {
			keyPressed(-6);
		}
	}

	public final void keyPressed(int keyCode) {
		if (keyCode == -6) {
			if (leftCommand != null && commandListener != null) {
				commandListener.commandAction(leftCommand, this);
			}
		} else if (keyCode == -7) {
			if (rightCommand != null && commandListener != null) {
				commandListener.commandAction(rightCommand, this);
			}
		}
		repaint();
	}
}
