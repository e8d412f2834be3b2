/*
 * Stand-in for Ad Generation's ADGConsts (the real SDK is not served here).
 */
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        NO_AD
    }
}
