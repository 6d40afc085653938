// Stand-in for the ads SDK's background initialization task (kind 0: background executor,
// kind 1: auxiliary executor); both finish the manager's initialization.
package adclient;

public final class SettingManagerTask implements Runnable {

    public final AdsSettingManager manager;
    public final int kind;

    public SettingManagerTask(AdsSettingManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        manager.completeInitialization();
    }
}
