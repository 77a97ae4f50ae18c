/*
 * The request for one page of a to-do list. BosWFServiceImpl filters the user's tasks by these
 * fields, pages them and copies veid and flag into each row.
 */
package kd.bos.workflow.task.mobile.api.model;

/** One page of a to-do service's list, with its filters. */
public class GetListParam {

    private String veid;
    private String flag;
    /**
     * Parsed as a long, so it must hold a number.
     */
    private String userId;
    /**
     * Counts from 1: pageNo 2 with pageSize 10 skips the first 10 tasks and returns the next 10.
     */
    private int pageNo;
    private int pageSize;
    private String searchValue;
    /**
     * searchBill and priority are comma lists matched exactly against each task's entity number
     * and priority; an empty list means no filter.
     */
    private String searchBill;
    private String priority;
    /**
     * Any non-empty value turns the date filter on. beginDate and endDate are yyyy-MM-dd texts,
     * both inclusive, and either may be empty.
     */
    private String searchTime;
    private String beginDate;
    private String endDate;

    public String getVeid() {
        return veid;
    }

    public void setVeid(String veid) {
        this.veid = veid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getSearchBill() {
        return searchBill;
    }

    public void setSearchBill(String searchBill) {
        this.searchBill = searchBill;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
