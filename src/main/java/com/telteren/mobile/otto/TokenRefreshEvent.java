/*
 * Carries a token with a customer id, premium flag and email, all in public fields the constructor
 * sets.
 */
package com.telteren.mobile.otto;

public class TokenRefreshEvent {
    public String token;
    public String customerId;
    public boolean isPremium;
    public String email;

    public TokenRefreshEvent(String aToken, String aCustomerId, boolean aIsPremium, String aEmail){
        token = aToken;
        customerId = aCustomerId;
        isPremium  = aIsPremium;
        email      = aEmail;
    }
}
