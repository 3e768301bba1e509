/*
 * Fixed array of 256 Tile slots with a counter at zero; print does nothing.
 */
package helpers;

/**
 * Tile set
 */
public class Tiles {

    private Tile[] tiles = new Tile[256];

    private int currentTile = 0;

    public void print() {

    }

}
