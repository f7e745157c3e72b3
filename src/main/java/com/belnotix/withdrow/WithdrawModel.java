/*
 * Record that Firebase fills by field name from each cashRequests child for the history list.
 */
package com.belnotix.withdrow;

public class WithdrawModel {
    public String id;
    public String user;
    public String email;
    public int amount;
    public String method;
    public String account;
    public String paymentType;
    public String status;
    public long timestamp;
}
