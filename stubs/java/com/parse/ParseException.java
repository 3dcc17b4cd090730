// Stand-in for Parse's ParseException: why a Parse call failed.
package com.parse;

public class ParseException extends Exception {
    public ParseException(String message) { super(message); }
}
