/*
 * Plain model for the result that MorningstarUserClient.login passes to its callback.
 */
package com.telteren.mobile.service.model;

public class LoginResponse {
    public String custId;
    public String email;
    public boolean isPremium;
    public String OccupationCode;
}
