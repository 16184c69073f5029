package edu.gatech.seclass.replace;

import java.util.Arrays;

public class Main
{
    public Main()
    {
        super();
    }


    /**
     * Arguments are read in three phases: options, then from/to pairs ended by "--", then
     * filenames. Each step drops the head of args, so args[0] is always the next unread argument.
     */
    public static void main( String[] args )
    {
        new Main();
        boolean optionFlag  = true;
        boolean didFromTo   = false;
        String  from        = null;
        Replace replacer    = new Replace();

        // With no arguments there is nothing to read, so only the usage line is printed.
        if ( args.length <= 0 )
        {
            usage();
            return;
        }

        try
        {
            // Process options until the first non-option argument or "--"
            while ( optionFlag )
            {
                // If every argument is an option, args is empty here and args[0] throws. The catch
                // below prints the usage.
                switch ( args[ 0 ] )
                {
                    case "-b" :
                        replacer.flagDoBackup       = true;
                        args = updateArgs(args);
                        break;

                    case "-f" :
                        replacer.flagFirstOnly      = true;
                        args = updateArgs(args);
                        break;

                    case "-l" :
                        replacer.flagLastOnly       = true;
                        args = updateArgs(args);
                        break;

                    case "-i" :
                        replacer.flagCaseInsensitive   = true;
                        args = updateArgs(args);
                        break;

                    case "--" :
                        // REMOVE "--"
                        args = updateArgs(args);
                        optionFlag = false;
                        break;

                    // An empty argument has no first character, so it is handled before the
                    // default case calls charAt(0).
                    case "" :
                        usage();
                        return;

                    default :
                        // Process options error if the first argument starts with a dash
                        if ( args[ 0 ].charAt( 0 ) == '-' )
                        {
                            usage();
                            return;
                        }

                        // Process from, to and filenames
                        optionFlag = false;
                        break;
                }
            }

            // Process from/to pairs until a "--" follows at least one complete pair
            while ( args.length > 0 )
            {
                // A "--" counts as the end of the pairs only after one complete pair. An earlier
                // "--" is taken as a from or to value, so "a -- b c -- f" replaces "a" with "--"
                // and "b" with "c" in f.
                if ( ( didFromTo ) && ( args[ 0 ].equals( "--" ) ) )
                {
                    // A "from" without its "to" before the filename list
                    if ( from != null )
                    {
                        usage();
                        return;
                    }

                    args = updateArgs(args);
                    break;
                }

                // Arguments alternate between from and to. A non-null from means the next argument
                // is its replacement.
                if ( from == null )
                {
                    from = args[ 0 ];
                    args = updateArgs(args);
                    continue;
                }

                replacer.addPair( from, args[ 0 ] );
                from        = null;
                didFromTo   = true;
                args = updateArgs(args);
            }

            // No filename is left after the pairs, or the terminating "--" never appeared.
            if ( args.length == 0 )
            {
                usage();
                return;
            }

            // process file names
            while ( args.length > 0 )
            {
                replacer.addFilename( args[ 0 ] );
                args = updateArgs(args);
            }
        }
        catch ( ArrayIndexOutOfBoundsException e )
        {
            // Too few arguments while reading the options
            usage();
            return;
        }

        String errmsg = replacer.replace();
        if ( errmsg != null )
        {
            System.err.println(errmsg);
        }


    }

    private static void usage()
    {
        System.err.println( "Usage: Replace [-b] [-f] [-l] [-i] <from> <to> -- <filename> [<filename>]*" );
    }

    // Drop the first argument
    private static String[] updateArgs(String[] args)
    {
        System.out.print("args (pre):");

        // An empty array is returned unchanged, so calling this on no arguments never throws.
        if (args.length >= 1)
        {
            args = Arrays.copyOfRange(args, 1, args.length);
        }

        return args;

    }
}
