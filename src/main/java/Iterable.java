/**
 * Anything that can hand out a Stateful iterator over its contents.
 */
public interface Iterable {

    Stateful iterator();
}
