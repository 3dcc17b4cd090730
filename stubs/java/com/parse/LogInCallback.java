// Stand-in for Parse's LogInCallback: told the signed-in user, or the error.
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
