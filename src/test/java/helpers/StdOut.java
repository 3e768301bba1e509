package helpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a tool and returns what it printed, with "\n" line ends.
 */
public class StdOut {

    public static String capture(Runnable tool) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            tool.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }
}
