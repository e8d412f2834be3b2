/*
 * Abstract base that holds an Android Context field, which subclasses must assign themselves.
 */
package com.app.snap.base;

import android.content.Context;

public abstract class ContextBase {

    protected Context context;

    protected ContextBase(){}

}
