/*
 * Runs the filesummary Main on one temporary file per test, created in setUp, while standard
 * output and standard error are captured in buffers that tearDown restores. The run helper
 * overwrites that same file on each call, so a second call starts from fresh content while the
 * output buffers keep accumulating. Tests compare the file's text afterwards or the printed
 * output, and some expect an SDPBugException or a usage message.
 */
package edu.gatech.seclass.filesummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the filesummary tool through Main.main on a file in a temporary folder.
 */
public class FileSummaryMainTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream savedOut;
    private PrintStream savedErr;
    /**
     * This single path is reused by every run call within a test.
     */
    private Path file;

    @Before
    public void setUp() throws IOException {
        savedOut = System.out;
        savedErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        file = temporaryFolder.newFile().toPath();
    }

    @After
    public void tearDown() {
        System.setOut(savedOut);
        System.setErr(savedErr);
    }

    // Writes content to the file, runs Main with the options and the file, returns the file's text
    private String run(String content, String... options) throws IOException {
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        String[] args = new String[options.length + 1];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = file.toString();
        Main.main(args);
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void noOptionPrintsWordCount() throws IOException {
        assertEquals("hello world, again", run("hello world, again"));
        // The file text is left unchanged, and the word count for "hello world, again" is printed
        // as 3.
        assertEquals("3", out.toString().trim());
    }

    @Test
    public void longestRun() throws IOException {
        // Of the stretches made only of a, b and c ("ab" and "abcab"), the longer one is expected
        // on standard output.
        run("xxabyyabcabzz", "-s", "abc");
        assertEquals("abcab", out.toString().trim());
    }

    @Test
    public void numberLines() throws IOException {
        // Line numbers are prefixed with no separator between number and text.
        assertEquals("1a\n2b", run("a\nb", "-n"));
    }

    @Test
    public void deleteAndKeepLastMatching() throws IOException {
        // "-r a 2" drops the last two lines starting with "a" (a2, a3) and keeps "a1" and "b". "-k
        // a 2" keeps only a2 and a3, dropping "b" too.
        assertEquals("a1\nb", run("a1\nb\na2\na3", "-r", "a", "2"));
        assertEquals("a2\na3", run("a1\nb\na2\na3", "-k", "a", "2"));
    }

    @Test
    public void sortLines() throws IOException {
        assertEquals("a\nb\nc", run("b\nc\na", "-a"));
        // A trailing newline in the input survives sorting.
        assertEquals("a\nb\nc\n", run("b\nc\na\n", "-a"));
    }

    @Test
    public void blankLineReportsBug3() throws IOException {
        // An empty line between lines under -n is expected to throw SDPBugException from Main,
        // with a message starting "You found Bug #3.".
        SDPBugException e = assertThrows(SDPBugException.class, () -> run("a\n\nb", "-n"));
        assertTrue(e.getMessage().startsWith("You found Bug #3."));
    }

    @Test
    public void deleteWithKeepPrintsUsage() throws IOException {
        // Giving -r together with -k prints usage and leaves the file as written.
        assertEquals("a1\nb", run("a1\nb", "-r", "a", "-k", "b"));
        assertTrue(err.toString().startsWith("Usage: filesummary"));
    }
}
