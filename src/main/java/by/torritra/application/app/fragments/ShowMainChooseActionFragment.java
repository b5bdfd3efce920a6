/*
 * Presents a menu of four clickable panels, each starting a different activity. onCreateView finds
 * the panels and registers the fragment as their single click listener. onClick then maps the
 * clicked view's id to the activity class to start.
 */
package by.torritra.application.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import by.torritra.application.R;
import by.torritra.application.app.ActivityCalculateDistanceTO;
import by.torritra.application.app.ActivityRecomendations;
import by.torritra.application.app.ChooseSearchActivity;
import by.torritra.application.app.SharedPreferencesActivity;

public class ShowMainChooseActionFragment extends Fragment implements OnClickListener {

    /**
     * The panel fields are needed only to attach listeners; onClick tells the panels apart by view
     * id, not by these references.
     */
    private RelativeLayout relTO;
    private RelativeLayout relService;
    private RelativeLayout relUpdate;
    private RelativeLayout relRecommend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        initViews(view);
        // Must run after initViews, because it uses the fields initViews assigns.
        setClickListenersForViews();

        return view;
    }

    private void initViews(View view) {
        relTO = (RelativeLayout) view.findViewById(getRelativeTOId());
        relService = (RelativeLayout) view.findViewById(getRelativeServiceId());
        relUpdate = (RelativeLayout) view.findViewById(getRelativeUpdateId());
        relRecommend = (RelativeLayout) view.findViewById(getRelativeRecommendId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setClickListenersForViews() {
        relTO.setOnClickListener(this);
        relService.setOnClickListener(this);
        relUpdate.setOnClickListener(this);
        relRecommend.setOnClickListener(this);
    }

    private int getLayoutId() {
        return R.layout.layout_choose_main_action;
    }

    private int getRelativeTOId() {
        return R.id.to_click;
    }

    private int getRelativeServiceId() {
        return R.id.service_click;
    }

    private int getRelativeUpdateId() {
        return R.id.update_click;
    }

    private int getRelativeRecommendId() {
        return R.id.recomend_click;
    }

    @Override
    public void onClick(View v) {
        Intent chooseIntent;
        // The case labels repeat the ids returned by the getters; if one changes without the
        // other, that panel stays clickable but starts nothing.
        switch (v.getId()) {
        // Each case only starts an activity and does not finish the host, so Back returns to this
        // menu.
        case R.id.to_click:
            chooseIntent = new Intent(getActivity(), ActivityCalculateDistanceTO.class);
            startActivity(chooseIntent);
            break;
        case R.id.service_click:
            chooseIntent = new Intent(getActivity(), ChooseSearchActivity.class);
            startActivity(chooseIntent);
            break;
        case R.id.update_click:
            chooseIntent = new Intent(getActivity(), SharedPreferencesActivity.class);
            startActivity(chooseIntent);
            break;
        case R.id.recomend_click:
            chooseIntent = new Intent(getActivity(), ActivityRecomendations.class);
            startActivity(chooseIntent);
            break;
        }
    }

}
