/*
 * Runs quick races through Phone.quickRace and checks what the engine keeps once RaceScene reports
 * a finish: result time, position and field size, the five-row best-times table with its record
 * flags, and prize and bonus credits on top of the starting 8000. It also checks which screens
 * follow the times list, that quitting a race records nothing, and that a faster car beats a
 * slower one on the same track.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickRaceTest {
    @Test
    public void quickRaceRecordsTheResultAndShowsTimesPagesAndRetryMenu() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        // Second car on the second open track; quickRace returns once state 25 shows.
        phone.quickRace(1, 1);
        assertEquals(25, phone.state());
        assertEquals(1, engine.raceTrack);
        assertEquals(1, engine.currentModel);
        assertFalse(engine.exitAfterRace);
        // The first time on a track is its record, in row 0 of a table of five.
        assertEquals(5, engine.bestTimes.length);
        assertEquals(0, engine.lastRecordIndex);
        assertEquals(engine.getResultTime(1), engine.getRecordTime(1));
        assertTrue(engine.firstRecord && engine.secondRecord);
        assertEquals(6, engine.raceSize);
        // The third record flag follows whether any prize was paid.
        assertEquals(engine.prizeMoney > 0, engine.thirdRecord);
        assertEquals(8000 + engine.prizeMoney + engine.bonusMoney, engine.credits);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(26, phone.state());
        // The right soft key led to state 26, and the left one goes back; two FIRE presses then
        // reach the retry menu (state 31).
        phone.press(Phone.SOFT_LEFT);
        assertEquals(25, phone.state());
        phone.press(Phone.FIRE);
        phone.press(Phone.FIRE);
        assertEquals(31, phone.state());
        // Race again: the same track, a second time into the table.
        phone.press(Phone.DOWN);
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor(25);
        // The rerun keeps track 1, and its time fills row 1, below the first run's record.
        assertEquals(1, engine.activeTrack);
        assertEquals(engine.getResultTime(1), engine.bestTimes[1]);
        // Three right soft keys step from the times list back to the main menu.
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, phone.state());
    }

    @Test
    public void quittingRecordsNothingAndRaceModeOneSkipsThePages() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        phone.press(Phone.FIRE);
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_LEFT);
        assertEquals(5, phone.state());
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        phone.frames(10);
        // Even counted from the first of these presses, 30 frames of 50 ms make 1.5 s, under the
        // 3000 ms the race is shown for, so the quit sets RaceScene's over flag before its timer
        // can report a finish.
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor(25);
        assertTrue(engine.exitAfterRace);
        // With no finish, no table is made, no prize is paid and the track has no record.
        assertNull(engine.bestTimes);
        assertEquals(8000, engine.credits);
        assertEquals(0, engine.getRecordTime(0));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, phone.state());
        // Track 2 races in mode 1: from the times list straight to the retry menu.
        phone.quickRace(0, 2);
        assertEquals(1, engine.raceMode);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(31, phone.state());
    }

    @Test
    public void fasterCarFinishesFirstAndSlowerTimeTakesItsRank() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, false);
        GameContext engine = phone.engine;
        // The fourth car races track 0 first, then the first car on the same track.
        phone.quickRace(3, 0);
        int fastTime = engine.getResultTime(0);
        int fastPosition = engine.racePosition;
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        phone.press(Phone.SOFT_RIGHT);
        phone.quickRace(0, 0);
        // timeFor gives a longer time to a lower pace: 1000 m take 50 s at pace 0 and about 16.7 s
        // at pace 1, and more opponents' evenly spread paces then come out faster.
        assertTrue(engine.getResultTime(0) > fastTime);
        assertTrue(engine.racePosition > fastPosition);
        // The slower time goes below the record, which stays; no record row is highlighted.
        assertEquals(1, engine.lastRecordIndex);
        assertEquals(fastTime, engine.getRecordTime(0));
        assertEquals(5, engine.bestTimes.length);
        assertTrue(engine.firstRecord);
        assertFalse(engine.secondRecord);
        // With the second flag cleared, this run earns no bonus.
        assertEquals(0, engine.bonusMoney);
    }
}
