/*
 * Runs the start-up splash: it animates a logo and a text line and starts a fill service when
 * checkDataBase reports false. After a fixed delay it opens ActivityForDialogInformation and
 * finishes its own activity. The Handler made in onCreate carries the delayed start. onStart posts
 * it and onStop removes every pending callback, so only a splash that is still visible moves on.
 */
package by.torritra.application.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import by.torritra.application.R;
import by.torritra.application.app.ActivityForDialogInformation;
import by.torritra.application.app.FillDatabaseFromAssetsService;
import by.torritra.application.database.StationsDataBaseHelper;

public class SplashFragment extends Fragment {

    private ImageView imageForSplash;
    private TextView textForSplash;

    private Animation animationForLogoSplash;
    private Animation animationForTextSplash;
    /**
     * Created in onCreate, so it exists before onStart posts to it and onStop clears it.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        imageForSplash = (ImageView) view.findViewById(getImageForSplashId());
        textForSplash = (TextView) view.findViewById(getTextViewForSplashId());
    }

    /**
     * Returns null until onCreateView has run; the same holds for getTextView.
     */
    public View getImageView() {
        return imageForSplash;
    }

    public View getTextView() {
        return textForSplash;
    }

    /**
     * Called from onStart, so each time the fragment becomes visible the views get newly loaded
     * animation objects.
     */
    private void initAnimationForViews() {
        animationForLogoSplash = AnimationUtils.loadAnimation(getActivity(), getAnimationLogoId());
        animationForTextSplash = AnimationUtils.loadAnimation(getActivity(), getAnimationTextId());
    }

    @Override
    public void onStart() {
        super.onStart();
        initAnimationForViews();

        imageForSplash.setAnimation(animationForLogoSplash);
        setTextParameters();

        StationsDataBaseHelper databaseHelper = new StationsDataBaseHelper(getActivity());
        // Checked on every onStart, so the service is started again each time the splash shows
        // while checkDataBase still reports false.
        if (!databaseHelper.checkDataBase()) {
            Intent intent = new Intent(getActivity(), FillDatabaseFromAssetsService.class);
            // startService returns at once, and the delayed start below does not wait for the
            // service to finish.
            getActivity().startService(intent);
        }

        // The Handler is created on the main thread, so run() executes there after the delay.
        // onStop cancels it, so leaving and coming back starts the next activity only once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delay ends. getActivity() is then
                // null and nothing is started.
                if (getActivity() != null) {
                    // Runs SPLASH_TIME_OUT milliseconds after onStart, the unit postDelayed uses.
                    Intent i = new Intent(getActivity(), ActivityForDialogInformation.class);
                    startActivity(i);
                    getActivity().finish(); // destroy activity because not
                                            // return to it
                }
            }
        }, by.torritra.application.utils.AnimationUtils.SPLASH_TIME_OUT);
    }

    private void setTextParameters() {
        textForSplash.setTextColor(Color.GRAY);
        textForSplash.setText(getTextString());
        // The animation is attached after color and text are set, so it plays on the final
        // content.
        textForSplash.setAnimation(animationForTextSplash);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every callback and message on this handler; the only one this
        // fragment posts is the delayed start.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private int getLayoutId() {
        return R.layout.fragment_splash_activity;
    }

    private int getImageForSplashId() {
        return R.id.imageLogoForSplash;
    }

    private int getTextViewForSplashId() {
        return R.id.textForSplash;
    }

    private int getAnimationLogoId() {
        return R.drawable.scalelogoforsplash;
    }

    private int getAnimationTextId() {
        return R.drawable.translateforsplash;
    }

    private int getTextString() {
        return R.string.text_for_textView_splash;
    }
}
