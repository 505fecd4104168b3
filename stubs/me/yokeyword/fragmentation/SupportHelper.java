// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves
// here: finds a loaded fragment by its tag (the fragments are tagged with their class name).
package me.yokeyword.fragmentation;

import androidx.fragment.app.FragmentManager;

public final class SupportHelper {
    private SupportHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, String tag) {
        return (T) fragmentManager.findFragmentByTag(tag);
    }
}
