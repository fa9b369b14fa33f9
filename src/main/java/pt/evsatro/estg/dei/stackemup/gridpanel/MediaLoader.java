/*
 * Loads images and sound clips from classpath resources and caches them by path in static maps, so
 * callers that ask for the same path get the same Image or Clip object. A failed load is logged
 * and returns null, and the failure is not cached, so the next request for that path tries again.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Image;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class MediaLoader {

    private static final HashMap<String, Image> images = new HashMap<String, Image>();
    private static final HashMap<String, Clip> clips = new HashMap<String, Clip>();

    public static Image getImage(String imagePath) {
        Image image = null;
        if (images.containsKey(imagePath)) {
            image = images.get(imagePath);
        } else {
            try {
                image = ImageIO.read(MediaLoader.class.getResource(imagePath));
                images.put(imagePath, image);
            } catch (Exception ex) {
                Logger.getLogger(ImageCellRepresentation.class.getName()).log(Level.SEVERE, "No image at " + imagePath, ex);
            }
        }
        return image;
    }

    public static Clip getClip(String clipPath) {
        Clip clip = null;
        if (clips.containsKey(clipPath)) {
            clip = clips.get(clipPath);
        } else {
            // The input stream is closed once the clip has been opened. A cached Clip is shared,
            // so every caller uses the same playback position.
            try (AudioInputStream audioInputStream
                        = AudioSystem.getAudioInputStream(MediaLoader.class.getResource(clipPath))) {
                clip = AudioSystem.getClip();
                clip.open(audioInputStream);
                clips.put(clipPath, clip);
            } catch (Exception ex) {
                Logger.getLogger(ImageCellRepresentation.class.getName()).log(Level.SEVERE, "No sound clip at " + clipPath, ex);
            }
        }
        return clip;
    }
}
