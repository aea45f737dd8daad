package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that the engine runs. Every frame the engine calls handleInput, then tick, then
 * renderScene. A scene is entered when the engine switches to it and left when it switches away.
 */
public abstract class Scene {
    /**
     * Loading progress from 0 to 100. The scene shows its loading screen below 100.
     */
    protected int progress;
    /**
     * Set by the engine once the scene has been entered.
     */
    protected boolean loaded;
    /**
     * State that enter() opens, set by the engine before it enters the scene. -1 means none.
     */
    protected int startState = -1;

    /**
     * Called when the engine switches to this scene, after it has set startState; -1 there asks
     * for no particular state.
     */
    public abstract void enter();

    public abstract void release();

    /**
     * Called when the engine switches away; switching back later enters the scene again.
     */
    public abstract void leave();

    /**
     * ms is the time elapsed since the last frame.
     */
    public abstract void tick(int ms);

    public abstract void renderScene(Graphics graphics);

    /**
     * keys is the mask of keys held and not yet consumed, softKey the code of the soft key
     * pressed, or 0.
     */
    public abstract void handleInput(int keys, int softKey);
}
