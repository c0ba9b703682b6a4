/*
 * Holds a subscription code string with an int status and status text.
 */
package com.meldadex.code.entity;

public class SubscribeCode {

    public int codeStatus;
    public String codeStatusDesc;

    public String subscribeCode;
}
