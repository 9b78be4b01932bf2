package com.soldelor.ask.bean;

/**
 * Reply of the "may this call start" checks (dialing.php, dialingTwo.php); the app reads only
 * the envelope's code and message, so no fields are mapped.
 */
public class CheckCallingBean {
}
