package android.databinding;

/**
 * The component that the data-binding compiler generates to hand binding adapters to bindings.
 * The app's layouts use no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
