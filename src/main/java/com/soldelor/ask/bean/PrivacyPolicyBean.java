package com.soldelor.ask.bean;

/**
 * The privacy policy as HTML (privacy_policy.php); the key is the server's snake_case name.
 */
public class PrivacyPolicyBean {

    private String privacy_policy;

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }
}
