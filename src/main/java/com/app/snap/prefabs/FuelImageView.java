/*
 * A plain ImageView subclass whose three constructors only pass through to ImageView, so it
 * behaves the same and can be inflated from layout XML.
 */
package com.app.snap.prefabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FuelImageView extends ImageView
{

  public FuelImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public FuelImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FuelImageView(Context context) {
    super(context);
  }
}
