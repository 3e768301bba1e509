/*
 * Prints assembler source to standard output for a fixed word list. The constructor does all the
 * work: first one numbered constant per item, then, inside a namespace, a pointer table and one
 * labelled text per item. List order ties each constant to its table slot.
 */
import java.util.ArrayList;
import java.util.List;

public class ItemPrinter
{
	public static void main(String args[])
	{
		new ItemPrinter();
	}

	List<Item> list = new ArrayList<>();
	public ItemPrinter()
	{
		addItem("slotted");
		addItem("golden");
		addItem("small");
		addItem("ultimate");
		addItem("blood");
		addItem("crystal");
		
		addItem("shoe");
		addItem("of");
		addItem("grail");
		addItem("holy");
		addItem("eye");
		addItem("heart");
		addItem("brain");
		addItem("ruby");
		addItem("emerald");
		addItem("saphire");
		addItem("topaz");
		addItem("snake");
		addItem("titan");
		addItem("fairy");
		addItem("dragon");
		addItem("egg");
		addItem("sea shell");
		addItem("dust");
		addItem("honey");
		addItem("arrow");
		addItem("pick");
		addItem("trowel");
		addItem("ring");
		addItem("head");
		addItem("luck");
		addItem("pendant");
		addItem("key");
		addItem("wood");
		addItem("shield");
		addItem("maze");
		
		// Numbering starts at 1 because the table below opens with a zero word, so constant n
		// names entry n of item_words; for example, SLOTTED = 1 and GOLDEN = 2.
		int i = 1;
		for (Item item : list)
		{
			item.printConst(i ++);
		}
		System.out.println();
		System.out.println(".namespace its {");
		System.out.println();
		System.out.println("item_words:");
		System.out.println("\t.word 0");
		for (Item item : list)
		{
			System.out.println("\t.word _" + item.getName());
		}
		System.out.println();
		// print ignores its index; only the list order keeps the labels in step with the table.
		i = 0;
		for (Item item : list)
		{
			item.print(i ++);
		}
		System.out.println();
		System.out.println("}");
	}

	private void addItem(String string)
	{
		list.add(new Item(string));
	}
	
	class Item
	{
		private String name;

		public Item(String name)
		{
			this.name = name;
		}
		public String getName()
		{
			// Spaces are removed, so "sea shell" becomes the label _seashell, while print still
			// writes the text with its space, as "sea shell @".
			return stripWhiteSpaces(name);
		}
		void print(int index) 
		{
			System.out.println("_" + getName() + ":");
			System.out.println("\t.text \"" + name + " @\"");
		}
		
		void printConst(int index) 
		{
			System.out.println(".const " + stripWhiteSpaces(name.toUpperCase())+ " = " + index);
		}
		
		private String stripWhiteSpaces(String name)
		{
			return name.replaceAll(" ", "");
		}
	}
}
