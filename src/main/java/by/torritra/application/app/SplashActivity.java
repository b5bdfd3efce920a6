/*
 * Launch screen that hosts SplashFragment in the fragment container and seeds shared preferences
 * on the first run. On the first resume it stores a fixed default update date and clears the
 * first-run flag, so screens that read the update date, such as ChooseSearchFragment, find a value
 * there.
 */
package by.torritra.application.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import by.torritra.application.R;
import by.torritra.application.app.fragments.SplashFragment;
import by.torritra.application.utils.SharedPreferencesUtils;

public class SplashActivity extends FragmentActivity{

	private SharedPreferences sharedPref;

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPref = this.getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCE_FILE_NAME, MODE_PRIVATE);
		setContentView(R.layout.fragment_container);
		// A recreated activity, after a rotation say, gets its fragment back from the saved state.
		if(savedInstanceState != null) return;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SplashFragment splashFragment = new SplashFragment();
		fragmentTransaction.add(R.id.fragment_container, splashFragment);
		fragmentTransaction.commit();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The flag defaults to true, so a fresh install takes this branch, and after the flag is
		// written it is skipped on every later resume.
		boolean isFirstRun = sharedPref.getBoolean(SharedPreferencesUtils.IS_FIRST_RUN, true);
        if(isFirstRun){
        	// The date is committed before the flag is cleared, so if the process stops between
        	// the two commits, the next resume writes the date again. The stored string has the
        	// date-then-time layout that ChooseSearchFragment cuts down to its first ten
        	// characters.
        	sharedPref.edit().putString(SharedPreferencesUtils.DATE_OF_UPDATE, "2014-07-31 00:00:00").commit();   
        	sharedPref.edit().putBoolean(SharedPreferencesUtils.IS_FIRST_RUN, false).commit(); 
        }  
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		
	}
}
