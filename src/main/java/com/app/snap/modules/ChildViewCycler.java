/*
 * Shows a container's children one at a time in order, hiding the rest, and tells a ResetListener
 * when the cycle comes back to the first child. setContainer takes a snapshot of the children, so
 * views added later are not cycled.
 */
package com.app.snap.modules;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ChildViewCycler
{
  protected ViewGroup container = null;
  protected List<View> childViews = new ArrayList<View>();
  protected int index = 0;
  protected ResetListener listener = null;
  protected boolean wrapped = false;

  public static interface ResetListener
  {
    void onReset(ViewGroup container);
  }

  public ChildViewCycler setContainer(ViewGroup _container)
  {
    container = _container;
    collectChildren(container);
    return this;
  }

  public ChildViewCycler setListener(ResetListener _listener)
  {
    listener = _listener;
    return this;
  }

  private void collectChildren(ViewGroup container)
  {
    childViews.clear();

    for (int i = 0; i < container.getChildCount(); i++)
    {
      View childView = container.getChildAt(i);
      childViews.add(childView);
    }
  }

  public void showNext()
  {
    int size = childViews.size();
    if (size == 0)
    {
      // no children, do not show
      return;
    }

    // The call that shows the last child leaves wrapped set to true. With three children, the
    // fourth call fires onReset and then shows child 0 again.
    if (index == 0 && wrapped && listener != null)
    {
      listener.onReset(container);
    }

    for (View view : childViews)
    {
      view.setVisibility(View.GONE);
    }

    childViews.get(index).setVisibility(View.VISIBLE);
    index++;

    wrapped = size <= index;
    if (wrapped)
    {
      reset();
    }
  }

  public ChildViewCycler reset() {
    index = 0;
    return this;
  }
}
