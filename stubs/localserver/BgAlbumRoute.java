/*
 * Stand-in, not the app's code: the app server's album list, bg_album/list. Its data file names the
 * pictures by their paths under this server; the answer gives them as URLs of this server, as the
 * real one gives the URLs of the host that serves them.
 */
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

public final class BgAlbumRoute implements LocalServer.Route {
    private final LocalServer server;

    private BgAlbumRoute(LocalServer server) {
        this.server = server;
    }

    /** Adds the album list's route to the server. */
    public static void register(LocalServer server) {
        server.addRoute("/bg_album/list", new BgAlbumRoute(server));
    }

    @Override
    public boolean handle(LocalServer.Request request, LocalServer.Response response) throws IOException {
        String list = new String(server.readData("bg_album/list"), StandardCharsets.UTF_8);
        response.json(list.replaceAll("(\"url\"\\s*:\\s*\")(?!https?:)", "$1" + Matcher.quoteReplacement(server.getBaseUrl())));
        return true;
    }
}
