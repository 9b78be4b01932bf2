/*
 * Holds every field of one call order behind plain accessors without checks. Most values are
 * strings, including status, so comparisons must use string equality such as
 * "1".equals(getStatus()) rather than numeric tests; only isTwo is an int.
 */
package com.soldelor.ask.bean;

/**
 * One call order (call lists, settlement details). status "1"/"2" is compared as text; isTwo
 * tells single (1) from multi-person (2) experiences. Fees and times are display text, except
 * minuteFee which is parsed as a float (negative = refund).
 */
public class CallBean {

    private String id;
    private String code;
    private String name;
    private String userIcon;
    private String title;
    private String fee;
    private String allFee;
    private String payInAdvance;
    /**
     * Kept as a string; parsing it with Float.parseFloat turns "-2.5" into -2.5, while a null
     * value or non-numeric text would throw, so check it before parsing.
     */
    private String minuteFee;
    private String time;
    private String payType;
    /**
     * A null status never equals "1" or "2", so an order without a status matches neither case.
     */
    private String status;
    /**
     * Starts at 0 on a new instance, which is neither 1 nor 2, so an unset value matches no
     * experience kind.
     */
    private int isTwo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAllFee() {
        return allFee;
    }

    public void setAllFee(String allFee) {
        this.allFee = allFee;
    }

    public String getPayInAdvance() {
        return payInAdvance;
    }

    public void setPayInAdvance(String payInAdvance) {
        this.payInAdvance = payInAdvance;
    }

    public String getMinuteFee() {
        return minuteFee;
    }

    public void setMinuteFee(String minuteFee) {
        this.minuteFee = minuteFee;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsTwo() {
        return isTwo;
    }

    public void setIsTwo(int isTwo) {
        this.isTwo = isTwo;
    }
}
