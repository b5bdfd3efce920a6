package by.torritra.application.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import by.torritra.application.R;
import by.torritra.application.app.fragments.SearchByNameFragment;

/**
 * Shows SearchByNameFragment inside the shared fragment_container layout.
 */
public class SearchByNameActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // A recreated activity, after a rotation say, gets its fragment back from the saved state.
        if(savedInstanceState != null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, new SearchByNameFragment());
        fragmentTransaction.commit();
    }
}
