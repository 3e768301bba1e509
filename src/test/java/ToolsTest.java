/*
 * Tests for the command-line and Ant build tools, each run in the working directory on input the
 * test draws or writes there. Helpers write text and PNG files (creating parent folders) and run a
 * generated build file. Most tests capture printed output through StdOut.capture and then check
 * it, the files the tool writes, or both. Tests share the working directory, so each writes its
 * own input files before calling the tool.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

import helpers.ScrollRollout;
import helpers.StdOut;

/**
 * Runs each tool from the test working directory (target/test-run) on input drawn here.
 */
public class ToolsTest
{
	/**
	 * Pixel values used as white, red and cyan in the drawn bitmaps.
	 */
	private static final int WHITE = 0xffffff, RED = 0x68372b, CYAN = 0x70a4b2;

	private static void write(String path, String text) throws Exception
	{
		// The absolute form is needed because a bare name such as "build.xml" has a null parent.
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
	}

	private static String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private static void png(BufferedImage img, String path) throws Exception
	{
		// Every PNG path here includes a folder, so the parent is never null.
		new File(path).getParentFile().mkdirs();
		ImageIO.write(img, "PNG", new File(path));
	}

	/** Runs a target of a build file that declares the two tasks as a user's build file does. */
	private static void ant(String target) throws Exception
	{
		// Each target runs one task; two of them each leave out one required attribute.
		write("build.xml", "<project>"
				+ "<taskdef name='world' classname='Kng3WorldCodeGeneratorTask'/>"
				+ "<taskdef name='bitmap' classname='Png2BitmapTask'/>"
				+ "<target name='world'><world inputFile='w/world.txt' templateDir='w' outputDir='w/'/></target>"
				+ "<target name='worldNoTemplates'><world inputFile='w/world.txt' outputDir='w/'/></target>"
				+ "<target name='bitmapNoInput'><bitmap outputFile='x'/></target>"
				+ "</project>");
		Project project = new Project();
		// init must come before configureProject so the default tasks, taskdef among them, are
		// defined.
		project.init();
		ProjectHelper.configureProject(project, new File("build.xml"));
		project.executeTarget(target);
	}

	@Test
	public void itemPrinterNumbersItemsFromOneAndLabelsTheirTexts()
	{
		String out = StdOut.capture(() -> ItemPrinter.main(new String[0]));
		// Item constants start at 1, and word 0 of item_words is 0, so an item's number indexes
		// its label.
		assertTrue(out.startsWith(".const SLOTTED = 1\n.const GOLDEN = 2\n"));
		assertTrue(out.contains(".const SEASHELL = 23\n"));
		assertTrue(out.contains(".namespace its {\n\nitem_words:\n\t.word 0\n\t.word _slotted\n"));
		assertTrue(out.contains("\t.word _seashell\n"));
		assertTrue(out.contains("_seashell:\n\t.text \"sea shell @\"\n"));
		// Each label's text ends in " @".
		assertTrue(out.endsWith("\t.text \"maze @\"\n\n}\n"));
	}

	@Test
	public void textImageCreatorDrawsEachLetterCentredOverTheBackground() throws Exception
	{
		// Font cell n is red n * 9, so each drawn letter shows which cell it came from.
		BufferedImage font = new BufferedImage(216, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 216; x++)
			for (int y = 0; y < 16; y++)
				font.setRGB(x, y, (x / 8 * 9) << 16);
		png(font, "resources/graphics/promo/font16.png");
		BufferedImage bkg = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 200; y++)
				bkg.setRGB(x, y, 0x0000ff);
		png(bkg, "resources/graphics/promo/trailer_text_bkg.png");
		// Made ahead of the run, as the images are written there.
		new File("resources/generated/textimagecreated").mkdirs();

		TextImageCreator.main(new String[0]);

		// "i got the grail": 15 letters from x 100 to 219.
		BufferedImage img = ImageIO.read(new File("resources/generated/textimagecreated/i_got_the_grail.png"));
		// 15 letters of 8 pixels span 120, so (320-120)/2 = 100 starts the text; the 16-pixel font
		// gives (200-16)/2 = 92 for its top row.
		assertEquals(0x0000ff, img.getRGB(99, 92) & 0xffffff);
		// The letter at x 100 is 'i' and shows cell 9, so letters map to cells by alphabet
		// position.
		assertEquals(9 * 9 << 16, img.getRGB(100, 92) & 0xffffff);
		// The space at x 108 leaves the blue background showing.
		assertEquals(0x0000ff, img.getRGB(108, 100) & 0xffffff);
		// The third letter, 'g', shows cell 7.
		assertEquals(7 * 9 << 16, img.getRGB(116, 107) & 0xffffff);
		assertEquals(12 * 9 << 16, img.getRGB(219, 92) & 0xffffff);
		assertEquals(0x0000ff, img.getRGB(220, 92) & 0xffffff);
		// Row 108 is just below the 16 text rows.
		assertEquals(0x0000ff, img.getRGB(100, 108) & 0xffffff);
		assertTrue(new File("resources/generated/textimagecreated/i_know_what_i_must_do.png").isFile());
	}

	@Test
	public void sfxFileRedoerRewritesNestedFilesButSkipsDotFolders() throws Exception
	{
		write("resources/sfx/a.s", "Shot:\tDC.B $0A,$FF");
		write("resources/sfx/sub/b.s", "\tdc.b 1\r\n\tDC.B 2");
		write("resources/sfx/.old/c.s", "\tDC.B 3");

		String out = StdOut.capture(() -> SfxFileRedoer.main(new String[0]));

		// Lines are lowercased, DC.B becomes .byte, and each line ends in "\n", including the
		// last.
		assertEquals("shot:\t.byte $0a,$ff\n", read("resources/sfx/a.s"));
		// CRLF endings in the input come out as "\n".
		assertEquals("\t.byte 1\n\t.byte 2\n", read("resources/sfx/sub/b.s"));
		// Files under a folder whose name starts with a dot stay as they were.
		assertEquals("\tDC.B 3", read("resources/sfx/.old/c.s"));
		assertTrue(out.contains("Converting: a.s\n"));
		assertTrue(out.contains("Converting: b.s\n"));
		assertFalse(out.contains("c.s"));
	}

	@Test
	public void png2BitmapPacksWidePixelsAndCellColours() throws Exception
	{
		// Cell 0, row 0: wide pixels black, white, red, cyan take slots 0 to 3.
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		int[] row = {0, 0, WHITE, WHITE, RED, RED, CYAN, CYAN};
		for (int x = 0; x < 8; x++)
			img.setRGB(x, 0, row[x]);
		png(img, "resources/graphics/title/title_credits.png");

		String out = StdOut.capture(() -> Png2BitmapTask.main(new String[0]));

		String[] lines = out.split("\n");
		// One namespace line, then three sections of a label plus 1000 lines (one per cell), then
		// "}": 3005 lines.
		assertEquals(1 + 1 + 1000 + 1 + 1000 + 1 + 1000 + 1, lines.length);
		assertEquals(".namespace titlecredits {", lines[0]);
		assertEquals("picture_data:", lines[1]);
		// Slots 0 to 3 take two bits each, giving 00 01 10 11 = 27 for the first byte.
		assertEquals("\t.byte 27, 0, 0, 0, 0, 0, 0, 0", lines[2]);
		assertEquals("\t.byte 0, 0, 0, 0, 0, 0, 0, 0", lines[3]);
		assertEquals("picture_color_screen_mem:", lines[1002]);
		assertEquals("\t.byte 18", lines[1003]);
		assertEquals("\t.byte 0", lines[1004]);
		assertEquals("picture_color_color_mem:", lines[2003]);
		assertEquals("\t.byte 3", lines[2004]);
		assertEquals("}", lines[3004]);
	}

	@Test
	public void png2HiresBitmapWritesHeaderColoursPaddingAndBitmap() throws Exception
	{
		// Cell 0, row 0: four white pixels, then four black; every other pixel is black. The first
		// colour met in a cell draws as set bits: white in cell 0, black in cell 1.
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++)
			img.setRGB(x, 0, WHITE);
		png(img, "hires/pic.png");

		String out = StdOut.capture(() -> Png2HiresBitmapTask.main(new String[] {"hires/pic.png", "pic.bin", "true"}));

		byte[] bin = Files.readAllBytes(new File("hires/pic.bin").toPath());
		// 2 header bytes, 1000 colour bytes, 24 zero bytes of padding and 8000 bitmap bytes: 9026
		// in all.
		assertEquals(2 + 1000 + 24 + 8000, bin.length);
		// After the 2 header bytes come the colour bytes of cells 0 and 1.
		assertArrayEquals(new byte[] {0, 0x5c, 0x10, 0}, Arrays.copyOfRange(bin, 0, 4));
		assertArrayEquals(new byte[24], Arrays.copyOfRange(bin, 1002, 1026));
		// Four set bits 11110000 make 0xf0, rows 1 to 7 are clear, and cell 1's first byte is 0xff
		// because black, its first colour, draws as set bits.
		assertArrayEquals(new byte[] {(byte) 0xf0, 0, 0, 0, 0, 0, 0, 0, -1}, Arrays.copyOfRange(bin, 1026, 1035));
		// With "true" as the third argument, the same colour and bitmap bytes are also printed as
		// text.
		assertTrue(out.startsWith(".namespace pic.bin {\npicture_color_screen_mem:\n\t.byte 16\n\t.byte 0\n"));
		assertTrue(out.contains("picture_data:\n\t.byte 240, 0, 0, 0, 0, 0, 0, 0\n\t.byte 255, 255,"));
		assertTrue(out.endsWith("}\n"));
	}

	@Test
	public void png2HiresBitmapWithOneArgumentPrintsUsageOnly()
	{
		String out = StdOut.capture(() -> Png2HiresBitmapTask.main(new String[] {"usage/pic.png"}));
		assertEquals("useage: java -jar png2doodle infile outfile [true=text output]\n", out);
		// With too few arguments, nothing is written, not even the input's folder.
		assertFalse(new File("usage").exists());
	}

	@Test
	public void worldCodeGeneratorFillsBothTemplatesFromTheProperties() throws Exception
	{
		write("w/world_template.asm", "name WORLD_NAME_TEXT num WORLD_NUM code WORLD_NUM_CODE in worldSIDE/\nSPRITES\nplay MUSICNAME\n");
		write("w/code_template.asm", "CONSTANTS\nIMPORTS\nOBJ_ADDS\nOBJ_UPDATES\nOBJ_DEADS\n");
		String objects = "pup0, SPR_PUP, pup.bin, pups/pup, PUP_NUM\n"
				+ "ene0, SPR_BAT, bat.bin, enemies/bat\n"
				+ "ene1, SPR_BAT, bat.bin, enemies/bigbat\n";
		// Object lines give a slot name, a sprite constant, a sprite file and a code path, and
		// optionally a count constant.
		write("w/world.txt", "# forest\nWORLD_NAME_TEXT = forest\nWORLD_NUM = 3\nWORLD_NUM_CODE = 12\nMUSICNAME = tune\n" + objects);

		ant("world");

		String world = read("w/w12.asm");
		// WORLD_NUM 3 turns SIDE into "/side2"; the output file is named after WORLD_NUM_CODE 12.
		assertTrue(world.startsWith("name forest num 3 code 12 in world/side2/\n"));
		assertTrue(world.endsWith("play tune\n"));
		// Two objects share SPR_BAT, yet it is declared once.
		assertEquals(1, world.split("\\.const SPR_BAT = ").length - 1);
		assertTrue(world.contains("\t\t\t\t\t\t\t\t.import c64 \"resources/generated/sprites/bat.bin\"\n"));
		String code = read("w/w12code.asm");
		assertTrue(code.contains("\t.const PUP_NUM\t\t\t= 1\n"));
		assertTrue(code.contains("\t.import source \"src/newscrolling/world_for_exomize/world_code/enemies/bigbat.asm\"\n"));
		// Slots with no line in world.txt, such as pup1, get a 0 word.
		assertTrue(code.contains("\t.word pup.add\t\t\t// pup0\n\t.word 0\t\t\t// pup1\n"));
		// The routine prefix is the last part of the code path, so enemies/bigbat gives
		// bigbat.update.
		assertTrue(code.contains("\t.word bat.update\t\t\t// ene0\n\t.word bigbat.update\t\t\t// ene1\n"));
		assertTrue(code.contains("\t.word bigbat.dead\t\t\t// ene1\n"));
		assertTrue(code.endsWith("\t.word 0\t\t\t// door2\n\n"));

		write("w/world.txt", "# cave\nWORLD_NAME_TEXT = cave\nWORLD_NUM = 2\nWORLD_NUM_CODE = 11\nMUSICNAME = tune\n" + objects);
		ant("world");
		// WORLD_NUM 2 makes SIDE empty.
		assertTrue(read("w/w11.asm").startsWith("name cave num 2 code 11 in world/\n"));
	}

	@Test
	public void antTasksFailOnAMissingAttribute() throws Exception
	{
		try
		{
			// This target leaves out inputFile, so the task must fail before doing any work.
			ant("bitmapNoInput");
			fail();
		}
		catch (BuildException e)
		{
			assertTrue(e.getMessage().contains("Attribute inputFile has not been set"));
		}
		try
		{
			ant("worldNoTemplates");
			fail();
		}
		catch (BuildException e)
		{
			assertTrue(e.getMessage().contains("Attribute templateDir has not been set"));
		}
	}

	@Test
	public void scrollRolloutShiftsTwentyTwoRowsLeft()
	{
		String[] lines = StdOut.capture(() -> ScrollRollout.main(new String[0])).split("\n");
		// 22 rows of 39 moves, each an lda and an sta, plus the label line: 1717 lines.
		assertEquals(1 + 22 * 39 * 2, lines.length);
		assertEquals("scroll_scroll_left_start: ", lines[0]);
		assertEquals("\tlda SCREEN + 1 + 0", lines[1]);
		assertEquals("\tsta SCREEN + 0 + 0", lines[2]);
		// The next row's first load starts 40 bytes on.
		assertEquals("\tlda SCREEN + 1 + 40", lines[1 + 39 * 2]);
		// The last store is in row 21 at column 38: 21*40 + 38 = 878.
		assertEquals("\tsta SCREEN + 0 + 878", lines[lines.length - 1]);
	}
}
