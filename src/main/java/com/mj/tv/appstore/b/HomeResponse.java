package com.mj.tv.appstore.b;

/**
 * The launch-ad reply the start screen waits for; only its presence is used.
 */
public class HomeResponse {
}
