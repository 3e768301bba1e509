/*
 * Prints an unrolled 6502 loop that copies each screen byte one column left, for 22 rows of 39
 * columns on a 40-wide screen.
 */
package helpers;

public class ScrollRollout {

    public static void main(String[] args) {
        System.out.println("scroll_scroll_left_start: ");
        for (int y = 0; y < 22; y++) {
            for (int i = 0; i < 39; i++) {
                // The offset is row*40 plus column: y=1, i=0 gives 40.
                System.out.println("\tlda SCREEN + 1 + " + (i + (y * 40)));
                System.out.println("\tsta SCREEN + 0 + " + (i + (y * 40)));
            }
        }
    }
}
