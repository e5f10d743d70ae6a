/* Stand-in for the provider's server. It answers /sms-box/new.php?provider=ID with the offers
   of that provider, read from offers.properties beside it, and 404 for a provider it does not
   know. The emulator reaches it through its HTTP proxy setting (http.proxyHost/http.proxyPort). */
package provider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ProviderServer implements HttpHandler
{
    private final Properties offers = new Properties();

    /* Starts the server on the loopback address; port 0 picks a free one */

    public static HttpServer start(int port) throws IOException
    {
        ProviderServer handler = new ProviderServer();
        handler.offers.load(ProviderServer.class.getResourceAsStream("offers.properties"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sms-box/new.php", handler);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getQuery();
        String records = offers.getProperty(query == null ? "" : query.substring(query.indexOf('=') + 1));

        if(records == null)
        {
            exchange.sendResponseHeaders(404, -1);
        }
        else
        {
            byte[] body = records.getBytes("windows-1251");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException
    {
        System.out.println("Provider stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }
}
