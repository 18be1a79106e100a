/*
 * Static, stateless text helpers. One trims an input line to null when it is blank, one appends
 * UTF-8 text to a file, and one renders points as "(x,y)" pairs joined by commas.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Utils {
    /**
     * The line trimmed, or null when nothing is left. The map itself is not checked here.
     */
    public static String preCheck(String line) {
        String s = line.trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * Appends text to the file as UTF-8, creating it when absent.
     */
    public static void write(String fileName, String text) {
        // The true flag opens the file in append mode, so each call adds to what earlier calls
        // wrote.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fileName, true), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The points in order as "(x,y)", joined by commas.
     */
    public static String formatString(List<Point> points) {
        List<String> list = new ArrayList<>();
        for (Point point : points) {
            list.add("(" + point.x + "," + point.y + ")");
        }
        // An empty list gives an empty string; points (0,0) and (1,0) give "(0,0),(1,0)".
        return String.join(",", list);
    }
}
