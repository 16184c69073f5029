package edu.gatech.seclass.replace;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the replace suite in the build, so a broken replace job fails it.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ MainTestSuite.class })

public class ReplaceSuiteTest
{
}
