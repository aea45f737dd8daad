package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void settingsSlotsAndResetAreSavedAndSurviveARestart() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        // A purchase in slot 0.
        phone.buyFirstCar(0);
        // Soft left leaves the career screen for the main menu.
        phone.press(Phone.SOFT_LEFT);
        // 8000 start credits less 2000 for car 0.
        assertEquals(6000, engine.credits);
        // Options is third once the career entry stands.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertEquals(7, phone.state());
        // Sound was off from the first start; fire on the first row turns it on.
        phone.press(Phone.FIRE);
        assertTrue(engine.soundEnabled);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        assertFalse(engine.vibrationEnabled);
        // Slot 1 holds a new game; backing out of the slot list changes nothing.
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals(8, phone.state());
        // The slot list opens on the slot in use.
        assertEquals(0, phone.selection());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(7, phone.state());
        assertEquals(0, engine.saveSlot);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        // Picking slot 1 loads its own game, untouched by the purchase in slot 0.
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(7, phone.state());
        assertEquals(1, engine.saveSlot);
        assertEquals(8000, engine.credits);
        assertEquals(0, engine.ownedCount);
        // The menu opens on slot 1's game: five entries, no career (up wraps to the last).
        phone.press(Phone.SOFT_LEFT);
        assertEquals(4, phone.state());
        phone.press(Phone.UP);
        assertEquals(4, phone.selection());
        // A purchase in slot 1 brings the career entry; reset: "no" returns to its row, "yes"
        // resets slot 1 alone.
        phone.press(Phone.DOWN);
        phone.buyFirstCar(0);
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.UP);
        // Six entries now: up from the first wraps to index 5.
        assertEquals(5, phone.selection());
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals(7, phone.state());
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals(36, phone.state());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(7, phone.state());
        assertEquals(3, phone.selection());
        phone.press(Phone.FIRE);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, phone.state());
        // Yes resets slot 1: 8000 credits and, as up wraps to 4, no career entry.
        assertEquals(8000, engine.credits);
        phone.press(Phone.UP);
        assertEquals(4, phone.selection());
        // After a restart: settings and slot kept, no slot list, the sound question asked.
        phone = phone.restart();
        engine = phone.engine;
        // The sound question (1) comes straight away: the slot is kept, so the slot list is
        // skipped.
        assertEquals(1, phone.state());
        assertEquals(1, engine.saveSlot);
        assertTrue(engine.soundEnabled);
        assertFalse(engine.vibrationEnabled);
        assertEquals(8000, engine.credits);
        // Slot 0 still holds its purchase: the reset touched slot 1 only.
        engine.selectSaveSlot(0);
        assertEquals(6000, engine.credits);
        assertEquals(1, engine.ownedCount);
        assertTrue(engine.workshopUnlocked);
    }

    @Test
    public void helpScrollsToItsEndAndBonusPageLeadsToSlotsOrExit() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals(9, phone.state());
        // Sixty presses go past the end of the help text, which then stays put.
        for (int line = 0; line < 60; line++) {
            phone.press(Phone.DOWN);
        }
        int end = phone.field("pageScroll");
        assertTrue(end > 0);
        phone.press(Phone.DOWN);
        assertEquals(end, phone.field("pageScroll"));
        phone.press(Phone.UP);
        assertEquals(end - 1, phone.field("pageScroll"));
        phone.press(Phone.SOFT_LEFT);
        assertEquals(4, phone.state());
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals(10, phone.state());
        // Another page opens at the top: the scroll is not carried over from help.
        assertEquals(0, phone.field("pageScroll"));
        phone.press(Phone.SOFT_LEFT);
        // Every tier cleared: the menu, opened again, shows the bonus entry after options.
        engine.highestTier = engine.tierCount;
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.frames(2);
        assertEquals(41, phone.state());
        // Exit saves the game, so the bonus entry is there after a restart.
        phone.press(Phone.SOFT_LEFT);
        // Soft left on the bonus page ends the program.
        assertFalse(engine.running);
        phone = phone.restart();
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor(4);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.frames(2);
        assertEquals(41, phone.state());
        // OK leads to the slot list; an empty slot opens a menu with neither bonus nor career.
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, phone.state());
        // Slot 1 is empty; soft right picks it, the next answers the sound question.
        phone.press(Phone.DOWN);
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor(4);
        phone.press(Phone.UP);
        assertEquals(4, phone.selection());
    }
}
