package com.melvavel.base.http.api;

/**
 * A group's activity-score settings.
 */
public class GroupActiveConfigurationApi {

    public static class Result {
    }
}
