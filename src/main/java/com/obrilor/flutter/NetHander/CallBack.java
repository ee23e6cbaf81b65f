/*
 * Single-method callback that takes a network code string and a second string.
 */
package com.obrilor.flutter.NetHander;

public interface CallBack {

    void call(String netCode,String r);
}
