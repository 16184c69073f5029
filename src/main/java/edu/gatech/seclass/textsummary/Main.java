/*
 * Reads the text file named by the last argument, parses the options before it, and then either
 * prints the longest line (no flags) or runs the word-frequency, substring-count, repeated-word
 * and line-length steps in a fixed order before writing the result back over the same file. Each
 * step returns a BugResult holding the new file text, the terminal output and a number, where 0
 * means none. main turns any nonzero number, or any index recorded in bugFound while parsing, into
 * an SDPBugException. That exception reports the arguments, the original text and the results.
 * Argument errors print usage to stderr and return before anything is written.
 */
package edu.gatech.seclass.textsummary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class Main {
	public static void main(String[] args) {
		boolean cFlag = false;
		boolean dFlag = false;
		boolean Lflag = false;
		boolean sFlag = false;
		boolean uFlag = false;
		String cString = "";
		int c_num = 0;
		int d_num = 1;
		int s_num = 1;
		// Setting index k makes main throw SDPBugException numbered k+1 once processing ends; the
		// parser only ever sets indices 4 and 6.
		boolean[] bugFound = new boolean[10]; // 0 - 9
		String content = "";
		String original = "";
		String path_string;
		String output = "";
		Path path;

		if ((args == null) || (args.length < 1)) {
			usage();
			return;
		}

		// The file name is always the last argument; every earlier argument is treated as an
		// option or an option value.
		path_string = args[args.length - 1];
		if ((path_string == null) || (path_string.isEmpty())) {
			usage();
			return;
		}

		// Catch file read bugs
		try {
			path = Paths.get(path_string);
		} catch (InvalidPathException ipe) {
			System.err.println("Invalid File Path");
			return;
		}

		try {
			// Decoded as UTF-8; original keeps the untouched text for exception messages even
			// after content is transformed.
			content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
			original = content;
		} catch (IOException ioe) {
			System.err.println("File Not Found");
			return;
		} catch (OutOfMemoryError ooe) {
			System.err.println("Out Of Memory");
			return;
		} catch (Exception e) {
		}

		// get flags
		for (int i = 0; i < args.length - 1; i++) {
			// The loop stops before the last argument, so the file name is never parsed as an
			// option; giving an option twice toggles its flag back off and records index 4.
			switch (args[i]) {
			case "-u":
				if (uFlag)
					bugFound[4] = true;
				uFlag = !uFlag;
				break;
			case "-c":
				if (cFlag) {
					bugFound[4] = true;
				}
				cFlag = !cFlag;
				if (i + 1 > args.length - 1) { // -c then no string
					usage();
					return;
				} else if (i + 1 == args.length - 1) {
					
					// When -c's value would be the file name itself, as in "-c f.txt", parsing
					// stops with exception number 5.
					throw new SDPBugException(args, original, 5, "ArrayOutOfBoundsException");
				}
				i += 1;
				cString = args[i];
				if (cString.isEmpty()) { // -c "" ...
					usage();
					return;
				} else if ((i + 1 < args.length - 1) && (StringUtils.isNumeric(args[i + 1]))) {
					try {
						c_num = Integer.valueOf(args[i + 1]);
						if (c_num <= 0) {
							throw new SDPBugException(args, original, 1, "ArrayOutOfBoundsException");
						}
						i++;
					} catch (NumberFormatException e) {
						// A digit string too large for int falls back to 0, which prefixLineCounts
						// treats as no minimum.
						c_num = 0;
					}
				}
				break;
			case "-l":
				if (Lflag) {
					bugFound[4] = true;
				}
				Lflag = !Lflag;
				// -l and -s share s_num; here a digit value is required, and "0" or a missing
				// value both end in exception number 8.
				if ((i + 1 < args.length - 1) && (StringUtils.isNumeric(args[i + 1]))) {
					try {
						s_num = Integer.valueOf(args[i + 1]);
						if (s_num <= 0) {
							throw new SDPBugException(args, original, 8, "NoSuchEntityException");
						}
						i++;
					} catch (NumberFormatException e) {
						s_num = 1;
					}
					
				} else {
					throw new SDPBugException(args, original, 8, "");
				}
				
				break;
			case "-s":
				if (sFlag) {
					bugFound[4] = true;
				}
				sFlag = !sFlag;
				if ((i + 1 < args.length - 1) && (StringUtils.isNumeric(args[i + 1]))) {
					try {
						s_num = Integer.valueOf(args[i + 1]);
						if (s_num <= 0) {
							throw new SDPBugException(args, original, 8, "NoSuchEntityException");
						}
						i++;
					} catch (NumberFormatException e) {
						s_num = 1;
					}
					
				}
				else {
					throw new SDPBugException(args, original, 8, "");
				}
				break;
			case "-d":
				if (dFlag) {
					bugFound[4] = true;
				}
				dFlag = !dFlag;
				// The -d count is optional; without a digit string d_num stays 1 and the next
				// argument is parsed as an option.
				if ((i + 1 < args.length - 1) && (StringUtils.isNumeric(args[i + 1]))) {
					try {
						d_num = Integer.valueOf(args[i + 1]);
						if (d_num <= 0) {
							
							throw new SDPBugException(args, original, 4, "NullPointerException");
								
						}
						i++;
					} catch (NumberFormatException e) {
						d_num = 1;
					}
				}
				break;
			default:
				// An unknown dash option records index 6 and parsing continues; any other stray
				// word prints usage.
				if (args[i].startsWith("-")) {
					bugFound[6] = true;
				} else {
					usage();
					return;
				}
			}
		}

		// The non-short-circuit | evaluates both sides; -l with -s, or -u with either of them, is
		// rejected.
		if (((Lflag) && (sFlag)) | (uFlag && (Lflag || sFlag))) {
			usage();
			return;
		} else if ((Lflag == dFlag) && (dFlag == sFlag) && (sFlag == cFlag) && (cFlag == uFlag) && (uFlag == false)) {
			BugResult result = longestLine(content);
			output = result.output;
			if (result.hasBug()) {
				result.throwIfBug(args, original);
			}
			// without flags the file is left untouched
			for (int i = 0; i < bugFound.length; i++) {
				if (bugFound[i]) {
					throw new SDPBugException(args, original, i + 1, content, output);
				}
			}
			return;
		} else {
			// Flags should be carried out in order
			if (dFlag) {
				BugResult result = mostFrequentWords(content, d_num);
				output = result.output;
				if (result.hasBug()) {
					result.throwIfBug(args, original);
				}
			}
			if (cFlag) {
				BugResult result = prefixLineCounts(content, cString, c_num);
				content = result.file;
				if (result.hasBug()) {
					result.throwIfBug(args, original);
				}
			}
			if (uFlag) {
				BugResult result = removeRepeatedWords(content, d_num);
				content = result.file;
				if (result.hasBug()) {
					result.throwIfBug(args, original);
				}
			}
			if (sFlag || Lflag) {
				BugResult result = selectLinesByLength(content, s_num, Lflag);
				content = result.file;
				if (result.hasBug()) {
					result.throwIfBug(args, original);
				}
			}
		}

		// Catch file write bugs
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path.toFile()),
				StandardCharsets.UTF_8)) {
			// FileOutputStream truncates the file, so the whole text is rewritten even when only
			// -d ran and content is unchanged.
			writer.write(content);
		} catch (IOException e) {
			System.err.println("File Not Writable");

			for (int i = 0; i < bugFound.length; i++) {
				if (bugFound[i]) {
					throw new SDPBugException(args, original, i + 1, content, output);
				}
			}
			return; // exit after reporting the write failure
		}

		// Recorded parse indices are reported only after a successful write, and the lowest set
		// index is the one thrown.
		for (int i = 0; i < bugFound.length; i++) {
			if (bugFound[i]) {
				throw new SDPBugException(args, original, i + 1, content, output);
			}
		}
	}

	/**
	 * Words are maximal runs of letters or digits, compared case-sensitively; every separator is
	 * copied through and only a word's first occurrence is kept, so "a b a." becomes "a b ." with
	 * both spaces around the dropped word.
	 */
	private static BugResult removeRepeatedWords(String content, int d_num) {
		// removes every later occurrence of a word, keeping only the first one

		HashSet<String> words = new HashSet<String>();
		StringBuilder newcontent = new StringBuilder();
		String next = "";

		for (Character x : content.toCharArray()) {
			if (!(Character.isAlphabetic(x) || (Character.isDigit(x)))) {
				if (!(next.isEmpty())) {
					if (words.contains(next)) {
						next = "";
					} else {
						words.add(next);
						newcontent.append(next);
						next = "";
					}
				}

				newcontent.append(x);
			} else {
				next += x;
			}
		}

		// Flushes a word that runs to the end of the text with no separator after it.
		if (!next.isEmpty()) {
			if (words.contains(next)) {
				next = "";
			} else {
				words.add(next);
				newcontent.append(next);
				next = "";
			}
		}

		content = newcontent.toString();
		return new BugResult(content);
	}

	/**
	 * Keeps the s_num shortest lines, or the longest when Lflag is set, in file order. Lines are
	 * split after each break, so lengths include the terminator. Keys are lengths, and a later tie
	 * gets an offset below 1. The two maps are filled the same way except during the initial fill.
	 */
	private static BugResult selectLinesByLength(String content, int s_num, boolean Lflag) {
		String[] lines = content.split("(?<=\\R)");
		SortedMap<Double, Integer> selected = new TreeMap<Double, Integer>(); 
		int i = 0; 
		SortedMap<Double, Integer> selected_copy = new TreeMap<Double, Integer>(); 


		for (String x : lines) {
			
			if (selected.size() < s_num) {
				// While filling, an equal length overwrites the earlier line's entry, so fewer
				// than s_num lines may remain; selected_copy offsets ties instead.
				selected.put((double)x.length(), i); 
				
			}
			else {
				// Once full, a strictly shorter line evicts the largest key for -s, and a strictly
				// longer line evicts the smallest key for -l.
				if ((!Lflag) && (x.length() < selected.lastKey())) { // s option
					if (!selected.containsKey((double)x.length())) {
						selected.put((double)x.length(), i); 
					}
					else { 
						// i/lines.length is below 1, so in a 4-line file a length-5 line at i=2
						// gets key 5.5, ranking it after an earlier length-5 line and making it
						// the first evicted.
						selected.put((double)x.length() + ((double)i)/lines.length, i); 								}
					selected.remove(selected.lastKey());
					
				}
				else if ((Lflag) && (x.length() > selected.firstKey())) { // L option
					if (!selected.containsKey((double)x.length())) {
						selected.put((double)x.length(), i); 
					}
					else { 
						// Subtracting the offset ranks a later tied line below the earlier one, so
						// -l evicts it first.
						selected.put((double)x.length() - ((double)i)/lines.length, i); 								}
					
					selected.remove(selected.firstKey());
					
				}
			}
			
			if (selected_copy.size() < s_num) {
				if (!selected_copy.containsKey((double)x.length())) {
					selected_copy.put((double)x.length(), i); 
				}
				else { 
					if (!Lflag) { // s option
						selected_copy.put((double)x.length() + ((double)i)/lines.length, i); 								}
						
					else { // L option
							selected_copy.put((double)x.length() - ((double)i)/lines.length, i); 								}
				}
			}
			else {
				if ((!Lflag) && (x.length() < selected_copy.lastKey())) { // s option
					if (!selected_copy.containsKey((double)x.length())) {
						selected_copy.put((double)x.length(), i); 
					}
					else { 
						selected_copy.put((double)x.length() + ((double)i)/lines.length, i); 								}
					selected_copy.remove(selected_copy.lastKey());
					
				}
				else if ((Lflag) && (x.length() > selected_copy.firstKey())) { // L option
					if (!selected_copy.containsKey((double)x.length())) {
						selected_copy.put((double)x.length(), i); 
					}
					else { 
						selected_copy.put((double)x.length() - ((double)i)/lines.length, i); 								}
					
					selected_copy.remove(selected_copy.firstKey());
					
				}
			}
		i++; 
		}
		ArrayList<Integer> order = new ArrayList<Integer>(selected.values());
		// Sorting the kept indices restores file order.
		Collections.sort(order);
		
		ArrayList<Integer> order_copy = new ArrayList<Integer>(selected_copy.values());
		Collections.sort(order_copy);
		
		StringBuilder newcontent = new StringBuilder();

		for (Integer z : order) {
			newcontent.append(lines[z]);
		}

		// If the last line ends with a line break, the result carries number 3; otherwise number 9
		// is returned when selected lacks an index kept in selected_copy.
		if (lines[lines.length - 1].matches("(.*)\\R$")) {
			content = newcontent.toString();
			// Splitting on \R\z with limit 2 drops only a break at the very end of the text.
			content = content.split("(\\R\\z)", 2)[0];
			return new BugResult(content, 3, "");
		} else {
			content = newcontent.toString();
			content = content.split("(\\R\\z)", 2)[0]; 

			if (!(order.containsAll(order_copy))) {
				return new BugResult(content, 9, "");
			}
		}

		return new BugResult(content);
	}

	/**
	 * Counts words split on runs of non-word characters and underscores, case-sensitively, then
	 * prints the d_num highest counts as "word count" pairs on one line.
	 */
	private static BugResult mostFrequentWords(String s, int d_num) {
	    final LinkedHashMap<String, Integer> countMap = new LinkedHashMap<>();
	    String[] words = s.split("[\\W_]+");

	    for (final String word : words) {
	    	// A leading separator makes split return an empty first element, which is skipped
	    	// here.
	    	if(word.isEmpty()) continue;
	        countMap.put(word, countMap.getOrDefault(word, 0) + 1);
	    }

	    String out = ""; 
	    for (int i = 0; i < d_num; i++) {
	    	try {
	    		// Each pass removes the chosen word so that the next pass finds the next highest
	    		// count. With "a b a" and d_num 3 the output reaches "a 2 b 1". Collections.max
	    		// then throws NoSuchElementException on the empty map, and number 2 is returned.
	    		String key =  Collections.max(countMap.entrySet(), Map.Entry.comparingByValue()).getKey();
	    		if(i > 0) out += " ";
	    		out += key + " " + countMap.get(key);
	    		countMap.remove(key); 
	    	}
	    	catch(Exception e) {
	    		return new BugResult(s, 2, "Fails with NoSuchElementException");
	    	}

		}
	    System.out.println(out);
	    return new BugResult(s, out);
	}
	
	private static BugResult longestRunOf(String content, String str) {
		// The quoted characters of str form one bracket class, so in "xaabzba" with str "ab" the
		// runs are "aab" and "ba"; a tie keeps the earlier run.
		Matcher m = Pattern.compile("["+Pattern.quote(str)+"]+").matcher(content);
		String out = ""; 
		while (m.find()) {
		   String run = m.group();
		   if(run.length() > out.length()) {
			   out = run;
		   }
		}
		System.out.println(out);
		return new BugResult(content, out);
	}

	/**
	 * Scans backwards from the last line, removing up to num lines that contain str; num 0 means
	 * no limit. The final line break is then dropped.
	 */
	private static BugResult removeLinesContaining(String content, String str, int num) {
		ArrayList<String> allcontent = new ArrayList<String>(Arrays.asList(content.split("(?<=\\R)")));

		int removed = 0;
		int i = allcontent.size() - 1;

		// if num is 0 we get all of them
		if (num == 0) {
			num = allcontent.size();
		}

		while ((removed < num) && (i >= 0)) {
			if (allcontent.get(i).contains(str)) {
				allcontent.remove(i);
				removed++;
			}
			i--;
		}

		// strip the newline at the end of the string
		return new BugResult(String.join("", allcontent).split("\\R$", 2)[0]);
	}

	private static BugResult keepLinesContaining(String content, String str, int num) {
		ArrayList<String> allcontent = new ArrayList<String>(Arrays.asList(content.split("(?<=\\R)")));
		ArrayList<String> newcontent = new ArrayList<String>();

		int kept = 0;
		int i = allcontent.size() - 1;

		// if num is 0 we get all of them
		if (num == 0) {
			num = allcontent.size();
		}

		while ((kept < num) && (i >= 0)) {
			if (allcontent.get(i).contains(str)) {
				// Inserting at the front keeps file order while scanning backwards, so num 2 keeps
				// the last two matching lines.
				newcontent.add(0, allcontent.get(i));
				kept++;
			}
			i--;
		}

		// strip the newline at the end of the string
		return new BugResult(String.join("", newcontent).split("\\R$", 2)[0]);
	}

	private static BugResult numberLines(String content) {
		int i = 1;
		String newcontent = "";
		for (String x : content.split("(?<=\\R)")) {
			// The counter is prepended with no separator, so "a\nb" becomes "1a\n2b".
			newcontent += i + x;
			i++;
		}
		return new BugResult(newcontent);
	}

	/**
	 * Prefixes each line with its non-overlapping count of c_string and a space. With c_string "a"
	 * and c_num 2, "aa\nb\n" becomes "2 aa\n" plus an empty line, then "2 aa" after the final
	 * break is removed.
	 */
	private static BugResult prefixLineCounts(String content, String c_string, int c_num) {
		String newcontent = "";
		String[] lines = content.split("(?<=\\R)");
		int y = 0;
		for (String x : lines) {
			int c = StringUtils.countMatches(x, c_string);
			if ((c_num > 0) && (c_num > c)) {
				x = "";
			} else {
				x = c + " " + x;
			}
			lines[y] = x;
			y++;
		}

		newcontent = StringUtils.join(lines, "");// do not ignore newline at the end if there is one

		if (c_num > 0) {
			newcontent = newcontent.split("(\\R$)", 2)[0]; // remove only newline at the end
		}

		return new BugResult(newcontent);
	}

	private static BugResult sortByLetters(String content, int num) {
		ArrayList<String> allcontent = new ArrayList<String>(
				Arrays.asList((content + System.lineSeparator()).split("(?<=\\R)"))); // so the last line also ends
																						// with a line separator

		Collections.sort(allcontent, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				return s1.substring(num).replaceAll("[^A-Za-z]+", "").toLowerCase()
						.compareTo(s2.substring(num).replaceAll("[^A-Za-z]+", "").toLowerCase());
			}
		});
		return new BugResult(String.join("", allcontent).split("\\R$", 2)[0]);
	}

	private static BugResult countWords(String content) {
		// For "hi, there" the split yields two elements, so "2" is printed.
		String out = String.valueOf(content.split("[\\W_]+").length);
		System.out.println(out);
		return new BugResult(content, out);
	}

	private static BugResult longestLine(String content) {
		String[] lines = content.split("(?<=\\R)");
		String out = "";

		for (String x : lines) {
			// Strict comparison keeps the first of equally long lines, and the printed line
			// includes its break.
			if (x.length() > out.length()) {
				out = x;
			}
		}
		System.out.println(out);
		return new BugResult(content, out);
	}

	private static void usage() {
		System.err.println("Usage: textsummary [-d [int]] [-c string] [-l int | -s int | -u] <filename>");
	}
	
	/**
	 * Carries one step's new file text, terminal output and number, where 0 means none; only the
	 * two-argument constructor sets error.
	 */
	static class BugResult {
		String output;
		int bug = 0;
		String file; // File contents
		String error; // For crashes
		
		
		public BugResult(String errorMsg, int bugno) {
			error = errorMsg;
			bug = bugno;
			file=null;
			output=null;
		}
		
		public BugResult(String fileData, int bugno, String toTerminal) {
			file=fileData;
			bug = bugno;
			output=toTerminal;
			error=null;
		}
		
		public BugResult(String fileData) {
			file=fileData;
			bug = 0;
			output="";
			error=null;
		}
		
		public BugResult(String fileData, String toTerminal){
			file=fileData;
			bug = 0;
			output=toTerminal;
			error=null;
		}
		
		public void throwIfBug(String[] args, String original) {
			if(!hasBug()) {
				return;
			}
			
			if(error==null) {
				// Without error text, the exception reports the file and output; otherwise it
				// reports the error string.
				throw new SDPBugException(args, original, bug, file, output);
			} else {
				throw new SDPBugException(args, original, bug, error);
			}
		}
		
		public boolean hasBug() {
			return bug != 0;
		}
		
	}

}
