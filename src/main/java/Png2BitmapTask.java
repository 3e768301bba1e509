/*
 * Converts an image into character-cell bitmap data, printed to standard output as assembly.
 * execute validates, reads the image, builds 40 by 25 cells row by row in convert, and prints
 * three tables in cell order in save: eight pixel bytes per cell, a screen-memory colour byte and
 * a colour-memory byte. outputFile only names the namespace; no file is written.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Png2BitmapTask extends Task
{
	public static void main(String args[])
	{
		Png2BitmapTask tsk = new Png2BitmapTask();
		tsk.setInputFile("resources/graphics/title/title_credits.png");
		tsk.setOutputFile("titlecredits");
		tsk.execute();
	}

	private String inputFile = null;
	private String outputFile = null;

	private BufferedImage image;

	/**
	 * convert fills these 1000 cells, and save needs convert to have run first.
	 */
	Character[] characters = new Character[40*25];

	public void setInputFile(String filename)
	{
		this.inputFile = filename;
	}

	public void setOutputFile(String filename)
	{
		this.outputFile = filename;
	}


	public void execute() throws BuildException
	{
		try
		{
			validate();
			loadFile(inputFile);
			convert();
			save(outputFile);
		}
		catch (Exception e)
		{
			throw new BuildException(e.toString());
		}
	}

	private void loadFile(String filename) throws IOException
	{
		// A read error reaches execute, which wraps it in a BuildException.
		this.image = ImageIO.read(new File(filename));
	}

	public void save(String filename)
	{
		System.out.println(".namespace " + outputFile + " {");
		System.out.println("picture_data:");
		for (Character chara : characters)
		{
			chara.printData();
		}
		System.out.println("picture_color_screen_mem:");
		for (Character chara : characters)
		{
			chara.printScreenMemColor();
		}
		System.out.println("picture_color_color_mem:");
		for (Character chara : characters)
		{
			chara.printColorMemColor();
		}
		System.out.println("}");
	}

	public void convert()
	{
		int index = 0;
		for (int y = 0; y < 25; y++)
		{
			for (int x = 0; x < 40; x++)
			{
				characters[index++] = new Character(x, y);
			}
		}
	}

	class Character
	{
		final int bitPairs[] =
		{
			0,1,2,3			
		};

		int[] colors = { -1,-1,-1,-1};
		
		int[] bytes = new int[8];

		public Character(int x, int y)
		{
			for (int yy = 0; yy < 8; yy++)
			{
				int byten = 0;
				// Only every second column is read, so each two-column pair is one two-bit pixel,
				// four per byte.
				for (int xx = 0; xx < 8; xx = xx +2)
				{
					int xxx = x*8 + xx;
					int yyy = y*8 + yy;
					int rgb = image.getRGB(xxx , yyy); // java image rgb order: argb

					// Alpha is masked off, and a colour outside the 16-entry palette throws.
					int palettColor = Palette.getIndexColor(rgb & 0x00FFFFFF);

					int col = addOrGetColor(palettColor);
					
					// Slot col goes into bits 7–6 when xx is 0, down to bits 1–0 when xx is 6; for
					// example, slots 0, 1, 2, 3 give 27.
					byten = byten | ( bitPairs[col] << (6-xx));
				}
				bytes[yy] = byten;
			}
		}

		public void printData()
		{
			System.out.print("\t.byte ");
			for (int i = 0; i < 8; i++)
			{
				System.out.print(bytes[i]);
				if (i != 7) System.out.print(", ");
				else System.out.println();
			}
		}

		public void printScreenMemColor()
		{
			// Slot 1 goes in the high nibble and slot 2 in the low one; unused slots count as 0.
			// Slot 0 is written to neither table.
			int c0 = colors[1] << 4;
			if (colors[1] == -1) c0 = 0;
			int c1 = colors[2];
			if (colors[2] == -1) c1 = 0;
			System.out.println("\t.byte " + (c0 | c1));
		}

		public void printColorMemColor()
		{
			int color = colors[3];
			if (colors[3] == -1) color = 0;
			System.out.println("\t.byte " + (color));
		}

		/**
		 * Returns a colour's slot and fills the first free slot for a new colour; a fifth distinct
		 * colour in one cell falls back to slot 0.
		 */
		private int addOrGetColor(int palettColor)
		{
			int colNum = 0;
			for (int col  : colors)
			{
				if (col == palettColor)
				{
					return colNum;
				}
				else if (col == -1)
				{
					colors[colNum] = palettColor;
					return colNum;
				}
				colNum++;
			}
			return 0;
		}
	}
	/**
	 * Only checks that both attributes are set.
	 */
	private void validate() throws BuildException
	{
		if (inputFile == null)
		{
			throw new BuildException("Attribute inputFile has not been set");
		}
		if (outputFile == null)
		{
			throw new BuildException("Attribute outputFile has not been set");
		}
	}
}
