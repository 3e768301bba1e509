/*
 * Converts a PNG into a C64-style hires bitmap file. The image is cut into 40x25 cells of 8x8
 * pixels, and each cell keeps at most two palette colours. The file gets a two-byte header, 1000
 * colour bytes, 24 padding bytes and 8000 bitmap bytes, and the same data can also be printed as
 * assembler text. Both filenames must be set before execute, which then runs validate, loadFile,
 * convert and save in that order. The order matters because the Character constructor reads the
 * shared image field and save walks the array that convert fills.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Png2HiresBitmapTask {

    private String inputFile = null;

    private String outputFile = null;

    private BufferedImage image;

    /**
     * One entry per 8x8 cell of a 320x200 area, filled row-major by convert; save walks all 1000
     * entries, so convert must run first or save hits null entries.
     */
    Character[] characters = new Character[1000];

    /**
     * Main entry
     */
    public static void main(String[] args) {
        boolean textOuput = false;

        if (args.length < 2) {
            System.out.println("useage: java -jar png2doodle infile outfile [true=text output]");
            return;
        }
        // The text flag is honoured only when exactly three arguments are given and the third is
        // "true".
        if (args.length == 3 && "true".equals(args[2])) {
            textOuput = true;
        }

        Png2HiresBitmapTask tsk = new Png2HiresBitmapTask();
        tsk.setInputFile(args[0]);
        tsk.setOutputFile(args[1]);
        try {
            tsk.execute(textOuput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the PNG input filemane
     */
    public void setInputFile(String filename) {
        this.inputFile = filename;
    }

    /**
     * Sets the bin output filename
     */
    public void setOutputFile(String filename) {
        this.outputFile = filename;
    }

    /**
     * Executes the task
     */
    public void execute(boolean textOuput) {
        try {
            validate();
            loadFile(inputFile);
            convert();

            // The output is written next to the input: for "gfx/pic.png" the prefix is "gfx/";
            // with no slash lastIndexOf gives -1, so len is 0 and the path is outputFile alone.
            int len = inputFile.lastIndexOf("/") + 1;
            String path = inputFile.substring(0, len);
            path += outputFile;
            save(path, textOuput);
        } catch (Exception e) {
            // Only the original exception's text is kept, not its stack trace.
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Read PNG file
     */
    private void loadFile(String filename) throws IOException {
        //Creation de l'image depuis le lien
        image = ImageIO.read(new File(filename));
    }

    /**
     * Save PRG file - outputfile.
     *
     * screen memory colors
     * character data
     */
    public void save(String filename, boolean textOuput) throws Exception {

        FileOutputStream file = new FileOutputStream(new File(filename));
        // The two header bytes are the little-endian PRG load address, 0x5c00.
        file.write(0);
        file.write(0x5c);

        if (textOuput) System.out.println(".namespace " + outputFile + " {");
        if (textOuput) System.out.println("picture_color_screen_mem:");

        for (Character chara : characters) {
            chara.printScreenMemColor(file, textOuput);
        }

        // Pads the 1000 colour bytes to 1024, so the bitmap data starts a full kilobyte after
        // them.
        for (int i = 0; i < (1024 - 1000); i++) {
            file.write(0);
        }

        if (textOuput) System.out.println("picture_data:");
        for (Character chara : characters) {
            chara.printData(file, textOuput);
        }

        if (textOuput) System.out.println("}");
        file.close();
    }

    public void convert() {
        // character generation (0 - 1000)
        int index = 0;
        // Cell index is y*40+x; the image must be at least 320x200 or getRGB throws.
        for (int y = 0; y < 25; y++) {
            for (int x = 0; x < 40; x++) {
                characters[index++] = new Character(x, y);
            }
        }
    }

    /**
     * One Hires character
     */
    class Character {

        /**
         * Maps a colour slot to a pixel bit: slot 0 gives a set bit and slot 1 a clear bit.
         */
        final int bitPairs[] = new int[]{1, 0};
        int[] colors = new int[]{-1, -1};
        int[] bytes = new int[8];

        /**
         * Init
         */
        public Character(int x, int y) {

            for (int yy = 0; yy < 8; yy++) {
                int byten = 0;

                for (int xx = 0; xx < 8; xx++) {
                    int xxx = x * 8 + xx;
                    int yyy = y * 8 + yy;
                    int rgb = image.getRGB(xxx, yyy);
                    int palettColor = Palette.getIndexColor(rgb & 0x00ffffff);

                    int col = addOrGetColor(palettColor);
                    // The leftmost pixel lands in bit 7; a row whose pixels all match slot 0 gives
                    // 255, and one all in slot 1 gives 0.
                    byten |= bitPairs[col] << (7 - xx);
                }
                bytes[yy] = byten;
            }
        }

        public void printData(FileOutputStream file, boolean textOuput) throws Exception {
            if (textOuput) System.out.print("\t.byte ");
            for (int i = 0; i < 8; i++) {
                if (textOuput) System.out.print(bytes[i]);
                file.write(bytes[i]);
                if (textOuput) {
                    if (i != 7) {
                        System.out.print(", ");
                    } else {
                        System.out.println();
                    }
                }
            }
        }

        public void printScreenMemColor(FileOutputStream file, boolean textOuput) throws Exception {
            // Slot 0's colour (set bits) goes in the high nibble and slot 1's in the low nibble,
            // and an unused slot counts as 0; colours {1,6} give 0x16 = 22.
            int c0 = (colors[0] << 4);
            if (colors[0] == -1) {
                c0 = 0;
            }

            int c1 = colors[1];
            if (colors[1] == -1) {
                c1 = 0;
            }

            if (textOuput) System.out.println("\t.byte " + (c0 | c1));
            file.write(c0 | c1);
        }

        /**
         * Returns the slot already holding the colour or fills the first free one; a third
         * distinct colour in a cell falls back to slot 0.
         */
        private int addOrGetColor(int palettColor) {
            int colNum = 0;

            for (int col : colors) {
                if (col == palettColor) {
                    return colNum;
                }
                if (col == -1) {
                    colors[colNum] = palettColor;
                    return colNum;
                }
                colNum++;
            }

            return 0; // not found, so use color zero
        }
    }

    /**
     * Validation
     */
    private void validate() throws Exception {
        if (inputFile == null) {
            throw new RuntimeException("Attribute inputFile has not been set");
        }
        if (outputFile == null) {
            throw new RuntimeException("Attribute outputFile has not been set");
        }
    }
}
