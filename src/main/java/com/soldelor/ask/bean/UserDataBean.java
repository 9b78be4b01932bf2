/*
 * Holds one user's id, name, avatar, role and describe text plus three experience figures, all as
 * strings behind plain accessors with no parsing or checks.
 */
package com.soldelor.ask.bean;

/**
 * Public profile of a user with the counts of their experiences (userExperienceInfo.php).
 */
public class UserDataBean {

    /**
     * The id is a string, so comparing two users must use equals rather than ==.
     */
    private String id;
    private String name;
    private String userIcon;
    private String userRole;
    private String describe;
    /**
     * The counts are strings, so adding them needs parsing first; "3" + "2" as strings gives "32",
     * not 5.
     */
    private String experienceSum;
    private String experienceTwoSum;
    /**
     * Kept as text like the counts, so it is shown as received, and any numeric use must parse it
     * and cope with null.
     */
    private String experienceTwoFraction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getExperienceSum() {
        return experienceSum;
    }

    public void setExperienceSum(String experienceSum) {
        this.experienceSum = experienceSum;
    }

    public String getExperienceTwoSum() {
        return experienceTwoSum;
    }

    public void setExperienceTwoSum(String experienceTwoSum) {
        this.experienceTwoSum = experienceTwoSum;
    }

    public String getExperienceTwoFraction() {
        return experienceTwoFraction;
    }

    public void setExperienceTwoFraction(String experienceTwoFraction) {
        this.experienceTwoFraction = experienceTwoFraction;
    }
}
