package app.login.ui;

class TaskCallbackRunnable implements Runnable {

    final BaseLoginActivity.CacheUpdateCallback task;
    final int cacheVersion;

    TaskCallbackRunnable(BaseLoginActivity.CacheUpdateCallback task, int cacheVersion) {
        this.task = task;
        this.cacheVersion = cacheVersion;
    }

    /**
     * Passes the cache version to the callback on the thread that runs this.
     */
    @Override
    public void run() {
        task.onCacheBuilt(cacheVersion);
    }
}
