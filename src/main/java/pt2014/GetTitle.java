/*
 * Declares an empty public class with no fields or methods.
 */
package pt2014;

public class GetTitle {
	
}
