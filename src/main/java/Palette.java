import java.awt.Color;

/**
 * Sixteen-entry palette in which the array index is the colour number. All four tables must stay
 * in the same order.
 */
public class Palette
{
/*
 * 0x00 0x00 0x00
	0xFF 0xFF 0xFF
	0x68 0x37 0x2b
	0x70 0xa4 0xb2
	0x6f 0x3d 0x86
	0x58 0x8d 0x43
	0x35 0x28 0x79
	0xb8 0xc7 0x6f
	0x6f 0x4f 0x25
	0x43 0x39 0x00
	0x9a 0x67 0x59
	0x44 0x44 0x44
	0x6c 0x6c 0x6c
	0x9a 0xd2 0x84
	0x6c 0x5e 0xb5
	0x95 0x95 0x95
*/

	private static final int PALETTE[] =
	{
		0x000000,
		0xFFFFFF,
		0x68372b,
		0x70a4b2,
		0x6f3d86,
		0x588d43,
		0x352879,
		0xb8c76f,
		0x6f4f25,
		0x433900,
		0x9a6759,
		0x444444,
		0x6c6c6c,
		0x9ad284,
		0x6c5eb5,
		0x959595
	};
	private static final Color[] awtColors =
	{
		new Color(0x000000),
		new Color(0xffffff),
		new Color(0x68372b),
		new Color(0x70a4b2),
		new Color(0x6f3d86),
		new Color(0x588d43),
		new Color(0x352879),
		new Color(0xb8c76f),
		new Color(0x6f4f25),
		new Color(0x433900),
		new Color(0x9a6759),
		new Color(0x444444),
		new Color(0x6c6c6c),
		new Color(0x9ad284),
		new Color(0x6c5eb5),
		new Color(0x959595)
	};	
	private static final int paletteWithAlpha [] =
	{
		0xff000000,
		0xffffffff,
		0xff68372b,
		0xff70a4b2,
		0xff6f3d86,
		0xff588d43,
		0xff352879,
		0xffb8c76f,
		0xff6f4f25,
		0xff433900,
		0xff9a6759,
		0xff444444,
		0xff6c6c6c,
		0xff9ad284,
		0xff6c5eb5,
		0xff959595
	};
	
	private static final int bitPairs[] =
	{
		0,
		3,
		1,
		2,
		2,
		2,
		1,
		2,
		2,
		1,
		2,
		1,
		2,
		2,
		2,
		2
	};
	/**
	 * Expects 24-bit RGB without alpha. Only exact matches are accepted; any other colour throws.
	 */
	public static int getIndexColor(int rgb)
	{
		for (int i = 0; i < 16; i++)
		{
			if (PALETTE[i] == rgb)
			{
				return i;
			}
		}
		throw new RuntimeException("No color found for: " + rgb); 
	}

	/**
	 * Like the other getters, the index must be 0..15. The returned values are 0 to 3.
	 */
	public static int getTypicalBitPair(int i)
	{
		return bitPairs[i];
	}

	public static int getRGBA(int i)
	{
		return paletteWithAlpha[i];
	}

	public static Color getAWTColor(int i)
	{
		return awtColors[i];
	}
}
