// Loads the "nt" class in the background so it is ready when first used
final class ClassPreloader extends Thread {
    ClassPreloader(CharacterSelectScreen owner) {
    }

    public final void run() {
        try {
            // Class.forName also initializes the class. Any failure is swallowed and the thread
            // ends.
            Class.forName("GameScreen");
        } catch (Throwable e) {
            return;
        }

    }
}
