/*
 * Holds one invitation rule string, stored and returned as given, with no other state.
 */
package com.soldelor.ask.bean;

public class InvitationRuleBean {

    private String invitationRule;

    public String getInvitationRule() {
        return invitationRule;
    }

    public void setInvitationRule(String invitationRule) {
        this.invitationRule = invitationRule;
    }
}
