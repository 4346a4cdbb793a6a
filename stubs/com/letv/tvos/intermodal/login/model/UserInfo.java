/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the signed-in account.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.login.model;

public class UserInfo {
}
