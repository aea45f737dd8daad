/*
 * Follows a first start: the second slot is chosen on the slot list, sound is refused at the sound
 * question, and the timed screens then lead through a tip page to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstStartTest {
    @Test
    public void firstStartChoosesSlotAsksSoundAndReachesMainMenu() throws Exception {
        Phone phone = Phone.start();
        phone.waitFor(0);
        assertEquals(0, phone.state());
        phone.press(Phone.DOWN);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, phone.state());
        assertEquals(1, phone.engine.saveSlot);
        phone.press(Phone.SOFT_LEFT);
        assertFalse(phone.engine.soundEnabled);
        // Splash 3 s, logo 2 s, then the first tip for 5 s.
        phone.frames(110);
        assertEquals(34, phone.state());
        assertEquals(1, phone.engine.tutorialPage);
        phone.waitFor(4);
        assertEquals(4, phone.state());
        assertTrue(phone.engine.introShown);
    }
}
