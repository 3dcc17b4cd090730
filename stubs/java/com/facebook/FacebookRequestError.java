// Stand-in for the Facebook SDK 3 FacebookRequestError: why a request failed.
package com.facebook;

public class FacebookRequestError {
    /**
     * The SDK's enum also has other categories, such as SERVER.
     */
    public enum Category { AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION }

    private final Category category;
    private final String errorMessage;

    FacebookRequestError(Category category, String errorMessage) {
        this.category = category;
        this.errorMessage = errorMessage;
    }

    public Category getCategory() { return category; }

    public String getErrorMessage() { return errorMessage; }
}
