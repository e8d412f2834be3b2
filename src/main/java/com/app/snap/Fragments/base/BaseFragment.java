package com.app.snap.Fragments.base;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.melrovo.DisplayUtils;

/**
 * Base for every fragment: inflates the layout a subclass names once and keeps it, so a screen
 * fragment that is shown again finds its views (and the fuel it placed) as it left them.
 */
public abstract class BaseFragment extends Fragment {

    protected LayoutInflater layoutInflater = null;

    protected View outerLayout = null;

    protected Typeface typeface = null;

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FOT-SeuratPro-DB.otf");
        }

        if (outerLayout == null) {
            outerLayout = inflater.inflate(getLayoutResId(), container, false);
        } else if (outerLayout.getParent() != null) {
            ((ViewGroup) outerLayout.getParent()).removeView(outerLayout);
        }
        return outerLayout;
    }

    protected float dpToPx(float dp) {
        return DisplayUtils.dpToPx(getActivity(), dp);
    }
}
