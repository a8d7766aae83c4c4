/*
 * Four error kinds as constants: ERROR, SERVER_ERROR, UNAUTHORIZED, NO_INTERNET.
 */
package syvolin.mobile.net.utils;

public enum TipoError {
    ERROR,SERVER_ERROR,UNAUTHORIZED,NO_INTERNET
}
