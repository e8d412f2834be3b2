/*
 * Stand-in for the crash-reporting kit handed to a.a.a.a.c (the real SDK is not served here).
 */
package com.a.a;

public class a_2 {
}
