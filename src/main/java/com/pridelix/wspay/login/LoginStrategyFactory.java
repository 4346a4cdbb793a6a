/*
 * Maps a strategy type to a new strategy object on each call. Type 0 is third-party login with
 * login-screen fallback, 1 is the login screen only, and 2 is third-party login only. Other values
 * throw UnsupportedOperationException.
 */
package com.pridelix.wspay.login;

public class LoginStrategyFactory {

    public static AccountLoginStrategy getStrategy(int type) {
        AccountLoginStrategy strategy;
        switch (type) {
            case 0:
                strategy = new AccountInfoLoginStrategy();
                break;
            case 1:
                strategy = new LoginActivityStrategy();
                break;
            case 2:
                strategy = new AccountInfoFallbackStrategy();
                break;
            default:
                throw new UnsupportedOperationException("can not support type = " + type);
        }
        return strategy;
    }
}
