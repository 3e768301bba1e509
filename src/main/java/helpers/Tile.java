/*
 * Empty type; Tiles only keeps an array of it.
 */
package helpers;

public class Tile {

}
