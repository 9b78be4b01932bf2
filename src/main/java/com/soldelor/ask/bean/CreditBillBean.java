/*
 * Holds the bill's three credit totals as strings and its entries as a list of nested BillBean
 * items, each reached by plain accessors. getBill returns the stored list itself, so changes to it
 * change this bean, and it is null until setBill is called.
 */
package com.soldelor.ask.bean;

import java.util.List;

/**
 * Credit bill (credit_bill.php): the credit totals and one page of entries.
 */
public class CreditBillBean {

    private String credit;
    private String income;
    private String expenditure;
    private List<BillBean> bill;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public List<BillBean> getBill() {
        return bill;
    }

    public void setBill(List<BillBean> bill) {
        this.bill = bill;
    }

    /**
     * One entry; status 1 is income, anything else an expenditure. fee is display text.
     */
    public static class BillBean {

        private String type;
        /**
         * Starts at 0 on a new instance, which is not 1, so an entry with no status set counts as
         * an expenditure.
         */
        private int status;
        private String fee;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
}
