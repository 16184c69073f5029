/*
 * Exercises the capitalize Main end to end. Each check writes text to a new temporary file, runs
 * Main.main with the given flags followed by that file's path, and compares the file's content
 * afterwards. Standard error is redirected into a buffer before each test and restored after it,
 * so usage and error messages can be checked.
 */
package edu.gatech.seclass.capitalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
 * Runs the capitalize tool through Main.main on a file in a temporary folder.
 */
public class CapitalizeMainTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Autoflush is on for the wrapping PrintStream, so println output is in the buffer by the time
     * it is read.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream savedErr;

    @Before
    public void captureErr() {
        savedErr = System.err;
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreErr() {
        System.setErr(savedErr);
    }

    // Writes content to a new file, runs Main with the options and the file, returns the file's text
    private String run(String content, String... options) throws IOException {
        // A fresh file for every call lets one test run several inputs without them interfering.
        Path file = temporaryFolder.newFile().toPath();
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        // Options are copied first and the path placed last, matching Main's rule that the last
        // argument is the filename.
        String[] args = new String[options.length + 1];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = file.toString();
        Main.main(args);
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void noOptionCapitalizesWords() throws IOException {
        assertEquals("Hello World. This Is Fun!", run("hello world. this is fun!"));
    }

    @Test
    public void lowercase() throws IOException {
        assertEquals("hello world", run("Hello WORLD", "-l"));
    }

    @Test
    public void lines() throws IOException {
        assertEquals("One\nTwo", run("one\ntwo", "-n"));
    }

    @Test
    public void sentences() throws IOException {
        assertEquals("Hello world. This is fun!", run("hello world. this is fun!", "-s", "."));
        // With no string the delimiter defaults to ".", so "two" after ". " is capitalized but
        // "three" after "!" is not.
        assertEquals("One. Two! three", run("one. two! three", "-s"));
    }

    @Test
    public void camelCase() throws IOException {
        // "ab-cd ef" with "-" is expected as "ab-CdEf": letters after "-" and after the space are
        // uppercased, the "-" is kept and the space is dropped.
        assertEquals("ab-CdEf", run("ab-cd ef", "-c", "-"));
    }

    @Test
    public void camelCaseBack() throws IOException {
        assertEquals("hello world foo bar", run("helloWorld fooBar", "-b"));
    }

    @Test
    public void exclamatory() throws IOException {
        assertEquals("hi THERE!", run("hi there!", "-e"));
        // "ß" uppercases to two letters
        assertEquals("GROSS! JA! ok", run("groß! ja! ok", "-e"));
    }

    @Test
    public void badArgumentsPrintUsageAndLeaveFile() throws IOException {
        // Both calls leave "Hello" unchanged. The error buffer collects both usage lines, so the
        // prefix check sees the first one.
        assertEquals("Hello", run("Hello", "-x"));
        assertEquals("Hello", run("Hello", "-l", "x"));
        assertTrue(err.toString().startsWith("Usage: capitalize"));
    }

    @Test
    public void missingFile() {
        // Trimmed output must equal the message exactly, so nothing else may be printed for a
        // missing file.
        Main.main(new String[] {new File(temporaryFolder.getRoot(), "missing.txt").getPath()});
        assertEquals("File Not Found", err.toString().trim());
    }
}
