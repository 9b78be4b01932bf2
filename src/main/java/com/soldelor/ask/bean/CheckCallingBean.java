package com.soldelor.ask.bean;

/**
 * Reply of the "may this call start" checks (dialing.php, dialingTwo.php): the order the check
 * made, with its code, channel and both parties, as the call screen takes them in CALL_INFO.
 */
public class CheckCallingBean extends CallingBean {
}
