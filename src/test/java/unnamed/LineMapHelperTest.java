/*
 * Runs LineMapHelper.main end to end in the working directory, after writing input.txt and a stale
 * result.txt, and captures System.out, which is restored in finally even if main throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class LineMapHelperTest {
    @Test
    public void convertsEachMapAndAddsAReversedPathAfterTheFifth() throws Exception {
        Files.write(Paths.get("input.txt"), Arrays.asList("2x2#0,1,3", "3x3#0,1,4", "", "3x3#4,5,8",
                " 2x1#0,1 ", "4x2#7,6,2", "3x2#0,3,4"), StandardCharsets.UTF_8);
        Path result = Paths.get("result.txt");
        Files.write(result, Arrays.asList("from an earlier run"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            LineMapHelper.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Cell i of a WxH map becomes (i % W, i / W); for example, 7 in 4x2 gives (3,1). The blank
        // line yields nothing and spaces are trimmed. A reversed "(0,0),(1,0),(1,1)" follows the
        // fifth map, and the stale line is replaced, not kept.
        assertEquals(Arrays.asList("(0,0),(1,0),(1,1)", "(0,0),(1,0),(1,1)", "(1,1),(2,1),(2,2)",
                "(0,0),(1,0)", "(3,1),(2,1),(2,0)", "(1,1),(1,0),(0,0)", "(0,0),(0,1),(1,1)"),
                Files.readAllLines(result, StandardCharsets.UTF_8));
        assertEquals("total 7 items", printed.toString().trim());
    }
}
