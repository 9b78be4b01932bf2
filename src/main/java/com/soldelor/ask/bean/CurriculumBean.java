/*
 * Holds one course's id, name, description and code as strings plus an int status, all through
 * plain accessors with no checks.
 */
package com.soldelor.ask.bean;

/**
 * One course (curriculum_list.php). status 1 = customised (followed) by this user.
 */
public class CurriculumBean {

    private String curriculumId;
    private String curriculumName;
    private String curriculumDescription;
    private String curriculumCode;
    /**
     * Starts at 0 on a new instance, so a course whose status is never set reads as not
     * customised.
     */
    private int status;

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getCurriculumDescription() {
        return curriculumDescription;
    }

    public void setCurriculumDescription(String curriculumDescription) {
        this.curriculumDescription = curriculumDescription;
    }

    public String getCurriculumCode() {
        return curriculumCode;
    }

    public void setCurriculumCode(String curriculumCode) {
        this.curriculumCode = curriculumCode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int as given; no range is enforced.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
