package app.tournament;

/**
 * Reopens a table's event queue: it tells the table it runs, then each time the queue is released
 * (queueLock.notifyAll) marks it ready again, until the table is closed.
 */
final class QueueStopThread extends Thread {
    private final AbstractTable table;

    QueueStopThread(AbstractTable table, String name, Object owner) {
        super(name);
        this.table = table;
    }

    public void run() {
        synchronized (table.queueLock) {
            table.queueLock.notify();
            while (!table.closed) {
                try {
                    table.queueLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
                AbstractTable.enableQueue(table);
            }
        }
    }
}
