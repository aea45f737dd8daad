/*
 * Stand-in for the race itself, which the first commit does not hold and which would outgrow all
 * its callers. It shows that the race is running (track, car, race clock), works out the finishing
 * time and position from the car's four stats at its upgrade levels and the track's field, and
 * hands the result to the engine; the back soft key quits the race.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The race scene the engine switches to on launch(1).
 */
public final class RaceScene
extends Scene {
    /**
     * Real time the race is shown for, in milliseconds, while the race clock runs to the finish.
     */
    private static final int SHOWN_MS = 3000;
    private final GameContext engine = GameContext.getInstance();
    private int car;
    private int track;
    private int finishTime;
    private int position;
    private int size;
    private int elapsed;
    private boolean over;

    public void enter() {
        this.engine.prepare();
        this.car = this.engine.getRaceCar();
        this.track = this.engine.raceTrack;
        int[] figures = this.engine.getTrackFigures(this.track);
        // The car's pace: its four stats at their upgrade levels, weighted by the track.
        int pace = 0;
        for (int group = 0; group < 4; group++) {
            int stat = this.engine.getUpgradePreview(this.car, group, this.engine.getUpgradeLevel(this.car, group));
            pace += stat * figures[4 + group] / 100;
        }
        this.finishTime = timeFor(figures[0], pace);
        // Opponents' paces spread evenly from the slowest to the fastest; each faster one finishes
        // ahead.
        int opponents = figures[1];
        this.position = 1;
        for (int opponent = 0; opponent < opponents; opponent++) {
            int opponentPace = figures[2] + (figures[3] - figures[2]) * opponent / Math.max(1, opponents - 1);
            if (timeFor(figures[0], opponentPace) < this.finishTime) {
                this.position++;
            }
        }
        this.size = opponents + 1;
        this.elapsed = 0;
        this.over = false;
        this.engine.clearColor = 0;
        this.engine.setSoftKeys(3, 0);
        this.engine.refreshSoftKeys();
        this.engine.releaseKeys();
        this.progress = 100;
        this.engine.onEntered();
    }

    /**
     * Seconds (16.16) to cover length metres at a pace from 0 to 1: 20 m/s at 0, 60 m/s at 1.
     */
    private static int timeFor(int length, int pace) {
        return FixedMath.div(length << 16, (20 << 16) + 40 * pace);
    }

    public void release() {
    }

    public void leave() {
        this.engine.setActive(false);
    }

    public void tick(int ms) {
        this.engine.update(ms);
        this.elapsed += ms;
        if (this.elapsed >= SHOWN_MS && !this.over) {
            this.over = true;
            this.engine.finishRace(this.finishTime, this.position, this.size);
        }
    }

    public void handleInput(int keys, int softKey) {
        if (softKey == 3 && !this.over) {
            this.over = true;
            this.engine.resetKeys();
            this.engine.quitRace();
        }
    }

    public void renderScene(Graphics graphics) {
        if (!this.loaded) {
            this.engine.drawLoading(graphics, this.progress);
            return;
        }
        TextFont title = this.engine.getFont(3);
        TextFont body = this.engine.getFont(1);
        int x = this.engine.centerX();
        this.engine.drawText(graphics, this.engine.getTrackNameId(this.track), title, x, 60, Graphics.HCENTER | Graphics.TOP);
        this.engine.drawText(graphics, this.engine.getLabelId(this.car), body, x, 90, Graphics.HCENTER | Graphics.TOP);
        int clock = (int)((long)this.finishTime * Math.min(this.elapsed, SHOWN_MS) / SHOWN_MS);
        this.engine.drawText(graphics, 102, body, x, 140, Graphics.HCENTER | Graphics.TOP);
        this.engine.drawTextParts(graphics, GameContext.timeToParts(clock), title, x, 160, Graphics.HCENTER | Graphics.TOP);
        this.engine.sprites.setColor(graphics, 14);
        graphics.fillRect(20, 200, this.engine.getWidth() - 40, 8);
        this.engine.sprites.setColor(graphics, 4);
        graphics.fillRect(20, 200, (this.engine.getWidth() - 40) * Math.min(this.elapsed, SHOWN_MS) / SHOWN_MS, 8);
        this.engine.drawSoftKeys(graphics);
    }
}
