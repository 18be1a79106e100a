/*
 * Parses a line shaped WIDTHxHEIGHT#i,i,... and turns each comma-separated cell index into grid
 * coordinates, in order or reversed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class Map {
    private String cells[];
    private int width;
    private int height;

    public Map(String s) {
        String arr[] = s.split("#");
        width = Integer.parseInt(arr[0].split("x")[0]);
        height = Integer.parseInt(arr[0].split("x")[1]);
        cells = arr[1].split(",");
    }

    public List<Point> work() {
        List<Point> list = new ArrayList<>();
        for (String s : cells) {
            int pos = Integer.parseInt(s);
            Point point = new Point();
            // Indexes are row-major: with width 5, cell 12 becomes x=2, y=2, and a width of 0
            // throws ArithmeticException.
            point.x = pos % width;
            point.y = pos / width;
            list.add(point);
        }
        return list;
    }

    public List<Point> workReverse() {
        List<Point> list = new ArrayList<>();
        for (int i = cells.length - 1; i >= 0; i--) {
            int pos = Integer.parseInt(cells[i]);
            Point point = new Point();
            point.x = pos % width;
            point.y = pos / width;
            list.add(point);
        }
        return list;
    }
}
