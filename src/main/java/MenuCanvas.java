/*
 * Draws a full-screen menu of up to 20 string items over a background image and turns keys and
 * screen taps into selection changes and commands. Items live in a fixed array with a visible
 * window from firstVisible to lastVisible, one row tall. clampScroll keeps that window around
 * selectedIndex after each move, add, remove or setSelected. FIRE and taps on the select area go
 * straight to MastRomeo.commandAction, while the two soft keys send the commands placed by
 * setSoftKey to the registered listener. The background is loaded in showNotify and released in
 * hideNotify.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends Canvas {

    /**
     * Screen size is fixed at 240x320; the title position and the tap regions in pointerPressed
     * assume it.
     */
    private int width = 240;
    private int height = 320;
    /**
     * Capacity of items; addItem has no bound check, so a 21st item throws.
     */
    private int itemCapacity = 20;
    private int rightEdge = 240;
    /**
     * Derived once: 320/5 + 10 = 74 for the list top and 240/7 + 5 = 39 for the cursor x; paint
     * uses them only for the cursor image and the No Data text.
     */
    private int listTopY = height / 5 + 10;
    private int cursorX = width / 7 + 5;
    private int rowGap = 3;
    private CommandListener commandListener;
    private String title;
    private Image overlayImage;
    private Image cursorImage;
    int itemCount = 0;
    int selectedIndex = 0;
    private int anchor = (Graphics.LEFT | Graphics.TOP);//top-left corner
    private String[] items = new String[itemCapacity];
    /**
     * Inclusive range of item indices that paint draws.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    private Command leftCommand;
    private Command rightCommand;
    /**
     * Both input paths pass this value to MastRomeo.commandAction, which compares against it to
     * detect a select.
     */
    Command listSelectCommand = List.SELECT_COMMAND;
    private Font normalFont = Font.getFont(
            Font.FACE_SYSTEM, // typeface
            Font.STYLE_PLAIN, // style
            Font.SIZE_SMALL); // size
    private Font boldFont = Font.getFont(
            Font.FACE_SYSTEM, // typeface
            Font.STYLE_BOLD, // style
            Font.SIZE_SMALL); // size
    private int lineHeight = normalFont.getHeight();
    /**
     * Number of rows the window holds; at 1 the menu shows a single item at a time.
     */
    private int visibleCount = 1;
    private MastRomeo app;
    /**
     * Held only while the canvas is visible; see showNotify and hideNotify.
     */
    private Image backgroundImage = null;

    /**
     * Takes optional overlay and cursor images; MastRomeo passes null for both, so paint skips
     * drawing them.
     */
    public MenuCanvas(MastRomeo app, String title, Image overlayImage, Image cursorImage) {
        //set canvas to full screen
        this.app = app;
        setFullScreenMode(true);
        this.title = title;
        try {
            this.overlayImage = overlayImage;
            this.cursorImage = cursorImage;
        } catch (Exception ex) {
        }

    }

    /**
     * Drops the background image when the canvas is hidden; showNotify loads it again when the
     * canvas is shown.
     */
    public final void hideNotify() {
        // remove strong refs.
        try {

            if (backgroundImage != null) {
                backgroundImage = null;
            }

            //force gc.
            System.gc();
        } catch (Exception any) {
        }
    }

    // keeps the selected item inside the visible range
    private void clampScroll() {
        // Moves the window just far enough to contain selectedIndex, then clips it to the items.
        // Example with visibleCount 1 and four items: moving up from index 0 wraps to 3, which is
        // past lastVisible 0, so lastVisible becomes 3 and firstVisible becomes 3 - 1 + 1 = 3.
        if (selectedIndex < firstVisible) {

            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleCount - 1;
        } else if (selectedIndex > lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleCount + 1;
        } else if (lastVisible - firstVisible < visibleCount - 1) {
            firstVisible--;
        }
        // On an empty list the clipping leaves lastVisible at -1 and firstVisible at 0, so paint's
        // loop draws nothing.
        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }
        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    /**
     * Maps taps on fixed screen regions to the same actions as keys. The box above y 190 moves up,
     * the one below y 210 moves down, and the strip between them selects. The bottom corners act
     * as the left (-6) and right (-7) soft keys through keyPressed.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 30 && x < 70 && y > 210 && y < 240) {
            if (itemCount > 0) {

                selectedIndex = (selectedIndex + 1) % itemCount;
                clampScroll();
                this.repaint();
            }//end if
            System.out.println("down mai");
        }
        if (x > 30 && x < 70 && y > 150 && y < 190) {
            if (itemCount > 0) {

                // Adding itemCount before the second % keeps the result non-negative, since Java's
                // % keeps the sign of the dividend: from 0 with four items, (-1 % 4 + 4) % 4 = 3.
                selectedIndex = (((selectedIndex - 1) % itemCount) + itemCount) % itemCount;
                clampScroll();
                this.repaint();
            }//end if
            System.out.println("up mai");
        }
        if (x > 30 && x < 140 && y > 191 && y < 205) {
            app.commandAction(List.SELECT_COMMAND, this);
            System.out.println("fire mai");
        }
        if (x > 0 && x < 70 && y > 270 && y < 320) {
            this.keyPressed(-6);
        }
        if (x > 200 && x < 240 && y > 270 && y < 320) {
            this.keyPressed(-7);
        }
    }

    /**
     * Handles each key twice: first by its game action for moving and selecting, then by raw code
     * for the soft keys -6 (left) and -7 (right). A soft key calls the listener with the command
     * setSoftKey placed there, if any, while FIRE calls the app directly.
     */
    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
                // up to decrease index
            case UP:
                if (itemCount > 0) {

                    selectedIndex = (((selectedIndex - 1) % itemCount) + itemCount) % itemCount;
                    clampScroll();
                    this.repaint();
                }//end if
                break;
                // downkey to increase index
            case DOWN:
                if (itemCount > 0) {

                    selectedIndex = (selectedIndex + 1) % itemCount;
                    clampScroll();
                    this.repaint();
                }//end if
                break;
                // selecting or enter an item
            case FIRE:
                app.commandAction(List.SELECT_COMMAND, this);
                break;
        }//end switch

        //Commands
        switch (keyCode) {
            case -7: // right soft key
                if (rightCommand != null) {
                    commandListener.commandAction(rightCommand, this);
                }
                break;
            case -6: // left soft key
                if (leftCommand != null) {
                    commandListener.commandAction(leftCommand, this);
                }
                break;
        }//end switch
    }

    /**
     * Loads the menu background when the canvas becomes visible, if hideNotify released it; a
     * failed load is swallowed and leaves it null.
     */
    public final void showNotify() {
        try {
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/menu1.jpg");

            }
        } catch (Exception any) {
        }
    }

    /**
     * Draws, in order, the background, the optional overlay, the title 20 pixels left of centre
     * with an underline, each item in the visible window, the scroll arrows and the soft-key
     * buttons.
     */
    public final void paint(Graphics g) {


        g.drawImage(backgroundImage, 0, 0, 0);
        g.setFont(normalFont);
        app.initialize();


        int visibleRow = 0;

        g.setColor(255, 255, 255);
        if (overlayImage != null) {
            g.drawImage(overlayImage, 0, 0, anchor);
        }

        // draw title and underline if specified
        if (title != null) {
            g.setFont(boldFont);
            g.setColor(255, 255, 255);
            g.drawString(title, (width - g.getFont().stringWidth(title)) / 2 - 20, 125, 0);

            g.drawLine(60, 145, 150, 145);
        }//end if

        g.setFont(normalFont);

        // check number of items
        if (itemCount <= 0) {
            g.drawString("No Data", (width - g.getFont().stringWidth("No Data")) / 2 + 1, listTopY + 60, anchor);

        } else {
            // The selected item is drawn in the y 190 row and any other visible item in the y 230
            // row; visibleRow moves only the cursor image.
            for (int i = firstVisible; i <= lastVisible; i++) {
                // highlight selected item
                if (selectedIndex == i) {
                    g.setFont(boldFont);
                    g.setColor(255, 255, 255);
                    if (cursorImage != null) {
                        g.drawImage(cursorImage,
                                cursorX - cursorImage.getWidth() + 2,
                                listTopY + (visibleRow * (lineHeight + rowGap)) + 2,
                                anchor);
                    }
                    g.drawString(items[i],
                            50,
                            190,
                            anchor);
                } else {

                    g.setFont(boldFont);
                    g.setColor(255, 255, 255);
                    g.drawString(items[i],
                            50,
                            230,
                            anchor);
                }//end else

                // go to next row
                visibleRow++;

            }//end for
        }//end else
        // The arrow images come from the app's text screen and appear only when items lie beyond
        // the window.
        if (this.firstVisible > 0) {
            g.drawImage(app.textScreen.upArrow, 45, 165, 0);
        }
        if (this.lastVisible < this.itemCount - 1) {
            //more items remain to scroll down
            g.drawImage(app.textScreen.downArrow, 45, 215, 0);
        }

        // softkeys
        if (this.leftCommand != null && this.leftCommand.getLabel() == "Select") {
            g.drawImage(app.leftImage, 1, 300, 0);
            app.gameScreen.drawButton(g, 3, 310, 30, 8, 0, app.btnImage);
        }
        if (this.rightCommand != null) {
            g.drawImage(app.rightImage, 190, 300, 0);
            if (this.rightCommand.getLabel() == "Back") {
                app.gameScreen.drawButton(g, rightEdge - app.buttonBackImage.getWidth() + 2, 310, 30, 8, 2, app.btnImage);
            } else {
                app.gameScreen.drawButton(g, rightEdge - app.buttonBackImage.getWidth() + 2, 310, 30, 8, 1, app.btnImage);
            }
        }
    }

    /**
     * Clears a soft-key slot only when c is the command currently held there; any other command is
     * ignored.
     */
    public final void removeCommand(Command c) {
        if (c == leftCommand) {
            this.leftCommand = null;
        } else if (c == rightCommand) {
            this.rightCommand = null;
        }

    }

    /**
     * Places BACK, CANCEL and EXIT commands on the right soft key and all other types on the left,
     * replacing whatever held that slot.
     */
    public final void setSoftKey(Command c) {
        int commandType = c.getCommandType();
        if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
            this.rightCommand = c;
        } else {
            this.leftCommand = c;
        }

    }

    public final void setCommandListener(CommandListener c) {
        this.commandListener = c;
    }

    /**
     * Appends s, and grows the visible window by one row while it is shorter than visibleCount and
     * items remain beyond it.
     */
    public final void addItem(String s) {
        items[itemCount] = s;
        // increase number of items
        itemCount++;
        if ((lastVisible - firstVisible < visibleCount - 1) && lastVisible < itemCount - 1) {
            lastVisible += 1;
        }//end if
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Does not repaint; the new selection shows on the next paint.
     */
    public final void setSelected(int index) {
        this.selectedIndex = index;
        this.clampScroll();
    }

    /**
     * Shifts the entries after index left by one and clears the last slot.
     */
    public final void removeItem(int index) {
        // Does nothing on an empty list; index itself is not range checked.
        if (0 < itemCount && itemCount > 0) {
            for (int i =
                    index; i < itemCount - 1; i++) {
                items[i] = items[i + 1];
            }

            items[itemCount - 1] = null;
            itemCount--;
            // When the selection falls past the new end and sits at the window's end, it steps
            // back one; for example, removing from three items with index 2 selected leaves two
            // items and selection 1.
            if (selectedIndex >= itemCount) {
                if (selectedIndex != 0) {
                    if (lastVisible == selectedIndex) {
                        selectedIndex--;
                    }//end if
                }//end if
            }//end if
            clampScroll();
            repaint();
        }//end if
    }
}//end MenuCanvas
