/*
 * Stand-in, not the app's code: the app server's config endpoint. utils/get_app_config?key=meme
 * answers from data/utils/get_app_config/meme.json (any key without a file is not found); without
 * a key the request falls through to the app config, data/utils/get_app_config/index.json.
 */
package localserver;

import java.io.IOException;

public final class AppConfigRoute implements LocalServer.Route {
    private final LocalServer server;

    private AppConfigRoute(LocalServer server) {
        this.server = server;
    }

    /** Adds the config endpoint's route to the server. */
    public static void register(LocalServer server) {
        server.addRoute("/utils/get_app_config", new AppConfigRoute(server));
    }

    @Override
    public boolean handle(LocalServer.Request request, LocalServer.Response response) throws IOException {
        String key = request.params.get("key");
        if (key == null) {
            return false;
        }
        byte[] data = key.matches("\\w+") ? server.readData(request.path + "/" + key + ".json") : null;
        if (data == null) {
            response.send(404, "text/plain", new byte[0]);
        } else {
            response.send(200, "application/json; charset=utf-8", data);
        }
        return true;
    }
}
