/*
 * Holds the inviter's uid, avatar and two totals as strings, with one list of nested InviteeBean
 * entries that each pair an invitee's uid with an income string. All values pass through plain
 * accessors without parsing or checks.
 */
package com.soldelor.ask.bean;

import java.util.List;

/**
 * The user's invitations (invitationRecord.php): own uid and avatar, the totals and one page of
 * invitees.
 */
public class InvitationRecordBean {

    private String uid;
    private String userIcon;
    private String totalIncome;
    /**
     * A separate string from the invitee list, so it need not match that list's size; with paging
     * it can read 25 while the list holds 10.
     */
    private String recordSum;
    /**
     * getInvitee returns this list itself, and it is null until setInvitee is called.
     */
    private List<InviteeBean> invitee;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getRecordSum() {
        return recordSum;
    }

    public void setRecordSum(String recordSum) {
        this.recordSum = recordSum;
    }

    public List<InviteeBean> getInvitee() {
        return invitee;
    }

    public void setInvitee(List<InviteeBean> invitee) {
        this.invitee = invitee;
    }

    /**
     * One invited user and what the inviter earned from them (display text).
     */
    public static class InviteeBean {

        private String uid;
        private String income;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }
    }
}
