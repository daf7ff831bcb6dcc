/*
 * Splash screen built on BaseSplash. It supplies the Firebase application id and API key from
 * string resources and names SplashActivity_ as its activity class. It returns false from
 * overrideDefaultAnimation, leaves animationImplementation empty, and instead runs a constantly
 * rotating loader image. onCreate starts the rotation after the parent's onCreate, and
 * cancelAnimation stops and hides it.
 */
package hr.valvaza.yuber.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import hr.valvaza.yuber.R;

import org.androidannotations.annotations.EActivity;

@EActivity
@SuppressLint("Registered")
public class SplashActivity extends BaseSplash {

    private ImageView loader;
    Animation loaderAnimation;


    @NonNull
    @Override
    String getFirebaseApplicationId() {
        return getString(R.string.firebase_application_id);
    }

    @NonNull
    @Override
    String getFirebaseApiKey() {
        return getString(R.string.firebase_api_key);
    }

    @NonNull
    @Override
    public Class getActivityClass() {
        return SplashActivity_.class;
    }

    @Override
    public boolean overrideDefaultAnimation() {
        return false;
    }

    @Override
    public void animationImplementation() {

    }

    @Override
    public void cancelAnimation(boolean animationCancelled, boolean resetAnimationStatus) {
        // The loader is stopped only when animationCancelled is true, and resetAnimationStatus is
        // ignored. INVISIBLE keeps the loader's layout space.
        if (animationCancelled) {
            loader.clearAnimation();
            loader.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate having set a layout that contains R.id.loader. Otherwise loader
        // is null and the calls on it fail.
        loader = (ImageView) findViewById(R.id.loader);
        loaderAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_constantly);
        loader.startAnimation(loaderAnimation);
    }
}
