/*
 * Drives the replace tool's Main.main with arrays of optional flags, from/to string pairs, a "--"
 * separator and file paths, then reads the files back as UTF-8 to check their text. Each test
 * makes its files in a fresh temporary folder. Standard error is redirected by setUp and restored
 * by tearDown, so messages can be matched by prefix or fragment. The cases cover chained pairs,
 * the -f, -l, -i and -b flags, an existing backup, a directory given as a file, a missing
 * separator and a missing file.
 */
package edu.gatech.seclass.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the replace tool through Main.main, on files made in a temporary folder.
 */
public class MyMainTest
{
    /**
     * A new buffer is made for each test, so text from one test's System.err never appears in
     * another's checks.
     */
    private ByteArrayOutputStream   errStream;
    private PrintStream             savedErr;

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Before
    public void setUp()
    {
        // The original stream is kept so tearDown can put it back for later tests.
        savedErr    = System.err;
        errStream   = new ByteArrayOutputStream();
        System.setErr( new PrintStream( errStream ) );
    }

    @After
    public void tearDown()
    {
        System.setErr( savedErr );
    }

    /**
     * TemporaryFolder.newFile throws if the name already exists in the folder, so each name is
     * used once per test.
     */
    private File createFile( String name, String content ) throws IOException
    {
        File file = temporaryFolder.newFile( name );
        Files.write( file.toPath(), content.getBytes( StandardCharsets.UTF_8 ) );
        return file;
    }

    private String read( File file ) throws IOException
    {
        return new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
    }

    // Every occurrence of each pair is replaced, pairs in order, in every file named
    @Test
    public void replacesAllPairsInEveryFile() throws IOException
    {
        File file1 = createFile( "one.txt", "cat and dog, cat" );
        File file2 = createFile( "two.txt", "dog" );
        // The pairs chain: cat→dog turns "cat and dog, cat" into "dog and dog, dog", then dog→bird
        // turns every dog into bird. The second file, "dog", becomes "bird".
        Main.main( new String[] { "cat", "dog", "dog", "bird", "--", file1.getPath(), file2.getPath() } );
        assertEquals( "bird and bird, bird", read( file1 ) );
        assertEquals( "bird", read( file2 ) );
    }

    @Test
    public void firstOnly() throws IOException
    {
        File file = createFile( "first.txt", "a-a-a" );
        Main.main( new String[] { "-f", "a", "x", "--", file.getPath() } );
        assertEquals( "x-a-a", read( file ) );
    }

    @Test
    public void lastOnly() throws IOException
    {
        File file = createFile( "last.txt", "a-a-a" );
        Main.main( new String[] { "-l", "a", "x", "--", file.getPath() } );
        assertEquals( "a-a-x", read( file ) );
    }

    @Test
    public void caseInsensitive() throws IOException
    {
        File file = createFile( "case.txt", "Abc aBC abc" );
        // With -i, "Abc", "aBC" and "abc" all match the lowercase pattern.
        Main.main( new String[] { "-i", "abc", "x", "--", file.getPath() } );
        assertEquals( "x x x", read( file ) );
    }

    @Test
    public void backupKeepsOriginal() throws IOException
    {
        File file = createFile( "backup.txt", "hello world" );
        Main.main( new String[] { "-b", "world", "there", "--", file.getPath() } );
        assertEquals( "hello there", read( file ) );
        // The backup sits at the file's path plus ".bck" and holds the text from before the
        // replace.
        assertEquals( "hello world", read( new File( file.getPath() + ".bck" ) ) );
    }

    // An existing backup stops the replace before the file is touched
    @Test
    public void existingBackupLeavesFile() throws IOException
    {
        File file = createFile( "kept.txt", "hello world" );
        File backup = createFile( "kept.txt.bck", "old" );
        Main.main( new String[] { "-b", "world", "there", "--", file.getPath() } );
        assertEquals( "hello world", read( file ) );
        assertEquals( "old", read( backup ) );
        // No leftover ".tmp" file may appear next to the target either.
        assertTrue( !new File( file.getPath() + ".tmp" ).exists() );
        // The message names the file by its bare name, "kept.txt", not its full temporary path.
        assertTrue( errStream.toString().contains( "Not performing replace for kept.txt" ) );
    }

    // A file that cannot be read is reported, not passed over as a success
    @Test
    public void unreadableFileIsReported() throws IOException
    {
        File folder = temporaryFolder.newFolder( "folder" );
        // A directory passed in the file position must produce a "Replace stopped" message naming
        // it.
        Main.main( new String[] { "a", "x", "--", folder.getPath() } );
        assertTrue( errStream.toString().contains( "Replace stopped at folder" ) );
    }

    @Test
    public void missingSeparatorPrintsUsage() throws IOException
    {
        File file = createFile( "usage.txt", "a b" );
        // Without "--" the arguments are rejected: the file keeps "a b" and the error output
        // begins with the usage line.
        Main.main( new String[] { "a", "x", file.getPath() } );
        assertEquals( "a b", read( file ) );
        assertTrue( errStream.toString().startsWith( "Usage:" ) );
    }

    // A missing file is reported and the files after it are still processed
    @Test
    public void missingFileIsReported() throws IOException
    {
        File file = createFile( "present.txt", "a b" );
        String missing = new File( temporaryFolder.getRoot(), "missing.txt" ).getPath();
        // The missing path comes first, so the "x b" check shows that processing continued to the
        // next file.
        Main.main( new String[] { "a", "x", "--", missing, file.getPath() } );
        assertEquals( "x b", read( file ) );
        assertTrue( errStream.toString().contains( "File missing.txt not found" ) );
    }
}
