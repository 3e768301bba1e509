/*
 * Holds 16 RGB values and maps an exact 24-bit colour to its index.
 */
package helpers;

/**
 * Color palette
 */
public class Palette {

    /**
     * Entry 0 keeps the default 0, so pure black maps to index 0.
     */
    public static final int[] PALETTE = new int[16];

    static {
        // set default color palette (C64 colors)
        PALETTE[1] = 0xffffff;
        PALETTE[2] = 0x68372b;
        PALETTE[3] = 0x70a4b2;
        PALETTE[4] = 0x6f3d86;
        PALETTE[5] = 0x588d43;
        PALETTE[6] = 0x352879;
        PALETTE[7] = 0xb8c76f;
        PALETTE[8] = 0x6f4f25;
        PALETTE[9] = 0x433900;
        PALETTE[10] = 0x9a6759;
        PALETTE[11] = 0x444444;
        PALETTE[12] = 0x6c6c6c;
        PALETTE[13] = 0x9ad284;
        PALETTE[14] = 0x6c5eb5;
        PALETTE[15] = 0x959595;
    }

    public static int getColorIndex(int value) {
        for (int i = 0; i < 16; i++) {
            if (value == PALETTE[i]) {
                return i;
            }
        }
        // -1 means no exact match; near-matches are not rounded.
        return -1;
    }
}
