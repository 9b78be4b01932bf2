/*
 * Pairs a package id with the balance it costs and the credit it yields, all kept as strings
 * behind plain accessors, plus one boolean that is never sent by the server.
 */
package com.soldelor.ask.bean;

/**
 * One credit package (credit_exchange_list.php): credit bought for balance. selected is the
 * local choice in the list.
 */
public class BuyCreditBean {

    private String balanceCreditId;
    private String balance;
    private String credit;
    /**
     * A boolean field starts false, so every newly built package begins unselected until
     * setSelected(true) is called.
     */
    private boolean selected;

    public String getBalanceCreditId() {
        return balanceCreditId;
    }

    public void setBalanceCreditId(String balanceCreditId) {
        this.balanceCreditId = balanceCreditId;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
