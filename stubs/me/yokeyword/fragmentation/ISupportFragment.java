// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves
// here: a fragment that the stand-in's activity and fragment classes can load, show and start.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** True when the fragment has handled the back press itself. */
    boolean onBackPressedSupport();
}
