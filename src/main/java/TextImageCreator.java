/*
 * Renders each fixed caption in an 8x16 font strip onto a fresh copy of a background image and
 * writes one PNG per caption.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Text images generator
 *
 */
public class TextImageCreator {

    BufferedImage font;

    /**
     * Main entry point
     */
    public static void main(String[] args) {
        new TextImageCreator();
    }

    /**
     * Init & Convert
     */
    public TextImageCreator() {
        try {
            font = ImageIO.read(new File("resources/graphics/promo/font16.png"));

            String[] texts = new String[]{"i got the grail","from the bird","it backfired","and now i am weak","i should not have","sent the bird","i was a coward","i know what i must do"};
            for (String text : texts) {
                BufferedImage img = ImageIO.read(new File("resources/graphics/promo/trailer_text_bkg.png"));
                int len = text.length();
                // Centres the text on a 320-pixel width: "i got the grail" is 15 characters, so it
                // starts at 160-60 = 100.
                int posX = 160 - len * 8 / 2;
                int posY = 92;

                for (int j = 0; j < len; j++) {
                    char charNumber = text.charAt(j);

                    // Spaces draw nothing but still advance the cursor by 8.
                    if (charNumber != 32) {
                        // Glyphs sit in one row, with 'a' at x=8 and 'b' at x=16; only lowercase
                        // letters map this way.
                        int charX = (charNumber - 97 + 1) * 8;
                        int charY = 0;
                        img.getGraphics().drawImage(font, posX, posY, posX + 8, posY + 16, charX, charY, charX + 8, charY + 16, null);
                    }
                    posX += 8;
                }

                // Spaces in the caption become underscores in the file name.
                ImageIO.write(img, "PNG", new File("resources/generated/textimagecreated/" + text.replace(" ", "_") + ".png"));
            }

        } catch(IOException e){
            e.printStackTrace();
        }
    }
}
