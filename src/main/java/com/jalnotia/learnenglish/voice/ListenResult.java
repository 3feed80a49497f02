/*
 * Pairs a public error flag with a public result string, both set by the constructor.
 */
package com.jalnotia.learnenglish.voice;

public class ListenResult {

    public boolean isError = false;

    public String result = "";

    public ListenResult(boolean isError, String result) {
        this.isError = isError;
        this.result = result;
    }

}
