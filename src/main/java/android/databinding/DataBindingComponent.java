package android.databinding;

/**
 * The app's binding component. Its bindings use no instance binding adapters, so it has no
 * getters.
 */
public interface DataBindingComponent {
}
