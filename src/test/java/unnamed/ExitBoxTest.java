/*
 * Checks the main menu (state 4) after a first start with sound on: its selection wraps at both
 * ends, and its left soft key opens state 35, which either returns to the menu or ends the
 * program.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitBoxTest {
    @Test
    public void mainMenuWrapsAndExitBoxReturnsOrEnds() throws Exception {
        Phone phone = Phone.start();
        phone.firstStart(0, true);
        assertEquals(4, phone.state());
        // Up from the first entry wraps to the last, down wraps back.
        phone.press(Phone.UP);
        assertEquals(4, phone.selection());
        phone.press(Phone.DOWN);
        assertEquals(0, phone.selection());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(35, phone.state());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(4, phone.state());
        assertTrue(phone.engine.running);
        // Opens state 35 again; this time the right soft key moves the scene to state 33 and
        // clears running.
        phone.press(Phone.SOFT_LEFT);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(33, phone.state());
        assertFalse(phone.engine.running);
    }
}
