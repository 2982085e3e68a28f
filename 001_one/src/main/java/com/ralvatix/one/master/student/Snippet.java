/*
 * Declares an empty class with no fields or methods.
 */
package com.ralvatix.one.master.student;

public class Snippet {
}
