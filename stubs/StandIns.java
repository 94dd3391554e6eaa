package stubs;

/**
 * Starts the stand-ins for the game's outside servers on localhost, as the JAD names them: the
 * recommend gateway (CM-Rec-URL, port 8181) and the score server (Score-URL, port 8182). Runs
 * until stopped.
 */
public final class StandIns {
    public static void main(String[] args) throws InterruptedException {
        new RecommendGateway(8181).start();
        new ScoreServer(8182).start();
        System.out.println("Stand-ins listening: recommend gateway on 8181, score server on 8182");
        Thread.currentThread().join();
    }
}
