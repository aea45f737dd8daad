package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's sprites, read from the sprite table: per sprite its frame count, frame size, the
 * reference point drawn at (x, y), and anchor points inside a frame that layouts read. The art is
 * missing, so every frame is a blank, transparent image of its size.
 */
public final class SpriteBank {
    /**
     * Colours that setColor picks by index: 0 black, 2 table fill, 3 highlight strip, 14 box fill.
     */
    private static final int[] PALETTE = new int[]{0x000000, 0xFFFFFF, 0x1C2F5A, 0x3C64B4, 0xFFCC00, 0xC03020, 0x30A040, 0x808080, 0x404040, 0xE0E0E0, 0x102040, 0x5078C8, 0xA0B4DC, 0x202020, 0x283C6E, 0x000000};
    /**
     * Each animation frame shows for 100 ms.
     */
    private static final int FRAME_TIME = 100;
    /**
     * Sprite id to {frames, width, height, refX, refY, anchorX0, anchorY0, anchorX1, ...}.
     */
    private final Hashtable table = new Hashtable();
    /**
     * Sprite id to its frames, built by preload or the first draw.
     */
    private final Hashtable images = new Hashtable();
    private int time;

    /**
     * One line per sprite: id, frame count, width, height, reference x and y, then anchor points.
     */
    public SpriteBank(InputStream in) throws IOException {
        String[] lines = GameContext.readLines(in);
        for (int line = 0; line < lines.length; line++) {
            String[] fields = GameContext.splitWords(lines[line]);
            // Lines of fewer than six fields (the id and the five size and reference values) and
            // lines starting with # are skipped.
            if (fields.length < 6 || fields[0].startsWith("#")) {
                continue;
            }
            int[] values = new int[fields.length - 1];
            for (int index = 0; index < values.length; index++) {
                // A field that is not a number throws NumberFormatException and ends the whole
                // load.
                values[index] = Integer.parseInt(fields[index + 1]);
            }
            // A repeated id replaces the values of the earlier line.
            this.table.put(new Integer(Integer.parseInt(fields[0])), values);
        }
    }

    private int[] entry(int id) {
        int[] values = (int[])this.table.get(new Integer(id));
        if (values == null) {
            throw new IllegalArgumentException("no sprite " + id);
        }
        return values;
    }

    /**
     * Builds the frames of a sprite now, so its first draw does not. The flags say whether to keep
     * the frames and whether they have transparency; the blank frames always have both.
     */
    public void preload(int id, boolean keep, boolean transparent) {
        // Built frames are always kept, whatever keep says, and a sprite already built is left as
        // it is.
        if (this.images.get(new Integer(id)) == null) {
            int[] values = this.entry(id);
            // A frame count of 0 gives an empty array, and drawSprite then throws
            // ArithmeticException in its modulo.
            Image[] frames = new Image[values[0]];
            for (int frame = 0; frame < frames.length; frame++) {
                frames[frame] = Image.createRGBImage(new int[values[1] * values[2]], values[1], values[2], transparent);
            }
            this.images.put(new Integer(id), frames);
        }
    }

    /**
     * Draws a frame with its reference point at (x, y). A sprite of several frames steps through
     * them with the animation clock, starting at the frame asked for.
     */
    public void drawSprite(Graphics graphics, int id, int frame, int x, int y) {
        int[] values = this.entry(id);
        this.preload(id, true, true);
        Image[] frames = (Image[])this.images.get(new Integer(id));
        // Example: frame 1 of a 4-frame sprite at clock 250 ms shows frame (1 + 250 / 100) % 4 =
        // 3.
        Image image = frames[(frame + this.time / FRAME_TIME) % frames.length];
        // Reference point (8, 4) drawn at (50, 20) puts the frame's top left at (42, 16).
        graphics.drawImage(image, x - values[3], y - values[4], Graphics.TOP | Graphics.LEFT);
    }

    public void setColor(Graphics graphics, int index) {
        // index must be 0 to 15, or this throws ArrayIndexOutOfBoundsException.
        graphics.setColor(PALETTE[index]);
    }

    public int getFrameWidth(int id, int frame) {
        // All frames of a sprite share one size, so frame is not read.
        return this.entry(id)[1];
    }

    public int getFrameHeight(int id, int frame) {
        return this.entry(id)[2];
    }

    /**
     * Anchor point number point of a frame, relative to the reference point.
     */
    public int getAnchorX(int id, int frame, int point) {
        // Point 0 reads values[5] and [6], point 1 values[7] and [8]; frame is not read.
        return this.entry(id)[5 + point * 2];
    }

    public int getAnchorY(int id, int frame, int point) {
        return this.entry(id)[6 + point * 2];
    }

    /**
     * Advances the animation clock by ms.
     */
    public void animate(int ms) {
        // The clock wraps at 360000 ms, a multiple of FRAME_TIME, so the int never overflows and
        // frame steps restart at 0.
        this.time = (this.time + ms) % (FRAME_TIME * 3600);
    }
}
