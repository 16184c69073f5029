package edu.gatech.seclass.capitalize;

import com.sun.tdk.jcov.runtime.Collect;

import org.apache.commons.text.WordUtils;

public class Capitalize {

    public Capitalize() {
        // The Collect.hit calls record jcov coverage probes and do not affect any returned string.
        Collect.hit(0);
    }

    /**
     * Word characters are copied as they are. Each run of whitespace or characters from d is
     * handled as a block, and the character after the block is uppercased.
     */
    protected static String camelCase(String s, String d) {
        Collect.hit(39);
        StringBuilder sb = new StringBuilder();
        int i = 0;

        Collect.hit(64);
        while(i < s.length()) {
            Collect.hit(41);
            boolean wordChar = false;
            if (!Character.isWhitespace(s.charAt(i))) {
                Collect.hit(43);
                if (!d.contains(Character.toString(s.charAt(i)))) {
                    Collect.hit(44);
                    wordChar = true;
                } else {
                    Collect.hit(45);
                }
            } else {
                Collect.hit(42);
            }
            if (wordChar) {
                sb.append(s.charAt(i));
                Collect.hit(67);
            } else {
                StringBuilder word = new StringBuilder();
                Collect.hit(65);
                while(true) {
                    if (i >= s.length()) {
                        Collect.hit(46);
                        break;
                    }
                    Collect.hit(47);
                    if (!Character.isWhitespace(s.charAt(i))) {
                        Collect.hit(49);
                        if (!d.contains(Character.toString(s.charAt(i)))) {
                            Collect.hit(50);
                            break;
                        }
                        Collect.hit(51);
                    } else {
                        Collect.hit(48);
                    }
                    word.append(s.charAt(i++));
                    Collect.hit(52);
                }

                // A whitespace-only run between words is dropped; at the start or end of the string,
                // or when it contains delimiters, the run is kept
                boolean dropWord = false;
                if (!(word.toString().trim().length() > 0)) {
                    Collect.hit(54);
                    if (i != s.length()) {
                        Collect.hit(56);
                        // A whitespace-only run with no delimiters counts as between words only
                        // when it neither starts at index 0 nor reaches the end of the string.
                        if (i - word.length() != 0) {
                            Collect.hit(57);
                            dropWord = true;
                        } else {
                            Collect.hit(58);
                        }
                    } else {
                        Collect.hit(55);
                    }
                } else {
                    Collect.hit(53);
                }

                if (dropWord) {
                    // i is below s.length() here, because dropWord is set only when the run
                    // stopped before the end. The run itself is discarded, so "ab cd" with no
                    // delimiters becomes "abCd".
                    sb.append(Character.toUpperCase(s.charAt(i)));
                    Collect.hit(66);
                } else {
                    // A kept run keeps its whitespace and delimiters. With d "-", "ab-cd" becomes
                    // "ab-Cd".
                    sb.append(word);
                    // Uppercase the next character that is not included
                    if (i < s.length()) {
                        Collect.hit(60);
                        sb.append(Character.toUpperCase(s.charAt(i)));
                        Collect.hit(61);
                    } else {
                        Collect.hit(59);
                    }
                }
                Collect.hit(62);
            }
            // This also steps past the character just uppercased above, so it is not appended a
            // second time.
            i++;
            Collect.hit(63);
        }
        Collect.hit(40);
        return sb.toString();
    }

    protected static String camelCaseBack(String s, String d) {
        Collect.hit(68);
        StringBuilder sb = new StringBuilder();
        int i = 0;

        Collect.hit(82);
        while(i < s.length()) {
            Collect.hit(70);
            // An uppercase letter directly after a word character becomes a space plus its
            // lowercase form, so "abCd" becomes "ab cd". Uppercase letters at index 0, or after
            // whitespace or a character from d, are kept.
            if (Character.isUpperCase(s.charAt(i))) {
                Collect.hit(72);
                if (i > 0) {
                    Collect.hit(74);
                    if (!Character.isWhitespace(s.charAt(i - 1))) {
                        Collect.hit(76);
                        if (!d.contains(Character.toString(s.charAt(i - 1)))) {
                            Collect.hit(78);
                            sb.append(" ");
                            sb.append(Character.toLowerCase(s.charAt(i)));
                            Collect.hit(79);
                        } else {
                            Collect.hit(77);
                            sb.append(s.charAt(i));
                            Collect.hit(80);
                        }
                    } else {
                        Collect.hit(75);
                        sb.append(s.charAt(i));
                        Collect.hit(80);
                    }
                } else {
                    Collect.hit(73);
                    sb.append(s.charAt(i));
                    Collect.hit(80);
                }
            } else {
                Collect.hit(71);
                sb.append(s.charAt(i));
                Collect.hit(83);
            }
            i++;
            Collect.hit(81);
        }
        Collect.hit(69);
        return sb.toString();
    }

    protected static String exclamatory(String s, String d) {
        Collect.hit(1);
        String result=s;
        int last_match = 0;
        // Without any '!', the input is returned unchanged and d is never consulted.
        if(!result.contains("!")){
            Collect.hit(3);
            return result;
        }
        Collect.hit(2);
        /**
         * this clause uses a while loop because it looks for the string to uppercase the exclamation point
         * if an exclamation point is found. String match to find the last matched character or whitespace
         * , uppercases the following word up to the next occurring exclamation
         * has boolean condition for when an exclamation point comes first in a sentence
         */
        int i = 0;
        Collect.hit(15);
        while(i<s.length()){
            Collect.hit(5);
            // The test reads s while the edits go into result. An uppercase form can be longer
            // ("ß" becomes "SS"), so j is where s's index i now stands in result.
            int j = i + result.length() - s.length();
            if(s.charAt(i) == '!') {
                Collect.hit(7);
                //if its not the first word in the sentence
                if (last_match > 0) {
                    // makes the word uppercase
                    Collect.hit(9);
                    // The text from just after the last delimiter up to this '!' is uppercased.
                    // With d " ", "hi there!" becomes "hi THERE!".
                    result = result.substring(0,last_match+1) + result.substring(last_match+1,j).toUpperCase() + result.substring(j);
                    last_match = i + result.length() - s.length();
                    Collect.hit(10);
                } else {
                    //if it is the first word in a sentence
                    Collect.hit(8);
                    // Everything before the first '!' is uppercased, so "wow!" becomes "WOW!".
                    result = result.substring(0,j).toUpperCase() + result.substring(j);
                    // A later '!' uppercases only the text after this one.
                    last_match = i + result.length() - s.length();
                    Collect.hit(11);
                }
            } else if (d.contains(Character.toString(result.charAt(j)))){
                Collect.hit(13);
                last_match = j;
                Collect.hit(16);
            } else {
                Collect.hit(12);
            }
            i = i + 1;
            Collect.hit(14);
        }
        Collect.hit(4);
        return result;
    }

    protected static String defaultcap(String s) {
        Collect.hit(17);
        new Main();
        // WordUtils.capitalize with no separators treats whitespace as the word boundary and
        // leaves the remaining letters unchanged.
        return WordUtils.capitalize(s);
    }

    protected static String lowercase(String s) {
        Collect.hit(37);
        return s.toLowerCase();
    }

    protected static String lines(String s) {
        Collect.hit(38);
        // Only newline counts as a word separator, so each line has just its first character
        // capitalized.
        return WordUtils.capitalize(s, "\n".toCharArray());
    }

    /**
     * Each sentence starts after a run of whitespace and characters from d, and that run is copied
     * unchanged. With d ".", "a. b" becomes "A. B".
     */
    protected static String sentences(String s, String d) {
        Collect.hit(18);
        // Use string builder to append all sentences
        StringBuilder sb = new StringBuilder();

        int i = 0;
        Collect.hit(35);
        sentence:
        while (i < s.length()) {
            Collect.hit(20);
            // Iterate until the next non-whitespace and non-delimiter character
            while (true) {
                if (i >= s.length()) {
                    Collect.hit(21);
                    break;
                }
                Collect.hit(22);
                if (!Character.isWhitespace(s.charAt(i))) {
                    Collect.hit(24);
                    if (!d.contains(Character.toString(s.charAt(i)))) {
                        Collect.hit(25);
                        break;
                    }
                    Collect.hit(26);
                } else {
                    Collect.hit(23);
                }
                sb.append(s.charAt(i++));
                Collect.hit(27);
            }

            // Uppercase the first character of the sentence, if any is left
            if (i < s.length()) {
                Collect.hit(29);
                // i advances here so the loop below starts after the capitalized character.
                sb.append(Character.toUpperCase(s.charAt(i++)));
                Collect.hit(36);
            } else {
                Collect.hit(28);
            }

            // Append the rest of the setence
            while (i < s.length()) {
                Collect.hit(31);
                // If we see a delimiter it is then the end of sentence
                if (d.contains(Character.toString(s.charAt(i)))) {
                    Collect.hit(32);
                    // i still points at the delimiter. The skip loop at the top appends it, so no
                    // character is lost.
                    continue sentence;
                }
                Collect.hit(33);
                sb.append(s.charAt(i++));
                Collect.hit(34);
            }
            Collect.hit(30);
        }
        Collect.hit(19);
        return sb.toString();
    }
}
