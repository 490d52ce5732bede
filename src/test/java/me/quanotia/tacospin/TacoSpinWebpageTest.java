/*
 * Starts TacoSpin in a separate JVM with the same Java installation and class path, waits for its
 * white window to show on screen, presses W and expects the process to exit with status 0 after
 * printing the webpage address it was asked to open.
 */
package me.quanotia.tacospin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// Runs inside stubs/desktop, whose stand-in browser prints the address it is handed.
public class TacoSpinWebpageTest {

    @Test
    public void wOpensTheOriginalWebpageThenQuits() throws Exception {
        Process tacoSpin = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), TacoSpin.class.getName()).redirectErrorStream(true).start();
        Robot robot = new Robot();
        // the window shows when the top of the screen turns to its white background
        TacoSpinTest.waitFor(() -> robot.getPixelColor(Toolkit.getDefaultToolkit().getScreenSize().width/2, 10).equals(Color.WHITE), 10000);
        robot.keyPress(KeyEvent.VK_W);
        robot.keyRelease(KeyEvent.VK_W);
        // A process still running after 20 s is destroyed, so the exit-code check below fails
        // instead of hanging.
        if(!tacoSpin.waitFor(20, TimeUnit.SECONDS)) {
            tacoSpin.destroy();
        }
        assertEquals(0, tacoSpin.waitFor());
        String output = new String(tacoSpin.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(output, output.contains("http://tacospin.com/"));
    }
}
