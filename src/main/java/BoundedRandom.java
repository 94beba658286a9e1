import java.util.Random;

// Util.lock: the shared random source, nextInt(bound) gives 0..bound-1.
public final class BoundedRandom extends Random {
}
