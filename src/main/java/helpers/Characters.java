/*
 * Deduplicating set of up to 256 characters: add returns the index of an equal stored character,
 * or stores the new one and returns its fresh index.
 */
package helpers;

/**
 * Characters set
 */
public class Characters {

    private Character[] chars = new Character[256];

    private int currentChar = 0;

    /**
     * Add character to the set
     */
    public int add(Character chr) {
        for (int i = 0; i < currentChar; i++) {
            if (chars[i].equals(chr)) {
                return i;
            }
        }
        // A 257th distinct character overflows the array.
        chars[currentChar++] = chr;
        return (currentChar - 1);
    }

    public void print() {

    }

    public int getCurrentChar() {
        return currentChar;
    }

}
