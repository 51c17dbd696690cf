/*
 * Stand-in, not the app's code: the app server's GIF and sticker lists. gif/list?tag=love answers
 * from data/gif/list/love.json and sticker/list?tag=love from data/sticker/list/love.json (a tag
 * without a file is not found). The files name the server's own files as "${server}/...", which
 * becomes this server's address.
 */
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GifRoute implements LocalServer.Route {
    private final LocalServer server;

    private GifRoute(LocalServer server) {
        this.server = server;
    }

    /** Adds the GIF and sticker lists' routes to the server. */
    public static void register(LocalServer server) {
        GifRoute route = new GifRoute(server);
        server.addRoute("/gif/list", route);
        server.addRoute("/sticker/list", route);
    }

    @Override
    public boolean handle(LocalServer.Request request, LocalServer.Response response) throws IOException {
        String tag = request.params.get("tag");
        byte[] data = tag == null || !tag.matches("\\w+") ? null : server.readData(request.path + "/" + tag + ".json");
        if (data == null) {
            response.send(404, "text/plain", new byte[0]);
        } else {
            response.json(new String(data, StandardCharsets.UTF_8).replace("${server}/", server.getBaseUrl()));
        }
        return true;
    }
}
