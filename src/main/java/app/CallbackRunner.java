/*
 * Runnable that submits the stored form's score through ScoreSubmitForm.submitScore, holding this
 * runner's own lock during the call.
 */
package app;

final class CallbackRunner
implements Runnable {

    private ScoreSubmitForm form;

    CallbackRunner(ScoreSubmitForm form) {
        this.form = form;
    }

    public final void run() {
        synchronized (this) {
            ScoreSubmitForm.submitScore(form);
        }

    }
}
