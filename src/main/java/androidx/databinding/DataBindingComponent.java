package androidx.databinding;

/**
 * The app's binding component, which a data-binding build generates. This app's layouts use no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
