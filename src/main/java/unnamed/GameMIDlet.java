package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: the engine, shown full screen, runs the menu scene.
 */
public final class GameMIDlet
extends MIDlet {
    protected void startApp() {
        GameContext engine = GameContext.getInstance();
        // startApp also runs on resume after a pause, so the engine is started only once.
        if (engine.loop == null) {
            engine.start(this, new GameScene());
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameContext.getInstance().running = false;
    }
}
