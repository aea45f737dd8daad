package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The engine: a full-screen canvas that runs the frame loop, holds the keys, the texts, fonts,
 * sprites and sounds, the game data and the saved progress, and switches between the menu scene
 * and the race.
 */
public final class GameContext
extends Canvas
implements Runnable {
    /**
     * Menu geometry: entries lineHeight apart inside the paddings.
     */
    public static final int lineHeight = 12;
    public static final int menuTopPadding = 4;
    public static final int menuBottomPadding = 4;
    public static final int listItemWidth = 130;
    public static final byte[] blankText = new byte[0];
    public static final byte[] timeSeparator = toBytes(":");
    /**
     * Put before seconds under ten, so 65.5 s reads "1:05.5000".
     */
    public static final byte[] timeSeparatorPadded = toBytes(":0");
    /**
     * Target frame period; run sleeps what is left of it.
     */
    private static final int FRAME_MS = 50;
    private static final int FADE_MS = 400;
    private static final int SOFT_KEY_MS = 150;
    private static final int TIMES = 5;
    private static final int START_CREDITS = 8000;
    /**
     * Text ids: soft key labels are SOFT_KEY_TEXT + code, then the page bodies and the loading text.
     */
    private static final int SOFT_KEY_TEXT = 250;
    private static final int HELP_TEXT = 240;
    private static final int ABOUT_TEXT = 241;
    private static final int EXTRAS_TEXT = 242;
    private static final int LOADING_TEXT = 243;
    /**
     * Cars: name text, price, then the base stats of the four upgrade groups (speed, acceleration,
     * handling, brakes) as 16.16 fractions.
     */
    private static final int[][] CARS = new int[][]{
        {160, 2000, 26214, 19661, 32768, 29491},
        {161, 4000, 32768, 29491, 29491, 32768},
        {162, 9000, 42598, 39322, 36045, 36045},
        {163, 15000, 49152, 45875, 42598, 42598}};
    /**
     * Tracks: name text, career tier, race mode, length in metres, opponents, slowest and fastest
     * opponent pace (16.16), first prize, then how much each of the four stats counts, in percent.
     */
    private static final int[][] TRACKS = new int[][]{
        {270, 0, 0, 3000, 5, 16384, 29491, 1000, 40, 30, 20, 10},
        {271, 0, 0, 2400, 5, 19661, 31130, 1200, 25, 25, 35, 15},
        {272, 0, 1, 1600, 3, 22938, 32768, 1500, 20, 50, 15, 15},
        {273, 1, 0, 4000, 5, 26214, 39322, 2500, 45, 20, 20, 15},
        {274, 1, 0, 3200, 5, 27853, 40960, 3000, 20, 20, 40, 20},
        {275, 1, 1, 2000, 3, 31130, 42598, 3500, 25, 45, 15, 15},
        {276, 2, 0, 5000, 7, 32768, 49152, 5000, 40, 25, 20, 15},
        {277, 2, 0, 4200, 7, 34406, 50790, 6000, 20, 20, 35, 25},
        {278, 2, 1, 2600, 5, 36045, 52429, 8000, 30, 40, 15, 15}};
    /**
     * Career tiers: name text, then the tracks of its races.
     */
    private static final int[][] TIERS = new int[][]{{280, 0, 1, 2}, {281, 3, 4, 5}, {282, 6, 7, 8}};
    private static GameContext instance;

    public final byte tierCount = (byte)TIERS.length;
    public final short[] upgradeNameIds = new short[]{183, 184, 185, 186};
    public final short[] upgradeTitleIds = new short[]{170, 171, 172, 173};
    public final short[] upgradeIconIds = new short[]{128, 129, 130, 131};
    public final short[][] upgradeItemIds = new short[][]{{174, 175, 176, 177}, {174, 175, 176, 177}, {174, 175, 176, 177}, {174, 175, 176, 177}};
    public final int[][] upgradePrices = new int[][]{{600, 1200, 2400, 4800}, {500, 1000, 2000, 4000}, {400, 800, 1600, 3200}, {300, 600, 1200, 2400}};
    public final int[][] upgradeValues = new int[][]{{4915, 4915, 4915, 4915}, {4915, 4915, 4915, 4915}, {4915, 4915, 4915, 4915}, {4915, 4915, 4915, 4915}};

    public final SpriteBank sprites;
    public final SoundPlayer sound = new SoundPlayer(this);
    public final ModelLibrary modelLibrary = new ModelLibrary();
    public final Graphics3D graphics3D = Graphics3D.getInstance();
    public MIDlet midlet;
    public int clearColor;
    public volatile boolean running;
    public Thread loop;
    private Scene scene;
    private Scene menuScene;
    private Scene nextScene;
    private int nextStartState;
    private boolean active;
    private int flags;
    private int keys;
    private int softKey;
    private int leftSoftKey;
    private int rightSoftKey;
    /**
     * Starts finished, so the soft keys rest in place until refreshSoftKeys.
     */
    private int softKeyTime = SOFT_KEY_MS;
    /**
     * -1 is no fade; otherwise the milliseconds into it.
     */
    private int fadeTime = -1;
    private int[] fadeRow;
    /**
     * Scroll clocks for drawClipped, one per slot; drawIconList uses slot 2 for the selected row
     * and 3 for the rest.
     */
    private final int[] scrollTimes = new int[4];

    /**
     * Indexed by text id, so ids from 300 up cannot be loaded.
     */
    private final String[] texts = new String[300];
    private final TextFont[] fonts = new TextFont[4];
    private String[] wrappedLines = new String[0];
    public int wrappedLineCount;
    private String[] pageLines = new String[0];
    private int pageScroll;

    // Settings, saved once for all slots.
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    public boolean hintsEnabled = true;
    public int saveSlot = -1;
    public byte tutorialPage;
    public boolean introShown;

    // The saved game of the current slot.
    public int credits;
    public int totalEarnings;
    private int totalSpent;
    private boolean[] owned;
    public int ownedCount;
    public byte selectedModel;
    public boolean workshopUnlocked;
    private byte[][] upgradeLevels;
    public byte highestTier;
    private boolean[][] completed;
    public int difficulty;
    public int raceScore;
    public int racePosition;
    public int raceSize;
    private int[][] timesTables;
    private int[] resultTimes;
    private int[] resultPrizes;
    private final int[] prices = new int[CARS.length];

    // The current race and its result.
    public int currentModel;
    public int activeTrack;
    public int raceTrack;
    public int raceType;
    public byte raceMode;
    public boolean careerMode;
    public byte currentTier;
    public byte currentEntry;
    public boolean exitAfterRace;
    public int[] bestTimes;
    public int lastRecordIndex = -1;
    public int distance;
    public int prizeMoney;
    public int bonusMoney;
    public boolean firstRecord;
    public boolean secondRecord;
    public boolean thirdRecord;
    public boolean tierCleared;
    public boolean canChooseTier;
    public int leagueSize;
    public int leaguePosition;

    // The current car's 3D nodes.
    public boolean modelsLoaded;
    public boolean modelsLoading;

    private GameContext() {
        this.setFullScreenMode(true);
        try {
            // sprites is final, so the catch below must end by throwing.
            this.sprites = new SpriteBank(this.getClass().getResourceAsStream("/sprites.txt"));
            String[] lines = readLines(this.getClass().getResourceAsStream("/texts.txt"));
            for (int line = 0; line < lines.length; line++) {
                // Lines are "id text"; '#' lines and lines with no id before a space are skipped,
                // and '|' becomes a line break.
                int space = lines[line].indexOf(' ');
                if (space > 0 && !lines[line].startsWith("#")) {
                    this.texts[Integer.parseInt(lines[line].substring(0, space))] = lines[line].substring(space + 1).replace('|', '\n');
                }
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // Only fonts 1 and 3 are made; getFont(0) and getFont(2) return null.
        this.fonts[1] = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
        this.fonts[3] = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFCC00);
        // Settings first: loadGame reads the slot they hold.
        this.loadSettings();
        this.loadGame();
    }

    public static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    // ------------------------------------------------------------------ loop and scenes

    /**
     * Shows the engine and starts the loop with the menu scene, entered on the first frame.
     */
    public void start(MIDlet midlet, Scene menu) {
        this.midlet = midlet;
        this.menuScene = menu;
        // The switch waits for the first frame, so the loop thread enters the menu, not this
        // caller.
        this.enterScene(menu, -1);
        Display.getDisplay(midlet).setCurrent(this);
        this.running = true;
        this.loop = new Thread(this);
        this.loop.start();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (this.running) {
            long now = System.currentTimeMillis();
            // Capped at 200 ms so a pause or a slow frame does not jump the game ahead.
            this.frame((int)Math.min(now - last, 200L));
            last = now;
            this.repaint();
            // Waits for paint to finish before the frame is timed.
            this.serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                // At least 5 ms, so other threads get time even when a frame overran.
                Thread.sleep(Math.max(5L, FRAME_MS - spent));
            }
            catch (InterruptedException e) {
                // An interrupt ends the loop.
                return;
            }
        }
    }

    /**
     * One frame: the scene handles the keys and ticks. A scene switch waiting takes two frames: the
     * old scene leaves and the new one, not yet loaded, shows its loading screen; then it is
     * entered.
     */
    public synchronized void frame(int ms) {
        // frame, paint and keyPressed share this monitor, so keys and scenes never change
        // mid-frame or mid-paint. Returning here keeps the new scene from ticking before enter has
        // run.
        if (this.nextScene != null) {
            if (this.scene != null) {
                this.scene.leave();
            }
            this.scene = this.nextScene;
            this.nextScene = null;
            this.scene.startState = this.nextStartState;
            this.scene.loaded = false;
            return;
        }
        // enter runs every frame until onEntered marks the scene loaded.
        if (this.scene != null && !this.scene.loaded) {
            this.scene.enter();
        }
        // Scenes tick only after prepare or setActive(true).
        if (this.active && this.scene != null) {
            this.scene.handleInput(this.keys, this.softKey);
            this.scene.tick(ms);
        }
    }

    /**
     * Switches to a scene at the start of the next frame, opening startState.
     */
    public void enterScene(Scene next, int startState) {
        // A second call before the next frame replaces the first.
        this.nextScene = next;
        this.nextStartState = startState;
    }

    protected void paint(Graphics graphics) {
        synchronized (this) {
            // Full clip first; a scene or drawClipped may have narrowed it.
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(this.clearColor);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (this.scene != null) {
                this.scene.renderScene(graphics);
            }
            // Last, so the fade covers the scene and the soft keys.
            this.drawFade(graphics);
        }
    }

    /**
     * Readies the engine for a scene: the scene's updates run.
     */
    public void prepare() {
        this.active = true;
    }

    public void onEntered() {
        this.scene.loaded = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFlag(int flag) {
        this.flags |= flag;
    }

    public void clearFlag(int flag) {
        this.flags &= ~flag;
    }

    /**
     * Advances the fade, the soft-key animation and the text scrolling, and loads the current
     * car's nodes when none are loaded. They are blank groups, made by createModelNode and
     * createExtrasGroup, so loading ends at once and modelsLoading is never left set.
     */
    public void update(long ms) {
        if (this.fadeTime >= 0) {
            this.fadeTime += (int)ms;
            if (this.fadeTime >= FADE_MS) {
                this.fadeTime = -1;
            }
        }
        // Clamped so isAnimating turns false and the labels stop at their rest position.
        this.softKeyTime = (int)Math.min(SOFT_KEY_MS, this.softKeyTime + ms);
        for (int slot = 0; slot < this.scrollTimes.length; slot++) {
            this.scrollTimes[slot] += (int)ms;
        }
        this.modelsLoaded = true;
    }

    /**
     * Saves the slot's game and ends the program.
     */
    public void exitGame() {
        this.saveGame();
        this.running = false;
        this.sound.stopAll();
        this.midlet.notifyDestroyed();
    }

    // ------------------------------------------------------------------ keys

    /**
     * Soft keys are -6 (left) and -7 (right); digits set bits 0 to 9; game actions FIRE, UP, DOWN,
     * LEFT and RIGHT set bits 12 to 16.
     */
    protected void keyPressed(int keyCode) {
        synchronized (this) {
            // -6 and -7 carry only the codes set by setSoftKeys; a hidden key (0) does nothing.
            if (keyCode == -6 || keyCode == -7) {
                int code = keyCode == -6 ? this.leftSoftKey : this.rightSoftKey;
                if (code != 0) {
                    this.softKey = code;
                }
                return;
            }
            if (keyCode >= '0' && keyCode <= '9') {
                // '0' sets bit 0 and '9' bit 9. The code still goes on to getGameAction, so a
                // digit may set an action bit too.
                this.keys |= 1 << keyCode - '0';
            }
            int action = 0;
            try {
                action = this.getGameAction(keyCode);
            }
            catch (IllegalArgumentException e) {
                return;
            }
            switch (action) {
                case Canvas.FIRE: {
                    this.keys |= 1 << 12;
                    break;
                }
                case Canvas.UP: {
                    this.keys |= 1 << 13;
                    break;
                }
                case Canvas.DOWN: {
                    this.keys |= 1 << 14;
                    break;
                }
                case Canvas.LEFT: {
                    this.keys |= 1 << 15;
                    break;
                }
                case Canvas.RIGHT: {
                    this.keys |= 1 << 16;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Bits stay set until a scene consumes or clears them.
     */
    public void consumeKeys(int mask) {
        this.keys &= ~mask;
    }

    public void clearKeys() {
        this.keys = 0;
    }

    public void resetKeys() {
        this.softKey = 0;
    }

    public void releaseKeys() {
        this.keys = 0;
        this.softKey = 0;
    }

    /**
     * Puts codes on the soft keys: 2 continue, 3 back, 4 ok, 6 select, 7 exit, 9 yes, 10 no; 0
     * hides one.
     */
    public void setSoftKeys(int left, int right) {
        this.leftSoftKey = left;
        this.rightSoftKey = right;
    }

    public void refreshSoftKeys() {
        this.softKeyTime = 0;
    }

    public boolean isAnimating() {
        return this.softKeyTime < SOFT_KEY_MS;
    }

    /**
     * The labels rise into place while the soft-key animation runs.
     */
    public void drawSoftKeys(Graphics graphics) {
        TextFont font = this.fonts[1];
        // At softKeyTime 0 the labels sit font.height + 2 lower, below the screen; with a height
        // of 12, at 75 ms they are 7 pixels low.
        int y = this.getHeight() - 2 + (SOFT_KEY_MS - this.softKeyTime) * (font.height + 2) / SOFT_KEY_MS;
        if (this.leftSoftKey != 0) {
            this.drawText(graphics, SOFT_KEY_TEXT + this.leftSoftKey, font, 3, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (this.rightSoftKey != 0) {
            this.drawText(graphics, SOFT_KEY_TEXT + this.rightSoftKey, font, this.getWidth() - 3, y, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // ------------------------------------------------------------------ fades

    public void startTransition() {
        this.fadeTime = 0;
    }

    public boolean isTransitioning() {
        return this.fadeTime >= 0;
    }

    /**
     * True with no fade running, or once the running one has passed its dark middle.
     */
    public boolean isFadeComplete() {
        // FADE_MS / 2 is 200 ms, the fully dark point, where a change behind the fade is hidden.
        return this.fadeTime < 0 || this.fadeTime >= FADE_MS / 2;
    }

    /**
     * Darkens to black over the first half of the fade and brightens over the second.
     */
    private void drawFade(Graphics graphics) {
        if (this.fadeTime < 0) {
            return;
        }
        int half = FADE_MS / 2;
        // Alpha rises from 0 to 255 over 200 ms, then falls: at 100 ms it is 127.
        int alpha = 255 * (half - Math.abs(this.fadeTime - half)) / half;
        if (this.fadeRow == null) {
            // One black buffer of 8 rows, sized on the first paint, is reused for the whole screen
            // in strips.
            this.fadeRow = new int[this.getWidth() * 8];
        }
        for (int index = 0; index < this.fadeRow.length; index++) {
            this.fadeRow[index] = alpha << 24;
        }
        int width = this.getWidth();
        for (int y = 0; y < this.getHeight(); y += 8) {
            // The last strip is cut to the rows left.
            graphics.drawRGB(this.fadeRow, 0, width, 0, y, width, Math.min(8, this.getHeight() - y), true);
        }
    }

    // ------------------------------------------------------------------ texts

    public String getText(int id) {
        // Missing or out-of-range ids read as "", never null.
        String text = id >= 0 && id < this.texts.length ? this.texts[id] : null;
        return text == null ? "" : text;
    }

    /**
     * 1 is the body font, 3 the title font.
     */
    public TextFont getFont(int index) {
        return this.fonts[index];
    }

    public int centerX() {
        return this.getWidth() >> 1;
    }

    public int centerY() {
        return this.getHeight() >> 1;
    }

    public int getTextWidth(int id, TextFont font) {
        return font.stringWidth(this.getText(id));
    }

    public void drawText(Graphics graphics, int id, TextFont font, int x, int y, int anchor) {
        font.draw(graphics, this.getText(id), x, y, anchor);
    }

    public void drawBytes(Graphics graphics, byte[] text, TextFont font, int x, int y, int anchor) {
        font.draw(graphics, new String(text), x, y, anchor);
    }

    /**
     * Draws the parts as one line.
     */
    public void drawTextParts(Graphics graphics, byte[][] parts, TextFont font, int x, int y, int anchor) {
        font.draw(graphics, join(parts), x, y, anchor);
    }

    public void drawClippedText(int slot, Graphics graphics, int id, TextFont font, int x, int y, int width, int anchor) {
        this.drawClipped(slot, graphics, this.getText(id), font, x, y, width, anchor);
    }

    public void drawClippedParts(int slot, Graphics graphics, byte[][] parts, TextFont font, int x, int y, int width, int anchor) {
        this.drawClipped(slot, graphics, join(parts), font, x, y, width, anchor);
    }

    /**
     * A text wider than width is clipped to it and scrolls sideways, 25 pixels a second, with a
     * second's pause at each end. Each slot keeps its own scroll position.
     */
    private void drawClipped(int slot, Graphics graphics, String text, TextFont font, int x, int y, int width, int anchor) {
        int overflow = font.stringWidth(text) - width;
        if (overflow <= 0) {
            // A fitting text restarts its slot, so a later long text starts from the left.
            this.scrollTimes[slot] = 0;
            font.draw(graphics, text, x, y, anchor);
            return;
        }
        // The box's left edge from the anchor; the text is then drawn left-anchored from it.
        int left = (anchor & Graphics.HCENTER) != 0 ? x - (width >> 1) : (anchor & Graphics.RIGHT) != 0 ? x - width : x;
        // One pixel per 40 ms is 25 a second; the 50 extra steps, clamped at each end, give the
        // one-second pauses. Overflow 30: a 3.2 s cycle, offsets -25 to 54 clamped to 0 to 30.
        int offset = this.scrollTimes[slot] / 40 % (overflow + 50) - 25;
        offset = Math.max(0, Math.min(overflow, offset));
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Intersects the current clip with the box over the full height; restored below.
        graphics.clipRect(left, 0, width, this.getHeight());
        font.draw(graphics, text, left - offset, y, anchor & ~(Graphics.HCENTER | Graphics.RIGHT) | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Breaks a text into the lines that fit width; wrappedLineCount is their number.
     */
    public void wrapText(int id, TextFont font, int width) {
        this.wrappedLines = this.wrap(this.getText(id), font, width);
        this.wrappedLineCount = this.wrappedLines.length;
    }

    /**
     * Draws the latest wrapped lines as a block anchored at (x, y).
     */
    public void drawWrappedText(Graphics graphics, TextFont font, int lineHeight, int x, int y, int anchor) {
        int top = y;
        int blockHeight = this.wrappedLines.length * lineHeight;
        if ((anchor & Graphics.VCENTER) != 0) {
            top = y - (blockHeight >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top = y - blockHeight;
        }
        int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        for (int line = 0; line < this.wrappedLines.length; line++) {
            font.draw(graphics, this.wrappedLines[line], x, top + line * lineHeight, horizontal | Graphics.TOP);
        }
    }

    /**
     * Words go on a line while they fit; a line break in the text starts a new line.
     */
    private String[] wrap(String text, TextFont font, int width) {
        Vector lines = new Vector();
        int start = 0;
        // <= so a trailing line break, or an empty text, still yields an empty last line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            // splitWords drops empty words, so runs of spaces collapse to one.
            String[] words = splitWords(text.substring(start, end));
            for (int word = 0; word < words.length; word++) {
                String longer = line.length() == 0 ? words[word] : line + " " + words[word];
                // A word wider than width still goes alone on a line, unbroken.
                if (line.length() > 0 && font.stringWidth(longer) > width) {
                    lines.addElement(line);
                    longer = words[word];
                }
                line = longer;
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public void prepareHelp() {
        this.preparePage(HELP_TEXT);
    }

    public void prepareAbout() {
        this.preparePage(ABOUT_TEXT);
    }

    public void prepareExtras() {
        this.preparePage(EXTRAS_TEXT);
    }

    private void preparePage(int id) {
        // A margin of 12 on each side, matching drawInfoPage's left edge of 12.
        this.pageLines = this.wrap(this.getText(id), this.fonts[1], this.getWidth() - 24);
        this.pageScroll = 0;
    }

    /**
     * Lines of a page that fit between its title and the soft keys.
     */
    private int pageRows() {
        // 60 pixels: 36 above the body for the title, the rest for the soft keys.
        return (this.getHeight() - 60) / (this.fonts[1].height + 2);
    }

    /**
     * Title at the top, then the body from the scroll position.
     */
    public void drawInfoPage(Graphics graphics, int titleId) {
        this.drawText(graphics, titleId, this.fonts[3], this.centerX(), 20, Graphics.HCENTER | Graphics.VCENTER);
        int step = this.fonts[1].height + 2;
        // Stops at the last line when fewer than a page remain.
        int rows = Math.min(this.pageRows(), this.pageLines.length - this.pageScroll);
        for (int row = 0; row < rows; row++) {
            this.fonts[1].draw(graphics, this.pageLines[this.pageScroll + row], 12, 36 + row * step, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Up and down move the page a line, within its ends.
     */
    public void scrollText(int keys, int softKey) {
        // 8196 is bit 13 (UP) with bit 2 (digit 2); 16640 is bit 14 (DOWN) with bit 8 (digit 8).
        if ((keys & 8196) != 0) {
            this.consumeKeys(8196);
            this.pageScroll = Math.max(0, this.pageScroll - 1);
        } else if ((keys & 16640) != 0) {
            this.consumeKeys(16640);
            // The last scroll puts the last line at the bottom; a page shorter than the screen
            // stays at 0.
            this.pageScroll = Math.max(0, Math.min(this.pageLines.length - this.pageRows(), this.pageScroll + 1));
        }
    }

    public void handleExtrasInput(int keys, int softKey) {
        this.scrollText(keys, softKey);
    }

    public void drawLoading(Graphics graphics, int progress) {
        int width = this.getWidth() - 80;
        this.drawText(graphics, LOADING_TEXT, this.fonts[1], this.centerX(), this.centerY() - 12, Graphics.HCENTER | Graphics.VCENTER);
        this.sprites.setColor(graphics, 14);
        graphics.fillRect(40, this.centerY(), width, 6);
        this.sprites.setColor(graphics, 4);
        // progress is in percent: width 160 at 50 fills 80 pixels.
        graphics.fillRect(40, this.centerY(), width * progress / 100, 6);
    }

    /**
     * Entries lineHeight apart, centred about centerX() + x from top y, the selected one on a
     * highlight strip.
     */
    public void drawMenu(Graphics graphics, int x, int y, short[] ids, int selected) {
        int center = this.centerX() + x;
        int width = listItemWidth;
        this.sprites.setColor(graphics, 14);
        // The background covers the paddings; the highlight covers one entry.
        graphics.fillRect(center - (width >> 1), y, width, menuTopPadding + ids.length * lineHeight + menuBottomPadding);
        for (int entry = 0; entry < ids.length; entry++) {
            int middle = y + menuTopPadding + entry * lineHeight + (lineHeight >> 1);
            if (entry == selected) {
                this.sprites.setColor(graphics, 3);
                graphics.fillRect(center - (width >> 1), middle - (lineHeight >> 1), width, lineHeight);
            }
            this.drawText(graphics, ids[entry], this.fonts[1], center, middle, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void drawList(Graphics graphics, int x, int y, short[] ids, int selected, int width, int rowHeight, int padTop, int padBottom, int padLeft, int padRight, int textIndent, boolean framed) {
        this.drawIconList(graphics, x, y, ids, -1, selected, width, rowHeight, padTop, padBottom, padLeft, padRight, textIndent, framed);
    }

    /**
     * A box of rows: width wide inside the left and right paddings, centred about centerX() + x,
     * from top y. Row texts start textIndent from the row's left, after the icon sprite when
     * there is one (-1 is none); framed draws a black frame round a filled box.
     */
    public void drawIconList(Graphics graphics, int x, int y, short[] ids, int iconSprite, int selected, int width, int rowHeight, int padTop, int padBottom, int padLeft, int padRight, int textIndent, boolean framed) {
        int rowLeft = this.centerX() + x - (width >> 1);
        int height = padTop + ids.length * rowHeight + padBottom;
        if (framed) {
            this.sprites.setColor(graphics, 0);
            graphics.fillRect(rowLeft - padLeft, y, width + padLeft + padRight, height);
            this.sprites.setColor(graphics, 14);
            graphics.fillRect(rowLeft, y + padTop, width, ids.length * rowHeight);
        }
        for (int row = 0; row < ids.length; row++) {
            int middle = y + padTop + row * rowHeight + (rowHeight >> 1);
            if (row == selected) {
                this.sprites.setColor(graphics, 3);
                graphics.fillRect(rowLeft, middle - (rowHeight >> 1), width, rowHeight);
            }
            if (iconSprite >= 0) {
                // The icon is centred in the indent.
                this.sprites.drawSprite(graphics, iconSprite, 0, rowLeft + (textIndent >> 1), middle);
            }
            // The selected row has its own scroll slot; the others share one.
            this.drawClippedText(row == selected ? 2 : 3, graphics, ids[row], this.fonts[1], rowLeft + textIndent, middle, width - textIndent, Graphics.LEFT | Graphics.VCENTER);
        }
    }

    // ------------------------------------------------------------------ byte texts

    public static byte[] toBytes(String text) {
        // Platform default encoding, matching new String(bytes) in drawBytes and join.
        return text.getBytes();
    }

    public static byte[] numberToBytes(int n) {
        return toBytes(String.valueOf(n));
    }

    /**
     * Rewrites an existing buffer in place: the number right-aligned, spaces before it. A number
     * longer than the buffer keeps its last digits.
     */
    public static void writeNumber(int n, byte[] buffer) {
        byte[] digits = numberToBytes(n);
        for (int index = 0; index < buffer.length; index++) {
            int from = digits.length - buffer.length + index;
            // 42 into 4 bytes gives "  42"; 12345 into 3 gives "345".
            buffer[index] = from < 0 ? (byte)' ' : digits[from];
        }
    }

    /**
     * Minutes, separator and seconds of a 16.16 time, as state 25 builds them; blanks under a
     * minute.
     */
    public static byte[][] timeToParts(int time) {
        // time is seconds in 16.16: 75.5 s (4947968) gives minutes 1 and seconds "15.5000".
        int minutes = (time >> 16) / 60;
        byte[] seconds = toBytes(FixedMath.toText(time - (minutes * 60 << 16)));
        if (minutes == 0) {
            return new byte[][]{blankText, blankText, seconds};
        }
        // Seconds text shorter than 7 characters means under ten, so the separator carries the
        // zero.
        return new byte[][]{numberToBytes(minutes), seconds.length < 7 ? timeSeparatorPadded : timeSeparator, seconds};
    }

    private static String join(byte[][] parts) {
        StringBuffer buffer = new StringBuffer();
        for (int part = 0; part < parts.length; part++) {
            buffer.append(new String(parts[part]));
        }
        return buffer.toString();
    }

    static String[] readLines(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end.
        for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        in.close();
        // Texts are UTF-8 whatever the platform encoding.
        String text = new String(out.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        // < so a trailing line break adds no empty line.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Drops the '\r' of CRLF line ends.
            lines.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static String[] splitWords(String text) {
        Vector words = new Vector();
        int start = 0;
        for (int index = 0; index <= text.length(); index++) {
            if (index == text.length() || text.charAt(index) == ' ') {
                if (index > start) {
                    words.addElement(text.substring(start, index));
                }
                start = index + 1;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    // ------------------------------------------------------------------ sound and vibration

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
        if (!enabled) {
            this.sound.stopAll();
        }
    }

    public void vibrate(int ms) {
        Display.getDisplay(this.midlet).vibrate(ms);
    }

    // ------------------------------------------------------------------ 3D nodes

    /**
     * The current car's body: a blank placeholder, the art is missing.
     */
    public Node createModelNode() {
        return new Group();
    }

    /**
     * The current car's extra parts: a blank placeholder group.
     */
    public Group createExtrasGroup() {
        return new Group();
    }

    public void releaseModels() {
        this.modelsLoaded = false;
        this.modelsLoading = false;
    }

    // ------------------------------------------------------------------ cars and upgrades

    public int getModelCount() {
        return CARS.length;
    }

    public short getLabelId(int car) {
        return (short)CARS[car][0];
    }

    public int getPrice(int car) {
        return this.prices[car];
    }

    /**
     * Half the price, and half of what the car's upgrades cost.
     */
    public int getSellPrice(int car) {
        int value = this.getPrice(car);
        for (int group = 0; group < 4; group++) {
            // Levels are counts: level 2 has paid prices 0 and 1.
            for (int level = 0; level < this.upgradeLevels[car][group]; level++) {
                value += this.upgradePrices[group][level];
            }
        }
        // Car 0 at tier 0 with speed level 2: (2000 + 600 + 1200) / 2 = 1900. The price is the
        // current one, after tier rises.
        return value / 2;
    }

    /**
     * Prices rise by a tenth with each career tier opened.
     */
    public void refreshPrices() {
        for (int car = 0; car < CARS.length; car++) {
            // Car 2 with highestTier 2: 9000 * 12 / 10 = 10800. highestTier reaches tierCount, 3,
            // after the last tier.
            this.prices[car] = CARS[car][1] * (10 + this.highestTier) / 10;
        }
    }

    public byte getOwnedModel(int index) {
        return this.findModel(index, true);
    }

    public byte getUnownedModel(int index) {
        return this.findModel(index, false);
    }

    /**
     * The index-th car whose owned flag is owned, or -1.
     */
    private byte findModel(int index, boolean owned) {
        for (byte car = 0; car < CARS.length; car++) {
            // index counts down only over the cars that match.
            if (this.owned[car] == owned && index-- == 0) {
                return car;
            }
        }
        return -1;
    }

    public void buyModel(int car) {
        // Credits are not checked here.
        int price = this.getPrice(car);
        this.credits -= price;
        this.totalSpent += price;
        this.owned[car] = true;
        this.ownedCount++;
        this.saveGame();
    }

    /**
     * The car's upgrades go with it. The career car sold, the first car still owned replaces it.
     */
    public void sellModel(int car) {
        this.credits += this.getSellPrice(car);
        this.owned[car] = false;
        this.ownedCount--;
        this.upgradeLevels[car] = new byte[4];
        // With no car left, selectedModel keeps the sold car.
        if (this.selectedModel == car && this.ownedCount > 0) {
            this.selectedModel = this.getOwnedModel(0);
        }
        this.saveGame();
    }

    public int getTotalSpent() {
        return this.totalSpent;
    }

    public byte getUpgradeLevel(int car, int group) {
        return this.upgradeLevels[car][group];
    }

    /**
     * Pays upgradePrices[group][level - 1] and sets the group's level.
     */
    public void buyUpgrade(int car, int group, int level) {
        // level starts at 1; 0 would index -1.
        int price = this.upgradePrices[group][level - 1];
        this.credits -= price;
        this.totalSpent += price;
        this.upgradeLevels[car][group] = (byte)level;
        this.saveGame();
    }

    /**
     * A car's stat for a group at a level: the base stat plus the group's upgradeValues up to the
     * level, a 16.16 fraction no larger than 1.
     */
    public int getUpgradePreview(int car, int group, int level) {
        int value = CARS[car][2 + group];
        // Car 0 speed at level 4: 26214 + 4 * 4915 = 45874, about 0.7.
        for (int step = 0; step < level && step < this.upgradeValues[group].length; step++) {
            value += this.upgradeValues[group][step];
        }
        return Math.min(value, 65536);
    }

    public int getFirstStat(int car, int level) {
        return this.getUpgradePreview(car, 0, level);
    }

    public int getSecondStat(int car, int level) {
        return this.getUpgradePreview(car, 1, level);
    }

    public int getThirdStat(int car, int level) {
        return this.getUpgradePreview(car, 2, level);
    }

    public int getFourthStat(int car, int level) {
        return this.getUpgradePreview(car, 3, level);
    }

    // ------------------------------------------------------------------ tracks and tiers

    /**
     * Tracks open for a quick race: those of the open tiers.
     */
    public int getSelectableCount() {
        int count = 0;
        while (this.getSelectable(count) >= 0) {
            count++;
        }
        return count;
    }

    public byte getSelectable(int index) {
        for (byte track = 0; track < TRACKS.length; track++) {
            // Tracks are listed in tier order; with highestTier 0, tracks 0 to 2 are open.
            if (TRACKS[track][1] <= this.highestTier && index-- == 0) {
                return track;
            }
        }
        return -1;
    }

    public short getTrackNameId(int track) {
        return (short)TRACKS[track][0];
    }

    public int getTrackRaceMode(int track) {
        return TRACKS[track][2];
    }

    /**
     * A track's figures for the race: length in metres, opponents, slowest and fastest opponent
     * pace, then the weights of the four stats.
     */
    public int[] getTrackFigures(int track) {
        int[] row = TRACKS[track];
        // Columns 3 to 6 and 8 to 11: the tier, mode and prize are left out.
        return new int[]{row[3], row[4], row[5], row[6], row[8], row[9], row[10], row[11]};
    }

    public short getTierNameId(int tier) {
        return (short)TIERS[tier][0];
    }

    public byte getTierEntryCount(int tier) {
        return (byte)(TIERS[tier].length - 1);
    }

    /**
     * A career race is labelled with its track's name.
     */
    public short getTierEntryId(int tier, int entry) {
        return this.getTrackNameId(this.getEntryTrack(tier, entry));
    }

    public byte getEntryTrack(int tier, int entry) {
        return (byte)TIERS[tier][entry + 1];
    }

    public byte getEntryMode(int tier, int entry) {
        return (byte)this.getTrackRaceMode(this.getEntryTrack(tier, entry));
    }

    public boolean isEntryCompleted(int tier, int entry) {
        return this.completed[tier][entry];
    }

    public int getTierIcon(byte tier) {
        // Two entries per tier: the icon at 2 * tier, the badge after it.
        return TierTable.iconIds[tier << 1];
    }

    public int getTierBadge(byte tier) {
        return TierTable.iconIds[(tier << 1) + 1];
    }

    public boolean hasBonusEntry() {
        // True only once the last tier is cleared.
        return this.highestTier == this.tierCount;
    }

    /**
     * Re-enters the menu scene on the bonus page.
     */
    public void openBonus() {
        this.enterScene(this.menuScene, 41);
    }

    // ------------------------------------------------------------------ races

    public void prepareRace(boolean career, byte tier, byte entry) {
        this.careerMode = career;
        this.currentTier = tier;
        this.currentEntry = entry;
        this.tierCleared = false;
        this.canChooseTier = false;
    }

    /**
     * 1 starts the race on raceTrack with the car of the race: the career car in career mode, the
     * car shown otherwise.
     */
    public void launch(int action) {
        if (action == 1) {
            // Other actions do nothing.
            this.enterScene(new RaceScene(), -1);
        }
    }

    public int getRaceCar() {
        return this.careerMode ? this.selectedModel : this.currentModel;
    }

    /**
     * Records a finished race: the time into the track's times table, the prize (the track's
     * first prize to the winner, half to the second, a quarter to the third) and a fifth of it as
     * bonus for a new record into the credits, the career progress, and the rows to highlight:
     * the time when it entered the table, the record when it is new, the prize when there is one.
     * Then the menu opens the times.
     */
    public void finishRace(int time, int position, int size) {
        int track = this.raceTrack;
        int prize = TRACKS[track][7];
        this.exitAfterRace = false;
        this.raceSize = size;
        this.racePosition = position;
        // position is 1-based: a prize of 1000 pays 1000, 500 and 250 to the first three, 0 below.
        this.prizeMoney = position <= 3 ? prize >> position - 1 : 0;
        // Inserted first: the flags and the bonus read its row.
        this.lastRecordIndex = this.insertTime(this.timesTables[track], time);
        this.firstRecord = this.lastRecordIndex >= 0;
        this.secondRecord = this.lastRecordIndex == 0;
        this.thirdRecord = this.prizeMoney > 0;
        this.bonusMoney = this.secondRecord ? prize / 5 : 0;
        this.credits += this.prizeMoney + this.bonusMoney;
        this.totalEarnings += this.prizeMoney + this.bonusMoney;
        // Ten points per place from the back: second of six adds 50.
        this.raceScore += (size - position + 1) * 10;
        // Kept even when the time misses the table.
        this.resultTimes[track] = time;
        this.resultPrizes[track] = this.prizeMoney;
        if (this.careerMode) {
            boolean won = position == 1;
            if (won) {
                this.completed[this.currentTier][this.currentEntry] = true;
            }
            // Only a win that completes the highest open tier advances it, so replays of earlier
            // tiers never do.
            if (won && this.currentTier == this.highestTier && this.isTierComplete(this.currentTier)) {
                this.highestTier++;
                this.refreshPrices();
                this.tierCleared = true;
                // Clamped so it stays an index into difficultyNames.
                this.difficulty = Math.min(this.highestTier, TextTable.difficultyNames.length - 1);
            }
            this.canChooseTier = won && !this.tierCleared;
        }
        this.saveGame();
        this.showTimes(track);
    }

    /**
     * The race was quit: nothing is recorded.
     */
    public void quitRace() {
        // Only the highlight state is reset; credits, times and progress stay.
        this.exitAfterRace = true;
        this.lastRecordIndex = -1;
        this.firstRecord = false;
        this.secondRecord = false;
        this.thirdRecord = false;
        this.showTimes(this.raceTrack);
    }

    private void showTimes(int track) {
        this.activeTrack = track;
        // Metres to kilometres in 16.16, shifted 7 more: 3000 m gives 3 << 16, then 25165824.
        // Lengths must stay below 32768 m for the first shift.
        this.distance = FixedMath.div(TRACKS[track][3] << 16, 1000 << 16) << 7;
        // null while the table holds no time.
        this.bestTimes = this.timesTables[track][0] == 0 ? null : this.timesTables[track];
        this.enterScene(this.menuScene, 25);
    }

    /**
     * Puts a time into a table of fastest times at its rank, the slowest dropping off the end; 0
     * marks an empty row. Returns the row, or -1 when the time is too slow for the table.
     */
    private int insertTime(int[] table, int time) {
        for (int row = 0; row < table.length; row++) {
            // Strict <: an equal time ranks after the one already there.
            if (table[row] == 0 || time < table[row]) {
                // arraycopy handles the overlap; the last row falls off.
                System.arraycopy(table, row, table, row + 1, table.length - row - 1);
                table[row] = time;
                return row;
            }
        }
        return -1;
    }

    private boolean isTierComplete(int tier) {
        for (int entry = 0; entry < this.completed[tier].length; entry++) {
            if (!this.completed[tier][entry]) {
                return false;
            }
        }
        return true;
    }

    public int getResultTime(int track) {
        return this.resultTimes[track];
    }

    public int getRecordTime(int track) {
        return this.timesTables[track][0];
    }

    public int getResultPrize(int track) {
        return this.resultPrizes[track];
    }

    // ------------------------------------------------------------------ settings, slots and saves

    public void setTutorialPage(int page) {
        this.tutorialPage = (byte)page;
        this.saveSettings();
    }

    public void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(this.soundEnabled);
            out.writeBoolean(this.vibrationEnabled);
            out.writeBoolean(this.hintsEnabled);
            // -1, no slot, round-trips through the signed byte.
            out.writeByte(this.saveSlot);
            out.writeByte(this.tutorialPage);
            writeRecord("settings", bytes.toByteArray());
        }
        catch (Exception e) {
            System.out.println("settings not saved: " + e);
        }
    }

    private void loadSettings() {
        try {
            DataInputStream in = readRecord("settings");
            if (in != null) {
                this.soundEnabled = in.readBoolean();
                this.vibrationEnabled = in.readBoolean();
                this.hintsEnabled = in.readBoolean();
                this.saveSlot = in.readByte();
                this.tutorialPage = in.readByte();
            }
        }
        catch (Exception e) {
            System.out.println("settings not loaded: " + e);
        }
    }

    /**
     * Loads the game saved in slot index, or a new game when the slot is empty.
     */
    public void selectSaveSlot(int index) {
        this.saveSlot = index;
        this.loadGame();
    }

    /**
     * Puts the current slot's game back to a new game and saves it.
     */
    public void resetProgress() {
        this.newGame();
        this.saveGame();
    }

    private void newGame() {
        this.credits = START_CREDITS;
        this.totalEarnings = 0;
        this.totalSpent = 0;
        this.owned = new boolean[CARS.length];
        this.ownedCount = 0;
        this.selectedModel = 0;
        this.currentModel = 0;
        this.workshopUnlocked = false;
        this.upgradeLevels = new byte[CARS.length][4];
        this.highestTier = 0;
        // Rows sized by each tier's entries, so the save and load loops follow TIERS.
        this.completed = new boolean[TIERS.length][];
        for (int tier = 0; tier < TIERS.length; tier++) {
            this.completed[tier] = new boolean[this.getTierEntryCount(tier)];
        }
        this.difficulty = 0;
        this.raceScore = 0;
        this.racePosition = 0;
        this.raceSize = 0;
        // TIMES rows per track, 0 meaning empty.
        this.timesTables = new int[TRACKS.length][TIMES];
        this.resultTimes = new int[TRACKS.length];
        this.resultPrizes = new int[TRACKS.length];
        this.refreshPrices();
    }

    private void loadGame() {
        // Defaults first, so a missing slot or record gives a new game and ownedCount counts up
        // from 0.
        this.newGame();
        if (this.saveSlot < 0) {
            return;
        }
        try {
            DataInputStream in = readRecord("slot" + this.saveSlot);
            if (in == null) {
                return;
            }
            // Fields are read in exactly saveGame's order; changing one side without the other
            // breaks every saved slot.
            this.credits = in.readInt();
            this.totalEarnings = in.readInt();
            this.totalSpent = in.readInt();
            for (int car = 0; car < CARS.length; car++) {
                this.owned[car] = in.readBoolean();
                this.ownedCount += this.owned[car] ? 1 : 0;
                // Four level bytes per car.
                in.readFully(this.upgradeLevels[car]);
            }
            this.selectedModel = in.readByte();
            this.currentModel = this.selectedModel;
            this.workshopUnlocked = in.readBoolean();
            this.highestTier = in.readByte();
            for (int tier = 0; tier < TIERS.length; tier++) {
                for (int entry = 0; entry < this.completed[tier].length; entry++) {
                    this.completed[tier][entry] = in.readBoolean();
                }
            }
            this.difficulty = in.readByte();
            this.raceScore = in.readInt();
            this.racePosition = in.readByte();
            this.raceSize = in.readByte();
            for (int track = 0; track < TRACKS.length; track++) {
                for (int row = 0; row < TIMES; row++) {
                    this.timesTables[track][row] = in.readInt();
                }
                this.resultTimes[track] = in.readInt();
                this.resultPrizes[track] = in.readInt();
            }
            // Prices follow the loaded highestTier.
            this.refreshPrices();
        }
        catch (Exception e) {
            System.out.println("slot " + this.saveSlot + " not loaded: " + e);
            // A short or bad record throws part way; starting over drops the half-read values.
            this.newGame();
        }
    }

    /**
     * Saves the current slot's game. Nothing is saved before a slot is chosen.
     */
    private void saveGame() {
        if (this.saveSlot < 0) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.credits);
            out.writeInt(this.totalEarnings);
            out.writeInt(this.totalSpent);
            for (int car = 0; car < CARS.length; car++) {
                out.writeBoolean(this.owned[car]);
                out.write(this.upgradeLevels[car]);
            }
            out.writeByte(this.selectedModel);
            out.writeBoolean(this.workshopUnlocked);
            out.writeByte(this.highestTier);
            for (int tier = 0; tier < TIERS.length; tier++) {
                for (int entry = 0; entry < this.completed[tier].length; entry++) {
                    out.writeBoolean(this.completed[tier][entry]);
                }
            }
            // difficulty, racePosition and raceSize go out as single bytes and come back signed.
            out.writeByte(this.difficulty);
            out.writeInt(this.raceScore);
            out.writeByte(this.racePosition);
            out.writeByte(this.raceSize);
            for (int track = 0; track < TRACKS.length; track++) {
                for (int row = 0; row < TIMES; row++) {
                    out.writeInt(this.timesTables[track][row]);
                }
                out.writeInt(this.resultTimes[track]);
                out.writeInt(this.resultPrizes[track]);
            }
            writeRecord("slot" + this.saveSlot, bytes.toByteArray());
        }
        catch (Exception e) {
            System.out.println("slot " + this.saveSlot + " not saved: " + e);
        }
    }

    /**
     * A record store holds one record: the data saved under its name.
     */
    private static void writeRecord(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            // The first save adds the record; later ones overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // The single record's id is the last one issued.
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            }
        }
        finally {
            store.closeRecordStore();
        }
    }

    private static DataInputStream readRecord(String name) throws Exception {
        String[] names = RecordStore.listRecordStores();
        // Checked first since openRecordStore with false throws for a store that does not exist;
        // the list is null when there are none.
        for (int index = 0; names != null && index < names.length; index++) {
            if (names[index].equals(name)) {
                RecordStore store = RecordStore.openRecordStore(name, false);
                try {
                    // The data is read before the finally closes the store.
                    byte[] data = store.getRecord(store.getNextRecordID() - 1);
                    return new DataInputStream(new ByteArrayInputStream(data));
                }
                finally {
                    store.closeRecordStore();
                }
            }
        }
        return null;
    }
}
