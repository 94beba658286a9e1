/**
 * Plain holder; name and tiles stay null until assigned.
 */
final class SceneData {
    String name;
    StringPair[] tiles;

    SceneData(AnnouncementsDialog parent) {
        // The parent dialog is not kept.
    }
}
