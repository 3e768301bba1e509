/*
 * Recursively rewrites every regular file under a directory in place: the whole text is
 * lowercased, then "dc.b" is replaced by ".byte". Because lowercasing comes first, "DC.B" is
 * caught too. Subdirectories whose names start with '.' are skipped.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SfxFileRedoer {

    public static void main(String[] args) {
        try {
            new SfxFileRedoer("resources/sfx/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SfxFileRedoer(String directory) throws Exception {

        File curDir = new File(directory);

        // listFiles returns null for a missing directory; the loop then throws, and main prints
        // the trace.
        File[] filesList = curDir.listFiles();
        for(File f : filesList){
            if(f.isFile()){

                System.out.println("Converting: " + f.getName());

                BufferedReader reader = new BufferedReader(new FileReader(f));
                String line = null;
                String textFile = "";
                while((line = reader.readLine()) != null) {
                    // Line endings become "\n", and the rewritten file always ends with one.
                    textFile += line + "\n";
                }
                reader.close();

                String newTextFile = textFile.toLowerCase();
                newTextFile = newTextFile.replace("dc.b", ".byte");

                BufferedWriter bw = new BufferedWriter(new FileWriter(f));
                bw.write(newTextFile);
                bw.close();
            }
            if(f.isDirectory()) {
                if (f.getName().charAt(0) != '.') {
                    String dir = directory + f.getName() + "/";
                    new SfxFileRedoer(dir);
                }
            }
        }
    }
}
