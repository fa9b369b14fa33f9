package pt.evsatro.estg.dei.gridpanel;

import java.awt.Image;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Static caches of classpath media, keyed by the exact path string.
 */
public class MediaLoader {

    private static final HashMap<String, Image> images = new HashMap<String, Image>();
    private static final HashMap<String, Clip> clips = new HashMap<String, Clip>();

    /**
     * Loads and creates an Image from a classpath resource
     *
     * @param imagePath Path to the image resource in the classpath
     * @return An Image from that resource's contents
     */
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

    /**
     * Loads and creates a Clip from a classpath resource
     *
     * @param clipPath Path to the clip resource in the classpath
     * @return A Clip from that resource's contents
     */
    public static Clip getClip(String clipPath) {
        Clip clip = null;

        if (clips.containsKey(clipPath)) {
            clip = clips.get(clipPath);
        } else {
            try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(MediaLoader.class.getResource(clipPath))) {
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
