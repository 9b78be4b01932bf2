/*
 * Details one experience offer as read from JSON through Gson. @SerializedName maps server keys
 * onto fields that are prefixed with exp or renamed outright. Unannotated fields keep their own
 * names as keys under Gson's default naming. Accessors store and return values unchanged, and
 * amounts, times and counts are all strings, so callers parse them before arithmetic. Every field
 * is a reference type, so any missing key leaves its field null.
 */
package com.soldelor.ask.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleExpBean {


    /**
     * Key id fills expId, and headpic below fills userIcon.
     */
    @SerializedName("id")
    private String expId;
    @SerializedName("headpic")
    private String userIcon;
    /**
     * Both read the keys name and userId unchanged.
     */
    private String name,userId;
    private String role;
    @SerializedName("title")
    private String expTitle;
    @SerializedName("describe")
    private String expDescribe;
    /**
     * lengthOfTime fills expTotalTalkTime and time fills expTalkTime. Both are strings whose
     * format is not checked here.
     */
    @SerializedName("lengthOfTime")
    private String expTotalTalkTime;
    @SerializedName("time")
    private String expTalkTime;
    /**
     * fee and totalAmount arrive as strings in expPrice and expTotalIncome, so convert them before
     * summing or comparing.
     */
    @SerializedName("fee")
    private String expPrice;
    /**
     * Key voucher becomes the ImgBean list, which is null, not empty, when absent.
     */
    @SerializedName("voucher")
    private List<ImgBean> imgBeanList;
    @SerializedName("createtime")
    private String createTime;

    @SerializedName("totalAmount")
    private String expTotalIncome;

    @SerializedName("experienceNumber")
    private String expNumber;
    /**
     * Key field fills region, so the Java field name differs from the key.
     */
    @SerializedName("field")
    private String region;

    /**
     * A list of strings under key convenientTime. It is null when missing, so check it before
     * iterating.
     */
    private List<String> convenientTime;

    /**
     * phone and domainId have no annotation and read keys of the same names.
     */
    private String phone;

    private String domainId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public List<String> getConvenientTime() {
        return convenientTime;
    }

    public void setConvenientTime(List<String> convenientTime) {
        this.convenientTime = convenientTime;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getExpTotalTalkTime() {
        return expTotalTalkTime;
    }

    public void setExpTotalTalkTime(String expTotalTalkTime) {
        this.expTotalTalkTime = expTotalTalkTime;
    }

    public String getExpTitle() {
        return expTitle;
    }

    public void setExpTitle(String expTitle) {
        this.expTitle = expTitle;
    }

    public String getExpDescribe() {
        return expDescribe;
    }

    public void setExpDescribe(String expDescribe) {
        this.expDescribe = expDescribe;
    }

    public String getExpTalkTime() {
        return expTalkTime;
    }

    public void setExpTalkTime(String expTalkTime) {
        this.expTalkTime = expTalkTime;
    }

    public String getExpPrice() {
        return expPrice;
    }

    public void setExpPrice(String expPrice) {
        this.expPrice = expPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpTotalIncome() {
        return expTotalIncome;
    }

    public void setExpTotalIncome(String expTotalIncome) {
        this.expTotalIncome = expTotalIncome;
    }

    public String getExpNumber() {
        return expNumber;
    }

    public void setExpNumber(String expNumber) {
        this.expNumber = expNumber;
    }

    public List<ImgBean> getImgBeanList() {
        return imgBeanList;
    }

    public void setImgBeanList(List<ImgBean> imgBeanList) {
        this.imgBeanList = imgBeanList;
    }
}
