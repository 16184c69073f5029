/*
 * Runs the textsummary Main on one temporary file per test while capturing standard output and
 * error, both restored in tearDown. The run helper rewrites that same file on each call and
 * returns its text after Main.main, so tests check either the rewritten file or the printed
 * summary. One test checks that SDPBugException messages carry the resulting file content, and one
 * checks that conflicting flags print usage.
 */
package edu.gatech.seclass.textsummary;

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
 * Runs the textsummary tool through Main.main on a file in a temporary folder.
 */
public class TextSummaryMainTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private PrintStream savedOut;
	private PrintStream savedErr;
	/**
	 * Created in setUp and reused by every run call in the test.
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
	public void noFlagPrintsLongestLine() throws IOException {
		assertEquals("ab\nabcd\nx", run("ab\nabcd\nx"));
		// With no flag the file is unchanged and the longest line, "abcd", is printed.
		assertEquals("abcd", out.toString().trim());
	}

	@Test
	public void mostFrequentWords() throws IOException {
		run("a b a c b a", "-d", "2");
		// "-d 2" prints the two most frequent words with their counts: "a" occurs 3 times and "b"
		// twice.
		assertEquals("a 3 b 2", out.toString().trim());
	}

	@Test
	public void prefixLineCounts() throws IOException {
		// Each line is prefixed by the count of "ab" in it: 2 for "abab" and 0 for "cd".
		assertEquals("2 abab\n0 cd", run("abab\ncd", "-c", "ab"));
	}

	@Test
	public void removeRepeatedWords() throws IOException {
		// The repeated "a" is removed but the spaces around it stay, leaving a double space.
		assertEquals("a b  c", run("a b a c", "-u"));
	}

	@Test
	public void longestAndShortestLines() throws IOException {
		assertEquals("abcd", run("ab\nabcd\nx", "-l", "1"));
		// The two shortest lines keep file order: "ab" stays before the shorter "x".
		assertEquals("ab\nx", run("ab\nabcd\nx", "-s", "2"));
		// The empty line counts as one of the shortest, so "a" and "" join to "a\n".
		assertEquals("a\n", run("a\n\nccc", "-s", "2"));
	}

	// Selection bugs report the new file content, not a crash
	@Test
	public void selectionBugsReportNewContent() {
		// The same lines with a trailing newline are expected to throw, with the message carrying
		// the new content "ab\nx".
		SDPBugException e = assertThrows(SDPBugException.class, () -> run("ab\nabcd\nx\n", "-s", "2"));
		assertTrue(e.getMessage().startsWith("You found Bug #3."));
		assertTrue(e.getMessage().contains("New File Content: ab\nx"));
		// For "aa\nbb\nc" the message is expected to report Bug #9 with content "bb\nc".
		e = assertThrows(SDPBugException.class, () -> run("aa\nbb\nc", "-s", "2"));
		assertTrue(e.getMessage().startsWith("You found Bug #9."));
		assertTrue(e.getMessage().contains("New File Content: bb\nc"));
	}

	@Test
	public void longestWithShortestPrintsUsage() throws IOException {
		// Giving -l together with -s prints the textsummary usage and leaves the file untouched.
		assertEquals("ab\nx", run("ab\nx", "-l", "1", "-s", "1"));
		assertTrue(err.toString().startsWith("Usage: textsummary"));
	}
}
