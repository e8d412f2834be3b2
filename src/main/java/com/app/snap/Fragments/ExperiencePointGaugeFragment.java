/*
 * Shows experience progress as a horizontal bar plus a text count. setExperience asks the
 * StoryManager singleton for an offset and a count for the given experience, scales the value bar
 * to that fraction of the background width, and writes the count. The views are found in
 * onActivityCreated, so setExperience cannot be used before then.
 */
package com.app.snap.Fragments;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.snap.Fragments.base.BaseFragment;
import com.app.snap.campaign.StoryManager;

import jp.app.snap.R;

public class ExperiencePointGaugeFragment extends BaseFragment {

    protected TextView levelText = null;

    protected ImageView gaugeBackground = null;

    protected ImageView gaugeValue = null;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Looked up on the activity rather than the fragment view, so these ids must be unique
        // within the activity layout.
        levelText = getActivity().findViewById(R.id.experience_point_text);
        levelText.setTypeface(typeface);

        gaugeBackground = getActivity().findViewById(R.id.experience_point_gauge_background);
        gaugeValue = getActivity().findViewById(R.id.experience_point_gauge_value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.fragment_experience_point_gauge;
    }

    protected float computeGaugeRatio(int level, int fullPageCount){

        // A zero count yields an empty bar instead of a division that would give NaN or Infinity.
        if( fullPageCount == 0 ){
            return 0.0f;
        }

        return (float) level / fullPageCount;
    }

    public ExperiencePointGaugeFragment setExperience(int experience) {
        StoryManager storyInstance = StoryManager.getInstance();
        int level = storyInstance.getOffsetAt(experience);
        int fullPageCount = storyInstance.getCountAt(experience);

        float ratio = computeGaugeRatio(level, fullPageCount);

        // getWidth is 0 before the background has been laid out, which gives a zero-width bar.
        // Example: offset 2, count 5 and width 300 px give a ratio of 0.4 and a 120 px bar.
        int width = gaugeBackground.getWidth();
        ViewGroup.LayoutParams layoutParams = gaugeValue.getLayoutParams();
        layoutParams.width = (int) (ratio * width);

        gaugeValue.setLayoutParams(layoutParams);

        // Both numbers are multiplied by 3, so offset 2 and count 5 are shown as 6/15.
        String text = (level * 3) + "/" + (fullPageCount * 3);
        this.levelText.setText(text);

        return this;
    }

}
