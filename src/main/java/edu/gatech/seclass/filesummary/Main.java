package edu.gatech.seclass.filesummary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.DosFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;

/**
 * Command-line tool that rewrites the named file in place through optional steps, and turns any
 * detected fault into an SDPBugException carrying a bug number.
 */
public class Main {

    // CATEGORIES OF FAULT TYPES MARKED BY SPECIFIC FAULT MESSAGES
    // THROWN ERROR CASES FOR STRING MANIPULATION STEPS
    private static final String indexOutOfBoundsMessage = "IndexOutOfBoundsException";
    private static final String neverCompletesMessage = "*Method never completes*";

    /**
     * Outcome of one step: a nonzero code marks a bug, and error, when set, replaces text and
     * output in the report.
     */
    static class Result {
        // holds string output information
        String output;
        int code = 0; // holds the bug number of the faulty step
        String text; // holds the result of the step
        String error; // custom error message

        public Result(String text, String output) {
            this.text = text;
            this.output = output;
            this.code = 0;
            this.error = null;
        }

        // pass on text with blank output
        public Result(String text) {
            this.text = text;
            this.code = 0;
            this.output = "";
            this.error = null;
        }

        // if an error occurs, give the error message and the bug number
        public Result(String error, int code) {
            this.error = error;
            this.code = code;
            this.text = null;
            this.output = null;
        }

        // included to report in fault outcome as well as return value
        public Result(String text, int code, String output) {
            this.text = text;
            this.code = code;
            this.output = output;
            this.error = null;
        }

        // throw the bug exception if a bug number is set
        // no return value
        public void reportError(String[] args, String content) {
            if (!hasCode()) {
                return;
            }

            if (this.error == null) {
                throw new SDPBugException(args, content, this.code, this.text, this.output);
            } else {
                throw new SDPBugException(args, content, this.code, this.error);
            }
        }

        public boolean hasCode() {
            return this.code != 0;
        }

        public boolean hasError() {
            return this.error != null;
        }
    }

    public static void main(String[] args) {
        // -n: number lines
        // -a: sort lines alphabetically, from a start character index
        // -r: delete last matching lines,
        // n last lines with a specific pattern
        // -k: keep only last matching lines,
        // n last lines with a specific pattern
        // -s: display longest run of characters from a given set
        // lastArg: the filename

        // Booleans for handling fault messages
        boolean flagN = false;
        boolean flagA = false;
        boolean flagK = false;
        boolean flagR = false;
        boolean flagS = false;

        // String messages

        final String aOption = "-a";
        final String rOption = "-r";
        final String kOption = "-k";
        final String sOption = "-s";
        final String nOption = "-n";

        // File Messages
        String fileNotFoundMsg = "File Not Found";
        String outOfMemoryMsg = "Out Of Memory";
        String invalidPathMsg = "Invalid File Path";
        String notWritableMsg = "File Not Writable";

        // Fault messages
        String arrayIndexMsg = "ArrayIndexOutOfBoundsException";

        // Program Variables
        String pattern = "";
        int count = 0;
        String charSet = "";
        String output = "";
        int aCount = 0;

        // holds specific fault code
        int bugCode = 0;

        // FILENAME - Read the last command line argument as the filename

        if (args == null || args.length < 1) {
            usage();
            return;
        }

        // The filename is always the last argument, so every option loop below stops at
        // args.length - 1.
        String filename = args[args.length - 1];

        if (filename == null || filename.isEmpty()) {
            usage();
            return;
        }

        Path filePath;

        // Handle Invalid File Name - create a file path
        try {
            // create file path based on input string
            filePath = Paths.get(filename);
        } catch (InvalidPathException e) {
            System.err.println(invalidPathMsg);
            return;
        }

        String content;

        try {
            // Attempt to read file attributes in Windows systems
            try {
                // Reading DosFileAttributes throws UnsupportedOperationException on non-DOS file
                // systems, which the catch below treats as "no restriction".
                DosFileAttributes dosAttrs =
                        Files.readAttributes(filePath, DosFileAttributes.class);

                if (Files.isHidden(filePath)
                        || dosAttrs.isSystem() || dosAttrs.isHidden()
                        || dosAttrs.isReadOnly()) {
                    // If the file is hidden, a system file or read only, print "File Not Found" to stderr.
                    System.err.println(fileNotFoundMsg);
                    return;
                }

            } catch (UnsupportedOperationException e) {
                // DOS attributes are not supported on this file system; skip the check

            } catch (IOException | SecurityException e) {
                System.err.println(fileNotFoundMsg);
                return;
            }

            // try and read the file to a string
            content = new String(Files.readAllBytes(filePath), StandardCharsets.UTF_8);

            // Handle Out of memory error, printed to stderr
        } catch (IOException | SecurityException e) {
            System.err.println(fileNotFoundMsg);
            return;
        } catch (OutOfMemoryError e) {
            System.err.println(outOfMemoryMsg);
            return;
        }
        // Kept unchanged for bug reports, since content is replaced by each step.
        String originalContent = content;

        // Parse all command line arguments except the last (the filename)
        for (int i = 0; i < args.length-1; i++) {
            // Switching on a null String element would throw NullPointerException; the null check
            // above covers only the filename.
            switch (args[i]) {
                case nOption:
                    if (flagN) { //double flag
                        bugCode = 5; // double argument
                    }

                    // Toggling means a repeated flag switches the step off again, for example "-n
                    // -n" runs no numbering but still records bug 5.
                    flagN = !flagN;

                    break;
                case rOption:
                    // handle flags
                    if (flagR) { //double flag
                        bugCode = 5; // double argument
                    }

                    flagR = !flagR;

                    // call users to the usage
                    // if no more arguments to be processed
                    if (i + 1 >= args.length-1) {
                        usage();
                        return;
                    }

                    i++;
                    // process next argument as the pattern
                    pattern = args[i];

                    // The second clause has no bounds guard of its own, but it can only see the
                    // filename, because the first check kept i + 1 within args. A filename like
                    // "-12" is taken as the count, so the next i++ moves the index onto the
                    // filename.
                    if(
                            //there is another argument past the pattern
                            (i + 1 < args.length-1 && StringUtils.isNumeric(args[i + 1])) ||
                            // next argument is "-1095"
                            (args[i + 1].length() > 1 && args[i + 1].startsWith("-") && StringUtils.isNumeric(args[i + 1].substring(1)))
                    ) {
                        try {
                            // Integer.valueOf rejects digit strings beyond int range, such as
                            // "99999999999", so count falls back to 0, which means every matching
                            // line.
                            count = Integer.valueOf(args[i + 1]);
                            i++;

                            // non-positive number given
                            if (count <= 0) {
                                // This throws straight away, so later steps and the file write are
                                // skipped.
                                throw new SDPBugException(args, content, 1, arrayIndexMsg);
                            }
                        } catch (java.lang.NumberFormatException e) {
                            // The stray argument has already been consumed by i++ only if valueOf
                            // succeeded, so an overflowing number is parsed again as an option and
                            // sets bug 7.
                            count = 0;
                        }
                    }

                    break;
                case kOption:
                    if (flagK) { //double flag
                        bugCode = 5; // double argument
                    }

                    flagK = !flagK;

                    // if no more arguments to be processed or last argument
                    if (i + 1 >= args.length-1) {
                        // call users to the usage
                        // no pattern given
                        usage();
                        return;
                    }

                    i++;
                    // process next argument as the pattern
                    pattern = args[i];

                    if(
                            //there is another argument past the pattern
                            (i + 1 < args.length-1 && StringUtils.isNumeric(args[i + 1])) ||
                            // next argument is "-1095"
                            (args[i + 1].length() > 1 && args[i + 1].startsWith("-") && StringUtils.isNumeric(args[i + 1].substring(1)))
                    ) {
                        try {
                            count = Integer.valueOf(args[i + 1]);
                            i++;

                            // non-positive number given
                            if (count <= 0) {
                                throw new SDPBugException(args, content, 1, arrayIndexMsg);
                            }
                        } catch (java.lang.NumberFormatException e) {
                            count = 0;
                        }
                    }

                    break;
                case aOption:
                    if (flagA) { //double flag
                        bugCode = 5; // double argument
                    }

                    flagA = !flagA;
                    // optional start index
                    if(
                        //there is another argument past the number
                        (i + 1 < args.length-1 && StringUtils.isNumeric(args[i + 1]))
                    ) {
                        try {
                            aCount = Integer.valueOf(args[i + 1]);
                            i++;
                        } catch (java.lang.NumberFormatException e) {
                            aCount = 0;
                        }
                    }
                    break;
                case sOption:
                    if (flagS) { //double flag sets bug code 5
                        bugCode = 5;
                    }

                    // perform longest substring on the string
                    flagS = !flagS;
                    // This is unreachable inside the loop, because i + 1 never exceeds args.length
                    // - 1; "-s" just before the filename takes the branch below instead.
                    if (i + 1 > args.length-1) {
                        //call users to the usage
                        // no pattern given
                        usage();
                        return;
                    }


                    // next argument is the last argument
                    // do not step to the string, instead use lastArg as string
                    if (i + 1 == args.length-1) {
                        // The filename itself becomes the character set, and bug 6 is recorded.
                        charSet = args[i + 1];
                        bugCode = 6; // ends on an argument constraint
                        break;
                    }
                    i++;

                    charSet = args[i];

                    break;
                default:
                    // invalid input
                    // if there is no valid option found
                    // Bug #7
                    bugCode = 7;

                    break;
            }
        }

        // This check runs after any bug 1 throw in parsing, so "-r x 0 -k y" reports the bug
        // rather than printing usage.
        if (flagR && flagK) {
            // if both were called, call a usage statement
            usage();
            return;
        }

        // No options given: print the word count without rewriting the file
        if (!flagR && !flagK && !flagS && !flagA && !flagN) {
            Result result = countWords(content);
            output = result.output;

            if (result.hasError()) {
                result.reportError(args, originalContent);
            }

            // if a step has produced an error earlier to be re-delivered
            if (result.hasCode() && result.code > bugCode) {
                bugCode = result.code;
            }

            // if a fault is found, throw the bug exception
            if (bugCode > 0) {
                throw new SDPBugException(args, originalContent, bugCode, content, output);
            }
            return;
        }


        // The steps always run in this order: -s, -n, -r, -k, -a. The order on the command line
        // does not matter, and -s reads the content before numbering changes it.
        if (flagS) {
            Result result = longestRunOf(content, charSet);
            output = result.output;

            // check for PatternSyntaxException
            if (result.hasError()) {
                result.reportError(args, originalContent);
            }

            // if a step has produced an error earlier to be re-delivered
            if (result.hasCode() && result.code > bugCode) {
                bugCode = result.code;
            }
        }

        if (flagN) {
            // perform number lines step on the file content
            Result result = numberLines(content);
            // On bug 3 the text is still used, with blank lines dropped.
            content = result.text;

            if (result.hasError()) {
                result.reportError(args, originalContent);
            }

            if (result.hasCode() && result.code > bugCode) {
                bugCode = result.code;
            }
        }

        if (flagR) {
            // perform delete last matches step on the file content
            Result result = deleteLastMatching(content, pattern, count);
            // Any error result throws above, so text is never null when it is written.
            content = result.text;

            if (result.hasError()) {
                result.reportError(args, originalContent);
            }

            if (result.hasCode() && result.code > bugCode) {
                bugCode = result.code;
            }
        }
        if (flagK) {
            // perform keep last matches step on the file content
            Result result = keepLastMatching(content, pattern, count);
            content = result.text;

            if (result.hasError()) {
                result.reportError(args, originalContent);
            }

            if (result.hasCode() && result.code > bugCode) {
                bugCode = result.code;
            }
        }

        if (flagA) {
            // perform alphabetical ordering of the lines
            Result result = sortLines(content, aCount);
            content = result.text;

            if (result.hasError()) {
                result.reportError(args, originalContent);
            }

            // if a step has produced an error earlier to be re-delivered
            if (result.hasCode() && result.code > bugCode) {
                bugCode = result.code;
            }
        }

        // Write the result to the original file
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(filePath.toFile()),
                StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            System.err.println(notWritableMsg);
            return;
        }

        // handle results, if errors were found or code from failed steps prior

        if (bugCode > 0) {
            throw new SDPBugException(args, originalContent, bugCode, content, output);
        }
    }

    private static Result longestRunOf(String dataLine, String choices) {
        Pattern pattern;
        Matcher matcher;
        // use a pattern of "[" + choices + "]+"
        try {
            // Pattern.quote wraps the input in \Q...\E inside a character class, so the class also
            // matches the letters Q and E and the backslash. An empty set compiles to "[\Q\E]+",
            // which throws PatternSyntaxException and gives bug 9.
            pattern = Pattern.compile("[" + Pattern.quote(choices) + "]+");
            matcher = pattern.matcher(dataLine);
        } catch (PatternSyntaxException e) {
            // if the pattern cannot be compiled
            // return custom error
            return new Result(e.getMessage(), 9);
        }

        // step through final string
        String longestString = "";

        while (matcher.find()) {
            String concatenatedString = matcher.group();
            // A strict comparison keeps the first of several equally long runs.
            if (concatenatedString.length() > longestString.length()) {
                // if the string is longer than the previous string
                longestString = concatenatedString;
            }
        }
        System.out.println(longestString);
        return new Result(dataLine, longestString);
    }

    private static Result deleteLastMatching(String dataLine, String pattern, int count) {
        // An empty pattern matches every line, so with an unlimited count everything would be
        // deleted; this is reported as bug 8 instead.
        if (pattern.isEmpty() && count == 0) {
            return new Result(neverCompletesMessage, 8);
        }

        // split into lines, keeping the line endings
        ArrayList<String> textLines = new ArrayList<>(Arrays.asList((dataLine + System.lineSeparator()).split("(?<=\\R)")));

        int totalRemoved = 0;
        // total lines removed should not exceed the amount of lines

        int deleteStart = textLines.size() - 1;

        if (count == 0) {
            count = textLines.size();
        }

        // for counting from the end of the file
        // loop while there are still lines and less than the target count removed
        while (totalRemoved < count && deleteStart >= 0 && deleteStart < textLines.size()) {
            if (textLines.get(deleteStart).contains(pattern)) {
                textLines.remove(deleteStart);
                totalRemoved++;
            }
            deleteStart--;
        }

        // all lines were deleted
        if (textLines.isEmpty()) {
            // Deleting every line gives bug 10 rather than an empty file.
            return new Result(indexOutOfBoundsMessage, 10);
        }

        // last line: remove last line ending characters (may be none if end of line is reached)
        textLines.set(textLines.size() - 1, textLines.get(textLines.size() - 1).split("\\R$", 2)[0]);
        return new Result(String.join("", textLines));
    }

    private static Result keepLastMatching(String dataLine, String pattern, int count) {
        // split into lines, keeping the line endings
        ArrayList<String> textLines = new ArrayList<>(Arrays.asList((dataLine + System.lineSeparator()).split("(?<=\\R)")));
        ArrayList<String> keptLines = new ArrayList<>();

        int totalKept = 0;
        // total lines kept should not exceed the amount of lines

        int deleteStart = textLines.size() - 1;

        if (count == 0) {
            // A count of 0 means keep every matching line.
            count = textLines.size();
        }

        // for counting from the end of the file
         for (
                ;
                // until count lines are kept
                totalKept < count
                        && deleteStart >= 0
                        // while not out of bounds
                        && deleteStart < textLines.size()
                ; deleteStart--
        )
         {

            if (textLines.get(deleteStart).contains(pattern)) {
                // insert at the beginning of the list to keep the original order
                keptLines.add(0, textLines.get(deleteStart));
                totalKept ++;
            }
        }
        if (keptLines.size() > 0) {

            // last line: remove last line ending characters (may be none if end of line is reached)
            keptLines.set(keptLines.size() - 1, keptLines.get(keptLines.size() - 1).split("\\R$", 2)[0]);

            // return the text, joined back together
            return new Result(String.join("", keptLines));
        } else {
            // no matching lines were found
            return new Result(indexOutOfBoundsMessage, 10);
        }
    }
    private static Result numberLines(String dataLine) {
        // Split file into lines (including delimiter)
        String[] numberedLines = dataLine.split("(?<=\\R)");
        String numberedText = "";
        int num = 1;
        int exitCode = 0;

        for (String line:numberedLines) {
            // Prepend a line number to each line
            if (StringUtils.isWhitespace(line) || line.isEmpty()) {
                // blank lines are dropped and reported as bug 3
                exitCode = 3;
            } else {
                numberedText += num + line;
            }
            // The counter advances for dropped blank lines too, so numbering has gaps. For
            // example, "a\n\nb" becomes "1a\n3b".
            num++;
        }

        if (exitCode > 0) {

            return new Result(numberedText, exitCode, "");
        } else {
            return new Result(numberedText);
        }
    }

    private static Result sortLines(String dataLine, int start) {
        // Split file into lines (including delimiter)
        ArrayList<String> sortedLines = new ArrayList<>(Arrays.asList((dataLine + System.lineSeparator()).split("(?<=\\R)")));
        // A file that ends with a line break leaves a last piece of just the separator; it stays last
        int sortEnd = sortedLines.get(sortedLines.size() - 1).equals(System.lineSeparator()) ? sortedLines.size() - 1 : sortedLines.size();

        try {
            // perform sort of contents
            // compare from the start index on, uniform case (lower) and ignore non letters
            Collections.sort(sortedLines.subList(0, sortEnd), new Comparator<String>() {
                @Override
                public int compare(String a1, String a2) {
                    // Lines shorter than start throw StringIndexOutOfBoundsException, which gives
                    // bug 4. Each sorted line keeps its line break, so "a" is too short for start 3.
                    return a1.substring(start).replaceAll("[^A-Za-z]+", "").toLowerCase().
                            compareTo(a2.substring(start).replaceAll("[^A-Za-z]+", "").toLowerCase());
                }
            });
        } catch (StringIndexOutOfBoundsException e) {
            // catch the out of bounds errors.
            return new Result(e.getMessage(), 4);
        }

        if (sortedLines.size() > 0) {

            // last line: remove last line ending characters (may be none if end of line is reached)
            sortedLines.set(sortedLines.size() - 1, sortedLines.get(sortedLines.size() - 1).split("\\R$", 2)[0]);

        }

        //return the text, joined back together
        return new Result(String.join("", sortedLines));
    }

    private static Result countWords(String dataLine) {
        // words are separated by non-word characters and underscores
        String[] words = dataLine.split("[\\W_]+");
        int wordCount = words.length;

        Pattern pat = Pattern.compile("[a-zA-Z0-9]");
        Matcher mat = pat.matcher(dataLine);
        // no alphanumeric character, or leading/trailing separators: report bug 2
        if (wordCount == 0 ||!mat.find() || words[0].isEmpty() || words[words.length-1].isEmpty()) {
            return new Result(dataLine, 2, "");
        } else {
            String output = String.valueOf(wordCount);
            System.out.println(output);
            return new Result(dataLine, output);
        }

    }

    private static void usage() {
        System.err.println("Usage: filesummary [-a [int]] [-r string [int] | -k string [int]] [-s string] [-n] <filename>");
    }
}
