/*
 * Describes one experience entry as read from JSON through Gson. The @SerializedName annotations
 * map server keys onto field names that differ from them. Fields without an annotation use their
 * own name as key under Gson's default naming. Accessors only store and return values, and a
 * missing key leaves Strings and Lists null, ints and longs 0 and the boolean false. Counts arrive
 * partly as strings and partly as ints, so callers must parse the string ones before doing
 * arithmetic.
 */
package com.soldelor.ask.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManyExpBean {
    private String id;
    /**
     * Key fraction fills me2Score as text, unlike me2Sum below, which comes from key me2 as an
     * int.
     */
    @SerializedName("fraction")
    private String me2Score;
    @SerializedName("title")
    private String expTitle;
    private String describe;
    private String experienceNumber;
    /**
     * The keys cross here: key encourage fills feelGood, while key fighting fills the field named
     * encourage. Renaming either Java field does not change which key it reads.
     */
    @SerializedName("encourage")
    private String feelGood;
    @SerializedName("fighting")
    private String encourage;
    @SerializedName("headpic")
    private String userIcon;
    /**
     * Both fields read the keys name and userId unchanged.
     */
    private String name,userId;
    private String userRole;
    private String picture;
    @SerializedName("experienceTwoSum")
    private String interactionNumber;
    /**
     * Has no annotation, so under default naming the key is isCheck. It is false when the key is
     * absent, and isCheck and setCheck read and write it.
     */
    private boolean isCheck;
    /**
     * Key voucher becomes a list of ImgBean, which stays null, not empty, when the key is missing.
     */
    @SerializedName("voucher")
    private List<ImgBean> image;
    @SerializedName("me2")
    private int me2Sum;
    /**
     * createTime keeps the raw server string, and no date parsing happens here.
     */
    @SerializedName("createtime")
    private String createTime;
    @SerializedName("see_sum")
    private int seeSum;
    /**
     * Keys status and type fill btnStatus and btnType as ints. A non-numeric value under either
     * key makes the Gson parse throw rather than fall back to 0.
     */
    @SerializedName("status")
    private int btnStatus;
    @SerializedName("usertype")
    private int userType;
    @SerializedName("type")
    private int btnType;
    @SerializedName("metooId")
    private String meTooId;

    /**
     * Key metoo_status is kept as a string, while telStatus below is an int.
     */
    @SerializedName("metoo_status")
    private String meTooStatus;

    @SerializedName("recording")
    private String recordingName;

    @SerializedName("tel_status")
    private int telStatus;

    /**
     * Key recording holds the name and recording_url the link. recording_time gives the duration
     * as a long, which is 0 when absent.
     */
    @SerializedName("recording_url")
    private String recordingUrl;
    @SerializedName("recording_time")
    private long recordingDuration;

    public String getMeTooStatus() {
        return meTooStatus;
    }

    public void setMeTooStatus(String meTooStatus) {
        this.meTooStatus = meTooStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The parameter is named check but writes isCheck, so the bean-style property name is check.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMe2Score() {
        return me2Score;
    }

    public void setMe2Score(String me2Score) {
        this.me2Score = me2Score;
    }

    public String getExpTitle() {
        return expTitle;
    }

    public void setExpTitle(String expTitle) {
        this.expTitle = expTitle;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getExperienceNumber() {
        return experienceNumber;
    }

    public void setExperienceNumber(String experienceNumber) {
        this.experienceNumber = experienceNumber;
    }

    public String getFeelGood() {
        return feelGood;
    }

    public void setFeelGood(String feelGood) {
        this.feelGood = feelGood;
    }

    public String getEncourage() {
        return encourage;
    }

    public void setEncourage(String encourage) {
        this.encourage = encourage;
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

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getInteractionNumber() {
        return interactionNumber;
    }

    public void setInteractionNumber(String interactionNumber) {
        this.interactionNumber = interactionNumber;
    }

    public List<ImgBean> getImage() {
        return image;
    }

    public void setImage(List<ImgBean> image) {
        this.image = image;
    }

    public int getMe2Sum() {
        return me2Sum;
    }

    public void setMe2Sum(int me2Sum) {
        this.me2Sum = me2Sum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSeeSum() {
        return seeSum;
    }

    public void setSeeSum(int seeSum) {
        this.seeSum = seeSum;
    }

    public int getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(int btnStatus) {
        this.btnStatus = btnStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public String getMeTooId() {
        return meTooId;
    }

    public void setMeTooId(String meTooId) {
        this.meTooId = meTooId;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }

    public int getTelStatus() {
        return telStatus;
    }

    public void setTelStatus(int telStatus) {
        this.telStatus = telStatus;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public long getRecordingDuration() {
        return recordingDuration;
    }

    public void setRecordingDuration(long recordingDuration) {
        this.recordingDuration = recordingDuration;
    }
}
