/*
 * Stand-in, not the app's code: the app server's dictionary check. dict/info?locale=L&engine_type=E
 * &version=V answers from data/dict/info/L/E.json (a dictionary as the server offers it, its
 * downloadUrl relative to this server): needDown is 1 when that dictionary's version is above V.
 * A locale and engine without a file are not found.
 */
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DictInfoRoute implements LocalServer.Route {
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");
    private final LocalServer server;

    private DictInfoRoute(LocalServer server) {
        this.server = server;
    }

    public static void register(LocalServer server) {
        server.addRoute("/dict/info", new DictInfoRoute(server));
    }

    @Override
    public boolean handle(LocalServer.Request request, LocalServer.Response response) throws IOException {
        String locale = request.params.get("locale");
        String engine = request.params.get("engine_type");
        byte[] data = locale != null && locale.matches("\\w+") && engine != null && engine.matches("\\d+")
                ? server.readData("dict/info/" + locale + "/" + engine + ".json") : null;
        if (data == null) {
            response.send(404, "text/plain", new byte[0]);
            return true;
        }
        String dictInfo = new String(data, StandardCharsets.UTF_8)
                .replace("\"downloadUrl\": \"", "\"downloadUrl\": \"" + server.getBaseUrl());
        Matcher version = VERSION.matcher(dictInfo);
        int clientVersion = Integer.parseInt(request.params.containsKey("version") ? request.params.get("version") : "0");
        int needDown = version.find() && Integer.parseInt(version.group(1)) > clientVersion ? 1 : 0;
        response.json("{\"errorCode\": 0, \"data\": {\"needDown\": " + needDown + ", \"toDownLocale\": \""
                + locale + "\", \"dictInfo\": " + dictInfo + "}}");
        return true;
    }
}
