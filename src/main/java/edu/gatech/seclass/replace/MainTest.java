/*
 * Empty public class with no members, so it holds no tests.
 */
package edu.gatech.seclass.replace;

public class MainTest { }
