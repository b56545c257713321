/*
 * Steps through frames on the view as tick adds elapsed time; reset goes back to the first frame.
 */
package app.tournament;

/**
 * An animation of a picture: each step shows a frame for its duration in milliseconds.
 */
public class IndexedListModel extends ListModel {
    private final int[] frames;
    private final int[] durations;
    private int step;
    private int elapsed;

    public IndexedListModel(ListItems view, int[] frames, int[] durations) {
        this.view = view;
        this.frames = frames;
        this.durations = durations;
    }

    protected Frame createView(int index) {
        return view;
    }

    public void reset() {
        step = 0;
        elapsed = 0;
        show();
    }

    public void tick(int dt) {
        if (frames.length == 0) {
            return;
        }
        elapsed += dt;
        // Can pass several steps in one tick: durations {100, 100} and dt 250 advance two steps
        // and keep 50; a duration of 0 stops the loop, so that step holds.
        while (elapsed >= durations[step] && durations[step] > 0) {
            elapsed -= durations[step];
            step = (step + 1) % frames.length;
        }
        show();
    }

    private void show() {
        if (frames.length > 0) {
            ((ListItems) view).setCellIndex(frames[step]);
        }
    }
}
