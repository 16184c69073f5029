/*
 * Unchecked exception whose message lists the number, the argument array, the original text and
 * either the new content with output or an error description; the super call passes no cause and
 * disables stack-trace capture.
 */
package edu.gatech.seclass.textsummary;

import java.util.Arrays;

public class SDPBugException extends RuntimeException{
	
	
	public SDPBugException(String[] args, String original, int bugNumber, String content, String output) {
		super("You found Bug #"+bugNumber+". " +
				"\nArguments used: "+Arrays.toString(args) +
				"\nOriginal File: "+original + 
				" \nNew File Content: "+content + 
				" \nOutput: "+output, null, true,false);
	}


	public SDPBugException(String[] args, String original, int bugNumber, String error) {
		super("You found Bug #"+bugNumber+". " +
				"\nArguments used: "+Arrays.toString(args) +
				"\nOriginal File: "+original + 
				" \nThrows Exception: "+error, null, true,false);
	}
	
	
	
}
