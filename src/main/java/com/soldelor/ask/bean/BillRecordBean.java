/*
 * Gson data for the balance bill reply: the three account totals and one page of BillBean entries,
 * all kept exactly as the server's strings.
 */
package com.soldelor.ask.bean;

import java.util.List;

/**
 * Balance bill (bill.php): the totals of the account and one page of entries.
 */
public class BillRecordBean {

    /**
     * The totals are plain text here, so nothing in this class parses or rounds them.
     */
    private String balance;
    private String totalIncome;
    private String totalExpenditure;
    /**
     * Filled by Gson from the bill array; it stays null if the reply has no bill field.
     */
    private List<BillBean> bill;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getTotalExpenditure() {
        return totalExpenditure;
    }

    public void setTotalExpenditure(String totalExpenditure) {
        this.totalExpenditure = totalExpenditure;
    }

    public List<BillBean> getBill() {
        return bill;
    }

    public void setBill(List<BillBean> bill) {
        this.bill = bill;
    }

    /**
     * One entry; state "1" is income, anything else an expenditure. income is the amount
     * as display text.
     */
    public static class BillBean {

        private String type;
        /**
         * Held as a string, so the income rule is a test on the text "1".
         */
        private String state;
        private String income;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }
    }
}
