/*
 * Plain data holder for a group title record: an int id, a code, a display name, a page number and
 * a more-members value. Values come from the five-argument constructor or the setters, and the
 * getters return them unchanged.
 */
package com.renrotec.bandhan.utils;

public class GroupTitle {

    private int title_id;
    private String titleCode;
    private String titleName;
    /**
     * Page number and the more-members value are kept as strings, and nothing here parses or
     * checks them.
     */
    private String pageNumber;
    private String hasMoreMember;

    /**
     * Leaves title_id at 0 and every string null until the setters fill them.
     */
    public GroupTitle() {

    }

    /**
     * Arguments map one-to-one onto the fields in declared order. Four of them are strings, so
     * swapping two of them still compiles.
     */
    public GroupTitle(int title_id, String titleCode, String titleName, String pageNumber, String hasMoreMember) {
        this.title_id = title_id;
        this.titleCode = titleCode;
        this.titleName = titleName;
        this.pageNumber = pageNumber;
        this.hasMoreMember = hasMoreMember;

    }

    public int getTitle_id() {
        return title_id;
    }

    public void setTitle_id(int title_id) {
        this.title_id = title_id;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getHasMoreMember() {
        return hasMoreMember;
    }

    public void setHasMoreMember(String hasMoreMember) {
        this.hasMoreMember = hasMoreMember;
    }
}
