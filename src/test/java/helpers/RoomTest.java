/*
 * Runs Room.main on two rooms drawn here and one that is missing, and checks the printed cell
 * numbers. Cells with the same pattern get the same number, even across rooms.
 */
package helpers;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class RoomTest {

    /**
     * Draws one 8x8 cell: a white wide pixel at its top left, the given colour at its bottom right.
     */
    private static void cell(BufferedImage img, int cell, int corner) {
        // Each wide pixel is two image pixels, so each colour is set twice.
        img.setRGB(cell * 8, 0, 0xffffff);
        img.setRGB(cell * 8 + 1, 0, 0xffffff);
        img.setRGB(cell * 8 + 6, 7, corner);
        img.setRGB(cell * 8 + 7, 7, corner);
    }

    @Test
    public void roomsShareOneCharacterSetAndUnknownColoursPackAsBackground() throws Exception {
        new File("rooms").mkdirs();
        BufferedImage first = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        cell(first, 0, 0x000000);
        cell(first, 1, 0x68372b);
        ImageIO.write(first, "PNG", new File("rooms/room_1.png"));
        BufferedImage second = new BufferedImage(24, 8, BufferedImage.TYPE_INT_RGB);
        cell(second, 0, 0x68372b);
        cell(second, 1, 0x000000);
        cell(second, 2, 0x123456);
        ImageIO.write(second, "PNG", new File("rooms/room_2.png"));
        // Room 3 must not exist, so it prints nothing though it is asked for.
        new File("rooms/room_3.png").delete();

        String out = StdOut.capture(() -> Room.main(new String[] {"rooms/room", "1", "3", "2"}));

        // Room 2's cell 0 matches room 1's cell 1 and gets 1. Its cell 2, with an unknown corner
        // colour, packs as background and so matches cell 0.
        assertEquals("Loaded room 1, rooms/room_1.png\n 0 1\n"
                + "Loaded room 2, rooms/room_2.png\n 1 0 0\n", out);
    }
}
