/*
 * Shows the ranking tab by inflating fragment_tab_rank and holds no state of its own.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;

/**
 * 排行榜页面
 */
public class TabRankFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view, while container still supplies
        // layout parameters.
        return inflater.inflate(R.layout.fragment_tab_rank, container, false);
    }
}
