/*
 * Holds one registration agreement string, stored and returned unchanged through its getter and
 * setter.
 */
package com.soldelor.ask.bean;

public class ProtocolBean {

    private String registrationAgreement;

    public String getRegistrationAgreement() {
        return registrationAgreement;
    }

    public void setRegistrationAgreement(String registrationAgreement) {
        this.registrationAgreement = registrationAgreement;
    }
}
