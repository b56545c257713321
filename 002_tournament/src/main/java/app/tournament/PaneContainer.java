/*
 * Holds a single child frame as its layout, replacing any previous children, and keeps that
 * child's visibility in step with this container's state flag 8192.
 */
package app.tournament;

public final class PaneContainer extends FrameContainer {
	private Frame currentLayout = null;

	public final void setLayout(Frame layout) {
		AppLog.get().log("set layout: " +layout);
		this.clearChildren();
		this.addChild(layout);
		layout.setVisible( super.hasState( 8192));
	}

	@Override
	protected final void onVisibilityChanged() {
		super.onVisibilityChanged();
		if(getLayout() != null) {
			getLayout().setVisible( super.hasState( 8192));
		}
	}

	public final Frame getLayout() {
		return size() <= 0 ? null : childAt(0);
	}
}
