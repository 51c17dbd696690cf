/*
 * Stand-in, not the app's code: the part of the font CDN's catalogue that a request parameter
 * chooses. It answers from the data file that the parameter names under the request's path:
 * /cdndata/sdkapi/categoryFont?cate_id=2 from data/cdndata/sdkapi/categoryFont/2.json, and
 * /cdndata/sdkfontlist/sdkfontlist?type=new from data/cdndata/sdkfontlist/sdkfontlist/new.json.
 * Any other value is not found.
 */
package localserver;

import java.io.IOException;

public final class FontCatalogueRoute implements LocalServer.Route {
    private final LocalServer server;
    private final String param;

    private FontCatalogueRoute(LocalServer server, String param) {
        this.server = server;
        this.param = param;
    }

    /** Adds the font catalogue's routes to the server. */
    public static void register(LocalServer server) {
        server.addRoute("/cdndata/sdkapi/categoryFont", new FontCatalogueRoute(server, "cate_id"));
        server.addRoute("/cdndata/sdkfontlist/sdkfontlist", new FontCatalogueRoute(server, "type"));
    }

    @Override
    public boolean handle(LocalServer.Request request, LocalServer.Response response) throws IOException {
        String value = request.params.get(param);
        byte[] data = value == null || !value.matches("[\\w-]+") ? null : server.readData(request.path + "/" + value + ".json");
        if (data == null) {
            response.send(404, "text/plain", new byte[0]);
        } else {
            response.send(200, "application/json; charset=utf-8", data);
        }
        return true;
    }
}
