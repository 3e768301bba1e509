package helpers;

import java.awt.image.BufferedImage;

public class Character {

    public static final int WALK_THROUGH = 0;
    public static final int STOP = 1;
    public static final int DIE = 2;
    public static final int ELEMENT = 3;

    private int number = 0;
    private int[] data = new int[8];
    public  int type = WALK_THROUGH;
    public int[] colors = new int[] {-1,-1,-1};

    public Character(BufferedImage image, int num, int x0, int y0) {
        this.number = num;

        // get colors
        for (int y = 0; y < 8; y++) {
            // Only every second pixel is sampled, with one wide pixel per two image pixels and
            // four per row.
            for (int x = 0; x < 8; x += 2){
                int col = image.getRGB(x0+x, y0+y) & 0x00ffffff;
                // A colour that is not in the palette gives -1 and, like the background, takes no slot.
                int idx = Palette.getColorIndex(col);
                addColor(idx);
            }
        }
        // pack colors bits
        for (int y = 0; y < 8; y++) {
            int dat = 0;
            // The first wide pixel lands in bits 7-6, e.g. pair 3 there adds 192.
            int cnt = 6;
            for (int x = 0; x < 8; x += 2){
                int col = image.getRGB(x0+x, y0+y) & 0x00ffffff;
                int idx = Palette.getColorIndex(col);
                int bitPair = getPair(idx);
                dat += (bitPair << cnt);
                cnt -= 2;
            }
            // store bit packed colors
            data[y] = dat;
        }
    }

    /**
     * Returns the bit pair for a palette index (0 for background or unknown colors)
     */
    private int getPair(int idx) {
        if (idx <= 0) {
            return 0;
        }
        for (int i = 0; i < 3; i++) {
            if (idx == colors[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Registers a palette index in the first free color slot
     */
    private void addColor(int idx) {
        if (idx == 0) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            if (idx == colors[i]) {
                return;
            }
            if (colors[i] == -1) {
                colors[i] = idx;
                return;
            }
        }
        // More than three non-background colors only log this. The extra color then packs as 0.
        System.out.println("// Error processing color for character " + number);
    }

    /**
     * Compares this character with another character
     */
    public boolean equals(Character chr) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] != chr.getData(i)) {
                return false;
            }
        }
        if (type != chr.type) {
            return false;
        }
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != chr.colors[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get data byte of index i
     */
    private int getData(int i) {
        return data[i];
    }
}
