/*
 * Reads map lines from input.txt, keeps those for which Utils.preCheck returns non-null, and
 * parses each into a Map. It then writes each map's points as one formatted line of result.txt and
 * prints how many lines it wrote.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LineMapHelper {
    public static void main(String[] args) {
        List<Map> maps = new ArrayList<>();
        try {

            File out = new File("result.txt");
            if (out.exists()) {
                out.delete();
            }

            File inputData = new File("input.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputData), "UTF-8"));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                tempString = Utils.preCheck(tempString);
                if (tempString == null) {
                    continue;
                }
                maps.add(new Map(tempString));
            }
            reader.close();
        } catch (IOException e) {
            // Even after a read error, the maps parsed so far are still written below.
            e.printStackTrace();
        }

        int max = 4;
        int size = 0;
        for (int i = 0; i < maps.size(); i++) {
            Utils.write("result.txt", Utils.formatString(maps.get(i).work()) + "\n");
            // After every fifth map, a line with map i-3 in reverse follows: i=4 adds map 1 and
            // i=9 adds map 6; size counts both kinds of line.
            if (i % (max + 1) == max) {
                Utils.write("result.txt", Utils.formatString(maps.get(i - 3).workReverse()) + "\n");
                size++;
            }
            size++;
        }
        System.out.println("total " + size + " items");
    }
}
