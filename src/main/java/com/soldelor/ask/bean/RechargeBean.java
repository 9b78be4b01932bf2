/*
 * Holds a balance and its balance rule, both as strings, so callers parse the balance before any
 * arithmetic.
 */
package com.soldelor.ask.bean;

public class RechargeBean {

    private String balance;
    private String balanceRule;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceRule() {
        return balanceRule;
    }

    public void setBalanceRule(String balanceRule) {
        this.balanceRule = balanceRule;
    }
}
