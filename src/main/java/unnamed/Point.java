/*
 * Mutable pair of grid coordinates: column x and row y.
 */
package unnamed;

class Point {
    int x;
    int y;
}
