/*
 * Shows a maximized window where an image turns about its center, with a count of full turns,
 * fading milestone messages, key hints and a bundled audio clip. A background thread advances the
 * angle, turn count and message state about every 10 ms and then asks for a repaint. The nested
 * Canvas component reads those same fields each time it paints. Mouse double clicks and key
 * presses flip the shared flags, reset the counters, or stop and restart the clip through one
 * helper method.
 */
package me.quanotia.tacospin;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class TacoSpin extends JFrame {
    
    private final Toolkit defaultTk = Toolkit.getDefaultToolkit();
    /**
     * buffImg gives null if reading fails, but the constructor and paint both use taco's size, so
     * this image must load.
     */
    private final BufferedImage taco = buffImg("taco.jpg"),
            simpleTaco = buffImg("simple-taco.jpg");
    /**
     * The milestone switch reads these in order, matching 10, 20, 100, 1000, 100000 and 1000000
     * spins.
     */
    private final String[] messages = {"You really like tacos!", "Holy spinning taco!",
            "One hundred spins! You don't fool around.", "Uhhh... taco spin master?",
            "Nobody likes tacos more than you.", "Time for you to open a taco shop."};
    private boolean keepItSimple = false,
            showKeys = true;
    /**
     * tacoDegrees steps through 0..356 by 4. messageFade counts the ticks left before msg is
     * cleared and sets the text alpha. Starting it at 1 clears msg on the first tick.
     */
    private int tacoDegrees = 0,
            spins = 0,
            messageFade = 1;
    private String msg = "";
    /**
     * The first stopOrRestartMusic call creates and opens this clip, and later calls reuse it.
     */
    private Clip girlsJustWantToHaveFun;
    
    public static void main(String[] args) {
        new TacoSpin();
    }
    
    public TacoSpin() {
        setTitle("Taco Spin");
        setSize(defaultTk.getScreenSize());
        // Keeps 50 pixels of space on each side of the unrotated image.
        setMinimumSize(new Dimension(taco.getWidth()+100, taco.getHeight()+100));
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        
        setIconImage(buffImg("icon.png"));
        
        Canvas canvas = new Canvas();
        add(canvas);
        
        setVisible(true);
        
        // Each tick moves the image 4 degrees, so one full turn takes 90 ticks, about 0.9 s plus
        // the loop's own time.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                while(true) {
                    tacoDegrees += 4;
                    if(tacoDegrees >= 360) {
                        spins++;
                        tacoDegrees = 0;
                    }
                    
                    // spins stays at a milestone for a whole 90-tick turn, and this switch sets
                    // messageFade back to 125 on every one of those ticks. The message therefore
                    // holds at full strength, then fades over the 124 ticks after spins moves on.
                    switch(spins) {
                        case 10:
                            msg = messages[0];
                            messageFade = 125;
                            break;
                        case 20:
                            msg = messages[1];
                            messageFade = 125;
                            break;
                        case 100:
                            msg = messages[2];
                            messageFade = 125;
                            break;
                        case 1000:
                            msg = messages[3];
                            messageFade = 125;
                            break;
                        case 100000:
                            msg = messages[4];
                            messageFade = 125;
                            break;
                        case 1000000:
                            msg = messages[5];
                            messageFade = 125;
                    }
                    
                    // The decrement runs right after a milestone sets 125, so the highest alpha
                    // drawn is 124*2 = 248, inside Color's 0..255 range.
                    if(messageFade > 0) {
                        messageFade--;
                    }
                    
                    if(messageFade == 0) {
                        msg = "";
                    }
                    
                    repaint();
                    try {Thread.sleep(10);} catch(InterruptedException ex) {}
                }
            }
        }).start();
        
        addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click sequence reports counts 1, 2, 3, 4 and so on, and this toggles on 2 and
                // 4. A double click switches the image, and a quadruple click switches it back.
                if(e.getClickCount() % 2 == 0) {
                    keepItSimple = !keepItSimple;
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
            
        });
        
        addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if(e.getExtendedKeyCode() == KeyEvent.VK_H) {
                    showKeys = !showKeys;
                }
                
                if(e.getExtendedKeyCode() == KeyEvent.VK_M) {
                    // With false, a running clip is stopped and rewound, and a stopped clip starts
                    // from the beginning.
                    stopOrRestartMusic(false);
                }
                
                if(e.getExtendedKeyCode() == KeyEvent.VK_F5) {
                    // With true, the clip plays from the start whether it was running or not.
                    stopOrRestartMusic(true);
                    spins = 0;
                    tacoDegrees = 0;
                    msg = "";
                    keepItSimple = false;
                }
                
                // This tries to open the page in the desktop browser, ignores any failure to do
                // so, and exits either way.
                if(e.getExtendedKeyCode() == KeyEvent.VK_W) {
                    try {
                        Desktop.getDesktop().browse(new URI("http://tacospin.com/"));
                    } catch(IOException | URISyntaxException ex) {}
                    System.exit(0);
                    return;
                }
                
                repaint();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                
            }
            
        });
        
        // The clip is started only after the window and listeners exist.
        stopOrRestartMusic(false);
    }
    
    class Canvas extends JComponent {
        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(new Font("Arial", Font.PLAIN, 20));
            
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            AffineTransform affTrans = new AffineTransform();
            affTrans.translate(getWidth()/2, getHeight()/2);
            affTrans.rotate(Math.toRadians(tacoDegrees));
            g2.setTransform(affTrans);
            // Both images are placed using the main image's half-sizes, so they share one anchor.
            g2.drawImage(keepItSimple ? simpleTaco : taco, -(taco.getWidth()/2), -(taco.getHeight()/2), null);
            g2.rotate(Math.toRadians(-tacoDegrees));
            if(spins > 0) {
                g2.setColor(new Color(255, 255, 255, 80));
                g2.fillOval(-25, -25, 50, 50);
                // Each digit is assumed to be size/2.5 wide, which is 8 px at size 20. "123"
                // therefore starts at x -12, with its baseline at y 8 inside the 50 px disc.
                float spinsLocX = -(Integer.toString(spins).length() * (g2.getFont().getSize()/2.5f))/2;
                float spinsLocY = g2.getFont().getSize()/2.5f;
                g2.setColor(Color.WHITE);
                // The white copy one pixel lower acts as a shadow under the black number.
                g2.drawString(Integer.toString(spins), spinsLocX, spinsLocY+1);
                g2.setColor(Color.BLACK);
                g2.drawString(Integer.toString(spins), spinsLocX, spinsLocY);
            }
            
            g2.setFont(g2.getFont().deriveFont(50f));
            // Alpha is messageFade*2, so the text fades from 248 toward 0 as the thread counts
            // down.
            g2.setColor(new Color(0, 0, 0, messageFade*2));
            // An x of minus half the string width centers the text on the middle. A y of
            // getHeight()/2-50 puts its baseline 50 px above the bottom edge.
            g2.drawString(msg, (int) -(g2.getFont().getStringBounds(msg, new FontRenderContext(null, true, false)).getWidth()/2), getHeight()/2-50);
            
            // When H has hidden the hints, painting ends after the message.
            if(!showKeys) {
                return;
            }
            
            g2.setColor(Color.BLACK);
            g2.setFont(new Font("Verdana", Font.PLAIN, 15));
            // -(getWidth()/2)+5 is 5 px from the left edge, and the three hint lines sit 15 px
            // apart, just above the bottom.
            g2.drawString("W: Go to original webpage", -(getWidth()/2)+5, getHeight()/2-35);
            g2.drawString("M: Stop/Restart Music", -(getWidth()/2)+5, getHeight()/2-20);
            g2.drawString("F5: Restart everything", -(getWidth()/2)+5, getHeight()/2-5);
        }
    }
    
    private BufferedImage buffImg(String fileName) {
        try {
            // The path is resolved relative to this class's package, and an IOException makes the
            // method return null.
            return ImageIO.read(getClass().getResource("taco-resources/"+fileName));
        } catch(IOException ioe) {}
        
        return null;
    }
    
    private void stopOrRestartMusic(boolean restart) {
        // Failures to get the line, read the file or decode it are swallowed, and no sound plays.
        try {
            if(girlsJustWantToHaveFun == null) {
                girlsJustWantToHaveFun = AudioSystem.getClip();
                AudioInputStream ais = AudioSystem.getAudioInputStream(getClass().
                        getResource("taco-resources/girls_just_want_to_have_fun.wav"));
                girlsJustWantToHaveFun.open(ais);
            }

            // If the clip is running, it is stopped and rewound and resumes only when restart is
            // true. If it is stopped, it is rewound and started, so restart only matters while the
            // clip is playing.
            if(girlsJustWantToHaveFun.isRunning()) {
                girlsJustWantToHaveFun.stop();
                girlsJustWantToHaveFun.setMicrosecondPosition(0);
                if(restart) {
                    girlsJustWantToHaveFun.start();
                }
            } else {
                girlsJustWantToHaveFun.setMicrosecondPosition(0);
                girlsJustWantToHaveFun.start();
            }
        } catch(IOException | LineUnavailableException | UnsupportedAudioFileException ex) {}
    }
}
