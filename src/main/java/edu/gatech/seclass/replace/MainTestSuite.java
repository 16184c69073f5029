/*
 * JUnit runs this suite to execute the tests in MyMainTest.
 */
package edu.gatech.seclass.replace;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ MyMainTest.class })

public class MainTestSuite {
}
