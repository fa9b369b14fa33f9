/*
 * Checks the two media loaders, one per package, against the same contract: an image or clip is
 * loaded from a classpath resource path, later requests return the same object, and a missing
 * resource yields null rather than an exception. Clips come back already open, and the test sound
 * has 800 sample frames.
 */
package pt.evsatro.estg.dei.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.sound.sampled.Clip;

import org.junit.jupiter.api.Test;

public class MediaLoaderTest {

    @Test
    public void loadsImagesOnceAndOpensClips() {
        Image image = MediaLoader.getImage("/red.png");
        assertEquals(0xffff0000, ((BufferedImage) image).getRGB(0, 0));
        // Repeated requests for one path return the identical instance, so callers share it.
        assertSame(image, MediaLoader.getImage("/red.png"));
        assertNull(MediaLoader.getImage("/missing.png"));

        Clip clip = MediaLoader.getClip("/beep.wav");
        assertTrue(clip.isOpen());
        assertEquals(800, clip.getFrameLength());
        // The same open clip is handed out again rather than a new one.
        assertSame(clip, MediaLoader.getClip("/beep.wav"));
        assertNull(MediaLoader.getClip("/missing.wav"));
    }

    @Test
    public void stackemupLoadsImagesOnceAndOpensClips() {
        Image image = pt.evsatro.estg.dei.stackemup.gridpanel.MediaLoader.getImage("/blue.png");
        assertEquals(0xff0000ff, ((BufferedImage) image).getRGB(0, 0));
        assertSame(image, pt.evsatro.estg.dei.stackemup.gridpanel.MediaLoader.getImage("/blue.png"));
        assertNull(pt.evsatro.estg.dei.stackemup.gridpanel.MediaLoader.getImage("/missing.png"));

        Clip clip = pt.evsatro.estg.dei.stackemup.gridpanel.MediaLoader.getClip("/beep.wav");
        assertTrue(clip.isOpen());
        assertEquals(800, clip.getFrameLength());
        assertSame(clip, pt.evsatro.estg.dei.stackemup.gridpanel.MediaLoader.getClip("/beep.wav"));
        assertNull(pt.evsatro.estg.dei.stackemup.gridpanel.MediaLoader.getClip("/missing.wav"));
    }
}
