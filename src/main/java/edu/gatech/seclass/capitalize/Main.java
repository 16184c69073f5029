/*
 * Parses one to three arguments into an optional flag, an optional string and a filename, reads
 * the whole file as UTF-8, passes its text through the one Capitalize method the flag selects, and
 * overwrites the file with the result. Argument errors print the usage line to standard error
 * before the file is read, so the file is left unchanged. A read failure prints "File Not Found"
 * and also returns without writing.
 */
package edu.gatech.seclass.capitalize;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Command-line start of the capitalizer: applies one Capitalize transformation to the file named
 * by the last argument and writes the result back in place.
 */
public class Main {

    public static void main(String[] args) {
        // Zero arguments or more than three are rejected before anything else is looked at.
        if (args == null || args.length < 1 || args.length > 3) {
            usage();
            return;
        }

        // The filename is always the last argument, so ["-s", "!", "a.txt"] gives "a.txt" whether
        // or not a flag is present.
        String filename = args[args.length - 1];
        if (filename == null || filename.isEmpty()) {
            usage();
            return;
        }

        // One option at most; its string, when given, stands between it and the filename
        String option = args.length > 1 ? args[0] : null;
        String string = args.length > 2 ? args[1] : null;
        // The flag must be one of the six letters, and -l and -n take no string. ["-l", "x",
        // "a.txt"] prints usage, and so does ["foo", "a.txt"], because "foo" is read as the flag
        // and fails the pattern.
        if ((option != null && !option.matches("-[lnscbe]"))
                || (string != null && option.matches("-[ln]"))) {
            usage();
            return;
        }

        Path filePath = Paths.get(filename);
        String content;
        try {
            // Any IOException is reported as "File Not Found", including a path that names a
            // directory or an unreadable file.
            content = new String(Files.readAllBytes(filePath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("File Not Found");
            return;
        }

        if (option == null) {
            content = Capitalize.defaultcap(content);
        } else {
            switch (option) {
                case "-l":
                    content = Capitalize.lowercase(content);
                    break;
                case "-n":
                    content = Capitalize.lines(content);
                    break;
                case "-s":
                    // A missing string falls back to a per-flag default: "." for -s, "" for -c and
                    // -b, and " " for -e.
                    content = Capitalize.sentences(content, string == null ? "." : string);
                    break;
                case "-c":
                    content = Capitalize.camelCase(content, string == null ? "" : string);
                    break;
                case "-b":
                    content = Capitalize.camelCaseBack(content, string == null ? "" : string);
                    break;
                // Only -e reaches here, since the pattern check admits no other flag.
                default:
                    content = Capitalize.exclamatory(content, string == null ? " " : string);
                    break;
            }
        }

        // Write the result to the original file
        try {
            // A failure to write is only reported, so main still returns normally.
            Files.write(filePath, content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("File Not Writable");
        }
    }

    private static void usage() {
        System.err.println("Usage: capitalize [-l | -n | -s [string] | -c [string] | -b [string] | -e [string]] <filename>");
    }
}
