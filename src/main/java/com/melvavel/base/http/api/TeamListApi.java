/*
 * Paged request for teams at the team/list path, with chaining setters for page and page size. The
 * nested result holds one page of records plus a total count.
 */
package com.melvavel.base.http.api;

import com.melvavel.base.http.model.TeamInfoModel;
import com.melvavel.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * One page of teams, pinned ones first.
 */
public class TeamListApi implements IRequestApi {

    private int page;
    private int pageSize;

    @Override
    public String getApi() {
        return "team/list";
    }

    public TeamListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public TeamListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Answer body: getRecords is the page that was asked for and getTotal is the count the server
     * reports.
     */
    public static class TeamListResult {

        private List<TeamInfoModel> records;
        private int total;

        public List<TeamInfoModel> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }
    }
}
