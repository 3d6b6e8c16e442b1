/*
 * Drives a MIDP game's application shell: the constructor prepares a four-record store, parses the
 * help text, reads the sound preference, loads the images the screens draw, and shows the splash
 * screen. Menu navigation is a small state machine in screenState (1 main, 2 info, 5 help).
 * refreshMenu turns that state into MenuCanvas items, and commandAction turns the selected index
 * back into an action. Settings go through readRecord and writeRecord, which open and close the
 * store on every call, so initRecords must run first. Background music is one looping MIDI player
 * at a time, created by playTrack and released by stopTrack.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MastRomeo extends MIDlet implements CommandListener {

    public Display display;
    private SplashCanvas splashScreen;
    MenuCanvas menu;
    TextScrollCanvas textScreen;
    /**
     * Index picked in the menu; on the main menu it is shifted up by one when no RESUME entry is
     * shown, so the case numbers in commandAction stay fixed.
     */
    private int menuSelection;
    GameScreen gameScreen;
    /**
     * Record id used when storing the sound preference; commandAction sets it to 1 before that
     * write.
     */
    private byte recordIndex;
    /**
     * Which menu is shown: 1 main, 2 info, 5 help; the Back handler also treats 3 like 2.
     */
    private int screenState;
    /**
     * Set by refreshMenu when record 4 holds a saved-game marker, and cleared when a new game
     * starts.
     */
    boolean hasResume;
    /**
     * Stored sound preference read from record 1; playTrack does nothing while it is false.
     */
    private boolean soundEnabled;
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 2);
    private Command backCommand = new Command("Back", Command.EXIT, 3);
    private Command okCommand = new Command("Ok", Command.OK, 3);
    private short spareCounter = 0;
    Image btnImage = null;
    Image buttonBackImage = null;
    /**
     * One Player per music track, null while that track is not allocated; stopTrack releases and
     * nulls them so that playTrack builds a fresh one.
     */
    private Player welcomePlayer;
    private Player levelPlayer;
    private Player gameOverPlayer;
    private Player winnerPlayer;
    private Player backPlayer;
    boolean loaded = false;
    Image bgImage = null;
    Image playerImage = null;
    Image jaliImage = null;
    Image girlImage = null;
    /**
     * Each of these arrays has four slots, but the constructor fills only indices 0 to 2.
     */
    Image[] flowerImages = new Image[4];
    Image[] heartImages = new Image[4];
    Image[] bottleImages = new Image[4];
    Image[] belanImages = new Image[4];
    Image gamlaImage = null;
    Image heart6Image = null;
    Image heart5Image = null;
    Image closeBackImage = null;
    Image boyGirl1Image = null;
    Image boyGirl2Image = null;
    Image risenBackImage = null;
    Image closerBackImage = null;
    Image kiss1Image = null;
    Image kiss2Image = null;
    Image hand1Image = null;
    Image hand2Image = null;
    Image[] shoeImages = new Image[4];
    Image barImage = null;
    Image smallNumImage = null;
    Image charImage = null;
    Image doorImage = null;
    Image blast1Image = null;
    Image blast2Image = null;
    Image blast3Image = null;
    Image scoreImage = null;
    Image gameOverImage = null;
    Image leftImage, rightImage, okButtonImage, leftButtonImage, rightButtonImage, exitButtonImage;
    boolean paused;
    /**
     * Set when the text screen shows the new-game alert, so its Ok command starts a round instead
     * of returning to the menu.
     */
    boolean showingAlert = false;
    /**
     * Decides which sound label the main menu shows; startApp copies it from soundEnabled and the
     * sound toggle sets it to the new state.
     */
    private boolean soundMenuOn = true;
    /**
     * Guards startApp so the screens are built once, even when the platform calls startApp again
     * after a pause.
     */
    private boolean initialized = false;
    /**
     * Parallel lists filled by loadHelpText: a key's position in helpKeys is the position of its
     * text in helpValues.
     */
    private Vector helpKeys = new Vector();
    private Vector helpValues = new Vector();
    /**
     * Name of the record store that holds the four one-byte settings records.
     */
    private String storeName = "Romeo";

    public void initialize() {
    }

    /**
     * Syncs the sound label with the stored preference; on the first call it also builds the menu,
     * the scrolling text screen with its Ok command, and the game screen.
     */
    public void startApp() {
        if (soundEnabled) {
            soundMenuOn = true;
        }
        if (!soundEnabled) {
            soundMenuOn = false;
        }
        if (!initialized) {
            menu = new MenuCanvas(this, "MENU", null, null);
            textScreen = new TextScrollCanvas(this, "TITLE", null);
            textScreen.addCommand(okCommand);
            textScreen.setCommandListener(this);
            gameScreen = new GameScreen(this);
            initialized = true;
        }
    }//end startApp

    public void destroyApp(boolean unconditional) {
    }//end destroyApp

    /**
     * Starts looping music track 1 to 5 (welcome, level, game over, winner, back) after stopping
     * the others, so each call leaves only the requested track playing. A track whose player
     * already exists is left alone, so repeated calls do not restart it. Track 5 differs: it
     * restarts its player whenever that player is not in the STARTED state. Nothing happens while
     * sound is disabled, and any failure is rethrown unchanged.
     */
    public void playTrack(int track) {
        try {
            if (soundEnabled) {
                switch (track) {
                    case 1:
                        this.stopTrack(2);
                        this.stopTrack(3);
                        this.stopTrack(4);
                        this.stopTrack(5);
                        if (welcomePlayer == null) {
                            System.out.println("11111111 asound condition");
                            // The resource stream is handed to the MMAPI Manager as MIDI; a loop
                            // count of -1 repeats the track until it is stopped.
                            welcomePlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/welcome.mid")), "audio/midi");
                            welcomePlayer.setLoopCount(-1);
                            welcomePlayer.start();
                        }
                        break;
                    case 2:
                        this.stopTrack(1);
                        this.stopTrack(3);
                        this.stopTrack(4);
                        this.stopTrack(5);
                        if (levelPlayer == null) {
                            levelPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/level.mid")), "audio/midi");
                            levelPlayer.setLoopCount(-1);
                            levelPlayer.start();
                        }
                        break;
                    case 3:
                        this.stopTrack(1);
                        this.stopTrack(2);
                        this.stopTrack(4);
                        this.stopTrack(5);
                        this.stopTrack(6);
                        this.stopTrack(7);
                        if (gameOverPlayer == null) {
                            gameOverPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/gameover.mid")), "audio/midi");
                            gameOverPlayer.setLoopCount(-1);
                            gameOverPlayer.start();
                        }
                        break;
                    case 4:
                        this.stopTrack(1);
                        this.stopTrack(2);
                        this.stopTrack(3);
                        this.stopTrack(5);
                        if (winnerPlayer == null) {
                            winnerPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/winner.mid")), "audio/midi");
                            winnerPlayer.setLoopCount(-1);
                            winnerPlayer.start();
                        }
                        break;
                    case 5:
                        this.stopTrack(1);
                        this.stopTrack(2);
                        this.stopTrack(3);
                        this.stopTrack(4);
                        // The player is only created here, not started, so the state check below
                        // starts both a new player and an existing one that has stopped.
                        if (backPlayer == null) {
                            backPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/back.mid")), "audio/midi");

                        }
                        if (backPlayer.getState() != Player.STARTED) {
                            backPlayer.setLoopCount(-1);
                            backPlayer.start();

                        }
                        break;
                }
            }
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Releases one track's player in the order stop, deallocate, close, then drops the reference
     * so the next playTrack for that track builds a fresh player. A track with no player, or a
     * number with no case here, is ignored.
     */
    public void stopTrack(int track) {
        try {
            switch (track) {
                case 1:
                    if (welcomePlayer != null) {
                        welcomePlayer.stop();
                        welcomePlayer.deallocate();
                        welcomePlayer.close();
                        welcomePlayer = null;
                        System.gc();
                    }
                    break;
                case 2:
                    if (levelPlayer != null) {
                        levelPlayer.stop();
                        levelPlayer.deallocate();
                        levelPlayer.close();
                        levelPlayer = null;
                        System.gc();
                    }
                    break;
                case 3:
                    if (gameOverPlayer != null) {
                        gameOverPlayer.stop();
                        gameOverPlayer.deallocate();
                        gameOverPlayer.close();
                        gameOverPlayer = null;
                        System.gc();
                    }
                    break;
                case 4:
                    if (winnerPlayer != null) {
                        winnerPlayer.stop();
                        winnerPlayer.deallocate();
                        winnerPlayer.close();
                        winnerPlayer = null;
                        System.gc();
                    }
                    break;
                case 5:
                    if (backPlayer != null) {
                        backPlayer.stop();
                        backPlayer.deallocate();
                        backPlayer.close();
                        backPlayer = null;
                        System.gc();
                    }
                    break;
            }
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    public void pauseApp() {
    }//end pauseApp

    //get the Command
    public void commandAction(Command c, Displayable d) {

        // A select comes either from the Select soft key or from MenuCanvas, which reports FIRE
        // and taps on the select area as List.SELECT_COMMAND.
        if (c == selectCommand || c == menu.listSelectCommand) {
            menuSelection = menu.selectedIndex;
            if (screenState == 1) {

                // without a saved game there is no RESUME entry
                if (!hasResume) {
                    // Example: with no saved game the main menu reads NEW GAME, INFO, SOUND;
                    // picking INFO at index 1 becomes case 2, the same case it has when RESUME
                    // sits at index 0.
                    menuSelection++;
                }


                switch (menuSelection) {
                    case 0:
                        //resume the game
                        gameScreen.loadState();
                        display.setCurrent(gameScreen);
                        break;
                    case 1:
                        //start a new game
                        textScreen.title = "ALERT";
                        textScreen.wrapText(lookupHelp("inner help"));
                        display.setCurrent(textScreen);
                        // Marks the text screen as the new-game alert so that its Ok starts the
                        // round.
                        showingAlert = true;
                        hasResume = false;
                        // A one-byte record 4 means no saved game, because refreshMenu offers
                        // RESUME only when that record is longer than one byte.
                        writeRecord(new byte[]{0}, 4);
                        break;
                    case 2:
                        // Switches to the info menu; refreshMenu rebuilds the items for state 2.
                        screenState = 2;
                        menu.setSelected(0);
                        this.refreshMenu();
                        break;
                    case 3:
                        // Sound toggle: record 1 stores 1 for off and 0 for on, so turning sound
                        // off while it is on writes 1, and soundMenuOn takes the new state so the
                        // rebuilt menu shows the matching label.
                        recordIndex = 1;
                        byte[] toStore = new byte[1];
                        if (soundEnabled) {
                            toStore[0] = 1;
                            soundMenuOn = false;
                        } else if (!soundEnabled) {
                            toStore[0] = 0;
                            soundMenuOn = true;
                        }
                        writeRecord(toStore, recordIndex);

                        screenState = 1;
                        refreshMenu();

                        // Rereads record 1 so soundEnabled matches what was just written;
                        // refreshMenu above uses soundMenuOn, not this value, for the label.
                        loadSoundSetting();

                        // Keeps the cursor on the sound entry, which is index 2 without RESUME and
                        // index 3 with it.
                        if (!hasResume) {
                            menu.setSelected(2);
                        } else {
                            menu.setSelected(3);
                        }

                        break;
                }//end switch
            } else if (screenState == 2) {
                // The info and help menus have no hidden entry, so the raw selected index is used.
                switch (menuSelection) {
                    case 0:
                        //high score
                        textScreen.title = "HIGH SCORE";
                        // Record 3 holds the high score as three bytes, or one byte when none has
                        // been stored. Example: bytes 2, 3, 45 give 2*1000 + 3*100 + 45 = 2345.
                        byte data[] = readRecord(3);
                        int score = 0;
                        if (data.length != 1) {
                            score = data[0] * 1000
                                    + data[1] * 100
                                    + data[2];
                        } else {
                            score = 0;
                        }
                        textScreen.wrapText("" + score);
                        // Clearing the alert flag makes the text screen's Ok return to the info
                        // menu.
                        showingAlert = false;
                        display.setCurrent(textScreen);
                        break;

                    case 1:
                        // HELP opens the help submenu, state 5.
                        screenState = 5;
                        menu.setSelected(0);
                        this.refreshMenu();
                        break;
                    case 2:
                        //about us
                        textScreen.title = "ABOUT US";
                        textScreen.wrapText(lookupHelp("About Us"));
                        showingAlert = false;
                        display.setCurrent(textScreen);

                        break;

                    case 3:
                        //disclaimer
                        textScreen.title = "DISCLAIMER";
                        textScreen.wrapText(lookupHelp("Disclaimer"));
                        showingAlert = false;
                        display.setCurrent(textScreen);

                        break;
                }//end switch
            } else if (screenState == 5) {
                switch (menuSelection) {


                    case 0:
                        // Each help entry shows the text that loadHelpText stored under the
                        // matching key; the lookup ignores case.
                        textScreen.title = "THEME";
                        textScreen.wrapText(lookupHelp("Theme"));
                        showingAlert = false;
                        display.setCurrent(textScreen);
                        break;

                    case 1:
                        textScreen.title = "TO PLAY";
                        textScreen.wrapText(lookupHelp("To Play"));
                        showingAlert = false;

                        display.setCurrent(textScreen);
                        break;

                    case 2:
                        textScreen.title = "KEYS";
                        textScreen.wrapText(lookupHelp("Keys"));
                        showingAlert = false;
                        display.setCurrent(textScreen);
                        break;


                    case 3:
                        textScreen.title = "SCORING";
                        textScreen.wrapText(lookupHelp("Scoring Criteria"));
                        showingAlert = false;
                        display.setCurrent(textScreen);
                        break;
                    default:
                        break;
                }//end switch
            }

        } else if (c == exitCommand) {
            // Exit runs destroyApp, then tells the platform that the MIDlet has ended.
            destroyApp(true);
            notifyDestroyed();
        } else if (c == backCommand) {
            // From the info menu, Back returns to the main menu through showMenu, which also
            // restores the Select and Exit soft keys; from the help menu it steps up one level to
            // the info menu.
            if (screenState == 2 || screenState == 3) {
                showMenu(1);
            } else if (screenState == 5) {

                screenState = 2;
                this.refreshMenu();
                menu.setSelected(0);
            }
        } else if (c == okCommand) {
            // Ok on a plain text screen returns to the menu it came from: main stays main, help
            // stays help, and any other state maps to info.
            if (!showingAlert) {
                if (screenState != 1) {
                    if (screenState == 5) {
                        screenState = 5;
                    } else {
                        screenState = 2;
                    }
                }
                this.refreshMenu();
                this.display.setCurrent(menu);
                menu.setSelected(0);
            } else if (showingAlert) {
                gameScreen.startRound(false);
                this.display.setCurrent(gameScreen);
            }
        }
    }

    /**
     * Sets soundEnabled from the first byte of record 1, where any value other than 0 means sound
     * off. The store must already exist, because readRecord does not create it.
     */
    public void loadSoundSetting() {
        byte[] response = this.readRecord(1);
        //a stored 0 means the user wants sound on
        if (response[0] == 0) {
            soundEnabled = true;
        } else {
            soundEnabled = false;
        }
    }

    /**
     * Shows the main menu for id 1 and ignores any other id. Select goes to the left soft key and
     * Exit to the right, replacing a Back command there, because setSoftKey places EXIT-type
     * commands on the right.
     */
    public void showMenu(int id) {
        if (id == 1) {
            if (this.menu == null) {
                this.menu = new MenuCanvas(this, "MENU", null, null);


            }
            menu.setSoftKey(selectCommand);
            menu.setSoftKey(exitCommand);
            menu.setCommandListener(this);
            screenState = 1;
            this.refreshMenu();
            menu.setSelected(0);
            display.setCurrent(menu);

        }

    }

    /**
     * Rebuilds the menu items for the current screenState from scratch. In the main menu, RESUME
     * appears only when record 4 is longer than one byte, and the sound entry reads SOUND-ON or
     * SOUND-OFF according to soundMenuOn. hasResume is set true here but not cleared here.
     */
    public void refreshMenu() {
        this.clearMenu();
        if (screenState == 1) {

            menu.setTitle("MAST ROMEO");
            menu.removeCommand(backCommand);
            byte response[];
            response = readRecord(4);
            if (response.length > 1) // means the game is previously going on
            {
                menu.addItem("RESUME");
                hasResume = true;
            }


            menu.addItem("NEW GAME");
            menu.addItem("INFO");
            if (soundMenuOn) {
                menu.addItem("SOUND-ON");
            }
            if (!soundMenuOn) {
                menu.addItem("SOUND-OFF");
            }

        } else if (screenState == 2) {
            menu.setTitle("INFO");
            // setSoftKey puts Back on the right soft key, replacing Exit there.
            menu.setSoftKey(backCommand);
            menu.removeCommand(exitCommand);
            menu.addItem("HIGH SCORE");
            menu.addItem("HELP");
            menu.addItem("ABOUT US");
            menu.addItem("DISCLAIMER");

        } else if (screenState == 5) {
            menu.setTitle("HELP");
            menu.setSoftKey(backCommand);
            menu.removeCommand(exitCommand);
            menu.addItem("THEME");
            menu.addItem("TO PLAY");
            menu.addItem("KEYS");
            menu.addItem("SCORING");
        }
    }

    /**
     * Removes the first item itemCount times; the count is read once before the loop because each
     * removeItem lowers itemCount.
     */
    public void clearMenu() {
        for (int i = 0,  end = menu.itemCount; i < end; i++) {

            menu.removeItem(0);
        }
    }

    // reads "#key:value" entries from the given resource
    public void loadHelpText(String kvFile) {
        // Parses the stream byte by byte, where 35 is '#', 58 is ':' and 10 is a newline. Text
        // before the first '#' is skipped. The key runs to ':', a newline, '#' or the end of the
        // stream, and the value runs to the next '#' with newlines dropped. Example: "#Keys:Use
        // 2/8\n to move" stores key "keys" and value "Use 2/8 to move".
        try {
            DataInputStream input;
            String key = "", value = "";
            byte temporaryByte;
            input = new DataInputStream(this.getClass().getResourceAsStream(kvFile));
            // read returns -1 at the end of the stream, which stays -1 after the byte cast, so the
            // -1 tests mark the end.
            temporaryByte = (byte) input.read();
            while (true) {
                if (temporaryByte == -1)
                {
                    break;
                }
                key = value = "";
                // Advances to the '#' that opens the next entry; after a value, this byte is
                // already '#', so nothing is skipped.
                while (!(temporaryByte == -1 || temporaryByte == 35)) {
                    temporaryByte = (byte) input.read();
                }
                while (true) {
                    temporaryByte = (byte) input.read();
                    if (temporaryByte == -1
                            || temporaryByte == 58
                            || temporaryByte == 10
                            || temporaryByte == 35) {
                        break;
                    }
                    key += (char) temporaryByte;
                }
                // An entry with a blank key is dropped; keys are stored lowercased and trimmed,
                // and values trimmed.
                if (key.trim().length() > 0) {
                    temporaryByte = (byte) input.read();
                    while (!(temporaryByte == -1 || temporaryByte == 35)) {
                        if (temporaryByte != 10) {
                            value += (char) temporaryByte;
                        }
                        temporaryByte = (byte) input.read();
                    }
                    helpKeys.addElement(key.toLowerCase().trim());
                    helpValues.addElement(value.trim());
                }
            }
            input.close();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Matches the id case-insensitively against the lowercased keys; an id with no entry gives
     * index -1, and elementAt then throws.
     */
    public String lookupHelp(String id) {
        return ((String) helpValues.elementAt(helpKeys.indexOf(id.toLowerCase())));
    }

    //initialize the records
    public void initRecords() {
        // Creates the store on first run and adds four one-byte zero records, which a new store
        // numbers 1 to 4. Record 1 is the sound preference (0 = on), record 3 the high score and
        // record 4 the saved-game marker. readRecord and writeRecord open the store without
        // creating it, so this must run before them.
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            byte temp[] = new byte[1];
            if (rs.getNumRecords() <= 0) {
                temp[0] = 0;
                rs.addRecord(temp, 0, temp.length);
                temp[0] = 0;
                rs.addRecord(temp, 0, temp.length);
                temp[0] = 0;
                rs.addRecord(temp, 0, temp.length);
                temp[0] = 0;
                rs.addRecord(temp, 0, temp.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    //To Read The Record Index
    public byte[] readRecord(int recordIndex) {
        // Opens the existing store, returns the record with the given id and closes the store
        // again; a missing store or id surfaces as the rethrown RecordStore exception.
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, false);
            byte[] read = rs.getRecord(recordIndex);
            rs.closeRecordStore();
            return read;
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Replaces the whole record at the given id, so its length becomes toWrite.length; refreshMenu
     * and the high-score display both depend on that length.
     */
    public void writeRecord(byte[] toWrite, int indexToWrite) {
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, false);
            rs.setRecord(indexToWrite, toWrite, 0, toWrite.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Order matters: the store is initialized before loadSoundSetting reads record 1, and the help
     * text is loaded before any menu shows it. The images are loaded up front into the fields that
     * the canvases draw from, and the splash screen is made current last. A missing resource is
     * rethrown unchanged.
     */
    public MastRomeo() {
        initRecords();
        loadHelpText("/help.txt");
        display = Display.getDisplay(this);
        loadSoundSetting();
        initialize();
        try {
            okButtonImage = Image.createImage("/ok-b.png");
            // This image is loaded but not kept in a field.
            Image.createImage("/back-b.png");
            leftButtonImage = Image.createImage("/left-b.png");
            rightButtonImage = Image.createImage("/right-b.png");
            exitButtonImage = Image.createImage("/exit-b.png");
            btnImage = Image.createImage("/bt.png");
            buttonBackImage = Image.createImage("/button-back.png");
            bgImage = Image.createImage("/bg1.png");
            playerImage = Image.createImage("/player.png");
            girlImage = Image.createImage("/girl.png");
            // Each loop loads frames 1 to 3 into indices 0 to 2, leaving the fourth slot null.
            for (int i = 0; i < 3; i++) {
                flowerImages[i] = Image.createImage("/flower" + (i + 1) + ".png");
            }
            for (int i = 0; i < 3; i++) {
                heartImages[i] = Image.createImage("/heart" + (i + 1) + ".png");
            }
            for (int i = 0; i < 3; i++) {
                bottleImages[i] = Image.createImage("/bottle" + (i + 1) + ".png");
            }
            for (int i = 0; i < 3; i++) {
                belanImages[i] = Image.createImage("/belan" + (i + 1) + ".png");
            }
            for (int i = 0; i < 3; i++) {
                shoeImages[i] = Image.createImage("/shoes" + (i + 1) + ".png");
            }
            gamlaImage = Image.createImage("/gamla1.png");
            heart6Image = Image.createImage("/heart6.png");
            heart5Image = Image.createImage("/heart5.png");
            closeBackImage = Image.createImage("/closeback1.png");
            hand1Image = Image.createImage("/hand1.png");
            hand2Image = Image.createImage("/hand2.png");
            closerBackImage = Image.createImage("/closerback1.jpg");
            kiss1Image = Image.createImage("/kiss1.png");
            kiss2Image = Image.createImage("/kiss2.png");
            risenBackImage = Image.createImage("/risenback1.jpg");
            boyGirl1Image = Image.createImage("/boygirl1.png");
            boyGirl2Image = Image.createImage("/boygirl2.png");
            smallNumImage = Image.createImage("/smallNum.png");
            charImage = Image.createImage("/char.png");
            doorImage = Image.createImage("/door.png");
            blast1Image = Image.createImage("/blast1.png");
            blast2Image = Image.createImage("/blast2.png");
            blast3Image = Image.createImage("/blast3.png");
            gameOverImage = Image.createImage("/game-over1.jpg");
            scoreImage = Image.createImage("/score.png");
            leftImage = Image.createImage("/left.png");
            rightImage = Image.createImage("/right.png");
            jaliImage = Image.createImage("/jali.png");
            barImage = Image.createImage("/bar.png");
        }//end try
        catch (Exception ex) {
            throw rethrow(ex);
        }//end catch

        splashScreen = new SplashCanvas(this);
        display.setCurrent(splashScreen);

    }//end MastRomeo()

    // passes a checked exception on unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged. T
        // is inferred as RuntimeException at the call sites, and callers write throw rethrow(ex)
        // so the compiler sees each path end.
        throw (T) thrown;
    }
}//end MastRomeo class
