/*
 * Builds every endpoint once, when the class loads, by joining a path to base_url.
 */
package com.renrotec.bandhan.utils;

/**
 * Server addresses. The REST paths and the socket all hang off base_url.
 */
public class UtilsInfo {

    // The chat server on this machine
    public static final String base_url = "http://localhost:8386/";

    public static final String login = base_url + "api/login";
    /**
     * These two end in a slash, so callers append an id.
     */
    public static final String usergroupdetails = base_url + "api/usergroupdetails/";
    public static final String userlistfor_e_c = base_url + "api/userlist/";
}
