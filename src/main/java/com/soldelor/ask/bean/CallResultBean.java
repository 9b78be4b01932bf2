package com.soldelor.ask.bean;

/**
 * Reply of the call privacy and call result endpoints; the app reads only the envelope's code
 * and message, so no fields are mapped.
 */
public class CallResultBean {
}
