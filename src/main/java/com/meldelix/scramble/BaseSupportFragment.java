/*
 * Base for support-screen fragments that ties each one's lifecycle to shared SDK state. Attaching
 * sets retain-instance, stores the application context if none is held, starts the session tracker
 * and reads the large-screen flag; detaching stops the tracker. Start and stop are reported by
 * class name to the enclosing SupportFragment when the subclass opts in through
 * shouldTrackLifecycle. Once setRetainInstance throws, a static flag makes instances cache their
 * child fragment manager and write it back by reflection on reattach.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.helpshift.AppConfig;
import com.helpshift.ApplicationHolder;
import com.helpshift.support.fragments.SupportFragment;

import java.lang.reflect.Field;

public abstract class BaseSupportFragment extends Fragment {

    private static final String TAG = SupportFragment.class.getSimpleName();


    // ----- Child fragment manager workaround, used when setRetainInstance fails ------
    private static boolean needsChildFragmentFix;
    private FragmentManager cachedChildFragmentManager;

    /**
     * With the static workaround flag set, the first manager fetched is kept and returned on every
     * later call, so onAttach can restore that same object; otherwise the framework is asked each
     * time.
     */
    public FragmentManager getChildFragmentManagerCompat() {
        if (needsChildFragmentFix) {
            if (cachedChildFragmentManager == null) {
                cachedChildFragmentManager = getChildFragmentManager();
            }
            return cachedChildFragmentManager;
        }
        return getChildFragmentManager();
    }
    // ----------------------------------------------------------------------------------

    private boolean changingConfigs;
    private boolean largeScreen;

    public String className = this.getClass().getName();

    public boolean isChangingConfigs() {
        return changingConfigs;
    }

    @Override
    public Context getContext() {
        // Falls back to the context in ApplicationHolder when the fragment is detached, which
        // copyToClipboard and other callers rely on.
        Context context = super.getContext();
        return context == null ? ApplicationHolder.getContext() : context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A throw here sets the static workaround flag instead of failing the attach; the
            // shown code never clears that flag.
            setRetainInstance(true);
        } catch (Exception e) {
            needsChildFragmentFix = true;
        }

        if (ApplicationHolder.getContext() == null) {
            ApplicationHolder.setContext(context.getApplicationContext());
        }

        // Paired with the stop in onDetach.
        ApplicationHolder.getSession().getTracker().start();

        largeScreen = getResources().getBoolean(R.bool.is_screen_large);


        // Put the cached child fragment manager back into the fragment via reflection
        if (needsChildFragmentFix) {
            if (cachedChildFragmentManager != null) {
                try {
                    // Puts the manager cached by getChildFragmentManagerCompat into the
                    // framework's private field; a missing field or denied access is only logged.
                    Field childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
                    childFMField.setAccessible(true);
                    childFMField.set(this, cachedChildFragmentManager);

                } catch (NoSuchFieldException e) {
                    Logger.log(TAG, "NoSuchFieldException", e);
                } catch (IllegalAccessException e) {
                    Logger.log(TAG, "IllegalAccessException", e);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (shouldTrackLifecycle()) {
            SupportFragment hsFragment = SupportFragmentLocator.locate(this);
            if (hsFragment != null) {
                hsFragment.onFragmentStarted(className);
            }
        }
    }

    @Override
    public void onPause() {
        // Read before super.onPause from the outermost fragment's activity, so nested fragments
        // also learn whether the host is being recreated.
        changingConfigs = getActivityFromFragment(this).isChangingConfigurations();
        super.onPause();
    }

    @Override
    public void onDetach() {
        ApplicationHolder.getSession().getTracker().stop();
        super.onDetach();
    }

    /**
     * Climbs getParentFragment to the outermost fragment and returns its activity; a null fragment
     * gives null.
     */
    public Activity getActivityFromFragment(Fragment fragment) {

        if (fragment == null)
            return null;

        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }

        Activity parent = fragment.getActivity();

        return parent;
    }

    abstract public boolean shouldTrackLifecycle();


    public boolean isLargeScreen() {
        return largeScreen;
    }

    public void sendQuery(String query) {
        SupportFragment hsFragment = SupportFragmentLocator.locate(this);
        if (hsFragment != null) {
            hsFragment.setSearchQuery(query);
        }
    }

    @Override
    public void onStop() {
        if(shouldTrackLifecycle()) {
            SupportFragment hsFragment = SupportFragmentLocator.locate(this);
            if (hsFragment != null) {
                hsFragment.onFragmentStopped(className);
            }
        }
        super.onStop();
    }

    public void copyToClipboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copy Text", message);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), getString(R.string.hs__copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;
        // When animations are enabled and the fragment exits without being removed, an alpha
        // 1-to-1 animation keeps it fully opaque for the configured duration; all other cases use
        // super's animation.
        boolean exitAnimAndNotRemoving = !enter && !isRemoving();
        if (!AppConfig.getInstance().config.animationsDisabled && exitAnimAndNotRemoving) {
            anim = new AlphaAnimation(1.0f, 1.0f);
            anim.setDuration(getResources().getInteger(R.integer.hs_animation_duration));
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return anim;
    }
}
