/*
 * No fields or methods, so an instance carries only its type.
 */
package com.soldelor.ask.bean;

public class UpdateUserInfoEvent {
}
