/*
 * Loads "<prefix>_<n>.png" images and cuts each into 8x8 cells, adding every cell to one shared
 * Characters set so identical cells across rooms share an index. The indices are stored row-major
 * in data and printed as a grid. In main, args[0] is the prefix and each later argument is a room
 * number.
 */
package helpers;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Room class
 */
public class Room {

    private BufferedImage image;
    private int roomNumber;
    private boolean valid = true;

    private int[] data;

    /**
     * Converts the rooms "prefix_number.png" into one shared character set, e.g. "rooms/room 1 2 3"
     */
    public static void main(String[] args) {
        Characters chars = new Characters();
        Tiles tiles = new Tiles();
        for (int i = 1; i < args.length; i++) {
            Room room = new Room(args[0], Integer.parseInt(args[i]));
            if (room.isValid()) {
                room.convert(chars, tiles);
            }
        }
    }

    /**
     * Load Room image
     */
    public Room(String fileName, int number){
        try {
            image = ImageIO.read(new File(fileName+"_"+number+".png"));
            // ImageIO.read gives null for an unreadable format, and that is treated like a read
            // error so the room is marked invalid.
            if (image == null) throw new IOException();
            roomNumber = number;
            // One slot per whole 8x8 cell; a 320x200 image gives 40*25 = 1000.
            data = new int[(image.getWidth() / 8) * (image.getHeight() / 8)];
            System.out.println("Loaded room " + roomNumber + ", " + fileName+"_"+number+".png");
        } catch (IOException e) {
            valid = false;
        }
    }

    /**
     * Return true if the image has been loaded
     */
    public boolean isValid() {
        return valid;
    }

    public void print() {}

    public void save(DataOutputStream dos) {}

    /**
     * Convert room image to characters
     */
    public void convert(Characters chars, Tiles tiles) {
        int pos = 0;
        for (int y = 0; y < image.getHeight(); y +=8) {
            for (int x = 0; x < image.getWidth(); x +=8) {
                // The current set size is passed as the character's number, which only appears in
                // its colour error message.
                Character chr = new Character(image, chars.getCurrentChar(), x, y);
                // Returns the existing index for a duplicate cell, so repeated cells do not grow
                // the set.
                int no = chars.add(chr);
                data[pos++] = no;
                System.out.print(" " + no);
            }
            System.out.println("");
        }

    }


}
