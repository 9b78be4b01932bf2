/*
 * Holds the signed-in user's profile as plain fields with getters and setters and no logic of its
 * own. Request code reads getToken and getUserId from App.getUserInfo() into the token and userId
 * parameters of its calls, as AnswerFragment.getPlayAuth does.
 */
package com.soldelor.ask.bean;

/**
 * The signed-in user's profile (login.php, userIndexInfo.php, userEditInfo.php). token and userId
 * come with the login reply. status is the identity check state 1-4 (see UserAuthenticationActivity).
 * Money and counts are display text.
 */
public class UserInfoBean {

    /**
     * Sent as the token parameter of requests, together with userId.
     */
    private String token;
    private String userId;
    private String uid;
    private String name;
    private String userIcon;
    private String userRole;
    private String level;
    private String phone;
    /**
     * profit, balance, credit and sum stay as text, so they are shown as received and are never
     * parsed or added up here.
     */
    private String profit;
    private String balance;
    private String credit;
    private String sum;
    /**
     * This is a primitive int, so a reply that has no status leaves it at 0, which is outside the
     * 1-4 range.
     */
    private int status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
