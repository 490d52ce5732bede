/*
 * Drives a live TacoSpin window with Robot input and checks the result by reading its private
 * fields, including the Clip in girlsJustWantToHaveFun. Setup waits for focus so key presses reach
 * the window, and teardown closes the clip before disposing it. Timed behaviour such as spinning,
 * fading and playback is polled through waitFor.
 */
package me.quanotia.tacospin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.sound.sampled.Clip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs inside stubs/desktop: real key presses and clicks through java.awt.Robot, private fields read by reflection.
public class TacoSpinTest {

    private Robot robot;
    private TacoSpin tacoSpin;

    @Before
    public void startTacoSpin() throws Exception {
        robot = new Robot();
        tacoSpin = new TacoSpin();
        // waitFor fails the setup if focus does not arrive within 5000 ms.
        waitFor(() -> tacoSpin.isFocused(), 5000);
    }

    @After
    public void closeTacoSpin() throws Exception {
        clip().close();
        tacoSpin.dispose();
    }

    @Test
    public void startShowsTheTacoSpinningAndPlaysTheMusic() throws Exception {
        assertEquals("Taco Spin", tacoSpin.getTitle());
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), tacoSpin.getSize());
        // Spinning and playback start asynchronously, so both are polled.
        waitFor(() -> (int) field("spins") > 0, 5000);
        waitFor(() -> clip().isRunning(), 5000);
    }

    @Test
    public void tenthSpinShowsAMessageThatFadesOut() throws Exception {
        // msg is read once spins reaches 10, before it has had time to fade.
        waitFor(() -> (int) field("spins") == 10, 20000);
        assertEquals("You really like tacos!", field("msg"));
        waitFor(() -> "".equals(field("msg")), 5000);
    }

    @Test
    public void doubleClickSwitchesTheSimpleTaco() throws Exception {
        doubleClick();
        assertTrue((boolean) field("keepItSimple"));
        doubleClick();
        assertFalse((boolean) field("keepItSimple"));
    }

    @Test
    public void hHidesAndShowsTheKeyHelp() throws Exception {
        // The help starts shown, so the first H hides it.
        press(KeyEvent.VK_H);
        assertFalse((boolean) field("showKeys"));
        press(KeyEvent.VK_H);
        assertTrue((boolean) field("showKeys"));
    }

    @Test
    public void mStopsAndRestartsTheMusic() throws Exception {
        waitFor(() -> clip().isRunning(), 5000);
        press(KeyEvent.VK_M);
        // Checked at once because press waits for the event queue to go idle; restarting is
        // polled.
        assertFalse(clip().isRunning());
        press(KeyEvent.VK_M);
        waitFor(() -> clip().isRunning(), 5000);
    }

    @Test
    public void f5RestartsEverything() throws Exception {
        doubleClick();
        // the stand-in sound card reports positions about a second behind, so the song is let run 2.5 s first
        waitFor(() -> (int) field("spins") > 0 && clip().getMicrosecondPosition() > 2500000, 10000);
        long positionBefore = clip().getMicrosecondPosition();
        press(KeyEvent.VK_F5);
        // keepItSimple was set true by the double click, so false here shows F5 reset it.
        assertEquals(0, (int) field("spins"));
        assertEquals("", field("msg"));
        assertFalse((boolean) field("keepItSimple"));
        assertTrue(clip().getMicrosecondPosition() < positionBefore);
        waitFor(() -> clip().isRunning(), 5000);
    }

    @Test
    public void mPlaysTheMusicAgainAfterItHasPlayedOut() throws Exception {
        // The second wait gives the clip time to report it stopped before M is pressed.
        waitFor(() -> clip().getMicrosecondPosition() >= clip().getMicrosecondLength(), 15000);
        waitFor(() -> !clip().isRunning(), 5000);
        press(KeyEvent.VK_M);
        waitFor(() -> clip().isRunning(), 5000);
    }

    /**
     * Reflection lifts the private access check; a renamed field throws NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = TacoSpin.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(tacoSpin);
    }

    private Clip clip() throws Exception {
        return (Clip) field("girlsJustWantToHaveFun");
    }

    private void press(int keyCode) {
        robot.keyPress(keyCode);
        robot.keyRelease(keyCode);
        robot.waitForIdle();
    }

    private void doubleClick() {
        // Aims at the window's center, e.g. 960,540 for a 1920x1080 window at 0,0.
        robot.mouseMove(tacoSpin.getX() + tacoSpin.getWidth()/2, tacoSpin.getY() + tacoSpin.getHeight()/2);
        for(int click = 0; click < 2; click++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        robot.waitForIdle();
    }

    /**
     * Polls every 20 ms; the deadline is checked only after a failed poll, so a true condition
     * passes even with millis 0, and an exception from it ends the wait.
     */
    static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while(!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }
}
