/*
 * An Ant task that fills two assembly templates for one world from a key/value input file. execute
 * runs validate, load, loadTemplates, generate and save in that order, and each step relies on
 * fields set by the ones before it. generate reads world settings and per-object rows, builds text
 * blocks, and replaces placeholders in both template strings. save writes them to files named
 * after the world code number. Any failure is printed and rethrown as a BuildException.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Kng3WorldCodeGeneratorTask extends Task
{
	private String templateDir = null;
	private String inputFile = null;
	private String outputDir = null;
	
	private String propertiesFile;
	String worldTemplateFile;
	String codeTemplateFile;

	/**
	 * Maps each fixed object name to its 1-based slot number; the slot order sets the row order of
	 * the generated word tables.
	 */
	private HashMap<String, Integer> objectNameNumbers;
	/**
	 * Holds one GameObject per name in objectNameNumbers, whether or not the input has a row for
	 * it.
	 */
	private HashMap<String, GameObject> objects;

	private int worldCodeNum;
	

	/**
	 * One object slot; every field after name stays null when the input has no row for the object.
	 */
	class GameObject
	{
		int num;
		String name;
		String spriteConstant;
		String spriteResource;
		String objectCode;
		String optionalObjectNumConstant;
		
		@Override
		public String toString()
		{
			return num + " " + name + " " + spriteConstant + " " + spriteResource + " " + objectCode + " " + optionalObjectNumConstant;
		}
		
	}
	public void setInputFile(String filename)
	{
		this.inputFile = filename;
	}

	public void setOutputDir(String filename)
	{
		this.outputDir = filename;
	}

	public void setTemplateDir(String filename)
	{
		this.templateDir = filename;
	}

	public void execute() throws BuildException
	{
		try
		{
			validate();
			load();
			loadTemplates();
			generate();
			save();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The BuildException keeps only the exception's toString, so the stack trace is
			// printed to standard error first.
			throw new BuildException(e.toString());
		}
	}

	private void generate() throws Exception
	{
		String worldNameRow = getRowWith("WORLD_NAME_TEXT");
		// Rows look like KEY = value. A missing row makes getRowWith return null, and this line
		// then throws, which aborts the build.
		String worldName = worldNameRow.split("=")[1].trim();
		
		// The lookup matches by line prefix, so the WORLD_NUM row must come before the
		// WORLD_NUM_CODE row for this value to be read from it.
		String worldNumberRow = getRowWith("WORLD_NUM");
		String worldNumString = worldNumberRow.split("=")[1].trim();
		int worldNum = Integer.parseInt(worldNumString);

		String worldCodeNumberRow = getRowWith("WORLD_NUM_CODE");
		String worldCodeNumString = worldCodeNumberRow.split("=")[1].trim();
		this.worldCodeNum = Integer.parseInt(worldCodeNumString);

		String musicRow = getRowWith("MUSICNAME");
		String music = musicRow.split("=")[1].trim();
	
		
		// Slots run from 1 to 32 in insertion order. Each name added here adds a row to all three
		// tables built by addAllObjects.
		objectNameNumbers = new HashMap<String, Integer>();
		int index = 1;
		objectNameNumbers.put("pup0",index ++); // 1
		objectNameNumbers.put("pup1",index ++);
		objectNameNumbers.put("pup2",index ++);
		objectNameNumbers.put("pup3",index ++);
		objectNameNumbers.put("ene0",index ++);
		objectNameNumbers.put("ene1",index ++);
		objectNameNumbers.put("ene2",index ++);
		objectNameNumbers.put("ene3",index ++);
		objectNameNumbers.put("ene4",index ++);
		objectNameNumbers.put("dialog0",index ++);
		objectNameNumbers.put("dialog1",index ++);
		objectNameNumbers.put("elevator",index ++);
		objectNameNumbers.put("elevator2",index ++);
		objectNameNumbers.put("explosion",index ++);
		objectNameNumbers.put("door",index ++);
		objectNameNumbers.put("rune",index ++);
		objectNameNumbers.put("boss",index ++);
		objectNameNumbers.put("fire0",index ++);
		objectNameNumbers.put("fire1",index ++);
		objectNameNumbers.put("crackable",index ++); // 20
		objectNameNumbers.put("save",index ++);
		objectNameNumbers.put("ene5",index ++);
		objectNameNumbers.put("ene6",index ++);
		objectNameNumbers.put("explosion2",index ++);
		objectNameNumbers.put("boss2",index ++);
		objectNameNumbers.put("coin",index ++);
		objectNameNumbers.put("chest",index ++);
		objectNameNumbers.put("fire2",index ++);
		objectNameNumbers.put("fire3",index ++);
		objectNameNumbers.put("pup4",index ++);
		objectNameNumbers.put("pup5",index ++);
		objectNameNumbers.put("door2",index ++);
		
		
		objects = new HashMap<String, GameObject>();
		for (String name : objectNameNumbers.keySet())
		{
			// Searching for the name followed by a comma keeps "door" from matching the "door2"
			// row. Rows need at least four comma-separated fields, with an optional fifth giving a
			// constant name; fewer fields throw.
			String objectRow = this.getRowWith(name + ",");
			GameObject object = new GameObject();
			object.name = name;
			object.num = objectNameNumbers.get(name);
			if (objectRow != null)
			{
				String[] properties = objectRow.split(",");
				object.spriteConstant = properties[1].trim();
				object.spriteResource = properties[2].trim();
				object.objectCode = properties[3].trim();
				object.optionalObjectNumConstant = null;
				if (properties.length == 5)
				{
					object.optionalObjectNumConstant = properties[4].trim();
				}
				
			}
			objects.put(name, object);
		}

		// These blocks follow HashMap key order, not slot order; only the output of addAllObjects
		// is in slot order.
		String spriteImportRows = "";
		String objectNumConstants = "";
		String imports = "";
		String importDir = "\t.import source \"src/newscrolling/world_for_exomize/world_code/";
		for (String name : objects.keySet())
		{
			GameObject object = objects.get(name);
			if (object.optionalObjectNumConstant!= null)
			{
				objectNumConstants = objectNumConstants + "\t.const " + object.optionalObjectNumConstant + "\t\t\t= " + object.num + System.lineSeparator();
			}
			if (object.spriteConstant != null)
			{
				// Each object that has a row adds one import of its objectCode source.
				imports = imports + importDir + object.objectCode +".asm\"" + System.lineSeparator(); 
				
				// A sprite block is written once per constant, and "-" marks an object with no
				// sprite of its own. The contains check tests the text built so far.
				if (!spriteImportRows.contains(object.spriteConstant) &&
						!object.spriteConstant.equals("-"))
				{
					// The constant is the current address minus VIDEOMEM, divided by 64; the
					// import of the sprite resource follows it.
					spriteImportRows = spriteImportRows +  "\t\t\t\t\t.const "+ object.spriteConstant + " = [* - VIDEOMEM] / 64" + System.lineSeparator();
					spriteImportRows = spriteImportRows +  "\t\t\t\t\t\t\t\t.import c64 \"resources/generated/sprites/" + object.spriteResource + "\"" + System.lineSeparator();
				}
			}			
		}
		
		// Each call gives one table of 32 .word lines, one per slot, pointing at that object's
		// add, update or dead entry.
		String adds = addAllObjects("add");
		String updates = addAllObjects("update");
		String deads = addAllObjects("dead");
		
				
		System.out.println("WorldNum " + worldNum);
		System.out.println("WorldNumCode " + worldCodeNum);

		// WORLD_NUM_CODE must be replaced before WORLD_NUM, or the shorter placeholder would eat
		// its prefix. replaceAll reads patterns and replacements as regex, so a '$' or '\' in a
		// substituted value is interpreted.
		worldTemplateFile = worldTemplateFile.replaceAll("WORLD_NAME_TEXT", worldName);
		worldTemplateFile = worldTemplateFile.replaceAll("WORLD_NUM_CODE", worldCodeNum + "");

		// World code numbers of 12 and above take their world paths from world/side2 instead of
		// world.
		if (worldCodeNum >= 12  )
		{
			worldTemplateFile = worldTemplateFile.replaceAll("worldSIDE", "world/side2");
			worldTemplateFile = worldTemplateFile.replaceAll("WORLD_NUM", worldNum+ "");
		}
		else
		{
			worldTemplateFile = worldTemplateFile.replaceAll("worldSIDE", "world");
			worldTemplateFile = worldTemplateFile.replaceAll("WORLD_NUM", worldNum+ "");
		}
		worldTemplateFile = worldTemplateFile.replaceAll("SPRITES", spriteImportRows);
		worldTemplateFile = worldTemplateFile.replaceAll("MUSICNAME", music);
		
		codeTemplateFile = codeTemplateFile.replaceAll("WORLD_NUM_CODE", worldCodeNum + "");
		codeTemplateFile = codeTemplateFile.replaceAll("CONSTANTS", objectNumConstants);
		codeTemplateFile = codeTemplateFile.replaceAll("IMPORTS", imports);
		codeTemplateFile = codeTemplateFile.replaceAll("OBJ_ADDS", adds);
		codeTemplateFile = codeTemplateFile.replaceAll("OBJ_UPDATES", updates);
		codeTemplateFile = codeTemplateFile.replaceAll("OBJ_DEADS", deads);		
	}

	private String addAllObjects(String type)
	{
		String list = "";
		// Walks slots 1 to size. Slots without a row get ".word 0", and every line ends with the
		// object name as a comment.
		for (int i = 1; i <= objectNameNumbers.size(); i++)
		{
			GameObject object = getObjectForIndex(i);
			list = list + "\t.word ";
			if (object.spriteConstant != null)
			{
				list = list + addCode(type, object.objectCode);
			}
			else
			{
				list = list + 0; 
			}
			list = list + "\t\t\t// " + object.name + System.lineSeparator();
		}
		return list;
	}

	private String addCode(String type, String objectCode)
	{
		// Keeps the text after the first '/'; for example, "enemies/bat" with type "add" gives
		// "bat.add". With no '/', indexOf returns -1 and the whole code is kept.
		return objectCode.substring(objectCode.indexOf("/")+1, objectCode.length()) + "." + type;
	}

	private GameObject getObjectForIndex(int i)
	{
		// This is a linear search by slot value. Slots are consecutive from 1, so every i up to
		// size finds an object.
		for (String name : objectNameNumbers.keySet())
		{
			if (objectNameNumbers.get(name) == i)
			{
				return objects.get(name);
			}
		}
		return null;
	}
	private String getRowWith(String string)
	{
		// Matching needs a preceding newline, so a key on the file's first line is never found.
		// The returned row starts with that newline, which trim removes from values.
		int start = propertiesFile.indexOf("\n" + string);
		if (start == -1)	return null;
		// load joins lines with System.lineSeparator, so this cuts each row exactly at its end.
		int end = propertiesFile.indexOf(System.lineSeparator(), start + 1);
		if (end == -1)
		{
			return propertiesFile.substring(start);
		}
		return propertiesFile.substring(start, end);
	}

	private void load() throws Exception
	{
		BufferedReader br = new BufferedReader(new FileReader(inputFile));
		try
		{
		    StringBuilder sb = new StringBuilder();
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line);
		        sb.append(System.lineSeparator());
		        line = br.readLine();
		    }
		   propertiesFile = sb.toString();
		}
		finally
		{
		    br.close();
		}	
	}

	private void loadTemplates() throws Exception
	{
		// Both templates have fixed names inside templateDir and are read the same way as the
		// input file.
		BufferedReader br = new BufferedReader(new FileReader(templateDir +"/world_template.asm"));
		try
		{
		    StringBuilder sb = new StringBuilder();
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line);
		        sb.append(System.lineSeparator());
		        line = br.readLine();
		    }
		   worldTemplateFile = sb.toString();
		}
		finally
		{
		    br.close();
		}	
		
		br = new BufferedReader(new FileReader(templateDir +"/code_template.asm"));
		try
		{
		    StringBuilder sb = new StringBuilder();
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line);
		        sb.append(System.lineSeparator());
		        line = br.readLine();
		    }
		   codeTemplateFile = sb.toString();
		}
		finally
		{
		    br.close();
		}	
	}

	private void save() throws Exception
	{
		// outputDir is joined without a separator, so it needs a trailing one; for example, "out/"
		// with code 3 gives out/w3code.asm and out/w3.asm.
		BufferedWriter bw = new BufferedWriter(new FileWriter(outputDir + "w" + worldCodeNum + "code.asm"));
		try
		{
			bw.write(codeTemplateFile);
		}
		finally
		{
			bw.close();
		}
		
		bw = new BufferedWriter(new FileWriter(outputDir + "w" + worldCodeNum + ".asm"));
		try
		{
			bw.write(worldTemplateFile);
		}
		finally
		{
			bw.close();
		}
	}
	
	/**
	 * Only checks that the attributes are set; a missing file fails later in load or
	 * loadTemplates.
	 */
	private void validate() throws BuildException
	{
		if (inputFile == null)
		{
			throw new BuildException("Attribute inputFile has not been set");
		}
		if (outputDir == null)
		{
			throw new BuildException("Attribute outputDir has not been set");
		}
		if (templateDir == null)
		{
			throw new BuildException("Attribute templateDir has not been set");
		}
	}			 
}
