package app.login.ui;

class TaskCallbackRunnable implements Runnable {

    final BaseLoginActivity.CacheUpdateCallback task;
    final int code;

    TaskCallbackRunnable(BaseLoginActivity.CacheUpdateCallback task, int code) {
        this.task = task;
        this.code = code;
    }

    /**
     * Passes the cache build code to the callback on the thread that runs this.
     */
    @Override
    public void run() {
        task.onCacheBuilt(code);
    }
}
