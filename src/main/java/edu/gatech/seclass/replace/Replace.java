package edu.gatech.seclass.replace;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the parsed flags, the ordered replacement pairs and the target files. The fields are set
 * directly by Main.
 */
public class Replace {

    // Some useful data structures to hold the arguments
    boolean                 flagDoBackup;
    boolean                 flagFirstOnly;
    boolean                 flagLastOnly;
    boolean                 flagCaseInsensitive;
    List<ReplacePair>       pairs;
    List<String>            filenames;

    public Replace()
    {
        // Set default flag values
        flagDoBackup        = false;
        flagCaseInsensitive = false;
        flagFirstOnly       = false;
        pairs               = new ArrayList< ReplacePair >();
        filenames           = new ArrayList< String >();
    }


    // Populate the pair list
    public void addPair( String from, String to )
    {
        pairs.add( new ReplacePair( from, to ) );
    }


    // Populate the file list
    public void addFilename( String name )
    {
        filenames.add( name );
    }


    // Replace only the first occurrence
    public String replaceFirst( String text, String from, String to )
    {
        // Handle the case-insensitive option
        if ( flagCaseInsensitive )
        {
            // Pattern.quote makes from match literally, so regex characters in it have no effect.
            // The (?i) prefix adds case-insensitive matching.
            from = "(?i)" + Pattern.quote( from );
        }
        else
        {
            from = Pattern.quote( from );
        }

        // quoteReplacement keeps $ and \ in the replacement literal instead of treating them as
        // group references.
        return text.replaceFirst( from, Matcher.quoteReplacement( to ) );

    }


    // Replace only the last occurrence
    public String replaceLast( String text, String from, String to )
    {
        // Handle the case-insensitive option
        String tmpText      = text;
        String tmpFrom      = from;

        if ( flagCaseInsensitive )
        {
            tmpText = tmpText.toLowerCase();
            tmpFrom = tmpFrom.toLowerCase();
        }

        // Find location of the last occurrence of the "from" string
        int idx = tmpText.lastIndexOf( tmpFrom );
        if ( idx > -1 )
        {
            // Build the replacement string
            return text.substring(0, idx) + to + text.substring(idx + from.length(), text.length());
        }

        // No replacement, return the original text
        return text;
    }


    // Replace all occurrences
    public String replaceAll( String text, String from, String to )
    {
        // Handle the case-insensitive option
        if ( flagCaseInsensitive )
        {
            from = "(?i)" + Pattern.quote( from );
        }
        else
        {
            from = Pattern.quote( from );
        }

        return text.replaceAll( from, Matcher.quoteReplacement( to ) );
    }


    // Process all files in our filename list
    public String replace()
    {
        // returns the error message for our error conditions
        String                  errReturn   = null;
        Iterator<String>        flIter;
        String                  currentFileName;
        Path                    backupFile;
        Path                    tempFile;
        Path                    targetFile;
        Charset                 enc;
        Iterator<ReplacePair>   prIter;

        // Loop through all of the specified filenames
        flIter = filenames.iterator();
        while ( flIter.hasNext() )
        {
            currentFileName  = flIter.next();
            backupFile      = Paths.get(currentFileName + ".bck");
            tempFile        = Paths.get(currentFileName + ".tmp");
            targetFile      = Paths.get(currentFileName);
            enc             = StandardCharsets.UTF_8;

            // If the file cannot be located alert the user
            try {
                // A missing file is reported and skipped. The remaining files are still processed.
                if (!Files.exists(targetFile)) {
                    System.err.println("File " + targetFile.getFileName() + " not found");
                    continue;
                }
                // Copy the current file over where we can recover it if necessary
                Files.copy(targetFile, tempFile, StandardCopyOption.REPLACE_EXISTING);
                String originalData = new String(Files.readAllBytes(tempFile), enc);
                String replacedData = originalData;

                // Each file has to process each string pair
                prIter = pairs.iterator();
                // Pairs are applied in order to the running result, so a later pair also sees text
                // inserted by an earlier one.
                while (prIter.hasNext())
                {
                    ReplacePair pair = prIter.next();
                    String from = pair.from;
                    String to   = pair.to;

                    // Process the first occurrence
                    if (flagFirstOnly)
                        replacedData = replaceFirst(replacedData, from, to);

                    // Process the last occurrence
                    if (flagLastOnly)
                        replacedData = replaceLast( replacedData, from, to );

                    // Process all occurrences
                    if ((!flagFirstOnly)&&(!flagLastOnly))
                        replacedData = replaceAll(replacedData, from, to );
                }

                // Move the temp file to backup file before the original is overwritten
                if (flagDoBackup) {
                    try {
                        // The move has no REPLACE_EXISTING, so it fails when a .bck file already
                        // exists. The rethrow then stops the whole file loop.
                        Files.move(tempFile, backupFile);
                    } catch (IOException e) {
                        errReturn = "Not performing replace for " + targetFile.getFileName() + ": Backup file already exists";
                        Files.delete(tempFile);
                        throw e;
                    }
                }

                // Overwrite the original file with the replaced text
                Files.write(targetFile, replacedData.getBytes(enc));

                //Now that new file is written, clean up the temp file
                if (!flagDoBackup)
                    Files.delete(tempFile);

            } catch (IOException e) {
                // Stop processing on the first I/O failure, and report it
                if (errReturn == null)
                    errReturn = "Replace stopped at " + targetFile.getFileName() + ": " + e;
                break;
            }

        }

        return errReturn;
    }
}
