/*
 * Delivers the stored owner and message to ScoreCanvas.handleResponse whenever run is called.
 */
package app;

final class MessageTask implements Runnable {
  private ScoreCanvas owner;
  private final String message;

  MessageTask(ScoreCanvas owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  public final void run() {
    ScoreCanvas.handleResponse(owner, message);
  }
}
