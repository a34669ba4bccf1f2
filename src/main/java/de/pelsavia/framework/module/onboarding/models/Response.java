package de.pelsavia.framework.module.onboarding.models;

import java.util.List;

/**
 * Answer of the fCMS customer calls (Gson model of the answer JSON): status 1 success, 0 failure
 * with issue codes and the server's messages for the user.
 */
public class Response {
    /**
     * A status missing from the answer stays 0, which reads as failure.
     */
    public int status;
    public List<String> issues;
    /**
     * These lists and data stay null when the answer does not carry them.
     */
    public List<String> messages;
    public Data data;

    public static class Data {
        public String redirectUri;
        public String id;
        public String name;
        public String specialUrl;
    }
}
