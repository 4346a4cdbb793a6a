/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: an order of a Le membership.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

public class LetvCreateOrderParameter extends BaseOrderParameter {
}
