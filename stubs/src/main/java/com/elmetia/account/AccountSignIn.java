package com.elmetia.account;

/** Stand-in for the account sign-in service: it signs in the account that the system property elmetia.account names. */
public class AccountSignIn
{
    public static String signIn()
    {
        return System.getProperty("elmetia.account");
    }
}
