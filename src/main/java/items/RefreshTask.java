/*
 * A timer task that moves its owner's level on by a fixed step and then signals a change.
 */
package items;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private SegmentedBar owner;
	private int step;

	public RefreshTask(SegmentedBar owner, int step) {
		this.owner = owner;
		this.step = step;
	}

	public final void run() {
		owner.advanceLevel(step);
		owner.notifyChanged();
	}
}
