/*
 * Holds a credit value as text and a see count as an int, each set and read as given.
 */
package com.soldelor.ask.bean;

public class CreditBean {

    private String credit;
    private int see;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getSee() {
        return see;
    }

    public void setSee(int see) {
        this.see = see;
    }
}
