/**
 * Runs once the map loader finishes: it hides the owner's sink, then checks that the pathfinder's
 * map is still the current tile map and navigation is not blocked. If so, it clears the exit
 * request, sets timer mode 2, switches the player sprite to variant 1 with endlessly looping
 * animation, and moves every queued byte command from the owner's handler into the sprite in
 * order. Otherwise the auto path is cleared.
 */
final class DisconnectTask implements Runnable {
	private GridPathfinder expected;
	private MapLoadThread owner;

	DisconnectTask(MapLoadThread owner, GridPathfinder expected) {
		this.owner = owner;
		this.expected = expected;
	}

	public final void run() {
		this.owner.sink.setVisible(false);
		if (this.expected.map == GameScreen.instance.getTileMap()
				&& !AutoPathDialog.navigationBlocked()) {
			GameScreen.exitRequested = false;
			TimerState.mode = 2;
			GameScreen.instance.playerSprite.setVariant(1);
			GameScreen.instance.playerSprite.getAnimation().setLoops(-1);

			while (this.owner.handler.size() > 0) {
				GameScreen.instance.playerSprite
						.queueCommand(((Byte) this.owner.handler.removeAt(0)).byteValue());
			}

		} else {
			AutoPathDialog.clearPath();
		}
	}
}
