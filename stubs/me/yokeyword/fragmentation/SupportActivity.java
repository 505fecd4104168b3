// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves
// here: an AppCompatActivity that loads, shows and hides ISupportFragments in a container with
// androidx's FragmentManager, and hands the back press to the top fragment first.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportActivity extends AppCompatActivity {

    /** Adds the first fragment of a container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Shows this fragment and hides every other fragment of its manager. */
    public void showHideFragment(ISupportFragment showFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != showFragment && fragment instanceof ISupportFragment) {
                transaction.hide(fragment);
            }
        }
        transaction.show((Fragment) showFragment).commitAllowingStateLoss();
    }

    /** The last added fragment that is not hidden, or null. */
    public ISupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager().getFragments());
    }

    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top == null || !top.onBackPressedSupport()) {
            onBackPressedSupport();
        }
    }

    /** Called when no fragment handled the back press. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
