/*
 * Stand-in for the Jinrishici poetry SDK's PoetySentence, which no registry here serves: only the
 * members this app calls. One fetched line of poetry.
 */
package com.jinrishici.sdk.android.model;

public class PoetySentence {
    private final Data data;

    public PoetySentence(String content) {
        this.data = new Data(content);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final String content;

        Data(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
