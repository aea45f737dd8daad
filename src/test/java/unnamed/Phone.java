package unnamed;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Node;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless mode, in this JVM, and drives it as a
 * user does: key and soft-key presses into the engine's canvas, then frames of the loop, each
 * painted, stepped here instead of by the loop's thread.
 */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    final GameContext engine;
    /**
     * The same 240 x 320 as the device set in start, so frames paint at the device's size.
     */
    private final Image screen = Image.createImage(240, 320);

    private Phone(GameContext engine) {
        this.engine = engine;
    }

    /**
     * Starts the program and takes over its loop once the menu scene is running.
     */
    static Phone start() throws Exception {
        // A new program: the engine of an earlier start in this JVM is dropped.
        field(GameContext.class, "instance").set(null, null);
        // The MIDlet must load through the system class loader, or the GameContext read here would
        // be a different class from the running one.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
        return takeOver(GameContext.getInstance());
    }

    /**
     * Ends the program and starts it again on the same phone, whose record stores stay.
     */
    Phone restart() throws Exception {
        this.engine.running = false;
        field(GameContext.class, "instance").set(null, null);
        new GameMIDlet().startApp();
        return takeOver(GameContext.getInstance());
    }

    private static Phone takeOver(GameContext engine) throws Exception {
        // Up to 500 x 10 ms, five seconds, for the loop thread to appear.
        for (int wait = 0; engine.loop == null && wait < 500; wait++) {
            Thread.sleep(10);
        }
        // Stops the engine's own loop and joins its thread, so frames run only from here; running
        // is then restored, since the tests read it for program end.
        engine.running = false;
        engine.loop.join();
        engine.running = true;
        Phone phone = new Phone(engine);
        phone.frames(2);
        return phone;
    }

    /**
     * Runs n frames of 50 ms, painting each.
     */
    void frames(int n) {
        for (int frame = 0; frame < n; frame++) {
            // A fixed 50 ms step keeps timing the same from run to run: 20 frames a second.
            this.engine.frame(50);
            this.engine.paint(this.screen.getGraphics());
        }
    }

    /**
     * Presses a key, then lets half a second of frames run: enough for a fade and the soft keys.
     */
    void press(int keyCode) {
        this.engine.keyPressed(keyCode);
        this.frames(10);
    }

    /**
     * Runs frames until the menu scene is in state, for twenty seconds at most.
     */
    void waitFor(int state) throws Exception {
        // Gives up quietly after 400 frames (20 s); callers assert the state afterwards.
        for (int frame = 0; frame < 400 && this.state() != state; frame++) {
            this.frames(1);
        }
    }

    int state() throws Exception {
        Object scene = field(GameContext.class, "scene").get(this.engine);
        // -1 while the scene is not a GameScene.
        return scene instanceof GameScene ? field(GameScene.class, "state").getByte(scene) : -1;
    }

    int field(String name) throws Exception {
        return field(GameContext.class, name).getInt(this.engine);
    }

    int selection() throws Exception {
        // Throws IllegalArgumentException when the scene is not a GameScene.
        return field(GameScene.class, "selectionIndex").getByte(field(GameContext.class, "scene").get(this.engine));
    }

    /**
     * The menu scene's node of the car shown, and the group a node is attached to.
     */
    Node carNode() throws Exception {
        return (Node)field(GameScene.class, "currentNode").get(field(GameContext.class, "scene").get(this.engine));
    }

    static Object parentOf(Node node) throws Exception {
        return field(Node.class, "parent").get(node);
    }

    /**
     * Finds only fields declared by owner itself, not inherited ones; setAccessible opens private
     * ones.
     */
    private static Field field(Class owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * First start: picks save slot slot and answers the sound question, then waits for the main
     * menu.
     */
    void firstStart(int slot, boolean sound) throws Exception {
        this.waitFor(0);
        for (int move = 0; move < slot; move++) {
            this.press(DOWN);
        }
        this.press(SOFT_RIGHT);
        this.press(sound ? SOFT_RIGHT : SOFT_LEFT);
        this.waitFor(4);
    }

    /**
     * From the main menu: quick race with the car-th car on the track-th open track, run to the
     * times list.
     */
    void quickRace(int car, int track) throws Exception {
        this.press(FIRE);
        // The car list opens on the car shown last.
        for (int move = 0; move < 4 && this.selection() != car; move++) {
            this.press(RIGHT);
        }
        this.press(SOFT_RIGHT);
        for (int move = 0; move < track; move++) {
            this.press(DOWN);
        }
        this.press(SOFT_RIGHT);
        this.waitFor(25);
    }

    /**
     * From the main menu of a new game: buys the car-th car in the shop, which opens the career
     * screen.
     */
    void buyFirstCar(int car) throws Exception {
        this.press(DOWN);
        this.press(FIRE);
        for (int move = 0; move < car; move++) {
            this.press(RIGHT);
        }
        this.press(SOFT_RIGHT);
        this.press(SOFT_RIGHT);
    }
}
