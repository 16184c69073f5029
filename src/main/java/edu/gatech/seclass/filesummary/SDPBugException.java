package edu.gatech.seclass.filesummary;

import java.util.Arrays;

/**
 * An unchecked exception whose message is the full bug report: the bug number, the arguments and
 * the file text.
 */
public class SDPBugException extends RuntimeException {
    /**
     * Constructs an SDP bug exception describing the run that hit the bug.
     *
     * @param args Arguments given to the program
     * @param originalFile = text from the file, before manipulation
     * @param exitCode number of the bug that was found
     * @param newFile Result of the steps
     * @param output Output of the program
     *
     */
    public SDPBugException(String[] args, String originalFile, int exitCode, String newFile, String output) {
        // Passing false for writableStackTrace leaves the exception without a stack trace, so only
        // this message describes the failure.
        super("You found Bug #" + exitCode + ". \nArguments used: " + Arrays.toString(args) + " \nOriginal File: \n" + originalFile
                + " \nNew File Content: \n" + newFile
                + " \nOutput: " + output,
                null, true, false);
    }

    /**
     * Constructs an SDP bug exception describing the run that hit the bug.
     *
     * @param args Arguments given to the program
     * @param originalFile = text from the file, before manipulation
     * @param exitCode number of the bug that was found
     * @param exceptionReason Exception the step would have thrown
     */
    public SDPBugException(String[] args, String originalFile, int exitCode, String exceptionReason) {
        super("You found Bug #" + exitCode + ". \nArguments used: " + Arrays.toString(args) + " \nOriginal File: \n" + originalFile
                + " \nThrows Exception: " + exceptionReason,
                null, true, false);
    }


}
