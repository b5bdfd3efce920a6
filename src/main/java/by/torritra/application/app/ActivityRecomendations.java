/*
 * Shows the recommendation fragment in a single-container layout and adds it only on first
 * creation.
 */
package by.torritra.application.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import by.torritra.application.R;
import by.torritra.application.app.fragments.RecomendationFragment;

public class ActivityRecomendations extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A recreated activity, after a rotation say, gets its fragment back from the saved state.
        if(savedInstanceState != null) return;
        RecomendationFragment recomendFragment = new RecomendationFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, recomendFragment);
        fragmentTransaction.commit();
    }

    /**
     * The returned layout must hold the view with id fragment_container that onCreate adds the
     * fragment to.
     */
    private int getLayoutId(){
        return R.layout.fragment_container;
    }
}
