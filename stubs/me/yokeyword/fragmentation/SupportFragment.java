// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves
// here: an androidx Fragment that can start another fragment in its own container.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Removes the fragments above the topmost one of targetFragmentClass (and that one too when
     * includeTargetFragment), hides what is left on top and adds toFragment in this container.
     */
    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass,
            boolean includeTargetFragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int target = fragments.size() - 1;
        while (target >= 0 && !targetFragmentClass.isInstance(fragments.get(target))) {
            target--;
        }
        int keep = target >= 0 ? (includeTargetFragment ? target : target + 1) : fragments.size();
        for (int i = keep; i < fragments.size(); i++) {
            transaction.remove(fragments.get(i));
        }
        ISupportFragment top = topOf(fragments.subList(0, keep));
        if (top != null) {
            transaction.hide((Fragment) top);
        }
        Fragment fragment = (Fragment) toFragment;
        transaction.add(getId(), fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    static ISupportFragment topOf(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && !fragment.isHidden()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }
}
