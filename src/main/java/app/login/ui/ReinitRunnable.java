package app.login.ui;

/**
 * Repeats the login, using the thread's fromBio flag.
 */
class ReinitRunnable implements Runnable {
  final LoginThread thread;

  ReinitRunnable(LoginThread thread) {
    this.thread = thread;
  }

  @Override
  public void run() {
    this.thread.activity.login(thread.fromBio);
  }
}
