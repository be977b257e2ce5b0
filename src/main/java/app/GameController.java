package app;

/**
 * Sends the score request that MessageTask hands over and gives back the server's reply.
 */
final class GameController {

    /**
     * The input is the request URL; the result is the reply, or "Nodata" when the request fails.
     */
    final String cleanResponse(String url) {
        return ScoreSubmitForm.fetchText(url);
    }
}
