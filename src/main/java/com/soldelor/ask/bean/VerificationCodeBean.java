package com.soldelor.ask.bean;

/**
 * Reply of getVerificationCode.php. The code itself goes to the phone by SMS, never into the
 * reply, so no fields are mapped.
 */
public class VerificationCodeBean {
}
