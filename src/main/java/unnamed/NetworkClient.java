package unnamed;

import game.GunSlinger;

import java.util.Vector;

/**
 * Client of the game's score server (screen 17, NetworkUpdateScreen). Each request is a form POST to the
 * JAD property Score-URL, sent through MessageSender.post on a worker thread; tick, called every
 * frame on the game thread, fills the public fields from the reply and reports it with
 * listener.onNetworkResult(requestId, status, serviceType). Status 1 is ok, 2 a failed request or
 * reply, 3 no reply within TIMEOUT ms (a later reply is dropped). One request runs at a time.
 * Request forms (replies are text, one value per space or tab):
 * <ul>
 * <li>op=account, id, name: "0 OK" (type 1000);</li>
 * <li>op=score, id, score: "place total" (type 1003);</li>
 * <li>op=player, id: "place score name" (type 1002);</li>
 * <li>op=top, from, count: one "id\tname\tscore" line per place (type 1004).</li>
 * </ul>
 * A refused request is answered 202 "code reason", which post throws as a ServerException.
 */
public final class NetworkClient {
    private static final int TIMEOUT = 15000;

    /** The player's place after a posted score; 99999 while unranked. */
    public int place = 99999;
    /** Number of ranked players; World.rankForPlace divides by it, so it is never 0. */
    public int rankedCount = 99999;
    /** Name, place and score of the player looked up by lookUpPlayer. */
    public String remoteName;
    public int remotePlace;
    public int remoteScore;
    /** The top list: ids, names and scores, best first. */
    public Vector topIds = new Vector();
    public Vector names = new Vector();
    public int[] scores = new int[0];

    private NetworkUpdateScreen listener;
    private String playerId;
    private String url;
    private MessageSender sender;
    private int nextRequestId;
    /** Bumped by every request, so a worker of an older one cannot report. */
    private int serial;
    private int requestId;
    private int serviceType;
    private boolean busy;
    private int waited;
    private int status;
    private byte[] reply;

    private NetworkClient(NetworkUpdateScreen listener, String playerId) {
        this.listener = listener;
        this.playerId = playerId;
        this.url = GunSlinger.instance.getAppProperty("Score-URL");
        this.sender = new MessageSender();
    }

    /** The nickname goes to the server with createAccount. */
    public static NetworkClient create(NetworkUpdateScreen listener, String playerId, String nickname) {
        return new NetworkClient(listener, playerId);
    }

    /** Starts the request chain again: its result is request 0. */
    public final void createAccount(String nick) {
        nextRequestId = 0;
        send(1000, new String[]{"op", "account", "id", playerId, "name", nick});
    }

    public final void postScore(int score) {
        send(1003, new String[]{"op", "score", "id", playerId, "score", "" + score});
    }

    public final void lookUpPlayer(String id) {
        send(1002, new String[]{"op", "player", "id", id});
    }

    public final void requestTopList(int first, int count) {
        send(1004, new String[]{"op", "top", "from", "" + first, "count", "" + count});
    }

    private synchronized void send(int type, final String[] fields) {
        final int mySerial = ++serial;
        requestId = nextRequestId++;
        serviceType = type;
        busy = true;
        waited = 0;
        status = 0;
        reply = null;
        new Thread(new Runnable() {
            public final void run() {
                byte[] answer = null;
                int result = 1;
                try {
                    FormEncoder form = new FormEncoder();
                    for (int i = 0; i < fields.length; i += 2) {
                        form.add(fields[i], fields[i + 1]);
                    }
                    answer = sender.post(url, form.encode());
                } catch (Throwable t) {
                    System.out.println("NET: " + t);
                    result = 2;
                }
                finish(mySerial, result, answer);
            }
        }).start();
    }

    private synchronized void finish(int mySerial, int result, byte[] answer) {
        if (mySerial == serial && busy && status == 0) {
            status = result;
            reply = answer;
        }
    }

    public final void tick(int ms) {
        int result;
        byte[] answer;
        synchronized (this) {
            if (!busy) {
                return;
            }
            if (status == 0) {
                waited += ms;
                if (waited < TIMEOUT) {
                    return;
                }
                status = 3;
            }
            busy = false;
            result = status;
            answer = reply;
        }
        if (result == 1) {
            try {
                read(answer == null ? "" : new String(answer, "UTF-8"));
            } catch (Exception e) {
                System.out.println("NET: Bad reply " + e);
                result = 2;
            }
        }
        System.out.println("NET: Request " + requestId + " type " + serviceType + " status " + result);
        listener.onNetworkResult(requestId, result, serviceType);
    }

    /** Fills the fields of the finished request from its reply; throws on a malformed one. */
    private void read(String text) throws Exception {
        if (serviceType == 1003) {
            int space = text.indexOf(' ');
            int total = Integer.parseInt(text.substring(space + 1).trim());
            if (total < 1) {
                throw new Exception("no ranked players");
            }
            place = Integer.parseInt(text.substring(0, space));
            rankedCount = total;
        } else if (serviceType == 1002) {
            int first = text.indexOf(' ');
            int second = text.indexOf(' ', first + 1);
            remotePlace = Integer.parseInt(text.substring(0, first));
            remoteScore = Integer.parseInt(text.substring(first + 1, second));
            remoteName = text.substring(second + 1).trim();
        } else if (serviceType == 1004) {
            Vector lines = new Vector();
            for (int start = 0, end; start < text.length(); start = end + 1) {
                end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                if (line.lastIndexOf('\t') > line.indexOf('\t')) {
                    lines.addElement(line);
                }
            }
            Vector ids = new Vector();
            Vector labels = new Vector();
            int[] points = new int[lines.size()];
            for (int i = 0; i < points.length; i++) {
                String line = (String) lines.elementAt(i);
                int tab = line.indexOf('\t');
                int lastTab = line.lastIndexOf('\t');
                ids.addElement(line.substring(0, tab));
                labels.addElement(line.substring(tab + 1, lastTab));
                points[i] = Integer.parseInt(line.substring(lastTab + 1).trim());
            }
            topIds = ids;
            names = labels;
            scores = points;
        }
    }
}
