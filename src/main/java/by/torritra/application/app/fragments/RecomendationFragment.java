/*
 * Inflates a fixed layout and adds no behaviour. The false attachToRoot argument leaves adding the
 * view to the container to the fragment manager, as the fragment API requires.
 */
package by.torritra.application.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.torritra.application.R;

/**
 * Shows the recommendations of fragment_recomendation_activity.
 */
public class RecomendationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recomendation_activity, container, false);
    }
}
