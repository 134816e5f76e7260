package androidx.databinding;

/**
 * What the data-binding processor generates when no binding adapter takes a component: an empty
 * interface that the generated binding classes name.
 */
public interface DataBindingComponent {
}
